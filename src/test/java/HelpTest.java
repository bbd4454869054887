/*
 * Walks the help screen opened from the menu's second entry. Its three-entry cursor wraps both
 * ways. On page 2 the sound choice turns music off and on again, through either select key. Page 3
 * scrolls while -1 is held, and -7 steps back to page 1 and then to the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpTest {
    @Test
    public void helpPagesOpenWrapScrollSetTheSoundAndGoBack() throws Exception {
        Game.menu();
        Game.press(-2);
        Game.press(-5);
        assertEquals(13, Game.num("state"));
        assertEquals(1, Game.num("helpPage"));
        Game.press(-1);
        assertEquals(2, Game.num("cursorIndex"));
        Game.press(-2);
        assertEquals(0, Game.num("cursorIndex"));

        Game.press(-5);
        assertEquals(2, Game.num("helpPage"));
        Game.hold(-4);
        Game.waitFor(() -> Game.flag("soundOffChosen"));
        Game.release(-4);
        Game.press(-5);
        assertEquals(1, Game.num("helpPage"));
        assertFalse(GameCanvas.musicEnabled);
        Game.waitFor(() -> !GameCanvas.musicPlaying);
        // The cursor is still on its first entry, so this reopens page 2.
        Game.press(-5);
        Game.hold(-3);
        Game.waitFor(() -> Game.flag("soundOnChosen"));
        Game.release(-3);
        Game.press(53);
        assertTrue(GameCanvas.musicEnabled);
        Game.waitFor(() -> GameCanvas.musicPlaying);

        Game.press(-2);
        Game.press(-5);
        assertEquals(3, Game.num("helpPage"));
        Game.hold(-1);
        Game.waitFor(() -> Game.num("helpOffsetY") < 15);
        Game.release(-1);
        Game.press(-7);
        assertEquals(1, Game.num("helpPage"));
        Game.press(-7);
        assertEquals(11, Game.num("state"));
    }
}
