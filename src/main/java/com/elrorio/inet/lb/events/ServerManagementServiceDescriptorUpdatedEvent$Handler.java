package com.elrorio.inet.lb.events;

import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public interface ServerManagementServiceDescriptorUpdatedEvent$Handler extends Event.EventHandler {

  public void handle(ServerManagementServiceDescriptorUpdatedEvent event, EventContext context);
}
