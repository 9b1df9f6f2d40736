package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface SessionEventHandler
        extends EventHandler
{
    void handleResult(StringCommand c);
}
