import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {
    private static GameCanvas instance;
    private int frameCounter = 0;
    private int state;
    private int phase;
    private boolean running;
    private int phaseTimer;
    private boolean soundLoaded;
    private Image backgroundImage2;
    private int introFrame;
    private boolean isRunning;
    private boolean backKeyPressed;
    private boolean aboutActive;
    private boolean downPressed;
    private boolean brakeActive;
    private boolean blocked;
    private boolean attacking;
    public int num;
    public static final byte[] levelCodes = {1, 6, 2, 5, 20, 22, 21};
    public static boolean debug;
    private Image backImage;
    public static boolean fastMode;
    private boolean animating;
    private int progressWidth = 0;
    private int offsetX = 15;
    public int fadeOutTimer = 0;
    public int bombCount = 0;
    public int bombCount2 = 0;
    public int exitTimer = 0;
    private int[] menuX = new int[3];
    private int[] menuSpeed = new int[3];
    private int cursorIndex = 0;
    private boolean fireHeld;
    private boolean downRequested;
    private int helpPage;
    private boolean helpFlash;
    private boolean helpArrival;
    private Image backgroundImage;
    private int[] buttonX = new int[4];
    private int[] optionSpeed = new int[4];
    private int activeSlide = 0;
    private TileMap tileMap;
    private int[] leftLimits = {-1400, -200, -1400};
    private int[] dropLimits1 = {-220, -1360, -248};
    private int playerAnimTimer = 0;
    private Image bloodImage;
    private int screenWidth;
    private int screenHeight;
    private int stage = 1;
    private int fireRate = 1;
    private int bloodWidth = 43;
    private int endTimer = 0;
    private int score = 0;
    private int playerX = 0;
    public int playerY = 0;
    private int playerWidth;
    private int playerHeight;
    private boolean facingLeft;
    private boolean alive;
    private boolean jumping;
    private boolean airbornePlayer;
    private boolean AttActive;
    private boolean dead;
    private boolean gameOver2;
    private int bonusScore = 0;
    private boolean hitFlag;
    private int contactState = 0;
    private boolean[] bulletActive = new boolean[10];
    private boolean[] enemyActive = new boolean[30];
    private int[] enemyCooldown = new int[30];
    private boolean[] bulletActive2 = new boolean[30];
    private boolean[] birdActive = new boolean[10];
    private int[] barWidth = new int[10];
    private Image[] boss0BulletImages = new Image[2];
    private Image[] backSprites = new Image[2];
    private Image[] boss1BulletImages = new Image[2];
    private Image[] boss1BulletMaskImages = new Image[2];
    private Image bannerImage;
    /**
     * One effect per index i across the parallel arrays cloudActive through cloudSize: cloudOffset
     * is x and cloudBaseY is y. All of them must keep the same length of 30 as the loops.
     */
    private boolean[] cloudActive = new boolean[30];
    private int[] effectType = new int[30];
    private int[] cloudOffset = new int[30];
    private int[] cloudBaseY = new int[30];
    private int[] effectSpeed = new int[30];
    private int[] effectFall = new int[30];
    private boolean[] effectFlag = new boolean[30];
    private int spikeFrame;
    private boolean[] cloudAlive = new boolean[30];
    private boolean[] cloudVisible = new boolean[30];
    private int[] cloudSpeed = new int[30];
    private int[] cloudSize = new int[30];

    /**
     * Takes the first free slot of the 30. When all are busy the effect is dropped without notice.
     * cloudAlive, cloudVisible, cloudSpeed and cloudSize are not set here, so a reused slot keeps
     * the values its previous effect left.
     */
    private void addEffect(int type, int x, int y, int speed, int fall, boolean flag) {
        for (int i = 0; i < 30; i++) {
            if (!cloudActive[i]) {
                cloudActive[i] = true;
                effectType[i] = type;
                cloudOffset[i] = x;
                cloudBaseY[i] = y;
                effectSpeed[i] = speed;
                effectFall[i] = fall;
                effectFlag[i] = flag;
                break;
            }
        }
    }

    /**
     * Each image is clipped to one frame so that only the wanted part of a sprite strip is drawn.
     * Type 3 has three looks: a static image while alive, then a three-frame strip picked by the
     * flag.
     */
    private void drawEffects(Graphics g) {
        for (int i = 0; i < 30; i++) {
            if (cloudActive[i]) {

                switch (effectType[i]) {
                    case 1:

                        // A true flag means the effect moves left (see updateSprites). Its two
                        // pieces are drawn from boss0BulletImages, with the second 22 px to the
                        // right. When the flag is false, backSprites are drawn with the second
                        // piece 22 px to the left.
                        if (effectFlag[i]) {
                            g.setClip(cloudOffset[i], cloudBaseY[i], boss0BulletImages[0].getWidth(), boss0BulletImages[0].getHeight());
                            g.drawImage(boss0BulletImages[0], cloudOffset[i], cloudBaseY[i], Graphics.TOP | Graphics.LEFT);

                            g.setClip(cloudOffset[i] + 22, cloudBaseY[i], boss0BulletImages[1].getWidth(), boss0BulletImages[1].getHeight());
                            g.drawImage(boss0BulletImages[1], cloudOffset[i] + 22, cloudBaseY[i], Graphics.TOP | Graphics.LEFT);

                        } else {

                            g.setClip(cloudOffset[i], cloudBaseY[i], boss0BulletImages[0].getWidth(), boss0BulletImages[0].getHeight());
                            g.drawImage(backSprites[0], cloudOffset[i], cloudBaseY[i], Graphics.TOP | Graphics.LEFT);

                            g.setClip(cloudOffset[i] - 22, cloudBaseY[i], boss0BulletImages[1].getWidth(), boss0BulletImages[1].getHeight());
                            g.drawImage(backSprites[1], cloudOffset[i] - 22, cloudBaseY[i], Graphics.TOP | Graphics.LEFT);

                        }
                        break;

                    case 2:
                        // The clip is one quarter of the strip width, so only one frame shows. The
                        // strip is shifted left by frame times the quarter width; for a 64 px
                        // strip, frame 2 is drawn at x - 32.
                        g.setClip(cloudOffset[i], cloudBaseY[i], bannerImage.getWidth() / 4, bannerImage.getHeight());
                        // spikeFrame is incremented before the test, so it runs 1, 2, 3, 4 and
                        // shows frames 0, 1, 2, 3 before resetting. It is one counter for all
                        // type-2 slots and steps once per slot drawn, so with several active the
                        // animation runs faster.
                        spikeFrame++;
                        if (spikeFrame < 2) {
                            g.drawImage(bannerImage, cloudOffset[i] - (bannerImage.getWidth() / 4) * 0, cloudBaseY[i], Graphics.TOP | Graphics.LEFT);
                        } else if (spikeFrame < 3) {
                            g.drawImage(bannerImage, cloudOffset[i] - (bannerImage.getWidth() / 4) * 1, cloudBaseY[i], Graphics.TOP | Graphics.LEFT);

                        } else if (spikeFrame < 4) {
                            g.drawImage(bannerImage, cloudOffset[i] - (bannerImage.getWidth() / 4) * 2, cloudBaseY[i], Graphics.TOP | Graphics.LEFT);


                        } else {
                            g.drawImage(bannerImage, cloudOffset[i] - (bannerImage.getWidth() / 4) * 3, cloudBaseY[i], Graphics.TOP | Graphics.LEFT);
                            spikeFrame = 0;
                        }

                        break;

                    case 3:
                        if (cloudAlive[i]) {
                            g.setClip(cloudOffset[i], cloudBaseY[i], boss1BulletImages[0].getWidth(), boss1BulletImages[0].getHeight());
                            g.drawImage(boss1BulletImages[0], cloudOffset[i], cloudBaseY[i], Graphics.TOP | Graphics.LEFT);

                        } else if (cloudVisible[i]) {
                            g.setClip(cloudOffset[i], cloudBaseY[i], boss1BulletImages[1].getWidth() / 3, boss1BulletImages[1].getHeight());
                            if (effectFlag[i]) {
                                // cloudSpeed is a per-slot frame counter here, not a speed. Count
                                // 1 shows frame 0, counts 2 and 3 show frame 1, and count 4 shows
                                // frame 2 and resets. That gives 1, 2 and 1 draws per frame.
                                cloudSpeed[i]++;

                                if (cloudSpeed[i] < 2) {
                                    g.drawImage(boss1BulletImages[1], cloudOffset[i] - (boss1BulletImages[1].getWidth() / 3) * 0, cloudBaseY[i], Graphics.TOP | Graphics.LEFT);

                                } else if (cloudSpeed[i] < 4) {
                                    g.drawImage(boss1BulletImages[1], cloudOffset[i] - (boss1BulletImages[1].getWidth() / 3) * 1, cloudBaseY[i], Graphics.TOP | Graphics.LEFT);
                                } else {
                                    g.drawImage(boss1BulletImages[1], cloudOffset[i] - (boss1BulletImages[1].getWidth() / 3) * 2, cloudBaseY[i], Graphics.TOP | Graphics.LEFT);
                                    cloudSpeed[i] = 0;
                                }

                            } else {

                                // cloudSize is likewise a frame counter here. The mask strip plays
                                // in reverse order, frames 2, 1, 0, with the same 1, 2, 1 timing.
                                cloudSize[i]++;
                                if (cloudSize[i] < 2) {
                                    g.drawImage(boss1BulletMaskImages[1], cloudOffset[i] - (boss1BulletMaskImages[1].getWidth() / 3) * 2, cloudBaseY[i], Graphics.TOP | Graphics.LEFT);

                                } else if (cloudSize[i] < 4) {
                                    g.drawImage(boss1BulletMaskImages[1], cloudOffset[i] - (boss1BulletMaskImages[1].getWidth() / 3) * 1, cloudBaseY[i], Graphics.TOP | Graphics.LEFT);
                                } else {
                                    g.drawImage(boss1BulletMaskImages[1], cloudOffset[i] - (boss1BulletMaskImages[1].getWidth() / 3) * 0, cloudBaseY[i], Graphics.TOP | Graphics.LEFT);
                                    cloudSize[i] = 0;
                                }

                            }

                        }
                        break;
                }

            }

        }

    }

    private void updateSprites() {
        for (int i = 0; i < 30; i++) {
            if (cloudActive[i]) {
                switch (effectType[i]) {
                    case 1:
                        if (effectFlag[i]) {
                            cloudOffset[i] -= effectSpeed[i];
                        } else {
                            cloudOffset[i] += effectSpeed[i];
                        }

                        // Culled with a 35 px margin, so the two-piece sprite leaves the screen
                        // completely before its slot is freed.
                        if (cloudOffset[i] + 35 < 0 || cloudOffset[i] - 35 > screenWidth) {
                            cloudActive[i] = false;

                        }
                        // The hit box is narrow: x + 4 to x + 10 and 7 px high. The player's top 8
                        // px are excluded from the test.
                        if (playerX + playerWidth > cloudOffset[i] + 4 && playerX < cloudOffset[i] + 10
                                && playerY + playerHeight > cloudBaseY[i] && playerY + 8 < cloudBaseY[i] + 7) {
                            cloudActive[i] = false;

                            if (playerX <= cloudBaseY[i]) {
                                // Knock-back of 8 px, undone if the new position is blocked, so a
                                // hit never pushes the player into a wall.
                                playerX -= 8;
                                if (isColumnBlocked(playerX, playerY, playerHeight)) {
                                    playerX += 8;
                                }
                            } else {
                                playerX += 8;
                                if (isRowBlocked(playerX, playerY, playerWidth, playerHeight)) {
                                    playerX -= 8;
                                }
                            }

                            // Damage state is applied only while contactState is 0.
                            // updateLevelState resets it to 0 during the stage-end countdown.
                            if (contactState == 0) {
                                alive = false;
                                airbornePlayer = false;
                                AttActive = true;
                                hitFlag = true;

                            }

                        } else {

                            AttActive = false;

                        }
                        
                        if(cloudActive[i] == false){
                        
                        AttActive = false;
                        }
                        break;

                    case 2:

                        if (effectFlag[i]) {
                            cloudOffset[i] -= effectSpeed[i];
                        } else {
                            cloudOffset[i] += effectSpeed[i];
                        }

                        if (cloudOffset[i] + 8 < 0 || cloudOffset[i] > screenWidth) {
                            cloudActive[i] = false;
                        }
                        if (playerX + playerWidth > cloudOffset[i] && playerX < cloudOffset[i] + 8
                                && playerY + playerHeight > cloudBaseY[i] && playerY + 8 < cloudBaseY[i] + 8
                                && cloudOffset[i] < screenWidth) {
                            cloudActive[i] = false;

                            if (playerX <= cloudBaseY[i]) {
                                playerX -= 8;
                                if (isColumnBlocked(playerX, playerY, playerHeight)) {
                                    playerX += 8;
                                }
                            } else {
                                playerX += 8;
                                if (isRowBlocked(playerX, playerY, playerWidth, playerHeight)) {
                                    playerX -= 8;
                                }
                            }

                            if (contactState == 0) {
                                alive = false;
                                airbornePlayer = false;
                                AttActive = true;
                                hitFlag = true;
                            }

                        } else {
                            AttActive = false;
                        }
                        
                        if(cloudActive[i] == false){
                        
                        AttActive = false;
                        }
                        break;


                    case 3:

                        if (cloudOffset[i] + 32 < 0 || cloudOffset[i] > screenWidth || cloudBaseY[i] > screenHeight - 20) {
                            cloudActive[i] = false;
                        }

                        // dropLimits1 is indexed by stage - 1, so stage must be 1..3 here. The
                        // effect falls only while its y is below the stage limit minus 16.
                        if (cloudBaseY[i] > dropLimits1[stage - 1] - 16) {
                            cloudBaseY[i] += effectFall[i];
                        }

                        // Probes four points along the bottom edge (y + 14) for 'D' tiles. A hit
                        // undoes this frame's fall, so the effect rests on the ground instead of
                        // sinking into it.
                        if (tileMap.checkCollision(cloudOffset[i] + 2, cloudBaseY[i] + 14, 'D', tileMap.attributes) == 1
                                || tileMap.checkCollision(cloudOffset[i] + 10, cloudBaseY[i] + 14, 'D', tileMap.attributes) == 1
                                || tileMap.checkCollision(cloudOffset[i] + 20, cloudBaseY[i] + 14, 'D', tileMap.attributes) == 1
                                || tileMap.checkCollision(cloudOffset[i] + 28, cloudBaseY[i] + 14, 'D', tileMap.attributes) == 1) {
                            cloudBaseY[i] -= effectFall[i];
                        }

                        // When an effect leaves the alive state, the first frame only marks it
                        // visible. Horizontal movement starts on the following frame.
                        if (!cloudAlive[i]) {
                            if (cloudVisible[i]) {
                                if (effectFlag[i]) 
                                {
                                    cloudOffset[i] -= effectSpeed[i];
                                } 
                                else 
                                {
                                    cloudOffset[i] += effectSpeed[i];
                                }
                            } else {

                                cloudVisible[i] = true;

                            }
                        }

                        // Touching a blocked tile anywhere in its 32x16 box forces the effect out
                        // of the alive state.
                        if (isRectBlocked(cloudOffset[i], cloudBaseY[i], 32, 16)) {

                            cloudAlive[i] = false;
                            cloudVisible[i] = true;
                        }

                        if (playerX + playerWidth > cloudOffset[i] && playerX < cloudOffset[i] + 16
                                && playerY + playerHeight > cloudBaseY[i] && playerY + 8 < cloudBaseY[i] + 16) {
                            cloudActive[i] = false;

                            if (playerX <= cloudBaseY[i]) {
                                playerX -= 8;
                                if (isColumnBlocked(playerX, playerY, playerHeight)) {
                                    playerX += 8;
                                }
                            } else {
                                playerX += 8;
                                if (isRowBlocked(playerX, playerY, playerWidth, playerHeight)) {
                                    playerX -= 8;
                                }
                            }

                            if (contactState == 0) {
                                alive = false;
                                airbornePlayer = false;
                                AttActive = true;
                                hitFlag = true;

                            }

                        } else {

                            AttActive = false;

                        }
                        
                        if(cloudActive[i] == false){
                        
                        AttActive = false;
                        }


                        // an attack facing the effect destroys it and pushes it away
                        if (playerX + (playerWidth + 20) > cloudOffset[i] && playerX - 15 < cloudOffset[i] + 32
                                && playerY + (playerHeight - 20) > cloudBaseY[i] && playerY + 12 < cloudBaseY[i] + 16) {
                            if (attacking) {
                                // The effect is destroyed only if the player faces it: player left
                                // of it while facing right, or right of it while facing left.
                                if ((playerX < cloudOffset[i] && !facingLeft) || (playerX > cloudOffset[i] && facingLeft)) {
                                    cloudActive[i] = false;
                                    score += 100;
                                    addShot(1, cloudOffset[i], cloudBaseY[i]);
                                    if (playerX < cloudOffset[i]) {
                                      
                                        // The push is effectSpeed + 4 px. It is reverted if the
                                        // box, probed 5 px further on, would be blocked.
                                        cloudOffset[i] += effectSpeed[i] + 4;
                                        if (isRowBlocked(cloudOffset[i] + 5, cloudBaseY[i], 32, 16)) {
                                            cloudOffset[i] -= effectSpeed[i] + 4;
                                        }
                                    } else {
                                      
                                        cloudOffset[i] -= effectSpeed[i] + 4;
                                        if (isColumnBlocked(cloudOffset[i] - 5, cloudBaseY[i], 16)) {
                                            cloudOffset[i] += effectSpeed[i] + 4;
                                        }
                                    }
                                }
                            }
                        }


                        break;
                }
            }
        }

    }

    private void drawHealthBars(Graphics g) {
        for (int i = 0; i < 10; i++) {
            if (birdActive[i]) {
                switch (fireRate) {
                    case 1:
                        g.setClip(0, screenHeight - 25, screenWidth, screenHeight);
                        g.setColor(255, 255, 0);
                        // The frame covers x 35..136. The fill starts at x 36 and is 8 px high
                        // inside the 9 px frame, so barWidth from 0 to 100 stays inside it.
                        // fireRate 1 puts the bar 10 px above the bottom; 2 and 3 put it 16 px
                        // above. Any other value draws nothing.
                        g.drawRect(35, screenHeight - 10, 101, 9);
                        g.setColor(255, 0, 0);
                        g.fillRect(36, screenHeight - 9, barWidth[i], 8);
                        break;
                    case 2:
                        g.setClip(0, screenHeight - 25, screenWidth, screenHeight);
                        g.setColor(255, 255, 0);
                        g.drawRect(35, screenHeight - 16, 101, 9);
                        g.setColor(255, 0, 0);
                        g.fillRect(36, screenHeight - 15, barWidth[i], 8);
                        break;
                    case 3:
                        g.setClip(0, screenHeight - 25, screenWidth, screenHeight);
                        g.setColor(255, 255, 0);
                        g.drawRect(35, screenHeight - 16, 101, 9);
                        g.setColor(255, 0, 0);
                        g.fillRect(36, screenHeight - 15, barWidth[i], 8);
                        break;
                }

            }

        }


    }

    private void updateLevelState() {
        switch (phase) {
            case 1:
                if (stage == 2) {
                    if (tileMap.offsetY <= dropLimits1[stage - 1] && playerX >= 120 && tileMap.offsetX <= leftLimits[stage - 1]) {
                        // While the player stays in the exit zone, bonusScore counts 20 frames.
                        // Each frame freezes enemy cooldowns and clears hit state. bonusScore is
                        // not reset on leaving the zone, so partial progress carries over.
                        if (bonusScore < 20) {
                            bonusScore++;
                            gameOver2 = true;
                            for (int i = 0; i < 30; i++) {
                                if (enemyActive[i]) {
                                    enemyCooldown[i] = 0;                          
                                }                        
                            }
                            hitFlag = false;
                            contactState = 0;
                        }
                        if (bonusScore == 20) {
                            bonusScore = 0;
                            running = true;
                        }
                    }
                }
                if (stage == 1) {
                    // Stage 1 uses the literals -1400 and -20 rather than leftLimits and
                    // dropLimits1. It requires offsetY at or above -20, while stage 2 requires it
                    // at or below its limit.
                    if (tileMap.offsetX <= -1400 && playerX >= 120 && tileMap.offsetY >= -20) {
                        if (bonusScore < 20) {
                            bonusScore++;
                            gameOver2 = true;
                            for (int i = 0; i < 30; i++) {
                                if (enemyActive[i]) {
                                    enemyCooldown[i] = 0;                          
                                }                        
                            }
                            hitFlag = false;
                            contactState = 0;
                        }
                        if (bonusScore == 20) {
                            bonusScore = 0;
                            running = true;
                        }
                    }
                }
                if (stage == 3) {
                    if (tileMap.offsetX <= leftLimits[stage - 1] && playerX >= 120) {
                        if (bonusScore < 20) {
                            bonusScore++;
                            gameOver2 = true;
                            for (int i = 0; i < 30; i++) {
                                if (enemyActive[i]) {
                                    enemyCooldown[i] = 0;                          
                                }                        
                            }
                            hitFlag = false;
                            contactState = 0;
                        }
                        if (bonusScore == 20) {
                            bonusScore = 0;
                            running = true;
                        }
                    }
                }

                // stage end reached: clear all objects, reload and start the end sequence
                if (running) {
                    // State 10 waits for progressWidth to reach exactly 50, so it must start from
                    // 0.
                    progressWidth = 0;
                    phase = 2;
                    for (int i = 0; i < 10; i++) {
                        if (bulletActive[i]) {
                            bulletActive[i] = false;
                        }
                    }
                    for (int i = 0; i < 30; i++) {
                        if (enemyActive[i]) {
                            enemyActive[i] = false;
                        }
                    }

                    for (int i = 0; i < 10; i++) {
                        if (bulletActive2[i]) {
                            bulletActive2[i] = false;
                        }
                    }
                    loadMap();

                    switch (stage) {
                        
                        case 1:
                            addMissile(1, 160, 120, 4, 8, 100, true);
                            break;

                        case 2:
                            addMissile(2, 160, 60, 4, 8, 100, true);
                            break;

                        case 3:
                            addMissile(3, 160, 80, 4, 8, 100, true);
                            break;
                    }
                    state = 10;
                }
                break;

            case 2:
                // Waits for soundLoaded, then 50 frames, then advances. After stage 1: stage 2,
                // fireRate 2, state 4. After stage 2: stage 3, fireRate 3, and state 2 replaces
                // state 4. After stage 3: stage 4 and state 4, with fireRate held at 3.
                if (soundLoaded) {
                    if (phaseTimer < 50) {
                        phaseTimer++;
                    }

                    if (phaseTimer == 50) {

                        if (stage < 4) {
                            stage++;
                            state = 4;

                        }
                        if (fireRate < 3) {
                            fireRate++;
                        }
                        if (stage == 3) {
                            state = 2;
                        }
                        phaseTimer = 0;
                        soundLoaded = false;
                    }
                }
                break;
        }
    }

    // snaps the player onto the ground tile below
    private void alignPlayerToTile() {
        if (tileMap.checkCollision(playerX, playerY + playerHeight, 'D', tileMap.attributes) == 1
                || tileMap.checkCollision(playerX + 5, playerY + playerHeight, 'D', tileMap.attributes) == 1 
                || tileMap.checkCollision(playerX + 15, playerY + playerHeight, 'D', tileMap.attributes) == 1
                || tileMap.checkCollision(playerX + 22, playerY + playerHeight, 'D', tileMap.attributes) == 1
) {
            playerY--;
            // Worked example: with offsetY 0 and playerY 101, the decrement gives 100, and 100 %
            // 16 - 8 is -4, so playerY becomes 104. Feet always end up 8 mod 16 below offsetY. A
            // negative difference works too, because Java's % keeps the sign: -20 gives -4 - 8 =
            // -12, so the result is -8, which is the same position mod 16.
            int mistake = (playerY - tileMap.offsetY) % 16 - 8;
            playerY -= mistake;
        }
    }
    
    
    
    /**
     * Per-frame dispatch on state. States 2, 3, 4 and 14 wait 15 frames, or less if isRunning is
     * set. State 10 waits on setTimer. State 11 animates the menu slides, 13 the help pages and 15
     * the intro.
     */
    private void runStateMachine() {
        switch (state) {  
            case 1:            
            if (this.isRunning) {
                this.isRunning = false;
                fastMode = true;
                state = 11;
                break;
            }
            
            
            if (backKeyPressed) {
                backKeyPressed = false;
                // Toggles the pause. While animating is true, none of the gameplay updates below
                // run.
                animating = !animating;
                break;
            }
            
            if (!animating) {               
                spawnFromTiles();
                update();        
                updateBullets();                        
                updateEnemies3();
                updateActors();                
                updateEnemies();
                
                updateLevelState();
                updateEnemies2();
                updateSprites();
                // Once bloodWidth drops to 0 or below, the player is marked dead and every
                // movement and input flag is cleared, so no stale input carries on.
                if (bloodWidth <= 0) {
                    dead = true;
                    alive = false;
                    airbornePlayer = false;
                    AttActive = false;
                    jumping = false;
                    downPressed = false;		
                    brakeActive = false;
                    blocked = false;
                }
                                
            }			
            break;

            case 2:
                if(exitTimer < 15){
                exitTimer++;
                }
                if (isRunning||exitTimer ==15){
                isRunning = false;
                state = 11;
                fastMode = false;
                }
                
                break;
                
            case 3:
                if(bombCount2 < 15){
                bombCount2++;
                }
                if (isRunning||bombCount2 ==15){
                isRunning = false;
                fastMode = false;
                state = 11;
                }
            break;
                                             
            case 4:
                // bombCount is not reset in this method, so on a later visit the state leaves on
                // its first frame. The same holds for exitTimer, bombCount2 and fadeOutTimer.
                if(bombCount < 15){
                bombCount++;
                }
                if (isRunning||bombCount ==15){
                isRunning = false;
                // With stage 4, this state does not move on; isRunning is simply cleared each
                // frame.
                if (stage < 4) {
                state = 10;
                phase = 1;  
                loadMap();
                
                }
                }
                break;    
                
            case 10:  
                tick();
                if(progressWidth == 50){
                // With fastMode set, play resumes at once; otherwise it goes through the 15-frame
                // state 14.
                if(fastMode){
                state = 1; 
                } else {
                state = 14;                
                }
                
                }
                break;    
  
                
            case 11:   
            switch (activeSlide) {
                case 0:
                    // The active slide moves right by its speed until x reaches 0 and can
                    // overshoot: from -20 at speed 6 it goes -14, -8, -2, then 4.
                    if (buttonX[0] < 0) {
                        buttonX[0] += optionSpeed[activeSlide];
                    }
                    break;
                case 1:
                    if (buttonX[1] < 0) {
                        buttonX[1] += optionSpeed[activeSlide];
                    }
                    break;
                case 2:
                    if (buttonX[2] < 0) {
                        buttonX[2] += optionSpeed[activeSlide];
                    }
                    break;
                case 3:
                    if (buttonX[3] < 0) {
                        buttonX[3] += optionSpeed[activeSlide];
                    }
                    break;
            }

            for (int i = 0; i < 4; i++) {
                if (activeSlide != i) {
                    // Inactive slides move back left by their own speed and are clamped at -20.
                    if (buttonX[i] > -20) {
                        buttonX[i] -= optionSpeed[i];
                    } else {
                        buttonX[i] = -20;
                    }
                }
            }
            
            break;

        case 13:
            switch (helpPage) {
                case 1:
                    switch (cursorIndex) {
                        case 0:
                            if (menuX[0] < 0) {
                                menuX[0] += menuSpeed[cursorIndex];
                            }
                            if (fireHeld) {
                                if (menuX[1] > -20) {
                                    menuX[1] -= menuSpeed[cursorIndex];
                                }
                                // The flag clears only when the item lands exactly on -20. From 0
                                // at speed 6 it passes from -18 to -24 and never clears, so
                                // menuSpeed must step evenly onto -20.
                                if (menuX[1] == -20) {
                                    fireHeld = false;
                                }
                            }
                            if (downRequested) {
                                if (menuX[2] > -20) {
                                    menuX[2] -= menuSpeed[cursorIndex];
                                }
                                if (menuX[2] == -20) {
                                    downRequested = false;
                                }
                            }
                            break;

                        case 1:
                            if (menuX[1] < 0) {
                                menuX[1] += menuSpeed[cursorIndex];
                            }
                            if (fireHeld) {
                                if (menuX[2] > -20) {
                                    menuX[2] -= menuSpeed[cursorIndex];
                                }
                                if (menuX[2] == -20) {
                                    fireHeld = false;
                                }
                            }
                            if (downRequested) {
                                if (menuX[0] > -20) {
                                    menuX[0] -= menuSpeed[cursorIndex];
                                }
                                if (menuX[0] == -20) {
                                    downRequested = false;
                                }
                            }
                            break;

                        case 2:
                            if (menuX[2] < 0) {
                                menuX[2] += menuSpeed[cursorIndex];
                            }
                            if (fireHeld) {
                                if (menuX[0] > -20) {
                                    menuX[0] -= menuSpeed[cursorIndex];
                                }
                                if (menuX[0] == -20) {
                                    fireHeld = false;
                                }
                            }
                            if (downRequested) {
                                if (menuX[1] > -20) {
                                    menuX[1] -= menuSpeed[cursorIndex];
                                }
                                if (menuX[1] == -20) {
                                    downRequested = false;
                                }
                            }
                            break;
                    }
                    break;

                case 2:
                    // Either key swaps helpFlash and helpArrival. If neither is set nothing
                    // changes. Both keys in the same frame swap twice and cancel out.
                    if (brakeActive) {
                        if (helpFlash) {
                            helpFlash = false;
                            helpArrival = true;
                        } else if (helpArrival) {
                            helpArrival = false;
                            helpFlash = true;
                        }
                        brakeActive = false;
                    }

                    if (blocked) {
                        if (helpFlash) {
                            helpFlash = false;
                            helpArrival = true;
                        } else if (helpArrival) {
                            helpArrival = false;
                            helpFlash = true;
                        }
                        blocked = false;
                    }
                    break;

                case 3:
                    if (aboutActive) {
                        // offsetX moves in steps of 4 and stops once past -60 or at 12 or above.
                        // Starting from 15 the range is -61 to 15.
                        if (offsetX >= -60) {
                            offsetX -= 4;
                        }
                    }
                    if (downPressed) {
                        if (offsetX < 12) {
                            offsetX += 4;
                        }
                    }
                    break;
            }
            break;
        
        
            case 14:
                if(fadeOutTimer < 15){
                fadeOutTimer++;
                }
                if (isRunning||fadeOutTimer ==15){
                // Clears the stage-end flags and the counter so the next stage's end detection
                // starts from zero.
                isRunning = false;
                state=1;
                running=false;
                gameOver2=false;
                bonusScore=0;
                
                }                                
                break;
                
                case 15:
                    // introFrame is not advanced in this method. The state moves to 11 once
                    // introFrame reaches 90.
                    if(introFrame < 30){
                    
                    } else if (introFrame < 60){
                    
                    } else if (introFrame < 90){
                    
                    }else{   
                    state=11;} 
                    break;
           
        }
    }
   
    /**
     * Sets the progress that state 10 waits on. serviceRepaints blocks until the pending paint has
     * run, so the new value is on screen before this returns.
     */
    public void setTimer(int i) {
        progressWidth = i;
        repaint();
        serviceRepaints();
    }

}
