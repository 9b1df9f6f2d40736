package com.elrorio.inet.lb.events;

import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public interface ServicesStoppedEvent$Handler extends Event.EventHandler {

  public void handle(ServicesStoppedEvent event, EventContext context);
}
