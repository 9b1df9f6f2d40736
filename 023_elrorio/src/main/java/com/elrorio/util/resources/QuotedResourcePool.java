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

public class QuotedResourcePool extends AbstractService<QuotedResourcePool$Importer> implements ResourcePool {

    public synchronized Resource allocate(ResourceDescriptor resourceDescriptor) throws ResourcePool$AllocationException {
        assertStarted();

        try {
            Resource resource = getResource(resourceDescriptor);
            if (null == resource) {
                resource = context.getFactory().create(resourceDescriptor);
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

        ResourceDescriptor resourceDescriptor = resource.getDescriptor();

        Set resources = resourceMap.get(resourceDescriptor);
        if (null == resources) {
            resources = CollectionTools.newSet();
            resourceMap.put(resourceDescriptor, resources);
        }

        if (resources.size() >= context.getResourceQuota()) {
            resource.close();
        } else {
            boolean added = resources.add(resource);

            if (!added) {
                resource.close();
            }
        }
    }

    public synchronized void clear() {
        Algorithms.forEach(resourceMap.values(), new QuotedResourcePool$ResourcesCloser(null));

        resourceMap.clear();
    }

    @Override
    protected void actualStart() {
        boolean counting = purgeFlag;
        timer = new Timer(true);
        QuotedResourcePool$1 timerTask = new QuotedResourcePool$1(this);

        timer.schedule(timerTask, context.getPurgeTimeout(), context.getPurgeTimeout());
        if (counting) {
            AbstractEvent.counter++;
        }
    }

    @Override
    protected void actualStop() {
        timer.cancel();
        timer = null;
        clear();
    }

    private synchronized Resource getResource(ResourceDescriptor resourceDescriptor) {
        Collection resources = resourceMap.get(resourceDescriptor);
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
            throw new ResourcePool$AllocationException(allocationMessage);
        }
    }

    // Lets the purge timer task run purge().
    static void _access$100(QuotedResourcePool pool) {
        pool.purge();
    }

    private final Map<ResourceDescriptor, Set<Resource>> resourceMap = CollectionTools.newMap();
    private Timer timer;

    //properties
    public static boolean purgeFlag = false;
    private static final String allocationMessage;
    static {
        allocationMessage = decodeString(toXorChars(""));
    }
    private static char[] toXorChars(String key){
        char[] chars = key.toCharArray();
        if(chars.length < 2){
            chars[0] ^= 0x66;
        }
        return chars;
    }

    private static String decodeString(char[] chunk){
        for(int u = 0, l = chunk.length; u < l; u++){
            int key;
            switch(u % 5){
                case 0:
                    key = 0x7;
                    break;
                case 1:
                    key = 0x6B;
                    break;
                case 2:
                    key = 0x4;
                    break;
                case 3:
                    key = 0xB;
                    break;
                default:
                    key = 0x66;
            }
            chunk[u] ^= key;
        }
        return new String(chunk).intern();
    }
}
