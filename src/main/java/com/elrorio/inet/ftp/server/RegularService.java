/*
 * Runs the control side of an FTP server session on an event framework, keeping all per-session
 * state as session options. A SessionCreatedEvent installs a MessageChannel under "channel", binds
 * the command assemblers and this object as handler for every request and command type, and sets
 * the default language. Everything after that depends on this first step, because sending,
 * receiving, FEAT and HELP all read "channel". Login is a two-step exchange: USER stores
 * "username", and PASS consumes it, authenticates, and stores "account", "group" and "vfs". Data
 * connections are created on demand, kept under "data.transfer", and cancelled through
 * CloseDataTransferRequest on ABOR, QUIT, REIN and session close.
 */
package com.elrorio.inet.ftp.server;

import com.elrorio.inet.ftp.common.Command;
import com.elrorio.inet.ftp.common.CommandAssembler;
import com.elrorio.inet.ftp.common.MessageChannel;
import com.elrorio.inet.ftp.common.Reply;
import com.elrorio.inet.ftp.common.TransferStrategy;
import com.elrorio.inet.ftp.common.commands.AborCommand;
import com.elrorio.inet.ftp.common.commands.AcctCommand;
import com.elrorio.inet.ftp.common.commands.BadCommand;
import com.elrorio.inet.ftp.common.commands.ClntCommand;
import com.elrorio.inet.ftp.common.commands.FeatCommand;
import com.elrorio.inet.ftp.common.commands.HelpCommand;
import com.elrorio.inet.ftp.common.commands.LangCommand;
import com.elrorio.inet.ftp.common.commands.NoopCommand;
import com.elrorio.inet.ftp.common.commands.OptsCommand;
import com.elrorio.inet.ftp.common.commands.PassCommand;
import com.elrorio.inet.ftp.common.commands.QuitCommand;
import com.elrorio.inet.ftp.common.commands.ReinCommand;
import com.elrorio.inet.ftp.common.commands.SystCommand;
import com.elrorio.inet.ftp.common.commands.UnknownCommand;
import com.elrorio.inet.ftp.common.commands.UserCommand;
import com.elrorio.inet.ftp.server.common.CloseDataTransferRequest;
import com.elrorio.inet.ftp.server.common.DataConnector;
import com.elrorio.inet.ftp.server.common.DataTransfer;
import com.elrorio.inet.ftp.server.common.FtpService;
import com.elrorio.inet.ftp.server.common.GetDataConnectorRequest;
import com.elrorio.inet.ftp.server.common.GetDataTransferRequest;
import com.elrorio.inet.ftp.server.common.GetTransferStrategyRequest;
import com.elrorio.inet.protocol.ConnectionPermissionRequest;
import com.elrorio.inet.protocol.MessageReceivedEvent;
import com.elrorio.inet.protocol.MessageSentEvent;
import com.elrorio.inet.protocol.PasswordAuthenticationRequest;
import com.elrorio.inet.protocol.ReceiveMessageRequest;
import com.elrorio.inet.protocol.SendMessageRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.protocol.StartProtocolRequest;
import com.elrorio.inet.protocol.UserLoginEvent;
import com.elrorio.inet.protocol.UserLogoutEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.requests.CreateFilesystemRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

import java.io.InterruptedIOException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Regular implementation of the FTP service.
 */
