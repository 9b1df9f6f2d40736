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
import com.elrorio.inet.mft.subsystems.Contacts;
import com.elrorio.inet.mft.subsystems.DirectoryMonitors;
import com.elrorio.inet.mft.subsystems.DropZones;
import com.elrorio.inet.mft.subsystems.RemoteResources;
import com.elrorio.inet.mft.subsystems.TradingPartners;
import com.elrorio.inet.mft.subsystems.accounts.AccountTemplates;
import com.elrorio.inet.mft.subsystems.accounts.Accounts;
import com.elrorio.inet.mft.subsystems.accounts.Groups;
import com.elrorio.inet.mft.subsystems.administrator.authorization.ManagementRole;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mft.subsystems.triggers.TriggerOrder;
import com.elrorio.inet.mft.subsystems.triggers.Triggers;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mftserver.adapter.management.ErrorResponseException;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.adapter.management.ManagementException;
import com.elrorio.inet.mftserver.operation.AdministratorRegistry;
import com.elrorio.inet.mftserver.operation.ConfigurationUpdateResult;
import com.elrorio.inet.mftserver.operation.DirectoryMonitorOperations;
import com.elrorio.inet.mftserver.operation.DomainRegistry;
import com.elrorio.inet.mftserver.port.FailoverService;
import com.elrorio.inet.mftserver.operation.IpAccessController;
import com.elrorio.inet.mftserver.operation.LogoSource;
import com.elrorio.inet.mftserver.operation.ManagementRoleStore;
import com.elrorio.inet.mftserver.operation.ManagementServices;
import com.elrorio.inet.mftserver.operation.ServiceProvider;
import com.elrorio.inet.mftserver.operation.StringListStore;
import com.elrorio.inet.mftserver.operation.TaggedPropertiesSource;
import com.elrorio.inet.mftserver.operation.ConnectionServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.dlp.DlpIcapConfiguration;
import com.elrorio.inet.mftserver.operation.dlp.DlpRuleStore;
import com.elrorio.inet.mftserver.operation.domain.DomainLimitsData;
import com.elrorio.inet.mftserver.operation.domain.DomainSnapshot;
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
import com.elrorio.inet.mftserver.operation.log.management.ManagementSyslogServiceConfiguration;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.EventContext;
import com.elrorio.util.ExceptionMessages;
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

