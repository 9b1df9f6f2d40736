package com.elrorio.util.net.connection;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface SyncRawConnection extends RawConnection {

  int read() throws Connection.ConnectionException;

  int read(byte[] buffer, int offset, int len) throws Connection.ConnectionException;

  int availableBytes() throws Connection.ConnectionException;

  class ConnectionInputStream extends InputStream {

    private final SyncRawConnection base;

    public ConnectionInputStream(SyncRawConnection base) {
      Parameters.assertNotNull(base);
      this.base = base;
    }

    @Override
    public int available() throws IOException {
      return base.availableBytes();
    }

    @Override
    public int read() throws IOException {
      return base.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int len) throws IOException {
      return base.read(buffer, offset, len);
    }

  }

  class ConnectionOutputStream extends OutputStream {

    private final SyncRawConnection base;

    public ConnectionOutputStream(SyncRawConnection base) {
      Parameters.assertNotNull(base);
      this.base = base;
    }

    @Override
    public void write(int b) throws IOException {
      base.write((byte) b);
    }

    @Override
    public void write(byte b[], int off, int len) throws IOException {
      base.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
      base.flush();
    }

  }

}
