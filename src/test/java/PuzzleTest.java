/*
 * Plays the 2009-10-03 puzzle through the real UI: main menu entry 1 opens the calendar, the third
 * day is focused and opened, and each player move of openingMoves is played while the scripted
 * replies are checked on the board. After mate, the test checks the total score, solvedFlags, the
 * first "Score" record and the "pass" record. playDayThree runs a second time to show that a
 * solved day adds no points.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;
import org.junit.Test;

/** A day's puzzle follows its script to mate, scores its grade once, and is saved as solved. */
public class PuzzleTest {
    @Test
    public void scriptedLineMatesScoresOnceAndIsSaved() throws Exception {
        GameDriver.toMenu(false);
        GameDriver.openEntry(1);
        playDayThree();
        // The menu is entered fresh, so the 30 is the points from this one day.
        assertEquals(30, GameDriver.number("totalScore"));
        boolean[] solved = (boolean[]) GameDriver.get(GameDriver.canvas, "solvedFlags");
        assertTrue(solved[3]);
        RecordStore score = RecordStore.openRecordStore("Score", false);
        // DataInputStream reads the record's first four bytes as a big-endian int.
        assertEquals(30, new DataInputStream(new java.io.ByteArrayInputStream(score.getRecord(1))).readInt());
        score.closeRecordStore();
        RecordStore pass = RecordStore.openRecordStore("pass", false);
        // 464 + 464 * 4 * 2 = 4176 bytes, and byte 3 is the flag of the third day.
        assertEquals(464 + 464 * 4 * 2, pass.getRecord(1).length);
        assertEquals(1, pass.getRecord(1)[3]);
        pass.closeRecordStore();

        // a replay of a solved day adds nothing
        playDayThree();
        assertEquals(30, GameDriver.number("totalScore"));
    }

    // From the calendar: 2009-10-03, a mate in three; each scripted reply follows the player's move
    private static void playDayThree() throws Exception {
        // Left soft presses step calendarFocus until it reaches 2, where the next left soft opens
        // the focused day.
        while (GameDriver.number("calendarFocus") < 2) {
            GameDriver.press(GameDriver.LEFT_SOFT);
        }
        // The focused day is currentIndex - dayOffset + 1, so if the two are equal, two right
        // presses reach day 3.
        GameDriver.press(GameDriver.key(Canvas.RIGHT), 3 - (GameDriver.number("currentIndex") - GameDriver.number("dayOffset") + 1));
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertEquals(3, GameDriver.number("state"));
        assertTrue(GameDriver.holds(GameDriver.board(), "2009103"));
        int[] script = (int[]) GameDriver.get(GameDriver.canvas, "openingMoves");
        // Ten entries are five moves: three by the player and two scripted replies.
        assertEquals(10, script.length);
        // Stepping by 4 plays only the player's moves, each answered by the game with the reply at
        // i + 2.
        for (int i = 0; i < script.length; i += 4) {
            GameDriver.play(script[i] + (script[i + 1] << 8));
            // The reply's low byte must now be empty and its high byte must hold a piece above 16;
            // the last player move (i = 8) has no reply, so this check is skipped there.
            if (i + 3 < script.length) {
                assertTrue(GameDriver.board().squares[script[i + 3]] > 16);
                assertEquals(0, GameDriver.board().squares[script[i + 2]]);
            }
        }
        assertEquals(-1, GameDriver.number("phase"));
        assertTrue(GameDriver.number("playerWon") == 1);
        GameDriver.press(Canvas.KEY_NUM5);
        assertEquals(9, GameDriver.number("state"));
        // Waits up to 5000 ms for shownScore to count up to totalScore before the fire key moves
        // on to state 8.
        GameDriver.waitFor("shownScore", GameDriver.number("totalScore"), 5000);
        GameDriver.press(GameDriver.key(Canvas.FIRE));
        assertEquals(8, GameDriver.number("state"));
    }
}
