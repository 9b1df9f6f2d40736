package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.ConfigurationAware;
import com.elrorio.inet.filetransfer.ConfigurationListRequest;
import com.elrorio.inet.filetransfer.ConfigurationRequest;
import com.elrorio.inet.filetransfer.ConfigurationRequestHandler;
import com.elrorio.inet.filetransfer.Disposable;
import com.elrorio.inet.filetransfer.Domain;
import com.elrorio.inet.filetransfer.DomainRequest2;
import com.elrorio.inet.filetransfer.DomainRequest4;
import com.elrorio.inet.filetransfer.DomainRequest2Handler;
import com.elrorio.inet.filetransfer.DomainServiceRequest;
import com.elrorio.inet.filetransfer.DomainStateListener;
import com.elrorio.inet.filetransfer.DomainsRequest;
import com.elrorio.inet.filetransfer.DuplicateServiceException;
import com.elrorio.inet.filetransfer.KeyStoreRequestHandler;
import com.elrorio.inet.filetransfer.NamedServiceRequest;
import com.elrorio.inet.filetransfer.ServiceDescriptorRequest;
import com.elrorio.inet.filetransfer.ServiceEventHandler;
import com.elrorio.inet.filetransfer.ServiceRequest;
import com.elrorio.inet.filetransfer.ServiceRequest3;
import com.elrorio.inet.filetransfer.ServiceRequest4;
import com.elrorio.inet.filetransfer.ServiceRequestHandler;
import com.elrorio.inet.filetransfer.ServiceRequestHandler2;
import com.elrorio.inet.filetransfer.TextRequest;
import com.elrorio.inet.filetransfer.TextRequestHandler;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.service.Service;

