package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AccountsEvent;
import com.elrorio.inet.mft.ConfigurationRequest;
import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.DocumentViewerConfigurationRequest;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainListRequest;
import com.elrorio.inet.mft.DomainServicesQuery;
import com.elrorio.inet.mft.EmailServiceDescriptor;
import com.elrorio.inet.mft.FailoverConfigRequest;
import com.elrorio.inet.mft.FailoverConfigRequestHandler;
import com.elrorio.inet.mft.FailoverServiceConfigRequest;
import com.elrorio.inet.mft.FailoverServiceConfigRequestHandler;
import com.elrorio.inet.mft.GroupsEvent;
import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.KeystoreRequest;
import com.elrorio.inet.mft.ManagementAccessServiceConfigRequest;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.ManagerConnectRequest;
import com.elrorio.inet.mft.ManagerEventListener;
import com.elrorio.inet.mft.SearchingConfigRequest;
import com.elrorio.inet.mft.StringArrayRequest;
import com.elrorio.inet.mft.WebConfigurationUpdateRequest;
import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.common.FailoverSynchronizationEvent;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.events.AccountTemplateAddedEvent;
import com.elrorio.inet.mft.events.AccountTemplateDeletedEvent;
import com.elrorio.inet.mft.events.DBDriversChangedEvent;
import com.elrorio.inet.mft.events.DocumentViewerConfigurationChangedEvent;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.DomainDeletedEvent;
import com.elrorio.inet.mft.events.DomainDescriptionChangedEvent;
import com.elrorio.inet.mft.events.EmailServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.events.KeystoreChangedEvent;
import com.elrorio.inet.mft.events.ManagementAccessServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.events.SearchingServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.events.ServiceAddedEvent;
import com.elrorio.inet.mft.events.ServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.events.ServiceDeletedEvent;
import com.elrorio.inet.mft.events.TradingPartnerDeletedEvent;
import com.elrorio.inet.mft.events.TradingPartnerUpdatedEvent;
import com.elrorio.inet.mft.events.WebServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent;
import com.elrorio.inet.mft.subsystems.management.service.HeartBeat;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.mft.subsystems.management.service.Manager.ManagerException;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.Event.EventHandler;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EmailServiceManager extends AbstractService<EventContext> implements FailoverConfigRequestHandler, FailoverServiceConfigRequestHandler, ManagerEventListener,
        DBDriversChangedEvent.Handler, KeystoreChangedEvent.Handler, SearchingServiceConfigurationChangedEvent.Handler, DocumentViewerConfigurationChangedEvent.Handler,
        ManagementAccessServiceConfigurationChangedEvent.Handler, EmailServiceConfigurationChangedEvent.Handler, WebServiceConfigurationChangedEvent.Handler, DomainCreatedEvent.Handler,
        DomainDeletedEvent.Handler, DomainDescriptionChangedEvent.Handler, ServiceAddedEvent.Handler, ServiceDeletedEvent.Handler, ServiceConfigurationChangedEvent.Handler,
        IPAccessRulesUpdatedEvent.Handler, AccountUpdatedEvent.Handler, AccountDeletedEvent.Handler, AccountTemplateAddedEvent.Handler, AccountTemplateDeletedEvent.Handler,
        GroupUpdatedEvent.Handler, GroupDeletedEvent.Handler, DirectoryMonitorUpdatedEvent.Handler, DirectoryMonitorDeletedEvent.Handler, ReverseProxyUpdatedEvent.Handler,
        ReverseProxyDeletedEvent.Handler, TradingPartnerUpdatedEvent.Handler, TradingPartnerDeletedEvent.Handler {

    private final DataFile<FailoverServiceConfiguration> configStore;
    private final FailoverServiceConfiguration defaultConfiguration;
    private final Manager manager;
    private final HeartBeat heartBeat;
    private final Logger logger;
    private FailoverServiceConfiguration configuration;
    private ExecutorService executor;

    // Encoded message texts, decoded when the class is initialized
    private static final String[] MESSAGES = {decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars(""))};

    public EmailServiceManager(DataFile<FailoverServiceConfiguration> configStore, FailoverServiceConfiguration defaultConfiguration, Manager manager, HeartBeat heartBeat) {
        Assert.notNull(configStore);
        this.configStore = configStore;
        Assert.notNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;
        Assert.notNull(manager);
        this.manager = manager;
        Assert.notNull(heartBeat);
        this.heartBeat = heartBeat;
        logger = Logger.getLogger(MESSAGES[8]);
        logStarting();
    }

    public synchronized void handle(FailoverConfigRequest request, EventContext context) {
        request.setConfiguration(configuration);
    }

    public void handle(FailoverServiceConfigRequest request, EventContext context) throws RequestException {
        try {
            FailoverServiceConfiguration configuration = request.getConfig();
            FailoverServiceConfiguration previous = this.configuration;
            configStore.write(configuration);
            this.configuration = configuration;
            if (!configuration.isEnabled()) {
                stopServices();
                return;
            }
            if (!previous.equals(configuration)) {
                restartServices();
                return;
            }
            if (!previous.isForceStart() && configuration.isForceStart()) {
                startDomains(this.configuration.getSubstitution());
            }
        } catch (Exception e) {
            throw new RequestException(request, e);
        }
    }

    public synchronized void reconfigure(ManagerConnectRequest request, EventContext context) throws RequestException {
        if (configuration.isEnabled()) {
            throw new RequestException(request, MESSAGES[9]);
        }
        try {
            ManagerConfiguration managerConfiguration = new ManagerConfiguration(request.getAddress().getHost(),
                    request.getAddress().getPort(), request.getUsername(), request.getPassword(), false);
            manager.setConfiguration(managerConfiguration);
            manager.open();
            String host = request.getSubstitution();
            boolean start = request.isForceStart();
            loadDbDrivers();
            loadKeys();
            loadSearchingConfiguration();
            loadDocumentViewerConfiguration();
            loadManagementAccessConfiguration();
            loadEmailConfiguration();
            pushWebConfiguration(host, start);
            pushDomains(host, start);
        } catch (Exception e) {
            throw new RequestException(request, e);
        } finally {
            manager.close();
        }
    }

    public synchronized void handle(DBDriversChangedEvent event, EventContext context) {
        executor.submit(new DbDriversUpdater(this, event));
    }

    public synchronized void handle(KeystoreChangedEvent event, EventContext context) {
        executor.submit(new KeystoreChangedTask(this, event));
    }

    public synchronized void handle(SearchingServiceConfigurationChangedEvent event, EventContext context) {
        executor.submit(new SearchingConfigurationUpdater(this, event));
    }

    public synchronized void handle(DocumentViewerConfigurationChangedEvent event, EventContext context) {
        executor.submit(new DocumentViewerConfigurationUpdater(this, event));
    }

    public synchronized void handle(ManagementAccessServiceConfigurationChangedEvent event, EventContext context) {
        executor.submit(new ConfigurationUpdateTask(this, event));
    }

    public synchronized void handle(EmailServiceConfigurationChangedEvent event, EventContext context) {
        executor.submit(new EmailServiceConfigurationTask(this, event));
    }

    public synchronized void handle(WebServiceConfigurationChangedEvent event, EventContext context) {
        executor.submit(new StartTask(this));
    }

    public synchronized void handle(DomainCreatedEvent event, EventContext context) {
        Domain domain = event.getDomain();
        bindDomainEvents(domain);
        if (event.isApplicationStart()) {
            return;
        }
        executor.submit(new DomainStartTask(this, domain));
    }

    public synchronized void handle(DomainDeletedEvent event, EventContext context) {
        Domain domain = event.getDomain();
        unbindDomainEvents(domain);
        executor.submit(new DomainDeleter(this, domain));
    }

    public synchronized void handle(DomainDescriptionChangedEvent event, EventContext context) {
        executor.submit(new DomainDescriptionUpdater(this, event));
    }

    public synchronized void handle(ServiceAddedEvent event, EventContext context) {
        executor.submit(new ServiceAddedTask(this, event));
    }

    public synchronized void handle(ServiceDeletedEvent event, EventContext context) {
        executor.submit(new ServiceDeletionTask(this, event));
    }

    public synchronized void handle(ServiceConfigurationChangedEvent event, EventContext context) {
        executor.submit(new ConfigurationChangeTask(this, event));
    }

    public synchronized void handle(IPAccessRulesUpdatedEvent event) {
        executor.submit(new AccessRulesUpdateTask(this, event));
    }

    public synchronized void handle(AccountUpdatedEvent event) {
        executor.submit(new AccountUpdateTask(this, event));
    }

    public synchronized void handle(AccountDeletedEvent event) {
        executor.submit(new AccountDeleteTask(this, event));
    }

    public synchronized void handle(AccountTemplateAddedEvent event) {
        executor.submit(new AccountTemplateStoreTask(this, event));
    }

    public synchronized void handle(AccountTemplateDeletedEvent event) {
        executor.submit(new AccountTemplateDeleteTask(this, event));
    }

    public synchronized void handle(GroupUpdatedEvent event) {
        executor.submit(new GroupUpdatedTask(this, event));
    }

    public synchronized void handle(GroupDeletedEvent event) {
        executor.submit(new GroupDeleteTask(this, event));
    }

    public synchronized void handle(DirectoryMonitorUpdatedEvent event) {
        executor.submit(new DirectoryMonitorUpdatedTask(this, event));
    }

    public synchronized void handle(DirectoryMonitorDeletedEvent event) {
        executor.submit(new DirectoryMonitorDeletionTask(this, event));
    }

    public synchronized void handle(ReverseProxyUpdatedEvent event) {
        executor.submit(new ReverseProxyUpdatedTask(this, event));
    }

    public synchronized void handle(ReverseProxyDeletedEvent event) {
        executor.submit(new ReverseProxyDeleteTask(this, event));
    }

    public synchronized void handle(TradingPartnerUpdatedEvent event, EventContext context) {
        executor.submit(new TradingPartnerTask(this, context, event));
    }

    public synchronized void handle(TradingPartnerDeletedEvent event, EventContext context) {
        executor.submit(new TradingPartnerDeletionTask(this, context, event));
    }

    @Override
    protected void actualStart() throws Exception {
        configuration = loadConfiguration();
        logStarted();
        attachRequestHandlers();
        if (configuration.isEnabled()) {
            startServices();
        }
    }

    @Override
    protected void actualStop() {
        detachRequestHandlers();
        stopServices();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    private FailoverServiceConfiguration loadConfiguration() {
        if (!configStore.readAllowed()) {
            logDefaultsUsed();
            return defaultConfiguration;
        }
        try {
            return configStore.read();
        } catch (IOException e) {
            logLoadFailure(e);
            return defaultConfiguration;
        }
    }

    private void saveConfiguration() {
        try {
            configStore.write(configuration);
        } catch (Exception e) {
            logSaveFailure(e);
        }
    }

    private void attachRequestHandlers() {
        context.attach((RequestHandler) this, FailoverConfigRequest.class);
        context.attach((RequestHandler) this, FailoverServiceConfigRequest.class);
        context.attach((RequestHandler) this, ManagerConnectRequest.class);
    }

    private void detachRequestHandlers() {
        context.detach((RequestHandler) this, FailoverConfigRequest.class);
        context.detach((RequestHandler) this, FailoverServiceConfigRequest.class);
        context.detach((RequestHandler) this, ManagerConnectRequest.class);
    }

    private void startServices() {
        try {
            manager.setConfiguration(configuration.getManagerConfiguration());
            manager.open();
            heartBeat.start(manager);
            executor = Executors.newSingleThreadExecutor();
            attachEventHandlers();
        } catch (Exception e) {
            logManagerFailure(e);
            stopServices();
            configuration.setEnabled(false);
            saveConfiguration();
        }
    }

    private void stopServices() {
        detachEventHandlers();
        if (manager != null) {
            manager.close();
        }
        if (heartBeat != null) {
            heartBeat.stop();
        }
        if (executor != null) {
            executor.shutdown();
        }
    }

    private void restartServices() throws Exception {
        stopServices();
        startServices();
    }

    private void startDomains(String host) {
        try {
            pushWebConfiguration(host, true);
            for (DomainDescriptor descriptor : manager.getDomains()) {
                manager.startDomain(descriptor.getName());
            }
        } catch (Exception e) {
            logDomainFailure(e);
        }
    }

    private void attachEventHandlers() {
        context.attach((EventHandler) this, DBDriversChangedEvent.class);
        context.attach((EventHandler) this, KeystoreChangedEvent.class);
        context.attach((EventHandler) this, SearchingServiceConfigurationChangedEvent.class);
        context.attach((EventHandler) this, DocumentViewerConfigurationChangedEvent.class);
        context.attach((EventHandler) this, ManagementAccessServiceConfigurationChangedEvent.class);
        context.attach((EventHandler) this, EmailServiceConfigurationChangedEvent.class);
        context.attach((EventHandler) this, WebServiceConfigurationChangedEvent.class);
        context.attach((EventHandler) this, DomainCreatedEvent.class);
        context.attach((EventHandler) this, DomainDeletedEvent.class);
        context.attach((EventHandler) this, DomainDescriptionChangedEvent.class);
        context.attach((EventHandler) this, ServiceAddedEvent.class);
        context.attach((EventHandler) this, ServiceDeletedEvent.class);
        context.attach((EventHandler) this, ServiceConfigurationChangedEvent.class);
    }

    private void detachEventHandlers() {
        context.detach((EventHandler) this, DBDriversChangedEvent.class);
        context.detach((EventHandler) this, KeystoreChangedEvent.class);
        context.detach((EventHandler) this, SearchingServiceConfigurationChangedEvent.class);
        context.detach((EventHandler) this, DocumentViewerConfigurationChangedEvent.class);
        context.detach((EventHandler) this, ManagementAccessServiceConfigurationChangedEvent.class);
        context.detach((EventHandler) this, EmailServiceConfigurationChangedEvent.class);
        context.detach((EventHandler) this, WebServiceConfigurationChangedEvent.class);
        context.detach((EventHandler) this, DomainCreatedEvent.class);
        context.detach((EventHandler) this, DomainDeletedEvent.class);
        context.detach((EventHandler) this, DomainDescriptionChangedEvent.class);
        context.detach((EventHandler) this, ServiceAddedEvent.class);
        context.detach((EventHandler) this, ServiceDeletedEvent.class);
        context.detach((EventHandler) this, ServiceConfigurationChangedEvent.class);
    }

    private void bindDomainEvents(Domain domain) {
        domain.bind(IPAccessRulesUpdatedEvent.class, this);
        domain.bind(AccountUpdatedEvent.class, this);
        domain.bind(AccountDeletedEvent.class, this);
        domain.bind(AccountTemplateAddedEvent.class, this);
        domain.bind(AccountTemplateDeletedEvent.class, this);
        domain.bind(GroupUpdatedEvent.class, this);
        domain.bind(GroupDeletedEvent.class, this);
        domain.bind(DirectoryMonitorUpdatedEvent.class, this);
        domain.bind(DirectoryMonitorDeletedEvent.class, this);
        domain.bind(ReverseProxyUpdatedEvent.class, this);
        domain.bind(ReverseProxyDeletedEvent.class, this);
        domain.attach((EventHandler) this, TradingPartnerUpdatedEvent.class);
        domain.attach((EventHandler) this, TradingPartnerDeletedEvent.class);
    }

    private void unbindDomainEvents(Domain domain) {
        domain.unbind(IPAccessRulesUpdatedEvent.class, this);
        domain.unbind(AccountUpdatedEvent.class, this);
        domain.unbind(AccountDeletedEvent.class, this);
        domain.unbind(AccountTemplateAddedEvent.class, this);
        domain.unbind(AccountTemplateDeletedEvent.class, this);
        domain.unbind(GroupUpdatedEvent.class, this);
        domain.unbind(GroupDeletedEvent.class, this);
        domain.unbind(DirectoryMonitorUpdatedEvent.class, this);
        domain.unbind(DirectoryMonitorDeletedEvent.class, this);
        domain.unbind(ReverseProxyUpdatedEvent.class, this);
        domain.unbind(ReverseProxyDeletedEvent.class, this);
        domain.detach((EventHandler) this, TradingPartnerUpdatedEvent.class);
        domain.detach((EventHandler) this, TradingPartnerDeletedEvent.class);
    }

    private void loadDbDrivers() throws Exception {
        StringArrayRequest request = context.post(new StringArrayRequest());
        String[] drivers = request.getValues();
        manager.setDbDrivers(drivers);
    }

    private void loadKeys() throws Exception {
        KeystoreRequest request = context.post(new KeystoreRequest());
        Keys keys = request.createKeys();
        manager.setKeys(keys);
    }

    private void loadSearchingConfiguration() throws Exception {
        SearchingConfigRequest request = context.post(new SearchingConfigRequest());
        SearchingServiceConfiguration serviceConfiguration = request.getConfiguration();
        manager.setSearchingServiceConfiguration(serviceConfiguration);
    }

    private void loadDocumentViewerConfiguration() throws Exception {
        DocumentViewerConfigurationRequest request = context.post(new DocumentViewerConfigurationRequest());
        DocumentViewerConfiguration viewerConfiguration = request.getConfiguration();
        manager.setDocumentViewerConfiguration(viewerConfiguration);
    }

    private void loadManagementAccessConfiguration() throws Exception {
        ManagementAccessServiceConfigRequest request = context.post(new ManagementAccessServiceConfigRequest());
        ManagementAccessServiceConfiguration serviceConfiguration = request.getConfig();
        manager.setManagementAccessServiceConfiguration(serviceConfiguration);
    }

    private void loadEmailConfiguration() throws Exception {
        ConfigurationRequest request = context.post(new ConfigurationRequest());
        manager.setEmailServiceConfiguration(new EmailServiceDescriptor(request.getConfiguration(), request.getProperties()));
    }

    private void pushWebConfiguration(String host, boolean start) throws Exception {
        WebConfigurationUpdateRequest request = context.post(new WebConfigurationUpdateRequest());
        WebConfiguration configuration = new WebConfiguration(request.getConfiguration());
        applyWebAddress(configuration, host);
        configuration.setHttpEnabled(configuration.getHttpEnabled() && start);
        configuration.setHttpsEnabled(configuration.getHttpsEnabled() && start);
        WebServiceDescriptor descriptor = new WebServiceDescriptor(configuration, request.getProperties(), request.getData());
        manager.setWebServiceConfiguration(descriptor);
    }

    private void pushDomains(String host, boolean start) throws Exception {
        deleteDomains();
        DomainListRequest request = context.post(new DomainListRequest());
        for (Domain domain : request.getDomains()) {
            pushDomain(domain, host, start);
        }
    }

    private void pushDomain(Domain domain, String host, boolean start) throws Exception {
        String name = domain.getName();
        DomainDescriptor descriptor = new DomainDescriptor(name, domain.getDescription());
        DomainServicesQuery query = context.post(new DomainServicesQuery(name));
        ServiceDescriptor[] descriptors = query.getServiceDescriptors();
        applyHostToServices(descriptors, host);
        descriptor.setServiceDescriptors(descriptors);
        descriptor.setConfigurations(query.getConfigurations());
        manager.storeDomain(descriptor);
        pushDomainServices(name, descriptors);
        pushGroups(domain);
        pushAccounts(domain);
        if (start) {
            manager.startDomain(name);
        }
    }

    private void pushDomainServices(String domainName, ServiceDescriptor[] descriptors) throws Exception {
        for (ServiceDescriptor serviceDescriptor : descriptors) {
            if (serviceDescriptor instanceof TransportServiceDescriptor) {
                continue;
            }
            manager.startService(domainName, serviceDescriptor);
        }
    }

    private void pushGroups(Domain domain) throws ManagerException {
        GroupsEvent event = new GroupsEvent(domain);
        GroupsEvent dispatched = event.dispatch();
        Group[] groups = dispatched.getGroups();
        for (Group group : groups) {
            manager.storeGroup(domain.getName(), group);
        }
    }

    private void pushAccounts(Domain domain) throws ManagerException {
        AccountsEvent event = new AccountsEvent(domain);
        AccountsEvent fired = event.fire();
        Account[] accounts = fired.getAccounts();
        for (Account account : accounts) {
            manager.storeAccount(domain.getName(), account);
        }
    }

    private void deleteDomains() throws Exception {
        for (DomainDescriptor descriptor : manager.getDomains()) {
            manager.deleteDomain(descriptor.getName());
        }
    }

    private void applyHostToServices(ServiceDescriptor[] descriptors, String host) {
        for (ServiceDescriptor descriptor : descriptors) {
            applyHostToService(descriptor, host);
        }
    }

    private void applyHostToService(ServiceDescriptor descriptor, String host) {
        if (!StringTools.isValidString(host)) {
            return;
        }
        if (descriptor instanceof FtpServiceDescriptor) {
            ((FtpServiceDescriptor) descriptor).setHost(host);
            return;
        }
        if (descriptor instanceof SftpServiceDescriptor) {
            ((SftpServiceDescriptor) descriptor).setHost(host);
        }
    }

    private void applyWebAddress(WebConfiguration configuration, String host) {
        if (!StringTools.isValidString(host)) {
            return;
        }
        configuration.setHttpAddress(host);
        configuration.setHttpsAddress(host);
    }

    private void recoverSynchronization(Exception e) {
        logRecoveryFailure(e);
        fireSynchronizationEvents();
    }

    private void fireSynchronizationEvents() {
        try {
            DomainListRequest request = context.post(new DomainListRequest());
            for (Domain domain : request.getDomains()) {
                new FailoverSynchronizationEvent(domain, false, MESSAGES[3]).fire();
            }
        } catch (Exception e) {
            logSyncFailure(e);
        }
    }

    private void logStarting() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, MESSAGES[2]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, MESSAGES[4]);
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, MESSAGES[13]);
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, MESSAGES[6]);
        }
    }

    private void logDefaultsUsed() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, MESSAGES[12]);
        }
    }

    private void logLoadFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, MESSAGES[5], e);
        }
    }

    private void logSaveFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, MESSAGES[0], e);
        }
    }

    private void logManagerFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, MESSAGES[10], e);
        }
    }

    private void logDomainFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, MESSAGES[7], e);
        }
    }

    private void logSyncFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, MESSAGES[1], e);
        }
    }

    private void logRecoveryFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, MESSAGES[11], e);
        }
    }

    static Manager managerOf(EmailServiceManager service) {
        return service.manager;
    }

    static void recoverOf(EmailServiceManager service, Exception e) {
        service.recoverSynchronization(e);
    }

    static FailoverServiceConfiguration configurationOf(EmailServiceManager service) {
        return service.configuration;
    }

    static void pushWebConfigurationOf(EmailServiceManager service, String host, boolean start) throws Exception {
        service.pushWebConfiguration(host, start);
    }

    static void pushDomainOf(EmailServiceManager service, Domain domain, String host, boolean start) throws Exception {
        service.pushDomain(domain, host, start);
    }

    private static char[] xorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x61;
        }
        return cs;
    }

    // XORs each character with a key chosen by its position modulo 5
    private static String decodeStrings(char[] cs) {
        int length = cs.length;
        for (int i = 0; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 97;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
