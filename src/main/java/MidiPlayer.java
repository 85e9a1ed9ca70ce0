/*
 * Wraps one media Player built from a bundled resource. A missing resource fails in the
 * constructor with an IOException that carries its name, so no MidiPlayer exists for an absent
 * file.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// One piece of music: a media Player made from a resource.
//
public class MidiPlayer
{
    Player player;


    public MidiPlayer( String name, String type ) throws Exception
    {
        InputStream is = getClass().getResourceAsStream( name );
        if( is == null ) throw new IOException( name );
        player = Manager.createPlayer( is, type );
    }

    // count -1 loops for good
    public void play( int count ) throws Exception
    {
        player.setLoopCount( count );
        player.start();
    }

    public void stop() throws Exception
    {
        player.stop();
        // A closed Player cannot be started again, so replaying needs a new MidiPlayer.
        player.close();
    }
}
