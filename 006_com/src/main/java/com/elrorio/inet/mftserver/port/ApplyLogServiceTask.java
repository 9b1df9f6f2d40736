package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class ApplyLogServiceTask extends ManagementTask {

  final String domainName;
  final LogServiceDescriptor configuration;
  final ManagementPort owner;

  ApplyLogServiceTask(ManagementPort owner, String domainName, LogServiceDescriptor configuration) {
    super(owner);
    this.owner = owner;
    this.domainName = domainName;
    this.configuration = configuration;
  }

  @Override
  protected void execute(ManagementClient client) throws Exception {
    owner.applyLogService(client, domainName, configuration);
  }
}
