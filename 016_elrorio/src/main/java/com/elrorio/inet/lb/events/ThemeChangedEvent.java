package com.elrorio.inet.lb.events;

import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class ThemeChangedEvent implements Event<ThemeChangedEvent$Handler> {

  /**
   * Handler of this event, under the name its listeners implement.
   */
  public interface Handler extends ThemeChangedEvent$Handler {
  }

  public void accept(ThemeChangedEvent$Handler handler, EventContext context) {
    handler.handle(this, context);
  }
}
