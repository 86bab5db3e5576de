import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.TimeZone;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Full-screen canvas that also implements Runnable. It holds the game's images, cursor and
 * animation state, and the static lookup tables built below.
 */
public final class GameCanvas extends Canvas implements Runnable {
    private Board board;
    private GameController game;
    private FontLoader font;
    private Animator animator;
    private MenuScreen menu;
    private Animator2 animator2 = new Animator2();
    /**
     * This flag is public and static, so there is one value for every instance, and code outside
     * the class can set it.
     */
    public static boolean exitRequested = false;
    /**
     * Id of the current screen, read by the switch in run(). It starts at -1, which the switch
     * does not handle, so input does nothing until another part of the program sets a real screen.
     */
    private static byte state = -1;
    /**
     * Screen to return to from dialog 60 and its result screens. In settings (11), the value 4
     * means "go back to the game" rather than to the main menu. It is reset to -2 when settings
     * returns to the game.
     */
    private static byte returnState = -2;
    /**
     * Last screen other than 18 and 11, as recorded at the end of the input block. Screen 18
     * restores it when the player goes back.
     */
    private static byte resumeState = -3;
    /**
     * Sub-step of the intro screen. 108 asks whether to turn sound on, and 105 waits for any key
     * before opening the main menu.
     */
    private static byte introStep = 106;
    private Image colourfulBgImage;
    private Image bgImage;
    private Image anyKeyImage;
    private Image crane1Image;
    private Image crane2Image;
    private Image frameImage;
    private Image leftSignImage;
    private Image rightSignImage;
    private Image fingerImage;
    private Image mistakeImage;
    private Image tryFontImage;
    private Image bambooImage;
    private Image bambooFontImage;
    private Image calendarImage;
    private Image monthsNumImage;
    private Image pieceSheetImage;
    private Image selectImage;
    private Image msInformationImage;
    private Image redNumberImage;
    private Image numberImage;
    private Image handImage;
    private Image lnkImage;
    private Image eatImage;
    private Image shadowImage;
    private Image menuSelectImage;
    private Image menuFontImage;
    private Image menuBgImage;
    private Image boardBgImage;
    private Image scrollImage;
    private Image letNumberImage;
    private Image ynImage;
    private Image redXblackHImage;
    private Image redYblackNImage;
    private Image letSignImage;
    private Image mexicoImage;
    private Image bigShallImage;
    private Image smallShallImage;
    private Image fanImage;
    private Image fanFontImage;
    private Image fanSelectImage;
    private Image blackBackground;
    private Image loseImage;
    private Image winImage;
    private Image resultImage;
    private Image thinkImage;
    private Image playingMenuImage;
    private Image boardImage;
    private Image listImage;
    private Image levelImage;
    private Image levelNumImage;
    private Image gameSetSignImage;
    private Image gameSetFontImage;
    private Image musicImage;
    private Image openCloseImage;
    private Image styleFontImage;
    private Image helpImage;
    private Image noRImage;
    /**
     * These two arrays are static and fixed in size, so all instances share them. Any index into
     * them must stay below 24 and 14 respectively.
     */
    private static Image[] pieceImages = new Image[24];
    private static Image[] pieceSheet = new Image[14];
    private static Image[] selectFrames;
    private Thread gameThread;
    private int[] moveTargets;
    private int[] openingMoves;
    private byte pieceSelected;
    private byte menuCursor;
    private byte challengeIndex;
    private byte settingsRow;
    private byte pieceStyle;
    private byte hintSwitchFrame;
    /**
     * Volume in steps from 0 to 5. It moves in lockstep with volumeLevel.
     */
    private byte volumeStep;
    /**
     * Volume as passed to animator.setVolume: 0 to 100, in steps of 20 per volumeStep step.
     */
    private byte volumeLevel;
    private byte styleChoice;
    private byte cannonHandicap;
    private byte horseHandicap;
    private byte chariotHandicap;
    private byte calendarFocus;
    private byte dayOffset;
    private int month;
    private int day;
    private int year;
    private int savedMonth;
    private int savedYear;
    private int cursorPiece;
    private int lastTarget;
    private static int totalScore;
    private static int shownScore;
    private static int bonus;
    private static int nextRankScore;
    private static int rankLevel;
    private static int countdown;
    private int playerMover;
    private int computerMover;
    private int playerCaptured;
    private int computerCaptured;
    private int cursorCol;
    private int cursorRow;
    private int baseOffsetY = 10;
    private int selectedSquare;
    private int playerCaptureSquare;
    private int computerCaptureSquare;
    private int animatedMove;
    private int lastMove;
    private int phase;
    private int delayCounter;
    private boolean confirmRequested;
    private boolean cancelRequested;
    private boolean autoMode;
    private boolean markerShown;
    private boolean isGameOver;
    private boolean isPaused;
    private boolean showHints;
    private boolean checkPending;
    private boolean soundOn;
    private boolean playerWon;
    static boolean autoPlay;
    private boolean busy;
    private boolean flagged;
    private boolean isActive = true;
    public static final byte[] IN_BOARD;
    private static byte[] redPieces;
    private static byte[] blackPieces;
    public static final short[][] PIECE_VALUES;
    /**
     * This table holds 42 {x, y} pairs: 7 columns (x = 20 + 22 * col) by 6 rows (y = 66 + 18 *
     * row), in row order. For example, entry 9 is row 9 / 7 = 1, column 9 % 7 = 2, giving {20 +
     * 44, 66 + 18} = {64, 84]. Adding or removing an entry breaks that arithmetic for every entry
     * after it.
     */
    private int[][] positions = {{20, 66}, {42, 66}, {64, 66}, {86, 66}, {108, 66}, {130, 66}, {152, 66}, {20, 84}, {42, 84},
            {64, 84}, {86, 84}, {108, 84}, {130, 84}, {152, 84}, {20, 102}, {42, 102}, {64, 102}, {86, 102}, {108, 102},
            {130, 102}, {152, 102}, {20, 120}, {42, 120}, {64, 120}, {86, 120}, {108, 120}, {130, 120}, {152, 120},
            {20, 138}, {42, 138}, {64, 138}, {86, 138}, {108, 138}, {130, 138}, {152, 138}, {20, 156}, {42, 156},
            {64, 156}, {86, 156}, {108, 156}, {130, 156}, {152, 156}};
    /**
     * solvedFlags, solvedMonths and solvedYears all have 464 entries, so one index addresses all three.
     * They must keep the same length if any of them is resized.
     */
    private boolean[] solvedFlags = new boolean[464];
    private int[] solvedMonths = new int[464];
    private int[] solvedYears = new int[464];
    private int currentIndex;
    private byte anyKeyTick;
    private byte introTicks;
    private byte craneTick;
    private byte cycleTick;
    private byte markFrame;
    private byte blinkTick;
    private int barOffset = 34;
    private int offsetX = 72;
    private int barPadding = 15;
    private byte[][] shakeOffsets = new byte[][] {{0, 0, 1, 0, -1}, {0, -1, 0, 1, 0}};
    private byte shakeStep;
    /**
     * Field initializers run in declaration order, so barPadding must stay above this line or it
     * would read 0. Here scrollPos is 22+15=37 and scrollEnd is 182+15=197.
     */
    private int scrollPos = 22 + this.barPadding;
    private int scrollEnd = 182 + this.barPadding;
    private int scrollReveal = 14;
    private byte boardSide;
    private byte frameCounter;
    private byte handicapOn;
    private byte optionRow;
    private byte gameMenuEntry;
    private static int timerMillis;
    static int timeLeft;
    static boolean timedGame;
    static boolean exitRequested2;
    private boolean computerOpened;
    private boolean shakeDone;
    private Image kdc3Sprite;
    private Image cjSprite;
    private Image hjzcSprite;
    private Image moreFontImage;
    private Image kdc3TextSprite;
    private Image hjzcTextSprite;
    private Image cjTextSprite;
    private int morePage;
    private int crane1X = 220;
    private int crane2X = 90;
    private int crane2Y = 270;
    private int crane1Y = 115;
    private int[][] trailOffsets = new int[][] {new int[2], {3, -8}, {7, -18}, {13, -30}, {15, -33}, {18, -37}, {23, -42}, {26, -40}, {29, -37}};
    private int trailStep;
    private boolean capturesLanded;
    private boolean playerMovePending;
    private boolean computerMovePending;
    private boolean showLastMove;
    private int finishedPuzzle = 0;
    private int fanRevealHeight;
    private int menuSelectWidth;
    private static byte helpPage;
    private static byte musicCue;
    private GameHost host;
    private static String smsCodeA;
    private static String smsCodeB;
    private static String smsCodeC;
    private static String smsCommandA;
    private static String smsCommandB;
    private static String smsCommandC;
    /**
     * Which SMS offer dialog 60 is showing. 56 gates starting a game, 57 leads to extraUnlocked,
     * and 58 leads to pauseCount.
     */
    private static byte confirmMode;
    /**
     * Frame counter for screen 61. It is reset to 0 whenever the SMS result screens are left.
     */
    private static int maxLives;
    private static int elapsedTicks;
    private static int hintCount;
    static int pauseCount;
    private boolean isCheating;
    private static boolean firstRun;
    private static boolean hasProgress;
    private static boolean extraUnlocked;
    private String[] labelsA;
    private String[] labelsB;
    private String[] buyMessage;
    private String[] helpMessage;

    // Fills the static lookup tables; each 256-entry table is laid out in rows of 16
    static {
        // The 90 set entries form a block of rows 3..12 and columns 3..11 in the 16-wide layout.
        // The first is 51 = 3 * 16 + 3 and the last is 203 = 12 * 16 + 11. Every index outside
        // that block reads 0.
        byte[] boardFlags = new byte[256];
        boardFlags[51] = 1;
        boardFlags[52] = 1;
        boardFlags[53] = 1;
        boardFlags[54] = 1;
        boardFlags[55] = 1;
        boardFlags[56] = 1;
        boardFlags[57] = 1;
        boardFlags[58] = 1;
        boardFlags[59] = 1;
        boardFlags[67] = 1;
        boardFlags[68] = 1;
        boardFlags[69] = 1;
        boardFlags[70] = 1;
        boardFlags[71] = 1;
        boardFlags[72] = 1;
        boardFlags[73] = 1;
        boardFlags[74] = 1;
        boardFlags[75] = 1;
        boardFlags[83] = 1;
        boardFlags[84] = 1;
        boardFlags[85] = 1;
        boardFlags[86] = 1;
        boardFlags[87] = 1;
        boardFlags[88] = 1;
        boardFlags[89] = 1;
        boardFlags[90] = 1;
        boardFlags[91] = 1;
        boardFlags[99] = 1;
        boardFlags[100] = 1;
        boardFlags[101] = 1;
        boardFlags[102] = 1;
        boardFlags[103] = 1;
        boardFlags[104] = 1;
        boardFlags[105] = 1;
        boardFlags[106] = 1;
        boardFlags[107] = 1;
        boardFlags[115] = 1;
        boardFlags[116] = 1;
        boardFlags[117] = 1;
        boardFlags[118] = 1;
        boardFlags[119] = 1;
        boardFlags[120] = 1;
        boardFlags[121] = 1;
        boardFlags[122] = 1;
        boardFlags[123] = 1;
        boardFlags[131] = 1;
        boardFlags[132] = 1;
        boardFlags[133] = 1;
        boardFlags[134] = 1;
        boardFlags[135] = 1;
        boardFlags[136] = 1;
        boardFlags[137] = 1;
        boardFlags[138] = 1;
        boardFlags[139] = 1;
        boardFlags[147] = 1;
        boardFlags[148] = 1;
        boardFlags[149] = 1;
        boardFlags[150] = 1;
        boardFlags[151] = 1;
        boardFlags[152] = 1;
        boardFlags[153] = 1;
        boardFlags[154] = 1;
        boardFlags[155] = 1;
        boardFlags[163] = 1;
        boardFlags[164] = 1;
        boardFlags[165] = 1;
        boardFlags[166] = 1;
        boardFlags[167] = 1;
        boardFlags[168] = 1;
        boardFlags[169] = 1;
        boardFlags[170] = 1;
        boardFlags[171] = 1;
        boardFlags[179] = 1;
        boardFlags[180] = 1;
        boardFlags[181] = 1;
        boardFlags[182] = 1;
        boardFlags[183] = 1;
        boardFlags[184] = 1;
        boardFlags[185] = 1;
        boardFlags[186] = 1;
        boardFlags[187] = 1;
        boardFlags[195] = 1;
        boardFlags[196] = 1;
        boardFlags[197] = 1;
        boardFlags[198] = 1;
        boardFlags[199] = 1;
        boardFlags[200] = 1;
        boardFlags[201] = 1;
        boardFlags[202] = 1;
        boardFlags[203] = 1;
        // final fixes only the reference; the entries of the shared array can still be written
        // after this point.
        IN_BOARD = boardFlags;
        // This table has 128 entries, which is eight 16-wide rows. The set cells lie in rows 1..4
        // and columns 3..11, and each row is mirrored about column 7. For example, 67 and 75 are
        // both 13, with 71 as the centre at 9.
        byte[] redFlags = new byte[128];
        redFlags[19] = 15;
        redFlags[21] = 15;
        redFlags[23] = 15;
        redFlags[25] = 15;
        redFlags[27] = 15;
        redFlags[36] = 14;
        redFlags[42] = 14;
        redFlags[67] = 13;
        redFlags[68] = 12;
        redFlags[69] = 11;
        redFlags[70] = 10;
        redFlags[71] = 9;
        redFlags[72] = 10;
        redFlags[73] = 11;
        redFlags[74] = 12;
        redFlags[75] = 13;
        redPieces = redFlags;
        // At every index this table equals redFlags plus 8 (15 becomes 23, 9 becomes 17), and it
        // leaves the same cells 0. Editing one table without the other breaks that offset.
        byte[] blackFlags = new byte[128];
        blackFlags[19] = 23;
        blackFlags[21] = 23;
        blackFlags[23] = 23;
        blackFlags[25] = 23;
        blackFlags[27] = 23;
        blackFlags[36] = 22;
        blackFlags[42] = 22;
        blackFlags[67] = 21;
        blackFlags[68] = 20;
        blackFlags[69] = 19;
        blackFlags[70] = 18;
        blackFlags[71] = 17;
        blackFlags[72] = 18;
        blackFlags[73] = 19;
        blackFlags[74] = 20;
        blackFlags[75] = 21;
        blackPieces = blackFlags;
        // The table has seven rows. Each row has 256 shorts indexed the same way as IN_BOARD, so
        // a cell index is valid in every row.
        short[][] valueTable = new short[7][];
        // Every row of this table is mirrored about column 7; for example, 54 and 56 are both 11
        // around 55 at 13. Some cells inside the block stay 0, such as 132, 134 and the whole of
        // row 10 apart from 166..168.
        short[] valueRow1 = new short[256];
        valueRow1[51] = 9;
        valueRow1[52] = 9;
        valueRow1[53] = 9;
        valueRow1[54] = 11;
        valueRow1[55] = 13;
        valueRow1[56] = 11;
        valueRow1[57] = 9;
        valueRow1[58] = 9;
        valueRow1[59] = 9;
        valueRow1[67] = 19;
        valueRow1[68] = 24;
        valueRow1[69] = 34;
        valueRow1[70] = 42;
        valueRow1[71] = 44;
        valueRow1[72] = 42;
        valueRow1[73] = 34;
        valueRow1[74] = 24;
        valueRow1[75] = 19;
        valueRow1[83] = 19;
        valueRow1[84] = 24;
        valueRow1[85] = 32;
        valueRow1[86] = 37;
        valueRow1[87] = 37;
        valueRow1[88] = 37;
        valueRow1[89] = 32;
        valueRow1[90] = 24;
        valueRow1[91] = 19;
        valueRow1[99] = 19;
        valueRow1[100] = 23;
        valueRow1[101] = 27;
        valueRow1[102] = 29;
        valueRow1[103] = 30;
        valueRow1[104] = 29;
        valueRow1[105] = 27;
        valueRow1[106] = 23;
        valueRow1[107] = 19;
        valueRow1[115] = 14;
        valueRow1[116] = 18;
        valueRow1[117] = 20;
        valueRow1[118] = 27;
        valueRow1[119] = 29;
        valueRow1[120] = 27;
        valueRow1[121] = 20;
        valueRow1[122] = 18;
        valueRow1[123] = 14;
        valueRow1[131] = 7;
        valueRow1[133] = 13;
        valueRow1[135] = 16;
        valueRow1[137] = 13;
        valueRow1[139] = 7;
        valueRow1[147] = 7;
        valueRow1[149] = 7;
        valueRow1[151] = 15;
        valueRow1[153] = 7;
        valueRow1[155] = 7;
        valueRow1[166] = 1;
        valueRow1[167] = 1;
        valueRow1[168] = 1;
        valueRow1[182] = 2;
        valueRow1[183] = 2;
        valueRow1[184] = 2;
        valueRow1[198] = 11;
        valueRow1[199] = 15;
        valueRow1[200] = 11;
        valueTable[0] = valueRow1;
        // This row sets only twelve cells, and valueRow3 below repeats it value for value.
        short[] valueRow2 = new short[256];
        valueRow2[133] = 20;
        valueRow2[137] = 20;
        valueRow2[163] = 18;
        valueRow2[166] = 20;
        valueRow2[167] = 23;
        valueRow2[168] = 20;
        valueRow2[171] = 18;
        valueRow2[183] = 23;
        valueRow2[197] = 20;
        valueRow2[198] = 20;
        valueRow2[200] = 20;
        valueRow2[201] = 20;
        valueTable[1] = valueRow2;
        // This is a separate array with the same contents as valueRow2. Writing to PIECE_VALUES[2]
        // therefore leaves PIECE_VALUES[1] unchanged.
        short[] valueRow3 = new short[256];
        valueRow3[133] = 20;
        valueRow3[137] = 20;
        valueRow3[163] = 18;
        valueRow3[166] = 20;
        valueRow3[167] = 23;
        valueRow3[168] = 20;
        valueRow3[171] = 18;
        valueRow3[183] = 23;
        valueRow3[197] = 20;
        valueRow3[198] = 20;
        valueRow3[200] = 20;
        valueRow3[201] = 20;
        valueTable[2] = valueRow3;
        // In this row every cell of the 9 by 10 block is set, with values from 78 to 108.
        short[] valueRow4 = new short[256];
        valueRow4[51] = 90;
        valueRow4[52] = 90;
        valueRow4[53] = 90;
        valueRow4[54] = 96;
        valueRow4[55] = 90;
        valueRow4[56] = 96;
        valueRow4[57] = 90;
        valueRow4[58] = 90;
        valueRow4[59] = 90;
        valueRow4[67] = 90;
        valueRow4[68] = 96;
        valueRow4[69] = 103;
        valueRow4[70] = 97;
        valueRow4[71] = 94;
        valueRow4[72] = 97;
        valueRow4[73] = 103;
        valueRow4[74] = 96;
        valueRow4[75] = 90;
        valueRow4[83] = 92;
        valueRow4[84] = 98;
        valueRow4[85] = 99;
        valueRow4[86] = 103;
        valueRow4[87] = 99;
        valueRow4[88] = 103;
        valueRow4[89] = 99;
        valueRow4[90] = 98;
        valueRow4[91] = 92;
        valueRow4[99] = 93;
        valueRow4[100] = 108;
        valueRow4[101] = 100;
        valueRow4[102] = 107;
        valueRow4[103] = 100;
        valueRow4[104] = 107;
        valueRow4[105] = 100;
        valueRow4[106] = 108;
        valueRow4[107] = 93;
        valueRow4[115] = 90;
        valueRow4[116] = 100;
        valueRow4[117] = 99;
        valueRow4[118] = 103;
        valueRow4[119] = 104;
        valueRow4[120] = 103;
        valueRow4[121] = 99;
        valueRow4[122] = 100;
        valueRow4[123] = 90;
        valueRow4[131] = 90;
        valueRow4[132] = 98;
        valueRow4[133] = 101;
        valueRow4[134] = 102;
        valueRow4[135] = 103;
        valueRow4[136] = 102;
        valueRow4[137] = 101;
        valueRow4[138] = 98;
        valueRow4[139] = 90;
        valueRow4[147] = 92;
        valueRow4[148] = 94;
        valueRow4[149] = 98;
        valueRow4[150] = 95;
        valueRow4[151] = 98;
        valueRow4[152] = 95;
        valueRow4[153] = 98;
        valueRow4[154] = 94;
        valueRow4[155] = 92;
        valueRow4[163] = 93;
        valueRow4[164] = 92;
        valueRow4[165] = 94;
        valueRow4[166] = 95;
        valueRow4[167] = 92;
        valueRow4[168] = 95;
        valueRow4[169] = 94;
        valueRow4[170] = 92;
        valueRow4[171] = 93;
        valueRow4[179] = 85;
        valueRow4[180] = 90;
        valueRow4[181] = 92;
        valueRow4[182] = 93;
        valueRow4[183] = 78;
        valueRow4[184] = 93;
        valueRow4[185] = 92;
        valueRow4[186] = 90;
        valueRow4[187] = 85;
        valueRow4[195] = 88;
        valueRow4[196] = 85;
        valueRow4[197] = 90;
        valueRow4[198] = 88;
        valueRow4[199] = 90;
        valueRow4[200] = 88;
        valueRow4[201] = 90;
        valueRow4[202] = 85;
        valueRow4[203] = 88;
        valueTable[3] = valueRow4;
        // Values in this row run from 194 to 233, which is above the byte maximum of 127. Those
        // values are what require short rather than byte for the table.
        short[] valueRow5 = new short[256];
        valueRow5[51] = 206;
        valueRow5[52] = 208;
        valueRow5[53] = 207;
        valueRow5[54] = 213;
        valueRow5[55] = 214;
        valueRow5[56] = 213;
        valueRow5[57] = 207;
        valueRow5[58] = 208;
        valueRow5[59] = 206;
        valueRow5[67] = 206;
        valueRow5[68] = 212;
        valueRow5[69] = 209;
        valueRow5[70] = 216;
        valueRow5[71] = 233;
        valueRow5[72] = 216;
        valueRow5[73] = 209;
        valueRow5[74] = 212;
        valueRow5[75] = 206;
        valueRow5[83] = 206;
        valueRow5[84] = 208;
        valueRow5[85] = 207;
        valueRow5[86] = 214;
        valueRow5[87] = 216;
        valueRow5[88] = 214;
        valueRow5[89] = 207;
        valueRow5[90] = 208;
        valueRow5[91] = 206;
        valueRow5[99] = 206;
        valueRow5[100] = 213;
        valueRow5[101] = 213;
        valueRow5[102] = 216;
        valueRow5[103] = 216;
        valueRow5[104] = 216;
        valueRow5[105] = 213;
        valueRow5[106] = 213;
        valueRow5[107] = 206;
        valueRow5[115] = 208;
        valueRow5[116] = 211;
        valueRow5[117] = 211;
        valueRow5[118] = 214;
        valueRow5[119] = 215;
        valueRow5[120] = 214;
        valueRow5[121] = 211;
        valueRow5[122] = 211;
        valueRow5[123] = 208;
        valueRow5[131] = 208;
        valueRow5[132] = 212;
        valueRow5[133] = 212;
        valueRow5[134] = 214;
        valueRow5[135] = 215;
        valueRow5[136] = 214;
        valueRow5[137] = 212;
        valueRow5[138] = 212;
        valueRow5[139] = 208;
        valueRow5[147] = 204;
        valueRow5[148] = 209;
        valueRow5[149] = 204;
        valueRow5[150] = 212;
        valueRow5[151] = 214;
        valueRow5[152] = 212;
        valueRow5[153] = 204;
        valueRow5[154] = 209;
        valueRow5[155] = 204;
        valueRow5[163] = 198;
        valueRow5[164] = 208;
        valueRow5[165] = 204;
        valueRow5[166] = 212;
        valueRow5[167] = 212;
        valueRow5[168] = 212;
        valueRow5[169] = 204;
        valueRow5[170] = 208;
        valueRow5[171] = 198;
        valueRow5[179] = 200;
        valueRow5[180] = 208;
        valueRow5[181] = 206;
        valueRow5[182] = 212;
        valueRow5[183] = 200;
        valueRow5[184] = 212;
        valueRow5[185] = 206;
        valueRow5[186] = 208;
        valueRow5[187] = 200;
        valueRow5[195] = 194;
        valueRow5[196] = 206;
        valueRow5[197] = 204;
        valueRow5[198] = 212;
        valueRow5[199] = 200;
        valueRow5[200] = 212;
        valueRow5[201] = 204;
        valueRow5[202] = 206;
        valueRow5[203] = 194;
        valueTable[4] = valueRow5;
        // Every cell of the block is set in this row, with values staying between 89 and 101.
        short[] valueRow6 = new short[256];
        valueRow6[51] = 100;
        valueRow6[52] = 100;
        valueRow6[53] = 96;
        valueRow6[54] = 91;
        valueRow6[55] = 90;
        valueRow6[56] = 91;
        valueRow6[57] = 96;
        valueRow6[58] = 100;
        valueRow6[59] = 100;
        valueRow6[67] = 98;
        valueRow6[68] = 98;
        valueRow6[69] = 96;
        valueRow6[70] = 92;
        valueRow6[71] = 89;
        valueRow6[72] = 92;
        valueRow6[73] = 96;
        valueRow6[74] = 98;
        valueRow6[75] = 98;
        valueRow6[83] = 97;
        valueRow6[84] = 97;
        valueRow6[85] = 96;
        valueRow6[86] = 91;
        valueRow6[87] = 92;
        valueRow6[88] = 91;
        valueRow6[89] = 96;
        valueRow6[90] = 97;
        valueRow6[91] = 97;
        valueRow6[99] = 96;
        valueRow6[100] = 99;
        valueRow6[101] = 99;
        valueRow6[102] = 98;
        valueRow6[103] = 100;
        valueRow6[104] = 98;
        valueRow6[105] = 99;
        valueRow6[106] = 99;
        valueRow6[107] = 96;
        valueRow6[115] = 96;
        valueRow6[116] = 96;
        valueRow6[117] = 96;
        valueRow6[118] = 96;
        valueRow6[119] = 100;
        valueRow6[120] = 96;
        valueRow6[121] = 96;
        valueRow6[122] = 96;
        valueRow6[123] = 96;
        valueRow6[131] = 95;
        valueRow6[132] = 96;
        valueRow6[133] = 99;
        valueRow6[134] = 96;
        valueRow6[135] = 100;
        valueRow6[136] = 96;
        valueRow6[137] = 99;
        valueRow6[138] = 96;
        valueRow6[139] = 95;
        valueRow6[147] = 96;
        valueRow6[148] = 96;
        valueRow6[149] = 96;
        valueRow6[150] = 96;
        valueRow6[151] = 96;
        valueRow6[152] = 96;
        valueRow6[153] = 96;
        valueRow6[154] = 96;
        valueRow6[155] = 96;
        valueRow6[163] = 97;
        valueRow6[164] = 96;
        valueRow6[165] = 100;
        valueRow6[166] = 99;
        valueRow6[167] = 101;
        valueRow6[168] = 99;
        valueRow6[169] = 100;
        valueRow6[170] = 96;
        valueRow6[171] = 97;
        valueRow6[179] = 96;
        valueRow6[180] = 97;
        valueRow6[181] = 98;
        valueRow6[182] = 98;
        valueRow6[183] = 98;
        valueRow6[184] = 98;
        valueRow6[185] = 98;
        valueRow6[186] = 97;
        valueRow6[187] = 96;
        valueRow6[195] = 96;
        valueRow6[196] = 96;
        valueRow6[197] = 97;
        valueRow6[198] = 99;
        valueRow6[199] = 99;
        valueRow6[200] = 99;
        valueRow6[201] = 97;
        valueRow6[202] = 96;
        valueRow6[203] = 96;
        valueTable[5] = valueRow6;
        // This row matches valueRow1 cell for cell but is its own array, so edits to
        // PIECE_VALUES[0] do not carry over to PIECE_VALUES[6].
        short[] valueRow7 = new short[256];
        valueRow7[51] = 9;
        valueRow7[52] = 9;
        valueRow7[53] = 9;
        valueRow7[54] = 11;
        valueRow7[55] = 13;
        valueRow7[56] = 11;
        valueRow7[57] = 9;
        valueRow7[58] = 9;
        valueRow7[59] = 9;
        valueRow7[67] = 19;
        valueRow7[68] = 24;
        valueRow7[69] = 34;
        valueRow7[70] = 42;
        valueRow7[71] = 44;
        valueRow7[72] = 42;
        valueRow7[73] = 34;
        valueRow7[74] = 24;
        valueRow7[75] = 19;
        valueRow7[83] = 19;
        valueRow7[84] = 24;
        valueRow7[85] = 32;
        valueRow7[86] = 37;
        valueRow7[87] = 37;
        valueRow7[88] = 37;
        valueRow7[89] = 32;
        valueRow7[90] = 24;
        valueRow7[91] = 19;
        valueRow7[99] = 19;
        valueRow7[100] = 23;
        valueRow7[101] = 27;
        valueRow7[102] = 29;
        valueRow7[103] = 30;
        valueRow7[104] = 29;
        valueRow7[105] = 27;
        valueRow7[106] = 23;
        valueRow7[107] = 19;
        valueRow7[115] = 14;
        valueRow7[116] = 18;
        valueRow7[117] = 20;
        valueRow7[118] = 27;
        valueRow7[119] = 29;
        valueRow7[120] = 27;
        valueRow7[121] = 20;
        valueRow7[122] = 18;
        valueRow7[123] = 14;
        valueRow7[131] = 7;
        valueRow7[133] = 13;
        valueRow7[135] = 16;
        valueRow7[137] = 13;
        valueRow7[139] = 7;
        valueRow7[147] = 7;
        valueRow7[149] = 7;
        valueRow7[151] = 15;
        valueRow7[153] = 7;
        valueRow7[155] = 7;
        valueRow7[166] = 1;
        valueRow7[167] = 1;
        valueRow7[168] = 1;
        valueRow7[182] = 2;
        valueRow7[183] = 2;
        valueRow7[184] = 2;
        valueRow7[198] = 11;
        valueRow7[199] = 15;
        valueRow7[200] = 11;
        valueTable[6] = valueRow7;
        PIECE_VALUES = valueTable;
        // The field has no initializer at its declaration, so it reads 0 until this line of the
        // static block runs.
        confirmMode = 59;
    }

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
            // Only the first int of record 1 is read, and it becomes totalScore.
            RecordStore rs = RecordStore.openRecordStore("Score", true);
            if (rs.getNumRecords() > 0)
            {
                byte[] b = rs.getRecord(1);
                ByteArrayInputStream byteArray = new ByteArrayInputStream(b);
                DataInputStream d = new DataInputStream(byteArray);
                totalScore = d.readInt();
                d.close();
                byteArray.close();
            }
            rs.closeRecordStore();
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

