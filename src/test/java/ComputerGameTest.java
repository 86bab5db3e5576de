/*
 * Plays a game against the computer. A separate GameController searches the live Board to choose
 * the player's moves, GameDriver enters them with cursor keys, and canvas fields are polled for
 * the computer's reply, the win screen and the score count-up.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;

/** As black the computer opens and answers; a check shakes the board; mate wins and scores the options' points. */
public class ComputerGameTest {
    @Test
    public void computerOpensAnswersAndMateWins() throws Exception {
        GameDriver.toMenu(false);
        GameDriver.startGame(true);
        assertEquals(3, GameDriver.number("state"));
        Board board = GameDriver.board();
        GameDriver.waitForTurn();
        // Playing black, the computer moves first. moveCount reads 3 after its opening and 5 after
        // one more exchange.
        assertEquals(3, board.moveCount);

        // This second controller shares the game's own Board object, so its search sees exactly
        // the position on screen.
        GameController player = new GameController();
        player.board = board;
        player.advance(1);
        GameDriver.play(player.bestMove);
        assertEquals(5, board.moveCount);
        assertEquals(0, board.sideToMove);

        // the position of challenge puzzle 1 on the game's own board: one move mates
        int[] codes = GameDriver.layout("0001");
        // Puzzle cell i goes to file 3 + i % 9 and rank 3 + i / 9; for example, cell 10 lands on
        // file 4, rank 4. finish() runs only after all 90 cells are placed.
        board.reset();
        for (int i = 0; i < 90; i++) {
            board.placePiece(Board.squareIndex(3 + i % 9, 3 + i / 9), codes[i]);
        }
        board.finish();
        player.advance(1);
        GameDriver.select(Board.fromIndex(player.bestMove));
        GameDriver.select(Board.toIndex(player.bestMove));
        // State 6 comes first, then phase -1, before the win image is compared with the result
        // image.
        GameDriver.waitFor("state", 6, 5000);
        GameDriver.waitFor("phase", -1, 10000);
        assertSame(GameDriver.get(GameDriver.canvas, "winImage"), GameDriver.get(GameDriver.canvas, "resultImage"));
        GameDriver.press(Canvas.KEY_NUM5);
        assertEquals(9, GameDriver.number("state"));
        // totalScore is already 25 while shownScore counts up to it, so fire is pressed only once
        // the two match.
        assertEquals(25, GameDriver.number("totalScore"));
        GameDriver.waitFor("shownScore", 25, 5000);
        GameDriver.press(GameDriver.key(Canvas.FIRE));
        assertEquals(2, GameDriver.number("state"));
    }
}
