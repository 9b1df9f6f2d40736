package com.elrorio.inet.ftp.command;

import com.elrorio.inet.ClientConnectEvent;
import com.elrorio.inet.ConnectRefusedException;
import com.elrorio.inet.ftp.EmptyCommandHandler;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.SessionRejectedException;
import com.elrorio.inet.ftp.DataConnector;
import com.elrorio.inet.ftp.IntCommand;
import com.elrorio.inet.ftp.NoArgRequest;
import com.elrorio.inet.ftp.ArgCommand2;
import com.elrorio.inet.ftp.ConnectionTransferTask;
import com.elrorio.inet.ftp.IntCommandCodec;
import com.elrorio.inet.ftp.NoArgCodecA;
import com.elrorio.inet.ftp.IntCommandHandler;
import com.elrorio.inet.ftp.NoArgRequestHandler;
import com.elrorio.inet.ftp.StringArgCommand;
import com.elrorio.inet.ftp.ArgCommandCodec;
import com.elrorio.inet.ftp.StringArgCodec;
import com.elrorio.inet.ftp.ArgCommand2Handler;
import com.elrorio.inet.ftp.StringArgCommandHandler;
import com.elrorio.inet.ftp.DataConnectionAttributes;
import com.elrorio.inet.ftp.TransferEvent;
import com.elrorio.inet.ftp.TransferAttributes;
import com.elrorio.inet.ftp.TransferMode2;
import com.elrorio.inet.ftp.message.MessageCodec;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.SSLSocketConnection;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.ArrayIterator;
import com.elrorio.util.event.EventContext;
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

public class SecureCommandHandler extends FtpCommandHandler implements NoArgRequestHandler, IntCommandHandler, ArgCommand2Handler, StringArgCommandHandler {

    protected final PrivateKey privateKey;
    protected final Certificate[] certificates;
    protected final boolean shutdownSslOnClose;
    protected final boolean shutdownSslOnData;
    protected final boolean clientAuthRequired;
    protected final boolean dataClientAuthRequired;
    protected final boolean implicitSsl;
    protected final List<String> cipherSuites;

    public SecureCommandHandler(SecureHandlerConfig config) {
        super(config);

        privateKey = config.getPrivateKey();
        Assert.notNull(privateKey);

        certificates = config.getCertificates();
        Assert.notNull(certificates);

        shutdownSslOnClose = config.isShutdownSslOnClose();
        shutdownSslOnData = config.isShutdownSslOnData();
        clientAuthRequired = config.isClientAuthRequired();
        dataClientAuthRequired = config.isDataClientAuthRequired();
        implicitSsl = config.isImplicitSsl();
        cipherSuites = CollectionTools.list(config.getCipherSuites());
        Assert.greaterOrEqual(cipherSuites.size(), 1L, messages[11]);
    }

    @Override
    public void handle(ClientConnectEvent event) {
        SessionContext session = event.getSession();
        try {
            checkClientAddress(session);

            session.setConnection(
                wrapWithSsl(session, session.getConnection(), false, clientAuthRequired, false));
            session.getConnection().setTimeout(timeout);

            session.setAttribute(messages[0], implicitSsl ? Boolean.TRUE : null);

            checkConnectionLimit(session);
            sendWelcome(session);
        } catch (ConnectRefusedException e) {
            session.setAttribute(messages[8], e.getMessage());
            sendMessage(session, 421, getLocalizedString((EventContext) session, messages[9]));
            session.close();
        } catch (SessionRejectedException e) {
            session.setAttribute(messages[8], e.getMessage());
            sendMessage(session, 421, getLocalizedString((EventContext) session, messages[7]));
            session.close();
        } catch (Throwable e) {
            logDebug(e);

            sendMessageById(session, 421);
            session.close();
        } finally {
            event.setHandled();
        }
    }

    public void handleClearCommandChannel(NoArgRequest request) {
        SessionContext session = request.getSession();
        Connection connection = session.getConnection();

        if (connection instanceof SSLSocketConnection) {
            sendMessageById(session, 200);

            SSLSocketConnection sslConnection = ((SSLSocketConnection) connection);
            sslConnection.setShutdownSSL(shutdownSslOnClose);

            session.setConnection(sslConnection.toSocketConnection());

            sslConnection.close();
        } else {
            sendMessageById(session, 534);
        }

        request.setHandled();
    }

    public void handleRestart(IntCommand command) {
        SessionContext session = command.getSession();
        int offset = command.getValue();

        if (offset == 0) {
            session.setAttribute(restartOffsetKey, new Long(offset));

            sendMessageById(session, 200);
        } else {
            sendMessage(session, 200, messages[10]);
        }

        command.setHandled();
    }

    public void handleDataProtection(ArgCommand2 command) {
        SessionContext session = command.getSession();
        String argument = command.getArgument();

        if ("".equalsIgnoreCase(argument)) {
            session.setAttribute(messages[0], Boolean.TRUE);

            sendMessageById(session, 200);
        } else if ("".equalsIgnoreCase(argument)) {
            if (!implicitSsl) {
                session.removeAttribute(messages[0]);

                sendMessageById(session, 200);
            } else {
                sendMessageById(session, 534);
            }
        } else {
            sendMessageById(session, 536);
        }

        command.setHandled();
    }

