/*
 * Opens HTTPS connections for the inherited Http request flow. It connects either directly or
 * through an HTTP proxy using a CONNECT tunnel, then wraps the connection in an SSLSocket with
 * host-name checking and runs the handshake. connect builds its socket factory lazily from
 * getContext, which combines the key and trust managers that setClientCertificates and
 * setServerCertificates load from keystore files; null managers leave the platform defaults in
 * place. The factory is cached after first use, so certificate setters called later only take
 * effect once the factory is cleared with setSSLSocketFactory(null) or replaced. Handshake
 * listeners are attached to each new socket before the handshake, and the resulting session is
 * kept for getSession.
 */
package com.elrorio.inet.https;

import com.elrorio.inet.http.Http;
import com.elrorio.inet.http.HttpException;
import com.elrorio.inet.util.URLParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Vector;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import sun.net.www.protocol.http.HttpURLConnection;

/**
    The <CODE>Https</CODE> class establishes a secure HTTPS connection with
    the remote server.
*/
public class Https extends Http
{

    /**
     * Cached socket factory shared by every connect on this instance; null means the next connect
     * builds one from getContext.
     */
    private SSLSocketFactory factory = null;
    /**
     * Session of the last completed handshake; null until connect has succeeded once.
     */
    private SSLSession session;

    protected static final String DEFAULT_PROTOCOL = "TLS";
    protected static final String DEFAULT_ALGORITHM = "SunX509";
    protected static final String DEFAULT_TYPE = "jks";

    protected String protocol = DEFAULT_PROTOCOL;
    /**
     * Algorithm name passed to both TrustManagerFactory and KeyManagerFactory; the certificate
     * setters read it at call time, so a change must come before them.
     */
    protected String algorithm = DEFAULT_ALGORITHM;
    private String serverFilename = null;
    private String serverPassword = null;
    private String serverStoretype = DEFAULT_TYPE;
    private String clientFilename = null;
    private String clientPassword = null;
    private String clientStoretype = DEFAULT_TYPE;
    /**
     * Key managers loaded by setClientCertificates; null makes SSLContext.init use the platform
     * default key managers.
     */
    protected KeyManager[] keyManagers = null;
    // null selects the platform's default trust store
    protected TrustManager[] trustManagers = null;
    /**
     * HandshakeCompletedListener objects attached to each socket that connect creates; adding one
     * after connect does not affect the socket already open.
     */
    private Vector listeners = new Vector();

