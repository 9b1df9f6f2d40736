/*
 * Runs the control side of an FTP session: it prepares each new session, greets or rejects the
 * client, reads commands in a loop, answers the session-level commands (login, language, help,
 * features, quit, reinitialize) and opens, reuses or tears down the data-transfer task. All
 * per-session state lives in session attributes keyed by entries of the strings table: the command
 * set, the transfer task, the locale, the pending user name and the account, group and entry after
 * login. handle(ItemEvent2) has to run first, because it installs the command set and the event
 * bindings that every other handler reads.
 */
package com.elrorio.inet.ftpcommands;

import com.elrorio.inet.ChainedEventHandler;

import com.elrorio.inet.AccessDeniedException;
import com.elrorio.inet.AccessRequest2;
import com.elrorio.inet.AccountDisabledException;
import com.elrorio.inet.AccountLockedException;
import com.elrorio.inet.BareEvent;
import com.elrorio.inet.ChainedEvent;
import com.elrorio.inet.CheckConnectionAction;
import com.elrorio.inet.ConnectionLimitException;
import com.elrorio.inet.ContextHandler;
import com.elrorio.inet.ControlMessageCodec;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.DataEventHandler2;
import com.elrorio.inet.DataHandler2;
import com.elrorio.inet.DataSessionHandler;
import com.elrorio.inet.EmptyCodec;
import com.elrorio.inet.EmptyMessageCodec;
import com.elrorio.inet.EmptyNamedEvent;
import com.elrorio.inet.EmptyNamedEventHandler;
import com.elrorio.inet.EmptyOption;
import com.elrorio.inet.ErrorHandler2;
import com.elrorio.inet.EventDispatcher;
import com.elrorio.inet.EventHandler2;
import com.elrorio.inet.FileAccessEvent;
import com.elrorio.inet.FlagEvent;
import com.elrorio.inet.HandledEvent;
import com.elrorio.inet.InvalidCredentialsException2;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.ItemEventCodec;
import com.elrorio.inet.ItemEventHandler;
import com.elrorio.inet.LicenseException;
import com.elrorio.inet.LocaleHandler;
import com.elrorio.inet.NameMessage;
import com.elrorio.inet.NamePayloadCodec;
import com.elrorio.inet.NoArgsEvent;
import com.elrorio.inet.NoArgsEventHandler;
import com.elrorio.inet.NamedValueCommand;
import com.elrorio.inet.ObjectEvent;
import com.elrorio.inet.PairMessage;
import com.elrorio.inet.PairPayloadCodec;
import com.elrorio.inet.ParameterizedEvent;
import com.elrorio.inet.PermissionHandler;
import com.elrorio.inet.PlainEvent;
import com.elrorio.inet.ProcessResult;
import com.elrorio.inet.QueryEvent;
import com.elrorio.inet.RequestDispatch;
import com.elrorio.inet.ResponseHandler5;
import com.elrorio.inet.ResponseListener;
import com.elrorio.inet.ResultEvent2;
import com.elrorio.inet.ResultEvent3;
import com.elrorio.inet.ResultEvent5;
import com.elrorio.inet.ResultEventHandler4;
import com.elrorio.inet.ResultEventHandler7;
import com.elrorio.inet.PlainEventHandler;
import com.elrorio.inet.Response;
import com.elrorio.inet.SessionEventHandler;
import com.elrorio.inet.ShellEvent;
import com.elrorio.inet.ShellHandler;
import com.elrorio.inet.SimpleMessageCodec;
import com.elrorio.inet.SingleStringCodec;
import com.elrorio.inet.StatusEvent3;
import com.elrorio.inet.StringOptionHandler;
import com.elrorio.inet.StatusHandler2;
import com.elrorio.inet.StreamTransferTask;
import com.elrorio.inet.StringCommand;
import com.elrorio.inet.StringMessageCodec;
import com.elrorio.inet.StringOption;
import com.elrorio.inet.StringSerializer;
import com.elrorio.inet.TransferHandler;
import com.elrorio.inet.UpperCaseStringEvent;
import com.elrorio.inet.UpperCaseStringEventCodec;
import com.elrorio.inet.ValueEvent;
import com.elrorio.inet.ValueEventCodec;
import com.elrorio.inet.VersionedNameCodec;
import com.elrorio.inet.Notifications.Codec2;
import com.elrorio.inet.ftp.common.Command;
import com.elrorio.inet.notifications.CommandSet;
import com.elrorio.inet.notifications.Request;
import com.elrorio.inet.StreamTransfer;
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

