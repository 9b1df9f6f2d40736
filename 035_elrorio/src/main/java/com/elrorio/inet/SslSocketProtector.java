package com.elrorio.inet;

import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnection;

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

public class SslSocketProtector implements ConnectionProtector {

    private final SSLSocketFactory  socketFactory;
    private final String[]          protocols;
    private final String[]          cipherSuites;
    private ClientAuthenticationNecessity clientAuthNecessity;

    private final boolean keepOpen;

    public SslSocketProtector(
            SSLSocketFactory aSocketFactory,
            String[] aProtocols,
            String[] aCipherSuites,
            ClientAuthenticationNecessity aClientAuthNecessity,
            boolean aKeepOpen) {

        com.elrorio.util.Preconditions.requireNonNull(aSocketFactory);

        socketFactory = aSocketFactory;
        protocols = aProtocols;
        cipherSuites = aCipherSuites;

        com.elrorio.util.Preconditions.requireNonNull(aClientAuthNecessity);

        clientAuthNecessity = aClientAuthNecessity;

        keepOpen = aKeepOpen;

    }

    @Override
    public void protectConnection(Connection aConnection, Connection aSslReference, boolean aIsClient) throws IOException {

        try {

            SSLSocket sslSocket = ((SocketConnection) aConnection).protect(socketFactory);
            configureSocket(sslSocket, getSslSocket(aSslReference), aIsClient);
            sslSocket.startHandshake();

        }
        catch (Exception e) {
            throw com.elrorio.util.ExceptionWrapper.wrap(e);
        }

    }

    @Override
    public void unprotectConnection(Connection aConnection) throws IOException {

        try {
            ((SocketConnection) aConnection).unprotect(keepOpen);
        }
        catch (Exception e) {
            throw com.elrorio.util.ExceptionWrapper.wrap(e);
        }

    }

    private SSLSocket getSslSocket(Connection aConnection) {

        if (aConnection instanceof SocketConnection) {
            Socket socket = ((SocketConnection) aConnection).socket();
            return socket instanceof SSLSocket ? (SSLSocket) socket : null;
        }

        return null;

    }

    private void configureSocket(SSLSocket aSocket, SSLSocket aSslReference, boolean aIsClient) {

        if (protocols != null && protocols.length > 0) {
            aSocket.setEnabledProtocols(protocols);
        }

        if (cipherSuites != null && cipherSuites.length > 0) {

            aSocket.setEnabledCipherSuites(cipherSuites);

            applyParameters(aSocket);
        }

        clientAuthNecessity.applyTo(aSocket);

        aSocket.setUseClientMode(aIsClient);

        if (aSslReference != null) {
            shareSession(aSslReference, aSocket);
        }

    }

    private void shareSession(SSLSocket aSslReference, SSLSocket aSslSocket) {

        try {

            String endpoint = ((InetSocketAddress) aSslReference.getRemoteSocketAddress()).getAddress().getHostAddress() + "" + aSslReference.getPort();

            SSLSession session = aSslSocket.getSession();
            SSLSessionContext context = session.getSessionContext();

            Field field = context.getClass().getDeclaredField(lookup[2]);
            field.setAccessible(true);

            Object sessionCache = field.get(context);
            Method addTo = sessionCache.getClass().getDeclaredMethod(lookup[0], Object.class, Object.class);
            addTo.setAccessible(true);
            addTo.invoke(sessionCache, endpoint.toLowerCase(Locale.ENGLISH), session);

        }
        catch (Exception nope) {
            //do not care we cant make it work as expected
        }

    }

    private void applyParameters(SSLSocket aSslSocket) {

        SSLParameters params = aSslSocket.getSSLParameters();

        try {
            com.elrorio.util.ReflectionUtil.setProperty(params, lookup[1], Boolean.TRUE);

            aSslSocket.setSSLParameters(params);
        } catch (Exception ignore) {
            //ignore
        }

    }

    private static final String[] lookup;

    static {
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 3;
        int offset = -1;
        // each chunk is followed by the length of the next one
        while (true) {
            offset++;
            strings[count++] = decode(packed.substring(offset, offset + chunkLength).toCharArray());
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        lookup = strings;
    }

    private static String decode(char[] chars) {
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 12;
                    break;
                case 1:
                    mask = 53;
                    break;
                case 2:
                    mask = 42;
                    break;
                case 3:
                    mask = 27;
                    break;
                case 4:
                    mask = 103;
                    break;
                case 5:
                    mask = 93;
                    break;
                default:
                    mask = 75;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (17 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
