package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceCopyHandle;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceCreateHandle;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceDescriptorHolder;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.resources.ResourceDescriptor;

public class SftpPanelProvider extends BaseResourcePanel
{
    public SftpPanelProvider(EventContext context)
    {
        super(context);
    }

    public void attachSftpEditor(ResourceDescriptorHolder handle)
    {
        ResourceDescriptor descriptor = handle.getDescriptor();
        if(!(descriptor instanceof SftpResourceDescriptor))
            return;
        SftpResourceDescriptor sftpDescriptor = (SftpResourceDescriptor) descriptor;
        handle.setPanel(new SftpResourcePanel(context, getUsedNames(), sftpDescriptor));
    }

    public void attachSftpDetails(ResourceCreateHandle handle)
    {
        ResourceDescriptor descriptor = handle.getDescriptor();
        if(!(descriptor instanceof SftpResourceDescriptor))
            return;
        SftpResourceDescriptor sftpDescriptor = (SftpResourceDescriptor) descriptor;
        handle.setResult(new SftpResourceWrapper(sftpDescriptor));
    }

    public void attachSftpCreate(ResourceCopyHandle handle)
    {
        handle.setPanel(new SftpResourcePanel(context, getUsedNames(), true));
    }
}
