package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface TemplateEventHandler extends EventHandler
{
    void handle9(ServiceDescriptorEvent serviceDescriptorEvent);
}
