package com.elrorio.inet.lb.events;

import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class ThemeChangedEvent implements Event<ThemeChangedEvent$Handler> {

  public void accept(ThemeChangedEvent$Handler handler, EventContext context) {
    handler.handle(this, context);
  }
}
