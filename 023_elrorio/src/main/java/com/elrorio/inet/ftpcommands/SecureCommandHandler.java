package com.elrorio.inet.ftpcommands;

import com.elrorio.inet.ChainedEventHandler;

import com.elrorio.inet.AccountLockedException;
import com.elrorio.inet.ChainedEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.HeaderMessageCodec;
import com.elrorio.inet.IntEventCodec;
import com.elrorio.inet.KeyStoreEvent;
import com.elrorio.inet.NotificationEventHandler;
import com.elrorio.inet.OffsetRequest;
import com.elrorio.inet.ProtocolCodec;
import com.elrorio.inet.QueryEvent;
import com.elrorio.inet.ResultEvent3;
import com.elrorio.inet.Response;
import com.elrorio.inet.InvalidCredentialsException2;
import com.elrorio.inet.SimpleRequest;
import com.elrorio.inet.StreamTransferTask;
import com.elrorio.inet.StringArgumentEvent;
import com.elrorio.inet.StringCodec;
import com.elrorio.inet.StringEvent;
import com.elrorio.inet.FileEventListener;
import com.elrorio.inet.ValueEvent;
import com.elrorio.inet.SimpleRequestHandler;
import com.elrorio.inet.ResponseHandler7;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.SSLSocketConnection;
import com.elrorio.inet.util.connection.SocketConnection;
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

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * FTP command handler that secures the control connection with SSL/TLS
 * as soon as a client connects.
 */
