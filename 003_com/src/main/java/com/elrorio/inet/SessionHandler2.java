package com.elrorio.inet;

import com.elrorio.inet.events.CommandCodec;
import com.elrorio.inet.protocol.StreamCopier;
import com.elrorio.util.event.EventContext;

import java.util.HashMap;
import java.util.Map;

public class SessionHandler2 extends CommandModule
    implements SessionEventHandler, DataRequestHandler, TextEventHandler, HostCommandHandler, TokenCommandHandler,
        NoArgCommandHandler {

    protected static final String PASSWORD_KEY = decode(toChars(""));
    protected static final String USER_KEY = decode(toChars(""));
    protected static final String TOKEN_KEY = decode(toChars(""));

    private static final String[] strings = new String[]{
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))
    };

    protected static final CommandCodec[] DEFAULT_HANDLERS = new CommandCodec[]{
        new StringEventCodec(),
        new SimpleMessageCodec(),
        new TokenCommandCodec(),
    };

    protected final Map handlerMap = new HashMap();

    public SessionHandler2() {
        installHandlers();
    }

    public void handle(SessionEvent sessionEvent) {
        Connection2 connection2 = sessionEvent.getConnection();
        resetAttributes(connection2);
        installDefaults(connection2);
        bindEvents(connection2);
    }

    public void handleRequest(DataRequest dataRequest) {
        EventContext context = dataRequest.getContext();
        String user = (String) context.getAttribute(USER_KEY);
        String password = (String) context.getAttribute(PASSWORD_KEY);
        String token = (String) context.getAttribute(TOKEN_KEY);
        String key = user + password + token;
        StreamCopier copier = (StreamCopier) handlerMap.get(key);
        if (copier != null) {
            dataRequest.setCopier(copier);
        }
    }

    public void handleStatus(StatusTextEvent statusTextEvent) {
        Connection2 connection2 = statusTextEvent.getConnection();
        try {
            checkContext(connection2);
            initAttribute(connection2);
            String user = statusTextEvent.getText();
            String password = (String) connection2.getAttribute(PASSWORD_KEY);
            String token = (String) connection2.getAttribute(TOKEN_KEY);
            if (matches(user, password, token)) {
                connection2.setAttribute(USER_KEY, user);
                reply(connection2, 200);
            } else {
                reply(connection2, 504);
            }
        } catch (FileUnavailableException e) {
            reply(connection2, 530);
        } finally {
            statusTextEvent.setHandled();
        }
    }

    public void handleHost(HostCommand hostCommand) {
        Connection2 connection2 = hostCommand.getConnection();
        try {
            checkContext(connection2);
            initAttribute(connection2);
            String user = (String) connection2.getAttribute(USER_KEY);
            String password = hostCommand.getHost();
            String token = (String) connection2.getAttribute(TOKEN_KEY);
            if (matches(user, password, token)) {
                connection2.setAttribute(PASSWORD_KEY, password);
                reply(connection2, 200);
            } else {
                reply(connection2, 504);
            }
        } catch (FileUnavailableException e) {
            reply(connection2, 530);
        } finally {
            hostCommand.setHandled();
        }
    }

    public void handleToken(TokenCommand tokenCommand) {
        Connection2 connection2 = tokenCommand.getConnection();
        try {
            checkContext(connection2);
            initAttribute(connection2);
            String user = (String) connection2.getAttribute(USER_KEY);
            String password = (String) connection2.getAttribute(PASSWORD_KEY);
            String token = tokenCommand.getToken();
            if (matches(user, password, token)) {
                connection2.setAttribute(TOKEN_KEY, token);
                reply(connection2, 200);
            } else {
                reply(connection2, 504);
            }
        } catch (FileUnavailableException e) {
            reply(connection2, 530);
        } finally {
            tokenCommand.setHandled();
        }
    }

    public void handleNoArg(NoArgCommand noArgCommand) {
        resetAttributes(noArgCommand.getConnection());
    }

    protected void installHandlers() {
        handlerMap.put(strings[4], new TextCopier());
        handlerMap.put(strings[0], new TextCopier(true));
        handlerMap.put(strings[1], new ByteCopier());
        handlerMap.put(strings[3], new ByteCopier(true));
        handlerMap.put(strings[2], new RecordCopier());
        handlerMap.put(strings[7], new RecordCopier(true));
        handlerMap.put(strings[5], new BlockCopier());
        handlerMap.put(strings[6], new BlockCopier(true));
    }

    protected void installDefaults(Connection2 connection2) {
        registerCodecs(connection2, DEFAULT_HANDLERS);
    }

    protected void bindEvents(Connection2 connection2) {
        connection2.bind(DataRequest.class, this);
        connection2.bind(StatusTextEvent.class, this);
        connection2.bind(HostCommand.class, this);
        connection2.bind(TokenCommand.class, this);
        connection2.bind(NoArgCommand.class, this);
    }

    protected void resetAttributes(Connection2 connection2) {
        connection2.setAttribute(USER_KEY, "");
        connection2.setAttribute(PASSWORD_KEY, "");
        connection2.setAttribute(TOKEN_KEY, "");
    }

    protected void checkContext(Connection2 connection2) throws FileUnavailableException {
        verifyContext((EventContext) connection2);
    }

    // A combination is supported when a copier is registered under the concatenated values.
    protected boolean matches(String user, String password, String token) {
        String key = user + password + token;
        return handlerMap.get(key) != null;
    }

    @Override
    protected void initAttribute(Connection2 connection2) {
        new AttributeInitializer(connection2).apply();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
