/**
 * Runs the enemies and bosses from the shared static table sprites, where each row is one slot and
 * each column is a numbered field, as listed in init. update(i) dispatches on the type code in
 * field 1. Each case runs findCollision, spends hit points or the player's health, and changes the
 * state bits in field 2. It then calls stepMovement (and checkBounds for some types) and finally
 * picks the sequence row in field 3. stepMovement moves a slot by its bits and calls tryMove to
 * probe GameLevel tiles, snapping the enemy to a tile edge and reporting a block or a floor.
 * findCollision tests the enemy's hit circles against the player's weapon, sub-weapon and body
 * circles and returns a code from 0 to 4 that each case reads in its own way. The motion tables
 * and the counters bossPhaseFrames, diveIndex and sideIndex are static, so all slots share them.
 */
public class EnemySprites
{
/** tile flags */
	private int topSolidFlag = 1;
	/**
	 * tryMove reads topSolidFlag as floor, leftSolidFlag as a wall on the right probe and
	 * rightSolidFlag as a wall on the left probe. A set triggerFlag disables all three tests.
	 */
	private int leftSolidFlag = 1<<1;
	private int bottomSolidFlag = 1<<2;
	private int rightSolidFlag = 1<<3;
	private int hazardFlag = 1<<4;
	private int pickupFlag = 1<<5;
	private int enemyFlag = 1<<6;
	private int triggerFlag = 1<<7;

/** state flag values */
	public static final int NONE = 0;
	/**
	 * These are bits in field 2, and several can be set at once. FLAG_ATTACK is the type's own
	 * attack (a jump, a shot, a launch, a boss's run or rain), FLAG_RISE a hop along
	 * WOBBLE_OFFSETS, and FLAG_WAIT and FLAG_DIVE are boss phases.
	 */
	public static final int FLAG_LEFT = 1; //1<<0;
	public static final int FLAG_RIGHT = 2; //1<<1;
	public static final int FLAG_RISE = 4; //1<<2;
	public static final int FLAG_FALL = 8; //1<<3;
	public static final int FLAG_WALK = 16; //1<<4;
	public static final int FLAG_ATTACK = 32; //1<<5;
	public static final int FLAG_HIT = 64; //1<<6;
	public static final int FLAG_PATROL = 128; //1<<7;
	public static final int FLAG_WAIT = 256; //1<<8;
	public static final int FLAG_DIVE = 512; //1<<9;
	/**
	 * Each value matches its trailing shift. FLAG_DYING sits at bit 20, apart from the low ten
	 * bits, and update assigns it alone (sprites[i][2] = FLAG_DYING), so no direction or phase bit
	 * survives into the death code.
	 */
	public static final int FLAG_DYING = 1048576; //1<<20;
	
/** frame rectangles {x, y, w, h} per enemy type */
	public static final int[][][] FRAME_DATA = {
	// ENEMY (1) - Turtle Enemy:
	{ {0,0,18,29},{18,0,19,29},{73,0,19,29} },
	// ENEMY (2) - Frog/Robot Enemy:
	{ {37,1,18,28},{55,2,18,27},{73,0,19,29} },
	// ENEMY (3) - Robot Gun Turret:
	{ {0,3,27,29},{27,0,29,32},{56,0,32,32},{88,0,32,32} },
	// ENEMY (4) - Robot Soldier Block:
	{ {0,0,20,28},{20,0,20,28},{40,0,29,28},{69,0,21,28} },
	// ENEMY (5) - Ice Ball:
	{ {0,0,32,25},{32,6,32,19},{64,0,27,25} },
	// BOSS MIX-MIX:
	// ENEMY (6) - Mix-Mix Wing: 
	{ {0,1,47,46},{47,0,47,47},{94,0,49,47},{0,47,47,47},{47,47,47,47},{94,47,49,47} },
	// ENEMY (7) - Dizzy (Boss): 
	{ {0,0,40,49},{40,0,41,49},{81,0,41,49},{122,0,40,49},{162,0,40,49},{202,0,16,49},
		{218,36,13,13},{231,2,30,15},{231,17,30,16},{231,33,30,16} }
	};	
	
/** sequence lists {IDX} */
	public static final int[][][] SEQUENCES = {
	// ENEMY (1) - Turtle Enemy
	{ {0,0,1,1},{2} },
	// ENEMY (2) - Frog/Robot Enemy:
	{ {0,0,1,1},{2} },
	// Enemy (3) - Robot Gun Turret:
	{ {0,0,0,1,1,1,1},{2},{3} },
	// Enemy (4) - Robot Soldier Block:
	{ {0,0,0,1,1,1},{2,2,2,2},{3} },
	// Enemy (5) - Ice Ball:
	{ {0,0,1,1,2,2},{1} },
	// BOSS MIX-MIX:
	// Enemy (6) - Mix-Mix Wing: 
	{ {4,4,5,5,3,3},{1,1,1,1,1,1,0,0,0,0,0,0,1,1}, {2} },
	// Enemy (7) - Dizzy (Boss):
	{ {2,2,2,2,2,2,2,2,2,2,2,2,3},{1},{0},{4} }
	};
	
/** hit circles {x, y, r} per enemy type and frame */
	public static final int[][][][] HIT_BOXES = {
	// enemy (1) - Turtle Enemy
	{ { {9,-18,8},{10,-5,5} },{ {9,-18,8},{9,-5,5} } },
	// enemy (2) - Frog Enemy
	{ { {9,-17,8},{11,-7,6} },{ {9,-16,8},{11,-6,6} } },
	// enemy (3) - Robot Gun Turret
	{ { {13,-14,13} },{ {14,-15,14} },{ {12,-19,11},{23,-8,8} } },
	// enemy (4) - Robot Soldier Block Enemy
	{ { {8,-17,8},{9,-9,9} },{ {8,-16,8},{10,-10,10} },{ {3,-5,3},{9,-6,3},{21,-17,8},{21,-8,8} } },
	// enemy (5) - Ice Ball Enemy
	{ { {8,-5,4} },{ {7,-4,4} },{ {4,-15,4} } },
	// BOSS MIX-MIX:
	// enemy (6) - Mix-Mix Wing Enemy
	{ { {24,-23,22} },{ {23,-22,22} },{ {22,-22,21} },{ {23,-22,22} },{ {23,-22,22} },{ {23,-22,22} } },
	// enemy (7) - Dizzy Boss Enemy
	{ { {18,-29,16},{18,-8,8} },{ {20,-21,20} },{ {20,-21,20} },{ {20,-22,20} },{ {19,-29,18},{19,-13,13} } }
	};
	
/** motion tables */
	private static int[] WOBBLE_OFFSETS = {-4,-8,-8,-6,-5,-4,-4,-2,-1,0};
	private static int spare = 0;
	/**
	 * Vertical step per frame for the Mix-Mix arcs, indexed by field 20. The 13 entries sum to 0
	 * (-26 up, +26 down), so a full run hop ends at its starting height. The knockback and death
	 * branches read only indices 0 to 11.
	 */
	private static int[] ARC_Y_OFFSETS = {-4,-8,-6,-5,-2,-1,0,1,2,5,6,8,4};
	/**
	 * Horizontal step per frame, paired with ARC_Y_OFFSETS through field 20. It has 19 entries,
	 * more than the run reads, since the run switches to a flat 8 px once field 20 reaches 13. The
	 * knockback adds 2 to each entry.
	 */
	private static int[] ARC_STEPS = {2,2,2,2,2,2,2,2,2,1,2,2,2,2,2,2,2,2,2};
	/**
	 * Length in frames of the current Mix-Mix run, drawn as 33 plus game.randomInt(10) whenever a
	 * run starts. The run ends on the frame where field 20 equals it. It is static, so every slot
	 * of this type shares it.
	 */
	private static int bossPhaseFrames = 0;
	/**
	 * Vertical steps for the Dizzy boss's dive, knockback and death fall. The negative entries
	 * lift and the positive ones drop. Index 21 (value 4) is the last, and the readers hold there,
	 * so a long fall keeps dropping 4 px per frame.
	 */
	private static int[] DIVE_OFFSETS = {-4,-8,-13,-15,-11,-8,-6,-5,-2,-1,0,0,1,2,5,6,8,11,15,13,8,4};
	/**
	 * Cursor into DIVE_OFFSETS for the Dizzy boss's dive and knockback. It is set to 5 minus a
	 * draw when a dive starts, to 6 on a hit and to 0 on landing. It is static, so it is shared
	 * across slots.
	 */
	private static int diveIndex = 0;
	/**
	 * Base x offsets for the four flash batches of the Dizzy rain. The row is sideIndex and the
	 * column is the batch count in field 21. Row 1 is row 0 with its halves swapped, so the batch
	 * order depends on which way the player faced.
	 */
	private static int[][] FLASH_OFFSETS = { {0, 64, 32, 96},{32, 96, 0, 64} };
	/**
	 * Row of FLASH_OFFSETS, captured when a rain begins: 0 when player field 8 is 0, otherwise 1.
	 */
	private static int sideIndex = 0;
/** game object references */
	private GameLevel stage;
	/**
	 * The player whose state array each case writes directly on contact: field 13 is health, field
	 * 2 the flag bits, field 4 the frame, and field 16 together with maxState the special timer.
	 */
	private Player2 player;
	private AckmanCanvas game;

/** death arc offsets */
	private int[] PLAYER_DIVE_X = {1,3,3,4,2};
	/**
	 * Paired with PLAYER_DIVE_X through field 20 for the non-boss death hop. The five steps move
	 * the enemy 1+3+3+4+2 = 13 px against field 10 and 8+12+6+3+1 = 30 px up. After the fifth step
	 * the slot is freed.
	 */
	private int[] PLAYER_DIVE_Y = {-8,-12,-6,-3,-1};

/** enemy state table -- one row of fields per enemy slot */
	public static int[][] sprites = new int[30][30];
	
	/**
	 * Keeps the level, the player and the canvas, which every later method dereferences with no
	 * null checks, so none of them may be null.
	 */
	public EnemySprites(GameLevel stage,Player2 player, AckmanCanvas game)
	{
		this.stage = stage;
		this.player = player;
		this.game = game;		
		init();
	}
	
	/**
	 * Holds only the field map for a sprites row and leaves the table untouched, so each slot's
	 * fields must be filled before update runs on it.
	 */
	public void init()
	{
	////////////////////////////////////////////////
	// enemy fields
	// 0 - active (0 = removed)
	// 1 - type
	// 2 - state flags
	// 3 - sequence index
	// 4 - frame index within the sequence
	// 6 - xPos
	// 7 - yPos
	// 8 - facing left/right (0/2)
	// 10 - direction (-1/1)
	// 11 - x speed
	// 12 - y speed
	// 13 - hit points
	// 14 - tile collision enabled
	// 15 - behaviour parameter
	// 17 - bounce patrol enabled
	// 18 - target x / bounce delay
	// 19 - target y / bounce counter
	// 20 - step counter
	// 21 - phase counter
	// 22 - wait limit
	////////////////////////////////////////////////		
	} 
	
	/**
	 * Shifts slot idx by (x, y) in fields 6 and 7 with no tile or edge test. Callers follow it
	 * with tryMove or their own clamp when that matters.
	 */
	public void addOffset(int idx, int x, int y)
	{
		sprites[idx][6] += x;
		sprites[idx][7] += y;
	}
	
