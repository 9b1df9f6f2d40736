package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;

import java.util.Arrays;

@ApplicationMarker
public class AddressBookServiceDescriptor extends ServiceDescriptor {

    private Contact[] contacts;

    private static final String prefix;

    static {
        // Decodes the XOR-masked prefix string.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 8;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 109;
                    break;
                case 4:
                    mask = 3;
                    break;
                case 5:
                    mask = 53;
                    break;
                default:
                    mask = 60;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (55 ^ mask));
            index++;
        } while (index < chars.length);
        prefix = new String(chars).intern();
    }

    public AddressBookServiceDescriptor(Contact[] contacts) {
        setContacts(contacts);
    }

    public AddressBookServiceDescriptor() {
        this(new Contact[0]);
    }

    public AddressBookServiceDescriptor(AddressBookServiceDescriptor source) {
        this(source.contacts.clone());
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
        return prefix + Arrays.toString(contacts) + '}';
    }
}
