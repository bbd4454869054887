import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;


public class GameCanvas extends Canvas implements Runnable {
    private static GameCanvas instance;
    private int tick = 0;
    private int state;
    private int phase;
    private boolean soundLoaded;
    private int waitTimer;
    private boolean ready;
    private Image backgroundImage2;
    private Image spImage;
    private Image hudImage;
    private int introFrame;
    private boolean isRunning;
    private boolean backKeyPressed;
    private boolean aboutActive;
    private boolean downPressed;
    private boolean brakeActive;
    private boolean blocked;
    private boolean attacking;
    public boolean started;
    public int level;
    /**
     * Mode 1 turns on the levelCodes table in normalizeKey. Mode 3 shortens the first help page to
     * two entries.
     */
    public static int keyMapMode;
    /**
     * Raw codes recognised in keyMapMode 1, matched against the absolute value of the key code.
     */
    public static final byte[] levelCodes;
    /**
     * Paired by index with levelCodes, so both arrays must keep the same length and order.
     * normalizeKey returns keyActions[i] when the code matches levelCodes[i].
     */
    public static final byte[] keyActions;
    private InputStream mapStream;
    public static Player musicPlayer;
    public static boolean debug;
    public static boolean musicEnabled = true;
    private Image backImage;
    private Image arrowImage;
    private String[] menuLabels;
    private boolean menuShown;
    private Font boldFont;
    private Font plainFont;
    public static boolean fastMode;
    private boolean animating;
    private int progressWidth = 0;//在加载进度条时记录当前的加载进度；
    private int offsetX = 15;
    private int menuStep = 3;
    public int fadeOutTimer = 0;
    public int bombCount = 0;
    public int bombCount2 = 0;
    public int exitTimer = 0;

    private int[] menuX = new int[3];
    private int[] menuY = new int[3];
    private int[] menuSpeed = new int[3];
    private int cursorIndex = 0;
    private boolean downRequested;
    private boolean upRequested;
    private int helpPage;
    private boolean helpFlash;
    private boolean helpArrival;
    private Image titleImage;
    private Image[] explosionFrames = new Image[5];
    private Image backButtonImage;
    private int slideTimer = 0;
    private int[] buttonX = new int[4];
    private int[] buttonY = new int[4];
    private int[] optionSpeed = new int[4];
    private int activeSlide = 0;
    private boolean menuUpRequested;
    private boolean menuDownRequested;
    private Image bgImage;
    private Image bulletImage;
    private TileMap tileMap;
    public int enemyKilled;
    // Scroll and fall limits per level
    private int[] leftLimits = {-1400, -200, -1400};
    /**
     * Fall limits bound tileMap.offsetY, which falls in steps of 12. Every limit table is indexed
     * by stage - 1, so stage must be 1 to 3.
     */
    /**
     * Holds one limit per stage, indexed by stage - 1, so only stages 1 to 3 have an entry.
     */
    private int[] dropLimits1 = {-220, -1360, -248};
    private int[] cloudX = {-200, -180, -280};
    private int[] cloudY = {-10, -10, -170};
    private int introTimer = 0;
    private int endTimer = 0;
    private Image bloodBoxImage;
    private Image bloodImage;
    private Image powerImage;
    private Image bossImage;
    private Image missileImage;
    private int hudX = 5;
    private int difficulty = 3;
    private int screenWidth;
    private int screenHeight;
    /**
     * This is 1-based. It indexes dropLimits1 as stage - 1 and selects the spawn markers.
     */
    private int stage = 1;
    private int fireRate = 1;

    // sprites drawn while facing right
    /**
     * The size 12 matches the frame loop in loadStageImages. enemyShadows holds the mirrored frame
     * at the same index.
     */
    private Image[] enemyImages = new Image[12];
    // sprites drawn while facing left
    private Image[] enemyShadows = new Image[12];

    private int lifeCount = 2;
    /**
     * Reset to 43 on respawn.
     */
    private int bloodWidth = 43;
    /**
     * Ranges over 0 to 42, filled by charging and drained by floating and dashing.
     */
    private int coinCount = 0;
    private int score = 0;
    // x and y position of the player
    // Player
    private int playerX = 0;
    /**
     * playerY grows downward. Going past 170 while falling kills the player.
     */
    public int playerY = 0;
    private int playerWidth;
    private int playerHeight;
    private int bonusTimer = 0;
    // true if facing left
    private boolean facingLeft;
    private boolean alive;
    private boolean jumping;
    private boolean airborne;
    private boolean airborne2;
    private boolean falling;
    private boolean isLanding;
    private boolean blinking;
    private boolean actionActive;
    private boolean gameOver2;
    private boolean charging;
    private boolean dashing;
    private int stageScore = 0;
    private int guardFrame = 0;
    private int hitFrame = 0;
    private int jumpFrame = 0;
    private int ammo = 0;
    private int distance = 0;
    private int energy = 0;
    private int hitCount = 0;
    // selects the frame shown while dead
    private int comboLevel = 0;
    private int bonusScore = 0;
    private boolean hitFlag;
    // even values draw the player, odd values hide it
    private int blinkToggle = 0;
    private Image shotImage;
    private Image shotLeftImage;
    /**
     * Each object kind uses parallel arrays, so index i of the active, x and y arrays describes
     * the same object. Only active entries are shifted when the map scrolls.
     */
    /**
     * Bullet slots. shotActive marks a used slot, and the arrays below it describe the bullet
     * in that slot. There are at most 10 bullets.
     */
    private boolean[] shotActive = new boolean[10];
    private int[] shotX = new int[10];
    private int[] shotY = new int[10];
    private int[] shotSpeed = new int[10];
    private int[] shotFrame = new int[10];
    private int[] shotTimer = new int[10];
    private boolean[] shotLeft = new boolean[10];
    private boolean[] shotHit = new boolean[10];
    private Image enemyWalkImage;
    private Image enemyAttackImage;
    private Image enemyHitImage;
    private Image enemyDeadImage;
    private Image soldierImage;
    private Image soldierShotImage;
    private Image robotImage;
    private Image robotShotImage;
    /**
     * enemyActive marks used enemy slots. All enemy arrays down to the arrows
     * share its index, up to 30 enemies.
     */
    /**
     * All 30-element arrays from here through cycleCounter are indexed by the same enemy slot.
     */
    /**
     * The 30-entry arrays form one pool, indexed together. The loops hard-code 30, so resize them
     * all at once.
     */
    private boolean[] enemyActive = new boolean[30];
    private int[] enemyX = new int[30];
    private int[] enemyY = new int[30];
    private int[] enemyType = new int[30];
    private int[] enemyHp = new int[30];
    private int[] enemyFrame = new int[30];
    /**
     * These are the hits an enemy can still take. One is removed per frame in attack reach, and at
     * 0 or below the enemy leaves.
     */
    private int[] enemyCooldown = new int[30];
    private boolean[] enemyLeft = new boolean[30];
    private boolean[] enemyAttacking = new boolean[30];
    private boolean[] enemyExploding = new boolean[30];
    private boolean[] enemy1Visible = new boolean[30];
    private boolean[] enemyDying = new boolean[30];
    private int[] enemyTimer = new int[30];
    private int[] enemyDeathFrame = new int[30];
    private int enemyCount = 0;
    private boolean[] enemyHit = new boolean[30];
    private boolean[] enemyJumping = new boolean[30];
    private boolean[] enemyFalling = new boolean[30];
    private boolean[] enemyShooting = new boolean[30];
    private int spawnIndex = 0;
    private boolean[] soldierActive = new boolean[30];
    private boolean[] soldierLeft = new boolean[30];
    private boolean[] soldierFiring = new boolean[30];
    private boolean[] soldierDying = new boolean[30];
    private int[] soldierX = new int[30];
    private int[] soldierY = new int[30];
    private int soldierCount = 0;
    private boolean[] robotActive = new boolean[30];
    private boolean[] robotLeft = new boolean[30];
    private boolean[] robotFiring = new boolean[30];
    private boolean[] robotDying = new boolean[30];
    private int[] robotX = new int[30];
    private int[] robotY = new int[30];
    private int[] robotFrame = new int[30];

    private Image bulletLeftImage;
    private Image[] bulletFrames = new Image[2];
    /**
     * Arrows, birds and clouds below each use their own active array and the same slot-index layout.
     */
    /**
     * This is the projectile pool of 30 slots that addProjectile fills.
     */
    private boolean[] bulletActive2 = new boolean[30];
    private int[] bulletX = new int[30];
    private int[] bulletY2 = new int[30];
    private int[] debrisVy = new int[30];
    private int[] bulletVx = new int[30];
    private int[] bulletFrame = new int[30];
    private boolean[] bulletLeft = new boolean[30];
    private boolean[] bulletFromEnemy = new boolean[30];
    private boolean[] bulletHit = new boolean[30];
    private int[] bulletDamage = new int[30];
    private int[] bulletLife = new int[30];


    /**
     * This is the 10-slot shot pool. crateActive marks a slot as used, powerupX holds the type,
     * crateOffset and crateBaseY the position, and explosionFrame the animation counter.
     */
    private boolean[] crateActive = new boolean[10];
    private int[] powerupX = new int[10];
    private int[] crateOffset = new int[10];
    private int[] crateBaseY = new int[10];

    private Image explosionImage;
    private int[] crateType = new int[10];
    private boolean[] effectActive = new boolean[30];
    private int[] enemyX2 = new int[30];
    private int[] enemyY2 = new int[30];
    private int[] effectFrame = new int[30];

    private Image bigEnemyImage;
    private Image bigEnemyHitImage;
    private Image bossShadowImage;
    private Image bossShotImage;
    private Image[] bossFrames = new Image[3];
    private Image[] bossHitFrames = new Image[3];

    private boolean[] bossActive = new boolean[10];
    private int[] bossX = new int[10];
    private int[] bossY = new int[10];
    private int[] bossHp = new int[10];
    private int[] bossFrame = new int[10];
    private int[] bossTimer = new int[10];
    private int[] bossType = new int[10];
    private boolean[] bossAttacking = new boolean[10];
    private boolean[] bossHit = new boolean[10];
    private boolean[] bossDying = new boolean[10];
    private boolean[] bossJumping = new boolean[10];
    private boolean[] bossFiring = new boolean[10];

    private int[] enemySpeed = new int[10];
    private int[] bossAttackTimer = new int[10];
    private int[] bossHitTimer = new int[10];
    private int[] bossDeathFrame = new int[10];


    /**
     * This is one attack counter shared by all type-1 slots.
     */
    private int attackStep = 0;
    private boolean[] enemyReverse = new boolean[10];
    private boolean[] bossLeft = new boolean[10];
    private boolean[] enemyExiting = new boolean[10];
    private boolean[] bossCharging = new boolean[10];
    private boolean[] bossFalling = new boolean[10];
    private int[] bossTargetX = new int[10];
    private int[] bossTargetY = new int[10];
    private int[] bossVx = new int[10];
    private int[] bossVy = new int[10];
    private int[] bossShotTimer = new int[10];
    private int[] bossShotCount = new int[10];
    private int bossCount;

    private Image[] boss0BulletImages = new Image[2];

    private Image[] boss1BulletImages = new Image[2];
    private Image[] boss2BulletImages = new Image[2];
    private Image[] boss3BulletImages = new Image[2];
    private Image bannerImage;

    private boolean[] missileActive = new boolean[30];
    private int[] missileX = new int[30];
    private int[] missileY = new int[30];
    private int[] missileVx = new int[30];
    private int[] missileVy = new int[30];
    private int[] missileFrame = new int[30];
    private boolean[] missileLeft = new boolean[30];
    private int spikeFrame;
    private boolean[] spikeActive = new boolean[30];
    private boolean[] spikeHit = new boolean[30];
    private int[] spikeX = new int[30];
    private int[] spikeY = new int[30];
    private Thread gameThread = new Thread(this);
    public static GameCanvas currentScreen;

    public byte displayMode = 0;
	
    private int counter = 0; 

    private boolean running; 
    private boolean blinkOn;
    
    private Image backgroundImage;
    
    private int aboutPage = 0;
    /**
     * Despite its name, this is the pending-key flag. keyPressed sets it once the key code is
     * stored, handleKeyInput clears it after one pass, and keyReleased clears it too.
     */
	public volatile boolean gameOver;
    private boolean[] enemyActive2 = new boolean[30];
    /**
     * This is the 10-slot missile pool filled by addMissile. The flag and counter arrays below are
     * per slot, and the loops hard-code 10.
     */
    private boolean[] birdActive = new boolean[10];
    private int[] birdOffset = new int[birdActive.length];
    private int[] birdBaseY = new int[birdActive.length];
    /**
     * One effect per index i across the parallel arrays cloudActive through cloudSize: cloudOffset
     * is x and cloudBaseY is y. All of them must keep the same length of 30 as the loops.
     */
    private boolean[] cloudActive = new boolean[30];
    private int[] cloudOffset = new int[cloudActive.length];
    private int[] cloudBaseY = new int[cloudActive.length];
	
	private boolean stateFlag;

    // booleans to determine animation for player's current state
    private boolean dead, chargeFlip;

    // incremented every frame and used to determine which sprite player frame to display
    private int fallFrame;
    private boolean isStarted;
    private Image menuImage;
    /**
     * Positive values move the player up, since playerY is reduced by this each jump frame.
     */
    private int playerVelY = 0;
    /**
     * Knockback from enemy contact applies only while this is 0.
     */
    /**
     * Player contact with an enemy acts only while this is 0.
     */
    private int contactState = 0;

    private Image m_backgroundImage;
    private boolean m_buttonPressed;
    private boolean m_isPaused;

    private Image bulletRightImage;
    private int bulletType[] = new int[10];
    private int bulletPower[] = new int[10];
    private boolean bulletFlip[] = new boolean[10];

    private Image enemy1RightImage;

    private Image enemy1LeftImage;
    private Image enemy2RightImage;

    private Image enemy2LeftImage;
    private Image enemy3RightImage;

    private Image enemy3LeftImage;
    private Image enemy4RightImage;

    private Image boxImage;
    private int enemyType2[] = new int[30];
    private int enemySpeed2[] = new int[30];
    private boolean enemyBlink[] = new boolean[30];

 /**
  * Animation flags and counters are kept per enemy slot. spawnEnemy does not reset them, so a
  * reused slot keeps the previous enemy's values.
  */
 private boolean enemy1Animating[] = new boolean[30];
    private int enimyFramesRight[] = new int[30];
 private int enimyFramesLeft[] = new int[30];
 private boolean bulletFlag[] = new boolean[30];

 private boolean enemy3RightFlag[] = new boolean[30];
 private boolean enemy3LeftFlag[] = new boolean[30];
 private int enemy3FrameCounterRight[] = new int[30];
 private int enemy3FrameCounterLeft[] = new int[30];
 
 private boolean enemy4RightFlag[] = new boolean[30];
    private boolean enemy4LeftFlag[] = new boolean[30];
 private int enemy4FrameCounterRight[] = new int[30];
 private int enemy4FrameCounterLeft[] = new int[30];
 private int debrisX[] = new int[30];
    private int barWidth[] = new int[10];
    private int effectType[] = new int[30];
    private boolean[] enemyFlip = new boolean[30];

    /**
     * These hold the per-slot movement state of type-2 enemies.
     */
    private boolean[] bulletAlive = new boolean[30];
    private boolean[] bulletOut = new boolean[30];
    private int bulletCount = 0;
    private boolean[] enemyTurnAtWall = new boolean[30];
    private boolean[] enemyDefeated = new boolean[30];
    /**
     * This is one cycle for all type-3 enemies, advanced once per type-3 enemy per frame, range
     * 0..199.
     */
    private int hoverCycle = 0;
    private boolean[] enemyTurning = new boolean[30];
    private int[] cycleCounter = new int[30];
    private int[] debrisAnim = new int[30];
    private boolean[] debrisVisible = new boolean[30];

    public static final byte[] LEVEL_CODES = {1, 6, 2, 5, 20, 22, 21};

    private Image objectsImage;

    private Image bullet1Image;
    private Image[] bullet2Images = new Image[2];
    private boolean[] bulletWalking = new boolean[30];
    private int[] enemyPhase = new int[30];
    private int[] explosionFrame = new int[10];

    private Image boss0Image;
    private Image boss0MaskImage;
    private Image boss1MaskImage;
    private int[] enemyVelY = new int[10];
    private boolean[] enemyFacingLeft = new boolean[10];
    private boolean[] enemyPatrolling = new boolean[10];
    private int[] missileFrameE = new int[10];
    private int[] missileFrameM = new int[10];
    private int[] missileFrameC = new int[10];
    private int[] missileFrameV = new int[10];
    private boolean[] bossRight = new boolean[10];
    private boolean[] bossDown = new boolean[10];
    private int[] bossFrameK = new int[10];
    private int[] bossFrameN = new int[10];
    private int[] bossFrameA = new int[10];
    private int[] bossFrameD = new int[10];
    private int[] bossFrameJ = new int[10];
    private int[] bossFrameC = new int[10];

    private boolean shield;

    private boolean[] enemyTurned = new boolean[10];

    private boolean[] enemyDying2 = new boolean[10];

    /**
     * This is one phase counter, cycling from 0 to 199, shared by all boss slots of types 2 and 3.
     */
    private int phaseTimer2;
    private int frameCounter = 0;
    private int phaseTimer;
    public int num;
    private int playerAnimTimer = 0;
    private Image[] backSprites = new Image[2];
    private Image[] boss1BulletMaskImages = new Image[2];
    private int[] effectSpeed = new int[30];
    private int[] effectFall = new int[30];
    private boolean[] effectFlag = new boolean[30];
    private boolean[] cloudAlive = new boolean[30];
    private boolean[] cloudVisible = new boolean[30];
    private int[] cloudSpeed = new int[30];
    private int[] cloudSize = new int[30];
    /**
     * Holds the last pressed key after normalizeKey. Only one key is kept, so a second press
     * before the next loop tick replaces the first.
     */
    public int count;
    private int menuIndex = 0;

    /**
     * The argument does not change the result: both branches lazily create the one shared instance
     * and return it.
     */
    public static synchronized GameCanvas getInstance(boolean noPause) {
        if (noPause) {
            if (instance == null) {
                instance = new GameCanvas();
            }
            return instance;
        } else {
            if (instance == null) {
                instance = new GameCanvas();
            }
            return instance;
        }
    }

