package com.elrorio.util.net.socket;

import com.elrorio.inet.Message;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.net.Connection;
import com.elrorio.util.net.ConnectionProtector;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * <code>SslSocketConnectionProtector</code> implements socket connection protector with SSL/TLS
 * capabilities.
 *
 * @see ConnectionProtector
 * @see SocketConnection
 */
public class SslSocketConnectionProtector implements ConnectionProtector {

    private static final String PLAIN_SOCKET_ATTRIBUTE = decodeString(encodeChars(""));

    private SSLContext sslContext;
    private String[] cipherSuites;
    private String[] enabledProtocols;
    private boolean needClientAuth;
    private boolean wantClientAuth;
    private boolean useClientMode;
    private boolean autoClose;
    private boolean shutdownSSL;

    /**
     * Creates new <code>SslSocketConnectionProtector</code>.
     *
     * @param sslContext            socket sslContext
     * @param cipherSuites          chipher suites to be used
     * @param enabledProtocols      enabled protocols to be used
     * @param needClientAuth        need client auth flag
     * @param wantClientAuth        want client auth flag
     * @param useClientMode         use client mode flag
     * @param autoClose             autoclose flag
     * @param shutdownSSL   shutdownSSL   flag
     */
    public SslSocketConnectionProtector(final SSLContext sslContext, final String[] cipherSuites,
                                        final String[] enabledProtocols, final boolean needClientAuth,
                                        final boolean wantClientAuth, final boolean useClientMode,
                                        final boolean autoClose, final boolean shutdownSSL) {
        Assert.notNull(sslContext);
        this.sslContext = sslContext;
        this.cipherSuites = cipherSuites;
        this.enabledProtocols = enabledProtocols;
        this.needClientAuth = needClientAuth;
        this.wantClientAuth = wantClientAuth;
        this.useClientMode = useClientMode;
        this.autoClose = autoClose;
        this.shutdownSSL = shutdownSSL;
    }

    public <C> C protect(final Connection connection) throws OperationException {
        try {
            SSLSocket sslSocket = ((SocketConnection) connection).protect(sslContext.getSocketFactory());
            setupSocket(sslSocket);
            return (C) connection;
        } catch (Exception cause) {
            throw new OperationException(cause);
        }
    }

    public <C> C unprotect(final Connection connection) throws OperationException {
        try {
            ((SocketConnection) connection).unprotect(!autoClose && shutdownSSL);
            return (C) connection;
        } catch (IOException cause) {
            throw new OperationException(cause);
        }
    }

    /**
     * Returns SSL sslContext used while protecting connections
     *
     * @return sslContext used.
     */
    public SSLContext getSslContext() {
        return sslContext;
    }

    /**
     * Sets SSL sslContext used while protecting connections
     *
     * @param sslContext usd to be used.
     */
    public void setSslContext(final SSLContext sslContext) {
        Assert.notNull(sslContext);
        this.sslContext = sslContext;
    }

    /**
     * Returns a list of chipher suites enabled for every protected connection.
     *
     * @return chipher suites list.
     */
    public String[] getCipherSuites() {
        return cipherSuites;
    }

    /**
     * Sets a list of chipher suites enabled for every protected connection.
     *
     * @param cipherSuites chipher suites list.
     */
    public void setCipherSuites(final String[] cipherSuites) {
        this.cipherSuites = cipherSuites;
    }

    /**
     * Returns a list of enabled protocols for every protected connection.
     *
     * @return enabled protocols.
     */
    public String[] getEnabledProtocols() {
        return enabledProtocols;
    }

    /**
     * Sets a list of enabled protocols for every protected connection.
     *
     * @param enabledProtocols enabled protocols.
     */
    public void setEnabledProtocols(final String[] enabledProtocols) {
        this.enabledProtocols = enabledProtocols;
    }

    /**
     * Returns need client auth flag for every protected connection.
     *
     * @return need client auth flag for every protected connection.
     */
    public boolean isNeedClientAuth() {
        return needClientAuth;
    }

    /**
     * Sets need client auth flag for every protected connection.
     *
     * @param needClientAuth need client auth flag for every protected connection.
     */
    public void setNeedClientAuth(final boolean needClientAuth) {
        this.needClientAuth = needClientAuth;
    }

