package com.elrorio.inet.mft.subsystems;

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

public abstract class AbstractDomainService extends AbstractService<EventContext> implements DescriptorQueryHandler,
                                                                                             ServiceCreationHandler,
                                                                                             ServiceRemovalHandler,
                                                                                             DomainServiceEventHandler,
                                                                                             ServiceRequestHandler,
                                                                                             ResourceRequestHandler,
                                                                                             ServiceStartHandler,
                                                                                             SubsystemLifecycle {

    protected final String name;
    protected final String storagePath;
    protected final ServiceContext fileStore;
    protected final Logger logger;

    protected Map<String, Pair<ServiceDescriptor, Service<EventContext>>> services;

    protected AbstractDomainService(String name, String storagePath, ServiceContext fileStore) {
        Assert.notNull(name);
        this.name = name;

        Assert.notNull(storagePath);
        this.storagePath = storagePath;

        Assert.notNull(fileStore);
        this.fileStore = fileStore;

        logger = Logger.getLogger(messages[5]);
        services = CollectionTools.newMap();

        logCreated();
    }

    public synchronized void handleDescriptorQuery(ServicesAndConfigurationsRequest request, EventContext ctx) {
        Pair<ServiceDescriptor, Service<EventContext>> p = services.get(request.getName());
        if (p != null)
            request.addServiceDescriptor(p.getFirst());
    }

    public synchronized boolean handleCreateRequest(
        ServiceRequest request, EventContext ctx
    ) throws RequestException {
        ServiceDescriptor d = request.getDescriptor();
        if (!supports(d))
            return false;

        String n = request.getName();
        if (services.containsKey(n))
            throw new DuplicateServiceException(request, services.get(n).getFirst());

        try {
            Service s = createService(d, n);
            services.put(n, Pair.pair(d, s));
            saveDescriptor(n, d);
            request.setService(s);
            return true;
        } catch (Exception e) {
            throw new RequestException(request, e);
        }
    }

    public synchronized boolean handleRemove(
        ServiceRemoveRequest request, EventContext ctx
    ) throws RequestException {
        if (!supports(request.getDescriptor()))
            return false;

        String n = request.getName();
        Pair<ServiceDescriptor, Service<EventContext>> p = services.remove(n);
        if (p != null) {
            p.getSecond().dispose();
            fileStore.deleteFile(n, storagePath);
        }

        return true;
    }

    public synchronized boolean handleEvent(DomainServiceRequest request, EventContext ctx)
        throws RequestException {

        if (!supports(request.getServiceDescriptor()))
            return false;

        EventContext domain = request.getDomain();
        Pair<ServiceDescriptor, Service<EventContext>> p = services.get(domain.getName());
        if (p == null)
            return false;

        try {
            Service<EventContext> svc = p.getSecond();
            startService(domain, p.getFirst(), svc);
            return true;
        } catch (Exception e) {
            throw new RequestException(request, e);
        }
    }

    public synchronized boolean handleStop(
        ServiceStopRequest event, EventContext ctx
    ) throws RequestException {
        if (!supports(event.getDescriptor()))
            return false;

        try {
            Pair<ServiceDescriptor, Service<EventContext>> p = services.get(event.getName());
            if (p == null)
                return false;

            Service<EventContext> s = p.getSecond();
            s.stop();
            return true;
        } catch (Exception e) {
            throw new RequestException(event, e);
        }
    }

    public synchronized void handleResourceRequest(
        NameRequest request, EventContext ctx
    ) throws RequestException {
        Pair<ServiceDescriptor, Service<EventContext>> p = services.remove(request.getName());
        if (p != null)
            p.getSecond().dispose();
    }

    public synchronized void handleStart(
        ContextStartEvent event, EventContext ctx
    ) throws RequestException {
        EventContext domain = event.getContext();
        Pair<ServiceDescriptor, Service<EventContext>> p = services.get(domain.getName());
        if (p == null)
            return;

        try {
            startService(domain, p.getFirst(), p.getSecond());
        } catch (Exception e) {
            logStartFailure(domain, e);
        }
    }

    public synchronized void handleServiceEvent(DomainStopEvent event, EventContext ctx) {
        // no action.
    }

    @Override
    protected void actualStart() throws Exception {
        DomainListQueryEvent event = context.post(new DomainListQueryEvent());
        Collection<Domain> domains = event.getDomains();
        services = loadServices(domains);
        startServices(domains);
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
        context.attach(this, ServicesAndConfigurationsRequest.class);
        context.attach(this, ServiceRequest.class);
        context.attach(this, ServiceRemoveRequest.class);
        context.attach(this, DomainServiceRequest.class);
        context.attach(this, ServiceStopRequest.class);
        context.attach(this, NameRequest.class);
        context.attach(this, ContextStartEvent.class);
        context.attach(this, DomainStopEvent.class);
    }

    protected void detach() {
        context.detach(this, ServicesAndConfigurationsRequest.class);
        context.detach(this, ServiceRequest.class);
        context.detach(this, ServiceRemoveRequest.class);
        context.detach(this, DomainServiceRequest.class);
        context.detach(this, ServiceStopRequest.class);
        context.detach(this, NameRequest.class);
        context.detach(this, ContextStartEvent.class);
        context.detach(this, DomainStopEvent.class);
    }

    protected Map<String, Pair<ServiceDescriptor, Service<EventContext>>> loadServices(
        Collection<Domain> domains
    ) {
        boolean stopEarly = AbstractDomainService.stopEarly;

        Map<String, Pair<ServiceDescriptor, Service<EventContext>>> result = CollectionTools.newMap();
        for (Domain domain : domains) {
            loadService(domain, result);
            if (stopEarly)
                break;
        }

        return result;
    }

    protected void loadService(
        EventContext ctx, Map<String, Pair<ServiceDescriptor, Service<EventContext>>> output
    ) {
        try {
            DataFile f = fileStore.getDataFile(ctx.getName(), storagePath);
            if (!f.readAllowed()) {
                logFileNotReadable(ctx);
                return;
            }

            ServiceDescriptor d = (ServiceDescriptor) f.read();
            Service<EventContext> svc = createService(d, ctx.getName());
            output.put(ctx.getName(), Pair.pair(d, svc));
        } catch (Exception e) {
            logLoadFailure(ctx, e);
        }
    }

    protected abstract Service<EventContext> createService(
        ServiceDescriptor serviceDescriptor, String serviceName
    ) throws Exception;
    protected abstract boolean supports(ServiceDescriptor serviceDescriptor);

    protected void saveDescriptor(String serviceName, ServiceDescriptor d) {
        try {
            DataFile<ServiceDescriptor> f = fileStore.getDataFile(serviceName, storagePath);
            f.write(d);
        } catch (Exception e) {
            logSaveFailure(serviceName, e);
        }
    }

    protected <T extends Service<EventContext>> T getService(String serviceName)
        throws ServiceNotFoundException {

        Pair<ServiceDescriptor, Service<EventContext>> p = services.get(serviceName);
        if (p == null)
            throw new ServiceNotFoundException();

        return (T) p.getSecond();
    }

    protected void startService(
        EventContext ctx, ServiceDescriptor d, Service<EventContext> service
    ) throws Exception {

        if (!service.isStarted()) {
            postServiceAdded(ctx, d);
            service.start(ctx);
        }
    }

    protected void postServiceAdded(
        EventContext ctx, ServiceDescriptor d
    ) throws Exception {
        context.post(new ServiceAddedEvent(d));
    }

    private void startServices(Collection<Domain> domains) {
        boolean stopEarly = AbstractDomainService.stopEarly;

        for (Domain domain : domains) {
            Pair<ServiceDescriptor, Service<EventContext>> p = services.get(domain.getName());
            if (p != null)
                startServiceSafely(domain, p.getFirst(), p.getSecond());

            if (stopEarly)
                break;
        }
    }

    private void startServiceSafely(
        EventContext ctx, ServiceDescriptor d, Service<EventContext> service
    ) {
        try {
            startService(ctx, d, service);
        } catch (Exception e) {
            logStartFailure(ctx, e);
        }
    }

    protected void updateDescriptor(
        String serviceName, ServiceDescriptor serviceDescriptor
    ) {
        Pair<ServiceDescriptor, Service<EventContext>> p = services.get(serviceName);
        if (p != null)
            p.setFirst(serviceDescriptor);
    }

    protected void saveAll() {
        boolean stopEarly = AbstractDomainService.stopEarly;

        for (Map.Entry<String, Pair<ServiceDescriptor, Service<EventContext>>> entry : services
            .entrySet()) {
            saveDescriptor(entry.getKey(), entry.getValue().getFirst());
            if (stopEarly)
                break;
        }
    }

    protected ServiceDescriptor readDescriptor(
        EventContext ctx, DataFile<ServiceDescriptor> f, ServiceDescriptor defaultD
    ) {
        try {
            return f.read();
        } catch (Exception e) {
            logLoadFailure(ctx, e);
            return defaultD;
        }
    }

    protected void logCreated() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(messages[0], name));
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, toString());
    }

    protected void logStarted() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(messages[3], name));
    }

    protected void logStopped() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(messages[8], name));
    }

    protected void logDisposed() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(messages[4], name));
    }

    protected void logFileNotReadable(EventContext domain) {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(messages[6], name, domain.getName()));
    }

    protected void logLoadFailure(EventContext ctx, Exception e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, String.format(messages[2], name, ctx.getName()), e);
    }

    protected void logSaveFailure(String serviceName, Exception e) {
        if (logger.isLoggable(Level.WARNING))
            logger
                .log(Level.WARNING, String.format(messages[1], name, serviceName), e);
    }

    protected void logStartFailure(EventContext ctx, Exception e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, String.format(messages[7], name, ctx.getName()), e);
    }

    public static boolean stopEarly;

    private static final String[] messages;

    static {
        String[] str = new String[9];

        str[0] = decryptString(prepareChars(""));

        str[1] = decryptString(prepareChars(""));

        str[2] = decryptString(prepareChars(""));

        str[3] = decryptString(prepareChars(""));

        str[4] = decryptString(prepareChars(""));

        str[5] = decryptString(prepareChars(""));

        str[6] = decryptString(prepareChars(""));

        str[7] = decryptString(prepareChars(""));

        str[8] = decryptString(prepareChars(""));

        messages = str;
    }

    // Decodes the XOR-encoded message strings.
    private static char[] prepareChars(String chars) {
        char[] result = chars.toCharArray();
        if (result.length < 2)
            result[0] ^= 118;
        return result;
    }

    private static String decryptString(char[] chars) {
        char[] xored = chars;
        for (int i = 0, n = xored.length; i < n; i++) {
            xored[i] ^= xorMask(i);
        }
        return new String(xored).intern();
    }

    private static int xorMask(int index) {
        switch (index % 5) {
        case 0:
            return 68;
        case 1:
            return 47;
        case 2:
            return 36;
        case 3:
            return 69;
        default:
            return 118;
        }
    }

}
