/*
 * Captures a domain name and a DLP rule, then has perform delegate to a static ManagementPort
 * method instead of calling the client directly.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class DlpRuleTask
extends ManagementTask {

    final String domainName;
    final DlpRule rule;
    final ManagementPort port;


    DlpRuleTask(ManagementPort managementPort, String domainName, DlpRule rule) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.rule = rule;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // The arguments are port, client, domain name and rule, in that order.
        ManagementPort.access$10400(port, managementClient, domainName, rule);
    }
}
