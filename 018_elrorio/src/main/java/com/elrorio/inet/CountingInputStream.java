package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;

class CountingInputStream extends InputStream {

  private final InputStream stream;
  private final ProgressListener3 listener;

  private long count;

  final TransferClient owner;

  CountingInputStream(TransferClient owner, InputStream stream, ProgressListener3 listener) {
    this.owner = owner;
    this.stream = stream;
    this.listener = listener;
  }

  public boolean markSupported() {
    return stream.markSupported();
  }

  public int read() throws IOException {
    int size = stream.read();
    if (size >= 0) {
      count++;
      notifyProgress();
    }
    return size;
  }

  public int read(byte[] buffer, int offset, int length) throws IOException {
    int size = stream.read(buffer, offset, length);
    if (size > 0) {
      count += size;
      notifyProgress();
    }
    return size;
  }

  public long skip(long n) throws IOException {
    long skipped = stream.skip(n);
    if (skipped > 0) {
      count += skipped;
      notifyProgress();
    }
    return skipped;
  }

  public int available() throws IOException {
    return stream.available();
  }

  public void mark(int readLimit) {
    stream.mark(readLimit);
  }

  public synchronized void reset() throws IOException {
    stream.reset();
  }

  public void close() throws IOException {
    stream.close();
  }

  private void notifyProgress() {
    if (count % owner.bufferSize == 0) {
      listener.onProgress(count);
    }
  }

}
