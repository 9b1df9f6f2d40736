package com.elrorio.inet.vfs;

import java.util.Comparator;

public class AccountLoginComparator implements Comparator<Account> {
    public int compare(Account a1, Account a2) {
        return a1.getLogin().compareTo(a2.getLogin());
    }
}
