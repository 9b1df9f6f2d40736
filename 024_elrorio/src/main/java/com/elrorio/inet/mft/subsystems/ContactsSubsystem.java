/*
 * Declares how contacts are shown, hidden and added, one or several at a time, on a given
 * ContactPanel, extending ContactBase.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.transfer.Contact;

public interface ContactsSubsystem extends ContactBase {
  void showContacts(ContactPanel panel);

  void addContact(ContactPanel panel,Contact contact);

  void addContacts(ContactPanel panel,Contact ... contacts);

  void hideContacts(ContactPanel panel);
}
