package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface MessageListener extends EventHandler
{
    void onMessage(UpperCaseValueEvent signal);
}
