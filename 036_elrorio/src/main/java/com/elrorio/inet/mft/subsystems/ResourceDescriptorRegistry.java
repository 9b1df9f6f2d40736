package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.ResourceDescriptorRequest;
import com.elrorio.inet.mft.ResourceDescriptorRequestListener;
import com.elrorio.inet.mft.ResourceDescriptorsRequest;
import com.elrorio.inet.mft.ResourceDescriptorsRequestListener;
import com.elrorio.inet.mft.ResourcePoolRequest;
import com.elrorio.inet.mft.ResourcePoolRequestListener;
import com.elrorio.inet.mft.resources.ReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyUpdatedEvent;
import com.elrorio.util.AbstractService;
import com.elrorio.util.EventException;
import com.elrorio.util.Collections2;
import com.elrorio.util.EventBus;
import com.elrorio.util.Maps;
import com.elrorio.util.Preconditions;
import com.elrorio.util.resources.CachingResourcePool;
import com.elrorio.util.resources.PoolSettings;
import com.elrorio.util.resources.ResourceDescriptor;
import com.elrorio.util.resources.ResourceFactory;

import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResourceDescriptorRegistry extends AbstractService<EventBus> implements ResourceDescriptorRequestListener,
        ResourcePoolRequestListener, ResourceDescriptorsRequestListener {

    private static final int poolSize = 10;
    private static final int timeoutMillis = 60000;

    private final Map<String, ResourceDescriptor> descriptors;
    private final ResourceFactory resourceFactory;
    private final CachingResourcePool resourceManager;
    private final Logger logger;

    public ResourceDescriptorRegistry(ResourceDescriptor[] resourceDescriptors, ResourceFactory factory) throws Exception {
        descriptors = toDescriptorMap(resourceDescriptors);
        Preconditions.checkNotNull(factory);
        this.resourceFactory = factory;
        this.resourceManager = new CachingResourcePool();
        logger = Logger.getLogger(messages[5]);
        logConfig();
    }

    @Override
    public synchronized void handle(ResourceDescriptorRequest event, EventBus registry) throws EventException {
        String resourceName = event.getResourceName();
        ResourceDescriptor descriptor = descriptors.get(resourceName);
        if (null == descriptor)
            throw new EventException(event, String.format(messages[0], resourceName));
        event.setDescriptor(descriptor);
    }

    @Override
    public synchronized void handle(ResourcePoolRequest event, EventBus registry) throws EventException {
        event.setResourcePool(resourceManager);
    }

    @Override
    public synchronized void handle(ResourceDescriptorsRequest event, EventBus registry) throws EventException {
        Collection<ResourceDescriptor> descriptors = this.descriptors.values();
        event.setDescriptors(descriptors.toArray(new ResourceDescriptor[descriptors.size()]));
    }

    public synchronized void addDescriptor(ResourceDescriptor descriptor) {
        descriptors.put(descriptor.getName(), descriptor);
        fireUpdatedEvent(descriptor);
    }

    public synchronized void removeDescriptor(String descriptorName) {
        ResourceDescriptor descriptor = descriptors.remove(descriptorName);
        if (null != descriptor)
            fireDeletedEvent(descriptor);
    }

    public synchronized ResourceDescriptor[] getDescriptors() {
        return Collections2.toArray(descriptors.values(), ResourceDescriptor.class);
    }

    @Override
    public String toString() {
        return messages[2] + descriptors + messages[1] + resourceManager + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        resourceManager.start(new PoolSettings(resourceFactory, poolSize, timeoutMillis));
        logStart();
        registerListeners();
    }

    @Override
    protected void actualStop() {
        unregisterListeners();
        resourceManager.stop();
        logStop();
    }

    @Override
    protected void actualDispose() {
        logDispose();
    }

    protected void registerListeners() {
        config.subscribe(this, ResourceDescriptorRequest.class);
        config.subscribe(this, ResourcePoolRequest.class);
        config.subscribe(this, ResourceDescriptorsRequest.class);
    }

    protected void unregisterListeners() {
        config.unsubscribe(this, ResourceDescriptorRequest.class);
        config.unsubscribe(this, ResourcePoolRequest.class);
        config.unsubscribe(this, ResourceDescriptorsRequest.class);
    }

    private Map<String, ResourceDescriptor> toDescriptorMap(ResourceDescriptor[] descriptors) {
        int flag = FileTransferResource.count;
        Map<String, ResourceDescriptor> descriptorMap = Maps.newMap();
        ResourceDescriptor[] resourceDescriptorArr = descriptors;
        for (int length = descriptors.length, i = 0; i < length; i++) {
            ResourceDescriptor descriptor = resourceDescriptorArr[i];
            if (flag != 0) return descriptorMap;
            descriptorMap.put(descriptor.getName(), descriptor);
            if (flag != 0) break;
        }
        return descriptorMap;
    }

    private void fireUpdatedEvent(ResourceDescriptor descriptor) {
        ResourceEndpoint endpoint = new ResourceEndpoint().fromDescriptor(descriptor);
        ReverseProxyUpdatedEvent event = new ReverseProxyUpdatedEvent(config, descriptor, endpoint.host, endpoint.port);
        event.fire();
    }

    private void fireDeletedEvent(ResourceDescriptor descriptor) {
        ResourceEndpoint endpoint = new ResourceEndpoint().fromDescriptor(descriptor);
        ReverseProxyDeletedEvent event = new ReverseProxyDeletedEvent(config, descriptor, endpoint.host, endpoint.port);
        event.fire();
    }

    private void logConfig() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, messages[3]);
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[6], config.getName()));
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[4], config.getName()));
        }
    }

    private void logDispose() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[7]);
        }
    }

    private static final String[] messages = new String[] {
            "",

            "",

            "",

            "",

            "",

            "",

            "",

            ""
    };
}
