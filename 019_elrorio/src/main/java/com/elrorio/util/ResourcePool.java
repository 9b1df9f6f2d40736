package com.elrorio.util;

public interface ResourcePool {
  PooledResource acquire(ResourceDescriptor resourceDescriptor) throws ResourceException;
  void release(PooledResource pooledResource);
  void clear();
}
