package com.elrorio.inet;

import com.elrorio.inet.stream.Dispatcher;
import com.elrorio.inet.stream.Listener;
import com.elrorio.inet.stream.ResponseMessage;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;

import java.util.Locale;
import java.util.ResourceBundle;

public abstract class EventHelper {
    protected static final String collectorAttr = EventHelper.decodeString(EventHelper.decodeChars(""));
    protected static final String connectionAttr = EventHelper.decodeString(EventHelper.decodeChars(""));
    protected static final String accountAttr = EventHelper.decodeString(EventHelper.decodeChars(""));
    protected static final String groupAttr = EventHelper.decodeString(EventHelper.decodeChars(""));
    protected static final String storageAttr = EventHelper.decodeString(EventHelper.decodeChars(""));
    protected static final String userAttr = EventHelper.decodeString(EventHelper.decodeChars(""));
    protected static final String localeAttr = EventHelper.decodeString(EventHelper.decodeChars(""));
    protected static final String adminAttr = EventHelper.decodeString(EventHelper.decodeChars(""));
    protected static final String taskAttr = EventHelper.decodeString(EventHelper.decodeChars(""));
    protected static final String bundleName = EventHelper.decodeString(EventHelper.decodeChars(""));

    protected void addListeners(EventContext eventContext, Listener[] listeners) {
        Dispatcher collector = (Dispatcher) eventContext.getAttribute(collectorAttr);

        for (int i = 0; i < listeners.length; ++i)
            collector.add(listeners[i]);
    }

    protected String getLocalizedString(EventContext eventContext, String key) {
        Locale locale = (Locale) eventContext.getAttribute(localeAttr);

        return ResourceBundle.getBundle(bundleName, locale).getString(key);
    }

    protected String getLocalizedMessage(EventContext eventContext, int id) {
        return getLocalizedString(eventContext, Integer.toString(id));
    }

    protected void sendLocalizedMessage(EventContext eventContext, int id) {
        sendMessage(eventContext, id, getLocalizedMessage(eventContext, id));
    }

    protected void sendMessage(EventContext eventContext, int id, String status) {
        new ResponseMessage((Session) eventContext, id, status).send();
    }

    protected Account getAccount(EventContext eventContext) throws AccessDeniedException2 {
        Account account = (Account) eventContext.getAttribute(accountAttr);

        if (account == null)
            throw new AccessDeniedException2();

        return account;
    }

    protected Group getGroup(EventContext eventContext) {
        return (Group) eventContext.getAttribute(groupAttr);
    }

    protected FileSystem getStorage(EventContext eventContext) throws AccessDeniedException2 {
        FileSystem storage = (FileSystem) eventContext.getAttribute(storageAttr);

        if (storage == null)
            throw new AccessDeniedException2();

        return storage;
    }

    protected boolean isAdmin(EventContext eventContext) {
        Boolean admin = (Boolean) eventContext.getAttribute(adminAttr);

        return (admin != null && admin.booleanValue());
    }

    protected StreamCopyTask startRequest(Session session) throws HandleException {
        return new ResultEvent(session, true).dispatch().getResult();
    }

    protected void disconnect(Session session) {
        FireableEvent event = new FireableEvent(session);

        event.fire();
    }

    protected void checkWritePermission(Session session, VirtualFile file) {
        if (file.isRestricted() && !isAdmin(session))
            throw new SecurityException();
    }

    protected void checkSocketPermission(Session session, VirtualFile file) {
        if ((file.isRestricted()) && (session.getConnection() instanceof SocketConnection))
            throw new SecurityException();
    }

    protected void waitForTask(EventContext eventContext) {
        StreamCopyTask task = (StreamCopyTask) eventContext.getAttribute(taskAttr);

        if (task != null)
            task.waitUntilDone();
    }

    private static char[] decodeChars(String data) {
        char array[] = data.toCharArray();
        if (array.length < 2) {
            array[0] ^= 0x15;
        }
        return array;
    }

    private static String decodeString(char array[]) {
        for (int i = 0, l = array.length; i < l; i++) {
            array[i] ^= (char) switch (i % 5) {
                case 0 -> 65;
                case 1 -> 117;
                case 2 -> 85;
                case 3 -> 27;
                default -> 21;
            };
        }
        return new String(array).intern();
    }
}
