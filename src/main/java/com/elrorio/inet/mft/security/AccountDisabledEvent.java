/*
 * Domain event naming an account that has just been disabled. AccountAuthorizationService fires it
 * after the disabled account is saved, and accept hands it to each bound Handler.
 */
package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class AccountDisabledEvent extends AbstractDomainEvent {

  private final String username;

  public AccountDisabledEvent(EventContext eventcontext, String username) {
    super(eventcontext);
    // A null username is rejected, so handlers always receive a name.
    Assert.notNull(username);
    this.username = username;
  }

  public String getUsername() {
    return username;
  }

  protected void accept(EventHandler eventhandler) {
    ((Handler) eventhandler).handle(this);
  }

  public static interface Handler extends EventHandler {

    public abstract void handle(AccountDisabledEvent accountdisabledevent);
  }
}
