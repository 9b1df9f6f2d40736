package com.elrorio.inet.ftp.secure;

import com.elrorio.inet.ftp.server.ServerConfiguration;
import com.elrorio.inet.ftp.tls.TransferStartEvent;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.CompletionEvent;
import com.elrorio.inet.RequestFailedException;
import com.elrorio.inet.RequestFailure;
import com.elrorio.inet.ftp.DataConnector;
import com.elrorio.inet.ftp.DataConnectorBuilder;
import com.elrorio.inet.ftp.IntArgumentCommand;
import com.elrorio.inet.ftp.IntArgumentVisitor;
import com.elrorio.inet.ftp.IntRequestCodec;
import com.elrorio.inet.ftp.NoArgReplyCodec;
import com.elrorio.inet.ftp.NoParamsEvent;
import com.elrorio.inet.ftp.NoParamsEventHandler;
import com.elrorio.inet.ftp.DirectoryMessageCodec;
import com.elrorio.inet.ftp.SingleArgCodec2;
import com.elrorio.inet.ftp.SingleArgCommand;
import com.elrorio.inet.ftp.SingleArgVisitor;
import com.elrorio.inet.ftp.StringArgumentCommandAHandler;
import com.elrorio.inet.ftp.StringArgumentCommandA;
import com.elrorio.inet.ftp.StreamCopierRequest;
import com.elrorio.inet.ftp.TransferTask;
import com.elrorio.inet.ftp.CommandEvent;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.TransferMode2;
import com.elrorio.inet.KeyStoreEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.SSLSocketConnection;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.Authenticator;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.ArrayIterator;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.net.ssl.SSLContextTools;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSessionHandler extends FtpSessionHandler implements NoParamsEventHandler, IntArgumentVisitor, StringArgumentCommandAHandler, SingleArgVisitor {

    protected final PrivateKey privateKey;
    protected final Certificate[] certificateChain;
    protected final boolean shutdownSsl;
    protected final boolean dataShutdownSsl;
    protected final boolean needClientAuth;
    protected final boolean dataNeedClientAuth;
    protected final boolean requireDataProtection;
    protected final String[] cipherSuites;
    protected final String[] enabledProtocols;

    public TlsSessionHandler(Authenticator vfsRoot, RemoteFileSystem remoteFileSystem, ServerConfiguration config) {
        super(vfsRoot, remoteFileSystem, config);

        privateKey = config.getPrivateKey();
        Assert.notNull(privateKey);
        certificateChain = config.getCertificates();
        Assert.notNull(certificateChain);

        shutdownSsl = config.getShutdownSsl();
        dataShutdownSsl = config.getShutdownDataSsl();

        needClientAuth = config.getCommandNeedClientAuth();
        dataNeedClientAuth = config.getDataNeedClientAuth();
        requireDataProtection = config.isForceDataChannelEncryption();
        cipherSuites = config.getCipherSuites();
        enabledProtocols = config.getEnabledProtocols();
    }

    @Override
    public void handle(CompletionEvent completionEvent) {
        ConnectionContext context = completionEvent.getConnectionContext();
        try {
            postClientAddress(context);

            Connection connection = wrapWithTls(context, context.getConnection(), false, needClientAuth, false);
            context.setConnection(connection);
            context.getConnection().setTimeout(timeout);

            bindVfsContext(context);
            TransferSession session = getOperation(context);
            session.secured = true;
            session.denied = requireDataProtection;

            sendWelcome(context);
        } catch (RequestFailure e) {
            context.setAttribute(messages[8], e.getMessage());
            sendReply(context, 421, getString2(context, messages[9]));
            context.shutdown();
        } catch (RequestFailedException e) {
            context.setAttribute(messages[8], e.getMessage());
            sendReply(context, 421, getString2(context, messages[7]));
            context.shutdown();
        } catch (Throwable e) {
            logFailure(e);
            sendMessage(context, 421);
            context.shutdown();
        } finally {
            completionEvent.setHandled();
        }
    }

    public void handleNoParamsEvent(NoParamsEvent event) {
        ConnectionContext context = event.getConnectionContext();
        Connection connection = context.getConnection();
        TransferSession session = getOperation(context);
        if (connection instanceof SSLSocketConnection) {
            sendMessage(context, 200);
            SSLSocketConnection sslConnection = (SSLSocketConnection) connection;
            sslConnection.setShutdownSSL(shutdownSsl);
            context.setConnection(sslConnection.toSocketConnection());
            sslConnection.close();
            session.secured = false;
        } else {
            sendMessage(context, 534);
        }
        event.setHandled();
    }

    public void handleProtectionBufferSize(IntArgumentCommand event) {
        ConnectionContext context = event.getConnectionContext();
        int bufferSize = event.getValue();
        if (bufferSize == 0) {
            context.setAttribute(bufferSizeKey, new Long(bufferSize));
            sendMessage(context, 200);
        } else {
            sendReply(context, 200, messages[6]);
        }
        event.setHandled();
    }

    public void handleStringArgumentCommandA(StringArgumentCommandA event) {
        ConnectionContext context = event.getConnectionContext();
        String level = event.getArgument();
        TransferSession session = getOperation(context);
        if ("".equalsIgnoreCase(level)) {
            session.denied = true;
            sendMessage(context, 200);
        } else if ("".equalsIgnoreCase(level)) {
            if (!requireDataProtection) {
                session.denied = false;
                sendMessage(context, 200);
            } else {
                sendMessage(context, 534);
            }
        } else {
            sendMessage(context, 536);
        }
        event.setHandled();
    }

    public void handleSecureDataToggle(SingleArgCommand event) {
        ConnectionContext context = event.getConnectionContext();
        String message = event.getValue();
        if (messages[1].equalsIgnoreCase(message)) {
            context.setAttribute(protectionKey, Boolean.TRUE);
            sendReply(context, 200, messages[3]);
        } else if (messages[2].equalsIgnoreCase(message)) {
            context.removeAttribute(protectionKey);
            sendReply(context, 200, messages[0]);
        } else {
            sendReply(context, 200, (context.getAttribute(protectionKey) != null) ? messages[3] : messages[0]);
        }
        event.setHandled();
    }

    @Override
    protected void registerCommands(ConnectionContext context) {
        super.registerCommands(context);
        enqueueReplies(context, commandHandlers);
    }

    @Override
    protected void bindEvents(ConnectionContext context) {
        super.bindEvents(context);
        context.bind(NoParamsEvent.class, this);
        context.bind(IntArgumentCommand.class, this);
        context.bind(StringArgumentCommandA.class, this);
        context.bind(SingleArgCommand.class, this);
    }

    protected Connection wrapWithTls(ConnectionContext context, Connection connection, boolean clientMode, boolean needClientAuth,
                                     boolean shutdownSsl) throws IOException, HandleException {
        SSLSocketConnection result = new SSLSocketConnection((SocketConnection) connection, createSocketFactory(context));
        result.setOwner(true);
        SSLSocket socket = result.getSocket();
        socket.setUseClientMode(clientMode);
        socket.setNeedClientAuth(needClientAuth);
        socket.addHandshakeCompletedListener(new HandshakeListener(result));

        applyCipherSuites(socket);
        configureSocket(socket);
        result.setShutdownSSL(shutdownSsl);
        socket.startHandshake();

        return result;
    }

    protected void applyCipherSuites(SSLSocket socket) {
        if (cipherSuites == null || cipherSuites.length == 0) {
            return;
        }

        String[] supportedCiphers = socket.getSupportedCipherSuites();
        List requestedCiphers = CollectionTools.list(cipherSuites);
        CipherSuiteMatcher matcher = new CipherSuiteMatcher(this);
        Collection enabledCiphers = Algorithms.intersection(ArrayIterator.iterator(supportedCiphers), requestedCiphers, matcher);
        socket.setEnabledCipherSuites((String[]) enabledCiphers.toArray(new String[enabledCiphers.size()]));
    }

    protected void configureSocket(SSLSocket socket) {
    }

    @Override
    protected TransferTask openDataConnection(CommandEvent ce) {
        ConnectionContext session = (ConnectionContext) ce.getContext();
        Connection connection = null;
        try {
            TransferSession transferSession = getOperation(session);
            DataConnector connector = new DataConnectorBuilder(session).configure().build();
            if (connector.isPassive()) {
                sendReply(session, 150, Integer.toString(connector.getPort()));
            } else {
                sendMessage(session, 150);
            }
            connection = connector.openConnection();
            checkDataHost(session, connection, connector.isPassive());

            if (transferSession.denied) {
                connection = wrapWithTls(session, connection, session.getAttribute(protectionKey) != null, dataNeedClientAuth, dataShutdownSsl);
            }

            TransferMode2 copyTask = new StreamCopierRequest(session).dispatch().getValue();
            TransferTask result = new TransferTask(session, connection, copyTask);
            session.setAttribute(messages[4], result);
            session.post(new TransferStartEvent(connection, transferSession.account != null ? transferSession.account.getLogin() : "",
                    ce.getCommand(), ce.getArgument()));
            return result;
        } catch (Throwable e) {
            if (connection != null) {
                connection.close();
            }
            sendMessage(session, 425);
            return null;
        }
    }

    @Override
    protected void closeSession(ConnectionContext context) {
        Connection connection = context.getConnection();
        if (connection instanceof SSLSocketConnection) {
            ((SSLSocketConnection) connection).setOwner(true);
            ((SSLSocketConnection) connection).setShutdownSSL(false);
        }
        super.closeSession(context);
    }

    protected SSLSocketFactory createSocketFactory(ConnectionContext context) throws HandleException {
        Certificate[] trusted = new KeyStoreEvent(context).dispatch().listCertificates();
        try {
            return SSLContextTools.createContext(messages[11], privateKey, certificateChain, trusted, SSLContextTools.DEFAULT_PARAMETERS, false)
                    .getSocketFactory();
        } catch (Throwable e) {
            throw new RuntimeException(messages[10]);
        }
    }

    private void logFailure(Throwable failure) {
        if (!log.isLoggable(Level.FINE)) return;
        log.log(Level.FINE, messages[5], failure);
    }

    protected static final String bufferSizeKey;

    protected static final String protectionKey;

    private static final String[] messages;

    protected static final CommandCodec[] commandHandlers;

    private static char[] decodeToChars(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x66;
        }
        return result;
    }

    // XORs each character with a key that cycles every five positions
    private static String decodeToString(char[] buff) {
        for (int i = 0, size = buff.length; i < size; i++) {
            int xorKey;
            switch (i % 5) {
                case 4:
                    xorKey = 0x66;
                    break;
                case 3:
                    xorKey = 0x31;
                    break;
                case 2:
                    xorKey = 0x26;
                    break;
                case 1:
                    xorKey = 0x54;
                    break;
                case 0:
                    xorKey = 0x77;
                    break;
                default:
                    xorKey = 0;
            }
            buff[i] ^= xorKey;
        }
        return new String(buff).intern();
    }

    static {
        protectionKey = decodeToString(decodeToChars(""));
        bufferSizeKey = decodeToString(decodeToChars(""));
        messages = new String[12];
        messages[0] = decodeToString(decodeToChars(""));
        messages[1] = decodeToString(decodeToChars(""));
        messages[2] = decodeToString(decodeToChars(""));
        messages[3] = decodeToString(decodeToChars(""));
        messages[4] = decodeToString(decodeToChars(""));
        messages[5] = decodeToString(decodeToChars(""));
        messages[6] = decodeToString(decodeToChars(""));
        messages[7] = decodeToString(decodeToChars(""));
        messages[8] = decodeToString(decodeToChars(""));
        messages[9] = decodeToString(decodeToChars(""));
        messages[10] = decodeToString(decodeToChars(""));
        messages[11] = decodeToString(decodeToChars(""));
        commandHandlers = new CommandCodec[]{
                new NoArgReplyCodec(), new IntRequestCodec(), new DirectoryMessageCodec(), new SingleArgCodec2()
        };
    }
}
