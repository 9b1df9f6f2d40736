package com.elrorio.inet.ssh.types;

import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.Checks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH boolean type.
 * <pre>
 *  +-----+
 *  |  B  |
 *  +-----+
 *  1 byte
 * </pre>
 */
public final class SshBoolean {

    public static final int LENGTH = 1;

    public static final SshBoolean TRUE = new SshBoolean( true );
    public static final SshBoolean FALSE = new SshBoolean( false );

    private final boolean value;

    private static final String[] decodedStrings = {
            decryptString( toXorChars( "" ) ),
            decryptString( toXorChars( "" ) )};

    /**
     * Convenience method to write an (inline) boolean type to an output stream.
     *
     * @param value     the value to write.
     * @param outStream the stream to write to.
     *
     * @throws java.io.IOException if an I/O error occurs.
     */
    public static void writeValue( boolean value, OutputStream outStream ) throws IOException {
        SshByte.writeValue( value ? 1 : 0, outStream );
    }

    public static boolean readValue( InputStream inStream ) throws IOException {
        return SshByte.readValue( inStream ) != 0;
    }

    public static boolean readBooleanFrom( InputStream inStream ) throws IOException {

        Checks.checkNotNull( inStream );
        return ReadUtil.read( inStream ) != 0;
    }

    public static SshBoolean readFrom( InputStream inStream ) throws IOException {
        return readBooleanFrom( inStream ) ? TRUE : FALSE;
    }

    /**
     * Convenience method to write an (inline) boolean type to an output stream.
     *
     * @param value     the value to write.
     * @param outStream the stream to write to.
     *
     * @throws java.io.IOException if an I/O error occurs.
     */
    public static void writeBooleanTo( boolean value, OutputStream outStream ) throws IOException {
        Checks.checkNotNull( outStream );
        outStream.write( value ? 1 : 0 );
    }


    public SshBoolean( boolean value ) {
        this.value = value;
    }

    public boolean booleanValue() {
        return value;
    }

    public String toString() {
        return value ? decodedStrings[1] : decodedStrings[0];
    }

    public boolean equals( Object o ) {

        if( this == o )
            return true;
        if( !(o instanceof SshBoolean) )
            return false;

        SshBoolean that = (SshBoolean) o;
        return this.value == that.value;
    }

    public int hashCode() {
        //noinspection MagicNumber
        return value ? 1 : 0;
    }

    public void writeTo( OutputStream outStream ) throws IOException {
        writeBooleanTo( value, outStream );
    }

    // --------------------------------------------------------------------------------------------
    // string deobfuscation
    // --------------------------------------------------------------------------------------------
    private static char[] toXorChars( String s ) {
        char[] c = s.toCharArray();
        //noinspection MagicNumber
        if( c.length < 2 )
            c[0] = (char) (c[0] ^ 0x55);
        return c;
    }

    private static String decryptString( char[] c ) {
        for( int i = 0, len = c.length; i < len; i++ ) {
            int key;
            //noinspection MagicNumber
            switch( i % 5 ) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 85;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
        }
        return new String( c ).intern();
    }
}
