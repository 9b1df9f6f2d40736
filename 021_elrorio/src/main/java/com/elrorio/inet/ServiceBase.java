package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.s.CodecRegistry;
import com.elrorio.inet.message.MessageCodec;
import com.elrorio.inet.s.StatusReply;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountFileSystem;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;

import java.util.Locale;
import java.util.ResourceBundle;

public abstract class ServiceBase {
    protected static final String handlerOption;
    protected static final String listenerOption;
    protected static final String accountOption;
    protected static final String groupOption;
    protected static final String folderOption;
    protected static final String sessionOption = decode(prepare(""));
    protected static final String localeOption;
    protected static final String adminOption;
    protected static final String taskOption = decode(prepare(""));
    protected static final String bundleName;

    static {
        folderOption = decode(prepare(""));
        accountOption = decode(prepare(""));
        localeOption = decode(prepare(""));
        groupOption = decode(prepare(""));
        listenerOption = decode(prepare(""));
        adminOption = decode(prepare(""));
        handlerOption = decode(prepare(""));
        bundleName = decode(prepare(""));
    }

    protected void addHandlers(final EventContext opt, final MessageCodec[] handlers) {
        final CodecRegistry h = (CodecRegistry) opt.getOption(handlerOption);
        for (int i = 0; i < handlers.length; ++i) {
            h.add(handlers[i]);
        }
    }

    protected String getBundleString(final EventContext opt, final String key) {
        final Locale locale = (Locale) opt.getOption(localeOption);
        return ResourceBundle.getBundle(bundleName, locale).getString(key);
    }

    protected String getMessage(final EventContext opt, final int i) {
        return getBundleString(opt, Integer.toString(i));
    }

    protected void reportMessage(final EventContext opt, final int i) {
        sendMessage(opt, i, getMessage(opt, i));
    }

    protected void sendMessage(final EventContext req, final int type, final String msg) {
        new StatusReply((Session) req, type, msg).send();
    }

    protected Account requireAccount(final EventContext opt) throws MissingAccountException {
        final Account ep = (Account) opt.getOption(accountOption);
        if (ep == null) {
            throw new MissingAccountException();
        }
        return ep;
    }

    protected Group getGroup(final EventContext opt) {
        return (Group) opt.getOption(groupOption);
    }

    protected AccountFileSystem requireFolder(final EventContext opt) throws MissingAccountException {
        final AccountFileSystem ep = (AccountFileSystem) opt.getOption(folderOption);
        if (ep == null) {
            throw new MissingAccountException();
        }
        return ep;
    }

    protected boolean isAdmin(final EventContext opt) {
        final Boolean ep = (Boolean) opt.getOption(adminOption);
        if (ep != null && ep) {
            return true;
        }
        return false;
    }

    protected Task2 createTask(final Session req) throws HandleException {
        final TaskBuilder tb = new TaskBuilder(req, true);
        return tb.build().getTask();
    }

    protected void closeSession(final Session req) {
        new DispatchEvent2(req).dispatch();
    }

    protected void checkPermission(final Session opt, final VirtualFile opt2) {
        if (opt2.isRestricted() && !isAdmin(opt)) {
            throw new SecurityException();
        }
    }

    protected void checkSocketAccess(final Session opt, final VirtualFile opt2) {
        if (opt2.isRestricted() && opt.getConnection() instanceof SocketConnection) {
            throw new SecurityException();
        }
    }

    protected void waitForTask(final EventContext opt) {
        final Task2 ep = (Task2) opt.getOption(taskOption);
        if (ep != null) {
            ep.waitUntilDone();
        }
    }

    /**
     * Converts a <code>String</code> to characters, unmasking a single-character value.
     */
    private static char[] prepare(String value) {
        char[] buffer = value.toCharArray();
        if (buffer.length < 2) {
            buffer[0] = (char) (buffer[0] ^ 0x5a);
        }
        return buffer;
    }

    /**
     * Decodes a masked character array into a <code>String</code>.
     */
    private static String decode(char[] value) {
        char[] buffer = value;
        for (int i = 0, n = buffer.length; n > i; ++i) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 90;
                    break;
            }
            buffer[i] = (char) (buffer[i] ^ key);
        }
        return new String(buffer).intern();
    }

}