    /**
     * Runs under the instance lock so two threads can't build the factory or replace the socket at
     * once. Both paths leave socket, outputStream and inputStream pointing at the SSL layer, never
     * at the plain proxy socket.
     */
    protected void connect()
        throws IOException
    {
        synchronized(this)
        {
            URLParser util = new URLParser(request.getURL());
            String host = util.getHost();
            int port = util.getPort();

            // The URL names no port, so the HTTPS default 443 is used.
            if(port == -1)
            {
                port = 443;
            }

            String use_proxy = request.getProxyHost();
            if(use_proxy != null)
            {
                // These are JVM-wide system properties, so they stay set after this call and are
                // visible to any other code in the process that reads them; the tunnel below is
                // built by hand either way.
                System.setProperty("java.protocol.handler.pkgs", "javax.net.ssl.internal.www.protocol");
                System.setProperty("https.proxyHost", request.getProxyHost());
                System.setProperty("https.proxyPort", ""+request.getProxyPort());

                // Plain TCP connection to the proxy; the SSL layer is laid over it only after the
                // proxy accepts the CONNECT.
                Socket sock = new Socket(request.getProxyHost(), request.getProxyPort());

                // Any IOException during tunnel setup closes this plain socket before it is
                // rethrown, so it is not left open.
                try
                {
                OutputStream out = sock.getOutputStream();

                StringBuffer proxyRequest = new StringBuffer();

                // CONNECT asks the proxy for a raw TCP tunnel to the target; the blank line after
                // the User-Agent header ends the request. Without a user agent on the request, the
                // JDK HttpURLConnection default is sent.
                proxyRequest.append("CONNECT "+host+":"+port+" HTTP/1.0\r\n");
                if (request.getUserAgent() != null)
                       proxyRequest.append("User-Agent: "+ request.getUserAgent() +"\r\n\r\n");
                else
                       proxyRequest.append("User-Agent: "+ HttpURLConnection.userAgent+"\r\n\r\n");
                byte[] proxyReq = null;
                try
                {
                    // If the JVM does not know this charset name, the platform default encoding is
                    // used instead.
                    proxyReq = proxyRequest.toString().getBytes("ASCII7");
                }
                catch(UnsupportedEncodingException use)
                {
                    proxyReq = proxyRequest.toString().getBytes();
                }

                out.write(proxyReq);
                out.flush();

                // see what response we get back from the proxy
                byte[] resp = new byte[200];
                // counter is how many status-line bytes are kept, crlfCounter counts consecutive
                // LFs with CRs skipped, and waitingForEoh becomes true after the first line so
                // later header bytes are read but discarded.
                int counter = 0;
                int crlfCounter = 0;
                boolean waitingForEoh = false;
                InputStream in = sock.getInputStream();

                // Reads until two LFs in a row, ignoring CR, which is the blank line ending the
                // proxy's headers. For "HTTP/1.0 200 OK\r\nVia: x\r\n\r\n" the first LF ends the
                // stored line, 'V' resets the count to 0, and the final CRLF CRLF brings it to 2.
                // At most 200 bytes of the status line are kept.
                while(crlfCounter < 2)
                {
                    int b = in.read();

                    if(b < 0)
                    {
                        // The proxy closed the connection before finishing its headers.
                        throw new IOException("Unexpected EOF from proxy");
                    }

                    if(b == 0x0a)
                    {
                        waitingForEoh = true;
                        crlfCounter++;
                    }
                    else if(b != 0x0d)
                    {
                        crlfCounter = 0;

                        if(waitingForEoh == false && counter < resp.length)
                        {
                            resp[counter++] = (byte)b;
                        }
                    }
                }

                String proxyResp = null;

                try
                {
                    proxyResp = new String(resp, 0, counter, "ASCII7");
                }
                catch(UnsupportedEncodingException use)
                {
                    proxyResp = new String(resp, 0, counter);
                }

                // Success means "200" appears somewhere in the stored status line; a line such as
                // "HTTP/1.0 407 Proxy Authentication Required" aborts with an IOException.
                if(proxyResp.toLowerCase().indexOf("200") == -1)
                {
                    throw new IOException("Unable to tunnel SSL thru proxy "+request.getProxyHost()+":"+request.getProxyPort());
                }

                // The factory is built only once; checked exceptions from context setup, such as
                // an unknown protocol name, are rewrapped as IOException with the original
                // message.
                if (factory == null)
                {
                    try
                    {
                        factory = getContext().getSocketFactory();
                    }
                    catch(Exception e)
                    {
                        throw new IOException("Error loading SSL context. "+e.getMessage());
                    }
                }

                // Layers SSL over the tunnel, with host and port naming the real server rather
                // than the proxy; autoClose true means closing the SSL socket also closes the
                // proxy socket.
                socket = (SSLSocket)factory.createSocket(sock, host, port, true);
                }
                catch(IOException e)
                {
                    sock.close();
                    throw e;
                }
            }
            else
            {
                // Same lazy factory setup as the tunnel path, here for a direct connection.
                if (factory == null)
                {
                    try
                    {
                        factory = getContext().getSocketFactory();
                    }
                    catch(Exception e)
                    {
                        throw new IOException("Error loading SSL context. "+e.getMessage());
                    }
                }

                // Direct connection: the factory opens the TCP connection to the server itself.
                socket = (SSLSocket)factory.createSocket(host, port);
            }

            SSLParameters params = ((SSLSocket)socket).getSSLParameters();
            // With HTTPS endpoint identification, the handshake fails unless the server
            // certificate matches the host name; it has to be set before startHandshake to apply.
            params.setEndpointIdentificationAlgorithm("HTTPS");
            ((SSLSocket)socket).setSSLParameters(params);

            // Listeners are attached before the handshake so they receive this socket's handshake
            // completion event.
            for(int i=0; i<listeners.size(); i++)
            {
                HandshakeCompletedListener l = (HandshakeCompletedListener)listeners.get(i);
                ((SSLSocket)socket).addHandshakeCompletedListener(l);
            }

            ((SSLSocket)socket).startHandshake();

            // Streams are taken after the handshake, so the inherited request code reads and
            // writes through the established SSL channel.
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();

            session = ((SSLSocket)socket).getSession();
        }
    }

