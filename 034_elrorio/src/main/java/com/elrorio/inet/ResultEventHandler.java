package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ResultEventHandler extends EventHandler
{
    void handle(EmptyMessage2 resultMessage);
}
