/*
 * Converts a file-transfer domain between three forms: the stored DomainDescriptor, the in-memory
 * DomainSettings, and the live DomainRuntime that holds the protocol service objects. createDomain
 * merges a descriptor with the values held in this object's fields into DomainSettings, and
 * toDescriptor flattens DomainSettings back into one list of service descriptors and one list of
 * configurations. createRuntime builds every service for a settings object. storeConfiguration
 * compares a running runtime with new settings, mostly by version number, and rebuilds or replaces
 * only the parts that differ. In this class, protocol runtimes are built only by the
 * create*Service methods, which createRuntime and storeConfiguration both call, and no field is
 * reassigned after construction.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.AS2ServiceConfiguration;
import com.elrorio.inet.mft.AS2ServiceDescriptor;
import com.elrorio.inet.mft.AftpServiceConfiguration;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.AftpServiceDescriptorSet;
import com.elrorio.inet.mft.As2ServiceDescriptorSet;
import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.FtpServiceDescriptorSet;
import com.elrorio.inet.mft.HttpServiceDescriptorSet;
import com.elrorio.inet.mft.OftpServiceConfiguration;
import com.elrorio.inet.mft.OftpServiceDescriptor;
import com.elrorio.inet.mft.OftpServiceDescriptorSet;
import com.elrorio.inet.mft.RemoteTriggerServiceConfiguration;
import com.elrorio.inet.mft.SftpServiceDescriptorSet;
import com.elrorio.inet.mft.TftpServiceConfiguration;
import com.elrorio.inet.mft.TftpServiceDescriptor;
import com.elrorio.inet.mft.TftpServiceDescriptorSet;
import com.elrorio.inet.mft.TimeAccessServiceDescriptor;
import com.elrorio.inet.mft.TriggerServiceConfiguration;
import com.elrorio.inet.mft.UploadLimitServiceDescriptor;
import com.elrorio.inet.mft.WebDavServiceDescriptorSet;
import com.elrorio.inet.mft.SftpHostKeyEntry;
import com.elrorio.inet.mft.AftpServiceOperation;
import com.elrorio.inet.mft.As2ServiceOperation;
import com.elrorio.inet.mft.FtpServiceOperation;
import com.elrorio.inet.mft.HttpTransportService;
import com.elrorio.inet.mft.OftpServiceOperation;
import com.elrorio.inet.mft.OftpSessionFactory;
import com.elrorio.inet.mft.OftpTimeouts;
import com.elrorio.inet.mft.SftpServiceOperation;
import com.elrorio.inet.mft.TftpService;
import com.elrorio.inet.mft.WebDavServiceOperation;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.inet.mft.management.descriptors.WebDavConfiguration;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.inet.mft.operation.TransferContext;
import com.elrorio.inet.mft.subsystems.AccessPolicy;
import com.elrorio.inet.mft.subsystems.AccessSubsystem;
import com.elrorio.inet.mft.subsystems.As2DomainService;
import com.elrorio.inet.mft.subsystems.As2ServiceContext;
import com.elrorio.inet.mft.subsystems.AssetKeyService;
import com.elrorio.inet.mft.subsystems.AssetService;
import com.elrorio.inet.mft.subsystems.FtpSubsystem;
import com.elrorio.inet.mft.subsystems.SessionService;
import com.elrorio.inet.mft.subsystems.SubsystemHandler;
import com.elrorio.inet.mft.subsystems.UploadSubsystem;
import com.elrorio.inet.mft.subsystems.accounts.AccountDirectory;
import com.elrorio.inet.mft.subsystems.accounts.AccountGroupStore;
import com.elrorio.inet.mft.subsystems.accounts.AccountRoleStore;
import com.elrorio.inet.mft.subsystems.as2.As2Service;
import com.elrorio.inet.mft.subsystems.audit.AuditLogger;
import com.elrorio.inet.mft.subsystems.audit.AuditStore;
import com.elrorio.inet.mft.subsystems.audit.LogService;
import com.elrorio.inet.mft.subsystems.audit.LogServiceFactory;
import com.elrorio.inet.mft.subsystems.audit.SyslogService;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationServiceFactory;
import com.elrorio.inet.mft.subsystems.authentication.SsoAuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.SsoAuthenticationServiceFactory;
import com.elrorio.inet.mft.subsystems.authentication.UserConfirmationService;
import com.elrorio.inet.mft.subsystems.authentication.UserConfirmationServiceFactory;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mft.subsystems.reporting.ReportService;
import com.elrorio.inet.mft.subsystems.reporting.Reports;
import com.elrorio.inet.mft.subsystems.security.access.IpAccessService;
import com.elrorio.inet.mft.subsystems.security.access.PasswordComplianceService;
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessService;
import com.elrorio.inet.mft.subsystems.security.transfer.BannedFilesService;
import com.elrorio.inet.mft.subsystems.triggers.TriggerService;
import com.elrorio.inet.mft.subsystems.triggers.TriggerServiceConfigurations;
import com.elrorio.inet.mft.subsystems.triggers.TriggerStates;
import com.elrorio.inet.mft.subsystems.triggers.Triggers;
import com.elrorio.inet.mftserver.operation.AccessGuard;
import com.elrorio.inet.mftserver.operation.AftpServiceRuntime;
import com.elrorio.inet.mftserver.operation.As2ServiceRuntime;
import com.elrorio.inet.mftserver.operation.ConnectionServiceConfiguration;
import com.elrorio.inet.mftserver.operation.DlpIcapConfiguration;
import com.elrorio.inet.mftserver.operation.DlpService;
import com.elrorio.inet.mftserver.operation.DomainRuntime;
import com.elrorio.inet.mftserver.operation.EmailService;
import com.elrorio.inet.mftserver.operation.FtpServiceRuntime;
import com.elrorio.inet.mftserver.operation.HttpServiceRuntime;
import com.elrorio.inet.mftserver.operation.OftpServiceRuntime;
import com.elrorio.inet.mftserver.operation.OperationHandler;
import com.elrorio.inet.mftserver.operation.ReportFactory;
import com.elrorio.inet.mftserver.operation.ServiceProvider;
import com.elrorio.inet.mftserver.operation.SessionHandler2;
import com.elrorio.inet.mftserver.operation.SftpServiceRuntime;
import com.elrorio.inet.mftserver.operation.TftpServiceRuntime;
import com.elrorio.inet.mftserver.operation.WebDavServiceRuntime;
import com.elrorio.inet.mftserver.operation.domain.DomainSettings;
import com.elrorio.inet.mftserver.operation.key.KeyGenerator;
import com.elrorio.inet.mftserver.operation.key.KeyManager;
import com.elrorio.inet.mftserver.operation.key.KeyRegistry;
import com.elrorio.inet.mftserver.operation.log.LogStore;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.ComponentCompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceEncryptions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceMacs;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Clocks;
import com.elrorio.util.CollectionFactory;
import com.elrorio.util.Parameters;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Every public method except the constructor overrides ServiceProvider. The fields are server-wide
 * inputs: configuration and descriptor objects that createDomain combines with each domain's
 * descriptor, and shared collaborators that createRuntime passes unchanged into each DomainRuntime
 * it builds.
 */
public class DomainDescriptorMapper implements ServiceProvider {

