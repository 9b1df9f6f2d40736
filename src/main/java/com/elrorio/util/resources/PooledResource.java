package com.elrorio.util.resources;

/**
 * A pooled resource.
 */
public interface PooledResource {

    /**
     * Get the descriptor of this pooled resource.
     *
     * @return the resource's descriptor
     */
    ResourceDescriptor getDescriptor();

    /**
     * Return whether this pooled resource is valid.
     *
     * @return {@code true} if this pooled resource
     *     is valid, {@code false} otherwise
     */
    boolean isValid();

    /**
     * Release this pooled resource, effectively
     * destructing it.
     */
    void release();

}
