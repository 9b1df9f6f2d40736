/*
 * Holds a domain name and a trading partner and, when executed, asks the management client to
 * create the partner in that domain.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

@SuppressWarnings("WeakerAccess")
class TradingPartnerAddAction extends DeferredManagementCall {

    final String domainName;
    final TradingPartner partner;

    TradingPartnerAddAction(ManagementLogService service, String domainName, TradingPartner partner) {
        super(service);
        this.domainName = domainName;
        this.partner = partner;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        // Failures from createTradingPartner propagate out of execute.
        client.createTradingPartner(domainName, partner);
    }
}
