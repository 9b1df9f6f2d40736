package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class RemoveTagTask2 extends ManagementTask {

    final String tag;
    final FailoverConfigurationService service;

    RemoveTagTask2(FailoverConfigurationService service,String tag) {
        super(service);
        this.service = service;
        this.tag = tag;
    }

    @Override
    protected void perform(ManagementClient client) throws Exception {
        client.removeTag(tag);
    }
}
