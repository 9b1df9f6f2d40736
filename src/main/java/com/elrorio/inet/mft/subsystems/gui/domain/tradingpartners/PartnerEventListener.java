package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

public interface PartnerEventListener {

    void onCompleted(TradingPartnerPanelRegistry registry, TradingPartner partner);

    void onCancelled(TradingPartnerPanelRegistry registry);

}
