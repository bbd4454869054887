/*
 * Plays one game to its end. Draining the health bar costs one life and refills the bar. A pit
 * fall uses up the last counted life, and one more death shows the menu with nothing to resume.
 * Select from that menu then starts a new game with full lives and health.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class DeathTest {
    @Test
    public void losingEveryLifeEndsTheGameAndANewGameStartsWhole() throws Exception {
        Game.newGame();
        Game.landed();
        Game.set("bloodWidth", 0);
        // the respawn lowers lifeCount first and clears dead last
        Game.waitFor(() -> Game.num("lifeCount") == 1 && !Game.flag("dead"));
        assertEquals(43, Game.num("bloodWidth"));

        // a fall into the pit at columns 20-21
        Game.landed();
        // Player x 50 at offset -270 is map x 320, so the player stands in column 320 / 16 = 20.
        Game.place(-270, -226, 50, 134);
        Game.waitFor(() -> Game.num("lifeCount") == 0);

        Game.landed();
        Game.set("bloodWidth", 0);
        Game.waitFor(() -> Game.num("state") == 11);
        assertFalse(GameCanvas.resumable);
        Game.press(-5);
        Game.waitFor(() -> Game.num("state") == 1);
        Game.landed();
        assertEquals(2, Game.num("lifeCount"));
        assertEquals(43, Game.num("bloodWidth"));
        assertFalse(Game.flag("dead"));
    }
}
