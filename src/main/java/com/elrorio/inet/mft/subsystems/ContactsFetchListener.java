package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.Contact;

public abstract interface ContactsFetchListener
{
  public abstract void onContactsChanged(ContactsFetchTask paramContactsFetchTask, Contact[] paramArrayOfContact);
  
  public abstract void onContactsCleared(ContactsFetchTask paramContactsFetchTask);
}
