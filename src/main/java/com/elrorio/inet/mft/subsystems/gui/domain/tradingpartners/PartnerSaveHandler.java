package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.management.ManagementService;

import java.util.Collection;

public interface PartnerSaveHandler {

    void execute(
            PartnerActionListener handler,
            ManagementService managementService,
            ServerContext parent,
            String partnerName,
            Collection<TradingPartner> partners);
}
