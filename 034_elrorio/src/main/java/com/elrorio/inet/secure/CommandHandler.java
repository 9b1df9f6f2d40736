/*
 * Handles one client session's control dialogue: it answers commands with numeric replies and
 * tracks login state and data transfers in session attributes. On session start it stores a new
 * Dispatcher, registers the shared codecs, binds itself to every event class it handles and sets
 * the first configured locale. Every later method reads the Dispatcher back through the
 * strings[13] attribute, so session start must come first. Login takes two steps: the user-name
 * step stores a pending name, and the password step consumes it and stores the account, group and
 * entry that logout removes. A data transfer lives as a StreamCopyTask under the strings[0]
 * attribute, which the open, close, read and quit paths all consult.
 */
package com.elrorio.inet.secure;

import com.elrorio.inet.FireableEventHandler;
import com.elrorio.inet.PairCommand;
import com.elrorio.inet.UserNameCommand;
import com.elrorio.inet.StringArgCommand;
import com.elrorio.inet.StringPayloadFormat;
import com.elrorio.inet.EventVisitor;
import com.elrorio.inet.TextParamEvent;
import com.elrorio.inet.BasicEvent;
import com.elrorio.inet.LoginFailedResponse;
import com.elrorio.inet.ExtensionCodec;
import com.elrorio.inet.CommandListener;
import com.elrorio.inet.AccessDeniedResponse;
import com.elrorio.inet.EventVisitorB;
import com.elrorio.inet.ConnectorFactory;
import com.elrorio.inet.ParametersCommand;
import com.elrorio.inet.ServiceUnavailableException;
import com.elrorio.inet.EmptyMessageCodec3;
import com.elrorio.inet.EventHelper;
import com.elrorio.inet.NoParamEvent;
import com.elrorio.inet.AccessDeniedException;
import com.elrorio.inet.ReinitializeListener;
import com.elrorio.inet.FireableEvent;
import com.elrorio.inet.SimpleEvent;
import com.elrorio.inet.ActionHandler;
import com.elrorio.inet.AttributeRequest;
import com.elrorio.inet.HandlerEventListener;
import com.elrorio.inet.ResultEvent;
import com.elrorio.inet.NoArgCodec;
import com.elrorio.inet.Session;
import com.elrorio.inet.ResultEvent2;
import com.elrorio.inet.NoParamCommand;
import com.elrorio.inet.ResultEventHandler3;
import com.elrorio.inet.NoParamCommandCodec;
import com.elrorio.inet.SimpleCommandCodec;
import com.elrorio.inet.UpperNamedEvent;
import com.elrorio.inet.StringEventSerializer;
import com.elrorio.inet.FeatureEventHandler;
import com.elrorio.inet.SystemEventHandler;
import com.elrorio.inet.Handler;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.StringArgumentCommand;
import com.elrorio.inet.ResultEventHandler4;
import com.elrorio.inet.TextCommandCodec3;
import com.elrorio.inet.Event2;
import com.elrorio.inet.RequestListener;
import com.elrorio.inet.ControlCodec;
import com.elrorio.inet.RequestMessageCodec;
import com.elrorio.inet.StatusEventHandler3;
import com.elrorio.inet.ProgressEventHandler;
import com.elrorio.inet.CompletionEventHandler2;
import com.elrorio.inet.ReplyVisitor;
import com.elrorio.inet.PairCodec;
import com.elrorio.inet.StringMessageCodec3;
import com.elrorio.inet.StreamCopyTask;
import com.elrorio.inet.ReplyListener;
import com.elrorio.inet.ControlListener;
import com.elrorio.inet.ResultHandler2;
import com.elrorio.inet.VfsEvent;
import com.elrorio.inet.TextCodec;
import com.elrorio.inet.SessionStartEvent;
import com.elrorio.inet.SessionCommandListener;
import com.elrorio.inet.NamedFlagEvent;
import com.elrorio.inet.LogoutEvent;
import com.elrorio.inet.AccessDeniedException2;
import com.elrorio.inet.ControlEvent;
import com.elrorio.inet.StatusEvent3;
import com.elrorio.inet.ResultEvent3;
import com.elrorio.inet.StringArgEvent;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.ResourcePermissionRequest;
import com.elrorio.inet.NoArgumentCommand;
import com.elrorio.inet.ArgumentCommand;
import com.elrorio.inet.HandlerChain;
import com.elrorio.inet.command.Codec2;
import com.elrorio.inet.command.Command;
import com.elrorio.inet.command.DataStream;
import com.elrorio.inet.command.Dispatcher;
import com.elrorio.inet.command.ResponseMessage;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

