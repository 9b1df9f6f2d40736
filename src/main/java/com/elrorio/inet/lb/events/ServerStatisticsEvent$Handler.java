package com.elrorio.inet.lb.events;

import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public interface ServerStatisticsEvent$Handler extends Event.EventHandler {

  public void handle(ServerStatisticsEvent event, EventContext context);
}
