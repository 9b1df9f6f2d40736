package com.elrorio.util;

public interface ResourcePool {
    ManagedResource acquire(ResourceDescriptor descriptor)
        throws ResourceException;

    void release(ManagedResource resource);

    void clear();
}
