/*
 * An event carrying a non-null file and the FileOperationRule scope it applies to, sent to
 * ScopedFileEventHandler. Unlike the two account-based events, accept returns true after the
 * handler runs. The constructor may also write the static flag in AuditedFileEvent.
 */
package com.elrorio.inet.vfs;

import com.elrorio.inet.filetransfer.FileOperationRule;
import com.elrorio.util.Assert;
import com.elrorio.util.DispatchableEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandlingException;
import com.elrorio.util.Parameters;

public class ScopedFileEvent
  implements DispatchableEvent<ScopedFileEventHandler>
{
  private final VirtualFile file;

  private final FileOperationRule.Scope scope;


  public ScopedFileEvent(VirtualFile file, FileOperationRule.Scope scope)
  {
    Assert.notNull(file);

    boolean disabled = AuditedFileEvent.isDisabled();

    this.file = file;
    Assert.notNull(scope);
    this.scope = scope;
    // The AuditedFileEvent flag is written only when Parameters.getState() returns null.
    if (Parameters.getState() == null)
      AuditedFileEvent.setEnabled(!disabled);
  }

  public VirtualFile getFile()
  {
    return file;
  }

  public FileOperationRule.Scope getScope()
  {
    return scope;
  }

  @Override
  public boolean accept(ScopedFileEventHandler handler, EventContext eventContext)
    throws EventHandlingException
  {
    // Runs the handler first; the true result is returned only if handle does not throw.
    handler.handle(this, eventContext);
    return true;
  }

  @Override
  public void onNotHandled()
    throws EventHandlingException
  {}
}
