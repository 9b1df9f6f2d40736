/*
 * Tracks one file download for a session. After each chunk of data it fires a DataReadEvent and
 * then asks permission to keep reading; a refusal becomes a SecurityException thrown out of the
 * callback. When the transfer ends it picks a reply from the cancel flag, the error and the close
 * policy, sends that reply, and then fires a FileReadEvent recording whether the read succeeded.
 */
package com.elrorio.inet.ftp.server.services;

import com.elrorio.inet.ftp.common.TransferListener;
import com.elrorio.inet.ftp.common.TransferStrategy;
import com.elrorio.inet.ftp.server.common.DataTransfer;
import com.elrorio.inet.ftp.server.common.FtpService;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.events.DataReadEvent;
import com.elrorio.inet.vfs.events.FileReadAbortedEvent;
import com.elrorio.inet.vfs.events.FileReadEvent;
import com.elrorio.inet.vfs.requests.FurtherReadPermissionRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.PermissionException;

public class DownloadListener extends FtpService implements TransferListener {

  public DownloadListener(Session session, com.elrorio.inet.vfs.Account account, com.elrorio.inet.vfs.VirtualFile file,
                          com.elrorio.inet.ftp.server.common.DataTransfer transfer) {
    Assert.notNull(session);
    this.session = session;
    Assert.notNull(account);
    this.account = account;
    Assert.notNull(file);
    this.file = file;
    Assert.notNull(transfer);
    this.transfer = transfer;
  }

  //
  // TransferListener Implementation
  //

  public void dataTransferred(TransferStrategy strategy, long bytes, long transferSize) {
    // The read event is fired before the permission check, so the chunk just sent is always
    // reported.
    new DataReadEvent(session, account, file, bytes, true).fire();
    checkOperationPermission(transferSize);
  }

  /**
   * Cancellation is tested before the error, so a transfer that was canceled with an error still
   * gets 426 and a FileReadAbortedEvent.
   */
  public void transferCompleted(TransferStrategy strategy, long transferredBytes, Throwable error) {
    int reply;

    if (transfer.isCanceled()) {
      new FileReadAbortedEvent(session, account, file).fire();
      reply = 426;
    } else if (error != null) {
      reply = 451;
    } else reply = transfer.shouldCloseConnection() ? 226 : 250;
    sendReply(session, reply);

    // Fired after the reply on every path. A canceled transfer reports failure.
    new FileReadEvent(session, account, file, transferredBytes, error == null && !transfer.isCanceled()).fire();
  }

  private final Session           session;
  private final Account           account;
  private final VirtualFile       file;
  private final DataTransfer      transfer;

  /**
   * Wraps the checked PermissionException in an unchecked SecurityException so that it can escape
   * dataTransferred, which declares none.
   */
  private void checkOperationPermission(long size) {
    try {
      new FurtherReadPermissionRequest(session, account, file, size).fire();
    } catch(PermissionException e) {
      throw new SecurityException();
    }
  }

}
