package com.elrorio.inet.lb.events;

import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public interface WebServiceConfigurationUpdatedEvent$Handler extends Event.EventHandler {

  public void handle(WebServiceConfigurationUpdatedEvent event, EventContext context);

}
