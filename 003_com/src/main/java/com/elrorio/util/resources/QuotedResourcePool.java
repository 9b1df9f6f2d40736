/*
 * Keeps released resources in sets keyed by their descriptor, so allocate can hand back an open
 * one for the same descriptor before falling back to the factory. Its settings come from the
 * QuotedResourcePool$Importer context used by AbstractService. Allocation requires the service to
 * be started, while release works in either state and closes the resource when the pool is
 * stopped. Starting schedules a daemon timer that periodically closes and drops pooled resources
 * that are closed or expired. Stopping cancels that timer and closes everything still pooled.
 * Every method that touches resourceMap synchronizes on the pool, so timer runs and caller threads
 * take turns.
 */
package com.elrorio.util.resources;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.service.AbstractService;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * QuotedResourcePool.java
 * Resource pool implementation which distribute resources quoting them
 * by resource descriptor.
 */
public class QuotedResourcePool
        extends AbstractService<QuotedResourcePool$Importer>
        implements ResourcePool {

    /**
     * Maps each descriptor to its idle resources. A set is created on the first release for a
     * descriptor and stays in the map even after it becomes empty.
     */
    private final Map<ResourceDescriptor, Set<Resource>> resourceMap;
    private Timer timer;

    public QuotedResourcePool() {
        resourceMap = CollectionTools.newMap();
    }

    /**
     * Reuse comes first through getResource, and the context factory is called only on a miss. Any
     * exception from that path, including one from the factory, is wrapped in an
     * AllocationException. The not-started check runs before the try, so its exception is not
     * wrapped a second time.
     */
    public synchronized Resource allocate(ResourceDescriptor descriptor)
            throws ResourcePool$AllocationException {

        assertStarted();

        try {
            Resource resource = getResource(descriptor);
            if (resource == null) {
                resource = context.getFactory().create(descriptor);
            }
            return resource;

        } catch (Exception e) {
            throw new ResourcePool$AllocationException(e);
        }
    }

    /**
     * Resources that are already closed are ignored. Otherwise the resource is kept only while its
     * descriptor's set holds fewer than the quota. For example, with a quota of 2 and two idle
     * resources already pooled, a third release closes the resource instead.
     */
    public synchronized void release(Resource resource) {
        if (resource.isClosed()) return;
        if (!isStarted()) {
            resource.close();
            return;
        }

        ResourceDescriptor descriptor = resource.getDescriptor();
        Set<Resource> resources = resourceMap.get(descriptor);
        if (resources == null) {
            resources = CollectionTools.newSet();
            resourceMap.put(descriptor, resources);
        }

        if (resources.size() >= context.getResourceQuota()) {
            resource.close();
            return;
        }

        if (!resources.add(resource)) resource.close();
    }

    /**
     * Frees all pending resources.
     */
    public synchronized void clear() {
        // Closes every pooled resource through ResourcesCloser before emptying the map, so nothing
        // dropped from the map is left open.
        Algorithms.forEach(resourceMap.values(), new QuotedResourcePool$ResourcesCloser());
        resourceMap.clear();
    }

    /**
     * Starts monotoring of the pool for the removing inactive resources.
     */
    @Override
    protected void actualStart() {
        final int importerCount = QuotedResourcePool.importerCount;
        // The timer is a daemon, so its thread does not keep the JVM running.
        timer = new Timer(true);
        TimerTask task = new TimerTask() {
            public void run() {
                purge();
            }
        };

        // The first purge runs one timeout after start and then repeats every timeout. For
        // example, with 60000 purges happen at 60 s, 120 s and so on.
        timer.schedule(task, context.getPurgeTimeout(), context.getPurgeTimeout());
        if (importerCount != 0)
            AbstractEvent.auditFlag = !AbstractEvent.auditFlag;
    }

    @Override
    protected void actualStop() {
        // Cancelling first stops further purge runs, and clear then closes whatever is still
        // pooled.
        timer.cancel();
        timer = null;

        clear();
    }

    /**
     * Returns the first open resource in the descriptor's set and removes it, so the same instance
     * is not handed out twice. Closed entries stay in the set until the next purge. The result is
     * null when the descriptor has no set or no open resource.
     */
    private synchronized Resource getResource(ResourceDescriptor descriptor) {
        Collection<Resource> resources = resourceMap.get(descriptor);
        if (resources == null) return null;

        Resource resource = Algorithms.find(resources,
                UnaryPredicate.not(new QuotedResourcePool$IsClosed()));
        if (resource != null) resources.remove(resource);

        return resource;
    }

    /**
     * Runs on the timer thread. It closes and removes, from every descriptor's set, each resource
     * that is closed or expired.
     */
    private synchronized void purge() {
        Algorithms.forEach(resourceMap.values(),
                new QuotedResourcePool$Purger(new QuotedResourcePool$IsClosed().or(new QuotedResourcePool$IsExpired())));
    }

    private void assertStarted() throws ResourcePool$AllocationException {
        // Called outside allocate's try block, so this exception reaches the caller unwrapped.
        if (!isStarted()) throw new ResourcePool$AllocationException(allocationMessage);
    }

    public static int importerCount = 0;private final static String allocationMessage = decodeString(decodeChars(""));

    // XOR-decodes the obfuscated string constants.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x20;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
