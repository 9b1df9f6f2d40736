package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.ConfigurationEvent;
import com.elrorio.inet.mft.ConfigurationEventListener;
import com.elrorio.inet.mft.ConfigurationRequest;
import com.elrorio.inet.mft.ConfigurationRequestListener;
import com.elrorio.inet.mft.DescriptorListRequest;
import com.elrorio.inet.mft.DescriptorListRequestListener;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainRemoveRequest;
import com.elrorio.inet.mft.DomainRemoveRequestListener;
import com.elrorio.inet.mft.DomainServiceEvent;
import com.elrorio.inet.mft.DomainServiceEventListener;
import com.elrorio.inet.mft.DomainStartRequest;
import com.elrorio.inet.mft.DomainStartRequestListener;
import com.elrorio.inet.mft.DomainStopRequest;
import com.elrorio.inet.mft.DomainStopRequestListener;
import com.elrorio.inet.mft.DomainsRequestListener;
import com.elrorio.inet.mft.ServiceConflictException;
import com.elrorio.inet.mft.ServiceRemoveRequest;
import com.elrorio.inet.mft.ServiceRemoveRequestListener;
import com.elrorio.inet.mft.ServiceStartRequest;
import com.elrorio.inet.mft.ServiceStartRequestListener;
import com.elrorio.inet.mft.ServiceStartingEvent;
import com.elrorio.inet.mft.ServiceStopRequest;
import com.elrorio.inet.mft.ServiceStopRequestListener;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.AbstractService;
import com.elrorio.util.Assert;
import com.elrorio.util.EventException;
import com.elrorio.util.EventBus;
import com.elrorio.util.Maps;
import com.elrorio.util.Service;
import com.elrorio.util.io.DataFile;

