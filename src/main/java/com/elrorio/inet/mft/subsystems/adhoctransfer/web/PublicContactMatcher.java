package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.managedtransfer.Contact;

import java.util.Collection;

class PublicContactMatcher implements RecipientMatcher {
    private final Collection<Contact> contacts;
    final AdHocTransferValidator validator;

    private PublicContactMatcher(AdHocTransferValidator validator, Collection contacts) {
        super();
        this.validator = validator;
        this.contacts = contacts;
    }

    public boolean matches(EmailAddress email) {
        for (Contact contact : contacts) {
            if (contact.isPublic() && email.getEmail().equals(contact.getEmail())) {
                return true;
            }
        }
        return false;
    }

    PublicContactMatcher(AdHocTransferValidator validator, Collection contacts, SyntheticMarker marker) {
        this(validator, contacts);
    }
}
