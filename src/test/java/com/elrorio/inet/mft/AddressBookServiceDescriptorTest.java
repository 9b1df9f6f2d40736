package com.elrorio.inet.mft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AddressBookServiceDescriptorTest {

    @Test
    public void copyHasItsOwnContactArray() {
        AddressBookServiceDescriptor original = new AddressBookServiceDescriptor(new Contact[3]);

        AddressBookServiceDescriptor copy = (AddressBookServiceDescriptor) original.copy();
        assertNotSame(original.getContacts(), copy.getContacts());
        assertEquals(3, copy.getContacts().length);

        // a copy of the copy is independent again
        AddressBookServiceDescriptor second = new AddressBookServiceDescriptor(copy);
        assertNotSame(copy.getContacts(), second.getContacts());
        assertNull(second.getContacts()[2]);
    }
}
