/*
 * Checks records across a restart by running this class's main in two child JVMs that share a
 * temporary user.home. The "play" run solves the first calendar day and pushes elapsedTicks to the
 * trial limit. The "check" run, in a fresh JVM, expects total score 10, solvedFlags[1] and the
 * lock screen (state 60, confirmMode 56). Each child reports through its exit code, so 0 from both
 * means every assertion passed.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import javax.microedition.lcdui.Canvas;
import org.junit.Test;

/** The total score, the solved days and the trial's lock survive a restart (two JVMs, file records). */
public class RecordsTest {
    @Test
    public void scoreSolvedDaysAndLockSurviveARestart() throws Exception {
        File home = java.nio.file.Files.createTempDirectory("chress").toFile();
        assertEquals(0, run(home, "play"));
        assertEquals(0, run(home, "check"));
    }

    private static int run(File home, String phase) throws Exception {
        // The children use the parent's java binary and class path, so they run the same classes.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        return new ProcessBuilder(java, "-Djava.awt.headless=true", "-Duser.home=" + home, "-cp",
                System.getProperty("java.class.path"), "RecordsTest", phase).inheritIO().start().waitFor();
    }

    public static void main(String[] args) {
        try {
            // The "file" argument selects file records, which the two runs share through the same
            // user.home.
            GameDriver.toMenu(false, "file");
            GameDriver.openEntry(1);
            if (args[0].equals("play")) {
                // Three left soft presses move the calendar focus and open the first day.
                GameDriver.press(GameDriver.LEFT_SOFT, 3);
                int[] script = (int[]) GameDriver.get(GameDriver.canvas, "openingMoves");
                // Day 1 is a mate in one, so the first scripted move ends it and the score counts
                // up to 10.
                GameDriver.play(script[0] + (script[1] << 8));
                GameDriver.press(GameDriver.key(Canvas.FIRE));
                GameDriver.waitFor("shownScore", 10, 5000);
                GameDriver.press(GameDriver.key(Canvas.FIRE));
                assertEquals(8, GameDriver.number("state"));
                // 30 * 60 = 1800 ticks is the trial limit, which is expected to reach state 60
                // within 2000 ms.
                GameDriver.set(GameCanvas.class, "elapsedTicks", Integer.valueOf(30 * 60));
                GameDriver.waitFor("state", 60, 2000);
            } else {
                assertEquals(10, GameDriver.number("totalScore"));
                assertEquals(true, ((boolean[]) GameDriver.get(GameDriver.canvas, "solvedFlags"))[1]);
                GameDriver.press(GameDriver.LEFT_SOFT, 3);
                assertEquals(60, GameDriver.number("state"));
                assertEquals(56, GameDriver.number("confirmMode"));
            }
            // Exit 0 only if every step passed; any Throwable, assertion errors included, gives
            // exit 1 to the parent.
            System.exit(0);
        } catch (Throwable e) {
            e.printStackTrace();
            System.exit(1);
        }
    }
}
