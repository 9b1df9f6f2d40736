/*
 * Holds a domain name and a group and, when executed, passes them with the client to the owning
 * log service's syncGroup instead of calling the client directly.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.vfs.Group;

@SuppressWarnings("WeakerAccess")
class GroupUpdateAction extends DeferredManagementCall {

    /**
     * This field is stored because execute needs the owner's syncGroup method.
     */
    final ManagementLogService owner;
    final String domainName;
    final Group group;

    GroupUpdateAction(ManagementLogService owner, String domainName, Group group) {
        super(owner);
        this.owner = owner;
        this.domainName = domainName;
        this.group = group;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        owner.syncGroup(client, domainName, group);
    }
}
