/*
 * Event that pairs a virtual file with the FileOperationRule scope it falls under, and
 * construction requires both. accept forwards the event to a ScopedFileEventHandler and returns
 * true regardless of what the handler does, while onNotHandled does nothing.
 */
package com.elrorio.inet.vfs;

import com.elrorio.inet.mft.FileOperationRule;
import com.elrorio.util.Assert;
import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;

public class ScopedFileEvent implements ConsumableEvent<ScopedFileEventHandler> {
  private final VirtualFile target;
  private final FileOperationRule.Scope scope;

  public ScopedFileEvent(VirtualFile target, FileOperationRule.Scope scope) {
    Assert.notNull(target);
    this.target = target;
    Assert.notNull(scope);
    this.scope = scope;
  }

  public VirtualFile getTarget() {
    return target;
  }

  public FileOperationRule.Scope getScope() {
    return scope;
  }

  @Override
  public boolean accept(ScopedFileEventHandler handler, EventContext context) throws EventException {
    handler.handle(this, context);
    return true;
  }

  @Override
  public void onNotHandled() throws EventException {

  }
}
