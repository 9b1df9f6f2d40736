package com.elrorio.util.resources;

/**
 * Factory for obtaining a {@code PooledResource}.
 */
public interface ResourceFactory {

    /**
     * Acquire a resource of the type specified by the
     * {@code descriptor}.
     *
     * @param descriptor the resource descriptor
     * @return a resource
     * @throws ResourceFactoryException on error
     */
    PooledResource acquire(ResourceDescriptor descriptor) throws ResourceFactoryException;

}
