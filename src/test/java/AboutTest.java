/*
 * Opens the menu's third entry, waits for its back button image, and checks that both -7 and -5
 * return to state 11, the state the menu helper waits for.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AboutTest {
    @Test
    public void aboutShowsTheBackButtonAndReturnsOnBackOrSelect() throws Exception {
        Game.menu();
        Game.press(-2);
        Game.press(-2);
        Game.press(-5);
        assertEquals(12, Game.num("state"));
        Game.waitFor(() -> Game.get("backButtonImage") != null);
        Game.press(-7);
        assertEquals(11, Game.num("state"));
        // The entry is still selected, so this -5 opens state 12 again and the next -5 leaves it.
        Game.press(-5);
        Game.press(-5);
        assertEquals(11, Game.num("state"));
    }
}
