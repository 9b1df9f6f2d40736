package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.transfer.Contact;
import com.elrorio.util.functor.UnaryPredicate;

class AddressBookHelper$IsPublic extends UnaryPredicate<Contact> {

    @Override
    public boolean evaluate(Contact contact) {
        return contact.isPublic();
    }
}
