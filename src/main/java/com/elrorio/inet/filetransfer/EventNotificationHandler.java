package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventHandler;

public interface EventNotificationHandler extends EventHandler {

    void handle(EventNotification event);

}
