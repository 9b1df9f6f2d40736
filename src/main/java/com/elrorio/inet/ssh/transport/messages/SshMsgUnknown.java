package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.Checks;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encapsulation of an unknown SSH message.
 */
public class SshMsgUnknown extends Message implements TransportDispatchable {

    private final byte[] data;

    private static final String label = decryptString( toXorChars( "" ) );

    /**
     * Constructor.
     *
     * @param type the message type.
     * @param data some data.
     */
    public SshMsgUnknown( int type, byte[] data ) {

        super( type );
        Checks.checkNotNull( data );

        this.data = data;
    }

    /**
     * Get the data.
     *
     * @return the data.
     */
    public byte[] getData() {
        return data;
    }

    public void writeTo( OutputStream outStream ) throws IOException {
        super.writeTo( outStream );
        outStream.write( data );
    }

    public void writeTo( SshWriter out ) throws IOException {
        super.writeTo( out );
        out.write( data );
    }

    public boolean accept( TransportMessageDispatcher dispatcher ) {
        return dispatcher.onSshMsgUnknown( this );
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        return label + type;
    }

    // --------------------------------------------------------------------------------------------
    // string deobfuscation
    // --------------------------------------------------------------------------------------------
    private static char[] toXorChars( String s ) {
        char[] c = s.toCharArray();
        //noinspection MagicNumber
        if( c.length < 2 )
            c[0] = (char) (c[0] ^ 0x18);
        return c;
    }

    private static String decryptString( char[] c ) {
        for( int i = 0, len = c.length; i < len; i++ ) {
            int key;
            //noinspection MagicNumber
            switch( i % 5 ) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 24;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
        }
        return new String( c ).intern();
    }
}
