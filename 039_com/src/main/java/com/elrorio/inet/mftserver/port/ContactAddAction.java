/*
 * Holds a domain name and a contact and, when executed, asks the management client to create the
 * contact in that domain.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

@SuppressWarnings("WeakerAccess")
class ContactAddAction extends DeferredManagementCall {

    final String domainName;
    final Contact contact;

    /**
     * The service goes only to the base constructor; this class keeps no reference of its own to
     * it.
     */
    ContactAddAction(ManagementLogService service, String domainName, Contact contact) {
        super(service);
        this.domainName = domainName;
        this.contact = contact;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        client.createContact(domainName, contact);
    }
}
