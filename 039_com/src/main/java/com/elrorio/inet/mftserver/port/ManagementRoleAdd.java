package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.subsystems.administrator.authorization.ManagementRole;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class ManagementRoleAdd
  extends DeferredManagementCall
{
	private final ManagementRole role;
	private final ManagementLogService managementLogService;
	
	ManagementRoleAdd(ManagementLogService managementLogService, ManagementRole role) {
		super(managementLogService);
		this.managementLogService = managementLogService;
		this.role = role;
	}
	
	@Override
	protected void execute(ManagementClient client) throws Exception {
		client.addRole(role);
	}
}
