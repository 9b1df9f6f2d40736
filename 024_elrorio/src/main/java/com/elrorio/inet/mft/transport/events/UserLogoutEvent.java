package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class UserLogoutEvent extends AbstractTransportEvent {
    private final ConnectionContext session;
    private final Account account;
    private static final String helpKey = decode(toChars(""));

    public static Resources getHelp() {
        return new Resources(helpKey);
    }

    public UserLogoutEvent(EventContext eventContext, ConnectionContext session, Account account) {
        super(eventContext, session.getConnection(), "");
        this.session = session;
        this.account = account;
    }

    public ConnectionContext getSession() {
        return session;
    }

    public String getUsername() {
        return account != null ? account.getLogin() : "";
    }

    public String getUsernameEmail() {
        return account != null ? account.getEmailAddress() : "";
    }

    public String getUsernameName() {
        return account != null ? account.getUsername() : "";
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((UserLogoutEvent.Handler) eventHandler).handle(this);
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7d;
        }
        return chars;
    }

    // Decodes the obfuscated resource key with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(UserLogoutEvent event);
    }
}