    public void handle(StringArgCommand command) {
        SessionContext session = (SessionContext) command.getSession();
        String argument = command.getValue();

        if (messages[4].equalsIgnoreCase(argument)) {
            session.setAttribute(sslActiveKey, Boolean.TRUE);

            sendMessage(session, 200, messages[1]);
        } else if (messages[2].equalsIgnoreCase(argument)) {
            session.removeAttribute(sslActiveKey);

            sendMessage(session, 200, messages[3]);
        } else {
            boolean implicit = session.getAttribute(sslActiveKey) != null;
            sendMessage(session, 200, implicit ? messages[1] : messages[3]);
        }

        command.setHandled();
    }

    @Override
    protected void registerCommands(SessionContext session) {
        super.registerCommands(session);

        registerListeners(session, commands2);
    }

    @Override
    protected void bindEvents(SessionContext session) {
        super.bindEvents(session);

        session.bind(NoArgRequest.class, this);
        session.bind(IntCommand.class, this);
        session.bind(ArgCommand2.class, this);
        session.bind(StringArgCommand.class, this);
    }

    protected Connection wrapWithSsl(SessionContext session, Connection connection, boolean clientMode, boolean clientAuthRequired, boolean shutdownSsl) throws IOException, HandleException {
        SSLSocketConnection sslConnection = new SSLSocketConnection(
            (SocketConnection) connection, createSocketFactory(session));

        sslConnection.setOwner(true);
        sslConnection.getSocket().setUseClientMode(clientMode);
        sslConnection.getSocket().setNeedClientAuth(clientAuthRequired);
        sslConnection.getSocket().addHandshakeCompletedListener(new SslHandshakeListener(sslConnection));

        setCipherSuites(sslConnection.getSocket());

        sslConnection.setShutdownSSL(shutdownSsl);

        sslConnection.getSocket().startHandshake();

        return sslConnection;
    }

    protected void setCipherSuites(SSLSocket socket) {
        Collection list =
            Algorithms.intersection(ArrayIterator.iterator(socket.getSupportedCipherSuites()), cipherSuites, new CaseInsensitiveMatcher(this));

        socket.setEnabledCipherSuites((String[]) list.toArray(new String[list.size()]));
    }

    @Override
    protected ConnectionTransferTask createDataConnection(TransferEvent event) {
        SessionContext session = (SessionContext) event.getContext();
        Connection connection = null;

        try {
            DataConnector connector = new DataConnectionAttributes(session).getConnectorFactory().createConnector();

            if (connector.isPassive()) {
                sendMessage(session, 150, Integer.toString(connector.getPort()));
            } else {
                sendMessageById(session, 150);
            }

            connection = connector.openConnection();

            validateDataConnection(session, connection, connector.isPassive());

            if (session.getAttribute(messages[0]) != null) {
                boolean clientMode = (session.getAttribute(sslActiveKey) != null);
                connection = wrapWithSsl(session, connection, clientMode, dataClientAuthRequired, shutdownSslOnData);
            }

            TransferMode2 transfer = new TransferAttributes(session).getTransferFactory().createTransfer();
            ConnectionTransferTask task = new ConnectionTransferTask(session, connection, transfer);

            session.setAttribute(messages[13], task);

            session.post(new DataConnectionEvent(connection, (session.getAttribute(messages[14]) != null ? ((Account) session.getAttribute(messages[14])).getLogin() : ""), event.getOwner(), event.getName()));

            return task;
        } catch (Throwable e) {
            if (connection != null) {
                connection.close();
            }

            sendMessageById(session, 425);

            return null;
        }
    }

    @Override
    protected void closeSession(SessionContext session) {
        Connection connection = session.getConnection();

        if (connection instanceof SSLSocketConnection) {
            ((SSLSocketConnection) connection).setOwner(true);
            ((SSLSocketConnection) connection).setShutdownSSL(false);
        }

        super.closeSession(session);
    }

    protected SSLSocketFactory createSocketFactory(SessionContext session) throws HandleException {
        Certificate[] clientCertificates = new EmptyCommandHandler(session).getTrustStore().getCertificates();

        try {
            return SSLContextTools.createContext(messages[6], privateKey, certificates, clientCertificates, SSLContextTools.DEFAULT_PARAMETERS, false).getSocketFactory();
        } catch (Throwable e) {
            throw new RuntimeException(messages[5]);
        }
    }

    private void logDebug(Throwable throwable) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }

        logger.log(Level.FINE, messages[12], throwable);
    }

    protected static final String restartOffsetKey;
    protected static final String sslActiveKey;
    protected static final MessageCodec[] commands2;
    private static final String[] messages;

    static {
        String[] strings = new String[15];
        sslActiveKey = decodeString(decodeChars(""));
        restartOffsetKey = decodeString(decodeChars(""));
        strings[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        strings[2] = decodeString(decodeChars(""));
        strings[3] = decodeString(decodeChars(""));
        strings[4] = decodeString(decodeChars(""));
        strings[5] = decodeString(decodeChars(""));
        strings[6] = decodeString(decodeChars(""));
        strings[7] = decodeString(decodeChars(""));
        strings[8] = decodeString(decodeChars(""));
        strings[9] = decodeString(decodeChars(""));
        strings[10] = decodeString(decodeChars(""));
        strings[11] = decodeString(decodeChars(""));
        strings[12] = decodeString(decodeChars(""));
        strings[13] = decodeString(decodeChars(""));
        strings[14] = decodeString(decodeChars(""));
        messages = strings;
        commands2 = new MessageCodec[]{
            new NoArgCodecA(),
            new IntCommandCodec(),
            new ArgCommandCodec(),
            new StringArgCodec()
        };
    }

    // Prepares an encoded constant for decoding.
    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6f;
        }
        return chars;
    }

    // Decodes an encoded constant with a repeating five-value key.
    private static String decodeString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
