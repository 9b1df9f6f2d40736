package com.elrorio.inet.ftp;

import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Wraps the client's remote output stream, optionally connecting first and disconnecting when
 * closed.
 */
public class FtpOutputStream extends OutputStream {
    
  /** Whether to disconnect the ftp on close or not. */
  private boolean close;
  
  /** Output stream which can be use to write the data. */
  private OutputStream out;
  
  /** Ftp client. */
  private Ftp ftp;
  
  /**
   * Constructs stream.
   * @param ftp the ftp client.
   * @param connect whether to connect first.
   * @param close whether to disconnect on close.
   * @param filename the remote file name.
   * @param startPosition the start position.
   * @param append whether to append.
   * 
   * @throws FtpException 
   * @throws IOException
   *           if IO error occurs
   */
  public FtpOutputStream(final Ftp ftp, final boolean connect, final boolean close, final String filename,
                         final long startPosition, final boolean append) throws FtpException, IOException {
    this.ftp = ftp;
    // The disconnect flag is stored before connecting, so it is set even if opening the stream
    // then fails.
    this.close = close;
    
    if (connect)
        this.ftp.connect();
      
    try {
        out = ftp.getOutputStream(filename, startPosition, append);
    } finally {
        if (out == null && connect)
            this.ftp.disconnect();
    }
  }

  /** @see java.io.OutputStream#close()  */
  public void close() {
      // Order matters: the data stream is closed first, then the session is dropped only if
      // requested.
      IOTools.close(out);
      if (close)
          ftp.disconnect();
  }
  
  /** @see java.io.OutputStream#flush() */
  public void flush() throws java.io.IOException {
      // Flush and all writes pass straight to the remote stream.
      out.flush();
  }
  
  /** 
   * @see java.io.OutputStream#write(byte[])  
   */
  public void write(byte[] b) throws java.io.IOException {
      out.write(b);
  }
  
  /**
   * @param b data to write
   * @param off offset to write the data.
   * @param len length to write the data.
   * @throws IOException on IO errors 
   * @see java.io.OutputStream#write(byte[], int, int)
   */
  public void write(byte[] b, int off, int len) throws java.io.IOException {
      out.write(b, off, len);
  }
  
  /**
   * @param b to write. 
   * @throws IOException on IO errors 
   * @see java.io.OutputStream#write(int)
   */
  public void write(int b) throws java.io.IOException {
      out.write(b);
  }

}
