package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

public interface PartnerSelectionListener2 {

    void onConfirm(TradingPartnerSubmitListener partnerController, TradingPartner partner);

    void onDismiss(TradingPartnerSubmitListener partnerController);

}
