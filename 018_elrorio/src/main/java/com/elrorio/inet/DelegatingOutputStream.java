package com.elrorio.inet;

import com.elrorio.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;

final class DelegatingOutputStream extends OutputStream {

  private final FileListing owner;
  private final SocketConnection session;
  private final OutputStream stream;

  DelegatingOutputStream(FileListing owner, SocketConnection session) throws InetCheckedException {
    this.owner = owner;
    this.session = session;
    stream = this.session.getOutputStream();
  }

  public void close() throws IOException {
    StreamUtils.closeQuietly(stream);
    session.disconnect();
    try {
      owner.finish();
    } catch (InetCheckedException ignore) {}
  }

  public void flush() throws IOException {
    stream.flush();
  }

  public void write(int b) throws IOException {
    stream.write(b);
  }

  public void write(byte[] b) throws IOException {
    stream.write(b);
  }

  public void write(byte[] b, int off, int len) throws IOException {
    stream.write(b, off, len);
  }

}
