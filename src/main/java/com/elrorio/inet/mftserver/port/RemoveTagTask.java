/*
 * Keeps a tag string and, when perform runs, removes that tag through the ManagementClient's
 * removeTag; exceptions from the client pass out of perform.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class RemoveTagTask extends ManagementTask {

    final String tag;
    final FailoverConfigurationService service;

    RemoveTagTask(FailoverConfigurationService service, String tag) {
        super(service);
        this.service = service;
        this.tag = tag;
    }

    @Override
    protected void perform(ManagementClient managementClient) throws Exception {
        managementClient.removeTag(tag);
    }
}
