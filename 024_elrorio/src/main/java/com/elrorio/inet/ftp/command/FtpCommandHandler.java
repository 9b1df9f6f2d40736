/*
 * Runs one FTP control session by handling the events and commands bound to each session. When a
 * session is created, it puts a codec registry and a default locale into session attributes and
 * binds itself to every event type it handles. All later handlers depend on that state: replies
 * are written and commands read through the registry, and language-related replies read the
 * locale. Login takes two steps: the name from ArgCommand is kept under strings[21] until a
 * PathCommand supplies the password. Data transfers share one task stored under strings[4], which
 * TransferEvent creates or reuses and CloseDataTransferRequest cancels and clears.
 */
package com.elrorio.inet.ftp.command;

import com.elrorio.inet.AuthenticationRequest;
import com.elrorio.inet.ConnectRefusedException;
import com.elrorio.inet.ConnectRequest;
import com.elrorio.inet.ConnectionDeniedException;
import com.elrorio.inet.ConnectionOpenedEvent;
import com.elrorio.inet.ConnectionOpenedHandler;
import com.elrorio.inet.GetServerInfoRequest;
import com.elrorio.inet.LoginEvent;
import com.elrorio.inet.LogoutEvent;
import com.elrorio.inet.MessageIO;
import com.elrorio.inet.MessageReceivedEvent;
import com.elrorio.inet.MessageSentEvent;
import com.elrorio.inet.ReceiveMessageRequest;
import com.elrorio.inet.SendMessageHandler;
import com.elrorio.inet.SendMessageRequest;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.ftp.AccountCommandCodec;
import com.elrorio.inet.ftp.ArgCommand;
import com.elrorio.inet.ftp.ArgCommandHandler;
import com.elrorio.inet.ftp.ArgumentCommandCodec;
import com.elrorio.inet.ftp.CommandBase;
import com.elrorio.inet.ftp.ConnectionTransferTask;
import com.elrorio.inet.ftp.DataConnector;
import com.elrorio.inet.ftp.DataConnectorRequest;
import com.elrorio.inet.ftp.EmptyArgsCommand;
import com.elrorio.inet.ftp.EmptyCommand;
import com.elrorio.inet.ftp.EmptyCommandHandler;
import com.elrorio.inet.ftp.EmptyCommandListener;
import com.elrorio.inet.ftp.EmptyDefaultTextCodec;
import com.elrorio.inet.ftp.EmptyMessageCodec;
import com.elrorio.inet.ftp.FeatureCommandCodec;
import com.elrorio.inet.ftp.FileTransferRequest;
import com.elrorio.inet.ftp.FlagCommand;
import com.elrorio.inet.ftp.FlagCommandVisitor;
import com.elrorio.inet.ftp.FlagFreeCommandCodec;
import com.elrorio.inet.ftp.InvalidArgumentsCommand;
import com.elrorio.inet.ftp.InvalidArgumentsCommandHandler;
import com.elrorio.inet.ftp.MissingAttributeException;
import com.elrorio.inet.ftp.NameCommand;
import com.elrorio.inet.ftp.NameCommandHandler;
import com.elrorio.inet.ftp.NoArgCommandCodec;
import com.elrorio.inet.ftp.NoArgumentCommand;
import com.elrorio.inet.ftp.NoArgumentHandler;
import com.elrorio.inet.ftp.NoParamCommand;
import com.elrorio.inet.ftp.NoParamCommandCodec;
import com.elrorio.inet.ftp.NoParamCommandHandler;
import com.elrorio.inet.ftp.NonNullStringEvent;
import com.elrorio.inet.ftp.NonNullStringVisitor;
import com.elrorio.inet.ftp.PairMessageCodec;
import com.elrorio.inet.ftp.PathCommand;
import com.elrorio.inet.ftp.PathCommandHandler;
import com.elrorio.inet.ftp.PathRequestCodec;
import com.elrorio.inet.ftp.ReinitializeCommandCodec;
import com.elrorio.inet.ftp.SimpleCommandEvent;
import com.elrorio.inet.ftp.SimpleCommandHandler;
import com.elrorio.inet.ftp.StatusCommandCodec;
import com.elrorio.inet.ftp.TextCommand;
import com.elrorio.inet.ftp.TextCommandCodec2;
import com.elrorio.inet.ftp.TextCommandVisitor;
import com.elrorio.inet.ftp.TransferEvent;
import com.elrorio.inet.ftp.TransferHandler;
import com.elrorio.inet.ftp.TwoArgCommand;
import com.elrorio.inet.ftp.TwoArgCommandHandler;
import com.elrorio.inet.ftp.UpperCaseArgumentCommand;
import com.elrorio.inet.ftp.UpperCaseArgumentHandler;
import com.elrorio.inet.ftp.ValueCommand2;
import com.elrorio.inet.ftp.ValueCommandHandler;
import com.elrorio.inet.ftp.TransferMode2;
import com.elrorio.inet.ftp.protocol.Message2;
import com.elrorio.inet.ftp.protocol.MessageCodec;
import com.elrorio.inet.ftp.protocol.MessageCodecRegistry;
import com.elrorio.inet.ftp.codec.Reply;
import com.elrorio.inet.ftp.server.common.CloseDataTransferRequest;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.net.NetTools;

