package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.net.AsyncMessageConnectionImpl;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.socket.SocketConnection;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class AsyncSslProtector implements Protector<AsyncMessageConnectionImpl<Message2>> {
    private final SSLContext sslContext;
    private final String[] cipherSuites;
    private final String[] protocols;
    private boolean needClientAuth;
    private boolean wantClientAuth;

    private static final String originalSocketKey = xorDecode(toXorChars(""));
    private static final String missingSocketMessage = xorDecode(toXorChars(""));

    public AsyncSslProtector(SSLContext sslContext, String[] cipherSuites, String[] protocols, boolean needClientAuth, boolean wantClientAuth) {
        boolean flag = VfsServerProtocol.debugEnabled;
        Assert.notNull(sslContext);
        this.sslContext = sslContext;
        this.cipherSuites = cipherSuites;
        this.protocols = protocols;
        this.needClientAuth = needClientAuth;
        this.wantClientAuth = wantClientAuth;
        if(AbstractEvent.flags != 0) {
            VfsServerProtocol.debugEnabled = !flag;
        }
    }

    public void protect(AsyncMessageConnectionImpl<Message2> connection) throws ProtectionException {
        try {
            SocketConnection base = (SocketConnection) connection.getBase();
            Socket socket = base.getSocket();

            if ( socket instanceof SSLSocket ) {
                return;
            }

            SSLSocket sslSocket = wrapSocket(socket, connection.getRemoteAddress());
            connection.setAttribute(originalSocketKey, socket);
            base.setSocket(sslSocket);
        }
        catch(Exception e) {
            throw new ProtectionException(e);
        }
    }

    public void unprotect(AsyncMessageConnectionImpl<Message2> connection) throws ProtectionException {
        try {
            SocketConnection base = (SocketConnection) connection.getBase();
            Socket socket = base.getSocket();

            if ( !(socket instanceof SSLSocket) ) {
                return;
            }

            Socket originalSocket = (Socket) connection.removeAttribute(originalSocketKey);

            if (originalSocket == null) {
                throw new ProtectionException(missingSocketMessage);
            }

            IOTools.close(socket);
            base.setSocket(originalSocket);
        }
        catch(Exception e) {
            throw new ProtectionException(e);
        }
    }

    private SSLSocket wrapSocket(Socket socket, TransportAddress address) throws IOException {
        SSLSocketFactory factory = sslContext.getSocketFactory();
        SSLSocket sslSocket = (SSLSocket) factory.createSocket(socket, address.getHost(), address.getPort(), false);

        configureSocket(sslSocket);
        
        return sslSocket;
    }

    private void configureSocket(SSLSocket socket) {
        if ((cipherSuites != null) && (cipherSuites.length > 0)) {
            socket.setEnabledCipherSuites(cipherSuites);
        }

        if ((protocols != null) && (protocols.length > 0)) {
            socket.setEnabledProtocols(protocols);
        }

        socket.setNeedClientAuth(this.needClientAuth);
        if (!this.needClientAuth) {
            socket.setWantClientAuth(this.wantClientAuth);
        }
        socket.setUseClientMode(false);
    }

    private static char[] toXorChars(String startValue) {
        char result[] = startValue.toCharArray();
        if (result.length < 2)
            result[0] = (char)(result[0] ^ 0x13);
        return result;
    }

    // Decodes an obfuscated string constant.
    private static String xorDecode(char xorChars[]) {
        int len = xorChars.length;
        for (int idx = 0; idx < len; idx++) {
            char xorKey;
            switch (idx % 5) {
                case 0:
                    xorKey = 13;
                    break;
                case 1:
                    xorKey = 76;
                    break;
                case 2:
                    xorKey = 96;
                    break;
                case 3:
                    xorKey = 83;
                    break;
                default:
                    xorKey = 19;
                    break;
            }
            xorChars[idx] = (char)(xorChars[idx] ^ xorKey);
        }
        return (new String(xorChars)).intern();
    }
}
