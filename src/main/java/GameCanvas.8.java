import javax.microedition.lcdui.Canvas;

/**
 * Enemy state is kept in parallel arrays of 10 entries indexed by slot. Each array must keep that
 * length to match the loop bound of 10 in updateEnemies2.
 */
public class GameCanvas extends Canvas implements Runnable {

    private static GameCanvas instance;

    private int tick = 0;

    private boolean soundLoaded;

    private boolean shield;

    private boolean sword;

    private boolean down_down;

    private boolean moving;

    public static final byte[] levelCodes = new byte[] { 1, 6, 2, 5, 20, 22, 21 };

    private boolean helpArrival;

    private TileMap tileMap;

    private int screenWidth;

    private int screenHeight;

    private int score = 0;

    private int playerX = 0;

    public int playerY = 0;

    private int playerWidth;

    private int playerHeight;

    private boolean facingLeft;

    private boolean alive;

    private boolean block;

    private boolean swordReady;

    private boolean controll_move;

    private boolean hitFlag;

    /**
     * Player contact with an enemy acts only while this is 0.
     */
    private int contactState = 0;

    private boolean[] birdActive = new boolean[10];

    private int[] enemyType = new int[10];

    private int[] birdOffset = new int[10];

    private int[] birdBaseY = new int[10];

    private int[] enemySpeed = new int[10];

    private int[] enemyVelY = new int[10];

    private int[] barWidth = new int[10];

    private boolean[] enemyFacingLeft = new boolean[10];

    private boolean[] enemyTurned = new boolean[10];

    private boolean[] enemyPatrolling = new boolean[10];

    private boolean[] enemyAttacking = new boolean[10];

    private boolean[] enemyDying2 = new boolean[10];

    /**
     * This is one attack counter shared by all type-1 slots.
     */
    private int attackStep = 0;

    private boolean[] enemyReverse = new boolean[10];

    private boolean[] bossLeft = new boolean[10];

    private boolean[] bossRight = new boolean[10];

    private boolean[] bossDown = new boolean[10];

    private boolean[] enemyExiting = new boolean[10];

    /**
     * This is one phase counter, cycling from 0 to 199, shared by all boss slots of types 2 and 3.
     */
    private int phaseTimer2;

