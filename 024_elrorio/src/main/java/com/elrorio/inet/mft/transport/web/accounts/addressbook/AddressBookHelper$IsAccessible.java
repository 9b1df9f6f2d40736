package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.transfer.Contact;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.functor.UnaryPredicate$Or;

class AddressBookHelper$IsAccessible extends UnaryPredicate$Or<Contact> {

    AddressBookHelper$IsAccessible(Account account) {
        super(new AddressBookHelper$IsOwner(account), new AddressBookHelper$IsPublic());
    }
}
