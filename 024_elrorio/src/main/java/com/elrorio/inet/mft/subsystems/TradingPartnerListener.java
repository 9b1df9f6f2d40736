package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.TradingPartner;

public interface TradingPartnerListener {

    public void partnerUpdated(DeletePartnerDialog dialog, TradingPartner tradingPartner);

    public void itemChanged(DeletePartnerDialog dialog);

}
