/*
 * Starts a game 5 ticks short of the 1800-tick limit and waits for the lock (state 60, confirmMode
 * 56). It then reads the "game" record and goes back to the menu with right soft. Entries 0, 2 and
 * 3 and a calendar day must each lead straight to the same lock, and right soft returns each time
 * to state 2.
 */
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import javax.microedition.rms.RecordStore;
import org.junit.Test;

/** 30 x 60 frames on the board save the lock and offer 56; then entries 0, 2, 3 and a calendar day offer it too. */
public class TrialTest {
    @Test
    public void timeOnTheBoardLocksTheGame() throws Exception {
        GameDriver.toMenu(false);
        GameDriver.startGame(false);
        // 30 * 60 - 5 = 1795, so five more ticks on the board reach 1800.
        GameDriver.set(GameCanvas.class, "elapsedTicks", Integer.valueOf(30 * 60 - 5));
        GameDriver.waitFor("state", 60, 3000);
        assertEquals(56, GameDriver.number("confirmMode"));
        RecordStore store = RecordStore.openRecordStore("game", false);
        DataInputStream record = new DataInputStream(new java.io.ByteArrayInputStream(store.getRecord(1)));
        store.closeRecordStore();
        // The record holds false, then true, then the tick count 1800, read in the order they were
        // written.
        assertEquals(false, record.readBoolean());
        assertEquals(true, record.readBoolean());
        assertEquals(30 * 60, record.readInt());
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(2, GameDriver.number("state"));

        int[] entries = {0, 2, 3};
        for (int i = 0; i < entries.length; i++) {
            GameDriver.openEntry(entries[i]);
            // Entries 2 and 3 first scroll a text, which must reach scrollEnd before left soft
            // moves on; entry 0 goes straight to the lock.
            if (entries[i] != 0) {
                GameDriver.waitFor("scrollPos", GameDriver.number("scrollEnd"), 3000);
                GameDriver.press(GameDriver.LEFT_SOFT);
            }
            assertEquals(60, GameDriver.number("state"));
            assertEquals(56, GameDriver.number("confirmMode"));
            GameDriver.press(GameDriver.RIGHT_SOFT);
            assertEquals(2, GameDriver.number("state"));
        }
        GameDriver.openEntry(1);
        // Three left soft presses open a calendar day, which must also lead to state 60.
        GameDriver.press(GameDriver.LEFT_SOFT, 3);
        assertEquals(60, GameDriver.number("state"));
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(2, GameDriver.number("state"));
    }
}
