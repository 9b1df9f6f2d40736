package com.elrorio.inet.smtpssl;

import com.elrorio.inet.PlainSocketClient;
import com.elrorio.inet.SslServerSocketClient;
import com.elrorio.inet.SslSocketClient;
import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtp.SmtpException;
import com.elrorio.util.Preconditions;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;

/**
 * SMTP-SSL - extends SMTP with support for SSL.
 *
 * @see Smtp
 */
public class SmtpSsl extends Smtp {
    private PlainSocketClient client = null;
    private SSLContext context = null;
    private String clientFilename = null;
    private String clientPassword = null;
    private String clientStoretype = null;
    private String serverFilename = null;
    private String serverPassword = null;
    private String serverStoretype = null;

    private static final int DEFAULT_PROXY_PORT = 1080;
    private static final String DEFAULT_PROXY_TYPE;
    private String proxyHostname = null;
    private int proxyPort = DEFAULT_PROXY_PORT;
    private String proxyUsername = null;
    private String proxyPassword = null;
    private String proxyType = DEFAULT_PROXY_TYPE;
    private int mode = IMPLICIT_SSL;

    /**
     * Indicates that the SMTP-SSL client should use implicit
     * SSL to connect to an SMTP server.
     */
    public static final int IMPLICIT_SSL = 0;

    /**
     * Indicates that the SMTP-SSL client should use STARTTLS
     * to connect to an SMTP server.
     */
    public static final int STARTTLS = 1;

    /**
     * The default port to use for SMTP-SSL connections. Note that
     * this value is for implicit SSL connections and should be
     * overriden using <tt>setPort</tt> when using STARTTLS. See
     * {@link #IMPLICIT_SSL IMPLICIT_SSL} and
     * {@link #STARTTLS STARTTLS}.
     */
    public static final int DEFAULT_PORT = 465;

    public SmtpSsl( String hostname ) {
        this( hostname, DEFAULT_PORT );
    }

    public SmtpSsl( String hostname, int port ) {
        super( hostname );
        setPort( port );
        if( connectFlag ) {
            Preconditions.counter++;
        }
    }

    /**
     * Set the certificates to be used by the client. If these certificates are not set, the client cannot connect
     * to any server which wants client-auth.
     *
     * @param filename The name of the certificate store to use.
     * @param password The password for the certificate store.
     */
    public void setClientCertificates( String filename, String password ) {
        clientFilename = filename;
        clientPassword = password;
    }

    /**
     * Set the certificates to be used by the client. If these certificates are not set, the client cannot connect
     * to any server which wants client-auth.
     *
     * @param filename  The name of the certificate store to use.
     * @param password  The password for the certificate store.
     * @param storetype The type of keystore to be used.
     */
    public void setClientCertificates( String filename, String password, String storetype ) {
        clientFilename = filename;
        clientPassword = password;
        clientStoretype = storetype;
    }

    /**
     * Set the type of SSL connection to establish. This can be either implicit SSL, using tls over
     * one port, or the STARTTLS method, starting with a plain socket that is later
     * upgraded to tls.
     *
     * @param mode The type of ssl connection to be used, either IMPLICIT_SSL or STARTTLS.
     */
    public void setConnectionType( int mode ) {
        this.mode = mode;
    }

    /**
     * Returns the type of SSL connection to establish. This can be either implicit SSL, using tls over
     * one port, or the STARTTLS method, starting with a plain socket that is later
     * upgraded to tls.
     *
     * @return The type of ssl connection to be used, either IMPLICIT_SSL or STARTTLS.
     */
    public int getConnectionType() {
        return mode;
    }

    /**
     * Set an SSLContext to be used when initializing the socket.
     *
     * @param context An SSLContext to be used when initializing the TLS socket.
     */
    public void setSSLContext( SSLContext context ) {
        this.context = context;
    }

    /**
     * Set the trusted certificates for the client to authenticate against.
     *
     * @param filename The certificate store with the trusted certificates.
     * @param password The password for the certificate store.
     */
    public void setServerCertificates( String filename, String password ) {
        serverFilename = filename;
        serverPassword = password;
    }

    /**
     * Set the trusted certificates for the client to authenticate against.
     *
     * @param filename  The certificate store with the trusted certificates.
     * @param password  The password for the certificate store.
     * @param storetype The type of keystore to be used.
     */
    public void setServerCertificates( String filename, String password, String storetype ) {
        serverFilename = filename;
        serverPassword = password;
        serverStoretype = storetype;
    }

    @Override
    public void setProxyAuthentication( String username, String password ) {
        proxyUsername = username;
        proxyPassword = password;
    }

    @Override
    public void setProxyHost( String hostname, int port ) {
        proxyHostname = hostname;
        proxyPort = port;
    }

