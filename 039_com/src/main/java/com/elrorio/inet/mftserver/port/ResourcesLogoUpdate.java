package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.util.TaggedProperties;

class ResourcesLogoUpdate extends ManagementTask {
    final TaggedProperties[] resources;
    final byte[] logoData;
    final ManagementPort managementPort;

    ResourcesLogoUpdate(ManagementPort managementPort, TaggedProperties[] resources, byte[] logoData) {
        super(managementPort, null);
        this.managementPort = managementPort;
        this.resources = resources;
        this.logoData = logoData;
    }

    @Override
    protected void perform(ManagementClient client) throws Exception {
        ManagementPort.access$8900(this.managementPort, client, this.resources, this.logoData);
    }
}
