package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class UsernameCheckAction
  extends DeferredManagementCall
{
	private final String username;
	private final ManagementLogService managementLogService;
	
	UsernameCheckAction(ManagementLogService managementLogService, String username) {
		super(managementLogService);
		this.managementLogService = managementLogService;
		this.username = username;
	}
	
	@Override
	protected void execute(ManagementClient client) throws Exception {
		client.removeAdministrator(username);
	}
}
