package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

public interface PartnerOperationListener {
    void onPartnerSaved(PartnerDialogContext context, TradingPartner partner);
    void onPartnerCancelled(PartnerDialogContext context);
}
