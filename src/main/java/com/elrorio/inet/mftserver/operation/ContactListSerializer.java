package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.Contact;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface ContactListSerializer {

    void writeContacts(List<Contact> contacts, OutputStream outputStream) throws IOException;

    List<Contact> readContacts(InputStream inputStream) throws IOException;

}