    /**
     * The host keys and the five SSH algorithm arrays below are passed as the same array
     * references to each SFTP service that createSftpService builds, together with serviceName.
     */
    private final SftpHostKeyEntry[] sftpHostKeys;
    private final JceEncryptions.Entry[] clientEncryptions;
    private final JceEncryptions.Entry[] serverEncryptions;
    private final JceMacs.Entry[] clientMacs;
    private final JceMacs.Entry[] serverMacs;
    private final ComponentCompressionFactory.Entry[] compressions;
    /**
     * Never used directly as a domain's template: createDomain builds a new AccountTemplate from
     * it for each domain and sets the creation date on that new object, so this field keeps
     * whatever date it was given.
     */
    private final AccountTemplate accountTemplate;
    private final String serviceName;
    /**
     * The access, password, upload, time and authentication descriptors are handed to
     * descriptor.descriptor next to their class in createDomain. Their getters return new
     * instances or copies of them.
     */
    private final IPAccessServiceDescriptor ipAccessDescriptor;
    private final PasswordServiceDescriptor passwordDescriptor;
    private final UploadLimitServiceDescriptor uploadLimitDescriptor;
    private final TimeAccessServiceDescriptor timeAccessDescriptor;
    private final AuthenticationServiceDescriptor authenticationDescriptor;
    private final LogServiceDescriptor logServiceDescriptor;
    /**
     * These per-protocol configurations are passed to descriptor.configuration in createDomain,
     * and the result is wrapped in a new object of the same type. The AS2 configuration is the one
     * protocol configuration that createDomain builds directly from the field.
     */
    private final AftpServiceConfiguration aftpConfiguration;
    private final AS2ServiceConfiguration as2Configuration;
    private final FtpConfiguration ftpConfiguration;
    private final HttpConfiguration httpConfiguration;
    private final OftpServiceConfiguration oftpConfiguration;
    /**
     * Used only by createOftpService, together with basePath.
     */
    private final TransferContext transferContext;
    private final SftpConfiguration sftpConfiguration;
    private final TftpServiceConfiguration tftpConfiguration;
    private final WebDavConfiguration webDavConfiguration;
    private final LogConfiguration logConfiguration;
    /**
     * The factory behind createLogService, which passes it the descriptor, the configuration and
     * logStore.
     */
    private final LogServiceFactory auditService;
    private final DlpIcapConfiguration dlpIcapConfiguration;
    private final ConnectionServiceConfiguration connectionConfiguration;
    private final TriggerServiceConfiguration triggerConfiguration;
    /**
     * Unlike the single trigger configuration, this object is not copied into DomainSettings.
     * createRuntime passes the field itself to each DomainRuntime.
     */
    private final TriggerServiceConfigurations triggerConfigurations;
    private final RemoteTriggerServiceConfiguration remoteTriggerConfiguration;
    private final DirectoryMonitorServiceConfiguration directoryMonitorConfiguration;
    /**
     * Both handlers are passed, primary first, to the SessionHandler2 that createRuntime builds
     * for each domain, along with accessGuard.
     */
    private final OperationHandler primaryHandler;
    private final OperationHandler secondaryHandler;
    private final Path basePath;
    private final LogStore logStore;
    /**
     * createDomain copies this array rule by rule into the new settings. createRuntime and
     * storeConfiguration do not read it; they use the settings' ICAP configuration instead.
     */
    private final DlpRule[] dlpRules;
    private final Triggers triggers;
    private final TriggerStates triggerState;
    /**
     * Passed, together with triggers and triggerState, to each TriggerService built in
     * createRuntime.
     */
    private final Class[] triggerClasses;
    /**
     * The three factories are called from the create*Service methods. The SSO and
     * user-confirmation factories are only called for non-null configurations.
     */
    private final AuthenticationServiceFactory authenticationService;
    private final SsoAuthenticationServiceFactory userSsoAuthenticationService;
    private final UserConfirmationServiceFactory userConfirmationService;
    /**
     * The account stores, audit store, reports, policy and subsystems below are shared
     * collaborators. Each DomainRuntime gets the same instances. The three key objects also go to
     * As2DomainService and AssetKeyService.
     */
    private final AccountDirectory accountDirectory;
    private final AccountGroupStore accountGroupStore;
    private final AccountRoleStore accountRoleStore;
    private final AuditStore auditStore;
    private final Reports reports;
    private final AccessPolicy accessPolicy;
    private final AssetService assetService;
    private final UploadSubsystem uploadSubsystem;
    private final KeyManager keyManager;
    private final KeyGenerator keyGenerator;
    private final KeyRegistry keyRegistry;
    private final EmailService emailService;
    private final As2Service as2Service;
    private final SessionService sessionService;
    private final FtpSubsystem ftpSubsystem;
    private final AccessGuard accessGuard;

