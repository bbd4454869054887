import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game canvas. Each entity kind lives in fixed-size parallel arrays that share one slot index,
 * with a boolean array marking which slots are in use.
 */
public class GameCanvas extends Canvas implements Runnable
{

    private static GameCanvas m_Instance;

    private Image m_backgroundImage;

    private Image m_backgroundImage2;

    private boolean m_isRunning;
    private boolean m_buttonPressed;
    private boolean m_isPaused;

    public static final byte[] m_LevelCodes;

    static 
    {
        m_LevelCodes = (new byte[] {
            1, 6, 2, 5, 20, 22, 21
        });
    }

    private Image m_hudImage;
    private int m_screenWidth;
    private int characterX = 0;
    private boolean m_blocked;

    private Image m_bulletRightImage;

    private Image m_bulletLeftImage;

    /**
     * Bullet slots. bulletActive2 marks a used slot, and the arrays below it describe the bullet
     * in that slot. There are at most 10 bullets.
     */
    private boolean bulletActive2[] = new boolean[10];
    private int bulletType[] = new int[10];
    private int bulletX[] = new int[10];
    private int bulletY[] = new int[10];
    private int bulletSpeed[] = new int[10];
    private int bulletPower[] = new int[10];
    private boolean bulletGoesLeft[] = new boolean[10];
    private boolean bulletFlip[] = new boolean[10];

    private Image m_enemy1RightImage;

    private Image m_enemy1LeftImage;
    private Image m_enemy2RightImage;

    private Image m_enemy2LeftImage;
    private Image m_enemy3RightImage;

    private Image m_enemy3LeftImage;
    private Image m_enemy4RightImage;

    private Image m_boxImage;

    /**
     * Despite its name, bulletActive marks used enemy slots. All enemy arrays down to the arrows
     * share its index, up to 30 enemies.
     */
    private boolean bulletActive[] = new boolean[30];
    private int enemyType[] = new int[30];
    private int enemyX[] = new int[30];
    private int enemyY[] = new int[30];
    private int enemySpeed[] = new int[30];
    private int enemyCooldown[] = new int[30];
    private int enemyHp[] = new int[30];
    private boolean enemyBlink[] = new boolean[30];

 /**
  * Animation flags and counters are kept per enemy slot. spawnEnemy does not reset them, so a
  * reused slot keeps the previous enemy's values.
  */
 private boolean enemy1CollidedFront[] = new boolean[30];
 private boolean enemy1CollidedBack[] = new boolean[30];
    private int enimyFramesRight[] = new int[30];
 private int enimyFramesLeft[] = new int[30];
 private boolean enemy2Flip[] = new boolean[30];
 private boolean enemy2FlipBack[] = new boolean[30];

 private boolean enemy3RightFlag[] = new boolean[30];
 private boolean enemy3LeftFlag[] = new boolean[30];
 private int enemy3FrameCounterRight[] = new int[30];
 private int enemy3FrameCounterLeft[] = new int[30];
 
 private boolean enemy4RightFlag[] = new boolean[30];
    private boolean enemy4LeftFlag[] = new boolean[30];
 private int enemy4FrameCounterRight[] = new int[30];
 private int enemy4FrameCounterLeft[] = new int[30];



 /**
  * Arrows, birds and clouds below each use their own active array and the same slot-index layout.
  */
 private boolean UnArrowActive[] = new boolean[30];
 private int UnArrowNza[] = new int[30];
    private int UnArrowX[] = new int[30];
    private int UnArrowY[] = new int[30];



 private boolean birdActive[] = new boolean[10];
    private int birdType[] = new int[10];
    private int birdoffset[] = new int[10];
    private int birdy[] = new int[10];
    private int birdSpeed[] = new int[10];
    private int birdHp[] = new int[10];

 private boolean cloudActive[] = new boolean[30];
    private int cloudType[] = new int[30];
    private int cloudOffset[] = new int[30];
    private int cloudy[] = new int[30];


    /**
     * Frees only the enemy and bird slots. Bullets, arrows and clouds stay active. The data of a
     * freed slot is left in place and is overwritten on the next spawn.
     */
    private void resetEntities()
    {
        m_blocked = false;
        for(int i = 0; i < 30; i++)
            bulletActive[i] = false;

        for(int i = 0; i < 10; i++)
            birdActive[i] = false;

    }

