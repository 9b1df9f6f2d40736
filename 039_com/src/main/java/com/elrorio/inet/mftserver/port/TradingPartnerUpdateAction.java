package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

/**
 * Defers updating a trading partner in domainName through the owning port rather than calling the
 * client directly.
 */
@SuppressWarnings("WeakerAccess")
class TradingPartnerUpdateAction extends DeferredManagementCall {

    final ManagementPort owner;
    final String domainName;
    final TradingPartner partner;

    TradingPartnerUpdateAction(ManagementPort owner, String domainName, TradingPartner partner) {
        this.owner = owner;
        this.domainName = domainName;
        this.partner = partner;
    }

    /**
     * The owner receives the client this call runs with, together with the domain and partner.
     */
    @Override
    protected void execute(ManagementClient client) throws Exception {
        owner.updateTradingPartner(client, domainName, partner);
    }
}
