/*
 * Loads numbered frames until Image.createImage throws an IOException for the next name, then
 * sizes every frame by the first. Any other exception reaches the caller.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Frames of one size loaded from /<name>_00.png, /<name>_01.png and so on, up to the first
// one that is absent.
//
public class SpriteSet
{
    public int frameWidth;
    public int frameHeight;

    Image [] frames;
    int frame;


    public SpriteSet( String name ) throws Exception
    {
        Vector v = new Vector();
        try {
            for( int i = 0; ; i++ ) {
                // Ids below 10 get a leading zero: i = 9 gives /name_09.png and i = 10 gives
                // /name_10.png.
                v.addElement( Image.createImage( "/" + name + (i < 10 ? "_0" : "_") + i + ".png" ) );
            }
        }
        catch( java.io.IOException e ) {
        }
        frames = new Image[ v.size() ];
        v.copyInto( frames );

        // No frame at all throws here.
        frameWidth = frames[0].getWidth();
        frameHeight = frames[0].getHeight();
    }

    public void setFrame( byte f )
    {
        frame = f;
    }

    public void draw( Graphics g, int x, int y )
    {
        g.drawImage( frames[frame], x, y, Graphics.TOP | Graphics.LEFT );
    }
}
