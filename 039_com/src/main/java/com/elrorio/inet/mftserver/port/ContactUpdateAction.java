/*
 * Holds a domain name and a contact and, when executed, passes them with the client to the owning
 * log service's contact sync rather than to the client.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

@SuppressWarnings("WeakerAccess")
class ContactUpdateAction extends DeferredManagementCall {

    /**
     * The same object is given to the base constructor and stored here so that execute can call
     * syncContact.
     */
    final ManagementLogService owner;
    final String domainName;
    final Contact contact;

    ContactUpdateAction(ManagementLogService owner, String domainName, Contact contact) {
        super(owner);
        this.owner = owner;
        this.domainName = domainName;
        this.contact = contact;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        owner.syncContact(client, domainName, contact);
    }
}