    /**
     * Each argument is passed to Parameters.assertNotNull just before its field is assigned. The
     * check comes first, so if it throws, construction stops and no half-built mapper is returned.
     */
    public DomainDescriptorMapper(AftpServiceConfiguration aftpConfiguration,
                                  AS2ServiceConfiguration as2Configuration,
                                  FtpConfiguration ftpConfiguration,
                                  HttpConfiguration httpConfiguration,
                                  OftpServiceConfiguration oftpConfiguration,
                                  TransferContext transferContext,
                                  Path basePath,
                                  SftpConfiguration sftpConfiguration,
                                  String serviceName,
                                  SftpHostKeyEntry[] sftpHostKeys,
                                  JceEncryptions.Entry[] clientEncryptions,
                                  JceEncryptions.Entry[] serverEncryptions,
                                  JceMacs.Entry[] clientMacs,
                                  JceMacs.Entry[] serverMacs,
                                  ComponentCompressionFactory.Entry[] compressions,
                                  TftpServiceConfiguration tftpConfiguration,
                                  WebDavConfiguration webDavConfiguration,
                                  LogServiceDescriptor logServiceDescriptor,
                                  LogConfiguration logConfiguration,
                                  LogServiceFactory auditService,
                                  LogStore logStore,
                                  TimeAccessServiceDescriptor timeAccessDescriptor,
                                  UploadLimitServiceDescriptor uploadLimitDescriptor,
                                  PasswordServiceDescriptor passwordDescriptor,
                                  IPAccessServiceDescriptor ipAccessDescriptor,
                                  ConnectionServiceConfiguration connectionConfiguration,
                                  DlpRule[] dlpRules,
                                  DlpIcapConfiguration dlpIcapConfiguration,
                                  TriggerServiceConfiguration triggerConfiguration,
                                  TriggerServiceConfigurations triggerConfigurations,
                                  RemoteTriggerServiceConfiguration remoteTriggerConfiguration,
                                  AuthenticationServiceDescriptor authenticationDescriptor,
                                  AccountTemplate accountTemplate,
                                  DirectoryMonitorServiceConfiguration directoryMonitorConfiguration,
                                  OperationHandler primaryHandler,
                                  OperationHandler secondaryHandler,
                                  AuthenticationServiceFactory authenticationService,
                                  SsoAuthenticationServiceFactory userSsoAuthenticationService,
                                  UserConfirmationServiceFactory userConfirmationService,
                                  Class[] triggerClasses,
                                  KeyManager keyManager,
                                  KeyGenerator keyGenerator,
                                  KeyRegistry keyRegistry,
                                  EmailService emailService,
                                  As2Service as2Service,
                                  SessionService sessionService,
                                  FtpSubsystem ftpSubsystem,
                                  AccountDirectory accountDirectory,
                                  AccountGroupStore accountGroupStore,
                                  AccountRoleStore accountRoleStore,
                                  AuditStore auditStore,
                                  Reports reports,
                                  AccessPolicy accessPolicy,
                                  AssetService assetService,
                                  UploadSubsystem uploadSubsystem,
                                  AccessSubsystem accessSubsystem,
                                  SubsystemHandler subsystemHandler,
                                  Triggers triggers,
                                  TriggerStates triggerState,
                                  AccessGuard accessGuard) {
        // The check-then-assign pairs follow the field declarations rather than the parameter
        // order. Because every field is final, these are the only assignments to them.
        Parameters.assertNotNull(aftpConfiguration);
        this.aftpConfiguration = aftpConfiguration;
        Parameters.assertNotNull(as2Configuration);
        this.as2Configuration = as2Configuration;
        Parameters.assertNotNull(ftpConfiguration);
        this.ftpConfiguration = ftpConfiguration;
        Parameters.assertNotNull(httpConfiguration);
        this.httpConfiguration = httpConfiguration;
        Parameters.assertNotNull(oftpConfiguration);
        this.oftpConfiguration = oftpConfiguration;
        Parameters.assertNotNull(transferContext);
        this.transferContext = transferContext;
        Parameters.assertNotNull(basePath);
        this.basePath = basePath;
        Parameters.assertNotNull(sftpConfiguration);
        this.sftpConfiguration = sftpConfiguration;
        Parameters.assertNotNull(serviceName);
        this.serviceName = serviceName;
        Parameters.assertNotNull(sftpHostKeys);
        this.sftpHostKeys = sftpHostKeys;
        Parameters.assertNotNull(clientEncryptions);
        this.clientEncryptions = clientEncryptions;
        Parameters.assertNotNull(serverEncryptions);
        this.serverEncryptions = serverEncryptions;
        Parameters.assertNotNull(clientMacs);
        this.clientMacs = clientMacs;
        Parameters.assertNotNull(serverMacs);
        this.serverMacs = serverMacs;
        Parameters.assertNotNull(compressions);
        this.compressions = compressions;
        Parameters.assertNotNull(tftpConfiguration);
        this.tftpConfiguration = tftpConfiguration;
        Parameters.assertNotNull(webDavConfiguration);
        this.webDavConfiguration = webDavConfiguration;
        Parameters.assertNotNull(logServiceDescriptor);
        this.logServiceDescriptor = logServiceDescriptor;
        Parameters.assertNotNull(logConfiguration);
        this.logConfiguration = logConfiguration;
        Parameters.assertNotNull(auditService);
        this.auditService = auditService;
        Parameters.assertNotNull(logStore);
        this.logStore = logStore;
        Parameters.assertNotNull(timeAccessDescriptor);
        this.timeAccessDescriptor = timeAccessDescriptor;
        Parameters.assertNotNull(uploadLimitDescriptor);
        this.uploadLimitDescriptor = uploadLimitDescriptor;
        Parameters.assertNotNull(passwordDescriptor);
        this.passwordDescriptor = passwordDescriptor;
        Parameters.assertNotNull(ipAccessDescriptor);
        this.ipAccessDescriptor = ipAccessDescriptor;
        Parameters.assertNotNull(connectionConfiguration);
        this.connectionConfiguration = connectionConfiguration;
        Parameters.assertNotNull(dlpRules);
        this.dlpRules = dlpRules;
        Parameters.assertNotNull(dlpIcapConfiguration);
        this.dlpIcapConfiguration = dlpIcapConfiguration;
        Parameters.assertNotNull(triggerConfiguration);
        this.triggerConfiguration = triggerConfiguration;
        Parameters.assertNotNull(triggerConfigurations);
        this.triggerConfigurations = triggerConfigurations;
        Parameters.assertNotNull(remoteTriggerConfiguration);
        this.remoteTriggerConfiguration = remoteTriggerConfiguration;
        Parameters.assertNotNull(authenticationDescriptor);
        this.authenticationDescriptor = authenticationDescriptor;
        Parameters.assertNotNull(accountTemplate);
        this.accountTemplate = accountTemplate;
        Parameters.assertNotNull(directoryMonitorConfiguration);
        this.directoryMonitorConfiguration = directoryMonitorConfiguration;
        Parameters.assertNotNull(primaryHandler);
        this.primaryHandler = primaryHandler;
        Parameters.assertNotNull(secondaryHandler);
        this.secondaryHandler = secondaryHandler;
        Parameters.assertNotNull(authenticationService);
        this.authenticationService = authenticationService;
        Parameters.assertNotNull(userSsoAuthenticationService);
        this.userSsoAuthenticationService = userSsoAuthenticationService;
        Parameters.assertNotNull(userConfirmationService);
        this.userConfirmationService = userConfirmationService;
        Parameters.assertNotNull(triggerClasses);
        this.triggerClasses = triggerClasses;
        Parameters.assertNotNull(keyManager);
        this.keyManager = keyManager;
        Parameters.assertNotNull(keyGenerator);
        this.keyGenerator = keyGenerator;
        Parameters.assertNotNull(keyRegistry);
        this.keyRegistry = keyRegistry;
        Parameters.assertNotNull(emailService);
        this.emailService = emailService;
        Parameters.assertNotNull(as2Service);
        this.as2Service = as2Service;
        Parameters.assertNotNull(sessionService);
        this.sessionService = sessionService;
        Parameters.assertNotNull(ftpSubsystem);
        this.ftpSubsystem = ftpSubsystem;
        Parameters.assertNotNull(accountDirectory);
        this.accountDirectory = accountDirectory;
        Parameters.assertNotNull(accountGroupStore);
        this.accountGroupStore = accountGroupStore;
        Parameters.assertNotNull(accountRoleStore);
        this.accountRoleStore = accountRoleStore;
        Parameters.assertNotNull(auditStore);
        this.auditStore = auditStore;
        Parameters.assertNotNull(reports);
        this.reports = reports;
        Parameters.assertNotNull(accessPolicy);
        this.accessPolicy = accessPolicy;
        Parameters.assertNotNull(assetService);
        this.assetService = assetService;
        Parameters.assertNotNull(uploadSubsystem);
        this.uploadSubsystem = uploadSubsystem;
        Parameters.assertNotNull(triggers);
        this.triggers = triggers;
        Parameters.assertNotNull(triggerState);
        this.triggerState = triggerState;
        Parameters.assertNotNull(accessGuard);
        this.accessGuard = accessGuard;
    }

    /**
     * Like most getters below, this builds the result with new from the stored field, so the
     * caller always gets a different object from the field itself. Changes to the result cannot
     * reassign the field.
     */
    @Override
    public AftpServiceConfiguration getAftpConfiguration() {
        return new AftpServiceConfiguration(aftpConfiguration);
    }

    @Override
    public AS2ServiceConfiguration getAs2Configuration() {
        return new AS2ServiceConfiguration(as2Configuration);
    }

    @Override
    public FtpConfiguration getFtpConfiguration() {
        return new FtpConfiguration(ftpConfiguration);
    }

    @Override
    public HttpConfiguration getHttpConfiguration() {
        return new HttpConfiguration(httpConfiguration);
    }

    @Override
    public OftpServiceConfiguration getOftpConfiguration() {
        return new OftpServiceConfiguration(oftpConfiguration);
    }

    @Override
    public SftpConfiguration getSftpConfiguration() {
        return new SftpConfiguration(sftpConfiguration);
    }

    @Override
    public TftpServiceConfiguration getTftpConfiguration() {
        return new TftpServiceConfiguration(tftpConfiguration);
    }

    @Override
    public WebDavConfiguration getWebDavConfiguration() {
        return new WebDavConfiguration(webDavConfiguration);
    }

    @Override
    public LogServiceDescriptor getLogDescriptor() {
        // The log descriptor is duplicated through copy() and cast back, as is done for the
        // authentication descriptor, instead of through a constructor taking the same type.
        return (LogServiceDescriptor) logServiceDescriptor.copy();
    }

    @Override
    public LogConfiguration getLogConfiguration() {
        return new LogConfiguration(logConfiguration);
    }

    @Override
    public TimeAccessServiceDescriptor getTimeAccessDescriptor() {
        // Built with new from the stored descriptor. createDomain instead copies whatever
        // descriptor.descriptor returns for this class.
        return new TimeAccessServiceDescriptor(timeAccessDescriptor);
    }

    @Override
    public UploadLimitServiceDescriptor getUploadLimitDescriptor() {
        return new UploadLimitServiceDescriptor(uploadLimitDescriptor);
    }

    @Override
    public PasswordServiceDescriptor getPasswordDescriptor() {
        return new PasswordServiceDescriptor(passwordDescriptor);
    }

    @Override
    public IPAccessServiceDescriptor getIpAccessDescriptor() {
        return new IPAccessServiceDescriptor(ipAccessDescriptor);
    }

    @Override
    public DlpIcapConfiguration getDlpIcapConfiguration() {
        return new DlpIcapConfiguration(dlpIcapConfiguration);
    }

    @Override
    public ConnectionServiceConfiguration getConnectionConfiguration() {
        return new ConnectionServiceConfiguration(connectionConfiguration);
    }

    @Override
    public TriggerServiceConfiguration getTriggerConfiguration() {
        return new TriggerServiceConfiguration(triggerConfiguration);
    }

    @Override
    public RemoteTriggerServiceConfiguration getRemoteTriggerConfiguration() {
        return new RemoteTriggerServiceConfiguration(remoteTriggerConfiguration);
    }

    @Override
    public AuthenticationServiceDescriptor getAuthenticationDescriptor() {
        // copy() returns a general type, hence the cast. A result of another class would fail here
        // with ClassCastException.
        return (AuthenticationServiceDescriptor) authenticationDescriptor.copy();
    }

    @Override
    public DirectoryMonitorServiceConfiguration getDirectoryMonitorConfiguration() {
        return new DirectoryMonitorServiceConfiguration(directoryMonitorConfiguration);
    }

