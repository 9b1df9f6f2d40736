package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class NameDescriptionUpdate
  extends DeferredManagementCall
{
	private final String name;
	private final String description;
	private final ManagementLogService managementLogService;
	
	NameDescriptionUpdate(ManagementLogService managementLogService, String name, String description) {
		super(managementLogService);
		this.managementLogService = managementLogService;
		this.name = name;
		this.description = description;
	}
	
	@Override
	protected void execute(ManagementClient client) throws Exception {
		client.updateDomainDescription(name, description);
	}
}