public class RegularService extends FtpService implements
    SessionCreatedEvent.Handler,
    StartProtocolRequest.Handler,
    SendMessageRequest.Handler,
    ReceiveMessageRequest.Handler,
    GetDataTransferRequest.Handler,
    CloseDataTransferRequest.Handler,
    AborCommand.Handler,
    AcctCommand.Handler,
    ClntCommand.Handler,
    FeatCommand.Handler,
    HelpCommand.Handler,
    LangCommand.Handler,
    NoopCommand.Handler,
    OptsCommand.Handler,
    PassCommand.Handler,
    QuitCommand.Handler,
    ReinCommand.Handler,
    SystCommand.Handler,
    UserCommand.Handler,
    UnknownCommand.Handler,
    BadCommand.Handler {

  // Constants
  // ---------------------------------------------------------------------
  protected static final String TOO_MANY_CONNECTIONS_MSG =
      "421.too_many_connections";
  /**
   * Message key passed to getMessage for the 421 reply. It is used both when the start-up
   * permission check refuses the client and when the recheck after bad credentials refuses it.
   */
  protected static final String CONNECTION_NOT_ALLOWED_MSG =
      "421.connection_not_allowed";
  /**
   * Default command assemblers bound to every new session by bindCommandAssemblers. UnknownCommand
   * and BadCommand have handlers below but no entry in this list.
   */
  protected static final CommandAssembler[] ASSEMBLERS = {
      new AborCommand.Assembler(),
      new AcctCommand.Assembler(),
      new ClntCommand.Assembler(),
      new FeatCommand.Assembler(),
      new HelpCommand.Assembler(),
      new LangCommand.Assembler(),
      new NoopCommand.Assembler(),
      new OptsCommand.Assembler(),
      new PassCommand.Assembler(),
      new QuitCommand.Assembler(),
      new ReinCommand.Assembler(),
      new SystCommand.Assembler(),
      new UserCommand.Assembler(),
  };

  // Attributes
  // ---------------------------------------------------------------------
  protected final String welcome;
  /**
   * Supported locales in configured order. Element 0 is the default language for each new session,
   * so the constructor requires at least one.
   */
  protected final Locale[] locales;
  /**
   * Applied to the control connection only once the start-up permission check has passed. Zero is
   * accepted, and negative values are rejected in the constructor.
   */
  protected final long connectionTimeout;
  /**
   * Consulted only for passive data connections whose peer host differs from the control
   * connection's peer.
   */
  protected final boolean blockPasvAttack;
  /**
   * Consulted only for active data connections whose peer host differs from the control
   * connection's peer.
   */
  protected final boolean blockBounceAttack;
  protected final Logger logger;

  // Constructor
  // ---------------------------------------------------------------------
  public RegularService(Importer importer) {
    // Any value is accepted here, including null. sendWelcome falls back to the default 220 text
    // when StringTools.isValidString rejects it.
    this.welcome = importer.getWelcomeString();
    this.locales = importer.getLocales();
    // Guards the locales[0] lookup in the session-created handler. An empty array fails here, at
    // construction, rather than on the first connection.
    Assert.greater(locales.length, 0L, "bad locales");
    this.connectionTimeout = importer.getConnectionTimeout();
    Assert.greaterOrEqual(connectionTimeout, 0L, "bad timeout");
    this.blockPasvAttack = importer.getBlockPasvAttack();
    this.blockBounceAttack = importer.getBlockBounceAttack();
    this.logger = Logger.getLogger("elrorio.inet.ftp.server");
  }

  // SessionCreatedEvent.Handler implementation
  // ---------------------------------------------------------------------
  public void handle(SessionCreatedEvent event) {
    // Order matters here. The channel must exist before anything is sent or received, and the
    // handlers must be bound before the framework fires StartProtocolRequest on this session.
    Session session = event.getSession();
    initMessageChannel(session);
    bindCommandAssemblers(session);
    bindSessionEvents(session);
    session.setOption("language", locales[0]);
  }

  // Request and command handlers
  // ---------------------------------------------------------------------
  public void handle(StartProtocolRequest request) {
    Session session = request.getSession();
    try {
      checkConnectionPermission(session);
      session.getConnection().setTimeout(connectionTimeout);
      sendWelcome(session);
    }
    catch (ConnectionPermissionRequest.TooManyConnectionsException e) {
      sendReply(session, 421, getMessage(session, TOO_MANY_CONNECTIONS_MSG));
      session.close();
    }
    catch (ConnectionPermissionRequest.ConnectionNotAllowedException e) {
      sendReply(session, 421, getMessage(session, CONNECTION_NOT_ALLOWED_MSG));
      session.close();
    }
    catch (Throwable e) {
      logger.log(Level.INFO, "Error starting FTP session.", e);
      sendReply(session, 421);
      session.close();
      return;
    }
    finally {
      request.setHandled();
    }
  }

  /**
   * Writes one reply through the session's channel and then fires MessageSentEvent. The request is
   * marked handled only when the write succeeded. A failed write is logged and closes the session
   * without another reply, since the channel itself may be broken.
   */
  public void handle(SendMessageRequest request) {
    Session session = request.getSession();
    try {
      MessageChannel channel =
          (MessageChannel)session.getOption("channel");
      // The cast assumes every message sent on this session is a Reply.
      channel.writeReply((Reply)request.getMessage());
      new MessageSentEvent(session, request.getMessage()).fire();
      request.setHandled();
    }
    catch (Throwable e) {
      logger.log(Level.INFO, "Error sending FTP reply.", e);
      session.close();
    }
  }

  /**
   * Blocks until one command is parsed and fires MessageReceivedEvent before handing the command
   * back through the request. A read timeout is retried while a data transfer is open; see the
   * comment inside.
   */
  public void handle(ReceiveMessageRequest request) {
    Session session = request.getSession();
    for (;;) {
      try {
        MessageChannel channel =
            (MessageChannel)session.getOption("channel");
        Command command = channel.readCommand(session);
        new MessageReceivedEvent(session, command).fire();
        request.setMessage(command);
        break;
      }
      catch (InterruptedIOException e) {
        // A read timeout while an open data transfer is registered is not an idle control
        // connection, so the read is retried until the transfer is closed or gone. Only then does
        // the timeout set at session start end the session with 421.
        DataTransfer transfer =
            (DataTransfer)session.getOption("data.transfer");
        if ((transfer != null) && !transfer.isClosed()) continue;
        logger.log(Level.INFO, "Error receiving FTP command.", e);
        sendReply(session, 421, getMessage(session, "421.timeout"));
        session.close();
        break;
      }
      catch (Throwable e) {
        // Errors other than timeouts close the session without a reply, and the request is left
        // without a message.
        logger.log(Level.INFO, "Error receiving FTP command.", e);
        session.close();
        break;
      }
    }
  }

  /**
   * If a transfer is already registered and still open, it is reused and the client gets 125.
   * Otherwise a new one is built. When building fails, createDataTransfer has already replied 425
   * and returned null, so the request is left without a transfer.
   */
  public void handle(GetDataTransferRequest request) {
    Session session = (Session)request.getContext();
    DataTransfer transfer =
        (DataTransfer)session.getOption("data.transfer");
    if ((transfer == null) || transfer.isClosed()) {
      transfer = createDataTransfer(request);
    }
    else {
      sendReply(session, 125);
    }
    if (transfer != null) request.setTransfer(transfer);
  }

  /**
   * Cancels the registered transfer and blocks until it finishes, then drops the option. This
   * makes it fine to fire twice, as QUIT does: the second request finds nothing and only removes
   * an absent option.
   */
  public void handle(CloseDataTransferRequest request) {
    EventContext context = request.getContext();
    DataTransfer transfer =
        (DataTransfer)context.getOption("data.transfer");
    if (transfer != null) {
      transfer.cancel();
      transfer.waitUntilDone();
    }
    context.removeOption("data.transfer");
    request.setHandled();
  }

  public void handle(AborCommand command) {
    Session session = command.getSession();
    try {
      checkLoggedIn(session);
      // The 226 reply goes out before the transfer is cancelled, so it precedes any reply the
      // cancelled transfer itself may send.
      sendReply(session, 226);
      new CloseDataTransferRequest(session).fire();
    }
    catch (NotLoggedException e) {
      sendReply(session, 530);
    }
    finally {
      command.setHandled();
    }
  }

  /**
   * ACCT requires a login but is otherwise only acknowledged with 202. No account data is stored.
   */
  public void handle(AcctCommand command) {
    Session session = command.getSession();
    try {
      checkLoggedIn(session);
      sendReply(session, 202);
    }
    catch (NotLoggedException e) {
      sendReply(session, 530);
    }
    finally {
      command.setHandled();
    }
  }

  /**
   * Stores the client identification under "client" with no login required. Nothing in this class
   * reads it back.
   */
  public void handle(ClntCommand command) {
    Session session = command.getSession();
    session.setOption("client", command.getClient());
    sendReply(session, 200);
    command.setHandled();
  }

  public void handle(FeatCommand command) {
    Session session = command.getSession();
    CommandAssembler[] assemblers = getAssemblers(session);
    StringBuffer buff = new StringBuffer("Supported extensions:")
        .append("\r\n");
    for (int i = 0; i < assemblers.length; i++) {
      CommandAssembler assembler = assemblers[i];
      if (!assembler.isExtension()) continue;
      buff.append(assembler.getCommandName());
      // For example, with locales English and German and German currently chosen, this line
      // becomes "LANG EN; DE*" (the assembler's name followed by getLanguagesLine).
      if (assembler instanceof LangCommand.Assembler) {
        buff.append(getLanguagesLine(session));
      }
      buff.append("\r\n");
    }
    buff.append("UTF-8").append("\r\n");
    buff.append("UTF8").append("\r\n");
    buff.append("MODE Z").append("\r\n");
    buff.append("End");
    sendReply(session, 211, buff.toString());
    command.setHandled();
  }

  public void handle(HelpCommand command) {
    Session session = command.getSession();
    String commandName = command.getTargetCommand();
    // An empty argument lists all commands. Otherwise only the named command is described, with a
    // fallback text when no assembler matches.
    if (commandName.length() > 0) {
      sendCommandHelp(session, commandName);
    }
    else {
      sendOveralHelp(session);
    }
    command.setHandled();
  }

  /**
   * An empty argument reports the current language code in upper case with 200. Otherwise the
   * argument is matched case-insensitively against the language part of each configured locale. It
   * switches the session language and replies 200 on a match, or replies 504 when nothing matches.
   */
  public void handle(LangCommand command) {
    Session session = command.getSession();
    String language = command.getLanguage();
    if (language.length() == 0) {
      sendReply(session, 200,
         ((Locale)session.getOption("language")).
          getLanguage().toUpperCase());
      command.setHandled();
      return;
    }
    // Only the language code is compared, so "de" and "DE" both select a German locale. When two
    // configured locales share a language, the earlier one always wins.
    Locale locale = findLanguage(language);
    if (locale != null) {
      session.setOption("language", locale);
      sendReply(session, 200);
    }
    else {
      sendReply(session, 504);
    }
    command.setHandled();
  }

  public void handle(NoopCommand command) {
    sendReply(command.getSession(), 200);
    command.setHandled();
  }

  /**
   * OPTS requires a login but is only acknowledged with 202. No option is applied.
   */
  public void handle(OptsCommand command) {
    Session session = command.getSession();
    try {
      checkLoggedIn(session);
      sendReply(session, 202);
    }
    catch (NotLoggedException e) {
      sendReply(session, 530);
    }
    finally {
      command.setHandled();
    }
  }

  /**
   * Completes a login started by USER. The pending username is removed before any check, so each
   * USER allows one PASS attempt, and a PASS with no pending USER gets 503. The flow authenticates
   * first, then builds the filesystem, and only then replies 230 and fires a successful
   * UserLoginEvent. Every failed attempt fires an unsuccessful one.
   */
  public void handle(PassCommand command) {
    Session session = command.getSession();
    String username = (String)session.getOption("username");
    session.removeOption("username");
    String password = command.getPassword();
    try {
      if (username == null) {
        sendReply(session, 503);
        return;
      }
      new PasswordAuthenticationRequest(session, username, password)
          .fire();
      // Authentication passed but no filesystem could be set up for this account or connection.
      // That ends the whole session with 421 rather than a login failure.
      if (!setupFilesystem(session, username, password)) {
        sendReply(session, 421);
        session.close();
        return;
      }
      sendReply(session, 230);
      new UserLoginEvent(session, username, true).fire();
    }
    catch (PasswordAuthenticationRequest.BadPasswordException e) {
      sendReply(session, 530, getMessage(session, "530.bad_password"));
      new UserLoginEvent(session, username, false).fire();
    }
    catch (PasswordAuthenticationRequest.PasswordExpiredException e) {
      sendReply(session, 530, getMessage(session, "530.password_expired"));
      new UserLoginEvent(session, username, false).fire();
    }
    catch (PasswordAuthenticationRequest.InvalidCredentialsException e) {
      sendReply(session, 530);
      new UserLoginEvent(session, username, false).fire();
      // Only invalid credentials trigger a permission recheck. If the connection is no longer
      // allowed, the session is closed with 421 right after the 530.
      checkConnectionStillAllowed(session);
    }
    catch (Exception e) {
      sendReply(session, 530);
      new UserLoginEvent(session, username, false).fire();
    }
    finally {
      command.setHandled();
    }
  }

  /**
   * The transfer is closed before logout and before the 221 reply. closeSession fires a second
   * close request, which finds nothing left to cancel.
   */
  public void handle(QuitCommand command) {
    Session session = command.getSession();
    new CloseDataTransferRequest(session).fire();
    logout(session);
    sendReply(session, 221);
    closeSession(session);
    command.setHandled();
  }

  /**
   * Returns the session to its pre-login state and greets again with 220 while keeping the control
   * connection open. The language and client options are kept.
   */
  public void handle(ReinCommand command) {
    Session session = command.getSession();
    new CloseDataTransferRequest(session).fire();
    logout(session);
    sendWelcome(session);
    command.setHandled();
  }

  public void handle(SystCommand command) {
    // The reply text is fixed and does not depend on the host system.
    sendReply(command.getSession(), 215, "Unix DataType: L8");
    command.setHandled();
  }

  /**
   * Logs out any current account first, so a USER issued while logged in drops that login before
   * the new name is stored. A username already pending is overwritten.
   */
  public void handle(UserCommand command) {
    Session session = command.getSession();
    logout(session);
    session.setOption("username", command.getUsername());
    sendReply(session, 331);
    command.setHandled();
  }

  public void handle(UnknownCommand command) {
    sendReply(command.getSession(), 500);
    command.setHandled();
  }

  public void handle(BadCommand command) {
    sendReply(command.getSession(), 501);
    command.setHandled();
  }

  // Protected member functions
  // ---------------------------------------------------------------------
  protected void initMessageChannel(Session session) {
    session.setOption("channel", new MessageChannel());
  }

  /**
   * Binds the static default list. Overriding this method is the hook for a different command set
   * per session.
   */
  protected void bindCommandAssemblers(Session session) {
    bindCommandAssemblers(session, ASSEMBLERS);
  }

  protected void bindSessionEvents(Session session) {
    // Each bind lazily resolves its Class object once through loadClass and caches it in the
    // matching static field, so later sessions reuse the cached value. The twenty binds register
    // this object for every request and command type it implements a handler for.
    session.bind(startProtocolRequestClass == null ? (startProtocolRequestClass = loadClass("com.elrorio.inet.protocol.StartProtocolRequest")) : startProtocolRequestClass, this);
    session.bind(sendMessageRequestClass == null ? (sendMessageRequestClass = loadClass("com.elrorio.inet.protocol.SendMessageRequest")) : sendMessageRequestClass, this);
    session.bind(receiveMessageRequestClass == null ? (receiveMessageRequestClass = loadClass("com.elrorio.inet.protocol.ReceiveMessageRequest")) : receiveMessageRequestClass, this);
    session.bind(getDataTransferRequestClass == null ? (getDataTransferRequestClass = loadClass("com.elrorio.inet.ftp.server.common.GetDataTransferRequest")) : getDataTransferRequestClass, this);
    session.bind(closeDataTransferRequestClass == null ? (closeDataTransferRequestClass = loadClass("com.elrorio.inet.ftp.server.common.CloseDataTransferRequest")) : closeDataTransferRequestClass, this);
    session.bind(aborCommandClass == null ? (aborCommandClass = loadClass("com.elrorio.inet.ftp.common.commands.AborCommand")) : aborCommandClass, this);
    session.bind(acctCommandClass == null ? (acctCommandClass = loadClass("com.elrorio.inet.ftp.common.commands.AcctCommand")) : acctCommandClass, this);
    session.bind(clntCommandClass == null ? (clntCommandClass = loadClass("com.elrorio.inet.ftp.common.commands.ClntCommand")) : clntCommandClass, this);
    session.bind(featCommandClass == null ? (featCommandClass = loadClass("com.elrorio.inet.ftp.common.commands.FeatCommand")) : featCommandClass, this);
    session.bind(helpCommandClass == null ? (helpCommandClass = loadClass("com.elrorio.inet.ftp.common.commands.HelpCommand")) : helpCommandClass, this);
    session.bind(langCommandClass == null ? (langCommandClass = loadClass("com.elrorio.inet.ftp.common.commands.LangCommand")) : langCommandClass, this);
    session.bind(noopCommandClass == null ? (noopCommandClass = loadClass("com.elrorio.inet.ftp.common.commands.NoopCommand")) : noopCommandClass, this);
    session.bind(optsCommandClass == null ? (optsCommandClass = loadClass("com.elrorio.inet.ftp.common.commands.OptsCommand")) : optsCommandClass, this);
    session.bind(passCommandClass == null ? (passCommandClass = loadClass("com.elrorio.inet.ftp.common.commands.PassCommand")) : passCommandClass, this);
    session.bind(quitCommandClass == null ? (quitCommandClass = loadClass("com.elrorio.inet.ftp.common.commands.QuitCommand")) : quitCommandClass, this);
    session.bind(reinCommandClass == null ? (reinCommandClass = loadClass("com.elrorio.inet.ftp.common.commands.ReinCommand")) : reinCommandClass, this);
    session.bind(systCommandClass == null ? (systCommandClass = loadClass("com.elrorio.inet.ftp.common.commands.SystCommand")) : systCommandClass, this);
    session.bind(userCommandClass == null ? (userCommandClass = loadClass("com.elrorio.inet.ftp.common.commands.UserCommand")) : userCommandClass, this);
    session.bind(unknownCommandClass == null ? (unknownCommandClass = loadClass("com.elrorio.inet.ftp.common.commands.UnknownCommand")) : unknownCommandClass, this);
    session.bind(badCommandClass == null ? (badCommandClass = loadClass("com.elrorio.inet.ftp.common.commands.BadCommand")) : badCommandClass, this);
  }

  /**
   * Fires a permission request for the client's remote address and port with the last flag true. A
   * refusal arrives as one of the PermissionException subtypes caught by the start-up handler.
   */
  protected void checkConnectionPermission(Session session)
      throws PermissionException {
    new ConnectionPermissionRequest(session,
        session.getConnection().getRemoteAddress(),
        session.getConnection().getRemotePort(), true)
        .fire();
  }

  /**
   * The account itself is discarded. Only the NotLoggedException that getAccount may throw matters
   * to callers.
   */
  protected void checkLoggedIn(Session session) throws NotLoggedException {
    getAccount(session);
  }

  /**
   * Produces the language list appended to the FEAT LANG line. It starts with a space, separates
   * codes with "; ", uses upper case, and marks the session's current locale with '*'. For locales
   * en and fr with fr current, the result is " EN; FR*".
   */
  protected String getLanguagesLine(Session session) {
    StringBuffer buff = new StringBuffer(" ");
    Locale locale = (Locale)session.getOption("language");
    for (int i = 0; i < locales.length; i++) {
      if (i > 0) buff.append("; ");
      buff.append(locales[i].getLanguage().toUpperCase());
      if (locales[i].equals(locale)) {
        buff.append('*');
      }
    }
    return buff.toString();
  }

  /**
   * Linear scan in configured order; returns null when no language code matches.
   */
  protected Locale findLanguage(String language) {
    for (int i = 0; i < locales.length; i++) {
      Locale locale = locales[i];
      if (locale.getLanguage().equalsIgnoreCase(language)) {
        return locale;
      }
    }
    return null;
  }

  protected void sendCommandHelp(Session session, String commandName) {
    CommandAssembler[] assemblers = getAssemblers(session);
    for (int i = 0; i < assemblers.length; i++) {
      CommandAssembler assembler = assemblers[i];
      // The comparison is exact and case-sensitive against the name the assembler reports. Any
      // other spelling falls through to the "no help available" reply, which is still code 214.
      if (assembler.getCommandName().equals(commandName)) {
        sendReply(session, 214, assembler.getCommandDescription());
        return;
      }
    }
    sendReply(session, 214, new StringBuffer().append(commandName)
        .append(": no help available.").toString());
  }

  protected void sendOveralHelp(Session session) {
    CommandAssembler[] assemblers = getAssemblers(session);
    StringBuffer buff = new StringBuffer("Supported comands:")
        .append("\r\n");
    for (int i = 0; i < assemblers.length; i++) {
      buff.append(assemblers[i].getCommandName()).append("\r\n");
    }
    buff.append("End");
    sendReply(session, 211, buff.toString());
  }

  /**
   * Does nothing unless an account is set, so it is fine to call before login or twice. The
   * pending "username" option is left untouched.
   */
  protected void logout(Session session) {
    Account account = (Account)session.getOption("account");
    if (account != null) {
      new UserLogoutEvent(session).fire();
      session.removeOption("account");
      session.removeOption("group");
      session.removeOption("vfs");
    }
  }

  /**
   * Returns false instead of throwing on any failure, and then sets no session options. An account
   * reporting isSecured is refused when the control connection is a SocketConnection, even though
   * the request itself succeeded.
   */
  protected boolean setupFilesystem(Session session, String username,
      String password) {
    try {
      CreateFilesystemRequest request =
          new CreateFilesystemRequest(session, username, password).fire();
      if (request.getAccount().isSecured() && (session.getConnection()
          instanceof SocketConnection)) {
        return false;
      }
      session.setOption("account", request.getAccount());
      session.setOption("group", request.getGroup());
      session.setOption("vfs", request.getFileSystem());
      return true;
    }
    catch (Exception e) {
      return false;
    }
  }

  /**
   * Tells the client 150 before opening the data connection, including the port in the text when
   * the connector is passive. It then checks the connection, obtains the transfer strategy and
   * registers the new transfer under "data.transfer". Any failure along the way closes a
   * connection already opened, replies 425 and returns null.
   */
  protected DataTransfer createDataTransfer(GetDataTransferRequest request) {
    Session session = (Session)request.getContext();
    Connection remote = null;
    try {
      DataConnector connector =
          new GetDataConnectorRequest(session).fire().getConnector();
      if (connector.isPassive()) {
        sendReply(session, 150, Integer.toString(connector.getPort()));
      }
      else {
        sendReply(session, 150);
      }
      // If openConnection throws, remote stays null, so the catch block only sends 425.
      remote = connector.openConnection();
      checkDataConnectionPermission(session, remote,
          connector.isPassive());
      TransferStrategy strategy =
          new GetTransferStrategyRequest(session).fire().getStrategy();
      DataTransfer transfer =
          new DataTransfer(session, remote, strategy);
      session.setOption("data.transfer", transfer);
      return transfer;
    }
    catch (Throwable e) {
      if (remote != null) remote.close();
      sendReply(session, 425);
      return null;
    }
  }

  /**
   * Fires DataConnectionPermissionRequest first, which may refuse on its own. Then, when the data
   * peer is a different host from the control peer, the configured flag for that connection
   * direction decides whether to refuse. Because && binds tighter than ||, a passive connection
   * consults only blockPasvAttack and an active one only blockBounceAttack.
   */
  protected void checkDataConnectionPermission(Session session,
      Connection remote, boolean passive)
      throws PermissionException {
    new DataConnectionPermissionRequest(session, session.getConnection(),
        remote).fire();
    if (!InetTools.sameHost(session.getConnection().getRemoteAddress(),
        remote.getRemoteAddress())) {
      if (passive && blockPasvAttack ||
          !passive && blockBounceAttack) {
        throw new PermissionException("connection blocked");
      }
    }
  }

  /**
   * The 220 reply carries the configured welcome only when StringTools.isValidString accepts it.
   * Otherwise the default 220 text is used.
   */
  protected void sendWelcome(Session session) {
    if (StringTools.isValidString(welcome)) {
      sendReply(session, 220, welcome);
    }
    else {
      sendReply(session, 220);
    }
  }

  /**
   * Closing the transfer first lets the session close without a transfer still running.
   */
  protected void closeSession(Session session) {
    new CloseDataTransferRequest(session).fire();
    session.close();
  }

  /**
   * Repeats the start-up permission check with the last flag false. It is used after invalid
   * credentials, and any exception from it ends the session with 421.
   */
  private void checkConnectionStillAllowed(Session session) {
    // Exception will be raised if connection is not allowed anymore.
    try {
      new ConnectionPermissionRequest(session,
        session.getConnection().getRemoteAddress(),
        session.getConnection().getRemotePort(), false).fire();
    }
    catch (Exception e) {
      sendReply(session, 421, getMessage(session, CONNECTION_NOT_ALLOWED_MSG));
      session.close();
    }
  }

  /**
   * Reads the assemblers from the session's channel, so it needs the channel installed at session
   * creation.
   */
  protected CommandAssembler[] getAssemblers(Session session) {
    MessageChannel channel =
        (MessageChannel)session.getOption("channel");
    return channel.getAssemblers();
  }

  // Importer interface
  // ---------------------------------------------------------------------
  /**
   * Configuration interface for the <code>RegularService</code>.
   */
  public interface Importer {

    /**
     * Returns the welcome string for FTP greeting.
     *
     * @return The welcome string.
     */
    String getWelcomeString();

    /**
     * Returns an array of locales supported by FTP server.
     */
    Locale[] getLocales();

    /**
     * Returns the maximum amount of time between commands.
     */
    long getConnectionTimeout();

    /**
     * Determines whether the PASV attacks should be blocked.
     */
    boolean getBlockPasvAttack();

    /**
     * Determines whether the PORT attacks should be blocked.
     */
    boolean getBlockBounceAttack();
  }
  /**
   * Lazily filled cache of the Class objects passed to session.bind, shared across all instances
   * and sessions. There is no synchronisation, so concurrent first uses may each resolve the
   * class, and each stores the same Class.
   */
  static Class startProtocolRequestClass;
  static Class sendMessageRequestClass;
  static Class receiveMessageRequestClass;
  static Class getDataTransferRequestClass;
  static Class closeDataTransferRequestClass;
  static Class aborCommandClass;
  static Class acctCommandClass;
  static Class clntCommandClass;
  static Class featCommandClass;
  static Class helpCommandClass;
  static Class langCommandClass;
  static Class noopCommandClass;
  static Class optsCommandClass;
  static Class passCommandClass;
  static Class quitCommandClass;
  static Class reinCommandClass;
  static Class systCommandClass;
  static Class userCommandClass;
  static Class unknownCommandClass;
  static Class badCommandClass;

  /**
   * Wraps ClassNotFoundException in NoClassDefFoundError with the original as cause. This lets
   * callers skip a checked exception for classes that this code already references statically.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
    }
  }
}
