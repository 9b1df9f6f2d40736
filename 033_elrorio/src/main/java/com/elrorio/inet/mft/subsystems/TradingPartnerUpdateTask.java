package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.TradingPartnerUpdatedEvent;
import com.elrorio.util.Context;

class TradingPartnerUpdateTask implements Runnable {

    final TradingPartnerUpdatedEvent event;
    final Context context;
    final DocumentViewerSubsystem subsystem;

    TradingPartnerUpdateTask(DocumentViewerSubsystem subsystem, TradingPartnerUpdatedEvent event, Context context) {
        this.subsystem = subsystem;
        this.event = event;
        this.context = context;
    }

    public void run() {
        try {
            subsystem.onTradingPartnerUpdatedLocal(event);
            subsystem.storage.storeTradingPartner(context.name(), event.getPartner());
            subsystem.persist();
        } catch (Exception e) {
            subsystem.logWarning(e);
        }
    }
}
