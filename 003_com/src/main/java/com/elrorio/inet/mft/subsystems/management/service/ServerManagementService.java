package com.elrorio.inet.mft.subsystems.management.service;

import com.elrorio.inet.ConnectionAcceptRequest;
import com.elrorio.inet.Create;
import com.elrorio.inet.WriteMessageRequest;
import com.elrorio.inet.Finish;
import com.elrorio.inet.PassiveConnectionTask;
import com.elrorio.inet.MessageReceivedEventHandler;
import com.elrorio.inet.MessageSentEventHandler;
import com.elrorio.inet.CreateHandler;
import com.elrorio.inet.mft.SearchingConfigurationRequest;
import com.elrorio.inet.mft.FixedSearchingConfigurationRequest;
import com.elrorio.inet.mft.common.ManagerConnectedEvent;
import com.elrorio.inet.mft.common.ManagerDisconnectedEvent;
import com.elrorio.inet.mft.common.ApplicationLauncher;
import com.elrorio.inet.mft.common.GetDomainsRequest;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.StartIndexingRequest;
import com.elrorio.inet.mft.ServiceSetRequest2;
import com.elrorio.inet.mft.ServiceUpdateRequest;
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
import com.elrorio.inet.mft.management.messages.RunTriggerMessage;
import com.elrorio.inet.mft.management.messages.SearchingServiceConfigurationMsg;
import com.elrorio.inet.mft.management.messages.SetManagerConfigurationMsg;
import com.elrorio.inet.mft.management.messages.SetSearchingServiceConfigurationMsg;
import com.elrorio.inet.mft.management.messages.SetTimeAccessServiceMessage;
import com.elrorio.inet.mft.management.messages.SetUploadLimitServiceMessage;
import com.elrorio.inet.mft.management.messages.StartFileIndexingMsg;
import com.elrorio.inet.mft.management.server.HandshakeTimeoutQuery;
import com.elrorio.inet.mft.management.server.MessageUtils;
import com.elrorio.inet.mft.NamedValueRequest;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.WriteMessageRequestHandler;
import com.elrorio.inet.Connection2;
import com.elrorio.inet.ShutdownHandler;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.EventContextStopper;
import com.elrorio.inet.FinishHandler;
import com.elrorio.inet.ResetHandler;
import com.elrorio.inet.MessageReceivedEvent;
import com.elrorio.inet.MessageSentEvent;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.util.PortRange;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.ConnectionTask;
import com.elrorio.inet.util.connection.PassiveSocketConnector;
import com.elrorio.inet.util.connection.SSLSocketConnection;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.inet.ShutdownEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.OrderedPropertyPersistenceDelegate;
import com.elrorio.inet.vfs.VfsPersistenceDelegate;
import com.elrorio.inet.Reset;
import com.elrorio.util.Assert;
import com.elrorio.util.Sequence;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.net.ssl.SSLContextTools;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.xml.XMLDataWriter;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.task.MultiThreadedExecutor;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.security.KeyStore;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

