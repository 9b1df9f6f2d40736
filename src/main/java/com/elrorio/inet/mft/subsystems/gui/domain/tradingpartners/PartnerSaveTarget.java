/*
 * Begins an edit session on an existing partner, passing in the callback, service, context,
 * original name and partner.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.management.ManagementService;

public interface PartnerSaveTarget {
    
    void initialize(PartnerEditCallback listener, ManagementService managementService, ServerContext context, String originalName, TradingPartner partner);
    
}
