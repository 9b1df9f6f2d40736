/*
 * Removes a web theme from a domain by calling removeWebTheme on the supplied client with the
 * domain name and theme name captured at construction.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class DomainNameOperationTask
extends ManagementTask {

    final String domainName;
    final String name;
    final ManagementPort port;


    DomainNameOperationTask(ManagementPort managementPort, String domainName, String name) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.name = name;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // The domain name comes first and the theme name second, and failures from removeWebTheme
        // propagate.
        managementClient.removeWebTheme(domainName, name);
    }
}
