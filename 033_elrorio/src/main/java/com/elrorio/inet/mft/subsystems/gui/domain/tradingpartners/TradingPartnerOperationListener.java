package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

public interface TradingPartnerOperationListener {
	void onComplete(TradingPartnerOperation presenter, TradingPartner tradingPartner);
	void onCancel(TradingPartnerOperation presenter);
}
