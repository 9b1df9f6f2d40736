package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.functor.UnaryPredicate;

class AccountAdministrationFilter extends UnaryPredicate<Account> {

    final AccountSelector owner;

    AccountAdministrationFilter(AccountSelector owner) {
        this.owner = owner;
    }

    public boolean evaluate(Account account) {
        return account.getAdministration() != null;
    }
}
