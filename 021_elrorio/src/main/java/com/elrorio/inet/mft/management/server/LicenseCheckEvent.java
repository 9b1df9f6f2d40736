/*
 * Carries a license and a default policy result through the event handlers. A handler may call
 * setResult to replace the default, which also marks the event handled. getResult returns the
 * replacement if one was set, otherwise the default. dispatch runs the handlers and returns the
 * event, so a caller can chain getResult.
 */
package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.licensing.License;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class LicenseCheckEvent extends AbstractEvent {

  private final License license;
  private final ServerPolicyContract defaultResult;
  /**
   * Stays null until a handler calls setResult; because of the null check in setResult, null here
   * always means "no override".
   */
  private ServerPolicyContract overrideResult;

  public LicenseCheckEvent(EventContext context, License license, ServerPolicyContract defaultResult) {
    super(context);
    Assert.notNull(license);
    this.license = license;
    Assert.notNull(defaultResult);
    this.defaultResult = defaultResult;
  }

  public License getLicense() {
    return license;
  }

  public ServerPolicyContract getResult() {
    return overrideResult != null ? overrideResult : defaultResult;
  }

  public void setResult(ServerPolicyContract result) {
    Assert.notNull(result);
    overrideResult = result;
    setHandled();
  }

  public LicenseCheckEvent dispatch() {
    iterateHandlers();
    return this;
  }

  /**
   * Every handler bound for this event must be a TypeEventHandler, or the cast fails.
   */
  @Override
  protected void accept(EventHandler handler) {
    ((TypeEventHandler)handler).onLicenseCheck(this);
  }

}
