package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.TradingPartnerDeletedEvent;
import com.elrorio.util.EventBus;

class TradingPartnerDeletedTask implements Runnable {

    final TradingPartnerDeletedEvent event;
    final EventBus context;
    final FailoverManager manager;

    TradingPartnerDeletedTask(FailoverManager backup2, TradingPartnerDeletedEvent tradingPartnerDeletedEvent, EventBus eventBus) {
        manager = backup2;
        event = tradingPartnerDeletedEvent;
        context = eventBus;
    }

    @Override
    public void run() {
        try {
            manager.logDebugEvent(event);
            manager.managementService.deleteTradingPartner(context.getName(), event.getPartnerName());
            manager.fireSynchronizationEvents();
        } catch (Exception e) {
            manager.handleManagerError(e);
        }
    }
}
