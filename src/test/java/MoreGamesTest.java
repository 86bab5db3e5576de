/*
 * Steps through the more-games screen from the main menu, checking back, the page limits and that
 * confirming opens an offer and ends the game.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;

/** Three offers; back returns; the left soft key opens the chosen offer's URL and quits. */
public class MoreGamesTest {
    @Test
    public void backReturnsAndConfirmOpensTheThirdOffer() throws Exception {
        GameDriver.toMenu(false);
        GameDriver.openEntry(7);
        assertEquals(19, GameDriver.number("state"));
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(2, GameDriver.number("state"));
        // LEFT at page 0 is held, and three RIGHT presses stop at page 2.
        GameDriver.press(GameDriver.LEFT_SOFT);
        GameDriver.press(GameDriver.key(Canvas.LEFT));
        assertEquals(0, GameDriver.number("morePage"));
        GameDriver.press(GameDriver.key(Canvas.RIGHT), 3);
        assertEquals(2, GameDriver.number("morePage"));
        GameDriver.press(GameDriver.LEFT_SOFT);
        // The expected URL is read from the Tj3Url application property, so the test follows
        // whatever the descriptor holds.
        GameDriver.waitForQuit(Chress.instance.getAppProperty("Tj3Url"));
    }
}
