package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface ActionEventHandler extends EventHandler {

    void handleActionEvent(CertificateRequestEvent event);
}
