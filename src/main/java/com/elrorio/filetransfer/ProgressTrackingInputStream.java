package com.elrorio.filetransfer;

import java.io.IOException;
import java.io.InputStream;

class ProgressTrackingInputStream extends InputStream {
  private final InputStream stream;
  private final String remotePath;
  private final String localPath;
  private final String direction;
  private final long startOffset;
  private final long totalSize;
  private final long progressInterval;
  private long bytesRead;
  private long lastReportedBytes;
  final AftpFileTransfer transfer;

  private ProgressTrackingInputStream(
      AftpFileTransfer transfer,
      InputStream stream,
      String remotePath,
      String localPath,
      String direction,
      long startOffset,
      long totalSize,
      long progressInterval) {
    this.transfer = transfer;
    this.stream = stream;
    this.remotePath = remotePath;
    this.localPath = localPath;
    this.direction = direction;
    this.startOffset = startOffset;
    this.totalSize = totalSize;
    this.progressInterval = progressInterval;
  }

  @Override
  public int read() throws IOException {
    int result = this.stream.read();
    if (result != -1) {
      ++this.bytesRead;
      this.reportProgressIfDue();
    }

    return result;
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    int result = this.stream.read(buffer, offset, length);
    if (result != -1) {
      this.bytesRead += (long) result;
      this.reportProgressIfDue();
    }

    return result;
  }

  @Override
  public long skip(long count) throws IOException {
    long result = this.stream.skip(count);
    if (result != -1L) {
      this.bytesRead += result;
      this.reportProgressIfDue();
    }

    return result;
  }

  @Override
  public int available() throws IOException {
    return this.stream.available();
  }

  @Override
  public void close() throws IOException {
    this.stream.close();
  }

  @Override
  public void mark(int readLimit) {
    this.stream.mark(readLimit);
  }

  @Override
  public void reset() throws IOException {
    this.stream.reset();
  }

  @Override
  public boolean markSupported() {
    return this.stream.markSupported();
  }

  private void reportProgressIfDue() {
    if (this.isProgressDue()) {
      this.reportProgress();
    }
  }

  private boolean isProgressDue() {
    return this.bytesRead - this.lastReportedBytes > this.progressInterval;
  }

  private void reportProgress() {
    this.lastReportedBytes = this.bytesRead;
    this.transfer.fireEvent(
        new FileTransferProgressEvent(
            this.transfer,
            this.remotePath,
            this.localPath,
            this.direction,
            0,
            this.startOffset + this.bytesRead,
            0,
            this.totalSize));
  }

  ProgressTrackingInputStream(
      AftpFileTransfer transfer,
      InputStream stream,
      String remotePath,
      String localPath,
      String direction,
      long startOffset,
      long totalSize,
      long progressInterval,
      AftpConstructorMarker marker) {
    this(transfer, stream, remotePath, localPath, direction, startOffset, totalSize, progressInterval);
  }
}
