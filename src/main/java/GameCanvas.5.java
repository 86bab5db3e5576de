import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas
    implements Runnable
{

    private Board board;
    private GameController game;
    private FontLoader font;
    private MenuScreen menu;
    /**
     * -1 matches no case in paint, so until a state is set each paint only clears the frame.
     */
    private static byte state = -1;
    /**
     * In state 0, keyCode selects the sub-screen, and 106 is the orange splash.
     */
    private static byte keyCode = 106;
    private Image colourfulBgImage;
    private Image bgImage;
    private Image anyKeyImage;
    private Image crane1Image;
    private Image crane2Image;
    private Image border;
    private Image header;
    private Image headerRight;
    private Image bannerImage;
    private Image cachedImageB;
    private Image boardFrame;
    private Image boardSprite;
    private Image digitSheet;
    private Image imagePlayerB;
    private Image eatImage;
    private Image menuSelectImage;
    private Image optionSheet;
    private Image menuBgImage;
    private Image bottomBar;
    private Image letSignImage;
    private Image blackBackground;
    private Image cachedImageJ;
    private Image flashImage;
    private Image gameSetSignImage;
    private Image gameSetFontImage;
    private Image gaugeSheet;
    private Image imageTile21;
    private Image imageTile22;
    private Image captionImage;
    private Image imageTile24;
    /**
     * Indexed by cell value; value 0 means empty and is never drawn from here.
     */
    private static Image pieceImages[] = new Image[24];
    private static Image selectFrames[];
    private byte animTick;
    private int currentIndex;
    private byte byteA;
    private byte cycleTick;
    private byte boardMode;
    private byte blinkTick;
    private byte keyBack;
    private byte dayOffset;
    private int month;
    private int year;
    /**
     * Every board-area coordinate adds offsetX, so moving that area horizontally needs only this
     * value changed.
     */
    private int offsetX = 72;
    /**
     * These three arrays are parallel and indexed by day number: the placed flag, its month and
     * its year. Index 0 is never read in paint.
     */
    private boolean placedFlags[] = new boolean[464];
    private int dist[] = new int[464];
    private int placedBooks[] = new int[464];
    private int cameraX;
    private int cameraY;
    private int cameraW;
    private int cameraH;
    private int cameraZ;
    private boolean blocked;
    private boolean hideMarker;
    private int blinkTick2;
    private byte boardOption;
    private byte keyRight;
    private byte coinCount;
    private byte keySoft1;
    private static byte difficulty;
    private static byte confirmMode;
    private String labelsA[];
    private String labelsB[];
    private String buyMessage[];
    private String helpMessage[];
    /**
     * In paint this acts as a 256-entry mask of drawable cell indices.
     */
    public static final byte KEY_TABLE[];
    private boolean confirmRequested;
    private boolean cancelRequested;
    private boolean busy;
    private int cursorCol;
    private int cursorRow;
    private int dstCol;
    private byte keySoft2;
    private int animX;
    private int animY;
    private int animDx;
    private int animDy;
    private int hitCount;
    private int moveFlag;
    private int cellValue;
    private boolean blockedTurn;
    private boolean canJump;
    private boolean canDrop;
    private int phase;
    private int blinkCounter;
    private boolean isGameOver;
    private boolean flagged;
    private boolean isPaused;
    private boolean isDrawing;
    private int markedPoints[];
    static boolean autoPlay;
    private boolean checkPending;
    private byte flashActive;
    public static final short SPEED_TABLE[][];
    /**
     * Content in the board area starts below the 15 px top strip. border is drawn at y 0 and y
     * 225, so 240-225 = 15 matches.
     */
    private int barPadding = 15;
    private int baseOffsetY = 10;
    static int bestTime;
    static boolean gameOver;
    static boolean exitRequested2;
    private Image imageHeartFull;
    private Image cjSprite;
    private Image hjzcSprite;
    private Image buttonSheet;
    private Image imageKeyOff;
    private Image hjzcTextSprite;
    private Image cjTextSprite;

    protected final void paint(Graphics graphics)
    {
        ImageLoader.clearFrame(graphics);
        switch(state)
        {
        case 0: // '\0'
            switch(keyCode)
            {
            case 104: // 'h'
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 0, 320, 240);
                menu.drawMenu(graphics);
                break;

            case 105: // 'i'
                graphics.drawImage(bgImage, 0, 15, 0);
                // draw the "any key" image, it blinks (8 frame animation)
                if((animTick % 8 == 0) || (animTick % 8 == 1) || (animTick % 8 == 2) || (animTick % 8 == 3))
                    ImageLoader.drawRegion(graphics, anyKeyImage, 0, 0, anyKeyImage.getWidth(), anyKeyImage.getHeight(), 0, (320 - anyKeyImage.getWidth()) >> 1, 240 - anyKeyImage.getHeight() - 20, 0);
                // update the counter one by one
                byteA++;
                // byteA wraps over 0..7. Pairs of values select the crane frames 0, 1, 2, 1, so
                // each frame is held two paints and the sequence swings back and forth.
                if(byteA > 7) byteA = 0;
                switch(byteA)
                {
                case 0: // '\0'
                case 1: // '\001'
                    // The destination coordinates are decremented inside the call, so each paint
                    // moves both cranes 9 px left and 3 px up before drawing.
                    ImageLoader.drawRegion(graphics, crane1Image, 0, 0*(crane1Image.getHeight()/3), crane1Image.getWidth(), crane1Image.getHeight()/3, 0, cameraY-=9, cameraZ-=3, 0);
                    ImageLoader.drawRegion(graphics, crane2Image, 0, 0*(crane2Image.getHeight()/3), crane2Image.getWidth(), crane2Image.getHeight()/3, 0, cameraW-=9, cameraH-=3, 0);
                    break;

                case 2: // '\002'
                case 3: // '\003'
                    ImageLoader.drawRegion(graphics, crane1Image, 0, 1*(crane1Image.getHeight()/3), crane1Image.getWidth(), crane1Image.getHeight()/3, 0, cameraY-=9, cameraZ-=3, 0);
                    ImageLoader.drawRegion(graphics, crane2Image, 0, 1*(crane2Image.getHeight()/3), crane2Image.getWidth(), crane2Image.getHeight()/3, 0, cameraW-=9, cameraH-=3, 0);
                    break;

                case 4: // '\004'
                case 5: // '\005'
                    ImageLoader.drawRegion(graphics, crane1Image, 0, 2*(crane1Image.getHeight()/3), crane1Image.getWidth(), crane1Image.getHeight()/3, 0, cameraY-=9, cameraZ-=3, 0);
                    ImageLoader.drawRegion(graphics, crane2Image, 0, 2*(crane2Image.getHeight()/3), crane2Image.getWidth(), crane2Image.getHeight()/3, 0, cameraW-=9, cameraH-=3, 0);
                    break;

                case 6: // '\006'
                case 7: // '\007'
                    ImageLoader.drawRegion(graphics, crane1Image, 0, 1*(crane1Image.getHeight()/3), crane1Image.getWidth(), crane1Image.getHeight()/3, 0, cameraY-=9, cameraZ-=3, 0);
                    ImageLoader.drawRegion(graphics, crane2Image, 0, 1*(crane2Image.getHeight()/3), crane2Image.getWidth(), crane2Image.getHeight()/3, 0, cameraW-=9, cameraH-=3, 0);
                    break;
                }

                // Only cameraW is tested, because both cranes move at the same rate. From 270 it
                // reaches -54 after 36 paints, and then both cranes reset together, crane1 staying
                // 50 px to the right of crane2.
                if(cameraW <= -49)
                {
                    cameraY = 220;
                    cameraZ = 90;
                    cameraW = 270;
                    cameraH = 115;
                }

                graphics.drawImage(border, 0, 0, 0);
                graphics.drawImage(border, 0, 225, 0);
                break;

            case 106: // 'j'
                graphics.setColor(0xff9000);
                graphics.fillRect(0, 0, 320, 240);
                // Anchor 20 is Graphics.TOP|LEFT, so the offsets centre the image on the 320x240
                // screen.
                graphics.drawImage(colourfulBgImage, (320 - colourfulBgImage.getWidth()) >> 1, (240 - colourfulBgImage.getHeight()) >> 1, 20);
                break;

            default:
                break;

            case 108: // 'l' sound options screen
                font.drawText("－－是否开启音乐－－", 100, 110, 0xFFFFFFFF, graphics);
                font.drawText("是", 5, 220, 0xFFFFFFFF, graphics);
                font.drawText("否", 303, 220, 0xFFFFFFFF, graphics);
                break;
            }
            break;

        case 1: // '\001'
            drawMenuBoard(graphics);
            break;

        case 2: // '\002'
            graphics.drawImage(menuBgImage, 0, 15, 0);
            graphics.drawImage(border, 0, 0, 0);
            graphics.drawImage(border, 0, 225, 0);
            // the highlight is revealed a little wider each frame; odd rows sit further left
            if(blinkTick2 < menuSelectImage.getWidth())
            {
                if(keySoft2 % 2 == 0)
                {
                    ImageLoader.drawRegion(graphics, menuSelectImage, 0, 0, blinkTick2, menuSelectImage.getHeight(), 0, 36, 17 + keySoft2 * 21, 0);
                } else
                {
                    ImageLoader.drawRegion(graphics, menuSelectImage, 0, 0, blinkTick2, menuSelectImage.getHeight(), 0, 18, 17 + keySoft2 * 21, 0);
                }
            } else if(keySoft2 % 2 == 0)
            {
                ImageLoader.drawRegion(graphics, menuSelectImage, 0, 0, blinkTick2, menuSelectImage.getHeight(), 0, 36, 17 + keySoft2 * 21, 0);
            } else
            {
                ImageLoader.drawRegion(graphics, menuSelectImage, 0, 0, blinkTick2, menuSelectImage.getHeight(), 0, 18, 17 + keySoft2 * 21, 0);
            }
            blinkTick2 += 50;
            // The clamp keeps the source region inside menuSelectImage.
            if(blinkTick2 >= menuSelectImage.getWidth()) blinkTick2 = menuSelectImage.getWidth();
            for(int i = 0; i < 10; i++)
            {
                int rowX;
                if(i % 2 == 0) rowX = 38;
                else rowX = 20;
                // optionSheet is split into 10 equal strips. If its height isn't a multiple of 10,
                // the remainder rows are never shown.
                ImageLoader.drawRegion(graphics, optionSheet, 0, i * (optionSheet.getHeight() / 10), optionSheet.getWidth(), optionSheet.getHeight() / 10, 0, rowX, 16 + (i * 21), 0);
            }
            break;

        // Draw order matters: board, bars, selection, marks, pieces, then the moving pieces,
        // cursor and overlays, each covering the previous.
        case 3: // '\003' Game screen
            drawGameBoard(graphics);
            graphics.drawImage(header, 0, 15, 0);
            graphics.drawImage(headerRight, 320-headerRight.getWidth(), 15, 0);
            graphics.drawImage(border, 0, 0, 0);
            graphics.drawImage(border, 0, 225, 0);
            drawSelection(graphics);

            if(isDrawing && flashActive == 1)
            {
                for(int i = 0; i < markedPoints.length; i++)
                {
                    byte value = game.model.cells[markedPoints[i]];
                    if(value == 0)
                    {
                        Image markImage = imagePlayerB;
                        int cell = markedPoints[i];
                        int offsetA = -12;
                        int offsetB = 6;
                        int cellIdx = cell;
                        Image markImg = markImage;
                        Graphics gfx = graphics;
                        GameCanvas canvas = this;
                        // Cell to pixel: 18 px per cell, counted from padded column/row 3. Column
                        // 3, row 3 gives px = 5+0+6+72 = 83 and py = 21+0-12+10+15 = 34.
                        int px = 5 + (Board.column(cellIdx) - 3) * 18 + offsetB + canvas.offsetX;
                        int py = 21 + (Board.row(cellIdx) - 3) * 18 + offsetA + canvas.baseOffsetY + canvas.barPadding;

                        // boardMode picks halves of imagePlayerB: 0/1 the left half, 3/4 the right
                        // half, and 2 both halves drawn at the same spot. Any other value draws
                        // nothing.
                        switch(canvas.boardMode)
                        {
                        default:
                            break;

                        case 3: // '\003'
                        case 4: // '\004'
                            ImageLoader.drawRegion(gfx, markImg, markImg.getWidth() >> 1, 0, markImg.getWidth() >> 1, markImg.getHeight(), 0, px, py, 0);
                            break;

                        case 2: // '\002'
                            ImageLoader.drawRegion(gfx, markImg, 0, 0, markImg.getWidth() >> 1, markImg.getHeight(), 0, px, py, 0);
                            ImageLoader.drawRegion(gfx, markImg, markImg.getWidth() >> 1, 0, markImg.getWidth() >> 1, markImg.getHeight(), 0, px, py, 0);
                            break;

                        case 0: // '\0'
                        case 1: // '\001'
                            ImageLoader.drawRegion(gfx, markImg, 0, 0, markImg.getWidth() >> 1, markImg.getHeight(), 0, px, py, 0);
                            break;
                        }
                    } else
                    {
                        drawPieceStyled(graphics, eatImage, markedPoints[i], 0, -18);
                    }
                }

            }
            // Only indices with a nonzero KEY_TABLE entry are drawn, so cells must have at least
            // 256 entries. A positive value indexes pieceImages, so it must stay below 24.
            for(int t = 0; t < 256; t++)
            {
                if(KEY_TABLE[t] == 0) continue;
                byte value = game.model.cells[t];
                if(value > 0)
                {
                    drawSelectedPiece(graphics, pieceImages[value], t, 2, -16);
                }
            }

            drawBackground(graphics);
            // animDx holds the pieceImages index of the piece moving from hitCount. The second
            // animation (animDy, to dstCol, last argument 1) follows the same rule below.
            if(animDx != 0 && !blocked)
            {
                drawMovingPiece(graphics, pieceImages[animDx], hitCount, 2, -16, 0);
            } else if(animDx == 0 && animX != 0)
            {
                // Once the first moving piece is cleared but animX is still set, the turn is
                // released, and this lets the flash at phase >= 2 proceed.
                blockedTurn = false;
            }

            if(animDy != 0 && !blocked)
            {
                drawMovingPiece(graphics, pieceImages[animDy], dstCol, 2, -16, 1);
            } else if(animDy == 0 && animY != 0)
            {
                canJump = false;
            }
            if(isGameOver && flagged)
            {
                if(game.model.mode == 0)
                {
                    drawPieces(graphics, 0, -20);
                }
            }
            if(phase == 0)
            {
                // cursorCol and cursorRow are inner-board coordinates; +3 moves them into the
                // padded grid that Board.indexAt uses.
                int value = Board.indexAt(cursorCol + 3, cursorRow + 3);
                // While a piece with value 1..16 is held at moveFlag and the cursor is elsewhere,
                // the origin marker (when hideMarker is set) is drawn as well as the cursor.
                // Nothing is drawn while blinkCounter is above 0.
                if(cellValue > 0 && cellValue < 17 && moveFlag > 0 && value != moveFlag)
                {
                    if(blinkCounter <= 0)
                    {
                        if(hideMarker)
                        {
                            drawSelectedPiece(graphics, selectFrames[0], moveFlag, -1, -19);
                        }
                        // (cycleTick % 7) >> 2 is 0 for ticks 0..3 and 1 for ticks 4..6, so the
                        // cursor alternates frames 0 and 1 in a 4:3 rhythm. selectFrames needs at
                        // least 2 entries.
                        drawSelectedPiece(graphics, selectFrames[(cycleTick % 7) >> 2], value, -1, -19);
                    }
                } else
                if(blinkCounter <= 0)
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
            // the first call. It also waits for !busy and for blockedTurn, which is cleared once
            // the first piece animation ends.
            if(phase >= 2 && !busy && !blockedTurn)
            {
                graphics.drawImage(flashImage, (320 - flashImage.getWidth()) >> 1, (240 - flashImage.getHeight()) >> 1, 20);
                phase++;
                if(phase == 15)
                {
                    phase = 14;
                    canDrop = false;
                    computerMove();
                }
            }
            if(phase == -1)
            {
                graphics.drawImage(blackBackground, 0+offsetX, 240-blackBackground.getHeight() >> 1, 20);
                graphics.drawImage(cachedImageJ, 320-cachedImageJ.getWidth() >> 1, (240-cachedImageJ.getHeight()) >> 1, 20);
            }
            if(isPaused)
                graphics.drawImage(cachedImageB, 0+offsetX, 133+barPadding, 0);
            // The dialog shows the top half of bottomBar at the lower left and the bottom half at
            // the lower right, both flush with the screen bottom.
            if(checkPending)
            {
                graphics.drawImage(imageTile24, (320 - imageTile24.getWidth()) >> 1, (240 - imageTile24.getHeight()) >> 1, 0);
                ImageLoader.drawRegion(graphics, bottomBar, 0, 0, bottomBar.getWidth(), bottomBar.getHeight() >> 1, 0, 5, 240-(bottomBar.getHeight() >> 1), 0);
                ImageLoader.drawRegion(graphics, bottomBar, 0, (bottomBar.getHeight() >> 1), bottomBar.getWidth(), bottomBar.getHeight() >> 1, 0, 320-bottomBar.getWidth() - 5, 240-(bottomBar.getHeight() >> 1), 0);

            }
            break;

        case 4: // '\004'
            drawSecondaryScreen(graphics);
            break;

        case 6: // '\006' Game result screen
            drawGameBoard(graphics);
            graphics.drawImage(header, 0, 15, 0);
            graphics.drawImage(headerRight, 320-headerRight.getWidth(), 15, 0);
            graphics.drawImage(border, 0, 0, 0);
            graphics.drawImage(border, 0, 225, 0);
            for(int t = 0; t < 256; t++)
            {
                if(KEY_TABLE[t] == 0) continue;
                byte value = game.model.cells[t];
                if(value > 0)
                {
                    drawSelectedPiece(graphics, pieceImages[value], t, 2, -16);
                }
            }
            drawResult(graphics);

            break;

        case 7: // '\007'
            drawBoardScene(graphics);
            break;

        case 8: // '\b'
            graphics.drawImage(boardFrame, 0 + offsetX, 0 + barPadding, 0);
            graphics.drawImage(header, 0, 0 + barPadding, 0);
            graphics.drawImage(headerRight, 320-headerRight.getWidth(), 0 + barPadding, 0);

            // Days run from 1 to count-1, so the value returned here is one more than the number
            // of days drawn.
            int count = getStageBonus();
            for(int i = 1; i < count; i++)
            {
                byte dayValue = this.dayOffset;
                int monthValue = this.month;
                int yearValue = this.year;
                int monthNo = monthValue;
                int dayIdx = i;
                byte weekday = dayValue;
                Graphics gfx = graphics;
                GameCanvas canvas = this;
                // year chooses which four digit cells are drawn at x 75, 82, 89 and 96, 7 px
                // apart.
                if(yearValue == 2009)
                {
                    ImageLoader.drawRegion(gfx, canvas.digitSheet, 2 * (canvas.digitSheet.getWidth() / 11), 0, canvas.digitSheet.getWidth() / 11, canvas.digitSheet.getHeight(), 0, 75 + canvas.offsetX, 22 + canvas.barPadding, 0);
                    ImageLoader.drawRegion(gfx, canvas.digitSheet, 0 * (canvas.digitSheet.getWidth() / 11), 0, canvas.digitSheet.getWidth() / 11, canvas.digitSheet.getHeight(), 0, 82 + canvas.offsetX, 22 + canvas.barPadding, 0);
                    ImageLoader.drawRegion(gfx, canvas.digitSheet, 0 * (canvas.digitSheet.getWidth() / 11), 0, canvas.digitSheet.getWidth() / 11, canvas.digitSheet.getHeight(), 0, 89 + canvas.offsetX, 22 + canvas.barPadding, 0);
                    ImageLoader.drawRegion(gfx, canvas.digitSheet, 9 * (canvas.digitSheet.getWidth() / 11), 0, canvas.digitSheet.getWidth() / 11, canvas.digitSheet.getHeight(), 0, 96 + canvas.offsetX, 22 + canvas.barPadding, 0);
                } else
                {
                    ImageLoader.drawRegion(gfx, canvas.digitSheet, 2 * (canvas.digitSheet.getWidth() / 11), 0, canvas.digitSheet.getWidth() / 11, canvas.digitSheet.getHeight(), 0, 75 + canvas.offsetX, 22 + canvas.barPadding, 0);
                    ImageLoader.drawRegion(gfx, canvas.digitSheet, 0 * (canvas.digitSheet.getWidth() / 11), 0, canvas.digitSheet.getWidth() / 11, canvas.digitSheet.getHeight(), 0, 82 + canvas.offsetX, 22 + canvas.barPadding, 0);
                    ImageLoader.drawRegion(gfx, canvas.digitSheet, 1 * (canvas.digitSheet.getWidth() / 11), 0, canvas.digitSheet.getWidth() / 11, canvas.digitSheet.getHeight(), 0, 89 + canvas.offsetX, 22 + canvas.barPadding, 0);
                    ImageLoader.drawRegion(gfx, canvas.digitSheet, 0 * (canvas.digitSheet.getWidth() / 11), 0, canvas.digitSheet.getWidth() / 11, canvas.digitSheet.getHeight(), 0, 96 + canvas.offsetX, 22 + canvas.barPadding, 0);
                }
                // boardSprite has 12 equal columns picked by month-1, so month must be 1..12.
                ImageLoader.drawRegion(gfx, canvas.boardSprite, (monthNo - 1) * (canvas.boardSprite.getWidth() / 12), 0, canvas.boardSprite.getWidth() / 12, canvas.boardSprite.getHeight(), 0, 116 + canvas.offsetX, 20 + canvas.barPadding, 0);
                gfx.setColor(128, 128, 128);
                // The underline is visible for 3 of every 6 blink ticks, and only while keyBack is
                // 1.
                if((canvas.blinkTick % 6 == 0 || canvas.blinkTick % 6 == 1 ||
                        canvas.blinkTick % 6 == 2) && canvas.keyBack == 1)
                    gfx.fillRect(122 + canvas.offsetX, 34 + canvas.barPadding, 13, 2);
                int rowShift = 0;
                int firstWeekdayOffset = 0;
                // firstWeekdayOffset is 8 - weekday for weekday 0..6. Any other weekday value
                // leaves it at 0, and the deeper row tests then use the raw day.
                switch(weekday)
                {
                default:
                    break;

                case 0: // '\0'
                    firstWeekdayOffset = 8;
                    break;

                case 1: // '\001'
                    firstWeekdayOffset = 7;
                    break;

                case 2: // '\002'
                    firstWeekdayOffset = 6;
                    break;

                case 3: // '\003'
                    firstWeekdayOffset = 5;
                    break;

                case 4: // '\004'
                    firstWeekdayOffset = 4;
                    break;

                case 5: // '\005'
                    firstWeekdayOffset = 3;
                    break;

                case 6: // '\006'
                    firstWeekdayOffset = 2;
                    break;
                }
                // Row-one x: 13 + weekday*22 + 8 + (day-1)*22 + offsetX. For weekday 3, day 1
                // gives 13+66+8+0+72 = 159, and day 5 gives 247, which is past 174+offsetX = 246,
                // so it wraps.
                int px = (13 + (weekday * 22)) + 8 + ((dayIdx - 1) * 22) + canvas.offsetX;
                int py = 67 + canvas.barPadding;
                // Days past the right edge move down 18 px per row and restart the column count 7
                // days later, using base x 12 instead of 13. In the example above, day 5 lands at
                // 12+66+8+(5-8)*22+72 = 92, which is column 0.
                if(px >= 174 + canvas.offsetX)
                {
                    rowShift = 18;
                    px = (12 + (weekday * 22)) + 8 + ((dayIdx - 8) * 22) + canvas.offsetX;
                    // Each deeper row is tested only if the previous row was taken. The thresholds
                    // compare dayIdx - firstWeekdayOffset against 7, 14, 21 and 28.
                    if(dayIdx - firstWeekdayOffset >= 7)
                    {
                        rowShift = 36;
                        px = (12 + (weekday * 22)) + 8 + ((dayIdx - 15) * 22) + canvas.offsetX;
                    }
                    if(rowShift == 36 && dayIdx - firstWeekdayOffset >= 14)
                    {
                        rowShift = 54;
                        px = (12 + (weekday * 22)) + 8 + ((dayIdx - 22) * 22) + canvas.offsetX;
                    }
                    if(rowShift == 54 && dayIdx - firstWeekdayOffset >= 21)
                    {
                        rowShift = 72;
                        px = (12 + (weekday * 22)) + 8 + ((dayIdx - 29) * 22) + canvas.offsetX;
                    }
                    if(rowShift == 72 && dayIdx - firstWeekdayOffset >= 28)
                    {
                        rowShift = 90;
                        px = (12 + (weekday * 22)) + 8 + ((dayIdx - 36) * 22) + canvas.offsetX;
                    }
                }
                // Every day is drawn as two digit cells, tens at px-8 and units at px, so days
                // 1..9 get a leading 0 cell. digitSheet holds 11 equal-width cells.
                if(dayIdx >= 10 && dayIdx <= 19)
                {
                    ImageLoader.drawRegion(gfx, canvas.digitSheet, 1 * (canvas.digitSheet.getWidth() / 11), 0, canvas.digitSheet.getWidth() / 11, canvas.digitSheet.getHeight(), 0, px - 8, py + rowShift, 0);
                    ImageLoader.drawRegion(gfx, canvas.digitSheet, (dayIdx - 10) * (canvas.digitSheet.getWidth() / 11), 0, canvas.digitSheet.getWidth() / 11, canvas.digitSheet.getHeight(), 0, px, py + rowShift, 0);
                } else
                if(dayIdx >= 20 && dayIdx <= 29)
                {
                    ImageLoader.drawRegion(gfx, canvas.digitSheet, 2 * (canvas.digitSheet.getWidth() / 11), 0, canvas.digitSheet.getWidth() / 11, canvas.digitSheet.getHeight(), 0, px - 8, py + rowShift, 0);
                    ImageLoader.drawRegion(gfx, canvas.digitSheet, (dayIdx - 20) * (canvas.digitSheet.getWidth() / 11), 0, canvas.digitSheet.getWidth() / 11, canvas.digitSheet.getHeight(), 0, px, py + rowShift, 0);
                } else
                if(dayIdx >= 30 && dayIdx <= 31)
                {
                    ImageLoader.drawRegion(gfx, canvas.digitSheet, 3 * (canvas.digitSheet.getWidth() / 11), 0, canvas.digitSheet.getWidth() / 11, canvas.digitSheet.getHeight(), 0, px - 8, py + rowShift, 0);
                    ImageLoader.drawRegion(gfx, canvas.digitSheet, (dayIdx - 30) * (canvas.digitSheet.getWidth() / 11), 0, canvas.digitSheet.getWidth() / 11, canvas.digitSheet.getHeight(), 0, px, py + rowShift, 0);
                } else
                {
                    ImageLoader.drawRegion(gfx, canvas.digitSheet, 0 * (canvas.digitSheet.getWidth() / 11), 0, canvas.digitSheet.getWidth() / 11, canvas.digitSheet.getHeight(), 0, px - 8, py + rowShift, 0);
                    ImageLoader.drawRegion(gfx, canvas.digitSheet, dayIdx * (canvas.digitSheet.getWidth() / 11), 0, canvas.digitSheet.getWidth() / 11, canvas.digitSheet.getHeight(), 0, px, py + rowShift, 0);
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
                case 10: // '\n'
                    monthOffset = 0;
                    break;

                case 11: // '\013'
                    monthOffset = 31;
                    break;

                case 12: // '\f'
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

                case 1: // '\001'
                    monthOffset = 92;
                    break;

                case 2: // '\002'
                    monthOffset = 123;
                    break;

                case 3: // '\003'
                    monthOffset = 151;
                    break;

                case 4: // '\004'
                    monthOffset = 182;
                    break;

                case 5: // '\005'
                    monthOffset = 212;
                    break;

                case 6: // '\006'
                    monthOffset = 243;
                    break;

                case 7: // '\007'
                    monthOffset = 273;
                    break;

                case 8: // '\b'
                    monthOffset = 304;
                    break;

                case 9: // '\t'
                    monthOffset = 335;
                    break;

                case 10: // '\n'
                    monthOffset = 365;
                    break;

                case 11: // '\013'
                    monthOffset = 396;
                    break;

                case 12: // '\f'
                    monthOffset = 426;
                    break;
                }
            }
            // Index 0 is skipped because day numbers start at 1, so placedFlags, dist and
            // placedBooks are all indexed by that same 1-based day number.
            for(int cellNo = 1; cellNo < placedFlags.length; cellNo++)
                if(placedFlags[cellNo] && month == dist[cellNo] && year == placedBooks[cellNo]){
                    // cellNo is a 1-based day number across the whole span, and cellNo -
                    // monthOffset - 1 + dayOffset turns it into a grid slot in positions. Only
                    // entries whose stored month (dist) and year (placedBooks) match the shown
                    // page are marked, using the fourth quarter of eatImage.
                    ImageLoader.drawRegion(graphics, eatImage, 3 * (eatImage.getWidth() >> 2), 0, eatImage.getWidth() >> 2, eatImage.getHeight(), 0, (positions[(cellNo - monthOffset - 1) + dayOffset][0] - 11) + offsetX, (positions[(cellNo - monthOffset - 1) + dayOffset][1] - 8) + barPadding, 0);
            }
            // The level index is the absolute day number, the inverse of the slot formula used for
            // the marks: slot - dayOffset + 1 + monthOffset. For example, with dayOffset 3 and
            // monthOffset 31, slot 3 gives 3 - 3 + 1 + 31 = 32. LevelTable.names and
            // LevelTable.grades must have an entry at every such index.
            monthOffset = currentIndex - dayOffset + 1 + monthOffset;
            if(keyBack == 2) ImageLoader.drawRegion(graphics, bannerImage, 0, 0, bannerImage.getWidth(), bannerImage.getHeight(), 0, positions[currentIndex][0] + offsetX, positions[currentIndex][1] + barPadding, 0);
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
            graphics.drawImage(border, 0, 0, 0);
            graphics.drawImage(border, 0, 225, 0);
            ImageLoader.drawRegion(graphics, bottomBar, 0, 0, bottomBar.getWidth(), bottomBar.getHeight() >> 1, 0, 5, 240-(bottomBar.getHeight() >> 1), 0);
	        ImageLoader.drawRegion(graphics, bottomBar, 0, bottomBar.getHeight() >> 1, bottomBar.getWidth(), bottomBar.getHeight() >> 1, 0, 320-bottomBar.getWidth()-5,240-(bottomBar.getHeight() >> 1), 0);
            // The rules box reads LevelTable.rules[0..5], so at least 6 entries are required.
            if(keyBack == 0)
            {
                graphics.setColor(0);
                graphics.fillRoundRect(10 + offsetX, 34 + barPadding, 160, 140, 20, 20);
                for(int i = 0; i < 6; i++) font.drawText(LevelTable.rules[i], 16 + offsetX, 44 + barPadding + (i * 20), 0xffffff, graphics);

            }
            break;

        case 61: // '='
            font.drawText("短信发送中．．．．．", 100, 80, 0xffffff, graphics);
            break;

        case 62: // '>'
            font.drawText("信息发送成功", 124, 80, 0xffffff, graphics);
            // Only confirmMode 56..58 add a detail line; other values show just the header and
            // soft keys.
            switch(confirmMode)
            {
            case 56: // '8'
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
        case 63: // '?'
            font.drawText("发送失败，是否重新发送？", 88, 80, 0xffffff, graphics);
            font.drawText("确定", 5, 223, 0xffffff, graphics);
            font.drawText("返回", 291, 223, 0xffffff, graphics);
            break;

        case 9: // '\t'
            drawScorePanel(graphics);
            break;

        case 10: // '\n'
            drawScorePanel(graphics);
            break;

        case 11: // '\013'
            graphics.drawImage(menuBgImage, 0, 0 + barPadding, 0);
            graphics.drawImage(gameSetSignImage, (320 - gameSetSignImage.getWidth()) >> 1, 18 + barPadding, 0);
            // The two arrows bracket the row selected by keyRight. Their y of 82+26*keyRight lines
            // up with the label rows at 80+26k.
            ImageLoader.drawRegion(graphics, letSignImage, 0, 0, letSignImage.getWidth(), letSignImage.getHeight(), 0, 90 + offsetX, 82 + 26 * keyRight + barPadding, 0);
            ImageLoader.drawRegion(graphics, letSignImage, 0, 0, letSignImage.getWidth(), letSignImage.getHeight(), 2, 165 + offsetX, 82 + 26 * keyRight + barPadding, 0);
            for(int k = 0; k < 3; k++)
                ImageLoader.drawRegion(graphics, gameSetFontImage, 0, k * (gameSetFontImage.getHeight() / 3), gameSetFontImage.getWidth(), gameSetFontImage.getHeight() / 3, 0, 19 + offsetX, 80 + k * 26 + barPadding, 0);
            // The gauge shows coinCount fifths of gaugeSheet. At 0 it shows the second half of
            // imageTile21 instead.
            if(coinCount > (byte)0)
                ImageLoader.drawRegion(graphics, gaugeSheet, 0, 0, coinCount * (gaugeSheet.getWidth() / 5), gaugeSheet.getHeight(), 0, 104 + offsetX, 70 + barPadding, 0);
            else
                ImageLoader.drawRegion(graphics, imageTile21, 1 * (imageTile21.getWidth() >> 1), 0, imageTile21.getWidth() >> 1, imageTile21.getHeight(), 0, 120 + offsetX, 78 + barPadding, 0);
            // keySoft1 picks the left or right half, so it must be 0 or 1. boardOption below picks
            // the top or bottom half the same way.
            ImageLoader.drawRegion(graphics, imageTile21, keySoft1 * (imageTile21.getWidth() >> 1), 0, imageTile21.getWidth() >> 1, imageTile21.getHeight(), 0, 120 + offsetX, 104 + barPadding, 0);
            ImageLoader.drawRegion(graphics, imageTile22, 0, boardOption * (imageTile22.getHeight() >> 1), imageTile22.getWidth(), imageTile22.getHeight() >> 1, 0, 100 + offsetX, 130 + barPadding, 0);
            graphics.drawImage(border, 0, 0, 0);
            graphics.drawImage(border, 0, 225, 0);
            ImageLoader.drawRegion(graphics, bottomBar, 0, 0, bottomBar.getWidth(), bottomBar.getHeight() >> 1, 0, 5, 240-(bottomBar.getHeight() >> 1), 0);
    		ImageLoader.drawRegion(graphics, bottomBar, 0, bottomBar.getHeight() >> 1, bottomBar.getWidth(), bottomBar.getHeight() >> 1, 0, 320-bottomBar.getWidth()-5,240-(bottomBar.getHeight() >> 1), 0);

            break;

        case 12: // '\f'
            graphics.drawImage(menuBgImage, 0, 0 + barPadding, 0);
            graphics.drawImage(border, 0, 0, 0);
            graphics.drawImage(border, 0, 225, 0);
            graphics.drawImage(captionImage, (320 - captionImage.getWidth()) >> 1, 14, 0);
            // Each line is drawn twice, in white offset 1 px, then in black, to give a shadow. A
            // difficulty outside 0..4 shows only the background and caption.
            switch(difficulty)
            {
            case 0: // '\0'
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

            case 1: // '\001'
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

            case 2: // '\002'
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

            case 3: // '\003'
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

            case 4: // '\004'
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

        case 13: // '\r'
            // buttonSheet is cut into 22 equal units, and each page's label uses its own span
            // (units 4-7, 8-13, 14-21). The x values 136/124/112 centre the span on 160 when a
            // unit is 12 px wide. A cameraX outside 0..2 draws no page.
            switch(cameraX)
            {
            default:
                break;

            case 0: // '\0'
                graphics.drawImage(hjzcSprite, (320 - hjzcSprite.getWidth()) >> 1, 30, 0);
                graphics.drawImage(hjzcTextSprite, (320 - hjzcTextSprite.getWidth()) >> 1, 100, 0);
                ImageLoader.drawRegion(graphics, buttonSheet, 4 * (buttonSheet.getWidth() / 22), 0, 4 * (buttonSheet.getWidth() / 22), buttonSheet.getHeight(), 0, 136, 10, 0);
                break;

            case 1: // '\001'
                graphics.drawImage(imageHeartFull, (320 - imageHeartFull.getWidth()) >> 1, 30, 0);
                graphics.drawImage(imageKeyOff, (320 - imageKeyOff.getWidth()) >> 1, 100, 0);
                ImageLoader.drawRegion(graphics, buttonSheet, 8 * (buttonSheet.getWidth() / 22), 0, 6 * (buttonSheet.getWidth() / 22), buttonSheet.getHeight(), 0, 124, 10, 0);
                break;

            case 2: // '\002'
                graphics.drawImage(cjSprite, (320 - cjSprite.getWidth()) >> 1, 30, 0);
                graphics.drawImage(cjTextSprite, (320 - cjTextSprite.getWidth()) >> 1, 100, 0);
                ImageLoader.drawRegion(graphics, buttonSheet, 14 * (buttonSheet.getWidth() / 22), 0, 8 * (buttonSheet.getWidth() / 22), buttonSheet.getHeight(), 0, 112, 10, 0);
                break;
            }
            ImageLoader.drawRegion(graphics, buttonSheet, 0 * (buttonSheet.getWidth() / 22), 0, 2 * (buttonSheet.getWidth() / 22), buttonSheet.getHeight(), 0, 4, 226, 0);
            font.drawText("退出", 292, 226, 0xFFFFFFFF, graphics);
            break;
        case 18: // '\022'
            font.drawText("右软键返回游戏中", 112, 120, 0xffffff, graphics);
            font.drawText("返回", 291, 223, 0xffffff, graphics);
            break;
        case 19: // '\023'
            switch(cameraX)
            {
            default:
                break;

            case 0: // '\0'
                graphics.drawImage(hjzcSprite, (320 - hjzcSprite.getWidth()) >> 1, 30, 0);
                graphics.drawImage(hjzcTextSprite, (320 - hjzcTextSprite.getWidth()) >> 1, 100, 0);
                ImageLoader.drawRegion(graphics, buttonSheet, 4 * (buttonSheet.getWidth() / 22), 0, 4 * (buttonSheet.getWidth() / 22), buttonSheet.getHeight(), 0, 136, 10, 0);
                break;

            case 1: // '\001'
                graphics.drawImage(imageHeartFull, (320 - imageHeartFull.getWidth()) >> 1, 30, 0);
                graphics.drawImage(imageKeyOff, (320 - imageKeyOff.getWidth()) >> 1, 100, 0);
                ImageLoader.drawRegion(graphics, buttonSheet, 8 * (buttonSheet.getWidth() / 22), 0, 6 * (buttonSheet.getWidth() / 22), buttonSheet.getHeight(), 0, 124, 10, 0);
                break;

            case 2: // '\002'
                graphics.drawImage(cjSprite, (320 - cjSprite.getWidth()) >> 1, 30, 0);
                graphics.drawImage(cjTextSprite, (320 - cjTextSprite.getWidth()) >> 1, 100, 0);
                ImageLoader.drawRegion(graphics, buttonSheet, 14 * (buttonSheet.getWidth() / 22), 0, 8 * (buttonSheet.getWidth() / 22), buttonSheet.getHeight(), 0, 112, 10, 0);
                break;
            }
            ImageLoader.drawRegion(graphics, buttonSheet, 0 * (buttonSheet.getWidth() / 22), 0, 2 * (buttonSheet.getWidth() / 22), buttonSheet.getHeight(), 0, 4, 226, 0);
            ImageLoader.drawRegion(graphics, buttonSheet, 2 * (buttonSheet.getWidth() / 22), 0, 2 * (buttonSheet.getWidth() / 22), buttonSheet.getHeight(), 0, 292, 226, 0);
            break;
        case 14: // '\016'
            break;

        case 60: // '<'
            switch(confirmMode)
            {
            case 56: // '8'
                // Language 1 selects labelsA; every other value falls back to labelsB.
                if(GameHost.getLanguage() == 1)
                {
                    for(int i = 0; i < labelsA.length; i++) font.drawText(labelsA[i], 88, 40 + (i * 20), 0xffffff, graphics);

                } else
                {
                    for(int i = 0; i < labelsB.length; i++) font.drawText(labelsB[i], 88, 40 + (i * 20), 0xffffff, graphics);

                }
                break;

            case 57: // '9'
                for(int i = 0; i < helpMessage.length; i++) font.drawText(helpMessage[i], 88, 50 + (i * 20), 0xffffff, graphics);

                break;

            case 58: // ':'
                for(int i = 0; i < buyMessage.length; i++) font.drawText(buyMessage[i], 88, 60 + (i * 20), 0xffffff, graphics);

                break;
            }
            font.drawText("确定", 5, 223, 0xffffff, graphics);
            font.drawText("返回", 291, 223, 0xffffff, graphics);
            break;
        }
    }
}
