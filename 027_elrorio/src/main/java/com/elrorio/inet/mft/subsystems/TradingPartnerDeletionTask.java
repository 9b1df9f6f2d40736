package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.TradingPartnerDeletedEvent;
import com.elrorio.util.event.EventContext;

class TradingPartnerDeletionTask implements Runnable {

    final EventContext context;
    final TradingPartnerDeletedEvent event;
    final EmailServiceManager owner;

    TradingPartnerDeletionTask(EmailServiceManager owner, EventContext context, TradingPartnerDeletedEvent event) {
        this.owner = owner;
        this.context = context;
        this.event = event;
    }

    public void run() {
        try {
            EmailServiceManager.managerOf(owner).deleteTradingPartner(context.getName(), event.getPartnerName());
        } catch (Exception e) {
            EmailServiceManager.recoverOf(owner, e);
        }

    }
}
