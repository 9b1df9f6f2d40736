package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class ApplySyslogServiceTask extends ManagementTask {

  final String domainName;
  final SyslogServiceDescriptor configuration;
  final ManagementPort owner;

  ApplySyslogServiceTask(ManagementPort owner, String domainName, SyslogServiceDescriptor configuration) {
    super(owner);
    this.owner = owner;
    this.domainName = domainName;
    this.configuration = configuration;
  }

  @Override
  protected void execute(ManagementClient client) throws Exception {
    owner.applySyslogService(client, domainName, configuration);
  }
}
