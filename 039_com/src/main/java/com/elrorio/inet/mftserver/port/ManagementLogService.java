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
import com.elrorio.inet.mft.subsystems.ContactStore;
import com.elrorio.inet.mft.subsystems.DropZoneService;
import com.elrorio.inet.mft.subsystems.RemoteResourceManager;
import com.elrorio.inet.mft.subsystems.ReverseProxyRepository;
import com.elrorio.inet.mft.subsystems.TradingPartnerStore;
import com.elrorio.inet.mft.subsystems.accounts.AccountService;
import com.elrorio.inet.mft.subsystems.accounts.AccountTemplateService;
import com.elrorio.inet.mft.subsystems.accounts.GroupService;
import com.elrorio.inet.mft.subsystems.administrator.authorization.ManagementRole;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mft.subsystems.triggers.TriggerOrder;
import com.elrorio.inet.mft.subsystems.triggers.Triggers;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.adapter.management.ErrorMessageException;
import com.elrorio.inet.mftserver.adapter.management.ManagementException;
import com.elrorio.inet.mftserver.adapter.management.protocol.messages.ErrorCode;
import com.elrorio.inet.mftserver.operation.NameListStore;
import com.elrorio.inet.mftserver.operation.AdminServer;
import com.elrorio.inet.mftserver.operation.ConfigurationOperations;
import com.elrorio.inet.mftserver.operation.DirectoryMonitorStore;
import com.elrorio.inet.mftserver.operation.ManagementRoleStore;
import com.elrorio.inet.mftserver.operation.CompletionStatus;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.ConnectionServiceConfiguration;
import com.elrorio.inet.mftserver.operation.DlpIcapConfiguration;
import com.elrorio.inet.mftserver.operation.dlp.DlpRuleStore;
import com.elrorio.inet.mftserver.operation.domain.DomainLimitsData;
import com.elrorio.inet.mftserver.operation.key.CertificateSummary;
import com.elrorio.inet.mftserver.operation.key.CertificateScope;
import com.elrorio.inet.mftserver.operation.key.HostCertificate;
import com.elrorio.inet.mftserver.operation.key.HostPublicKey;
import com.elrorio.inet.mftserver.operation.PgpKeySummary;
import com.elrorio.inet.mftserver.operation.PgpPublicKey;
import com.elrorio.inet.mftserver.operation.key.PgpSecretKey;
import com.elrorio.inet.mftserver.operation.key.PublicKeySummary;
import com.elrorio.inet.mftserver.operation.key.KeyScope;
import com.elrorio.inet.mftserver.operation.key.ServerKey;
import com.elrorio.inet.mftserver.operation.key.ServerKeySummary;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogServiceConfiguration;
import com.elrorio.inet.mftserver.operation.log.management.ManagementSyslogServiceConfiguration;
import com.elrorio.inet.mftserver.operation.trigger.TriggerTemplateData;
import com.elrorio.inet.mftserver.operation.trigger.TriggerTemplateSource;
import com.elrorio.inet.mftserver.operation.trigger.TriggerTemplateSummary;
import com.elrorio.inet.mftserver.operation.trigger.TriggerTemplateType;
import com.elrorio.inet.mftserver.operation.web.WebLogoConfiguration;
import com.elrorio.inet.mftserver.operation.web.WebResourcesConfiguration;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.EventContext;
import com.elrorio.util.ExceptionFormatter;
import com.elrorio.util.Parameters;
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

public class ManagementLogService extends AbstractService<AdminServer> implements ConfigurationOperations, AdHocTransfersUpdatedEvent.Handler {

    final SslSocketConnectionProtector connectionProtector;
    private final com.elrorio.inet.mftserver.operation.DefaultConfigurations defaults;
    private final com.elrorio.inet.mftserver.operation.AdministratorRegistry administratorStore;
    private final ManagementRoleStore roleStore;
    private final NameListStore accountNameStore;
    private final com.elrorio.inet.mftserver.operation.domain.DomainStore domainStore;
    private final com.elrorio.inet.mftserver.operation.ServiceProvider domainDescriptors;
    private final DlpRuleStore dlpRules;
    private final DropZoneService dropZones;
    private final TradingPartnerStore tradingPartners;
    private final ContactStore contacts;
    private final TriggerTemplateSource triggerTemplates;
    private final Triggers triggers;
    private final ReverseProxyRepository reverseProxies;
    private final DirectoryMonitorStore monitors;
    private final RemoteResourceManager remoteResources;
    private final GroupService groups;
    private final AccountTemplateService accountTemplates;
    private final AccountService accounts;
    private final Logger logger;

    private FailoverServiceConfiguration configuration;
    private BlockingQueue<DeferredManagementCall> taskQueue;
    private PollingThread worker;

    public ManagementLogService(FailoverServiceConfiguration configuration, SslSocketConnectionProtector connectionProtector,  com.elrorio.inet.mftserver.operation.DefaultConfigurations defaults, com.elrorio.inet.mftserver.operation.AdministratorRegistry administratorStore, ManagementRoleStore roleStore, NameListStore accountNameStore, com.elrorio.inet.mftserver.operation.domain.DomainStore domainStore, com.elrorio.inet.mftserver.operation.ServiceProvider domainDescriptors, DlpRuleStore dlpRules, DropZoneService dropZones, TradingPartnerStore tradingPartners,
            ContactStore contacts, TriggerTemplateSource triggerTemplates, Triggers triggers, ReverseProxyRepository reverseProxies, DirectoryMonitorStore monitors, RemoteResourceManager remoteResources, GroupService groups,
            AccountTemplateService accountTemplates, AccountService accounts) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertNotNull(connectionProtector);
        this.connectionProtector = connectionProtector;

        Parameters.assertNotNull(defaults);
        this.defaults = defaults;

        Parameters.assertNotNull(administratorStore);
        this.administratorStore = administratorStore;

        Parameters.assertNotNull(roleStore);
        this.roleStore = roleStore;

        Parameters.assertNotNull(accountNameStore);
        this.accountNameStore = accountNameStore;

        Parameters.assertNotNull(domainStore);
        this.domainStore = domainStore;

        Parameters.assertNotNull(domainDescriptors);
        this.domainDescriptors = domainDescriptors;

        Parameters.assertNotNull(dlpRules);
        this.dlpRules = dlpRules;

        Parameters.assertNotNull(dropZones);
        this.dropZones = dropZones;

        Parameters.assertNotNull(tradingPartners);
        this.tradingPartners = tradingPartners;

        Parameters.assertNotNull(contacts);
        this.contacts = contacts;

        Parameters.assertNotNull(triggerTemplates);
        this.triggerTemplates = triggerTemplates;

        Parameters.assertNotNull(triggers);
        this.triggers = triggers;

        Parameters.assertNotNull(reverseProxies);
        this.reverseProxies = reverseProxies;

        Parameters.assertNotNull(monitors);
        this.monitors = monitors;

        Parameters.assertNotNull(remoteResources);
        this.remoteResources = remoteResources;

        Parameters.assertNotNull(groups);
        this.groups = groups;

        Parameters.assertNotNull(accountTemplates);
        this.accountTemplates = accountTemplates;

        Parameters.assertNotNull(accounts);
        this.accounts = accounts;

        this.logger = Logger.getLogger(strings[0]);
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
    public CompletionStatus synchronize(FailoverServiceConfiguration configuration) {
        CompletionStatus operationResult = new CompletionStatus();
        offerTask(new SynchronizeCall(this, configuration, operationResult));
        return operationResult;
    }

