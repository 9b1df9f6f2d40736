/*
 * An immutable event that pairs a non-null account with a non-null virtual file. It reaches
 * AccountFileEventHandler instances through the double-dispatch accept method.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.DispatchableEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandlingException;

public class AccountFileEvent
  implements DispatchableEvent<AccountFileEventHandler>
{
  private final Account account;
  private final VirtualFile file;

  public AccountFileEvent(Account account, VirtualFile file)
  {
    Assert.notNull(account);
    this.account = account;

    Assert.notNull(file);
    this.file = file;
  }

  @Override
  public boolean accept(AccountFileEventHandler handler, EventContext eventContext)
    throws EventHandlingException
  {
    // Forwards this event to the handler, then returns false whatever the handler did; an
    // EventHandlingException from the handler passes straight to the caller.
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
}
