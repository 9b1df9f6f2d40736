package com.elrorio.util;

import java.util.ArrayList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DefaultResourcePool extends AbstractService<PoolSettings> implements ResourcePool {
    private final Map<ResourceDescriptor, Queue<PoolEntry>> queues = new ConcurrentHashMap();
    private ScheduledExecutorService scheduler;
    private static Preconditions[] handlers;
    private static final String threadName;

    public DefaultResourcePool() {
    }

    @Override
    public ManagedResource acquire(ResourceDescriptor descriptor) throws ResourceException {
        Preconditions[] handlers = getHandlers();

        try {
            Queue queue = this.queues.get(descriptor);
            if (queue == null) {
                return ((PoolSettings) this.config).delegate.acquire(descriptor);
            }

            Object source = this.config;
            PoolEntry entry;
            while ((entry = (PoolEntry) queue.poll()) != null) {
                if (handlers == null) {
                    source = entry;
                    break;
                }

                boolean usable;
                try {
                    usable = !entry.isExpired() && entry.isValid();
                } catch (Exception e) {
                    throw passThrough(e);
                }

                if (usable) {
                    return entry.resource;
                }

                entry.destroy();
            }

            return ((PoolSettings) source).delegate.acquire(descriptor);
        } catch (Exception e) {
            throw new ResourceException(e);
        }
    }

    @Override
    public void release(ManagedResource resource) {
        if (this.isStarted() && resource.isReusable() && resource.getDescriptor().getTimeToLive() != null) {
            Queue<PoolEntry> queue = this.queueFor(resource.getDescriptor());
            if (queue.size() >= ((PoolSettings) this.config).maxPerDescriptor) {
                resource.close();
            } else {
                if (!queue.offer(new PoolEntry(resource, Clock.deadline(resource.getDescriptor().getTimeToLive().longValue()), null))) {
                    resource.close();
                }

            }
        } else {
            resource.close();
        }
    }

    @Override
    public void clear() {
        Preconditions[] handlers = getHandlers();

        queueLoop:
        for (Queue<PoolEntry> queue : new ArrayList<>(this.queues.values())) {
            PoolEntry entry;
            while ((entry = queue.poll()) != null) {
                entry.destroy();
                if (handlers == null) {
                    continue queueLoop;
                }
            }

            if (handlers == null) {
                break;
            }
        }

        this.queues.clear();
    }

    @Override
    protected void actualStart() throws Exception {
        Preconditions[] handlers = getHandlers();

        try {
            this.scheduler = Executors.newScheduledThreadPool(1, ThreadFactories.newThreadFactory(threadName));
            this.scheduler.scheduleWithFixedDelay(new EvictionTask(this), ((PoolSettings) this.config).evictionInterval.toMillis(), ((PoolSettings) this.config).evictionInterval.toMillis(), TimeUnit.MILLISECONDS);
            if (handlers == null) {
                Preconditions.setStringCache(new String[5]);
            }

        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    @Override
    protected void actualStop() {
        this.scheduler.shutdownNow();
        this.scheduler = null;
        this.clear();
    }

    final void evictExpired() {
        Preconditions[] handlers = getHandlers();

        for (Queue<PoolEntry> queue : new ArrayList<>(this.queues.values())) {
            int queueLen = queue.size();
            int i = 0;

            PoolEntry entry;
            while ((entry = queue.poll()) != null) {
                if (entry.isExpired() || !queue.offer(entry)) {
                    entry.destroy();
                }

                if (i++ < queueLen) {
                    break;
                }
            }

            if (handlers == null) {
                break;
            }
        }

    }

    private synchronized Queue<PoolEntry> queueFor(ResourceDescriptor descriptor) {
        Queue<PoolEntry> queue = (Queue) this.queues.get(descriptor);
        if (queue == null) {
            queue = new ConcurrentLinkedQueue();
            this.queues.put(descriptor, queue);
        }

        return queue;
    }

    public static void setHandlers(Preconditions[] handlers) {
        DefaultResourcePool.handlers = handlers;
    }

    public static Preconditions[] getHandlers() {
        return handlers;
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    static {
        setHandlers(new Preconditions[5]);
        // XOR-decode the stored thread name text
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int shift;
            switch (index % 7) {
                case 0:
                    shift = 69;
                    break;
                case 1:
                    shift = 115;
                    break;
                case 2:
                    shift = 21;
                    break;
                case 3:
                    shift = 37;
                    break;
                case 4:
                    shift = 90;
                    break;
                case 5:
                    shift = 112;
                    break;
                default:
                    shift = 17;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (79 ^ shift));
        } while (++index < chars.length);
        threadName = new String(chars).intern();
    }
}
