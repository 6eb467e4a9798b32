/*
 * Holds one hero's position, animation and attached-part data in int arrays indexed by slot,
 * alongside static tables of frame rectangles, animation sequences, hit boxes and part offsets.
 * The reset methods restore default slots, and move shifts the position. Each paint method draws
 * the frame animFrames[state[3]][state[4]] through GameLevel.drawImageRegion and advances the tick
 * counter state[14]. The paint methods differ in whether the frame index state[4] then wraps,
 * keeps climbing or stays put, and in the anchor they use. Callers must keep state[4] within the
 * chosen sequence and any table row it also indexes.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A character whose runtime data lives in fixed int arrays addressed by slot. Drawing picks images
 * from AckmanCanvas.heroBodyFrames through animFrames.
 */
public class Player2 {
    // ==================== 状态标志常量 ====================
    public static final int IDLE = 0x0000;      // 待机
    /**
     * Each flag is a single bit, so several can be combined with | and tested with &. DYING lies
     * far above the other bits.
     */
    public static final int LEFT = 0x0001;      // 向左
    public static final int RIGHT = 0x0002;     // 向右
    public static final int JUMP = 0x0004;      // 跳起
    public static final int FALL = 0x0008;      // 坠落
    public static final int CROUCH = 0x0010;    // 蹲下
    public static final int WALK = 0x0020;      // 行走
    public static final int ATTACK = 0x0040;    // 攻击
    public static final int HURT = 0x0080;      // 受伤
    public static final int THROW = 0x0100;     // 扔雷
    public static final int STUN = 0x0200;      // 眩晕
    public static final int SLIDE = 0x0400;     // 侧滑
    public static final int LAUNCH = 0x0800;    // 弹起
    public static final int EXIT = 0x1000;      // 过关
    public static final int DYING = 0x100000;   // 死亡

    // ==================== 帧坐标数组（4列：x, y, w, h） ====================
    public static final int[][] frameRects = {
        //  x,   y,   w,  h
        {  0,   0,  22, 38},
        { 22,   0,  23, 38},
        { 45,   0,  26, 38},
        { 71,   0,  29, 38},
        {  0,  38,  27, 41},
        { 27,  38,  25, 41},
        { 52,  38,  34, 41},
        { 86,  38,  22, 41},
        {  0,  79,  42, 32},
        { 42,  79,  27, 32},
        { 69,  79,  39, 32},
        {  0, 111,  25, 39},
        { 25, 111,  31, 39},
        { 56, 111,  29, 39},
        { 85, 111,  22, 39},
        {  0, 150,  31, 37},
        { 31, 150,  28, 37},
        { 59, 150,  24, 37},
        { 83, 150,  25, 37},
    };

    // ==================== 攻击碰撞框 ====================
    // 每组包含若干三元组
    public static int[][][] attackBoxes = {
    	    {
    	        {11, -28, 10},
    	        {11,  -8, 8}
    	    },
    	    {
    	        {12, -28, 10},
    	        {10,  -8, 8}
    	    },
    	    {
    	        {15, -28, 10},
    	        {11,  -10, 10}
    	    },
    	    {
    	        {15, -28, 18},
    	        {14, -12, 10}
    	    },
    	    {
    	        {0}
    	    },
    	    {
    	        {13, -31, 10},
    	        {15, -11,  8}
    	    },
			{
    	        {26, -17, 8},
				{10, -30, 6},
				{ 7,  -7, 6}
    	    },
			{
    	        {11, -30, 10},
				{12, -10,  9},
    	    },
			{
				{31, -14, 11},
				{10, -19, 10},
    	    },
			{
				{16, -21, 10},
				{14, -10, 10},
    	    },
			{
				{35, -3 , 3},
				{22, -9,  7},
				{10, -18, 9},
    	    },
			{
				{12, -28, 10},
				{13, -11, 11},
    	    },
			{
    	        {0}
    	    },
			{
				{17, -27, 11},
				{15, -13, 13},
			},
			{
				{17, -25, 12},
				{12,  -9,  9},
			},
			{
				{17, -25, 12},
				{13, -11, 11},
			},
			{
				{14, -26, 10},
				{14, -12, 12},
			},
			{
				{14, -25, 10},
				{13,  -9,  9},
			},
			{
    	        {0}
    	    },
    	};

