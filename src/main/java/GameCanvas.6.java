import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

    private Board board;
    private GameController game;
    private Animator animator;
    /**
     * state holds the current screen and starts at -1. dirY keeps the screen to go back to when
     * state 60 is entered.
     */
    private static byte state = -1;
    private static byte dirY = (byte) 0xfe;
    private static byte keyCode = 106;
    private Image border;
    private Image header;
    private Image headerRight;
    private Image bannerImage;
    private Image boardFrame;
    private Image boardSprite;
    private Image imageFloor;
    private Image digitImage;
    private Image handImage;
    private Image menuSelectImage;
    private Image menuFontImage;
    private Image menuBgImage;
    private Image boardBgImage;
    private Image scrollImage;
    private Image dotImage;
    private Image bottomBar;
    private Image imageCross;
    private Image imageSmall;
    private Image letSignImage;
    private Image dialogBgA;
    private Image dialogBgB;
    private Image dialogBgC;
    private Image softKeyImage;
    private Image boardImage;
    private Image listImage;
    private Image levelImage;
    private Image levelNumImage;
    private Image gameSetSignImage;
    private Image gameSetFontImage;
    private Image gaugeSheet;
    private Image openCloseImage;
    private Image styleFontImage;
    /**
     * pieceImages is indexed directly by the piece byte stored in session.cells, so every stored
     * value must be below 24.
     */
    private static Image pieceImages[] = new Image[24];
    private static Image selectFrames[];
    private int markedPoints[];
    private int openingMoves[];
    private byte flashActive;
    private byte animFrame;
    private byte coinAmount;
    private byte cursorA;
    private byte cursorB;
    private byte cursorC;
    private byte keyBack;
    private byte dayOffset;
    private int month;
    private int year;
    private int cellValue;
    private int cursorMax;
    private static int baseTick;
    private static int baseScore;
    private static int scoreLevel;
    private static int rankLevel;
    private static int countdown;
    private int animX;
    private int animY;
    private int animDx;
    private int animDy;
    private int cursorCol;
    private int cursorRow;
    private int baseOffsetY = 10;
    private int moveFlag;
    private int hitCount;
    private int dstCol;
    private int blinkCounter;
    private int idleTicks;
    private int phase;
    private int delayCounter;
    private boolean confirmRequested;
    private boolean cancelRequested;
    private boolean autoMode;
    private boolean hideMarker;
    private boolean isGameOver;
    private boolean isPaused;
    private boolean checkPending;
    private boolean hasCoins;
    private boolean active;
    static boolean autoPlay;
    private boolean busy;
    private boolean flagged;
    private boolean isActive = true;
    public static final byte KEY_TABLE[];
    private static byte redSideFlags[];
    private static byte blackSideFlags[];
    public static final short SPEED_TABLE[][];
    private byte stepIndex;
    private byte cycleTick;
    private byte boardMode;
    private int offsetX = 72;
    private int barPadding = 15;
    private byte[][] layoutRows;
    private byte layoutIndex;
    private int boardLeft;
    private int boardTop;
    private int cellSize;
    private byte boardSide;
    private byte cursorLevel;
    private byte critRate;
    private byte subStepIndex;
    private static int counterInt;
    static int bestTime;
    static boolean gameOver;
    static boolean exitRequested;
    private boolean extraFlag;
    private boolean finishedFlag;
    private boolean canDrop;
    private static byte confirmMode;
    static int pauseCount;
    private static boolean extraUnlocked;

    private void  releaseResources(){
        // The animator is only touched when coins were set up, and it is stopped before the coin
        // amount is handed over.
        if(hasCoins) {
            animator.stop();
            animator.setCoins(coinAmount);
        }
    }
    
    
    //------重置对局状态---------------
    private void resetState(){
         markedPoints = null;
         openingMoves = null;
         flashActive = 0;
         animFrame = 0;
         cursorA = 0;
         cursorB = 0;
         cursorC = 0;
         keyBack = 0;
         dayOffset = 0;
         cellValue = 0;
         cursorMax = 0;
         countdown = 0;
         animX = 0;
         animY = 0;
         animDx = 0;
         animDy = 0;
         // The cursor starts on square (7, 7).
         cursorCol = 7;
         cursorRow = 7;
         moveFlag = 0;
         hitCount = 0;
         dstCol = 0;
         blinkCounter = 0;
         idleTicks = 0;
         phase = 0;
         delayCounter = 0;
         confirmRequested = false;
         cancelRequested = false;
         autoMode = false;
         hideMarker = false;
         isGameOver = false;
         isPaused = false;
         exitRequested = false;
         active = false;
         busy = false;
         flagged = false;
         isActive = true;
         stepIndex = 0;
         cycleTick = 0;
         boardMode = 0;
         layoutIndex = 0;
         // Both scroll limits include barPadding, so the scroll starts at 37 and opens until 197.
         boardLeft = 22 + barPadding;
         boardTop = 182 + barPadding;
         cellSize = 14;
         boardSide = 0;
         cursorLevel = 0;
         critRate = 0;
         subStepIndex = 0;
         counterInt = 0;
         bestTime = 0;
         gameOver = false;
         extraFlag = false;
         finishedFlag = false;
         // Restores fixed entries in both side tables, which assumes both arrays already exist
         // with more than 75 entries. The squares are mirrored around column 7 (36/42, 68/74,
         // 67/75), and each black value is the red value plus 8.
         redSideFlags[36] = 14;
         redSideFlags[42] = 14;
         redSideFlags[68] = 12;
         redSideFlags[74] = 12;
         redSideFlags[67] = 13;
         redSideFlags[75] = 13;
         blackSideFlags[36] = 22;
         blackSideFlags[42] = 22;
         blackSideFlags[68] = 20;
         blackSideFlags[74] = 20;
         blackSideFlags[67] = 21;
        blackSideFlags[75] = 21;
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

        if (gaugeSheet != null) {
            gaugeSheet = null;
        }

        if (openCloseImage != null) {
            openCloseImage = null;
        }

        if (styleFontImage != null) {
            styleFontImage = null;
        }

        if (menuFontImage == null) {
            menuFontImage = ImageLoader.loadImage("/images/menuFont.png");
        }

        if (menuSelectImage == null) {
            menuSelectImage = ImageLoader.loadImage("/images/menuSelect.png");
        }

        if (scrollImage == null) {
            scrollImage = ImageLoader.loadImage("/images/scroll.png");
        }

        if (boardBgImage == null) {
            boardBgImage = ImageLoader.loadImage("/images/newChessboard.png");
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
            menuBgImage = ImageLoader.loadImage("/images/menuBg.png");
        }

        if (gameSetFontImage == null) {
            gameSetFontImage = ImageLoader.loadImage("/images/gameSetFont.png");
        }

        if (gameSetSignImage == null) {
            gameSetSignImage = ImageLoader.loadImage("/images/gameSetSign.png");
        }

        if (gaugeSheet == null) {
            gaugeSheet = ImageLoader.loadImage("/images/music.png");
        }

        if (openCloseImage == null) {
            openCloseImage = ImageLoader.loadImage("/images/open_close.png");
        }

        if (styleFontImage == null) {
            styleFontImage = ImageLoader.loadImage("/images/styleFont.png");
        }
        if (letSignImage == null) {
            letSignImage = ImageLoader.loadImage("/images/letSign.png");
        }
    }

    //----------------------加载日历、月份数字和手指图片-------------------------
    private void loadCalendarImages() {
        // The board images are released first, so the calendar images do not have to share memory
        // with them.
        releaseBoardImages();
        if (boardFrame == null) {
            boardFrame = ImageLoader.loadImage("/images/calendar.png");
        }

        if (boardSprite == null) {
            boardSprite = ImageLoader.loadImage("/images/monthsNum.png");
        }

        if (bannerImage == null) {
            bannerImage = ImageLoader.loadImage("/images/finger.png");
        }
    }
    
    
    //---------------悔棋按键处理--------
    private void handleMoveInput() {
        // Without extraUnlocked, the request is sent to state 60 with confirmMode 57, and dirY
        // keeps the state to return to.
        if (flagged && !exitRequested) {
            if (!extraUnlocked) {
                dirY = state;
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
            if ((game.session.mode == 0 && boardSide == 0 && game.session.level <= 1 && checkPending) || (game.session.mode == 0 && boardSide == 1 && game.session.level <= 3 && checkPending)) {
                checkPending = false;
                return;
            }
        } else {
            // An odd pauseCount performs the take-back directly. An even one opens state 60 with
            // confirmMode 58 and saves the current state in dirY to return to.
            if (pauseCount % 2 == 1) {
                busy = false;
                countdown = 0;
                // && binds tighter than ||: this reads (level > 1 and side 0) or (level > 3 and
                // side 1). session.reset() is called twice per take-back, and pauseCount goes back
                // to 0.
                if (game.session.level > 1 && boardSide == 0 || game.session.level > 3 && boardSide == 1) {
                    game.session.reset();
                    game.session.reset();
                    blinkCounter = 0;
                    moveFlag = 0;
                    flashActive = 0;
                    System.out.println("这里走几次---悔棋----X1-----------");
                    pauseCount = 0;
                } else if ((game.session.mode == 0 && boardSide == 0 && game.session.level <= 1 && !checkPending) || (game.session.mode == 0 && boardSide == 1 && game.session.level <= 3 && !checkPending)) {
                    checkPending = true;
                    exitRequested = false;
                } else if ((game.session.mode == 0 && boardSide == 0 && game.session.level <= 1 && checkPending) || (game.session.mode == 0 && boardSide == 1 && game.session.level <= 3 && checkPending)) {
                    checkPending = false;
                    exitRequested = false;
                }
                System.out.println("是不是经过这里悔棋--------------");
                return;
            }
            dirY = state;
            confirmMode = 58;
            state = 60;
            System.out.println("是不是在这触犯悔棋计费点===" + dirY);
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

        // When paused, both soft keys come from the two halves of bottomBar. Otherwise
        // softKeyImage has four rows: the left key always uses row 0, and the right key uses row 2
        // when flagged and row 1 otherwise.
        if (isPaused) {
            ImageLoader.drawRegion(graphics, bottomBar, 0, 0, bottomBar.getWidth(), bottomBar.getHeight() >> 1,
                    0, 5, 240 - (bottomBar.getHeight() >> 1), 0);
            ImageLoader.drawRegion(graphics, bottomBar, 0, bottomBar.getHeight() >> 1, bottomBar.getWidth(), bottomBar.getHeight() >> 1,
                    0, 320 - bottomBar.getWidth() - 5, 240 - (bottomBar.getHeight() >> 1), 0);
        } else {
            ImageLoader.drawRegion(graphics, softKeyImage, 0, 0, softKeyImage.getWidth(), softKeyImage.getHeight() >> 2,
                    0, 5, 240 - (softKeyImage.getHeight() >> 2), 0);
            ImageLoader.drawRegion(graphics, softKeyImage, 0, bottomRow * (softKeyImage.getHeight() >> 2), softKeyImage.getWidth(), softKeyImage.getHeight() >> 2,
                    0, 320 - softKeyImage.getWidth() - 5, 240 - (softKeyImage.getHeight() >> 2), 0);
        }
    }

    private void drawCursor(Graphics graphics, int frameIndex, int dstX, int dstY) {
        // dotImage holds three frames side by side, so frameIndex must be 0, 1 or 2.
        ImageLoader.drawRegion(graphics, dotImage, frameIndex * (dotImage.getWidth() / 3), 0, dotImage.getWidth() / 3, dotImage.getHeight(),
                0, dstX, dstY, 0);
    }

    private void drawSelection(Graphics graphics) {
        if (canDrop) {
            graphics.setColor(7699924);
            // Cells are 18 px apart. The two lines, offset by one pixel, draw a two-pixel-thick
            // link between the two squares of idleTicks.
            graphics.fillArc((Board.colOf(Board.firstPos(idleTicks)) - 3) * 18 + 12 + offsetX, (Board.rowOf(Board.firstPos(idleTicks)) - 3) * 18 + 10 + barPadding + baseOffsetY, 8, 8, 0, 360);
            graphics.drawLine((Board.colOf(Board.firstPos(idleTicks)) - 3) * 18 + 16 + offsetX, (Board.rowOf(Board.firstPos(idleTicks)) - 3) * 18 + 14 + barPadding + baseOffsetY, (Board.colOf(Board.secondPos(idleTicks)) - 3) * 18 + 16 + offsetX, (Board.rowOf(Board.secondPos(idleTicks)) - 3) * 18 + 14 + barPadding + baseOffsetY);
            graphics.drawLine((Board.colOf(Board.firstPos(idleTicks)) - 3) * 18 + 17 + offsetX, (Board.rowOf(Board.firstPos(idleTicks)) - 3) * 18 + 15 + barPadding + baseOffsetY, (Board.colOf(Board.secondPos(idleTicks)) - 3) * 18 + 17 + offsetX, (Board.rowOf(Board.secondPos(idleTicks)) - 3) * 18 + 15 + barPadding + baseOffsetY);
        }

    }

  private void drawPieces(Graphics graphics, int posX, int posY) {
        // openingMoves holds two squares per level: index (level - 1) * 2 is the marked square and
        // the next index the piece's square. Shift binds looser than minus, so "level - 1 << 1" is
        // (level - 1) * 2; for level 3 that is indices 4 and 5.
        int slotX = (openingMoves[game.session.level - 1 << 1] % 16 - 3) * 18 + 5 + offsetX;
        // Squares are encoded as row * 16 + col, and the first playable row and column are 3, so
        // each step of 18 px starts at (value % 16 - 3) and (value / 16 - 3). For square 52 that
        // is col 4, row 3, giving x = 23 + offsetX.
        int slotY = (openingMoves[game.session.level - 1 << 1] / 16 - 3) * 18 + 21 - 20 + baseOffsetY + barPadding;

        if (!hideMarker) {
            // Cycles through selectFrames 2 to 5, so selectFrames needs at least six entries.
            graphics.drawImage(selectFrames[2 + cycleTick % 4], slotX, slotY, 20);
        }

        int pieceX = (openingMoves[(game.session.level - 1 << 1) + 1] % 16 - 3) * 18 + 5 + offsetX;
        int pieceY = (openingMoves[(game.session.level - 1 << 1) + 1] / 16 - 3) * 18 + 5 + baseOffsetY + barPadding;
        int cellIdx = Board.indexOf(openingMoves[game.session.level - 1 << 1] % 16, openingMoves[game.session.level - 1 << 1]) / 16;
        byte pieceType = game.session.cells[cellIdx];

        // 棋子闪烁显示
        if (pieceImages[pieceType] != null && (cycleTick % 6 == 0 || cycleTick % 6 == 1 || cycleTick % 6 == 2)) {
            graphics.drawImage(pieceImages[pieceType], pieceX + 2, pieceY, 20);
        }
    }

    //---------------------按计数分段画结果对话框-------------------------------
    private void drawResult(Graphics graphics) {
        graphics.drawImage(dialogBgA, 320 - dialogBgA.getWidth() >> 1, 240 - dialogBgA.getHeight() >> 1, 20);
        // Minus binds tighter than shift, so "320 - w >> 1" centres the image on the 320 x 240
        // screen. dialogBgA is always drawn. delayCounter 5 to 9 adds dialogBgB and 10 to 14 adds
        // dialogBgC. At 14 it also raises cancelRequested. Any other value, including values above
        // 14, leaves only dialogBgA.
        switch (delayCounter) {
            default:
                break;

            case 10:
            case 11:
            case 12:
            case 13:
                graphics.drawImage(dialogBgC, 320 - dialogBgC.getWidth() >> 1, 240 - dialogBgC.getHeight() >> 1, 20);
                return;

            case 14:
                graphics.drawImage(dialogBgC, 320 - dialogBgC.getWidth() >> 1, 240 - dialogBgC.getHeight() >> 1, 20);
                cancelRequested = true;
                break;

            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                graphics.drawImage(dialogBgB, 320 - dialogBgB.getWidth() >> 1, 240 - dialogBgB.getHeight() >> 1, 20);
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
    private int getStageBonus() {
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
        if (baseTick < 100) {
            scoreLevel = 100;
            rankLevel = 0;
        } else if (baseTick >= 100 && baseTick < 300) {
            rankLevel = 1;
            scoreLevel = 300;
        } else if (baseTick >= 300 && baseTick < 600) {
            rankLevel = 2;
            scoreLevel = 600;
        } else if (baseTick >= 600 && baseTick < 950) {
            rankLevel = 3;
            scoreLevel = 950;
        } else if (baseTick >= 950 && baseTick < 1350) {
            rankLevel = 4;
            scoreLevel = 1350;
        } else if (baseTick >= 1350 && baseTick < 1800) {
            rankLevel = 5;
            scoreLevel = 1800;
        } else if (baseTick >= 1800 && baseTick < 2300) {
            rankLevel = 6;
            scoreLevel = 2300;
        } else if (baseTick >= 2300 && baseTick < 2800) {
            rankLevel = 7;
            scoreLevel = 2800;
        } else if (baseTick >= 2800 && baseTick < 3400) {
            rankLevel = 8;
            scoreLevel = 3400;
        } else if (baseTick >= 3400 && baseTick < 4000) {
            rankLevel = 9;
            scoreLevel = 4000;
        } else if (baseTick >= 4000 && baseTick < 4700) {
            rankLevel = 10;
            scoreLevel = 4700;
        } else if (baseTick >= 4700 && baseTick < 5500) {
            rankLevel = 11;
            scoreLevel = 5500;
        } else if (baseTick >= 5500 && baseTick < 7000) {
            rankLevel = 12;
            scoreLevel = 7000;
        } else if (baseTick >= 7000) {
            rankLevel = 13;
            scoreLevel = 9999;
        }
        // levelImage holds 14 titles stacked vertically, one row per rank.
        ImageLoader.drawRegion(graphics, levelImage, 0, rankLevel * (levelImage.getHeight() / 14), levelImage.getWidth(), levelImage.getHeight() / 14,
                0, 82 + offsetX, 92 + barPadding, 0);
        // State 9 fills the bar with baseScore and state 10 with baseTick. Both are measured
        // against the cap chosen from baseTick.
        if (state == 9) {
            drawProgressBar(graphics, baseScore, scoreLevel);
        } else if (state == 10) {
            drawProgressBar(graphics, baseTick, scoreLevel);
        }
        graphics.drawImage(header, 0, 0 + barPadding, 0);
        graphics.drawImage(headerRight, 320 - headerRight.getWidth(), 0 + barPadding, 0);
        graphics.drawImage(border, 0, 0, 0);
        graphics.drawImage(border, 0, 225, 0);
        ImageLoader.drawRegion(graphics, bottomBar, 0, 0, bottomBar.getWidth(), bottomBar.getHeight() >> 1,
                0, 5, 240 - (bottomBar.getHeight() >> 1), 0);
        ImageLoader.drawRegion(graphics, bottomBar, 0, bottomBar.getHeight() >> 1, bottomBar.getWidth(), bottomBar.getHeight() >> 1,
                0, 320 - bottomBar.getWidth() - 5, 240 - (bottomBar.getHeight() >> 1), 0);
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
        ImageLoader.drawRegion(graphics, levelNumImage, ImageLoader.digitAt0(current) * (levelNumImage.getWidth() / 11), 0, levelNumImage.getWidth() / 11, levelNumImage.getHeight(),
                0, 52 + 0 * (levelNumImage.getWidth() / 11) + offsetX, 150 + barPadding, 0);
        ImageLoader.drawRegion(graphics, levelNumImage, ImageLoader.digitAt1(current) * (levelNumImage.getWidth() / 11), 0, levelNumImage.getWidth() / 11, levelNumImage.getHeight(),
                0, 52 + 1 * (levelNumImage.getWidth() / 11) + offsetX, 150 + barPadding, 0);
        ImageLoader.drawRegion(graphics, levelNumImage, ImageLoader.digitAt2(current) * (levelNumImage.getWidth() / 11), 0, levelNumImage.getWidth() / 11, levelNumImage.getHeight(),
                0, 52 + 2 * (levelNumImage.getWidth() / 11) + offsetX, 150 + barPadding, 0);
        ImageLoader.drawRegion(graphics, levelNumImage, ImageLoader.digitAt3(current) * (levelNumImage.getWidth() / 11), 0, levelNumImage.getWidth() / 11, levelNumImage.getHeight(),
                0, 52 + 3 * (levelNumImage.getWidth() / 11) + offsetX, 150 + barPadding, 0);
        ImageLoader.drawRegion(graphics, levelNumImage, ImageLoader.digitAt0(max) * (levelNumImage.getWidth() / 11), 0, levelNumImage.getWidth() / 11, levelNumImage.getHeight(),
                0, 100 + 0 * (levelNumImage.getWidth() / 11) + offsetX, 150 + barPadding, 0);
        ImageLoader.drawRegion(graphics, levelNumImage, ImageLoader.digitAt1(max) * (levelNumImage.getWidth() / 11), 0, levelNumImage.getWidth() / 11, levelNumImage.getHeight(),
                0, 100 + 1 * (levelNumImage.getWidth() / 11) + offsetX, 150 + barPadding, 0);
        ImageLoader.drawRegion(graphics, levelNumImage, ImageLoader.digitAt2(max) * (levelNumImage.getWidth() / 11), 0, levelNumImage.getWidth() / 11, levelNumImage.getHeight(),
                0, 100 + 2 * (levelNumImage.getWidth() / 11) + offsetX, 150 + barPadding, 0);
        ImageLoader.drawRegion(graphics, levelNumImage, ImageLoader.digitAt3(max) * (levelNumImage.getWidth() / 11), 0, levelNumImage.getWidth() / 11, levelNumImage.getHeight(),
                0, 100 + 3 * (levelNumImage.getWidth() / 11) + offsetX, 150 + barPadding, 0);
    }
//--画卷轴展开的开局设置界面，卷轴展开到一定高度才画各选项


    private void drawBoardScene(Graphics graphics) {
        graphics.drawImage(menuBgImage, 0 + offsetX, 0 + barPadding, 0);
        graphics.drawImage(header, 0, 0 + barPadding, 0);
        graphics.drawImage(headerRight, 320 - headerRight.getWidth(), 0 + barPadding, 0);
        graphics.drawImage(border, 0, 0, 0);
        graphics.drawImage(border, 0, 225, 0);
        // cellSize acts here as the height of the board background strip already revealed, and it
        // starts at 14 after resetState. Each option below appears once the strip is taller than
        // its threshold (68, 89, 113, 137, 161).
        ImageLoader.drawRegion(graphics, boardBgImage, 0, 0, scrollImage.getWidth(), cellSize, 0, 320 - boardBgImage.getWidth() >> 1, 240 - boardBgImage.getHeight() - scrollImage.getHeight() + 4 >> 1, 0);
        ImageLoader.drawRegion(graphics, scrollImage, 0, 0, scrollImage.getWidth(), scrollImage.getHeight(), 0, 320 - scrollImage.getWidth() >> 1, boardLeft, 0);
        ImageLoader.drawRegion(graphics, bottomBar, 0, 0, bottomBar.getWidth(), bottomBar.getHeight() >> 1,
                0, 5, 240 - (bottomBar.getHeight() >> 1), 0);
        ImageLoader.drawRegion(graphics, bottomBar, 0, bottomBar.getHeight() >> 1, bottomBar.getWidth(), bottomBar.getHeight() >> 1,
                0, 320 - bottomBar.getWidth() - 5, 240 - (bottomBar.getHeight() >> 1), 0);
        if (cellSize > 113) {
            drawCursor(graphics, cursorA, 100 + offsetX, 106 + barPadding);
        }
        if (cellSize > 137) {
            drawCursor(graphics, cursorB, 100 + offsetX, 130 + barPadding);
        }
        if (cellSize > 161) {
            drawCursor(graphics, cursorC, 100 + offsetX, 154 + barPadding);
        }
        if (cellSize > 68) {
            ImageLoader.drawRegion(graphics, imageCross, 0, boardSide * (imageCross.getHeight() >> 1), imageCross.getWidth(), imageCross.getHeight() >> 1, 0, 98 + offsetX, 61 + barPadding, 0);
        }
        if (cellSize > 89) {
            ImageLoader.drawRegion(graphics, imageSmall, 0, cursorLevel * (imageSmall.getHeight() >> 1), imageSmall.getWidth(), imageSmall.getHeight() >> 1, 0, 104 + offsetX, 82 + barPadding, 0);
        }
        int rowStep = 0;
        int leftX = 90 + offsetX;
        int leftY = 63 + barPadding;
        int rightX = 125 + offsetX;
        int rightY = 63 + barPadding;
        // 卷轴完全展开后画当前选项两侧的箭头
        if (boardLeft >= boardTop) {
            // Rows 0 and 1 sit 23 px apart from y 63. Rows 2 and up use fixed y values of 107, 131
            // and 155, with rowStep 0, to line up with the three cursors.
            if (critRate < 2) {
                rowStep = 23;
            } else {
                leftX = 93 + offsetX;
                rightX = 109 +offsetX;
                leftY = 107 + (critRate - 2) * 24 + barPadding;
                rightY = 107 + (critRate - 2) * 24 + barPadding;
            }
            ImageLoader.drawRegion(graphics, letSignImage, 0, 0, letSignImage.getWidth(), letSignImage.getHeight(), 0, leftX, leftY + critRate * rowStep, 0);
            ImageLoader.drawRegion(graphics, letSignImage, 0, 0, letSignImage.getWidth(), letSignImage.getHeight(), 2, rightX, rightY + critRate * rowStep, 0);
        }
    }
 //----------画棋盘和顶部信息栏（回合数、计时）--------------------------
    private void drawGameBoard(Graphics graphics) {
        Image boardImageRef = boardImage;
        graphics.drawImage(boardImageRef, 0 + layoutRows[0][layoutIndex] + offsetX, 0 + layoutRows[1][layoutIndex] + barPadding, 0);
        // imageFloor is six equal rows: row 0 on the left, row animFrame + 1 in the middle and row
        // 5 on the right. animFrame therefore has to stay between 0 and 3.
        ImageLoader.drawRegion(graphics, imageFloor, 0, 0, imageFloor.getWidth(), imageFloor.getHeight() / 6, 0, 2 + offsetX, 1 + barPadding, 0);
        ImageLoader.drawRegion(graphics, imageFloor, 0, (animFrame + 1) * (imageFloor.getHeight() / 6), imageFloor.getWidth(), imageFloor.getHeight() / 6, 0, 30 + offsetX, 1 + barPadding, 0);
        ImageLoader.drawRegion(graphics, imageFloor, 0, imageFloor.getHeight() / 6 * 5, imageFloor.getWidth(), imageFloor.getHeight() / 6, 0, 123 + offsetX, 1 + barPadding, 0);
        // The round number is (level - boardSide - 1) / 2, because level counts single moves and
        // boardSide shifts it for the side that moves second. Level 5 with side 0 and level 6 with
        // side 1 both give 2.
        ImageLoader.drawRegion(graphics, digitImage, ImageLoader.digitAt1(game.session.level - boardSide - 1 >> 1) * (digitImage.getWidth() / 11), 0, digitImage.getWidth() / 11, digitImage.getHeight(),
                0, 72 + offsetX, 3 + barPadding, 0);
        ImageLoader.drawRegion(graphics, digitImage, ImageLoader.digitAt2(game.session.level - boardSide - 1 >> 1) * (digitImage.getWidth() / 11), 0, digitImage.getWidth() / 11, digitImage.getHeight(),
                0, 79 + offsetX, 3 + barPadding, 0);
        ImageLoader.drawRegion(graphics, digitImage, ImageLoader.digitAt3(game.session.level - boardSide - 1 >> 1) * (digitImage.getWidth() / 11), 0, digitImage.getWidth() / 11, digitImage.getHeight(),
                0, 86 + offsetX, 3 + barPadding, 0);
        ImageLoader.drawRegion(graphics, handImage, 0, 0, handImage.getWidth(), handImage.getHeight(),
                0, 92 + offsetX, 1 + barPadding, 0);
        ImageLoader.drawRegion(graphics, digitImage, ImageLoader.digitAt1(bestTime) * (digitImage.getWidth() / 11), 0, digitImage.getWidth() / 11, digitImage.getHeight(),
                0, 147 + offsetX, 3 + barPadding, 0);
        ImageLoader.drawRegion(graphics, digitImage, ImageLoader.digitAt2(bestTime) * (digitImage.getWidth() / 11), 0, digitImage.getWidth() / 11, digitImage.getHeight(),
                0, 161 + offsetX, 3 + barPadding, 0);
        ImageLoader.drawRegion(graphics, digitImage, ImageLoader.digitAt3(bestTime) * (digitImage.getWidth() / 11), 0, digitImage.getWidth() / 11, digitImage.getHeight(),
                0, 168 + offsetX, 3 + barPadding, 0);
        // Cell 10 of the digit strip is a separator, drawn at x 154 between the digits of
        // bestTime.
        ImageLoader.drawRegion(graphics, digitImage, digitImage.getWidth() / 11 * 10, 0, digitImage.getWidth() / 11, digitImage.getHeight(),
                0, 154 + offsetX, 3 + barPadding, 0);
        // A box flashes around the time once gameOver is set and bestTime is 8 or less. It is
        // visible while cycleTick % 4 is 0 or 1.
        if (gameOver && bestTime <= 8 && (cycleTick % 4 == 1 || cycleTick % 4 == 0)) {
            graphics.setColor(0, 161, 233);
            graphics.drawRect(146 + offsetX, 1 + barPadding, 28, 12);
        }

    }

}
