package com.elrorio.inet.ftp2;

import com.elrorio.inet.AbortTransferEvent;
import com.elrorio.inet.AbortTransferHandler;
import com.elrorio.inet.AllocateHandler;
import com.elrorio.inet.ArgumentCommandCodec;
import com.elrorio.inet.AuthenticationRequest;
import com.elrorio.inet.CommandHandlerSupport;
import com.elrorio.inet.CommandReceivedEvent;
import com.elrorio.inet.Connection2;
import com.elrorio.inet.ControlCommandCodec;
import com.elrorio.inet.Create;
import com.elrorio.inet.CreateHandler;
import com.elrorio.inet.DataConnectionEvent;
import com.elrorio.inet.DataConnectionHandler;
import com.elrorio.inet.DataConnector;
import com.elrorio.inet.DataConnectorRequest;
import com.elrorio.inet.DisconnectEvent;
import com.elrorio.inet.DisconnectHandler;
import com.elrorio.inet.DualStringRequest;
import com.elrorio.inet.EmptyCommand;
import com.elrorio.inet.EmptyCommandCodec;
import com.elrorio.inet.EmptyParamsCommand;
import com.elrorio.inet.FileUnavailableException;
import com.elrorio.inet.Finish;
import com.elrorio.inet.FinishHandler;
import com.elrorio.inet.HelpTopicHandler;
import com.elrorio.inet.HostAccessRequest;
import com.elrorio.inet.KeepAliveEvent;
import com.elrorio.inet.KeepAliveHandler;
import com.elrorio.inet.LanguageEvent;
import com.elrorio.inet.LanguageHandler;
import com.elrorio.inet.LogoutEvent;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.NamedParameterEvent;
import com.elrorio.inet.NamedParameterHandler;
import com.elrorio.inet.NoArgCodec;
import com.elrorio.inet.NoArgCommand;
import com.elrorio.inet.NoopHandler;
import com.elrorio.inet.NotifyEventCodec;
import com.elrorio.inet.OptionCommandCodec;
import com.elrorio.inet.OptionEvent;
import com.elrorio.inet.OptionHandler;
import com.elrorio.inet.PasswordHandler;
import com.elrorio.inet.QuitHandler;
import com.elrorio.inet.ReinitializeHandler;
import com.elrorio.inet.RenameFromHandler;
import com.elrorio.inet.ReplyEvent;
import com.elrorio.inet.ReplyEventHandler;
import com.elrorio.inet.ReplyNotifier;
import com.elrorio.inet.ReplySentEvent;
import com.elrorio.inet.EmptyCommandHandler;
import com.elrorio.inet.ServerBusyException;
import com.elrorio.inet.ServiceUnavailableException;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.SessionObjectRequest;
import com.elrorio.inet.SimpleEvent;
import com.elrorio.inet.SingleValueCodec;
import com.elrorio.inet.StreamCopierRequest;
import com.elrorio.inet.StringEvent;
import com.elrorio.inet.StringMessageCodec;
import com.elrorio.inet.StringMessageCodec2;
import com.elrorio.inet.StringPacketCodec;
import com.elrorio.inet.SyntaxErrorEvent;
import com.elrorio.inet.SyntaxErrorHandler;
import com.elrorio.inet.TransferTask;
import com.elrorio.inet.TwoStringCodec;
import com.elrorio.inet.TypedMessageCodec;
import com.elrorio.inet.TypedMessageCodecD5;
import com.elrorio.inet.UnrecognizedCommandEvent;
import com.elrorio.inet.UnrecognizedCommandHandler;
import com.elrorio.inet.UppercaseNameMessage;
import com.elrorio.inet.ValueRequest;
import com.elrorio.inet.command.CommandChannel;
import com.elrorio.inet.events.CommandCodec;
import com.elrorio.inet.events.Event2;
import com.elrorio.inet.command.Reply;
import com.elrorio.inet.command.StreamCopier;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.io.InterruptedIOException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FtpCommandHandler
  extends CommandHandlerSupport
  implements MessageHandler, FinishHandler, ReplyEventHandler, CreateHandler, DataConnectionHandler, AbortTransferHandler, DisconnectHandler, NamedParameterHandler, OptionHandler, EmptyCommandHandler, HelpTopicHandler, LanguageHandler, NoopHandler, AllocateHandler, PasswordHandler, QuitHandler, ReinitializeHandler, KeepAliveHandler, RenameFromHandler, UnrecognizedCommandHandler, SyntaxErrorHandler
{
  protected static final String busyText;
  protected static final String unavailableText;
  protected static final CommandCodec[] commands;
  protected final String greeting;
  protected final Locale[] locales;
  protected final long timeout;
  protected final boolean strictRemoteHost;
  protected final boolean strictLocalHost;
  protected final Logger logger;
  private static final String[] strings;
  
  public FtpCommandHandler(ServerConfig config)
  {
    greeting = config.getGreeting();
    locales = config.getLocales();
    Assert.greater(locales.length, 0L, strings[18]);
    timeout = config.getTimeout();
    Assert.greaterOrEqual(timeout, 0L, strings[20]);
    strictRemoteHost = config.isStrictRemoteHost();
    strictLocalHost = config.isStrictLocalHost();
    logger = Logger.getLogger(strings[19]);
  }
  
  public void handle(SessionEvent event)
  {
    Connection2 conn = event.getConnection();
    initContext(conn);
    registerCommands(conn);
    bindHandlers(conn);
    conn.setAttribute(strings[12], locales[0]);
  }
  
  public void handle(Finish event)
  {
    Connection2 conn = event.getConnection();
    try
    {
      registerRemoteAddress(conn);
      
      conn.getTransport().setTimeout(timeout);
      sendFeatures(conn);
      sendGreeting(conn);
    } catch (ServerBusyException e) {
      conn.setAttribute(strings[14], e.getMessage());
      sendReply(conn, 421, 
        localize(conn, busyText));
      conn.close();
    } catch (ServiceUnavailableException e) {
      conn.setAttribute(strings[14], e.getMessage());
      sendReply(conn, 421, 
        localize(conn, unavailableText));
      conn.close();
    } catch (Throwable t) {
      logHandlerError(t);
      sendDefaultReply(conn, 421);
      conn.close();
    } finally {
      event.setHandled();
    }
  }
  
  public void handle(ReplyEvent event)
  {
    Connection2 conn = event.getConnection();
    try {
      ((CommandChannel)conn
        .getAttribute(strings[1])).writeReply((Reply)event
        .getReply());
      new ReplySentEvent(conn, event.getReply()).fire();
      event.setHandled();
    } catch (Throwable t) {
      logSessionError(t);
      conn.close();
    }
  }
  


  public void handle(Create createEvent)
  {
    Connection2 conn = createEvent.getConnection();
    for (;;)
    {
      try {
        Event2 event = ((CommandChannel)conn
          .getAttribute(strings[1]))
          .readCommand(conn);
        new CommandReceivedEvent(conn, event).fire();
        createEvent.setCommand(event);
        break;
      } catch (InterruptedIOException e) {
        // while a transfer task is registered the timeout is ignored and reading goes on
        if (conn.getAttribute(strings[0]) == null) {
          logAcceptError(e);
          sendReply(conn, 421, localize(conn, strings[2]));
          conn.close();
          return;
        }
      } catch (Throwable t) {
        logTransferError(t);
        conn.close(); return;
      }
    }
  }
  

  public void handlePassive(DataConnectionEvent psvEvent)
  {
    Connection2 conn = (Connection2)psvEvent.getContext();
    TransferTask task = (TransferTask)conn.getAttribute(strings[0]);
    if ((task == null) || (task.isConnectionClosed())) {
      task = openDataConnection(psvEvent);
    } else {
      sendDefaultReply(conn, 125);
    }
    if (task != null) {
      psvEvent.setTransferTask(task);
    }
  }
  
  public void handleAbort(AbortTransferEvent abort)
  {
    EventContext context = abort.getContext();
    TransferTask task = (TransferTask)context.getAttribute(strings[0]);
    if (task != null) {
      task.cancel();
      task.waitUntilDone();
    }
    context.removeAttribute(strings[0]);
    abort.setHandled();
  }
  
  public void handleTransferDone(DisconnectEvent event)
  {
    Connection2 conn = event.getConnection();
    try {
      requireLogin(conn);
      sendDefaultReply(conn, 226);
      new AbortTransferEvent(conn).fire();
    } catch (FileUnavailableException e) {
      sendDefaultReply(conn, 530); return;

    }
    finally
    {

      event.setHandled();
    }
  }
  
  public void handleSuperfluous(NamedParameterEvent event)
  {
    Connection2 conn = event.getConnection();
    try {
      requireLogin(conn);
      sendDefaultReply(conn, 202);
    } catch (FileUnavailableException e) {
      sendDefaultReply(conn, 530); return;

    }
    finally
    {

      event.setHandled();
    }
  }
  
  public void handleUser(OptionEvent event)
  {
    Connection2 conn = event.getConnection();
    String user = event.getValue();
    conn.setAttribute(strings[3], user);
    
    sendDefaultReply(conn, 200);
    
    event.setHandled();
  }
  
  public void handleHelp(EmptyCommand event)
  {
    Connection2 conn = event.getConnection();
    CommandCodec[] commands = getCommands(conn);
    StringBuffer buf = new StringBuffer(strings[23]).append(strings[27]);
    for (int i = 0; i < commands.length; i++) {
      CommandCodec curr = commands[i];
      if (curr.isTerminal()) {
        buf.append(curr.getCommandName());
        if ((curr instanceof StringMessageCodec)) {
          buf.append(formatLanguages(conn));
        }
        buf.append(strings[27]);
      }
    }
    buf.append(strings[25]).append(strings[27]);
    buf.append(strings[26]).append(strings[27]);
    buf.append(strings[24]).append(strings[27]);
    buf.append(strings[22]);
    sendReply(conn, 211, buf.toString());
    event.setHandled();
  }
  
  public void handleHelpTopic(UppercaseNameMessage help)
  {
    Connection2 conn = help.getConnection();
    String topic = help.getValue();
    if (topic.length() > 0) {
      sendCommandHelp(conn, topic);
    } else {
      sendHelp(conn);
    }
    help.setHandled();
  }
  
  public void handleLang(LanguageEvent lang)
  {
    Connection2 conn = lang.getConnection();
    String language = lang.getValue();
    if (language.length() == 0) {
      sendReply(conn, 200, 
        ((Locale)conn.getAttribute(strings[12])).getLanguage().toUpperCase());
      
      lang.setHandled();
      return;
    }
    
    Locale locale = findLocale(language);
    if (locale != null) {
      conn.setAttribute(strings[12], locale);
      sendDefaultReply(conn, 200);
    } else {
      sendDefaultReply(conn, 504);
    }
    
    lang.setHandled();
  }
  
  public void handleNoop(SimpleEvent event)
  {
    Connection2 conn = event.getConnection();
    sendDefaultReply(conn, 200);
    event.setHandled();
  }
  
  public void handleAllocate(DualStringRequest event)
  {
    Connection2 conn = event.getConnection();
    try {
      requireLogin(conn);
      sendDefaultReply(conn, 202);
    } catch (FileUnavailableException e) {
      sendDefaultReply(conn, 530); return;

    }
    finally
    {

      event.setHandled();
    }
  }
  
  public void handlePass(StringEvent event)
  {
    Connection2 conn = event.getConnection();
    String username = (String)conn.getAttribute(strings[17]);
    
    conn.removeAttribute(strings[17]);
    String password = event.getValue();
    try {
      if (username == null) {
        sendDefaultReply(conn, 503); return;
      }
      
      AuthenticationRequest request = conn.post(new AuthenticationRequest(username, password, conn.getTransport()
      
        .getRemoteAddress()));
      if ((request.getAccount().isSecured()) && ((conn.getTransport() instanceof SocketConnection))) {
        throw new Exception(strings[29]);
      }
      conn.setAttribute(strings[11], 
        request.getAccount());
      conn.setAttribute(strings[9], 
        request.getSessionData());
      conn.setAttribute(strings[10], 
        request.getSessionOptions());
      
      sendDefaultReply(conn, 230);
      ReplyNotifier notifier = new ReplyNotifier(conn, username, true, "");
      
      notifier.fire();
      
    } catch (Exception e) {
      sendDefaultReply(conn, 530);
      ReplyNotifier notifier = new ReplyNotifier(conn, username, false, e
        .getMessage() != null ? e.getMessage() : e.toString());
      
      notifier.fire();
      verifyRemoteAddress(conn); return;

    }
    finally
    {

      event.setHandled();
    }
  }
  
  public void handleQuit(EmptyParamsCommand event)
  {
    Connection2 conn = event.getConnection();
    new AbortTransferEvent(conn).fire();
    logout(conn);
    sendDefaultReply(conn, 221);
    closeSession(conn);
    event.setHandled();
  }
  
  public void handleReinitialize(NoArgCommand event)
  {
    Connection2 conn = event.getConnection();
    new AbortTransferEvent(conn).fire();
    logout(conn);
    sendGreeting(conn);
    event.setHandled();
  }
  
  public void handleSystemType(KeepAliveEvent event)
  {
    sendReply(event.getConnection(), 215, strings[6]);
    event.setHandled();
  }
  
  public void handleRenameFrom(ValueRequest event)
  {
    Connection2 conn = event.getConnection();
    logout(conn);
    conn.setAttribute(strings[17], event.getValue());
    sendDefaultReply(conn, 331);
    event.setHandled();
  }
  
  public void handleUnrecognized(UnrecognizedCommandEvent event)
  {
    sendDefaultReply(event.getConnection(), 500);
    event.setHandled();
  }
  
  public void handleSyntaxError(SyntaxErrorEvent event)
  {
    sendDefaultReply(event.getConnection(), 501);
    event.setHandled();
  }
  

  protected void initContext(Connection2 conn)
  {
    CommandChannel context = new CommandChannel();
    conn.setAttribute(strings[1], context);
  }
  
  protected void registerCommands(Connection2 conn)
  {
    addCommands(conn, commands);
  }
  
  protected void bindHandlers(Connection2 conn)
  {
    conn.bind(Finish.class, this);
    conn.bind(ReplyEvent.class, this);
    conn.bind(Create.class, this);
    conn.bind(DataConnectionEvent.class, this);
    conn.bind(AbortTransferEvent.class, this);
    conn.bind(DisconnectEvent.class, this);
    conn.bind(NamedParameterEvent.class, this);
    conn.bind(OptionEvent.class, this);
    conn.bind(EmptyCommand.class, this);
    conn.bind(UppercaseNameMessage.class, this);
    conn.bind(LanguageEvent.class, this);
    conn.bind(SimpleEvent.class, this);
    conn.bind(DualStringRequest.class, this);
    conn.bind(StringEvent.class, this);
    conn.bind(EmptyParamsCommand.class, this);
    conn.bind(NoArgCommand.class, this);
    conn.bind(KeepAliveEvent.class, this);
    conn.bind(ValueRequest.class, this);
    conn.bind(UnrecognizedCommandEvent.class, this);
    conn.bind(SyntaxErrorEvent.class, this);
  }
  
  protected void registerRemoteAddress(Connection2 conn)
    throws Request.RequestException
  {
    conn.post(new HostAccessRequest(conn.getTransport()
      .getRemoteAddress(), conn.getTransport()
      .getRemotePort(), true));
  }
  
  protected void requireLogin(Connection2 conn) throws FileUnavailableException
  {
    checkLoggedIn(conn);
  }
  
  protected String formatLanguages(Connection2 conn)
  {
    StringBuffer list = new StringBuffer(" ");
    Locale current = (Locale)conn.getAttribute(strings[12]);
    for (int i = 0; i < locales.length; i++) {
      if (i > 0) {
        list.append(strings[13]);
      }
      list.append(locales[i].getLanguage().toUpperCase());
      if (locales[i].equals(current)) {
        list.append('*');
      }
    }
    return list.toString();
  }
  
  protected Locale findLocale(String code)
  {
    for (int i = 0; i < locales.length; i++) {
      Locale curr = locales[i];
      if (curr.getLanguage().equalsIgnoreCase(code)) {
        return curr;
      }
    }
    return null;
  }
  
  protected void sendCommandHelp(Connection2 conn, String name)
  {
    CommandCodec[] commands = getCommands(conn);
    for (int i = 0; i < commands.length; i++) {
      CommandCodec curr = commands[i];
      if (curr.getCommandName().equals(name)) {
        sendReply(conn, 214, curr
          .getKeyword());
        return;
      }
    }
    sendReply(conn, 214, name + strings[15]);
  }
  
  protected void sendHelp(Connection2 conn)
  {
    CommandCodec[] commands = getCommands(conn);
    StringBuffer message = new StringBuffer(strings[28]).append(strings[27]);
    for (int i = 0; i < commands.length; i++) {
      message.append(commands[i].getCommandName()).append(strings[27]);
    }
    message.append(strings[22]);
    sendReply(conn, 211, message.toString());
  }
  
  protected void logout(Connection2 conn)
  {
    Account account = (Account)conn.getAttribute(strings[11]);
    if (account != null) {
      new LogoutEvent(conn).fire();
      
      conn.removeAttribute(strings[11]);
      conn.removeAttribute(strings[9]);
      conn.removeAttribute(strings[10]);
    }
  }
  
  protected TransferTask openDataConnection(DataConnectionEvent event)
  {
    Connection2 conn = (Connection2)event.getContext();
    Connection dataConn = null;
    try {
      DataConnector connProvider = new DataConnectorRequest(conn).send().getConnector();
      
      if (connProvider.isPassive()) {
        sendReply(conn, 150, Integer.toString(connProvider.getPort()));
      } else
        sendDefaultReply(conn, 150);
      dataConn = connProvider.openConnection();
      verifyDataConnection(conn, dataConn, connProvider.isPassive());
      
      StreamCopier copier = new StreamCopierRequest(conn).send().getCopier();
      
      TransferTask task = new TransferTask(conn, dataConn, copier);
      conn.setAttribute(strings[0], task);
      return task;
    } catch (Throwable e) {
      if (dataConn != null) {
        dataConn.close();
      }
      logger.log(Level.WARNING, strings[4], e);
      
      sendDefaultReply(conn, 425); }
    return null;
  }
  
  protected void verifyDataConnection(Connection2 conn, Connection dataConn, boolean serverMode)
    throws Exception
  {
    conn.post(new HostAccessRequest(dataConn
      .getRemoteAddress(), dataConn
      .getRemotePort(), false));
    if ((!InetTools.sameHost(
      conn.getTransport().getRemoteAddress(), 
      dataConn.getRemoteAddress())) && (
      ((serverMode) && (strictRemoteHost)) || ((!serverMode) && (strictLocalHost)))) {
      throw new Exception(strings[21]);
    }
  }
  
  protected void sendGreeting(Connection2 conn)
  {
    if (StringTools.isValidString(greeting)) {
      sendReply(conn, 220, greeting);
    } else
      sendDefaultReply(conn, 220);
  }
  
  protected void closeSession(Connection2 conn) {
    new AbortTransferEvent(conn).fire();
    conn.close();
  }
  
  private void verifyRemoteAddress(Connection2 conn)
  {
    try {
      conn.post(new HostAccessRequest(conn.getTransport()
        .getRemoteAddress(), conn.getTransport()
        .getRemotePort(), false));
    } catch (Exception e) {
      sendReply(conn, 421, 
        localize(conn, unavailableText));
      conn.close();
    }
  }
  
  protected CommandCodec[] getCommands(Connection2 conn)
  {
    CommandChannel context = (CommandChannel)conn.getAttribute(strings[1]);
    return context.getCommands();
  }
  
  protected void sendFeatures(Connection2 conn) throws Request.RequestException
  {
    SessionObjectRequest fe = conn.post(new SessionObjectRequest());
    
    SessionAttributes.setSessionObject(fe.getSessionObject(), conn);
  }
  
  private void logHandlerError(Throwable t) {
    if (!logger.isLoggable(Level.FINE)) {
      return;
    }
    logger.log(Level.FINE, strings[16], t);
  }
  
  private void logSessionError(Throwable t) {
    if (!logger.isLoggable(Level.FINE)) {
      return;
    }
    logger.log(Level.FINE, strings[7], t);
  }
  
  private void logTransferError(Throwable t) {
    if (!logger.isLoggable(Level.FINE)) {
      return;
    }
    logger.log(Level.FINE, strings[5], t);
  }
  
  private void logAcceptError(Throwable t) {
    if (!logger.isLoggable(Level.FINE)) {
      return;
    }
    logger.log(Level.FINE, strings[8], t);
  }
  
  static
  {
    String[] string = new String[30];
    unavailableText = decode(xorEncode(""));
    busyText = decode(xorEncode(""));
    
    string[0] = decode(xorEncode(""));
    string[1] = decode(xorEncode(""));
    string[2] = decode(xorEncode(""));
    string[3] = decode(xorEncode(""));
    string[4] = decode(xorEncode(""));
    string[5] = decode(xorEncode(""));
    string[6] = decode(xorEncode(""));
    string[7] = decode(xorEncode(""));
    string[8] = decode(xorEncode(""));
    string[9] = decode(xorEncode(""));
    string[10] = decode(xorEncode(""));
    string[11] = decode(xorEncode(""));
    string[12] = decode(xorEncode(""));
    string[13] = decode(xorEncode(""));
    string[14] = decode(xorEncode(""));
    string[15] = decode(xorEncode(""));
    string[16] = decode(xorEncode(""));
    string[17] = decode(xorEncode(""));
    string[18] = decode(xorEncode(""));
    string[19] = decode(xorEncode(""));
    string[20] = decode(xorEncode(""));
    string[21] = decode(xorEncode(""));
    string[22] = decode(xorEncode(""));
    string[23] = decode(xorEncode(""));
    string[24] = decode(xorEncode(""));
    string[25] = decode(xorEncode(""));
    string[26] = decode(xorEncode(""));
    string[27] = decode(xorEncode(""));
    string[28] = decode(xorEncode(""));
    string[29] = decode(xorEncode(""));
    
    strings = string;
    commands = new CommandCodec[] { 
      new NotifyEventCodec(), 
      new ControlCommandCodec(), 
      new StringMessageCodec2(), 
      new TypedMessageCodec(), 
      new StringPacketCodec(), 
      new StringMessageCodec(), 
      new NoArgCodec(), 
      new TwoStringCodec(), 
      new ArgumentCommandCodec(), 
      new EmptyCommandCodec(), 
      new OptionCommandCodec(), 



      new TypedMessageCodecD5(), 
      new SingleValueCodec() };
  }
  
  // first step of the string deobfuscation
  private static char[] xorEncode(String s)
  {
    char[] c = s.toCharArray();
    if (c.length < 2) {
      c[0] = ((char)(c[0] ^ 'l'));
    }
    return c; } private static String decode(char[] string) { int length = string.length;
    

    for (int i = 0; length > i; i++) {
      char c = string[i];
      switch (i % 5) {
      case 0: 
        c = (char)(c ^ '{');
        break;
      case 1: 
        c = (char)(c ^ 0x1C);
        break;
      case 2: 
        c = (char)(c ^ 'X');
        break;
      case 3: 
        c = (char)(c ^ 's');
        break;
      default: 
        c = (char)(c ^ 'l');
      }
      
      string[i] = c;
    }
    return new String(string).intern();
  }
}
