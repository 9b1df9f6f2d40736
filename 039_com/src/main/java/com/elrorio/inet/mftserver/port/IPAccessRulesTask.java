/*
 * Replaces or sets a domain's IP access rules in a single call: perform passes the stored domain
 * name and rule array to setIPAccessRules.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class IPAccessRulesTask
extends ManagementTask {

    final String domainName;
    final IPAccessRule[] rules;
    final ManagementPort port;


    IPAccessRulesTask(ManagementPort managementPort, String domainName, IPAccessRule[] rules) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        // The array reference is kept without a copy, so later changes to its elements by the
        // caller are visible when perform runs.
        this.rules = rules;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // The whole array goes in one call, and an empty or null array is passed through
        // unchanged.
        managementClient.setIPAccessRules(domainName, rules);
    }
}
