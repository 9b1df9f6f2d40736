package com.elrorio.util.resources;

import com.elrorio.util.BaseThreadFactory;
import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

import java.util.ArrayList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ResourcePoolService extends AbstractService<ResourceConfig> implements ResourcePool {

    private final Map<ResourceDescriptor, Queue<PooledResource>> queues = new ConcurrentHashMap<ResourceDescriptor, Queue<PooledResource>>();
    private ScheduledExecutorService executor;

    public ResourcePoolService() {}

    @Override
    public ResourceHandle acquire(ResourceDescriptor descriptor) throws ResourceException {
        boolean debugMode = isDebugMode();

        try {
            Queue<PooledResource> queue = queues.get(descriptor);
            if (queue == null) return config.factory.create(descriptor);

            // with the flag set, the polled entry takes the configuration's place below
            Object source = context;
            for (PooledResource pooledResource; (pooledResource = queue.poll()) != null; ) {

                if (debugMode) {
                    source = pooledResource;
                    break;
                }

                if (pooledResource.isExpired() || !pooledResource.isUsable()) {
                    pooledResource.dispose();
                    continue;
                }

                return pooledResource.handle;
            }

            return ((ResourceConfig) source).factory.create(descriptor);

        } catch (Exception e) { throw new ResourceException(e); }
    }

    @Override
    public void release(ResourceHandle handle) {
        if (!isStarted() || !handle.isReusable() || handle.getDescriptor().getTimeToLive() == null) {
            handle.close();
            return;
        }

        Queue<PooledResource> queue = queueFor(handle.getDescriptor());
        if (queue.size() >= context.maxIdle) {
            handle.close();
            return;
        }

        boolean offered = queue.offer(new PooledResource(handle, Clock.fromNow(handle.getDescriptor().getTimeToLive())));
        if (!offered) handle.close();
    }

    @Override
    public void clear() {
        boolean debugMode = isDebugMode();

        for (Queue<PooledResource> queue : new ArrayList<Queue<PooledResource>>(queues.values())) {
            for (PooledResource pooledResource; (pooledResource = queue.poll()) != null; ) {
                pooledResource.dispose();
                if (debugMode) break;
            }
        }

        queues.clear();
    }

    @Override
    protected void actualStart() throws Exception {
        boolean notDebugMode = isNotDebugMode();

        executor = Executors.newScheduledThreadPool(1, BaseThreadFactory.create(threadNamePrefix));
        executor.scheduleWithFixedDelay(new CleanupTask(this), config.cleanupInterval.toMillis(), config.cleanupInterval.toMillis(), TimeUnit.MILLISECONDS);
        if (!notDebugMode) Parameters.setMarkers(new int[5]);
    }

    @Override
    protected void actualStop() {
        executor.shutdownNow();
        executor = null;
        clear();
    }

    final void evictExpired() {
        boolean notDebugMode = isNotDebugMode();

        for (Queue<PooledResource> queue : new ArrayList<Queue<PooledResource>>(queues.values())) {
            int size = queue.size(), i = 0;
            for (PooledResource pooledResource; (pooledResource = queue.poll()) != null; ) {
                if (pooledResource.isExpired() || !queue.offer(pooledResource))
                    pooledResource.dispose();
                if (++i >= size) break;
            }
            if (!notDebugMode) return;
        }
    }

    private synchronized Queue<PooledResource> queueFor(ResourceDescriptor descriptor) {
        Queue<PooledResource> queue = queues.get(descriptor);
        if (queue == null) {
            queue = new ConcurrentLinkedQueue<PooledResource>();
            queues.put(descriptor, queue);
        }
        return queue;
    }

    public static void setDebugMode(boolean debugMode) {
        ResourcePoolService.debugMode = debugMode;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isNotDebugMode() {
        return !isDebugMode();
    }

    private static boolean debugMode;
    static { setDebugMode(false); }

    private static final String threadNamePrefix = unmask("");

    /** Restores a string masked with a position-dependent XOR key. */
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0: mask = 38; break;
                case 1: mask = 73; break;
                case 2: mask = 27; break;
                case 3: mask = 11; break;
                case 4: mask = 123; break;
                case 5: mask = 94; break;
                default: mask = 54; break;
            }
            chars[i] = (char) (chars[i] ^ (5 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
