import java.util.Random;

/**
 * A position of Chinese chess and its rules. A square is x + (y << 4) in a 16 x 16 layout whose
 * board is files 3..11 and ranks 3..12 (GameCanvas.IN_BOARD); a move is from + (to << 8). Side 0
 * plays from the bottom with pieces 9..15 (king, advisor, elephant, horse, chariot, cannon,
 * pawn), side 1 from the top with 17..23 in the same order.
 */
public final class Board {
    /** The piece on each square, 0 for none. */
    public byte[] squares = new byte[256];
    /** 0 when the bottom side moves, 1 when the top side moves. */
    public int sideToMove;
    /** 1 in a new position; each move adds one and each take-back removes one. */
    public int moveCount = 1;
    /** Depth of the computer's search below its root: 0 between its searches. */
    public int mode;

    private static final int[] KING_STEPS = {-16, -1, 1, 16};
    private static final int[] ADVISOR_STEPS = {-17, -15, 15, 17};
    // A horse moves one square straight (its leg, which must be empty), then one diagonally.
    private static final int[] HORSE_LEGS = {-16, -16, 16, 16, -1, -1, 1, 1};
    private static final int[] HORSE_MOVES = {-33, -31, 31, 33, -18, 14, -14, 18};
    private static final int[] VICTIM_VALUES = {0, 5, 1, 1, 3, 4, 3, 2};
    private static final int[][] KEYS = new int[24][256];
    private static final int SIDE_KEY;

    static {
        Random random = new Random(1);
        for (int piece = 0; piece < 24; piece++) {
            for (int sq = 0; sq < 256; sq++) {
                KEYS[piece][sq] = random.nextInt();
            }
        }
        SIDE_KEY = random.nextInt();
    }

    // The moves played since the position was set up, with what they took and the keys before
    private int[] playedMoves = new int[1024];
    private byte[] takenPieces = new byte[1024];
    private int[] playedKeys = new int[1024];
    private int played;
    private int key;
    private int[] values = new int[2];

    /** The file of a square. */
    public static int col(int sq) {
        return sq & 15;
    }

    /** The rank of a square. */
    public static int row(int sq) {
        return sq >> 4;
    }

    /** The square a move starts from. */
    public static int fromIndex(int mv) {
        return mv & 255;
    }

    /** The square a move goes to. */
    public static int toIndex(int mv) {
        return mv >> 8;
    }

    /** The square of file x and rank y. */
    public static int squareIndex(int x, int y) {
        return x + (y << 4);
    }

    /** The bit that every piece of a side carries: 8 for side 0, 16 for side 1. */
    public static int sideMask(int side) {
        return 8 << side;
    }

    /** Empties the board: side 0 to move, no move played. */
    public void reset() {
        squares = new byte[256];
        sideToMove = 0;
        moveCount = 1;
        mode = 0;
        played = 0;
    }

    /** Places a piece; finish() runs after the last one. */
    public void placePiece(int sq, int piece) {
        squares[sq] = (byte) piece;
    }

    /** Takes the pieces placed as the position to play from. */
    public void finish() {
        key = 0;
        values[0] = values[1] = 0;
        for (int sq = 0; sq < 256; sq++) {
            if (squares[sq] != 0) {
                addPiece(sq, squares[sq], 1);
            }
        }
        if (sideToMove == 1) {
            key ^= SIDE_KEY;
        }
        played = 0;
    }

    /** The other side moves next, without a move of this one. */
    public void changeSide() {
        sideToMove ^= 1;
        key ^= SIDE_KEY;
    }

    /** Whether the move is one its piece may make: a piece of the side to move, by its rules. */
    public boolean canSelect(int mv) {
        int from = fromIndex(mv);
        int piece = squares[from];
        if ((piece & sideMask(sideToMove)) == 0) {
            return false;
        }
        int[] mvs = new int[128];
        for (int i = generateMoves(mvs, null, piece, from) - 1; i >= 0; i--) {
            if (mvs[i] == mv) {
                return true;
            }
        }
        return false;
    }