	/**
	 * Advances slot i by one frame. A type code with no case falls to default and does nothing.
	 * Most cases keep the same order: collision (skipped in some states), then the type's own
	 * state changes, then movement, then the choice of field 3. findCollision and tryMove read
	 * field 3 on the next frame as the row of SEQUENCES, so it must stay a valid row for the type.
	 */
	public void update(int i)
	{
		switch (sprites[i][1])
		{
			case 65: //Enemy (1) - Turtle Enemy (Left)
			{
				if ( (sprites[i][2] & (FLAG_HIT | FLAG_DYING)) == 0) // skip while already hit or dying
				{
					//check collision
					int result = 0;
					// The second argument is the data row in FRAME_DATA, SEQUENCES and HIT_BOXES.
					// A weapon hit (1) costs 1 point, a sub-weapon hit (2) costs 2 and a special
					// attack (3) costs 1. For example, 3 hit points go to 2 after a weapon hit and
					// to -1 after a following sub-weapon hit.
					result  = findCollision(i, 0);
					if (result == 1)
					{
						sprites[i][13] -= 1;
					}
					else if (result == 2)
					{	
						sprites[i][13] -= 2;
					}
					else if (result == 3)
					{	
						sprites[i][13] -= 1;
					}
					else if (result == 4)
					{	
						player.state[13]-=1;   // player hit = lower health
						// With health still above 0 the player's animation and flags are reset and
						// the special is turned on with maxState 3. It then gets a facing bit
						// (Player2.LEFT for field 8 of 0, else Player2.RIGHT), plus Player2.JUMP and
						// Player2.HURT. At 0 or below, only Player2.DYING is left.
						if (player.state[13] > 0)
						{
							player.state[ 4] = 0;
							player.state[ 2] = 0;	
							player.state[16] = 1; // turn on special
							player.maxState = 3;  // special timer
							player.state[ 2] |= (player.state[8] == 0)? Player2.LEFT: Player2.RIGHT;			
							player.state[ 2] |= Player2.JUMP;
							player.state[ 2] |= Player2.HURT;
						}
						else
						{ 
							player.state[ 4] = 0;
							player.state[ 2] = 0;
							player.state[ 2] |= Player2.DYING;
						}
					}
					// On any hit to the enemy, health below 1 starts the death hop (FLAG_DYING
					// with frame and counter 0). Otherwise FLAG_HIT is set, and since collision
					// is skipped while it stays set, one hit is applied only once.
					if (result == 1 || result == 2 || result == 3)
					{
						if (sprites[i][13] < 1)
						{
							// Assigning rather than OR-ing clears every other bit, so stepMovement
							// reaches only its FLAG_DYING branch. Field 20 must be 0 there because
							// it indexes PLAYER_DIVE_X.
							sprites[i][2] = FLAG_DYING;
							sprites[i][4] = 0;
							sprites[i][20] = 0;				
						}
						else
						{							
							sprites[i][2] = FLAG_HIT;
							sprites[i][4] = 0;						
						}					
					}
				}
				
				// Movement runs after collision, so a hit this frame has already replaced the
				// flags. checkBounds may then free the slot by clearing field 0.
				stepMovement(i);
				checkBounds(i);
				
				// Field 3 becomes row 0 while walking or falling and row 1 while dying. Other
				// states keep the previous row.
				if ( (sprites[i][2] & (FLAG_FALL | FLAG_WALK)) != 0 )
				{
					sprites[i][3] = 0; 
				}
				else if ( (sprites[i][2] & FLAG_DYING) != 0 )
				{
					sprites[i][3] = 1; 
				}
				
				break;
			}
			case 66: //Enemy (1) - Turtle Enemy (Right)
			{
				if ( (sprites[i][2] & (FLAG_HIT | FLAG_DYING)) == 0) // skip while already hit or dying
				{
					//check collision
					int result = 0;
					// The same handling as code 65, except that findCollision reads data row 1.
					// tryMove also maps this code to row 1 (66 & 0xf = 2).
					result  = findCollision(i, 1);
					if (result == 1)
					{
						sprites[i][13] -= 1;
					}
					else if (result == 2)
					{	
						sprites[i][13] -= 2;
					}
					else if (result == 3)
					{	
						sprites[i][13] -= 1;
					}
					else if (result == 4)
					{	
						player.state[13]-=1;   // player hit = lower health
						if (player.state[13] > 0)
						{
							player.state[ 4] = 0;
							player.state[ 2] = 0;	
							player.state[16] = 1; // turn on special
							player.maxState = 3;  // special timer
							player.state[ 2] |= (player.state[8] == 0)? Player2.LEFT: Player2.RIGHT;			
							player.state[ 2] |= Player2.JUMP;
							player.state[ 2] |= Player2.HURT;
						}
						else
						{ 
							player.state[ 4] = 0;
							player.state[ 2] = 0;
							player.state[ 2] |= Player2.DYING;
						}
					}
					if (result == 1 || result == 2 || result == 3)
					{
						if (sprites[i][13] < 1)
						{
							sprites[i][2] = FLAG_DYING;
							sprites[i][4] = 0;
							sprites[i][20] = 0;				
						}
						else
						{
							sprites[i][2] = FLAG_HIT;
							sprites[i][4] = 0;						
						}
					}
				}
				
				stepMovement(i);
				checkBounds(i);
				
				if ( (sprites[i][2] & (FLAG_FALL | FLAG_WALK)) != 0 )
				{
					sprites[i][3] = 0; 
				}
				else if ( (sprites[i][2] & FLAG_DYING) != 0 )
				{
					sprites[i][3] = 1; 
				}
				break; 
			}
			case 67: //Enemy (2) - Frog Enemy (left/right)
			{
				// The catch prints the trace and ends this slot's frame. Fields already written
				// before the throw keep their new values.
				try
				{
					if ( (sprites[i][2] & (FLAG_HIT | FLAG_DYING)) == 0) // skip while already hit or dying
					{
						//check collision
						int result = 0;
						// Frog data is row 2, which matches tryMove's mapping (67 & 0xf = 3, minus
						// 1).
						result  = findCollision(i, 2);
						if (result == 1)
						{
							sprites[i][13] -= 1;
						}
						else if (result == 2)
						{	
							sprites[i][13] -= 2;
						}
						else if (result == 3)
						{	
							// While airborne (FLAG_ATTACK), a special-attack contact hurts the
							// player instead of the frog.
							if ((sprites[i][2] & FLAG_ATTACK) != 0)
							{
								result = 4;   // frog is in the air
							}
							else
								sprites[i][13] -= 1;
						}
						// This is a separate if, not an else-if on the chain above, so a special
						// attack that was turned into 4 mid-jump hurts the player in the same
						// frame.
						if (result == 4)
						{
							player.state[13]-=1;   // player hit = lower health
							if (player.state[13] > 0)
							{
								player.state[ 4] = 0;
								player.state[ 2] = 0;	
								player.state[16] = 1; // turn on special
								player.maxState = 3;  // special timer
								player.state[ 2] |= (player.state[8] == 0)? Player2.LEFT: Player2.RIGHT;			
								player.state[ 2] |= Player2.JUMP;
								player.state[ 2] |= Player2.HURT;
							}
							else
							{
								player.state[ 4] = 0;
								player.state[ 2] = 0;
								player.state[ 2] |= Player2.DYING;
							}
						}					
						if (result == 1 || result == 2 || result == 3)
						{ 
							if (sprites[i][13] < 1)
							{
								sprites[i][2] = FLAG_DYING;
								sprites[i][4] = 0;
								sprites[i][20] = 0;
							}
							else
							{
								// When hit but alive, FLAG_HIT | FLAG_RISE makes
								// stepMovement hop the enemy back along WOBBLE_OFFSETS from index
								// 4. It then falls with FLAG_FALL until it lands.
								sprites[i][2] = FLAG_HIT | FLAG_RISE; 
								sprites[i][20] = 4;
								sprites[i][4] = 0;	
								// Clearing field 21 makes the frog able to jump again once it
								// walks. The jump test below needs field 21 to be 0.
								sprites[i][21] = 0;
							}					
						}
					}
					if ( (sprites[i][2] & FLAG_WALK) != 0 )
					{
						// jump when the player is close enough
						int enemyX = sprites[i][6] + (FRAME_DATA[2][SEQUENCES[2][sprites[i][3]][sprites[i][4]]][2] >> 1);
						int playerX = player.state[6] - stage.scrollX + (Player2.frameRects[Player2.animFrames[player.state[ 3]][player.state[ 4]]][2] >> 1);
						// Every part must hold. The scrolled centre distance must be under 50 and
						// the unscrolled one over 45, so with scrollX at 0 only gaps of 46 to 49
						// px pass. Field 21 must be 0, and game.randomInt(field 15 + 1) must not
						// be 0.
						if (distance(enemyX, playerX) < 50 &&
							distance(enemyX, (player.state[6] + (Player2.frameRects[Player2.animFrames[player.state[ 3]][player.state[ 4]]][2] >> 1))) > 45 &&
							sprites[i][21] == 0 && game.randomInt(sprites[i][15]+1) != 0
							)
						{
							sprites[i][2] &= ~FLAG_WALK;
							sprites[i][2] |= FLAG_ATTACK;
							sprites[i][4] = 0;
							sprites[i][11] = 4;   // jump speed
							sprites[i][20] = 6 + game.randomInt(4);   //jump up height	
						}
					}
					
					if ( (sprites[i][2] & FLAG_ATTACK) != 0  )
					{
						if ( (sprites[i][2] & FLAG_LEFT) != 0 )
						{
							// FLAG_LEFT moves left and FLAG_RIGHT moves right; a blocked side
							// flips the direction mid-jump.
							addOffset(i, -sprites[i][11], 0);
							// tryMove both reports the wall and pushes the frog out of it, so the
							// flipped bits only change the direction of the next step.
							if ( tryMove(i, FLAG_LEFT) )
							{
								sprites[i][2] &= ~FLAG_LEFT;	
								sprites[i][2] |= FLAG_RIGHT;
							}
						}
						else if ( (sprites[i][2] & FLAG_RIGHT) != 0 )
						{
							addOffset(i, sprites[i][11], 0);
							if ( tryMove(i, FLAG_RIGHT) )
							{
								sprites[i][2] &= ~FLAG_RIGHT;	
								sprites[i][2] |= FLAG_LEFT;
							}
						}
						
						// Field 20 counts down from its jump value. Starting at 6, it reaches -1
						// on the seventh frame, and that ends the horizontal run.
						sprites[i][20]--;
						if (sprites[i][20] < 0)
						{
							sprites[i][20] = 0;
							// When the run ends, speed drops to 2, FLAG_FALL (falling) is set, and
							// field 21 = 1 holds off the next jump.
							sprites[i][11] = 2;   // fall speed
							sprites[i][2] &= ~FLAG_ATTACK;	
							sprites[i][2] |= FLAG_FALL;
							sprites[i][21] = 1;
						}						
					}
					
					stepMovement(i);
					checkBounds(i);
					
					// FLAG_ATTACK is tested first, so the airborne row (1) shows for the whole
					// jump even if other bits are set. Hit and dying use row 2.
					if ( (sprites[i][2] & (FLAG_ATTACK)) != 0  )
					{
						sprites[i][3] = 1; 
					}
					else if ( (sprites[i][2] & (FLAG_FALL | FLAG_WALK)) != 0 )
					{
						sprites[i][3] = 0; 
					}
					else if ( (sprites[i][2] & (FLAG_HIT | FLAG_DYING)) != 0 )
					{
						sprites[i][3] = 2; 
					}
					break; 						
				}
				catch(Exception e)
				{
					e.printStackTrace();
					break;
				}
			}
			case 68: //Enemy (3) - Robot Gun Turret (left/right)
			{
				if ( (sprites[i][2] & (FLAG_HIT | FLAG_DYING)) == 0) // skip while already hit or dying
				{
					//check collision
					int result = 0;
					result  = findCollision(i, 3);
					if (result == 1)
					{
						// A weapon hit counts unless field 10 and the weapon's field 10 add to 0.
						// With 1 and -1 the hit is dropped and result becomes 0.
						if (sprites[i][ 10] + player.weaponState[10] != 0)
						{
							sprites[i][13] -= 1;
						}
						else
							result = 0;
					}
					else if (result == 2)
					{
						// A sub-weapon hit is ignored when turret and player share field 8 while
						// the turret is not firing (FLAG_ATTACK).
						if (sprites[i][8] - player.state[8] == 0 && (sprites[i][2] & FLAG_ATTACK) == 0)
						{
							result = 0;
						}
						else
							sprites[i][13] -= 2;
					}
					else if (result == 3)
					{	
						// A special attack is ignored when the facings match and the turret is not
						// firing. It costs 1 point when the facings match while firing. When the
						// facings differ, result is set to 4, which takes no hit point and is not
						// passed on to the player branch of this chain.
						if (sprites[i][8] - player.state[8] == 0 && (sprites[i][2] & FLAG_ATTACK) == 0)
						{
							result = 0;
						}
						else if (sprites[i][8] - player.state[8] != 0)
						{
							result = 4;
						}
						else
							sprites[i][13] -= 1;
					}
					else if (result == 4)
					{
						player.state[13]-=1;   // player hit = lower health
						if (player.state[13] > 0)
						{
							player.state[ 4] = 0;
							player.state[ 2] = 0;	
							player.state[16] = 1; // turn on special
							player.maxState = 3;  // special timer
							player.state[ 2] |= (player.state[8] == 0)? Player2.LEFT: Player2.RIGHT;			
							player.state[ 2] |= Player2.JUMP;
							player.state[ 2] |= Player2.HURT;
						}
						else
						{
							player.state[ 4] = 0;
							player.state[ 2] = 0;
							player.state[ 2] |= Player2.DYING;
						}
					}
					if (result == 1 || result == 2 || result == 3)
					{ 
						if (sprites[i][13] < 1)
						{
							sprites[i][2] = FLAG_DYING;
							sprites[i][4] = 0;
							sprites[i][20] = 0;								
						}
						else
						{
							// The same knockback as the frog: FLAG_HIT | FLAG_RISE with
							// WOBBLE_OFFSETS starting at index 4.
							sprites[i][2] = FLAG_HIT; 
							sprites[i][2] |= FLAG_RISE;
							sprites[i][20] = 4;
							sprites[i][4] = 0;
						}					
					}
				}
				
				if ( (sprites[i][2] & (FLAG_ATTACK)) != 0  )
				{
					// Firing ends whenever the frame index reads 0, and the turret returns to idle
					// (FLAG_WALK).
					if (sprites[i][4] == 0)
					{
						sprites[i][2] &= ~FLAG_ATTACK;	
						sprites[i][2] |= FLAG_WALK;
						sprites[i][4] = 0;		
					}
				}
				else if ( (sprites[i][2] & (FLAG_WALK)) != 0  )
				{
					// switch to firing after a random wait
					if ( sprites[i][20] + (game.random.nextInt() & 1) > 12 )
					{
						sprites[i][20] = 0;
						sprites[i][2] &= ~ FLAG_WALK;
						sprites[i][2] |= FLAG_ATTACK;
						sprites[i][4] = 0;
					}
					else
					{
						sprites[i][20] += 1;
					}
				}
				
				// This type never calls checkBounds, so it is not removed for leaving the view.
				stepMovement(i);
				
				if ( (sprites[i][2] & (FLAG_ATTACK)) != 0  )
				{
					sprites[i][3] = 1; 
				}
				else if ( (sprites[i][2] & (FLAG_FALL | FLAG_WALK)) != 0 )
				{
					sprites[i][3] = 0; 
				}
				else if ( (sprites[i][2] & (FLAG_HIT | FLAG_DYING)) != 0 )
				{
					sprites[i][3] = 2; 
				}
				break;
			}
			case 69: //Enemy (4) - Robot Soldier Block Enemy (left/right)
			{
				if ( (sprites[i][2] & (FLAG_PATROL)) != 0  )
				{
					// While hovering (FLAG_PATROL), the frame index drives the bob: frame 2
					// rises 2 px and frame 4 drops 10 px.
					if (sprites[i][4] == 2)
					{
						sprites[i][7] -= 2;                                 // rise
					}
					else if (sprites[i][4] == 4)
					{
						sprites[i][7] += 10;                                // plummet
					}
					// check if its time to launch towards the player
					if (distance(sprites[i][6] + (FRAME_DATA[4][SEQUENCES[4][sprites[i][3]][sprites[i][4]]][2] >> 1), 
						player.state[6] - stage.scrollX + (Player2.frameRects[Player2.animFrames[player.state[ 3]][player.state[ 4]]][2] >> 1) ) < 80
						&& distance(sprites[i][6]+(FRAME_DATA[2][SEQUENCES[2][sprites[i][3]][sprites[i][4]]][2] >> 1),
						player.state[6]-stage.scrollX + (Player2.frameRects[Player2.animFrames[player.state[ 3]][player.state[ 4]]][2] >> 1) ) > 65
							&& sprites[i][15] == 10 
						)
					{
						//launch
						sprites[i][2] &= ~ FLAG_PATROL;
						sprites[i][2] |= FLAG_ATTACK;
						// The target is stored in fields 18 and 19: the player's centre x and a
						// point 10 px above the player's y, both in the scrolled space of field 6.
						sprites[i][18] = player.state[6] - stage.scrollX + (Player2.frameRects[Player2.animFrames[player.state[ 3]][player.state[ 4]]][2] >> 1);
						sprites[i][19] = player.state[7] - stage.scrollY - 10;
						sprites[i][4] = 0;		
						sprites[i][15] = 1;
						sprites[i][11] = 4;   // jump speed
					}
				}
				
				// This type never calls stepMovement, so these offsets are all its motion. A
				// patrolling soldier moves field 10 × field 11 across and field 12 down each
				// frame, so the rebound value of -3 keeps lifting it, plus the frame bob above.
				if ( (sprites[i][2] & FLAG_PATROL) != 0 )
					addOffset(i, (sprites[i][10]) * sprites[i][11], sprites[i][12]);
				else if ( (sprites[i][2] & FLAG_ATTACK) != 0 )
				{	
					// A field 15 of 9 gives a flat run with no vertical change.
					if (sprites[i][15] == 9)
					{
						addOffset(i, (sprites[i][10]) * sprites[i][11], 0);
					}
					else
					{
						//advance on player via advancing slope
						int factor = 0;
						// dx and dy are the unsigned gaps from the enemy's centre x and its y to
						// the stored target.
						int dx = distance(sprites[i][6] + (FRAME_DATA[4][SEQUENCES[4][sprites[i][3]][sprites[i][4]]][2] >> 1), sprites[i][18]);
						int dy = distance(sprites[i][7], sprites[i][19]);
						// Overshoot test. Moving right with x at or past the target gives factor
						// -1, which puts the soldier back into FLAG_PATROL with an upward speed of
						// -3. While x is still short of the target, the speed is 4, otherwise 2.
						// The left branch mirrors this.
						if (sprites[i][10] > 0)
						{
							factor = (sprites[i][6] < sprites[i][18])? 1: -1;
							sprites[i][11] = (sprites[i][6] < sprites[i][18])? 4: 2;    
							if (factor == -1)
							{
								sprites[i][2] &= ~ FLAG_ATTACK;
								sprites[i][2] |= FLAG_PATROL;
								sprites[i][12] = -3;   //make enemy rebound upwards if advanced too far
								sprites[i][4] = 0;								
							}
						}
						else if (sprites[i][10] < 0)
						{ 
							factor = (sprites[i][6] > sprites[i][18])? 1: -1;
							sprites[i][11] = (sprites[i][6] > sprites[i][18])? 4: 2;	
							if (factor == -1)
							{
								sprites[i][2] &= ~ FLAG_ATTACK;
								sprites[i][2] |= FLAG_PATROL;
								sprites[i][12] = -3;   //make enemy rebound upwards if advanced too far							
								sprites[i][4] = 0;								
							}							
						}
						int slope = 0;
						if (dx != 0 && dy != 0)
						{
							// The vertical step is scaled by dy/dx so that the path is close to a
							// straight line. For example, dy 30, speed 4 and dx 60 give 30*4/60 =
							// 2 px per frame, with integer division truncating. A zero gap keeps
							// slope at 0, so there is no division by zero.
							slope = dy * sprites[i][11] / dx;
						}
						addOffset(i, (sprites[i][10]) * sprites[i][11], factor * slope);
					}
				}
				
				if ( (sprites[i][2] & FLAG_ATTACK) != 0 )
				{
					// check contact with the player
					int result = 0;
					result  = findCollision(i, 4);
					// Only contact while launched (FLAG_ATTACK) hurts the player. Weapon and
					// sub-weapon results 1 and 2 have no effect on this type.
					if (result == 3 || result == 4)
					{
						player.state[13]-=1;   // player hit = lower health
						if (player.state[13] > 0)
						{
							player.state[ 4] = 0;
							player.state[ 2] = 0;	
							player.state[16] = 1; // turn on special
							player.maxState = 3;  // special timer
							player.state[ 2] |= (player.state[8] == 0)? Player2.LEFT: Player2.RIGHT;			
							player.state[ 2] |= Player2.JUMP;
							player.state[ 2] |= Player2.HURT;
						}
						else
						{
							player.state[ 4] = 0;
							player.state[ 2] = 0;
							player.state[ 2] |= Player2.DYING;
						}
					}
				}				
				
				checkBounds(i);
				// Row 0 while patrolling and row 1 while launched. The hover bob above depends on
				// frames 2 and 4 of row 0.
				if ( (sprites[i][2] & (FLAG_PATROL)) != 0  )
				{
					sprites[i][3] = 0; 
				}
				else if ( (sprites[i][2] & (FLAG_ATTACK)) != 0  )
				{
					sprites[i][3] = 1; 
				}
				
				break;
			}
			case 74: //Enemy (6) - Mixmix Robot (Going Left/Right)
			{
				if ( (sprites[i][2] & (FLAG_WAIT)) != 0  )
				{
					// During the wait field 3 is row 1, which has 14 frames. At frame 11 the boss
					// turns to face the player when game.randomInt(4) is not 0, and at frame 13
					// the wait ends and a new run starts. sprites x + 23 serves as the boss's
					// centre.
					if (sprites[i][4] == EnemySprites.SEQUENCES[5][sprites[i][3]].length - 3)
					{
						if (game.randomInt(4) != 0)
						{
							//reset direction
							if ( (player.state[6] + (Player2.frameRects[Player2.animFrames[player.state[ 3]][player.state[ 4]]][2] >> 1))-stage.scrollX < (sprites[i][6]+23) )
							{
								sprites[i][8] = 0;
								sprites[i][10] = -1;
							}
							else
							{
								sprites[i][8] = 2;
								sprites[i][10] = 1;
							}
						}
					}
					else if (sprites[i][4] == EnemySprites.SEQUENCES[5][sprites[i][3]].length - 1)
					{
						sprites[i][2] &= ~FLAG_WAIT;	
						sprites[i][2] |= (FLAG_ATTACK);
						sprites[i][4] = 0;	
						bossPhaseFrames = 33 + (game.randomInt(10));
					}
				}
				else if ( (sprites[i][2] & (FLAG_HIT)) != 0  )
				{
					// Knockback runs for 12 frames along the ARC tables, with 2 px added to each
					// horizontal step, and x is kept between 0 and levelPixelWidth - 46. After
					// that the boss is set back to y 208, faces the player and starts a new run.
					if (sprites[i][20] < 12)
					{
						sprites[i][11] = EnemySprites.ARC_STEPS[sprites[i][20]] + 2;
						sprites[i][12] = EnemySprites.ARC_Y_OFFSETS[sprites[i][20]];
						sprites[i][6] += (sprites[i][10]) * sprites[i][11];
						sprites[i][7] += sprites[i][12]; 
						if (sprites[i][6] < 0)
						{
							sprites[i][6] = 0;
						}
						else if (sprites[i][6] + 45 > stage.levelPixelWidth)
						{
							sprites[i][6] = stage.levelPixelWidth - 46;
						}	
						
						sprites[i][20] ++;
					}
					else
					{
						sprites[i][7] = 208;
						sprites[i][20] = 0;
						sprites[i][4] = 0;	
						sprites[i][2] = 0;
						sprites[i][2] |= (FLAG_ATTACK);
						//face the player
						if ( (player.state[6] + (Player2.frameRects[Player2.animFrames[player.state[ 3]][player.state[ 4]]][2] >> 1))-stage.scrollX < (sprites[i][6]+23) )
						{
							sprites[i][8] = 0;
							sprites[i][10] = -1;
						}
						else
						{
							sprites[i][8] = 2;
							sprites[i][10] = 1;
						}
						bossPhaseFrames = 33 + (game.randomInt(10));						
					}
				}
				else if ( (sprites[i][2] & (FLAG_ATTACK)) != 0  )
				{
					// During a run field 20 counts frames. The first 13 follow the ARC tables as a
					// hop that ends level, then the boss runs flat at 8 px per frame.
					if (sprites[i][20] < EnemySprites.ARC_Y_OFFSETS.length)
					{
						sprites[i][11] = EnemySprites.ARC_STEPS[sprites[i][20]];
						sprites[i][12] = EnemySprites.ARC_Y_OFFSETS[sprites[i][20]];
					}
					else
					{
						sprites[i][11] = 8;
						sprites[i][12] = 0;
					}
					// do diving-run 
					
					sprites[i][6] += (sprites[i][10]) * sprites[i][11];
					sprites[i][7] += sprites[i][12];
					
					// Hitting either edge clamps x and reverses the direction, so the run bounces
					// between walls until bossPhaseFrames ends it.
					if (sprites[i][6] < 0)
					{
						sprites[i][6] = 0;
						
						//reverse direction
						sprites[i][8] = 2;
						sprites[i][10] = 1;
					}
					else if (sprites[i][6] + 45 > stage.levelPixelWidth)
					{
						sprites[i][6] = stage.levelPixelWidth - 46;
						
						//reverse direction
						sprites[i][8] = 0;
						sprites[i][10] = -1;
					}	
					
					// Field 20 starts at 0 for each run and rises by 1 per frame, so with
					// bossPhaseFrames at 35 the run ends on its 36th frame and turns into a wait.
					if (sprites[i][20] == bossPhaseFrames)
					{
						sprites[i][2] &= ~FLAG_ATTACK;	
						sprites[i][2] |= (FLAG_WAIT);
						sprites[i][4] = 0;	
						sprites[i][20] = 0;
					}
					else
					{
						sprites[i][20] += 1;   
					}
				}
				
				// Collision is tested only while running or waiting, so the knockback and the
				// death arc cannot be hit again.
				if ( (sprites[i][2] & FLAG_ATTACK) != 0 || (sprites[i][2] & FLAG_WAIT) != 0  )
				{
					//check for collision
					int result = 0;
					result  = findCollision(i, 5);
					if (result != 0)
					{
						System.out.println("result in BOSS1 = ["+result+"]" );
					}
					// During a run any nonzero result hurts the player, even a weapon or special
					// hit. It is then rewritten to 4 so that the boss loses no points.
					if ( (sprites[i][2] & FLAG_ATTACK) != 0 )
					{
						if (result != 0)
						{
							player.state[13]-=1;   // player hit = lower health
							if (player.state[13] > 0)
							{
								player.state[ 4] = 0;
								player.state[ 2] = 0;	
								player.state[16] = 1; // turn on special
								player.maxState = 3;  // special timer
								player.state[ 2] |= (player.state[8] == 0)? Player2.LEFT: Player2.RIGHT;			
								player.state[ 2] |= Player2.JUMP;
								player.state[ 2] |= Player2.HURT;
							}
							else
							{
								player.state[ 4] = 0;
								player.state[ 2] = 0;
								player.state[ 2] |= Player2.DYING;
							}
							result = 4;
						}
					}
					else if ( (sprites[i][2] & FLAG_WAIT) != 0 )
					{
						if (result != 0)
						{
							System.out.println("result in WAITING = ["+result+"]" );
						}
						if (result == 1)
						{
							sprites[i][13] -= 1;
						}
						else if (result == 2)
						{	
							sprites[i][13] -= 2;
						}
						else if (result == 3)
						{	
							sprites[i][13] -= 1;
						}
						else if (result == 4)
						{
							player.state[13]-=1;   // player hit = lower health
							if (player.state[13] > 0)
							{
								player.state[ 4] = 0;
								player.state[ 2] = 0;	
								player.state[16] = 1; // turn on special
								player.maxState = 3;  // special timer
								player.state[ 2] |= (player.state[8] == 0)? Player2.LEFT: Player2.RIGHT;			
								player.state[ 2] |= Player2.JUMP;
								player.state[ 2] |= Player2.HURT;
							}
							else
							{
								player.state[ 4] = 0;
								player.state[ 2] = 0;
								player.state[ 2] |= Player2.DYING;
							}
						}
					}
					if (result != 0)
					{
						System.out.println("result BEFORE = ["+result+"]" );
					}
					if (result == 1 || result == 2 || result == 3)
					{
						if (sprites[i][13] < 1)
						{
							sprites[i][2] = FLAG_DYING;
							sprites[i][4] = 0;
							sprites[i][20] = 0;	
							//slow down motion for effect
							game.frameDelayMs = (game.frameDelayMs * 10);							
						}
						else
						{
							sprites[i][2] = FLAG_HIT; // pause in place					
							//reverse direction
							if (player.state[6] > sprites[i][6]+stage.scrollX)
							{
								sprites[i][10] = -1;								
							}
							else
							{
								sprites[i][10] = 1;
							}
							// Field 20 starts at 1, not 0, so the knockback arc skips the first
							// ARC entry.
							sprites[i][20] = 1;	
							sprites[i][4] = 0;						
						}					
					}
				}				
								
				// With only FLAG_WAIT, FLAG_ATTACK or FLAG_HIT set, no branch of stepMovement
				// matches. It acts for this type only in FLAG_DYING, where it plays the death arc.
				stepMovement(i);
				
				// Row 1 while waiting, row 0 for the run, row 2 for hit or dying.
				if ( (sprites[i][2] & FLAG_WAIT) != 0 )
				{
					sprites[i][3] = 1; 
				}	
				else if ( (sprites[i][2] & (FLAG_ATTACK)) != 0 )
				{
					sprites[i][3] = 0; 
				}	
				else if ( (sprites[i][2] & (FLAG_HIT | FLAG_DYING)) != 0 )
				{
					sprites[i][3] = 2; 
				}	
				break;
			}
			case 76: //Enemy (7) - Dizzy Robot (Flying Up/Down)
			{
				try
				{
					if ( (sprites[i][2] & (FLAG_WAIT)) != 0  )
					{
						// Field 21 counts landings from dives, and the fourth landing starts the
						// flash rain (FLAG_ATTACK) with a new wait limit in field 22.
						if (sprites[i][21] == 4)  //continue into flash phase
						{
							sprites[i][21] = 0;
							sprites[i][2] = 0;	
							sprites[i][2] |= (FLAG_ATTACK);
							sprites[i][4] = 0;									
							sprites[i][22] = 5+game.randomInt(4);
							sideIndex = (player.state[8] == 0)? 0: 1;
						}
						else if (sprites[i][20] > sprites[i][22])
						{
							//reset direction
							if (game.randomInt(sprites[i][15]+1) == 0)
							{
								if ( (player.state[6] + (Player2.frameRects[Player2.animFrames[player.state[ 3]][player.state[ 4]]][2] >> 1))-stage.scrollX < (sprites[i][6]+20) )
								{
									sprites[i][8] = 0;
									sprites[i][10] = -1;
									sprites[i][2] |= (FLAG_LEFT);
								}
								else
								{
									sprites[i][8] = 2;
									sprites[i][10] = 1;
									sprites[i][2] |= (FLAG_RIGHT);
								}								
							}
							
							sprites[i][20] = 0;
							sprites[i][2] &= ~FLAG_WAIT;	
							sprites[i][2] |= (FLAG_DIVE);
							// 22/2 - 1 - 5 = 5, so the dive starts at index 5 minus
							// game.randomInt(4). From index 5 the offsets run -8, -6, -5, -2, -1,
							// 0, 0, then turn positive, so the boss rises before it drops.
							diveIndex = DIVE_OFFSETS.length/2 - 1 - 5 - game.randomInt(4);
							sprites[i][11] = 4 + game.randomInt(diveIndex);
							sprites[i][4] = 0;
						}
						else
						{
							sprites[i][20] ++;
						}
					}
					else if ( (sprites[i][2] & (FLAG_DIVE)) != 0  )
					{
						// Each frame applies the current offset and advances. Past index 21 the
						// cursor stays at 21 (value 4), so the boss keeps falling 4 px per frame
						// until y passes 208.
						addOffset(i, (sprites[i][10]) * sprites[i][11], DIVE_OFFSETS[diveIndex]);
						diveIndex++;
						if (diveIndex > DIVE_OFFSETS.length-1)
						{
							diveIndex --;
						}
						if (sprites[i][6] < 0)
						{
							sprites[i][6] = 0;
							
							//reverse direction
							sprites[i][8] = 2;
							sprites[i][10] = 1;
						}
						else if (sprites[i][6] + 40 > stage.levelPixelWidth)
						{
							sprites[i][6] = stage.levelPixelWidth - 41;
							
							//reverse direction
							sprites[i][8] = 0;
							sprites[i][10] = -1;
						}	
						
						// Landing clamps y to 208, sets a wait of 15 plus game.randomInt(6) frames
						// and counts the landing in field 21. The fourth landing starts the flash
						// rain on the next wait frame.
						if (sprites[i][7] > 208)
						{
							sprites[i][7] = 208;
							sprites[i][2] = FLAG_WAIT;
							diveIndex = 0;
							sprites[i][20] = 0;	
							sprites[i][4] = 0;						
							sprites[i][22] = 15+game.randomInt(6);
							sprites[i][21] ++;
						} 
					}
					else if ( (sprites[i][2] & (FLAG_HIT)) != 0  )
					{
						// Knockback moves 2 px against field 10 and follows DIVE_OFFSETS from the
						// index 6 set on the hit, rising -6, -5, -2, -1 and then falling. Landing
						// goes straight into the flash rain with field 21 at 0.
						addOffset(i, -(sprites[i][10]) * 2, DIVE_OFFSETS[diveIndex]);
						diveIndex++;
						if (diveIndex > DIVE_OFFSETS.length-1)
						{
							diveIndex = DIVE_OFFSETS.length-1;
						}
						if (sprites[i][6] < 0)
						{
							sprites[i][6] = 0;
						}
						else if (sprites[i][6] + 40 > stage.levelPixelWidth)
						{
							sprites[i][6] = stage.levelPixelWidth - 41;
						}	
						
						if (sprites[i][7] > 208)
						{
							sprites[i][7] = 208;
							sprites[i][2] = 0;
							sprites[i][2] |= FLAG_ATTACK;
							diveIndex = 0;
							sprites[i][20] = 0;	
							sprites[i][21] = 0;
							sprites[i][4] = 0;	
							sprites[i][22] = 5+game.randomInt(4);
							sideIndex = (player.state[8] == 0)? 0: 1;
						} 						
					}											
					else if ( (sprites[i][2] & (FLAG_ATTACK)) != 0  )
					{
						// spawn a batch of falling flashes
						if (sprites[i][4] > EnemySprites.SEQUENCES[6][0].length-2 && sprites[i][21] < 5 && stage.debrisCount < stage.debrisBatch)
						{
							// The whole batch shares one shift, so its flashes form a single
							// column. They are stacked 49 px apart at y 0, -49, -98 and so on.
							int shift = game.randomInt(32);
							for (int t = 0; t < stage.debrisBatch; t++)
							{
								stage.debris[stage.debrisCount][0] = 1;
								stage.debris[stage.debrisCount][1] = 0;
								stage.debris[stage.debrisCount][2] = 0;
								stage.debris[stage.debrisCount][3] = FLASH_OFFSETS[sideIndex][sprites[i][21]] - stage.scrollX + shift;
								stage.debris[stage.debrisCount][4] = 0-(t*49);
								stage.debris[stage.debrisCount][5] = 0;
								stage.debris[stage.debrisCount][6] = 16;
								stage.debrisCount++;
							}	
							sprites[i][21] ++;
							System.out.println("flash add !!! = ["+stage.debrisCount+"]" );
						}
						
						// After the fourth batch, field 21 counts frames; at 10 the rain ends and
						// the boss returns to FLAG_WAIT with its counters cleared.
						if (sprites[i][21] >= 4)
						{
							sprites[i][21] ++;
						}
						
						// The frame of the fourth batch takes field 21 from 3 to 5 (the batch,
						// then the count above), and field 21 reaches 10 five frames later, ending
						// the rain.
						if (sprites[i][21] == 10)
						{
							sprites[i][2] &= ~FLAG_ATTACK;
							sprites[i][2] |= FLAG_WAIT;
							sprites[i][4] = 0;
							sprites[i][20] = 0;	
							sprites[i][21] = 0;
						} 						
					}
					if ( (sprites[i][2] & (FLAG_WAIT | FLAG_DIVE | FLAG_ATTACK))!= 0)
					{
						//check for collision
						int result = 0;
						result  = findCollision(i, 6);
						// During the rain, results 1 to 3 become 100, which none of the tests
						// below match, so the boss cannot be damaged. A 4, from body contact or
						// from a flash, still hurts the player. Flashes are tested only while
						// player field 16 is 0.
						if ( (sprites[i][2] & (FLAG_ATTACK)) != 0  )
						{
							if (player.state[16] == 0)
								for (int u = 0; u < stage.debrisCount; u++)
								{
									// check if player was hit by a flash
									int playerIdx =  Player2.animFrames[player.state[ 3]][player.state[ 4]];
									int playerW = Player2.frameRects[playerIdx][2];
									int playerH = Player2.frameRects[playerIdx][3];
									// A flash hits when its x plus scrollX is within 8 + half the
									// player's width of the player's centre, and its y plus
									// scrollY minus 25 is within 25 + half the player's height.
									// Facing the other way, the centre is measured back from the
									// width of animFrames[0][0].
									if (player.state[8] == 0)
									{
										if (distance(player.state[6]+(playerW>>1), (stage.debris[u][3]+stage.scrollX)) <   8+(playerW>>1) &&
											distance((player.state[7]-(playerH>>1)), (stage.debris[u][4]+stage.scrollY-25))<25+(playerH>>1) )
										{
											result = 4;
											break;
										}
									}
									else
									{
										// get full width of player 
										int fw = Player2.frameRects[Player2.animFrames[ 0][ 0]][2];
										
										if (distance((player.state[6]+fw - (playerW>>1)), (stage.debris[u][3]+stage.scrollX)) <   8+(playerW>>1) &&
											distance((player.state[7]-(playerH>>1)), (stage.debris[u][4]+stage.scrollY-25))<25+(playerH>>1) )
										{
											result = 4;
											break;
										}
									}
								}
							if (result != 4)
							{
								result = 100;
							}
							else
							{
								player.state[13]-=1;   // player hit = lower health
								if (player.state[13] > 0)
								{
									player.state[ 4] = 0;
									player.state[ 2] = 0;	
									player.state[16] = 1; // turn on special
									player.maxState = 3;  // special timer
									player.state[ 2] |= (player.state[8] == 0)? Player2.LEFT: Player2.RIGHT;			
									player.state[ 2] |= Player2.JUMP;
									player.state[ 2] |= Player2.HURT;
								}
								else
								{
									player.state[ 4] = 0;
									player.state[ 2] = 0;
									player.state[ 2] |= Player2.DYING;
								}
							}
						}
						else if ( (sprites[i][2] & (FLAG_WAIT | FLAG_DIVE)) != 0 )
						{
							if (result == 1)
							{
								sprites[i][13] -= 1;
							}
							else if (result == 2)
							{	
								sprites[i][13] -= 2;
							}
							else if (result == 3)
							{	
								sprites[i][13] -= 1;
							}
							else if (result == 4)
							{
								player.state[13]-=1;   // player hit = lower health
								if (player.state[13] > 0)
								{
									player.state[ 4] = 0;
									player.state[ 2] = 0;	
									player.state[16] = 1; // turn on special
									player.maxState = 3;  // special timer
									player.state[ 2] |= (player.state[8] == 0)? Player2.LEFT: Player2.RIGHT;			
									player.state[ 2] |= Player2.JUMP;
									player.state[ 2] |= Player2.HURT;
								}
								else
								{
									player.state[ 4] = 0;
									player.state[ 2] = 0;
									player.state[ 2] |= Player2.DYING;
								}
							}
						}
						// Dying sets field 20 to 6 and lifts y by 1, so y is below 208.
						// stepMovement then plays the falling part of the death from DIVE_OFFSETS
						// index 6.
						if (result == 1 || result == 2 || result == 3)
						{
							if (sprites[i][13] < 1)
							{
								sprites[i][2] = FLAG_DYING;
								sprites[i][4] = 0;
								sprites[i][20] = 6;		
								sprites[i][7] --; 
								//slow down motion for effect
								game.frameDelayMs = (game.frameDelayMs * 10);	
							}
							else
							{
								sprites[i][2] = FLAG_HIT; 				
								// The knockback starts at offset -6, so the boss first rises.
								diveIndex = 6;
								sprites[i][4] = 0;						
							}					
						}
					}				
					
					stepMovement(i);
					// Row 1 for the wait, row 2 for the dive, row 0 for the rain, row 3 for hit or
					// dying.
					if ( (sprites[i][2] & (FLAG_WAIT)) != 0  )
					{
						sprites[i][3] = 1; 
					}
					else if ( (sprites[i][2] & (FLAG_DIVE)) != 0  )
					{
						sprites[i][3] = 2; 
					}
					else if ( (sprites[i][2] & (FLAG_ATTACK)) != 0  )
					{
						sprites[i][3] = 0; 
					}
					else if ( (sprites[i][2] & (FLAG_HIT | FLAG_DYING)) != 0 )
					{
						sprites[i][3] = 3; 
					}	
					break;					
				}
				catch(Exception e)
				{
					e.printStackTrace();
					break;
				}
			}
			default:
				break;
		}
	}
	
	
	/**
	 * Probes one tile for the given direction. When that tile blocks, it snaps the enemy to the
	 * tile's edge and returns true. The tile cell comes from fields 6 and 7 divided by the tile
	 * size, while the snap adds scrollX or scrollY to both sides of its comparison. It returns
	 * false when field 14 is 0, when no direction bit matches, or when the tile does not block.
	 */
	public boolean tryMove(int monster, int dir)
	{
		if (sprites[monster][14] != 0)
		{
			// find which side is free to move that way
			int newX = sprites[monster][6];
			int newY = sprites[monster][7];
			int row;
			int col;
			int conFlags;
			int conCol;
			int conRow;
			// The type code masked with 0xf is the data row plus one: 65 gives 1 (row 0), 67 gives
			// 3 (row 2) and 69 gives 5 (row 4).
			int enemyIdx = sprites[monster][1] & 0xf;
			
			// test if blocked
			if ( (dir & FLAG_LEFT) != 0)  // test left side
			{
				// The left probe is the point (x, y). Field 7 is the enemy's bottom edge, since
				// findCollision centres the enemy at y minus half its height.
				row = (newY /stage.tileHeight);
				col = (newX/stage.tileWidth);
								
				conFlags = stage.getTileType(col, row);
				// A wall on the left is a tile with rightSolidFlag. The enemy is pushed to the
				// start of the next column. For example, with tileWidth 16, x 35 and scrollX 0:
				// col 2 becomes 3, conCol is 48, and the offset is 13.
				if ( (conFlags & triggerFlag) == 0  &&  (conFlags & rightSolidFlag) != 0 )
				{
					col++;
					conCol = (col * stage.tileWidth) + stage.scrollX;
					int nx = newX + stage.scrollX;
					if (nx < conCol)
					{
						addOffset(monster, conCol - nx, 0);
					}					
					return true;
				}
			}
			else if ( (dir & FLAG_RIGHT) != 0)  // test right side
			{
				// The right probe is x plus the full frame width. A tile with leftSolidFlag pulls
				// the enemy left until its right edge sits on the tile's left edge.
				newX += (FRAME_DATA[enemyIdx-1][SEQUENCES[enemyIdx-1][sprites[monster][3]][sprites[monster][4]]][2]);
				row = (newY /stage.tileHeight);
				col = (newX/stage.tileWidth);

				conFlags = stage.getTileType(col, row);
				if ( (conFlags & triggerFlag) == 0  &&  (conFlags & leftSolidFlag) != 0)
				{
					conCol = (col * stage.tileWidth) + stage.scrollX;
					int nx = newX + stage.scrollX;
					if (nx > conCol)
					{
						addOffset(monster, conCol - nx, 0);
					}					
					return true;
				}
			}
			else if ( (dir & (FLAG_WALK | FLAG_FALL)) != 0)  // test top/bottom
			{
				// The floor probe is the bottom centre: x plus half the frame width, at y.
				newX += (FRAME_DATA[enemyIdx-1][SEQUENCES[enemyIdx-1][sprites[monster][3]][sprites[monster][4]]][2] >> 1);
				row = (newY /stage.tileHeight);
				col = (newX/stage.tileWidth);
				
				conFlags = stage.getTileType(col, row);
				if ( (conFlags & triggerFlag) == 0 )
				{
					// A topSolidFlag tile lifts an enemy that has sunk into it up to the tile
					// row's top. For example, with tileHeight 16 and y 37: row 2, conRow 32,
					// offset -5.
					if ( (conFlags & topSolidFlag) != 0)
					{
						conRow = (row * stage.tileHeight) + stage.scrollY;
						int ny = newY + stage.scrollY;
						if (conRow < ny)
						{
							addOffset(monster, 0, conRow - ny);
						}
						return true;
					}
					else if (sprites[monster][17] != 0 && sprites[monster][11] != 0 && (sprites[monster][2] & FLAG_WALK) != 0)
					{
						conRow = (row * stage.tileHeight) + stage.scrollY;
						int ny = newY + stage.scrollY;
						if (conRow < ny)
						{
							addOffset(monster, 0, conRow - ny);
						}
						// turn around at the edge
						if (sprites[monster][10] == 1)
						{
							sprites[monster][10] = -1;
							sprites[monster][8] = 0;
							sprites[monster][6] -= (sprites[monster][11] + 5);
							sprites[monster][2] &= ~FLAG_RIGHT;
							sprites[monster][2] |= FLAG_LEFT;
						}
						else
						{
							sprites[monster][10] = 1;
							sprites[monster][8] = 2;
							sprites[monster][6] += (sprites[monster][11] + 5);
							sprites[monster][2] &= ~FLAG_LEFT;
							sprites[monster][2] |= FLAG_RIGHT;
						}						
						return true;
					}
				}
			}
			
			return false;
		}
		return false;
	}
	
/** moves the enemy according to its state flags */
	private void stepMovement(int i)
	{
		// Here FLAG_WALK means walking on ground: FLAG_LEFT moves left and FLAG_RIGHT moves
		// right. A blocked side flips these bits and field 8.
		if ( (sprites[i][2] & FLAG_WALK) != 0 )
		{		
			// Standard left/right move
			if ((sprites[i][2] & FLAG_LEFT) != 0)
			{
				// move left and test if blocked 
				addOffset(i, -(sprites[i][11]), 0);
				// Field 14 gates every tile test. With it at 0 the enemy passes through walls and
				// never starts falling.
				if (sprites[i][14] != 0 && tryMove(i, FLAG_LEFT) )
				{
					//blocked so reverse direction
					sprites[i][2] &= ~FLAG_LEFT;	
					sprites[i][2] |= FLAG_RIGHT;
					sprites[i][8] = 2;  // going right 
					sprites[i][4] = 0;
				}
			}
			else if ((sprites[i][2] & FLAG_RIGHT) != 0)
			{
				// move right and test if blocked  
				addOffset(i, (sprites[i][11]), 0);
				if (sprites[i][14] != 0 && tryMove(i, FLAG_RIGHT) )
				{
					//blocked so reverse direction
					sprites[i][2] &= ~FLAG_RIGHT;	
					sprites[i][2] |= FLAG_LEFT;
					sprites[i][8] = 0;  // going left
					sprites[i][4] = 0;
				}
			}
			else
			{
				sprites[i][1] &=  ~FLAG_WALK;
				sprites[i][4] = 0;
			}
			
			// The floor is probed after the horizontal step, so walking off a ledge becomes
			// FLAG_FALL (falling) in the same frame.
			if (sprites[i][14] != 0 && !tryMove(i, FLAG_WALK) )
			{
				// nothing below, start falling
				sprites[i][2] &= ~FLAG_WALK;	
				sprites[i][2] |= FLAG_FALL;
				sprites[i][4] = 0;
			}
		}
		else if ( (sprites[i][2] & FLAG_PATROL) != 0 )
		{
			// patrol, optionally bouncing back and forth
			if (sprites[i][17] != 0)
			{
				// Field 19 counts frames up to the delay in field 18. With field 18 at 30, the
				// direction flips on every 30th frame, when field 19 passes 29.
				sprites[i][19] ++;
				if (sprites[i][19] > (sprites[i][18]-1))   // bounce delay
				{
					sprites[i][19] = 0;   // reset delay
					if (sprites[i][10] == 1)
					{
						sprites[i][10] = -1;						
						// Facing and direction bits change only when there is horizontal speed. A
						// vertical-only patroller keeps its look while field 10 still flips.
						if (sprites[i][11] != 0)
						{
							sprites[i][8] = 0;
							sprites[i][2] &= ~FLAG_RIGHT;
							sprites[i][2] |= FLAG_LEFT;  // going left
							sprites[i][8] = 0;
						}
						sprites[i][4] = 0;
					}
					else
					{
						sprites[i][10] = 1;
						if (sprites[i][11] != 0)
						{
							sprites[i][8] = 2;
							sprites[i][2] &= ~FLAG_LEFT;
							sprites[i][2] |= FLAG_RIGHT;  // going right
							sprites[i][8] = 2;
						}
						sprites[i][4] = 0;
					}
				}
				// Field 10 multiplies both steps, so a flip reverses the vertical motion as well
				// as the horizontal one.
				addOffset(i, sprites[i][10] *(sprites[i][11]), sprites[i][10] *( sprites[i][12]));
			}
			else
			{
				addOffset(i, sprites[i][10] *(sprites[i][11]), sprites[i][10] *( sprites[i][12]));
			}
		}
		else if ( (sprites[i][2] & FLAG_RISE) != 0 )
		{
			// rise along the wobble table
			if (sprites[i][1] == 67 && (sprites[i][2] & FLAG_ATTACK) != 0)
			{
				if ( (sprites[i][2] & FLAG_LEFT) != 0 )
				{
					addOffset(i, 0, EnemySprites.WOBBLE_OFFSETS[sprites[i][20]]);
					if ( tryMove(i, FLAG_LEFT) )     // blocked
					{
						sprites[i][2] &= ~FLAG_LEFT;	
						sprites[i][2] |= FLAG_RIGHT;
						sprites[i][8] = 2;  // going right 
					}
				}
				else if ( (sprites[i][2] & FLAG_RIGHT) != 0 )
				{
					addOffset(i, 0, EnemySprites.WOBBLE_OFFSETS[sprites[i][20]]);
					if ( tryMove(i, FLAG_RIGHT) )
					{
						sprites[i][2] &= ~FLAG_RIGHT;	
						sprites[i][2] |= FLAG_LEFT;
						sprites[i][8] = 0;  // going left
					}
				} 
				// The last index is 9 (offset 0). Starting at 4, the rise is -5-4-4-2-1+0 = -16 px
				// before FLAG_FALL takes over.
				if (sprites[i][20] < EnemySprites.WOBBLE_OFFSETS.length-1)
				{
					sprites[i][20] ++;	
				} 				
				else
				{
					sprites[i][2] &= ~FLAG_RISE;	
					sprites[i][2] |= FLAG_FALL;  // going down
					sprites[i][20] --;	
					sprites[i][4] = 0;
				}
			}
			else if ( (sprites[i][2] & FLAG_HIT) != 0 )
			{
				// The hit hop moves against field 10 by field 11 each frame while climbing
				// WOBBLE_OFFSETS. tryMove still applies its snap, but its result is not used.
				if (sprites[i][10] == -1)
				{
					addOffset(i, sprites[i][11], EnemySprites.WOBBLE_OFFSETS[sprites[i][20]]);
					if ( tryMove(i, FLAG_LEFT) )     // blocked
					{

					} 				
				}
				else if (sprites[i][10] == 1)
				{
					addOffset(i, -(sprites[i][11]), EnemySprites.WOBBLE_OFFSETS[sprites[i][20]]);
					if ( tryMove(i, FLAG_RIGHT) )
					{

					}
				} 	
				// Counting field 20 from 4 to 9 takes five rising frames. Then FLAG_FALL replaces
				// FLAG_RISE, with field 20 stepped back to 8.
				if (sprites[i][20] < EnemySprites.WOBBLE_OFFSETS.length-1)
				{
					sprites[i][20] ++;	
				} 				
				else
				{
					sprites[i][2] &= ~FLAG_RISE;	
					sprites[i][2] |= FLAG_FALL;  // going down
					sprites[i][20] --;	
					sprites[i][4] = 0;
				}
			}
		} 	
		else if ( (sprites[i][2] & FLAG_FALL) != 0 )
		{
			// falling
			if ( (sprites[i][2] & FLAG_ATTACK) != 0 )
			{
				if (sprites[i][1] == 67)
				{
					if ( (sprites[i][2] & FLAG_LEFT) != 0 )
					{
						addOffset(i, 0, -EnemySprites.WOBBLE_OFFSETS[sprites[i][20]]);
						if ( tryMove(i, FLAG_LEFT) )     // blocked
						{
							sprites[i][2] &= ~FLAG_LEFT;
						}
					}
					else if ( (sprites[i][2] & FLAG_RIGHT) != 0 )
					{
						addOffset(i, 0, -EnemySprites.WOBBLE_OFFSETS[sprites[i][20]]);
						if ( tryMove(i, FLAG_RIGHT) )     // blocked
						{
							sprites[i][2] &= ~FLAG_RIGHT;
						}
					}
					if (sprites[i][20] > 0)
					{
						sprites[i][20] --;
					}
					else
					{
						sprites[i][20] = 0;
					}
					if ( tryMove(i, FLAG_FALL) ) // landed
					{
						sprites[i][2] &= ~FLAG_FALL;
						sprites[i][2] &= ~FLAG_ATTACK;
						sprites[i][2] |= FLAG_WALK;
						sprites[i][4] = 0;
						sprites[i][20] = 0;
					}
				}
			}
			else if ( (sprites[i][2] & FLAG_HIT) != 0 )
			{
				System.out.println("HITTED LANG PRECEEDING!!!!!!!!!!!!!!11111");
				// After a hit, the fall keeps drifting against field 10 by field 11 - 1 while
				// dropping field 12 px per frame. With no direction in field 10 it only drops.
				if (sprites[i][10] == -1)
				{
					addOffset(i, sprites[i][11] - 1, sprites[i][12]);
					if (sprites[i][14] != 0 && tryMove(i, FLAG_RIGHT) )
					{
						sprites[i][4] = 0;
					}
				}
				else if (sprites[i][10] == 1)
				{
					addOffset(i, -sprites[i][11] + 1, sprites[i][12]);
					if (sprites[i][14] != 0 && tryMove(i, FLAG_LEFT) )
					{
						sprites[i][4] = 0;
					}
				}
				else
				{
					addOffset(i, 0, sprites[i][12]);
				}
				// Landing restores the walk state by type: 68 goes to FLAG_ATTACK (firing) and 67 to
				// FLAG_WALK. Other types keep their flags and only gain the direction bit.
				if (sprites[i][14] != 0 && tryMove(i, FLAG_FALL) ) // landed
				{
					if (sprites[i][1] == 68)
					{
						sprites[i][2] = FLAG_ATTACK;
					}
					else if (sprites[i][1] == 67)
					{
						sprites[i][2] = FLAG_WALK;
					}
					if (sprites[i][10] == -1)
					{
						sprites[i][2] |= FLAG_LEFT;
					}
					else
					{
						sprites[i][2] |= FLAG_RIGHT;
					}
					sprites[i][4] = 0;
				}
			}
			else
			{
				// A plain fall drifts along the direction bit by field 11 - 1. After a frog jump
				// field 11 is 2, so the frog drifts 1 px per frame while falling field 12 px.
				if ( (sprites[i][2] & FLAG_LEFT) != 0 )
				{
					addOffset(i, -sprites[i][11] + 1, sprites[i][12]);
					if (sprites[i][14] != 0 && tryMove(i, FLAG_LEFT) )
					{
						sprites[i][4] = 0;
					}
				}
				else if ( (sprites[i][2] & FLAG_RIGHT) != 0 )
				{
					addOffset(i, sprites[i][11] - 1, sprites[i][12]);
					if (sprites[i][14] != 0 && tryMove(i, FLAG_RIGHT) )
					{
						sprites[i][4] = 0;
					}
				}
				else
				{
					addOffset(i, 0, sprites[i][12]);
				}
				// Landing clears FLAG_FALL and FLAG_ATTACK and resumes walking with the direction
				// bit kept. tryMove has already lifted the enemy onto the tile top.
				if (sprites[i][14] != 0 && tryMove(i, FLAG_FALL) ) // landed
				{
					sprites[i][2] &= ~FLAG_FALL;
					sprites[i][2] &= ~FLAG_ATTACK;
					sprites[i][2] |= FLAG_WALK;
					sprites[i][4] = 0;
				}
			}
		} 
		else if ( (sprites[i][2] & FLAG_DYING) != 0 )
		{
			// The Mix-Mix death runs on field 20: 0 to 11 arc, 12 faces the player and opens
			// dialogue, 13 spawns effect 3, 14 to 19 set exitingStage, and 20 frees the slot.
			if (sprites[i][1] == 74)						// Big Mixmix Boss
			{
				// These are the ARC tables without the knockback's extra 2 px, so the boss makes a
				// 12-frame hop in the direction of field 10.
				if (sprites[i][20] < 12)
				{
					sprites[i][11] = EnemySprites.ARC_STEPS[sprites[i][20]];
					sprites[i][12] = EnemySprites.ARC_Y_OFFSETS[sprites[i][20]];
					sprites[i][6] += (sprites[i][10]) * sprites[i][11];
					sprites[i][7] += sprites[i][12]; 
					
					if (sprites[i][6] < 0)
					{
						sprites[i][6] = 0;
					}
					else if (sprites[i][6] + 45 > stage.levelPixelWidth)
					{
						sprites[i][6] = stage.levelPixelWidth - 46;
					}
					
					// At step 5 the delay is divided by 10, which undoes the multiply made when
					// death began.
					if (sprites[i][20] == 5)
						game.frameDelayMs = game.frameDelayMs / 10;
					
					sprites[i][20] ++;
				}
				else if (sprites[i][20] == 12)
				{
					if ( (player.state[6] + (Player2.frameRects[Player2.animFrames[player.state[ 3]][player.state[ 4]]][2] >> 1))-stage.scrollX < (sprites[i][6]+23) ) 
					{
						sprites[i][8] = 0;
						sprites[i][10] = -1;
					}
					else
					{
						sprites[i][8] = 2;
						sprites[i][10] = 1;
					}
					sprites[i][20] ++;	
					// Dialogue opens and frameDelayMs is set to 50 once, on the step where field
					// 20 goes from 12 to 13.
					game.dialogueActive = true;
					game.frameDelayMs = 50;
				}
				else if (sprites[i][20] == 13)
				{
					// Animation 3 is queued 7 px left of and 70 px above the boss, with its column
					// 3 starting at 0.
					stage.animations[stage.animationCount][0] = (sprites[i][6]) - 7;
					stage.animations[stage.animationCount][1] = (sprites[i][7]) - 70;
					stage.animations[stage.animationCount][2] = 3; /* idx */
					stage.animations[stage.animationCount][3] = 0; /* idx */
					stage.animationCount ++;
					sprites[i][20] ++;	
				}
				else if (sprites[i][20] > 13 && sprites[i][20] < 20)
				{
					// exitingStage is set on each of the six steps 14 to 19, and step 20 frees the
					// slot and clears field 20.
					game.exitingStage = true;
					sprites[i][20] ++;	
				}
				else if (sprites[i][20] == 20)
				{
					sprites[i][20] = 0;
					sprites[i][0] = 0;
				}
			} 
			else if (sprites[i][1] == 76)						// Dizzy Boss
			{
				try
				{
				// Above 208 the boss falls along DIVE_OFFSETS. Crossing 208 lands it: field 20
				// goes to 101 and dialogue opens. At exactly 208, step 101 queues animation 4,
				// steps 102 to 107 set exitingStage, and step 108 frees the slot.
				if (sprites[i][7] < 208)
				{
					// With field 10 at 1 or -1, the step field 10 × field 11 is -(field 10)² × 2 =
					// -2, so the boss drifts 2 px left whichever way it faced.
					sprites[i][11] = -(sprites[i][10]) * 2;
					sprites[i][12] = EnemySprites.DIVE_OFFSETS[sprites[i][20]];
					sprites[i][6] += (sprites[i][10]) * sprites[i][11];
					sprites[i][7] += sprites[i][12]; 
					
					if (sprites[i][6] < 0)
					{
						sprites[i][6] = 0;
					}
					else if (sprites[i][6] + 45 > stage.levelPixelWidth)
					{
						sprites[i][6] = stage.levelPixelWidth - 46;
					}
					
					// Field 20 starts at 6, so the delay is divided by 10 on the fifth falling
					// frame, undoing the slow motion.
					if (sprites[i][20] == 10)
						game.frameDelayMs = game.frameDelayMs / 10;
					
					sprites[i][20] ++;
					if (sprites[i][20] > EnemySprites.DIVE_OFFSETS.length-1)
					{
						sprites[i][20] = EnemySprites.DIVE_OFFSETS.length-1;
					}
				}
				else if (sprites[i][7] == 208)
				{
					// Stopping at exactly 208 before the landing step nudges y to 210, so the next
					// frame takes the landing path below.
					if (sprites[i][20] < 99)
					{
						sprites[i][7] = 210;
					}
					else if (sprites[i][20] == 101)
					{
						System.out.println("add effect in boss dying");
						stage.animations[stage.animationCount][0] = (sprites[i][6]) - 8;
						stage.animations[stage.animationCount][1] = (sprites[i][7]) - 52;
						stage.animations[stage.animationCount][2] = 4; /* idx */
						stage.animations[stage.animationCount][3] = 0; /* idx */
						stage.animationCount ++;
						sprites[i][20] ++;	
					}
					else if (sprites[i][20] > 101 && sprites[i][20] < 108)
					{
						game.exitingStage = true;
						sprites[i][20] ++;	
					}
					else if (sprites[i][20] == 108)
					{
						sprites[i][20] = 0;
						sprites[i][0] = 0;
					}
				}					
				else if (sprites[i][7] > 208)
				{
					sprites[i][7] = 208;
					sprites[i][20] = 100;
					if ( (player.state[6] + (Player2.frameRects[Player2.animFrames[player.state[ 3]][player.state[ 4]]][2] >> 1))-stage.scrollX < (sprites[i][6]+23) ) 
					{
						sprites[i][8] = 0;
						sprites[i][10] = -1;
					}
					else
					{
						sprites[i][8] = 2;
						sprites[i][10] = 1;
					}
					sprites[i][20] ++;	
					game.dialogueActive = true;
					game.frameDelayMs = 50;
				}	
				} catch(Exception e)
				{
					e.printStackTrace();
				}
			} 
			else
			{
				// Field 20 must be 0 when the hop starts; update resets it whenever it sets
				// FLAG_DYING for these types.
				sprites[i][6] += -(sprites[i][10]) * PLAYER_DIVE_X[sprites[i][20]];
				sprites[i][7] += PLAYER_DIVE_Y[sprites[i][20]]; 
				sprites[i][20] ++;
				if (sprites[i][20] > PLAYER_DIVE_Y.length - 1)
				{
					// After the fifth step the slot is freed, and animation 1 is queued 15 px up
					// and left of the final position.
					sprites[i][0] = 0;
					stage.animations[stage.animationCount][0] = (sprites[i][6]) - 15;
					stage.animations[stage.animationCount][1] = (sprites[i][7]) - 15;
					stage.animations[stage.animationCount][2] = 1; /* idx */
					stage.animations[stage.animationCount][3] = 0; /* idx */
					stage.animationCount ++; 
				}
			}		
		} 
	}
		
