package com.elrorio.inet.mft.datastore;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/**
 * Domain event signalling that an {@link Account} was added or updated.
 */
public class AccountUpdatedEvent extends AbstractDomainEvent {

    private final Account account;
    private final Account oldAccount;

    private static final String helpText = xorDecode(xorToChars(""));

    public static boolean updateFlag;

    public static Resources getHelp() {
        return new Resources(helpText);
    }

    public AccountUpdatedEvent(EventContext eventContext, Account account, Account oldAccount) {
        super(eventContext);
        Assert.notNull(account);
        this.account = account;
        this.oldAccount = oldAccount;
        boolean flag = updateFlag;
        if (flag) {
            AbstractEvent.eventFlag = !AbstractEvent.eventFlag;
        }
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

    public boolean isNewAccount() {
        return oldAccount == null;
    }

    public boolean accountsPathsChanged() {
        boolean flag = updateFlag;
        if (oldAccount == null || account.getResources().length != oldAccount.getResources().length) {
            return true;
        }
        VirtualFileDescriptor[] resources = account.getResources();
        int length = resources.length;
        int index = 0;
        while (index < length) {
            VirtualFileDescriptor descriptor = resources[index];
            if (this.noSuchOldPath(descriptor)) {
                return true;
            }
            ++index;
            if (flag) break;
        }
        return false;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private boolean noSuchOldPath(VirtualFileDescriptor d) {
        boolean flag = updateFlag;
        VirtualFileDescriptor[] resources = account.getResources();
        int length = resources.length;
        int index = 0;
        while (index < length) {
            VirtualFileDescriptor od = resources[index];
            if (this.samePath(d, od)) {
                return false;
            }
            ++index;
            if (flag) break;
        }
        return true;
    }

    private boolean samePath(VirtualFileDescriptor d, VirtualFileDescriptor od) {
        return false;
    }

    public interface Handler extends EventHandler {

        void handle(AccountUpdatedEvent event);

    }

    private static char[] xorToChars(String s) {
        char[] key = s.toCharArray();
        if (key.length < 2) {
            key[0] ^= 107;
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
            int mask = position != 0 ? (position != 1 ? (position != 2 ? (position != 3 ? 107 : 50) : 123) : 3) : 98;
            chars[index] = (char) (value ^ mask);
        }
        return new String(key).intern();
    }
}