    @Override
    public void administratorAdded(final Administrator administrator, final boolean overwrite) {
        enqueueTask(new AdministratorAddedCall(this, administrator, overwrite));
    }

    @Override
    public void administratorUpdated(final Administrator administrator, final boolean overwrite) {
        enqueueTask(new AdministratorUpdate(this, administrator, overwrite));
    }

    @Override
    public void administratorRemoved(final String username) {
        enqueueTask(new UsernameCheckAction(this, username));
    }

    @Override
    public void roleAdded(final ManagementRole role) {
        enqueueTask(new ManagementRoleAdd(this, role));
    }

    @Override
    public void roleUpdated(final ManagementRole role) {
        enqueueTask(new RoleAction(this, role));
    }

    @Override
    public void roleRemoved(final String name) {
        enqueueTask(new RoleNameAction(this, name));
    }

    @Override
    public void tagAdded(final String tag) {
        enqueueTask(new TagAction(this, tag));
    }

    @Override
    public void tagRemoved(final String tag) {
        enqueueTask(new TagRemovedCall(this, tag));
    }

    @Override
    public void administratorAuthenticationChanged(final AdministratorAuthenticationServiceConfiguration configuration) {
        enqueueTask(new AdministratorAuthenticationChangedCall(this, configuration));
    }

    @Override
    public void managementLogChanged(final ManagementLogServiceConfiguration configuration) {
        enqueueTask(new ManagementLogConfigurationTask(this, configuration));
    }

    @Override
    public void managementSyslogChanged(final ManagementSyslogServiceConfiguration configuration) {
        enqueueTask(new ManagementSyslogChangedCall(this, configuration));
    }

    @Override
    public void managementAccessChanged(final ManagementAccessServiceConfiguration configuration) {
        enqueueTask(new ManagementAccessChangedCall(this, configuration));
    }

    @Override
    public void emailServiceChanged(final EmailServiceConfiguration configuration) {
        enqueueTask(new EmailServiceChangedCall(this, configuration));
    }

    @Override
    public void searchingServiceChanged(final SearchingServiceConfiguration configuration) {
        enqueueTask(new SearchingServiceChangedCall(this, configuration));
    }

    @Override
    public void jmxServiceChanged(final JmxServiceConfiguration configuration) {
        enqueueTask(new JmxServiceChangedCall(this, configuration));
    }

    @Override
    public void selfRegistrationChanged(final SelfRegistrationServiceDescriptor descriptor) {
        enqueueTask(new SelfRegistrationChangedCall(this, descriptor));
    }

    @Override
    public void documentViewerChanged(final DocumentViewerConfiguration configuration) {
        enqueueTask(new DocumentViewerChangedCall(this, configuration));
    }

    @Override
    public void webConfigurationChanged(final WebConfiguration configuration) {
        enqueueTask(new WebConfigurationChangedCall(this, configuration));
    }

    @Override
    public void as2ServiceChanged(final AS2ServiceConfiguration configuration) {
        enqueueTask(new As2ServiceConfigurationAction(this, configuration));
    }

    @Override
    public void webResourcesChanged(final WebResourcesConfiguration configuration) {
        enqueueTask(new WebResourcesConfigurationAction(this, configuration));
    }

    @Override
    public void webLogoChanged(final WebLogoConfiguration configuration) {
        enqueueTask(new WebLogoConfigurationAction(this, configuration));
    }

    @Override
    public void managementWebServerChanged(final ManagementWebServerConfiguration configuration) {
        enqueueTask(new ManagementWebServerConfigurationAction(this, configuration));
    }

    @Override
    public void serverKeyAdded(final ServerKey serverKey) {
        enqueueTask(new ServerKeyInstallAction(this, serverKey));
    }

    @Override
    public void serverKeyUpdated(final ServerKey serverKey) {
        enqueueTask(new ServerKeyRemoveAction(this, serverKey));
    }

    @Override
    public void serverKeyRemoved(final String name) {
        enqueueTask(new ManagementNameAction(this, name));
    }

    @Override
    public void hostCertificateAdded(final HostCertificate certificate) {
        enqueueTask(new HostCertificateAdd(this, certificate));
    }

    @Override
    public void hostPublicKeyAdded(final HostPublicKey key) {
        enqueueTask(new HostPublicKeyAdd(this, key));
    }

    @Override
    public void hostCertificateUpdated(final HostCertificate certificate) {
        enqueueTask(new HostCertificateRemove(this, certificate));
    }

    @Override
    public void hostCertificateRemoved(final String name) {
        enqueueTask(new NameLockAction(this, name));
    }

    @Override
    public void hostPublicKeyRemoved(final String name) {
        enqueueTask(new NameUnlockAction(this, name));
    }

    @Override
    public void clientCertificateAdded(final HostCertificate certificate) {
        enqueueTask(new HostCertificateAction(this, certificate));
    }

    @Override
    public void clientPublicKeyAdded(final HostPublicKey key) {
        enqueueTask(new HostPublicKeyAction(this, key));
    }

    @Override
    public void clientCertificateUpdated(final HostCertificate certificate) {
        enqueueTask(new HostCertificateRemoveAction(this, certificate));
    }

    @Override
    public void clientCertificateRemoved(final String name) {
        enqueueTask(new NameDeleteAction(this, name));
    }

    @Override
    public void clientPublicKeyRemoved(final String name) {
        enqueueTask(new NameQueryAction(this, name));
    }

    @Override
    public void pgpPublicKeyAdded(final PgpPublicKey key) {
        enqueueTask(new PgpPublicKeyAdd(this, key));
    }

    @Override
    public void pgpPublicKeyUpdated(final PgpPublicKey key) {
        enqueueTask(new PgpPublicKeyRemove(this, key));
    }

    @Override
    public void pgpPublicKeyRemoved(final String name) {
        enqueueTask(new NameActivateAction(this, name));
    }

    @Override
    public void pgpSecretKeyAdded(final PgpSecretKey key) {
        enqueueTask(new PgpSecretKeyAdd(this, key));
    }

    @Override
    public void pgpSecretKeyUpdated(final PgpSecretKey key) {
        enqueueTask(new PgpSecretKeyRemove(this, key));
    }

    @Override
    public void pgpSecretKeyRemoved(final String name) {
        enqueueTask(new NameSuspendAction(this, name));
    }

    @Override
    public void domainAdded(final DomainDescriptor descriptor) {
        enqueueTask(new DomainDescriptorAdd(this, descriptor));
    }

    @Override
    public void domainRenamed(final String oldDomain, final String newDomain) {
        enqueueTask(new NameDescriptionUpdate(this, oldDomain, newDomain));
    }

    @Override
    public void domainLimitsChanged(final String domain, final DomainLimitsData limits) {
        enqueueTask(new DomainLimitsUpdate(this, domain, limits));
    }

    @Override
    public void domainPriorityChanged(final String domainName, final boolean prioritized) {
        enqueueTask(new AutoStartUpdate(this, domainName, prioritized));
    }

    @Override
    public void domainStateChanged(final String domain, final boolean started) {
        enqueueTask(new FipsModeUpdate(this, domain, started));
    }

    @Override
    public void domainRemoved(final String domain) {
        enqueueTask(new NameWipeAction(this, domain));
    }

    @Override
    public void accountAdded(final String domain, final Account account) {
        enqueueTask(new DomainAccountAssignment(this, domain, account));
    }

