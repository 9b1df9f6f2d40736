package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.DetailRequestHandler;
import com.elrorio.inet.filetransfer.ResourceListRequest;
import com.elrorio.inet.filetransfer.ResourcePoolRequest;
import com.elrorio.inet.filetransfer.ResourcePoolRequestHandler;
import com.elrorio.inet.filetransfer.ResourceProvider;
import com.elrorio.inet.filetransfer.ResourceRequest;
import com.elrorio.inet.mft.resources.ReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyUpdatedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.resources.QuotedResourcePool;
import com.elrorio.util.resources.ResourceDescriptor;
import com.elrorio.util.resources.ResourceFactory;
import com.elrorio.util.service.AbstractService;

import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResourcePoolService extends AbstractService<EventContext> implements DetailRequestHandler, ResourcePoolRequestHandler, ResourceProvider {

    private static final int poolSize = 10;
    private static final int timeoutMillis = 60000;

    private final Map<String, ResourceDescriptor> descriptors;
    private final ResourceFactory resourceFactory;
    private final QuotedResourcePool resourcePool;
    private final Logger logger;
    private static final String[] strings = {decodeString(prepareKey("")), decodeString(prepareKey("")),
            decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")),
            decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey(""))};

    public ResourcePoolService(ResourceDescriptor[] descriptors, ResourceFactory resourceFactory) throws Exception {
        this.descriptors = indexDescriptors(descriptors);
        Assert.notNull(resourceFactory);
        this.resourceFactory = resourceFactory;
        resourcePool = new QuotedResourcePool();
        logger = Logger.getLogger(strings[5]); //NON-NLS
        logInitialized();
    }

    public synchronized void handle(ResourceRequest request, EventContext context) throws Request.RequestException {
        String name = request.getName();
        ResourceDescriptor descriptor = descriptors.get(name);
        if (descriptor == null)
            throw new Request.RequestException(request, String.format(strings[7], name)); //NON-NLS
        request.setResource(descriptor);
    }

    public synchronized void handleResourcePool(ResourcePoolRequest request, EventContext context) throws Request.RequestException {
        request.setResourcePool(resourcePool);
    }

    public synchronized void handle(ResourceListRequest request, EventContext context) throws Request.RequestException {
        Collection c = descriptors.values();
        request.setResources((ResourceDescriptor[]) c.toArray(new ResourceDescriptor[c.size()]));
    }

    public synchronized void addDescriptor(ResourceDescriptor descriptor) {
        descriptors.put(descriptor.getName(), descriptor);
        fireUpdated(descriptor);
    }

    public synchronized void removeDescriptor(String name) {
        ResourceDescriptor descriptor = descriptors.remove(name);
        if (descriptor != null) {
            fireDeleted(descriptor);
        }
    }

    public synchronized ResourceDescriptor[] getDescriptors() {
        return Algorithms.toArray(descriptors.values(), ResourceDescriptor.class);
    }

    @Override
    public String toString() {
        return strings[0] + descriptors + strings[1] + resourcePool + '}'; //NON-NLS
    }

    @Override
    protected void actualStart() throws Exception {
        resourcePool.start(
                new QuotedResourcePool.Importer(resourceFactory, poolSize, timeoutMillis));
        logStarted();
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
        resourcePool.stop();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    protected void attachListeners() {
        context.attach(this, ResourceRequest.class);
        context.attach(this, ResourcePoolRequest.class);
        context.attach(this, ResourceListRequest.class);
    }

    protected void detachListeners() {
        context.detach(this, ResourceRequest.class);
        context.detach(this, ResourcePoolRequest.class);
        context.detach(this, ResourceListRequest.class);
    }

    private Map<String, ResourceDescriptor> indexDescriptors(ResourceDescriptor[] descriptors) {
        boolean breakAfterFirst = FileTransferResource.guard;
        Map map = CollectionTools.newMap();
        ResourceDescriptor descriptor;
        for (ResourceDescriptor element : descriptors) {
            descriptor = element;
            map.put(descriptor.getName(), descriptor);
            if (breakAfterFirst) {
                break;
            }
        }
        return map;
    }

    private void fireUpdated(ResourceDescriptor descriptor) {
        HostPortExtractor extractor = new HostPortExtractor(null).extractFrom(descriptor);
        new ReverseProxyUpdatedEvent(context, descriptor, extractor.host, extractor.port).fire();
    }

    private void fireDeleted(ResourceDescriptor descriptor) {
        HostPortExtractor extractor = new HostPortExtractor(null).extractFrom(descriptor);
        new ReverseProxyDeletedEvent(context, descriptor, extractor.host, extractor.port).fire();
    }

    private void logInitialized() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[4]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[6], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[2], context.getName()));
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[3]);
        }
    }

    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= '\023';
        return chars;
    }

    // XOR-decodes the characters with a five-value repeating key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        for (int index = 0; (length = length) > index; index++) {
            char[] buf = buffer;
            int position = index;
            char ch = buf[position];
            int key;
            switch (index % 5) {
                case 0:
                    key = 'm';
                    break;
                case 1:
                    key = 'I';
                    break;
                case 2:
                    key = 'G';
                    break;
                case 3:
                    key = '\t';
                    break;
                default:
                    key = '\023';
                    break;
            }
            buf[position] = (char) (ch ^ key);
        }
        return new String(buffer).intern();
    }
}
