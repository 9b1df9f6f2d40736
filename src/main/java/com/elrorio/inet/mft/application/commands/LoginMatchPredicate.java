package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.functor.UnaryPredicate;

final class LoginMatchPredicate extends UnaryPredicate<Account> {
    final String login;

    LoginMatchPredicate(String login) {
        this.login = login;
    }

    @Override
    public boolean evaluate(Account obj) {
        return obj.getLogin().equals(login);
    }
}
