package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.functor.UnaryPredicate;

final class UsernamePredicate extends UnaryPredicate<Account> {

    final String username;

    UsernamePredicate(String username) {
        this.username = username;
    }

    @Override
    public boolean evaluate(Account account) {
        return account.getLogin().equals(username);
    }

}
