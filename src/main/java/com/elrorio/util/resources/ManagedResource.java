package com.elrorio.util.resources;

/**
 * Represents a pooled resource.
 * <p>
 * This interface provides the contract for resources managed by a {@link ResourcePool}.
 * It extends {@link AutoCloseable} for integration with try-with-resources blocks.
 * <p>
 * <b>Lifecycle:</b>
 * <ol>
 *   <li>Acquired from {@link ResourcePool#acquire(ResourceDescriptor)}</li>
 *   <li>Released back to pool via {@link ResourcePool#release(ManagedResource)}</li>
 *   <li>Or closed directly</li>
 * </ol>
 *
 * @see ResourcePool
 * @see ResourceDescriptor
 */
public interface ManagedResource extends AutoCloseable {

	/**
	 * Returns the descriptor that identifies this resource.
	 *
	 * @return the resource descriptor
	 */
	ResourceDescriptor getDescriptor();

	/**
	 * Returns whether this resource is valid and safe to use.
	 * <p>
	 * The pool closes resources that are not valid instead of reusing them.
	 *
	 * @return {@code true} if the resource is valid, {@code false} if it should be discarded
	 */
	boolean isValid();

	/**
	 * Closes this resource.
	 */
	@Override
	void close();

}
