package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.TradingPartnerUpdatedEvent;
import com.elrorio.util.EventBus;

class TradingPartnerUpdateTask implements Runnable {

    final TradingPartnerUpdatedEvent event;
    final EventBus context;
    final FailoverManager manager;

	TradingPartnerUpdateTask(FailoverManager manager, TradingPartnerUpdatedEvent event, EventBus context) {
        this.manager = manager;
        this.event = event;
		this.context = context;
	}

	public void run() {
		try {
			this.manager.handlePartnerUpdated(this.event);
			this.manager.managementService.storeTradingPartner(this.context.getName(), this.event.getPartner());
			this.manager.fireSynchronizationEvents();
        } catch (Exception e) {
            this.manager.handleFailure(e);
		}
	}

}
