package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.ConnectedEvent;
import com.elrorio.inet.ConnectionEvent2;
import com.elrorio.inet.ConnectionEvent3;
import com.elrorio.inet.ConnectionEventHandler;
import com.elrorio.inet.ConnectionEventHandler2;
import com.elrorio.inet.ConnectionHandlerTask;
import com.elrorio.inet.CompletionEventHandler2;
import com.elrorio.inet.Handler;
import com.elrorio.inet.HandlerChain;
import com.elrorio.inet.EventFirer;
import com.elrorio.inet.ResourcePermissionRequest;
import com.elrorio.inet.ResultEvent3;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.common.DomainAttachEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.ManagerConnectedEvent;
import com.elrorio.inet.mft.common.ManagerDisconnectedEvent;
import com.elrorio.inet.mft.management.common.AbstractManagerService;
import com.elrorio.inet.mft.management.common.ErrorMsg;
import com.elrorio.inet.mft.management.common.ErrorMsgAssembler;
import com.elrorio.inet.mft.management.common.HelloMsg;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.common.ManagerMsgUnknown;
import com.elrorio.inet.mft.management.common.OkMsg;
import com.elrorio.inet.mft.management.common.OkMsgAssembler;
import com.elrorio.inet.mft.management.common.PasswordMsg;
import com.elrorio.inet.mft.management.messages.GetManagerConfigurationMsg;
import com.elrorio.inet.mft.management.messages.HeartBeatMsg;
import com.elrorio.inet.mft.management.messages.HeartBeatMsg$Assembler;
import com.elrorio.inet.mft.management.messages.ManagerConfigurationMsg;
import com.elrorio.inet.mft.management.messages.QuitMsg;
import com.elrorio.inet.mft.management.messages.SetManagerConfigurationMsg;
import com.elrorio.inet.mft.management.messages.SetManagerConfigurationMsg$Assembler;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.ConnectionTask;
import com.elrorio.inet.util.connection.Connector;
import com.elrorio.inet.util.connection.PassiveSocketConnector;
import com.elrorio.inet.util.connection.SSLSocketConnection;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.util.Sequence;
import com.elrorio.util.application.ApplicationDisposedEvent;
import com.elrorio.util.application.StartApplicationRequest;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFile;
import com.elrorio.util.task.MultiThreadedExecutor;
import com.elrorio.util.task.TaskExecutor;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RemoteManagerService extends AbstractManagerService
        implements StartApplicationRequest.Handler, ApplicationDisposedEvent.Handler, Handler, CompletionEventHandler2, ManagerMsgUnknown.Handler, HeartBeatMsg.Handler, QuitMsg.Handler, GetManagerConfigurationMsg.Handler, SetManagerConfigurationMsg.Handler, ConnectionEventHandler2, ConnectionEventHandler {

    protected static final ManagerMsgAssembler[] assemblers = new ManagerMsgAssembler[] {
            new HeartBeatMsg$Assembler(),
            new QuitMsg.Assembler(),
            new GetManagerConfigurationMsg.Assembler(),
            new ManagerConfigurationMsg.Assembler(),
            new SetManagerConfigurationMsg$Assembler(),
            new OkMsgAssembler(),
            new ErrorMsgAssembler()
    };

    private final DataFile dataFile;
    private final TaskExecutor taskExecutor;
    private final Logger logger;

    private ConnectionTask connectionTask;

    public static boolean enabled;

    public RemoteManagerService(EventContext eventContext, String version, String serverName, DataFile dataFile) throws Exception {
        super(eventContext, version, serverName, (ManagerConfiguration) dataFile.read());
        boolean enabled = RemoteManagerService.enabled;
        this.dataFile = dataFile;
        this.taskExecutor = new MultiThreadedExecutor(true);

        this.logger = Logger.getLogger(exceptionThrown[10]);
        this.logger.log(Level.INFO, exceptionThrown[11]);

        this.context.bind(StartApplicationRequest.class, this);
        this.context.bind(ApplicationDisposedEvent.class, this);
        this.context.bind(ConnectionEvent3.class, this);

        if (enabled) {

            AbstractEvent.active = !AbstractEvent.active;
        }
    }

    public void handle(StartApplicationRequest request) {
        Connector connector = null;

        try {
            connector = new PassiveSocketConnector(configuration.getHost(), configuration.getPort(), null, null);
            startListener(connector);
        } catch (Throwable iOException) {
            if (connector != null) connector.close();

            logger.log(Level.WARNING, exceptionThrown[1], iOException);
        }
    }

    public void handle(ApplicationDisposedEvent applicationDisposedEvent) {
        stopListener();
        taskExecutor.stop();
        new EventFirer(context).fire();
    }

    public void handle(ConnectionEvent3 connectionEvent3) {
        Session session = connectionEvent3.getSession();
        session.setAttribute(exceptionThrown[12], new Sequence(0L, 2147483647L));

        initMessageChannel(session);
        bindMessageAssemblers(session, ASSEMBLERS);
        bindMessageAssemblers(session, assemblers);
        bindSessionEvents(session);
    }

    public void fireManagerConnected(ConnectedEvent connectedEvent) {
        boolean enabled = RemoteManagerService.enabled;
        for (Domain domainContext : new DomainAttachEvent(context).dispatch().getDomains()) {
            new ManagerConnectedEvent(domainContext, connectedEvent.getSession().getConnection().getRemoteAddress()).fire();

            if (enabled) break;
        }
    }

    public void handle(ConnectionEvent2 connectionEvent2) {
        boolean enabled = RemoteManagerService.enabled;
        for (Domain domainContext : new DomainAttachEvent(context).dispatch().getDomains()) {
            new ManagerDisconnectedEvent(domainContext, connectionEvent2.getSession().getConnection().getRemoteAddress()).fire();

            if (enabled) break;
        }
    }

    public void onCompletion(HandlerChain handlerChain) {
        Session session = handlerChain.getSession();
        long id = 0;

        try {
            Connection connection = session.getConnection();
            new ResourcePermissionRequest(context, connection.getRemoteAddress(), connection.getRemotePort(), false).grant();
            connection = wrapWithSsl(connection);
            connection.setTimeout(new TimeoutRequest(context).dispatch().adjust(configuration.getConnectionTimeout()));
            session.setConnection(connection);
            HelloMsg.createOutgoing(session).send();

            ResultEvent3 resultEvent3 = new ResultEvent3(session);
            PasswordMsg passwordMsg = (PasswordMsg) resultEvent3.dispatch().getResult();
            id = passwordMsg.getId();
            verifyPassword(passwordMsg);

            connection.setTimeout(configuration.getConnectionTimeout());
            new OkMsg(session, id).send();

            new UserLoginEvent(context, session, null, true).fire();
        } catch (InterruptedIOException iOException) {
            logger.log(Level.WARNING, exceptionThrown[3], iOException);
            new UserLoginEvent(context, session, null, false).fire();
            session.disconnect();
            return;
        }
        catch (IOException iOException) {
            logger.log(Level.WARNING, exceptionThrown[8], iOException);
            session.disconnect();
            return;
        }
        catch (PermissionException permissionException) {
            logger.log(Level.WARNING, exceptionThrown[2], permissionException);
            new ErrorMsg(session, id, exceptionThrown[6], "").send();
            session.disconnect();
            return;
        }
        catch (InvalidPasswordException authorizationException) {
            logger.log(Level.WARNING, exceptionThrown[5], authorizationException);
            new ErrorMsg(session, id, exceptionThrown[4], "").send();
            new UserLoginEvent(context, session, null, false).fire();
            session.disconnect();
            return;
        }
        catch (Exception exception) {
            logger.log(Level.WARNING, exceptionThrown[9], exception);
            new ErrorMsg(session, id, exceptionThrown[7], "").send();
            session.disconnect();
            return;
        } finally {
            handlerChain.setHandled();
        }
    }

    public void handle(ManagerMsgUnknown managerMsgUnknown) {
        new ErrorMsg(managerMsgUnknown.getSession(), managerMsgUnknown.getId(), exceptionThrown[0], managerMsgUnknown.toString()).send();
        managerMsgUnknown.setHandled();
    }

    public void handle(HeartBeatMsg heartBeatMsg) {
        heartBeatMsg.setHandled();
    }

    public void handle(QuitMsg quitMsg) {
        quitMsg.getSession().disconnect();
        quitMsg.setHandled();
    }

    public synchronized void handle(GetManagerConfigurationMsg getManagerConfigurationMsg) {
        new ManagerConfigurationMsg(getManagerConfigurationMsg.getSession(), getManagerConfigurationMsg.getId(), configuration).send();
        getManagerConfigurationMsg.setHandled();
    }

    public synchronized void handle(SetManagerConfigurationMsg setManagerConfigurationMsg) {
        ManagerConfiguration managerConfiguration = setManagerConfigurationMsg.getConfiguration();
        Connector connector = null;

        try {
            if (!configuration.isSameBinding(managerConfiguration)) {
                stopListener();
                connector = new PassiveSocketConnector(managerConfiguration.getHost(), managerConfiguration.getPort(), null, null);
                startListener(connector);
            }

            dataFile.write(managerConfiguration);
            configuration = managerConfiguration;
            logMessages = configuration.getDebug();

            new OkMsg(setManagerConfigurationMsg.getSession(), setManagerConfigurationMsg.getId()).send();
        } catch (Throwable iOException) {
            if (connector != null) connector.close();

            logger.log(Level.WARNING, exceptionThrown[15], iOException);
            new ErrorMsg(setManagerConfigurationMsg.getSession(), setManagerConfigurationMsg.getId(),
                    exceptionThrown[14], iOException.getMessage()).send();
            return;
        } finally {
            setManagerConfigurationMsg.setHandled();
        }
    }

    @Override
    public String toString() {
        return exceptionThrown[13];
    }

    @Override
    protected void bindSessionEvents(Session session) {
        boolean enabled = RemoteManagerService.enabled;
        super.bindSessionEvents(session);
        session.bind(HandlerChain.class, this);
        session.bind(ConnectedEvent.class, this);
        session.bind(ConnectionEvent2.class, this);
        session.bind(ManagerMsgUnknown.class, this);
        session.bind(HeartBeatMsg.class, this);
        session.bind(QuitMsg.class, this);
        session.bind(GetManagerConfigurationMsg.class, this);
        session.bind(SetManagerConfigurationMsg.class, this);

        if (AbstractEvent.active) {

            RemoteManagerService.enabled = !enabled;
        }
    }

    private void startListener(Connector connector) {
        connectionTask = new ConnectionHandlerTask(connector, context, taskExecutor);
        Thread thread = new Thread(connectionTask);
        thread.setDaemon(false);
        thread.start();
    }

    private Connection wrapWithSsl(Connection connection) throws IOException {
        SSLSocketConnection sslSocketConnection = new SSLSocketConnection((SocketConnection) connection, sslContext.getSocketFactory());
        sslSocketConnection.setOwner(true);
        sslSocketConnection.getSocket().setUseClientMode(false);
        sslSocketConnection.getSocket().setNeedClientAuth(true);
        sslSocketConnection.setShutdownSSL(true);

        return sslSocketConnection;
    }

    private void verifyPassword(PasswordMsg passwordMsg) throws Exception {
        if (!configuration.getPassword().equals(passwordMsg.getPassword())) throw new InvalidPasswordException(null);
    }

    private void stopListener() {
        if (connectionTask != null) connectionTask.cancel();
    }

    private static final String[] exceptionThrown = new String[] {
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars(""))
    };

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 107);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for(int i = 0; chars.length > i; chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 7 : i%5==1?125:i%5==2?89:i%5==3?75:107)), i++) {}
        return new String(chars).intern();
    }

}
