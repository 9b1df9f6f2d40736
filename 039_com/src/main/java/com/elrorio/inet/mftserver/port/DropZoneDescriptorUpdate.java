package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class DropZoneDescriptorUpdate
  extends DeferredManagementCall
{
	private final String domainName;
	private final DropZoneDescriptor descriptor;
	private final ManagementLogService managementLogService;
	
	DropZoneDescriptorUpdate(ManagementLogService managementLogService, String domainName, DropZoneDescriptor descriptor) {
		super(managementLogService);
		this.managementLogService = managementLogService;
		this.domainName = domainName;
		this.descriptor = descriptor;
	}
	
	@Override
	protected void execute(ManagementClient client) throws Exception {
		client.createDropZone(domainName, descriptor);
	}
}
