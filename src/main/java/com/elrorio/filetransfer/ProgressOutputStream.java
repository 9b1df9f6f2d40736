package com.elrorio.filetransfer;

import java.io.IOException;
import java.io.OutputStream;

class ProgressOutputStream extends OutputStream {
  private final OutputStream stream;
  private final String remoteName;
  private final String localName;
  private final String sourceName;
  private final long startOffset;
  private final long totalSize;
  private final long progressInterval;
  private long bytesWritten;
  private long lastReported;
  private final AftpFileTransfer transfer;
  
  ProgressOutputStream(AftpFileTransfer transfer, OutputStream stream, String remoteName, String localName, String sourceName, long startOffset, long totalSize, long progressInterval)
  {
    this.transfer = transfer;
    this.stream = stream;
    this.remoteName = remoteName;
    this.localName = localName;
    this.sourceName = sourceName;
    this.startOffset = startOffset;
    this.totalSize = totalSize;
    this.progressInterval = progressInterval;
  }
  
  @Override
  public void write(int value)
    throws IOException
  {
    stream.write(value);
    bytesWritten += 1L;
    reportIfDue();
  }
  
  @Override
  public void write(byte[] buffer, int offset, int length)
    throws IOException
  {
    stream.write(buffer, offset, length);
    bytesWritten += length;
    reportIfDue();
  }
  
  @Override
  public void flush()
    throws IOException
  {
    stream.flush();
  }
  
  @Override
  public void close()
    throws IOException
  {
    stream.close();
  }
  
  private void reportIfDue()
  {
    if (isProgressDue()) {
      reportProgress();
    }
  }
  
  private boolean isProgressDue()
  {
    return (bytesWritten - lastReported > progressInterval) || (bytesWritten == totalSize);
  }
  
  private void reportProgress() {
    lastReported = bytesWritten;
    transfer.fireEvent(new FileTransferProgressEvent(transfer, remoteName, localName, sourceName, 1, startOffset + bytesWritten, 0L, totalSize));
  }
}
