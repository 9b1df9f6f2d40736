/*
 * Holds a domain name and a DLP rule and, when executed, asks the management client to create the
 * rule in that domain.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

@SuppressWarnings("WeakerAccess")
class DlpRuleAddAction extends DeferredManagementCall {

    final String domainName;
    final DlpRule rule;

    DlpRuleAddAction(ManagementLogService service, String domainName, DlpRule rule) {
        super(service);
        this.domainName = domainName;
        this.rule = rule;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        // Any failure from createDlpRule propagates out of execute.
        client.createDlpRule(domainName, rule);
    }
}
