package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.SourceMarker;

import java.util.Arrays;

@SourceMarker
public class AddressBookServiceDescriptor extends ServiceDescriptor {

    private static final int[] MASK = {99, 95, 77, 20, 32, 85, 38};
    private static final String TEXT;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (26 ^ MASK[i % 7]));
            i++;
        } while (i < chars.length);
        TEXT = new String(chars).intern();
    }

    private Contact[] contacts;

    public AddressBookServiceDescriptor(Contact[] contacts) {
        setContacts(contacts);
    }

    public AddressBookServiceDescriptor() {
        this(new Contact[0]);
    }

    public AddressBookServiceDescriptor(AddressBookServiceDescriptor copy) {
        this(copy.contacts.clone());
    }

    public Contact[] getContacts() {
        return contacts;
    }

    public void setContacts(Contact[] users) {
        Assert.notNull(users);
        this.contacts = users;
    }

    @Override
    public Configuration copy() {
        return new AddressBookServiceDescriptor(this);
    }

    @Override
    public String toString() {
        return TEXT + Arrays.toString(contacts) + '}';
    }
}
