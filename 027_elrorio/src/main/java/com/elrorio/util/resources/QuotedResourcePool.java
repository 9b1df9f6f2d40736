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

    private final Map<ResourceDescriptor, Set<Resource>> resourceMap = CollectionTools.newMap();
    private Timer timer;

    public static boolean toggleFlag;

	private static final String notStartedMessage = decodeString(decodeChars(""));
    
    public synchronized Resource allocate(ResourceDescriptor descriptor) throws ResourcePool$AllocationException {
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

    public synchronized void release(Resource resource) {
        if (resource.isClosed()) {
            return;
        }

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

        if (!resources.add(resource)) {
            resource.close();
        }
    }

    public synchronized void clear() {
        Algorithms.forEach(resourceMap.values(), new QuotedResourcePool$ResourcesCloser(null));
        resourceMap.clear();
    }

    @Override
    protected void actualStart() {
        boolean toggle = toggleFlag;
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                purge();
            }
        }, context.getPurgeTimeout(), context.getPurgeTimeout());

        if (toggle) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    @Override
    protected void actualStop() {
        timer.cancel();
        timer = null;
        clear();
    }

    private synchronized Resource getResource(ResourceDescriptor descriptor) {
        Collection<Resource> resources = resourceMap.get(descriptor);
        if (resources == null) {
            return null;
        }
        Resource resource = Algorithms.find(resources, UnaryPredicate.not(new QuotedResourcePool$IsClosed(null)));
        if (resource != null) {
            resources.remove(resource);
        }
        return resource;
    }

    private void purge() {
        Algorithms.forEach(resourceMap.values(),
                new QuotedResourcePool$Purger(new QuotedResourcePool$IsClosed(null)
                .or(new QuotedResourcePool$IsExpired(null)), null));
    }

    private void assertStarted() throws ResourcePool$AllocationException {
        if (!isStarted()) {
            throw new ResourcePool$AllocationException(notStartedMessage);
        }
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    // XORs each character with a key cycling over five values
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