    // ==================== 动画序列 ====================
    // 每个序列中的值为 frameRects / 图像数组的下标
    public static final int[][] animFrames = {
        { 0},
        { 1, 1, 2, 2, 0, 0, 3, 3},
        {14},
        { 5},
        { 9},
        { 6, 6},
        { 8},
        {13, 13, 16},
        { 9, 10, 10, 10, 10, 10, 10},
        { 1, 11, 16},
        { 7, 15, 17, 17},
        {12},
        { 4},
        {14, 9, 9, 14, 14, 14},
    };


    // ==================== 精灵表帧坐标 (4列：x, y, w, h) ====================
    public static final int[][] spriteRects = {
        //      x,   y,   w,   h
        {      0,   3,  22,  27},
        {     22,   0,  15,  15},
        {     22,  15,  16,  15},
        {     38,  14,  18,  16},
        {     56,   2,  30,  14},
        {     56,  15,  30,  14},
        {     86,   0,  18,  30},
        {    104,   6,  22,  24},
    };

    // 各子部分的三元组数据
    public static final int[][][] comboFrames = {
        {
            { 11, 12, 11},
        },
        {
            {0},
        },
        {
            {0},
        },
        {
            {0},
        },
        {  {6, 7, 5}, {15, 7, 7}, {24, 7, 5}  },
        {  {6, 7, 5}, {15, 7, 7}, {24, 7, 5}  },
        {  {3, 3, 3}, {6, 9, 3}, {9, 15, 3}, { 12, 21, 3}  },
        { { 11, 11, 11}       },   
    };

    // 子部分帧序列（值为子部分图像下标，按 state[4] 取帧）
    public static final int[][] subFrames = {
        {6,  7, 0, 0, },
    	{1,  1, 1, 1, 1, 2, 2, 2},
        { 3, 3, 3, 4, 5},
    };

    // ==================== 子部分偏移（连续存储：帧0 X,Y, 帧1 X,Y, ...） ====================
    public static final int[][] offsets = {
        	{-12, -50, 27, -44, 32, -30,  32, -30  },
			{ -3,  -1,  0,   0,  2,  -4,   4,  -4,   4, -8, 5, -12, 7, -8, 10, -2},
			{ -5, -26, -3, -32, 27, -30},
    };

    // ==================== 各动作帧数 ====================
    public static final int[] frameCounts = { 
        0,
        1,
        1,
        2,
        2,
        4,
    };
    public int animTimer = 0;
    // 初始为 frameCounts 的最后一项
    public int lastFrame = frameCounts[frameCounts.length - 1];

    /**
     * There are six entries, so the maxState that reset assigns is 5, the highest valid index
     * here.
     */
    public static final int[] gravityValues = { -12,  -12,  -12,   -10,    -5,    -2};
    public int maxState = 0;

    public static final int[] speedTable = {
        -15, -15, -15,  
         -8,   -4, -2,  1,  3,  8,
         15, 15, 15,  18, 18, 18,  20, 20, 20
    };

    public int stateIndex = 0;

    // ==================== 状态持续时间 ====================
    public static final int[] durations = {1, 5, 9,  9,7,5,2};
    public int frameTicks = 0;

    // ==================== 状态数组 ====================
    //   [3] → 动画序列下标（animFrames）
    //   [4] → 当前帧下标
    //   [5] → 每帧停留的刷新次数
    //   [6],[7] → 坐标
    //   [8] → 朝向（0 为不翻转）
    //   [14] → 帧计时
    public int[] state = new int[30];

