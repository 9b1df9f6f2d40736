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
 * This class specifies an event fired when an {@link Account} on the data store is updated
 */
public class AccountUpdatedEvent extends AbstractDomainEvent {

    private final Account account;
    private final Account oldAccount;
    public static int flowState;

    public AccountUpdatedEvent(EventContext context, Account account, Account oldAccount) {
        super(context);
        int state = AccountUpdatedEvent.flowState;
        Assert.notNull(account);
        this.account = account;
        this.oldAccount = oldAccount;
        if (state != 0) {
            AbstractEvent.stateFlag = !AbstractEvent.stateFlag;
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
        int state = flowState;
        if (oldAccount == null) {
            return true;
        }
        // simple sanity check
        if (account.getResources().length != oldAccount.getResources().length) {
            return true;
        }
        // check if some paths changed
        for (VirtualFileDescriptor res : account.getResources()) {
            if (noSuchOldPath(res)) {
                return true;
            }
            if (state != 0) {
                break;
            }
        }
        return false;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    private boolean noSuchOldPath(VirtualFileDescriptor res) {
        int state = flowState;
        for (VirtualFileDescriptor path: account.getResources()) {
            if (samePath(res, path)) {
                return false;
            }
            if (state != 0) {
                break;
            }
        }
        return true;
    }

    private boolean samePath(VirtualFileDescriptor path1, VirtualFileDescriptor path2) {
        // path comparison is not implemented; descriptors never match
        return false;
    }

    // === Handler

    public interface Handler extends EventHandler {
        void handle(AccountUpdatedEvent event);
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
            chars[0] ^= 0x16;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
