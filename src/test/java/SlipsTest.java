/*
 * Covers stage-transition edge cases in one shared game, in name order. A marker's enemy must
 * spawn at the marker cell, and a stage end must clear a shot slot set by hand. A new game after
 * stage 2 must bring back stage 1's background, and a direction key may be held across the load
 * into stage 2.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SlipsTest {
    @BeforeClass
    public static void play() throws Exception {
        Game.newGame();
        Game.landed();
    }

    @Test
    public void a_stage1Type1MarkerSpawnsItsEnemyAtTheMarkerCorner() throws Exception {
        Game.place(-246, -226, 30, 134);
        Game.waitFor(() -> Game.enemy(1) >= 0);
        int k = Game.enemy(1);
        // the marker is column 26, row 22; one frame of patrol and fall may follow the spawn
        int x = Game.ints("enemyX")[k] - Game.map().offsetX;
        int y = Game.ints("enemyY")[k] - Game.map().offsetY;
        // Column 26 is x 416 in map pixels, allowed 4 px of patrol; row 22 is y 352, allowed one
        // 16-pixel tile either way.
        assertTrue("x " + x, Math.abs(x - 26 * 16) <= 4);
        assertTrue("y " + y, y >= 22 * 16 - 16 && y <= 22 * 16 + 16);
    }

    @Test
    public void b_stageEndClearsEveryEnemyShotSlot() throws Exception {
        Game.landed();
        Game.set("paused", true);
        Game.frames(2);
        Game.flags("projectileActive")[25] = true;
        Game.ints("projectileType")[25] = 1;
        Game.ints("projectileX")[25] = 100;
        Game.ints("projectileY")[25] = -200;
        // The same stage-1 exit spot StageEndTest uses: offset (-1400, 0), player (130, 72).
        Game.place(-1400, 0, 130, 72);
        Game.arena();
        for (boolean shot : Game.flags("projectileActive")) {
            assertTrue(!shot);
        }
    }

    @Test
    public void c_aNewGameAfterReachingStage2DrawsStage1Background() throws Exception {
        Game.waitFor(() -> Game.num("state") == 1 && Game.flags("bossActive")[0]);
        // Zero boss health ends the arena and loads stage 2.
        Game.ints("bossHp")[0] = 0;
        Game.stage(2);
        // Background widths 30 and 88 are how this test tells the stage 2 image from the stage 1
        // image.
        assertEquals(30, ((javax.microedition.lcdui.Image) Game.get("bgImage")).getWidth());
        Game.set("lifeCount", 0);
        Game.set("bloodWidth", 0);
        Game.waitFor(() -> Game.num("state") == 11);
        Game.press(-5);
        Game.waitFor(() -> Game.num("state") == 1);
        assertEquals(88, ((javax.microedition.lcdui.Image) Game.get("bgImage")).getWidth());
    }

    @Test
    public void d_aDirectionHeldIntoStage2PlaysOnAndLands() throws Exception {
        Game.landed();
        Game.place(-1400, 0, 130, 72);
        Game.arena();
        Game.ints("bossHp")[0] = 0;
        Game.hold(-4);
        Game.stage(2);
        Game.waitFor(() -> !Game.flag("falling") && Game.num("playerY") > 0);
        Game.frames(1);
        Game.release(-4);
    }
}