public class FtpCommandHandler extends ContextHandler implements ChainedEventHandler, EventHandler2, CheckConnectionAction, DataSessionHandler, PermissionHandler, TransferHandler, LocaleHandler, PlainEventHandler, SessionEventHandler, ResponseListener, NoArgsEventHandler, DataEventHandler2, ResultEventHandler4, ResponseHandler5, StatusHandler2, ResultEventHandler7, ShellHandler, EmptyNamedEventHandler, ItemEventHandler, DataHandler2, StringOptionHandler, ErrorHandler2 {

    /**
     * Message key passed to getMessage for the 421 reply sent when the opening checks fail with
     * InvalidCredentialsException2.
     */
    protected static final String sessionErrorText;
    /**
     * Message key for the 421 reply sent on AccountLockedException and when verifyRemoteAddress
     * fails.
     */
    protected static final String timeoutErrorText;
	/**
	 * Lookup table read only by index; entries serve as attribute keys, logger name, log texts,
	 * assertion texts and fixed reply fragments, so reordering it changes every caller.
	 */
	private static final String[] strings;
	protected final String greeting;
	protected final Locale[] locales;
	/**
	 * Applied to the control connection when the session opens; the constructor rejects negative
	 * values.
	 */
	protected final long timeout;
	/**
	 * Lets a passive data connection come from a host other than the control peer; see
	 * checkDataConnection.
	 */
	protected final boolean allowRemoteData;
	/**
	 * Lets an active data connection go to a host other than the control peer; see
	 * checkDataConnection.
	 */
	protected final boolean allowRemoteControl;
	/**
	 * Static, so every session is registered with the same codec instances.
	 */
	protected static final Codec2[] commandHandlers;
	protected final Logger logger;
	
	static {
        sessionErrorText = decodeString(encodeChars(""));
        timeoutErrorText = decodeString(encodeChars(""));
       
		strings = new String[]{
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars(""))
			
		};
		
