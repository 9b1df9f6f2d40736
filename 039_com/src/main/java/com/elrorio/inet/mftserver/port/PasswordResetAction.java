package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class PasswordResetAction
  extends DeferredManagementCall
{
	private final String domainName;
	private final String accountName;
	private final String password;
	private final boolean passwordResetRequired;
	private final ManagementLogService managementLogService;
	
	PasswordResetAction(ManagementLogService managementLogService, String domainName, String accountName, String password, boolean passwordResetRequired) {
		super(managementLogService);
		this.managementLogService = managementLogService;
		this.domainName = domainName;
		this.accountName = accountName;
		this.password = password;
		this.passwordResetRequired = passwordResetRequired;
	}
	
	@Override
	protected void execute(ManagementClient client) throws Exception {
		managementLogService.syncAccountPassword(client, domainName, accountName, password, passwordResetRequired);
	}
}
