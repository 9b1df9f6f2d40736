package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class UserPasswordChangedEvent extends AbstractDomainEvent {

    private final Account account;
    private final String password;
    private static final String helpKey = decode(toChars(""));

    public static Resources getHelp() {
        return new Resources(helpKey);
    }

    public UserPasswordChangedEvent(EventContext eventContext, Account account, String password) {
        super(eventContext);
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

    @Override
    protected void accept(EventHandler eventHandler) {
        ((UserPasswordChangedEvent.Handler) eventHandler).handle(this);
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    // Decodes the obfuscated resource key with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(UserPasswordChangedEvent event);
    }
}
