package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import com.elrorio.inet.mft.Contact;

import java.util.Comparator;

class CompanyComparator implements Comparator<Contact> {

   @Override
   public int compare(Contact contact1, Contact contact2) {
      String company1 = (contact1.getCompany() != null) ? contact1.getCompany() : "";
      String company2 = (contact2.getCompany() != null) ? contact2.getCompany() : "";
      return company1.compareTo(company2);
   }
}
