package com.elrorio.inet.mft;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.DisconnectReason;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgDisconnect;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUnimplemented;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthBanner;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthFailure;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthPasswdChangeReq;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNone;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestUnknown;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthSuccess;
import com.elrorio.inet.ssh.protocol.v2.messages.UserAuthInfoRequestPrompt;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.mft.operation.ConnectionAcceptor;
import com.elrorio.inet.mft.operation.SessionTracker;
import com.elrorio.inet.mft.subsystems.accounts.AccountProvisioner;
import com.elrorio.util.Lists;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base class for SSHv2 user authentication handlers.
 */
public abstract class UserAuthHandler implements AuthDelegate, SshMsgUserAuthRequestNone.Handler, SshMsgUserAuthRequestUnknown.Handler {

    protected static final List<String> defaultMethods;
    protected static final List<UserAuthInfoRequestPrompt> prompts;
    protected static final String defaultLanguage;

    protected final String username;
    protected final ConnectionAcceptor connectionAcceptor;
    protected final SessionTracker sessionTracker;
    protected final AccountProvisioner accountProvisioner;
    protected final String banner;
    protected final List<String> allowedMethods;
    protected final Map<String, AuthMethodProvider> handlers;
    protected final Logger logger;

    protected MessageConnection<Message> connection;
    protected ConnectionContext session;
    protected AuthDelegate delegate;


	public UserAuthHandler(
			String username,
			ConnectionAcceptor connectionAcceptor,
			SessionTracker sessionTracker,
			AccountProvisioner accountProvisioner,
			String banner,
			List<String> allowedMethods,
			HandlerRegistration... handlers) {


		Parameters.assertNotNull(username);
		this.username = username;
        Parameters.assertNotNull(connectionAcceptor);
        this.connectionAcceptor = connectionAcceptor;
        Parameters.assertNotNull(sessionTracker);
        this.sessionTracker = sessionTracker;
        Parameters.assertNotNull(accountProvisioner);
        this.accountProvisioner = accountProvisioner;
		this.banner = banner;
		Parameters.assertNotNull(allowedMethods);
		this.allowedMethods = allowedMethods;
		this.handlers = new HashMap<String, AuthMethodProvider>();
		registerHandlers(handlers);
        this.logger = Logger.getLogger(messages[11]);
	}


	@Override
	public void init(MessageConnection<Message> connection, ConnectionContext session) {
		Parameters.assertNotNull(connection);
		this.connection = connection;
		Parameters.assertNotNull(session);
		this.session = session;
		configure();
		sendBanner();
	}


	@Override
	public void dispatch(Message message) {
		Parameters[] current = getParameters();
		if (isHandledBy(message)) {
			handleMessage(message);
			if (current != null) {
				return;
			}
		}
		delegateMessage(message);
    }


    @Override
    public void dispose() {
        if (delegate != null) {
            delegate.dispose();
        }
        sessionTracker.disconnect(session.id);
    }


	@Override
	public void handle(SshMsgUserAuthRequestNone message, MessageConnection<Message> connection) {
		try {
			ensureNotAuthenticated();
			sendFailure();
		} catch (AlreadyAuthenticatedException e) {
			disconnect(DisconnectReason.PROTOCOL_ERROR, messages[7]);
		}
	}


	@Override
	public void handle(SshMsgUserAuthRequestUnknown message, MessageConnection<Message> connection) {
		send(new SshMsgUnimplemented(message.number));
	}
	
	
	protected void registerHandlers(HandlerRegistration... handlers) {
		Parameters[] current = getParameters();
		for (HandlerRegistration handler : handlers) {
			this.handlers.put(handler.method, handler.provider);
			if (current == null) {
				break;
			}
		}
	}


	protected abstract void configure();


	protected boolean isHandledBy(Message message) {
        return message.handlerClass().isAssignableFrom(getClass());
	}


	protected void handleMessage(Message message) {
		try {
			message.accept(this, connection);
		} catch (Exception e) {
			logUnhandled(message);
			send(new SshMsgUnimplemented(message.number));
		}
	}


