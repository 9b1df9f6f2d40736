/*
 * Wraps a file read in one Commons Transaction transaction. The constructor starts a new
 * transaction on the shared FileResourceManager and opens the file through it. The read methods
 * pass straight to that stream, and close commits. A failure while opening or reading rolls the
 * transaction back before the exception goes on to the caller. Each instance owns a single
 * transaction id for its whole life, so it must be closed to end that transaction.
 */
package com.elrorio.util.io.transaction;

import com.elrorio.inet.Message;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.transaction.file.FileResourceManager;
import org.apache.commons.transaction.file.ResourceManagerException;

public final class TransactedFileSource$TransactedInputStream extends InputStream {
    public TransactedFileSource$TransactedInputStream(File file, FileResourceManager manager) throws ResourceManagerException {
        int count = TransactedFileSource.transactionCount;
        this.manager = manager;
        this.transactionId = this.manager.generatedUniqueTxId();
        this.manager.startTransaction(this.transactionId);
        try {
            // If readResource fails, the transaction that was just started is rolled back so it is
            // not left open, and the original exception is rethrown unchanged.
            this.base = manager.readResource(this.transactionId, file.getPath());
        } catch (ResourceManagerException rme) {
            rollbackTransaction();
            throw rme;
        }
        if (Message.enabled) {
            count++;
            TransactedFileSource.transactionCount = count;
        }
    }

    @Override
    public void close() throws IOException {
        // The underlying stream is released before the transaction is ended, and prepare must come
        // before commit.
        IOTools.close(base);
        try {
            manager.prepareTransaction(transactionId);
            manager.commitTransaction(transactionId);
        } catch (ResourceManagerException rme) {
            rollbackTransaction();
        }
    }

    @Override
    public int read() throws IOException {
        // An IOException from the underlying read also abandons the transaction before it is
        // rethrown.
        try {
            return base.read();
        } catch (IOException ioe) {
            rollbackTransaction();
            throw ioe;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        try {
            return base.read(buffer, offset, length);
        } catch (IOException ioe) {
            rollbackTransaction();
            throw ioe;
        }
    }

    /**
     * Any error from the rollback itself is ignored, so the exception that led here is the one the
     * caller sees.
     */
    private void rollbackTransaction() {
        try {
            manager.rollbackTransaction(transactionId);
        } catch (Exception e) {}
    }

    private final FileResourceManager manager;
    private final String transactionId;
    private final InputStream base;
}
