package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface NotificationHandler
    extends EventHandler {

    public abstract void handle(ResourcesEvent resourcesevent);
}
