/*
 * Answers the intro's sound question through the soft keys and checks the music through
 * MainCanvas's statics, then hides and reshows the canvas to test pause and resume.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;

import static org.junit.Assert.*;

public class IntroTest
{
    static boolean playing( int track )
    {
        // A track counts as playing only when a MidiPlayer exists for it and its Player is in the
        // STARTED state.
        return MainCanvas.music != null && MainCanvas.currentSound == track
            && MainCanvas.music.player.getState() == Player.STARTED;
    }

    @Test
    public void leftSoftKeyTurnsMusicOnAndHandsOverToTheMenu() throws Exception
    {
        MainCanvas canvas = Emulator.startPastIntro( -6 );
        assertTrue( MainCanvas.soundEnabled[0] );
        assertTrue( playing(0) );

        // the canvas now paints the menu, whose chosen label is drawn in its own colour
        Image screen = Image.createImage( 360, 640 );
        canvas.paint( screen.getGraphics() );
        int [] area = new int[ 360 * 480 ];
        screen.getRGB( area, 0, 360, 0, 0, 360, 480 );
        boolean marked = false;
        for( int i = 0; i < area.length; i++ ) marked |= (area[i] & 0xFFFFFF) == 0xFFCC00;
        assertTrue( marked );
    }

    @Test
    public void rightSoftKeyLeavesMusicOff() throws Exception
    {
        Emulator.startPastIntro( -7 );
        assertFalse( MainCanvas.soundEnabled[0] );
        assertNull( MainCanvas.music );
    }

    @Test
    public void hidingPausesAndStarResumesTheQueuedMusic() throws Exception
    {
        final MainCanvas canvas = Emulator.startPastIntro( -6 );
        Display display = Display.getDisplay( GameMidlet.instance );
        // Showing another Displayable hides the canvas: the game pauses, drops its player and
        // remembers track 0 in pendingSound.
        display.setCurrent( new Form("call") );
        Emulator.waitFor( () -> MainCanvas.paused && MainCanvas.music == null );
        assertEquals( 0, MainCanvas.pendingSound );

        display.setCurrent( canvas );
        Emulator.waitFor( () -> canvas.isShown() );
        Emulator.host().keyPressed( '2' );
        Thread.sleep( 200 );
        // While the game is paused, a digit key is not recorded in heldKeys and does not resume
        // play.
        assertEquals( 0, canvas.heldKeys );
        assertTrue( MainCanvas.paused );
        Emulator.host().keyReleased( '2' );

        // Only * resumes. The music waits for a countdown, after which pendingSound goes back to
        // -1.
        Emulator.press( '*' );
        assertFalse( MainCanvas.paused );
        assertNull( MainCanvas.music );         // until the countdown ends
        Emulator.waitFor( () -> playing(0) );
        assertEquals( -1, MainCanvas.pendingSound );
    }

    @Test
    public void aTrackWithNoFileLeavesNothingPlaying() throws Exception
    {
        Emulator.startPastIntro( -6 );
        // Track 7 has no resource, so nothing plays and currentSound reads -1.
        MainCanvas.playMusic( 7, 0 );
        assertNull( MainCanvas.music );
        assertEquals( -1, MainCanvas.currentSound );
    }
}
