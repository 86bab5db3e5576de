import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Hidden outside the purchase screens the game pauses on screen 18; back returns to the screen it left. */
public class InterruptTest {
    @Test
    public void hiddenGamePausesAndResumes() throws Exception {
        GameDriver.toMenu(true);
        GameDriver.startGame(false);
        GameDriver.canvas.hideNotify();
        GameDriver.canvas.showNotify();
        GameDriver.waitFor("state", 18, 1000);
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertEquals(18, GameDriver.number("state"));
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(3, GameDriver.number("state"));
        assertEquals(0, GameDriver.number("exitRequested"));

        // on a purchase screen, hiding changes nothing
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(60, GameDriver.number("state"));
        GameDriver.canvas.hideNotify();
        GameDriver.canvas.showNotify();
        Thread.sleep(300);
        assertEquals(60, GameDriver.number("state"));
    }
}
