package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.TradingPartnerDeletedEvent;
import com.elrorio.util.event.EventContext;

class TradingPartnerDeleteTask implements Runnable {
    TradingPartnerDeleteTask(final EmailServiceManager owner, final EventContext ctx, final TradingPartnerDeletedEvent e) {
        this.owner = owner;
        context = ctx;
        event = e;
    }

    public void run() {
        try {
            EmailServiceManager.managerOf(owner).deleteTradingPartner(context.getName(), event.getPartnerName());
        } catch (Exception e) {
            EmailServiceManager.recoverOf(owner, e);
        }
    }

    final EmailServiceManager owner;
    final EventContext context;
    final TradingPartnerDeletedEvent event;
}
