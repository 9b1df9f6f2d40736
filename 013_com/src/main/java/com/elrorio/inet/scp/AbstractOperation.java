/*
 * Base for SCP operations that run over a ScpConnection. Subclasses implement execute and use the
 * shared helpers to exchange OK, fatal-error and time messages, and to copy a body of known length
 * between streams. The listener and a positive buffer size are checked in the constructor, and
 * setBufferSize checks the size again. transfer reports the start, the progress and the completion
 * of each file to the listener.
 */
package com.elrorio.inet.scp;

import com.elrorio.inet.scp.messages.FatalErrorMessage;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.scp.messages.OkMessage;
import com.elrorio.inet.scp.messages.TimeMessage;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

public abstract class AbstractOperation {

  protected AbstractOperation(OperationListener listener, int bufferSize) {
    Assert.notNull(listener);
    this.listener = listener;

    Assert.greater(bufferSize, 0L, "Bad buffer size.");
    this.bufferSize = bufferSize;

    logger = Logger.getLogger("com.elrorio.inet.scp.client");
  }

  public int getBufferSize() {
    return bufferSize;
  }

  public void setBufferSize(int value) {
    Assert.greater(value, 0L, "Bad buffer size.");
    this.bufferSize = value;
  }

  public abstract void execute(ScpConnection connection) throws IOException;

  protected void close(ScpConnection connection) {
    if (connection != null) {
      connection.close();
    }
  }

  protected void writeStatus(ScpConnection connection) throws IOException {
    connection.write(new OkMessage());
  }

  protected void readStatus(ScpConnection connection) throws IOException {
    Message message = connection.read();
    connection.assertNoErrors(message);
  }

  protected void writeError(ScpConnection connection, Throwable error) {
    try {
      // Falls back to toString when the error has no message, so the peer still gets some text.
      // Failures while writing are swallowed so that they don't hide the original error.
      String message = error.getMessage() != null ? error.getMessage() : error.toString();
      connection.write(new FatalErrorMessage(message));
    } catch (Exception e) {
      // do nothing - already at error clean-up
    }
  }

  protected void transfer(InputStream source, OutputStream destination, long length, File file) throws Exception {
    byte[] buf = new byte[bufferSize];
    // Each read asks for at most one buffer, or for the bytes still due if fewer. For a 10000-byte
    // file with a 4096-byte buffer, the reads ask for 4096, 4096 and then 1808 bytes.
    long bytesToRead = Math.min(buf.length, length);
    long totalBytes = 0;
    listener.onTransferStarted(file);
    // The loop stops once length bytes are copied or the source ends. If the source ends early,
    // the data is still flushed and completion is reported with the declared length. A zero length
    // skips reading entirely.
    for (int read; totalBytes < length && !eof(read = source.read(buf, 0, (int) bytesToRead)); ) {
      destination.write(buf, 0, read);

      totalBytes += read;
      bytesToRead = Math.min(buf.length, length - totalBytes);

      listener.onTransferProgress(file, totalBytes, length);
    }
    destination.flush();
    listener.onTransferCompleted(file, length);
  }

  protected boolean eof(int read) {
    return read == -1;
  }

  /**
   * Reads the time message that comes before an entry and acknowledges it with an OK. Any failure,
   * including a message of another type, is rethrown as an IOException.
   */
  protected Long getModificationDate(ScpConnection connection) throws IOException {
    try {
      Message message = connection.read();
      assertTimeMessage(message);
      writeStatus(connection);
      return ((TimeMessage) message).modificationDate;
    } catch (Exception e) {
      throw IOTools.ioException(e);
    }
  }

  protected void assertTimeMessage(Message message) throws IOException {
    if (!(message instanceof TimeMessage)) {
      throw new IOException("Unexpected message: " + message);
    }
  }

  protected final Logger logger;

  protected OperationListener listener;
  protected int bufferSize;

  protected static final String DEFAULT_DIRECTORY_MODE = "0755";
  protected static final String DEFAULT_FILE_MODE = "0644";

}
