package com.elrorio.inet.ftp.tls;

import com.elrorio.inet.ftp.CommandResultEvent;
import com.elrorio.inet.ftp.DataConnectionBuilder;
import com.elrorio.inet.ftp.DataConnectionSpec;
import com.elrorio.inet.ftp.EmptyCommandCodec;
import com.elrorio.inet.ftp.IntArgCodec;
import com.elrorio.inet.ftp.NamedValueCodec;
import com.elrorio.inet.ftp.NamedValueCommand;
import com.elrorio.inet.ftp.NamedValueCommandHandler;
import com.elrorio.inet.ftp.NumericCommand;
import com.elrorio.inet.ftp.NumericCommandHandler;
import com.elrorio.inet.ftp.ParameterlessCommand;
import com.elrorio.inet.ftp.ParameterlessCommandHandler;
import com.elrorio.inet.ftp.QueryEvent;
import com.elrorio.inet.ftp.StringParamCodec;
import com.elrorio.inet.ftp.TransferTask;
import com.elrorio.inet.ftp.ValueCommandEvent;
import com.elrorio.inet.ftp.ValueCommandHandler;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.TransferMode2;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandledEvent;
import com.elrorio.inet.CertificateEvent;
import com.elrorio.inet.LoginFailedException;
import com.elrorio.inet.AuthFailedException;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.SSLSocketConnection;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.inet.vfs.ClientSession;
import com.elrorio.inet.vfs.VirtualFileStore;
import com.elrorio.inet.vfs.AuthenticationService;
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

