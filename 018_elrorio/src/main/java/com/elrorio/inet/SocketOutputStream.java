package com.elrorio.inet;

import com.elrorio.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

final class SocketOutputStream extends OutputStream {
  
  private final ClientSettings session;
  private final OutputStream out;
  private final Socket socket;

  SocketOutputStream(ClientSettings session, Socket socket) throws IOException {
    this.session = session;
    this.socket = socket;
    out = this.socket.getOutputStream();
  }

  public void close() throws IOException {
    StreamUtils.closeQuietly(out);
    StreamUtils.closeQuietly(socket);

    try {
      session.completeTransfer();
    } catch (InetCheckedException ignore) {}
  }

  public void flush() throws IOException {
    out.flush();
  }

  public void write(int b) throws IOException {
    out.write(b);
  }

  public void write(byte[] b) throws IOException {
    out.write(b);
  }

  public void write(byte[] b, int off, int len) throws IOException {
    out.write(b, off, len);
  }

}
