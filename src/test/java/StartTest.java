/*
 * Starts the MIDlet in state 0 at introStep 106 and waits for introStep to pass through 104 and
 * then 108. Left soft then answers the music question, giving introStep 105, soundOn true and
 * musicCue 100. An up press leaves the title for the main menu (state 2).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The splash, the opening animation, the music question, the title, then the main menu. */
public class StartTest {
    @Test
    public void introLeadsToTheMainMenuWithMusicOn() throws Exception {
        GameDriver.start();
        assertEquals(0, GameDriver.number("state"));
        assertEquals(106, GameDriver.number("introStep"));
        // Allows up to 4000 ms to reach 104 and then up to 6000 ms to reach 108.
        GameDriver.waitFor("introStep", 104, 4000);
        GameDriver.waitFor("introStep", 108, 6000);
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertEquals(105, GameDriver.number("introStep"));
        assertTrue(((Boolean) GameDriver.get(GameDriver.canvas, "soundOn")).booleanValue());
        assertEquals(100, ((Number) GameDriver.get(GameCanvas.class, "musicCue")).intValue());
        GameDriver.press(GameDriver.key(javax.microedition.lcdui.Canvas.UP));
        assertEquals(2, GameDriver.number("state"));
    }
}
