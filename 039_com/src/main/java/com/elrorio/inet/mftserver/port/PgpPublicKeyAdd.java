package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.PgpPublicKey;

class PgpPublicKeyAdd
  extends DeferredManagementCall
{
	private final PgpPublicKey key;
	private final ManagementLogService managementLogService;
	
	PgpPublicKeyAdd(ManagementLogService managementLogService, PgpPublicKey key) {
		super(managementLogService);
		this.managementLogService = managementLogService;
		this.key = key;
	}
	
	@Override
	protected void execute(ManagementClient client) throws Exception {
		client.addPgpPublicKey(key);
	}
}
