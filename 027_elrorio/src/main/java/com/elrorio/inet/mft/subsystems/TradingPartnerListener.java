package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.TradingPartner;

public interface TradingPartnerListener {
    public void onPartnerChanged(AddPartnerDialog dialog, TradingPartner partner);

    public void onPartnerRemoved(AddPartnerDialog dialog);
}
