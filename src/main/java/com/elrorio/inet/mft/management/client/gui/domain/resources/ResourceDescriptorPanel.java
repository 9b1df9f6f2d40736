/*
 * Lets a panel say whether it handles a resource descriptor and get or fill that descriptor, and
 * check its input through Verifiable.
 */
package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.util.gui.tools.Verifiable;
import com.elrorio.util.resources.ResourceDescriptor;

public interface ResourceDescriptorPanel extends Verifiable {

    boolean accepts(ResourceDescriptor descriptor);
    ResourceDescriptor getResourceDescriptor();
    void setResourceDescriptor(ResourceDescriptor descriptor);
}
