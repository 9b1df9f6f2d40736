package com.elrorio.inet.mft.transport.web.accounts.dropzone;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.util.functor.UnaryPredicate;

class IsManageNonOwned extends UnaryPredicate<Account> {

    private final DomainAdministration admin;

    IsManageNonOwned(Account admin) {
        this.admin = admin.getAdministration();
    }

    @Override
    public boolean evaluate(Account account) {
        return admin != null && admin.isManageNonOwned();
    }
}
