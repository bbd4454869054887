/*
 * Starts a game from the first menu entry. Checks that the loading bar fills to 50 and stage 1
 * loads its 100-column map. The HUD begins with health 43 wide, no power, lifeCount 2, zero score
 * and its images loaded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class NewGameTest {
    @Test
    public void startLeadsThroughTheLoadingBarIntoStage1WithTheHud() throws Exception {
        Game.menu();
        Game.press(-5);
        Game.waitFor(() -> Game.num("progressWidth") == 50);
        Game.waitFor(() -> Game.num("state") == 1);
        assertEquals(1, Game.num("stage"));
        assertEquals(100, Game.map().width);
        Game.landed();
        Game.waitFor(() -> Game.get("scoreImage") != null);
        assertEquals(43, Game.num("bloodWidth"));
        assertEquals(0, Game.num("powerWidth"));
        assertEquals(2, Game.num("lifeCount"));
        assertEquals(0, Game.num("score"));
        assertNotNull(Game.get("bloodImage"));
        assertNotNull(Game.get("powerImage"));
        assertFalse(Game.flag("dead"));
    }
}
