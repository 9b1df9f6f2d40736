package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class PathValueCodec
    implements DataCodec<DataValue> {

    private static final String formatPattern;

    @Override
    public DataValue read( InputStream inputStream )
        throws IOException {
        String data = StreamUtil.readLine( StandardCharsets.UTF_8, inputStream );
        return new PathValue( data );
    }

    @Override
    public void write( DataValue value, OutputStream outputStream )
        throws IOException {
        String data = String.format( formatPattern, ( (PathValue) value ).value );
        StreamUtil.writeLine( data, StandardCharsets.UTF_8, outputStream );
    }

    // Decodes the format pattern
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch ( index % 7 ) {
                case 0:
                    mask = 67;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 109;
                    break;
                case 3:
                    mask = 14;
                    break;
                case 4:
                    mask = 49;
                    break;
                case 5:
                    mask = 47;
                    break;
                default:
                    mask = 71;
                    break;
            }
            chars[index] = (char) ( chars[index] ^ ( 17 ^ mask ) );
            index++;
        } while ( index < chars.length );
        formatPattern = new String( chars ).intern();
    }

}
