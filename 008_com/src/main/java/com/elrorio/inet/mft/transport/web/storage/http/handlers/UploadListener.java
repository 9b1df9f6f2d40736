/*
 * Receives callbacks from a StreamCopier during a file upload. It mirrors progress into the
 * UploadProgressToken and reports it to the RemoteFileSystem. When the copy ends, it marks the
 * token complete and keeps the error. It then calls either uploadCompleted or uploadFailed with
 * attributes taken from the optional FileUploadData. isSuccess and getError are meaningful only
 * after transferCompleted has run, since error starts as null.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ftp.transfer.StreamCopier;
import com.elrorio.inet.ftp.transfer.TransferException;
import com.elrorio.inet.ftp.transfer.TransferListener;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FileUploadData;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

public class UploadListener implements TransferListener {

  private final RemoteFileSystem operationService;
  private final TransferSession context;
  private final VirtualFile file;
  private final UploadProgressToken token;
  /**
   * The only dependency that may be null, in which case an empty attribute map is reported.
   */
  private final FileUploadData uploadData;
  private Throwable error;

  public UploadListener(RemoteFileSystem operationService, TransferSession context, VirtualFile file,
                        UploadProgressToken token, FileUploadData uploadData) throws IOException {
    Assert.notNull(operationService);
    this.operationService = operationService;
    Assert.notNull(context);
    this.context = context;
    Assert.notNull(file);
    this.file = file;
    Assert.notNull(token);
    this.token = token;
    this.uploadData = uploadData;
  }

  /**
   * Returns the token's bytes-read count, not the copied count set by the callbacks.
   */
  public long getTotalBytes() {
    return token.getBytesRead();
  }

  public Throwable getError() {
    return error;
  }

  public boolean isSuccess() {
    return error == null;
  }

  /**
   * Each chunk's delta is written to the token and reported to the file system; any failure while
   * reporting becomes a TransferException.
   */
  public void dataTransferred(StreamCopier streamCopier, long total, long delta) throws TransferException {
    token.setBytesCopied(delta);
    try {
      operationService.reportProgress(context, delta);
    } catch (Exception e) {
      throw new TransferException();
    }
  }

  public void transferCompleted(StreamCopier streamCopier, long total, Throwable error) {
    token.setBytesCopied(total);
    token.setComplete();
    this.error = error;
    // The attribute map is built once and passed to whichever completion call follows.
    Map attributes = uploadData != null ? uploadData.asAttributes() : Collections.emptyMap();
    if (error == null) {
      operationService.uploadCompleted(context, file, total, attributes);
      if (!AbstractMessageHandler.traceEnabled) {
        return;
      }
    }
    operationService.uploadFailed(context, file, total, attributes);
  }
}
