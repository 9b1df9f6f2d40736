package com.elrorio.inet.ftp;

import com.elrorio.util.Exceptions;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnection;
import com.elrorio.util.reflection.MethodInvoker;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Locale;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SslSocketDataConnectionProtector implements DataConnectionProtector {

    private final SSLSocketFactory socketFactory;
    private final String[] protocols;
    private final String[] cipherSuites;
    private ClientAuthenticationNecessity clientAuth;
    private final boolean clientMode;

    private static final String[] strings;
    // Decodes the string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String s = "";
        int length = "".length();
        char chunkLength = '\u0003';
        int position = -1;
        while (true) {
            ++position;
            char[] data = s.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 5;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 51;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                data[index] = (char)(data[index] ^ (24 ^ mask));
                index++;
            } while (index < data.length);
            decoded[count++] = new String(data).intern();
            if ((position += chunkLength) < length) {
                chunkLength = s.charAt(position);
                continue;
            }
            strings = decoded;
            break;
        }
    }

    public SslSocketDataConnectionProtector(SSLSocketFactory socketFactory, String[] protocols, String[] cipherSuites, ClientAuthenticationNecessity clientAuth, boolean clientMode) {
        Parameters.assertNotNull(socketFactory);
        this.socketFactory = socketFactory;
        this.protocols = protocols;
        this.cipherSuites = cipherSuites;
        Parameters.assertNotNull(clientAuth);
        this.clientAuth = clientAuth;
        this.clientMode = clientMode;
    }

    @Override
    public void protect(Connection connection, Connection relatedConnection, boolean useClientMode) throws IOException {
        try {
            SSLSocket sslSocket = ((SocketConnection)connection).protect(this.socketFactory);
            this.applySettings(sslSocket, this.sslSocketOf(relatedConnection), useClientMode);
            sslSocket.startHandshake();
        }
        catch (Exception e) {
            throw Exceptions.wrap(e);
        }
    }

    @Override
    public void unprotect(Connection connection) throws IOException {
        try {
            ((SocketConnection)connection).unprotect(this.clientMode);
        }
        catch (Exception e) {
            throw Exceptions.wrap(e);
        }
    }

    private SSLSocket sslSocketOf(Connection connection) {
        if (connection instanceof SocketConnection) {
            Socket socket = ((SocketConnection)connection).socket();
            return socket instanceof SSLSocket ? (SSLSocket)socket : null;
        }
        return null;
    }

    private void applySettings(SSLSocket sslSocket, SSLSocket relatedSocket, boolean useClientMode) {
        if (this.protocols != null && this.protocols.length > 0) {
            sslSocket.setEnabledProtocols(this.protocols);
        }
        if (this.cipherSuites != null && this.cipherSuites.length > 0) {
            sslSocket.setEnabledCipherSuites(this.cipherSuites);
            this.enableParameter(sslSocket);
        }
        this.clientAuth.applyTo(sslSocket);
        sslSocket.setUseClientMode(useClientMode);
        if (relatedSocket != null) {
            this.registerSession(relatedSocket, sslSocket);
        }
    }

    // Stores the session of sessionSocket in its session cache under the peer address and port of peerSocket
    private void registerSession(SSLSocket sessionSocket, SSLSocket peerSocket) {
        try {
            String hostAddress = ((InetSocketAddress)peerSocket.getRemoteSocketAddress()).getAddress().getHostAddress();
            String key = (hostAddress + "" + peerSocket.getPort()).toLowerCase(Locale.ENGLISH);
            SSLSession session = sessionSocket.getSession();
            SSLSessionContext sessionContext = session.getSessionContext();
            Class clazz = sessionContext.getClass();
            Field field = clazz.getDeclaredField(strings[2]);
            field.setAccessible(true);
            Object cache = field.get(sessionContext);
            Method method = cache.getClass().getDeclaredMethod(strings[0], Object.class, Object.class);
            method.setAccessible(true);
            method.invoke(cache, key, session);
        }
        catch (Exception exception) {
        }
    }

    private void enableParameter(SSLSocket sslSocket) {
        SSLParameters sslParameters = sslSocket.getSSLParameters();
        try {
            MethodInvoker.setProperty(sslParameters, strings[1], Boolean.TRUE);
            sslSocket.setSSLParameters(sslParameters);
        }
        catch (Exception exception) {
        }
    }
}
