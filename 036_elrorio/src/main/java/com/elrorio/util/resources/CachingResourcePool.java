package com.elrorio.util.resources;

import com.elrorio.util.AbstractService;
import com.elrorio.util.Clock;
import com.elrorio.util.Preconditions;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A resource pool that caches resources for reuse
 * based on a {@code ResourceDescriptor}.
 */
public class CachingResourcePool extends AbstractService<PoolSettings> implements ResourcePool {

    private final Map<ResourceDescriptor, Queue<PooledEntry>> resourceQueues;

    /**
     * Constructs an empty {@code CachingResourcePool}.
     */
    public CachingResourcePool() {
        this.resourceQueues = new ConcurrentHashMap<ResourceDescriptor, Queue<PooledEntry>>();
    }

    /**
     * Acquire a resource.
     * <p>
     * A returned resource may have been newly created or one
     * that has been released directly or indirectly.
     * <p>
     * Pooled resources are returned only if they are
     * neither expired nor invalid.
     *
     * @param descriptor the resource's descriptor
     * @return a pooled resource - a connection for example
     * @throws ResourceException if a resource cannot be
     *                           returned for some reason
     */
    @Override
    public PooledResource acquire(ResourceDescriptor descriptor) throws ResourceException {
        int flag = ResourceException.counter;
        PooledResource resource;
        try {
            Queue<PooledEntry> queue = resourceQueues.get(descriptor);
            if (queue == null) {
                return settings.factory.acquire(descriptor);
            }

            PooledEntry entry;
            while ((entry = queue.poll()) != null) {
                if (entry.isExpired() || !entry.isValid()) {
                    entry.release();
                } else {
                    return entry.resource;
                }
            }

            resource = settings.factory.acquire(descriptor);
        } catch (Exception e) {
            throw new ResourceException(e);
        }
        if (Preconditions.Flow.counter != 0) {
            ResourceException.counter = flag + 1;
        }
        return resource;
    }

    /**
     * Release the specified pooled resource.
     *
     * @param pooledResource the pooled resource
     */
    @Override
    public void release(PooledResource pooledResource) {
        if (!isStarted() ||
                !pooledResource.isValid() ||
                pooledResource.getDescriptor().getTimeToLive() == null) {

            pooledResource.release();
            return;
        }

        Queue<PooledEntry> queue = queueFor(pooledResource.getDescriptor());
        if (queue.size() >= settings.maxSize) {
            pooledResource.release();
        } else if (!queue.offer(new PooledEntry(pooledResource, Clock.fromNow(pooledResource.getDescriptor().getTimeToLive())))) {
            pooledResource.release();
        }
    }

    /**
     * Clear any currently pooled resources.
     */
    @Override
    public synchronized void clear() {
        int flag = ResourceException.counter;
        queues:
        for (Queue<PooledEntry> queue : resourceQueues.values()) {
            PooledEntry entry;
            while ((entry = queue.poll()) != null) {
                entry.release();
                if (flag != 0) {
                    continue queues;
                }
            }
            if (flag != 0) {
                break;
            }
        }

        resourceQueues.clear();
    }

    /**
     * Clear any currently pooled resources.
     */
    @Override
    protected void actualStop() {
        clear();
    }

    private synchronized Queue<PooledEntry> queueFor(ResourceDescriptor descriptor) {
        Queue<PooledEntry> queue = resourceQueues.get(descriptor);
        if (queue == null) {
            queue = new ConcurrentLinkedQueue<PooledEntry>();
            resourceQueues.put(descriptor, queue);
        }
        return queue;
    }

}
