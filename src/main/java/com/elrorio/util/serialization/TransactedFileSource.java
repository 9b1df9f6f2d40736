/*
 * Extends the file source so that each stream opened on the file runs inside its own Commons
 * Transaction transaction. Each stream decorator generates a unique transaction id, starts the
 * transaction and gets the underlying stream from the resource manager by the file's path. Closing
 * the decorator closes that stream, then prepares and commits; an I/O failure while reading or
 * writing rolls the transaction back. Construction failures are rethrown as IOException with only
 * the message kept.
 */
package com.elrorio.util.serialization;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.transaction.file.FileResourceManager;
import org.apache.commons.transaction.file.ResourceManagerException;

/**
 * {@link DataSource} implementation that provides file transaction
 * support with the help of Apache Commons Transaction.
 */
public class TransactedFileSource extends FileSource {

  private final FileResourceManager manager;

  public TransactedFileSource(File file, FileResourceManager manager) {
    super(file);
    Assert.notNull(manager);
    this.manager = manager;
  }

  public TransactedFileSource(String fileName, FileResourceManager manager) {
    this(new File(fileName), manager);
  }

  public InputStream getInputStream() throws IOException {
    try {
      return new TransactedInputStream(file, manager);
    } catch (Exception e) {
      throw new IOException(e.getMessage());
    }
  }

  public OutputStream getOutputStream() throws IOException {
    try {
      return new TransactedOutputStream(file, manager);
    } catch (Exception e) {
      throw new IOException(e.getMessage());
    }
  }

  public String toString() {
    return
      new StringBuffer()
        .append("TransactedFileSource {")
        .append("file=").append(file)
        .append("manager=").append(manager)
        .append("}")
        .toString()
      ;
  }

  /**
   * Transacted input stream decorator
   */
  private static final class TransactedInputStream extends InputStream {

    private final FileResourceManager manager;
    private final String id;
    private final InputStream base;

    public TransactedInputStream(
      File file,
      FileResourceManager manager)
      throws ResourceManagerException {
      this.manager = manager;
      // The id ties every later manager call from this stream to one transaction.
      this.id = this.manager.generatedUniqueTxId();
      this.manager.startTransaction(id);
      try {
        this.base = manager.readResource(id, file.getPath());
      } catch (ResourceManagerException e) {
        // If the resource cannot be opened, the transaction just started is rolled back before the
        // error propagates, so it is not left open.
        rollbackTransaction();
        throw e;
      }
    }

    public void close() throws IOException {
      IOTools.close(base);
      try {
        // A failed commit on a read stream is rolled back and swallowed, so this close reports no
        // error; the output stream's close rethrows instead.
        manager.prepareTransaction(id);
        manager.commitTransaction(id);
      } catch (ResourceManagerException e) {
        // commit failed - roll back
        rollbackTransaction();
      }
    }

    public int read() throws IOException {
      try {
        return base.read();
      } catch (IOException e) {
        // A read failure rolls the transaction back before rethrowing; the wrapper stays usable,
        // so a later close will still attempt prepare and commit on the same id.
        rollbackTransaction();
        throw e;
      }
    }

    public int read(byte[] bytes, int i, int i1) throws IOException {
      try {
        return base.read(bytes, i, i1);
      } catch (IOException e) {
        rollbackTransaction();
        throw e;
      }
    }

    private void rollbackTransaction() {
      try {
        // Rollback errors are ignored so that the original failure, not the rollback's, reaches
        // the caller.
        manager.rollbackTransaction(id);
      } catch (Exception e) {
        // ignore
      }
    }

  }

  /**
   * Transacted output stream decorator
   */
  private static final class TransactedOutputStream extends OutputStream {

    private final FileResourceManager manager;
    private final String id;
    private final OutputStream base;

    public TransactedOutputStream(
      File file,
      FileResourceManager manager)
      throws ResourceManagerException {
      this.manager = manager;
      this.id = this.manager.generatedUniqueTxId();
      this.manager.startTransaction(id);
      try {
        this.base = manager.writeResource(id, file.getPath());
      } catch (ResourceManagerException e) {
        rollbackTransaction();
        throw e;
      }
    }

    public void close() throws IOException {
      IOTools.close(base);
      try {
        manager.prepareTransaction(id);
        manager.commitTransaction(id);
      } catch (ResourceManagerException e) {
        // commit failed - roll back
        rollbackTransaction();
        // Unlike on the input side, a failed commit here is reported to the caller, because the
        // written data was rolled back.
        throw new IOException(e.getMessage());
      }
    }

    public void flush() throws IOException {
      try {
        // Flush and write failures roll the transaction back before rethrowing, so partially
        // written data is discarded.
        base.flush();
      } catch (IOException e) {
        rollbackTransaction();
        throw e;
      }
    }

    public void write(int i) throws IOException {
      try {
        base.write(i);
      } catch (IOException e) {
        rollbackTransaction();
        throw e;
      }
    }

    public void write(byte[] bytes, int i, int i1) throws IOException {
      try {
        base.write(bytes, i, i1);
      } catch (IOException e) {
        rollbackTransaction();
        throw e;
      }
    }

    private void rollbackTransaction() {
      try {
        manager.rollbackTransaction(id);
      } catch (Exception e) {
        // ignore
      }
    }

  }

}
