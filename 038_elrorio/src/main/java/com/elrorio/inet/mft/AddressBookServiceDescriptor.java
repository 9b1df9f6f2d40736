package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.Assert;

import java.util.Arrays;

@ApiMarker
public class AddressBookServiceDescriptor extends ServiceDescriptor {

  private static final String header;

  // Decodes the obfuscated prefix used by toString.
  static {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] ^= 9 ^ mask(i % 7);
    }
    header = new String(chars).intern();
  }

  private Contact[] contacts;

  private static int mask(int slot) {
    switch (slot) {
      case 0:
        return 119;
      case 1:
        return 45;
      case 2:
        return 112;
      case 3:
        return 20;
      case 4:
        return 76;
      case 5:
        return 103;
      default:
        return 108;
    }
  }

  public AddressBookServiceDescriptor(Contact[] contacts) {
    setContacts(contacts);
  }

  public AddressBookServiceDescriptor() {
    this(new Contact[0]);
  }

  public AddressBookServiceDescriptor(AddressBookServiceDescriptor descriptor) {
    this(descriptor.contacts.clone());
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
    return header
      + Arrays.toString(contacts)
      + '}';
  }
}
