package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface StatusEventHandler2
        extends EventHandler
{
    void handleStatus(PairCommand s);
}
