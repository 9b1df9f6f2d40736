/*
 * Sets a domain's maximum age through the ManagementClient when perform runs, passing the stored
 * domain name and Time value.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.util.Time;

class DomainMaxAgeTask
extends ManagementTask {

    final String domainName;
    final Time maxAge;
    final ManagementPort port;


    DomainMaxAgeTask(ManagementPort managementPort, String domainName, Time maxAge) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.maxAge = maxAge;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // Uses setMaxAge with the Time object exactly as given, with no null check, and any
        // exception propagates out of perform.
        managementClient.setMaxAge(domainName, maxAge);
    }
}
