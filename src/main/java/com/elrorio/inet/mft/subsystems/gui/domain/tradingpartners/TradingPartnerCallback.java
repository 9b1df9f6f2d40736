package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

public interface TradingPartnerCallback {

    void onPartnerUpdated(TradingPartnerAction action, TradingPartner partner);

    void onCancelled(TradingPartnerAction action);
}
