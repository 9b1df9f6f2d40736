package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.management.ManagementService;

import java.util.Collection;

public interface DialogLauncher {
    public void launch(ServiceCallback callback, ManagementService managementService, ServerConfiguration serverConfiguration, String domainName, DomainLists domainLists, Collection<ServiceDescriptor> services);
}
