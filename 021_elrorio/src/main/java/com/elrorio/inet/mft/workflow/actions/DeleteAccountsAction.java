package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.datastore.DomainAccountQuery;
import com.elrorio.inet.mft.datastore.UserDeleteTask;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.collections.CollectionTools;
import com.elrorio.util.collections.Filter;
import com.elrorio.util.collections.Function;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;

import java.util.Collection;
import java.util.Iterator;

public class DeleteAccountsAction extends AbstractAction {

    private static final String DESCRIPTION = decode(toCharArray(""));
    private static final PropertyDescriptor DESCRIPTORS[];

    private boolean deleteExpired;
    private boolean deleteDisabled;
    private boolean deleteOwnedAccounts;

    static {
        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(decode(toCharArray("")), false, new BooleanField()),
                new PropertyDescriptor(decode(toCharArray("")), false, new BooleanField()),
                new PropertyDescriptor(decode(toCharArray("")), false, new BooleanField())
        };
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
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
        int flowControlFlag = AbstractRemoteAction.flowControlFlag;

        DomainAccountQuery query = new DomainAccountQuery(domain);
        Account[] accounts = query.execute().getAccounts();


        Collection accountList = CollectionTools.list(accounts);

        Function<Account, Boolean> filter = new Function<Account, Boolean>() {
            @Override
            public Boolean apply(Account account) {
                return getDeleteExpired() && account.isExpired() || getDeleteDisabled() && !account.isEnabled();
            }
        };

        accountList = (Collection) Filter.filter(filter).apply(accountList);
        Iterator i = accountList.iterator();
        for (; i.hasNext();) {
            delete((Account) i.next());
            if (flowControlFlag != 0) {
                break;
            }
        }
    }

    private void delete(Account account) {
        int flowControlFlag = AbstractRemoteAction.flowControlFlag;

        UserDeleteTask deleteTask = new UserDeleteTask(domain, account.getLogin());
        deleteTask.execute();

        if (getDeleteOwnedAccounts()) {
            for (Iterator iterator = getChildren(account); iterator.hasNext(); ) {
                delete((Account) iterator.next());
                if (flowControlFlag != 0) {
                    break;
                }
            }
        }
    }

    private Iterator getChildren(final Account parent) {

        DomainAccountQuery query = new DomainAccountQuery(domain);
        Account accounts[] = query.execute().getAccounts();

        Collection ownedAccounts = CollectionTools.list(accounts);

        Function<Account, Boolean> filter = new Function<Account, Boolean>() {
            @Override
            public Boolean apply(Account account) {
                return parent.isOwnerOf(account);
            }
        };

        ownedAccounts = (Collection) Filter.filter(filter).apply(ownedAccounts);
        return ownedAccounts.iterator();
    }

    // First step of decoding an embedded string: single characters get an extra XOR.
    private static char[] toCharArray(String string) {
        char chars[] = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 55;
        }
        return chars;
    }

    // Second step: XOR each character with a key that repeats every five positions.
    private static String decode(char chars[]) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= ((i % 5 == 0) ? 45 : (i % 5 == 1) ? 60 : (i % 5 == 2) ? 50 : (i % 5 == 3) ? 34 : 55);
        }
        return new String(chars).intern();
    }
}
