package com.elrorio.util.resources;

/**
 * Interface for resource pooling and reuse.
 * <p>
 * A resource pool maintains a collection of reusable resources. Resources are organized
 * by descriptor, and the pool manages their lifecycle including creation, reuse,
 * expiration, and cleanup.
 *
 * @see ResourcePoolService
 */
public interface ResourcePool {

	/**
	 * Acquires a resource from the pool based on the specified descriptor.
	 * <p>
	 * This method behaves as follows:
	 * <ul>
	 *   <li>If an available resource exists in the pool that has not expired and passes
	 *       validation, it is returned; expired or invalid ones are closed</li>
	 *   <li>If no such resource exists, a new resource is created using the
	 *       {@link ResourceProvider} of the pool configuration</li>
	 * </ul>
	 * <p>
	 * It is the caller's responsibility to use the resource, then release it back to the pool.
	 *
	 * @param descriptor the descriptor identifying the type and configuration of the resource
	 * @return a managed resource ready for use
	 * @throws ResourceOpenException if the resource cannot be obtained
	 */
	ManagedResource acquire(ResourceDescriptor descriptor) throws ResourceOpenException;

	/**
	 * Returns a resource to the pool for reuse.
	 */
	void release(ManagedResource resource);

	/**
	 * Closes all resources currently held in the pool and clears the pool.
	 */
	void clear();
}
