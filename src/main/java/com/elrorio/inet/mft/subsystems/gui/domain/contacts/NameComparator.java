package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import com.elrorio.inet.mft.Contact;

import java.util.Comparator;

class NameComparator implements Comparator<Contact> {

   @Override
   public int compare(Contact contact1, Contact contact2) {
      return contact1.getName().compareTo(contact2.getName());
   }
}