import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractDomainServiceManager extends AbstractService<EventContext> implements ServiceRequestHandler, ServiceEventHandler,
        DomainStateListener, KeyStoreRequestHandler, ServiceRequestHandler2, ConfigurationAware, ConfigurationRequestHandler, DomainRequest2Handler,
        Disposable, TextRequestHandler {

    protected final String name;
    protected final String fileName;
    protected final SubsystemContext store;
    protected final Configuration defaultConfiguration;
    protected final Logger logger;

    protected Map<String, Configuration> configurations;
    protected Map<String, Map<ServiceDescriptor, Service<EventContext>>> services;

    protected AbstractDomainServiceManager(String name, String fileName, SubsystemContext store, Configuration defaultConfiguration) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(fileName);
        this.fileName = fileName;
        Assert.notNull(store);
        this.store = store;
        Assert.notNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;

        logger = Logger.getLogger(messages[0]);
        configurations = CollectionTools.newMap();
        services = CollectionTools.newMap();

        logCreation();
    }

    @Override
    public synchronized void handleRequest(ServiceRequest request, EventContext context) {
        String domainName = request.getName();
        Map<ServiceDescriptor, Service<EventContext>> domainServices = services.get(domainName);
        if (domainServices == null) return;

        for (ServiceDescriptor descriptor : domainServices.keySet())
            request.addDescriptor(descriptor);

        request.addConfiguration(getConfiguration(domainName));
    }

    @Override
    public synchronized boolean addService(ServiceRequest3 request, EventContext context) throws Request.RequestException {
        ServiceDescriptor service = request.getServiceDescriptor();
        if (!isAllowed(service)) return false;

        EventContext domain = request.getContext();
        Map<ServiceDescriptor, Service<EventContext>> domainServices = services.get(domain.getName());
        if (domainServices == null) {
            domainServices = CollectionTools.newMap();
            services.put(domain.getName(), domainServices);
        } else {
            if (domainServices.containsKey(service)) throw new DuplicateServiceException(request, service);
        }

        try {
            Service<EventContext> server = createService(service, domain);
            domainServices.put(service, server);
            saveDescriptors(domain.getName(), domainServices.keySet());
            request.setService(server);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
        return true;
    }

    @Override
    public synchronized boolean removeService(NamedServiceRequest request, EventContext context) throws Request.RequestException {
        ServiceDescriptor descriptor = request.getDescriptor();
        if (!isAllowed(descriptor)) return false;

        String domainName = request.getName();
        Map<ServiceDescriptor, Service<EventContext>> domainServices = services.get(domainName);
        if (domainServices == null) return true;

        Service service = domainServices.remove(descriptor);
        if (service == null) return true;

        service.dispose();

        saveDescriptors(domainName, domainServices.keySet());
        return true;
    }

    @Override
    public synchronized boolean processRequest(DomainServiceRequest request, EventContext context) throws Request.RequestException {
        ServiceDescriptor descriptor = request.getDescriptor();
        if (!isAllowed(descriptor)) return false;

        Domain domain = request.getDomain();
        Map<ServiceDescriptor, Service<EventContext>> serviceMap = services.get(domain.getName());
        if (serviceMap == null) return false;
        try {
            Service<EventContext> service = serviceMap.get(descriptor);
            if (service == null) return false;

            startService(domain, descriptor, service);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
        return true;
    }

    @Override
    public synchronized boolean handleServiceRequest(ServiceRequest4 request, EventContext context) throws Request.RequestException {
        if (!isAllowed(request.getService())) return false;
        Map<ServiceDescriptor, Service<EventContext>> domainServices = services.get(request.getName());
        if (domainServices == null) return false;
        try {
            Service<EventContext> service = domainServices.get(request.getService());
            if (service == null) return false;

            service.stop();
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
        return true;
    }

    @Override
    public synchronized void removeDomain(DomainRequest2 request, EventContext context) throws Request.RequestException {
        String domainName = request.getName();
        configurations.remove(domainName);
        Map<ServiceDescriptor, Service<EventContext>> domainServices = services.remove(domainName);
        if (domainServices == null) return;

        for (Service service : domainServices.values())
            service.dispose();
    }

    @Override
    public synchronized void startDomainServices(DomainRequest4 request, EventContext context) throws Request.RequestException {
        EventContext domain = request.getDomain();

        Map<ServiceDescriptor, Service<EventContext>> domainServices = services.get(domain.getName());
        if (domainServices == null) return;

        for (Map.Entry<ServiceDescriptor, Service<EventContext>> entry : domainServices.entrySet()) {
            try {
                startService(domain, entry.getKey(), entry.getValue());
            } catch (Exception e) {
                logServiceStartFailure(domain, e);
            }
        }
    }

    @Override
    public synchronized void handleText(TextRequest request, EventContext context) {
        String domainName = request.getText();
        Map<ServiceDescriptor, Service<EventContext>> domainServices = services.get(domainName);
        if (domainServices == null) return;
        for (Service service : domainServices.values()) service.stop();
    }

    public void applyConfiguration(ConfigurationListRequest request, EventContext context) {
        request.addConfiguration(defaultConfiguration);
    }

    @Override
    protected void actualStart() throws Exception {
        Collection<Domain> domains = context.post(new DomainsRequest()).getDomains();
        configurations = loadConfigurations(domains);
        services = loadDomainServices(domains);
        logStart();
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
        logStop();
    }

    @Override
    protected void actualDispose() {
        logDispose();
    }

    protected void attachListeners() {
        context.attach(this, ServiceRequest.class);
        context.attach(this, ServiceRequest3.class);
        context.attach(this, NamedServiceRequest.class);
        context.attach(this, DomainServiceRequest.class);
        context.attach(this, ServiceRequest4.class);
        context.attach(this, ConfigurationListRequest.class);
        context.attach(this, ConfigurationRequest.class);
        context.attach(this, DomainRequest2.class);
        context.attach(this, DomainRequest4.class);
        context.attach(this, TextRequest.class);
    }

    protected void detachListeners() {
        context.detach(this, ServiceRequest.class);
        context.detach(this, ServiceRequest3.class);
        context.detach(this, NamedServiceRequest.class);
        context.detach(this, DomainServiceRequest.class);
        context.detach(this, ServiceRequest4.class);
        context.detach(this, ConfigurationListRequest.class);
        context.detach(this, ConfigurationRequest.class);
        context.detach(this, DomainRequest2.class);
        context.detach(this, DomainRequest4.class);
        context.detach(this, TextRequest.class);
    }

    private Map<String, Configuration> loadConfigurations(Collection<Domain> domains) {
        Map<String, Configuration> configurations = CollectionTools.newMap();
        for (Domain domain : domains) {
            Configuration configuration = loadConfiguration(domain.getName());
            configurations.put(domain.getName(), configuration);
        }
        return configurations;
    }

    protected Configuration loadConfiguration(String domainName) {
        try {
            DataFile configuration = store.getConfigurationFile(domainName, fileName);
            if (!configuration.readAllowed()) {
                logNoConfiguration(domainName);
                return defaultConfiguration;
            }
            return (Configuration) configuration.read();
        } catch (Exception e) {
            logConfigurationError(domainName, e);
            return defaultConfiguration;
        }
    }

    protected void saveConfiguration(String domainName, Configuration configuration) throws Exception {
        DataFile config = store.getConfigurationFile(domainName, fileName);
        config.write(configuration);
    }

    protected Map<String, Map<ServiceDescriptor, Service<EventContext>>> loadDomainServices(Collection<Domain> domains) {
        Map<String, Map<ServiceDescriptor, Service<EventContext>>> services = CollectionTools.newMap();
        for (Domain domain : domains)
            loadContextServices(domain, services);
        return services;
    }

    protected void loadContextServices(EventContext domain, Map<String, Map<ServiceDescriptor, Service<EventContext>>> services) {
        try {
            DataFile serviceConfig = store.getServicesFile(domain.getName(), fileName);
            if (!serviceConfig.readAllowed()) {
                logNoDescriptors(domain);
                return;
            }
            ServiceDescriptor[] descriptors = (ServiceDescriptor[]) serviceConfig.read();
            Map<ServiceDescriptor, Service<EventContext>> servers = CollectionTools.newMap();
            for (ServiceDescriptor descriptor : descriptors) {
                Service<EventContext> server = createService(descriptor, domain);
                servers.put(descriptor, server);
            }
            services.put(domain.getName(), servers);
        } catch (Exception e) {
            logLoadFailure(domain, e);
        }
    }

    protected abstract Service<EventContext> createService(ServiceDescriptor service, EventContext domain) throws Exception;

    protected abstract boolean isAllowed(ServiceDescriptor descriptor);

    protected void saveDescriptors(String domainName, Collection<ServiceDescriptor> descriptors) {
        try {
            DataFile svcs = store.getServicesFile(domainName, fileName);
            svcs.write(descriptors.toArray(new ServiceDescriptor[descriptors.size()]));
        } catch (Exception e) {
            logSaveFailure(domainName, e);
        }
    }

    protected void postServiceEvent(ServiceDescriptor descriptor) throws Exception {
        context.post(new ServiceDescriptorRequest(descriptor));
    }

    protected <T extends Configuration> T getConfiguration(String domainName) {
        if (configurations.containsKey(domainName)) {
            return (T) configurations.get(domainName);
        }
        return (T) defaultConfiguration; //if no configuration has been loaded for this domain we return the default one
    }

    protected void startService(EventContext domain, ServiceDescriptor descriptor, Service<EventContext> service) throws Exception {
        if (!service.isStarted()) {
            postServiceEvent(descriptor);
            service.start(domain);
        }
    }

    protected void logCreation() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[7], name));
        }

        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    protected void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[2], name));
        }
    }

    protected void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[3], name));
        }
    }

    protected void logDispose() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[1], name));
        }
    }

    private void logNoDescriptors(EventContext domain) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[4], name, domain.getName()));
        }
    }

    private void logLoadFailure(EventContext domain, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[8], name, domain.getName()), e);
        }
    }

    private void logSaveFailure(String domain, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[5], name, domain), e);
        }
    }

    protected void logNoConfiguration(String domainName) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[9], name, domainName));
        }
    }

    protected void logConfigurationError(String domainName, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[10], name, domainName), e);
        }
    }

    protected void logServiceStartFailure(EventContext domain, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[6], name, domain.getName()), e);
        }
    }

    private static final String[] messages = {xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 39;
        }
        return chars;
    }

    // decodes the encoded string constants in place with a repeating five-value key
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            chars[i] = (char) (chars[i] ^ switch (i % 5) {
                case 0 -> 117;
                case 1 -> 120;
                case 2 -> 78;
                case 3 -> 98;
                default -> 39;
            });
        }

        return new String(chars).intern();
    }
}
