import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable
{
    private Animator2 animator2 = new Animator2();
    private static byte state = -1;
    private static byte keyCode = 106;
    
    private Image dialogBgA;
    private Image dialogBgB;
    private Image dialogBgC;
    private Image blackBackground;

    private Image cachedImageH;
    private Image cachedImageI;
    private Image cachedImageJ;

    private GameController game;

    private byte flashActive;
    private static int baseTick;
    private static int baseScore;
    private static int countdown;
    private int moveFlag;
    private int phase;
    private int delayCounter;
    private boolean autoMode;
    private boolean hasCoins;
    private boolean active;
    static boolean autoPlay;
    private boolean busy;
    private boolean flagE;
    private boolean flagged;
    private boolean finishedFlag;

    public static final byte[] KEY_TABLE;
    public static final short[][] SPEED_TABLE;

    private MenuScreen menu;
    
    private byte animTick;
    private byte animFrame2;
    private byte cycleTick;
    private byte boardMode;
    private byte blinkTick;

    private int barOffset = 34;
    private int barPadding = 15;
    private byte layoutIndex;
    private int boardLeft;
    private int boardTop;
    private int cellSize;
    private byte boardSide;
    static int bestTime;
    static boolean gameOver;
    
    private Image imageHeartFull;
    private Image cjSprite;
    private Image hjzcSprite;
    private Image buttonSheet;
    private Image imageKeyOff;
    private Image cjTextSprite;
    private Image hjzcTextSprite;

    private void updateState()
    {
        switch(state) {
        case 0:
            // splash / menu sub-states
            switch(keyCode) {
            case 104:
                // Case 104 calls menu.isDone(), so it must not run again after menu is nulled.
                // Moving to 108, which does nothing, ensures this.
                if(menu.isDone()) {
                    keyCode = 108;
                    menu = null;
                    animator2 = null;
                }
                break;

            case 105:
                if(animTick < 100)
                    animTick++;
                else
                    animTick = 0;
                barOffset++;
                break;

            case 106:
                // After 20 ticks of the opening animation, the sub-state moves on to the menu
                // wait.
                if(++animFrame2 >= 20)
                    keyCode = 104;
                break;

            case 108:
                break;

            default:
                break;
            }
            break;

        case 3:
            // Setting flagE makes this round start run only once until flagE is cleared.
            if(boardSide == 1 && !flagE && !flagged) {
                flagE = true;
                game.host.nextRound();
                // Alternates phase: below 2 becomes 2, and 2 or more becomes 0.
                if(phase < 2)
                    phase = 2;
                else
                    phase = 0;
                moveFlag = 0;
                countdown = 0;
                flashActive = 0;
                game.host.roundCount++;
                game.host.matchCount++;
            }
            // While status is 1 this resets bestTime to 20 each tick, so the teardown below needs
            // status 0 and bestTime at or below 0.
            if(gameOver && game.host.status == 1)
                bestTime = 20;
            
            // On a loss-side game over, the old image references are dropped and a collection
            // requested before loading, so the previous images can be reclaimed first.
            // cachedImageJ ends up pointing at the lose image.
            if(gameOver && game.host.status == 0 && bestTime <= 0) {
				blackBackground = null;
				cachedImageJ = null;
                cachedImageH = null;
                cachedImageI = null;
				System.gc();
                if(this.cachedImageH == null)
                    this.cachedImageH = ImageLoader.load("/images/lose.png");
                if(cachedImageI == null)
                    cachedImageI = ImageLoader.load("/images/win.png");
                if(blackBackground == null)
                    blackBackground = ImageLoader.load("/images/blackBg.png");
                phase = -1;
                active = false;
                autoMode = false;
                cachedImageJ = cachedImageH;
            }
            if(flashActive == 1)
                if(boardMode < 7)
                    boardMode++;
                else
                    boardMode = 0;
            if(cycleTick < 100)
                cycleTick++;
            else
                cycleTick = 0;
            if(busy)
                countdown++;
            // The teardown sets phase to -1, so gameOver is cleared on the same tick it is
            // handled.
            if(phase == -1)
                gameOver = false;
            break;

        case 4:
            break;

        case 6:
            // layoutIndex counts 0 to 4, then wraps to 0 and sets finishedFlag, which stops
            // further counting until the dialog closes.
            if(layoutIndex < 4 & !finishedFlag)
                layoutIndex++;
            else
            if (layoutIndex >= 4)
            {
                layoutIndex = 0;
                finishedFlag = true;
            }
            // delayCounter goes from 0 to 15 over 15 ticks, so the return to state 3 happens on
            // the 16th tick.
            if (delayCounter > 14)
            {
                delayCounter = 0;
                finishedFlag = false;
                // release the dialog images before switching back to play
                if (dialogBgA != null)
                    dialogBgA = null;
                if (dialogBgB != null)
                    dialogBgB = null;
                if (dialogBgC != null)
                    dialogBgC = null;
                System.gc();
                playBgm(hasCoins, (byte) 101);
                state = 3;
            } else
            {
                delayCounter++;
            }
            break;

        case 7:
            // Slides boardLeft 20 per tick and clamps it at boardTop. Example: boardTop 100 and
            // barPadding 15 give cellSize 127.
            if(boardLeft >= boardTop) {
                boardLeft = boardTop;
                cellSize = boardTop + 12 + barPadding;
            } else {
                boardLeft += 20;
                cellSize += 20;
            }
            break;

        case 8:
            if(blinkTick < 100)
                blinkTick++;
            else
                blinkTick = 0;
            break;

        case 9:
            // Counts baseScore up by one per tick and snaps it down if it is above baseTick.
            if(baseScore < baseTick)
                baseScore++;
            else
                baseScore = baseTick;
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
    	imageHeartFull = ImageLoader.load("/kdc3.png");
    	cjSprite = ImageLoader.load("/cj.png");
        hjzcSprite = ImageLoader.load("/hjzc.png");
        buttonSheet = ImageLoader.load("/moreFont.png");
        imageKeyOff = ImageLoader.load("/kdc3ts.png");
        cjTextSprite = ImageLoader.load("/cjts.png");
        hjzcTextSprite = ImageLoader.load("/hjzcts.png");
    }

}
