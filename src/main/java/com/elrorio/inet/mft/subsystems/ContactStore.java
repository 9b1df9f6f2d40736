package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.Provider2;
import com.elrorio.util.UtilException;

import java.util.List;

public interface ContactStore extends Provider2 {

    List<String> listGroups(String domain, String... ignoredGroups) throws UtilException;

    Contact getContact(String contactId) throws UtilException;

    Contact getContactIn(String domainId, String contactId, String... hiddenGroups) throws UtilException;

    Page<Contact> pageContacts(String domainId, PageRequest request, String... hiddenGroups) throws UtilException;

    Page<Contact> searchContacts(String domainId, PageRequest request, String query, boolean selectExtGroup, String... hiddenGroups) throws UtilException;

    boolean verifyContact(String domainId, String contactId, String password, String hiddenGroup) throws UtilException;

    Contact saveContact(String domainId, Contact contact) throws UtilException;

    Contact updateContact(String domainId, Contact contact) throws UtilException;

    void removeContacts(String domainId, String memberId, String... excludeIds) throws UtilException;

    void deleteContact(String memberId) throws UtilException;

    void clear() throws UtilException;
}
