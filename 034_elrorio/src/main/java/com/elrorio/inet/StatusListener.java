package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface StatusListener extends EventHandler
{
    void onStatus(StatusEvent2 signal);
}
