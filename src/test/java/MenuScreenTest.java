/*
 * Walks the menu with keys and a touch under both key layouts, then checks the key-help markup,
 * text wrapping and the marker for an unknown string id.
 */
import javax.microedition.lcdui.Font;

import org.junit.Test;

import static org.junit.Assert.*;

public class MenuScreenTest
{
    @Test
    public void menuSwitchesLayoutTurnsSoundOffAndOnAndExits() throws Exception
    {
        MainCanvas canvas = Emulator.startPastIntro( -6 );
        final GameMidlet midlet = GameMidlet.instance;
        final MenuScreen menu = (MenuScreen)canvas.currentScreen;

        // Each step waits for its effect, because the run loop consumes keys on its own thread.
        Emulator.press( '8' );                  // down, first layout
        Emulator.waitFor( () -> menu.selected == 1 );
        Emulator.press( '5' );                  // fire: controls
        Emulator.waitFor( () -> MainCanvas.keyLayout == 1 );

        // Under layout 1 the up and fire keys differ from layout 0, as the markup test below
        // spells out.
        Emulator.press( '1' );                  // up, second layout
        Emulator.waitFor( () -> menu.selected == 0 );
        Emulator.touch( 70, 510 );              // left soft key on the keypad: sound
        Emulator.waitFor( () -> !MainCanvas.soundEnabled[0] && MainCanvas.music == null );
        Emulator.press( '#' );                  // fire, second layout
        Emulator.waitFor( () -> IntroTest.playing(0) );

        Emulator.press( '1' );                  // up from the first label wraps to exit
        Emulator.waitFor( () -> menu.selected == 2 );
        // On the exit label this soft key counts as fire, and the MIDlet then ends.
        Emulator.press( -6 );
        Emulator.waitFor( () -> Emulator.ended(midlet) );
    }

    @Test
    public void markupNamesTheKeysOfTheCurrentLayout() throws Exception
    {
        Emulator.start();
        assertEquals( "Move: 2/8/4/6/arrows\nSelect: 5/fire", TextScreen.getFormattedString(3, true) );
        // Set directly on the static; the next Emulator.start puts it back to 0.
        MainCanvas.keyLayout = 1;
        assertEquals( "Move: 1/3/2/ASTERISK/arrows\nSelect: POUND/fire",
            TextScreen.getFormattedString(3, true) );
        assertEquals( "Move: %KM\nSelect: %K5", TextScreen.getString(3) );
    }

    @Test
    public void wrapTextBreaksAtSpacesCjkAndNewlinesAndCutsLongWords() throws Exception
    {
        Emulator.start();
        Font f = MainCanvas.smallFont;
        // One pixel too narrow breaks at the space and drops it. CJK breaks between characters
        // with no space, a newline always breaks, and a word wider than the line is cut at the
        // width.
        assertArrayEquals( new String[] { "aaa", "bbb" },
            TextScreen.wrapText("aaa bbb", f.stringWidth("aaa bbb") - 1, f) );
        assertArrayEquals( new String[] { "ab\u4e2d", "\u6587" },
            TextScreen.wrapText("ab\u4e2d\u6587", f.stringWidth("ab\u4e2d"), f) );
        assertArrayEquals( new String[] { "ab", "cd" }, TextScreen.wrapText("ab\ncd", 300, f) );
        assertArrayEquals( new String[] { "aaaa", "aaaa" },
            TextScreen.wrapText("aaaaaaaa", f.stringWidth("aaaa"), f) );
    }

    @Test
    public void anIdPastTheTableGivesItsMarker() throws Exception
    {
        Emulator.start();
        int past = TextScreen.strings.length;
        // An id equal to the table length is the first one past the end, and it comes back as a
        // marker string rather than an exception.
        assertEquals( "?: " + past, TextScreen.getString(past) );
    }
}
