package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

public interface ServiceProvider {

    String getTitle();

    String getDescription();

    String getType();

    String getLabel();

    ServiceDescriptor getDescriptor();

    boolean canUse(String serverId);

    boolean canUse(String serverId, int portCount);
}
