package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.ServiceControlException;
import com.elrorio.inet.mft.ServiceDeleteRequest;
import com.elrorio.inet.mft.ServiceEventListener;
import com.elrorio.inet.mft.ServiceInstance;
import com.elrorio.inet.mft.ServiceLifecycle;
import com.elrorio.inet.mft.ServiceStopRequest;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DescriptorLoader;
import com.elrorio.inet.mft.common.DomainDestroyedEvent;
import com.elrorio.inet.mft.common.DomainListener;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.common.HandleableRequest;
import com.elrorio.inet.mft.common.StartListener;
import com.elrorio.inet.mft.common.StopListener;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.ConfigurationEventHandler;
import com.elrorio.inet.mft.management.server.ConfigureRequestEvent;
import com.elrorio.inet.mft.management.server.DescriptorEventHandler;
import com.elrorio.inet.mft.management.server.DescriptorRequestEvent;
import com.elrorio.inet.mft.management.server.ErrorResponse;
import com.elrorio.inet.mft.management.server.GetConfigurationRequest;
import com.elrorio.inet.mft.management.server.GetDescriptorEvent;
import com.elrorio.inet.mft.management.server.InstanceListListener;
import com.elrorio.inet.mft.management.server.MonitorRequestEvent;
import com.elrorio.inet.mft.management.server.ServiceEventHandler;
import com.elrorio.inet.mft.management.server.ServiceEventSubscriber;
import com.elrorio.inet.mft.management.server.ServiceRemovalHandler;
import com.elrorio.inet.mft.management.server.ServiceRemoveEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.serialization.DataFileFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractSubsystem
    implements ServiceCreator, DescriptorEventHandler, DomainListener, ServiceEventHandler, ConfigurationEventHandler,
        ServiceEventSubscriber, ServiceRemovalHandler, InstanceListListener, StartListener, StopListener, HandleableRequest,
        ServiceLifecycle, ServiceEventListener {

    protected final EventContext eventContext;
    protected final String name;
    protected final ServiceMap serviceStore;
    protected final ConfigurationStore configStore;
    protected final Logger logger;

    protected static final String stateFileName = decodeString(xorChars("")),
    								configFileName = decodeString(xorChars(""));

    public AbstractSubsystem(
            EventContext eventContext, String name, String rootDirectory, String dataFileDirectory,
            DataFileFactory dataFileFactory) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.isValidString(name);
        this.name = name;
        serviceStore = createServiceStore(rootDirectory, dataFileDirectory, dataFileFactory);
        configStore = new ConfigurationStore(name, new DataFileLocator(rootDirectory, dataFileDirectory, configFileName, dataFileFactory));
        this.logger = Logger.getLogger(strings[2]);
    }

    public synchronized void handle(MonitorRequestEvent event) {
        bindDomainEvents(event.getPayload());

        Domain domain = event.getPayload();
        try {
            Configuration defaultConfiguration = configStore.load(domain, getDefaultConfiguration());
            serviceStore.load(domain, this, defaultConfiguration);
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[1] + name + strings[0], e);
        }
    }

    public synchronized void handle(DomainDestroyedEvent event) {
        Domain domain = event.getDomain();
        serviceStore.stopAll(domain);
        configStore.remove(domain);
        serviceStore.removeContext(domain);
        unbindDomainEvents(domain);
    }

    public synchronized void onServiceEvent(GetDescriptorEvent event) {

    	for(ServiceDescriptor descriptor : serviceStore.getDescriptors(event.getDomain())){
            event.addDescriptor(descriptor);
        }
    }

    public synchronized void onServiceEvent(GetConfigurationRequest request) {
        Configuration config = configStore.getConfiguration(request.getDomain(), getDefaultConfiguration());
        if (config != null) {
            request.setConfiguration(config);
        }
    }

    public synchronized void handleFindDescriptor(DescriptorRequestEvent event) {
        ServiceDescriptor desc = serviceStore.findDescriptor(event.getDomain(), event.getServiceName());
        if (desc != null) {
            event.setDescriptor(desc);
        }
    }

    public synchronized void handleRemoveService(ServiceRemoveEvent event) {
        ServiceDescriptor desc = event.getDescriptor();
        if (!accepts(desc)) {
            return;
        }
        Domain domain = event.getTarget();
        try {
            serviceStore.stop(domain, desc);
            serviceStore.remove(domain, desc);
            event.setHandled();
        } catch (Exception e) {
            event.setError(e);
        }
    }

    protected abstract boolean accepts(ServiceDescriptor d);

    public synchronized void handleGetService(ConfigureRequestEvent event) {

        ServiceDescriptor desc = event.getDescriptor();
        if (!accepts(desc)) {
            return;
        }
        Domain domain = event.getDomain();
        try {
            Configuration cfg = configStore.getConfiguration(domain, getDefaultConfiguration());
            ServiceInstance service = serviceStore.getService(domain, desc);
            if (service == null) {
                service = create(domain, desc, cfg);
                serviceStore.add(desc, service, domain);
            }
            event.setService(service);
        } catch (Exception e) {
            event.setError(new ErrorResponse(e));
        }
    }

    protected void bindDomainEvents(EventContext domain) {
        domain.bind(DomainStartedEvent.class, this);
        domain.bind(DomainStoppedEvent.class, this);
        domain.bind(DescriptorLoader.class, this);
        domain.bind(ServiceStopRequest.class, this);
        domain.bind(ServiceDeleteRequest.class, this);
    }

    protected void unbindDomainEvents(EventContext domain) {
        domain.unbind(DomainStartedEvent.class, this);
        domain.unbind(DomainStoppedEvent.class, this);
        domain.unbind(ServiceStopRequest.class, this);
        domain.unbind(ServiceDeleteRequest.class, this);
    }

    protected void bindEvents() {
        eventContext.bind(MonitorRequestEvent.class, this);
        eventContext.bind(DomainDestroyedEvent.class, this);
        eventContext.bind(GetDescriptorEvent.class, this);
        eventContext.bind(GetConfigurationRequest.class, this);
        eventContext.bind(DescriptorRequestEvent.class, this);
        eventContext.bind(ServiceRemoveEvent.class, this);
        eventContext.bind(ConfigureRequestEvent.class, this);
    }

    protected void unbindEvents() {
        eventContext.unbind(MonitorRequestEvent.class, this);
        eventContext.unbind(DomainDestroyedEvent.class, this);
        eventContext.unbind(GetDescriptorEvent.class, this);
        eventContext.unbind(GetConfigurationRequest.class, this);
        eventContext.unbind(DescriptorRequestEvent.class, this);
        eventContext.unbind(ServiceRemoveEvent.class, this);
        eventContext.unbind(ConfigureRequestEvent.class, this);
    }

    public synchronized void handle(DomainStartedEvent event) {
        try {
            serviceStore.startAll(event.getContext());
        } catch (ServiceControlException e) {
            logger.log(Level.WARNING, strings[3]);
            serviceStore.stopAll(event.getContext());
        }
    }

    public synchronized void handle(DomainStoppedEvent event) {
        serviceStore.stopAll(event.getContext());
    }

    public void handleListInstances(DescriptorLoader event) {
        for(ServiceInstance service : serviceStore.getServices(event.getContext())){
            event.addService(service);
        }

    }

    public void handleStopService(ServiceStopRequest request) {
        if (serviceStore.getService(request.getContext(), request.getDescriptor()) == null) {
            return;
        }
        try {
            serviceStore.start(request.getContext(), request.getDescriptor());
            request.setHandled();
        } catch (ServiceControlException e) {
            request.setError(e);
        }
    }

    public void handleDeleteService(ServiceDeleteRequest request) {
        if (serviceStore.getService(request.getContext(), request.getDescriptor()) == null) {
            return;
        }
        serviceStore.stop(request.getContext(), request.getDescriptor());
    }

    protected ServiceMap createServiceStore(
            String rootDirectory, String dataFileDirectory, DataFileFactory dataFileFactory) {

        return new ServiceMap(
                name, new DataFileLocator(
                rootDirectory, dataFileDirectory, stateFileName, dataFileFactory), true);
    }

    protected Configuration getDefaultConfiguration() {
        return null;
    }

    private static final String[] strings = new String[] {
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
    };

    // Decodes an obfuscated string literal.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3a;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
