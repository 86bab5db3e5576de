/*
 * Walks the challenge picker from the main menu with key presses, checking state, the chosen index
 * and the loaded board through GameDriver's field reads.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;

/** The challenge picks puzzle 1..6, held at the ends, and plays it; back returns to the menu. */
public class ChallengeTest {
    @Test
    public void pickHeldAtTheEndsThenPlayPuzzleSix() throws Exception {
        GameDriver.toMenu(false);
        GameDriver.openEntry(0);
        assertEquals(1, GameDriver.number("state"));
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(2, GameDriver.number("state"));

        // LEFT at index 1 is held. Seven RIGHT presses, two more than the five needed to reach 6,
        // stop at 6.
        GameDriver.press(GameDriver.LEFT_SOFT);
        GameDriver.press(GameDriver.key(Canvas.LEFT));
        assertEquals(1, GameDriver.number("challengeIndex"));
        GameDriver.press(GameDriver.key(Canvas.RIGHT), 7);
        assertEquals(6, GameDriver.number("challengeIndex"));
        // Key 5 confirms the pick. Puzzle 6 loads the layout file 0006, with side 0 to move.
        GameDriver.press(Canvas.KEY_NUM5);
        assertEquals(3, GameDriver.number("state"));
        assertTrue(GameDriver.holds(GameDriver.board(), "0006"));
        assertEquals(0, GameDriver.board().sideToMove);
    }
}
