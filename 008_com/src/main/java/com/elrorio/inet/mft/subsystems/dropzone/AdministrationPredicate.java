package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.functor.UnaryPredicate;

class AdministrationPredicate extends UnaryPredicate<Account> {
    final AccountSelector owner;

    AdministrationPredicate(AccountSelector owner) {
        this.owner = owner;
    }

    @Override
    public boolean evaluate(Account item) {
        return item.getAdministration() != null;
    }
}
