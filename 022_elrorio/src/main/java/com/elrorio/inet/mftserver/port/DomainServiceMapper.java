package com.elrorio.inet.mftserver.port;

import static com.elrorio.util.Parameters.assertNotNull;
import static java.util.Arrays.asList;

import com.elrorio.inet.filetransfer.AS2ServiceConfiguration;
import com.elrorio.inet.mft.AS2ServiceDescriptor;
import com.elrorio.inet.filetransfer.AftpService;
import com.elrorio.inet.filetransfer.AftpServiceConfiguration;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.filetransfer.AftpServiceDescriptorSet;
import com.elrorio.inet.filetransfer.As2Service;
import com.elrorio.inet.mft.As2ServiceDescriptorSet;
import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.filetransfer.DlpRule;
import com.elrorio.inet.filetransfer.FtpService;
import com.elrorio.inet.filetransfer.FtpServiceDescriptorSet;
import com.elrorio.inet.filetransfer.HandshakeHandler;
import com.elrorio.inet.filetransfer.HttpServiceDescriptorSet;
import com.elrorio.inet.filetransfer.OftpService;
import com.elrorio.inet.mft.OftpServiceConfiguration;
import com.elrorio.inet.filetransfer.OftpServiceDescriptor;
import com.elrorio.inet.filetransfer.OftpServiceDescriptorSet;
import com.elrorio.inet.mft.RemoteTriggerServiceConfiguration;
import com.elrorio.inet.filetransfer.SftpAlgorithmEntry;
import com.elrorio.inet.filetransfer.SftpService;
import com.elrorio.inet.filetransfer.SftpServiceDescriptorSet;
import com.elrorio.inet.filetransfer.TftpService;
import com.elrorio.inet.mft.TftpServiceConfiguration;
import com.elrorio.inet.filetransfer.TftpServiceDescriptor;
import com.elrorio.inet.filetransfer.TftpServiceDescriptorSet;
import com.elrorio.inet.filetransfer.TimeAccessServiceDescriptor;
import com.elrorio.inet.filetransfer.TriggerServiceConfiguration;
import com.elrorio.inet.filetransfer.UploadLimitServiceDescriptor;
import com.elrorio.inet.filetransfer.WebDavService;
import com.elrorio.inet.mft.WebDavServiceDescriptorSet;
import com.elrorio.inet.filetransfer.WebTransportService;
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
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.DomainResourceService;
import com.elrorio.inet.mft.subsystems.FileTransferFactory;
import com.elrorio.inet.mft.subsystems.FileTransferResource;
import com.elrorio.inet.mft.subsystems.RemoteResourceService;
import com.elrorio.inet.mft.subsystems.TransferResourceService;
import com.elrorio.inet.mft.subsystems.accounts.AccountService;
import com.elrorio.inet.mft.subsystems.accounts.AccountTemplateService;
import com.elrorio.inet.mft.subsystems.audit.AbstractAuditService;
import com.elrorio.inet.mft.subsystems.audit.AuditServiceFactory;
import com.elrorio.inet.mft.subsystems.audit.LogSearchService;
import com.elrorio.inet.mft.subsystems.audit.SyslogService;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationServiceFactory;
import com.elrorio.inet.mft.subsystems.authentication.SsoAuthenticationProvider;
import com.elrorio.inet.mft.subsystems.authentication.SsoAuthenticationServiceFactory;
import com.elrorio.inet.mft.subsystems.authentication.UserConfirmationService;
import com.elrorio.inet.mft.subsystems.authentication.UserConfirmationServiceFactory;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mft.subsystems.reporting.ReportService;
import com.elrorio.inet.mft.subsystems.security.access.IpAccessService;
import com.elrorio.inet.mft.subsystems.security.access.PasswordComplianceService;
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessService;
import com.elrorio.inet.mft.subsystems.security.transfer.BannedFilesService;
import com.elrorio.inet.mft.subsystems.triggers.TriggerService;
import com.elrorio.inet.mftserver.adapter.FileOperationStore;
import com.elrorio.inet.mftserver.operation.AftpEndpoint;
import com.elrorio.inet.mftserver.operation.ConnectionLimitService;
import com.elrorio.inet.mftserver.operation.ConnectionServiceConfiguration;
import com.elrorio.inet.mftserver.operation.DlpIcapConfiguration;
import com.elrorio.inet.mftserver.operation.DlpIcapOperation;
import com.elrorio.inet.mftserver.operation.FtpEndpoint;
import com.elrorio.inet.mftserver.operation.HttpEndpoint;
import com.elrorio.inet.mftserver.operation.MftDomain;
import com.elrorio.inet.mftserver.operation.MonitorService;
import com.elrorio.inet.mftserver.operation.OftpEndpoint;
import com.elrorio.inet.mftserver.operation.ServerContext;
import com.elrorio.inet.mftserver.operation.ServiceDescriptorProvider;
import com.elrorio.inet.mftserver.operation.ServiceStatusProvider;
import com.elrorio.inet.mftserver.operation.SftpEndpoint;
import com.elrorio.inet.mftserver.operation.TftpEndpoint;
import com.elrorio.inet.mftserver.operation.WebDavEndpoint;
import com.elrorio.inet.mftserver.operation.domain.DomainSettings;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.ComponentCompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceEncryptions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceMacs;
import com.elrorio.inet.vfs.AccountTemplate;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Every field is final and no method here reassigns one, so the getters, the two mapping methods
 * and the create methods read the same values on every call for every domain.
 */
public class DomainServiceMapper implements ServiceDescriptorProvider {