    /**
     * Private so that getInstance is the only way to build the canvas, keeping currentScreen and
     * the game thread single.
     */
    private GameCanvas() {
        setFullScreenMode(true);
        currentScreen = this;
        // The height is fixed to 220 just before the checks, so only the 220 branch runs and
        // keyMapMode becomes 2.
        this.screenWidth = 176;
        this.screenHeight = 220;
        if (this.screenHeight == 182) {
            keyMapMode = 1;
            this.screenHeight = 204;
        } else if (this.screenHeight == 144) {
            keyMapMode = 0;
            this.screenHeight = 208;
        } else if (this.screenHeight == 220) {
            keyMapMode = 2;
            this.screenHeight = 220;
        }

        this.loadMusic();

        this.menuLabels = new String[]{"开始游戏", "游戏帮助", "关于游戏", "声音开启", "声音关闭", "退出游戏", "返回游戏"};

        // Option buttons start off-screen at x = -20 and are spaced 27 px apart; with height 220
        // their y values are 103, 130, 157 and 184.
        for (int i = 0; i < 4; i++) {
            this.buttonX[i] = -20;
            this.buttonY[i] = this.screenHeight - 117 + i * 27;
            this.optionSpeed[i] = 4;
        }

        // Main menu entries use the same layout as the first three option buttons: y = 103, 130,
        // 157 at height 220.
        for (int i = 0; i < 3; i++) {
            this.menuX[i] = -20;
            this.menuY[i] = this.screenHeight - 117 + i * 27;
            this.menuSpeed[i] = 4;
        }

        this.helpFlash = true;
        // 64 is FACE_PROPORTIONAL and 8 is SIZE_SMALL; style 1 is bold and style 0 is plain.
        this.boldFont = Font.getFont(64, 1, 8);
        this.plainFont = Font.getFont(64, 0, 8);
        this.playerWidth = 22;
        this.playerHeight = 42;
        this.state = 15;
        this.phase = 1;

        // Started last so the thread sees every field set above, since Thread.start orders earlier
        // writes before the new thread runs.
        this.gameThread.start();
    }


    /**
     * Key flags are cleared so that a key still held when the screen was hidden does not stay
     * pressed. animating is left as it is, so a game paused by hideNotify stays paused.
     */
    protected void showNotify() {
        this.isRunning = false;
        this.backKeyPressed = false;
        this.aboutActive = false;
        this.downPressed = false;

        this.brakeActive = false;
        this.blocked = false;
        this.attacking = false;
        startMusic();
    }

    /**
     * Setting animating makes state 1 draw only the pause banner until something else clears it.
     */
    protected void hideNotify() {
        this.animating = true;
        this.isRunning = false;
        this.backKeyPressed = false;
        this.aboutActive = false;
        this.downPressed = false;
        this.brakeActive = false;
        this.blocked = false;
        this.attacking = false;

        stopMusic();

    }

    /**
     * debug records whether the music is believed to be playing; paint compares it with
     * musicEnabled so that it starts or stops the player once per change. It is cleared even when
     * no player exists.
     */
    public static void stopMusic() {
        if (musicPlayer != null) {
            try {
                musicPlayer.stop();
            } catch (MediaException e) {
                // 忽略停止音乐时的异常
            }
        }
        debug = false;
    }

    /**
     * setLoopCount may only be called on a player that is not started, and the broad catch also
     * absorbs that IllegalStateException. 255 is a finite loop count, so the tune eventually
     * stops.
     */
    public static void startMusic() {
        if (musicPlayer != null) {
            try {
                musicPlayer.setLoopCount(255);
                musicPlayer.start();
            } catch (Exception e) {
                // 忽略启动音乐时的异常
            }
        }
        debug = true;
    }

    /**
     * If createPlayer fails, musicPlayer stays null and the start and stop helpers do nothing.
     */
    private void loadMusic() {

        try {
            this.mapStream = this.getClass().getResourceAsStream("/10.mid");
            this.musicPlayer = Manager.createPlayer(this.mapStream, "audio/midi");

            // prefetch moves the player through the realized state, so the realize call after it
            // finds the work already done.
            this.musicPlayer.prefetch();
            this.musicPlayer.realize();
        } catch (MediaException e) {
            System.out.println(e.toString());
        } catch (IOException e) {
            System.out.println("2");
        }

    }

    protected void paint(Graphics g) {
        // On every repaint, any enemy slot with a positive cooldown is forced to the exploding and
        // visible state and taken out of dying.
        for (int i = 0; i < 30; i++)
        {
            if (this.enemyCooldown[i] > 0) {
                this.enemyExploding[i] = true;
                this.enemy1Visible[i] = true;
                this.enemyDying[i] = false;
            }
        }

        // Brings the player in line with the sound setting. On the first paint, debug is false and
        // musicEnabled is true, so the music starts.
        if (musicEnabled == false && debug == true) {
            stopMusic();
        }

        if (musicEnabled == true && debug == false) {
            startMusic();
        }

        switch (this.state) {
            case 1:
                // While paused, only a 20 px strip across the middle is filled, so the banner sits
                // over what the screen already shows.
                if (this.animating) {
                    g.setColor(0, 0, 0);
                    g.fillRect(0, this.screenHeight / 2 - 10, this.screenWidth, 20);
                    g.setColor(255, 255, 255);
                    g.drawString("暂停右键返回", this.screenWidth / 2, this.screenHeight / 2 - 8, 17);
                } else {
                    // Draw order sets layering: each later call paints over the earlier ones, and
                    // the HUD ends on top.
                    g.setColor(0);
                    g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                    this.drawBackground(g);
                    this.drawMapTiles(g);
                    if (this.blinkToggle % 2 == 0) {
                        this.drawPlayer(g);
                    }

                    drawShots(g);
                    drawEnemies(g);
                    drawEnemies2(g);
                    drawMissiles(g);
                    drawEffects(g);
                    drawBullets(g);
                    drawHealthBars(g);
                    drawHud(g);
                }
                break;
            case 2:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                g.setColor(255, 255, 255);
                g.drawString("恭喜您通关", this.screenWidth / 2, this.screenHeight / 2 - 8, 17);
                break;
            case 3:
                // Only a strip is cleared here, unlike states 2 and 4, so the game-over text
                // overlays the last game frame.
                g.setColor(0, 0, 0);
                g.fillRect(0, this.screenHeight / 2 - 10, this.screenWidth, 20);
                g.setColor(255, 255, 255);
                g.drawString("游戏结束", this.screenWidth / 2, this.screenHeight / 2 - 8, 17);
                break;
            case 4:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                g.setColor(255, 255, 255);
                g.drawString("过关了", this.screenWidth / 2, this.screenHeight / 2 - 8, 17);
                break;
            case 10:
                g.setColor(0);
                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                g.setColor(255, 255, 255);
                // At 176x220 the outline is at x = 38, y = 185 and is 101 px wide. A fill of 2 *
                // progressWidth covers the inside exactly when progressWidth reaches 50.
                g.drawRect((this.screenWidth - 100) / 2, (this.screenHeight - 50) / 2 + 50 + 50, 101, 8);
                g.setColor(64, 80, 152);
                g.fillRect((this.screenWidth - 100) / 2 + 1, (this.screenHeight - 50) / 2 + 50 + 51, 2 * this.progressWidth, 7);
                // Drawn in the bar colour, because the colour set for the fill is still active.
                g.drawString("读取中......", this.screenWidth / 2, this.screenHeight - 80, 17);
                break;
            case 11:
                g.setColor(0);
                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                drawMainMenu(g);
                break;
            case 12:
                g.setFont(this.plainFont);
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, this.screenWidth, this.screenHeight);

                // The clip is reset to the full screen before drawing the text; afterwards it is
                // narrowed to the back button image in the bottom-right corner.
                g.setClip(0, 0, this.screenWidth, this.screenHeight);
                g.setColor(255, 255, 255);

                // Anchor 17 is HCENTER | TOP, so x is the middle of the text.
                g.drawString("关于", this.screenWidth / 2, 0, 17);

                g.drawString("示例工作室", this.screenWidth / 2, 20, 17);

                g.drawString("客服电话：", this.screenWidth / 2, 40, 17);
                g.drawString("000-00000000", this.screenWidth / 2, 60, 17);

                g.drawString("客服邮箱：", this.screenWidth / 2, 80, 17);
                g.drawString("support@mail.example ", this.screenWidth / 2, 100, 17);

                g.setClip(this.screenWidth - this.backButtonImage.getWidth(), this.screenHeight - this.backButtonImage.getHeight(), this.backButtonImage.getWidth(), this.backButtonImage.getHeight());
                g.drawImage(this.backButtonImage, this.screenWidth - this.backButtonImage.getWidth(), this.screenHeight - this.backButtonImage.getHeight(), 0);

                break;
            case 13:
                g.setFont(this.plainFont);
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                g.setColor(255, 255, 255);

                switch (this.helpPage) {
                    case 1:
                        for (int i = 0; i < 3; i++) {
                            // backImage is treated as ten rows of equal height. The clip shows one
                            // row, and shifting the image up by k rows makes row k appear: here
                            // rows 7, 8 and 9 at the three menu positions.
                            g.setClip(this.menuX[0] + 40, this.menuY[0] + 4, this.backImage.getWidth(), this.backImage.getHeight() / 10);
                            g.drawImage(this.backImage, this.menuX[0] + 40, this.menuY[0] - this.backImage.getHeight() / 10 * 7 + 4, 0);

                            g.setClip(this.menuX[1] + 40, this.menuY[1] + 4, this.backImage.getWidth(), this.backImage.getHeight() / 10);
                            g.drawImage(this.backImage, this.menuX[1] + 40, this.menuY[1] - this.backImage.getHeight() / 10 * 8 + 4, 0);

                            g.setClip(this.menuX[2] + 40, this.menuY[2] + 4, this.backImage.getWidth(), this.backImage.getHeight() / 10);
                            g.drawImage(this.backImage, this.menuX[2] + 40, this.menuY[2] - this.backImage.getHeight() / 10 * 9 + 4, 0);
                        }
                        g.setClip(this.screenWidth - this.backButtonImage.getWidth(), this.screenHeight - this.backButtonImage.getHeight(), this.backButtonImage.getWidth(), this.backButtonImage.getHeight());
                        g.drawImage(this.backButtonImage, this.screenWidth - this.backButtonImage.getWidth(), this.screenHeight - this.backButtonImage.getHeight(), 0);

                        break;
                    case 2:
                        // Page 2 shows row 3 while helpFlash is set and row 4 while helpArrival is
                        // set. Each branch clears the other flag, so only one of the rows is shown
                        // at a time.
                        if (this.helpFlash) {
                            g.setClip((this.screenWidth - this.backImage.getWidth()) / 2, (this.screenHeight - this.backImage.getHeight() / 10) / 2, this.backImage.getWidth(), this.backImage.getHeight() / 10);
                            g.drawImage(this.backImage, (this.screenWidth - this.backImage.getWidth()) / 2, (this.screenHeight - this.backImage.getHeight() / 10) / 2 - this.backImage.getHeight() / 10 * 3, 0);
                            this.helpArrival = false;
                        } else if (this.helpArrival) {
                            g.setClip((this.screenWidth - this.backImage.getWidth()) / 2, (this.screenHeight - this.backImage.getHeight() / 10) / 2, this.backImage.getWidth(), this.backImage.getHeight() / 10);
                            g.drawImage(this.backImage, (this.screenWidth - this.backImage.getWidth()) / 2, (this.screenHeight - this.backImage.getHeight() / 10) / 2 - this.backImage.getHeight() / 10 * 4, 0);

                            this.helpFlash = false;
                        }
                        drawBlinkArrow(g);
                        g.setClip(this.screenWidth - this.backButtonImage.getWidth(), this.screenHeight - this.backButtonImage.getHeight(), this.backButtonImage.getWidth(), this.backButtonImage.getHeight());
                        g.drawImage(this.backButtonImage, this.screenWidth - this.backButtonImage.getWidth(), this.screenHeight - this.backButtonImage.getHeight(), 0);
                        break;
                    case 3:
                        // x = 88 is the horizontal centre at width 176. With offsetX at 15 the
                        // title is at y = 0 and the body lines follow 16 px apart from y = 31.
                        g.drawString("游戏描述", 88, this.offsetX + -15, 17);
                        g.drawString("未来社会人类过度", 88, this.offsetX + 16, 17);
                        g.drawString("依赖机器。黑暗公", 88, this.offsetX + 32, 17);
                        g.drawString("爵秘密的控制了机", 88, this.offsetX + 48, 17);
                        g.drawString("器人的生产，企图", 88, this.offsetX + 64, 17);
                        g.drawString("凭借自己的机器人", 88, this.offsetX + 80, 17);
                        g.drawString("科技统治世界。代", 88, this.offsetX + 80 + 16, 17);
                        g.drawString("号“刺杀”的神秘机", 88, this.offsetX + 80 + 32, 17);
                        g.drawString("器人突然出现...", 88, this.offsetX + 80 + 48, 17);

                        g.setClip(this.screenWidth - this.backButtonImage.getWidth(), this.screenHeight - this.backButtonImage.getHeight(), this.backButtonImage.getWidth(), this.backButtonImage.getHeight());
                        g.drawImage(this.backButtonImage, this.screenWidth - this.backButtonImage.getWidth(), this.screenHeight - this.backButtonImage.getHeight(), 0);
                        break;
                    case 4:
                        g.drawString("按键说明", 88, this.offsetX + -15, 17);
                        // Anchor 0 is treated as TOP | LEFT, so these lines are left-aligned at x
                        // = 4.
                        g.drawString("上/数字2键：跳", 4, this.offsetX + 32, 0);
                        g.drawString("下/数字8键：蹲", 4, this.offsetX + 48, 0);
                        g.drawString("左/数字4键：左移", 4, this.offsetX + 64, 0);
                        g.drawString("右/数字6键：右移", 4, this.offsetX + 80, 0);
                        g.drawString("数字5键：攻击", 4, this.offsetX + 96, 0);
                        g.drawString("数字0键：蓄积能量", 4, this.offsetX + 112, 0);
                        g.drawString("飞行过程中按5：", 4, this.offsetX + 128, 0);
                        g.drawString("冲击", 4, this.offsetX + 128 + 16, 0);
                        g.setClip(this.screenWidth - this.backButtonImage.getWidth(), this.screenHeight - this.backButtonImage.getHeight(), this.backButtonImage.getWidth(), this.backButtonImage.getHeight());
                        g.drawImage(this.backButtonImage, this.screenWidth - this.backButtonImage.getWidth(), this.screenHeight - this.backButtonImage.getHeight(), 0);
                        break;
                }
                break;
            case 14:
                g.setColor(0, 10, 120);
                // Uses the canvas size reported by the device rather than the fixed screenWidth
                // and screenHeight.
                g.fillRect(0, 0, this.getWidth(), this.getHeight());
                break;
            case 15:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, this.getWidth(), this.getHeight());

                g.setFont(this.boldFont);

