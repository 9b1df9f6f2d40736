/*
 * Callbacks through which a contacts fetch task reports a new contact list or that its contacts
 * were cleared.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.Contact;

public abstract interface ContactsFetchListener
{
  public abstract void onContactsChanged(ContactsFetchTask task, Contact[] contacts);
  
  public abstract void onContactsCleared(ContactsFetchTask task);
}