    @Override
    public void accountUpdated(final String domain, final Account account) {
        enqueueTask(new AccountAssignment(this, domain, account));
    }

    @Override
    public void accountPasswordChanged(final String domain, final String username, final String password, final boolean encode) {
        enqueueTask(new PasswordResetAction(this, domain, username, password, encode));
    }

    @Override
    public void accountRemoved(final String domain, final String name) {
        enqueueTask(new NameInvalidationAction(this, domain, name));
    }

    @Override
    public void accountTemplateAdded(final String domain, final AccountTemplate accountTemplate) {
        enqueueTask(new AccountTemplateAddAction(this, domain, accountTemplate));
    }

    @Override
    public void accountTemplateUpdated(final String domain, final AccountTemplate accountTemplate) {
        enqueueTask(new AccountTemplateUpdateAction(this, domain, accountTemplate));
    }

    @Override
    public void accountTemplateRemoved(final String domain, final String name) {
        enqueueTask(new DomainAccountNameAction(this, domain, name));
    }

    @Override
    public void groupAdded(final String domain, final Group group) {
        enqueueTask(new GroupAddAction(this, domain, group));
    }

    @Override
    public void groupUpdated(final String domain, final Group group) {
        enqueueTask(new GroupUpdateAction(this, domain, group));
    }

    @Override
    public void accountSharesChanged(final String domain, final String username, final String[] sharedPaths) {
        enqueueTask(new GroupAccountsAction(this, domain, username, sharedPaths));
    }

    @Override
    public void groupRemoved(final String domain, final String group) {
        enqueueTask(new DomainAccountDeleteAction(this, domain, group));
    }

    @Override
    public void remoteResourceAdded(final String domain, final RemoteResourceDescriptor descriptor) {
        enqueueTask(new RemoteResourceAddAction(this, domain, descriptor));
    }

    @Override
    public void remoteResourceUpdated(final String domain, final RemoteResourceDescriptor descriptor) {
        enqueueTask(new RemoteResourceUpdateAction(this, domain, descriptor));
    }

    @Override
    public void remoteResourceRemoved(final String domain, final String name) {
        enqueueTask(new DomainNameRemoveAction(this, domain, name));
    }

    @Override
    public void directoryMonitorAdded(final String domain, final DirectoryMonitor directoryMonitor) {
        enqueueTask(new DirectoryMonitorAddAction(this, domain, directoryMonitor));
    }

    @Override
    public void directoryMonitorUpdated(final String domain, final DirectoryMonitor directoryMonitor) {
        enqueueTask(new DirectoryMonitorUpdateAction(this, domain, directoryMonitor));
    }

    @Override
    public void directoryMonitorRemoved(final String domain, final String name) {
        enqueueTask(new PropertyAction(this, domain, name));
    }

    @Override
    public void directoryMonitorServiceChanged(final String domain, final DirectoryMonitorServiceConfiguration configuration) {
        enqueueTask(new DirectoryMonitorServiceConfigurationAction(this, domain, configuration));
    }

    @Override
    public void webThemeAdded(final String domain, final WebTheme descriptor) {
        enqueueTask(new WebThemeAddAction(this, domain, descriptor));
    }

    @Override
    public void webThemeUpdated(final String domain, final WebTheme descriptor) {
        enqueueTask(new WebThemeUpdateAction(this, domain, descriptor));
    }

    @Override
    public void webThemeRemoved(final String domain, final String name) {
        enqueueTask(new UnlockAction(this, domain, name));
    }

    @Override
    public void tradingPartnerAdded(final String domain, final TradingPartner tradingPartner) {
        enqueueTask(new TradingPartnerAddAction(this, domain, tradingPartner));
    }

    @Override
    public void tradingPartnerUpdated(final String domain, final TradingPartner tradingPartner) {
        enqueueTask(new TradingPartnerUpdateAction(this, domain, tradingPartner));
    }

    @Override
    public void tradingPartnerRemoved(final String domain, final String name) {
        enqueueTask(new DomainNameUpdate(this, domain, name));
    }

    @Override
    public void domainSettingChanged(final String domain, final String name) {
        enqueueTask(new DomainIdAssignment(this, domain, name));
    }

    @Override
    public void accountExpirationChanged(final String domain, final Time configuration) {
        enqueueTask(new AccountExpirationChangedCall(this, domain, configuration));
    }

    @Override
    public void authenticationServiceChanged(final String domain, final AuthenticationServiceDescriptor descriptor) {
        enqueueTask(new AuthenticationServiceConfigurer(this, domain, descriptor));
    }

    @Override
    public void userConfirmationChanged(final String domain, final UserConfirmationServiceConfiguration configuration) {
        enqueueTask(new UserConfirmationServiceConfigurer(this, domain, configuration));
    }

    @Override
    public void userSsoChanged(final String domain, final UserSsoAuthenticationServiceConfiguration configuration) {
        enqueueTask(new SsoConfigurationAction(this, domain, configuration));
    }

    @Override
    public void uploadLimitChanged(final String domain, final UploadLimitServiceDescriptor descriptor) {
        enqueueTask(new UploadLimitAction(this, domain, descriptor));
    }

    @Override
    public void contactAdded(final String domain, final Contact contact) {
        enqueueTask(new ContactAddAction(this, domain, contact));
    }

    @Override
    public void contactUpdated(final String domain, final Contact contact) {
        enqueueTask(new ContactUpdateAction(this, domain, contact));
    }

    @Override
    public void contactRemoved(final String domain, final String name) {
        enqueueTask(new DomainIdAction(this, domain, name));
    }

    @Override
    public void dlpRuleAdded(final String domain, final DlpRule rule) {
        enqueueTask(new DlpRuleAddAction(this, domain, rule));
    }

    @Override
    public void dlpRuleUpdated(final String domain, final DlpRule rule) {
        enqueueTask(new DlpRuleUpdateAction(this, domain, rule));
    }

    @Override
    public void dlpRuleRemoved(final String domain, final String name) {
        enqueueTask(new DomainNameAction(this, domain, name));
    }

    @Override
    public void dlpIcapChanged(final String domain, final DlpIcapConfiguration configuration) {
        enqueueTask(new DlpIcapConfigurationAction(this, domain, configuration));
    }

    @Override
    public void dropZoneAdded(final String domain, final DropZoneDescriptor descriptor) {
        enqueueTask(new DropZoneDescriptorUpdate(this, domain, descriptor));
    }

    @Override
    public void dropZoneUpdated(final String domain, final DropZoneDescriptor descriptor) {
        enqueueTask(new DropZoneUpdatedCall(this, domain, descriptor));
    }

    @Override
    public void dropZoneRemoved(final String domain, final String name) {
        enqueueTask(new DropZoneRemovedCall(this, domain, name));
    }

    @Override
    public void ipAccessRulesChanged(final String domain, final IPAccessRule[] rules) {
        enqueueTask(new IpAccessRulesChangedCall(this, domain, rules));
    }

    @Override
    public void logServiceChanged(final String domain, final LogServiceDescriptor descriptor) {
        enqueueTask(new LogServiceChangedCall(this, domain, descriptor));
    }

    @Override
    public void syslogServiceChanged(final String domain, final SyslogServiceDescriptor descriptor) {
        enqueueTask(new SyslogServiceChangedCall(this, domain, descriptor));
    }

    @Override
    public void logConfigurationChanged(final String domain, final LogConfiguration configuration) {
        enqueueTask(new LogConfigurationChangedCall(this, domain, configuration));
    }

