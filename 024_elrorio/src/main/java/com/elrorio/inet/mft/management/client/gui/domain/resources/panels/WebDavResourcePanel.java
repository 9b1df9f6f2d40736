package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceCopyHandle;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceCreateHandle;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceDescriptorHolder;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.resources.ResourceDescriptor;

public class WebDavResourcePanel extends BaseResourcePanel {
    public WebDavResourcePanel(EventContext ctx) {
        super(ctx);
    }

    public void addDescriptorEditor(ResourceDescriptorHolder handle) {
        ResourceDescriptor descriptor = handle.getDescriptor();
        if (descriptor instanceof WebDavResourceDescriptor) {
            handle.setEditor(new WebDavResourcePanel2(context, (WebDavResourceDescriptor) descriptor));
        }
    }

    public void addDescriptorViewer(ResourceCreateHandle handle) {
        ResourceDescriptor descriptor = handle.getDescriptor();
        if (descriptor instanceof WebDavResourceDescriptor) {
            handle.setViewer(new WebDavResourceWrapper((WebDavResourceDescriptor) descriptor));
        }
    }

    public void addDefaultEditor(ResourceCopyHandle handle) {
        handle.setEditor(new WebDavResourcePanel2(context, true));
    }
}
