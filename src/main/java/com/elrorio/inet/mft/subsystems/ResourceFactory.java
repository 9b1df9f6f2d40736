package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.resources.ResourceProvider;

public interface ResourceFactory {

    ResourceProvider createResource(String protocolId);
}
