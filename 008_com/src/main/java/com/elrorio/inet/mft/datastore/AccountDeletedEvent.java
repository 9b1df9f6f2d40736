package com.elrorio.inet.mft.datastore;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/**
 * Domain event signalling that an {@link Account} was deleted.
 */
public class AccountDeletedEvent extends AbstractDomainEvent {

    private final Account account;

    private static final String helpText = xorDecode(xorToChars(""));

    public static Resources getHelp() {
        return new Resources(helpText);
    }

    public AccountDeletedEvent(EventContext eventContext, Account account) {
        super(eventContext);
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
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(AccountDeletedEvent event);

    }

    private static char[] xorToChars(String s) {
        char[] key = s.toCharArray();
        if (key.length < 2) {
            key[0] ^= 34;
        }
        return key;
    }

    private static String xorDecode(char[] data) {
        char[] key = data;
        int length = key.length;
        for (int i = 0; length > i; i++) {
            char[] chars = key;
            int index = i;
            int value = chars[index];
            int position = i % 5;
            int mask = position != 0 ? (position != 1 ? (position != 2 ? (position != 3 ? 34 : 4) : 69) : 27) : 13;
            chars[index] = (char) (value ^ mask);
        }
        return new String(key).intern();
    }
}