    @Override
    public final void run() {
        long previousTime = 0;
        try {
            // Main game loop
            while (true) {
                long currentTime = System.currentTimeMillis();
                // Receives the duration of the previous frame's work, capped at 100 ms below. It
                // is 0 on the first pass.
                InputHandler.update(previousTime);
                // Leaving this block early skips remembering the current state
                handleInput:
                {
                    // Every screen tests InputHandler.keys against bit masks. The same mask pairs
                    // recur across screens: 0x1010 and 0x2040 step left and right, 0x404 and 0x900
                    // step up and down, 0xc020 confirms and 0x10000 goes back.
                    switch (state) {
                        case 0:
                            /* Intro screen */
                            switch (introStep) {
                                case 105:
                                    // Any bit in the low 17 bits counts as a key press for leaving
                                    // the intro.
                                    if ((InputHandler.keys & 0x1ffff) != 0) {
                                        this.loadMenuImages2();
                                        state = 2;
                                        this.introTicks = 0;
                                    }
                                    break;
                                case 108: // Sound on/off selection
                                    // Sound on starts at full volume: 5 steps, or 100.
                                    if ((InputHandler.keys & 0x8000) != 0) {
                                        this.volumeStep = 5;
                                        this.volumeLevel = 100;
                                        this.soundOn = true;

                                        this.playBgm(this.soundOn, (byte) 100);
                                        introStep = 105;
                                    } else if ((InputHandler.keys & 0x10000) != 0) {
                                        this.soundOn = false;
                                        this.volumeLevel = 0;
                                        this.volumeStep = 0;
                                        introStep = 105;
                                    }
                                    break;
                            }
                            break;
                        case 1: // Mode select
                            if ((InputHandler.keys & 0x1010) != 0) {
                                // Mode choice is clamped to 1..6 and does not wrap. It is passed
                                // straight to loadOpening as the puzzle number.
                                if (this.challengeIndex > 1) {
                                    this.challengeIndex--;
                                } else {
                                    this.challengeIndex = 1;
                                }
                            } else if ((InputHandler.keys & 0x2040) != 0) {
                                if (this.challengeIndex < 6) {
                                    this.challengeIndex++;
                                } else {
                                    this.challengeIndex = 6;
                                }
                            } else if ((InputHandler.keys & 0xc020) != 0) {
                                // The board is created only on first use. It is handed to
                                // game.board and the local field is cleared, so game holds the
                                // only reference.
                                if (this.game.board == null) {
                                    this.board = new Board();
                                    this.game.board = this.board;
                                    this.board = null;
                                    System.gc();
                                }
                                this.flagged = true;
                                releaseSelectImages();
                                switch (this.challengeIndex) {
                                    case 1:
                                        this.loadOpening(0, 0, 1);
                                        break;
                                    case 2:
                                        this.loadOpening(0, 0, 2);
                                        break;
                                    case 3:
                                        this.loadOpening(0, 0, 3);
                                        break;
                                    case 4:
                                        this.loadOpening(0, 0, 4);
                                        break;
                                    case 5:
                                        this.loadOpening(0, 0, 5);
                                        break;
                                    case 6:
                                        this.loadOpening(0, 0, 6);
                                        break;
                                }
                                // Only the ids 100 and 101 are passed here. 101 is used when
                                // entering a game and 100 when leaving one.
                                this.playBgm(this.soundOn, (byte) 101);
                                state = 3;
                            } else if ((InputHandler.keys & 0x10000) != 0) {
                                // The mode choice returns to 1, so the next visit starts at the
                                // first entry.
                                this.challengeIndex = 1;
                                if (this.mistakeImage != null) {
                                    this.mistakeImage = null;
                                }
                                releaseMenuImages();
                                releaseSelectImages();
                                this.flagged = false;
                                this.loadMenuImages2();
                                state = 2;
                            }
                            break;
                        case 2:
                            /* Main menu */
                            if ((InputHandler.keys & 0x404) != 0) {
                                // The main menu cursor menuCursor wraps within 0..9. For example,
                                // up from 0 gives 9 and down from 9 gives 0. Resetting menuSelectWidth
                                // restarts the highlight blink on every move.
                                this.menuCursor--;
                                if (this.menuCursor < 0) {
                                    this.menuCursor = 9;
                                }
                                this.menuSelectWidth = 0;
                            } else if ((InputHandler.keys & 0x900) != 0) {
                                this.menuCursor++;
                                if (this.menuCursor > 9) {
                                    this.menuCursor = 0;
                                }
                                this.menuSelectWidth = 0;
                            } else if ((InputHandler.keys & 0xc020) != 0) {
                                switch (this.menuCursor) {
                                    case 0:
                                        // Without firstRun set, entries 0, 7 (via state 7) and the
                                        // calendar day start all open the SMS dialog 60 with offer
                                        // 56. returnState remembers the screen to come back to.
                                        if (firstRun) {
                                            releaseBoardImages();
                                            if (this.bambooFontImage == null) {
                                                this.bambooFontImage = ImageLoader.load("/images/bambooFont.png");
                                            }
                                            if (this.bambooImage == null) {
                                                this.bambooImage = ImageLoader.load("/images/bamboo.png");
                                            }
                                            if (this.tryFontImage == null) {
                                                this.tryFontImage = ImageLoader.load("/images/tryFont.png");
                                            }
                                            if (this.menuBgImage == null) {
                                                this.menuBgImage = ImageLoader.load("/images/menuBg.png");
                                            }
                                            if (this.mistakeImage == null) {
                                                this.mistakeImage = ImageLoader.load("/images/mistake.png");
                                            }
                                            state = 1;
                                        } else {
                                            returnState = state;
                                            confirmMode = 56;
                                            state = 60;
                                        }
                                        break;
                                    case 1: // Calendar mode
                                        timedGame = false;
                                        // The calendar reopens on the saved month and year. The
                                        // cursor is placed on the current day.
                                        this.month = this.savedMonth;
                                        this.year = this.savedYear;
                                        this.loadCalendarImages();
                                        monthEnd();
                                        // currentIndex is the grid cell, and dayOffset is the
                                        // number of cells before day 1. For example, with
                                        // dayOffset 3, day 1 sits in cell 3. Day numbers are
                                        // recovered as currentIndex + 1 - dayOffset.
                                        this.currentIndex = this.day + this.dayOffset - 1;
                                        this.loadProgressRecord();
                                        this.calendarFocus = 0;
                                        state = 8;
                                        break;
                                    case 2:
                                        this.flagged = false;
                                        state = 7;
                                        break;
                                    case 3:
                                        this.flagged = false;
                                        state = 7;
                                        break;
                                    case 4: {
                                        if (this.menuBgImage != null) {
                                            this.menuBgImage = null;
                                        }
                                        if (this.menuFontImage != null) {
                                            this.menuFontImage = null;
                                        }
                                        if (this.menuSelectImage != null) {
                                            this.menuSelectImage = null;
                                        }
                                        if (this.scrollImage != null) {
                                            this.scrollImage = null;
                                        }
                                        if (this.boardBgImage != null) {
                                            this.boardBgImage = null;
                                        }
                                        // Menu images are released and the heap collected before
                                        // the list images load. This keeps both sets out of memory
                                        // at once.
                                        System.gc();

                                        if (this.listImage == null) {
                                            this.listImage = ImageLoader.load("/images/list.png");
                                        }
                                        if (this.levelImage == null) {
                                            this.levelImage = ImageLoader.load("/images/level.png");
                                        }
                                        if (this.levelNumImage == null) {
                                            this.levelNumImage = ImageLoader.load("/images/levelNum.png");
                                        }
                                        state = 10;
                                        break;
                                    }
                                    case 5: // Settings menu
                                        loadMenuImages();
                                        state = 11;
                                        break;
                                    case 6: // Help
                                        if (this.helpImage == null) {
                                            this.helpImage = ImageLoader.load("/images/help.png");
                                        }
                                        state = 12;
                                        break;
                                    case 7:
                                        this.loadImages();
                                        state = 19;
                                        break;
                                    case 8:
                                        this.volumeStep = 0;
                                        this.volumeLevel = 0;
                                        this.soundOn = false;
                                        // Sound is stopped and the volume zeroed before the
                                        // external URL opens and the MIDlet quits.
                                        this.animator.stop();
                                        openUrl(((MIDlet) Chress.instance).getAppProperty("QQGameUrl"));
                                        Chress.quit();
                                        break;
                                    case 9:
                                        this.loadImages();
                                        // Music is shut down fully only if it was on. The animator
                                        // is closed as well, not just stopped.
                                        if (this.soundOn) {
                                            this.volumeStep = 0;
                                            this.volumeLevel = 0;
                                            this.animator.setVolume(this.volumeLevel);
                                            this.animator.stop();
                                            this.animator.close();
                                        }
                                        state = 13;
                                        break;
                                }
                            }
                            break;
                        case 3: {
                            int newCol = 0;
                            int newRow = 0;
                            // Phase -1 is the wait before the first move. The first confirm, back
                            // or 0x8000 press starts the clock and copies totalScore into shownScore.
                            if (this.phase == -1) {
                                if ((InputHandler.keys & 0x4020) != 0) {
                                    this.phase = 0;
                                    shownScore = totalScore;
                                    scoreGame();
                                }
                            }
                            // Board input is taken only while phase is below 2 and animatedMove
                            // has run out. Otherwise the frame exits through handleInput and skips
                            // the resumeState update.
                            if (this.phase < 2 && this.animatedMove <= 0) {
                                if ((InputHandler.keys & 0x4020) != 0) { // Select point
                                    // A pending check swallows exactly one select press.
                                    if (this.checkPending) {
                                        this.checkPending = false;
                                        break handleInput;
                                    }
                                    this.cancelRequested = false;

                                    this.busy = false;
                                    countdown = 0;
                                    // Cursor coordinates are shifted by 3 before indexing. For
                                    // example, the cell at column 0, row 0 becomes squareIndex(3,
                                    // 3).
                                    int targetIndex = Board.squareIndex(this.cursorCol + 3, this.cursorRow + 3);
                                    byte targetPoint = this.game.board.squares[targetIndex];
                                    this.cursorPiece = targetPoint;
                                    // Selecting the already selected square again deselects it.
                                    if (this.pieceSelected == 1 && this.selectedSquare == targetIndex) {
                                        this.markerShown = false;
                                        this.selectedSquare = 0;
                                        this.moveTargets = null;
                                        this.pieceSelected = 0;
                                        break handleInput;
                                    }
                                    // A square holding a piece of the side to move becomes the new
                                    // selection. This replaces any earlier selection.
                                    if ((targetPoint & Board.sideMask(this.game.board.sideToMove)) != 0) { // Select own color piece
                                        this.markerShown = true;
                                        this.selectedSquare = targetIndex;
                                        this.pieceSelected = 1;
                                        countdown = 0;
                                        // generateMoves fills at most this many entries and
                                        // returns how many it wrote.
                                        int[] groupIndices = new int[128];
                                        int groupCount = this.game.board.generateMoves(groupIndices, null, targetPoint, targetIndex);
                                        int[] groupCoords = new int[groupCount];
                                        for (int i = 0; i <= groupCount - 1; i++) {
                                            // Entries left at 0 stay 0 in groupCoords. Non-zero
                                            // entries keep only the bits above the low byte, for
                                            // example 13124 / 256 = 51.
                                            if (groupIndices[i] != 0) {
                                                groupCoords[i] = groupIndices[i] / 256;
                                            }
                                        }
                                        this.moveTargets = groupCoords;
                                    } else {
                                        // A move is tried only when a piece is selected (selectedSquare
                                        // > 0). It is accepted when checkGameOver returns true for
                                        // the packed from/to pair.
                                        if (this.selectedSquare > 0 && selectSquare(packPosition(this.selectedSquare, targetIndex))) { // Execute move
                                            this.capturesLanded = false;
                                            this.markerShown = false;
                                            this.busy = true;
                                            this.playerMovePending = true;
                                            this.lastTarget = targetIndex;
                                            this.moveTargets = null;
                                            this.isGameOver = false;
                                            // The game moves to phase 2 only on the board screen
                                            // and when no confirmation is requested. In that case
                                            // the next frames ignore board input until the phase
                                            // drops again.
                                            if (state == 3 && !this.confirmRequested) {
                                                this.phase = 2;
                                            }
                                        } else { // Cancel selection
                                            // Pressing an empty or enemy square with no legal move
                                            // clears the selection and raises capturesLanded.
                                            this.capturesLanded = true;
                                            this.selectedSquare = 0;
                                            this.moveTargets = null;
                                            this.pieceSelected = 0;
                                            break handleInput;
                                        }
                                    }
                                } else if ((InputHandler.keys & 0x404) != 0) {
                                    newRow = -1;
                                } else if ((InputHandler.keys & 0x900) != 0) {
                                    newRow = 1;
                                } else if ((InputHandler.keys & 0x1010) != 0) {
                                    newCol = -1;
                                } else if ((InputHandler.keys & 0x2040) != 0) {
                                    newCol = 1;
                                } else if ((InputHandler.keys & 0x10000) != 0) {
                                    this.lastMove = 0;
                                    // Back first clears a selection. With nothing selected, it
                                    // asks for a move with autoPlay raised only for the duration
                                    // of handleMoveInput.
                                    if (this.pieceSelected == 1) {
                                        this.markerShown = false;
                                        this.selectedSquare = 0;
                                        this.pieceSelected = 0;
                                        this.moveTargets = null;
                                        this.checkPending = false;
                                    } else if (this.pieceSelected == 0) {
                                        autoPlay = true;
                                        handleMoveInput();
                                        autoPlay = false;
                                    }
                                    if (this.phase == -1) {
                                        this.phase = 0;
                                        shownScore = totalScore;
                                        scoreGame();
                                    }
                                } else if ((InputHandler.keys & 0x8000) != 0) {
                                    // When a finished puzzle is paused, the key restarts the same
                                    // puzzle. Calendar mode (menuCursor 1) reloads the chosen day,
                                    // and mode select (menuCursor 0) reloads challengeIndex.
                                    if (this.flagged && this.isPaused) {
                                        this.pieceSelected = 0;
                                        this.cursorRow = 7;
                                        this.cursorCol = 7;
                                        this.animatedMove = 0;
                                        this.lastMove = 0;
                                        this.markerShown = false;
                                        this.moveTargets = null;
                                        this.isPaused = false;
                                        this.isActive = true;
                                        this.flagged = true;
                                        this.isActive = true;
                                        initGame();
                                        if (this.menuCursor == 1) {
                                            loadOpening(this.year, this.month, this.currentIndex + 1 - this.dayOffset);
                                        } else if (this.menuCursor == 0) {
                                            loadOpening(0, 0, this.challengeIndex);
                                        }
                                    } else if (phase == -1) {
                                        this.phase = 0;
                                        shownScore = totalScore;
                                        scoreGame();
                                    } else {
                                        // Otherwise the in-game menu opens with its first entry
                                        // focused, and its three images are loaded only if absent.
                                        this.gameMenuEntry = 0;

                                        if (fanImage == null) {
                                            fanImage = ImageLoader.load("/images/fan.png");
                                        }
                                        if (fanFontImage == null) {
                                            fanFontImage = ImageLoader.load("/images/fanFont.png");
                                        }
                                        if (fanSelectImage == null) {
                                            fanSelectImage = ImageLoader.load("/images/fanSelect.png");
                                        }
                                        state = 4;
                                    }
                                    if (checkPending) {
                                        checkPending = false;
                                    }
                                }
                                // Cursor moves wrap around the 9 columns and 10 rows. For example,
                                // column 0 minus 1 gives (0 - 1 + 9) % 9 = 8, and row 9 plus 1
                                // gives (9 + 1 + 10) % 10 = 0.
                                this.cursorCol = (this.cursorCol + newCol + 9) % 9;
                                this.cursorRow = (this.cursorRow + newRow + 10) % 10;
                                break;
                            }
                            // While board input is gated, the frame leaves without recording
                            // resumeState.
                            break handleInput;
                        }
                        case 4:
                            if ((InputHandler.keys & 0x10000) != 0) { // Back
                                this.gameMenuEntry = 0;
                                releaseThinkImages();
                                state = 3;
                            } else if ((InputHandler.keys & 0x1010) != 0) {
                                // The in-game menu entry gameMenuEntry wraps within 0..4.
                                if (this.gameMenuEntry <= 0) {
                                    this.gameMenuEntry = 4;
                                } else {
                                    this.gameMenuEntry--;
                                }
                                this.fanRevealHeight = 0;
                            } else if ((InputHandler.keys & 0x2040) != 0) {
                                if (this.gameMenuEntry >= 4) {
                                    this.gameMenuEntry = 0;
                                } else {
                                    this.gameMenuEntry++;
                                }
                                this.fanRevealHeight = 0;
                            } else if ((InputHandler.keys & 0xc020) != 0) {
                                switch (this.gameMenuEntry) {
                                    case 0:
                                        this.gameMenuEntry = 0;
                                        releaseThinkImages();
                                        state = 3;
                                        break;
                                    case 1:
                                        this.gameMenuEntry = 0;
                                        releaseThinkImages();
                                        // exitRequested2 is raised only around this one
                                        // handleMoveInput call, then cleared.
                                        exitRequested2 = true;
                                        state = 3;
                                        this.lastMove = 0;
                                        autoPlay = true;
                                        handleMoveInput();
                                        autoPlay = false;
                                        if (exitRequested2) {
                                            exitRequested2 = false;
                                        }
                                        break;
                                    case 2: // Restart
                                        this.pieceSelected = 0;
                                        this.cursorRow = 7;
                                        this.cursorCol = 7;
                                        this.animatedMove = 0;
                                        this.lastMove = 0;
                                        this.markerShown = false;
                                        if (this.flagged && this.menuCursor == 1) {
                                            this.isGameOver = false;
                                            this.moveTargets = null;
                                            this.isPaused = false;
                                            this.isActive = true;
                                            this.flagged = true;
                                            initGame();
                                            loadOpening(this.year, this.month, this.currentIndex + 1 - this.dayOffset);
                                            releaseThinkImages();
                                            state = 3;
                                        } else if (this.flagged && this.menuCursor == 0) {
                                            this.isGameOver = false;
                                            this.moveTargets = null;
                                            this.isPaused = false;
                                            this.isActive = true;
                                            this.flagged = true;
                                            initGame();
                                            loadOpening(0, 0, this.challengeIndex);
                                            releaseThinkImages();
                                            state = 3;
                                        } else {
                                            this.isGameOver = false;
                                            this.gameMenuEntry = 0;
                                            if (this.boardSide == 1) {
                                                this.computerOpened = false;
                                            }
                                            releaseThinkImages();
                                            // Piece tiles are rebuilt here from 18x18 cells. Slots
                                            // 0-8 are cleared first and the sheet image is dropped
                                            // after splitting.
                                            if (this.pieceSheetImage == null) {
                                                if (this.pieceStyle == 0) {
                                                    this.pieceSheetImage = ImageLoader.load("/images/piece.png");
                                                } else {
                                                    this.pieceSheetImage = ImageLoader.load("/images/piece1.png");
                                                }
                                            }
                                            for (int i = 0; i < 9; i++) {
                                                pieceImages[i] = null;
                                            }
                                            pieceSheet = ImageLoader.split(this.pieceSheetImage, 18, 18);
                                            if (this.pieceSheetImage != null) {
                                                this.pieceSheetImage = null;
                                            }
                                            initGame();
                                        }
                                        break;
                                    case 3: // Settings
                                        releaseThinkImages();
                                        loadMenuImages();
                                        this.gameMenuEntry = 0;
                                        state = 11;
                                        // Setting returnState to 4 makes settings return to the game
                                        // instead of the main menu.
                                        returnState = 4;
                                        break;
                                    case 4: // Back to the previous menu
                                        // Leaving a game switches the music back to the menu id
                                        // 100.
                                        this.playBgm(this.soundOn, (byte) 100);
                                        this.pieceSelected = 0;
                                        this.cursorRow = 7;
                                        this.cursorCol = 7;
                                        this.animatedMove = 0;
                                        this.lastMove = 0;
                                        this.markerShown = false;
                                        if (this.flagged && this.menuCursor == 1) {
                                            if (this.mistakeImage != null) {
                                                this.mistakeImage = null;
                                            }
                                            releaseMenuImages();
                                            releaseThinkImages();
                                            this.loadCalendarImages();
                                            monthEnd();
                                            this.flagged = false;
                                            this.isGameOver = false;
                                            this.isActive = true;
                                            this.currentIndex = this.day + this.dayOffset - 1;
                                            state = 8;
                                        } else if (this.flagged && this.menuCursor == 0) {
                                            if (this.mistakeImage != null) {
                                                this.mistakeImage = null;
                                            }
                                            this.isGameOver = false;
                                            this.isActive = true;
                                            releaseMenuImages();
                                            releaseThinkImages();
                                            this.loadMenuImages2();
                                            state = 2;
                                        } else {
                                            resetState();
                                            releaseMenuImages();
                                            releaseThinkImages();
                                            this.loadMenuImages2();
                                            state = 2;
                                        }
                                        break;
                                }
                            }
                            break;
                        case 7:
                            /* New game optional menu */
                            if ((InputHandler.keys & 0xc020) != 0) {
                                // While scrollPos is below scrollEnd, confirm and back only snap
                                // scrollPos to scrollEnd. The action happens on a later press.
                                if (this.scrollPos >= this.scrollEnd) {
                                    if (firstRun) { // Start game
                                        initGame();
                                    } else {
                                        returnState = state;
                                        confirmMode = 56;
                                        state = 60;
                                    }
                                } else {
                                    this.scrollPos = this.scrollEnd;
                                }
                            } else if ((InputHandler.keys & 0x10000) != 0) { // Back
                                if (this.scrollPos >= this.scrollEnd) {
                                    // Back restores the option screen's starting layout values and
                                    // clears every option before returning to the main menu.
                                    this.scrollPos = 22 + barPadding;
                                    this.scrollEnd = 182 + barPadding;
                                    this.scrollReveal = 14;
                                    this.menuCursor = 0;
                                    this.cannonHandicap = 0;
                                    this.horseHandicap = 0;
                                    this.chariotHandicap = 0;
                                    this.boardSide = 0;
                                    state = 2;
                                } else {
                                    this.scrollPos = this.scrollEnd;
                                }
                            }
                            // optionRow is the focused option row, 0..4. Row 2 and below are
                            // reachable only when handicapOn is 1, and down on row 4 stays on row
                            // 4.
                            switch (this.optionRow) { // Focused option row
                                case 0:
                                    if ((InputHandler.keys & 0x900) != 0) {
                                        this.optionRow = 1;
                                    } else if ((InputHandler.keys & 0x3050) != 0) {
                                        this.boardSide++;
                                        if (this.boardSide > 1) {
                                            this.boardSide = 0;
                                        }
                                    }
                                    break;
                                case 1:
                                    if ((InputHandler.keys & 0x900) != 0) {
                                        if (this.handicapOn == 1) {
                                            this.optionRow = 2;
                                        }
                                    } else if ((InputHandler.keys & 0x404) != 0) {
                                        this.optionRow = 0;
                                    } else if ((InputHandler.keys & 0x3050) != 0) {
                                        this.handicapOn++;
                                        if (this.handicapOn > 1) {
                                            this.handicapOn = 0;
                                        }
                                    }
                                    // With handicapOn 0, the three sub-options are held at 0
                                    // whatever was chosen before.
                                    if (this.handicapOn == 0) {
                                        this.cannonHandicap = 0;
                                        this.horseHandicap = 0;
                                        this.chariotHandicap = 0;
                                    }
                                    break;
                                case 2:
                                    if ((InputHandler.keys & 0x900) != 0) {
                                        this.optionRow = 3;
                                    } else if ((InputHandler.keys & 0x404) != 0) {
                                        this.optionRow = 1;
                                    } else if ((InputHandler.keys & 0x3050) != 0) {
                                        // Each sub-option cycles 0, 1, 2, 0.
                                        this.cannonHandicap++;
                                        if (this.cannonHandicap > 2) {
                                            this.cannonHandicap = 0;
                                        }
                                    }
                                    break;
                                case 3:
                                    if ((InputHandler.keys & 0x900) != 0) {
                                        this.optionRow = 4;
                                    } else if ((InputHandler.keys & 0x404) != 0) {
                                        this.optionRow = 2;
                                    } else if ((InputHandler.keys & 0x3050) != 0) {
                                        this.horseHandicap++;
                                        if (this.horseHandicap > 2) {
                                            this.horseHandicap = 0;
                                        }
                                    }
                                    break;
                                case 4:
                                    if ((InputHandler.keys & 0x900) != 0) {
                                        this.optionRow = 4;
                                    } else if ((InputHandler.keys & 0x404) != 0) {
                                        this.optionRow = 3;
                                    } else if ((InputHandler.keys & 0x3050) != 0) {
                                        this.chariotHandicap++;
                                        if (this.chariotHandicap > 2) {
                                            this.chariotHandicap = 0;
                                        }
                                    }
                                    break;
                            }
                            break;
                        case 8:
                            /* Mission calendar */
                            if ((InputHandler.keys & 0x1010) != 0) {
                                // calendarFocus is the calendar focus level. 0 is the initial state, 1
                                // moves by month and 2 moves by day.
                                switch (this.calendarFocus) {
                                    case 1:
                                        this.month--;
                                        // The months are bounded. The first year cannot go below
                                        // month 10, the next year wraps back to month 12 of the
                                        // first year, and moving forward stops at month 12 of the
                                        // second year.
                                        if (this.year == 2009) {
                                            if (this.month <= 10) {
                                                this.month = 10;
                                            }
                                        } else if (this.year == 2010 && this.month <= 0) {
                                            this.year = 2009;
                                            this.month = 12;
                                        }

                                        monthEnd();
                                        // After a month change, the cursor goes to the first day
                                        // cell.
                                        this.currentIndex = this.dayOffset;
                                        break;
                                    case 2:
                                        // Day focus steps one cell. Leaving the month on either
                                        // side moves to the neighbouring month: to its last cell
                                        // going back, or to its first cell going forward.
                                        if (this.currentIndex > this.dayOffset) {
                                            this.currentIndex--;
                                        } else {
                                            this.month--;
                                            if (this.year == 2009) {
                                                if (this.month <= 10) {
                                                    this.month = 10;
                                                }
                                            } else if (this.year == 2010 && this.month <= 0) {
                                                this.year = 2009;
                                                this.month = 12;
                                            }

                                            // (monthEnd() + dayOffset) - 2 is the last
                                            // selectable cell. monthEnd() also refreshes
                                            // dayOffset for the new month, so it must run before
                                            // dayOffset is read.
                                            this.currentIndex = (monthEnd() + this.dayOffset) - 2;
                                        }
                                        break;
                                }
                            } else if ((InputHandler.keys & 0x2040) != 0) {
                                switch (this.calendarFocus) {
                                    case 1:
                                        this.month++;
                                        if (this.year == 2009) {
                                            if (this.month > 12) {
                                                this.year = 2010;
                                                this.month = 1;
                                            }
                                        } else if (this.month >= 12) {
                                            this.month = 12;
                                        }

                                        monthEnd();
                                        this.currentIndex = this.dayOffset;
                                        break;
                                    case 2:
                                        if (this.currentIndex < (monthEnd() + this.dayOffset) - 2) {
                                            this.currentIndex++;
                                        } else {
                                            this.month++;
                                            if (this.year == 2009) {
                                                if (this.month > 12) {
                                                    this.year = 2010;
                                                    this.month = 1;
                                                }
                                            } else if (this.month >= 12) {
                                                this.month = 12;
                                            }

                                            monthEnd();
                                            this.currentIndex = this.dayOffset;
                                        }
                                        break;
                                }
                            } else if ((InputHandler.keys & 0x900) != 0) {
                                switch (this.calendarFocus) {
                                    case 1:
                                        this.month++;
                                        if (this.year == 2009) {
                                            if (this.month > 12) {
                                                this.year = 2010;
                                                this.month = 1;
                                            }
                                        } else if (this.month >= 12) {
                                            this.month = 12;
                                        }

                                        monthEnd();
                                        this.currentIndex = this.dayOffset;
                                        break;
                                    case 2:
                                        // Down moves a whole week, 7 cells, but only if that stays
                                        // at or below the last cell. Otherwise it moves on to the
                                        // next month.
                                        if (this.currentIndex < (monthEnd() + this.dayOffset) - 8) {
                                            this.currentIndex += 7;
                                        } else {
                                            this.month++;
                                            if (this.year == 2009) {
                                                if (this.month > 12) {
                                                    this.year = 2010;
                                                    this.month = 1;
                                                }
                                            } else if (this.month >= 12) {
                                                this.month = 12;
                                            }

                                            monthEnd();
                                            this.currentIndex = this.dayOffset;
                                        }
                                        break;
                                }
                            } else if ((InputHandler.keys & 0x404) != 0) {
                                switch (this.calendarFocus) {
                                    case 1:
                                        this.month--;
                                        if (this.year == 2009) {
                                            if (this.month <= 10) {
                                                this.month = 10;
                                            }
                                        } else if (this.year == 2010 && this.month <= 0) {
                                            this.year = 2009;
                                            this.month = 12;
                                        }

                                        monthEnd();
                                        this.currentIndex = this.dayOffset;
                                        break;
                                    case 2:
                                        // Up moves a week only from the second row onward, that
                                        // is, past dayOffset + 6. From the first row it goes to
                                        // the previous month.
                                        if (this.currentIndex > this.dayOffset + 6) {
                                            this.currentIndex -= 7;
                                            if (this.currentIndex < 0) {
                                                this.currentIndex = this.dayOffset;
                                            }
                                        } else {
                                            this.month--;
                                            if (this.year == 2009) {
                                                if (this.month <= 10) {
                                                    this.month = 10;
                                                }
                                            } else if (this.year == 2010 && this.month <= 0) {
                                                this.year = 2009;
                                                this.month = 12;
                                            }

                                            this.currentIndex = (monthEnd() + this.dayOffset) - 2;
                                        }
                                        break;
                                }
                            } else if ((InputHandler.keys & 0xc020) != 0) {
                                // Confirm goes from level 0 or 1 to the next level. At day level
                                // it starts the chosen puzzle.
                                if (this.calendarFocus == 0) {
                                    this.calendarFocus = 1;
                                } else if (this.calendarFocus == 2) {
                                    if (firstRun) {
                                        if (this.game.board == null) {
                                            this.board = new Board();
                                            this.game.board = this.board;
                                            this.board = null;
                                            System.gc();
                                        }
                                        this.flagged = true;
                                        // Calendar images are dropped and collected before the
                                        // error image loads for play.
                                        if (this.calendarImage != null) {
                                            this.calendarImage = null;
                                        }
                                        if (this.monthsNumImage != null) {
                                            this.monthsNumImage = null;
                                        }
                                        if (this.fingerImage != null) {
                                            this.fingerImage = null;
                                        }
                                        System.gc();
                                        if (this.mistakeImage == null) {
                                            this.mistakeImage = ImageLoader.load("/images/mistake.png");
                                        }

                                        this.loadOpening(this.year, this.month, this.currentIndex + 1 - this.dayOffset);
                                        this.playBgm(this.soundOn, (byte) 101);
                                        state = 3;
                                    } else {
                                        returnState = state;
                                        confirmMode = 56;
                                        state = 60;
                                    }
                                } else if (this.calendarFocus == 1) {
                                    this.calendarFocus = 2;
                                }
                            } else if ((InputHandler.keys & 0x10000) != 0) {
                                // Back steps from day level to month level. From month level it
                                // leaves the calendar and resets state.
                                if (this.calendarFocus == 0) {
                                    this.calendarFocus = 1;
                                } else if (this.calendarFocus == 1) {
                                    this.loadMenuImages2();
                                    if (this.calendarImage != null) {
                                        this.calendarImage = null;
                                    }
                                    if (this.monthsNumImage != null) {
                                        this.monthsNumImage = null;
                                    }
                                    if (this.fingerImage != null) {
                                        this.fingerImage = null;
                                    }
                                    this.resetState();
                                    System.gc();
                                    state = 2;
                                } else if (this.calendarFocus == 2) {
                                    this.calendarFocus = 1;
                                }
                            }
                            break;
                        case 9:
                            if ((InputHandler.keys & 0x1c000) != 0) {
                                this.playBgm(this.soundOn, (byte) 100);
                                // The result screen accepts input only while shownScore still
                                // equals totalScore. Otherwise the key press has no effect.
                                if (shownScore == totalScore) {
                                    this.pieceSelected = 0;
                                    this.cursorRow = 7;
                                    this.cursorCol = 7;
                                    this.animatedMove = 0;
                                    this.lastMove = 0;
                                    this.markerShown = false;
                                    if (this.flagged && this.menuCursor == 1) {
                                        releaseSprites();
                                        this.loadCalendarImages();
                                        monthEnd();
                                        this.flagged = false;
                                        this.currentIndex = this.day + this.dayOffset - 1;
                                        saveScore();
                                        this.isGameOver = false;
                                        this.isActive = true;
                                        this.isPaused = false;
                                        this.isPaused = false;
                                        state = 8;
                                    } else if (this.flagged && this.menuCursor == 0) {
                                        releaseSprites();
                                        this.loadMenuImages2();
                                        this.flagged = false;
                                        this.isGameOver = false;
                                        this.isActive = true;
                                        this.isPaused = false;
                                        this.challengeIndex = 1;
                                        saveScore();
                                        state = 2;
                                    } else {
                                        resetState();
                                        releaseMenuImages();
                                        releaseSprites();
                                        this.loadMenuImages2();

                                        saveScore();
                                        state = 2;
                                    }
                                }
                            }
                            break;
                        case 10:
                            // Either 0x8000 or back leaves the list. The list images are dropped
                            // and every main menu image is reloaded if absent.
                            if ((InputHandler.keys & 0x18000) != 0) {

                                if (this.listImage != null) {
                                    this.listImage = null;
                                }
                                if (this.levelImage != null) {
                                    this.levelImage = null;
                                }
                                if (this.levelNumImage != null) {
                                    this.levelNumImage = null;
                                }
                                if (this.menuBgImage == null) {
                                    this.menuBgImage = ImageLoader.load("/images/menuBg.png");
                                }
                                if (this.menuFontImage == null) {
                                    this.menuFontImage = ImageLoader.load("/images/menuFont.png");
                                }
                                if (this.menuSelectImage == null) {
                                    this.menuSelectImage = ImageLoader.load("/images/menuSelect.png");
                                }
                                if (this.scrollImage == null) {
                                    this.scrollImage = ImageLoader.load("/images/scroll.png");
                                }
                                if (this.boardBgImage == null) {
                                    this.boardBgImage = ImageLoader.load("/images/newChessboard.png");
                                }
                                System.gc();

                                this.menuCursor = 0;
                                state = 2;
                            }
                            break;
                        case 11:
                            /* Settings menu */
                            if ((InputHandler.keys & 0xc020) != 0) {
                                loadGameImages();
                                // The piece set is rebuilt only when the focus is on row 2, the
                                // piece style row. styleChoice 0 loads piece.png and 1 loads
                                // piece1.png.
                                if (this.settingsRow == 2) {
                                    this.boardImage = null;
                                    if (this.styleChoice == 0) {
                                        this.pieceStyle = 0;


                                        this.pieceSheetImage = ImageLoader.load("/images/piece.png");
                                        for (int i = 0; i < 9; i++) {
                                            pieceImages[i] = null;
                                        }
                                        pieceSheet = ImageLoader.split(this.pieceSheetImage, 18, 18);
                                        this.pieceSheetImage = null;
                                        // boardSide decides which half of the 14-tile sheet goes
                                        // to slots 9-15. For example, with side 0, tiles 0-6 go to
                                        // 9-15 and tiles 7-13 go to 17-23. Side 1 swaps the
                                        // halves.
                                        if (this.boardSide == 0) {
                                            for (int i = 0; i < 7; i++) {
                                                pieceImages[i + 9] = pieceSheet[i];
                                            }
                                            pieceImages[16] = null;
                                            for (int i = 0; i < 7; i++) {
                                                pieceImages[i + 17] = pieceSheet[i + 7];
                                            }
                                            for (int i = 0; i < 14; i++) {
                                                pieceSheet[i] = null;
                                            }
                                        } else {
                                            for (int i = 0; i < 7; i++) {
                                                pieceImages[i + 17] = pieceSheet[i];
                                            }
                                            pieceImages[16] = null;
                                            for (int i = 0; i < 7; i++) {
                                                pieceImages[i + 9] = pieceSheet[i + 7];
                                            }
                                            for (int i = 0; i < 14; i++) {
                                                pieceSheet[i] = null;
                                            }
                                        }
                                        // The board image is reloaded only when returning to a
                                        // game.
                                        if (returnState == 4) {
                                            this.boardImage = null;
                                            if (this.boardImage == null) {
                                                this.boardImage = ImageLoader.load("/images/board.png");
                                            }
                                        }
                                    } else {
                                        this.pieceStyle = 1;


                                        this.pieceSheetImage = ImageLoader.load("/images/piece1.png");
                                        for (int i = 0; i < 24; i++) {
                                            pieceImages[i] = null;
                                        }
                                        pieceSheet = ImageLoader.split(this.pieceSheetImage, 18, 18);
                                        this.pieceSheetImage = null;
                                        if (this.boardSide == 0) {
                                            for (int i = 0; i < 7; i++) {
                                                pieceImages[i + 9] = pieceSheet[i];
                                            }
                                            pieceImages[16] = null;
                                            for (int i = 0; i < 7; i++) {
                                                pieceImages[i + 17] = pieceSheet[i + 7];
                                            }
                                            for (int i = 0; i < 14; i++) {
                                                pieceSheet[i] = null;
                                            }
                                        } else {
                                            for (int i = 0; i < 7; i++) {
                                                pieceImages[i + 17] = pieceSheet[i];
                                            }
                                            pieceImages[16] = null;
                                            for (int i = 0; i < 7; i++) {
                                                pieceImages[i + 9] = pieceSheet[i + 7];
                                            }
                                            for (int i = 0; i < 14; i++) {
                                                pieceSheet[i] = null;
                                            }
                                        }
                                        if (returnState == 4) {
                                            this.boardImage = null;
                                            if (this.boardImage == null) {
                                                this.boardImage = ImageLoader.load("/images/board1.png");
                                            }
                                        }
                                    }
                                    System.gc();
                                }
                                if (returnState == 4) { // Return to the game
                                    releaseBoardImages();
                                    this.gameMenuEntry = 0;
                                    this.settingsRow = 0;
                                    state = 3;
                                    returnState = -2;
                                } else { // Return to main menu
                                    this.menuCursor = 0;
                                    this.settingsRow = 0;
                                    state = 2;
                                }
                            } else if ((InputHandler.keys & 0x10000) != 0) { // Back
                                loadGameImages();
                                if (returnState == 4) { // Return to the game
                                    releaseBoardImages();
                                    this.gameMenuEntry = 0;
                                    this.settingsRow = 0;
                                    state = 3;
                                    returnState = -2;
                                } else { // Return to main menu
                                    this.settingsRow = 0;
                                    this.menuCursor = 0;
                                    state = 2;
                                }
                            } else if ((InputHandler.keys & 0x1010) != 0) {
                                switch (this.settingsRow) {
                                    case 0: // Music volume control
                                        // Lowering the volume removes one step and 20 units
                                        // together. Reaching 0 stops the music and turns sound
                                        // off.
                                        if (this.volumeStep > 0 && this.volumeLevel > 0) {
                                            this.volumeStep--;
                                            this.volumeLevel -= 20;
                                            this.animator.setVolume(this.volumeLevel);
                                            if (this.volumeStep == 0 && this.volumeLevel == 0) {
                                                this.volumeStep = 0;

                                                this.animator.stop();
                                                this.soundOn = false;
                                            }
                                        }
                                        break;
                                    case 1: // On/off option
                                        if (this.showHints) {
                                            this.showHints = false;
                                            this.hintSwitchFrame = 1;
                                        } else {
                                            this.showHints = true;
                                            this.hintSwitchFrame = 0;
                                        }
                                        break;
                                    case 2: // Piece style
                                        this.styleChoice = 0;
                                        break;
                                }
                            } else if ((InputHandler.keys & 0x2040) != 0) {
                                switch (this.settingsRow) {
                                    case 0:
                                        // Raising the volume turns sound on and adds one step. For
                                        // example, 3 steps become 4, and 60 becomes 80. At the
                                        // limit, the values are pinned to 5 and 100.
                                        if (this.volumeStep < 5 && this.volumeLevel < 100) {
                                            this.soundOn = true;

                                            this.volumeStep++;
                                            this.volumeLevel += 20;
                                            // In a game, the game music (101) is started and the
                                            // new volume applied. From the menu, the menu music
                                            // (100) is used.
                                            if (returnState == 4) {
                                                this.playBgm(this.soundOn, (byte) 101);

                                                this.animator.play();
                                                this.animator.setVolume(this.volumeLevel);
                                            } else {
                                                this.playBgm(this.soundOn, (byte) 100);
                                            }
                                        } else {
                                            this.volumeStep = 5;
                                            this.volumeLevel = 100;
                                            this.animator.setVolume(this.volumeLevel);
                                        }
                                        break;
                                    case 1:
                                        if (this.showHints) {
                                            this.showHints = false;
                                            this.hintSwitchFrame = 1;
                                        } else {
                                            this.showHints = true;
                                            this.hintSwitchFrame = 0;
                                        }
                                        break;
                                    case 2:
                                        this.styleChoice = 1;
                                        break;
                                }
                            } else if ((InputHandler.keys & 0x404) != 0) {
                                // The settings row settingsRow is clamped to 0..2 and does not wrap.
                                if (this.settingsRow > 0) {
                                    this.settingsRow--;
                                } else {
                                    this.settingsRow = 0;
                                }
                            } else if ((InputHandler.keys & 0x900) != 0) {
                                if (this.settingsRow < 2) {
                                    this.settingsRow++;
                                } else {
                                    this.settingsRow = 2;
                                }
                            }
                            break;
                        case 12: // Instructions page
                            if ((InputHandler.keys & 0x1010) != 0) {
                                // The help page, clamped to 0..4. It is reset to 0 on leaving.
                                if (helpPage > 0) {
                                    helpPage--;
                                } else {
                                    helpPage = 0;
                                }
                            } else if ((InputHandler.keys & 0x2040) != 0) {
                                if (helpPage < 4) {
                                    helpPage++;
                                } else {
                                    helpPage = 4;
                                }
                            } else if ((InputHandler.keys & 0x10000) != 0) {
                                if (this.helpImage != null) {
                                    this.helpImage = null;
                                }
                                System.gc();
                                helpPage = 0;
                                this.menuCursor = 0;
                                state = 2;
                            } else if ((InputHandler.keys & 0x8000) != 0) {
                                if (helpPage > 0) {
                                    helpPage--;
                                } else {
                                    helpPage = 0;
                                }
                            }
                            break;
                        case 13:
                            if ((InputHandler.keys & 0x10000) != 0) {
                                saveGameState();
                                Chress.quit();
                            } else if ((InputHandler.keys & 0x8000) != 0) {
                                // morePage chooses which of the three app properties, Tj1Url to
                                // Tj3Url, to open before quitting. It is clamped to 0..2.
                                switch (this.morePage) {
                                    case 0:
                                        openUrl(((MIDlet) Chress.instance).getAppProperty("Tj1Url"));
                                        Chress.quit();
                                        break;
                                    case 1:
                                        openUrl(((MIDlet) Chress.instance).getAppProperty("Tj2Url"));
                                        Chress.quit();
                                        break;
                                    case 2:
                                        openUrl(((MIDlet) Chress.instance).getAppProperty("Tj3Url"));
                                        Chress.quit();
                                        break;
                                }
                            } else if ((InputHandler.keys & 0x1010) != 0) {
                                this.morePage = this.morePage <= 0 ? 0 : this.morePage - 1;
                            } else if ((InputHandler.keys & 0x2040) != 0) {
                                this.morePage = this.morePage >= 2 ? 2 : this.morePage + 1;
                            }
                            break;
                        case 14:
                            if ((InputHandler.keys & 0x8000) != 0) {
                                openUrl(((MIDlet) Chress.instance).getAppProperty("QQGameUrl"));
                            } else if ((InputHandler.keys & 0x10000) != 0) {
                                saveGameState();
                                Chress.quit();
                            }
                            break;
                        case 18:
                            if ((InputHandler.keys & 0x10000) != 0) {
                                exitRequested = false;
                                // Back from screen 18 returns to the last recorded screen and
                                // restarts the music id stored in musicCue.
                                state = resumeState;

                                this.playBgm(this.soundOn, musicCue);

                            }
                            break;
                        case 19:
                            if ((InputHandler.keys & 0x10000) != 0) {
                                // All images of screen 19 are dropped and collected before the
                                // main menu returns.
                                this.kdc3Sprite = null;
                                this.cjSprite = null;
                                this.hjzcSprite = null;
                                this.moreFontImage = null;
                                this.kdc3TextSprite = null;
                                this.cjTextSprite = null;
                                this.hjzcTextSprite = null;
                                System.gc();

                                state = 2;
                            } else if ((InputHandler.keys & 0x8000) != 0) {
                                switch (this.morePage) {
                                    case 0:
                                        openUrl(((MIDlet) Chress.instance).getAppProperty("Tj1Url"));
                                        Chress.quit();
                                        break;
                                    case 1:
                                        openUrl(((MIDlet) Chress.instance).getAppProperty("Tj2Url"));
                                        Chress.quit();
                                        break;
                                    case 2:
                                        openUrl(((MIDlet) Chress.instance).getAppProperty("Tj3Url"));
                                        Chress.quit();
                                        break;
                                }
                            } else if ((InputHandler.keys & 0x1010) != 0) {
                                this.morePage = this.morePage <= 0 ? 0 : this.morePage - 1;
                            } else if ((InputHandler.keys & 0x2040) != 0) {
                                this.morePage = this.morePage >= 2 ? 2 : this.morePage + 1;
                            }
                            break;
                        case 60: // SMS/ confirmation dialog
                            if ((InputHandler.keys & 0x8000) != 0) { // Send SMS
                                handleSmsCodes();
                            } else if ((InputHandler.keys & 0x10000) != 0) { // Cancel
                                // Cancelling the offer that gates play (56) saves and leaves to
                                // the calendar or main menu. Cancelling offer 57 or 58 goes back
                                // to the screen stored in returnState.
                                switch (confirmMode) {
                                    case 56:
                                        saveGameState();
                                        this.playBgm(this.soundOn, (byte) 100);

                                        this.pieceSelected = 0;
                                        this.cursorRow = 7;
                                        this.cursorCol = 7;
                                        this.animatedMove = 0;
                                        this.lastMove = 0;
                                        this.markerShown = false;
                                        if (this.flagged && this.menuCursor == 1) {
                                            if (this.mistakeImage != null) {
                                                this.mistakeImage = null;
                                            }
                                            releaseMenuImages();
                                            releaseThinkImages();
                                            this.loadCalendarImages();
                                            monthEnd();
                                            this.flagged = false;
                                            this.isGameOver = false;
                                            this.isActive = true;
                                            this.currentIndex = this.day + this.dayOffset - 1;
                                            state = 8;
                                        } else if (this.flagged && this.menuCursor == 0) {
                                            if (this.mistakeImage != null) {
                                                this.mistakeImage = null;
                                            }
                                            this.isGameOver = false;
                                            this.isActive = true;
                                            releaseMenuImages();
                                            releaseThinkImages();
                                            this.loadMenuImages2();
                                            state = 2;
                                        } else {
                                            this.resetState();
                                            releaseMenuImages();
                                            releaseThinkImages();
                                            this.loadMenuImages2();
                                            state = 2;
                                        }
                                        break;
                                    case 57:
                                    case 58:
                                        state = returnState;
                                        break;
                                }
                            }
                            break;
                        case 61: // Sending SMS
                            // maxLives counts frames on the sending screen. With 100 ms frames,
                            // the SMS is sent on frame 10, about 1 s in, and the result is shown
                            // on frame 40, about 4 s in.
                            maxLives++;
                            switch (confirmMode) {
                                case 56:
                                    if (maxLives == 10) {
                                        // The result of sendSms is kept in isCheating. It decides
                                        // between success (62) and failure (63).
                                        this.isCheating = sendSms(smsCodeA, smsCommandA);
                                    } else if (maxLives == 40) {
                                        if (this.isCheating) {
                                            // Only offer 56 counts successful sends in hintCount.
                                            hintCount++;
                                            state = 62;
                                        } else {
                                            state = 63;
                                        }
                                    }
                                    break;
                                case 57:
                                    if (maxLives == 10) {
                                        this.isCheating = sendSms(smsCodeC, smsCommandC);
                                    } else if (maxLives == 40) {
                                        if (this.isCheating) {
                                            state = 62;
                                        } else {
                                            state = 63;
                                        }
                                    }
                                    break;
                                case 58:
                                    if (maxLives == 10) {
                                        this.isCheating = sendSms(smsCodeB, smsCommandB);
                                    } else if (maxLives == 40) {
                                        if (this.isCheating) {
                                            state = 62;
                                        } else {
                                            state = 63;
                                        }
                                    }
                                    break;
                            }
                            break;
                        case 62: // SMS result success
                            if ((InputHandler.keys & 0x8000) != 0) {
                                switch (confirmMode) {
                                    case 56:
                                        // In either mode, offer 56 unlocks play only when
                                        // hintCount is above 0. Otherwise the dialog is shown
                                        // again.
                                        if (GameHost.getMode() == 1) {
                                            if (hintCount > 0) {
                                                firstRun = true;
                                                saveGameState();
                                                maxLives = 0;
                                                this.isCheating = false;
                                                state = returnState; // Return to the screen before the dialog
                                            } else {
                                                maxLives = 0;
                                                this.isCheating = false;
                                                state = 60;
                                            }
                                        } else {
                                            if (hintCount > 0) {
                                                firstRun = true;
                                                saveGameState();
                                                maxLives = 0;
                                                this.isCheating = false;
                                                state = returnState; // Return to the screen before the dialog
                                            } else {
                                                maxLives = 0;
                                                this.isCheating = false;
                                                state = 60;
                                            }
                                        }
                                        break;
                                    case 57:
                                        extraUnlocked = true;
                                        saveGameState();
                                        maxLives = 0;
                                        this.isCheating = false;
                                        state = returnState; // Return to the screen before the dialog
                                        break;
                                    case 58:
                                        pauseCount = 1;
                                        maxLives = 0;
                                        this.isCheating = false;
                                        state = returnState; // Return to the screen before the dialog
                                        break;
                                }
                            } else if ((InputHandler.keys & 0x10000) != 0) {
                                switch (confirmMode) {
                                    case 56:
                                        if (GameHost.getMode() == 1) {
                                            if (hintCount > 0) {
                                                firstRun = true;

                                                saveGameState();
                                                maxLives = 0;
                                                this.isCheating = false;
                                                state = returnState; // Return to the screen before the dialog
                                            } else {
                                                maxLives = 0;
                                                this.isCheating = false;
                                                state = 60;
                                            }
                                        } else {
                                            if (hintCount > 0) {
                                                firstRun = true;

                                                saveGameState();
                                                maxLives = 0;
                                                this.isCheating = false;
                                                state = returnState; // Return to the screen before the dialog
                                            } else {
                                                maxLives = 0;
                                                this.isCheating = false;
                                                state = 60;
                                            }
                                        }
                                        break;
                                    case 57:
                                        extraUnlocked = true;
                                        saveGameState();
                                        maxLives = 0;
                                        this.isCheating = false;
                                        state = returnState; // Return to the screen before the dialog
                                        break;
                                    case 58:
                                        pauseCount = 1;
                                        maxLives = 0;
                                        this.isCheating = false;
                                        state = returnState; // Return to the screen before the dialog
                                        break;
                                }
                            }
                            break;
                        case 63: // SMS failed
                            if ((InputHandler.keys & 0x8000) != 0) {
                                // A failed send can be retried. The counter and the result are
                                // cleared before the dialog comes back.
                                maxLives = 0;
                                this.isCheating = false;
                                state = 60;
                            } else if ((InputHandler.keys & 0x10000) != 0) {
                                switch (confirmMode) {
                                    case 56: // Return to main menu
                                        saveGameState();
                                        resetState();
                                        releaseMenuImages();
                                        releaseThinkImages();
                                        this.loadMenuImages2();
                                        maxLives = 0;
                                        this.isCheating = false;
                                        state = 2;
                                        break;
                                    case 57:
                                    case 58:
                                        maxLives = 0;
                                        this.isCheating = false;
                                        state = returnState;
                                        break;
                                }
                            }
                            break;
                    }
                    // Screens 18 and 11 are never recorded, so returning from them leads to the
                    // screen that opened them.
                    if (state != 18 && state != 11) {
                        resumeState = state;
                    }
                }

                updateState();

                this.repaint();
                this.serviceRepaints();

                // The frame is padded to 100 ms. For example, 30 ms of work sleeps 70 ms. Work of
                // 100 ms or more skips the sleep and reports 100 to the next InputHandler.update.
                previousTime = System.currentTimeMillis() - currentTime;
                if (100 > previousTime) {
                    Thread.sleep(100 - previousTime);
                } else {
                    previousTime = 100;
                }

                // The countdown runs only on the board screen, while timedGame is set, side 0 is to
                // move and no jump is pending. Adding 100 per frame reaches 1000 after 10 frames,
                // about one second, and then timeLeft drops by one.
                if (timedGame && this.game.board.sideToMove == 0 && !computerMovePending) {
                    if (state == 3 && (timerMillis += 100) == 1000) {
                        timeLeft--;
                        timerMillis = 0;
                    }
                }
                // updateTimer runs every frame until hasProgress is set.
                if (!hasProgress) {
                    updateTimer();
                }
            }
        } catch (Exception e) {
        }
    }

