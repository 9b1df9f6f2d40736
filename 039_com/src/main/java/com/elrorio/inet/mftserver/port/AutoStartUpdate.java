package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class AutoStartUpdate
  extends DeferredManagementCall
{
	private final String name;
	private final boolean autoStartRequired;
	private final ManagementLogService managementLogService;
	
	AutoStartUpdate(ManagementLogService managementLogService, String name, boolean autoStartRequired) {
		super(managementLogService);
		this.managementLogService = managementLogService;
		this.name = name;
		this.autoStartRequired = autoStartRequired;
	}
	
	@Override
	protected void execute(ManagementClient client) throws Exception {
		client.updateDomainAutoStartStatus(name, autoStartRequired);
	}
}
