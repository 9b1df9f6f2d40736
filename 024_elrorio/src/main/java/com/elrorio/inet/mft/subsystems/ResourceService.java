/*
 * Manages named resource pool services and applies change requests to them. attach registers this
 * object with the event context for three request types. Descriptor and name-pair requests look up
 * a pool by the request's name, change it, rebuild a ResourceServiceDescriptor from the pool's
 * current entries, push it to the running service and then store it. The third type only builds a
 * resource through the factory and closes it. The superclass supplies lookup, update and storage;
 * this class supplies the descriptor type, its default and pool creation.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.NamePairRequest;
import com.elrorio.inet.filetransfer.ResourceDescriptorRequest;
import com.elrorio.inet.filetransfer.ResourceDescriptorRequest2;
import com.elrorio.inet.filetransfer.ResourceRequestHandler;
import com.elrorio.inet.filetransfer.ScheduleRequestHandler;
import com.elrorio.inet.filetransfer.TradingPartnerHandler;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.resources.ResourceFactory;
import com.elrorio.util.service.Service;

public class ResourceService extends AbstractServiceFactory
        implements ScheduleRequestHandler, ResourceRequestHandler, TradingPartnerHandler {

    private final ResourceFactory resourceFactory;

    /**
     * Fixed key handed to the superclass as its first constructor argument.
     */
    private static final String lookupKey = decodeString(decodeChars(""));

    public ResourceService(String configName, SubsystemContext context, ResourceFactory resourceFactory) {
        super(lookupKey, configName, context);
        Assert.notNull(resourceFactory);
        this.resourceFactory = resourceFactory;
    }

    @Override
    public synchronized void handle(ResourceDescriptorRequest request, EventContext eventContext) throws Request.RequestException {
        try {
            String key = request.getName();
            // The cast relies on createService having built a ResourcePoolService. Any failure in
            // lookup, cast or change is wrapped in a RequestException for this request.
            ResourcePoolService service = (ResourcePoolService) getService(key);
            service.addDescriptor(request.getDescriptor());
            // The descriptor is rebuilt from the pool after the change, so it holds the full
            // current set and not just the added entry.
            ResourceServiceDescriptor descriptor = new ResourceServiceDescriptor((service.getDescriptors()));
            // Updating runs before storing, so if the update throws, the stored descriptor is left
            // as it was.
            updateService(key, descriptor);
            storeDescriptor(key, descriptor);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    public synchronized void process(NamePairRequest request, EventContext eventContext) throws Request.RequestException {
        try {
            String key = request.getName();
            ResourcePoolService service = (ResourcePoolService) getService(key);
            // The request's value goes to the pool's update; the steps after it match the
            // descriptor handler.
            service.update(request.getValue());
            ResourceServiceDescriptor descriptor = new ResourceServiceDescriptor((service.getDescriptors()));
            updateService(key, descriptor);
            storeDescriptor(key, descriptor);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    /**
     * Not synchronized: it reads only the final resourceFactory and touches no pool.
     */
    @Override
    public void handle(ResourceDescriptorRequest2 request, EventContext eventContext) throws Request.RequestException {
        // The created resource is cast to ResultRequest and closed at once. A failure in create,
        // the cast or close becomes a RequestException.
        try {
            ((ResultRequest) resourceFactory.create(request.getResource())).close();
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        // Compares exact classes, so a subclass of ResourceServiceDescriptor is not accepted.
        return ResourceServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return new ResourceServiceDescriptor();
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, String key) throws Exception {
        ResourceServiceDescriptor resourceServiceDescriptor = (ResourceServiceDescriptor) descriptor;
        // The pool is built from the descriptor's entries and the shared resourceFactory.
        return new ResourcePoolService(resourceServiceDescriptor.getDescriptors(), resourceFactory);
    }

    @Override
    protected void attach() {
        // The superclass attaches first and this class's request types after it. detach undoes
        // these in reverse order, so requests reach this object only while the superclass is
        // attached.
        super.attach();
        context.attach(this, ResourceDescriptorRequest.class);
        context.attach(this, NamePairRequest.class);
        context.attach(this, ResourceDescriptorRequest2.class);
    }

    @Override
    protected void detach() {
        context.detach(this, ResourceDescriptorRequest.class);
        context.detach(this, NamePairRequest.class);
        context.detach(this, ResourceDescriptorRequest2.class);
        super.detach();
    }

    /**
     * An array shorter than two chars has its first char XORed with 59; longer arrays are returned
     * unchanged.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 59;
        return chars;
    }

    // XOR-decodes an embedded string constant.
    private static String decodeString(char[] chars) {
        // In-place XOR with masks cycling by index modulo 5. Index 6 gives 6 % 5 = 1, so mask 103.
        // The result is interned.
        char[] buffer = chars;
        for (int index = 0, length = buffer.length; index < length; index++) {
            char[] target = buffer;
            int position = index;
            char c = target[position];
            int mask; switch (index % 5) {
                case 0: mask = 62; break;
                case 1: mask = 103; break;
                case 2: mask = 84; break;
                case 3: mask = 76; break;
                default: mask = 59;
            }
            target[position] = (char) (c ^ mask);
        }
        return new String(chars).intern();
    }

}
