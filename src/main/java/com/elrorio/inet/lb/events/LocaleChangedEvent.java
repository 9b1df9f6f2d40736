package com.elrorio.inet.lb.events;

import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

import java.util.Locale;

public class LocaleChangedEvent implements Event<LocaleChangedEvent$Handler> {

  private final Locale locale;

  public LocaleChangedEvent(Locale locale) {
    Assert.notNull(locale);

    this.locale = locale;
  }

  public Locale getLocale() {
    return locale;
  }

  public void accept(LocaleChangedEvent$Handler handler, EventContext context) {
    handler.handle(this, context);
  }
}
