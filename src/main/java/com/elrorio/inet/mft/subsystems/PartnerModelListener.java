package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.TradingPartner;

public interface PartnerModelListener {
    
    void apply(TradingPartnerPanel panel);
    void applyPartner(TradingPartnerPanel panel, TradingPartner partner);
    void applyName(TradingPartnerPanel panel, String name);
    void removePartner(TradingPartnerPanel panel, TradingPartner partner);
    
}
