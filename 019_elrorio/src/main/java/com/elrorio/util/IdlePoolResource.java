package com.elrorio.util;

import java.util.ArrayList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class IdlePoolResource extends AbstractService<PoolConfig> implements ResourcePool {

  private static String[] strings;
  private final Map<ResourceDescriptor, Queue<PoolEntry>> queuesByResource = new ConcurrentHashMap<>();
  private ScheduledExecutorService evictor;

  @Override
  public PooledResource acquire(ResourceDescriptor resourceDescriptor) throws ResourceException {
    try {
      Queue<PoolEntry> resourceQueue = queuesByResource.get(resourceDescriptor);

      if (resourceQueue == null) {
        return config.factory.create(resourceDescriptor);
      } else {
        for (; ;) {
          PoolEntry resourceEntry = resourceQueue.poll();

          if (resourceEntry == null) {
            break;
          }
          if (!resourceEntry.isExpired() && resourceEntry.isValid()) {
            return resourceEntry.resource;
          }
          resourceEntry.close();
        }
        return config.factory.create(resourceDescriptor);
      }
    } catch (Exception e) {
      throw new ResourceException(e);
    }
  }

  @Override
  public void release(PooledResource resource) {
    if (isStarted() && resource.isValid() && resource.getDescriptor().getTimeToLive() != null) {
      Queue<PoolEntry> queue = queueFor(resource.getDescriptor());
      if (queue.size() >= config.maxIdle) {
        resource.close();
      } else {
        if (!queue.offer(new PoolEntry(resource, TimeUtil.fromNow(resource.getDescriptor().getTimeToLive())))) {
          resource.close();
        }
      }
    } else {
      resource.close();
    }
  }

  @Override
  public void clear() {
    String[] strings = getStrings();
    poolCheck:
    for (Queue<PoolEntry> queue : new ArrayList<>(queuesByResource.values())) {
      PoolEntry poolEntry;
      while ((poolEntry = queue.poll()) != null) {
        poolEntry.close();
        if (strings == null) continue poolCheck;
      }
      if (strings == null) break;
    }
    queuesByResource.clear();
  }

  @Override
  protected void actualStart() throws Exception {
    String[] strings = getStrings();
    evictor = Executors.newScheduledThreadPool(1, ThreadFactories.daemon(evictorThreadName));
    evictor.scheduleWithFixedDelay(new EvictionTask(this), config.evictionInterval.toMillis(),
        config.evictionInterval.toMillis(), TimeUnit.MILLISECONDS);
    if (strings == null) {
      Preconditions.setEnabled(Preconditions.isDisabled());
    }
  }

  @Override
  protected void actualStop() {
    evictor.shutdownNow();
    evictor = null;
    clear();
  }

  final void evictExpired() {
    String[] strings = getStrings();
    for (Queue<PoolEntry> queue : new ArrayList<>(queuesByResource.values())) {
      int limit = queue.size();
      int i = 0;
      PoolEntry poolEntry;
      // each entry present at the start is checked once; live entries go back to the tail
      while ((poolEntry = queue.poll()) != null) {
        if (poolEntry.isExpired() || !queue.offer(poolEntry)) {
          poolEntry.close();
        }
        if (++i >= limit) {
          break;
        }
      }
      if (strings == null) {
        return;
      }
    }
  }

  private synchronized Queue<PoolEntry> queueFor(ResourceDescriptor resourceDescriptor) {
    Queue<PoolEntry> queue = queuesByResource.get(resourceDescriptor);
    if (queue == null) {
      queue = new ConcurrentLinkedQueue<>();
      queuesByResource.put(resourceDescriptor, queue);
    }
    return queue;
  }

  public static void setStrings(String[] newStrings) {
    IdlePoolResource.strings = newStrings;
  }

  public static String[] getStrings() {
    return strings;
  }


  private static final String evictorThreadName;

  static {
    setStrings(new String[1]);
    char[] chars = "".toCharArray();
    int i = 0;
    do {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 83;
          break;
        case 1:
          mask = 58;
          break;
        case 2:
          mask = 96;
          break;
        case 3:
          mask = 48;
          break;
        case 4:
          mask = 20;
          break;
        case 5:
          mask = 48;
          break;
        default:
          mask = 112;
          break;
      }
      chars[i] = (char) (chars[i] ^ (70 ^ mask));
      i++;
    } while (i < chars.length);
    evictorThreadName = new String(chars).intern();
  }


}
