/*
 * Checks the puzzle resources: each puzzle's layout (name plus "f") and script (name plus "b") is
 * read from /canju/ and handed to GameCanvas's private parsers through reflection. The layout is
 * placed on a new Board, which is checked so the side not to move is not in check. The script is
 * then played, and the test checks that the game ends in mate. Six numbered puzzles must mate in
 * (n + 1) / 2 moves, and 457 daily puzzles from 2009-10-01 must match LevelTable's grade and have
 * a name.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.TimeZone;
import org.junit.Test;

/**
 * Every puzzle, read by GameCanvas's own parsers, is a legal position whose script follows the
 * rules and ends in mate; a day's grade is its number of moves.
 */
public class PuzzleDataTest {
    @Test
    public void everyScriptMatesAndEveryDayHasItsGrade() throws Exception {
        // (n + 1) / 2 gives 1, 1, 2, 2, 3, 3, so 0001 and 0002 mate in one and 0005 and 0006 mate
        // in three.
        for (int n = 1; n <= 6; n++) {
            assertEquals((n + 1) / 2, mates("000" + n));
        }
        // Dates are set and read in GMT+8.
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        day.set(2009, Calendar.OCTOBER, 1);
        for (int d = 1; d <= 457; d++) {
            int month = day.get(Calendar.MONTH) + 1;
            // The month is padded to two digits but the day is not: 2009-10-03 gives "2009103" and
            // 2010-01-15 gives "20100115".
            String name = "" + day.get(Calendar.YEAR) + (month < 10 ? "0" : "") + month + day.get(Calendar.DAY_OF_MONTH);
            // grades and names are indexed from 1, by the day's position counted from 2009-10-01.
            assertEquals(name, LevelTable.grades[d], mates(name));
            assertTrue(LevelTable.names[d].length() > 0);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        // 2009-10-01 plus 457 days is 2011-01-01 (92 days to 2010-01-01, then 365), so the last
        // puzzle checked is 2010-12-31.
        assertEquals(2011, day.get(Calendar.YEAR));
    }

    // Plays a puzzle's script and answers how many moves the player made to mate
    private static int mates(String name) throws Exception {
        // Board squares run 0 to 255, and a layout entry above 0 is a piece to place.
        int[] layout = (int[]) parse("parseBoardLayout", text(name + "f"));
        int[] script = (int[]) parse("parseIntArray", text(name + "b"));
        Board board = new Board();
        for (int sq = 0; sq < 256; sq++) {
            if (layout[sq] > 0) {
                board.placePiece(sq, layout[sq]);
            }
        }
        board.finish();
        // changeSide is called twice so the side not to move can be checked for check; the second
        // call restores the side to move before the script starts.
        board.changeSide();
        assertFalse(name, board.isInCheck());
        board.changeSide();
        for (int i = 0; i < script.length; i += 2) {
            // A move is two script entries, the low byte first: entries 51 and 68 give 51 + 68 *
            // 256 = 17459.
            int move = script[i] + (script[i + 1] << 8);
            // Entries at i % 4 == 0 are the player's moves and must pass canSelect; the replies at
            // i % 4 == 2 only have to be legal for makeMove.
            assertTrue(name, i % 4 == 2 || board.canSelect(move));
            assertTrue(name, board.makeMove(move));
        }
        assertEquals(name, 1, board.sideToMove);
        assertTrue(name, board.isGameOver());
        // Counts the player's moves: a 10-entry script has 5 moves, 3 of them the player's, and
        // (10 + 2) / 4 = 3; a 2-entry script gives 1.
        return (script.length + 2) / 4;
    }

    /**
     * The resource text is decoded as UTF-8 and trimmed before it is parsed.
     */
    private static String text(String name) throws Exception {
        return new String(GameDriver.readAll(PuzzleDataTest.class.getResourceAsStream("/canju/" + name)), "UTF-8").trim();
    }

    /**
     * Looks up a private static one-String parser by name, so invoke takes a null receiver.
     */
    private static Object parse(String parser, String text) throws Exception {
        Method m = GameCanvas.class.getDeclaredMethod(parser, String.class);
        m.setAccessible(true);
        return m.invoke(null, text);
    }
}
