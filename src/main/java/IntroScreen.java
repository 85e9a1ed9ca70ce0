/*
 * Draws the intro in two steps, each paint first filling the whole width by height in black. Step
 * 0 shows the sound question and its two answers; dismissPrompt moves to step 1 and loads the
 * logo. From then on paint draws the logo and sets step to 2. finished turns true only on the
 * paint after that: the first logo paint sees step 1 and leaves finished false, and the next one
 * sees step 2 and sets it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

// The intro: first asks whether to play sound, then shows the splash logo. MainCanvas reads the
// answer from the soft keys and holds the last frame once finished is set.
//
public class IntroScreen
{
    public int step;
    public boolean finished;

    int width;
    int height;
    Image logo;


    public IntroScreen( int w, int h )
    {
        width = w;
        height = h;
    }

    public void paint( Graphics g )
    {
        g.setColor( 0 );
        g.fillRect( 0, 0, width, height );
        if( step == 0 ) {
            // The question in the 480 px game area, its answers over the soft-key corners.
            g.setColor( 0xFFFFFF );
            g.setFont( MainCanvas.boldFont );
            g.drawString( TextScreen.getString(0), width >> 1, MainCanvas.screenHeight >> 1,
                Graphics.BASELINE | Graphics.HCENTER );
            g.drawString( TextScreen.getString(1), 4, height - 4, Graphics.BOTTOM | Graphics.LEFT );
            g.drawString( TextScreen.getString(2), width - 4, height - 4,
                Graphics.BOTTOM | Graphics.RIGHT );
        }
        else {
            g.drawImage( logo, width >> 1, MainCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER );
            // The host shows a frame once paint returns, and MainCanvas holds the frame that sets
            // finished inside paint: the logo gets one frame of its own first, which then stays on
            // screen for those 2 s.
            finished = step == 2;
            step = 2;
        }
    }

    public void dismissPrompt()
    {
        step = 1;
        try {
            logo = Image.createImage( "/logo.png" );
        }
        catch( Exception e ) {
        }
    }

    // A short beep, so that the player hears that sound is on.
    public void confirmSound()
    {
        // A tone that fails to play is ignored, so the intro still moves on where there is no
        // audio.
        try {
            Manager.playTone( 72, 200, 80 );
        }
        catch( Exception e ) {
        }
    }

    public void dispose()
    {
        // Only the logo is dropped; step and finished keep their values.
        logo = null;
    }
}
