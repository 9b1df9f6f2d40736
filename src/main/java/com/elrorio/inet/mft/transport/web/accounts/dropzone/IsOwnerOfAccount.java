package com.elrorio.inet.mft.transport.web.accounts.dropzone;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.functor.UnaryPredicate;

class IsOwnerOfAccount extends UnaryPredicate<Account> {

    private final Account owner;

    IsOwnerOfAccount(Account owner) {
        this.owner = owner;
    }

    @Override
    public boolean evaluate(Account account) {
        return account != null && owner.isOwnerOf(account);
    }
}
