import javax.microedition.lcdui.Canvas;

/**
 * The keys of one frame. Bit n is digit key n (0..9); 0x400 up, 0x800 down, 0x1000 left, 0x2000
 * right, 0x4000 fire, 0x8000 the left soft key, 0x10000 the right soft key. A press counts in the
 * one frame after it, however long the key is held.
 */
public final class InputHandler {
    /** The keys pressed since the frame before this one. */
    public static int keys;
    private static int pressed;
    private static int held;

    /** Starts a frame: the presses since the last one become keys, whatever the last frame took. */
    public static synchronized void update(long lastFrameMs) {
        keys = pressed;
        pressed = 0;
    }

    public static synchronized void keyDown(int bits) {
        pressed |= bits & ~held;
        held |= bits;
    }

    public static synchronized void keyUp(int bits) {
        held &= ~bits;
    }

    /** The bit of a raw key code: a digit, a soft key (-6 left, -7 right), or the key's game action. */
    public static int mapKey(Canvas canvas, int rawKey) {
        if (rawKey >= Canvas.KEY_NUM0 && rawKey <= Canvas.KEY_NUM9) {
            return 1 << (rawKey - Canvas.KEY_NUM0);
        }
        if (rawKey == -6) {
            return 0x8000;
        }
        if (rawKey == -7) {
            return 0x10000;
        }
        try {
            switch (canvas.getGameAction(rawKey)) {
                case Canvas.UP:
                    return 0x400;
                case Canvas.DOWN:
                    return 0x800;
                case Canvas.LEFT:
                    return 0x1000;
                case Canvas.RIGHT:
                    return 0x2000;
                case Canvas.FIRE:
                    return 0x4000;
                default:
                    return 0;
            }
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
