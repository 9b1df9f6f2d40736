package com.elrorio.inet.mft.subsystems.web.operation.contact;

import com.elrorio.inet.mft.Contact;
import com.elrorio.util.Parameters;

public class ContactInfo {
    public final String id;
    public final String name;
    public final String email;
    public final String company;
    public final String owner;

    public static ContactInfo infoOf(Contact contact) {
        return new ContactInfo(contact.getId(), contact.getName(), contact.getEmail(), contact.getCompany(), contact.getOwner());
    }

    public ContactInfo(String id, String name, String email, String company, String owner) {
        Parameters.assertStringValid(id);
        this.id = id;
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(email);
        this.email = email;
        this.company = company;
        this.owner = owner;
        if ( Parameters.getCachedStrings() != null ) {
            ContactData.setCachedStrings(new String[4]);
        }
    }
}
