package com.elrorio.inet.mft.common;

import com.elrorio.util.event.EventHandler;

public interface DomainLookupHandler
    extends EventHandler
{
    public abstract void handleDomainLookup(DomainFinder domainfinder);
}
