package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.Repository;
import com.elrorio.util.WrappedException;

import java.util.List;

public interface ContactStore extends Repository {

    List<String> listContactIds(String domain, String... fields) throws WrappedException;

    Contact getContact(String id) throws WrappedException;

    Contact findContact(String domain, String id, String... fields) throws WrappedException;

    Page<Contact> getContactPage(String domain, PageRequest request, String... fields) throws WrappedException;

    Page<Contact> searchContacts(String domain, PageRequest request, String term, boolean matchExact, String... fields) throws WrappedException;

    boolean verifyContact(String domain, String id, String contact, String field) throws WrappedException;

    Contact saveContact(String domain, Contact subscriber) throws WrappedException;

    Contact updateContact(String oldId, Contact subscriber) throws WrappedException;

    void addContact(String id, String domain, String... fields) throws WrappedException;

    void deleteContact(String id) throws WrappedException;

    void clear() throws WrappedException;
}
