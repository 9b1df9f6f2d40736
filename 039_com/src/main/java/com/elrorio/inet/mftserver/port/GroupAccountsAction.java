/*
 * Holds a domain name, a group name and an array of account names and, when executed, asks the
 * management client to set that group's accounts.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

@SuppressWarnings("WeakerAccess")
class GroupAccountsAction extends DeferredManagementCall {

    final String domainName;
    final String name;
    final String[] accounts;

    GroupAccountsAction(ManagementLogService service, String domainName, String name, String[] accounts) {
        super(service);
        this.domainName = domainName;
        this.name = name;
        // The array reference is kept rather than copied, so any change made to it before execute
        // runs is what gets sent.
        this.accounts = accounts;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        client.setGroupAccounts(domainName, name, accounts);
    }
}
