/*
 * Runs the main menu. update moves the selection with two key bits and acts on the chosen label
 * when a fire bit is consumed. paint lays the labels out from centerY, with the wrapped key help
 * under them. screenWidth, centerX, centerY and canvas come from TextScreen.
 */
import javax.microedition.lcdui.Graphics;

// The main menu: MainCanvas.menuLabels (sound, controls, exit) with a key-help line under them.
//
public class MenuScreen extends TextScreen
{
    public int selected;


    public void init()
    {
        selected = 0;
    }

    public void update() throws Exception
    {
        // The run loop calls this from the start; the menu takes keys only once the intro has
        // handed the canvas over to it.
        if( !canvas.loading ) return;

        int count = MainCanvas.menuLabels.length;
        // Adding count before the modulo keeps the index from going negative: with three labels,
        // up from 0 gives (0 + 3 - 1) % 3 = 2, the exit label.
        if( canvas.consumePressed(1) ) selected = (selected + count - 1) % count;
        if( canvas.consumePressed(2) ) selected = (selected + 1) % count;
        // Up, down and fire can all be consumed in one update, so the action applies to the
        // selection as it was just moved.
        if( !canvas.consumePressed(16 | 1024) ) return;

        switch( selected ) {
            case 0:     // sound
                MainCanvas.soundEnabled[0] = !MainCanvas.soundEnabled[0];
                if( MainCanvas.soundEnabled[0] ) MainCanvas.playMusic( 0, 0 );
                else MainCanvas.stopAllSound();
                break;
            case 1:     // controls
                MainCanvas.keyLayout = (byte)(1 - MainCanvas.keyLayout);
                break;
            case 2:     // exit
                canvas.stop();
                break;
        }
    }

    public void paint( Graphics g )
    {
        g.setColor( 0 );
        g.fillRect( 0, 0, screenWidth, screenHeight );
        g.setFont( MainCanvas.boldFont );
        // Labels start two bold lines above centerY, and the help text follows straight after the
        // last one.
        int y = centerY - MainCanvas.boldLineHeight * 2;
        for( int i = 0; i < MainCanvas.menuLabels.length; i++ ) {
            String s = MainCanvas.menuLabels[i];
            g.setColor( 0xFFFFFF );
            if( i == selected ) {
                g.setColor( 0xFFCC00 );
                s = "> " + s + " <";
            }
            g.drawString( s, centerX, y, Graphics.TOP | Graphics.HCENTER );
            y += MainCanvas.boldLineHeight;
        }

        g.setFont( MainCanvas.smallFont );
        g.setColor( 0xFFFFFF );
        // Help lines are wrapped 10 px inside each edge. y moves down before each line, so the
        // first help line sits one small line below the last label.
        String [] lines = wrapText( getFormattedString(3, true), screenWidth - 20, MainCanvas.smallFont );
        for( int i = 0; i < lines.length; i++ ) {
            y += MainCanvas.smallLineHeight;
            g.drawString( lines[i], centerX, y, Graphics.TOP | Graphics.HCENTER );
        }
    }
}
