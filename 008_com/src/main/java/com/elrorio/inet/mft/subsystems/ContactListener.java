package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.managedtransfer.Contact;

public  interface ContactListener {
    void handleContact(AddContactTask task, Contact contact);

    void handleDropZone(AddContactTask task);
}
