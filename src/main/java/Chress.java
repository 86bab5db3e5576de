import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The MIDlet: it shows the game's one canvas and ends the game. */
public final class Chress extends MIDlet {
    /** The running MIDlet. */
    public static Chress instance;
    private GameCanvas canvas;

    protected void startApp() {
        instance = this;
        if (canvas == null) {
            canvas = new GameCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /** Ends the game. */
    public static void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
