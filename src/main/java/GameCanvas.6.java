import javax.microedition.lcdui.Canvas;

public class GameCanvas extends Canvas implements Runnable {
    private static GameCanvas instance;
    private int tick = 0;
    private boolean isRunning;
    private boolean brakeActive;
    private boolean attacking;
    private boolean contactAllowed;
    public static final byte[] levelCodes = new byte[] {1, 6, 2, 5, 20, 22, 21};
    private TileMap tileMap;
    private int[] dropLimits1 = new int[] {-220, -1360, -248};
    private int screenWidth;
    private int screenHeight;
    /**
     * This is 1-based. It indexes dropLimits1 as stage - 1 and selects the spawn markers.
     */
    private int stage = 1;
    private int coinCount = 0;
    private int score = 0;
    private int playerX = 0;
    public int playerY = 0;
    private int playerWidth;
    private int playerHeight;
    private boolean facingLeft;
    private boolean alive;
    private boolean airborne;
    private boolean airborne2;
    private boolean actionActive;
    private boolean hitFlag;
    /**
     * Knockback from enemy contact applies only while this is 0.
     */
    private int contactState = 0;

    /**
     * All 30-element arrays from here through cycleCounter are indexed by the same enemy slot.
     */
    private boolean[] enemyActive = new boolean[30];
    private int[] enemyType2 = new int[30];
    private int[] enemyX = new int[30];
    private int[] enemyY2 = new int[30];
    private int[] enemySpeed2 = new int[30];
    private int[] enemyHp = new int[30];
    /**
     * These are the hits an enemy can still take. One is removed per frame in attack reach, and at
     * 0 or below the enemy leaves.
     */
    private int[] enemyCooldown = new int[30];

    private boolean[] enemyBlink = new boolean[30];
    private boolean[] enemyFlip = new boolean[30];

    private boolean[] enemy1Animating = new boolean[30];
    private boolean[] enemy1Visible = new boolean[30];
    private boolean[] enemyDying = new boolean[30];
    private int enemyCount = 0;

    /**
     * These hold the per-slot movement state of type-2 enemies.
     */
    private boolean[] bulletAlive = new boolean[30];
    private boolean[] bulletFlag = new boolean[30];
    private boolean[] bulletHit = new boolean[30];
    private boolean[] bulletOut = new boolean[30];
    private int bulletCount = 0;
    private boolean[] enemyTurnAtWall = new boolean[30];
    private boolean[] enemy3RightFlag = new boolean[30];
    private boolean[] enemy3LeftFlag = new boolean[30];
    private boolean[] enemyDefeated = new boolean[30];
    /**
     * This is one cycle for all type-3 enemies, advanced once per type-3 enemy per frame, range
     * 0..199.
     */
    private int hoverCycle = 0;
    private boolean[] enemyTurning = new boolean[30];
    private boolean[] enemy4RightFlag = new boolean[30];
    private boolean[] enemy4LeftFlag = new boolean[30];
    private boolean[] enemyExploding = new boolean[30];
    private int[] cycleCounter = new int[30];

    /**
     * This is the projectile pool of 30 slots that addProjectile fills.
     */
    private boolean[] bulletActive2 = new boolean[30];
    private int[] debrisX = new int[30];
    private int[] bulletX = new int[30];
    private int[] bulletY2 = new int[30];
    private int[] debrisVy = new int[30];
    private int[] debrisAnim = new int[30];
    private boolean[] debrisVisible = new boolean[30];

