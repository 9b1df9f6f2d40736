package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AccountsRequest;
import com.elrorio.inet.mft.AdministratorRepository;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.ConfigurationListener;
import com.elrorio.inet.mft.ConfigurationQuery;
import com.elrorio.inet.mft.DbDriversRequest;
import com.elrorio.inet.mft.DescriptorListRequest;
import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainService;
import com.elrorio.inet.mft.DomainsRequestListener;
import com.elrorio.inet.mft.EmailServiceConfigurationRequest;
import com.elrorio.inet.mft.EmailServiceDescriptor;
import com.elrorio.inet.mft.FailoverConfigurationRequest;
import com.elrorio.inet.mft.FailoverConfigurationRequestHandler;
import com.elrorio.inet.mft.FailoverConfigurationUpdateRequest;
import com.elrorio.inet.mft.FailoverConfigurationUpdateRequestHandler;
import com.elrorio.inet.mft.FailoverLicenseException;
import com.elrorio.inet.mft.FailoverSynchronizationException;
import com.elrorio.inet.mft.FailoverSynchronizationRequest;
import com.elrorio.inet.mft.FailoverSynchronizationRequestHandler;
import com.elrorio.inet.mft.FailoverSynchronizationStatusRequest;
import com.elrorio.inet.mft.FailoverSynchronizationStatusRequestHandler;
import com.elrorio.inet.mft.GetConfigurationRequest;
import com.elrorio.inet.mft.GetSelfRegistrationServiceRequest;
import com.elrorio.inet.mft.GetWebConfigurationRequest;
import com.elrorio.inet.mft.GroupListEvent;
import com.elrorio.inet.mft.IPSubstitutor;
import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.KeysRequest;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.inet.mft.OftpServiceDescriptor;
import com.elrorio.inet.mft.SearchingServiceConfigurationRequest;
import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.TftpServiceDescriptor;
import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.common.FailoverSynchronizationEvent;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.events.AccountTemplateAddedEvent;
import com.elrorio.inet.mft.events.AccountTemplateDeletedEvent;
import com.elrorio.inet.mft.events.AdHocTransfersChangedEvent;
import com.elrorio.inet.mft.events.AdministratorsUpdatedEvent;
import com.elrorio.inet.mft.events.ContactDeletedEvent;
import com.elrorio.inet.mft.events.ContactUpdatedEvent;
import com.elrorio.inet.mft.events.DBDriversChangedEvent;
import com.elrorio.inet.mft.events.DlpRuleDeletedEvent;
import com.elrorio.inet.mft.events.DlpRuleUpdatedEvent;
import com.elrorio.inet.mft.events.DocumentViewerConfigurationChangedEvent;
import com.elrorio.inet.mft.events.DomainAutoStartChangedEvent;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.DomainDeletedEvent;
import com.elrorio.inet.mft.events.DomainDescriptionChangedEvent;
import com.elrorio.inet.mft.events.DropZoneDeletedEvent;
import com.elrorio.inet.mft.events.DropZoneUpdatedEvent;
import com.elrorio.inet.mft.events.EmailServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.events.JmxServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.events.KeystoreChangedEvent;
import com.elrorio.inet.mft.events.ManagementAccessServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.events.ManagementWebServerConfigurationChangedEvent;
import com.elrorio.inet.mft.events.PgpKeystoreChangedEvent;
import com.elrorio.inet.mft.events.SearchingServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.events.SelfRegistrationConfigurationChangedEvent;
import com.elrorio.inet.mft.events.ServiceAddedEvent;
import com.elrorio.inet.mft.events.ServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.events.ServiceDeletedEvent;
import com.elrorio.inet.mft.events.TradingPartnerDeletedEvent;
import com.elrorio.inet.mft.events.TradingPartnerUpdatedEvent;
import com.elrorio.inet.mft.events.TriggersChangedEvent;
import com.elrorio.inet.mft.events.WebServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.events.WebThemeDeletedEvent;
import com.elrorio.inet.mft.events.WebThemeUpdatedEvent;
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
import com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferSubsystem;
import com.elrorio.inet.mft.subsystems.management.HeartBeat;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.AbstractService;
import com.elrorio.util.AltCallbackType;
import com.elrorio.util.EventException;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventHandler;
import com.elrorio.util.ExceptionFormatter;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.Preconditions;
import com.elrorio.util.RequestHandler;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FailoverManager extends AbstractService<EventBus>
        implements FailoverConfigurationRequestHandler, FailoverConfigurationUpdateRequestHandler, FailoverSynchronizationRequestHandler, FailoverSynchronizationStatusRequestHandler, DBDriversChangedEvent.Handler, KeystoreChangedEvent.Handler, PgpKeystoreChangedEvent.Handler, SearchingServiceConfigurationChangedEvent.Handler, DocumentViewerConfigurationChangedEvent.Handler, ManagementAccessServiceConfigurationChangedEvent.Handler, EmailServiceConfigurationChangedEvent.Handler, WebServiceConfigurationChangedEvent.Handler, ManagementWebServerConfigurationChangedEvent.Handler, JmxServiceConfigurationChangedEvent.Handler, SelfRegistrationConfigurationChangedEvent.Handler, AdministratorsUpdatedEvent.Handler, DomainAutoStartChangedEvent.Handler, DomainCreatedEvent.Handler, DomainDeletedEvent.Handler, DomainDescriptionChangedEvent.Handler, ServiceAddedEvent.Handler, ServiceDeletedEvent.Handler, ServiceConfigurationChangedEvent.Handler, IPAccessRulesUpdatedEvent.Handler, AccountUpdatedEvent.Handler, AccountDeletedEvent.Handler, AccountTemplateAddedEvent.Handler, AccountTemplateDeletedEvent.Handler, GroupUpdatedEvent.Handler, GroupDeletedEvent.Handler, DirectoryMonitorUpdatedEvent.Handler, DirectoryMonitorDeletedEvent.Handler, ReverseProxyUpdatedEvent.Handler, ReverseProxyDeletedEvent.Handler, TradingPartnerUpdatedEvent.Handler, TradingPartnerDeletedEvent.Handler, TriggersChangedEvent.Handler, DropZoneUpdatedEvent.Handler, DropZoneDeletedEvent.Handler, DlpRuleUpdatedEvent.Handler, DlpRuleDeletedEvent.Handler, WebThemeUpdatedEvent.Handler, WebThemeDeletedEvent.Handler, ContactUpdatedEvent.Handler, ContactDeletedEvent.Handler, AdHocTransfersChangedEvent.Handler {

    private final DataFile<FailoverServiceConfiguration> configFile;
    private final FailoverServiceConfiguration defaultConfiguration;
    final ManagementService managementService;
    private final AdHocTransferSubsystem adHocTransferService;
    private final HeartBeat heartBeat;
    private final DomainService domainService;
    private final AdministratorRepository administratorRepository;
    private final Logger logger;

    FailoverServiceConfiguration configuration;
    private ExecutorService executor;
    private ManagerConnectTask task;

    private static final String[] MESSAGES;

    // string table, each entry XOR-encoded with a five-step key
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        MESSAGES = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 67;
                        break;
                    case 1:
                        key = 48;
                        break;
                    case 2:
                        key = 72;
                        break;
                    case 3:
                        key = 106;
                        break;
                    default:
                        key = 49;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            MESSAGES[index] = new String(chars).intern();
        }
    }

    public FailoverManager(DataFile<FailoverServiceConfiguration> configFile, FailoverServiceConfiguration defaultConfiguration, ManagementService managementService, AdHocTransferSubsystem adHocTransferService, HeartBeat heartBeat, DomainService domainService, AdministratorRepository administratorRepository) {
        Preconditions.checkNotNull(configFile);
        this.configFile = configFile;
        Preconditions.checkNotNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;
        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;
        Preconditions.checkNotNull(adHocTransferService);
        this.adHocTransferService = adHocTransferService;
        Preconditions.checkNotNull(heartBeat);
        this.heartBeat = heartBeat;
        Preconditions.checkNotNull(domainService);
        this.domainService = domainService;
        Preconditions.checkNotNull(administratorRepository);
        this.administratorRepository = administratorRepository;
        logger = Logger.getLogger(MESSAGES[12]);

        logConfigured();
    }

    @Override
    public synchronized void handle(FailoverConfigurationRequest request, EventBus eventBus) {
        request.setConfiguration(configuration);
    }

    @Override
    public synchronized void handle(FailoverConfigurationUpdateRequest request, EventBus eventBus) throws EventException {
        checkNotRunning(request);

        try {
            FailoverServiceConfiguration old = configuration;

            FailoverServiceConfiguration updated = request.getConfiguration();
            configFile.write(updated);
            configuration = updated;
            if (!updated.isEnabled()) {
                stopService();
            } else if (!old.equals(updated)) {
                restartService();
            } else if (!old.isForceStart() && updated.isForceStart()) {
                startDomains(configuration.getIpSubstitutor());
            }

        } catch (Exception error) {
            throw new EventException(request, error);
        }
    }

    @Override
    public synchronized void handle(FailoverSynchronizationRequest request, EventBus eventBus) throws EventException {
        checkNotRunning(request);
        stopService();

        task = new ManagerConnectTask(this, request, configuration.isEnabled());
        executor.submit(task);
    }

    @Override
    public synchronized void handle(FailoverSynchronizationStatusRequest request, EventBus eventBus) throws EventException {
        request.completed = !isTaskActive();

        Throwable error = (task != null) ? task.getError() : null;
        if (error == null) {
            return;
        }
        try {
            throw error;

        } catch (WrappedLicenseException licenseException) {
            throw new FailoverLicenseException(request, licenseException);

        } catch (WrappedException wrappedException) {
            throw new FailoverSynchronizationException(request, wrappedException);

        } catch (Throwable throwable) {
            throw new EventException(request, throwable);

        }
    }

    //region DBDriversChangedEvent.Handler implementation

    @Override
    public synchronized void handle(DBDriversChangedEvent eventObject, EventBus eventBus) {
        logDebugEvent(eventObject);
        executor.submit(new DBDriversChangedTask(this, eventObject));
    }

    //endregion

    //region KeystoreChangedEvent.Handler implementation

    @Override
    public synchronized void handle(KeystoreChangedEvent eventObject, EventBus eventBus) {
        logDebugEvent(eventObject);
        executor.submit(new KeystoreChangedTask(this, eventObject));
    }

    //endregion

    //region PgpKeystoreChangedEvent.Handler implementation

    @Override
    public synchronized void handle(PgpKeystoreChangedEvent eventObject, EventBus eventBus) {
        logDebugEvent(eventObject);
        executor.submit(new PgpKeystoreChangedTask(this, eventObject));
    }

    //endregion

    //region SearchingServiceConfigurationChangedEvent.Handler implementation

    @Override
    public synchronized void handle(SearchingServiceConfigurationChangedEvent eventObject, EventBus eventBus) {
        logDebugEvent(eventObject);
        executor.submit(new SearchingServiceConfigurationChangedTask(this, eventObject));
    }

    //endregion

    //region DocumentViewerConfigurationChangedEvent.Handler implementation

    @Override
    public synchronized void handle(DocumentViewerConfigurationChangedEvent eventObject, EventBus eventBus) {
        logDebugEvent(eventObject);
        executor.submit(new DocumentViewerConfigurationChangedTask(this, eventObject));
    }

    //endregion

    //region ManagementAccessServiceConfigurationChangedEvent.Handler implementation

    @Override
    public synchronized void handle(ManagementAccessServiceConfigurationChangedEvent eventObject, EventBus eventBus) {
        logDebugEvent(eventObject);
        executor.submit(new ManagementAccessServiceConfigurationChangedTask(this, eventObject));
    }

    //endregion

    //region EmailServiceConfigurationChangedEvent.Handler implementation

    @Override
    public synchronized void handle(EmailServiceConfigurationChangedEvent eventObject, EventBus eventBus) {
        logDebugEvent(eventObject);
        executor.submit(new EmailServiceConfigurationChangedTask(this, eventObject));
    }

    //endregion

    //region WebServiceConfigurationChangedEvent.Handler implementation

    @Override
    public synchronized void handle(WebServiceConfigurationChangedEvent eventObject, EventBus eventBus) {
        logDebugEvent(eventObject);
        executor.submit(new WebServiceConfigurationChangedTask(this, eventObject));
    }

    //endregion

    //region ManagementWebServerConfigurationChangedEvent.Handler implementation

    @Override
    public void handle(ManagementWebServerConfigurationChangedEvent eventObject, EventBus eventBus) {
        logDebugEvent(eventObject);
        executor.submit(new ManagementWebServerConfigurationChangedTask(this, eventObject));
    }

    //endregion

    //region JmxServiceConfigurationChangedEvent.Handler implementation

    @Override
    public void handle(JmxServiceConfigurationChangedEvent eventObject, EventBus eventBus) {
        logDebugEvent(eventObject);
        executor.submit(new JmxServiceConfigurationChangedTask(this, eventObject));
    }

    //endregion

    //region SelfRegistrationConfigurationChangedEvent.Handler implementation

    @Override
    public void handle(SelfRegistrationConfigurationChangedEvent eventObject, EventBus eventBus) {
        logDebugEvent(eventObject);
        executor.submit(new SelfRegistrationConfigurationChangedTask(this, eventObject));
    }

    //endregion

    //region AdministratorsUpdatedEvent.Handler implementation

    @Override
    public void handle(AdministratorsUpdatedEvent eventObject, EventBus eventBus) {
        logDebugEvent(eventObject);
        executor.submit(new AdministratorsUpdatedTask(this, eventObject));
    }

    //endregion

    //region DomainAutoStartChangedEvent.Handler implementation

    @Override
    public void handle(DomainAutoStartChangedEvent eventObject, EventBus eventBus) {
        logDebugEvent(eventObject);
        executor.submit(new DomainAutoStartChangedTask(this, eventObject));
    }

    //endregion

    //region DomainCreatedEvent.Handler implementation

    @Override
    public synchronized void handle(DomainCreatedEvent eventObject, EventBus eventBus) {
        logDebugEvent(eventObject);
        if (eventObject.isApplicationStart()) {
            return;
        }
        Domain domain = eventObject.getDomain();
        registerDomainListeners(domain);
        executor.submit(new DomainCreatedTask(this, eventObject, domain));
    }

    //endregion

    //region DomainDeletedEvent.Handler implementation

    @Override
    public synchronized void handle(DomainDeletedEvent eventObject, EventBus eventBus) {
        logDebugEvent(eventObject);
        Domain domain = eventObject.getDomain();
        unregisterDomainListeners(domain);
        executor.submit(new DomainDeletedTask(this, eventObject, domain));
    }

    //endregion

    //region DomainDescriptionChangedEvent.Handler implementation

    @Override
    public synchronized void handle(DomainDescriptionChangedEvent eventObject, EventBus eventBus) {
        logDebugEvent(eventObject);
        executor.submit(new DomainDescriptionChangedTask(this, eventObject));
    }

    //endregion

    //region ServiceAddedEvent.Handler implementation

    @Override
    public synchronized void handle(ServiceAddedEvent eventObject, EventBus eventBus) {
        logDebugEvent(eventObject);
        executor.submit(new ServiceAddedTask(this, eventObject));
    }

    //endregion

    //region ServiceDeletedEvent.Handler implementation

    @Override
    public synchronized void handle(ServiceDeletedEvent eventObject, EventBus eventBus) {
        logDebugEvent(eventObject);
        executor.submit(new ServiceDeletedTask(this, eventObject));
    }

    //endregion

    //region ServiceConfigurationChangedEvent.Handler implementation

    @Override
    public synchronized void handle(ServiceConfigurationChangedEvent eventObject, EventBus eventBus) {
        logDebugEvent(eventObject);
        executor.submit(new ServiceConfigurationChangedTask(this, eventObject));
    }

    //endregion

    //region IPAccessRulesUpdatedEvent.Handler implementation

    @Override
    public synchronized void handle(IPAccessRulesUpdatedEvent eventObject) {
        logDebugEvent(eventObject);
        executor.submit(new IPAccessRulesUpdatedTask(this, eventObject));
    }

    //endregion

    //region AccountUpdatedEvent.Handler implementation

    @Override
    public synchronized void handle(AccountUpdatedEvent eventObject) {
        logDebugEvent(eventObject);
        executor.submit(new AccountUpdatedTask(this, eventObject));
    }

    //endregion

    //region AccountDeletedEvent.Handler implementation

    @Override
    public synchronized void handle(AccountDeletedEvent eventObject) {
        logDebugEvent(eventObject);
        executor.submit(new AccountDeletedTask(this, eventObject));
    }

    //endregion

    //region AccountTemplateAddedEvent.Handler implementation

    @Override
    public synchronized void handle(AccountTemplateAddedEvent eventObject) {
        logDebugEvent(eventObject);
        executor.submit(new AccountTemplateAddedTask(this, eventObject));
    }

    //endregion

    //region AccountTemplateDeletedEvent.Handler implementation

    @Override
    public synchronized void handle(AccountTemplateDeletedEvent eventObject) {
        logDebugEvent(eventObject);
        executor.submit(new AccountTemplateDeletedTask(this, eventObject));
    }

    //endregion

    //region GroupUpdatedEvent.Handler implementation

    @Override
    public synchronized void handle(GroupUpdatedEvent eventObject) {
        logDebugEvent(eventObject);
        executor.submit(new GroupUpdatedTask(this, eventObject));
    }

    //endregion

    //region GroupDeletedEvent.Handler implementation

    @Override
    public synchronized void handle(GroupDeletedEvent eventObject) {
        logDebugEvent(eventObject);
        executor.submit(new GroupDeletedTask(this, eventObject));
    }

    //endregion

    //region DirectoryMonitorUpdatedEvent.Handler implementation

    @Override
    public synchronized void handle(DirectoryMonitorUpdatedEvent eventObject) {
        logDebugEvent(eventObject);
        executor.submit(new DirectoryMonitorUpdatedTask(this, eventObject));
    }

    //endregion

    //region DirectoryMonitorDeletedEvent.Handler implementation

    @Override
    public synchronized void handle(DirectoryMonitorDeletedEvent eventObject) {
        logDebugEvent(eventObject);
        executor.submit(new DirectoryMonitorDeletedTask(this, eventObject));
    }

    //endregion

    //region ReverseProxyUpdatedEvent.Handler implementation

    @Override
    public synchronized void handle(ReverseProxyUpdatedEvent eventObject) {
        logDebugEvent(eventObject);
        executor.submit(new ReverseProxyUpdatedTask(this, eventObject));
    }

    //endregion

    //region ReverseProxyDeletedEvent.Handler implementation

    @Override
    public synchronized void handle(ReverseProxyDeletedEvent eventObject) {
        logDebugEvent(eventObject);
        executor.submit(new ReverseProxyDeletedTask(this, eventObject));
    }

    //endregion

    //region TradingPartnerUpdatedEvent.Handler implementation

    @Override
    public synchronized void handle(TradingPartnerUpdatedEvent eventObject, EventBus eventBus) {
        logDebugEvent(eventObject);
        executor.submit(new TradingPartnerUpdatedTask(this, eventObject, eventBus));
    }

    //endregion

    //region TradingPartnerDeletedEvent.Handler implementation

    @Override
    public synchronized void handle(TradingPartnerDeletedEvent eventObject, EventBus eventBus) {
        logDebugEvent(eventObject);
        executor.submit(new TradingPartnerDeletedTask(this, eventObject, eventBus));
    }

    //endregion

    //region TriggersChangedEvent.Handler implementation

    @Override
    public void handle(TriggersChangedEvent eventObject, EventBus eventBus) {
        logDebugEvent(eventObject);
        executor.submit(new TriggersChangedTask(this, eventObject, eventBus));
    }

    //endregion

    //region DropZoneUpdatedEvent.Handler implementation

    @Override
    public void handle(DropZoneUpdatedEvent eventObject, EventBus eventBus) {
        logDebugEvent(eventObject);
        executor.submit(new DropZoneUpdatedTask(this, eventObject, eventBus));
    }

    //endregion

    //region DropZoneDeletedEvent.Handler implementation

    @Override
    public void handle(DropZoneDeletedEvent eventObject, EventBus eventBus) {
        logDebugEvent(eventObject);
        executor.submit(new DropZoneDeletedTask(this, eventObject, eventBus));
    }

    //endregion

    //region DlpRuleUpdatedEvent.Handler implementation

    @Override
    public void handle(DlpRuleUpdatedEvent eventObject, EventBus eventBus) {
        logDebugEvent(eventObject);
        executor.submit(new DlpRuleUpdatedTask(this, eventObject, eventBus));
    }

    //endregion

    //region DlpRuleDeletedEvent.Handler implementation

    @Override
    public void handle(DlpRuleDeletedEvent eventObject, EventBus eventBus) {
        logDebugEvent(eventObject);
        executor.submit(new DlpRuleDeletedTask(this, eventObject, eventBus));
    }

    //endregion

    //region WebThemeUpdatedEvent.Handler implementation

    @Override
    public void handle(WebThemeUpdatedEvent eventObject, EventBus eventBus) {
        logDebugEvent(eventObject);
        executor.submit(new WebThemeUpdatedTask(this, eventObject, eventBus));
    }

    //endregion

    //region WebThemeDeletedEvent.Handler implementation

    @Override
    public void handle(WebThemeDeletedEvent eventObject, EventBus eventBus) {
        logDebugEvent(eventObject);
        executor.submit(new WebThemeDeletedTask(this, eventObject, eventBus));
    }

    //endregion

    //region ContactUpdatedEvent.Handler implementation

    @Override
    public void handle(ContactUpdatedEvent eventObject, EventBus eventBus) {
        logDebugEvent(eventObject);
        executor.submit(new ContactUpdatedTask(this, eventObject, eventBus));
    }

    //endregion

    //region ContactDeletedEvent.Handler implementation

    @Override
    public void handle(ContactDeletedEvent eventObject, EventBus eventBus) {
        logDebugEvent(eventObject);
        executor.submit(new ContactDeletedTask(this, eventObject, eventBus));
    }

    //endregion

    //region AdHocTransfersChangedEvent.Handler implementation

    @Override
    public void handle(AdHocTransfersChangedEvent eventObject, EventBus eventBus) {
        logDebugEvent(eventObject);
        executor.submit(new AdHocTransfersChangedTask(this, eventObject, eventBus));
    }

    //endregion

    @Override
    protected void actualStart() throws Exception {
        loadConfiguration();
        createExecutor();

        logStarted();

        registerListeners();

        // initial start
        if (configuration.isEnabled()) {
            startService();
        }
    }

    @Override
    protected void actualStop() {
        unregisterListeners();
        stopService();
        executor.shutdown();

        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    private void loadConfiguration() {
        if (!configFile.readAllowed()) {
            logLoadDefault();
            configuration = defaultConfiguration;
            return;
        }
        try {
            configuration = configFile.read();

        } catch (IOException error) {
            logLoadError(error);
            configuration = defaultConfiguration;
        }
    }

    private void saveConfiguration() {
        try {
            configFile.write(configuration);

        } catch (Exception error) {
            logSaveError(error);
        }
    }

    private void createExecutor() {
        executor = Executors.newSingleThreadExecutor(NamedThreadFactory.daemonsFactory(MESSAGES[3]));
    }

    private void registerListeners() {
        config.addRequestHandler((RequestHandler) this, FailoverConfigurationRequest.class);
        config.addRequestHandler((RequestHandler) this, FailoverConfigurationUpdateRequest.class);
        config.addRequestHandler((RequestHandler) this, FailoverSynchronizationRequest.class);
        config.addRequestHandler((RequestHandler) this, FailoverSynchronizationStatusRequest.class);
    }

    private void unregisterListeners() {
        config.removeRequestHandler((RequestHandler) this, FailoverConfigurationRequest.class);
        config.removeRequestHandler((RequestHandler) this, FailoverConfigurationUpdateRequest.class);
        config.removeRequestHandler((RequestHandler) this, FailoverSynchronizationRequest.class);
        config.removeRequestHandler((RequestHandler) this, FailoverSynchronizationStatusRequest.class);
    }

    private void checkNotRunning(AltCallbackType request) throws EventException {
        if (isTaskActive()) {
            throw new EventException(request, MESSAGES[19]);
        }
    }

    final void startService() {
        try {
            managementService.setConfiguration(configuration.getManagerConfiguration());
            managementService.open();
            heartBeat.start(managementService);

            logManagerConnected();

            registerEventHandlers();

        } catch (Exception error) {
            logStartError(error);
            stopService();

            configuration.setEnabled(false);
            saveConfiguration();
        }
    }

    private void stopService() {
        unregisterEventHandlers();
        if (heartBeat != null) {
            heartBeat.stop();
        }
        if (managementService != null) {
            managementService.close();
        }

        logStopping();
    }

    private void restartService() throws Exception {
        stopService();
        startService();
    }

    private void startDomains(IPSubstitutor ipSubstitutor) {
        try {
            pushWebServiceConfiguration(ipSubstitutor, true);
            for (DomainDescriptor domainDescriptor : managementService.getDomains()) {
                managementService.startDomain(domainDescriptor.getName());
            }

        } catch (Exception error) {
            logDomainStartError(error);
        }
    }

    private void registerEventHandlers() {
        config.addEventHandler((EventHandler) this, DBDriversChangedEvent.class);
        config.addEventHandler((EventHandler) this, KeystoreChangedEvent.class);
        config.addEventHandler((EventHandler) this, PgpKeystoreChangedEvent.class);
        config.addEventHandler((EventHandler) this, SearchingServiceConfigurationChangedEvent.class);
        config.addEventHandler((EventHandler) this, DocumentViewerConfigurationChangedEvent.class);
        config.addEventHandler((EventHandler) this, ManagementAccessServiceConfigurationChangedEvent.class);
        config.addEventHandler((EventHandler) this, EmailServiceConfigurationChangedEvent.class);
        config.addEventHandler((EventHandler) this, WebServiceConfigurationChangedEvent.class);
        config.addEventHandler((EventHandler) this, ManagementWebServerConfigurationChangedEvent.class);
        config.addEventHandler((EventHandler) this, JmxServiceConfigurationChangedEvent.class);
        config.addEventHandler((EventHandler) this, SelfRegistrationConfigurationChangedEvent.class);
        config.addEventHandler((EventHandler) this, AdministratorsUpdatedEvent.class);
        config.addEventHandler((EventHandler) this, DomainAutoStartChangedEvent.class);
        config.addEventHandler((EventHandler) this, DomainCreatedEvent.class);
        config.addEventHandler((EventHandler) this, DomainDeletedEvent.class);
        config.addEventHandler((EventHandler) this, DomainDescriptionChangedEvent.class);
        config.addEventHandler((EventHandler) this, ServiceAddedEvent.class);
        config.addEventHandler((EventHandler) this, ServiceDeletedEvent.class);
        config.addEventHandler((EventHandler) this, ServiceConfigurationChangedEvent.class);

        registerAllDomainListeners();
    }

    private void unregisterEventHandlers() {
        unregisterAllDomainListeners();

        config.removeEventHandler((EventHandler) this, DBDriversChangedEvent.class);
        config.removeEventHandler((EventHandler) this, KeystoreChangedEvent.class);
        config.removeEventHandler((EventHandler) this, PgpKeystoreChangedEvent.class);
        config.removeEventHandler((EventHandler) this, SearchingServiceConfigurationChangedEvent.class);
        config.removeEventHandler((EventHandler) this, DocumentViewerConfigurationChangedEvent.class);
        config.removeEventHandler((EventHandler) this, ManagementAccessServiceConfigurationChangedEvent.class);
        config.removeEventHandler((EventHandler) this, EmailServiceConfigurationChangedEvent.class);
        config.removeEventHandler((EventHandler) this, WebServiceConfigurationChangedEvent.class);
        config.removeEventHandler((EventHandler) this, ManagementWebServerConfigurationChangedEvent.class);
        config.removeEventHandler((EventHandler) this, JmxServiceConfigurationChangedEvent.class);
        config.removeEventHandler((EventHandler) this, SelfRegistrationConfigurationChangedEvent.class);
        config.removeEventHandler((EventHandler) this, AdministratorsUpdatedEvent.class);
        config.removeEventHandler((EventHandler) this, DomainAutoStartChangedEvent.class);
        config.removeEventHandler((EventHandler) this, DomainCreatedEvent.class);
        config.removeEventHandler((EventHandler) this, DomainDeletedEvent.class);
        config.removeEventHandler((EventHandler) this, DomainDescriptionChangedEvent.class);
        config.removeEventHandler((EventHandler) this, ServiceAddedEvent.class);
        config.removeEventHandler((EventHandler) this, ServiceDeletedEvent.class);
        config.removeEventHandler((EventHandler) this, ServiceConfigurationChangedEvent.class);
    }

    private void registerDomainListeners(Domain domain) {
        domain.addEventListener(IPAccessRulesUpdatedEvent.class, this);
        domain.addEventListener(AccountUpdatedEvent.class, this);
        domain.addEventListener(AccountDeletedEvent.class, this);
        domain.addEventListener(AccountTemplateAddedEvent.class, this);
        domain.addEventListener(AccountTemplateDeletedEvent.class, this);
        domain.addEventListener(GroupUpdatedEvent.class, this);
        domain.addEventListener(GroupDeletedEvent.class, this);
        domain.addEventListener(DirectoryMonitorUpdatedEvent.class, this);
        domain.addEventListener(DirectoryMonitorDeletedEvent.class, this);
        domain.addEventListener(ReverseProxyUpdatedEvent.class, this);
        domain.addEventListener(ReverseProxyDeletedEvent.class, this);
        domain.addEventHandler((EventHandler) this, TradingPartnerUpdatedEvent.class);
        domain.addEventHandler((EventHandler) this, TradingPartnerDeletedEvent.class);
        domain.addEventHandler((EventHandler) this, TriggersChangedEvent.class);
        domain.addEventHandler((EventHandler) this, DropZoneUpdatedEvent.class);
        domain.addEventHandler((EventHandler) this, DropZoneDeletedEvent.class);
        domain.addEventHandler((EventHandler) this, DlpRuleUpdatedEvent.class);
        domain.addEventHandler((EventHandler) this, DlpRuleDeletedEvent.class);
        domain.addEventHandler((EventHandler) this, WebThemeUpdatedEvent.class);
        domain.addEventHandler((EventHandler) this, WebThemeDeletedEvent.class);
        domain.addEventHandler((EventHandler) this, ContactUpdatedEvent.class);
        domain.addEventHandler((EventHandler) this, ContactDeletedEvent.class);
        domain.addEventHandler((EventHandler) this, AdHocTransfersChangedEvent.class);
    }

    private void unregisterDomainListeners(Domain domain) {
        domain.removeEventListener(IPAccessRulesUpdatedEvent.class, this);
        domain.removeEventListener(AccountUpdatedEvent.class, this);
        domain.removeEventListener(AccountDeletedEvent.class, this);
        domain.removeEventListener(AccountTemplateAddedEvent.class, this);
        domain.removeEventListener(AccountTemplateDeletedEvent.class, this);
        domain.removeEventListener(GroupUpdatedEvent.class, this);
        domain.removeEventListener(GroupDeletedEvent.class, this);
        domain.removeEventListener(DirectoryMonitorUpdatedEvent.class, this);
        domain.removeEventListener(DirectoryMonitorDeletedEvent.class, this);
        domain.removeEventListener(ReverseProxyUpdatedEvent.class, this);
        domain.removeEventListener(ReverseProxyDeletedEvent.class, this);
        domain.removeEventHandler((EventHandler) this, TradingPartnerUpdatedEvent.class);
        domain.removeEventHandler((EventHandler) this, TradingPartnerDeletedEvent.class);
        domain.removeEventHandler((EventHandler) this, TriggersChangedEvent.class);
        domain.removeEventHandler((EventHandler) this, DropZoneUpdatedEvent.class);
        domain.removeEventHandler((EventHandler) this, DropZoneDeletedEvent.class);
        domain.removeEventHandler((EventHandler) this, DlpRuleUpdatedEvent.class);
        domain.removeEventHandler((EventHandler) this, DlpRuleDeletedEvent.class);
        domain.removeEventHandler((EventHandler) this, WebThemeUpdatedEvent.class);
        domain.removeEventHandler((EventHandler) this, WebThemeDeletedEvent.class);
        domain.removeEventHandler((EventHandler) this, ContactUpdatedEvent.class);
        domain.removeEventHandler((EventHandler) this, ContactDeletedEvent.class);
        domain.removeEventHandler((EventHandler) this, AdHocTransfersChangedEvent.class);
    }

    private void registerAllDomainListeners() {
        for (Domain domain : domainService.domains()) {
            registerDomainListeners(domain);
        }
    }

    private void unregisterAllDomainListeners() {
        for (Domain domain : domainService.domains()) {
            unregisterDomainListeners(domain);
        }
    }

    //region Manager synchronization

    final void pushDbDrivers() throws Exception {
        String[] dbDrivers = config.send(new DbDriversRequest()).getDrivers();
        managementService.setDbDrivers(dbDrivers);
    }

    final void pushKeys() throws Exception {
        Keys keys = config.send(new KeysRequest()).getKeys();
        managementService.setKeys(keys);
    }

    final void pushSearchingConfiguration() throws Exception {
        SearchingServiceConfiguration searchingServiceConfiguration = config.send(new SearchingServiceConfigurationRequest()).getConfiguration();
        managementService.setSearchingServiceConfiguration(searchingServiceConfiguration);
    }

    final void pushDocumentViewerConfiguration() throws Exception {
        DocumentViewerConfiguration documentViewerConfiguration = config.send(new ConfigurationQuery()).getConfiguration();
        managementService.setDocumentViewerConfiguration(documentViewerConfiguration);
    }

    final void pushManagementAccessConfiguration() throws Exception {
        ManagementAccessServiceConfiguration managementAccessServiceConfiguration = config.send(new GetConfigurationRequest()).getConfiguration();
        managementService.setManagementAccessServiceConfiguration(managementAccessServiceConfiguration);
    }

    final void pushEmailConfiguration() throws Exception {
        EmailServiceConfigurationRequest request = config.send(new EmailServiceConfigurationRequest());
        managementService.setEmailServiceConfiguration(new EmailServiceDescriptor(request.getServerConfiguration(), request.getMessageConfiguration()));
    }

    private void pushWebServiceConfiguration(IPSubstitutor ipSubstitutor, boolean forceStart) throws Exception {
        GetWebConfigurationRequest request = config.send(new GetWebConfigurationRequest());

        WebConfiguration configuration = substituteWebConfiguration(request.webConfiguration, ipSubstitutor, forceStart);
        managementService.setWebServiceConfiguration(new WebServiceDescriptor(configuration, request.sessionConfiguration, request.uploadConfiguration, request.themeConfiguration));
    }

    private void pushManagementWebConfiguration(ManagementWebServerConfiguration event) throws Exception {
        ManagementWebServerConfiguration configuration = event;

        configuration = substituteManagementWebConfiguration(configuration, this.configuration.getIpSubstitutor(), this.configuration.isForceStart());
        managementService.setManagementWebServerConfiguration(configuration);
    }

    final void pushManagementWebServerConfiguration(IPSubstitutor ipSubstitutor, boolean forceStart) throws Exception {
        ConfigurationListener request = config.send(new ConfigurationListener());

        ManagementWebServerConfiguration configuration = request.getConfiguration();
        configuration = substituteManagementWebConfiguration(configuration, ipSubstitutor, forceStart);
        managementService.setManagementWebServerConfiguration(configuration);
    }

    final void pushRegistrationServiceConfiguration() throws Exception {
        SelfRegistrationServiceDescriptor registrationServiceConfiguration = config.send(new GetSelfRegistrationServiceRequest()).getDescriptor();
        managementService.setRegistrationServiceConfiguration(registrationServiceConfiguration);
    }

    final void pushAdministrators() throws Exception {
        Set administrators = administratorRepository.administrators();
        managementService.setAdministrators(administrators);
    }

    final void pushDomains(IPSubstitutor ipSubstitutor, boolean forceStart) throws Exception {
        deleteAllDomains();
        for (Domain domain : config.send(new DomainsRequestListener()).getDomains()) {
            pushDomain(domain, ipSubstitutor, forceStart);
        }
    }

    private void pushDomain(Domain domain, IPSubstitutor ipSubstitutor, boolean forceStart) throws Exception {
        String name = domain.name();
        DomainDescriptor descriptor = new DomainDescriptor(name, domain.getDescription());

        DescriptorListRequest list = config.send(new DescriptorListRequest(name));
        ServiceDescriptor[] substituted = substituteServiceDescriptors(list.getServiceDescriptors(), ipSubstitutor);

        descriptor.setServiceDescriptors(substituted);
        descriptor.setConfigurations(list.getConfigurations());
        managementService.storeDomain(descriptor);
        startServices(name, substituted);

        pushGroups(domain);
        pushAccounts(domain);
        pushAdHocTransfers(domain);

        if (forceStart) {
            managementService.startDomain(name);
        }
    }

    private void startServices(String domainName, ServiceDescriptor[] substituted) throws Exception {
        for (ServiceDescriptor serviceDescriptor : substituted) {
            // transport services are skipped
            if (!(serviceDescriptor instanceof TransportServiceDescriptor)) {
                managementService.startService(domainName, serviceDescriptor);
            }
        }
    }

    private void pushGroups(Domain domain) throws ManagementService.ManagerException {
        Group[] groups = new GroupListEvent(domain).process().getGroups();
        for (Group g : groups) {
            managementService.storeGroup(domain.name(), g);
        }
    }

    private void pushAccounts(Domain domain) throws Exception {
        Account[] accounts = domain.process(new AccountsRequest()).accounts;
        for (Account a : accounts) {
            managementService.storeAccount(domain.name(), a);
        }
    }

    private void pushAdHocTransfers(Domain domain) throws Exception {
        List adHocTransfers = adHocTransferService.getTransfers(domain.name());
        managementService.storeAdHocTransfers(domain.name(), adHocTransfers);
    }

    private void deleteAllDomains() throws Exception {
        for (DomainDescriptor descriptor : managementService.getDomains()) {
            managementService.deleteDomain(descriptor.getName());
        }
    }

    //endregion

    //region Substitution helpers

    private ServiceDescriptor[] substituteServiceDescriptors(ServiceDescriptor[] serviceDescriptors, IPSubstitutor ipSubstitutor) {
        List<ServiceDescriptor> substituted = new LinkedList<ServiceDescriptor>();
        for (ServiceDescriptor serviceDescriptor : serviceDescriptors) {
            serviceDescriptor = substituteServiceDescriptor(serviceDescriptor, ipSubstitutor);
            substituted.add(serviceDescriptor);
        }
        return substituted.toArray(new ServiceDescriptor[substituted.size()]);
    }

    private ServiceDescriptor substituteServiceDescriptor(ServiceDescriptor serviceDescriptor, IPSubstitutor substitutor) {
        if (serviceDescriptor instanceof AftpServiceDescriptor) {
            AftpServiceDescriptor aftpServiceDescriptor  = new AftpServiceDescriptor((AftpServiceDescriptor) serviceDescriptor);
            TransportAddress address = aftpServiceDescriptor.getAddress();
            String targetHost = substitutor.substitute(address.getHost());
            aftpServiceDescriptor.setAddress(new TransportAddress(targetHost, address.getPort()));
            return aftpServiceDescriptor;
        }
        if (serviceDescriptor instanceof FtpServiceDescriptor) {
            FtpServiceDescriptor ftpServiceDescriptor  = new FtpServiceDescriptor((FtpServiceDescriptor) serviceDescriptor);
            ftpServiceDescriptor.setHost(substitutor.substitute(ftpServiceDescriptor.getHost()));
            return ftpServiceDescriptor;
        }
        if (serviceDescriptor instanceof OftpServiceDescriptor) {
            OftpServiceDescriptor oftpServiceDescriptor  = new OftpServiceDescriptor((OftpServiceDescriptor) serviceDescriptor);
            TransportAddress address = oftpServiceDescriptor.getAddress();
            String targetHost = substitutor.substitute(address.getHost());
            oftpServiceDescriptor.setAddress(new TransportAddress(targetHost, address.getPort()));
            return oftpServiceDescriptor;
        }
        if (serviceDescriptor instanceof SftpServiceDescriptor) {
            SftpServiceDescriptor sftpServiceDescriptor  = new SftpServiceDescriptor((SftpServiceDescriptor) serviceDescriptor);
            sftpServiceDescriptor.setHost(substitutor.substitute(sftpServiceDescriptor.getHost()));
            return sftpServiceDescriptor;
        }
        if (serviceDescriptor instanceof TftpServiceDescriptor) {
            TftpServiceDescriptor tftpServiceDescriptor  = new TftpServiceDescriptor((TftpServiceDescriptor) serviceDescriptor);
            TransportAddress address = tftpServiceDescriptor.getAddress();
            String targetHost = substitutor.substitute(address.getHost());
            tftpServiceDescriptor.setAddress(new TransportAddress(targetHost, address.getPort()));
            return tftpServiceDescriptor;
        }

        return serviceDescriptor;
    }

    private WebConfiguration substituteWebConfiguration(WebConfiguration webConfiguration, IPSubstitutor ipSubstitutor, boolean forceStart) {
        WebConfiguration substituted = new WebConfiguration(webConfiguration);
        substituted.setHttpAddress(ipSubstitutor.substitute(webConfiguration.getHttpAddress()));
        substituted.setHttpEnabled(webConfiguration.getHttpEnabled() && forceStart);

        substituted.setHttpsAddress(ipSubstitutor.substitute(webConfiguration.getHttpsAddress()));
        substituted.setHttpsEnabled(webConfiguration.getHttpsEnabled() && forceStart);
        return substituted;
    }

    private ManagementWebServerConfiguration substituteManagementWebConfiguration(ManagementWebServerConfiguration managementWebServerConfiguration, IPSubstitutor ipSubstitutor, boolean forceStart) {
        ManagementWebServerConfiguration substituted = new ManagementWebServerConfiguration(managementWebServerConfiguration);
        substituted.setHttpHost(ipSubstitutor.substitute(managementWebServerConfiguration.getHttpHost()));
        substituted.setHttpEnabled(managementWebServerConfiguration.isHttpEnabled() && forceStart);

        substituted.setHttpsHost(ipSubstitutor.substitute(managementWebServerConfiguration.getHttpsHost()));
        substituted.setHttpsEnabled(managementWebServerConfiguration.isHttpsEnabled() && forceStart);
        return substituted;
    }

    //endregion

    //region Manager error handling

    void handleManagerError(Throwable throwable) {
        logManagerError(throwable);

        try {
            throw throwable;

        } catch (ManagementService.ServerException serverException) {
            fireFailoverSynchronization(serverException.code + MESSAGES[17] + serverException.description + "\n" + serverException.details);

        } catch (Throwable error) {
            fireFailoverSynchronization(ExceptionFormatter.format(error));
        }
    }

    //endregion

    //region SystemEvent helpers

    final void fireSynchronizationEvents() {
        try {
            for (Domain domain : config.send(new DomainsRequestListener()).getDomains()) {
                new FailoverSynchronizationEvent(domain, true, "").fire();
            }
        } catch (Exception e) {
            logSyncError(e);
        }
    }

    private void fireFailoverSynchronization(String error) {
        try {
            for (Domain domain : config.send(new DomainsRequestListener()).getDomains()) {
                new FailoverSynchronizationEvent(domain, false, error).fire();
            }
        } catch (Exception e) {
            logSyncError(e);
        }
    }

    //endregion

    //region Task helpers

    private boolean isTaskActive() {return task != null && !task.isFinished();}

    //endregion

    //region Logging helpers

    private void logConfigured() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, MESSAGES[5]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, MESSAGES[20]);
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, MESSAGES[11]);
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, MESSAGES[13]);
        }
    }

    private void logLoadDefault() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, MESSAGES[10]);
        }
    }

    private void logLoadError(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, MESSAGES[9], error);
        }
    }

    private void logSaveError(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, MESSAGES[16], error);
        }
    }

    private void logManagerConnected() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(MESSAGES[15], configuration.getManagerConfiguration().getHost(), Integer.toString(configuration.getManagerConfiguration().getPort())));
        }
    }

    private void logStartError(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, MESSAGES[8], error);
        }
    }

    private void logStopping() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, MESSAGES[6]);
        }
    }

    private void logManagerConfiguration(ManagerConfiguration managerConfiguration) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(MESSAGES[18], managerConfiguration.getHost(), Integer.toString(managerConfiguration.getPort())));
        }
    }

    final void logSyncComplete() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, MESSAGES[7]);
        }
    }

    private void logDomainStartError(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, MESSAGES[4], error);
        }
    }

    private void logSyncError(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, MESSAGES[14], error);
        }
    }

    private void logManagerError(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, MESSAGES[1], error);
        }
    }

    void logDebugEvent(Object event) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(MESSAGES[0], event));
        }
    }

    private void logDebugChange(Object change) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(MESSAGES[2], change));
        }
    }

    //endregion
}
