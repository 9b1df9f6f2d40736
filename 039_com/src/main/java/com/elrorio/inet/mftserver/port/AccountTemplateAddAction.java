/*
 * Holds a domain name and an account template and, when executed, asks the management client to
 * create that template in the domain.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.vfs.AccountTemplate;

@SuppressWarnings("WeakerAccess")
class AccountTemplateAddAction extends DeferredManagementCall {

    final String domainName;
    final AccountTemplate template;

    /**
     * Stores the references as given rather than copies, so the template is sent in whatever state
     * it is in when execute runs.
     */
    AccountTemplateAddAction(ManagementLogService service, String domainName, AccountTemplate template) {
        super(service);
        this.domainName = domainName;
        this.template = template;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        client.createAccountTemplate(domainName, template);
    }
}
