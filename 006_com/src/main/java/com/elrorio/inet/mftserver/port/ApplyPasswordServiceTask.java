package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class ApplyPasswordServiceTask extends ManagementTask {

  final String domainName;
  final PasswordServiceDescriptor configuration;
  final ManagementPort owner;

  ApplyPasswordServiceTask(ManagementPort owner, String domainName, PasswordServiceDescriptor configuration) {
    super(owner);
    this.owner = owner;
    this.domainName = domainName;
    this.configuration = configuration;
  }

  @Override
  protected void execute(ManagementClient client) throws Exception {
    owner.applyPasswordService(client, domainName, configuration);
  }
}