public class FailoverSynchronizationService extends AbstractService<IpAccessController>
        implements FailoverService, AdHocTransfersUpdatedEvent.Handler {

    final SslSocketConnectionProtector connectionProtector;

    private final ManagementServices keyOperations;
    private final AdministratorRegistry administratorService;
    private final ManagementRoleStore roleService;
    private final StringListStore logService;
    private final TaggedPropertiesSource connectionService;
    private final LogoSource certificateService;
    private final DomainRegistry domainService;
    private final ServiceProvider domainDescriptorFactory;
    private final DlpRuleStore dlpRuleService;
    private final DropZones dropZoneService;
    private final TradingPartners tradingPartnerService;
    private final Contacts contactService;
    private final Triggers triggers;
    private final DirectoryMonitors directoryService;
    private final DirectoryMonitorOperations themeService;
    private final RemoteResources remoteResourceService;
    private final Groups groupService;
    private final AccountTemplates accountTemplateService;
    private final Accounts accountService;
    private final Logger logger;
    private FailoverServiceConfiguration configuration;
    private BlockingQueue<SynchronizationTask> queue;
    private PollingThread worker;

    public FailoverSynchronizationService(FailoverServiceConfiguration configuration,
       SslSocketConnectionProtector connectionProtector,
       ManagementServices keyOperations,
       AdministratorRegistry administratorService,
       ManagementRoleStore roleService,
       StringListStore logService,
       TaggedPropertiesSource connectionService,
       LogoSource certificateService,
       DomainRegistry domainService,
       ServiceProvider domainDescriptorFactory,
       DlpRuleStore dlpRuleService,
       DropZones dropZoneService,
       TradingPartners tradingPartnerService,
       Contacts contactService,
       Triggers triggers,
       DirectoryMonitors directoryService,
       DirectoryMonitorOperations themeService,
       RemoteResources remoteResourceService,
       Groups groupService,
       AccountTemplates accountTemplateService,
       Accounts accountService) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertNotNull(connectionProtector);
        this.connectionProtector = connectionProtector;

        Parameters.assertNotNull(keyOperations);
        this.keyOperations = keyOperations;

        Parameters.assertNotNull(administratorService);
        this.administratorService = administratorService;

        Parameters.assertNotNull(roleService);
        this.roleService = roleService;

        Parameters.assertNotNull(logService);
        this.logService = logService;

        Parameters.assertNotNull(connectionService);
        this.connectionService = connectionService;

        Parameters.assertNotNull(certificateService);
        this.certificateService = certificateService;

        Parameters.assertNotNull(domainService);
        this.domainService = domainService;

        Parameters.assertNotNull(domainDescriptorFactory);
        this.domainDescriptorFactory = domainDescriptorFactory;

        Parameters.assertNotNull(dlpRuleService);
        this.dlpRuleService = dlpRuleService;

        Parameters.assertNotNull(dropZoneService);
        this.dropZoneService = dropZoneService;

        Parameters.assertNotNull(tradingPartnerService);
        this.tradingPartnerService = tradingPartnerService;

        Parameters.assertNotNull(contactService);
        this.contactService = contactService;

        Parameters.assertNotNull(triggers);
        this.triggers = triggers;

        Parameters.assertNotNull(directoryService);
        this.directoryService = directoryService;

        Parameters.assertNotNull(themeService);
        this.themeService = themeService;

        Parameters.assertNotNull(remoteResourceService);
        this.remoteResourceService = remoteResourceService;

        Parameters.assertNotNull(groupService);
        this.groupService = groupService;

        Parameters.assertNotNull(accountTemplateService);
        this.accountTemplateService = accountTemplateService;

        Parameters.assertNotNull(accountService);
        this.accountService = accountService;

        this.logger = Logger.getLogger(lookupStrings[2]);
    }

    @Override
    public FailoverServiceConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public void setConfiguration(FailoverServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public ConfigurationUpdateResult submitConfiguration(FailoverServiceConfiguration configuration) {
        ConfigurationUpdateResult updateResult = new ConfigurationUpdateResult();

        offer(new SubmitConfigurationTask(this, configuration, updateResult));

        return updateResult;
    }

    @Override
    public void addAdministrator(Administrator administrator, boolean updatePassword) {
        enqueue(new AddAdministratorTask(this, administrator, updatePassword));
    }

    @Override
    public void updateAdministrator(Administrator administrator, boolean updatePassword) {
        enqueue(new UpdateAdministratorTask(this, administrator, updatePassword));
    }

    @Override
    public void removeAdministrator(String administratorName) {
        enqueue(new RemoveAdministratorTask(this, administratorName));
    }

    @Override
    public void addRole(ManagementRole role) {
        enqueue(new AddRoleTask(this, role));
    }

    @Override
    public void updateRole(ManagementRole role) {
        enqueue(new UpdateRoleTask(this, role));
    }

    @Override
    public void removeRole(String roleName) {
        enqueue(new RemoveRoleTask(this, roleName));
    }

    @Override
    public void removeGroup(String groupName) {
        enqueue(new RemoveGroupTask(this, groupName));
    }

    @Override
    public void removeTrigger(String triggerName) {
        enqueue(new RemoveTriggerTask(this, triggerName));
    }

    @Override
    public void setAdminAuthConfig(AdministratorAuthenticationServiceConfiguration config) {
        enqueue(new SetAdminAuthConfigTask(this, config));
    }

    @Override
    public void setManagementLogConfig(ManagementLogServiceConfiguration config) {
        enqueue(new SetManagementLogConfigTask(this, config));
    }

    @Override
    public void setManagementSyslogConfig(ManagementSyslogServiceConfiguration config) {
        enqueue(new SetManagementSyslogConfigTask(this, config));
    }

    @Override
    public void setManagementAccessConfig(ManagementAccessServiceConfiguration config) {
        enqueue(new SetManagementAccessConfigTask(this, config));
    }

    @Override
    public void setEmailConfig(EmailServiceConfiguration config) {
        enqueue(new SetEmailConfigTask(this, config));
    }

    @Override
    public void setSearchingConfig(SearchingServiceConfiguration config) {
        enqueue(new SetSearchingConfigTask(this, config));
    }

    @Override
    public void setJmxConfig(JmxServiceConfiguration config) {
        enqueue(new SetJmxConfigTask(this, config));
    }

    @Override
    public void setSelfRegistration(SelfRegistrationServiceDescriptor d) {
        enqueue(new SetSelfRegistrationTask(this, d));
    }

    @Override
    public void setDocumentViewerConfig(DocumentViewerConfiguration config) {
        enqueue(new SetDocumentViewerConfigTask(this, config));
    }

    @Override
    public void setWebConfig(WebConfiguration config) {
        enqueue(new SetWebConfigTask(this, config));
    }

    @Override
    public void setAs2Config(AS2ServiceConfiguration config) {
        enqueue(new SetAs2ConfigTask(this, config));
    }

    @Override
    public void setProperties(TaggedProperties[] properties, byte[] partnerProperties) {
        enqueue(new SetPropertiesTask(this, properties, partnerProperties));
    }

    @Override
    public void setManagementWebConfig(ManagementWebServerConfiguration config) {
        enqueue(new SetManagementWebConfigTask(this, config));
    }

    @Override
    public void addServerKey(ServerKey key) {
        enqueue(new AddServerKeyTask(this, key));
    }

    @Override
    public void updateServerKey(ServerKey key) {
        enqueue(new UpdateServerKeyTask(this, key));
    }

    @Override
    public void removeServerKey(String keyName) {
        enqueue(new RemoveServerKeyTask(this, keyName));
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
    public void removeHostCertificate(String certName) {
        enqueue(new RemoveHostCertificateTask(this, certName));
    }

    @Override
    public void removeHostPublicKey(String keyName) {
        enqueue(new RemoveHostPublicKeyTask(this, keyName));
    }

    @Override
    public void addClientCertificate(HostCertificate certificate) {
        enqueue(new AddClientCertificateTask(this, certificate));
    }

    @Override
    public void updateHostPublicKey(HostPublicKey key) {
        enqueue(new UpdateHostPublicKeyTask(this, key));
    }

    @Override
    public void updateClientCertificate(HostCertificate certificate) {
        enqueue(new UpdateClientCertificateTask(this, certificate));
    }

    @Override
    public void removeClientCertificate(String certName) {
        enqueue(new RemoveClientCertificateTask(this, certName));
    }

    @Override
    public void removeHostKey(String keyName) {
        enqueue(new RemoveHostKeyTask(this, keyName));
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
    public void removePgpPublicKey(String keyName) {
        enqueue(new RemovePgpPublicKeyTask(this, keyName));
    }

    @Override
    public void addPgpSecretKey(PgpSecretKey key) {
        enqueue(new AddPgpSecretKeyTask(this, key));
    }

    @Override
    public void removePgpSecretKey(String keyName) {
        enqueue(new RemovePgpSecretKeyTask(this, keyName));
    }

    @Override
    public void addDomain(DomainDescriptor descriptor) {
        enqueue(new AddDomainTask(this, descriptor));
    }

    @Override
    public void renameDomain(String name, String newName) {
        enqueue(new RenameDomainTask(this, name, newName));
    }

    @Override
    public void setDomainLimits(String domainName, DomainLimitsData limits) {
        enqueue(new SetDomainLimitsTask(this, domainName, limits));
    }

    @Override
    public void setDomainEnabled(String domainName, boolean enabled) {
        enqueue(new SetDomainEnabledTask(this, domainName, enabled));
    }

    @Override
    public void setDomainSecure(String domainName, boolean secure) {
        enqueue(new SetDomainSecureTask(this, domainName, secure));
    }

    @Override
    public void removeDomain(String domainName) {
        enqueue(new RemoveDomainTask(this, domainName));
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
    public void addAccountPath(String domain, String account, String path, boolean removeContents) {
        enqueue(new AddAccountPathTask(this, domain, account, path, removeContents));
    }

    @Override
    public void moveAccount(String domain, String account) {
        enqueue(new MoveAccountTask(this, domain, account));
    }

    @Override
    public void addAccountTemplate(String domain, AccountTemplate t) {
        enqueue(new AddAccountTemplateTask(this, domain, t));
    }

    @Override
    public void updateAccountTemplate(String domain, AccountTemplate t) {
        enqueue(new UpdateAccountTemplateTask(this, domain, t));
    }

    @Override
    public void renameAccountTemplate(String domain, String name) {
        enqueue(new RenameAccountTemplateTask(this, domain, name));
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
    public void setGroupMembers(String domain, String group, String[] members) {
        enqueue(new SetGroupMembersTask(this, domain, group, members));
    }

    @Override
    public void removeGroupMember(String domain, String account) {
        enqueue(new RemoveGroupMemberTask(this, domain, account));
    }

    @Override
    public void addResource(String domain, RemoteResourceDescriptor resource) {
        enqueue(new AddResourceTask(this, domain, resource));
    }

    @Override
    public void updateResource(String domain, RemoteResourceDescriptor resource) {
        enqueue(new UpdateResourceTask(this, domain, resource));
    }

    @Override
    public void removeResource(String domain, String resourceName) {
        enqueue(new RemoveResourceTask(this, domain, resourceName));
    }

    @Override
    public void addMonitor(String domain, DirectoryMonitor m) {
        enqueue(new AddMonitorTask(this, domain, m));
    }

    @Override
    public void updateMonitor(String domain, DirectoryMonitor m) {
        enqueue(new UpdateMonitorTask(this, domain, m));
    }

    @Override
    public void removeMonitor(String domain, String name) {
        enqueue(new RemoveMonitorTask(this, domain, name));
    }

    @Override
    public void setMonitorConfig(String domain, DirectoryMonitorServiceConfiguration configuration) {
        enqueue(new SetMonitorConfigTask(this, domain, configuration));
    }

    @Override
    public void addTheme(String domain, WebTheme theme) {
        enqueue(new AddThemeTask(this, domain, theme));
    }

    @Override
    public void updateTheme(String domain, WebTheme theme) {
        enqueue(new UpdateThemeTask(this, domain, theme));
    }

    @Override
    public void removeTheme(String domain, String theme) {
        enqueue(new RemoveThemeTask(this, domain, theme));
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
    public void removeTradingPartner(String domain, String partner) {
        enqueue(new RemoveTradingPartnerTask(this, domain, partner));
    }

    @Override
    public void removePartnerAccount(String domain, String partner) {
        enqueue(new RemovePartnerAccountTask(this, domain, partner));
    }

    @Override
    public void setSchedule(String domain, Time schedule) {
        enqueue(new SetScheduleTask(this, domain, schedule));
    }

    @Override
    public void setAuthService(String domain, AuthenticationServiceDescriptor descriptor) {
        enqueue(new SetAuthServiceTask(this, domain, descriptor));
    }

    @Override
    public void setUserConfirmation(String domain, UserConfirmationServiceConfiguration configuration) {
        enqueue(new SetUserConfirmationTask(this, domain, configuration));
    }

    @Override
    public void setSsoAuth(String domain, UserSsoAuthenticationServiceConfiguration configuration) {
        enqueue(new SetSsoAuthTask(this, domain, configuration));
    }

    @Override
    public void setUploadLimit(String domain, UploadLimitServiceDescriptor descriptor) {
        enqueue(new SetUploadLimitTask(this, domain, descriptor));
    }

    @Override
    public void addContact(String domain, Contact contact) {
        enqueue(new AddContactTask(this, domain, contact));
    }

    @Override
    public void updateContact(String domain, Contact contact) {
        enqueue(new UpdateContactTask(this, domain, contact));
    }

    @Override
    public void removeContact(String domain, String name) {
        enqueue(new RemoveContactTask(this, domain, name));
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
    public void removeDlpRule(String domain, String rule) {
        enqueue(new RemoveDlpRuleTask(this, domain, rule));
    }

    @Override
    public void setDlpIcap(String domain, DlpIcapConfiguration configuration) {
        enqueue(new SetDlpIcapTask(this, domain, configuration));
    }

    @Override
    public void addDropZone(String domain, DropZoneDescriptor zone) {
        enqueue(new AddDropZoneTask(this, domain, zone));
    }

    @Override
    public void updateDropZone(String domain, DropZoneDescriptor zone) {
        enqueue(new UpdateDropZoneTask(this, domain, zone));
    }

    @Override
    public void removeDropZone(String domain, String zone) {
        enqueue(new RemoveDropZoneTask(this, domain, zone));
    }

    @Override
    public void setIpRules(String domain, IPAccessRule[] rules) {
        enqueue(new SetIpRulesTask(this, domain, rules));
    }

    @Override
    public void setLogService(String domain, LogServiceDescriptor descriptor) {
        enqueue(new SetLogServiceTask(this, domain, descriptor));
    }

    @Override
    public void setSyslogService(String domain, SyslogServiceDescriptor syslog) {
        enqueue(new SetSyslogServiceTask(this, domain, syslog));
    }

    @Override
    public void setLogConfig(String domain, LogConfiguration configuration) {
        enqueue(new SetLogConfigTask(this, domain, configuration));
    }

    @Override
    public void removeLog(String domain, String log) {
        enqueue(new RemoveLogTask(this, domain, log));
    }

    @Override
    public void setTimeLimit(String domain, Time timeLimit) {
        enqueue(new SetTimeLimitTask(this, domain, timeLimit));
    }

    @Override
    public void setPasswordService(String domain, PasswordServiceDescriptor descriptor) {
        enqueue(new SetPasswordServiceTask(this, domain, descriptor));
    }

    @Override
    public void setConnectionService(String domain, ConnectionServiceConfiguration configuration) {
        enqueue(new SetConnectionServiceTask(this, domain, configuration));
    }

    @Override
    public void noop(String domain, String nonBlockingService) {
    }

    @Override
    public void setTimeout(String domain, Time timeout) {
        enqueue(new SetTimeoutTask(this, domain, timeout));
    }

    @Override
    public void setTriggerService(String domain, TriggerServiceConfiguration configuration) {
        enqueue(new SetTriggerServiceTask(this, domain, configuration));
    }

    @Override
    public void setRemoteTriggerService(String domain, RemoteTriggerServiceConfiguration configuration) {
        enqueue(new SetRemoteTriggerServiceTask(this, domain, configuration));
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
    public void removeTriggerByName(String domain, String name) {
        enqueue(new RemoveTriggerByNameTask(this, domain, name));
    }

    @Override
    public void setTriggerOrder(String domain, TriggerOrder order) {
        enqueue(new SetTriggerOrderTask(this, domain, order));
    }

    @Override
    public void setAftpConfig(String domain, AftpServiceConfiguration configuration) {
        enqueue(new SetAftpConfigTask(this, domain, configuration));
    }

    @Override
    public void setFtpConfig(String domain, FtpConfiguration configuration) {
        enqueue(new SetFtpConfigTask(this, domain, configuration));
    }

    @Override
    public void setOftpConfig(String domain, OftpServiceConfiguration descriptor) {
        enqueue(new SetOftpConfigTask(this, domain, descriptor));
    }

    @Override
    public void setSftpConfig(String domain, SftpConfiguration configuration) {
        enqueue(new SetSftpConfigTask(this, domain, configuration));
    }

    @Override
    public void setTftpConfig(String domain, TftpServiceConfiguration descriptor) {
        enqueue(new SetTftpConfigTask(this, domain, descriptor));
    }

    @Override
    public void setHttpConfig(String domain, HttpConfiguration configuration) {
        enqueue(new SetHttpConfigTask(this, domain, configuration));
    }

    @Override
    public void setWebDavConfig(String domain, WebDavConfiguration configuration) {
        enqueue(new SetWebDavConfigTask(this, domain, configuration));
    }

    @Override
    public void addTransportService(String domain, TransportServiceDescriptor serviceDescriptor) {
        enqueue(new AddTransportServiceTask(this, domain, serviceDescriptor));
    }

    @Override
    public void updateTransportService(String domain, TransportServiceDescriptor serviceDescriptor) {
        enqueue(new UpdateTransportServiceTask(this, domain, serviceDescriptor));
    }

    @Override
    public void handle(AdHocTransfersUpdatedEvent event, EventContext context) {
        enqueue(new AdHocTransfersUpdatedTask(this, event));
    }

    @Override
    protected void actualStart() throws Exception {
        queue = new LinkedBlockingQueue<>();

        startWorker();

        logStarted();
    }

    @Override
    protected void actualStop() {
        stopWorker();

        queue.clear();

        logStopped();
    }

    private void startWorker() {
        worker = new PollingThread(this, null);
        worker.start();
    }

    private void stopWorker() {
        if (worker != null) {
            worker.requestStop();
        }
    }

    private void enqueue(SynchronizationTask job) {
        if (configuration.isEnabled()) {
            offer(job);
        }
    }

    private void offer(SynchronizationTask job) {
        try {
            queue.offer(job);
        } catch (Exception e) {
            // ignore
        }
    }

    final void processNext() {
        try {
            queue.take().execute(configuration);
        } catch (Exception e) {
            // ignore
        }
    }

    private void handleError(Throwable e) {
        logWarning(lookupStrings[3], e);

        try {
            throw e;
        } catch (ErrorResponseException ere) {
            publishSyncError(String.format(lookupStrings[1], ere.code, ere.description, ere.details));
        } catch (Throwable t) {
            publishSyncError(ExceptionMessages.messageOf(t));
        }
    }

    private void syncKeys(ManagementClient client) throws Exception {
        for (ServerKeySummary key : client.getServerKeys()) {
            try {
                client.removeServerKey(key.getName());
            } catch (Exception e) {
                throw unwrap(e);
            }

            if (!isProduction()) break;
        }

        for (ServerKey key : context.serverKeyStore.listServerKeys()) {
            try {
                client.addServerKey(key);
            } catch (Exception e) {
                throw unwrap(e);
            }

            if (!isProduction()) break;
        }

        for (CertificateSummary cert : client.getHostCertificates()) {
            try {
                client.removeHostCertificate(cert.getName());
            } catch (Exception e) {
                throw unwrap(e);
            }

            if (!isProduction()) break;
        }

        for (HostCertificate cert : context.certificateStore.listCertificates(CertificateScope.HOST)) {
            try {
                client.addHostCertificate(cert);
            } catch (Exception e) {
                throw unwrap(e);
            }

            if (!isProduction()) break;
        }

        for (PublicKeySummary key : client.getHostPublicKeys()) {
            try {
                client.removeHostPublicKey(key.getName());
            } catch (Exception e) {
                throw unwrap(e);
            }

            if (!isProduction()) break;
        }

        for (HostPublicKey key : context.publicKeyStore.listPublicKeys(KeyScope.HOST)) {
            try {
                client.addHostPublicKey(key);
            } catch (Exception e) {
                throw unwrap(e);
            }

            if (!isProduction()) break;
        }

        for (CertificateSummary cert : client.getClientCertificates()) {
            try {
                client.removeClientCertificate(cert.getName());
            } catch (Exception e) {
                throw unwrap(e);
            }

            if (!isProduction()) break;
        }

        for (HostCertificate cert : context.certificateStore.listCertificates(CertificateScope.CLIENT)) {
            try {
                client.addClientCertificate(cert);
            } catch (Exception e) {
                throw unwrap(e);
            }

            if (!isProduction()) break;
        }

        for (PublicKeySummary key : client.getClientPublicKeys()) {
            try {
                client.removeClientPublicKey(key.getName());
            } catch (Exception e) {
                throw unwrap(e);
            }

            if (!isProduction()) break;
        }

        for (HostPublicKey key : context.publicKeyStore.listPublicKeys(KeyScope.CLIENT)) {
            try {
                client.addClientPublicKey(key);
            } catch (Exception e) {
                throw unwrap(e);
            }

            if (!isProduction()) break;
        }

        for (PgpKeySummary key : client.getPgpPublicKeys()) {
            try {
                client.removePgpPublicKey(key.getName());
            } catch (Exception e) {
                throw unwrap(e);
            }

            if (!isProduction()) break;
        }

        for (PgpPublicKey key : context.pgpPublicKeyStore.listPgpPublicKeys()) {
            try {
                client.addPgpPublicKey(key);
            } catch (Exception e) {
                throw unwrap(e);
            }

            if (!isProduction()) break;
        }

        for (PgpKeySummary key : client.getPgpSecretKeys()) {
            try {
                client.removePgpSecretKey(key.getName());
            } catch (Exception e) {
                throw unwrap(e);
            }

            if (!isProduction()) break;
        }

        for (PgpSecretKey key : context.pgpSecretKeyStore.listPgpSecretKeys()) {
            client.addPgpSecretKey(key);

            if (!isProduction()) break;
        }
    }

    private void syncEmailService(ManagementClient client) throws Exception {
        pushEmailService(client, keyOperations.getEmailServiceConfiguration());
    }

    private void pushEmailService(ManagementClient client, EmailServiceConfiguration serviceConfiguration) throws Exception {
        EmailServiceConfiguration emailService = new EmailServiceConfiguration(serviceConfiguration);
        emailService.setVersion(client.getEmailServiceConfiguration().getVersion());
        client.updateEmailServiceConfiguration(emailService);
    }

    private void syncAdminAuth(ManagementClient client) throws Exception {
        pushAdminAuth(client, keyOperations.getAdministratorAuthenticationServiceConfiguration());
    }

    private void pushAdminAuth(ManagementClient client, AdministratorAuthenticationServiceConfiguration config) throws Exception {
        AdministratorAuthenticationServiceConfiguration adminAuth = (AdministratorAuthenticationServiceConfiguration) config.copy();
        adminAuth.setVersion(client.getAdministratorAuthenticationServiceConfiguration().getVersion());
        client.updateAdministratorAuthenticationServiceConfiguration(adminAuth);
    }

    private void syncManagementLog(ManagementClient client) throws Exception {
        pushManagementLog(client, keyOperations.getManagementLogServiceConfiguration());
    }

    private void pushManagementLog(ManagementClient client, ManagementLogServiceConfiguration serviceConfiguration) throws Exception {
        ManagementLogServiceConfiguration managementLog = new ManagementLogServiceConfiguration(serviceConfiguration);
        managementLog.setVersion(client.getManagementLogServiceConfiguration().getVersion());
        client.updateManagementLogServiceConfiguration(managementLog);
    }

    private void pushManagementSyslog(ManagementClient client, ManagementSyslogServiceConfiguration serviceConfiguration) throws Exception {
        ManagementSyslogServiceConfiguration managementSyslog = new ManagementSyslogServiceConfiguration(serviceConfiguration);
        managementSyslog.setVersion(client.getManagementSyslogServiceConfiguration().getVersion());
        client.updateManagementSyslogServiceConfiguration(managementSyslog);
    }

    private void syncManagementAccess(ManagementClient client) throws Exception {
        pushManagementAccess(client, keyOperations.getManagementAccessServiceConfiguration());
    }

    private void pushManagementAccess(ManagementClient client, ManagementAccessServiceConfiguration serviceConfiguration) throws Exception {
        ManagementAccessServiceConfiguration managementAccess = serviceConfiguration.copy();
        managementAccess.setVersion(client.getManagementAccessServiceConfiguration().getVersion());
        client.updateManagementAccessServiceConfiguration(managementAccess);
    }

    private void syncSelfRegistration(ManagementClient client) throws Exception {
        pushSelfRegistration(client, keyOperations.getSelfRegistrationServiceDescriptor());
    }

    private void pushSelfRegistration(ManagementClient client, SelfRegistrationServiceDescriptor serviceDescriptor) throws Exception {
        SelfRegistrationServiceDescriptor selfRegistration = new SelfRegistrationServiceDescriptor(serviceDescriptor);
        selfRegistration.setVersion(client.getSelfRegistrationServiceDescriptor().getVersion());
        client.updateSelfRegistrationServiceDescriptor(selfRegistration);
    }

    private void syncSearching(ManagementClient client) throws Exception {
        pushSearching(client, keyOperations.getSearchingServiceConfiguration());
    }

    private void pushSearching(ManagementClient client, SearchingServiceConfiguration serviceConfiguration) throws Exception {
        SearchingServiceConfiguration searching = new SearchingServiceConfiguration(serviceConfiguration);
        searching.setVersion(client.getSearchingServiceConfiguration().getVersion());
        client.updateSearchingServiceConfiguration(searching);
    }

    private void syncDocumentViewer(ManagementClient client) throws Exception {
        pushDocumentViewer(client, keyOperations.getDocumentViewerConfiguration());
    }

    private void pushDocumentViewer(ManagementClient client, DocumentViewerConfiguration config) throws Exception {
        DocumentViewerConfiguration documentViewer = new DocumentViewerConfiguration(config);
        documentViewer.setVersion(client.getDocumentViewerConfiguration().getVersion());
        client.updateDocumentViewerConfiguration(documentViewer);
    }

    private void syncJmx(ManagementClient client) throws Exception {
        pushJmx(client, keyOperations.getJmxServiceConfiguration());
    }

    private void pushJmx(ManagementClient client, JmxServiceConfiguration config) throws Exception {
        JmxServiceConfiguration jmxConfig = new JmxServiceConfiguration(config);
        jmxConfig.setVersion(client.getJmxServiceConfiguration().getVersion());
        client.updateJmxServiceConfiguration(jmxConfig);
    }

    private void syncWeb(ManagementClient client) throws Exception {
        pushWeb(client, keyOperations.getWebConfiguration());
    }

    private void pushWeb(ManagementClient client, WebConfiguration webConfiguration) throws Exception {
        WebConfiguration web = new WebConfiguration(webConfiguration);

        web.setHttpAddress(configuration.getIpSubstitutor().substitute(web.getHttpAddress()));
        web.setHttpsAddress(configuration.getIpSubstitutor().substitute(web.getHttpsAddress()));

        web.setVersion(client.getWebConfiguration().getVersion());

        client.updateWebConfiguration(web);
    }

    private void syncAs2(ManagementClient client) throws Exception {
        pushAs2(client, keyOperations.getAS2ServiceConfiguration());
    }

    private void pushAs2(ManagementClient client, AS2ServiceConfiguration descriptor) throws Exception {
        AS2ServiceConfiguration as2Service = new AS2ServiceConfiguration(descriptor);
        as2Service.setVersion(client.getAS2ServiceConfiguration().getVersion());
        client.updateAS2ServiceConfiguration(as2Service);
    }

    private void syncProperties(ManagementClient client) throws Exception {
        pushProperties(client, connectionService.getTaggedProperties(), certificateService.getLogo());
    }

    private void pushProperties(ManagementClient client, TaggedProperties[] properties, byte[] bytes) throws Exception {
        client.updateProperties(properties, bytes);
    }

    private void syncManagementWeb(ManagementClient client) throws Exception {
        pushManagementWeb(client, keyOperations.getManagementWebServerConfiguration());
    }

    private void pushManagementWeb(ManagementClient client, ManagementWebServerConfiguration config) throws Exception {
        ManagementWebServerConfiguration webConfig = new ManagementWebServerConfiguration(config);
        webConfig.setVersion(client.getManagementWebServerConfiguration().getVersion());
        client.updateManagementWebServerConfiguration(webConfig);
    }

    private void removeStaleEntries(ManagementClient client) throws ManagementException {
        for (String name : client.getListEntries()) {
            client.removeListEntry(name);

            if (!isProduction()) break;
        }
    }

    final void syncServerNames(ManagementClient client) throws Exception {
        for (String logName : logService.getEntries()) {
            client.addListEntry(logName);

            if (!isProduction()) break;
        }
    }

    final void removeStaleRoles(ManagementClient client) throws ManagementException {
        for (ManagementRole role : client.getRoles()) {
            client.removeRole(role.getName());

            if (!isProduction()) break;
        }
    }

    private void pushAllRoles(ManagementClient client) throws Exception {
        for (ManagementRole role : roleService.listRoles()) {
            client.addRole(role);

            if (!isProduction()) break;
        }
    }

    private void pushRole(ManagementClient client, ManagementRole role) throws Exception {
        ManagementRole managementRole = new ManagementRole(role);
        ManagementRole previousRole = client.getRole(role.getName());
        managementRole.setVersion(previousRole.getVersion());
        client.updateRole(managementRole);
    }

    private void pruneAdministrators(ManagementClient client, String name) throws ManagementException {
        try {
            for (Administrator administrator : client.getAdministrators()) {
                try {
                    if (!administrator.getUsername().equals(name)) {
                        client.removeAdministrator(administrator.getUsername());
                    }
                } catch (ManagementException e) {
                    throw unwrap(e);
                }

                if (isDebugMode()) break;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void syncAdministrators(ManagementClient client, String currentSession) throws Exception {
        for (Administrator administrator : administratorService.listAdministrators()) {
            try {
                if (administrator.getUsername().equals(currentSession)) {
                    pushAdministrator(client, administrator, false);
                } else {
                    client.addAdministrator(administrator, false);
                }
            } catch (Exception e) {
                throw unwrap(e);
            }

            if (isDebugMode()) break;
        }
    }

    private void pushAdministrator(ManagementClient client, Administrator administrator, boolean updateUsername) throws Exception {
        Administrator managementAdministrator = new Administrator(administrator);
        Administrator previous = client.getAdministrator(administrator.getUsername());
        managementAdministrator.setVersion(previous.getVersion());
        client.updateAdministrator(managementAdministrator, updateUsername);
    }

    final void removeStaleDomains(ManagementClient client) throws Exception {
        for (String domainName : client.getDomainNames()) {
            client.removeDomain(domainName);

            if (!isProduction()) break;
        }
    }

    final void syncDomains(ManagementClient client) throws Exception {
        for (String domainName : domainService.domainNames()) {
            DomainSnapshot domainSnapshot = context.getDomain(domainName);
            DomainDescriptor descriptor = domainDescriptorFactory.toDomainDescriptor(domainSnapshot);

            descriptor.setAutoStartRequired(false);

            ServiceDescriptor[] serviceDescriptors = substituteAddresses(descriptor.getServiceDescriptors());
            descriptor.setServiceDescriptors(serviceDescriptors);

            try {
                client.addDomain(descriptor);
                pushDlpRules(client, domainName, dlpRuleService);
                pushAccountGroups(client, domainName, accountTemplateService);
                pushNamedAccounts(client, domainName, groupService);
                pushAccounts(client, domainName, accountService);
                pushResources(client, domainName, remoteResourceService);
                pushWebThemes(client, domainName, themeService);
                pushDropZones(client, domainName, dropZoneService);
                pushPartnerResources(client, domainName, directoryService);
                pushPartnerRecords(client, domainName, tradingPartnerService);
                pushContactRecords(client, domainName, contactService);
                pushTriggers(client, domainName, triggers);

                if (configuration.isForceStart()) {
                    client.startDomain(domainName);
                }
            } catch (Exception e) {
                throw unwrap(e);
            }

            if (isDebugMode()) break;
        }
    }

    private void pushLogService(ManagementClient client, String domainName, LogServiceDescriptor descriptor) throws Exception {
        LogServiceDescriptor copy = (LogServiceDescriptor) descriptor.copy();
        copy.setVersion(client.getLogServiceDescriptor(domainName).getVersion());

        client.updateLogServiceDescriptor(domainName, copy);
    }

    private void pushSyslogService(ManagementClient client, String domainName, SyslogServiceDescriptor syslog) throws Exception {
        if (syslog != null) {
            SyslogServiceDescriptor copy = (SyslogServiceDescriptor) syslog.copy();

            SyslogServiceDescriptor previous = client.getSyslogServiceDescriptor(domainName);
            copy.setVersion(previous.getVersion());

            client.updateSyslogServiceDescriptor(domainName, copy);
        } else {
            client.updateSyslogServiceDescriptor(domainName, (SyslogServiceDescriptor) null);
        }
    }

    private void pushLogConfig(ManagementClient client, String domainName, LogConfiguration configuration) throws Exception {
        LogConfiguration copy = new LogConfiguration(configuration);
        copy.setVersion(client.getLogConfiguration(domainName).getVersion());

        client.updateLogConfiguration(domainName, copy);
    }

    private void pushUploadLimit(ManagementClient client, String domainName, UploadLimitServiceDescriptor descriptor) throws Exception {
        UploadLimitServiceDescriptor copy = (UploadLimitServiceDescriptor) descriptor.copy();
        copy.setVersion(client.getUploadLimitServiceDescriptor(domainName).getVersion());

        client.updateUploadLimitServiceDescriptor(domainName, copy);
    }

    private void pushPasswordService(ManagementClient client, String domainName, PasswordServiceDescriptor descriptor) throws Exception {
        PasswordServiceDescriptor copy = new PasswordServiceDescriptor(descriptor);
        copy.setVersion(client.getPasswordServiceDescriptor(domainName).getVersion());

        client.updatePasswordServiceDescriptor(domainName, copy);
    }

    private void pushConnectionService(ManagementClient client, String domainName, ConnectionServiceConfiguration configuration) throws Exception {
        ConnectionServiceConfiguration copy = new ConnectionServiceConfiguration(configuration);
        copy.setVersion(client.getConnectionServiceConfiguration(domainName).getVersion());

        client.updateConnectionServiceConfiguration(domainName, copy);
    }

    private void pushAuthService(ManagementClient client, String domainName, AuthenticationServiceDescriptor descriptor) throws Exception {
        AuthenticationServiceDescriptor copy = (AuthenticationServiceDescriptor) descriptor.copy();
        copy.setVersion(client.getAuthenticationServiceDescriptor(domainName).getVersion());

        client.updateAuthenticationServiceDescriptor(domainName, copy);
    }

    private void pushUserConfirmation(ManagementClient client, String domainName, UserConfirmationServiceConfiguration configuration) throws Exception {
        if (configuration != null) {
            UserConfirmationServiceConfiguration copy = (UserConfirmationServiceConfiguration) configuration.copy();

            UserConfirmationServiceConfiguration previous = client.getUserConfirmationServiceConfiguration(domainName);

            try {
                if (previous != null) {
                    copy.setVersion(previous.getVersion());
                }
            } catch (Exception e) {
                throw unwrap(e);
            }

            try {
                client.updateUserConfirmationServiceConfiguration(domainName, copy);
            } catch (Exception e) {
                throw unwrap(e);
            }
        } else {
            try {
                client.updateUserConfirmationServiceConfiguration(domainName, (UserConfirmationServiceConfiguration) null);
            } catch (Exception e) {
                throw unwrap(e);
            }
        }
    }

    private void pushSsoAuth(ManagementClient client, String domainName, UserSsoAuthenticationServiceConfiguration configuration) throws Exception {
        if (configuration != null) {
            UserSsoAuthenticationServiceConfiguration copy = (UserSsoAuthenticationServiceConfiguration) configuration.copy();

            UserSsoAuthenticationServiceConfiguration previous = client.getUserSsoAuthenticationServiceConfiguration(domainName);

            try {
                if (previous != null) {
                    copy.setVersion(previous.getVersion());
                }
            } catch (Exception e) {
                throw unwrap(e);
            }

            try {
                client.updateUserSsoAuthenticationServiceConfiguration(domainName, copy);
            } catch (Exception e) {
                throw unwrap(e);
            }
        } else {
            try {
                client.updateUserSsoAuthenticationServiceConfiguration(domainName, (UserSsoAuthenticationServiceConfiguration) null);
            } catch (Exception e) {
                throw unwrap(e);
            }
        }
    }

    private void pushAccount(ManagementClient client, String domainName, Account account) throws Exception {
        Account copy = new Account(account);

        Account previous = client.getAccount(domainName, account.getLogin());
        copy.setVersion(previous.getVersion());

        client.updateAccount(domainName, copy);
    }

    final void pushAccountPath(ManagementClient client, String domain, String accountName, String path, boolean enableRecursion) throws Exception {
        client.addAccountPath(domain, accountName, path, enableRecursion);
    }

    private void pushAccountTemplate(ManagementClient client, String domainName, AccountTemplate accountTemplate) throws Exception {
        AccountTemplate previous = client.getAccountTemplate(domainName, accountTemplate.getName());

        AccountTemplate copy = new AccountTemplate(accountTemplate);
        copy.setVersion(previous.getVersion());

        client.updateAccountTemplate(domainName, copy);
    }

    private void pushGroup(ManagementClient client, String domainName, Group group) throws Exception {
        Group copy = new Group(group);

        Group previous = client.getGroup(domainName, group.getName());
        copy.setVersion(previous.getVersion());

        client.updateGroup(domainName, copy);
    }

    private void pushResource(ManagementClient client, String domainName, RemoteResourceDescriptor resource) throws Exception {
        RemoteResourceDescriptor copy = resource.copy();

        RemoteResourceDescriptor previous = client.getRemoteResource(domainName, resource.getName());
        copy.setVersion(previous.getVersion());

        client.updateRemoteResource(domainName, copy);
    }

    private void pushMonitor(ManagementClient client, String domainName, DirectoryMonitor monitor) throws Exception {
        DirectoryMonitor copy = new DirectoryMonitor(monitor);

        DirectoryMonitor previous = client.getDirectoryMonitor(domainName, monitor.getName());
        copy.setVersion(previous.getVersion());

        client.updateDirectoryMonitor(domainName, copy);
    }

    private void pushMonitorConfig(ManagementClient client, String domainName, DirectoryMonitorServiceConfiguration configuration) throws Exception {
        DirectoryMonitorServiceConfiguration copy = new DirectoryMonitorServiceConfiguration(configuration);

        DirectoryMonitorServiceConfiguration previous = client.getDirectoryMonitorServiceConfiguration(domainName);
        copy.setVersion(previous.getVersion());

        client.updateDirectoryMonitorServiceConfiguration(domainName, copy);
    }

    private void pushTheme(ManagementClient client, String domainName, WebTheme theme) throws Exception {
        WebTheme copy = new WebTheme(theme);

        WebTheme previous = client.getWebTheme(domainName, theme.getName());
        copy.setVersion(previous.getVersion());

        client.updateWebTheme(domainName, copy);
    }

    private void pushTradingPartner(ManagementClient client, String domainName, TradingPartner partner) throws Exception {
        TradingPartner copy = new TradingPartner(partner);

        TradingPartner previous = client.getTradingPartner(domainName, partner.getName());
        copy.setVersion(previous.getVersion());

        client.updateTradingPartner(domainName, copy);
    }

    private void pushContact(ManagementClient client, String domainName, Contact contact) throws Exception {
        Contact copy = new Contact(contact);

        Contact previous = client.getContact(domainName, contact.getName());
        copy.setVersion(previous.getVersion());

        client.updateContact(domainName, copy);
    }

    private void pushDlpRule(ManagementClient client, String domainName, DlpRule rule) throws Exception {
        DlpRule preVersion = client.getDlpRule(domainName, rule.getName());
        DlpRule copy = new DlpRule(rule);
        copy.setVersion(preVersion.getVersion());

        client.updateDlpRule(domainName, copy);
    }

    private void pushDropZone(ManagementClient client, String domainName, DropZoneDescriptor zone) throws Exception {
        DropZoneDescriptor copy = new DropZoneDescriptor(zone);

        DropZoneDescriptor previous = client.getDropZone(domainName, zone.getZoneName());
        copy.setVersion(previous.getVersion());

        client.updateDropZone(domainName, copy);
    }

    private void pushTrigger(ManagementClient client, String domainName, Trigger trigger) throws Exception {
        Trigger copy = new Trigger(trigger);

        Trigger previous = client.getTrigger(domainName, trigger.getName());
        copy.setVersion(previous.getVersion());

        client.updateTrigger(domainName, copy);
    }

    private void pushTriggerOrder(ManagementClient client, String domainName, TriggerOrder order) throws Exception {
        TriggerOrder copy = new TriggerOrder(order);

        TriggerOrder previous = client.getTriggerOrder(domainName, order.getEventClass());
        copy.setVersion(previous.getVersion());

        client.updateTriggerOrder(domainName, copy);
    }

    private void pushTriggerService(ManagementClient client, String domainName, TriggerServiceConfiguration configuration) throws Exception {
        TriggerServiceConfiguration copy = new TriggerServiceConfiguration(configuration);

        TriggerServiceConfiguration previous = client.getTriggerServiceConfiguration(domainName);
        copy.setVersion(previous.getVersion());

        client.updateTriggerServiceConfiguration(domainName, copy);
    }

    private void pushRemoteTriggerService(ManagementClient client, String domainName, RemoteTriggerServiceConfiguration configuration) throws Exception {
        RemoteTriggerServiceConfiguration copy = new RemoteTriggerServiceConfiguration(configuration);

        RemoteTriggerServiceConfiguration previous = client.getRemoteTriggerServiceConfiguration(domainName);
        copy.setVersion(previous.getVersion());

        client.updateRemoteTriggerServiceConfiguration(domainName, copy);
    }

    private void pushDlpRules(ManagementClient client, String domainName, DlpRuleStore dlpRules) throws Exception {
        List<DlpRule> rules = dlpRules.getRules(domainName);

        for (DlpRule rule : client.getDlpRules(domainName)) {
            try {
                client.removeDlpRule(domainName, rule.getName());
            } catch (Exception e) {
                throw unwrap(e);
            }

            if (isDebugMode()) break;
        }

        for (DlpRule rule : rules) {
            client.addDlpRule(domainName, rule);

            if (isDebugMode()) break;
        }
    }

    private void pushAccountGroups(ManagementClient client, String domainName, AccountTemplates accountTemplates) throws Exception {
        List<String> templateNames = accountTemplates.templateNames(domainName, new String[0]);

        for (AccountTemplate template : client.getAccountTemplates(domainName)) {
            client.removeAccountTemplate(domainName, template.getName());

            if (isDebugMode()) break;
        }

        for (String templateName : templateNames) {
            client.addAccountTemplate(domainName, accountTemplates.template(domainName, templateName, new String[0]));

            if (isDebugMode()) break;
        }
    }

    private void pushNamedAccounts(ManagementClient client, String domainName, Groups groups) throws Exception {
        List<String> groupNames = groups.groupNames(domainName);

        for (String groupName : groupNames) {
            client.addGroup(domainName, groups.group(domainName, groupName, new String[0]));

            if (isDebugMode()) break;
        }
    }

    private void pushAccounts(ManagementClient client, String domainName, Accounts accounts) throws Exception {
        List<Account> list = accounts.accountsOf(domainName);

        for (Account account : list) {
            client.addAccount(domainName, account);

            if (isDebugMode()) break;
        }
    }

    private void pushResources(ManagementClient client, String domainName, RemoteResources resources) throws Exception {
        List<String> resourceNames = resources.resourceNames(domainName);

        for (String resourceName : resourceNames) {
            client.addRemoteResource(domainName, (RemoteResourceDescriptor) resources.resource(domainName, resourceName, new String[0]));

            if (isDebugMode()) break;
        }
    }

    private void pushWebThemes(ManagementClient client, String domainName, DirectoryMonitorOperations themeService) throws Exception {
        List<String> themeNames = themeService.getThemeNames(domainName, new String[0]);

        for (String themeName : themeNames) {
            client.addWebTheme(domainName, themeService.getTheme(domainName, themeName));

            if (!isProduction()) break;
        }
    }

    private void pushDropZones(ManagementClient client, String domainName, DropZones dropZones) throws Exception {
        List<DropZoneDescriptor> zones = dropZones.dropZonesFor(domainName, PageRequest.allRecords()).getRecords();

        for (DropZoneDescriptor zone : zones) {
            client.addDropZone(domainName, zone);

            if (!isProduction()) break;
        }
    }

    private void pushPartnerResources(ManagementClient client, String domainName, DirectoryMonitors directories) throws Exception {
        List<String> resourceNames = directories.monitorNames(domainName);

        for (String resourceName : resourceNames) {
            client.addDirectoryMonitor(domainName, directories.monitor(domainName, resourceName));

            if (isDebugMode()) break;
        }
    }

    private void pushPartnerRecords(ManagementClient client, String domainName, TradingPartners partners) throws Exception {
        List<TradingPartner> records = partners.tradingPartnersFor(domainName, PageRequest.allRecords()).getRecords();

        for (TradingPartner partner : records) {
            client.addTradingPartner(domainName, partner);

            if (!isProduction()) break;
        }
    }

    private void pushContactRecords(ManagementClient client, String domainName, Contacts contacts) throws Exception {
        List<Contact> records = contacts.contactsFor(domainName, PageRequest.allRecords()).getRecords();

        for (Contact contact : records) {
            client.addContact(domainName, contact);

            if (!isProduction()) break;
        }
    }

    private void pushTriggers(ManagementClient client, String domainName, Triggers triggers) throws Exception {
        Set<Class> consumedEvents = new HashSet<>();
        List<Trigger> triggerList = triggers.triggersFor(domainName, PageRequest.allRecords())
                .getRecords();

        for (Trigger trigger : triggerList) {
            try {
                client.addTrigger(domainName, trigger);
            } catch (Exception e) {
                throw unwrap(e);
            }

            consumedEvents.add(trigger.getEventClass());

            if (isDebugMode()) break;
        }

        for (Class consumingEvent : consumedEvents) {
            TriggerOrder order = this.triggers.orderFor(domainName, consumingEvent);
            TriggerOrder managementOrder = new TriggerOrder(order);
            TriggerOrder orderPreVersion = client.getTriggerOrder(domainName, consumingEvent);
            managementOrder.setVersion(orderPreVersion.getVersion());
            client.updateTriggerOrder(domainName, managementOrder);

            if (isDebugMode()) break;
        }
    }

    private ServiceDescriptor[] substituteAddresses(ServiceDescriptor[] serviceDescriptors) {
        List<ServiceDescriptor> substituted = new LinkedList<>();

        for (ServiceDescriptor descriptor : serviceDescriptors) {
            substituted.add(substituteAddress(descriptor));

            if (isDebugMode()) break;
        }

        return substituted.toArray(new ServiceDescriptor[0]);
    }

    private ServiceDescriptor substituteAddress(ServiceDescriptor descriptor) {
        IPSubstitutor ipSubstitutor = configuration.getIpSubstitutor();
        if (descriptor instanceof AftpServiceDescriptor) {
            AftpServiceDescriptor d = new AftpServiceDescriptor((AftpServiceDescriptor) descriptor);

            TransportAddress a = d.getAddress();
            String substitutedHost = ipSubstitutor.substitute(a.getHost());
            d.setAddress(new TransportAddress(substitutedHost, a.getPort()));

            return d;
        } else if (descriptor instanceof FtpServiceDescriptor) {
            FtpServiceDescriptor d = new FtpServiceDescriptor((FtpServiceDescriptor) descriptor);

            d.setHost(ipSubstitutor.substitute(d.getHost()));

            return d;
        } else if (descriptor instanceof OftpServiceDescriptor) {
            OftpServiceDescriptor d = new OftpServiceDescriptor((OftpServiceDescriptor) descriptor);

            TransportAddress a = d.getAddress();
            String substitutedHost = ipSubstitutor.substitute(a.getHost());
            d.setAddress(new TransportAddress(substitutedHost, a.getPort()));

            return d;
        } else if (descriptor instanceof SftpServiceDescriptor) {
            SftpServiceDescriptor d = new SftpServiceDescriptor((SftpServiceDescriptor) descriptor);

            d.setHost(ipSubstitutor.substitute(d.getHost()));

            return d;
        } else if (descriptor instanceof TftpServiceDescriptor) {
            TftpServiceDescriptor d = new TftpServiceDescriptor((TftpServiceDescriptor) descriptor);

            TransportAddress a = d.getAddress();
            String substitutedHost = ipSubstitutor.substitute(a.getHost());
            d.setAddress(new TransportAddress(substitutedHost, a.getPort()));

            return d;
        }

        return descriptor;
    }

    final void publishSyncStart() {
        context.fireEvent(
                new FailoverSynchronizationEvent(
                        "",
                        true,
                        "")
        );
    }

    private void publishSyncError(String message) {
        context.fireEvent(
                new FailoverSynchronizationEvent(
                        "",
                        false,
                        message)
        );
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, lookupStrings[4]);
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, lookupStrings[0]);
        }
    }

    private void logWarning(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }

    public static void setDebugMode(boolean debugMode) {
        FailoverSynchronizationService.debugMode = debugMode;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isProduction() {
        return !isDebugMode();
    }

    private static Exception unwrap(Exception e) {
        return e;
    }

    // Rethrows any throwable without declaring it as a checked exception.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static boolean debugMode;

    private static final String[] lookupStrings;

    // Decodes the lookup strings from two length-prefixed, XOR-encoded blocks.
    static {
        String[] decodedStrings = new String[5];
        int lookupStringIndex = 0;
        setDebugMode(false);
        String encoded = "";
        int encodedLength = "".length();
        int chunkSize = 25;
        int chunkEnd = -1;
        int mask = 119;
        boolean secondPart = false;
        while (true) {
            chunkEnd++;
            String chunk = encoded.substring(chunkEnd, chunkEnd + chunkSize);
            char[] chunkContents = chunk.toCharArray();
            int chunkContentIndex = 0;
            do {
                int key;
                switch (chunkContentIndex % 7) {
                    case 0:
                        key = 61;
                        break;
                    case 1:
                        key = 104;
                        break;
                    case 2:
                        key = 124;
                        break;
                    case 3:
                        key = 70;
                        break;
                    case 4:
                        key = 78;
                        break;
                    case 5:
                        key = 105;
                        break;
                    default:
                        key = 34;
                        break;
                }
                chunkContents[chunkContentIndex] = (char) (chunkContents[chunkContentIndex] ^ (mask ^ key));
                chunkContentIndex++;
            } while (chunkContentIndex < chunkContents.length);
            decodedStrings[lookupStringIndex++] = new String(chunkContents).intern();
            chunkEnd += chunkSize;
            if (chunkEnd < encodedLength) {
                chunkSize = encoded.charAt(chunkEnd);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkSize = '!';
            chunkEnd = -1;
            mask = 34;
            secondPart = true;
        }
        lookupStrings = decodedStrings;
    }

}
