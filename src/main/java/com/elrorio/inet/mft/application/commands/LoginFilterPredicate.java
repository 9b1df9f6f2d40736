package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.functor.UnaryPredicate;

final class LoginFilterPredicate extends UnaryPredicate<Account> {
    final String login;

    LoginFilterPredicate(String login) {
        this.login = login;
    }

    @Override
    public boolean evaluate(Account obj) {
        return obj.getLogin().equals(login);
    }
}
