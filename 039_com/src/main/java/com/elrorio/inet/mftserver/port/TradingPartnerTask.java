/*
 * Captures a domain name and a trading partner, then has perform route them through a static
 * ManagementPort method together with the port and the supplied client.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class TradingPartnerTask
extends ManagementTask {

    final String domainName;
    final TradingPartner partner;
    final ManagementPort port;


    TradingPartnerTask(ManagementPort managementPort, String domainName, TradingPartner partner) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.partner = partner;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // The arguments are port, client, domain name and partner, in that order, and exceptions
        // propagate.
        ManagementPort.access$9800(port, managementClient, domainName, partner);
    }
}
