package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.filetransfer.AS2ServiceConfiguration;
import com.elrorio.inet.filetransfer.Administrator;
import com.elrorio.inet.filetransfer.AftpServiceConfiguration;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.filetransfer.Contact;
import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.filetransfer.DlpRule;
import com.elrorio.inet.filetransfer.DocumentViewerConfiguration;
import com.elrorio.inet.filetransfer.DropZoneDescriptor;
import com.elrorio.inet.filetransfer.IPSubstitutor;
import com.elrorio.inet.filetransfer.JmxServiceConfiguration;
import com.elrorio.inet.filetransfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.filetransfer.ManagementWebServerConfiguration;
import com.elrorio.inet.mft.OftpServiceConfiguration;
import com.elrorio.inet.filetransfer.OftpServiceDescriptor;
import com.elrorio.inet.mft.RemoteTriggerServiceConfiguration;
import com.elrorio.inet.filetransfer.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.TftpServiceConfiguration;
import com.elrorio.inet.filetransfer.TftpServiceDescriptor;
import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.inet.filetransfer.TriggerServiceConfiguration;
import com.elrorio.inet.filetransfer.UploadLimitServiceDescriptor;
import com.elrorio.inet.filetransfer.WebTheme;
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
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.adapter.management.ManagementException;
import com.elrorio.inet.mftserver.adapter.management.RemoteOperationException;
import com.elrorio.inet.mftserver.operation.AccountOperations;
import com.elrorio.inet.mftserver.operation.ConnectionServiceConfiguration;
import com.elrorio.inet.mftserver.operation.DlpIcapConfiguration;
import com.elrorio.inet.mftserver.operation.OperationFuture;
import com.elrorio.inet.mftserver.operation.ServerAdministrator;
import com.elrorio.inet.mftserver.operation.ServerContext;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.key.CertificateScope;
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
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.EventBus;
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.service.AbstractService;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Replicates management changes to the failover server through a queue of tasks run by a background worker.
 */
