/*
 * Checks the four-entry menu. -2 and 56 each move the selection down and wrap from 3 to 0, -1
 * wraps up from 0 to 3, and 50 moves up. Then -5, 53 and -6 each open the third entry's state 12,
 * which -7 leaves.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest {
    @Test
    public void selectionWrapsBothWaysAndEachSelectKeyOpensTheEntry() throws Exception {
        Game.menu();
        int[] down = {-2, 56, -2, 56};
        for (int i = 0; i < 4; i++) {
            Game.press(down[i]);
            assertEquals((i + 1) % 4, Game.num("activeSlide"));
        }
        Game.press(-1);
        assertEquals(3, Game.num("activeSlide"));
        Game.press(50);
        assertEquals(2, Game.num("activeSlide"));
        for (int key : new int[] {-5, 53, -6}) {
            Game.press(key);
            assertEquals(12, Game.num("state"));
            Game.press(-7);
            assertEquals(11, Game.num("state"));
        }
    }
}
