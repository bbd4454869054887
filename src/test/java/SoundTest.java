/*
 * Checks that menu music stops when another Displayable is shown and restarts when the canvas
 * returns. With musicEnabled cleared, it stops and stays off across the same switch.
 */
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class SoundTest {
    @Test
    public void musicFollowsShowingAndHidingAndTheSoundSetting() throws Exception {
        Game.menu();
        assertTrue(GameCanvas.musicPlaying);
        FutureWorldMidlet.display.setCurrent(new Form("other"));
        Game.waitFor(() -> !GameCanvas.musicPlaying);
        FutureWorldMidlet.display.setCurrent(Game.canvas);
        Game.waitFor(() -> GameCanvas.musicPlaying);
        GameCanvas.musicEnabled = false;
        Game.waitFor(() -> !GameCanvas.musicPlaying);
        FutureWorldMidlet.display.setCurrent(new Form("other"));
        FutureWorldMidlet.display.setCurrent(Game.canvas);
        // Three frames give the canvas its chance to restart music before the final check.
        Game.frames(3);
        Game.waitFor(() -> !GameCanvas.musicPlaying);
    }
}
