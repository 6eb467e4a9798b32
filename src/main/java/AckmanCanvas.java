/*
 * Runs a small-screen game whose screen and key handling depend on the int field state, which is
 * set to one FLAG_ bit at a time: logo, scrolling intro, main menu, chapter card, wipe transition,
 * battle, pause options, result and credits. startLoop starts a thread whose run loop calls update
 * (which calls handleInput, then advances the level in battle) and then renderFrame about once
 * every frameDelayMs. The platform key callbacks only record the latest key code and action, and
 * handleInput consumes that pending event on the loop thread. Sprite arrays are cut from numbered
 * sheets in one packed resource and kept in static fields, and unloadResources drops the
 * level-specific ones when play returns to the menu. Three music players are created once and
 * started or stopped on screen changes while musicOn is set.
 */
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class AckmanCanvas extends GameCanvas implements Runnable {   
    /**
     * Aliases of the Canvas numeric key codes, so handleInput can compare the raw keyCode against
     * short names.
     */
    public static final int KEY_1 = KEY_NUM1;
    /**
     * 2
     */
    public static final int KEY_2 = KEY_NUM2;
    /**
     * 3
     */
    public static final int KEY_3 = KEY_NUM3;
    /**
     * 4
     */
    public static final int KEY_4 = KEY_NUM4;
    /**
     * 5
     */
    public static final int KEY_5 = KEY_NUM5;
    /**
     * 6
     */
    public static final int KEY_6 = KEY_NUM6;
    /**
     * 7
     */
    public static final int KEY_7 = KEY_NUM7;
    /**
     * 8
     */
    public static final int KEY_8 = KEY_NUM8;
    /**
     * 9
     */
    public static final int KEY_9 = KEY_NUM9;
    /**
     * 0
     */
    public static final int KEY_0 = KEY_NUM0;
    /**
     * *
     */
    public static final int KEY_STAR = Canvas.KEY_STAR;
    /**
     * #
     */
    public static final int KEY_POUND = Canvas.KEY_POUND;

    /**
     * ←(4)
     */
    public static final int KEY_LEFT = -3;
    /**
     * →(6)
     */
    public static final int KEY_RIGHT = -4;
    /**
     * ↑(2)
     */
    public static final int KEY_UP = -1;
    /**
     * ↓(8)
     */
    public static final int KEY_DOWN = -2;
    /**
     * Fixed negative codes for the fire and soft keys; handleInput compares the raw code from
     * keyPressed with them directly, with no getGameAction mapping.
     */
    public static final int KEY_FIRE = -5;
    public static final int KEY_SOFT_LEFT = -6;
    public static final int KEY_SOFT_RIGHT = -7;    

    /**
     * Same values as the literals 1 and 2 that keyPressed and keyReleased store in keyAction; 0 in
     * that field means no event is pending.
     */
    public static final int KEY_ACTION_PRESSED = 1;
    public static final int KEY_ACTION_RELEASED = 2;

    /**
     * Sums of Graphics anchor bits: TOP 16 plus LEFT 4 gives 20, TOP plus RIGHT 8 gives 24, TOP
     * plus HCENTER 1 gives 17, and BOTTOM 32 gives 36, 40 and 33 in the same way.
     */
    public static final int ANCHOR_TOP_LEFT = 20;
    public static final int ANCHOR_TOP_RIGHT = 24;
    public static final int ANCHOR_TOP_HCENTER = 17;
    public static final int ANCHOR_BOTTOM_LEFT = 36;
    public static final int ANCHOR_BOTTOM_RIGHT = 40;
    public static final int ANCHOR_BOTTOM_HCENTER = 33;

    public static final int CODE_81 = 0x81;
    public static final int CODE_82 = 0x82;
    public static final int CODE_41 = 0x41;
    public static final int CODE_42 = 0x42;
    public static final int CODE_43 = 0x43;
    public static final int CODE_44 = 0x44;
    public static final int CODE_45 = 0x45;
    public static final int CODE_46 = 0x46;
    public static final int CODE_47 = 0x47;
    public static final int CODE_4A = 0x4A;
    public static final int CODE_4C = 0x4C;
    public static final int CODE_21 = 0x21;
    public static final int CODE_22 = 0x22;
    public static final int CODE_23 = 0x23;
    public static final int CODE_24 = 0x24;
    public static final int CODE_25 = 0x25;
    public static final int CODE_26 = 0x26;
    public static final int CODE_27 = 0x27;
    public static final int CODE_11 = 0x11;
    public static final int CODE_12 = 0x12;
    public static final int CODE_13 = 0x13;
    public static final int CODE_14 = 0x14;
    public static final int CODE_15 = 0x15;
    public static final int CODE_16 = 0x16;
    public static final int CODE_17 = 0x17;
    public static final int CODE_18 = 0x18;
    public static final int CODE_19 = 0x19;
    public static final int CODE_00 = 0;
    public static final int CODE_01 = 1;
	
	private Display display;	
	/**
	 * Taken once from getGraphics in the constructor and shared by every draw call; nothing
	 * reaches the display until flushGraphics at the end of renderFrame.
	 */
	static Graphics screenGraphics;
	public static final int LOOP_LIMIT = 10;
    /**
     * Target period of one loop pass in milliseconds; run sleeps for whatever part of it update
     * and renderFrame did not use.
     */
    public static int frameDelayMs = 50;
    /**
     * Set by startLoop and cleared by the exit menu item; run checks it only at the start of each
     * pass, so the current frame still finishes.
     */
    private static boolean running = false;
    private Thread gameThread;    
    /**
     * This class always assigns a single flag here. renderFrame tests the bits in a fixed order,
     * while update tests equality with FLAG_BATTLE, so only an exact battle value advances the
     * world.
     */
    public int state;
	private int reservedTimer = 0;
    
    public static final int FLAG_LOGO = 0x01; //first animation of game (logo)
    public static final int FLAG_INTRO = 0x02; //second animation of game (story part 1)    
    public static final int FLAG_MENU = 0x04; //after second animation, present the menu screen    
    public static final int FLAG_FORM_0 = 0x08; //HELP form
    public static final int FLAG_FORM_1 = 0x10; //ABOUT form
	public static final int FLAG_RESERVED = 0x20;
	public static final int FLAG_CHAPTER = 0x40; //chapter title screen
    public static final int FLAG_BATTLE = 0x80; //battle screen or real game engine    
    public static final int FLAG_OPTIONS = 0x100;
    public static final int FLAG_RESULT = 0x200;
    public static final int FLAG_CREDITS = 0x400;
    public static final int FLAG_TRANSITION = 0x800;
    public static final int FLAG_RESERVED_2 = 0x1000;
	
	/**
	 * Written by the key callbacks on the platform's event thread and read by the loop thread.
	 * Only the latest event survives between frames, so a press and a release inside one frame
	 * leave just the release.
	 */
	private int keyAction = 0;
	private int keyCode = 0;

	private Image logoImage;
	private Image menuBackground;	
	private Image chapterImage;	
	public Image creditsImage;	
	public static Image heroPortrait;
	private int logoOffsetX;
	private int pendingOffset;
	/**
	 * Counts logo frames from 0 to 9; renderFrame uses it both to schedule loads and to move the
	 * logo.
	 */
	private int logoTimer;
	/**
	 * Intro scroll position, 0 to 361: text scrolls until 350, the next ten frames fade, and past
	 * 360 the menu opens.
	 */
	private int introScroll;
	private int blinkTick;
	private int cursorTick;
	private int frameTick;
	/**
	 * Number of 16 px rows the result animation has moved down; it grows by one every 17 frames,
	 * and above 10 the menu returns.
	 */
	private int damageRows;
	/**
	 * Step counter of the wipe in drawTransition, from 0 to 88; steps below 44 close the screen
	 * and the rest open it.
	 */
	private int transitionColumn;
	/**
	 * Credits scroll offset in pixels, 0 to 721; a key press jumps it to 680, leaving about 40
	 * frames.
	 */
	private int creditsScroll;	
    /**
     * Frames spent on the chapter card; it must pass 20 before the card can be left.
     */
    public static int chapterFrames;
    /**
     * The chapter card is left only once this equals 1; this class only resets it to 0.
     */
    public static int chapterConfirm;
	
	/**
	 * Index into menuLabels, kept in 0 to 5. Exactly one of the two sound entries, 1 or 2, is
	 * reachable at a time, chosen by menuDirection.
	 */
	private int menuSelection;
	/**
	 * 1 while sound is on, which makes index 2 the visible sound entry, and 0 while it is off,
	 * which makes it index 1; it is flipped together with musicOn.
	 */
	private int menuDirection = 1;
	/**
	 * 0 or 1 on the pause screen, drawn as menuLabels[6 + optionsSelection]; 0 resumes the battle
	 * and 1 goes to the menu.
	 */
	private int optionsSelection;
	/**
	 * 0 or 1 picks the upper or lower result option, which decides where the cursor image is
	 * drawn; it is set to 2 just before nextStage and reset to 0 right after.
	 */
	public int battleSelection;		
	
	/**
	 * Null until the first new game and again after unloadResources, so the chapter, transition,
	 * battle and options paths need a game to have been created.
	 */
	GameLevel game;
	
	/**
	 * One shared Timer, so scheduleLoading runs loading work on the timer's own thread,
	 * concurrently with the frame loop.
	 */
	private static Timer timer;	
    public static final Font font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
	/**
	 * Shown by GameLevel.drawWrappedText during the intro, shifted by introScroll each frame.
	 */
	public final String introText = "\u5728\u4e00\u5343\u5e74\u524d\u7684\u201c\u53cc\u6d77\u201d\u6218\u5f79\u4e2d\uff0c\u5929\u7a7a\u4e4b\u795e-\u53e4\u5fb7\u727a\u7272\u4e86\u81ea\u5df1\u7684\u8eab\u4f53\uff0c\u4f7f\u7528\u5723\u5802\u4e4b\u5149\u5c06\u6076\u9b54\u4e4b\u4e3b\u6492\u65e6\u7684\u7075\u9b42\u5c01\u5370\u4e86\u8d77\u6765\uff0c\u540c\u65f6\u4e5f\u6362\u6765\u4e86\u8fd9\u573a\u6218\u5f79\u7684\u80dc\u5229\u3002\u4e4b\u540e\u7684\u4e00\u5343\u5e74\u91cc\uff0c\u5929\u4f7f\u4e4b\u65cf\u7684\u4e0d\u4ec5\u5974\u5f79\u7740\u6076\u9b54\u4e4b\u65cf\uff0c\u5b89\u9038\u5815\u843d\u7684\u751f\u6d3b\u8fd8\u662f\u5f97\u4ed6\u4eec\u5f00\u59cb\u4ee5\u5c60\u6740\u6076\u9b54\u4e4b\u65cf\u4e3a\u4e50\u3002\u6076\u9b54\u4e4b\u738b\u6492\u65e6\u7684\u5c0f\u513f\u5b50--\u963f\u514b\u66fc\u738b\u5b50\uff0c\u5728\u4ed6\u5341\u4e09\u5c81\u751f\u65e5\u7684\u90a3\u4e00\u5929\u51b3\u5fc3\u7528\u81ea\u5df1\u7684\u529b\u91cf\u6539\u53d8\u5343\u767e\u5e74\u6765\u6076\u9b54\u4e4b\u65cf\u7684\u547d\u8fd0\uff0c\u4e5f\u662f\u4ece\u90a3\u4e00\u5929\u5f00\u59cb\uff0c\u4ed6\u8e0f\u4e0a\u4e86\u6311\u6218\u5929\u4f7f\u519b\u56e2\u7684\u8270\u96be\u65c5\u7a0b\u3002";
    /**
     * Line spacing passed to drawWrappedText for the intro.
     */
    public final int lineHeight = 10;
	public final int topMargin = 35;	
    /**
     * Credit lines drawn 20 px apart and moved up by creditsScroll; the empty strings keep gaps
     * between groups.
     */
    public final String[] creditLines = {"\u54c8\u54c8\uff01\u5728\u60a8\u7684\u5e2e\u52a9\u4e0b",
            "\u96c6\u7075\u5de7\u3001\u82f1\u52c7\u3001\u53ef\u7231",
            "\u5e05\u6c14\u4e0e\u4e00\u8eab\u7684\u6211--",
            "\u963f\u514b\u66fc\u5c0f\u738b\u5b50\u7ec8\u4e8e\u6218",
            "\u80dc\u4e86\u5929\u4f7f\u519b\u56e2\uff0c\u7ed3\u675f",
            "\u4e86\u6076\u9b54\u4e4b\u65cf\u4e00\u5343\u591a\u5e74",
            "\u7684\u53d7\u538b\u8feb\u7684\u751f\u6d3b\uff0c\u5728",
            "\u8fd9\u91cc\u6211\u4ee3\u8868\u6211\u4eec\u7684\u65cf",
            "\u4eba\u548c\u6240\u6709\u7684\u6e38\u620f\u5236\u4f5c",
            "\u4eba\u5458\u5bf9\u4f60\u8868\u793a\u611f\u8c22\uff1a", "", "\u8c22\u8c22\u554a\uff01\uff01", "", "",
            "", "\u5236\u4f5c\u4eba\u5458", "", "\u7f8e\u5de5\u3001\u5173\u5361", "HE LIN", "\u7a0b\u5e8f",
            "Ma Jun", "", "\u6d4b\u8bd5", "Tang Yi", "", "\u9e23\u8c22",
            "\u672c\u90e8\u95e8\u5176\u4ed6\u6210\u5458\u7684", "\u9f0e\u529b\u534f\u52a9", "", "", "",
            "\u611f\u8c22\u60a8\u5bf9\u661f\u6cb3\u5de5\u4f5c\u5ba4", "\u7684\u652f\u6301!"};
	/**
	 * Entries 0 to 5 form the main menu cycle, whose last index is length minus 3 = 5; entries 6
	 * and 7 are the two pause choices.
	 */
	public static String[] menuLabels = {"新游戏","声音 关","声音 开","帮助","关于","退出","返回","菜单"};	
	/**
	 * The result screen fills this lazily, and unloadResources nulls it, so it is cut again on the
	 * next result screen.
	 */
	public static Image[] battleTiles;
	public static Image[] heroBodyFrames;
	public static Image[] heroFrames;
	/**
	 * The sprite arrays below are filled by the load methods of this class and read by other
	 * classes through these static fields.
	 */
	public static Image[] effectPieces;
	public static Image[] overlayFrames;
	public static Image[] platformFrames;
	public static Image[] turtleFrames;
	public static Image[] frogFrames;
	public static Image[] turretFrames;
	public static Image[] soldierFrames;
	public static Image[] iceBallFrames;
	public static Image[] stage4BossFrames;
	public static Image[] stage8BossFrames;
	public static Image[] cutsceneFrames;
	// dialogue per stage: stage 4 and stage 8 have boss talks
	public static String[][][] dialogueScripts = {{}, {}, {},
	{{"0","\u554a\uff01\uff01\u597d\u5927\u7684\u4e00\u5934\u72fc\u554a\uff01\uff01\uff0c\u96be\u9053\u5c31\u662f\u4f20\u8bf4\u4e2d\u6b8b\u5fcd\u7684\u72fc\u4e4b\u519b\u56e2\u7684\u56e2\u957f--\u561f\u561f\u72fc\uff1f","\u54c8\u54c8\uff01\u5c31\u662f\u5927\u7237\u6211\u3002\u54df\uff0c\u5c0f\u6bdb\u5b69\u4f60\u7adf\u7136\u8fd8\u6709\u6eda\u6eda\u96f7\uff0c\u4e0d\u8fc7\u4f60\u90a3\u4e2a\u7834\u96f7\u5bf9\u6211\u6765\u8bf4\u6839\u672c\u6ca1\u6709\u4efb\u4f55\u4f5c\u7528\u3002\u54c8\u54c8\uff01\u5bb3\u6015\u4e86\u5427\uff01\uff0c\u5c0f\u5b50\u4f60\u80fd\u6765\u5230\u8fd9\u91cc\u5df2\u7ecf\u7b97\u4f60\u5f88\u5e78\u8fd0\u4e86\uff0c\u8fd9\u91cc\u5c31\u5c06\u6210\u4e3a\u4f60\u7684\u575f\u5893\uff0c\u54c8\u54c8\u54c8\u54c8\uff01"},{"1","\u4e0d\u53ef\u80fd\uff0c\u4e0d\u53ef\u80fd\uff0c\u8fd9\u4e2a\u5c0f\u6bdb\u5b69\u600e\u4e48\u53ef\u80fd\u6253\u8d25\u6211\u5462\uff1f\u6211\u7684\u90e8\u4e0b\u4f1a\u66ff\u6211 \u62a5~~\u4ec7~~\u7684\uff01\uff01"}},
	{}, {}, {},
	{{"0","\u54c8\u91cc\u6ce2\u6ce2\u5a03\uff0c\u4f60\u7ec8\u4e8e\u73b0\u8eab\u4e86\uff0c\u4eca\u5929\u6211\u5c31\u8981\u5728\u8fd9\u91cc\u6253\u8d25\u4f60\uff0c\u6539\u53d8\u6211\u4eec\u6076\u9b54\u4e4b\u65cf\u4e00\u5343\u5e74\u6765\u88ab\u538b\u8feb\u7684\u547d\u8fd0\u3002","\u6316\u54c8\u54c8\u54c8\uff01\uff01\u5c31\u4f60\u4e2a\u5c0f\u5c41\u5b69\u4e5f\u60f3\u548c\u6211\u6597\uff0c\u4f60\u80fd\u6253\u8d25\u561f\u561f\u72fc\u53ea\u662f\u4fa5\u5e78\uff0c\u6211\u7684\u6218\u6597\u529b\u53ef\u4e0d\u662f\u90a3\u4e2a\u7b28\u72fc\u53ef\u6bd4\u7684\uff0c\u4f60\u80fd\u6b7b\u5728\u6211\u7684\u624b\u91cc\u4e5f\u662f\u4f60\u7684\u5149\u8363\uff0c\u54c8\u54c8\u54c8\uff01\uff01"},{"1","\u5c0f\u5b50\uff0c\u4f60\u7ed9\u6211\u8bb0\u4f4f\uff0c\u867d\u8ba9\u6211\u4eca\u5929\u8d25\u4e86\uff0c\u4f46\u4e0d\u662f\u56e0\u4e3a\u4f60\u5f88\u5f3a\uff0c\u662f\u56e0\u4e3a\u6211...\u6211??...\u6211..\uff0c\u5bf9\uff0c\u6211\u4e0d\u5728\u72b6\u6001,\u5373\u4fbf\u4f60\u8fd9\u6b21\u4f60\u8d70\u8fd0\u8d62\u4e86\u6211,\u4f60\u4e5f\u4e0d\u53ef\u80fd\u9003\u51fa\u8fd9\u4e2a\u6b7b\u4ea1\u6c99\u6f20\u7684,\u54c8\u54c8\u54c8!!,\u6211\u4eec\u5f3a\u5927\u7684\u5929\u4f7f\u519b\u56e2\u4f1a\u5728\u5377\u571f\u4ece\u6765\u7684\uff0c\u4f60\u7b49\u7740\u5427\uff01\uff01"}},
	{}, {}, {}};
    /**
     * While true, battle key presses page through the script instead of reaching game.handleKey.
     */
    public static boolean dialogueActive = false;
    /**
     * Advanced by 2 per press; a page ends once it exceeds page length / 5 minus 1. For a 100-char
     * page the limit is 19, so the tenth press (20) moves to the next page.
     */
    public static int dialogueCharIndex = 0;
    /**
     * Starts at 1 because element 0 of each script entry holds the "0" or "1" string, not dialogue
     * text; it is reset to 1 whenever a line ends.
     */
    public static int dialoguePageIndex = 1;
    /**
     * Index of the script entry for the current stage; it advances by one each time an entry's
     * pages are used up, and then dialogueActive is cleared.
     */
    public static int dialogueLineIndex = 0;
    public static int pendingFlag = 0;
	/**
	 * Corners of the full 176 by 220 screen as a polygon, listed clockwise from the top-left.
	 */
	public static int[] polyX = {0, 176, 176, 0};
	public static int[] polyY = {0, 0, 220, 220};
    public static int fadeColor = 0xFFFFFF;
    /**
     * While true, battle keys other than the right soft key are not passed to game.handleKey.
     */
    public static boolean exitingStage = false;
	public static int exitFadeStep = 0;    
    public static final int BATTLE_TURN_LIMIT = 0x19;
	public static final int SCREEN_WIDTH = 176;
	public static final int SCREEN_HEIGHT = 220;
	/**
	 * One int per pixel of the 176 by 220 screen, 38720 entries.
	 */
	public static int[] frameBuffer = new int[SCREEN_WIDTH * SCREEN_HEIGHT];	
	public static Random random = new Random();
	/**
	 * A 176 by 20 strip of ARGB pixels drawn with alpha under the pause choices; the fill value
	 * has alpha 0xA1, so the frame behind stays partly visible.
	 */
	public int[] paletteBuffer;    
    public static boolean musicOn = true;
    Player menuMusic = null;
    Player battleMusic = null;
    Player endMusic = null;
    /**
     * Holds the stream of the last createPlayer call; each call replaces it.
     */
    InputStream is = null;
    
	/**
	 * Passing false to super keeps key events flowing to keyPressed and keyReleased. All image
	 * loading shares one try, so a failure in an early load skips the ones after it, apart from
	 * what the three load methods catch themselves.
	 */
	public AckmanCanvas(Display display) {
		super(false);
        this.paletteBuffer = new int[SCREEN_WIDTH * 20];
		setFullScreenMode(true);
		this.display = display;
		screenGraphics = this.getGraphics();
		timer = new Timer();
		
		// create the player         
        menuMusic = createPlayer("/res/menu.mid");
		battleMusic = this.createPlayer("/res/bk.mid");
		endMusic = this.createPlayer("/res/end.mid");
							
		for (int i = 0; i < SCREEN_WIDTH * 20; i++) 
		{
			// Every pixel gets the same translucent value; drawRGB blends it because processAlpha
			// is true.
			this.paletteBuffer[i] = 0xA1CCFFFF;
		}
							
		for (int j = 0; j < frameBuffer.length; j++) 
		{
			frameBuffer[j] = 0;
		}
														
		try 
		{			
			this.logoImage = Image.createImage("/res/logo.png");

			this.menuBackground = GameLevel.loadImage("/res/ackmanImg.bin", 14);

			this.chapterImage = GameLevel.loadImage("/res/ackmanImg.bin", 7);
				
			heroPortrait = GameLevel.loadImage("/res/ackmanImg.bin", 3);				
					
			loadEffectPieces();
					
			loadOverlayFrames();
					
			loadHeroFrames();						
		}
		catch (Exception e) 
		{
			logError("Image", e);
		}
	}

	/**
	 * running must be true before the thread starts, or run would return at once; the game always
	 * begins on the logo screen.
	 */
	public void startLoop() {
		gameThread = new Thread(this);
		running = true;
		state = FLAG_LOGO;
		gameThread.start();
	}
	
	/**
	 * A fixed-period loop. If update and renderFrame take 30 ms, it sleeps 20 ms; if they take 70
	 * ms, it does not sleep, so slow frames stretch time rather than skip work.
	 */
	public void run() {               
		while (running) {

			long startTime = System.currentTimeMillis();
			long targetEndTime = (startTime + frameDelayMs);

			update();
			renderFrame();

			long currentTime = System.currentTimeMillis();
			try {
				if (targetEndTime > currentTime) {
					Thread.sleep(targetEndTime - currentTime);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}


	/**
	 * Runs on the platform event thread and only records the event; handleInput acts on it during
	 * the next frame.
	 */
	public void keyPressed(int keyCode) {
		this.keyCode = keyCode;
		this.keyAction = 1;
	}

	public void keyReleased(int keyCode) {
		this.keyCode = keyCode;
		this.keyAction = 2;
	}

	/**
	 * Dispatches the pending event by screen. The intro, battle, result and credits branches react
	 * to presses and releases alike, while the menu and pause branches react only to presses. The
	 * event is cleared at the end, so it is handled exactly once.
	 */
	public void handleInput() {
	
		if (this.keyAction != 0) {
			if ((state & FLAG_INTRO) != 0) 
			{
				// Jumping to 350 starts the fade at once, so the menu appears about ten frames
				// later.
				if ((this.keyCode == KEY_5) && (this.introScroll < 350)) 
				{
					this.introScroll = 350;
				}
			}
			else 
			{
				if ((state & FLAG_MENU) != 0) 
				{
					if (this.keyAction == 1)
					{
						switch (keyCode) 
						{	
							case KEY_RIGHT:
							case KEY_6:
	
								// Moving right with sound on, menuDirection is 1: 0 becomes 1,
								// which is bumped to 2, and 2 becomes 3. With sound off, 0 stays
								// at 1, and 1 becomes 2, which is bumped to 3.
								this.menuSelection += 1;
								if (this.menuSelection == 1) 
								{
									this.menuSelection += this.menuDirection;
								}
								else if (this.menuSelection == 2) 
								{
									this.menuSelection += (this.menuDirection == 0 ? 1 : 0);
								}
	
								// Past index 5 the cursor wraps to 0.
								if (this.menuSelection > menuLabels.length - 3) 
								{
									this.menuSelection = 0;
								}	
														
								break;
							case KEY_LEFT:
							case KEY_4:
								// The mirror of the right move: with direction 1, 3 becomes 2,
								// which is kept, and 2 becomes 1, which falls to 0. With direction
								// 0, 3 becomes 2, which drops to 1. Below 0 the cursor wraps to 5.
								this.menuSelection -= 1;
								if (this.menuSelection == 2) 
								{
									this.menuSelection -= (this.menuDirection == 1 ? 0 : 1);
								}
								else if (this.menuSelection == 1) 
								{
									this.menuSelection -= (this.menuDirection == 1 ? 1 : 0);
								}
	
								if (this.menuSelection < 0) 
								{
									this.menuSelection = menuLabels.length - 3;
								}															
								break;
							case KEY_FIRE:
							case KEY_SOFT_LEFT:
							case KEY_5:
								switch (this.menuSelection) 
								{
									case 0:
										// The menu image is released before the loading task
										// starts, freeing memory for the level sheets; the chapter
										// card is drawn while the timer thread loads.
										this.game = new GameLevel(this);
										state = FLAG_CHAPTER;
										this.menuBackground = null;
										System.gc();
	                                    scheduleLoading();//异步加载                                    
	                                    if(musicOn)
	                                    {
											stopMusic(menuMusic);
											playMusic(battleMusic);
	                                    }
										break;
						
									case 1:
									case 2:
										// Toggles sound and moves the cursor to the other sound
										// entry, so the label shown always names the state that a
										// further press would select.
										if (this.menuSelection == 2) 
										{
	                                        menuDirection = 0;
											this.menuSelection = 1;
	                                        musicOn = false;
										} 
										else 
										{
											menuDirection = 1;
											this.menuSelection = 2;
	                                        musicOn = true;
										}
										break;
						
									case 3:
										try {
											// The form takes over the display, and state moves to
											// a form flag for which renderFrame draws nothing new.
											InfoForm form = new InfoForm(this, display, 0);
	                                        display.setCurrent(form);
											state = FLAG_FORM_0;
										} catch (Exception e) {
											logError("Form 0", e);
										}
										break;
						
									case 4:
									{
	                                    InfoForm form = new InfoForm(this, display, 1);
	                                    display.setCurrent(form);
										state = FLAG_FORM_1;
									}
									break;
						
									case 5:
										// Clearing running ends the frame loop after the current
										// pass, then Ackman.quit is called.
										running = false;
										Ackman.quit();
										break;
								}
								break;
						}
					}
				} 
				else 
				{
					if ((state & FLAG_BATTLE) != 0) 
					{
						// The right soft key pauses on either a press or a release and resets
						// cursorTick.
						if (keyCode == KEY_SOFT_RIGHT)
						{
							state = FLAG_OPTIONS;
							cursorTick = 0;
						}
						else
						{
							try {
								if (dialogueActive && (this.keyAction == 1)) {
									dialogueCharIndex += 2;
									// The current page has been read through, so the next page of
									// the same script entry starts.
									if (dialogueCharIndex > dialogueScripts[game.stage-1][dialogueLineIndex][dialoguePageIndex].length() / 5 - 1) {
										dialogueCharIndex = 0;
										dialoguePageIndex++;
									}
									// Past the last page of this entry, the dialogue closes and
									// the next entry is readied for its next use.
									if (dialoguePageIndex > dialogueScripts[game.stage-1][dialogueLineIndex].length - 1) {
										dialogueCharIndex = 0;
										dialoguePageIndex = 1;
										dialogueLineIndex++;
										dialogueActive = false;
									}
								}
								else if (!exitingStage) game.handleKey(this.keyAction, keyCode);
							}catch(Exception e){
	                            e.printStackTrace();
	                        }
						}
					} else if ((state & FLAG_OPTIONS) != 0) {
						if (this.keyAction == 1) {

							if (keyCode == KEY_RIGHT) {

								optionsSelection += 1;
								if (optionsSelection > 1) {
									optionsSelection = 0;
								}
								cursorTick = 0;

							} else if (keyCode == KEY_LEFT) {
								this.optionsSelection -= 1;
								if (this.optionsSelection < 0) {
									this.optionsSelection = 1;
								}
							} else if (keyCode == KEY_SOFT_LEFT) {
								// Choice 0 resumes the battle; choice 1 switches music, drops
								// level resources and reloads the menu image, which was released
								// when the game began.
								if (this.optionsSelection == 0) {
									state = FLAG_BATTLE;
								} else {
									state = FLAG_MENU;
	                                if(musicOn)
	                                {
	                                    stopMusic(battleMusic);
	                                    stopMusic(endMusic);
	                                    playMusic(menuMusic);
	                                }
	                                unloadResources();
									try 
									{
										this.menuBackground = GameLevel.loadImage("/res/ackmanImg.bin", 14);
									} 
									catch (Exception e) 
									{
										logError("Image", e);
									}
								}
							}
						}
					} 
					else if ((state & FLAG_RESULT) != 0) 
					{
						if (keyCode == KEY_UP) {
							this.battleSelection = 0;
						} else if (keyCode == KEY_DOWN) {
							this.battleSelection = 1;
						} else if ((keyCode == KEY_5) || (keyCode == KEY_FIRE) || (keyCode == KEY_SOFT_LEFT)) {
							if (this.battleSelection == 0) {
								// Retry: stage 4 goes back to 2, stage 8 to 6 and any other stage
								// down by one, and then nextStage runs from the adjusted value.
								if (game.stage == 4) {
									game.stage = 2;
								} else if (game.stage == 8) {
									game.stage = 6;
								} else {
									game.stage -= 1;
								}
								battleSelection = 2;
								game.nextStage();
							} else {
								state = FLAG_MENU;
								unloadResources();
								try {
									menuBackground = GameLevel.loadImage("/res/ackmanImg.bin", 14);
								} catch (Exception e) {
									logError("Image", e);
								}

							}
							if (musicOn) {
								stopMusic(endMusic);
							}
							// Resets the result animation so the next result screen starts from
							// the top.
							this.frameTick = 0;
							this.battleSelection = 0;
							this.damageRows = 0;
							System.gc();
						}
					} else {
						if (((state & FLAG_CREDITS) != 0)) {
							// Any key jumps the credits to 680, leaving about 40 frames before
							// they end at 720.
							if (this.creditsScroll < 680) {
								this.creditsScroll = 680;
							}
						}
					}
				}
			}
			// Only the action is cleared; keyCode keeps the last code, and the checks above only
			// run while an action is pending.
			this.keyAction = 0;
		}
	}


	  /**
	   * Lets other code inject a key event; it is handled on the next frame exactly like one from
	   * the callbacks.
	   */
	  public void setKeyEvent(int action, int code) 
	  {
	    this.keyAction = action;
	    this.keyCode = code;
	  }

	private void fillBackground(Graphics g, int color) {
		g.setColor(color);
		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
	}
	
	private void resetPalette(int[] palette) {

	}

	/**
	 * Draws one menu label with a pair of arrows that pulse outward by 2 px for two frames of
	 * every four. With centerX 88 and no offset, the left arrow's base is at x 58 and its tip at
	 * 52.
	 */
	public void drawMenuItem(Graphics g, int label) {
		int offset = 0;
		if ((this.blinkTick % 4) < 2) {
			offset = 2;
		}
		int centerX = SCREEN_WIDTH / 2;
		int itemY = 190;
		g.setClip(centerX - offset - 54, 161, 108 + (offset << 1), 8);
		drawOutlinedText(g, 0x7FACFD, menuLabels[label], 0x0129BE, centerX, itemY, Graphics.TOP | Graphics.HCENTER, font);
		g.setColor(0x7FACFD);
		g.fillTriangle(centerX - offset - 30, itemY, centerX - offset - 30, itemY + 12, centerX - offset - 36, itemY + 6);
		g.fillTriangle(centerX + offset + 30, itemY, centerX + offset + 30, itemY + 12, centerX + offset + 36, itemY + 6);
		this.blinkTick++;
	}

	/**
	 * Draws four copies shifted 1 px left, right, up and down in the outline colour, then the text
	 * on top. It resets the clip to the full screen first and leaves the text colour and the font
	 * set.
	 */
	public static void drawOutlinedText(Graphics g, int textColor, String str, int outlineColor, int x, int y, int anchor, Font font) {
		g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		g.setFont(font);
		g.setColor(outlineColor);
		g.drawString(str, x - 1, y, anchor);
		g.drawString(str, x + 1, y, anchor);
		g.drawString(str, x, y - 1, anchor);
		g.drawString(str, x, y + 1, anchor);
		g.setColor(textColor);
		g.drawString(str, x, y, anchor);
	}

	public void setState(int state) {
		this.state = state;
	}	

	/**
	 * The 1 ms delay runs the loading on the Timer thread while the loop keeps drawing the chapter
	 * card. Level sheets are cut before game.loadLevel runs.
	 */
	public void scheduleLoading() {
		timer.schedule(new TimerTask() {
			public void run() {		
				loadHeroBodyFrames();						
				loadPlatformFrames();
				loadCutsceneFrames();
				game.loadLevel(game.stage);

			}
		}, 1);
	}

	//释放内存
	private void unloadResources() {
		this.game.resetLevel();
		this.game.tileSheet = null;
		this.game = null;
		heroBodyFrames = null;
		platformFrames = null;
		battleTiles = null;
		turtleFrames = null;
		frogFrames = null;
		turretFrames = null;
		soldierFrames = null;
		iceBallFrames = null;
		System.gc();
	}

	/**
	 * Input is read before the level moves. In battle, start is called on the battle player every
	 * frame; on a player that is already started this does nothing, and after a stop it starts the
	 * music again.
	 */
	public void update() {
		handleInput();		
		if (state == FLAG_BATTLE) {
			game.updateWorld();
			if (musicOn) {
				this.playMusic(battleMusic);	
			}
		}
	}

	public void renderFrame() {
		// Logo: frames 0 to 4 draw it at x 0, frames 5 to 9 move it to -176, off the screen,
		// leaving white; after 10 frames, about 0.5 s at 50 ms each, the intro begins.
		if ((state & FLAG_LOGO) != 0) {
			fillBackground(screenGraphics, 0x00FFFFFF);
			
			if (logoTimer < 5) {
				logoOffsetX = 0;
			} else {
				logoOffsetX = -SCREEN_WIDTH;
			}
			// Hero frames are cut again at tick 1, and all three startup arrays at tick 6.
			if (logoTimer == 1) {
				loadHeroFrames();
			} else if (logoTimer == 6) {
				loadEffectPieces();
				loadOverlayFrames();
				loadHeroFrames();
			}
			screenGraphics.drawImage(logoImage, logoOffsetX, 0, Graphics.TOP | Graphics.LEFT);
			this.logoTimer += 1;

			if (logoTimer == 10) {			
				logoTimer = 0;
				logoImage = null;
				state = FLAG_INTRO;
			}


		} else if ((state & FLAG_INTRO) != 0) {
			fillBackground(screenGraphics, 0);
			screenGraphics.setFont(font);
			screenGraphics.setClip(0, 35, SCREEN_WIDTH, 150);
			GameLevel.drawWrappedText(screenGraphics, 2, SCREEN_WIDTH / 2, 185, introScroll, lineHeight, introText, 0x00FFFFFF);
			introScroll++;

			// Frames 351 to 360 pass fade steps 1 to 10 over the scrolled text.
			if (introScroll > 350) {
				GameLevel.fadeScreen(screenGraphics, 0, introScroll - 350);
			}

			if (introScroll > 360) {
				introScroll = 0;
				dialogueCharIndex = 0;
				screenGraphics.setColor(0);
				screenGraphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				
				state = FLAG_MENU;
	            if(musicOn)
	            {
					stopMusic(battleMusic);	
					playMusic(menuMusic);	
	            }		
			}
		} else if ((state & FLAG_MENU) != 0) {
			screenGraphics.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			drawMenuItem(screenGraphics, menuSelection);
	        // The sound toggle takes effect here, since the menu music is started or stopped every
	        // frame by musicOn.
	        if(musicOn)
	        {
				playMusic(menuMusic);				
	        }
	        else
	        {
				stopMusic(menuMusic);	
	        }        
		} else if ((state & FLAG_CHAPTER) != 0) {
			chapterFrames++;
			fillBackground(screenGraphics, 0);
			screenGraphics.setColor(0x00FFFFFF);
			screenGraphics.setFont(font);			
	        if(musicOn)
	        {
				playMusic(battleMusic);	
	        }        
			if (game.stage <= 4) {
				screenGraphics.drawString("第一章   天使军团的挑战", SCREEN_WIDTH / 2, 44, Graphics.TOP | Graphics.HCENTER);
			} else if (game.stage > 4 && game.stage <= 8) {
				screenGraphics.drawString("第二章   盟兵的复仇", SCREEN_WIDTH / 2, 44, Graphics.TOP | Graphics.HCENTER);
			} else {
				screenGraphics.drawString("第三章  死亡沙漠的逃离", SCREEN_WIDTH / 2, 44, Graphics.TOP | Graphics.HCENTER);
			}
			screenGraphics.setClip(0, 64, SCREEN_WIDTH, 68);
			// chapterImage stacks one 68 px band per chapter. The clip shows y 64 to 131, and the
			// offset picks the band: stages 1 to 4 draw at 64, 5 to 8 at -4, and 9 and up at -72.
			screenGraphics.drawImage(chapterImage, 0, 64 - ((game.stage - 1) / 4) * 68, Graphics.TOP | Graphics.LEFT);
			// The card stays at least 21 frames and then waits for chapterConfirm, which this
			// class only clears.
			if (chapterFrames > 20 && chapterConfirm == 1) {
				chapterFrames = 0;
				chapterConfirm = 0;
				game.centerCamera();
				state = FLAG_TRANSITION;
			}
		} else if ((state & FLAG_TRANSITION) != 0) {
			drawTransition(screenGraphics, 0);
			
		} else if ((state & FLAG_BATTLE) != 0) {
			fillBackground(screenGraphics, 0x00FFFFFF);
			screenGraphics.setColor(0);
			screenGraphics.setFont(font);
			game.paint(screenGraphics);			
		} else if ((state & FLAG_OPTIONS) != 0) {

			// No background fill: the translucent strip goes over whatever the last battle frame
			// left in the buffer.
			screenGraphics.drawRGB(this.paletteBuffer, 0, SCREEN_WIDTH, 0, 186, SCREEN_WIDTH, 20, true);
			drawMenuItem(screenGraphics, 6 + this.optionsSelection);
		} else if ((state & FLAG_RESULT) != 0) {
	        if(musicOn)
	        {
				stopMusic(battleMusic);
				playMusic(endMusic);	
	        }
			try 
			{
			fillBackground(screenGraphics, 0);
			screenGraphics.setColor(0x00FFFFFF);
			screenGraphics.setFont(this.font);
			screenGraphics.setStrokeStyle(Graphics.DOTTED);
		
			screenGraphics.fillArc(50, 140, 76, 20, 0, 360);
			screenGraphics.fillTriangle(88, -20, 50, 150, 126, 150);
			// The result tiles are cut on first use from sheet 16 with GameLevel.panelRects.
			if (this.battleTiles == null) 
			{
				try 
				{
					Image source = GameLevel.loadImage("/res/ackmanImg.bin", 16);

					this.battleTiles = new Image[GameLevel.panelRects.length];
			
					for (int i = 0; i < GameLevel.panelRects.length; i++) 
					{
						this.battleTiles[i] = Image.createImage(source, GameLevel.panelRects[i][0], GameLevel.panelRects[i][1], GameLevel.panelRects[i][2], GameLevel.panelRects[i][3], 0);										
					}
					source = null;
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		
			screenGraphics.drawImage(battleTiles[2], 88, 150, Graphics.BOTTOM | Graphics.HCENTER);
		
			// The red band is damageRows × 16 px tall, so at 3 rows it covers y 0 to 47, and row 0
			// of the tiles sits on its lower edge.
			if (damageRows > 0) 
			{
				screenGraphics.setColor(0xCC, 0, 0);				
				screenGraphics.fillRect(0, 0, SCREEN_WIDTH, damageRows <<4);
			}
		
			// From 5 rows on, tile 1 drops in, starting 22 px above its 16 px step.
			if (damageRows > 4) 
			{
				screenGraphics.drawImage(battleTiles[1], (SCREEN_WIDTH - GameLevel.panelRects[1][2]) / 2, -22 + ((damageRows - 4)<<4), Graphics.TOP | Graphics.LEFT);									
			}
		
			// Draws width / tile width + 1 tiles, so the last partial column still covers the
			// right edge.
			for (int col = 0; col < (SCREEN_WIDTH / GameLevel.panelRects[0][2]) + 1; col++) 
			{
				screenGraphics.drawImage(battleTiles[0], (col * GameLevel.panelRects[0][2]), damageRows<<4, Graphics.TOP | Graphics.LEFT);
			}
		
			// The post-increment passes 15 only after 17 frames (values 0 to 16), and then one
			// more row is added.
			if (frameTick++ > 15) {
				frameTick = 0;
				damageRows += 1;
			}
			screenGraphics.setColor(0x00FFFFFF);
			screenGraphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
					
			// The cursor sits at y 164 for option 0 and 182 for option 1, next to labels drawn at
			// 163 and 181.
			screenGraphics.drawImage(overlayFrames[0], 50, 164 + (battleSelection << 4) + battleSelection * 2, Graphics.TOP | Graphics.LEFT);
			screenGraphics.drawString("再次挑战", 50 + 18, 163, Graphics.TOP | Graphics.LEFT);
			screenGraphics.drawString("回家吧", 50 + 18, 163 + 18, Graphics.TOP | Graphics.LEFT);
			// After 11 rows, about 187 frames, the screen returns to the menu without a key.
			if (damageRows > 10) {			
				frameTick = 0;
				damageRows = 0;
				state = FLAG_MENU;
				if (musicOn) {
					stopMusic(endMusic);
				}
				unloadResources();				
				try {
					this.menuBackground = GameLevel.loadImage("/res/ackmanImg.bin", 14);
				} catch (Exception e) {
					logError("Image", e);
				}
			}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		} else if ((state & FLAG_CREDITS) != 0) {
			screenGraphics.setColor(0x00FFFFFF);
			screenGraphics.setFont(font);
			screenGraphics.drawImage(creditsImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			screenGraphics.setClip(0, 63, SCREEN_WIDTH, SCREEN_WIDTH - 50);
			this.creditsScroll += 1;
			
			if (creditsScroll < 720) {
				int j;

				screenGraphics.setColor(0x00FFFFFF);				

				for (j = 0; j < creditLines.length; j++) {				

					screenGraphics.drawString(creditLines[j], SCREEN_WIDTH / 2, 186 + (j * 20) - creditsScroll, Graphics.TOP | Graphics.HCENTER);
				}
			} 

			// Frame 720 draws no text. The next frame resets the scroll, switches to the menu and
			// frees the level.
			if (this.creditsScroll > 720) {
				this.creditsScroll = 0;
				state = FLAG_MENU;
				unloadResources();				
				try 
				{
					this.menuBackground = GameLevel.loadImage("/res/ackmanImg.bin", 14);
				} 
				catch (Exception e) 
				{
					this.logError("Image", e);
				}
			}
		}		
		// Called for every state, so a form state, with no drawing branch, still pushes the
		// unchanged buffer.
		flushGraphics();
		
	}

	/**
	 * Each loader follows one pattern: decode a numbered sheet with GameLevel.loadImage, cut one
	 * image per row of a rectangle table (x, y, width, height), then drop the sheet and request a
	 * collection. This one has no catch, so its exceptions reach the timer task.
	 */
	final void loadHeroBodyFrames() {
		Image source = GameLevel.loadImage("/res/ackmanImg.bin", 22);
		heroBodyFrames = new Image[Player2.frameRects.length];
		for (int i = 0; i < Player2.frameRects.length; i++) {
			heroBodyFrames[i] = Image.createImage(source, Player2.frameRects[i][0], Player2.frameRects[i][1], Player2.frameRects[i][2], Player2.frameRects[i][3], 0);
			
		}
		source = null;		
		System.gc();
	}

	private void loadHeroFrames() {

		try 
		{
			Image source = GameLevel.loadImage("/res/ackmanImg.bin",9);			
			// Always eight frames, taken from the first eight rows of Player2.spriteRects.
			heroFrames = new Image[8];
			for (int j = 0; j < 8; j++) 
			{
				heroFrames[j] = Image.createImage(source, Player2.spriteRects[j][0], Player2.spriteRects[j][1], Player2.spriteRects[j][2], Player2.spriteRects[j][3], 0);
			}			
			source = null;
			System.gc();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	private void loadEffectPieces() {
		try 
		{
			Image source = GameLevel.loadImage("/res/ackmanImg.bin", 17);
			
			effectPieces = new Image[GameLevel.spriteRects.length];
			
			for (int i = 0; i < GameLevel.spriteRects.length; i++) 
			{
				effectPieces[i] = Image.createImage(source, GameLevel.spriteRects[i][0], GameLevel.spriteRects[i][1], GameLevel.spriteRects[i][2], GameLevel.spriteRects[i][3], 0);				
			}		
			source = null;
			System.gc();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	private void loadOverlayFrames() {
		try {
			Image source = GameLevel.loadImage("/res/ackmanImg.bin", 15);			
			overlayFrames = new Image[GameLevel.iconRects.length];
	
			for (int i = 0; i < GameLevel.iconRects.length; i++) {
				overlayFrames[i] = Image.createImage(source, GameLevel.iconRects[i][0], GameLevel.iconRects[i][1], GameLevel.iconRects[i][2], GameLevel.iconRects[i][3], 0);				
			}			
			source = null;
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void loadPlatformFrames() {
		try
		{
			Image source = GameLevel.loadImage("/res/ackmanImg.bin", 13);
			
			platformFrames = new Image[GameLevel.buttonRects.length];
			
			for (int i = 0; i < GameLevel.buttonRects.length; i++) 
			{
				platformFrames[i] = Image.createImage(source, GameLevel.buttonRects[i][0], GameLevel.buttonRects[i][1], GameLevel.buttonRects[i][2], GameLevel.buttonRects[i][3], 0);				
			}			
			source = null;
			System.gc();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}						
	}

	final void loadCutsceneFrames() {
		try
		{
			// Loaded only once; later calls keep the existing array.
			if (cutsceneFrames == null)
			{
				Image source = GameLevel.loadImage("/res/ackmanImg.bin", 4);
				cutsceneFrames = new Image[GameLevel.blockRects.length];		
		
				for (int i = 0; i < GameLevel.blockRects.length; i++) 
				{
					cutsceneFrames[i] = Image.createImage(source, GameLevel.blockRects[i][0], GameLevel.blockRects[i][1], GameLevel.blockRects[i][2], GameLevel.blockRects[i][3], 0);				
				}
				source = null;
				System.gc();
			}					
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}								
	}

	/**
	 * Both arrays come from sheet 21, using FRAME_DATA rows 0 and 1. They are only cut while
	 * turtleFrames is null, and frogFrames is always filled in the same call.
	 */
	public void loadTurtleAndFrogFrames() {
		if (turtleFrames == null) {
			try {
				Image source = GameLevel.loadImage("/res/ackmanImg.bin", 21);
								
				turtleFrames = new Image[EnemySprites.FRAME_DATA[0].length];
								
				int tile = 0;
	
				for (tile = 0; tile < EnemySprites.FRAME_DATA[0].length; tile++) {
					turtleFrames[tile] = Image.createImage(source, EnemySprites.FRAME_DATA[0][tile][0], EnemySprites.FRAME_DATA[0][tile][1], EnemySprites.FRAME_DATA[0][tile][2], EnemySprites.FRAME_DATA[0][tile][3], 0);					
				}				
				
				frogFrames = new Image[EnemySprites.FRAME_DATA[1].length];				
				
				for (tile = 0; tile < EnemySprites.FRAME_DATA[1].length; tile++) {
					frogFrames[tile] = Image.createImage(source, EnemySprites.FRAME_DATA[1][tile][0], EnemySprites.FRAME_DATA[1][tile][1], EnemySprites.FRAME_DATA[1][tile][2], EnemySprites.FRAME_DATA[1][tile][3], 0);					
				}						
				source = null;
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void loadTurretFrames() {
		try {
			if (turretFrames == null) {
				Image source = GameLevel.loadImage("/res/ackmanImg.bin", 8);				
				turretFrames = new Image[EnemySprites.FRAME_DATA[2].length];
				for (int i = 0; i < EnemySprites.FRAME_DATA[2].length; i++) {
					turretFrames[i] = Image.createImage(source, EnemySprites.FRAME_DATA[2][i][0], EnemySprites.FRAME_DATA[2][i][1], EnemySprites.FRAME_DATA[2][i][2], EnemySprites.FRAME_DATA[2][i][3], 0);					
				}			
				source = null;
				System.gc();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadSoldierFrames() {
		try {
			if (soldierFrames == null) {
				Image source = GameLevel.loadImage("/res/ackmanImg.bin", 10);							
				soldierFrames = new Image[EnemySprites.FRAME_DATA[3].length];
				for (int i = 0; i < EnemySprites.FRAME_DATA[3].length; i++) {
					soldierFrames[i] = Image.createImage(source, EnemySprites.FRAME_DATA[3][i][0], EnemySprites.FRAME_DATA[3][i][1], EnemySprites.FRAME_DATA[3][i][2], EnemySprites.FRAME_DATA[3][i][3], 0);					
				}			
				source = null;
				System.gc();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * No catch here: a failure in loading or cutting propagates to the caller and leaves
	 * iceBallFrames null or partly filled.
	 */
	public void loadIceBallFrames() {
		if (iceBallFrames == null) {
			Image source = GameLevel.loadImage("/res/ackmanImg.bin", 18);			
			iceBallFrames = new Image[EnemySprites.FRAME_DATA[4].length];
	 		for (int j = 0; j < EnemySprites.FRAME_DATA[4].length; j++) {
	 			iceBallFrames[j] = Image.createImage(source, EnemySprites.FRAME_DATA[4][j][0], EnemySprites.FRAME_DATA[4][j][1], EnemySprites.FRAME_DATA[4][j][2], EnemySprites.FRAME_DATA[4][j][3], 0);	 			
			}						
			source = null;
			System.gc();
		}
	}

	public void loadStage4BossFrames() {
		if (stage4BossFrames == null) {
			Image source = GameLevel.loadImage("/res/ackmanImg.bin", 20);
			
			stage4BossFrames = new Image[EnemySprites.FRAME_DATA[5].length];
						
			for (int j = 0; j < EnemySprites.FRAME_DATA[5].length; j++) {
				stage4BossFrames[j] = Image.createImage(source, EnemySprites.FRAME_DATA[5][j][0], EnemySprites.FRAME_DATA[5][j][1], EnemySprites.FRAME_DATA[5][j][2], EnemySprites.FRAME_DATA[5][j][3], 0);				
			}			
			source = null;
			System.gc();
		}
	}

	public void loadStage8BossFrames() {
		if (stage8BossFrames == null) {
			Image source = GameLevel.loadImage("/res/ackmanImg.bin", 19);		
			
			stage8BossFrames = new Image[EnemySprites.FRAME_DATA[6].length];			
			for (int j = 0; j < EnemySprites.FRAME_DATA[6].length; j++) {				
				this.stage8BossFrames[j] = Image.createImage(source, EnemySprites.FRAME_DATA[6][j][0], EnemySprites.FRAME_DATA[6][j][1], EnemySprites.FRAME_DATA[6][j][2], EnemySprites.FRAME_DATA[6][j][3], 0);										
			}
			source = null;
			System.gc();
		}
	}

	// wipe effect: alternate rows close in from left and right, then open onto the game screen
	private void drawTransition(Graphics g, int phase) 
    {
        switch (phase) 
        {
            case 0:
	            g.setColor(0, 0, 0);
				int columnWidth = 4;
				int rowHeight = 1;
	            if (transitionColumn < SCREEN_WIDTH / columnWidth) 
	            {
					int row = 0;
		            while(row < SCREEN_HEIGHT / rowHeight) 
		            {
		                if (row % 2 == 0) 
		                {                        
		                    // During closing, with transitionColumn 10, even rows are black over x
		                    // 0 to 39 and odd rows over x 136 to 175; at 43 the two edges have
		                    // almost met.
		                    g.fillRect(0, rowHeight * row, columnWidth * transitionColumn, rowHeight);
		                } 
		                else 
		                {                        
		                    g.fillRect(SCREEN_WIDTH - columnWidth * transitionColumn, rowHeight * row, columnWidth * transitionColumn, rowHeight);
		                }
		                row++;
		            }
	            } 
	            else 
	            {
					// Opening phase, steps 44 to 88: the game frame is painted and the remaining
					// black shrinks by 4 px per step. Subtracting 44 restarts the width count, so at
					// step 45 only 4 px of each row are uncovered, and at step 88 none is black.
					int row = 0;

	            	// The level is painted first, so only the black that is still drawn hides it.
	            	game.paint(g);
		            while(row < SCREEN_HEIGHT / rowHeight) 
		            {
		                if (row % 2 == 0) 
		                {
		                    g.fillRect(columnWidth * (transitionColumn - SCREEN_WIDTH / columnWidth), rowHeight * row, SCREEN_WIDTH - columnWidth * (transitionColumn - SCREEN_WIDTH / columnWidth), rowHeight);
		                } 
		                else 
		                {
		                    g.fillRect(0, rowHeight * row, SCREEN_WIDTH - columnWidth * (transitionColumn - SCREEN_WIDTH / columnWidth), rowHeight);
		                }
		                row++;
		            }
	            }
	            transitionColumn++;
	            if (transitionColumn > (SCREEN_WIDTH * 2) / columnWidth) 
				{
	                transitionColumn = 0;
	                state = FLAG_BATTLE;            
	            }
	            break;
            default:            
            	break;
        }
    }
    
	/**
	 * Masking the sign bit makes the value non-negative, so the result lies in 0 to bound − 1. For
	 * example −5 becomes 2147483643 before the modulo. A bound of 0 throws ArithmeticException.
	 */
	public static int randomInt(int bound) {
		return (random.nextInt() & 2147483647) % bound;
	}	
	//异常
	public void logError(java.lang.String label, Exception e) 
	{
		System.out.println(label);
		System.out.println(e);
		System.out.println(e.getMessage());
		e.printStackTrace();
	}

	/**
	 * A uri containing ".wav" is opened as wave audio and anything else as MIDI. It returns null
	 * if the stream or player cannot be created.
	 */
	public Player createPlayer(String uri){
  		Player mp = null;
  		try{
                    is = this.getClass().getResourceAsStream(uri);
                    if(uri.indexOf(".wav")!=-1)
                    {
                        mp = Manager.createPlayer(is, "audio/x-wav");//wav type
                    }
                    else
                    {
                        mp = Manager.createPlayer(is, "audio/midi");//midi type
                    }
  		}
    		 catch(Exception e)
    		 {
     			System.out.println("createPlayer err:"+uri);
     			e.printStackTrace();
    		 }
  		return mp;
	}
    
	/**
	 * Any exception is caught and printed, including the NullPointerException from a null player,
	 * so a failed createPlayer never stops the loop.
	 */
	public void playMusic(Player mp){
		try{
			mp.start();
		}catch(Exception e){
			System.out.println("p err:" + e.toString());
		}
		return;
	}
    
	/**
	 * stop followed by deallocate frees the player's resources; a later start has to acquire them
	 * again, and the music restarts.
	 */
	public void stopMusic(Player mp){
		try{
			mp.stop();
			mp.deallocate();
		}catch(Exception e){
			System.out.println("stop sound err:" + e.toString());
		}
	}
}
