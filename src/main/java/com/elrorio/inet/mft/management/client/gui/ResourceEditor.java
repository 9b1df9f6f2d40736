package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.gui.tools.Verifiable;
import com.elrorio.util.resources.ResourceDescriptor;

public interface ResourceEditor extends Verifiable {

    boolean accepts(ResourceDescriptor descriptor);

    ResourceDescriptor getDescriptor();

    void setDescriptor(ResourceDescriptor descriptor);

}
