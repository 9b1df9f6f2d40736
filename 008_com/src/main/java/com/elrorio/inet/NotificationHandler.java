package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface NotificationHandler extends EventHandler
{
    void handle(TargetEvent2 event);
}