    /**
     * Builds the settings for a domain from its descriptor. AFTP, FTP, OFTP, SFTP and TFTP are
     * read with findServiceDescriptors into lists, so any number of each, including none, is
     * accepted. AS2, HTTP and WebDAV are read with findServiceDescriptor as one descriptor each,
     * and a null result gives an empty descriptor set. Every descriptor set starts at version 0,
     * the number storeConfiguration later compares against.
     */
    @Override
    public DomainSettings createDomain(DomainDescriptor descriptor) {
        // listOf turns the found descriptors into a List, which becomes an array again when the
        // descriptor set is built.
        List<AftpServiceDescriptor> aftpServiceDescriptors =
                CollectionFactory.listOf(descriptor.findServiceDescriptors(AftpServiceDescriptor.class));
        // May be null when the domain has no AS2 descriptor. The ternary in the DomainSettings
        // call below handles that case.
        AS2ServiceDescriptor as2ServiceDescriptor =
                (AS2ServiceDescriptor) descriptor.findServiceDescriptor(AS2ServiceDescriptor.class);
        List<FtpServiceDescriptor> ftpServiceDescriptors =
                CollectionFactory.listOf(descriptor.findServiceDescriptors(FtpServiceDescriptor.class));
        String marker = FlowMarker.get();
        HttpServiceDescriptor httpServiceDescriptor =
                (HttpServiceDescriptor) descriptor.findServiceDescriptor(HttpServiceDescriptor.class);
        List<OftpServiceDescriptor> oftpServiceDescriptors =
                CollectionFactory.listOf(descriptor.findServiceDescriptors(OftpServiceDescriptor.class));
        List<SftpServiceDescriptor> sftpServiceDescriptors =
                CollectionFactory.listOf(descriptor.findServiceDescriptors(SftpServiceDescriptor.class));
        List<TftpServiceDescriptor> tftpServiceDescriptors =
                CollectionFactory.listOf(descriptor.findServiceDescriptors(TftpServiceDescriptor.class));
        WebDavServiceDescriptor webDavServiceDescriptor =
                (WebDavServiceDescriptor) descriptor.findServiceDescriptor(WebDavServiceDescriptor.class);
        // The list is sized to the stored rule count. Each rule is rebuilt through the DlpRule
        // constructor taking a rule, so with a null marker three stored rules give three new rule
        // objects, in the same order.
        List<DlpRule> rules = new ArrayList(dlpRules.length);
        DlpRule[] dlpRulesCopy = dlpRules;
        int ruleCount = dlpRulesCopy.length;
        for (int ruleIndex = 0; ruleIndex < ruleCount; ++ruleIndex) {
            DlpRule dlpRule = dlpRulesCopy[ruleIndex];
            rules.add(new DlpRule(dlpRule));
            // a non-null marker stops the copy after the first rule
            if (marker != null) {
                break;
            }
        }

        // The new template, not the field, receives the creation date below.
        AccountTemplate accountTemplateCopy = new AccountTemplate(accountTemplate);
        // The date is taken when the settings are made, so two domains created at different times
        // carry different creation dates from one stored template.
        accountTemplateCopy.setCreationDate(Clocks.now());
        // Arguments must stay in the order the DomainSettings constructor declares. Each
        // descriptor set is given version 0 and the descriptors found above. The syslog,
        // user-confirmation and SSO entries are taken as found, so they are null when the
        // descriptor has none. That is why toDescriptor passes them through appendDescriptor and
        // storeConfiguration compares them with sameVersion. The log and authentication
        // descriptors call copy() on the result of descriptor.descriptor, so that result must be
        // non-null.
        DomainSettings domainSettings = new DomainSettings(descriptor.getName(),
                descriptor.getDescription(),
                descriptor.isAutoStartRequired(),
                false,
                new AftpServiceDescriptorSet(0, (AftpServiceDescriptor[]) aftpServiceDescriptors.toArray(new AftpServiceDescriptor[0])),
                new AftpServiceConfiguration(descriptor.configuration(aftpConfiguration)),
                as2ServiceDescriptor != null
                        ? new As2ServiceDescriptorSet(0, as2ServiceDescriptor)
                        : new As2ServiceDescriptorSet(),
                new AS2ServiceConfiguration(this.as2Configuration),
                new FtpServiceDescriptorSet(0, (FtpServiceDescriptor[]) ftpServiceDescriptors.toArray(new FtpServiceDescriptor[0])),
                new FtpConfiguration(descriptor.configuration(ftpConfiguration)),
                httpServiceDescriptor != null
                        ? new HttpServiceDescriptorSet(0, httpServiceDescriptor)
                        : new HttpServiceDescriptorSet(),
                new HttpConfiguration(descriptor.configuration(httpConfiguration)),
                new OftpServiceDescriptorSet(0, (OftpServiceDescriptor[]) oftpServiceDescriptors.toArray(new OftpServiceDescriptor[0])),
                new OftpServiceConfiguration(descriptor.configuration(oftpConfiguration)),
                new SftpServiceDescriptorSet(0, (SftpServiceDescriptor[]) sftpServiceDescriptors.toArray(new SftpServiceDescriptor[0])),
                new SftpConfiguration(descriptor.configuration(sftpConfiguration)),
                new TftpServiceDescriptorSet(0, (TftpServiceDescriptor[]) tftpServiceDescriptors.toArray(new TftpServiceDescriptor[0])),
                new TftpServiceConfiguration(descriptor.configuration(tftpConfiguration)),
                webDavServiceDescriptor != null
                        ? new WebDavServiceDescriptorSet(0, webDavServiceDescriptor)
                        : new WebDavServiceDescriptorSet(),
                new WebDavConfiguration(descriptor.configuration(webDavConfiguration)),
                (LogServiceDescriptor) descriptor.descriptor(LogServiceDescriptor.class, logServiceDescriptor).copy(),
                new LogConfiguration(descriptor.configuration(logConfiguration)),
                (SyslogServiceDescriptor) descriptor.findServiceDescriptor(SyslogServiceDescriptor.class),
                new TimeAccessServiceDescriptor((TimeAccessServiceDescriptor) descriptor.descriptor(TimeAccessServiceDescriptor.class, timeAccessDescriptor)),
                new UploadLimitServiceDescriptor((UploadLimitServiceDescriptor) descriptor.descriptor(UploadLimitServiceDescriptor.class, uploadLimitDescriptor)),
                new PasswordServiceDescriptor((PasswordServiceDescriptor) descriptor.descriptor(PasswordServiceDescriptor.class, passwordDescriptor)),
                new IPAccessServiceDescriptor((IPAccessServiceDescriptor) descriptor.descriptor(IPAccessServiceDescriptor.class, ipAccessDescriptor)),
                rules.toArray(new DlpRule[0]),
                new DlpIcapConfiguration(descriptor.configuration(dlpIcapConfiguration)),
                new ConnectionServiceConfiguration((ConnectionServiceConfiguration) descriptor.descriptor(ConnectionServiceConfiguration.class, connectionConfiguration)),
                new TriggerServiceConfiguration(descriptor.configuration(triggerConfiguration)),
                new RemoteTriggerServiceConfiguration(descriptor.configuration(remoteTriggerConfiguration)),
                (AuthenticationServiceDescriptor) descriptor.descriptor(AuthenticationServiceDescriptor.class, authenticationDescriptor).copy(),
                (UserConfirmationServiceConfiguration) descriptor.findServiceDescriptor(UserConfirmationServiceConfiguration.class),
                (UserSsoAuthenticationServiceConfiguration) descriptor.findServiceDescriptor(UserSsoAuthenticationServiceConfiguration.class),
                accountTemplateCopy,
                new DirectoryMonitorServiceConfiguration(descriptor.configuration(directoryMonitorConfiguration)));
        if (Parameters.getFlags() != null) {
            FlowMarker.set("C6HLFb");
        }
        return domainSettings;
    }

