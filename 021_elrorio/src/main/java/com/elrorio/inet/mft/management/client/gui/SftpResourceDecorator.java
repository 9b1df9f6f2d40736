package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.resources.ResourceDescriptor;

public class SftpResourceDecorator extends BaseResourcePanelFactory {

    public SftpResourceDecorator(EventContext context) {
        super(context);
    }

    public void decorateTransfer(ResourceEvent2 transferEvent) {
        ResourceDescriptor d = transferEvent.getResourceDescriptor();
        if (d instanceof SftpResourceDescriptor) {
            transferEvent.setProvider(new SftpDescriptorPanel(context, getPanelOwner(), (SftpResourceDescriptor)d));
        }
    }

    public void decorateDescriptor(ResourceDescriptorEvent descriptorEvent) {
        ResourceDescriptor d = descriptorEvent.getDescriptor();
        if (d instanceof SftpResourceDescriptor) {
            descriptorEvent.setResult(new SftpDescriptorAction((SftpResourceDescriptor)d));
        }
    }

    public void decorateResource(InstanceCounter counter) {
        counter.register(new SftpDescriptorPanel(context, getPanelOwner(), true));
    }
}
