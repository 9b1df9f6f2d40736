package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.functor.UnaryPredicate;

final class AccountLoginFilter extends UnaryPredicate<Account> {
    final String username;

    AccountLoginFilter(String username){
        this.username = username;
    }

    @Override
    public boolean evaluate(com.elrorio.inet.vfs.Account item) {
        return item.getLogin().equals(username);
    }
}