	/**
	 * Frees the slot when x or y is more than 20 px before the level's start or past its size, or
	 * outside the view by more than 3 + padCols tiles (3 + padRows vertically), where the view
	 * spans -scrollX to -scrollX + SCREEN_WIDTH. For example, tileWidth 16 and padCols 2 give an
	 * 80 px margin. Slots with field 17 set are never removed here.
	 */
	private void checkBounds(int i)
	{
		// remove enemies that left the level or the area around the view
		if 	( (sprites[i][6] < - 20 || 
			sprites[i][6] > stage.levelPixelWidth ||
			sprites[i][7] < - 20 || 
			sprites[i][7] > stage.levelPixelHeight  ||
			sprites[i][6] < (-stage.scrollX - ( (3+stage.padCols)*stage.tileWidth) ) || 
			sprites[i][6] > (-stage.scrollX + AckmanCanvas.SCREEN_WIDTH + ((3+stage.padCols)*stage.tileWidth) ) ||
			sprites[i][7] < (-stage.scrollY - ( (3+stage.padRows)*stage.tileHeight) ) || 
			sprites[i][7] > (-stage.scrollY + AckmanCanvas.SCREEN_HEIGHT + ((3+stage.padRows)*stage.tileHeight) ))
			&& sprites[i][17] == 0
			)
		{
			sprites[i][0] = 0;			
		}
	}
	
