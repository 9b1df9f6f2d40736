package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.vfs.Account;

class AccountAssignment
  extends DeferredManagementCall
{
	private final String domainName;
	private final Account account;
	private final ManagementLogService managementLogService;
	
	AccountAssignment(ManagementLogService managementLogService, String domainName, Account account){
		super(managementLogService);
		this.managementLogService = managementLogService;
		this.domainName = domainName;
		this.account = account;
	}
	
	@Override
	protected void execute(ManagementClient client) throws Exception {
		managementLogService.syncAccount(client, domainName, account);
	}
}
