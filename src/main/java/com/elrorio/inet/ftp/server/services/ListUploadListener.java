/*
 * Receives the end of a directory listing transfer, fires the listed event and sends the final
 * reply. Its session, account, file and transfer are fixed at construction and must be non-null.
 */
package com.elrorio.inet.ftp.server.services;

import com.elrorio.inet.ftp.common.TransferListener;
import com.elrorio.inet.ftp.common.TransferStrategy;
import com.elrorio.inet.ftp.server.common.DataTransfer;
import com.elrorio.inet.ftp.server.common.FtpService;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.events.DirectoryListedEvent;
import com.elrorio.util.Assert;

public class ListUploadListener extends FtpService implements TransferListener {

  public ListUploadListener(Session session, Account account, VirtualFile file, DataTransfer transfer) {
    Assert.notNull(session);
    this.session = session;
    Assert.notNull(account);
    this.account = account;
    Assert.notNull(file);
    this.file = file;
    Assert.notNull(transfer);
    this.transfer = transfer;
  }

  /**
   * Progress is ignored; only completion matters here.
   */
  public void dataTransferred(TransferStrategy strategy, long bytesTransferred, long speed) {
  }

  /**
   * The listed event fires before the reply for every outcome. Its success flag is true only when
   * error is null and the transfer was not canceled.
   */
  public void transferCompleted(TransferStrategy strategy, long totalBytesTransferred, Throwable error) {
    new DirectoryListedEvent(session, account, file, error == null && !transfer.isCanceled()).fire();

    // Cancellation is checked before the error, so a canceled transfer that also failed answers
    // 426, not 451.
    if (transfer.isCanceled()) {
      sendReply(session, 426);
    } else if (error != null) {
      sendReply(session, 451);
    } else {
      // 226 when the data connection is to be closed after the transfer, 250 when it stays open.
      int code = transfer.shouldCloseConnection() ? 226 : 250;
      sendReply(session, code);
    }
  }

  private final Session session;

  private final Account account;

  private final VirtualFile file;

  private final DataTransfer transfer;
}
