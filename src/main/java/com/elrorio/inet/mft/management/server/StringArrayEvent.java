package com.elrorio.inet.mft.management.server;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class StringArrayEvent extends AbstractEvent {
  private String[] strings;

  public StringArrayEvent(EventContext context) {
    super(context);
  }

  public String[] getStrings() {
    return this.strings;
  }

  public void setStrings(String[] strings) {
    Assert.notNull(strings);
    this.strings = strings;
    setHandled();
  }

  public StringArrayEvent dispatch() {
    iterateHandlers();
    assertHandled();
    return this;
  }

  @Override
  protected void accept(EventHandler handler) {
    ((ServiceHandler) handler).handle(this);
  }
}
