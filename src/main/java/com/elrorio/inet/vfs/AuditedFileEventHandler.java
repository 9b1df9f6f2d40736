/*
 * Callback that receives an AuditedFileEvent from its accept method together with the dispatch
 * context; it may throw EventHandlingException back to the dispatcher.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.EventHandlingException;

public interface AuditedFileEventHandler
  extends EventHandler
{
  void handle(AuditedFileEvent event, EventContext eventContext)
    throws EventHandlingException;
}
