/*
 * Listens to an upload into a VirtualFile and meters it chunk by chunk. On each progress callback
 * it fires a DataWrittenEvent for the chunk, records the running total, and then fires a
 * FurtherWritePermissionRequest with that total. A refusal surfaces as SecurityException thrown
 * out of the callback. When the transfer completes, the final byte count and any error are
 * recorded for the caller to read.
 */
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
  /**
   * Holds the cumulative byte count: the latest total while progress reports arrive, then the
   * final transferred count.
   */
  private long totalBytes;
  /**
   * Holds the error passed at completion and stays null until transferCompleted runs.
   */
  private Throwable error;

  public UploadListener(Session session, Account account, VirtualFile file)
  {
    Assert.notNull(session);
    Assert.notNull(file);
    Assert.notNull(account);
    this.session = session;
    this.file = file;
    this.account = account;
  }

  public long getTotalBytes()
  {
    return this.totalBytes;
  }

  public Throwable getError() {
    return this.error;
  }

  public void dataTransferred(TransferStrategy strategy, long bytes, long total)
  {
    new DataWrittenEvent(this.session, this.account, this.file, bytes, true).fire();
    // The total is updated before the permission check, so the request sees bytes already written.
    // For example, after chunks of 100 and 50 bytes, the check uses 150.
    this.totalBytes = total;
    checkOperationPermission();
  }

  public void transferCompleted(TransferStrategy strategy, long transferred, Throwable error)
  {
    this.totalBytes = transferred;
    this.error = error;
  }

  private void checkOperationPermission() {
    try {
      new FurtherWritePermissionRequest(this.session, this.account, this.file, this.totalBytes).fire();
    }
    catch (PermissionException ex) {
      // SecurityException is unchecked, so it can escape dataTransferred, whose signature declares
      // none. Only the message is carried over, not the original exception as a cause.
      throw new SecurityException(ex.getMessage());
    }
  }
}
