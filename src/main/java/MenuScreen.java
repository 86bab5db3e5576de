import javax.microedition.lcdui.Graphics;

/** Plays an animation once, frame by frame, one step each paint. */
public final class MenuScreen {
    private AnimationData data;
    private int x;
    private int y;
    private int paints;

    /** The animation is drawn with its top left at x, y. */
    public MenuScreen(AnimationData data, int x, int y) {
        this.data = data;
        this.x = x;
        this.y = y;
    }

    /** Draws the current frame and steps on. */
    public void drawMenu(Graphics g) {
        if (data.strip != null && !isDone()) {
            int w = data.strip.getWidth() / data.frames;
            ImageLoader.drawRegion(g, data.strip, paints / data.paintsPerFrame * w, 0, w, data.strip.getHeight(), 0, x, y, 0);
        }
        paints++;
    }

    /** Whether every frame has been shown. */
    public boolean isDone() {
        return paints >= data.frames * data.paintsPerFrame;
    }
}
