/*
 * Removes an account from a domain by passing the stored domain name and account name to
 * removeAccount on the supplied client.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class DomainNameTask
extends ManagementTask {

    final String domainName;
    final String name;
    final ManagementPort port;


    DomainNameTask(ManagementPort managementPort, String domainName, String name) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.name = name;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // The strings are passed through unchecked, so null or empty values reach removeAccount as
        // given.
        managementClient.removeAccount(domainName, name);
    }
}
