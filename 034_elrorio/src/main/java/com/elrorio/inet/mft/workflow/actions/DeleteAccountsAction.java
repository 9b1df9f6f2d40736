package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.datastore.AccountDeleteEvent;
import com.elrorio.inet.mft.datastore.AccountListEvent;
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
    private static final String DESCRIPTION = xorToString(toCharBuffer(""));


    private static final String OWNER_KEY;
    private static final PropertyDescriptor[] DESCRIPTORS;

    static {
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(xorToString(toCharBuffer("")), false, new BooleanField()),
                new PropertyDescriptor(xorToString(toCharBuffer("")), false, new BooleanField()),
                new PropertyDescriptor(xorToString(toCharBuffer("")), false, new BooleanField())};
        OWNER_KEY = xorToString(toCharBuffer("(/$\u0014<\u001c/)X\u001e>! #\u001f4")).replace('z', ' ');
    }

    private boolean deleteExpired;
    private boolean deleteDisabled;
    private boolean deleteOwnedAccounts;

    //region INTERNALS

    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 9);
        }
        return chars;
    }

    private static String xorToString(char[] cs) {
        char[] charBuffer = cs;
        for (int i = 0, len; i < ((len = charBuffer.length)); i++) {
            charBuffer[i] = (char) (charBuffer[i] ^ getRotatedInt(i));
        }
        return new String(charBuffer).intern();
    }

    private static int getRotatedInt(int i) {
        switch (i % 5) {
            case 0:
                return 108;
            case 1:
                return 18;
            case 2:
                return 33;
            case 3:
                return 16;
        }
        return 9;
    }

    //endregion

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
        for (Iterator i = Algorithms.copyIf(new AccountListEvent(domain).dispatch().getAccounts(), new Predicate() {
            public boolean accept(Object candidate) {
                Account account = (Account) candidate;
                return deleteExpired && Utils.isExpired(account)
                        || deleteDisabled && Utils.isDisabled(account);
            }
        }).iterator(); i.hasNext(); ) {
            delete((Account) i.next());
        }
    }

    private void delete(Account account) {
        new AccountDeleteEvent(domain, account.getLogin()).dispatch();
        if (getDeleteOwnedAccounts()) {
            for (Iterator i = getChildren(account); i.hasNext(); ) {
                delete((Account) i.next());
            }
        }
    }

    private Iterator getChildren(final Account account) {
        return FilterIterator.adapt(ArrayIterator.iterator(new AccountListEvent(domain).dispatch().getAccounts()), new Predicate() {
            public boolean accept(Object child) {
                String owner;
                return (owner = ((Account) child).getExtraData(OWNER_KEY)) != null && account.getLogin().equals(owner);
            }
        });
    }

}
