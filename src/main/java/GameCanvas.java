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
    public static int keyMapMode;
    public static final byte[] levelCodes;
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
    private int[] leftLimits = {-1400, -200, -1400};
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
    private int stage = 1;
    private int fireRate = 1;

    private Image[] enemyImages = new Image[12];
    private Image[] enemyShadows = new Image[12];

    private int lifeCount = 2;
    private int bloodWidth = 43;
    private int coinCount = 0;
    private int score = 0;
    private int playerX = 0;
    public int playerY = 0;
    private int playerWidth;
    private int playerHeight;
    private int bonusTimer = 0;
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
    private int comboLevel = 0;
    private int bonusScore = 0;
    private boolean hitFlag;
    // even values draw the player, odd values hide it
    private int blinkToggle = 0;
    private Image shotImage;
    private Image shotLeftImage;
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
    private boolean[] enemyActive = new boolean[30];
    private int[] enemyX = new int[30];
    private int[] enemyY = new int[30];
    private int[] enemyType = new int[30];
    private int[] enemyHp = new int[30];
    private int[] enemyFrame = new int[30];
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

}
