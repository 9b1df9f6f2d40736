package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.TradingPartnerUpdatedEvent;
import com.elrorio.util.event.EventContext;

class TradingPartnerStoreTask implements Runnable {
    TradingPartnerStoreTask(final ServiceManager owner, final EventContext ctx, final TradingPartnerUpdatedEvent e) {
        this.owner = owner;
        context = ctx;
        event = e;
    }

    public void run() {
        try {
            ServiceManager.getRepository(owner).storeTradingPartner(context.getName(), event.getPartner());
        } catch (Exception e) {
            ServiceManager.logError(owner, e);
        }
    }

    final ServiceManager owner;
    final EventContext context;
    final TradingPartnerUpdatedEvent event;
}
