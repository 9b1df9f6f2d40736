package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.ResourceCreateEvent;
import com.elrorio.inet.mft.ResourceCreateHandler;
import com.elrorio.inet.mft.ResourceResetEvent;
import com.elrorio.inet.mft.ResourceResetHandler;
import com.elrorio.inet.mft.ResourceUpdateEvent;
import com.elrorio.inet.mft.ResourceUpdateHandler;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.EventBus;
import com.elrorio.util.Preconditions;
import com.elrorio.util.resources.ResourceFactory;

public class ResourceService extends AbstractServiceManager implements ResourceUpdateHandler, ResourceCreateHandler, ResourceResetHandler {

	private final ResourceLookup resourceServices;

    public ResourceService(String name, ServiceDescriptorStore descriptorStore, ResourceLookup resourceServices) {
        super(strings, name, descriptorStore);
		Preconditions.checkNotNull(resourceServices);
		this.resourceServices = resourceServices;
	}

	@Override
	public synchronized void handleResourceUpdate(ResourceUpdateEvent event, EventBus context) throws com.elrorio.util.EventException {
		try {
			String name = event.getServiceName();
            ResourceDescriptorRegistry registry = (ResourceDescriptorRegistry) getService(name);
            registry.addDescriptor(event.getDescriptor());
            ResourceServiceDescriptor descriptor = new ResourceServiceDescriptor(registry.getDescriptors());
			updateDescriptor(name, descriptor);
			saveDescriptor(name, descriptor);
		} catch (Exception exception) {
			throw new com.elrorio.util.EventException(event, exception);
		}
	}

	@Override
	public synchronized void handleResourceCreate(ResourceCreateEvent event, EventBus context) throws com.elrorio.util.EventException {
		try {
			String name = event.getServiceName();
            ResourceDescriptorRegistry registry = (ResourceDescriptorRegistry) getService(name);
            registry.addDescriptor(event.getDescriptor());
            ResourceServiceDescriptor descriptor = new ResourceServiceDescriptor(registry.getDescriptors());
			updateDescriptor(name, descriptor);
			saveDescriptor(name, descriptor);
		} catch (Exception exception) {
			throw new com.elrorio.util.EventException(event, exception);
		}
	}

	@Override
	public void handleResourceReset(ResourceResetEvent event, EventBus context) throws com.elrorio.util.EventException {
		try {
            ResettableResource resource = (ResettableResource) resourceServices.getResource("").acquire(event.getResourceName());
            resource.reset();
		} catch (Exception exception) {
			throw new com.elrorio.util.EventException(event, exception);
		}
	}

	@Override
	protected boolean supports(ServiceDescriptor descriptor) {
		return ResourceServiceDescriptor.class == descriptor.getClass();
	}

	@Override
	protected ServiceDescriptor getDefaultDescriptor() {
		return new ResourceServiceDescriptor();
	}

	@Override
	protected com.elrorio.util.Service<EventBus> serviceFor(ServiceDescriptor descriptor, EventBus context) throws Exception {
		ResourceServiceDescriptor resourceServiceDescriptor = (ResourceServiceDescriptor) descriptor;
        ResourceFactory resourceFactory = resourceServices.getResource(context.getName());
        return new ResourceDescriptorRegistry(resourceServiceDescriptor.getDescriptors(), resourceFactory);
	}

	@Override
	protected void attach() {
		super.attach();
		eventBus.subscribe(this, ResourceUpdateEvent.class);
		eventBus.subscribe(this, ResourceCreateEvent.class);
		eventBus.subscribe(this, ResourceResetEvent.class);
	}

	@Override
	protected void detach() {
		eventBus.unsubscribe(this, ResourceUpdateEvent.class);
		eventBus.unsubscribe(this, ResourceCreateEvent.class);
		eventBus.unsubscribe(this, ResourceResetEvent.class);
		super.detach();
	}

    private static final String strings;

    // Decodes the obfuscated string constant.
    static {
        char[] ac = "".toCharArray();
        int[] key = {19, 73, 118, 19, 30};
        int l = 0;
        do {
            ac[l] = (char) (ac[l] ^ key[l % 5]);
            l++;
        } while (l < ac.length);
        strings = new String(ac).intern();
    }
}
