package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.resources.ResourceDescriptor;

public class FtpResourceEventHandler extends AbstractServiceController {

    public FtpResourceEventHandler(EventContext context) {
        super(context);
    }

    @Override
    public void onResult(ResourceSelectionEvent event) {
        ResourceDescriptor descriptor = event.getDescriptor();
        if (descriptor instanceof FtpResourceDescriptor) {
            event.setSelectedPanel(new FtpResourceEditor(context, fetchAliases(), (FtpResourceDescriptor) descriptor));
        }
    }

    @Override
    public void handleEvent(ResourceEvent event) {
        ResourceDescriptor descriptor = event.getDescriptor();
        if (descriptor instanceof FtpResourceDescriptor) {
            event.setResult(new FtpResourceDescriptorAdapter((FtpResourceDescriptor) descriptor));
        }
    }

    @Override
    public void handle(ItemsEvent event) {
        event.addItem(new FtpResourceEditor(context, fetchAliases(), true));
    }
}
