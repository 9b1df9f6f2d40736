package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class NameInvalidationAction
  extends DeferredManagementCall
{
	private final String domainName;
	private final String name;
	private final ManagementLogService managementLogService;
	
	NameInvalidationAction(ManagementLogService managementLogService, String domainName, String name) {
		super(managementLogService);
		this.managementLogService = managementLogService;
		this.domainName = domainName;
		this.name = name;
	}
	
	@Override
	protected void execute(ManagementClient client) throws Exception {
		client.removeAccount(domainName, name);
	}
}
