package com.elrorio.util.resources;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.FilterIterator;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.functor.UnaryProcedure;
import com.elrorio.util.service.AbstractService;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class QuotedResourcePool extends AbstractService<QuotedResourcePool.Importer> implements ResourcePool {

    private final Map<ResourceDescriptor, Set<Resource>> resourceMap
            = CollectionTools.newMap();
    private Timer timer;

    public synchronized Resource allocate(ResourceDescriptor descriptor) throws AllocationException {
        assertStarted();
        try {
            Resource resource = getResource(descriptor);

            if (resource == null) {
                ResourceFactory factory = context.getFactory();
                resource = factory.create(descriptor);
            }

            return resource;
        } catch (Exception e) {
            throw new AllocationException(e);
        }
    }

    public synchronized void release(Resource resource) {
        if (resource.isClosed()) return;
        if (!isStarted()) {
            resource.close();
            return;
        }

        ResourceDescriptor descriptor = resource.getDescriptor();
        Set resources = resourceMap.get(descriptor);

        if (resources == null) {
            resources = CollectionTools.newSet();
            resourceMap.put(descriptor, resources);
        }

        if (resources.size() >= context.getResourceQuota()) {
            resource.close();
            return;
        }

        if (!resources.add(resource)) {
            resource.close();
        }
    }

    public synchronized void clear() {
        Algorithms.forEach(resourceMap.values(), new ResourcesCloser());
        resourceMap.clear();
    }

    protected void actualStart() {
        timer = new Timer(true);
        TimerTask purger = new TimerTask() {
            public void run() {
                purge();
            }
        };
        timer.schedule(purger, context.getPurgeTimeout(), context.getPurgeTimeout());
    }

    protected void actualStop() {
        timer.cancel();
        timer = null;
        clear();
    }

    private synchronized Resource getResource(ResourceDescriptor descriptor) {
        Collection actualResources = resourceMap.get(descriptor);

        if (actualResources == null) return null;

        Resource resource = Algorithms.find(
                actualResources, UnaryPredicate.not(new IsClosed()));

        if (resource != null) {
            actualResources.remove(resource);
        }

        return resource;
    }

    private static class IsClosed extends UnaryPredicate<Resource> {
        public boolean evaluate(Resource argument) {
            return argument.isClosed();
        }
    }

    private static class IsExpired extends UnaryPredicate<Resource> {
        public boolean evaluate(Resource argument) {
            return argument.isExpired();
        }
    }

    private static class Purger extends UnaryProcedure<Set<Resource>> {
        private final UnaryPredicate<Resource> predicate;

        private Purger(UnaryPredicate<Resource> predicate) {
            this.predicate = predicate;
        }

        public void evaluate(Set<Resource> argument) {
            Iterator iterator = FilterIterator.iterator(CollectionTools.copy(argument), predicate);
            while (iterator.hasNext()) {
                Resource resource = (Resource) iterator.next();
                resource.close();
                argument.remove(resource);
            }
        }
    }

    private static class ResourcesCloser extends UnaryProcedure<Collection<Resource>> {
        public void evaluate(Collection<Resource> argument) {
            Algorithms.forEach(argument, new Closer());
        }
    }

    // Runs on the timer thread, so it shares the pool's lock with the other accessors.
    private synchronized void purge() {
        Algorithms.forEach(resourceMap.values(),
                new Purger(new IsClosed().or(new IsExpired())));
    }

    private void assertStarted() throws AllocationException {
        if (!isStarted()) {
            throw new AllocationException(notStartedMessage);
        }
    }

    public static class Importer {

        private final ResourceFactory factory;
        private final int resourceQuota;
        private final long purgeTimeout;

        public Importer(ResourceFactory factory, int resourceQuota, long purgeTimeout) {
            Assert.notNull(factory);
            this.factory = factory;

            Assert.greaterOrEqual(resourceQuota, 0L, importerMessages[0]);
            this.resourceQuota = resourceQuota;

            Assert.greater(purgeTimeout, 0L, importerMessages[1]);
            this.purgeTimeout = purgeTimeout;
        }

        public ResourceFactory getFactory() {
            return factory;
        }

        public int getResourceQuota() {
            return resourceQuota;
        }

        public long getPurgeTimeout() {
            return purgeTimeout;
        }

        private static final String[] importerMessages = new String[] {
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))
        };


        private static char[] toXorChars(String str) {
            char[] chars = str.toCharArray();
            if (chars.length < 2) {
                chars[0] = (char) (chars[0] ^ 0x5a);
            }
            return chars;
        }

        private static String decodeString(char[] chars) {
            for (int i = 0, len = chars.length; len > i; i++) {
                char c = chars[i];
                c ^= (i % 5 == 4 ? 90 : (i % 5 == 0 ? 14 : ( i % 5 == 1 ? 66 : ( i % 5 == 2 ? 126 : ( i % 5 == 3 ? 37 : 90)))));
                chars[i] = c;
            }
            return new String(chars).intern();
        }
    }

    private static final String notStartedMessage = decodeString(toXorChars(""));

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 3);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; len > i; i++) {
            char c = chars[i];
            c ^= (i % 5 == 0 ? 48 : (i % 5 == 1 ? 92 : (i % 5 == 2 ? 12 : (i % 5 == 3 ? 9 : 3))));
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
