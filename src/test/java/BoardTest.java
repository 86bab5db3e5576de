import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules: each piece's moves, check, facing kings, take-back and the end of the game. */
public class BoardTest {
    private final Board board = new Board();

    // Places pieces given as {file, rank, piece} triples and finishes the position
    private Board position(int[][] pieces) {
        board.reset();
        for (int i = 0; i < pieces.length; i++) {
            board.placePiece(Board.squareIndex(pieces[i][0], pieces[i][1]), pieces[i][2]);
        }
        board.finish();
        return board;
    }

    private int moves(int x, int y) {
        int sq = Board.squareIndex(x, y);
        return board.generateMoves(new int[128], null, board.squares[sq], sq);
    }

    private static int move(int x1, int y1, int x2, int y2) {
        return Board.squareIndex(x1, y1) + (Board.squareIndex(x2, y2) << 8);
    }

    private int legalMoves() {
        int n = 0;
        int[] mvs = new int[128];
        for (int sq = 0; sq < 256; sq++) {
            if ((board.squares[sq] & Board.sideMask(board.sideToMove)) != 0) {
                for (int i = board.generateMoves(mvs, null, board.squares[sq], sq) - 1; i >= 0; i--) {
                    if (board.makeMove(mvs[i])) {
                        board.undoMove();
                        n++;
                    }
                }
            }
        }
        return n;
    }

    @Test
    public void openingPositionHasFortyFourMoves() {
        int[] back = {13, 12, 11, 10, 9, 10, 11, 12, 13};
        int[][] pieces = new int[32][];
        for (int x = 0; x < 9; x++) {
            pieces[x] = new int[] {3 + x, 12, back[x]};
            pieces[9 + x] = new int[] {3 + x, 3, back[x] + 8};
        }
        for (int i = 0; i < 5; i++) {
            pieces[18 + i] = new int[] {3 + 2 * i, 9, 15};
            pieces[23 + i] = new int[] {3 + 2 * i, 6, 23};
        }
        pieces[28] = new int[] {4, 10, 14};
        pieces[29] = new int[] {10, 10, 14};
        pieces[30] = new int[] {4, 5, 22};
        pieces[31] = new int[] {10, 5, 22};
        position(pieces);
        assertEquals(44, legalMoves());
        assertFalse(board.isGameOver());
    }

    @Test
    public void piecesFollowTheirRules() {
        position(new int[][] {{7, 12, 9}, {6, 3, 17}, {4, 12, 12}, {4, 11, 15}, {5, 12, 11}});
        assertEquals(0, moves(4, 12)); // the horse: each leg blocked or each landing off the board
        position(new int[][] {{7, 12, 9}, {6, 3, 17}, {7, 8, 11}, {6, 9, 23}, {7, 11, 10}});
        assertEquals(1, moves(7, 8)); // the elephant: one eye blocked, and never across the river
        assertEquals(4, moves(7, 11)); // the advisor keeps to the palace
        assertEquals(2, moves(7, 12)); // so does the king
        position(new int[][] {{7, 12, 9}, {6, 3, 17}, {3, 9, 15}, {5, 7, 15}});
        assertEquals(1, moves(3, 9)); // a pawn goes forward only before the river
        assertEquals(3, moves(5, 7)); // and also sideways after it, never back
        position(new int[][] {{7, 12, 9}, {6, 3, 17}, {3, 12, 14}, {3, 8, 15}, {3, 5, 20}, {3, 4, 21}});
        assertTrue(board.canSelect(move(3, 12, 3, 5))); // a cannon takes over exactly one screen
        assertFalse(board.canSelect(move(3, 12, 3, 8)));
        assertFalse(board.canSelect(move(3, 12, 3, 4)));
        assertEquals(3 + 1 + 3, moves(3, 12));
        assertFalse(board.canSelect(move(3, 5, 4, 7))); // not the side to move
    }

    @Test
    public void movesIntoCheckOrFacingKingsAreRefusedAndUndone() {
        position(new int[][] {{7, 12, 9}, {7, 3, 17}, {7, 8, 12}, {3, 11, 21}});
        assertFalse(board.makeMove(move(7, 8, 6, 6))); // the horse stood between the kings
        assertEquals(12, board.squares[Board.squareIndex(7, 8)]);
        assertEquals(0, board.squares[Board.squareIndex(6, 6)]);
        assertFalse(board.makeMove(move(7, 12, 7, 11))); // into the chariot's rank
        assertEquals(0, board.sideToMove);
        assertEquals(1, board.moveCount);
        assertTrue(board.makeMove(move(7, 12, 6, 12)));
        assertEquals(1, board.sideToMove);
        assertEquals(2, board.moveCount);
        board.undoMove();
        assertEquals(9, board.squares[Board.squareIndex(7, 12)]);
        assertEquals(0, board.squares[Board.squareIndex(6, 12)]);
        assertEquals(0, board.sideToMove);
        assertEquals(1, board.moveCount);
    }

    @Test
    public void checkByEachPieceAndTheEndOfTheGame() {
        position(new int[][] {{6, 12, 9}, {7, 3, 17}, {7, 10, 20}});
        assertTrue(board.isInCheck()); // horse
        position(new int[][] {{6, 12, 9}, {7, 3, 17}, {7, 10, 20}, {7, 11, 15}});
        assertFalse(board.isInCheck()); // its leg blocked
        position(new int[][] {{6, 12, 9}, {7, 3, 17}, {6, 5, 22}, {6, 8, 15}});
        assertTrue(board.isInCheck()); // cannon over a screen
        position(new int[][] {{6, 12, 9}, {7, 3, 17}, {6, 5, 22}});
        assertFalse(board.isInCheck()); // none
        position(new int[][] {{6, 12, 9}, {7, 3, 17}, {6, 11, 23}});
        assertTrue(board.isInCheck()); // pawn ahead
        position(new int[][] {{6, 12, 9}, {7, 3, 17}, {5, 12, 23}});
        assertTrue(board.isInCheck()); // pawn beside
        position(new int[][] {{6, 12, 9}, {7, 3, 17}, {3, 3, 13}});
        board.changeSide();
        assertTrue(board.isInCheck());
        assertFalse(board.isGameOver()); // the king steps up
        position(new int[][] {{6, 12, 9}, {7, 3, 17}, {3, 3, 13}, {3, 4, 13}});
        board.changeSide();
        assertTrue(board.isGameOver()); // two chariots leave it no move
    }
}
