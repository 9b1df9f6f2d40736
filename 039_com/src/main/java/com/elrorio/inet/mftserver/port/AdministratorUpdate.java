package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mftserver.adapter.management.InvalidStateException;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class AdministratorUpdate
  extends DeferredManagementCall
{
	private final Administrator administrator;
	private final boolean passwordUpdateRequired;
	private final ManagementLogService managementLogService;
	
	AdministratorUpdate(ManagementLogService managementLogService, Administrator administrator, boolean passwordUpdateRequired) {
		super(managementLogService);
		this.managementLogService = managementLogService;
		this.administrator = administrator;
		this.passwordUpdateRequired = passwordUpdateRequired;
	}
	
	@Override
	protected void execute(ManagementClient client) throws Exception {
		try {
			managementLogService.syncAdministrator(client, administrator, passwordUpdateRequired);
		} catch (InvalidStateException e) {
			client.addAdministrator(administrator, passwordUpdateRequired);
		}
	}
}