    // Moves every active enemy according to its type, handles contact with the player and hits taken.
    private void updateEnemies3() {
        // Each type keeps its own flag set in the per-slot arrays. A slot is removed one frame
        // after its enemyCooldown reaches zero, and is scored on that frame.
        for (int i = 0; i < 30; i++) {
            if (this.enemyActive[i]) {
                switch (this.enemyType2[i]) {
                    case 1:
                        // dropLimits1 is indexed by stage - 1, so stage must stay within 1..3. For
                        // this type enemyHp is the fall step per frame, taken only while Y is
                        // greater than the stage limit minus the 39-px body height.
                        if (this.enemyY2[i] > this.dropLimits1[this.stage - 1] - 39) {
                            this.enemyY2[i] += this.enemyHp[i];
                        }
                        // Probes the row just below the 39-px body at four x offsets across its
                        // 33-px width. A hit takes back one fall step and then aligns Y.
                        if (this.tileMap.checkCollision(this.enemyX[i] + 5, this.enemyY2[i] + 39, 'D', this.tileMap.attributes) == 1
                         || this.tileMap.checkCollision(this.enemyX[i] + 11, this.enemyY2[i] + 39, 'D', this.tileMap.attributes) == 1
                         || this.tileMap.checkCollision(this.enemyX[i] + 22, this.enemyY2[i] + 39, 'D', this.tileMap.attributes) == 1
                         || this.tileMap.checkCollision(this.enemyX[i] + 33, this.enemyY2[i] + 39, 'D', this.tileMap.attributes) == 1) {
                            this.enemyY2[i] -= this.enemyHp[i];
                            if ((this.enemyY2[i] + 39) % 16 != 0) {
                                // Replaces Y with its 16-aligned part plus 4, e.g. 50 becomes 48 +
                                // 4 = 52. Java division truncates toward zero, so -20 becomes -16
                                // + 4 = -12.
                                this.enemyY2[i] = this.enemyY2[i] / 16 * 16 + 4;
                            }
                        }

                        // Type 1 has three states: enemy1Animating patrols, enemy1Visible stands
                        // and fires, and enemyDying removes the slot. enemyBlink true means moving
                        // left.
                        if (this.enemy1Animating[i]) {
                            if (this.enemyBlink[i]) {
                                this.enemyX[i] -= this.enemySpeed2[i];
                                if (!isRectBlocked(this.enemyX[i] - 16, this.enemyY2[i] + 1, 33, 39)
                                 || isColumnBlocked(this.enemyX[i] - 5, this.enemyY2[i], 39)) {
                                    this.enemyFlip[i] = true;
                                }
                            } else {
                                this.enemyX[i] += this.enemySpeed2[i];
                                if (!isRectBlocked(this.enemyX[i] + 16, this.enemyY2[i] + 1, 33, 39)
                                 || isRowBlocked(this.enemyX[i] + 5, this.enemyY2[i], 33, 39)) {
                                    this.enemyFlip[i] = false;
                                }
                            }

                            // enemyFlip holds the direction chosen by the wall checks. It is
                            // copied inverted into enemyBlink, so a turn shows from the next
                            // frame.
                            if (this.enemyFlip[i]) {
                                this.enemyBlink[i] = false;
                            } else {
                                this.enemyBlink[i] = true;
                            }
                        } else if (this.enemy1Visible[i]) {
                            // enemyCount is a single field, not one per slot, so every type-1
                            // enemy in its firing state advances the same count. A firing phase
                            // lasts 10 steps, with shots on steps 4 and 8 from the facing side (x
                            // - 4 or x + 24) with horizontal step 3.
                            if (this.enemyCount < 10) {
                                this.enemyCount++;
                                if (this.enemyBlink[i]) {
                                    if (this.enemyCount == 4) {
                                        addProjectile(1, this.enemyX[i] - 4, this.enemyY2[i] + 14, -3, 0, true);
                                    } else if (this.enemyCount == 8) {
                                        addProjectile(1, this.enemyX[i] - 4, this.enemyY2[i] + 14, -3, 0, true);
                                    }
                                } else if (this.enemyCount == 4) {
                                    addProjectile(1, this.enemyX[i] + 24, this.enemyY2[i] + 14, 3, 0, false);
                                } else if (this.enemyCount == 8) {
                                    addProjectile(1, this.enemyX[i] + 24, this.enemyY2[i] + 14, 3, 0, false);
                                }

                                if (this.enemyCount == 10) {
                                    this.enemy1Visible[i] = false;
                                    this.enemy1Animating[i] = true;
                                    this.enemyCount = 0;
                                }
                            }
                        } else if (this.enemyDying[i]) {
                            this.enemyActive[i] = false;
                            this.enemyDying[i] = false;
                        }

                        // Every 50th tick, tick 0 included, forces the firing state. Otherwise
                        // patrol resumes once enemyCount is back to 0; enemy1Visible stays set
                        // then, but enemy1Animating is tested first. This runs after movement, so
                        // a switch shows from the next frame.
                        if (this.tick % 50 == 0) {
                            this.enemy1Animating[i] = false;
                            this.enemy1Visible[i] = true;
                        } else if (this.enemyCount == 0) {
                            this.enemy1Animating[i] = true;
                        }

                        // Body contact ignores the enemy's top 10 px. Knockback runs only while
                        // contactState is 0. A 10-px push away from the enemy is taken back if it
                        // ends blocked; an attacking or braking player instead moves 8 px toward
                        // the enemy with no wall check.
                        if (this.playerX + this.playerWidth > this.enemyX[i] && this.playerX < this.enemyX[i] + 33
                         && this.playerY + this.playerHeight > this.enemyY2[i] + 10 && this.playerY < this.enemyY2[i] + 39) {
                            if (this.contactState == 0) {
                                if (this.playerX < this.enemyX[i]) {
                                    if (this.attacking) {
                                        this.playerX += 8;
                                    } else {
                                        this.playerX -= 10;
                                        if (isColumnBlocked(this.playerX, this.playerY, this.playerHeight)) {
                                            this.playerX += 10;
                                        }
                                    }
                                } else if (this.brakeActive) {
                                    this.playerX -= 8;
                                } else {
                                    this.playerX += 10;
                                    if (isRowBlocked(this.playerX, this.playerY, this.playerWidth, this.playerHeight)) {
                                        this.playerX -= 10;
                                    }
                                }

                                this.alive = false;
                                this.airborne2 = false;
                                this.airborne = false;
                                this.actionActive = true;
                                this.hitFlag = true;
                            }
                        }

                        // Attack reach extends 26 px past the player's right edge and 18 px past
                        // its left, trimmed 12 px at the top and 20 at the bottom. It counts only
                        // while contactAllowed is set and the player faces the enemy. Each frame
                        // inside costs one enemyCooldown and pushes the enemy away by enemySpeed2
                        // + 4 (6 px at speed 2), undone if blocked.
                        if (this.playerX + (this.playerWidth + 26) > this.enemyX[i] && this.playerX - 18 < this.enemyX[i] + 33
                         && this.playerY + (this.playerHeight - 20) > this.enemyY2[i]
                         && this.playerY + 12 < this.enemyY2[i] + 39 && this.contactAllowed
                         && ((this.playerX < this.enemyX[i] && !this.facingLeft) || (this.playerX > this.enemyX[i] && this.facingLeft))) {
                            if (this.enemyCooldown[i] > 0) {
                                this.enemyCooldown[i]--;
                            }

                            if (this.playerX < this.enemyX[i]) {
                                this.enemyX[i] += this.enemySpeed2[i] + 4;
                                if (isRowBlocked(this.enemyX[i] + 5, this.enemyY2[i], 33, 39)) {
                                    this.enemyX[i] -= this.enemySpeed2[i] + 4;
                                }
                            } else {
                                this.enemyX[i] -= this.enemySpeed2[i] + 4;
                                if (isColumnBlocked(this.enemyX[i] - 5, this.enemyY2[i], 39)) {
                                    this.enemyX[i] += this.enemySpeed2[i] + 4;
                                }
                            }
                        }

                        // This is true only on the frame the dying branch cleared enemyActive.
                        // That frame grants the score and a shot at the enemy's last position.
                        if (!this.enemyActive[i]) {
                            this.actionActive = false;
                            this.score += 300;
                            addShot(1, this.enemyX[i], this.enemyY2[i]);
                        }

                        // Reaching zero does not remove the enemy here. enemyDying makes the dying
                        // branch above clear enemyActive on the next frame, and the check just
                        // above then scores it. Later passes skip the inactive slot, so the 300
                        // points are granted once per removal.
                        if (this.enemyCooldown[i] <= 0) {
                            this.enemy1Animating[i] = false;
                            this.enemy1Visible[i] = false;
                            this.enemyDying[i] = true;
                        }
                        break;
                    case 2:
                        // Type 2 patrols at enemySpeed2 under bulletFlag and dashes at enemySpeed2
                        // + 4 under bulletHit; bulletOut removes the slot on the next pass.
                        // bulletAlive latches the direction: true means the next step goes right.
                        if (this.bulletFlag[i]) {
                            if (this.enemyBlink[i]) {
                                this.enemyX[i] -= this.enemySpeed2[i];
                                if (isColumnBlocked(this.enemyX[i] - 5, this.enemyY2[i], 19)) {
                                    this.bulletAlive[i] = true;
                                }
                            } else {
                                this.enemyX[i] += this.enemySpeed2[i];
                                if (isRowBlocked(this.enemyX[i] + 5, this.enemyY2[i], 48, 19)) {
                                    this.bulletAlive[i] = false;
                                }
                            }

                            if (this.bulletAlive[i]) {
                                this.enemyBlink[i] = false;
                            } else {
                                this.enemyBlink[i] = true;
                            }
                        } else if (this.bulletHit[i]) {
                            if (this.enemyBlink[i]) {
                                this.enemyX[i] -= this.enemySpeed2[i] + 4;
                                if (isColumnBlocked(this.enemyX[i] - 5, this.enemyY2[i], 19)) {
                                    this.bulletAlive[i] = true;
                                }
                            } else {
                                this.enemyX[i] += this.enemySpeed2[i] + 4;
                                if (isRowBlocked(this.enemyX[i] + 5, this.enemyY2[i], 48, 19)) {
                                    this.bulletAlive[i] = false;
                                }
                            }

                            if (this.bulletAlive[i]) {
                                this.enemyBlink[i] = false;
                            } else {
                                this.enemyBlink[i] = true;
                            }
                        } else if (this.bulletOut[i]) {
                            this.enemyActive[i] = false;
                            this.bulletOut[i] = false;
                        }

                        // bulletCount is one field for all type-2 enemies and advances once per
                        // type-2 enemy per frame. Its 200-step cycle therefore runs faster with
                        // more of them present. It stays in 0..199.
                        if (this.bulletCount < 200) {
                            this.bulletCount++;
                        }

                        if (this.bulletCount == 200) {
                            this.bulletCount = 0;
                        }

                        // The dash windows are counts 31-59, 91-139 and 171-199, and the middle
                        // one also forces rightward movement. Outside them bulletFlag is set
                        // without clearing bulletHit, which still yields patrol because bulletFlag
                        // is tested first.
                        if (this.bulletCount > 30 && this.bulletCount < 60) {
                            this.bulletFlag[i] = false;
                            this.bulletHit[i] = true;
                        } else if (this.bulletCount > 90 && this.bulletCount < 140) {
                            this.bulletFlag[i] = false;
                            this.bulletHit[i] = true;
                            this.bulletAlive[i] = true;
                        } else if (this.bulletCount > 170 && this.bulletCount < 200) {
                            this.bulletFlag[i] = false;
                            this.bulletHit[i] = true;
                        } else {
                            this.bulletFlag[i] = true;
                        }

                        // This is the same knockback as type 1, with this type's 48x19 box and the
                        // top 5 px skipped. Here contactState is part of the condition.
                        if (this.playerX + this.playerWidth > this.enemyX[i] && this.playerX < this.enemyX[i] + 48
                         && this.playerY + this.playerHeight > this.enemyY2[i] + 5 && this.playerY < this.enemyY2[i] + 19
                         && this.contactState == 0) {
                            if (this.playerX < this.enemyX[i]) {
                                if (this.attacking) {
                                    this.playerX += 8;
                                } else {
                                    this.playerX -= 10;
                                    if (isColumnBlocked(this.playerX, this.playerY, this.playerHeight)) {
                                        this.playerX += 10;
                                    }
                                }
                            } else if (this.brakeActive) {
                                this.playerX -= 8;
                            } else {
                                this.playerX += 10;
                                if (isRowBlocked(this.playerX, this.playerY, this.playerWidth, this.playerHeight)) {
                                    this.playerX -= 10;
                                }
                            }

                            this.alive = false;
                            this.airborne2 = false;
                            this.airborne = false;
                            this.actionActive = true;
                            this.hitFlag = true;
                        }

                        if (this.playerX + (this.playerWidth + 26) > this.enemyX[i] && this.playerX - 18 < this.enemyX[i] + 48
                         && this.playerY + (this.playerHeight - 20) > this.enemyY2[i]
                         && this.playerY + 12 < this.enemyY2[i] + 19 && this.contactAllowed
                         && ((this.playerX < this.enemyX[i] && !this.facingLeft) || (this.playerX > this.enemyX[i] && this.facingLeft))) {
                            // Clearing both movement flags keeps a hit enemy from moving on the
                            // following frame. The cycle above sets the flags again before this
                            // check on each frame.
                            if (this.enemyCooldown[i] > 0) {
                                this.bulletFlag[i] = false;
                                this.bulletHit[i] = false;
                                this.enemyCooldown[i]--;
                            }

                            if (this.playerX < this.enemyX[i]) {
                                this.enemyX[i] += this.enemySpeed2[i] + 4;
                                if (isRowBlocked(this.enemyX[i] + 5, this.enemyY2[i], 48, 19)) {
                                    this.enemyX[i] -= this.enemySpeed2[i] + 4;
                                }
                            } else {
                                this.enemyX[i] -= this.enemySpeed2[i] + 4;
                                if (isColumnBlocked(this.enemyX[i] - 5, this.enemyY2[i], 19)) {
                                    this.enemyX[i] += this.enemySpeed2[i] + 4;
                                }
                            }
                        }

                        if (!this.enemyActive[i]) {
                            this.actionActive = false;
                            this.score += 400;
                            addShot(1, this.enemyX[i], this.enemyY2[i]);
                        }

                        // Clearing both movement flags lets the bulletOut branch run on the next
                        // frame, and the inactive check then adds 400 points.
                        if (this.enemyCooldown[i] <= 0) {
                            this.bulletFlag[i] = false;
                            this.bulletHit[i] = false;
                            this.bulletOut[i] = true;
                        }
                        break;
                    case 3:
                        // Type 3 rises by enemyHp per frame under enemy3RightFlag while Y > 0,
                        // sinks under enemy3LeftFlag while Y < screenHeight, and is removed under
                        // enemyDefeated. A rise step is taken back when a zero-size probe at the
                        // top-left corner is blocked; a sink step is checked against the full
                        // 36x38 box.
                        if (this.enemy3RightFlag[i]) {
                            if (this.enemyY2[i] > 0) {
                                this.enemyY2[i] -= this.enemyHp[i];
                            }

                            if (this.enemyBlink[i]) {
                                this.enemyX[i] -= this.enemySpeed2[i];
                                if (isColumnBlocked(this.enemyX[i], this.enemyY2[i], 38)) {
                                    this.enemyTurnAtWall[i] = true;
                                }

                                if (isRectBlocked(this.enemyX[i], this.enemyY2[i], 0, 0)) {
                                    this.enemyY2[i] += this.enemyHp[i];
                                }
                            } else {
                                this.enemyX[i] += this.enemySpeed2[i];
                                if (isRowBlocked(this.enemyX[i], this.enemyY2[i], 36, 38)) {
                                    this.enemyTurnAtWall[i] = false;
                                }

                                if (isRectBlocked(this.enemyX[i], this.enemyY2[i], 0, 0)) {
                                    this.enemyY2[i] += this.enemyHp[i];
                                }
                            }

                            if (this.enemyTurnAtWall[i]) {
                                this.enemyBlink[i] = false;
                            } else {
                                this.enemyBlink[i] = true;
                            }
                        } else if (this.enemy3LeftFlag[i]) {
                            if (this.enemyY2[i] < this.screenHeight) {
                                this.enemyY2[i] += this.enemyHp[i];
                            }

                            if (this.enemyBlink[i]) {
                                this.enemyX[i] -= this.enemySpeed2[i];
                                if (isColumnBlocked(this.enemyX[i], this.enemyY2[i], 38)) {
                                    this.enemyTurnAtWall[i] = true;
                                }

                                if (isRectBlocked(this.enemyX[i], this.enemyY2[i], 36, 38)) {
                                    this.enemyY2[i] -= this.enemyHp[i];
                                }
                            } else {
                                this.enemyX[i] += this.enemySpeed2[i];
                                if (isRowBlocked(this.enemyX[i], this.enemyY2[i], 36, 38)) {
                                    this.enemyTurnAtWall[i] = false;
                                }

                                if (isRectBlocked(this.enemyX[i], this.enemyY2[i], 36, 38)) {
                                    this.enemyY2[i] -= this.enemyHp[i];
                                }
                            }

                            if (this.enemyTurnAtWall[i]) {
                                this.enemyBlink[i] = false;
                            } else {
                                this.enemyBlink[i] = true;
                            }
                        } else if (this.enemyDefeated[i]) {
                            this.enemyActive[i] = false;
                            this.enemyDefeated[i] = false;
                        }

                        // Windows 31-59 and 131-149 sink and force rightward movement, while 81-99
                        // and 171-199 only sink; other counts rise. The else branch leaves
                        // enemy3LeftFlag set, but the rising branch is tested first.
                        if (this.hoverCycle < 200) {
                            this.hoverCycle++;
                        }

                        if (this.hoverCycle == 200) {
                            this.hoverCycle = 0;
                        }

                        if (this.hoverCycle > 30 && this.hoverCycle < 60) {
                            this.enemy3RightFlag[i] = false;
                            this.enemy3LeftFlag[i] = true;
                            this.enemyTurnAtWall[i] = true;
                        } else if (this.hoverCycle > 80 && this.hoverCycle < 100) {
                            this.enemy3RightFlag[i] = false;
                            this.enemy3LeftFlag[i] = true;
                        } else if (this.hoverCycle > 130 && this.hoverCycle < 150) {
                            this.enemy3RightFlag[i] = false;
                            this.enemy3LeftFlag[i] = true;
                            this.enemyTurnAtWall[i] = true;
                        } else if (this.hoverCycle > 170 && this.hoverCycle < 200) {
                            this.enemy3RightFlag[i] = false;
                            this.enemy3LeftFlag[i] = true;
                        } else {
                            this.enemy3RightFlag[i] = true;
                        }

                        if (this.playerX + this.playerWidth > this.enemyX[i] && this.playerX < this.enemyX[i] + 36
                         && this.playerY + this.playerHeight > this.enemyY2[i] + 10 && this.playerY < this.enemyY2[i] + 38) {
                            if (this.contactState == 0) {
                                if (this.playerX < this.enemyX[i]) {
                                    if (this.attacking) {
                                        this.playerX += 8;
                                    } else {
                                        this.playerX -= 10;
                                        if (isColumnBlocked(this.playerX, this.playerY, this.playerHeight)) {
                                            this.playerX += 10;
                                        }
                                    }
                                } else if (this.brakeActive) {
                                    this.playerX -= 8;
                                } else {
                                    this.playerX += 10;
                                    if (isRowBlocked(this.playerX, this.playerY, this.playerWidth, this.playerHeight)) {
                                        this.playerX -= 10;
                                    }
                                }

                                this.alive = false;
                                this.airborne2 = false;
                                this.airborne = false;
                                this.actionActive = true;
                                this.hitFlag = true;
                            }
                        }

                        if (this.playerX + (this.playerWidth + 26) > this.enemyX[i] && this.playerX - 18 < this.enemyX[i] + 36
                         && this.playerY + (this.playerHeight - 20) > this.enemyY2[i]
                         && this.playerY + 12 < this.enemyY2[i] + 38 && this.contactAllowed
                         && ((this.playerX < this.enemyX[i] && !this.facingLeft) || (this.playerX > this.enemyX[i] && this.facingLeft))) {
                            if (this.enemyCooldown[i] > 0) {
                                this.enemy3RightFlag[i] = false;
                                this.enemy3LeftFlag[i] = false;
                                this.enemyCooldown[i]--;
                            }

                            if (this.playerX < this.enemyX[i]) {
                                this.enemyX[i] += this.enemySpeed2[i] + 4;
                                if (isRowBlocked(this.enemyX[i] + 5, this.enemyY2[i], 36, 38)) {
                                    this.enemyX[i] -= this.enemySpeed2[i] + 4;
                                }
                            } else {
                                this.enemyX[i] -= this.enemySpeed2[i] + 4;
                                if (isColumnBlocked(this.enemyX[i] - 5, this.enemyY2[i], 38)) {
                                    this.enemyX[i] += this.enemySpeed2[i] + 4;
                                }
                            }
                        }

                        if (!this.enemyActive[i]) {
                            this.actionActive = false;
                            this.score += 400;
                            addShot(1, this.enemyX[i], this.enemyY2[i]);
                        }

                        if (this.enemyCooldown[i] <= 0) {
                            this.enemy3RightFlag[i] = false;
                            this.enemy3LeftFlag[i] = false;
                            this.enemyDefeated[i] = true;
                        }
                        break;
                    case 4:
                        // Type 4 moves only while enemy4RightFlag is set. With enemy4LeftFlag set
                        // it holds still; with both clear it is removed once enemyExploding is
                        // set.
                        if (this.enemy4RightFlag[i]) {
                            if (this.enemyBlink[i]) {
                                this.enemyX[i] -= this.enemySpeed2[i];
                                if (isColumnBlocked(this.enemyX[i] - 5, this.enemyY2[i], 19)) {
                                    this.enemyTurning[i] = true;
                                }
                            } else {
                                this.enemyX[i] += this.enemySpeed2[i];
                                if (isRowBlocked(this.enemyX[i] + 5, this.enemyY2[i], 48, 19)) {
                                    this.enemyTurning[i] = false;
                                }
                            }

                            if (this.enemyTurning[i]) {
                                this.enemyBlink[i] = false;
                            } else {
                                this.enemyBlink[i] = true;
                            }
                        } else if (!this.enemy4LeftFlag[i]) {
                            if (this.enemyExploding[i]) {
                                this.enemyActive[i] = false;
                                this.enemyExploding[i] = false;
                            }
                        }

                        // Unlike the other type cycles, cycleCounter is per slot. Drops happen
                        // only at counts 1 and 131, from under the body at x + 7, y + 38 with
                        // steps 1 and 8. Counts 31-39 and 151-159 pause, 91-129 force rightward
                        // movement, and 130 falls to the else branch.
                        if (this.cycleCounter[i] < 200) {
                            this.cycleCounter[i]++;
                        }

                        if (this.cycleCounter[i] == 200) {
                            this.cycleCounter[i] = 0;
                        }

                        if (this.cycleCounter[i] > 0 && this.cycleCounter[i] < 2) {
                            addProjectile(2, this.enemyX[i] + 7, this.enemyY2[i] + 38, 1, 8, true);
                        } else if (this.cycleCounter[i] > 30 && this.cycleCounter[i] < 40) {
                            this.enemy4RightFlag[i] = false;
                            this.enemy4LeftFlag[i] = true;
                        } else if (this.cycleCounter[i] > 90 && this.cycleCounter[i] < 130) {
                            this.enemyTurning[i] = true;
                        } else if (this.cycleCounter[i] > 130 && this.cycleCounter[i] < 132) {
                            addProjectile(2, this.enemyX[i] + 7, this.enemyY2[i] + 38, 1, 8, true);
                        } else if (this.cycleCounter[i] > 150 && this.cycleCounter[i] < 160) {
                            this.enemy4RightFlag[i] = false;
                            this.enemy4LeftFlag[i] = true;
                        } else {
                            this.enemy4RightFlag[i] = true;
                        }

                        if (this.playerX + this.playerWidth > this.enemyX[i] && this.playerX < this.enemyX[i] + 48
                         && this.playerY + this.playerHeight > this.enemyY2[i] + 5 && this.playerY < this.enemyY2[i] + 19
                         && this.contactState == 0) {
                            if (this.playerX < this.enemyX[i]) {
                                if (this.attacking) {
                                    this.playerX += 8;
                                } else {
                                    this.playerX -= 10;
                                    if (isColumnBlocked(this.playerX, this.playerY, this.playerHeight)) {
                                        this.playerX += 10;
                                    }
                                }
                            } else if (this.brakeActive) {
                                this.playerX -= 8;
                            } else {
                                this.playerX += 10;
                                if (isRowBlocked(this.playerX, this.playerY, this.playerWidth, this.playerHeight)) {
                                    this.playerX -= 10;
                                }
                            }

                            this.alive = false;
                            this.airborne2 = false;
                            this.airborne = false;
                            this.actionActive = true;
                            this.hitFlag = true;
                        }

                        if (this.playerX + (this.playerWidth + 26) > this.enemyX[i] && this.playerX - 18 < this.enemyX[i] + 48
                         && this.playerY + (this.playerHeight - 20) > this.enemyY2[i]
                         && this.playerY + 12 < this.enemyY2[i] + 19 && this.contactAllowed
                         && ((this.playerX < this.enemyX[i] && !this.facingLeft) || (this.playerX > this.enemyX[i] && this.facingLeft))) {
                            if (this.enemyCooldown[i] > 0) {
                                this.enemy4RightFlag[i] = false;
                                this.enemy4LeftFlag[i] = false;
                                this.enemyCooldown[i]--;
                            }

                            if (this.playerX < this.enemyX[i]) {
                                this.enemyX[i] += this.enemySpeed2[i] + 4;
                                if (isRowBlocked(this.enemyX[i] + 5, this.enemyY2[i], 48, 19)) {
                                    this.enemyX[i] -= this.enemySpeed2[i] + 4;
                                }
                            } else {
                                this.enemyX[i] -= this.enemySpeed2[i] + 4;
                                if (isColumnBlocked(this.enemyX[i] - 5, this.enemyY2[i], 19)) {
                                    this.enemyX[i] += this.enemySpeed2[i] + 4;
                                }
                            }
                        }

                        if (!this.enemyActive[i]) {
                            this.actionActive = false;
                            this.score += 500;
                            addShot(1, this.enemyX[i], this.enemyY2[i]);
                        }

                        if (this.enemyCooldown[i] <= 0) {
                            this.enemy4RightFlag[i] = false;
                            this.enemy4LeftFlag[i] = false;
                            this.enemyExploding[i] = true;
                        }
                }
            }
        }
    }

