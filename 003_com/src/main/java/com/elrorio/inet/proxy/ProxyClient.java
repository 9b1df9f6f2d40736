package com.elrorio.inet.proxy;

import com.elrorio.inet.imap.ImapClient;
import com.elrorio.inet.imap.ImapException;
import com.elrorio.inet.socket.SocketClient;
import com.elrorio.inet.ssl.SslSocketClient;
import com.elrorio.inet.ssl.SslSocketUpgrader;
import com.elrorio.util.event.AbstractEvent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;

import javax.net.ssl.SSLContext;

/**
 * ProxyClient handles SSL/TLS connections to IMAP servers, optionally
 * through a proxy, either secured from the start or upgraded after connecting.
 */
public class ProxyClient extends ImapClient {
    private SocketClient connection = null;
    private SSLContext sslContext = null;
    private String proxyUser2 = null;
    private String proxyPassword2 = null;
    private String proxyAuthParam = null;
    private String secondaryUser = null;
    private String secondaryPassword = null;
    private String secondaryAuthParam = null;
    private int proxyType2 = 0;
    private final static int DEFAULT_PORT = 1080;
    private static final String defaultValue;
    private String proxyHost2 = null;
    private int proxyPort2 = DEFAULT_PORT;
    private String authUser = null;
    private String authPassword = null;
    private String authRealm = defaultValue;
    /**
     * Mode in which the connection is secured from the start.
     */
    public final static int MODE_TUNNEL = 0;
    /**
     * Mode in which a plain connection is upgraded after connecting.
     */
    public final static int MODE_NEGOTIATE = 1;
    public final static int DEFAULT_SSL_PORT = 993;
    public static int instanceCount;
    private static final String[] messages2;

    static {
        String[] values = new String[6];
        defaultValue = com.elrorio.inet.proxy.ProxyClient.decodeString(xorChars(""));
        values[0] = com.elrorio.inet.proxy.ProxyClient.decodeString(xorChars(""));
        values[1] = com.elrorio.inet.proxy.ProxyClient.decodeString(xorChars(""));
        values[2] = com.elrorio.inet.proxy.ProxyClient.decodeString(xorChars(""));
        values[3] = com.elrorio.inet.proxy.ProxyClient.decodeString(xorChars(""));
        values[4] = com.elrorio.inet.proxy.ProxyClient.decodeString(xorChars(""));
        values[5] = com.elrorio.inet.proxy.ProxyClient.decodeString(xorChars(""));
        messages2 = values;
    }

    /**
     * Constructs a client for the specified host.
     *
     * @param host the IMAP host server.
     * @param user user used to connect
     * @param password password used to connect
     */
    public ProxyClient(String host, String user, String password) {
        super(host, user, password);
        this.setPort(993);
    }

    /**
     * Constructs a client for the specified host on the given
     * port.
     *
     * @param host the IMAP host server.
     * @param port port number.
     * @param user user used to connect
     * @param password password used to connect
     */
    public ProxyClient(String host, int port, String user, String password) {
        super(host, user, password);
        int count = com.elrorio.inet.proxy.ProxyClient.instanceCount;
        this.setPort(port);
        if (AbstractEvent.flag) {
            com.elrorio.inet.proxy.ProxyClient.instanceCount = count + 1;
        }
    }

    /**
     * Sets credentials used in authentication against server.
     *
     * @param user user used to connect
     * @param password password used to connect
     */
    public void setCredentials(String user, String password) {
        this.proxyUser2 = user;
        this.proxyPassword2 = password;
    }

    /**
     * Sets credentials and type/algorithm used in authentication against server.
     *
     * @param user user used to connect
     * @param password password used to connect
     * @param type keystore type and/or algorithm used
     */
    public void setAuthParams(String user, String password, String type) {
        this.proxyUser2 = user;
        this.proxyPassword2 = password;
        this.proxyAuthParam = type;
    }

    /**
     * Sets the connection mode, MODE_TUNNEL or MODE_NEGOTIATE.
     *
     * @param type the connection mode.
     */
    public void setProxyType(int type) {
        this.proxyType2 = type;
    }

    public int getProxyType() {
        return this.proxyType2;
    }

    public void setSslContext(SSLContext context) {
        this.sslContext = context;
    }

    public void extractBetweenParens(String user, String password) {
        this.secondaryUser = user;
        this.secondaryPassword = password;
    }

    public void setSecondaryAuthParams(String user, String password, String type) {
        this.secondaryUser = user;
        this.secondaryPassword = password;
        this.secondaryAuthParam = type;
    }

    @Override
    public void setProxyAuth(String user, String password) {
        this.authUser = user;
        this.authPassword = password;
    }

    /**
     * Sets the proxy host to the given host name and port number.
     *
     * @param host the host name.
     * @param port port number.
     */
    @Override
    public void setProxy(String host, int port) {
        this.proxyHost2 = host;
        this.proxyPort2 = port;
    }

    /**
     * Sets the value passed to the connection along with the proxy host.
     *
     * @param value the value to pass
     */
    @Override
    public void setProxyType(String value) {
        this.authRealm = value;
    }

