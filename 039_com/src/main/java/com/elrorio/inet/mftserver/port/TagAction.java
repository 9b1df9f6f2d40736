/*
 * Holds a tag string and, when executed, asks the management client to add that tag.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

@SuppressWarnings("WeakerAccess")
class TagAction extends DeferredManagementCall {

    final String tag;

    TagAction(ManagementLogService service, String tag) {
        super(service);
        this.tag = tag;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        // No domain name is involved in adding the tag.
        client.addTag(tag);
    }
}
