package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.Notifications.Codec2;
import com.elrorio.inet.Notifications.ListenerRegistry;
import com.elrorio.inet.Notifications.StatusEvent;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;

import java.util.Locale;
import java.util.ResourceBundle;

public abstract class ContextHandler {
    protected static final String ATTR_DIRECTORY = decodeString(encodeChars(""));
    protected static final String ATTR_ADMIN = decodeString(encodeChars(""));
    protected static final String ATTR_SESSION = decodeString(encodeChars(""));
    protected static final String ATTR_ACCOUNT = decodeString(encodeChars(""));
    protected static final String MESSAGE_BUNDLE = decodeString(encodeChars(""));
    protected static final String ATTR_GROUP = decodeString(encodeChars(""));
    protected static final String ATTR_TASK = decodeString(encodeChars(""));
    protected static final String ATTR_FLAG = decodeString(encodeChars(""));
    protected static final String ATTR_LOCALE = decodeString(encodeChars(""));
    protected static final String ATTR_LISTENERS = decodeString(encodeChars(""));

    protected void addAll(EventContext context, Codec2[] handlers) {
        ListenerRegistry registry = (ListenerRegistry)context.getAttribute(ATTR_LISTENERS);

        for(int i = 0; i < handlers.length; ++i) {
            registry.add(handlers[i]);
        }

    }

    protected String getMessage(EventContext context, String key) {
        Locale locale = (Locale)context.getAttribute(ATTR_LOCALE);
        return ResourceBundle.getBundle(MESSAGE_BUNDLE, locale).getString(key);
    }

    protected String getMessage(EventContext context, int key) {
        return this.getMessage(context, Integer.toString(key));
    }

    protected void sendStatusById(EventContext context, int key) {
        this.sendStatus(context, key, this.getMessage(context, key));
    }

    protected void sendStatus(EventContext context, int key, String message) {
        Session connection = (Session)context;
        (new StatusEvent(connection, key, message)).dispatch();
    }

    protected Account getAccount(EventContext context) throws AccessDeniedException {
        Account account = (Account)context.getAttribute(ATTR_ACCOUNT);
        if(account == null) {
            throw new AccessDeniedException();
        } else {
            return account;
        }
    }

    protected Group getGroup(EventContext context) {
        return (Group)context.getAttribute(ATTR_GROUP);
    }

    protected VirtualFileSystem getDirectory(EventContext context) throws AccessDeniedException {
        VirtualFileSystem directory = (VirtualFileSystem)context.getAttribute(ATTR_DIRECTORY);
        if(directory == null) {
            throw new AccessDeniedException();
        } else {
            return directory;
        }
    }

    protected boolean isEnabled(EventContext context) {
        Boolean flag = (Boolean)context.getAttribute(ATTR_FLAG);
        return flag != null && flag.booleanValue();
    }

    protected StreamTransferTask startTransaction(Session connection) throws HandleException {
        return new QueryEvent(connection, true).dispatch().getResult();
    }

    protected void closeSession(Session connection) {
        (new FlagEvent(connection)).iterate();
    }

    protected void checkAccess(Session context, VfsFile file) {
        if(file.isRestricted() && !this.isEnabled(context)) {
            throw new SecurityException();
        }
    }

    protected void checkSocketAccess(Session context, VfsFile file) {
        if(file.isRestricted() && context.getConnection() instanceof SocketConnection) {
            throw new SecurityException();
        }

    }

    protected void waitForTask(EventContext context) {
        StreamTransferTask task = (StreamTransferTask)context.getAttribute(ATTR_TASK);
        if(task != null) {
            task.waitUntilDone();
        }

    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 104;
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
