import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;

/** Main menu entry 3, the timed game: the move clock runs on the player's turn and loses the game on time; a loss scores 2. */
public class TimedGameTest {
    @Test
    public void clockRunsOutAndTheGameIsLost() throws Exception {
        GameDriver.toMenu(false);
        GameDriver.openEntry(3);
        GameDriver.waitFor("scrollPos", GameDriver.number("scrollEnd"), 3000);
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertEquals(3, GameDriver.number("state"));
        assertEquals(20, GameDriver.number("timeLeft"));
        GameDriver.set(GameCanvas.class, "timeLeft", Integer.valueOf(2));
        GameDriver.waitFor("phase", -1, 5000);
        assertSame(GameDriver.get(GameDriver.canvas, "loseImage"), GameDriver.get(GameDriver.canvas, "resultImage"));
        GameDriver.press(Canvas.KEY_NUM5);
        assertEquals(9, GameDriver.number("state"));
        assertEquals(2, GameDriver.number("totalScore"));
    }
}
