package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class SourceEvent extends AbstractEvent {
   private final ConnectionContext source;

   public SourceEvent(EventContext context, ConnectionContext source) {
      super(context);
      Assert.notNull(source);
      this.source = source;
   }

   public ConnectionContext getSource() {
      return this.source;
   }

   public void fire() {
      this.iterateHandlers();
   }

   @Override
   protected void accept(EventHandler handler) {
      ((SourceEventHandler)handler).handle(this);
   }
}
