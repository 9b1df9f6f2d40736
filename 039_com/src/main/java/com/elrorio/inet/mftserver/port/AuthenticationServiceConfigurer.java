package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class AuthenticationServiceConfigurer
  extends DeferredManagementCall
{
	private final String domainName;
	private final AuthenticationServiceDescriptor configuration;
	private final ManagementLogService managementLogService;
	
	AuthenticationServiceConfigurer(ManagementLogService managementLogService, String domainName, AuthenticationServiceDescriptor configuration) {
		super(managementLogService);
		this.managementLogService = managementLogService;
		this.domainName = domainName;
		this.configuration = configuration;
	}
	
	@Override
	protected void execute(ManagementClient client) throws Exception {
		managementLogService.syncUserAuthentication(client, domainName, configuration);
	}
}
