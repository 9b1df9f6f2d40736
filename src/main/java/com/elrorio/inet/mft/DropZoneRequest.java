package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

/**
 * Request for a DropZoneDescriptor.
 */
public class DropZoneRequest implements Request<FileRequestHandler> {

    private final String name;
    private DropZoneDescriptor descriptor;

    /**
     * Create a request for a DropZoneDescriptor.
     *
     * @param name the key for the descriptor
     */
    public DropZoneRequest(String name) {
        Assert.isValidString(name);
        this.name = name;
    }

    /**
     * Accept the request.
     *
     * @param handler the handler to accept the request
     * @see com.elrorio.util.event.Request#accept
     */
    public boolean accept(FileRequestHandler handler, EventContext context)
            throws RequestException {
        handler.handleFileRequest(this, context);
        return true;
    }

    /**
     * Throws a RequestNotHandledException.
     *
     * @see com.elrorio.util.event.Request#onNotHandled()
     */
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    /**
     * Get the name of the requested descriptor.
     *
     * @return the name of the requested descriptor
     */
    public String getName() {
        return name;
    }

    /**
     * Get the requested descriptor.  Until the request is handled, this method will return null.
     *
     * @return the requested descriptor
     */
    public DropZoneDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Set the requested descriptor.
     *
     * @param domain the resulting descriptor
     */
    public void setDescriptor(DropZoneDescriptor domain) {
        Assert.notNull(domain);
        this.descriptor = domain;
    }
}
