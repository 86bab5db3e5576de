/*
 * Tests the computer player on its own. position builds a Board from a puzzle file and hands it to
 * the shared controller, and think runs one search under a 700 ms limit. The mate-in-two test
 * replays every defence and checks that each follow-up mates.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The computer player finds a mate in one and a mate in two, each move well under a second. */
public class GameControllerTest {
    private final GameController computer = new GameController();

    private Board position(String puzzle) throws Exception {
        int[] codes = GameDriver.layout(puzzle);
        Board board = new Board();
        for (int i = 0; i < 90; i++) {
            board.placePiece(Board.squareIndex(3 + i % 9, 3 + i / 9), codes[i]);
        }
        board.finish();
        computer.board = board;
        return board;
    }

    private void think() {
        long start = System.currentTimeMillis();
        computer.advance(1);
        // The search is timed by wall clock, so any call over 700 ms fails the test.
        assertTrue(System.currentTimeMillis() - start < 700);
    }

    @Test
    public void matesInOne() throws Exception {
        Board board = position("0001");
        think();
        assertTrue(board.makeMove(computer.bestMove));
        assertTrue(board.isGameOver());
        assertEquals(0, board.mode);
    }

    @Test
    public void matesInTwoAgainstEveryReply() throws Exception {
        Board board = position("0003");
        think();
        assertTrue(board.makeMove(computer.bestMove));
        int[] replies = new int[128];
        int tried = 0;
        // All 256 indices are scanned, but only squares whose code has bit 16 set generate
        // replies. A reply whose makeMove returns false is skipped.
        for (int sq = 0; sq < 256; sq++) {
            if ((board.squares[sq] & 16) == 0) {
                continue;
            }
            for (int i = board.generateMoves(replies, null, board.squares[sq], sq) - 1; i >= 0; i--) {
                if (board.makeMove(replies[i])) {
                    think();
                    assertTrue(board.makeMove(computer.bestMove));
                    assertTrue(board.isGameOver());
                    // Two undos restore the position after the first move, so every reply starts
                    // from the same board.
                    board.undoMove();
                    board.undoMove();
                    tried++;
                }
            }
        }
        // This guards against the loop passing with no reply checked.
        assertTrue(tried > 0);
    }
}
