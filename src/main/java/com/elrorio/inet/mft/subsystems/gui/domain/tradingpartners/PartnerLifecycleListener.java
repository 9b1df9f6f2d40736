package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

public interface PartnerLifecycleListener {

    void onCancelled(EditorConstants context);
    void onPartnerCreated(EditorConstants context, TradingPartner partner);
    void onPartnerStep(EditorConstants context, TradingPartner partner, int currentStep);
    void onPartnerUpdated(EditorConstants context, TradingPartner partner);
    void onPartnerDeleted(EditorConstants context, TradingPartner partner);

}
