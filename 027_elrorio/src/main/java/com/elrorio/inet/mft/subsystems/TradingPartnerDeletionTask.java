package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.TradingPartnerDeletedEvent;
import com.elrorio.util.event.EventContext;

class TradingPartnerDeletionTask implements Runnable {

    final EventContext context;
    final TradingPartnerDeletedEvent event;
    final FailoverSubsystem owner;

    TradingPartnerDeletionTask(FailoverSubsystem owner, EventContext context, TradingPartnerDeletedEvent event) {
        this.owner = owner;
        this.context = context;
        this.event = event;
    }

    public void run() {
        try {
            FailoverSubsystem.managerOf(owner).deleteTradingPartner(context.getName(), event.getPartnerName());
        } catch (Exception e) {
            FailoverSubsystem.recoverOf(owner, e);
        }

    }
}
