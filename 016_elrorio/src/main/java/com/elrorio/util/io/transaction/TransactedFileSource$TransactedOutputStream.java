/*
 * Wraps a file write in one Commons Transaction transaction. The constructor starts a transaction
 * and opens the resource for writing through it. Every write and flush goes to that stream, and
 * close commits the result. Each IOException on the way rolls the transaction back before it is
 * rethrown, so one failed call abandons the whole update. Unlike the input wrapper, a failed
 * commit is reported to the caller.
 */
package com.elrorio.util.io.transaction;

import com.elrorio.inet.Message;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.transaction.file.FileResourceManager;
import org.apache.commons.transaction.file.ResourceManagerException;

public final class TransactedFileSource$TransactedOutputStream extends OutputStream {
    public TransactedFileSource$TransactedOutputStream(File file, FileResourceManager manager) throws ResourceManagerException {
        int count = TransactedFileSource.transactionCount;
        this.manager = manager;
        this.transactionId = this.manager.generatedUniqueTxId();
        this.manager.startTransaction(this.transactionId);
        try {
            // A failure to open the resource rolls back the fresh transaction and rethrows the
            // library exception, so no transaction is left dangling.
            this.base = manager.writeResource(this.transactionId, file.getPath());
        } catch (ResourceManagerException rme) {
            rollbackTransaction();
            throw rme;
        }
        if (count != 0) {
            Message.enabled = !Message.enabled;
        }
    }

    @Override
    public void close() throws IOException {
        // The underlying stream is closed first so all written bytes reach the resource before
        // prepare and then commit run.
        IOTools.close(base);
        try {
            manager.prepareTransaction(transactionId);
            manager.commitTransaction(transactionId);
        } catch (ResourceManagerException rme) {
            rollbackTransaction();
            throw new IOException(rme.getMessage());
        }
    }

    @Override
    public void flush() throws IOException {
        // A flush failure rolls back the transaction just like a write failure.
        try {
            base.flush();
        } catch (IOException ioe) {
            rollbackTransaction();
            throw ioe;
        }
    }

    @Override
    public void write(int b) throws IOException {
        try {
            base.write(b);
        } catch (IOException ioe) {
            rollbackTransaction();
            throw ioe;
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        try {
            base.write(buffer, offset, length);
        } catch (IOException ioe) {
            rollbackTransaction();
            throw ioe;
        }
    }

    /**
     * Errors from the rollback are swallowed so that the original IOException, or the commit
     * failure, is the one the caller gets.
     */
    private void rollbackTransaction() {
        try {
            manager.rollbackTransaction(transactionId);
        } catch (Exception e) {}
    }

    private final FileResourceManager manager;
    private final String transactionId;
    private final OutputStream base;
}
