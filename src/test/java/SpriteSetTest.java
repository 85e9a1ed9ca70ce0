/*
 * Draws with the sprite font into fresh, white mutable images and reads single pixels back to
 * check alignment, measuring and the system-font fallback.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class SpriteSetTest
{
    /**
     * Runs once for the class, because the sprite sets must be loaded before any glyph is drawn.
     */
    @BeforeClass
    public static void loadFonts() throws Exception
    {
        Emulator.start();
        MainCanvas.loadSprites();
    }

    static int pixel( Image img, int x, int y )
    {
        int [] rgb = new int[1];
        img.getRGB( rgb, 0, 1, x, y, 1, 1 );
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void rightAlignedNumberEndsAtXAndSlashFallsBackToTheSystemFont()
    {
        int w = MainCanvas.sprites[0].frameWidth;
        int glyph = 0xFFCC00;
        Image img = Image.createImage( 100, 60 );
        Graphics g = img.getGraphics();
        MainCanvas.drawAlignedText( g, "-1.5", 90, 10, 0, Graphics.RIGHT );
        // Four glyph characters of width w, right-aligned at x 90, span 90 - 4w to 89. So those
        // edge pixels hold the glyph colour and the columns just outside stay white.
        assertEquals( glyph, pixel(img, 90 - 4 * w, 10) );
        assertEquals( glyph, pixel(img, 89, 10 + MainCanvas.glyphHeight((byte)0) - 1) );
        assertEquals( 0xFFFFFF, pixel(img, 90 - 4 * w - 1, 10) );
        assertEquals( 0xFFFFFF, pixel(img, 90, 10) );

        g.setColor( 0x0000FF );
        MainCanvas.drawGlyphText( g, "/", 10, 30, 0 );
        int drawn = 0;
        for( int x = 10; x < 10 + g.getFont().stringWidth("/"); x++ ) {
            for( int y = 30; y < 30 + g.getFont().getHeight(); y++ ) {
                int p = pixel( img, x, y );
                // '/' has no glyph, so it is drawn with the system font in the Graphics colour: no
                // glyph-coloured pixel, but some non-white ones.
                assertNotEquals( glyph, p );
                if( p != 0xFFFFFF ) drawn++;
            }
        }
        assertTrue( drawn > 0 );
    }

    @Test
    public void measureTextCountsEveryCharacterAtTheFrameWidth()
    {
        // Every character, '/' included, counts as one frame width.
        assertEquals( 5 * MainCanvas.sprites[0].frameWidth, MainCanvas.measureText((byte)0, "-1./5") );
    }
}
