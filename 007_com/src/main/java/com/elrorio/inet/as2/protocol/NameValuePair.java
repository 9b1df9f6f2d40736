package com.elrorio.inet.as2.protocol;

import com.elrorio.util.Parameters;

public class NameValuePair {

    private static final String[] strings = decodeStrings();

    public final String name;
    public final String value;

    public NameValuePair( String name, String value ) {
        Parameters.assertNotNull( name );
        this.name = name;
        Parameters.assertNotNull( value );
        this.value = value;
    }

    @Override
    public String toString() {
        return new StringBuilder().append( strings[ 0 ] ).append( name ).append( '\'' ).append( strings[ 1 ] ).append( '}' ).toString();
    }

    // Decodes the packed string constants of this class; each entry after the first is preceded by its length.
    private static String[] decodeStrings() {
        String packed = "";
        String[] result = new String[ 2 ];
        int index = 0;
        int length = 37;
        int position = 0;
        while( true ){
            char[] chars = packed.substring( position, position + length ).toCharArray();
            for( int i = 0; i < chars.length; i++ ){
                chars[ i ] = ( char ) ( chars[ i ] ^ ( 10 ^ mask( i ) ) );
            }
            result[ index++ ] = new String( chars ).intern();
            position += length;
            if( position >= packed.length() ){
                return result;
            }
            length = packed.charAt( position );
            position++;
        }
    }

    private static int mask( int position ) {
        switch( position % 7 ){
            case 0:
                return 103;
            case 1:
                return 103;
            case 2:
                return 15;
            case 3:
                return 99;
            case 4:
                return 77;
            case 5:
                return 104;
            default:
                return 20;
        }
    }

}
