package com.elrorio.inet.mft.subsystems.management.service;

import com.elrorio.inet.ChainedEventHandler;

import com.elrorio.inet.ChainedEvent;
import com.elrorio.inet.MessageReceivedHandler;
import com.elrorio.inet.ExecutorConnectionTask;
import com.elrorio.inet.MessageSentHandler;
import com.elrorio.inet.MessageReadHandler;
import com.elrorio.inet.MessageWriteHandler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.common.ManagerConnectedEvent;
import com.elrorio.inet.mft.common.ManagerDisconnectedEvent;
import com.elrorio.inet.mft.common.GetDomainsRequest;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.SearchingServiceRequest;
import com.elrorio.inet.mft.ExecutionRequest;
import com.elrorio.inet.mft.management.common.ErrorMsg;
import com.elrorio.inet.mft.management.common.ErrorMsgAssembler;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.HelloMsg;
import com.elrorio.inet.mft.management.common.HelloMsgAssembler;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.common.ManagerMsgUnknown;
import com.elrorio.inet.mft.management.common.MessageChannel;
import com.elrorio.inet.mft.management.common.OkMsg;
import com.elrorio.inet.mft.management.common.OkMsgAssembler;
import com.elrorio.inet.mft.management.common.PasswordMsg;
import com.elrorio.inet.mft.management.common.PasswordMsgAssembler;
import com.elrorio.inet.mft.management.messages.GetManagerConfigurationMsg;
import com.elrorio.inet.mft.management.messages.GetSearchingServiceConfigurationMsg;
import com.elrorio.inet.mft.management.messages.HeartBeatMsg;
import com.elrorio.inet.mft.management.messages.ManagerConfigurationMsg;
import com.elrorio.inet.mft.management.messages.QuitMsg;
import com.elrorio.inet.mft.management.messages.SearchingServiceConfigurationMsg;
import com.elrorio.inet.mft.management.messages.SetManagerConfigurationMsg;
import com.elrorio.inet.mft.management.messages.SetSearchingServiceConfigurationMsg;
import com.elrorio.inet.mft.management.messages.StartFileIndexingMsg;
import com.elrorio.inet.mft.management.server.BaseManagementServer;
import com.elrorio.inet.mft.management.server.LimitEvent;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.SetConfigurationRequest;
import com.elrorio.inet.RequestHandler2;
import com.elrorio.inet.EventHandler2;
import com.elrorio.inet.ObjectEvent;
import com.elrorio.inet.MessageSentEvent;
import com.elrorio.inet.RequestHandler3;
import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.HandlerIterationEvent;
import com.elrorio.inet.RequestEventHandler;
import com.elrorio.inet.SessionOpenedEvent;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.util.PortRange;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.ConnectionTask;
import com.elrorio.inet.util.connection.PassiveSocketConnector;
import com.elrorio.inet.util.connection.SSLSocketConnection;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFileDescriptorPersistenceDelegate;
import com.elrorio.inet.vfs.GroupPersistenceDelegate;
import com.elrorio.inet.ResultEvent5;
import com.elrorio.inet.HandledEvent;
import com.elrorio.inet.AccessRequest2;
import com.elrorio.util.Assert;
import com.elrorio.util.Sequence;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.net.ssl.SSLContextTools;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.serialization.xml.XMLDataWriter;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.task.MultiThreadedExecutor;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.security.KeyStore;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

