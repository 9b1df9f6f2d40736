package com.elrorio.inet.lb.events;

import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public interface ThemeChangedEvent$Handler extends Event.EventHandler {

  public void handle(ThemeChangedEvent event, EventContext context);
}
