package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.HandleException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Protocol handler that passes group requests on to registered command handlers.
 */
public class ProcessorRegistry extends ProtocolHandler implements RequestListener, CommandListener {

    protected static final String PROCESSED_KEY = unmask(prepareChars(""));
    protected static final CodecTable[] defaultHandlers = new CodecTable[] {
        new StandardCodecTable(), new ExtendedCodecTable()
    };
    private final Map registry = new HashMap();
    private static final String[] strings = {
        unmask(prepareChars("")),
        unmask(prepareChars("")),
        unmask(prepareChars("")),
        unmask(prepareChars("")),
        unmask(prepareChars("")),
        unmask(prepareChars("")),
        unmask(prepareChars("")),
        unmask(prepareChars("")),
        unmask(prepareChars("")),
        unmask(prepareChars("")),
        unmask(prepareChars("")),
        unmask(prepareChars("")),
        unmask(prepareChars("")),
        unmask(prepareChars("")),
        unmask(prepareChars(""))
    };

    /**
     * Creates a new ProcessorRegistry with the given processor classes.
     * @param processors the processor classes
     */
    public ProcessorRegistry(Class[] processors) {
        super(processors);
    }

    /**
     * Associates the given handler with the group name.
     * @param group the group to handle
     * @param handler the handler to use
     */
    public void addHandler(String group, CommandHandler handler) {
        Assert.notNull(group);
        Assert.notNull(handler);
        registry.put(group, handler);
    }

    /**
     * Removes the given handler.
     * @param group the group to remove
     */
    public void removeHandler(String group) {
        registry.remove(group);
    }

    /**
     * Returns the registered handler for the given group if one exists.
     * @param group the group name
     * @return the command handler
     */
    public CommandHandler getHandler(String group) {
        return (CommandHandler)registry.get(group);
    }

    /**
     * Lists all of the registered names.
     * @return a String array of names
     */
    public String[] getHandlerNames() {
        Collection keys = registry.keySet();
        return (String[])keys.toArray(new String[keys.size()]);
    }

    /**
     * Sets up the session if the peer's version is supported.
     * @param evt the event to process
     */
    public void processRequest(SessionReadyEvent evt) {
        Session session = evt.getSession();
        if (isSupportedVersion(session)) {
            initSession(session);
            setUpDefaults(session);
            bindEvents(session);
            new RequestEvent(this, session).dispatch();
            sendLogin(session);
            evt.setHandled();
        }
    }

    /**
     * Runs the handler registered for the requested group, at most once per session.
     * @param evt the command event to process
     */
    public void processCommand(GroupRequestEvent evt) {
        Session session = evt.getSession();
        if ((session.getOption(PROCESSED_KEY) == null) && (session.getOption(strings[3]) == null)) {
            CommandHandler handler = (CommandHandler)registry.get(evt.getGroup());
            if (handler != null) {
                new GroupAcceptEvent(session, evt.getGroup()).dispatch();
                handler.handle(session);
                session.setOption(PROCESSED_KEY, Boolean.TRUE);
            } else {
                reportError(session, 7, strings[2]);
            }
            evt.setHandled();
        } else {
            reportError(session, 2, strings[4]);
            evt.setHandled();
        }
    }

    /*
     * Returns true if the peer's protocol version is 2.x or 1.99, false otherwise
     * or if the version cannot be determined.
     */
    protected boolean isSupportedVersion(Session session) {
        try {
            VersionNumber info = VersionLookup.find(session);
            return 2 == info.getMajor() || (info.getMajor() == 1 && info.getMinor() == 99);
        } catch (HandleException ex) {
            return false;
        }
    }

    /*
     * Registers the base and the default handlers for the given session.
     */
    protected void setUpDefaults(Session session) {
        registerHandlers(session, baseHandlers);
        registerHandlers(session, defaultHandlers);
    }

    @Override
    protected void bindEvents(Session session) {
        super.bindEvents(session);
        session.bind(GroupRequestEvent.class, this);
    }

