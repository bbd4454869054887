import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Canvas that holds the game state. updateGame advances it by one frame.
 */
public class GameCanvas extends Canvas implements Runnable {
    private static GameCanvas instance;
    private int state;
    private int worldNumber;
    private Image backImage;
    private boolean isRunning;
    private boolean isStarted;
    private boolean jumpPressed;
    private boolean walkPressed;
    private boolean movingLeft;
    private boolean movingRight;
    private boolean actionPressed;
    public static boolean debug;
    private Image menuImage;
    private TileMap tileMap;

    // Scroll and fall limits per level
    private int[] worldScrollLimit = { -1400, -200, -1400 };
    /**
     * Fall limits bound tileMap.offsetY, which falls in steps of 12. Every limit table is indexed
     * by levelNumber - 1, so levelNumber must be 1 to 3.
     */
    private int[] worldFallLimit = { -220, -1360, -248 };
    private int[] world2ScrollLimit = { -200, -180, -280 };
    private int[] world2FallLimit = { -10, -10, -170 };

    private int screenWidth;
    private int levelNumber = 1;
    private int lives = 2;
    /**
     * Reset to 43 on respawn.
     */
    private int playerHealth = 43;
    /**
     * Ranges over 0 to 42, filled by charging and drained by floating and dashing.
     */
    private int powerTimer = 0;

    // Player
    private int playerX = 0;
    /**
     * playerY grows downward. Going past 170 while falling kills the player.
     */
    public int playerY = 0;
    private int playerFrameWidth;
    private int playerFrameHeight;
    /**
     * Positive values move the player up, since playerY is reduced by this each jump frame.
     */
    private int playerVelY = 0;

    private boolean facingLeft;
    private boolean isStanding;
    private boolean isJumping;
    private boolean isFalling;
    private boolean isWalking;
    private boolean isFloating;
    private boolean isDashing;
    private boolean isCharging;
    private boolean isDead;
    private boolean isPaused;
    private int deathTimer = 0;
    private boolean isPlayerDamaged;
    private int damageCounter = 0;

    /**
     * Each object kind uses parallel arrays, so index i of the active, x and y arrays describes
     * the same object. Only active entries are shifted when the map scrolls.
     */
    private boolean[] missileActive = new boolean[10];
    private int[] missileX = new int[10];
    private int[] missileY = new int[10];

    private boolean[] enemyBulletActive = new boolean[30];
    private int[] enemyBulletX = new int[30];
    private int[] enemyBulletY = new int[30];

    private boolean[] missileActive2 = new boolean[30];
    private int[] missileX2 = new int[30];
    private int[] missileY2 = new int[30];

    private boolean[] crateActive = new boolean[10];
    private int[] crateX = new int[10];
    private int[] crateY = new int[10];

    private boolean[] enemyBulletActive2 = new boolean[30];
    private int[] enemyBulletX2 = new int[30];
    private int[] enemyBulletY2 = new int[30];

    private boolean[] enemyActive2 = new boolean[10];
    private int[] enemyX2 = new int[10];
    private int[] enemyY2 = new int[10];

    private boolean[] enemyActive3 = new boolean[30];
    private int[] enemyX3 = new int[30];
    private int[] enemyY3 = new int[30];

