package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link FlagEvent}s.
 */
public interface FileEventHandler extends EventHandler
{
    void handle(FlagEvent event);
}
