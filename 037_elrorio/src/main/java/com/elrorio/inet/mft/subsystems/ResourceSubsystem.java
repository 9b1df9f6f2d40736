package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.ResourceReleaseEvent;
import com.elrorio.inet.mft.ResourceListener;
import com.elrorio.inet.mft.ResourceChangedEvent;
import com.elrorio.inet.mft.ResourceEventListener;
import com.elrorio.inet.mft.ResourceEventSource;
import com.elrorio.inet.mft.ResourceUpdatedEvent;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.RequestException;
import com.elrorio.util.ServerContext;
import com.elrorio.util.Service;
import com.elrorio.util.resources.ResourceRegistry;

public class ResourceSubsystem extends AbstractService implements ResourceEventListener, ResourceEventSource, ResourceListener {

    private final ResourceRegistry resources;
    private static final String serviceName;

    // Decodes the string constant.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int remaining = length;
        char[] buffer = chars;
        int state;
        if (length <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                char[] target = buffer;
                int position = index;
                while (true) {
                    char c = target[position];
                    int key;
                    switch (index % 5) {
                        case 0:
                            key = 117;
                            break;
                        case 1:
                            key = 38;
                            break;
                        case 2:
                            key = 65;
                            break;
                        case 3:
                            key = 27;
                            break;
                        default:
                            key = 74;
                            break;
                    }
                    target[position] = (char) (c ^ key);
                    index++;
                    if ((remaining = remaining) != 0) {
                        break;
                    }
                    target = buffer;
                    position = remaining;
                }
                state = 1;
                continue;
            }
            if ((remaining = remaining) <= index) {
                String s = new String(buffer).intern();
                int position = remaining;
                serviceName = s;
                break;
            }
            state = 0;
        }
    }

    public ResourceSubsystem(String serviceId, ServiceConfig config, ResourceRegistry resources) {
        super(serviceName, serviceId, config);
        Assert.notNull(resources);
        this.resources = resources;
    }

    public synchronized void onResourceChanged(ResourceChangedEvent e, ServerContext ctx) throws RequestException {
        try {
            String serviceId = e.getServiceId();
            ResourceService service = (ResourceService)getService(serviceId);
            service.update(e.getResource());
            ResourceServiceDescriptor descriptor = new ResourceServiceDescriptor(service.getDescriptors());
            storeDescriptor(serviceId, descriptor);
            updateDescriptor(serviceId, descriptor);
        } catch (Exception exception) {
            throw new RequestException(e, exception);
        }
    }

    public synchronized void onResourceUpdated(ResourceUpdatedEvent e, ServerContext ctx) throws RequestException {
        try {
            String serviceId = e.getServiceId();
            ResourceService service = (ResourceService)getService(serviceId);
            service.update(e.getResource());
            ResourceServiceDescriptor descriptor = new ResourceServiceDescriptor(service.getDescriptors());
            storeDescriptor(serviceId, descriptor);
            updateDescriptor(serviceId, descriptor);
        } catch (Exception exception) {
            throw new RequestException(e, exception);
        }
    }

    public void releaseResource(ResourceReleaseEvent e, ServerContext context) throws RequestException {
        try {
            FtpSession session = (FtpSession) resources.get(e.getResourceId());
            session.release();
        } catch (Exception exception) {
            throw new RequestException(e, exception);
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
    protected Service<ServerContext> serviceFor(ServiceDescriptor descriptor, ServerContext context) throws Exception {
        ResourceServiceDescriptor resDesc = (ResourceServiceDescriptor) descriptor;
        return new ResourceService(resDesc.getDescriptors(), resources);
    }

    @Override
    protected void attach() {
        super.attach();
        ((ServerContext) context).addListener(this, ResourceChangedEvent.class);
        ((ServerContext) context).addListener(this, ResourceUpdatedEvent.class);
        ((ServerContext) context).addListener(this, ResourceReleaseEvent.class);
    }

    @Override
    protected void detach() {
        ((ServerContext) context).removeListener(this, ResourceChangedEvent.class);
        ((ServerContext) context).removeListener(this, ResourceUpdatedEvent.class);
        ((ServerContext) context).removeListener(this, ResourceReleaseEvent.class);
        super.detach();
    }
}
