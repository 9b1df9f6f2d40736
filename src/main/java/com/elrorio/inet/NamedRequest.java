package com.elrorio.inet;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;

public class NamedRequest extends HandledMessage<ResponseHandler5> {

    public final String label;
    public final boolean enabled;
    private static final String[] strings = new String[] { decodeChars( encodeChars( "" ) ), decodeChars( encodeChars( "" ) ) };
    public NamedRequest(String label, boolean enabled) {
        Preconditions2.checkNotNull( (Object) label );
        this.label = label;
        this.enabled = enabled;
    }
    @Override
    public void handle(ResponseHandler5 handler, Writer2<Message2> responseWriter) {
        handler.handle( this, responseWriter );
    }
    @Override
    public String toString() {
        return strings[0] + this.label + '\'' + strings[1] + this.enabled + '}';
    }

    private static char[] encodeChars( String text ) {
        char[] symbols = text.toCharArray();
        if(symbols.length < 2) {
            symbols[0] ^= 87;
        }

        return symbols;
    }
    private static String decodeChars( char[] encoded ) {
        int length = encoded.length;

        for(int i = 0; length > i; ++i) {
            int symbol = encoded[i];
            byte key;
            switch(i % 5) {
                case 0 : {
                    key = 48;
                    break;
                }
                case 1 : {
                    key = 34;
                    break;
                }
                case 2 : {
                    key = 95;
                    break;
                }
                case 3 : {
                    key = 3;
                    break;
                }
                default : {
                    key = 87;
                }
            }

            encoded[i] = (char)(symbol ^ key);
        }

        return new String( encoded ).intern();
    }
}
