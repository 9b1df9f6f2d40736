/*
 * Adds a contact to a domain by calling addContact on the client given to perform, with the domain
 * name and contact captured at construction.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class ContactDomainTask
extends ManagementTask {

    final String domainName;
    final Contact contact;
    final ManagementPort port;


    ContactDomainTask(ManagementPort managementPort, String domainName, Contact contact) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.contact = contact;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // Any failure from addContact propagates out of perform uncaught.
        managementClient.addContact(domainName, contact);
    }
}
