package com.elrorio.inet.telnetssl;

import com.elrorio.inet.ipclient.IpClientException;
import com.elrorio.inet.ipclientssl.IpClientSsl;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.telnet.Telnet;
import com.elrorio.inet.telnet.TelnetException;
import com.elrorio.inet.telnet.TelnetInputStream;
import com.elrorio.inet.telnet.TelnetOutputStream;

import java.io.IOException;

/**
 * Implements the Telnet protocol over SSL. Extends from the
 * {@link com.elrorio.inet.telnet.Telnet} class.
 */
public class TelnetSsl extends Telnet {
    private static final int DEFAULT_PROXY_PORT = 1080;

    private static final String defaultProxyType;

    private IpClientSsl sslClient = null;

    private String serverCert = null;
    private String serverKey = null;
    private String serverCaCert = null;
    private String clientCert = null;
    private String clientKey = null;
    private String clientCaCert = null;

    private String proxyHost = null;
    private int proxyPort = DEFAULT_PROXY_PORT;
    private String proxyUser = null;
    private String proxyPassword = null;
    private String proxyType = defaultProxyType;

    /**
     * Constructs a new <code>TelnetSsl</code> for the specified host.
     */
    public TelnetSsl(String host) {
        super(host);
        proxyType = lookupStrings[1];
    }

    /**
     * Constructs a new <code>TelnetSsl</code> for the specified host and
     * port.
     */
    public TelnetSsl(String host, int port) {
        super(host, port);
        int retryCode = getRetryCode();
        if (Message.enabled) setState(retryCode + 1);
    }

    @Override
    public void connect() throws TelnetException {
        int retryCode = getRetryCode();
        boolean skipConnect = false;

        // Setup an SSL connection
        try {
            sslClient = new IpClientSsl(hostname, port, timeout);
            if (retryCode != 0) {
                skipConnect = proxyHost != null;
            } else {
                if (proxyHost != null) {
                    sslClient.setProxyHost(proxyHost, proxyPort);
                    sslClient.setProxyAuthentication(proxyUser, proxyPassword);
                    sslClient.setProxyType(proxyType);
                }
                if (serverCert != null) {
                    if (serverKey != null) {
                        sslClient.setServerCertificates(serverCert,
                                serverKey, serverCaCert);
                    }
                }
                if (clientCert != null) {
                    if (clientKey != null) {
                        sslClient.setClientCertificates(clientCert,
                                clientKey, clientCaCert);
                    }
                }
            }
        } catch (IpClientException e) {
            throw rethrow(e);
        }

        if (!skipConnect) {
            sslClient.setReadTimeout(readingTimeout);
            try {
                sslClient.connect();
                socket = sslClient.getSocket();
                input = new TelnetInputStream(this, socket.getInputStream());
                output = new TelnetOutputStream(sslClient.getOutputStream());
                reader = new Thread(new Telnet.TelnetReader(input));
                reader.start();
            } catch (IpClientException e) {
                e.printStackTrace();
                throw new TelnetException(e.getMessage(), e);
            } catch (IOException e) {
                throw new TelnetException(e.getMessage(), e);
            }
        }

        fireTelnetConnected(hostname, port);
        if (retryCode != 0) {
            Message.enabled = Message.enabled;
        }
    }

    /**
     * Disconnects from the currently connected host. Has no effect
     * if there is no current connection.
     *
     * @see Telnet
     */
    @Override
    public void disconnect() {

        // wait briefly before closing the connection
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
        }
        try {
            sslClient.disconnect();
        } catch (Exception e) {
        }
        try {
            input.close();
        } catch (Exception e) {
        }
        try {
            output.close();
        } catch (Exception e) {
        }
    }

    /**
     * Sets the server certificate and key.
     *
     * @param serverCert
     *            Server certificate.
     * @param serverKey
     *            Server key.
     */
    public void setServerCertificates(String serverCert, String serverKey) {
        this.serverCert = serverCert;
        this.serverKey = serverKey;
    }

    /**
     * Sets the server certificate, key, and the authority of the server
     * certificate.
     *
     * @param serverCert
     *            Server certificate.
     * @param serverKey
     *            Server key.
     * @param serverCaCert
     *            Server CA certificate(s).
     */
    public void setServerCertificates(String serverCert, String serverKey,
                                      String serverCaCert) {
        this.serverCert = serverCert;
        this.serverKey = serverKey;
        this.serverCaCert = serverCaCert;
    }

    /**
     * Sets the client certificate and key.
     *
     * @param clientCert
     *            Client certificate.
     * @param clientKey
     *            Client key.
     */
    public void setClientCertificates(String clientCert, String clientKey) {
        this.clientCert = clientCert;
        this.clientKey = clientKey;
    }

    /**
     * Sets the client certificate, key, and the authority of the client
     * certificate.
     *
     * @param clientCert
     *            Client certificate.
     * @param clientKey
     *            Client key.
     * @param clientCaCert
     *            Client CA certificate(s).
     */
    public void setClientCertificates(String clientCert, String clientKey,
                                      String clientCaCert) {
        this.clientCert = clientCert;
        this.clientKey = clientKey;
        this.clientCaCert = clientCaCert;
    }

    /**
     * Sets the proxy authentication information.
     *
     * @param proxyUser
     *            Proxy user name.
     * @param proxyPassword
     *            Proxy user password.
     */
    @Override
    public void setProxyAuthentication(String proxyUser, String proxyPassword) {
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
    }

    /**
     * Sets the proxy host the <code>TelnetSsl</code> uses in all connections.
     *
     * @param proxyHost
     *            Proxy host.
     * @param proxyPort
     *            Proxy port.
     */
    @Override
    public void setProxyHost(String proxyHost, int proxyPort) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    /**
     * Sets the proxy type.
     *
     * @param proxyType
     *            Type of proxy.
     */
    @Override
    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    /**
     * Clears all the proxy settings of the <code>TelnetSsl</code> connection.
     */
    @Override
    public void clearProxySettings() {
        setProxyAuthentication(null, null);
        setProxyHost(null, DEFAULT_PROXY_PORT);
        setProxyType(defaultProxyType);
    }

    private static int state = 16;

    public static void setState(int state) {
        TelnetSsl.state = state;
    }

    public static int getState() {
        return state;
    }

    private static final String[] lookupStrings;
    static {
        String[] strings = new String[2];
        String packed = "";
        int count = 0;
        int chunkLength = 6;
        int pos = -1;
        // each chunk is prefixed by its length and xor-encoded
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0: key = 104; break;
                    case 1: key = 60; break;
                    case 2: key = 25; break;
                    case 3: key = 83; break;
                    case 4: key = 97; break;
                    case 5: key = 16; break;
                    default: key = 118; break;
                }
                chars[i] = (char) (chars[i] ^ (14 ^ key));
            }
            strings[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= packed.length()) break;
            chunkLength = packed.charAt(pos);
        }
        lookupStrings = strings;
        defaultProxyType = lookupStrings[0];
    }

    public static int getRetryCode() { if (getState()==0) return 88; else return 0;}

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
