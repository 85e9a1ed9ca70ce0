/*
 * Only reads canvas.state and only ever sets canvas.loading to true; nothing here clears it, so
 * the hand-over happens once and stays.
 */
import java.util.TimerTask;

// Ticks every 300 ms: once the intro is over (state 5) it hands the canvas over to its current
// screen, and it repaints the canvas, since the run loop does not repaint while paused.
//
public class RefreshTask extends TimerTask
{
    MainCanvas canvas;


    public RefreshTask( MainCanvas c )
    {
        canvas = c;
    }

    public void run()
    {
        if( canvas.state == 5 ) {
            canvas.loading = true;
        }
        canvas.repaint();
    }
}