    @Override
    public void logSettingChanged(final String domain, final String name) {
        enqueueTask(new LogSettingChangedCall(this, domain, name));
    }

    @Override
    public void logRetentionChanged(final String domain, final Time configuration) {
        enqueueTask(new LogRetentionChangedCall(this, domain, configuration));
    }

    @Override
    public void passwordServiceChanged(final String domain, final PasswordServiceDescriptor descriptor) {
        enqueueTask(new PasswordServiceChangedCall(this, domain, descriptor));
    }

    @Override
    public void connectionServiceChanged(final String domain, final ConnectionServiceConfiguration configuration) {
        enqueueTask(new ConnectionServiceChangedCall(this, domain, configuration));
    }

    @Override
    public void connectionSettingChanged(final String domain, final String name) { }

    @Override
    public void connectionTimeoutChanged(final String domain, final Time configuration) {
        enqueueTask(new ConnectionTimeoutChangedCall(this, domain, configuration));
    }

    @Override
    public void triggerServiceChanged(final String domain, final TriggerServiceConfiguration configuration) {
        enqueueTask(new TriggerServiceChangedCall(this, domain, configuration));
    }

    @Override
    public void remoteTriggerServiceChanged(final String domain, final RemoteTriggerServiceConfiguration configuration) {
        enqueueTask(new RemoteTriggerServiceChangedCall(this, domain, configuration));
    }

    @Override
    public void triggerTemplateAdded(final String domain, final TriggerTemplateData data) {
        enqueueTask(new TriggerTemplateAddedCall(this, domain, data));
    }

    @Override
    public void triggerTemplateUpdated(final String domain, final TriggerTemplateData data) {
        enqueueTask(new TriggerTemplateUpdatedCall(this, domain, data));
    }

    @Override
    public void triggerTemplateRemoved(final String domain, final String templateName) {
        enqueueTask(new TriggerTemplateRemovedCall(this, domain, templateName));
    }

    @Override
    public void triggerAdded(final String domain, final Trigger trigger) {
        enqueueTask(new TriggerAddedCall(this, domain, trigger));
    }

    @Override
    public void triggerUpdated(final String domain, final Trigger trigger) {
        enqueueTask(new TriggerUpdatedCall(this, domain, trigger));
    }

    @Override
    public void triggerRemoved(final String domain, final String name) {
        enqueueTask(new TriggerRemovedCall(this, domain, name));
    }

    @Override
    public void triggerOrderChanged(final String domain, final TriggerOrder order) {
        enqueueTask(new TriggerOrderChangedCall(this, domain, order));
    }

    @Override
    public void aftpServiceChanged(final String domain, final AftpServiceConfiguration configuration) {
        enqueueTask(new AftpServiceChangedCall(this, domain, configuration));
    }

    @Override
    public void ftpServiceChanged(final String domain, final FtpConfiguration configuration) {
        enqueueTask(new FtpServiceChangedCall(this, domain, configuration));
    }

    @Override
    public void oftpServiceChanged(final String domain, final OftpServiceConfiguration configuration) {
        enqueueTask(new OftpServiceChangedCall(this, domain, configuration));
    }

    @Override
    public void sftpServiceChanged(final String domain, final SftpConfiguration configuration) {
        enqueueTask(new SftpServiceChangedCall(this, domain, configuration));
    }

    @Override
    public void tftpServiceChanged(final String domain, final TftpServiceConfiguration configuration) {
        enqueueTask(new TftpServiceChangedCall(this, domain, configuration));
    }

    @Override
    public void httpServiceChanged(final String domain, final HttpConfiguration configuration) {
        enqueueTask(new HttpServiceChangedCall(this, domain, configuration));
    }

    @Override
    public void webDavServiceChanged(final String domain, final WebDavConfiguration configuration) {
        enqueueTask(new WebDavServiceChangedCall(this, domain, configuration));
    }

    @Override
    public void transportServiceAdded(final String domain, final TransportServiceDescriptor descriptor) {
        enqueueTask(new TransportServiceAddedCall(this, domain, descriptor));
    }

    @Override
    public void transportServiceUpdated(final String domain, final TransportServiceDescriptor descriptor) {
        enqueueTask(new TransportServiceUpdatedCall(this, domain, descriptor));
    }

    @Override
    public void handle(final AdHocTransfersUpdatedEvent event, final EventContext context) {
        enqueueTask(new AdHocTransfersUpdatedCall(this, event));
    }

    @Override
    protected void actualStart() throws Exception {
        taskQueue = new LinkedBlockingQueue<>();
        startWorker();
        logStart();
    }

    @Override
    protected void actualStop() {
        stopWorker();
        taskQueue.clear();
        logStop();
    }

    private void startWorker() {
        worker = new PollingThread(this);
        worker.start();
    }

    private void stopWorker() {
        if (worker != null) {
            worker.shutdown();
        }
    }

    // Changes are only queued while failover synchronization is enabled.
    private void enqueueTask(DeferredManagementCall task) {
        if (configuration.isEnabled()) {
            offerTask(task);
        }
    }

    private void offerTask(DeferredManagementCall task) {
        try {
            taskQueue.offer(task);
        } catch (Exception e) { }
    }

    final void processTask() {
        try {
            taskQueue.take().execute(configuration);
        } catch (Exception e) { }
    }

    final void handleFailure(Throwable e) {
        logFailure(strings[4], e);
        try {
            throw e;
        } catch (ErrorMessageException ex) {
            reportFailure(String.format(strings[3], ex.code, ex.description, ex.details));
        } catch (Throwable error) {
            reportFailure(ExceptionFormatter.format(error));
        }
    }

