package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.log.DomainExtendedLogConfiguration;

class ApplyDomainExtendedLogTask extends ManagementTask {

  final String domainName;
  final DomainExtendedLogConfiguration configuration;
  final ManagementPort owner;

  ApplyDomainExtendedLogTask(ManagementPort owner, String domainName, DomainExtendedLogConfiguration configuration) {
    super(owner);
    this.owner = owner;
    this.domainName = domainName;
    this.configuration = configuration;
  }

  @Override
  protected void execute(ManagementClient client) throws Exception {
    owner.applyExtendedLogConfiguration(client, domainName, configuration);
  }
}
