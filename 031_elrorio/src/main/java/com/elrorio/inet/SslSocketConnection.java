package com.elrorio.inet;

import com.elrorio.util.IoUtils;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Vector;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SslSocketConnection extends ProtocolClient {

    private SSLSocketFactory socketFactory = null;
    private SSLSession session;

    // protocol & algorithm & keystore types defaults
    protected static final String DEFAULT_PROTOCOL             = decodeString(decodeChars( "" ));
    protected static final String DEFAULT_KEYSTORE_TYPE       = decodeString(decodeChars( "" ));
    protected static final String DEFAULT_ALGORITHM            = decodeString(decodeChars( "" ));

    protected String      protocol = DEFAULT_PROTOCOL;
    protected String      algorithm = DEFAULT_ALGORITHM;

    private String        trustStorePath = null;
    private String        trustStorePassword = null;
    private String        trustStoreType = DEFAULT_KEYSTORE_TYPE;

    private String        keyStorePath = null;
    private String        keyStorePassword = null;
    private String        keyStoreType = DEFAULT_KEYSTORE_TYPE;

    protected KeyManager[] keyManagers = null;
    protected TrustManager[] trustManagers = defaultTrustManagers();

    private Vector handshakeListeners = new Vector();

    public static boolean toggle;

    /**
     * Opens the SSL socket and performs the handshake.  When a proxy host
     * is set, a tunnel is first requested through that proxy.
     *
     * @throws IOException if there are IO errors.
     */

    @Override
    protected void connect() throws IOException {
        synchronized(this) {

            ParsedUrl url = new ParsedUrl(request.getUrl());
            String host = url.getHost();
            int port = url.getPort();

            String temp;

            if(port == -1)
                port = 443;

            if(request.getProxyHost() != null) {
                // tunnel through the proxy host and port
                System.setProperty( strings[4], request.getProxyHost() );
                System.setProperty( strings[2], request.getProxyPort() + "" );

                Socket l_socket = new Socket( request.getProxyHost(), request.getProxyPort() );
                OutputStream out = l_socket.getOutputStream();

                // construct tunnel str
                StringBuffer buff = new StringBuffer();
                buff.append( strings[5]+ host +""+ port );
                buff.append( strings[0] );

                // value set by the user, else taken from a system property, else a default
                String l_user = request.getUserAgent() != null ?
                        request.getUserAgent() : System.getProperty(strings[9]);

                buff.append( strings[12]+ (l_user == null || l_user.isEmpty() ? strings[10] : l_user)+ strings[7] );

                String l_header = buff.toString();
                byte[] l_btt;
                try {
                    l_btt = l_header.getBytes( Charset.forName(strings[8]) );
                } catch (Exception e) {
                    l_btt = l_header.getBytes( StandardCharsets.US_ASCII );

                }

                out.write( l_btt );
                out.flush();

                byte[] l_buf = new byte[200];
                int l_count = 0;
                int l_two   = 0;
                boolean l_inRN = false;
                InputStream l_is = l_socket.getInputStream();

                while( l_two < 2 ) {
                    int i = l_is.read();

                    if(i < 0) {
                        throw new IOException( strings[6] );
                    }

                    // check to see if we've got two CRLF's
                    lineCheck: {
                        if(i == '\n') {
                            l_two++;
                            l_inRN = true;
                            if(!toggle) break lineCheck;
                            Message.flag = !Message.flag;
                        }

                        if(i != '\r') {
                            l_two = 0;
                            if(!l_inRN && l_count < l_buf.length)
                                l_buf[l_count++] = (byte)i;
                        }
                    }
                    if(toggle) break;
                }

                // get the string
                try {
                    temp = new String(l_buf,0,l_count,strings[8]);
                }
                catch( UnsupportedEncodingException uee ) {
                    temp = new String( l_buf, 0, l_count );
                }

                // the proxy must accept the tunnel request
                if( temp.toLowerCase().indexOf( strings[1] ) == -1 )
                    throw new IOException( strings[11]+ request.getProxyHost() +""+ request.getProxyPort() );

                if(socketFactory == null)
                    try {
                        socketFactory = createSslContext().getSocketFactory();

                    } catch (Exception e){
                        throw new IOException(strings[3] + e.getMessage());
                    }

                socket = (SSLSocket) socketFactory.createSocket(l_socket, host, port, true);

            } else {

                if(socketFactory == null)
                    try {
                        socketFactory = createSslContext().getSocketFactory();

                    } catch (Exception e){
                        throw new IOException(strings[3] + e.getMessage());
                    }

                socket = (SSLSocket) socketFactory.createSocket(host, port);
            }

            // add our listeners
            for(int i=0;i<handshakeListeners.size();i++) {
                HandshakeCompletedListener l = (HandshakeCompletedListener)handshakeListeners.get(i);
                ((SSLSocket)socket).addHandshakeCompletedListener(l);
                if(toggle) break;
            }

            // start handshaking (exchange info, ciphers, etc)
            ((SSLSocket)socket).startHandshake();

            output = socket.getOutputStream();
            input = socket.getInputStream();
            session = ((SSLSocket)socket).getSession();
        }
    }

    // SSLSocket wrappers

    /**
     * Gets the <code>SSLSession</code> associated with this connection.
     */

    public SSLSession getSession2() {
        return session;
    }

    /**
     * Adds a <code>HandshakeCompletedListener</code> to this SSL socket.
     */

    public void addHandshakeListener(HandshakeCompletedListener listener) {
        synchronized(this) {
            handshakeListeners.addElement(listener);
        }
    }

    /**
     * Removes a <code>HandshakeCompletedListener</code> from this SSL socket.
     */

    public void removeHandshakeListener(HandshakeCompletedListener listener) {
        handshakeListeners.removeElement(listener);
    }

    /**
     * Sets the <code>SSLSocketFactory</code> to be used when creating
     * an SSL socket.  This must be called before calling
     * <code>connect()</code>
     */

    public void setSocketFactory(SSLSocketFactory factory) {
        socketFactory = factory;
    }

    /**
     * Gets the <code>SSLSocketFactory</code>.
     */

    public SSLSocketFactory getSocketFactory2() {
        return socketFactory;
    }

    /**
     * Loads the trustStore from the specified path and password.  This instructs
     * the <code>SslSocketConnection</code> class to load the trusted
     * signers/certs from the specified file.
     *
     * @param path a <code>String</code> value specifying path to trustStore
     * @param pwd a <code>String</code> value specifying truststore password
     *
     * @exception SslException if there is a problem opening the trustStore
     */

    public void loadTrustStore(String path, String pwd) throws SslException {
        loadTrustStoreOfType(path, pwd, DEFAULT_KEYSTORE_TYPE);
    }

    /**
     * Loads the trustStore from the specified path and password and trustStore
     * type.  This instructs
     * the <code>SslSocketConnection</code> class to load the trusted
     * signers/certs from the specified file.
     *
     * @param path a <code>String</code> value specifying path to trustStore
     * @param pwd a <code>String</code> value specifying truststore password
     * @param type a <code>String</code> value specifying the trustStore type
     *
     * @exception SslException if there is a problem opening the trustStore
     */

    public void loadTrustStoreOfType(String path, String pwd, String type) throws SslException {
        trustStorePath = path;
        trustStorePassword = pwd;
        trustStoreType = type==null ? DEFAULT_KEYSTORE_TYPE : type;
        FileInputStream fs = null;
        try {
            KeyStore l_ks = KeyStore.getInstance(trustStoreType);

            fs = new FileInputStream( trustStorePath );

            l_ks.load(fs, trustStorePassword.toCharArray());
            TrustManagerFactory l_tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            l_tmf.init(l_ks);

            trustManagers = l_tmf.getTrustManagers();
        }
        catch(Exception ex) {
            throw new SslException(strings[13], ex);
        }
        finally {
            IoUtils.closeQuietly( fs );
        }
    }

    /**
     * Loads the keyStore from the specified path and password.  This
     * must be called prior to {@link #connect} to allow client authentication.
     * The loaded keys are used when the SSL context is created.
     *
     * @param path a <code>String</code> value specifying path to keyStore
     * @param pwd a <code>String</code> value specifying keystore password
     *
     * @exception SslException if there is a problem opening the keyStore
     */

    public void loadKeyStore(String path, String pwd) throws SslException {
        loadKeyStoreOfType(path, pwd, DEFAULT_KEYSTORE_TYPE);
    }

    /**
     * Loads the keyStore from the specified path, password and keyStore type.  This
     * must be called prior to {@link #connect} to allow client authentication.
     * The loaded keys are used when the SSL context is created.
     *
     * @param path a <code>String</code> value specifying path to keyStore
     * @param pwd a <code>String</code> value specifying keystore password
     * @param type a <code>String</code> value specifying the keyStore type
     *
     * @exception SslException if there is a problem opening the keyStore
     */

    public void loadKeyStoreOfType(String path, String pwd, String type) throws SslException {
        keyStorePath = path;
        keyStorePassword = pwd;
        keyStoreType = type==null ? DEFAULT_KEYSTORE_TYPE : type;
        FileInputStream fs = null;
        try {
            KeyStore ks = KeyStore.getInstance(keyStoreType);
            fs = new FileInputStream( keyStorePath );
            ks.load(fs, keyStorePassword.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, keyStorePassword.toCharArray());
            keyManagers = kmf.getKeyManagers();
        }
        catch(Exception ex) {
            throw new SslException(strings[14], ex);
        }
        finally {
            IoUtils.closeQuietly( fs );
        }
        if(Message.flag) {
            boolean tmp = toggle;
            toggle = !tmp;
        }
    }

    protected static TrustManager[] defaultTrustManagers() {
        try {
            TrustManagerFactory l_tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            l_tmf.init((KeyStore) null);
            return l_tmf.getTrustManagers();
        }
        catch(Exception ex) {
            return null;
        }
    }

    private SSLContext createSslContext() throws Exception {
        SSLContext l_ctx = SSLContext.getInstance(protocol);
        l_ctx.init(keyManagers, trustManagers, new SecureRandom());
        return l_ctx;
    }

    private static final String[] strings = {
        /*0*/    decodeString(decodeChars( "" )),
        /*1*/    decodeString(decodeChars( "" )),
        /*2*/    decodeString(decodeChars( "" )),
        /*3*/    decodeString(decodeChars( "" )),
        /*4*/    decodeString(decodeChars( "" )),
        /*5*/    decodeString(decodeChars( "" )),
        /*6*/    decodeString(decodeChars( "" )),
        /*7*/    decodeString(decodeChars( "" )),
        /*8*/    decodeString(decodeChars( "" )),
        /*9*/    decodeString(decodeChars( "" )),
        /*10*/   decodeString(decodeChars( "" )),
        /*11*/   decodeString(decodeChars( "" )),
        /*12*/   decodeString(decodeChars( "" )),
        /*13*/   decodeString(decodeChars( "" )),
        /*14*/   decodeString(decodeChars( "" )) };

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 66;
        return chars;
    }

    private static String decodeString(char[] str) {
        char[] res = str;
        for(int i=0,size=str.length;i<size;i++)
            res[i] ^= ((char)( i % 5 == 0 ? 119 : i % 5 == 1 ? 102 : i % 5 == 2 ? 37 : i % 5 == 3 ? 50 : 66 ));
        return new String(res).intern();
    }
}
