package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class FipsModeUpdate
  extends DeferredManagementCall
{
	private final String name;
	private final boolean fipsModeRequired;
	private final ManagementLogService managementLogService;
	
	FipsModeUpdate(ManagementLogService managementLogService, String name, boolean fipsModeRequired) {
		super(managementLogService);
		this.managementLogService = managementLogService;
		this.name = name;
		this.fipsModeRequired = fipsModeRequired;
	}
	
	@Override
	protected void execute(ManagementClient client) throws Exception {
		client.updateDomainFipsModeStatus(name, fipsModeRequired);
	}
}
