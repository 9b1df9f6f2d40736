package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.CreateEvent;
import com.elrorio.inet.vfs.CreateEventListener;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.RenameEvent;
import com.elrorio.inet.vfs.RenameEventListener;
import com.elrorio.inet.vfs.TruncateEvent;
import com.elrorio.inet.vfs.TruncateEventListener;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractHandler extends AbstractService2 implements AccessFilter, RenameEventListener,
    CreateEventListener, TruncateEventListener, Listener {
    protected static final MessageCodec3[] plugins;

    protected static final String accountKey;
    protected static final String groupKey;
    protected static final String attributeKey;
    protected static final String initializedKey;
    protected final String name;
    protected final Map entries;


    private static final String[] names;

    static {
        accountKey = decode(xorChars(""));
        groupKey = decode(xorChars(""));
        initializedKey = decode(xorChars(""));
        attributeKey = decode(xorChars(""));
        names = new String[]{
            decode(xorChars("")),
            decode(xorChars("")),
        };
        plugins = new MessageCodec3[]{
            new BytePairCodec(),
            new LogoutPlugin(),
            new ByteArrayMessageCodec(new BinaryCodecHandler[]{
                new NamedMessageCodec(),
                new CommandSerializer(),
                new ReplyCodec(),
            }),
            new RawBytesSerializer(),
            new Type52Codec(),
        };
    }

    protected AbstractHandler(String name) {
        this.name = name;
        entries = new HashMap();
    }

    public void register(String name, AccessFilter filter) {
        Assert.notNull(name);
        Assert.notNull(filter);
        entries.put(name, filter);
    }

    public void unregister(String name) {
        entries.remove(name);
    }


    public AccessFilter find(String key) {
        return (AccessFilter)entries.get(key);
    }

    public String[] getNames() {
        Collection keys = entries.keySet();
        return (String[])keys.toArray(new String[keys.size()]);
    }

    public boolean isAllowed(Session connection) {
        installCodecs(connection, plugins);
        bindTypes(connection);
        return true;
    }

    public void handleEvent(RenameEvent event) {
        Account account = (Account)event.getContext().getAttribute(accountKey);
        if (account != null) {
            event.setAccount(account);
        }
    }

    public void handleEvent(CreateEvent event) {
        Group group = (Group)event.getContext().getAttribute(groupKey);
        if (group != null) {
            event.setGroup(group);
        }
    }

    public void handleEvent(TruncateEvent event) {
        VirtualFileSystem vfs = (VirtualFileSystem)event.getContext().getAttribute(attributeKey);
        if (vfs != null) {
            event.setFileSystem(vfs);
        }
    }

    protected void bindTypes(Session connection) {
        connection.bind(RenameEvent.class, this);
        connection.bind(CreateEvent.class, this);
        connection.bind(TruncateEvent.class, this);
        
        connection.bind(AuthRequest.class, this);
        connection.bind(CredentialsMessage.class, this);
        connection.bind(AuthenticatedCommand.class, this);
        connection.bind(SignedHexPacket.class, this);
    }

    protected void replaceHandler(Session connection, String replacementHandlerName, String message) {
        connection.unbind(ThreeFieldCommand.class, this);
        boolean success = delegate(connection, message);
        if (success) {
            runStartup(connection);
            new StatusEvent3(connection, replacementHandlerName, true).fire();
        }
        else {
            reportError(connection, 7, names[1]);
        }
    }

    protected void dispatchArgs(Session connection, String message, String[] args) {
        runBatch(connection, args, false);
        new StatusEvent3(connection, message, false).fire();
    }

    protected boolean delegate(Session connection, String name) {
        AccessFilter child = (AccessFilter)entries.get(name);
        if (child != null) {
            child.isAllowed(connection);
            return true;
        }
        else {
            return false;
        }
    }

    protected void markInitialized(Session connection) {
        if (!StringTools.isValidString(name) || (connection.getAttribute(initializedKey) != null)) {
            return;
        }
        new InitEvent(connection, name, names[0]).fire();
        connection.setAttribute(initializedKey, Boolean.TRUE);
    }

    protected void runBatch(Session connection, String[] batch, boolean batchFile) {
        new StringListMessage(connection, batch, batchFile).fire();
    }

    protected void runStartup(Session connection) {
        new StatusEvent5(connection).fire();
    }

    private static char[] xorChars(String s) {
        // Strings shorter than two characters get an extra XOR on their first character
        char[] ca = s.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 103;
        }
        return ca;
    }

    private static String decode(final char[] chars) {
        // XOR each character with a key chosen by its position
        char[] buf = chars;
        for (int i = 0, len = buf.length; i < len; ++i) {
            int key;
            switch (i%5) {
                default:
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 4;
                    break;
                case 4:
                    key = 103;
                    break;
            }
            buf[i] = (char)(buf[i] ^ key);
        }
        return new String(buf).intern();
    }
}
