package com.elrorio.util.resources;

import com.elrorio.inet.Message;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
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
	public static boolean poolFlag;
	private static final String notStartedMessage = decodeXor(toXorChars(""));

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
		Algorithms.forEach(resourceMap.values(), new QuotedResourcePool$ResourcesCloser(null));
		resourceMap.clear();
	}

	@Override
	protected void actualStart() {
		boolean poolFlag = QuotedResourcePool.poolFlag;
		timer = new Timer(true);
		TimerTask purgeTask = new TimerTask() {
			public void run() {
				purge();
			}
		};
		timer.schedule(purgeTask, context.getPurgeTimeout(), context.getPurgeTimeout());
		if (poolFlag) {
			Message.enabled = !Message.enabled;
		}
	}

	@Override
	protected void actualStop() {
		timer.cancel();
		timer = null;
		clear();
	}

	private synchronized Resource getResource(ResourceDescriptor descriptor) {
		Collection collection = resourceMap.get(descriptor);
		if (collection == null) {
			return null;
		}
		Resource resource = Algorithms.find(collection, UnaryPredicate.not(new QuotedResourcePool$IsClosed(null)));
		if (resource != null) {
			collection.remove(resource);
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

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x3F;
		}
		return chars;
	}

	// Reverses the XOR masking applied to string constants.
	private static String decodeXor(char[] chars) {
		int i = 0;
		for (int length = chars.length; i < length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 34;
				break;
			case 1:
				mask = 84;
				break;
			case 2:
				mask = 83;
				break;
			case 3:
				mask = 113;
				break;
			default:
				mask = 63;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
