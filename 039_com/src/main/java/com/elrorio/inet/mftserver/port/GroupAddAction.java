/*
 * Holds a domain name and a group and, when executed, asks the management client to create the
 * group in that domain.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.vfs.Group;

@SuppressWarnings("WeakerAccess")
class GroupAddAction extends DeferredManagementCall {

    final String domainName;
    final Group group;

    GroupAddAction(ManagementLogService service, String domainName, Group group) {
        super(service);
        this.domainName = domainName;
        this.group = group;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        // Failures from createGroup propagate out of execute.
        client.createGroup(domainName, group);
    }
}
