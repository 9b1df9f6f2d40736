package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class TradingPartnerTask extends ManagementTask {

    final String domainName;
    final TradingPartner partner;
    final DomainConfigurator domainConfigurator;

    TradingPartnerTask(DomainConfigurator domainConfigurator, String domainName, TradingPartner partner) {
        this.domainConfigurator = domainConfigurator;
        this.domainName = domainName;
        this.partner = partner;
        super(domainConfigurator, null);
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        domainConfigurator.configureTradingPartner(client, domainName, partner);
    }
}