    /**
        Returns the SSLSession.

        @return SSLSession
    */
    public SSLSession getSession()
    {
        // Null before the first successful connect, then the session of the most recent
        // connection.
        return session;
    }

    /**
        Adds HandshakeCompletedListener to its list.

        @param l HandshakeCompletedListener
    */
    public void addHandshakeCompletedListener(HandshakeCompletedListener l)
    {
        // Locks like connect does, so a listener isn't added while connect is copying the list
        // onto a new socket.
        synchronized(this)
        {
            listeners.addElement(l);
        }
    }

    /**
        Removes HandshakeCompletedListener from its list.

        @param l HandshakeCompletedListener
    */
    public void removeHandshakeCompletedListener(HandshakeCompletedListener l)
    {
        // Removal only affects sockets created by later connects; a socket already open keeps the
        // listener.
        listeners.removeElement(l);
    }

    public void setSSLSocketFactory(SSLSocketFactory factory)
    {
        // A supplied factory is used as is by connect, bypassing the managers loaded here; null
        // makes the next connect rebuild one from them.
        this.factory = factory;
    }

    public SSLSocketFactory getSSLSocketFactory()
    {
        return factory;
    }

    /**
        Sets the keystore holding the trusted server certificates.

        @param filename Name of the server certificate keystore
        @param password Password of the server certificate keystore
    */
    public void setServerCertificates(String filename, String password)
        throws HttpException
    {
        setServerCertificates(filename, password, DEFAULT_TYPE);
    }

