import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;


public class GameCanvas extends Canvas implements Runnable {
    private static GameCanvas instance;
    private int tick = 0;
    private int state;
    private int phase;
    private boolean bossDefeated;
    private int waitTimer;
    private boolean ready;
    private Image netImage;
    private Image spImage;
    private Image hudImage;
    private int introFrame;
    private boolean leftSoftKeyPressed;
    private boolean backKeyPressed;
    private boolean upPressed;
    private boolean downPressed;
    private boolean leftPressed;
    private boolean rightPressed;
    private boolean attacking;
    public boolean started;
    public int level;
    /**
     * Mode 1 turns on the keyCodes table in normalizeKey. Mode 3 shortens the first help page to
     * two entries.
     */
    public static int keyMapMode;
    /**
     * Raw codes recognised in keyMapMode 1, matched against the absolute value of the key code.
     */
    public static final byte[] keyCodes;
    /**
     * Paired by index with keyCodes, so both arrays must keep the same length and order.
     * normalizeKey returns keyActions[i] when the code matches keyCodes[i].
     */
    public static final byte[] keyActions;
    private InputStream musicStream;
    public static Player musicPlayer;
    public static boolean musicPlaying;
    public static boolean musicEnabled = true;
    private Image menuImage;
    private Image arrowImage;
    private String[] menuLabels;
    private boolean menuShown;
    private Font boldFont;
    private Font plainFont;
    public static boolean resumable;
    private boolean paused;
    private int progressWidth = 0;//在加载进度条时记录当前的加载进度；
    private int helpOffsetY = 15;
    private int menuStep = 3;
    public int stageStartTimer = 0;
    public int stageClearTimer = 0;
    public int gameOverTimer = 0;
    public int clearedTimer = 0;

    private int[] menuX = new int[3];
    private int[] menuY = new int[3];
    private int[] menuSpeed = new int[3];
    private int cursorIndex = 0;
    private boolean downRequested;
    private boolean upRequested;
    private int helpPage;
    private boolean soundOnChosen;
    private boolean soundOffChosen;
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
    private Image tileImage;
    private TileMap tileMap;
    public int tileColumns;
    // Scroll and fall limits per level
    private int[] scrollLimits = {-1400, -200, -1400};
    /**
     * Fall limits bound tileMap.offsetY, which falls in steps of 12. Every limit table is indexed
     * by stage - 1, so stage must be 1 to 3.
     */
    /**
     * Holds one limit per stage, indexed by stage - 1, so only stages 1 to 3 have an entry.
     */
    private int[] fallLimits = {-220, -1360, -248};
    private int[] bossScrollLimits = {-200, -180, -280};
    private int[] bossFallLimits = {-10, -10, -170};
    private int introTimer = 0;
    private int endTimer = 0;
    private Image bloodBoxImage;
    private Image bloodImage;
    private Image powerImage;
    private Image lifeImage;
    private Image scoreImage;
    private int hudX = 5;
    private int hudY = 3;
    private int screenWidth;
    private int screenHeight;
    /**
     * This is 1-based. It indexes fallLimits as stage - 1 and selects the spawn markers.
     */
    private int stage = 1;
    private int bossLevel = 1;

    // sprites drawn while facing right
    /**
     * The size 12 matches the frame loop in loadStageImages. playerLeftImages holds the mirrored frame
     * at the same index.
     */
    private Image[] playerRightImages = new Image[12];
    // sprites drawn while facing left
    private Image[] playerLeftImages = new Image[12];

    private int lifeCount = 2;
    /**
     * Reset to 43 on respawn.
     */
    private int bloodWidth = 43;
    /**
     * Ranges over 0 to 42, filled by charging and drained by floating and dashing.
     */
    private int powerWidth = 0;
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
    private boolean standing;
    private boolean jumping;
    private boolean falling;
    private boolean crouching;
    private boolean flying;
    private boolean dashing;
    private boolean charging;
    private boolean hurt;
    private boolean stageEnding;
    private int walkLeftFrame = 0;
    private int walkRightFrame = 0;
    private int crouchLeftFrame = 0;
    private int crouchRightFrame = 0;
    private int attackLeftFrame = 0;
    private int attackRightFrame = 0;
    private int flyLeftFrame = 0;
    private int hitCount = 0;
    // selects the frame shown while dead
    private int deathFrame = 0;
    private int exitTimer = 0;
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
     * enemyActive marks used enemy slots. All enemy arrays down to the projectiles
     * share its index, up to 30 enemies.
     */
    /**
     * All 30-element arrays from here through enemy4Cycle are indexed by the same enemy slot.
     */
    /**
     * The 30-entry arrays form one pool, indexed together. The loops hard-code 30, so resize them
     * all at once.
     */
    private boolean[] enemyActive = new boolean[30];
    private int[] enemyX = new int[30];
    private int[] enemyBulletY = new int[30];
    private int[] bossType = new int[30];
    private int[] enemyStep = new int[30];
    private int[] projectileFrame = new int[30];
    /**
     * These are the hits an enemy can still take. One is removed per frame in attack reach, and at
     * 0 or below the enemy leaves.
     */
    private int[] enemyHp = new int[30];
    private boolean[] bossAttacking = new boolean[30];
    private boolean[] enemy4Dying = new boolean[30];
    private boolean[] enemy1Firing = new boolean[30];
    private boolean[] enemy1Dying = new boolean[30];
    private int[] enemyTimer = new int[30];
    private int[] enemyDeathFrame = new int[30];
    private int enemy1FireCount = 0;
    private boolean[] enemy2Dashing = new boolean[30];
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
     * Projectiles, bosses and effects below each use their own active array and the same slot-index layout.
     */
    /**
     * This is the projectile pool of 30 slots that addProjectile fills.
     */
    private boolean[] projectileActive = new boolean[30];
    private int[] projectileX = new int[30];
    private int[] projectileY = new int[30];
    private int[] projectileVx = new int[30];
    private int[] bulletVx = new int[30];
    private int[] bulletFrame = new int[30];
    private boolean[] bulletLeft = new boolean[30];
    private boolean[] bulletFromEnemy = new boolean[30];
    private boolean[] projectileLanding = new boolean[30];
    private int[] bulletDamage = new int[30];
    private int[] bulletLife = new int[30];


    /**
     * This is the 10-slot explosion pool. explosionActive marks a slot as used, explosionType holds the type,
     * explosionX and explosionY the position, and explosionFrame the animation counter.
     */
    private boolean[] explosionActive = new boolean[10];
    private int[] explosionType = new int[10];
    private int[] explosionX = new int[10];
    private int[] explosionY = new int[10];

    private Image explosionImage;
    private int[] crateType = new int[10];
    private int[] enemyBulletX = new int[30];
    private int[] enemyY = new int[30];

    private Image boss1Image;
    private Image bigEnemyHitImage;
    private Image bossShadowImage;
    private Image bossShotImage;
    private Image[] bossFrames = new Image[3];
    private Image[] bossHitFrames = new Image[3];

    private int[] bossFrame = new int[10];
    private int[] bossTimer = new int[10];
    private boolean[] bossHit = new boolean[10];
    private boolean[] bossJumping = new boolean[10];

    private int[] bossVx = new int[10];
    private int[] bossAttackTimer = new int[10];
    private int[] bossHitTimer = new int[10];
    private int[] bossDeathFrame = new int[10];


    /**
     * This is one attack counter shared by all type-1 slots.
     */
    private int attackStep = 0;
    private boolean[] bossReverse = new boolean[10];
    private boolean[] bossMoving = new boolean[10];
    private boolean[] bossExiting = new boolean[10];
    private boolean[] bossCharging = new boolean[10];
    private boolean[] bossFalling = new boolean[10];
    private int[] bossTargetX = new int[10];
    private int[] bossTargetY = new int[10];
    private int[] bossShotTimer = new int[10];
    private int[] bossShotCount = new int[10];
    private int bossCount;

    private Image[] boss0BulletImages = new Image[2];

    private Image[] boss1BulletImages = new Image[2];
    private Image[] boss2BulletImages = new Image[2];
    private Image[] boss3BulletImages = new Image[2];
    private Image boss1Bullet2Image;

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

    private boolean bossMap; 
    private boolean blinkOn;
    
    private Image backgroundImage;
    
    private int aboutPage = 0;
    /**
     * This is the pending-key flag. keyPressed sets it once the key code is
     * stored, handleKeyInput clears it after one pass, and keyReleased clears it too.
     */
	public volatile boolean keyPending;
    private boolean[] enemyBulletActive = new boolean[30];
    /**
     * This is the 10-slot boss pool filled by addBoss. The flag and counter arrays below are
     * per slot, and the loops hard-code 10.
     */
    private boolean[] bossActive = new boolean[10];
    private int[] bossX = new int[bossActive.length];
    private int[] bossY = new int[bossActive.length];
    /**
     * One effect per index i across the parallel arrays effectActive through effectMirrorFrame: effectX
     * is x and effectY is y. All of them must keep the same length of 30 as the loops.
     */
    private boolean[] effectActive = new boolean[30];
    private int[] effectX = new int[effectActive.length];
    private int[] effectY = new int[effectActive.length];
	
	private boolean stateFlag;

    // booleans to determine animation for player's current state
    private boolean dead, chargeFlip;

    // incremented every frame and used to determine which sprite player frame to display
    private int flyRightFrame;
    private boolean isStarted;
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
    private int shotType[] = new int[10];
    private int shotPower[] = new int[10];
    private boolean shotFlip[] = new boolean[10];

    private Image enemy1LeftImage;

    private Image enemy1RightImage;
    private Image enemy2LeftImage;

    private Image enemy2RightImage;
    private Image enemy3LeftImage;

    private Image enemy3RightImage;
    private Image enemy4LeftImage;

    private Image enemy4RightImage;
    private int enemyType[] = new int[30];
    private int enemySpeed[] = new int[30];
    private boolean enemyLeft[] = new boolean[30];

 /**
  * Animation flags and counters are kept per enemy slot. spawnEnemy does not reset them, so a
  * reused slot keeps the previous enemy's values.
  */
 private boolean enemy1Patrolling[] = new boolean[30];
    private int enemyFramesLeft[] = new int[30];
 private int enemyFramesRight[] = new int[30];
 private boolean enemy2Patrolling[] = new boolean[30];

 private boolean enemy3Rising[] = new boolean[30];
 private boolean enemy3Sinking[] = new boolean[30];
 private int enemy3FrameCounterLeft[] = new int[30];
 private int enemy3FrameCounterRight[] = new int[30];
 
 private boolean enemy4Moving[] = new boolean[30];
    private boolean enemy4Holding[] = new boolean[30];
 private int enemy4FrameCounterLeft[] = new int[30];
 private int enemy4FrameCounterRight[] = new int[30];
 private int projectileType[] = new int[30];
    private int bossHp[] = new int[10];
    private int effectType[] = new int[30];
    private boolean[] enemy1Right = new boolean[30];

    /**
     * These hold the per-slot movement state of type-2 enemies.
     */
    private boolean[] enemy2Right = new boolean[30];
    private boolean[] enemy2Dying = new boolean[30];
    private int enemy2Cycle = 0;
    private boolean[] enemy3Right = new boolean[30];
    private boolean[] enemy3Dying = new boolean[30];
    /**
     * This is one cycle for all type-3 enemies, advanced once per type-3 enemy per frame, range
     * 0..199.
     */
    private int enemy3Cycle = 0;
    private boolean[] enemy4Right = new boolean[30];
    private int[] enemy4Cycle = new int[30];
    private int[] projectileVy = new int[30];
    private boolean[] projectileHeld = new boolean[30];


    private Image objectsImage;

    private Image bullet1Image;
    private Image[] bullet2Images = new Image[2];
    private boolean[] projectileWalking = new boolean[30];
    private int[] projectileTimer = new int[30];
    private int[] explosionFrame = new int[10];

    private Image boss0Image;
    private Image boss0RightImage;
    private Image boss1RightImage;
    private int[] bossVy = new int[10];
    private boolean[] bossFacingLeft = new boolean[10];
    private boolean[] bossPatrolling = new boolean[10];
    private int[] bossPatrolLeftFrame = new int[10];
    private int[] bossPatrolRightFrame = new int[10];
    private int[] bossAttackLeftFrame = new int[10];
    private int[] bossAttackRightFrame = new int[10];
    private boolean[] bossFiring = new boolean[10];
    private boolean[] bossDiving = new boolean[10];
    private int[] bossMoveLeftFrame = new int[10];
    private int[] bossMoveRightFrame = new int[10];
    private int[] bossFireLeftFrame = new int[10];
    private int[] bossFireRightFrame = new int[10];
    private int[] bossDiveLeftFrame = new int[10];
    private int[] bossDiveRightFrame = new int[10];

    private boolean shield;

    private boolean[] bossTurned = new boolean[10];

    private boolean[] bossDying = new boolean[10];

    /**
     * This is one phase counter, cycling from 0 to 199, shared by all boss slots of types 2 and 3.
     */
    private int phaseTimer2;
    private int frameCounter = 0;
    private int phaseTimer;
    public int num;
    private int playerAnimTimer = 0;
    private Image[] boss0BulletRightImages = new Image[2];
    private Image[] boss1BulletRightImages = new Image[2];
    private int[] effectSpeed = new int[30];
    private int[] effectFall = new int[30];
    private boolean[] effectFlag = new boolean[30];
    private boolean[] effectAlive = new boolean[30];
    private boolean[] effectVisible = new boolean[30];
    private int[] effectFrame = new int[30];
    private int[] effectMirrorFrame = new int[30];
    /**
     * Holds the last pressed key after normalizeKey. Only one key is kept, so a second press
     * before the next loop tick replaces the first.
     */
    public int lastKey;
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

        this.soundOnChosen = true;
        this.boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.plainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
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
     * pressed. paused is left as it is, so a game paused by hideNotify stays paused.
     */
    protected void showNotify() {
        this.leftSoftKeyPressed = false;
        this.backKeyPressed = false;
        this.upPressed = false;
        this.downPressed = false;

        this.leftPressed = false;
        this.rightPressed = false;
        this.attacking = false;
        startMusic();
    }

    /**
     * Setting paused makes state 1 draw only the pause banner until something else clears it.
     */
    protected void hideNotify() {
        this.paused = true;
        this.leftSoftKeyPressed = false;
        this.backKeyPressed = false;
        this.upPressed = false;
        this.downPressed = false;
        this.leftPressed = false;
        this.rightPressed = false;
        this.attacking = false;

        stopMusic();

    }

