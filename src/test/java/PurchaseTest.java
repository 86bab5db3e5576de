import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;
import org.junit.Test;

/** Offers 56, 57 and 58 go to the sending screen and, unpaid, to "send failed"; retry and back-out work. */
public class PurchaseTest {
    @Test
    public void everyOfferFailsUnpaidRetriesAndBacksOut() throws Exception {
        GameDriver.toMenu(false);

        // 58 from a game against the computer, then back to the game
        GameDriver.startGame(false);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(58, GameDriver.number("confirmMode"));
        sendAndFail();
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertEquals(60, GameDriver.number("state"));
        sendAndFail();
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(3, GameDriver.number("state"));
        assertEquals(0, GameDriver.number("pauseCount"));

        // 57 from a puzzle, then back to the puzzle
        GameDriver.gameMenu(4);
        GameDriver.startPuzzle(1);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(57, GameDriver.number("confirmMode"));
        sendAndFail();
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(3, GameDriver.number("state"));
        assertEquals(0, GameDriver.number("extraUnlocked"));

        // 56 once the trial is over: backing out saves and returns to the menu
        GameDriver.set(GameCanvas.class, "firstRun", Boolean.FALSE);
        GameDriver.gameMenu(4);
        GameDriver.openEntry(0);
        assertEquals(56, GameDriver.number("confirmMode"));
        sendAndFail();
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(2, GameDriver.number("state"));
        RecordStore game = RecordStore.openRecordStore("game", false);
        assertEquals(0, game.getRecord(1)[0]);
        game.closeRecordStore();
    }

    private static void sendAndFail() throws Exception {
        assertEquals(60, GameDriver.number("state"));
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertEquals(61, GameDriver.number("state"));
        GameDriver.waitForResult();
        assertEquals(63, GameDriver.number("state"));
    }
}
