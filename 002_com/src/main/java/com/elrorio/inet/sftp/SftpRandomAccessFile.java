/*
 * Exposes a remote file opened through an SFTP client as a random-access stream. The public
 * constructor asks the client to open the path and keeps the returned handle. Each read or write
 * sends that handle with the current file pointer as the offset, then advances the pointer by the
 * bytes moved. Close hands the handle back and nulls it, after which reads and writes throw
 * IOException. Client SftpException is rethrown as IOException carrying only its message.
 */
package com.elrorio.inet.sftp;

import com.elrorio.inet.file.JAcl;
import com.elrorio.inet.file.JFile;
import com.elrorio.inet.file.JFileOpenFlags;
import com.elrorio.inet.file.JRandomAccessFile;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.util.Assert;

import java.io.IOException;

public class SftpRandomAccessFile implements JRandomAccessFile {

  protected final SftpClient client;

  /**
   * Null means closed; close and ensureNotClosed both test it.
   */
  protected byte[] handle = null;

  protected long filePointer = 0;

  protected JFile file = null;


  public SftpRandomAccessFile(SftpFile sftpFile, JFileOpenFlags flags, JAcl.Mask mask) throws SftpException {
    // The handle is obtained through a static helper because arguments to this(...) cannot use the
    // instance being built.
    this(open(sftpFile, flags, mask), (SftpClient) sftpFile.getFileSystem());
    file = sftpFile;
  }

  protected SftpRandomAccessFile(byte[] handle, SftpClient client) {
    Assert.notNull(handle);
    Assert.notNull(client);
    this.handle = handle;
    this.client = client;
  }


  private static byte[] open(SftpFile file, JFileOpenFlags flags, JAcl.Mask mask) throws SftpException {
    Assert.notNull(file);
    Assert.notNull(flags);
    Assert.notNull(mask);
    SftpClient client = (SftpClient) file.getFileSystem();
    return client.open(file.getPath(), flags, mask, new SftpFileAttributes());
  }

  public synchronized void close() throws IOException {
    if (handle == null) {
      return;
    }
    try {
      client.close(handle);
      // Cleared only after the client close succeeds, so a failed close leaves the stream usable
      // and close can be retried.
      handle = null;
    } catch (SftpException e) {
      throw new IOException(e.getMessage());
    }
  }

  public synchronized long getFilePointer() {
    return filePointer;
  }

  public synchronized void setFilePointer(long filepos) {
    Assert.greaterOrEqual(filepos, 0, "bad file pointer: " + filepos);
    this.filePointer = filepos;
  }

  public synchronized int read() throws IOException {
    byte[] b = new byte[1];
    int retval = read(b);
    if (retval > -1) {
      // Masks the signed byte into 0..255 (byte -1 becomes 255), so data never collides with the
      // -1 end marker.
      retval = b[0] & 0xFF;
    }
    return retval;
  }

  public synchronized int read(byte[] b) throws IOException {
    return read(b, 0, b.length);
  }

  public synchronized int read(byte[] b, int off, int len) throws IOException {
    ensureNotClosed();

    try {
      byte[] bytes = client.read(handle, filePointer, len);
      // A null reply marks end of file; the pointer is left unchanged.
      if (bytes == null) {
        return -1;
      }
      // Copies at most len bytes; e.g. len 10 with 4 bytes returned yields 4 and moves the pointer
      // by 4.
      int bytesRead = len > bytes.length ? bytes.length : len;
      System.arraycopy(bytes, 0, b, off, bytesRead);
      filePointer += bytesRead;
      return bytesRead;
    } catch (SftpException e) {
      throw new IOException(e.getMessage());
    }
  }

  public synchronized void write(int b) throws IOException {
    byte[] buf = new byte[1];
    buf[0] = (byte) (b & 0xff);
    write(buf);
  }

  public synchronized void write(byte[] b) throws IOException {
    write(b, 0, b.length);
  }

  public synchronized void write(byte[] b, int off, int len) throws IOException {
    ensureNotClosed();
    byte[] srcBuf = new byte[len];
    System.arraycopy(b, off, srcBuf, 0, srcBuf.length);
    try {
      client.write(handle, filePointer, srcBuf);
      filePointer += len;
    } catch (SftpException e) {
      throw new IOException(e.getMessage());
    }
  }

  public JFile getFile() {
    return file;
  }

  protected void ensureNotClosed() throws IOException {
    if (handle == null) {
      throw new IOException("stream is closed");
    }
  }
}
