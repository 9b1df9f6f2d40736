package com.elrorio.inet.sslproxy;

import com.elrorio.inet.connection.InetException;
import com.elrorio.inet.connection.SocketConnection;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.event.AbstractEvent;

import javax.net.ssl.SSLContext;

/**
 * Proxy connection through SSL/TLS enabled proxy server. Supports
 * anonymous SSL, encryption only and mutual authentication modes.
 */
public class SslProxySocket extends SocketConnection
{
    /**
     * SSL context to use during upgrade process.
    */
    private SSLContext      sslContext = null;
    
    /**
     * KeyStore path on client system.
    */
    private String          keyStorePath = null;
    
    /**
     * KeyStore password.
    */
    private String          keyStorePassword = null;
    
    /**
     * KeyStore type.
    */
    private String          keyStoreType = null;
        
    /**
     * TrustStore path on client system.
    */
    private String          trustStorePath = null;
    
    /**
     * TrustStore password.
    */
    private String          trustStorePassword = null;
    
    /**
     * TrustStore type.
    */
    private String          trustStoreType = null;
    private static final int DEFAULT_PORT = 1080;
        
    private static final String DEFAULT_PROXY_TYPE = 
        decodeString(decodeChars(""));

    /**
     * Proxy host
    */
    private String proxyHost = null;

    /**
     * Proxy port
    */
    private int proxyPort = DEFAULT_PORT;

    private String proxyUser = null;
    private String proxyPassword = null;
    private String proxyType = DEFAULT_PROXY_TYPE;
    
    /** 
     * Creates an instance.
     * @param host host name or IP Address to
     * connect to.
     * @param port port to connect to.
     */
    public SslProxySocket(String host, int port)
    {
        super(host, port);
    }
    
    /** 
     * Creates an instance.
     * @param host host name or IP Address to
     * connect to.
     * @param port port to connect to.
     * @param context SSLContext to use.
     */
    public SslProxySocket(String host, int port, SSLContext context)
    {
       this(host, port);
       sslContext = context;
    }

    public SslProxySocket(String host, int port, int timeout)
    {
        this(host, port, timeout, null);
    }

    public SslProxySocket(String host, int port, int timeout, 
                          SSLContext context)
    {
        super(host, port, timeout);
        boolean first2 = SslSocketUpgrader.sharedFlag;
        sslContext = context;
        if (AbstractEvent.flag)
        {
            SslSocketUpgrader.sharedFlag = !first2;
        }
    }

    /**
     * Sets keystore properties for client authentication.
     * @param path KeyStore path.
     * @param password KeyStore password.
    */
    public void setKeyStore(String path, String password)
    {
        keyStorePath = path;
        keyStorePassword = password;
    }
    
    public void setKeyStoreWithType(String path, String password,
                                    String certType)
    {
        keyStorePath = path;
        keyStorePassword = password;
        keyStoreType = certType;
    }

    /**
     * Sets trustStore properties for server certificate verification.
     * @param path TrustStore path.
     * @param password TrustStore password.
     */
    public void setTrustStore(String path, String password)
    {
        trustStorePath = path;
        trustStorePassword = password;
    }
    
    public void setTrustStoreWithType(String path, String password,
                                      String certType)
    {
        trustStorePath = path;
        trustStorePassword = password;
        trustStoreType = certType;
    }

    @Override
    public void setProxyAuthentication(String user, String password)
    {
        proxyUser = user;
        proxyPassword = password;
    }

    @Override
    public void setProxyHost(String host, int port)
    {
        proxyHost = host;
        proxyPort = port;
    }

    @Override
    public void setProxyType(String type)
    {
        proxyType = type;
    }

    @Override
    public void clearProxySettings()
    {
        setProxyAuthentication(null, null);
        setProxyHost(null, DEFAULT_PORT);
        setProxyType(DEFAULT_PROXY_TYPE);
    }
    
    /**
     * Creates the TCP socket and attempts to upgrade
     * the socket to an SSL/TLS enabled one.
     *
     * @exception InetException if socket creation or
     * upgrade fails.
     */
    @Override
    public void connect()
    throws InetException
    {
        boolean first2 = SslSocketUpgrader.sharedFlag;
        try
        {
            if (proxyHost == null)
            {
                socket = TimedSocket.getSocket(host, port,
                                               connectTimeout);
                if (first2)
                {
                    AbstractEvent.flag = !AbstractEvent.flag;
                    socket = TimedSocket.getSocket(host, port, 
                                                   connectTimeout, proxyHost, 
                                                   proxyPort, proxyUser, 
                                                   proxyPassword, proxyType);
                }
            }
            else
            {
                socket = TimedSocket.getSocket(host, port, 
                                               connectTimeout, proxyHost, 
                                               proxyPort, proxyUser, 
                                               proxyPassword, proxyType);
            }

            if (readTimeout > 0)
            {
                socket.setSoTimeout(readTimeout);
            }

            // upgrade tcp socket to ssl
            SslSocketUpgrader upgrader = new SslSocketUpgrader(socket, sslContext);

            if ((keyStorePath != null) && (keyStorePassword != null))
            {
                upgrader.loadKeyStore(keyStorePath, keyStorePassword, 
                                      keyStoreType);
            }

            if ((trustStorePath != null) && (trustStorePassword != null))
            {
                upgrader.loadTrustStore(trustStorePath, trustStorePassword, 
                                        trustStoreType);
            }

            socket = upgrader.upgradeSocket();
            input = socket.getInputStream();
            output = socket.getOutputStream();
            fireConnected();
        }
        catch (Exception e)
        {
            throw new InetException(e.getMessage(), e);
        }
    }

    @Override
    public void disconnect()
    throws InetException
    {
        synchronized (this)
        {
            try
            {
                socket.close();
                fireDisconnected();
            }
            catch (Exception e)
            {
                throw new InetException(e.getMessage(), e);
            }
        }
    }
    private static char[] decodeChars(String str) {
        char[] ret = str.toCharArray();
        if (ret.length<2) {
            ret[0] = (char)(ret[0] ^ 62);
        }
        return ret;
    }


    private static String decodeString(char[] chars) {
        for (int i=0, c = chars.length; i<c; i++) {
            int idx2 = chars[i];
            switch (i % 5) {
                case 0:
                    idx2 = idx2 ^119;
                    break;
                case 1:
                    idx2 = idx2 ^56;
                    break;
                case 2:
                    idx2 = idx2 ^102;
                    break;
                case 3:
                    idx2 = idx2 ^108;
                    break;
                default:
                    idx2 = idx2 ^62;
            }    
            chars[i] = (char)idx2;
        }
        return new String(chars).intern();
    }


}
