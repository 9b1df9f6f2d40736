package com.elrorio.inet.lb.events;

import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public interface ProxyConnectionClosedEvent$Handler extends Event.EventHandler {

  public void handle(ProxyConnectionClosedEvent event, EventContext context);
}
