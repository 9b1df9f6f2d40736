package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.s.Transfer;
import com.elrorio.inet.s.TransferListener;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DataTransferredEvent;
import com.elrorio.inet.vfs.TransferCanceledEvent;
import com.elrorio.inet.vfs.TransferCompletedEvent;
import com.elrorio.inet.vfs.TransferPermissionEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.PermissionException;

public class FtpTransferListener extends ServiceBase implements TransferListener {

  private final Session session;
  private final Account account;
  private final VirtualFile vfsRoot;
  private final Task2 transferTask;

  public FtpTransferListener(Session session, Account account, VirtualFile vfsRoot, Task2 transferTask) {
    Assert.notNull(session);
    this.session = session;
    Assert.notNull(account);
    this.account = account;
    Assert.notNull(vfsRoot);
    this.vfsRoot = vfsRoot;
    Assert.notNull(transferTask);
    this.transferTask = transferTask;
  }

  public void dataTransferred(Transfer sessupload, long last, long total) {
    new DataTransferredEvent(session, account, vfsRoot, last, true).fire();
    reportProgress(total);
  }

  public void transferCompleted(Transfer sessupload, long bytes, Throwable e) {
    if(transferTask.isCanceled()) {
      new TransferCanceledEvent(session, account, vfsRoot).fire();
      sendResponse(session, 426);
    }
    else if(e != null) {
      sendResponse(session, 451);
    }
    else {
      int code = transferTask.closesDataConnection() ? 226 : 250;
      sendResponse(session, code);
    }

    new TransferCompletedEvent(session, account, vfsRoot, bytes, e == null).fire();
  }

  private void reportProgress(long progress) {
    try {
      new TransferPermissionEvent(session, account, vfsRoot, progress).fireChecked();
    }
    catch(PermissionException e) {
      throw new SecurityException();
    }
  }

}
