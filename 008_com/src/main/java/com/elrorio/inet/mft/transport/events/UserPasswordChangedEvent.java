package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class UserPasswordChangedEvent extends AbstractDomainEvent {

    private final String sessionid;
    private final Account account;
    private final String password;

    public static Resources getHelp() {
        return new Resources(messages[2]);
    }
            private static final String[] messages = {
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars(""))
        };

    public UserPasswordChangedEvent(EventContext eventContext, String sessionId, Account account, String password) {
        super(eventContext);

        Assert.notNull(sessionId);
        this.sessionid = sessionId;
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(password);
        this.password = password;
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


    public String getPassword() {
        return password;
    }

    public String getSessionid() {
        return sessionid;
    }

    public Account getAccount() {
        return account;
    }

    public String toString() {
        return messages[1] + sessionid + '\'' + messages[0] + account + '}';
    }

    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(UserPasswordChangedEvent event);
    }
    // XORs the first char when the string has fewer than two chars
    private static char[] toXorChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 10;
        return chars;
    }

    // XORs each char in place with a cycle of five keys
    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^ switch (i % 5) {
                case 0 -> 45;
                case 1 -> 64;
                case 2 -> 15;
                case 3 -> 34;
                default -> 10;
            });
        return new String(chars).intern();
    }
}
