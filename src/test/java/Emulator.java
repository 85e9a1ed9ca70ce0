/*
 * Boots GameMidlet in the Headless emulator with an in-memory record store, then drives it through
 * the host's DisplayAccess. Every helper waits by polling or sleeping, because the game handles
 * keys on its own threads. press and touch hold for 200 ms and then settle for 100 ms.
 */
import javax.microedition.midlet.MIDlet;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the game in the Headless emulator as the README does, and sends it keys and touches as
// the host sends them.
public class Emulator
{
    interface Condition
    {
        /**
         * May throw, so a condition can read any game state; an exception ends the wait and fails
         * the test.
         */
        boolean holds() throws Exception;
    }

    static MainCanvas start() throws Exception
    {
        // Kept so that the wait can tell the new MIDlet from one that a previous test left in the
        // same JVM.
        final GameMidlet old = GameMidlet.instance;
        Headless.main( new String[] { "--rms", "memory", "--appclassloader", "system", "GameMidlet" } );
        waitFor( () -> GameMidlet.instance != old && GameMidlet.instance.canvas != null
            && host().getCurrent() == GameMidlet.instance.canvas
            && GameMidlet.instance.canvas.currentScreen != null );
        // The run loop starts right after currentScreen is set.
        Thread.sleep( 100 );
        // Each start stands for a new program: what the last game left in the statics goes back
        // to its first value (that game's canvas was paused when this one replaced it).
        MainCanvas.paused = false;
        MainCanvas.pendingSound = -1;
        MainCanvas.keyLayout = 0;
        return GameMidlet.instance.canvas;
    }

    // Answers the intro's sound question with a soft key and waits for the hand-over to the menu.
    static MainCanvas startPastIntro( int softKey ) throws Exception
    {
        MainCanvas canvas = start();
        host().keyPressed( softKey );
        // The key stays down until the intro leaves its question, so the game has acted on it
        // before the release.
        waitFor( () -> canvas.introScreen.step != 0 );
        host().keyReleased( softKey );
        // loading is set by RefreshTask once the canvas reaches state 5.
        waitFor( () -> canvas.loading );
        return canvas;
    }

    static DisplayAccess host()
    {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static boolean ended( MIDlet midlet )
    {
        return MIDletBridge.getCurrentMIDlet() != midlet;
    }

    // held for a few frames of the run loop, as a finger would
    static void press( int key ) throws Exception
    {
        host().keyPressed( key );
        Thread.sleep( 200 );
        host().keyReleased( key );
        Thread.sleep( 100 );
    }

    static void touch( int x, int y ) throws Exception
    {
        host().pointerPressed( x, y );
        Thread.sleep( 200 );
        host().pointerReleased( x, y );
        Thread.sleep( 100 );
    }

    static void waitFor( Condition c ) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while( !c.holds() ) {
            // Past 10 s this assertion fails the test instead of letting it hang.
            Assert.assertTrue( "timed out", System.currentTimeMillis() < end );
            Thread.sleep( 20 );
        }
    }
}
