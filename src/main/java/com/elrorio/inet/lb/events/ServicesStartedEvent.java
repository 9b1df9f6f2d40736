package com.elrorio.inet.lb.events;

import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class ServicesStartedEvent implements Event<ServicesStartedEvent$Handler> {

  public void accept(ServicesStartedEvent$Handler handler, EventContext context) {
    handler.handle(this, context);
  }
}
