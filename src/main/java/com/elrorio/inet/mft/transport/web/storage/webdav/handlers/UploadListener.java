package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ftp.common.TransferListener;
import com.elrorio.inet.ftp.common.TransferStrategy;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.events.DataWrittenEvent;
import com.elrorio.inet.vfs.requests.FurtherWritePermissionRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.PermissionException;

class UploadListener
  implements TransferListener
{
  private final Session session;
  private final Account account;
  private final VirtualFile file;
  private long totalBytes;
  private Throwable error;

  public UploadListener(Session paramSession, Account paramAccount, VirtualFile paramVirtualFile)
  {
    Assert.notNull(paramSession);
    Assert.notNull(paramVirtualFile);
    Assert.notNull(paramAccount);
    this.session = paramSession;
    this.file = paramVirtualFile;
    this.account = paramAccount;
  }

  public long getTotalBytes()
  {
    return this.totalBytes;
  }

  public Throwable getError() {
    return this.error;
  }

  public void dataTransferred(TransferStrategy paramTransferStrategy, long paramLong1, long paramLong2)
  {
    new DataWrittenEvent(this.session, this.account, this.file, paramLong1, true).fire();
    this.totalBytes = paramLong2;
    checkOperationPermission();
  }

  public void transferCompleted(TransferStrategy paramTransferStrategy, long paramLong, Throwable paramThrowable)
  {
    this.totalBytes = paramLong;
    this.error = paramThrowable;
  }

  private void checkOperationPermission() {
    try {
      new FurtherWritePermissionRequest(this.session, this.account, this.file, this.totalBytes).fire();
    }
    catch (PermissionException localPermissionException) {
      throw new SecurityException(localPermissionException.getMessage());
    }
  }
}
