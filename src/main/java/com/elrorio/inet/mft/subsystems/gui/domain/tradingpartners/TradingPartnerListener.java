package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

public interface TradingPartnerListener {

	void onDismissed();

	void onRemoveRequested(TradingPartner partner);

	void onCleared();

	void onReset();
}
