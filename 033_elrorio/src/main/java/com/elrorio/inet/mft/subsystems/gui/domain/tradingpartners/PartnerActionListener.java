package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

public interface PartnerActionListener {

    void onPartnerSaved(PartnerSaveHandler handler, TradingPartner tradingPartner);

    void onCancelled(PartnerSaveHandler handler);
}
