/*
 * Updates a domain's maximum age: perform passes the stored domain name and Time value to
 * updateMaxAge on the supplied client.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.util.Time;

class DomainMaxAgeUpdateTask
extends ManagementTask {

    final String domainName;
    final Time maxAge;
    final ManagementPort port;


    DomainMaxAgeUpdateTask(ManagementPort managementPort, String domainName, Time maxAge) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.maxAge = maxAge;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // This calls updateMaxAge rather than setMaxAge, which is the only difference in behavior
        // from DomainMaxAgeTask, whose fields are the same.
        managementClient.updateMaxAge(domainName, maxAge);
    }
}
