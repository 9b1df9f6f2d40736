/*
 * Callbacks for contacts added to or removed from a ContactStoreTask; the removal callback passes
 * no Contact.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.Contact;

public interface ContactListener2 {
    
    void onContactAdded( ContactStoreTask contactstoretask, Contact contact);

    void onContactRemoved( ContactStoreTask contactstoretask);
}
