package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.resources.ResourceDescriptor;

/**
 * @see ResourceDescriptorEvent
 */
public class FtpResourcePanelFactory extends BaseResourcePanelFactory {

    public FtpResourcePanelFactory(EventContext context) {
        super(context);
    }

    public void attachFtpPanel(ResourceEvent2 event) {
        ResourceDescriptor descriptor = event.getResourceDescriptor();
        if (descriptor instanceof FtpResourceDescriptor) {
            event.setProvider(new FtpDescriptorPanel(context, getOwner(), (FtpResourceDescriptor)descriptor));
        }
    }

    public void attachFtpHandler(ResourceDescriptorEvent event) {
        ResourceDescriptor descriptor = event.getDescriptor();
        if (descriptor instanceof FtpResourceDescriptor) {
            event.setResult(new FtpResourceAdapter((FtpResourceDescriptor)descriptor));
        }
    }

    public void attachDefaultPanel(InstanceCounter event) {
        event.setProvider(new FtpDescriptorPanel(context, getOwner(), true));
    }
}
