package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.transfer.TradingPartner;

public interface TradingPartnerHandler {
   void bindPartner(TradingPartnerContext context, TradingPartner partner);

   void unbindPartner(TradingPartnerContext context);
}
