package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.transfer.Contact;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.functor.UnaryPredicate;

class AddressBookHelper$IsOwner extends UnaryPredicate<Contact> {

    private final String owner;

    AddressBookHelper$IsOwner(Account account) {
        owner = account.getLogin();
    }

    @Override
    public boolean evaluate(Contact contact) {
        return owner.equals(contact.getOwner());
    }
}