public class FailoverManager extends AbstractService<ServerContext>
        implements AccountOperations, AdHocTransfersUpdatedEvent.Handler {

    private final Logger logger;
    final SslSocketConnectionProtector sslConnectionProtector;

    private FailoverServiceConfiguration configuration;
    private BlockingQueue<ManagerConnectionTask> tasks;
    private FailoverWorker worker;

    private static Parameters[] sharedParameters;

    /**
     * Creates a new {@link FailoverManager} instance.
     *
     * @param configuration          service configuration.
     * @param sslConnectionProtector {@link com.elrorio.util.net.socket.SslSocketConnectionProtector} instance.
     */
    public FailoverManager(FailoverServiceConfiguration configuration, SslSocketConnectionProtector sslConnectionProtector) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(sslConnectionProtector);
        this.sslConnectionProtector = sslConnectionProtector;
        this.logger = Logger.getLogger(strings[1]);
    }

    /**
     * Returns the service configuration.
     *
     * @return {@link FailoverServiceConfiguration} the service configuration.
     */
    @Override
    public FailoverServiceConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Sets the service configuration.
     *
     * @param configuration service configuration.
     */
    @Override
    public void setConfiguration(FailoverServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public OperationFuture probeFailover(FailoverServiceConfiguration configuration) throws Exception {
        OperationFuture future = new OperationFuture();
        offerTask(new FailoverServiceTask(this, configuration, future));
        return future;
    }

    @Override
    public void addAdministrator(Administrator administrator) {
        enqueue(new AddAdministratorTask(this, administrator));
    }

    @Override
    public void updateAdministrator(Administrator administrator) {
        enqueue(new UpdateAdministratorTask(this, administrator));
    }

    @Override
    public void deleteAdministrator(String username) {
        enqueue(new DeleteAdministratorTask(this, username));
    }

    @Override
    public void addManagementRole(ManagementRole role) {
        enqueue(new AddManagementRoleTask(this, role));
    }

    @Override
    public void updateManagementRole(ManagementRole role) {
        enqueue(new UpdateManagementRoleTask(this, role));
    }

    @Override
    public void deleteManagementRole(String name) {
        enqueue(new DeleteManagementRoleTask(this, name));
    }

    @Override
    public void disableAdministrator(String username) {
        enqueue(new DisableAdministratorTask(this, username));
    }

    @Override
    public void unlockAdministrator(String username) {
        enqueue(new UnlockAdministratorTask(this, username));
    }

    @Override
    public void setAdministratorAuthenticationConfig(AdministratorAuthenticationServiceConfiguration config) {
        enqueue(new AdministratorAuthenticationTask(this, config));
    }

    @Override
    public void setManagementLogConfig(ManagementLogServiceConfiguration config) {
        enqueue(new ManagementLogConfigTask(this, config));
    }

    @Override
    public void setManagementAccessConfig(ManagementAccessServiceConfiguration config) {
        enqueue(new ManagementAccessConfigTask(this, config));
    }

    @Override
    public void setIpAccessRules(String[] rules) {
        enqueue(new IpAccessRulesTask(this, rules));
    }

    @Override
    public void setEmailConfig(EmailServiceConfiguration config) {
        enqueue(new EmailConfigTask(this, config));
    }

    @Override
    public void setSearchingConfig(SearchingServiceConfiguration config) {
        enqueue(new SearchingConfigTask(this, config));
    }

    @Override
    public void setJmxConfig(JmxServiceConfiguration config) {
        enqueue(new JmxConfigTask(this, config));
    }

    @Override
    public void setSelfRegistrationConfig(SelfRegistrationServiceDescriptor descriptor) {
        enqueue(new SelfRegistrationConfigTask(this, descriptor));
    }

    @Override
    public void setDocumentViewerConfig(DocumentViewerConfiguration config) {
        enqueue(new DocumentViewerConfigTask(this, config));
    }

    @Override
    public void setWebConfig(WebConfiguration config) {
        enqueue(new WebConfigTask(this, config));
    }

    @Override
    public void setAs2Config(AS2ServiceConfiguration config) {
        enqueue(new As2ConfigTask(this, config));
    }

    @Override
    public void setTaggedProperties(TaggedProperties[] properties, byte[] data) {
        enqueue(new TaggedPropertiesTask(this, properties, data));
    }

    @Override
    public void setManagementWebConfig(ManagementWebServerConfiguration config) {
        enqueue(new ManagementWebConfigTask(this, config));
    }

    @Override
    public void importServerKey(ServerKey key) {
        enqueue(new ImportServerKeyTask(this, key));
    }

    @Override
    public void updateServerKey(ServerKey key) {
        enqueue(new UpdateServerKeyTask(this, key));
    }

    @Override
    public void deleteServerKey(String name) {
        enqueue(new DeleteServerKeyTask(this, name));
    }

    @Override
    public void addHostCertificate(HostCertificate certificate) {
        enqueue(new AddHostCertificateTask(this, certificate));
    }

    @Override
    public void addHostPublicKey(HostPublicKey key) {
        enqueue(new AddHostPublicKeyTask(this, key));
    }

    @Override
    public void updateHostCertificate(HostCertificate certificate) {
        enqueue(new UpdateHostCertificateTask(this, certificate));
    }

    @Override
    public void deleteHostCertificate(String name) {
        enqueue(new DeleteHostCertificateTask(this, name));
    }

    @Override
    public void deletePublicKey(String name) {
        enqueue(new DeletePublicKeyTask(this, name));
    }

    @Override
    public void removeHostCertificate(HostCertificate certificate) {
        enqueue(new RemoveHostCertificateTask(this, certificate));
    }

    @Override
    public void updateHostPublicKey(HostPublicKey key) {
        enqueue(new UpdateHostPublicKeyTask(this, key));
    }

    @Override
    public void revokeHostCertificate(HostCertificate certificate) {
        enqueue(new RevokeHostCertificateTask(this, certificate));
    }

    @Override
    public void deleteCertificate(String name) {
        enqueue(new DeleteCertificateTask(this, name));
    }

    @Override
    public void deleteHostPublicKey(String name) {
        enqueue(new DeleteHostPublicKeyTask(this, name));

    }

    @Override
    public void addPgpPublicKey(PgpPublicKey key) {
        enqueue(new AddPgpPublicKeyTask(this, key));
    }

    @Override
    public void updatePgpPublicKey(PgpPublicKey key) {
        enqueue(new UpdatePgpPublicKeyTask(this, key));
    }

    @Override
    public void deletePgpPublicKey(String name) {
        enqueue(new DeletePgpPublicKeyTask(this, name));
    }

    @Override
    public void addPgpSecretKey(PgpSecretKey key) {
        enqueue(new AddPgpSecretKeyTask(this, key));
    }

    @Override
    public void deletePgpSecretKey(String name) {
        enqueue(new DeletePgpSecretKeyTask(this, name));
    }

    @Override
    public void updateDomain(DomainDescriptor descriptor) {
        enqueue(new UpdateDomainTask(this, descriptor));
    }

    @Override
    public void renameAccount(String oldLogin, String newLogin) {
        enqueue(new RenameAccountTask(this, oldLogin, newLogin));
    }

    @Override
    public void setAccountEnabled(String login, boolean enabled) {
        enqueue(new SetAccountEnabledTask(this, login, enabled));
    }

    @Override
    public void setAccountLocked(String login, boolean locked) {
        enqueue(new SetAccountLockedTask(this, login, locked));
    }

    @Override
    public void purgeAccount(String login) {
        enqueue(new PurgeAccountTask(this, login));
    }

    @Override
    public void addAccount(String domain, Account account) {
        enqueue(new AddAccountTask(this, domain, account));
    }

    @Override
    public void updateAccount(String domain, Account account) {
        enqueue(new UpdateAccountTask(this, domain, account));
    }

    @Override
    public void deleteAccount(String login, String domain) {
        enqueue(new DeleteAccountTask(this, login, domain));
    }

    @Override
    public void addAccountTemplate(String domain, AccountTemplate template) {
        enqueue(new AddAccountTemplateTask(this, domain, template));
    }

    @Override
    public void updateAccountTemplate(String domain, AccountTemplate template) {
        enqueue(new UpdateAccountTemplateTask(this, domain, template));
    }

    @Override
    public void deleteAccountTemplate(String domain, String name) {
        enqueue(new DeleteAccountTemplateTask(this, domain, name));
    }

    @Override
    public void addGroup(String domain, Group group) {
        enqueue(new AddGroupTask(this, domain, group));
    }

    @Override
    public void updateGroup(String domain, Group group) {
        enqueue(new UpdateGroupTask(this, domain, group));
    }

    @Override
    public void setGroupMembers(String domain, String groupName, String[] members) {
        enqueue(new SetGroupMembersTask(this, domain, groupName, members));
    }

    @Override
    public void deleteGroup(String domain, String name) {
        enqueue(new DeleteGroupTask(this, domain, name));
    }

    @Override
    public void addRemoteResource(String domain, RemoteResourceDescriptor descriptor) {
        enqueue(new AddRemoteResourceTask(this, domain, descriptor));
    }

    @Override
    public void updateRemoteResource(String domain, RemoteResourceDescriptor descriptor) {
        enqueue(new UpdateRemoteResourceTask(this, domain, descriptor));
    }

    @Override
    public void deleteRemoteResource(String domain, String name) {
        enqueue(new DeleteRemoteResourceTask(this, domain, name));
    }

    @Override
    public void addDirectoryMonitor(String domain, DirectoryMonitor monitor) {
        enqueue(new AddDirectoryMonitorTask(this, domain, monitor));
    }

    @Override
    public void updateDirectoryMonitor(String domain, DirectoryMonitor monitor) {
        enqueue(new UpdateDirectoryMonitorTask(this, domain, monitor));
    }

    @Override
    public void deleteDirectoryMonitor(String domain, String name) {
        enqueue(new DeleteDirectoryMonitorTask(this, domain, name));
    }

    @Override
    public void applyDirectoryMonitorConfig(String domain, DirectoryMonitorServiceConfiguration config) {
        enqueue(new DirectoryMonitorConfigTask(this, domain, config));
    }

    @Override
    public void addWebTheme(String domain, WebTheme theme) {
        enqueue(new AddWebThemeTask(this, domain, theme));
    }

    @Override
    public void updateWebTheme(String domain, WebTheme theme) {
        enqueue(new UpdateWebThemeTask(this, domain, theme));
    }

    @Override
    public void deleteWebTheme(String domain, String name) {
        enqueue(new DeleteWebThemeTask(this, domain, name));
    }

    @Override
    public void addTradingPartner(String domain, TradingPartner partner) {
        enqueue(new AddTradingPartnerTask(this, domain, partner));
    }

    @Override
    public void updateTradingPartner(String domain, TradingPartner partner) {
        enqueue(new UpdateTradingPartnerTask(this, domain, partner));
    }

    @Override
    public void deleteTradingPartner(String domain, String name) {
        enqueue(new DeleteTradingPartnerTask(this, domain, name));
    }

    @Override
    public void deleteContact(String domain, String name) {
        enqueue(new DeleteContactTask(this, domain, name));
    }

    @Override
    public void setAccessSchedule(String domain, Time startTime) {
        enqueue(new AccessScheduleTask(this, domain, startTime));
    }

    @Override
    public void updateAuthenticationService(String domain, AuthenticationServiceDescriptor descriptor) {
        enqueue(new AuthenticationServiceTask(this, domain, descriptor));
    }

    @Override
    public void updateUserConfirmationConfig(String domain, UserConfirmationServiceConfiguration config) {
        enqueue(new UserConfirmationConfigTask(this, domain, config));
    }

    @Override
    public void updateSsoConfig(String domain, UserSsoAuthenticationServiceConfiguration config) {
        enqueue(new SsoConfigTask(this, domain, config));
    }

    @Override
    public void updateUploadLimitConfig(String domain, UploadLimitServiceDescriptor descriptor) {
        enqueue(new UploadLimitConfigTask(this, domain, descriptor));
    }

    @Override
    public void addContact(String domain, Contact contact) {
        enqueue(new AddContactTask(this, domain, contact));
    }

    @Override
    public void updateContact(String domain, Contact partner) {
        enqueue(new UpdateContactTask(this, domain, partner));
    }

    @Override
    public void deleteDlpRule(String domain, String name) {
        enqueue(new DeleteDlpRuleTask(this, domain, name));
    }

    @Override
    public void addDlpRule(String domain, DlpRule rule) {
        enqueue(new AddDlpRuleTask(this, domain, rule));
    }

    @Override
    public void updateDlpRule(String domain, DlpRule rule) {
        enqueue(new UpdateDlpRuleTask(this, domain, rule));
    }

    @Override
    public void deleteLogSearch(String domain, String name) {
        enqueue(new DeleteLogSearchTask(this, domain, name));
    }

    @Override
    public void updateDlpIcapConfig(String domain, DlpIcapConfiguration config) {
        enqueue(new DlpIcapConfigTask(this, domain, config));
    }

    @Override
    public void addDropZone(String domain, DropZoneDescriptor descriptor) {
        enqueue(new AddDropZoneTask(this, domain, descriptor));
    }

    @Override
    public void updateDropZone(String domain, DropZoneDescriptor descriptor) {
        enqueue(new UpdateDropZoneTask(this, domain, descriptor));
    }

    @Override
    public void resetDropZone(String domain, String zoneName) {
        enqueue(new ResetDropZoneTask(this, domain, zoneName));
    }

    @Override
    public void setDomainIpAccessRules(String domain, IPAccessRule[] rules) {
        enqueue(new DomainIpAccessRulesTask(this, domain, rules));
    }

    @Override
    public void updateLogService(String domain, LogServiceDescriptor descriptor) {
        enqueue(new LogServiceTask(this, domain, descriptor));
    }

    @Override
    public void updateSyslogService(String domain, SyslogServiceDescriptor descriptor) {
        enqueue(new SyslogServiceTask(this, domain, descriptor));
    }

    @Override
    public void updateLogConfig(String domain, LogConfiguration config) {
        enqueue(new LogConfigTask(this, domain, config));
    }

    @Override
    public void clearLogs(String domain, String name) {
        enqueue(new ClearLogsTask(this, domain, name));
    }

    @Override
    public void purgeOftpMessages(String domain, Time time) {
        enqueue(new PurgeOftpMessagesTask(this, domain, time));
    }

    @Override
    public void updatePasswordService(String domain, PasswordServiceDescriptor descriptor) {
        enqueue(new PasswordServiceTask(this, domain, descriptor));
    }

    @Override
    public void updateConnectionConfig(String domain, ConnectionServiceConfiguration config) {
        enqueue(new ConnectionConfigTask(this, domain, config));
    }

    @Override
    public void setAccountExpiry(String domain, Time expiryTime) {
        enqueue(new AccountExpiryTask(this, domain, expiryTime));
    }

    @Override
    public void updateTriggerConfig(String domain, TriggerServiceConfiguration config) {
        enqueue(new TriggerConfigTask(this, domain, config));
    }

    @Override
    public void updateRemoteTriggerConfig(String domain, RemoteTriggerServiceConfiguration config) {
        enqueue(new RemoteTriggerConfigTask(this, domain, config));
    }

    @Override
    public void addTrigger(String domain, Trigger trigger) {
        enqueue(new AddTriggerTask(this, domain, trigger));
    }

    @Override
    public void updateTrigger(String domain, Trigger trigger) {
        enqueue(new UpdateTriggerTask(this, domain, trigger));
    }

    @Override
    public void deleteTrigger(String domain, String name) {
        enqueue(new DeleteTriggerTask(this, domain, name));
    }

    @Override
    public void updateTriggerOrder(String domain, TriggerOrder order) {
        enqueue(new TriggerOrderTask(this, domain, order));
    }

    @Override
    public void updateAftpConfig(String domain, AftpServiceConfiguration config) {
        enqueue(new AftpConfigTask(this, domain, config));
    }

    @Override
    public void updateFtpConfig(String domain, FtpConfiguration config) {
        enqueue(new FtpConfigTask(this, domain, config));
    }

    @Override
    public void updateOftpConfig(String domain, OftpServiceConfiguration config) {
        enqueue(new OftpConfigTask(this, domain, config));
    }

    @Override
    public void updateSftpConfig(String domain, SftpConfiguration config) {
        enqueue(new SftpConfigTask(this, domain, config));
    }

    @Override
    public void updateTftpConfig(String domain, TftpServiceConfiguration config) {
        enqueue(new TftpConfigTask(this, domain, config));
    }

    @Override
    public void updateHttpConfig(String domain, HttpConfiguration config) {
        enqueue(new HttpConfigTask(this, domain, config));
    }

    @Override
    public void updateWebDavConfig(String domain, WebDavConfiguration config) {
        enqueue(new WebDavConfigTask(this, domain, config));
    }

    @Override
    public void startTransportService(String domain, TransportServiceDescriptor descriptor) {
        enqueue(new StartTransportServiceTask(this, domain, descriptor));
    }

    @Override
    public void stopTransportService(String domain, TransportServiceDescriptor descriptor) {
        enqueue(new StopTransportServiceTask(this, domain, descriptor));
    }

    @Override
    public void handle(AdHocTransfersUpdatedEvent event, EventBus from) {
        enqueue(new AdHocTransfersUpdateTask(this, event));
    }

    @Override
    protected void actualStart() throws Exception {
        tasks = new LinkedBlockingQueue<ManagerConnectionTask>();
        startWorker();
        logStarted();
    }

    @Override
    protected void actualStop() {
        stopWorker();
        tasks.clear();
        logStopped();
    }

    private void startWorker() {
        worker = new FailoverWorker(this, null);
        worker.start();
    }

    private void stopWorker() {
        if (worker != null) {
            worker.shutdown();
        }
    }

    // Changes are only queued while failover is enabled
    private void enqueue(ManagerConnectionTask task) {
        if (configuration.isEnabled()) {
            offerTask(task);
        }
    }

    private void offerTask(ManagerConnectionTask task) {
        try {
            tasks.offer(task);
        } catch (Exception e) {
        }
    }

    final void runNextTask() {
        try {
            tasks.take().runFailover(configuration);
        } catch (Exception e) {
        }
    }

    private void handleFailure(Throwable t) {
        logWarning(strings[0], t);
        try {
            throw t;
        } catch (RemoteOperationException failure) {
            fireSyncFailed(String.format(strings[3], failure.errorCode, failure.errorType, failure.errorDetail));
        } catch (Throwable other) {
            fireSyncFailed(com.elrorio.util.Errors.describe(other));
        }
    }

    private void syncIpAccessRules(ManagementClient client) throws Exception {
        client.setIpAccessRules(getServerAdministrator().getIpAccessRules(context));
    }

    private void syncKeys(ManagementClient client) throws Exception {
        for (ServerKeySummary key : client.getServerKeys()) {
            client.deleteServerKey(key.getName());
            if (sharedParameters == null) {
                break;
            }
        }
        getServerAdministrator();
        for (ServerKey key : config.serverKeys.getKeys()) {
            try {
                client.addServerKey(key);
            } catch (Exception e) {
                throw propagate(e);
            }
            if (sharedParameters == null) {
                break;
            }
        }
        for (CertificateSummary certificate : client.getHostCertificates()) {
            try {
                client.deleteHostCertificate(certificate.getName());
            } catch (Exception e) {
                throw propagate(e);
            }
            if (sharedParameters == null) {
                break;
            }
        }
        for (HostCertificate certificate : config.certificates.getCertificates(CertificateScope.HOST)) {
            try {
                client.addHostCertificate(certificate);
            } catch (Exception e) {
                throw propagate(e);
            }
            if (sharedParameters == null) {
                break;
            }
        }
        for (PublicKeySummary key : client.getHostPublicKeys()) {
            try {
                client.deleteHostPublicKey(key.getName());
            } catch (Exception e) {
                throw propagate(e);
            }
            if (sharedParameters == null) {
                break;
            }
        }
        for (HostPublicKey key : config.publicKeys.getKeys(KeyScope.HOST)) {
            try {
                client.addHostPublicKey(key);
            } catch (Exception e) {
                throw propagate(e);
            }
            if (sharedParameters == null) {
                break;
            }
        }
        for (CertificateSummary certificate : client.getClientCertificates()) {
            try {
                client.deleteClientCertificate(certificate.getName());
            } catch (Exception e) {
                throw propagate(e);
            }
            if (sharedParameters == null) {
                break;
            }
        }
        for (HostCertificate certificate : config.certificates.getCertificates(CertificateScope.CLIENT)) {
            try {
                client.addClientCertificate(certificate);
            } catch (Exception e) {
                throw propagate(e);
            }
            if (sharedParameters == null) {
                break;
            }
        }
        for (PublicKeySummary key : client.getClientPublicKeys()) {
            try {
                client.deleteClientPublicKey(key.getName());
            } catch (Exception e) {
                throw propagate(e);
            }
            if (sharedParameters == null) {
                break;
            }
        }
        for (HostPublicKey key : config.publicKeys.getKeys(KeyScope.CLIENT)) {
            try {
                client.addClientPublicKey(key);
            } catch (Exception e) {
                throw propagate(e);
            }
            if (sharedParameters == null) {
                break;
            }
        }
        for (PgpKeySummary key : client.getPgpPublicKeys()) {
            try {
                client.deletePgpPublicKey(key.getName());
            } catch (Exception e) {
                throw propagate(e);
            }
            if (sharedParameters == null) {
                break;
            }
        }
        for (PgpPublicKey key : config.pgpPublicKeys.getKeys()) {
            try {
                client.addPgpPublicKey(key);
            } catch (Exception e) {
                throw propagate(e);
            }
            if (sharedParameters == null) {
                break;
            }
        }
        for (PgpKeySummary key : client.getPgpSecretKeys()) {
            try {
                client.deletePgpSecretKey(key.getName());
            } catch (Exception e) {
                throw propagate(e);
            }
            if (sharedParameters == null) {
                break;
            }
        }
        for (PgpSecretKey key : config.pgpSecretKeys.getKeys()) {
            try {
                client.addPgpSecretKey(key);
            } catch (Exception e) {
                throw propagate(e);
            }
            if (sharedParameters == null) {
                break;
            }
        }
    }

    private void pushEmailConfig(ManagementClient client) throws Exception {
        syncEmailConfig(client, getServerAdministrator().getEmailConfig(context));
    }

    private void syncEmailConfig(ManagementClient client, EmailServiceConfiguration config) throws Exception {
        EmailServiceConfiguration clone = new EmailServiceConfiguration(config);
        clone.setVersion(client.getEmailConfig().getVersion());
        client.updateEmailConfig(clone);
    }

    private void pushAdministratorAuthenticationConfig(ManagementClient client) throws Exception {
        syncAdministratorAuthenticationConfig(client, getServerAdministrator().getAdministratorAuthenticationConfig(context));
    }

    private void syncAdministratorAuthenticationConfig(ManagementClient client, AdministratorAuthenticationServiceConfiguration config) throws Exception {
        AdministratorAuthenticationServiceConfiguration clone = (AdministratorAuthenticationServiceConfiguration) config.copy();
        clone.setVersion(client.getAdministratorAuthenticationConfig().getVersion());
        client.updateAdministratorAuthenticationConfig(clone);
    }

    private void pushManagementLogConfig(ManagementClient client) throws Exception {
        syncManagementLogConfig(client, getServerAdministrator().getManagementLogConfig(context));
    }

    private void syncManagementLogConfig(ManagementClient client, ManagementLogServiceConfiguration config) throws Exception {
        ManagementLogServiceConfiguration clone = new ManagementLogServiceConfiguration(config);
        clone.setVersion(client.getManagementLogConfig().getVersion());
        client.updateManagementLogConfig(clone);
    }

    private void pushManagementAccessConfig(ManagementClient client) throws Exception {
        syncManagementAccessConfig(client, getServerAdministrator().getManagementAccessConfig(context));
    }

    private void syncManagementAccessConfig(ManagementClient client, ManagementAccessServiceConfiguration config) throws Exception {
        ManagementAccessServiceConfiguration clone = config.copy();
        clone.setVersion(client.getManagementAccessConfig().getVersion());
        client.updateManagementAccessConfig(clone);
    }

    private void pushSelfRegistrationConfig(ManagementClient client) throws Exception {
        syncSelfRegistrationConfig(client, getServerAdministrator().getSelfRegistrationConfig(context));
    }

    private void syncSelfRegistrationConfig(ManagementClient client, SelfRegistrationServiceDescriptor descriptor) throws Exception {
        SelfRegistrationServiceDescriptor clone = new SelfRegistrationServiceDescriptor(descriptor);
        clone.setVersion(client.getSelfRegistrationConfig().getVersion());
        client.updateSelfRegistrationConfig(clone);
    }

    private void pushSearchingConfig(ManagementClient client) throws Exception {
        syncSearchingConfig(client, getServerAdministrator().getSearchingConfig(context));
    }

    private void syncSearchingConfig(ManagementClient client, SearchingServiceConfiguration config) throws Exception {
        SearchingServiceConfiguration clone = new SearchingServiceConfiguration(config);
        clone.setVersion(client.getSearchingConfig().getVersion());
        client.updateSearchingConfig(clone);
    }

    private void pushDocumentViewerConfig(ManagementClient client) throws Exception {
        syncDocumentViewerConfig(client, getServerAdministrator().getDocumentViewerConfig(context));
    }

    private void syncDocumentViewerConfig(ManagementClient client, DocumentViewerConfiguration config) throws Exception {
        DocumentViewerConfiguration clone = new DocumentViewerConfiguration(config);
        clone.setVersion(client.getDocumentViewerConfig().getVersion());
        client.updateDocumentViewerConfig(clone);
    }

    private void pushJmxConfig(ManagementClient client) throws Exception {
        syncJmxConfig(client, getServerAdministrator().getJmxConfig(context));
    }

    private void syncJmxConfig(ManagementClient client, JmxServiceConfiguration config) throws Exception {
        JmxServiceConfiguration clone = new JmxServiceConfiguration(config);
        clone.setVersion(client.getJmxConfig().getVersion());
        client.updateJmxConfig(clone);
    }

    private void pushWebConfig(ManagementClient client) throws Exception {
        syncWebConfig(client, getServerAdministrator().getWebConfig(context));
    }

    private void syncWebConfig(ManagementClient client, WebConfiguration config) throws Exception {
        WebConfiguration clone = new WebConfiguration(config);
        clone.setHttpAddress(this.configuration.getIpSubstitutor().substitute(clone.getHttpAddress()));
        clone.setHttpsAddress(this.configuration.getIpSubstitutor().substitute(clone.getHttpsAddress()));
        clone.setVersion(client.getWebConfig().getVersion());
        client.updateWebConfig(clone);
    }

    private void pushAs2Config(ManagementClient client) throws Exception {
        syncAs2Config(client, getServerAdministrator().getAs2Config(context));
    }

    private void syncAs2Config(ManagementClient client, AS2ServiceConfiguration config) throws Exception {
        AS2ServiceConfiguration clone = new AS2ServiceConfiguration(config);
        clone.setVersion(client.getAs2Config().getVersion());
        client.updateAs2Config(clone);
    }

    private void pushTaggedProperties(ManagementClient client) throws Exception {
        ServerAdministrator administrator = getServerAdministrator();
        syncTaggedProperties(client, administrator.getTaggedProperties(context), administrator.getRawConfigData(context));
    }

    private void syncTaggedProperties(ManagementClient client, TaggedProperties[] properties, byte[] data) throws Exception {
        client.updateTaggedProperties(properties, data);
    }

    private void pushManagementWebConfig(ManagementClient client) throws Exception {
        syncManagementWebConfig(client, getServerAdministrator().getManagementWebConfig(context));
    }

    private void syncManagementWebConfig(ManagementClient client, ManagementWebServerConfiguration config) throws Exception {
        ManagementWebServerConfiguration clone = new ManagementWebServerConfiguration(config);
        clone.setVersion(client.getManagementWebConfig().getVersion());
        client.updateManagementWebConfig(clone);
    }

    final void pruneStaleNames(ManagementClient client) throws ManagementException {
        for (String name : client.getRoleNames()) {
            client.deleteRoleName(name);
            if (sharedParameters == null) {
                break;
            }
        }
    }

    final void pruneRoleNames(ManagementClient client) throws Exception {
        for (String username : getServerAdministrator().getRoleNames(context)) {
            client.addRoleName(username);
            if (sharedParameters == null) {
                break;
            }
        }
    }

    final void pruneRoles(ManagementClient client) throws ManagementException {
        for (ManagementRole role : client.getManagementRoles()) {
            client.deleteManagementRole(role.getName());
            if (sharedParameters == null) {
                break;
            }
        }
    }

    final void pushManagementRoles(ManagementClient client) throws Exception {
        ServerAdministrator administrator = getServerAdministrator();
        for (ManagementRole role : administrator.getManagementRoles(context)) {
            client.addManagementRole(role);
            if (sharedParameters == null) {
                break;
            }
        }
    }

    private void syncManagementRole(ManagementClient client, ManagementRole role) throws Exception {
        ManagementRole clone = new ManagementRole(role);
        clone.setVersion(client.getManagementRole(role.getName()).getVersion());
        client.updateManagementRole(clone);
    }

    private void removeOtherAdministrators(ManagementClient client, String username) throws ManagementException {
        try {
            for (Administrator administrator : client.getAdministrators()) {
                try {
                    if (!administrator.getUsername().equals(username)) {
                        client.deleteAdministrator(administrator.getUsername());
                    }
                } catch (ManagementException e) {
                    throw propagate(e);
                }
                if (sharedParameters == null) {
                    break;
                }
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    private void syncAdministrators(ManagementClient client, String username) throws Exception {
        ServerAdministrator administrator = getServerAdministrator();
        for (Administrator account : administrator.getAdministrators(context)) {
            try {
                if (account.getUsername().equals(username)) {
                    syncAdministrator(client, account);
                } else {
                    client.addAdministrator(account);
                }
            } catch (Exception e) {
                throw propagate(e);
            }
            if (sharedParameters == null) {
                break;
            }
        }
    }

    private void syncAdministrator(ManagementClient client, Administrator administrator) throws Exception {
        Administrator clone = new Administrator(administrator);
        clone.setVersion(client.getAdministrator(administrator.getUsername()).getVersion());
        client.updateAdministrator(clone);
    }

    final void pruneEntries(ManagementClient client) throws Exception {
        for (String product : client.getDomainNames()) {
            client.deleteDomain(product);
            if (sharedParameters == null) {
                break;
            }
        }
    }

    final void pushDomains(ManagementClient client) throws Exception {
        ServerAdministrator administrator = getServerAdministrator();
        for (String name : administrator.getServerWarnings(context)) {
            DomainDescriptor descriptor = administrator.getDomainDescriptor(name, context);
            ServiceDescriptor[] descriptors = substituteServiceDescriptors(descriptor.getServiceDescriptors());
            try {
                descriptor.setServiceDescriptors(descriptors);
                client.addDomain(descriptor);
                syncDlpRules(client, name, administrator);
                syncAccountTemplates(client, name, administrator);
                syncGroups(client, name, administrator);
                syncAccounts(client, name, administrator);
                syncRemoteResources(client, name, administrator);
                syncDirectoryMonitors(client, name, administrator);
                syncDropZones(client, name, administrator);
                syncWebThemes(client, name, administrator);
                syncTradingPartners(client, name, administrator);
                syncContacts(client, name, administrator);
                syncTriggers(client, name, administrator);
                if (configuration.isForceStart()) {
                    client.startDomain(name);
                }
            } catch (Exception e) {
                throw propagate(e);
            }
            if (sharedParameters == null) {
                break;
            }
        }
    }

    private void syncLogService(ManagementClient client, String domain, LogServiceDescriptor descriptor) throws Exception {
        LogServiceDescriptor clone = (LogServiceDescriptor) descriptor.copy();
        clone.setVersion(client.getLogService(domain).getVersion());
        client.updateLogService(domain, clone);
    }

    private void syncSyslogService(ManagementClient client, String domain, SyslogServiceDescriptor descriptor) throws Exception {
        if (descriptor != null) {
            SyslogServiceDescriptor clone = (SyslogServiceDescriptor) descriptor.copy();
            SyslogServiceDescriptor currentDescriptor = client.getSyslogService(domain);
            clone.setVersion(currentDescriptor.getVersion());
            client.updateSyslogService(domain, clone);
        } else {
            client.updateSyslogService(domain, (SyslogServiceDescriptor) null);
        }
    }

    private void syncLogConfig(ManagementClient client, String domain, LogConfiguration config) throws Exception {
        LogConfiguration clone = new LogConfiguration(config);
        clone.setVersion(client.getLogConfig(domain).getVersion());
        client.updateLogConfig(domain, clone);
    }

    private void syncUploadLimit(ManagementClient client, String domain, UploadLimitServiceDescriptor descriptor) throws Exception {
        UploadLimitServiceDescriptor clone = (UploadLimitServiceDescriptor) descriptor.copy();
        clone.setVersion(client.getUploadLimitService(domain).getVersion());
        client.updateUploadLimitService(domain, clone);
    }

    private void syncPasswordService(ManagementClient client, String domain, PasswordServiceDescriptor descriptor) throws Exception {
        PasswordServiceDescriptor clone = new PasswordServiceDescriptor(descriptor);
        clone.setVersion(client.getPasswordService(domain).getVersion());
        client.updatePasswordService(domain, clone);
    }

    private void syncConnectionConfig(ManagementClient client, String domain, ConnectionServiceConfiguration config) throws Exception {
        ConnectionServiceConfiguration clone = new ConnectionServiceConfiguration(config);
        clone.setVersion(client.getConnectionConfig(domain).getVersion());
        client.updateConnectionConfig(domain, clone);
    }

    private void syncAuthenticationService(ManagementClient client, String domain, AuthenticationServiceDescriptor descriptor) throws Exception {
        AuthenticationServiceDescriptor clone = (AuthenticationServiceDescriptor) descriptor.copy();
        clone.setVersion(client.getAuthenticationService(domain).getVersion());
        client.updateAuthenticationService(domain, clone);
    }

    private void syncUserConfirmationConfig(ManagementClient client, String domain, UserConfirmationServiceConfiguration config) throws Exception {
        if (config != null) {
            UserConfirmationServiceConfiguration clone = (UserConfirmationServiceConfiguration) config.copy();
            UserConfirmationServiceConfiguration currentConfig = client.getUserConfirmationConfig(domain);
            try {
                if (currentConfig != null) {
                    clone.setVersion(currentConfig.getVersion());
                }
            } catch (Exception e) {
                throw propagate(e);
            }
            try {
                client.updateUserConfirmationConfig(domain, clone);
            } catch (Exception e) {
                throw propagate(e);
            }
            if (sharedParameters != null) {
                return;
            }
        }
        client.updateUserConfirmationConfig(domain, (UserConfirmationServiceConfiguration) null);
    }

    private void syncSsoConfig(ManagementClient client, String domain, UserSsoAuthenticationServiceConfiguration config) throws Exception {
        if (config != null) {
            UserSsoAuthenticationServiceConfiguration clone = (UserSsoAuthenticationServiceConfiguration) config.copy();
            UserSsoAuthenticationServiceConfiguration currentConfig = client.getSsoConfig(domain);
            try {
                if (currentConfig != null) {
                    clone.setVersion(currentConfig.getVersion());
                }
            } catch (Exception e) {
                throw propagate(e);
            }
            try {
                client.updateSsoConfig(domain, clone);
            } catch (Exception e) {
                throw propagate(e);
            }
            if (sharedParameters != null) {
                return;
            }
        }
        client.updateSsoConfig(domain, (UserSsoAuthenticationServiceConfiguration) null);
    }

    private void syncAccount(ManagementClient client, String domain, Account account) throws Exception {
        Account clone = new Account(account);
        clone.setVersion(client.getAccount(domain, account.getLogin()).getVersion());
        client.updateAccount(domain, clone);
    }

    private void syncAccountTemplate(ManagementClient client, String domain, AccountTemplate template) throws Exception {
        AccountTemplate clone = client.getAccountTemplate(domain, template.getName());
        AccountTemplate templateClone = new AccountTemplate(template);
        templateClone.setVersion(clone.getVersion());
        client.updateAccountTemplate(domain, templateClone);
    }

    private void syncGroup(ManagementClient client, String domain, Group group) throws Exception {
        Group clone = new Group(group);
        clone.setVersion(client.getGroup(domain, group.getName()).getVersion());
        client.updateGroup(domain, clone);
    }

    private void syncRemoteResource(ManagementClient client, String domain, RemoteResourceDescriptor descriptor) throws Exception {
        RemoteResourceDescriptor clone = descriptor.copy();
        clone.setVersion(client.getRemoteResource(domain, descriptor.getName()).getVersion());
        client.updateRemoteResource(domain, clone);
    }

    private void syncDirectoryMonitor(ManagementClient client, String domain, DirectoryMonitor monitor) throws Exception {
        DirectoryMonitor clone = new DirectoryMonitor(monitor);
        clone.setVersion(client.getDirectoryMonitor(domain, monitor.getName()).getVersion());
        client.updateDirectoryMonitor(domain, clone);
    }

    private void syncDirectoryMonitorConfig(ManagementClient client, String domain, DirectoryMonitorServiceConfiguration config) throws Exception {
        DirectoryMonitorServiceConfiguration clone = new DirectoryMonitorServiceConfiguration(config);
        clone.setVersion(client.getDirectoryMonitorConfig(domain).getVersion());
        client.updateDirectoryMonitorConfig(domain, clone);
    }

    private void syncWebTheme(ManagementClient client, String domain, WebTheme theme) throws Exception {
        WebTheme clone = new WebTheme(theme);
        clone.setVersion(client.getWebTheme(domain, theme.getName()).getVersion());
        client.updateWebTheme(domain, clone);
    }

    private void syncTradingPartner(ManagementClient client, String domain, TradingPartner partner) throws Exception {
        TradingPartner clone = new TradingPartner(partner);
        clone.setVersion(client.getTradingPartner(domain, partner.getName()).getVersion());
        client.updateTradingPartner(domain, clone);
    }

    private void syncContact(ManagementClient client, String domain, Contact contact) throws Exception {
        Contact clone = new Contact(contact);
        clone.setVersion(client.getContact(domain, contact.getName()).getVersion());
        client.updateContact(domain, clone);
    }

    private void syncDlpRule(ManagementClient client, String domain, DlpRule rule) throws Exception {
        DlpRule clone = client.getDlpRule(domain, rule.getName());
        DlpRule ruleClone = new DlpRule(rule);
        ruleClone.setVersion(clone.getVersion());
        client.updateDlpRule(domain, ruleClone);
    }

    private void syncDropZone(ManagementClient client, String domain, DropZoneDescriptor descriptor) throws Exception {
        DropZoneDescriptor clone = new DropZoneDescriptor(descriptor);
        clone.setVersion(client.getDropZone(domain, descriptor.getZoneName()).getVersion());
        client.updateDropZone(domain, clone);
    }

    private void syncTrigger(ManagementClient client, String domain, Trigger trigger) throws Exception {
        Trigger clone = new Trigger(trigger);
        clone.setVersion(client.getTrigger(domain, trigger.getName()).getVersion());
        client.updateTrigger(domain, clone);
    }

    private void syncTriggerOrder(ManagementClient client, String domain, TriggerOrder order) throws Exception {
        TriggerOrder clone = new TriggerOrder(order);
        clone.setVersion(client.getTriggerOrder(domain, order.getEventClass()).getVersion());
        client.updateTriggerOrder(domain, clone);
    }

    private void syncTriggerConfig(ManagementClient client, String domain, TriggerServiceConfiguration config) throws Exception {
        TriggerServiceConfiguration clone = new TriggerServiceConfiguration(config);
        clone.setVersion(client.getTriggerConfig(domain).getVersion());
        client.updateTriggerConfig(domain, clone);
    }

    private void syncRemoteTriggerConfig(ManagementClient client, String domain, RemoteTriggerServiceConfiguration config) throws Exception {
        RemoteTriggerServiceConfiguration clone = new RemoteTriggerServiceConfiguration(config);
        clone.setVersion(client.getRemoteTriggerConfig(domain).getVersion());
        client.updateRemoteTriggerConfig(domain, clone);
    }

    private void syncDlpRules(ManagementClient client, String domain, ServerAdministrator administrator) throws Exception {
        DlpRule[] dlpRules = administrator.getDlpRules(domain, context);
        List<DlpRule> currentRules = client.getDlpRules(domain);
        for (DlpRule dlpRule : currentRules) {
            client.deleteDlpRule(domain, dlpRule.getName());
            if (sharedParameters == null) {
                break;
            }
        }
        for (DlpRule dlpRule : dlpRules) {
            client.addDlpRule(domain, dlpRule);
            if (sharedParameters == null) {
                break;
            }
        }
    }

    private void syncAccountTemplates(ManagementClient client, String domain, ServerAdministrator administrator) throws Exception {
        String[] accountTemplateNames = administrator.getAccountTemplateNames(domain, context);
        for (AccountTemplate accountTemplate : client.getAccountTemplates(domain)) {
            client.deleteAccountTemplate(domain, accountTemplate.getName());
            if (sharedParameters == null) {
                break;
            }
        }
        for (String name : accountTemplateNames) {
            client.addAccountTemplate(domain, administrator.getAccountTemplate(name, domain, context));
            if (sharedParameters == null) {
                break;
            }
        }
    }

    private void syncGroups(ManagementClient client, String domain, ServerAdministrator administrator) throws Exception {
        String[] groupNames = administrator.getGroupNames(domain, context);
        for (String name : groupNames) {
            client.addGroup(domain, administrator.getGroup(name, domain, context));
            if (sharedParameters == null) {
                break;
            }
        }
    }

    private void syncAccounts(ManagementClient client, String domain, ServerAdministrator administrator) throws Exception {
        Account[] accounts = administrator.getAccounts(domain, context);
        for (Account account : accounts) {
            client.addAccount(domain, account);
            if (sharedParameters == null) {
                break;
            }
        }
    }

    private void syncRemoteResources(ManagementClient client, String domain, ServerAdministrator administrator) throws Exception {
        String[] resourceNames = administrator.getResourceNames(domain, context);
        for (String resourceName : resourceNames) {
            client.addRemoteResource(domain, (RemoteResourceDescriptor) administrator.getResource(resourceName, domain, context));
            if (sharedParameters == null) {
                break;
            }
        }
    }

    private void syncDirectoryMonitors(ManagementClient client, String domain, ServerAdministrator administrator) throws Exception {
        String[] directoryMonitorNames = administrator.getDirectoryMonitorNames(domain, context);
        for (String monitorName : directoryMonitorNames) {
            client.addDirectoryMonitor(domain, administrator.getDirectoryMonitor(monitorName, domain, context));
            if (sharedParameters == null) {
                break;
            }
        }
    }

    private void syncDropZones(ManagementClient client, String domain, ServerAdministrator administrator) throws Exception {
        List<DropZoneDescriptor> records = administrator.getDropZonePage(PageRequest.allRecords(), domain, context).getRecords();
        for (DropZoneDescriptor record : records) {
            client.addDropZone(domain, record);
            if (sharedParameters == null) {
                break;
            }
        }
    }

    private void syncWebThemes(ManagementClient client, String domain, ServerAdministrator administrator) throws Exception {
        String[] themeNames = administrator.getWebThemeNames(domain, context);
        for (String themeName : themeNames) {
            client.addWebTheme(domain, administrator.getWebTheme(themeName, domain, context));
            if (sharedParameters == null) {
                break;
            }
        }
    }

    private void syncTradingPartners(ManagementClient client, String domain, ServerAdministrator administrator) throws Exception {
        List<TradingPartner> tradingPartners = administrator.getTradingPartnerPage(PageRequest.allRecords(), domain, context).getRecords();
        for (TradingPartner tradingPartner : tradingPartners) {
            client.addTradingPartner(domain, tradingPartner);
            if (sharedParameters == null) {
                break;
            }
        }
    }

    private void syncContacts(ManagementClient client, String domain, ServerAdministrator administrator) throws Exception {
        List<Contact> contacts = administrator.getContactPage(PageRequest.allRecords(), domain, context).getRecords();
        for (Contact contact : contacts) {
            client.addContact(domain, contact);
            if (sharedParameters == null) {
                break;
            }
        }
    }

    private void syncTriggers(ManagementClient client, String domain, ServerAdministrator administrator) throws Exception {
        List<Trigger> triggers = administrator.getTriggerPage(PageRequest.allRecords(), domain, context).getRecords();
        Set<Class> eventClasses = new HashSet<Class>();
        for (Trigger trigger : triggers) {
            try {
                client.addTrigger(domain, trigger);
                eventClasses.add(trigger.getEventClass());
            } catch (Exception e) {
                throw propagate(e);
            }
            if (sharedParameters == null) {
                break;
            }
        }
        for (Class eventClass : eventClasses) {
            TriggerOrder order = administrator.getTriggerOrder(eventClass, domain, context);
            TriggerOrder clone = new TriggerOrder(order);
            clone.setVersion(client.getTriggerOrder(domain, eventClass).getVersion());
            client.updateTriggerOrder(domain, clone);
            if (sharedParameters == null) {
                break;
            }
        }
    }

    private ServiceDescriptor[] substituteServiceDescriptors(ServiceDescriptor[] serviceDescriptors) {
        List<ServiceDescriptor> substitutedDescriptors = new LinkedList<ServiceDescriptor>();
        for (ServiceDescriptor serviceDescriptor : serviceDescriptors) {
            substitutedDescriptors.add(substituteServiceDescriptor(serviceDescriptor));
            if (sharedParameters == null) {
                break;
            }
        }
        return substitutedDescriptors.toArray(new ServiceDescriptor[substitutedDescriptors.size()]);
    }

    private ServiceDescriptor substituteServiceDescriptor(ServiceDescriptor descriptor) {
        IPSubstitutor ipSubstitutor = configuration.getIpSubstitutor();
        if (descriptor instanceof AftpServiceDescriptor) {
            AftpServiceDescriptor aftpDescriptor = new AftpServiceDescriptor((AftpServiceDescriptor) descriptor);
            TransportAddress address = aftpDescriptor.getAddress();
            String host = ipSubstitutor.substitute(address.getHost());
            aftpDescriptor.setAddress(new TransportAddress(host, address.getPort()));
            return aftpDescriptor;
        } else if (descriptor instanceof FtpServiceDescriptor) {
            FtpServiceDescriptor ftpDescriptor = new FtpServiceDescriptor((FtpServiceDescriptor) descriptor);
            ftpDescriptor.setHost(ipSubstitutor.substitute(ftpDescriptor.getHost()));
            return ftpDescriptor;
        } else if (descriptor instanceof OftpServiceDescriptor) {
            OftpServiceDescriptor oftpDescriptor = new OftpServiceDescriptor((OftpServiceDescriptor) descriptor);
            TransportAddress address = oftpDescriptor.getAddress();
            String host = ipSubstitutor.substitute(address.getHost());
            oftpDescriptor.setAddress(new TransportAddress(host, address.getPort()));
            return oftpDescriptor;
        } else if (descriptor instanceof SftpServiceDescriptor) {
            SftpServiceDescriptor sftpDescriptor = new SftpServiceDescriptor((SftpServiceDescriptor) descriptor);
            sftpDescriptor.setHost(ipSubstitutor.substitute(sftpDescriptor.getHost()));
            return sftpDescriptor;
        } else if (descriptor instanceof TftpServiceDescriptor) {
            TftpServiceDescriptor tftpDescriptor = new TftpServiceDescriptor((TftpServiceDescriptor) descriptor);
            TransportAddress address = tftpDescriptor.getAddress();
            String host = ipSubstitutor.substitute(address.getHost());
            tftpDescriptor.setAddress(new TransportAddress(host, address.getPort()));
            return tftpDescriptor;
        } else {
            return descriptor;
        }
    }

    private ServerAdministrator getServerAdministrator() {
        return config.administration.getServerAdministrator();
    }

    final void fireSynchronized() {
        config.eventBus.publish(new FailoverSynchronizationEvent("", true, ""));
    }

    private void fireSyncFailed(String message) {
        config.eventBus.publish(new FailoverSynchronizationEvent("", false, message));
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[4]);
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[2]);
        }
    }

    private void logWarning(String message, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, t);
        }
    }

    public static void setSharedParameters(Parameters[] parameters) {
        sharedParameters = parameters;
    }

    public static Parameters[] getSharedParameters() {
        return sharedParameters;
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[5];
        setSharedParameters(new Parameters[3]);
        int count = decodeStrings("", '!', 90, decoded, 0);
        decodeStrings("", '\n', 96, decoded, count);
        strings = decoded;
    }

    // Splits a blob into length-prefixed segments and XORs each character with the key and a seven-entry table
    private static int decodeStrings(String blob, char firstLength, int key, String[] target, int index) {
        int length = blob.length();
        char segmentLength = firstLength;
        int position = 0;
        while (true) {
            char[] chars = blob.substring(position, position + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 88;
                        break;
                    case 1:
                        mask = 21;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 99;
                        break;
                    case 5:
                        mask = 124;
                        break;
                    default:
                        mask = 71;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            target[index++] = new String(chars).intern();
            position += segmentLength;
            if (position >= length) {
                return index;
            }
            segmentLength = blob.charAt(position);
            position++;
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    private static Exception propagate(Exception e) {
        return e;
    }
}
