package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.AccountsEvent;
import com.elrorio.inet.mft.NamedEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.ArrayIterator;
import com.elrorio.util.collections.FilterIterator;
import com.elrorio.util.collections.Predicate;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;

import java.util.Iterator;

public class DeleteAccountsAction extends AbstractAction {

    private static final String DESCRIPTION = decode(toChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
        new PropertyDescriptor(decode(toChars("")), false, new BooleanField()),
        new PropertyDescriptor(decode(toChars("")), false, new BooleanField()),
        new PropertyDescriptor(decode(toChars("")), false, new BooleanField()),
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
    };

    private boolean deleteExpired;
    private boolean deleteDisabled;
    private boolean deleteOwnedAccounts;

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public boolean getDeleteExpired() {
        return deleteExpired;
    }

    public void setDeleteExpired(boolean deleteExpired) {
        this.deleteExpired = deleteExpired;
    }

    public boolean getDeleteDisabled() {
        return deleteDisabled;
    }

    public void setDeleteDisabled(boolean deleteDisabled) {
        this.deleteDisabled = deleteDisabled;
    }
    public boolean getDeleteOwnedAccounts() {
        return deleteOwnedAccounts;
    }

    public void setDeleteOwnedAccounts(boolean deleteOwnedAccounts) {
        this.deleteOwnedAccounts = deleteOwnedAccounts;
    }

    @Override
    protected void execute() throws Exception {
        int flag = AbstractRemoteAction.controlFlag;
        Iterator accounts = Algorithms.copyIf(new AccountsEvent(domain).fire().getAccounts(), new Predicate() {
            public boolean evaluate(Object object) {
                Account account = (Account) object;
                return (deleteExpired && account.isExpired()) ||
                       (deleteDisabled && account.getDisabled());
            }
        }).iterator();
        while (accounts.hasNext()) {
            Account account = (Account) accounts.next();
            delete(account);
            if (flag != 0) {
                break;
            }
        }
    }

    private void delete(Account parent) {
        int flag = AbstractRemoteAction.controlFlag;
        new NamedEvent(domain, parent.getLogin()).dispatch();
        if (getDeleteOwnedAccounts()) {
            Iterator accounts = getChildren(parent);
            while (accounts.hasNext()) {
                Account account = (Account) accounts.next();
                delete(account);
                if (flag != 0) {
                    break;
                }
            }
        }
    }

    private Iterator getChildren(final Account account) {
        return FilterIterator.adapt(
                ArrayIterator.iterator(new AccountsEvent(domain).fire().getAccounts()),
                new Predicate() {
                    public boolean evaluate(Object a) {
                        return ((Account) a).getIsRoot() && ((Account) a).getParent().equals(account);
                    }
                }
        );
    }

    // Decodes an obfuscated string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x77;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
