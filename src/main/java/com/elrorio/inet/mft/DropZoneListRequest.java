package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

import java.util.Collection;

public class DropZoneListRequest implements Request<DropZoneRequestHandler>
{
    private Collection<DropZoneDescriptor> dropZones;


    public boolean accept(DropZoneRequestHandler handler,EventContext context)
            throws RequestException
    {
        handler.handleRequest(this,context);
        return true;
    }

    public void onNotHandled() throws RequestException
    {
        throw new RequestNotHandledException(this);
    }

    public Collection<DropZoneDescriptor> getDropZones()
    {
        return dropZones;
    }

    public void setDropZones(Collection<DropZoneDescriptor> dropZones)
    {
        Assert.notNull(dropZones);

        this.dropZones = dropZones;
    }
}
