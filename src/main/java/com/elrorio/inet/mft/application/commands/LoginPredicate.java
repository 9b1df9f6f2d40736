package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.functor.UnaryPredicate;

/**
 * <p>Matches {@link com.elrorio.inet.vfs.Account} objects that have the exact username.</p>
 */
final class LoginPredicate extends UnaryPredicate<Account> {

    final String username;

    LoginPredicate(String username) {
        this.username = username;
    }

    @Override
    public boolean evaluate(Account account) {
        return account.getLogin().equals(username);
    }

}
