package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.connection.ConnectionServiceConfiguration;

class ApplyConnectionServiceTask extends ManagementTask {

  final String domainName;
  final ConnectionServiceConfiguration configuration;
  final ManagementPort owner;

  ApplyConnectionServiceTask(ManagementPort owner, String domainName, ConnectionServiceConfiguration configuration) {
    super(owner);
    this.owner = owner;
    this.domainName = domainName;
    this.configuration = configuration;
  }

  @Override
  protected void execute(ManagementClient client) throws Exception {
    owner.applyConnectionService(client, domainName, configuration);
  }
}