    /*
     * Picks the matching entry of both key sets for each option of the session.
     */
    @Override
    protected void onSessionStart(Session session) {
        KeySetMessage clientKeys = (KeySetMessage) session.getOption(strings[7]);
        KeySetMessage serverKeys = (KeySetMessage) session.getOption(strings[13]);
        session.setOption(strings[8], findMatch(serverKeys.getKeyOneStrings(), clientKeys.getKeyOneStrings(), true));
        session.setOption(strings[10], findMatch(serverKeys.getKeyTwoStrings(), clientKeys.getKeyTwoStrings(), true));
        session.setOption(strings[1], findMatch(serverKeys.getKeyThreeStrings(), clientKeys.getKeyThreeStrings(), true));
        session.setOption(strings[6], findMatch(serverKeys.getKeyFourStrings(), clientKeys.getKeyFourStrings(), true));
        session.setOption(strings[0], findMatch(serverKeys.getKeyFiveStrings(), clientKeys.getKeyFiveStrings(), true));
        session.setOption(strings[12], findMatch(serverKeys.getKeySixStrings(), clientKeys.getKeySixStrings(), true));
        session.setOption(strings[5], findMatch(serverKeys.getKeySevenStrings(), clientKeys.getKeySevenStrings(), true));
        session.setOption(strings[9], findMatch(serverKeys.getKeyEightStrings(), clientKeys.getKeyEightStrings(), true));
        session.setOption(strings[11], findMatch(serverKeys.getKeyNineStrings(), clientKeys.getKeyNineStrings(), false));
        session.setOption(strings[14], findMatch(serverKeys.getKeyTenStrings(), clientKeys.getKeyTenStrings(), false));
    }

    @Override
    protected KeyBlock readKeyBlock(Session session) {
        String enc = (String) session.getOption(strings[1]);
        ResponseHandler2 handler = (ResponseHandler2) responseHandlers.lookup(enc);
        return handler.createKeyBlock(deriveBytes(session, handler.keyLength(), 'C'), deriveBytes(session, handler.ivLength(), 'A'));
    }

    @Override
    protected KeyBlock readKeyBlockAlt(Session session) {
        String enc = (String) session.getOption(strings[6]);
        ResponseHandler2 handler = (ResponseHandler2) responseHandlers.lookup(enc);
        return handler.createAltKeyBlock(deriveBytes(session, handler.keyLength(), 'D'), deriveBytes(session, handler.ivLength(), 'B'));
    }

    @Override
    protected IvBlock readIvBlock(Session session) {
        String enc = (String)session.getOption(strings[0]);
        StatusHandler handler = (StatusHandler)statusHandlers.lookup(enc);
        return handler.createIvBlock(deriveBytes(session, handler.keyLength(), 'E'));
    }

    @Override
    protected IvBlock readIvBlockAlt(Session session) {
        String enc = (String)session.getOption(strings[12]);
        StatusHandler handler = (StatusHandler)statusHandlers.lookup(enc);
        return handler.createIvBlock(deriveBytes(session, handler.keyLength(), 'F'));
    }

    @Override
    protected MacBlock readMacBlock(Session session) {
        String enc = (String) session.getOption(strings[5]);
        return ((ErrorHandler2) errorHandlers.lookup(enc)).createMacBlock();
    }

    @Override
    protected MacBlock readMacBlockAlt(Session session) {
        String enc = (String) session.getOption(strings[9]);
        return ((ErrorHandler2) errorHandlers.lookup(enc)).createAltMacBlock();
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 91;
        }
        return chars;
    }

    private static String unmask(char[] cs) {
        char key;
        for(int i = 0, length = cs.length; i < length; ++i) {
            char[] chars = cs;
            int index = i;
            char ch = chars[index];
            switch(i % 5) {
            case 0: {
                key = 21;
                break;
            }
            case 1: {
                key = 90;
                break;
            }
            case 2: {
                key = 12;
                break;
            }
            case 3: {
                key = 29;
                break;
            }
            default: {
                key = 91;
                break;
            }
            }
            chars[index] = (char) (ch ^ key);
        }
        return new String(cs).intern();
    }
}
