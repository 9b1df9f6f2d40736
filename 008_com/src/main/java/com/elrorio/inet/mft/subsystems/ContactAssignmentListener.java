package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.managedtransfer.Contact;

public interface ContactAssignmentListener
{
  void notifyContactsUpdated(ImportContactsTask importContactsTask, Contact[] contacts);

  
  void notifyUpdated(ImportContactsTask importContactsTask);
}