    /**
     * Plays a move. It answers false, and takes the move back, when the move leaves the mover's
     * king in check or facing the other king.
     */
    public boolean makeMove(int mv) {
        int from = fromIndex(mv);
        int to = toIndex(mv);
        playedMoves[played] = mv;
        takenPieces[played] = squares[to];
        playedKeys[played] = key;
        played++;
        if (squares[to] != 0) {
            addPiece(to, squares[to], -1);
        }
        int piece = squares[from];
        addPiece(from, piece, -1);
        addPiece(to, piece, 1);
        if (inCheck(sideToMove)) {
            sideToMove ^= 1;
            moveCount++;
            undoMove();
            return false;
        }
        sideToMove ^= 1;
        key ^= SIDE_KEY;
        moveCount++;
        return true;
    }

    /** Takes back the last move played. */
    public void undoMove() {
        played--;
        int mv = playedMoves[played];
        int from = fromIndex(mv);
        int to = toIndex(mv);
        addPiece(from, squares[to], 1);
        addPiece(to, squares[to], -1);
        if (takenPieces[played] != 0) {
            addPiece(to, takenPieces[played], 1);
        }
        key = playedKeys[played];
        sideToMove ^= 1;
        moveCount--;
    }

    /** Whether the side to move is in check. */
    public boolean isInCheck() {
        return inCheck(sideToMove);
    }

