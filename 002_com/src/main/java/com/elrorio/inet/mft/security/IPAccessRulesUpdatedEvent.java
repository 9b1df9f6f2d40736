/*
 * Domain event that carries a non-null array of IP access rules to listeners. When it fires,
 * accept casts each bound handler to this event's Handler interface and passes the event to it.
 */
package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class IPAccessRulesUpdatedEvent extends AbstractDomainEvent {

  private final IPAccessRule rules[];

  public IPAccessRulesUpdatedEvent(EventContext context, IPAccessRule rules[]) {
    super(context);
    Assert.notNull(rules);
    this.rules = rules;
  }

  /**
   * Returns the array given to the constructor itself, so callers share it with the event.
   */
  public IPAccessRule[] getRules() {
    return rules;
  }

  protected void accept(EventHandler eventhandler) {
    ((Handler) eventhandler).handle(this);
  }

  public static interface Handler extends EventHandler {

    public abstract void handle(IPAccessRulesUpdatedEvent ipaccessrulesupdatedevent);
  }
}
