package com.elrorio.inet.lb.events;

import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public interface ManagerConnectedEvent$Handler extends Event.EventHandler {

  public void handle(ManagerConnectedEvent event, EventContext context);
}
