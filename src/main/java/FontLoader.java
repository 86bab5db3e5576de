import java.io.DataInputStream;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the game's text from a bitmap font file: a short glyph count and a byte height, then per
 * glyph, in character order, the character, its width and height rows of (width + 7) / 8 bytes,
 * the leftmost pixel in the top bit.
 */
public final class FontLoader {
    private char[] chars;
    private byte[] widths;
    private byte[][] rows;
    private int height;
    private boolean proportional;

    /** Reads the font; with proportional false every character takes the width of a full one. */
    public FontLoader(String path, boolean proportional) {
        this.proportional = proportional;
        try {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream(path));
            int count = in.readShort();
            height = in.readByte();
            chars = new char[count];
            widths = new byte[count];
            rows = new byte[count][];
            for (int i = 0; i < count; i++) {
                chars[i] = in.readChar();
                widths[i] = in.readByte();
                rows[i] = new byte[height * ((widths[i] + 7) / 8)];
                in.readFully(rows[i]);
            }
            in.close();
        } catch (Exception e) {
            System.out.println("font missing: " + path);
            chars = new char[0];
        }
    }

    /** Draws text with its top left at x, y in the colour given; a character with no glyph draws nothing. */
    public void drawText(String text, int x, int y, int colour, Graphics g) {
        g.setColor(colour & 0xffffff);
        for (int c = 0; c < text.length(); c++) {
            int i = find(text.charAt(c));
            if (i < 0) {
                continue;
            }
            int stride = (widths[i] + 7) / 8;
            for (int r = 0; r < height; r++) {
                int start = -1;
                for (int px = 0; px <= widths[i]; px++) {
                    boolean on = px < widths[i] && (rows[i][r * stride + px / 8] & (0x80 >> (px % 8))) != 0;
                    if (on && start < 0) {
                        start = px;
                    } else if (!on && start >= 0) {
                        g.fillRect(x + start, y + r, px - start, 1);
                        start = -1;
                    }
                }
            }
            x += proportional ? widths[i] : height;
        }
    }

    private int find(char c) {
        int low = 0;
        int high = chars.length - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (chars[mid] < c) {
                low = mid + 1;
            } else if (chars[mid] > c) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return -1;
    }
}
