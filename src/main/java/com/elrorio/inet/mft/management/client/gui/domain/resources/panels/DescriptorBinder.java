package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.util.resources.ResourceDescriptor;

public interface DescriptorBinder {
    void save(AftpReverseProxyPanel2 resourcePanel);

    ResourceDescriptor buildDescriptor(AftpReverseProxyPanel2 resourcePanel);

    void populate(AftpReverseProxyPanel2 resourcePanel, ResourceDescriptor descriptor);
}
