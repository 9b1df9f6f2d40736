package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class DomainIdAssignment
  extends DeferredManagementCall
{
	private final String domainName;
	private final String id;
	private final ManagementLogService managementLogService;
	
	DomainIdAssignment(ManagementLogService managementLogService, String domainName, String id) {
		super(managementLogService);
		this.managementLogService = managementLogService;
		this.domainName = domainName;
		this.id = id;
	}
	
	@Override
	protected void execute(ManagementClient client) throws Exception {
		client.removeAs2MessageRecords(domainName, new String[] {id});
	}
}
