import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable
{
	
    private static GameCanvas instance;
	
	private boolean stateFlag;
	
	private int endTimer = 0;
	// sprites drawn while facing right
	private Image[] enemyImages = new Image[12];
	// sprites drawn while facing left
	private Image[] enemyShadows = new Image[12];
	// x and y position of the player
	private int playerX = 0;
	public int playerY = 0;
	// true if facing left
	private boolean facingLeft;
	// booleans to determine animation for player's current state
	private boolean alive, jumping, airborne, airborne2, falling, isLanding, blinking, brakeActive,
	attacking, actionActive, dead, gameOver2, blocked, blinkToggle;
	// incremented every frame and used to determine which sprite player frame to display
	private int stageScore = 0, guardFrame = 0, hitFrame = 0, jumpFrame = 0, ammo = 0,
	distance = 0, energy = 0, fallFrame = 0;
	// selects the frame shown while dead
	private int comboLevel = 0;
    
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
						blinkToggle = !blinkToggle;
						
						if (blinkToggle)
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
						
						blinkToggle = !blinkToggle;
						
						if (blinkToggle)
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
}
