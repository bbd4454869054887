import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// This file is one section of the GameCanvas class. It holds the drawing and per-frame
// update code for enemies, shots, explosions and bosses. Members that
// are declared in other sections and used here:
//   private boolean isColumnBlocked(int x, int y, int h)
//   private boolean isRowBlocked(int x, int y, int w, int h)
public class GameCanvas extends Canvas implements Runnable{

    private static GameCanvas instance;

    private boolean isRunning;

    private boolean aboutActive;

    private boolean started;

    private boolean attacking;

    public static final byte[] LEVEL_CODES = {1, 6, 2, 5, 20, 22, 21};

    private TileMap tileMap;

    /**
     * Holds one limit per stage, indexed by stage - 1, so only stages 1 to 3 have an entry.
     */
    private int[] dropLimits = {-220, -1360, -248};

    private Image objectsImage;

    private int SCREENWIDTH;

    private int stage = 1;
    private int score = 0;
    private int playerX = 0;
    public int playerY = 0;
    private int playerWidth;
    private int playerHeight;
    private boolean facingLeft;
    private boolean alive;
    private boolean airborne;
    private boolean action;
    private boolean hit;
    private int state = 0;

    /**
     * The 30-entry arrays form one pool, indexed together. The loops hard-code 30, so resize them
     * all at once.
     */
    private boolean[] enemyActive = new boolean[30];
    private int[] enemyType2 = new int[30];
    private int[] enemyX = new int[30];
    private int[] bulletY = new int[30];

    private Image bulletImage;
    private Image[] bulletImages = new Image[2];
    private boolean[] bulletActive = new boolean[30];
    private int[] debrisX = new int[30];
    private int[] bulletX = new int[30];
    private int[] bossY = new int[30];
    private int[] bossX = new int[30];
    private int[] debrisAnim = new int[30];
    private boolean[] bulletVisible = new boolean[30];
    private boolean[] bulletHit = new boolean[30];
    private boolean[] enemyDying = new boolean[30];
    private int[] enemyFrame = new int[30];
    private int[] enemyPhase = new int[30];

    /**
     * This is the 10-slot shot pool. crateActive marks a slot as used, powerupX holds the type,
     * crateOffset and crateBaseY the position, and explosionFrame the animation counter.
     */
    private boolean[] crateActive = new boolean[10];
    private int[] powerupX = new int[10];
    private int[] crateOffset = new int[10];
    private int[] crateBaseY = new int[10];
    private Image explosionImage;
    private int[] explosionFrame = new int[10];

    private Image boss0Image;
    private Image boss0MaskImage;
    private Image bigEnemyImage;
    private Image boss1MaskImage;
    /**
     * This is the 10-slot missile pool filled by addMissile. The flag and counter arrays below are
     * per slot, and the loops hard-code 10.
     */
    private boolean[] birdActive = new boolean[10];
    private int[] enemyType = new int[10];
    private int[] birdOffset = new int[10];
    private int[] birdBaseY = new int[10];
    private int[] enemySpeed = new int[10];
    private int[] enemyVelY = new int[10];
    private int[] barWidth = new int[10];
    private boolean[] enemyFacingLeft = new boolean[10];
    private boolean[] enemyPatrolling = new boolean[10];
    private boolean[] enemyAttacking = new boolean[10];
    private int[] missileFrameE = new int[10];
    private int[] missileFrameM = new int[10];
    private int[] missileFrameC = new int[10];
    private int[] missileFrameV = new int[10];
    private boolean[] bossLeft = new boolean[10];
    private boolean[] bossRight = new boolean[10];
    private boolean[] bossDown = new boolean[10];
    private int[] bossFrameK = new int[10];
    private int[] bossFrameN = new int[10];
    private int[] bossFrameA = new int[10];
    private int[] bossFrameD = new int[10];
    private int[] bossFrameJ = new int[10];
    private int[] bossFrameC = new int[10];

