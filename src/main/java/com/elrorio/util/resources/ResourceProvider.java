package com.elrorio.util.resources;

/**
 * Provider for creating new resource instances.
 * <p>
 * The resource pool calls {@link #acquire} when it has no reusable resource
 * for a descriptor.
 *
 * @see ResourcePool
 * @see ManagedResource
 * @see ResourceDescriptor
 */
public interface ResourceProvider {

	/**
	 * Creates and returns a new resource instance.
	 *
	 * @param descriptor the descriptor specifying which resource to create
	 * @return a new ManagedResource instance
	 * @throws ResourceAcquireException if resource creation fails
	 */
	ManagedResource acquire(ResourceDescriptor descriptor) throws ResourceAcquireException;

}
