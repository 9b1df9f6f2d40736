package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class NameWipeAction
  extends DeferredManagementCall
{
	private final String name;
	private final ManagementLogService managementLogService;
	
	NameWipeAction(ManagementLogService managementLogService, String name) {
		super(managementLogService);
		this.managementLogService = managementLogService;
		this.name = name;
	}
	
	@Override
	protected void execute(ManagementClient client) throws Exception {
		client.removeDomain(name);
	}
}
