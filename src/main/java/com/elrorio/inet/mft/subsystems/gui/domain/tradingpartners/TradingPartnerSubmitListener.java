/*
 * Callback contract for submitting a partner together with its management service, server
 * configuration and domain name, reporting back to a PartnerSelectionListener2.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementService;

public interface TradingPartnerSubmitListener {
    void submit(PartnerSelectionListener2 sourcePanel, ManagementService managementService, ServerConfiguration context, String domainName, TradingPartner partner);
}
