package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface ContextEventHandler extends EventHandler {

    void handle(NotificationEvent notificationEvent);

}
