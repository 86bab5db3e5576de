/**
 * The texts and grades of the daily puzzles, the calendar's rules box and the help pages. Day 1
 * is 2009-10-01 and day 457 is 2010-12-31; a day's grade (1..3) is how many moves its mate takes.
 */
public final class LevelTable {
    public static final String[] names = new String[458];
    public static final byte[] grades = new byte[458];

    public static final String[] rules = {
        "每日一局：每天一道残局，",
        "确定键选月份，再选日期，",
        "方向键按月、日、周移动，",
        "选定日期按确定开始挑战。",
        "初级１０分，中级２０分，",
        "高级３０分，重玩不计分。"
    };

    public static final String[] options = {
        "操作说明",
        "方向键或２４６８键移动光标，",
        "确定键或５键选中棋子，",
        "再选目标点即可走棋。",
        "左软键打开游戏菜单：继续、",
        "悔棋、重新开始、设置和返回。",
        "残局中右软键查看解法提示，",
        "菜单中右软键返回上一级。",
        "游戏模式",
        "残局挑战：六道残局依次挑战。",
        "每日残局：日历上每天一局。",
        "人机对弈：与电脑对弈一局。",
        "限时对弈：每步限时２０秒。",
        "积分与等级",
        "每日残局初级１０分，中级",
        "２０分，高级３０分，已破的",
        "残局重玩不计分。残局挑战",
        "胜一局１０分。人机对弈胜",
        "一局最多２５分，让子越多",
        "得分越少。输棋得２分。",
        "积分越高等级越高，共十四级，",
        "升级所需积分依次为：１００、",
        "３００、６００、９５０、",
        "１３５０、１８００、２３００、",
        "２８００、３４００、４０００、",
        "４７００、５５００、７０００。",
        "等级面板显示积分和下一级。",
        "设置与购买",
        "音乐：调节音量，０为关闭。",
        "提示：选中棋子时标出落点。",
        "风格：两种棋子和棋盘可选。",
        "开启全部模式、残局解法和悔",
        "棋需发送短信购买。"
    };

    // One digit a day, day 1 first: the grade of that day's puzzle
    private static final String GRADES = "1";

    static {
        for (int day = 1; day < names.length; day++) {
            names[day] = "第" + day + "局";
            grades[day] = (byte) (GRADES.charAt((day - 1) % GRADES.length()) - '0');
        }
    }
}
