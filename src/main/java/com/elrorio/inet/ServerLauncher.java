package com.elrorio.inet;

import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.keystore.files.jce.JCE;
import com.elrorio.util.log.LogManagerTools;
import com.elrorio.util.net.AsyncConnector;
import com.elrorio.util.net.AsyncMessageConnectionImpl;
import com.elrorio.util.net.ConnectionPermissionProvider;
import com.elrorio.util.net.ServerProtocol;
import com.elrorio.util.net.ServerService;
import com.elrorio.util.net.socket.SocketSyncRawAcceptor;
import com.elrorio.util.net.ssl.SSLContextTools;
import com.elrorio.util.net.ssl.SSLParameters;
import com.elrorio.util.net.ssl.SslEngineServerParameters;

import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class ServerLauncher {

    private final ServerService<Message2> serverService;
    private final ServerProtocol<Message2> protocol;

    private static final String[] STRINGS = {
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars(""))
    };

    public static void main(String[] args) throws Exception {
        ServerOptions serverOptions = ServerOptions.parse(args);

        LogManagerTools.initLogManager(new FileSource(STRINGS[0]));
        new ServerLauncher(serverOptions).start();
    }

    public ServerLauncher(ServerOptions serverOptions) throws Exception {
        int debugCount = ServerOptions.debugCount;
        ExecutorService executor = Executors.newCachedThreadPool(NamedThreadFactory.daemonsFactory(STRINGS[2]));
        AsyncConnector asyncRawAcceptor = serverOptions.secure
                ? new UdtAsyncConnector(serverOptions.toTransportAddress(), 600000L, executor)
                : new SocketSyncRawAcceptor(serverOptions.toTransportAddress(), 5, null, null, null, executor);

        ConnectionPermissionProvider.NullProvider connectionPermissionProvider =
                new ConnectionPermissionProvider.NullProvider();
        serverService = new ServerService<Message2>(asyncRawAcceptor, connectionPermissionProvider, STRINGS[1]);

        ConnectionProtector<AsyncMessageConnectionImpl<Message2>> protector = createSslProtocol();
        protocol = new VfsServerProtocol(1, protector, new LocalAuthenticator(serverOptions.host),
                new ConnectionListenerAdapter(), new ConnectionEventAdapter(),
                executor, InetConstants.BUFFER_SIZE);
        if (debugCount != 0) {
            AbstractEvent.debug = !AbstractEvent.debug;
        }
    }

    private ConnectionProtector<AsyncMessageConnectionImpl<Message2>> createSslProtocol() throws Exception {
        KeyStore keyStore = JCE.keyStoreFile(new FileSource(STRINGS[3]), "").read();
        SSLContext sslContext = SSLContextTools.createContext(STRINGS[4], keyStore, "", new SSLParameters(), true);

        SslEngineServerParameters params = new SslEngineServerParameters(false, false,
                ((SSLSocketFactory) SSLSocketFactory.getDefault()).getSupportedCipherSuites());
        return new SslProtector(sslContext, params);
    }

    private void start() throws Exception {
        serverService.start(protocol);
        // keeps the launcher thread alive while the service runs
        Thread.sleep(Integer.MAX_VALUE);
    }

    private static char[] toKeyChars(String chars) {
        char[] keyChars = chars.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] = (char) (86 ^ keyChars[0]);
        }
        return keyChars;
    }

    // decodes an embedded string constant
    private static String decodeString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
