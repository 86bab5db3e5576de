/*
 * Calls the private scoreGame directly after setting, through reflection, every field it reads:
 * flagged, menuCursor, playerWon, boardSide and the handicap bytes. Each call first moves the
 * canvas to state 2 and sets shownScore to 100, then reads the points as totalScore minus 100 once
 * scoreGame has moved to state 9. The test lists expected points for wins and losses, with and
 * without options and flagged.
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import org.junit.Test;

/** The points a finished game adds: the options of a game against the computer, a challenge win, a loss. */
public class ScoringTest {
    private static int score(boolean flagged, int menuCursor, boolean playerWon, int side, int handicap, int a, int b, int c) throws Exception {
        GameCanvas canvas = GameDriver.canvas;
        // off the score screen, which counts shownScore up each frame
        GameDriver.set(GameCanvas.class, "state", Byte.valueOf((byte) 2));
        // Lets at least one frame pass in state 2 before shownScore is overwritten.
        Thread.sleep(250);
        // shownScore is reset to 100 on every call, and the points are read against 100.
        GameDriver.set(GameCanvas.class, "shownScore", Integer.valueOf(100));
        GameDriver.set(canvas, "flagged", Boolean.valueOf(flagged));
        GameDriver.set(canvas, "menuCursor", Byte.valueOf((byte) menuCursor));
        GameDriver.set(canvas, "playerWon", Boolean.valueOf(playerWon));
        GameDriver.set(canvas, "boardSide", Byte.valueOf((byte) side));
        GameDriver.set(canvas, "handicapOn", Byte.valueOf((byte) handicap));
        GameDriver.set(canvas, "cannonHandicap", Byte.valueOf((byte) a));
        GameDriver.set(canvas, "horseHandicap", Byte.valueOf((byte) b));
        GameDriver.set(canvas, "chariotHandicap", Byte.valueOf((byte) c));
        Method m = GameCanvas.class.getDeclaredMethod("scoreGame");
        m.setAccessible(true);
        m.invoke(canvas);
        assertEquals(9, GameDriver.number("state"));
        return GameDriver.number("totalScore") - 100;
    }

    @Test
    public void pointsFollowTheGameAndItsOptions() throws Exception {
        GameDriver.toMenu(false);
        // A plain win with menuCursor 2 gives 25, a win with handicaps 1, 2, 0 gives 16, and a win
        // with cursor 3 gives 11.
        assertEquals(25, score(false, 2, true, 0, 0, 0, 0, 0));
        assertEquals(2 + 6 + 8, score(false, 2, true, 0, 1, 1, 2, 0));
        assertEquals(4 + 3 + 4, score(false, 3, true, 0, 1, 0, 1, 1));
        // boardSide 1 with all three handicaps at 2 gives 15.
        assertEquals(15, score(false, 2, true, 1, 1, 2, 2, 2));
        // A loss gives 2, flagged or not; a flagged win with cursor 0 gives 10.
        assertEquals(2, score(false, 2, false, 0, 0, 0, 0, 0));
        assertEquals(10, score(true, 0, true, 0, 0, 0, 0, 0));
        assertEquals(2, score(true, 1, false, 0, 0, 0, 0, 0));
    }
}
