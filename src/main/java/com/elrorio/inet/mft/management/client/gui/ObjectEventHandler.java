package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface ObjectEventHandler
    extends EventHandler
{

    public abstract void onServiceLookup(ServiceLookupEvent serviceLookupEvent);
}
