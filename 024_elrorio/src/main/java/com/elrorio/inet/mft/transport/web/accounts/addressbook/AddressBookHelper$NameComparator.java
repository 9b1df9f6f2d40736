package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import java.util.Comparator;

class AddressBookHelper$NameComparator implements Comparator<ContactVO> {

    public int compare(ContactVO o1, ContactVO o2) {
        return o1.getName().compareTo(o2.getName());
    }
}
