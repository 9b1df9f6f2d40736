package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.domain.DomainLimitsData;

class DomainLimitsUpdate
  extends DeferredManagementCall
{
	private final String name;
	private final DomainLimitsData limits;
	private final ManagementLogService managementLogService;
	
	DomainLimitsUpdate(ManagementLogService managementLogService, String name, DomainLimitsData limits) {
		super(managementLogService);
		this.managementLogService = managementLogService;
		this.name = name;
		this.limits = limits;
	}
	
	@Override
	protected void execute(ManagementClient client) throws Exception {
		client.updateDomainLimits(name, limits.maxUsers, limits.maxTradingPartners);
	}
}
