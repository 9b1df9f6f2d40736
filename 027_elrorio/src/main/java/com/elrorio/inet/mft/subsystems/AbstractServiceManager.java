package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.BooleanRequestHandler;
import com.elrorio.inet.mft.CreateServiceRequest;
import com.elrorio.inet.mft.DeleteServiceRequest;
import com.elrorio.inet.mft.DeleteServiceRequestHandler;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainDescriptionHandler;
import com.elrorio.inet.mft.DomainLifecycleListener;
import com.elrorio.inet.mft.DomainListRequest;
import com.elrorio.inet.mft.DomainServiceRequest;
import com.elrorio.inet.mft.DomainServicesQuery;
import com.elrorio.inet.mft.DomainServicesQueryHandler;
import com.elrorio.inet.mft.DomainStartRequest;
import com.elrorio.inet.mft.DomainStopRequest;
import com.elrorio.inet.mft.NamedRequest;
import com.elrorio.inet.mft.NamedRequestHandler;
import com.elrorio.inet.mft.ServiceExistsException;
import com.elrorio.inet.mft.ServiceRequestHandler;
import com.elrorio.inet.mft.ServiceStartingEvent;
import com.elrorio.inet.mft.StopServiceRequest;
import com.elrorio.inet.mft.ValidationRequestHandler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.service.Service;