    private final AftpServiceConfiguration aftpConfiguration;
    private final AS2ServiceConfiguration as2Configuration;
    private final FtpConfiguration ftpConfiguration;
    private final HttpConfiguration httpConfiguration;
    private final OftpServiceConfiguration oftpConfiguration;
    private final SftpConfiguration sftpConfiguration;
    private final OperationContext operationContext;
    private final Path configPath;
    private final String instanceName;
    /**
     * The SSH algorithm tables are handed as they are to every SftpService that createSftpService
     * builds. Each fallback array travels beside its primary array.
     */
    private final SftpAlgorithmEntry[] serviceConfigs;
    private final JceEncryptions.Entry[] encryptionEntries;
    private final JceEncryptions.Entry[] fallbackEncryptionEntries;
    private final JceMacs.Entry[] macEntries;
    private final JceMacs.Entry[] fallbackMacEntries;
    private final ComponentCompressionFactory.Entry[] compressionEntries;
    private final TftpServiceConfiguration tftpConfiguration;
    private final WebDavConfiguration webDavConfiguration;
    private final LogServiceDescriptor logDescriptor;
    private final LogConfiguration logConfiguration;
    private final TimeAccessServiceDescriptor timeAccessDescriptor;
    private final UploadLimitServiceDescriptor uploadLimitDescriptor;
    private final PasswordServiceDescriptor passwordDescriptor;
    private final IPAccessServiceDescriptor ipAccessDescriptor;
    private final ConnectionServiceConfiguration connectionConfiguration;
    private final DlpRule[] dlpRules;
    private final DlpIcapConfiguration dlpIcapConfiguration;
    private final TriggerServiceConfiguration triggerConfiguration;
    private final RemoteTriggerServiceConfiguration remoteTriggerConfiguration;
    private final AuthenticationServiceDescriptor authenticationDescriptor;
    private final AccountTemplate accountTemplate;
    private final DirectoryMonitorServiceConfiguration directoryMonitorConfiguration;
    /**
     * createMonitorService resolves each domain's name against this path to open that domain's
     * FileOperationStore. Domains with different names therefore get different paths under the
     * same root.
     */
    private final Path workPath;
    /**
     * These factories build the services that need more than a constructor call. They back
     * createLogService, createAuthenticationService, createUserSsoAuthenticationService and
     * createUserConfirmationService.
     */
    private final AuditServiceFactory logServiceFactory;
    private final AuthenticationServiceFactory authenticationFactory;
    private final SsoAuthenticationServiceFactory ssoFactory;
    private final UserConfirmationServiceFactory userConfirmationFactory;

    /**
     * Takes every default and shared resource in a single positional call. The parameter order is
     * not the field order: operationContext and configPath come before sftpConfiguration. Callers
     * must follow this signature exactly, or arguments of the same type, such as the two
     * JceEncryptions.Entry arrays, can be swapped without a compile error.
     */
    public DomainServiceMapper(AftpServiceConfiguration aftpConfiguration, AS2ServiceConfiguration as2Configuration,
                    FtpConfiguration ftpConfiguration, HttpConfiguration httpConfiguration, OftpServiceConfiguration oftpConfiguration,
                    OperationContext operationContext, Path configPath, SftpConfiguration sftpConfiguration, String instanceName,
                    SftpAlgorithmEntry[] serviceConfigs, JceEncryptions.Entry[] encryptionEntries, JceEncryptions.Entry[] fallbackEncryptionEntries,
                    JceMacs.Entry[] macEntries, JceMacs.Entry[] fallbackMacEntries, ComponentCompressionFactory.Entry[] compressionEntries,
                    TftpServiceConfiguration tftpConfiguration, WebDavConfiguration webDavConfiguration, LogServiceDescriptor logDescriptor,
                    LogConfiguration logConfiguration, TimeAccessServiceDescriptor timeAccessDescriptor,
                    UploadLimitServiceDescriptor uploadLimitDescriptor, PasswordServiceDescriptor passwordDescriptor,
                    IPAccessServiceDescriptor ipAccessDescriptor, ConnectionServiceConfiguration connectionConfiguration,
                    DlpRule[] dlpRules, DlpIcapConfiguration dlpIcapConfiguration, TriggerServiceConfiguration triggerConfiguration,
                    RemoteTriggerServiceConfiguration remoteTriggerConfiguration, AuthenticationServiceDescriptor authenticationDescriptor,
                    AccountTemplate accountTemplate, DirectoryMonitorServiceConfiguration directoryMonitorConfiguration, Path workPath,
                    AuditServiceFactory logServiceFactory,
                    AuthenticationServiceFactory authenticationFactory, SsoAuthenticationServiceFactory ssoFactory,
                    UserConfirmationServiceFactory userConfirmationFactory) {
        // Each argument goes through assertNotNull before its field is set. Later code uses fields
        // such as logDescriptor, dlpRules and authenticationDescriptor with no null checks of its
        // own, so it relies on these checks having passed at construction.
        assertNotNull(aftpConfiguration);
        this.aftpConfiguration = aftpConfiguration;
        assertNotNull(as2Configuration);
        this.as2Configuration = as2Configuration;
        assertNotNull(ftpConfiguration);
        this.ftpConfiguration = ftpConfiguration;
        assertNotNull(httpConfiguration);
        this.httpConfiguration = httpConfiguration;
        assertNotNull(oftpConfiguration);
        this.oftpConfiguration = oftpConfiguration;
        assertNotNull(operationContext);
        this.operationContext = operationContext;
        assertNotNull(configPath);
        this.configPath = configPath;
        assertNotNull(sftpConfiguration);
        this.sftpConfiguration = sftpConfiguration;
        assertNotNull(instanceName);
        this.instanceName = instanceName;
        assertNotNull(serviceConfigs);
        this.serviceConfigs = serviceConfigs;
        assertNotNull(encryptionEntries);
        this.encryptionEntries = encryptionEntries;
        assertNotNull(fallbackEncryptionEntries);
        this.fallbackEncryptionEntries = fallbackEncryptionEntries;
        assertNotNull(macEntries);
        this.macEntries = macEntries;
        assertNotNull(fallbackMacEntries);
        this.fallbackMacEntries = fallbackMacEntries;
        assertNotNull(compressionEntries);
        this.compressionEntries = compressionEntries;
        assertNotNull(tftpConfiguration);
        this.tftpConfiguration = tftpConfiguration;
        assertNotNull(webDavConfiguration);
        this.webDavConfiguration = webDavConfiguration;
        assertNotNull(logDescriptor);
        this.logDescriptor = logDescriptor;
        assertNotNull(logConfiguration);
        this.logConfiguration = logConfiguration;
        assertNotNull(timeAccessDescriptor);
        this.timeAccessDescriptor = timeAccessDescriptor;
        assertNotNull(uploadLimitDescriptor);
        this.uploadLimitDescriptor = uploadLimitDescriptor;
        assertNotNull(passwordDescriptor);
        this.passwordDescriptor = passwordDescriptor;
        assertNotNull(ipAccessDescriptor);
        this.ipAccessDescriptor = ipAccessDescriptor;
        assertNotNull(connectionConfiguration);
        this.connectionConfiguration = connectionConfiguration;
        assertNotNull(dlpRules);
        this.dlpRules = dlpRules;
        assertNotNull(dlpIcapConfiguration);
        this.dlpIcapConfiguration = dlpIcapConfiguration;
        assertNotNull(triggerConfiguration);
        this.triggerConfiguration = triggerConfiguration;
        assertNotNull(remoteTriggerConfiguration);
        this.remoteTriggerConfiguration = remoteTriggerConfiguration;
        assertNotNull(authenticationDescriptor);
        this.authenticationDescriptor = authenticationDescriptor;
        assertNotNull(accountTemplate);
        this.accountTemplate = accountTemplate;
        assertNotNull(directoryMonitorConfiguration);
        this.directoryMonitorConfiguration = directoryMonitorConfiguration;
        assertNotNull(workPath);
        this.workPath = workPath;
        assertNotNull(logServiceFactory);
        this.logServiceFactory = logServiceFactory;
        assertNotNull(authenticationFactory);
        this.authenticationFactory = authenticationFactory;
        assertNotNull(ssoFactory);
        this.ssoFactory = ssoFactory;
        assertNotNull(userConfirmationFactory);
        this.userConfirmationFactory = userConfirmationFactory;
    }

