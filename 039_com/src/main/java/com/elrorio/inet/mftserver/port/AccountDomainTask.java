/*
 * Adds an account to a named domain once a ManagementClient is available: perform forwards the
 * stored domain name and account to addAccount exactly as they were given to the constructor.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.vfs.Account;

class AccountDomainTask
extends ManagementTask {

    final String domainName;
    final Account account;
    final ManagementPort port;


    AccountDomainTask(ManagementPort managementPort, String domainName, Account account) {
        // Passes null as the second ManagementTask argument and also keeps the port in its own
        // field.
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.account = account;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // Nothing catches here, so any exception from addAccount leaves perform unchanged.
        managementClient.addAccount(domainName, account);
    }
}
