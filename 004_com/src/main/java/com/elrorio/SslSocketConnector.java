package com.elrorio;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * {@link StatusListener} that upgrades a socket to use ssl. {@link #notifyAdded(Channel2)} acts on a {@link Channel2},
 * upgrading its socket, configuring it per the supplied parameters in the constructor and starting the handshake.
 */
public class SslSocketConnector implements StatusListener {

    private final SSLSocketFactory socketFactory;
    private final String[] protocols;
    private final String[] cipherSuites;
    private final SocketConfigurer socketConfigurer;
    private final boolean clientMode;
    private final boolean secure;
    private final HandshakeCompletedListener handshakeListener;
    private static final String parameterKey = decodeString(decodeChars(""));

    public SslSocketConnector(SSLSocketFactory socketFactory, String[] protocols, String[] cipherSuites, SocketConfigurer socketConfigurer, boolean clientMode, boolean secure, HandshakeCompletedListener handshakeListener) {
        Checks.requireNonNull(socketFactory);
        this.socketFactory = socketFactory;
        this.protocols = protocols;
        this.cipherSuites = cipherSuites;
        Checks.requireNonNull(socketConfigurer);
        this.socketConfigurer = socketConfigurer;
        this.clientMode = clientMode;
        this.secure = secure;
        this.handshakeListener = handshakeListener;
    }

    @Override
    public void notifyAdded(Channel2 channel) throws WrappedIOException3 {
        try {
            SSLSocket socket = ((SslCapableSocket) channel).upgradeToSsl(socketFactory, secure);
            configure(socket);
            socket.startHandshake();
        } catch (Exception e) {
            throw new WrappedIOException3(e);
        }
    }

    @Override
    public void notifyRemoved(Channel2 channel) throws WrappedIOException3 {
        try {
            ((SslCapableSocket) channel).startHandshake();
        } catch (Exception e) {
            throw new WrappedIOException3(e);
        }
    }

    private void configure(SSLSocket socket) {
        if ((protocols != null) && (protocols.length > 0)) {
            socket.setEnabledProtocols(protocols);
        }

        if ((cipherSuites != null) && (cipherSuites.length > 0)) {
            socket.setEnabledCipherSuites(cipherSuites);
            setParameterFlag(socket);
        }
        socketConfigurer.configure(socket);
        socket.setUseClientMode(clientMode);
        if (handshakeListener != null){
            socket.addHandshakeCompletedListener(handshakeListener);
        }
    }

    private void setParameterFlag(SSLSocket sslSocket) {
        SSLParameters params = sslSocket.getSSLParameters();
        try {
            MethodInvoker.setProperty(params, parameterKey, Boolean.TRUE);
            sslSocket.setSSLParameters(params);
        } catch (Exception e) {
            // parameters are left unchanged on failure
        }
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char value = chars[i];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 0x34;
                break;
                case 1:
                    mask = 0x7e;
                break;
                case 2:
                    mask = 0x19;
                break;
                case 3:
                    mask = 0x63;
                break;
                default:
                    mask = 0x19;
                break;
            }
            chars[i] = (char) (value ^ mask);
        }
        return new String(chars).intern();
    }
}
