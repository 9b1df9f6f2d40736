/*
 * Base for Scp events: it stores the source after checking it with Assert.notNull, and subclasses
 * implement accept to choose a listener method.
 */
package com.elrorio.inet.scp.events;

import com.elrorio.inet.scp.Scp;
import com.elrorio.util.Assert;

public abstract class ScpEvent {
  private Scp source;

  protected ScpEvent(Scp source) {
    Assert.notNull(source);
    this.source = source;
  }

  public Scp getSource() {
    return source;
  }

  public abstract void accept(ScpEventListener listener);
}
