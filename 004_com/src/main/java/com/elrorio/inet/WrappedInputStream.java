package com.elrorio.inet;

import com.elrorio.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

class WrappedInputStream extends InputStream {
  private final FtpClient2 owner;
  private final StreamConnection source;
  private final InputStream stream;

  private WrappedInputStream(FtpClient2 owner, StreamConnection source) throws InetException {
    this.owner = owner;
    this.source = source;
    stream = this.source.getInputStream();
  }

  @Override
  public int available() throws IOException {
    return stream.available();
  }
  
  @Override
  public int read() throws IOException {
    return stream.read();
  }
  
  @Override
  public void close() {
    StreamUtils.closeQuietly(stream);
    source.disconnect();
    try {
      owner.resetSession();
    } catch (InetException ignored) { }
  }
  
  @Override
  public void reset() throws IOException {
    stream.reset();
  }
  
  @Override
  public boolean markSupported() {
    return stream.markSupported();
  }
  
  @Override
  public void mark(int readAheadLimit) {
    stream.mark(readAheadLimit);
  }
  
  @Override
  public long skip(long n) throws IOException {
    return stream.skip(n);
  }
  
  @Override
  public int read(byte[] b) throws IOException {
    return stream.read(b);
  }
  
  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    return stream.read(b, off, len);
  }
  
}
