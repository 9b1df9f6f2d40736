/*
 * Adds a DLP rule to a domain by passing the stored domain name and rule to addDlpRule on the
 * client that perform receives.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class DlpRuleDomainTask
extends ManagementTask {

    final String domainName;
    final DlpRule rule;
    final ManagementPort port;


    DlpRuleDomainTask(ManagementPort managementPort, String domainName, DlpRule rule) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.rule = rule;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // Nothing here catches exceptions, so errors from addDlpRule surface from perform.
        managementClient.addDlpRule(domainName, rule);
    }
}
