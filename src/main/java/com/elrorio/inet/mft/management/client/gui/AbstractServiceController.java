package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;

public abstract class AbstractServiceController implements TaskEventHandler,
  ConfigEventHandler, ValueEventHandler
{

  public static int instanceCount = 0;

  protected final EventContext context;

  protected AbstractServiceController(EventContext context) {
    Assert.notNull(context);
    this.context = context;

    this.context.bind(ResourceSelectionEvent.class, this);
    this.context.bind(ResourceEvent.class, this);
    this.context.bind(ItemsEvent.class, this);
  }

  protected String[] fetchAliases() {
    try {
      return KeystoreHolder.load(context).getKeyPairs().getAliases();
    }
    catch (Throwable e) {
      new ErrorEvent(context, e, true).fire();
    }
    return new String[0];
  }
}