    /**
     * Reverses createDomain. Descriptors from the list protocols are all added, and an empty set
     * adds none. Single or optional descriptors go through appendDescriptor, which drops nulls, so
     * a domain without HTTP or syslog contributes nothing for them. The list order is fixed:
     * protocol services first, then account template, authentication, user confirmation, SSO, log,
     * syslog, IP access, time access, upload limit, connection and password.
     */
    @Override
    public DomainDescriptor toDescriptor(DomainSettings settings) {
        List serviceDescriptors = new LinkedList();
        // getDescriptors returns an array, and Arrays.asList lets addAll append it in array order.
        serviceDescriptors.addAll(Arrays.asList(settings.aftpServices.getDescriptors()));
        // For AS2, HTTP and WebDAV the set yields at most one descriptor, which may be null for an
        // empty set and is then skipped.
        this.appendDescriptor(settings.as2Services.descriptor(), serviceDescriptors);
        serviceDescriptors.addAll(Arrays.asList(settings.ftpServices.getDescriptors()));
        this.appendDescriptor(settings.httpServices.descriptor(), serviceDescriptors);
        serviceDescriptors.addAll(Arrays.asList(settings.oftpServices.getDescriptors()));
        serviceDescriptors.addAll(Arrays.asList(settings.sftpServices.getDescriptors()));
        serviceDescriptors.addAll(Arrays.asList(settings.tftpServices.getDescriptors()));
        this.appendDescriptor(settings.webDavServices.descriptor(), serviceDescriptors);
        // The account template has no descriptor of its own in settings, so a new
        // AccountTemplateServiceDescriptor wraps it. A new object is never null, so this entry is
        // always added.
        this.appendDescriptor(new AccountTemplateServiceDescriptor(settings.accountTemplate), serviceDescriptors);
        this.appendDescriptor(settings.authenticationDescriptor, serviceDescriptors);
        this.appendDescriptor(settings.userConfirmationConfiguration, serviceDescriptors);
        this.appendDescriptor(settings.ssoConfiguration, serviceDescriptors);
        this.appendDescriptor(settings.logDescriptor, serviceDescriptors);
        this.appendDescriptor(settings.syslogDescriptor, serviceDescriptors);
        this.appendDescriptor(settings.ipAccessDescriptor, serviceDescriptors);
        this.appendDescriptor(settings.timeAccessDescriptor, serviceDescriptors);
        this.appendDescriptor(settings.uploadLimitDescriptor, serviceDescriptors);
        this.appendDescriptor(settings.connectionConfiguration, serviceDescriptors);
        this.appendDescriptor(settings.passwordDescriptor, serviceDescriptors);
        // Twelve configurations are added in fixed order without a null check, unlike the service
        // descriptors above.
        LinkedList configurations = new LinkedList();
        configurations.add(settings.aftpConfiguration);
        configurations.add(settings.ftpConfiguration);
        configurations.add(settings.httpConfiguration);
        configurations.add(settings.oftpConfiguration);
        configurations.add(settings.sftpConfiguration);
        configurations.add(settings.tftpConfiguration);
        configurations.add(settings.webDavConfiguration);
        configurations.add(settings.logConfiguration);
        configurations.add(settings.triggerConfiguration);
        configurations.add(settings.remoteTriggerConfiguration);
        configurations.add(settings.directoryMonitorConfiguration);
        configurations.add(settings.dlpIcapConfiguration);
        // The new HashMap passed as third argument is empty. The name, description and auto-start
        // flag come straight from the settings.
        return new DomainDescriptor(settings.name,
                settings.description, new HashMap(), serviceDescriptors, configurations, settings.autoStart);
    }

