package com.elrorio.inet.mft.datastore;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/**
 * This class specifies an event fired when an {@link com.elrorio.inet.vfs.Account} is deleted from the data store
 */
public class AccountDeletedEvent extends AbstractDomainEvent {

    private final Account account;

    public AccountDeletedEvent(EventContext context, Account account) {
        super(context);
        Assert.notNull(account);
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    public String getName() {
        return account.getUsername();
    }

    public String getLogin() {
        return account.getLogin();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    // === Handler

    public interface Handler extends EventHandler {
        void handle(AccountDeletedEvent event);
    }

    private static final String helpName;

    static {
        helpName = decode(prepare(""));
    }

    public static Resources getHelp() {
        return new Resources(helpName);
    }

    // Reverses the XOR masking applied to string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
