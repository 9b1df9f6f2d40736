/*
 * Wraps a read of one file in a transaction run by a shared FileResourceManager. The constructor
 * makes a transaction id, starts that transaction and opens the file through the manager. Reads go
 * straight to the manager's stream, and a failed read rolls the transaction back. Close closes the
 * stream, then prepares and commits the transaction.
 */
package com.elrorio.util.io.transaction;

import com.elrorio.util.IOTools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.transaction.file.FileResourceManager;
import org.apache.commons.transaction.file.ResourceManagerException;

public final class TransactedFileSource$TransactedInputStream extends InputStream {

    private final FileResourceManager manager;
    private final String id;
    private final InputStream base;
    
    public TransactedFileSource$TransactedInputStream(
            File f, FileResourceManager manager) throws ResourceManagerException {
        this.manager = manager;
        // Every later manager call from this stream uses this id, so the stream stays bound to one
        // transaction.
        this.id      = this.manager.generatedUniqueTxId();
        this.manager.startTransaction(this.id);
        try {
            this.base = manager.readResource(this.id, f.getPath());
        } catch (ResourceManagerException rme) {
            rollbackTransaction();
            throw rme;
        }
    }

    @Override
    public void close() throws IOException {
        IOTools.close(base);
        // Prepare and then commit run on the same id after the base stream is closed; a manager
        // failure here leads to a rollback.
        try {
            manager.prepareTransaction(id);
            manager.commitTransaction(id);
        } catch (ResourceManagerException rme) {
            rollbackTransaction();
        }
    }

    @Override
    public int read() throws IOException {
        try {
            return base.read();
        } catch (IOException ioe) {
            rollbackTransaction();
            throw ioe;
        }
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        try {
            return base.read(b, off, len);
        } catch (IOException ioe) {
            rollbackTransaction();
            throw ioe;
        }
    }

    /**
     * Rollback errors are dropped, so callers see the exception that caused the rollback rather
     * than one from the manager.
     */
    private void rollbackTransaction() {
        try {
            manager.rollbackTransaction(id);
        } catch (Exception e1) {
            // ignore
        }
    }

}