    /**
     * Builds a live runtime for the settings. It creates one service per descriptor for each list
     * protocol, one service or null for AS2, HTTP and WebDAV, and the domain-wide services, which
     * are built from the settings plus the shared collaborators held in fields. Services are
     * created in descriptor order, so with a null marker the index in each runtime list matches
     * the descriptor index. An exception from any create call ends the build, and this method
     * releases nothing that was already created.
     */
    @Override
    public DomainRuntime createRuntime(DomainSettings settings) throws Exception {
        // Receives the AFTP services. Each of the loops below ends by choosing the list that the
        // next protocol fills.
        List aftpServices = new ArrayList();
        AftpServiceDescriptor[] aftpDescriptors = settings.aftpServices.getDescriptors();
        int aftpCount = aftpDescriptors.length;
        String marker = FlowMarker.get();
        int aftpIndex = 0;
        List afterAftp;
        // With a null marker, this loop adds one service per descriptor and continues. Once the
        // index passes the end, a new ArrayList becomes the FTP list. For example, two AFTP
        // descriptors give a two-element aftpServices and an empty list for FTP, and zero
        // descriptors go straight to the new list.
        while (true) {
            if (aftpIndex < aftpCount) {
                AftpServiceDescriptor descriptor = aftpDescriptors[aftpIndex];
                String domainName = settings.name;
                try {
                    afterAftp = aftpServices;
                    if (marker != null) {
                        break;
                    }
                    afterAftp.add(this.createAftpService(descriptor, domainName));
                    aftpIndex++;
                    if (marker == null) {
                        continue;
                    }
                } catch (Exception ex) {
                    // wrapException returns the same exception, so the original is rethrown
                    // unchanged from the catch.
                    throw wrapException(ex);
                }
                Parameters.setFlags(new String[1]);
            }
            afterAftp = new ArrayList();
            break;
        }
        List ftpServices = afterAftp;
        FtpServiceDescriptor[] ftpDescriptors = settings.ftpServices.getDescriptors();
        int ftpCount = ftpDescriptors.length;
        int ftpIndex = 0;
        List afterFtp;
        // Same shape for FTP. With a null marker, every FTP service goes into the list chosen
        // above, and a new list is then started for OFTP.
        while (true) {
            if (ftpIndex < ftpCount) {
                FtpServiceDescriptor descriptor = ftpDescriptors[ftpIndex];
                String domainName = settings.name;
                try {
                    afterFtp = ftpServices;
                    if (marker != null) {
                        break;
                    }
                    afterFtp.add(this.createFtpService(descriptor, domainName));
                    ftpIndex++;
                    if (marker == null) {
                        continue;
                    }
                } catch (Exception ex) {
                    throw wrapException(ex);
                }
            }
            afterFtp = new ArrayList();
            break;
        }
        List oftpServices = afterFtp;
        OftpServiceDescriptor[] oftpDescriptors = settings.oftpServices.getDescriptors();
        int oftpCount = oftpDescriptors.length;
        int oftpIndex = 0;
        List afterOftp;
        // OFTP services are each built with the shared transfer context and base path through
        // createOftpService. The list that follows is used for SFTP.
        while (true) {
            if (oftpIndex < oftpCount) {
                OftpServiceDescriptor descriptor = oftpDescriptors[oftpIndex];
                String domainName = settings.name;
                try {
                    afterOftp = oftpServices;
                    if (marker != null) {
                        break;
                    }
                    afterOftp.add(this.createOftpService(descriptor, domainName));
                    oftpIndex++;
                    if (marker == null) {
                        continue;
                    }
                } catch (Exception ex) {
                    throw wrapException(ex);
                }
            }
            afterOftp = new ArrayList();
            break;
        }
        List sftpServices = afterOftp;
        SftpServiceDescriptor[] sftpDescriptors = settings.sftpServices.getDescriptors();
        int sftpCount = sftpDescriptors.length;
        int sftpIndex = 0;
        List afterSftp;
        // SFTP services are created here. With a null marker, the fresh list made after this loop
        // receives the TFTP services.
        while (true) {
            if (sftpIndex < sftpCount) {
                SftpServiceDescriptor descriptor = sftpDescriptors[sftpIndex];
                String domainName = settings.name;
                try {
                    afterSftp = sftpServices;
                    if (marker != null) {
                        break;
                    }
                    afterSftp.add(this.createSftpService(descriptor, domainName));
                    sftpIndex++;
                    if (marker == null) {
                        continue;
                    }
                } catch (Exception ex) {
                    throw wrapException(ex);
                }
            }
            afterSftp = new ArrayList();
            break;
        }
        List tftpServices = afterSftp;
        TftpServiceDescriptor[] tftpDescriptors = settings.tftpServices.getDescriptors();
        int tftpCount = tftpDescriptors.length;
        int tftpIndex = 0;
        // This loop writes into the list prepared by the SFTP step and creates no list after it.
        // The service is created before the marker is checked, so at least one TFTP service is
        // added whenever there is a descriptor.
        while (tftpIndex < tftpCount) {
            tftpServices.add(this.createTftpService(tftpDescriptors[tftpIndex], settings.name));
            tftpIndex++;
            if (marker != null) {
                break;
            }
        }
        // Each of these three comes from a single descriptor that may be null, and its create
        // method returns null in that case. The runtime can therefore hold a null AS2, HTTP or
        // WebDAV service.
        As2ServiceRuntime as2ServiceRuntime = this.createAs2Service(settings.as2Services.descriptor(), settings.name);
        HttpServiceRuntime httpServiceRuntime = this.createHttpService(settings.httpServices.descriptor(), settings.name);
        WebDavServiceRuntime webDavServiceRuntime = this.createWebDavService(settings.webDavServices.descriptor(), settings.name);
        // Built through the audit factory with the domain's own log descriptor and configuration.
        // A failure here propagates directly, since createRuntime declares Exception.
        LogService logService = this.createLogService(settings.logDescriptor, settings.logConfiguration);
        // Null when the settings have no syslog descriptor.
        SyslogService syslogService = this.createSyslogService(settings.syslogDescriptor);
        // The audit logger and the report service share the same auditStore, so reports read what
        // the logger records.
        AuditLogger auditLogger = new AuditLogger(auditStore);
        ReportService reportService = new ReportService(reports, auditStore);
        // Time access, banned files, password compliance, IP access, report factory and DLP are
        // new objects per runtime, each built from the matching descriptor or configuration in the
        // settings. The password service also gets the shared group store and email service.
        TimeAccessService timeAccessService = new TimeAccessService(settings.timeAccessDescriptor);
        BannedFilesService bannedFilesService = new BannedFilesService(settings.uploadLimitDescriptor);
        PasswordComplianceService passwordComplianceService =
                new PasswordComplianceService(settings.passwordDescriptor, accountGroupStore, emailService);
        IpAccessService ipAccessService = new IpAccessService(settings.ipAccessDescriptor);
        ReportFactory reportFactory = new ReportFactory(settings.connectionConfiguration);
        DlpService dlpService = new DlpService(settings.name, settings.dlpIcapConfiguration);
        // Combines the domain's trigger and remote-trigger configurations with the shared
        // triggers, trigger state and trigger classes.
        TriggerService triggerService = new TriggerService(settings.triggerConfiguration,
                settings.remoteTriggerConfiguration, triggers, triggerState, triggerClasses);
        // The authentication factory is always called. The confirmation and SSO factories are
        // called only when the settings hold a configuration, otherwise the service is null.
        AuthenticationService authenticationServiceInstance = this.createAuthenticationService(settings.authenticationDescriptor);
        UserConfirmationService userConfirmationServiceInstance =
                this.createUserConfirmationService(settings.userConfirmationConfiguration);
        SsoAuthenticationService ssoAuthenticationService = this.createSsoAuthenticationService(settings.ssoConfiguration);
        // The AS2 domain service is keyed by the domain name and uses the same AS2, session and
        // key objects as the AssetKeyService built below.
        As2DomainService as2DomainService = new As2DomainService(settings.name, as2Service,
                sessionService, keyManager, keyGenerator, keyRegistry);
        // The session handler takes the domain name, its directory-monitor configuration, the
        // access guard and both operation handlers.
        SessionHandler2 sessionHandler = new SessionHandler2(settings.name, settings.directoryMonitorConfiguration,
                accessGuard, primaryHandler, secondaryHandler);
        // A new As2ServiceContext is built for the asset key service from the same shared objects,
        // in addition to the key objects passed directly.
        AssetKeyService assetKeyService = new AssetKeyService(assetService,
                new As2ServiceContext(as2Service, sessionService, keyManager, keyGenerator, keyRegistry),
                keyManager, keyGenerator, keyRegistry);
        // Arguments must match the DomainRuntime constructor order. Each service list is passed
        // next to the settings' descriptor set and configuration for that protocol, and
        // storeConfiguration later reads their versions back through the runtime's getters.
        // triggerConfigurations comes from the field, not from the settings.
        return new DomainRuntime(settings.name, settings.autoStart, settings.started, aftpServices,
                settings.aftpServices, settings.aftpConfiguration, as2ServiceRuntime, settings.as2Services,
                settings.as2Configuration, ftpServices, settings.ftpServices, settings.ftpConfiguration,
                httpServiceRuntime, settings.httpServices, settings.httpConfiguration, oftpServices,
                settings.oftpServices, settings.oftpConfiguration, sftpServices, settings.sftpServices,
                settings.sftpConfiguration, tftpServices, settings.tftpServices, settings.tftpConfiguration,
                webDavServiceRuntime, settings.webDavServices, settings.webDavConfiguration, logService,
                syslogService, auditLogger, reportService, timeAccessService, bannedFilesService,
                passwordComplianceService, ipAccessService, reportFactory, dlpService, triggerService,
                triggerConfigurations, authenticationServiceInstance, userConfirmationServiceInstance,
                ssoAuthenticationService, accountDirectory, accountGroupStore, accountRoleStore, accessPolicy,
                as2DomainService, sessionHandler, uploadSubsystem, assetService, assetKeyService, as2Service,
                sessionService, ftpSubsystem, keyManager);
    }