import java.io.InterruptedIOException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CommandHandler extends EventHelper implements Handler, FireableEventHandler, CompletionEventHandler2, HandlerEventListener,
    ActionHandler, ResultHandler2, CommandListener, ResultEventHandler3, ResultEventHandler4, EventVisitor,
    FeatureEventHandler, RequestListener, ReplyVisitor, StatusEventHandler3, ReplyListener, SessionCommandListener,
    EventVisitorB, ReinitializeListener, SystemEventHandler, ControlListener, ProgressEventHandler,
    TextParamEvent.Handler {

  /**
   * Both are passed to getLocalizedString for 421 replies: rejectMessage when access is denied,
   * failureMessage when the service is unavailable or a remote permission check fails; the static
   * initializer sets each once.
   */
  protected static final String rejectMessage;
  protected static final String failureMessage;
  /**
   * One array shared by every instance and session; registerCommands gives this same array to
   * addListeners for each session, while feature and help listings read the codecs from the
   * session's Dispatcher instead.
   */
  protected static final Codec2[] commands = new Codec2[] {
      new NoArgCodec(), new StringEventSerializer(), new StringPayloadFormat(), new NoParamCommandCodec(),
      new TextCommandCodec3(), new RequestMessageCodec(), new ControlCodec(), new PairCodec(),
      new TextCodec(), new ExtensionCodec(), new EmptyMessageCodec3(), new SimpleCommandCodec(), new StringMessageCodec3(),
  };
  protected final String banner;
  /**
   * The constructor asserts at least one entry; locales[0] becomes each session's starting
   * language, and findLocale and languageList walk the entries in this order.
   */
  protected final Locale[] locales;
  /**
   * The constructor asserts it is zero or more; onCompletion applies it to the control connection
   * only after the permission check passes.
   */
  protected final long timeout;
  /**
   * Used only by checkDataConnection, and only when a data connection's remote host differs from
   * the control connection's host.
   */
  protected final boolean allowSecureData;
  protected final boolean allowPlainData;
  protected final Logger logger;
  /**
   * Filled once by the static initializer with 29 entries; several serve as session attribute
   * names, for example 13 for the Dispatcher, 0 for the StreamCopyTask, 8 for the account, 9 for
   * the pending user name and 20 for the locale.
   */
  private static final String[] strings;

  /**
   * The two assertions reject an empty locale array and a negative timeout, taking their message
   * text from strings, which is already filled because static initialization runs before any
   * constructor.
   */
  public CommandHandler(HandlerConfig config) {
    this.banner = config.getBanner();
    this.locales = config.getLocales();
    Assert.greater(locales.length, 0L, strings[15]);
    this.timeout = config.getTimeout();
    Assert.greaterOrEqual(timeout, 0L, strings[16]);
    this.allowSecureData = config.isAllowSecureData();
    this.allowPlainData = config.isAllowPlainData();
    this.logger = Logger.getLogger(strings[17]);
  }

  /**
   * The Dispatcher attribute is stored before codecs are registered and events bound, so any
   * handler that fires afterwards can find it.
   */
  public void handle(SessionStartEvent event) {
    final Session session = event.getSession();
    initCommandSet(session);
    registerCommands(session);
    bindEvents(session);

    session.setAttribute(strings[20], locales[0]);
  }

  /**
   * Each failure path sends a 421 and closes the session. Access denial and unavailability choose
   * different localized texts, and any other throwable is logged and gets the default localized
   * 421. The finally block marks the chain handled on every path, success or failure.
   */
  public void onCompletion(HandlerChain chain) {
    final Session session = chain.getSession();

    try {
      checkPermission(session);

      session.getConnection().setTimeout(timeout);

      sendBanner(session);
    } catch (AccessDeniedException accessDenied) {
      sendMessage(session, 421, getLocalizedString(session, rejectMessage));
      session.close();
    } catch (ServiceUnavailableException unavailable) {
      sendMessage(session, 421, getLocalizedString(session, failureMessage));
      session.close();
    } catch (Throwable e) {
      logger.log(Level.INFO, strings[18], e);

      sendLocalizedMessage(session, 421);
      session.close();
    } finally {
      chain.setHandled();
    }
  }

  /**
   * The event source is cast to ResponseMessage and written through the session's Dispatcher, then
   * an Event2 is fired with the same source. Any throwable, including a failed cast, is logged and
   * closes the session, and the event is then left unhandled.
   */
  public void handle(HandlerEvent event) {
    Session session = event.getSession();

    try {
      Dispatcher dispatcher = (Dispatcher) session.getAttribute(strings[13]);
      dispatcher.send((ResponseMessage) event.getSource());

      new Event2(session, event.getSource()).fire();
      event.setHandled();
    } catch (Throwable e) {
      logger.log(Level.INFO, strings[27], e);
      session.close();
    }
  }

  /**
   * Loops only to retry a read: an InterruptedIOException while a transfer task attribute exists
   * starts another read. The same timeout with no task sends a 421 and closes, and any other
   * throwable closes without a reply. On success a SessionEvent fires before the command becomes
   * the result.
   */
  public void handle(ResultEvent3 event) {
    Session session = event.getSession();

    while (true) {
      try {
        Dispatcher dispatcher = (Dispatcher) session.getAttribute(strings[13]);

        Command command = dispatcher.readCommand(session);
        new SessionEvent(session, command).fire();
        event.setResult(command);

        return;
      } catch (InterruptedIOException e) {
        // a read timeout is ignored while a data transfer is in progress
        if (session.getAttribute(strings[0]) == null) {
          logger.log(Level.INFO, strings[12], e);

          sendMessage(session, 421, getLocalizedString(session, strings[11]));
          session.close();

          return;
        }
      }
      catch (Throwable e) {
        logger.log(Level.INFO, strings[12], e);

        session.close();
        return;
      }
    }
  }

  /**
   * A new data connection is opened when there is no task or the task's connection has closed;
   * otherwise a 125 is sent and the existing task is reused. When openDataConnection returns null
   * it has already sent 425, and the result is left unset.
   */
  public void handleDataOpen(ResultEvent event) {
    Session context = (Session) event.getContext();

    StreamCopyTask task = (StreamCopyTask) context.getAttribute(strings[0]);

    if (task == null || task.isConnectionClosed()) {
      task = openDataConnection(event);
    } else {
      sendLocalizedMessage(context, 125);
    }

    if (task != null) {
      event.setResult(task);
    }
  }

  /**
   * Cancelling and then waiting means the copy has stopped before the attribute is dropped; the
   * attribute is removed even when no task was stored.
   */
  public void handleDataClose(FireableEvent event) {
    EventContext context = event.getContext();

    StreamCopyTask task = (StreamCopyTask) context.getAttribute(strings[0]);

    if (task != null) {
      task.cancel();
      task.waitUntilDone();
    }

    context.removeAttribute(strings[0]);

    event.setHandled();
  }

  /**
   * After a login check the 226 reply is sent first, then a FireableEvent is fired, which
   * handleDataClose takes to cancel and clear any running transfer. A session without a login gets
   * 530 and no close.
   */
  public void handleResult(ControlEvent event) {
    final Session session = event.getSession();

    try {
      requireLogin(session);
      sendLocalizedMessage(session, 226);
      new FireableEvent(session).fire();
    } catch (AccessDeniedException2 denied) {
      sendLocalizedMessage(session, 530);
    } finally {
      event.setHandled();
    }
  }

  /**
   * Replies 202 once requireLogin passes and 530 otherwise; the event is marked handled either
   * way.
   */
  public void handleResult(StringArgEvent event) {
    final Session session = event.getSession();

    try {
      requireLogin(session);
      sendLocalizedMessage(session, 202);
    } catch (AccessDeniedException2 denied) {
      sendLocalizedMessage(session, 530);
    } finally {
      event.setHandled();
    }
  }

  /**
   * Parameters are stored under strings[26] without being checked, and the reply is always 200.
   */
  public void visit(ParametersCommand event) {
    Session session = event.getSession();

    session.setAttribute(strings[26], event.getParameters());

    sendLocalizedMessage(session, 200);

    event.setHandled();
  }

  public void visit(NoParamCommand command) {
    Session session = command.getSession();

    Codec2[] commands = getCommands(session);
    StringBuffer buffer = new StringBuffer(strings[24]).append(strings[2]);
    for (int i = 0; i < commands.length; i++) {
      Codec2 codec = commands[i];

      if (codec.isFeature()) {
        buffer.append(codec.getName());
        if (codec instanceof RequestMessageCodec) {
          buffer.append(languageList(session));
        }
        buffer.append(strings[2]);
      }
    }

    buffer.append(strings[23]).append(strings[2]);
    buffer.append(strings[22]).append(strings[2]);
    buffer.append(strings[21]).append(strings[2]);
    buffer.append(strings[3]);

    sendMessage(session, 211, buffer.toString());
    command.setHandled();
  }

  /**
   * An empty value lists every command name; any other value asks for help on that one name.
   */
  public void handleHelp(UpperNamedEvent event) {
    Session session = event.getSession();

    String command = event.getUpperValue();

    if (command.length() > 0) {
      sendCommandHelp(session, command);
    } else {
      sendHelpList(session);
    }

    event.setHandled();
  }

  /**
   * An empty argument reports the current language in upper case. Otherwise the argument is
   * matched case-insensitively, so "DE" selects a locale whose language is "de". An unknown
   * language gets 504 and leaves the session locale unchanged.
   */
  public void visit(StringArgumentCommand command) {
    Session session = command.getSession();

    String arg = command.getValue();

    if (arg.length() == 0) {
      sendMessage(session, 200, ((Locale) session.getAttribute(strings[20])).getLanguage().toUpperCase());
      command.setHandled();
      return;
    }

    Locale locale = findLocale(arg);
    if (locale != null) {
      session.setAttribute(strings[20], locale);
      sendLocalizedMessage(session, 200);
    } else {
      sendLocalizedMessage(session, 504);
    }

    command.setHandled();
  }

  /**
   * Always replies 200 and changes no state.
   */
  public void visit(NoArgumentCommand command) {
    Session session = command.getSession();

    sendLocalizedMessage(session, 200);

    command.setHandled();
  }

  /**
   * Same login gate as the other acknowledgement handlers: 202 when logged in, 530 when not.
   */
  public void handleAllocate(PairCommand command) {
    final Session session = command.getSession();

    try {
      requireLogin(session);
      sendLocalizedMessage(session, 202);
    } catch (AccessDeniedException2 denied) {
      sendLocalizedMessage(session, 530);
    } finally {
      command.setHandled();
    }
  }

  /**
   * The pending user name is removed before anything else, so every password attempt, failed or
   * not, needs a fresh user-name step; with no pending name the reply is 503. The specific catches
   * must stay ahead of catch (Exception), which would otherwise take them. A secured account on a
   * plain SocketConnection reaches that generic catch and gets a plain 530. A NamedFlagEvent
   * reports true on success and false on every failure path except the missing-name case.
   */
  public void handleLogin(StringArgCommand command) {
    final Session session = command.getSession();

    String login = (String) session.getAttribute(strings[9]);
    session.removeAttribute(strings[9]);
    String password = command.getArgument();

    try {
      if (login == null) {
        sendLocalizedMessage(session, 503);
      } else {
        VfsEvent event = new VfsEvent(session, login, password, session.getConnection().getRemoteAddress()).await();

        session.setAttribute(strings[8], event.getAccount());
        session.setAttribute(strings[4], event.getGroup());
        session.setAttribute(strings[5], event.getEntry());
        if (event.getAccount().isSecured() && session.getConnection() instanceof SocketConnection) {
          throw new Exception(strings[7]);
        }

        sendLocalizedMessage(session, 230);

        new NamedFlagEvent(session, login, true).fire();
      }
    } catch (BasicEvent basic) {
      sendMessage(session, 530, getLocalizedString(session, strings[10]));

      new NamedFlagEvent(session, login, false).fire();
    } catch (AccessDeniedResponse denied) {
      sendMessage(session, 530, getLocalizedString(session, strings[6]));

      new NamedFlagEvent(session, login, false).fire();
    } catch (LoginFailedResponse failed) {
      sendLocalizedMessage(session, 530);

      new NamedFlagEvent(session, login, false).fire();

      // Only this failure path re-checks remote permission, and a denial there closes the session
      // with a 421.
      checkRemotePermission(session);
    } catch (Exception e) {
      sendLocalizedMessage(session, 530);

      new NamedFlagEvent(session, login, false).fire();
    } finally {
      command.setHandled();
    }
  }

  /**
   * Ends any transfer, drops the login, sends 221 and closes. closeSession fires a second
   * FireableEvent, which finds no task and only removes the attribute.
   */
  public void handleQuit(NoParamEvent event) {
    final Session session = event.getSession();

    new FireableEvent(session).fire();

    logout(session);
    sendLocalizedMessage(session, 221);
    closeSession(session);

    event.setHandled();
  }

  /**
   * Works like quit up to the banner: the transfer is ended and the login dropped, but the session
   * stays open, and the chosen locale and Dispatcher are kept.
   */
  public void handleReinitialize(SimpleEvent event) {
    final Session session = event.getSession();

    new FireableEvent(session).fire();
    logout(session);
    sendBanner(session);

    event.setHandled();
  }

  /**
   * Always sends the same fixed 215 text from strings[14].
   */
  public void handleEvent(StatusEvent3 event) {
    Session session = event.getSession();
    sendMessage(session, 215, strings[14]);
    event.setHandled();
  }

  /**
   * Any current account is logged out before the new pending name is stored, so starting a
   * user-name step ends an existing login.
   */
  public void handleUserName(UserNameCommand event) {
    Session session = event.getSession();

    logout(session);

    session.setAttribute(strings[9], event.getArgument());
    sendLocalizedMessage(session, 331);
    event.setHandled();
  }

  /**
   * Fallback replies: this one always sends 500, and handle2 below always sends 501.
   */
  public void handleEvent(ArgumentCommand event) {
    Session session = event.getSession();

    sendLocalizedMessage(session, 500);
    event.setHandled();
  }

  public void handle2(TextParamEvent event) {
    Session session = event.getSession();

    sendLocalizedMessage(session, 501);
    event.setHandled();
  }

  /**
   * The Dispatcher is created per session and read back through strings[13] by reads, sends and
   * codec listings.
   */
  protected void initCommandSet(Session session) {
    Dispatcher dispatcher = new Dispatcher();
    session.setAttribute(strings[13], dispatcher);
  }

  protected void registerCommands(Session session) {
    addListeners(session, commands);
  }

  /**
   * Binding HandlerChain routes chain completion to onCompletion; an event class missing from this
   * list never reaches its method here.
   */
  protected void bindEvents(Session session) {
    session.bind(HandlerChain.class, this);

    session.bind(HandlerEvent.class, this);
    session.bind(ResultEvent3.class, this);
    session.bind(ResultEvent.class, this);
    session.bind(FireableEvent.class, this);
    session.bind(ControlEvent.class, this);
    session.bind(StringArgEvent.class, this);
    session.bind(ParametersCommand.class, this);
    session.bind(NoParamCommand.class, this);
    session.bind(UpperNamedEvent.class, this);
    session.bind(StringArgumentCommand.class, this);
    session.bind(NoArgumentCommand.class, this);
    session.bind(PairCommand.class, this);

    session.bind(StringArgCommand.class, this);
    session.bind(NoParamEvent.class, this);
    session.bind(SimpleEvent.class, this);
    session.bind(StatusEvent3.class, this);
    session.bind(UserNameCommand.class, this);

    session.bind(ArgumentCommand.class, this);
    session.bind(TextParamEvent.class, this);
  }

  /**
   * The final true argument separates this connect-time check from checkRemotePermission, which
   * passes false; a denial surfaces as an exception from grant.
   */
  protected void checkPermission(Session session) throws PermissionException {
    new ResourcePermissionRequest(session, session.getConnection().getRemoteAddress(),
        session.getConnection().getRemotePort(), true).grant();
  }

  /**
   * Only getAccount's exception matters here: the returned value is discarded, and the callers
   * catch AccessDeniedException2 to send 530.
   */
  protected void requireLogin(Session session) throws AccessDeniedException2 {
    getAccount(session);
  }

  /**
   * Starts with a space, puts strings[19] between entries and marks the session's current locale
   * with '*'. With locales en and de and current de the result is " EN", the separator, then
   * "DE*".
   */
  protected String languageList(Session session) {
    StringBuffer buffer = new StringBuffer(" ");

    Locale current = ((Locale) session.getAttribute(strings[20]));
    for (int i = 0; i < locales.length; i++) {
      if (i > 0) {
        buffer.append(strings[19]);
      }
      buffer.append(locales[i].getLanguage().toUpperCase());
      if (locales[i].equals(current)) {
        buffer.append('*');
      }
    }

    return buffer.toString();
  }

  /**
   * Returns the first configured locale whose language matches, ignoring case, or null when none
   * does.
   */
  protected Locale findLocale(String language) {
    Locale locale;
    for (int i = 0; i < locales.length; i++) {
      locale = locales[i];

      if (locale.getLanguage().equalsIgnoreCase(language)) {
        return locale;
      }
    }

    return null;
  }

  /**
   * Names are compared exactly, case included, against each codec's name. An unknown name still
   * gets a 214 reply: the name followed by the strings[25] suffix.
   */
  protected void sendCommandHelp(Session session, String name) {
    Codec2[] commands = getCommands(session);
    for (int i = 0; i < commands.length; i++) {
      Codec2 codec = commands[i];
      if (codec.getName().equals(name)) {
        sendMessage(session, 214, codec.getHelp());
        return;
      }
    }

    sendMessage(session, 214, name + strings[25]);
  }

  /**
   * Unlike the feature list, every codec name is listed here, whatever isFeature says.
   */
  protected void sendHelpList(Session session) {
    Codec2[] commands = getCommands(session);
    StringBuffer buffer = new StringBuffer(strings[1]).append(strings[2]);
    for (int i = 0; i < commands.length; i++) {
      buffer.append(commands[i].getName()).append(strings[2]);
    }
    buffer.append(strings[3]);

    sendMessage(session, 211, buffer.toString());
  }

  /**
   * The LogoutEvent fires and the three login attributes are removed only when an account is
   * stored, so calling this with no login does nothing.
   */
  protected void logout(Session session) {
    Account account = (Account) session.getAttribute(strings[8]);
    if (account != null) {
      new LogoutEvent(session).fire();

      session.removeAttribute(strings[8]);
      session.removeAttribute(strings[4]);
      session.removeAttribute(strings[5]);
    }
  }

  /**
   * The 150 reply goes out before the connection is opened; a secured factory's reply carries its
   * port number instead of the localized text. Any throwable closes a connection already opened,
   * sends 425 and returns null. On success the task is stored under strings[0], where the read
   * loop and handleDataClose look for it.
   */
  protected StreamCopyTask openDataConnection(ResultEvent event) {
    Session context = (Session) event.getContext();
    Connection connection = null;
    try {
      AttributeRequest request = new AttributeRequest(context);
      ConnectorFactory factory = request.fire().getResult();
      if (factory.isSecured()) {
        sendMessage(context, 150, Integer.toString(factory.getPort()));
      } else {
        sendLocalizedMessage(context, 150);
      }
      connection = factory.openConnection();

      checkDataConnection(context, connection, factory.isSecured());

      DataStream stream = new ResultEvent2(context).fire().getResult();

      StreamCopyTask task = new StreamCopyTask(context, connection, stream);
      context.setAttribute(strings[0], task);
      return task;
    } catch (Throwable e) {
      if (connection != null) {
        connection.close();
      }
      sendLocalizedMessage(context, 425);
      return null;
    }
  }

  /**
   * grant runs first and may throw on its own. A connection from the same host as the control
   * connection then always passes. Otherwise, for example, a plain connection from another host
   * passes when allowPlainData is false and is refused when it is true.
   */
  protected void checkDataConnection(Session session, Connection connection,
      boolean secured) throws PermissionException {
    DataConnectionRequest request =
        new DataConnectionRequest(session, session.getConnection(), connection);

    request.grant();

    if (InetTools.sameHost(session.getConnection().getRemoteAddress(), connection.getRemoteAddress())) {
      return;
    }

    // a data connection to another host is refused when the matching flag is set
    if (!(secured && allowSecureData || ! secured && allowPlainData)) {
      return;
    }

    throw new PermissionException(strings[28]);
  }

  /**
   * A configured banner that StringTools accepts is sent as is; otherwise the localized 220 text
   * is used.
   */
  protected void sendBanner(Session session) {
    if (StringTools.isValidString(banner)) {
      sendMessage(session, 220, banner);
    } else {
      sendLocalizedMessage(session, 220);
    }
  }

  /**
   * The FireableEvent fires before the close, so a running transfer is cancelled and awaited while
   * the session is still open.
   */
  protected void closeSession(Session session) {
    new FireableEvent(session).fire();

    session.close();
  }

  /**
   * A denial sends the failureMessage 421 and closes the session; any exception is caught here and
   * never reaches the login handler.
   */
  private void checkRemotePermission(Session session) {
    try {
      new ResourcePermissionRequest(session, session.getConnection().getRemoteAddress(),
          session.getConnection().getRemotePort(), false).grant();
    } catch (Exception e) {
      sendMessage(session, 421, getLocalizedString(session, failureMessage));
      session.close();
    }
  }

  /**
   * The codecs come from the session's Dispatcher rather than the static array, so this needs
   * initCommandSet to have run.
   */
  protected Codec2[] getCommands(Session session) {
    return ((Dispatcher) session.getAttribute(strings[13])).getCodecs();
  }

  static {
    // All 29 entries are filled before the array is assigned to strings.
    String[] decoded = new String[29];

    rejectMessage = decodeString(decodeChars(""));

    failureMessage = decodeString(decodeChars(""));

    decoded[0] = decodeString(decodeChars(""));

    decoded[1] = decodeString(decodeChars(""));

    decoded[2] = decodeString(decodeChars(""));

    decoded[3] = decodeString(decodeChars(""));

    decoded[4] = decodeString(decodeChars(""));

    decoded[5] = decodeString(decodeChars(""));

    decoded[6] = decodeString(decodeChars(""));

    decoded[7] = decodeString(decodeChars(""));

    decoded[8] = decodeString(decodeChars(""));

    decoded[9] = decodeString(decodeChars(""));

    decoded[10] = decodeString(decodeChars(""));

    decoded[11] = decodeString(decodeChars(""));

    decoded[12] = decodeString(decodeChars(""));

    decoded[13] = decodeString(decodeChars(""));

    decoded[14] = decodeString(decodeChars(""));

    decoded[15] = decodeString(decodeChars(""));

    decoded[16] = decodeString(decodeChars(""));

    decoded[17] = decodeString(decodeChars(""));

    decoded[18] = decodeString(decodeChars(""));

    decoded[19] = decodeString(decodeChars(""));

    decoded[20] = decodeString(decodeChars(""));

    decoded[21] = decodeString(decodeChars(""));

    decoded[22] = decodeString(decodeChars(""));

    decoded[23] = decodeString(decodeChars(""));

    decoded[24] = decodeString(decodeChars(""));

    decoded[25] = decodeString(decodeChars(""));

    decoded[26] = decodeString(decodeChars(""));

    decoded[27] = decodeString(decodeChars(""));

    decoded[28] = decodeString(decodeChars(""));

    strings = decoded;
  }

  /**
   * When the value has fewer than two characters, its first character is XORed with 0x52 before
   * decodeString runs.
   */
  private static char[] decodeChars(String value) {
    char[] data = value.toCharArray();
    if (data.length < 2)
      data[0] = (char) (data[0] ^ 0x52);
    return data;
  }

  /**
   * Each character is XORed in place with one of five keys chosen by its index modulo 5; index 6,
   * for example, gives position 1 and key 40. The result is interned, so equal results share one
   * instance.
   */
  private static String decodeString(char[] data) {
    for (int i = 0, len = data.length; i < len; i++) {
      int pos = i % 5;
      int key = (pos == 0) ? 5 : (pos == 1) ? 40 : (pos == 2) ? 108 : (pos == 3) ? 60 : 82;
      data[i] = (char) (data[i] ^ key);
    }

    return new String(data).intern();
  }
}
