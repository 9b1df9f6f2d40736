package com.elrorio.inet.lb.events;

import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public interface ManagerDisconnectedEvent$Handler extends Event.EventHandler {

  public void handle(ManagerDisconnectedEvent event, EventContext context);
}
