import java.lang.reflect.Field;
import java.lang.reflect.Method;
import javax.microedition.lcdui.Canvas;

/**
 * Starts the game once per JVM in the emulator's headless mode, as Chress starts it, and drives it
 * the way a player does: raw key codes into GameCanvas.keyPressed/keyReleased, one frame apart.
 * What the game shows or keeps is read from its fields.
 */
final class GameDriver {
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static GameCanvas canvas;
    /** What the game asked the device to open, as the emulator reports it. */
    static final StringBuffer opened = new StringBuffer();

    /** Starts the game; --rms file keeps its records in files under user.home, as a restart needs. */
    static synchronized GameCanvas start(String... rms) throws Exception {
        if (canvas == null) {
            String[] args = {"--rms", rms.length > 0 ? rms[0] : "memory", "--resizableDevice", "320", "240",
                    "--propertiesjad", "Chress.jad", "--appclassloader", "system", "Chress"};
            org.microemu.app.ui.Message.addListener(new org.microemu.app.ui.MessageListener() {
                public void showMessage(int level, String title, String text, Throwable thrown) {
                    opened.append(text);
                }
            });
            org.microemu.app.Headless.main(args);
            canvas = (GameCanvas) get(Chress.instance, "canvas");
        }
        return canvas;
    }

    /** Starts the game and answers the intro until the main menu shows. */
    static GameCanvas toMenu(boolean music, String... rms) throws Exception {
        start(rms);
        waitFor("introStep", 108, 15000);
        press(music ? LEFT_SOFT : RIGHT_SOFT);
        press(Canvas.KEY_NUM5);
        waitFor("state", 2, 3000);
        return canvas;
    }

    /** Waits until the game has asked to open url and has ended. */
    static void waitForQuit(String url) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while ((url != null && opened.toString().indexOf(url) < 0 || org.microemu.MIDletBridge.getCurrentMIDlet() == Chress.instance)
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        if (url != null && opened.toString().indexOf(url) < 0) {
            throw new AssertionError("not opened: " + url + ", only: " + opened);
        }
        if (org.microemu.MIDletBridge.getCurrentMIDlet() == Chress.instance) {
            throw new AssertionError("the game did not end");
        }
    }

    static int key(int gameAction) {
        return canvas.getKeyCode(gameAction);
    }

    /** Presses and releases a key, then waits until the frame that takes it has ended. */
    static void press(int rawKey) throws Exception {
        call("keyPressed", rawKey);
        call("keyReleased", rawKey);
        long end = System.currentTimeMillis() + 10000;
        while (((Number) get(InputHandler.class, "pressed")).intValue() != 0 || InputHandler.keys == 0) {
            Thread.sleep(1);
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the key was not taken");
            }
        }
        // the next frame starts with no keys; a game that has ended has no next frame
        end = System.currentTimeMillis() + 3000;
        while (InputHandler.keys != 0 && System.currentTimeMillis() < end) {
            Thread.sleep(1);
        }
    }

    static void press(int rawKey, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            press(rawKey);
        }
    }

    /** Opens the in-game menu and confirms its entry n: resume, undo, restart, settings, back to the menu. */
    static void gameMenu(int n) throws Exception {
        press(LEFT_SOFT);
        press(key(Canvas.RIGHT), n);
        press(LEFT_SOFT);
    }

    /** Opens main menu entry n from the main menu, the cursor standing on entry 0. */
    static void openEntry(int n) throws Exception {
        press(Canvas.KEY_NUM8, n);
        press(LEFT_SOFT);
    }

    /** Moves the board cursor to a square with the d-pad and presses fire there. */
    static void select(int square) throws Exception {
        int dx = (Board.col(square) - 3 - number("cursorCol") + 9) % 9;
        int dy = (Board.row(square) - 3 - number("cursorRow") + 10) % 10;
        press(key(Canvas.RIGHT), dx);
        press(key(Canvas.DOWN), dy);
        press(key(Canvas.FIRE));
    }

    /** Plays a move from..to on the board and waits until it is the player's turn again or the game has ended. */
    static void play(int move) throws Exception {
        select(Board.fromIndex(move));
        select(Board.toIndex(move));
        waitForTurn();
    }

    /** Waits until the computer has moved and its move has landed, or the game has ended. */
    static void waitForTurn() throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!(number("phase") == 0 && board().sideToMove == 0 && number("animatedMove") == 0 && number("state") == 3)
                && number("phase") != -1 && number("state") != 9) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer to the move");
            }
            Thread.sleep(20);
        }
    }

    /** Starts a game against the computer from the main menu: entry 2, the option scroll open, confirm. */
    static void startGame(boolean black) throws Exception {
        openEntry(2);
        waitFor("scrollPos", number("scrollEnd"), 3000);
        if (black) {
            press(key(Canvas.RIGHT));
        }
        press(LEFT_SOFT);
    }

    /** Opens challenge puzzle n from the main menu. */
    static void startPuzzle(int n) throws Exception {
        openEntry(0);
        press(key(Canvas.RIGHT), n - 1);
        press(LEFT_SOFT);
    }

    /** Waits until the frame counter of the sending screen has shown the SMS result. */
    static void waitForResult() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (number("state") == 61 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    /** The 90 piece codes of a puzzle file, rank 3 first, file 3 first. */
    static int[] layout(String name) throws Exception {
        java.io.InputStream in = GameDriver.class.getResourceAsStream("/canju/" + name + "f");
        String[] codes = new String(readAll(in), "UTF-8").trim().split(",");
        int[] out = new int[90];
        for (int i = 0; i < 90; i++) {
            out[i] = Integer.parseInt(codes[i].trim());
        }
        return out;
    }

    static byte[] readAll(java.io.InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int c = in.read(); c >= 0; c = in.read()) {
            out.write(c);
        }
        return out.toByteArray();
    }

    /** Whether the board holds a puzzle's layout. */
    static boolean holds(Board board, String name) throws Exception {
        int[] codes = layout(name);
        for (int i = 0; i < 90; i++) {
            if (board.squares[Board.squareIndex(3 + i % 9, 3 + i / 9)] != codes[i]) {
                return false;
            }
        }
        return true;
    }

    static Board board() throws Exception {
        return ((GameController) get(canvas, "game")).board;
    }

    static void waitFor(String field, int value, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (number(field) != value) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(field + " is " + number(field) + ", not " + value);
            }
            Thread.sleep(20);
        }
    }

    static int number(String field) throws Exception {
        Object value = get(canvas, field);
        return value instanceof Boolean ? (((Boolean) value).booleanValue() ? 1 : 0) : ((Number) value).intValue();
    }

    static Object get(Object target, String name) throws Exception {
        Field f = field(target, name);
        return f.get(target instanceof Class ? null : target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target instanceof Class ? null : target, value);
    }

    private static Field field(Object target, String name) throws Exception {
        Field f = (target instanceof Class ? (Class) target : target.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static Object call(String name, int arg) throws Exception {
        Method m = GameCanvas.class.getDeclaredMethod(name, int.class);
        m.setAccessible(true);
        return m.invoke(canvas, arg);
    }
}
