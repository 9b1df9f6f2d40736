package com.elrorio.inet.lb.events;

import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class ServicesStoppedEvent implements Event<ServicesStoppedEvent$Handler> {

  public void accept(ServicesStoppedEvent$Handler handler, EventContext context) {
    handler.handle(this, context);
  }
}
