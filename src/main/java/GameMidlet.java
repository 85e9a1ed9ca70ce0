/*
 * Holds the live MIDlet in a static, makes the game canvas on the first startApp only, and stops
 * all sound when the host destroys the MIDlet.
 */
import javax.microedition.midlet.MIDlet;

// The MIDlet that the host starts. Its canvas makes itself current and runs the game.
//
public class GameMidlet extends MIDlet
{
    public static GameMidlet instance;

    MainCanvas canvas;


    public GameMidlet()
    {
        // Each new MIDlet replaces the last one here, and Emulator.start waits for exactly that
        // change.
        instance = this;
    }

    protected void startApp()
    {
        // startApp runs again after a pause; the canvas made the first time goes on.
        if( canvas == null ) {
            canvas = new MainCanvas( this );
        }
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp( boolean unconditional )
    {
        MainCanvas.stopAllSound();
    }
}