    /** Whether the side to move has no legal move left, which loses it the game. */
    public boolean isGameOver() {
        int[] mvs = new int[128];
        for (int sq = 0; sq < 256; sq++) {
            if ((squares[sq] & sideMask(sideToMove)) == 0) {
                continue;
            }
            for (int i = generateMoves(mvs, null, squares[sq], sq) - 1; i >= 0; i--) {
                if (makeMove(mvs[i])) {
                    undoMove();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Whether the position now standing, with the same side to move, has stood recur times since
     * it was set up. Called after each move that does not end the game.
     */
    public boolean isRepeated(int recur) {
        int seen = 1;
        for (int i = played - 2; i >= 0 && seen < recur; i -= 2) {
            if (playedKeys[i] == key) {
                seen++;
            }
        }
        return seen >= recur;
    }

    /** The worth of the position for the side to move, from GameCanvas.PIECE_VALUES. */
    public int evaluate() {
        return values[sideToMove] - values[sideToMove ^ 1];
    }

    /**
     * Fills mvs with the moves of the given piece on square sq and returns how many. With
     * captureValues given, only its captures are listed, each with the worth of what it takes.
     */
    public int generateMoves(int[] mvs, int[] captureValues, int piece, int sq) {
        int side = (piece & 16) >> 4;
        int own = sideMask(side);
        int n = 0;
        switch (piece & 7) {
            case 1:
                for (int i = 0; i < 4; i++) {
                    n = addStep(mvs, captureValues, n, sq, sq + KING_STEPS[i], own, inPalace(sq + KING_STEPS[i], side));
                }
                break;
            case 2:
                for (int i = 0; i < 4; i++) {
                    n = addStep(mvs, captureValues, n, sq, sq + ADVISOR_STEPS[i], own, inPalace(sq + ADVISOR_STEPS[i], side));
                }
                break;
            case 3:
                for (int i = 0; i < 4; i++) {
                    int eye = sq + ADVISOR_STEPS[i];
                    int to = eye + ADVISOR_STEPS[i];
                    boolean home = side == 0 ? row(to) >= 8 : row(to) <= 7;
                    n = addStep(mvs, captureValues, n, sq, to, own, home && onBoard(to) && squares[eye] == 0);
                }
                break;
            case 4:
                for (int i = 0; i < 8; i++) {
                    int to = sq + HORSE_MOVES[i];
                    n = addStep(mvs, captureValues, n, sq, to, own, onBoard(to) && squares[sq + HORSE_LEGS[i]] == 0);
                }
                break;
            case 5:
            case 6:
                for (int i = 0; i < 4; i++) {
                    int to = sq + KING_STEPS[i];
                    while (onBoard(to) && squares[to] == 0) {
                        n = addStep(mvs, captureValues, n, sq, to, own, true);
                        to += KING_STEPS[i];
                    }
                    if ((piece & 7) == 6) {
                        // a cannon takes by jumping over exactly one piece, its screen
                        to += KING_STEPS[i];
                        while (onBoard(to) && squares[to] == 0) {
                            to += KING_STEPS[i];
                        }
                    }
                    n = addStep(mvs, captureValues, n, sq, to, own, onBoard(to) && squares[to] != 0);
                }
                break;
            case 7:
                int ahead = side == 0 ? -16 : 16;
                n = addStep(mvs, captureValues, n, sq, sq + ahead, own, onBoard(sq + ahead));
                if (side == 0 ? row(sq) <= 7 : row(sq) >= 8) {
                    // across the river a pawn also steps sideways
                    n = addStep(mvs, captureValues, n, sq, sq - 1, own, onBoard(sq - 1));
                    n = addStep(mvs, captureValues, n, sq, sq + 1, own, onBoard(sq + 1));
                }
                break;
            default:
                break;
        }
        return n;
    }

    private int addStep(int[] mvs, int[] captureValues, int n, int from, int to, int own, boolean allowed) {
        if (!allowed || (squares[to] & own) != 0 || (captureValues != null && squares[to] == 0)) {
            return n;
        }
        if (captureValues != null) {
            captureValues[n] = VICTIM_VALUES[squares[to] & 7] * 8 - VICTIM_VALUES[squares[from] & 7];
        }
        mvs[n] = from + (to << 8);
        return n + 1;
    }

    private static boolean onBoard(int sq) {
        return sq >= 0 && sq < 256 && GameCanvas.IN_BOARD[sq] != 0;
    }

    private static boolean inPalace(int sq, int side) {
        int x = col(sq);
        int y = row(sq);
        return x >= 6 && x <= 8 && (side == 0 ? y >= 10 && y <= 12 : y >= 3 && y <= 5);
    }

    private void addPiece(int sq, int piece, int sign) {
        squares[sq] = (byte) (sign > 0 ? piece : 0);
        key ^= KEYS[piece][sq];
        int side = (piece & 16) >> 4;
        values[side] += sign * GameCanvas.PIECE_VALUES[(piece & 7) - 1][side == 0 ? sq : 254 - sq];
    }

    /** Whether a side's king is attacked, or faces the other king on an open file. */
    private boolean inCheck(int side) {
        int king = 0;
        for (int sq = 0; sq < 256 && king == 0; sq++) {
            if (squares[sq] == sideMask(side) + 1) {
                king = sq;
            }
        }
        if (king == 0) {
            return false;
        }
        int enemy = sideMask(side ^ 1);
        int ahead = side == 0 ? -16 : 16;
        if (squares[king + ahead] == enemy + 7 || squares[king - 1] == enemy + 7 || squares[king + 1] == enemy + 7) {
            return true;
        }
        for (int i = 0; i < 8; i++) {
            int horse = king - HORSE_MOVES[i];
            if (horse >= 0 && horse < 256 && squares[horse] == enemy + 4 && squares[horse + HORSE_LEGS[i]] == 0) {
                return true;
            }
        }
        for (int i = 0; i < 4; i++) {
            int sq = king + KING_STEPS[i];
            while (onBoard(sq) && squares[sq] == 0) {
                sq += KING_STEPS[i];
            }
            if (onBoard(sq) && (squares[sq] == enemy + 5 || squares[sq] == enemy + 1)) {
                return true;
            }
            sq += KING_STEPS[i];
            while (onBoard(sq) && squares[sq] == 0) {
                sq += KING_STEPS[i];
            }
            if (onBoard(sq) && squares[sq] == enemy + 6) {
                return true;
            }
        }
        return false;
    }
}
