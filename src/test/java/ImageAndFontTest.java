import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Test;

/** ImageLoader cuts tiles row by row, draws regions and gives digits as the screens need; FontLoader draws glyphs in the colour given. */
public class ImageAndFontTest {
    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    @Test
    public void tilesRegionsAndDigits() throws Exception {
        GameDriver.start();
        Image sheet = Image.createImage(6, 4);
        Graphics g = sheet.getGraphics();
        g.setColor(0xff0000);
        g.fillRect(2, 0, 2, 2);
        g.setColor(0x0000ff);
        g.fillRect(0, 2, 2, 2);
        Image[] tiles = ImageLoader.split(sheet, 2, 2);
        assertEquals(6, tiles.length);
        assertEquals(0xff0000, pixel(tiles[1], 0, 0));
        assertEquals(0x0000ff, pixel(tiles[3], 1, 1));
        assertEquals(14, ImageLoader.split(ImageLoader.load("/images/piece.png"), 18, 18).length);

        Image screen = Image.createImage(8, 4);
        g = screen.getGraphics();
        ImageLoader.drawRegion(g, sheet, 2, 0, 0, 2, 0, 0, 0, 0); // the main menu reveals from width 0
        assertEquals(0xffffff, pixel(screen, 0, 0));
        ImageLoader.drawRegion(g, sheet, 0, 0, 4, 2, 2, 0, 0, 0); // mirrored
        assertEquals(0xff0000, pixel(screen, 0, 0));
        assertEquals(0xffffff, pixel(screen, 3, 0));

        assertEquals(1, ImageLoader.thousandsDigit(1234));
        assertEquals(2, ImageLoader.hundredsDigit(1234));
        assertEquals(3, ImageLoader.tensDigit(1234));
        assertEquals(4, ImageLoader.unitsDigit(1234));
        assertEquals(0, ImageLoader.thousandsDigit(950));
    }

    @Test
    public void textSetsItsGlyphPixelsInItsColour() throws Exception {
        GameDriver.start();
        FontLoader font = new FontLoader("/font.dat", true);
        Image image = Image.createImage(40, 14);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 40, 14);
        font.drawText("是\u0001", 2, 1, 0xFFFFFFFF, g);
        int lit = 0;
        for (int y = 0; y < 14; y++) {
            for (int x = 0; x < 40; x++) {
                int rgb = pixel(image, x, y);
                if (rgb != 0) {
                    assertEquals(0xffffff, rgb);
                    assertEquals(true, x >= 2 && x < 14 && y >= 1 && y < 13);
                    lit++;
                }
            }
        }
        assertEquals(true, lit > 20);
        font.drawText("否", 2, 1, 0xff0000, g);
        int red = 0;
        for (int x = 2; x < 14; x++) {
            red += pixel(image, x, 1) == 0xff0000 || pixel(image, x, 2) == 0xff0000 ? 1 : 0;
        }
        assertEquals(true, red > 0);
    }
}