    @Override
    public void resetProxy() {
        this.setProxyAuth(null, null);
        this.setProxy(null, com.elrorio.inet.proxy.ProxyClient.DEFAULT_PORT);
        this.setProxyType(com.elrorio.inet.proxy.ProxyClient.defaultValue);
    }

    /**
     * Establishes a connection to the specified host.
     *
     * @throws com.elrorio.inet.imap.ImapException
     */
    @Override
    public void connect()
            throws ImapException {
        int state = com.elrorio.inet.proxy.ProxyClient.instanceCount;
        try {
            if (this.proxyType2 == MODE_TUNNEL) {
                this.connection = new SslSocketClient(this.host,
                        this.port, this.timeout, this.sslContext);
                if (this.proxyHost2 != null) {
                    this.connection.setProxy(this.proxyHost2,
                            this.proxyPort2);
                    this.connection.setProxyAuthentication(this.authUser, this.authPassword);
                    this.connection.setProxyType(this.authRealm);
                }
                if ((this.secondaryUser != null) && (this.secondaryPassword != null)) {
                    ((SslSocketClient) this.connection).setServerKeyStore
                            (this.secondaryUser, this.secondaryPassword,
                                    this.secondaryAuthParam);
                }
                if ((this.proxyUser2 != null) && (this.proxyPassword2 != null)) {
                    ((SslSocketClient) this.connection).setClientKeyStore
                            (this.proxyUser2, this.proxyPassword2, this.proxyAuthParam);
                }
                this.connection.setSoTimeout(this.soTimeout);
                ((SslSocketClient) this.connection).connect();
                if (state != 0) {
                    AbstractEvent.flag = !AbstractEvent.flag;
                }
            }
            if ((this.proxyType2 != MODE_TUNNEL) || (state != 0)) {
                this.connection = new SocketClient(this.host,
                        this.port, this.timeout);
                if (this.proxyHost2 != null) {
                    this.connection.setProxy(this.proxyHost2, this.proxyPort2);
                    this.connection.setProxyAuthentication(this.authUser,
                            this.authPassword);
                    this.connection.setProxyType(this.authRealm);
                }
                this.connection.setSoTimeout(this.soTimeout);
                this.connection.connect();
            }
            this.input = new BufferedInputStream(this.connection.getInputStream());
            this.output = new BufferedOutputStream(this.connection.getOutputStream());
            this.fireConnected(this.host);
            this.logDebug(this.readLine(this.input));
            if (this.proxyType2 == MODE_NEGOTIATE) {
                this.sendCommand(com.elrorio.inet.proxy.ProxyClient.messages2[0]);
                SslSocketUpgrader upgrader = new SslSocketUpgrader(this.connection.getSocket(), this.sslContext);
                if ((this.secondaryUser != null) && (this.secondaryPassword != null)) {
                    upgrader.loadTrustStore(this.secondaryUser,
                            this.secondaryPassword, this.secondaryAuthParam);
                }
                if ((this.proxyUser2 != null) && (this.proxyPassword2 != null)) {
                    upgrader.loadKeyStore(this.proxyUser2, this.proxyPassword2,
                            this.proxyAuthParam);
                }
                this.connection.setSocket(upgrader.startHandshake2());
                this.input = new BufferedInputStream(this.connection.getInputStream());
                this.output = new BufferedOutputStream(this.connection.getOutputStream());
            }
            if (this.authMethod == 1) {
                this.authenticateCramMd5();
                if (state != 0) {
                    this.login();
                }
            } else {
                this.login();
            }
            this.sendCommand(com.elrorio.inet.proxy.ProxyClient.messages2[2]);
            this.mailbox = com.elrorio.inet.proxy.ProxyClient.messages2[1];
        } catch (Exception e) {
            throw new ImapException(e.getMessage(), e);
        }
    }

    /**
     * Closes the connection to the IMAP server.
     *
     * @throws com.elrorio.inet.imap.ImapException
     */
    @Override
    public void disconnect()
            throws ImapException {
        try {
            synchronized (this) {
                this.sendCommand(com.elrorio.inet.proxy.ProxyClient.messages2[5]);
                this.sendCommand(com.elrorio.inet.proxy.ProxyClient.messages2[4]);
                this.connection.disconnect();
            }
        } catch (NullPointerException e) {
            throw new ImapException(com.elrorio.inet.proxy.ProxyClient.messages2[3]);
        } catch (Exception e) {
            throw new ImapException(e.getMessage(), e);
        } finally {
            this.output = null;
            this.input = null;
            this.fireDisconnected(this.host);
        }
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 70);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        int length = chars.length;
        while (i < length) {
            chars[i] = ((char) (((int) chars[i]) ^ ((i % 5) == 0 ? 21 :
                    (i % 5) == 1 ? 88 : (i % 5) == 2 ? 75 :
                            (i % 5) == 3 ? 26 : 70)));
            ++i;
        }
        return new String(chars).intern();
    }
}
