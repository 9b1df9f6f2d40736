package com.elrorio.inet.mftserver;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.functor.UnaryPredicate;

final class UsernameEqualsPredicate extends UnaryPredicate<Account> {

    final String username;

    UsernameEqualsPredicate(String username) {
        this.username = username;
    }

    @Override
    public boolean evaluate(Account account) {
        return account.getLogin().equals(username);
    }
}
