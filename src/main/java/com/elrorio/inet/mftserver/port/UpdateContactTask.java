package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class UpdateContactTask extends ManagementTask {

    final String domainName;
    final Contact contact;
    final FailoverConfigurationService service;

    UpdateContactTask(FailoverConfigurationService service,String domainName, Contact contact) {
        super(service);
        this.service = service;
        this.domainName = domainName;
        this.contact = contact;
    }

    @Override
    protected void perform(ManagementClient client) throws Exception {
        service.updateContact(client, domainName, contact);
    }
}
