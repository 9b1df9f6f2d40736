package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.Contact;

public interface ContactListener {

  void addContacts(ContactOwner contactOwner, Contact... contacts);

  void clearContacts(ContactOwner contactOwner);
}
