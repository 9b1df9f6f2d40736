package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.TradingPartnerDeletedEvent;
import com.elrorio.util.event.EventContext;

class TradingPartnerDeleteTask implements Runnable {
    TradingPartnerDeleteTask(final ServiceManager owner, final EventContext ctx, final TradingPartnerDeletedEvent e) {
        this.owner = owner;
        context = ctx;
        event = e;
    }

    public void run() {
        try {
            ServiceManager.getRepository(owner).deleteTradingPartner(context.getName(), event.getPartnerName());
        } catch (Exception e) {
            ServiceManager.logError(owner, e);
        }
    }

    final ServiceManager owner;
    final EventContext context;
    final TradingPartnerDeletedEvent event;
}
