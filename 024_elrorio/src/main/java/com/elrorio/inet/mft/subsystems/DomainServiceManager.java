package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.transfer.ConfigurationRequest;
import com.elrorio.inet.transfer.ConfigurationsRequest;
import com.elrorio.inet.transfer.ContextStartEvent;
import com.elrorio.inet.transfer.DescriptorQueryHandler;
import com.elrorio.inet.transfer.Domain;
import com.elrorio.inet.transfer.DomainListQueryEvent;
import com.elrorio.inet.transfer.DomainServiceEventHandler;
import com.elrorio.inet.transfer.DomainServiceRequest;
import com.elrorio.inet.transfer.DomainStopEvent;
import com.elrorio.inet.transfer.DuplicateServiceException;
import com.elrorio.inet.transfer.NameRequest;
import com.elrorio.inet.transfer.ResourceRequestHandler;
import com.elrorio.inet.transfer.ScheduleRequestHandler;
import com.elrorio.inet.transfer.ServiceAddedEvent;
import com.elrorio.inet.transfer.ServiceCreationHandler;
import com.elrorio.inet.transfer.ServiceRemovalHandler;
import com.elrorio.inet.transfer.ServiceRemoveRequest;
import com.elrorio.inet.transfer.ServiceRequest;
import com.elrorio.inet.transfer.ServiceRequestHandler;
import com.elrorio.inet.transfer.ServiceStartHandler;
import com.elrorio.inet.transfer.ServiceStopRequest;
import com.elrorio.inet.transfer.ServicesAndConfigurationsRequest;
import com.elrorio.inet.transfer.SubsystemLifecycle;
import com.elrorio.inet.transfer.VoidRequestHandler;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.service.Service;

import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides common behaviour for domain-level service managers.
 * Descendants should specialize special behaviour by overriding appropriate methods.
 */
