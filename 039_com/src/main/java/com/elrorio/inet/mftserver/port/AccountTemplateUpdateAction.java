/*
 * Holds a domain name and an account template and, when executed, routes the change through the
 * owning log service's account-template sync instead of calling the client directly.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.vfs.AccountTemplate;

@SuppressWarnings("WeakerAccess")
class AccountTemplateUpdateAction extends DeferredManagementCall {

    /**
     * The same object is passed to super and also kept here, because execute needs its
     * syncAccountTemplate method.
     */
    final ManagementLogService owner;
    final String domainName;
    final AccountTemplate template;

    AccountTemplateUpdateAction(ManagementLogService owner, String domainName, AccountTemplate template) {
        super(owner);
        this.owner = owner;
        this.domainName = domainName;
        this.template = template;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        owner.syncAccountTemplate(client, domainName, template);
    }
}