    // ==================== 子部分状态 ====================
    public int[] subState = new int[10];

    // ==================== 额外状态/标志 ====================
    public int[] extraState = new int[10];

    // ==================== 武器状态 ====================
    public int[] weaponState = new int[20];
    
    public static final int[] speedLevels = {1, 2, 3, 5, 10};

    public int[][] graphicsData;

    /**
     * activeCount and maxLives are static, so every Player2 shares them rather than holding its
     * own.
     */
    static int activeCount;
    static int maxLives = 2;

    /** 构造并初始化 */
    public Player2() {
        // Field initializers have already allocated the arrays when this runs, so reset can write
        // into them.
        reset();
    }

    // ==================== 重置方法 ====================
    public void reset() {
        // This is the fullest reset: besides the slots that resetIdle also sets, it writes
        // state[11] and state[12], extraState[3] and weaponState, and recomputes maxState. It
        // leaves state[6], state[7] and state[14] alone, so position and tick count carry over.
        state[0] = 0x01;

        // The value equals the FALL bit.
        state[2] = 0x0008;

        state[3] = 0;                   // 动画序列下标
        state[4] = 0;                   // 帧下标
        state[5] = 1;

        state[8] = 0;

        state[10] = 0;
        state[11] = 2;
        state[12] = 4;
        state[13] = 4;
        state[15] = 3;
        
        state[17] = 0;
        state[18] = 0;

        extraState[3] = 1;

        weaponState[3] = 2;
        weaponState[11] = 13;
        weaponState[15] = 1;
        weaponState[16] = 0;

        maxState = gravityValues.length - 1;

    }

    /**
     * Unlike reset, this also clears state[16] and state[19]. It keeps state[11] and state[12],
     * copies state[12] into state[13], and leaves extraState and weaponState untouched.
     */
    public void resetIdle() {
        state[0] = 0x01;
        
        // Clearing and then OR-ing leaves 0x08, the same value reset assigns directly.
        state[2] = 0x0000;
        state[2] |= 0x08;
        state[3] = 0;
        state[4] = 0;
        state[5] = 0x01;  
        state[8] = 0;
        state[10] = 0;
        
        state[13] = state[12];
        state[15] = 3;
        state[16] = 0;
        state[17] = 0;
        state[18] = 0;
        state[19] = 0;
    }
    
    /**
     * Same as resetIdle except that state[10] and state[15] keep their current values.
     */
    public void resetJump() {
        state[0] = 0x01;
        
        state[2] = 0x0000;
        state[2] |= 0x08;
        state[3] = 0;
        state[4] = 0;
        state[5] = 0x01;  
        state[8] = 0;
        
        state[13] = state[12];
        state[16] = 0;
        state[17] = 0;
        state[18] = 0;
        state[19] = 0;
    }
    