    @Override
    public void setProxyType( String type ) {
        proxyType = type;
    }

    @Override
    public void clearProxySettings() {
        setProxyAuthentication( null, null );
        setProxyHost( null, DEFAULT_PROXY_PORT );
        setProxyType( DEFAULT_PROXY_TYPE );
    }

    @Override
    public void connect() throws SmtpException {
        // Connect to server, using implicit SSL or a plain socket
        try {
            if( mode == IMPLICIT_SSL ) {
                client = new SslSocketClient( hostname, port, connectTimeout, context );
                if( proxyHostname != null ) {
                    client.a( proxyHostname, proxyPort );
                    client.a( proxyUsername, proxyPassword );
                    client.a( proxyType );
                }

                if( serverFilename != null && serverPassword != null )
                    ((SslSocketClient)client).b( serverFilename, serverPassword, serverStoretype );

                if( clientFilename != null && clientPassword != null )
                    ((SslSocketClient)client).a( clientFilename, clientPassword, clientStoretype );

                client.b(readTimeout);
                ((SslSocketClient)client).g();
            }

            if( mode != IMPLICIT_SSL || connectFlag ) {
                client = new PlainSocketClient( hostname, port, connectTimeout );
                if( proxyHostname != null ) {
                    client.a( proxyHostname, proxyPort );
                    client.a( proxyUsername, proxyPassword );
                    client.a( proxyType );
                }

                client.b(readTimeout);
                client.g();
            }

            smtpIn = new BufferedReader( new InputStreamReader( client.b(), encodedStrings[2] ) );
            smtpOut = new BufferedOutputStream( client.c() );

            fireSmtpConnected( hostname );

            // Read the server greeting
            readResponse();
            String address = null;
            if( heloAddress != null && heloAddress.trim().length() > 0 ) {
                address = heloAddress;
            }
            else {
                try {
                    address = InetAddress.getLocalHost().getHostAddress();
                } catch( UnknownHostException uhe ) {
                    address = encodedStrings[0];
                }
            }// else

            try {
                writeCommand( smtpOut, encodedStrings[4] + address );
                readResponse();
            } catch( Exception e ) {
                // Retry with the fallback command if the first one fails
                writeCommand( smtpOut, encodedStrings[3] + address );
                readResponse();
            }

            if( mode == STARTTLS ) {
                issueCommand( encodedStrings[1] );
                SslServerSocketClient ssc = new SslServerSocketClient( client.e(), context );

                if( serverFilename != null && serverPassword != null )
                    ssc.b( serverFilename, serverPassword, serverStoretype );
                if( clientFilename != null && clientPassword != null )
                    ssc.a( clientFilename, clientPassword, clientStoretype );

                client.a( ssc.a() );

                smtpIn = new BufferedReader( new InputStreamReader( client.b(), encodedStrings[2] ) );
                smtpOut = new BufferedOutputStream( client.c() );

                writeCommand( smtpOut, encodedStrings[4] + address );
                readResponse();
            }

        } catch( Exception e ) {
            if (client != null) {
                try {
                    client.h();
                } catch (Exception ignored) {
                }
            }
            throw new SmtpException( e.getMessage(), e );
        }
        if( Preconditions.counter != 0 ) {
            connectFlag = !connectFlag;
        }
    }

    /**
     * Disconnects from the mail server
     */
    @Override
    public void disconnect() throws SmtpException {
        synchronized( this ) {
            try {
                if( smtpOut != null ) {
                    try {
                        writeCommand( smtpOut, encodedStrings[5] );
                        readResponse();
                    } finally {
                        smtpOut = null;
                        smtpIn = null;
                        smtpConn = null;
                        client.h();
                    }
                }
            } catch( Exception e ) {
                throw new SmtpException( e.getMessage(), e );
            }
        }// synchronized

        fireSmtpDisconnected( hostname );
    }

    // Reverses the XOR masking applied to the string constants
    private static String decode( String value ) {
        char[] chars = value.toCharArray();
        for( int i = 0; i < chars.length; i++ ) {
            int mask;
            switch( i % 5 ) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 90;
                    break;
                default:
                    mask = 127;
                    break;
            }
            chars[i] = (char)( chars[i] ^ mask );
        }
        return new String( chars ).intern();
    }

    public static boolean connectFlag;
    private static final String[] encodedStrings = new String[6];

    static {
        DEFAULT_PROXY_TYPE = decode( "" );
        String[] s = encodedStrings;
        s[0] = decode( "" );
        s[1] = decode( "" );
        s[2] = decode( "" );
        s[3] = decode( "" );
        s[4] = decode( "" );
        s[5] = decode( "" );
    }
}
