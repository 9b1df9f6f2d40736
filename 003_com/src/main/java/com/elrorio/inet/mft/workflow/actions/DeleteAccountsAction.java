package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.AccountListQuery;
import com.elrorio.inet.mft.DescriptorEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.ArrayIterator;
import com.elrorio.util.collections.FilterIterator;
import com.elrorio.util.collections.IPredicate;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;

import java.util.Iterator;

/**
 * Deletes expired or disabled accounts.
 *
 */
public class DeleteAccountsAction extends AbstractAction {
    private static final String DESCRIPTION = xorToString(toXorChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField()),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField()),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField())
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
        for (Iterator i = Algorithms.copyIf(new AccountListQuery(domain).execute().getAccounts(), new IPredicate() {
            public boolean evaluate(Object o) {
                Account a = (Account) o;
                return (deleteExpired && a.isExpired()) || (deleteDisabled && !a.isEnabled());
            }
        }).iterator(); i.hasNext();) {
            delete((Account) i.next());
        }
    }

    private void delete(Account a) {
        new DescriptorEvent(domain, a.getLogin()).execute();

        if (getDeleteOwnedAccounts()) {
            for (Iterator j = getChildren(a); j.hasNext(); ) {
                delete((Account) j.next());
            }
        }
    }

    private Iterator getChildren(final Account parent) {
        return FilterIterator.adapt(
                ArrayIterator.iterator(new AccountListQuery(domain).execute().getAccounts()),
                new IPredicate() {
                    public boolean evaluate(Object o) {
                        return parent.getLogin().equals(((Account) o).getServiceProvider());
                    }
                });
    }

    private static String xorToString(char[] cArray){
        int n;
        int n2 = cArray.length;
        for (int i = 0; n2 > i; ++i) {
            n = 40;
            switch (i % 5) {
                case 0: {
                    n = 66;
                    break;
                }
                case 1: {
                    n = 58;
                    break;
                }
                case 2: {
                    n = 7;
                    break;
                }
                case 3: {
                    n = 114;
                }
            }
            cArray[i] = (char)(n ^ cArray[i]);
        }
        return new String(cArray).intern();
    }

    private static char[] toXorChars(String input){
        char[] charInput = input.toCharArray();
        if (input.length() < 2) {
            charInput[0] = (char)(charInput[0] ^ 40);
        }
        return charInput;
    }
}
