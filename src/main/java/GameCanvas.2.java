import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {

	private static GameCanvas instance;
	
    private int counter = 0; 
    private int phase;

    private boolean running; 
	
	private Image hudImage;
	private boolean isRunning;

    private boolean aboutActive;
    private TileMap tileMap;
    
    private Image backImage;
    private Image arrowImage;
    private boolean blinkOn;
    
    private Image backgroundImage;
    private Image backButtonImage;
    
    private int aboutPage = 0;
	    
    private int[] buttonX = new int[4]; 
    private int[] buttonY = new int[4]; 

	private Image bgImage;
	public boolean gameOver;
	private Image bulletImage;
	private int[] leftLimits = { -1400, -200, -1400 };
	private int[] cloudX = { -200, -180, -280 };
	private InputStream mapStream;
	private Image bloodBoxImage;
	private Image bloodImage;
	private Image powerImage;
	private Image bossImage;
	private Image missileImage;
	private int hudX = 5;
	public int enemyKilled; 
	private int difficulty = 3;
	private int screenWidth;
	private int screenHeight;
	private int stage = 1;  
	private boolean brakeActive;
	private int fireRate = 1;
    private int lifeCount = 2;
    private int bloodWidth = 43;
    private int coinCount = 0 ;
    private int score = 0;
    private int playerX = 0;
    public int  playerY = 0;
    private boolean facingLeft;
    private boolean blocked;
    private boolean jumping;
    private boolean gameOver2;
    public static boolean fastMode;
    private boolean[] bulletActive = new boolean[10];
    private int[] bulletX2 = new int[bulletActive.length];
    private int[] bulletY = new int[bulletActive.length];
    private boolean[] enemyActive = new boolean[30];
    private int[] enemyX = new int[enemyActive.length];
    private int[] enemyY2 = new int[enemyActive.length];
    private boolean[] bulletActive2 = new boolean[30];
    private int[] bulletX = new int[bulletActive2.length];
    private int[] bulletY2 = new int[bulletActive2.length];
    private boolean[] crateActive = new boolean[10];
    private int[] crateOffset = new int[crateActive.length];
    private int[] crateBaseY = new int[crateActive.length];
    private boolean[] enemyActive2 = new boolean[30];
    private int[] enemyX2 = new int[enemyActive2.length];
    private int[] enemyY = new int[enemyActive2.length];
    private boolean[] birdActive = new boolean[10];
    private int[] birdOffset = new int[birdActive.length];
    private int[] birdBaseY = new int[birdActive.length];
    private boolean[] cloudActive = new boolean[30];
    private int[] cloudOffset = new int[cloudActive.length];
    private int[] cloudBaseY = new int[cloudActive.length];
	
	public static boolean debug;

	private boolean animating;

	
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
            case 2: tileMap.offsetX = -10; tileMap.offsetY = 0; playerX = 30; playerY = -40; break;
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
	                       for (int i = 0; i < 10; ++i) if (bulletActive[i]) bulletX2[i] += 8;
	                       for (int i = 0; i < 30; ++i) if (enemyActive[i]) enemyX[i] += 8;
	                       for (int i = 0; i < 30; ++i) if (bulletActive2[i]) bulletX[i] += 8;
	                       for (int i = 0; i < 30; ++i) if (enemyActive2[i]) enemyX2[i] += 8;
	                       for (int i = 0; i < 10; ++i) if (crateActive[i]) crateOffset[i] += 8;
	                    }
	                }
	                else if (!facingLeft && !blocked && playerX >= 50)
	                {
	                    playerX -= 8; tileMap.offsetX -= 8;
	                    for (int i = 0; i < 10; ++i) if (bulletActive[i]) bulletX2[i] -= 8;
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
	                    for (int i = 0; i < 10; ++i) if (bulletActive[i]) bulletY[i] += 4;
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
                       for (int i = 0; i < 10; ++i) if (bulletActive[i]) bulletX2[i] += 8;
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
                    for (int i = 0; i < 10; ++i) if (bulletActive[i]) bulletX2[i] -= 8;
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
                    for (int i = 0; i < 10; ++i) if (bulletActive[i]) bulletY[i] += 4;
                    for (int i = 0; i < 30; ++i) if (enemyActive[i]) enemyY2[i] += 4;
                    for (int i = 0; i < 30; ++i) if (bulletActive2[i]) bulletY2[i] += 4;
                    for (int i = 0; i < 30; ++i) if (enemyActive2[i]) enemyY[i] += 4;
                    for (int i = 0; i < 10; ++i) if (crateActive[i]) crateBaseY[i] += 4;
                    for (int i = 0; i < 10; ++i) if (birdActive[i]) birdBaseY[i] += 4;
                    for (int i = 0; i < 30; ++i) if (cloudActive[i]) cloudBaseY[i] += 4;
                }
            }
    }
    
}
