package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.key.PgpSecretKey;

class PgpSecretKeyAdd
  extends DeferredManagementCall
{
	private final PgpSecretKey key;
	private final ManagementLogService managementLogService;
	
	PgpSecretKeyAdd(ManagementLogService managementLogService, PgpSecretKey key) {
		super(managementLogService);
		this.managementLogService = managementLogService;
		this.key = key;
	}
	
	@Override
	protected void execute(ManagementClient client) throws Exception {
		client.addPgpSecretKey(key);
	}
}
