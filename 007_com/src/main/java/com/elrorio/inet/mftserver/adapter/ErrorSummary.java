package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.ClassMarker;

@ClassMarker
public class ErrorSummary {
    private static final String[] labels;

    // decodes the labels, packed in one string with each segment preceded by its length
    static {
        String s = "";
        String[] strings = new String[3];
        int n = 0;
        int length = "".length();
        char c = '\u0014';
        int position = -1;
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
                int n9;
                switch ( i % 7 ) {
                    case 0: {
                        n9 = 121;
                        break;
                    }
                    case 1: {
                        n9 = 100;
                        break;
                    }
                    case 2: {
                        n9 = 40;
                        break;
                    }
                    case 3: {
                        n9 = 8;
                        break;
                    }
                    case 4: {
                        n9 = 43;
                        break;
                    }
                    case 5: {
                        n9 = 58;
                        break;
                    }
                    default: {
                        n9 = 31;
                        break;
                    }
                }
                chars[i] =(char)
                        (chars[i] ^ 57 ^ n9);
                i++;
                checkBounds = true;
            }
            strings[n++] = new String( chars ).intern();
            if (( position += c ) < length ) {
                c = s.charAt( position );
                continue;
            }
            break;
        }
        labels = strings;
    }

    public ErrorCode code;
    public String message;
    public String details;

    public ErrorSummary( ErrorCode code, String message, String details ) {
        this.code = code;
        this.message = message;
        this.details = details;
    }

    public ErrorSummary() {
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        return sb.append( labels[0] ).append( code ).append( '\'' ).append( labels[2] ).append( message ).append( '\'' )
                .append( labels[1] ).append( details )
                .append( '\'' ).append( '}' ).toString();
    }
}
