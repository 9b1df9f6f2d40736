package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.resources.ResourceDescriptor;

import java.util.Collection;

public interface ResourceCollectionHandler {
    void handleResources(EditorParent owner, ManagementService service, ServerConfiguration configuration, String tag,
                         Collection<ResourceDescriptor> resources);
}