public abstract class DomainServiceManager extends AbstractService<EventContext>
        implements DescriptorQueryHandler, ServiceCreationHandler, ServiceRemovalHandler,
                   DomainServiceEventHandler, ServiceRequestHandler, VoidRequestHandler, ScheduleRequestHandler,
                   ResourceRequestHandler, ServiceStartHandler, SubsystemLifecycle {

    private static final String[] strings = {
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars(""))

    };

    protected final String                     serviceName;
    protected final String                     fileExtension;
    protected final ServiceContext             dataStore;
    protected final Configuration              defaultConfiguration;
    protected final Logger                     logger;
    protected       Map<String, Configuration> configurations;
    protected       Map<String,
            Map<ServiceDescriptor, Service<EventContext>>> services;

    protected DomainServiceManager(String serviceName, String fileExtension, ServiceContext serviceContext,
                                   Configuration defaultConfiguration) {
        Assert.notNull(serviceName);
        this.serviceName = serviceName;
        Assert.notNull(fileExtension);
        this.fileExtension = fileExtension;
        Assert.notNull(serviceContext);
        dataStore = serviceContext;
        Assert.notNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;

        logger = Logger.getLogger(strings[7]);
        configurations = CollectionTools.newMap();
        services = CollectionTools.newMap();

        logInitialization();
    }

    /**
     * Handles descriptor requests of the domain manager.
     * Request is considered handled regardless of the result.
     *
     * @param request   request for all item descriptors and corresponding configuration.
     * @param eventData request-specific data
     */
    public synchronized void handleDescriptorQuery(ServicesAndConfigurationsRequest request, EventContext eventData) {
        String domainName = request.getName();
        Map<ServiceDescriptor, Service<EventContext>> paramMap = services.get(domainName);
        if (paramMap == null) return;

        for (ServiceDescriptor descriptor : paramMap.keySet()) {
            request.addServiceDescriptor(descriptor);
            if (AbstractDomainService.stopEarly) {
                break;
            }
        }

        request.addConfiguration(getConfiguration(domainName));
    }

    /**
     * Handles item creation event.
     * Creates service with descriptor specified by the request.
     * Fails if a service with the same descriptor already exists.
     * Saves the service descriptor after creation.
     *
     * @param request   item creation request
     * @param eventData request-specific data
     * @return <code>true</code> if request was handled, otherwise - <code>false</code>
     * @throws Request.RequestException if service cannot be created
     */
    public synchronized boolean handleCreateRequest(ServiceRequest request,
                                                    EventContext eventData) throws Request.RequestException {
        ServiceDescriptor descriptor = request.getDescriptor();
        if (!acceptsDescriptor(descriptor)) return false;

        String domainName = request.getName();
        Map<ServiceDescriptor, Service<EventContext>> paramMap = services.get(domainName);
        if (paramMap == null) {
            paramMap = CollectionTools.newMap();
            services.put(domainName, paramMap);
        }

        if (paramMap.containsKey(descriptor)) {
            throw new DuplicateServiceException(request, descriptor);
        }
        try {
            Service<EventContext> service = createService(descriptor, domainName);
            paramMap.put(descriptor, service);
            saveServiceDescriptors(domainName, paramMap.keySet());
            request.setService(service);
            return true;
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    /**
     * Handles item removal event.
     * Disposes service as specified in the request.
     * Saves service descriptors after removal.
     *
     *
     * @param request   descriptor removal request
     * @param eventData request-specific data
     * @return <code>true</code> if request was handled, otherwise - <code>false</code>
     * @throws Request.RequestException
     */
    public synchronized boolean handleRemoveRequest(ServiceRemoveRequest request,
                                                    EventContext eventData) throws Request.RequestException {
        ServiceDescriptor descriptor = request.getDescriptor();
        if (!acceptsDescriptor(descriptor)) return false;

        String domainName = request.getName();
        Map<ServiceDescriptor, Service<EventContext>> paramMap = services.get(domainName);
        if (paramMap == null) return true;

        Service service = paramMap.remove(descriptor);
        if (service == null) return true;

        service.dispose();

        saveServiceDescriptors(domainName, paramMap.keySet());
        return true;
    }

    /**
     * Handles item start event.
     * Retrieves service as specified in the request and starts it.
     *
     * @param request   item start request
     * @param eventData request-specific data
     * @return <code>true</code> if request was handled, otherwise - <code>false</code>
     * @throws Request.RequestException if service cannot be started
     */
    public synchronized boolean handleEvent(DomainServiceRequest request,
                                            EventContext eventData) throws Request.RequestException {
        ServiceDescriptor descriptor = request.getServiceDescriptor();
        if (!acceptsDescriptor(descriptor)) return false;

        Domain domain = request.getDomain();
        Map<ServiceDescriptor, Service<EventContext>> paramMap = services.get(domain.getName());
        if (paramMap == null) return false;

        try {
            Service<EventContext> service = paramMap.get(descriptor);
            if (service == null) return false;
            startService(domain, descriptor, service);
            return true;
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    /**
     * Handles item stop event.
     * Retrieves service as specified in the request and stops it.
     *
     * @param request   item stop request
     * @param eventData request-specific data
     * @return <code>true</code> if request was handled, otherwise - <code>false</code>
     * @throws Request.RequestException if service cannot be stopped
     */
    public synchronized boolean handleStopRequest(ServiceStopRequest request,
                                                  EventContext eventData) throws Request.RequestException {
        if (!acceptsDescriptor(request.getDescriptor())) return false;

        Map<ServiceDescriptor, Service<EventContext>> paramMap = services.get(request.getName());
        if (paramMap == null) return false;

        try {
            Service<EventContext> service = paramMap.get(request.getDescriptor());
            if (service == null) return false;
            service.stop();
            return true;
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    /**
     * Removes the configuration of the named domain and disposes its services.
     *
     * @param request   domain name request
     * @param eventData request-specific data
     */
    public synchronized void handleResourceRequest(NameRequest request, EventContext eventData) throws Request.RequestException {
        String domainName = request.getName();
        configurations.remove(domainName);
        Map<ServiceDescriptor, Service<EventContext>> paramMap = services.remove(domainName);
        if (paramMap != null) {
            for (Service<EventContext> service : paramMap.values()) {
                service.dispose();
                if (AbstractDomainService.stopEarly) {
                    break;
                }
            }
        }
    }

    /**
     * Handles context start event.
     * Starts all services associated with context specified by event.
     *
     * @param request   context start event
     * @param eventData request-specific data
     */
    public synchronized void handleContextStart(ContextStartEvent request,
                                                EventContext eventData) throws Request.RequestException {
        EventContext context = request.getContext();
        Map<ServiceDescriptor, Service<EventContext>> paramMap = services.get(context.getName());
        if (paramMap == null) return;

        for (Map.Entry<ServiceDescriptor, Service<EventContext>> entry : paramMap.entrySet()) {
            try {
                startService(context, entry.getKey(), entry.getValue());
            } catch (Exception e) {
                logRequestError(context, e);
            }
            if (AbstractDomainService.stopEarly) {
                break;
            }
        }
    }

    /**
     * Handles stop request for all domain services
     *
     * @param request   domain stop request
     * @param eventData request-specific data
     */
    public synchronized void handleDomainStop(DomainStopEvent request, EventContext eventData) {
        Map<ServiceDescriptor, Service<EventContext>> paramMap = services.get(request.getName());
        if (paramMap == null) return;

        for (Service<EventContext> service : paramMap.values()) {
            service.stop();
            if (AbstractDomainService.stopEarly) {
                break;
            }
        }
    }

    /**
     * Handles the configuration query event.
     * Adds the default configuration to the request.
     *
     * @param request request for configuration
     * @param context request-specific data
     */
    public void handleConfigurationsRequest(ConfigurationsRequest request, EventContext context) {
        request.addConfiguration(defaultConfiguration);
    }

    @Override
    protected void actualStart() throws Exception {
        Collection<Domain> domains = context.post(new DomainListQueryEvent()).getDomains();
        configurations = loadConfigurations(domains);
        services = loadServices(domains);
        logStarted();
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    /**
     * Attaches this manager to the context for all handled events.
     */
    protected void attachListeners() {
        boolean stopEarly = AbstractDomainService.stopEarly;
        context.attach(this, ServicesAndConfigurationsRequest.class);
        context.attach(this, ServiceRequest.class);
        context.attach(this, ServiceRemoveRequest.class);
        context.attach(this, DomainServiceRequest.class);
        context.attach(this, ServiceStopRequest.class);
        context.attach(this, ConfigurationsRequest.class);
        context.attach(this, ConfigurationRequest.class);
        context.attach(this, NameRequest.class);
        context.attach(this, ContextStartEvent.class);
        context.attach(this, DomainStopEvent.class);
        // toggles the shared flag when the event counter is set
        if (AbstractEvent.counter != 0) {
            AbstractDomainService.stopEarly = !stopEarly;
        }
    }

    /**
     * Detaches this manager from the context for all handled events.
     */
    protected void detachListeners() {
        boolean stopEarly = AbstractDomainService.stopEarly;
        context.detach(this, ServicesAndConfigurationsRequest.class);
        context.detach(this, ServiceRequest.class);
        context.detach(this, ServiceRemoveRequest.class);
        context.detach(this, DomainServiceRequest.class);
        context.detach(this, ServiceStopRequest.class);
        context.detach(this, ConfigurationsRequest.class);
        context.detach(this, ConfigurationRequest.class);
        context.detach(this, NameRequest.class);
        context.detach(this, ContextStartEvent.class);
        context.detach(this, DomainStopEvent.class);
        // bumps the shared event counter when the flag is set
        if (stopEarly) {
            AbstractEvent.counter++;
        }
    }

    /**
     * Loads all configurations for the provided domains.
     *
     * @param domains domains for which the configurations are loaded
     * @return configuration for the domains from provided list
     */
    private Map<String, Configuration> loadConfigurations(Collection<Domain> domains) {
        Map<String, Configuration> result = CollectionTools.newMap();
        for (Domain domain : domains) {
            Configuration configuration = loadConfiguration(domain.getName());
            result.put(domain.getName(), configuration);
            if (AbstractDomainService.stopEarly) {
                break;
            }
        }
        return result;
    }

    /**
     * Loads configuration for the specified domain.
     *
     * @param domainName domain for which the configuration is loaded
     * @return <code>Configuration</code> instance for the specified
     *         domain name. If such configuration file cannot be read or
     *         an exception occurs while loading it - gets default
     *         <code>Configuration</code> instance
     */
    protected Configuration loadConfiguration(String domainName) {
        try {
            DataFile configurationFile = dataStore.getConfigurationFile(domainName, fileExtension);
            if (!configurationFile.readAllowed()) {
                logMissingConfiguration(domainName);
                return defaultConfiguration;
            }
            return (Configuration) configurationFile.read();
        } catch (Exception e) {
            logConfigurationLoadError(domainName, e);
            return defaultConfiguration;
        }
    }

    /**
     * Saves <code>Configuration</code> to domain-specific file
     *
     * @param domainName    name of domain for which the configuration is saved
     * @param configuration configuration to save
     * @throws Exception if cannot write to the file
     */
    protected void saveConfiguration(String domainName,
                                     Configuration configuration) throws Exception {
        dataStore.getConfigurationFile(domainName, fileExtension).write(configuration);
    }

    /**
     * Loads services for the provided domains.
     *
     * @param domains domains for which the services are loaded
     * @return initialized services
     */
    protected Map<String, Map<ServiceDescriptor, Service<EventContext>>> loadServices(
            Collection<Domain> domains) {
        Map<String, Map<ServiceDescriptor, Service<EventContext>>> result = CollectionTools.newMap();
        for (Domain domain : domains) {
            loadDomainServices(domain, result);
            if (AbstractDomainService.stopEarly) {
                break;
            }
        }
        return result;
    }

    /**
     * Loads service descriptors for the specified domain.
     * Creates and puts all created services into the provided map.
     *
     * @param domain  domain for which the services are loaded
     * @param storage destination of created services
     */
    @SuppressWarnings({"unchecked"})
    protected void loadDomainServices(Domain domain,
                                      Map<String,
                                              Map<ServiceDescriptor, Service<EventContext>>> storage) {
        try {
            String fileName = domain.getName();
            DataFile serviceFile = dataStore.getServicesFile(fileName, fileExtension);
            if (!serviceFile.readAllowed()) {
                logMissingDomainFile(domain);
                return;
            }
            ServiceDescriptor[] serviceDescriptors = (ServiceDescriptor[]) serviceFile.read();

            Map<ServiceDescriptor, Service<EventContext>> services = CollectionTools.newMap();
            for (ServiceDescriptor descriptor : serviceDescriptors) {
                Service<EventContext> service = createService(descriptor, fileName);
                services.put(descriptor, service);
                if (AbstractDomainService.stopEarly) {
                    break;
                }
            }
            storage.put(domain.getName(), services);
        } catch (Exception e) {
            logDomainLoadError(domain, e);
        }
    }

    /**
     * Creates service for the specified descriptor and domain name.
     *
     * @param descriptor service descriptor
     * @param domainName name of domain-container
     * @return new service
     * @throws Exception creation error
     */
    protected abstract Service<EventContext> createService(ServiceDescriptor descriptor,
                                                           String domainName) throws Exception;

    /**
     * Determines whether given descriptor is accepted by the domain manager.
     *
     * @param descriptor service descriptor
     * @return <code>true</code> if descriptor is accepted, otherwise - <code>false</code>
     */
    protected abstract boolean acceptsDescriptor(ServiceDescriptor descriptor);

    /**
     * Saves <code>ServiceDescriptor[]</code> to domain-specific file
     *
     * @param domainName  name of domain for which the descriptors are saved
     * @param descriptors collection for domain service descriptors to save
     */
    protected void saveServiceDescriptors(String domainName,
                                          Collection<ServiceDescriptor> descriptors) {
        try {
            dataStore.getServicesFile(domainName, fileExtension)
                    .write(descriptors.toArray(new ServiceDescriptor[descriptors.size()]));
        } catch (Exception e) {
            logSaveError(domainName, e);
        }

    }


    /**
     * Posts an event carrying the descriptor of the service being started.
     *
     * @param descriptor service descriptor
     * @throws Exception if event processing failed
     */
    protected void postDescriptorEvent(ServiceDescriptor descriptor) throws Exception {
        context.post(new ServiceAddedEvent(descriptor));
    }

    /**
     * Retrieves domain-specific configuration.
     *
     * @param name name of the configuration to retrieve
     * @param <T>  configuration type
     * @return configuration for the specified domain name if it exists.
     *         Otherwise default configuration is returned.
     */
    @SuppressWarnings({"unchecked"})
    protected <T extends Configuration> T getConfiguration(String name) {
        return (T) (configurations.containsKey(name) ?
                configurations.get(name) : defaultConfiguration);
    }

    /**
     * Starts the specified service within given context.
     * Does nothing if the service is already started.
     * Posts event with new descriptor before starting.
     *
     * @param context    execution context of the service
     * @param descriptor descriptor of the target service
     * @param service    service instance to start
     * @throws Exception if the service cannot be processed
     */
    protected void startService(EventContext context, ServiceDescriptor descriptor,
                                Service<EventContext> service) throws Exception {
        if (!service.isStarted()) {
            postDescriptorEvent(descriptor);
            service.start(context);
        }
    }

    /**
     * Logs initialization events.
     */
    protected void logInitialization() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[0], serviceName));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    /**
     * Logs successful service start.
     */
    protected void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[9], serviceName));
        }
    }

    /**
     * Logs successful service stop.
     */
    protected void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[5], serviceName));
        }
    }

    /**
     * Logs disposal of the service.
     */
    protected void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[3], serviceName));
        }
    }

    /**
     * Logs that the services file of the domain cannot be read.
     *
     * @param domain domain for which the services are loaded
     */
    private void logMissingDomainFile(Domain domain) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[4], serviceName, domain.getName()));
        }
    }

    /**
     * Logs error while loading services for the domain.
     *
     * @param domain domain for which the services are loaded
     * @param error  load error
     */
    private void logDomainLoadError(Domain domain, Exception error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[1], serviceName, domain.getName()), error);
        }
    }

    /**
     * Logs error while saving service descriptors.
     *
     * @param domainName domain name for which the services are saved
     * @param error      save error
     */
    private void logSaveError(String domainName, Exception error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[2], serviceName, domainName), error);
        }
    }

    /**
     * Logs missing domain configuration and default configuration usage.
     *
     * @param domainName name of the domain
     */
    protected void logMissingConfiguration(String domainName) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[8], serviceName, domainName));
        }
    }

    /**
     * Logs error while loading domain-specific configuration.
     *
     * @param domainName name of the domain for which configuration is loaded
     * @param error      load error
     */
    protected void logConfigurationLoadError(String domainName, Exception error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[6], serviceName, domainName), error);
        }
    }

    /**
     * Logs error while starting a service of the context.
     *
     * @param context service event context
     * @param error   processing error
     */
    protected void logRequestError(EventContext context, Exception error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[10], serviceName, context.getName()), error);
        }
    }
   private static char[] prepareChars(String value) {
       char[] chrs = value.toCharArray();
       if (chrs.length < 2) {
           chrs[0] ^= 0x30;
       }
       return chrs;
   }

   private static String decryptString(char[] value) {
       char[] valueToDecrypt = value;
       int hashCode = value.length;
       for (int i = 0; i < hashCode; i++) {
           switch (i % 5) {
           case 0:
               valueToDecrypt[i] ^= 0x52;
               break;
           case 1:
               valueToDecrypt[i] ^= 0x38;
               break;
           case 2:
               valueToDecrypt[i] ^= 0x16;
               break;
           case 3:
               valueToDecrypt[i] ^= 0x4B;
               break;
           default:
               valueToDecrypt[i] ^= 0x30;
           }
       }
       return new String(valueToDecrypt).intern();
   }

}