		commandHandlers = new Codec2[]{
			new ControlMessageCodec(),
			new StringSerializer(),
			new StringMessageCodec(),
			new SimpleMessageCodec(),
			new UpperCaseStringEventCodec(),
			new VersionedNameCodec(),
			new EmptyCodec(),
			new PairPayloadCodec(),
			new SingleStringCodec(),
			new EmptyMessageCodec(),
			new ValueEventCodec(),
			new ItemEventCodec(),
			new NamePayloadCodec()
		};
	}
	
	
	public FtpCommandHandler(SessionConfig config) {
		super();
		greeting = config.getGreeting();
		locales = config.getLocales();
		// At least one locale is required, because handle(ItemEvent2) makes locales[0] the
		// session's default.
		Assert.greater(locales.length, 0L, strings[7]);
		timeout = config.getTimeout();
		Assert.greaterOrEqual(timeout, 0L, strings[5]);
		allowRemoteData = config.isAllowRemoteData();
		allowRemoteControl = config.isAllowRemoteControl();
		logger = Logger.getLogger(strings[6]);
	}
	
	
	/**
	 * Session setup: the command set must be stored before registerCommands and getCommandHandlers
	 * read it, and the bindings route the later events back to this instance.
	 */
	public void handle(ItemEvent2 $e) {
		Session connection = $e.getItem();
		bindCommandSet(connection);
		registerCommands(connection);
		bindEventTypes(connection);
		connection.setAttribute(strings[13], locales[0]);
	}
	
	
	/**
	 * Runs when the connection opens. Any failure in the address check, the timeout setup or the
	 * greeting ends with a 421 reply and a closed connection. The finally block marks the event
	 * handled on every path.
	 */
	public void handle(ChainedEvent $e) {
		Session connection = $e.getConnection();
		try {
			checkAddressPermission(connection);
			connection.getConnection().setTimeout(timeout);
			sendGreeting(connection);
		} catch (InvalidCredentialsException2 e) {
			sendStatus(connection, 421, getMessage(connection, sessionErrorText));
			connection.close();
		} catch (AccountLockedException e) {
			sendStatus(connection, 421, getMessage(connection, timeoutErrorText));
			connection.close();
		} catch (Throwable t) {
			logger.log(Level.INFO, strings[19], t);
			sendStatusById(connection, 421);
			connection.close();
		} finally {
			$e.setHandled();
		}
	}
	
	
	public void handle(HandledEvent $e) {
		Session connection = $e.getConnection();
		try {
			((CommandSet) connection.getAttribute(strings[3])).dispatch((Request) $e.getTarget());
			new RequestDispatch(connection, $e.getTarget()).dispatch();
			$e.setHandled();
		} catch (Throwable t) {
			logger.log(Level.INFO, strings[17], t);
			connection.close();
		}
	}


	/**
	 * Blocks until the command set yields the next command, publishes it as an ObjectEvent and
	 * returns it as the result. A read timeout is fatal only when no transfer task is stored under
	 * key 1; while a transfer is running, the loop retries, so a long download doesn't drop the
	 * idle control connection.
	 */
	public void handle(ResultEvent5 event) {
		Session connection = event.getConnection();
		while (true) {
			try {
				Command command = 
                    ((CommandSet) connection.getAttribute(strings[3])).nextCommand(connection);
				new ObjectEvent(connection, command).dispatch();
				event.setResult(command);
				return;
			} catch (InterruptedIOException e) {
				// Idle with no transfer running: reply 421 with the localized timeout text and
				// close.
				if (connection.getAttribute(strings[1]) == null) {
					logger.log(Level.INFO, strings[2], e);
					sendStatus(connection, 421, getMessage(connection, strings[0]));
					connection.close();
					return;
				}
			} catch (Throwable e) {
				logger.log(Level.INFO, strings[2], e);
				connection.close();
				return;
			}
		}
	}


	/**
	 * Reuses a transfer task that is still connected and announces it with 125; otherwise it opens
	 * a new one. When opening fails, openDataSession has already replied 425, and the result stays
	 * unset.
	 */
	public void prepareDataSession(QueryEvent $e) {
		Session context = (Session) $e.getContext();
		StreamTransferTask task = (StreamTransferTask) context.getAttribute(strings[1]);
		if (task == null || task.isConnectionClosed()) {
			task = openDataSession($e);
		} else {
			sendStatusById(context, 125);
		}
		if (task != null) {
			$e.setResult(task);
		}
	}


	/**
	 * Cancels the running task and waits for it to finish before dropping the attribute. The key
	 * is removed even when no task was stored, so calling this twice is harmless.
	 */
	public void closeDataSession(FlagEvent $e) {
		EventContext context = $e.getContext();
		StreamTransferTask task = (StreamTransferTask) context.getAttribute(strings[1]);
		if (task != null) {
			task.cancel();
			task.waitUntilDone();
		}
		context.removeAttribute(strings[1]);
		$e.setHandled();
	}


	public void handleResult(PlainEvent $e) {
		Session connection = $e.getConnection();
		try {
			requireAuthenticated(connection);
			// The 226 reply goes out before the FlagEvent, which bindEventTypes routes back to
			// this handler, tears down the transfer.
			sendStatusById(connection, 226);
			new FlagEvent(connection).iterate();
		} catch (AccessDeniedException e) {
			sendStatusById(connection, 530);
		} finally {
			$e.setHandled();
		}
	}


	public void handleResult(StringCommand $e) {
		Session connection = $e.getConnection();
		try {
			requireAuthenticated(connection);
			sendStatusById(connection, 202);
		} catch (AccessDeniedException e) {
			sendStatusById(connection, 530);
		} finally {
			$e.setHandled();
		}
	}


	public void onEvent(ParameterizedEvent $e) {
		Session connection = $e.getConnection();
		// Stores the raw value under key 4 without validation and always confirms with 200.
		connection.setAttribute(strings[4], $e.getValue());
		sendStatusById(connection, 200);
		$e.setHandled();
	}


	public void visitNoArgs(NoArgsEvent $e) {
		Session connection = $e.getConnection();
		Codec2[] codecs = getCommandHandlers(connection);
		StringBuffer featureList = new StringBuffer(strings[23]).append(strings[14]);
		for (int i=0; i<codecs.length; i++) {
			Codec2 codec = codecs[i];
			if (codec.isEnabled()) {
				featureList.append(codec.getTag());
				if (codec instanceof VersionedNameCodec) {
					featureList.append(featureList(connection));
				}
				featureList.append(strings[14]);
			}
		}
		featureList.append(strings[22]).append(strings[14]);
		featureList.append(strings[25]).append(strings[14]);
		featureList.append(strings[24]).append(strings[14]);
		featureList.append(strings[15]);
		sendStatus(connection, 211, featureList.toString());
		$e.setHandled();
	}


	public void handleHelp(UpperCaseStringEvent $e) {
		Session connection = $e.getConnection();
		String commandName = $e.getValue();
		// An empty argument asks for the full command list; anything else asks for help on that
		// one command.
		if (commandName.length() > 0) {
			replyHelpFor(connection, commandName);
		} else {
			replyHelp(connection);
		}
		$e.setHandled();
	}


	public void handleLanguage(NamedValueCommand $e) {
		Session connection = $e.getConnection();
		String language = $e.getValue();
		// Without an argument, the reply is 200 with the current language code in upper case, for
		// example "EN", and the locale stays unchanged.
		if (language.length() == 0) {
			sendStatus(connection, 200, ((Locale) connection.getAttribute(strings[13])).getLanguage().toUpperCase());
			$e.setHandled();
			return;
		}
		// Only configured locales are accepted; an unknown code gets 504 and leaves the current
		// locale in place.
		Locale locale = findLocale(language);
		if (locale != null) {
			connection.setAttribute(strings[13], locale);
			sendStatusById(connection, 200);
		} else {
			sendStatusById(connection, 504);
		}
		$e.setHandled();
	}


	public void handleResponse(EmptyOption $e) {
		sendStatusById($e.getConnection(), 200);
		$e.setHandled();
	}


	public void handleStatus(PairMessage $e) {
		Session connection = $e.getConnection();
		try {
			requireAuthenticated(connection);
			sendStatusById(connection, 202);
		} catch (AccessDeniedException e) {
			sendStatusById(connection, 530);
		} finally {
			$e.setHandled();
		}
	}


	/**
	 * Checks the password against the user name saved by handleData. The name is removed first, so
	 * any outcome, success or failure, requires a new user name before the next try, and a
	 * password with no saved name gets 503.
	 */
	public void onResult(ResultEvent2 $e) {
		Session connection = $e.getConnection();
		String userName = (String) connection.getAttribute(strings[11]);
		connection.removeAttribute(strings[11]);
		String password = $e.getValue();
		try {
			if (userName == null) {
				sendStatusById(connection, 503);
			} else {
				FileAccessEvent accessEvent = 
					new FileAccessEvent(connection, userName, password, connection.getConnection().getRemoteAddress()).verify();
				// A secured account arriving over a plain SocketConnection is refused: the thrown
				// Exception falls into the generic catch below and produces 530.
				if (accessEvent.getAccount().isSecured() && connection.getConnection() instanceof SocketConnection) {
					throw new Exception(strings[27]);
				}
				// Account, group and entry are stored together; logoutUser removes the same three
				// keys.
				connection.setAttribute(strings[10], accessEvent.getAccount());
				connection.setAttribute(strings[9], accessEvent.getGroup());
				connection.setAttribute(strings[8], accessEvent.getEntry());
				sendStatusById(connection, 230);
				new StatusEvent3(connection, userName, true).fire();
			}
		} catch (ConnectionLimitException e) {
			sendStatus(connection, 530, getMessage(connection, strings[26]));
			new StatusEvent3(connection, userName, false).fire();
		} catch (LicenseException e) {
			sendStatus(connection, 530, getMessage(connection, strings[28]));
			new StatusEvent3(connection, userName, false).fire();
		} catch (AccountDisabledException e) {
			sendStatusById(connection, 530);
			new StatusEvent3(connection, userName, false).fire();
			// A disabled account also re-runs the address check with the false flag, which may
			// send 421 and close the session.
			verifyRemoteAddress(connection);
		} catch (Exception e) {
			sendStatusById(connection, 530);
			new StatusEvent3(connection, userName, false).fire();
		} finally {
			$e.setHandled();
		}
	}


	/**
	 * Stops any transfer, logs the user out and replies 221. closeSession2 then fires a second
	 * FlagEvent before closing; closeDataSession accepts that repeat.
	 */
	public void handleQuit(ShellEvent $e) {
		Session connection = $e.getConnection();
		new FlagEvent(connection).iterate();
		logoutUser(connection);
		sendStatusById(connection, 221);
		closeSession2(connection);
		$e.setHandled();
	}


	/**
	 * Does the same teardown as handleQuit but keeps the connection open and greets again. The
	 * chosen locale and the command set stay in place.
	 */
	public void handleReinitialize(EmptyNamedEvent $e) {
		Session connection = $e.getConnection();
		new FlagEvent(connection).iterate();
		logoutUser(connection);
		sendGreeting(connection);
		$e.setHandled();
	}


	public void visitItem(BareEvent $e) {
		sendStatus($e.getConnection(), 215, strings[20]);
		$e.setHandled();
	}


	/**
	 * Any logged-in user is logged out before the new name is saved, so the session is never
	 * authenticated while a password is pending.
	 */
	public void handleData(NameMessage $e) {
		Session connection = $e.getConnection();
		logoutUser(connection);
		connection.setAttribute(strings[11], $e.getValue());
		sendStatusById(connection, 331);
		$e.setHandled();
	}


	/**
	 * Replies 500 without looking at the event's value.
	 */
	public void handleStatus(StringOption $e) {
		sendStatusById($e.getConnection(), 500);
		$e.setHandled();
	}


	/**
	 * Replies 501 without looking at the event's value.
	 */
	public void handleResult(ProcessResult $e) {
		sendStatusById($e.getConnection(), 501);
		$e.setHandled();
	}


	protected void bindCommandSet(Session connection) {
		CommandSet commands = new CommandSet();
		connection.setAttribute(strings[3], commands);
	}
	
	
	protected void registerCommands(Session connection) {
		addAll(connection, commandHandlers);
	}
	
	
	/**
	 * Only the event types listed here reach this instance through the session; a handler method
	 * whose event isn't bound is never called by the session.
	 */
	protected void bindEventTypes(Session connection) {
		connection.bind(ChainedEvent.class, this);
		connection.bind(HandledEvent.class, this);
		connection.bind(ResultEvent5.class, this);
		connection.bind(QueryEvent.class, this);
		connection.bind(FlagEvent.class, this);
		connection.bind(PlainEvent.class, this);
		connection.bind(StringCommand.class, this);
		connection.bind(ParameterizedEvent.class, this);
		connection.bind(NoArgsEvent.class, this);
		connection.bind(UpperCaseStringEvent.class, this);
		connection.bind(NamedValueCommand.class, this);
		connection.bind(EmptyOption.class, this);
		connection.bind(PairMessage.class, this);
		connection.bind(ResultEvent2.class, this);
		connection.bind(ShellEvent.class, this);
		connection.bind(EmptyNamedEvent.class, this);
		connection.bind(BareEvent.class, this);
		connection.bind(NameMessage.class, this);
		connection.bind(StringOption.class, this);
		connection.bind(ProcessResult.class, this);
	}
	
	
	protected void checkAddressPermission(Session connection) throws PermissionException {
		new AccessRequest2(
			connection, connection.getConnection().getRemoteAddress(), connection.getConnection().getRemotePort(), true).checkPermission();
	}


	/**
	 * The check relies on getAccount throwing AccessDeniedException; its return value is
	 * discarded.
	 */
	protected void requireAuthenticated(Session $ct) throws AccessDeniedException {
		getAccount($ct);
	}


	/**
	 * Returns a leading space and the configured language codes in upper case, separated by entry
	 * 12, with '*' after the current one. For locales English and German with German current, it
	 * gives " EN", the separator, then "DE*".
	 */
	protected String featureList(Session $ct) {
		StringBuffer sb = new StringBuffer(" ");
		Locale current = (Locale) $ct.getAttribute(strings[13]);
		for (int i=0; i<locales.length; i++) {
			if (i > 0) {
				sb.append(strings[12]);
			}
			sb.append(locales[i].getLanguage().toUpperCase());
			if (locales[i].equals(current)) {
				sb.append('*');
			}
		}
		return sb.toString();
	}


	/**
	 * Matches only the language part, ignoring case; when two configured locales share a language,
	 * the first in the array wins.
	 */
	protected Locale findLocale(String name) {
		for (int i=0; i<locales.length; i++) {
			Locale locale = locales[i];
			if (locale.getLanguage().equalsIgnoreCase(name)) {
				return locale;
			}
		}
		return null;
	}


	protected void replyHelpFor(Session $ct, String command) {
		Codec2[] codecs = getCommandHandlers($ct);
		for (int i=0; i<codecs.length; i++) {
			Codec2 codec = codecs[i];
			// The tag comparison is exact and case-sensitive; an unmatched name is echoed back
			// with the fixed suffix at index 18, still under 214.
			if (codec.getTag().equals(command)) {
				sendStatus($ct, 214, codec.getDescription());
				return;
			}
		}
		sendStatus($ct, 214, command+strings[18]);
	}


	protected void replyHelp(Session $ct) {
		Codec2[] codecs = getCommandHandlers($ct);
		StringBuffer help = new StringBuffer(strings[16]).append(strings[14]);
		// Unlike visitNoArgs, this list includes every codec, enabled or not.
		for (int i=0; i<codecs.length; i++) {
			help.append(codecs[i].getTag()).append(strings[14]);
		}
		help.append(strings[15]);
		sendStatus($ct, 211, help.toString());
	}


	/**
	 * Does nothing without a bound account. The EventDispatcher fires while the account attributes
	 * are still set, and they are removed only afterwards.
	 */
	protected void logoutUser(Session $ct) {
		Account account = (Account) $ct.getAttribute(strings[10]);
		if (account != null) {
			new EventDispatcher($ct).dispatch();
			$ct.removeAttribute(strings[10]);
			$ct.removeAttribute(strings[9]);
			$ct.removeAttribute(strings[8]);
		}
	}


	protected StreamTransferTask openDataSession(QueryEvent $e) {
		Session context = (Session) $e.getContext();
		Connection dc = null;
		try {
			// The 150 reply is sent before the data connection is opened. A later failure
			// therefore produces 150 followed by 425; in passive mode the 150 reply carries the
			// port number.
			Response response = new ResultEvent3(context).fire().getResult();
			if (response.isPassive()) {
				sendStatus(context, 150, Integer.toString(response.getPort()));
			} else {
				sendStatusById(context, 150);
			}
			dc = response.openConnection();
			checkDataConnection(context, dc, response.isPassive());
			StreamTransfer data = new ValueEvent(context).dispatch().getValue();
			StreamTransferTask task = new StreamTransferTask(context, dc, data);
			context.setAttribute(strings[1], task);
			return task;
		} catch (Throwable t) {
			// A half-opened data connection is closed here so it doesn't leak when the check or
			// the transfer setup fails.
			if (dc != null) {
				dc.close();
			}
			sendStatusById(context, 425);
			return null;
		}
	}


	/**
	 * The ConnectionPairRequest is dispatched first. Then a peer on a different host is rejected
	 * unless the matching flag allows it: for example, an active connection to another host with
	 * allowRemoteControl false throws, while the same host always passes.
	 */
	protected void checkDataConnection(Session $ct, Connection dc, boolean passive) throws PermissionException {
		new ConnectionPairRequest($ct, $ct.getConnection(), dc).dispatch();
		if (!InetTools.sameHost($ct.getConnection().getRemoteAddress(), dc.getRemoteAddress())
				&& ((passive && !allowRemoteData) || (!passive && !allowRemoteControl))) {
			throw new PermissionException(strings[21]);
		}
	}


	protected void sendGreeting(Session $ct) {
		// Sends the configured greeting when StringTools accepts it, and the default 220 text
		// otherwise.
		if (StringTools.isValidString(greeting)) {
			sendStatus($ct, 220, greeting);
		} else {
			sendStatusById($ct, 220);
		}
	}


	protected void closeSession2(Session $ct) {
		new FlagEvent($ct).iterate();
		$ct.close();
	}

	
	/**
	 * Unlike checkAddressPermission, every failure is handled here: the session gets 421 with the
	 * timeout text and is closed, and nothing is thrown.
	 */
	private void verifyRemoteAddress(Session connection) {
		try {
			new AccessRequest2(connection, connection.getConnection().getRemoteAddress(), connection.getConnection().getRemotePort(), false)
					.checkPermission();
		} catch (Exception e) {
			sendStatus(connection, 421, getMessage(connection, timeoutErrorText));
			connection.close();
		}
	}

	
	/**
	 * Relies on bindCommandSet having stored the command set under key 3.
	 */
	protected Codec2[] getCommandHandlers(Session connection) {
		return ((CommandSet) connection.getAttribute(strings[3])).getCodecs();
	}
	

	private static char[] encodeChars(String strings) {
		char[] chars = strings.toCharArray();
		// Strings shorter than two characters get an extra XOR on their first character.
		if(chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 78);
		}
		return chars;
	}

	
	/**
	 * Changes the given array in place, and intern makes equal results share one instance.
	 */
	private static String decodeString(char[] chars) {
		// XOR each character with a repeating five-value key.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 4;
					break;
				case 1:
					key = 91;
					break;
				case 2:
					key = 96;
					break;
				case 3:
					key = 9;
					break;
				default:
					key = 78;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
        return new String(chars).intern();
	}

}
