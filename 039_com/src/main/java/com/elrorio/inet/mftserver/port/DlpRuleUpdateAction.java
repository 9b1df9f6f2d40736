/*
 * Holds a domain name and a DLP rule and, when executed, passes them with the client to the owning
 * log service's syncDlpRule rather than to the client.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

@SuppressWarnings("WeakerAccess")
class DlpRuleUpdateAction extends DeferredManagementCall {

    /**
     * This reference is kept in addition to the one given to super so that execute can reach
     * syncDlpRule.
     */
    final ManagementLogService owner;
    final String domainName;
    final DlpRule rule;

    DlpRuleUpdateAction(ManagementLogService owner, String domainName, DlpRule rule) {
        super(owner);
        this.owner = owner;
        this.domainName = domainName;
        this.rule = rule;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        owner.syncDlpRule(client, domainName, rule);
    }
}