    /**
     * Takes the first free slot of 10. When all are in use, the bullet is dropped without notice.
     */
    private void spawnBullet(int bulletType, int x, int y, int speed, int power, boolean bulletGoesLeft)
    {
        for(int i = 0; i < 10; i++)
        {
            if(bulletActive2[i])
                continue;
            bulletActive2[i] = true;
            this.bulletType[i] = bulletType;
            bulletX[i] = x;
            bulletY[i] = y;
            bulletSpeed[i] = speed;
            bulletPower[i] = power;
            this.bulletGoesLeft[i] = bulletGoesLeft;
            break;
        }
    }

    private void drawBullets(Graphics g)
    {
        for(int i = 0; i < 10; i++)
            if(bulletActive2[i])
            {
                switch(bulletType[i])
                {
                case 1: // '\001'
                    // Half the sheet width is one frame. Shifting the image left by one frame
                    // width shows the second frame inside the clip. setClip replaces the previous
                    // clip, so every case sets its own before drawing.
                    g.setClip(bulletX[i], bulletY[i], m_bulletRightImage.getWidth() / 2, m_bulletRightImage.getHeight());
                    // alternate between the two frames every draw
                    if(bulletGoesLeft[i])
                    {
                        // The flip toggles on each paint, not each update, so the animation speed
                        // follows the paint rate.
                        bulletFlip[i] = !bulletFlip[i];
                        if(bulletFlip[i])
                            g.drawImage(m_bulletRightImage, bulletX[i] - (m_bulletRightImage.getWidth() / 2) * 1, bulletY[i], 0);
                        else
                            g.drawImage(m_bulletRightImage, bulletX[i] - (m_bulletRightImage.getWidth() / 2) * 0, bulletY[i], 0);
                    } else
                    {
                        bulletFlip[i] = !bulletFlip[i];
                        if(bulletFlip[i])
                            g.drawImage(m_bulletLeftImage, bulletX[i] - (m_bulletLeftImage.getWidth() / 2) * 0, bulletY[i], 0);
                        else
                            g.drawImage(m_bulletLeftImage, bulletX[i] - (m_bulletLeftImage.getWidth() / 2) * 1, bulletY[i], 0);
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
            if(bulletActive2[i])
            {
                switch(bulletType[i])
                {
                // Only type 1 bullets move, expire or hit anything. Bullets of any other type stay
                // active and untouched here.
                case 1: // '\001'
                    // The off-screen test runs before the move. A bullet that leaves the screen is
                    // cleared one tick late, and in that tick it still moves and can still hit. x
                    // + 30 < 0 means the whole 30-pixel box is past the left edge.
                    if(bulletX[i] + 30 < 0 || bulletX[i] > m_screenWidth)
                        bulletActive2[i] = false;
                    if(bulletGoesLeft[i])
                        bulletX[i] -= bulletSpeed[i];
                    else
                        bulletX[i] += bulletSpeed[i];

                    // a hit knocks the target back, unless that would push it into a wall
                    for(int k = 0; k < 30; k++)
                        if(bulletActive[k])
                        {
                            switch(enemyType[k])
                            {
                            case 1: // '\001'
                                // The bullet box is 30x19 and is tested against the enemy box
                                // inset by 5 at the left and top. Example: a bullet at x 100 and
                                // an enemy at x 120 overlap, because 130 > 125 and 100 < 150.
                                if(bulletX[i] + 30 > enemyX[k] + 5 && bulletX[i] < enemyX[k] + 30 && bulletY[i] + 19 > enemyY[k] + 5 && bulletY[i] < enemyY[k] + 35)
                                {
                                    // A hit clears the bullet but does not end the target loops.
                                    // It still tests every remaining enemy, arrow, bird and cloud
                                    // this tick, so one shot can damage several overlapping
                                    // targets. A slot whose hp reaches zero or below stays active
                                    // here.
                                    enemyHp[k]--;
                                    bulletActive2[i] = false;
                                    // Knockback pushes the enemy away from the character by its
                                    // speed plus 3, so speed 2 moves it 5 pixels. If the blocked
                                    // check then fails, the move is undone and the enemy stays in
                                    // place.
                                    if(characterX < enemyX[k])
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

                            case 2: // '\002'
                                if(bulletX[i] + 30 > enemyX[k] + 5 && bulletX[i] < enemyX[k] + 45 && bulletY[i] + 19 > enemyY[k] + 5 && bulletY[i] < enemyY[k] + 19)
                                {
                                    // Clearing both flags means drawEnemies2 draws no frame for
                                    // this enemy until one flag is set again.
                                    enemy2Flip[k] = false;
                                    enemy2FlipBack[k] = false;
                                    enemyHp[k]--;
                                    bulletActive2[i] = false;
                                    if(characterX < enemyX[k])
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

                            case 3: // '\003'
                                if(bulletX[i] + 30 > enemyX[k] + 5 && bulletX[i] < enemyX[k] + 30 && bulletY[i] + 19 > enemyY[k] + 5 && bulletY[i] < enemyY[k] + 35)
                                {
                                    enemy3RightFlag[k] = false;
                                    enemy3LeftFlag[k] = false;
                                    enemyHp[k]--;
                                    bulletActive2[i] = false;
                                    if(characterX < enemyX[k])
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
                            case 4: // '\004'
                                if(bulletX[i] + 30 > enemyX[k] + 5 && bulletX[i] < enemyX[k] + 30 && bulletY[i] + 19 > enemyY[k] + 5 && bulletY[i] < enemyY[k] + 38)
                                {
                                    enemy4RightFlag[k] = false;
                                    enemy4LeftFlag[k] = false;
                                    enemyHp[k]--;
                                    bulletActive2[i] = false;
                                    if(characterX < enemyX[k])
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

            // Only arrows of kind 2 can be shot. A hit removes the arrow and passes its last
            // position to addShot.
            for(int k = 0; k < 30; k++){
                if(UnArrowActive[k])
                    switch(UnArrowNza[k])
                    {
                    case 2: // '\002'
                        if(bulletX[i] + 30 > UnArrowX[k] + 5 && bulletX[i] < UnArrowX[k] + 25 && bulletY[i] + 19 > UnArrowY[k] + 5 && bulletY[i] < UnArrowY[k] + 28)
                        {
                            bulletActive2[i] = false;
                            UnArrowActive[k] = false;
                            addShot(1, UnArrowX[k], UnArrowY[k]);
                        }
                        break;

                    default:
                        break;
                    }
            }

           for(int k = 0; k < 10; k++){
                if(birdActive[k])
                    switch(birdType[k])
                    {
                    case 1: // '\001'
                        if(bulletX[i] + 30 > birdoffset[k] + 5 && bulletX[i] < birdoffset[k] + 45 && bulletY[i] + 19 > birdy[k] + 5 && bulletY[i] < birdy[k] + 29)
                        {
                            birdHp[k] --;
                            bulletActive2[i] = false;
                            if(characterX < birdoffset[k])
                            {
                                birdoffset[k] += birdSpeed[k] + 3;
                                if(isRowBlocked(birdoffset[k] + 5, birdy[k], 48, 29))
                                    birdoffset[k] -= birdSpeed[k] + 3;
                            } else
                            {
                                birdoffset[k] -= birdSpeed[k] + 3;
                                if(isColumnBlocked(birdoffset[k] - 5, birdy[k], 29))
                                    birdoffset[k] += birdSpeed[k] + 3;
                            }
                        }
                        break;

                    case 2: // '\002'
                        if(bulletX[i] + 30 > birdoffset[k] + 5 && bulletX[i] < birdoffset[k] + 60 && bulletY[i] + 19 > birdy[k] + 5 && bulletY[i] < birdy[k] + 45)
                        {
                            birdHp[k] --;
                            bulletActive2[i] = false;
                            if(characterX < birdoffset[k])
                            {
                                birdoffset[k] += birdSpeed[k] + 3;
                                // The blocked check here uses 65x50, which is larger than the
                                // 60x45 hit box.
                                if(isRowBlocked(birdoffset[k] + 5, birdy[k], 65, 50))
                                    birdoffset[k] -= birdSpeed[k] + 3;
                            } else
                            {
                                birdoffset[k] -= birdSpeed[k] + 3;
                                if(isColumnBlocked(birdoffset[k] - 5, birdy[k], 50))
                                    birdoffset[k] += birdSpeed[k] + 3;
                            }
                        }
                        break;

                    default:
                        break;
                    }
            }

            for(int k = 0; k < 30; k++){
                if(cloudActive[k])
                    switch(cloudType[k])
                    {
                    case 3: // '\003'
                        // Clouds use no 5-pixel inset. The 32x16 box is tested from its corner,
                        // and addShot receives a position 8 pixels above the cloud.
                        if(bulletX[i] + 30 > cloudOffset[k] && bulletX[i] < cloudOffset[k] + 32 && bulletY[i] + 19 > cloudy[k] && bulletY[i] < cloudy[k] + 16)
                        {
                            bulletActive2[i] = false;
                            cloudActive[k] = false;
                            addShot(1, cloudOffset[k], cloudy[k] - 8);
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
    private void spawnEnemy(int enemyType, int x, int y, int speed, int cooldown, int hp, boolean enemyBlink)
    {
        for(int i = 0; i < 30; i++)
        {
            if(bulletActive[i])
                continue;
            bulletActive[i] = true;
            this.enemyType[i] = enemyType;
            enemyX[i] = x;
            enemyY[i] = y;
            enemySpeed[i] = speed;
            enemyCooldown[i] = cooldown;
            enemyHp[i] = hp;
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
            if(bulletActive[i])
            {
                switch(enemyType[i])
                {
                case 1: 
                    // The image is drawn 5 pixels lower, so the clip is 5 taller to keep the
                    // bottom rows visible.
                    g.setClip(enemyX[i], enemyY[i], m_enemy1RightImage.getWidth() / 4, m_enemy1RightImage.getHeight() + 5);
                    if(enemyBlink[i])
                    {
                        if(enemy1CollidedFront[i]){
                            // The counter gives frame 0 once, frame 1 twice and frame 2 once, then
                            // restarts, so one cycle lasts four draws. The counter starts at 0
                            // from the array default.
                            enimyFramesRight[i]++;
                            if(enimyFramesRight[i] < 2)
                            g.drawImage(m_enemy1RightImage, enemyX[i] - (m_enemy1RightImage.getWidth() / 4) * 0, enemyY[i] + 5, 0);
                        else
                        if(enimyFramesRight[i] < 4)
                            g.drawImage(m_enemy1RightImage, enemyX[i] - (m_enemy1RightImage.getWidth() / 4) * 1, enemyY[i] + 5, 0);
                        else{
                            g.drawImage(m_enemy1RightImage, enemyX[i] - (m_enemy1RightImage.getWidth() / 4) * 2, enemyY[i] + 5, 0);
                            enimyFramesRight[i] = 0;
                        }
                            
                        }
                        else if(enemy1CollidedBack[i])
                            g.drawImage(m_enemy1RightImage, enemyX[i] - (m_enemy1RightImage.getWidth() / 4) * 3, enemyY[i] + 5, 0);
                    }
                    else if(enemy1CollidedFront[i]){
                        // The left sheet is mirrored, so the same cycle runs over frames 3, 2, 1
                        // and the still frame is 0.
                        enimyFramesLeft[i]++;
                        if(enimyFramesLeft[i] < 2)
                        g.drawImage(m_enemy1LeftImage, enemyX[i] - (m_enemy1LeftImage.getWidth() / 4) * 3, enemyY[i] + 5, 0);
                    else
                    if(enimyFramesLeft[i] < 4)
                        g.drawImage(m_enemy1LeftImage, enemyX[i] - (m_enemy1LeftImage.getWidth() / 4) * 2, enemyY[i] + 5, 0);
                    else{
                        g.drawImage(m_enemy1LeftImage, enemyX[i] - (m_enemy1LeftImage.getWidth() / 4) * 1, enemyY[i] + 5, 0);
                        enimyFramesLeft[i] = 0;
                    }
                    }else if(enemy1CollidedBack[i])
                        g.drawImage(m_enemy1LeftImage, enemyX[i] - (m_enemy1LeftImage.getWidth() / 4) * 0, enemyY[i] + 5, 0);
                    break;
                case 2: 
                    // This sheet has two frames. The flip state shows frame 1 on the right sheet
                    // and frame 0 on the mirrored left sheet.
                    g.setClip(enemyX[i], enemyY[i], m_enemy2RightImage.getWidth() / 2, m_enemy2RightImage.getHeight());
                    if(enemyBlink[i])
                    {
                        if(enemy2Flip[i])
                            g.drawImage(m_enemy2RightImage, enemyX[i] - (m_enemy2RightImage.getWidth() / 2) * 1, enemyY[i], 0);
                        else
                        if(enemy2FlipBack[i])
                            g.drawImage(m_enemy2RightImage, enemyX[i] - (m_enemy2RightImage.getWidth() / 2) * 0, enemyY[i], 0);
                    } else
                    if(enemy2Flip[i])
                        g.drawImage(m_enemy2LeftImage, enemyX[i] - (m_enemy2LeftImage.getWidth() / 2) * 0, enemyY[i], 0);
                    else
                    if(enemy2FlipBack[i])
                        g.drawImage(m_enemy2LeftImage, enemyX[i] - (m_enemy2LeftImage.getWidth() / 2) * 1, enemyY[i], 0);
                    break;

                case 3: 
                    g.setClip(enemyX[i], enemyY[i], m_enemy3RightImage.getWidth() / 2, m_enemy3RightImage.getHeight());
                    
                    if(enemyBlink[i])
                    {
                        // Frames 0 and 1 alternate on every draw, because the counter resets when
                        // it reaches 2.
                        if(enemy3RightFlag[i]){
                            enemy3FrameCounterRight[i]++;
                            if(enemy3FrameCounterRight[i] < 2)
                            g.drawImage(m_enemy3RightImage, enemyX[i] - (m_enemy3RightImage.getWidth() / 2) * 0, enemyY[i], 0);
                            else{
                            g.drawImage(m_enemy3RightImage, enemyX[i] - (m_enemy3RightImage.getWidth() / 2) * 1, enemyY[i], 0);
                            enemy3FrameCounterRight[i] = 0;
                        }
                        }else if(enemy3LeftFlag[i]){
                            // The left flag advances the same right counter and shows the same two
                            // frames as the right flag, so both states look alike here.
                            enemy3FrameCounterRight[i]++;
                            if(enemy3FrameCounterRight[i] < 2)
                            g.drawImage(m_enemy3RightImage, enemyX[i] - (m_enemy3RightImage.getWidth() / 2) * 0, enemyY[i], 0);
                            else{
                            g.drawImage(m_enemy3RightImage, enemyX[i] - (m_enemy3RightImage.getWidth() / 2) * 1, enemyY[i], 0);
                            enemy3FrameCounterRight[i] = 0;
                        }
                        }
                            
                    } else
                    {
                        if(enemy3RightFlag[i]){
                            enemy3FrameCounterLeft[i]++;
                            if(enemy3FrameCounterLeft[i] < 2)
                            g.drawImage(m_enemy3LeftImage, enemyX[i] - (m_enemy3LeftImage.getWidth() / 2) * 1, enemyY[i], 0);
                            else{
                            g.drawImage(m_enemy3LeftImage, enemyX[i] - (m_enemy3LeftImage.getWidth() / 2) * 0, enemyY[i], 0);
                            enemy3FrameCounterLeft[i] = 0;
                        }
                        }else if(enemy3LeftFlag[i]){
                            enemy3FrameCounterLeft[i]++;
                            if(enemy3FrameCounterLeft[i] < 2)
                            g.drawImage(m_enemy3LeftImage, enemyX[i] - (m_enemy3LeftImage.getWidth() / 2) * 1, enemyY[i], 0);
                            else{
                            g.drawImage(m_enemy3LeftImage, enemyX[i] - (m_enemy3LeftImage.getWidth() / 2) * 0, enemyY[i], 0);
                            enemy3FrameCounterLeft[i] = 0;
                        }
                        }
                    }
                    break;
                    case 4:
                    // The clip width comes from the enemy-4 sheet, so m_boxImage must have the
                    // same frame width. Otherwise more or less than one frame shows.
                    g.setClip(enemyX[i], enemyY[i], m_enemy4RightImage.getWidth() / 3, m_enemy4RightImage.getHeight());
                    if(enemyBlink[i]){
                        // The right state alternates frames 0 and 1. The left state holds frame 2.
                        if(enemy4RightFlag[i]){
                            enemy4FrameCounterRight[i]++;
                            if(enemy4FrameCounterRight[i] < 2)
                            g.drawImage(m_enemy4RightImage, enemyX[i] - (m_enemy4RightImage.getWidth() / 3) * 0, enemyY[i], 0);
                            else{
                            g.drawImage(m_enemy4RightImage, enemyX[i] - (m_enemy4RightImage.getWidth() / 3) * 1, enemyY[i], 0);
                            enemy4FrameCounterRight[i] = 0;
                        }
                        }else if(enemy4LeftFlag[i])
                        g.drawImage(m_enemy4RightImage, enemyX[i] - (m_enemy4RightImage.getWidth() / 3) * 2, enemyY[i], 0);
                    } else{
                        if(enemy4RightFlag[i]){
                            enemy4FrameCounterLeft[i]++;
                            if(enemy4FrameCounterLeft[i] < 2)
                            g.drawImage(m_boxImage, enemyX[i] - (m_boxImage.getWidth() / 3) * 2, enemyY[i], 0);
                            else{
                            g.drawImage(m_boxImage, enemyX[i] - (m_boxImage.getWidth() / 3) * 1, enemyY[i], 0);
                            enemy4FrameCounterLeft[i] = 0;
                        }
                        }else if(enemy4LeftFlag[i])
                        g.drawImage(m_boxImage, enemyX[i] - (m_boxImage.getWidth() / 3) * 0, enemyY[i], 0);
                    }
                    break;

                default:
                    break;
                }
            }

    }
}
