/*
 * Holds a domain name and a trading partner and, when executed, passes them with the client to the
 * owning log service's syncTradingPartner rather than to the client.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

@SuppressWarnings("WeakerAccess")
class TradingPartnerUpdateAction extends DeferredManagementCall {

    /**
     * This field is stored in addition to the reference given to super, because execute needs
     * syncTradingPartner.
     */
    final ManagementLogService owner;
    final String domainName;
    final TradingPartner partner;

    TradingPartnerUpdateAction(ManagementLogService owner, String domainName, TradingPartner partner) {
        super(owner);
        this.owner = owner;
        this.domainName = domainName;
        this.partner = partner;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        owner.syncTradingPartner(client, domainName, partner);
    }
}
