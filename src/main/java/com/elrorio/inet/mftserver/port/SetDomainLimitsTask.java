/*
 * Holds a domain name and a DomainLimitsData, and on perform sets that domain's limits through the
 * ManagementClient's setDomainLimits.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.domain.DomainLimitsData;

class SetDomainLimitsTask extends ManagementTask {

    final String name;
    final DomainLimitsData data;
    final FailoverConfigurationService service;

    SetDomainLimitsTask(FailoverConfigurationService service, String name, DomainLimitsData data) {
        super(service);
        this.service = service;
        this.name = name;
        this.data = data;
    }

    @Override
    protected void perform(ManagementClient managementClient) throws Exception {
        // Only the maxUsers and maxTradingPartners fields of data are sent, in that order after
        // the name, and data must be non-null when perform runs.
        managementClient.setDomainLimits(name, data.maxUsers, data.maxTradingPartners);
    }
}
