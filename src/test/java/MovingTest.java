/*
 * Runs one stage-1 game through movement tests in name order, each starting where the previous one
 * left the player. Walking right scrolls the map until a low block stops it. Crouch-walking passes
 * under a low ceiling where no jump starts. The attack key fires a shot, and holding 48 charges
 * power into flight that the attack key turns into a dash.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MovingTest {
    @BeforeClass
    public static void play() throws Exception {
        Game.newGame();
        Game.landed();
    }

    /**
     * Player x in map pixels: the screen x minus the scroll offset, which grows negative as the
     * map scrolls.
     */
    static int mapX() {
        return Game.num("playerX") - Game.map().offsetX;
    }

    @Test
    public void a_walkingScrollsTheMapAndAWallStopsIt() throws Exception {
        Game.hold(-4);
        Game.waitFor(() -> Game.map().offsetX < -10);
        // the low block at columns 8-10 stops a standing walk at map x 128
        Game.waitFor(() -> mapX() + 22 >= 122);
        Game.frames(5);
        assertTrue(mapX() + 22 < 128);
        Game.release(-4);
        int x = mapX();
        Game.hold(52);
        Game.waitFor(() -> mapX() < x);
        Game.release(52);
    }

    @Test
    public void b_crouchCreepsUnderALowCeilingWhereNoJumpStarts() throws Exception {
        Game.hold(57);
        Game.waitFor(() -> Game.flag("crouching"));
        Game.waitFor(() -> mapX() > 140);
        Game.release(57);
        // Under the ceiling, -1 must start no jump, checked after three frames.
        Game.press(-1);
        Game.frames(3);
        assertFalse(Game.flag("jumping"));
        Game.hold(57);
        Game.waitFor(() -> mapX() > 180);
        Game.release(57);
        int y = Game.num("playerY");
        Game.hold(51);
        Game.waitFor(() -> Game.flag("jumping") && Game.num("playerY") < y);
        Game.release(51);
        // Jumping with 51 leaves facingLeft false.
        assertFalse(Game.flag("facingLeft"));
        Game.landed();
    }

    @Test
    public void c_attackFiresAShotThatFliesOffTheScreen() throws Exception {
        Game.press(53);
        // a freed slot keeps its last x
        Game.waitFor(() -> !Game.flags("shotActive")[0] && Game.ints("shotX")[0] > 176);
    }

    @Test
    public void d_chargingLiftsIntoFlightAndAttackDashes() throws Exception {
        Game.hold(48);
        Game.waitFor(() -> Game.num("powerWidth") > 0);
        Game.waitFor(() -> Game.flag("flying"));
        int y = Game.num("playerY");
        Game.waitFor(() -> Game.num("playerY") < y);
        Game.hold(53);
        Game.waitFor(() -> Game.flag("dashing"));
        Game.release(53);
        Game.release(48);
        assertFalse(Game.flag("flying"));
        Game.waitFor(() -> !Game.flag("dashing"));
        Game.landed();
        assertEquals(0, Game.num("powerWidth"));
    }
}
