package com.elrorio.inet.lb.events;

import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public interface ProxyConnectionCreatedEvent$Handler extends Event.EventHandler {

  public void handle(ProxyConnectionCreatedEvent event, EventContext context);
}
