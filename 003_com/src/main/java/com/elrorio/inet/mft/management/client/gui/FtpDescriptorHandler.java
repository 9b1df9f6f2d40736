package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.resources.ResourceDescriptor;

public class FtpDescriptorHandler extends AbstractServiceEventHandler {

    public FtpDescriptorHandler(EventContext context) {
        super(context);
    }

    public void handleItem(DescriptorLoader listener) {
        ResourceDescriptor descriptor = listener.getDescriptor();
        if (descriptor instanceof FtpResourceDescriptor) {
            listener.setContent(new FtpResourcePanel(context, fetchAliases(),
                    (FtpResourceDescriptor) descriptor));
        }
    }

    public void handleEvent(ResourceSelectEvent event) {
        ResourceDescriptor desc = event.getDescriptor();
        if (desc instanceof FtpResourceDescriptor) {
            event.setResource(new FtpResourceItem((FtpResourceDescriptor) desc));
        }
    }

    public void handle(ItemListEvent event) {
        event.addItem(new FtpResourcePanel(context, fetchAliases(), true));
    }

}
