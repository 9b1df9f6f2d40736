package com.elrorio.util.resources;

/**
 * Abstract resource pool.
 */
public interface ResourcePool {

  /**
   * Allocates pooled resource.
   *
   * @param descriptor Descripton for the resource
   * @return An allocated resource
   * @throws ResourceException Error allocating the resource
   */
  Resource allocateResource(ResourceDescriptor descriptor)
    throws ResourceException;

  /**
   * Releases pooled resource.
   *
   * @param resource The resource to release
   */
  void releaseResource(Resource resource);

  /**
   * Closes all pooled resources.
   */
  void clear();

}