    /**
        Sets the keystore holding the trusted server certificates.

        @param filename Name of the server certificate keystore
        @param password Password of the server certificate keystore
        @param type Keystore type, jks if null
    */
    public void setServerCertificates(String filename, String password, String type)
        throws HttpException
    {
        // The fields are stored before loading, so they change even when the load fails;
        // trustManagers changes only on success.
        serverFilename = filename;
        serverPassword = password;
        serverStoretype = type;
        
        if(serverStoretype == null)
        {
            serverStoretype = DEFAULT_TYPE;
        }

        try
        {
            KeyStore ks = KeyStore.getInstance(serverStoretype);
            FileInputStream fis = new FileInputStream(serverFilename);
            try
            {
                // A null password makes toCharArray throw here; like a missing file or a wrong
                // password, it is reported as HttpException with the cause attached.
                ks.load(fis, serverPassword.toCharArray());
            }
            finally
            {
                // The stream is closed whether or not loading succeeded.
                fis.close();
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(algorithm);

            // The loaded store's certificates become the trust anchors, replacing the platform
            // default trust store for SSL contexts built afterwards.
            tmf.init(ks);
            trustManagers = tmf.getTrustManagers();
        }
        catch(Exception e)
        {
            throw new HttpException("Error loading server certificate from keystore.", e);
        }
    }

    /**
        Sets the client certificate.  Only required if the server requires
        client certificates.  The certificate password should match the private
        key password.

        @param filename Name of the client certificate keystore
        @param password Password of the client certificate keystore
    */
    public void setClientCertificates(String filename, String password)
        throws HttpException
    {
        setClientCertificates(filename, password, DEFAULT_TYPE);
    }

    /**
        Sets the client certificate.  Only required if the server requires
        client certificates.  The certificate password should match the private
        key password.

        @param filename Name of the client certificate keystore
        @param password Password of the client certificate keystore
        @param type Keystore type, jks if null
    */
    public void setClientCertificates(String filename, String password, String type)
        throws HttpException
    {
        clientFilename = filename;
        clientPassword = password;
        clientStoretype = type;

        if(clientStoretype == null)
        {
            clientStoretype = DEFAULT_TYPE;
        }

        try
        {
            KeyStore cks = KeyStore.getInstance(clientStoretype);
            FileInputStream fis = new FileInputStream(clientFilename);
            try
            {
                cks.load(fis, clientPassword.toCharArray());
            }
            finally
            {
                fis.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(algorithm);

            // The same password unlocks both the store and the private keys inside it, so a key
            // protected by a different password makes this fail and is reported as HttpException.
            kmf.init(cks, clientPassword.toCharArray());
            // Used by the next SSL context built; a factory already cached by connect keeps the
            // old managers.
            keyManagers = kmf.getKeyManagers();
        }
        catch(Exception e)
        {
            throw new HttpException("Error loading client certificate from keystore.", e);
        }
    }

    /**
     * Returns a single X509TrustManager that forwards every check to the platform default trust
     * manager, which is looked up once when this is called. If no default manager is available,
     * both checks throw and no accepted issuers are reported.
     */
    protected static TrustManager[] getTrustAllManagers()
    {
        final X509TrustManager defaultManager = getDefaultTrustManager();

        return new TrustManager[]
        {
            new X509TrustManager()
            {
                public X509Certificate[] getAcceptedIssuers()
                {
                    if(defaultManager == null)
                    {
                        return new X509Certificate[0];
                    }
                    return defaultManager.getAcceptedIssuers();
                }

                public void checkClientTrusted(X509Certificate[] cert, String str)
                    throws CertificateException
                {
                    if(defaultManager == null)
                    {
                        throw new CertificateException("No default trust manager available");
                    }
                    defaultManager.checkClientTrusted(cert, str);
                }

                public void checkServerTrusted(X509Certificate[] cert, String str)
                    throws CertificateException
                {
                    if(defaultManager == null)
                    {
                        throw new CertificateException("No default trust manager available");
                    }
                    defaultManager.checkServerTrusted(cert, str);
                }

                // isServerTrusted and isClientTrusted turn the throwing checks into true or false,
                // using the first certificate's key algorithm as the auth type.
                public boolean isServerTrusted(X509Certificate[] cert)
                {
                    try
                    {
                        checkServerTrusted(cert, authType(cert));
                        return true;
                    }
                    catch(Exception e)
                    {
                        return false;
                    }
                }

                public boolean isClientTrusted(X509Certificate[] cert)
                {
                    try
                    {
                        checkClientTrusted(cert, authType(cert));
                        return true;
                    }
                    catch(Exception e)
                    {
                        return false;
                    }
                }

                // A chain whose first certificate has an EC key yields "EC"; a null or empty chain
                // yields "RSA".
                private String authType(X509Certificate[] cert)
                {
                    if(cert == null || cert.length == 0)
                    {
                        return "RSA";
                    }
                    return cert[0].getPublicKey().getAlgorithm();
                }
            }
        };
    }

    private static X509TrustManager getDefaultTrustManager()
    {
        try
        {
            // Initializing with a null KeyStore makes the factory use the platform default trust
            // store.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore)null);
            TrustManager[] tms = tmf.getTrustManagers();
            // The first X509 manager found is returned; any exception, or none found, yields null,
            // which the wrapper above handles.
            for(int i=0; i<tms.length; i++)
            {
                if(tms[i] instanceof X509TrustManager)
                {
                    return (X509TrustManager)tms[i];
                }
            }
        }
        catch(Exception e)
        {
        }
        return null;
    }

    private SSLContext getContext()
        throws Exception
    {
        // Builds a new context on each call; connect calls this only when no factory is cached.
        SSLContext ctx = SSLContext.getInstance(protocol);

        // A null manager array means the platform default for that side; a fresh SecureRandom
        // seeds the context.
        ctx.init(keyManagers, trustManagers, new SecureRandom());

        return ctx;
    }
}
