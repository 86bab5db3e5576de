import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;
import org.junit.Test;

/** Exit shows the offers page with the music closed; the right soft key saves and quits. */
public class ExitTest {
    @Test
    public void offersPageThenSaveAndQuit() throws Exception {
        GameDriver.toMenu(true);
        GameDriver.openEntry(9);
        assertEquals(13, GameDriver.number("state"));
        assertEquals(null, ((Animator) GameDriver.get(GameDriver.canvas, "animator")).player);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitForQuit(null);
        RecordStore game = RecordStore.openRecordStore("game", false);
        assertEquals(11, game.getRecord(1).length);
        game.closeRecordStore();
    }
}
