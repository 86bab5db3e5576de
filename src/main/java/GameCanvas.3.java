import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Canvas that runs the whole game on one thread. Each pass of run() handles the input for the
 * current screen, then calls updateState(), then repaints synchronously, then sleeps so that each
 * frame takes at least 100 ms.
 */
public final class GameCanvas extends Canvas implements Runnable {

    private Board board;
    private GameController game;
    private FontLoader font;
    private Animator animator;
    private MenuScreen menu;
    private Animator2 animator2 = new Animator2();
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
    private static byte dirZ = -2;
    /**
     * Last screen other than 18 and 11, as recorded at the end of the input block. Screen 18
     * restores it when the player goes back.
     */
    private static byte resumeState = -3;
    /**
     * Sub-step of the intro screen. 108 asks whether to turn sound on, and 105 waits for any key
     * before opening the main menu.
     */
    private static byte keyCode = 106;
    private Image colourfulBgImage;
    private Image crane1Image;
    private Image border;
    private Image headerRight;
    private Image bannerImage;
    private Image cachedImageB;
    private Image imageHeart;
    private Image bambooImage;
    private Image arrowSheetImage;
    private Image boardFrame;
    private Image boardSprite;
    private Image pieceSheetImage;
    private Image menuSelectImage;
    private Image menuFontImage;
    private Image menuBgImage;
    private Image boardBgImage;
    private Image scrollImage;
    private Image dialogImage;
    private Image fanFontImage;
    private Image fanSelectImage;
    private Image boardImage;
    private Image listImage;
    private Image levelImage;
    private Image levelNumImage;
    private Image captionImage;
    /**
     * Piece tiles by slot. Slots 9-15 and 17-23 are filled from one 14-tile sheet, and the
     * settings handler always sets slot 16 to null.
     */
    private static Image[] pieceImages = new Image[24];
    /**
     * Scratch array for the split sheet. It is nulled after its tiles are copied into pieceImages,
     * so pieceImages holds the only references.
     */
    private static Image[] pieceSheet = new Image[14];
    private int[] markedPoints;
    private byte flashActive;
    private byte animFrame;
    private byte keyLeft;
    private byte keyRight;
    private byte keyFire;
    private byte keySoft1;
    /**
     * Volume in steps from 0 to 5. It moves in lockstep with coinAmount.
     */
    private byte coinCount;
    /**
     * Volume as passed to animator.setVolume: 0 to 100, in steps of 20 per coinCount step.
     */
    private byte coinAmount;
    private byte boardOption;
    private byte cursorA;
    private byte cursorB;
    private byte cursorC;
    private byte keyBack;
    private byte dayOffset;
    private int month;
    private int day;
    private int year;
    private int savedMonth;
    private int savedYear;
    private int cellValue;
    private int cursorMax;
    private static int baseTick;
    private static int baseScore;
    private static int countdown;
    private int cursorCol;
    private int cursorRow;
    private int moveFlag;
    private int blinkCounter;
    private int idleTicks;