    /**
     * Same as resetIdle, but it first restores state[11] to 2 and state[12] to 4, so state[13]
     * ends at 4.
     */
    public void resetAttack() {
        state[0] = 0x01;
        
        state[2] = 0x0000;
        state[2] |= 0x08;
        state[3] = 0;
        state[4] = 0;
        state[5] = 0x01;  
        state[8] = 0;
        state[10] = 0;
        
        state[11] = 2;
        state[12] = 4;
        state[13] = state[12];
        state[15] = 3;
        state[16] = 0;
        state[17] = 0;
        state[18] = 0;
        state[19] = 0;
    }
    // ---------------------------------------------------
    public void move(int dx, int dy) {
        // A plain offset of the position slots, with no clamping.
        state[6] += dx;
        state[7] += dy;
    }
    // ================== 绘制并循环推进帧 ==================
    public void paintWalk(Graphics g) {
    	// The x passed is state[6] plus half the current frame's frameRects width, drawn
    	// bottom-centred, so state[6] acts as the left edge and state[7] as the feet. Example:
    	// state[3]=1 and state[4]=0 give frame 1, whose width 23 >> 1 = 11, so the frame is
    	// centred at state[6]+11. The same animFrames value indexes both heroBodyFrames and
    	// frameRects.
    	GameLevel.drawImageRegion(AckmanCanvas.heroBodyFrames[animFrames[state[3]][state[4]]], state[6] + (frameRects[animFrames[state[3]][state[4]]][2] >>1), state[7], state[8], AckmanCanvas.ANCHOR_BOTTOM_HCENTER, g);
        // state[14] is compared before it is incremented. With state[5]=1 the frame steps on every
        // second call, and in general on every state[5]+1 calls. Sequence 1 has 8 entries, so
        // state[4] runs 0 to 7 and then returns to 0.
        if (state[14]++ > state[5] - 1) {
            state[14] = 0;
            if (++state[4] > animFrames[state[3]].length - 1) state[4] = 0;
        }
    }
    public void paintRun(Graphics g) {
    	// Draws and steps exactly as paintWalk does.
    	GameLevel.drawImageRegion(AckmanCanvas.heroBodyFrames[animFrames[state[3]][state[4]]], state[6] + (frameRects[animFrames[state[3]][state[4]]][2] >>1), state[7], state[8], AckmanCanvas.ANCHOR_BOTTOM_HCENTER, g);
        if (state[14]++ > state[5] - 1) {
            state[14] = 0;
            if (++state[4] > animFrames[state[3]].length - 1) state[4] = 0;
        }
    }
    public void paintJump(Graphics g) {
    	// Draws and steps exactly as paintWalk does.
    	GameLevel.drawImageRegion(AckmanCanvas.heroBodyFrames[animFrames[state[3]][state[4]]], state[6] + (frameRects[animFrames[state[3]][state[4]]][2] >>1), state[7], state[8], AckmanCanvas.ANCHOR_BOTTOM_HCENTER, g);
        if (state[14]++ > state[5] - 1) {
            state[14] = 0;
            if (++state[4] > animFrames[state[3]].length - 1) state[4] = 0;
        }
    }
    // ================== 绘制当前帧，不推进帧 ==================
    public void paintIdle(Graphics g) {
    	// The tick counter keeps cycling but state[4] is never changed, so the same frame stays on
    	// screen.
    	GameLevel.drawImageRegion(AckmanCanvas.heroBodyFrames[animFrames[state[3]][state[4]]], state[6] + (frameRects[animFrames[state[3]][state[4]]][2] >>1), state[7], state[8], AckmanCanvas.ANCHOR_BOTTOM_HCENTER, g);
        if (state[14]++ > state[5] - 1) {
            state[14] = 0;
        }
    }
    public void paintCrouch(Graphics g) {
    	// Draws and steps exactly as paintWalk does, wrapping at the end of the sequence.
    	GameLevel.drawImageRegion(AckmanCanvas.heroBodyFrames[animFrames[state[3]][state[4]]], state[6] + (frameRects[animFrames[state[3]][state[4]]][2] >>1), state[7], state[8], AckmanCanvas.ANCHOR_BOTTOM_HCENTER, g);
        if (state[14]++ > state[5] - 1) {
            state[14] = 0;
            if (++state[4] > animFrames[state[3]].length - 1) state[4] = 0;
        }
    }
    // ================== 组合：身体 + 附加部件 ==================
    public void paintAll(Graphics g) {
    	// state[8] == 0 时以左侧为基准点，否则以右侧为基准点
    	if (state[8] == 0) GameLevel.drawImageRegion(AckmanCanvas.heroBodyFrames[animFrames[state[3]][state[4]]], state[6], state[7], state[8], AckmanCanvas.ANCHOR_BOTTOM_LEFT, g);
    	else GameLevel.drawImageRegion(AckmanCanvas.heroBodyFrames[animFrames[state[3]][state[4]]], state[6]  + (frameRects[animFrames[0][0]][2]), state[7], state[8], AckmanCanvas.ANCHOR_BOTTOM_RIGHT, g);
        // The attached part draws only while subState[0] is nonzero. Its image is chosen through
        // subFrames[subState[3]] at the body's own frame index, and the reset methods never write
        // subState, so subState[3] starts at 0 (row {6,7,0,0}). offsets[0] stores x,y pairs, four
        // frames in all. The mirrored body just above uses the width of frame animFrames[0][0],
        // which is 22, whatever frame is current.
        if (subState[ 0] != 0) {
        	if (state[8] == 0) {
        		// Facing 0 adds the offset pair to the body's left edge. Example: state[4]=1 gives
        		// the pair (27,-44), so the part's top-left corner sits at (state[6]+27,
        		// state[7]-44).
        		subState[6] = state[6] + offsets[0][2 * state[4]];
        		subState[7] = state[7] + offsets[0][2 * state[4] + 1]; 
        		GameLevel.drawImageRegion(AckmanCanvas.heroFrames[subFrames[subState[ 3]][state[4]]], subState[6], subState[7], state[8],  AckmanCanvas.ANCHOR_TOP_LEFT, g);
        	}
        	else {
        		// Mirrored placement measures from the body's right edge. With the same pair, x =
        		// state[6]+22-27 = state[6]-5, used as the part's top-right corner.
        		subState[6] = state[6] + (frameRects[animFrames[0][0]][2]) - offsets[0][2 * state[4]];
        		subState[7] = state[7] + offsets[0][2 * state[4] + 1]; 
        		GameLevel.drawImageRegion(AckmanCanvas.heroFrames[subFrames[subState[ 3]][state[4]]], subState[6], subState[7], state[8],  AckmanCanvas.ANCHOR_TOP_RIGHT, g);
        	}
        }
        // The weapon draws only when state[10] is 2, weaponState[0] is nonzero and weaponState[2]
        // is 0. Its image comes from subFrames[weaponState[3]], which is row 2 after reset, and
        // its position from offsets[2], which holds three x,y pairs. Unlike the part, it passes
        // weaponState[8] rather than state[8] as the flip argument.
        if (state[10] == 2 && weaponState[0] != 0 && weaponState[2] == 0) {
        	if (state[8] == 0) {
        		weaponState[6] = state[6] + offsets[2][2 * state[4]];
            	weaponState[7] = state[7] + offsets[2][2 * state[4] + 1]; 
            	GameLevel.drawImageRegion(AckmanCanvas.heroFrames[subFrames[weaponState[ 3]][state[4]]], weaponState[6], weaponState[7], weaponState[8],  AckmanCanvas.ANCHOR_TOP_LEFT, g);
        	}
        	else {
        		// Mirrored exactly as the attached part is: the body's right edge (state[6]+22)
        		// minus the x offset, anchored top-right.
        		weaponState[6] = state[6] + (frameRects[animFrames[0][0]][2]) - offsets[2][2 * state[4]];
        		weaponState[7] = state[7] + offsets[2][2 * state[4] + 1]; 
            	GameLevel.drawImageRegion(AckmanCanvas.heroFrames[subFrames[weaponState[ 3]][state[4]]], weaponState[6], weaponState[7], weaponState[8],  AckmanCanvas.ANCHOR_TOP_RIGHT, g);
        	}
        }
        // 帧下标只递增，不回绕
        if (state[14]++ > state[5] - 1) {
            state[14] = 0;
            state[4]++;
        }
    }
    public void paintStand(Graphics g) {
    	// Uses the same facing-dependent anchors as paintAll's body, but wraps state[4] at the end
    	// of the sequence as paintWalk does.
    	if (state[8] == 0) GameLevel.drawImageRegion(AckmanCanvas.heroBodyFrames[animFrames[state[3]][state[4]]], state[6], state[7], state[8], AckmanCanvas.ANCHOR_BOTTOM_LEFT, g);
    	else GameLevel.drawImageRegion(AckmanCanvas.heroBodyFrames[animFrames[state[3]][state[4]]], state[6]  + (frameRects[animFrames[0][0]][2]), state[7], state[8], AckmanCanvas.ANCHOR_BOTTOM_RIGHT, g);
        if (state[14]++ > state[5] - 1) {
            state[14] = 0;
            if (++state[4] > animFrames[state[3]].length - 1) state[4] = 0;
        }
    }
    public void paintTurn(Graphics g) {
    	// Both branches pass the same arguments, so facing affects the result only through
    	// state[8] reaching drawImageRegion. state[4] is not wrapped.
    	if (state[8] == 0) GameLevel.drawImageRegion(AckmanCanvas.heroBodyFrames[animFrames[state[3]][state[4]]], state[6] + (frameRects[animFrames[state[3]][state[4]]][2] >>1), state[7], state[8], AckmanCanvas.ANCHOR_BOTTOM_HCENTER, g);
    	else GameLevel.drawImageRegion(AckmanCanvas.heroBodyFrames[animFrames[state[3]][state[4]]], state[6] + (frameRects[animFrames[state[3]][state[4]]][2] >>1), state[7], state[8], AckmanCanvas.ANCHOR_BOTTOM_HCENTER, g);
        if (state[14]++ > state[5] - 1) {
            state[14] = 0;
            state[4]++;
        }
    }
    public void paintHead(Graphics g) {
    	// Always draws heroBodyFrames[18] at a fixed +12 shift, with no frame timing.
    	GameLevel.drawImageRegion(AckmanCanvas.heroBodyFrames[18], state[6] + 12, state[7], state[8],AckmanCanvas.ANCHOR_BOTTOM_HCENTER, g);
    }
    public void paintSwing(Graphics g) {
    	// Like paintIdle: the counter cycles but the frame is held.
    	GameLevel.drawImageRegion(AckmanCanvas.heroBodyFrames[animFrames[state[3]][state[4]]], state[6] + (frameRects[animFrames[state[3]][state[4]]][2] >>1), state[7], state[8], AckmanCanvas.ANCHOR_BOTTOM_HCENTER, g);
        if (state[14]++ > state[5] - 1) {
            state[14] = 0;
        }
    }
    public void paintHurt(Graphics g) {
    	// Like paintIdle: the counter cycles but the frame is held.
    	GameLevel.drawImageRegion(AckmanCanvas.heroBodyFrames[animFrames[state[3]][state[4]]], state[6] + (frameRects[animFrames[state[3]][state[4]]][2] >>1), state[7], state[8], AckmanCanvas.ANCHOR_BOTTOM_HCENTER, g);
        if (state[14]++ > state[5] - 1) {
            state[14] = 0;
        }
    }
    public void paintSwim(Graphics g) {
    	// Steps state[4] without wrapping, as paintAll does.
    	GameLevel.drawImageRegion(AckmanCanvas.heroBodyFrames[animFrames[state[3]][state[4]]], state[6] + (frameRects[animFrames[state[3]][state[4]]][2] >>1), state[7], state[8], AckmanCanvas.ANCHOR_BOTTOM_HCENTER, g);
        if (state[14]++ > state[5] - 1) {
            state[14] = 0;
            state[4]++;
        }
    }
    
 // ==================== 调试方法 ====================
    private void debugDump() {
        System.out.println("player[3] = " + state[3]);
        System.out.println("player[4] = " + state[4]);
        System.out.println("Image id = [" + animFrames[state[3]][state[4]] + "]");
        System.out.println("player[6] = " + state[6]);
        System.out.println("player[7] = " + state[7]);
        // Halves the image's own width, whereas the paint methods halve the width stored in
        // frameRects.
        System.out.println("image width = " + (AckmanCanvas.heroBodyFrames[animFrames[state[3]][state[4]]].getWidth() >> 1));
    }
}