    private void updateState()
    {
        switch(state) {
        case 0:
            // splash / menu sub-states
            switch(introStep) {
            case 104:
                // Case 104 calls menu.isDone(), so it must not run again after menu is nulled.
                // Moving to 108, which does nothing, ensures this.
                if(menu.isDone()) {
                    introStep = 108;
                    menu = null;
                    animator2 = null;
                }
                break;

            case 105:
                if(anyKeyTick < 100)
                    anyKeyTick++;
                else
                    anyKeyTick = 0;
                barOffset++;
                break;

            case 106:
                // After 20 ticks of the opening animation, the sub-state moves on to the menu
                // wait.
                if(++introTicks >= 20)
                    introStep = 104;
                break;

            case 108:
                break;

            default:
                break;
            }
            break;

        case 3:
            // Setting computerOpened makes this round start run only once until computerOpened is cleared.
            if(boardSide == 1 && !computerOpened && !flagged) {
                computerOpened = true;
                game.board.changeSide();
                // Alternates phase: below 2 becomes 2, and 2 or more becomes 0.
                if(phase < 2)
                    phase = 2;
                else
                    phase = 0;
                selectedSquare = 0;
                countdown = 0;
                pieceSelected = 0;
                game.board.moveCount++;
                game.board.mode++;
            }
            // While status is 1 this resets timeLeft to 20 each tick, so the teardown below needs
            // status 0 and timeLeft at or below 0.
            if(timedGame && game.board.sideToMove == 1)
                timeLeft = 20;
            
            // On a loss-side game over, the old image references are dropped and a collection
            // requested before loading, so the previous images can be reclaimed first.
            // resultImage ends up pointing at the lose image.
            if(timedGame && game.board.sideToMove == 0 && timeLeft <= 0) {
				blackBackground = null;
				resultImage = null;
                loseImage = null;
                winImage = null;
				System.gc();
                if(this.loseImage == null)
                    this.loseImage = ImageLoader.load("/images/lose.png");
                if(winImage == null)
                    winImage = ImageLoader.load("/images/win.png");
                if(blackBackground == null)
                    blackBackground = ImageLoader.load("/images/blackBg.png");
                phase = -1;
                playerWon = false;
                autoMode = false;
                resultImage = loseImage;
            }
            if(pieceSelected == 1)
                if(markFrame < 7)
                    markFrame++;
                else
                    markFrame = 0;
            if(cycleTick < 100)
                cycleTick++;
            else
                cycleTick = 0;
            if(busy)
                countdown++;
            // The teardown sets phase to -1, so timedGame is cleared on the same tick it is
            // handled.
            if(phase == -1)
                timedGame = false;
            break;

        case 4:
            break;

        case 6:
            // shakeStep counts 0 to 4, then wraps to 0 and sets shakeDone, which stops
            // further counting until the dialog closes.
            if(shakeStep < 4 & !shakeDone)
                shakeStep++;
            else
            if (shakeStep >= 4)
            {
                shakeStep = 0;
                shakeDone = true;
            }
            // delayCounter goes from 0 to 15 over 15 ticks, so the return to state 3 happens on
            // the 16th tick.
            if (delayCounter > 14)
            {
                delayCounter = 0;
                shakeDone = false;
                // release the dialog images before switching back to play
                if (mexicoImage != null)
                    mexicoImage = null;
                if (bigShallImage != null)
                    bigShallImage = null;
                if (smallShallImage != null)
                    smallShallImage = null;
                System.gc();
                playBgm(soundOn, (byte) 101);
                state = 3;
            } else
            {
                delayCounter++;
            }
            break;

        case 7:
            // Slides scrollPos 20 per tick and clamps it at scrollEnd. Example: scrollEnd 100 and
            // barPadding 15 give scrollReveal 127.
            if(scrollPos >= scrollEnd) {
                scrollPos = scrollEnd;
                scrollReveal = scrollEnd + 12 + barPadding;
            } else {
                scrollPos += 20;
                scrollReveal += 20;
            }
            break;

        case 8:
            if(blinkTick < 100)
                blinkTick++;
            else
                blinkTick = 0;
            break;

        case 9:
            // Counts shownScore up by one per tick and snaps it down if it is above totalScore.
            if(shownScore < totalScore)
                shownScore++;
            else
                shownScore = totalScore;
            break;

        case 10:
            break;

        case 11:
            break;

        case 12:
            break;

        default:
            break;
        }
    }

