package com.elrorio.filetransfer;

import java.io.IOException;
import java.io.InputStream;

class ProgressInputStream extends InputStream {
  private final InputStream wrapped;
  private final String remoteName;
  private final String localName;
  private final String sourceName;
  private final long startOffset;
  private final long totalSize;
  private final long progressInterval;
  private long bytesRead;
  private long lastReported;
  private final RestFileTransfer transfer;
  
  ProgressInputStream(RestFileTransfer transfer, InputStream wrapped, String remoteName, String localName, String sourceName, long startOffset, long totalSize, long progressInterval)
  {
    this.transfer = transfer;
    this.wrapped = wrapped;
    this.remoteName = remoteName;
    this.localName = localName;
    this.sourceName = sourceName;
    this.startOffset = startOffset;
    this.totalSize = totalSize;
    this.progressInterval = progressInterval;
  }
  
  @Override
  public int read()
    throws IOException
  {
    int i = wrapped.read();
    if (i != -1)
    {
      bytesRead += 1L;
      reportIfDue();
    }
    return i;
  }
  
  @Override
  public int read(byte[] buffer, int offset, int length)
    throws IOException
  {
    int i = wrapped.read(buffer, offset, length);
    if (i != -1)
    {
      bytesRead += i;
      reportIfDue();
    }
    return i;
  }
  
  @Override
  public long skip(long count)
    throws IOException
  {
    long l = wrapped.skip(count);
    if (l != -1L)
    {
      bytesRead += l;
      reportIfDue();
    }
    return l;
  }
  
  @Override
  public int available()
    throws IOException
  {
    return wrapped.available();
  }
  
  @Override
  public void close()
    throws IOException
  {
    wrapped.close();
  }
  
  @Override
  public void mark(int readLimit)
  {
    wrapped.mark(readLimit);
  }
  
  @Override
  public void reset()
    throws IOException
  {
    wrapped.reset();
  }
  
  @Override
  public boolean markSupported()
  {
    return wrapped.markSupported();
  }
  
  private void reportIfDue()
  {
    if (isProgressDue()) {
      reportProgress();
    }
  }
  
  private boolean isProgressDue()
  {
    return bytesRead - lastReported > progressInterval;
  }
  
  private void reportProgress() {
    lastReported = bytesRead;
    transfer.fireEvent(new FileTransferProgressEvent(transfer, remoteName, localName, sourceName, 0, startOffset + bytesRead, 0L, totalSize));
  }
}
