/*
 * Removes a tag: perform passes the single stored string to removeTag on the supplied client.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class TagTask
extends ManagementTask {

    final String tag;
    final ManagementPort port;


    TagTask(ManagementPort managementPort, String tag) {
        super(managementPort, null);
        this.port = managementPort;
        this.tag = tag;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // No domain is involved, and any exception from removeTag propagates.
        managementClient.removeTag(tag);
    }
}
