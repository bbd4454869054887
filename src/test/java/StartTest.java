/*
 * Checks the intro: each of the two splash screens can be skipped with 48, moving introFrame to at
 * least 30 and then 60. After that the menu appears with buttonX[0] non-negative, buttonX[1] at
 * -20 and its image loaded.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void introShowsBothSplashesThenTheMenuAndAKeySkipsAhead() throws Exception {
        Game.start();
        Game.waitFor(() -> Game.get("netImage") != null);
        Game.set("introFrame", 0);
        Game.press(48);
        assertTrue(Game.num("introFrame") >= 30);
        Game.waitFor(() -> Game.get("spImage") != null);
        Game.press(48);
        assertTrue(Game.num("introFrame") >= 60);
        Game.waitFor(() -> Game.num("state") == 11);
        Game.waitFor(() -> Game.ints("buttonX")[0] >= 0);
        assertTrue(Game.ints("buttonX")[1] == -20 && Game.get("menuImage") != null);
    }
}
