/*
 * Moves the main menu cursor with both d-pad codes and number keys, checking menuCursor after each
 * frame, then opens one entry and backs out.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;

/** The main menu's ten entries wrap; confirm opens one. Keys reach it as raw codes. */
public class MainMenuTest {
    @Test
    public void cursorWrapsAndConfirmOpensTheEntry() throws Exception {
        GameDriver.toMenu(false);
        // UP from 0 wraps to 9, and KEY_NUM8 from 9 wraps to 0. Three DOWN presses then KEY_NUM2
        // leave the cursor on 2.
        GameDriver.press(GameDriver.key(Canvas.UP));
        assertEquals(9, GameDriver.number("menuCursor"));
        GameDriver.press(Canvas.KEY_NUM8);
        assertEquals(0, GameDriver.number("menuCursor"));
        GameDriver.press(GameDriver.key(Canvas.DOWN), 3);
        GameDriver.press(Canvas.KEY_NUM2);
        assertEquals(2, GameDriver.number("menuCursor"));

        // a key held over many frames counts once
        GameDriver.call("keyPressed", Canvas.KEY_NUM8);
        Thread.sleep(500);
        GameDriver.call("keyPressed", Canvas.KEY_NUM8);
        Thread.sleep(500);
        GameDriver.call("keyReleased", Canvas.KEY_NUM8);
        assertEquals(3, GameDriver.number("menuCursor"));

        // Entry 4 opens state 10, and right soft returns to the menu.
        GameDriver.press(GameDriver.key(Canvas.DOWN));
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertEquals(10, GameDriver.number("state"));
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(2, GameDriver.number("state"));
    }
}
