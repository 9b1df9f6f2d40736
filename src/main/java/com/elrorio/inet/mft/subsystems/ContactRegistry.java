package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.Contact;

public interface ContactRegistry<T extends SubsystemElement> {
    void addContact(Contact contact);
    void removeContact(Contact contact);
    void addContacts(Contact... contacts);
    boolean hasContact(Contact contact);
    void register(T element);
    void addDomain(String newDomainName);
    void removeDomain(String domainName);
    void renameDomain(String domainName);
    void hasDomain(String domainName);
}
