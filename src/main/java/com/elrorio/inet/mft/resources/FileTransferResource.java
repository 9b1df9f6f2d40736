package com.elrorio.inet.mft.resources;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.resources.Resource;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.PrintStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Descriptor-based FileTransfer implementation of Resource object.
 *
 */
public class FileTransferResource implements Resource {

    /////////////////////////////////////////////////////////////////////////////
    //  Fields

    private final long TTL_DELTA = 2000;

    private final ResourceDescriptor descriptor;
    private final FileTransfer transfer;
    private final Long expirationTime;

    /////////////////////////////////////////////////////////////////////////////
    //  Constructors

    /**
     * Constructs FileTransferResource.
     *
     * @param descriptor resource descriptor.
     * @param transfer   active FileTransfer connection.
     */
    public FileTransferResource(ResourceDescriptor descriptor, FileTransfer transfer) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
        Assert.notNull(transfer);
        this.transfer = transfer;
        // Expiry is fixed once, at construction, as now + time to live - TTL_DELTA, so the
        // resource counts as expired 2 seconds early. Example: a 60000 ms TTL created at T expires
        // after T + 58000. A null TTL leaves expirationTime null, which means it never expires.
        this.expirationTime = this.descriptor.getTimeToLive() != null ?
            new Long(System.currentTimeMillis() + descriptor.getTimeToLive().longValue() - TTL_DELTA) : null;
    }

    /////////////////////////////////////////////////////////////////////////////
    //  Resource Methods

    /**
     * Returns Resource parent descriptor.
     *
     * @return ResourceDescriptor descriptor.
     */
    public ResourceDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Closes FileTransfer connection.
     */
    public synchronized void close() {
        // disconnectTransport swallows its own failures, so the debug stream is still closed when
        // the disconnect throws.
        disconnectTransport();
        IOTools.close(transfer.getDebugStream());
    }

    /**
     * Returns state of underlying FileTransfer session.
     *
     * @see com.elrorio.filetransfer.FileTransfer#isConnected()
     */
    public synchronized boolean isClosed() {
        return !transfer.isConnected();
    }

    /**
     * Returns resource expiration state.
     */
    public boolean isExpired() {
        // The current time must be strictly past expirationTime. With no expiration time this is
        // always false.
        return expirationTime != null && System.currentTimeMillis() > expirationTime.longValue();
    }

    /**
     * Gets contained FileTransfer object adding demarcation line to resource FileTransfer debug stream
     *
     * @return FileTransfer object.
     */
    public synchronized FileTransfer asTransfer() {
        // Each hand-out writes a boundary line to the debug log, so the output of successive users
        // can be told apart. Synchronized like close and isClosed.
        printDemarcationLine();
        return transfer;
    }

    /////////////////////////////////////////////////////////////////////////////
    //  Protected Methods

    /**
     * Disconnects FileTransfer silently.
     */
    protected void disconnectTransport() {
        try {
            transfer.disconnect();
        } catch (Exception e) {
            // Disconnect failures are logged at FINE only and never rethrown.
            Logger.getLogger("elrorio.inet.mft.resources").log(Level.FINE, "Error disconnecting file transfer.", e);
        }
    }

    /**
     * Adds demarcation line to FileTransfer debug log.
     */
    protected void printDemarcationLine() {
        PrintStream debugStream = transfer.getDebugStream();
        // With no debug stream, nothing is written.
        if ( debugStream != null ) {
            debugStream.println("------------------------------");
        }
    }

}