	/**
	 * Absolute difference of two coordinates; the argument order does not matter.
	 */
	public int distance(int p2, int p1)
	{
		return (p2 < p1) ? (p1 - p2): (p2 - p1);
		
	}
/** checks for collision with the player's weapon (1), sub-weapon (2), special attack (3) or body (4) */
	private int findCollision(int i, int idx)
	{
		// compare hitboxes of weapon, sub-weapon and player against the enemy
		int frameIdx = SEQUENCES[idx][sprites[i][3]][sprites[i][4]];
		// idx picks the type's data row, and fields 3 and 4 pick the current frame. The frame's
		// width and height form a coarse box that is tested before the circle checks.
		int enemyW = FRAME_DATA[idx][frameIdx][2];
		int enemyH = FRAME_DATA[idx][frameIdx][3];
				
		int weaponIdx = 0;
	// check for regular weapon collision
		if (player.weaponState[0] != 0 && player.weaponState[2] == 1)
		{
			// The weapon frame alternates with the parity of weaponState[4], between columns 3 and
			// 4 of subFrames.
			weaponIdx = Player2.subFrames[player.weaponState[3]][3 + (player.weaponState[4] % 2)];
			int weaponW = Player2.spriteRects[weaponIdx][2];
			int weaponH = Player2.spriteRects[weaponIdx][3];
			
			// The boxes overlap when the gap between centres is less than the sum of half-sizes on
			// both axes. The enemy's vertical centre is y minus half its height, because field 7
			// is its bottom, while the weapon's is y plus half its height.
			if (distance((sprites[i][6]+(enemyW >> 1)), (player.weaponState[6]+(weaponW >> 1))) < ((weaponW >> 1) + (enemyW >> 1)) &&
				distance((sprites[i][7]-(enemyH >> 1)), (player.weaponState[7]+(weaponH >> 1))) < ((enemyH >> 1) + (weaponH >> 1)) )
			{
				//compare enemy hitbox points against weapon data
				for (int dh = 0; dh < HIT_BOXES[idx][frameIdx].length; dh++)
				{
					// adjust points for turning left/right
					int x1 = 0;
					// Field 8 not 0 mirrors a circle's x across the frame width. A circle at 9 in
					// an 18 px frame stays at 9, and one at 3 in a 29 px frame moves to 26.
					if (sprites[i][8] == 0)
					{
						x1 = sprites[i][6] + HIT_BOXES[idx][frameIdx][dh][0];
					}
					else // right = shift by width
					{
						x1 = sprites[i][6] + enemyW - HIT_BOXES[idx][frameIdx][dh][0];
					}

					int y1 = sprites[i][7] + HIT_BOXES[idx][frameIdx][dh][1];
					for (int dw = 0; dw < Player2.comboFrames[weaponIdx].length; dw ++)
					{
						int x2 = player.weaponState[6] + Player2.comboFrames[weaponIdx][dw][0];
						int y2 = player.weaponState[7] + Player2.comboFrames[weaponIdx][dw][1];					
						int r2 = Player2.comboFrames[weaponIdx][dw][2]; 
	
						// Two circles overlap when the squared centre distance is under the
						// squared sum of their radii. For example, gaps of 6 and 8 with radii 5
						// and 8 give 36 + 64 = 100 < 169, a hit.
						if ((distance( x1, x2) *  distance( x1, x2)) + (distance( y1, y2) *  distance( y1, y2)) < (r2+HIT_BOXES[idx][frameIdx][dh][2]) *
						 (r2+HIT_BOXES[idx][frameIdx][dh][2]))
						{						
							// The first touching pair returns at once, so a weapon hit outranks
							// every later test in this method.
							return 1;
						}
					}
				}
			}
		}
	// check for sub-weapon collision 
		if (player.subState[0] != 0)
		{
			// The sub-weapon frame uses the player's own frame counter state[4], and its position
			// subtracts the scroll to match enemy space.
			weaponIdx = Player2.subFrames[player.subState[3]][player.state[4]];					
			int weaponW = Player2.spriteRects[weaponIdx][2];
			int weaponH = Player2.spriteRects[weaponIdx][3];
			
			int x1,y1,x2,y2,r2;
			// The branch follows the player's facing. Facing 1 mirrors the sub-weapon offsets and
			// the enemy circles, and facing 0 uses the enemy circles without reading field 8.
			if (player.state[ 8] == 0)
			{
				if (distance((sprites[i][6]+(enemyW >> 1)), (player.subState[6]-stage.scrollX+(weaponW >> 1))) < ((weaponW >> 1) + (enemyW >> 1)) &&
					distance((sprites[i][7]-(enemyH >> 1)), (player.subState[7]-stage.scrollY+(weaponH >> 1))) < ((enemyH >> 1) + (weaponH >> 1)) )					
				{
					for (int dw = 0; dw < Player2.comboFrames[weaponIdx].length; dw ++)
					{
						x2 = player.subState[6] - stage.scrollX + Player2.comboFrames[weaponIdx][dw][0];
						y2 = player.subState[7] - stage.scrollY + Player2.comboFrames[weaponIdx][dw][1];					
						r2 = Player2.comboFrames[weaponIdx][dw][2]; 
							
						for (int dh = 0; dh < HIT_BOXES[idx][frameIdx].length; dh++)
						{
							x1 = sprites[i][6] + HIT_BOXES[idx][frameIdx][dh][0];
							y1 = sprites[i][7] + HIT_BOXES[idx][frameIdx][dh][1];
	
							if ((distance( x1, x2) *  distance( x1, x2)) + (distance( y1, y2) *  distance( y1, y2)) < (r2+HIT_BOXES[idx][frameIdx][dh][2]) *
							 (r2+HIT_BOXES[idx][frameIdx][dh][2]))
							{						
								return 2;
							}
						}
					}
				}
			} 
			else
			{
				if (distance((sprites[i][6]+(enemyW >> 1)), (player.subState[6]-stage.scrollX-(weaponW >> 1))) < ((weaponW >> 1) + (enemyW >> 1)) &&
					distance((sprites[i][7]-(enemyH >> 1)), (player.subState[7]-stage.scrollY+(weaponH >> 1))) < ((enemyH >> 1) + (weaponH >> 1)) )					
				{
					for (int dw = 0; dw < Player2.comboFrames[weaponIdx].length; dw ++)
					{
						// flip x left/right
						x2 = player.subState[6] - stage.scrollX - Player2.comboFrames[weaponIdx][dw][0];
						y2 = player.subState[7] - stage.scrollY + Player2.comboFrames[weaponIdx][dw][1];					
						r2 = Player2.comboFrames[weaponIdx][dw][2]; 
							
						for (int dh = 0; dh < HIT_BOXES[idx][frameIdx].length; dh++)
						{
							x1 = sprites[i][6] + enemyW - HIT_BOXES[idx][frameIdx][dh][0];
							y1 = sprites[i][7] + HIT_BOXES[idx][frameIdx][dh][1];
	
							if ((distance( x1, x2) *  distance( x1, x2)) + (distance( y1, y2) *  distance( y1, y2)) < (r2+HIT_BOXES[idx][frameIdx][dh][2]) *
							 (r2+HIT_BOXES[idx][frameIdx][dh][2]))
							{						
								return 2;
							}
						}
					}
				}
			}
		}
	// check for player-body collision
		if (player.state[16] == 0 && (player.state[2] & Player2.THROW) == 0 && (player.state[2] & Player2.ATTACK) == 0 && (player.state[2] & Player2.SLIDE) == 0 && (player.state[2] & Player2.DYING) == 0)
		{
			// Body contact counts only while player state 16 is 0 and none of Player2.THROW,
			// Player2.ATTACK, Player2.SLIDE or Player2.DYING is set.
			weaponIdx = Player2.animFrames[player.state[ 3]][player.state[ 4]];
			int weaponW = Player2.frameRects[weaponIdx][2];
			int weaponH = Player2.frameRects[weaponIdx][3];
			
			// Player positions get scrollX and scrollY compared against the enemy's position with
			// the scroll added for the coarse test, then the player's circles have the scroll
			// subtracted for the fine test.
			if (player.state[ 8] == 0)
			{
				if (distance((player.state[6]+(weaponW >> 1)), (sprites[i][6]+stage.scrollX+(enemyW >> 1))) < ((enemyW >> 1) + (weaponW >> 1)) &&
					distance((player.state[7]-(weaponH >> 1)), (sprites[i][7] + stage.scrollY-(enemyH >> 1))) < ((weaponH >> 1) + (enemyH >> 1)) )
				{
					for (int dw = 0; dw < Player2.attackBoxes[weaponIdx].length; dw ++)
					{
						int x2 = player.state[6] + Player2.attackBoxes[weaponIdx][dw][0] - stage.scrollX;
						int y2 = player.state[7] + Player2.attackBoxes[weaponIdx][dw][1] - stage.scrollY;					
						int r2 = Player2.attackBoxes[weaponIdx][dw][2]; 	
						
						for (int dh = 0; dh < HIT_BOXES[idx][frameIdx].length; dh++)
						{
							int x1 = sprites[i][6] + HIT_BOXES[idx][frameIdx][dh][0];
							int y1 = sprites[i][7] + HIT_BOXES[idx][frameIdx][dh][1];
							
							if ((distance( x1, x2) * distance( x1, x2)) + (distance( y1, y2) * distance( y1, y2)) < (r2+HIT_BOXES[idx][frameIdx][dh][2]) *
							 (r2+HIT_BOXES[idx][frameIdx][dh][2]))
							{						
								return 4;
							}
						}
					}
				}
			}
			else
			{
				// Facing the other way, the player's box is measured from x plus the width of
				// animFrames[0][0], back by half the current width, and the attack circles are
				// mirrored across that same width.
				if (distance((player.state[6] + Player2.frameRects[Player2.animFrames[ 0][ 0]][2] - (weaponW >> 1)), (sprites[i][6]+stage.scrollX+(enemyW >> 1))) < ((enemyW >> 1) + (weaponW >> 1)) &&
					distance((player.state[7]-(weaponH >> 1)), (sprites[i][7] + stage.scrollY-(enemyH >> 1))) < ((weaponH >> 1) + (enemyH >> 1)) )
				{
					for (int dw = 0; dw < Player2.attackBoxes[weaponIdx].length; dw ++)
					{
						//flip x left/right
						int x2 = player.state[6] + Player2.frameRects[Player2.animFrames[ 0][ 0]][2] - Player2.attackBoxes[weaponIdx][dw][0] - stage.scrollX;				
						int y2 = player.state[7] + Player2.attackBoxes[weaponIdx][dw][1] - stage.scrollY;					
						int r2 = Player2.attackBoxes[weaponIdx][dw][2]; 	
						
						for (int dh = 0; dh < HIT_BOXES[idx][frameIdx].length; dh++)
						{
							int x1 = sprites[i][6] + enemyW - HIT_BOXES[idx][frameIdx][dh][0];
							int y1 = sprites[i][7] + HIT_BOXES[idx][frameIdx][dh][1];
							
							if ((distance( x1, x2) * distance( x1, x2)) + (distance( y1, y2) * distance( y1, y2)) < (r2+HIT_BOXES[idx][frameIdx][dh][2]) *
							 (r2+HIT_BOXES[idx][frameIdx][dh][2]))
							{						
								return 4;
							}
						}
					}
				}
			}	
		}
		
	// player-special collision - reusing hit-box during special attack 
		if ((player.state[2] & (Player2.SLIDE | Player2.ATTACK)) != 0)
		{
			weaponIdx = Player2.animFrames[player.state[ 3]][player.state[ 4]];
			int weaponW = Player2.frameRects[weaponIdx][2];
			int weaponH = Player2.frameRects[weaponIdx][3];
			
			if (player.state[ 8] == 0)
			{
				if (distance((player.state[6]+(weaponW >> 1)), (sprites[i][6]+stage.scrollX+(enemyW >> 1))) < ((enemyW >> 1) + (weaponW >> 1)) &&
					distance((player.state[7]-(weaponH >> 1)), (sprites[i][7] + stage.scrollY-(enemyH >> 1))) < ((weaponH >> 1) + (enemyH >> 1)) )
				{
					for (int dw = 0; dw < Player2.attackBoxes[weaponIdx].length; dw ++)
					{
						int x2 = player.state[6] + Player2.attackBoxes[weaponIdx][dw][0] - stage.scrollX;
						int y2 = player.state[7] + Player2.attackBoxes[weaponIdx][dw][1] - stage.scrollY;					
						int r2 = Player2.attackBoxes[weaponIdx][dw][2]; 	
						
						for (int dh = 0; dh < HIT_BOXES[idx][frameIdx].length; dh++)
						{
							int x1 = sprites[i][6] + HIT_BOXES[idx][frameIdx][dh][0];
							int y1 = sprites[i][7] + HIT_BOXES[idx][frameIdx][dh][1];
							
							if ((distance( x1, x2) * distance( x1, x2)) + (distance( y1, y2) * distance( y1, y2)) < (r2+HIT_BOXES[idx][frameIdx][dh][2]) *
							 (r2+HIT_BOXES[idx][frameIdx][dh][2]))
							{
								// A slide can hurt only the two turtle codes; any other type turns
								// the contact into 4. For a turtle whose centre lies left of the
								// player's x, the result is 3 only while state[16] is 1 and 4
								// otherwise; on the other side it is 3.
								if ((player.state[2] & Player2.SLIDE) != 0)
								{
									if (sprites[i][1] != 65 && sprites[i][1] != 66)
									{
										return 4;
									}
									if (sprites[i][6]+stage.scrollX + (enemyW >> 1) < player.state[6])
									{
										if (player.state[16] == 1)
										{
											return 3;
										}
										return 4;
									}
									return 3;
								}
								// An attack uses the same side rule for every type: a centre left
								// of the player's x gives 3 only while state[16] is 1, otherwise
								// 4.
								if ((player.state[2] & Player2.ATTACK) != 0)
								{
									if (sprites[i][6]+stage.scrollX + (enemyW >> 1) < player.state[6])
									{
										if (player.state[16] == 1)
											return 3;
										return 4;
									}
									return 3;
								}
							}
						}
					}
					// Returns 0 when the boxes overlap but no circle pair touches, so the final
					// return is never reached in that case.
					return 0;
				}
			}
			else
			{
				if (distance((player.state[6] + Player2.frameRects[Player2.animFrames[ 0][ 0]][2] - (weaponW >> 1)), (sprites[i][6]+stage.scrollX+(enemyW >> 1))) < ((enemyW >> 1) + (weaponW >> 1)) &&
					distance((player.state[7]-(weaponH >> 1)), (sprites[i][7] + stage.scrollY-(enemyH >> 1))) < ((weaponH >> 1) + (enemyH >> 1)) )
				{
					for (int dw = 0; dw < Player2.attackBoxes[weaponIdx].length; dw ++)
					{
						//flip x left/right
						int x2 = player.state[6] + Player2.frameRects[Player2.animFrames[ 0][ 0]][2] - Player2.attackBoxes[weaponIdx][dw][0] - stage.scrollX;				
						int y2 = player.state[7] + Player2.attackBoxes[weaponIdx][dw][1] - stage.scrollY;					
						int r2 = Player2.attackBoxes[weaponIdx][dw][2]; 	
						
						for (int dh = 0; dh < HIT_BOXES[idx][frameIdx].length; dh++)
						{
							int x1 = sprites[i][6] + enemyW - HIT_BOXES[idx][frameIdx][dh][0];
							int y1 = sprites[i][7] + HIT_BOXES[idx][frameIdx][dh][1];
							
							if ((distance( x1, x2) * distance( x1, x2)) + (distance( y1, y2) * distance( y1, y2)) < (r2+HIT_BOXES[idx][frameIdx][dh][2]) *
							 (r2+HIT_BOXES[idx][frameIdx][dh][2]))
							{
								if ((player.state[2] & Player2.SLIDE) != 0)
								{
									if (sprites[i][1] != 65 && sprites[i][1] != 66)
									{
										return 4;
									}
									// The mirrored side test uses the player's x plus the width of
									// animFrames[0][0] for a slide, and that edge minus half the
									// current width for an attack.
									if (player.state[6]+Player2.frameRects[Player2.animFrames[ 0][ 0]][2] < sprites[i][6]+stage.scrollX + (enemyW >> 1))
									{
										if (player.state[16] == 1)
										{
											return 3;
										}
										return 4;
									}
									return 3;
								}
								if ((player.state[2] & Player2.ATTACK) != 0)
								{
									if (player.state[6]+Player2.frameRects[Player2.animFrames[ 0][ 0]][2] - (weaponW >> 1) < sprites[i][6]+stage.scrollX + (enemyW >> 1))
									{
										if (player.state[16] == 1)
											return 3;
										return 4;
									}
									return 3;
								}
							}
						}
					}
					return 0;
				}
			}
		}
		// 0 means no contact of any kind was found.
		return 0;
	}
	
}
