/*
 * Wraps the data stream that Ftps.getInputStream opens for a file at a byte offset, optionally
 * connecting first and disconnecting on close. All reads, skip and available pass straight to that
 * inner stream. Closing must come before the next command on the same connection, because close is
 * where the server's completion reply is consumed.
 */
package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;

/**
 * <tt>FtpsInputStream</tt> consumes an input stream and hides the
 * connection management duties from the user.
 */

public class FtpsInputStream extends InputStream {
  private InputStream in;
  private Ftps ftps;
  private boolean close;
  
  /**
   * When connect is true this stream opens the connection itself, so if getInputStream throws, the
   * finally block disconnects it again. When connect is false, the caller's existing connection is
   * left untouched on failure.
   */
  public FtpsInputStream(Ftps ftps, boolean connect, boolean close, String filename, long offset) throws IOException, FtpException {
    this.ftps = ftps;
    if (connect) {
      this.ftps.connect();
    }
    boolean opened = false;
    try {
      in = ftps.getInputStream(filename, offset);
      opened = true;
    } finally {
      if (!opened && connect) {
        this.ftps.disconnect();
      }
    }
    this.close = close;
  }
  
  public int read() throws IOException {
    return in.read();
  }
  
  public int read(byte[] buffer) throws IOException {
    return in.read(buffer);
  }
  
  public int read(byte[] buffer, int offset, int numBytes) throws IOException {
    return in.read(buffer, offset, numBytes);  
  }
  
  /**
   * Closes the data stream before reading the reply, since the server sends its completion reply
   * after the transfer ends. An FtpException from a negative reply is dropped, so disconnect still
   * runs when close is true.
   */
  public void close() throws IOException {
    IOTools.close(in);
    try {
      ftps.readResponse();
    } catch (FtpException ignore) {}

    if (close) {
      ftps.disconnect();
    }
  }

  public synchronized int available() throws IOException {
    return in.available();  
  }
  
  public synchronized long skip(long numBytes) throws IOException {
    return in.skip(numBytes);  
  }

}
