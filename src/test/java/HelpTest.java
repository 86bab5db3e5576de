import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;

/** Five help pages, held at both ends; back returns to the menu on page one next time. */
public class HelpTest {
    @Test
    public void fivePagesAndBack() throws Exception {
        GameDriver.toMenu(false);
        GameDriver.openEntry(6);
        assertEquals(12, GameDriver.number("state"));
        GameDriver.press(GameDriver.key(Canvas.LEFT));
        assertEquals(0, GameDriver.number("helpPage"));
        GameDriver.press(GameDriver.key(Canvas.RIGHT), 5);
        assertEquals(4, GameDriver.number("helpPage"));
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertEquals(3, GameDriver.number("helpPage"));
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(2, GameDriver.number("state"));
        assertEquals(0, GameDriver.number("helpPage"));
    }
}
