package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.net.AsyncMessageConnectionImpl;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.socket.SocketConnection;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SslProtector implements Protector<AsyncMessageConnectionImpl<Value>> {
    private static final String errorMessage = decode(toEncodedChars(""));
    private static final String socketAttribute = decode(toEncodedChars(""));

    private final SSLContext sslContext;
    private final String[] cipherSuites;
    private final String[] protocols;
    private boolean needClientAuth;
    private boolean wantClientAuth;

    public SslProtector(SSLContext sslContext, String[] cipherSuites, String[] protocols, boolean needClientAuth, boolean wantClientAuth) {
        Assert.notNull(sslContext);
        this.sslContext = sslContext;
        this.cipherSuites = cipherSuites;
        this.protocols = protocols;
        this.needClientAuth = needClientAuth;
        this.wantClientAuth = wantClientAuth;
    }

    public void protect(AsyncMessageConnectionImpl<Value> base) throws ProtocolException {
        try {
            SocketConnection c = (SocketConnection) base.getBase();
            Socket socket = c.getSocket();
            if (socket instanceof SSLSocket) {
                return;
            }

            SSLSocket sslSocket = createSslSocket(socket, base.getRemoteAddress());
            base.setAttribute(socketAttribute, socket);
            c.setSocket(sslSocket);
        } catch (Exception e) {
            throw new ProtocolException(e);
        }
    }

    public void unprotect(AsyncMessageConnectionImpl<Value> base) throws ProtocolException {
        try {
            SocketConnection c = (SocketConnection) base.getBase();
            Socket socket = c.getSocket();
            if (!(socket instanceof SSLSocket)) {
                return;
            }

            Socket plainSocket = (Socket) base.removeAttribute(socketAttribute);
            if (plainSocket == null) {
                throw new ProtocolException(errorMessage);
            }

            IOTools.close(socket);
            c.setSocket(plainSocket);
        } catch (Exception e) {
            throw new ProtocolException(e);
        }
    }

    private SSLSocket createSslSocket(Socket socket, TransportAddress remoteAddress) throws IOException {
        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
        SSLSocket sslSocket = (SSLSocket) sslSocketFactory.createSocket(socket, remoteAddress.getHost(), remoteAddress.getPort(), false);
        configureSocket(sslSocket);
        return sslSocket;
    }

    private void configureSocket(SSLSocket sslSocket) {
        if (cipherSuites != null && cipherSuites.length > 0) {
            sslSocket.setEnabledCipherSuites(cipherSuites);
        }

        // setWantClientAuth overrides a previous setNeedClientAuth, so only one of them is applied
        if (needClientAuth) {
            sslSocket.setNeedClientAuth(true);
        } else {
            sslSocket.setWantClientAuth(wantClientAuth);
        }
        sslSocket.setUseClientMode(false);
    }

    private static char[] toEncodedChars(String source) {
        char[] chars = source.toCharArray();
        chars[0] = chars.length < 2 ? (char) (chars[0] ^ 0x6f) : chars[0];
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 0x63 : i % 5 == 1 ? 0x78 : i % 5 == 2 ? 0x9 : i % 5 == 3 ? 0x74 : 0x6f));
        }

        return new String(chars).intern();
    }
}
