package com.elrorio.inet.mft.common;

import com.elrorio.util.event.EventHandler;

public interface DomainAttachHandler
    extends EventHandler
{
    public abstract void handleDomainAttach(DomainAttachEvent domainattachevent);
}
