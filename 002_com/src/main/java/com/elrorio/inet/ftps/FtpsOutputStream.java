/*
 * Wraps the data stream that Ftps.getOutputStream opens for a file at an offset, in overwrite or
 * append mode, optionally connecting first. Writes and flush pass straight through, and close then
 * finishes the transfer on the control connection.
 */
package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.OutputStream;

/**
 * <tt>FtpsOutputStream</tt> consumes an individual output stream
 * and hides the connection duties from the user.
 */

public class FtpsOutputStream extends OutputStream {
  private OutputStream out;
  private Ftps ftps;
  private boolean close;

  /**
   * The close flag is stored before connecting, and connect is only called when requested. Nothing
   * here disconnects if opening the stream fails.
   */
  public FtpsOutputStream(Ftps ftps, boolean connect, boolean close, String filename, long offset, boolean append) throws FtpException, IOException {
    this.ftps = ftps;
    this.close = close;

    if (connect) {
      this.ftps.connect();
    }
    
    out = ftps.getOutputStream(filename, offset, append);
  }
  
  /**
   * The data stream is closed before readResponse because the server only replies once the upload
   * ends. A negative reply's FtpException is ignored so that disconnect still happens when close
   * is true.
   */
  public void close() throws IOException {
    IOTools.close(out);
    try {
      ftps.readResponse();
    } catch (FtpException ignore) {}
    if (close) {
      ftps.disconnect();  
    }
  }
  
  public void flush() throws IOException {
    out.flush();  
  }
  
  public void write(byte[] buffer) throws IOException {
    out.write(buffer);  
  }
  
  public void write(byte[] buffer, int offset, int length) throws IOException {
    out.write(buffer, offset, length);  
  }
  
  public void write(int b) throws IOException {
    out.write(b);   
  }

}
