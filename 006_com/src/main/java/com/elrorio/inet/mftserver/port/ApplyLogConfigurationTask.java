package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class ApplyLogConfigurationTask extends ManagementTask {

  final String domainName;
  final LogConfiguration configuration;
  final ManagementPort owner;

  ApplyLogConfigurationTask(ManagementPort owner, String domainName, LogConfiguration configuration) {
    super(owner);
    this.owner = owner;
    this.domainName = domainName;
    this.configuration = configuration;
  }

  @Override
  protected void execute(ManagementClient client) throws Exception {
    owner.applyLogConfiguration(client, domainName, configuration);
  }
}
