package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.TradingPartnerUpdatedEvent;
import com.elrorio.util.event.EventContext;

class TradingPartnerStoreTask implements Runnable {
    TradingPartnerStoreTask(final EmailServiceManager owner, final EventContext ctx, final TradingPartnerUpdatedEvent e) {
        this.owner = owner;
        context = ctx;
        event = e;
    }

    public void run() {
        try {
            EmailServiceManager.managerOf(owner).storeTradingPartner(context.getName(), event.getPartner());
        } catch (Exception e) {
            EmailServiceManager.recoverOf(owner, e);
        }
    }

    final EmailServiceManager owner;
    final EventContext context;
    final TradingPartnerUpdatedEvent event;
}