public class SecureCommandHandler extends FtpCommandHandler implements ChainedEventHandler, SimpleRequestHandler,
        ResponseHandler7,
        NotificationEventHandler,
        FileEventListener {
    protected static final String authenticatedAttribute;
    protected static final String bufferSizeAttribute;
    protected static final com.elrorio.inet.Codec2[] protocolHandlers;
    protected final PrivateKey privateKey;
    protected final Certificate[] certificateChain;
    protected final boolean shutdownSslOnClose;
    protected final boolean shutdownSslOnConnect;
    protected final boolean implicitClientAuth;
    protected final boolean explicitClientAuth;
    protected final boolean protectionEnabled;
    protected final List<String> cipherSuites;
    private static final String[] messages;
    /**
     * @param config A {@link HandlerConfig} instance
     */
    public SecureCommandHandler(HandlerConfig config) {
        super(config);
        privateKey = config.getPrivateKey();
        Assert.notNull(privateKey);
        certificateChain = config.getCertificateChain();
        Assert.notNull(certificateChain);
        shutdownSslOnClose = config.isShutdownSslOnClose();
        shutdownSslOnConnect = config.isShutdownSslOnConnect();
        implicitClientAuth = config.isImplicitClientAuth();
        explicitClientAuth = config.isExplicitClientAuth();
        protectionEnabled = config.isProtectionEnabled();
        cipherSuites = CollectionTools.list(config.getCipherSuites());
        Assert.greaterOrEqual(cipherSuites.size(), 1L, messages[3]);
    }
    @Override
    public void handle(ChainedEvent event) {
        Session session = event.getSession();
        try {
            checkAddressPermission(session);
            Connection connection = event.getSession().getConnection();
            connection = wrapSslConnection(session, connection, false, implicitClientAuth, false);
            event.getSession().setConnection(connection);
            event.getSession().getConnection().setTimeout(timeout);
            session.setAttribute(messages[5], protectionEnabled ? Boolean.TRUE : null);
            sendGreeting(session);
        }
        catch (InvalidCredentialsException2 invalidCredentials) {
            sendReply(session, 421, formatMessage((EventContext) session, messages[10]));
            session.close();
        }
        catch (AccountLockedException locked) {
            sendReply(session, 421, formatMessage((EventContext) session, messages[11]));
            session.close();
        }
        catch (Throwable ex1) {
            logger.log(Level.INFO, messages[12], ex1);
            sendStandardReply(session, 421);
            session.close();
        }
        finally {
            event.setHandled();
        }
    }
    public void handle15(SimpleRequest request) {
        Session session = request.getSession();
        Connection connection = session.getConnection();
        if ( connection instanceof SSLSocketConnection ) {
            sendStandardReply(session, 200);
            SSLSocketConnection sslConnection = (SSLSocketConnection) connection;
            sslConnection.setShutdownSSL(shutdownSslOnClose);
            Connection socketConnection = sslConnection.toSocketConnection();
            session.setConnection(socketConnection);
            sslConnection.close();
        }
        else {
            sendStandardReply(session, 534);
        }
        request.setHandled();
    }
    public void handle14(final OffsetRequest offsetRequest) {
        Session session = offsetRequest.getSession();
        int offset = offsetRequest.getOffset();
        if ( offset == 0 ) {
            session.setAttribute(bufferSizeAttribute, new Long(offset));
            sendStandardReply(session, 200);
        }
        else {
            sendReply(session, 200, messages[0]);
        }
        offsetRequest.setHandled();
    }
    public void handleNotification(StringArgumentEvent event) {
        Session session = event.getSession();
        String value = event.getValue();
        if ( "".equalsIgnoreCase(value) ) {
            session.setAttribute(messages[5], Boolean.TRUE);
            sendStandardReply(session, 200);
        }
        else if ( "".equalsIgnoreCase(value) ) {
            if ( !protectionEnabled ) {
                session.removeAttribute(messages[5]);
                sendStandardReply(session, 200);
            }
            else {
                sendStandardReply(session, 534);
            }
        }
        else {
            sendStandardReply(session, 536);
        }
        event.setHandled();
    }
    public void onFileEvent(StringEvent event) {
        Session session = event.getSession();
        String result = event.getValue();
        if ( messages[6].equalsIgnoreCase(result) ) {
            session.setAttribute(authenticatedAttribute, Boolean.TRUE);
            sendReply(session, 200, messages[9]);
        }
        else if ( messages[8].equalsIgnoreCase(result) ) {
            session.removeAttribute(authenticatedAttribute);
            sendReply(session, 200, messages[7]);
        }
        else {
            boolean authenticated = session.getAttribute(authenticatedAttribute) != null;
            sendReply(session, 200, (authenticated ? messages[9] : messages[7]));
        }
        event.setHandled();
    }
    @Override
    protected void registerCommands(Session session) {
        super.registerCommands(session);
        addCommandHandlers(session, protocolHandlers);
    }
    @Override
    protected void bindEventTypes(Session session) {
        super.bindEventTypes(session);
        session.bind(SimpleRequest.class, this);
        session.bind(OffsetRequest.class, this);
        session.bind(StringArgumentEvent.class, this);
        session.bind(StringEvent.class, this);
    }
    protected Connection wrapSslConnection(Session host, Connection socket,
                                           boolean clientMode,
                                           boolean requireClientAuthentication,
                                           boolean shutdownSslOnClose) throws IOException, HandleException {
        SSLSocketConnection connection = new SSLSocketConnection((SocketConnection) socket, createSocketFactory(host));
        connection.setOwner(true);
        ( (SSLSocketConnection) connection).getSocket().setUseClientMode(clientMode);
        ( (SSLSocketConnection) connection).getSocket().setNeedClientAuth(requireClientAuthentication);
        restrictCipherSuites(((SSLSocketConnection)connection).getSocket());
        ( (SSLSocketConnection) connection).setShutdownSSL(shutdownSslOnClose);
        ( (SSLSocketConnection) connection).getSocket().startHandshake();
        return connection;
    }
    protected void restrictCipherSuites(SSLSocket sslSocket) {
        Collection enabled = Algorithms.intersection(ArrayIterator.iterator(sslSocket.getSupportedCipherSuites()),
                cipherSuites,
                new CaseInsensitiveEquals(this));
        sslSocket.setEnabledCipherSuites((String[])enabled.toArray(new String[enabled.size()]));
    }
    @Override
    protected StreamTransferTask openDataSession(QueryEvent query) {
        Session session = (Session) query.getContext();
        Connection connection = null;
        try {
            Response response = new ResultEvent3(session).fire().getResult();
            if ( response.isPassive() ) {
                sendReply(session, 150, Integer.toString(response.getPort()));
            }
            else {
                sendStandardReply(session, 150);
            }
            connection = response.openConnection();
            checkDataConnection(session, connection, response.isPassive());
            if ( session.getAttribute(messages[5]) != null ) {
                connection = wrapSslConnection(session, connection,
                        session.getAttribute(authenticatedAttribute) != null && !query.getFlag(),
                        explicitClientAuth, shutdownSslOnConnect);
            }
            com.elrorio.inet.StreamTransfer transfer = new ValueEvent(session).dispatch().getValue();
            StreamTransferTask task = new StreamTransferTask(session, connection, transfer);
            session.setAttribute(messages[4], task);
            return task;
        }
        catch (Throwable ex0) {
            if ( connection != null ) {
                connection.close();
            }
            sendStandardReply(session, 425);
            return null;
        }
    }
    @Override
    protected void closeSession2(Session session) {
        Connection connection = session.getConnection();
        if ( connection instanceof SSLSocketConnection ) {
            ( (SSLSocketConnection) connection).setOwner(true);
            ( (SSLSocketConnection) connection).setShutdownSSL(false);
        }
        super.closeSession2(session);
    }
    /**
     * Creates the socket factory for SSL connections of the given session.
     */
    protected SSLSocketFactory createSocketFactory(Session session)
            throws HandleException {
        Certificate[] clientChain = new KeyStoreEvent(session).dispatch().getCertificateChain();
        try {
            SSLContext context = SSLContextTools.createContext(messages[2],
                    privateKey,
                    certificateChain,
                    clientChain,
                    SSLContextTools.DEFAULT_PARAMETERS,
                    false);
            return context.getSocketFactory();
        }
        catch (Throwable ex0) {
            throw new RuntimeException(messages[1]);
        }
    }

    // Helpers that decode the class's string constants.
    private static char[] encodeChars(String string){
        char[] chars = string.toCharArray();
        if ( chars.length < 2 ){
            chars[0] = (char) (chars[0] ^ '2');
        }
        return chars;
    }
    private static String decodeString(char[] chars){
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ getKey(i));
        }
        return new String(chars).intern();
    }
    private static int getKey(int i){
        switch (i % 5){
            case 0: return 24;
            case 1: return 111;
            case 2: return 73;
            case 3: return 12;
            default: return 50;
        }
    }
    static {
        authenticatedAttribute = decodeString(encodeChars(""));
        bufferSizeAttribute = decodeString(encodeChars(""));

        messages = new String[] { decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")) };

        protocolHandlers = new com.elrorio.inet.Codec2[] {
                new ProtocolCodec(),
                new IntEventCodec(),
                new StringCodec(),
                new HeaderMessageCodec() };
    }
}
