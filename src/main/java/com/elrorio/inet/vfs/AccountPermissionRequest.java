package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionRequest;

/**
 * Permission request base class dealing with operations on files.
 */
public abstract class AccountPermissionRequest extends PermissionRequest
{
  private final Account account;
  private final VfsFile target;
  
  protected AccountPermissionRequest(EventContext context, Account account,
    VfsFile target)
  {
    super(context);
    Assert.notNull(account);
    this.account = account;
    Assert.notNull(target);
    this.target = target;
  }

  /**
   * Get account requesting the operation.
   * @return Account
   */
  public Account getAccount()
  {
    return account;
  }
  
  /**
   * Get target file.
   * @return VfsFile
   */
  public VfsFile getTarget()
  {
    return target;
  }
}
