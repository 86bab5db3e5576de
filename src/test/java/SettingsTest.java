/*
 * Enters settings from main menu entry 5 (state 11). Volume is stepped down from 5 to 0, which
 * also turns soundOn off, and one step back up turns it on at level 20. Hints are switched off and
 * the piece style set to 1, and the settings are saved back to the menu (state 2). A new game then
 * checks the top-left pixel of boardImage against board1.png. Settings are then opened from the
 * game menu, and the test checks that saving returns to the game (state 3) with pieceImages[9] 18
 * px wide.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import org.junit.Test;

/** Volume down to 0 stops the music, hints turn off, the second piece style brings board1.png into the next game. */
public class SettingsTest {
    @Test
    public void volumeHintsAndStyle() throws Exception {
        GameDriver.toMenu(true);
        GameDriver.openEntry(5);
        assertEquals(11, GameDriver.number("state"));
        assertEquals(5, GameDriver.number("volumeStep"));
        // Six presses from step 5: the sixth shows the step stays at 0.
        GameDriver.press(GameDriver.key(Canvas.LEFT), 6);
        assertEquals(0, GameDriver.number("volumeStep"));
        assertEquals(0, GameDriver.number("volumeLevel"));
        assertEquals(0, GameDriver.number("soundOn"));
        // One step up from 0 turns sound back on and gives level 20.
        GameDriver.press(GameDriver.key(Canvas.RIGHT));
        assertEquals(1, GameDriver.number("soundOn"));
        assertEquals(20, GameDriver.number("volumeLevel"));

        // The row below the volume is hints, where right switches them off.
        GameDriver.press(GameDriver.key(Canvas.DOWN));
        GameDriver.press(GameDriver.key(Canvas.RIGHT));
        assertEquals(0, GameDriver.number("showHints"));
        // Two more rows down is the piece style, where right selects style 1.
        GameDriver.press(GameDriver.key(Canvas.DOWN), 2);
        GameDriver.press(GameDriver.key(Canvas.RIGHT));
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertEquals(2, GameDriver.number("state"));
        assertEquals(1, GameDriver.number("pieceStyle"));

        GameDriver.startGame(false);
        int[] pixel = new int[1];
        ((Image) GameDriver.get(GameDriver.canvas, "boardImage")).getRGB(pixel, 0, 1, 0, 0, 1, 1);
        int[] expected = new int[1];
        Image.createImage("/images/board1.png").getRGB(expected, 0, 1, 0, 0, 1, 1);
        assertEquals(expected[0], pixel[0]);

        // from the game, settings return to the game with the style's pieces cut to the board's 18 px
        GameDriver.gameMenu(3);
        assertEquals(11, GameDriver.number("state"));
        GameDriver.press(GameDriver.key(Canvas.DOWN), 2);
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertEquals(3, GameDriver.number("state"));
        // Index 9 of pieceImages is checked for the 18 px width.
        assertEquals(18, ((Image[]) GameDriver.get(GameCanvas.class, "pieceImages"))[9].getWidth());
    }
}