    private void loadImages()
    {
    	kdc3Sprite = ImageLoader.load("/kdc3.png");
    	cjSprite = ImageLoader.load("/cj.png");
        hjzcSprite = ImageLoader.load("/hjzc.png");
        moreFontImage = ImageLoader.load("/moreFont.png");
        kdc3TextSprite = ImageLoader.load("/kdc3ts.png");
        cjTextSprite = ImageLoader.load("/cjts.png");
        hjzcTextSprite = ImageLoader.load("/hjzcts.png");
    }

    protected final void paint(Graphics graphics)
    {
        ImageLoader.clearFrame(graphics);
        switch(state)
        {
        case 0:
            switch(introStep)
            {
            case 104:
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 0, 320, 240);
                menu.drawMenu(graphics);
                break;

            case 105:
                graphics.drawImage(bgImage, 0, 15, 0);
                // draw the "any key" image, it blinks (8 frame animation)
                if((anyKeyTick % 8 == 0) || (anyKeyTick % 8 == 1) || (anyKeyTick % 8 == 2) || (anyKeyTick % 8 == 3))
                    ImageLoader.drawRegion(graphics, anyKeyImage, 0, 0, anyKeyImage.getWidth(), anyKeyImage.getHeight(), 0, (320 - anyKeyImage.getWidth()) >> 1, 240 - anyKeyImage.getHeight() - 20, 0);
                // update the counter one by one
                craneTick++;
                // craneTick wraps over 0..7. Pairs of values select the crane frames 0, 1, 2, 1, so
                // each frame is held two paints and the sequence swings back and forth.
                if(craneTick > 7) craneTick = 0;
                switch(craneTick)
                {
                case 0:
                case 1:
                    // The destination coordinates are decremented inside the call, so each paint
                    // moves both cranes 9 px left and 3 px up before drawing.
                    ImageLoader.drawRegion(graphics, crane1Image, 0, 0*(crane1Image.getHeight()/3), crane1Image.getWidth(), crane1Image.getHeight()/3, 0, crane1X-=9, crane1Y-=3, 0);
                    ImageLoader.drawRegion(graphics, crane2Image, 0, 0*(crane2Image.getHeight()/3), crane2Image.getWidth(), crane2Image.getHeight()/3, 0, crane2X-=9, crane2Y-=3, 0);
                    break;

                case 2:
                case 3:
                    ImageLoader.drawRegion(graphics, crane1Image, 0, 1*(crane1Image.getHeight()/3), crane1Image.getWidth(), crane1Image.getHeight()/3, 0, crane1X-=9, crane1Y-=3, 0);
                    ImageLoader.drawRegion(graphics, crane2Image, 0, 1*(crane2Image.getHeight()/3), crane2Image.getWidth(), crane2Image.getHeight()/3, 0, crane2X-=9, crane2Y-=3, 0);
                    break;

                case 4:
                case 5:
                    ImageLoader.drawRegion(graphics, crane1Image, 0, 2*(crane1Image.getHeight()/3), crane1Image.getWidth(), crane1Image.getHeight()/3, 0, crane1X-=9, crane1Y-=3, 0);
                    ImageLoader.drawRegion(graphics, crane2Image, 0, 2*(crane2Image.getHeight()/3), crane2Image.getWidth(), crane2Image.getHeight()/3, 0, crane2X-=9, crane2Y-=3, 0);
                    break;

                case 6:
                case 7:
                    ImageLoader.drawRegion(graphics, crane1Image, 0, 1*(crane1Image.getHeight()/3), crane1Image.getWidth(), crane1Image.getHeight()/3, 0, crane1X-=9, crane1Y-=3, 0);
                    ImageLoader.drawRegion(graphics, crane2Image, 0, 1*(crane2Image.getHeight()/3), crane2Image.getWidth(), crane2Image.getHeight()/3, 0, crane2X-=9, crane2Y-=3, 0);
                    break;
                }

                // Only crane2X is tested, because both cranes move at the same rate. From 270 it
                // reaches -54 after 36 paints, and then both cranes reset together, crane1 staying
                // 50 px to the right of crane2.
                if(crane2X <= -49)
                {
                    crane1X = 220;
                    crane1Y = 90;
                    crane2X = 270;
                    crane2Y = 115;
                }

                graphics.drawImage(frameImage, 0, 0, 0);
                graphics.drawImage(frameImage, 0, 225, 0);
                break;

            case 106:
                graphics.setColor(0xff9000);
                graphics.fillRect(0, 0, 320, 240);
                // Anchor 20 is Graphics.TOP|LEFT, so the offsets centre the image on the 320x240
                // screen.
                graphics.drawImage(colourfulBgImage, (320 - colourfulBgImage.getWidth()) >> 1, (240 - colourfulBgImage.getHeight()) >> 1, 20);
                break;

            default:
                break;

            case 108: // sound options screen
                font.drawText("－－是否开启音乐－－", 100, 110, 0xFFFFFFFF, graphics);
                font.drawText("是", 5, 220, 0xFFFFFFFF, graphics);
                font.drawText("否", 303, 220, 0xFFFFFFFF, graphics);
                break;
            }
            break;

        case 1:
            drawChallengeSelect(graphics);
            break;

        case 2:
            graphics.drawImage(menuBgImage, 0, 15, 0);
            graphics.drawImage(frameImage, 0, 0, 0);
            graphics.drawImage(frameImage, 0, 225, 0);
            // the highlight is revealed a little wider each frame; odd rows sit further left
            if(menuSelectWidth < menuSelectImage.getWidth())
            {
                if(menuCursor % 2 == 0)
                {
                    ImageLoader.drawRegion(graphics, menuSelectImage, 0, 0, menuSelectWidth, menuSelectImage.getHeight(), 0, 36, 17 + menuCursor * 21, 0);
                } else
                {
                    ImageLoader.drawRegion(graphics, menuSelectImage, 0, 0, menuSelectWidth, menuSelectImage.getHeight(), 0, 18, 17 + menuCursor * 21, 0);
                }
            } else if(menuCursor % 2 == 0)
            {
                ImageLoader.drawRegion(graphics, menuSelectImage, 0, 0, menuSelectWidth, menuSelectImage.getHeight(), 0, 36, 17 + menuCursor * 21, 0);
            } else
            {
                ImageLoader.drawRegion(graphics, menuSelectImage, 0, 0, menuSelectWidth, menuSelectImage.getHeight(), 0, 18, 17 + menuCursor * 21, 0);
            }
            menuSelectWidth += 50;
            // The clamp keeps the source region inside menuSelectImage.
            if(menuSelectWidth >= menuSelectImage.getWidth()) menuSelectWidth = menuSelectImage.getWidth();
            for(int i = 0; i < 10; i++)
            {
                int rowX;
                if(i % 2 == 0) rowX = 38;
                else rowX = 20;
                // menuFontImage is split into 10 equal strips. If its height isn't a multiple of 10,
                // the remainder rows are never shown.
                ImageLoader.drawRegion(graphics, menuFontImage, 0, i * (menuFontImage.getHeight() / 10), menuFontImage.getWidth(), menuFontImage.getHeight() / 10, 0, rowX, 16 + (i * 21), 0);
            }
            break;

        // Draw order matters: board, bars, selection, marks, pieces, then the moving pieces,
        // cursor and overlays, each covering the previous.
        case 3: // Game screen
            drawGameBoard(graphics);
            graphics.drawImage(leftSignImage, 0, 15, 0);
            graphics.drawImage(rightSignImage, 320-rightSignImage.getWidth(), 15, 0);
            graphics.drawImage(frameImage, 0, 0, 0);
            graphics.drawImage(frameImage, 0, 225, 0);
            drawSelection(graphics);

            if(showHints && pieceSelected == 1)
            {
                for(int i = 0; i < moveTargets.length; i++)
                {
                    byte value = game.board.squares[moveTargets[i]];
                    if(value == 0)
                    {
                        // Cell to pixel: 18 px per cell, counted from padded column/row 3. Column
                        // 3, row 3 gives px = 5+0+6+72 = 83 and py = 21+0-12+10+15 = 34.
                        int px = 5 + (Board.col(moveTargets[i]) - 3) * 18 + 6 + offsetX;
                        int py = 21 + (Board.row(moveTargets[i]) - 3) * 18 - 12 + baseOffsetY + barPadding;

                        // markFrame picks halves of lnkImage: 0/1 the left half, 3/4 the right
                        // half, and 2 both halves drawn at the same spot. Any other value draws
                        // nothing.
                        switch(markFrame)
                        {
                        default:
                            break;

                        case 3:
                        case 4:
                            ImageLoader.drawRegion(graphics, lnkImage, lnkImage.getWidth() >> 1, 0, lnkImage.getWidth() >> 1, lnkImage.getHeight(), 0, px, py, 0);
                            break;

                        case 2:
                            ImageLoader.drawRegion(graphics, lnkImage, 0, 0, lnkImage.getWidth() >> 1, lnkImage.getHeight(), 0, px, py, 0);
                            ImageLoader.drawRegion(graphics, lnkImage, lnkImage.getWidth() >> 1, 0, lnkImage.getWidth() >> 1, lnkImage.getHeight(), 0, px, py, 0);
                            break;

                        case 0:
                        case 1:
                            ImageLoader.drawRegion(graphics, lnkImage, 0, 0, lnkImage.getWidth() >> 1, lnkImage.getHeight(), 0, px, py, 0);
                            break;
                        }
                    } else
                    {
                        drawPieceStyled(graphics, eatImage, moveTargets[i], 0, -18);
                    }
                }

            }
            // Only indices with a nonzero IN_BOARD entry are drawn, so cells must have at least
            // 256 entries. A positive value indexes pieceImages, so it must stay below 24.
            for(int t = 0; t < 256; t++)
            {
                if(IN_BOARD[t] == 0) continue;
                byte value = game.board.squares[t];
                if(value > 0)
                {
                    drawSelectedPiece(graphics, pieceImages[value], t, 2, -16);
                }
            }

            drawBackground(graphics);
            // playerCaptured holds the pieceImages index of the piece moving from playerCaptureSquare. The second
            // animation (computerCaptured, to computerCaptureSquare, last argument 1) follows the same rule below.
            if(playerCaptured != 0 && !capturesLanded)
            {
                drawMovingPiece(graphics, pieceImages[playerCaptured], playerCaptureSquare, 2, -16, 0);
            } else if(playerCaptured == 0 && playerMover != 0)
            {
                // Once the first moving piece is cleared but playerMover is still set, the turn is
                // released, and this lets the flash at phase >= 2 proceed.
                playerMovePending = false;
            }

            if(computerCaptured != 0 && !capturesLanded)
            {
                drawMovingPiece(graphics, pieceImages[computerCaptured], computerCaptureSquare, 2, -16, 1);
            } else if(computerCaptured == 0 && computerMover != 0)
            {
                computerMovePending = false;
            }
            if(isGameOver && flagged)
            {
                if(game.board.mode == 0)
                {
                    drawPieces(graphics, 0, -20);
                }
            }
            if(phase == 0)
            {
                // cursorCol and cursorRow are inner-board coordinates; +3 moves them into the
                // padded grid that Board.indexAt uses.
                int value = Board.squareIndex(cursorCol + 3, cursorRow + 3);
                // While a piece with value 1..16 is held at selectedSquare and the cursor is elsewhere,
                // the origin marker (when markerShown is set) is drawn as well as the cursor.
                // Nothing is drawn while animatedMove is above 0.
                if(cursorPiece > 0 && cursorPiece < 17 && selectedSquare > 0 && value != selectedSquare)
                {
                    if(animatedMove <= 0)
                    {
                        if(markerShown)
                        {
                            drawSelectedPiece(graphics, selectFrames[0], selectedSquare, -1, -19);
                        }
                        // (cycleTick % 7) >> 2 is 0 for ticks 0..3 and 1 for ticks 4..6, so the
                        // cursor alternates frames 0 and 1 in a 4:3 rhythm. selectFrames needs at
                        // least 2 entries.
                        drawSelectedPiece(graphics, selectFrames[(cycleTick % 7) >> 2], value, -1, -19);
                    }
                } else
                if(animatedMove <= 0)
                {
                    drawSelectedPiece(graphics, selectFrames[(cycleTick % 7) >> 2], value, -1, -19);
                }
            }
            // A confirm and a cancel pending together start the flash sequence, and both flags are
            // cleared so it starts only once.
            if(confirmRequested && cancelRequested)
            {
                confirmRequested = cancelRequested = false;
                phase = 2;
            }
            // Phase advances one step per paint from 2. At 15 it is set back to 14 and
            // computerMove is called, so the flash is shown for phases 2..14 (13 paints) before
            // the first call. It also waits for !busy and for playerMovePending, which is cleared once
            // the first piece animation ends.
            if(phase >= 2 && !busy && !playerMovePending)
            {
                graphics.drawImage(thinkImage, (320 - thinkImage.getWidth()) >> 1, (240 - thinkImage.getHeight()) >> 1, 20);
                phase++;
                if(phase == 15)
                {
                    phase = 14;
                    showLastMove = false;
                    computerMove();
                }
            }
            if(phase == -1)
            {
                graphics.drawImage(blackBackground, 0+offsetX, 240-blackBackground.getHeight() >> 1, 20);
                graphics.drawImage(resultImage, 320-resultImage.getWidth() >> 1, (240-resultImage.getHeight()) >> 1, 20);
            }
            if(isPaused)
                graphics.drawImage(mistakeImage, 0+offsetX, 133+barPadding, 0);
            // The dialog shows the top half of ynImage at the lower left and the bottom half at
            // the lower right, both flush with the screen bottom.
            if(checkPending)
            {
                graphics.drawImage(noRImage, (320 - noRImage.getWidth()) >> 1, (240 - noRImage.getHeight()) >> 1, 0);
                ImageLoader.drawRegion(graphics, ynImage, 0, 0, ynImage.getWidth(), ynImage.getHeight() >> 1, 0, 5, 240-(ynImage.getHeight() >> 1), 0);
                ImageLoader.drawRegion(graphics, ynImage, 0, (ynImage.getHeight() >> 1), ynImage.getWidth(), ynImage.getHeight() >> 1, 0, 320-ynImage.getWidth() - 5, 240-(ynImage.getHeight() >> 1), 0);

            }
            break;

        case 4:
            drawDialogScreen(graphics);
            break;

        case 6: // Game result screen
            drawGameBoard(graphics);
            graphics.drawImage(leftSignImage, 0, 15, 0);
            graphics.drawImage(rightSignImage, 320-rightSignImage.getWidth(), 15, 0);
            graphics.drawImage(frameImage, 0, 0, 0);
            graphics.drawImage(frameImage, 0, 225, 0);
            for(int t = 0; t < 256; t++)
            {
                if(IN_BOARD[t] == 0) continue;
                byte value = game.board.squares[t];
                if(value > 0)
                {
                    drawSelectedPiece(graphics, pieceImages[value], t, 2, -16);
                }
            }
            drawResult(graphics);

            break;

        case 7:
            drawGameOptions(graphics);
            break;

        case 8:
            graphics.drawImage(calendarImage, 0 + offsetX, 0 + barPadding, 0);
            graphics.drawImage(leftSignImage, 0, 0 + barPadding, 0);
            graphics.drawImage(rightSignImage, 320-rightSignImage.getWidth(), 0 + barPadding, 0);

            // Days run from 1 to count-1, so the value returned here is one more than the number
            // of days drawn.
            int count = monthEnd();
            for(int i = 1; i < count; i++)
            {
                // year chooses which four digit cells are drawn at x 75, 82, 89 and 96, 7 px
                // apart.
                if(year == 2009)
                {
                    ImageLoader.drawRegion(graphics, numberImage, 2 * (numberImage.getWidth() / 11), 0, numberImage.getWidth() / 11, numberImage.getHeight(), 0, 75 + offsetX, 22 + barPadding, 0);
                    ImageLoader.drawRegion(graphics, numberImage, 0 * (numberImage.getWidth() / 11), 0, numberImage.getWidth() / 11, numberImage.getHeight(), 0, 82 + offsetX, 22 + barPadding, 0);
                    ImageLoader.drawRegion(graphics, numberImage, 0 * (numberImage.getWidth() / 11), 0, numberImage.getWidth() / 11, numberImage.getHeight(), 0, 89 + offsetX, 22 + barPadding, 0);
                    ImageLoader.drawRegion(graphics, numberImage, 9 * (numberImage.getWidth() / 11), 0, numberImage.getWidth() / 11, numberImage.getHeight(), 0, 96 + offsetX, 22 + barPadding, 0);
                } else
                {
                    ImageLoader.drawRegion(graphics, numberImage, 2 * (numberImage.getWidth() / 11), 0, numberImage.getWidth() / 11, numberImage.getHeight(), 0, 75 + offsetX, 22 + barPadding, 0);
                    ImageLoader.drawRegion(graphics, numberImage, 0 * (numberImage.getWidth() / 11), 0, numberImage.getWidth() / 11, numberImage.getHeight(), 0, 82 + offsetX, 22 + barPadding, 0);
                    ImageLoader.drawRegion(graphics, numberImage, 1 * (numberImage.getWidth() / 11), 0, numberImage.getWidth() / 11, numberImage.getHeight(), 0, 89 + offsetX, 22 + barPadding, 0);
                    ImageLoader.drawRegion(graphics, numberImage, 0 * (numberImage.getWidth() / 11), 0, numberImage.getWidth() / 11, numberImage.getHeight(), 0, 96 + offsetX, 22 + barPadding, 0);
                }
                // monthsNumImage has 12 equal columns picked by month-1, so month must be 1..12.
                ImageLoader.drawRegion(graphics, monthsNumImage, (month - 1) * (monthsNumImage.getWidth() / 12), 0, monthsNumImage.getWidth() / 12, monthsNumImage.getHeight(), 0, 116 + offsetX, 20 + barPadding, 0);
                graphics.setColor(128, 128, 128);
                // The underline is visible for 3 of every 6 blink ticks, and only while calendarFocus is
                // 1.
                if((blinkTick % 6 == 0 || blinkTick % 6 == 1 ||
                        blinkTick % 6 == 2) && calendarFocus == 1)
                    graphics.fillRect(122 + offsetX, 34 + barPadding, 13, 2);
                int rowShift = 0;
                int firstWeekdayOffset = 0;
                // firstWeekdayOffset is 8 - weekday for weekday 0..6. Any other weekday value
                // leaves it at 0, and the deeper row tests then use the raw day.
                switch(dayOffset)
                {
                default:
                    break;

                case 0:
                    firstWeekdayOffset = 8;
                    break;

                case 1:
                    firstWeekdayOffset = 7;
                    break;

                case 2:
                    firstWeekdayOffset = 6;
                    break;

                case 3:
                    firstWeekdayOffset = 5;
                    break;

                case 4:
                    firstWeekdayOffset = 4;
                    break;

                case 5:
                    firstWeekdayOffset = 3;
                    break;

                case 6:
                    firstWeekdayOffset = 2;
                    break;
                }
                // Row-one x: 13 + weekday*22 + 8 + (day-1)*22 + offsetX. For weekday 3, day 1
                // gives 13+66+8+0+72 = 159, and day 5 gives 247, which is past 174+offsetX = 246,
                // so it wraps.
                int px = (13 + (dayOffset * 22)) + 8 + ((i - 1) * 22) + offsetX;
                int py = 67 + barPadding;
                // Days past the right edge move down 18 px per row and restart the column count 7
                // days later, using base x 12 instead of 13. In the example above, day 5 lands at
                // 12+66+8+(5-8)*22+72 = 92, which is column 0.
                if(px >= 174 + offsetX)
                {
                    rowShift = 18;
                    px = (12 + (dayOffset * 22)) + 8 + ((i - 8) * 22) + offsetX;
                    // Each deeper row is tested only if the previous row was taken. The thresholds
                    // compare i - firstWeekdayOffset against 7, 14, 21 and 28.
                    if(i - firstWeekdayOffset >= 7)
                    {
                        rowShift = 36;
                        px = (12 + (dayOffset * 22)) + 8 + ((i - 15) * 22) + offsetX;
                    }
                    if(rowShift == 36 && i - firstWeekdayOffset >= 14)
                    {
                        rowShift = 54;
                        px = (12 + (dayOffset * 22)) + 8 + ((i - 22) * 22) + offsetX;
                    }
                    if(rowShift == 54 && i - firstWeekdayOffset >= 21)
                    {
                        rowShift = 72;
                        px = (12 + (dayOffset * 22)) + 8 + ((i - 29) * 22) + offsetX;
                    }
                    if(rowShift == 72 && i - firstWeekdayOffset >= 28)
                    {
                        rowShift = 90;
                        px = (12 + (dayOffset * 22)) + 8 + ((i - 36) * 22) + offsetX;
                    }
                }
                // Every day is drawn as two digit cells, tens at px-8 and units at px, so days
                // 1..9 get a leading 0 cell. numberImage holds 11 equal-width cells.
                if(i >= 10 && i <= 19)
                {
                    ImageLoader.drawRegion(graphics, numberImage, 1 * (numberImage.getWidth() / 11), 0, numberImage.getWidth() / 11, numberImage.getHeight(), 0, px - 8, py + rowShift, 0);
                    ImageLoader.drawRegion(graphics, numberImage, (i - 10) * (numberImage.getWidth() / 11), 0, numberImage.getWidth() / 11, numberImage.getHeight(), 0, px, py + rowShift, 0);
                } else
                if(i >= 20 && i <= 29)
                {
                    ImageLoader.drawRegion(graphics, numberImage, 2 * (numberImage.getWidth() / 11), 0, numberImage.getWidth() / 11, numberImage.getHeight(), 0, px - 8, py + rowShift, 0);
                    ImageLoader.drawRegion(graphics, numberImage, (i - 20) * (numberImage.getWidth() / 11), 0, numberImage.getWidth() / 11, numberImage.getHeight(), 0, px, py + rowShift, 0);
                } else
                if(i >= 30 && i <= 31)
                {
                    ImageLoader.drawRegion(graphics, numberImage, 3 * (numberImage.getWidth() / 11), 0, numberImage.getWidth() / 11, numberImage.getHeight(), 0, px - 8, py + rowShift, 0);
                    ImageLoader.drawRegion(graphics, numberImage, (i - 30) * (numberImage.getWidth() / 11), 0, numberImage.getWidth() / 11, numberImage.getHeight(), 0, px, py + rowShift, 0);
                } else
                {
                    ImageLoader.drawRegion(graphics, numberImage, 0 * (numberImage.getWidth() / 11), 0, numberImage.getWidth() / 11, numberImage.getHeight(), 0, px - 8, py + rowShift, 0);
                    ImageLoader.drawRegion(graphics, numberImage, i * (numberImage.getWidth() / 11), 0, numberImage.getWidth() / 11, numberImage.getHeight(), 0, px, py + rowShift, 0);
                }
            }

            // days before the first of the shown month, counted from October 2009
            int monthOffset = 0;
            if(year == 2009)
            {
                switch(month)
                {
                default:
                    break;

                // Each offset is the previous one plus the length of the previous month, for
                // example 151 = 123 + 28. A month or year not listed leaves monthOffset at 0.
                case 10:
                    monthOffset = 0;
                    break;

                case 11:
                    monthOffset = 31;
                    break;

                case 12:
                    monthOffset = 61;
                    break;
                }
            } else
            if(year == 2010)
            {
                switch(month)
                {
                default:
                    break;

                case 1:
                    monthOffset = 92;
                    break;

                case 2:
                    monthOffset = 123;
                    break;

                case 3:
                    monthOffset = 151;
                    break;

                case 4:
                    monthOffset = 182;
                    break;

                case 5:
                    monthOffset = 212;
                    break;

                case 6:
                    monthOffset = 243;
                    break;

                case 7:
                    monthOffset = 273;
                    break;

                case 8:
                    monthOffset = 304;
                    break;

                case 9:
                    monthOffset = 335;
                    break;

                case 10:
                    monthOffset = 365;
                    break;

                case 11:
                    monthOffset = 396;
                    break;

                case 12:
                    monthOffset = 426;
                    break;
                }
            }
            // Index 0 is skipped because day numbers start at 1, so solvedFlags, solvedMonths and
            // solvedYears are all indexed by that same 1-based day number.
            for(int cellNo = 1; cellNo < solvedFlags.length; cellNo++)
                if(solvedFlags[cellNo] && month == solvedMonths[cellNo] && year == solvedYears[cellNo]){
                    // cellNo is a 1-based day number across the whole span, and cellNo -
                    // monthOffset - 1 + dayOffset turns it into a grid slot in positions. Only
                    // entries whose stored month (solvedMonths) and year (solvedYears) match the shown
                    // page are marked, using the fourth quarter of eatImage.
                    ImageLoader.drawRegion(graphics, eatImage, 3 * (eatImage.getWidth() >> 2), 0, eatImage.getWidth() >> 2, eatImage.getHeight(), 0, (positions[(cellNo - monthOffset - 1) + dayOffset][0] - 11) + offsetX, (positions[(cellNo - monthOffset - 1) + dayOffset][1] - 8) + barPadding, 0);
            }
            // The level index is the absolute day number, the inverse of the slot formula used for
            // the marks: slot - dayOffset + 1 + monthOffset. For example, with dayOffset 3 and
            // monthOffset 31, slot 3 gives 3 - 3 + 1 + 31 = 32. LevelTable.names and
            // LevelTable.grades must have an entry at every such index.
            monthOffset = currentIndex - dayOffset + 1 + monthOffset;
            if(calendarFocus == 2) ImageLoader.drawRegion(graphics, fingerImage, 0, 0, fingerImage.getWidth(), fingerImage.getHeight(), 0, positions[currentIndex][0] + offsetX, positions[currentIndex][1] + barPadding, 0);
            font.drawText("名称：", 14 + offsetX, 174 + barPadding, 0, graphics);
            font.drawText(LevelTable.names[monthOffset], 48 + offsetX, 174 + barPadding, 0, graphics);
            font.drawText("难度：", 104 + offsetX, 174 + barPadding, 0, graphics);
            // Grades 1..3 get a label. Any other grade leaves the difficulty field blank.
            if(LevelTable.grades[monthOffset] == 1)
            {
                font.drawText("初级", 138 + offsetX, 174 + barPadding, 0, graphics);
            } else if(LevelTable.grades[monthOffset] == 2)
            {
                font.drawText("中级", 138 + offsetX, 174 + barPadding, 0, graphics);
            } else if(LevelTable.grades[monthOffset] == 3)
            {
                font.drawText("高级", 138 + offsetX, 174 + barPadding, 0, graphics);
            }
            graphics.drawImage(frameImage, 0, 0, 0);
            graphics.drawImage(frameImage, 0, 225, 0);
            ImageLoader.drawRegion(graphics, ynImage, 0, 0, ynImage.getWidth(), ynImage.getHeight() >> 1, 0, 5, 240-(ynImage.getHeight() >> 1), 0);
	        ImageLoader.drawRegion(graphics, ynImage, 0, ynImage.getHeight() >> 1, ynImage.getWidth(), ynImage.getHeight() >> 1, 0, 320-ynImage.getWidth()-5,240-(ynImage.getHeight() >> 1), 0);
            // The rules box reads LevelTable.rules[0..5], so at least 6 entries are required.
            if(calendarFocus == 0)
            {
                graphics.setColor(0);
                graphics.fillRoundRect(10 + offsetX, 34 + barPadding, 160, 140, 20, 20);
                for(int i = 0; i < 6; i++) font.drawText(LevelTable.rules[i], 16 + offsetX, 44 + barPadding + (i * 20), 0xffffff, graphics);

            }
            break;

        case 61:
            font.drawText("短信发送中．．．．．", 100, 80, 0xffffff, graphics);
            break;

        case 62:
            font.drawText("信息发送成功", 124, 80, 0xffffff, graphics);
            // Only confirmMode 56..58 add a detail line; other values show just the header and
            // soft keys.
            switch(confirmMode)
            {
            case 56:
                font.drawText("成功发送１条信息，开启游", 88, 150, 0xffffff, graphics);
                font.drawText("戏的所有模式！", 88, 170, 0xffffff, graphics);
                break;
            case 57:
                font.drawText("成功打开所有残局解法！", 88, 150, 0xffffff, graphics);
                break;
            case 58:
                font.drawText("成功购买悔棋功能一次！", 88, 150, 0xffffff, graphics);
            }
            font.drawText("确定", 5, 223, 0xffffff, graphics);
            font.drawText("返回", 291, 223, 0xffffff, graphics);
            break;
        case 63:
            font.drawText("发送失败，是否重新发送？", 88, 80, 0xffffff, graphics);
            font.drawText("确定", 5, 223, 0xffffff, graphics);
            font.drawText("返回", 291, 223, 0xffffff, graphics);
            break;

        case 9:
            drawScorePanel(graphics);
            break;

        case 10:
            drawScorePanel(graphics);
            break;

        case 11:
            graphics.drawImage(menuBgImage, 0, 0 + barPadding, 0);
            graphics.drawImage(gameSetSignImage, (320 - gameSetSignImage.getWidth()) >> 1, 18 + barPadding, 0);
            // The two arrows bracket the row selected by settingsRow. Their y of 82+26*settingsRow lines
            // up with the label rows at 80+26k.
            ImageLoader.drawRegion(graphics, letSignImage, 0, 0, letSignImage.getWidth(), letSignImage.getHeight(), 0, 90 + offsetX, 82 + 26 * settingsRow + barPadding, 0);
            ImageLoader.drawRegion(graphics, letSignImage, 0, 0, letSignImage.getWidth(), letSignImage.getHeight(), 2, 165 + offsetX, 82 + 26 * settingsRow + barPadding, 0);
            for(int k = 0; k < 3; k++)
                ImageLoader.drawRegion(graphics, gameSetFontImage, 0, k * (gameSetFontImage.getHeight() / 3), gameSetFontImage.getWidth(), gameSetFontImage.getHeight() / 3, 0, 19 + offsetX, 80 + k * 26 + barPadding, 0);
            // The gauge shows volumeStep fifths of musicImage. At 0 it shows the second half of
            // openCloseImage instead.
            if(volumeStep > 0)
                ImageLoader.drawRegion(graphics, musicImage, 0, 0, volumeStep * (musicImage.getWidth() / 5), musicImage.getHeight(), 0, 104 + offsetX, 70 + barPadding, 0);
            else
                ImageLoader.drawRegion(graphics, openCloseImage, 1 * (openCloseImage.getWidth() >> 1), 0, openCloseImage.getWidth() >> 1, openCloseImage.getHeight(), 0, 120 + offsetX, 78 + barPadding, 0);
            // hintSwitchFrame picks the left or right half, so it must be 0 or 1. styleChoice below picks
            // the top or bottom half the same way.
            ImageLoader.drawRegion(graphics, openCloseImage, hintSwitchFrame * (openCloseImage.getWidth() >> 1), 0, openCloseImage.getWidth() >> 1, openCloseImage.getHeight(), 0, 120 + offsetX, 104 + barPadding, 0);
            ImageLoader.drawRegion(graphics, styleFontImage, 0, styleChoice * (styleFontImage.getHeight() >> 1), styleFontImage.getWidth(), styleFontImage.getHeight() >> 1, 0, 100 + offsetX, 130 + barPadding, 0);
            graphics.drawImage(frameImage, 0, 0, 0);
            graphics.drawImage(frameImage, 0, 225, 0);
            ImageLoader.drawRegion(graphics, ynImage, 0, 0, ynImage.getWidth(), ynImage.getHeight() >> 1, 0, 5, 240-(ynImage.getHeight() >> 1), 0);
    		ImageLoader.drawRegion(graphics, ynImage, 0, ynImage.getHeight() >> 1, ynImage.getWidth(), ynImage.getHeight() >> 1, 0, 320-ynImage.getWidth()-5,240-(ynImage.getHeight() >> 1), 0);

            break;

        case 12:
            graphics.drawImage(menuBgImage, 0, 0 + barPadding, 0);
            graphics.drawImage(frameImage, 0, 0, 0);
            graphics.drawImage(frameImage, 0, 225, 0);
            graphics.drawImage(helpImage, (320 - helpImage.getWidth()) >> 1, 14, 0);
            // Each line is drawn twice, in white offset 1 px, then in black, to give a shadow. A
            // helpPage outside 0..4 shows only the background and caption.
            switch(helpPage)
            {
            case 0:
                font.drawText(LevelTable.options[0], 89, 56, 0xFFFFFFFF, graphics);
                font.drawText(LevelTable.options[0], 88, 55, 0x000000, graphics);
                for(int k = 1; k < 8; k++)
                {
                    font.drawText(LevelTable.options[k], 89, 76 + (k - 1) * 12, 0xFFFFFFFF, graphics);
                    font.drawText(LevelTable.options[k], 88, 75 + (k - 1) * 12, 0, graphics);
                }

                font.drawText("返回", 292, 224, 0xFFFFFFFF, graphics);
                font.drawText("返回", 291, 223, 0, graphics);
                font.drawText("〈１／５〉", 131, 211, 0xFFFFFFFF, graphics);
                font.drawText("〈１／５〉", 130, 211, 0x000000, graphics);
                break;

            case 1:
                font.drawText(LevelTable.options[8], 89, 56, 0xFFFFFFFF, graphics);
                font.drawText(LevelTable.options[8], 88, 55, 0x000000, graphics);
                for(int k = 9; k < 13; k++)
                {
                    font.drawText(LevelTable.options[k], 89, 76 + (k - 9) * 12, 0xFFFFFFFF, graphics);
                    font.drawText(LevelTable.options[k], 88, 75 + (k - 9) * 12, 0, graphics);
                }

                font.drawText("返回", 292, 224, 0xFFFFFFFF, graphics);
                font.drawText("返回", 291, 223, 0, graphics);
                font.drawText("〈２／５〉", 131, 211, 0xFFFFFFFF, graphics);
                font.drawText("〈２／５〉", 130, 211, 0x000000, graphics);
                break;

            case 2:
                font.drawText(LevelTable.options[13], 89, 56, 0xFFFFFFFF, graphics);
                font.drawText(LevelTable.options[13], 88, 55, 0x000000, graphics);
                for(int k = 14; k < 21; k++)
                {
                    font.drawText(LevelTable.options[k], 89, 76 + (k - 14) * 12, 0xFFFFFFFF, graphics);
                    font.drawText(LevelTable.options[k], 88, 75 + (k - 14) * 12, 0, graphics);
                }

                font.drawText("返回", 292, 224, 0xFFFFFFFF, graphics);
                font.drawText("返回", 291, 223, 0, graphics);
                font.drawText("〈３／５〉", 131, 211, 0xFFFFFFFF, graphics);
                font.drawText("〈３／５〉", 130, 211, 0x000000, graphics);
                break;

            case 3:
                font.drawText(LevelTable.options[13], 89, 56, 0xFFFFFFFF, graphics);
                font.drawText(LevelTable.options[13], 88, 55, 0x000000, graphics);
                for(int k = 21; k < 28; k++)
                {
                    font.drawText(LevelTable.options[k], 89, 76 + (k - 21) * 12, 0xFFFFFFFF, graphics);
                    font.drawText(LevelTable.options[k], 88, 75 + (k - 21) * 12, 0, graphics);
                }

                font.drawText("返回", 292, 224, 0xFFFFFFFF, graphics);
                font.drawText("返回", 291, 223, 0, graphics);
                font.drawText("〈４／５〉", 131, 211, 0xFFFFFFFF, graphics);
                font.drawText("〈４／５〉", 130, 211, 0x000000, graphics);
                break;

            case 4:
                font.drawText(LevelTable.options[28], 89, 56, 0xFFFFFFFF, graphics);
                font.drawText(LevelTable.options[28], 88, 55, 0x000000, graphics);
                for(int k = 29; k < LevelTable.options.length; k++)
                {
                    font.drawText(LevelTable.options[k], 89, 76 + (k - 29) * 12, 0xffffff, graphics);
                    font.drawText(LevelTable.options[k], 88, 75 + (k - 29) * 12, 0, graphics);
                }

                font.drawText("返回", 292, 224, 0xFFFFFFFF, graphics);
                font.drawText("返回", 291, 223, 0, graphics);
                font.drawText("〈５／５〉", 131, 211, 0xFFFFFFFF, graphics);
                font.drawText("〈５／５〉", 130, 211, 0x000000, graphics);
                break;
            }
            break;

        case 13:
            // moreFontImage is cut into 22 equal units, and each page's label uses its own span
            // (units 4-7, 8-13, 14-21). The x values 136/124/112 centre the span on 160 when a
            // unit is 12 px wide. A morePage outside 0..2 draws no page.
            switch(morePage)
            {
            default:
                break;

            case 0:
                graphics.drawImage(hjzcSprite, (320 - hjzcSprite.getWidth()) >> 1, 30, 0);
                graphics.drawImage(hjzcTextSprite, (320 - hjzcTextSprite.getWidth()) >> 1, 100, 0);
                ImageLoader.drawRegion(graphics, moreFontImage, 4 * (moreFontImage.getWidth() / 22), 0, 4 * (moreFontImage.getWidth() / 22), moreFontImage.getHeight(), 0, 136, 10, 0);
                break;

            case 1:
                graphics.drawImage(kdc3Sprite, (320 - kdc3Sprite.getWidth()) >> 1, 30, 0);
                graphics.drawImage(kdc3TextSprite, (320 - kdc3TextSprite.getWidth()) >> 1, 100, 0);
                ImageLoader.drawRegion(graphics, moreFontImage, 8 * (moreFontImage.getWidth() / 22), 0, 6 * (moreFontImage.getWidth() / 22), moreFontImage.getHeight(), 0, 124, 10, 0);
                break;

            case 2:
                graphics.drawImage(cjSprite, (320 - cjSprite.getWidth()) >> 1, 30, 0);
                graphics.drawImage(cjTextSprite, (320 - cjTextSprite.getWidth()) >> 1, 100, 0);
                ImageLoader.drawRegion(graphics, moreFontImage, 14 * (moreFontImage.getWidth() / 22), 0, 8 * (moreFontImage.getWidth() / 22), moreFontImage.getHeight(), 0, 112, 10, 0);
                break;
            }
            ImageLoader.drawRegion(graphics, moreFontImage, 0 * (moreFontImage.getWidth() / 22), 0, 2 * (moreFontImage.getWidth() / 22), moreFontImage.getHeight(), 0, 4, 226, 0);
            font.drawText("退出", 292, 226, 0xFFFFFFFF, graphics);
            break;
        case 18:
            font.drawText("右软键返回游戏中", 112, 120, 0xffffff, graphics);
            font.drawText("返回", 291, 223, 0xffffff, graphics);
            break;
        case 19:
            switch(morePage)
            {
            default:
                break;

            case 0:
                graphics.drawImage(hjzcSprite, (320 - hjzcSprite.getWidth()) >> 1, 30, 0);
                graphics.drawImage(hjzcTextSprite, (320 - hjzcTextSprite.getWidth()) >> 1, 100, 0);
                ImageLoader.drawRegion(graphics, moreFontImage, 4 * (moreFontImage.getWidth() / 22), 0, 4 * (moreFontImage.getWidth() / 22), moreFontImage.getHeight(), 0, 136, 10, 0);
                break;

            case 1:
                graphics.drawImage(kdc3Sprite, (320 - kdc3Sprite.getWidth()) >> 1, 30, 0);
                graphics.drawImage(kdc3TextSprite, (320 - kdc3TextSprite.getWidth()) >> 1, 100, 0);
                ImageLoader.drawRegion(graphics, moreFontImage, 8 * (moreFontImage.getWidth() / 22), 0, 6 * (moreFontImage.getWidth() / 22), moreFontImage.getHeight(), 0, 124, 10, 0);
                break;

            case 2:
                graphics.drawImage(cjSprite, (320 - cjSprite.getWidth()) >> 1, 30, 0);
                graphics.drawImage(cjTextSprite, (320 - cjTextSprite.getWidth()) >> 1, 100, 0);
                ImageLoader.drawRegion(graphics, moreFontImage, 14 * (moreFontImage.getWidth() / 22), 0, 8 * (moreFontImage.getWidth() / 22), moreFontImage.getHeight(), 0, 112, 10, 0);
                break;
            }
            ImageLoader.drawRegion(graphics, moreFontImage, 0 * (moreFontImage.getWidth() / 22), 0, 2 * (moreFontImage.getWidth() / 22), moreFontImage.getHeight(), 0, 4, 226, 0);
            ImageLoader.drawRegion(graphics, moreFontImage, 2 * (moreFontImage.getWidth() / 22), 0, 2 * (moreFontImage.getWidth() / 22), moreFontImage.getHeight(), 0, 292, 226, 0);
            break;
        case 14:
            break;

        case 60:
            switch(confirmMode)
            {
            case 56:
                // Language 1 selects labelsA; every other value falls back to labelsB.
                if(GameHost.getLanguage() == 1)
                {
                    for(int i = 0; i < labelsA.length; i++) font.drawText(labelsA[i], 88, 40 + (i * 20), 0xffffff, graphics);

                } else
                {
                    for(int i = 0; i < labelsB.length; i++) font.drawText(labelsB[i], 88, 40 + (i * 20), 0xffffff, graphics);

                }
                break;

            case 57:
                for(int i = 0; i < helpMessage.length; i++) font.drawText(helpMessage[i], 88, 50 + (i * 20), 0xffffff, graphics);

                break;

            case 58:
                for(int i = 0; i < buyMessage.length; i++) font.drawText(buyMessage[i], 88, 60 + (i * 20), 0xffffff, graphics);

                break;
            }
            font.drawText("确定", 5, 223, 0xffffff, graphics);
            font.drawText("返回", 291, 223, 0xffffff, graphics);
            break;
        }
    }

    private void  releaseResources(){
        // The animator is only touched when coins were set up, and it is stopped before the coin
        // amount is handed over.
        if(soundOn) {
            animator.stop();
            animator.setVolume(volumeLevel);
        }
    }
    
    
    //------重置对局状态---------------
    private void resetState(){
         moveTargets = null;
         openingMoves = null;
         pieceSelected = 0;
         menuCursor = 0;
         cannonHandicap = 0;
         horseHandicap = 0;
         chariotHandicap = 0;
         calendarFocus = 0;
         dayOffset = 0;
         cursorPiece = 0;
         lastTarget = 0;
         countdown = 0;
         playerMover = 0;
         computerMover = 0;
         playerCaptured = 0;
         computerCaptured = 0;
         // The cursor starts on square (7, 7).
         cursorCol = 7;
         cursorRow = 7;
         selectedSquare = 0;
         playerCaptureSquare = 0;
         computerCaptureSquare = 0;
         animatedMove = 0;
         lastMove = 0;
         phase = 0;
         delayCounter = 0;
         confirmRequested = false;
         cancelRequested = false;
         autoMode = false;
         markerShown = false;
         isGameOver = false;
         isPaused = false;
         exitRequested2 = false;
         playerWon = false;
         busy = false;
         flagged = false;
         isActive = true;
         craneTick = 0;
         cycleTick = 0;
         markFrame = 0;
         shakeStep = 0;
         // Both scroll limits include barPadding, so the scroll starts at 37 and opens until 197.
         scrollPos = 22 + barPadding;
         scrollEnd = 182 + barPadding;
         scrollReveal = 14;
         boardSide = 0;
         handicapOn = 0;
         optionRow = 0;
         gameMenuEntry = 0;
         timerMillis = 0;
         timeLeft = 0;
         timedGame = false;
         computerOpened = false;
         shakeDone = false;
         // Restores fixed entries in both side tables, which assumes both arrays already exist
         // with more than 75 entries. The squares are mirrored around column 7 (36/42, 68/74,
         // 67/75), and each black value is the red value plus 8.
         redPieces[36] = 14;
         redPieces[42] = 14;
         redPieces[68] = 12;
         redPieces[74] = 12;
         redPieces[67] = 13;
         redPieces[75] = 13;
         blackPieces[36] = 22;
         blackPieces[42] = 22;
         blackPieces[68] = 20;
         blackPieces[74] = 20;
         blackPieces[67] = 21;
        blackPieces[75] = 21;
         }
    
    
    //---------释放等级面板图片----------
    private void releaseSprites() {
        // Dropping the references lets the images be collected. System.gc() is only a request.
        if (levelImage != null) {
            levelImage = null;
        }

        if (levelNumImage != null) {
            levelNumImage = null;
        }

        if (listImage != null) {
            listImage = null;
        }

        System.gc();
    }

   
   //-----------------释放设置界面图片，加载菜单字体、选择框、卷轴和棋盘图片-----------------------------
    private void loadGameImages() {
        // The settings images are dropped before the menu images are loaded, so both sets are not
        // held at the same time. Each image is loaded only if it is not already present.
        if (gameSetFontImage != null) {
            gameSetFontImage = null;
        }

        if (gameSetSignImage != null) {
            gameSetSignImage = null;
        }

        if (musicImage != null) {
            musicImage = null;
        }

        if (openCloseImage != null) {
            openCloseImage = null;
        }

        if (styleFontImage != null) {
            styleFontImage = null;
        }

        if (menuFontImage == null) {
            menuFontImage = ImageLoader.load("/images/menuFont.png");
        }

        if (menuSelectImage == null) {
            menuSelectImage = ImageLoader.load("/images/menuSelect.png");
        }

        if (scrollImage == null) {
            scrollImage = ImageLoader.load("/images/scroll.png");
        }

        if (boardBgImage == null) {
            boardBgImage = ImageLoader.load("/images/newChessboard.png");
        }

        System.gc();
    }

   //--------------------------释放菜单图片，加载设置界面图片-----------------------
    private void loadMenuImages() {
        if (menuFontImage != null) {
            menuFontImage = null;
        }

        if (menuSelectImage != null) {
            menuSelectImage = null;
        }

        if (scrollImage != null) {
            scrollImage = null;
        }

        if (boardBgImage != null) {
            boardBgImage = null;
        }

        // Collection is requested after the menu images are dropped and before the settings images
        // are loaded, to keep peak memory down.
        System.gc();
        if (menuBgImage == null) {
            menuBgImage = ImageLoader.load("/images/menuBg.png");
        }

        if (gameSetFontImage == null) {
            gameSetFontImage = ImageLoader.load("/images/gameSetFont.png");
        }

        if (gameSetSignImage == null) {
            gameSetSignImage = ImageLoader.load("/images/gameSetSign.png");
        }

        if (musicImage == null) {
            musicImage = ImageLoader.load("/images/music.png");
        }

        if (openCloseImage == null) {
            openCloseImage = ImageLoader.load("/images/open_close.png");
        }

        if (styleFontImage == null) {
            styleFontImage = ImageLoader.load("/images/styleFont.png");
        }
        if (letSignImage == null) {
            letSignImage = ImageLoader.load("/images/letSign.png");
        }
    }

    //----------------------加载日历、月份数字和手指图片-------------------------
    private void loadCalendarImages() {
        // The board images are released first, so the calendar images do not have to share memory
        // with them.
        releaseBoardImages();
        if (calendarImage == null) {
            calendarImage = ImageLoader.load("/images/calendar.png");
        }

        if (monthsNumImage == null) {
            monthsNumImage = ImageLoader.load("/images/monthsNum.png");
        }

        if (fingerImage == null) {
            fingerImage = ImageLoader.load("/images/finger.png");
        }
    }
    
    
    //---------------悔棋按键处理--------
    private void handleMoveInput() {
        // Without extraUnlocked, the request is sent to state 60 with confirmMode 57, and returnState
        // keeps the state to return to.
        if (flagged && !exitRequested2) {
            if (!extraUnlocked) {
                returnState = state;
                confirmMode = 57;
                state = 60;
                return;
            }
            // When isActive is set, each press toggles isGameOver, and a pending check always
            // clears it. Otherwise the press toggles isPaused, but only while no check is pending.
            if (isActive) {
                if (isGameOver || checkPending) {
                    isGameOver = false;
                } else {
                    isGameOver = true;
                }
            } else if (!isPaused && !checkPending) {
                isPaused = true;
            } else if (isPaused && !checkPending) {
                isPaused = false;
            }
            // In mode 0, when too few moves have been made to take one back (level 1 or less for
            // side 0, 3 or less for side 1), a pending check is cleared instead of acting further.
            if ((game.board.mode == 0 && boardSide == 0 && game.board.moveCount <= 1 && checkPending) || (game.board.mode == 0 && boardSide == 1 && game.board.moveCount <= 3 && checkPending)) {
                checkPending = false;
                return;
            }
        } else {
            // An odd pauseCount performs the take-back directly. An even one opens state 60 with
            // confirmMode 58 and saves the current state in returnState to return to.
            if (pauseCount % 2 == 1) {
                busy = false;
                countdown = 0;
                // && binds tighter than ||: this reads (level > 1 and side 0) or (level > 3 and
                // side 1). session.reset() is called twice per take-back, and pauseCount goes back
                // to 0.
                if (game.board.moveCount > 1 && boardSide == 0 || game.board.moveCount > 3 && boardSide == 1) {
                    game.board.undoMove();
                    game.board.undoMove();
                    animatedMove = 0;
                    selectedSquare = 0;
                    pieceSelected = 0;
                    System.out.println("这里走几次---悔棋----X1-----------");
                    pauseCount = 0;
                } else if ((game.board.mode == 0 && boardSide == 0 && game.board.moveCount <= 1 && !checkPending) || (game.board.mode == 0 && boardSide == 1 && game.board.moveCount <= 3 && !checkPending)) {
                    checkPending = true;
                    exitRequested2 = false;
                } else if ((game.board.mode == 0 && boardSide == 0 && game.board.moveCount <= 1 && checkPending) || (game.board.mode == 0 && boardSide == 1 && game.board.moveCount <= 3 && checkPending)) {
                    checkPending = false;
                    exitRequested2 = false;
                }
                System.out.println("是不是经过这里悔棋--------------");
                return;
            }
            returnState = state;
            confirmMode = 58;
            state = 60;
            System.out.println("是不是在这触犯悔棋计费点===" + returnState);
        }
    }

    //-画底部左右两个软键提示-----------
    private void drawBackground(Graphics graphics) {
        int bottomRow;

        if (flagged) {
            bottomRow = 2;
        } else {
            bottomRow = 1;
        }

        // When paused, both soft keys come from the two halves of ynImage. Otherwise
        // playingMenuImage has four rows: the left key always uses row 0, and the right key uses row 2
        // when flagged and row 1 otherwise.
        if (isPaused) {
            ImageLoader.drawRegion(graphics, ynImage, 0, 0, ynImage.getWidth(), ynImage.getHeight() >> 1,
                    0, 5, 240 - (ynImage.getHeight() >> 1), 0);
            ImageLoader.drawRegion(graphics, ynImage, 0, ynImage.getHeight() >> 1, ynImage.getWidth(), ynImage.getHeight() >> 1,
                    0, 320 - ynImage.getWidth() - 5, 240 - (ynImage.getHeight() >> 1), 0);
        } else {
            ImageLoader.drawRegion(graphics, playingMenuImage, 0, 0, playingMenuImage.getWidth(), playingMenuImage.getHeight() >> 2,
                    0, 5, 240 - (playingMenuImage.getHeight() >> 2), 0);
            ImageLoader.drawRegion(graphics, playingMenuImage, 0, bottomRow * (playingMenuImage.getHeight() >> 2), playingMenuImage.getWidth(), playingMenuImage.getHeight() >> 2,
                    0, 320 - playingMenuImage.getWidth() - 5, 240 - (playingMenuImage.getHeight() >> 2), 0);
        }
    }

    private void drawCursor(Graphics graphics, int frameIndex, int dstX, int dstY) {
        // letNumberImage holds three frames side by side, so frameIndex must be 0, 1 or 2.
        ImageLoader.drawRegion(graphics, letNumberImage, frameIndex * (letNumberImage.getWidth() / 3), 0, letNumberImage.getWidth() / 3, letNumberImage.getHeight(),
                0, dstX, dstY, 0);
    }

    private void drawSelection(Graphics graphics) {
        if (showLastMove) {
            graphics.setColor(7699924);
            // Cells are 18 px apart. The two lines, offset by one pixel, draw a two-pixel-thick
            // link between the two squares of lastMove.
            graphics.fillArc((Board.col(Board.fromIndex(lastMove)) - 3) * 18 + 12 + offsetX, (Board.row(Board.fromIndex(lastMove)) - 3) * 18 + 10 + barPadding + baseOffsetY, 8, 8, 0, 360);
            graphics.drawLine((Board.col(Board.fromIndex(lastMove)) - 3) * 18 + 16 + offsetX, (Board.row(Board.fromIndex(lastMove)) - 3) * 18 + 14 + barPadding + baseOffsetY, (Board.col(Board.toIndex(lastMove)) - 3) * 18 + 16 + offsetX, (Board.row(Board.toIndex(lastMove)) - 3) * 18 + 14 + barPadding + baseOffsetY);
            graphics.drawLine((Board.col(Board.fromIndex(lastMove)) - 3) * 18 + 17 + offsetX, (Board.row(Board.fromIndex(lastMove)) - 3) * 18 + 15 + barPadding + baseOffsetY, (Board.col(Board.toIndex(lastMove)) - 3) * 18 + 17 + offsetX, (Board.row(Board.toIndex(lastMove)) - 3) * 18 + 15 + barPadding + baseOffsetY);
        }

    }

  private void drawPieces(Graphics graphics, int posX, int posY) {
        // openingMoves holds two squares per level: index (level - 1) * 2 is the marked square and
        // the next index the piece's square. Shift binds looser than minus, so "level - 1 << 1" is
        // (level - 1) * 2; for level 3 that is indices 4 and 5.
        int slotX = (openingMoves[game.board.moveCount - 1 << 1] % 16 - 3) * 18 + 5 + offsetX;
        // Squares are encoded as row * 16 + col, and the first playable row and column are 3, so
        // each step of 18 px starts at (value % 16 - 3) and (value / 16 - 3). For square 52 that
        // is col 4, row 3, giving x = 23 + offsetX.
        int slotY = (openingMoves[game.board.moveCount - 1 << 1] / 16 - 3) * 18 + 21 - 20 + baseOffsetY + barPadding;

        if (!markerShown) {
            // Cycles through selectFrames 2 to 5, so selectFrames needs at least six entries.
            graphics.drawImage(selectFrames[2 + cycleTick % 4], slotX, slotY, 20);
        }

        int pieceX = (openingMoves[(game.board.moveCount - 1 << 1) + 1] % 16 - 3) * 18 + 5 + offsetX;
        int pieceY = (openingMoves[(game.board.moveCount - 1 << 1) + 1] / 16 - 3) * 18 + 5 + baseOffsetY + barPadding;
        int cellIdx = Board.squareIndex(openingMoves[game.board.moveCount - 1 << 1] % 16, openingMoves[game.board.moveCount - 1 << 1]) / 16;
        byte pieceType = game.board.squares[cellIdx];

        // 棋子闪烁显示
        if (pieceImages[pieceType] != null && (cycleTick % 6 == 0 || cycleTick % 6 == 1 || cycleTick % 6 == 2)) {
            graphics.drawImage(pieceImages[pieceType], pieceX + 2, pieceY, 20);
        }
    }

    //---------------------按计数分段画结果对话框-------------------------------
    private void drawResult(Graphics graphics) {
        graphics.drawImage(mexicoImage, 320 - mexicoImage.getWidth() >> 1, 240 - mexicoImage.getHeight() >> 1, 20);
        // Minus binds tighter than shift, so "320 - w >> 1" centres the image on the 320 x 240
        // screen. mexicoImage is always drawn. delayCounter 5 to 9 adds bigShallImage and 10 to 14 adds
        // smallShallImage. At 14 it also raises cancelRequested. Any other value, including values above
        // 14, leaves only mexicoImage.
        switch (delayCounter) {
            default:
                break;

            case 10:
            case 11:
            case 12:
            case 13:
                graphics.drawImage(smallShallImage, 320 - smallShallImage.getWidth() >> 1, 240 - smallShallImage.getHeight() >> 1, 20);
                return;

            case 14:
                graphics.drawImage(smallShallImage, 320 - smallShallImage.getWidth() >> 1, 240 - smallShallImage.getHeight() >> 1, 20);
                cancelRequested = true;
                break;

            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                graphics.drawImage(bigShallImage, 320 - bigShallImage.getWidth() >> 1, 240 - bigShallImage.getHeight() >> 1, 20);
                return;

            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return;
        }
    }

    //返回当月天数+1，并设置当月1日的星期偏移
    private int monthEnd() {
        int result = 0;

        // Only the two listed years and their listed months are known. Any other year or month
        // returns 0 and leaves dayOffset as it was. The result is the day count plus one, e.g. 32
        // for a 31-day month, and dayOffset is the weekday column of the 1st.
        if (year == 2009) {
            switch (month) {
                case 10:
                    dayOffset = 4;
                    result = 32;
                    break;

                case 11:
                    dayOffset = 0;
                    result = 31;
                    break;

                case 12:
                    dayOffset = 2;
                    result = 32;
                    break;
            }
        } else if (year == 2010) {
            switch (month) {
                case 1:
                    dayOffset = 5;
                    result = 32;
                    break;

                case 2:
                    dayOffset = 1;
                    result = 29;
                    break;

                case 3:
                    dayOffset = 1;
                    result = 32;
                    break;

                case 4:
                    dayOffset = 4;
                    result = 31;
                    break;

                case 5:
                    dayOffset = 6;
                    result = 32;
                    break;

                case 6:
                    dayOffset = 2;
                    result = 31;
                    break;

                case 7:
                    dayOffset = 4;
                    result = 32;
                    break;

                case 8:
                    dayOffset = 0;
                    result = 32;
                    break;

                case 9:
                    dayOffset = 3;
                    result = 31;
                    break;

                case 10:
                    dayOffset = 5;
                    result = 32;
                    break;

                case 11:
                    dayOffset = 1;
                    result = 31;
                    break;

                case 12:
                    dayOffset = 3;
                    result = 32;
                    break;

                default:
                    break;
            }
        }
        return result;
    }

    //---------------画等级面板：按分数取称号和该级上限
    private void drawScorePanel(Graphics graphics) {
        ImageLoader.drawRegion(graphics, listImage, 0, 0, listImage.getWidth(), listImage.getHeight(),
                0, 0 + offsetX, 0 + barPadding, 0);
        // Maps the score to a rank from 0 to 13 and the cap for that rank. For example, 1000 gives
        // rank 4 with cap 1350. The top rank uses 9999, the largest value the four-digit display
        // can show.
        if (totalScore < 100) {
            nextRankScore = 100;
            rankLevel = 0;
        } else if (totalScore >= 100 && totalScore < 300) {
            rankLevel = 1;
            nextRankScore = 300;
        } else if (totalScore >= 300 && totalScore < 600) {
            rankLevel = 2;
            nextRankScore = 600;
        } else if (totalScore >= 600 && totalScore < 950) {
            rankLevel = 3;
            nextRankScore = 950;
        } else if (totalScore >= 950 && totalScore < 1350) {
            rankLevel = 4;
            nextRankScore = 1350;
        } else if (totalScore >= 1350 && totalScore < 1800) {
            rankLevel = 5;
            nextRankScore = 1800;
        } else if (totalScore >= 1800 && totalScore < 2300) {
            rankLevel = 6;
            nextRankScore = 2300;
        } else if (totalScore >= 2300 && totalScore < 2800) {
            rankLevel = 7;
            nextRankScore = 2800;
        } else if (totalScore >= 2800 && totalScore < 3400) {
            rankLevel = 8;
            nextRankScore = 3400;
        } else if (totalScore >= 3400 && totalScore < 4000) {
            rankLevel = 9;
            nextRankScore = 4000;
        } else if (totalScore >= 4000 && totalScore < 4700) {
            rankLevel = 10;
            nextRankScore = 4700;
        } else if (totalScore >= 4700 && totalScore < 5500) {
            rankLevel = 11;
            nextRankScore = 5500;
        } else if (totalScore >= 5500 && totalScore < 7000) {
            rankLevel = 12;
            nextRankScore = 7000;
        } else if (totalScore >= 7000) {
            rankLevel = 13;
            nextRankScore = 9999;
        }
        // levelImage holds 14 titles stacked vertically, one row per rank.
        ImageLoader.drawRegion(graphics, levelImage, 0, rankLevel * (levelImage.getHeight() / 14), levelImage.getWidth(), levelImage.getHeight() / 14,
                0, 82 + offsetX, 92 + barPadding, 0);
        // State 9 fills the bar with shownScore and state 10 with totalScore. Both are measured
        // against the cap chosen from totalScore.
        if (state == 9) {
            drawProgressBar(graphics, shownScore, nextRankScore);
        } else if (state == 10) {
            drawProgressBar(graphics, totalScore, nextRankScore);
        }
        graphics.drawImage(leftSignImage, 0, 0 + barPadding, 0);
        graphics.drawImage(rightSignImage, 320 - rightSignImage.getWidth(), 0 + barPadding, 0);
        graphics.drawImage(frameImage, 0, 0, 0);
        graphics.drawImage(frameImage, 0, 225, 0);
        ImageLoader.drawRegion(graphics, ynImage, 0, 0, ynImage.getWidth(), ynImage.getHeight() >> 1,
                0, 5, 240 - (ynImage.getHeight() >> 1), 0);
        ImageLoader.drawRegion(graphics, ynImage, 0, ynImage.getHeight() >> 1, ynImage.getWidth(), ynImage.getHeight() >> 1,
                0, 320 - ynImage.getWidth() - 5, 240 - (ynImage.getHeight() >> 1), 0);
    }
