package com.elrorio.util.resources;

/**
 * Pool of resources of a given type.
 * <p>
 * A resource must be explicitly released if it is
 * no longer in use by someone else.
 */
public interface ResourcePool {

    /**
     * Acquire a resource.
     * <p>
     * A returned resource may be a new resource or one
     * that has been released directly or indirectly.
     * <p>
     * Returned resources must be valid.
     *
     * @param descriptor the resource's descriptor
     * @return a pooled resource - a connection for example
     * @throws ResourceException if a pooled resource
     *                           cannot be returned for some reason
     */
    PooledResource acquire(ResourceDescriptor descriptor) throws ResourceException;

    /**
     * Release the specified pooled resource.
     *
     * @param pooledResource the pooled resource
     */
    void release(PooledResource pooledResource);

    /**
     * Clear any currently pooled resources.
     */
    void clear();

}
