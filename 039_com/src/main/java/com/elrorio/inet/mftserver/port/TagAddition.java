package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class TagAddition extends ManagementTask {
    final String tag;
    final ManagementPort managementPort;

    TagAddition(ManagementPort managementPort, String tag) {
        super(managementPort, null);
        this.managementPort = managementPort;
        this.tag = tag;
    }

    @Override
    protected void perform(ManagementClient client) throws Exception {
        client.addTag(this.tag);
    }
}
