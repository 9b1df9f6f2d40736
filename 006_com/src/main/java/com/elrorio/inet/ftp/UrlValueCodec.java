package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class UrlValueCodec
    implements DataCodec<DataValue> {

    private static final String formatPattern;

    @Override
    public DataValue read( InputStream inputStream )
        throws IOException {
        String data = StreamUtil.readLine( StandardCharsets.UTF_8, inputStream );

        return new UrlValue( data );
    }

    @Override
    public void write( DataValue value, OutputStream outputStream )
        throws IOException {
        String data = String.format( formatPattern, ( (UrlValue) value ).value );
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
                    mask = 25;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 57;
                    break;
                case 4:
                    mask = 54;
                    break;
                case 5:
                    mask = 37;
                    break;
                default:
                    mask = 78;
                    break;
            }
            chars[index] = (char) ( chars[index] ^ ( 32 ^ mask ) );
            index++;
        } while ( index < chars.length );
        formatPattern = new String( chars ).intern();
    }

}
