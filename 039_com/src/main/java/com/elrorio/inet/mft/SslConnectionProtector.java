package com.elrorio.inet.mft;

import com.elrorio.inet.ClientKeysEvent;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnection;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.net.Socket;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class SslConnectionProtector implements ConnectionProtector
{

    public SslConnectionProtector(EventContext eventcontext, String host, boolean checkPeer, String protocols[], String cipherSuites[], ClientAuthenticationNecessity clientauthenticationnecessity, boolean autoClose)
    {
        Parameters.assertNotNull(eventcontext);
        context = eventcontext;
        Parameters.assertNotNull(host);
        this.host = host;
        this.checkPeer = checkPeer;
        this.protocols = protocols;
        this.cipherSuites = cipherSuites;
        Parameters.assertNotNull(clientauthenticationnecessity);
        clientAuth = clientauthenticationnecessity;
        this.autoClose = autoClose;
    }

    @Override
    public void protectConnection(Connection connection, Connection existingConnection, boolean clientMode)
        throws Exception
    {
        SSLSocket sslsocket = ((SocketConnection)connection).protect(createSslContext().getSocketFactory());
        configureSocket(sslsocket, getSslSocket(existingConnection), clientMode);
        sslsocket.startHandshake();
    }

    @Override
    public void unprotectConnection(Connection connection)
    {
        try
        {
            ((SocketConnection)connection).unprotect(autoClose);
        }
        catch(Exception exception) { }
    }

    @Override
    public String toString()
    {
        return (new StringBuilder()).append(strings[1]).append(context).append(strings[0]).append(host).append('\'').append(strings[2]).append(Arrays.toString(protocols)).append(strings[3]).append(Arrays.toString(cipherSuites)).append(strings[5]).append(clientAuth).append(strings[4]).append(autoClose).append('}').toString();
    }

    private SSLSocket getSslSocket(Connection connection)
    {
        if(connection instanceof SocketConnection)
        {
            Socket socket = ((SocketConnection)connection).socket();
            return socket instanceof SSLSocket ? (SSLSocket)socket : null;
        } else
        {
            return null;
        }
    }

    private SSLContext createSslContext()
        throws Exception
    {
        KeyPairEvent keypairevent = context.post(new KeyPairEvent(host));
        if(clientAuth != ClientAuthenticationNecessity.NOT_REQUIRED)
        {
            X509Certificate certificates[] = context.post(new ClientKeysEvent()).getCertificates();
            return SslContextFactory.contextFor(keypairevent.getPrivateKey(), keypairevent.getCertificateChain(), certificates, checkPeer);
        } else
        {
            return SslContextFactory.contextFor(keypairevent.getPrivateKey(), keypairevent.getCertificateChain(), checkPeer);
        }
    }

    private void configureSocket(SSLSocket sslsocket, SSLSocket existingSocket, boolean clientMode)
    {
        if(protocols != null && protocols.length > 0)
            sslsocket.setEnabledProtocols(protocols);
        if(ArrayUtils.isNonEmpty(cipherSuites))
            sslsocket.setEnabledCipherSuites(cipherSuites);
        clientAuth.applyTo(sslsocket);
        sslsocket.setUseClientMode(clientMode);
        if(existingSocket != null)
            reuseSession(existingSocket, sslsocket);
    }

    private void reuseSession(SSLSocket existingSocket, SSLSocket sslsocket)
    {
        try
        {
            com.elrorio.util.net.ssl.SslContextFactory.reuseSession(existingSocket, sslsocket);
        }
        catch(Exception exception) { }
    }

    // Splits a packed literal into length-prefixed chunks and unmasks each chunk
    private static int decode(String packed, int firstLength, int key, int mask[], String target[], int index)
    {
        int length = packed.length();
        int position = 0;
        int chunkLength = firstLength;
        while(true)
        {
            char chars[] = packed.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do
            {
                chars[i] = (char)(chars[i] ^ (key ^ mask[i % 7]));
                i++;
            } while(i < chars.length);
            target[index++] = (new String(chars)).intern();
            position += chunkLength;
            if(position >= length)
                return index;
            chunkLength = packed.charAt(position);
            position++;
        }
    }

    private final EventContext context;
    private final String host;
    private final boolean checkPeer;
    private final String protocols[];
    private final String cipherSuites[];
    private final ClientAuthenticationNecessity clientAuth;
    private final boolean autoClose;
    private static final String strings[];

    static
    {
        int mask[] = {68, 117, 91, 25, 57, 21, 38};
        String decoded[] = new String[6];
        int count = decode("", 12, 79, mask, decoded, 0);
        decode("", 14, 29, mask, decoded, count);
        strings = decoded;
    }
}
