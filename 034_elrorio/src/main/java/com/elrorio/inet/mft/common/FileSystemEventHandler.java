package com.elrorio.inet.mft.common;

import com.elrorio.util.event.EventHandler;

public interface FileSystemEventHandler
    extends EventHandler
{
    public abstract void handleFileSystem(ConfigLookup configlookup);
}