import java.io.InterruptedIOException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

	/**
	 * All fields are final configuration, so every piece of per-session state (registry, locale,
	 * account, pending name, transfer task) lives in session attributes instead.
	 */
	public class FtpCommandHandler extends CommandBase implements SessionCreatedEvent.Handler, ConnectionOpenedHandler, SendMessageHandler, MessageIO, TransferHandler, CloseDataTransferRequest.Handler, NoParamCommandHandler, ValueCommandHandler, TextCommandVisitor, NoArgumentHandler, UpperCaseArgumentHandler, NonNullStringVisitor, EmptyCommandHandler, TwoArgCommandHandler, PathCommandHandler, FlagCommandVisitor, SimpleCommandHandler, EmptyCommandListener, ArgCommandHandler, NameCommandHandler, InvalidArgumentsCommandHandler {
		/**
		 * Reply text for a ConnectRefusedException while opening, passed through
		 * getLocalizedString before it is sent with 421.
		 */
		protected static final String quotaMessage = decodeString(decodeChars(""));
		/**
		 * Reply text for a ConnectionDeniedException while opening, and for a failed address check
		 * after a failed login.
		 */
		protected static final String errorMessage = decodeString(decodeChars(""));
		/**
		 * Shared by every session through registerCommands; the array order sets the order of the
		 * feature and command listings, and the first codec with a matching name answers a help
		 * request.
		 */
		protected static final MessageCodec[] commands = new MessageCodec[]{ new NoParamCommandCodec(), new AccountCommandCodec(), new PathRequestCodec(), new FeatureCommandCodec(), new EmptyDefaultTextCodec(), new TextCommandCodec2(), new NoArgCommandCodec(), new PairMessageCodec(), new ArgumentCommandCodec(), new EmptyMessageCodec(), new ReinitializeCommandCodec(), new StatusCommandCodec(), new FlagFreeCommandCodec() };
		protected final String welcomeMessage;
		protected final Locale[] locales;
		/**
		 * Checked to be zero or more in the constructor, then applied to the control connection
		 * when it opens.
		 */
		protected final long timeout;
		/**
		 * Used only in validateDataConnection, for passive data connections whose peer is a
		 * different host than the control peer.
		 */
		protected final boolean requireSecureData;
		/**
		 * Used only in validateDataConnection, for active data connections whose peer is a
		 * different host than the control peer.
		 */
		protected final boolean requireSecureControl;
		protected final Logger logger;
		/**
		 * Filled once by the static initializer; entries serve as session attribute keys, log
		 * messages and reply texts, so each index must be used consistently across the handlers.
		 */
		private static final String[] strings = new String[31];

		static {
			strings[0] = decodeString(decodeChars(""));
			strings[1] = decodeString(decodeChars(""));
			strings[2] = decodeString(decodeChars(""));
			strings[3] = decodeString(decodeChars(""));
			strings[4] = decodeString(decodeChars(""));
			strings[5] = decodeString(decodeChars(""));
			strings[6] = decodeString(decodeChars(""));
			strings[7] = decodeString(decodeChars(""));
			strings[8] = decodeString(decodeChars(""));
			strings[9] = decodeString(decodeChars(""));
			strings[10] = decodeString(decodeChars(""));
			strings[11] = decodeString(decodeChars(""));
			strings[12] = decodeString(decodeChars(""));
			strings[13] = decodeString(decodeChars(""));
			strings[14] = decodeString(decodeChars(""));
			strings[15] = decodeString(decodeChars(""));
			strings[16] = decodeString(decodeChars(""));
			strings[17] = decodeString(decodeChars(""));
			strings[18] = decodeString(decodeChars(""));
			strings[19] = decodeString(decodeChars(""));
			strings[20] = decodeString(decodeChars(""));
			strings[21] = decodeString(decodeChars(""));
			strings[22] = decodeString(decodeChars(""));
			strings[23] = decodeString(decodeChars(""));
			strings[24] = decodeString(decodeChars(""));
			strings[25] = decodeString(decodeChars(""));
			strings[26] = decodeString(decodeChars(""));
			strings[27] = decodeString(decodeChars(""));
			strings[28] = decodeString(decodeChars(""));
			strings[29] = decodeString(decodeChars(""));
			strings[30] = decodeString(decodeChars(""));
		}

		public FtpCommandHandler(CommandHandlerConfig config) {
			this.welcomeMessage = config.getWelcomeMessage();
			this.locales = config.getLocales();
			// At least one locale is required because a new session takes locales[0] as its
			// language and formatLanguages walks this array.
			Assert.greater((long) this.locales.length, 0L, strings[27]);
			this.timeout = config.getTimeout();
			// A negative timeout is rejected here, before it can reach setTimeout on a connection.
			Assert.greaterOrEqual(this.timeout, 0L, strings[26]);
			this.requireSecureData = config.isRequireSecureData();
			this.requireSecureControl = config.isRequireSecureControl();
			this.logger = Logger.getLogger(strings[25]);
		}

		/**
		 * Must run before any other handler in this class, since they read the registry under
		 * strings[2] and the locale under strings[17] that are stored here. The
		 * ConnectionOpenedEvent handler is itself bound by bindEvents in this method.
		 */
		public void handle(SessionCreatedEvent event) {
			SessionContext session = (SessionContext) event.getSession();
			this.createSessionState(session);
			this.registerCommands(session);
			this.bindEvents(session);
			session.setAttribute(strings[17], this.locales[0]);
		}

		public void handle(ConnectionOpenedEvent event) {
			SessionContext session = (SessionContext) event.getSession();

			// The steps run in order, so a refused address never gets the timeout set, and the
			// welcome goes out only after every check passes. Any failure replies 421 and closes
			// the session. The finally block still marks the event handled after the early
			// returns.
			try {
				this.checkClientAddress(session);
				session.getConnection().setTimeout(this.timeout);
				this.checkConnectionLimit(session);
				this.sendWelcome(session);
			} catch (ConnectRefusedException e) {
				// The refusal reason is kept under strings[28] before closing, so it stays
				// readable from the session afterwards.
				session.setAttribute(strings[28], e.getMessage());
				this.sendMessage(session, 421, this.getLocalizedString(session, quotaMessage));
				session.close();
				return;
			} catch (ConnectionDeniedException e) {
				session.setAttribute(strings[28], e.getMessage());
				this.sendMessage(session, 421, this.getLocalizedString(session, errorMessage));
				session.close();
				return;
			} catch (Throwable e) {
				// Unexpected errors are only logged at FINE, and the client gets the default 421
				// text instead of a specific reason.
				this.logFailure(e);
				this.sendMessageById(session, 421);
				session.close();
				return;
			} finally {
				event.setHandled();
			}

		}

		public void handle(SendMessageRequest event) {
			SessionContext session = (SessionContext) event.getSession();

			// The reply is written first, so MessageSentEvent fires only for a write that
			// succeeded. On failure the session closes and the request is left unhandled.
			try {
				((MessageCodecRegistry) session.getAttribute(strings[2])).write((Reply) event.getMessage());
				(new MessageSentEvent(session, event.getMessage())).fire();
				event.setHandled();
			} catch (Throwable e) {
				this.logCommandError(e);
				session.close();
			}

		}

		public void handle(ReceiveMessageRequest event) {
			SessionContext session = (SessionContext) event.getSession();

			// The loop repeats only on a read timeout during an active transfer. Every other path
			// returns with a message or closes the session.
			while (true) {

				try {
					Message2 message = ((MessageCodecRegistry) session.getAttribute(strings[2])).read(session);
					(new MessageReceivedEvent(session, message)).fire();
					event.setMessage(message);
					return;
				} catch (InterruptedIOException e) {
					// a read timeout while a data transfer is running does not end the session
					if (session.getAttribute(strings[4]) != null) {
						// No return here, so the loop reads again and the control connection
						// outlives the timeout while the transfer task exists.
						this.logDisconnect();
					} else {
						this.logIoError(e);
						// A timeout with no transfer in progress ends the session, after replying
						// 421 with the localized strings[3] text.
						this.sendMessage(session, 421, this.getLocalizedString(session, strings[3]));
						session.close();
						return;
					}
				} catch (Throwable e) {
					this.logTransferError(e);
					session.close();
					return;
				}
			}
		}

		public void handle(TransferEvent event) {
			SessionContext session = (SessionContext) event.getContext();
			ConnectionTransferTask task = (ConnectionTransferTask) session.getAttribute(strings[4]);
			// A task that is present and not closed is reused and answered with 125; a closed or
			// missing task leads to a new connection.
			if (task != null && !task.isClosed()) {
				this.sendMessageById(session, 125);
			} else {
				task = this.createDataConnection(event);
			}

			// A null task means createDataConnection already replied 425, so the event result is
			// left unset.
			if (task != null) {
				event.setResult(task);
			}

		}

		public void handle(CloseDataTransferRequest event) {
			EventContext context = event.getContext();
			ConnectionTransferTask task = (ConnectionTransferTask) context.getAttribute(strings[4]);
			if (task != null) {
				// Waiting after cancel ensures the task has stopped before its attribute is
				// removed. The removal also runs when no task was stored.
				task.cancel();
				task.waitUntilDone();
			}

			context.removeAttribute(strings[4]);
			event.setHandled();
		}

		public void handle(NoParamCommand event) {
			SessionContext session = (SessionContext) event.getSession();

			try {
				// A logged-in client gets 226 before the transfer is closed. Without an account,
				// the reply is 530 and the transfer is left running.
				this.requireLogin(session);
				this.sendMessageById(session, 226);
				(new CloseDataTransferRequest(session)).fire();
			} catch (MissingAttributeException e) {
				this.sendMessageById(session, 530);
				return;
			} finally {
				event.setHandled();
			}

		}

		public void handle(ValueCommand2 event) {
			SessionContext session = (SessionContext) event.getSession();

			try {
				// Replies 202 to a logged-in client and 530 otherwise. The finally block marks the
				// event handled in both cases.
				this.requireLogin(session);
				this.sendMessageById(session, 202);
			} catch (MissingAttributeException e) {
				this.sendMessageById(session, 530);
				return;
			} finally {
				event.setHandled();
			}

		}

		public void handle(TextCommand event) {
			SessionContext session = (SessionContext) event.getSession();
			// Stores the argument unchecked under strings[16] and replies 200; no login is needed.
			session.setAttribute(strings[16], event.getArgument());
			this.sendMessageById(session, 200);
			event.setHandled();
		}

		public void handle(NoArgumentCommand event) {
			SessionContext session = (SessionContext) event.getSession();
			MessageCodec[] codecs = this.getCommands(session);
			// Lines are joined with strings[12]. After the opening strings[7] line, each codec
			// whose isFeature() is true gets one line, then three fixed lines follow and
			// strings[8] closes the 211 reply.
			StringBuffer buffer = (new StringBuffer(strings[7])).append(strings[12]);

			for (int index = 0; index < codecs.length; ++index) {
				MessageCodec codec = codecs[index];
				if (codec.isFeature()) {
					buffer.append(codec.getName());
					// Only the TextCommandCodec2 feature line carries the language list, so
					// clients see the supported languages and the current one.
					if (codec instanceof TextCommandCodec2) {
						buffer.append(this.formatLanguages(session));
					}

					buffer.append(strings[12]);
				}
			}

			buffer.append(strings[9]).append(strings[12]);
			buffer.append(strings[10]).append(strings[12]);
			buffer.append(strings[11]).append(strings[12]);
			buffer.append(strings[8]);
			this.sendMessage(session, 211, buffer.toString());
			event.setHandled();
		}

		public void handle(UpperCaseArgumentCommand event) {
			SessionContext session = (SessionContext) event.getSession();
			String argument = event.getArgument();
			// With an empty argument the reply lists every registered command; otherwise it gives
			// help for the one named.
			if (argument.length() > 0) {
				this.replyHelpFor(session, argument);
			} else {
				this.sendCommandList(session);
			}

			event.setHandled();
		}

		public void handle(NonNullStringEvent event) {
			SessionContext session = (SessionContext) event.getSession();
			String argument = event.getArgument();
			// An empty argument only reports the current language, upper-cased, for example "EN"
			// for an English locale, and changes nothing.
			if (argument.length() == 0) {
				this.sendMessage(session, 200, ((Locale) session.getAttribute(strings[17])).getLanguage().toUpperCase());
				event.setHandled();
			} else {
				// Unknown languages get 504 and leave the session locale as it was; a match
				// replaces it and replies 200.
				Locale locale = this.findLocale(argument);
				if (locale != null) {
					session.setAttribute(strings[17], locale);
					this.sendMessageById(session, 200);
				} else {
					this.sendMessageById(session, 504);
				}

				event.setHandled();
			}

		}

		public void handle(EmptyArgsCommand event) {
			this.sendMessageById(event.getSession(), 200);
			event.setHandled();
		}

		public void handle(TwoArgCommand event) {
			SessionContext session = (SessionContext) event.getSession();

			try {
				this.requireLogin(session);
				this.sendMessageById(session, 202);
			} catch (MissingAttributeException e) {
				this.sendMessageById(session, 530);
				return;
			} finally {
				event.setHandled();
			}

		}

		public void handle(PathCommand event) {
			SessionContext session = (SessionContext) event.getSession();
			// The pending name is removed before any check, so each name allows a single password
			// attempt and a later attempt needs a new ArgCommand.
			String login = (String) session.getAttribute(strings[21]);
			session.removeAttribute(strings[21]);
			String password = event.getArgument();

			try {
				// Without a preceding name the reply is 503. The return still passes through
				// finally, but no LoginEvent is fired.
				if (login == null) {
					this.sendMessageById(session, 503);
					return;
				}

				// Authentication failures from post are thrown and land in the catch below, the
				// same as the secured-account refusal.
				AuthenticationRequest request = session.post(new AuthenticationRequest(login, password, session.getConnection().getRemoteAddress()));
				// secured accounts are refused over a plain socket control connection
				if (request.getAccount().isSecured() && session.getConnection() instanceof SocketConnection) {
					throw new Exception(strings[23]);
				}

				// The account, user data and settings are stored only after every check passes, so
				// a failed attempt leaves no partial login state.
				session.setAttribute(strings[5], request.getAccount());
				session.setAttribute(strings[22], request.getUserData());
				session.setAttribute(strings[24], request.getSettings());
				this.sendMessageById(session, 230);
				(new LoginEvent(session, login, true, "")).fire();
			} catch (Exception e) {
				// Every failure replies 530 and fires a failed LoginEvent, whose reason falls back
				// to toString when the exception has no message. The address is then checked
				// again, which may close the session.
				this.sendMessageById(session, 530);
				(new LoginEvent(session, login, false, e.getMessage() != null ? e.getMessage() : e.toString())).fire();
				this.verifyAddressAfterLogin(session);
				return;
			} finally {
				event.setHandled();
			}

		}

		public void handle(FlagCommand event) {
			SessionContext session = (SessionContext) event.getSession();
			(new CloseDataTransferRequest(session)).fire();
			this.closeAccount(session);
			this.sendMessageById(session, 221);
			this.closeSession(session);
			event.setHandled();
		}

		/**
		 * Resets the session without closing it: the transfer ends, the account is logged out and
		 * the welcome is sent again. The locale and registry are kept.
		 */
		public void handle(SimpleCommandEvent event) {
			SessionContext session = (SessionContext) event.getSession();
			(new CloseDataTransferRequest(session)).fire();
			this.closeAccount(session);
			this.sendWelcome(session);
			event.setHandled();
		}

		public void handle(EmptyCommand event) {
			// Always replies 215 with the fixed strings[29] text, logged in or not.
			this.sendMessage(event.getSession(), 215, strings[29]);
			event.setHandled();
		}

		public void handle(ArgCommand event) {
			SessionContext session = (SessionContext) event.getSession();
			// Any current login is ended first, so sending a new name always drops the previous
			// account before the next password attempt.
			this.closeAccount(session);
			session.setAttribute(strings[21], event.getArgument());
			this.sendMessageById(session, 331);
			event.setHandled();
		}

		public void handle(NameCommand event) {
			// Replies 500; the command has no other effect.
			this.sendMessageById(event.getSession(), 500);
			event.setHandled();
		}

		public void handle(InvalidArgumentsCommand event) {
			// Replies 501; the command has no other effect.
			this.sendMessageById(event.getSession(), 501);
			event.setHandled();
		}

		protected void createSessionState(SessionContext session) {
			// Each session gets its own registry, while the codecs registered into it come from
			// the shared commands array.
			MessageCodecRegistry registry = new MessageCodecRegistry();
			session.setAttribute(strings[2], registry);
		}

		protected void registerCommands(SessionContext session) {
			this.registerListeners(session, commands);
		}

		protected void bindEvents(SessionContext session) {
			// Binding the handlers per session means a session only receives its own events.
			session.bind(ConnectionOpenedEvent.class, this);
			session.bind(SendMessageRequest.class, this);
			session.bind(ReceiveMessageRequest.class, this);
			session.bind(TransferEvent.class, this);
			session.bind(CloseDataTransferRequest.class, this);
			session.bind(NoParamCommand.class, this);
			session.bind(ValueCommand2.class, this);
			session.bind(TextCommand.class, this);
			session.bind(NoArgumentCommand.class, this);
			session.bind(UpperCaseArgumentCommand.class, this);
			session.bind(NonNullStringEvent.class, this);
			session.bind(EmptyArgsCommand.class, this);
			session.bind(TwoArgCommand.class, this);
			session.bind(PathCommand.class, this);
			session.bind(FlagCommand.class, this);
			session.bind(SimpleCommandEvent.class, this);
			session.bind(EmptyCommand.class, this);
			session.bind(ArgCommand.class, this);
			session.bind(NameCommand.class, this);
			session.bind(InvalidArgumentsCommand.class, this);
		}

		protected void checkClientAddress(SessionContext session) throws Request.RequestException {
			// The true flag here differs from the false flag used for data connections and after
			// failed logins. Exceptions propagate to handle(ConnectionOpenedEvent).
			session.post(new ConnectRequest(session.getConnection().getRemoteAddress(), session.getConnection().getRemotePort(), true));
		}

		/**
		 * Callers treat MissingAttributeException as "not logged in" and reply 530.
		 */
		protected void requireLogin(SessionContext session) throws MissingAttributeException {
			this.requireAccount(session);
		}

		protected String formatLanguages(SessionContext session) {
			// Builds a leading space followed by upper-cased language codes separated by
			// strings[18], with '*' after the current one. Example: locales English and German
			// with German current gives " EN" + strings[18] + "DE*".
			StringBuffer buffer = (new StringBuffer(" "));
			Locale current = (Locale) session.getAttribute(strings[17]);

			for (int index = 0; index < this.locales.length; ++index) {
				if (index > 0) {
					buffer.append(strings[18]);
				}

				buffer.append(this.locales[index].getLanguage().toUpperCase());
				if (this.locales[index].equals(current)) {
					buffer.append('*');
				}
			}

			return buffer.toString();
		}

		/**
		 * Compares only the language part, ignoring case, so "de" and "DE" both match a German
		 * locale. When two locales share a language, the earlier one in the array wins.
		 */
		protected Locale findLocale(String language) {
			for (int index = 0; index < this.locales.length; ++index) {
				Locale locale = this.locales[index];
				if (locale.getLanguage().equalsIgnoreCase(language)) {
					return locale;
				}
			}

			return null;
		}

		/**
		 * Command names are compared exactly and with case. If nothing matches, the reply is still
		 * 214 with the given name followed by strings[15].
		 */
		protected void replyHelpFor(SessionContext session, String command) {
			MessageCodec[] codecs = this.getCommands(session);

			for (int index = 0; index < codecs.length; ++index) {
				MessageCodec codec = codecs[index];
				if (codec.getName().equals(command)) {
					this.sendMessage(session, 214, codec.getHelp());
					return;
				}
			}

			this.sendMessage(session, 214, command + strings[15]);
		}

		/**
		 * Unlike the feature listing, this lists every registered codec, one name per
		 * strings[12]-separated line.
		 */
		protected void sendCommandList(SessionContext session) {
			MessageCodec[] codecs = this.getCommands(session);
			StringBuffer buffer = (new StringBuffer(strings[20])).append(strings[12]);

			for (int index = 0; index < codecs.length; ++index) {
				buffer.append(codecs[index].getName()).append(strings[12]);
			}

			buffer.append(strings[8]);
			this.sendMessage(session, 211, buffer.toString());
		}

		protected void closeAccount(SessionContext session) {
			Account account = (Account) session.getAttribute(strings[5]);
			// LogoutEvent fires while the account attributes are still set, and only when an
			// account exists. A pending name under strings[21] is not cleared here.
			if (account != null) {
				(new LogoutEvent(session)).fire();
				session.removeAttribute(strings[5]);
				session.removeAttribute(strings[22]);
				session.removeAttribute(strings[24]);
			}

		}

		protected ConnectionTransferTask createDataConnection(TransferEvent event) {
			SessionContext session = (SessionContext) event.getContext();
			Connection connection = null;

			try {
				// The order matters: 150 is sent before the connection opens (passive replies
				// include the port), so a later failure leaves the client with 150 followed by
				// 425.
				DataConnector connector = (new DataConnectorRequest(session)).post().getConnector();
				if (connector.isPassive()) {
					this.sendMessage(session, 150, Integer.toString(connector.getPort()));
				} else {
					this.sendMessageById(session, 150);
				}

				connection = connector.openConnection();
				this.validateDataConnection(session, connection, connector.isPassive());
				TransferMode2 transfer = (new FileTransferRequest(session)).post().getTransfer();
				ConnectionTransferTask task = new ConnectionTransferTask(session, connection, transfer);
				// The task is stored before DataConnectionEvent is posted; the login passed along
				// is the empty string when no account is stored.
				session.setAttribute(strings[4], task);
				session.post(new DataConnectionEvent(connection, session.getAttribute(strings[5]) != null ? ((Account) session.getAttribute(strings[5])).getLogin() : "", event.getOwner(), event.getName()));
				return task;
			} catch (Throwable e) {
				// Closing an already opened connection on failure keeps a rejected peer from
				// holding a socket, and null signals the caller that 425 was sent.
				if (connection != null) {
					connection.close();
				}

				this.logger.log(Level.WARNING, strings[6], e);
				this.sendMessageById(session, 425);
				return null;
			}
		}

		protected void validateDataConnection(SessionContext session, Connection connection, boolean passive) throws Exception {
			// The peer is first checked like any client address, then compared with the control
			// peer. For example, a passive connection from another host fails when
			// requireSecureData is true.
			session.post(new ConnectRequest(connection.getRemoteAddress(), connection.getRemotePort(), false));
			// a data connection to another host than the control connection's is refused when configured
			if (!NetTools.sameHost(session.getConnection().getRemoteAddress(), connection.getRemoteAddress())) {
				if (passive && this.requireSecureData || !passive && this.requireSecureControl) {
					throw new Exception(strings[30]);
				}
			}

		}

		protected void sendWelcome(SessionContext session) {
			// A configured welcome text replaces the default 220 text only when
			// StringTools.isValidString accepts it.
			if (StringTools.isValidString(this.welcomeMessage)) {
				this.sendMessage(session, 220, this.welcomeMessage);
			} else {
				this.sendMessageById(session, 220);
			}

		}

		protected void closeSession(SessionContext session) {
			(new CloseDataTransferRequest(session)).fire();
			session.close();
		}

		private void verifyAddressAfterLogin(SessionContext session) {
			// Runs only after a failed login: if the address check now fails, the session gets 421
			// with errorMessage and closes.
			try {
				session.post(new ConnectRequest(session.getConnection().getRemoteAddress(), session.getConnection().getRemotePort(), false));
			} catch (Exception e) {
				this.sendMessage(session, 421, this.getLocalizedString(session, errorMessage));
				session.close();
			}

		}

		protected MessageCodec[] getCommands(SessionContext session) {
			// Depends on createSessionState having stored the registry, so it cannot be used
			// before the session-created handler runs.
			return ((MessageCodecRegistry) session.getAttribute(strings[2])).getCodecs();
		}

		protected void checkConnectionLimit(SessionContext session) throws Request.RequestException {
			// Whatever exception the post throws propagates to handle(ConnectionOpenedEvent),
			// which turns it into a 421 reply and a closed session.
			SessionAttributes.setSession(session.post(new GetServerInfoRequest()).getInfo(), session);
		}

		/**
		 * These log helpers all write at FINE, and checking isLoggable first skips the log call
		 * entirely when that level is off.
		 */
		private void logFailure(Throwable error) {
			if (this.logger.isLoggable(Level.FINE)) {
				this.logger.log(Level.FINE, strings[1], error);
			}

		}

		private void logCommandError(Throwable error) {
			if (this.logger.isLoggable(Level.FINE)) {
				this.logger.log(Level.FINE, strings[0], error);
			}

		}

		private void logTransferError(Throwable error) {
			if (this.logger.isLoggable(Level.FINE)) {
				this.logger.log(Level.FINE, strings[19], error);
			}

		}

		private void logDisconnect() {
			if (this.logger.isLoggable(Level.FINE)) {
				this.logger.log(Level.FINE, strings[14]);
			}

		}

		private void logIoError(Throwable error) {
			if (this.logger.isLoggable(Level.FINE)) {
				this.logger.log(Level.FINE, strings[13], error);
			}

		}

		/**
		 * Returns the characters as an array for decodeString; a one-character input gets an extra
		 * XOR with 46 here first.
		 */
		private static char[] decodeChars(String value) {
			char[] chars = value.toCharArray();
			if (chars.length < 2) {
				chars[0] ^= 46;
			}

			return chars;
		}

		/**
		 * The array is changed in place: each character is XORed with a key that repeats every
		 * five positions, and the interned result lets equal texts share one instance.
		 */
		private static String decodeString(char[] chars) {
			char[] result = chars;
			int length = chars.length;

			for (int index = 0; (length = length) > index; ++index) {
				int key;
				switch (index % 5) {
					case 0:
						key = 102;
						break;
					case 1:
						key = 95;
						break;
					case 2:
						key = 106;
						break;
					case 3:
						key = 102;
						break;
					default:
						key = 46;
						break;
				}
				result[index] = (char) (result[index] ^ key);
			}

			return (new String(result)).intern();
		}
	}
