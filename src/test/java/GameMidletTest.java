/*
 * Checks the MIDlet lifecycle, the fatal-error screen, record storage, random ranges and the sine
 * table, each after a fresh Emulator.start.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

import static org.junit.Assert.*;

public class GameMidletTest
{
    @Test
    public void startsOnItsCanvasAndAStartAfterPauseKeepsIt() throws Exception
    {
        MainCanvas canvas = Emulator.start();
        assertEquals( 0, canvas.state );

        // A pause followed by a second startApp must keep the same canvas and leave it current on
        // the host.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        assertSame( canvas, GameMidlet.instance.canvas );
        assertSame( canvas, Emulator.host().getCurrent() );
    }

    @Test
    public void fatalErrorShowsAFormWithExitAndEndsTheMidlet() throws Exception
    {
        MainCanvas canvas = Emulator.start();
        final GameMidlet midlet = GameMidlet.instance;
        final DisplayAccess host = Emulator.host();
        canvas.showFatalError( "boom" );
        // The error screen replaces the canvas asynchronously, so the test waits for a Form before
        // reading it.
        Emulator.waitFor( () -> host.getCurrent() instanceof Form );

        Form form = (Form)host.getCurrent();
        assertEquals( "Fatal error!", form.getTitle() );
        assertEquals( "boom", ((StringItem)form.get(0)).getText() );
        Vector commands = host.getCurrentUI().getCommandsUI();
        Command exit = ((CommandUI)commands.elementAt(0)).getCommand();
        assertEquals( "Exit", exit.getLabel() );
        assertEquals( Command.EXIT, exit.getCommandType() );
        // Nothing presses Exit here, so the MIDlet is expected to end by itself once the form is
        // up.
        Emulator.waitFor( () -> Emulator.ended(midlet) );
    }

    @Test
    public void savedRecordLoadsBackAndAnUnsavedStoreGivesNull() throws Exception
    {
        Emulator.start();
        MainCanvas.saveRecord( "save", 1, new byte[] { 1, 2, 3 } );
        // A second save to the same store and id replaces the first, and an id that was never
        // saved gives null.
        MainCanvas.saveRecord( "save", 1, new byte[] { 4, 5 } );
        assertArrayEquals( new byte[] { 4, 5 }, MainCanvas.loadRecord("save", 1) );
        assertNull( MainCanvas.loadRecord("save", 2) );
    }

    @Test
    public void randomInRangeStaysInItsRangeAndIsZeroWhenEmpty() throws Exception
    {
        Emulator.start();
        for( int i = 0; i < 1000; i++ ) {
            int r = MainCanvas.randomInRange( 3, 7 );
            // The upper bound is exclusive: draws from (3, 7) fall in 3 to 6, and an empty or
            // reversed range gives 0.
            assertTrue( r >= 3 && r < 7 );
        }
        assertEquals( 0, MainCanvas.randomInRange(5, 5) );
        assertEquals( 0, MainCanvas.randomInRange(5, 2) );
    }

    @Test
    public void sineIsPinnedAt180And270AndRepeatsEvery360()
    {
        // The table must be filled before sin is read. Results are fixed point, with sin(270) at
        // -1024, and angles wrap every 360 degrees.
        TextScreen.initSineTable();
        assertEquals( 0, TextScreen.sin(180) );
        assertEquals( -1024, TextScreen.sin(270) );
        assertEquals( 0, TextScreen.sin(0) );
        for( int a = 0; a < 360; a += 15 ) {
            assertEquals( TextScreen.sin(a), TextScreen.sin(a + 360) );
        }
    }
}
