/*
 * Runs one shared stage-1 game through the four enemy types in name order, so the a_ test for type
 * 4 runs first. Each test scrolls a marker into view and waits for that type's own behaviour. It
 * then pins the enemy in sword reach and checks that the kill adds exactly the type's points. The
 * helpers pause play while they rewrite slot arrays. The last two tests check contact damage and,
 * by calling private add and update methods by reflection on a blank map, the knockback distance.
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.stream.IntStream;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EnemiesTest {
    @BeforeClass
    public static void play() throws Exception {
        Game.newGame();
        Game.landed();
    }

    /** Brings the marker's column into view with the player on floor and waits for its enemy. */
    static int spawn(int offX, int x, int type) throws Exception {
        // Offset y -226 is the stage-1 view at game start, so only the x offset chooses which
        // marker comes into view.
        Game.place(offX, -226, x, 134);
        Game.waitFor(() -> Game.enemy(type) >= 0);
        return Game.enemy(type);
    }

    /**
     * Pauses play to clear every enemy shot, hold type 1's shared firing count at its end (no type 1
     * fires until it is 0 again), end any hit under way and mark every explosion slot unused. With
     * alone >= 0, every other enemy leaves too.
     */
    static void quiet(int alone) throws Exception {
        Game.set("paused", true);
        Game.frames(2);
        for (int j = 0; alone >= 0 && j < 30; j++) {
            Game.flags("enemyActive")[j] = j == alone;
        }
        Arrays.fill(Game.flags("projectileActive"), false);
        // Integer.MIN_VALUE in explosionY marks a free explosion slot; kill waits for any other
        // value to see the kill's explosion.
        Arrays.fill(Game.ints("explosionY"), Integer.MIN_VALUE);
        // kill sets this back to 0 once its enemy is gone, so type 1 enemies met later can fire
        // again.
        Game.set("enemy1FireCount", 10);
        Game.set("hitFlag", false);
        Game.set("contactState", 0);
        Game.set("paused", false);
    }

    /** Holds the enemy in sword reach in front of the player and attacks until it is gone. */
    static void kill(int k, int score, int points) throws Exception {
        quiet(-1);
        // Rewritten on every poll, 30 px right of and 5 px below the player, so the enemy stays in
        // reach however it moves between frames, while 53 attacks.
        Game.waitFor(() -> {
            Game.ints("enemyX")[k] = Game.num("playerX") + 30;
            Game.ints("enemyY")[k] = Game.num("playerY") + 5;
            Game.press(53);
            return !Game.flags("enemyActive")[k];
        });
        // the frame that frees the slot scores it, then places its explosion in a slot
        Game.waitFor(() -> IntStream.of(Game.ints("explosionY")).anyMatch(y -> y != Integer.MIN_VALUE));
        // An exact match also shows nothing else scored between the two reads.
        assertEquals(score + points, Game.num("score"));
        Game.set("enemy1FireCount", 0);
    }

    /**
     * Index of the first active enemy shot of the given type, or -1; in these tests type 1 is what
     * type 1 enemies fire and type 2 is the bomb type 4 carries.
     */
    static int projectile(int type) {
        for (int i = 0; i < 30; i++) {
            if (Game.flags("projectileActive")[i] && Game.ints("projectileType")[i] == type) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void b_type1PatrolsShootsAndDiesFor300() throws Exception {
        int score = Game.num("score");
        int k = spawn(-246, 30, 1);
        Game.waitFor(() -> projectile(1) >= 0);
        kill(k, score, 300);
    }

    @Test
    public void c_type2DashesAndDiesFor400() throws Exception {
        int score = Game.num("score");
        int k = spawn(-358, 30, 2);
        Game.waitFor(() -> Game.flags("enemy2Dashing")[k]);
        kill(k, score, 400);
    }

    @Test
    public void d_type3HoversAndDiesFor400() throws Exception {
        int score = Game.num("score");
        int k = spawn(-630, 30, 3);
        int y = Game.ints("enemyY")[k];
        // More than 20 px of vertical travel away from the spawn y counts as hovering.
        Game.waitFor(() -> Math.abs(Game.ints("enemyY")[k] - y) > 20);
        kill(k, score, 400);
    }

    @Test
    public void a_type4CarriesABombAndDiesFor500() throws Exception {
        int score = Game.num("score");
        int k = spawn(-854, 20, 4);
        // A type 2 shot still flagged as held is the bomb before it is let go.
        Game.waitFor(() -> projectile(2) >= 0 && Game.flags("projectileHeld")[projectile(2)]);
        kill(k, score, 500);
    }

    @Test
    public void e_touchingAnEnemyHurtsThePlayerAndCostsHealth() throws Exception {
        int k = spawn(-470, 30, 1);
        quiet(k);
        // Health set to the full 43 of game start, so the loss below is measured from a known
        // width.
        Game.set("bloodWidth", 43);
        Game.place(-470, -226, 60, 40);
        // With the player at x 60, the enemy is pinned 10 px to its right on the same y on every
        // poll until the game sets hitFlag.
        Game.waitFor(() -> {
            Game.ints("enemyX")[k] = 70;
            Game.ints("enemyY")[k] = Game.num("playerY");
            return Game.flag("hitFlag");
        });
        Game.waitFor(() -> Game.num("bloodWidth") <= 43 - 4);
    }

    /** Puts one object at (104, 10), right of a player at (100, 0) on an open map, and runs its update. */
    static int knockedTo(String add, int type, String update) throws Exception {
        // With all three slot arrays cleared, the added object is the only thing the update can
        // push the player with.
        Arrays.fill(Game.flags("enemyActive"), false);
        Arrays.fill(Game.flags("projectileActive"), false);
        Arrays.fill(Game.flags("effectActive"), false);
        Game.set("playerX", 100);
        Game.set("playerY", 0);
        Method m = GameCanvas.class.getDeclaredMethod(add, int.class, int.class, int.class, int.class, int.class, boolean.class);
        m.setAccessible(true);
        // The object starts 4 px right of and 10 px below the player's corner.
        m.invoke(Game.canvas, type, 104, 10, 0, 0, true);
        m = GameCanvas.class.getDeclaredMethod(update);
        m.setAccessible(true);
        m.invoke(Game.canvas);
        return Game.num("playerX");
    }

    @Test
    public void f_aShotOrEffectHittingFromTheRightPushesThePlayerLeft() throws Exception {
        Game.set("paused", true);
        Game.frames(2);
        // The open map is 40 by 40 with offset 0; tiles and attributes share one all-zero array,
        // so no cell blocks the push.
        TileMap open = TileMapTest.handMade();
        open.width = open.height = 40;
        open.offsetX = 0;
        open.tiles = open.attributes = new int[40][40];
        Game.set("tileMap", open);
        Game.set("attacking", false);
        // Expected x 92 is the start x 100 pushed 8 px left, the same for both shot types and all
        // three effect types.
        assertEquals(92, knockedTo("addProjectile", 1, "updateProjectiles"));
        assertEquals(92, knockedTo("addProjectile", 2, "updateProjectiles"));
        for (int type = 1; type <= 3; type++) {
            assertEquals(92, knockedTo("addEffect", type, "updateEffects"));
        }
    }
}