    // Per-tick update of every active enemy: movement, attacks, player contact and defeat.
    private void updateEnemies2() {
        // Only active slots are touched. An inactive slot keeps every field unchanged and never
        // scores.
        for (int i = 0; i < 10; i++) {
            if (this.birdActive[i] != false) {
                switch (this.enemyType[i]) {
                case 1:
                    this.birdBaseY[i] += this.enemyVelY[i];
                    // Four probes along the bottom edge at y plus 29, at x plus 5, 18, 36 and 48.
                    // If any probe returns 1 for 'D', this tick's vertical step is undone, so the
                    // enemy stops on the floor instead of sinking into it. The points between
                    // probes, up to 18 px apart, are not tested.
                    if (this.tileMap.checkCollision(this.birdOffset[i] + 5, this.birdBaseY[i] + 29, 'D',
                            this.tileMap.attributes) == 1
                            || this.tileMap.checkCollision(this.birdOffset[i] + 18, this.birdBaseY[i] + 29, 'D',
                                    this.tileMap.attributes) == 1
                            || this.tileMap.checkCollision(this.birdOffset[i] + 36, this.birdBaseY[i] + 29, 'D',
                                    this.tileMap.attributes) == 1
                            || this.tileMap.checkCollision(this.birdOffset[i] + 48, this.birdBaseY[i] + 29, 'D',
                                    this.tileMap.attributes) == 1) {
                        this.birdBaseY[i] -= this.enemyVelY[i];
                    }
                    if (this.enemyPatrolling[i] != false) {
                        if (this.enemyFacingLeft[i] != false) {
                            this.birdOffset[i] -= this.enemySpeed[i];
                            // When walking left, the enemy turns if the 48 by 29 box placed 16 px
                            // ahead and 1 px lower is not blocked. It also turns if the column 5
                            // px to its left is blocked.
                            if (this.isRectBlocked(this.birdOffset[i] - 16, this.birdBaseY[i] + 1, 48,
                                    29) == false
                                    || this.isColumnBlocked(this.birdOffset[i] - 5, this.birdBaseY[i], 29) != false) {
                                this.enemyTurned[i] = true;
                            }
                        } else {
                            this.birdOffset[i] += this.enemySpeed[i];
                            // This mirrors the left case. The enemy turns if the box 16 px to the
                            // right and 1 px lower is not blocked, or if the row at offset plus 5
                            // is blocked.
                            if (this.isRectBlocked(this.birdOffset[i] + 16, this.birdBaseY[i] + 1, 48,
                                    29) == false
                                    || this.isRowBlocked(this.birdOffset[i] + 5, this.birdBaseY[i], 48,
                                            29) != false) {
                                this.enemyTurned[i] = false;
                            }
                        }
                        // While patrolling, facing is rebuilt from enemyTurned on every tick, so
                        // writing enemyFacingLeft directly is overwritten. enemyTurned true means
                        // facing right.
                        if (this.enemyTurned[i] != false) {
                            this.enemyFacingLeft[i] = false;
                        } else {
                            this.enemyFacingLeft[i] = true;
                        }
                    } else if (this.enemyAttacking[i] != false) {
                        // attackStep is one field for all slots, not one per slot. Every type-1
                        // enemy in the attack branch advances it, so two enemies attacking at once
                        // share a single count. Steps 1 to 10 make up one attack: a shot fires at
                        // step 1 and at step 9, and step 10 hands the enemy back to patrol and
                        // resets the count to 0.
                        if (this.attackStep < 10) {
                            this.attackStep++;
                            if (this.enemyFacingLeft[i] != false) {
                                if (this.attackStep == 1) {
                                    addEffect(1, this.birdOffset[i],
                                            this.birdBaseY[i] + 18, 7, 0, true);
                                } else {
                                    if (this.attackStep == 9) {
                                        addEffect(1,
                                                this.birdOffset[i], this.birdBaseY[i] + 18, 7, 0, true);
                                    }
                                }
                            } else {
                                if (this.attackStep == 1) {
                                    addEffect(1,
                                            this.birdOffset[i] + 37, this.birdBaseY[i] + 18, 7, 0, false);
                                } else {
                                    if (this.attackStep == 9) {
                                        addEffect(1,
                                                this.birdOffset[i] + 37, this.birdBaseY[i] + 18, 7, 0, false);
                                    }
                                }
                            }
                            if (this.attackStep == 10) {
                                this.enemyAttacking[i] = false;
                                this.enemyPatrolling[i] = true;
                                this.attackStep = 0;
                            }
                        }
                    } else if (this.enemyDying2[i] != false) {
                        this.birdActive[i] = false;
                        this.enemyDying2[i] = false;
                    }
                    // On every 50th tick a type-1 enemy switches from patrol to attack, wherever
                    // it is. Patrol movement for that tick has already happened above. On other
                    // ticks it returns to patrol only while attackStep is 0, so an attack in
                    // progress is never cut short here.
                    if (this.tick % 50 == 0) {
                        this.enemyPatrolling[i] = false;
                        this.enemyAttacking[i] = true;
                    } else if (this.attackStep == 0) {
                        this.enemyPatrolling[i] = true;
                    }
                    // The contact box spans birdOffset to plus 48 horizontally and birdBaseY plus
                    // 10 to plus 29 vertically. The top 10 px of the enemy never count as contact.
                    if (this.playerX + this.playerWidth > this.birdOffset[i]
                            && this.playerX < this.birdOffset[i] + 48
                            && this.playerY + this.playerHeight > this.birdBaseY[i] + 10
                            && this.playerY < this.birdBaseY[i] + 29) {
                        // Contact only acts while contactState is 0, and this method never changes
                        // contactState. So as long as it stays 0, the push and the flags below
                        // repeat on every tick the boxes overlap.
                        if (this.contactState == 0) {
                            // The knockback depends on which side the player is on. From the left,
                            // the player is moved 8 px right with no wall check if controll_move
                            // is set. Otherwise the player is moved 10 px left, and that move is
                            // undone if it lands in a blocked column.
                            if (this.playerX < this.birdOffset[i]) {
                                if (this.controll_move != false) {
                                    this.playerX += 8;
                                } else {
                                    this.playerX -= 10;
                                    if (this.isColumnBlocked(this.playerX, this.playerY,
                                            this.playerHeight) != false) {
                                        this.playerX += 10;
                                    }
                                }
                            } else if (this.moving != false) {
                                this.playerX -= 8;
                            } else {
                                this.playerX += 10;
                                if (this.isRowBlocked(this.playerX, this.playerY,
                                        this.playerWidth, this.playerHeight) != false) {
                                    this.playerX -= 10;
                                }
                            }
                            // Any contact clears alive, swordReady and block and sets down_down
                            // and hitFlag. The defeat reward later sets down_down back to false.
                            this.alive = false;
                            this.swordReady = false;
                            this.block = false;
                            down_down = true;
                            this.hitFlag = true;
                        }
                    }
                    // The sword reach widens the player box by 18 px to the left and 26 px to the
                    // right. It also trims 12 px from the top and 20 px from the bottom. This box
                    // is tested against the enemy's full 48 by 29 box.
                    if (this.playerX + (this.playerWidth + 26) > this.birdOffset[i]
                            && this.playerX - 18 < this.birdOffset[i] + 48
                            && this.playerY + (this.playerHeight - 20) > this.birdBaseY[i]
                            && this.playerY + 12 < this.birdBaseY[i] + 29 && this.sword != false) {
                        // A sword hit counts only when the player faces the enemy: the player is
                        // left of it and facing right, or right of it and facing left. When the x
                        // values are equal neither holds, so there is no damage. barWidth drops by
                        // 1 on every tick of overlap and never goes below 0.
                        if ((this.playerX < this.birdOffset[i] && !this.facingLeft)
                                || (this.playerX > this.birdOffset[i] && this.facingLeft)) {
                            if (this.barWidth[i] > 0) {
                                this.barWidth[i]--;
                            }
                        }
                    }
                    // Defeat takes two calls. Here barWidth at 0 sets enemyDying2, and the slot is
                    // cleared by the dying branch on the next call. That same clearing call
                    // reaches this check again, so enemyDying2 is left true in the now inactive
                    // slot.
                    if (this.barWidth[i] <= 0) {
                        this.enemyPatrolling[i] = false;
                        this.enemyAttacking[i] = false;
                        this.enemyDying2[i] = true;
                    }
                    // This reward block runs only on the call that clears the slot, because later
                    // calls skip inactive slots. That makes the 3000 points and the addShot fire
                    // once per defeat.
                    if (this.birdActive[i] == false) {
                        this.down_down = false;
                        this.score += 3000;
                        addShot(1, this.birdOffset[i], this.birdBaseY[i]);
                        this.soundLoaded = true;
                    }
                    break;
                case 2:
                    this.birdBaseY[i] += this.enemyVelY[i];
                    // These are the same four probes as case 1, even though the boss box used
                    // below is 65 by 50. So the floor is sampled only across the first 48 px, at y
                    // plus 29.
                    if (this.tileMap.checkCollision(this.birdOffset[i] + 5, this.birdBaseY[i] + 29, 'D',
                            this.tileMap.attributes) == 1
                            || this.tileMap.checkCollision(this.birdOffset[i] + 18, this.birdBaseY[i] + 29, 'D',
                                    this.tileMap.attributes) == 1
                            || this.tileMap.checkCollision(this.birdOffset[i] + 36, this.birdBaseY[i] + 29, 'D',
                                    this.tileMap.attributes) == 1
                            || this.tileMap.checkCollision(this.birdOffset[i] + 48, this.birdBaseY[i] + 29, 'D',
                                    this.tileMap.attributes) == 1) {
                        this.birdBaseY[i] -= this.enemyVelY[i];
                    }
                    // In this phase the rise here offsets the fall applied at the top of the case.
                    // With enemyVelY 3 and birdBaseY 100 and no floor hit, the boss goes to 103
                    // and back to 100, so it hovers. On a floor hit the fall is undone first, so
                    // this rise leaves 97 and the boss climbs. It stops climbing once birdBaseY is
                    // 0 or less.
                    if (this.bossLeft[i] != false) {
                        if (this.birdBaseY[i] > 0) {
                            this.birdBaseY[i] -= this.enemyVelY[i];
                        }
                        // Facing left, a blocked 50 px column at birdOffset sets enemyReverse,
                        // which turns the boss right below. Facing right, a blocked 65 by 50 row
                        // sets enemyReverse false, which turns it left.
                        if (this.enemyFacingLeft[i] != false) {
                            this.birdOffset[i] -= this.enemySpeed[i];
                            if (this.isColumnBlocked(this.birdOffset[i], this.birdBaseY[i], 50) != false) {
                                this.enemyReverse[i] = true;
                            }
                            // A zero-size box at birdOffset and birdBaseY is tested here. If it is
                            // blocked, the lift from this tick is given back.
                            if (this.isRectBlocked(this.birdOffset[i], this.birdBaseY[i], 0, 0) != false) {
                                this.birdBaseY[i] += this.enemyVelY[i];
                            }
                        } else {
                            this.birdOffset[i] += this.enemySpeed[i];
                            if (this.isRowBlocked(this.birdOffset[i], this.birdBaseY[i], 65, 50)!= false) {
                                this.enemyReverse[i] = false;
                            }
                            if (this.isRectBlocked(this.birdOffset[i], this.birdBaseY[i], 0, 0) != false) {
                                this.birdBaseY[i] += this.enemyVelY[i];
                            }
                        }
                        // enemyReverse true means facing right. This mapping runs every tick of
                        // the phase, so enemyFacingLeft is always derived from enemyReverse here.
                        if (this.enemyReverse[i] != false) {
                            this.enemyFacingLeft[i] = false;
                        } else {
                            this.enemyFacingLeft[i] = true;
                        }
                    } else if (this.bossRight[i] != false) {
                        
                    } else if (this.bossDown[i] != false) {
                        // The dive keeps descending while birdBaseY is below screenHeight. Any
                        // tick whose 65 by 50 box ends up blocked has its descent undone.
                        if (this.birdBaseY[i] < this.screenHeight) {
                            this.birdBaseY[i] += this.enemyVelY[i];
                        }
                        if (this.enemyFacingLeft[i] != false) {
                            this.birdOffset[i] -= this.enemySpeed[i];
                            if (this.isColumnBlocked(this.birdOffset[i], this.birdBaseY[i], 50) != false) {
                                this.enemyReverse[i] = true;
                            }
                            if (this.isRectBlocked(this.birdOffset[i], this.birdBaseY[i], 65, 50) != false) {
                                this.birdBaseY[i] -= this.enemyVelY[i];
                            }
                        } else {
                            this.birdOffset[i] += this.enemySpeed[i];
                            if (this.isRowBlocked(this.birdOffset[i], this.birdBaseY[i], 65, 50)!= false) {
                                this.enemyReverse[i] = false;
                            }
                            if (this.isRectBlocked(this.birdOffset[i], this.birdBaseY[i], 65, 50)!= false) {
                                this.birdBaseY[i] -= this.enemyVelY[i];
                            }
                        }
                        if (this.enemyReverse[i] != false) {
                            this.enemyFacingLeft[i] = false;
                        } else {
                            this.enemyFacingLeft[i] = true;
                        }
                    } else if(this.enemyExiting[i] != false) {
                        this.birdActive[i] = false;
                        this.enemyExiting[i] = false;
                    }
                    // phaseTimer2 is a single field shared by every slot in cases 2 and 3. It
                    // advances once per boss per call, so two live bosses move through the
                    // 200-step cycle twice as fast and in lockstep. It is reset to 0 in the same
                    // call that reaches 200, so the window checks below only ever see values from
                    // 0 to 199.
                    if (this.phaseTimer2 < 200) {
                        this.phaseTimer2++;
                    }
                    if (this.phaseTimer2 == 200) {
                        this.phaseTimer2 = 0;
                    }
                    // Movement has already run in this call, so the phase flags chosen here only
                    // steer movement on the next call. The window from 31 to 59 is a dive. It
                    // fires seven shots at 34, 38, 42, 46, 50, 54 and 58, one every 4 steps.
                    if (this.phaseTimer2 > 30 && this.phaseTimer2 < 60) {
                        this.bossLeft[i] = false;
                        this.bossRight[i] = false;
                        this.bossDown[i] = true;
                        // Shot spawn x depends on facing: at birdOffset when facing left and at
                        // birdOffset plus 60 when facing right. Both use birdBaseY plus 18.
                        if (this.enemyFacingLeft[i] != false) {
                            if (this.phaseTimer2 == 34) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 38) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 42) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 46) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 50) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 54) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 58) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            }
                        } else {
                            if (this.phaseTimer2 == 34) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 38) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 42) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 46) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 50) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 54) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 58) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            }
                        }
                    } else if (this.phaseTimer2 > 80 && this.phaseTimer2 < 100) {
                        // The window from 81 to 99 acts only while birdOffset is above 0;
                        // otherwise the flags from before stay in place. It fires effect 3 at 84,
                        // 88, 92 and 96, and the last argument alternates true and false. These
                        // shots spawn on the side opposite the type-2 shots: at plus 60 when
                        // facing left and at minus 25 when facing right.
                        if (this.birdOffset[i] > 0) {
                            this.bossLeft[i] = false;
                            this.bossRight[i] = true;
                            this.bossDown[i] = false;
                            if (this.enemyFacingLeft[i] != false) {
                                if (this.phaseTimer2 == 84) {
                                    addEffect(3, this.birdOffset[i]
                                            + 60, this.birdBaseY[i], 2, 8, true);
                                } else if (this.phaseTimer2 == 88) {
                                    addEffect(3, this.birdOffset[i]
                                            + 60, this.birdBaseY[i], 2, 8, false);
                                } else if (this.phaseTimer2 == 92) {
                                    addEffect(3, this.birdOffset[i]
                                            + 60, this.birdBaseY[i], 2, 8, true);
                                } else if (this.phaseTimer2 == 96) {
                                    addEffect(3, this.birdOffset[i]
                                            + 60, this.birdBaseY[i], 2, 8, false);
                                }
                            } else {
                                if (this.phaseTimer2 == 84) {
                                    addEffect(3, this.birdOffset[i]
                                            - 25, this.birdBaseY[i], 2, 8, true);
                                } else if (this.phaseTimer2 == 88) {
                                    addEffect(3, this.birdOffset[i]
                                            - 25, this.birdBaseY[i], 2, 8, false);
                                } else if (this.phaseTimer2 == 92) {
                                    addEffect(3, this.birdOffset[i]
                                            - 25, this.birdBaseY[i], 2, 8, true);
                                } else if (this.phaseTimer2 == 96) {
                                    addEffect(3, this.birdOffset[i]
                                            - 25, this.birdBaseY[i], 2, 8, false);
                                }
                            }
                        }
                    } else if (this.phaseTimer2 > 130 && this.phaseTimer2 < 160) {
                        // The dive window from 131 to 159 fires at 134 and every 4 steps up to
                        // 158.
                        this.bossLeft[i] = false;
                        this.bossRight[i] = false;
                        this.bossDown[i] = true;
                        if (this.enemyFacingLeft[i] != false) {
                            if (this.phaseTimer2 == 134) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 138) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 142) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 146) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 150) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 154) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 158) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            }
                        } else {
                            if (this.phaseTimer2 == 134) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 138) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 142) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 146) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 150) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 154) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 158) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            }
                        }
                    } else if (this.phaseTimer2 > 170 && this.phaseTimer2 < 200) {
                        // The dive window from 171 to 199 fires at 174 and every 4 steps up to
                        // 198. It ends when the counter wraps to 0.
                        this.bossLeft[i] = false;
                        this.bossRight[i] = false;
                        this.bossDown[i] = true;
                        if (this.enemyFacingLeft[i] != false) {
                            if (this.phaseTimer2 == 174) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 178) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 182) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 186) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 190) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 194) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 198) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            }
                        } else {
                            if (this.phaseTimer2 == 174) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 178) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 182) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 186) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 190) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 194) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 198) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            }
                        }
                    } else {
                        // This is the default phase for the gaps between windows: 0 to 30, 60 to
                        // 80, 100 to 130 and 160 to 170. It also covers 81 to 99 when the window
                        // below leaves the flags alone. Only bossLeft is set here, so a bossDown
                        // or bossRight left over from the previous window stays true. The movement
                        // chain tests bossLeft first, so left movement wins until the next window
                        // clears bossLeft.
                        this.bossLeft[i] = true;
                    }
                    // The boss may travel 40 px past either screen edge before it is turned back.
                    // With screenWidth 240, it turns right below minus 40 and turns left beyond
                    // 280. The vertical check is reached only inside those margins. With
                    // screenHeight 320, a birdBaseY above 260 is pushed up by enemyVelY.
                    if (this.birdOffset[i] < -40) {
                        this.enemyReverse[i] = true;
                    } else {
                        if (this.birdOffset[i] > this.screenWidth + 40) {
                            this.enemyReverse[i] = false;
                        } else {
                            if (this.birdBaseY[i] + 40 > this.screenHeight - 20) {
                                this.birdBaseY[i] -= this.enemyVelY[i];
                            }
                        }
                    }
                    // The boss contact box covers birdOffset plus 5 to plus 60 and birdBaseY plus
                    // 5 to plus 45. The knockback is the same as in case 1.
                    if (this.playerX + this.playerWidth > this.birdOffset[i] + 5
                            && this.playerX < this.birdOffset[i] + 60
                            && this.playerY + this.playerHeight > this.birdBaseY[i] + 5
                            && this.playerY < this.birdBaseY[i] + 45) {
                        if (this.contactState == 0) {
                            if (this.playerX < this.birdOffset[i]) {
                                if (this.controll_move != false) {
                                    this.playerX += 8;
                                } else {
                                    this.playerX -= 10;
                                    if (this.isColumnBlocked(this.playerX, this.playerY,
                                            this.playerHeight) != false) {
                                        this.playerX += 10;
                                    }
                                }
                            } else {
                                if (this.moving != false) {
                                    this.playerX -= 8;
                                } else {
                                    this.playerX += 10;
                                    if (this.isRowBlocked(this.playerX, this.playerY,
                                            this.playerWidth, this.playerHeight) != false) {
                                        this.playerX -= 10;
                                    }
                                }
                            }
                            this.alive = false;
                            this.swordReady = false;
                            this.block = false;
                            down_down = true;
                            this.hitFlag = true;
                        }
                    }
                    // The boss sword box covers birdOffset to plus 65 and birdBaseY to plus 40.
                    // Each counted hit also shoves the boss away from the player by enemySpeed
                    // plus 4. With enemySpeed 2 that is 6 px, and the shove is undone if the new
                    // spot is blocked.
                    if (this.playerX + (this.playerWidth + 26) > this.birdOffset[i]
                            && this.playerX - 18 < this.birdOffset[i] + 65
                            && this.playerY + (this.playerHeight - 20) > this.birdBaseY[i]
                            && this.playerY + 12 < this.birdBaseY[i] + 40) {
                        if (this.sword != false) {
                            if ((this.playerX < this.birdOffset[i]&& !this.facingLeft) || (this.playerX > this.birdOffset[i] && this.facingLeft)) {
                                if (this.barWidth[i] > 0) {
                                    this.barWidth[i]--;
                                }
                                if (this.playerX < this.birdOffset[i]) {
                                    this.birdOffset[i] += this.enemySpeed[i] + 4;
                                    if (this.isRowBlocked(this.birdOffset[i] + 5,
                                            this.birdBaseY[i], 65, 50) != false) {
                                        this.birdOffset[i] -= this.enemySpeed[i] + 4;
                                    }
                                } else {
                                    this.birdOffset[i] -= this.enemySpeed[i] + 4;
                                    if (this.isColumnBlocked(this.birdOffset[i] - 5,
                                            this.birdBaseY[i], 50) != false) {
                                        this.birdOffset[i] += this.enemySpeed[i] + 4;
                                    }
                                }
                            }
                        }
                    }
                    // All three movement flags are cleared, so that the exiting branch is reached
                    // on the next call.
                    if (this.barWidth[i] <= 0) {
                        this.bossLeft[i] = false;
                        this.bossRight[i] = false;
                        this.bossDown[i] = false;
                        this.enemyExiting[i] = true;
                    }
                    // This is the reward for a cleared boss slot. It pays 4000 points, once, for
                    // the same reason as in case 1.
                    if (this.birdActive[i] == false) {
                        this.down_down = false;
                        this.score += 4000;
                        addShot(1, this.birdOffset[i], this.birdBaseY[i]);
                        this.soundLoaded = true;
                    }
                    break;
                // This case repeats case 2 step for step, including the 4000 reward. A change to
                // either case needs a matching change in the other.
                case 3:
                    System.out.println("aaaaaaaaaaaaaa" + this.barWidth[i]);    
                    this.birdBaseY[i] += this.enemyVelY[i];
                    if (this.tileMap.checkCollision(this.birdOffset[i] + 5, this.birdBaseY[i] + 29, 'D',
                            this.tileMap.attributes) == 1
                            || this.tileMap.checkCollision(this.birdOffset[i] + 18, this.birdBaseY[i] + 29, 'D',
                                    this.tileMap.attributes) == 1
                            || this.tileMap.checkCollision(this.birdOffset[i] + 36, this.birdBaseY[i] + 29, 'D',
                                    this.tileMap.attributes) == 1
                            || this.tileMap.checkCollision(this.birdOffset[i] + 48, this.birdBaseY[i] + 29, 'D',
                                    this.tileMap.attributes) == 1) {
                        this.birdBaseY[i] -= this.enemyVelY[i];
                    }
                    // This is the same hover or climb rule as case 2. It nets zero change in free
                    // air and a rise of enemyVelY after a floor hit.
                    if (this.bossLeft[i] != false) {
                        if (this.birdBaseY[i] > 0) {
                            this.birdBaseY[i] -= this.enemyVelY[i];
                        }
                        if (this.enemyFacingLeft[i] != false) {
                            this.birdOffset[i] -= this.enemySpeed[i];
                            if (this.isColumnBlocked(this.birdOffset[i], this.birdBaseY[i], 50) != false) {
                                this.enemyReverse[i] = true;
                            }
                            if (this.isRectBlocked(this.birdOffset[i], this.birdBaseY[i], 0, 0) != false) {
                                this.birdBaseY[i] += this.enemyVelY[i];
                            }
                        } else {
                            this.birdOffset[i] += this.enemySpeed[i];
                            if (this.isRowBlocked(this.birdOffset[i], this.birdBaseY[i], 65, 50)!= false) {
                                this.enemyReverse[i] = false;
                            }
                            if (this.isRectBlocked(this.birdOffset[i], this.birdBaseY[i], 0, 0) != false) {
                                this.birdBaseY[i] += this.enemyVelY[i];
                            }
                        }
                        if (this.enemyReverse[i] != false) {
                            this.enemyFacingLeft[i] = false;
                        } else {
                            this.enemyFacingLeft[i] = true;
                        }
                    } else if (this.bossRight[i] != false) {
                        
                    } else if (this.bossDown[i] != false) {
                        if (this.birdBaseY[i] < this.screenHeight) {
                            this.birdBaseY[i] += this.enemyVelY[i];
                        }
                        if (this.enemyFacingLeft[i] != false) {
                            this.birdOffset[i] -= this.enemySpeed[i];
                            if (this.isColumnBlocked(this.birdOffset[i], this.birdBaseY[i], 50) != false) {
                                this.enemyReverse[i] = true;
                            }
                            if (this.isRectBlocked(this.birdOffset[i], this.birdBaseY[i], 65, 50) != false) {
                                this.birdBaseY[i] -= this.enemyVelY[i];
                            }
                        } else {
                            this.birdOffset[i] += this.enemySpeed[i];
                            if (this.isRowBlocked(this.birdOffset[i], this.birdBaseY[i], 65, 50)!= false) {
                                this.enemyReverse[i] = false;
                            }
                            if (this.isRectBlocked(this.birdOffset[i], this.birdBaseY[i], 65, 50)!= false) {
                                this.birdBaseY[i] -= this.enemyVelY[i];
                            }
                        }
                        if (this.enemyReverse[i] != false) {
                            this.enemyFacingLeft[i] = false;
                        } else {
                            this.enemyFacingLeft[i] = true;
                        }
                    } else if(this.enemyExiting[i] != false) {
                        this.birdActive[i] = false;
                        this.enemyExiting[i] = false;
                    }
                    // This advances the same phaseTimer2 as case 2, so a type-2 and a type-3 boss
                    // alive together both push the shared cycle forward.
                    if (this.phaseTimer2 < 200) {
                        this.phaseTimer2++;
                    }
                    if (this.phaseTimer2 == 200) {
                        this.phaseTimer2 = 0;
                    }
                    // These windows are identical to case 2: dives at 31 to 59, 131 to 159 and 171
                    // to 199, and effect 3 at 81 to 99.
                    if (this.phaseTimer2 > 30 && this.phaseTimer2 < 60) {
                        this.bossLeft[i] = false;
                        this.bossRight[i] = false;
                        this.bossDown[i] = true;
                        if (this.enemyFacingLeft[i] != false) {
                            if (this.phaseTimer2 == 34) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 38) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 42) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 46) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 50) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 54) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 58) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            }
                        } else {
                            if (this.phaseTimer2 == 34) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 38) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 42) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 46) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 50) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 54) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 58) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            }
                        }
                    } else if (this.phaseTimer2 > 80 && this.phaseTimer2 < 100) {
                        if (this.birdOffset[i] > 0) {
                            this.bossLeft[i] = false;
                            this.bossRight[i] = true;
                            this.bossDown[i] = false;
                            if (this.enemyFacingLeft[i] != false) {
                                if (this.phaseTimer2 == 84) {
                                    addEffect(3, this.birdOffset[i]
                                            + 60, this.birdBaseY[i], 2, 8, true);
                                } else if (this.phaseTimer2 == 88) {
                                    addEffect(3, this.birdOffset[i]
                                            + 60, this.birdBaseY[i], 2, 8, false);
                                } else if (this.phaseTimer2 == 92) {
                                    addEffect(3, this.birdOffset[i]
                                            + 60, this.birdBaseY[i], 2, 8, true);
                                } else if (this.phaseTimer2 == 96) {
                                    addEffect(3, this.birdOffset[i]
                                            + 60, this.birdBaseY[i], 2, 8, false);
                                }
                            } else {
                                if (this.phaseTimer2 == 84) {
                                    addEffect(3, this.birdOffset[i]
                                            - 25, this.birdBaseY[i], 2, 8, true);
                                } else if (this.phaseTimer2 == 88) {
                                    addEffect(3, this.birdOffset[i]
                                            - 25, this.birdBaseY[i], 2, 8, false);
                                } else if (this.phaseTimer2 == 92) {
                                    addEffect(3, this.birdOffset[i]
                                            - 25, this.birdBaseY[i], 2, 8, true);
                                } else if (this.phaseTimer2 == 96) {
                                    addEffect(3, this.birdOffset[i]
                                            - 25, this.birdBaseY[i], 2, 8, false);
                                }
                            }
                        }
                    } else if (this.phaseTimer2 > 130 && this.phaseTimer2 < 160) {
                        this.bossLeft[i] = false;
                        this.bossRight[i] = false;
                        this.bossDown[i] = true;
                        if (this.enemyFacingLeft[i] != false) {
                            if (this.phaseTimer2 == 134) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 138) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 142) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 146) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 150) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 154) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 158) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            }
                        } else {
                            if (this.phaseTimer2 == 134) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 138) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 142) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 146) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 150) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 154) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 158) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            }
                        }
                    } else if (this.phaseTimer2 > 170 && this.phaseTimer2 < 200) {
                        this.bossLeft[i] = false;
                        this.bossRight[i] = false;
                        this.bossDown[i] = true;
                        if (this.enemyFacingLeft[i] != false) {
                            if (this.phaseTimer2 == 174) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 178) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 182) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 186) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 190) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 194) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 198) {
                                addEffect(2, this.birdOffset[i],
                                        this.birdBaseY[i] + 18, 7, 0, true);
                            }
                        } else {
                            if (this.phaseTimer2 == 174) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 178) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 182) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 186) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 190) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 194) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 198) {
                                addEffect(2, this.birdOffset[i]
                                        + 60, this.birdBaseY[i] + 18, 7, 0, false);
                            }
                        }
                    } else {
                        this.bossLeft[i] = true;
                    }
                    // These are the same 40 px side margins and bottom push as case 2.
                    if (this.birdOffset[i] < -40) {
                        this.enemyReverse[i] = true;
                    } else {
                        if (this.birdOffset[i] > this.screenWidth + 40) {
                            this.enemyReverse[i] = false;
                        } else {
                            if (this.birdBaseY[i] + 40 > this.screenHeight - 20) {
                                this.birdBaseY[i] -= this.enemyVelY[i];
                            }
                        }
                    }
                    if (this.playerX + this.playerWidth > this.birdOffset[i] + 5
                            && this.playerX < this.birdOffset[i] + 60
                            && this.playerY + this.playerHeight > this.birdBaseY[i] + 5
                            && this.playerY < this.birdBaseY[i] + 45) {
                        if (this.contactState == 0) {
                            if (this.playerX < this.birdOffset[i]) {
                                if (this.controll_move != false) {
                                    this.playerX += 8;
                                } else {
                                    this.playerX -= 10;
                                    if (this.isColumnBlocked(this.playerX, this.playerY,
                                            this.playerHeight) != false) {
                                        this.playerX += 10;
                                    }
                                }
                            } else {
                                if (this.moving != false) {
                                    this.playerX -= 8;
                                } else {
                                    this.playerX += 10;
                                    if (this.isRowBlocked(this.playerX, this.playerY,
                                            this.playerWidth, this.playerHeight) != false) {
                                        this.playerX -= 10;
                                    }
                                }
                            }
                            this.alive = false;
                            this.swordReady = false;
                            this.block = false;
                            down_down = true;
                            this.hitFlag = true;
                        }
                    }
                    // The sword box and the enemySpeed plus 4 shove match case 2.
                    if (this.playerX + (this.playerWidth + 26) > this.birdOffset[i]
                            && this.playerX - 18 < this.birdOffset[i] + 65
                            && this.playerY + (this.playerHeight - 20) > this.birdBaseY[i]
                            && this.playerY + 12 < this.birdBaseY[i] + 40) {
                        if (this.sword != false) {
                            if ((this.playerX < this.birdOffset[i]&& !this.facingLeft) || (this.playerX > this.birdOffset[i] && this.facingLeft)) {
                                if (this.barWidth[i] > 0) {
                                    this.barWidth[i]--;
                                }
                                if (this.playerX < this.birdOffset[i]) {
                                    this.birdOffset[i] += this.enemySpeed[i] + 4;
                                    if (this.isRowBlocked(this.birdOffset[i] + 5,
                                            this.birdBaseY[i], 65, 50) != false) {
                                        this.birdOffset[i] -= this.enemySpeed[i] + 4;
                                    }
                                } else {
                                    this.birdOffset[i] -= this.enemySpeed[i] + 4;
                                    if (this.isColumnBlocked(this.birdOffset[i] - 5,this.birdBaseY[i], 50) != false) {
                                        this.birdOffset[i] += this.enemySpeed[i] + 4;
                                    }
                                }
                            }
                        }
                    }
                    // As in case 2, the slot is cleared on the next call through the exiting
                    // branch.
                    if (this.barWidth[i] <= 0) {
                        this.bossLeft[i] = false;
                        this.bossRight[i] = false;
                        this.bossDown[i] = false;
                        this.enemyExiting[i] = true;
                    }
                    if (this.birdActive[i] == false) {
                        this.down_down = false;
                        this.score += 4000;
                        addShot(1, this.birdOffset[i], this.birdBaseY[i]);
                        this.soundLoaded = true;
                    }
                    break;
                }
            }
        }
    }

}
