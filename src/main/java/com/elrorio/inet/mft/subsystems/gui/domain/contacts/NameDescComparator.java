package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import com.elrorio.inet.mft.Contact;

import java.util.Comparator;

class NameDescComparator implements Comparator<Contact> {

   @Override
   public int compare(Contact contact1, Contact contact2) {
      return contact2.getName().compareTo(contact1.getName());
   }
}
