/*
 * Runs one stage of a tile-based scrolling game. loadLevel reads the level file and tile images,
 * and parseTiles turns map attribute codes into platforms, power-up tiles, pickups, large sprites
 * and the player start. Each tick, updateWorld moves platforms, debris, the player, enemies and
 * the camera, and then paint draws the world, effects, HUD and dialogue. The static
 * scrollX/scrollY are the world-to-screen offset: the player's state[6]/state[7] are screen
 * coordinates, while every table here stores world coordinates. paint also advances the animation
 * counters, so it must run exactly once per tick after updateWorld; handleKey only sets the
 * state[2] bits that updatePlayer acts on.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameLevel {
    /**
     * Owner canvas, used to load frame sets, read and set the game state, and swap in the credits
     * image.
     */
    private AckmanCanvas canvas;
    public Player2 player;
    /**
     * Current stage, starting at 1. It indexes backgroundColors directly and dialogueScripts as
     * stage-1. Stages 4 and 8 skip border spawning and draw sprite codes 74 and 76 without screen
     * culling; nextStage moves to credits once it reaches 12.
     */
    public int stage = 1;
    /**
     * Byte offsets of the records in the packed image resource. loadImage skips to
     * imageOffsets[position], reads a 4-byte big-endian length, and then reads that many bytes of
     * encoded image.
     */
    public static final long[] imageOffsets = {0, 2016, 5167, 10031, 10231, 12007, 14069, 15998, 22016, 23063, 23790, 24531, 25976, 28149, 28847, 38359, 38908, 40024, 40351, 40814, 43699, 47023, 47628};

    /**
     * Effect instances: [0],[1] world x,y; [2] effect type, which indexes frameSequences; [3]
     * current frame. animationCount rows are live, so at most 10 effects exist at once.
     */
    public int[][] animations = new int[10][10];
    public int animationCount = 0;
    /**
     * frameSequences[t][f] lists the effectPieces indices of frame f of effect type t, and
     * spriteOffsets[t][f] holds one x,y pair per piece, so it is twice as long. Type 0 frame 0
     * draws pieces 4 and 1 at (24,15) and (19,13).
     */
    public static final int[][] spriteRects = {{0, 1, 18, 19}, {18, 0, 10, 9}, {18, 9, 12, 12}, {28, 0, 9, 9}, {30, 9, 7, 7}};
    public static final int[][][] spriteOffsets = {{{24, 15, 19, 13}, {19, 20, 16, 10, 2, 15, 9, 15, 32, 4}, {0, 11, 25, 0, 28, 24, 32, 34, 20, 29}, {0, 12, 20, 8, 9, 12, 28, 24, 31, 34, 20, 29}, {3, 12, 23, 13, 27, 22, 11, 16}, {18, 20, 26, 24, 29, 5}, {25, 16, 19, 13}}, {{2, 2}, {1, 0, 7, 2, 12, 11, 0, 9}, {7, 8}}, new int[0][], {{55, 63}, {23, 33, 37, 46, 30, 46, 45, 41, 47, 51, 61, 31}, {8, 64, 23, 33, 28, 27, 37, 46, 44, 41, 47, 51, 61, 31}, {17, 57, 5, 11, 30, 0, 25, 29, 33, 24, 36, 33, 45, 38}, {31, 30, 34, 45, 26, 41, 47, 41, 58, 45, 55, 36, 59, 62}, {23, 33, 37, 46, 30, 46, 45, 41, 47, 51, 61, 31}, {8, 64, 23, 33, 28, 27, 37, 46, 44, 41, 47, 51, 61, 31}, {17, 57, 5, 11, 30, 0, 25, 29, 33, 24, 36, 33, 45, 38}, {31, 30, 34, 45, 26, 41, 47, 41, 58, 45, 55, 36, 59, 62}, {16, 23, 15, 27, 10, 21, 35, 30, 12, 41}, {6, 17, 0, 14}}, {{35, 34}, {9, 6, 24, 26, 27, 36, 17, 31, 37, 14}, {1, 36, 8, 13, 13, 7, 29, 21, 32, 31, 22, 26, 46, 11}, {3, 11, 28, 0, 10, 44, 29, 20, 21, 25, 32, 29, 41, 34}, {13, 15, 8, 26, 16, 30, 37, 21, 29, 26, 40, 30, 41, 47}, {0, 22, 5, 28, 6, 24, 17, 11, 25, 31}, {1, 36, 8, 13, 13, 7, 29, 21, 32, 31, 22, 26, 46, 11}, {3, 11, 28, 0, 10, 44, 29, 20, 21, 25, 32, 29, 41, 34}, {13, 15, 8, 26, 16, 30, 37, 21, 29, 26, 40, 30, 41, 47}, {0, 22, 5, 28, 6, 24, 17, 11, 25, 31}, {7, 7, 13, 10}}};
    public static final int[][][] frameSequences = {{{4, 1}, {2, 2, 1, 4}, {0, 0, 2, 1, 2}, {0, 1, 0, 2, 1, 2}, {2, 2, 1, 0}, {2, 0, 1}, {2, 1}}, {{1}, {4, 2, 1, 2}, {1}}, {{6}, {7}, {8}, {9}}, {{1}, {1, 3, 1, 3, 3, 1}, {3, 1, 4, 3, 3, 3, 1}, {4, 0, 0, 3, 3, 1, 3}, {1, 0, 3, 3, 1, 3, 4}, {1, 3, 1, 3, 3, 1}, {3, 1, 4, 3, 3, 3, 1}, {4, 0, 0, 3, 3, 1, 3}, {1, 0, 3, 3, 1, 3, 4}, {1, 3, 1, 4, 0}, {3, 1}}, {{1}, {1, 3, 3, 3, 1}, {3, 1, 4, 3, 3, 3, 1}, {0, 0, 4, 3, 3, 1, 3}, {1, 3, 0, 3, 3, 1, 4}, {1, 3, 1, 0, 4}, {3, 1, 4, 3, 3, 3, 1}, {0, 0, 4, 3, 3, 1, 3}, {1, 3, 0, 3, 3, 1, 4}, {1, 3, 1, 0, 4}, {1, 3}}};
    public static int[][] iconRects = {{0, 0, 13, 12}, {13, 0, 5, 12}, {18, 0, 15, 14}, {33, 0, 13, 13}, {46, 0, 13, 12}, {59, 0, 13, 12}, {72, 0, 13, 12}, {85, 0, 14, 13}, {99, 0, 14, 13}};
    /**
     * Six x,y pairs used by the HUD in paint: the overlayFrames[2] icon at (2,1), the lives text
     * at (18,5), health cells starting at (39,2), the weapon box at (82,1), the overlayFrames[3]
     * icon at (103,2) and the state[15] count at (117,5).
     */
    public static int[] hudPositions = {2, 1, 18, 5, 39, 2, 82, 1, 103, 2, 117, 5};
    public static int[][] buttonRects = {{0, 0, 48, 16}, {48, 0, 16, 16}, {0, 16, 48, 16}, {48, 16, 16, 16}};
    public static int[][] panelRects = {{0, 0, 44, 43}, {44, 15, 94, 28}, {138, 8, 18, 35}};
    public static int[][] blockRects = {{0, 0, 32, 32}, {32, 0, 32, 32}, {64, 0, 32, 32}, {96, 0, 32, 32}, {128, 0, 32, 32}};
    /**
     * Pickup rows: [1] attribute code 33..39, [3],[4] world position, [7] the key row*1000+col.
     * touchTile uses that key to remove the row once the tile at that cell is collected.
     */
    public int[][] pickups = new int[10][10];
    public int pickupCount = 0;
    /**
     * Mover rows: [1] 17 vertical or 18 horizontal, [2] direction ±1, [3],[4] world position,
     * [5],[6] size, [9] leg length, [10] tick counter, [11]/[12] x/y step, [15] platformFrames index.
     */
    public int[][] movers = new int[20][20];
    /**
     * parseTiles fills mover rows in row-major map order, and initMover gives mover i the values
     * in jumpTable row i. The level file's jumpTable rows must therefore follow the same scan
     * order as the 17/18 tiles.
     */
    public int moverCount = 0;
    /**
     * Per-mover parameters read from the level file. initMover uses its first eight columns.
     */
    public int[][] jumpTable;
    /**
     * Spawn parameter rows from the level file. Column 0 is the map key row*1000+col, and columns
     * 1..9 are copied into the matching EnemySprites row by spawnEnemies.
     */
    public int[][] enemySpawns;
    /**
     * Power-up tile rows: [2] set to 1 once triggered, [3],[4] world position, [5] frame index
     * into powerUpFrames, [6] key row*1000+col, which touchTile matches.
     */
    public int[][] powerUps = new int[10][10];
    public int powerUpCount = 0;
    /**
     * Created in the constructor. It is static, so it always refers to the most recently built
     * GameLevel.
     */
    public static EnemySprites enemyManager;
    /**
     * Number of live rows in the static EnemySprites.sprites table. parseTiles and spawnEnemies
     * append to it, and updateWorld compacts it.
     */
    public static int enemyCount = 0;
    /**
     * Thickness, in tiles, of the spawn ring that spawnEnemies scans outside the visible area: 3
     * columns on each side and 1 row above and below.
     */
    public static int padCols = 3;
    public static int padRows = 1;
    /**
     * Per-frame vertical step used while state[2] bit 2048 is set, indexed by state[4]. At frame 1
     * the player moves 2 pixels down; the state ends once state[4] exceeds 2.
     */
    public int[] slideSteps = {0, 2, 0, 0, 0, 0, 0, 0};
    /**
     * platformFrames indices for a triggered power-up tile. Its 7 entries give the cycle length
     * before updateWorld resets the tile to frame 0 and untriggered.
     */
    public int[] powerUpFrames = {3, 3, 1, 1, 1, 1, 3};
    /**
     * Screen-flash step. 0 means off, 1..9 draw bands around floorY, and 10..17 cover the whole
     * screen. paint advances it once per call and wraps from 17 back to 0.
     */
    public static int flashPhase = 0;
    /**
     * World y of the centre line for the band flash. paint sets it 5 pixels below the thrown item
     * when the item's animation ends.
     */
    public static int floorY = 110;
    /**
     * Debris rows: [1] kind (only kind 0 is drawn and lands), [3],[4] world position, [5],[6]
     * per-tick velocity. Up to 30 rows, counted by debrisCount.
     */
    public static int[][] debris = new int[30][10];
    public static int debrisCount = 0;
    /**
     * Rows removed at once when a debris piece lands. The landing row and the 3 rows after it are
     * dropped together.
     */
    public static int debrisBatch = 4;
    // tile collision bits
    private int topSolidFlag = 1;
    private int leftSolidFlag = 2;
    private int bottomSolidFlag = 4;
    private int rightSolidFlag = 8;
    /**
     * In touchTile, a hazard cell's low 4 bits choose the effect: 5 and 6 damage, 7 and 8 push
     * sideways 2 pixels, 9 launches from a power-up tile. Attribute 25 is 16|9, which is why
     * parseTiles turns it into a power-up.
     */
    private int hazardFlag = 16;
    private int pickupFlag = 32;
    private int enemyFlag = 64;
    /**
     * These bits are tested in both bytes of tileFlags. Collision uses the low byte and ignores a
     * solid cell if its 128 bit is set. touchTile and parseTiles use the high byte, where 128
     * marks triggers such as the exit and 129 the player start.
     */
    private int triggerFlag = 128;

    /**
     * World-to-screen offset. It starts at 0 in loadLevel, and the scroll methods keep it between
     * 0 and screen size minus level size, so it is never positive.
     */
    public static int scrollX = 0;
    public static int scrollY = 0;
    /**
     * Sequences that animate map cells. applyFrameSlots writes each one's next() value into
     * frameSlotValues at the index given by its getSeed().
     */
    private Vector frameSlots = new Vector(2);
    /**
     * Per-cell tile id: 0 draws nothing, a positive n draws tile n-1 of tileSheet, and a negative
     * -k draws whatever frameSlotValues[k] currently holds.
     */
    private int[][] tileIds;
    /**
     * Per-cell flags: the low byte holds the collision bits read by getTileType, and bits 8..15
     * hold the attribute code read by getTileAttr (pickups, hazards, enemies, markers).
     */
    private int[][] tileFlags;
    private int levelCols;
    private int levelRows;
    public static int tileWidth = 16;
    public static int tileHeight = 16;

    /**
     * Set by loadLevelFile as columns or rows times 16. The scroll limits, and the drop-out check
     * at the end of updatePlayer, use these sizes.
     */
    public static int levelPixelWidth;
    public static int levelPixelHeight;
    /**
     * Used by drawTiles, the scroll limits and the camera clamp, and replaceable through
     * setScreenSize. paint and spawnEnemies read AckmanCanvas.SCREEN_WIDTH/HEIGHT directly
     * instead.
     */
    public int screenWidth = AckmanCanvas.SCREEN_WIDTH;
    public int screenHeight = AckmanCanvas.SCREEN_HEIGHT;


    /**
     * Sticky copy of the last non-zero attribute byte seen by getTileType; a cell with an empty
     * high byte leaves it unchanged.
     */
    private int lastPowerBits = 0;
    private boolean ready = false;
    public Image tileSheet;
    private int imageWidth;
    private int imageHeight;
    /**
     * Camera dead zone in screen pixels. centerCamera scrolls when the player is within 50 of the
     * left edge or within 70 of the right edge, which is 50 plus the 20-pixel body allowance.
     * Vertically it scrolls when y drops below SCREEN_HEIGHT-122 or rises above 172.
     */
    private int leftMargin = 50;
    private int bottomMargin = 172;
    /**
     * Current tile for animated cells. Index 0 is unused, and indices 1..3 are written by the
     * three Sequences created in loadLevel.
     */
    private int[] frameSlotValues;
    /**
     * Wrapped dialogue lines. They are rebuilt only while dialogueCharIndex is 0, so later calls
     * reuse the split from the first call.
     */
    private static Vector textLines = new Vector();
    /**
     * 3312 = 92*36, exactly one dialogue panel, which paint blits with drawRGB at (42,155) with
     * width 92 and height 36.
     */
    private int[] panelPixels = new int[3312];
    /**
     * 32x32 ARGB overlay, blitted over one of the two portrait slots during dialogue.
     */
    private int[] iconPixels = new int[32 * 32];
    /**
     * Only index 0 of these coordinate arrays is read by paint, giving the panel text origin
     * (42,155), the right portrait at (136,157) and the left portrait x of 8.
     */
    private int[] slotX = {42, 134, 134, 42};
    private int[] slotY = {155, 155, 191, 191};
    private int[] barY = {8, 40, 40, 8};
    private int[] slotY2 = {157, 157, 189, 189};
    private int[] slotX2 = {136, 168, 168, 136};
    private static int textOffset = 0;
    private int animTick = 0;
    /**
     * Sky colour per stage; index 0 is unused. Entries 9..13 are dark (0x000033), which matches
     * paint switching HUD text to white from stage 9.
     */
    private int[] backgroundColors = {0, 0x4078C0, 0x4078C0, 0x4078C0, 0x4078C0, 0x0060D0, 0x0060D0, 0x0060D0, 0x0060D0, 0x000033, 0x000033, 0x000033, 0x000033, 0x000033};
    private Image groundImage;

    /**
     * Builds the player and a fresh enemy manager, and pre-fills two ARGB buffers: 0xA0666633 has
     * alpha 0xA0 (160 of 255) for a translucent panel, and Integer.MIN_VALUE is 0x80000000, a
     * half-transparent black.
     */
    public GameLevel(AckmanCanvas game) {
        this.canvas = game;
        this.player = new Player2();
        enemyManager = new EnemySprites(this, this.player, this.canvas);
        for (int i = 0; i < this.panelPixels.length; i++) {
            this.panelPixels[i] = 0xA0666633;
        }
        for (int i = 0; i < this.iconPixels.length; i++) {
            this.iconPixels[i] = Integer.MIN_VALUE;
        }
    }

    /**
     * Loads stage levelIndex in a fixed order: frame sets for the stage's sprites, then the level
     * file, then a scroll reset and the tile images, then the animated-tile sequences, and last
     * parseTiles. parseTiles needs both the tables and scrollX/scrollY = 0, because it writes the
     * player start straight into screen coordinates. Callers run resetLevel first so the entity
     * counts start from zero.
     */
    public void loadLevel(int levelIndex) {
        try {
            //加载图像，地图数据，标记数组等
            switch (levelIndex) {
                case 1:
                    this.canvas.loadTurtleAndFrogFrames();
                    break;
                case 2:
                    this.canvas.loadTurtleAndFrogFrames();
                    break;
                case 3:
                    this.canvas.loadTurtleAndFrogFrames();
                    break;
                case 4:
                    this.canvas.loadStage4BossFrames();
                    break;
                case 5:
                    this.canvas.loadTurtleAndFrogFrames();
                    this.canvas.loadTurretFrames();
                    this.canvas.loadIceBallFrames();
                    this.canvas.loadSoldierFrames();
                    break;
                case 6:
                    this.canvas.loadTurtleAndFrogFrames();
                    this.canvas.loadTurretFrames();
                    this.canvas.loadIceBallFrames();
                    this.canvas.loadSoldierFrames();
                    break;
                case 7:
                    this.canvas.loadTurtleAndFrogFrames();
                    this.canvas.loadTurretFrames();
                    this.canvas.loadIceBallFrames();
                    this.canvas.loadSoldierFrames();
                    break;
                case 8:
                    this.canvas.loadStage8BossFrames();
                    break;
                case 9:
                    this.canvas.loadTurtleAndFrogFrames();
                    this.canvas.loadTurretFrames();
                    this.canvas.loadIceBallFrames();
                    this.canvas.loadSoldierFrames();
                    break;
                case 10:
                    this.canvas.loadTurtleAndFrogFrames();
                    this.canvas.loadTurretFrames();
                    this.canvas.loadIceBallFrames();
                    this.canvas.loadSoldierFrames();
                    break;
                case 11:
                    this.canvas.loadTurtleAndFrogFrames();
                    this.canvas.loadTurretFrames();
                    this.canvas.loadIceBallFrames();
                    this.canvas.loadSoldierFrames();
                    break;
                default:
                    break;
            }
            // A failed level read is only printed, so parseTiles and drawTiles then work with
            // whatever tables remain.
            try {
                loadLevelFile(levelIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                scrollX = 0;
                scrollY = 0;
                // With battleSelection 2 the images from the previous load are kept. The flag is
                // then cleared, so the next load picks images by stage again.
                if (this.canvas.battleSelection == 2) {
                } else if (levelIndex == 1 || levelIndex == 2 || levelIndex == 3 || levelIndex == 4) {
                    this.tileSheet = loadImage("/res/ackmanImg.bin", 12);
                    this.groundImage = loadImage("/res/ackmanImg.bin", 6);
                } else if (levelIndex == 5 || levelIndex == 6 || levelIndex == 7 || levelIndex == 8) {
                    this.tileSheet = loadImage("/res/ackmanImg.bin", 11);
                    this.groundImage = loadImage("/res/ackmanImg.bin", 5);
                } else if (levelIndex == 9 || levelIndex == 10 || levelIndex == 11) {
                    this.tileSheet = loadImage("/res/ackmanImg.bin", 1);
                    this.groundImage = loadImage("/res/ackmanImg.bin", 0);
                }
                this.canvas.battleSelection = 0;


                // Stages 1-4, 5-8 and 9-11 share a tile sheet and ground image. Any other index
                // with no earlier sheet makes getWidth throw, which lands in the catch below and
                // leaves ready false.
                imageWidth = this.tileSheet.getWidth();
                imageHeight = this.tileSheet.getHeight();
                frameSlotValues = new int[4];
                frameSlotValues[1] = 0;
                // Sequence 1 feeds slot 1, so map cells with id -1 alternate between tiles 25 and
                // 26, both given the value 6. Sequences 2 and 3 do the same for cells -2 (27/28)
                // and -3 (29/30).
                Sequence temp1 = new Sequence(1, 2);
                temp1.set(0, 25, 6);
                temp1.set(1, 26, 6);
                temp1.reset();
                frameSlots.addElement(temp1);
                frameSlotValues[2] = 0;
                Sequence temp2 = new Sequence(2, 2);
                temp2.set(0, 27, 6);
                temp2.set(1, 28, 6);
                temp2.reset();
                frameSlots.addElement(temp2);
                frameSlotValues[3] = 0;
                Sequence temp3 = new Sequence(3, 2);
                temp3.set(0, 29, 6);
                temp3.set(1, 30, 6);
                temp3.reset();
                frameSlots.addElement(temp3);
                this.ready = true;
            } catch (Exception e2) {
                e2.printStackTrace();
                this.ready = false;
            }
            //imgs and levelData loaded, now parsing terrain for later painting:
            parseTiles();
            // Tells the canvas that loading has finished.
            AckmanCanvas.chapterConfirm = 1;
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Draws a frame back to front: sky band, parallax ground, tiles, movers, power-ups, pickups,
     * flash, enemies, player, thrown item, projectile, effects, debris, HUD, dialogue and exit
     * fade. It also advances sprite, effect, blink, flash and fade counters, so calling it twice
     * in one tick speeds every animation up.
     */
    public void paint(Graphics g) {
        int i;
        int i2;
        int i3;
        // Only the top 25 pixels get the sky colour; the ground images and tiles cover the rest.
        g.setColor(backgroundColors[this.stage]);
        g.fillRect(0, 0, AckmanCanvas.SCREEN_WIDTH, 25);
        // The ground scrolls at one tenth of the tile layer. For example scrollX = -300 gives i8 =
        // -30, since Java's % keeps the sign, so the three copies start at x -30, 98 and 226.
        int i8 = (scrollX / 10) % AckmanCanvas.SCREEN_WIDTH;
        for (int i9 = 0; i9 < 3; i9++) {
            g.drawImage(this.groundImage, i8 + (i9 * 128), AckmanCanvas.SCREEN_HEIGHT, AckmanCanvas.ANCHOR_BOTTOM_LEFT);
        }
        // Must run before drawTiles so that negative tile ids resolve to this frame's animated
        // tiles.
        applyFrameSlots();
        drawTiles(g);

        for (int i10 = 0; i10 < this.moverCount; i10++) {
            // Culls in world space with a 32-pixel margin plus the mover's size. For scrollX =
            // -300 and width 48, a mover at x 400 is drawn because 400 > 220, and it appears at
            // screen x 100.
            if (this.movers[i10][3] > ((-scrollX) - 32) - this.movers[i10][5] && this.movers[i10][3] < (-scrollX) + 32 + AckmanCanvas.SCREEN_WIDTH && this.movers[i10][4] > ((-scrollY) - 32) - this.movers[i10][6] && this.movers[i10][4] < (-scrollY) + 32 + AckmanCanvas.SCREEN_HEIGHT) {
                g.drawImage(AckmanCanvas.platformFrames[this.movers[i10][15]], this.movers[i10][3] + scrollX, this.movers[i10][4] + scrollY, AckmanCanvas.ANCHOR_TOP_LEFT);
            }
        }
        // Power-ups use a fixed 16-pixel size in the cull test. [5] picks the frame through
        // powerUpFrames, so an untriggered tile shows platformFrames[3].
        for (int i11 = 0; i11 < this.powerUpCount; i11++) {
            if (this.powerUps[i11][3] > ((-scrollX) - 32) - 16 && this.powerUps[i11][3] < (-scrollX) + 32 + AckmanCanvas.SCREEN_WIDTH && this.powerUps[i11][4] > ((-scrollY) - 32) - 16 && this.powerUps[i11][4] < (-scrollY) + 32 + AckmanCanvas.SCREEN_HEIGHT) {
                g.drawImage(AckmanCanvas.platformFrames[this.powerUpFrames[this.powerUps[i11][5]]], this.powerUps[i11][3] + scrollX, this.powerUps[i11][4] + scrollY, AckmanCanvas.ANCHOR_TOP_LEFT);
            }
        }

        // One colour is picked per paint, so every pickup outline flickers between the two colours
        // together.
        g.setColor(AckmanCanvas.randomInt(2) == 0 ? 0x00CCFF : 0xFF0000);
        for (int i12 = 0; i12 < this.pickupCount; i12++) {
            if (this.pickups[i12][3] > (-scrollX) - 32 && this.pickups[i12][3] < (-scrollX) + 32 + AckmanCanvas.SCREEN_WIDTH && this.pickups[i12][4] > (-scrollY) - 32 && this.pickups[i12][4] < (-scrollY) + 32 + AckmanCanvas.SCREEN_HEIGHT) {
                // The icon comes from the code's low nibble: code 33 gives overlayFrames[2] and
                // code 39 gives overlayFrames[8], matching the pickup cases 1..7 in touchTile.
                g.drawImage(AckmanCanvas.overlayFrames[1 + (this.pickups[i12][1] & 15)], this.pickups[i12][3] + scrollX, this.pickups[i12][4] + scrollY, AckmanCanvas.ANCHOR_TOP_LEFT);

                g.drawRoundRect((this.pickups[i12][3] + scrollX) - 2, (this.pickups[i12][4] + scrollY) - 2, 18, 17, 2, 2);
            }
        }
        g.setColor(0);

        // Phases 1..9 draw 10 one-pixel bands above and below floorY, because i13 is 1 and each
        // band is 1 row tall. Phases 10..17 cover the whole screen.
        if (flashPhase != 0) {
            int i13 = 1;
            int i14 = 0xFFFFFF;
            int i16 = 0;
            int i17 = 10;
            if (flashPhase < 10) {
                for (int i18 = 0; i18 < 2; i18++) {

                    if (i18 == 0) {
                        i = -1;
                    } else {
                        i = 1;
                    }
                    for (int i19 = 0; i19 < i17; i19++) {
                        // i20 is the band row and i22 the next one. Their difference i24 is the
                        // band height, 1 here, so iArr holds one screen-wide row.
                        int i20 = (floorY + scrollY) + (i * ((i13 * i19) + i16));
                        int i22 = (floorY + scrollY) + (i * ((i13 * (i19 + 1)) + i16));
                        int i24 = i20 - i22 > 0 ? i20 - i22 : i22 - i20;
                        int[] iArr = new int[AckmanCanvas.SCREEN_WIDTH * i24];
                        if (flashPhase > 10) {
                            i2 = 10;
                        } else {
                            i2 = flashPhase;
                        }
                        if (i19 < 5 * i2) {

                            // The alpha falls by 25 per band away from the centre. At phase 3,
                            // band 0 gets 75 (0x4BFFFFFF) and band 1 gets 50 (0x32FFFFFF); bands
                            // that fail the test reuse the previous band's colour.
                            i14 = (((i2 - i19) * 25) << 24) + 0xFFFFFF;
                        }
                        for (int i25 = 0; i25 < iArr.length; i25++) {
                            iArr[i25] = i14;
                        }
                        g.drawRGB(iArr, 0, AckmanCanvas.SCREEN_WIDTH, 0, i20, AckmanCanvas.SCREEN_WIDTH, i24, true);
                    }
                }
            } else {
                // Phases 10..12 use a fixed alpha of 0xF2. After that the alpha drops by 42 per
                // phase: 213 at phase 13 down to 45 at phase 17.
                if (flashPhase > 12) {
                    i3 = ((255 - (42 * (flashPhase - 12))) << 24) + 0xFFFFFF;
                } else {
                    i3 = 0xF2FFFFFF;
                }
                // frameBuffer must hold at least a whole screen of pixels.
                for (int i26 = 0; i26 < AckmanCanvas.SCREEN_WIDTH * AckmanCanvas.SCREEN_HEIGHT; i26++) {
                    AckmanCanvas.frameBuffer[i26] = i3;
                }
                g.drawRGB(AckmanCanvas.frameBuffer, 0, AckmanCanvas.SCREEN_WIDTH, 0, 0, AckmanCanvas.SCREEN_WIDTH, AckmanCanvas.SCREEN_HEIGHT, true);

            }
            // One step per paint, so a flash lasts 17 frames from phase 1.
            flashPhase++;
            if (flashPhase > 17) {
                flashPhase = 0;
            }
        }
        // In stages 4 and 8 only codes 74 and 76 are drawn, with no cull. In other stages codes
        // 65..69 are drawn when inside a 32+50 pixel margin. Each drawn sprite advances its frame
        // [4] in its sequence [3] here.
        for (int i27 = 0; i27 < enemyCount; i27++) {
            if (this.stage == 4 || this.stage == 8) {
                // x is offset by half of the frame's FRAME_DATA third value, so with the
                // bottom-centre anchor sprites[6] works as the sprite's left edge. Code 74 loops
                // its sequence.
                if (EnemySprites.sprites[i27][1] == 74) {
                    drawImageRegion(AckmanCanvas.stage4BossFrames[EnemySprites.SEQUENCES[5][EnemySprites.sprites[i27][3]][EnemySprites.sprites[i27][4]]], EnemySprites.sprites[i27][6] + scrollX + (EnemySprites.FRAME_DATA[5][EnemySprites.SEQUENCES[5][EnemySprites.sprites[i27][3]][EnemySprites.sprites[i27][4]]][2] >> 1), EnemySprites.sprites[i27][7] + scrollY, EnemySprites.sprites[i27][8], AckmanCanvas.ANCHOR_BOTTOM_HCENTER, g);

                    EnemySprites.sprites[i27][4] = EnemySprites.sprites[i27][4] + 1;
                    if (EnemySprites.sprites[i27][4] > EnemySprites.SEQUENCES[5][EnemySprites.sprites[i27][3]].length - 1) {
                        EnemySprites.sprites[i27][4] = 0;
                    }
                } else if (EnemySprites.sprites[i27][1] == 76) {
                    try {

                        drawImageRegion(AckmanCanvas.stage8BossFrames[EnemySprites.SEQUENCES[6][EnemySprites.sprites[i27][3]][EnemySprites.sprites[i27][4]]], EnemySprites.sprites[i27][6] + scrollX + (EnemySprites.FRAME_DATA[6][EnemySprites.SEQUENCES[6][EnemySprites.sprites[i27][3]][EnemySprites.sprites[i27][4]]][2] >> 1), EnemySprites.sprites[i27][7] + scrollY, EnemySprites.sprites[i27][8], AckmanCanvas.ANCHOR_BOTTOM_HCENTER, g);
                        //增加该索引对应的值
                        EnemySprites.sprites[i27][4] = EnemySprites.sprites[i27][4] + 1;
                        // Code 76 holds its last frame while flag 32 is set, and otherwise loops
                        // back to frame 0.
                        if (EnemySprites.sprites[i27][4] > EnemySprites.SEQUENCES[6][EnemySprites.sprites[i27][3]].length - 1) {
                            if ((EnemySprites.sprites[i27][2] & 32) != 0) {
                                EnemySprites.sprites[i27][4] = EnemySprites.sprites[i27][4] - 1;
                            } else {
                                EnemySprites.sprites[i27][4] = 0;
                            }
                        }
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                }
            } else if (EnemySprites.sprites[i27][6] > ((-scrollX) - 32) - 50 && EnemySprites.sprites[i27][6] < (-scrollX) + 32 + AckmanCanvas.SCREEN_WIDTH && EnemySprites.sprites[i27][7] > ((-scrollY) - 32) - 50 && EnemySprites.sprites[i27][7] < (-scrollY) + 32 + AckmanCanvas.SCREEN_HEIGHT) {
                // The codes 65..69 select rows 0..4 of SEQUENCES and FRAME_DATA and the matching
                // frame image set.
                switch (EnemySprites.sprites[i27][1]) {
                    case 65:
                        drawImageRegion(AckmanCanvas.turtleFrames[EnemySprites.SEQUENCES[0][EnemySprites.sprites[i27][3]][EnemySprites.sprites[i27][4]]], EnemySprites.sprites[i27][6] + scrollX + (EnemySprites.FRAME_DATA[0][EnemySprites.SEQUENCES[0][EnemySprites.sprites[i27][3]][EnemySprites.sprites[i27][4]]][2] >> 1), EnemySprites.sprites[i27][7] + scrollY, EnemySprites.sprites[i27][8], AckmanCanvas.ANCHOR_BOTTOM_HCENTER, g);
                        EnemySprites.sprites[i27][4] = EnemySprites.sprites[i27][4] + 1;
                        //如果超出长度就重置为0
                        if (EnemySprites.sprites[i27][4] > EnemySprites.SEQUENCES[0][EnemySprites.sprites[i27][3]].length - 1) {
                            EnemySprites.sprites[i27][4] = 0;
                        }
                        break;
                    case 66:
                        drawImageRegion(AckmanCanvas.frogFrames[EnemySprites.SEQUENCES[1][EnemySprites.sprites[i27][3]][EnemySprites.sprites[i27][4]]], EnemySprites.sprites[i27][6] + scrollX + (EnemySprites.FRAME_DATA[1][EnemySprites.SEQUENCES[1][EnemySprites.sprites[i27][3]][EnemySprites.sprites[i27][4]]][2] >> 1), EnemySprites.sprites[i27][7] + scrollY, EnemySprites.sprites[i27][8], AckmanCanvas.ANCHOR_BOTTOM_HCENTER, g);

                        EnemySprites.sprites[i27][4] = EnemySprites.sprites[i27][4] + 1;
                        if (EnemySprites.sprites[i27][4] > EnemySprites.SEQUENCES[1][EnemySprites.sprites[i27][3]].length - 1) {
                            EnemySprites.sprites[i27][4] = 0;
                        }
                        break;
                    case 67:
                        drawImageRegion(AckmanCanvas.turretFrames[EnemySprites.SEQUENCES[2][EnemySprites.sprites[i27][3]][EnemySprites.sprites[i27][4]]], EnemySprites.sprites[i27][6] + scrollX + (EnemySprites.FRAME_DATA[2][EnemySprites.SEQUENCES[2][EnemySprites.sprites[i27][3]][EnemySprites.sprites[i27][4]]][2] >> 1), EnemySprites.sprites[i27][7] + scrollY, EnemySprites.sprites[i27][8], AckmanCanvas.ANCHOR_BOTTOM_HCENTER, g);

                        EnemySprites.sprites[i27][4] = EnemySprites.sprites[i27][4] + 1;
                        if (EnemySprites.sprites[i27][4] > EnemySprites.SEQUENCES[2][EnemySprites.sprites[i27][3]].length - 1) {
                            EnemySprites.sprites[i27][4] = 0;
                        }
                        break;
                    case 68:
                        // Soldiers flip by anchor instead of by centring: with transform [8] 0 the
                        // frame's bottom-right corner sits 20 pixels right of x, and otherwise its
                        // bottom-left corner sits at x.
                        if (EnemySprites.sprites[i27][8] == 0) {
                            drawImageRegion(AckmanCanvas.soldierFrames[EnemySprites.SEQUENCES[3][EnemySprites.sprites[i27][3]][EnemySprites.sprites[i27][4]]], EnemySprites.sprites[i27][6] + scrollX + 20, EnemySprites.sprites[i27][7] + scrollY, EnemySprites.sprites[i27][8], AckmanCanvas.ANCHOR_BOTTOM_RIGHT, g);

                        } else {
                            drawImageRegion(AckmanCanvas.soldierFrames[EnemySprites.SEQUENCES[3][EnemySprites.sprites[i27][3]][EnemySprites.sprites[i27][4]]], EnemySprites.sprites[i27][6] + scrollX, EnemySprites.sprites[i27][7] + scrollY, EnemySprites.sprites[i27][8], AckmanCanvas.ANCHOR_BOTTOM_LEFT, g);
                        }
                        EnemySprites.sprites[i27][4] = EnemySprites.sprites[i27][4] + 1;
                        if (EnemySprites.sprites[i27][4] > EnemySprites.SEQUENCES[3][EnemySprites.sprites[i27][3]].length - 1) {
                            EnemySprites.sprites[i27][4] = 0;
                        }
                        break;
                    case 69:
                        drawImageRegion(AckmanCanvas.iceBallFrames[EnemySprites.SEQUENCES[4][EnemySprites.sprites[i27][3]][EnemySprites.sprites[i27][4]]], EnemySprites.sprites[i27][6] + scrollX + (EnemySprites.FRAME_DATA[4][EnemySprites.SEQUENCES[4][EnemySprites.sprites[i27][3]][EnemySprites.sprites[i27][4]]][2] >> 1), EnemySprites.sprites[i27][7] + scrollY, EnemySprites.sprites[i27][8], AckmanCanvas.ANCHOR_BOTTOM_HCENTER, g);
                        EnemySprites.sprites[i27][4] = EnemySprites.sprites[i27][4] + 1;
                        if (EnemySprites.sprites[i27][4] > EnemySprites.SEQUENCES[4][EnemySprites.sprites[i27][3]].length - 1) {
                            EnemySprites.sprites[i27][4] = 0;
                            // With flag 128 set, the sprite is raised 8 pixels every time its
                            // sequence wraps.
                            if ((EnemySprites.sprites[i27][2] & 128) != 0) {
                                EnemySprites.sprites[i27][7] = EnemySprites.sprites[i27][7] - 8;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Only one pose is drawn, chosen by the first matching state[2] bit in this chain: attack,
        // hurt, throw, 0, exactly 4096, walk, 4, 8, 16, slide, 2048, 1048576. Each branch also
        // sets state[3], the animation row the rest of the code uses for frame sizes.
        if (this.player.state[0] != 0) {
            // while state[16] counts after a hit, the player is drawn only on even ticks so it blinks
            if (this.player.state[16] % 2 == 0) {
                if ((this.player.state[2] & 64) != 0) {
                    // The attack row depends on the held weapon state[10]: 0 uses row 6 in the air
                    // (bits 4 or 8) and row 5 on the ground, 1 uses row 10 and 2 uses row 9.
                    if (this.player.state[10] == 0) {
                        if ((this.player.state[2] & 12) != 0) {
                            this.player.state[3] = 6;
                        } else {
                            this.player.state[3] = 5;
                        }
                    } else if (this.player.state[10] == 1) {
                        this.player.state[3] = 10;
                    } else if (this.player.state[10] == 2) {
                        this.player.state[3] = 9;
                    }
                    this.player.paintAll(g);
                } else if ((this.player.state[2] & 128) != 0) {
                    try {
                        this.player.state[3] = 12;
                        this.player.paintHurt(g);
                    } catch (Exception e5) {
                        e5.printStackTrace();
                    }
                } else if ((this.player.state[2] & 256) != 0) {
                    try {
                        this.player.state[3] = 7;
                        this.player.paintTurn(g);
                    } catch (Exception e6) {
                        e6.printStackTrace();
                    }
                } else if (this.player.state[2] == 0) {
                    try {
                        this.player.state[3] = 0;
                        this.player.paintWalk(g);
                    } catch (Exception e7) {
                        e7.printStackTrace();
                    }
                } else if (this.player.state[2] == 4096) {
                    try {
                        this.player.paintHead(g);
                    } catch (Exception e8) {
                        e8.printStackTrace();
                    }
                } else if ((this.player.state[2] & 32) != 0) {
                    try {
                        this.player.state[3] = 1;
                        this.player.paintRun(g);
                    } catch (Exception e9) {
                        e9.printStackTrace();
                    }
                } else if ((this.player.state[2] & 4) != 0) {
                    try {
                        this.player.state[3] = 2;
                        this.player.paintIdle(g);
                    } catch (Exception e10) {
                        e10.printStackTrace();
                    }
                } else if ((this.player.state[2] & 8) != 0) {
                    try {
                        this.player.state[3] = 3;
                        this.player.paintCrouch(g);
                    } catch (Exception e11) {
                        e11.printStackTrace();
                    }
                } else if ((this.player.state[2] & 16) != 0) {
                    try {
                        this.player.state[3] = 4;
                        this.player.paintJump(g);
                    } catch (Exception e12) {
                        e12.printStackTrace();
                    }
                } else if ((this.player.state[2] & 1024) != 0) {
                    try {
                        this.player.state[3] = 8;
                        this.player.paintStand(g);
                    } catch (Exception e13) {
                        e13.printStackTrace();
                    }
                } else if ((this.player.state[2] & 2048) != 0) {
                    this.player.state[3] = 13;
                    this.player.paintSwim(g);
                } else if ((this.player.state[2] & 1048576) != 0) {
                    try {
                        this.player.state[3] = 11;
                        this.player.paintSwing(g);
                    } catch (Exception e14) {
                        e14.printStackTrace();
                    }
                }
            }
            // A hit sets state[16] to 1. It then counts once per paint and returns to 0 after 30.
            // Odd values skip drawing, so the player blinks, and touchTile ignores damage until it
            // is 0.
            if (this.player.state[16] > 0) {
                this.player.state[16] = this.player.state[16] + 1;
                if (this.player.state[16] > 30) {
                    this.player.state[16] = 0;
                }

            }
        }
        // Thrown item started by key 0. On frame 0 it is placed relative to the player in world
        // coordinates, mirrored by facing state[8]. Each later frame adds the next offsets pair,
        // with x subtracted when facing left.
        if (this.player.extraState[0] != 0) {
            if (this.player.extraState[4] == 0) {
                if (this.player.state[8] == 0) {
                    this.player.extraState[6] = (this.player.state[6] + Player2.offsets[1][2 * this.player.extraState[4]]) - scrollX;
                } else {
                    this.player.extraState[6] = ((this.player.state[6] + Player2.frameRects[Player2.animFrames[0][0]][2]) - Player2.offsets[1][2 * this.player.extraState[4]]) - scrollX;
                }
                this.player.extraState[7] = ((this.player.state[7] - Player2.frameRects[Player2.animFrames[this.player.state[3]][0]][2]) + Player2.offsets[1][(2 * this.player.extraState[4]) + 1]) - scrollY;
            } else {
                if (this.player.state[8] == 0) {
                    this.player.extraState[6] = this.player.extraState[6] + Player2.offsets[1][2 * this.player.extraState[4]];
                } else {
                    this.player.extraState[6] = this.player.extraState[6] - Player2.offsets[1][2 * this.player.extraState[4]];
                }
                this.player.extraState[7] = this.player.extraState[7] + Player2.offsets[1][(2 * this.player.extraState[4]) + 1];
            }
            if (this.player.state[8] == 0) {
                drawImageRegion(AckmanCanvas.heroFrames[Player2.subFrames[this.player.extraState[3]][this.player.extraState[4]]], this.player.extraState[6] + scrollX, this.player.extraState[7] + scrollY, this.player.state[8], AckmanCanvas.ANCHOR_TOP_LEFT, g);
            } else {
                drawImageRegion(AckmanCanvas.heroFrames[Player2.subFrames[this.player.extraState[3]][this.player.extraState[4]]], this.player.extraState[6] + scrollX, this.player.extraState[7] + scrollY, this.player.state[8], AckmanCanvas.ANCHOR_TOP_RIGHT, g);
            }
            this.player.extraState[4] = this.player.extraState[4] + 1;
            // The end is judged by the length of subFrames[1] whatever extraState[3] holds. When
            // frames run out the item bursts: effect type 0 at (x-15, y-15), damage to on-screen
            // enemies, and a band flash at y+5.
            if (this.player.extraState[4] > Player2.subFrames[1].length - 1) {
                this.player.extraState[4] = 0;
                this.player.extraState[0] = 0;

                this.animations[this.animationCount][0] = this.player.extraState[6] - 15;
                this.animations[this.animationCount][1] = this.player.extraState[7] - 15;
                this.animations[this.animationCount][2] = 0;
                this.animations[this.animationCount][3] = 0;
                this.animationCount++;


                // Only enemies inside the visible area (less 10 pixels at the right and top) are
                // affected.
                for (int i28 = 0; i28 < enemyCount; i28++) {
                    if (EnemySprites.sprites[i28][6] > ((-scrollX) + 0) && EnemySprites.sprites[i28][6] < (AckmanCanvas.SCREEN_WIDTH - scrollX) - 10 && EnemySprites.sprites[i28][7] > ((-scrollY) + 10) && EnemySprites.sprites[i28][7] < AckmanCanvas.SCREEN_HEIGHT - scrollY) {
                        boolean hit = false;
                        // 1048640 = 1048576 | 64, so enemies already dying or recoiling are
                        // skipped.
                        if ((EnemySprites.sprites[i28][2] & 1048640) == 0) {
                            // Code 76 loses health only while bits 512 or 256 are set. Code 69 is
                            // not damaged but knocked back into patrol, with [15] 1, [12] -3 and
                            // its frame restarted.
                            if (EnemySprites.sprites[i28][1] == 76) {
                                if ((EnemySprites.sprites[i28][2] & 768) != 0) {
                                    EnemySprites.sprites[i28][13]--;
                                    hit = true;
                                }
                            } else if (EnemySprites.sprites[i28][1] == 69) {
                                EnemySprites.sprites[i28][2] &= ~EnemySprites.FLAG_ATTACK;
                                EnemySprites.sprites[i28][2] |= EnemySprites.FLAG_PATROL;
                                EnemySprites.sprites[i28][15] = 1;
                                EnemySprites.sprites[i28][12] = -3;
                                EnemySprites.sprites[i28][4] = 0;
                            } else {
                                EnemySprites.sprites[i28][13]--;
                                hit = true;
                            }
                            if (hit) {
                                // At 0 health the row becomes state 1048576, restarting from frame
                                // 0. Otherwise it gets recoil 64|FLAG_RISE with [20] = 4, or 0 for
                                // code 74.
                                if (EnemySprites.sprites[i28][13] < 1) {
                                    EnemySprites.sprites[i28][2] = 1048576;
                                    EnemySprites.sprites[i28][4] = 0;
                                    EnemySprites.sprites[i28][20] = 0;
                                } else {
                                    EnemySprites.sprites[i28][2] = 64;
                                    EnemySprites.sprites[i28][2] |= EnemySprites.FLAG_RISE;
                                    if (EnemySprites.sprites[i28][1] == 74) {
                                        EnemySprites.sprites[i28][20] = 0;
                                    } else {
                                        EnemySprites.sprites[i28][20] = 4;
                                    }
                                    EnemySprites.sprites[i28][4] = 0;
                                }
                            }
                        }
                    }
                }
                flashPhase = 1;
                floorY = this.player.extraState[7] + 5;
            }
        }

        // A projectile in flight alternates between subFrames entries 3 and 4 of its row as [4]
        // increases. [4] also drives the flight timeline in updatePlayer, so it must advance here
        // once per tick.
        if (this.player.weaponState[0] != 0 && this.player.weaponState[2] == 1) {
            drawImageRegion(AckmanCanvas.heroFrames[Player2.subFrames[this.player.weaponState[3]][(this.player.weaponState[4] % 2) + 3]], this.player.weaponState[6] + scrollX, this.player.weaponState[7] + scrollY, 0, AckmanCanvas.ANCHOR_TOP_LEFT, g);
            this.player.weaponState[4] = this.player.weaponState[4] + 1;

        }
        // A finished effect is removed by shifting later row references down one place. i29 then
        // steps back so the moved row is checked in the same pass.
        for (int i29 = 0; i29 < this.animationCount; i29++) {
            if (this.animations[i29][3] > frameSequences[this.animations[i29][2]].length - 1) {
                System.arraycopy(this.animations, i29 + 1, this.animations, i29, (this.animationCount - i29) - 1);
                this.animationCount--;
                i29--;
            } else if (this.animations[i29][2] != 2) {
                // Each piece of the frame is drawn at the effect position plus its own x,y pair
                // from spriteOffsets.
                for (int i30 = 0; i30 < frameSequences[this.animations[i29][2]][this.animations[i29][3]].length; i30++) {
                    drawImageRegion(AckmanCanvas.effectPieces[frameSequences[this.animations[i29][2]][this.animations[i29][3]][i30]], this.animations[i29][0] + scrollX + spriteOffsets[this.animations[i29][2]][this.animations[i29][3]][2 * i30], this.animations[i29][1] + scrollY + spriteOffsets[this.animations[i29][2]][this.animations[i29][3]][(2 * i30) + 1], 0, AckmanCanvas.ANCHOR_TOP_LEFT, g);
                }
                this.animations[i29][3]++;
            } else {
                // Type 2 has no spriteOffsets entry, so it draws one bottom-centred stage8BossFrames
                // frame.
                drawImageRegion(AckmanCanvas.stage8BossFrames[frameSequences[this.animations[i29][2]][this.animations[i29][3]][0]], this.animations[i29][0] + scrollX, this.animations[i29][1] + scrollY, 0, AckmanCanvas.ANCHOR_BOTTOM_HCENTER, g);
                this.animations[i29][3]++;
            }
        }
        // Only kind-0 debris is drawn, using the boss frame set's image 5.
        for (int i31 = 0; i31 < debrisCount; i31++) {
            if (debris[i31][1] == 0) {
                drawImageRegion(AckmanCanvas.stage8BossFrames[5], debris[i31][3] + scrollX, debris[i31][4] + scrollY, 0, AckmanCanvas.ANCHOR_BOTTOM_HCENTER, g);

            }
        }
        // Black text on the light skies of stages 1-8 and white on the dark skies from stage 9.
        if (this.stage < 9) {
            g.setColor(0);
        } else {
            g.setColor(0xFFFFFF);
        }
        g.drawImage(AckmanCanvas.overlayFrames[2], hudPositions[0], hudPositions[1], AckmanCanvas.ANCHOR_TOP_LEFT);

        // state[11] is shown as lives. touchTile caps it at 9 and updatePlayer ends the game when
        // it drops below 0.
        g.drawString("x" + this.player.state[11], hudPositions[2], hudPositions[3], AckmanCanvas.ANCHOR_TOP_LEFT);

        g.setColor(0xCC6600);
        // One cell per point of maximum health state[12], 6 pixels apart. The first state[13]
        // cells are filled. With 12 and 5, cells sit at x 39..105 and five are filled.
        for (int i32 = 0; i32 < this.player.state[12]; i32++) {
            g.drawImage(AckmanCanvas.overlayFrames[1], hudPositions[4] + (i32 * 6), hudPositions[5], AckmanCanvas.ANCHOR_TOP_LEFT);

            if (i32 < this.player.state[13]) {
                g.fillRect(hudPositions[4] + (i32 * 6) + 1, hudPositions[5] + 1, 3, 10);
            }
        }
        g.setColor(0xCCCC66);
        // Weapon 0 shows overlayFrames[0], while weapons 1 and 2 show overlayFrames[4] and [5].
        if (this.player.state[10] == 0) {
            g.drawImage(AckmanCanvas.overlayFrames[0], hudPositions[6], hudPositions[7], AckmanCanvas.ANCHOR_TOP_LEFT);
        } else {
            g.drawImage(AckmanCanvas.overlayFrames[3 + this.player.state[10]], hudPositions[6], hudPositions[7], AckmanCanvas.ANCHOR_TOP_LEFT);
        }
        g.drawRoundRect(hudPositions[6], hudPositions[7], 14, 13, 2, 2);
        g.drawImage(AckmanCanvas.overlayFrames[3], hudPositions[8], hudPositions[9], AckmanCanvas.ANCHOR_TOP_LEFT);
        if (this.stage < 9) {
            g.setColor(0);
        } else {
            g.setColor(0xFFFFFF);
        }
        g.drawString("x" + this.player.state[15], hudPositions[10], hudPositions[11], AckmanCanvas.ANCHOR_TOP_LEFT);
        g.setColor(0);
        // Dialogue panel: translucent backing, the left portrait, the stage 4 or 8 portrait on the
        // right, the hero portrait, and two lines of five characters of the current page.
        if (AckmanCanvas.dialogueActive) {
            try {
                g.setFont(AckmanCanvas.font);
                g.drawRGB(this.panelPixels, 0, 92, 42, 155, 92, 36, true);
                g.drawImage(AckmanCanvas.cutsceneFrames[0], this.barY[0], this.slotY2[0], AckmanCanvas.ANCHOR_TOP_LEFT);
                if (this.stage == 4) {
                    g.drawImage(AckmanCanvas.cutsceneFrames[3], this.slotX2[0], this.slotY2[0], AckmanCanvas.ANCHOR_TOP_LEFT);
                } else if (this.stage == 8) {
                    g.drawImage(AckmanCanvas.cutsceneFrames[4], this.slotX2[0], this.slotY2[0], AckmanCanvas.ANCHOR_TOP_LEFT);
                }
                g.drawImage(AckmanCanvas.heroPortrait, 4, this.slotY[0], AckmanCanvas.ANCHOR_TOP_LEFT);
                drawWrappedText(g, 1, this.slotX[0] + 4, this.slotY[0] + 2, 2, 5, AckmanCanvas.dialogueScripts[this.stage - 1][AckmanCanvas.dialogueLineIndex][AckmanCanvas.dialoguePageIndex], 0xFFFFFF);
                // Element 0 of each script line is parsed as a number. Page index plus that number
                // picks, by parity, which portrait gets the half-dark iconPixels overlay: even
                // dims the left slot at x 8 and odd the right slot at x 136.
                if ((AckmanCanvas.dialoguePageIndex + Integer.parseInt(AckmanCanvas.dialogueScripts[this.stage - 1][AckmanCanvas.dialogueLineIndex][0])) % 2 == 0) {
                    g.drawRGB(this.iconPixels, 0, 32, 8, 157, 32, 32, true);
                } else {
                    g.drawRGB(this.iconPixels, 0, 32, 136, 157, 32, 32, true);
                }
            } catch (Exception e15) {
                e15.printStackTrace();
            }
        }
        // Exit fade: 11 paints with alpha 25*step, from 0 to 250. After that, nextStage reloads
        // everything, and state[2] is forced to 4096 meanwhile so the player shows paintHead.
        if (AckmanCanvas.exitingStage) {
            this.player.state[2] = 4096;
            fadeScreen(g, 0, AckmanCanvas.exitFadeStep);
            AckmanCanvas.exitFadeStep++;
            if (AckmanCanvas.exitFadeStep > 10) {
                AckmanCanvas.exitFadeStep = 0;
                AckmanCanvas.exitingStage = false;
                nextStage();
            }
        }
    }

    //更新周围环境，如平台等
    public void updateWorld() {
        // The whole world freezes while dialogue is shown: platforms, debris, player, enemies and
        // camera.
        if (!AckmanCanvas.dialogueActive) {
            for (int i = 0; i < this.moverCount; i++) {
                // Code 17 moves y by [12] and code 18 moves x by [11], each times direction [2].
                // [10] counts ticks and the direction flips once it passes [9], so [9] = 3 gives
                // legs of 4 steps. The starting [10] from jumpTable sets the phase.
                switch (this.movers[i][1]) {
                    case 17:
                        this.movers[i][4] += this.movers[i][2] * this.movers[i][12];
                        this.movers[i][10]++;
                        if (this.movers[i][10] > this.movers[i][9]) {
                            this.movers[i][2] = this.movers[i][2] == 1 ? -1 : 1;
                            this.movers[i][10] = 0;
                        }
                        break;
                    case 18:
                        this.movers[i][3] += this.movers[i][2] * this.movers[i][11];
                        this.movers[i][10]++;
                        if (this.movers[i][10] > this.movers[i][9]) {
                            this.movers[i][2] = this.movers[i][2] == 1 ? -1 : 1;
                            this.movers[i][10] = 0;
                        }
                        break;
                    default:
                        break;
                }
            }
            // Only a triggered power-up advances. After the 7 frames of powerUpFrames it returns
            // to frame 0 and untriggered, so it can be triggered again.
            for (int i2 = 0; i2 < this.powerUpCount; i2++) {
                if (this.powerUps[i2][2] != 0) {
                    this.powerUps[i2][5] = this.powerUps[i2][5] + 1;
                }
                if (this.powerUps[i2][5] > this.powerUpFrames.length - 1) {
                    this.powerUps[i2][5] = 0;
                    this.powerUps[i2][2] = 0;
                }
            }
            // Debris moves by its velocity each tick. A kind-0 piece below world y 220 removes
            // itself plus the next 3 rows and starts effect type 2 at (x, 210).
            for (int i3 = 0; i3 < debrisCount; i3++) {
                debris[i3][3] = debris[i3][3] + debris[i3][5];
                debris[i3][4] = debris[i3][4] + debris[i3][6];
                if (debris[i3][1] == 0 && debris[i3][4] > 220) {
                    int i4 = debris[i3][3];
                    int i5 = 210;
                    // The shift copies every row after the batch down by 4, then re-checks this
                    // index. With 8 pieces and a landing at index 4 nothing needs moving and the
                    // count drops to 4.
                    if (debrisCount - i3 - debrisBatch != 0) {
                        for (int i6 = 0; i6 < (debris.length - i3) - debrisBatch; i6++) {
                            for (int i7 = 0; i7 < debris[i3].length; i7++) {
                                debris[i3 + i6][i7] = debris[i3 + i6 + debrisBatch][i7];
                            }
                        }
                        i3--;
                    }
                    debrisCount -= debrisBatch;

                    this.animations[this.animationCount][0] = i4;
                    this.animations[this.animationCount][1] = i5;
                    this.animations[this.animationCount][2] = 2;
                    this.animations[this.animationCount][3] = 0;
                    this.animationCount++;
                }
            }
            // Order matters: the player moves first so spawning uses its new position, spawn rows
            // appended here are updated this same tick, and dead rows are compacted after all
            // updates.
            updatePlayer();
            try {
                if (this.stage != 4 && this.stage != 8) {
                    spawnEnemies();
                }
                for (int i8 = 0; i8 < enemyCount; i8++) {
                    if (EnemySprites.sprites[i8][0] != 0) {
                        enemyManager.update(i8);
                    }
                }
                // A row with [0] = 0 is removed by copying every later row down one place, and i9
                // steps back to re-check the moved row. Row order is kept, so indices stored
                // elsewhere shift too.
                for (int i9 = 0; i9 < enemyCount; i9++) {
                    if (EnemySprites.sprites[i9][0] == 0) {
                        if (enemyCount - i9 - 1 != 0) {
                            for (int i10 = 0; i10 < (enemyCount - i9) - 1; i10++) {
                                for (int i11 = 0; i11 < EnemySprites.sprites[i9].length; i11++) {
                                    EnemySprites.sprites[i9 + i10][i11] = EnemySprites.sprites[i9 + i10 + 1][i11];
                                }
                            }
                            i9--;
                        }
                        enemyCount--;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The camera runs last so the scroll reflects this tick's final player position.
            centerCamera();
            return;
        }
    }

    /**
     * Bit 1 of action is a press and bit 2 a release. Input is ignored while any of 0x1005c0 =
     * 1048576 | 1024 | 256 | 128 | 64 is set. Each arrow or fire key is paired with a digit key,
     * and either one gives the same action.
     */
    public void handleKey(int action, int keyCode) {
        // Right or 6 faces right (state[8] 0), sets bit 2 and clears bits 1 and 16. If neither 4
        // nor 8 is set it also starts walking with bit 32. Left or 4 mirrors this with state[8] 2
        // and bit 1. Masks -2, -3 and -17 are ~1, ~2 and ~16.
        if ((this.player.state[2] & 0x1005c0) == 0) {
            if ((action & 1) != 0) {
                if (keyCode != AckmanCanvas.KEY_RIGHT && keyCode != AckmanCanvas.KEY_6) {
                    if (keyCode == AckmanCanvas.KEY_LEFT || keyCode == AckmanCanvas.KEY_4) {
                        this.player.state[8] = 2;
                        this.player.state[2] |= 1;
                        this.player.state[2] &= -3;
                        this.player.state[2] &= -17;
                        this.player.state[4] = 0;
                        if ((this.player.state[2] & 12) == 0) {
                            this.player.state[4] = 0;
                            this.player.state[2] |= 32;
                        }
                    }
                } else {
                    this.player.state[8] = 0;
                    this.player.state[2] |= 2;
                    this.player.state[2] &= -2;
                    this.player.state[2] &= -17;
                    this.player.state[4] = 0;
                    if ((this.player.state[2] & 12) == 0) {
                        this.player.state[4] = 0;
                        this.player.state[2] |= 32;
                    }
                }
                // Up or 2 sets state[19] while bit 2048 is set. Otherwise, if neither 4 nor 8 is
                // set, it starts bit 4, clears bits 16 and 32 and drops state[17], the platform
                // ride. Down or 8 starts bit 16 only from state 0.
                if (keyCode != AckmanCanvas.KEY_UP && keyCode != AckmanCanvas.KEY_2) {
                    if ((keyCode == AckmanCanvas.KEY_DOWN || keyCode == AckmanCanvas.KEY_8) && this.player.state[2] == 0) {
                        this.player.state[4] = 0;
                        this.player.state[2] = 16;
                    }
                } else if ((this.player.state[2] & 2048) != 0) {
                    this.player.state[19] = 1;
                } else if ((this.player.state[2] & 12) == 0) {
                    this.player.state[4] = 0;
                    this.player.state[17] = 0;
                    this.player.state[2] |= 4;
                    this.player.state[2] &= -17;
                    this.player.state[2] &= -33;
                } else if ((this.player.state[2] & 2048) != 0) {
                    this.player.state[19] = 1;
                }
                // Fire or 5 starts an attack unless one is running. Weapon 1 also starts subState
                // at the offsets[0] point. Weapon 2 arms weaponState heading in the facing
                // direction, 1 for right and -1 for left, and updatePlayer releases it when the
                // attack ends.
                if ((keyCode == AckmanCanvas.KEY_FIRE || keyCode == AckmanCanvas.KEY_5) && (this.player.state[2] & Player2.ATTACK) == 0) {
                    this.player.state[4] = 0;
                    this.player.state[2] |= 64;
                    if (this.player.state[10] == 1) {
                        this.player.subState[0] = 1;
                        this.player.subState[6] = this.player.state[6] + Player2.offsets[0][2 * this.player.state[4]];
                        this.player.subState[7] = this.player.state[7] + Player2.offsets[0][(2 * this.player.state[4]) + 1];
                        this.player.subState[4] = 0;
                        this.player.subState[3] = 0;
                    } else if (this.player.state[10] == 2) {
                        this.player.weaponState[0] = 1;
                        this.player.weaponState[10] = this.player.state[8] == 0 ? 1 : -1;
                        this.player.weaponState[3] = 2;
                    }
                }
                // Keys 9 (right) and 7 (left) work only from walking or idle, and replace
                // walking with bit 1024.
                if ((keyCode == AckmanCanvas.KEY_9 || keyCode == AckmanCanvas.KEY_7) && ((this.player.state[2] & Player2.WALK) != 0 || this.player.state[2] == 0)) {
                    if (keyCode == AckmanCanvas.KEY_9) {
                        this.player.state[8] = 0;
                        this.player.state[2] &= -2;
                        this.player.state[2] |= 2;
                        this.player.state[4] = 0;
                    } else {
                        this.player.state[8] = 2;
                        this.player.state[2] &= -3;
                        this.player.state[2] |= 1;
                        this.player.state[4] = 0;
                    }
                    this.player.state[2] &= -33;
                    this.player.state[2] |= 1024;
                    this.player.state[4] = 0;
                }
                if ((keyCode == AckmanCanvas.KEY_1 || keyCode == AckmanCanvas.KEY_3) && ((this.player.state[2] & Player2.WALK) != 0 || this.player.state[2] == 0)) {
                    if (keyCode == AckmanCanvas.KEY_3) {
                        this.player.state[8] = 0;
                        this.player.state[2] &= -2;
                        this.player.state[2] |= 2;
                        this.player.state[4] = 0;
                    } else {
                        this.player.state[8] = 2;
                        this.player.state[2] &= -3;
                        this.player.state[2] |= 1;
                        this.player.state[4] = 0;
                    }
                    this.player.state[2] &= -33;
                    this.player.state[2] |= 4;
                    this.player.state[4] = 0;
                    this.player.state[17] = 0;
                }
                // Key 0 needs at least one item in state[15] and no attack or throw running. It
                // uses one item, stops walking movement by clearing bits 1 and 2 (mask -4), and
                // starts the thrown item that paint animates.
                if (keyCode == AckmanCanvas.KEY_0 && (this.player.state[2] & (Player2.ATTACK | Player2.THROW)) == 0 && this.player.state[15] > 0) {
                    this.player.state[2] |= 256;
                    if ((this.player.state[2] & 32) != 0) {
                        this.player.state[2] &= -4;
                    }
                    this.player.state[4] = 0;
                    this.player.state[15]--;
                    this.player.extraState[0] = 1;
                    this.player.extraState[4] = 0;
                }
            }
            // Releasing a direction clears its bit. On the ground (bits 4 and 8 clear) it also
            // stops walking and returns to animation row 0.
            if ((action & 2) != 0) {
                if (keyCode != AckmanCanvas.KEY_RIGHT && keyCode != AckmanCanvas.KEY_6) {
                    if (keyCode == AckmanCanvas.KEY_LEFT || keyCode == AckmanCanvas.KEY_4) {
                        this.player.state[2] &= -2;
                        this.player.state[4] = 0;
                        if ((this.player.state[2] & 12) == 0) {
                            this.player.state[3] = 0;
                            this.player.state[4] = 0;
                            this.player.state[2] &= -33;
                            this.player.state[4] = 0;
                        }
                    }
                } else {
                    this.player.state[2] &= -3;
                    if ((this.player.state[2] & 12) == 0) {
                        this.player.state[3] = 0;
                        this.player.state[4] = 0;
                        this.player.state[2] &= -33;
                    }
                }
                // Releasing down clears bit 16 if the CROUCH bit is set.
                if ((keyCode == AckmanCanvas.KEY_DOWN || keyCode == AckmanCanvas.KEY_8) && (this.player.state[2] & Player2.CROUCH) != 0) {
                    this.player.state[3] = 0;
                    this.player.state[4] = 0;
                    this.player.state[2] &= -17;
                }
            }
        }
    }

    public void drawTiles(Graphics g) {
        try {
            //计算出0+窗口纵坐标/纹理区高度
            int startRow = scrollY < 0 ? (scrollY * -1) / tileHeight : 0;
            //计算出第一个可绘制区域的顶部Y坐标
            int startY = scrollY + (startRow * tileHeight);
            //可绘制的纹理区个数+2
            int endRow = startRow + (screenHeight / tileHeight) + 2;
            // Rows and columns are clamped to the map, but the start values are not. For scrollY =
            // -40, startRow is 2 and drawing begins at screen y -8; an extra row and columns cover
            // partly visible tiles.
            int clippedRowIndex = endRow <= levelRows ? endRow : levelRows;
            int startCol = scrollX < 0 ? (scrollX * -1) / tileWidth : 0;
            int startX = scrollX + (startCol * tileWidth);
            int endCol = startCol + (screenWidth / tileWidth) + 3;
            int clippedColIndex = endCol <= levelCols ? endCol : levelCols;
            //纹理区一行有多少个纹理区
            int i2 = imageWidth / tileWidth;
            // Tiles are placed on a 16-pixel grid from startX/startY, so the tile layer moves
            // exactly with scrollX/scrollY.
            int currentX = startX;
            int currentY = startY;
            int i4 = startRow;
            while (i4 < clippedRowIndex) {
                int colIndex = startCol;
                while (colIndex < clippedColIndex) {
                    // negative ids refer to animated frame slots
                    int pixelIndex = this.tileIds[i4][colIndex];
                    // A cell of -2 draws frameSlotValues[2], which is tile 27 or 28 from sequence
                    // 2 this frame.
                    if (pixelIndex < 0) {
                        pixelIndex = this.frameSlotValues[pixelIndex * -1];
                    }
                    if (pixelIndex > 0) {
                        // Ids are 1-based and laid out row-major on the sheet. Id 20 on a sheet 8
                        // tiles wide is index 19, so the source is column 3, row 2, at (48,32).
                        int pixelIndex2 = pixelIndex - 1;
                        g.drawRegion(this.tileSheet, (pixelIndex2 % i2) * tileWidth, (pixelIndex2 / i2) * tileHeight, tileWidth, tileHeight, 0, currentX, currentY, 0);
                    }
                    colIndex++;
                    currentX += tileWidth;
                }
                i4++;
                currentY += tileHeight;
                currentX = startX;
            }
            // The clip is reset to the full screen after drawing the tiles.
            g.setClip(0, 0, AckmanCanvas.SCREEN_WIDTH, AckmanCanvas.SCREEN_HEIGHT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes column then row, the reverse of the array order, and returns the collision low byte. A
     * cell outside the map throws inside the try and reads as 0, which is not solid. It also
     * records a non-zero attribute byte in lastPowerBits.
     */
    public int getTileType(int i, int i2) {
        try {
            int i3 = this.tileFlags[i2][i];
            int i4 = i3 & 0xff00;
            this.lastPowerBits = i4 != 0 ? i4 >> 8 : this.lastPowerBits;
            return i3 & 255;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns bits 8..15, for example 0x4101 gives 0x41 = 65, an enemy code. Out-of-map cells give
     * 0.
     */
    public int getTileAttr(int i, int i2) {
        int tli1 = 0;
        try {
            tli1 = (this.tileFlags[i2][i] & 0xff00) >> 8;
            return tli1;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Takes the player's screen position and works in world space. Flag 1 checks leftward and 2
     * rightward (exclusive), and 8, 32 or 1024 check the floor while 4 checks the ceiling (also
     * exclusive). A blocked hit pushes the player out through move() and returns true; touched
     * triggers and pickups do not count as hits.
     */
    public boolean checkCollision(int i, int i2, int collisionFlags) {
        int cx = i - scrollX;
        int cy = i2 - scrollY;
        int probeX = cx;
        int probeY = cy;
        int tileRow = 0;
        int tileCol = 0;
        int tileAttr = 0;
        //下面两个先判定的是左右碰撞
        if ((collisionFlags & 1) != 0) {
            // touchTile samples 5 pixels above the feet, while solidity is tested 14 pixels up. A
            // blocking cell must have its right-side bit 8 set; the player is then moved right to
            // the cell's right edge. With cx 100 the probe is column 6, so the edge is world x
            // 112.
            probeX = cx + 10;
            probeY = cy - 5;
            touchTile(probeX, probeY);
            probeY = cy - 14;
            tileRow = probeY / tileHeight;
            tileCol = probeX / tileWidth;
            int cellType = getTileType(tileCol, tileRow);
            if ((cellType & this.triggerFlag) == 0 && (cellType & this.rightSolidFlag) != 0) {
                tileCol++;
                int corrected = tileCol * tileWidth + scrollX;
                int playerX = this.player.state[6];
                if (playerX < corrected) {
                    this.player.move(corrected - playerX, 0);
                }
                return true;
            }
        } else if ((collisionFlags & 2) != 0) {
            // Moving right probes the body frame's right edge and needs the cell's left-side bit
            // 2. The player's right edge is then pulled back to the cell's left boundary.
            probeX = (cx + AckmanCanvas.heroBodyFrames[Player2.animFrames[this.player.state[3]][this.player.state[4]]].getWidth()) - 10;
            probeY = cy - 5;
            touchTile(probeX, probeY);
            probeY = cy - 14;
            probeX = cx + AckmanCanvas.heroBodyFrames[Player2.animFrames[this.player.state[3]][this.player.state[4]]].getWidth();
            tileRow = probeY / tileHeight;
            tileCol = probeX / tileWidth;
            int cellType2 = getTileType(tileCol, tileRow);
            if ((cellType2 & this.triggerFlag) == 0 && (cellType2 & this.leftSolidFlag) != 0) {
                int corrected2 = tileCol * tileWidth + scrollX;
                int playerX2 = this.player.state[6] + AckmanCanvas.heroBodyFrames[Player2.animFrames[this.player.state[3]][this.player.state[4]]].getWidth();
                if (playerX2 > corrected2) {
                    //注意player.move(i,i2),都是移动的相对位移，不是直接设置player X Y。
                    this.player.move(corrected2 - playerX2, 0);
                }
                return true;
            }
        }
        // Floor check at the body's horizontal centre, in the row holding the feet. A cell with
        // top bit 1 lifts the feet to the row top: with cy 70 that is row 4, top 64, a lift of 6
        // pixels.
        if ((collisionFlags & 1064) != 0) {
            probeX = cx + (AckmanCanvas.heroBodyFrames[Player2.animFrames[this.player.state[3]][this.player.state[4]]].getWidth() >> 1);
            touchTile(probeX, probeY);
            probeX = cx + (AckmanCanvas.heroBodyFrames[Player2.animFrames[this.player.state[3]][this.player.state[4]]].getWidth() >> 1);
            tileRow = cy / tileHeight;
            int cellType3 = getTileType(probeX / tileWidth, tileRow);
            if ((cellType3 & this.triggerFlag) == 0 && (cellType3 & this.topSolidFlag) != 0) {
                int corrected3 = tileRow * tileHeight + scrollY;
                int playerY = this.player.state[7];
                if (corrected3 < playerY) {
                    this.player.move(0, corrected3 - playerY);
                }
                return true;
            }
            // While walking or sliding (1056 = 1024|32) on a moving platform, the player counts as
            // grounded even with no solid tile beneath.
            if ((this.player.state[2] & 1056) != 0 && this.player.state[17] != 0) {
                return true;
            }
        } else if ((collisionFlags & 4) != 0) {
            // Ceiling check one body height above the feet. A cell with bottom bit 4 pushes the
            // head down to the row's bottom edge, (row+1)*16.
            probeX = cx + (AckmanCanvas.heroBodyFrames[Player2.animFrames[this.player.state[3]][this.player.state[4]]].getWidth() >> 1);
            probeY = cy - AckmanCanvas.heroBodyFrames[Player2.animFrames[this.player.state[3]][this.player.state[4]]].getHeight();
            touchTile(probeX, probeY);
            probeX = cx + (AckmanCanvas.heroBodyFrames[Player2.animFrames[this.player.state[3]][this.player.state[4]]].getWidth() >> 1);
            tileRow = (cy - AckmanCanvas.heroBodyFrames[Player2.animFrames[this.player.state[3]][this.player.state[4]]].getHeight()) / tileHeight;
            int cellType4 = getTileType(probeX / tileWidth, tileRow);
            if ((cellType4 & this.triggerFlag) == 0 && (cellType4 & this.bottomSolidFlag) != 0) {
                int corrected4 = (tileRow + 1) * tileHeight + scrollY;
                int playerY2 = this.player.state[7] - AckmanCanvas.heroBodyFrames[Player2.animFrames[this.player.state[3]][this.player.state[4]]].getHeight();
                if (playerY2 < corrected4) {
                    this.player.move(0, corrected4 - playerY2);
                }
                return true;
            }
        }
        // Nothing blocked, so callers such as the walk and slide branches treat this as "no
        // ground" and start falling.
        return false;
    }

    /**
     * Applies the cell under a world point. Bits are tested in the order trigger 128, pickup 32,
     * hazard 16, and the low nibble chooses the case. The key row*1000+col, e.g. row 7 col 42
     * gives 7042, links the cell to rows in pickups and powerUps.
     */
    private void touchTile(int i, int i2) {
        int i3 = i;
        int i4 = i2;
        boolean collected = false;
        int i8 = i4 / tileHeight;
        int i9 = i3 / tileWidth;
        int i10 = (i8 * 1000) + i9;
        int tileAttr = getTileAttr(i9, i8);
        if ((tileAttr & this.triggerFlag) != 0) {
            switch (tileAttr & 15) {
                case 2:
                    // The exit (trigger case 2) starts the fade only while walking or standing
                    // with state 0. In any other state it just clears the direction bits.
                    if ((this.player.state[2] & 32) == 0 && this.player.state[2] != 0) {
                        this.player.state[2] &= ~Player2.RIGHT;
                        this.player.state[2] &= ~Player2.LEFT;
                        break;
                    }
                    AckmanCanvas.exitingStage = true;
                    break;
                default:
                    break;
            }
        } else if ((tileAttr & this.pickupFlag) != 0) {
            // Pickup codes 33..39 map to cases 1..7: a life (up to 9), an item (up to 9), weapon
            // 1, weapon 2, one health (up to max), full health, and one more maximum (up to 12).
            // Case 7 always collects, even at the cap.
            switch (tileAttr & 15) {
                case 1:
                    if (this.player.state[11] < 9) {
                        this.player.state[11]++;
                        collected = true;
                    }
                    break;
                case 2:
                    if (this.player.state[15] < 9) {
                        this.player.state[15]++;
                        collected = true;
                    }
                    break;
                case 3:
                    this.player.state[10] = 1;
                    collected = true;
                    break;
                case 4:
                    this.player.state[10] = 2;
                    collected = true;
                    break;
                case 5:
                    if (this.player.state[13] < this.player.state[12]) {
                        this.player.state[13]++;
                        collected = true;
                    }
                    break;
                case 6:
                    if (this.player.state[13] < this.player.state[12]) {
                        this.player.state[13] = this.player.state[12];
                        collected = true;
                    }
                    break;
                case 7:
                    if (this.player.state[12] < 12) {
                        this.player.state[12]++;
                    }
                    collected = true;
                    break;
                default:
                    break;
            }
            // Collecting clears the cell's attribute byte so it cannot fire again, and removes the
            // pickups row with the same key so paint stops drawing it.
            if (collected) {
                this.tileFlags[i8][i9] &= 255;
                for (int i11 = 0; i11 < this.pickupCount; i11++) {
                    if (this.pickups[i11][7] == i10) {
                        if ((this.pickupCount - i11) - 1 != 0) {
                            for (int i12 = 0; i12 < (this.pickupCount - i11) - 1; i12++) {
                                for (int i13 = 0; i13 < this.pickups[i11].length; i13++) {
                                    this.pickups[i11 + i12][i13] = this.pickups[(i11 + i12) + 1][i13];
                                }
                            }
                            i11--;
                        }
                        this.pickupCount--;
                    }
                }
                return;
            }
        } else if ((tileAttr & this.hazardFlag) != 0) {
            switch (tileAttr & 15) {
                case 5:
                    // Damage applies only when the blink counter is 0. With health left the player
                    // is knocked back away from the facing direction with JUMP|HURT from gravity
                    // index 3 and starts blinking; at 0 health it switches to DYING.
                    if (this.player.state[16] == 0) {
                        this.player.state[13]--;
                        if (this.player.state[13] > 0) {
                            this.player.state[4] = 0;
                            this.player.state[2] = 0;
                            this.player.state[16] = 1;
                            this.player.maxState = 3;
                            this.player.state[2] |= this.player.state[8] == 0 ? Player2.LEFT : Player2.RIGHT;
                            this.player.state[2] |= Player2.JUMP;
                            this.player.state[2] |= Player2.HURT;
                            return;
                        }
                        this.player.state[4] = 0;
                        this.player.state[2] = 0;
                        this.player.state[2] |= Player2.DYING;
                        return;
                    }
                    return;
                case 6:
                    if (this.player.state[16] == 0) {
                        this.player.state[13]--;
                        if (this.player.state[13] > 0) {
                            this.player.state[4] = 0;
                            this.player.state[2] = 0;
                            this.player.state[16] = 1;
                            this.player.maxState = 3;
                            this.player.state[2] |= this.player.state[8] == 0 ? Player2.LEFT : Player2.RIGHT;
                            this.player.state[2] |= Player2.JUMP;
                            this.player.state[2] |= Player2.HURT;
                            return;
                        }
                        this.player.state[4] = 0;
                        this.player.state[2] = 0;
                        this.player.state[2] |= Player2.DYING;
                        return;
                    }
                    return;
                // Conveyor-like cells: each call moves the player 2 pixels right (7) or left (8),
                // so standing on one keeps pushing every tick.
                case 7:
                    this.player.state[6] = this.player.state[6] + 2;
                    return;
                case 8:
                    this.player.state[6] = this.player.state[6] - 2;
                    return;
                // A power-up cell acts only while falling (bit 8). It marks the matching power-up
                // as triggered, sets the feet to the tile top in screen coordinates, and restarts
                // the player in LAUNCH.
                case 9:
                    if ((this.player.state[2] & 8) != 0) {
                        for (int i16 = 0; i16 < this.powerUpCount; i16++) {
                            if (this.powerUps[i16][6] == i10) {
                                this.powerUps[i16][2] = 1;
                                this.player.state[7] = (i8 * tileHeight) + scrollY;
                                break;
                            }
                        }
                        this.player.state[2] = 0;
                        this.player.state[4] = 0;
                        this.player.animTimer = 0;
                        this.player.maxState = 0;
                        this.player.state[2] |= Player2.LAUNCH;
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Advances the player one tick from the state[2] bits. Attack and throw endings come first,
     * then the first matching movement state: walk 32, fall 8, jump 4, slide 1024, 2048, dying
     * 1048576, or the tile check for state 0. After that come platform riding, the flying weapon,
     * and the drop-out check.
     */
    public void updatePlayer() {
        if ((this.player.state[2] & 64) != 0) {
            try {
                // An attack ends when frame state[4] runs past row state[3]. Only on the ground
                // (bits 4 and 8 clear) is state[2] reset fully; in the air the other bits stay.
                if (this.player.state[10] == 0) {
                    if (this.player.state[4] > Player2.animFrames[this.player.state[3]].length - 1) {
                        this.player.state[4] = 0;
                        if ((this.player.state[2] & 12) == 0) {
                            this.player.state[2] &= ~Player2.ATTACK;
                            this.player.state[2] = 0;
                            this.player.state[4] = 0;
                        }
                    }
                } else if (this.player.state[10] == 1) {
                    if (this.player.state[4] > Player2.animFrames[this.player.state[3]].length - 1) {
                        this.player.state[4] = 0;
                        this.player.state[2] &= ~Player2.ATTACK;
                        if ((this.player.state[2] & 12) == 0) {
                            this.player.state[2] = 0;
                        }
                        this.player.subState[4] = 0;
                        this.player.subState[0] = 0;
                    }
                } else if (this.player.state[10] == 2) {
                    // With weapon 2 the projectile's transform is set at attack frame 2, 6 when
                    // facing right and 4 otherwise. At the end the weapon leaves the hand
                    // (state[10] 0) and flies from the player's world x, 8 pixels below its
                    // previous y, starting timeline [4] at 4.
                    if (this.player.state[4] == 2) {
                        if (this.player.state[8] == 0) {
                            this.player.weaponState[8] = 6;
                        } else {
                            this.player.weaponState[8] = 4;
                        }
                    }
                    if (this.player.state[4] > Player2.animFrames[this.player.state[3]].length - 1) {
                        this.player.state[4] = 0;
                        this.player.state[2] &= ~Player2.ATTACK;
                        if ((this.player.state[2] & 12) == 0) {
                            this.player.state[2] = 0;
                        }
                        this.player.state[10] = 0;
                        this.player.weaponState[2] = 1;
                        this.player.weaponState[8] = this.player.state[8] == 0 ? 0 : 2;
                        this.player.weaponState[4] = 4;
                        this.player.weaponState[6] = this.player.state[6] - scrollX;
                        this.player.weaponState[7] = this.player.weaponState[7] - scrollY;
                        this.player.weaponState[7] = this.player.weaponState[7] + 8;
                        this.player.weaponState[14] = this.player.weaponState[7];
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A throw ends the same way when its frames run out.
        if ((this.player.state[2] & 256) != 0 && this.player.state[4] > Player2.animFrames[this.player.state[3]].length - 1) {
            this.player.state[4] = 0;
            this.player.state[2] &= ~Player2.THROW;
            if ((this.player.state[2] & 12) == 0) {
                this.player.state[2] = 0;
            }
        }
        // Walking speed follows frameCounts[animTimer], which advances to its last entry and stays
        // there. With no direction bit the walk stops and the ramp restarts.
        if ((this.player.state[2] & 32) != 0) {
            if ((this.player.state[2] & 1) != 0) {
                this.player.move(-Player2.frameCounts[this.player.animTimer], 0);
                checkCollision(this.player.state[6], this.player.state[7], 1);
            } else if ((this.player.state[2] & 2) != 0) {
                this.player.move(Player2.frameCounts[this.player.animTimer], 0);
                checkCollision(this.player.state[6], this.player.state[7], 2);
            } else {
                this.player.state[2] &= ~Player2.WALK;
                this.player.state[4] = 0;
                this.player.animTimer = 0;
            }
            if (this.player.animTimer < Player2.frameCounts.length - 1) {
                this.player.animTimer++;
            }
            // no ground below: start falling
            if (!checkCollision(this.player.state[6], this.player.state[7], 32)) {
                this.player.state[2] &= ~Player2.WALK;
                this.player.state[2] |= Player2.FALL;
                this.player.state[4] = 0;
                // Falling starts mid-table at index length/2 - 1, for example 4 with 10 entries,
                // and the fall branch then steps it down to no lower than 4.
                this.player.maxState = (Player2.gravityValues.length >> 1) - 1;
            }
        } else if ((this.player.state[2] & 8) != 0) {
            // Falling moves by the negated gravity entry, sideways by lastFrame, or 2 while HURT.
            // Landing (check 8) clears all movement state; a wall hit only clears that direction
            // bit.
            if ((this.player.state[2] & 1) != 0) {
                if ((this.player.state[2] & 128) != 0) {
                    this.player.move(-2, -Player2.gravityValues[this.player.maxState]);
                } else {
                    this.player.move(-this.player.lastFrame, -Player2.gravityValues[this.player.maxState]);
                }
                //判断是否碰撞
                if (checkCollision(this.player.state[6], this.player.state[7], 8)) {
                    this.player.state[2] = 0;
                    this.player.state[4] = 0;
                    this.player.state[19] = 0;
                    this.player.subState[0] = 0;
                    this.player.subState[4] = 0;
                    this.player.animTimer = 0;
                    this.player.maxState = 0;
                }
                if (checkCollision(this.player.state[6], this.player.state[7], 1)) {
                    this.player.state[2] &= ~Player2.LEFT;
                }
            } else if ((this.player.state[2] & 2) != 0) {
                if ((this.player.state[2] & 128) != 0) {
                    this.player.move(2, -Player2.gravityValues[this.player.maxState]);
                } else {
                    this.player.move(this.player.lastFrame, -Player2.gravityValues[this.player.maxState]);
                }
                if (checkCollision(this.player.state[6], this.player.state[7], 8)) {
                    this.player.state[2] = 0;
                    this.player.state[4] = 0;
                    this.player.state[19] = 0;
                    this.player.subState[0] = 0;
                    this.player.subState[4] = 0;
                    this.player.animTimer = 0;
                    this.player.maxState = 0;
                }
                if (checkCollision(this.player.state[6], this.player.state[7], 2)) {
                    this.player.state[2] &= ~Player2.RIGHT;
                }
            } else {
                this.player.move(0, -Player2.gravityValues[this.player.maxState]);
                if (checkCollision(this.player.state[6], this.player.state[7], 8)) {
                    this.player.state[2] = 0;
                    this.player.state[4] = 0;
                    this.player.state[19] = 0;
                    this.player.subState[0] = 0;
                    this.player.subState[4] = 0;
                    this.player.animTimer = 0;
                    this.player.maxState = 0;
                }
            }
            // The fall index counts down but stops at 4.
            if (this.player.maxState > 4) {
                this.player.maxState--;
            }
        } else if ((this.player.state[2] & 4) != 0) {
            // Jumping moves by the gravity entry, steps the index up to the table's last entry,
            // and then turns into FALL. Only the head and wall checks run here.
            if ((this.player.state[2] & 2) != 0) {
                this.player.move(this.player.lastFrame, Player2.gravityValues[this.player.maxState]);
                checkCollision(this.player.state[6], this.player.state[7], 4);
                checkCollision(this.player.state[6], this.player.state[7], 2);
            } else if ((this.player.state[2] & 1) != 0) {
                this.player.move(-this.player.lastFrame, Player2.gravityValues[this.player.maxState]);
                checkCollision(this.player.state[6], this.player.state[7], 4);
                checkCollision(this.player.state[6], this.player.state[7], 1);
            } else {
                this.player.move(0, Player2.gravityValues[this.player.maxState]);
                checkCollision(this.player.state[6], this.player.state[7], 4);
            }
            // state[19], set by the up key during bit 2048, adds three more vertical steps per
            // tick.
            if (this.player.state[19] != 0) {
                this.player.move(0, Player2.gravityValues[this.player.maxState]);
                this.player.move(0, Player2.gravityValues[this.player.maxState]);
                this.player.move(0, Player2.gravityValues[this.player.maxState]);
            }
            if (this.player.maxState < Player2.gravityValues.length - 1) {
                this.player.maxState++;
            } else {
                this.player.state[2] |= Player2.FALL;
                this.player.state[2] &= ~Player2.JUMP;
                this.player.state[4] = 0;
                this.player.state[19] = 0;
            }
        } else if ((this.player.state[2] & 1024) != 0) {
            // Sliding moves by durations[frameTicks] in the direction bit and ends at state 0 once
            // the table is used up. Losing the floor turns it into a fall from mid-table.
            if ((this.player.state[2] & 1) != 0) {
                this.player.move(-Player2.durations[this.player.frameTicks], 0);
                checkCollision(this.player.state[6], this.player.state[7], 1);
            } else {
                this.player.move(Player2.durations[this.player.frameTicks], 0);
                checkCollision(this.player.state[6], this.player.state[7], 2);
            }
            if (this.player.frameTicks < Player2.durations.length - 1) {
                this.player.frameTicks++;
            } else {
                this.player.state[2] = 0;
                this.player.state[4] = 0;
                this.player.frameTicks = 0;
            }
            if (!checkCollision(this.player.state[6], this.player.state[7], 32)) {
                this.player.state[2] &= ~Player2.SLIDE;
                this.player.state[2] |= Player2.FALL;
                this.player.state[4] = 0;
                this.player.maxState = (Player2.gravityValues.length >> 1) - 1;
            }
        } else if ((this.player.state[2] & 2048) != 0) {
            // The vertical steps come from slideSteps, by animation frame. After frame 2 the
            // player goes into JUMP from gravity index 0.
            this.player.state[7] = this.player.state[7] + this.slideSteps[this.player.state[4]];
            if (this.player.state[4] > 2) {
                this.player.state[2] = 0;
                this.player.state[2] |= Player2.JUMP;
                this.player.state[4] = 0;
                this.player.maxState = 0;
                this.player.animTimer = 0;
            }
        } else if ((this.player.state[2] & 1048576) != 0) {
            // The dying drift follows speedTable. At its end a life is used up: below 0 lives the
            // canvas shows the result, and otherwise the stage reloads with a reset level and a
            // fresh dialogue line.
            if (this.player.stateIndex < Player2.speedTable.length - 1) {
                this.player.state[7] = this.player.state[7] + Player2.speedTable[this.player.stateIndex];
                this.player.stateIndex++;
            } else {
                this.player.state[2] = 0;
                this.player.state[4] = 0;
                this.player.stateIndex = 0;
                this.player.state[11]--;
                if (this.player.state[11] < 0) {
                    this.canvas.state = AckmanCanvas.FLAG_RESULT;
                } else {
                    this.canvas.state = AckmanCanvas.FLAG_CHAPTER;
                    this.player.resetIdle();
                    resetLevel();
                    AckmanCanvas.dialogueLineIndex = 0;
                    loadLevel(this.stage);
                }
            }
        } else if (this.player.state[2] == 0) {
            // A standing player samples the tile 5 pixels below the feet at the body centre, so
            // hazards, pickups and the exit fire without any movement.
            touchTile((this.player.state[6] - scrollX) + (AckmanCanvas.heroBodyFrames[Player2.animFrames[this.player.state[3]][this.player.state[4]]].getWidth() >> 1), (this.player.state[7] - scrollY) + 5);
        }
        // The platform test point is 11 pixels into the body, with the feet, in world coordinates.
        int i3 = (this.player.state[6] - scrollX) + 11;
        int i4 = this.player.state[7] - scrollY;
        if (this.player.state[17] == 0) {
            for (int i5 = 0; i5 < this.moverCount; i5++) {
                // Boarding needs x within the platform span and the feet in the vertical window
                // set by gravityValues[3] above the platform's top. It records the platform index
                // in state[18] and clears movement.
                if (i3 > this.movers[i5][3] - 1 && i3 < this.movers[i5][3] + this.movers[i5][5] + 1 && i4 > this.movers[i5][4] - 1 && i4 + Player2.gravityValues[3] < this.movers[i5][4]) {
                    this.player.state[17] = 1;
                    this.player.state[18] = i5;
                    this.player.state[2] = 0;
                    this.player.state[4] = 0;
                    this.player.state[19] = 0;
                    this.player.animTimer = 0;
                    this.player.maxState = 0;
                    break;
                }
            }
        } else {
            // Walking past either end drops the ride and starts a fall (state 8).
            if (i3 < this.movers[this.player.state[18]][3] || i3 > this.movers[this.player.state[18]][3] + this.movers[this.player.state[18]][5]) {
                this.player.state[17] = 0;
                this.player.state[18] = 0;
                this.player.state[2] = 8;
                this.player.state[4] = 0;
            }
            if (this.player.state[17] != 0) {
                // A rider is carried by [11] per tick. When [10] is 0, updateWorld has just
                // flipped the direction, so the previous direction is used. The feet are pinned to
                // the platform top in screen coordinates.
                int i6 = this.movers[this.player.state[18]][10] == 0 ? -this.movers[this.player.state[18]][2] : this.movers[this.player.state[18]][2];
                this.player.state[6] += this.movers[this.player.state[18]][11] * i6;
                this.player.state[7] = this.movers[this.player.state[18]][4] + scrollY;
            }
        }

        // Flying weapon. Once x passes the turning point [17] outward, [15] becomes 1 and the
        // timeline restarts; when [4] then exceeds [11] the direction reverses.
        if (this.player.weaponState[0] != 0 && this.player.weaponState[2] == 1) {
            if (this.player.weaponState[15] == 0) {
                if (this.player.weaponState[10] == 1 && this.player.weaponState[6] > this.player.weaponState[17]) {
                    this.player.weaponState[4] = 0;
                    this.player.weaponState[15] = 1;
                } else if (this.player.weaponState[10] == -1 && this.player.weaponState[6] < this.player.weaponState[17]) {
                    this.player.weaponState[4] = 0;
                    this.player.weaponState[15] = 1;
                }
            }
            // The timeline frame [4] picks the speed level [12] used with speedLevels: 10 and 17
            // give 3, 11 and 16 give 2, 12 and 15 give 1, 13 and 14 give 0, and anything else
            // gives 4.
            switch (this.player.weaponState[4]) {
                case 10:
                case 17:
                    this.player.weaponState[12] = 3;
                    break;
                // At frame 11 the target is mirrored through the player's world x and head y. With
                // the player at 100 and the weapon at 160, target x is 40, so the weapon heads
                // past the player.
                case 11:
                    this.player.weaponState[13] = this.player.state[6] - scrollX;
                    this.player.weaponState[14] = ((this.player.state[7] - scrollY) + 1) - Player2.frameRects[Player2.animFrames[this.player.state[3]][this.player.state[4]]][2];
                    this.player.weaponState[17] = this.player.weaponState[13];
                    if (this.player.weaponState[6] > this.player.weaponState[13]) {
                        this.player.weaponState[13] = this.player.weaponState[13] - (this.player.weaponState[6] - this.player.weaponState[13]);
                    } else {
                        this.player.weaponState[13] = this.player.weaponState[13] + (this.player.weaponState[13] - this.player.weaponState[6]);
                    }
                    if (this.player.weaponState[7] > this.player.weaponState[14]) {
                        this.player.weaponState[14] = this.player.weaponState[14] - (this.player.weaponState[7] - this.player.weaponState[14]);
                    } else {
                        this.player.weaponState[14] = this.player.weaponState[14] + (this.player.weaponState[14] - this.player.weaponState[7]);
                    }
                    this.player.weaponState[12] = 2;
                    break;
                case 12:
                case 15:
                    this.player.weaponState[12] = 1;
                    break;
                case 13:
                case 14:
                    this.player.weaponState[12] = 0;
                    break;
                case 16:
                    this.player.weaponState[12] = 2;
                    break;
                default:
                    this.player.weaponState[12] = 4;
                    break;
            }
            if (this.player.weaponState[15] == 1 && this.player.weaponState[4] > this.player.weaponState[11]) {
                this.player.weaponState[10] = this.player.weaponState[10] == 1 ? -1 : 1;
                this.player.weaponState[15] = 0;
            }
            // y moves toward target [14] in proportion to the remaining distances. With speed 4,
            // 30 pixels left in y and 60 in x, y moves 2 pixels; when either distance is 0, y
            // stays.
            this.player.weaponState[6] = this.player.weaponState[6] + (Player2.speedLevels[this.player.weaponState[12]] * this.player.weaponState[10]);
            if (this.player.weaponState[14] < this.player.weaponState[7]) {
                int i7 = this.player.weaponState[13] - this.player.weaponState[6];
                int i8 = i7 < 0 ? -i7 : i7;
                int i9 = this.player.weaponState[7] - this.player.weaponState[14];
                if (i8 != 0 && i9 != 0) {
                    this.player.weaponState[7] = this.player.weaponState[7] - (((Player2.speedLevels[this.player.weaponState[12]] * i9) / i8));
                }
            } else if (this.player.weaponState[14] > this.player.weaponState[7]) {
                int i10 = this.player.weaponState[13] - this.player.weaponState[6];
                int i11 = i10 < 0 ? -i10 : i10;
                int i12 = this.player.weaponState[14] - this.player.weaponState[7];
                if (i11 != 0 && i12 != 0) {
                    this.player.weaponState[7] = this.player.weaponState[7] + (((Player2.speedLevels[this.player.weaponState[12]] * i12) / i11));
                }
            }
            try {
                int i13 = Player2.animFrames[this.player.state[3]][this.player.state[4]];
                int i14 = Player2.subFrames[this.player.weaponState[3]][(this.player.weaponState[4] % 2) + 3];
                int i15 = Player2.frameRects[i13][2];
                int i16 = Player2.frameRects[i13][3];
                int i17 = Player2.spriteRects[i14][2];
                int i18 = Player2.spriteRects[i14][3];

                // The catch test needs overlapping frame boxes on both axes and a weapon heading
                // toward the player or behind it. Then any attack circle of the player's frame
                // must overlap any circle of the weapon frame, with squared centre distance less
                // than the squared radius sum.
                if (enemyManager.distance(this.player.state[6] + (i15 >> 1), this.player.weaponState[6] + scrollX + (i17 >> 1)) < (i17 >> 1) + (i15 >> 1) && enemyManager.distance(this.player.state[7] - (i16 >> 1), (this.player.weaponState[7] + scrollY) - (i18 >> 1)) < (i16 >> 1) + (i18 >> 1) && ((this.player.state[8] == 0 && this.player.weaponState[10] == -1) || ((this.player.state[8] == 2 && this.player.weaponState[10] == 1) || ((this.player.weaponState[10] == -1 && this.player.state[6] - scrollX < this.player.weaponState[6]) || (this.player.weaponState[10] == 1 && this.player.state[6] - scrollX > this.player.weaponState[6]))))) {
                    for (int i19 = 0; i19 < Player2.attackBoxes[i13].length; i19++) {
                        int i20 = 0;
                        if (this.player.state[8] == 0) {
                            i20 = (this.player.state[6] + Player2.attackBoxes[i13][i19][0]) - scrollX;
                        } else {
                            i20 = ((this.player.state[6] + i15) - Player2.attackBoxes[i13][i19][0]) - scrollX;
                        }
                        int i21 = (this.player.state[7] + Player2.attackBoxes[i13][i19][1]) - scrollY;
                        int i22 = 0;
                        while (i22 < Player2.comboFrames[i14].length) {
                            int i23 = this.player.weaponState[6] + Player2.comboFrames[i14][i22][0];
                            int i24 = this.player.weaponState[7] + Player2.comboFrames[i14][i22][1];
                            if (enemyManager.distance(i20, i23) * enemyManager.distance(i20, i23) + enemyManager.distance(i21, i24) * enemyManager.distance(i21, i24) < (Player2.comboFrames[i14][i22][2] + Player2.attackBoxes[i13][i19][2]) * (Player2.comboFrames[i14][i22][2] + Player2.attackBoxes[i13][i19][2])) {
                                // A catch returns weapon 2 to the hand and clears the projectile.
                                this.player.state[10] = 2;
                                this.player.weaponState[0] = 0;
                                this.player.weaponState[2] = 0;
                                this.player.weaponState[3] = 0;
                                this.player.weaponState[4] = 0;
                                break;
                            } else {
                                i22++;
                            }
                        }
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Falling more than 50 pixels below the level kills the player outright: health goes to 0
        // and the dying index is set to its last entry, so the next tick takes a life.
        if (this.player.state[7] - scrollY > levelPixelHeight + 50) {
            this.player.state[13] = 0;
            this.player.stateIndex = Player2.speedTable.length - 1;
            this.player.state[4] = 0;
            this.player.state[2] = 0;
            this.player.state[2] |= Player2.DYING;
        }
    }

    //水平滚动
    public boolean scrollHorizontal(int i) {
        // Refuses any shift that would show space beyond the level. With an 800-wide level and a
        // 240-wide screen, scrollX stays within -560..0. A refused shift returns false, and
        // centerCamera then leaves the player unmoved.
        if (scrollX + i > 0 || (i + scrollX) + levelPixelWidth < this.screenWidth) {
            return false;
        }
        scrollX += i;
        return true;
    }

    //垂直滚动
    public boolean scrollVertical(int i) {
        int i2 = scrollY + i;
        // Same rule vertically: scrollY must stay between screenHeight - levelPixelHeight and 0.
        if (i2 > 0 || i2 + levelPixelHeight < this.screenHeight) {
            return false;
        }
        scrollY += i;
        return true;
    }

    /**
     * Scans every cell's attribute byte once after loading and creates rows: 17/18 movers, 25
     * power-ups, 33..39 pickups, 74 and 76 sprites, and 129 the player start. Enemy codes 65..69
     * are left for spawnEnemies.
     */
    public void parseTiles() {
        for (int row = 0; row < this.levelRows; row++) {
            for (int col = 0; col < this.levelCols; col++) {
                int tileAttr = getTileAttr(col, row);
                switch (tileAttr) {
                    case 17:
                        this.movers[this.moverCount][0] = 1;
                        this.movers[this.moverCount][1] = tileAttr;
                        this.movers[this.moverCount][3] = col * tileWidth;
                        this.movers[this.moverCount][4] = row * tileHeight;
                        this.movers[this.moverCount][13] = 0;
                        this.movers[this.moverCount][14] = 0;
                        // initMover reads jumpTable row moverCount, so the movers take rows in
                        // scan order.
                        initMover(this.moverCount);
                        this.moverCount++;
                        break;
                    case 18:
                        this.movers[this.moverCount][0] = 1;
                        this.movers[this.moverCount][1] = tileAttr;
                        this.movers[this.moverCount][3] = col * tileWidth;
                        this.movers[this.moverCount][4] = row * tileHeight;
                        this.movers[this.moverCount][7] = 0;
                        this.movers[this.moverCount][8] = 0;
                        this.movers[this.moverCount][13] = 0;
                        this.movers[this.moverCount][14] = 0;
                        initMover(this.moverCount);
                        this.moverCount++;
                        break;
                    case 25:
                        this.powerUps[this.powerUpCount][0] = 1;
                        this.powerUps[this.powerUpCount][1] = tileAttr;
                        this.powerUps[this.powerUpCount][2] = 0;
                        this.powerUps[this.powerUpCount][3] = col * tileWidth;
                        this.powerUps[this.powerUpCount][4] = row * tileHeight;
                        this.powerUps[this.powerUpCount][5] = 0;
                        // The row*1000+col key lets touchTile find the row for this cell. It
                        // assumes fewer than 1000 columns.
                        this.powerUps[this.powerUpCount][6] = (row * 1000) + col;
                        this.powerUpCount++;
                        break;
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                        this.pickups[this.pickupCount][1] = tileAttr;
                        this.pickups[this.pickupCount][3] = col * tileWidth;
                        this.pickups[this.pickupCount][4] = row * tileHeight;
                        this.pickups[this.pickupCount][7] = (row * 1000) + col;
                        this.pickupCount++;
                        break;
                    case 74:
                        EnemySprites.sprites[enemyCount][0] = 1;
                        EnemySprites.sprites[enemyCount][1] = 74;
                        EnemySprites.sprites[enemyCount][2] = 256;
                        EnemySprites.sprites[enemyCount][3] = 1;
                        EnemySprites.sprites[enemyCount][4] = 0;
                        EnemySprites.sprites[enemyCount][5] = 0;
                        EnemySprites.sprites[enemyCount][6] = col * tileWidth;
                        EnemySprites.sprites[enemyCount][7] = row * tileHeight;
                        EnemySprites.sprites[enemyCount][8] = 0;
                        EnemySprites.sprites[enemyCount][9] = 0;
                        EnemySprites.sprites[enemyCount][10] = -1;
                        EnemySprites.sprites[enemyCount][11] = 0;
                        EnemySprites.sprites[enemyCount][12] = 0;
                        EnemySprites.sprites[enemyCount][13] = 5;
                        EnemySprites.sprites[enemyCount][14] = 1;
                        EnemySprites.sprites[enemyCount][15] = 10;
                        EnemySprites.sprites[enemyCount][16] = (row * 1000) + col;
                        EnemySprites.sprites[enemyCount][17] = 0;
                        EnemySprites.sprites[enemyCount][18] = 0;
                        EnemySprites.sprites[enemyCount][19] = 0;
                        enemyCount++;
                        // These two sprites turn dialogue on, so the stage opens with dialogue and
                        // updateWorld is halted until it ends.
                        AckmanCanvas.dialogueActive = true;
                        break;
                    case 76:
                        EnemySprites.sprites[enemyCount][0] = 1;
                        EnemySprites.sprites[enemyCount][1] = 76;
                        EnemySprites.sprites[enemyCount][2] = 256;
                        EnemySprites.sprites[enemyCount][2] = EnemySprites.sprites[enemyCount][2] | 1;
                        EnemySprites.sprites[enemyCount][3] = 1;
                        EnemySprites.sprites[enemyCount][4] = 0;
                        EnemySprites.sprites[enemyCount][5] = 0;
                        EnemySprites.sprites[enemyCount][6] = col * tileWidth;
                        EnemySprites.sprites[enemyCount][7] = row * tileHeight;
                        EnemySprites.sprites[enemyCount][8] = 0;
                        EnemySprites.sprites[enemyCount][9] = 0;
                        EnemySprites.sprites[enemyCount][10] = -1;
                        EnemySprites.sprites[enemyCount][11] = 0;
                        EnemySprites.sprites[enemyCount][12] = 0;
                        EnemySprites.sprites[enemyCount][13] = 10;
                        EnemySprites.sprites[enemyCount][14] = 1;
                        EnemySprites.sprites[enemyCount][15] = 3;
                        EnemySprites.sprites[enemyCount][16] = (row * 1000) + col;
                        EnemySprites.sprites[enemyCount][17] = 0;
                        EnemySprites.sprites[enemyCount][18] = 0;
                        EnemySprites.sprites[enemyCount][19] = 0;
                        // Code 76 also gets a [22] value of 15 plus randomInt(6).
                        EnemySprites.sprites[enemyCount][22] = 15 + AckmanCanvas.randomInt(6);
                        enemyCount++;
                        AckmanCanvas.dialogueActive = true;
                        break;
                    case 129:
                        // The start position is stored straight into screen coordinates, which
                        // holds only because loadLevel set scrollX and scrollY to 0 first.
                        this.player.state[6] = col * tileWidth;
                        this.player.state[7] = row * tileHeight;
                        break;
                    default:
                        break;
                }
            }
        }

    }


    /**
     * Spawns enemies from enemy-coded tiles (bit 64) in a ring of padRows/padCols tiles just
     * outside the visible area. It returns at once when the sprite table is full.
     */
    private void spawnEnemies() {
        if (enemyCount > EnemySprites.sprites.length - 1) {
            return;
        }
        int i;
        int i2;
        // The visible world area, less 32 pixels and clamped at 0, is converted to tiles and
        // widened by the pad. Cells outside the map are skipped below.
        if (-scrollX - 32 < 0) {
            i = 0;
        } else {
            i = -scrollX - 32;
        }
        if (-scrollY - 32 < 0) {
            i2 = 0;
        } else {
            i2 = (-scrollY) - 32;
        }
        int i6 = (i2 / tileHeight) - padRows;
        int i7 = (i / tileWidth) - padCols;
        // Loop sizes in tiles. With padRows 1 and a 160-pixel-high screen, 2+4+10 = 16 rows are
        // scanned, and only the first and last row plus three columns at each side spawn.
        int i8 = 2 * padRows + 4 + AckmanCanvas.SCREEN_HEIGHT / tileHeight;
        int i9 = 2 * padCols + 4 + AckmanCanvas.SCREEN_WIDTH / tileWidth;
        for (int i10 = 0; i10 < i8; i10++) {
            if (i6 + i10 >= 0 && i6 + i10 <= this.levelRows - 1) {
                for (int i11 = 0; i11 < i9; i11++) {
                    // only the border ring around the visible area spawns enemies
                    if (i7 + i11 >= 0 && i7 + i11 <= this.levelCols - 1
                            && (i10 <= padRows - 1 || i10 >= i8 - padRows || i11 <= padCols - 1 || i11 >= i9 - padCols)) {
                        boolean isNew = true;
                        int tileAttr = getTileAttr(i7 + i11, i6 + i10);
                        if ((tileAttr & 64) != 0) {
                            // A cell spawns only if no live sprite has its key in [16]. An enemy
                            // that is removed can therefore spawn again when its cell re-enters
                            // the ring.
                            int i13 = (1000 * (i6 + i10)) + (i7 + i11);
                            for (int i14 = 0; i14 < enemyCount; i14++) {
                                if (EnemySprites.sprites[i14][16] == i13) {
                                    isNew = false;
                                    break;
                                }
                            }
                            if (isNew) {
                                EnemySprites.sprites[enemyCount][0] = 1;
                                EnemySprites.sprites[enemyCount][3] = 0;
                                EnemySprites.sprites[enemyCount][4] = 0;
                                EnemySprites.sprites[enemyCount][5] = 0;
                                switch (tileAttr) {
                                    case 65:
                                        EnemySprites.sprites[enemyCount][1] = tileAttr;
                                        // The tile position is moved left by half the frame's
                                        // third FRAME_DATA value, so the bottom-centre drawing in
                                        // paint is centred on the tile.
                                        EnemySprites.sprites[enemyCount][6] = ((i7 + i11) * tileWidth) - (EnemySprites.FRAME_DATA[0][EnemySprites.SEQUENCES[0][0][0]][2] >> 1);
                                        break;
                                    case 66:
                                        EnemySprites.sprites[enemyCount][1] = tileAttr;
                                        EnemySprites.sprites[enemyCount][6] = ((i7 + i11) * tileWidth) - (EnemySprites.FRAME_DATA[1][EnemySprites.SEQUENCES[1][0][0]][2] >> 1);
                                        break;
                                    case 67:
                                        EnemySprites.sprites[enemyCount][1] = tileAttr;
                                        EnemySprites.sprites[enemyCount][6] = ((i7 + i11) * tileWidth) - (EnemySprites.FRAME_DATA[2][EnemySprites.SEQUENCES[2][0][0]][2] >> 1);
                                        break;
                                    case 68:
                                        EnemySprites.sprites[enemyCount][1] = tileAttr;
                                        EnemySprites.sprites[enemyCount][6] = ((i7 + i11) * tileWidth) - (EnemySprites.FRAME_DATA[3][EnemySprites.SEQUENCES[3][0][0]][2] >> 1);
                                        break;
                                    case 69:
                                        EnemySprites.sprites[enemyCount][1] = tileAttr;
                                        EnemySprites.sprites[enemyCount][6] = ((i7 + i11) * tileWidth) - (EnemySprites.FRAME_DATA[4][EnemySprites.SEQUENCES[4][0][0]][2] >> 1);
                                        break;
                                    default:
                                        break;
                                }
                                EnemySprites.sprites[enemyCount][7] = (i6 + i10) * tileHeight;
                                EnemySprites.sprites[enemyCount][16] = (1000 * (i6 + i10)) + (i7 + i11);
                                int i15 = 0;
                                // Only the first enemySpawns row with the matching key is used.
                                // The search does not check that enemySpawns was loaded.
                                while (i15 < enemySpawns.length) {
                                    if (EnemySprites.sprites[enemyCount][16] != enemySpawns[i15][0]) {
                                        i15++;
                                        continue;
                                    }
                                    EnemySprites.sprites[enemyCount][2] = enemySpawns[i15][1];
                                    EnemySprites.sprites[enemyCount][11] = enemySpawns[i15][2];
                                    EnemySprites.sprites[enemyCount][12] = enemySpawns[i15][3];
                                    EnemySprites.sprites[enemyCount][13] = enemySpawns[i15][4];
                                    EnemySprites.sprites[enemyCount][14] = enemySpawns[i15][5];
                                    EnemySprites.sprites[enemyCount][15] = enemySpawns[i15][6];
                                    EnemySprites.sprites[enemyCount][17] = enemySpawns[i15][7];
                                    EnemySprites.sprites[enemyCount][18] = enemySpawns[i15][8];
                                    // A non-zero [11] makes the enemy face the player at spawn.
                                    // Right of the player it gets flag 1, no transform and [10]
                                    // -1, with [19] from column 9. Otherwise it gets flag 2,
                                    // transform 2 and [10] 1, with [19] as column 8 minus column
                                    // 9.
                                    if (EnemySprites.sprites[enemyCount][11] != 0) {
                                        if (EnemySprites.sprites[enemyCount][6] > player.state[6] - scrollX) {
                                            EnemySprites.sprites[enemyCount][2] = EnemySprites.sprites[enemyCount][2] | 1;
                                            EnemySprites.sprites[enemyCount][8] = 0;
                                            EnemySprites.sprites[enemyCount][10] = -1;
                                            EnemySprites.sprites[enemyCount][19] = enemySpawns[i15][9];
                                        } else {
                                            EnemySprites.sprites[enemyCount][2] = EnemySprites.sprites[enemyCount][2] | 2;
                                            EnemySprites.sprites[enemyCount][8] = 2;
                                            EnemySprites.sprites[enemyCount][10] = 1;
                                            EnemySprites.sprites[enemyCount][19] = enemySpawns[i15][8] - enemySpawns[i15][9];
                                        }
                                    } else {
                                        EnemySprites.sprites[enemyCount][10] = -1;
                                        EnemySprites.sprites[enemyCount][19] = enemySpawns[i15][9];
                                    }
                                    break;
                                }
                                // The count grows even when no spawn row matched, so such a row
                                // keeps only the fields set above.
                                enemyCount++;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called every paint before drawTiles, once per Sequence; each one's next() value becomes the
     * tile shown by map cells of -seed.
     */
    public void applyFrameSlots() {
        for (int i = 0; i < this.frameSlots.size(); i++) {
            Sequence sequence = (Sequence) this.frameSlots.elementAt(i);
            this.frameSlotValues[sequence.getSeed()] = sequence.next();
        }
    }

    /**
     * Changes only the size used for tile drawing, scroll limits and camera clamping.
     */
    public void setScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }

    /**
     * Value recorded by getTileType: the last non-zero attribute byte probed.
     */
    public int getLastPowerBits() {
        return this.lastPowerBits;
    }

    public int getScrollX() {
        return scrollX;
    }

    public int getScrollY() {
        return scrollY;
    }


    //以下是读取方法

    public byte[] readResourceBytes(String path, int offset) {
        // Record format: skip offset bytes, read a 4-byte big-endian length, then read that many
        // bytes. Any exception is printed and gives null.
        try {
            InputStream ins = path.getClass().getResourceAsStream(path);
            ins.skip(offset);
            int i = ((ins.read() & 255) << 24) | ((ins.read() & 255) << 16) | ((ins.read() & 255) << 8) | (ins.read() & 255);
            byte[] data = new byte[i];
            ins.read(data, 0, data.length);
            ins.close();
            System.gc();
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            System.gc();
            return null;
        }
    }

    /**
     * Reads the record at imageOffsets[position] in the same length-prefixed format and decodes it
     * as an image. A read failure gives null, and a bad index or missing resource also fails
     * inside the try.
     */
    public static Image loadImage(String path, int position) {
        byte[] bytes;
        try {
            InputStream ins = path.getClass().getResourceAsStream(path);
            ins.skip(imageOffsets[position]);
            bytes = new byte[((ins.read() & 255) << 24) | ((ins.read() & 255) << 16) | ((ins.read() & 255) << 8) | (ins.read() & 255)];
            ins.read(bytes, 0, bytes.length);
            ins.close();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
            System.gc();
            return null;
        }
        return Image.createImage(bytes, 0, bytes.length);
    }

    /**
     * Reads "/res/lv" followed by the number, e.g. "/res/lv3", as big-endian ints. The file holds
     * rows and cols, then one id and one flag word per cell row by row, then a count and width
     * plus jumpTable, then a count and width plus enemySpawns. A zero count leaves that table as
     * it was.
     */
    private void loadLevelFile(int i) {
        System.gc();
        String sStage = String.valueOf(i);
        try {
            DataInputStream dis = new DataInputStream(sStage.getClass().getResourceAsStream("/res/lv" + sStage));
            this.levelRows = dis.readInt();
            this.levelCols = dis.readInt();
            levelPixelWidth = this.levelCols * tileWidth;
            levelPixelHeight = this.levelRows * tileHeight;
            this.tileIds = null;
            this.tileFlags = null;
            this.tileIds = new int[this.levelRows][this.levelCols];
            this.tileFlags = new int[this.levelRows][this.levelCols];
            for (int i2 = 0; i2 < this.levelRows; i2++) {
                for (int i3 = 0; i3 < this.levelCols; i3++) {
                    this.tileIds[i2][i3] = dis.readInt();
                    this.tileFlags[i2][i3] = dis.readInt();
                }
            }
            int i4 = dis.readInt();
            int i5 = dis.readInt();
            if (i4 != 0) {
                this.jumpTable = null;
                this.jumpTable = new int[i4][i5];
                for (int i6 = 0; i6 < i4; i6++) {
                    for (int i7 = 0; i7 < i5; i7++) {
                        this.jumpTable[i6][i7] = dis.readInt();
                    }
                }
            }
            int i8 = dis.readInt();
            int i9 = dis.readInt();
            if (i8 != 0) {
                this.enemySpawns = null;
                this.enemySpawns = new int[i8][i9];
                for (int i10 = 0; i10 < i8; i10++) {
                    for (int i11 = 0; i11 < i9; i11++) {
                        this.enemySpawns[i10][i11] = dis.readInt();
                    }
                }
            }
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }

    /**
     * Maps jumpTable columns 0..7 to mover direction [2], size [5],[6], frame [15], leg length
     * [9], starting tick [10] and x/y steps [11],[12].
     */
    private void initMover(int i) {
        this.movers[i][2] = this.jumpTable[i][0];
        this.movers[i][5] = this.jumpTable[i][1];
        this.movers[i][6] = this.jumpTable[i][2];
        this.movers[i][15] = this.jumpTable[i][3];
        this.movers[i][9] = this.jumpTable[i][4];
        this.movers[i][10] = this.jumpTable[i][5];
        this.movers[i][11] = this.jumpTable[i][6];
        this.movers[i][12] = this.jumpTable[i][7];
    }

    /**
     * Keeps the player in the dead zone by scrolling the world and shifting the player's screen
     * position by the same amount, so its world position does not change. cameraMinX holds the
     * horizontal shift and cameraRightEdge the vertical one.
     */
    public void centerCamera() {
        int pX = this.player.state[6];
        int pY = this.player.state[7];
        int cameraMinX = 0;
        int cameraRightEdge = 0;
        // For example, pX 30 gives a shift of 20: scrollX grows by 20 and the player moves to x
        // 50. Past SCREEN_WIDTH-70 the shift is negative.
        if (pX < this.leftMargin) {
            cameraMinX = this.leftMargin - pX;
        } else if (pX > ((AckmanCanvas.SCREEN_WIDTH - this.leftMargin) - 20)) {
            cameraMinX = ((AckmanCanvas.SCREEN_WIDTH - this.leftMargin) - pX) - 20;
        }
        if (pY < (AckmanCanvas.SCREEN_HEIGHT - this.bottomMargin) + 50) {
            cameraRightEdge = ((AckmanCanvas.SCREEN_HEIGHT - this.bottomMargin) + 50) - pY;
        } else if (pY > this.bottomMargin) {
            cameraRightEdge = this.bottomMargin - pY;
        }
        // The player is moved only when the scroll was allowed. At a level edge the scroll is
        // refused and the player keeps walking toward the screen edge.
        if (scrollHorizontal(cameraMinX)) {
            this.player.move(cameraMinX, 0);
        }
        if (scrollVertical(cameraRightEdge)) {
            this.player.move(0, cameraRightEdge);
        }
        // Last clamp from the position taken before scrolling: x stays within 0..screenWidth-20.
        if (pX < 0) {
            this.player.move(-pX, 0);
        }
        if (pX + 20 > this.screenWidth) {
            this.player.move(this.screenWidth - pX - 20, 0);
        }
    }

    /**
     * Clears the entity tables, the dialogue flag and counters (page index restarts at 1) and the
     * map tables. Scroll, stage, frameSlots and images are left alone.
     */
    public void resetLevel() {
        // Every row is zeroed as well as the counts, so stale fields cannot leak into rows that
        // later code fills only in part.
        for (int i3 = 0; i3 < this.animations.length; i3++) {
            for (int i4 = 0; i4 < this.animations[0].length; i4++) {
                this.animations[i3][i4] = 0;
            }
        }
        this.animationCount = 0;
        for (int i5 = 0; i5 < this.pickups.length; i5++) {
            for (int i6 = 0; i6 < this.pickups[0].length; i6++) {
                this.pickups[i5][i6] = 0;
            }
        }
        this.pickupCount = 0;
        for (int i7 = 0; i7 < this.movers.length; i7++) {
            for (int i8 = 0; i8 < this.movers[0].length; i8++) {
                this.movers[i7][i8] = 0;
            }
        }
        this.moverCount = 0;
        for (int i9 = 0; i9 < this.powerUps.length; i9++) {
            for (int i10 = 0; i10 < this.powerUps[0].length; i10++) {
                this.powerUps[i9][i10] = 0;
            }
        }
        this.powerUpCount = 0;
        // This table is static and shared with EnemySprites, so clearing it affects every user of
        // that class.
        for (int i11 = 0; i11 < EnemySprites.sprites.length; i11++) {
            for (int i12 = 0; i12 < EnemySprites.sprites[0].length; i12++) {
                EnemySprites.sprites[i11][i12] = 0;
            }
        }
        enemyCount = 0;
        for (int i13 = 0; i13 < debris.length; i13++) {
            for (int i14 = 0; i14 < debris[0].length; i14++) {
                debris[i13][i14] = 0;
            }
        }
        debrisCount = 0;
        AckmanCanvas.dialogueActive = false;
        AckmanCanvas.dialogueCharIndex = 0;
        AckmanCanvas.dialoguePageIndex = 1;
        AckmanCanvas.dialogueLineIndex = 0;
        AckmanCanvas.pendingFlag = 0;
        // After this the map tables are null until loadLevel runs again, so nothing that reads
        // tiles may run in between.
        this.tileIds = null;
        this.tileFlags = null;
        this.jumpTable = null;
        this.enemySpawns = null;
        System.gc();
    }

    /**
     * Draws the whole image with transform transName and places it by anchor, which applies to the
     * transformed image.
     */
    public static void drawImageRegion(Image i, int destX, int destY, int transName, int anchor, Graphics g) {
        g.drawRegion(i, 0, 0, i.getWidth(), i.getHeight(), transName, destX, destY, anchor);
    }

    /**
     * Style 1 draws height lines of at most width characters starting at line dialogueCharIndex,
     * 15 pixels apart. Style 2 adds 1 to dialogueCharIndex per call and scrolls every line upward,
     * 18 pixels apart and centred on x.
     */
    public static void drawWrappedText(Graphics g, int style, int x, int y, int height, int width, String str, int color) {
        try {
            g.setColor(color);
            // Splitting is done only while dialogueCharIndex is 0. A 12-character string with
            // width 5 becomes "5, 5, 2" in three lines; a string of width or fewer characters
            // stays one line.
            if (AckmanCanvas.dialogueCharIndex == 0) {
                textLines.removeAllElements();
                int length = str.length();
                if (length > width) {
                    int subIndex = length / width;
                    if (length % width != 0) {
                        subIndex++;
                    }
                    for (int i2 = 0; i2 < subIndex; i2++) {
                        if ((i2 + 1) * width < length) {
                            textLines.addElement(str.substring(i2 * width, (i2 + 1) * width));
                        } else {
                            textLines.addElement(str.substring(i2 * width, length));
                        }
                    }
                } else {
                    textLines.addElement(str);
                }
            }
            switch (style) {
                case 1:
                    for (int i3 = 0; i3 < height; i3++) {
                        if (textOffset + i3 <= textLines.size()) {
                            g.drawString((String) textLines.elementAt(AckmanCanvas.dialogueCharIndex + i3), x, y + i3 * 15, AckmanCanvas.ANCHOR_TOP_LEFT);
                        }
                    }
                    break;
                case 2:
                    AckmanCanvas.dialogueCharIndex++;
                    for (int i4 = 0; i4 < textLines.size(); i4++) {
                        g.drawString((String) textLines.elementAt(i4), x, y + i4 * 18 - AckmanCanvas.dialogueCharIndex, AckmanCanvas.ANCHOR_TOP_HCENTER);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        g.setColor(0);
    }

    /**
     * dir 0 fades to black with alpha 25*step (step 10 gives 250); any other dir starts opaque and
     * lowers alpha by the same amount. The whole frameBuffer is filled, which assumes it holds a
     * full screen.
     */
    public static void fadeScreen(Graphics g, int dir, int step) {
        if (dir == 0) {
            AckmanCanvas.fadeColor = 0;
            AckmanCanvas.fadeColor += (25 * step) << 24;
        } else {
            AckmanCanvas.fadeColor = 0xFF000000;
            AckmanCanvas.fadeColor -= (25 * step) << 24;
        }
        for (int i = 0; i < AckmanCanvas.frameBuffer.length; i++) {
            AckmanCanvas.frameBuffer[i] = AckmanCanvas.fadeColor;
        }
        g.drawRGB(AckmanCanvas.frameBuffer, 0, AckmanCanvas.SCREEN_WIDTH, 0, 0, AckmanCanvas.SCREEN_WIDTH, AckmanCanvas.SCREEN_HEIGHT, true);
    }

    public void nextStage() {
        this.stage++;
        if (this.stage == 12) {
            this.canvas.creditsImage = loadImage("/res/ackmanImg.bin", 2);
            this.canvas.state = AckmanCanvas.FLAG_CREDITS;
        } else {
            this.canvas.state = AckmanCanvas.FLAG_CHAPTER;
            if (this.canvas.battleSelection == 2) {
                this.player.resetAttack();
            } else {
                this.player.resetJump();
            }
            resetLevel();
            AckmanCanvas.dialogueLineIndex = 0;
            loadLevel(this.stage);
        }
    }
}