    void syncKeys(ManagementClient c) throws Exception {
        for (ServerKeySummary key : c.getServerKeySummaries()) {
            try {
                c.removeServerKey(key.getName());
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
        for (ServerKey key : context.serverKeys.listKeys()) {
            try {
                c.addServerKey(key);
            } catch (Exception e) {
                throw wrapException(e);
            }
        }

        for (CertificateSummary certificate : c.getHostCertificateSummaries()) {
            try {
                c.removeHostCertificate(certificate.getName());
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
        for (HostCertificate certificate : context.certificates.listHostCertificates(CertificateScope.HOST)) {
            try {
                c.addHostCertificate(certificate);
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
        for (PublicKeySummary key : c.getHostPublicKeySummaries()) {
            try {
                c.removeHostPublicKey(key.getName());
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
        for (HostPublicKey key : context.publicKeys.listHostPublicKeys(KeyScope.HOST)) {
            try {
                c.addHostPublicKey(key);
            } catch (Exception e) {
                throw wrapException(e);
            }
        }

        for (CertificateSummary certificate : c.getClientCertificateSummaries()) {
            try {
                c.removeClientCertificate(certificate.getName());
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
        for (HostCertificate certificate : context.certificates.listHostCertificates(CertificateScope.CLIENT)) {
            try {
                c.addClientCertificate(certificate);
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
        for (PublicKeySummary key : c.getClientPublicKeySummaries()) {
            try {
                c.removeClientPublicKey(key.getName());
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
        for (HostPublicKey key : context.publicKeys.listHostPublicKeys(KeyScope.CLIENT)) {
            try {
                c.addClientPublicKey(key);
            } catch (Exception e) {
                throw wrapException(e);
            }
        }

        for (PgpKeySummary key : c.getPgpPublicKeySummaries()) {
            try {
                c.removePgpPublicKey(key.getName());
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
        for (PgpPublicKey key : context.pgpPublicKeys.listPgpPublicKeys()) {
            try {
                c.addPgpPublicKey(key);
            } catch (Exception e) {
                throw wrapException(e);
            }
        }

        for (PgpKeySummary key : c.getPgpSecretKeySummaries()) {
            try {
                c.removePgpSecretKey(key.getName());
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
        for (PgpSecretKey key : context.pgpSecretKeys.listPgpSecretKeys()) {
            c.addPgpSecretKey(key);
        }
    }

    void syncEmailDefaults(ManagementClient client) throws Exception {
        syncEmail(client, defaults.getEmailServiceConfiguration());
    }

    void syncEmail(ManagementClient client, EmailServiceConfiguration configuration) throws Exception {
        EmailServiceConfiguration updated = new EmailServiceConfiguration(configuration);
        updated.setVersion(client.getEmailServiceConfiguration().getVersion());
        client.updateEmailServiceConfiguration(updated);
    }

    void syncAdminAuthDefaults(ManagementClient client) throws Exception {
        syncAdministratorAuthentication(client, defaults.getAdministratorAuthenticationServiceConfiguration());
    }

    void syncAdministratorAuthentication(ManagementClient client, AdministratorAuthenticationServiceConfiguration configuration) throws Exception {
        AdministratorAuthenticationServiceConfiguration updated = (AdministratorAuthenticationServiceConfiguration) configuration.copy();
        updated.setVersion(client.getAdministratorAuthenticationServiceConfiguration().getVersion());
        client.updateAdministratorAuthenticationServiceConfiguration(updated);
    }

    void syncManagementLogDefaults(ManagementClient client) throws Exception {
        syncManagementLog(client, defaults.getManagementLogServiceConfiguration());
    }

    void syncManagementLog(ManagementClient client, ManagementLogServiceConfiguration configuration) throws Exception {
        ManagementLogServiceConfiguration updated = new ManagementLogServiceConfiguration(configuration);
        updated.setVersion(client.getManagementLogServiceConfiguration().getVersion());
        client.updateManagementLogServiceConfiguration(updated);
    }

    void syncManagementSyslog(ManagementClient client, ManagementSyslogServiceConfiguration configuration) throws Exception {
        ManagementSyslogServiceConfiguration updated = new ManagementSyslogServiceConfiguration(configuration);
        updated.setVersion(client.getManagementSyslogServiceConfiguration().getVersion());
        client.updateManagementSyslogServiceConfiguration(updated);
    }

    void syncManagementAccessDefaults(ManagementClient client) throws Exception {
        syncManagementAccess(client, defaults.getManagementAccessServiceConfiguration());
    }

    void syncManagementAccess(ManagementClient client, ManagementAccessServiceConfiguration configuration) throws Exception {
        ManagementAccessServiceConfiguration updated = new ManagementAccessServiceConfiguration(configuration);
        updated.setVersion(client.getManagementAccessServiceConfiguration().getVersion());
        client.updateManagementAccessServiceConfiguration(updated);
    }

    void syncSelfRegistrationDefaults(ManagementClient client) throws Exception {
        syncSelfRegistration(client, defaults.getSelfRegistrationServiceDescriptor());
    }

    void syncSelfRegistration(ManagementClient client, SelfRegistrationServiceDescriptor descriptor) throws Exception {
        SelfRegistrationServiceDescriptor updated = new SelfRegistrationServiceDescriptor(descriptor);
        updated.setVersion(client.getSelfRegistrationServiceConfiguration().getVersion());
        client.updateSelfRegistrationServiceConfiguration(updated);
    }

    void syncSearchingDefaults(ManagementClient client) throws Exception {
        syncSearching(client, defaults.getSearchingServiceConfiguration());
    }

    void syncSearching(ManagementClient client, SearchingServiceConfiguration configuration) throws Exception {
        SearchingServiceConfiguration updated = new SearchingServiceConfiguration(configuration);
        updated.setVersion(client.getSearchingServiceConfiguration().getVersion());
        client.updateSearchingServiceConfiguration(updated);
    }

    void syncDocumentViewerDefaults(ManagementClient client) throws Exception {
        syncDocumentViewer(client, defaults.getDocumentViewerConfiguration());
    }

    void syncDocumentViewer(ManagementClient client, DocumentViewerConfiguration configuration) throws Exception {
        DocumentViewerConfiguration updated = new DocumentViewerConfiguration(configuration);
        updated.setVersion(client.getDocumentViewerConfiguration().getVersion());
        client.updateDocumentViewerConfiguration(updated);
    }

    void syncJmxDefaults(ManagementClient client) throws Exception {
        syncJmx(client, defaults.getJmxServiceConfiguration());
    }

    void syncJmx(ManagementClient client, JmxServiceConfiguration configuration) throws Exception {
        JmxServiceConfiguration updated = new JmxServiceConfiguration(configuration);
        updated.setVersion(client.getJmxServiceConfiguration().getVersion());
        client.updateJmxServiceConfiguration(updated);
    }

    void syncWebDefaults(ManagementClient client) throws Exception {
        syncWeb(client, defaults.getWebConfiguration());
    }

    void syncWeb(ManagementClient client, WebConfiguration configuration) throws Exception {
        WebConfiguration updated = new WebConfiguration(configuration);
        IPSubstitutor ipSubstitutor = this.configuration.getIpSubstitutor();
        updated.setHttpAddress(ipSubstitutor.substitute(updated.getHttpAddress()));
        updated.setHttpsAddress(ipSubstitutor.substitute(updated.getHttpsAddress()));
        updated.setVersion(client.getUserWebServiceConfiguration().getVersion());
        client.updateUserWebServiceConfiguration(updated);
    }

    void syncAs2Defaults(ManagementClient client) throws Exception {
        syncAs2(client, defaults.getAs2ServiceConfiguration());
    }

    void syncAs2(ManagementClient client, AS2ServiceConfiguration configuration) throws Exception {
        AS2ServiceConfiguration updated = new AS2ServiceConfiguration(configuration);
        updated.setVersion(client.getAs2Configuration().getVersion());
        client.updateAs2Configuration(updated);
    }

    void syncWebResourcesAndLogo(ManagementClient client) throws Exception {
        WebResourcesConfiguration configuration = defaults.getWebResourcesConfiguration();
        configuration.setVersion(client.getUserWebServiceResourcesConfiguration().getVersion());
        WebLogoConfiguration logo = defaults.getWebLogoConfiguration();
        logo.setVersion(client.getUserWebLogoConfiguration().getVersion());
        client.updateUserWebServiceResources(configuration.getResources(), logo.getData());
    }

    void syncWebResources(ManagementClient client, WebResourcesConfiguration configuration) throws Exception {
        client.updateUserWebServiceResources(configuration.getResources(), new WebLogoConfiguration(defaults.getWebLogoConfiguration()).getData());
    }

    void syncWebLogo(ManagementClient client, WebLogoConfiguration logo) throws Exception {
        client.updateUserWebServiceResources(new WebResourcesConfiguration(defaults.getWebResourcesConfiguration()).getResources(), logo.getData());
    }

    void syncManagementWebDefaults(ManagementClient client) throws Exception {
        syncManagementWeb(client, defaults.getManagementWebServerConfiguration());
    }

    void syncManagementWeb(ManagementClient client, ManagementWebServerConfiguration configuration) throws Exception {
        ManagementWebServerConfiguration updated = new ManagementWebServerConfiguration(configuration);
        updated.setVersion(client.getManagementWebServiceConfiguration().getVersion());
        client.updateManagementWebServerConfiguration(updated);
    }

    void removeStaleTags(ManagementClient client) throws ManagementException {
        for (String tag : client.getTags2()) {
            client.removeTag(tag);
        }
    }

    final void syncTags(ManagementClient client) throws Exception {
        for (String tag : accountNameStore.getNames()) {
            client.addTag(tag);
        }
    }

    final void removeStaleRoles(ManagementClient client) throws ManagementException {
        for (ManagementRole role : client.getRoles2()) {
            client.removeRole(role.getName());
        }
    }

    final void syncRoles(ManagementClient client) throws Exception {
        for (ManagementRole role : roleStore.listRoles()) {
            client.addRole(role);
        }
    }

    void syncRole(ManagementClient client, ManagementRole role) throws Exception {
        ManagementRole updatedRole = new ManagementRole(role);
        updatedRole.setVersion(client.getRole2(role.getName()).getVersion());
        client.updateRole(updatedRole);
    }

    void removeOtherAdministrators(ManagementClient client, String activeAdmin) throws ManagementException {
        for (Administrator administrator : client.getAdministrators2()) {
            try {
                if (!administrator.getUsername().equals(activeAdmin)) {
                    client.removeAdministrator(administrator.getUsername());
                }
            } catch (ManagementException e) {
                throw wrapException(e);
            }
        }
    }

    void syncAdministrators(ManagementClient client, String activeAdmin) throws Exception {
        for (Administrator administrator : administratorStore.getAdministrators()) {
            try {
                if (administrator.getUsername().equals(activeAdmin)) {
                    syncAdministrator(client, administrator, false);
                } else {
                    client.addAdministrator(administrator, false);
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
    }

    void syncAdministrator(ManagementClient client, Administrator administrator, boolean changePassword) throws Exception {
        Administrator updatedAdministrator = new Administrator(administrator);
        updatedAdministrator.setVersion(client.getAdministrator2(administrator.getUsername()).getVersion());
        client.updateAdministrator(updatedAdministrator, changePassword);
    }

    final void removeStaleDomains(ManagementClient client) throws Exception {
        String[] domains = client.getDomainNames();
        for (String domain : domains) {
            client.removeDomain(domain);
        }
    }

    final void syncDomains(ManagementClient client) throws Exception {
        List<String> domains = domainStore.listNames();
        for (String domain : domains) {
            DomainDescriptor descriptor = domainDescriptors.toDescriptor(context.getDomain(domain));
            descriptor.setAutoStartRequired(false);
            ServiceDescriptor[] substitutedDescriptors = substituteServiceDescriptors(descriptor.getServiceDescriptors());
            try {
                descriptor.setServiceDescriptors(substitutedDescriptors);
                client.addDomain(descriptor);

                syncDlpRules(client, domain, dlpRules);
                syncAccountTemplates(client, domain, accountTemplates);
                syncGroups(client, domain, groups);
                syncAccounts(client, domain, accounts);
                syncRemoteResources(client, domain, remoteResources);
                syncMonitors(client, domain, monitors);
                syncDropZones(client, domain, dropZones);
                syncReverseProxies(client, domain, reverseProxies);
                syncTradingPartners(client, domain, tradingPartners);
                syncContacts(client, domain, contacts);
                syncTriggerTemplates(client, domain, triggerTemplates);
                syncTriggers(client, domain, triggers);

                if (configuration.isForceStart()) {
                    client.startDomain(domain);
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
    }

    void syncDomainLogService(ManagementClient client, String domainName, LogServiceDescriptor descriptor) throws Exception {
        LogServiceDescriptor copy = (LogServiceDescriptor) descriptor.copy();
        copy.setVersion(client.getDomainLogServiceConfiguration(domainName).getVersion());
        client.updateDomainLogServiceConfiguration(domainName, copy);
    }

    void syncDomainSyslogService(ManagementClient client, String domainName, SyslogServiceDescriptor descriptor) throws Exception {
        if (descriptor != null) {
            SyslogServiceDescriptor copy = (SyslogServiceDescriptor) descriptor.copy();
            SyslogServiceDescriptor current = client.getSyslogServiceConfiguration(domainName);
            try {
                copy.setVersion(current.getVersion());
                client.updateSyslogServiceConfiguration(domainName, copy);
            } catch (Exception e) {
                throw wrapException(e);
            }
        } else {
            try {
                client.updateSyslogServiceConfiguration(domainName, (SyslogServiceDescriptor) null);
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
    }

    void syncDomainLogConfiguration(ManagementClient client, String domainName, LogConfiguration configuration) throws Exception {
        LogConfiguration copy = new LogConfiguration(configuration);
        copy.setVersion(client.getDomainLogConfiguration(domainName).getVersion());
        client.updateDomainLogConfiguration(domainName, copy);
    }

    void syncBannedFiles(ManagementClient client, String domainName, UploadLimitServiceDescriptor descriptor) throws Exception {
        UploadLimitServiceDescriptor copy = (UploadLimitServiceDescriptor) descriptor.copy();
        copy.setVersion(client.getBannedFilesServiceConfiguration(domainName).getVersion());
        client.updateBannedFilesServiceConfiguration(domainName, copy);
    }

    void syncPasswordCompliance(ManagementClient client, String domainName, PasswordServiceDescriptor descriptor) throws Exception {
        PasswordServiceDescriptor copy = (PasswordServiceDescriptor) descriptor.copy();
        copy.setVersion(client.getPasswordComplianceServiceConfiguration(domainName).getVersion());
        client.updatePasswordComplianceServiceConfiguration(domainName, copy);
    }

    void syncConnection(ManagementClient client, String domainName, ConnectionServiceConfiguration configuration) throws Exception {
        ConnectionServiceConfiguration copy = new ConnectionServiceConfiguration(configuration);
        copy.setVersion(client.getConnectionServiceConfiguration(domainName).getVersion());
        client.updateConnectionServiceConfiguration(domainName, copy);
    }

    void syncUserAuthentication(ManagementClient client, String domainName, AuthenticationServiceDescriptor descriptor) throws Exception {
        AuthenticationServiceDescriptor copy = (AuthenticationServiceDescriptor) descriptor.copy();
        copy.setVersion(client.getUserAuthenticationServiceConfiguration(domainName).getVersion());
        client.updateUserAuthenticationServiceConfiguration(domainName, copy);
    }

    void syncUserConfirmation(ManagementClient client, String domainName, UserConfirmationServiceConfiguration configuration) throws Exception {
        if (configuration != null) {
            UserConfirmationServiceConfiguration copy = (UserConfirmationServiceConfiguration) configuration.copy();
            UserConfirmationServiceConfiguration current = client.getUserConfirmationServiceConfiguration(domainName);
            try {
                if (current != null) {
                    copy.setVersion(current.getVersion());
                }
            } catch (Exception e) {
                throw wrapException(e);
            }

            try {
                client.updateUserConfirmationServiceConfiguration(domainName, copy);
            } catch (Exception e) {
                throw wrapException(e);
            }
        } else {
            try {
                client.updateUserConfirmationServiceConfiguration(domainName, (UserConfirmationServiceConfiguration) null);
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
    }

    void syncUserSso(ManagementClient client, String domainName, UserSsoAuthenticationServiceConfiguration configuration) throws Exception {
        if (configuration != null) {
            UserSsoAuthenticationServiceConfiguration copy = (UserSsoAuthenticationServiceConfiguration) configuration.copy();
            UserSsoAuthenticationServiceConfiguration current = client.getUserSsoAuthenticationServiceConfiguration(domainName);
            try {
                if (current != null) {
                    copy.setVersion(current.getVersion());
                }
            } catch (Exception e) {
                throw wrapException(e);
            }

            try {
                client.updateUserSsoAuthenticationServiceConfiguration(domainName, copy);
            } catch (Exception e) {
                throw wrapException(e);
            }
        } else {
            try {
                client.updateUserSsoAuthenticationServiceConfiguration(domainName, (UserSsoAuthenticationServiceConfiguration) null);
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
    }

    void syncAccount(ManagementClient client, String domainName, Account account) throws Exception {
        Account copy = new Account(account);
        copy.setVersion(client.getAccount2(domainName, account.getLogin()).getVersion());
        client.updateAccount(domainName, copy);
    }

    final void syncAccountPassword(ManagementClient client, String domainName, String login, String password, boolean encoded) throws Exception {
        client.updateAccountPassword(domainName, login, password, encoded);
    }

    void syncAccountTemplate(ManagementClient client, String domainName, AccountTemplate accountTemplate) throws Exception {
        AccountTemplate currentAccountTemplate = client.getAccountTemplate(domainName, accountTemplate.getName());
        AccountTemplate copy = new AccountTemplate(accountTemplate);
        copy.setVersion(currentAccountTemplate.getVersion());
        client.updateAccountTemplate(domainName, copy);
    }

    void syncGroup(ManagementClient client, String domainName, Group group) throws Exception {
        Group copy = new Group(group);
        copy.setVersion(client.getGroup2(domainName, group.getName()).getVersion());
        client.updateGroup(domainName, copy);
    }

    void syncReverseProxy(ManagementClient client, String domainName, RemoteResourceDescriptor descriptor) throws Exception {
        RemoteResourceDescriptor copy = descriptor.copy();
        copy.setVersion(client.getReverseProxy(domainName, descriptor.getName()).getVersion());
        client.updateReverseProxy(domainName, copy);
    }

    void syncMonitor(ManagementClient client, String domainName, DirectoryMonitor directoryMonitor) throws Exception {
        DirectoryMonitor copy = new DirectoryMonitor(directoryMonitor);
        copy.setVersion(client.getDirectoryMonitor(domainName, directoryMonitor.getName()).getVersion());
        client.updateDirectoryMonitor(domainName, copy);
    }

    void syncDirectoryMonitorService(ManagementClient client, String domainName, DirectoryMonitorServiceConfiguration configuration) throws Exception {
        DirectoryMonitorServiceConfiguration copy = new DirectoryMonitorServiceConfiguration(configuration);
        copy.setVersion(client.getDirectoryMonitorServiceConfiguration(domainName).getVersion());
        client.updateDirectoryMonitorServiceConfiguration(domainName, copy);
    }

    void syncWebTheme(ManagementClient client, String domainName, WebTheme theme) throws Exception {
        WebTheme copy = new WebTheme(theme);
        copy.setVersion(client.getWebTheme(domainName, theme.getName()).getVersion());
        client.updateWebTheme(domainName, copy);
    }

    void syncTradingPartner(ManagementClient client, String domainName, TradingPartner tradingPartner) throws Exception {
        TradingPartner copy = new TradingPartner(tradingPartner);
        copy.setVersion(client.getTradingPartner(domainName, tradingPartner.getName()).getVersion());
        client.updateTradingPartner(domainName, copy);
    }

    void syncContact(ManagementClient client, String domainName, Contact contact) throws Exception {
        Contact copy = new Contact(contact);
        copy.setVersion(client.getContact2(domainName, contact.getName()).getVersion());
        client.updateContact(domainName, copy);
    }

    void syncDlpRule(ManagementClient client, String domainName, DlpRule rule) throws Exception {
        DlpRule currentRule = client.getDlpRule(domainName, rule.getName());
        DlpRule copy = new DlpRule(rule);
        copy.setVersion(currentRule.getVersion());
        client.updateDlpRule(domainName, copy);
    }

    void syncDropZone(ManagementClient client, String domainName, DropZoneDescriptor descriptor) throws Exception {
        DropZoneDescriptor copy = new DropZoneDescriptor(descriptor);
        copy.setVersion(client.getDropZone(domainName, descriptor.getZoneName()).getVersion());
        client.updateDropZone(domainName, copy);
    }

    void syncTriggerTemplate(ManagementClient client, String domainName, TriggerTemplateData data) throws Exception {
        TriggerTemplateData copy = new TriggerTemplateData(data);
        copy.setVersion(client.getTriggerTemplate(domainName, data.name).getVersion());
        client.updateTriggerTemplate(domainName, copy);
    }

    void syncTrigger(ManagementClient client, String domainName, Trigger trigger) throws Exception {
        Trigger copy = new Trigger(trigger);
        copy.setVersion(client.getTrigger2(domainName, trigger.getName()).getVersion());
        client.updateTrigger(domainName, copy);

    }

    void syncTriggerOrder(ManagementClient client, String domainName, TriggerOrder order) throws Exception {
        TriggerOrder copy = new TriggerOrder(order);
        copy.setVersion(client.getTriggerOrder(domainName, order.getEventClass()).getVersion());
        client.updateTriggerOrder(domainName, copy);
    }

    void syncTriggerService(ManagementClient client, String domainName, TriggerServiceConfiguration configuration) throws Exception {
        TriggerServiceConfiguration copy = (TriggerServiceConfiguration) configuration.copy();
        copy.setVersion(client.getTriggerServiceConfiguration(domainName).getVersion());
        client.updateTriggerServiceConfiguration(domainName, copy);
    }

    void syncRemoteTriggerService(ManagementClient client, String domainName, RemoteTriggerServiceConfiguration configuration) throws Exception {
        RemoteTriggerServiceConfiguration copy = new RemoteTriggerServiceConfiguration(configuration);
        copy.setVersion(client.getRemoteTriggerServiceConfiguration(domainName).getVersion());
        client.updateRemoteTriggerServiceConfiguration(domainName, copy);
    }

    private void syncDlpRules(ManagementClient client, String domainName, DlpRuleStore store) throws Exception {
        List<DlpRule> rules = store.getRules(domainName);
        for (DlpRule rule : client.getDlpRules(domainName)) {
            try {
                client.removeDlpRule(domainName, rule.getName());
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
        for (DlpRule rule : rules) {
            client.createDlpRule(domainName, rule);
        }
    }

    private void syncAccountTemplates(ManagementClient client, String domainName, AccountTemplateService store) throws Exception {
        List<String> templateNames = store.listNames(domainName, new String[0]);
        for (AccountTemplate accountTemplate : client.getAccountTemplates(domainName)) {
            client.removeAccountTemplate(domainName, accountTemplate.getName());
        }

        for (String templateName : templateNames) {
            AccountTemplate accountTemplate = store.getTemplateWithTags(domainName, templateName, new String[0]);
            client.createAccountTemplate(domainName, accountTemplate);
        }
    }

    private void syncGroups(ManagementClient client, String domainName, GroupService store) throws Exception {
        List<String> groupNames = store.listGroupNames(domainName);
        for (String groupName : groupNames) {
            Group group = store.getGroup(domainName, groupName);
            client.createGroup(domainName, group);
        }
    }

    private void syncAccounts(ManagementClient client, String domainName, AccountService store) throws Exception {
        List<Account> accounts = store.listAccounts(domainName);
        for (Account account : accounts) {
            client.createAccount(domainName, account);
        }
    }

    private void syncRemoteResources(ManagementClient client, String domainName, RemoteResourceManager store) throws Exception {
        List<String> descriptorNames = store.listNames(domainName);
        for (String descriptorName : descriptorNames) {
            RemoteResourceDescriptor descriptor = (RemoteResourceDescriptor) store.findDescriptor(domainName, descriptorName, new String[0]);
            client.createReverseProxy(domainName, descriptor);
        }
    }

    private void syncMonitors(ManagementClient client, String domainName, DirectoryMonitorStore store) throws Exception {
        List<String> monitorNames = store.listNames(domainName, new String[0]);
        for (String directoryMonitorName : monitorNames) {
            DirectoryMonitor directoryMonitor = store.getMonitor(domainName, directoryMonitorName);
            client.createDirectoryMonitor(domainName, directoryMonitor);
        }
    }

    private void syncReverseProxies(ManagementClient client, String domainName, ReverseProxyRepository store) throws Exception {
        List<String> proxyNames = store.listNames(domainName);
        for (String remoteResourceName : proxyNames) {
            RemoteResourceDescriptor descriptor = store.getDescriptor(domainName, remoteResourceName);
            client.updateReverseProxy(domainName, descriptor);
        }
    }

    private void syncDropZones(ManagementClient client, String domainName, DropZoneService store) throws Exception {
        List<DropZoneDescriptor> descriptors = store.listDropZones(domainName, PageRequest.allRecords()).getRecords();
        for (DropZoneDescriptor descriptor : descriptors) {
            client.createDropZone(domainName, descriptor);
        }
    }

    private void syncTradingPartners(ManagementClient client, String domainName, TradingPartnerStore store) throws Exception {
        List<TradingPartner> tradingPartners = store.pagePartners(domainName, PageRequest.allRecords()).getRecords();
        for (TradingPartner tradingPartner : tradingPartners) {
            client.createTradingPartner(domainName, tradingPartner);
        }
    }

    private void syncContacts(ManagementClient client, String domainName, ContactStore store) throws Exception {
        List<Contact> contacts = store.pageContacts(domainName, PageRequest.allRecords()).getRecords();
        for (Contact contact : contacts) {
            client.createContact(domainName, contact);
        }
    }

    private void syncTriggerTemplates(ManagementClient client, String domainName, TriggerTemplateSource source) throws Exception {
        List<TriggerTemplateSummary> templates = source.getTemplates(domainName, com.elrorio.sql.pagination.PageRequest.allRecords()).getRecords();
        for (TriggerTemplateSummary summary : templates) {
            TriggerTemplateData fullTemplate = source.getTemplate(domainName, summary.name);
            try {
                if (fullTemplate.type == TriggerTemplateType.SYSTEM_MANAGED) {
                    continue;
                }

                client.createTriggerTemplate(domainName, fullTemplate);
            } catch (ErrorMessageException e) {
                if (e.code != ErrorCode.ENTITY_ALREADY_EXISTS) {
                    throw e;
                }
                // the template already exists on the failover server, so it is updated instead
                fullTemplate.version = client.getTriggerTemplate(domainName, summary.name).version;
                client.updateTriggerTemplate(domainName, fullTemplate);
            }
        }
    }

    private void syncTriggers(ManagementClient client, String domainName, Triggers store) throws Exception {
        List<Trigger> triggers = store.triggersFor(domainName, PageRequest.allRecords()).getRecords();

        Set<Class> orders = new HashSet<>();
        for (Trigger trigger : triggers) {
            try {
                client.createTrigger(domainName, trigger);
                orders.add(trigger.getEventClass());
            } catch (Exception e) {
                throw wrapException(e);
            }
        }

        for (Class eventClass : orders) {
            TriggerOrder order = this.triggers.orderFor(domainName, eventClass.getName());
            TriggerOrder copy = new TriggerOrder(order);
            copy.setVersion(client.getTriggerOrder(domainName, eventClass).getVersion());
            client.updateTriggerOrder(domainName, copy);
        }
    }

    private ServiceDescriptor[] substituteServiceDescriptors(ServiceDescriptor[] descriptors) {
        List<ServiceDescriptor> substitutedDescriptors = new LinkedList<>();
        for (ServiceDescriptor descriptor : descriptors) {
            substitutedDescriptors.add(substituteServiceDescriptor(descriptor));
        }
        return substitutedDescriptors.toArray(new ServiceDescriptor[0]);
    }

    ServiceDescriptor substituteServiceDescriptor(ServiceDescriptor serviceDescriptor) {
        IPSubstitutor substitutor = configuration.getIpSubstitutor();
        if (serviceDescriptor instanceof AftpServiceDescriptor) {
            AftpServiceDescriptor copy = new AftpServiceDescriptor((AftpServiceDescriptor) serviceDescriptor);
            TransportAddress address = copy.getAddress();
            String substitutedHost = substitutor.substitute(address.getHost());
            copy.setAddress(new TransportAddress(substitutedHost, address.getPort()));
            return copy;
        }

        if (serviceDescriptor instanceof FtpServiceDescriptor) {
            FtpServiceDescriptor copy = (FtpServiceDescriptor) serviceDescriptor.copy();
            copy.setHost(substitutor.substitute(copy.getHost()));
            return copy;
        }

        if (serviceDescriptor instanceof OftpServiceDescriptor) {
            OftpServiceDescriptor copy = new OftpServiceDescriptor((OftpServiceDescriptor) serviceDescriptor);
            TransportAddress address = copy.getAddress();
            String substitutedHost = substitutor.substitute(address.getHost());
            copy.setAddress(new TransportAddress(substitutedHost, address.getPort()));
            return copy;
        }

        if (serviceDescriptor instanceof SftpServiceDescriptor) {
            SftpServiceDescriptor copy = new SftpServiceDescriptor((SftpServiceDescriptor) serviceDescriptor);
            copy.setHost(substitutor.substitute(copy.getHost()));
            return copy;
        }

        if (serviceDescriptor instanceof TftpServiceDescriptor) {
            TftpServiceDescriptor copy = new TftpServiceDescriptor((TftpServiceDescriptor) serviceDescriptor);
            TransportAddress address = copy.getAddress();
            String substitutedHost = substitutor.substitute(address.getHost());
            copy.setAddress(new TransportAddress(substitutedHost, address.getPort()));
            return copy;
        }

        return serviceDescriptor;
    }

    final void notifyStarted() {
        context.publish(new FailoverSynchronizationEvent("", true, ""));
    }

    private void reportFailure(String message) {
        context.publish(new FailoverSynchronizationEvent("", false, message));
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[1]);
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[2]);
        }
    }

    private void logFailure(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }

    private static <T extends Exception> T wrapException(T e) {
        return e;
    }


    private static final String[] strings;

    // Decodes the class's string table: two blocks of length-prefixed segments, each with its own key.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\'';
        int key = 101;
        boolean lastBlock = false;
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(data.substring(position, position + segmentLength), key);
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\n';
            position = -1;
            key = 40;
            lastBlock = true;
        }
        strings = decoded;
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 109;
                    break;
                case 1:
                    mask = 104;
                    break;
                case 2:
                    mask = 123;
                    break;
                case 3:
                    mask = 15;
                    break;
                case 4:
                    mask = 94;
                    break;
                case 5:
                    mask = 32;
                    break;
                default:
                    mask = 31;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
