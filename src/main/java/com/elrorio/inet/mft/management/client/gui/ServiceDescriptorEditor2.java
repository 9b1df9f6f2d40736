package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.gui.tools.Verifiable;

public interface ServiceDescriptorEditor2 extends Verifiable {

    boolean accepts(ServiceDescriptor descriptor);

    ServiceDescriptor getDescriptor();

    void setDescriptor(ServiceDescriptor descriptor);

    void reset();
}