    // Replaces the spawn tiles of the current stage that are in view with enemies.
    private void spawnFromTiles() {
        // Rows and columns cover the view plus one extra tile, and -offset / 16 is the first
        // visible tile. With offsetX -40 and screenWidth 240, columns run 2 through 17. Enemy
        // coordinates are screen positions: tile position plus offset, so column 2 gives x = -8.
        for (int row = -this.tileMap.offsetY / 16; row < (this.screenHeight - this.tileMap.offsetY + 16) / 16; row++) {
            for (int col = -this.tileMap.offsetX / 16; col < (this.screenWidth - this.tileMap.offsetX + 16) / 16; col++) {
                // Each stage uses its own marker characters for the four types; a stage outside
                // 1..3 spawns nothing.
                switch (this.stage) {
                    case 1:
                        if (this.tileMap.attributes[col][row] == '1') {
                            // Clearing the marker before spawning makes each tile spawn once;
                            // scrolling back over it spawns nothing.
                            this.tileMap.attributes[col][row] = 0;
                            // Only stage 1 shifts the type-1 marker by the 33x39 body size,
                            // putting the enemy's bottom-right corner at the tile's top-left. The
                            // other stages place type 1 at the tile corner itself.
                            addEnemy(1, col * 16 + this.tileMap.offsetX - 33, row * 16 + this.tileMap.offsetY - 39, 2, 8, 3, true);
                        }

                        if (this.tileMap.attributes[col][row] == '2') {
                            this.tileMap.attributes[col][row] = 0;
                            addEnemy(2, col * 16 + this.tileMap.offsetX, row * 16 + this.tileMap.offsetY, 2, 0, 3, false);
                        }

                        if (this.tileMap.attributes[col][row] == '3') {
                            this.tileMap.attributes[col][row] = 0;
                            addEnemy(3, col * 16 + this.tileMap.offsetX, row * 16 + this.tileMap.offsetY, 3, 3, 3, true);
                        }

                        if (this.tileMap.attributes[col][row] == '4') {
                            this.tileMap.attributes[col][row] = 0;
                            addEnemy(4, col * 16 + this.tileMap.offsetX, row * 16 + this.tileMap.offsetY, 1, 0, 3, false);
                        }
                        break;
                    case 2:
                        if (this.tileMap.attributes[col][row] == '9') {
                            this.tileMap.attributes[col][row] = 0;
                            addEnemy(1, col * 16 + this.tileMap.offsetX, row * 16 + this.tileMap.offsetY, 2, 8, 3, true);
                        }

                        if (this.tileMap.attributes[col][row] == ':') {
                            this.tileMap.attributes[col][row] = 0;
                            addEnemy(2, col * 16 + this.tileMap.offsetX, row * 16 + this.tileMap.offsetY, 2, 0, 3, false);
                        }

                        if (this.tileMap.attributes[col][row] == ';') {
                            this.tileMap.attributes[col][row] = 0;
                            addEnemy(3, col * 16 + this.tileMap.offsetX, row * 16 + this.tileMap.offsetY, 3, 3, 3, true);
                        }

                        if (this.tileMap.attributes[col][row] == '<') {
                            this.tileMap.attributes[col][row] = 0;
                            addEnemy(4, col * 16 + this.tileMap.offsetX, row * 16 + this.tileMap.offsetY, 1, 0, 3, false);
                        }
                        break;
                    case 3:
                        if (this.tileMap.attributes[col][row] == '%') {
                            this.tileMap.attributes[col][row] = 0;
                            addEnemy(1, col * 16 + this.tileMap.offsetX, row * 16 + this.tileMap.offsetY, 2, 8, 3, true);
                        }

                        if (this.tileMap.attributes[col][row] == '&') {
                            this.tileMap.attributes[col][row] = 0;
                            addEnemy(2, col * 16 + this.tileMap.offsetX, row * 16 + this.tileMap.offsetY, 2, 0, 3, false);
                        }

                        if (this.tileMap.attributes[col][row] == '\'') {
                            this.tileMap.attributes[col][row] = 0;
                            addEnemy(3, col * 16 + this.tileMap.offsetX, row * 16 + this.tileMap.offsetY, 3, 3, 3, true);
                        }

                        if (this.tileMap.attributes[col][row] == '(') {
                            this.tileMap.attributes[col][row] = 0;
                            addEnemy(4, col * 16 + this.tileMap.offsetX, row * 16 + this.tileMap.offsetY, 1, 0, 3, false);
                        }
                }
            }
        }
    }

    // Takes the first free projectile slot; when all 30 are in use nothing is fired.
    private void addProjectile(int type, int x, int y, int dx, int dy, boolean flag) {
        // Arguments land as follows: type in debrisX, x in bulletX, y in bulletY2, dx in debrisVy,
        // dy in debrisAnim, and flag in debrisVisible.
        for (int i = 0; i < 30; i++) {
            if (!this.bulletActive2[i]) {
                this.bulletActive2[i] = true;
                this.debrisX[i] = type;
                this.bulletX[i] = x;
                this.bulletY2[i] = y;
                this.debrisVy[i] = dx;
                this.debrisAnim[i] = dy;
                this.debrisVisible[i] = flag;
                break;
            }
        }
    }

}
