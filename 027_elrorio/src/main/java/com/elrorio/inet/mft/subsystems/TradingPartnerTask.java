package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.TradingPartnerUpdatedEvent;
import com.elrorio.util.event.EventContext;

class TradingPartnerTask
  implements Runnable
{
  final EventContext context;
  final TradingPartnerUpdatedEvent event;
  final EmailServiceManager owner;

  TradingPartnerTask(EmailServiceManager manager, EventContext context, TradingPartnerUpdatedEvent event)
  {
    this.owner = manager; this.context = context; this.event = event;
  }

  public void run() {
    try {
      EmailServiceManager.managerOf(this.owner).storeTradingPartner(this.context.getName(), this.event.getPartner());
    }
    catch (Exception e)
    {
      EmailServiceManager.recoverOf(this.owner, e);
    }
  }
}