import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractServiceManager extends AbstractService<EventContext> implements DomainServicesQueryHandler, ServiceRequestHandler,
        DeleteServiceRequestHandler, BooleanRequestHandler, ValidationRequestHandler,
        NamedRequestHandler, DomainDescriptionHandler, DomainLifecycleListener {

    protected final String subsystemName;
    protected final String storageName;
    protected final DataStore repository;
    protected final Logger logger;
    protected Map<String, Pair<ServiceDescriptor, Service<EventContext>>> services;

    protected AbstractServiceManager(String subsystemName, String storageName, DataStore repository) {
        Assert.notNull(subsystemName);
        this.subsystemName = subsystemName;
        Assert.notNull(storageName);
        this.storageName = storageName;
        Assert.notNull(repository);
        this.repository = repository;
        this.logger = Logger.getLogger(encodedStrings[6]);
        this.services = CollectionTools.newMap();
        logInitialized();
    }

    public synchronized void handleDescriptorQuery(DomainServicesQuery event, EventContext context) {
        Pair<ServiceDescriptor, Service<EventContext>> p = services.get(event.getName());
        if (p != null) {
            event.setDescriptor(p.getFirst());
        }
    }

    public synchronized boolean handleCreateRequest(CreateServiceRequest request, EventContext context) throws RequestException {
        ServiceDescriptor descriptor = request.getServiceDescriptor();
        if (!supports(descriptor)) {
            return false;
        }
        String domainName = request.getName();
        if (services.containsKey(domainName)) {
            throw new ServiceExistsException(request, services.get(domainName).getFirst());
        }
        try {
            Service<EventContext> service = createService(descriptor, domainName);
            services.put(domainName, Pair.pair(descriptor, service));
            writeDescriptor(domainName, descriptor);
            request.setService(service);
            return true;
        } catch (Exception e) {
            throw new RequestException(request, e);
        }
    }

    public synchronized boolean handleDeleteRequest(DeleteServiceRequest request, EventContext context) throws RequestException {
        if (!supports(request.getDescriptor())) {
            return false;
        }
        String domainName = request.getName();
        Pair<ServiceDescriptor, Service<EventContext>> ps = services.remove(domainName);
        if (ps != null) {
            ps.getSecond().dispose();
            repository.resetFile(domainName, storageName);
        }
        return true;
    }

    public synchronized boolean handleStartRequest(DomainServiceRequest request, EventContext context) throws RequestException {
        if (!supports(request.getServiceDescriptor())) {
            return false;
        }
        EventContext domain = request.getDomain();
        Pair<ServiceDescriptor, Service<EventContext>> p = services.get(domain.getName());
        if (p == null) {
            return false;
        }
        try {
            Service<EventContext> service = p.getSecond();
            startService(domain, p.getFirst(), service);
            return true;
        } catch (Exception e) {
            throw new RequestException(request, e);
        }
    }

    public synchronized boolean handleStopRequest(StopServiceRequest request, EventContext context) throws RequestException {
        if (!supports(request.getServiceDescriptor())) {
            return false;
        }
        try {
            Pair<ServiceDescriptor, Service<EventContext>> p = services.get(request.getName());
            if (p == null) {
                return false;
            }
            Service<EventContext> service = p.getSecond();
            service.stop();
            return true;
        } catch (Exception e) {
            throw new RequestException(request, e);
        }
    }

    public synchronized void handleDisposeRequest(NamedRequest request, EventContext context) throws RequestException {
        Pair<ServiceDescriptor, Service<EventContext>> p = services.remove(request.getName());
        if (p != null) {
            p.getSecond().dispose();
        }
    }

    public synchronized void handleDomainStart(DomainStartRequest request, EventContext context) throws RequestException {
        EventContext domain = request.getDomain();
        Pair<ServiceDescriptor, Service<EventContext>> p = services.get(domain.getName());
        if (p == null) {
            return;
        }
        try {
            startService(domain, p.getFirst(), p.getSecond());
        } catch (Exception e) {
            logStartFailure(domain, e);
        }
    }

    public synchronized void handleDomainStop(DomainStopRequest request, EventContext context) {
    }

    @Override
    protected void actualStart() throws Exception {
        DomainListRequest req = context.post(new DomainListRequest());
        Collection<Domain> domains = req.getDomains();
        services = loadServices(domains);
        startServicesFor(domains);
        logStarted();
        attach();
    }

    @Override
    protected void actualStop() {
        detach();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    protected void attach() {
        context.attach(this, DomainServicesQuery.class);
        context.attach(this, CreateServiceRequest.class);
        context.attach(this, DeleteServiceRequest.class);
        context.attach(this, DomainServiceRequest.class);
        context.attach(this, StopServiceRequest.class);
        context.attach(this, NamedRequest.class);
        context.attach(this, DomainStartRequest.class);
        context.attach(this, DomainStopRequest.class);
    }

    protected void detach() {
        context.detach(this, DomainServicesQuery.class);
        context.detach(this, CreateServiceRequest.class);
        context.detach(this, DeleteServiceRequest.class);
        context.detach(this, DomainServiceRequest.class);
        context.detach(this, StopServiceRequest.class);
        context.detach(this, NamedRequest.class);
        context.detach(this, DomainStartRequest.class);
        context.detach(this, DomainStopRequest.class);
    }

    protected Map<String, Pair<ServiceDescriptor, Service<EventContext>>> loadServices(Collection<Domain> domains) {
        Map<String, Pair<ServiceDescriptor, Service<EventContext>>> s = CollectionTools.newMap();
        for (Domain domain : domains) {
            loadService(domain, s);
        }
        return s;
    }

    protected void loadService(EventContext domain, Map<String, Pair<ServiceDescriptor, Service<EventContext>>> s) {
        try {
            DataFile<ServiceDescriptor> file = repository.openServiceFile(domain.getName(), storageName);
            if (!file.readAllowed()) {
                logReadSkipped(domain);
                return;
            }
            ServiceDescriptor descriptor = file.read();
            Service<EventContext> service = createService(descriptor, domain.getName());
            s.put(domain.getName(), Pair.pair(descriptor, service));
        } catch (Exception e) {
            logLoadFailure(domain, e);
        }
    }

    protected abstract Service<EventContext> createService(ServiceDescriptor descriptor, String domainName) throws Exception;

    protected abstract boolean supports(ServiceDescriptor descriptor);

    protected void writeDescriptor(String domainName, ServiceDescriptor descriptor) {
        try {
            DataFile<ServiceDescriptor> file = repository.openServiceFile(domainName, storageName);
            file.write(descriptor);
        } catch (Exception e) {
            logSaveFailure(domainName, e);
        }
    }

    protected <T extends Service<EventContext>> T getService(String domainName) throws SubsystemException {
        Pair<ServiceDescriptor, Service<EventContext>> p = services.get(domainName);
        if (p == null) {
            throw new SubsystemException();
        }
        return (T) p.getSecond();
    }

    protected void startService(EventContext domain, ServiceDescriptor descriptor, Service<EventContext> service) throws Exception {
        if (!service.isStarted()) {
            postServiceCreated(domain, descriptor);
            service.start(domain);
        }
    }

    protected void postServiceCreated(EventContext domain, ServiceDescriptor descriptor) throws Exception {
        context.post(new ServiceStartingEvent(descriptor));
    }

    private void startServicesFor(Collection<Domain> domains) {
        for (Domain domain : domains) {
            Pair<ServiceDescriptor, Service<EventContext>> p = services.get(domain.getName());
            if (p != null) {
                startServiceSafely(domain, p.getFirst(), p.getSecond());
            }
        }
    }

    private void startServiceSafely(EventContext domain, ServiceDescriptor descriptor, Service<EventContext> service) {
        try {
            startService(domain, descriptor, service);
        } catch (Exception e) {
            logStartFailure(domain, e);
        }
    }
    protected void updateDescriptor(String domainName, ServiceDescriptor descriptor) {
        Pair<ServiceDescriptor, Service<EventContext>> p = services.get(domainName);
        if (p != null) {
            p.setFirst(descriptor);
        }
    }

    protected void saveDescriptors() {
        for (Map.Entry<String, Pair<ServiceDescriptor, Service<EventContext>>> e : services.entrySet()) {
            ServiceDescriptor descriptor = e.getValue().getFirst();
            writeDescriptor(e.getKey(), descriptor);
        }
    }

    protected void logInitialized() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(encodedStrings[5], subsystemName));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    protected void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(encodedStrings[8], subsystemName));
        }
    }

    protected void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(encodedStrings[0], subsystemName));
        }
    }

    protected void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(encodedStrings[2], subsystemName));
        }
    }

    protected void logReadSkipped(EventContext domain) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(encodedStrings[4], subsystemName, domain.getName()));
        }
    }

    protected void logLoadFailure(EventContext domain, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(encodedStrings[7], subsystemName, domain.getName()), e);
        }
    }

    protected void logSaveFailure(String domainName, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(encodedStrings[3], subsystemName, domainName), e);
        }
    }

    protected void logStartFailure(EventContext domain, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(encodedStrings[1], subsystemName, domain.getName()), e);
        }
    }

    // Flips the first character of one-character strings before the main decoding.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x33;
        }
        return chars;
    }

    // XORs each character with a five-value rotating key.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] encodedStrings = new String[]{
            AbstractServiceManager.decodeString(
                    AbstractServiceManager.decodeChars("")),
            AbstractServiceManager.decodeString(
                    AbstractServiceManager.decodeChars("")),
            AbstractServiceManager.decodeString(
                    AbstractServiceManager.decodeChars("")),
            AbstractServiceManager.decodeString(
                    AbstractServiceManager.decodeChars("")),
            AbstractServiceManager.decodeString(
                    AbstractServiceManager.decodeChars("")),
            AbstractServiceManager.decodeString(
                    AbstractServiceManager.decodeChars("")),
            AbstractServiceManager.decodeString(
                    AbstractServiceManager.decodeChars("")),
            AbstractServiceManager.decodeString(
                    AbstractServiceManager.decodeChars("")),
            AbstractServiceManager.decodeString(
                    AbstractServiceManager.decodeChars(""))};
    public static int breakFlag;

}
