package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.vfs.Account;

import java.util.Comparator;

class AccountLoginComparator
        implements Comparator<Account> {

    public int compare(Account obj1, Account obj2) {
        return obj1.getLogin().compareTo((obj2.getLogin()));
    }

}
