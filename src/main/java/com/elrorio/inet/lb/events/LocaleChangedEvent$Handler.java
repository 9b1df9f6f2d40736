package com.elrorio.inet.lb.events;

import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public interface LocaleChangedEvent$Handler extends Event.EventHandler {

  public void handle(LocaleChangedEvent event, EventContext context);
}