//---------------画分数进度条（最长110像素）和当前分数/上限的四位数字

    private void drawProgressBar(Graphics graphics, int current, int max) {
        graphics.setColor(16776960);
        // The width is current * 110 / max in whole pixels, capped at 110. For current 150 and max
        // 300: 150 * 110000 / 300 / 1000 = 55 px. current * 110000 stays within int only while
        // current is below about 19,500, and max must not be 0; drawScorePanel never passes less
        // than 100.
        if (current*110000 / max/1000 <= 110) {
            graphics.fillRect(32 + offsetX, 125 + barPadding, current * 110000 / max / 1000, 6);
        } else {
            graphics.fillRect(32 + offsetX, 125 + barPadding, 110, 6);
        }
        // Four digits of current go from x 52 and four of max from x 100. levelNumImage is cut
        // into 11 equal cells.
        ImageLoader.drawRegion(graphics, levelNumImage, ImageLoader.thousandsDigit(current) * (levelNumImage.getWidth() / 11), 0, levelNumImage.getWidth() / 11, levelNumImage.getHeight(),
                0, 52 + 0 * (levelNumImage.getWidth() / 11) + offsetX, 150 + barPadding, 0);
        ImageLoader.drawRegion(graphics, levelNumImage, ImageLoader.hundredsDigit(current) * (levelNumImage.getWidth() / 11), 0, levelNumImage.getWidth() / 11, levelNumImage.getHeight(),
                0, 52 + 1 * (levelNumImage.getWidth() / 11) + offsetX, 150 + barPadding, 0);
        ImageLoader.drawRegion(graphics, levelNumImage, ImageLoader.tensDigit(current) * (levelNumImage.getWidth() / 11), 0, levelNumImage.getWidth() / 11, levelNumImage.getHeight(),
                0, 52 + 2 * (levelNumImage.getWidth() / 11) + offsetX, 150 + barPadding, 0);
        ImageLoader.drawRegion(graphics, levelNumImage, ImageLoader.unitsDigit(current) * (levelNumImage.getWidth() / 11), 0, levelNumImage.getWidth() / 11, levelNumImage.getHeight(),
                0, 52 + 3 * (levelNumImage.getWidth() / 11) + offsetX, 150 + barPadding, 0);
        ImageLoader.drawRegion(graphics, levelNumImage, ImageLoader.thousandsDigit(max) * (levelNumImage.getWidth() / 11), 0, levelNumImage.getWidth() / 11, levelNumImage.getHeight(),
                0, 100 + 0 * (levelNumImage.getWidth() / 11) + offsetX, 150 + barPadding, 0);
        ImageLoader.drawRegion(graphics, levelNumImage, ImageLoader.hundredsDigit(max) * (levelNumImage.getWidth() / 11), 0, levelNumImage.getWidth() / 11, levelNumImage.getHeight(),
                0, 100 + 1 * (levelNumImage.getWidth() / 11) + offsetX, 150 + barPadding, 0);
        ImageLoader.drawRegion(graphics, levelNumImage, ImageLoader.tensDigit(max) * (levelNumImage.getWidth() / 11), 0, levelNumImage.getWidth() / 11, levelNumImage.getHeight(),
                0, 100 + 2 * (levelNumImage.getWidth() / 11) + offsetX, 150 + barPadding, 0);
        ImageLoader.drawRegion(graphics, levelNumImage, ImageLoader.unitsDigit(max) * (levelNumImage.getWidth() / 11), 0, levelNumImage.getWidth() / 11, levelNumImage.getHeight(),
                0, 100 + 3 * (levelNumImage.getWidth() / 11) + offsetX, 150 + barPadding, 0);
    }