    /**
     * Returns want client auth flag for every protected connection.
     *
     * @return want client auth flag for every protected connection.
     */
    public boolean isWantClientAuth() {
        return wantClientAuth;
    }

    /**
     * Sets want client auth flag for every protected connection.
     *
     * @param wantClientAuth want client auth flag for every protected connection.
     */
    public void setWantClientAuth(final boolean wantClientAuth) {
        this.wantClientAuth = wantClientAuth;
    }

    /**
     * Returns use client mode flag for every protected connection.
     *
     * @return use client mode flag for every protected connection.
     */
    public boolean isUseClientMode() {
        return useClientMode;
    }

    /**
     * Sets use client mode flag for every protected connection.
     *
     * @param useClientMode use client mode flag for every protected connection.
     */
    public void setUseClientMode(final boolean useClientMode) {
        this.useClientMode = useClientMode;
    }

    /**
     * Returns auto close flag for every protected connection.
     *
     * @return auto close flag for every protected connection.
     */
    public boolean isAutoClose() {
        return autoClose;
    }

    /**
     * Sets auto close flag for every protected connection.
     *
     * @param autoClose auto close flag for every protected connection.
     */
    public void setAutoClose(final boolean autoClose) {
        this.autoClose = autoClose;
    }

    /**
     * Returns shutdown SSL flag for every protected connection.
     *
     * @return shutdown SSL flag for every protected connection.
     */
    public boolean isShutdownSSL() {
        return shutdownSSL;
    }

    /**
     * Sets shutdown SSL flag for every protected connection.
     *
     * @param shutdownSSL shutdown SSL flag for every protected connection.
     */
    public void setShutdownSSL(final boolean shutdownSSL) {
        this.shutdownSSL = shutdownSSL;
    }

    public String toString() {
        boolean b = Message.enabled;
        String s = strings[6] + sslContext + strings[4] + ArrayTools.toString(cipherSuites)
                + strings[1] + ArrayTools.toString(enabledProtocols) + strings[7] + needClientAuth
                + strings[0] + wantClientAuth + strings[2] + useClientMode + strings[5] + autoClose
                + strings[3] + shutdownSSL + '}';
        if (b) {
            Message.enabled = !Message.enabled;
        }
        return s;
    }

    private SSLSocket createSSLSocket(final Socket socket, final TransportAddress address) throws IOException {
        SSLSocketFactory factory = sslContext.getSocketFactory();
        SSLSocket sslsocket = (SSLSocket) factory.createSocket(socket, address.getHost(), address.getPort(),
            autoClose);
        setupSocket(sslsocket);
        return sslsocket;
    }

    private void setupSocket(final SSLSocket socket) {
        if (cipherSuites != null && cipherSuites.length > 0) {
            socket.setEnabledCipherSuites(cipherSuites);
        }
        if (enabledProtocols != null && enabledProtocols.length > 0) {
            socket.setEnabledProtocols(enabledProtocols);
        }
        socket.setNeedClientAuth(needClientAuth);
        if (!needClientAuth) {
            socket.setWantClientAuth(wantClientAuth);
        }
        socket.setUseClientMode(useClientMode);
    }

    private static final String[] strings;

    static {
        String[] s = new String[9];
        s[8] = decodeString(encodeChars(""));
        s[0] = decodeString(encodeChars(""));
        s[1] = decodeString(encodeChars(""));
        s[2] = decodeString(encodeChars(""));
        s[3] = decodeString(encodeChars(""));
        s[4] = decodeString(encodeChars(""));
        s[5] = decodeString(encodeChars(""));
        s[6] = decodeString(encodeChars(""));
        s[7] = decodeString(encodeChars(""));
        strings = s;
    }

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) { // short strings get an extra XOR on their first character
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] array = chars;
        for (int i = 0, n = array.length; i < n; i++) {
            array[i] ^= (i % 5 == 0 ? 0x74 : i % 5 == 1 ? 0x10 : i % 5 == 2 ? 0x78 : i % 5 == 3 ? 0x04 : 0x3e);
        }
        return new String(array).intern();
    }
}
