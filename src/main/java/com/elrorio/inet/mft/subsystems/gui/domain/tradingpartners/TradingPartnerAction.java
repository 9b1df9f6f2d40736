package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementService;

import java.util.Collection;

public interface TradingPartnerAction {

    void execute(TradingPartnerCallback callback, ManagementService managementService, ServerConfiguration configuration,
            String name, Collection<TradingPartner> partners);
}
