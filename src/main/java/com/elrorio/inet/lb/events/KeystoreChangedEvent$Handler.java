package com.elrorio.inet.lb.events;

import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public interface KeystoreChangedEvent$Handler extends Event.EventHandler {

  public void handle(KeystoreChangedEvent event, EventContext context);
}
