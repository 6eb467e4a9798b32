/*
 * Shows one of two fixed text pages, chosen by index (0 for the story and controls, 1 for the
 * about page). The back command puts the canvas into its menu state and makes it the current
 * screen again.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * 信息表单类
 * 用于显示游戏信息，包括帮助和关于信息
 * 继承自 Form 并实现 CommandListener 接口
 */
public class InfoForm extends Form implements CommandListener {
    /** 画布实例，用于游戏状态管理 */
    private AckmanCanvas canvas;
    
    /** 显示设备实例 */
    private Display display;
    
    /** 信息文本数组 */
    private String[] infoTexts = {
        "游戏介绍:\n在1000年前的“双海”战役中，天空之神-古德牺牲了自己的身体，使用圣堂之光将恶魔之主撒旦的灵魂封印了起来，同时也换来了这场战役的胜利。之后的1000年里，天使之族的不仅奴役着恶魔之族，安逸堕落的生活还是得他们开始以屠杀恶魔之族为乐。恶魔之王撒旦的小儿子--阿克曼王子，在他13岁生日的那一天决心用自己的力量改变千百年来恶魔之族的命运，也是从那一天开始，他踏上了挑战天使军团的艰难旅程。在游戏中你将控制集灵巧、英勇、可爱、帅气与一身的阿克曼小王子，穿越危险的雨林、浩瀚的沙漠，使用水晶剑和动感回力镖等武器与天使军团进行战斗，最终打败天使军团的司令--哈利波波娃！\n操作说明:\n[上、数字2]：跳起\n[下、数字8]：蹲下\n[左、数字4]：向左运动\n[右，数字6]：向右运动\n[数字1]：向左跳\n[数字3]：向右跳\n[数字7]：向左侧滑\n[数字9]：向右侧滑\n[中键、数字5]：攻击\n[数字0]：扔雷\n[左软键]：确定\n[右软键]：返回或菜单。\n",
        "游戏名称:\n星河-阿克曼\n版本:\nV1.0\n游戏开发:\n星河示例工作室\n游戏发行:\n星河示例工作室\n客服电话:\n800-555-0100\n客服Email:\nsupport@studio.example\n了解星河网更多游戏，请登录网站:\ngame.studio.example\n"
    };
    
    /** 菜单标签数组 */
    private String[] menuLabels = {"帮助", "关于"};
    
    /** 返回命令 */
    private Command backCommand;
    
    /** 空白命令 */
    private Command blankCommand;

    /**
     * index must be 0 or 1. Any other value throws in append, after canvas and display are stored
     * but before the commands are added. The catch then prints the error, leaving the form with no
     * text and no commands.
     */
    public InfoForm(AckmanCanvas canvas, Display display, int index) {
        // The title is empty because the appended text carries its own headings.
        super("");
        
        try {
            this.canvas = canvas;
            this.display = display;
            
            // 创建命令
            blankCommand = new Command(" ", Command.SCREEN, 1);
            backCommand = new Command("返回", Command.BACK, 1);
            
            // 添加信息文本
            this.append(infoTexts[index]);
            
            // 添加到表单
            this.addCommand(blankCommand);
            this.addCommand(backCommand);
            this.setCommandListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 命令动作处理方法
     * @param c 执行的命令
     * @param s 当前显示对象
     */
    public void commandAction(Command c, Displayable s) {
        // Only the back command is handled, so choosing the blank command does nothing.
        if (c == backCommand) {
            canvas.setState(AckmanCanvas.FLAG_MENU);
            display.setCurrent(canvas);
        }
    }
}
