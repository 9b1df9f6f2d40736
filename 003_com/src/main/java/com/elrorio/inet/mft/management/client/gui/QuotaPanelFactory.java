package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.resources.ResourceDescriptor;

public class QuotaPanelFactory extends AbstractServiceEventHandler {

    public QuotaPanelFactory(EventContext eventContext) {
        super(eventContext);
    }

    public void handleItem(DescriptorLoader loader) {
        ResourceDescriptor descriptor = loader.getDescriptor();
        if (descriptor instanceof WebDavResourceDescriptor) {
            loader.setPanel(new WebDavDescriptorPanel(context, (WebDavResourceDescriptor) descriptor));
        }
    }

    public void handleEvent(ResourceSelectEvent event) {
        ResourceDescriptor descriptor = event.getDescriptor();
        if (descriptor instanceof WebDavResourceDescriptor) {
            event.setAdapter(new WebDavResourceAdapter((WebDavResourceDescriptor) descriptor));
        }
    }

    public void handle(ItemListEvent event) {
        event.setPanel(new WebDavDescriptorPanel(context, true));
    }

}