                // Intro timing: frames 0 to 29 show net.png and frames 30 to 59 show sp.png. Frame
                // 60 releases sp.png, and anything later moves to the main menu (state 11). Each
                // image is loaded once, on the first frame that needs it.
                if (this.introFrame < 30) {
                    if (this.backgroundImage2 == null) {
                        try {
                            this.backgroundImage2 = Image.createImage("/net.png");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    g.drawImage(this.backgroundImage2, (this.getWidth() - this.backgroundImage2.getWidth()) / 2, (this.getHeight() - this.backgroundImage2.getHeight()) / 2, 0);
                } else if (this.introFrame < 60) {
                    // The first splash image is dropped before the second is loaded, so the two
                    // are never held in memory together.
                    this.backgroundImage2 = null;
                    System.gc();

                    if (this.spImage == null) {
                        try {
                            this.spImage = Image.createImage("/sp.png");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    g.drawImage(this.spImage, (this.getWidth() - this.spImage.getWidth()) / 2 - 5, (this.getHeight() - this.spImage.getHeight()) / 2, 0);
                    g.setColor(0, 255, 0);
                } else if (this.introFrame == 60) {
                    this.spImage = null;
                    System.gc();
                } else {
                    this.hudImage = null;
                    System.gc();
                    this.state = 11;
                }
                break;
        }
    }


    static {
        // Blank static finals have to be assigned in a static initializer.
        levelCodes = new byte[]{1, 6, 2, 5, 20, 22, 21};
        keyActions = new byte[]{-1, -2, -3, -4, -5, -6, -7};
    }

	
    private void drawBlinkArrow(Graphics g) {
        try {
            if (arrowImage == null) arrowImage = Image.createImage("/main/up.png");
        } catch (IOException e) { e.printStackTrace(); }

        // Toggling on every call makes the arrows blink at half the frame rate. backImage must
        // already be loaded by drawMainMenu, or the positions below fail.
        blinkOn = !blinkOn;
        if (blinkOn) {
            // The arrow image holds two halves side by side and each clip is half its width. This
            // first draw shows the left half 15 pixels left of the menu.
            g.setClip((screenWidth - backImage.getWidth())/2 - 15,
              (screenHeight - backImage.getHeight()/10)/2,
              arrowImage.getWidth()/2,
              arrowImage.getHeight());
            g.drawImage(
              arrowImage,
              (screenWidth - backImage.getWidth())/2
                - arrowImage.getWidth()/2 * 0
                -15,  
              (screenHeight - backImage.getHeight()/10)/2,
              0
            );
       
            g.setClip((screenWidth - backImage.getWidth())/2 + 60,
            		  (screenHeight - backImage.getHeight()/10)/2,
                      arrowImage.getWidth()/2,
                      arrowImage.getHeight());
            // Shifting left by half the width puts the right half of the arrow in the clip at +60.
            // For example, with a 20-pixel arrow the clip is 10 wide and the image is drawn 10
            // pixels further left.
            g.drawImage(
              arrowImage,
              (screenWidth - backImage.getWidth())/2
                - arrowImage.getWidth()/2 * 1
                + 60,  
              (screenHeight - backImage.getHeight()/10)/2,
              0
            );
        }
    }

    
    private void drawMainMenu(Graphics g) {
        // --- โหลดรูปที่ยังเป็น null ---
        try {
            if (backgroundImage == null) backgroundImage = Image.createImage("/main/main.png");
            if (backImage == null) backImage = Image.createImage("/main/menu.png");
            if (backButtonImage== null) backButtonImage= Image.createImage("/main/backmenu.png");
        } catch(IOException e) { e.printStackTrace(); }

        // นับเฟรม about
        if (aboutPage < 5) {
            // Cycles aboutPage through 1,2,3,4,0. A value already at 5 or above is never changed
            // here.
            aboutPage++;
            if (aboutPage == 5) aboutPage = 0;
        }

        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(backgroundImage, 0, 0, 0);

        // วาดเมนู 4 อัน
        for (int i=0; i<4; i++) {
            if (fastMode) {
                // backImage is a vertical strip of 10 bands. Drawing at buttonY - band*k under a
                // one-band clip shows band k. For example, a 200-pixel image gives 20-pixel bands,
                // and band 6 is drawn 120 pixels up. The first button shows band 6 in fastMode and
                // band 0 otherwise.
                g.setClip(buttonX[0]+40,buttonY[0] +4 , backImage.getWidth(), backImage.getHeight()/10);
            	g.drawImage(backImage, buttonX[0]+40, buttonY[0] - backImage.getHeight()/10*6+4, 0);
            }
            else {
                g.setClip(buttonX[0]+40,buttonY[0] +4 , backImage.getWidth(), backImage.getHeight()/10);
            	g.drawImage(backImage, buttonX[0]+40, buttonY[0] - backImage.getHeight()/10*0+4, 0);
            	
        	}
            
            
            // Buttons 1, 2 and 3 show bands 1, 2 and 5.
            g.setClip(buttonX[1]+40, buttonY[ 1]+4, backImage.getWidth(), backImage.getHeight()/10);
        	g.drawImage(       backImage, buttonX[1]+40, buttonY[ 1]-backImage.getHeight()/10*1+4,  0  );
            
            g.setClip(buttonX[2]+40, buttonY[ 2]+4, backImage.getWidth(), backImage.getHeight()/10);
            g.drawImage(       backImage, buttonX[2]+40, buttonY[ 2]-backImage.getHeight()/10*2+4,  0  );
            
            g.setClip(buttonX[3]+40, buttonY[ 3]+4, backImage.getWidth(), backImage.getHeight()/10);
            g.drawImage(       backImage,  buttonX[3]+40, buttonY[ 3]-backImage.getHeight()/10*5+4, 0 );
            
            }
    }

    
    

    private void loadMap() {
        // In boss mode the map file is chosen by fireRate rather than stage. Stage 3 leaves the
        // player position unchanged.
        if (running) {
            System.out.println("this is BossOut");
            tileMap = new TileMap("/map/" + fireRate + "boss.map");
            switch (stage) {
            case 1:
                tileMap.offsetX = -10; tileMap.offsetY = -10;
                playerX = 30; playerY = 152;
                break;
            case 2:
                tileMap.offsetX = -10; tileMap.offsetY = -10;
                playerX = 30; playerY = 40;
                break;
            case 3:
                tileMap.offsetX = -10; tileMap.offsetY = -170;
                break;
            }
            return;
        }
        // Stages 1 and 3 keep the current player position. A stage outside 1 to 3 keeps the
        // TileMap's own offsets.
        tileMap = new TileMap("/map/" + stage + ".map");
        switch (stage) {
            case 1: tileMap.offsetX = -10; tileMap.offsetY = -214; break;
            case 2: tileMap.offsetX = -10; tileMap.offsetY = 0; playerX = 30; playerY = -35; break;
            case 3: tileMap.offsetX = -10; tileMap.offsetY = -214; break;
        }
    }

    /**
     * Stage 1 tiles the background 2x2, stage 2 tiles it 6 across, and stage 3 draws it once. Any
     * other stage draws nothing.
     */
    private void drawBackground(Graphics og) {
        switch (stage) {
            case 1:
                og.setClip(0,0,screenWidth,screenHeight);
                og.drawImage(bgImage,0,0,0);
                og.drawImage(bgImage,bgImage.getWidth(),0,0);
                og.drawImage(bgImage,0,bgImage.getHeight(),0);
                og.drawImage(bgImage,bgImage.getWidth(),bgImage.getHeight(),0);
                break;
            case 2:
                og.setClip(0,0,screenWidth,screenHeight);
                for (int i=0;i<6;i++){
                    og.drawImage(bgImage,bgImage.getWidth()*i,0,0);
                }
                break;
            case 3:
                og.setClip(0,0,screenWidth,screenHeight);
                og.drawImage(bgImage,0,0,0);
                break;
        }
    }

    /**
     * Draws the visible window of the map plus a two-tile margin. Despite the names, right bounds
     * rows (y) and bottom bounds columns (x).
     */
    private void drawMapTiles(Graphics og) {
        int left = 0, top = 0,
            right = -tileMap.offsetY/16 + screenHeight/16 + 2,
            bottom = -tileMap.offsetX/16 + screenWidth/16 + 2,
            offX = tileMap.offsetX, offY = tileMap.offsetY,
            width = tileMap.width, height = tileMap.height;
        // enemyKilled is overwritten here with the number of 16-pixel tiles per row in
        // bulletImage: 6 for stage 3, 8 otherwise. Any other use of enemyKilled sees this value
        // after a draw.
        if (stage == 3) {
            enemyKilled = 6;
        }
        else {
        	enemyKilled = 8;
        }
        

        for (int y = -offY/16; y < right; y++) {
            if (y < 0 || y >= height) continue;
            for (int x = -offX/16; x < bottom; x++) {
                if (x < 0 || x >= width) continue;
                og.setClip(16*x + offX, 16*y + offY, 16, 16);
                // Tile value n (sign ignored, 0 = empty) picks tileset cell (n-1)%cols,
                // (n-1)/cols. For example, n = 11 with 8 columns gives column 2, row 1, so the
                // image is drawn 32 pixels left and 16 up inside the 16x16 clip.
                if (tileMap.tiles[x][y] > 0) {
                    og.drawImage(bulletImage,
                        16*x - ((tileMap.tiles[x][y] - 1) % enemyKilled)*16 + offX,
                        16*y - ((tileMap.tiles[x][y] - 1) / enemyKilled)*16 + offY, 0);
                } else if (tileMap.tiles[x][y] < 0) {
                    og.drawImage(bulletImage,
                        16*x - ((-tileMap.tiles[x][y] - 1) % enemyKilled)*16 + offX,
                        16*y - ((-tileMap.tiles[x][y] - 1) / enemyKilled)*16 + offY, 0);
                }
                // The attributes layer is drawn over the tile layer with the same tileset and
                // indexing.
                if (tileMap.attributes[x][y] > 0) {
                    og.drawImage(bulletImage,
                        16*x - ((tileMap.attributes[x][y] - 1) % enemyKilled)*16 + offX,
                        16*y - ((tileMap.attributes[x][y] - 1) / enemyKilled)*16 + offY, 0);
                } else if (tileMap.attributes[x][y] < 0) {
                    og.drawImage(bulletImage,
                        16*x - ((-tileMap.attributes[x][y] - 1) % enemyKilled)*16 + offX,
                        16*y - ((-tileMap.attributes[x][y] - 1) / enemyKilled)*16 + offY, 0);
                }
            }
        }
    }

	/**
	 * Converts pixel coordinates to tiles through the map offset. Any cell outside the map counts
	 * as not blocked. Integer division truncates toward zero, so points up to 15 pixels before the
	 * map still land in tile 0.
	 */
	private boolean isRectBlocked(int sx,int sy,int w,int h) {
        int leftTile = (sx - tileMap.offsetX)/16;
        int botTile = (sy + h - tileMap.offsetY)/16;
        int rightTile = (sx + w - tileMap.offsetX)/16;
        int botTile2= (sy + h - tileMap.offsetY)/16;
        if (leftTile<0 || leftTile>=tileMap.width
         || botTile <0 || botTile >=tileMap.height
         || rightTile<0|| rightTile>=tileMap.width
         || botTile2 <0|| botTile2>=tileMap.height)return false;
        // Blocked when the first cell has a positive attribute or the second a negative one.
        return tileMap.attributes[leftTile][botTile]>0 || tileMap.attributes[rightTile][botTile2]<0;
    }

    private boolean isColumnBlocked(int sx,int sy,int h) {
        int col=(sx - tileMap.offsetX)/16;
        int topTile=(sy - tileMap.offsetY)/16;
        int col2=(sx - tileMap.offsetX)/16;
        int bottomTile=(sy + h - tileMap.offsetY)/16;
        if (col<0||col>=tileMap.width||topTile<0||topTile>=tileMap.height||col2<0||col2>=tileMap.width||bottomTile<0||bottomTile>=tileMap.height)return false;
        return tileMap.attributes[col][topTile]>0 || tileMap.attributes[col2][bottomTile]<0;
    }

    private boolean isRowBlocked(int sx,int sy,int w,int h) {
        int rightTile=(sx + w - tileMap.offsetX)/16;
        int row=(sy - tileMap.offsetY)/16;
        int rightTile2=(sx + w - tileMap.offsetX)/16;
        int bottomTile=(sy + h - tileMap.offsetY)/16;
        if (rightTile<0||rightTile>=tileMap.width||row<0||row>=tileMap.height||rightTile2<0||rightTile2>=tileMap.width||bottomTile<0||bottomTile>=tileMap.height)return false;
        return tileMap.attributes[rightTile][row]>0 || tileMap.attributes[rightTile2][bottomTile]<0;
    }

    
    
    /**
     * Always prints exactly six digits from a strip where digit d sits at d*digitW. For example,
     * 4520 shows as 004520, and values of a million or more lose their upper digits.
     */
    private void drawDigits(Graphics g, Image img,
            int value, int startX, int y, int digitW, int digitH) {
// แสดงผลเลข 6 หลัก
int d1 = (value / 100000) % 10; // หลักแสน
g.setClip(startX, y, digitW, digitH);
g.drawImage(img, startX - d1 * digitW, y, 0);
g.setClip(0, 0, getWidth(), getHeight());

int d2 = (value / 10000) % 10; // หลักหมื่น
g.setClip(startX + digitW, y, digitW, digitH);
g.drawImage(img, startX + digitW - d2 * digitW, y, 0);
g.setClip(0, 0, getWidth(), getHeight());

int d3 = (value / 1000) % 10; // หลักพัน
g.setClip(startX + digitW * 2, y, digitW, digitH);
g.drawImage(img, startX + digitW * 2 - d3 * digitW, y, 0);
g.setClip(0, 0, screenWidth, screenHeight);

int d4 = (value / 100) % 10; // หลักร้อย
g.setClip(startX + digitW * 3, y, digitW, digitH);
g.drawImage(img, startX + digitW * 3 - d4 * digitW, y, 0);
g.setClip(0, 0, screenWidth, screenHeight);

int d5 = (value / 10) % 10; // หลักสิบ
g.setClip(startX + digitW * 4, y, digitW, digitH);
g.drawImage(img, startX + digitW * 4 - d5 * digitW, y, 0);
g.setClip(0, 0, screenWidth, screenHeight);

int d6 = value % 10; // หลักหน่วย
g.setClip(startX + digitW * 5, y, digitW, digitH);
g.drawImage(img, startX + digitW * 5 - d6 * digitW, y, 0);
g.setClip(0, 0, screenWidth, screenHeight);
}



    private void drawHud(Graphics og) {
        try {
            if (bloodBoxImage == null) bloodBoxImage = Image.createImage("/item/bloodbox.png");
            if (bloodImage == null) bloodImage = Image.createImage("/item/blood.png");
            if (powerImage == null) powerImage = Image.createImage("/item/power.png");
            if (bossImage == null) bossImage = Image.createImage("/item/lifeNumber.png");
            if (missileImage == null) missileImage = Image.createImage("/item/score.png");
        } catch (IOException e) { e.printStackTrace(); }
        og.setClip(0,0,bloodBoxImage.getWidth(),bloodBoxImage.getHeight());
        og.drawImage(bloodBoxImage,0,0,0);
        // lifeNumber.png holds three columns. The clip is one column wide, grows 8 pixels per
        // life, and sits at y = difficulty.
        og.setClip(hudX,difficulty,bossImage.getWidth()/3,bossImage.getHeight()+lifeCount*8);
        og.drawImage(bossImage,hudX-bossImage.getWidth()/3*0,difficulty,0);
        og.drawImage(bossImage,hudX-bossImage.getWidth()/3*1,difficulty+8,0);
        og.drawImage(bossImage,hudX-bossImage.getWidth()/3*2,difficulty+16,0);
        // The blood and power bars are cut to length by clip width, so bloodWidth and coinCount
        // are pixel widths.
        og.setClip(17,2,bloodWidth,bloodImage.getHeight());
        og.drawImage(bloodImage,17,2,0);

        og.setClip(24,11,coinCount,powerImage.getHeight());
        og.drawImage(powerImage,24,11,0);
        // Six 8-pixel digits take 48 pixels, ending 7 pixels from the right edge.
        drawDigits(og, missileImage, score, screenWidth - 55, 5, 8, 12);
    }

    
    
    
   

    /**
     * Keeps the player between x 50 and 90 by moving the map and every active object by the same 8
     * pixels. This keeps their screen positions consistent. Scrolling only happens while offsetX
     * lies strictly between the stage limit and -10. stage must be 1 to 3 because it indexes the
     * limit arrays.
     */
    private void scrollMap() {
    	if(phase == 1) {
	    	
	    	if (!gameOver2)
	        {
	            if (tileMap.offsetX < -10 && tileMap.offsetX > leftLimits[stage - 1])
	            {
	                if (facingLeft)
	                {
	                	if (!brakeActive && playerX <= 90)
	                    {
	                       playerX += 8; tileMap.offsetX += 8;
	                       for (int i = 0; i < 10; ++i) if (shotActive[i]) shotX[i] += 8;
	                       for (int i = 0; i < 30; ++i) if (enemyActive[i]) enemyX[i] += 8;
	                       for (int i = 0; i < 30; ++i) if (bulletActive2[i]) bulletX[i] += 8;
	                       for (int i = 0; i < 30; ++i) if (enemyActive2[i]) enemyX2[i] += 8;
	                       for (int i = 0; i < 10; ++i) if (crateActive[i]) crateOffset[i] += 8;
	                    }
	                }
	                else if (!facingLeft && !blocked && playerX >= 50)
	                {
	                    playerX -= 8; tileMap.offsetX -= 8;
	                    for (int i = 0; i < 10; ++i) if (shotActive[i]) shotX[i] -= 8;
	                    for (int i = 0; i < 30; ++i) if (enemyActive[i]) enemyX[i] -= 8;
	                    for (int i = 0; i < 30; ++i) if (bulletActive2[i]) bulletX[i] -= 8;
	                    for (int i = 0; i < 30; ++i) if (enemyActive2[i]) enemyX2[i] -= 8;
	                    for (int i = 0; i < 10; ++i) if (crateActive[i]) crateOffset[i] -= 8;
	                }
	            }
	            
	                // Scrolls down 4 pixels at a time while the player is above y 70 and the map
	                // is not yet at offset 0.
	                if ((!aboutActive || !jumping)
	                    && tileMap.offsetY < 0 && playerY < 70)
	                {
	                    playerY += 4; tileMap.offsetY += 4;
	                    for (int i = 0; i < 10; ++i) if (shotActive[i]) shotY[i] += 4;
	                    for (int i = 0; i < 30; ++i) if (enemyActive[i]) enemyY2[i] += 4;
	                    for (int i = 0; i < 30; ++i) if (bulletActive2[i]) bulletY2[i] += 4;
	                    for (int i = 0; i < 30; ++i) if (enemyActive2[i]) enemyY[i] += 4;
	                    for (int i = 0; i < 10; ++i) if (crateActive[i]) crateBaseY[i] += 4;
	                }
	            }
	    }
    	else if(phase == 2) {
            // Phase 2 uses cloudX as its limits and also shifts birds and clouds. Unlike phase 1,
            // it does not check gameOver2.
            if (tileMap.offsetX < -10 && tileMap.offsetX > cloudX[stage - 1])
            {
                if (facingLeft)
                {
                	if (!brakeActive && playerX <= 90)
                    {
                       playerX += 8; tileMap.offsetX += 8;
                       for (int i = 0; i < 10; ++i) if (shotActive[i]) shotX[i] += 8;
                       for (int i = 0; i < 30; ++i) if (enemyActive[i]) enemyX[i] += 8;
                       for (int i = 0; i < 30; ++i) if (bulletActive2[i]) bulletX[i] += 8;
                       for (int i = 0; i < 30; ++i) if (enemyActive2[i]) enemyX2[i] += 8;
                       for (int i = 0; i < 10; ++i) if (crateActive[i]) crateOffset[i] += 8;
                       for (int i = 0; i < 10; ++i) if (birdActive[i]) birdOffset[i] += 8;
                       for (int i = 0; i < 30; ++i) if (cloudActive[i]) cloudOffset[i] += 8;
                    }
                }
                else if (!facingLeft && !blocked && playerX >= 50)
                {
                    playerX -= 8; tileMap.offsetX -= 8;
                    for (int i = 0; i < 10; ++i) if (shotActive[i]) shotX[i] -= 8;
                    for (int i = 0; i < 30; ++i) if (enemyActive[i]) enemyX[i] -= 8;
                    for (int i = 0; i < 30; ++i) if (bulletActive2[i]) bulletX[i] -= 8;
                    for (int i = 0; i < 30; ++i) if (enemyActive2[i]) enemyX2[i] -= 8;
                    for (int i = 0; i < 10; ++i) if (crateActive[i]) crateOffset[i] -= 8;
                    for (int i = 0; i < 10; ++i) if (birdActive[i]) birdOffset[i] -= 8;
                    for (int i = 0; i < 30; ++i) if (cloudActive[i]) cloudOffset[i] -= 8;
                }
            }
            
                if ((!aboutActive || !jumping)
                    && tileMap.offsetY < 0 && playerY < 70)
                {
                    playerY += 4; tileMap.offsetY += 4;
                    for (int i = 0; i < 10; ++i) if (shotActive[i]) shotY[i] += 4;
                    for (int i = 0; i < 30; ++i) if (enemyActive[i]) enemyY2[i] += 4;
                    for (int i = 0; i < 30; ++i) if (bulletActive2[i]) bulletY2[i] += 4;
                    for (int i = 0; i < 30; ++i) if (enemyActive2[i]) enemyY[i] += 4;
                    for (int i = 0; i < 10; ++i) if (crateActive[i]) crateBaseY[i] += 4;
                    for (int i = 0; i < 10; ++i) if (birdActive[i]) birdBaseY[i] += 4;
                    for (int i = 0; i < 30; ++i) if (cloudActive[i]) cloudBaseY[i] += 4;
                }
            }
    }

    
    // draws the player's sprite according to its current state
    private void drawPlayer(Graphics g)
    {
    	// Nothing is drawn once gameOver2 is set. The clip set below is never restored, so
    	// anything the caller draws afterwards in the same paint stays clipped to the last frame
    	// rectangle.
    	if (!gameOver2)
    	{
			// Each sheet holds its frames side by side. The clip is one frame wide and the image
			// is shifted left by frame index times frame width, so only that frame shows. For a 90
			// px sheet of three frames, index 2 draws at playerX - 60. Anchor 0 means top-left in
			// MIDP.
			if (facingLeft)
			{
				// The flags are tested in this order and the first true one wins, so alive
				// overrides the airborne, falling, landing and dead flags.
				if (alive)
				{
					if (brakeActive)
					{
						// The clip height grows by the same 5 px the image is drawn lower, so the
						// bottom rows are not cut off.
						g.setClip(playerX, playerY, enemyImages[1].getWidth()/3, enemyImages[1].getHeight() + 5);
						
						// This is a six-call cycle: count 1 shows frame 2, counts 2-3 frame 1,
						// counts 4-5 frame 2, and count 6 shows frame 0 and resets to 0.
						stageScore++;
						
						if (stageScore < 2)
						{
							g.drawImage(enemyShadows[1], playerX - enemyShadows[1].getWidth()/3 * 2, playerY + 5, 0);
						}
						else if (stageScore < 4)
						{
							g.drawImage(enemyShadows[1], playerX - enemyShadows[1].getWidth()/3 * 1, playerY + 5, 0);
						}
						else if (stageScore < 6)
						{
							g.drawImage(enemyShadows[1], playerX - enemyShadows[1].getWidth()/3 * 2, playerY + 5, 0);
						}
						else
						{
							g.drawImage(enemyShadows[1], playerX - enemyShadows[1].getWidth()/3 * 0, playerY + 5, 0);
							stageScore = 0;
						}					
					}
					else if (attacking)
					{
						// The clip and image sit 28 px left of playerX, so the attack frame
						// reaches out in the facing direction.
						g.setClip(playerX - 28, playerY, enemyImages[4].getWidth()/2, enemyImages[4].getHeight() + 3);
						
						// Counts 1 and 2 show frame 1. The third call shows frame 0, ends the
						// attack and fires, so one shot takes three frames. This method resets the
						// counter only here, so an attack cut off by a state change resumes its
						// count later.
						ammo++;
						
						if (ammo < 3)
						{
							g.drawImage(enemyShadows[4], playerX - enemyShadows[4].getWidth()/2 * 1 - 28, playerY + 3, 0);
						}
						else
						{
							g.drawImage(enemyShadows[4], playerX - enemyShadows[4].getWidth()/2 * 0 - 28, playerY + 3, 0);
							ammo = 0;
							attacking = false;
							spawnBullet(1, playerX - 20, playerY + 10, 7, 0, true);
						}
					}
					else if (blinking)
					{
						g.setClip(playerX, playerY - 2, enemyImages[7].getWidth()/2, enemyImages[7].getHeight());
						
						// This flips on every call, so the two frames alternate each frame.
						chargeFlip = !chargeFlip;
						
						if (chargeFlip)
						{
							g.drawImage(enemyShadows[7], playerX - enemyShadows[7].getWidth()/2 * 0, playerY - 2, 0);
						}
						else
						{
							g.drawImage(enemyShadows[7], playerX - enemyShadows[7].getWidth()/2 * 1, playerY - 2, 0);
						}			
					}
					else
					{
						g.setClip(playerX, playerY, enemyImages[0].getWidth(), enemyImages[0].getHeight());
						g.drawImage(enemyShadows[0], playerX, playerY, 0);
					}
				}
				else if (airborne2)
				{
					if (brakeActive)
					{
						g.setClip(playerX, playerY, enemyImages[3].getWidth()/2, enemyImages[3].getHeight() + 23);
						
						// Counts 1-4 show frame 0 and count 5 shows frame 1 and resets. The
						// counter rises by one per call, so the < 10 test is only reached at 5.
						hitFrame++;
						
						if (hitFrame < 5)
						{
							g.drawImage(enemyShadows[3], playerX - enemyShadows[3].getWidth()/2 * 0, playerY + 23, 0);	
						}					
						else if (hitFrame < 10)
						{
							g.drawImage(enemyShadows[3], playerX - enemyShadows[3].getWidth()/2 * 1, playerY + 23, 0);
							hitFrame = 0;
						}
					}
					else
					{
						g.setClip(playerX, playerY, enemyImages[2].getWidth(), enemyImages[2].getHeight() + 14);
						g.drawImage(enemyShadows[2], playerX, playerY + 14, 0);	
					}
				}
				else if (jumping)
				{
					if (attacking)
					{
						// Count 1 draws the whole image 6 unclipped by frame. Count 2 draws attack
						// frame 0, resets, ends the attack and fires. ammo is the same counter the
						// ground attack above uses.
						ammo++;
						
						if (ammo < 2)
						{
							g.setClip(playerX, playerY, enemyImages[6].getWidth(), enemyImages[6].getHeight());
							g.drawImage(enemyShadows[6], playerX, playerY, 0);
						}
						else if (ammo < 4)
						{
							g.setClip(playerX - 16, playerY, enemyImages[4].getWidth()/2, enemyImages[4].getHeight());
							g.drawImage(enemyShadows[4], playerX - enemyShadows[4].getWidth()/2 * 0 - 16, playerY, 0);
							ammo = 0;
							attacking = false;
							
							spawnBullet(1, playerX - 20, playerY + 10, 7, 0, true);
						}
					}
					else
					{
						g.setClip(playerX, playerY, enemyImages[5].getWidth()/2, enemyImages[5].getHeight());
						g.drawImage(enemyShadows[5], playerX - enemyShadows[5].getWidth()/2 * 1, playerY, 0);
					}
				}
				else if (airborne)
				{
					if (attacking)
					{
						ammo++;
						
						if (ammo < 2)
						{
							g.setClip(playerX, playerY, enemyImages[6].getWidth(), enemyImages[6].getHeight());
							g.drawImage(enemyShadows[6], playerX, playerY, 0);
						}
						else if (ammo < 4)
						{
							g.setClip(playerX - 16, playerY, enemyImages[4].getWidth()/2, enemyImages[4].getHeight());
							g.drawImage(enemyShadows[4], playerX - enemyShadows[4].getWidth()/2 * 0 - 16, playerY, 0);
							ammo = 0;
							attacking = false;
							
							spawnBullet(1, playerX - 20, playerY + 10, 7, 0, true);
						}
					}
					else
					{
						g.setClip(playerX, playerY, enemyImages[5].getWidth()/2, enemyImages[5].getHeight());
						g.drawImage(enemyShadows[5], playerX - enemyShadows[5].getWidth()/2 * 0, playerY, 0);
					}
				}
				else if (falling)
				{
					if (attacking)
					{
						// Switching to landing draws nothing on this call; the landing sprite
						// appears from the next call.
						falling = false;
						isLanding = true;
					}
					else
					{
						g.setClip(playerX, playerY, enemyImages[8].getWidth()/2, enemyImages[8].getHeight());
						
						// This is a two-call cycle: count 1 shows frame 1, and count 2 shows frame
						// 0 and resets.
						energy++;
						
						if (energy < 2)
						{
							g.drawImage(enemyShadows[8], playerX - enemyShadows[8].getWidth()/2 * 1, playerY, 0);	
						}					
						else if (energy < 4)
						{
							g.drawImage(enemyShadows[8], playerX - enemyShadows[8].getWidth()/2 * 0, playerY, 0);
							energy = 0;
						}
					}
				}
				else if (isLanding)
				{
					// The landing sprite is offset 15 px left when facing left and 25 px when
					// facing right.
					g.setClip(playerX - 15, playerY, enemyImages[9].getWidth(), enemyImages[9].getHeight());
					g.drawImage(enemyShadows[9], playerX - 15, playerY, 0);
				}
				else if (actionActive)
				{
					g.setClip(playerX, playerY, enemyImages[10].getWidth(), enemyImages[10].getHeight());
					g.drawImage(enemyShadows[10], playerX, playerY, 0);
				}								
				else if (dead)
				{
					g.setClip(playerX - 30, playerY, enemyImages[11].getWidth()/2, enemyImages[11].getHeight() + 14);		

					// comboLevel up to 5 shows frame 1 and 6-7 show frame 0. At 8 or more nothing
					// is drawn, though the clip is still set.
					if (comboLevel <= 5)
					{
						g.drawImage(enemyShadows[11], playerX - enemyShadows[11].getWidth()/2 * 1 - 30, playerY + 14, 0);
					}
					else if (comboLevel > 5 && comboLevel < 8)
					{
						g.drawImage(enemyShadows[11], playerX - enemyShadows[11].getWidth()/2 * 0 - 30, playerY + 14, 0);
					}
				}		
			}
			else
			{
				if (alive)
				{
					if (blocked)
					{
						// The guard sprite is drawn 7 px left of playerX and 5 px lower, with the
						// clip matching both offsets.
						g.setClip(playerX - 7, playerY, enemyImages[1].getWidth()/3, enemyImages[1].getHeight() + 5);
						
						// This uses the same six-call timing as the left-facing side, with the
						// frame order 0, 1, 0, 2.
						guardFrame++;
						
						if (guardFrame < 2)
						{
							g.drawImage(enemyImages[1], playerX - enemyImages[1].getWidth()/3 * 0 - 7, playerY + 5, 0);
						}
						else if (guardFrame < 4)
						{
							g.drawImage(enemyImages[1], playerX - enemyImages[1].getWidth()/3 * 1 - 7, playerY + 5, 0);
						}
						else if (guardFrame < 6)
						{
							g.drawImage(enemyImages[1], playerX - enemyImages[1].getWidth()/3 * 0 - 7, playerY + 5, 0);
						}
						else
						{
							g.drawImage(enemyImages[1], playerX - enemyImages[1].getWidth()/3 * 2 - 7, playerY + 5, 0);
							guardFrame = 0;
						}					
					}
					else if (attacking)
					{
						g.setClip(playerX, playerY, enemyImages[4].getWidth()/2, enemyImages[4].getHeight() + 3);
						// The right-facing attack counts with distance instead of ammo; it fires
						// on the third call.
						distance++;
						
						if (distance < 3)
						{
							g.drawImage(enemyImages[4], playerX - enemyImages[4].getWidth()/2 * 0, playerY + 3, 0);
						}
						else
						{
							g.drawImage(enemyImages[4], playerX - enemyImages[4].getWidth()/2 * 1, playerY + 3, 0);
							distance = 0;
							attacking = false;
							
							spawnBullet(1, playerX + 18, playerY + 10, 7, 0, false);
						}
					}
					else if (blinking)
					{
						g.setClip(playerX, playerY - 2, enemyImages[7].getWidth()/2, enemyImages[7].getHeight());
						
						chargeFlip = !chargeFlip;
						
						if (chargeFlip)
						{
							g.drawImage(enemyImages[7], playerX - enemyImages[7].getWidth()/2 * 1, playerY - 2, 0);
						}
						else
						{
							g.drawImage(enemyImages[7], playerX - enemyImages[7].getWidth()/2 * 0, playerY - 2, 0);	
						}			
					}
					else
					{
						g.setClip(playerX, playerY, enemyImages[0].getWidth(), enemyImages[0].getHeight());
						g.drawImage(enemyImages[0], playerX, playerY, 0);
					}
				}
				else if (airborne2)
				{
					if (blocked)
					{
						g.setClip(playerX, playerY, enemyImages[3].getWidth()/2, enemyImages[3].getHeight() + 23);
						
						// Counts 1-4 show frame 1 and count 5 shows frame 0 and resets.
						jumpFrame++;
						
						if (jumpFrame < 5)
						{
							g.drawImage(enemyImages[3], playerX - enemyImages[3].getWidth()/2 * 1, playerY + 23, 0);	
						}					
						else if (jumpFrame < 10)
						{
							g.drawImage(enemyImages[3], playerX - enemyImages[3].getWidth()/2 * 0, playerY + 23, 0);
							jumpFrame = 0;
						}
					}
					else
					{
						g.setClip(playerX, playerY, enemyImages[2].getWidth(), enemyImages[2].getHeight() + 14);
						g.drawImage(enemyImages[2], playerX, playerY + 14, 0);	
					}
				}
				else if (jumping)
				{
					if (attacking)
					{
						distance++;
						
						if (distance < 2)
						{
							g.setClip(playerX, playerY, enemyImages[6].getWidth(), enemyImages[6].getHeight());
							g.drawImage(enemyImages[6], playerX, playerY, 0);
						}
						else if (distance < 4)
						{
							g.setClip(playerX, playerY, enemyImages[4].getWidth()/2, enemyImages[4].getHeight());
							g.drawImage(enemyImages[4], playerX - enemyImages[4].getWidth()/2 * 1, playerY, 0);
							distance = 0;
							attacking = false;
							
							spawnBullet(1, playerX + 18, playerY + 10, 7, 0, false);
						}
					}
					else
					{
						g.setClip(playerX, playerY, enemyImages[5].getWidth()/2, enemyImages[5].getHeight());
						g.drawImage(enemyImages[5], playerX - enemyImages[5].getWidth()/2 * 0, playerY, 0);
					}
				}
				else if (airborne)
				{
					if (attacking)
					{
						distance++;
						
						if (distance < 2)
						{
							g.setClip(playerX, playerY, enemyImages[6].getWidth(), enemyImages[6].getHeight());
							g.drawImage(enemyImages[6], playerX, playerY, 0);
						}
						else if (distance < 4)
						{
							g.setClip(playerX, playerY, enemyImages[4].getWidth()/2, enemyImages[4].getHeight());
							g.drawImage(enemyImages[4], playerX - enemyImages[4].getWidth()/2 * 1, playerY, 0);
							distance = 0;
							attacking = false;
							
							spawnBullet(1, playerX + 18, playerY + 10, 7, 0, false);
						}
					}
					else
					{
						g.setClip(playerX, playerY, enemyImages[5].getWidth()/2, enemyImages[5].getHeight());
						g.drawImage(enemyImages[5], playerX - enemyImages[5].getWidth()/2 * 1, playerY, 0);
					}
				}
				else if (falling)
				{
					if (attacking)
					{
						falling = false;
						isLanding = true;
					}
					else
					{
						g.setClip(playerX, playerY, enemyImages[8].getWidth()/2, enemyImages[8].getHeight());
						
						// Count 1 shows frame 0, and count 2 shows frame 1 and resets.
						fallFrame++;
						
						if (fallFrame < 2)
						{
							g.drawImage(enemyImages[8], playerX - enemyImages[8].getWidth()/2 * 0, playerY, 0);	
						}					
						else if (fallFrame < 4)
						{
							g.drawImage(enemyImages[8], playerX - enemyImages[8].getWidth()/2 * 1, playerY, 0);
							fallFrame = 0;
						}
					}
				}
				else if (isLanding)
				{
					g.setClip(playerX - 25, playerY, enemyImages[9].getWidth(), enemyImages[9].getHeight());
					g.drawImage(enemyImages[9], playerX - 25, playerY, 0);
				}										
				else if (actionActive)
				{
					g.setClip(playerX, playerY, enemyImages[10].getWidth(), enemyImages[10].getHeight());
					g.drawImage(enemyImages[10], playerX, playerY, 0);
				}
				else if (dead)
				{
					g.setClip(playerX, playerY, enemyImages[11].getWidth()/2, enemyImages[11].getHeight() + 14);
					
					// This is the mirror of the left side: up to 5 shows frame 0, 6-7 show frame
					// 1, and 8 or more draws nothing.
					if (comboLevel <= 5)
					{
						g.drawImage(enemyImages[11], playerX - enemyImages[11].getWidth()/2 * 0, playerY + 14, 0);
					}
					else if (comboLevel > 5 && comboLevel < 8)
					{
						g.drawImage(enemyImages[11], playerX - enemyImages[11].getWidth()/2 * 1, playerY + 14, 0);
					}
				}			
			}			
    	}
    }

    /**
     * Canvas that holds the game state. updateGame advances it by one frame.
     */
    /**
     * Advances one frame, or does nothing while paused. Steps run in a fixed order: ground check,
     * horizontal movement, jump or fall, charge, float, dash, damage, death. Each step sees the
     * positions left by the ones before.
     */
    private void updateGame() {
        if (!animating) {
            // Keep player inside the screen
            if (playerX < 0) {
                playerX = 0;
            }
            if (playerX + playerWidth > screenWidth) {
                // The right edge pushes the player back one run step of 6 px rather than setting x
                // to the edge.
                playerX -= 6;
            }

            if (!falling) {
                // airborne is assumed every frame and cleared only by the ground check below, so
                // this must run first. Floating is exempt so the player can rise.
                airborne = true;
            }

            // Ground check below the player's feet
            if (playerY < 170) {
                // Ground is found if any of four probes across the feet (x+2, +5, +15, +20)
                // returns 1. The check is skipped at y 170 and below, so a player that low keeps
                // falling into the death check.
                if (tileMap.checkCollision(playerX + 2, playerY + playerHeight, 'D', tileMap.attributes) != 1
                        && tileMap.checkCollision(playerX + 5, playerY + playerHeight, 'D', tileMap.attributes) != 1
                        && tileMap.checkCollision(playerX + 15, playerY + playerHeight, 'D', tileMap.attributes) != 1
                        && tileMap.checkCollision(playerX + 20, playerY + playerHeight, 'D', tileMap.attributes) != 1) {
                    // Player is in air
                    aboutActive = false;
                    // aboutActive is cleared every airborne frame, so a jump pressed in mid-air is
                    // dropped rather than kept for landing.
                    alive = false;
                } else {
                    // Player is on ground
                    airborne = false;
                    alignPlayerToTile();
                    if (!jumping) {
                        alive = true;
                    }
                }
            }

            // Move left
            if (brakeActive) {
                // Walking moves 1 px per frame, while the branch for not walking moves 6 px.
                if (airborne2) {
                    // Clearing blocked here means left wins when both directions are set in
                    // the same frame.
                    blocked = false;
                    if (phase == 1) {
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
                                    if (shotActive[i]) {
                                        shotX[i]++;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyActive[i]) {
                                        enemyX[i]++;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (bulletActive2[i]) {
                                        bulletX[i]++;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyActive2[i]) {
                                        enemyX2[i]++;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (crateActive[i]) {
                                        crateOffset[i]++;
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
                    } else if (phase == 2) {
                        if (tileMap.offsetX < -10) {
                            if (playerX >= 90) {
                                playerX--;
                            } else {
                                tileMap.offsetX++;
                                for (int i = 0; i < 10; i++) {
                                    if (shotActive[i]) {
                                        shotX[i]++;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyActive[i]) {
                                        enemyX[i]++;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (bulletActive2[i]) {
                                        bulletX[i]++;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyActive2[i]) {
                                        enemyX2[i]++;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (crateActive[i]) {
                                        crateOffset[i]++;
                                    }
                                }
                                // World 2 also shifts birdOffset and cloudOffset on every scroll step.
                                for (int i = 0; i < 10; i++) {
                                    if (birdActive[i]) {
                                        birdOffset[i]++;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (cloudActive[i]) {
                                        cloudOffset[i]++;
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
                    blocked = false;
                    if (phase == 1) {
                        if (tileMap.offsetX < -10) {
                            if (playerX >= 90) {
                                playerX -= 6;
                            } else {
                                tileMap.offsetX += 6;
                                for (int i = 0; i < 10; i++) {
                                    if (shotActive[i]) {
                                        shotX[i] += 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyActive[i]) {
                                        enemyX[i] += 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (bulletActive2[i]) {
                                        bulletX[i] += 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyActive2[i]) {
                                        enemyX2[i] += 6;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (crateActive[i]) {
                                        crateOffset[i] += 6;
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
                    } else if (phase == 2) {
                        if (tileMap.offsetX < -10) {
                            if (playerX >= 90) {
                                playerX -= 6;
                            } else {
                                tileMap.offsetX += 6;
                                for (int i = 0; i < 10; i++) {
                                    if (shotActive[i]) {
                                        shotX[i] += 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyActive[i]) {
                                        enemyX[i] += 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (bulletActive2[i]) {
                                        bulletX[i] += 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyActive2[i]) {
                                        enemyX2[i] += 6;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (crateActive[i]) {
                                        crateOffset[i] += 6;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (birdActive[i]) {
                                        birdOffset[i] += 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (cloudActive[i]) {
                                        cloudOffset[i] += 6;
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
            if (blocked) {
                if (airborne2) {
                    brakeActive = false;
                    if (phase == 1) {
                        // offsetX decreases going right. Scrolling continues only while it is
                        // above the level's limit, which a 6 px run step can overshoot by up to 5.
                        if (tileMap.offsetX > leftLimits[stage - 1]) {
                            // Going right, the player moves up to x 50, and after that the map
                            // scrolls instead.
                            if (playerX <= 50) {
                                playerX++;
                                // Check if player is bumping into the right wall
                                if (tileMap.checkCollision(playerX + playerWidth, playerY + 35, 'R', tileMap.attributes) == 1) {
                                    playerX--;
                                }
                            } else {
                                tileMap.offsetX--;
                                for (int i = 0; i < 10; i++) {
                                    if (shotActive[i]) {
                                        shotX[i]--;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyActive[i]) {
                                        enemyX[i]--;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (bulletActive2[i]) {
                                        bulletX[i]--;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyActive2[i]) {
                                        enemyX2[i]--;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (crateActive[i]) {
                                        crateOffset[i]--;
                                    }
                                }
                            }
                        } else {
                            playerX++;
                        }
                        // Check if player is bumping into the right wall
                        if (tileMap.checkCollision(playerX + playerWidth, playerY + 35, 'R', tileMap.attributes) == 1) {
                            // A right-wall hit is undone by scrolling the map and the objects back
                            // one step, not by moving the player.
                            if (tileMap.offsetX < -10) {
                                tileMap.offsetX++;
                            }
                            for (int i = 0; i < 10; i++) {
                                if (shotActive[i]) {
                                    shotX[i]++;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyActive[i]) {
                                    enemyX[i]++;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (bulletActive2[i]) {
                                    bulletX[i]++;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyActive2[i]) {
                                    enemyX2[i]++;
                                }
                            }
                            for (int i = 0; i < 10; i++) {
                                if (crateActive[i]) {
                                    crateOffset[i]++;
                                }
                            }
                        }
                    } else if (phase == 2) {
                        if (tileMap.offsetX > cloudX[stage - 1]) {
                            if (playerX <= 50) {
                                playerX++;
                                // Check if player is bumping into the right wall
                                if (tileMap.checkCollision(playerX + playerWidth, playerY + 35, 'R', tileMap.attributes) == 1) {
                                    playerX--;
                                }
                            } else {
                                tileMap.offsetX--;
                                for (int i = 0; i < 10; i++) {
                                    if (shotActive[i]) {
                                        shotX[i]--;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyActive[i]) {
                                        enemyX[i]--;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (bulletActive2[i]) {
                                        bulletX[i]--;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyActive2[i]) {
                                        enemyX2[i]--;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (crateActive[i]) {
                                        crateOffset[i]--;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (birdActive[i]) {
                                        birdOffset[i]--;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (cloudActive[i]) {
                                        cloudOffset[i]--;
                                    }
                                }
                            }
                        } else {
                            playerX++;
                        }
                        // Check if player is bumping into the right wall
                        if (tileMap.checkCollision(playerX + playerWidth, playerY + 35, 'R', tileMap.attributes) == 1) {
                            if (tileMap.offsetX < -10) {
                                tileMap.offsetX++;
                            }
                            for (int i = 0; i < 10; i++) {
                                if (shotActive[i]) {
                                    shotX[i]++;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyActive[i]) {
                                    enemyX[i]++;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (bulletActive2[i]) {
                                    bulletX[i]++;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyActive2[i]) {
                                    enemyX2[i]++;
                                }
                            }
                            for (int i = 0; i < 10; i++) {
                                if (crateActive[i]) {
                                    crateOffset[i]++;
                                }
                            }
                            for (int i = 0; i < 10; i++) {
                                if (birdActive[i]) {
                                    birdOffset[i]++;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (cloudActive[i]) {
                                    cloudOffset[i]++;
                                }
                            }
                        }
                    }
                } else {
                    brakeActive = false;
                    if (phase == 1) {
                        if (tileMap.offsetX > leftLimits[stage - 1]) {
                            if (playerX <= 50) {
                                playerX += 6;
                                // Check if player is bumping into the right wall
                                if (tileMap.checkCollision(playerX + playerWidth, playerY + 20, 'R', tileMap.attributes) == 1
                                        || tileMap.checkCollision(playerX + playerWidth, playerY + 30, 'R', tileMap.attributes) == 1
                                        || tileMap.checkCollision(playerX + playerWidth, playerY + 35, 'R', tileMap.attributes) == 1) {
                                    playerX -= 6;
                                }
                            } else {
                                tileMap.offsetX -= 6;
                                for (int i = 0; i < 10; i++) {
                                    if (shotActive[i]) {
                                        shotX[i] -= 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyActive[i]) {
                                        enemyX[i] -= 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (bulletActive2[i]) {
                                        bulletX[i] -= 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyActive2[i]) {
                                        enemyX2[i] -= 6;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (crateActive[i]) {
                                        crateOffset[i] -= 6;
                                    }
                                }
                            }
                        } else {
                            playerX += 6;
                        }
                        // Check if player is bumping into the right wall
                        if (tileMap.checkCollision(playerX + playerWidth, playerY + 20, 'R', tileMap.attributes) == 1
                                || tileMap.checkCollision(playerX + playerWidth, playerY + 30, 'R', tileMap.attributes) == 1
                                || tileMap.checkCollision(playerX + playerWidth, playerY + 35, 'R', tileMap.attributes) == 1) {
                            if (tileMap.offsetX < -10) {
                                tileMap.offsetX += 6;
                            }
                            for (int i = 0; i < 10; i++) {
                                if (shotActive[i]) {
                                    shotX[i] += 6;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyActive[i]) {
                                    enemyX[i] += 6;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (bulletActive2[i]) {
                                    bulletX[i] += 6;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyActive2[i]) {
                                    enemyX2[i] += 6;
                                }
                            }
                            for (int i = 0; i < 10; i++) {
                                if (crateActive[i]) {
                                    crateOffset[i] += 6;
                                }
                            }
                        }
                    } else if (phase == 2) {
                        if (tileMap.offsetX > cloudX[stage - 1]) {
                            if (playerX <= 50) {
                                playerX += 6;
                                // Check if player is bumping into the right wall
                                if (tileMap.checkCollision(playerX + playerWidth, playerY + 20, 'R', tileMap.attributes) == 1
                                        || tileMap.checkCollision(playerX + playerWidth, playerY + 30, 'R', tileMap.attributes) == 1
                                        || tileMap.checkCollision(playerX + playerWidth, playerY + 35, 'R', tileMap.attributes) == 1) {
                                    playerX -= 6;
                                }
                            } else {
                                tileMap.offsetX -= 6;
                                for (int i = 0; i < 10; i++) {
                                    if (shotActive[i]) {
                                        shotX[i] -= 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyActive[i]) {
                                        enemyX[i] -= 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (bulletActive2[i]) {
                                        bulletX[i] -= 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyActive2[i]) {
                                        enemyX2[i] -= 6;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (crateActive[i]) {
                                        crateOffset[i] -= 6;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (birdActive[i]) {
                                        birdOffset[i] -= 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (cloudActive[i]) {
                                        cloudOffset[i] -= 6;
                                    }
                                }
                            }
                        } else {
                            playerX += 6;
                        }
                        // Check if player is bumping into the right wall
                        if (tileMap.checkCollision(playerX + playerWidth, playerY + 20, 'R', tileMap.attributes) == 1
                                || tileMap.checkCollision(playerX + playerWidth, playerY + 30, 'R', tileMap.attributes) == 1
                                || tileMap.checkCollision(playerX + playerWidth, playerY + 35, 'R', tileMap.attributes) == 1) {
                            if (tileMap.offsetX < -10) {
                                tileMap.offsetX += 6;
                            }
                            for (int i = 0; i < 10; i++) {
                                if (shotActive[i]) {
                                    shotX[i] += 6;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyActive[i]) {
                                    enemyX[i] += 6;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (bulletActive2[i]) {
                                    bulletX[i] += 6;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyActive2[i]) {
                                    enemyX2[i] += 6;
                                }
                            }
                            for (int i = 0; i < 10; i++) {
                                if (crateActive[i]) {
                                    crateOffset[i] += 6;
                                }
                            }
                            for (int i = 0; i < 10; i++) {
                                if (birdActive[i]) {
                                    birdOffset[i] += 6;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (cloudActive[i]) {
                                    cloudOffset[i] += 6;
                                }
                            }
                        }
                    }
                }
            }

            // airborne2 is set after movement, so a change in downPressed takes effect on the next
            // frame.
            if (downPressed) {
                airborne2 = true;
                alive = false;
            } else {
                airborne2 = false;
            }

            // Start a jump when there is no ceiling above
            if (aboutActive && tileMap.checkCollision(playerX, playerY + 20, 'U', tileMap.attributes) == 0
                    && tileMap.checkCollision(playerX + 23, playerY + 20, 'U', tileMap.attributes) == 0) {
                // A jump starts only when both probes at y+20 return exactly 0. Clearing the press
                // makes one press start one jump.
                aboutActive = false;
                // Velocity drops by 6 each frame (24, 18, 12, 6, 0, -6), so the jump lifts the
                // player 60 px over five frames, then moves down 6 px: a net rise of 54 px in six
                // frames before falling takes over.
                playerVelY = 24;
                jumping = true;
                alive = false;
            }

            if (jumping) {
                // At y 5 or above, the jump hands over to falling.
                if (playerY > 5) {
                    playerY -= playerVelY;
                    playerVelY -= 6;
                    // The jump ends here only if the start velocity, stepped down by 6, hits -12
                    // exactly. Any other start value leaves the jump ending only at a ceiling or
                    // at the top margin.
                    if (playerVelY == -12) {
                        airborne = true;
                        jumping = false;
                    }
                    // Drift during a jump is 2 px, and only when moving in the direction the
                    // player faces.
                    if (facingLeft) {
                        if (brakeActive) {
                            playerX -= 2;
                            if (isColumnBlocked(playerX, playerY, playerHeight)) {
                                playerX += 2;
                            }
                        }
                    } else if (blocked) {
                        playerX += 2;
                        if (isRowBlocked(playerX, playerY, playerWidth, playerHeight)) {
                            playerX -= 2;
                        }
                    }
                    // Hitting the ceiling ends the jump
                    if (tileMap.checkCollision(playerX + 2, playerY, 'U', tileMap.attributes) == 1
                            || tileMap.checkCollision(playerX + 8, playerY, 'U', tileMap.attributes) == 1
                            || tileMap.checkCollision(playerX + 14, playerY, 'U', tileMap.attributes) == 1
                            || tileMap.checkCollision(playerX + 20, playerY, 'U', tileMap.attributes) == 1) {
                        jumping = false;
                        airborne = true;
                    }
                } else {
                    jumping = false;
                    airborne = true;
                }
            } else if (airborne) {
                // Scroll the map up while falling until the level's limit is reached
                if (playerY > 80 && tileMap.offsetY > dropLimits1[stage - 1] && phase == 1) {
                    // Steps of 12 against a strict limit can go past it. Heading from 0 toward
                    // -220, the offset goes -216 then -228, so offsetY may end up to 11 past the
                    // limit.
                    tileMap.offsetY -= 12;
                    // In world 1, the fall scroll shifts every object kind except cloudBaseY.
                    for (int i = 0; i < 30; i++) {
                        if (enemyActive2[i]) {
                            enemyY[i] -= 12;
                        }
                    }
                    for (int i = 0; i < 10; i++) {
                        if (shotActive[i]) {
                            shotY[i] -= 12;
                        }
                    }
                    for (int i = 0; i < 30; i++) {
                        if (enemyActive[i]) {
                            enemyY2[i] -= 12;
                        }
                    }
                    for (int i = 0; i < 30; i++) {
                        if (bulletActive2[i]) {
                            bulletY2[i] -= 12;
                        }
                    }
                    for (int i = 0; i < 10; i++) {
                        if (crateActive[i]) {
                            crateBaseY[i] -= 12;
                        }
                    }
                    for (int i = 0; i < 10; i++) {
                        if (birdActive[i]) {
                            birdBaseY[i] -= 12;
                        }
                    }
                } else if (playerY > 80 && tileMap.offsetY > cloudY[stage - 1] && phase == 2) {
                    // In world 2, the fall scroll shifts only birdBaseY and cloudBaseY.
                    tileMap.offsetY -= 12;
                    for (int i = 0; i < 10; i++) {
                        if (birdActive[i]) {
                            birdBaseY[i] -= 12;
                        }
                    }
                    for (int i = 0; i < 30; i++) {
                        if (cloudActive[i]) {
                            cloudBaseY[i] -= 12;
                        }
                    }
                } else {
                    // The player only moves down, 12 px a frame, while at y 80 or above or once
                    // the map has reached its fall limit. Otherwise the map scrolls instead.
                    playerY += 12;
                    // Fell off the bottom of the level
                    if (playerY > 170) {
                        dead = true;
                    }
                }
            }

            if (blinking) {
                // Charging fills coinCount one step per frame. At 42 it stops charging and starts
                // floating.
                if (coinCount < 42) {
                    coinCount++;
                }
                if (coinCount == 42) {
                    airborne = false;
                    alive = false;
                    blinking = false;
                    falling = true;
                }
            }

            // Rise while the power timer runs down
            if (falling) {
                if (playerY > 5) {
                    // Floating rises 4 px a frame while the timer runs down, so from a full 42 it
                    // lasts 42 frames and up to 168 px. It stops rising at y 5 or less.
                    playerY -= 4;
                }
                if (coinCount > 0) {
                    coinCount--;
                }
                if (coinCount == 0) {
                    falling = false;
                }
                if (tileMap.checkCollision(playerX + 2, playerY, 'U', tileMap.attributes) == 1
                        || tileMap.checkCollision(playerX + 8, playerY, 'U', tileMap.attributes) == 1
                        || tileMap.checkCollision(playerX + 14, playerY, 'U', tileMap.attributes) == 1
                        || tileMap.checkCollision(playerX + 20, playerY, 'U', tileMap.attributes) == 1) {
                    // A ceiling hit undoes this frame's rise.
                    playerY += 4;
                }
            }

            if (isLanding) {
                // A dash raises the player 12 px each frame, and airborne is cleared below, so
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
                                isLanding = false;
                            }
                        } else {
                            tileMap.offsetX += 8;
                            for (int i = 0; i < 10; i++) {
                                if (shotActive[i]) {
                                    shotX[i] += 8;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyActive[i]) {
                                    enemyX[i] += 8;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (bulletActive2[i]) {
                                    bulletX[i] += 8;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyActive2[i]) {
                                    enemyX2[i] += 8;
                                }
                            }
                        }
                    } else {
                        playerX -= 8;
                    }
                } else {
                    // On the right, the wall probe runs before the move, and a hit pushes the
                    // player back one full frame width.
                    if (tileMap.checkCollision(playerX + playerWidth, playerY - 6, 'R', tileMap.attributes) == 1
                            || tileMap.checkCollision(playerX + playerWidth, playerY + 16, 'R', tileMap.attributes) == 1
                            || tileMap.checkCollision(playerX + playerWidth, playerY + 36, 'R', tileMap.attributes) == 1) {
                        playerX -= playerWidth;
                        isLanding = false;
                    }
                    // This uses leftLimits whatever the world number.
                    if (tileMap.offsetX > leftLimits[stage - 1]) {
                        if (playerX <= 45) {
                            playerX += 8;
                        } else {
                            tileMap.offsetX -= 8;
                            for (int i = 0; i < 10; i++) {
                                if (shotActive[i]) {
                                    shotX[i] -= 8;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyActive[i]) {
                                    enemyX[i] -= 8;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (bulletActive2[i]) {
                                    bulletX[i] -= 8;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyActive2[i]) {
                                    enemyX2[i] -= 8;
                                }
                            }
                            for (int i = 0; i < 10; i++) {
                                if (crateActive[i]) {
                                    crateOffset[i] -= 8;
                                }
                            }
                        }
                    } else {
                        playerX += 8;
                    }
                }
                airborne = false;
                if (coinCount > 0) {
                    // A dash drains 2 per frame, so a full timer of 42 lasts 21 frames.
                    coinCount -= 2;
                }
                if (coinCount < 0) {
                    // This catches an odd timer (1 - 2 = -1 becomes 0) so the check below still
                    // ends the dash.
                    coinCount = 0;
                }
                if (coinCount == 0) {
                    isLanding = false;
                }
            }

            // Damage cooldown; health drops once per hit
            if (hitFlag) {
                contactState++;
                if (contactState == 5) {
                    // Health drops by 4 once per hit, on the fifth frame. From 43 it goes below
                    // zero on the eleventh hit.
                    bloodWidth -= 4;
                }
                if (contactState == 30) {
                    // The damage state lasts 30 frames before another hit can start a new count.
                    hitFlag = false;
                    contactState = 0;
                }
            }

            if (dead) {
                // Every input and movement state is cleared on each dead frame so held keys do not
                // carry into the respawn.
                falling = false;
                blinking = false;
                jumping = false;
                attacking = false;
                blocked = false;
                brakeActive = false;
                downPressed = false;
                aboutActive = false;
                hitFlag = false;
                contactState = 0;
                comboLevel++;
                // This extra increment makes the timer count by two. Respawn or game over
                // therefore comes on the fifth frame after death (2, 4, 6, 8, then 9 to 10).
                if (comboLevel < 10) {
                    comboLevel++;
                }
                if (comboLevel >= 10) {
                    // Lose a life and respawn, or end the game
                    if (lifeCount > 0) {
                        // lifeCount starts at 2, so the player gets three tries. The game ends on a
                        // death with lifeCount at 0.
                        lifeCount--;
                        // Respawn is 40 px to the left at y 30. A negative x is set to 0 by the
                        // screen check on the next frame.
                        playerX -= 40;
                        playerY = 30;
                        bloodWidth = 43;
                        dead = false;
                        comboLevel = 0;
                    } else {
                        comboLevel = 0;
                        resetEntities();
                        state = 3;
                    }
                }
            }
        }
    }

    /**
     * Game canvas. Each entity kind lives in fixed-size parallel arrays that share one slot index,
     * with a boolean array marking which slots are in use.
     */
    /**
     * Frees only the enemy and bird slots. Bullets, arrows and clouds stay active. The data of a
     * freed slot is left in place and is overwritten on the next spawn.
     */
    private void resetEntities()
    {
        dead = false;
        for(int i = 0; i < 30; i++)
            enemyActive[i] = false;

        for(int i = 0; i < 10; i++)
            birdActive[i] = false;

    }

    /**
     * Takes the first free slot of 10. When all are in use, the bullet is dropped without notice.
     */
    private void spawnBullet(int bulletType, int x, int y, int speed, int power, boolean shotLeft)
    {
        for(int i = 0; i < 10; i++)
        {
            if(shotActive[i])
                continue;
            shotActive[i] = true;
            this.bulletType[i] = bulletType;
            shotX[i] = x;
            shotY[i] = y;
            shotSpeed[i] = speed;
            bulletPower[i] = power;
            this.shotLeft[i] = shotLeft;
            break;
        }
    }

    private void drawBullets(Graphics g)
    {
        for(int i = 0; i < 10; i++)
            if(shotActive[i])
            {
                switch(bulletType[i])
                {
                case 1: // '\001'
                    // Half the sheet width is one frame. Shifting the image left by one frame
                    // width shows the second frame inside the clip. setClip replaces the previous
                    // clip, so every case sets its own before drawing.
                    g.setClip(shotX[i], shotY[i], bulletRightImage.getWidth() / 2, bulletRightImage.getHeight());
                    // alternate between the two frames every draw
                    if(shotLeft[i])
                    {
                        // The flip toggles on each paint, not each update, so the animation speed
                        // follows the paint rate.
                        bulletFlip[i] = !bulletFlip[i];
                        if(bulletFlip[i])
                            g.drawImage(bulletRightImage, shotX[i] - (bulletRightImage.getWidth() / 2) * 1, shotY[i], 0);
                        else
                            g.drawImage(bulletRightImage, shotX[i] - (bulletRightImage.getWidth() / 2) * 0, shotY[i], 0);
                    } else
                    {
                        bulletFlip[i] = !bulletFlip[i];
                        if(bulletFlip[i])
                            g.drawImage(bulletLeftImage, shotX[i] - (bulletLeftImage.getWidth() / 2) * 0, shotY[i], 0);
                        else
                            g.drawImage(bulletLeftImage, shotX[i] - (bulletLeftImage.getWidth() / 2) * 1, shotY[i], 0);
                    }
                    break;

                default:
                    break;
                }
            }

    }

    private void updateBullets()
    {
        for(int i = 0; i < 10; i++)
            if(shotActive[i])
            {
                switch(bulletType[i])
                {
                // Only type 1 bullets move, expire or hit anything. Bullets of any other type stay
                // active and untouched here.
                case 1: // '\001'
                    // The off-screen test runs before the move. A bullet that leaves the screen is
                    // cleared one tick late, and in that tick it still moves and can still hit. x
                    // + 30 < 0 means the whole 30-pixel box is past the left edge.
                    if(shotX[i] + 30 < 0 || shotX[i] > screenWidth)
                        shotActive[i] = false;
                    if(shotLeft[i])
                        shotX[i] -= shotSpeed[i];
                    else
                        shotX[i] += shotSpeed[i];

                    // a hit knocks the target back, unless that would push it into a wall
                    for(int k = 0; k < 30; k++)
                        if(enemyActive[k])
                        {
                            switch(enemyType2[k])
                            {
                            case 1: // '\001'
                                // The bullet box is 30x19 and is tested against the enemy box
                                // inset by 5 at the left and top. Example: a bullet at x 100 and
                                // an enemy at x 120 overlap, because 130 > 125 and 100 < 150.
                                if(shotX[i] + 30 > enemyX[k] + 5 && shotX[i] < enemyX[k] + 30 && shotY[i] + 19 > enemyY2[k] + 5 && shotY[i] < enemyY2[k] + 35)
                                {
                                    // A hit clears the bullet but does not end the target loops.
                                    // It still tests every remaining enemy, arrow, bird and cloud
                                    // this tick, so one shot can damage several overlapping
                                    // targets. A slot whose hp reaches zero or below stays active
                                    // here.
                                    enemyCooldown[k]--;
                                    shotActive[i] = false;
                                    // Knockback pushes the enemy away from the character by its
                                    // speed plus 3, so speed 2 moves it 5 pixels. If the blocked
                                    // check then fails, the move is undone and the enemy stays in
                                    // place.
                                    if(playerX < enemyX[k])
                                    {
                                        enemyX[k] += enemySpeed2[k] + 3;
                                        if(isRowBlocked(enemyX[k] + 5, enemyY2[k], 33, 39))
                                            enemyX[k] -= enemySpeed2[k] + 3;
                                    } else
                                    {
                                        enemyX[k] -= enemySpeed2[k] + 3;
                                        if(isColumnBlocked(enemyX[k] - 5, enemyY2[k], 39))
                                            enemyX[k] += enemySpeed2[k] + 3;
                                    }
                                }
                                break;

                            case 2: // '\002'
                                if(shotX[i] + 30 > enemyX[k] + 5 && shotX[i] < enemyX[k] + 45 && shotY[i] + 19 > enemyY2[k] + 5 && shotY[i] < enemyY2[k] + 19)
                                {
                                    // Clearing both flags means drawEnemies2 draws no frame for
                                    // this enemy until one flag is set again.
                                    bulletFlag[k] = false;
                                    enemyHit[k] = false;
                                    enemyCooldown[k]--;
                                    shotActive[i] = false;
                                    if(playerX < enemyX[k])
                                    {
                                        enemyX[k] += enemySpeed2[k] + 3;
                                        if(isRowBlocked(enemyX[k] + 5, enemyY2[k], 48, 19))
                                            enemyX[k] -= enemySpeed2[k] + 3;
                                    } else
                                    {
                                        enemyX[k] -= enemySpeed2[k] + 3;
                                        if(isColumnBlocked(enemyX[k] - 5, enemyY2[k], 19))
                                            enemyX[k] += enemySpeed2[k] + 3;
                                    }
                                }
                                break;

                            case 3: // '\003'
                                if(shotX[i] + 30 > enemyX[k] + 5 && shotX[i] < enemyX[k] + 30 && shotY[i] + 19 > enemyY2[k] + 5 && shotY[i] < enemyY2[k] + 35)
                                {
                                    enemy3RightFlag[k] = false;
                                    enemy3LeftFlag[k] = false;
                                    enemyCooldown[k]--;
                                    shotActive[i] = false;
                                    if(playerX < enemyX[k])
                                    {
                                        enemyX[k] += enemySpeed2[k] + 3;
                                        if(isRowBlocked(enemyX[k] + 5, enemyY2[k], 36, 38))
                                            enemyX[k] -= enemySpeed2[k] + 3;
                                    } else
                                    {
                                        enemyX[k] -= enemySpeed2[k] + 3;
                                        if(isColumnBlocked(enemyX[k] - 5, enemyY2[k], 38))
                                            enemyX[k] += enemySpeed2[k] + 3;
                                    }
                                }
                                break;
                            case 4: // '\004'
                                if(shotX[i] + 30 > enemyX[k] + 5 && shotX[i] < enemyX[k] + 30 && shotY[i] + 19 > enemyY2[k] + 5 && shotY[i] < enemyY2[k] + 38)
                                {
                                    enemy4RightFlag[k] = false;
                                    enemy4LeftFlag[k] = false;
                                    enemyCooldown[k]--;
                                    shotActive[i] = false;
                                    if(playerX < enemyX[k])
                                    {
                                        enemyX[k] += enemySpeed2[k] + 3;
                                        if(isRowBlocked(enemyX[k] + 5, enemyY2[k], 40, 43))
                                            enemyX[k] -= enemySpeed2[k] + 3;
                                    } else
                                    {
                                        enemyX[k] -= enemySpeed2[k] + 3;
                                        if(isColumnBlocked(enemyX[k] - 5, enemyY2[k], 43))
                                            enemyX[k] += enemySpeed2[k] + 3;
                                    }
                                }
                                break;

                            default:
                                break;
                            }
                        }

            // Only arrows of kind 2 can be shot. A hit removes the arrow and passes its last
            // position to addShot.
            for(int k = 0; k < 30; k++){
                if(bulletActive2[k])
                    switch(debrisX[k])
                    {
                    case 2: // '\002'
                        if(shotX[i] + 30 > bulletX[k] + 5 && shotX[i] < bulletX[k] + 25 && shotY[i] + 19 > bulletY2[k] + 5 && shotY[i] < bulletY2[k] + 28)
                        {
                            shotActive[i] = false;
                            bulletActive2[k] = false;
                            addShot(1, bulletX[k], bulletY2[k]);
                        }
                        break;

                    default:
                        break;
                    }
            }

           for(int k = 0; k < 10; k++){
                if(birdActive[k])
                    switch(enemyType[k])
                    {
                    case 1: // '\001'
                        if(shotX[i] + 30 > birdOffset[k] + 5 && shotX[i] < birdOffset[k] + 45 && shotY[i] + 19 > birdBaseY[k] + 5 && shotY[i] < birdBaseY[k] + 29)
                        {
                            barWidth[k] --;
                            shotActive[i] = false;
                            if(playerX < birdOffset[k])
                            {
                                birdOffset[k] += enemySpeed[k] + 3;
                                if(isRowBlocked(birdOffset[k] + 5, birdBaseY[k], 48, 29))
                                    birdOffset[k] -= enemySpeed[k] + 3;
                            } else
                            {
                                birdOffset[k] -= enemySpeed[k] + 3;
                                if(isColumnBlocked(birdOffset[k] - 5, birdBaseY[k], 29))
                                    birdOffset[k] += enemySpeed[k] + 3;
                            }
                        }
                        break;

                    case 2: // '\002'
                        if(shotX[i] + 30 > birdOffset[k] + 5 && shotX[i] < birdOffset[k] + 60 && shotY[i] + 19 > birdBaseY[k] + 5 && shotY[i] < birdBaseY[k] + 45)
                        {
                            barWidth[k] --;
                            shotActive[i] = false;
                            if(playerX < birdOffset[k])
                            {
                                birdOffset[k] += enemySpeed[k] + 3;
                                // The blocked check here uses 65x50, which is larger than the
                                // 60x45 hit box.
                                if(isRowBlocked(birdOffset[k] + 5, birdBaseY[k], 65, 50))
                                    birdOffset[k] -= enemySpeed[k] + 3;
                            } else
                            {
                                birdOffset[k] -= enemySpeed[k] + 3;
                                if(isColumnBlocked(birdOffset[k] - 5, birdBaseY[k], 50))
                                    birdOffset[k] += enemySpeed[k] + 3;
                            }
                        }
                        break;

                    default:
                        break;
                    }
            }

            for(int k = 0; k < 30; k++){
                if(cloudActive[k])
                    switch(effectType[k])
                    {
                    case 3: // '\003'
                        // Clouds use no 5-pixel inset. The 32x16 box is tested from its corner,
                        // and addShot receives a position 8 pixels above the cloud.
                        if(shotX[i] + 30 > cloudOffset[k] && shotX[i] < cloudOffset[k] + 32 && shotY[i] + 19 > cloudBaseY[k] && shotY[i] < cloudBaseY[k] + 16)
                        {
                            shotActive[i] = false;
                            cloudActive[k] = false;
                            addShot(1, cloudOffset[k], cloudBaseY[k] - 8);
                        }
                        break;

                    default:
                        break;
                    }
            }
                    break;

                default:
                    break;
                }
            }

    }

    
    /**
     * Takes the first free of 30 enemy slots and drops the enemy when none is free. Only the
     * fields passed in are set. enemyBlink picks the sheet drawEnemies2 uses: true for the Right
     * image, false for the Left image, or the box image for type 4.
     */
    private void spawnEnemy(int enemyType2, int x, int y, int speed, int cooldown, int hp, boolean enemyBlink)
    {
        for(int i = 0; i < 30; i++)
        {
            if(enemyActive[i])
                continue;
            enemyActive[i] = true;
            this.enemyType2[i] = enemyType2;
            enemyX[i] = x;
            enemyY2[i] = y;
            enemySpeed2[i] = speed;
            enemyHp[i] = cooldown;
            enemyCooldown[i] = hp;
            this.enemyBlink[i] = enemyBlink;
            break;
        }
    }

    /**
     * Each type clips to one frame of its sheet. If neither of an enemy's state flags is set,
     * nothing is drawn for it.
     */
    private void drawEnemies2(Graphics g)
    {
        for(int i = 0; i < 30; i++)
            if(enemyActive[i])
            {
                switch(enemyType2[i])
                {
                case 1: 
                    // The image is drawn 5 pixels lower, so the clip is 5 taller to keep the
                    // bottom rows visible.
                    g.setClip(enemyX[i], enemyY2[i], enemy1RightImage.getWidth() / 4, enemy1RightImage.getHeight() + 5);
                    if(enemyBlink[i])
                    {
                        if(enemy1Animating[i]){
                            // The counter gives frame 0 once, frame 1 twice and frame 2 once, then
                            // restarts, so one cycle lasts four draws. The counter starts at 0
                            // from the array default.
                            enimyFramesRight[i]++;
                            if(enimyFramesRight[i] < 2)
                            g.drawImage(enemy1RightImage, enemyX[i] - (enemy1RightImage.getWidth() / 4) * 0, enemyY2[i] + 5, 0);
                        else
                        if(enimyFramesRight[i] < 4)
                            g.drawImage(enemy1RightImage, enemyX[i] - (enemy1RightImage.getWidth() / 4) * 1, enemyY2[i] + 5, 0);
                        else{
                            g.drawImage(enemy1RightImage, enemyX[i] - (enemy1RightImage.getWidth() / 4) * 2, enemyY2[i] + 5, 0);
                            enimyFramesRight[i] = 0;
                        }
                            
                        }
                        else if(enemy1Visible[i])
                            g.drawImage(enemy1RightImage, enemyX[i] - (enemy1RightImage.getWidth() / 4) * 3, enemyY2[i] + 5, 0);
                    }
                    else if(enemy1Animating[i]){
                        // The left sheet is mirrored, so the same cycle runs over frames 3, 2, 1
                        // and the still frame is 0.
                        enimyFramesLeft[i]++;
                        if(enimyFramesLeft[i] < 2)
                        g.drawImage(enemy1LeftImage, enemyX[i] - (enemy1LeftImage.getWidth() / 4) * 3, enemyY2[i] + 5, 0);
                    else
                    if(enimyFramesLeft[i] < 4)
                        g.drawImage(enemy1LeftImage, enemyX[i] - (enemy1LeftImage.getWidth() / 4) * 2, enemyY2[i] + 5, 0);
                    else{
                        g.drawImage(enemy1LeftImage, enemyX[i] - (enemy1LeftImage.getWidth() / 4) * 1, enemyY2[i] + 5, 0);
                        enimyFramesLeft[i] = 0;
                    }
                    }else if(enemy1Visible[i])
                        g.drawImage(enemy1LeftImage, enemyX[i] - (enemy1LeftImage.getWidth() / 4) * 0, enemyY2[i] + 5, 0);
                    break;
                case 2: 
                    // This sheet has two frames. The flip state shows frame 1 on the right sheet
                    // and frame 0 on the mirrored left sheet.
                    g.setClip(enemyX[i], enemyY2[i], enemy2RightImage.getWidth() / 2, enemy2RightImage.getHeight());
                    if(enemyBlink[i])
                    {
                        if(bulletFlag[i])
                            g.drawImage(enemy2RightImage, enemyX[i] - (enemy2RightImage.getWidth() / 2) * 1, enemyY2[i], 0);
                        else
                        if(enemyHit[i])
                            g.drawImage(enemy2RightImage, enemyX[i] - (enemy2RightImage.getWidth() / 2) * 0, enemyY2[i], 0);
                    } else
                    if(bulletFlag[i])
                        g.drawImage(enemy2LeftImage, enemyX[i] - (enemy2LeftImage.getWidth() / 2) * 0, enemyY2[i], 0);
                    else
                    if(enemyHit[i])
                        g.drawImage(enemy2LeftImage, enemyX[i] - (enemy2LeftImage.getWidth() / 2) * 1, enemyY2[i], 0);
                    break;

                case 3: 
                    g.setClip(enemyX[i], enemyY2[i], enemy3RightImage.getWidth() / 2, enemy3RightImage.getHeight());
                    
                    if(enemyBlink[i])
                    {
                        // Frames 0 and 1 alternate on every draw, because the counter resets when
                        // it reaches 2.
                        if(enemy3RightFlag[i]){
                            enemy3FrameCounterRight[i]++;
                            if(enemy3FrameCounterRight[i] < 2)
                            g.drawImage(enemy3RightImage, enemyX[i] - (enemy3RightImage.getWidth() / 2) * 0, enemyY2[i], 0);
                            else{
                            g.drawImage(enemy3RightImage, enemyX[i] - (enemy3RightImage.getWidth() / 2) * 1, enemyY2[i], 0);
                            enemy3FrameCounterRight[i] = 0;
                        }
                        }else if(enemy3LeftFlag[i]){
                            // The left flag advances the same right counter and shows the same two
                            // frames as the right flag, so both states look alike here.
                            enemy3FrameCounterRight[i]++;
                            if(enemy3FrameCounterRight[i] < 2)
                            g.drawImage(enemy3RightImage, enemyX[i] - (enemy3RightImage.getWidth() / 2) * 0, enemyY2[i], 0);
                            else{
                            g.drawImage(enemy3RightImage, enemyX[i] - (enemy3RightImage.getWidth() / 2) * 1, enemyY2[i], 0);
                            enemy3FrameCounterRight[i] = 0;
                        }
                        }
                            
                    } else
                    {
                        if(enemy3RightFlag[i]){
                            enemy3FrameCounterLeft[i]++;
                            if(enemy3FrameCounterLeft[i] < 2)
                            g.drawImage(enemy3LeftImage, enemyX[i] - (enemy3LeftImage.getWidth() / 2) * 1, enemyY2[i], 0);
                            else{
                            g.drawImage(enemy3LeftImage, enemyX[i] - (enemy3LeftImage.getWidth() / 2) * 0, enemyY2[i], 0);
                            enemy3FrameCounterLeft[i] = 0;
                        }
                        }else if(enemy3LeftFlag[i]){
                            enemy3FrameCounterLeft[i]++;
                            if(enemy3FrameCounterLeft[i] < 2)
                            g.drawImage(enemy3LeftImage, enemyX[i] - (enemy3LeftImage.getWidth() / 2) * 1, enemyY2[i], 0);
                            else{
                            g.drawImage(enemy3LeftImage, enemyX[i] - (enemy3LeftImage.getWidth() / 2) * 0, enemyY2[i], 0);
                            enemy3FrameCounterLeft[i] = 0;
                        }
                        }
                    }
                    break;
                    case 4:
                    // The clip width comes from the enemy-4 sheet, so boxImage must have the
                    // same frame width. Otherwise more or less than one frame shows.
                    g.setClip(enemyX[i], enemyY2[i], enemy4RightImage.getWidth() / 3, enemy4RightImage.getHeight());
                    if(enemyBlink[i]){
                        // The right state alternates frames 0 and 1. The left state holds frame 2.
                        if(enemy4RightFlag[i]){
                            enemy4FrameCounterRight[i]++;
                            if(enemy4FrameCounterRight[i] < 2)
                            g.drawImage(enemy4RightImage, enemyX[i] - (enemy4RightImage.getWidth() / 3) * 0, enemyY2[i], 0);
                            else{
                            g.drawImage(enemy4RightImage, enemyX[i] - (enemy4RightImage.getWidth() / 3) * 1, enemyY2[i], 0);
                            enemy4FrameCounterRight[i] = 0;
                        }
                        }else if(enemy4LeftFlag[i])
                        g.drawImage(enemy4RightImage, enemyX[i] - (enemy4RightImage.getWidth() / 3) * 2, enemyY2[i], 0);
                    } else{
                        if(enemy4RightFlag[i]){
                            enemy4FrameCounterLeft[i]++;
                            if(enemy4FrameCounterLeft[i] < 2)
                            g.drawImage(boxImage, enemyX[i] - (boxImage.getWidth() / 3) * 2, enemyY2[i], 0);
                            else{
                            g.drawImage(boxImage, enemyX[i] - (boxImage.getWidth() / 3) * 1, enemyY2[i], 0);
                            enemy4FrameCounterLeft[i] = 0;
                        }
                        }else if(enemy4LeftFlag[i])
                        g.drawImage(boxImage, enemyX[i] - (boxImage.getWidth() / 3) * 0, enemyY2[i], 0);
                    }
                    break;

                default:
                    break;
                }
            }

    }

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
                        // ends blocked; an blocked or braking player instead moves 8 px toward
                        // the enemy with no wall check.
                        if (this.playerX + this.playerWidth > this.enemyX[i] && this.playerX < this.enemyX[i] + 33
                         && this.playerY + this.playerHeight > this.enemyY2[i] + 10 && this.playerY < this.enemyY2[i] + 39) {
                            if (this.contactState == 0) {
                                if (this.playerX < this.enemyX[i]) {
                                    if (this.blocked) {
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
                        // while attacking is set and the player faces the enemy. Each frame
                        // inside costs one enemyCooldown and pushes the enemy away by enemySpeed2
                        // + 4 (6 px at speed 2), undone if blocked.
                        if (this.playerX + (this.playerWidth + 26) > this.enemyX[i] && this.playerX - 18 < this.enemyX[i] + 33
                         && this.playerY + (this.playerHeight - 20) > this.enemyY2[i]
                         && this.playerY + 12 < this.enemyY2[i] + 39 && this.attacking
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
                        // + 4 under enemyHit; bulletOut removes the slot on the next pass.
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
                        } else if (this.enemyHit[i]) {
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
                        // without clearing enemyHit, which still yields patrol because bulletFlag
                        // is tested first.
                        if (this.bulletCount > 30 && this.bulletCount < 60) {
                            this.bulletFlag[i] = false;
                            this.enemyHit[i] = true;
                        } else if (this.bulletCount > 90 && this.bulletCount < 140) {
                            this.bulletFlag[i] = false;
                            this.enemyHit[i] = true;
                            this.bulletAlive[i] = true;
                        } else if (this.bulletCount > 170 && this.bulletCount < 200) {
                            this.bulletFlag[i] = false;
                            this.enemyHit[i] = true;
                        } else {
                            this.bulletFlag[i] = true;
                        }

                        // This is the same knockback as type 1, with this type's 48x19 box and the
                        // top 5 px skipped. Here contactState is part of the condition.
                        if (this.playerX + this.playerWidth > this.enemyX[i] && this.playerX < this.enemyX[i] + 48
                         && this.playerY + this.playerHeight > this.enemyY2[i] + 5 && this.playerY < this.enemyY2[i] + 19
                         && this.contactState == 0) {
                            if (this.playerX < this.enemyX[i]) {
                                if (this.blocked) {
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
                         && this.playerY + 12 < this.enemyY2[i] + 19 && this.attacking
                         && ((this.playerX < this.enemyX[i] && !this.facingLeft) || (this.playerX > this.enemyX[i] && this.facingLeft))) {
                            // Clearing both movement flags keeps a hit enemy from moving on the
                            // following frame. The cycle above sets the flags again before this
                            // check on each frame.
                            if (this.enemyCooldown[i] > 0) {
                                this.bulletFlag[i] = false;
                                this.enemyHit[i] = false;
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
                            this.enemyHit[i] = false;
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
                                    if (this.blocked) {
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
                         && this.playerY + 12 < this.enemyY2[i] + 38 && this.attacking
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
                                if (this.blocked) {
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
                         && this.playerY + 12 < this.enemyY2[i] + 19 && this.attacking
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
                            spawnEnemy(1, col * 16 + this.tileMap.offsetX, row * 16 + this.tileMap.offsetY, 2, 8, 3, true);
                        }

                        if (this.tileMap.attributes[col][row] == '2') {
                            this.tileMap.attributes[col][row] = 0;
                            spawnEnemy(2, col * 16 + this.tileMap.offsetX, row * 16 + this.tileMap.offsetY, 2, 0, 3, false);
                        }

                        if (this.tileMap.attributes[col][row] == '3') {
                            this.tileMap.attributes[col][row] = 0;
                            spawnEnemy(3, col * 16 + this.tileMap.offsetX, row * 16 + this.tileMap.offsetY, 3, 3, 3, true);
                        }

                        if (this.tileMap.attributes[col][row] == '4') {
                            this.tileMap.attributes[col][row] = 0;
                            spawnEnemy(4, col * 16 + this.tileMap.offsetX, row * 16 + this.tileMap.offsetY, 1, 0, 3, false);
                        }
                        break;
                    case 2:
                        if (this.tileMap.attributes[col][row] == '9') {
                            this.tileMap.attributes[col][row] = 0;
                            spawnEnemy(1, col * 16 + this.tileMap.offsetX, row * 16 + this.tileMap.offsetY, 2, 8, 3, true);
                        }

                        if (this.tileMap.attributes[col][row] == ':') {
                            this.tileMap.attributes[col][row] = 0;
                            spawnEnemy(2, col * 16 + this.tileMap.offsetX, row * 16 + this.tileMap.offsetY, 2, 0, 3, false);
                        }

                        if (this.tileMap.attributes[col][row] == ';') {
                            this.tileMap.attributes[col][row] = 0;
                            spawnEnemy(3, col * 16 + this.tileMap.offsetX, row * 16 + this.tileMap.offsetY, 3, 3, 3, true);
                        }

                        if (this.tileMap.attributes[col][row] == '<') {
                            this.tileMap.attributes[col][row] = 0;
                            spawnEnemy(4, col * 16 + this.tileMap.offsetX, row * 16 + this.tileMap.offsetY, 1, 0, 3, false);
                        }
                        break;
                    case 3:
                        if (this.tileMap.attributes[col][row] == '%') {
                            this.tileMap.attributes[col][row] = 0;
                            spawnEnemy(1, col * 16 + this.tileMap.offsetX, row * 16 + this.tileMap.offsetY, 2, 8, 3, true);
                        }

                        if (this.tileMap.attributes[col][row] == '&') {
                            this.tileMap.attributes[col][row] = 0;
                            spawnEnemy(2, col * 16 + this.tileMap.offsetX, row * 16 + this.tileMap.offsetY, 2, 0, 3, false);
                        }

                        if (this.tileMap.attributes[col][row] == '\'') {
                            this.tileMap.attributes[col][row] = 0;
                            spawnEnemy(3, col * 16 + this.tileMap.offsetX, row * 16 + this.tileMap.offsetY, 3, 3, 3, true);
                        }

                        if (this.tileMap.attributes[col][row] == '(') {
                            this.tileMap.attributes[col][row] = 0;
                            spawnEnemy(4, col * 16 + this.tileMap.offsetX, row * 16 + this.tileMap.offsetY, 1, 0, 3, false);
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

    // This part of the GameCanvas class holds the drawing and per-frame
    // update code for enemies, shots, explosions and bosses. Members that
    // are declared elsewhere in the class and used here:
    //   private boolean isColumnBlocked(int x, int y, int h)
    //   private boolean isRowBlocked(int x, int y, int w, int h)
    /**
     * Draws every active slot of the 30-entry pool. Frame counters advance here, so animation
     * speed follows the paint rate.
     */
    private void drawEnemies(Graphics g) {
        for (int i = 0; i < 30; i++) {
            if (bulletActive2[i]) {
                switch (debrisX[i]) {
                    case 1:
                        // Type 1 is a single image drawn whole. Type 2 uses sprite strips: the
                        // clip is one frame wide and the strip is shifted left by frame index
                        // times frame width. Any other debrisX value is neither drawn nor moved.
                        g.setClip(bulletX[i], bulletY2[i], bullet1Image.getWidth(), bullet1Image.getHeight());
                        g.drawImage(bullet1Image, bulletX[i], bulletY2[i], 0);
                        break;
                    case 2:
                        // Only one frame is drawn, picked in the order debrisVisible, bulletHit,
                        // bulletWalking. With none of them set, nothing is drawn.
                        if (debrisVisible[i]) {
                            g.setClip(bulletX[i], bulletY2[i], bullet2Images[0].getWidth() / 2, bullet2Images[0].getHeight());
                            g.drawImage(bullet2Images[0], bulletX[i] - (0 * (bullet2Images[0].getWidth() / 2)), bulletY2[i], 0);
                        } else {
                            if (bulletHit[i]) {
                                g.setClip(bulletX[i], bulletY2[i], bullet2Images[0].getWidth() / 2, bullet2Images[0].getHeight());
                                g.drawImage(bullet2Images[0], bulletX[i] - (1 * (bullet2Images[0].getWidth() / 2)), bulletY2[i], 0);
                            } else {
                                if (bulletWalking[i]) {
                                    g.setClip(bulletX[i], bulletY2[i], bullet2Images[1].getWidth() / 4, bullet2Images[1].getHeight());
                                    // The counter advances once per paint, not once per update.
                                    // Counter values 1, 2-3, 4-5 and 6 show frames 0 to 3, so one
                                    // cycle lasts six paints and the first and last frames appear
                                    // once each.
                                    enemyFrame[i]++;
                                    if (enemyFrame[i] < 2) {
                                        g.drawImage(bullet2Images[1], bulletX[i] - (0 * (bullet2Images[1].getWidth() / 4)), bulletY2[i], 0);
                                    } else if (enemyFrame[i] < 4) {
                                        g.drawImage(bullet2Images[1], bulletX[i] - (1 * (bullet2Images[1].getWidth() / 4)), bulletY2[i], 0);
                                    } else if (enemyFrame[i] < 6) {
                                        g.drawImage(bullet2Images[1], bulletX[i] - (2 * (bullet2Images[1].getWidth() / 4)), bulletY2[i], 0);
                                    } else {
                                        g.drawImage(bullet2Images[1], bulletX[i] - (3 * (bullet2Images[1].getWidth() / 4)), bulletY2[i], 0);
                                        enemyFrame[i] = 0;
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Moves each active slot and resolves its contact with the player and with the player's
     * attack.
     */
    private void updateEnemies() {
        int j;
        for (int i = 0; i < 30; i++) {
            if (bulletActive2[i]) {
                switch (debrisX[i]) {
                    case 1: {
                        bulletX[i] += debrisVy[i];
                        // The object is freed once it is fully off the left edge (16-pixel
                        // allowance) or past screenWidth. Contact is still tested for this update.
                        if (((bulletX[i] + 16) < 0) || (bulletX[i] > screenWidth)) {
                            bulletActive2[i] = false;
                        }
                        // The contact box is 13 by 3 at bulletX, bulletY2, tested against the player
                        // box with its top 8 pixels ignored.
                        if ((playerX + playerWidth > bulletX[i])
                                && (playerX < (bulletX[i] + 13))
                                && (playerY + playerHeight > bulletY2[i])
                                && ((playerY + 8) < (bulletY2[i] + 3))) {
                            bulletActive2[i] = false;
                            if (playerX <= bulletX[i]) {
                                playerX -= 8;
                                // The 8-pixel knockback is undone if it would move the player into
                                // a blocked column or row.
                                if (isColumnBlocked(playerX, playerY, playerHeight)) {
                                    playerX += 8;
                                }
                            } else {
                                playerX += 8;
                                if (isRowBlocked(playerX, playerY, playerWidth, playerHeight)) {
                                    playerX -= 8;
                                }
                            }
                            // Contact only sets the player's hit flags when contactState is 0.
                            if (contactState == 0) {
                                alive = false;
                                airborne = false;
                                actionActive = true;
                                hitFlag = true;
                            }
                        } else {
                            actionActive = false;
                        }
                        if (bulletActive2[i] == false) {
                            actionActive = false;
                        }
                        break;
                    }
                    case 2:
                        if (debrisVisible[i]) {
                            // Every active enemy of type 4 overwrites bulletX, so with several of
                            // them the highest index wins. With none active the position stays as
                            // it was.
                            for (j = 0; j < 30; j++) {
                                if (enemyActive[j]) {
                                    switch (enemyType2[j]) {
                                        case 4:
                                            bulletX[i] = enemyX[j] + 6;
                                            break;
                                    }
                                }
                            }
                        } else {
                            // stage picks the limit, so it must be 1 to 3; any other stage throws
                            // ArrayIndexOutOfBoundsException. For stage 1 the object moves by
                            // debrisAnim only while bulletY2 is greater than -242 (-220 - 22).
                            if (bulletY2[i] > (dropLimits1[stage - 1] - 22)) {
                                bulletY2[i] += debrisAnim[i];
                            }
                            // Four probes, at x offsets 2, 10, 20 and 28 on the line 22 pixels
                            // below the top, test the 'D' attribute. If any reports 1, one
                            // debrisAnim step is taken back.
                            if ((tileMap.checkCollision(bulletX[i] + 2, bulletY2[i] + 22, 'D', tileMap.attributes) == 1)
                                    || (tileMap.checkCollision(bulletX[i] + 10, bulletY2[i] + 22, 'D', tileMap.attributes) == 1)
                                    || (tileMap.checkCollision(bulletX[i] + 20, bulletY2[i] + 22, 'D', tileMap.attributes) == 1)
                                    || (tileMap.checkCollision(bulletX[i] + 28, bulletY2[i] + 22, 'D', tileMap.attributes) == 1)) {
                                bulletY2[i] -= debrisAnim[i];
                            }
                            // After release the object spends 8 updates in bulletHit, counted in
                            // enemyPhase from 1 to 8. enemyPhase then returns to 0 and the object
                            // switches to bulletWalking. A released object with neither flag set
                            // enters bulletHit on its first update.
                            if (bulletHit[i]) {
                                if (enemyPhase[i] < 8) {
                                    enemyPhase[i]++;
                                    if (enemyPhase[i] == 8) {
                                        enemyPhase[i] = 0;
                                        bulletHit[i] = false;
                                        bulletWalking[i] = true;
                                    }
                                }
                            } else if (bulletWalking[i]) {
                                // In bulletWalking the object walks toward the player by debrisVy pixels
                                // per update. When the x positions are equal it moves left.
                                if (playerX <= bulletX[i]) {
                                    bulletX[i] -= debrisVy[i];
                                } else {
                                    bulletX[i] += debrisVy[i];
                                }
                            } else {
                                bulletHit[i] = true;
                            }
                        }
                        // Releasing clears debrisVisible. From the next update this stops the
                        // tracking above and starts the falling, bulletHit and bulletWalking
                        // sequence.
                        if ((cycleCounter[i] <= 0) || (cycleCounter[i] >= 2)) {
                            if ((cycleCounter[i] > 30) && (cycleCounter[i] < 40)) {
                                debrisVisible[i] = false;
                            } else {
                                // Taken together these tests pass only for cycleCounter from 151 to
                                // 159. With the 31 to 39 range above, those are the only values
                                // that release the object here. cycleCounter is only read in this
                                // section.
                                if (((cycleCounter[i] <= 90) || (cycleCounter[i] >= 130)) && ((cycleCounter[i] <= 130) || (cycleCounter[i] >= 132)) && (cycleCounter[i] > 150) && (cycleCounter[i] < 160)) {
                                    debrisVisible[i] = false;
                                }
                            }
                        }
                        // The contact box for type 2 is the band 10 to 20 pixels across and 12 to
                        // 26 pixels down the sprite.
                        if ((playerX + playerWidth > (bulletX[i] + 10))
                                && (playerX < (bulletX[i] + 20))
                                && (playerY + playerHeight > (bulletY2[i] + 12))
                                && ((playerY + 8) < (bulletY2[i] + 26))) {
                            bulletActive2[i] = false;
                            if (playerX <= bulletX[i]) {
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
                                airborne = false;
                                actionActive = true;
                                hitFlag = true;
                            }
                        } else {
                            actionActive = false;
                        }
                        if (bulletActive2[i] == false) {
                            actionActive = false;
                        }
                        // This is the reach box for the player's attack. It extends 20 pixels
                        // beyond the player's right edge and 15 pixels left of playerX. It needs
                        // attacking set and the player facing the object.
                        if ((playerX + (playerWidth + 20) > bulletX[i])
                                && ((playerX - 15) < (bulletX[i] + 28))
                                && (playerY + (playerHeight - 20) > bulletY2[i])
                                && ((playerY + 12) < (bulletY2[i] + 31))
                                && (attacking)
                                && (((playerX < bulletX[i]) && (facingLeft == false))
                                || ((playerX > bulletX[i]) && (facingLeft))))// neu tan cong trung vat
                        {
                            bulletActive2[i] = false;
                            score += 100;
                            // The explosion is placed where the object stood before the push
                            // below.
                            addShot(1, bulletX[i], bulletY2[i]);
                            // The object is pushed away from the player by debrisVy + 4. The push is
                            // undone if a 28 by 31 box, probed 5 pixels ahead, would be blocked.
                            if (playerX < bulletX[i]) {
                                bulletX[i] += debrisVy[i] + 4;
                                if (isRowBlocked(bulletX[i] + 5, bulletY2[i], 28, 31)) {
                                    bulletX[i] -= debrisVy[i] + 4;
                                }
                            } else {
                                bulletX[i] -= debrisVy[i] + 4;
                                if (isColumnBlocked(bulletX[i] - 5, bulletY2[i], 31)) {
                                    bulletX[i] += debrisVy[i] + 4;
                                }
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Takes the first free of the 10 slots. When all are busy the request is dropped without
     * notice. type goes into powerupX and selects the animation in drawShots.
     */
    private void addShot(int type, int x, int y) {
        for (int i = 0; i < 10; i++) {
            if (crateActive[i] == false) {
                crateActive[i] = true;
                powerupX[i] = type;
                crateOffset[i] = x;
                crateBaseY[i] = y;
                break;
            }
        }
    }

    /**
     * Plays each active shot's explosion strip, one frame per paint.
     */
    private void drawShots(Graphics g) {
        for (int i = 0; i < 10; i++) {
            if (crateActive[i]) {
                switch (powerupX[i]) {
                    
                    case 1:
                        g.setClip(crateOffset[i], crateBaseY[i], explosionImage.getWidth() / 8, explosionImage.getHeight());
                        // Counter values 1 to 8 show frames 0 to 7, one per paint. After the
                        // eighth frame the slot frees itself. Only type 1 does this, so a slot of
                        // any other type stays taken and is never drawn.
                        explosionFrame[i]++;
                        if (explosionFrame[i] < 2) {
                            g.drawImage(explosionImage, crateOffset[i] - (0 * (explosionImage.getWidth() / 8)), crateBaseY[i], 0);
                        } else if (explosionFrame[i] < 3) {
                            g.drawImage(explosionImage, crateOffset[i] - (1 * (explosionImage.getWidth() / 8)), crateBaseY[i], 0);
                        } else if (explosionFrame[i] < 4) {
                            g.drawImage(explosionImage, crateOffset[i] - (2 * (explosionImage.getWidth() / 8)), crateBaseY[i], 0);
                        } else if (explosionFrame[i] < 5) {
                            g.drawImage(explosionImage, crateOffset[i] - (3 * (explosionImage.getWidth() / 8)), crateBaseY[i], 0);
                        } else if (explosionFrame[i] < 6) {
                            g.drawImage(explosionImage, crateOffset[i] - (4 * (explosionImage.getWidth() / 8)), crateBaseY[i], 0);
                        } else if (explosionFrame[i] < 7) {
                            g.drawImage(explosionImage, crateOffset[i] - (5 * (explosionImage.getWidth() / 8)), crateBaseY[i], 0);
                        } else if (explosionFrame[i] < 8) {
                            g.drawImage(explosionImage, crateOffset[i] - (6 * (explosionImage.getWidth() / 8)), crateBaseY[i], 0);
                        } else {
                            g.drawImage(explosionImage, crateOffset[i] - (7 * (explosionImage.getWidth() / 8)), crateBaseY[i], 0);
                            explosionFrame[i] = 0;
                            crateActive[i] = false;
                        }
                        break;
                    
                }
            }
        }
    }

    /**
     * Uses the same first-free rule over 10 slots as addShot. The facingLeft parameter shadows the
     * field, so the slot stores the caller's value, not the player's. The end-of-life flags that a
     * defeated boss leaves set in its slot are cleared, so the new boss does not leave at once.
     */
    private void addMissile(int type, int x, int y, int bx, int by, int fireRate,boolean facingLeft) {
        for (int i = 0; i < 10; i++) {
            if (birdActive[i] == false) {
                birdActive[i] = true;
                enemyType[i] = type;
                birdOffset[i] = x;
                birdBaseY[i] = y;
                enemySpeed[i] = bx;
                enemyVelY[i] = by;
                barWidth[i] = fireRate;
                enemyFacingLeft[i] = facingLeft;
                enemyDying2[i] = false;
                enemyExiting[i] = false;
                break;
            }
        }
    }

    /**
     * Draws each active missile from its sprite strip. Slot types 2 and 3 use identical drawing
     * code.
     */
    private void drawMissiles(Graphics g) {
        for (int i = 0; i < 10; i++) {
            if (birdActive[i]) {
                switch (enemyType[i]) {
                   
                   
                    case 1:
                        // The clip set here is still in force when drawing returns.
                        g.setClip(birdOffset[i], birdBaseY[i], 48, 29);
                        // Left-facing uses boss0Image. The other facing uses boss0MaskImage with
                        // the frame order reversed: patrol frames 0,1 become 3,2, and attack
                        // frames 2,3 become 1,0. Each pose alternates its two frames every paint
                        // and has its own counter. With neither flag set nothing is drawn, though
                        // the clip is still changed.
                        if(enemyFacingLeft[i]){
                            if(enemyPatrolling[i]){
                                missileFrameE[i]++;
                                if(missileFrameE[i]<2){
                                g.drawImage(boss0Image, birdOffset[i]-(0*(boss0Image.getWidth()/4)),birdBaseY[i], 0);
                                }else{
                                    g.drawImage(boss0Image, birdOffset[i]-(1*(boss0Image.getWidth()/4)),birdBaseY[i], 0);
                                    missileFrameE[i] = 0;
                                }
                            }else if(enemyAttacking[i]){
                              missileFrameC[i]++;
                                if(missileFrameC[i]<2){
                                g.drawImage(boss0Image, birdOffset[i]-(2*(boss0Image.getWidth()/4)),birdBaseY[i], 0);
                                }else{
                                    g.drawImage(boss0Image, birdOffset[i]-(3*(boss0Image.getWidth()/4)),birdBaseY[i], 0);
                                    missileFrameC[i] = 0;
                                } 
                            }
                        }else{
                            if(enemyPatrolling[i]){
                                missileFrameM[i]++;
                                if(missileFrameM[i]<2){
                                g.drawImage(boss0MaskImage, birdOffset[i]-(3*(boss0MaskImage.getWidth()/4)),birdBaseY[i], 0);
                                }else{
                                    g.drawImage(boss0MaskImage, birdOffset[i]-(2*(boss0MaskImage.getWidth()/4)),birdBaseY[i], 0);
                                    missileFrameM[i] = 0;
                                }
                            }else if(enemyAttacking[i]){
                              missileFrameV[i]++;
                                if(missileFrameV[i]<2){
                                g.drawImage(boss0MaskImage, birdOffset[i]-(1*(boss0MaskImage.getWidth()/4)),birdBaseY[i], 0);
                                }else{
                                    g.drawImage(boss0MaskImage, birdOffset[i]-(0*(boss0MaskImage.getWidth()/4)),birdBaseY[i], 0);
                                    missileFrameV[i] = 0;
                                }   
                            }
                        }
                        break;
                    // Types 2 and 3 draw a 65 by 50 frame from a 6-frame strip. Poses are checked
                    // in the order bossLeft (frames 0,1), bossRight (2,3), bossDown (4,5). The
                    // other facing uses boss1MaskImage with frames 5,4, then 1,0, then 3,2.
                    case 2:
                        g.setClip(birdOffset[i], birdBaseY[i], 65, 50);
                        if(enemyFacingLeft[i]){
                            if(bossLeft[i]){
                                bossFrameK[i]++;
                                if(bossFrameK[i]<2){
                                     g.drawImage(bigEnemyImage, birdOffset[i]-(0*(bigEnemyImage.getWidth()/6)),birdBaseY[i], 0);
                                    }else{
                                      g.drawImage(bigEnemyImage, birdOffset[i]-(1*(bigEnemyImage.getWidth()/6)),birdBaseY[i], 0);
                                    bossFrameK[i] = 0;
                                    }
                                }else if(bossRight[i]){
                                    bossFrameA[i]++;
                                    if(bossFrameA[i]<2){
                                        g.drawImage(bigEnemyImage, birdOffset[i]-(2*(bigEnemyImage.getWidth()/6)),birdBaseY[i], 0);
                                    
                                    }
                                    else{
                                        g.drawImage(bigEnemyImage, birdOffset[i]-(3*(bigEnemyImage.getWidth()/6)),birdBaseY[i], 0);
                                        bossFrameA[i] = 0;
                                    }
                                }else if(bossDown[i]){
                                    bossFrameJ[i]++;
                                    if(bossFrameJ[i]<2){
                                        g.drawImage(bigEnemyImage, birdOffset[i]-(4*(bigEnemyImage.getWidth()/6)),birdBaseY[i], 0);
                                        }else{
                                            g.drawImage(bigEnemyImage, birdOffset[i]-(5*(bigEnemyImage.getWidth()/6)),birdBaseY[i], 0);
                                            bossFrameJ[i] = 0;
                                            }
                                        }
                                    }else{
                                        if(bossLeft[i]){
                                            bossFrameN[i]++;
                                            if(bossFrameN[i]<2){
                                                g.drawImage(boss1MaskImage, birdOffset[i]-(5*(boss1MaskImage.getWidth()/6)),birdBaseY[i], 0);
                                                }else{
                                                    g.drawImage(boss1MaskImage, birdOffset[i]-(4*(boss1MaskImage.getWidth()/6)),birdBaseY[i], 0);
                                                    bossFrameN[i] = 0;
                                                    }
                                        }else if(bossRight[i]){
                                            bossFrameD[i]++;
                                            if(bossFrameD[i]<2){
                                                g.drawImage(boss1MaskImage, birdOffset[i]-(1*(boss1MaskImage.getWidth()/6)),birdBaseY[i], 0);
                                                }else{
                                                    g.drawImage(boss1MaskImage, birdOffset[i]-(0*(boss1MaskImage.getWidth()/6)),birdBaseY[i], 0);
                                                    bossFrameD[i] = 0;
                                                    }
                                                }else{
                                                    if(bossDown[i]){
                                                        bossFrameC[i]++;
                                                        if(bossFrameC[i]<2){
                                                            g.drawImage(boss1MaskImage, birdOffset[i]-(3*(boss1MaskImage.getWidth()/6)),birdBaseY[i], 0);
                                                            }else{
                                                                g.drawImage(boss1MaskImage, birdOffset[i]-(2*(boss1MaskImage.getWidth()/6)),birdBaseY[i], 0);
                                                                bossFrameC[i] = 0;
                                                                }
                                                            }
                                                        }
                                    }
                        break;
                    // Drawn exactly like type 2, using the same per-slot frame counters.
                    case 3:
                        g.setClip(birdOffset[i], birdBaseY[i], 65, 50);
                        if(enemyFacingLeft[i]){
                            if(bossLeft[i]){
                                bossFrameK[i]++;
                                if(bossFrameK[i]<2){
                                     g.drawImage(bigEnemyImage, birdOffset[i]-(0*(bigEnemyImage.getWidth()/6)),birdBaseY[i], 0);
                                    }else{
                                      g.drawImage(bigEnemyImage, birdOffset[i]-(1*(bigEnemyImage.getWidth()/6)),birdBaseY[i], 0);
                                    bossFrameK[i] = 0;
                                    }
                                }else if(bossRight[i]){
                                    bossFrameA[i]++;
                                    if(bossFrameA[i]<2){
                                        g.drawImage(bigEnemyImage, birdOffset[i]-(2*(bigEnemyImage.getWidth()/6)),birdBaseY[i], 0);
                                    
                                    }
                                    else{
                                        g.drawImage(bigEnemyImage, birdOffset[i]-(3*(bigEnemyImage.getWidth()/6)),birdBaseY[i], 0);
                                        bossFrameA[i] = 0;
                                    }
                                }else if(bossDown[i]){
                                    bossFrameJ[i]++;
                                    if(bossFrameJ[i]<2){
                                        g.drawImage(bigEnemyImage, birdOffset[i]-(4*(bigEnemyImage.getWidth()/6)),birdBaseY[i], 0);
                                        }else{
                                            g.drawImage(bigEnemyImage, birdOffset[i]-(5*(bigEnemyImage.getWidth()/6)),birdBaseY[i], 0);
                                            bossFrameJ[i] = 0;
                                            }
                                        }
                                    }else{
                                        if(bossLeft[i]){
                                            bossFrameN[i]++;
                                            if(bossFrameN[i]<2){
                                                g.drawImage(boss1MaskImage, birdOffset[i]-(5*(boss1MaskImage.getWidth()/6)),birdBaseY[i], 0);
                                                }else{
                                                    g.drawImage(boss1MaskImage, birdOffset[i]-(4*(boss1MaskImage.getWidth()/6)),birdBaseY[i], 0);
                                                    bossFrameN[i] = 0;
                                                    }
                                        }else if(bossRight[i]){
                                            bossFrameD[i]++;
                                            if(bossFrameD[i]<2){
                                                g.drawImage(boss1MaskImage, birdOffset[i]-(1*(boss1MaskImage.getWidth()/6)),birdBaseY[i], 0);
                                                }else{
                                                    g.drawImage(boss1MaskImage, birdOffset[i]-(0*(boss1MaskImage.getWidth()/6)),birdBaseY[i], 0);
                                                    bossFrameD[i] = 0;
                                                    }
                                                }else{
                                                    if(bossDown[i]){
                                                        bossFrameC[i]++;
                                                        if(bossFrameC[i]<2){
                                                            g.drawImage(boss1MaskImage, birdOffset[i]-(3*(boss1MaskImage.getWidth()/6)),birdBaseY[i], 0);
                                                            }else{
                                                                g.drawImage(boss1MaskImage, birdOffset[i]-(2*(boss1MaskImage.getWidth()/6)),birdBaseY[i], 0);
                                                                bossFrameC[i] = 0;
                                                                }
                                                            }
                                                        }
                                    }
                        break;
                }
            }
        }
    }

    /**
     * Enemy state is kept in parallel arrays of 10 entries indexed by slot. Each array must keep that
     * length to match the loop bound of 10 in updateEnemies2.
     */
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
                            // the player is moved 8 px right with no wall check if blocked
                            // is set. Otherwise the player is moved 10 px left, and that move is
                            // undone if it lands in a blocked column.
                            if (this.playerX < this.birdOffset[i]) {
                                if (this.blocked != false) {
                                    this.playerX += 8;
                                } else {
                                    this.playerX -= 10;
                                    if (this.isColumnBlocked(this.playerX, this.playerY,
                                            this.playerHeight) != false) {
                                        this.playerX += 10;
                                    }
                                }
                            } else if (this.brakeActive != false) {
                                this.playerX -= 8;
                            } else {
                                this.playerX += 10;
                                if (this.isRowBlocked(this.playerX, this.playerY,
                                        this.playerWidth, this.playerHeight) != false) {
                                    this.playerX -= 10;
                                }
                            }
                            // Any contact clears alive, airborne2 and airborne and sets actionActive
                            // and hitFlag. The defeat reward later sets actionActive back to false.
                            this.alive = false;
                            this.airborne2 = false;
                            this.airborne = false;
                            actionActive = true;
                            this.hitFlag = true;
                        }
                    }
                    // The sword reach widens the player box by 18 px to the left and 26 px to the
                    // right. It also trims 12 px from the top and 20 px from the bottom. This box
                    // is tested against the enemy's full 48 by 29 box.
                    if (this.playerX + (this.playerWidth + 26) > this.birdOffset[i]
                            && this.playerX - 18 < this.birdOffset[i] + 48
                            && this.playerY + (this.playerHeight - 20) > this.birdBaseY[i]
                            && this.playerY + 12 < this.birdBaseY[i] + 29 && this.attacking != false) {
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
                        this.actionActive = false;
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
                                if (this.blocked != false) {
                                    this.playerX += 8;
                                } else {
                                    this.playerX -= 10;
                                    if (this.isColumnBlocked(this.playerX, this.playerY,
                                            this.playerHeight) != false) {
                                        this.playerX += 10;
                                    }
                                }
                            } else {
                                if (this.brakeActive != false) {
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
                            this.airborne2 = false;
                            this.airborne = false;
                            actionActive = true;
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
                        if (this.attacking != false) {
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
                        this.actionActive = false;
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
                                if (this.blocked != false) {
                                    this.playerX += 8;
                                } else {
                                    this.playerX -= 10;
                                    if (this.isColumnBlocked(this.playerX, this.playerY,
                                            this.playerHeight) != false) {
                                        this.playerX += 10;
                                    }
                                }
                            } else {
                                if (this.brakeActive != false) {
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
                            this.airborne2 = false;
                            this.airborne = false;
                            actionActive = true;
                            this.hitFlag = true;
                        }
                    }
                    // The sword box and the enemySpeed plus 4 shove match case 2.
                    if (this.playerX + (this.playerWidth + 26) > this.birdOffset[i]
                            && this.playerX - 18 < this.birdOffset[i] + 65
                            && this.playerY + (this.playerHeight - 20) > this.birdBaseY[i]
                            && this.playerY + 12 < this.birdBaseY[i] + 40) {
                        if (this.attacking != false) {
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
                        this.actionActive = false;
                        this.score += 4000;
                        addShot(1, this.birdOffset[i], this.birdBaseY[i]);
                        this.soundLoaded = true;
                    }
                    break;
                }
            }
        }
    }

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

                            if (playerX <= cloudOffset[i]) {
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
                                airborne = false;
                                actionActive = true;
                                hitFlag = true;

                            }

                        } else {

                            actionActive = false;

                        }
                        
                        if(cloudActive[i] == false){
                        
                        actionActive = false;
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

                            if (playerX <= cloudOffset[i]) {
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
                                airborne = false;
                                actionActive = true;
                                hitFlag = true;
                            }

                        } else {
                            actionActive = false;
                        }
                        
                        if(cloudActive[i] == false){
                        
                        actionActive = false;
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

                            if (playerX <= cloudOffset[i]) {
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
                                airborne = false;
                                actionActive = true;
                                hitFlag = true;

                            }

                        } else {

                            actionActive = false;

                        }
                        
                        if(cloudActive[i] == false){
                        
                        actionActive = false;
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
                        if (shotActive[i]) {
                            shotActive[i] = false;
                        }
                    }
                    for (int i = 0; i < 30; i++) {
                        if (enemyActive[i]) {
                            enemyActive[i] = false;
                        }
                    }

                    for (int i = 0; i < 30; i++) {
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
                // fireRate 2, state 4. After stage 2: stage 3, fireRate 3, state 4. After stage 3:
                // stage 4, and state 2 replaces state 4, with fireRate held at 3.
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
                        if (stage == 4) {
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
                updateGame();        
                updateBullets();                        
                updateEnemies3();
                scrollMap();                
                updateEnemies();
                
                updateLevelState();
                updateEnemies2();
                updateSprites();
                // Once bloodWidth drops to 0 or below, the player is marked dead and every
                // movement and input flag is cleared, so no stale input carries on.
                if (bloodWidth <= 0) {
                    dead = true;
                    alive = false;
                    airborne = false;
                    actionActive = false;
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
                loadStageImages();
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
                            if (upRequested) {
                                if (menuX[1] > -20) {
                                    menuX[1] -= menuSpeed[cursorIndex];
                                }
                                // The flag clears only when the item lands exactly on -20. From 0
                                // at speed 6 it passes from -18 to -24 and never clears, so
                                // menuSpeed must step evenly onto -20.
                                if (menuX[1] == -20) {
                                    upRequested = false;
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
                            if (upRequested) {
                                if (menuX[2] > -20) {
                                    menuX[2] -= menuSpeed[cursorIndex];
                                }
                                if (menuX[2] == -20) {
                                    upRequested = false;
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
                            if (upRequested) {
                                if (menuX[0] > -20) {
                                    menuX[0] -= menuSpeed[cursorIndex];
                                }
                                if (menuX[0] == -20) {
                                    upRequested = false;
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
        this.dead = false;
        // loadStageImages fills stage-1 fields only when they are null, so clearing the tile set
        // and the background makes that call read stage 1's images again.
        this.bulletImage = null;
        this.bgImage = null;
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
        // 对键码进行映射处理
        this.count = normalizeKey(keyCode);
        // 标记有键盘事件待处理
        this.gameOver = true;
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
            this.tick++;
            // repaint only requests a paint, which runs later and may see fields already changed
            // by the next tick.
            super.repaint();
        }


    }
}
