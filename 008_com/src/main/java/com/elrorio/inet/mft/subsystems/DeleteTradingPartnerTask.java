package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.TradingPartnerDeletedEvent;
import com.elrorio.util.event.EventContext;

class DeleteTradingPartnerTask implements Runnable {

    final EventContext context;

    final TradingPartnerDeletedEvent event;

    final DomainManager domainManager;


    DeleteTradingPartnerTask(DomainManager domainManager, EventContext context,
                             TradingPartnerDeletedEvent event) {
        this.domainManager = domainManager;
        this.context = context;
        this.event = event;
    }

    public void run() {
        try {
            domainManager.manager.deleteTradingPartner(context.getName(), event.getPartnerName());
        } catch (Exception e) {
            domainManager.handleSyncFailure(e);
        }
    }
}
