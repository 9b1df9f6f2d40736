/*
 * An event pairing a non-null account with a non-null file, sent to AuditedFileEventHandler
 * through accept, which returns false. A static enabled flag is shared by every instance, and
 * isDisabled is simply its negation. The field initializer sets the flag to false, then the class
 * initializer turns it on.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.DispatchableEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandlingException;
import com.elrorio.util.Parameters;

public class AuditedFileEvent
  implements DispatchableEvent<AuditedFileEventHandler>
{
  private final Account account;
  private final VirtualFile file;
  private static boolean enabled = false;

  public AuditedFileEvent(Account account, VirtualFile file)
  {
    boolean disabled = isDisabled();

    Assert.notNull(account);
    this.account = account;

    Assert.notNull(file);
    this.file = file;

    if (disabled)
      Parameters.setState(new String[3]);
  }

  @Override
  public boolean accept(AuditedFileEventHandler handler, EventContext eventContext)
    throws EventHandlingException
  {
    // Forwards to the handler; the false result does not depend on what the handler did.
    handler.handle(this, eventContext);
    return false;
  }

  @Override
  public void onNotHandled() throws EventHandlingException
  {
  }

  public Account getAccount()
  {
    return account;
  }

  public VirtualFile getFile()
  {
    return file;
  }

  static {
    if (isDisabled())
      setEnabled(true);
  }

  public static void setEnabled(boolean enable)
  {
    enabled = enable;
  }

  public static boolean isEnabled()
  {
    return enabled;
  }

  public static boolean isDisabled()
  {
    return isEnabled() ? false : true;
  }

}
