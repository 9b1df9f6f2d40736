package com.elrorio.util.resources;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.FilterIterator;
import com.elrorio.util.event.AbstractEvent;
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

    /**
     * Resource importer descriptor.
     */
    public static class Importer {

        private final ResourceFactory factory;
        private final int resourceQuota;
        private final long purgeTimeout;

        public Importer(ResourceFactory factory, int resourceQuota, long purgeTimeout) {
            int current = QuotedResourcePool.counter;
            Assert.notNull(factory);
            this.factory = factory;

            Assert.greaterOrEqual(resourceQuota, 0L, messages[1]);
            this.resourceQuota = resourceQuota;

            Assert.greater(purgeTimeout, 0L, messages[0]);
            this.purgeTimeout = purgeTimeout;
            if (AbstractEvent.stateCount != 0) {
                current++;
                QuotedResourcePool.counter = current;
            }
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
        
private static final String[] messages = { getString(""),
				getString("") };

		private static char[] toCharsForDecoding(String message) {
			final char[] chars = message.toCharArray();
			if (chars.length < 2) {
				chars[0] ^= 0x29;
			}
			return chars;
		}
		
		// XOR-decodes a string constant
		private static String getString(String message) {
			final char[] chars = toCharsForDecoding(message);
			final int size = chars.length;
			for (int index = 0; index < size; ++index) {
				int eValue;
				switch (index % 5) {
				case 0:
					eValue = 1;
					break;
				case 1:
					eValue = 126;
					break;
				case 2:
					eValue = 60;
					break;
				case 3:
					eValue = 86;
					break;
				default:
					eValue = 41;
					break;
				}
				chars[index] ^= (char)eValue;
			}
			return new String(chars).intern();
		}
    }

    private static class ResourcesCloser extends UnaryProcedure<Collection<Resource>> {

        @Override
        public void evaluate(Collection<Resource> resources) {
            Algorithms.forEach(resources, new Closer());
        }
    }

    private static class IsClosed extends UnaryPredicate<Resource> {

        @Override
        public boolean evaluate(Resource resource) {
            return resource.isClosed();
        }
    }

    private static class IsExpired extends UnaryPredicate<Resource> {

        @Override
        public boolean evaluate(Resource resource) {
            return resource.isExpired();
        }
    }

    private static class Purger extends UnaryProcedure<Set<Resource>> {

        private final UnaryPredicate<Resource> predicate;

        private Purger(UnaryPredicate<Resource> predicate) {
            this.predicate = predicate;
        }

        @Override
        public void evaluate(Set<Resource> resources) {
            int quit = QuotedResourcePool.counter;
            Iterator iterator = FilterIterator.iterator(CollectionTools.copy(resources), predicate);

            while (iterator.hasNext()) {
                Resource r = (Resource)iterator.next();

                r.close();
                resources.remove(r);
                if (quit != 0) {
                    break;
                }
            }
        }
    }

    private final Map<ResourceDescriptor, Set<Resource>> resourceMap = CollectionTools.newMap();

    private Timer timer;

    public synchronized Resource allocate(ResourceDescriptor resourceDescriptor) throws AllocationException {
        assertStarted();

        try {
            Resource r = getResource(resourceDescriptor);
            if (r == null) {
                r = context.getFactory().create(resourceDescriptor);
            }

            return r;
        } catch (Exception e) {
            throw new AllocationException(e);
        }
    }

    public synchronized void release(Resource resource) {
        if (resource.isClosed()) {
            return;
        }

        if (!isStarted()) {
            resource.close();
            return;
        }

        ResourceDescriptor descriptor = resource.getDescriptor();

        Set set = resourceMap.get(descriptor);
        if (set == null) {
            set = CollectionTools.newSet();
            resourceMap.put(descriptor, set);
        }

        if (set.size() >= context.getResourceQuota()) {
            resource.close();
        } else if (!set.add(resource)) {
            resource.close();
        }
    }

    public synchronized void clear() {
        Algorithms.forEach(resourceMap.values(), new ResourcesCloser());
        resourceMap.clear();
    }

    @Override
    protected void actualStart() {
        int kick = QuotedResourcePool.counter;
        timer = new Timer(true);

        TimerTask purgeTask = new TimerTask() {

            public void run() {
                purge();
            }
        };
        timer.schedule(purgeTask, context.getPurgeTimeout(), context.getPurgeTimeout());
        if (kick != 0) {
            ++AbstractEvent.stateCount;
        }
    }

    @Override
    protected void actualStop() {
        timer.cancel();
        timer = null;

        clear();
    }

    private synchronized Resource getResource(ResourceDescriptor resourceDescriptor) {
        Collection collection = resourceMap.get(resourceDescriptor);
        if (collection == null) {
            return null;
        }

        Resource r = Algorithms.find(collection, UnaryPredicate.not(new IsClosed()));
        if (r != null) {
            collection.remove(r);
        }

        return r;
    }

    // runs on the timer thread, so it shares the pool's lock
    private synchronized void purge() {
        Algorithms.forEach(resourceMap.values(),
                new Purger(new IsClosed().or(new IsExpired())));
    }

    private void assertStarted() throws AllocationException {
        if (!isStarted()) {
            throw new AllocationException(prefix);
        }
    }
    
private static final String prefix = getString("");

	private static char[] toCharsForDecoding(String message) {
		final char[] chars = message.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x27;
		}
		return chars;
	}
	
	// XOR-decodes a string constant
	private static String getString(String message) {
		final char[] chars = toCharsForDecoding(message);
		final int size = chars.length;
		for (int index = 0; index < size; ++index) {
			int eValue;
			switch (index % 5) {
			case 0:
				eValue = 90;
				break;
			case 1:
				eValue = 104;
				break;
			case 2:
				eValue = 32;
				break;
			case 3:
				eValue = 17;
				break;
			default:
				eValue = 39;
				break;
			}
			chars[index] ^= (char)eValue;
		}
		return new String(chars).intern();
	}

    public static int counter;

}
