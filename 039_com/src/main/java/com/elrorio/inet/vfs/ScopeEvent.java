/*
 * Carries a VFS entry and a rule scope to a ScopeEventHandler, and accept hands it over and
 * reports true. The constructor also writes AccountAction's class-wide flag.
 */
package com.elrorio.inet.vfs;

import com.elrorio.inet.mft.FileOperationRule;
import com.elrorio.util.Assert;
import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.HandlerException;
import com.elrorio.util.Parameters;

public class ScopeEvent implements ConsumableEvent<ScopeEventHandler> {

  private final VfsEntry target;
  private final FileOperationRule.Scope scope;

  public ScopeEvent(VfsEntry target, FileOperationRule.Scope scope) {
    Assert.notNull(target);
    boolean notInitialized = AccountAction.isNotInitialized();
    this.target = target;
    Assert.notNull(scope);
    this.scope = scope;
    if (Parameters.isInitialized()) {
      AccountAction.setInitialized(!notInitialized);
    }
  }

  public VfsEntry getTarget() {
    return target;
  }

  public FileOperationRule.Scope getScope() {
    return scope;
  }

  @Override
  public boolean accept(ScopeEventHandler handler, EventContext context) throws HandlerException {
    handler.handle(this, context);
    // Returns true after the handler runs, where AccountAction returns false.
    return true;
  }

  @Override
  public void onNotHandled() throws HandlerException {
  }
}
