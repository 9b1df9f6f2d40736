package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.transfer.Contact;
import com.elrorio.util.functor.UnaryFunction;

class AddressBookHelper$VOConverter extends UnaryFunction<Contact, ContactVO> {

    @Override
    public ContactVO evaluate(Contact contact) {
        return ContactVO.valueOf(contact);
    }
}
