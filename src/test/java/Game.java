/*
 * Boots the MIDlet once per JVM in MicroEmulator's headless runner and gives tests reflective read
 * and write access to GameCanvas fields. It also has helpers that press keys, count frames and
 * wait for game conditions. Every test class shares the one canvas, so each starts from whatever
 * state earlier tests left behind. Waits poll a condition every 5 ms and fail after 60 s. Key
 * presses wait until keyPending clears, and frame counts follow the tick field, which keeps
 * advancing while play is paused.
 */
import java.lang.reflect.Field;

import org.microemu.app.Headless;

/** Test helper: runs the MIDlet headless in MicroEmulator and reads or drives its GameCanvas. */
public class Game {
    /**
     * Set by the first start() and reused by every later call.
     */
    static GameCanvas canvas;

    static GameCanvas start() throws Exception {
        if (canvas == null) {
            Headless.main(new String[] {"--appclassloader", "system", "FutureWorldMidlet"});
            // instance is a static field, so it is read with a null target.
            waitFor(() -> field("instance").get(null) != null);
            canvas = (GameCanvas) field("instance").get(null);
        }
        return canvas;
    }

    static Field field(String name) throws NoSuchFieldException {
        Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static Object get(String name) {
        try {
            return field(name).get(canvas);
        } catch (ReflectiveOperationException e) {
            // Reflection failures, such as a misspelled field name, become unchecked, so callers
            // need no throws clause.
            throw new RuntimeException(e);
        }
    }

    static void set(String name, Object value) {
        try {
            field(name).set(canvas, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static int num(String name) {
        // Going through Number lets this read int, short, byte or long fields alike.
        return ((Number) get(name)).intValue();
    }

    static boolean flag(String name) {
        return (Boolean) get(name);
    }

    static int[] ints(String name) {
        return (int[]) get(name);
    }

    static boolean[] flags(String name) {
        return (boolean[]) get(name);
    }

    static TileMap map() {
        return (TileMap) get("tileMap");
    }

    /** Presses a key and holds it until the game thread has taken it. */
    static void hold(int key) throws Exception {
        canvas.keyPressed(key);
        // keyPending clears once the game thread has taken the key, so a release sent right after
        // cannot overtake the press.
        waitFor(() -> !flag("keyPending"));
    }

    static void release(int key) {
        canvas.keyReleased(key);
    }

    static void press(int key) throws Exception {
        hold(key);
        release(key);
    }

    /** Waits until the game thread has run the given number of frames. */
    static void frames(int n) throws Exception {
        // tick keeps advancing while paused, so this also works for waits made during a pause.
        int end = num("tick") + n;
        waitFor(() -> num("tick") >= end);
    }

    interface Check {
        boolean ok() throws Exception;
    }

    static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(5);
        }
    }

    static void menu() throws Exception {
        start();
        waitFor(() -> num("state") == 11);
    }

    /** From the menu, starts a new game and waits for stage 1 to play. */
    static void newGame() throws Exception {
        menu();
        // -1 moves the selection up one entry, wrapping, until the first entry is selected;
        // selecting it starts a game.
        while (num("activeSlide") != 0) {
            press(-1);
        }
        press(-5);
        waitFor(() -> num("state") == 1);
    }

    /** Pauses play, puts the view and the player where a job starts, and resumes. */
    static void place(int offX, int offY, int x, int y) throws Exception {
        set("paused", true);
        // Two ticks let any frame begun before the pause end before the view and player fields are
        // rewritten.
        frames(2);
        map().offsetX = offX;
        map().offsetY = offY;
        set("playerX", x);
        set("playerY", y);
        set("paused", false);
    }

    /** Waits until the boss arena plays: the stage end sets phase 2 before the loading bar fills. */
    static void arena() throws Exception {
        waitFor(() -> num("phase") == 2 && num("progressWidth") == 50 && num("state") == 1);
    }

    /** Waits until stage n plays: phase 1 is set after the stage number, and play after loading. */
    static void stage(int n) throws Exception {
        waitFor(() -> num("phase") == 1 && num("stage") == n && num("state") == 1);
    }

    /** Index of the first active enemy of a type, or -1. */
    static int enemy(int type) {
        for (int i = 0; i < 30; i++) {
            if (flags("enemyActive")[i] && ints("enemyType")[i] == type) {
                return i;
            }
        }
        return -1;
    }

    /** Waits until the player stands on the ground. */
    static void landed() throws Exception {
        waitFor(() -> flag("standing") && !flag("falling"));
    }
}
