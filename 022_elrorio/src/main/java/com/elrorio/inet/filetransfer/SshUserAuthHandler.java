package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.operation.ConnectionPolicy;
import com.elrorio.inet.mft.operation.SessionManager;
import com.elrorio.inet.mft.subsystems.accounts.AccountManager;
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
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class SshUserAuthHandler
        implements ConnectionService,
                   SshMsgUserAuthRequestNone.Handler,
                   SshMsgUserAuthRequestUnknown.Handler {

    protected static final List<String>                    authMethods;
    protected static final List<UserAuthInfoRequestPrompt> prompts;
    protected static final String language;

    protected final String           username;
    protected final ConnectionPolicy connectionPolicy;
    protected final SessionManager   sessionManager;
    protected final AccountManager   accountManager;

    protected final String        banner;
    protected final List<String>  allowedMethods;
    protected final Map<String, ServiceFactory> handlers;

    protected final Logger logger;

    protected MessageConnection<Message> connection;
    protected SessionContext             session;
    protected ConnectionService          delegate;

    private static String contextId;

    public SshUserAuthHandler(String username,
                              ConnectionPolicy connectionPolicy,
                              SessionManager sessionManager,
                              AccountManager accountManager,
                              String banner,
                              List<String> allowedMethods,
                              ServiceEntry... entries) {

        Parameters.assertNotNull(username);
        this.username = username;

        Parameters.assertNotNull(connectionPolicy);
        this.connectionPolicy = connectionPolicy;
        Parameters.assertNotNull(sessionManager);
        this.sessionManager = sessionManager;
        Parameters.assertNotNull(accountManager);
        this.accountManager = accountManager;

        this.banner = banner;
        Parameters.assertNotNull(allowedMethods);
        this.allowedMethods = allowedMethods;

        handlers = new HashMap<String, ServiceFactory>();
        addHandlers(entries);

        logger = Logger.getLogger(strings[1]);
    }

    @Override
    public void start(MessageConnection<Message> connection, SessionContext session) {
        Parameters.assertNotNull(connection);
        this.connection = connection;
        Parameters.assertNotNull(session);
        this.session = session;

        setUp();
        sendBanner();
    }

    @Override
    public void handleMessage(Message message) {
        final String id = getContextId();
        if (canHandle(message)) {
            dispatch(message);

            if (id != null) {
                return;
            }
        }

        dispatchUnhandled(message);
    }

    @Override
    public void close() {
        if (delegate != null) {
            delegate.close();
        }

        sessionManager.remove(session.id);
    }

    @Override
    public void handle(SshMsgUserAuthRequestNone message, MessageConnection<Message> connection) {
        try {
            checkNotAuthenticated();

            sendAuthFailure();
        } catch (AlreadyAuthenticatedException e) {
            disconnect(DisconnectReason.PROTOCOL_ERROR, strings[4]);
        }
    }

    @Override
    public void handle(SshMsgUserAuthRequestUnknown message, MessageConnection<Message> connection) {
        send(new SshMsgUnimplemented(message.number));
    }

    protected void addHandlers(ServiceEntry[] entries) {
        final String id = getContextId();
        for (ServiceEntry entry : entries) {
            handlers.put(entry.method, entry.factory);

            if (id == null) {
                break;
            }
        }
    }

    protected abstract void setUp();

    protected boolean canHandle(Message message) {
        return message.handlerClass().isAssignableFrom(getClass());
    }

    protected void dispatch(Message message) {
        try {
            message.accept(this, connection);
        } catch (Exception e) {
            logUnhandledMessage(message);

            send(new SshMsgUnimplemented(message.number));
        }
    }

    protected void dispatchUnhandled(Message message) {
        final String id = getContextId();
        if (delegate != null) {
            delegate.handleMessage(message);

            if (id != null) {
                return;
            }
        }

        disconnect(DisconnectReason.PROTOCOL_ERROR, strings[9]);
    }

    protected void sendBanner() {
        if (banner != null && !banner.isEmpty()) {
            send(new SshMsgUserAuthBanner(banner, language));
        }
    }

    protected void send(Message message) {
        try {
            connection.write(message);
        } catch (Exception e) {
            logWarning(e);
        }
    }

    protected void sendAuthFailure() {
        send(new SshMsgUserAuthFailure(allowedMethods, false));
    }

    protected void sendPasswordChangeRequest() {
        send(new SshMsgUserAuthPasswdChangeReq(strings[0], strings[6]));
    }

    protected void disconnect(DisconnectReason disconnectReason, String description) {
        send(new SshMsgDisconnect(disconnectReason, description, language));

        connection.close();
    }

    protected void checkNotAuthenticated() throws AlreadyAuthenticatedException {
        if (delegate != null) {
            throw new AlreadyAuthenticatedException();
        }
    }

    protected void completeAuth(ServiceFactory factory) {
        delegate = factory.create();
        send(new SshMsgUserAuthSuccess());
        delegate.start(connection, session);
    }

    protected ServiceFactory findHandler(String authMethod) throws UnsupportedAuthMethodException {
        ServiceFactory factory = handlers.get(authMethod);
        if (factory == null) {
            throw new UnsupportedAuthMethodException(authMethod);
        }

        return factory;
    }

    protected void checkAllowed(MessageConnection<Message> connection) {
        try {
            connectionPolicy.check(connection);
        } catch (Exception e) {
            disconnect(DisconnectReason.NOT_ALLOWED_TO_CONNECT, strings[2]);
        }
    }

    protected void updateAccount(Account account) {
        try {
            accountManager.update(username, account, new String[0]);
        } catch (Exception e) {
            logAccountFailure(e);
        }
    }

    protected void logWarning(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[11], t);
        }
    }

    protected void logUnhandledMessage(Message message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING,
                       String.format(strings[10], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    protected void logAccountFailure(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[5], t);
        }
    }

    public static void setContextId(String contextId) {
        SshUserAuthHandler.contextId = contextId;
    }

    public static String getContextId() {
        return contextId;
    }

    private static final String[] strings;

    // Decodes the packed string table chunk by chunk.
    static {
        String[] decoded = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0011';
        setContextId("");
        int offset = -1;
        outer:
        while (true) {
            int key = 106;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int length = chars.length;
                int position = 0;
                boolean checkEnd = length > 1;
                while (true) {
                    if (checkEnd) {
                        if (length <= position) {
                            String value = new String(chars).intern();
                            if (stage == 0) {
                                decoded[count++] = value;
                                if ((offset += chunkLength) < packedLength) {
                                    chunkLength = packed.charAt(offset);
                                } else {
                                    strings = decoded;
                                    language = strings[8];
                                    authMethods = CollectionUtil.linkedListOf(new String[]{strings[7]});
                                    prompts = CollectionUtil.linkedListOf(new UserAuthInfoRequestPrompt[]{
                                            new UserAuthInfoRequestPrompt(strings[3], true)});
                                    break outer;
                                }
                            } else {
                                decoded[count++] = value;
                                if ((offset += chunkLength) < packedLength) {
                                    chunkLength = packed.charAt(offset);
                                    continue outer;
                                }
                                packed = "";
                                packedLength = "".length();
                                chunkLength = '&';
                                offset = -1;
                            }
                            key = 12;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 127;
                            break;
                        case 1:
                            mask = 81;
                            break;
                        case 2:
                            mask = 76;
                            break;
                        case 3:
                            mask = 25;
                            break;
                        case 4:
                            mask = 48;
                            break;
                        case 5:
                            mask = 6;
                            break;
                        default:
                            mask = 103;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (key ^ mask));
                    position++;
                    checkEnd = true;
                }
            }
        }
    }
}
