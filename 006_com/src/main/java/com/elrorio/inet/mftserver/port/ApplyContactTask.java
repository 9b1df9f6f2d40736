package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class ApplyContactTask extends ManagementTask {

  final String domainName;
  final Contact contact;
  final ManagementPort owner;

  ApplyContactTask(ManagementPort owner, String domainName, Contact contact) {
    super(owner);
    this.owner = owner;
    this.domainName = domainName;
    this.contact = contact;
  }

  @Override
  protected void execute(ManagementClient client) throws Exception {
    owner.applyContact(client, domainName, contact);
  }
}
