package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface CommandListener extends EventHandler
{
    void onEvent(StringEvent signal);
}
