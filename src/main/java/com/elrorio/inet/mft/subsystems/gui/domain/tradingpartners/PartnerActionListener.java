package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

public interface PartnerActionListener {
    void onInformationAcknowledged();
    
    void onConfirmed(TradingPartner p0);
    
    void onDeclined();
    
    void onDismissed();
}
