package com.elrorio.inet.dh.codec;

import com.elrorio.inet.transfer.dh.message.Message2;
import com.elrorio.util.FtpEventListener;
import com.elrorio.util.io.Codec;

public class CodecEntry {

    // -- Properties ----------------------------------------------------------

    public final int id;
    public final Class type;
    public final Codec<Message2> codec;

    // -- Construction --------------------------------------------------------

    /**
     * Constructs with the supplied message id, type, and codec.
     *
     * @param id    message id.
     * @param type  message type.
     * @param codec codec for message.
     */
    public CodecEntry( int id, Class type, Codec<Message2> codec )
    {
        this.id    = id;
        FtpEventListener.checkNotNull( type );
        this.type  = type;
        FtpEventListener.checkNotNull( codec );
        this.codec = codec;
    }

    // -- Object --------------------------------------------------------------

    @Override
    public String toString()
    {
        StringBuilder output = new StringBuilder();

        output.append( stringTable[2] ).append( id );
        output.append( stringTable[1] ).append( type );
        output.append( stringTable[0] ).append( codec );
        output.append( '}' );

        return output.toString();
    }

    // -- String Table --------------------------------------------------------

    private static final String[] stringTable;

    // -- Flag ----------------------------------------------------------------

    private static boolean flag = false;

    public static void setFlag( boolean value )
    {
        flag = value;
    }

    public static boolean getFlag()
    {
        return flag;
    }

    public static boolean isFlagClear()
    {
        return ( ! getFlag() );
    }

    static {
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 8;
        int position = -1;

        // the strings are stored as length-prefixed chunks, each masked with a rotating key
        while( true ) {
            position++;
            char[] chars = packed.substring( position, position + chunkLength ).toCharArray();
            for( int index = 0; index < chars.length; index++ ) {
                int mask;
                switch( index % 7 ) {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 13;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 107;
                        break;
                }
                chars[ index ] = (char)( chars[ index ] ^ ( 43 ^ mask ) );
            }
            strings[ count++ ] = new String( chars ).intern();

            position += chunkLength;
            if( position >= packedLength ) {
                break;
            }
            chunkLength = packed.charAt( position );
        }

        stringTable = strings;
    }
}
