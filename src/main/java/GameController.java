/**
 * The computer player. It searches the position on its board (alpha-beta with iterative
 * deepening, check extensions and a capture search at the leaves, valued by the board's tables)
 * and leaves the move it chooses for the side to move in bestMove.
 */
public final class GameController {
    public Board board;
    /** The move the last call of advance chose, 0 when there was none. */
    public int bestMove;

    private static final int MATE = 10000;
    private static final int WIN = MATE - 100;
    private int[] history;
    private long deadline;
    private boolean outOfTime;
    private int nodes;
    private int rootBest;

    /**
     * Chooses a move for the side to move. Each level is 300 ms of search at most; a mate found
     * ends the search early.
     */
    public void advance(int level) {
        deadline = System.currentTimeMillis() + 300 * level;
        outOfTime = false;
        history = new int[65536];
        board.mode = 0;
        bestMove = 0;
        for (int depth = 1; depth < 64; depth++) {
            int value = search(-MATE, MATE, depth);
            if (outOfTime) {
                break;
            }
            bestMove = rootBest;
            if (value > WIN || value < -WIN) {
                break;
            }
        }
    }

    private int search(int alpha, int beta, int depth) {
        boolean check = board.isInCheck();
        if (check) {
            depth++;
        } else if (depth <= 0) {
            return quiesce(alpha, beta);
        }
        if (board.mode > 0 && board.isRepeated(2)) {
            return 0;
        }
        if (tick()) {
            return 0;
        }
        int[] mvs = new int[128];
        int[] order = new int[128];
        int n = generate(mvs, null);
        for (int i = 0; i < n; i++) {
            int taken = board.squares[Board.toIndex(mvs[i])];
            if (board.mode == 0 && mvs[i] == bestMove) {
                order[i] = 1 << 30;
            } else if (taken != 0) {
                order[i] = (1 << 24) + (taken & 7);
            } else {
                order[i] = history[mvs[i]];
            }
        }
        int best = -MATE + board.mode;
        for (int i = 0; i < n; i++) {
            int mv = next(mvs, order, i, n);
            if (!board.makeMove(mv)) {
                continue;
            }
            board.mode++;
            int value = -search(-beta, -alpha, depth - 1);
            board.mode--;
            board.undoMove();
            if (outOfTime) {
                return 0;
            }
            if (value > best) {
                best = value;
                if (value > alpha) {
                    alpha = value;
                    if (board.mode == 0) {
                        rootBest = mv;
                    }
                    if (value >= beta) {
                        history[mv] += depth * depth;
                        break;
                    }
                }
            }
        }
        return best;
    }

    private int quiesce(int alpha, int beta) {
        int best = board.evaluate();
        if (best >= beta || tick()) {
            return best;
        }
        if (best > alpha) {
            alpha = best;
        }
        int[] mvs = new int[128];
        int[] order = new int[128];
        int n = generate(mvs, order);
        for (int i = 0; i < n; i++) {
            int mv = next(mvs, order, i, n);
            if (!board.makeMove(mv)) {
                continue;
            }
            board.mode++;
            int value = -quiesce(-beta, -alpha);
            board.mode--;
            board.undoMove();
            if (value > best) {
                best = value;
                if (value > alpha) {
                    alpha = value;
                    if (value >= beta) {
                        break;
                    }
                }
            }
        }
        return best;
    }

    private boolean tick() {
        if (++nodes % 1024 == 0 && System.currentTimeMillis() > deadline) {
            outOfTime = true;
        }
        return outOfTime;
    }

    // The moves of every piece of the side to move; only captures, with their worth, when values is given
    private int generate(int[] mvs, int[] values) {
        int n = 0;
        int[] pieceMoves = new int[32];
        int[] pieceValues = values == null ? null : new int[32];
        for (int sq = 0; sq < 256; sq++) {
            int piece = board.squares[sq];
            if ((piece & Board.sideMask(board.sideToMove)) == 0) {
                continue;
            }
            int count = board.generateMoves(pieceMoves, pieceValues, piece, sq);
            for (int i = 0; i < count; i++) {
                mvs[n] = pieceMoves[i];
                if (values != null) {
                    values[n] = pieceValues[i];
                }
                n++;
            }
        }
        return n;
    }

    // Moves the best-ordered move of i..n-1 to i and returns it
    private static int next(int[] mvs, int[] order, int i, int n) {
        int top = i;
        for (int j = i + 1; j < n; j++) {
            if (order[j] > order[top]) {
                top = j;
            }
        }
        int mv = mvs[top];
        mvs[top] = mvs[i];
        mvs[i] = mv;
        int value = order[top];
        order[top] = order[i];
        order[i] = value;
        return mv;
    }
}
