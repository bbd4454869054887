/*
 * Plays all three stages in one shared game, in name order. Each test puts the player at its
 * stage's exit, then checks that the arena starts with a boss of the stage's type at health 100
 * and no enemies. It then fights the boss, and beating the third one sets stage 4 and returns to
 * the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StageEndTest {
    @BeforeClass
    public static void play() throws Exception {
        Game.newGame();
        Game.landed();
    }

    /** Stands the player at a stage's exit and waits for the boss arena to play. */
    static void exit(int stage, int offX, int offY, int y, int bossType) throws Exception {
        assertEquals(stage, Game.num("stage"));
        Game.place(offX, offY, 130, y);
        Game.arena();
        assertTrue(Game.flags("bossActive")[0]);
        assertEquals(bossType, Game.ints("bossType")[0]);
        assertEquals(100, Game.ints("bossHp")[0]);
        for (boolean enemy : Game.flags("enemyActive")) {
            assertTrue(!enemy);
        }
    }

    /** Lets the boss move and shoot, then holds it in front of the player and attacks until it dies. */
    static void fight(int points) throws Exception {
        int x = Game.ints("bossX")[0];
        // The boss must first move and put an effect on screen on its own before it is weakened.
        Game.waitFor(() -> Game.ints("bossX")[0] != x);
        Game.waitFor(() -> {
            for (boolean shot : Game.flags("effectActive")) {
                if (shot) {
                    return true;
                }
            }
            return false;
        });
        int score = Game.num("score");
        // Health 3 keeps the fight to a few sword hits.
        Game.ints("bossHp")[0] = 3;
        Game.waitFor(() -> {
            // Rewritten on every poll so the boss stays 30 px right of and 2 px below the player
            // while 53 attacks.
            Game.ints("bossX")[0] = Game.num("playerX") + 30;
            Game.ints("bossY")[0] = Game.num("playerY") + 2;
            Game.press(53);
            return !Game.flags("bossActive")[0];
        });
        // the frame that frees the slot scores it; the sword may also break boss shots, 100 each
        Game.waitFor(() -> Game.num("score") >= score + points);
        // The extra 1000 leaves room for up to nine 100-point boss shots broken during the fight.
        assertTrue(Game.num("score") < score + points + 1000);
    }

    @Test
    public void a_stage1ExitLeadsThroughItsBossToStage2() throws Exception {
        exit(1, -1400, 0, 72, 1);
        fight(3000);
        Game.stage(2);
    }

    @Test
    public void b_stage2BossLeadsToStage3() throws Exception {
        Game.landed();
        exit(2, -200, -1364, 132, 2);
        fight(4000);
        Game.stage(3);
    }

    @Test
    public void c_stage3BossClearsTheGameAndReturnsToTheMenu() throws Exception {
        Game.landed();
        exit(3, -1400, -250, 142, 3);
        fight(4000);
        Game.waitFor(() -> Game.num("stage") == 4 && Game.num("state") == 11);
    }
}
