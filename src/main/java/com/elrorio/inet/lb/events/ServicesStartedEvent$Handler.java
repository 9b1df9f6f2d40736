package com.elrorio.inet.lb.events;

import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public interface ServicesStartedEvent$Handler extends Event.EventHandler {

  public void handle(ServicesStartedEvent event, EventContext context);
}
