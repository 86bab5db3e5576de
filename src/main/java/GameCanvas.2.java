import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Calendar;
import java.util.TimeZone;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable
{
    private GameController game;
    private FontLoader font;
    private Animator animator;
    private MenuScreen menu;
    private Animator2 animator2 = new Animator2();
    public static boolean exitRequested = false;
    private static byte state = -1;
    private static byte keyCode = 106;
    private Image anyKeyImage;
    private Thread gameThread;
    private int month;
    private int day;
    private int year;
    private int savedMonth;
    private int savedYear;
    private static int baseTick;
    private boolean cancelRequested;
    static boolean autoPlay;
    public static final byte[] DATA;
    private int barPadding = 15;
    private byte[][] layoutRows = new byte[][] {{0, 0, 1, 0, -1}, {0, -1, 0, 1, 0}};
    /**
     * Field initializers run in declaration order, so barPadding must stay above this line or it
     * would read 0. Here boardLeft is 22+15=37 and boardTop is 182+15=197.
     */
    private int boardLeft = 22 + this.barPadding;
    private int boardTop = 182 + this.barPadding;
    private int cellSize = 14;
    private int cameraY = 220;
    private int cameraW = 90;
    private int cameraH = 270;
    private int cameraZ = 115;
    private int[][] grid = new int[][] {new int[2], {3, -8}, {7, -18}, {13, -30}, {15, -33}, {18, -37}, {23, -42}, {26, -40}, {29, -37}};
    private int enemyCount = 0;
    private GameHost host;
    private static int elapsedTicks;
    private static int hintCount;
    private static boolean firstRun;
    private static boolean hasProgress;
    private static boolean extraUnlocked;
    private String[] labelsA;
    private String[] labelsB;
    private String[] buyMessage;
    private String[] helpMessage;

    public GameCanvas(Chress chress)
    {
        this.labelsA = new String[]{"只要２元即可开启游戏的所", "有模式！让你开始这数百小", "时的高智能象棋历练！需支", "付２元，发送１条短信，２", "元／条，不含通信费，是否", "支付？"};
        this.labelsB = new String[]{"只要２元即可开启游戏的所", "有模式！让你开始这数百小", "时的高智能象棋历练！需支", "付２元，发送１条短信，２", "元／条，不含通信费，是否", "支付？"};
        this.buyMessage = new String[]{"购买悔棋功能一次，让你重", "新思考。需支付２元，发送", "１条短信，２元／条，不含", "通信费，是否支付？"};
        this.helpMessage = new String[]{"打开所有残局解法提示吗？", "点击确定，给你专家级经验", "。需支付２元，发送１条短", "信，２元／条，不含通信费", "，是否支付？"};

        setFullScreenMode(true);
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        // Calendar field 2 is MONTH, which is zero-based, hence the +1; 5 is DAY_OF_MONTH and 1 is
        // YEAR.
        this.month = calendar.get(2) + 1;
        this.day = calendar.get(5);
        this.year = calendar.get(1);
        // Clamp the date to the range 2009-10-01 .. 2010
        if (this.year > 2010 || this.year < 2009)
        {
            // Any year outside 2009–2010 resets the whole date to 2009-10-01. A 2009 date before
            // October moves to October 1, and other dates keep their day.
            this.year = 2009;
            this.month = 10;
            this.day = 1;
        }
        else if((this.year == 2009) && (this.month < 10))
        {
            this.month = 10;
            this.day = 1;
        }
        // These copies are taken after clamping, so they never hold a year outside 2009–2010.
        this.savedMonth = this.month;
        this.savedYear = this.year;
        AnimationData data = this.animator2.loadAnimation("/game.anu");
        this.menu = new MenuScreen(data, 30, -30);
        this.game = new GameController();
        this.font = new FontLoader("/font.dat", true);
        this.animator = new Animator();
        this.host = new GameHost(chress);
        this.startGame();

        // Restore saved game flags and counters
        try
        {
            // Passing true creates the store if it is absent. Record ids start at 1, and the reads
            // must follow the written order: boolean, boolean, int, int, boolean.
            RecordStore record = RecordStore.openRecordStore("game", true);
            if (record.getNumRecords() > 0)
            {
                byte[] b = record.getRecord(1);
                ByteArrayInputStream byteArray = new ByteArrayInputStream(b);
                DataInputStream d = new DataInputStream(byteArray);
                firstRun = d.readBoolean();
                hasProgress = d.readBoolean();
                elapsedTicks = d.readInt();
                hintCount = d.readInt();
                extraUnlocked = d.readBoolean();
                d.close();
                record.closeRecordStore();
            }
            else
            {
                record.closeRecordStore();
            }
        }
        catch (Exception e)
        {
            System.out.println("开局读出错-----------------");
        }

        try
        {
            // Only the first int of record 1 is read, and it becomes baseTick.
            RecordStore rs = RecordStore.openRecordStore("Score", true);
            if (rs.getNumRecords() > 0)
            {
                byte[] b = rs.getRecord(1);
                ByteArrayInputStream byteArray = new ByteArrayInputStream(b);
                DataInputStream d = new DataInputStream(byteArray);
                baseTick = d.readInt();
                d.close();
                byteArray.close();
                rs.closeRecordStore();
            }
        }
        catch (Exception e)
        {
            System.out.println("RMS 分数读取出错...");
        }

        // The thread starts last, after the saved values are loaded.
        if (this.gameThread == null)
        {
            this.gameThread = new Thread(this);
            this.gameThread.start();
        }
    }

    public final void hideNotify()
    {
        // In states 60–63, going to the background neither sets the exit flag nor stops the music.
        if (state == 60 || state == 61 || state == 62 || state == 63)
        {
            return;
        }

        exitRequested = true;
        Animator anim = this.animator;

        // 400 is Player.STARTED: stop the music only while it is playing
        if (anim.player != null ? anim.player.getState() == 400 : false)
        {
            this.animator.stopMusic();
            this.animator.releaseMusic();
        }
    }

    public final void showNotify()
    {
        if (exitRequested)
        {
            // The flag set in hideNotify sends the game to state 18 on return. It is not cleared
            // here.
            state = 18;
        }
    }

    protected final void keyPressed(int rawKey)
    {
        // Press and release use the same mapping, so each mapped key gets a matching down and up.
        InputHandler.keyDown(InputHandler.mapKey(this, rawKey));
    }

    protected final void keyReleased(int rawKey)
    {
        InputHandler.keyUp(InputHandler.mapKey(this, rawKey));
    }
}