import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractServiceSubsystem extends AbstractService<EventBus> implements DescriptorListRequestListener,
        DomainServiceEventListener, ServiceRemoveRequestListener, ServiceStartRequestListener, ServiceStopRequestListener,
        ConfigurationRequestListener, ConfigurationEventListener, DomainRemoveRequestListener, DomainStartRequestListener,
        DomainStopRequestListener {

    protected final String name;
    protected final String fileName;
    protected final DataFileProvider fileStore;
    protected final Configuration defaultConfiguration;
    protected final Logger logger;
    protected Map<String, Configuration> configurations;
    protected Map<String, Map<ServiceDescriptor, Service<EventBus>>> services;
    private static final String[] messages;

    static {
        // encoded strings, decoded by a repeating 5-char XOR key
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", ""};
        messages = new String[encoded.length];

        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();

            for (int i = 0; i < chars.length; i++) {
                int key;

                switch (i % 5) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 51;
                        break;
                    case 2:
                        key = 12;
                        break;
                    case 3:
                        key = 96;
                        break;
                    default:
                        key = 30;
                        break;
                }

                chars[i] = (char) (chars[i] ^ key);
            }

            messages[index] = new String(chars).intern();
        }
    }

    protected AbstractServiceSubsystem(String name, String fileName, DataFileProvider fileStore, Configuration defaultConfiguration) {
        Assert.notNull(name);
        this.name = name;

        Assert.notNull(fileName);
        this.fileName = fileName;

        Assert.notNull(fileStore);
        this.fileStore = fileStore;

        Assert.notNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;

        logger = Logger.getLogger(messages[4]);
        configurations = Maps.newMap();
        services = Maps.newMap();
        logCreated();
    }

    @Override
    public synchronized void populateDescriptors(DescriptorListRequest request, EventBus bus) {
        boolean abortRequested = SubsystemFlags.abortRequested;
        String domain = request.getDomain();
        Map<ServiceDescriptor, Service<EventBus>> serviceMap = services.get(domain);

        if (serviceMap != null) {
            for (ServiceDescriptor serviceDescriptor : serviceMap.keySet()) {
                request.addDescriptor(serviceDescriptor);

                if (abortRequested)
                    break;
            }
        }

        Configuration configuration = getConfiguration(domain);
        request.setConfiguration(configuration);
    }

    @Override
    public synchronized boolean addService(DomainServiceEvent event, EventBus bus) throws EventException {
        ServiceDescriptor descriptor = event.getDescriptor();

        if (!accepts(descriptor))
            return false;

        EventBus domainBus = event.getDomain();
        String domain = domainBus.getName();
        Map<ServiceDescriptor, Service<EventBus>> serviceMap = services.get(domain);

        if (serviceMap == null) {
            serviceMap = Maps.newMap();
            services.put(domain, serviceMap);
        }

        if (serviceMap.containsKey(descriptor))
            throw new ServiceConflictException(event, descriptor);

        try {
            Service<EventBus> s = createService(descriptor, domainBus);
            serviceMap.put(descriptor, s);
            saveServices(domain, serviceMap.keySet());
            event.setService(s);
            return true;
        } catch (Exception e) {
            throw new EventException(event, e);
        }
    }

    @Override
    public synchronized boolean removeService(ServiceRemoveRequest request, EventBus bus) throws EventException {
        ServiceDescriptor descriptor = request.getDescriptor();

        if (!accepts(descriptor))
            return false;

        String domain = request.getDomain();
        Map<ServiceDescriptor, Service<EventBus>> serviceMap = services.get(domain);

        if (serviceMap == null)
            return true;

        Service<EventBus> s = serviceMap.remove(descriptor);

        if (s == null)
            return true;

        s.dispose();
        saveServices(domain, serviceMap.keySet());
        return true;
    }

    @Override
    public synchronized boolean startService(ServiceStartRequest request, EventBus bus) throws EventException {
        ServiceDescriptor descriptor = request.getDescriptor();

        if (!accepts(descriptor))
            return false;

        Domain domain = request.getDomain();
        Map<ServiceDescriptor, Service<EventBus>> serviceMap = services.get(domain.getName());

        if (serviceMap == null)
            return false;

        try {
            Service<EventBus> s = serviceMap.get(descriptor);

            if (s == null)
                return false;

            startServiceInstance(domain, descriptor, s);
            return true;
        } catch (Exception e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public synchronized boolean stopService(ServiceStopRequest request, EventBus bus) throws EventException {
        ServiceDescriptor descriptor = request.getDescriptor();

        if (!accepts(descriptor))
            return false;

        Map<ServiceDescriptor, Service<EventBus>> serviceMap = services.get(request.getDomain());

        if (serviceMap == null)
            return false;

        try {
            Service<EventBus> s = serviceMap.get(request.getDescriptor());

            if (s == null)
                return false;

            s.stop();
            return true;
        } catch (Exception e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public synchronized void removeDomain(DomainRemoveRequest request, EventBus bus) {
        boolean abortRequested = SubsystemFlags.abortRequested;
        String domain = request.getDomain();
        configurations.remove(domain);
        Map<ServiceDescriptor, Service<EventBus>> serviceMap = services.remove(domain);

        if (serviceMap != null) {
            for (Service<EventBus> s : serviceMap.values()) {
                s.dispose();

                if (abortRequested)
                    break;
            }
        }
    }

    @Override
    public synchronized void startDomain(DomainStartRequest request, EventBus bus) throws EventException {
        boolean abortRequested = SubsystemFlags.abortRequested;
        EventBus domainBus = request.getDomain();
        Map<ServiceDescriptor, Service<EventBus>> serviceMap = services.get(domainBus.getName());

        if (serviceMap == null)
            return;

        for (Map.Entry<ServiceDescriptor, Service<EventBus>> entry : serviceMap.entrySet()) {
            try {
                ServiceDescriptor descriptor = entry.getKey();
                Service<EventBus> s = entry.getValue();
                startServiceInstance(domainBus, descriptor, s);
            } catch (Exception e) {
                logDomainFailure(domainBus, e);
            }

            if (abortRequested)
                break;
        }
    }

    @Override
    public synchronized void stopDomain(DomainStopRequest request, EventBus bus) {
        boolean abortRequested = SubsystemFlags.abortRequested;
        Map<ServiceDescriptor, Service<EventBus>> serviceMap = services.get(request.getDomain());

        if (serviceMap == null)
            return;

        for (Service<EventBus> s : serviceMap.values()) {
            s.stop();

            if (abortRequested)
                break;
        }
    }

    @Override
    public void provideConfiguration(ConfigurationRequest request, EventBus bus) {
        request.setConfiguration(defaultConfiguration);
    }

    @Override
    protected void actualStart() throws Exception {
        logStarting();
        DomainsRequestListener listener = new DomainsRequestListener();
        listener = config.publish(listener);
        Collection<Domain> domains = listener.getDomains();
        loadConfigurations(domains);
        initDomains(domains);
        registerListeners();
    }

    @Override
    protected void actualStop() {
        unregisterListeners();
        logStopping();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    protected void registerListeners() {
        boolean abortRequested = SubsystemFlags.abortRequested;
        config.subscribe(this, DescriptorListRequest.class);
        config.subscribe(this, DomainServiceEvent.class);
        config.subscribe(this, ServiceRemoveRequest.class);
        config.subscribe(this, ServiceStartRequest.class);
        config.subscribe(this, ServiceStopRequest.class);
        config.subscribe(this, ConfigurationRequest.class);
        config.subscribe(this, ConfigurationEvent.class);
        config.subscribe(this, DomainRemoveRequest.class);
        config.subscribe(this, DomainStartRequest.class);
        config.subscribe(this, DomainStopRequest.class);

        if (StateCounter.count != 0)
            SubsystemFlags.abortRequested = !abortRequested;
    }

    protected void unregisterListeners() {
        boolean abortRequested = SubsystemFlags.abortRequested;
        config.unsubscribe(this, DescriptorListRequest.class);
        config.unsubscribe(this, DomainServiceEvent.class);
        config.unsubscribe(this, ServiceRemoveRequest.class);
        config.unsubscribe(this, ServiceStartRequest.class);
        config.unsubscribe(this, ServiceStopRequest.class);
        config.unsubscribe(this, ConfigurationRequest.class);
        config.unsubscribe(this, ConfigurationEvent.class);
        config.unsubscribe(this, DomainRemoveRequest.class);
        config.unsubscribe(this, DomainStartRequest.class);
        config.unsubscribe(this, DomainStopRequest.class);

        if (abortRequested)
            StateCounter.count++;
    }

    protected void loadConfigurations(Collection<Domain> domains) {
        boolean abortRequested = SubsystemFlags.abortRequested;
        configurations = Maps.newMap();

        for (Domain domain : domains) {
            String dirName = domain.getName();
            Configuration configuration = loadConfiguration(dirName);
            configurations.put(dirName, configuration);

            if (abortRequested)
                break;
        }
    }

    protected Configuration loadConfiguration(String directory) {
        try {
            DataFile file = fileStore.getConfigurationFile(directory, fileName);

            if (!file.readAllowed()) {
                logMissingConfiguration(directory);
                return defaultConfiguration;
            } else {
                return (Configuration) file.read();
            }
        } catch (Exception e) {
            logConfigurationFailure(directory, e);
            return defaultConfiguration;
        }
    }

    protected void saveConfiguration(String directory, Configuration configuration) throws Exception {
        DataFile file = fileStore.getConfigurationFile(directory, fileName);
        file.write(configuration);
    }

    protected void initDomains(Collection<Domain> domains) {
        boolean abortRequested = SubsystemFlags.abortRequested;
        services = Maps.newMap();

        for (Domain domain : domains) {
            loadDomainServices(domain);

            if (abortRequested)
                break;
        }
    }

    protected void loadDomainServices(EventBus domain) {
        boolean abortRequested = SubsystemFlags.abortRequested;
        try {
            DataFile file = fileStore.getServicesFile(domain.getName(), fileName);

            if (!file.readAllowed()) {
                logMissingServices(domain);
            } else {
                ServiceDescriptor[] serviceDescriptors = (ServiceDescriptor[]) file.read();
                Map<ServiceDescriptor, Service<EventBus>> servicesMap = Maps.newMap();

                for (ServiceDescriptor serviceDescriptor : serviceDescriptors) {
                    Service<EventBus> service = createService(serviceDescriptor, domain);
                    servicesMap.put(serviceDescriptor, service);

                    if (abortRequested)
                        return;
                }

                services.put(domain.getName(), servicesMap);
            }
        } catch (Exception e) {
            logServiceLoadFailure(domain, e);
        }
    }

    protected abstract Service<EventBus> createService(ServiceDescriptor serviceDescriptor, EventBus domain) throws Exception;

    protected abstract boolean accepts(ServiceDescriptor descriptor);

    protected void saveServices(String domain, Collection<ServiceDescriptor> serviceDescriptors) {
        try {
            DataFile file = fileStore.getServicesFile(domain, fileName);
            file.write(serviceDescriptors.toArray(new ServiceDescriptor[serviceDescriptors.size()]));
        } catch (Exception e) {
            logSaveFailure(domain, e);
        }
    }

    protected void publishServiceEvent(ServiceDescriptor descriptor) throws Exception {
        config.publish(new ServiceStartingEvent(descriptor));
    }

    @SuppressWarnings("unchecked")
    protected <T extends Configuration> T getConfiguration(String domain) {
        return (configurations.containsKey(domain)) ? (T) configurations.get(domain) : (T) defaultConfiguration;
    }

    protected void startServiceInstance(EventBus bus, ServiceDescriptor descriptor, Service<EventBus> service) throws Exception {
        if (!service.isStarted()) {
            publishServiceEvent(descriptor);
            service.start(bus);
        }
    }

    protected void logCreated() {
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, String.format(messages[6], name));
    }

    protected void logStarting() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(messages[5], name));
    }

    protected void logStopping() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(messages[8], name));
    }

    protected void logDisposed() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(messages[2], name));
    }

    private void logMissingServices(EventBus domain) {
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, String.format(messages[10], name, domain.getName()));
    }

    private void logServiceLoadFailure(EventBus domain, Exception e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, String.format(messages[3], name, domain.getName()), e);
    }

    private void logSaveFailure(String dirName, Exception e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, String.format(messages[7], name, dirName), e);
    }

    protected void logMissingConfiguration(String dirName) {
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, String.format(messages[9], name, dirName));
    }

    protected void logConfigurationFailure(String domain, Exception e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, String.format(messages[0], name, domain), e);
    }

    protected void logDomainFailure(EventBus domainBus, Exception e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, String.format(messages[1], name, domainBus.getName()), e);
    }

}
