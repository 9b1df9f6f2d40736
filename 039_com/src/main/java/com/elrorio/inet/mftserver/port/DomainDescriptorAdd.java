package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class DomainDescriptorAdd
  extends DeferredManagementCall
{
	private final DomainDescriptor descriptor;
	private final ManagementLogService managementLogService;
	
	DomainDescriptorAdd(ManagementLogService managementLogService, DomainDescriptor descriptor) {
		super(managementLogService);
		this.managementLogService = managementLogService;
		this.descriptor = descriptor;
	}
	
	@Override
	protected void execute(ManagementClient client) throws Exception {
		client.addDomain(descriptor);
	}
}
