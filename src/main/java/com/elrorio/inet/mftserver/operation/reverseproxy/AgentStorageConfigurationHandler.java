package com.elrorio.inet.mftserver.operation.reverseproxy;

import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;

public interface AgentStorageConfigurationHandler extends RemoteResourceDescriptor.HandlerBase {
    void handle(AgentStorageConfiguration configuration) throws Exception;
}
