package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.key.HostCertificate;

class HostCertificateAdd
  extends DeferredManagementCall
{
	private final HostCertificate certificate;
	private final ManagementLogService managementLogService;
	
	HostCertificateAdd(ManagementLogService managementLogService, HostCertificate certificate) {
		super(managementLogService);
		this.managementLogService = managementLogService;
		this.certificate = certificate;
	}
	
	@Override
	protected void execute(ManagementClient client) throws Exception {
		client.addHostCertificate(certificate);
	}
}
