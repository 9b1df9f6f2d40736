package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.functor.UnaryPredicate;

final class DisabledAccountPredicate extends UnaryPredicate<Account> {

    @Override
    public boolean evaluate(Account account) {
        return !account.isEnabled();
    }

}
