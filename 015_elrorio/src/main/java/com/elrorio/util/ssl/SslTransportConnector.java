/*
 * Upgrades a plain transport to TLS and downgrades it again. upgrade casts the transport to
 * SslTransport and has it create an SSLSocket from the configured factory, wrapping or not
 * according to wrapSocket. configureSocket then applies the protocol, cipher-suite, configurer,
 * client-mode and listener settings, and the handshake starts after that. downgrade asks the same
 * SslTransport to unwrap. Both methods rethrow any exception as TransportException, including a
 * ClassCastException when the transport is not an SslTransport. Every setting is fixed at
 * construction and shared by all upgrades.
 */
package com.elrorio.util.ssl;

import com.elrorio.util.Preconditions;
import com.elrorio.util.reflect.Reflections;
import com.elrorio.util.transport.api.Transport;
import com.elrorio.util.transport.api.TransportException;
import com.elrorio.util.transport.api.TransportUpgrader;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SslTransportConnector implements TransportUpgrader {

    private final SSLSocketFactory sslSocketFactory;
    private final String[] enabledProtocols;
    private final String[] enabledCipherSuites;
    private final SslSocketConfig configurer;
    private final boolean clientMode;
    private final boolean wrapSocket;
    private final HandshakeCompletedListener handshakeListener;

    /**
     * Only the socket factory and the configurer are required. A null or empty protocol or
     * cipher-suite array leaves the socket's defaults, and a null listener means no listener is
     * registered.
     */
    public SslTransportConnector(SSLSocketFactory sslSocketFactory, String[] enabledProtocols, String[] enabledCipherSuites, SslSocketConfig configurer, boolean clientMode, boolean wrapSocket, HandshakeCompletedListener handshakeListener) {
        Preconditions.checkNotNull(sslSocketFactory);
        this.sslSocketFactory = sslSocketFactory;
        this.enabledProtocols = enabledProtocols;

        this.enabledCipherSuites = enabledCipherSuites;
        Preconditions.checkNotNull(configurer);
        this.configurer = configurer;
        this.clientMode = clientMode;
        this.wrapSocket = wrapSocket;
        this.handshakeListener = handshakeListener;
    }

    @Override
    public void upgrade(Transport connection) throws TransportException {
        try {
            SslTransport sslTransport = (SslTransport) connection;
            SSLSocket sslSocket = sslTransport.createSslSocket(sslSocketFactory, wrapSocket);
            configureSocket(sslSocket);
            // The handshake comes after configureSocket because protocols, suites and client mode
            // must be set before negotiation begins. For the initial handshake on a new socket,
            // SSLSocket.startHandshake blocks until the handshake finishes.
            sslSocket.startHandshake();
        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    @Override
    public void downgrade(Transport connection) throws TransportException {
        try {
            SslTransport sslTransport = (SslTransport) connection;
            sslTransport.unwrap();
        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    private void configureSocket(SSLSocket socket) {
        if(enabledProtocols != null && enabledProtocols.length > 0) {
            socket.setEnabledProtocols(enabledProtocols);
        }
        if(enabledCipherSuites != null && enabledCipherSuites.length > 0) {
            socket.setEnabledCipherSuites(enabledCipherSuites);
            // applyParameters runs only when an explicit cipher-suite list is given, so the
            // reflective boolean parameter is set only together with custom suites.
            applyParameters(socket);
        }

        configurer.configure(socket);

        // Client mode is set after configurer.configure, so the constructor's clientMode wins over
        // any mode the configurer chose.
        socket.setUseClientMode(clientMode);

        if(handshakeListener == null) return;

        socket.addHandshakeCompletedListener(handshakeListener);
    }

    /**
     * Reads the socket's current SSLParameters, sets the property named by parameterKey to true
     * through reflection, and writes the parameters back. setSSLParameters is reached only if the
     * reflective set succeeds, so on any failure the socket keeps its parameters unchanged.
     */
    private void applyParameters(SSLSocket socket) {
        SSLParameters sslParameters = socket.getSSLParameters();
        try {

            Reflections.setProperty(sslParameters, parameterKey, Boolean.TRUE);
            socket.setSSLParameters(sslParameters);

        } catch (Exception e) {
            // best effort; failures are ignored
        }
    }

    private static final String parameterKey;

    // the literal is stored XOR-encoded
    static {
        // Each character is XORed with one of five keys chosen by its index modulo 5, so indexes 0
        // and 5 share a key. The result is interned once at class load.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        parameterKey = new String(chars).intern();
    }
}
