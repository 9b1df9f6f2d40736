package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.key.HostPublicKey;

class HostPublicKeyAdd
  extends DeferredManagementCall
{
	private final HostPublicKey key;
	private final ManagementLogService managementLogService;
	
	HostPublicKeyAdd(ManagementLogService managementLogService, HostPublicKey key) {
		super(managementLogService);
		this.managementLogService = managementLogService;
		this.key = key;
	}
	
	@Override
	protected void execute(ManagementClient client) throws Exception {
		client.addHostPublicKey(key);
	}
}