	protected void delegateMessage(Message message) {
		Parameters[] current = getParameters();
		if (delegate != null) {
			delegate.dispatch(message);
			if (current != null) {
				return;
			}
		}
		disconnect(DisconnectReason.PROTOCOL_ERROR, messages[5]);
	}


	protected void sendBanner() {
		if (banner != null && !banner.isEmpty()) {
			send(new SshMsgUserAuthBanner(banner, defaultLanguage));
		}
	}


	protected void send(Message message) {
		try {
			connection.write(message);
		} catch (Exception e) {
			logError(e);
		}
	}


	protected void sendFailure() {
		send(new SshMsgUserAuthFailure(allowedMethods, false));
	}


    protected void sendPasswordChangeRequest() {
        send(new SshMsgUserAuthPasswdChangeReq(messages[1], defaultLanguage));
    }


	protected void disconnect(DisconnectReason reason, String description) {
        send(new SshMsgDisconnect(reason, description, messages[10]));
		connection.close();
	}


	protected void ensureNotAuthenticated() throws AlreadyAuthenticatedException {
		if (delegate != null) {
			throw new AlreadyAuthenticatedException();
		}
	}
	
	
	protected void completeAuthentication(AuthMethodProvider handler) {
		delegate = handler.create();
		send(new SshMsgUserAuthSuccess());
		delegate.init(connection, session);
	}


	protected AuthMethodProvider findHandler(String method) throws UnknownHandlerException {
		AuthMethodProvider handler = handlers.get(method);
		if (handler == null) {
			throw new UnknownHandlerException(method);
		}
		return handler;
	}


	protected void acceptConnection(MessageConnection<Message> connection) {
		try {
         connectionAcceptor.acceptConnection(connection);
        } catch(Exception e) {
			disconnect(DisconnectReason.NOT_ALLOWED_TO_CONNECT, messages[3]);
		}
	}


    protected void provisionAccount(Account account) {
        try {
            accountProvisioner.provisionAccount(username, account, new String[0]);
        } catch (Exception e) {
            logAccountFailure(e);
        }
    }


	protected void logError(Throwable t) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, messages[4], t);
		}
	}


	protected void logUnhandled(Message message) {
		if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[0], connection.localAddress(), connection.remoteAddress(), message));
		}
	}


    protected void logAccountFailure(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[2], t);
        }
    }


    private static Parameters[] parameters;

    public static void setParameters(Parameters[] parameters) {
        UserAuthHandler.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }


    private static final String[] messages;
    static {
        String[] decoded = new String[12];
        int messagesIndex = 0;
        setParameters(new Parameters[4]);
        String string = "";
        int length = string.length();
        int skip = 38;
        int key = 35;
        int index = -1;
        boolean lastPart = false;
        while (true) {
            index += 1;
            String chunk = string.substring(index, index + skip);
            decoded[messagesIndex] = decode(chunk, key);
            messagesIndex += 1;
            index += skip;
            if (index < length) {
                skip = string.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the second part is decoded with another key
            string = "";
            length = string.length();
            skip = 2;
            key = 6;
            index = -1;
            lastPart = true;
        }
        messages = decoded;
        defaultLanguage = messages[8];
        defaultMethods = Lists.listOf(new String[]{messages[9]});
        prompts = Lists.listOf(new UserAuthInfoRequestPrompt[]{new UserAuthInfoRequestPrompt(messages[6], true)});
    }

    private static String decode(String chunk, int key) {
        char[] value = chunk.toCharArray();
        int offset = 0;
        do {
            value[offset] = (char) (value[offset] ^ (key ^ xorKey(offset)));
            offset++;
        } while (offset < value.length);
        return new String(value).intern();
    }

    private static int xorKey(int i) {
        switch (i % 7) {
            case 0:
                return 93;
            case 1:
                return 44;
            case 2:
                return 64;
            case 3:
                return 27;
            case 4:
                return 29;
            case 5:
                return 52;
            default:
                return 8;
        }
    }
}
