package com.elrorio.inet.ssh.types;

import com.elrorio.StreamUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH1 multiple precision integer
 * <pre>
 *  uint16 bits
 *  byte[1..] precision in bytes
 * </pre>
 */
public final class Ssh1Mpint {

    public static byte[] readValue( InputStream inStream ) throws IOException {

        int i = inStream.read();
        int j = inStream.read();
        if( (i | j) < 0 )
            throw new EOFException();

        int bits = (i << 8 | j);
        byte[] valueBuffer = new byte[(bits + 7) / 8];

        StreamUtils.readFully( valueBuffer, 0, valueBuffer.length, inStream );
        return valueBuffer;
    }

    public static void writeValue( byte[] value, OutputStream outStream ) throws IOException {

        int bits = value.length * 8;
        //noinspection MagicNumber
        outStream.write( (bits >>> 8) & 0xFF );
        //noinspection MagicNumber
        outStream.write( bits & 0xFF );
        outStream.write( value );
    }

    private Ssh1Mpint() {
    }
}
