import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The game hall stops the music, opens QQGameUrl and quits. */
public class GameHallTest {
    @Test
    public void musicStopsAndTheHallOpens() throws Exception {
        GameDriver.toMenu(true);
        GameDriver.openEntry(8);
        assertEquals(0, GameDriver.number("soundOn"));
        assertEquals(0, GameDriver.number("volumeLevel"));
        GameDriver.waitForQuit("http://localhost:8080/hall");
    }
}
