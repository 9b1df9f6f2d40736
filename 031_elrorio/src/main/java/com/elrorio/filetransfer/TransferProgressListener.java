package com.elrorio.filetransfer;

import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;

class TransferProgressListener implements ProgressListener {
  private final String remotePath;
  private final String localPath;
  private final String direction;
  private final int type;
  private final long startOffset;
  private final long totalSize;
  final S3FileTransfer transfer;

  private TransferProgressListener(
      S3FileTransfer transfer,
      String remotePath,
      String localPath,
      String direction,
      int type,
      long startOffset,
      long totalSize) {
    this.transfer = transfer;
    this.remotePath = remotePath;
    this.localPath = localPath;
    this.direction = direction;
    this.type = type;
    this.startOffset = startOffset;
    this.totalSize = totalSize;
  }

  @Override
  public void progressChanged(ProgressEvent progressEvent) {
    this.transfer.fireEvent(
        new FileTransferProgressEvent(
            this.transfer,
            this.remotePath,
            this.localPath,
            this.direction,
            this.type,
            this.startOffset + progressEvent.getBytesTransferred(),
            0,
            this.totalSize));
  }

  TransferProgressListener(
      S3FileTransfer transfer,
      String remotePath,
      String localPath,
      String direction,
      int type,
      long startOffset,
      long totalSize,
      S3ConstructorMarker marker) {
    this(transfer, remotePath, localPath, direction, type, startOffset, totalSize);
  }
}
