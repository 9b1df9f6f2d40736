/*
 * Wraps a write to one file in a transaction run by a shared FileResourceManager. The constructor
 * starts a transaction under a new id and gets the write stream from the manager. Each write and
 * flush goes to that stream, and an IOException rolls the transaction back before it is rethrown.
 * Close closes the stream and then prepares and commits the transaction.
 */
package com.elrorio.util.io.transaction;

import com.elrorio.util.IOTools;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.transaction.file.FileResourceManager;
import org.apache.commons.transaction.file.ResourceManagerException;

public final class TransactedFileSource$TransactedOutputStream extends OutputStream {

    private final FileResourceManager manager;
    private final String id;
    private final OutputStream base;
    
    public TransactedFileSource$TransactedOutputStream(
            File f, FileResourceManager manager) throws ResourceManagerException {
        this.manager = manager;
        this.id      = this.manager.generatedUniqueTxId();
        this.manager.startTransaction(this.id);
        try {
            // If opening the resource fails, the transaction already started is rolled back and
            // the manager's exception is passed on.
            this.base = manager.writeResource(this.id, f.getPath());
        } catch (ResourceManagerException rme) {
            rollbackTransaction();
            throw rme;
        }
    }

    @Override
    public void close() throws IOException {
        // The base stream is closed first, so all written bytes are handed to the manager before
        // prepare and commit run.
        IOTools.close(base);

        try {
            manager.prepareTransaction(id);
            manager.commitTransaction(id);
        } catch (ResourceManagerException rme) {
            // After the rollback, the manager's failure is rethrown as an IOException carrying
            // only its message, to fit the OutputStream close signature.
            rollbackTransaction();
            throw new IOException(rme.getMessage());
        }
    }

    @Override
    public void flush() throws IOException {
        try {
            base.flush();
        } catch (IOException ioe) {
            // A failed flush ends the transaction by rollback, then rethrows the same exception.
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
    public void write(byte[] b, int off, int len) throws IOException {
        try {
            base.write(b, off, len);
        } catch (IOException ioe) {
            rollbackTransaction();
            throw ioe;
        }
    }

    /**
     * Exceptions from the rollback itself are swallowed, so the exception that caused the rollback
     * reaches the caller.
     */
    private void rollbackTransaction() {
        try {
            manager.rollbackTransaction(id);
        } catch (Exception e1) {
            // ignore
        }
    }

}