public class TlsControlHandler extends CommandHandler implements ParameterlessCommandHandler, ValueCommandHandler,
        NumericCommandHandler, NamedValueCommandHandler {

    protected static final String restOffsetKey;

    protected static final String dataProtectedKey;

    protected static final CommandCodec[] sessionFeatures;

    protected final PrivateKey privateKey;

    protected final Certificate[] certificates;

    protected final boolean shutdownSslOnClose;

    protected final boolean shutdownSslOnData;

    protected final boolean requireClientAuth;

    protected final boolean requireDataClientAuth;

    protected final boolean protectDataByDefault;

    protected final String[] cipherSuites;

    protected final String[] protocols;

    public TlsControlHandler(AuthenticationService authenticationService, VirtualFileStore store,
                             TlsSettings settings) {
        super(authenticationService, store, settings);
        privateKey = settings.getPrivateKey();
        Assert.notNull(privateKey);
        certificates = settings.getCertificates();
        Assert.notNull(certificates);
        shutdownSslOnClose = settings.isShutdownSslOnClose();
        shutdownSslOnData = settings.isShutdownSslOnData();
        requireClientAuth = settings.isRequireClientAuth();
        requireDataClientAuth = settings.isRequireDataClientAuth();
        protectDataByDefault = settings.isProtectDataByDefault();
        cipherSuites = settings.getCipherSuites();
        protocols = settings.getProtocols();
    }

    @Override
    public void handle(HandledEvent event) {
        ConnectionContext context = event.getConnectionContext();
        try {
            postClientAddress(context);
            context.setConnection(upgradeToSsl(context, context.getConnection(), false, requireClientAuth, false));
            context.getConnection().setTimeout(timeout);
            bindOperationContext(context);
            ClientSession session = getSession(context);
            session.allowDownloads = true;
            session.allowUploads = protectDataByDefault;
            sendWelcome(context);
        } catch (AuthFailedException e) {
            context.setAttribute(replyMessages[5], e.getMessage());
            sendReply(context, 421, getMessage(context, replyMessages[7]));
            context.connect();
        } catch (LoginFailedException e) {
            context.setAttribute(replyMessages[5], e.getMessage());
            sendReply(context, 421, getMessage(context, replyMessages[6]));
            context.connect();
        } catch (Throwable t) {
            logError(t);
            sendMessageById(context, 421);
            context.connect();
        } finally {
            event.setHandled();
        }
    }

    public void clearControlChannel(ParameterlessCommand event) {
        ConnectionContext context = event.getConnectionContext();
        Connection connection = context.getConnection();
        ClientSession session = getSession(context);
        if (connection instanceof SSLSocketConnection) {
            sendMessageById(context, 200);
            SSLSocketConnection sslConnection = (SSLSocketConnection) connection;
            sslConnection.setShutdownSSL(shutdownSslOnClose);
            context.setConnection(sslConnection.toSocketConnection());
            sslConnection.close();
            session.allowDownloads = false;
        } else {
            sendMessageById(context, 534);
        }
        event.setHandled();
    }

    public void setBufferSize(NumericCommand event) {
        ConnectionContext context = event.getConnectionContext();
        int value = event.getValue();
        if (value == 0) {
            context.setAttribute(restOffsetKey, new Long(value));
            sendMessageById(context, 200);
        } else {
            sendReply(context, 200, replyMessages[11]);
        }
        event.setHandled();
    }

    public void setDataProtection(ValueCommandEvent event) {
        ConnectionContext context = event.getConnectionContext();
        String level = event.getValue();
        ClientSession session = getSession(context);
        if ("".equalsIgnoreCase(level)) {
            session.allowUploads = true;
            sendMessageById(context, 200);
        } else if ("".equalsIgnoreCase(level)) {
            if (!protectDataByDefault) {
                session.allowUploads = false;
                sendMessageById(context, 200);
            } else {
                sendMessageById(context, 534);
            }
        } else {
            sendMessageById(context, 536);
        }
        event.setHandled();
    }

    public void toggleDataEncryption(NamedValueCommand event) {
        ConnectionContext context = event.getConnectionContext();
        String userOptions = event.getValue();
        if (replyMessages[0].equalsIgnoreCase(userOptions)) {
            context.setAttribute(dataProtectedKey, Boolean.TRUE);
            sendReply(context, 200, replyMessages[3]);
        } else if (replyMessages[2].equalsIgnoreCase(userOptions)) {
            context.removeAttribute(dataProtectedKey);
            sendReply(context, 200, replyMessages[1]);
        } else {
            boolean enabled = context.getAttribute(dataProtectedKey) != null;
            sendReply(context, 200, enabled ? replyMessages[3] : replyMessages[1]);
        }
        event.setHandled();
    }

    @Override
    protected void registerCommands(ConnectionContext context) {
        super.registerCommands(context);
        enqueueRequests(context, sessionFeatures);
    }

    @Override
    protected void bindEvents(ConnectionContext context) {
        super.bindEvents(context);
        context.bind(ParameterlessCommand.class, this);
        context.bind(NumericCommand.class, this);
        context.bind(ValueCommandEvent.class, this);
        context.bind(NamedValueCommand.class, this);
    }

    protected Connection upgradeToSsl(ConnectionContext context, Connection sc, boolean clientMode,
                                      boolean sslAuth, boolean shutdownSsl) throws IOException, HandleException {
        SSLSocketConnection sslSocketConnection = new SSLSocketConnection(
                (SocketConnection) sc, createSslSocketFactory(context));
        sslSocketConnection.setOwner(true);
        SSLSocket sslSocket = sslSocketConnection.getSocket();
        sslSocket.setUseClientMode(clientMode);
        sslSocket.setNeedClientAuth(sslAuth);
        sslSocket.addHandshakeCompletedListener(new HandshakeListener(sslSocketConnection));
        applyCipherSuites(sslSocket);
        applyProtocols(sslSocket);
        sslSocketConnection.setShutdownSSL(shutdownSsl);
        sslSocket.startHandshake();
        return sslSocketConnection;
    }

    protected void applyCipherSuites(SSLSocket sslSocket) {
        if (cipherSuites != null && cipherSuites.length != 0) {
            String[] cipherSuitesAvailable = sslSocket.getSupportedCipherSuites();
            List patterns = CollectionTools.list(cipherSuites);
            Collection intersection = Algorithms.intersection(
                    ArrayIterator.iterator(cipherSuitesAvailable), patterns, new CipherSuiteMatcher(this));
            sslSocket.setEnabledCipherSuites(
                    (String[]) intersection.toArray(new String[intersection.size()]));
        }
    }

    protected void applyProtocols(SSLSocket sslSocket) {
        if (protocols != null && protocols.length > 0) {
            sslSocket.setEnabledProtocols(protocols);
        }
    }

    @Override
    protected TransferTask openDataConnection(CommandResultEvent event) {
        ConnectionContext context = (ConnectionContext) event.getContext();
        Connection transport = null;
        try {
            ClientSession session = getSession(context);
            DataConnectionSpec spec = new DataConnectionBuilder(context).configure().build();
            if (spec.isPassive()) {
                sendReply(context, 150, Integer.toString(spec.getPort()));
            } else {
                sendMessageById(context, 150);
            }
            transport = spec.openConnection();
            verifyDataConnection(context, transport, spec.isPassive());
            if (session.allowUploads) {
                boolean clientMode = context.getAttribute(dataProtectedKey) != null;
                transport = upgradeToSsl(context, transport, clientMode, requireDataClientAuth, shutdownSslOnData);
            }
            TransferMode2 controller = new QueryEvent(context).configure().build();
            TransferTask task = new TransferTask(context, transport, controller);
            context.setAttribute(replyMessages[4], task);
            context.post(new TransferStartEvent(transport, session.account != null ? session.account.getLogin() : "",
                    event.getDirection(), event.getTarget()));
            return task;
        } catch (Throwable t) {
            if (transport != null) {
                transport.close();
            }
            sendMessageById(context, 425);
            return null;
        }
    }

    @Override
    protected void disconnect(ConnectionContext context) {
        Connection connection = context.getConnection();
        if (connection instanceof SSLSocketConnection) {
            ((SSLSocketConnection) connection).setOwner(true);
            ((SSLSocketConnection) connection).setShutdownSSL(false);
        }
        super.disconnect(context);
    }

    protected SSLSocketFactory createSslSocketFactory(ConnectionContext context) throws HandleException {
        Certificate[] jssePrincipals = new CertificateEvent(context).fire().getCertificates();
        try {
            return SSLContextTools.createContext(replyMessages[10], privateKey, certificates,
                    jssePrincipals, SSLContextTools.DEFAULT_PARAMETERS, false).getSocketFactory();
        } catch (Throwable t) {
            throw new RuntimeException(replyMessages[9]);
        }
    }

    private void logError(final Throwable t) {
        if (!super.logger.isLoggable(Level.FINE)) {
            return;
        }
        super.logger.log(Level.FINE, replyMessages[8], t);
    }

    private static final String[] replyMessages;

    static {
        dataProtectedKey = xorToString(xorChars(""));
        restOffsetKey = xorToString(xorChars(""));
        replyMessages = new String[]{
                xorToString(xorChars("")),
                xorToString(xorChars("")),
                xorToString(xorChars("")),
                xorToString(xorChars("")),
                xorToString(xorChars("")),
                xorToString(xorChars("")),
                xorToString(xorChars("")),
                xorToString(xorChars("")),
                xorToString(xorChars("")),
                xorToString(xorChars("")),
                xorToString(xorChars("")),
                xorToString(xorChars("")),
        };
        sessionFeatures = new CommandCodec[]{
                new EmptyCommandCodec(),
                new IntArgCodec(),
                new StringParamCodec(),
                new NamedValueCodec()
        };
    }

    private static char[] xorChars(String str) {
        char[] ca = str.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 0x22;
        }
        return ca;
    }

    private static String xorToString(char[] ca) {
        for (int i = 0, l = ca.length; i < l; i++) {
            char c = ca[i];
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = 0x6;
                    break;
                case 1:
                    key = 0x1f;
                    break;
                case 2:
                    key = 0x74;
                    break;
                case 3:
                    key = 0x24;
                    break;
                default:
                    key = 0x22;
                    break;
            }
            ca[i] = (char) (c ^ key);
        }
        return new String(ca).intern();
    }

}
