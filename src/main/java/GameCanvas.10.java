import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {
    private static GameCanvas instance = null;
    private int frame = 0;
    private int state;
    private int phase;
    private boolean running;
    private int introFrame;
    private boolean isRunning;
    private boolean backKeyPressed;
    private boolean aboutActive;
    private boolean downPressed;
    private boolean brakeActive;
    private boolean blocked;
    private boolean attacking;
    /**
     * Despite its name, this is the pending-key flag. keyPressed sets it, handleKeyInput clears it
     * after one pass, and keyReleased clears it too.
     */
    public boolean gameOver;
    /**
     * Holds the last pressed key after normalizeKey. Only one key is kept, so a second press
     * before the next loop tick replaces the first.
     */
    public int count;
    /**
     * Mode 1 turns on the levelCodes table in normalizeKey. Mode 3 shortens the first help page to
     * two entries.
     */
    public static int keyMapMode;
    /**
     * Raw codes recognised in keyMapMode 1, matched against the absolute value of the key code.
     */
    public static final byte[] levelCodes = new byte[] { 1, 6, 2, 5, 20, 22, 21 };

    /**
     * Paired by index with levelCodes, so both arrays must keep the same length and order.
     * normalizeKey returns keyActions[i] when the code matches levelCodes[i].
     */
    public static final byte[] keyActions = new byte[] { -1, -2, -3, -4, -5, -6, -7 };
    private InputStream mapStream;
    public static boolean musicEnabled = true;
    private Image backImage;
    private Image arrowImage;
    public static boolean fastMode;
    private int menuIndex = 0;
    public int fadeOutTimer = 0;
    public int bombCount = 0;
    public int bombCount2 = 0;
    public int exitTimer = 0;
    private int cursorIndex = 0;
    private boolean upRequested;
    private boolean downRequested;
    private int helpPage;
    private boolean helpFlash;
    private boolean helpArrival;
    private Image backgroundImage;
    private int activeSlide = 0;
    private boolean menuUpRequested;
    private boolean menuDownRequested;
    private Image bgImage;
    private Image bulletImage;
    private int stage = 1;
    private int fireRate = 1;
    /**
     * The size 12 matches the frame loop in loadStageImages. enemyShadows holds the mirrored frame
     * at the same index.
     */
    private Image[] enemyImages = new Image[12];
    private Image[] enemyShadows = new Image[12];
    private int lifeCount = 2;
    private int bloodWidth = 43;
    private int coinCount = 0;
    private int score = 0;
    private int playerX = 0;
    public int playerY = 0;
    private boolean facingLeft;
    private boolean falling;
    private boolean blinking;
    private boolean gameOver2;
    private int bonusScore = 0;
    private Image bulletRightImage;
    private Image bulletLeftImage;
    private Image enemy1RightImage;
    private Image enemy1LeftImage;
    private Image enemy2RightImage;
    private Image enemy2LeftImage;
    private Image enemy3RightImage;
    private Image enemy3LeftImage;
    private Image enemy4RightImage;
    private Image boxImage;
    private Image bullet1Image;
    private Image[] bullet2Images = new Image[2];
    private Image explosionImage;
    private Image boss0Image;
    private Image boss0MaskImage;
    private Image bigEnemyImage;
    private Image boss1MaskImage;
    private Image[] boss0BulletImages = new Image[2];
    private Image[] backSprites = new Image[2];
    private Image[] boss1BulletImages = new Image[2];
    private Image[] boss1BulletMaskImages = new Image[2];
    private Image bannerImage;

    /**
     * 按当前阶段和关卡加载所需图片，已加载的图片不重复加载；
     * 第二、三关会先释放并重新加载地图图片。
     */
    public void loadStageImages() {
    try {
            // Both phases load the same player, player-bullet and explosion images. Phase 1 adds
            // the npc sprites and phase 2 adds the boss sprites. A stage outside 1 to 3, or any
            // other phase, loads nothing.
            if(phase == 1) {
                switch(stage) {
                case 1:
                    // setTimer is called with 0, 10, 20, 30, 40 and 50 between the load groups, in
                    // rising order in every branch and always ending at 50.
                    this.setTimer(0);
                    if(this.bgImage == null) {
                        this.bgImage = Image.createImage("/map/map" + this.stage + "back.png");
                    }

                    if(this.bulletImage == null) {
                        this.bulletImage = Image.createImage("/map/map" + this.stage + ".png");
                    }

                    this.setTimer(10);

                    // Twelve frames, matching the size of enemyImages and enemyShadows.
                    for(int i = 0; i < 12; ++i) {
                        if(this.enemyImages[i] == null) {
                            this.enemyImages[i] = Image.createImage("/player/player" + i + ".png");
                        }

                        if(this.enemyShadows[i] == null) {
                            // Transform 2 is Sprite.TRANS_MIRROR, so each shadow is a horizontal
                            // mirror of the frame at the same index. The frame must be loaded
                            // first because its size is read here.
                            this.enemyShadows[i] = Image.createImage(this.enemyImages[i], 0, 0, this.enemyImages[i].getWidth(), this.enemyImages[i].getHeight(), 2);
                        }
                    }

                    if(this.bulletRightImage == null) {
                        this.bulletRightImage = Image.createImage("/player/playerbullet.png");
                    }

                    if(this.bulletLeftImage == null) {
                        // Every left-facing image is built the same way from its right-facing
                        // source, so the source field must be filled before its mirror.
                        this.bulletLeftImage = Image.createImage(this.bulletRightImage, 0, 0, this.bulletRightImage.getWidth(), this.bulletRightImage.getHeight(), 2);
                    }

                    this.setTimer(20);
                    if(this.enemy1RightImage == null) {
                        this.enemy1RightImage = Image.createImage("/npc/npc0.png");
                    }

                    if(this.enemy1LeftImage == null) {
                        this.enemy1LeftImage = Image.createImage(this.enemy1RightImage, 0, 0, this.enemy1RightImage.getWidth(), this.enemy1RightImage.getHeight(), 2);
                    }

                    if(this.enemy2RightImage == null) {
                        this.enemy2RightImage = Image.createImage("/npc/npc1.png");
                    }

                    if(this.enemy2LeftImage == null) {
                        this.enemy2LeftImage = Image.createImage(this.enemy2RightImage, 0, 0, this.enemy2RightImage.getWidth(), this.enemy2RightImage.getHeight(), 2);
                    }

                    if(this.enemy3RightImage == null) {
                        this.enemy3RightImage = Image.createImage("/npc/npc2.png");
                    }

                    if(this.enemy3LeftImage == null) {
                        this.enemy3LeftImage = Image.createImage(this.enemy3RightImage, 0, 0, this.enemy3RightImage.getWidth(), this.enemy3RightImage.getHeight(), 2);
                    }

                    if(this.enemy4RightImage == null) {
                        this.enemy4RightImage = Image.createImage("/npc/npc3.png");
                    }

                    if(this.boxImage == null) {
                        this.boxImage = Image.createImage(this.enemy4RightImage, 0, 0, this.enemy4RightImage.getWidth(), this.enemy4RightImage.getHeight(), 2);
                    }

                    this.setTimer(30);
                    if(this.bullet1Image == null) {
                        this.bullet1Image = Image.createImage("/npc/bullet1.png");
                    }

                    for(int i = 0; i < 2; ++i) {
                        if(this.bullet2Images[i] == null) {
                            this.bullet2Images[i] = Image.createImage("/npc/bullet2" + i + ".png");
                        }
                    }

                    this.setTimer(40);
                    if(this.explosionImage == null) {
                        this.explosionImage = Image.createImage("/item/poo.png");
                    }

                    this.setTimer(50);
                    break;
                case 2:
                    this.setTimer(0);
                    // Stages 2 and 3 drop both map images before loading. The file names carry the
                    // stage number, and a null check alone would keep the previous stage's maps.
                    // Stage 1 keeps whatever is already loaded.
                    this.bulletImage = null;
                    this.bgImage = null;
                    if(this.bgImage == null) {
                        this.bgImage = Image.createImage("/map/map" + this.stage + "back.png");
                    }

                    if(this.bulletImage == null) {
                        this.bulletImage = Image.createImage("/map/map" + this.stage + ".png");
                    }

                    this.setTimer(10);

                    for(int i = 0; i < 12; ++i) {
                        if(this.enemyImages[i] == null) {
                            this.enemyImages[i] = Image.createImage("/player/player" + i + ".png");
                        }

                        if(this.enemyShadows[i] == null) {
                            this.enemyShadows[i] = Image.createImage(this.enemyImages[i], 0, 0, this.enemyImages[i].getWidth(), this.enemyImages[i].getHeight(), 2);
                        }
                    }

                    if(this.bulletRightImage == null) {
                        this.bulletRightImage = Image.createImage("/player/playerbullet.png");
                    }

                    if(this.bulletLeftImage == null) {
                        this.bulletLeftImage = Image.createImage(this.bulletRightImage, 0, 0, this.bulletRightImage.getWidth(), this.bulletRightImage.getHeight(), 2);
                    }

                    this.setTimer(20);
                    if(this.enemy1RightImage == null) {
                        this.enemy1RightImage = Image.createImage("/npc/npc0.png");
                    }

                    if(this.enemy1LeftImage == null) {
                        this.enemy1LeftImage = Image.createImage(this.enemy1RightImage, 0, 0, this.enemy1RightImage.getWidth(), this.enemy1RightImage.getHeight(), 2);
                    }

                    if(this.enemy2RightImage == null) {
                        this.enemy2RightImage = Image.createImage("/npc/npc1.png");
                    }

                    if(this.enemy2LeftImage == null) {
                        this.enemy2LeftImage = Image.createImage(this.enemy2RightImage, 0, 0, this.enemy2RightImage.getWidth(), this.enemy2RightImage.getHeight(), 2);
                    }

                    if(this.enemy3RightImage == null) {
                        this.enemy3RightImage = Image.createImage("/npc/npc2.png");
                    }

                    if(this.enemy3LeftImage == null) {
                        this.enemy3LeftImage = Image.createImage(this.enemy3RightImage, 0, 0, this.enemy3RightImage.getWidth(), this.enemy3RightImage.getHeight(), 2);
                    }

                    if(this.enemy4RightImage == null) {
                        this.enemy4RightImage = Image.createImage("/npc/npc3.png");
                    }

                    if(this.boxImage == null) {
                        this.boxImage = Image.createImage(this.enemy4RightImage, 0, 0, this.enemy4RightImage.getWidth(), this.enemy4RightImage.getHeight(), 2);
                    }

                    this.setTimer(30);
                    if(this.bullet1Image == null) {
                        this.bullet1Image = Image.createImage("/npc/bullet1.png");
                    }

                    for(int i = 0; i < 2; ++i) {
                        if(this.bullet2Images[i] == null) {
                            this.bullet2Images[i] = Image.createImage("/npc/bullet2" + i + ".png");
                        }
                    }

                    this.setTimer(40);
                    if(this.explosionImage == null) {
                        this.explosionImage = Image.createImage("/item/poo.png");
                    }

                    this.setTimer(50);
                    break;
                case 3:
                    this.setTimer(0);
                    this.bulletImage = null;
                    this.bgImage = null;
                    if(this.bgImage == null) {
                        this.bgImage = Image.createImage("/map/map" + this.stage + "back.png");
                    }

                    if(this.bulletImage == null) {
                        this.bulletImage = Image.createImage("/map/map" + this.stage + ".png");
                    }

                    this.setTimer(10);

                    for(int i = 0; i < 12; ++i) {
                        if(this.enemyImages[i] == null) {
                            this.enemyImages[i] = Image.createImage("/player/player" + i + ".png");
                        }

                        if(this.enemyShadows[i] == null) {
                            this.enemyShadows[i] = Image.createImage(this.enemyImages[i], 0, 0, this.enemyImages[i].getWidth(), this.enemyImages[i].getHeight(), 2);
                        }
                    }

                    if(this.bulletRightImage == null) {
                        this.bulletRightImage = Image.createImage("/player/playerbullet.png");
                    }

                    if(this.bulletLeftImage == null) {
                        this.bulletLeftImage = Image.createImage(this.bulletRightImage, 0, 0, this.bulletRightImage.getWidth(), this.bulletRightImage.getHeight(), 2);
                    }

                    this.setTimer(20);
                    if(this.enemy1RightImage == null) {
                        this.enemy1RightImage = Image.createImage("/npc/npc0.png");
                    }

                    if(this.enemy1LeftImage == null) {
                        this.enemy1LeftImage = Image.createImage(this.enemy1RightImage, 0, 0, this.enemy1RightImage.getWidth(), this.enemy1RightImage.getHeight(), 2);
                    }

                    if(this.enemy2RightImage == null) {
                        this.enemy2RightImage = Image.createImage("/npc/npc1.png");
                    }

                    if(this.enemy2LeftImage == null) {
                        this.enemy2LeftImage = Image.createImage(this.enemy2RightImage, 0, 0, this.enemy2RightImage.getWidth(), this.enemy2RightImage.getHeight(), 2);
                    }

                    if(this.enemy3RightImage == null) {
                        this.enemy3RightImage = Image.createImage("/npc/npc2.png");
                    }

                    if(this.enemy3LeftImage == null) {
                        this.enemy3LeftImage = Image.createImage(this.enemy3RightImage, 0, 0, this.enemy3RightImage.getWidth(), this.enemy3RightImage.getHeight(), 2);
                    }

                    if(this.enemy4RightImage == null) {
                        this.enemy4RightImage = Image.createImage("/npc/npc3.png");
                    }

                    if(this.boxImage == null) {
                        this.boxImage = Image.createImage(this.enemy4RightImage, 0, 0, this.enemy4RightImage.getWidth(), this.enemy4RightImage.getHeight(), 2);
                    }

                    this.setTimer(30);
                    if(this.bullet1Image == null) {
                        this.bullet1Image = Image.createImage("/npc/bullet1.png");
                    }

                    for(int i = 0; i < 2; ++i) {
                        if(this.bullet2Images[i] == null) {
                            this.bullet2Images[i] = Image.createImage("/npc/bullet2" + i + ".png");
                        }
                    }

                    this.setTimer(40);
                    if(this.explosionImage == null) {
                        this.explosionImage = Image.createImage("/item/poo.png");
                    }

                    this.setTimer(50);
                }
            } else if(phase == 2) {
                switch(stage) {
                case 1:
                    this.setTimer(0);
                    if(this.bgImage == null) {
                        this.bgImage = Image.createImage("/map/map" + this.stage + "back.png");
                    }

                    if(this.bulletImage == null) {
                        this.bulletImage = Image.createImage("/map/map" + this.stage + ".png");
                    }

                    this.setTimer(10);

                    for(int i = 0; i < 12; ++i) {
                        if(this.enemyImages[i] == null) {
                            this.enemyImages[i] = Image.createImage("/player/player" + i + ".png");
                        }

                        if(this.enemyShadows[i] == null) {
                            this.enemyShadows[i] = Image.createImage(this.enemyImages[i], 0, 0, this.enemyImages[i].getWidth(), this.enemyImages[i].getHeight(), 2);
                        }
                    }

                    if(this.bulletRightImage == null) {
                        this.bulletRightImage = Image.createImage("/player/playerbullet.png");
                    }

                    if(this.bulletLeftImage == null) {
                        this.bulletLeftImage = Image.createImage(this.bulletRightImage, 0, 0, this.bulletRightImage.getWidth(), this.bulletRightImage.getHeight(), 2);
                    }

                    this.setTimer(20);
                    // Boss 0 is loaded only for stage 1 of phase 2; stages 2 and 3 use the boss1
                    // files instead.
                    if(this.boss0Image == null) {
                        this.boss0Image = Image.createImage("/boss/boss0.png");
                    }

                    if(this.boss0MaskImage == null) {
                        this.boss0MaskImage = Image.createImage(this.boss0Image, 0, 0, this.boss0Image.getWidth(), this.boss0Image.getHeight(), 2);
                    }

                    this.setTimer(30);

                    for(int i = 0; i < 2; ++i) {
                        if(this.boss0BulletImages[i] == null) {
                            this.boss0BulletImages[i] = Image.createImage("/boss/boss0bullet" + i + ".png");
                        }

                        if(this.backSprites[i] == null) {
                            this.backSprites[i] = Image.createImage(this.boss0BulletImages[i], 0, 0, this.boss0BulletImages[i].getWidth(), this.boss0BulletImages[i].getHeight(), 2);
                        }
                    }

                    this.setTimer(40);
                    if(this.explosionImage == null) {
                        this.explosionImage = Image.createImage("/item/poo.png");
                    }

                    this.setTimer(50);
                    break;
                case 2:
                    this.setTimer(0);
                    this.bulletImage = null;
                    this.bgImage = null;
                    if(this.bgImage == null) {
                        this.bgImage = Image.createImage("/map/map" + this.stage + "back.png");
                    }

                    if(this.bulletImage == null) {
                        this.bulletImage = Image.createImage("/map/map" + this.stage + ".png");
                    }

                    this.setTimer(10);

                    for(int i = 0; i < 12; ++i) {
                        if(this.enemyImages[i] == null) {
                            this.enemyImages[i] = Image.createImage("/player/player" + i + ".png");
                        }

                        if(this.enemyShadows[i] == null) {
                            this.enemyShadows[i] = Image.createImage(this.enemyImages[i], 0, 0, this.enemyImages[i].getWidth(), this.enemyImages[i].getHeight(), 2);
                        }
                    }

                    if(this.bulletRightImage == null) {
                        this.bulletRightImage = Image.createImage("/player/playerbullet.png");
                    }

                    if(this.bulletLeftImage == null) {
                        this.bulletLeftImage = Image.createImage(this.bulletRightImage, 0, 0, this.bulletRightImage.getWidth(), this.bulletRightImage.getHeight(), 2);
                    }

                    this.setTimer(20);
                    if(this.bigEnemyImage == null) {
                        this.bigEnemyImage = Image.createImage("/boss/boss1.png");
                    }

                    if(this.boss1MaskImage == null) {
                        this.boss1MaskImage = Image.createImage(this.bigEnemyImage, 0, 0, this.bigEnemyImage.getWidth(), this.bigEnemyImage.getHeight(), 2);
                    }

                    this.setTimer(30);

                    for(int i = 0; i < 2; ++i) {
                        if(this.boss1BulletImages[i] == null) {
                            this.boss1BulletImages[i] = Image.createImage("/boss/boss1bullet" + i + ".png");
                        }

                        if(this.boss1BulletMaskImages[i] == null) {
                            this.boss1BulletMaskImages[i] = Image.createImage(this.boss1BulletImages[i], 0, 0, this.boss1BulletImages[i].getWidth(), this.boss1BulletImages[i].getHeight(), 2);
                        }
                    }

                    if(this.bannerImage == null) {
                        // The third boss-1 bullet file is kept in its own field with no mirrored
                        // copy, unlike indices 0 and 1.
                        this.bannerImage = Image.createImage("/boss/boss1bullet2.png");
                    }

                    this.setTimer(40);
                    if(this.explosionImage == null) {
                        this.explosionImage = Image.createImage("/item/poo.png");
                    }

                    this.setTimer(50);
                    break;
                case 3:
                    this.setTimer(0);
                    this.bulletImage = null;
                    this.bgImage = null;
                    if(this.bgImage == null) {
                        this.bgImage = Image.createImage("/map/map" + this.stage + "back.png");
                    }

                    if(this.bulletImage == null) {
                        this.bulletImage = Image.createImage("/map/map" + this.stage + ".png");
                    }

                    this.setTimer(10);

                    for(int i = 0; i < 12; ++i) {
                        if(this.enemyImages[i] == null) {
                            this.enemyImages[i] = Image.createImage("/player/player" + i + ".png");
                        }

                        if(this.enemyShadows[i] == null) {
                            this.enemyShadows[i] = Image.createImage(this.enemyImages[i], 0, 0, this.enemyImages[i].getWidth(), this.enemyImages[i].getHeight(), 2);
                        }
                    }

                    if(this.bulletRightImage == null) {
                        this.bulletRightImage = Image.createImage("/player/playerbullet.png");
                    }

                    if(this.bulletLeftImage == null) {
                        this.bulletLeftImage = Image.createImage(this.bulletRightImage, 0, 0, this.bulletRightImage.getWidth(), this.bulletRightImage.getHeight(), 2);
                    }

                    this.setTimer(20);
                    if(this.bigEnemyImage == null) {
                        this.bigEnemyImage = Image.createImage("/boss/boss1.png");
                    }

                    if(this.boss1MaskImage == null) {
                        this.boss1MaskImage = Image.createImage(this.bigEnemyImage, 0, 0, this.bigEnemyImage.getWidth(), this.bigEnemyImage.getHeight(), 2);
                    }

                    this.setTimer(30);

                    for(int i = 0; i < 2; ++i) {
                        if(this.boss1BulletImages[i] == null) {
                            this.boss1BulletImages[i] = Image.createImage("/boss/boss1bullet" + i + ".png");
                        }

                        if(this.boss1BulletMaskImages[i] == null) {
                            this.boss1BulletMaskImages[i] = Image.createImage(this.boss1BulletImages[i], 0, 0, this.boss1BulletImages[i].getWidth(), this.boss1BulletImages[i].getHeight(), 2);
                        }
                    }

                    if(this.bannerImage == null) {
                        this.bannerImage = Image.createImage("/boss/boss1bullet2.png");
                    }

                    this.setTimer(40);
                    if(this.explosionImage == null) {
                        this.explosionImage = Image.createImage("/item/poo.png");
                    }

                    this.setTimer(50);
                }
            }
        } catch (IOException e) {
            // Any failed load ends the method here. Images loaded before the failure stay set and
            // the rest stay null, so the next call retries only the missing ones. The map images
            // in stages 2 and 3 are the exception and are always reloaded.
            e.printStackTrace();
        }

    }
    /**
     * Puts the game back to its starting values: phase 1, stage 1, two lives, bloodWidth of 43,
     * and the player at (20, 142). loadMap is called last, after every field above is reset.
     */
    private void resetGame() {
        this.menuIndex = 0;
        this.state = 10;
        this.phase = 1;
        this.stage = 1;
        this.fireRate = 1;
        this.running = false;
        this.gameOver2 = false;
        this.bonusScore = 0;
        this.fadeOutTimer = 0;
        this.bombCount = 0;
        this.bombCount2 = 0;
        this.exitTimer = 0;
        this.lifeCount = 2;
        this.bloodWidth = 43;
        this.coinCount = 0;
        this.score = 0;
        this.playerX = 20;
        this.playerY = 142;
        // Only bulletImage is cleared. loadStageImages fills stage-1 fields only when they are
        // null, so clearing it makes that call read the map file again.
        this.bulletImage = null;
        this.loadMap();
    }

    private void handleSelect() {
        switch (this.state) {
            case 11:
                // Entry 0 starts play. With fastMode set, only the state changes to 10 and the
                // game fields are kept. Otherwise resetGame reinitialises everything and also sets
                // state 10.
                switch (this.activeSlide){
                    case 0:
                        if (fastMode == true) {
                            this.state = 10;
                        } else {
                            this.resetGame();
                        }
                        // Menu images are released on either path so these fields no longer hold
                        // them while the game runs.
                        if (this.backImage != null) {
                            this.backImage = null;
                        }
                        if (this.arrowImage != null) {
                            this.arrowImage = null;
                        }
                        break;
                    case 1:
                        this.state = 13;
                        this.helpPage = 1;
                        break;
                    case 2:
                        state = 12;
                        break;
                    case 3:
                        // Ends the MIDlet through the static midlet reference; nothing is saved
                        // here first.
                        FutureWorldMidlet.midlet.notifyDestroyed();
                        break;
                }
                break;
            case 13:
                switch (this.helpPage) {
                    case 1:
                        // In keyMapMode 3 the first help page has two entries, leading to pages 3
                        // and 4, so page 2 cannot be reached from here.
                        if (keyMapMode == 3) {
                            switch (this.cursorIndex) {
                                case 0:
                                    this.helpPage = 3;
                                    break;
                                case 1:
                                    this.helpPage = 4;
                            }
                            break;
                        }
                        switch (this.cursorIndex) {
                            case 0:
                                this.helpPage = 2;
                                break;
                            case 1:
                                this.helpPage = 3;
                                break;
                            case 2:
                                this.helpPage = 4;
                        }
                        break;
                    case 2:
                        // helpFlash is checked first and wins if both flags are set. With neither
                        // set the page stays at 2.
                        if (this.helpFlash) {
                            musicEnabled = true;
                            this.helpPage = 1;
                        } else if (this.helpArrival) {
                            musicEnabled = false;
                            this.helpPage = 1;
                        }
                        break;
                }
        }
    }

    /**
     * Folds soft keys and digit keys into one set of menu actions. Digit 2 (code 50) gives -1, 8
     * (56) gives -2, 4 (52) gives -3, 6 (54) gives -4, and both 5 (53) and -6 give select (-5). -7
     * is kept as back. Any other code gives -100, which no menu switch handles, so it is ignored.
     */
    public static int mapKeyAction(int keyCode) {
        int tempAction = -100;
        switch (keyCode) {
            case -7:
                tempAction = -7;
                break;
            case -6:
            case -5:
            case 53:
                tempAction = -5;
                break;
            case -4:
            case 54:
                tempAction = -4;
                break;
            case -3:
            case 52:
                tempAction = -3;
                break;
            case -2:
            case 56:
                tempAction = -2;
                break;
            case -1:
            case 50:
                tempAction = -1;
        }
        return tempAction;
    }

    /**
     * 根据键盘映射模式对键码进行映射处理。
     * <p>
     * 若 keyMapMode 为 1，
     * 则会将传入的 keyCode 取绝对值后依次与 levelCodes 数组中的值比较，
     * 如果匹配则返回 keyActions 数组中对应位置的值。
     * </p>
     * <p>
     * 若（处理后的）keyCode 等于 -11，则返回 -7。
     * 否则返回处理后的 keyCode。
     * </p>
     *
     * @param keyCode 要处理的键码
     * @return 映射后的键码或对应动作值
     */
    public static int normalizeKey(int keyCode) {
        // Example in mode 1: a keyCode of -6 or 6 becomes 6, which is found at index 1, so -2 is
        // returned. A keyCode of 20 is found at index 4 and gives -5. A code not in levelCodes
        // comes back as its absolute value.
        if (keyMapMode == 1) {
            // 取绝对值，以处理可能的负数键码
            keyCode = Math.abs(keyCode);
            for (int index = 0; index < levelCodes.length; index++) {
                if (keyCode == levelCodes[index]) {
                    return keyActions[index];
                }
            }
        }
        // In mode 1 the code reaching this check is never negative, so -11 turns into -7 only in
        // the other modes.
        if (keyCode == -11) {
            return -7;
        }
        return keyCode;
    }

    /**
     * 当有键被按下时调用，将按键信息转存并标记有键盘事件待处理。
     *
     * @param keyCode 按下的键码
     */
    public void keyPressed(int keyCode) {
        // 标记有键盘事件待处理
        this.gameOver = true;
        // 对键码进行映射处理
        this.count = normalizeKey(keyCode);
    }

    public void handleKeyInput() {
        if (!gameOver) {
            return;
        }
        // In state 1 the raw code is switched on instead of mapKeyAction, so the digit keys are
        // listed beside the action codes. Here -6 keeps its own meaning instead of acting as
        // select.
        switch (state) {
            case 1:
                switch (count) {
                    case -7:
                        backKeyPressed = true;
                        break;
                    case -6:
                        isRunning = true;
                        break;
                    case -5:
                    case 53:
                        attacking = true;
                        break;
                    case -4:
                    case 54:
                        blocked = true;
                        facingLeft = false;
                        break;
                    case -3:
                    case 52:
                        brakeActive = true;
                        facingLeft = true;
                        break;
                    case -2:
                    case 56:
                        downPressed = true;
                        break;
                    case -1:
                    case 50:
                        aboutActive = true;
                        break;
                    // Digit 0 (code 48) is handled only in this state.
                    case 48:
                        blinking = true;
                        break;
                    // Digits 1, 3, 7 and 9 (codes 49, 51, 55, 57) set two flags at once, and
                    // facingLeft follows the horizontal part.
                    case 49:
                        aboutActive = true;
                        brakeActive = true;
                        facingLeft = true;
                        break;
                    case 51:
                        aboutActive = true;
                        blocked = true;
                        facingLeft = false;
                        break;
                    case 55:
                        downPressed = true;
                        brakeActive = true;
                        facingLeft = true;
                        break;
                    case 57:
                        downPressed = true;
                        blocked = true;
                        facingLeft = false;
                        break;
                }
                break;
            case 11:
                switch (mapKeyAction(count)) {
                    case -5:
                    case -6:
                        handleSelect();
                        break;
                    case -2:
                        //down
                        menuDownRequested = true;
                        // activeSlide wraps through 0..3, one value per case in handleSelect.
                        // Adding a menu entry needs both bounds here and a new case there.
                        if (activeSlide < 3) {
                            activeSlide++;
                        }else {
                            activeSlide = 0;
                        }
                        break;
                    case -1:
                        //up
                        menuUpRequested = true;
                        if (activeSlide > 0) {
                            activeSlide--;
                        }else  {
                            activeSlide = 3;
                        }
                        break;
                }
                break;
            case 12:
                // -6 and digit 5 also map to -5, so any select key or back returns to the menu.
                if (count == -7 || mapKeyAction(count) == -5) {
                    this.state = 11;
                }
                break;
            case 13:
                switch (this.helpPage) {
                    case 1:
                        switch (mapKeyAction(count)) {
                            case -1:
                                //up
                                upRequested = true;
                                // cursorIndex wraps through 0..2 even when keyMapMode is 3. In
                                // that mode handleSelect offers only two entries, so index 2
                                // selects nothing.
                                if (cursorIndex > 0) {
                                    this.cursorIndex--;
                                }else{
                                    cursorIndex = 2;
                                }
                                break;
                            case -2:
                                //down
                                downRequested = true;
                                if (this.cursorIndex < 2) {
                                    this.cursorIndex++;
                                }else{
                                    this.cursorIndex = 0;
                                }
                                break;
                            case -5:
                            case -6:
                                handleSelect();
                                break;
                            case -7:
                                state = 11;
                                break;
                        }
                        break;
                    case 2:
                        switch (mapKeyAction(count)) {
                            case -3:
                                brakeActive = true;
                                break;
                            case -4:
                                blocked = true;
                                break;
                            case -5:
                            case -6:
                                //OK 选项，播放或禁止音乐
                                handleSelect();
                                break;
                            case -7:
                                this.helpPage = 1;
                                break;
                        }
                        break;
                    case 3:
                        switch (mapKeyAction(count)) {
                            case -7:
                                //BackKey
                                this.helpPage = 1;
                                break;
                            case -1:
                                //up
                                aboutActive = true;
                                break;
                            case -2:
                                //down
                                downPressed = true;
                                break;
                        }
                        break;
                    case 4:
                        switch (mapKeyAction(count)) {
                            case -7:
                                this.helpPage = 1;
                                break;
                        }
                        break;
                }
                break;
            case 15:
                // Each press skips ahead. Below 30 it jumps to 30, from 30 to 59 it jumps to 60,
                // and from 60 on keys have no effect. Since run increments introFrame every tick,
                // a press at frame 12 moves it to 30 and counting continues from there.
                if (introFrame < 30) {
                    introFrame = 30;
                } else if (introFrame < 60) {
                    introFrame = 60;
                }
                break;

        }
        // Cleared on every path, so a key that the current state does not handle is dropped rather
        // than kept for later.
        gameOver = false;
    }


    /**
     * UI界面下按键重置处理
     */
    protected void keyReleased(int key) {
        //标记没有键盘事件待处理
        this.gameOver = false;
            // Because the pending flag is cleared on release, a key pressed and released before
            // handleKeyInput runs is never handled. isRunning, attacking, backKeyPressed and
            // facingLeft are not reset here, so the last direction stays in effect.
            falling = false;
            blinking = false;
            blocked = false;
            brakeActive = false;
            downPressed = false;
            aboutActive = false;
    }


    /**
     * Each tick advances introFrame, applies the pending key, updates the state machine, waits 100
     * ms, then requests a repaint. That gives at most about ten ticks a second, and the loop never
     * exits.
     */
    public void run(){
        // 主循环：处理按键、更新状态，每 100 毫秒重绘一次
        while(true){
            this.introFrame++;
            this.handleKeyInput();
            this.runStateMachine();
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                // An interrupt is only printed; the loop keeps going.
                e.printStackTrace();
            }
            this.frame++;
            // repaint only requests a paint, which runs later and may see fields already changed
            // by the next tick.
            super.repaint();
        }


    }


}