    /**
     * Updates a running domain in place from new settings. Each part is compared with what the
     * runtime reports, and only parts that differ are rebuilt or replaced. The order is fixed: the
     * auto-start and started flags, then for each protocol its service set followed by its
     * configuration, then logging, access rules, connection, triggers, authentication, directory
     * monitoring and ICAP. Steps run one after another, and a failing step stops the rest without
     * undoing the steps before it.
     */
    @Override
    public void storeConfiguration(DomainRuntime runtime, DomainSettings domainSettings) throws Exception {
        // Both flags are copied on every call, with no version check.
        runtime.setAutoStart(domainSettings.autoStart);
        String marker = FlowMarker.get();
        runtime.setStarted(domainSettings.started);
        // When the set's version differs, all current AFTP services are dropped and one is built
        // per new descriptor. The new set is then stored, so a later call with the same settings
        // finds equal versions and skips this block. For example, runtime at 3 and settings at 4
        // rebuild, and a second call at 4 does nothing.
        if (runtime.getAftpServices().getVersion() != domainSettings.aftpServices.getVersion()) {
            runtime.clearAftpServices();
            AftpServiceDescriptor[] descriptors = domainSettings.aftpServices.getDescriptors();
            int length = descriptors.length;
            int index = 0;
            // With a null marker, every descriptor becomes a service before the set is stored. An
            // empty descriptor array just clears the services and stores the set.
            while (true) {
                if (index < length) {
                    AftpServiceRuntime service = this.createAftpService(descriptors[index], runtime.getName());
                    try {
                        runtime.addAftpService(service);
                        index++;
                        if (marker != null) {
                            break;
                        }
                        if (marker == null) {
                            continue;
                        }
                    } catch (Exception ex) {
                        // The exception from addAftpService is rethrown unchanged. A failure in
                        // createAftpService is outside the try and propagates directly.
                        throw wrapException(ex);
                    }
                }
                runtime.setAftpServices(domainSettings.aftpServices);
                break;
            }
        }

        try {
            // The configuration is checked after the service set, so when both changed,
            // reconfigureAftpServices works on the services just rebuilt.
            if (runtime.getAftpConfiguration().getVersion() !=
                    domainSettings.aftpConfiguration.getVersion()) {
                runtime.setAftpConfiguration(domainSettings.aftpConfiguration);
                runtime.reconfigureAftpServices();
            }
        } catch (Exception ex) {
            throw wrapException(ex);
        }

        // AS2 has at most one service, so the old one is replaced instead of a list being cleared.
        // A null descriptor makes createAs2Service return null, and that null is set as the
        // service.
        if (runtime.getAs2Services().getVersion() != domainSettings.as2Services.getVersion()) {
            runtime.setAs2Service(this.createAs2Service(domainSettings.as2Services.descriptor(), runtime.getName()));
            runtime.setAs2Services(domainSettings.as2Services);
        }

        try {
            // For AS2, HTTP and WebDAV a configuration change is only stored. No reconfigure call
            // follows, unlike the list protocols.
            if (runtime.getAs2Configuration().getVersion() !=
                    domainSettings.as2Configuration.getVersion()) {
                runtime.setAs2Configuration(domainSettings.as2Configuration);
            }
        } catch (Exception ex) {
            throw wrapException(ex);
        }

        // Rebuilds the FTP services the same way as AFTP, through clearFtpServices,
        // createFtpService and addFtpService, then records the new set.
        if (runtime.getFtpServices().getVersion() != domainSettings.ftpServices.getVersion()) {
            runtime.clearFtpServices();
            FtpServiceDescriptor[] descriptors = domainSettings.ftpServices.getDescriptors();
            int length = descriptors.length;
            int index = 0;
            while (true) {
                if (index < length) {
                    FtpServiceRuntime service = this.createFtpService(descriptors[index], runtime.getName());
                    try {
                        runtime.addFtpService(service);
                        index++;
                        if (marker != null) {
                            break;
                        }
                        if (marker == null) {
                            continue;
                        }
                    } catch (Exception ex) {
                        throw wrapException(ex);
                    }
                }
                runtime.setFtpServices(domainSettings.ftpServices);
                break;
            }
        }

        // Runs after the FTP rebuild above, so new FTP services are reconfigured with the incoming
        // configuration.
        try {
            if (runtime.getFtpConfiguration().getVersion() !=
                    domainSettings.ftpConfiguration.getVersion()) {
                runtime.setFtpConfiguration(domainSettings.ftpConfiguration);
                runtime.reconfigureFtpServices();
            }
        } catch (Exception ex) {
            throw wrapException(ex);
        }

        // Replaces the HTTP service object, possibly with null, then stores the set whose version
        // is compared next time.
        if (runtime.getHttpServices().getVersion() != domainSettings.httpServices.getVersion()) {
            runtime.setHttpService(this.createHttpService(domainSettings.httpServices.descriptor(), runtime.getName()));
            runtime.setHttpServices(domainSettings.httpServices);
        }

        try {
            if (runtime.getHttpConfiguration().getVersion() !=
                    domainSettings.httpConfiguration.getVersion()) {
                runtime.setHttpConfiguration(domainSettings.httpConfiguration);
            }
        } catch (Exception ex) {
            throw wrapException(ex);
        }

        // OFTP services are rebuilt through createOftpService, so each gets a new session factory.
        if (runtime.getOftpServices().getVersion() != domainSettings.oftpServices.getVersion()) {
            runtime.clearOftpServices();
            OftpServiceDescriptor[] descriptors = domainSettings.oftpServices.getDescriptors();
            int length = descriptors.length;
            int index = 0;
            while (true) {
                if (index < length) {
                    OftpServiceRuntime service = this.createOftpService(descriptors[index], runtime.getName());
                    try {
                        runtime.addOftpService(service);
                        index++;
                        if (marker != null) {
                            break;
                        }
                        if (marker == null) {
                            continue;
                        }
                    } catch (Exception ex) {
                        throw wrapException(ex);
                    }
                }
                runtime.setOftpServices(domainSettings.oftpServices);
                break;
            }
        }

        // Reconfigures the OFTP services only after any rebuild above has finished.
        try {
            if (runtime.getOftpConfiguration().getVersion() !=
                    domainSettings.oftpConfiguration.getVersion()) {
                runtime.setOftpConfiguration(domainSettings.oftpConfiguration);
                runtime.reconfigureOftpServices();
            }
        } catch (Exception ex) {
            throw wrapException(ex);
        }

        // Rebuilt SFTP services receive the same host keys and algorithm arrays as before, since
        // those come from fields, not from the settings.
        if (runtime.getSftpServices().getVersion() != domainSettings.sftpServices.getVersion()) {
            runtime.clearSftpServices();
            SftpServiceDescriptor[] descriptors = domainSettings.sftpServices.getDescriptors();
            int length = descriptors.length;
            int index = 0;
            while (true) {
                if (index < length) {
                    SftpServiceRuntime service = this.createSftpService(descriptors[index], runtime.getName());
                    try {
                        runtime.addSftpService(service);
                        index++;
                        if (marker != null) {
                            break;
                        }
                        if (marker == null) {
                            continue;
                        }
                    } catch (Exception ex) {
                        throw wrapException(ex);
                    }
                }
                runtime.setSftpServices(domainSettings.sftpServices);
                break;
            }
        }

        // A changed SFTP configuration is stored before reconfigureSftpServices is called.
        try {
            if (runtime.getSftpConfiguration().getVersion() !=
                    domainSettings.sftpConfiguration.getVersion()) {
                runtime.setSftpConfiguration(domainSettings.sftpConfiguration);
                runtime.reconfigureSftpServices();
            }
        } catch (Exception ex) {
            throw wrapException(ex);
        }

        // The TFTP list is rebuilt last among the list protocols.
        if (runtime.getTftpServices().getVersion() != domainSettings.tftpServices.getVersion()) {
            runtime.clearTftpServices();
            TftpServiceDescriptor[] descriptors = domainSettings.tftpServices.getDescriptors();
            int length = descriptors.length;
            int index = 0;
            while (true) {
                if (index < length) {
                    TftpServiceRuntime service = this.createTftpService(descriptors[index], runtime.getName());
                    try {
                        runtime.addTftpService(service);
                        index++;
                        if (marker != null) {
                            break;
                        }
                        if (marker == null) {
                            continue;
                        }
                    } catch (Exception ex) {
                        throw wrapException(ex);
                    }
                }
                runtime.setTftpServices(domainSettings.tftpServices);
                break;
            }
        }

        // Stores the new TFTP configuration, then reconfigures the services.
        try {
            if (runtime.getTftpConfiguration().getVersion() !=
                    domainSettings.tftpConfiguration.getVersion()) {
                runtime.setTftpConfiguration(domainSettings.tftpConfiguration);
                runtime.reconfigureTftpServices();
            }
        } catch (Exception ex) {
            throw wrapException(ex);
        }

        // WebDAV follows the AS2 and HTTP pattern: the single service is replaced and may become
        // null.
        if (runtime.getWebDavServices().getVersion() != domainSettings.webDavServices.getVersion()) {
            runtime.setWebDavService(this.createWebDavService(domainSettings.webDavServices.descriptor(), runtime.getName()));
            runtime.setWebDavServices(domainSettings.webDavServices);
        }

        try {
            if (runtime.getWebDavConfiguration().getVersion() != domainSettings.webDavConfiguration.getVersion()) {
                runtime.setWebDavConfiguration(domainSettings.webDavConfiguration);
            }
        } catch (Exception ex) {
            throw wrapException(ex);
        }

        // The log descriptor is compared with equals, not by version. A change recreates the log
        // service through the audit factory with the incoming log configuration, before the log
        // configuration itself is stored below.
        if (!runtime.getLogDescriptor().equals(domainSettings.logDescriptor)) {
            runtime.setLogService(this.createLogService(domainSettings.logDescriptor, domainSettings.logConfiguration));
        }

        try {
            if (runtime.getLogConfiguration().getVersion() != domainSettings.logConfiguration.getVersion()) {
                runtime.setLogConfiguration(domainSettings.logConfiguration);
            }
        } catch (Exception ex) {
            throw wrapException(ex);
        }

        // Either side may be null, so sameVersion is used. Adding a syslog descriptor (null to
        // present) and removing one (present to null) both rebuild, and removal stores a null
        // service because createSyslogService returns null.
        if (!sameVersion(runtime.getSyslogDescriptor(), domainSettings.syslogDescriptor)) {
            runtime.setSyslogService(this.createSyslogService(domainSettings.syslogDescriptor));
        }

        try {
            // Here the access descriptors and connection configuration go to runtime setters. No
            // new TimeAccessService or similar object is built in this method, unlike in
            // createRuntime.
            if (runtime.getTimeAccessDescriptor().getVersion() != domainSettings.timeAccessDescriptor.getVersion()) {
                runtime.setTimeAccessDescriptor(domainSettings.timeAccessDescriptor);
            }
        } catch (Exception ex) {
            throw wrapException(ex);
        }

        try {
            if (runtime.getUploadLimitDescriptor().getVersion() != domainSettings.uploadLimitDescriptor.getVersion()) {
                runtime.setUploadLimitDescriptor(domainSettings.uploadLimitDescriptor);
            }
        } catch (Exception ex) {
            throw wrapException(ex);
        }

        try {
            if (runtime.getPasswordDescriptor().getVersion() != domainSettings.passwordDescriptor.getVersion()) {
                runtime.setPasswordDescriptor(domainSettings.passwordDescriptor);
            }
        } catch (Exception ex) {
            throw wrapException(ex);
        }

        try {
            if (runtime.getIpAccessDescriptor().getVersion() != domainSettings.ipAccessDescriptor.getVersion()) {
                runtime.setIpAccessDescriptor(domainSettings.ipAccessDescriptor);
            }
        } catch (Exception ex) {
            throw wrapException(ex);
        }

        try {
            if (runtime.getConnectionConfiguration().getVersion() != domainSettings.connectionConfiguration.getVersion()) {
                runtime.setConnectionConfiguration(domainSettings.connectionConfiguration);
            }
        } catch (Exception ex) {
            throw wrapException(ex);
        }

        try {
            // Trigger and remote-trigger configurations are compared separately, so a change in
            // one leaves the other as it is.
            if (runtime.getTriggerConfiguration().getVersion() != domainSettings.triggerConfiguration.getVersion()) {
                runtime.setTriggerConfiguration(domainSettings.triggerConfiguration);
            }
        } catch (Exception ex) {
            throw wrapException(ex);
        }

        try {
            if (runtime.getRemoteTriggerConfiguration().getVersion() != domainSettings.remoteTriggerConfiguration.getVersion()) {
                runtime.setRemoteTriggerConfiguration(domainSettings.remoteTriggerConfiguration);
            }
        } catch (Exception ex) {
            throw wrapException(ex);
        }

        // getVersion is called on both sides without a null check. A changed version builds a new
        // authentication service through the factory, outside any try.
        if (runtime.getAuthenticationDescriptor().getVersion() != domainSettings.authenticationDescriptor.getVersion()) {
            runtime.setAuthenticationService(this.createAuthenticationService(domainSettings.authenticationDescriptor));
        }

        // Both sides of the user-confirmation configuration may be null. sameVersion rebuilds on
        // any change, including to or from null.
        if (!sameVersion(runtime.getUserConfirmationConfiguration(), domainSettings.userConfirmationConfiguration)) {
            runtime.setUserConfirmationService(this.createUserConfirmationService(domainSettings.userConfirmationConfiguration));
        }

        // Same null-tolerant comparison for SSO. A removed configuration yields a null SSO
        // service.
        if (!sameVersion(runtime.getSsoConfiguration(), domainSettings.ssoConfiguration)) {
            runtime.setSsoAuthenticationService(this.createSsoAuthenticationService(domainSettings.ssoConfiguration));
        }

        try {
            // The directory-monitor configuration is only stored on the runtime. The
            // SessionHandler2 that createRuntime built from it is not rebuilt here.
            if (runtime.getDirectoryMonitorConfiguration().getVersion() != domainSettings.directoryMonitorConfiguration.getVersion()) {
                runtime.setDirectoryMonitorConfiguration(domainSettings.directoryMonitorConfiguration);
            }
        } catch (Exception ex) {
            throw wrapException(ex);
        }

        try {
            if (runtime.getDlpIcapConfiguration().getVersion() != domainSettings.dlpIcapConfiguration.getVersion()) {
                runtime.setDlpIcapConfiguration(domainSettings.dlpIcapConfiguration);
            }
        } catch (Exception ex) {
            throw wrapException(ex);
        }
    }

