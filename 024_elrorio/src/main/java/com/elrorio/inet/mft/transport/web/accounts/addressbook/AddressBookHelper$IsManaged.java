package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.transfer.Contact;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.functor.UnaryPredicate$False;
import com.elrorio.util.functor.UnaryPredicate$Or;

class AddressBookHelper$IsManaged extends UnaryPredicate$Or<Contact> {

    AddressBookHelper$IsManaged(Account account) {
        super(new AddressBookHelper$IsOwner(account), account.getAdministration() != null ? new AddressBookHelper$IsPublic() : new UnaryPredicate$False<Contact>());
    }
}