    /**
     * musicPlaying records whether the music is believed to be playing; paint compares it with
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
        musicPlaying = false;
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
        musicPlaying = true;
    }

    /**
     * If createPlayer fails, musicPlayer stays null and the start and stop helpers do nothing.
     */
    private void loadMusic() {

        try {
            this.musicStream = this.getClass().getResourceAsStream("/10.mid");
            this.musicPlayer = Manager.createPlayer(this.musicStream, "audio/midi");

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
        // On every repaint, any enemy slot with hits left gets enemy4Dying and enemy1Firing set
        // and enemy1Dying cleared.
        for (int i = 0; i < 30; i++)
        {
            if (this.enemyHp[i] > 0) {
                this.enemy4Dying[i] = true;
                this.enemy1Firing[i] = true;
                this.enemy1Dying[i] = false;
            }
        }

        // Brings the player in line with the sound setting. On the first paint, musicPlaying is false and
        // musicEnabled is true, so the music starts.
        if (musicEnabled == false && musicPlaying == true) {
            stopMusic();
        }

        if (musicEnabled == true && musicPlaying == false) {
            startMusic();
        }

        switch (this.state) {
            case 1:
                // While paused, only a 20 px strip across the middle is filled, so the banner sits
                // over what the screen already shows.
                if (this.paused) {
                    g.setColor(0, 0, 0);
                    g.fillRect(0, this.screenHeight / 2 - 10, this.screenWidth, 20);
                    g.setColor(255, 255, 255);
                    g.drawString("暂停右键返回", this.screenWidth / 2, this.screenHeight / 2 - 8, Graphics.HCENTER | Graphics.TOP);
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

                    drawExplosions(g);
                    drawProjectiles(g);
                    drawEnemies(g);
                    drawBosses(g);
                    drawEffects(g);
                    drawShots(g);
                    drawHealthBars(g);
                    drawHud(g);
                }
                break;
            case 2:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                g.setColor(255, 255, 255);
                g.drawString("恭喜您通关", this.screenWidth / 2, this.screenHeight / 2 - 8, Graphics.HCENTER | Graphics.TOP);
                break;
            case 3:
                // Only a strip is cleared here, unlike states 2 and 4, so the game-over text
                // overlays the last game frame.
                g.setColor(0, 0, 0);
                g.fillRect(0, this.screenHeight / 2 - 10, this.screenWidth, 20);
                g.setColor(255, 255, 255);
                g.drawString("游戏结束", this.screenWidth / 2, this.screenHeight / 2 - 8, Graphics.HCENTER | Graphics.TOP);
                break;
            case 4:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                g.setColor(255, 255, 255);
                g.drawString("过关了", this.screenWidth / 2, this.screenHeight / 2 - 8, Graphics.HCENTER | Graphics.TOP);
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
                g.drawString("读取中......", this.screenWidth / 2, this.screenHeight - 80, Graphics.HCENTER | Graphics.TOP);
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

                // x is the middle of the text.
                g.drawString("关于", this.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);

                g.drawString("示例工作室", this.screenWidth / 2, 20, Graphics.HCENTER | Graphics.TOP);

                g.drawString("客服电话：", this.screenWidth / 2, 40, Graphics.HCENTER | Graphics.TOP);
                g.drawString("000-00000000", this.screenWidth / 2, 60, Graphics.HCENTER | Graphics.TOP);

                g.drawString("客服邮箱：", this.screenWidth / 2, 80, Graphics.HCENTER | Graphics.TOP);
                g.drawString("support@mail.example ", this.screenWidth / 2, 100, Graphics.HCENTER | Graphics.TOP);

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
                            // menuImage is treated as ten rows of equal height. The clip shows one
                            // row, and shifting the image up by k rows makes row k appear: here
                            // rows 7, 8 and 9 at the three menu positions.
                            g.setClip(this.menuX[0] + 40, this.menuY[0] + 4, this.menuImage.getWidth(), this.menuImage.getHeight() / 10);
                            g.drawImage(this.menuImage, this.menuX[0] + 40, this.menuY[0] - this.menuImage.getHeight() / 10 * 7 + 4, 0);

                            g.setClip(this.menuX[1] + 40, this.menuY[1] + 4, this.menuImage.getWidth(), this.menuImage.getHeight() / 10);
                            g.drawImage(this.menuImage, this.menuX[1] + 40, this.menuY[1] - this.menuImage.getHeight() / 10 * 8 + 4, 0);

                            g.setClip(this.menuX[2] + 40, this.menuY[2] + 4, this.menuImage.getWidth(), this.menuImage.getHeight() / 10);
                            g.drawImage(this.menuImage, this.menuX[2] + 40, this.menuY[2] - this.menuImage.getHeight() / 10 * 9 + 4, 0);
                        }
                        g.setClip(this.screenWidth - this.backButtonImage.getWidth(), this.screenHeight - this.backButtonImage.getHeight(), this.backButtonImage.getWidth(), this.backButtonImage.getHeight());
                        g.drawImage(this.backButtonImage, this.screenWidth - this.backButtonImage.getWidth(), this.screenHeight - this.backButtonImage.getHeight(), 0);

                        break;
                    case 2:
                        // Page 2 shows row 3 while soundOnChosen is set and row 4 while soundOffChosen is
                        // set. Each branch clears the other flag, so only one of the rows is shown
                        // at a time.
                        if (this.soundOnChosen) {
                            g.setClip((this.screenWidth - this.menuImage.getWidth()) / 2, (this.screenHeight - this.menuImage.getHeight() / 10) / 2, this.menuImage.getWidth(), this.menuImage.getHeight() / 10);
                            g.drawImage(this.menuImage, (this.screenWidth - this.menuImage.getWidth()) / 2, (this.screenHeight - this.menuImage.getHeight() / 10) / 2 - this.menuImage.getHeight() / 10 * 3, 0);
                            this.soundOffChosen = false;
                        } else if (this.soundOffChosen) {
                            g.setClip((this.screenWidth - this.menuImage.getWidth()) / 2, (this.screenHeight - this.menuImage.getHeight() / 10) / 2, this.menuImage.getWidth(), this.menuImage.getHeight() / 10);
                            g.drawImage(this.menuImage, (this.screenWidth - this.menuImage.getWidth()) / 2, (this.screenHeight - this.menuImage.getHeight() / 10) / 2 - this.menuImage.getHeight() / 10 * 4, 0);

                            this.soundOnChosen = false;
                        }
                        drawBlinkArrow(g);
                        g.setClip(this.screenWidth - this.backButtonImage.getWidth(), this.screenHeight - this.backButtonImage.getHeight(), this.backButtonImage.getWidth(), this.backButtonImage.getHeight());
                        g.drawImage(this.backButtonImage, this.screenWidth - this.backButtonImage.getWidth(), this.screenHeight - this.backButtonImage.getHeight(), 0);
                        break;
                    case 3:
                        // x = 88 is the horizontal centre at width 176. With helpOffsetY at 15 the
                        // title is at y = 0 and the body lines follow 16 px apart from y = 31.
                        g.drawString("游戏描述", 88, this.helpOffsetY + -15, Graphics.HCENTER | Graphics.TOP);
                        g.drawString("未来社会人类过度", 88, this.helpOffsetY + 16, Graphics.HCENTER | Graphics.TOP);
                        g.drawString("依赖机器。黑暗公", 88, this.helpOffsetY + 32, Graphics.HCENTER | Graphics.TOP);
                        g.drawString("爵秘密的控制了机", 88, this.helpOffsetY + 48, Graphics.HCENTER | Graphics.TOP);
                        g.drawString("器人的生产，企图", 88, this.helpOffsetY + 64, Graphics.HCENTER | Graphics.TOP);
                        g.drawString("凭借自己的机器人", 88, this.helpOffsetY + 80, Graphics.HCENTER | Graphics.TOP);
                        g.drawString("科技统治世界。代", 88, this.helpOffsetY + 80 + 16, Graphics.HCENTER | Graphics.TOP);
                        g.drawString("号“刺杀”的神秘机", 88, this.helpOffsetY + 80 + 32, Graphics.HCENTER | Graphics.TOP);
                        g.drawString("器人突然出现...", 88, this.helpOffsetY + 80 + 48, Graphics.HCENTER | Graphics.TOP);

                        g.setClip(this.screenWidth - this.backButtonImage.getWidth(), this.screenHeight - this.backButtonImage.getHeight(), this.backButtonImage.getWidth(), this.backButtonImage.getHeight());
                        g.drawImage(this.backButtonImage, this.screenWidth - this.backButtonImage.getWidth(), this.screenHeight - this.backButtonImage.getHeight(), 0);
                        break;
                    case 4:
                        g.drawString("按键说明", 88, this.helpOffsetY + -15, Graphics.HCENTER | Graphics.TOP);
                        // Anchor 0 is treated as TOP | LEFT, so these lines are left-aligned at x
                        // = 4.
                        g.drawString("上/数字2键：跳", 4, this.helpOffsetY + 32, 0);
                        g.drawString("下/数字8键：蹲", 4, this.helpOffsetY + 48, 0);
                        g.drawString("左/数字4键：左移", 4, this.helpOffsetY + 64, 0);
                        g.drawString("右/数字6键：右移", 4, this.helpOffsetY + 80, 0);
                        g.drawString("数字5键：攻击", 4, this.helpOffsetY + 96, 0);
                        g.drawString("数字0键：蓄积能量", 4, this.helpOffsetY + 112, 0);
                        g.drawString("飞行过程中按5：", 4, this.helpOffsetY + 128, 0);
                        g.drawString("冲击", 4, this.helpOffsetY + 128 + 16, 0);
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
                    if (this.netImage == null) {
                        try {
                            this.netImage = Image.createImage("/net.png");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    g.drawImage(this.netImage, (this.getWidth() - this.netImage.getWidth()) / 2, (this.getHeight() - this.netImage.getHeight()) / 2, 0);
                } else if (this.introFrame < 60) {
                    // The first splash image is dropped before the second is loaded, so the two
                    // are never held in memory together.
                    this.netImage = null;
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
        keyCodes = new byte[]{1, 6, 2, 5, 20, 22, 21};
        keyActions = new byte[]{-1, -2, -3, -4, -5, -6, -7};
    }

	
    private void drawBlinkArrow(Graphics g) {
        try {
            if (arrowImage == null) arrowImage = Image.createImage("/main/up.png");
        } catch (IOException e) { e.printStackTrace(); }

        // Toggling on every call makes the arrows blink at half the frame rate. menuImage must
        // already be loaded by drawMainMenu, or the positions below fail.
        blinkOn = !blinkOn;
        if (blinkOn) {
            // The arrow image holds two halves side by side and each clip is half its width. This
            // first draw shows the left half 15 pixels left of the menu.
            g.setClip((screenWidth - menuImage.getWidth())/2 - 15,
              (screenHeight - menuImage.getHeight()/10)/2,
              arrowImage.getWidth()/2,
              arrowImage.getHeight());
            g.drawImage(
              arrowImage,
              (screenWidth - menuImage.getWidth())/2
                - arrowImage.getWidth()/2 * 0
                -15,  
              (screenHeight - menuImage.getHeight()/10)/2,
              0
            );
       
            g.setClip((screenWidth - menuImage.getWidth())/2 + 60,
            		  (screenHeight - menuImage.getHeight()/10)/2,
                      arrowImage.getWidth()/2,
                      arrowImage.getHeight());
            // Shifting left by half the width puts the right half of the arrow in the clip at +60.
            // For example, with a 20-pixel arrow the clip is 10 wide and the image is drawn 10
            // pixels further left.
            g.drawImage(
              arrowImage,
              (screenWidth - menuImage.getWidth())/2
                - arrowImage.getWidth()/2 * 1
                + 60,  
              (screenHeight - menuImage.getHeight()/10)/2,
              0
            );
        }
    }

    
    private void drawMainMenu(Graphics g) {
        // --- load the images that are still null ---
        try {
            if (backgroundImage == null) backgroundImage = Image.createImage("/main/main.png");
            if (menuImage == null) menuImage = Image.createImage("/main/menu.png");
            if (backButtonImage== null) backButtonImage= Image.createImage("/main/backmenu.png");
        } catch(IOException e) { e.printStackTrace(); }

        // count the about frames
        if (aboutPage < 5) {
            // Cycles aboutPage through 1,2,3,4,0. A value already at 5 or above is never changed
            // here.
            aboutPage++;
            if (aboutPage == 5) aboutPage = 0;
        }

        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(backgroundImage, 0, 0, 0);

        // draw the 4 menu entries
        for (int i=0; i<4; i++) {
            if (resumable) {
                // menuImage is a vertical strip of 10 bands. Drawing at buttonY - band*k under a
                // one-band clip shows band k. For example, a 200-pixel image gives 20-pixel bands,
                // and band 6 is drawn 120 pixels up. The first button shows band 6 while resumable is set and
                // band 0 otherwise.
                g.setClip(buttonX[0]+40,buttonY[0] +4 , menuImage.getWidth(), menuImage.getHeight()/10);
            	g.drawImage(menuImage, buttonX[0]+40, buttonY[0] - menuImage.getHeight()/10*6+4, 0);
            }
            else {
                g.setClip(buttonX[0]+40,buttonY[0] +4 , menuImage.getWidth(), menuImage.getHeight()/10);
            	g.drawImage(menuImage, buttonX[0]+40, buttonY[0] - menuImage.getHeight()/10*0+4, 0);
            	
        	}
            
            
            // Buttons 1, 2 and 3 show bands 1, 2 and 5.
            g.setClip(buttonX[1]+40, buttonY[ 1]+4, menuImage.getWidth(), menuImage.getHeight()/10);
        	g.drawImage(       menuImage, buttonX[1]+40, buttonY[ 1]-menuImage.getHeight()/10*1+4,  0  );
            
            g.setClip(buttonX[2]+40, buttonY[ 2]+4, menuImage.getWidth(), menuImage.getHeight()/10);
            g.drawImage(       menuImage, buttonX[2]+40, buttonY[ 2]-menuImage.getHeight()/10*2+4,  0  );
            
            g.setClip(buttonX[3]+40, buttonY[ 3]+4, menuImage.getWidth(), menuImage.getHeight()/10);
            g.drawImage(       menuImage,  buttonX[3]+40, buttonY[ 3]-menuImage.getHeight()/10*5+4, 0 );
            
            }
    }

    
    

    private void loadMap() {
        // In boss mode the map file is chosen by bossLevel rather than stage. Stage 3 leaves the
        // player position unchanged.
        if (bossMap) {
            System.out.println("this is BossOut");
            tileMap = new TileMap("/map/" + bossLevel + "boss.map");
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
     * Draws the visible window of the map plus a two-tile margin. rowEnd bounds rows (y) and
     * colEnd bounds columns (x).
     */
    private void drawMapTiles(Graphics og) {
        int rowEnd = -tileMap.offsetY/16 + screenHeight/16 + 2,
            colEnd = -tileMap.offsetX/16 + screenWidth/16 + 2,
            offX = tileMap.offsetX, offY = tileMap.offsetY,
            width = tileMap.width, height = tileMap.height;
        // tileColumns is set here to the number of 16-pixel tiles per row in tileImage: 6 for
        // stage 3, 8 otherwise.
        if (stage == 3) {
            tileColumns = 6;
        }
        else {
        	tileColumns = 8;
        }
        

        for (int y = -offY/16; y < rowEnd; y++) {
            if (y < 0 || y >= height) continue;
            for (int x = -offX/16; x < colEnd; x++) {
                if (x < 0 || x >= width) continue;
                og.setClip(16*x + offX, 16*y + offY, 16, 16);
                // Tile value n (sign ignored, 0 = empty) picks tileset cell (n-1)%cols,
                // (n-1)/cols. For example, n = 11 with 8 columns gives column 2, row 1, so the
                // image is drawn 32 pixels left and 16 up inside the 16x16 clip.
                if (tileMap.tiles[x][y] > 0) {
                    og.drawImage(tileImage,
                        16*x - ((tileMap.tiles[x][y] - 1) % tileColumns)*16 + offX,
                        16*y - ((tileMap.tiles[x][y] - 1) / tileColumns)*16 + offY, 0);
                } else if (tileMap.tiles[x][y] < 0) {
                    og.drawImage(tileImage,
                        16*x - ((-tileMap.tiles[x][y] - 1) % tileColumns)*16 + offX,
                        16*y - ((-tileMap.tiles[x][y] - 1) / tileColumns)*16 + offY, 0);
                }
                // The attributes layer is drawn over the tile layer with the same tileset and
                // indexing.
                if (tileMap.attributes[x][y] > 0) {
                    og.drawImage(tileImage,
                        16*x - ((tileMap.attributes[x][y] - 1) % tileColumns)*16 + offX,
                        16*y - ((tileMap.attributes[x][y] - 1) / tileColumns)*16 + offY, 0);
                } else if (tileMap.attributes[x][y] < 0) {
                    og.drawImage(tileImage,
                        16*x - ((-tileMap.attributes[x][y] - 1) % tileColumns)*16 + offX,
                        16*y - ((-tileMap.attributes[x][y] - 1) / tileColumns)*16 + offY, 0);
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
        if (leftTile<0 || leftTile>=tileMap.width
         || botTile <0 || botTile >=tileMap.height
         || rightTile<0|| rightTile>=tileMap.width)return false;
        // Blocked when the first cell has a positive attribute or the second a negative one.
        return tileMap.attributes[leftTile][botTile]>0 || tileMap.attributes[rightTile][botTile]<0;
    }

    private boolean isColumnBlocked(int sx,int sy,int h) {
        int col=(sx - tileMap.offsetX)/16;
        int topTile=(sy - tileMap.offsetY)/16;
        int bottomTile=(sy + h - tileMap.offsetY)/16;
        if (col<0||col>=tileMap.width||topTile<0||topTile>=tileMap.height||bottomTile<0||bottomTile>=tileMap.height)return false;
        return tileMap.attributes[col][topTile]>0 || tileMap.attributes[col][bottomTile]<0;
    }

    private boolean isRowBlocked(int sx,int sy,int w,int h) {
        int rightTile=(sx + w - tileMap.offsetX)/16;
        int row=(sy - tileMap.offsetY)/16;
        int bottomTile=(sy + h - tileMap.offsetY)/16;
        if (rightTile<0||rightTile>=tileMap.width||row<0||row>=tileMap.height||bottomTile<0||bottomTile>=tileMap.height)return false;
        return tileMap.attributes[rightTile][row]>0 || tileMap.attributes[rightTile][bottomTile]<0;
    }

    
    
    /**
     * Always prints exactly six digits from a strip where digit d sits at d*digitW. For example,
     * 4520 shows as 004520, and values of a million or more lose their upper digits.
     */
    private void drawDigits(Graphics g, Image img,
            int value, int startX, int y, int digitW, int digitH) {
// show a 6-digit number
int d1 = (value / 100000) % 10; // hundred thousands
g.setClip(startX, y, digitW, digitH);
g.drawImage(img, startX - d1 * digitW, y, 0);
g.setClip(0, 0, getWidth(), getHeight());

int d2 = (value / 10000) % 10; // ten thousands
g.setClip(startX + digitW, y, digitW, digitH);
g.drawImage(img, startX + digitW - d2 * digitW, y, 0);
g.setClip(0, 0, getWidth(), getHeight());

int d3 = (value / 1000) % 10; // thousands
g.setClip(startX + digitW * 2, y, digitW, digitH);
g.drawImage(img, startX + digitW * 2 - d3 * digitW, y, 0);
g.setClip(0, 0, screenWidth, screenHeight);

int d4 = (value / 100) % 10; // hundreds
g.setClip(startX + digitW * 3, y, digitW, digitH);
g.drawImage(img, startX + digitW * 3 - d4 * digitW, y, 0);
g.setClip(0, 0, screenWidth, screenHeight);

int d5 = (value / 10) % 10; // tens
g.setClip(startX + digitW * 4, y, digitW, digitH);
g.drawImage(img, startX + digitW * 4 - d5 * digitW, y, 0);
g.setClip(0, 0, screenWidth, screenHeight);

int d6 = value % 10; // units
g.setClip(startX + digitW * 5, y, digitW, digitH);
g.drawImage(img, startX + digitW * 5 - d6 * digitW, y, 0);
g.setClip(0, 0, screenWidth, screenHeight);
}



    private void drawHud(Graphics og) {
        try {
            if (bloodBoxImage == null) bloodBoxImage = Image.createImage("/item/bloodbox.png");
            if (bloodImage == null) bloodImage = Image.createImage("/item/blood.png");
            if (powerImage == null) powerImage = Image.createImage("/item/power.png");
            if (lifeImage == null) lifeImage = Image.createImage("/item/lifeNumber.png");
            if (scoreImage == null) scoreImage = Image.createImage("/item/score.png");
        } catch (IOException e) { e.printStackTrace(); }
        og.setClip(0,0,bloodBoxImage.getWidth(),bloodBoxImage.getHeight());
        og.drawImage(bloodBoxImage,0,0,0);
        // lifeNumber.png holds three columns. The clip is one column wide, grows 8 pixels per
        // life, and sits at y = hudY.
        og.setClip(hudX,hudY,lifeImage.getWidth()/3,lifeImage.getHeight()+lifeCount*8);
        og.drawImage(lifeImage,hudX-lifeImage.getWidth()/3*0,hudY,0);
        og.drawImage(lifeImage,hudX-lifeImage.getWidth()/3*1,hudY+8,0);
        og.drawImage(lifeImage,hudX-lifeImage.getWidth()/3*2,hudY+16,0);
        // The blood and power bars are cut to length by clip width, so bloodWidth and powerWidth
        // are pixel widths.
        og.setClip(17,2,bloodWidth,bloodImage.getHeight());
        og.drawImage(bloodImage,17,2,0);

        og.setClip(24,11,powerWidth,powerImage.getHeight());
        og.drawImage(powerImage,24,11,0);
        // Six 8-pixel digits take 48 pixels, ending 7 pixels from the right edge.
        drawDigits(og, scoreImage, score, screenWidth - 55, 5, 8, 12);
    }

    
    
    
   

    /**
     * Keeps the player between x 50 and 90 by moving the map and every active object by the same 8
     * pixels. This keeps their screen positions consistent. Scrolling only happens while offsetX
     * lies strictly between the stage limit and -10. stage must be 1 to 3 because it indexes the
     * limit arrays.
     */
    private void scrollMap() {
    	if(phase == 1) {
	    	
	    	if (!stageEnding)
	        {
	            if (tileMap.offsetX < -10 && tileMap.offsetX > scrollLimits[stage - 1])
	            {
	                if (facingLeft)
	                {
	                	if (!leftPressed && playerX <= 90)
	                    {
	                       playerX += 8; tileMap.offsetX += 8;
	                       for (int i = 0; i < 10; ++i) if (shotActive[i]) shotX[i] += 8;
	                       for (int i = 0; i < 30; ++i) if (enemyActive[i]) enemyX[i] += 8;
	                       for (int i = 0; i < 30; ++i) if (projectileActive[i]) projectileX[i] += 8;
	                       for (int i = 0; i < 30; ++i) if (enemyBulletActive[i]) enemyBulletX[i] += 8;
	                       for (int i = 0; i < 10; ++i) if (explosionActive[i]) explosionX[i] += 8;
	                    }
	                }
	                else if (!facingLeft && !rightPressed && playerX >= 50)
	                {
	                    playerX -= 8; tileMap.offsetX -= 8;
	                    for (int i = 0; i < 10; ++i) if (shotActive[i]) shotX[i] -= 8;
	                    for (int i = 0; i < 30; ++i) if (enemyActive[i]) enemyX[i] -= 8;
	                    for (int i = 0; i < 30; ++i) if (projectileActive[i]) projectileX[i] -= 8;
	                    for (int i = 0; i < 30; ++i) if (enemyBulletActive[i]) enemyBulletX[i] -= 8;
	                    for (int i = 0; i < 10; ++i) if (explosionActive[i]) explosionX[i] -= 8;
	                }
	            }
	            
	                // Scrolls down 4 pixels at a time while the player is above y 70 and the map
	                // is not yet at offset 0.
	                if ((!upPressed || !jumping)
	                    && tileMap.offsetY < 0 && playerY < 70)
	                {
	                    playerY += 4; tileMap.offsetY += 4;
	                    for (int i = 0; i < 10; ++i) if (shotActive[i]) shotY[i] += 4;
	                    for (int i = 0; i < 30; ++i) if (enemyActive[i]) enemyY[i] += 4;
	                    for (int i = 0; i < 30; ++i) if (projectileActive[i]) projectileY[i] += 4;
	                    for (int i = 0; i < 30; ++i) if (enemyBulletActive[i]) enemyBulletY[i] += 4;
	                    for (int i = 0; i < 10; ++i) if (explosionActive[i]) explosionY[i] += 4;
	                }
	            }
	    }
    	else if(phase == 2) {
            // Phase 2 uses bossScrollLimits as its limits and also shifts bosses and effects. Unlike phase 1,
            // it does not check stageEnding.
            if (tileMap.offsetX < -10 && tileMap.offsetX > bossScrollLimits[stage - 1])
            {
                if (facingLeft)
                {
                	if (!leftPressed && playerX <= 90)
                    {
                       playerX += 8; tileMap.offsetX += 8;
                       for (int i = 0; i < 10; ++i) if (shotActive[i]) shotX[i] += 8;
                       for (int i = 0; i < 30; ++i) if (enemyActive[i]) enemyX[i] += 8;
                       for (int i = 0; i < 30; ++i) if (projectileActive[i]) projectileX[i] += 8;
                       for (int i = 0; i < 30; ++i) if (enemyBulletActive[i]) enemyBulletX[i] += 8;
                       for (int i = 0; i < 10; ++i) if (explosionActive[i]) explosionX[i] += 8;
                       for (int i = 0; i < 10; ++i) if (bossActive[i]) bossX[i] += 8;
                       for (int i = 0; i < 30; ++i) if (effectActive[i]) effectX[i] += 8;
                    }
                }
                else if (!facingLeft && !rightPressed && playerX >= 50)
                {
                    playerX -= 8; tileMap.offsetX -= 8;
                    for (int i = 0; i < 10; ++i) if (shotActive[i]) shotX[i] -= 8;
                    for (int i = 0; i < 30; ++i) if (enemyActive[i]) enemyX[i] -= 8;
                    for (int i = 0; i < 30; ++i) if (projectileActive[i]) projectileX[i] -= 8;
                    for (int i = 0; i < 30; ++i) if (enemyBulletActive[i]) enemyBulletX[i] -= 8;
                    for (int i = 0; i < 10; ++i) if (explosionActive[i]) explosionX[i] -= 8;
                    for (int i = 0; i < 10; ++i) if (bossActive[i]) bossX[i] -= 8;
                    for (int i = 0; i < 30; ++i) if (effectActive[i]) effectX[i] -= 8;
                }
            }
            
                if ((!upPressed || !jumping)
                    && tileMap.offsetY < 0 && playerY < 70)
                {
                    playerY += 4; tileMap.offsetY += 4;
                    for (int i = 0; i < 10; ++i) if (shotActive[i]) shotY[i] += 4;
                    for (int i = 0; i < 30; ++i) if (enemyActive[i]) enemyY[i] += 4;
                    for (int i = 0; i < 30; ++i) if (projectileActive[i]) projectileY[i] += 4;
                    for (int i = 0; i < 30; ++i) if (enemyBulletActive[i]) enemyBulletY[i] += 4;
                    for (int i = 0; i < 10; ++i) if (explosionActive[i]) explosionY[i] += 4;
                    for (int i = 0; i < 10; ++i) if (bossActive[i]) bossY[i] += 4;
                    for (int i = 0; i < 30; ++i) if (effectActive[i]) effectY[i] += 4;
                }
            }
    }

    
    // draws the player's sprite according to its current state
    private void drawPlayer(Graphics g)
    {
    	// Nothing is drawn once stageEnding is set. The clip set below is never restored, so
    	// anything the caller draws afterwards in the same paint stays clipped to the last frame
    	// rectangle.
    	if (!stageEnding)
    	{
			// Each sheet holds its frames side by side. The clip is one frame wide and the image
			// is shifted left by frame index times frame width, so only that frame shows. For a 90
			// px sheet of three frames, index 2 draws at playerX - 60. Anchor 0 means top-left in
			// MIDP.
			if (facingLeft)
			{
				// The flags are tested in this order and the first true one wins, so standing
				// overrides the crouching, jumping, falling, flying, dashing, hurt and dead flags.
				if (standing)
				{
					if (leftPressed)
					{
						// The clip height grows by the same 5 px the image is drawn lower, so the
						// bottom rows are not cut off.
						g.setClip(playerX, playerY, playerRightImages[1].getWidth()/3, playerRightImages[1].getHeight() + 5);
						
						// This is a six-call cycle: count 1 shows frame 2, counts 2-3 frame 1,
						// counts 4-5 frame 2, and count 6 shows frame 0 and resets to 0.
						walkLeftFrame++;
						
						if (walkLeftFrame < 2)
						{
							g.drawImage(playerLeftImages[1], playerX - playerLeftImages[1].getWidth()/3 * 2, playerY + 5, 0);
						}
						else if (walkLeftFrame < 4)
						{
							g.drawImage(playerLeftImages[1], playerX - playerLeftImages[1].getWidth()/3 * 1, playerY + 5, 0);
						}
						else if (walkLeftFrame < 6)
						{
							g.drawImage(playerLeftImages[1], playerX - playerLeftImages[1].getWidth()/3 * 2, playerY + 5, 0);
						}
						else
						{
							g.drawImage(playerLeftImages[1], playerX - playerLeftImages[1].getWidth()/3 * 0, playerY + 5, 0);
							walkLeftFrame = 0;
						}					
					}
					else if (attacking)
					{
						// The clip and image sit 28 px left of playerX, so the attack frame
						// reaches out in the facing direction.
						g.setClip(playerX - 28, playerY, playerRightImages[4].getWidth()/2, playerRightImages[4].getHeight() + 3);
						
						// Counts 1 and 2 show frame 1. The third call shows frame 0, ends the
						// attack and fires, so one shot takes three frames. This method resets the
						// counter only here, so an attack cut off by a state change resumes its
						// count later.
						attackLeftFrame++;
						
						if (attackLeftFrame < 3)
						{
							g.drawImage(playerLeftImages[4], playerX - playerLeftImages[4].getWidth()/2 * 1 - 28, playerY + 3, 0);
						}
						else
						{
							g.drawImage(playerLeftImages[4], playerX - playerLeftImages[4].getWidth()/2 * 0 - 28, playerY + 3, 0);
							attackLeftFrame = 0;
							attacking = false;
							spawnShot(1, playerX - 20, playerY + 10, 7, 0, true);
						}
					}
					else if (charging)
					{
						g.setClip(playerX, playerY - 2, playerRightImages[7].getWidth()/2, playerRightImages[7].getHeight());
						
						// This flips on every call, so the two frames alternate each frame.
						chargeFlip = !chargeFlip;
						
						if (chargeFlip)
						{
							g.drawImage(playerLeftImages[7], playerX - playerLeftImages[7].getWidth()/2 * 0, playerY - 2, 0);
						}
						else
						{
							g.drawImage(playerLeftImages[7], playerX - playerLeftImages[7].getWidth()/2 * 1, playerY - 2, 0);
						}			
					}
					else
					{
						g.setClip(playerX, playerY, playerRightImages[0].getWidth(), playerRightImages[0].getHeight());
						g.drawImage(playerLeftImages[0], playerX, playerY, 0);
					}
				}
				else if (crouching)
				{
					if (leftPressed)
					{
						g.setClip(playerX, playerY, playerRightImages[3].getWidth()/2, playerRightImages[3].getHeight() + 23);
						
						// Counts 1-4 show frame 0 and count 5 shows frame 1 and resets. The
						// counter rises by one per call, so the < 10 test is only reached at 5.
						crouchLeftFrame++;
						
						if (crouchLeftFrame < 5)
						{
							g.drawImage(playerLeftImages[3], playerX - playerLeftImages[3].getWidth()/2 * 0, playerY + 23, 0);	
						}					
						else if (crouchLeftFrame < 10)
						{
							g.drawImage(playerLeftImages[3], playerX - playerLeftImages[3].getWidth()/2 * 1, playerY + 23, 0);
							crouchLeftFrame = 0;
						}
					}
					else
					{
						g.setClip(playerX, playerY, playerRightImages[2].getWidth(), playerRightImages[2].getHeight() + 14);
						g.drawImage(playerLeftImages[2], playerX, playerY + 14, 0);	
					}
				}
				else if (jumping)
				{
					if (attacking)
					{
						// Count 1 draws the whole image 6 unclipped by frame. Count 2 draws attack
						// frame 0, resets, ends the attack and fires. attackLeftFrame is the same counter the
						// ground attack above uses.
						attackLeftFrame++;
						
						if (attackLeftFrame < 2)
						{
							g.setClip(playerX, playerY, playerRightImages[6].getWidth(), playerRightImages[6].getHeight());
							g.drawImage(playerLeftImages[6], playerX, playerY, 0);
						}
						else if (attackLeftFrame < 4)
						{
							g.setClip(playerX - 16, playerY, playerRightImages[4].getWidth()/2, playerRightImages[4].getHeight());
							g.drawImage(playerLeftImages[4], playerX - playerLeftImages[4].getWidth()/2 * 0 - 16, playerY, 0);
							attackLeftFrame = 0;
							attacking = false;
							
							spawnShot(1, playerX - 20, playerY + 10, 7, 0, true);
						}
					}
					else
					{
						g.setClip(playerX, playerY, playerRightImages[5].getWidth()/2, playerRightImages[5].getHeight());
						g.drawImage(playerLeftImages[5], playerX - playerLeftImages[5].getWidth()/2 * 1, playerY, 0);
					}
				}
				else if (falling)
				{
					if (attacking)
					{
						attackLeftFrame++;
						
						if (attackLeftFrame < 2)
						{
							g.setClip(playerX, playerY, playerRightImages[6].getWidth(), playerRightImages[6].getHeight());
							g.drawImage(playerLeftImages[6], playerX, playerY, 0);
						}
						else if (attackLeftFrame < 4)
						{
							g.setClip(playerX - 16, playerY, playerRightImages[4].getWidth()/2, playerRightImages[4].getHeight());
							g.drawImage(playerLeftImages[4], playerX - playerLeftImages[4].getWidth()/2 * 0 - 16, playerY, 0);
							attackLeftFrame = 0;
							attacking = false;
							
							spawnShot(1, playerX - 20, playerY + 10, 7, 0, true);
						}
					}
					else
					{
						g.setClip(playerX, playerY, playerRightImages[5].getWidth()/2, playerRightImages[5].getHeight());
						g.drawImage(playerLeftImages[5], playerX - playerLeftImages[5].getWidth()/2 * 0, playerY, 0);
					}
				}
				else if (flying)
				{
					if (attacking)
					{
						// Switching to dashing draws nothing on this call; the dash sprite
						// appears from the next call.
						flying = false;
						dashing = true;
					}
					else
					{
						g.setClip(playerX, playerY, playerRightImages[8].getWidth()/2, playerRightImages[8].getHeight());
						
						// This is a two-call cycle: count 1 shows frame 1, and count 2 shows frame
						// 0 and resets.
						flyLeftFrame++;
						
						if (flyLeftFrame < 2)
						{
							g.drawImage(playerLeftImages[8], playerX - playerLeftImages[8].getWidth()/2 * 1, playerY, 0);	
						}					
						else if (flyLeftFrame < 4)
						{
							g.drawImage(playerLeftImages[8], playerX - playerLeftImages[8].getWidth()/2 * 0, playerY, 0);
							flyLeftFrame = 0;
						}
					}
				}
				else if (dashing)
				{
					// The dash sprite is offset 15 px left when facing left and 25 px when
					// facing right.
					g.setClip(playerX - 15, playerY, playerRightImages[9].getWidth(), playerRightImages[9].getHeight());
					g.drawImage(playerLeftImages[9], playerX - 15, playerY, 0);
				}
				else if (hurt)
				{
					g.setClip(playerX, playerY, playerRightImages[10].getWidth(), playerRightImages[10].getHeight());
					g.drawImage(playerLeftImages[10], playerX, playerY, 0);
				}								
				else if (dead)
				{
					g.setClip(playerX - 30, playerY, playerRightImages[11].getWidth()/2, playerRightImages[11].getHeight() + 14);		

					// deathFrame up to 5 shows frame 1 and 6-7 show frame 0. At 8 or more nothing
					// is drawn, though the clip is still set.
					if (deathFrame <= 5)
					{
						g.drawImage(playerLeftImages[11], playerX - playerLeftImages[11].getWidth()/2 * 1 - 30, playerY + 14, 0);
					}
					else if (deathFrame > 5 && deathFrame < 8)
					{
						g.drawImage(playerLeftImages[11], playerX - playerLeftImages[11].getWidth()/2 * 0 - 30, playerY + 14, 0);
					}
				}		
			}
			else
			{
				if (standing)
				{
					if (rightPressed)
					{
						// The walk sprite is drawn 7 px left of playerX and 5 px lower, with the
						// clip matching both offsets.
						g.setClip(playerX - 7, playerY, playerRightImages[1].getWidth()/3, playerRightImages[1].getHeight() + 5);
						
						// This uses the same six-call timing as the left-facing side, with the
						// frame order 0, 1, 0, 2.
						walkRightFrame++;
						
						if (walkRightFrame < 2)
						{
							g.drawImage(playerRightImages[1], playerX - playerRightImages[1].getWidth()/3 * 0 - 7, playerY + 5, 0);
						}
						else if (walkRightFrame < 4)
						{
							g.drawImage(playerRightImages[1], playerX - playerRightImages[1].getWidth()/3 * 1 - 7, playerY + 5, 0);
						}
						else if (walkRightFrame < 6)
						{
							g.drawImage(playerRightImages[1], playerX - playerRightImages[1].getWidth()/3 * 0 - 7, playerY + 5, 0);
						}
						else
						{
							g.drawImage(playerRightImages[1], playerX - playerRightImages[1].getWidth()/3 * 2 - 7, playerY + 5, 0);
							walkRightFrame = 0;
						}					
					}
					else if (attacking)
					{
						g.setClip(playerX, playerY, playerRightImages[4].getWidth()/2, playerRightImages[4].getHeight() + 3);
						// The right-facing attack counts with attackRightFrame instead of attackLeftFrame; it fires
						// on the third call.
						attackRightFrame++;
						
						if (attackRightFrame < 3)
						{
							g.drawImage(playerRightImages[4], playerX - playerRightImages[4].getWidth()/2 * 0, playerY + 3, 0);
						}
						else
						{
							g.drawImage(playerRightImages[4], playerX - playerRightImages[4].getWidth()/2 * 1, playerY + 3, 0);
							attackRightFrame = 0;
							attacking = false;
							
							spawnShot(1, playerX + 18, playerY + 10, 7, 0, false);
						}
					}
					else if (charging)
					{
						g.setClip(playerX, playerY - 2, playerRightImages[7].getWidth()/2, playerRightImages[7].getHeight());
						
						chargeFlip = !chargeFlip;
						
						if (chargeFlip)
						{
							g.drawImage(playerRightImages[7], playerX - playerRightImages[7].getWidth()/2 * 1, playerY - 2, 0);
						}
						else
						{
							g.drawImage(playerRightImages[7], playerX - playerRightImages[7].getWidth()/2 * 0, playerY - 2, 0);	
						}			
					}
					else
					{
						g.setClip(playerX, playerY, playerRightImages[0].getWidth(), playerRightImages[0].getHeight());
						g.drawImage(playerRightImages[0], playerX, playerY, 0);
					}
				}
				else if (crouching)
				{
					if (rightPressed)
					{
						g.setClip(playerX, playerY, playerRightImages[3].getWidth()/2, playerRightImages[3].getHeight() + 23);
						
						// Counts 1-4 show frame 1 and count 5 shows frame 0 and resets.
						crouchRightFrame++;
						
						if (crouchRightFrame < 5)
						{
							g.drawImage(playerRightImages[3], playerX - playerRightImages[3].getWidth()/2 * 1, playerY + 23, 0);	
						}					
						else if (crouchRightFrame < 10)
						{
							g.drawImage(playerRightImages[3], playerX - playerRightImages[3].getWidth()/2 * 0, playerY + 23, 0);
							crouchRightFrame = 0;
						}
					}
					else
					{
						g.setClip(playerX, playerY, playerRightImages[2].getWidth(), playerRightImages[2].getHeight() + 14);
						g.drawImage(playerRightImages[2], playerX, playerY + 14, 0);	
					}
				}
				else if (jumping)
				{
					if (attacking)
					{
						attackRightFrame++;
						
						if (attackRightFrame < 2)
						{
							g.setClip(playerX, playerY, playerRightImages[6].getWidth(), playerRightImages[6].getHeight());
							g.drawImage(playerRightImages[6], playerX, playerY, 0);
						}
						else if (attackRightFrame < 4)
						{
							g.setClip(playerX, playerY, playerRightImages[4].getWidth()/2, playerRightImages[4].getHeight());
							g.drawImage(playerRightImages[4], playerX - playerRightImages[4].getWidth()/2 * 1, playerY, 0);
							attackRightFrame = 0;
							attacking = false;
							
							spawnShot(1, playerX + 18, playerY + 10, 7, 0, false);
						}
					}
					else
					{
						g.setClip(playerX, playerY, playerRightImages[5].getWidth()/2, playerRightImages[5].getHeight());
						g.drawImage(playerRightImages[5], playerX - playerRightImages[5].getWidth()/2 * 0, playerY, 0);
					}
				}
				else if (falling)
				{
					if (attacking)
					{
						attackRightFrame++;
						
						if (attackRightFrame < 2)
						{
							g.setClip(playerX, playerY, playerRightImages[6].getWidth(), playerRightImages[6].getHeight());
							g.drawImage(playerRightImages[6], playerX, playerY, 0);
						}
						else if (attackRightFrame < 4)
						{
							g.setClip(playerX, playerY, playerRightImages[4].getWidth()/2, playerRightImages[4].getHeight());
							g.drawImage(playerRightImages[4], playerX - playerRightImages[4].getWidth()/2 * 1, playerY, 0);
							attackRightFrame = 0;
							attacking = false;
							
							spawnShot(1, playerX + 18, playerY + 10, 7, 0, false);
						}
					}
					else
					{
						g.setClip(playerX, playerY, playerRightImages[5].getWidth()/2, playerRightImages[5].getHeight());
						g.drawImage(playerRightImages[5], playerX - playerRightImages[5].getWidth()/2 * 1, playerY, 0);
					}
				}
				else if (flying)
				{
					if (attacking)
					{
						flying = false;
						dashing = true;
					}
					else
					{
						g.setClip(playerX, playerY, playerRightImages[8].getWidth()/2, playerRightImages[8].getHeight());
						
						// Count 1 shows frame 0, and count 2 shows frame 1 and resets.
						flyRightFrame++;
						
						if (flyRightFrame < 2)
						{
							g.drawImage(playerRightImages[8], playerX - playerRightImages[8].getWidth()/2 * 0, playerY, 0);	
						}					
						else if (flyRightFrame < 4)
						{
							g.drawImage(playerRightImages[8], playerX - playerRightImages[8].getWidth()/2 * 1, playerY, 0);
							flyRightFrame = 0;
						}
					}
				}
				else if (dashing)
				{
					g.setClip(playerX - 25, playerY, playerRightImages[9].getWidth(), playerRightImages[9].getHeight());
					g.drawImage(playerRightImages[9], playerX - 25, playerY, 0);
				}										
				else if (hurt)
				{
					g.setClip(playerX, playerY, playerRightImages[10].getWidth(), playerRightImages[10].getHeight());
					g.drawImage(playerRightImages[10], playerX, playerY, 0);
				}
				else if (dead)
				{
					g.setClip(playerX, playerY, playerRightImages[11].getWidth()/2, playerRightImages[11].getHeight() + 14);
					
					// This is the mirror of the left side: up to 5 shows frame 0, 6-7 show frame
					// 1, and 8 or more draws nothing.
					if (deathFrame <= 5)
					{
						g.drawImage(playerRightImages[11], playerX - playerRightImages[11].getWidth()/2 * 0, playerY + 14, 0);
					}
					else if (deathFrame > 5 && deathFrame < 8)
					{
						g.drawImage(playerRightImages[11], playerX - playerRightImages[11].getWidth()/2 * 1, playerY + 14, 0);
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
        if (!paused) {
            // Keep player inside the screen
            if (playerX < 0) {
                playerX = 0;
            }
            if (playerX + playerWidth > screenWidth) {
                // The right edge pushes the player back one run step of 6 px rather than setting x
                // to the edge.
                playerX -= 6;
            }

            if (!flying) {
                // falling is assumed every frame and cleared only by the ground check below, so
                // this must run first. Floating is exempt so the player can rise.
                falling = true;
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
                    upPressed = false;
                    // upPressed is cleared every airborne frame, so a jump pressed in mid-air is
                    // dropped rather than kept for landing.
                    standing = false;
                } else {
                    // Player is on ground
                    falling = false;
                    alignPlayerToTile();
                    if (!jumping) {
                        standing = true;
                    }
                }
            }

            // Move left
            if (leftPressed) {
                // Walking moves 1 px per frame, while the branch for not walking moves 6 px.
                if (crouching) {
                    // Clearing rightPressed here means left wins when both directions are set in
                    // the same frame.
                    rightPressed = false;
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
                                    if (projectileActive[i]) {
                                        projectileX[i]++;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyBulletActive[i]) {
                                        enemyBulletX[i]++;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (explosionActive[i]) {
                                        explosionX[i]++;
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
                                    if (projectileActive[i]) {
                                        projectileX[i]++;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyBulletActive[i]) {
                                        enemyBulletX[i]++;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (explosionActive[i]) {
                                        explosionX[i]++;
                                    }
                                }
                                // Phase 2 also shifts bossX and effectX on every scroll step.
                                for (int i = 0; i < 10; i++) {
                                    if (bossActive[i]) {
                                        bossX[i]++;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (effectActive[i]) {
                                        effectX[i]++;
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
                    rightPressed = false;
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
                                    if (projectileActive[i]) {
                                        projectileX[i] += 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyBulletActive[i]) {
                                        enemyBulletX[i] += 6;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (explosionActive[i]) {
                                        explosionX[i] += 6;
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
                                    if (projectileActive[i]) {
                                        projectileX[i] += 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyBulletActive[i]) {
                                        enemyBulletX[i] += 6;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (explosionActive[i]) {
                                        explosionX[i] += 6;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (bossActive[i]) {
                                        bossX[i] += 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (effectActive[i]) {
                                        effectX[i] += 6;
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
            if (rightPressed) {
                if (crouching) {
                    leftPressed = false;
                    if (phase == 1) {
                        // offsetX decreases going right. Scrolling continues only while it is
                        // above the level's limit, which a 6 px run step can overshoot by up to 5.
                        if (tileMap.offsetX > scrollLimits[stage - 1]) {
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
                                    if (projectileActive[i]) {
                                        projectileX[i]--;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyBulletActive[i]) {
                                        enemyBulletX[i]--;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (explosionActive[i]) {
                                        explosionX[i]--;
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
                                if (projectileActive[i]) {
                                    projectileX[i]++;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyBulletActive[i]) {
                                    enemyBulletX[i]++;
                                }
                            }
                            for (int i = 0; i < 10; i++) {
                                if (explosionActive[i]) {
                                    explosionX[i]++;
                                }
                            }
                        }
                    } else if (phase == 2) {
                        if (tileMap.offsetX > bossScrollLimits[stage - 1]) {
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
                                    if (projectileActive[i]) {
                                        projectileX[i]--;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyBulletActive[i]) {
                                        enemyBulletX[i]--;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (explosionActive[i]) {
                                        explosionX[i]--;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (bossActive[i]) {
                                        bossX[i]--;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (effectActive[i]) {
                                        effectX[i]--;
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
                                if (projectileActive[i]) {
                                    projectileX[i]++;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyBulletActive[i]) {
                                    enemyBulletX[i]++;
                                }
                            }
                            for (int i = 0; i < 10; i++) {
                                if (explosionActive[i]) {
                                    explosionX[i]++;
                                }
                            }
                            for (int i = 0; i < 10; i++) {
                                if (bossActive[i]) {
                                    bossX[i]++;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (effectActive[i]) {
                                    effectX[i]++;
                                }
                            }
                        }
                    }
                } else {
                    leftPressed = false;
                    if (phase == 1) {
                        if (tileMap.offsetX > scrollLimits[stage - 1]) {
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
                                    if (projectileActive[i]) {
                                        projectileX[i] -= 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyBulletActive[i]) {
                                        enemyBulletX[i] -= 6;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (explosionActive[i]) {
                                        explosionX[i] -= 6;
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
                                if (projectileActive[i]) {
                                    projectileX[i] += 6;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyBulletActive[i]) {
                                    enemyBulletX[i] += 6;
                                }
                            }
                            for (int i = 0; i < 10; i++) {
                                if (explosionActive[i]) {
                                    explosionX[i] += 6;
                                }
                            }
                        }
                    } else if (phase == 2) {
                        if (tileMap.offsetX > bossScrollLimits[stage - 1]) {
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
                                    if (projectileActive[i]) {
                                        projectileX[i] -= 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (enemyBulletActive[i]) {
                                        enemyBulletX[i] -= 6;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (explosionActive[i]) {
                                        explosionX[i] -= 6;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    if (bossActive[i]) {
                                        bossX[i] -= 6;
                                    }
                                }
                                for (int i = 0; i < 30; i++) {
                                    if (effectActive[i]) {
                                        effectX[i] -= 6;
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
                                if (projectileActive[i]) {
                                    projectileX[i] += 6;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyBulletActive[i]) {
                                    enemyBulletX[i] += 6;
                                }
                            }
                            for (int i = 0; i < 10; i++) {
                                if (explosionActive[i]) {
                                    explosionX[i] += 6;
                                }
                            }
                            for (int i = 0; i < 10; i++) {
                                if (bossActive[i]) {
                                    bossX[i] += 6;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (effectActive[i]) {
                                    effectX[i] += 6;
                                }
                            }
                        }
                    }
                }
            }

            // crouching is set after movement, so a change in downPressed takes effect on the next
            // frame.
            if (downPressed) {
                crouching = true;
                standing = false;
            } else {
                crouching = false;
            }

            // Start a jump when there is no ceiling above
            if (upPressed && tileMap.checkCollision(playerX, playerY + 20, 'U', tileMap.attributes) == 0
                    && tileMap.checkCollision(playerX + 23, playerY + 20, 'U', tileMap.attributes) == 0) {
                // A jump starts only when both probes at y+20 return exactly 0. Clearing the press
                // makes one press start one jump.
                upPressed = false;
                // Velocity drops by 6 each frame (24, 18, 12, 6, 0, -6), so the jump lifts the
                // player 60 px over five frames, then moves down 6 px: a net rise of 54 px in six
                // frames before falling takes over.
                playerVelY = 24;
                jumping = true;
                standing = false;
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
                        falling = true;
                        jumping = false;
                    }
                    // Drift during a jump is 2 px, and only when moving in the direction the
                    // player faces.
                    if (facingLeft) {
                        if (leftPressed) {
                            playerX -= 2;
                            if (isColumnBlocked(playerX, playerY, playerHeight)) {
                                playerX += 2;
                            }
                        }
                    } else if (rightPressed) {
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
                        falling = true;
                    }
                } else {
                    jumping = false;
                    falling = true;
                }
            } else if (falling) {
                // Scroll the map up while falling until the level's limit is reached
                if (playerY > 80 && tileMap.offsetY > fallLimits[stage - 1] && phase == 1) {
                    // Steps of 12 against a strict limit can go past it. Heading from 0 toward
                    // -220, the offset goes -216 then -228, so offsetY may end up to 11 past the
                    // limit.
                    tileMap.offsetY -= 12;
                    // In phase 1, the fall scroll shifts every object kind except effectY.
                    for (int i = 0; i < 30; i++) {
                        if (enemyBulletActive[i]) {
                            enemyBulletY[i] -= 12;
                        }
                    }
                    for (int i = 0; i < 10; i++) {
                        if (shotActive[i]) {
                            shotY[i] -= 12;
                        }
                    }
                    for (int i = 0; i < 30; i++) {
                        if (enemyActive[i]) {
                            enemyY[i] -= 12;
                        }
                    }
                    for (int i = 0; i < 30; i++) {
                        if (projectileActive[i]) {
                            projectileY[i] -= 12;
                        }
                    }
                    for (int i = 0; i < 10; i++) {
                        if (explosionActive[i]) {
                            explosionY[i] -= 12;
                        }
                    }
                    for (int i = 0; i < 10; i++) {
                        if (bossActive[i]) {
                            bossY[i] -= 12;
                        }
                    }
                } else if (playerY > 80 && tileMap.offsetY > bossFallLimits[stage - 1] && phase == 2) {
                    // In phase 2, the fall scroll shifts only bossY and effectY.
                    tileMap.offsetY -= 12;
                    for (int i = 0; i < 10; i++) {
                        if (bossActive[i]) {
                            bossY[i] -= 12;
                        }
                    }
                    for (int i = 0; i < 30; i++) {
                        if (effectActive[i]) {
                            effectY[i] -= 12;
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

            if (charging) {
                // Charging fills powerWidth one step per frame. At 42 it stops charging and starts
                // floating.
                if (powerWidth < 42) {
                    powerWidth++;
                }
                if (powerWidth == 42) {
                    falling = false;
                    standing = false;
                    charging = false;
                    flying = true;
                }
            }

            // Rise while the power timer runs down
            if (flying) {
                if (playerY > 5) {
                    // Floating rises 4 px a frame while the timer runs down, so from a full 42 it
                    // lasts 42 frames and up to 168 px. It stops rising at y 5 or less.
                    playerY -= 4;
                }
                if (powerWidth > 0) {
                    powerWidth--;
                }
                if (powerWidth == 0) {
                    flying = false;
                }
                if (tileMap.checkCollision(playerX + 2, playerY, 'U', tileMap.attributes) == 1
                        || tileMap.checkCollision(playerX + 8, playerY, 'U', tileMap.attributes) == 1
                        || tileMap.checkCollision(playerX + 14, playerY, 'U', tileMap.attributes) == 1
                        || tileMap.checkCollision(playerX + 20, playerY, 'U', tileMap.attributes) == 1) {
                    // A ceiling hit undoes this frame's rise.
                    playerY += 4;
                }
            }

            if (dashing) {
                // A dash raises the player 12 px each frame, and falling is cleared below, so
                // the fall is suspended while the dash lasts.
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
                                dashing = false;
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
                                if (projectileActive[i]) {
                                    projectileX[i] += 8;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyBulletActive[i]) {
                                    enemyBulletX[i] += 8;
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
                        dashing = false;
                    }
                    // This uses scrollLimits whatever the phase.
                    if (tileMap.offsetX > scrollLimits[stage - 1]) {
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
                                if (projectileActive[i]) {
                                    projectileX[i] -= 8;
                                }
                            }
                            for (int i = 0; i < 30; i++) {
                                if (enemyBulletActive[i]) {
                                    enemyBulletX[i] -= 8;
                                }
                            }
                            for (int i = 0; i < 10; i++) {
                                if (explosionActive[i]) {
                                    explosionX[i] -= 8;
                                }
                            }
                        }
                    } else {
                        playerX += 8;
                    }
                }
                falling = false;
                if (powerWidth > 0) {
                    // A dash drains 2 per frame, so a full timer of 42 lasts 21 frames.
                    powerWidth -= 2;
                }
                if (powerWidth < 0) {
                    // This catches an odd timer (1 - 2 = -1 becomes 0) so the check below still
                    // ends the dash.
                    powerWidth = 0;
                }
                if (powerWidth == 0) {
                    dashing = false;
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
                flying = false;
                charging = false;
                jumping = false;
                attacking = false;
                rightPressed = false;
                leftPressed = false;
                downPressed = false;
                upPressed = false;
                hitFlag = false;
                contactState = 0;
                deathFrame++;
                // This extra increment makes the timer count by two. Respawn or game over
                // therefore comes on the fifth frame after death (2, 4, 6, 8, then 9 to 10).
                if (deathFrame < 10) {
                    deathFrame++;
                }
                if (deathFrame >= 10) {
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
                        deathFrame = 0;
                    } else {
                        deathFrame = 0;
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
     * Frees only the enemy and boss slots. Shots, projectiles and effects stay active. The data of a
     * freed slot is left in place and is overwritten on the next spawn.
     */
    private void resetEntities()
    {
        dead = false;
        for(int i = 0; i < 30; i++)
            enemyActive[i] = false;

        for(int i = 0; i < 10; i++)
            bossActive[i] = false;

    }

    /**
     * Takes the first free slot of 10. When all are in use, the bullet is dropped without notice.
     */
    private void spawnShot(int shotType, int x, int y, int speed, int power, boolean shotLeft)
    {
        for(int i = 0; i < 10; i++)
        {
            if(shotActive[i])
                continue;
            shotActive[i] = true;
            this.shotType[i] = shotType;
            shotX[i] = x;
            shotY[i] = y;
            shotSpeed[i] = speed;
            shotPower[i] = power;
            this.shotLeft[i] = shotLeft;
            break;
        }
    }

    private void drawShots(Graphics g)
    {
        for(int i = 0; i < 10; i++)
            if(shotActive[i])
            {
                switch(shotType[i])
                {
                case 1:
                    // Half the sheet width is one frame. Shifting the image left by one frame
                    // width shows the second frame inside the clip. setClip replaces the previous
                    // clip, so every case sets its own before drawing.
                    g.setClip(shotX[i], shotY[i], bulletRightImage.getWidth() / 2, bulletRightImage.getHeight());
                    // alternate between the two frames every draw
                    if(shotLeft[i])
                    {
                        // The flip toggles on each paint, not each update, so the animation speed
                        // follows the paint rate.
                        shotFlip[i] = !shotFlip[i];
                        if(shotFlip[i])
                            g.drawImage(bulletRightImage, shotX[i] - (bulletRightImage.getWidth() / 2) * 1, shotY[i], 0);
                        else
                            g.drawImage(bulletRightImage, shotX[i] - (bulletRightImage.getWidth() / 2) * 0, shotY[i], 0);
                    } else
                    {
                        shotFlip[i] = !shotFlip[i];
                        if(shotFlip[i])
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

    private void updateShots()
    {
        for(int i = 0; i < 10; i++)
            if(shotActive[i])
            {
                switch(shotType[i])
                {
                // Only type 1 bullets move, expire or hit anything. Bullets of any other type stay
                // active and untouched here.
                case 1:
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
                            switch(enemyType[k])
                            {
                            case 1:
                                // The bullet box is 30x19 and is tested against the enemy box
                                // inset by 5 at the left and top. Example: a bullet at x 100 and
                                // an enemy at x 120 overlap, because 130 > 125 and 100 < 150.
                                if(shotX[i] + 30 > enemyX[k] + 5 && shotX[i] < enemyX[k] + 30 && shotY[i] + 19 > enemyY[k] + 5 && shotY[i] < enemyY[k] + 35)
                                {
                                    // A hit clears the bullet but does not end the target loops.
                                    // It still tests every remaining enemy, projectile, boss and effect
                                    // this tick, so one shot can damage several overlapping
                                    // targets. A slot whose hp reaches zero or below stays active
                                    // here.
                                    enemyHp[k]--;
                                    shotActive[i] = false;
                                    // Knockback pushes the enemy away from the character by its
                                    // speed plus 3, so speed 2 moves it 5 pixels. If the blocked
                                    // check then fails, the move is undone and the enemy stays in
                                    // place.
                                    if(playerX < enemyX[k])
                                    {
                                        enemyX[k] += enemySpeed[k] + 3;
                                        if(isRowBlocked(enemyX[k] + 5, enemyY[k], 33, 39))
                                            enemyX[k] -= enemySpeed[k] + 3;
                                    } else
                                    {
                                        enemyX[k] -= enemySpeed[k] + 3;
                                        if(isColumnBlocked(enemyX[k] - 5, enemyY[k], 39))
                                            enemyX[k] += enemySpeed[k] + 3;
                                    }
                                }
                                break;

                            case 2:
                                if(shotX[i] + 30 > enemyX[k] + 5 && shotX[i] < enemyX[k] + 45 && shotY[i] + 19 > enemyY[k] + 5 && shotY[i] < enemyY[k] + 19)
                                {
                                    // Clearing both flags means drawEnemies draws no frame for
                                    // this enemy until one flag is set again.
                                    enemy2Patrolling[k] = false;
                                    enemy2Dashing[k] = false;
                                    enemyHp[k]--;
                                    shotActive[i] = false;
                                    if(playerX < enemyX[k])
                                    {
                                        enemyX[k] += enemySpeed[k] + 3;
                                        if(isRowBlocked(enemyX[k] + 5, enemyY[k], 48, 19))
                                            enemyX[k] -= enemySpeed[k] + 3;
                                    } else
                                    {
                                        enemyX[k] -= enemySpeed[k] + 3;
                                        if(isColumnBlocked(enemyX[k] - 5, enemyY[k], 19))
                                            enemyX[k] += enemySpeed[k] + 3;
                                    }
                                }
                                break;

                            case 3:
                                if(shotX[i] + 30 > enemyX[k] + 5 && shotX[i] < enemyX[k] + 30 && shotY[i] + 19 > enemyY[k] + 5 && shotY[i] < enemyY[k] + 35)
                                {
                                    enemy3Rising[k] = false;
                                    enemy3Sinking[k] = false;
                                    enemyHp[k]--;
                                    shotActive[i] = false;
                                    if(playerX < enemyX[k])
                                    {
                                        enemyX[k] += enemySpeed[k] + 3;
                                        if(isRowBlocked(enemyX[k] + 5, enemyY[k], 36, 38))
                                            enemyX[k] -= enemySpeed[k] + 3;
                                    } else
                                    {
                                        enemyX[k] -= enemySpeed[k] + 3;
                                        if(isColumnBlocked(enemyX[k] - 5, enemyY[k], 38))
                                            enemyX[k] += enemySpeed[k] + 3;
                                    }
                                }
                                break;
                            case 4:
                                if(shotX[i] + 30 > enemyX[k] + 5 && shotX[i] < enemyX[k] + 30 && shotY[i] + 19 > enemyY[k] + 5 && shotY[i] < enemyY[k] + 38)
                                {
                                    enemy4Moving[k] = false;
                                    enemy4Holding[k] = false;
                                    enemyHp[k]--;
                                    shotActive[i] = false;
                                    if(playerX < enemyX[k])
                                    {
                                        enemyX[k] += enemySpeed[k] + 3;
                                        if(isRowBlocked(enemyX[k] + 5, enemyY[k], 40, 43))
                                            enemyX[k] -= enemySpeed[k] + 3;
                                    } else
                                    {
                                        enemyX[k] -= enemySpeed[k] + 3;
                                        if(isColumnBlocked(enemyX[k] - 5, enemyY[k], 43))
                                            enemyX[k] += enemySpeed[k] + 3;
                                    }
                                }
                                break;

                            default:
                                break;
                            }
                        }

            // Only projectiles of kind 2 can be shot. A hit removes the projectile and passes its last
            // position to addExplosion.
            for(int k = 0; k < 30; k++){
                if(projectileActive[k])
                    switch(projectileType[k])
                    {
                    case 2:
                        if(shotX[i] + 30 > projectileX[k] + 5 && shotX[i] < projectileX[k] + 25 && shotY[i] + 19 > projectileY[k] + 5 && shotY[i] < projectileY[k] + 28)
                        {
                            shotActive[i] = false;
                            projectileActive[k] = false;
                            addExplosion(1, projectileX[k], projectileY[k]);
                        }
                        break;

                    default:
                        break;
                    }
            }

           for(int k = 0; k < 10; k++){
                if(bossActive[k])
                    switch(bossType[k])
                    {
                    case 1:
                        if(shotX[i] + 30 > bossX[k] + 5 && shotX[i] < bossX[k] + 45 && shotY[i] + 19 > bossY[k] + 5 && shotY[i] < bossY[k] + 29)
                        {
                            bossHp[k] --;
                            shotActive[i] = false;
                            if(playerX < bossX[k])
                            {
                                bossX[k] += bossVx[k] + 3;
                                if(isRowBlocked(bossX[k] + 5, bossY[k], 48, 29))
                                    bossX[k] -= bossVx[k] + 3;
                            } else
                            {
                                bossX[k] -= bossVx[k] + 3;
                                if(isColumnBlocked(bossX[k] - 5, bossY[k], 29))
                                    bossX[k] += bossVx[k] + 3;
                            }
                        }
                        break;

                    case 2:
                        if(shotX[i] + 30 > bossX[k] + 5 && shotX[i] < bossX[k] + 60 && shotY[i] + 19 > bossY[k] + 5 && shotY[i] < bossY[k] + 45)
                        {
                            bossHp[k] --;
                            shotActive[i] = false;
                            if(playerX < bossX[k])
                            {
                                bossX[k] += bossVx[k] + 3;
                                // The blocked check here uses 65x50, which is larger than the
                                // 60x45 hit box.
                                if(isRowBlocked(bossX[k] + 5, bossY[k], 65, 50))
                                    bossX[k] -= bossVx[k] + 3;
                            } else
                            {
                                bossX[k] -= bossVx[k] + 3;
                                if(isColumnBlocked(bossX[k] - 5, bossY[k], 50))
                                    bossX[k] += bossVx[k] + 3;
                            }
                        }
                        break;

                    default:
                        break;
                    }
            }

            for(int k = 0; k < 30; k++){
                if(effectActive[k])
                    switch(effectType[k])
                    {
                    case 3:
                        // Effects use no 5-pixel inset. The 32x16 box is tested from its corner,
                        // and addExplosion receives a position 8 pixels above the effect.
                        if(shotX[i] + 30 > effectX[k] && shotX[i] < effectX[k] + 32 && shotY[i] + 19 > effectY[k] && shotY[i] < effectY[k] + 16)
                        {
                            shotActive[i] = false;
                            effectActive[k] = false;
                            addExplosion(1, effectX[k], effectY[k] - 8);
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
     * fields passed in are set. enemyLeft picks the sheet drawEnemies uses: true for the Left
     * image, false for the mirrored Right image.
     */
    private void spawnEnemy(int enemyType, int x, int y, int speed, int step, int hp, boolean enemyLeft)
    {
        for(int i = 0; i < 30; i++)
        {
            if(enemyActive[i])
                continue;
            enemyActive[i] = true;
            this.enemyType[i] = enemyType;
            enemyX[i] = x;
            enemyY[i] = y;
            enemySpeed[i] = speed;
            enemyStep[i] = step;
            enemyHp[i] = hp;
            this.enemyLeft[i] = enemyLeft;
            break;
        }
    }

    /**
     * Each type clips to one frame of its sheet. If neither of an enemy's state flags is set,
     * nothing is drawn for it.
     */
    private void drawEnemies(Graphics g)
    {
        for(int i = 0; i < 30; i++)
            if(enemyActive[i])
            {
                switch(enemyType[i])
                {
                case 1: 
                    // The image is drawn 5 pixels lower, so the clip is 5 taller to keep the
                    // bottom rows visible.
                    g.setClip(enemyX[i], enemyY[i], enemy1LeftImage.getWidth() / 4, enemy1LeftImage.getHeight() + 5);
                    if(enemyLeft[i])
                    {
                        if(enemy1Patrolling[i]){
                            // The counter gives frame 0 once, frame 1 twice and frame 2 once, then
                            // restarts, so one cycle lasts four draws. The counter starts at 0
                            // from the array default.
                            enemyFramesLeft[i]++;
                            if(enemyFramesLeft[i] < 2)
                            g.drawImage(enemy1LeftImage, enemyX[i] - (enemy1LeftImage.getWidth() / 4) * 0, enemyY[i] + 5, 0);
                        else
                        if(enemyFramesLeft[i] < 4)
                            g.drawImage(enemy1LeftImage, enemyX[i] - (enemy1LeftImage.getWidth() / 4) * 1, enemyY[i] + 5, 0);
                        else{
                            g.drawImage(enemy1LeftImage, enemyX[i] - (enemy1LeftImage.getWidth() / 4) * 2, enemyY[i] + 5, 0);
                            enemyFramesLeft[i] = 0;
                        }
                            
                        }
                        else if(enemy1Firing[i])
                            g.drawImage(enemy1LeftImage, enemyX[i] - (enemy1LeftImage.getWidth() / 4) * 3, enemyY[i] + 5, 0);
                    }
                    else if(enemy1Patrolling[i]){
                        // The right sheet is mirrored, so the same cycle runs over frames 3, 2, 1
                        // and the still frame is 0.
                        enemyFramesRight[i]++;
                        if(enemyFramesRight[i] < 2)
                        g.drawImage(enemy1RightImage, enemyX[i] - (enemy1RightImage.getWidth() / 4) * 3, enemyY[i] + 5, 0);
                    else
                    if(enemyFramesRight[i] < 4)
                        g.drawImage(enemy1RightImage, enemyX[i] - (enemy1RightImage.getWidth() / 4) * 2, enemyY[i] + 5, 0);
                    else{
                        g.drawImage(enemy1RightImage, enemyX[i] - (enemy1RightImage.getWidth() / 4) * 1, enemyY[i] + 5, 0);
                        enemyFramesRight[i] = 0;
                    }
                    }else if(enemy1Firing[i])
                        g.drawImage(enemy1RightImage, enemyX[i] - (enemy1RightImage.getWidth() / 4) * 0, enemyY[i] + 5, 0);
                    break;
                case 2: 
                    // This sheet has two frames. The flip state shows frame 1 on the left sheet
                    // and frame 0 on the mirrored right sheet.
                    g.setClip(enemyX[i], enemyY[i], enemy2LeftImage.getWidth() / 2, enemy2LeftImage.getHeight());
                    if(enemyLeft[i])
                    {
                        if(enemy2Patrolling[i])
                            g.drawImage(enemy2LeftImage, enemyX[i] - (enemy2LeftImage.getWidth() / 2) * 1, enemyY[i], 0);
                        else
                        if(enemy2Dashing[i])
                            g.drawImage(enemy2LeftImage, enemyX[i] - (enemy2LeftImage.getWidth() / 2) * 0, enemyY[i], 0);
                    } else
                    if(enemy2Patrolling[i])
                        g.drawImage(enemy2RightImage, enemyX[i] - (enemy2RightImage.getWidth() / 2) * 0, enemyY[i], 0);
                    else
                    if(enemy2Dashing[i])
                        g.drawImage(enemy2RightImage, enemyX[i] - (enemy2RightImage.getWidth() / 2) * 1, enemyY[i], 0);
                    break;

                case 3: 
                    g.setClip(enemyX[i], enemyY[i], enemy3LeftImage.getWidth() / 2, enemy3LeftImage.getHeight());
                    
                    if(enemyLeft[i])
                    {
                        // Frames 0 and 1 alternate on every draw, because the counter resets when
                        // it reaches 2.
                        if(enemy3Rising[i]){
                            enemy3FrameCounterLeft[i]++;
                            if(enemy3FrameCounterLeft[i] < 2)
                            g.drawImage(enemy3LeftImage, enemyX[i] - (enemy3LeftImage.getWidth() / 2) * 0, enemyY[i], 0);
                            else{
                            g.drawImage(enemy3LeftImage, enemyX[i] - (enemy3LeftImage.getWidth() / 2) * 1, enemyY[i], 0);
                            enemy3FrameCounterLeft[i] = 0;
                        }
                        }else if(enemy3Sinking[i]){
                            // Sinking advances the same counter and shows the same two frames as
                            // rising, so both states look alike here.
                            enemy3FrameCounterLeft[i]++;
                            if(enemy3FrameCounterLeft[i] < 2)
                            g.drawImage(enemy3LeftImage, enemyX[i] - (enemy3LeftImage.getWidth() / 2) * 0, enemyY[i], 0);
                            else{
                            g.drawImage(enemy3LeftImage, enemyX[i] - (enemy3LeftImage.getWidth() / 2) * 1, enemyY[i], 0);
                            enemy3FrameCounterLeft[i] = 0;
                        }
                        }
                            
                    } else
                    {
                        if(enemy3Rising[i]){
                            enemy3FrameCounterRight[i]++;
                            if(enemy3FrameCounterRight[i] < 2)
                            g.drawImage(enemy3RightImage, enemyX[i] - (enemy3RightImage.getWidth() / 2) * 1, enemyY[i], 0);
                            else{
                            g.drawImage(enemy3RightImage, enemyX[i] - (enemy3RightImage.getWidth() / 2) * 0, enemyY[i], 0);
                            enemy3FrameCounterRight[i] = 0;
                        }
                        }else if(enemy3Sinking[i]){
                            enemy3FrameCounterRight[i]++;
                            if(enemy3FrameCounterRight[i] < 2)
                            g.drawImage(enemy3RightImage, enemyX[i] - (enemy3RightImage.getWidth() / 2) * 1, enemyY[i], 0);
                            else{
                            g.drawImage(enemy3RightImage, enemyX[i] - (enemy3RightImage.getWidth() / 2) * 0, enemyY[i], 0);
                            enemy3FrameCounterRight[i] = 0;
                        }
                        }
                    }
                    break;
                    case 4:
                    // The clip width comes from the enemy-4 sheet, so enemy4RightImage must have the
                    // same frame width. Otherwise more or less than one frame shows.
                    g.setClip(enemyX[i], enemyY[i], enemy4LeftImage.getWidth() / 3, enemy4LeftImage.getHeight());
                    if(enemyLeft[i]){
                        // Moving alternates frames 0 and 1. Holding shows frame 2.
                        if(enemy4Moving[i]){
                            enemy4FrameCounterLeft[i]++;
                            if(enemy4FrameCounterLeft[i] < 2)
                            g.drawImage(enemy4LeftImage, enemyX[i] - (enemy4LeftImage.getWidth() / 3) * 0, enemyY[i], 0);
                            else{
                            g.drawImage(enemy4LeftImage, enemyX[i] - (enemy4LeftImage.getWidth() / 3) * 1, enemyY[i], 0);
                            enemy4FrameCounterLeft[i] = 0;
                        }
                        }else if(enemy4Holding[i])
                        g.drawImage(enemy4LeftImage, enemyX[i] - (enemy4LeftImage.getWidth() / 3) * 2, enemyY[i], 0);
                    } else{
                        if(enemy4Moving[i]){
                            enemy4FrameCounterRight[i]++;
                            if(enemy4FrameCounterRight[i] < 2)
                            g.drawImage(enemy4RightImage, enemyX[i] - (enemy4RightImage.getWidth() / 3) * 2, enemyY[i], 0);
                            else{
                            g.drawImage(enemy4RightImage, enemyX[i] - (enemy4RightImage.getWidth() / 3) * 1, enemyY[i], 0);
                            enemy4FrameCounterRight[i] = 0;
                        }
                        }else if(enemy4Holding[i])
                        g.drawImage(enemy4RightImage, enemyX[i] - (enemy4RightImage.getWidth() / 3) * 0, enemyY[i], 0);
                    }
                    break;

                default:
                    break;
                }
            }

    }

    // Moves every active enemy according to its type, handles contact with the player and hits taken.
    private void updateEnemies() {
        // Each type keeps its own flag set in the per-slot arrays. A slot is removed one frame
        // after its enemyHp reaches zero, and is scored on that frame.
        for (int i = 0; i < 30; i++) {
            if (this.enemyActive[i]) {
                switch (this.enemyType[i]) {
                    case 1:
                        // fallLimits is indexed by stage - 1, so stage must stay within 1..3. For
                        // this type enemyStep is the fall step per frame, taken only while Y is
                        // greater than the stage limit minus the 39-px body height.
                        if (this.enemyY[i] > this.fallLimits[this.stage - 1] - 39) {
                            this.enemyY[i] += this.enemyStep[i];
                        }
                        // Probes the row just below the 39-px body at four x offsets across its
                        // 33-px width. A hit takes back one fall step and then aligns Y.
                        if (this.tileMap.checkCollision(this.enemyX[i] + 5, this.enemyY[i] + 39, 'D', this.tileMap.attributes) == 1
                         || this.tileMap.checkCollision(this.enemyX[i] + 11, this.enemyY[i] + 39, 'D', this.tileMap.attributes) == 1
                         || this.tileMap.checkCollision(this.enemyX[i] + 22, this.enemyY[i] + 39, 'D', this.tileMap.attributes) == 1
                         || this.tileMap.checkCollision(this.enemyX[i] + 33, this.enemyY[i] + 39, 'D', this.tileMap.attributes) == 1) {
                            this.enemyY[i] -= this.enemyStep[i];
                            if ((this.enemyY[i] + 39) % 16 != 0) {
                                // Replaces Y with its 16-aligned part plus 4, e.g. 50 becomes 48 +
                                // 4 = 52. Java division truncates toward zero, so -20 becomes -16
                                // + 4 = -12.
                                this.enemyY[i] = this.enemyY[i] / 16 * 16 + 4;
                            }
                        }

                        // Type 1 has three states: enemy1Patrolling patrols, enemy1Firing stands
                        // and fires, and enemy1Dying removes the slot. enemyLeft true means moving
                        // left.
                        if (this.enemy1Patrolling[i]) {
                            if (this.enemyLeft[i]) {
                                this.enemyX[i] -= this.enemySpeed[i];
                                if (!isRectBlocked(this.enemyX[i] - 16, this.enemyY[i] + 1, 33, 39)
                                 || isColumnBlocked(this.enemyX[i] - 5, this.enemyY[i], 39)) {
                                    this.enemy1Right[i] = true;
                                }
                            } else {
                                this.enemyX[i] += this.enemySpeed[i];
                                if (!isRectBlocked(this.enemyX[i] + 16, this.enemyY[i] + 1, 33, 39)
                                 || isRowBlocked(this.enemyX[i] + 5, this.enemyY[i], 33, 39)) {
                                    this.enemy1Right[i] = false;
                                }
                            }

                            // enemy1Right holds the direction chosen by the wall checks. It is
                            // copied inverted into enemyLeft, so a turn shows from the next
                            // frame.
                            if (this.enemy1Right[i]) {
                                this.enemyLeft[i] = false;
                            } else {
                                this.enemyLeft[i] = true;
                            }
                        } else if (this.enemy1Firing[i]) {
                            // enemy1FireCount is a single field, not one per slot, so every type-1
                            // enemy in its firing state advances the same count. A firing phase
                            // lasts 10 steps, with shots on steps 4 and 8 from the facing side (x
                            // - 4 or x + 24) with horizontal step 3.
                            if (this.enemy1FireCount < 10) {
                                this.enemy1FireCount++;
                                if (this.enemyLeft[i]) {
                                    if (this.enemy1FireCount == 4) {
                                        addProjectile(1, this.enemyX[i] - 4, this.enemyY[i] + 14, -3, 0, true);
                                    } else if (this.enemy1FireCount == 8) {
                                        addProjectile(1, this.enemyX[i] - 4, this.enemyY[i] + 14, -3, 0, true);
                                    }
                                } else if (this.enemy1FireCount == 4) {
                                    addProjectile(1, this.enemyX[i] + 24, this.enemyY[i] + 14, 3, 0, false);
                                } else if (this.enemy1FireCount == 8) {
                                    addProjectile(1, this.enemyX[i] + 24, this.enemyY[i] + 14, 3, 0, false);
                                }

                                if (this.enemy1FireCount == 10) {
                                    this.enemy1Firing[i] = false;
                                    this.enemy1Patrolling[i] = true;
                                    this.enemy1FireCount = 0;
                                }
                            }
                        } else if (this.enemy1Dying[i]) {
                            this.enemyActive[i] = false;
                            this.enemy1Dying[i] = false;
                        }

                        // Every 50th tick, tick 0 included, forces the firing state. Otherwise
                        // patrol resumes once enemy1FireCount is back to 0; enemy1Firing stays set
                        // then, but enemy1Patrolling is tested first. This runs after movement, so
                        // a switch shows from the next frame.
                        if (this.tick % 50 == 0) {
                            this.enemy1Patrolling[i] = false;
                            this.enemy1Firing[i] = true;
                        } else if (this.enemy1FireCount == 0) {
                            this.enemy1Patrolling[i] = true;
                        }

                        // Body contact ignores the enemy's top 10 px. Knockback runs only while
                        // contactState is 0. A 10-px push away from the enemy is taken back if it
                        // ends blocked; a player holding right or left instead moves 8 px toward
                        // the enemy with no wall check.
                        if (this.playerX + this.playerWidth > this.enemyX[i] && this.playerX < this.enemyX[i] + 33
                         && this.playerY + this.playerHeight > this.enemyY[i] + 10 && this.playerY < this.enemyY[i] + 39) {
                            if (this.contactState == 0) {
                                if (this.playerX < this.enemyX[i]) {
                                    if (this.rightPressed) {
                                        this.playerX += 8;
                                    } else {
                                        this.playerX -= 10;
                                        if (isColumnBlocked(this.playerX, this.playerY, this.playerHeight)) {
                                            this.playerX += 10;
                                        }
                                    }
                                } else if (this.leftPressed) {
                                    this.playerX -= 8;
                                } else {
                                    this.playerX += 10;
                                    if (isRowBlocked(this.playerX, this.playerY, this.playerWidth, this.playerHeight)) {
                                        this.playerX -= 10;
                                    }
                                }

                                this.standing = false;
                                this.crouching = false;
                                this.falling = false;
                                this.hurt = true;
                                this.hitFlag = true;
                            }
                        }

                        // Attack reach extends 26 px past the player's right edge and 18 px past
                        // its left, trimmed 12 px at the top and 20 at the bottom. It counts only
                        // while attacking is set and the player faces the enemy. Each frame
                        // inside costs one enemyHp and pushes the enemy away by enemySpeed
                        // + 4 (6 px at speed 2), undone if blocked.
                        if (this.playerX + (this.playerWidth + 26) > this.enemyX[i] && this.playerX - 18 < this.enemyX[i] + 33
                         && this.playerY + (this.playerHeight - 20) > this.enemyY[i]
                         && this.playerY + 12 < this.enemyY[i] + 39 && this.attacking
                         && ((this.playerX < this.enemyX[i] && !this.facingLeft) || (this.playerX > this.enemyX[i] && this.facingLeft))) {
                            if (this.enemyHp[i] > 0) {
                                this.enemyHp[i]--;
                            }

                            if (this.playerX < this.enemyX[i]) {
                                this.enemyX[i] += this.enemySpeed[i] + 4;
                                if (isRowBlocked(this.enemyX[i] + 5, this.enemyY[i], 33, 39)) {
                                    this.enemyX[i] -= this.enemySpeed[i] + 4;
                                }
                            } else {
                                this.enemyX[i] -= this.enemySpeed[i] + 4;
                                if (isColumnBlocked(this.enemyX[i] - 5, this.enemyY[i], 39)) {
                                    this.enemyX[i] += this.enemySpeed[i] + 4;
                                }
                            }
                        }

                        // This is true only on the frame the dying branch cleared enemyActive.
                        // That frame grants the score and a shot at the enemy's last position.
                        if (!this.enemyActive[i]) {
                            this.hurt = false;
                            this.score += 300;
                            addExplosion(1, this.enemyX[i], this.enemyY[i]);
                        }

                        // Reaching zero does not remove the enemy here. enemy1Dying makes the dying
                        // branch above clear enemyActive on the next frame, and the check just
                        // above then scores it. Later passes skip the inactive slot, so the 300
                        // points are granted once per removal.
                        if (this.enemyHp[i] <= 0) {
                            this.enemy1Patrolling[i] = false;
                            this.enemy1Firing[i] = false;
                            this.enemy1Dying[i] = true;
                        }
                        break;
                    case 2:
                        // Type 2 patrols at enemySpeed under enemy2Patrolling and dashes at enemySpeed
                        // + 4 under enemy2Dashing; enemy2Dying removes the slot on the next pass.
                        // enemy2Right latches the direction: true means the next step goes right.
                        if (this.enemy2Patrolling[i]) {
                            if (this.enemyLeft[i]) {
                                this.enemyX[i] -= this.enemySpeed[i];
                                if (isColumnBlocked(this.enemyX[i] - 5, this.enemyY[i], 19)) {
                                    this.enemy2Right[i] = true;
                                }
                            } else {
                                this.enemyX[i] += this.enemySpeed[i];
                                if (isRowBlocked(this.enemyX[i] + 5, this.enemyY[i], 48, 19)) {
                                    this.enemy2Right[i] = false;
                                }
                            }

                            if (this.enemy2Right[i]) {
                                this.enemyLeft[i] = false;
                            } else {
                                this.enemyLeft[i] = true;
                            }
                        } else if (this.enemy2Dashing[i]) {
                            if (this.enemyLeft[i]) {
                                this.enemyX[i] -= this.enemySpeed[i] + 4;
                                if (isColumnBlocked(this.enemyX[i] - 5, this.enemyY[i], 19)) {
                                    this.enemy2Right[i] = true;
                                }
                            } else {
                                this.enemyX[i] += this.enemySpeed[i] + 4;
                                if (isRowBlocked(this.enemyX[i] + 5, this.enemyY[i], 48, 19)) {
                                    this.enemy2Right[i] = false;
                                }
                            }

                            if (this.enemy2Right[i]) {
                                this.enemyLeft[i] = false;
                            } else {
                                this.enemyLeft[i] = true;
                            }
                        } else if (this.enemy2Dying[i]) {
                            this.enemyActive[i] = false;
                            this.enemy2Dying[i] = false;
                        }

                        // enemy2Cycle is one field for all type-2 enemies and advances once per
                        // type-2 enemy per frame. Its 200-step cycle therefore runs faster with
                        // more of them present. It stays in 0..199.
                        if (this.enemy2Cycle < 200) {
                            this.enemy2Cycle++;
                        }

                        if (this.enemy2Cycle == 200) {
                            this.enemy2Cycle = 0;
                        }

                        // The dash windows are counts 31-59, 91-139 and 171-199, and the middle
                        // one also forces rightward movement. Outside them enemy2Patrolling is set
                        // without clearing enemy2Dashing, which still yields patrol because enemy2Patrolling
                        // is tested first.
                        if (this.enemy2Cycle > 30 && this.enemy2Cycle < 60) {
                            this.enemy2Patrolling[i] = false;
                            this.enemy2Dashing[i] = true;
                        } else if (this.enemy2Cycle > 90 && this.enemy2Cycle < 140) {
                            this.enemy2Patrolling[i] = false;
                            this.enemy2Dashing[i] = true;
                            this.enemy2Right[i] = true;
                        } else if (this.enemy2Cycle > 170 && this.enemy2Cycle < 200) {
                            this.enemy2Patrolling[i] = false;
                            this.enemy2Dashing[i] = true;
                        } else {
                            this.enemy2Patrolling[i] = true;
                        }

                        // This is the same knockback as type 1, with this type's 48x19 box and the
                        // top 5 px skipped. Here contactState is part of the condition.
                        if (this.playerX + this.playerWidth > this.enemyX[i] && this.playerX < this.enemyX[i] + 48
                         && this.playerY + this.playerHeight > this.enemyY[i] + 5 && this.playerY < this.enemyY[i] + 19
                         && this.contactState == 0) {
                            if (this.playerX < this.enemyX[i]) {
                                if (this.rightPressed) {
                                    this.playerX += 8;
                                } else {
                                    this.playerX -= 10;
                                    if (isColumnBlocked(this.playerX, this.playerY, this.playerHeight)) {
                                        this.playerX += 10;
                                    }
                                }
                            } else if (this.leftPressed) {
                                this.playerX -= 8;
                            } else {
                                this.playerX += 10;
                                if (isRowBlocked(this.playerX, this.playerY, this.playerWidth, this.playerHeight)) {
                                    this.playerX -= 10;
                                }
                            }

                            this.standing = false;
                            this.crouching = false;
                            this.falling = false;
                            this.hurt = true;
                            this.hitFlag = true;
                        }

                        if (this.playerX + (this.playerWidth + 26) > this.enemyX[i] && this.playerX - 18 < this.enemyX[i] + 48
                         && this.playerY + (this.playerHeight - 20) > this.enemyY[i]
                         && this.playerY + 12 < this.enemyY[i] + 19 && this.attacking
                         && ((this.playerX < this.enemyX[i] && !this.facingLeft) || (this.playerX > this.enemyX[i] && this.facingLeft))) {
                            // Clearing both movement flags keeps a hit enemy from moving on the
                            // following frame. The cycle above sets the flags again before this
                            // check on each frame.
                            if (this.enemyHp[i] > 0) {
                                this.enemy2Patrolling[i] = false;
                                this.enemy2Dashing[i] = false;
                                this.enemyHp[i]--;
                            }

                            if (this.playerX < this.enemyX[i]) {
                                this.enemyX[i] += this.enemySpeed[i] + 4;
                                if (isRowBlocked(this.enemyX[i] + 5, this.enemyY[i], 48, 19)) {
                                    this.enemyX[i] -= this.enemySpeed[i] + 4;
                                }
                            } else {
                                this.enemyX[i] -= this.enemySpeed[i] + 4;
                                if (isColumnBlocked(this.enemyX[i] - 5, this.enemyY[i], 19)) {
                                    this.enemyX[i] += this.enemySpeed[i] + 4;
                                }
                            }
                        }

                        if (!this.enemyActive[i]) {
                            this.hurt = false;
                            this.score += 400;
                            addExplosion(1, this.enemyX[i], this.enemyY[i]);
                        }

                        // Clearing both movement flags lets the enemy2Dying branch run on the next
                        // frame, and the inactive check then adds 400 points.
                        if (this.enemyHp[i] <= 0) {
                            this.enemy2Patrolling[i] = false;
                            this.enemy2Dashing[i] = false;
                            this.enemy2Dying[i] = true;
                        }
                        break;
                    case 3:
                        // Type 3 rises by enemyStep per frame under enemy3Rising while Y > 0,
                        // sinks under enemy3Sinking while Y < screenHeight, and is removed under
                        // enemy3Dying. A rise step is taken back when a zero-size probe at the
                        // top-left corner is blocked; a sink step is checked against the full
                        // 36x38 box.
                        if (this.enemy3Rising[i]) {
                            if (this.enemyY[i] > 0) {
                                this.enemyY[i] -= this.enemyStep[i];
                            }

                            if (this.enemyLeft[i]) {
                                this.enemyX[i] -= this.enemySpeed[i];
                                if (isColumnBlocked(this.enemyX[i], this.enemyY[i], 38)) {
                                    this.enemy3Right[i] = true;
                                }

                                if (isRectBlocked(this.enemyX[i], this.enemyY[i], 0, 0)) {
                                    this.enemyY[i] += this.enemyStep[i];
                                }
                            } else {
                                this.enemyX[i] += this.enemySpeed[i];
                                if (isRowBlocked(this.enemyX[i], this.enemyY[i], 36, 38)) {
                                    this.enemy3Right[i] = false;
                                }

                                if (isRectBlocked(this.enemyX[i], this.enemyY[i], 0, 0)) {
                                    this.enemyY[i] += this.enemyStep[i];
                                }
                            }

                            if (this.enemy3Right[i]) {
                                this.enemyLeft[i] = false;
                            } else {
                                this.enemyLeft[i] = true;
                            }
                        } else if (this.enemy3Sinking[i]) {
                            if (this.enemyY[i] < this.screenHeight) {
                                this.enemyY[i] += this.enemyStep[i];
                            }

                            if (this.enemyLeft[i]) {
                                this.enemyX[i] -= this.enemySpeed[i];
                                if (isColumnBlocked(this.enemyX[i], this.enemyY[i], 38)) {
                                    this.enemy3Right[i] = true;
                                }

                                if (isRectBlocked(this.enemyX[i], this.enemyY[i], 36, 38)) {
                                    this.enemyY[i] -= this.enemyStep[i];
                                }
                            } else {
                                this.enemyX[i] += this.enemySpeed[i];
                                if (isRowBlocked(this.enemyX[i], this.enemyY[i], 36, 38)) {
                                    this.enemy3Right[i] = false;
                                }

                                if (isRectBlocked(this.enemyX[i], this.enemyY[i], 36, 38)) {
                                    this.enemyY[i] -= this.enemyStep[i];
                                }
                            }

                            if (this.enemy3Right[i]) {
                                this.enemyLeft[i] = false;
                            } else {
                                this.enemyLeft[i] = true;
                            }
                        } else if (this.enemy3Dying[i]) {
                            this.enemyActive[i] = false;
                            this.enemy3Dying[i] = false;
                        }

                        // Windows 31-59 and 131-149 sink and force rightward movement, while 81-99
                        // and 171-199 only sink; other counts rise. The else branch leaves
                        // enemy3Sinking set, but the rising branch is tested first.
                        if (this.enemy3Cycle < 200) {
                            this.enemy3Cycle++;
                        }

                        if (this.enemy3Cycle == 200) {
                            this.enemy3Cycle = 0;
                        }

                        if (this.enemy3Cycle > 30 && this.enemy3Cycle < 60) {
                            this.enemy3Rising[i] = false;
                            this.enemy3Sinking[i] = true;
                            this.enemy3Right[i] = true;
                        } else if (this.enemy3Cycle > 80 && this.enemy3Cycle < 100) {
                            this.enemy3Rising[i] = false;
                            this.enemy3Sinking[i] = true;
                        } else if (this.enemy3Cycle > 130 && this.enemy3Cycle < 150) {
                            this.enemy3Rising[i] = false;
                            this.enemy3Sinking[i] = true;
                            this.enemy3Right[i] = true;
                        } else if (this.enemy3Cycle > 170 && this.enemy3Cycle < 200) {
                            this.enemy3Rising[i] = false;
                            this.enemy3Sinking[i] = true;
                        } else {
                            this.enemy3Rising[i] = true;
                        }

                        if (this.playerX + this.playerWidth > this.enemyX[i] && this.playerX < this.enemyX[i] + 36
                         && this.playerY + this.playerHeight > this.enemyY[i] + 10 && this.playerY < this.enemyY[i] + 38) {
                            if (this.contactState == 0) {
                                if (this.playerX < this.enemyX[i]) {
                                    if (this.rightPressed) {
                                        this.playerX += 8;
                                    } else {
                                        this.playerX -= 10;
                                        if (isColumnBlocked(this.playerX, this.playerY, this.playerHeight)) {
                                            this.playerX += 10;
                                        }
                                    }
                                } else if (this.leftPressed) {
                                    this.playerX -= 8;
                                } else {
                                    this.playerX += 10;
                                    if (isRowBlocked(this.playerX, this.playerY, this.playerWidth, this.playerHeight)) {
                                        this.playerX -= 10;
                                    }
                                }

                                this.standing = false;
                                this.crouching = false;
                                this.falling = false;
                                this.hurt = true;
                                this.hitFlag = true;
                            }
                        }

                        if (this.playerX + (this.playerWidth + 26) > this.enemyX[i] && this.playerX - 18 < this.enemyX[i] + 36
                         && this.playerY + (this.playerHeight - 20) > this.enemyY[i]
                         && this.playerY + 12 < this.enemyY[i] + 38 && this.attacking
                         && ((this.playerX < this.enemyX[i] && !this.facingLeft) || (this.playerX > this.enemyX[i] && this.facingLeft))) {
                            if (this.enemyHp[i] > 0) {
                                this.enemy3Rising[i] = false;
                                this.enemy3Sinking[i] = false;
                                this.enemyHp[i]--;
                            }

                            if (this.playerX < this.enemyX[i]) {
                                this.enemyX[i] += this.enemySpeed[i] + 4;
                                if (isRowBlocked(this.enemyX[i] + 5, this.enemyY[i], 36, 38)) {
                                    this.enemyX[i] -= this.enemySpeed[i] + 4;
                                }
                            } else {
                                this.enemyX[i] -= this.enemySpeed[i] + 4;
                                if (isColumnBlocked(this.enemyX[i] - 5, this.enemyY[i], 38)) {
                                    this.enemyX[i] += this.enemySpeed[i] + 4;
                                }
                            }
                        }

                        if (!this.enemyActive[i]) {
                            this.hurt = false;
                            this.score += 400;
                            addExplosion(1, this.enemyX[i], this.enemyY[i]);
                        }

                        if (this.enemyHp[i] <= 0) {
                            this.enemy3Rising[i] = false;
                            this.enemy3Sinking[i] = false;
                            this.enemy3Dying[i] = true;
                        }
                        break;
                    case 4:
                        // Type 4 moves only while enemy4Moving is set. With enemy4Holding set
                        // it holds still; with both clear it is removed once enemy4Dying is
                        // set.
                        if (this.enemy4Moving[i]) {
                            if (this.enemyLeft[i]) {
                                this.enemyX[i] -= this.enemySpeed[i];
                                if (isColumnBlocked(this.enemyX[i] - 5, this.enemyY[i], 19)) {
                                    this.enemy4Right[i] = true;
                                }
                            } else {
                                this.enemyX[i] += this.enemySpeed[i];
                                if (isRowBlocked(this.enemyX[i] + 5, this.enemyY[i], 48, 19)) {
                                    this.enemy4Right[i] = false;
                                }
                            }

                            if (this.enemy4Right[i]) {
                                this.enemyLeft[i] = false;
                            } else {
                                this.enemyLeft[i] = true;
                            }
                        } else if (!this.enemy4Holding[i]) {
                            if (this.enemy4Dying[i]) {
                                this.enemyActive[i] = false;
                                this.enemy4Dying[i] = false;
                            }
                        }

                        // Unlike the other type cycles, enemy4Cycle is per slot. Drops happen
                        // only at counts 1 and 131, from under the body at x + 7, y + 38 with
                        // steps 1 and 8. Counts 31-39 and 151-159 pause, 91-129 force rightward
                        // movement, and 130 falls to the else branch.
                        if (this.enemy4Cycle[i] < 200) {
                            this.enemy4Cycle[i]++;
                        }

                        if (this.enemy4Cycle[i] == 200) {
                            this.enemy4Cycle[i] = 0;
                        }

                        if (this.enemy4Cycle[i] > 0 && this.enemy4Cycle[i] < 2) {
                            addProjectile(2, this.enemyX[i] + 7, this.enemyY[i] + 38, 1, 8, true);
                        } else if (this.enemy4Cycle[i] > 30 && this.enemy4Cycle[i] < 40) {
                            this.enemy4Moving[i] = false;
                            this.enemy4Holding[i] = true;
                        } else if (this.enemy4Cycle[i] > 90 && this.enemy4Cycle[i] < 130) {
                            this.enemy4Right[i] = true;
                        } else if (this.enemy4Cycle[i] > 130 && this.enemy4Cycle[i] < 132) {
                            addProjectile(2, this.enemyX[i] + 7, this.enemyY[i] + 38, 1, 8, true);
                        } else if (this.enemy4Cycle[i] > 150 && this.enemy4Cycle[i] < 160) {
                            this.enemy4Moving[i] = false;
                            this.enemy4Holding[i] = true;
                        } else {
                            this.enemy4Moving[i] = true;
                        }

                        if (this.playerX + this.playerWidth > this.enemyX[i] && this.playerX < this.enemyX[i] + 48
                         && this.playerY + this.playerHeight > this.enemyY[i] + 5 && this.playerY < this.enemyY[i] + 19
                         && this.contactState == 0) {
                            if (this.playerX < this.enemyX[i]) {
                                if (this.rightPressed) {
                                    this.playerX += 8;
                                } else {
                                    this.playerX -= 10;
                                    if (isColumnBlocked(this.playerX, this.playerY, this.playerHeight)) {
                                        this.playerX += 10;
                                    }
                                }
                            } else if (this.leftPressed) {
                                this.playerX -= 8;
                            } else {
                                this.playerX += 10;
                                if (isRowBlocked(this.playerX, this.playerY, this.playerWidth, this.playerHeight)) {
                                    this.playerX -= 10;
                                }
                            }

                            this.standing = false;
                            this.crouching = false;
                            this.falling = false;
                            this.hurt = true;
                            this.hitFlag = true;
                        }

                        if (this.playerX + (this.playerWidth + 26) > this.enemyX[i] && this.playerX - 18 < this.enemyX[i] + 48
                         && this.playerY + (this.playerHeight - 20) > this.enemyY[i]
                         && this.playerY + 12 < this.enemyY[i] + 19 && this.attacking
                         && ((this.playerX < this.enemyX[i] && !this.facingLeft) || (this.playerX > this.enemyX[i] && this.facingLeft))) {
                            if (this.enemyHp[i] > 0) {
                                this.enemy4Moving[i] = false;
                                this.enemy4Holding[i] = false;
                                this.enemyHp[i]--;
                            }

                            if (this.playerX < this.enemyX[i]) {
                                this.enemyX[i] += this.enemySpeed[i] + 4;
                                if (isRowBlocked(this.enemyX[i] + 5, this.enemyY[i], 48, 19)) {
                                    this.enemyX[i] -= this.enemySpeed[i] + 4;
                                }
                            } else {
                                this.enemyX[i] -= this.enemySpeed[i] + 4;
                                if (isColumnBlocked(this.enemyX[i] - 5, this.enemyY[i], 19)) {
                                    this.enemyX[i] += this.enemySpeed[i] + 4;
                                }
                            }
                        }

                        if (!this.enemyActive[i]) {
                            this.hurt = false;
                            this.score += 500;
                            addExplosion(1, this.enemyX[i], this.enemyY[i]);
                        }

                        if (this.enemyHp[i] <= 0) {
                            this.enemy4Moving[i] = false;
                            this.enemy4Holding[i] = false;
                            this.enemy4Dying[i] = true;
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
        // Arguments land as follows: type in projectileType, x in projectileX, y in projectileY, dx in projectileVx,
        // dy in projectileVy, and flag in projectileHeld.
        for (int i = 0; i < 30; i++) {
            if (!this.projectileActive[i]) {
                this.projectileActive[i] = true;
                this.projectileType[i] = type;
                this.projectileX[i] = x;
                this.projectileY[i] = y;
                this.projectileVx[i] = dx;
                this.projectileVy[i] = dy;
                this.projectileHeld[i] = flag;
                break;
            }
        }
    }

    /**
     * Draws every active slot of the 30-entry pool. Frame counters advance here, so animation
     * speed follows the paint rate.
     */
    private void drawProjectiles(Graphics g) {
        for (int i = 0; i < 30; i++) {
            if (projectileActive[i]) {
                switch (projectileType[i]) {
                    case 1:
                        // Type 1 is a single image drawn whole. Type 2 uses sprite strips: the
                        // clip is one frame wide and the strip is shifted left by frame index
                        // times frame width. Any other projectileType value is neither drawn nor moved.
                        g.setClip(projectileX[i], projectileY[i], bullet1Image.getWidth(), bullet1Image.getHeight());
                        g.drawImage(bullet1Image, projectileX[i], projectileY[i], 0);
                        break;
                    case 2:
                        // Only one frame is drawn, picked in the order projectileHeld, projectileLanding,
                        // projectileWalking. With none of them set, nothing is drawn.
                        if (projectileHeld[i]) {
                            g.setClip(projectileX[i], projectileY[i], bullet2Images[0].getWidth() / 2, bullet2Images[0].getHeight());
                            g.drawImage(bullet2Images[0], projectileX[i] - (0 * (bullet2Images[0].getWidth() / 2)), projectileY[i], 0);
                        } else {
                            if (projectileLanding[i]) {
                                g.setClip(projectileX[i], projectileY[i], bullet2Images[0].getWidth() / 2, bullet2Images[0].getHeight());
                                g.drawImage(bullet2Images[0], projectileX[i] - (1 * (bullet2Images[0].getWidth() / 2)), projectileY[i], 0);
                            } else {
                                if (projectileWalking[i]) {
                                    g.setClip(projectileX[i], projectileY[i], bullet2Images[1].getWidth() / 4, bullet2Images[1].getHeight());
                                    // The counter advances once per paint, not once per update.
                                    // Counter values 1, 2-3, 4-5 and 6 show frames 0 to 3, so one
                                    // cycle lasts six paints and the first and last frames appear
                                    // once each.
                                    projectileFrame[i]++;
                                    if (projectileFrame[i] < 2) {
                                        g.drawImage(bullet2Images[1], projectileX[i] - (0 * (bullet2Images[1].getWidth() / 4)), projectileY[i], 0);
                                    } else if (projectileFrame[i] < 4) {
                                        g.drawImage(bullet2Images[1], projectileX[i] - (1 * (bullet2Images[1].getWidth() / 4)), projectileY[i], 0);
                                    } else if (projectileFrame[i] < 6) {
                                        g.drawImage(bullet2Images[1], projectileX[i] - (2 * (bullet2Images[1].getWidth() / 4)), projectileY[i], 0);
                                    } else {
                                        g.drawImage(bullet2Images[1], projectileX[i] - (3 * (bullet2Images[1].getWidth() / 4)), projectileY[i], 0);
                                        projectileFrame[i] = 0;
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
    private void updateProjectiles() {
        int j;
        for (int i = 0; i < 30; i++) {
            if (projectileActive[i]) {
                switch (projectileType[i]) {
                    case 1: {
                        projectileX[i] += projectileVx[i];
                        // The object is freed once it is fully off the left edge (16-pixel
                        // allowance) or past screenWidth. Contact is still tested for this update.
                        if (((projectileX[i] + 16) < 0) || (projectileX[i] > screenWidth)) {
                            projectileActive[i] = false;
                        }
                        // The contact box is 13 by 3 at projectileX, projectileY, tested against the player
                        // box with its top 8 pixels ignored.
                        if ((playerX + playerWidth > projectileX[i])
                                && (playerX < (projectileX[i] + 13))
                                && (playerY + playerHeight > projectileY[i])
                                && ((playerY + 8) < (projectileY[i] + 3))) {
                            projectileActive[i] = false;
                            if (playerX <= projectileX[i]) {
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
                                standing = false;
                                falling = false;
                                hurt = true;
                                hitFlag = true;
                            }
                        } else {
                            hurt = false;
                        }
                        if (projectileActive[i] == false) {
                            hurt = false;
                        }
                        break;
                    }
                    case 2:
                        if (projectileHeld[i]) {
                            // Every active enemy of type 4 overwrites projectileX, so with several of
                            // them the highest index wins. With none active the position stays as
                            // it was.
                            for (j = 0; j < 30; j++) {
                                if (enemyActive[j]) {
                                    switch (enemyType[j]) {
                                        case 4:
                                            projectileX[i] = enemyX[j] + 6;
                                            break;
                                    }
                                }
                            }
                        } else {
                            // stage picks the limit, so it must be 1 to 3; any other stage throws
                            // ArrayIndexOutOfBoundsException. For stage 1 the object moves by
                            // projectileVy only while projectileY is greater than -242 (-220 - 22).
                            if (projectileY[i] > (fallLimits[stage - 1] - 22)) {
                                projectileY[i] += projectileVy[i];
                            }
                            // Four probes, at x offsets 2, 10, 20 and 28 on the line 22 pixels
                            // below the top, test the 'D' attribute. If any reports 1, one
                            // projectileVy step is taken back.
                            if ((tileMap.checkCollision(projectileX[i] + 2, projectileY[i] + 22, 'D', tileMap.attributes) == 1)
                                    || (tileMap.checkCollision(projectileX[i] + 10, projectileY[i] + 22, 'D', tileMap.attributes) == 1)
                                    || (tileMap.checkCollision(projectileX[i] + 20, projectileY[i] + 22, 'D', tileMap.attributes) == 1)
                                    || (tileMap.checkCollision(projectileX[i] + 28, projectileY[i] + 22, 'D', tileMap.attributes) == 1)) {
                                projectileY[i] -= projectileVy[i];
                            }
                            // After release the object spends 8 updates in projectileLanding, counted in
                            // projectileTimer from 1 to 8. projectileTimer then returns to 0 and the object
                            // switches to projectileWalking. A released object with neither flag set
                            // enters projectileLanding on its first update.
                            if (projectileLanding[i]) {
                                if (projectileTimer[i] < 8) {
                                    projectileTimer[i]++;
                                    if (projectileTimer[i] == 8) {
                                        projectileTimer[i] = 0;
                                        projectileLanding[i] = false;
                                        projectileWalking[i] = true;
                                    }
                                }
                            } else if (projectileWalking[i]) {
                                // In projectileWalking the object walks toward the player by projectileVx pixels
                                // per update. When the x positions are equal it moves left.
                                if (playerX <= projectileX[i]) {
                                    projectileX[i] -= projectileVx[i];
                                } else {
                                    projectileX[i] += projectileVx[i];
                                }
                            } else {
                                projectileLanding[i] = true;
                            }
                        }
                        // Releasing clears projectileHeld. From the next update this stops the
                        // tracking above and starts the falling, projectileLanding and projectileWalking
                        // sequence.
                        if ((enemy4Cycle[i] <= 0) || (enemy4Cycle[i] >= 2)) {
                            if ((enemy4Cycle[i] > 30) && (enemy4Cycle[i] < 40)) {
                                projectileHeld[i] = false;
                            } else {
                                // Taken together these tests pass only for enemy4Cycle from 151 to
                                // 159. With the 31 to 39 range above, those are the only values
                                // that release the object here. enemy4Cycle is only read in this
                                // section.
                                if (((enemy4Cycle[i] <= 90) || (enemy4Cycle[i] >= 130)) && ((enemy4Cycle[i] <= 130) || (enemy4Cycle[i] >= 132)) && (enemy4Cycle[i] > 150) && (enemy4Cycle[i] < 160)) {
                                    projectileHeld[i] = false;
                                }
                            }
                        }
                        // The contact box for type 2 is the band 10 to 20 pixels across and 12 to
                        // 26 pixels down the sprite.
                        if ((playerX + playerWidth > (projectileX[i] + 10))
                                && (playerX < (projectileX[i] + 20))
                                && (playerY + playerHeight > (projectileY[i] + 12))
                                && ((playerY + 8) < (projectileY[i] + 26))) {
                            projectileActive[i] = false;
                            if (playerX <= projectileX[i]) {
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
                                standing = false;
                                falling = false;
                                hurt = true;
                                hitFlag = true;
                            }
                        } else {
                            hurt = false;
                        }
                        if (projectileActive[i] == false) {
                            hurt = false;
                        }
                        // This is the reach box for the player's attack. It extends 20 pixels
                        // beyond the player's right edge and 15 pixels left of playerX. It needs
                        // attacking set and the player facing the object.
                        if ((playerX + (playerWidth + 20) > projectileX[i])
                                && ((playerX - 15) < (projectileX[i] + 28))
                                && (playerY + (playerHeight - 20) > projectileY[i])
                                && ((playerY + 12) < (projectileY[i] + 31))
                                && (attacking)
                                && (((playerX < projectileX[i]) && (facingLeft == false))
                                || ((playerX > projectileX[i]) && (facingLeft))))// if the attack hits the object
                        {
                            projectileActive[i] = false;
                            score += 100;
                            // The explosion is placed where the object stood before the push
                            // below.
                            addExplosion(1, projectileX[i], projectileY[i]);
                            // The object is pushed away from the player by projectileVx + 4. The push is
                            // undone if a 28 by 31 box, probed 5 pixels ahead, would be blocked.
                            if (playerX < projectileX[i]) {
                                projectileX[i] += projectileVx[i] + 4;
                                if (isRowBlocked(projectileX[i] + 5, projectileY[i], 28, 31)) {
                                    projectileX[i] -= projectileVx[i] + 4;
                                }
                            } else {
                                projectileX[i] -= projectileVx[i] + 4;
                                if (isColumnBlocked(projectileX[i] - 5, projectileY[i], 31)) {
                                    projectileX[i] += projectileVx[i] + 4;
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
     * notice. type goes into explosionType and selects the animation in drawExplosions.
     */
    private void addExplosion(int type, int x, int y) {
        for (int i = 0; i < 10; i++) {
            if (explosionActive[i] == false) {
                explosionActive[i] = true;
                explosionType[i] = type;
                explosionX[i] = x;
                explosionY[i] = y;
                break;
            }
        }
    }

    /**
     * Plays each active shot's explosion strip, one frame per paint.
     */
    private void drawExplosions(Graphics g) {
        for (int i = 0; i < 10; i++) {
            if (explosionActive[i]) {
                switch (explosionType[i]) {
                    
                    case 1:
                        g.setClip(explosionX[i], explosionY[i], explosionImage.getWidth() / 8, explosionImage.getHeight());
                        // Counter values 1 to 8 show frames 0 to 7, one per paint. After the
                        // eighth frame the slot frees itself. Only type 1 does this, so a slot of
                        // any other type stays taken and is never drawn.
                        explosionFrame[i]++;
                        if (explosionFrame[i] < 2) {
                            g.drawImage(explosionImage, explosionX[i] - (0 * (explosionImage.getWidth() / 8)), explosionY[i], 0);
                        } else if (explosionFrame[i] < 3) {
                            g.drawImage(explosionImage, explosionX[i] - (1 * (explosionImage.getWidth() / 8)), explosionY[i], 0);
                        } else if (explosionFrame[i] < 4) {
                            g.drawImage(explosionImage, explosionX[i] - (2 * (explosionImage.getWidth() / 8)), explosionY[i], 0);
                        } else if (explosionFrame[i] < 5) {
                            g.drawImage(explosionImage, explosionX[i] - (3 * (explosionImage.getWidth() / 8)), explosionY[i], 0);
                        } else if (explosionFrame[i] < 6) {
                            g.drawImage(explosionImage, explosionX[i] - (4 * (explosionImage.getWidth() / 8)), explosionY[i], 0);
                        } else if (explosionFrame[i] < 7) {
                            g.drawImage(explosionImage, explosionX[i] - (5 * (explosionImage.getWidth() / 8)), explosionY[i], 0);
                        } else if (explosionFrame[i] < 8) {
                            g.drawImage(explosionImage, explosionX[i] - (6 * (explosionImage.getWidth() / 8)), explosionY[i], 0);
                        } else {
                            g.drawImage(explosionImage, explosionX[i] - (7 * (explosionImage.getWidth() / 8)), explosionY[i], 0);
                            explosionFrame[i] = 0;
                            explosionActive[i] = false;
                        }
                        break;
                    
                }
            }
        }
    }

    /**
     * Uses the same first-free rule over 10 slots as addExplosion. The facingLeft parameter shadows the
     * field, so the slot stores the caller's value, not the player's. The end-of-life flags that a
     * defeated boss leaves set in its slot are cleared, so the new boss does not leave at once.
     */
    private void addBoss(int type, int x, int y, int bx, int by, int hp,boolean facingLeft) {
        for (int i = 0; i < 10; i++) {
            if (bossActive[i] == false) {
                bossActive[i] = true;
                bossType[i] = type;
                bossX[i] = x;
                bossY[i] = y;
                bossVx[i] = bx;
                bossVy[i] = by;
                bossHp[i] = hp;
                bossFacingLeft[i] = facingLeft;
                bossDying[i] = false;
                bossExiting[i] = false;
                break;
            }
        }
    }

    /**
     * Draws each active boss from its sprite strip. Slot types 2 and 3 use identical drawing
     * code.
     */
    private void drawBosses(Graphics g) {
        for (int i = 0; i < 10; i++) {
            if (bossActive[i]) {
                switch (bossType[i]) {
                   
                   
                    case 1:
                        // The clip set here is still in force when drawing returns.
                        g.setClip(bossX[i], bossY[i], 48, 29);
                        // Left-facing uses boss0Image. The other facing uses boss0RightImage with
                        // the frame order reversed: patrol frames 0,1 become 3,2, and attack
                        // frames 2,3 become 1,0. Each pose alternates its two frames every paint
                        // and has its own counter. With neither flag set nothing is drawn, though
                        // the clip is still changed.
                        if(bossFacingLeft[i]){
                            if(bossPatrolling[i]){
                                bossPatrolLeftFrame[i]++;
                                if(bossPatrolLeftFrame[i]<2){
                                g.drawImage(boss0Image, bossX[i]-(0*(boss0Image.getWidth()/4)),bossY[i], 0);
                                }else{
                                    g.drawImage(boss0Image, bossX[i]-(1*(boss0Image.getWidth()/4)),bossY[i], 0);
                                    bossPatrolLeftFrame[i] = 0;
                                }
                            }else if(bossAttacking[i]){
                              bossAttackLeftFrame[i]++;
                                if(bossAttackLeftFrame[i]<2){
                                g.drawImage(boss0Image, bossX[i]-(2*(boss0Image.getWidth()/4)),bossY[i], 0);
                                }else{
                                    g.drawImage(boss0Image, bossX[i]-(3*(boss0Image.getWidth()/4)),bossY[i], 0);
                                    bossAttackLeftFrame[i] = 0;
                                } 
                            }
                        }else{
                            if(bossPatrolling[i]){
                                bossPatrolRightFrame[i]++;
                                if(bossPatrolRightFrame[i]<2){
                                g.drawImage(boss0RightImage, bossX[i]-(3*(boss0RightImage.getWidth()/4)),bossY[i], 0);
                                }else{
                                    g.drawImage(boss0RightImage, bossX[i]-(2*(boss0RightImage.getWidth()/4)),bossY[i], 0);
                                    bossPatrolRightFrame[i] = 0;
                                }
                            }else if(bossAttacking[i]){
                              bossAttackRightFrame[i]++;
                                if(bossAttackRightFrame[i]<2){
                                g.drawImage(boss0RightImage, bossX[i]-(1*(boss0RightImage.getWidth()/4)),bossY[i], 0);
                                }else{
                                    g.drawImage(boss0RightImage, bossX[i]-(0*(boss0RightImage.getWidth()/4)),bossY[i], 0);
                                    bossAttackRightFrame[i] = 0;
                                }   
                            }
                        }
                        break;
                    // Types 2 and 3 draw a 65 by 50 frame from a 6-frame strip. Poses are checked
                    // in the order bossMoving (frames 0,1), bossFiring (2,3), bossDiving (4,5). The
                    // other facing uses boss1RightImage with frames 5,4, then 1,0, then 3,2.
                    case 2:
                        g.setClip(bossX[i], bossY[i], 65, 50);
                        if(bossFacingLeft[i]){
                            if(bossMoving[i]){
                                bossMoveLeftFrame[i]++;
                                if(bossMoveLeftFrame[i]<2){
                                     g.drawImage(boss1Image, bossX[i]-(0*(boss1Image.getWidth()/6)),bossY[i], 0);
                                    }else{
                                      g.drawImage(boss1Image, bossX[i]-(1*(boss1Image.getWidth()/6)),bossY[i], 0);
                                    bossMoveLeftFrame[i] = 0;
                                    }
                                }else if(bossFiring[i]){
                                    bossFireLeftFrame[i]++;
                                    if(bossFireLeftFrame[i]<2){
                                        g.drawImage(boss1Image, bossX[i]-(2*(boss1Image.getWidth()/6)),bossY[i], 0);
                                    
                                    }
                                    else{
                                        g.drawImage(boss1Image, bossX[i]-(3*(boss1Image.getWidth()/6)),bossY[i], 0);
                                        bossFireLeftFrame[i] = 0;
                                    }
                                }else if(bossDiving[i]){
                                    bossDiveLeftFrame[i]++;
                                    if(bossDiveLeftFrame[i]<2){
                                        g.drawImage(boss1Image, bossX[i]-(4*(boss1Image.getWidth()/6)),bossY[i], 0);
                                        }else{
                                            g.drawImage(boss1Image, bossX[i]-(5*(boss1Image.getWidth()/6)),bossY[i], 0);
                                            bossDiveLeftFrame[i] = 0;
                                            }
                                        }
                                    }else{
                                        if(bossMoving[i]){
                                            bossMoveRightFrame[i]++;
                                            if(bossMoveRightFrame[i]<2){
                                                g.drawImage(boss1RightImage, bossX[i]-(5*(boss1RightImage.getWidth()/6)),bossY[i], 0);
                                                }else{
                                                    g.drawImage(boss1RightImage, bossX[i]-(4*(boss1RightImage.getWidth()/6)),bossY[i], 0);
                                                    bossMoveRightFrame[i] = 0;
                                                    }
                                        }else if(bossFiring[i]){
                                            bossFireRightFrame[i]++;
                                            if(bossFireRightFrame[i]<2){
                                                g.drawImage(boss1RightImage, bossX[i]-(1*(boss1RightImage.getWidth()/6)),bossY[i], 0);
                                                }else{
                                                    g.drawImage(boss1RightImage, bossX[i]-(0*(boss1RightImage.getWidth()/6)),bossY[i], 0);
                                                    bossFireRightFrame[i] = 0;
                                                    }
                                                }else{
                                                    if(bossDiving[i]){
                                                        bossDiveRightFrame[i]++;
                                                        if(bossDiveRightFrame[i]<2){
                                                            g.drawImage(boss1RightImage, bossX[i]-(3*(boss1RightImage.getWidth()/6)),bossY[i], 0);
                                                            }else{
                                                                g.drawImage(boss1RightImage, bossX[i]-(2*(boss1RightImage.getWidth()/6)),bossY[i], 0);
                                                                bossDiveRightFrame[i] = 0;
                                                                }
                                                            }
                                                        }
                                    }
                        break;
                    // Drawn exactly like type 2, using the same per-slot frame counters.
                    case 3:
                        g.setClip(bossX[i], bossY[i], 65, 50);
                        if(bossFacingLeft[i]){
                            if(bossMoving[i]){
                                bossMoveLeftFrame[i]++;
                                if(bossMoveLeftFrame[i]<2){
                                     g.drawImage(boss1Image, bossX[i]-(0*(boss1Image.getWidth()/6)),bossY[i], 0);
                                    }else{
                                      g.drawImage(boss1Image, bossX[i]-(1*(boss1Image.getWidth()/6)),bossY[i], 0);
                                    bossMoveLeftFrame[i] = 0;
                                    }
                                }else if(bossFiring[i]){
                                    bossFireLeftFrame[i]++;
                                    if(bossFireLeftFrame[i]<2){
                                        g.drawImage(boss1Image, bossX[i]-(2*(boss1Image.getWidth()/6)),bossY[i], 0);
                                    
                                    }
                                    else{
                                        g.drawImage(boss1Image, bossX[i]-(3*(boss1Image.getWidth()/6)),bossY[i], 0);
                                        bossFireLeftFrame[i] = 0;
                                    }
                                }else if(bossDiving[i]){
                                    bossDiveLeftFrame[i]++;
                                    if(bossDiveLeftFrame[i]<2){
                                        g.drawImage(boss1Image, bossX[i]-(4*(boss1Image.getWidth()/6)),bossY[i], 0);
                                        }else{
                                            g.drawImage(boss1Image, bossX[i]-(5*(boss1Image.getWidth()/6)),bossY[i], 0);
                                            bossDiveLeftFrame[i] = 0;
                                            }
                                        }
                                    }else{
                                        if(bossMoving[i]){
                                            bossMoveRightFrame[i]++;
                                            if(bossMoveRightFrame[i]<2){
                                                g.drawImage(boss1RightImage, bossX[i]-(5*(boss1RightImage.getWidth()/6)),bossY[i], 0);
                                                }else{
                                                    g.drawImage(boss1RightImage, bossX[i]-(4*(boss1RightImage.getWidth()/6)),bossY[i], 0);
                                                    bossMoveRightFrame[i] = 0;
                                                    }
                                        }else if(bossFiring[i]){
                                            bossFireRightFrame[i]++;
                                            if(bossFireRightFrame[i]<2){
                                                g.drawImage(boss1RightImage, bossX[i]-(1*(boss1RightImage.getWidth()/6)),bossY[i], 0);
                                                }else{
                                                    g.drawImage(boss1RightImage, bossX[i]-(0*(boss1RightImage.getWidth()/6)),bossY[i], 0);
                                                    bossFireRightFrame[i] = 0;
                                                    }
                                                }else{
                                                    if(bossDiving[i]){
                                                        bossDiveRightFrame[i]++;
                                                        if(bossDiveRightFrame[i]<2){
                                                            g.drawImage(boss1RightImage, bossX[i]-(3*(boss1RightImage.getWidth()/6)),bossY[i], 0);
                                                            }else{
                                                                g.drawImage(boss1RightImage, bossX[i]-(2*(boss1RightImage.getWidth()/6)),bossY[i], 0);
                                                                bossDiveRightFrame[i] = 0;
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
     * length to match the loop bound of 10 in updateBosses.
     */
    // Per-tick update of every active enemy: movement, attacks, player contact and defeat.
    private void updateBosses() {
        // Only active slots are touched. An inactive slot keeps every field unchanged and never
        // scores.
        for (int i = 0; i < 10; i++) {
            if (this.bossActive[i] != false) {
                switch (this.bossType[i]) {
                case 1:
                    this.bossY[i] += this.bossVy[i];
                    // Four probes along the bottom edge at y plus 29, at x plus 5, 18, 36 and 48.
                    // If any probe returns 1 for 'D', this tick's vertical step is undone, so the
                    // enemy stops on the floor instead of sinking into it. The points between
                    // probes, up to 18 px apart, are not tested.
                    if (this.tileMap.checkCollision(this.bossX[i] + 5, this.bossY[i] + 29, 'D',
                            this.tileMap.attributes) == 1
                            || this.tileMap.checkCollision(this.bossX[i] + 18, this.bossY[i] + 29, 'D',
                                    this.tileMap.attributes) == 1
                            || this.tileMap.checkCollision(this.bossX[i] + 36, this.bossY[i] + 29, 'D',
                                    this.tileMap.attributes) == 1
                            || this.tileMap.checkCollision(this.bossX[i] + 48, this.bossY[i] + 29, 'D',
                                    this.tileMap.attributes) == 1) {
                        this.bossY[i] -= this.bossVy[i];
                    }
                    if (this.bossPatrolling[i] != false) {
                        if (this.bossFacingLeft[i] != false) {
                            this.bossX[i] -= this.bossVx[i];
                            // When walking left, the enemy turns if the 48 by 29 box placed 16 px
                            // ahead and 1 px lower is not blocked. It also turns if the column 5
                            // px to its left is blocked.
                            if (this.isRectBlocked(this.bossX[i] - 16, this.bossY[i] + 1, 48,
                                    29) == false
                                    || this.isColumnBlocked(this.bossX[i] - 5, this.bossY[i], 29) != false) {
                                this.bossTurned[i] = true;
                            }
                        } else {
                            this.bossX[i] += this.bossVx[i];
                            // This mirrors the left case. The enemy turns if the box 16 px to the
                            // right and 1 px lower is not blocked, or if the row at offset plus 5
                            // is blocked.
                            if (this.isRectBlocked(this.bossX[i] + 16, this.bossY[i] + 1, 48,
                                    29) == false
                                    || this.isRowBlocked(this.bossX[i] + 5, this.bossY[i], 48,
                                            29) != false) {
                                this.bossTurned[i] = false;
                            }
                        }
                        // While patrolling, facing is rebuilt from bossTurned on every tick, so
                        // writing bossFacingLeft directly is overwritten. bossTurned true means
                        // facing right.
                        if (this.bossTurned[i] != false) {
                            this.bossFacingLeft[i] = false;
                        } else {
                            this.bossFacingLeft[i] = true;
                        }
                    } else if (this.bossAttacking[i] != false) {
                        // attackStep is one field for all slots, not one per slot. Every type-1
                        // enemy in the attack branch advances it, so two enemies attacking at once
                        // share a single count. Steps 1 to 10 make up one attack: a shot fires at
                        // step 1 and at step 9, and step 10 hands the enemy back to patrol and
                        // resets the count to 0.
                        if (this.attackStep < 10) {
                            this.attackStep++;
                            if (this.bossFacingLeft[i] != false) {
                                if (this.attackStep == 1) {
                                    addEffect(1, this.bossX[i],
                                            this.bossY[i] + 18, 7, 0, true);
                                } else {
                                    if (this.attackStep == 9) {
                                        addEffect(1,
                                                this.bossX[i], this.bossY[i] + 18, 7, 0, true);
                                    }
                                }
                            } else {
                                if (this.attackStep == 1) {
                                    addEffect(1,
                                            this.bossX[i] + 37, this.bossY[i] + 18, 7, 0, false);
                                } else {
                                    if (this.attackStep == 9) {
                                        addEffect(1,
                                                this.bossX[i] + 37, this.bossY[i] + 18, 7, 0, false);
                                    }
                                }
                            }
                            if (this.attackStep == 10) {
                                this.bossAttacking[i] = false;
                                this.bossPatrolling[i] = true;
                                this.attackStep = 0;
                            }
                        }
                    } else if (this.bossDying[i] != false) {
                        this.bossActive[i] = false;
                        this.bossDying[i] = false;
                    }
                    // On every 50th tick a type-1 enemy switches from patrol to attack, wherever
                    // it is. Patrol movement for that tick has already happened above. On other
                    // ticks it returns to patrol only while attackStep is 0, so an attack in
                    // progress is never cut short here.
                    if (this.tick % 50 == 0) {
                        this.bossPatrolling[i] = false;
                        this.bossAttacking[i] = true;
                    } else if (this.attackStep == 0) {
                        this.bossPatrolling[i] = true;
                    }
                    // The contact box spans bossX to plus 48 horizontally and bossY plus
                    // 10 to plus 29 vertically. The top 10 px of the enemy never count as contact.
                    if (this.playerX + this.playerWidth > this.bossX[i]
                            && this.playerX < this.bossX[i] + 48
                            && this.playerY + this.playerHeight > this.bossY[i] + 10
                            && this.playerY < this.bossY[i] + 29) {
                        // Contact only acts while contactState is 0, and this method never changes
                        // contactState. So as long as it stays 0, the push and the flags below
                        // repeat on every tick the boxes overlap.
                        if (this.contactState == 0) {
                            // The knockback depends on which side the player is on. From the left,
                            // the player is moved 8 px right with no wall check if rightPressed
                            // is set. Otherwise the player is moved 10 px left, and that move is
                            // undone if it lands in a blocked column.
                            if (this.playerX < this.bossX[i]) {
                                if (this.rightPressed != false) {
                                    this.playerX += 8;
                                } else {
                                    this.playerX -= 10;
                                    if (this.isColumnBlocked(this.playerX, this.playerY,
                                            this.playerHeight) != false) {
                                        this.playerX += 10;
                                    }
                                }
                            } else if (this.leftPressed != false) {
                                this.playerX -= 8;
                            } else {
                                this.playerX += 10;
                                if (this.isRowBlocked(this.playerX, this.playerY,
                                        this.playerWidth, this.playerHeight) != false) {
                                    this.playerX -= 10;
                                }
                            }
                            // Any contact clears standing, crouching and falling and sets hurt
                            // and hitFlag. The defeat reward later sets hurt back to false.
                            this.standing = false;
                            this.crouching = false;
                            this.falling = false;
                            hurt = true;
                            this.hitFlag = true;
                        }
                    }
                    // The sword reach widens the player box by 18 px to the left and 26 px to the
                    // right. It also trims 12 px from the top and 20 px from the bottom. This box
                    // is tested against the enemy's full 48 by 29 box.
                    if (this.playerX + (this.playerWidth + 26) > this.bossX[i]
                            && this.playerX - 18 < this.bossX[i] + 48
                            && this.playerY + (this.playerHeight - 20) > this.bossY[i]
                            && this.playerY + 12 < this.bossY[i] + 29 && this.attacking != false) {
                        // A sword hit counts only when the player faces the enemy: the player is
                        // left of it and facing right, or right of it and facing left. When the x
                        // values are equal neither holds, so there is no damage. bossHp drops by
                        // 1 on every tick of overlap and never goes below 0.
                        if ((this.playerX < this.bossX[i] && !this.facingLeft)
                                || (this.playerX > this.bossX[i] && this.facingLeft)) {
                            if (this.bossHp[i] > 0) {
                                this.bossHp[i]--;
                            }
                        }
                    }
                    // Defeat takes two calls. Here bossHp at 0 sets bossDying, and the slot is
                    // cleared by the dying branch on the next call. That same clearing call
                    // reaches this check again, so bossDying is left true in the now inactive
                    // slot.
                    if (this.bossHp[i] <= 0) {
                        this.bossPatrolling[i] = false;
                        this.bossAttacking[i] = false;
                        this.bossDying[i] = true;
                    }
                    // This reward block runs only on the call that clears the slot, because later
                    // calls skip inactive slots. That makes the 3000 points and the addExplosion fire
                    // once per defeat.
                    if (this.bossActive[i] == false) {
                        this.hurt = false;
                        this.score += 3000;
                        addExplosion(1, this.bossX[i], this.bossY[i]);
                        this.bossDefeated = true;
                    }
                    break;
                case 2:
                    this.bossY[i] += this.bossVy[i];
                    // These are the same four probes as case 1, even though the boss box used
                    // below is 65 by 50. So the floor is sampled only across the first 48 px, at y
                    // plus 29.
                    if (this.tileMap.checkCollision(this.bossX[i] + 5, this.bossY[i] + 29, 'D',
                            this.tileMap.attributes) == 1
                            || this.tileMap.checkCollision(this.bossX[i] + 18, this.bossY[i] + 29, 'D',
                                    this.tileMap.attributes) == 1
                            || this.tileMap.checkCollision(this.bossX[i] + 36, this.bossY[i] + 29, 'D',
                                    this.tileMap.attributes) == 1
                            || this.tileMap.checkCollision(this.bossX[i] + 48, this.bossY[i] + 29, 'D',
                                    this.tileMap.attributes) == 1) {
                        this.bossY[i] -= this.bossVy[i];
                    }
                    // In this phase the rise here offsets the fall applied at the top of the case.
                    // With bossVy 3 and bossY 100 and no floor hit, the boss goes to 103
                    // and back to 100, so it hovers. On a floor hit the fall is undone first, so
                    // this rise leaves 97 and the boss climbs. It stops climbing once bossY is
                    // 0 or less.
                    if (this.bossMoving[i] != false) {
                        if (this.bossY[i] > 0) {
                            this.bossY[i] -= this.bossVy[i];
                        }
                        // Facing left, a blocked 50 px column at bossX sets bossReverse,
                        // which turns the boss right below. Facing right, a blocked 65 by 50 row
                        // sets bossReverse false, which turns it left.
                        if (this.bossFacingLeft[i] != false) {
                            this.bossX[i] -= this.bossVx[i];
                            if (this.isColumnBlocked(this.bossX[i], this.bossY[i], 50) != false) {
                                this.bossReverse[i] = true;
                            }
                            // A zero-size box at bossX and bossY is tested here. If it is
                            // blocked, the lift from this tick is given back.
                            if (this.isRectBlocked(this.bossX[i], this.bossY[i], 0, 0) != false) {
                                this.bossY[i] += this.bossVy[i];
                            }
                        } else {
                            this.bossX[i] += this.bossVx[i];
                            if (this.isRowBlocked(this.bossX[i], this.bossY[i], 65, 50)!= false) {
                                this.bossReverse[i] = false;
                            }
                            if (this.isRectBlocked(this.bossX[i], this.bossY[i], 0, 0) != false) {
                                this.bossY[i] += this.bossVy[i];
                            }
                        }
                        // bossReverse true means facing right. This mapping runs every tick of
                        // the phase, so bossFacingLeft is always derived from bossReverse here.
                        if (this.bossReverse[i] != false) {
                            this.bossFacingLeft[i] = false;
                        } else {
                            this.bossFacingLeft[i] = true;
                        }
                    } else if (this.bossFiring[i] != false) {
                        
                    } else if (this.bossDiving[i] != false) {
                        // The dive keeps descending while bossY is below screenHeight. Any
                        // tick whose 65 by 50 box ends up blocked has its descent undone.
                        if (this.bossY[i] < this.screenHeight) {
                            this.bossY[i] += this.bossVy[i];
                        }
                        if (this.bossFacingLeft[i] != false) {
                            this.bossX[i] -= this.bossVx[i];
                            if (this.isColumnBlocked(this.bossX[i], this.bossY[i], 50) != false) {
                                this.bossReverse[i] = true;
                            }
                            if (this.isRectBlocked(this.bossX[i], this.bossY[i], 65, 50) != false) {
                                this.bossY[i] -= this.bossVy[i];
                            }
                        } else {
                            this.bossX[i] += this.bossVx[i];
                            if (this.isRowBlocked(this.bossX[i], this.bossY[i], 65, 50)!= false) {
                                this.bossReverse[i] = false;
                            }
                            if (this.isRectBlocked(this.bossX[i], this.bossY[i], 65, 50)!= false) {
                                this.bossY[i] -= this.bossVy[i];
                            }
                        }
                        if (this.bossReverse[i] != false) {
                            this.bossFacingLeft[i] = false;
                        } else {
                            this.bossFacingLeft[i] = true;
                        }
                    } else if(this.bossExiting[i] != false) {
                        this.bossActive[i] = false;
                        this.bossExiting[i] = false;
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
                        this.bossMoving[i] = false;
                        this.bossFiring[i] = false;
                        this.bossDiving[i] = true;
                        // Shot spawn x depends on facing: at bossX when facing left and at
                        // bossX plus 60 when facing right. Both use bossY plus 18.
                        if (this.bossFacingLeft[i] != false) {
                            if (this.phaseTimer2 == 34) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 38) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 42) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 46) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 50) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 54) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 58) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            }
                        } else {
                            if (this.phaseTimer2 == 34) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 38) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 42) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 46) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 50) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 54) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 58) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            }
                        }
                    } else if (this.phaseTimer2 > 80 && this.phaseTimer2 < 100) {
                        // The window from 81 to 99 acts only while bossX is above 0;
                        // otherwise the flags from before stay in place. It fires effect 3 at 84,
                        // 88, 92 and 96, and the last argument alternates true and false. These
                        // shots spawn on the side opposite the type-2 shots: at plus 60 when
                        // facing left and at minus 25 when facing right.
                        if (this.bossX[i] > 0) {
                            this.bossMoving[i] = false;
                            this.bossFiring[i] = true;
                            this.bossDiving[i] = false;
                            if (this.bossFacingLeft[i] != false) {
                                if (this.phaseTimer2 == 84) {
                                    addEffect(3, this.bossX[i]
                                            + 60, this.bossY[i], 2, 8, true);
                                } else if (this.phaseTimer2 == 88) {
                                    addEffect(3, this.bossX[i]
                                            + 60, this.bossY[i], 2, 8, false);
                                } else if (this.phaseTimer2 == 92) {
                                    addEffect(3, this.bossX[i]
                                            + 60, this.bossY[i], 2, 8, true);
                                } else if (this.phaseTimer2 == 96) {
                                    addEffect(3, this.bossX[i]
                                            + 60, this.bossY[i], 2, 8, false);
                                }
                            } else {
                                if (this.phaseTimer2 == 84) {
                                    addEffect(3, this.bossX[i]
                                            - 25, this.bossY[i], 2, 8, true);
                                } else if (this.phaseTimer2 == 88) {
                                    addEffect(3, this.bossX[i]
                                            - 25, this.bossY[i], 2, 8, false);
                                } else if (this.phaseTimer2 == 92) {
                                    addEffect(3, this.bossX[i]
                                            - 25, this.bossY[i], 2, 8, true);
                                } else if (this.phaseTimer2 == 96) {
                                    addEffect(3, this.bossX[i]
                                            - 25, this.bossY[i], 2, 8, false);
                                }
                            }
                        }
                    } else if (this.phaseTimer2 > 130 && this.phaseTimer2 < 160) {
                        // The dive window from 131 to 159 fires at 134 and every 4 steps up to
                        // 158.
                        this.bossMoving[i] = false;
                        this.bossFiring[i] = false;
                        this.bossDiving[i] = true;
                        if (this.bossFacingLeft[i] != false) {
                            if (this.phaseTimer2 == 134) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 138) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 142) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 146) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 150) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 154) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 158) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            }
                        } else {
                            if (this.phaseTimer2 == 134) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 138) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 142) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 146) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 150) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 154) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 158) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            }
                        }
                    } else if (this.phaseTimer2 > 170 && this.phaseTimer2 < 200) {
                        // The dive window from 171 to 199 fires at 174 and every 4 steps up to
                        // 198. It ends when the counter wraps to 0.
                        this.bossMoving[i] = false;
                        this.bossFiring[i] = false;
                        this.bossDiving[i] = true;
                        if (this.bossFacingLeft[i] != false) {
                            if (this.phaseTimer2 == 174) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 178) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 182) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 186) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 190) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 194) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 198) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            }
                        } else {
                            if (this.phaseTimer2 == 174) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 178) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 182) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 186) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 190) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 194) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 198) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            }
                        }
                    } else {
                        // This is the default phase for the gaps between windows: 0 to 30, 60 to
                        // 80, 100 to 130 and 160 to 170. It also covers 81 to 99 when the window
                        // below leaves the flags alone. Only bossMoving is set here, so a bossDiving
                        // or bossFiring left over from the previous window stays true. The movement
                        // chain tests bossMoving first, so moving wins until the next window
                        // clears bossMoving.
                        this.bossMoving[i] = true;
                    }
                    // The boss may travel 40 px past either screen edge before it is turned back.
                    // With screenWidth 240, it turns right below minus 40 and turns left beyond
                    // 280. The vertical check is reached only inside those margins. With
                    // screenHeight 320, a bossY above 260 is pushed up by bossVy.
                    if (this.bossX[i] < -40) {
                        this.bossReverse[i] = true;
                    } else {
                        if (this.bossX[i] > this.screenWidth + 40) {
                            this.bossReverse[i] = false;
                        } else {
                            if (this.bossY[i] + 40 > this.screenHeight - 20) {
                                this.bossY[i] -= this.bossVy[i];
                            }
                        }
                    }
                    // The boss contact box covers bossX plus 5 to plus 60 and bossY plus
                    // 5 to plus 45. The knockback is the same as in case 1.
                    if (this.playerX + this.playerWidth > this.bossX[i] + 5
                            && this.playerX < this.bossX[i] + 60
                            && this.playerY + this.playerHeight > this.bossY[i] + 5
                            && this.playerY < this.bossY[i] + 45) {
                        if (this.contactState == 0) {
                            if (this.playerX < this.bossX[i]) {
                                if (this.rightPressed != false) {
                                    this.playerX += 8;
                                } else {
                                    this.playerX -= 10;
                                    if (this.isColumnBlocked(this.playerX, this.playerY,
                                            this.playerHeight) != false) {
                                        this.playerX += 10;
                                    }
                                }
                            } else {
                                if (this.leftPressed != false) {
                                    this.playerX -= 8;
                                } else {
                                    this.playerX += 10;
                                    if (this.isRowBlocked(this.playerX, this.playerY,
                                            this.playerWidth, this.playerHeight) != false) {
                                        this.playerX -= 10;
                                    }
                                }
                            }
                            this.standing = false;
                            this.crouching = false;
                            this.falling = false;
                            hurt = true;
                            this.hitFlag = true;
                        }
                    }
                    // The boss sword box covers bossX to plus 65 and bossY to plus 40.
                    // Each counted hit also shoves the boss away from the player by bossVx
                    // plus 4. With bossVx 2 that is 6 px, and the shove is undone if the new
                    // spot is blocked.
                    if (this.playerX + (this.playerWidth + 26) > this.bossX[i]
                            && this.playerX - 18 < this.bossX[i] + 65
                            && this.playerY + (this.playerHeight - 20) > this.bossY[i]
                            && this.playerY + 12 < this.bossY[i] + 40) {
                        if (this.attacking != false) {
                            if ((this.playerX < this.bossX[i]&& !this.facingLeft) || (this.playerX > this.bossX[i] && this.facingLeft)) {
                                if (this.bossHp[i] > 0) {
                                    this.bossHp[i]--;
                                }
                                if (this.playerX < this.bossX[i]) {
                                    this.bossX[i] += this.bossVx[i] + 4;
                                    if (this.isRowBlocked(this.bossX[i] + 5,
                                            this.bossY[i], 65, 50) != false) {
                                        this.bossX[i] -= this.bossVx[i] + 4;
                                    }
                                } else {
                                    this.bossX[i] -= this.bossVx[i] + 4;
                                    if (this.isColumnBlocked(this.bossX[i] - 5,
                                            this.bossY[i], 50) != false) {
                                        this.bossX[i] += this.bossVx[i] + 4;
                                    }
                                }
                            }
                        }
                    }
                    // All three movement flags are cleared, so that the exiting branch is reached
                    // on the next call.
                    if (this.bossHp[i] <= 0) {
                        this.bossMoving[i] = false;
                        this.bossFiring[i] = false;
                        this.bossDiving[i] = false;
                        this.bossExiting[i] = true;
                    }
                    // This is the reward for a cleared boss slot. It pays 4000 points, once, for
                    // the same reason as in case 1.
                    if (this.bossActive[i] == false) {
                        this.hurt = false;
                        this.score += 4000;
                        addExplosion(1, this.bossX[i], this.bossY[i]);
                        this.bossDefeated = true;
                    }
                    break;
                // This case repeats case 2 step for step, including the 4000 reward. A change to
                // either case needs a matching change in the other.
                case 3:
                    System.out.println("aaaaaaaaaaaaaa" + this.bossHp[i]);    
                    this.bossY[i] += this.bossVy[i];
                    if (this.tileMap.checkCollision(this.bossX[i] + 5, this.bossY[i] + 29, 'D',
                            this.tileMap.attributes) == 1
                            || this.tileMap.checkCollision(this.bossX[i] + 18, this.bossY[i] + 29, 'D',
                                    this.tileMap.attributes) == 1
                            || this.tileMap.checkCollision(this.bossX[i] + 36, this.bossY[i] + 29, 'D',
                                    this.tileMap.attributes) == 1
                            || this.tileMap.checkCollision(this.bossX[i] + 48, this.bossY[i] + 29, 'D',
                                    this.tileMap.attributes) == 1) {
                        this.bossY[i] -= this.bossVy[i];
                    }
                    // This is the same hover or climb rule as case 2. It nets zero change in free
                    // air and a rise of bossVy after a floor hit.
                    if (this.bossMoving[i] != false) {
                        if (this.bossY[i] > 0) {
                            this.bossY[i] -= this.bossVy[i];
                        }
                        if (this.bossFacingLeft[i] != false) {
                            this.bossX[i] -= this.bossVx[i];
                            if (this.isColumnBlocked(this.bossX[i], this.bossY[i], 50) != false) {
                                this.bossReverse[i] = true;
                            }
                            if (this.isRectBlocked(this.bossX[i], this.bossY[i], 0, 0) != false) {
                                this.bossY[i] += this.bossVy[i];
                            }
                        } else {
                            this.bossX[i] += this.bossVx[i];
                            if (this.isRowBlocked(this.bossX[i], this.bossY[i], 65, 50)!= false) {
                                this.bossReverse[i] = false;
                            }
                            if (this.isRectBlocked(this.bossX[i], this.bossY[i], 0, 0) != false) {
                                this.bossY[i] += this.bossVy[i];
                            }
                        }
                        if (this.bossReverse[i] != false) {
                            this.bossFacingLeft[i] = false;
                        } else {
                            this.bossFacingLeft[i] = true;
                        }
                    } else if (this.bossFiring[i] != false) {
                        
                    } else if (this.bossDiving[i] != false) {
                        if (this.bossY[i] < this.screenHeight) {
                            this.bossY[i] += this.bossVy[i];
                        }
                        if (this.bossFacingLeft[i] != false) {
                            this.bossX[i] -= this.bossVx[i];
                            if (this.isColumnBlocked(this.bossX[i], this.bossY[i], 50) != false) {
                                this.bossReverse[i] = true;
                            }
                            if (this.isRectBlocked(this.bossX[i], this.bossY[i], 65, 50) != false) {
                                this.bossY[i] -= this.bossVy[i];
                            }
                        } else {
                            this.bossX[i] += this.bossVx[i];
                            if (this.isRowBlocked(this.bossX[i], this.bossY[i], 65, 50)!= false) {
                                this.bossReverse[i] = false;
                            }
                            if (this.isRectBlocked(this.bossX[i], this.bossY[i], 65, 50)!= false) {
                                this.bossY[i] -= this.bossVy[i];
                            }
                        }
                        if (this.bossReverse[i] != false) {
                            this.bossFacingLeft[i] = false;
                        } else {
                            this.bossFacingLeft[i] = true;
                        }
                    } else if(this.bossExiting[i] != false) {
                        this.bossActive[i] = false;
                        this.bossExiting[i] = false;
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
                        this.bossMoving[i] = false;
                        this.bossFiring[i] = false;
                        this.bossDiving[i] = true;
                        if (this.bossFacingLeft[i] != false) {
                            if (this.phaseTimer2 == 34) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 38) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 42) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 46) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 50) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 54) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 58) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            }
                        } else {
                            if (this.phaseTimer2 == 34) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 38) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 42) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 46) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 50) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 54) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 58) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            }
                        }
                    } else if (this.phaseTimer2 > 80 && this.phaseTimer2 < 100) {
                        if (this.bossX[i] > 0) {
                            this.bossMoving[i] = false;
                            this.bossFiring[i] = true;
                            this.bossDiving[i] = false;
                            if (this.bossFacingLeft[i] != false) {
                                if (this.phaseTimer2 == 84) {
                                    addEffect(3, this.bossX[i]
                                            + 60, this.bossY[i], 2, 8, true);
                                } else if (this.phaseTimer2 == 88) {
                                    addEffect(3, this.bossX[i]
                                            + 60, this.bossY[i], 2, 8, false);
                                } else if (this.phaseTimer2 == 92) {
                                    addEffect(3, this.bossX[i]
                                            + 60, this.bossY[i], 2, 8, true);
                                } else if (this.phaseTimer2 == 96) {
                                    addEffect(3, this.bossX[i]
                                            + 60, this.bossY[i], 2, 8, false);
                                }
                            } else {
                                if (this.phaseTimer2 == 84) {
                                    addEffect(3, this.bossX[i]
                                            - 25, this.bossY[i], 2, 8, true);
                                } else if (this.phaseTimer2 == 88) {
                                    addEffect(3, this.bossX[i]
                                            - 25, this.bossY[i], 2, 8, false);
                                } else if (this.phaseTimer2 == 92) {
                                    addEffect(3, this.bossX[i]
                                            - 25, this.bossY[i], 2, 8, true);
                                } else if (this.phaseTimer2 == 96) {
                                    addEffect(3, this.bossX[i]
                                            - 25, this.bossY[i], 2, 8, false);
                                }
                            }
                        }
                    } else if (this.phaseTimer2 > 130 && this.phaseTimer2 < 160) {
                        this.bossMoving[i] = false;
                        this.bossFiring[i] = false;
                        this.bossDiving[i] = true;
                        if (this.bossFacingLeft[i] != false) {
                            if (this.phaseTimer2 == 134) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 138) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 142) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 146) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 150) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 154) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 158) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            }
                        } else {
                            if (this.phaseTimer2 == 134) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 138) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 142) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 146) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 150) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 154) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 158) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            }
                        }
                    } else if (this.phaseTimer2 > 170 && this.phaseTimer2 < 200) {
                        this.bossMoving[i] = false;
                        this.bossFiring[i] = false;
                        this.bossDiving[i] = true;
                        if (this.bossFacingLeft[i] != false) {
                            if (this.phaseTimer2 == 174) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 178) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 182) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 186) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 190) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 194) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            } else if (this.phaseTimer2 == 198) {
                                addEffect(2, this.bossX[i],
                                        this.bossY[i] + 18, 7, 0, true);
                            }
                        } else {
                            if (this.phaseTimer2 == 174) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 178) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 182) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 186) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 190) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 194) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            } else if (this.phaseTimer2 == 198) {
                                addEffect(2, this.bossX[i]
                                        + 60, this.bossY[i] + 18, 7, 0, false);
                            }
                        }
                    } else {
                        this.bossMoving[i] = true;
                    }
                    // These are the same 40 px side margins and bottom push as case 2.
                    if (this.bossX[i] < -40) {
                        this.bossReverse[i] = true;
                    } else {
                        if (this.bossX[i] > this.screenWidth + 40) {
                            this.bossReverse[i] = false;
                        } else {
                            if (this.bossY[i] + 40 > this.screenHeight - 20) {
                                this.bossY[i] -= this.bossVy[i];
                            }
                        }
                    }
                    if (this.playerX + this.playerWidth > this.bossX[i] + 5
                            && this.playerX < this.bossX[i] + 60
                            && this.playerY + this.playerHeight > this.bossY[i] + 5
                            && this.playerY < this.bossY[i] + 45) {
                        if (this.contactState == 0) {
                            if (this.playerX < this.bossX[i]) {
                                if (this.rightPressed != false) {
                                    this.playerX += 8;
                                } else {
                                    this.playerX -= 10;
                                    if (this.isColumnBlocked(this.playerX, this.playerY,
                                            this.playerHeight) != false) {
                                        this.playerX += 10;
                                    }
                                }
                            } else {
                                if (this.leftPressed != false) {
                                    this.playerX -= 8;
                                } else {
                                    this.playerX += 10;
                                    if (this.isRowBlocked(this.playerX, this.playerY,
                                            this.playerWidth, this.playerHeight) != false) {
                                        this.playerX -= 10;
                                    }
                                }
                            }
                            this.standing = false;
                            this.crouching = false;
                            this.falling = false;
                            hurt = true;
                            this.hitFlag = true;
                        }
                    }
                    // The sword box and the bossVx plus 4 shove match case 2.
                    if (this.playerX + (this.playerWidth + 26) > this.bossX[i]
                            && this.playerX - 18 < this.bossX[i] + 65
                            && this.playerY + (this.playerHeight - 20) > this.bossY[i]
                            && this.playerY + 12 < this.bossY[i] + 40) {
                        if (this.attacking != false) {
                            if ((this.playerX < this.bossX[i]&& !this.facingLeft) || (this.playerX > this.bossX[i] && this.facingLeft)) {
                                if (this.bossHp[i] > 0) {
                                    this.bossHp[i]--;
                                }
                                if (this.playerX < this.bossX[i]) {
                                    this.bossX[i] += this.bossVx[i] + 4;
                                    if (this.isRowBlocked(this.bossX[i] + 5,
                                            this.bossY[i], 65, 50) != false) {
                                        this.bossX[i] -= this.bossVx[i] + 4;
                                    }
                                } else {
                                    this.bossX[i] -= this.bossVx[i] + 4;
                                    if (this.isColumnBlocked(this.bossX[i] - 5,this.bossY[i], 50) != false) {
                                        this.bossX[i] += this.bossVx[i] + 4;
                                    }
                                }
                            }
                        }
                    }
                    // As in case 2, the slot is cleared on the next call through the exiting
                    // branch.
                    if (this.bossHp[i] <= 0) {
                        this.bossMoving[i] = false;
                        this.bossFiring[i] = false;
                        this.bossDiving[i] = false;
                        this.bossExiting[i] = true;
                    }
                    if (this.bossActive[i] == false) {
                        this.hurt = false;
                        this.score += 4000;
                        addExplosion(1, this.bossX[i], this.bossY[i]);
                        this.bossDefeated = true;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Takes the first free slot of the 30. When all are busy the effect is dropped without notice.
     * effectAlive, effectVisible, effectFrame and effectMirrorFrame are not set here, so a reused slot keeps
     * the values its previous effect left.
     */
    private void addEffect(int type, int x, int y, int speed, int fall, boolean flag) {
        for (int i = 0; i < 30; i++) {
            if (!effectActive[i]) {
                effectActive[i] = true;
                effectType[i] = type;
                effectX[i] = x;
                effectY[i] = y;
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
            if (effectActive[i]) {

                switch (effectType[i]) {
                    case 1:

                        // A true flag means the effect moves left (see updateEffects). Its two
                        // pieces are drawn from boss0BulletImages, with the second 22 px to the
                        // right. When the flag is false, boss0BulletRightImages are drawn with the second
                        // piece 22 px to the left.
                        if (effectFlag[i]) {
                            g.setClip(effectX[i], effectY[i], boss0BulletImages[0].getWidth(), boss0BulletImages[0].getHeight());
                            g.drawImage(boss0BulletImages[0], effectX[i], effectY[i], Graphics.TOP | Graphics.LEFT);

                            g.setClip(effectX[i] + 22, effectY[i], boss0BulletImages[1].getWidth(), boss0BulletImages[1].getHeight());
                            g.drawImage(boss0BulletImages[1], effectX[i] + 22, effectY[i], Graphics.TOP | Graphics.LEFT);

                        } else {

                            g.setClip(effectX[i], effectY[i], boss0BulletImages[0].getWidth(), boss0BulletImages[0].getHeight());
                            g.drawImage(boss0BulletRightImages[0], effectX[i], effectY[i], Graphics.TOP | Graphics.LEFT);

                            g.setClip(effectX[i] - 22, effectY[i], boss0BulletImages[1].getWidth(), boss0BulletImages[1].getHeight());
                            g.drawImage(boss0BulletRightImages[1], effectX[i] - 22, effectY[i], Graphics.TOP | Graphics.LEFT);

                        }
                        break;

                    case 2:
                        // The clip is one quarter of the strip width, so only one frame shows. The
                        // strip is shifted left by frame times the quarter width; for a 64 px
                        // strip, frame 2 is drawn at x - 32.
                        g.setClip(effectX[i], effectY[i], boss1Bullet2Image.getWidth() / 4, boss1Bullet2Image.getHeight());
                        // spikeFrame is incremented before the test, so it runs 1, 2, 3, 4 and
                        // shows frames 0, 1, 2, 3 before resetting. It is one counter for all
                        // type-2 slots and steps once per slot drawn, so with several active the
                        // animation runs faster.
                        spikeFrame++;
                        if (spikeFrame < 2) {
                            g.drawImage(boss1Bullet2Image, effectX[i] - (boss1Bullet2Image.getWidth() / 4) * 0, effectY[i], Graphics.TOP | Graphics.LEFT);
                        } else if (spikeFrame < 3) {
                            g.drawImage(boss1Bullet2Image, effectX[i] - (boss1Bullet2Image.getWidth() / 4) * 1, effectY[i], Graphics.TOP | Graphics.LEFT);

                        } else if (spikeFrame < 4) {
                            g.drawImage(boss1Bullet2Image, effectX[i] - (boss1Bullet2Image.getWidth() / 4) * 2, effectY[i], Graphics.TOP | Graphics.LEFT);


                        } else {
                            g.drawImage(boss1Bullet2Image, effectX[i] - (boss1Bullet2Image.getWidth() / 4) * 3, effectY[i], Graphics.TOP | Graphics.LEFT);
                            spikeFrame = 0;
                        }

                        break;

                    case 3:
                        if (effectAlive[i]) {
                            g.setClip(effectX[i], effectY[i], boss1BulletImages[0].getWidth(), boss1BulletImages[0].getHeight());
                            g.drawImage(boss1BulletImages[0], effectX[i], effectY[i], Graphics.TOP | Graphics.LEFT);

                        } else if (effectVisible[i]) {
                            g.setClip(effectX[i], effectY[i], boss1BulletImages[1].getWidth() / 3, boss1BulletImages[1].getHeight());
                            if (effectFlag[i]) {
                                // effectFrame is a per-slot frame counter. Count
                                // 1 shows frame 0, counts 2 and 3 show frame 1, and count 4 shows
                                // frame 2 and resets. That gives 1, 2 and 1 draws per frame.
                                effectFrame[i]++;

                                if (effectFrame[i] < 2) {
                                    g.drawImage(boss1BulletImages[1], effectX[i] - (boss1BulletImages[1].getWidth() / 3) * 0, effectY[i], Graphics.TOP | Graphics.LEFT);

                                } else if (effectFrame[i] < 4) {
                                    g.drawImage(boss1BulletImages[1], effectX[i] - (boss1BulletImages[1].getWidth() / 3) * 1, effectY[i], Graphics.TOP | Graphics.LEFT);
                                } else {
                                    g.drawImage(boss1BulletImages[1], effectX[i] - (boss1BulletImages[1].getWidth() / 3) * 2, effectY[i], Graphics.TOP | Graphics.LEFT);
                                    effectFrame[i] = 0;
                                }

                            } else {

                                // effectMirrorFrame is likewise a frame counter. The mirrored strip plays
                                // in reverse order, frames 2, 1, 0, with the same 1, 2, 1 timing.
                                effectMirrorFrame[i]++;
                                if (effectMirrorFrame[i] < 2) {
                                    g.drawImage(boss1BulletRightImages[1], effectX[i] - (boss1BulletRightImages[1].getWidth() / 3) * 2, effectY[i], Graphics.TOP | Graphics.LEFT);

                                } else if (effectMirrorFrame[i] < 4) {
                                    g.drawImage(boss1BulletRightImages[1], effectX[i] - (boss1BulletRightImages[1].getWidth() / 3) * 1, effectY[i], Graphics.TOP | Graphics.LEFT);
                                } else {
                                    g.drawImage(boss1BulletRightImages[1], effectX[i] - (boss1BulletRightImages[1].getWidth() / 3) * 0, effectY[i], Graphics.TOP | Graphics.LEFT);
                                    effectMirrorFrame[i] = 0;
                                }

                            }

                        }
                        break;
                }

            }

        }

    }

    private void updateEffects() {
        for (int i = 0; i < 30; i++) {
            if (effectActive[i]) {
                switch (effectType[i]) {
                    case 1:
                        if (effectFlag[i]) {
                            effectX[i] -= effectSpeed[i];
                        } else {
                            effectX[i] += effectSpeed[i];
                        }

                        // Culled with a 35 px margin, so the two-piece sprite leaves the screen
                        // completely before its slot is freed.
                        if (effectX[i] + 35 < 0 || effectX[i] - 35 > screenWidth) {
                            effectActive[i] = false;

                        }
                        // The hit box is narrow: x + 4 to x + 10 and 7 px high. The player's top 8
                        // px are excluded from the test.
                        if (playerX + playerWidth > effectX[i] + 4 && playerX < effectX[i] + 10
                                && playerY + playerHeight > effectY[i] && playerY + 8 < effectY[i] + 7) {
                            effectActive[i] = false;

                            if (playerX <= effectX[i]) {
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
                                standing = false;
                                falling = false;
                                hurt = true;
                                hitFlag = true;

                            }

                        } else {

                            hurt = false;

                        }
                        
                        if(effectActive[i] == false){
                        
                        hurt = false;
                        }
                        break;

                    case 2:

                        if (effectFlag[i]) {
                            effectX[i] -= effectSpeed[i];
                        } else {
                            effectX[i] += effectSpeed[i];
                        }

                        if (effectX[i] + 8 < 0 || effectX[i] > screenWidth) {
                            effectActive[i] = false;
                        }
                        if (playerX + playerWidth > effectX[i] && playerX < effectX[i] + 8
                                && playerY + playerHeight > effectY[i] && playerY + 8 < effectY[i] + 8
                                && effectX[i] < screenWidth) {
                            effectActive[i] = false;

                            if (playerX <= effectX[i]) {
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
                                standing = false;
                                falling = false;
                                hurt = true;
                                hitFlag = true;
                            }

                        } else {
                            hurt = false;
                        }
                        
                        if(effectActive[i] == false){
                        
                        hurt = false;
                        }
                        break;


                    case 3:

                        if (effectX[i] + 32 < 0 || effectX[i] > screenWidth || effectY[i] > screenHeight - 20) {
                            effectActive[i] = false;
                        }

                        // fallLimits is indexed by stage - 1, so stage must be 1..3 here. The
                        // effect falls only while its y is below the stage limit minus 16.
                        if (effectY[i] > fallLimits[stage - 1] - 16) {
                            effectY[i] += effectFall[i];
                        }

                        // Probes four points along the bottom edge (y + 14) for 'D' tiles. A hit
                        // undoes this frame's fall, so the effect rests on the ground instead of
                        // sinking into it.
                        if (tileMap.checkCollision(effectX[i] + 2, effectY[i] + 14, 'D', tileMap.attributes) == 1
                                || tileMap.checkCollision(effectX[i] + 10, effectY[i] + 14, 'D', tileMap.attributes) == 1
                                || tileMap.checkCollision(effectX[i] + 20, effectY[i] + 14, 'D', tileMap.attributes) == 1
                                || tileMap.checkCollision(effectX[i] + 28, effectY[i] + 14, 'D', tileMap.attributes) == 1) {
                            effectY[i] -= effectFall[i];
                        }

                        // When an effect leaves the alive state, the first frame only marks it
                        // visible. Horizontal movement starts on the following frame.
                        if (!effectAlive[i]) {
                            if (effectVisible[i]) {
                                if (effectFlag[i]) 
                                {
                                    effectX[i] -= effectSpeed[i];
                                } 
                                else 
                                {
                                    effectX[i] += effectSpeed[i];
                                }
                            } else {

                                effectVisible[i] = true;

                            }
                        }

                        // Touching a blocked tile anywhere in its 32x16 box forces the effect out
                        // of the alive state.
                        if (isRectBlocked(effectX[i], effectY[i], 32, 16)) {

                            effectAlive[i] = false;
                            effectVisible[i] = true;
                        }

                        if (playerX + playerWidth > effectX[i] && playerX < effectX[i] + 16
                                && playerY + playerHeight > effectY[i] && playerY + 8 < effectY[i] + 16) {
                            effectActive[i] = false;

                            if (playerX <= effectX[i]) {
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
                                standing = false;
                                falling = false;
                                hurt = true;
                                hitFlag = true;

                            }

                        } else {

                            hurt = false;

                        }
                        
                        if(effectActive[i] == false){
                        
                        hurt = false;
                        }


                        // an attack facing the effect destroys it and pushes it away
                        if (playerX + (playerWidth + 20) > effectX[i] && playerX - 15 < effectX[i] + 32
                                && playerY + (playerHeight - 20) > effectY[i] && playerY + 12 < effectY[i] + 16) {
                            if (attacking) {
                                // The effect is destroyed only if the player faces it: player left
                                // of it while facing right, or right of it while facing left.
                                if ((playerX < effectX[i] && !facingLeft) || (playerX > effectX[i] && facingLeft)) {
                                    effectActive[i] = false;
                                    score += 100;
                                    addExplosion(1, effectX[i], effectY[i]);
                                    if (playerX < effectX[i]) {
                                      
                                        // The push is effectSpeed + 4 px. It is reverted if the
                                        // box, probed 5 px further on, would be blocked.
                                        effectX[i] += effectSpeed[i] + 4;
                                        if (isRowBlocked(effectX[i] + 5, effectY[i], 32, 16)) {
                                            effectX[i] -= effectSpeed[i] + 4;
                                        }
                                    } else {
                                      
                                        effectX[i] -= effectSpeed[i] + 4;
                                        if (isColumnBlocked(effectX[i] - 5, effectY[i], 16)) {
                                            effectX[i] += effectSpeed[i] + 4;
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
            if (bossActive[i]) {
                switch (bossLevel) {
                    case 1:
                        g.setClip(0, screenHeight - 25, screenWidth, screenHeight);
                        g.setColor(255, 255, 0);
                        // The frame covers x 35..136. The fill starts at x 36 and is 8 px high
                        // inside the 9 px frame, so bossHp from 0 to 100 stays inside it.
                        // bossLevel 1 puts the bar 10 px above the bottom; 2 and 3 put it 16 px
                        // above. Any other value draws nothing.
                        g.drawRect(35, screenHeight - 10, 101, 9);
                        g.setColor(255, 0, 0);
                        g.fillRect(36, screenHeight - 9, bossHp[i], 8);
                        break;
                    case 2:
                        g.setClip(0, screenHeight - 25, screenWidth, screenHeight);
                        g.setColor(255, 255, 0);
                        g.drawRect(35, screenHeight - 16, 101, 9);
                        g.setColor(255, 0, 0);
                        g.fillRect(36, screenHeight - 15, bossHp[i], 8);
                        break;
                    case 3:
                        g.setClip(0, screenHeight - 25, screenWidth, screenHeight);
                        g.setColor(255, 255, 0);
                        g.drawRect(35, screenHeight - 16, 101, 9);
                        g.setColor(255, 0, 0);
                        g.fillRect(36, screenHeight - 15, bossHp[i], 8);
                        break;
                }

            }

        }


    }

    private void updateLevelState() {
        switch (phase) {
            case 1:
                if (stage == 2) {
                    if (tileMap.offsetY <= fallLimits[stage - 1] && playerX >= 120 && tileMap.offsetX <= scrollLimits[stage - 1]) {
                        // While the player stays in the exit zone, exitTimer counts 20 frames.
                        // Each frame sets every enemy's hits to 0 and clears hit state. exitTimer is
                        // not reset on leaving the zone, so partial progress carries over.
                        if (exitTimer < 20) {
                            exitTimer++;
                            stageEnding = true;
                            for (int i = 0; i < 30; i++) {
                                if (enemyActive[i]) {
                                    enemyHp[i] = 0;                          
                                }                        
                            }
                            hitFlag = false;
                            contactState = 0;
                        }
                        if (exitTimer == 20) {
                            exitTimer = 0;
                            bossMap = true;
                        }
                    }
                }
                if (stage == 1) {
                    // Stage 1 uses the literals -1400 and -20 rather than scrollLimits and
                    // fallLimits. It requires offsetY at or above -20, while stage 2 requires it
                    // at or below its limit.
                    if (tileMap.offsetX <= -1400 && playerX >= 120 && tileMap.offsetY >= -20) {
                        if (exitTimer < 20) {
                            exitTimer++;
                            stageEnding = true;
                            for (int i = 0; i < 30; i++) {
                                if (enemyActive[i]) {
                                    enemyHp[i] = 0;                          
                                }                        
                            }
                            hitFlag = false;
                            contactState = 0;
                        }
                        if (exitTimer == 20) {
                            exitTimer = 0;
                            bossMap = true;
                        }
                    }
                }
                if (stage == 3) {
                    if (tileMap.offsetX <= scrollLimits[stage - 1] && playerX >= 120) {
                        if (exitTimer < 20) {
                            exitTimer++;
                            stageEnding = true;
                            for (int i = 0; i < 30; i++) {
                                if (enemyActive[i]) {
                                    enemyHp[i] = 0;                          
                                }                        
                            }
                            hitFlag = false;
                            contactState = 0;
                        }
                        if (exitTimer == 20) {
                            exitTimer = 0;
                            bossMap = true;
                        }
                    }
                }

                // stage end reached: clear all objects, reload and start the end sequence
                if (bossMap) {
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
                        if (projectileActive[i]) {
                            projectileActive[i] = false;
                        }
                    }
                    loadMap();

                    switch (stage) {
                        
                        case 1:
                            addBoss(1, 160, 120, 4, 8, 100, true);
                            break;

                        case 2:
                            addBoss(2, 160, 60, 4, 8, 100, true);
                            break;

                        case 3:
                            addBoss(3, 160, 80, 4, 8, 100, true);
                            break;
                    }
                    state = 10;
                }
                break;

            case 2:
                // Waits for bossDefeated, then 50 frames, then advances. After stage 1: stage 2,
                // bossLevel 2, state 4. After stage 2: stage 3, bossLevel 3, state 4. After stage 3:
                // stage 4, and state 2 replaces state 4, with bossLevel held at 3.
                if (bossDefeated) {
                    if (phaseTimer < 50) {
                        phaseTimer++;
                    }

                    if (phaseTimer == 50) {

                        if (stage < 4) {
                            stage++;
                            state = 4;

                        }
                        if (bossLevel < 3) {
                            bossLevel++;
                        }
                        if (stage == 4) {
                            state = 2;
                        }
                        phaseTimer = 0;
                        bossDefeated = false;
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
            playerY -= (playerY - tileMap.offsetY) % 16 - 8;
        }
    }

    
    
    
    /**
     * Per-frame dispatch on state. States 2, 3, 4 and 14 wait 15 frames, or less if leftSoftKeyPressed is
     * set. State 10 waits on setProgress. State 11 animates the menu slides, 13 the help pages and 15
     * the intro.
     */
    private void runStateMachine() {
        switch (state) {  
            case 1:            
            if (this.leftSoftKeyPressed) {
                this.leftSoftKeyPressed = false;
                resumable = true;
                state = 11;
                break;
            }
            
            
            if (backKeyPressed) {
                backKeyPressed = false;
                // Toggles the pause. While paused is true, none of the gameplay updates below
                // run.
                paused = !paused;
                break;
            }
            
            if (!paused) {               
                spawnFromTiles();
                updateGame();        
                updateShots();                        
                updateEnemies();
                scrollMap();                
                updateProjectiles();
                
                updateLevelState();
                updateBosses();
                updateEffects();
                // Once bloodWidth drops to 0 or below, the player is marked dead and every
                // movement and input flag is cleared, so no stale input carries on.
                if (bloodWidth <= 0) {
                    dead = true;
                    standing = false;
                    falling = false;
                    hurt = false;
                    jumping = false;
                    downPressed = false;		
                    leftPressed = false;
                    rightPressed = false;
                }
                                
            }			
            break;

            case 2:
                if(clearedTimer < 15){
                clearedTimer++;
                }
                if (leftSoftKeyPressed||clearedTimer ==15){
                leftSoftKeyPressed = false;
                state = 11;
                resumable = false;
                }
                
                break;
                
            case 3:
                if(gameOverTimer < 15){
                gameOverTimer++;
                }
                if (leftSoftKeyPressed||gameOverTimer ==15){
                leftSoftKeyPressed = false;
                resumable = false;
                state = 11;
                }
            break;
                                             
            case 4:
                // stageClearTimer is not reset in this method, so on a later visit the state leaves on
                // its first frame. The same holds for clearedTimer, gameOverTimer and stageStartTimer.
                if(stageClearTimer < 15){
                stageClearTimer++;
                }
                if (leftSoftKeyPressed||stageClearTimer ==15){
                leftSoftKeyPressed = false;
                // With stage 4, this state does not move on; leftSoftKeyPressed is simply cleared each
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
                // With resumable set, play resumes at once; otherwise it goes through the 15-frame
                // state 14.
                if(resumable){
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
                    // Either key swaps soundOnChosen and soundOffChosen. If neither is set nothing
                    // changes. Both keys in the same frame swap twice and cancel out.
                    if (leftPressed) {
                        if (soundOnChosen) {
                            soundOnChosen = false;
                            soundOffChosen = true;
                        } else if (soundOffChosen) {
                            soundOffChosen = false;
                            soundOnChosen = true;
                        }
                        leftPressed = false;
                    }

                    if (rightPressed) {
                        if (soundOnChosen) {
                            soundOnChosen = false;
                            soundOffChosen = true;
                        } else if (soundOffChosen) {
                            soundOffChosen = false;
                            soundOnChosen = true;
                        }
                        rightPressed = false;
                    }
                    break;

                case 3:
                    if (upPressed) {
                        // helpOffsetY moves in steps of 4 and stops once past -60 or at 12 or above.
                        // Starting from 15 the range is -61 to 15.
                        if (helpOffsetY >= -60) {
                            helpOffsetY -= 4;
                        }
                    }
                    if (downPressed) {
                        if (helpOffsetY < 12) {
                            helpOffsetY += 4;
                        }
                    }
                    break;
            }
            break;
        
        
            case 14:
                if(stageStartTimer < 15){
                stageStartTimer++;
                }
                if (leftSoftKeyPressed||stageStartTimer ==15){
                // Clears the stage-end flags and the counter so the next stage's end detection
                // starts from zero.
                leftSoftKeyPressed = false;
                state=1;
                bossMap=false;
                stageEnding=false;
                exitTimer=0;
                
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
    public void setProgress(int i) {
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
                    // setProgress is called with 0, 10, 20, 30, 40 and 50 between the load groups, in
                    // rising order in every branch and always ending at 50.
                    this.setProgress(0);
                    if(this.bgImage == null) {
                        this.bgImage = Image.createImage("/map/map" + this.stage + "back.png");
                    }

                    if(this.tileImage == null) {
                        this.tileImage = Image.createImage("/map/map" + this.stage + ".png");
                    }

                    this.setProgress(10);

                    // Twelve frames, matching the size of playerRightImages and playerLeftImages.
                    for(int i = 0; i < 12; ++i) {
                        if(this.playerRightImages[i] == null) {
                            this.playerRightImages[i] = Image.createImage("/player/player" + i + ".png");
                        }

                        if(this.playerLeftImages[i] == null) {
                            // Transform 2 is Sprite.TRANS_MIRROR, so each shadow is a horizontal
                            // mirror of the frame at the same index. The frame must be loaded
                            // first because its size is read here.
                            this.playerLeftImages[i] = Image.createImage(this.playerRightImages[i], 0, 0, this.playerRightImages[i].getWidth(), this.playerRightImages[i].getHeight(), Sprite.TRANS_MIRROR);
                        }
                    }

                    if(this.bulletRightImage == null) {
                        this.bulletRightImage = Image.createImage("/player/playerbullet.png");
                    }

                    if(this.bulletLeftImage == null) {
                        // Every left-facing image is built the same way from its right-facing
                        // source, so the source field must be filled before its mirror.
                        this.bulletLeftImage = Image.createImage(this.bulletRightImage, 0, 0, this.bulletRightImage.getWidth(), this.bulletRightImage.getHeight(), Sprite.TRANS_MIRROR);
                    }

                    this.setProgress(20);
                    if(this.enemy1LeftImage == null) {
                        this.enemy1LeftImage = Image.createImage("/npc/npc0.png");
                    }

                    if(this.enemy1RightImage == null) {
                        this.enemy1RightImage = Image.createImage(this.enemy1LeftImage, 0, 0, this.enemy1LeftImage.getWidth(), this.enemy1LeftImage.getHeight(), Sprite.TRANS_MIRROR);
                    }

                    if(this.enemy2LeftImage == null) {
                        this.enemy2LeftImage = Image.createImage("/npc/npc1.png");
                    }

                    if(this.enemy2RightImage == null) {
                        this.enemy2RightImage = Image.createImage(this.enemy2LeftImage, 0, 0, this.enemy2LeftImage.getWidth(), this.enemy2LeftImage.getHeight(), Sprite.TRANS_MIRROR);
                    }

                    if(this.enemy3LeftImage == null) {
                        this.enemy3LeftImage = Image.createImage("/npc/npc2.png");
                    }

                    if(this.enemy3RightImage == null) {
                        this.enemy3RightImage = Image.createImage(this.enemy3LeftImage, 0, 0, this.enemy3LeftImage.getWidth(), this.enemy3LeftImage.getHeight(), Sprite.TRANS_MIRROR);
                    }

                    if(this.enemy4LeftImage == null) {
                        this.enemy4LeftImage = Image.createImage("/npc/npc3.png");
                    }

                    if(this.enemy4RightImage == null) {
                        this.enemy4RightImage = Image.createImage(this.enemy4LeftImage, 0, 0, this.enemy4LeftImage.getWidth(), this.enemy4LeftImage.getHeight(), Sprite.TRANS_MIRROR);
                    }

                    this.setProgress(30);
                    if(this.bullet1Image == null) {
                        this.bullet1Image = Image.createImage("/npc/bullet1.png");
                    }

                    for(int i = 0; i < 2; ++i) {
                        if(this.bullet2Images[i] == null) {
                            this.bullet2Images[i] = Image.createImage("/npc/bullet2" + i + ".png");
                        }
                    }

                    this.setProgress(40);
                    if(this.explosionImage == null) {
                        this.explosionImage = Image.createImage("/item/poo.png");
                    }

                    this.setProgress(50);
                    break;
                case 2:
                    this.setProgress(0);
                    // Stages 2 and 3 drop both map images before loading. The file names carry the
                    // stage number, and a null check alone would keep the previous stage's maps.
                    // Stage 1 keeps whatever is already loaded.
                    this.tileImage = null;
                    this.bgImage = null;
                    if(this.bgImage == null) {
                        this.bgImage = Image.createImage("/map/map" + this.stage + "back.png");
                    }

                    if(this.tileImage == null) {
                        this.tileImage = Image.createImage("/map/map" + this.stage + ".png");
                    }

                    this.setProgress(10);

                    for(int i = 0; i < 12; ++i) {
                        if(this.playerRightImages[i] == null) {
                            this.playerRightImages[i] = Image.createImage("/player/player" + i + ".png");
                        }

                        if(this.playerLeftImages[i] == null) {
                            this.playerLeftImages[i] = Image.createImage(this.playerRightImages[i], 0, 0, this.playerRightImages[i].getWidth(), this.playerRightImages[i].getHeight(), Sprite.TRANS_MIRROR);
                        }
                    }

                    if(this.bulletRightImage == null) {
                        this.bulletRightImage = Image.createImage("/player/playerbullet.png");
                    }

                    if(this.bulletLeftImage == null) {
                        this.bulletLeftImage = Image.createImage(this.bulletRightImage, 0, 0, this.bulletRightImage.getWidth(), this.bulletRightImage.getHeight(), Sprite.TRANS_MIRROR);
                    }

                    this.setProgress(20);
                    if(this.enemy1LeftImage == null) {
                        this.enemy1LeftImage = Image.createImage("/npc/npc0.png");
                    }

                    if(this.enemy1RightImage == null) {
                        this.enemy1RightImage = Image.createImage(this.enemy1LeftImage, 0, 0, this.enemy1LeftImage.getWidth(), this.enemy1LeftImage.getHeight(), Sprite.TRANS_MIRROR);
                    }

                    if(this.enemy2LeftImage == null) {
                        this.enemy2LeftImage = Image.createImage("/npc/npc1.png");
                    }

                    if(this.enemy2RightImage == null) {
                        this.enemy2RightImage = Image.createImage(this.enemy2LeftImage, 0, 0, this.enemy2LeftImage.getWidth(), this.enemy2LeftImage.getHeight(), Sprite.TRANS_MIRROR);
                    }

                    if(this.enemy3LeftImage == null) {
                        this.enemy3LeftImage = Image.createImage("/npc/npc2.png");
                    }

                    if(this.enemy3RightImage == null) {
                        this.enemy3RightImage = Image.createImage(this.enemy3LeftImage, 0, 0, this.enemy3LeftImage.getWidth(), this.enemy3LeftImage.getHeight(), Sprite.TRANS_MIRROR);
                    }

                    if(this.enemy4LeftImage == null) {
                        this.enemy4LeftImage = Image.createImage("/npc/npc3.png");
                    }

                    if(this.enemy4RightImage == null) {
                        this.enemy4RightImage = Image.createImage(this.enemy4LeftImage, 0, 0, this.enemy4LeftImage.getWidth(), this.enemy4LeftImage.getHeight(), Sprite.TRANS_MIRROR);
                    }

                    this.setProgress(30);
                    if(this.bullet1Image == null) {
                        this.bullet1Image = Image.createImage("/npc/bullet1.png");
                    }

                    for(int i = 0; i < 2; ++i) {
                        if(this.bullet2Images[i] == null) {
                            this.bullet2Images[i] = Image.createImage("/npc/bullet2" + i + ".png");
                        }
                    }

                    this.setProgress(40);
                    if(this.explosionImage == null) {
                        this.explosionImage = Image.createImage("/item/poo.png");
                    }

                    this.setProgress(50);
                    break;
                case 3:
                    this.setProgress(0);
                    this.tileImage = null;
                    this.bgImage = null;
                    if(this.bgImage == null) {
                        this.bgImage = Image.createImage("/map/map" + this.stage + "back.png");
                    }

                    if(this.tileImage == null) {
                        this.tileImage = Image.createImage("/map/map" + this.stage + ".png");
                    }

                    this.setProgress(10);

                    for(int i = 0; i < 12; ++i) {
                        if(this.playerRightImages[i] == null) {
                            this.playerRightImages[i] = Image.createImage("/player/player" + i + ".png");
                        }

                        if(this.playerLeftImages[i] == null) {
                            this.playerLeftImages[i] = Image.createImage(this.playerRightImages[i], 0, 0, this.playerRightImages[i].getWidth(), this.playerRightImages[i].getHeight(), Sprite.TRANS_MIRROR);
                        }
                    }

                    if(this.bulletRightImage == null) {
                        this.bulletRightImage = Image.createImage("/player/playerbullet.png");
                    }

                    if(this.bulletLeftImage == null) {
                        this.bulletLeftImage = Image.createImage(this.bulletRightImage, 0, 0, this.bulletRightImage.getWidth(), this.bulletRightImage.getHeight(), Sprite.TRANS_MIRROR);
                    }

                    this.setProgress(20);
                    if(this.enemy1LeftImage == null) {
                        this.enemy1LeftImage = Image.createImage("/npc/npc0.png");
                    }

                    if(this.enemy1RightImage == null) {
                        this.enemy1RightImage = Image.createImage(this.enemy1LeftImage, 0, 0, this.enemy1LeftImage.getWidth(), this.enemy1LeftImage.getHeight(), Sprite.TRANS_MIRROR);
                    }

                    if(this.enemy2LeftImage == null) {
                        this.enemy2LeftImage = Image.createImage("/npc/npc1.png");
                    }

                    if(this.enemy2RightImage == null) {
                        this.enemy2RightImage = Image.createImage(this.enemy2LeftImage, 0, 0, this.enemy2LeftImage.getWidth(), this.enemy2LeftImage.getHeight(), Sprite.TRANS_MIRROR);
                    }

                    if(this.enemy3LeftImage == null) {
                        this.enemy3LeftImage = Image.createImage("/npc/npc2.png");
                    }

                    if(this.enemy3RightImage == null) {
                        this.enemy3RightImage = Image.createImage(this.enemy3LeftImage, 0, 0, this.enemy3LeftImage.getWidth(), this.enemy3LeftImage.getHeight(), Sprite.TRANS_MIRROR);
                    }

                    if(this.enemy4LeftImage == null) {
                        this.enemy4LeftImage = Image.createImage("/npc/npc3.png");
                    }

                    if(this.enemy4RightImage == null) {
                        this.enemy4RightImage = Image.createImage(this.enemy4LeftImage, 0, 0, this.enemy4LeftImage.getWidth(), this.enemy4LeftImage.getHeight(), Sprite.TRANS_MIRROR);
                    }

                    this.setProgress(30);
                    if(this.bullet1Image == null) {
                        this.bullet1Image = Image.createImage("/npc/bullet1.png");
                    }

                    for(int i = 0; i < 2; ++i) {
                        if(this.bullet2Images[i] == null) {
                            this.bullet2Images[i] = Image.createImage("/npc/bullet2" + i + ".png");
                        }
                    }

                    this.setProgress(40);
                    if(this.explosionImage == null) {
                        this.explosionImage = Image.createImage("/item/poo.png");
                    }

                    this.setProgress(50);
                }
            } else if(phase == 2) {
                switch(stage) {
                case 1:
                    this.setProgress(0);
                    if(this.bgImage == null) {
                        this.bgImage = Image.createImage("/map/map" + this.stage + "back.png");
                    }

                    if(this.tileImage == null) {
                        this.tileImage = Image.createImage("/map/map" + this.stage + ".png");
                    }

                    this.setProgress(10);

                    for(int i = 0; i < 12; ++i) {
                        if(this.playerRightImages[i] == null) {
                            this.playerRightImages[i] = Image.createImage("/player/player" + i + ".png");
                        }

                        if(this.playerLeftImages[i] == null) {
                            this.playerLeftImages[i] = Image.createImage(this.playerRightImages[i], 0, 0, this.playerRightImages[i].getWidth(), this.playerRightImages[i].getHeight(), Sprite.TRANS_MIRROR);
                        }
                    }

                    if(this.bulletRightImage == null) {
                        this.bulletRightImage = Image.createImage("/player/playerbullet.png");
                    }

                    if(this.bulletLeftImage == null) {
                        this.bulletLeftImage = Image.createImage(this.bulletRightImage, 0, 0, this.bulletRightImage.getWidth(), this.bulletRightImage.getHeight(), Sprite.TRANS_MIRROR);
                    }

                    this.setProgress(20);
                    // Boss 0 is loaded only for stage 1 of phase 2; stages 2 and 3 use the boss1
                    // files instead.
                    if(this.boss0Image == null) {
                        this.boss0Image = Image.createImage("/boss/boss0.png");
                    }

                    if(this.boss0RightImage == null) {
                        this.boss0RightImage = Image.createImage(this.boss0Image, 0, 0, this.boss0Image.getWidth(), this.boss0Image.getHeight(), Sprite.TRANS_MIRROR);
                    }

                    this.setProgress(30);

                    for(int i = 0; i < 2; ++i) {
                        if(this.boss0BulletImages[i] == null) {
                            this.boss0BulletImages[i] = Image.createImage("/boss/boss0bullet" + i + ".png");
                        }

                        if(this.boss0BulletRightImages[i] == null) {
                            this.boss0BulletRightImages[i] = Image.createImage(this.boss0BulletImages[i], 0, 0, this.boss0BulletImages[i].getWidth(), this.boss0BulletImages[i].getHeight(), Sprite.TRANS_MIRROR);
                        }
                    }

                    this.setProgress(40);
                    if(this.explosionImage == null) {
                        this.explosionImage = Image.createImage("/item/poo.png");
                    }

                    this.setProgress(50);
                    break;
                case 2:
                    this.setProgress(0);
                    this.tileImage = null;
                    this.bgImage = null;
                    if(this.bgImage == null) {
                        this.bgImage = Image.createImage("/map/map" + this.stage + "back.png");
                    }

                    if(this.tileImage == null) {
                        this.tileImage = Image.createImage("/map/map" + this.stage + ".png");
                    }

                    this.setProgress(10);

                    for(int i = 0; i < 12; ++i) {
                        if(this.playerRightImages[i] == null) {
                            this.playerRightImages[i] = Image.createImage("/player/player" + i + ".png");
                        }

                        if(this.playerLeftImages[i] == null) {
                            this.playerLeftImages[i] = Image.createImage(this.playerRightImages[i], 0, 0, this.playerRightImages[i].getWidth(), this.playerRightImages[i].getHeight(), Sprite.TRANS_MIRROR);
                        }
                    }

                    if(this.bulletRightImage == null) {
                        this.bulletRightImage = Image.createImage("/player/playerbullet.png");
                    }

                    if(this.bulletLeftImage == null) {
                        this.bulletLeftImage = Image.createImage(this.bulletRightImage, 0, 0, this.bulletRightImage.getWidth(), this.bulletRightImage.getHeight(), Sprite.TRANS_MIRROR);
                    }

                    this.setProgress(20);
                    if(this.boss1Image == null) {
                        this.boss1Image = Image.createImage("/boss/boss1.png");
                    }

                    if(this.boss1RightImage == null) {
                        this.boss1RightImage = Image.createImage(this.boss1Image, 0, 0, this.boss1Image.getWidth(), this.boss1Image.getHeight(), Sprite.TRANS_MIRROR);
                    }

                    this.setProgress(30);

                    for(int i = 0; i < 2; ++i) {
                        if(this.boss1BulletImages[i] == null) {
                            this.boss1BulletImages[i] = Image.createImage("/boss/boss1bullet" + i + ".png");
                        }

                        if(this.boss1BulletRightImages[i] == null) {
                            this.boss1BulletRightImages[i] = Image.createImage(this.boss1BulletImages[i], 0, 0, this.boss1BulletImages[i].getWidth(), this.boss1BulletImages[i].getHeight(), Sprite.TRANS_MIRROR);
                        }
                    }

                    if(this.boss1Bullet2Image == null) {
                        // The third boss-1 bullet file is kept in its own field with no mirrored
                        // copy, unlike indices 0 and 1.
                        this.boss1Bullet2Image = Image.createImage("/boss/boss1bullet2.png");
                    }

                    this.setProgress(40);
                    if(this.explosionImage == null) {
                        this.explosionImage = Image.createImage("/item/poo.png");
                    }

                    this.setProgress(50);
                    break;
                case 3:
                    this.setProgress(0);
                    this.tileImage = null;
                    this.bgImage = null;
                    if(this.bgImage == null) {
                        this.bgImage = Image.createImage("/map/map" + this.stage + "back.png");
                    }

                    if(this.tileImage == null) {
                        this.tileImage = Image.createImage("/map/map" + this.stage + ".png");
                    }

                    this.setProgress(10);

                    for(int i = 0; i < 12; ++i) {
                        if(this.playerRightImages[i] == null) {
                            this.playerRightImages[i] = Image.createImage("/player/player" + i + ".png");
                        }

                        if(this.playerLeftImages[i] == null) {
                            this.playerLeftImages[i] = Image.createImage(this.playerRightImages[i], 0, 0, this.playerRightImages[i].getWidth(), this.playerRightImages[i].getHeight(), Sprite.TRANS_MIRROR);
                        }
                    }

                    if(this.bulletRightImage == null) {
                        this.bulletRightImage = Image.createImage("/player/playerbullet.png");
                    }

                    if(this.bulletLeftImage == null) {
                        this.bulletLeftImage = Image.createImage(this.bulletRightImage, 0, 0, this.bulletRightImage.getWidth(), this.bulletRightImage.getHeight(), Sprite.TRANS_MIRROR);
                    }

                    this.setProgress(20);
                    if(this.boss1Image == null) {
                        this.boss1Image = Image.createImage("/boss/boss1.png");
                    }

                    if(this.boss1RightImage == null) {
                        this.boss1RightImage = Image.createImage(this.boss1Image, 0, 0, this.boss1Image.getWidth(), this.boss1Image.getHeight(), Sprite.TRANS_MIRROR);
                    }

                    this.setProgress(30);

                    for(int i = 0; i < 2; ++i) {
                        if(this.boss1BulletImages[i] == null) {
                            this.boss1BulletImages[i] = Image.createImage("/boss/boss1bullet" + i + ".png");
                        }

                        if(this.boss1BulletRightImages[i] == null) {
                            this.boss1BulletRightImages[i] = Image.createImage(this.boss1BulletImages[i], 0, 0, this.boss1BulletImages[i].getWidth(), this.boss1BulletImages[i].getHeight(), Sprite.TRANS_MIRROR);
                        }
                    }

                    if(this.boss1Bullet2Image == null) {
                        this.boss1Bullet2Image = Image.createImage("/boss/boss1bullet2.png");
                    }

                    this.setProgress(40);
                    if(this.explosionImage == null) {
                        this.explosionImage = Image.createImage("/item/poo.png");
                    }

                    this.setProgress(50);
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
        this.bossLevel = 1;
        this.bossMap = false;
        this.stageEnding = false;
        this.exitTimer = 0;
        this.stageStartTimer = 0;
        this.stageClearTimer = 0;
        this.gameOverTimer = 0;
        this.clearedTimer = 0;
        this.lifeCount = 2;
        this.bloodWidth = 43;
        this.powerWidth = 0;
        this.score = 0;
        this.playerX = 20;
        this.playerY = 142;
        this.dead = false;
        // loadStageImages fills stage-1 fields only when they are null, so clearing the tile set
        // and the background makes that call read stage 1's images again.
        this.tileImage = null;
        this.bgImage = null;
        this.loadMap();
    }

    private void handleSelect() {
        switch (this.state) {
            case 11:
                // Entry 0 starts play. With resumable set, only the state changes to 10 and the
                // game fields are kept. Otherwise resetGame reinitialises everything and also sets
                // state 10.
                switch (this.activeSlide){
                    case 0:
                        if (resumable == true) {
                            this.state = 10;
                        } else {
                            this.resetGame();
                        }
                        // Menu images are released on either path so these fields no longer hold
                        // them while the game runs.
                        if (this.menuImage != null) {
                            this.menuImage = null;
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
                        // soundOnChosen is checked first and wins if both flags are set. With neither
                        // set the page stays at 2.
                        if (this.soundOnChosen) {
                            musicEnabled = true;
                            this.helpPage = 1;
                        } else if (this.soundOffChosen) {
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
            case KEY_NUM5:
                tempAction = -5;
                break;
            case -4:
            case KEY_NUM6:
                tempAction = -4;
                break;
            case -3:
            case KEY_NUM4:
                tempAction = -3;
                break;
            case -2:
            case KEY_NUM8:
                tempAction = -2;
                break;
            case -1:
            case KEY_NUM2:
                tempAction = -1;
        }
        return tempAction;
    }

    /**
     * 根据键盘映射模式对键码进行映射处理。
     * <p>
     * 若 keyMapMode 为 1，
     * 则会将传入的 keyCode 取绝对值后依次与 keyCodes 数组中的值比较，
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
        // returned. A keyCode of 20 is found at index 4 and gives -5. A code not in keyCodes
        // comes back as its absolute value.
        if (keyMapMode == 1) {
            // 取绝对值，以处理可能的负数键码
            keyCode = Math.abs(keyCode);
            for (int index = 0; index < keyCodes.length; index++) {
                if (keyCode == keyCodes[index]) {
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
        this.lastKey = normalizeKey(keyCode);
        // 标记有键盘事件待处理
        this.keyPending = true;
    }

    public void handleKeyInput() {
        if (!keyPending) {
            return;
        }
        // In state 1 the raw code is switched on instead of mapKeyAction, so the digit keys are
        // listed beside the action codes. Here -6 keeps its own meaning instead of acting as
        // select.
        switch (state) {
            case 1:
                switch (lastKey) {
                    case -7:
                        backKeyPressed = true;
                        break;
                    case -6:
                        leftSoftKeyPressed = true;
                        break;
                    case -5:
                    case KEY_NUM5:
                        attacking = true;
                        break;
                    case -4:
                    case KEY_NUM6:
                        rightPressed = true;
                        facingLeft = false;
                        break;
                    case -3:
                    case KEY_NUM4:
                        leftPressed = true;
                        facingLeft = true;
                        break;
                    case -2:
                    case KEY_NUM8:
                        downPressed = true;
                        break;
                    case -1:
                    case KEY_NUM2:
                        upPressed = true;
                        break;
                    // Digit 0 (code 48) is handled only in this state.
                    case KEY_NUM0:
                        charging = true;
                        break;
                    // Digits 1, 3, 7 and 9 (codes 49, 51, 55, 57) set two flags at once, and
                    // facingLeft follows the horizontal part.
                    case KEY_NUM1:
                        upPressed = true;
                        leftPressed = true;
                        facingLeft = true;
                        break;
                    case KEY_NUM3:
                        upPressed = true;
                        rightPressed = true;
                        facingLeft = false;
                        break;
                    case KEY_NUM7:
                        downPressed = true;
                        leftPressed = true;
                        facingLeft = true;
                        break;
                    case KEY_NUM9:
                        downPressed = true;
                        rightPressed = true;
                        facingLeft = false;
                        break;
                }
                break;
            case 11:
                switch (mapKeyAction(lastKey)) {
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
                if (lastKey == -7 || mapKeyAction(lastKey) == -5) {
                    this.state = 11;
                }
                break;
            case 13:
                switch (this.helpPage) {
                    case 1:
                        switch (mapKeyAction(lastKey)) {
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
                        switch (mapKeyAction(lastKey)) {
                            case -3:
                                leftPressed = true;
                                break;
                            case -4:
                                rightPressed = true;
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
                        switch (mapKeyAction(lastKey)) {
                            case -7:
                                //BackKey
                                this.helpPage = 1;
                                break;
                            case -1:
                                //up
                                upPressed = true;
                                break;
                            case -2:
                                //down
                                downPressed = true;
                                break;
                        }
                        break;
                    case 4:
                        switch (mapKeyAction(lastKey)) {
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
        keyPending = false;
    }


    /**
     * UI界面下按键重置处理
     */
    protected void keyReleased(int key) {
        //标记没有键盘事件待处理
        this.keyPending = false;
            // Because the pending flag is cleared on release, a key pressed and released before
            // handleKeyInput runs is never handled. leftSoftKeyPressed, attacking, backKeyPressed and
            // facingLeft are not reset here, so the last direction stays in effect.
            flying = false;
            charging = false;
            rightPressed = false;
            leftPressed = false;
            downPressed = false;
            upPressed = false;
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