    private int phase;
    private boolean confirmRequested;
    private boolean cancelRequested;
    private boolean hideMarker;
    private boolean isGameOver;
    private boolean isPaused;
    private boolean isDrawing;
    private boolean checkPending;
    private boolean hasCoins;
    static boolean autoPlay;
    private boolean busy;
    private boolean flagged;
    private boolean isActive = true;
    public static final short[][] SPEED_TABLE;
    private int currentIndex;
    private byte animFrame2;
    private int boardLeft;
    private int boardTop;
    private int cellSize;
    private byte boardSide;
    private byte cursorLevel;
    private byte critRate;
    private byte byteC;
    private static int counterInt;
    static int bestTime;
    static boolean gameOver;
    static boolean exitRequested2;
    private boolean flagE;
    private Image imageHeartFull;
    private Image cjSprite;
    private Image hjzcSprite;
    private Image buttonSheet;
    private Image imageKeyOff;
    private Image hjzcTextSprite;
    private Image cjTextSprite;
    private int cameraX;
    private boolean blocked;
    private boolean blockedTurn;
    private boolean canJump;
    private int itemCount;
    private int blinkTick2;
    private static byte difficulty;
    private static byte language;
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
    private static int hintCount;
    static int pauseCount;
    private boolean isCheating;
    private static boolean firstRun;
    private static boolean hasProgress;
    private static boolean extraUnlocked;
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
                            switch (keyCode) {
                                case 105:
                                    // Any bit in the low 17 bits counts as a key press for leaving
                                    // the intro.
                                    if ((InputHandler.keys & 0x1ffff) != 0) {
                                        this.loadMenuImages2();
                                        state = 2;
                                        this.animFrame2 = 0;
                                    }
                                    break;
                                case 108: // Sound on/off selection
                                    // Sound on starts at full volume: 5 steps, or 100.
                                    if ((InputHandler.keys & 0x8000) != 0) {
                                        this.coinCount = 5;
                                        this.coinAmount = 100;
                                        this.hasCoins = true;

                                        this.playBgm(this.hasCoins, (byte) 100);
                                        keyCode = 105;
                                    } else if ((InputHandler.keys & 0x10000) != 0) {
                                        this.hasCoins = false;
                                        this.coinAmount = 0;
                                        this.coinCount = 0;
                                        keyCode = 105;
                                    }
                                    break;
                            }
                            break;
                        case 1: // Mode select
                            if ((InputHandler.keys & 0x1010) != 0) {
                                // Mode choice is clamped to 1..6 and does not wrap. It is passed
                                // straight to loadOpening as the puzzle number.
                                if (this.keyLeft > 1) {
                                    this.keyLeft--;
                                } else {
                                    this.keyLeft = 1;
                                }
                            } else if ((InputHandler.keys & 0x2040) != 0) {
                                if (this.keyLeft < 6) {
                                    this.keyLeft++;
                                } else {
                                    this.keyLeft = 6;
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
                                switch (this.keyLeft) {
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
                                this.playBgm(this.hasCoins, (byte) 101);
                                state = 3;
                            } else if ((InputHandler.keys & 0x10000) != 0) {
                                // The mode choice returns to 1, so the next visit starts at the
                                // first entry.
                                this.keyLeft = 1;
                                if (this.cachedImageB != null) {
                                    this.cachedImageB = null;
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
                                // The main menu cursor animFrame wraps within 0..9. For example,
                                // up from 0 gives 9 and down from 9 gives 0. Resetting blinkTick2
                                // restarts the highlight blink on every move.
                                this.animFrame--;
                                if (this.animFrame < 0) {
                                    this.animFrame = 9;
                                }
                                this.blinkTick2 = 0;
                            } else if ((InputHandler.keys & 0x900) != 0) {
                                this.animFrame++;
                                if (this.animFrame > 9) {
                                    this.animFrame = 0;
                                }
                                this.blinkTick2 = 0;
                            } else if ((InputHandler.keys & 0xc020) != 0) {
                                switch (this.animFrame) {
                                    case 0:
                                        // Without firstRun set, entries 0, 7 (via state 7) and the
                                        // calendar day start all open the SMS dialog 60 with offer
                                        // 56. dirZ remembers the screen to come back to.
                                        if (firstRun) {
                                            releaseBoardImages();
                                            if (this.arrowSheetImage == null) {
                                                this.arrowSheetImage = ImageLoader.load("/images/bambooFont.png");
                                            }
                                            if (this.bambooImage == null) {
                                                this.bambooImage = ImageLoader.load("/images/bamboo.png");
                                            }
                                            if (this.imageHeart == null) {
                                                this.imageHeart = ImageLoader.load("/images/tryFont.png");
                                            }
                                            if (this.menuBgImage == null) {
                                                this.menuBgImage = ImageLoader.load("/images/menuBg.png");
                                            }
                                            if (this.cachedImageB == null) {
                                                this.cachedImageB = ImageLoader.load("/images/mistake.png");
                                            }
                                            state = 1;
                                        } else {
                                            dirZ = state;
                                            confirmMode = 56;
                                            state = 60;
                                        }
                                        break;
                                    case 1: // Calendar mode
                                        gameOver = false;
                                        // The calendar reopens on the saved month and year. The
                                        // cursor is placed on the current day.
                                        this.month = this.savedMonth;
                                        this.year = this.savedYear;
                                        this.loadCalendarImages();
                                        getStageBonus();
                                        // currentIndex is the grid cell, and dayOffset is the
                                        // number of cells before day 1. For example, with
                                        // dayOffset 3, day 1 sits in cell 3. Day numbers are
                                        // recovered as currentIndex + 1 - dayOffset.
                                        this.currentIndex = this.day + this.dayOffset - 1;
                                        this.loadProgressRecord();
                                        this.keyBack = 0;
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
                                        if (this.captionImage == null) {
                                            this.captionImage = ImageLoader.load("/images/help.png");
                                        }
                                        state = 12;
                                        break;
                                    case 7:
                                        this.loadImages();
                                        state = 19;
                                        break;
                                    case 8:
                                        this.coinCount = 0;
                                        this.coinAmount = 0;
                                        this.hasCoins = false;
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
                                        if (this.hasCoins) {
                                            this.coinCount = 0;
                                            this.coinAmount = 0;
                                            this.animator.setVolume(this.coinAmount);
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
                            // or 0x8000 press starts the clock and copies baseTick into baseScore.
                            if (this.phase == -1) {
                                if ((InputHandler.keys & 0x4020) != 0) {
                                    this.phase = 0;
                                    baseScore = baseTick;
                                    startClock();
                                }
                            }
                            // Board input is taken only while phase is below 2 and blinkCounter
                            // has run out. Otherwise the frame exits through handleInput and skips
                            // the resumeState update.
                            if (this.phase < 2 && this.blinkCounter <= 0) {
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
                                    this.cellValue = targetPoint;
                                    // Selecting the already selected square again deselects it.
                                    if (this.flashActive == 1 && this.moveFlag == targetIndex) {
                                        this.hideMarker = false;
                                        this.moveFlag = 0;
                                        this.markedPoints = null;
                                        this.flashActive = 0;
                                        break handleInput;
                                    }
                                    // A square holding a piece of the side to move becomes the new
                                    // selection. This replaces any earlier selection.
                                    if ((targetPoint & Board.sideMask(this.game.board.sideToMove)) != 0) { // Select own color piece
                                        this.hideMarker = true;
                                        this.moveFlag = targetIndex;
                                        this.flashActive = 1;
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
                                        this.markedPoints = groupCoords;
                                    } else {
                                        // A move is tried only when a piece is selected (moveFlag
                                        // > 0). It is accepted when checkGameOver returns true for
                                        // the packed from/to pair.
                                        if (this.moveFlag > 0 && checkGameOver(packPosition(this.moveFlag, targetIndex))) { // Execute move
                                            this.blocked = false;
                                            this.hideMarker = false;
                                            this.busy = true;
                                            this.blockedTurn = true;
                                            this.cursorMax = targetIndex;
                                            this.markedPoints = null;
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
                                            // clears the selection and raises blocked.
                                            this.blocked = true;
                                            this.moveFlag = 0;
                                            this.markedPoints = null;
                                            this.flashActive = 0;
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
                                    this.idleTicks = 0;
                                    // Back first clears a selection. With nothing selected, it
                                    // asks for a move with autoPlay raised only for the duration
                                    // of handleMoveInput.
                                    if (this.flashActive == 1) {
                                        this.hideMarker = false;
                                        this.moveFlag = 0;
                                        this.flashActive = 0;
                                        this.markedPoints = null;
                                        this.checkPending = false;
                                    } else if (this.flashActive == 0) {
                                        autoPlay = true;
                                        handleMoveInput();
                                        autoPlay = false;
                                    }
                                    if (this.phase == -1) {
                                        this.phase = 0;
                                        baseScore = baseTick;
                                        startClock();
                                    }
                                } else if ((InputHandler.keys & 0x8000) != 0) {
                                    // When a finished puzzle is paused, the key restarts the same
                                    // puzzle. Calendar mode (animFrame 1) reloads the chosen day,
                                    // and mode select (animFrame 0) reloads keyLeft.
                                    if (this.flagged && this.isPaused) {
                                        this.flashActive = 0;
                                        this.cursorRow = 7;
                                        this.cursorCol = 7;
                                        this.blinkCounter = 0;
                                        this.idleTicks = 0;
                                        this.hideMarker = false;
                                        this.markedPoints = null;
                                        this.isPaused = false;
                                        this.isActive = true;
                                        this.flagged = true;
                                        this.isActive = true;
                                        initGame();
                                        if (this.animFrame == 1) {
                                            loadOpening(this.year, this.month, this.currentIndex + 1 - this.dayOffset);
                                        } else if (this.animFrame == 0) {
                                            loadOpening(0, 0, this.keyLeft);
                                        }
                                    } else if (phase == -1) {
                                        this.phase = 0;
                                        baseScore = baseTick;
                                        startClock();
                                    } else {
                                        // Otherwise the in-game menu opens with its first entry
                                        // focused, and its three images are loaded only if absent.
                                        this.byteC = 0;

                                        if (dialogImage == null) {
                                            dialogImage = ImageLoader.load("/images/fan.png");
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
                                this.byteC = 0;
                                releaseThinkImages();
                                state = 3;
                            } else if ((InputHandler.keys & 0x1010) != 0) {
                                // The in-game menu entry byteC wraps within 0..4.
                                if (this.byteC <= 0) {
                                    this.byteC = 4;
                                } else {
                                    this.byteC--;
                                }
                                this.itemCount = 0;
                            } else if ((InputHandler.keys & 0x2040) != 0) {
                                if (this.byteC >= 4) {
                                    this.byteC = 0;
                                } else {
                                    this.byteC++;
                                }
                                this.itemCount = 0;
                            } else if ((InputHandler.keys & 0xc020) != 0) {
                                switch (this.byteC) {
                                    case 0:
                                        this.byteC = 0;
                                        releaseThinkImages();
                                        state = 3;
                                        break;
                                    case 1:
                                        this.byteC = 0;
                                        releaseThinkImages();
                                        // exitRequested2 is raised only around this one
                                        // handleMoveInput call, then cleared.
                                        exitRequested2 = true;
                                        state = 3;
                                        this.idleTicks = 0;
                                        autoPlay = true;
                                        handleMoveInput();
                                        autoPlay = false;
                                        if (exitRequested2) {
                                            exitRequested2 = false;
                                        }
                                        break;
                                    case 2: // Restart
                                        this.flashActive = 0;
                                        this.cursorRow = 7;
                                        this.cursorCol = 7;
                                        this.blinkCounter = 0;
                                        this.idleTicks = 0;
                                        this.hideMarker = false;
                                        if (this.flagged && this.animFrame == 1) {
                                            this.isGameOver = false;
                                            this.markedPoints = null;
                                            this.isPaused = false;
                                            this.isActive = true;
                                            this.flagged = true;
                                            initGame();
                                            loadOpening(this.year, this.month, this.currentIndex + 1 - this.dayOffset);
                                            releaseThinkImages();
                                            state = 3;
                                        } else if (this.flagged && this.animFrame == 0) {
                                            this.isGameOver = false;
                                            this.markedPoints = null;
                                            this.isPaused = false;
                                            this.isActive = true;
                                            this.flagged = true;
                                            initGame();
                                            loadOpening(0, 0, this.keyLeft);
                                            releaseThinkImages();
                                            state = 3;
                                        } else {
                                            this.isGameOver = false;
                                            this.byteC = 0;
                                            if (this.boardSide == 1) {
                                                this.flagE = false;
                                            }
                                            releaseThinkImages();
                                            // Piece tiles are rebuilt here from 18x18 cells. Slots
                                            // 0-8 are cleared first and the sheet image is dropped
                                            // after splitting.
                                            if (this.pieceSheetImage == null) {
                                                if (this.keyFire == 0) {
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
                                            startGame();
                                        }
                                        break;
                                    case 3: // Settings
                                        releaseThinkImages();
                                        loadMenuImages();
                                        this.byteC = 0;
                                        state = 11;
                                        // Setting dirZ to 4 makes settings return to the game
                                        // instead of the main menu.
                                        dirZ = 4;
                                        break;
                                    case 4: // Back to the previous menu
                                        // Leaving a game switches the music back to the menu id
                                        // 100.
                                        this.playBgm(this.hasCoins, (byte) 100);
                                        this.flashActive = 0;
                                        this.cursorRow = 7;
                                        this.cursorCol = 7;
                                        this.blinkCounter = 0;
                                        this.idleTicks = 0;
                                        this.hideMarker = false;
                                        if (this.flagged && this.animFrame == 1) {
                                            if (this.cachedImageB != null) {
                                                this.cachedImageB = null;
                                            }
                                            releaseMenuImages();
                                            releaseThinkImages();
                                            this.loadCalendarImages();
                                            getStageBonus();
                                            this.flagged = false;
                                            this.isGameOver = false;
                                            this.isActive = true;
                                            this.currentIndex = this.day + this.dayOffset - 1;
                                            state = 8;
                                        } else if (this.flagged && this.animFrame == 0) {
                                            if (this.cachedImageB != null) {
                                                this.cachedImageB = null;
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
                                // While boardLeft is below boardTop, confirm and back only snap
                                // boardLeft to boardTop. The action happens on a later press.
                                if (this.boardLeft >= this.boardTop) {
                                    if (firstRun) { // Start game
                                        startGame();
                                    } else {
                                        dirZ = state;
                                        confirmMode = 56;
                                        state = 60;
                                    }
                                } else {
                                    this.boardLeft = this.boardTop;
                                }
                            } else if ((InputHandler.keys & 0x10000) != 0) { // Back
                                if (this.boardLeft >= this.boardTop) {
                                    // Back restores the option screen's starting layout values and
                                    // clears every option before returning to the main menu.
                                    this.boardLeft = 50;
                                    this.boardTop = 270;
                                    this.cellSize = 40;
                                    this.animFrame = 0;
                                    this.cursorA = 0;
                                    this.cursorB = 0;
                                    this.cursorC = 0;
                                    this.boardSide = 0;
                                    state = 2;
                                } else {
                                    this.boardLeft = this.boardTop;
                                }
                            }
                            // critRate is the focused option row, 0..4. Row 2 and below are
                            // reachable only when cursorLevel is 1, and down on row 4 stays on row
                            // 4.
                            switch (this.critRate) { // Focused option row
                                case 0:
                                    if ((InputHandler.keys & 0x900) != 0) {
                                        this.critRate = 1;
                                    } else if ((InputHandler.keys & 0x3050) != 0) {
                                        this.boardSide++;
                                        if (this.boardSide > 1) {
                                            this.boardSide = 0;
                                        }
                                    }
                                    break;
                                case 1:
                                    if ((InputHandler.keys & 0x900) != 0) {
                                        if (this.cursorLevel == 1) {
                                            this.critRate = 2;
                                        }
                                    } else if ((InputHandler.keys & 0x404) != 0) {
                                        this.critRate = 0;
                                    } else if ((InputHandler.keys & 0x3050) != 0) {
                                        this.cursorLevel++;
                                        if (this.cursorLevel > 1) {
                                            this.cursorLevel = 0;
                                        }
                                    }
                                    // With cursorLevel 0, the three sub-options are held at 0
                                    // whatever was chosen before.
                                    if (this.cursorLevel == 0) {
                                        this.cursorA = 0;
                                        this.cursorB = 0;
                                        this.cursorC = 0;
                                    }
                                    break;
                                case 2:
                                    if ((InputHandler.keys & 0x900) != 0) {
                                        this.critRate = 3;
                                    } else if ((InputHandler.keys & 0x404) != 0) {
                                        this.critRate = 1;
                                    } else if ((InputHandler.keys & 0x3050) != 0) {
                                        // Each sub-option cycles 0, 1, 2, 0.
                                        this.cursorA++;
                                        if (this.cursorA > 2) {
                                            this.cursorA = 0;
                                        }
                                    }
                                    break;
                                case 3:
                                    if ((InputHandler.keys & 0x900) != 0) {
                                        this.critRate = 4;
                                    } else if ((InputHandler.keys & 0x404) != 0) {
                                        this.critRate = 2;
                                    } else if ((InputHandler.keys & 0x3050) != 0) {
                                        this.cursorB++;
                                        if (this.cursorB > 2) {
                                            this.cursorB = 0;
                                        }
                                    }
                                    break;
                                case 4:
                                    if ((InputHandler.keys & 0x900) != 0) {
                                        this.critRate = 4;
                                    } else if ((InputHandler.keys & 0x404) != 0) {
                                        this.critRate = 3;
                                    } else if ((InputHandler.keys & 0x3050) != 0) {
                                        this.cursorC++;
                                        if (this.cursorC > 2) {
                                            this.cursorC = 0;
                                        }
                                    }
                                    break;
                            }
                            break;
                        case 8:
                            /* Mission calendar */
                            if ((InputHandler.keys & 0x1010) != 0) {
                                // keyBack is the calendar focus level. 0 is the initial state, 1
                                // moves by month and 2 moves by day.
                                switch (this.keyBack) {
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

                                        getStageBonus();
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

                                            // (getStageBonus() + dayOffset) - 2 is the last
                                            // selectable cell. getStageBonus() also refreshes
                                            // dayOffset for the new month, so it must run before
                                            // dayOffset is read.
                                            this.currentIndex = (getStageBonus() + this.dayOffset) - 2;
                                        }
                                        break;
                                }
                            } else if ((InputHandler.keys & 0x2040) != 0) {
                                switch (this.keyBack) {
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

                                        getStageBonus();
                                        this.currentIndex = this.dayOffset;
                                        break;
                                    case 2:
                                        if (this.currentIndex < (getStageBonus() + this.dayOffset) - 2) {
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

                                            getStageBonus();
                                            this.currentIndex = this.dayOffset;
                                        }
                                        break;
                                }
                            } else if ((InputHandler.keys & 0x900) != 0) {
                                switch (this.keyBack) {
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

                                        getStageBonus();
                                        this.currentIndex = this.dayOffset;
                                        break;
                                    case 2:
                                        // Down moves a whole week, 7 cells, but only if that stays
                                        // at or below the last cell. Otherwise it moves on to the
                                        // next month.
                                        if (this.currentIndex < (getStageBonus() + this.dayOffset) - 8) {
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

                                            getStageBonus();
                                            this.currentIndex = this.dayOffset;
                                        }
                                        break;
                                }
                            } else if ((InputHandler.keys & 0x404) != 0) {
                                switch (this.keyBack) {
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

                                        getStageBonus();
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

                                            this.currentIndex = (getStageBonus() + this.dayOffset) - 2;
                                        }
                                        break;
                                }
                            } else if ((InputHandler.keys & 0xc020) != 0) {
                                // Confirm goes from level 0 or 1 to the next level. At day level
                                // it starts the chosen puzzle.
                                if (this.keyBack == 0) {
                                    this.keyBack = 1;
                                } else if (this.keyBack == 2) {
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
                                        if (this.boardFrame != null) {
                                            this.boardFrame = null;
                                        }
                                        if (this.boardSprite != null) {
                                            this.boardSprite = null;
                                        }
                                        if (this.bannerImage != null) {
                                            this.bannerImage = null;
                                        }
                                        System.gc();
                                        if (this.cachedImageB == null) {
                                            this.cachedImageB = ImageLoader.load("/images/mistake.png");
                                        }

                                        this.loadOpening(this.year, this.month, this.currentIndex + 1 - this.dayOffset);
                                        this.playBgm(this.hasCoins, (byte) 101);
                                        state = 3;
                                    } else {
                                        dirZ = state;
                                        confirmMode = 56;
                                        state = 60;
                                    }
                                } else if (this.keyBack == 1) {
                                    this.keyBack = 2;
                                }
                            } else if ((InputHandler.keys & 0x10000) != 0) {
                                // Back steps from day level to month level. From month level it
                                // leaves the calendar and resets state.
                                if (this.keyBack == 0) {
                                    this.keyBack = 1;
                                } else if (this.keyBack == 1) {
                                    this.loadMenuImages2();
                                    if (this.boardFrame != null) {
                                        this.boardFrame = null;
                                    }
                                    if (this.boardSprite != null) {
                                        this.boardSprite = null;
                                    }
                                    if (this.bannerImage != null) {
                                        this.bannerImage = null;
                                    }
                                    this.resetState();
                                    System.gc();
                                    state = 2;
                                } else if (this.keyBack == 2) {
                                    this.keyBack = 1;
                                }
                            }
                            break;
                        case 9:
                            if ((InputHandler.keys & 0x1c000) != 0) {
                                this.playBgm(this.hasCoins, (byte) 100);
                                // The result screen accepts input only while baseScore still
                                // equals baseTick. Otherwise the key press has no effect.
                                if (baseScore == baseTick) {
                                    this.flashActive = 0;
                                    this.cursorRow = 7;
                                    this.cursorCol = 7;
                                    this.blinkCounter = 0;
                                    this.idleTicks = 0;
                                    this.hideMarker = false;
                                    if (this.flagged && this.animFrame == 1) {
                                        releaseSprites();
                                        this.loadCalendarImages();
                                        getStageBonus();
                                        this.flagged = false;
                                        this.currentIndex = this.day + this.dayOffset - 1;
                                        saveScore();
                                        this.isGameOver = false;
                                        this.isActive = true;
                                        this.isPaused = false;
                                        this.isPaused = false;
                                        state = 8;
                                    } else if (this.flagged && this.animFrame == 0) {
                                        releaseSprites();
                                        this.loadMenuImages2();
                                        this.flagged = false;
                                        this.isGameOver = false;
                                        this.isActive = true;
                                        this.isPaused = false;
                                        this.keyLeft = 1;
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

                                this.animFrame = 0;
                                state = 2;
                            }
                            break;
                        case 11:
                            /* Settings menu */
                            if ((InputHandler.keys & 0xc020) != 0) {
                                loadGameImages();
                                // The piece set is rebuilt only when the focus is on row 2, the
                                // piece style row. boardOption 0 loads piece.png and 1 loads
                                // piece1.png.
                                if (this.keyRight == 2) {
                                    this.boardImage = null;
                                    if (this.boardOption == 0) {
                                        this.keyFire = 0;


                                        this.pieceSheetImage = ImageLoader.load("/images/piece.png");
                                        for (int i = 0; i < 9; i++) {
                                            pieceImages[i] = null;
                                        }
                                        pieceSheet = ImageLoader.split(this.pieceSheetImage, 22, 22);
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
                                        if (dirZ == 4) {
                                            this.boardImage = null;
                                            if (this.boardImage == null) {
                                                this.boardImage = ImageLoader.load("/images/board.png");
                                            }
                                        }
                                    } else {
                                        this.keyFire = 1;


                                        this.pieceSheetImage = ImageLoader.load("/images/piece1.png");
                                        for (int i = 0; i < 24; i++) {
                                            pieceImages[i] = null;
                                        }
                                        pieceSheet = ImageLoader.split(this.pieceSheetImage, 22, 22);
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
                                        if (dirZ == 4) {
                                            this.boardImage = null;
                                            if (this.boardImage == null) {
                                                this.boardImage = ImageLoader.load("/images/board1.png");
                                            }
                                        }
                                    }
                                    System.gc();
                                }
                                if (dirZ == 4) { // Return to the game
                                    releaseBoardImages();
                                    this.byteC = 0;
                                    this.keyRight = 0;
                                    state = 3;
                                    dirZ = -2;
                                } else { // Return to main menu
                                    this.animFrame = 0;
                                    this.keyRight = 0;
                                    state = 2;
                                }
                            } else if ((InputHandler.keys & 0x10000) != 0) { // Back
                                loadGameImages();
                                if (dirZ == 4) { // Return to the game
                                    releaseBoardImages();
                                    this.byteC = 0;
                                    this.keyRight = 0;
                                    state = 3;
                                    dirZ = -2;
                                } else { // Return to main menu
                                    this.keyRight = 0;
                                    this.animFrame = 0;
                                    state = 2;
                                }
                            } else if ((InputHandler.keys & 0x1010) != 0) {
                                switch (this.keyRight) {
                                    case 0: // Music volume control
                                        // Lowering the volume removes one step and 20 units
                                        // together. Reaching 0 stops the music and turns sound
                                        // off.
                                        if (this.coinCount > 0 && this.coinAmount > 0) {
                                            this.coinCount--;
                                            this.coinAmount -= 20;
                                            this.animator.setVolume(this.coinAmount);
                                            if (this.coinCount == 0 && this.coinAmount == 0) {
                                                this.coinCount = 0;

                                                this.animator.stop();
                                                this.hasCoins = false;
                                            }
                                        }
                                        break;
                                    case 1: // On/off option
                                        if (this.isDrawing) {
                                            this.isDrawing = false;
                                            this.keySoft1 = 1;
                                        } else {
                                            this.isDrawing = true;
                                            this.keySoft1 = 0;
                                        }
                                        break;
                                    case 2: // Piece style
                                        this.boardOption = 0;
                                        break;
                                }
                            } else if ((InputHandler.keys & 0x2040) != 0) {
                                switch (this.keyRight) {
                                    case 0:
                                        // Raising the volume turns sound on and adds one step. For
                                        // example, 3 steps become 4, and 60 becomes 80. At the
                                        // limit, the values are pinned to 5 and 100.
                                        if (this.coinCount < 5 && this.coinAmount < 100) {
                                            this.hasCoins = true;

                                            this.coinCount++;
                                            this.coinAmount += 20;
                                            // In a game, the game music (101) is started and the
                                            // new volume applied. From the menu, the menu music
                                            // (100) is used.
                                            if (dirZ == 4) {
                                                this.playBgm(this.hasCoins, (byte) 101);

                                                this.animator.play();
                                                this.animator.setVolume(this.coinAmount);
                                            } else {
                                                this.playBgm(this.hasCoins, (byte) 100);
                                            }
                                        } else {
                                            this.coinCount = 5;
                                            this.coinAmount = 100;
                                            this.animator.setVolume(this.coinAmount);
                                        }
                                        break;
                                    case 1:
                                        if (this.isDrawing) {
                                            this.isDrawing = false;
                                            this.keySoft1 = 1;
                                        } else {
                                            this.isDrawing = true;
                                            this.keySoft1 = 0;
                                        }
                                        break;
                                    case 2:
                                        this.boardOption = 1;
                                        break;
                                }
                            } else if ((InputHandler.keys & 0x404) != 0) {
                                // The settings row keyRight is clamped to 0..2 and does not wrap.
                                if (this.keyRight > 0) {
                                    this.keyRight--;
                                } else {
                                    this.keyRight = 0;
                                }
                            } else if ((InputHandler.keys & 0x900) != 0) {
                                if (this.keyRight < 2) {
                                    this.keyRight++;
                                } else {
                                    this.keyRight = 2;
                                }
                            }
                            break;
                        case 12: // Instructions page
                            if ((InputHandler.keys & 0x1010) != 0) {
                                // On the help screen, difficulty is used as the page index,
                                // clamped to 0..4. It is reset to 0 on leaving.
                                if (difficulty > 0) {
                                    difficulty--;
                                } else {
                                    difficulty = 0;
                                }
                            } else if ((InputHandler.keys & 0x2040) != 0) {
                                if (difficulty < 4) {
                                    difficulty++;
                                } else {
                                    difficulty = 4;
                                }
                            } else if ((InputHandler.keys & 0x10000) != 0) {
                                if (this.captionImage != null) {
                                    this.captionImage = null;
                                }
                                System.gc();
                                difficulty = 0;
                                this.animFrame = 0;
                                state = 2;
                            } else if ((InputHandler.keys & 0x8000) != 0) {
                                if (difficulty > 0) {
                                    difficulty--;
                                } else {
                                    difficulty = 0;
                                }
                            }
                            break;
                        case 13:
                            if ((InputHandler.keys & 0x10000) != 0) {
                                saveGameState();
                                Chress.quit();
                            } else if ((InputHandler.keys & 0x8000) != 0) {
                                // cameraX chooses which of the three app properties, Tj1Url to
                                // Tj3Url, to open before quitting. It is clamped to 0..2.
                                switch (this.cameraX) {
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
                                this.cameraX = this.cameraX <= 0 ? 0 : this.cameraX - 1;
                            } else if ((InputHandler.keys & 0x2040) != 0) {
                                this.cameraX = this.cameraX >= 2 ? 2 : this.cameraX + 1;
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
                                // restarts the music id stored in language.
                                state = resumeState;

                                this.playBgm(this.hasCoins, language);

                            }
                            break;
                        case 19:
                            if ((InputHandler.keys & 0x10000) != 0) {
                                // All images of screen 19 are dropped and collected before the
                                // main menu returns.
                                this.imageHeartFull = null;
                                this.cjSprite = null;
                                this.hjzcSprite = null;
                                this.buttonSheet = null;
                                this.imageKeyOff = null;
                                this.cjTextSprite = null;
                                this.hjzcTextSprite = null;
                                System.gc();

                                state = 2;
                            } else if ((InputHandler.keys & 0x8000) != 0) {
                                switch (this.cameraX) {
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
                                this.cameraX = this.cameraX <= 0 ? 0 : this.cameraX - 1;
                            } else if ((InputHandler.keys & 0x2040) != 0) {
                                this.cameraX = this.cameraX >= 2 ? 2 : this.cameraX + 1;
                            }
                            break;
                        case 60: // SMS/ confirmation dialog
                            if ((InputHandler.keys & 0x8000) != 0) { // Send SMS
                                handleSmsCodes();
                            } else if ((InputHandler.keys & 0x10000) != 0) { // Cancel
                                // Cancelling the offer that gates play (56) saves and leaves to
                                // the calendar or main menu. Cancelling offer 57 or 58 goes back
                                // to the screen stored in dirZ.
                                switch (confirmMode) {
                                    case 56:
                                        saveGameState();
                                        this.playBgm(this.hasCoins, (byte) 100);

                                        this.flashActive = 0;
                                        this.cursorRow = 7;
                                        this.cursorCol = 7;
                                        this.blinkCounter = 0;
                                        this.idleTicks = 0;
                                        this.hideMarker = false;
                                        if (this.flagged && this.animFrame == 1) {
                                            if (this.cachedImageB != null) {
                                                this.cachedImageB = null;
                                            }
                                            releaseMenuImages();
                                            releaseThinkImages();
                                            this.loadCalendarImages();
                                            getStageBonus();
                                            this.flagged = false;
                                            this.isGameOver = false;
                                            this.isActive = true;
                                            this.currentIndex = this.day + this.dayOffset - 1;
                                            state = 8;
                                        } else if (this.flagged && this.animFrame == 0) {
                                            if (this.cachedImageB != null) {
                                                this.cachedImageB = null;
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
                                        state = dirZ;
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
                                                state = dirZ; // Return to the screen before the dialog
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
                                                state = dirZ; // Return to the screen before the dialog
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
                                        state = dirZ; // Return to the screen before the dialog
                                        break;
                                    case 58:
                                        pauseCount = 1;
                                        maxLives = 0;
                                        this.isCheating = false;
                                        state = dirZ; // Return to the screen before the dialog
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
                                                state = dirZ; // Return to the screen before the dialog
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
                                                state = dirZ; // Return to the screen before the dialog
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
                                        state = dirZ; // Return to the screen before the dialog
                                        break;
                                    case 58:
                                        pauseCount = 1;
                                        maxLives = 0;
                                        this.isCheating = false;
                                        state = dirZ; // Return to the screen before the dialog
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
                                        state = dirZ;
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

                // The countdown runs only on the board screen, while gameOver is set, side 0 is to
                // move and no jump is pending. Adding 100 per frame reaches 1000 after 10 frames,
                // about one second, and then bestTime drops by one.
                if (gameOver && this.game.board.sideToMove == 0 && !canJump) {
                    if (state == 3 && (counterInt += 100) == 1000) {
                        bestTime--;
                        counterInt = 0;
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

}
