package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.resources.ResourceDescriptor;

public class WebDavResourceHandler extends AbstractServiceController {
    public WebDavResourceHandler(EventContext context) {
        super(context);
    }

    public void onResult(ResourceSelectionEvent event) {
        ResourceDescriptor descriptor = event.getDescriptor();
        if (descriptor instanceof WebDavResourceDescriptor)
            event.setSelectedPanel(new WebDavResourcePanel(context, (WebDavResourceDescriptor) descriptor));
    }

    public void handleEvent(ResourceEvent event) {
        ResourceDescriptor descriptor = event.getDescriptor();
        if (descriptor instanceof WebDavResourceDescriptor)
            event.setResult(new WebDavResourceAdapter((WebDavResourceDescriptor) descriptor));
    }

    public void handle(ItemsEvent event) {
        event.addItem(new WebDavResourcePanel(context, true));
    }
}
