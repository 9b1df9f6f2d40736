package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.management.ManagementService;

public interface ReverseProxyInitializer {

  void initialize(ReverseProxyView view, ManagementService managementService, ServerContext serverContext, String resourceName, RemoteResourceDescriptor remoteResourceDescriptor);

}
