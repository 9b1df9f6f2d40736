package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.Checks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wrapper class for SSH Message SSH_MSG_UNIMPLEMENTED.
 */
public class SshMsgUnimplemented extends Message {

    public static final int TYPE = 3;

    private final long messageNo;

    private static final String label = decryptString( toXorChars( "" ) );

    /**
     * Unmarshalls an SSH_MSG_UNIMPLEMENTED from an <code>InputStream</code>.
     *
     * @param inStream The stream to read from.
     *
     * @return the unmarshalled message.
     *
     * @throws IOException if an I/0 error occured.
     */
    public static SshMsgUnimplemented readFrom( InputStream inStream ) throws IOException {

        Checks.checkNotNull( inStream );
        long messageNo = SshUint32.readLongFrom( inStream );

        return new SshMsgUnimplemented( messageNo );
    }

    public static Message readFrom( SshReader in ) throws IOException {

        Checks.checkNotNull( in );
        long messageNo = in.readUint32();

        return new SshMsgUnimplemented( messageNo );
    }

    /**
     * Construct a new SshMsgUnimplemented object.
     *
     * @param messageNo Number of the unimplemented message, as specified.
     */
    public SshMsgUnimplemented( long messageNo ) {
        super( TYPE );
        this.messageNo = messageNo;
    }

    /**
     * Get the number of unimplemented message.
     *
     * @return the message number.
     */
    public long getMessageNo() {
        return messageNo;
    }

    public void writeTo( OutputStream outStream ) throws IOException {
        super.writeTo( outStream );
        SshUint32.writeLongTo( messageNo, outStream );
    }

    public void writeTo( SshWriter out ) throws IOException {
        super.writeTo( out );
        out.writeUint32( messageNo );
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        return label + messageNo;
    }

    // --------------------------------------------------------------------------------------------
    // string deobfuscation
    // --------------------------------------------------------------------------------------------
    private static char[] toXorChars( String s ) {
        char[] c = s.toCharArray();
        //noinspection MagicNumber
        if( c.length < 2 )
            c[0] = (char) (c[0] ^ 0x7f);
        return c;
    }

    private static String decryptString( char[] c ) {
        for( int i = 0, len = c.length; i < len; i++ ) {
            int key;
            //noinspection MagicNumber
            switch( i % 5 ) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 127;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
        }
        return new String( c ).intern();
    }
}
