package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.TradingPartnerDeletedEvent;
import com.elrorio.util.event.EventContext;

class PartnerDeletionTask implements Runnable {
    final EventContext context;
    final TradingPartnerDeletedEvent event;
    final FailoverService failoverService;

    PartnerDeletionTask(FailoverService failoverService, EventContext context, TradingPartnerDeletedEvent event) {
        this.failoverService = failoverService;
        this.context = context;
        this.event = event;
    }

    public void run() {
        try {
            failoverService.manager.deleteTradingPartner(context.getName(), event.getPartnerName());
        } catch (Exception e) {
            failoverService.logFailure(e);
        }
    }
}