public class ServerManagementService extends AbstractService<EventContext> implements ChainedEventHandler, GetIdRequest.Handler, MessageWriteHandler, MessageReadHandler,
        MessageSentHandler, MessageReceivedHandler, EventHandler2, RequestEventHandler, ManagerMsgUnknown.Handler, HeartBeatMsg.Handler,
        QuitMsg.Handler, GetManagerConfigurationMsg.Handler, SetManagerConfigurationMsg.Handler,
        GetSearchingServiceConfigurationMsg.Handler, SetSearchingServiceConfigurationMsg.Handler,
        StartFileIndexingMsg.Handler, SessionOpenedEventHandler, RequestHandler2 {

    protected static final ManagerMsgAssembler[] ASSEMBLERS;
    protected static final String MESSAGE_CHANNEL_KEY;
    protected static final String ID_SEQUENCE_KEY;
    private static final String[] messageStrings;

    private final DataFile<ManagerConfiguration> configurationFile;
    private final DataFile<KeyStore> keystoreFile;
    private final String keystorePassword;
    private final Logger logger;

    private SSLContext sslContext;
    private ManagerConfiguration configuration;
    private ConnectionTask task;
    public static int eventCount;

    static {
        messageStrings = new String[34];
        messageStrings[0] = xorDecode(prepareChars(""));
        messageStrings[1] = xorDecode(prepareChars(""));
        messageStrings[2] = xorDecode(prepareChars(""));
        messageStrings[3] = xorDecode(prepareChars(""));
        messageStrings[4] = xorDecode(prepareChars(""));
        messageStrings[5] = xorDecode(prepareChars(""));
        messageStrings[6] = xorDecode(prepareChars(""));
        messageStrings[7] = xorDecode(prepareChars(""));
        messageStrings[8] = xorDecode(prepareChars(""));
        messageStrings[9] = xorDecode(prepareChars(""));
        messageStrings[10] = xorDecode(prepareChars(""));
        messageStrings[11] = xorDecode(prepareChars(""));
        messageStrings[12] = xorDecode(prepareChars(""));
        messageStrings[13] = xorDecode(prepareChars(""));
        messageStrings[14] = xorDecode(prepareChars(""));
        messageStrings[15] = xorDecode(prepareChars(""));
        messageStrings[16] = xorDecode(prepareChars(""));
        messageStrings[17] = xorDecode(prepareChars(""));
        messageStrings[18] = xorDecode(prepareChars(""));
        messageStrings[19] = xorDecode(prepareChars(""));
        messageStrings[20] = xorDecode(prepareChars(""));
        messageStrings[21] = xorDecode(prepareChars(""));
        messageStrings[22] = xorDecode(prepareChars(""));
        messageStrings[23] = xorDecode(prepareChars(""));
        messageStrings[24] = xorDecode(prepareChars(""));
        messageStrings[25] = xorDecode(prepareChars(""));
        messageStrings[26] = xorDecode(prepareChars(""));
        messageStrings[27] = xorDecode(prepareChars(""));
        messageStrings[28] = xorDecode(prepareChars(""));
        messageStrings[29] = xorDecode(prepareChars(""));
        messageStrings[30] = xorDecode(prepareChars(""));
        messageStrings[31] = xorDecode(prepareChars(""));
        messageStrings[32] = xorDecode(prepareChars(""));
        messageStrings[33] = xorDecode(prepareChars(""));
        ID_SEQUENCE_KEY = xorDecode(prepareChars(""));
        MESSAGE_CHANNEL_KEY = xorDecode(prepareChars(""));
        ASSEMBLERS = new ManagerMsgAssembler[]{new HelloMsgAssembler(),
                new PasswordMsgAssembler(),
                new OkMsgAssembler(),
                new ErrorMsgAssembler(),
                new HeartBeatMsg.Assembler(),
                new QuitMsg.Assembler(),
                new GetManagerConfigurationMsg.Assembler(),
                new ManagerConfigurationMsg.Assembler(),
                new SetManagerConfigurationMsg.Assembler(),
                new OkMsgAssembler(),
                new ErrorMsgAssembler(),
                new GetSearchingServiceConfigurationMsg.Assembler(),
                new SearchingServiceConfigurationMsg.Assembler(),
                new SetSearchingServiceConfigurationMsg.Assembler(),
                new StartFileIndexingMsg.Assembler()};
        XMLDataWriter.registerDelegate(PortRange.class, new PortRange.Delegate());
        XMLDataWriter.registerDelegate(Account.class, new VirtualFileDescriptorPersistenceDelegate());
        XMLDataWriter.registerDelegate(Group.class, new GroupPersistenceDelegate());
    }

    public ServerManagementService(DataFile<ManagerConfiguration> configurationFile, DataFile<KeyStore> keystoreFile, String keystorePassword) {
        int t = eventCount;
        Assert.notNull(keystoreFile);
        this.keystoreFile = keystoreFile;
        Assert.notNull(configurationFile);
        this.configurationFile = configurationFile;
        Assert.notNull(keystorePassword);
        this.keystorePassword = keystorePassword;
        logger = Logger.getLogger(messageStrings[3]);
        logger.log(Level.INFO, messageStrings[2]);
        logger.log(Level.CONFIG, messageStrings[1] + this);
        if (t != 0) AbstractEvent.counter++;
    }

    public void handle(GetIdRequest request) {
        Session connection2 = request.getSession();
        Sequence sequence = (Sequence) connection2.getAttribute(ID_SEQUENCE_KEY);
        request.setId(sequence.nextValue());
    }

    public void handle(HandledEvent event) {
        Session connection2 = event.getSession();
        try {
            MessageChannel messageChannel = (MessageChannel) connection2.getAttribute(MESSAGE_CHANNEL_KEY);
            ManagerMsg message = (ManagerMsg) event.getTarget();
            messageChannel.writeMessage(message);
            new MessageSentEvent(connection2, event.getTarget()).dispatch();
            event.setHandled();
        } catch (Throwable t) {
            logger.log(Level.WARNING, messageStrings[29], t);
            connection2.close();
        }
    }

    public void handle(ResultEvent5 event) {
        Session connection2 = event.getSession();
        try {
            MessageChannel messageChannel = (MessageChannel) connection2.getAttribute(MESSAGE_CHANNEL_KEY);
            ManagerMsg message = messageChannel.readMessage(connection2);
            new ObjectEvent(connection2, message).dispatch();
            event.setResult(message);
        } catch (Throwable t) {
            logger.log(Level.WARNING, messageStrings[23], t);
            connection2.close();
        }
    }

    public void handle(MessageSentEvent event) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messageStrings[33] + event.getTarget());
        }
    }

    public void handle(ObjectEvent event) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messageStrings[30] + event.getTarget());
        }
    }

    public void handle(ItemEvent2 event) {
        Session connection2 = event.getItem();
        connection2.setAttribute(ID_SEQUENCE_KEY, new Sequence(0L, 2147483647L));
        initMessageChannel(connection2);
        BaseManagementServer.registerAssemblers(connection2, ASSEMBLERS);
        bindSessionEvents(connection2);
    }

    public void handle(SessionOpenedEvent event) {
        int t = eventCount;
        Domain[] domains = new GetDomainsRequest(context).fire().getDomains();
        for (Domain domain : domains) {
            new ManagerConnectedEvent(domain, event.getSession().getConnection().getRemoteAddress()).fire();
            if (t != 0) break;
        }
    }

    public void handle(ConnectionEvent event) {
        int t = eventCount;
        Domain[] domains = new GetDomainsRequest(context).fire().getDomains();
        for (Domain domain : domains) {
            new ManagerDisconnectedEvent(domain, event.getSession().getConnection().getRemoteAddress()).fire();
            if (t != 0) break;
        }
    }

    public void handle(ChainedEvent event) {
        Session session = event.getSession();
        long passwordId = 0;
        Connection connection = null;
        try {
            connection = session.getConnection();
            new AccessRequest2(context, connection.getRemoteAddress(), connection.getRemotePort(), false).checkPermission();
            connection = protectConnection(connection);
            int connectionTimeout = new LimitEvent(context).fire().getValueOr(configuration.getConnectionTimeout());
            connection.setTimeout(connectionTimeout);
            session.setConnection(connection);

            HelloMsg.createOutgoing(session).send();
            PasswordMsg passwordMsg = (PasswordMsg) new ResultEvent5(session).dispatch().getResult();
            passwordId = passwordMsg.getId();
            checkPassword(passwordMsg);
            connection.setTimeout(configuration.getConnectionTimeout());
            new OkMsg(session, passwordId).send();
            new UserLoginEvent(context, session, "", null, true).fire();
        } catch (InterruptedIOException e) {
            logger.log(Level.WARNING, messageStrings[15], e);
            new UserLoginEvent(context, session, "", null, false).fire();
            session.close();
        } catch (IOException e) {
            logger.log(Level.WARNING, messageStrings[16], e);
            session.close();
        } catch (PermissionException e) {
            logger.log(Level.WARNING, messageStrings[20], e);
            new ErrorMsg(session, passwordId, messageStrings[17], "").send();
            session.close();
        } catch (BadPasswordException e) {
            logger.log(Level.WARNING, messageStrings[22], e);
            new ErrorMsg(session, passwordId, messageStrings[19], "").send();
            new UserLoginEvent(context, session, "", null, false).fire();
            session.close();
        } catch (Exception e) {
            logger.log(Level.WARNING, messageStrings[18], e);
            new ErrorMsg(session, passwordId, messageStrings[21], "").send();
            session.close();
        } finally {
            event.setHandled();
        }
    }

    public void handle(ManagerMsgUnknown message) {
        new ErrorMsg(message.getSession(), message.getId(), messageStrings[14], message.toString()).send();
        message.setHandled();
    }

    public void handle(HeartBeatMsg message) {
        message.setHandled();
    }

    public void handle(QuitMsg message) {
        message.getSession().close();
        message.setHandled();
    }

    public synchronized void handle(GetManagerConfigurationMsg message) {
        new ManagerConfigurationMsg(message.getSession(), message.getId(), configuration).send();
        message.setHandled();
    }

    public synchronized void handle(SetManagerConfigurationMsg message) {
        ManagerConfiguration managerConfiguration = message.getConfiguration();
        try {
            if (!this.configuration.isSameBinding(managerConfiguration)) {
                stopEngine();
                startEngine(managerConfiguration);
            }
            configurationFile.write(managerConfiguration);
            configuration = managerConfiguration;
            new OkMsg(message.getSession(), message.getId()).send();
        } catch (Exception e) {
            logger.log(Level.WARNING, messageStrings[7], e);
            new ErrorMsg(message.getSession(), message.getId(), messageStrings[6], e.getMessage()).send();
        } finally {
            message.setHandled();
        }
    }

    public void handle(GetSearchingServiceConfigurationMsg message) {
        try {
            SearchingServiceConfiguration configuration = ((EventContext) context).post(new SearchingServiceRequest()).getConfiguration();
            new SearchingServiceConfigurationMsg(message.getSession(), message.getId(), configuration).send();
        } catch (Exception e) {
            logger.log(Level.WARNING, messageStrings[26], e);
            new ErrorMsg(message.getSession(), message.getId(), messageStrings[27], e.getMessage()).send();
        } finally {
            message.setHandled();
        }
    }

    public void handle(SetSearchingServiceConfigurationMsg message) {
        try {
            ((EventContext) context).post(new SetConfigurationRequest(message.getConfiguration()));
            new OkMsg(message.getSession(), message.getId()).send();
        } catch (Exception e) {
            logger.log(Level.WARNING, messageStrings[24], e);
            new ErrorMsg(message.getSession(), message.getId(), messageStrings[25], e.getMessage()).send();
        } finally {
            message.setHandled();
        }
    }

    public void handle(StartFileIndexingMsg message) {
        try {
            ((EventContext) context).post(new ExecutionRequest());
            new OkMsg(message.getSession(), message.getId()).send();
        } catch (Exception e) {
            logger.log(Level.WARNING, messageStrings[32], e);
            new ErrorMsg(message.getSession(), message.getId(), messageStrings[31], e.getMessage()).send();
        } finally {
            message.setHandled();
        }
    }

    @Override
    public String toString() {
        return messageStrings[9] + configurationFile + messageStrings[10] + keystoreFile +
                messageStrings[11] + messageStrings[8] + sslContext +
                messageStrings[13] + configuration + messageStrings[12] + task + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        int t = eventCount;
        configuration = configurationFile.read();
        sslContext = createSSLContext();
        startEngine(configuration);
        logger.log(Level.INFO, messageStrings[0]);
        logger.log(Level.CONFIG, messageStrings[1] + this);
        attach();
        if (AbstractEvent.counter != 0) eventCount = t + 1;
    }

    private SSLContext createSSLContext() throws Exception {
        KeyStore keyStore = keystoreFile.read();
        return SSLContextTools.createContext(messageStrings[28], keyStore, keystorePassword, SSLContextTools.DEFAULT_PARAMETERS, false);
    }

    @Override
    protected void actualStop() {
        detach();
        stopEngine();
        logger.log(Level.INFO, messageStrings[4]);
    }

    @Override
    protected void actualDispose() {
        new HandlerIterationEvent(context).dispatchToHandlers();
        logger.log(Level.INFO, messageStrings[5]);
    }

    private void startEngine(ManagerConfiguration configuration) throws Exception {
        PassiveSocketConnector connection = new PassiveSocketConnector(configuration.getHost(), configuration.getPort(), null, null);
        task = new ExecutorConnectionTask(connection, context, new MultiThreadedExecutor(true));
        Thread thread = new Thread(task);
        thread.setDaemon(false);
        thread.start();
    }

    private void stopEngine() {
        task.cancel();
    }

    private void bindSessionEvents(Session connection2) {
        connection2.bind(GetIdRequest.class, this);
        connection2.bind(HandledEvent.class, this);
        connection2.bind(ResultEvent5.class, this);
        connection2.bind(MessageSentEvent.class, this);
        connection2.bind(ObjectEvent.class, this);
        connection2.bind(ChainedEvent.class, this);
        connection2.bind(SessionOpenedEvent.class, this);
        connection2.bind(ConnectionEvent.class, this);
        connection2.bind(ManagerMsgUnknown.class, this);
        connection2.bind(HeartBeatMsg.class, this);
        connection2.bind(QuitMsg.class, this);
        connection2.bind(GetManagerConfigurationMsg.class, this);
        connection2.bind(SetManagerConfigurationMsg.class, this);
        connection2.bind(GetSearchingServiceConfigurationMsg.class, this);
        connection2.bind(SetSearchingServiceConfigurationMsg.class, this);
        connection2.bind(StartFileIndexingMsg.class, this);
    }

    private Connection protectConnection(Connection connection) throws IOException {
        SSLSocketConnection sslConnection = new SSLSocketConnection((SocketConnection) connection, sslContext.getSocketFactory());
        sslConnection.setOwner(true);
        sslConnection.getSocket().setUseClientMode(false);
        sslConnection.getSocket().setNeedClientAuth(true);
        sslConnection.setShutdownSSL(true);
        return sslConnection;
    }

    private void initMessageChannel(Session connection2) {
        MessageChannel messageChannel = new MessageChannel();
        connection2.setAttribute(MESSAGE_CHANNEL_KEY, messageChannel);
    }

    private void checkPassword(PasswordMsg passwordMsg) throws Exception {
        if (!configuration.getPassword().equals(passwordMsg.getPassword())) {
            throw new BadPasswordException();
        }
    }

    private void attach() {
        context.bind(ItemEvent2.class, this);
    }

    private void detach() {
        context.unbind(ItemEvent2.class, this);
    }

    // First stage of decoding the string constants.
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x5f;
        return chars;
    }

    // Second stage of decoding the string constants: XOR with a five-value key.
    private static String xorDecode(char chars[]) {
        char[] result = chars;
        int t = result.length;
        for (int i = 0; t > i; i++) {
            result[i] ^= switch (i % 5) {
                case 0 -> 68;
                case 1 -> 83;
                case 2 -> 41;
                case 3 -> 27;
                default -> 95;
            };
        }
        return new String(result).intern();
    }

    private static class BadPasswordException extends Exception {
    }
}
