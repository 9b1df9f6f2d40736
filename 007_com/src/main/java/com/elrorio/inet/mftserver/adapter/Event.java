package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.TimeUtil;

@ClassMarker
public class Event {
    private static String context;

    private static final String[] labels;

    // decodes the labels, packed in two strings with each segment preceded by its length
    static {
        String[] strings = new String[5];
        int n = 0;
        Event.setContext( null );
        String s = "";
        int length = "".length();
        char c = '\t';
        int position = -1;
        int key = 48;
        boolean secondPart = false;
        while ( true ) {
            position++;
            char[] chars = s.substring( position, position + c ).toCharArray();
            int i = 0;
            // one-character segments are decoded before the bounds check
            boolean checkBounds = chars.length > 1;
            while ( true ) {
                if ( checkBounds ) {
                    if ( chars.length <= i ) {
                        break;
                    }
                    checkBounds = false;
                    continue;
                }
                int n15;
                switch ( i % 7 ) {
                    case 0: {
                        n15 = 115;
                        break;
                    }
                    case 1: {
                        n15 = 110;
                        break;
                    }
                    case 2: {
                        n15 = 24;
                        break;
                    }
                    case 3: {
                        n15 = 52;
                        break;
                    }
                    case 4: {
                        n15 = 47;
                        break;
                    }
                    case 5: {
                        n15 = 120;
                        break;
                    }
                    default: {
                        n15 = 28;
                        break;
                    }
                }
                chars[i] =(char)
                        (chars[i] ^ key ^ n15);
                i++;
                checkBounds = true;
            }
            strings[n++] = new String( chars ).intern();
            if (( position += c ) < length ) {
                c = s.charAt( position );
                continue;
            }
            if ( secondPart ) {
                break;
            }
            s = "";
            length = "".length();
            c = '\u000e';
            position = -1;
            key = 41;
            secondPart = true;
        }
        labels = strings;
    }

    public static Event eventFor( String customer, String sourcetype, String store, Object event ) {
        return new Event(
                TimeUtil.now() / 1000, customer, sourcetype, store, event );
    }

    public long time;
    public String source;
    public String sourcetype;
    public String index;
    public Object event;

    public Event( long time, String source, String sourcetype, String index, Object event ) {
        String context = getContext();

        this.time = time;
        this.source = StringUtils.isNotBlank( source ) ? source : null;
        this.sourcetype = StringUtils.isNotBlank( sourcetype ) ? sourcetype : null;
        this.index = StringUtils.isNotBlank( index ) ? index : null;
        this.event = event;
        if ( Parameters.getFlag() ) {
            setContext( "" );
        }
    }

    public Event() {
    }

    @Override
    public String toString() {
        final String context = getContext();
        StringBuilder sb = new StringBuilder();

        final String ss = sb.append( labels[1] ).append( time ).append( labels[4] ).append( source ).append('\'' )
                .append( labels[3] ).append( sourcetype )
                .append( '\'' ).append( labels[0] ).append( index ).append( '\'' ).append( labels[2] ).append( event )
                .append( '}' ).toString();
        if ( context != null ) {
            Parameters.setFlag( !Parameters.getSecondFlag() );
        }
        return ss;
    }

    public static void setContext( String context ) {
        Event.context = context;
    }

    public static String getContext() {
        return context;
    }
}
