package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class ApplyDropZoneTask extends ManagementTask {

  final String domainName;
  final DropZoneDescriptor descriptor;
  final ManagementPort owner;

  ApplyDropZoneTask(ManagementPort owner, String domainName, DropZoneDescriptor descriptor) {
    super(owner);
    this.owner = owner;
    this.domainName = domainName;
    this.descriptor = descriptor;
  }

  @Override
  protected void execute(ManagementClient client) throws Exception {
    owner.applyDropZone(client, domainName, descriptor);
  }
}
