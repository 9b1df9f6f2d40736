package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.resources.ResourceFactory;

public interface ResourceLookup {

    ResourceFactory getResource(String id);
}