    /**
     * Draws every active slot of the 30-entry pool. Frame counters advance here, so animation
     * speed follows the paint rate.
     */
    private void drawEnemies(Graphics g) {
        for (int i = 0; i < 30; i++) {
            if (bulletActive[i]) {
                switch (debrisX[i]) {
                    case 1:
                        // Type 1 is a single image drawn whole. Type 2 uses sprite strips: the
                        // clip is one frame wide and the strip is shifted left by frame index
                        // times frame width. Any other debrisX value is neither drawn nor moved.
                        g.setClip(bulletX[i], bossY[i], bulletImage.getWidth(), bulletImage.getHeight());
                        g.drawImage(bulletImage, bulletX[i], bossY[i], 0);
                        break;
                    case 2:
                        // Only one frame is drawn, picked in the order bulletVisible, bulletHit,
                        // enemyDying. With none of them set, nothing is drawn.
                        if (bulletVisible[i]) {
                            g.setClip(bulletX[i], bossY[i], bulletImages[0].getWidth() / 2, bulletImages[0].getHeight());
                            g.drawImage(bulletImages[0], bulletX[i] - (0 * (bulletImages[0].getWidth() / 2)), bossY[i], 0);
                        } else {
                            if (bulletHit[i]) {
                                g.setClip(bulletX[i], bossY[i], bulletImages[0].getWidth() / 2, bulletImages[0].getHeight());
                                g.drawImage(bulletImages[0], bulletX[i] - (1 * (bulletImages[0].getWidth() / 2)), bossY[i], 0);
                            } else {
                                if (enemyDying[i]) {
                                    g.setClip(bulletX[i], bossY[i], bulletImages[1].getWidth() / 4, bulletImages[1].getHeight());
                                    // The counter advances once per paint, not once per update.
                                    // Counter values 1, 2-3, 4-5 and 6 show frames 0 to 3, so one
                                    // cycle lasts six paints and the first and last frames appear
                                    // once each.
                                    enemyFrame[i]++;
                                    if (enemyFrame[i] < 2) {
                                        g.drawImage(bulletImages[1], bulletX[i] - (0 * (bulletImages[1].getWidth() / 4)), bossY[i], 0);
                                    } else if (enemyFrame[i] < 4) {
                                        g.drawImage(bulletImages[1], bulletX[i] - (1 * (bulletImages[1].getWidth() / 4)), bossY[i], 0);
                                    } else if (enemyFrame[i] < 6) {
                                        g.drawImage(bulletImages[1], bulletX[i] - (2 * (bulletImages[1].getWidth() / 4)), bossY[i], 0);
                                    } else {
                                        g.drawImage(bulletImages[1], bulletX[i] - (3 * (bulletImages[1].getWidth() / 4)), bossY[i], 0);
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
            if (bulletActive[i]) {
                switch (debrisX[i]) {
                    case 1: {
                        bulletX[i] += bossX[i];
                        // The object is freed once it is fully off the left edge (16-pixel
                        // allowance) or past SCREENWIDTH. Contact is still tested for this update.
                        if (((bulletX[i] + 16) < 0) || (bulletX[i] > SCREENWIDTH)) {
                            bulletActive[i] = false;
                        }
                        // The contact box is 13 by 3 at bulletX, bossY, tested against the player
                        // box with its top 8 pixels ignored.
                        if ((playerX + playerWidth > bulletX[i])
                                && (playerX < (bulletX[i] + 13))
                                && (playerY + playerHeight > bossY[i])
                                && ((playerY + 8) < (bossY[i] + 3))) {
                            bulletActive[i] = false;
                            if (playerX <= bossY[i]) {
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
                            // Contact only sets the player's hit flags when state is 0.
                            if (state == 0) {
                                alive = false;
                                airborne = false;
                                action = true;
                                hit = true;
                            }
                        } else {
                            action = false;
                        }
                        if (bulletActive[i] == false) {
                            action = false;
                        }
                        break;
                    }
                    case 2:
                        if (bulletVisible[i]) {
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
                            // debrisAnim only while bossY is greater than -242 (-220 - 22).
                            if (bossY[i] > (dropLimits[stage - 1] - 22)) {
                                bossY[i] += debrisAnim[i];
                            }
                            // Four probes, at x offsets 2, 10, 20 and 28 on the line 22 pixels
                            // below the top, test the 'D' attribute. If any reports 1, one
                            // debrisAnim step is taken back.
                            if ((tileMap.checkCollision(bulletX[i] + 2, bossY[i] + 22, 'D', tileMap.attributes) == 1)
                                    || (tileMap.checkCollision(bulletX[i] + 10, bossY[i] + 22, 'D', tileMap.attributes) == 1)
                                    || (tileMap.checkCollision(bulletX[i] + 20, bossY[i] + 22, 'D', tileMap.attributes) == 1)
                                    || (tileMap.checkCollision(bulletX[i] + 28, bossY[i] + 22, 'D', tileMap.attributes) == 1)) {
                                bossY[i] -= debrisAnim[i];
                            }
                            // After release the object spends 8 updates in bulletHit, counted in
                            // enemyPhase from 1 to 8. enemyPhase then returns to 0 and the object
                            // switches to enemyDying. A released object with neither flag set
                            // enters bulletHit on its first update.
                            if (bulletHit[i]) {
                                if (enemyPhase[i] < 8) {
                                    enemyPhase[i]++;
                                    if (enemyPhase[i] == 8) {
                                        enemyPhase[i] = 0;
                                        bulletHit[i] = false;
                                        enemyDying[i] = true;
                                    }
                                }
                            } else if (enemyDying[i]) {
                                // In enemyDying the object walks toward the player by bossX pixels
                                // per update. When the x positions are equal it moves left.
                                if (playerX <= bulletX[i]) {
                                    bulletX[i] -= bossX[i];
                                } else {
                                    bulletX[i] += bossX[i];
                                }
                            } else {
                                bulletHit[i] = true;
                            }
                        }
                        // Releasing clears bulletVisible. From the next update this stops the
                        // tracking above and starts the falling, bulletHit and enemyDying
                        // sequence.
                        if ((bulletY[i] <= 0) || (bulletY[i] >= 2)) {
                            if ((bulletY[i] > 30) && (bulletY[i] < 40)) {
                                bulletVisible[i] = false;
                            } else {
                                // Taken together these tests pass only for bulletY from 151 to
                                // 159. With the 31 to 39 range above, those are the only values
                                // that release the object here. bulletY is only read in this
                                // section.
                                if (((bulletY[i] <= 90) || (bulletY[i] >= 130)) && ((bulletY[i] <= 130) || (bulletY[i] >= 132)) && (bulletY[i] > 150) && (bulletY[i] < 160)) {
                                    bulletVisible[i] = false;
                                }
                            }
                        }
                        // The contact box for type 2 is the band 10 to 20 pixels across and 12 to
                        // 26 pixels down the sprite.
                        if ((playerX + playerWidth > (bulletX[i] + 10))
                                && (playerX < (bulletX[i] + 20))
                                && (playerY + playerHeight > (bossY[i] + 12))
                                && ((playerY + 8) < (bossY[i] + 26))) {
                            bulletActive[i] = false;
                            if (playerX <= bossY[i]) {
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
                            if (state == 0) {
                                alive = false;
                                airborne = false;
                                action = true;
                                hit = true;
                            }
                        } else {
                            action = false;
                        }
                        if (bulletActive[i] == false) {
                            action = false;
                        }
                        // This is the reach box for the player's attack. It extends 20 pixels
                        // beyond the player's right edge and 15 pixels left of playerX. It needs
                        // attacking set and the player facing the object.
                        if ((playerX + (playerWidth + 20) > bulletX[i])
                                && ((playerX - 15) < (bulletX[i] + 28))
                                && (playerY + (playerHeight - 20) > bossY[i])
                                && ((playerY + 12) < (bossY[i] + 31))
                                && (attacking)
                                && (((playerX < bulletX[i]) && (facingLeft == false))
                                || ((playerX > bulletX[i]) && (facingLeft))))// neu tan cong trung vat
                        {
                            bulletActive[i] = false;
                            score += 100;
                            // The explosion is placed where the object stood before the push
                            // below.
                            addShot(1, bulletX[i], bossY[i]);
                            // The object is pushed away from the player by bossX + 4. The push is
                            // undone if a 28 by 31 box, probed 5 pixels ahead, would be blocked.
                            if (playerX < bulletX[i]) {
                                bulletX[i] += bossX[i] + 4;
                                if (isRowBlocked(bulletX[i] + 5, bossY[i], 28, 31)) {
                                    bulletX[i] -= bossX[i] + 4;
                                }
                            } else {
                                bulletX[i] -= bossX[i] + 4;
                                if (isColumnBlocked(bulletX[i] - 5, bossY[i], 31)) {
                                    bulletX[i] += bossX[i] + 4;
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
     * field, so the slot stores the caller's value, not the player's.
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

}
