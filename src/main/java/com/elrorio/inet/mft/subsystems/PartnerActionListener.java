package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.TradingPartner;

public interface PartnerActionListener {

    void onSelect(TradingPartnersPanel partnersPanel);

    void onAssign(TradingPartnersPanel partnersPanel, TradingPartner partner);

    void onRename(TradingPartnersPanel partnersPanel, String newName);

    void onUnassign(TradingPartnersPanel partnersPanel, TradingPartner partner);

}
