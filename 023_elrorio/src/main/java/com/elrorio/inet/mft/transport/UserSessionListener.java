package com.elrorio.inet.mft.transport;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.EventHandler2;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.StatusHandler3;
import com.elrorio.inet.EventDispatcherHandler;
import com.elrorio.inet.StatusEvent3;
import com.elrorio.inet.EventDispatcher;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;

public class UserSessionListener implements EventHandler2, StatusHandler3, EventDispatcherHandler {
    private final Domain domain;
    public static int loginCount = 0;
    private static final String accountAttributeKey = decodeString(encodeChars(""));

    public UserSessionListener(Domain domain) {
        Assert.notNull(domain);
        this.domain = domain;
    }

    public void handle(ItemEvent2 event) {
        Session connection = event.getConnection();

        connection.bind(StatusEvent3.class, this);
        connection.bind(EventDispatcher.class, this);
    }

    public void onLogin(StatusEvent3 event) {
        Session connection = (Session) event.getContext();
        new UserLoginEvent(domain, connection, event.getUserName(), (Account) connection.getAttribute(accountAttributeKey),
                event.getLoginInfo()).fire();
    }

    public void onStatus(EventDispatcher event) {
        Session connection = (Session) event.getContext();
        new UserLogoutEvent(domain, connection, (Account) connection.getAttribute(accountAttributeKey)).fire();
    }

    private static char[] encodeChars(String string) {
        char[] result = string.toCharArray();
        if (result.length<2) { result[0] ^= 27;}
        return result;
    }

    // Reverses the per-position XOR applied to the string constants
    private static String decodeString(char[] chars) {
        for (int _i=0, _il=chars.length; _i<_il; _i++) {
            chars[_i] ^= (char)(_i % 5 == 0 ? 101:_i % 5 == 1 ? 122:_i % 5 == 2 ? 44:_i % 5 == 3 ? 53:27);
        }
        return new String(chars).intern();
    }
}
