package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DropZoneDescriptorRequest implements Request<DropZoneDescriptorRequestHandler> {

    private final String name;
    private DropZoneDescriptor descriptor;

    public DropZoneDescriptorRequest(String name) {
        Assert.isValidString(name);
        this.name = name;
    }

    public boolean accept(DropZoneDescriptorRequestHandler handler, EventContext context) throws Request.RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    public String getName() {
        return this.name;
    }

    public DropZoneDescriptor getDescriptor() {
        return this.descriptor;
    }

    public void setDescriptor(DropZoneDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }
}
