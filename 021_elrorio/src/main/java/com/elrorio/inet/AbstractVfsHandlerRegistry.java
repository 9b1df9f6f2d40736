package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountEvent;
import com.elrorio.inet.vfs.AccountEventHandler;
import com.elrorio.inet.vfs.AccountFileSystem;
import com.elrorio.inet.vfs.FileSystemEvent;
import com.elrorio.inet.vfs.FileSystemEventHandler;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.GroupEvent;
import com.elrorio.inet.vfs.GroupEventHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Registry of named command handlers that also supplies account, group and file system
 * options of the session to vfs events.
 */
public abstract class AbstractVfsHandlerRegistry
        extends SessionBase
        implements CommandHandler, AccountEventHandler, GroupEventHandler, FileSystemEventHandler,
                EncodedHandler {

    protected static final String accountOptionKey = xorDecodeToString(toXorChars(""));
    protected static final String groupOptionKey = xorDecodeToString(toXorChars(""));
    protected static final String initializedOptionKey = xorDecodeToString(toXorChars(""));

    /**
     * Option used to specify an account file system.
     */
    protected static final String rootOptionKey = xorDecodeToString(toXorChars(""));
    private static final String[] messages = new String[]{
            xorDecodeToString(toXorChars("")),
            xorDecodeToString(toXorChars(""))
    };

    protected static final CodecTable[] defaultCommands;

    static {
        defaultCommands = new CodecTable[]{
                new DefaultCodec(),
                new PlainCodec(),
                new CompositeCodec(
                        new OptionalCodec[]{
                                new BasicOptionalCodec(),
                                new OptionalBytesCodec(),
                                new KeyedMessageCodec()
                        }
                ),
                new BytesCodec(),
                new TypedMessageCodec()
        };
    }

    protected final String rootPath;
    protected final Map handlers;

    /**
     * Creates a new registry with the specified root path.
     *
     * @param rootPath root path announced once per session, may be <code>null</code> or empty
     */
    protected AbstractVfsHandlerRegistry(String rootPath) {
        this.rootPath = rootPath;
        this.handlers = new HashMap();
    }

    /**
     * Adds a command handler with the specified name.
     *
     * @param name    name to register
     * @param handler command handler
     */
    public void addHandler(String name, CommandHandler handler) {
        Assert.notNull(name);
        Assert.notNull(handler);

        handlers.put(name, handler);
    }

    /**
     * Removes a command handler with the specified name.
     *
     * @param name name to remove
     */
    public void removeHandler(String name) {
        handlers.remove(name);
    }

    /**
     * Returns the handler registered as <code>name</code>.
     *
     * @param name name to query
     * @return CommandHandler, or <code>null</code> if name not found
     */
    public CommandHandler getHandler(String name) {
        return (CommandHandler) handlers.get(name);
    }

    /**
     * Returns an array of all registered handler names.
     *
     * @return a String array
     */
    public String[] getHandlerNames() {
        Collection keys = handlers.keySet();
        return (String[]) keys.toArray(new String[keys.size()]);
    }

    public boolean install(Session session) {
        registerCodecs(session, defaultCommands);
        bindEventHandlers(session);
        return true;
    }

    public void applyAccountOption(AccountEvent e) {
        Object o = e.getContext().getOption(accountOptionKey);
        if (o != null) e.setAccount((Account) o);
    }

    public void applyGroupOption(GroupEvent e) {
        Object o = e.getContext().getOption(groupOptionKey);
        if (o != null) e.setGroup((Group) o);
    }

    public void applyRootOption(FileSystemEvent e) {
        Object o = e.getContext().getOption(rootOptionKey);
        if (o != null) e.setFileSystem((AccountFileSystem) o);
    }

    protected void bindEventHandlers(Session session) {
        session.bind(AccountEvent.class, this);
        session.bind(GroupEvent.class, this);
        session.bind(FileSystemEvent.class, this);
        session.bind(EncodedKeyMessage.class, this);
        session.bind(EncodedCredentials.class, this);
        session.bind(KeyExchangeEvent.class, this);
        session.bind(RequestMessage.class, this);
    }

    protected void dispatch(Session session, String clientId, String name) {
        session.unbind(EncodedCommand.class, this);
        if (tryHandle(session, name)) {
            initSession(session);
            new ResultMessage(session, clientId, true).raise();
        } else
            sendStatus(session, 7, messages[1]);
    }

    protected void dispatchMulti(Session session, String clientId, String[] files) {
        runBatch(session, files, false);
        new ResultMessage(session, clientId, false).raise();
    }

    protected boolean tryHandle(Session session, String name) {
        CommandHandler handler = (CommandHandler) handlers.get(name);
        if (handler != null) handler.install(session);
        return handler != null;
    }

    protected void initHome(Session session) {
        if (!StringTools.isValidString(rootPath) || session.getOption(initializedOptionKey) != null)
            return;

        new RootDirectoryEvent(session, rootPath, messages[0]).raise();
        session.setOption(initializedOptionKey, Boolean.TRUE);
    }

    protected void runBatch(Session session, String[] files, boolean recover) {
        new StringListCommand(session, files, recover).raise();
    }

    protected void initSession(Session session) {
        new BareConnectionEvent(session).raise();
    }

    // Decodes the XOR-obfuscated string constants.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 9;
        }
        return chars;
    }

    private static String xorDecodeToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
