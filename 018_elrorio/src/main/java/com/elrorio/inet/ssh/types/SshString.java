package com.elrorio.inet.ssh.types;

import com.elrorio.StreamUtils;
import com.elrorio.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH string type.
 * <pre>
 *  +---+---+---+---+-------+---+
 *  |   n   :       |       :   |
 *  +---+---+---+---+-------+---+
 *  4
 * </pre>
 * <p/>
 * The value is a 32-bit length followed by the data.
 *
 * @see SshNameList
 */
public final class SshString {

    private static final int READ_CHUNK_SIZE = 8192;

    /**
     * Convenience method to read a value.
     *
     * @param inStream Input stream to read from.
     *
     * @throws java.io.IOException if an I/O error occurs.
     */
    public static byte[] readValue( InputStream inStream ) throws IOException {

        long length = SshUint32.readValue( inStream );
        if( length < 0 || length > Integer.MAX_VALUE )
            throw new IOException( "Invalid string length: " + length );

        int remaining = (int) length;
        if( remaining <= READ_CHUNK_SIZE ) {
            byte[] data = new byte[remaining];
            StreamUtils.readFully( data, 0, data.length, inStream );
            return data;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream( READ_CHUNK_SIZE );
        byte[] chunk = new byte[READ_CHUNK_SIZE];
        while( remaining > 0 ) {
            int n = Math.min( remaining, chunk.length );
            StreamUtils.readFully( chunk, 0, n, inStream );
            out.write( chunk, 0, n );
            remaining -= n;
        }

        return out.toByteArray();
    }

    /**
     * Convenience method to read a string value from the given input stream.
     *
     * @param inStream input stream to read from.
     * @param cset     name of character set.
     *
     * @return the string read.
     *
     * @throws IOException          if the input stream could not be read.
     */
    public static String readValue( InputStream inStream, String cset ) throws IOException {
        return StringUtils.newString( readValue( inStream ), cset );
    }

    /**
     * Convenience method to write a value.
     *
     * @param value     Value to write.
     * @param outStream Output stream to write to.
     *
     * @throws java.io.IOException if an I/O error occurs.
     */
    public static void writeValue( byte[] value, OutputStream outStream ) throws IOException {
        writeValue( value, 0, value.length, outStream );
    }

    public static void writeValue( byte[] b, int off, int len, OutputStream outStream ) throws IOException {

        SshUint32.writeValue( len, outStream );
        outStream.write( b, off, len );
    }

    /**
     * Convenience method to write a string value to the given output stream.
     *
     * @param s         the string.
     * @param cset      name of character set.
     * @param outStream outputstream to write to.
     *
     * @throws IOException if an I/O error occurs.
     */
    public static void writeValue( String s, String cset, OutputStream outStream ) throws IOException {
        writeValue( StringUtils.toBytes( s, cset ), outStream );
    }
}