    /**
     * A new service object per call. Unlike AS2, HTTP and WebDAV, this method has no null check on
     * the descriptor.
     */
    @Override
    public AftpServiceRuntime createAftpService(AftpServiceDescriptor descriptor, String domain) {
        return new AftpServiceOperation(descriptor, domain);
    }

    @Override
    public As2ServiceRuntime createAs2Service(AS2ServiceDescriptor descriptor, String domain) {
        // Returns null for a null descriptor, which lets createRuntime and storeConfiguration pass
        // an empty AS2 set straight through.
        return descriptor != null ? new As2ServiceOperation(descriptor, domain) : null;
    }

    @Override
    public FtpServiceRuntime createFtpService(FtpServiceDescriptor descriptor, String domain) {
        return new FtpServiceOperation(descriptor, domain);
    }

    @Override
    public HttpServiceRuntime createHttpService(HttpServiceDescriptor descriptor, String domain) {
        // Same null rule as AS2. The HTTP runtime is an HttpTransportService.
        return descriptor != null ? new HttpTransportService(descriptor, domain) : null;
    }

    @Override
    public OftpServiceRuntime createOftpService(OftpServiceDescriptor descriptor, String domain) {
        // Each OFTP service gets its own new OftpSessionFactory and OftpTimeouts.DEFAULT, plus the
        // transfer context and base path shared by all of them.
        return new OftpServiceOperation(descriptor, domain, new OftpSessionFactory(), OftpTimeouts.DEFAULT, transferContext, this.basePath);
    }

    @Override
    public SftpServiceRuntime createSftpService(SftpServiceDescriptor descriptor, String domain) {
        // Every SFTP service receives the same serviceName, host-key array and algorithm arrays.
        return new SftpServiceOperation(descriptor,
                domain, serviceName, sftpHostKeys, clientEncryptions, serverEncryptions, clientMacs, serverMacs, compressions);
    }

    @Override
    public TftpServiceRuntime createTftpService(TftpServiceDescriptor descriptor, String domain) {
        // The TFTP runtime is a TftpService built from the descriptor and domain name only.
        return new TftpService(descriptor, domain);
    }

    @Override
    public WebDavServiceRuntime createWebDavService(WebDavServiceDescriptor descriptor, String domain) {
        return descriptor != null ? new WebDavServiceOperation(descriptor, domain) : null;
    }

    @Override
    public LogService createLogService(LogServiceDescriptor descriptor, LogConfiguration configuration) throws Exception {
        // Delegates to the audit factory and always adds the mapper's logStore. Exceptions from
        // the factory propagate as they are.
        return auditService.create(descriptor, configuration, logStore);
    }

    @Override
    public AuthenticationService createAuthenticationService(AuthenticationServiceDescriptor descriptor) throws Exception {
        // No null check and no wrapping here. The factory decides what a descriptor yields.
        return this.authenticationService.create(descriptor);
    }

    @Override
    public UserConfirmationService createUserConfirmationService(UserConfirmationServiceConfiguration configuration) throws Exception {
        // A null configuration means the domain has no user confirmation, so the service is null.
        // Factory errors pass through wrapException and are rethrown unchanged.
        try {
            return configuration != null ? this.userConfirmationService.create(configuration) : null;
        } catch (Exception ex) {
            throw wrapException(ex);
        }
    }

    @Override
    public SsoAuthenticationService createSsoAuthenticationService(UserSsoAuthenticationServiceConfiguration configuration) throws Exception {
        try {
            // Same pattern for SSO: null configuration gives a null service, and factory errors
            // are rethrown as they are.
            return configuration != null ? this.userSsoAuthenticationService.create(configuration) : null;
        } catch (Exception ex) {
            throw wrapException(ex);
        }
    }

    @Override
    public SyslogService createSyslogService(SyslogServiceDescriptor descriptor) {
        // The syslog service is optional: a null descriptor yields null rather than a service.
        return descriptor != null ? new SyslogService(descriptor) : null;
    }

    /**
     * Adds the descriptor only when it is non-null and returns the list it was given. The callers
     * here ignore that return value.
     */
    private List<ServiceDescriptor> appendDescriptor(ServiceDescriptor descriptor, List<ServiceDescriptor> descriptors) {
        if (descriptor != null) {
            descriptors.add(descriptor);
        }

        return descriptors;
    }

    /**
     * True when both are null, or when both are present with equal versions. False when only one
     * of them is null.
     */
    private boolean sameVersion(Configuration configuration1, Configuration configuration2) {
        return configuration1 != null ? configuration2 != null && configuration1.getVersion() == configuration2.getVersion() : configuration2 == null;
    }

    /**
     * Returns its argument unchanged. Every catch block in this class throws the result, so
     * callers see the original exception object with its own type and stack trace.
     */
    private static Exception wrapException(Exception ex) {
        return ex;
    }
}
