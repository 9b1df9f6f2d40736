package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementService;

public interface ReverseProxyExecutor {
    void execute(AftpEditorOwner owner, ManagementService service, ServerConfiguration configuration, String resourceName, RemoteResourceDescriptor descriptor);
}
