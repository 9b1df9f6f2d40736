package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.EventFirer;
import com.elrorio.inet.EventRequest;
import com.elrorio.inet.EventRequestListener;
import com.elrorio.inet.ConnectionTaskImpl;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.Handler;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.PasswordReceiver;
import com.elrorio.inet.SessionEventHandler;
import com.elrorio.inet.RemoteConnectionEvent;
import com.elrorio.inet.SessionHandler;
import com.elrorio.inet.ProcessEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.ManagerConnectedEvent;
import com.elrorio.inet.mft.common.ManagerDisconnectedEvent;
import com.elrorio.inet.mft.common.ManagerRegistry;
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

public class ManagementServerService extends AbstractManagerService implements StartApplicationRequest.Handler,
  ApplicationDisposedEvent.Handler, MessageHandler, SessionHandler, ManagerMsgUnknown.Handler,
  HeartBeatMsg.Handler, QuitMsg.Handler, GetManagerConfigurationMsg.Handler, SetManagerConfigurationMsg.Handler,
  SessionEventHandler, Handler, EventRequestListener {

  private static final String[] strings;

  static {
    String[] tempStrings = new String[16];
    tempStrings[0] = decode(toXorChars(""));
    tempStrings[1] = decode(toXorChars(""));
    tempStrings[2] = decode(toXorChars(""));
    tempStrings[3] = decode(toXorChars(""));
    tempStrings[4] = decode(toXorChars(""));
    tempStrings[5] = decode(toXorChars(""));
    tempStrings[6] = decode(toXorChars(""));
    tempStrings[7] = decode(toXorChars(""));
    tempStrings[8] = decode(toXorChars(""));
    tempStrings[9] = decode(toXorChars(""));
    tempStrings[10] = decode(toXorChars(""));
    tempStrings[11] = decode(toXorChars(""));
    tempStrings[12] = decode(toXorChars(""));
    tempStrings[13] = decode(toXorChars(""));
    tempStrings[14] = decode(toXorChars(""));
    tempStrings[15] = decode(toXorChars(""));
    strings = tempStrings;
  }

  protected static final ManagerMsgAssembler[] assemblers = new ManagerMsgAssembler[] {
    new HeartBeatMsg$Assembler(),
    new QuitMsg.Assembler(),
    new GetManagerConfigurationMsg.Assembler(),
    new ManagerConfigurationMsg.Assembler(),
    new SetManagerConfigurationMsg$Assembler(),
    new OkMsgAssembler(),
    new ErrorMsgAssembler()
  };

  public static boolean debugEnabled;
  private final DataFile dataFile;
  private final TaskExecutor executor;
  private ConnectionTask connectionTask;
  private final Logger logger;

  public ManagementServerService(EventContext context, String id, String name, DataFile dataFile) throws Exception {
    super(context, id, name, (ManagerConfiguration)dataFile.read());
    this.dataFile = dataFile;
    this.executor = new MultiThreadedExecutor(true);
    this.logger = Logger.getLogger(strings[6]);
    this.logger.log(Level.INFO, strings[5]);
    this.context.bind(StartApplicationRequest.class, this);
    this.context.bind(ApplicationDisposedEvent.class, this);
    this.context.bind(RequestEvent.class, this);
    if (debugEnabled) {
      AbstractEvent.count++;
    }
  }

  @Override
  public void handle(StartApplicationRequest request) {
    Connector connector = null;
    try {
      connector = new PassiveSocketConnector(configuration.getHost(), configuration.getPort(), null, null);
      startConnector(connector);

    } catch (Throwable e) {
      if (connector != null) {
        connector.close();
      }
      logger.log(Level.WARNING, strings[3], e);
    }
  }

  @Override
  public void handle(ApplicationDisposedEvent event) {
    cancelConnectionTask();
    executor.stop();
    new EventFirer(context).fire();
  }

  @Override
  public void handle(RequestEvent event) {
    Session request = event.getRequest();
    request.setOption(strings[0], new Sequence(0L, 2147483647L));
    initMessageChannel(request);
    bindMessageAssemblers(request, AbstractManagerService.ASSEMBLERS);
    bindMessageAssemblers(request, assemblers);
    bindSessionEvents(request);
  }

  @Override
  public void onClientConnected(SessionEvent event) {
    Domain[] domains = new ManagerRegistry(context).fire().getDomains();
    for (Domain domain : domains) {
      new ManagerConnectedEvent(domain, event.getSession().getConnection().getRemoteAddress()).fire();
      if ( debugEnabled) break;
    }
  }

  @Override
  public void handle(EventRequest event) {
    Domain[] domains = new ManagerRegistry(context).fire().getDomains();
    for (Domain domain : domains) {
      new ManagerDisconnectedEvent(domain, event.getSession().getConnection().getRemoteAddress()).fire();
      if ( debugEnabled) break;
    }
  }

  @Override
  public void handleUserLogin(ProcessEvent event) {
    Session session = event.getSession();
    long id = 0;
    try {
      Connection connection = session.getConnection();
      new RemoteConnectionEvent(context, connection.getRemoteAddress(), connection.getRemotePort(), false).fire();
      connection = wrapWithSsl(connection);
      connection.setTimeout(new LongValueEvent(context).fire().getValueOrDefault(configuration.getConnectionTimeout()));
      session.setConnection(connection);
      HelloMsg.createOutgoing(session).send();
      PasswordMsg passwordMsg = (PasswordMsg) new PasswordReceiver(session).receive().dispatch();
      id = passwordMsg.getId();
      checkPassword(passwordMsg);
      connection.setTimeout(configuration.getConnectionTimeout());
      new OkMsg(session, id).send();
      new UserLoginEvent(context, session, "", true).fire();

    } catch (InterruptedIOException e) {
      logger.log(Level.WARNING, strings[7], e);
      new UserLoginEvent(context, session, "", false).fire();
      session.close();

    } catch (IOException e) {
      logger.log(Level.WARNING, strings[12], e);
      session.close();

    } catch (PermissionException e) {
      logger.log(Level.WARNING, strings[13], e);
      new ErrorMsg(session, id, strings[8], "").send();
      session.close();

    } catch (InvalidPasswordException e) {
      logger.log(Level.WARNING, strings[11], e);
      new ErrorMsg(session, id, strings[10], "").send();
      new UserLoginEvent(context, session, "", false).fire();
      session.close();

    } catch (Exception e) {
      logger.log(Level.WARNING, strings[14], e);
      new ErrorMsg(session, id, strings[9], "").send();
      session.close();

    } finally {
      event.setHandled();
    }
  }

  @Override
  public void handle(ManagerMsgUnknown msg) {
    new ErrorMsg(msg.getSession(), msg.getId(), strings[4], msg.toString()).send();
    msg.setHandled();
  }

  @Override
  public void handle(HeartBeatMsg msg) {
    msg.setHandled();
  }

  @Override
  public void handle(QuitMsg msg) {
    msg.getSession().close();
    msg.setHandled();
  }

  @Override
  public synchronized void handle(GetManagerConfigurationMsg msg) {
    new ManagerConfigurationMsg(msg.getSession(), msg.getId(), configuration).send();
    msg.setHandled();
  }

  @Override
  public synchronized void handle(SetManagerConfigurationMsg msg) {
    ManagerConfiguration configuration = msg.getConfiguration();
    Connector connector = null;
    try {
      if (this.configuration.isSameBinding(configuration)) {
        //the listener is configured at the same host name and port, so no need to create a connection task
      } else {
        cancelConnectionTask();
        connector = new PassiveSocketConnector(configuration.getHost(), configuration.getPort(), null, null);
        startConnector(connector);
      }
      dataFile.write(configuration);

      this.configuration = configuration;
      logMessages = this.configuration.getDebug();

      new OkMsg(msg.getSession(), msg.getId()).send();

    } catch (Throwable e) {
      if (connector != null) {
        connector.close();
      }
      logger.log(Level.WARNING, strings[1], e);
      new ErrorMsg(msg.getSession(), msg.getId(), strings[2], e.getMessage()).send();
    } finally {
      msg.setHandled();
    }
  }

  @Override
  public String toString() {
    return strings[15];
  }

  @Override
  protected void bindSessionEvents(Session session) {
    super.bindSessionEvents(session);
    session.bind(ProcessEvent.class, this);
    session.bind(SessionEvent.class, this);
    session.bind(EventRequest.class, this);
    session.bind(ManagerMsgUnknown.class, this);
    session.bind(HeartBeatMsg.class, this);
    session.bind(QuitMsg.class, this);
    session.bind(GetManagerConfigurationMsg.class, this);
    session.bind(SetManagerConfigurationMsg.class, this);
    if (AbstractEvent.count != 0) {
      debugEnabled = !debugEnabled;
    }
  }

  private void startConnector(Connector connector) {
    connectionTask = new ConnectionTaskImpl(connector, context, executor);
    Thread connector1 = new Thread(connectionTask);
    connector1.setDaemon(false);
    connector1.start();
  }

  private Connection wrapWithSsl(Connection connection) throws IOException {
    SSLSocketConnection sslSocketConnection = new SSLSocketConnection((SocketConnection) connection, sslContext.getSocketFactory());
    sslSocketConnection.setOwner(true);
    sslSocketConnection.getSocket().setUseClientMode(false);
    sslSocketConnection.getSocket().setNeedClientAuth(true);
    sslSocketConnection.setShutdownSSL(true);
    return sslSocketConnection;
  }

  private void checkPassword(PasswordMsg passwordMsg) throws Exception {
    if (!configuration.getPassword().equals(passwordMsg.getPassword())) {
      throw new InvalidPasswordException(null);
    }
  }

  private void cancelConnectionTask() {
    if (connectionTask != null) {
      connectionTask.cancel();
    }
  }

  // XORs each char with a key that cycles every five positions
  private static String decode(char[] textChars) {
    for(int i = 0, textCharsLength = textChars.length; i < textCharsLength; i++) {
      switch (i % 5) {
        case 0:
          textChars[i] = (char) (textChars[i] ^ 0x6f);
          break;
        case 1:
          textChars[i] = (char) (textChars[i] ^ 0x35);
          break;
        case 2:
          textChars[i] = (char) (textChars[i] ^ 0x70);
          break;
        case 3:
          textChars[i] = (char) (textChars[i] ^ 0x64);
          break;
        default:
          textChars[i] = (char) (textChars[i] ^ 0x03);
          break;
      }
    }
    return new String(textChars).intern();
  }

  private static char[] toXorChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 3;
    }
    return chars;
  }
}