//--画卷轴展开的开局设置界面，卷轴展开到一定高度才画各选项


    private void drawGameOptions(Graphics graphics) {
        graphics.drawImage(menuBgImage, 0 + offsetX, 0 + barPadding, 0);
        graphics.drawImage(leftSignImage, 0, 0 + barPadding, 0);
        graphics.drawImage(rightSignImage, 320 - rightSignImage.getWidth(), 0 + barPadding, 0);
        graphics.drawImage(frameImage, 0, 0, 0);
        graphics.drawImage(frameImage, 0, 225, 0);
        // scrollReveal is the height of the board background strip already revealed, and it
        // starts at 14 after resetState. Each option below appears once the strip is taller than
        // its threshold (68, 89, 113, 137, 161).
        ImageLoader.drawRegion(graphics, boardBgImage, 0, 0, scrollImage.getWidth(), scrollReveal, 0, 320 - boardBgImage.getWidth() >> 1, 240 - boardBgImage.getHeight() - scrollImage.getHeight() + 4 >> 1, 0);
        ImageLoader.drawRegion(graphics, scrollImage, 0, 0, scrollImage.getWidth(), scrollImage.getHeight(), 0, 320 - scrollImage.getWidth() >> 1, scrollPos, 0);
        ImageLoader.drawRegion(graphics, ynImage, 0, 0, ynImage.getWidth(), ynImage.getHeight() >> 1,
                0, 5, 240 - (ynImage.getHeight() >> 1), 0);
        ImageLoader.drawRegion(graphics, ynImage, 0, ynImage.getHeight() >> 1, ynImage.getWidth(), ynImage.getHeight() >> 1,
                0, 320 - ynImage.getWidth() - 5, 240 - (ynImage.getHeight() >> 1), 0);
        if (scrollReveal > 113) {
            drawCursor(graphics, cannonHandicap, 100 + offsetX, 106 + barPadding);
        }
        if (scrollReveal > 137) {
            drawCursor(graphics, horseHandicap, 100 + offsetX, 130 + barPadding);
        }
        if (scrollReveal > 161) {
            drawCursor(graphics, chariotHandicap, 100 + offsetX, 154 + barPadding);
        }
        if (scrollReveal > 68) {
            ImageLoader.drawRegion(graphics, redXblackHImage, 0, boardSide * (redXblackHImage.getHeight() >> 1), redXblackHImage.getWidth(), redXblackHImage.getHeight() >> 1, 0, 98 + offsetX, 61 + barPadding, 0);
        }
        if (scrollReveal > 89) {
            ImageLoader.drawRegion(graphics, redYblackNImage, 0, handicapOn * (redYblackNImage.getHeight() >> 1), redYblackNImage.getWidth(), redYblackNImage.getHeight() >> 1, 0, 104 + offsetX, 82 + barPadding, 0);
        }
        int rowStep = 0;
        int leftX = 90 + offsetX;
        int leftY = 63 + barPadding;
        int rightX = 125 + offsetX;
        int rightY = 63 + barPadding;
        // 卷轴完全展开后画当前选项两侧的箭头
        if (scrollPos >= scrollEnd) {
            // Rows 0 and 1 sit 23 px apart from y 63. Rows 2 and up use fixed y values of 107, 131
            // and 155, with rowStep 0, to line up with the three cursors.
            if (optionRow < 2) {
                rowStep = 23;
            } else {
                leftX = 93 + offsetX;
                rightX = 109 +offsetX;
                leftY = 107 + (optionRow - 2) * 24 + barPadding;
                rightY = 107 + (optionRow - 2) * 24 + barPadding;
            }
            ImageLoader.drawRegion(graphics, letSignImage, 0, 0, letSignImage.getWidth(), letSignImage.getHeight(), 0, leftX, leftY + optionRow * rowStep, 0);
            ImageLoader.drawRegion(graphics, letSignImage, 0, 0, letSignImage.getWidth(), letSignImage.getHeight(), 2, rightX, rightY + optionRow * rowStep, 0);
        }
    }
 //----------画棋盘和顶部信息栏（回合数、计时）--------------------------
    private void drawGameBoard(Graphics graphics) {
        graphics.drawImage(boardImage, 0 + shakeOffsets[0][shakeStep] + offsetX, 0 + shakeOffsets[1][shakeStep] + barPadding, 0);
        // msInformationImage is six equal rows: row 0 on the left, row menuCursor + 1 in the middle and row
        // 5 on the right. menuCursor therefore has to stay between 0 and 3.
        ImageLoader.drawRegion(graphics, msInformationImage, 0, 0, msInformationImage.getWidth(), msInformationImage.getHeight() / 6, 0, 2 + offsetX, 1 + barPadding, 0);
        ImageLoader.drawRegion(graphics, msInformationImage, 0, (menuCursor + 1) * (msInformationImage.getHeight() / 6), msInformationImage.getWidth(), msInformationImage.getHeight() / 6, 0, 30 + offsetX, 1 + barPadding, 0);
        ImageLoader.drawRegion(graphics, msInformationImage, 0, msInformationImage.getHeight() / 6 * 5, msInformationImage.getWidth(), msInformationImage.getHeight() / 6, 0, 123 + offsetX, 1 + barPadding, 0);
        // The round number is (level - boardSide - 1) / 2, because level counts single moves and
        // boardSide shifts it for the side that moves second. Level 5 with side 0 and level 6 with
        // side 1 both give 2.
        ImageLoader.drawRegion(graphics, redNumberImage, ImageLoader.hundredsDigit(game.board.moveCount - boardSide - 1 >> 1) * (redNumberImage.getWidth() / 11), 0, redNumberImage.getWidth() / 11, redNumberImage.getHeight(),
                0, 72 + offsetX, 3 + barPadding, 0);
        ImageLoader.drawRegion(graphics, redNumberImage, ImageLoader.tensDigit(game.board.moveCount - boardSide - 1 >> 1) * (redNumberImage.getWidth() / 11), 0, redNumberImage.getWidth() / 11, redNumberImage.getHeight(),
                0, 79 + offsetX, 3 + barPadding, 0);
        ImageLoader.drawRegion(graphics, redNumberImage, ImageLoader.unitsDigit(game.board.moveCount - boardSide - 1 >> 1) * (redNumberImage.getWidth() / 11), 0, redNumberImage.getWidth() / 11, redNumberImage.getHeight(),
                0, 86 + offsetX, 3 + barPadding, 0);
        ImageLoader.drawRegion(graphics, handImage, 0, 0, handImage.getWidth(), handImage.getHeight(),
                0, 92 + offsetX, 1 + barPadding, 0);
        ImageLoader.drawRegion(graphics, redNumberImage, ImageLoader.hundredsDigit(timeLeft) * (redNumberImage.getWidth() / 11), 0, redNumberImage.getWidth() / 11, redNumberImage.getHeight(),
                0, 147 + offsetX, 3 + barPadding, 0);
        ImageLoader.drawRegion(graphics, redNumberImage, ImageLoader.tensDigit(timeLeft) * (redNumberImage.getWidth() / 11), 0, redNumberImage.getWidth() / 11, redNumberImage.getHeight(),
                0, 161 + offsetX, 3 + barPadding, 0);
        ImageLoader.drawRegion(graphics, redNumberImage, ImageLoader.unitsDigit(timeLeft) * (redNumberImage.getWidth() / 11), 0, redNumberImage.getWidth() / 11, redNumberImage.getHeight(),
                0, 168 + offsetX, 3 + barPadding, 0);
        // Cell 10 of the digit strip is a separator, drawn at x 154 between the digits of
        // timeLeft.
        ImageLoader.drawRegion(graphics, redNumberImage, redNumberImage.getWidth() / 11 * 10, 0, redNumberImage.getWidth() / 11, redNumberImage.getHeight(),
                0, 154 + offsetX, 3 + barPadding, 0);
        // A box flashes around the time once timedGame is set and timeLeft is 8 or less. It is
        // visible while cycleTick % 4 is 0 or 1.
        if (timedGame && timeLeft <= 8 && (cycleTick % 4 == 1 || cycleTick % 4 == 0)) {
            graphics.setColor(0, 161, 233);
            graphics.drawRect(146 + offsetX, 1 + barPadding, 28, 12);
        }

    }

	private void drawMovingPiece(Graphics graphics, Image pieceImage, int val,
			int animOffsetX, int animOffsetY, int frame) {
		int targetX, targetY, startX, startY, endX, endY, stepX, stepY;
		// Board squares are 18 px and the first drawn column and row are 3, so column 3 maps to x
		// = 5 + offsetX. The landing spot sits 16 px higher than the travelling piece.
		targetX = ((Board.col(val) - 3) * 18) + 5 + 2 + offsetX;
		targetY = ((Board.row(val) - 3) * 18) + 21 - 16 + baseOffsetY
				+ barPadding;
		startX = ((Board.col(Board.fromIndex(animatedMove)) - 3) * 18) + 5
				+ offsetX;
		startY = ((Board.row(Board.fromIndex(animatedMove)) - 3) * 18) + 21
				+ baseOffsetY + barPadding;
		endX = ((Board.col(Board.toIndex(animatedMove)) - 3) * 18) + 5
				+ offsetX;
		endY = ((Board.row(Board.toIndex(animatedMove)) - 3) * 18) + 21
				+ baseOffsetY + barPadding;

		stepX = 18;
		stepY = 18;
		// A move twice as tall as it is wide gets half the horizontal step so both axes arrive
		// together. For dx = 18 and dy = 36, after countdown 2 x has moved 9 * 2 = 18 and y has
		// moved 18 * 2 = 36.
		if (Math.abs(endY - startY) == Math.abs((endX - startX) << 1))
			stepX = 9;

		if (Math.abs(endY - startY) == Math.abs((endX - startX) >> 1))
			stepY = 9;

		// Each axis advances countdown steps toward the target, using only the sign of the
		// distance. Arrival needs exact equality, so countdown must land exactly on the step
		// count.
		if (endX - startX != 0) {
			startX = startX
					+ countdown
					* stepX
					* (((endX - startX) / stepX) / Math
							.abs(((endX - startX) / stepX)));
		}
		if (endY - startY != 0) {
			startY = startY
					+ countdown
					* stepY
					* (((endY - startY) / stepY) / Math
							.abs(((endY - startY) / stepY)));
		}

		if ((startX == endX) && (startY == endY)) {
			// 到达目地，画拖尾效果
			if (this.trailStep < trailOffsets.length - 1) {
				graphics.drawImage(pieceImage, targetX
						+ trailOffsets[++this.trailStep][0], targetY
						+ trailOffsets[this.trailStep][1], 0);
				graphics.drawImage(shadowImage, targetX + trailOffsets[this.trailStep][0],
						targetY, 0);
				return;
			} else if (this.trailStep == trailOffsets.length - 1) {
				this.playerMover = this.computerMover = this.playerCaptured = this.computerCaptured = 0;
				capturesLanded = true;
				if (frame == 0)
					playerMovePending = false;
				else if (frame == 1)
					computerMovePending = false;
				this.trailStep = 0;

				return;
			}
		} else {
			graphics.drawImage(pieceImage, targetX, targetY, 0);
		}
	}

	private void drawPieceStyled(Graphics graphics, Image pieceImage, int val,
			int animOffsetX, int animOffsetY) {
		int offsetX, offsetY;
		offsetX = ((Board.col(val) - 3) * 18) + 5 + this.offsetX;
		offsetY = ((Board.row(val) - 3) * 18) + 21 - 18 + baseOffsetY
				+ barPadding;

		// pieceImage is a strip of four equal-width frames and markFrame picks one. Any value
		// outside 0..3 draws nothing.
		switch (this.markFrame) {
		case 0:
			ImageLoader.drawRegion(graphics, pieceImage, 0, 0,
					pieceImage.getWidth() >> 2, pieceImage.getHeight(),
					Sprite.TRANS_NONE, offsetX, offsetY, 0);
			return;
		case 1:
			ImageLoader.drawRegion(graphics, pieceImage, 1
					* (pieceImage.getWidth() >> 2), 0,
					pieceImage.getWidth() >> 2, pieceImage.getHeight(),
					Sprite.TRANS_NONE, offsetX, offsetY, 0);
			return;
		case 2:
			ImageLoader.drawRegion(graphics, pieceImage, 2
					* (pieceImage.getWidth() >> 2), 0,
					pieceImage.getWidth() >> 2, pieceImage.getHeight(),
					Sprite.TRANS_NONE, offsetX, offsetY, 0);
			return;
		case 3:
			ImageLoader.drawRegion(graphics, pieceImage, 3
					* (pieceImage.getWidth() >> 2), 0,
					pieceImage.getWidth() >> 2, pieceImage.getHeight(),
					Sprite.TRANS_NONE, offsetX, offsetY, 0);
			break;
		default:
			break;
		}
	}

	private void drawSelectedPiece(Graphics graphics, Image pieceImage,
			int val, int animOffsetX, int animOffsetY) {
		int targetX, targetY;

		targetX = ((Board.col(val) - 3) * 18) + 5 + animOffsetX + offsetX;
		targetY = ((Board.row(val) - 3) * 18) + 21 + animOffsetY
				+ baseOffsetY + barPadding;

		// Only the destination square of the move encoded in animatedMove is animated from its
		// source square. Every other piece is drawn in place.
		if ((Board.toIndex(animatedMove) == val) && (animatedMove > 0)) {
			int offsetX, offsetY, endX, endY, moveX, moveY, stepX, stepY;

			offsetX = ((Board.col(Board.fromIndex(animatedMove)) - 3) * 18)
					+ 5 + this.offsetX;
			offsetY = ((Board.row(Board.fromIndex(animatedMove)) - 3) * 18)
					+ 5 + baseOffsetY + barPadding;
			endX = ((Board.col(Board.toIndex(animatedMove)) - 3) * 18) + 5
					+ this.offsetX;
			endY = ((Board.row(Board.toIndex(animatedMove)) - 3) * 18) + 5
					+ baseOffsetY + barPadding;
			stepX = 18;
			stepY = 18;
			// This uses the same half-step rule as drawMovingPiece, so both axes reach the target
			// on the same countdown.
			if (Math.abs(endY - offsetY) == Math.abs((endX - offsetX) << 1))
				stepX = 9;

			if (Math.abs(endY - offsetY) == Math.abs((endX - offsetX) >> 1))
				stepY = 9;

			if (endX - offsetX != 0) {
				moveX = offsetX
						+ countdown
						* stepX
						* (((endX - offsetX) / stepX) / Math
								.abs(((endX - offsetX) / stepX)));
			} else {
				moveX = offsetX;
			}

			if (endY - offsetY != 0) {
				moveY = offsetY
						+ countdown
						* stepY
						* (((endY - offsetY) / stepY) / Math
								.abs(((endY - offsetY) / stepY)));
			} else {
				moveY = offsetY;
			}

			if ((moveX == endX) && (moveY == endY)) {
				if (game.board.mode == 0)
					this.showLastMove = true;
				// Clearing animatedMove ends the move animation, so the next paint draws this
				// piece statically.
				this.busy = false;
				this.animatedMove = 0;

				// Cell values 1..16 are pieces. If the cursor's cell no longer holds one, the
				// cursor moves to the nearest cell that does. At each distance the lower index is
				// tried first, and every 16th step also tries i * 16 cells away.
				if ((game.board.squares[this.lastTarget] <= 0)
						|| (game.board.squares[this.lastTarget] >= 17)) {
					// 光标所在格没有棋子时，移到最近的有棋子的格
					int j = this.lastTarget;
					for (int i = 1; i < game.board.squares.length; i++) {
						if ((j - i > 0) && (j - i < game.board.squares.length)
								&& (game.board.squares[j - i] > 0)
								&& (game.board.squares[j - i] < 17)) {
							this.lastTarget = j - i;
							break;
						}
						if ((j + i > 0) && (j + i < game.board.squares.length)
								&& (game.board.squares[j + i] > 0)
								&& (game.board.squares[j + i] < 17)) {
							this.lastTarget = j + i;
							break;
						}
						if (i % 16 == 0) {
							if ((j - (i << 4) > 0)
									&& (j - (i << 4) < game.board.squares.length)
									&& (game.board.squares[j - (i << 4)] > 0)
									&& (game.board.squares[j - (i << 4)] < 17)) {
								this.lastTarget = j - (i << 4);
								break;
							}
							if ((j + (i << 4) > 0)
									&& (j + (i << 4) < game.board.squares.length)
									&& (game.board.squares[j + (i << 4)] > 0)
									&& (game.board.squares[j + (i << 4)] < 17)) {
								this.lastTarget = j + (i << 4);
								break;
							}
						}
					}

					this.cursorCol = (Board.col(this.lastTarget) - 3);
					this.cursorRow = (Board.row(this.lastTarget) - 3);
				} else {
					this.cursorCol = (Board.col(this.lastTarget) - 3);
					this.cursorRow = (Board.row(this.lastTarget) - 3);
				}

				// Both a completed level in mode 0 with autoMode on and a pending confirmation
				// lead to state 103 with the start images reloaded. Any other arrival just
				// releases resources.
				if (game.board.isInCheck()
						&& (game.board.mode == 0)
						&& this.autoMode) {

					playBgm(this.soundOn, (byte) 103);
					releaseResources();
					loadStartImages();
				} else if (this.confirmRequested) {
					playBgm(this.soundOn, (byte) 103);
					releaseResources();
					loadStartImages();
				} else {
					releaseResources();
				}
			}

			// 画连线
			if (game.board.mode == 0) {
				graphics.setColor(0x757DD4);
				graphics.drawLine(offsetX + 11, offsetY + 11,
						moveX + 11, moveY + 11);
				graphics.drawLine(offsetX + 12, offsetY + 12,
						moveX + 12, moveY + 12);
			}

			graphics.drawImage(pieceImage, moveX + 2, moveY, 20);
			return;
		}
		graphics.drawImage(pieceImage, targetX, targetY, 0);
	}

	private void scoreGame() {
		releaseMenuImages();
		if (this.blackBackground != null) {
			this.blackBackground = null;
		}
		if (this.loseImage != null) {
			this.loseImage = null;
		}
		if (this.winImage != null) {
			this.winImage = null;
		}
		if (this.resultImage != null) {
			this.resultImage = null;
		}
		if (this.mistakeImage != null) {
			this.mistakeImage = null;
		}

		System.gc();
		if (this.listImage == null) {
			this.listImage = ImageLoader
					.load("/images/list.png");
		}
		if (this.levelImage == null) {
			this.levelImage = ImageLoader
					.load("/images/level.png");
		}
		if (this.levelNumImage == null) {
			this.levelNumImage = ImageLoader
					.load("/images/levelNum.png");
		}

		// 当前关卡在全部日期中的序号
		int j = 0;

		// The level number counts days from the first month in range. Each case adds the days of
		// the preceding months, for example December adds 31 + 30 = 61. With month 12 and
		// currentIndex - dayOffset = 4, j = 4 + 1 + 61 = 66. A year or month outside the cases
		// leaves j at 0.
		if (year == 2009) {
			switch (month) {
			case 10:
				j = (currentIndex - dayOffset + 1);
				break;
			case 11:
				j = (currentIndex - dayOffset + 1 + 31);
				break;
			case 12:
				j = (currentIndex - dayOffset + 1 + 61);
				break;
			default:
				break;
			}

		} else if (year == 2010) {
			switch (month) {
			case 1:
				j = (currentIndex - dayOffset + 1 + 92);
				break;
			case 2:
				j = (currentIndex - dayOffset + 1 + 123);
				break;
			case 3:
				j = (currentIndex - dayOffset + 1 + 151);
				break;
			case 4:
				j = (currentIndex - dayOffset + 1 + 182);
				break;
			case 5:
				j = (currentIndex - dayOffset + 1 + 212);
				break;
			case 6:
				j = (currentIndex - dayOffset + 1 + 243);
				break;
			case 7:
				j = (currentIndex - dayOffset + 1 + 273);
				break;
			case 8:
				j = (currentIndex - dayOffset + 1 + 304);
				break;
			case 9:
				j = (currentIndex - dayOffset + 1 + 335);
				break;
			case 10:
				j = (currentIndex - dayOffset + 1 + 365);
				break;
			case 11:
				j = (currentIndex - dayOffset + 1 + 396);
				break;
			case 12:
				j = (currentIndex - dayOffset + 1 + 426);
				break;
			default:
				break;
			}
		}
		// The reward added to shownScore depends on the mode. An already-flagged level adds nothing
		// when replayed. Level types 1, 2 and 3 add 10, 20 and 30 the first time, and an inactive
		// result adds 2.
		if ((this.flagged) && (this.menuCursor != 0)) {
			if (this.playerWon) {
				if (!this.solvedFlags[j]) {
					if (LevelTable.grades[j] == 1)
						totalScore = (shownScore + 10);
					else if (LevelTable.grades[j] == 2)
						totalScore = (shownScore + 20);
					else if (LevelTable.grades[j] == 3) {
						totalScore = (shownScore + 30);
					}
				} else {
					totalScore = shownScore;
				}
			} else
				totalScore = (shownScore + 2);
		} else if ((this.flagged) && (this.menuCursor == 0) && (this.playerWon))
			totalScore = (shownScore + 10);
		else if (this.playerWon) {
			// Each of the three cursors halves its bonus when set to 1, so this branch adds
			// between 2 + 3 + 4 = 9 and 4 + 6 + 8 = 18.
			if ((this.boardSide == 0) && (this.handicapOn == 1)) {
				int k;
				int m;
				int n;

				if (this.cannonHandicap == 1)
					k = 2;
				else {
					k = 4;
				}
				if (this.horseHandicap == 1)
					m = 3;
				else {
					m = 6;
				}
				if (this.chariotHandicap == 1)
					n = 4;
				else {
					n = 8;
				}
				totalScore = (shownScore + k + m + n);
			} else if (((this.boardSide == 0) && (this.handicapOn == 0))
					|| ((this.boardSide == 1) && (this.handicapOn == 0))) {
				totalScore = (shownScore + 25);
			} else if ((this.boardSide == 1) && (this.handicapOn == 1)) {
				totalScore = (shownScore + 15);
			}
		} else {
			totalScore = (shownScore + 2);
		}

		this.finishedPuzzle = j;
		// Progress is written only for a won, flagged result, after the in-memory arrays are
		// updated.
		if (playerWon && flagged) {
			this.solvedFlags[this.finishedPuzzle] = true;
			this.solvedMonths[this.finishedPuzzle] = this.month;
			this.solvedYears[this.finishedPuzzle] = this.year;
			try {
				// The record layout is 464 booleans, then 464 months as ints, then 464 years as
				// ints, giving 464 + 1856 + 1856 = 4176 bytes.
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(out);
				for (int m = 0; m < this.solvedFlags.length; m++) {
					dos.writeBoolean(this.solvedFlags[m]);
				}
				for (int m = 0; m < this.solvedMonths.length; m++) {
					dos.writeInt(this.solvedMonths[m]);
				}
				for (int m = 0; m < this.solvedYears.length; m++) {
					dos.writeInt(this.solvedYears[m]);
				}
				RecordStore db = RecordStore.openRecordStore("pass", true);
				// Only one record is kept. The first save adds it, and RecordStore gives the first
				// record id 1, which later saves overwrite.
				if (db.getNumRecords() > 0) {
					db.setRecord(1, out.toByteArray(), 0, out.toByteArray().length);
				} else {
					db.addRecord(out.toByteArray(), 0, out.toByteArray().length);
					System.out.println("保存---------" + db.getNumRecords());
				}

				dos.close();
				db.closeRecordStore();
			} catch (Exception e) {
				System.out.println("保存失败");
			}
		}

		// This always runs, even when nothing was saved, leaving the canvas in state 9.
		this.playerWon = false;
		this.state = 9;
	}

	private void drawChallengeSelect(Graphics graphics) {
		int k = 0;
		int m = 0;
		graphics.drawImage(menuBgImage, 0, 0 + barPadding, 0);
		graphics.drawImage(frameImage, 0, 0, 0);
		graphics.drawImage(frameImage, 0, 225, 0);
		graphics.drawImage(tryFontImage, (320 - tryFontImage.getWidth()) >> 1,
				14 + barPadding, 0);

		// Every bamboo except the selected one (challengeIndex) sits at y 78. The selected one is drawn
		// raised at y 50 below.
		for (int n = 0; n < 8; n++) {
			if (n != this.challengeIndex)
				graphics.drawImage(this.bambooImage, (bambooImage.getWidth() * n) + 18
						+ offsetX, 78 + barPadding, 0);
		}
		// Arrow frames 1..6 come from a six-column sheet. The extra x nudges are per frame and
		// differ slightly from the selected-arrow table below, so change the two together.
		for (int n = 1; n < 7; n++) {
			if (n != this.challengeIndex) {
				if (n == 1)
					k = -1;
				if (n == 2)
					k = 2;
				if (n == 3)
					k = 5;
				if (n == 4)
					k = 7;
				if (n == 5)
					k = 10;
				if (n == 6)
					k = 14;
				ImageLoader.drawRegion(graphics, this.bambooFontImage, (n - 1)
						* (bambooFontImage.getWidth() / 6), 0, bambooFontImage
						.getWidth() / 6, this.bambooFontImage.getHeight(),
						Sprite.TRANS_NONE, ((n - 1) * (this.bambooFontImage
								.getWidth() / 6)) + 36 + k + this.offsetX, 101 + barPadding,
						0);
			}
		}

		graphics.drawImage(this.bambooImage, (bambooImage.getWidth() * this.challengeIndex) + 18
				+ offsetX, 50 + barPadding, 0);

		switch (this.challengeIndex) {
		case 1:
			m = -1;
			break;
		case 2:
			m = 2;
			break;
		case 3:
			m = 5;
			break;
		case 4:
			m = 8;
			break;
		case 5:
			m = 10;
			break;
		case 6:
			m = 14;
			break;
		default:
			break;
		}
		ImageLoader.drawRegion(graphics, this.bambooFontImage, (challengeIndex - 1)
				* (this.bambooFontImage.getWidth() / 6), 0, this.bambooFontImage
				.getWidth() / 6, this.bambooFontImage.getHeight(),
				Sprite.TRANS_NONE, ((challengeIndex - 1) * (this.bambooFontImage
						.getWidth() / 6)) + 36 + m + this.offsetX, 73 + barPadding,
				0);

		// The top half of ynImage goes bottom-left and the lower half goes bottom-right on the
		// 320x240 screen.
		ImageLoader.drawRegion(graphics, this.ynImage, 0, 0, this.ynImage
				.getWidth(), this.ynImage.getHeight() >> 1,
				Sprite.TRANS_NONE, 5, 240 - (this.ynImage.getHeight() >> 1),
				0);
		ImageLoader.drawRegion(graphics, this.ynImage, 0, this.ynImage
				.getHeight() >> 1, this.ynImage.getWidth(), this.ynImage
				.getHeight() >> 1, Sprite.TRANS_NONE, 320
				- this.ynImage.getWidth() - 5, 240 - (this.ynImage
				.getHeight() >> 1), 0);
	}

	private void drawDialogScreen(Graphics graphics) {
		int j;
		drawGameBoard(graphics);
		graphics.drawImage(leftSignImage, 0, 15, 0);
		graphics.drawImage(rightSignImage, 320 - rightSignImage.getWidth(), 15, 0);
		graphics.drawImage(frameImage, 0, 0, 0);
		graphics.drawImage(frameImage, 0, 225, 0);

		// IN_BOARD marks which of the 256 cells lie on the board. Off-board cells and cells with
		// a value of zero or less are skipped.
		for (int i = 0; i < 256; i++) {
			if ((IN_BOARD[i] == 0) || ((j = this.game.board.squares[i]) <= 0))
				continue;
			drawSelectedPiece(graphics, pieceImages[j], i, 2, -16);
		}

		int[] icons = { 0, 1, 2, 3, 5 };
		int[] flaggedIcons = { 0, 1, 2, 3, 4 };
		ImageLoader.drawRegion(graphics, fanImage, 0, 0, fanImage
				.getWidth(), fanImage.getHeight(), Sprite.TRANS_NONE,
				(320 - fanImage.getWidth()) >> 1,
				(240 - fanImage.getHeight()) >> 1, 0);
		// fanRevealHeight is the revealed height of the selection image. It grows by 10 px per paint
		// until it reaches the full height, which unrolls the selection.
		ImageLoader.drawRegion(graphics, fanSelectImage, 0, 0, this.fanSelectImage
				.getWidth(), fanRevealHeight,
				Sprite.TRANS_NONE, this.gameMenuEntry * 20 + 42 + offsetX, 68 + barPadding,
				0);

		fanRevealHeight += 10;
		if (fanRevealHeight >= this.fanSelectImage.getHeight())
			fanRevealHeight = this.fanSelectImage.getHeight();
		// fanFontImage holds six glyphs. A flagged result with a non-zero menuCursor shows glyphs
		// 0..4, otherwise glyph 4 is swapped for glyph 5.
		if (flagged && menuCursor != 0) {

			for (int i = 0; i < flaggedIcons.length; i++) {
				ImageLoader.drawRegion(graphics, fanFontImage, flaggedIcons[i]
						* (fanFontImage.getWidth() / 6), 0, fanFontImage
						.getWidth() / 6, fanFontImage.getHeight(),
						Sprite.TRANS_NONE, i * 20 + 40 + offsetX, 72 + barPadding,
						0);
			}
		} else {
			for (int i = 0; i < icons.length; i++) {
				ImageLoader.drawRegion(graphics, fanFontImage, icons[i]
						* (fanFontImage.getWidth() / 6), 0, fanFontImage
						.getWidth() / 6, fanFontImage.getHeight(),
						Sprite.TRANS_NONE, i * 20 + 40 + offsetX, 72 + barPadding,
						0);
			}
		}

		ImageLoader.drawRegion(graphics, this.ynImage, 0, 0, this.ynImage
				.getWidth(), this.ynImage.getHeight() >> 1,
				Sprite.TRANS_NONE, 5, 240 - (this.ynImage.getHeight() >> 1),
				0);
		ImageLoader.drawRegion(graphics, this.ynImage, 0, this.ynImage
				.getHeight() >> 1, this.ynImage.getWidth(), this.ynImage
				.getHeight() >> 1, Sprite.TRANS_NONE, 320
				- this.ynImage.getWidth() - 5, 240 - (this.ynImage
				.getHeight() >> 1), 0);
	}

	private void startGame() {
		this.cursorRow = this.cursorCol = 7;
		this.challengeIndex = 1;
		this.volumeLevel = 40;
		this.volumeStep = 2;
		this.showHints = true;
		this.firstRun = true;
		this.hasProgress = false;
		// Images load only when null, so calling this again reuses what is still cached. The frame
		// and both signs load only together with the colourful background.
		if (this.colourfulBgImage == null) {
			this.colourfulBgImage = ImageLoader
					.load("/images/colourfulgame.png");
			this.frameImage = ImageLoader.load("/images/frame.png");
			this.leftSignImage = ImageLoader
					.load("/images/leftSign.png");
			this.rightSignImage = ImageLoader
					.load("/images/rightSign.png");
		}
		if (this.bgImage == null) {
			this.bgImage = ImageLoader.load("/images/bg01.png");
		}
		if (this.anyKeyImage == null) {
			this.anyKeyImage = ImageLoader.load("/images/anyKey.png");
		}
		this.pieceSheetImage = ImageLoader.load("/images/piece.png");
		// Only entries 0..8 of pieceImages are cleared here. Entries 9 and up keep their previous
		// images.
		for (int i = 0; i < 9; i++) {
			pieceImages[i] = null;
		}

		// The piece sheet is cut into 18x18 tiles and then dropped, so only the tiles stay in
		// memory.
		this.pieceSheet = ImageLoader.split(this.pieceSheetImage, 18, 18);
		this.pieceSheetImage = null;

		if (this.selectImage == null) {
			this.selectImage = ImageLoader.load("/images/select.png");
		}
		if (this.msInformationImage == null) {
			this.msInformationImage = ImageLoader.load("/images/msInformation.png");
		}
		if (this.numberImage == null) {
			this.numberImage = ImageLoader.load("/images/number.png");
		}
		if (this.redNumberImage == null) {
			this.redNumberImage = ImageLoader.load("/images/redNumber.png");
		}
		if (this.handImage == null) {
			this.handImage = ImageLoader.load("/images/shou.png");
		}
		if (this.lnkImage == null) {
			this.lnkImage = ImageLoader.load("/images/lnk.png");
		}
		if (this.eatImage == null) {
			this.eatImage = ImageLoader.load("/images/eat.png");
		}
		if (this.shadowImage == null) {
			this.shadowImage = ImageLoader.load("/images/shadow.png");
		}
		// The selection image is cut into 24x24 frames. Its source reference is dropped right
		// after.
		this.selectFrames = ImageLoader.split(this.selectImage, 24, 24);

		this.selectImage = null;
		if (this.crane1Image == null) {
			this.crane1Image = ImageLoader.load("/images/crane1.png");
		}
		if (this.crane2Image == null) {
			this.crane2Image = ImageLoader.load("/images/crane2.png");
		}
		if (this.noRImage == null) {
			this.noRImage = ImageLoader.load("/images/noR.png");
		}
		System.gc();
		this.state = 0;
	}

	/**
	 * This loads the menu images and drops the game-only backgrounds and crane images, so the two
	 * sets are not held on the heap at once.
	 */
	private void loadMenuImages2() {
		if (this.menuBgImage == null) {
			this.menuBgImage = ImageLoader.load("/images/menuBg.png");
		}
		if (this.boardBgImage == null) {
			this.boardBgImage = ImageLoader
					.load("/images/newChessboard.png");
		}
		if (this.scrollImage == null) {
			this.scrollImage = ImageLoader.load("/images/scroll.png");
		}
		if (this.letNumberImage == null) {
			this.letNumberImage = ImageLoader
					.load("/images/letNumber.png");
		}
		if (this.redXblackHImage == null) {
			this.redXblackHImage = ImageLoader
					.load("/images/redXblackH.png");
		}
		if (this.redYblackNImage == null) {
			this.redYblackNImage = ImageLoader
					.load("/images/redYblackN.png");
		}
		if (this.letSignImage == null) {
			this.letSignImage = ImageLoader.load("/images/letSign.png");
		}
		if (this.ynImage == null) {
			this.ynImage = ImageLoader.load("/images/yn.png");
		}
		if (this.menuSelectImage == null) {
			this.menuSelectImage = ImageLoader
					.load("/images/menuSelect.png");
		}
		if (this.menuFontImage == null) {
			this.menuFontImage = ImageLoader.load("/images/menuFont.png");
		}
		if (this.colourfulBgImage != null)
			this.colourfulBgImage = null;
		if (this.anyKeyImage != null)
			this.anyKeyImage = null;
		if (this.bgImage != null)
			this.bgImage = null;

		if (this.pieceSheetImage != null) {
			this.pieceSheetImage = null;
		}

		if (this.crane1Image != null) {
			this.crane1Image = null;
		}
		if (this.crane2Image != null) {
			this.crane2Image = null;
		}
		System.gc();
	}

    /**
     * 将当前状态设定为游戏初始化状态.
     * 
     * @return void
     */
    private void initGame() {
        // The board is built only once; later calls reuse it through game and only reset and
        // refill it.
        if (game.board == null) {
            board = new Board();
            game.board = board;
            // From here on the board is reached only through game.board.
            board = null;
            System.gc();
        }

        // Menu images are dropped before the game images load, so both sets are not held at once.
        releaseBoardImages();

        autoMode = true;

        frameCounter = 0;

        // pieceStyle selects the image set: 0 uses piece.png and board.png, any other value the files
        // ending in 1.
        if (pieceSheetImage == null) {
            if (pieceStyle == 0) {
                pieceSheetImage = ImageLoader.load("/images/piece.png");
            } else {
                pieceSheetImage = ImageLoader.load("/images/piece1.png");
            }
        }

        for (int i = 0; i < 9; i++) {
            pieceImages[i] = null;
        }
        // The sheet is cut into 18x18 tiles; only the first 14 are used, 7 per side.
        pieceSheet = ImageLoader.split(pieceSheetImage, 18, 18);

        if (pieceSheetImage != null) {
            pieceSheetImage = null;
        }

        // Slots 0 to 8 and 16 stay empty; boardSide only decides which half of the sheet fills 9
        // to 15 and which fills 17 to 23. With 0, tile 0 goes to slot 9 and tile 7 to slot 17;
        // with 1 the halves swap.
        if (boardSide == 0) {
            for (int i = 0; i < 7; i++) {
                pieceImages[i + 9] = pieceSheet[i];
            }

            pieceImages[16] = null;

            for (int i = 0; i < 7; i++) {
                pieceImages[i + 17] = pieceSheet[i + 7];
            }

            // The static sheet array keeps no tile once the tiles are copied.
            for (int i = 0; i < 14; i++) {
                pieceSheet[i] = null;
            }
        } else {
            for (int i = 0; i < 7; i++) {
                pieceImages[i + 17] = pieceSheet[i];
            }

            pieceImages[16] = null;

            for (int i = 0; i < 7; i++) {
                pieceImages[i + 9] = pieceSheet[i + 7];
            }

            for (int i = 0; i < 14; i++) {
                pieceSheet[i] = null;
            }
        }

        if (boardImage == null) {
            if (pieceStyle == 0) {
                boardImage = ImageLoader.load("/images/board.png");
            } else {
                boardImage = ImageLoader.load("/images/board1.png");
            }
        }

        if (thinkImage == null) {
            thinkImage = ImageLoader.load("/images/think.png");
        }

        if (playingMenuImage == null) {
            playingMenuImage = ImageLoader.load("/images/playing_menu.png");
        }

        game.board.reset();

        // The cursor choices zero fixed entries of the side's table before it is copied; zeroed
        // entries are skipped by the copy loops, so those squares stay empty.
        switch (boardSide) {
            case 0:
                if (cannonHandicap == 1) {
                    redPieces[36] = 0;
                } else {
                    if (cannonHandicap == 2) {
                        redPieces[36] = 0;
                        redPieces[42] = 0;
                    }
                }

                if (horseHandicap == 1) {
                    redPieces[74] = 0;
                } else {
                    if (horseHandicap == 2) {
                        redPieces[68] = 0;
                        redPieces[74] = 0;
                    }
                }

                if (chariotHandicap == 1) {
                    redPieces[67] = 0;
                } else {
                    if (chariotHandicap == 2) {
                        redPieces[67] = 0;
                        redPieces[75] = 0;
                    }
                }

                break;

            case 1:
                if (cannonHandicap == 1) {
                    blackPieces[36] = 0;
                } else {
                    if (cannonHandicap == 2) {
                        blackPieces[36] = 0;
                        blackPieces[42] = 0;
                    }
                }

                if (horseHandicap == 1) {
                    blackPieces[68] = 0;
                } else {
                    if (horseHandicap == 2) {
                        blackPieces[68] = 0;
                        blackPieces[74] = 0;
                    }
                }

                if (chariotHandicap == 1) {
                    blackPieces[67] = 0;
                } else {
                    if (chariotHandicap == 2) {
                        blackPieces[67] = 0;
                        blackPieces[75] = 0;
                    }
                }

                break;
            default:
                break;
        }

        // Red entries land at index + 128 and black entries at 126 - index, so the black table is
        // mirrored; entry 36 goes to square 164 for red and to square 90 for black. Only counts
        // above 0 are placed.
        for (int i = 0; i < 128; i++) {
            byte count = redPieces[i];

            if (count > 0) {
                game.board.placePiece(i + 128, count);
            }
        }

        for (int i = 0; i < 128; i++) {
            byte count = blackPieces[i];

            if (count > 0) {
                game.board.placePiece(126 - i, count);
            }
        }

        // finish runs after every placePiece.
        game.board.finish();

        // menuCursor 3 starts a timed game with 20 seconds left; any other value starts an untimed
        // game.
        if (menuCursor == 3) {
            timedGame = true;
            timeLeft = 20;
        } else {
            timeLeft = 0;
            timedGame = false;
        }

        // Cue 101 only loads the move sound; it is not started here.
        playBgm(soundOn, (byte) 101);

        state = 3;
    }

    /**
     * 释放游戏棋盘图片背景.
     * 
     * @return void
     */
    private void releaseBoardImages() {
        if (menuSelectImage != null) {
            menuSelectImage = null;
        }

        if (boardBgImage != null) {
            boardBgImage = null;
        }

        if (scrollImage != null) {
            scrollImage = null;
        }

        if (redXblackHImage != null) {
            redXblackHImage = null;
        }

        if (redYblackNImage != null) {
            redYblackNImage = null;
        }

        if (menuFontImage != null) {
            menuFontImage = null;
        }

        if (menuBgImage != null) {
            menuBgImage = null;
        }

        if (letNumberImage != null) {
            letNumberImage = null;
        }

        if (letSignImage != null) {
            letSignImage = null;
        }

        System.gc();
    }

    /**
     * 释放游戏棋盘背景，动画图片.
     * 
     * @return void
     */
    private void releaseSelectImages() {
        if (menuBgImage != null) {
            menuBgImage = null;
        }

        if (bambooFontImage != null) {
            bambooFontImage = null;
        }

        if (bambooImage != null) {
            bambooImage = null;
        }

        if (tryFontImage != null) {
            tryFontImage = null;
        }

        System.gc();
    }

    /**
     * 释放游戏动画，背景图片.
     * 
     * @return void
     */
    private void releaseThinkImages() {
        if (fanImage != null) {
            fanImage = null;
        }

        if (fanSelectImage != null) {
            fanSelectImage = null;
        }

        if (fanFontImage != null) {
            fanFontImage = null;
        }

        System.gc();
    }

    /**
     * 释放棋盘界面图片.
     * 
     * @return void
     */
    private void releaseMenuImages() {
        if (boardImage != null) {
            boardImage = null;
        }

        if (thinkImage != null) {
            thinkImage = null;
        }

        if (playingMenuImage != null) {
            playingMenuImage = null;
        }
    }

    /**
     * 加载开局.
     * 
     * @param year年份
     * @param months月份
     * @param data具体某天
     * @return void
     */
    private void loadOpening(int year, int months, int data) {
        System.out.println(new StringBuffer("data===").append(data).append("  months===")
                .append(months).append("  year===").append(year).toString());

        autoMode = true;

        frameCounter = 0;

        if (pieceSheetImage == null) {
            if (pieceStyle == 0) {
                pieceSheetImage = ImageLoader.load("/images/piece.png");
            } else {
                pieceSheetImage = ImageLoader.load("/images/piece1.png");
            }
        }

        for (int i = 0; i < 9; i++) {
            pieceImages[i] = null;
        }

        pieceSheet = ImageLoader.split(pieceSheetImage, 18, 18);

        if (pieceSheetImage != null) {
            pieceSheetImage = null;
        }

        // Unlike initGame, this always uses the order for boardSide 0.
        for (int i = 0; i < 7; i++) {
            pieceImages[i + 9] = pieceSheet[i];
        }

        pieceImages[16] = null;

        for (int i = 0; i < 7; i++) {
            pieceImages[i + 17] = pieceSheet[i + 7];
        }

        pieceSheetImage = null;

        for (int i = 0; i < 14; i++) {
            pieceSheet[i] = null;
        }

        if (thinkImage == null) {
            thinkImage = ImageLoader.load("/images/think.png");
        }

        if (boardImage == null) {
            if (pieceStyle == 0) {
                boardImage = ImageLoader.load("/images/board.png");
            } else {
                boardImage = ImageLoader.load("/images/board1.png");
            }
        }

        if (playingMenuImage == null) {
            playingMenuImage = ImageLoader.load("/images/playing_menu.png");
        }

        // The board is reset before loading; a missing layout file yields an empty string, so no
        // placePiece runs and openingMoves gets length 0.
        game.board.reset();
        int[] redAndBlackBoard;

        // File names are "/canju/" + year + two-digit month + day, then "f" for the layout or "b"
        // for the move script. A month below 10 gets a leading 0; the day is appended as it is.
        if (months >= 10) {
            redAndBlackBoard = parseBoardLayout(readResourceText(
                    new StringBuffer("/canju/").append(year).append(months).append(data)
                            .append("f").toString()));
            openingMoves = parseIntArray(readResourceText(new StringBuffer("/canju/")
                    .append(year).append(months).append(data).append("b").toString()));
        } else {
            redAndBlackBoard = parseBoardLayout(readResourceText(new StringBuffer("/canju/")
                    .append(year).append("0").append(months).append(data).append("f")
                    .toString()));
            openingMoves = parseIntArray(readResourceText(new StringBuffer("/canju/")
                    .append(year).append("0").append(months).append(data).append("b")
                    .toString()));
        }

        // The layout is already in 256-square form, so indexes go to placePiece unchanged, unlike
        // the offsets used in initGame.
        for (int i = 0; i < 256; i++) {
            int count = redAndBlackBoard[i];

            if (count > 0) {

                game.board.placePiece(i, count);
            }
        }

        game.board.finish();
    }

    /**
     * 加载开局，选择界面图片.
     * 
     * @return void
     */
    private void loadSelectImages() {
        if (pieceStyle == 0) {
            pieceSheetImage = ImageLoader.load("/images/piece.png");
        } else {
            pieceSheetImage = ImageLoader.load("/images/piece1.png");
        }

        for (int i = 0; i < 9; i++) {
            pieceImages[i] = null;
        }

        pieceSheet = ImageLoader.split(pieceSheetImage, 18, 18);

        if (selectImage == null) {
            selectImage = ImageLoader.load("/images/select.png");
        }

        // The select image is cut into 24x24 frames and then dropped, so only the frames stay in
        // memory.
        selectFrames = ImageLoader.split(selectImage, 24, 24);
        selectImage = null;

        System.gc();
    }

    /**
     * 将两个位置值合成为一个整数，第二个值放在高位.
     * 
     * @param col低位的值
     * @param row高位的值
     * @return int
     */
    public static final int packPosition(int col, int row) {
        // Example: col 5, row 3 gives 5 + 768 = 773. col must stay within 0 to 255 or it spills
        // into row.
        return col + (row << 8);
    }

    /**
     * 控制移动棋子.
     * 
     * @param square方位
     * @return boolean
     */
    private boolean selectSquare(int square) {
        pieceSelected = 0;
        playerMover = game.board.squares[Board.fromIndex(square)];
        playerCaptured = game.board.squares[Board.toIndex(square)];
        playerCaptureSquare = Board.toIndex(square);

        if (game.board.canSelect(square) && game.board.makeMove(square)) {
            // The script holds four entries per round: two for the player's move and two for the
            // reply. Shift binds weaker than minus, so the base is (moveCount / 2 - 1) * 4;
            // moveCount 4 gives entries 4 to 7.
            if (flagged
                    && ((game.board.moveCount / 2 - 1 << 2) + 1 < openingMoves.length)) {
                // Once a player move differs from the script, isActive stays false for the rest of
                // the game, since it is only set true while it is already true.
                if (isActive) {
                    int scriptFrom = openingMoves[(game.board.moveCount / 2 - 1 << 2)];
                    int scriptTo = openingMoves[(game.board.moveCount / 2 - 1 << 2) + 1];

                    // The scripted move is packed the way packPosition does it: low entry plus
                    // high entry shifted left by 8.
                    if (square == (scriptFrom + (scriptTo << 8))) {
                        isActive = true;
                    } else {
                        isActive = false;
                    }
                } else {
                    isActive = false;
                }
            }

            if (game.board.isInCheck()) {
                confirmRequested = true;
            }

            selectedSquare = 0;
            animatedMove = square;
            countdown = 0;

            return true;
        } else {

            return false;
        }
    }

    /**
     * 自动获取电脑走一步的信息.
     * 
     * @return boolean
     */
    private boolean computerMove() {
        countdown = 0;

        // A game that ended on the player's move is reported as won before the computer moves.
        if (checkGameOver(false)) {
            return false;
        } else {
            phase = 2;

            // The scripted reply is used only while the player has followed the script and both
            // reply entries exist; otherwise game.advance(1) picks the move.
            if (flagged) {
                if ((isActive) && ((game.board.moveCount / 2 - 1 << 2) + 3 < openingMoves.length)) {
                    int replyFrom = openingMoves[(game.board.moveCount / 2 - 1 << 2) + 2];
                    int replyTo = openingMoves[(game.board.moveCount / 2 - 1 << 2) + 3];
                    game.bestMove = replyFrom + (replyTo << 8);
                } else {
                    game.advance(1);
                }
            } else {
                game.advance(1);
            }
            computerMover = game.board.squares[Board.fromIndex(game.bestMove)];
            computerCaptured = game.board.squares[Board.toIndex(game.bestMove)];
            computerCaptureSquare = Board.toIndex(game.bestMove);
            capturesLanded = false;
            game.board.makeMove(game.bestMove);
            animatedMove = game.bestMove;

            lastMove = animatedMove;
            int row = Board.toIndex(lastMove);
            cursorCol = Board.col(row) - 3;
            cursorRow = Board.row(row) - 3;
            busy = true;
            computerMovePending = true;

            phase = 0;
            // Checking again with true marks an end reached by the computer's move as a loss.
            if (checkGameOver(true)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 判定游戏是否结束.
     * 
     * @param flag是否在电脑走棋之后判定
     * @return boolean
     */
    private boolean checkGameOver(boolean flag) {
        // Old result images are dropped and collected first, so result images are held only after
        // the game has ended.
        blackBackground = null;
        resultImage = null;
        loseImage = null;
        winImage = null;

        System.gc();

        // 判定游戏结束
        if (game.board.isGameOver()) {
            if (loseImage == null) {
                loseImage = ImageLoader.load("/images/lose.png");
            }

            if (winImage == null) {
                winImage = ImageLoader.load("/images/win.png");
            }

            if (blackBackground == null) {
                blackBackground = ImageLoader.load("/images/blackBg.png");
            }

            phase = -1;

            // 玩家走棋后结束，玩家获胜
            if (!flag) {
                playerWon = true;

                playBgm(soundOn, (byte) 102);

                releaseResources();
            } else {
                playerWon = false;
                autoMode = false;
            }

            // flag true means the computer moved last, so the lose image is shown.
            resultImage = flag ? loseImage : winImage;

            return true;
        }
        // The status is set to 3 only when the game goes on.
        game.board.isRepeated(3);

        return false;
    }

    /**
     * 加载开局，引导菜单界面图片.
     * 
     * @return void
     */

    private void loadStartImages() {
        if (mexicoImage == null) {
            mexicoImage = ImageLoader.load("/images/mexico.png");
        }

        if (bigShallImage == null) {
            bigShallImage = ImageLoader.load("/images/bigShall.png");
        }

        if (smallShallImage == null) {
            smallShallImage = ImageLoader.load("/images/smallShall.png");
        }

        state = 6;
    }

    /**
     * 将文本数据转换为整形数组.
     * 
     * @param s要读取的数据
     * @return int[]
     */
    private static int[] parseIntArray(String s) {
        // Each two-digit pair becomes one square: ones digit + 2 in the low nibble, tens digit + 3
        // shifted left by 4. "47" gives 7 + 112 + 2 = 121. A trailing odd digit is dropped, and a
        // pair that fails to parse leaves 0.
        int[] i = new int[(s.length() / 2)];
        int valueStart = 0;

        // The loop runs up to s.length() so that the last pair is also closed.
        for (int j = 0; j <= s.length(); j++) {
            if ((valueStart + 2) == j) {
                try {
                    i[(j / 2) - 1] = ((Integer.valueOf(s.substring(valueStart, j), 10)
                            .intValue() % 10) + (((Integer.valueOf(s.substring(valueStart, j),
                            10).intValue() / 10) + 3) << 4)) + 2;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                valueStart = j;
            }
        }

        return i;
    }

    /**
     * 将文本格式的开局转换为整形数组.
     * 
     * @param s读取的开局数据
     * @return int[]
     */
    private static int[] parseBoardLayout(String s) {
        int[] values = new int[90];
        int valueStart = 0;
        int count = 0;

        // Only values followed by a comma are stored, so the text needs a comma after each of its
        // 90 values, laid out as 10 rows of 9.
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == ',') {
                try {
                    values[count] = Integer.parseInt(s.substring(valueStart, i).trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                valueStart = i + 1;
                count++;
            }
        }

        int[] opening = new int[256];

        // The 90 values fill a 16x16 array at rows 3 to 12 and columns 3 to 11; every other square
        // stays 0. Square 51 (row 3, column 3) takes value 0 and square 203 takes value 89.
        for (int i = 0; i < opening.length; i++) {
            if (!(((i % 16) - 3 < 0) || ((i % 16) - 3 >= 9)) && (i / 16 >= 3)
                    && (i / 16 < 13)) {
                opening[i] = values[(i % 16 - 3) + ((i / 16 - 3) * 9)];
            } else {
                opening[i] = 0;
            }
        }

        return opening;
    }

    /**
     * 读取布局文件.
     * 
     * @param s资源路径
     * @return String
     */
    private String readResourceText(String s) {

        // An empty string is returned when the resource is missing or cannot be read.
        String s1 = "";
        byte[] byte01 = new byte[1024];

        try {
            InputStream fis = getClass().getResourceAsStream(s);
            // A single read fills at most 1024 bytes.
            fis.read(byte01);
            fis.close();
            s1 = new String(byte01);
        } catch (Exception e) {
            System.out.println(new StringBuffer("readUTF Error.").append(e.toString())
                    .toString());
        }

        // trim also drops the zero bytes left in the unused part of the buffer.
        return s1.trim();
    }

    /**
     * 加载进度文件.
     * 
     * @return void
     */
    private void loadProgressRecord() {
        try {
            RecordStore store = RecordStore.openRecordStore("pass", true);

            // Record 1 holds 464 booleans, then 464 ints for solvedMonths and 464 for solvedYears, 4176
            // bytes in all; the order must match the writer. With no record the arrays keep their
            // current values.
            if (store.getNumRecords() > 0) {
                byte[] recData = store.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(recData);
                DataInputStream dis = new DataInputStream(bais);

                for (int i = 0; i < solvedFlags.length; i++) {
                    solvedFlags[i] = dis.readBoolean();
                }

                for (int i = 0; i < solvedMonths.length; i++) {
                    solvedMonths[i] = dis.readInt();
                }

                for (int i = 0; i < solvedYears.length; i++) {
                    solvedYears[i] = dis.readInt();
                }

                dis.close();
                store.closeRecordStore();
            } else {
                store.closeRecordStore();
            }
        } catch (Exception ex) {
            System.out.println("读出错-----------------");
        }
    }

    /**
     * 保存分数.
     * 
     * @return void
     */
    private static void saveScore() {
        try {
            RecordStore store = RecordStore.openRecordStore("Score", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            // The score record is one int, 4 bytes.
            dos.writeInt(totalScore);

            byte[] recData = baos.toByteArray();

            if (recData.length != 0) {
                // Record 1 is overwritten when present, so the store keeps a single record.
                if (store.getNumRecords() > 0) {
                    store.setRecord(1, recData, 0, recData.length);
                } else {
                    store.addRecord(recData, 0, recData.length);
                }

                baos.close();
                dos.close();
                store.closeRecordStore();
            } else {
                store.closeRecordStore();
            }
        } catch (Exception ex) {
            System.out.println("RMS 分数保存出错...");
        }
    }

    /**
     * 保存开局.
     * 
     * @return void
     */
    private static void saveGameState() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            // Record layout: boolean, boolean, int, int, boolean, 11 bytes in all; any reader must
            // use the same order.
            dos.writeBoolean(firstRun);
            dos.writeBoolean(hasProgress);
            dos.writeInt(elapsedTicks);
            dos.writeInt(hintCount);
            dos.writeBoolean(extraUnlocked);

            RecordStore store;

            store = RecordStore.openRecordStore("game", true);

            if (store.getNumRecords() > 0) {
                store.setRecord(1, baos.toByteArray(), 0, baos
                        .toByteArray().length);
            } else {
                store.addRecord(baos.toByteArray(), 0, baos.toByteArray().length);
                System.out.println(new StringBuffer("保存---------").append(
                        store.getNumRecords()).toString());
            }

            dos.close();
            store.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("开局保存失败");
        }
    }

    /**
     * 准备短信，返回短信连接是否正常关闭.
     * 
     * @param s短信的号码
     * @param s1短信内容
     * @return boolean
     */
    private static boolean sendSms(String s, String s1) {

        MessageConnection connection = null;
        boolean result = true;
        try {
            s = new StringBuffer("sms://").append(s).toString();
            connection = (MessageConnection) Connector.open(s);
            TextMessage message = (TextMessage) connection.newMessage("text");
            message.setAddress(s);
            message.setPayloadText(s1);
        } catch (Throwable t) {
            result = false;
        }
        // Returns true only when setting up the message and closing the connection both succeed; a
        // connection that never opened gives false.
        if (connection != null) {
            try {
                connection.close();
                return result;
            } catch (Exception ex) {
                return false;
            }
        }
        return false;
    }

    /**
     * 播放游戏音频.
     * 
     * @param hasMusic播放音频标识
     * @param i播放音频传入的常量值
     * @return void
     */

    private void playBgm(boolean hasMusic, byte i) {
        // Nothing changes when hasMusic is false, not even musicCue.
        if (hasMusic) {
            switch (i) {
                // Only cues 100 and 107 start playback; 101 to 103 only load their sound.
                case 100:
                    animator.stop();
                    animator.load("/sound/menu.mid");
                    animator.setLoop(-1);
                    animator.play();
                    animator.setVolume(volumeLevel);

                    break;

                case 101:
                    animator.stop();
                    animator.load("/sound/walk.wav");

                    break;

                case 102:
                    animator.stop();
                    animator.load("/sound/win.mid");

                    break;

                case 103:
                    animator.stop();
                    animator.load("/sound/jiang.wav");

                    break;

                case 107:
                    animator.stop();
                    animator.load("/sound/logo.mid");
                    animator.setLoop(1);
                    animator.play();
                    animator.setVolume(volumeLevel);

                    break;
                default:
                    break;
            }
            // The cue is stored even for values that have no case.
            musicCue = i;
        }
    }

    /**
     * 请求平台打开指定的URL.
     * 
     * @param st要打开的URL
     * @return boolean
     */
    private static boolean openUrl(String st) {
        try {
            // platformRequest returns true when the MIDlet has to exit before the request can be
            // served; that value is passed back to the caller.
            if (!((MIDlet) Chress.instance).platformRequest(st)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            System.out.println(e);
            return false;
        }
    }
    
    
    /**
     * 检测游戏使用的时间.
     * 
     * @return void
     */
    private void updateTimer() {
        // Time counts only in state 3, the in-game state.
        if (state == 3) {
        	elapsedTicks++;
        }

        // At 30 * 60 = 1800 ticks the progress is saved and state 60 is shown, with the current
        // state kept in returnState for the return.
        if (elapsedTicks >= 30 * 60) {
            firstRun = false;
            hasProgress = true;

            saveGameState();
            confirmMode = 56;
            returnState = state;
            state = 60;
        }
    }
    
	/**
	 * 获取用户的短信代码和命令信息.
	 * 
	 * @return void
	 */
	private void handleSmsCodes() {

		// Mode 0 takes all three numbers from the same entry; the three commands differ only in
		// the two fields after "0". Mode 0 always ends in state 61.
		switch (GameHost.getMode()) {

		case 0:
			smsCodeA = GameHost.getShortCodes(2)[1];
			smsCodeB = GameHost.getShortCodes(2)[1];
			smsCodeC = GameHost.getShortCodes(2)[1];
			// 短信指令
			smsCommandA = new StringBuffer(String.valueOf(GameHost.getShortCodes(2)[0])).append(" ")
					.append("114").append(" ").append("029").append(" ").append("Z600").append(" ")
					.append(GameHost.getDeviceCode()).append(" ").append(GameHost.getChannelCode()).append(" ")
					.append(GameHost.getVersionCode()).append(" ").append(GameHost.getOrderCode()).append(" ").append("0")
					.append(" ").append("01").append(" ").append("01").append(" ").append("Z600")
					.toString();
			smsCommandB = new StringBuffer(String.valueOf(GameHost.getShortCodes(2)[0])).append(" ")
					.append("114").append(" ").append("029").append(" ").append("Z600").append(" ")
					.append(GameHost.getDeviceCode()).append(" ").append(GameHost.getChannelCode()).append(" ")
					.append(GameHost.getVersionCode()).append(" ").append(GameHost.getOrderCode()).append(" ").append("0")
					.append(" ").append("17").append(" ").append("02").append(" ").append("Z600")
					.toString();
			smsCommandC = new StringBuffer(String.valueOf(GameHost.getShortCodes(2)[0])).append(" ")
					.append("114").append(" ").append("029").append(" ").append("Z600").append(" ")
					.append(GameHost.getDeviceCode()).append(" ").append(GameHost.getChannelCode()).append(" ")
					.append(GameHost.getVersionCode()).append(" ").append(GameHost.getOrderCode()).append(" ").append("0")
					.append(" ").append("17").append(" ").append("03").append(" ").append("Z600")
					.toString();

			// 获取号码测试
			if (!(smsCodeA != null && smsCodeB != null && smsCodeC != null)) {
				System.out.println("获取短代码号码失败");
			} else {
				System.out.println("获取短代码号码成功");
			}
			// 获取指令测试
			if (!(smsCommandA != null && smsCommandB != null && smsCommandC != null)) {
				System.out.println("获取短代码指令失败");
			} else {
				System.out.println("获取短代码指令成功");
			}
			state = 61;
			return;
		// In mode 1 the end state follows the commands: if all three are non-null the method
		// returns with 61, otherwise it falls through to 63, even when 61 was set for the numbers.
		case 1:
			smsCodeA = host.getDoCodes(1, 114)[1];
			smsCodeB = host.getDoCodes(2, 114)[1];
			smsCodeC = host.getDoCodes(3, 114)[1];
			// 短信指令
			smsCommandA = host.getDoCodes(1, 114)[0];
			smsCommandB = host.getDoCodes(2, 114)[0];
			smsCommandC = host.getDoCodes(3, 114)[0];

			// 获取号码测试
			if (!(smsCodeA != null && smsCodeB != null && smsCodeC != null)) {
				System.out.println("获取Do码号码失败");
				state = 63;
			} else {
				System.out.println("获取Do码号码成功");
				state = 61;
			}
			// 获取指令测试
			if (!(smsCommandA != null && smsCommandB != null && smsCommandC != null)) {
				System.out.println("获取Do码指令失败");
			} else {
				System.out.println("获取Do码指令成功");
				state = 61;
				return;
			}
			break;
		// Any other mode ends in state 63.
		default:
			break;
		}
		state = 63;
	}
}
