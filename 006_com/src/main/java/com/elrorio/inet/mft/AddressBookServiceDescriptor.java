package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;

import java.util.Arrays;

@ApplicationMarker
public class AddressBookServiceDescriptor extends ServiceDescriptor {

    private Contact[] contacts;
    private static final String TO_STRING_PREFIX = decode("", 35);

    public AddressBookServiceDescriptor(Contact[] contacts) {
        setContacts(contacts);
    }

    public AddressBookServiceDescriptor() {
        this(new Contact[]{});
    }

    public AddressBookServiceDescriptor(AddressBookServiceDescriptor o) {
        this(o.contacts.clone());
    }

    public Contact[] getContacts() {
        return contacts;
    }

    public void setContacts(Contact[] contacts) {
        Assert.notNull(contacts);
        this.contacts = contacts;
    }

    @Override
    public Configuration copy() {
        return new AddressBookServiceDescriptor(this);
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + Arrays.toString(contacts) +
                '}';
    }

    // the literal is stored xor-masked and restored once at class load
    private static String decode(String value, int key) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ mask(i % 7)));
        }
        return new String(chars).intern();
    }

    private static int mask(int position) {
        switch (position) {
            case 0:
                return 32;
            case 1:
                return 57;
            case 2:
                return 93;
            case 3:
                return 34;
            case 4:
                return 100;
            case 5:
                return 115;
            default:
                return 37;
        }
    }
}
