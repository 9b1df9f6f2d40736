package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.Checks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wrapper class for SSH Message SSH_MSG_SERVICE_REQUEST
 */
public class SshMsgServiceRequest extends Message {

    public static final int TYPE = 5;

    private final String serviceName;

    private static final String[] decodedStrings = {
            decryptString(toXorChars("")),
            decryptString(toXorChars(""))};

    /**
     * Unmarshamls an SSH_MSG_SERVICE_REQUEST from an
     * <code>InputStream</code>
     *
     * @param inStream The stream to unmarshall from.
     *
     * @return the unmarshalled object.
     *
     * @throws IOException if an I/O exception occurs.
     */
    public static SshMsgServiceRequest readFrom( InputStream inStream ) throws IOException {

        Checks.checkNotNull( inStream );
        String serviceName = new String( SshString.readValue( inStream ), decodedStrings[0] );

        return new SshMsgServiceRequest( serviceName );
    }

    public static Message readFrom( SshReader in ) throws IOException {

        Checks.checkNotNull( in );
        String serviceName = in.readString();

        return new SshMsgServiceRequest( serviceName );
    }

    /**
     * Construct a new SshMsgServiceRequest object.
     *
     * @param serviceName Name of the service.
     */
    public SshMsgServiceRequest( String serviceName ) {

        super( TYPE );
        Checks.checkNotNull( (Object) serviceName );

        this.serviceName = serviceName;
    }

    /**
     * Get the service name.
     *
     * @return the service name.
     */
    public String getServiceName() {
        return serviceName;
    }

    public void writeTo( OutputStream outStream ) throws IOException {

        super.writeTo( outStream );
        SshString.writeValue( serviceName.getBytes( decodedStrings[0] ), outStream );
    }

    public void writeTo( SshWriter out ) throws IOException {

        super.writeTo( out );
        out.writeString( serviceName );
    }

    /**
     * {@inheritDoc}
     *
     */
    public String toString() {
        return decodedStrings[1] + serviceName;
    }

    // --------------------------------------------------------------------------------------------
    // string deobfuscation
    // --------------------------------------------------------------------------------------------
    private static char[] toXorChars( String s ) {
        char[] c = s.toCharArray();
        //noinspection MagicNumber
        if( c.length < 2 )
            c[0] = (char) (c[0] ^ 0x77);
        return c;
    }

    private static String decryptString( char[] c ) {
        for( int i = 0, len = c.length; i < len; i++ ) {
            int key;
            //noinspection MagicNumber
            switch( i % 5 ) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 119;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
        }
        return new String( c ).intern();
    }
}
