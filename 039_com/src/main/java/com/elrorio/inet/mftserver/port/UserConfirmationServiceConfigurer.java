package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class UserConfirmationServiceConfigurer 
  extends DeferredManagementCall
{
	private final String domainName;
	private final UserConfirmationServiceConfiguration configuration;
	private final ManagementLogService managementLogService;
	
	UserConfirmationServiceConfigurer(ManagementLogService managementLogService, String domainName, UserConfirmationServiceConfiguration configuration) {
		super(managementLogService);
		this.managementLogService = managementLogService;
		this.domainName = domainName;
		this.configuration = configuration;
	}
	
	@Override
	protected void execute(ManagementClient client) throws Exception {
		managementLogService.syncUserConfirmation(client, domainName, configuration);
	}
}