    /**
     * Advances one frame, or does nothing while paused. Steps run in a fixed order: ground check,
     * horizontal movement, jump or fall, charge, float, dash, damage, death. Each step sees the
     * positions left by the ones before.
     */
    private void updateGame() {
        if (!isPaused) {
            // Keep player inside the screen
            if (playerX < 0) {
                playerX = 0;
            }
            if (playerX + playerFrameWidth > screenWidth) {
                // The right edge pushes the player back one run step of 6 px rather than setting x
                // to the edge.
                playerX -= 6;
            }

            if (!isFloating) {
                // isFalling is assumed every frame and cleared only by the ground check below, so
                // this must run first. Floating is exempt so the player can rise.
                isFalling = true;
            }

            // Ground check below the player's feet
            if (playerY < 170) {
                // Ground is found if any of four probes across the feet (x+2, +5, +15, +20)
                // returns 1. The check is skipped at y 170 and below, so a player that low keeps
                // falling into the death check.
                if (tileMap.checkCollision(playerX + 2, playerY + playerFrameHeight, 'D', tileMap.attributes) != 1
                        && tileMap.checkCollision(playerX + 5, playerY + playerFrameHeight, 'D', tileMap.attributes) != 1
                        && tileMap.checkCollision(playerX + 15, playerY + playerFrameHeight, 'D', tileMap.attributes) != 1
                        && tileMap.checkCollision(playerX + 20, playerY + playerFrameHeight, 'D', tileMap.attributes) != 1) {
                    // Player is in air
                    jumpPressed = false;
                    // jumpPressed is cleared every airborne frame, so a jump pressed in mid-air is
                    // dropped rather than kept for landing.
                    isStanding = false;
                } else {
                    // Player is on ground
                    isFalling = false;
                    alignPlayerToTile();
                    if (!isJumping) {
                        isStanding = true;
                    }
                }
            }

            // Move left
            if (movingLeft) {
                // Walking moves 1 px per frame, while the branch for not walking moves 6 px.
                if (isWalking) {
                    // Clearing movingRight here means left wins when both directions are set in
                    // the same frame.
                    movingRight = false;
                    if (worldNumber == 1) {
                        // Scrolling left only happens while offsetX is below -10. A 6 px run step
                        // can still stop anywhere from -10 to -5; for example, -11 becomes -5.
                        if (tileMap.offsetX < -10) {
                            // While the map can scroll left, the player moves only at x 90 or
                            // more. Below that the map moves instead.
                            if (playerX >= 90) {
                                playerX--;
                            } else {
                                tileMap.offsetX++;
                                // Whenever offsetX changes, every active object's x moves by the
                                // same amount so it stays put relative to the map. These loop
                                // bounds of 10 and 30 must match the array sizes.
                                for (int i = 0; i < 10; i++) {
                                    if (missileActive[i]) {
                                        missileX[i]++;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyBulletActive[i]) {
                                        enemyBulletX[i]++;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (missileActive2[i]) {
                                        missileX2[i]++;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyBulletActive2[i]) {
                                        enemyBulletX2[i]++;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (crateActive[i]) {
                                        crateX[i]++;
                                    }
                                }
                            }
                        } else {
                            playerX--;
                        }
                        // Check if player is bumping into the left wall
                        if (tileMap.checkCollision(playerX, playerY + 35, 'L', tileMap.attributes) == 1) {
                            playerX++;
                        }
                    } else if (worldNumber == 2) {
                        if (tileMap.offsetX < -10) {
                            if (playerX >= 90) {
                                playerX--;
                            } else {
                                tileMap.offsetX++;
                                for (int i = 0; i < 10; i++) {
                                    if (missileActive[i]) {
                                        missileX[i]++;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyBulletActive[i]) {
                                        enemyBulletX[i]++;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (missileActive2[i]) {
                                        missileX2[i]++;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyBulletActive2[i]) {
                                        enemyBulletX2[i]++;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (crateActive[i]) {
                                        crateX[i]++;
                                    }
                                }
                                // World 2 also shifts enemyX2 and enemyX3 on every scroll step.
                                for (int i = 0; i < 10; i++) {
                                    if (enemyActive2[i]) {
                                        enemyX2[i]++;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyActive3[i]) {
                                        enemyX3[i]++;
                                    }
                                }
                            }
                        } else {
                            playerX--;
                        }
                        // Check if player is bumping into the left wall
                        if (tileMap.checkCollision(playerX, playerY + 35, 'L', tileMap.attributes) == 1) {
                            playerX++;
                        }
                    }
                } else {
                    movingRight = false;
                    if (worldNumber == 1) {
                        if (tileMap.offsetX < -10) {
                            if (playerX >= 90) {
                                playerX -= 6;
                            } else {
                                tileMap.offsetX += 6;
                                for (int i = 0; i < 10; i++) {
                                    if (missileActive[i]) {
                                        missileX[i] += 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyBulletActive[i]) {
                                        enemyBulletX[i] += 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (missileActive2[i]) {
                                        missileX2[i] += 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyBulletActive2[i]) {
                                        enemyBulletX2[i] += 6;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (crateActive[i]) {
                                        crateX[i] += 6;
                                    }
                                }
                            }
                        } else {
                            playerX -= 6;
                        }
                        // Check if player is bumping into the left wall
                        if (tileMap.checkCollision(playerX, playerY + 20, 'L', tileMap.attributes) == 1
                                || tileMap.checkCollision(playerX, playerY + 30, 'L', tileMap.attributes) == 1
                                || tileMap.checkCollision(playerX, playerY + 35, 'L', tileMap.attributes) == 1) {
                            // A run step is 6 px, so three probes (y+20, +30, +35) are used here
                            // where a walk step uses one.
                            playerX += 6;
                        }
                    } else if (worldNumber == 2) {
                        if (tileMap.offsetX < -10) {
                            if (playerX >= 90) {
                                playerX -= 6;
                            } else {
                                tileMap.offsetX += 6;
                                for (int i = 0; i < 10; i++) {
                                    if (missileActive[i]) {
                                        missileX[i] += 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyBulletActive[i]) {
                                        enemyBulletX[i] += 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (missileActive2[i]) {
                                        missileX2[i] += 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyBulletActive2[i]) {
                                        enemyBulletX2[i] += 6;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (crateActive[i]) {
                                        crateX[i] += 6;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (enemyActive2[i]) {
                                        enemyX2[i] += 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyActive3[i]) {
                                        enemyX3[i] += 6;
                                    }
                                }
                            }
                        } else {
                            playerX -= 6;
                        }
                        // Check if player is bumping into the left wall
                        if (tileMap.checkCollision(playerX, playerY + 20, 'L', tileMap.attributes) == 1
                                || tileMap.checkCollision(playerX, playerY + 30, 'L', tileMap.attributes) == 1
                                || tileMap.checkCollision(playerX, playerY + 35, 'L', tileMap.attributes) == 1) {
                            playerX += 6;
                        }
                    }
                }
            }

            // Move right
            if (movingRight) {
                if (isWalking) {
                    movingLeft = false;
                    if (worldNumber == 1) {
                        // offsetX decreases going right. Scrolling continues only while it is
                        // above the level's limit, which a 6 px run step can overshoot by up to 5.
                        if (tileMap.offsetX > worldScrollLimit[levelNumber - 1]) {
                            // Going right, the player moves up to x 50, and after that the map
                            // scrolls instead.
                            if (playerX <= 50) {
                                playerX++;
                                // Check if player is bumping into the right wall
                                if (tileMap.checkCollision(playerX + playerFrameWidth, playerY + 35, 'R', tileMap.attributes) == 1) {
                                    playerX--;
                                }
                            } else {
                                tileMap.offsetX--;
                                for (int i = 0; i < 10; i++) {
                                    if (missileActive[i]) {
                                        missileX[i]--;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyBulletActive[i]) {
                                        enemyBulletX[i]--;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (missileActive2[i]) {
                                        missileX2[i]--;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyBulletActive2[i]) {
                                        enemyBulletX2[i]--;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (crateActive[i]) {
                                        crateX[i]--;
                                    }
                                }
                            }
                        } else {
                            playerX++;
                        }
                        // Check if player is bumping into the right wall
                        if (tileMap.checkCollision(playerX + playerFrameWidth, playerY + 35, 'R', tileMap.attributes) == 1) {
                            // A right-wall hit is undone by scrolling the map and the objects back
                            // one step, not by moving the player.
                            if (tileMap.offsetX < -10) {
                                tileMap.offsetX++;
                            }
                            for (int i = 0; i < 10; i++) {
                                if (missileActive[i]) {
                                    missileX[i]++;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyBulletActive[i]) {
                                    enemyBulletX[i]++;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (missileActive2[i]) {
                                    missileX2[i]++;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyBulletActive2[i]) {
                                    enemyBulletX2[i]++;
                                }
                            }
                            for (int i = 0; i < 10; i++) {
                                if (crateActive[i]) {
                                    crateX[i]++;
                                }
                            }
                        }
                    } else if (worldNumber == 2) {
                        if (tileMap.offsetX > world2ScrollLimit[levelNumber - 1]) {
                            if (playerX <= 50) {
                                playerX++;
                                // Check if player is bumping into the right wall
                                if (tileMap.checkCollision(playerX + playerFrameWidth, playerY + 35, 'R', tileMap.attributes) == 1) {
                                    playerX--;
                                }
                            } else {
                                tileMap.offsetX--;
                                for (int i = 0; i < 10; i++) {
                                    if (missileActive[i]) {
                                        missileX[i]--;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyBulletActive[i]) {
                                        enemyBulletX[i]--;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (missileActive2[i]) {
                                        missileX2[i]--;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyBulletActive2[i]) {
                                        enemyBulletX2[i]--;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (crateActive[i]) {
                                        crateX[i]--;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (enemyActive2[i]) {
                                        enemyX2[i]--;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyActive3[i]) {
                                        enemyX3[i]--;
                                    }
                                }
                            }
                        } else {
                            playerX++;
                        }
                        // Check if player is bumping into the right wall
                        if (tileMap.checkCollision(playerX + playerFrameWidth, playerY + 35, 'R', tileMap.attributes) == 1) {
                            if (tileMap.offsetX < -10) {
                                tileMap.offsetX++;
                            }
                            for (int i = 0; i < 10; i++) {
                                if (missileActive[i]) {
                                    missileX[i]++;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyBulletActive[i]) {
                                    enemyBulletX[i]++;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (missileActive2[i]) {
                                    missileX2[i]++;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyBulletActive2[i]) {
                                    enemyBulletX2[i]++;
                                }
                            }
                            for (int i = 0; i < 10; i++) {
                                if (crateActive[i]) {
                                    crateX[i]++;
                                }
                            }
                            for (int i = 0; i < 10; i++) {
                                if (enemyActive2[i]) {
                                    enemyX2[i]++;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyActive3[i]) {
                                    enemyX3[i]++;
                                }
                            }
                        }
                    }
                } else {
                    movingLeft = false;
                    if (worldNumber == 1) {
                        if (tileMap.offsetX > worldScrollLimit[levelNumber - 1]) {
                            if (playerX <= 50) {
                                playerX += 6;
                                // Check if player is bumping into the right wall
                                if (tileMap.checkCollision(playerX + playerFrameWidth, playerY + 20, 'R', tileMap.attributes) == 1
                                        || tileMap.checkCollision(playerX + playerFrameWidth, playerY + 30, 'R', tileMap.attributes) == 1
                                        || tileMap.checkCollision(playerX + playerFrameWidth, playerY + 35, 'R', tileMap.attributes) == 1) {
                                    playerX -= 6;
                                }
                            } else {
                                tileMap.offsetX -= 6;
                                for (int i = 0; i < 10; i++) {
                                    if (missileActive[i]) {
                                        missileX[i] -= 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyBulletActive[i]) {
                                        enemyBulletX[i] -= 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (missileActive2[i]) {
                                        missileX2[i] -= 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyBulletActive2[i]) {
                                        enemyBulletX2[i] -= 6;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (crateActive[i]) {
                                        crateX[i] -= 6;
                                    }
                                }
                            }
                        } else {
                            playerX += 6;
                        }
                        // Check if player is bumping into the right wall
                        if (tileMap.checkCollision(playerX + playerFrameWidth, playerY + 20, 'R', tileMap.attributes) == 1
                                || tileMap.checkCollision(playerX + playerFrameWidth, playerY + 30, 'R', tileMap.attributes) == 1
                                || tileMap.checkCollision(playerX + playerFrameWidth, playerY + 35, 'R', tileMap.attributes) == 1) {
                            if (tileMap.offsetX < -10) {
                                tileMap.offsetX += 6;
                            }
                            for (int i = 0; i < 10; i++) {
                                if (missileActive[i]) {
                                    missileX[i] += 6;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyBulletActive[i]) {
                                    enemyBulletX[i] += 6;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (missileActive2[i]) {
                                    missileX2[i] += 6;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyBulletActive2[i]) {
                                    enemyBulletX2[i] += 6;
                                }
                            }
                            for (int i = 0; i < 10; i++) {
                                if (crateActive[i]) {
                                    crateX[i] += 6;
                                }
                            }
                        }
                    } else if (worldNumber == 2) {
                        if (tileMap.offsetX > world2ScrollLimit[levelNumber - 1]) {
                            if (playerX <= 50) {
                                playerX += 6;
                                // Check if player is bumping into the right wall
                                if (tileMap.checkCollision(playerX + playerFrameWidth, playerY + 20, 'R', tileMap.attributes) == 1
                                        || tileMap.checkCollision(playerX + playerFrameWidth, playerY + 30, 'R', tileMap.attributes) == 1
                                        || tileMap.checkCollision(playerX + playerFrameWidth, playerY + 35, 'R', tileMap.attributes) == 1) {
                                    playerX -= 6;
                                }
                            } else {
                                tileMap.offsetX -= 6;
                                for (int i = 0; i < 10; i++) {
                                    if (missileActive[i]) {
                                        missileX[i] -= 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyBulletActive[i]) {
                                        enemyBulletX[i] -= 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (missileActive2[i]) {
                                        missileX2[i] -= 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyBulletActive2[i]) {
                                        enemyBulletX2[i] -= 6;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (crateActive[i]) {
                                        crateX[i] -= 6;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (enemyActive2[i]) {
                                        enemyX2[i] -= 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyActive3[i]) {
                                        enemyX3[i] -= 6;
                                    }
                                }
                            }
                        } else {
                            playerX += 6;
                        }
                        // Check if player is bumping into the right wall
                        if (tileMap.checkCollision(playerX + playerFrameWidth, playerY + 20, 'R', tileMap.attributes) == 1
                                || tileMap.checkCollision(playerX + playerFrameWidth, playerY + 30, 'R', tileMap.attributes) == 1
                                || tileMap.checkCollision(playerX + playerFrameWidth, playerY + 35, 'R', tileMap.attributes) == 1) {
                            if (tileMap.offsetX < -10) {
                                tileMap.offsetX += 6;
                            }
                            for (int i = 0; i < 10; i++) {
                                if (missileActive[i]) {
                                    missileX[i] += 6;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyBulletActive[i]) {
                                    enemyBulletX[i] += 6;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (missileActive2[i]) {
                                    missileX2[i] += 6;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyBulletActive2[i]) {
                                    enemyBulletX2[i] += 6;
                                }
                            }
                            for (int i = 0; i < 10; i++) {
                                if (crateActive[i]) {
                                    crateX[i] += 6;
                                }
                            }
                            for (int i = 0; i < 10; i++) {
                                if (enemyActive2[i]) {
                                    enemyX2[i] += 6;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyActive3[i]) {
                                    enemyX3[i] += 6;
                                }
                            }
                        }
                    }
                }
            }

            // isWalking is set after movement, so a change in walkPressed takes effect on the next
            // frame.
            if (walkPressed) {
                isWalking = true;
                isStanding = false;
            } else {
                isWalking = false;
            }

            // Start a jump when there is no ceiling above
            if (jumpPressed && tileMap.checkCollision(playerX, playerY + 20, 'U', tileMap.attributes) == 0
                    && tileMap.checkCollision(playerX + 23, playerY + 20, 'U', tileMap.attributes) == 0) {
                // A jump starts only when both probes at y+20 return exactly 0. Clearing the press
                // makes one press start one jump.
                jumpPressed = false;
                // Velocity drops by 6 each frame (24, 18, 12, 6, 0, -6), so the jump lifts the
                // player 60 px over five frames, then moves down 6 px: a net rise of 54 px in six
                // frames before falling takes over.
                playerVelY = 24;
                isJumping = true;
                isStanding = false;
            }

            if (isJumping) {
                // At y 5 or above, the jump hands over to falling.
                if (playerY > 5) {
                    playerY -= playerVelY;
                    playerVelY -= 6;
                    // The jump ends here only if the start velocity, stepped down by 6, hits -12
                    // exactly. Any other start value leaves the jump ending only at a ceiling or
                    // at the top margin.
                    if (playerVelY == -12) {
                        isFalling = true;
                        isJumping = false;
                    }
                    // Drift during a jump is 2 px, and only when moving in the direction the
                    // player faces.
                    if (facingLeft) {
                        if (movingLeft) {
                            playerX -= 2;
                            if (hitsLeftWall(playerX, playerY, playerFrameHeight)) {
                                playerX += 2;
                            }
                        }
                    } else if (movingRight) {
                        playerX += 2;
                        if (hitsRightWall(playerX, playerY, playerFrameWidth, playerFrameHeight)) {
                            playerX -= 2;
                        }
                    }
                    // Hitting the ceiling ends the jump
                    if (tileMap.checkCollision(playerX + 2, playerY, 'U', tileMap.attributes) == 1
                            || tileMap.checkCollision(playerX + 8, playerY, 'U', tileMap.attributes) == 1
                            || tileMap.checkCollision(playerX + 14, playerY, 'U', tileMap.attributes) == 1
                            || tileMap.checkCollision(playerX + 20, playerY, 'U', tileMap.attributes) == 1) {
                        isJumping = false;
                        isFalling = true;
                    }
                } else {
                    isJumping = false;
                    isFalling = true;
                }
            } else if (isFalling) {
                // Scroll the map up while falling until the level's limit is reached
                if (playerY > 80 && tileMap.offsetY > worldFallLimit[levelNumber - 1] && worldNumber == 1) {
                    // Steps of 12 against a strict limit can go past it. Heading from 0 toward
                    // -220, the offset goes -216 then -228, so offsetY may end up to 11 past the
                    // limit.
                    tileMap.offsetY -= 12;
                    // In world 1, the fall scroll shifts every object kind except enemyY3.
                    for (int i = 0; i < 30; i++) {
                        if (enemyBulletActive2[i]) {
                            enemyBulletY2[i] -= 12;
                        }
                    }
                    for (int i = 0; i < 10; i++) {
                        if (missileActive[i]) {
                            missileY[i] -= 12;
                        }
                    }
                    for (int i = 0; i < 30; i++) {
                        if (enemyBulletActive[i]) {
                            enemyBulletY[i] -= 12;
                        }
                    }
                    for (int i = 0; i < 30; i++) {
                        if (missileActive2[i]) {
                            missileY2[i] -= 12;
                        }
                    }
                    for (int i = 0; i < 10; i++) {
                        if (crateActive[i]) {
                            crateY[i] -= 12;
                        }
                    }
                    for (int i = 0; i < 10; i++) {
                        if (enemyActive2[i]) {
                            enemyY2[i] -= 12;
                        }
                    }
                } else if (playerY > 80 && tileMap.offsetY > world2FallLimit[levelNumber - 1] && worldNumber == 2) {
                    // In world 2, the fall scroll shifts only enemyY2 and enemyY3.
                    tileMap.offsetY -= 12;
                    for (int i = 0; i < 10; i++) {
                        if (enemyActive2[i]) {
                            enemyY2[i] -= 12;
                        }
                    }
                    for (int i = 0; i < 30; i++) {
                        if (enemyActive3[i]) {
                            enemyY3[i] -= 12;
                        }
                    }
                } else {
                    // The player only moves down, 12 px a frame, while at y 80 or above or once
                    // the map has reached its fall limit. Otherwise the map scrolls instead.
                    playerY += 12;
                    // Fell off the bottom of the level
                    if (playerY > 170) {
                        isDead = true;
                    }
                }
            }

            if (isCharging) {
                // Charging fills powerTimer one step per frame. At 42 it stops charging and starts
                // floating.
                if (powerTimer < 42) {
                    powerTimer++;
                }
                if (powerTimer == 42) {
                    isFalling = false;
                    isStanding = false;
                    isCharging = false;
                    isFloating = true;
                }
            }

            // Rise while the power timer runs down
            if (isFloating) {
                if (playerY > 5) {
                    // Floating rises 4 px a frame while the timer runs down, so from a full 42 it
                    // lasts 42 frames and up to 168 px. It stops rising at y 5 or less.
                    playerY -= 4;
                }
                if (powerTimer > 0) {
                    powerTimer--;
                }
                if (powerTimer == 0) {
                    isFloating = false;
                }
                if (tileMap.checkCollision(playerX + 2, playerY, 'U', tileMap.attributes) == 1
                        || tileMap.checkCollision(playerX + 8, playerY, 'U', tileMap.attributes) == 1
                        || tileMap.checkCollision(playerX + 14, playerY, 'U', tileMap.attributes) == 1
                        || tileMap.checkCollision(playerX + 20, playerY, 'U', tileMap.attributes) == 1) {
                    // A ceiling hit undoes this frame's rise.
                    playerY += 4;
                }
            }

            if (isDashing) {
                // A dash raises the player 12 px each frame, and isFalling is cleared below, so
                // falling is suspended while the dash lasts.
                playerY -= 12;
                if (facingLeft) {
                    if (tileMap.offsetX < -10) {
                        if (playerX >= 45) {
                            playerX -= 8;
                            if (tileMap.checkCollision(playerX, playerY - 6, 'L', tileMap.attributes) == 1
                                    || tileMap.checkCollision(playerX, playerY + 16, 'L', tileMap.attributes) == 1
                                    || tileMap.checkCollision(playerX, playerY + 36, 'L', tileMap.attributes) == 1) {
                                // The pushback is 10 px, 2 more than the step.
                                playerX += 10;
                                isDashing = false;
                            }
                        } else {
                            tileMap.offsetX += 8;
                            for (int i = 0; i < 10; i++) {
                                if (missileActive[i]) {
                                    missileX[i] += 8;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyBulletActive[i]) {
                                    enemyBulletX[i] += 8;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (missileActive2[i]) {
                                    missileX2[i] += 8;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyBulletActive2[i]) {
                                    enemyBulletX2[i] += 8;
                                }
                            }
                        }
                    } else {
                        playerX -= 8;
                    }
                } else {
                    // On the right, the wall probe runs before the move, and a hit pushes the
                    // player back one full frame width.
                    if (tileMap.checkCollision(playerX + playerFrameWidth, playerY - 6, 'R', tileMap.attributes) == 1
                            || tileMap.checkCollision(playerX + playerFrameWidth, playerY + 16, 'R', tileMap.attributes) == 1
                            || tileMap.checkCollision(playerX + playerFrameWidth, playerY + 36, 'R', tileMap.attributes) == 1) {
                        playerX -= playerFrameWidth;
                        isDashing = false;
                    }
                    // This uses worldScrollLimit whatever the world number.
                    if (tileMap.offsetX > worldScrollLimit[levelNumber - 1]) {
                        if (playerX <= 45) {
                            playerX += 8;
                        } else {
                            tileMap.offsetX -= 8;
                            for (int i = 0; i < 10; i++) {
                                if (missileActive[i]) {
                                    missileX[i] -= 8;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyBulletActive[i]) {
                                    enemyBulletX[i] -= 8;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (missileActive2[i]) {
                                    missileX2[i] -= 8;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyBulletActive2[i]) {
                                    enemyBulletX2[i] -= 8;
                                }
                            }
                            for (int i = 0; i < 10; i++) {
                                if (crateActive[i]) {
                                    crateX[i] -= 8;
                                }
                            }
                        }
                    } else {
                        playerX += 8;
                    }
                }
                isFalling = false;
                if (powerTimer > 0) {
                    // A dash drains 2 per frame, so a full timer of 42 lasts 21 frames.
                    powerTimer -= 2;
                }
                if (powerTimer < 0) {
                    // This catches an odd timer (1 - 2 = -1 becomes 0) so the check below still
                    // ends the dash.
                    powerTimer = 0;
                }
                if (powerTimer == 0) {
                    isDashing = false;
                }
            }

            // Damage cooldown; health drops once per hit
            if (isPlayerDamaged) {
                damageCounter++;
                if (damageCounter == 5) {
                    // Health drops by 4 once per hit, on the fifth frame. From 43 it goes below
                    // zero on the eleventh hit.
                    playerHealth -= 4;
                }
                if (damageCounter == 30) {
                    // The damage state lasts 30 frames before another hit can start a new count.
                    isPlayerDamaged = false;
                    damageCounter = 0;
                }
            }

            if (isDead) {
                // Every input and movement state is cleared on each dead frame so held keys do not
                // carry into the respawn.
                isFloating = false;
                isCharging = false;
                isJumping = false;
                actionPressed = false;
                movingRight = false;
                movingLeft = false;
                walkPressed = false;
                jumpPressed = false;
                isPlayerDamaged = false;
                damageCounter = 0;
                deathTimer++;
                // This extra increment makes the timer count by two. Respawn or game over
                // therefore comes on the fifth frame after death (2, 4, 6, 8, then 9 to 10).
                if (deathTimer < 10) {
                    deathTimer++;
                }
                if (deathTimer >= 10) {
                    // Lose a life and respawn, or end the game
                    if (lives > 0) {
                        // lives starts at 2, so the player gets three tries. The game ends on a
                        // death with lives at 0.
                        lives--;
                        // Respawn is 40 px to the left at y 30. A negative x is set to 0 by the
                        // screen check on the next frame.
                        playerX -= 40;
                        playerY = 30;
                        playerHealth = 43;
                        isDead = false;
                        deathTimer = 0;
                    } else {
                        deathTimer = 0;
                        endGame();
                        state = 3;
                    }
                }
            }
        }
    }
}
