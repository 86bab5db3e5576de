/*
 * Runs each in-game menu entry in turn during one game against the computer, with undo tried first
 * unpaid and then paid, checking state and moveCount.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The in-game menu resumes, undoes once an undo is bought, restarts, opens settings and leaves. */
public class InGameMenuTest {
    @Test
    public void resumeUndoRestartSettingsAndBack() throws Exception {
        GameDriver.toMenu(false);
        GameDriver.startGame(false);
        Board board = GameDriver.board();
        // Moves from file 4, rank 10 to file 7, rank 10, packed as from + (to << 8). play waits
        // for the reply, after which moveCount reads 3.
        GameDriver.play(Board.squareIndex(4, 10) + (Board.squareIndex(7, 10) << 8));
        assertEquals(3, board.moveCount);

        // Left soft opens the menu in state 4, and left soft on entry 0 resumes.
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertEquals(4, GameDriver.number("state"));
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertEquals(3, GameDriver.number("state"));

        // undo without having bought one: offer 58, and back to the game
        GameDriver.gameMenu(1);
        assertEquals(60, GameDriver.number("state"));
        assertEquals(58, GameDriver.number("confirmMode"));
        // Declining the offer leaves the position untouched, with moveCount still 3.
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(3, GameDriver.number("state"));
        assertEquals(3, board.moveCount);

        // With paid set, entry 1 sends the purchase, shows result state 62, and returns to the
        // game on left soft.
        org.microemu.cldc.sms.Connection.paid = true;
        GameDriver.gameMenu(1);
        GameDriver.press(GameDriver.LEFT_SOFT);
        GameDriver.waitForResult();
        assertEquals(62, GameDriver.number("state"));
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertEquals(3, GameDriver.number("state"));
        // The bought undo takes moveCount from 3 back to 1, undoing the move and its reply.
        GameDriver.gameMenu(1);
        assertEquals(1, board.moveCount);
        assertEquals(0, GameDriver.number("pauseCount"));

        GameDriver.play(Board.squareIndex(4, 10) + (Board.squareIndex(7, 10) << 8));
        // Restart, entry 2, stays in state 3 and resets moveCount to 1.
        GameDriver.gameMenu(2);
        assertEquals(3, GameDriver.number("state"));
        assertEquals(1, board.moveCount);

        GameDriver.gameMenu(3);
        assertEquals(11, GameDriver.number("state"));
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(3, GameDriver.number("state"));

        GameDriver.gameMenu(4);
        assertEquals(2, GameDriver.number("state"));
    }
}
