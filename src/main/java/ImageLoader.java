import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Loads the game's images, cuts them into tiles and draws parts of them. */
public final class ImageLoader {
    public static Image load(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            System.out.println("image missing: " + path);
            return null;
        }
    }

    /** Cuts an image into w x h tiles, row by row. */
    public static Image[] split(Image image, int w, int h) {
        int across = image.getWidth() / w;
        Image[] tiles = new Image[across * (image.getHeight() / h)];
        for (int i = 0; i < tiles.length; i++) {
            tiles[i] = Image.createImage(image, (i % across) * w, (i / across) * h, w, h, 0);
        }
        return tiles;
    }

    /** Draws the w x h region at x, y of an image; an empty region draws nothing. */
    public static void drawRegion(Graphics g, Image img, int x, int y, int w, int h, int transform, int dx, int dy, int anchor) {
        if (w > 0 && h > 0) {
            g.drawRegion(img, x, y, w, h, transform, dx, dy, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
        }
    }

    /** Blanks the screen before a frame is drawn. */
    public static void clearFrame(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 320, 240);
    }

    /** The thousands digit of n. */
    public static int thousandsDigit(int n) {
        return n / 1000 % 10;
    }

    /** The hundreds digit of n. */
    public static int hundredsDigit(int n) {
        return n / 100 % 10;
    }

    /** The tens digit of n. */
    public static int tensDigit(int n) {
        return n / 10 % 10;
    }

    /** The units digit of n. */
    public static int unitsDigit(int n) {
        return n % 10;
    }
}
