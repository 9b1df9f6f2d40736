package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.AS2ServiceConfiguration;
import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.AftpServiceConfiguration;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.IPSubstitutor;
import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.inet.mft.OftpServiceConfiguration;
import com.elrorio.inet.mft.OftpServiceDescriptor;
import com.elrorio.inet.mft.RemoteTriggerServiceConfiguration;
import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.TftpServiceConfiguration;
import com.elrorio.inet.mft.TftpServiceDescriptor;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.TriggerServiceConfiguration;
import com.elrorio.inet.mft.UploadLimitServiceDescriptor;
import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.common.FailoverSynchronizationEvent;
import com.elrorio.inet.mft.events.AdHocTransfersUpdatedEvent;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.inet.mft.management.descriptors.WebDavConfiguration;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.administrator.authorization.ManagementRole;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mft.subsystems.triggers.TriggerOrder;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mftserver.adapter.management.ErrorMessageException;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.adapter.management.ManagementException;
import com.elrorio.inet.mftserver.operation.CompletionStatus;
import com.elrorio.inet.mftserver.operation.ConnectionServiceConfiguration;
import com.elrorio.inet.mftserver.operation.DlpIcapConfiguration;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.inet.mftserver.operation.ServerConfigurationService;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.key.CertificateContext;
import com.elrorio.inet.mftserver.operation.key.CertificateSummary;
import com.elrorio.inet.mftserver.operation.key.HostCertificate;
import com.elrorio.inet.mftserver.operation.key.HostPublicKey;
import com.elrorio.inet.mftserver.operation.key.KeyScope;
import com.elrorio.inet.mftserver.operation.PgpKeySummary;
import com.elrorio.inet.mftserver.operation.PgpPublicKey;
import com.elrorio.inet.mftserver.operation.key.PgpSecretKey;
import com.elrorio.inet.mftserver.operation.key.PublicKeySummary;
import com.elrorio.inet.mftserver.operation.key.ServerKey;
import com.elrorio.inet.mftserver.operation.key.ServerKeySummary;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogServiceConfiguration;
import com.elrorio.inet.mftserver.operation.log.management.ManagementSyslogServiceConfiguration;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.EventContext;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.service.AbstractService;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ManagementPort extends AbstractService<MftServer> implements ServerConfigurationService, AdHocTransfersUpdatedEvent.Handler {

    private static String[] lookupStrings;
    private static final String[] messages;
    final SslSocketConnectionProtector connectionProtector;
    private final Logger logger;
    private FailoverServiceConfiguration configuration;
    private BlockingQueue<ManagementTask> eventQueue;
    private MonitorThread worker;

    public ManagementPort(FailoverServiceConfiguration configuration, SslSocketConnectionProtector connectionProtector) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(connectionProtector);
        this.connectionProtector = connectionProtector;
        this.logger = Logger.getLogger(messages[1]);
    }

    @Override
    public FailoverServiceConfiguration getFailoverConfiguration() {
        return configuration;
    }

    @Override
    public void setFailoverConfiguration(FailoverServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public CompletionStatus startFailover(FailoverServiceConfiguration configuration) throws Exception {
        CompletionStatus status = new CompletionStatus();
        offerTask(new FailoverApplyTask(this, configuration, status));
        return status;
    }

    @Override
    public void addAdministrator(Administrator administrator) {
        enqueueTask(new AdministratorAdd(this, administrator));
    }

    @Override
    public void removeAdministrator(Administrator administrator) {
        enqueueTask(new AdministratorReplacement(this, administrator));
    }

    @Override
    public void removeAdministratorByName(String username) {
        enqueueTask(new UsernameRemoval(this, username));
    }

    @Override
    public void addManagementRole(ManagementRole role) {
        enqueueTask(new CreateRoleTask(this, role));
    }

    @Override
    public void removeManagementRole(ManagementRole role) {
        enqueueTask(new CreateOrApplyRoleTask(this, role));
    }

    @Override
    public void removeManagementRoleByName(String name) {
        enqueueTask(new RoleNameTask(this, name));
    }

    @Override
    public void disableAccount(String username) {
        enqueueTask(new TagTask(this, username));
    }

    @Override
    public void enableAccount(String username) {
        enqueueTask(new TagAddition(this, username));
    }

    @Override
    public void setAdministratorAuthentication(AdministratorAuthenticationServiceConfiguration configuration) {
        enqueueTask(new AdministratorAuthenticationTask(this, configuration));
    }

    @Override
    public void setManagementLog(ManagementLogServiceConfiguration configuration) {
        enqueueTask(new ManagementLogConfigTask(this, configuration));
    }

    @Override
    public void setManagementSyslog(ManagementSyslogServiceConfiguration configuration) {
        enqueueTask(new ManagementSyslogConfigTask(this, configuration));
    }

    @Override
    public void setManagementAccess(ManagementAccessServiceConfiguration configuration) {
        enqueueTask(new ManagementAccessConfigTask(this, configuration));
    }

    @Override
    public void setHostList(String[] entries) {
        enqueueTask(new JdbcDriversTask(this, entries));
    }

    @Override
    public void setEmailService(EmailServiceConfiguration configuration) {
        enqueueTask(new EmailConfigTask(this, configuration));
    }

    @Override
    public void setSearchingService(SearchingServiceConfiguration configuration) {
        enqueueTask(new SearchingConfigTask(this, configuration));
    }

    @Override
    public void setJmxService(JmxServiceConfiguration configuration) {
        enqueueTask(new JmxConfigTask(this, configuration));
    }

    @Override
    public void setSelfRegistration(SelfRegistrationServiceDescriptor descriptor) {
        enqueueTask(new SelfRegistrationUpdate(this, descriptor));
    }

    @Override
    public void setDocumentViewer(DocumentViewerConfiguration configuration) {
        enqueueTask(new DocumentViewerUpdate(this, configuration));
    }

    @Override
    public void setWebConfiguration(WebConfiguration configuration) {
        enqueueTask(new WebConfigurationUpdate(this, configuration));
    }

    @Override
    public void setAs2Service(AS2ServiceConfiguration configuration) {
        enqueueTask(new AS2ConfigurationUpdate(this, configuration));
    }

    @Override
    public void importProperties(TaggedProperties[] properties, byte[] logo) {
        enqueueTask(new ResourcesLogoUpdate(this, properties, logo));
    }

    @Override
    public void setManagementWebServer(ManagementWebServerConfiguration configuration) {
        enqueueTask(new ManagementWebServerUpdate(this, configuration));
    }

    @Override
    public void addServerKey(ServerKey key) {
        enqueueTask(new ServerKeyAdd(this, key));
    }

    @Override
    public void removeServerKey(ServerKey key) {
        enqueueTask(new ServerKeyRemove(this, key));
    }

    @Override
    public void deleteServerKey(String name) {
        enqueueTask(new NameDeletionByName(this, name));
    }

    @Override
    public void addHostCertificate(HostCertificate certificate) {
        enqueueTask(new HostCertificateAddition(this, certificate));
    }

    @Override
    public void addHostPublicKey(HostPublicKey key) {
        enqueueTask(new HostPublicKeyAddition(this, key));
    }

    @Override
    public void removeHostCertificate(HostCertificate certificate) {
        enqueueTask(new HostCertificateRemoval(this, certificate));
    }

    @Override
    public void deleteHostCertificate(String name) {
        enqueueTask(new NameDeletion(this, name));
    }

    @Override
    public void deleteHostPublicKey(String name) {
        enqueueTask(new NamePurge(this, name));
    }

    @Override
    public void renewHostCertificate(HostCertificate certificate) {
        enqueueTask(new HostCertificateRegistration(this, certificate));
    }

    @Override
    public void removeHostPublicKey(HostPublicKey key) {
        enqueueTask(new HostPublicKeyRemoval(this, key));
    }

    @Override
    public void updateHostCertificate(HostCertificate certificate) {
        enqueueTask(new HostCertificateUpdate(this, certificate));
    }

    @Override
    public void deleteHostKey(String name) {
        enqueueTask(new LabelRemoval(this, name));
    }

    @Override
    public void deletePgpPublicKey(String name) {
        enqueueTask(new LabelUpdate(this, name));
    }

    @Override
    public void addPgpPublicKey(PgpPublicKey key) {
        enqueueTask(new PgpPublicKeyRegistration(this, key));
    }

    @Override
    public void removePgpPublicKey(PgpPublicKey key) {
        enqueueTask(new PgpPublicKeyRemoval(this, key));
    }

    @Override
    public void deletePgpSecretKey(String name) {
        enqueueTask(new NameReset(this, name));
    }

    @Override
    public void addPgpSecretKey(PgpSecretKey key) {
        enqueueTask(new PgpSecretKeyRegistration(this, key));
    }

    @Override
    public void deleteSecretKeyEntry(String entry) {
        enqueueTask(new NameTask(this, entry));
    }

    @Override
    public void addDomain(DomainDescriptor domain) {
        enqueueTask(new DomainDescriptorTask(this, domain));
    }

    @Override
    public void setServiceParameter(String domainName, String value) {
        enqueueTask(new DomainDescriptionTask(this, domainName, value));
    }

    @Override
    public void setServiceEnabled(String domainName, boolean enabled) {
        enqueueTask(new AutoStartRequiredTask(this, domainName, enabled));
    }

    @Override
    public void setServiceRunning(String domainName, boolean running) {
        enqueueTask(new FipsModeRequiredTask(this, domainName, running));
    }

    @Override
    public void removeDomain(String domainName) {
        enqueueTask(new NameRemovalTask(this, domainName));
    }

    @Override
    public void addAccount(String domainName, Account account) {
        enqueueTask(new AccountDomainTask(this, domainName, account));
    }

    @Override
    public void updateAccount(String domainName, Account account) {
        enqueueTask(new AccountTask(this, domainName, account));
    }

    @Override
    public void renameAccount(String domainName, String username) {
        enqueueTask(new DomainNameTask(this, domainName, username));
    }

    @Override
    public void addAccountTemplate(String domainName, AccountTemplate template) {
        enqueueTask(new AddAccountTemplateTask(this, domainName, template));
    }

    @Override
    public void updateAccountTemplate(String domainName, AccountTemplate template) {
        enqueueTask(new ApplyAccountTemplateTask(this, domainName, template));
    }

    @Override
    public void renameAccountTemplate(String domainName, String templateName) {
        enqueueTask(new AccountTemplateNameTask(this, domainName, templateName));
    }

    @Override
    public void addGroup(String domainName, Group group) {
        enqueueTask(new AddGroupTask(this, domainName, group));
    }

    @Override
    public void updateGroup(String domainName, Group group) {
        enqueueTask(new ApplyGroupTask(this, domainName, group));
    }

    @Override
    public void setAccountPermissions(String domainName, String groupName, String[] accountNames) {
        enqueueTask(new AssignAccountsTask(this, domainName, groupName, accountNames));
    }

    @Override
    public void renameGroup(String domainName, String groupName) {
        enqueueTask(new DeleteNamedItemTask(this, domainName, groupName));
    }

    @Override
    public void addResource(String domainName, RemoteResourceDescriptor resource) {
        enqueueTask(new AddResourceTask(this, domainName, resource));
    }

    @Override
    public void updateResource(String domainName, RemoteResourceDescriptor resource) {
        enqueueTask(new ApplyResourceTask(this, domainName, resource));
    }

    @Override
    public void renameResource(String domainName, String resourceName) {
        enqueueTask(new RemoveNamedResourceTask(this, domainName, resourceName));
    }

    @Override
    public void addDirectoryMonitor(String domainName, DirectoryMonitor monitor) {
        enqueueTask(new AddDirectoryMonitorTask(this, domainName, monitor));
    }

    @Override
    public void updateDirectoryMonitor(String domainName, DirectoryMonitor monitor) {
        enqueueTask(new ApplyDirectoryMonitorTask(this, domainName, monitor));
    }

    @Override
    public void renameDirectoryMonitor(String domainName, String monitorName) {
        enqueueTask(new DeleteNamedMonitorTask(this, domainName, monitorName));
    }

    @Override
    public void setDirectoryMonitorService(String domainName, DirectoryMonitorServiceConfiguration configuration) {
        enqueueTask(new ApplyMonitorConfigurationTask(this, domainName, configuration));
    }

    @Override
    public void addWebTheme(String domainName, WebTheme theme) {
        enqueueTask(new AddWebThemeTask(this, domainName, theme));
    }

    @Override
    public void updateWebTheme(String domainName, WebTheme theme) {
        enqueueTask(new WebThemeTask(this, domainName, theme));
    }

    @Override
    public void renameWebTheme(String domainName, String themeName) {
        enqueueTask(new DomainNameOperationTask(this, domainName, themeName));
    }

    @Override
    public void addTradingPartner(String domainName, TradingPartner partner) {
        enqueueTask(new TradingPartnerDomainTask(this, domainName, partner));
    }

    @Override
    public void updateTradingPartner(String domainName, TradingPartner partner) {
        enqueueTask(new TradingPartnerTask(this, domainName, partner));
    }

    @Override
    public void renameTradingPartner(String domainName, String partnerName) {
        enqueueTask(new DomainNameValueTask(this, domainName, partnerName));
    }

    @Override
    public void renameContactGroup(String domainName, String contactName) {
        enqueueTask(new DomainIdTask(this, domainName, contactName));
    }

    @Override
    public void setTimeAccess(String domainName, Time time) {
        enqueueTask(new DomainMaxAgeUpdateTask(this, domainName, time));
    }

    @Override
    public void setAuthenticationService(String domainName, AuthenticationServiceDescriptor service) {
        enqueueTask(new AuthenticationServiceTask(this, domainName, service));
    }

    @Override
    public void setUserConfirmation(String domainName, UserConfirmationServiceConfiguration configuration) {
        enqueueTask(new UserConfirmationServiceTask(this, domainName, configuration));
    }

    @Override
    public void setSsoAuthentication(String domainName, UserSsoAuthenticationServiceConfiguration configuration) {
        enqueueTask(new UserSsoAuthenticationServiceTask(this, domainName, configuration));
    }

    @Override
    public void setUploadLimit(String domainName, UploadLimitServiceDescriptor configuration) {
        enqueueTask(new UploadLimitServiceTask(this, domainName, configuration));
    }

    @Override
    public void addContact(String domainName, Contact contact) {
        enqueueTask(new ContactDomainTask(this, domainName, contact));
    }

    @Override
    public void updateContact(String domainName, Contact contact) {
        enqueueTask(new ContactTask(this, domainName, contact));
    }

    @Override
    public void renameContact(String domainName, String contactName) {
        enqueueTask(new DomainIdOperationTask(this, domainName, contactName));
    }

    @Override
    public void addDlpRule(String domainName, DlpRule rule) {
        enqueueTask(new DlpRuleDomainTask(this, domainName, rule));
    }

    @Override
    public void updateDlpRule(String domainName, DlpRule rule) {
        enqueueTask(new DlpRuleTask(this, domainName, rule));
    }

    @Override
    public void renameDlpRule(String domainName, String ruleName) {
        enqueueTask(new DomainNameLookupTask(this, domainName, ruleName));
    }

    @Override
    public void setDlpIcap(String domainName, DlpIcapConfiguration configuration) {
        enqueueTask(new DlpIcapConfigurationTask(this, domainName, configuration));
    }

    @Override
    public void addDropZone(String domainName, DropZoneDescriptor dropZone) {
        enqueueTask(new DropZoneDomainTask(this, domainName, dropZone));
    }

    @Override
    public void updateDropZone(String domainName, DropZoneDescriptor dropZone) {
        enqueueTask(new DropZoneTask(this, domainName, dropZone));
    }

    @Override
    public void renameDropZone(String domainName, String dropZoneName) {
        enqueueTask(new DomainNameRenameTask(this, domainName, dropZoneName));
    }

    @Override
    public void setIpAccessRules(String domainName, IPAccessRule[] rules) {
        enqueueTask(new IPAccessRulesTask(this, domainName, rules));
    }

    @Override
    public void setLogService(String domainName, LogServiceDescriptor logService) {
        enqueueTask(new LogServiceTask(this, domainName, logService));
    }

    @Override
    public void setSyslogService(String domainName, SyslogServiceDescriptor syslogService) {
        enqueueTask(new SyslogServiceTask(this, domainName, syslogService));
    }

    @Override
    public void setLogConfiguration(String domainName, LogConfiguration configuration) {
        enqueueTask(new LogConfigurationUpdate(this, domainName, configuration));
    }

    @Override
    public void renameSyslogTarget(String domainName, String targetName) {
        enqueueTask(new DomainEntryRemoval(this, domainName, targetName));
    }

    @Override
    public void updateTimeAccess(String domainName, Time time) {
        enqueueTask(new DomainMaxAgeUpdate(this, domainName, time));
    }

    @Override
    public void setPasswordService(String domainName, PasswordServiceDescriptor customConfiguration) {
        enqueueTask(new PasswordServiceTask(this, domainName, customConfiguration));
    }

    @Override
    public void setConnectionService(String domainName, ConnectionServiceConfiguration configuration) {
        enqueueTask(new ConnectionServiceTask(this, domainName, configuration));
    }

    @Override
    public void setTimeAccessSchedule(String domainName, Time time) {
        enqueueTask(new DomainMaxAgeTask(this, domainName, time));
    }

    @Override
    public void setTriggerService(String domainName, TriggerServiceConfiguration configuration) {
        enqueueTask(new TriggerServiceTask(this, domainName, configuration));
    }

    @Override
    public void setRemoteTriggerService(String domainName, RemoteTriggerServiceConfiguration configuration) {
        enqueueTask(new RemoteTriggerServiceTask(this, domainName, configuration));
    }

    @Override
    public void addTrigger(String domainName, Trigger trigger) {
        enqueueTask(new DomainTriggerTask(this, domainName, trigger));
    }

    @Override
    public void updateTrigger(String domainName, Trigger trigger) {
        enqueueTask(new TriggerTask(this, domainName, trigger));
    }

    @Override
    public void renameTrigger(String domainName, String triggerName) {
        enqueueTask(new TriggerNameTask(this, domainName, triggerName));
    }

    @Override
    public void setTriggerOrder(String domainName, TriggerOrder order) {
        enqueueTask(new TriggerOrderTask(this, domainName, order));
    }

    @Override
    public void setAftpService(String domainName, AftpServiceConfiguration configuration) {
        enqueueTask(new AftpConfigTask(this, domainName, configuration));
    }

    @Override
    public void setFtpConfiguration(String domainName, FtpConfiguration configuration) {
        enqueueTask(new FtpConfigTask(this, domainName, configuration));
    }

    @Override
    public void setOftpService(String domainName, OftpServiceConfiguration configuration) {
        enqueueTask(new OftpConfigTask(this, domainName, configuration));
    }

    @Override
    public void setSftpConfiguration(String domainName, SftpConfiguration configuration) {
        enqueueTask(new SftpConfigTask(this, domainName, configuration));
    }

    @Override
    public void setTftpService(String domainName, TftpServiceConfiguration configuration) {
        enqueueTask(new TftpConfigTask(this, domainName, configuration));
    }

    @Override
    public void setHttpConfiguration(String domainName, HttpConfiguration configuration) {
        enqueueTask(new HttpConfigTask(this, domainName, configuration));
    }

    @Override
    public void setWebDavConfiguration(String domainName, WebDavConfiguration configuration) {
        enqueueTask(new WebDavConfigTask(this, domainName, configuration));
    }

    @Override
    public void setTransportService(String featureType, TransportServiceDescriptor descriptor) {
        enqueueTask(new TransportServiceCreateTask(this, featureType, descriptor));
    }

    @Override
    public void updateTransportService(String featureType, TransportServiceDescriptor descriptor) {
        enqueueTask(new TransportServiceUpdateTask(this, featureType, descriptor));
    }

    @Override
    public void handle(AdHocTransfersUpdatedEvent event, EventContext context) {
        enqueueTask(new AdHocTransfersUpdateTask(this, event));
    }

    @Override
    protected void actualStart() throws Exception {
        eventQueue = new LinkedBlockingQueue<>();
        startWorker();
        logStarted();
    }

    @Override
    protected void actualStop() {
        stopWorker();
        eventQueue.clear();
        logStopped();
    }

    private void startWorker() {
        worker = new MonitorThread(this, null);
        worker.start();
    }

    private void stopWorker() {
        if (worker != null) {
            worker.requestStop();
        }
    }

    private void enqueueTask(ManagementTask task) {
        if (configuration.isEnabled()) {
            offerTask(task);
        }
    }

    private void offerTask(ManagementTask task) {
        try {
            eventQueue.offer(task);
        } catch (Exception e) {
            // ignore
        }
    }

    final void runNextTask() {
        try {
            eventQueue.take().applyFailoverConfiguration(configuration);
        } catch (Exception e) {
            // ignore
        }
    }

    private void reportFailure(Throwable throwable) {
        logWarning(messages[3], throwable);
        try {
            throw throwable;
        } catch (ErrorMessageException e) {
            postSynchronizationFailure(String.format(messages[2], e.code, e.description, e.details));
        } catch (Throwable other) {
            postSynchronizationFailure(ExceptionUtils.stackTraceOf(other));
        }
    }

    private void synchronizeKeys(ManagementClient client) throws Exception {
        for (ServerKeySummary summary : client.getServerKeySummaries()) {
            try {
                client.removeServerKey(summary.getName());
            } catch (Exception e) {
                throw wrapException(e);
            }
            if (lookupStrings != null) {
                break;
            }
        }
        for (ServerKey key : context.serverKeyService.getServerKeys()) {
            try {
                client.addServerKey(key);
            } catch (Exception e) {
                throw wrapException(e);
            }
            if (lookupStrings != null) {
                break;
            }
        }
        for (CertificateSummary summary : client.getHostCertificateSummaries()) {
            try {
                client.removeHostCertificate(summary.getName());
            } catch (Exception e) {
                throw wrapException(e);
            }
            if (lookupStrings != null) {
                break;
            }
        }
        for (HostCertificate certificate : context.certificateService.getCertificates(CertificateContext.HOST)) {
            try {
                client.addHostCertificate(certificate);
            } catch (Exception e) {
                throw wrapException(e);
            }
            if (lookupStrings != null) {
                break;
            }
        }
        for (PublicKeySummary summary : client.getHostPublicKeySummaries()) {
            try {
                client.removeHostPublicKey(summary.getName());
            } catch (Exception e) {
                throw wrapException(e);
            }
            if (lookupStrings != null) {
                break;
            }
        }
        for (HostPublicKey key : context.publicKeyService.getPublicKeys(KeyScope.HOST)) {
            try {
                client.addHostPublicKey(key);
            } catch (Exception e) {
                throw wrapException(e);
            }
            if (lookupStrings != null) {
                break;
            }
        }
        for (CertificateSummary summary : client.getClientCertificateSummaries()) {
            try {
                client.removeClientCertificate(summary.getName());
            } catch (Exception e) {
                throw wrapException(e);
            }
            if (lookupStrings != null) {
                break;
            }
        }
        for (HostCertificate certificate : context.certificateService.getCertificates(CertificateContext.CLIENT)) {
            try {
                client.addClientCertificate(certificate);
            } catch (Exception e) {
                throw wrapException(e);
            }
            if (lookupStrings != null) {
                break;
            }
        }
        for (PublicKeySummary summary : client.getClientPublicKeySummaries()) {
            try {
                client.removeClientPublicKey(summary.getName());
            } catch (Exception e) {
                throw wrapException(e);
            }
            if (lookupStrings != null) {
                break;
            }
        }
        for (HostPublicKey key : context.publicKeyService.getPublicKeys(KeyScope.CLIENT)) {
            try {
                client.addClientPublicKey(key);
            } catch (Exception e) {
                throw wrapException(e);
            }
            if (lookupStrings != null) {
                break;
            }
        }
        for (PgpKeySummary summary : client.getPgpPublicKeySummaries()) {
            try {
                client.removePgpPublicKey(summary.getName());
            } catch (Exception e) {
                throw wrapException(e);
            }
            if (lookupStrings != null) {
                break;
            }
        }
        for (PgpPublicKey key : context.pgpPublicKeyService.getPublicKeys()) {
            try {
                client.addPgpPublicKey(key);
            } catch (Exception e) {
                throw wrapException(e);
            }
            if (lookupStrings != null) {
                break;
            }
        }
        for (PgpKeySummary summary : client.getPgpSecretKeySummaries()) {
            try {
                client.removePgpSecretKey(summary.getName());
            } catch (Exception e) {
                throw wrapException(e);
            }
            if (lookupStrings != null) {
                break;
            }
        }
        for (PgpSecretKey key : context.pgpSecretKeyService.getSecretKeys()) {
            client.addPgpSecretKey(key);
            if (lookupStrings != null) {
                break;
            }
        }
    }

    private void restoreEmailService(ManagementClient client) throws Exception {
        applyEmailService(client, context.getEmailServiceConfiguration());
    }

    private void applyEmailService(ManagementClient client, EmailServiceConfiguration configuration) throws Exception {
        EmailServiceConfiguration newConfiguration = new EmailServiceConfiguration(configuration);
        EmailServiceConfiguration oldConfiguration = client.getEmailServiceConfiguration();
        newConfiguration.setVersion(oldConfiguration.getVersion());
        client.updateEmailServiceConfiguration(newConfiguration);
    }

    private void restoreAdministratorAuthentication(ManagementClient client) throws Exception {
        applyAdministratorAuthentication(client, context.getAdministratorAuthenticationServiceConfiguration());
    }

    private void applyAdministratorAuthentication(ManagementClient client, AdministratorAuthenticationServiceConfiguration configuration) throws Exception {
        AdministratorAuthenticationServiceConfiguration newConfiguration = (AdministratorAuthenticationServiceConfiguration) configuration.copy();
        AdministratorAuthenticationServiceConfiguration oldConfiguration = client.getAdministratorAuthenticationServiceConfiguration();
        newConfiguration.setVersion(oldConfiguration.getVersion());
        client.updateAdministratorAuthenticationServiceConfiguration(newConfiguration);
    }

    private void restoreManagementLog(ManagementClient client) throws Exception {
        applyManagementLog(client, context.getManagementLogServiceConfiguration());
    }

    private void applyManagementLog(ManagementClient client, ManagementLogServiceConfiguration configuration) throws Exception {
        ManagementLogServiceConfiguration newConfiguration = new ManagementLogServiceConfiguration(configuration);
        ManagementLogServiceConfiguration oldConfiguration = client.getManagementLogServiceConfiguration();
        newConfiguration.setVersion(oldConfiguration.getVersion());
        client.updateManagementLogServiceConfiguration(newConfiguration);
    }

    private void applyManagementSyslog(ManagementClient client, ManagementSyslogServiceConfiguration configuration) throws Exception {
        ManagementSyslogServiceConfiguration newConfiguration = new ManagementSyslogServiceConfiguration(configuration);
        ManagementSyslogServiceConfiguration oldConfiguration = client.getManagementSyslogServiceConfiguration();
        newConfiguration.setVersion(oldConfiguration.getVersion());
        client.updateManagementSyslogServiceConfiguration(newConfiguration);
    }

    private void restoreManagementAccess(ManagementClient client) throws Exception {
        applyManagementAccess(client, context.getManagementAccessServiceConfiguration());
    }

    private void applyManagementAccess(ManagementClient client, ManagementAccessServiceConfiguration configuration) throws Exception {
        ManagementAccessServiceConfiguration newConfiguration = configuration.copy();
        ManagementAccessServiceConfiguration oldConfiguration = client.getManagementAccessServiceConfiguration();
        newConfiguration.setVersion(oldConfiguration.getVersion());
        client.updateManagementAccessServiceConfiguration(newConfiguration);
    }

    private void restoreSelfRegistration(ManagementClient client) throws Exception {
        applySelfRegistration(client, context.getSelfRegistrationServiceDescriptor());
    }

    private void applySelfRegistration(ManagementClient client, SelfRegistrationServiceDescriptor descriptor) throws Exception {
        SelfRegistrationServiceDescriptor newDescriptor = new SelfRegistrationServiceDescriptor(descriptor);
        SelfRegistrationServiceDescriptor oldDescriptor = client.getSelfRegistrationServiceConfiguration();
        newDescriptor.setVersion(oldDescriptor.getVersion());
        client.updateSelfRegistrationServiceConfiguration(newDescriptor);
    }

    private void restoreSearchingService(ManagementClient client) throws Exception {
        applySearchingService(client, context.getSearchingServiceConfiguration());
    }

    private void applySearchingService(ManagementClient client, SearchingServiceConfiguration configuration) throws Exception {
        SearchingServiceConfiguration newConfiguration = new SearchingServiceConfiguration(configuration);
        SearchingServiceConfiguration oldConfiguration = client.getSearchingServiceConfiguration();
        newConfiguration.setVersion(oldConfiguration.getVersion());
        client.updateSearchingServiceConfiguration(newConfiguration);
    }

    private void restoreDocumentViewer(ManagementClient client) throws Exception {
        applyDocumentViewer(client, context.getDocumentViewerConfiguration());
    }

    private void applyDocumentViewer(ManagementClient client, DocumentViewerConfiguration configuration) throws Exception {
        DocumentViewerConfiguration newConfiguration = new DocumentViewerConfiguration(configuration);
        DocumentViewerConfiguration oldConfiguration = client.getDocumentViewerConfiguration();
        newConfiguration.setVersion(oldConfiguration.getVersion());
        client.updateDocumentViewerConfiguration(newConfiguration);
    }

    private void restoreJmxService(ManagementClient client) throws Exception {
        applyJmxService(client, context.getJmxServiceConfiguration());
    }

    private void applyJmxService(ManagementClient client, JmxServiceConfiguration configuration) throws Exception {
        JmxServiceConfiguration newConfiguration = new JmxServiceConfiguration(configuration);
        JmxServiceConfiguration oldConfiguration = client.getJmxServiceConfiguration();
        newConfiguration.setVersion(oldConfiguration.getVersion());
        client.updateJmxServiceConfiguration(newConfiguration);
    }

    private void restoreWebConfiguration(ManagementClient client) throws Exception {
        applyWebConfiguration(client, context.getWebConfiguration());
    }

    private void applyWebConfiguration(ManagementClient client, WebConfiguration webConfiguration) throws Exception {
        WebConfiguration newWebConfiguration = new WebConfiguration(webConfiguration);
        newWebConfiguration.setHttpAddress(configuration.getIpSubstitutor().substitute(newWebConfiguration.getHttpAddress()));
        newWebConfiguration.setHttpsAddress(configuration.getIpSubstitutor().substitute(newWebConfiguration.getHttpsAddress()));
        WebConfiguration oldWebConfiguration = client.getUserWebServiceConfiguration();
        newWebConfiguration.setVersion(oldWebConfiguration.getVersion());
        client.updateUserWebServiceConfiguration(newWebConfiguration);
    }

    private void restoreAs2Service(ManagementClient client) throws Exception {
        applyAs2Service(client, context.getAS2ServiceConfiguration());
    }

    private void applyAs2Service(ManagementClient client, AS2ServiceConfiguration configuration) throws Exception {
        AS2ServiceConfiguration newConfiguration = new AS2ServiceConfiguration(configuration);
        AS2ServiceConfiguration oldConfiguration = client.getAs2Configuration();
        newConfiguration.setVersion(oldConfiguration.getVersion());
        client.updateAs2Configuration(newConfiguration);
    }

    private void restoreProperties(ManagementClient client) throws Exception {
        applyProperties(client, context.getWebResourceProperties(), context.getWebResourceLogo());
    }

    private void applyProperties(ManagementClient client, TaggedProperties[] properties, byte[] logo) throws Exception {
        client.updateUserWebServiceResources(properties, logo);
    }

    private void restoreManagementWebServer(ManagementClient client) throws Exception {
        applyManagementWebServer(client, context.getManagementWebServerConfiguration());
    }

    private void applyManagementWebServer(ManagementClient client, ManagementWebServerConfiguration configuration) throws Exception {
        ManagementWebServerConfiguration newConfiguration = new ManagementWebServerConfiguration(configuration);
        ManagementWebServerConfiguration oldConfiguration = client.getManagementWebServiceConfiguration();
        newConfiguration.setVersion(oldConfiguration.getVersion());
        client.updateManagementWebServerConfiguration(newConfiguration);
    }

    private void removeTags(ManagementClient client) throws ManagementException {
        for (String tag : client.getTags()) {
            client.removeTag(tag);
            if (lookupStrings != null) {
                break;
            }
        }
    }

    final void addTags(ManagementClient client) throws Exception {
        for (String tag : context.getTags()) {
            client.addTag(tag);
            if (lookupStrings != null) {
                break;
            }
        }
    }

    final void removeRoles(ManagementClient client) throws ManagementException {
        for (ManagementRole role : client.getRoles()) {
            client.removeRole(role.getName());
            if (lookupStrings != null) {
                break;
            }
        }
    }

    final void addRoles(ManagementClient client) throws Exception {
        for (ManagementRole role : context.getManagementRoles()) {
            client.addRole(role);
            if (lookupStrings != null) {
                break;
            }
        }
    }

    void updateRole(ManagementClient client, ManagementRole role) throws Exception {
        ManagementRole newRole = new ManagementRole(role);
        ManagementRole oldRole = client.getRole(role.getName());
        newRole.setVersion(oldRole.getVersion());
        client.updateRole(newRole);
    }

    private void removeOtherAdministrators(ManagementClient client, String username) throws ManagementException {
        for (Administrator administrator : client.getAdministrators()) {
            if (!administrator.getUsername().equals(username)) {
                try {
                    client.removeAdministrator(administrator.getUsername());
                } catch (ManagementException e) {
                    throw (ManagementException) wrapException(e);
                }
            }
            if (lookupStrings != null) {
                break;
            }
        }
    }

    private void applyAdministrators(ManagementClient client, String username) throws Exception {
        for (Administrator administrator : context.getAdministrators()) {
            try {
                if (administrator.getUsername().equals(username)) {
                    updateAdministrator(client, administrator);
                } else {
                    client.addAdministrator(administrator);
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
            if (lookupStrings != null) {
                break;
            }
        }
    }

    private void updateAdministrator(ManagementClient client, Administrator administrator) throws Exception {
        Administrator newAdministrator = new Administrator(administrator);
        Administrator oldAdministrator = client.getAdministrator(administrator.getUsername());
        newAdministrator.setVersion(oldAdministrator.getVersion());
        client.updateAdministrator(newAdministrator);
    }

    final void removeDomains(ManagementClient client) throws Exception {
        for (String domain : client.getDomainNames()) {
            client.removeDomain(domain);
            if (lookupStrings != null) {
                break;
            }
        }
    }

    final void applyDomains(ManagementClient client) throws Exception {
        for (String domainName : context.getDomainNames()) {
            DomainDescriptor domain = context.getDomain(domainName);
            domain.setAutoStartRequired(false);
            ServiceDescriptor[] serviceDescriptors = substituteDescriptors(domain.getServiceDescriptors());
            try {
                domain.setServiceDescriptors(serviceDescriptors);
                client.addDomain(domain);
                applyDlpRules(client, domainName);
                applyAccountTemplates(client, domainName);
                applyGroups(client, domainName);
                applyAccounts(client, domainName);
                applyResources(client, domainName);
                applyDirectoryMonitors(client, domainName);
                applyDropZones(client, domainName);
                applyWebThemes(client, domainName);
                applyTradingPartners(client, domainName);
                applyContacts(client, domainName);
                applyTriggers(client, domainName);
                if (configuration.isForceStart()) {
                    client.startDomain(domainName);
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
            if (lookupStrings != null) {
                break;
            }
        }
    }

    private void applyLogService(ManagementClient client, String domain, LogServiceDescriptor logService) throws Exception {
        LogServiceDescriptor newLogService = (LogServiceDescriptor) logService.copy();
        LogServiceDescriptor oldLogService = client.getDomainLogServiceConfiguration(domain);
        newLogService.setVersion(oldLogService.getVersion());
        client.updateDomainLogServiceConfiguration(domain, newLogService);
    }

    private void applySyslogService(ManagementClient client, String domain, SyslogServiceDescriptor syslogService) throws Exception {
        boolean nullCheckFlag = lookupStrings == null;
        if (syslogService != null) {
            SyslogServiceDescriptor newSyslogService = (SyslogServiceDescriptor) syslogService.copy();
            SyslogServiceDescriptor oldSyslogService = client.getSyslogServiceConfiguration(domain);
            try {
                newSyslogService.setVersion(oldSyslogService.getVersion());
                client.updateSyslogServiceConfiguration(domain, newSyslogService);
                if (nullCheckFlag) {
                    return;
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
        try {
            client.updateSyslogServiceConfiguration(domain, (SyslogServiceDescriptor) null);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    private void applyLogConfiguration(ManagementClient client, String domain, LogConfiguration logConfiguration) throws Exception {
        LogConfiguration newLogConfiguration = new LogConfiguration(logConfiguration);
        LogConfiguration oldLogConfiguration = client.getDomainLogConfiguration(domain);
        newLogConfiguration.setVersion(oldLogConfiguration.getVersion());
        client.updateDomainLogConfiguration(domain, newLogConfiguration);
    }

    private void applyUploadLimit(ManagementClient client, String domain, UploadLimitServiceDescriptor uploadLimit) throws Exception {
        UploadLimitServiceDescriptor newUploadLimit = (UploadLimitServiceDescriptor) uploadLimit.copy();
        UploadLimitServiceDescriptor oldUploadLimit = client.getBannedFilesServiceConfiguration(domain);
        newUploadLimit.setVersion(oldUploadLimit.getVersion());
        client.updateBannedFilesServiceConfiguration(domain, newUploadLimit);
    }

    private void applyPasswordService(ManagementClient client, String domain, PasswordServiceDescriptor passwordService) throws Exception {
        PasswordServiceDescriptor newPasswordService = new PasswordServiceDescriptor(passwordService);
        PasswordServiceDescriptor oldPasswordService = client.getPasswordComplianceServiceConfiguration(domain);
        newPasswordService.setVersion(oldPasswordService.getVersion());
        client.updatePasswordComplianceServiceConfiguration(domain, newPasswordService);
    }

    private void applyConnectionService(ManagementClient client, String domain, ConnectionServiceConfiguration connectionService) throws Exception {
        ConnectionServiceConfiguration newConnectionService = new ConnectionServiceConfiguration(connectionService);
        ConnectionServiceConfiguration oldConnectionService = client.getConnectionServiceConfiguration(domain);
        newConnectionService.setVersion(oldConnectionService.getVersion());
        client.updateConnectionServiceConfiguration(domain, newConnectionService);
    }

    private void applyAuthenticationService(ManagementClient client, String domain, AuthenticationServiceDescriptor service) throws Exception {
        AuthenticationServiceDescriptor newService = (AuthenticationServiceDescriptor) service.copy();
        AuthenticationServiceDescriptor oldService = client.getUserAuthenticationServiceConfiguration(domain);
        newService.setVersion(oldService.getVersion());
        client.updateUserAuthenticationServiceConfiguration(domain, newService);
    }

    private void applyUserConfirmation(ManagementClient client, String domain, UserConfirmationServiceConfiguration service) throws Exception {
        boolean nullCheckFlag = lookupStrings == null;
        if (service != null) {
            UserConfirmationServiceConfiguration newService = (UserConfirmationServiceConfiguration) service.copy();
            UserConfirmationServiceConfiguration oldService = client.getUserConfirmationServiceConfiguration(domain);
            try {
                if (oldService != null) {
                    newService.setVersion(oldService.getVersion());
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
            try {
                client.updateUserConfirmationServiceConfiguration(domain, newService);
                if (nullCheckFlag) {
                    return;
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
        try {
            client.updateUserConfirmationServiceConfiguration(domain, (UserConfirmationServiceConfiguration) null);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    private void applySsoAuthentication(ManagementClient client, String domain, UserSsoAuthenticationServiceConfiguration service) throws Exception {
        boolean nullCheckFlag = lookupStrings == null;
        if (service != null) {
            UserSsoAuthenticationServiceConfiguration newService = (UserSsoAuthenticationServiceConfiguration) service.copy();
            UserSsoAuthenticationServiceConfiguration oldService = client.getUserSsoAuthenticationServiceConfiguration(domain);
            try {
                if (oldService != null) {
                    newService.setVersion(oldService.getVersion());
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
            try {
                client.updateUserSsoAuthenticationServiceConfiguration(domain, newService);
                if (nullCheckFlag) {
                    return;
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
        try {
            client.updateUserSsoAuthenticationServiceConfiguration(domain, (UserSsoAuthenticationServiceConfiguration) null);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    private void applyAccount(ManagementClient client, String domain, Account account) throws Exception {
        Account newAccount = new Account(account);
        Account oldAccount = client.getAccount(domain, account.getLogin());
        newAccount.setVersion(oldAccount.getVersion());
        client.updateAccount(domain, newAccount);
    }

    private void applyAccountTemplate(ManagementClient client, String domain, AccountTemplate template) throws Exception {
        AccountTemplate oldTemplate = client.getAccountTemplate(domain, template.getName());
        AccountTemplate newTemplate = new AccountTemplate(template);
        newTemplate.setVersion(oldTemplate.getVersion());
        client.updateAccountTemplate(domain, newTemplate);
    }

    private void applyGroup(ManagementClient client, String domain, Group group) throws Exception {
        Group newGroup = new Group(group);
        Group oldGroup = client.getGroup(domain, group.getName());
        newGroup.setVersion(oldGroup.getVersion());
        client.updateGroup(domain, newGroup);
    }

    private void applyResource(ManagementClient client, String domain, RemoteResourceDescriptor resource) throws Exception {
        RemoteResourceDescriptor newResource = resource.copy();
        RemoteResourceDescriptor oldResource = client.getReverseProxy(domain, resource.getName());
        newResource.setVersion(oldResource.getVersion());
        client.updateReverseProxy(domain, newResource);
    }

    private void applyDirectoryMonitor(ManagementClient client, String domain, DirectoryMonitor monitor) throws Exception {
        DirectoryMonitor newMonitor = new DirectoryMonitor(monitor);
        DirectoryMonitor oldMonitor = client.getDirectoryMonitor(domain, monitor.getName());
        newMonitor.setVersion(oldMonitor.getVersion());
        client.updateDirectoryMonitor(domain, newMonitor);
    }

    private void applyDirectoryMonitorService(ManagementClient client, String domain, DirectoryMonitorServiceConfiguration service) throws Exception {
        DirectoryMonitorServiceConfiguration newService = new DirectoryMonitorServiceConfiguration(service);
        DirectoryMonitorServiceConfiguration oldService = client.getDirectoryMonitorServiceConfiguration(domain);
        newService.setVersion(oldService.getVersion());
        client.updateDirectoryMonitorServiceConfiguration(domain, newService);
    }

    private void applyWebTheme(ManagementClient client, String domain, WebTheme theme) throws Exception {
        WebTheme newTheme = new WebTheme(theme);
        WebTheme oldTheme = client.getWebTheme(domain, theme.getName());
        newTheme.setVersion(oldTheme.getVersion());
        client.updateWebTheme(domain, newTheme);
    }

    private void applyTradingPartner(ManagementClient client, String domain, TradingPartner tradingPartner) throws Exception {
        TradingPartner newTradingPartner = new TradingPartner(tradingPartner);
        TradingPartner oldTradingPartner = client.getTradingPartner(domain, tradingPartner.getName());
        newTradingPartner.setVersion(oldTradingPartner.getVersion());
        client.updateTradingPartner(domain, newTradingPartner);
    }

    private void applyContact(ManagementClient client, String domain, Contact contact) throws Exception {
        Contact newContact = new Contact(contact);
        Contact oldContact = client.getContact(domain, contact.getName());
        newContact.setVersion(oldContact.getVersion());
        client.updateContact(domain, newContact);
    }

    private void applyDlpRule(ManagementClient client, String domain, DlpRule rule) throws Exception {
        DlpRule oldRule = client.getDlpRule(domain, rule.getName());
        DlpRule newRule = new DlpRule(rule);
        newRule.setVersion(oldRule.getVersion());
        client.updateDlpRule(domain, newRule);
    }

    private void applyDropZone(ManagementClient client, String domain, DropZoneDescriptor dropZone) throws Exception {
        DropZoneDescriptor newDropZone = new DropZoneDescriptor(dropZone);
        DropZoneDescriptor oldDropZone = client.getDropZone(domain, dropZone.getZoneName());
        newDropZone.setVersion(oldDropZone.getVersion());
        client.updateDropZone(domain, newDropZone);
    }

    private void applyTrigger(ManagementClient client, String domain, Trigger trigger) throws Exception {
        Trigger newTrigger = new Trigger(trigger);
        Trigger oldTrigger = client.getTrigger(domain, trigger.getName());
        newTrigger.setVersion(oldTrigger.getVersion());
        client.updateTrigger(domain, newTrigger);
    }

    private void applyTriggerOrder(ManagementClient client, String domain, TriggerOrder order) throws Exception {
        TriggerOrder newOrder = new TriggerOrder(order);
        TriggerOrder oldOrder = client.getTriggerOrder(domain, order.getEventClass());
        newOrder.setVersion(oldOrder.getVersion());
        client.setTriggerOrder(domain, newOrder);
    }

    private void applyTriggerService(ManagementClient client, String domain, TriggerServiceConfiguration service) throws Exception {
        TriggerServiceConfiguration newService = new TriggerServiceConfiguration(service);
        TriggerServiceConfiguration oldService = client.getTriggerServiceConfiguration(domain);
        newService.setVersion(oldService.getVersion());
        client.updateTriggerServiceConfiguration(domain, newService);
    }

    private void applyRemoteTriggerService(ManagementClient client, String domain, RemoteTriggerServiceConfiguration service) throws Exception {
        RemoteTriggerServiceConfiguration newService = new RemoteTriggerServiceConfiguration(service);
        RemoteTriggerServiceConfiguration oldService = client.getRemoteTriggerServiceConfiguration(domain);
        newService.setVersion(oldService.getVersion());
        client.updateRemoteTriggerServiceConfiguration(domain, newService);
    }

    private void applyDlpRules(ManagementClient client, String domain) throws Exception {
        DlpRule[] rules = context.getDlpRules(domain);
        List<DlpRule> oldRules = client.getDlpRules(domain);
        for (DlpRule oldRule : oldRules) {
            client.removeDlpRule(domain, oldRule.getName());
            if (lookupStrings != null) {
                break;
            }
        }
        for (DlpRule rule : rules) {
            client.createDlpRule(domain, rule);
            if (lookupStrings != null) {
                break;
            }
        }
    }

    private void applyAccountTemplates(ManagementClient client, String domain) throws Exception {
        String[] templateNames = context.getAccountTemplateNames(domain, new String[0]);
        for (AccountTemplate template : client.getAccountTemplates(domain)) {
            client.removeAccountTemplate(domain, template.getName());
            if (lookupStrings != null) {
                break;
            }
        }
        for (String templateName : templateNames) {
            AccountTemplate template = context.getAccountTemplate(domain, templateName, new String[0]);
            client.createAccountTemplate(domain, template);
            if (lookupStrings != null) {
                break;
            }
        }
    }

    private void applyGroups(ManagementClient client, String domain) throws Exception {
        String[] groupNames = context.getGroupNames(domain, new String[0]);
        for (String groupName : groupNames) {
            Group group = context.getGroup(domain, groupName, new String[0]);
            client.createGroup(domain, group);
            if (lookupStrings != null) {
                break;
            }
        }
    }

    private void applyAccounts(ManagementClient client, String domain) throws Exception {
        Account[] accounts = context.getAccounts(domain, new String[0]);
        for (Account account : accounts) {
            client.createAccount(domain, account);
            if (lookupStrings != null) {
                break;
            }
        }
    }

    private void applyResources(ManagementClient client, String domain) throws Exception {
        String[] resourceNames = context.getResourceNames(domain, new String[0]);
        for (String resourceName : resourceNames) {
            RemoteResourceDescriptor resource = (RemoteResourceDescriptor) context.getResource(domain, resourceName, new String[0]);
            client.createReverseProxy(domain, resource);
            if (lookupStrings != null) {
                break;
            }
        }
    }

    private void applyDirectoryMonitors(ManagementClient client, String domain) throws Exception {
        String[] monitorNames = context.getDirectoryMonitorNames(domain, new String[0]);
        for (String monitorName : monitorNames) {
            DirectoryMonitor monitor = context.getDirectoryMonitor(domain, monitorName, new String[0]);
            client.createDirectoryMonitor(domain, monitor);
            if (lookupStrings != null) {
                break;
            }
        }
    }

    private void applyDropZones(ManagementClient client, String domain) throws Exception {
        List<DropZoneDescriptor> dropZones = context.getDropZones(domain, PageRequest.allRecords(), new String[0], new String[0]).getRecords();
        for (DropZoneDescriptor dropZone : dropZones) {
            client.createDropZone(domain, dropZone);
            if (lookupStrings != null) {
                break;
            }
        }
    }

    private void applyWebThemes(ManagementClient client, String domain) throws Exception {
        String[] themes = context.getWebThemeNames(domain, new String[0]);
        for (String themeName : themes) {
            WebTheme theme = context.getWebTheme(domain, themeName, new String[0]);
            client.createWebTheme(domain, theme);
            if (lookupStrings != null) {
                break;
            }
        }
    }

    private void applyTradingPartners(ManagementClient client, String domain) throws Exception {
        List<TradingPartner> tradingPartners = context.getTradingPartners(domain, PageRequest.allRecords(), new String[0], new String[0]).getRecords();
        for (TradingPartner partner : tradingPartners) {
            client.createTradingPartner(domain, partner);
            if (lookupStrings != null) {
                break;
            }
        }
    }

    private void applyContacts(ManagementClient client, String domain) throws Exception {
        List<Contact> contacts = context.getContacts(domain, PageRequest.allRecords(), new String[0], new String[0]).getRecords();
        for (Contact contact : contacts) {
            client.createContact(domain, contact);
            if (lookupStrings != null) {
                break;
            }
        }
    }

    private void applyTriggers(ManagementClient client, String domain) throws Exception {
        List<Trigger> triggers = context.getTriggers(domain, PageRequest.allRecords(), new String[0], new String[0]).getRecords();
        Set eventClasses = new HashSet();
        for (Trigger trigger : triggers) {
            try {
                client.createTrigger(domain, trigger);
                eventClasses.add(trigger.getEventClass());
                if (lookupStrings != null) {
                    break;
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
        for (Iterator it = eventClasses.iterator(); it.hasNext(); ) {
            Class eventClass = (Class) it.next();
            TriggerOrder order = context.getTriggerOrder(domain, eventClass);
            TriggerOrder newOrder = new TriggerOrder(order);
            newOrder.setVersion(client.getTriggerOrder(domain, eventClass).getVersion());
            client.setTriggerOrder(domain, newOrder);
            if (lookupStrings != null) {
                break;
            }
        }
    }

    private ServiceDescriptor[] substituteDescriptors(ServiceDescriptor[] descriptors) {
        List<ServiceDescriptor> substituted = new LinkedList<>();
        for (ServiceDescriptor descriptor : descriptors) {
            ServiceDescriptor substitutedDescriptor = substituteDescriptor(descriptor);
            if (lookupStrings != null) {
                break;
            }
            substituted.add(substitutedDescriptor);
        }
        return substituted.toArray(new ServiceDescriptor[substituted.size()]);
    }

    private ServiceDescriptor substituteDescriptor(ServiceDescriptor descriptor) {
        IPSubstitutor substitutor = configuration.getIpSubstitutor();
        if (descriptor instanceof AftpServiceDescriptor) {
            AftpServiceDescriptor aftpDescriptor = new AftpServiceDescriptor((AftpServiceDescriptor) descriptor);
            TransportAddress address = aftpDescriptor.getAddress();
            String newHost = substitutor.substitute(address.getHost());
            aftpDescriptor.setAddress(new TransportAddress(newHost, address.getPort()));
            return aftpDescriptor;
        } else if (descriptor instanceof FtpServiceDescriptor) {
            FtpServiceDescriptor ftpDescriptor = new FtpServiceDescriptor((FtpServiceDescriptor) descriptor);
            ftpDescriptor.setHost(substitutor.substitute(ftpDescriptor.getHost()));
            return ftpDescriptor;
        } else if (descriptor instanceof OftpServiceDescriptor) {
            OftpServiceDescriptor oftpDescriptor = new OftpServiceDescriptor((OftpServiceDescriptor) descriptor);
            TransportAddress address = oftpDescriptor.getAddress();
            String newHost = substitutor.substitute(address.getHost());
            oftpDescriptor.setAddress(new TransportAddress(newHost, address.getPort()));
            return oftpDescriptor;
        } else if (descriptor instanceof SftpServiceDescriptor) {
            SftpServiceDescriptor sftpDescriptor = new SftpServiceDescriptor((SftpServiceDescriptor) descriptor);
            sftpDescriptor.setHost(substitutor.substitute(sftpDescriptor.getHost()));
            return sftpDescriptor;
        } else if (descriptor instanceof TftpServiceDescriptor) {
            TftpServiceDescriptor tftpDescriptor = new TftpServiceDescriptor((TftpServiceDescriptor) descriptor);
            TransportAddress address = tftpDescriptor.getAddress();
            String newHost = substitutor.substitute(address.getHost());
            tftpDescriptor.setAddress(new TransportAddress(newHost, address.getPort()));
            return tftpDescriptor;
        } else {
            return descriptor;
        }
    }

    final void postSynchronizationSuccess() {
        context.getEventBus().post(new FailoverSynchronizationEvent("", true, ""));
    }

    private void postSynchronizationFailure(String message) {
        context.getEventBus().post(new FailoverSynchronizationEvent("", false, message));
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[4]);
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[0]);
        }
    }

    private void logWarning(String message, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, throwable);
        }
    }

    public static void setLookupStrings(String[] lookupStrings) {
        ManagementPort.lookupStrings = lookupStrings;
    }

    public static String[] getLookupStrings() {
        return ManagementPort.lookupStrings;
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

    static {
        // Decodes the message table from two encoded parts
        String[] decoded = new String[5];
        int count = 0;
        setLookupStrings(null);
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0019';
        int position = -1;
        int key = 58;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 127;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '!';
            position = -1;
            key = 66;
            secondPart = true;
        }
        messages = decoded;
    }
}
