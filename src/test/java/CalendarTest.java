/*
 * Drives the running game with key presses through GameDriver and checks the calendar by reading
 * canvas fields after each frame. All steps share one live game, so each assertion depends on
 * every key pressed before it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;

/** The calendar opens on the clamped date, moves by month, day or week within 2009-10 .. 2010-12, plays a day. */
public class CalendarTest {
    @Test
    public void monthsAndDaysStayInRangeAndADayPlaysItsPuzzle() throws Exception {
        GameDriver.toMenu(false);
        GameDriver.openEntry(1);
        // Opening entry 1 lands in state 8 on focus 0, with the first day at grid offset 4 and the
        // cursor already on it.
        assertEquals(8, GameDriver.number("state"));
        assertEquals(0, GameDriver.number("calendarFocus"));
        assertEquals(2009, GameDriver.number("year"));
        assertEquals(10, GameDriver.number("month"));
        assertEquals(4, GameDriver.number("dayOffset"));
        assertEquals(4, GameDriver.number("currentIndex"));

        // After the left soft key, LEFT from 2009-10 is held at the lower end. Three RIGHT presses
        // then step through 11 and 12 and roll over into 2010-01.
        GameDriver.press(GameDriver.LEFT_SOFT);
        GameDriver.press(GameDriver.key(Canvas.LEFT));
        assertEquals(2009, GameDriver.number("year"));
        assertEquals(10, GameDriver.number("month"));
        GameDriver.press(GameDriver.key(Canvas.RIGHT), 3);
        assertEquals(2010, GameDriver.number("year"));
        assertEquals(1, GameDriver.number("month"));
        // From 2010-01, eleven DOWN presses reach month 12, so the twelfth press shows that the
        // upper end 2010-12 is held.
        GameDriver.press(GameDriver.key(Canvas.DOWN), 12);
        assertEquals(12, GameDriver.number("month"));
        assertEquals(2010, GameDriver.number("year"));

        GameDriver.press(GameDriver.LEFT_SOFT);
        assertEquals(2, GameDriver.number("calendarFocus"));
        int first = GameDriver.number("dayOffset");
        // The day cursor starts on the month's first cell, which is dayOffset.
        assertEquals(first, GameDriver.number("currentIndex"));
        GameDriver.press(GameDriver.key(Canvas.RIGHT));
        GameDriver.press(GameDriver.key(Canvas.DOWN));
        // currentIndex counts grid cells, so RIGHT then DOWN adds 1 + 7 = 8. UP then takes 7 back,
        // which leaves first + 1.
        assertEquals(first + 8, GameDriver.number("currentIndex"));
        GameDriver.press(GameDriver.key(Canvas.UP));
        assertEquals(first + 1, GameDriver.number("currentIndex"));

        // With the cursor one past the first cell, the second day is picked. The puzzle then
        // loaded is named from year 2010, month 12 and day 2.
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(1, GameDriver.number("calendarFocus"));
        GameDriver.press(GameDriver.LEFT_SOFT);
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertEquals(3, GameDriver.number("state"));
        assertTrue(GameDriver.holds(GameDriver.board(), "2010122"));

        // the in-game menu's last entry leads back to the calendar, and back steps out to the menu
        GameDriver.gameMenu(4);
        assertEquals(8, GameDriver.number("state"));
        GameDriver.press(GameDriver.RIGHT_SOFT, 2);
        assertEquals(2, GameDriver.number("state"));
    }
}
