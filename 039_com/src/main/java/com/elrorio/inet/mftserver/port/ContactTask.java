/*
 * Stores a domain name and a contact, and has perform route them through a static ManagementPort
 * method together with the port and the supplied client.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class ContactTask
extends ManagementTask {

    final String domainName;
    final Contact contact;
    final ManagementPort port;


    ContactTask(ManagementPort managementPort, String domainName, Contact contact) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.contact = contact;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // The port is passed first so that the static method receives this task's ManagementPort
        // as well as the client.
        ManagementPort.access$10300(port, managementClient, domainName, contact);
    }
}
