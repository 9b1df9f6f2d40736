package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventHandler;

/**
 * This interface may be implemented by classes that need to handle various
 * events raised by virtual file system provider.
 */
public interface FileEventHandler extends EventHandler
{
  public void handle(FileEvent event);
}
