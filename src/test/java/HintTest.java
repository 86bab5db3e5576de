/*
 * Checks the hint key in puzzle 5, first unpaid and then after an emulated SMS purchase, by
 * reading state, confirmMode, extraUnlocked and isGameOver after each press.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** In a puzzle the right soft key offers the solutions (57) until bought, then shows or hides the next move. */
public class HintTest {
    @Test
    public void hintIsOfferedUntilBoughtThenToggles() throws Exception {
        GameDriver.toMenu(false);
        GameDriver.startPuzzle(5);
        assertEquals(3, GameDriver.number("state"));
        // Unpaid, the right soft key opens offer 57 in state 60, and a second right soft press
        // declines it with the flag still 0.
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(60, GameDriver.number("state"));
        assertEquals(57, GameDriver.number("confirmMode"));
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(3, GameDriver.number("state"));
        assertEquals(0, GameDriver.number("isGameOver"));

        // With paid set, right soft reopens the offer, left soft sends, and after the result left
        // soft returns to state 3.
        org.microemu.cldc.sms.Connection.paid = true;
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.press(GameDriver.LEFT_SOFT);
        GameDriver.waitForResult();
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertEquals(3, GameDriver.number("state"));
        assertEquals(1, GameDriver.number("extraUnlocked"));

        // Once bought, each right soft press flips isGameOver, first to 1 and then back to 0.
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(1, GameDriver.number("isGameOver"));
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(0, GameDriver.number("isGameOver"));

        // a move hides the hint; the next one shows the script's next move
        GameDriver.press(GameDriver.RIGHT_SOFT);
        // openingMoves holds from/to squares in pairs, packed as from + (to << 8). Indexes 4 and 5
        // give the player's next scripted move, after the pair at 2 and 3.
        int[] script = (int[]) GameDriver.get(GameDriver.canvas, "openingMoves");
        GameDriver.play(script[0] + (script[1] << 8));
        assertEquals(0, GameDriver.number("isGameOver"));
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(1, GameDriver.number("isGameOver"));
        GameDriver.play(script[4] + (script[5] << 8));
        assertEquals(5, GameDriver.board().moveCount);
    }
}
