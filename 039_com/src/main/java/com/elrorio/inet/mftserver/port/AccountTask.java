/*
 * Captures a domain name and an account, then has perform pass them to a static ManagementPort
 * method rather than calling the client itself.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.vfs.Account;

class AccountTask
extends ManagementTask {

    final String domainName;
    final Account account;
    final ManagementPort port;


    AccountTask(ManagementPort managementPort, String domainName, Account account) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.account = account;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // The stored port goes first, followed by the client that perform received and the two
        // captured values, in that order.
        ManagementPort.access$9100(port, managementClient, domainName, account);
    }
}
