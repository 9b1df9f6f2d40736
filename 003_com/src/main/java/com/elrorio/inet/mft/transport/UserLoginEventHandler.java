package com.elrorio.inet.mft.transport;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.LoginListener;
import com.elrorio.inet.LogoutListener;
import com.elrorio.inet.LogoutNotification;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.ReplyNotifier;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;

public class UserLoginEventHandler implements MessageHandler, LoginListener, LogoutListener {

    private final Domain server;
    public static int toggle = 0;
    private static final String accountAttributeKey = decodeString(decodeChars(""));

    public UserLoginEventHandler(Domain server) {
        Assert.notNull(server);
        this.server = server;
    }

    public void handle(SessionEvent event) {
        Connection2 connection = event.getConnection();
        connection.bind(ReplyNotifier.class, this);
        connection.bind(LogoutNotification.class, this);
    }

    public void onLogin(ReplyNotifier notifier) {
        Connection2 connection = (Connection2) notifier.getContext();
        new UserLoginEvent(server, connection, notifier.getUsername(), (Account) connection.getAttribute(accountAttributeKey), notifier.getResult(), notifier.getReason()).fire();
    }

    public void onLogout(LogoutNotification logout) {
        Connection2 connection = (Connection2) logout.getContext();
        new UserLogoutEvent(server, connection, (Account) connection.getAttribute(accountAttributeKey)).fire();
    }

    // Reverses the XOR obfuscation of the string constants
    private static String decodeString(char[] chars) {
        char[] key = {74, 30, 84, 30, 113};
        String instance = new String(xorAll(chars, key));
        return instance.intern();
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 113;
        return chars;
    }

    private static char[] xorAll(char[] chars, char... keys) {
        for (int i = 0, length = chars.length; length > i; i++) {
            int key = keys[i % keys.length];
            chars[i] = (char) (chars[i] ^ key);
        }
        return chars;
    }
    
}
