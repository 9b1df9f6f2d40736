package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.gui.tools.Verifiable;
import com.elrorio.util.resources.ResourceDescriptor;

public interface ResourceDescriptorHolder extends Verifiable {

    boolean isSupported(ResourceDescriptor descriptor);

    ResourceDescriptor getResourceDescriptor();

    void setResourceDescriptor(ResourceDescriptor descriptor);
}