    /**
     * Each getter of this kind returns a newly constructed object built from the stored field,
     * never the field reference itself.
     */
    @Override
    public AftpServiceConfiguration getAftpServiceConfiguration() {
        return new AftpServiceConfiguration(aftpConfiguration);
    }

    @Override
    public AS2ServiceConfiguration getAs2ServiceConfiguration() {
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
    public OftpServiceConfiguration getOftpServiceConfiguration() {
        return new OftpServiceConfiguration(oftpConfiguration);
    }

    @Override
    public SftpConfiguration getSftpConfiguration() {
        return new SftpConfiguration(sftpConfiguration);
    }

    @Override
    public TftpServiceConfiguration getTftpServiceConfiguration() {
        return new TftpServiceConfiguration(tftpConfiguration);
    }

    @Override
    public WebDavConfiguration getWebDavConfiguration() {
        return new WebDavConfiguration(webDavConfiguration);
    }

    /**
     * The result of copy() is cast to LogServiceDescriptor. The cast throws ClassCastException if
     * copy() returns a different ServiceDescriptor type.
     */
    @Override
    public LogServiceDescriptor getLogServiceDescriptor() {
        return (LogServiceDescriptor) logDescriptor.copy();
    }

    @Override
    public LogConfiguration getLogConfiguration() {
        return new LogConfiguration(logConfiguration);
    }

    @Override
    public TimeAccessServiceDescriptor getTimeAccessServiceDescriptor() {
        return new TimeAccessServiceDescriptor(timeAccessDescriptor);
    }

    @Override
    public UploadLimitServiceDescriptor getUploadLimitServiceDescriptor() {
        return new UploadLimitServiceDescriptor(uploadLimitDescriptor);
    }

    @Override
    public PasswordServiceDescriptor getPasswordServiceDescriptor() {
        return new PasswordServiceDescriptor(passwordDescriptor);
    }

    @Override
    public IPAccessServiceDescriptor getIpAccessServiceDescriptor() {
        return new IPAccessServiceDescriptor(ipAccessDescriptor);
    }

    @Override
    public DlpIcapConfiguration getDlpIcapConfiguration() {
        return new DlpIcapConfiguration(dlpIcapConfiguration);
    }

    @Override
    public ConnectionServiceConfiguration getConnectionServiceConfiguration() {
        return new ConnectionServiceConfiguration(connectionConfiguration);
    }

    @Override
    public TriggerServiceConfiguration getTriggerServiceConfiguration() {
        return new TriggerServiceConfiguration(triggerConfiguration);
    }

    @Override
    public RemoteTriggerServiceConfiguration getRemoteTriggerServiceConfiguration() {
        return new RemoteTriggerServiceConfiguration(remoteTriggerConfiguration);
    }

    /**
     * Same copy-and-cast pattern as the log descriptor getter, here for the authentication
     * descriptor.
     */
    @Override
    public AuthenticationServiceDescriptor getAuthenticationServiceDescriptor() {
        return (AuthenticationServiceDescriptor) authenticationDescriptor.copy();
    }

    @Override
    public DirectoryMonitorServiceConfiguration getDirectoryMonitorServiceConfiguration() {
        return new DirectoryMonitorServiceConfiguration(directoryMonitorConfiguration);
    }

    /**
     * Builds a domain's runtime settings from its stored descriptor plus this mapper's fields.
     * AFTP, FTP, OFTP, SFTP and TFTP may each have several listeners, so they collect every
     * matching descriptor. AS2, HTTP and WebDAV use findServiceDescriptor and hold at most one
     * descriptor each. Every descriptor set is created with 0 as its leading argument.
     * configureDomainService later compares the getVersion values of the sets built here.
     */
    @Override
    public DomainSettings toDomainSettings(final DomainDescriptor descriptor) {
        // The matching descriptors are gathered into a list, and its size sizes the typed array
        // built further down. For example, two AFTP descriptors become a two-element
        // AftpServiceDescriptor array, and none become an empty array, which gives a domain with
        // no AFTP endpoints.
        List<? extends ServiceDescriptor> aftpDescriptors =
                com.elrorio.util.CollectionUtil.linkedListOfAll(descriptor.findServiceDescriptors(AftpServiceDescriptor.class));
        // The result may be null, and the cast leaves a null as it is. Further down, a null
        // becomes an empty As2ServiceDescriptorSet through the ternary. HTTP and WebDAV follow the
        // same rule.
        AS2ServiceDescriptor as2Descriptor = (AS2ServiceDescriptor) descriptor.findServiceDescriptor(AS2ServiceDescriptor.class);
        List<? extends ServiceDescriptor> ftpDescriptors =
                com.elrorio.util.CollectionUtil.linkedListOfAll(descriptor.findServiceDescriptors(FtpServiceDescriptor.class));
        HttpServiceDescriptor httpDescriptor = (HttpServiceDescriptor) descriptor.findServiceDescriptor(HttpServiceDescriptor.class);
        List<? extends ServiceDescriptor> oftpDescriptors =
                com.elrorio.util.CollectionUtil.linkedListOfAll(descriptor.findServiceDescriptors(OftpServiceDescriptor.class));
        List<? extends ServiceDescriptor> sftpDescriptors =
                com.elrorio.util.CollectionUtil.linkedListOfAll(descriptor.findServiceDescriptors(SftpServiceDescriptor.class));
        List<? extends ServiceDescriptor> tftpDescriptors =
                com.elrorio.util.CollectionUtil.linkedListOfAll(descriptor.findServiceDescriptors(TftpServiceDescriptor.class));
        WebDavServiceDescriptor webDavDescriptor = (WebDavServiceDescriptor) descriptor.findServiceDescriptor(WebDavServiceDescriptor.class);
        // Wraps each server-wide rule in new DlpRule(rule) and collects them in a list whose
        // capacity is set to the array length. With an empty dlpRules array, the domain gets a
        // zero-length rule array.
        List<DlpRule> dlpRulesInst = new ArrayList<>(dlpRules.length);
        for (DlpRule dlpRule : dlpRules) {
            dlpRulesInst.add(new DlpRule(dlpRule));
        }
        // The argument list is positional and must match the DomainSettings constructor one to
        // one. Most configurations come from descriptor.configuration(field). The AS2
        // configuration and the account template come from the mapper's fields alone. The log and
        // authentication descriptors come from descriptor(class, field) and are then copied.
        // Syslog, user confirmation and SSO are passed exactly as findServiceDescriptor returns
        // them, so each can be null.
        return new DomainSettings(descriptor.getName(), descriptor.getDescription(), true,
                false, new AftpServiceDescriptorSet(0,
                aftpDescriptors.toArray(new AftpServiceDescriptor[aftpDescriptors.size()])),
                new AftpServiceConfiguration(descriptor.configuration(aftpConfiguration)),
                as2Descriptor != null ? new As2ServiceDescriptorSet(0, as2Descriptor) : new As2ServiceDescriptorSet(),
                new AS2ServiceConfiguration(as2Configuration),
                new FtpServiceDescriptorSet(0, ftpDescriptors.toArray(new FtpServiceDescriptor[ftpDescriptors.size()])),
                new FtpConfiguration(descriptor.configuration(ftpConfiguration)),
                httpDescriptor != null ? new HttpServiceDescriptorSet(0, httpDescriptor) : new HttpServiceDescriptorSet(),
                new HttpConfiguration(descriptor.configuration(httpConfiguration)),
                new OftpServiceDescriptorSet(0, oftpDescriptors.toArray(new OftpServiceDescriptor[oftpDescriptors.size()])),
                new OftpServiceConfiguration(descriptor.configuration(oftpConfiguration)),
                new SftpServiceDescriptorSet(0, sftpDescriptors.toArray(new SftpServiceDescriptor[sftpDescriptors.size()])),
                new SftpConfiguration(descriptor.configuration(sftpConfiguration)), new TftpServiceDescriptorSet(0,
                tftpDescriptors.toArray(new TftpServiceDescriptor[tftpDescriptors.size()])),
                new TftpServiceConfiguration(descriptor.configuration(tftpConfiguration)),
                webDavDescriptor != null ? new WebDavServiceDescriptorSet(0, webDavDescriptor) : new WebDavServiceDescriptorSet(),
                new WebDavConfiguration(descriptor.configuration(webDavConfiguration)),
                (LogServiceDescriptor) descriptor.descriptor(LogServiceDescriptor.class, logDescriptor).copy(),
                new LogConfiguration(descriptor.configuration(logConfiguration)),
                (SyslogServiceDescriptor) descriptor.findServiceDescriptor(SyslogServiceDescriptor.class),
                new TimeAccessServiceDescriptor((TimeAccessServiceDescriptor) descriptor.descriptor(TimeAccessServiceDescriptor.class, timeAccessDescriptor)),
                new UploadLimitServiceDescriptor((UploadLimitServiceDescriptor) descriptor.descriptor(UploadLimitServiceDescriptor.class, uploadLimitDescriptor)),
                new PasswordServiceDescriptor((PasswordServiceDescriptor) descriptor.descriptor(PasswordServiceDescriptor.class, passwordDescriptor)),
                new IPAccessServiceDescriptor((IPAccessServiceDescriptor) descriptor.descriptor(IPAccessServiceDescriptor.class, ipAccessDescriptor)),
                dlpRulesInst.toArray(new DlpRule[dlpRulesInst.size()]), new DlpIcapConfiguration(
                descriptor.configuration(dlpIcapConfiguration)),
                new ConnectionServiceConfiguration((ConnectionServiceConfiguration) descriptor.descriptor(ConnectionServiceConfiguration.class, connectionConfiguration)),
                new TriggerServiceConfiguration(descriptor.configuration(triggerConfiguration)),
                new RemoteTriggerServiceConfiguration(descriptor.configuration(remoteTriggerConfiguration)),
                (AuthenticationServiceDescriptor) descriptor.descriptor(AuthenticationServiceDescriptor.class, authenticationDescriptor).copy(),
                (UserConfirmationServiceConfiguration) descriptor.findServiceDescriptor(UserConfirmationServiceConfiguration.class),
                (UserSsoAuthenticationServiceConfiguration) descriptor.findServiceDescriptor(UserSsoAuthenticationServiceConfiguration.class),
                new AccountTemplate(accountTemplate),
                new DirectoryMonitorServiceConfiguration(descriptor.configuration(directoryMonitorConfiguration))
        );
    }

    @Override
    public DomainDescriptor toDomainDescriptor(DomainSettings settings) {
        List<ServiceDescriptor> services = new LinkedList<>();
        services.addAll(asList(settings.aftpDescriptorSet.getDescriptors()));
        addDescriptor(settings.as2DescriptorSet.descriptor(), services);
        services.addAll(asList(settings.ftpDescriptorSet.getDescriptors()));
        addDescriptor(settings.httpDescriptorSet.descriptor(), services);
        services.addAll(asList(settings.oftpDescriptorSet.getDescriptors()));
        services.addAll(asList(settings.sftpDescriptorSet.getDescriptors()));
        services.addAll(asList(settings.tftpDescriptorSet.getDescriptors()));
        addDescriptor(settings.webDavDescriptorSet.descriptor(), services);
        // The account template is wrapped in an AccountTemplateServiceDescriptor so that it can
        // sit in the same list as the other service descriptors.
        addDescriptor(new AccountTemplateServiceDescriptor(settings.accountTemplate), services);
        addDescriptor(settings.authenticationServiceDescriptor, services);
        addDescriptor(settings.userConfirmationServiceConfiguration, services);
        addDescriptor(settings.userSsoAuthenticationServiceConfiguration, services);
        addDescriptor(settings.logServiceDescriptor, services);
        addDescriptor(settings.syslogServiceDescriptor, services);
        addDescriptor(settings.ipAccessServiceDescriptor, services);
        addDescriptor(settings.timeAccessServiceDescriptor, services);
        addDescriptor(settings.uploadLimitServiceDescriptor, services);
        addDescriptor(settings.connectionServiceConfiguration, services);
        addDescriptor(settings.passwordServiceDescriptor, services);
        List<Configuration> configurations = new LinkedList<>();
        configurations.add(settings.aftpConfiguration);
        configurations.add(settings.ftpConfiguration);
        configurations.add(settings.httpConfiguration);
        configurations.add(settings.oftpConfiguration);
        configurations.add(settings.sftpConfiguration);
        configurations.add(settings.tftpConfiguration);
        configurations.add(settings.webDavConfiguration);
        configurations.add(settings.logConfiguration);
        configurations.add(settings.triggerServiceConfiguration);
        configurations.add(settings.remoteTriggerServiceConfiguration);
        configurations.add(settings.directoryMonitorServiceConfiguration);
        configurations.add(settings.dlpIcapConfiguration);
        // Name and description pass straight through, and the third constructor argument is always
        // a new, empty HashMap.
        return new DomainDescriptor(settings.name, settings.description, new HashMap<>(), services,
                configurations);
    }

    /**
     * First builds one endpoint per descriptor for each multi-listener protocol. It then
     * constructs the MftDomain in a single positional call that also creates the single-instance
     * endpoints and every supporting service. Inside this method the parameter operationContext is
     * the ServerContext and hides the field of the same name. The repositories, executor,
     * scheduler and connection settings read below all come from that parameter.
     */
    @Override
    public MftDomain createDomainService(DomainSettings domainSettings, ServerContext operationContext)
                    throws Exception {
        // The endpoint loops run outside the try block. The create methods they call declare no
        // checked exceptions.
        List<AftpEndpoint> aftpServices = new ArrayList<>();
        for (AftpServiceDescriptor descriptor : domainSettings.aftpDescriptorSet.getDescriptors()) {
            aftpServices.add(createAftpService(descriptor, domainSettings.name, operationContext));
        }

        List<FtpEndpoint> ftpServices = new ArrayList<>();
        for (FtpServiceDescriptor descriptor : domainSettings.ftpDescriptorSet.getDescriptors()) {
            ftpServices.add(createFtpService(descriptor, domainSettings.name, operationContext));
        }

        List<OftpEndpoint> oftpServices = new ArrayList<>();
        for (OftpServiceDescriptor descriptor : domainSettings.oftpDescriptorSet.getDescriptors()) {
            oftpServices.add(createOftpService(descriptor, domainSettings.name, operationContext));
        }

        List<SftpEndpoint> sftpServices = new ArrayList<>();
        for (SftpServiceDescriptor descriptor : domainSettings.sftpDescriptorSet.getDescriptors()) {
            sftpServices.add(createSftpService(descriptor, domainSettings.name, operationContext));
        }

        List<TftpEndpoint> tftpServices = new ArrayList<>();
        for (TftpServiceDescriptor descriptor : domainSettings.tftpDescriptorSet.getDescriptors()) {
            tftpServices.add(createTftpService(descriptor, domainSettings.name, operationContext));
        }
        try {
            // Java evaluates these arguments left to right. If a later one throws, such as
            // createAuthenticationService or the FileOperationStore opened in
            // createMonitorService, the services built earlier in the list exist but reach no
            // domain. The AS2, HTTP, WebDAV, syslog, user confirmation and SSO arguments are null
            // whenever their descriptor or configuration is null.
            MftDomain domain = new MftDomain(domainSettings.name, domainSettings.autoStartRequired,
                    domainSettings.fipsModeRequired, aftpServices, domainSettings.aftpDescriptorSet,
                    domainSettings.aftpConfiguration, createAs2Service(domainSettings.as2DescriptorSet.descriptor(),
                    domainSettings.name, operationContext), domainSettings.as2DescriptorSet,
                    domainSettings.as2Configuration, ftpServices, domainSettings.ftpDescriptorSet,
                    domainSettings.ftpConfiguration, createHttpService(domainSettings.httpDescriptorSet.descriptor(),
                    domainSettings.name, operationContext), domainSettings.httpDescriptorSet,
                    domainSettings.httpConfiguration, oftpServices, domainSettings.oftpDescriptorSet,
                    domainSettings.oftpConfiguration, sftpServices, domainSettings.sftpDescriptorSet,
                    domainSettings.sftpConfiguration, tftpServices, domainSettings.tftpDescriptorSet,
                    domainSettings.tftpConfiguration, createWebDavService(domainSettings.webDavDescriptorSet.descriptor(),
                    domainSettings.name, operationContext), domainSettings.webDavDescriptorSet,
                    domainSettings.webDavConfiguration, createLogService(domainSettings.logServiceDescriptor,
                    domainSettings.logConfiguration, operationContext), createSyslogService(domainSettings.syslogServiceDescriptor,
                    operationContext), new LogSearchService(operationContext.auditRepository), new ReportService(operationContext.reportRepository,
                    operationContext.auditRepository), new TimeAccessService(domainSettings.timeAccessServiceDescriptor),
                    new BannedFilesService(domainSettings.uploadLimitServiceDescriptor), new PasswordComplianceService(
                    domainSettings.passwordServiceDescriptor, operationContext.userRepository, operationContext.passwordHistory),
                    new IpAccessService(domainSettings.ipAccessServiceDescriptor), new ConnectionLimitService(
                    domainSettings.connectionServiceConfiguration), new DlpIcapOperation(domainSettings.name,
                    domainSettings.dlpIcapConfiguration), new TriggerService(domainSettings.triggerServiceConfiguration,
                    domainSettings.remoteTriggerServiceConfiguration, operationContext.triggerRepository,
                    operationContext.triggerEventRepository, operationContext.executor), createAuthenticationService(domainSettings.authenticationServiceDescriptor,
                    operationContext), createUserConfirmationService(domainSettings.userConfirmationServiceConfiguration,
                    operationContext), createUserSsoAuthenticationService(domainSettings.userSsoAuthenticationServiceConfiguration,
                    operationContext), new AccountTemplateService(operationContext.accountTemplateRepository), new AccountService(operationContext.userRepository,
                    operationContext.accountRepository), new RemoteResourceService(operationContext.remoteResourceRepository,
                    new FileTransferResource(operationContext.transferManager, domainSettings.name,
                            operationContext.connectionFactory, operationContext.connectionSettings)), createMonitorService(domainSettings, operationContext),
                    new DomainResourceService(operationContext.resourceRepository), new TransferResourceService(
                    operationContext.transferResourceRepository, new FileTransferFactory(operationContext.connectionFactory, operationContext.connectionSettings)));
            return domain;
        } catch (Exception e) {
            // Any exception from the constructor call or from one of its argument factories is
            // rethrown after passing through unwrapException, and no domain is returned.
            throw unwrapException(e);
        }
    }

    /**
     * Aligns a running domain with new settings in a fixed order. It sets the auto-start and FIPS
     * flags first. Then, for each protocol, it checks the descriptor set and then that protocol's
     * configuration. After the protocols come the log, syslog, access, limit, connection, trigger,
     * authentication, user confirmation, SSO, directory monitor and DLP ICAP parts. An exception
     * stops the walk. Parts handled before it keep their new state, and parts after it keep their
     * old one.
     */
    @Override
    public void configureDomainService(MftDomain domain, DomainSettings settings,
                                       ServerContext operationContext) throws Exception {
        domain.setAutoStartRequired(settings.autoStartRequired);
        domain.setFipsModeRequired(settings.fipsModeRequired);
        // When the AFTP set versions differ, all AFTP endpoints are cleared and rebuilt, not
        // diffed one by one. The new set is recorded only after every endpoint has been added. If
        // an add throws, the domain keeps the old version and the next call rebuilds again.
        // Example: domain at 4, settings at 5, two descriptors: clear, create and add two
        // endpoints, then record version 5.
        if (domain.getAftpDescriptorSet().getVersion() != settings.aftpDescriptorSet.getVersion()) {
            domain.clearAftpServices();
            for (AftpServiceDescriptor descriptor : settings.aftpDescriptorSet.getDescriptors()) {
                AftpEndpoint service = createAftpService(descriptor, domain.getName(), operationContext);
                try {
                    domain.addAftpService(service);
                } catch (Exception e) {
                    throw unwrapException(e);
                }
            }
            domain.setAftpDescriptorSet(settings.aftpDescriptorSet);
        }

        try {
            // setAftpConfiguration must run before applyAftpConfiguration, which takes no
            // argument. In the other order, apply would run before the new configuration is
            // stored. The apply only happens when the versions differ.
            if (domain.getAftpConfiguration().getVersion() != settings.aftpConfiguration.getVersion()) {
                domain.setAftpConfiguration(settings.aftpConfiguration);
                domain.applyAftpConfiguration();
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }

        // AS2 has a single endpoint, so a version change replaces it outright. When the new set's
        // descriptor() is null, createAs2Service returns null and the domain's AS2 service is set
        // to null.
        if (domain.getAs2DescriptorSet().getVersion() != settings.as2DescriptorSet.getVersion()) {
            domain.setAs2Service(createAs2Service(settings.as2DescriptorSet.descriptor(), domain.getName(), operationContext));
            domain.setAs2DescriptorSet(settings.as2DescriptorSet);
        }

        try {
            // The AS2 configuration is only stored. There is no apply call after it, unlike AFTP,
            // FTP, OFTP, SFTP and TFTP.
            if (domain.getAs2Configuration().getVersion() != settings.as2Configuration.getVersion()) {
                domain.setAs2Configuration(settings.as2Configuration);
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }

        // Same clear-and-rebuild rule as AFTP, for FTP endpoints. The set is recorded only after
        // every add succeeds.
        if (domain.getFtpDescriptorSet().getVersion() != settings.ftpDescriptorSet.getVersion()) {
            domain.clearFtpServices();
            for (FtpServiceDescriptor descriptor : settings.ftpDescriptorSet.getDescriptors()) {
                FtpEndpoint service = createFtpService(descriptor, domain.getName(), operationContext);
                try {
                    domain.addFtpService(service);
                } catch (Exception e) {
                    throw unwrapException(e);
                }
            }
            domain.setFtpDescriptorSet(settings.ftpDescriptorSet);
        }

        try {
            // The FTP configuration is stored first and then applied, and only when its version
            // differs.
            if (domain.getFtpConfiguration().getVersion() != settings.ftpConfiguration.getVersion()) {
                domain.setFtpConfiguration(settings.ftpConfiguration);
                domain.applyFtpConfiguration();
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }

        // The HTTP endpoint is replaced as a single service. createHttpService yields null when
        // the set holds no descriptor.
        if (domain.getHttpDescriptorSet().getVersion() != settings.httpDescriptorSet.getVersion()) {
            domain.setHttpService(createHttpService(settings.httpDescriptorSet.descriptor(), domain.getName(), operationContext));
            domain.setHttpDescriptorSet(settings.httpDescriptorSet);
        }

        try {
            // As with AS2, the HTTP configuration is stored without an apply step.
            if (domain.getHttpConfiguration().getVersion() != settings.httpConfiguration.getVersion()) {
                domain.setHttpConfiguration(settings.httpConfiguration);
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }

        // OFTP endpoints are rebuilt as a group. Each new endpoint gets its own HandshakeHandler
        // from createOftpService.
        if (domain.getOftpDescriptorSet().getVersion() != settings.oftpDescriptorSet.getVersion()) {
            domain.clearOftpServices();
            for (OftpServiceDescriptor descriptor : settings.oftpDescriptorSet.getDescriptors()) {
                OftpEndpoint service = createOftpService(descriptor, domain.getName(), operationContext);
                try {
                    domain.addOftpService(service);
                } catch (Exception e) {
                    throw unwrapException(e);
                }
            }
            domain.setOftpDescriptorSet(settings.oftpDescriptorSet);
        }

        try {
            // The OFTP configuration is stored and then applied when its version changes.
            if (domain.getOftpConfiguration().getVersion() != settings.oftpConfiguration.getVersion()) {
                domain.setOftpConfiguration(settings.oftpConfiguration);
                domain.applyOftpConfiguration();
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }

        // SFTP endpoints are rebuilt as a group. Every new endpoint receives the mapper's shared
        // algorithm arrays and instanceName.
        if (domain.getSftpDescriptorSet().getVersion() != settings.sftpDescriptorSet.getVersion()) {
            domain.clearSftpServices();
            for (SftpServiceDescriptor descriptor : settings.sftpDescriptorSet.getDescriptors()) {
                SftpEndpoint service = createSftpService(descriptor, domain.getName(), operationContext);
                try {
                    domain.addSftpService(service);
                } catch (Exception e) {
                    throw unwrapException(e);
                }
            }
            domain.setSftpDescriptorSet(settings.sftpDescriptorSet);
        }

        try {
            // The SFTP configuration is stored and then applied when its version changes.
            if (domain.getSftpConfiguration().getVersion() != settings.sftpConfiguration.getVersion()) {
                domain.setSftpConfiguration(settings.sftpConfiguration);
                domain.applySftpConfiguration();
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }

        // Same clear-and-rebuild rule for TFTP. The set is recorded only after all adds succeed.
        if (domain.getTftpDescriptorSet().getVersion() != settings.tftpDescriptorSet.getVersion()) {
            domain.clearTftpServices();
            for (TftpServiceDescriptor descriptor : settings.tftpDescriptorSet.getDescriptors()) {
                TftpEndpoint service = createTftpService(descriptor, domain.getName(), operationContext);
                try {
                    domain.addTftpService(service);
                } catch (Exception e) {
                    throw unwrapException(e);
                }
            }
            domain.setTftpDescriptorSet(settings.tftpDescriptorSet);
        }

        try {
            // The TFTP configuration is stored and then applied when its version changes.
            if (domain.getTftpConfiguration().getVersion() != settings.tftpConfiguration.getVersion()) {
                domain.setTftpConfiguration(settings.tftpConfiguration);
                domain.applyTftpConfiguration();
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }

        // The WebDAV endpoint is replaced as a single service. It is null when the new set has no
        // descriptor.
        if (domain.getWebDavDescriptorSet().getVersion() != settings.webDavDescriptorSet.getVersion()) {
            domain.setWebDavService(createWebDavService(settings.webDavDescriptorSet.descriptor(), domain.getName(), operationContext));
            domain.setWebDavDescriptorSet(settings.webDavDescriptorSet);
        }

        try {
            // The WebDAV configuration is stored without an apply step.
            if (domain.getWebDavConfiguration().getVersion() != settings.webDavConfiguration.getVersion()) {
                domain.setWebDavConfiguration(settings.webDavConfiguration);
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }

        // The log service is compared with equals on the whole descriptor, not by version. On any
        // difference it is rebuilt through the audit factory with the new log configuration. The
        // version check that follows then stores that configuration on the domain if its version
        // differs.
        if (!domain.getLogServiceDescriptor().equals(settings.logServiceDescriptor)) {
            domain.setLogService(createLogService(settings.logServiceDescriptor, settings.logConfiguration, operationContext));
        }

        try {
            if (domain.getLogConfiguration().getVersion() != settings.logConfiguration.getVersion()) {
                domain.setLogConfiguration(settings.logConfiguration);
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }

        // isSameVersion allows null on either side because syslog is optional. If the new settings
        // have no syslog descriptor, createSyslogService(null) returns null and the domain's
        // syslog service is set to null.
        if (!isSameVersion(domain.getSyslogServiceDescriptor(), settings.syslogServiceDescriptor)) {
            domain.setSyslogService(createSyslogService(settings.syslogServiceDescriptor, operationContext));
        }

        try {
            // Only the stored descriptor is swapped. The TimeAccessService object created with the
            // domain is not rebuilt here, and the same goes for upload limit, password, IP access
            // and connection below.
            if (domain.getTimeAccessServiceDescriptor().getVersion() != settings.timeAccessServiceDescriptor.getVersion()) {
                domain.setTimeAccessServiceDescriptor(settings.timeAccessServiceDescriptor);
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }

        try {
            if (domain.getUploadLimitServiceDescriptor().getVersion() != settings.uploadLimitServiceDescriptor.getVersion()) {
                domain.setUploadLimitServiceDescriptor(settings.uploadLimitServiceDescriptor);
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }

        try {
            if (domain.getPasswordServiceDescriptor().getVersion() != settings.passwordServiceDescriptor.getVersion()) {
                domain.setPasswordServiceDescriptor(settings.passwordServiceDescriptor);
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }

        try {
            if (domain.getIpAccessServiceDescriptor().getVersion() != settings.ipAccessServiceDescriptor.getVersion()) {
                domain.setIpAccessServiceDescriptor(settings.ipAccessServiceDescriptor);
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }

        try {
            if (domain.getConnectionServiceConfiguration().getVersion() != settings.connectionServiceConfiguration.getVersion()) {
                domain.setConnectionServiceConfiguration(settings.connectionServiceConfiguration);
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }

        try {
            // The trigger and remote trigger configurations are stored on the domain. The
            // TriggerService built in createDomainService is not recreated in this method.
            if (domain.getTriggerServiceConfiguration().getVersion() != settings.triggerServiceConfiguration.getVersion()) {
                domain.setTriggerServiceConfiguration(settings.triggerServiceConfiguration);
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }

        try {
            if (domain.getRemoteTriggerServiceConfiguration().getVersion() != settings.remoteTriggerServiceConfiguration.getVersion()) {
                domain.setRemoteTriggerServiceConfiguration(settings.remoteTriggerServiceConfiguration);
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }

        // The versions are compared directly with no null check, so both descriptors are expected
        // to be non-null. On a change, the service is rebuilt through the authentication factory,
        // outside any try block.
        if (domain.getAuthenticationServiceDescriptor().getVersion() != settings.authenticationServiceDescriptor.getVersion()) {
            domain.setAuthenticationService(createAuthenticationService(settings.authenticationServiceDescriptor, operationContext));
        }

        // User confirmation is optional. A null configuration in the new settings replaces the
        // service with null without calling the factory.
        if (!isSameVersion(domain.getUserConfirmationServiceConfiguration(), settings.userConfirmationServiceConfiguration)) {
            domain.setUserConfirmationService(createUserConfirmationService(settings.userConfirmationServiceConfiguration, operationContext));
        }

        // SSO follows the same null-aware rule as user confirmation, using the SSO factory for
        // non-null configurations.
        if (!isSameVersion(domain.getUserSsoAuthenticationServiceConfiguration(), settings.userSsoAuthenticationServiceConfiguration)) {
            domain.setUserSsoAuthenticationService(createUserSsoAuthenticationService(settings.userSsoAuthenticationServiceConfiguration, operationContext));
        }

        try {
            // Only the configuration is stored. The MonitorService and its FileOperationStore
            // opened in createDomainService stay in place.
            if (domain.getDirectoryMonitorServiceConfiguration().getVersion() != settings.directoryMonitorServiceConfiguration.getVersion()) {
                domain.setDirectoryMonitorServiceConfiguration(settings.directoryMonitorServiceConfiguration);
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }

        try {
            // The DLP ICAP configuration is stored when its version changes. DLP rules are not
            // part of reconfiguration.
            if (domain.getDlpIcapConfiguration().getVersion() != settings.dlpIcapConfiguration.getVersion()) {
                domain.setDlpIcapConfiguration(settings.dlpIcapConfiguration);
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }
    }

    /**
     * Builds a new AftpService from the descriptor and domain name on every call. Each rebuild in
     * configureDomainService therefore produces fresh endpoint objects.
     */
    @Override
    public AftpEndpoint createAftpService(AftpServiceDescriptor descriptor, String domainName,
                                          ServerContext context) {
        return new AftpService(descriptor, domainName);
    }

    /**
     * A null descriptor gives null, which is how a domain with no AS2 descriptor ends up with no
     * AS2 service. createHttpService, createWebDavService and createSyslogService follow the same
     * rule.
     */
    @Override
    public ServiceStatusProvider createAs2Service(AS2ServiceDescriptor descriptor, String domainName,
                                     ServerContext context) {
        return descriptor != null ? new As2Service(descriptor, domainName) : null;
    }

    /**
     * Builds an FtpService from the descriptor and domain name, with no null handling of its own.
     */
    @Override
    public FtpEndpoint createFtpService(FtpServiceDescriptor descriptor, String domainName,
                                        ServerContext context) {
        return new FtpService(descriptor, domainName);
    }

    /**
     * A null descriptor gives null. Otherwise a WebTransportService is built and serves as the
     * HTTP endpoint.
     */
    @Override
    public HttpEndpoint createHttpService(HttpServiceDescriptor descriptor, String domainName,
                                         ServerContext context) {
        return descriptor != null ? new WebTransportService(descriptor, domainName) : null;
    }

    /**
     * Each OFTP endpoint gets a new HandshakeHandler plus the mapper's OperationContext field and
     * configPath. The ServerContext argument is a different object from that field.
     */
    @Override
    public OftpEndpoint createOftpService(OftpServiceDescriptor descriptor, String domainName,
                                         ServerContext context) {
        return new OftpService(descriptor, domainName, new HandshakeHandler(), operationContext, configPath);
    }

    /**
     * Every SFTP endpoint in every domain receives the same array references held by this mapper,
     * together with instanceName. The arrays are passed as they are, not rebuilt per call.
     */
    @Override
    public SftpEndpoint createSftpService(SftpServiceDescriptor descriptor, String domainName,
                                         ServerContext context) {
        return new SftpService(descriptor, domainName, instanceName,
                serviceConfigs, encryptionEntries, fallbackEncryptionEntries, macEntries,
                fallbackMacEntries, compressionEntries);
    }

    /**
     * Builds a TftpService from the descriptor and domain name alone.
     */
    @Override
    public TftpEndpoint createTftpService(TftpServiceDescriptor descriptor, String domainName,
                                         ServerContext context) {
        return new TftpService(descriptor, domainName);
    }

    /**
     * A null descriptor gives null. Otherwise a WebDavService is built for the domain.
     */
    @Override
    public WebDavEndpoint createWebDavService(WebDavServiceDescriptor descriptor, String domainName,
                                           ServerContext context) {
        return descriptor != null ? new WebDavService(descriptor, domainName) : null;
    }

    /**
     * Delegates to the audit factory with both the descriptor and the configuration.
     * configureDomainService calls this whenever the log descriptor is not equal, passing the new
     * configuration.
     */
    @Override
    public AbstractAuditService createLogService(LogServiceDescriptor descriptor,
                                    LogConfiguration configuration, ServerContext context) throws Exception {
        return logServiceFactory.create(descriptor, configuration);
    }

    /**
     * Delegates to the authentication factory with the descriptor only. Exceptions from the
     * factory propagate exactly as thrown.
     */
    @Override
    public AuthenticationService createAuthenticationService(AuthenticationServiceDescriptor descriptor,
                               ServerContext context) throws Exception {
        return authenticationFactory.create(descriptor);
    }

    /**
     * A null configuration returns null without calling the factory. Factory exceptions pass
     * through unwrapException before they are rethrown.
     */
    @Override
    public UserConfirmationService createUserConfirmationService(UserConfirmationServiceConfiguration configuration,
                                      ServerContext context) throws Exception {
        try {
            return configuration != null ? userConfirmationFactory.create(configuration) : null;
        } catch (Exception e) {
            throw unwrapException(e);
        }
    }

    /**
     * Same null-aware pattern as user confirmation, producing the SsoAuthenticationProvider
     * through the SSO factory.
     */
    @Override
    public SsoAuthenticationProvider createUserSsoAuthenticationService(
                                     UserSsoAuthenticationServiceConfiguration configuration, ServerContext context)
                    throws Exception {
        try {
            return configuration != null ? ssoFactory.create(configuration) : null;
        } catch (Exception e) {
            throw unwrapException(e);
        }
    }

    /**
     * The syslog service is built directly with its constructor, and a null descriptor gives null.
     */
    @Override
    public SyslogService createSyslogService(SyslogServiceDescriptor descriptor,
                                          ServerContext context) {
        return descriptor != null ? new SyslogService(descriptor) : null;
    }

    /**
     * Appends the descriptor only when it is non-null, so optional services leave no null entries
     * in the list. It returns the same list it was given.
     */
    private List<ServiceDescriptor> addDescriptor(ServiceDescriptor serviceDescriptor,
                                     List<ServiceDescriptor> result) {
        if (serviceDescriptor != null) {
            result.add(serviceDescriptor);
        }
        return result;
    }

    /**
     * Opens the domain's FileOperationStore under workPath resolved with the domain name, then
     * builds the MonitorService. For example, a workPath of work and a domain named sales give
     * work/sales. Here too, operationContext is the ServerContext parameter, which supplies the
     * monitor scheduler. Any exception from open propagates and aborts createDomainService.
     */
    private MonitorService createMonitorService(DomainSettings settings,
                                                         ServerContext operationContext) throws Exception {
        FileOperationStore fileOperationStore = FileOperationStore.open(workPath.resolve(settings.name));
        return new MonitorService(settings.directoryMonitorServiceConfiguration,
                operationContext.monitorScheduler, fileOperationStore);
    }

    /**
     * Null-aware version check. Two nulls count as the same, a single null counts as different,
     * and two non-null values count as the same only when their getVersion values match. Examples:
     * (null, null) gives true, (v3, null) gives false, (v3, v3) gives true, and (v3, v4) gives
     * false.
     */
    private boolean isSameVersion(Configuration configuration, Configuration other) {
        return configuration != null ? other != null && configuration.getVersion() == other.getVersion() :
                other == null;
    }

    // Hands the exception back unchanged so that callers can rethrow it.
    private static Exception unwrapException(Exception e) {
        return e;
    }
}
