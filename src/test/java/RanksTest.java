/*
 * Opens main menu entry 4 (state 10), where a total of 0 gives rankLevel 0 and a cap of 100. Then
 * totalScore is set to values just below and at rank boundaries, and both fields are read after
 * the canvas has run. Right soft returns to state 2.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The ranks screen picks the title and the bar's cap from the total score; back returns. */
public class RanksTest {
    @Test
    public void titleAndCapFollowTheTotal() throws Exception {
        GameDriver.toMenu(false);
        GameDriver.openEntry(4);
        assertEquals(10, GameDriver.number("state"));
        assertEquals(0, GameDriver.number("rankLevel"));
        assertEquals(100, GameDriver.number("nextRankScore"));
        // Each row is {total, rankLevel, nextRankScore}: 99 stays at rank 0 with cap 100, 100
        // reaches rank 1 with cap 300, and 7000 gives rank 13 with cap 9999.
        int[][] ranks = {{99, 0, 100}, {100, 1, 300}, {1000, 4, 1350}, {6999, 12, 7000}, {7000, 13, 9999}};
        for (int i = 0; i < ranks.length; i++) {
            GameDriver.set(GameCanvas.class, "totalScore", Integer.valueOf(ranks[i][0]));
            // The fields are not recomputed when totalScore is set, so the running canvas is given
            // time to update them.
            Thread.sleep(300);
            assertEquals(ranks[i][1], GameDriver.number("rankLevel"));
            assertEquals(ranks[i][2], GameDriver.number("nextRankScore"));
        }
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(2, GameDriver.number("state"));
    }
}
