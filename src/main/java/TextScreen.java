/*
 * Provides shared helpers for text screens: a static string table read by id, with %U argument
 * filling and %K key-name markup taken from the static canvas, a word wrapper that splits text
 * into lines no wider than a pixel width, and a sine table scaled by 1024. canvas must be set
 * before any instance is built, loadStrings must run before any string lookup, and initSineTable
 * must run before sin. wrapText calls findBreak for candidate break points, and findBreak uses
 * isWideChar so wide characters can break anywhere.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Base screen with text wrapping, string table and sine table helpers
//
public class TextScreen
{
    // fields 
    public static MainCanvas canvas;
    
    // screen stuff
    public int screenWidth; 
    public int screenHeight;
    public int centerX;
    public int centerY;

    public static String [] strings;


    // sine/cos stuff
    public static short[] sineTable = null;
    public static int angleCount = 360;
    public static int halfCircle = 0;
    public static int quarterCircle = 0;


    public TextScreen()
    {
        // 160 pixels come off the canvas height, so a 240x320 canvas gives screenWidth 240,
        // screenHeight 160, centerX 120 and centerY 80.
        screenWidth = canvas.getWidth();
        screenHeight = canvas.getHeight() - 160;
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
    }

    /**
     * These four hooks do nothing here, so a subclass gets behaviour only by overriding them.
     */
    public void reset()
    {
    }

    public void update() throws Exception
    {
    }

    public void keyPressed(int keyCode, int gameAction)
    {
    }

    public void paint(Graphics g)
    {
    }


    /**
     * Lines come back trimmed, and normally no wider than w. For "ab cd" where only "ab" fits, the
     * first step gives "ab". The next step reaches the end and gives "ab cd", which is too wide,
     * so the line falls back to "ab". The next line starts at index 3 and gives "cd".
     */
    public static final String[] wrapText( String str, int w, Font f )
    {
        Vector v = new Vector();
        int prevBreak = 0;
        int len = str.length();
        int thisBreak;
        String cur = null;

        do {
            thisBreak = prevBreak;
            int newline = str.indexOf('\n', thisBreak);
            String prev;
            
            // The candidate grows one findBreak step at a time, never past the next newline, until
            // it overflows, meets the newline or reaches the end.
            do {
                prev = cur;
                int pos = thisBreak;
                thisBreak = findBreak(str, thisBreak);
                if( newline > -1 && newline < thisBreak ) thisBreak = newline;
                cur = str.substring( prevBreak, thisBreak ).trim();
                int strw = f.stringWidth(cur);
                if( strw > w ) {
                    if( pos == prevBreak || prev.length() == 0 ) {
                        // if this is the first attempt, or only spaces came before it, break
                        // character-by-character
                        int k = cur.length()-1;
                        // k stops at 1, so if no prefix fits, thisBreak and cur stay as they were
                        // and the line ends up wider than w.
                        for( ; k > 0; --k ) {
                            String sub = cur.substring( 0, k );
                            if( f.stringWidth(sub) <= w ) {
                                thisBreak = (pos + k);
                                cur = sub;
                                break;
                            }
                        }
                    }
                    else {
                        // we've gone too far - restore previous state
                        thisBreak = pos;
                        cur = prev;
                    }    
                    break;
                }
                // The newline is consumed so the next line starts after it, and two newlines in a
                // row yield an empty line.
                if( thisBreak == newline ) {
                    ++thisBreak;
                    break;
                }
            }
            while( thisBreak < len );
            
            v.addElement(cur);
            prevBreak = thisBreak;
            
        } while( thisBreak < len );

        String [] arr = new String[ v.size() ];
        v.copyInto(arr);
        return arr; 
    }


    // Breaks at first can't-break-before character, or next space, whichever is first
    //
    private static int findBreak( String str, int pos )
    {
        // A wide character at pos forms a step on its own, so wide text can wrap after any
        // character.
        char chr = str.charAt( pos );
        if( isWideChar(chr) ) return pos + 1;
        
        // skip a space at the very start of the string
        int spacePos = pos;
        // indexOf returns 0 only while pos is 0, so only a space at the very start of the string
        // is skipped.
        while( (spacePos = str.indexOf(' ',pos)) == 0 ) {
            ++pos;
        }

        int end = spacePos;
        if( spacePos == -1 ) end = str.length();
        else ++end;     //include the space in current result

        for( int nindex = pos+1; nindex < end; nindex++ ) {
            if( isWideChar(str.charAt(nindex)) ) {
                return nindex;
            }
        }
        
        return end;
    }
    

    private static boolean isWideChar( int chr )
    {
        if( (chr >= 0x2E80 && chr < 0xAC00)     // Chinese, Japanese, Korean
            || (chr >= 0xF900 && chr < 0xFB00)
            || (chr >= 0xFF00 && chr < 0xFFE0) ) 
                return true;
        return false;
    }
    

    //.........................................................
    // String loading stuff 

    public static final int loadStrings( String filename, boolean autoEnglish ) 
        throws Exception
    {

        // load table directly from compiled StringTable
        StringTable st = new StringTable();
        strings = st.strings;

        return strings.length;
    }
        
    public static final String getString( int id )
    {
        return getFormattedString( id, false );
    }

    public static final String getFormattedString( int id, boolean markup )
    {
        // An id at or past the table end yields a placeholder such as "?: 42" instead of throwing.
        if( id < strings.length ) {

            String s = strings[id];
            // Each %K token is replaced wherever it occurs. %K5 becomes string 20 with
            // keyNameFor(16) filled into its %U.
            if( markup ) {
                // markup replaces key tokens with key names
                   s = replaceToken( s, "%K5",  
                       formatStringArg( 20, 
                           canvas.keyNameFor( 16 ) ), true ); 
                   s = replaceToken( s, "%K0",  
                       canvas.keyNameFor( 32 ), true ); 
                   s = replaceToken( s, "%K7",  
                       canvas.keyNameFor( 256 ), true ); 
                   s = replaceToken( s, "%K9",  
                       canvas.keyNameFor( 512 ), true ); 
                   
               if( s.indexOf("%KM") != -1 ) {
                   StringBuffer sb = new StringBuffer();
                   // String 17 takes the names for 1, 2, 4 and 8 into its %U tokens in order. Then
                   // a '/' and string 18 are added, and the result replaces every %KM.
                   sb.append( formatStringArgs( 17, 
                                                new String[] { 
                        canvas.keyNameFor( 1 ), 
                        canvas.keyNameFor( 2 ), 
                        canvas.keyNameFor( 4 ), 
                        canvas.keyNameFor( 8 )     
                       } ) );
                   if( sb.length() > 0 ) sb.append( '/' );       
                   sb.append( getString( 18 ) );
                   s = replaceToken( s, "%KM", sb.toString(), true );
               }
            }
            
            return s;
        }
        return "?: " + id;
    }
    
    public static final String formatStringArgs( int id, String [] vals )
    {
        String s = new String( getString(id) );

        for( int i = 0; i < vals.length; i++ ) {
            // Each pass fills only the first remaining %U, so vals[0] goes into the first token,
            // vals[1] into the next, and extra values change nothing.
            s = replaceToken( s, "%U", vals[i], false );
        }
        
        return s; 
    }
    
    public static final String formatStringArg( int id, String val )
    {
        return replaceToken( getString(id), "%U", val, false );
    }
    
    public static final String replaceToken( String haystack, String needle, 
        String value, boolean any )
    {
        int i;
        String s = haystack;
        while( true ) {
            i = s.indexOf( needle );
            if( i == -1 ) break;
            s = new StringBuffer().append( s.substring(0,i) )
                .append( value )
                .append( s.substring(i +needle.length()) )
                .toString();
            // When any is false, only the first occurrence is replaced. Otherwise the search
            // restarts on the rebuilt string until no needle remains.
            if( !any ) break;    
        }
        return s;
    }

    
    //------------------------------------------------------------------
    // Sin/cos functions via table lookup
    //
    public static final void initSineTable()
    {
        halfCircle = angleCount >> 1;
        quarterCircle = halfCircle >> 1;
    
        // generate the actual table
        sineTable = new short[angleCount];
        
        // table entries per radian
        int PI180 = angleCount * 10000 / 2 / 31415;
        // For angleCount 360, PI180 is 1800000/31415 = 57. That gives v = 58368, so the first pass
        // adds 1024 to t, and entry 1 becomes 1024/57 = 17, about 1024 times sin 1 degree.
        int v = 1024 * PI180;
        int t = 0;
        for( int i = 0; i < angleCount; i++ ) {
            int u = t / PI180;
            sineTable[i] = (short)u;
            v -= u;
            t += v/PI180;
        }
        
        // adjust values for 180, 270 (go off table distribution)
        sineTable[180] = 0;
        sineTable[270] = -1024;
    }

    public static final short sin(int angle)
    {
        // angle must be non-negative, because % keeps the sign of a negative operand and would
        // give a negative index.
        int a = angle % 360;
        return TextScreen.sineTable[a]; 
    }
    
}
