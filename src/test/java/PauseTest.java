/*
 * Checks that -7 toggles pause and that a held -4 moves neither the view nor the player from the
 * stage start while paused. Then -6 during play goes to the menu marked resumable, and select
 * there continues stage 1 with the player where it was.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {
    @Test
    public void rightSoftKeyPausesAndLeftSoftKeyLeavesForTheMenuToContinue() throws Exception {
        Game.newGame();
        Game.landed();
        Game.press(-7);
        Game.waitFor(() -> Game.flag("paused"));
        int tick = Game.num("tick");
        Game.hold(-4);
        // tick still advances while paused, so more than five ticks prove the held key had frames
        // to act on.
        Game.waitFor(() -> Game.num("tick") > tick + 5);
        Game.release(-4);
        assertEquals(-226, Game.map().offsetY);
        assertEquals(20, Game.num("playerX"));
        Game.press(-7);
        Game.waitFor(() -> !Game.flag("paused"));
        Game.hold(-4);
        Game.waitFor(() -> Game.num("playerX") > 20);
        Game.release(-4);

        Game.press(-6);
        Game.waitFor(() -> Game.num("state") == 11);
        int x = Game.num("playerX");
        assertTrue(GameCanvas.resumable);
        Game.press(-5);
        Game.waitFor(() -> Game.num("state") == 1);
        assertEquals(x, Game.num("playerX"));
        assertEquals(1, Game.num("stage"));
    }
}
