/*
 * Moves the menu selection up from the first entry, wrapping to the fourth, and checks that
 * selecting it makes MicroEmulator report a different current MIDlet.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitEntryEndsTheMidlet() throws Exception {
        Game.menu();
        assertEquals(FutureWorldMidlet.midlet, MIDletBridge.getCurrentMIDlet());
        Game.press(-1);
        assertEquals(3, Game.num("activeSlide"));
        Game.canvas.keyPressed(-5);
        Game.waitFor(() -> MIDletBridge.getCurrentMIDlet() != FutureWorldMidlet.midlet);
    }
}
