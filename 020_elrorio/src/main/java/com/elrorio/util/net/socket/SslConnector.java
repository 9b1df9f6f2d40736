package com.elrorio.util.net.socket;

import com.elrorio.util.FtpEventListener;
import com.elrorio.util.net.connection.HandshakeException;
import com.elrorio.util.net.connection.SecurityLayer;
import com.elrorio.util.net.connection.Transport;
import com.elrorio.util.reflection.Reflection;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SslConnector implements SecurityLayer {

    private final SSLSocketFactory socketFactory;
    private final String[] protocols;
    private final String[] cipherSuites;
    private final SocketConfigurer configurer;
    private final boolean clientMode;
    private final boolean needClientAuth;
    private final HandshakeCompletedListener handshakeListener;
    private static final String PARAMETER_NAME;

    // decodes the name of the SSL parameter switched on together with the cipher suites
    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 80;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 13;
                    break;
                case 4:
                    mask = 32;
                    break;
                case 5:
                    mask = 65;
                    break;
                default:
                    mask = 125;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (9 ^ mask));
        }
        PARAMETER_NAME = new String(chars).intern();
    }

    public SslConnector(SSLSocketFactory socketFactory, String[] protocols, String[] cipherSuites, SocketConfigurer configurer, boolean clientMode, boolean needClientAuth, HandshakeCompletedListener handshakeListener) {
        FtpEventListener.notNull(socketFactory);
        this.socketFactory = socketFactory;
        this.protocols = protocols;
        this.cipherSuites = cipherSuites;
        FtpEventListener.notNull(configurer);
        this.configurer = configurer;
        this.clientMode = clientMode;
        this.needClientAuth = needClientAuth;
        this.handshakeListener = handshakeListener;
    }

    @Override
    public void connect(Transport transport) throws HandshakeException {
        try {
            SslSocketTransport tr = (SslSocketTransport) transport;
            SSLSocket sf = tr.createSslSocket(this.socketFactory);
            this.configureSocket(sf);
            sf.startHandshake();
        } catch (Exception cause) {
            throw new HandshakeException(cause);
        }
    }

    @Override
    public void applyClientAuth(Transport transport) {
        try {
            SslSocketTransport tr = (SslSocketTransport) transport;
            tr.setNeedClientAuth(this.needClientAuth);
        } catch (Exception ignored) {
        }
    }

    private void configureSocket(SSLSocket socket) {
        if (this.protocols != null && this.protocols.length > 0) {
            socket.setEnabledProtocols(this.protocols);
        }

        if (this.cipherSuites != null && this.cipherSuites.length > 0) {
            socket.setEnabledCipherSuites(this.cipherSuites);
            this.applyParameters(socket);
        }

        this.configurer.configure(socket);
        socket.setUseClientMode(this.clientMode);
        if (this.handshakeListener != null) {
            socket.addHandshakeCompletedListener(this.handshakeListener);
        }
    }

    private void applyParameters(SSLSocket socket) {
        SSLParameters parameters = socket.getSSLParameters();

        try {
            Reflection.setProperty(parameters, PARAMETER_NAME, Boolean.TRUE);
            socket.setSSLParameters(parameters);
        } catch (Exception ignored) {
        }
    }
}
