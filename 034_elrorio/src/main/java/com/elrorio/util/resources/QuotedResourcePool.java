/*
 * Keeps released resources in per-descriptor sets, so allocate can hand back an open one instead
 * of asking the factory for a new resource. Settings come from the Importer context. Release
 * closes a resource instead of pooling it once its descriptor's set has reached the quota. A
 * daemon Timer set up in actualStart runs purge at the configured interval. Stopping cancels the
 * timer and closes every pooled resource through clear.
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

public class QuotedResourcePool extends AbstractService<QuotedResourcePool$Importer> implements ResourcePool {

    /**
     * Descriptor to idle resources; a set is created on the first release for its descriptor and
     * is dropped only by clear.
     */
    private final Map<ResourceDescriptor, Set<Resource>> resourceMap = CollectionTools.newMap();

    /**
     * Non-null only between actualStart and actualStop.
     */
    private Timer timer;

    /**
     * Checks that the pool is started, then reuses a pooled open resource or falls back to the
     * factory; any exception, including one from the factory, comes back as an
     * AllocationException.
     */
    public synchronized Resource allocate(ResourceDescriptor descriptor) throws ResourcePool$AllocationException {
        assertStarted();
        try {
            Resource result = getResource(descriptor);
            return result != null ? result : context.getFactory().create(descriptor);
        } catch (Exception e) {
            throw new ResourcePool$AllocationException(e);
        }
    }

    public synchronized void release(Resource resource) {
        // An already closed resource is simply dropped.
        if (resource.isClosed()) {
            return;
        }

        // While the pool is not running nothing is kept, so the resource is closed at once.
        if (!isStarted()) {
            resource.close();
            return;
        }

        ResourceDescriptor descriptor = resource.getDescriptor();
        Set<Resource> resourcePool = resourceMap.get(descriptor);

        if (resourcePool == null) {
            resourcePool = CollectionTools.newSet();
            resourceMap.put(descriptor, resourcePool);
        }

        // With a quota of 2 and two idle entries, a third release closes the resource rather than
        // growing the set.
        if (resourcePool.size() >= context.getResourceQuota()) {
            resource.close();
            return;
        }

        // add returns false when an equal resource is already in the set, and that resource is
        // closed instead of pooled twice.
        if (!resourcePool.add(resource)) {
            resource.close();
        }
    }

    /**
     * Closes the resources in every set, then empties the map so later allocations start from the
     * factory.
     */
    public synchronized void clear() {
        //noinspection unchecked
        Algorithms.forEach(resourceMap.values(), new QuotedResourcePool$ResourcesCloser(null));
        resourceMap.clear();
    }

    @Override
    protected void actualStart() {
        boolean toggle = QuotedResourcePool.toggle;
        // A daemon timer does not keep the JVM alive; the first purge runs one timeout after start
        // and then repeats every timeout.
        timer = new Timer(true);
        TimerTask task = new TimerTask() {
            public void run() {
                purge();
            }
        };

        long timeout = context.getPurgeTimeout();
        timer.schedule(task, timeout, timeout);
        if (toggle) {
            AbstractEvent.toggle = !AbstractEvent.toggle;
        }
    }

    @Override
    protected void actualStop() {
        // The timer is cancelled and dropped before clear, so a later start builds a fresh one.
        timer.cancel();
        timer = null;

        clear();
    }

    /**
     * Takes the first resource that is not closed and removes it from its set, so one pooled
     * resource is not handed out twice; closed entries stay for purge.
     */
    private synchronized Resource getResource(ResourceDescriptor descriptor) {
        Collection<Resource> resourceSet = resourceMap.get(descriptor);

        if (resourceSet == null) {
            return null;
        }

        //noinspection unchecked
        Resource resource = Algorithms.find(resourceSet, UnaryPredicate.not(new QuotedResourcePool$IsClosed(null)));

        if (resource != null) {
            resourceSet.remove(resource);
        }

        return resource;
    }

    @SuppressWarnings({"unchecked"})
    private void purge() {
        Algorithms.forEach(resourceMap.values(),
                new QuotedResourcePool$Purger(new QuotedResourcePool$IsClosed(null)
                        .or(new QuotedResourcePool$IsExpired(null)), null));
    }

    /**
     * Lets allocate fail with its own exception type when the service has not been started.
     */
    private void assertStarted() throws ResourcePool$AllocationException {
        if (!isStarted()) {
            throw new ResourcePool$AllocationException(notStartedMessage);
        }
    }

    public static boolean toggle;

    private static final String notStartedMessage = decodeChars(
            toXorChars(""));

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2B;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys picked by index modulo 5, then interns
     * the result.
     */
    private static String decodeChars(char[] chars) {
        int length = chars.length;
        for (int k = 0; k < length; k++) {
            switch (k % 5) {
                case 0:
                    chars[k] ^= 0x24;
                    break;
                case 1:
                    chars[k] ^= 0x69;
                    break;
                case 2:
                    chars[k] ^= 0x6A;
                    break;
                case 3:
                    chars[k] ^= 0x26;
                    break;
                default:
                    chars[k] ^= 0x2B;
            }
        }
        return new String(chars).intern();
    }

}
