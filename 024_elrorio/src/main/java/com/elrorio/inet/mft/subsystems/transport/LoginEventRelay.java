package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.LoginEvent;
import com.elrorio.inet.LoginEventListener;
import com.elrorio.inet.MessageData;
import com.elrorio.inet.MessageEventHandler;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

/**
 * Bridges login related transport specific events into
 * user login and logout events fired on the event context.
 */
public class LoginEventRelay implements SessionCreatedEvent.Handler, LoginEventListener, MessageEventHandler {
    private final EventContext eventContext;

    public LoginEventRelay(final EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
    }

    @Override
    public void handle(SessionCreatedEvent bindingContext) {
        SessionContext sessionContext = (SessionContext) bindingContext.getSession();
        sessionContext.bind(LoginEvent.class, this);
        sessionContext.bind(MessageData.class, this);
    }

    public void onLogin(LoginEvent event) {
        SessionContext context = (SessionContext) event.getContext();
        Account info = (Account) context.getAttribute(accountAttributeKey);
        new UserLoginEvent(eventContext, context, event.getUserName(), info,
                           event.getStatus(), event.getDetails()).fire();
    }

    public void onMessage(MessageData event) {
        SessionContext context = (SessionContext) event.getContext();
        Account info = (Account) context.getAttribute(accountAttributeKey);
        new UserLogoutEvent(eventContext, context, info).fire();
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public static boolean loginTracked;

    private static final String accountAttributeKey = decodeChars(toXorChars(""));

    private static char[] toXorChars(final String original) {
        final char[] result = original.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 23);
        }
        return result;
    }

    // Restores an encoded string constant.
    private static String decodeChars(final char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            final char oldValue = chars[i];
            final int xor;
            switch (i % 5) {
                case 0:
                    xor = 17;
                    break;
                case 1:
                    xor = 85;
                    break;
                case 2:
                    xor = 67;
                    break;
                case 3:
                    xor = 68;
                    break;
                default:
                    xor = 23;
            }
            chars[i] = (char) (oldValue ^ xor);
        }
        return new String(chars).intern();
    }
}
