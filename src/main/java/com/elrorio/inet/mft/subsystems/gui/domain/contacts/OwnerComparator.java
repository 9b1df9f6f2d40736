package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import com.elrorio.inet.mft.Contact;

import java.util.Comparator;

class OwnerComparator implements Comparator<Contact> {

   @Override
   public int compare(Contact contact1, Contact contact2) {
      String owner1 = (contact1.getOwner() != null) ? contact1.getOwner() : "";
      String owner2 = (contact2.getOwner() != null) ? contact2.getOwner() : "";
      return owner1.compareTo(owner2);
   }
}