public class ServerManagementService extends AbstractService<EventContext>
    implements
      GetIdRequest.Handler,
      WriteMessageRequestHandler,
      CreateHandler,
      MessageSentEventHandler,
      MessageReceivedEventHandler,
      MessageHandler,
      ResetHandler,
      ManagerMsgUnknown.Handler,
      HeartBeatMsg.Handler,
      QuitMsg.Handler,
      GetManagerConfigurationMsg.Handler,
      SetManagerConfigurationMsg.Handler,
      GetSearchingServiceConfigurationMsg.Handler,
      SetSearchingServiceConfigurationMsg.Handler,
      StartFileIndexingMsg.Handler,
      RunTriggerMessage.Handler,
      FinishHandler,
      ShutdownHandler,
      SetTimeAccessServiceMessage.Handler,
      SetUploadLimitServiceMessage.Handler {

  protected static final ManagerMsgAssembler[] ASSEMBLERS;

  private static final int MAX_MESSAGE_LENGTH = 128;

  private static final String MESSAGE_CHANNEL_KEY;
  private static final String ID_SEQUENCE_KEY;

  private final DataFile<ManagerConfiguration> configurationFile;
  private final DataFile<KeyStore> keystoreFile;
  private final String keystorePassword;
  private final Logger logger;
  private SSLContext sslContext;
  private ManagerConfiguration configuration;
  private ConnectionTask task;

  // Non-zero stops the domain notification loops after the first domain.
  public static int flowCounter;

  private static final String[] stringTable;

  public ServerManagementService(DataFile<ManagerConfiguration> configurationFile, DataFile<KeyStore> keystoreFile, String keystorePassword) {
    int flag = flowCounter;
    Assert.notNull(keystoreFile);
    this.keystoreFile = keystoreFile;
    Assert.notNull(configurationFile);
    this.configurationFile = configurationFile;
    Assert.notNull(keystorePassword);
    this.keystorePassword = keystorePassword;
    logger = Logger.getLogger(stringTable[40]);
    logger.log(Level.INFO, stringTable[39]);
    logger.log(Level.CONFIG, stringTable[25] + this);
    if (flag != 0) {
      AbstractEvent.flowFlag = !AbstractEvent.flowFlag;
    }
  }

  public void handle(GetIdRequest e) {
    e.setId(((Sequence) e.getSession().getAttribute(ID_SEQUENCE_KEY)).nextValue());
  }

  public void handle(WriteMessageRequest e) {
    Connection2 session = e.getSession();
    try {
      ((MessageChannel) session.getAttribute(MESSAGE_CHANNEL_KEY)).writeMessage((ManagerMsg) e.getMessage());
      new MessageSentEvent(session, e.getMessage()).dispatch();
      e.setHandled();
    } catch (Throwable ex) {
      logger.log(Level.WARNING, stringTable[8], ex);
      session.close();
    }
  }

  public void handle(Create e) {
    Connection2 session = e.getSession();
    try {
      ManagerMsg msg = ((MessageChannel) session.getAttribute(MESSAGE_CHANNEL_KEY)).readMessage(session);
      new MessageReceivedEvent(session, msg).dispatch();
      e.setMessage(msg);
    } catch (Throwable ex) {
      logger.log(Level.FINE, stringTable[22], ex);
      session.close();
    }
  }

  public void handle(MessageSentEvent e) {
    if (logger.isLoggable(Level.FINE)) {
      logger.log(Level.FINE, stringTable[21] + e.getMessage());
    }
  }

  public void handle(MessageReceivedEvent e) {
    if (logger.isLoggable(Level.FINE)) {
      logger.log(Level.FINE, stringTable[32] + e.getMessage());
    }
  }

  public void handle(SessionEvent e) {
    Connection2 session = e.getSession();
    session.setAttribute(ID_SEQUENCE_KEY, new Sequence(0, Integer.MAX_VALUE));
    initMessageChannel(session);
    MessageUtils.registerAssemblers(session, ASSEMBLERS);
    bindSessionEvents(session);
  }

  public void handle(Reset e) {
    int flag = flowCounter;
    Domain[] domains = new GetDomainsRequest(context).fire().getDomains();
    int length = domains.length;

    for (int i = 0; i < length; ++i) {
      Domain domain = domains[i];
      (new ManagerConnectedEvent(domain, e.getSession().getConnection().getRemoteAddress())).fire();
      if (flag != 0) {
        break;
      }
    }
  }

  public void handle(ShutdownEvent event) {
    int flag = flowCounter;
    Domain[] domains = new GetDomainsRequest(context).fire().getDomains();
    int length = domains.length;

    for (int i = 0; i < length; ++i) {
      Domain domain = domains[i];
      (new ManagerDisconnectedEvent(domain, event.getSession().getConnection().getRemoteAddress())).fire();
      if (flag != 0) {
        break;
      }
    }
  }

  public void handle(Finish e) {
    Connection2 session = e.getSession();
    long messageId = 0L;

    try {
      Connection connection = session.getConnection();
      ((EventContext) context).post(new ConnectionAcceptRequest(connection.getRemoteAddress(), connection.getRemotePort(), false));
      Connection secureConnection = this.protectConnection(connection);
      secureConnection.setTimeout(new HandshakeTimeoutQuery(context).execute().getTimeout(configuration.getConnectionTimeout()));
      session.setConnection(secureConnection);
      HelloMsg.createOutgoing(session).send();
      PasswordMsg passwordMsg = (PasswordMsg) (new Create(session)).dispatch().getMessage();
      messageId = passwordMsg.getId();
      this.checkPassword(passwordMsg);
      secureConnection.setTimeout(configuration.getConnectionTimeout());
      (new OkMsg(session, messageId)).send();
      (new UserLoginEvent(context, session, "", null, true, "")).fire();
    } catch (InterruptedIOException ex) {
      this.logger.log(Level.WARNING, stringTable[18], ex);
      (new UserLoginEvent(context, session, "", null, false, stringTable[14])).fire();
      session.close();
    } catch (IOException ex) {
      this.logger.log(Level.WARNING, stringTable[10], ex);
      session.close();
    } catch (PermissionException ex) {
      this.logger.log(Level.WARNING, stringTable[16], ex);
      (new ErrorMsg(session, messageId, stringTable[11], "")).send();
      session.close();
    } catch (ServerManagementService.BadPasswordException ex) {
      this.logger.log(Level.WARNING, stringTable[15], ex);
      (new ErrorMsg(session, messageId, stringTable[13], "")).send();
      (new UserLoginEvent(context, session, "", null, false, stringTable[17])).fire();
      session.close();
    } catch (Exception ex) {
      this.logger.log(Level.WARNING, stringTable[12], ex);
      (new ErrorMsg(session, messageId, stringTable[9], "")).send();
      session.close();
    } finally {
      e.setHandled();
    }

  }

  public void handle(ManagerMsgUnknown msg) {
    (new ErrorMsg(msg.getSession(), msg.getId(), stringTable[1], msg.toString())).send();
    msg.setHandled();
  }

  public void handle(HeartBeatMsg msg) {
    msg.setHandled();
  }

  public void handle(QuitMsg msg) {
    msg.getSession().close();
    msg.setHandled();
  }

  public synchronized void handle(GetManagerConfigurationMsg msg) {
    (new ManagerConfigurationMsg(msg.getSession(), msg.getId(), configuration)).send();
    msg.setHandled();
  }

  public synchronized void handle(SetManagerConfigurationMsg msg) {
    ManagerConfiguration newConfiguration = msg.getConfiguration();

    try {
      if (!configuration.isSameBinding(newConfiguration)) {
        stopEngine();
        startEngine(newConfiguration);
      }

      configurationFile.write(newConfiguration);
      configuration = newConfiguration;
      (new OkMsg(msg.getSession(), msg.getId())).send();
    } catch (Exception ex) {
      logger.log(Level.WARNING, stringTable[7], ex);
      (new ErrorMsg(msg.getSession(), msg.getId(), stringTable[6], ex.getMessage())).send();
    } finally {
      msg.setHandled();
    }
  }

  public void handle(GetSearchingServiceConfigurationMsg msg) {
    try {
      SearchingServiceConfiguration e = ((EventContext)context).post(new SearchingConfigurationRequest()).getConfiguration();
      (new SearchingServiceConfigurationMsg(msg.getSession(), msg.getId(), e)).send();
    } catch (Exception ex) {
      logErrorGetSearchingServiceConfiguration(ex);
      sendErrorMsg(msg.getSession(), msg.getId(), stringTable[20], ex.getMessage());
    } finally {
      msg.setHandled();
    }

  }

  public void handle(SetSearchingServiceConfigurationMsg msg) {
    try {
      ((EventContext)context).post(new FixedSearchingConfigurationRequest(msg.getConfiguration()));
      (new OkMsg(msg.getSession(), msg.getId())).send();
    } catch (Exception ex) {
      logErrorSetSearchingServiceConfiguration(ex);
      sendErrorMsg(msg.getSession(), msg.getId(), stringTable[0], ex.getMessage());
    } finally {
      msg.setHandled();
    }

  }

  public void handle(StartFileIndexingMsg msg) {
    try {
      ((EventContext)context).post(new StartIndexingRequest());
      (new OkMsg(msg.getSession(), msg.getId())).send();
    } catch (Exception ex) {
      logErrorStartingIndexing(ex);
      sendErrorMsg(msg.getSession(), msg.getId(), stringTable[19], ex.getMessage());
    } finally {
      msg.setHandled();
    }

  }

  public void handle(RunTriggerMessage message) {
    try {
      getDomain(message.getDomainName()).post(new NamedValueRequest(message.getDomainName(), message.getTriggerName()));
      (new OkMsg(message.getSession(), message.getId())).send();
    } catch (ServerManagementService.NoSuchDomainException e) {
      sendDomainErrorMsg(message.getSession(), message.getId());
    } catch (Exception ex) {
      logErrorRunTrigger(message.getDomainName(), message.getTriggerName(), ex);
      sendErrorMsg(message.getSession(), message.getId(), stringTable[43], ex.getMessage());
    } finally {
      message.setHandled();
    }

  }

  public void handle(SetTimeAccessServiceMessage message) {
    long id = message.getId();
    Connection2 session = message.getSession();
    String name = message.getDomainName();

    try {
      ((EventContext)context).post(new ServiceSetRequest2(name, message.getDescriptor()));
      (new OkMsg(session, id)).send();
    } catch (Exception ex) {
      logErrorSetService(stringTable[41], name, ex);
      sendErrorMsg(session, id, stringTable[42], ex.getMessage());
    } finally {
      message.setHandled();
    }

  }

  public void handle(SetUploadLimitServiceMessage message) {
    long id = message.getId();
    Connection2 session = message.getSession();
    String name = message.getDomainName();

    try {
      ((EventContext)context).post(new ServiceUpdateRequest(name, message.getDescriptor()));
      (new OkMsg(session, id)).send();
    } catch (Exception ex) {
      logErrorSetService(stringTable[34], name, ex);
      sendErrorMsg(session, id, stringTable[35], ex.getMessage());
    } finally {
      message.setHandled();
    }

  }

  @Override
  public String toString() {
    return stringTable[29] + configurationFile + stringTable[26] + keystoreFile + stringTable[27] + stringTable[30] + sslContext + stringTable[31] + configuration + stringTable[28] + task + '}';
  }

  @Override
  protected void actualStart() throws Exception {
    int counter = flowCounter;
    this.configuration = this.configurationFile.read();
    this.sslContext = this.createSSLContext();
    this.startEngine(this.configuration);
    this.logger.log(Level.INFO, stringTable[24]);
    this.logger.log(Level.CONFIG, stringTable[25] + this);
    this.attach();
    if (AbstractEvent.flowFlag) {
      counter++;
      flowCounter = counter;
    }
  }

  private SSLContext createSSLContext() throws Exception {
    KeyStore keyStore = this.keystoreFile.read();
    return SSLContextTools.createContext(stringTable[4], keyStore, this.keystorePassword, SSLContextTools.DEFAULT_PARAMETERS, false);
  }

  @Override
  protected void actualStop() {
    this.detach();
    this.stopEngine();
    this.logger.log(Level.INFO, stringTable[38]);
  }

  @Override
  protected void actualDispose() {
    (new EventContextStopper(this.context)).dispatch();
    this.logger.log(Level.INFO, stringTable[37]);
  }

  private void startEngine(ManagerConfiguration configuration) throws Exception {
    PassiveSocketConnector connector = new PassiveSocketConnector(configuration.getHost(), configuration.getPort(), null, null);
    this.task = new PassiveConnectionTask(connector, this.context, new MultiThreadedExecutor(true));
    Thread thread = new Thread(this.task);
    thread.setDaemon(false);
    thread.start();
  }

  private void stopEngine() {
    this.task.cancel();
  }

  private void bindSessionEvents(Connection2 session) {
    session.bind(GetIdRequest.class, this);
    session.bind(WriteMessageRequest.class, this);
    session.bind(Create.class, this);
    session.bind(MessageSentEvent.class, this);
    session.bind(MessageReceivedEvent.class, this);
    session.bind(Finish.class, this);
    session.bind(Reset.class, this);
    session.bind(ShutdownEvent.class, this);
    session.bind(ManagerMsgUnknown.class, this);
    session.bind(HeartBeatMsg.class, this);
    session.bind(QuitMsg.class, this);
    session.bind(GetManagerConfigurationMsg.class, this);
    session.bind(SetManagerConfigurationMsg.class, this);
    session.bind(GetSearchingServiceConfigurationMsg.class, this);
    session.bind(SetSearchingServiceConfigurationMsg.class, this);
    session.bind(StartFileIndexingMsg.class, this);
    session.bind(RunTriggerMessage.class, this);
    session.bind(SetTimeAccessServiceMessage.class, this);
    session.bind(SetUploadLimitServiceMessage.class, this);
  }

  private Connection protectConnection(Connection connection) throws IOException {
    SSLSocketConnection sslConnection = new SSLSocketConnection((SocketConnection)connection, this.sslContext.getSocketFactory());
    sslConnection.setOwner(true);
    sslConnection.getSocket().setUseClientMode(false);
    sslConnection.getSocket().setNeedClientAuth(true);
    sslConnection.setShutdownSSL(true);
    return sslConnection;
  }

  private void initMessageChannel(Connection2 session) {
    MessageChannel messageChannel = new MessageChannel();
    session.setAttribute(MESSAGE_CHANNEL_KEY, messageChannel);
  }

  private void checkPassword(PasswordMsg msg) throws Exception {
    if (!this.configuration.getPassword().equals(msg.getPassword())) {
      throw new ServerManagementService.BadPasswordException();
    }
  }

  private void attach() {
    this.context.bind(SessionEvent.class, this);
  }

  private void detach() {
    this.context.unbind(SessionEvent.class, this);
  }

  protected Domain getDomain(String name) throws ServerManagementService.NoSuchDomainException {
    Domain domain = (new ApplicationLauncher(this.context, name)).execute().getDomain();
    if (domain == null) {
      throw new ServerManagementService.NoSuchDomainException(this, name);
    } else {
      return domain;
    }
  }

  private void sendDomainErrorMsg(Connection2 connection, long messageId) {
    sendErrorMsg(connection, messageId, stringTable[23], "");
  }

  private void sendErrorMsg(Connection2 connection, long messageId, String title, String details) {
    (new ErrorMsg(connection, messageId, title, details != null ? this.adjustMessage(details) : "")).send();
  }

  private String adjustMessage(String message) {
    return message.length() < 128 ? message : message.substring(0, 128) + stringTable[3];
  }

  private void logErrorGetSearchingServiceConfiguration(Exception e) {
    this.logWarning(stringTable[2], e);
  }

  private void logErrorSetSearchingServiceConfiguration(Exception e) {
    this.logWarning(stringTable[33], e);
  }

  private void logErrorStartingIndexing(Exception e) {
    this.logWarning(stringTable[44], e);
  }

  private void logErrorRunTrigger(String domainName, String triggerName, Exception e) {
    this.logWarning(String.format(stringTable[5], triggerName, domainName), e);
  }

  private void logErrorSetService(String serviceName, String domainName, Exception e) {
    this.logWarning(String.format(stringTable[36], serviceName, domainName), e);
  }

  private void logWarning(String message, Throwable e) {
    if (this.logger.isLoggable(Level.WARNING)) {
      this.logger.log(Level.WARNING, message, e);
    }

  }

  // Turns a masked literal into chars; single-char literals get an extra XOR.
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x3d;
    }
    return chars;
  }

  // XORs each char with a five-value repeating key.
  private static String unmask(char[] chars) {
    int length = chars.length;
    for (int i = 0; length > i; i++) {
      char c = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 122;
          break;
        case 1:
          key = 50;
          break;
        case 2:
          key = 52;
          break;
        case 3:
          key = 95;
          break;
        default:
          key = 61;
          break;
      }
      chars[i] = (char) (c ^ key);
    }
    return new String(chars).intern();
  }

  static {
    String[] strings = new String[45];
    MESSAGE_CHANNEL_KEY = unmask(toChars(""));
    ID_SEQUENCE_KEY = unmask(toChars(""));
    strings[0] = unmask(toChars(""));
    strings[1] = unmask(toChars(""));
    strings[2] = unmask(toChars(""));
    strings[3] = unmask(toChars(""));
    strings[4] = unmask(toChars(""));
    strings[5] = unmask(toChars(""));
    strings[6] = unmask(toChars(""));
    strings[7] = unmask(toChars(""));
    strings[8] = unmask(toChars(""));
    strings[9] = unmask(toChars(""));
    strings[10] = unmask(toChars(""));
    strings[11] = unmask(toChars(""));
    strings[12] = unmask(toChars(""));
    strings[13] = unmask(toChars(""));
    strings[14] = unmask(toChars(""));
    strings[15] = unmask(toChars(""));
    strings[16] = unmask(toChars(""));
    strings[17] = unmask(toChars(""));
    strings[18] = unmask(toChars(""));
    strings[19] = unmask(toChars(""));
    strings[20] = unmask(toChars(""));
    strings[21] = unmask(toChars(""));
    strings[22] = unmask(toChars(""));
    strings[23] = unmask(toChars(""));
    strings[24] = unmask(toChars(""));
    strings[25] = unmask(toChars(""));
    strings[26] = unmask(toChars(""));
    strings[27] = unmask(toChars(""));
    strings[28] = unmask(toChars(""));
    strings[29] = unmask(toChars(""));
    strings[30] = unmask(toChars(""));
    strings[31] = unmask(toChars(""));
    strings[32] = unmask(toChars(""));
    strings[33] = unmask(toChars(""));
    strings[34] = unmask(toChars(""));
    strings[35] = unmask(toChars(""));
    strings[36] = unmask(toChars(""));
    strings[37] = unmask(toChars(""));
    strings[38] = unmask(toChars(""));
    strings[39] = unmask(toChars(""));
    strings[40] = unmask(toChars(""));
    strings[41] = unmask(toChars(""));
    strings[42] = unmask(toChars(""));
    strings[43] = unmask(toChars(""));
    strings[44] = unmask(toChars(""));
    stringTable = strings;
    ASSEMBLERS = new ManagerMsgAssembler[]{new HelloMsgAssembler(), new PasswordMsgAssembler(), new OkMsgAssembler(), new ErrorMsgAssembler(), new HeartBeatMsg.Assembler(), new QuitMsg.Assembler(), new GetManagerConfigurationMsg.Assembler(), new ManagerConfigurationMsg.Assembler(), new SetManagerConfigurationMsg.Assembler(), new OkMsgAssembler(), new ErrorMsgAssembler(), new GetSearchingServiceConfigurationMsg.Assembler(), new SearchingServiceConfigurationMsg.Assembler(), new SetSearchingServiceConfigurationMsg.Assembler(), new StartFileIndexingMsg.Assembler(), new RunTriggerMessage.Assembler(), new SetTimeAccessServiceMessage.Assembler(), new SetUploadLimitServiceMessage.Assembler()};
    XMLDataWriter.registerDelegate(PortRange.class, new PortRange.Delegate());
    XMLDataWriter.registerDelegate(Account.class, new OrderedPropertyPersistenceDelegate());
    XMLDataWriter.registerDelegate(Group.class, new VfsPersistenceDelegate());
  }
}
