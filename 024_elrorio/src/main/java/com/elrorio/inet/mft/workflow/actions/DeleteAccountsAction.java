package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.filetransfer.NotificationEvent;
import com.elrorio.inet.filetransfer.AccountListRequest;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.ArrayIterator;
import com.elrorio.util.collections.FilterIterator;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;

import java.util.Iterator;

public class DeleteAccountsAction
extends AbstractAction {
    private static final String DESCRIPTION = DeleteAccountsAction.xorToString(DeleteAccountsAction.toXorChars(""));
    private static final String actionName = DeleteAccountsAction.xorToString(DeleteAccountsAction.toXorChars(""));
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(DeleteAccountsAction.xorToString(DeleteAccountsAction.toXorChars("")), false, new BooleanField()), new PropertyDescriptor(DeleteAccountsAction.xorToString(DeleteAccountsAction.toXorChars("")), false, new BooleanField()), new PropertyDescriptor(DeleteAccountsAction.xorToString(DeleteAccountsAction.toXorChars("")), false, new BooleanField()), TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR};
    private boolean deleteExpired;
    private boolean deleteDisabled;
    private boolean deleteOwnedAccounts;

    public DeleteAccountsAction() {
        super(actionName);
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public boolean getDeleteExpired() {
        return this.deleteExpired;
    }

    public void setDeleteExpired(boolean deleteExpired) {
        this.deleteExpired = deleteExpired;
    }

    public boolean getDeleteDisabled() {
        return this.deleteDisabled;
    }

    public void setDeleteDisabled(boolean deleteDisabled) {
        this.deleteDisabled = deleteDisabled;
    }

    public boolean getDeleteOwnedAccounts() {
        return this.deleteOwnedAccounts;
    }

    public void setDeleteOwnedAccounts(boolean deleteOwnedAccounts) {
        this.deleteOwnedAccounts = deleteOwnedAccounts;
    }

    @Override
    protected void execute() throws Exception {
        Account[] accounts = new AccountListRequest(domain).send().getAccounts();
        boolean earlyExit = AbstractRemoteAction.earlyExit;
        Iterator iterator = Algorithms.copyIf(accounts, new UnaryPredicate<Account>(){

            @Override
            public boolean evaluate(Account account) {
                return DeleteAccountsAction.this.getDeleteExpired() && account.isExpired() || DeleteAccountsAction.this.getDeleteDisabled() && !account.isEnabled();
            }
        }).iterator();
        while (iterator.hasNext()) {
            Account account = (Account) iterator.next();
            this.delete(account);
            if (!earlyExit) continue;
            return;
        }
    }

    private void delete(Account account) {
        boolean earlyExit = AbstractRemoteAction.earlyExit;
        new NotificationEvent(this.domain, account.getLogin()).dispatch();
        if (!this.getDeleteOwnedAccounts()) return;
        Iterator orphan = this.getChildren(account);
        while (orphan.hasNext()) {
            account = (Account) orphan.next();
            this.delete(account);
            if (!earlyExit) continue;
            return;
        }
    }

    private Iterator getChildren(Account parent) {
        Iterator it = ArrayIterator.iterator(new AccountListRequest(this.domain).send().getAccounts());
        return FilterIterator.adapt(it, new UnaryPredicate<Account>(){

            @Override
            public boolean evaluate(Account account) {
                return parent.isOwnerOf(account);
            }
        });
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toXorChars(String string) {
        char[] ac = string.toCharArray();
        if (ac.length < 2) {
            ac[0] = (char)(ac[0] ^ 39);
        }
        return ac;
    }

    // XORs each character with a five-value repeating key.
    private static String xorToString(char[] ca) {
        int n = ca.length;
        for (int i = 0; i < n; ++i) {
            char c = ca[i];
            char c2 = switch (i % 5) {
                case 0 -> '%';
                case 1 -> 'w';
                case 2 -> (char)26;
                case 3 -> (char)25;
                default -> (char)39;
            };
            ca[i] = (char)(c ^ c2);
        }
        return new String(ca).intern();
    }
}
