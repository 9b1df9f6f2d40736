package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface NotificationEventListener extends EventHandler {

    public void handle(NotificationEvent event);

}
