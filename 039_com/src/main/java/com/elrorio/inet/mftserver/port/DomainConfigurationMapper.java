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
import com.elrorio.inet.mft.SftpAlgorithm;
import com.elrorio.inet.mft.AftpServiceAdapter;
import com.elrorio.inet.mft.WebTransportService;
import com.elrorio.inet.mft.OftpServerService;
import com.elrorio.inet.mft.OftpAcceptorMode;
import com.elrorio.inet.mft.SftpServiceAdapter;
import com.elrorio.inet.mft.TftpService;
import com.elrorio.inet.mft.WebDavServiceAdapter;
import com.elrorio.inet.mft.As2ServiceAdapter;
import com.elrorio.inet.mft.FtpServiceAdapter;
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
import com.elrorio.inet.mft.subsystems.OftpTransferManager;
import com.elrorio.inet.mft.subsystems.PartnerTransferFactory;
import com.elrorio.inet.mft.subsystems.ResourceServer;
import com.elrorio.inet.mft.subsystems.ResourceTransferService;
import com.elrorio.inet.mft.subsystems.TransferSubsystem;
import com.elrorio.inet.mft.subsystems.accounts.AccountEventHandler;
import com.elrorio.inet.mft.subsystems.accounts.AccountTemplateEventHandler;
import com.elrorio.inet.mft.subsystems.audit.AuditEventLogger;
import com.elrorio.inet.mft.subsystems.audit.AuditSink;
import com.elrorio.inet.mft.subsystems.audit.AuditSubsystem;
import com.elrorio.inet.mft.subsystems.audit.SyslogService;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationService2;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationServiceFactory;
import com.elrorio.inet.mft.subsystems.authentication.ConfirmationAuthenticatorFactory;
import com.elrorio.inet.mft.subsystems.authentication.OtpAuthenticator;
import com.elrorio.inet.mft.subsystems.authentication.SsoAuthenticator;
import com.elrorio.inet.mft.subsystems.authentication.SsoAuthenticatorFactory;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mft.subsystems.reporting.ReportService;
import com.elrorio.inet.mft.subsystems.security.access.IpAccessService;
import com.elrorio.inet.mft.subsystems.security.access.PasswordComplianceService;
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessService;
import com.elrorio.inet.mft.subsystems.security.transfer.BannedFilesService;
import com.elrorio.inet.mft.subsystems.triggers.TriggerService;
import com.elrorio.inet.mft.subsystems.triggers.TriggerServiceConfigurations;
import com.elrorio.inet.mftserver.adapter.LocalFileStore;
import com.elrorio.inet.mftserver.operation.AdministratorService;
import com.elrorio.inet.mftserver.operation.AftpServer;
import com.elrorio.inet.mftserver.operation.As2Service;
import com.elrorio.inet.mftserver.operation.ConnectionServiceConfiguration;
import com.elrorio.inet.mftserver.operation.CustomService;
import com.elrorio.inet.mftserver.operation.DlpIcapConfiguration;
import com.elrorio.inet.mftserver.operation.ConnectionLimitService2;
import com.elrorio.inet.mftserver.operation.DirectoryMonitorService3;
import com.elrorio.inet.mftserver.operation.DomainConfigurationMapping;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.mftserver.operation.DlpIcapService;
import com.elrorio.inet.mftserver.operation.ExtraService;
import com.elrorio.inet.mftserver.operation.PluginService;
import com.elrorio.inet.mftserver.operation.TftpServer;
import com.elrorio.inet.mftserver.operation.WebServer;
import com.elrorio.inet.mftserver.operation.WorkflowService;
import com.elrorio.inet.mftserver.operation.domain.DomainServices;
import com.elrorio.inet.mftserver.operation.log.AuditLog;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.ComponentCompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceEncryptions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceMacs;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.CollectionFactory;
import com.elrorio.util.Parameters;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements DomainConfigurationMapping. The same mapper serves every domain: per-domain values
 * come from the DomainDescriptor or DomainServices passed in, while the fields supply defaults,
 * shared SSH algorithm tables and the factories the create methods delegate to.
 */
public class DomainConfigurationMapper implements DomainConfigurationMapping {

    private final AftpServiceConfiguration aftpConfiguration;
    private final AS2ServiceConfiguration as2Configuration;
    private final FtpConfiguration ftpConfiguration;
    private final HttpConfiguration httpConfiguration;
    private final OftpServiceConfiguration oftpConfiguration;
    /**
     * Handed unchanged to every OftpServerService built by createOftpService, together with
     * rootPath.
     */
    private final OperationContext operationContext;
    private final Path rootPath;
    private final SftpConfiguration sftpConfiguration;
    /**
     * Server name and algorithm tables used only by createSftpService; the arrays are stored by
     * reference, so every SFTP service built by this mapper receives the very same array objects
     * the constructor was given.
     */
    private final String sftpServerName;
    private final SftpAlgorithm[] sftpAlgorithms;
    /**
     * Encryption and decryption entries are kept as separate arrays and passed to
     * SftpServiceAdapter in that order, followed by inbound and outbound MAC entries and then
     * compression entries; swapping arguments here would swap the directions.
     */
    private final JceEncryptions.Entry[] encryptionEntries;
    private final JceEncryptions.Entry[] decryptionEntries;
    private final JceMacs.Entry[] inboundMacEntries;
    private final JceMacs.Entry[] outboundMacEntries;
    private final ComponentCompressionFactory.Entry[] compressionEntries;
    private final TftpServiceConfiguration tftpConfiguration;
    private final WebDavConfiguration webDavConfiguration;
    private final LogServiceDescriptor logServiceDescriptor;
    private final LogConfiguration logConfiguration;
    /**
     * Builds audit log services in createLogService, which always passes logOperations along with
     * the descriptor and configuration.
     */
    private final AuditSubsystem auditSubsystem;
    private final AuditLog logOperations;
    private final TimeAccessServiceDescriptor timeAccessDescriptor;
    private final UploadLimitServiceDescriptor uploadLimitDescriptor;
    private final PasswordServiceDescriptor passwordDescriptor;
    private final IPAccessServiceDescriptor ipAccessDescriptor;
    private final ConnectionServiceConfiguration connectionConfiguration;
    private final DlpRule[] dlpRules;
    private final DlpIcapConfiguration dlpIcapConfiguration;
    private final TriggerServiceConfiguration triggerConfiguration;
    /**
     * Not part of any snapshot; createServerDomain passes this same object into each DomainService
     * it builds.
     */
    private final TriggerServiceConfigurations triggerConfigurations;
    private final RemoteTriggerServiceConfiguration remoteTriggerConfiguration;
    private final AuthenticationServiceDescriptor authenticationDescriptor;
    private final AccountTemplate accountTemplate;
    private final DirectoryMonitorServiceConfiguration directoryMonitorConfiguration;
    /**
     * Parent directory for per-domain file stores: createLocalFileStore resolves the domain name
     * against it, so a domain named sales would use homePath/sales.
     */
    private final Path homePath;
    /**
     * Factories for authentication, SSO and user-confirmation services, called by the matching
     * create methods; the SSO and confirmation factories are only called when a configuration is
     * present.
     */
    private final AuthenticationServiceFactory authenticationProvider;
    private final SsoAuthenticatorFactory ssoAuthenticator;
    private final ConfirmationAuthenticatorFactory confirmationAuthenticator;

    /**
     * Takes every default and collaborator the mapper needs. Each argument is passed to
     * Parameters.assertNotNull before it is stored, one check per field, so later methods read the
     * fields without null tests of their own.
     */
    public DomainConfigurationMapper(AftpServiceConfiguration aftpConfiguration, AS2ServiceConfiguration as2Configuration, FtpConfiguration ftpConfiguration, HttpConfiguration httpConfiguration, OftpServiceConfiguration oftpConfiguration, OperationContext operationContext, Path rootPath, SftpConfiguration sftpConfiguration, String sftpServerName, SftpAlgorithm[] sftpAlgorithms, JceEncryptions.Entry[] encryptionEntries, JceEncryptions.Entry[] decryptionEntries, JceMacs.Entry[] inboundMacEntries, JceMacs.Entry[] outboundMacEntries, ComponentCompressionFactory.Entry[] compressionEntries, TftpServiceConfiguration tftpConfiguration, WebDavConfiguration webDavConfiguration, LogServiceDescriptor logServiceDescriptor, LogConfiguration logConfiguration, AuditSubsystem auditSubsystem, AuditLog logOperations, TimeAccessServiceDescriptor timeAccessDescriptor, UploadLimitServiceDescriptor uploadLimitDescriptor, PasswordServiceDescriptor passwordDescriptor, IPAccessServiceDescriptor ipAccessDescriptor, ConnectionServiceConfiguration connectionConfiguration, DlpRule[] dlpRules, DlpIcapConfiguration dlpIcapConfiguration, TriggerServiceConfiguration triggerConfiguration, TriggerServiceConfigurations triggerConfigurations, RemoteTriggerServiceConfiguration remoteTriggerConfiguration, AuthenticationServiceDescriptor authenticationDescriptor, AccountTemplate accountTemplate, DirectoryMonitorServiceConfiguration directoryMonitorConfiguration, Path homePath, AuthenticationServiceFactory authenticationProvider, SsoAuthenticatorFactory ssoAuthenticator, ConfirmationAuthenticatorFactory confirmationAuthenticator) {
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
        Parameters.assertNotNull(operationContext);
        this.operationContext = operationContext;
        Parameters.assertNotNull(rootPath);
        this.rootPath = rootPath;
        Parameters.assertNotNull(sftpConfiguration);
        this.sftpConfiguration = sftpConfiguration;
        Parameters.assertNotNull(sftpServerName);
        this.sftpServerName = sftpServerName;
        Parameters.assertNotNull(sftpAlgorithms);
        this.sftpAlgorithms = sftpAlgorithms;
        Parameters.assertNotNull(encryptionEntries);
        this.encryptionEntries = encryptionEntries;
        Parameters.assertNotNull(decryptionEntries);
        this.decryptionEntries = decryptionEntries;
        Parameters.assertNotNull(inboundMacEntries);
        this.inboundMacEntries = inboundMacEntries;
        Parameters.assertNotNull(outboundMacEntries);
        this.outboundMacEntries = outboundMacEntries;
        Parameters.assertNotNull(compressionEntries);
        this.compressionEntries = compressionEntries;
        Parameters.assertNotNull(tftpConfiguration);
        this.tftpConfiguration = tftpConfiguration;
        Parameters.assertNotNull(webDavConfiguration);
        this.webDavConfiguration = webDavConfiguration;
        Parameters.assertNotNull(logServiceDescriptor);
        this.logServiceDescriptor = logServiceDescriptor;
        Parameters.assertNotNull(logConfiguration);
        this.logConfiguration = logConfiguration;
        Parameters.assertNotNull(auditSubsystem);
        this.auditSubsystem = auditSubsystem;
        Parameters.assertNotNull(logOperations);
        this.logOperations = logOperations;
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
        Parameters.assertNotNull(homePath);
        this.homePath = homePath;
        Parameters.assertNotNull(authenticationProvider);
        this.authenticationProvider = authenticationProvider;
        Parameters.assertNotNull(ssoAuthenticator);
        this.ssoAuthenticator = ssoAuthenticator;
        Parameters.assertNotNull(confirmationAuthenticator);
        this.confirmationAuthenticator = confirmationAuthenticator;
    }

    /**
     * Returns a new AftpServiceConfiguration constructed from the stored default, never the stored
     * reference itself; the other getters built with new follow the same pattern for their own
     * type.
     */
    @Override
    public AftpServiceConfiguration getAftpConfiguration() {
        return new AftpServiceConfiguration(this.aftpConfiguration);
    }

    @Override
    public AS2ServiceConfiguration getAs2Configuration() {
        return new AS2ServiceConfiguration(this.as2Configuration);
    }

    @Override
    public FtpConfiguration getFtpConfiguration() {
        return new FtpConfiguration(this.ftpConfiguration);
    }

    @Override
    public HttpConfiguration getHttpConfiguration() {
        return new HttpConfiguration(this.httpConfiguration);
    }

    @Override
    public OftpServiceConfiguration getOftpConfiguration() {
        return new OftpServiceConfiguration(this.oftpConfiguration);
    }

    @Override
    public SftpConfiguration getSftpConfiguration() {
        return new SftpConfiguration(this.sftpConfiguration);
    }

    @Override
    public TftpServiceConfiguration getTftpConfiguration() {
        return new TftpServiceConfiguration(this.tftpConfiguration);
    }

    @Override
    public WebDavConfiguration getWebDavConfiguration() {
        return new WebDavConfiguration(this.webDavConfiguration);
    }

    /**
     * The log and authentication descriptors are duplicated through copy(), whose declared return
     * type needs the cast back to the concrete descriptor type.
     */
    @Override
    public LogServiceDescriptor getLogServiceDescriptor() {
        return (LogServiceDescriptor) this.logServiceDescriptor.copy();
    }

    @Override
    public LogConfiguration getLogConfiguration() {
        return new LogConfiguration(this.logConfiguration);
    }

    @Override
    public TimeAccessServiceDescriptor getTimeAccessDescriptor() {
        return new TimeAccessServiceDescriptor(this.timeAccessDescriptor);
    }

    @Override
    public UploadLimitServiceDescriptor getUploadLimitDescriptor() {
        return new UploadLimitServiceDescriptor(this.uploadLimitDescriptor);
    }

    @Override
    public PasswordServiceDescriptor getPasswordDescriptor() {
        return new PasswordServiceDescriptor(this.passwordDescriptor);
    }

    @Override
    public IPAccessServiceDescriptor getIpAccessDescriptor() {
        return new IPAccessServiceDescriptor(this.ipAccessDescriptor);
    }

    @Override
    public DlpIcapConfiguration getDlpIcapConfiguration() {
        return new DlpIcapConfiguration(this.dlpIcapConfiguration);
    }

    @Override
    public ConnectionServiceConfiguration getConnectionConfiguration() {
        return new ConnectionServiceConfiguration(this.connectionConfiguration);
    }

    @Override
    public TriggerServiceConfiguration getTriggerConfiguration() {
        return new TriggerServiceConfiguration(this.triggerConfiguration);
    }

    @Override
    public RemoteTriggerServiceConfiguration getRemoteTriggerConfiguration() {
        return new RemoteTriggerServiceConfiguration(this.remoteTriggerConfiguration);
    }

    @Override
    public AuthenticationServiceDescriptor getAuthenticationDescriptor() {
        return (AuthenticationServiceDescriptor) this.authenticationDescriptor.copy();
    }

    @Override
    public DirectoryMonitorServiceConfiguration getDirectoryMonitorConfiguration() {
        return new DirectoryMonitorServiceConfiguration(this.directoryMonitorConfiguration);
    }

    /**
     * Builds a DomainServices snapshot from a stored descriptor. Protocols that may have several
     * instances (AFTP, FTP, OFTP, SFTP, TFTP) are fetched as lists and sorted in natural order;
     * AS2, HTTP and WebDAV are fetched as a single descriptor that may be null. Configurations
     * come from descriptor.configuration given this mapper's default, and other descriptors from
     * descriptor.descriptor given the default, each wrapped in a new object.
     */
    @Override
    public DomainServices toDomainSnapshot(DomainDescriptor descriptor) {
        // Sorting here fixes the order in which createServerDomain and applyDomainChanges later
        // create the services, since both walk the descriptor arrays from first to last.
        List aftpDescriptors = CollectionFactory.sortNatural(descriptor.findServiceDescriptors(AftpServiceDescriptor.class));
        // A single descriptor, or null when the domain has none; null later becomes an empty
        // As2ServiceDescriptorSet rather than a set holding null.
        AS2ServiceDescriptor as2Descriptor = (AS2ServiceDescriptor) descriptor.findServiceDescriptor(AS2ServiceDescriptor.class);
        List ftpDescriptors = CollectionFactory.sortNatural(descriptor.findServiceDescriptors(FtpServiceDescriptor.class));
        HttpServiceDescriptor httpDescriptor = (HttpServiceDescriptor) descriptor.findServiceDescriptor(HttpServiceDescriptor.class);
        List oftpDescriptors = CollectionFactory.sortNatural(descriptor.findServiceDescriptors(OftpServiceDescriptor.class));
        int i = PortManager.readCounter();
        List sftpDescriptors = CollectionFactory.sortNatural(descriptor.findServiceDescriptors(SftpServiceDescriptor.class));
        List tftpDescriptors = CollectionFactory.sortNatural(descriptor.findServiceDescriptors(TftpServiceDescriptor.class));
        WebDavServiceDescriptor webDavDescriptor = (WebDavServiceDescriptor) descriptor.findServiceDescriptor(WebDavServiceDescriptor.class);
        // The snapshot's DLP rules come from this mapper's rule array, not from the descriptor;
        // each rule is wrapped in a new DlpRule so edits to the snapshot leave the mapper's rules
        // alone.
        List<DlpRule> dlpRules = new ArrayList<>(this.dlpRules.length);

        for(DlpRule rule : this.dlpRules) {
            dlpRules.add(new DlpRule(rule));
            if(i == 0) {
                Parameters.setMarker(Parameters.getMarker());
                break;
            }
        }

        // The list-based sets are filled through toArray with an array sized exactly to the list,
        // so an empty list yields a zero-length array rather than null. Absent AS2, HTTP and
        // WebDAV descriptors become empty sets via their no-argument constructors. AS2
        // configuration and the account template are built from the mapper's fields without
        // consulting the descriptor. Syslog, user confirmation and SSO entries are taken as found,
        // so they may be null in the snapshot. The two boolean arguments are the literals true and
        // false.
        return new DomainServices(descriptor.getName(), descriptor.getDescription(), true, false, new AftpServiceDescriptorSet(0, (AftpServiceDescriptor[])aftpDescriptors.toArray(new AftpServiceDescriptor[aftpDescriptors.size()])), new AftpServiceConfiguration(descriptor.configuration(this.aftpConfiguration)), as2Descriptor != null ? new As2ServiceDescriptorSet(0, as2Descriptor) : new As2ServiceDescriptorSet(), new AS2ServiceConfiguration(this.as2Configuration), new FtpServiceDescriptorSet(0, (FtpServiceDescriptor[])ftpDescriptors.toArray(new FtpServiceDescriptor[ftpDescriptors.size()])), new FtpConfiguration(descriptor.configuration(this.ftpConfiguration)), httpDescriptor != null ? new HttpServiceDescriptorSet(0, httpDescriptor) : new HttpServiceDescriptorSet(), new HttpConfiguration(descriptor.configuration(this.httpConfiguration)), new OftpServiceDescriptorSet(0, (OftpServiceDescriptor[])oftpDescriptors.toArray(new OftpServiceDescriptor[oftpDescriptors.size()])), new OftpServiceConfiguration(descriptor.configuration(this.oftpConfiguration)), new SftpServiceDescriptorSet(0, (SftpServiceDescriptor[])sftpDescriptors.toArray(new SftpServiceDescriptor[sftpDescriptors.size()])), new SftpConfiguration(descriptor.configuration(this.sftpConfiguration)), new TftpServiceDescriptorSet(0, (TftpServiceDescriptor[])tftpDescriptors.toArray(new TftpServiceDescriptor[tftpDescriptors.size()])), new TftpServiceConfiguration(descriptor.configuration(this.tftpConfiguration)), webDavDescriptor != null ? new WebDavServiceDescriptorSet(0, webDavDescriptor) : new WebDavServiceDescriptorSet(), new WebDavConfiguration(descriptor.configuration(this.webDavConfiguration)), (LogServiceDescriptor)descriptor.descriptor(LogServiceDescriptor.class, this.logServiceDescriptor).copy(), new LogConfiguration(descriptor.configuration(this.logConfiguration)), (SyslogServiceDescriptor)descriptor.findServiceDescriptor(SyslogServiceDescriptor.class), new TimeAccessServiceDescriptor((TimeAccessServiceDescriptor)descriptor.descriptor(TimeAccessServiceDescriptor.class, this.timeAccessDescriptor)), new UploadLimitServiceDescriptor((UploadLimitServiceDescriptor)descriptor.descriptor(UploadLimitServiceDescriptor.class, this.uploadLimitDescriptor)), new PasswordServiceDescriptor((PasswordServiceDescriptor)descriptor.descriptor(PasswordServiceDescriptor.class, this.passwordDescriptor)), new IPAccessServiceDescriptor((IPAccessServiceDescriptor)descriptor.descriptor(IPAccessServiceDescriptor.class, this.ipAccessDescriptor)), dlpRules.toArray(new DlpRule[dlpRules.size()]), new DlpIcapConfiguration(descriptor.configuration(this.dlpIcapConfiguration)), new ConnectionServiceConfiguration((ConnectionServiceConfiguration)descriptor.descriptor(ConnectionServiceConfiguration.class, this.connectionConfiguration)), new TriggerServiceConfiguration(descriptor.configuration(this.triggerConfiguration)), new RemoteTriggerServiceConfiguration(descriptor.configuration(this.remoteTriggerConfiguration)), (AuthenticationServiceDescriptor)descriptor.descriptor(AuthenticationServiceDescriptor.class, this.authenticationDescriptor).copy(), (UserConfirmationServiceConfiguration)descriptor.findServiceDescriptor(UserConfirmationServiceConfiguration.class), (UserSsoAuthenticationServiceConfiguration)descriptor.findServiceDescriptor(UserSsoAuthenticationServiceConfiguration.class), new AccountTemplate(this.accountTemplate), new DirectoryMonitorServiceConfiguration(descriptor.configuration(this.directoryMonitorConfiguration)));
    }

    @Override
    public DomainDescriptor toDomainDescriptor(DomainServices services) {
        // Multi-instance sets are added whole in their array order; single-instance entries go
        // through addIfPresent, so a snapshot without, say, an HTTP service simply contributes
        // nothing for it.
        List<ServiceDescriptor> descriptors = new LinkedList<>();
        descriptors.addAll(Arrays.asList(services.aftpDescriptors.getDescriptors()));
        this.addIfPresent(services.as2Descriptors.descriptor(), descriptors);
        descriptors.addAll(Arrays.asList(services.ftpDescriptors.getDescriptors()));
        this.addIfPresent(services.httpDescriptors.descriptor(), descriptors);
        descriptors.addAll(Arrays.asList(services.oftpDescriptors.getDescriptors()));
        descriptors.addAll(Arrays.asList(services.sftpDescriptors.getDescriptors()));
        descriptors.addAll(Arrays.asList(services.tftpDescriptors.getDescriptors()));
        this.addIfPresent(services.webDavDescriptors.descriptor(), descriptors);
        // The account template is wrapped in a new AccountTemplateServiceDescriptor, which is
        // never null, so this entry is always added.
        this.addIfPresent(new AccountTemplateServiceDescriptor(services.accountTemplate), descriptors);
        this.addIfPresent(services.authenticationDescriptor, descriptors);
        this.addIfPresent(services.userConfirmationConfiguration, descriptors);
        this.addIfPresent(services.userSsoConfiguration, descriptors);
        this.addIfPresent(services.logDescriptor, descriptors);
        this.addIfPresent(services.syslogDescriptor, descriptors);
        this.addIfPresent(services.ipAccessDescriptor, descriptors);
        this.addIfPresent(services.timeAccessDescriptor, descriptors);
        this.addIfPresent(services.uploadLimitDescriptor, descriptors);
        this.addIfPresent(services.connectionConfiguration, descriptors);
        this.addIfPresent(services.passwordDescriptor, descriptors);
        List<Configuration> configurations = new LinkedList<>();
        configurations.add(services.aftpConfiguration);
        configurations.add(services.ftpConfiguration);
        configurations.add(services.httpConfiguration);
        configurations.add(services.oftpConfiguration);
        configurations.add(services.sftpConfiguration);
        configurations.add(services.tftpConfiguration);
        configurations.add(services.webDavConfiguration);
        configurations.add(services.logConfiguration);
        configurations.add(services.triggerConfiguration);
        configurations.add(services.remoteTriggerConfiguration);
        configurations.add(services.directoryMonitorConfiguration);
        configurations.add(services.dlpIcapConfiguration);
        return new DomainDescriptor(services.domainName, services.description, new HashMap(), descriptors, configurations);
    }

    /**
     * Builds a live DomainService from a snapshot. Each multi-instance protocol gets its own loop
     * that creates services through the matching create method; the single-instance services, log,
     * syslog, authentication, confirmation and SSO services are created inline in the constructor
     * call, and the rest of the subsystems are constructed directly from snapshot parts and
     * AdministratorService stores.
     */
    @Override
    public DomainService createServerDomain(DomainServices domainServices, AdministratorService administratorService) throws Exception {
        // Receives the services built from AFTP descriptors and is passed to DomainService as its
        // plugin service list.
        List pluginServices = new ArrayList<>();
        int i = PortManager.readCounter();

        // Each loop follows the same shape: the working list variable is first pointed at the list
        // filled by the previous protocol's loop, a service is appended per descriptor, and when
        // the index passes the end the variable is replaced by a fresh ArrayList for the next
        // protocol. With two AFTP descriptors, pluginServices ends with two entries and
        // as2Services starts as a new empty list.
        AftpServiceDescriptor[] aftpDescriptors = domainServices.aftpDescriptors.getDescriptors();
        int aftpCount = aftpDescriptors.length;
        int aftpIndex = 0;
        List as2Services;
        while(true) {
            if(aftpIndex < aftpCount) {
                AftpServiceDescriptor aftpDescriptor = aftpDescriptors[aftpIndex];
                String domainName = domainServices.domainName;
                try {
                    as2Services = pluginServices;
                    if(i == 0) {
                        break;
                    }
                    as2Services.add(this.createAftpService(aftpDescriptor, domainName, administratorService));
                    aftpIndex++;
                    continue;
                } catch (Exception e) {
                    // asException returns its argument unchanged, so the same exception object is
                    // rethrown with its original type and stack trace.
                    throw asException(e);
                }
            }
            as2Services = new ArrayList<>();
            break;
        }

        // FTP descriptors become As2Service objects (createFtpService's return type) and land in
        // the list named as2Services, which DomainService receives in its AS2 service list
        // position.
        FtpServiceDescriptor[] ftpDescriptors = domainServices.ftpDescriptors.getDescriptors();
        int ftpCount = ftpDescriptors.length;
        int ftpIndex = 0;
        List extraServices;
        while(true) {
            if(ftpIndex < ftpCount) {
                FtpServiceDescriptor ftpDescriptor = ftpDescriptors[ftpIndex];
                String domainName = domainServices.domainName;
                try {
                    extraServices = as2Services;
                    if(i == 0) {
                        break;
                    }
                    extraServices.add(this.createFtpService(ftpDescriptor, domainName, administratorService));
                    ftpIndex++;
                    continue;
                } catch (Exception e) {
                    throw asException(e);
                }
            }
            extraServices = new ArrayList<>();
            break;
        }

        // OFTP descriptors become ExtraService objects collected in the list named extraServices.
        OftpServiceDescriptor[] oftpDescriptors = domainServices.oftpDescriptors.getDescriptors();
        int oftpCount = oftpDescriptors.length;
        int oftpIndex = 0;
        List customServices;
        while(true) {
            if(oftpIndex < oftpCount) {
                OftpServiceDescriptor oftpDescriptor = oftpDescriptors[oftpIndex];
                String domainName = domainServices.domainName;
                try {
                    customServices = extraServices;
                    if(i == 0) {
                        break;
                    }
                    customServices.add(this.createOftpService(oftpDescriptor, domainName, administratorService));
                    oftpIndex++;
                    continue;
                } catch (Exception e) {
                    throw asException(e);
                }
            }
            customServices = new ArrayList<>();
            break;
        }

        // SFTP descriptors become CustomService objects collected in the list named
        // customServices.
        SftpServiceDescriptor[] sftpDescriptors = domainServices.sftpDescriptors.getDescriptors();
        int sftpCount = sftpDescriptors.length;
        int sftpIndex = 0;
        List workflowServices;
        while(true) {
            if(sftpIndex < sftpCount) {
                SftpServiceDescriptor sftpDescriptor = sftpDescriptors[sftpIndex];
                String domainName = domainServices.domainName;
                try {
                    workflowServices = customServices;
                    if(i == 0) {
                        break;
                    }
                    workflowServices.add(this.createSftpService(sftpDescriptor, domainName, administratorService));
                    sftpIndex++;
                    continue;
                } catch (Exception e) {
                    throw asException(e);
                }
            }
            workflowServices = new ArrayList<>();
            break;
        }

        // TFTP services are appended to the list named workflowServices, the last list the loops
        // produce; no new list follows it.
        TftpServiceDescriptor[] tftpDescriptors = domainServices.tftpDescriptors.getDescriptors();
        int tftpCount = tftpDescriptors.length;
        int tftpIndex = 0;
        while(tftpIndex < tftpCount) {
            workflowServices.add(this.createTftpService(tftpDescriptors[tftpIndex], domainServices.domainName, administratorService));
            tftpIndex++;
            if(i == 0) {
                break;
            }
        }

        // Arguments are evaluated left to right, so the AS2, HTTP and WebDAV services, then the
        // log, syslog, authentication, confirmation and SSO services are created in that order; if
        // one of them throws, the ones already created are not passed anywhere and the exception
        // propagates through the catch.
        try {
            // createAs2Service, createHttpService and createWebDavService return null when the
            // snapshot's set holds no descriptor, so DomainService may receive null for those
            // servers. The local file store is opened under homePath at this point, so building
            // the domain touches the file system.
            DomainService domainService = new DomainService(domainServices.domainName, domainServices.autoStartRequired, domainServices.fipsModeRequired, pluginServices, domainServices.aftpDescriptors, domainServices.aftpConfiguration, this.createAs2Service(domainServices.as2Descriptors.descriptor(), domainServices.domainName, administratorService), domainServices.as2Descriptors, domainServices.as2Configuration, as2Services, domainServices.ftpDescriptors, domainServices.ftpConfiguration, this.createHttpService(domainServices.httpDescriptors.descriptor(), domainServices.domainName, administratorService), domainServices.httpDescriptors, domainServices.httpConfiguration, extraServices, domainServices.oftpDescriptors, domainServices.oftpConfiguration, customServices, domainServices.sftpDescriptors, domainServices.sftpConfiguration, workflowServices, domainServices.tftpDescriptors, domainServices.tftpConfiguration, this.createWebDavService(domainServices.webDavDescriptors.descriptor(), domainServices.domainName, administratorService), domainServices.webDavDescriptors, domainServices.webDavConfiguration, this.createLogService(domainServices.logDescriptor, domainServices.logConfiguration, administratorService), this.createSyslogService(domainServices.syslogDescriptor, administratorService), new AuditSink(administratorService.auditStore), new ReportService(administratorService.reportStore, administratorService.auditStore), new TimeAccessService(domainServices.timeAccessDescriptor), new BannedFilesService(domainServices.uploadLimitDescriptor), new PasswordComplianceService(domainServices.passwordDescriptor, administratorService.accountService, administratorService.passwordHistory), new IpAccessService(domainServices.ipAccessDescriptor), new ConnectionLimitService2(domainServices.connectionConfiguration), new DlpIcapService(domainServices.domainName, domainServices.dlpIcapConfiguration), new TriggerService(domainServices.triggerConfiguration, domainServices.remoteTriggerConfiguration, administratorService.triggerDao, administratorService.triggerLog, administratorService.triggerSettings), this.triggerConfigurations, this.createAuthenticationService(domainServices.authenticationDescriptor, administratorService), this.createConfirmationService(domainServices.userConfirmationConfiguration, administratorService), this.createSsoService(domainServices.userSsoConfiguration, administratorService), new AccountTemplateEventHandler(administratorService.templateStore), new AccountEventHandler(administratorService.accountService, administratorService.groupStore), new ResourceTransferService(administratorService.remoteServer, new ResourceServer(administratorService.getServerContext(), domainServices.domainName, administratorService.fileSystem, administratorService.configStore)), this.createLocalFileStore(domainServices, administratorService), new TransferSubsystem(administratorService, administratorService.monitorStore), new OftpTransferManager(administratorService.oftpStore, new PartnerTransferFactory(administratorService.fileSystem, administratorService.configStore)));
            if(!Parameters.isMarked()) {
                PortManager.writeCounter(i + 1);
            }

            return domainService;
        } catch (Exception e) {
            throw asException(e);
        }
    }

    /**
     * Brings an existing DomainService in line with a newer snapshot. Each part is compared by
     * version: a changed descriptor set disposes the old services of that kind and rebuilds them
     * from the new descriptors before storing the set; a changed configuration is stored and the
     * services of that kind are stopped. Single-instance servers are replaced outright, which may
     * set them to null. Parts whose versions match are left untouched.
     */
    @Override
    public void applyDomainChanges(DomainService domainService, DomainServices domainServices, AdministratorService administratorService) throws Exception {
        // The two flags are copied over on every call, whether or not any version changed.
        domainService.setEnabled(domainServices.autoStartRequired);
        int i = PortManager.readCounter();
        domainService.setRunning(domainServices.fipsModeRequired);
        // The service list is cleared first, then refilled from the new descriptors; the new
        // descriptor set is stored only after the loop ends, so if creating or adding a service
        // throws, the old set's version stays and a later call will see the mismatch and rebuild
        // again.
        if(domainService.getAftpDescriptorSet().getVersion() != domainServices.aftpDescriptors.getVersion()) {
            domainService.clearPluginServices();
            AftpServiceDescriptor[] descriptors = domainServices.aftpDescriptors.getDescriptors();
            int length = descriptors.length;
            int index = 0;
            while(true) {
                if(index < length) {
                    // The service is created before entering the try, so an exception thrown by
                    // createAftpService leaves this method directly; only addPluginService
                    // failures pass through the catch, which rethrows them unchanged.
                    PluginService pluginService = this.createAftpService(descriptors[index], domainService.getDomainName(), administratorService);
                    try {
                        domainService.addPluginService(pluginService);
                        index++;
                        if(i == 0) {
                            break;
                        }
                        continue;
                    } catch (Exception e) {
                        throw asException(e);
                    }
                }
                domainService.setAftpDescriptorSet(domainServices.aftpDescriptors);
                break;
            }
        }

        try {
            // A configuration change replaces the stored configuration and then stops all plugin
            // services, so they do not keep running on the previous settings; the services
            // themselves are not recreated here.
            if(domainService.getAftpConfiguration().getVersion() != domainServices.aftpConfiguration.getVersion()) {
                domainService.setAftpConfiguration(domainServices.aftpConfiguration);
                domainService.stopAllPluginServices();
            }
        } catch (Exception e) {
            throw asException(e);
        }

        // AS2 has at most one descriptor, so a version change replaces the server through
        // setAftpServer with whatever createAs2Service returns, null included, rather than
        // disposing and refilling a list.
        if(domainService.getAs2DescriptorSet().getVersion() != domainServices.as2Descriptors.getVersion()) {
            domainService.setAftpServer(this.createAs2Service(domainServices.as2Descriptors.descriptor(), domainService.getDomainName(), administratorService));
            domainService.setAs2DescriptorSet(domainServices.as2Descriptors);
        }

        try {
            // Changing the AS2 configuration only stores it; unlike the list-based protocols no
            // services are stopped.
            if(domainService.getAs2Configuration().getVersion() != domainServices.as2Configuration.getVersion()) {
                domainService.setAs2Configuration(domainServices.as2Configuration);
            }
        } catch (Exception e) {
            throw asException(e);
        }

        // The FTP flow mirrors AFTP but works on the As2Service list: disposeAllAs2Services clears
        // it, the services come from createFtpService, and a configuration change stops them
        // through stopAllAs2Services.
        if(domainService.getFtpDescriptorSet().getVersion() != domainServices.ftpDescriptors.getVersion()) {
            domainService.disposeAllAs2Services();
            FtpServiceDescriptor[] descriptors = domainServices.ftpDescriptors.getDescriptors();
            int length = descriptors.length;
            int index = 0;
            while(true) {
                if(index < length) {
                    As2Service as2Service = this.createFtpService(descriptors[index], domainService.getDomainName(), administratorService);
                    try {
                        domainService.addAs2Service(as2Service);
                        index++;
                        if(i == 0) {
                            break;
                        }
                        continue;
                    } catch (Exception e) {
                        throw asException(e);
                    }
                }
                domainService.setFtpDescriptorSet(domainServices.ftpDescriptors);
                break;
            }
        }

        try {
            if(domainService.getFtpConfiguration().getVersion() != domainServices.ftpConfiguration.getVersion()) {
                domainService.setFtpConfiguration(domainServices.ftpConfiguration);
                domainService.stopAllAs2Services();
            }
        } catch (Exception e) {
            throw asException(e);
        }

        // HTTP, like AS2, is a single server replaced through setWebServer, possibly with null
        // when the new set holds no descriptor.
        if(domainService.getHttpDescriptorSet().getVersion() != domainServices.httpDescriptors.getVersion()) {
            domainService.setWebServer(this.createHttpService(domainServices.httpDescriptors.descriptor(), domainService.getDomainName(), administratorService));
            domainService.setHttpDescriptorSet(domainServices.httpDescriptors);
        }

        try {
            if(domainService.getHttpConfiguration().getVersion() != domainServices.httpConfiguration.getVersion()) {
                domainService.setHttpConfiguration(domainServices.httpConfiguration);
            }
        } catch (Exception e) {
            throw asException(e);
        }

        // OFTP services live in the ExtraService list and SFTP services in the CustomService list;
        // each is disposed and rebuilt from its own descriptor set when that set's version
        // changes.
        if(domainService.getOftpDescriptorSet().getVersion() != domainServices.oftpDescriptors.getVersion()) {
            domainService.disposeAllExtraServices();
            OftpServiceDescriptor[] descriptors = domainServices.oftpDescriptors.getDescriptors();
            int length = descriptors.length;
            int index = 0;
            while(true) {
                if(index < length) {
                    ExtraService extraService = this.createOftpService(descriptors[index], domainService.getDomainName(), administratorService);
                    try {
                        domainService.addExtraService(extraService);
                        index++;
                        if(i == 0) {
                            break;
                        }
                        continue;
                    } catch (Exception e) {
                        throw asException(e);
                    }
                }
                domainService.setOftpDescriptorSet(domainServices.oftpDescriptors);
                break;
            }
        }

        try {
            if(domainService.getOftpConfiguration().getVersion() != domainServices.oftpConfiguration.getVersion()) {
                domainService.setOftpConfiguration(domainServices.oftpConfiguration);
                domainService.stopAllExtraServices();
            }
        } catch (Exception e) {
            throw asException(e);
        }

        if(domainService.getSftpDescriptorSet().getVersion() != domainServices.sftpDescriptors.getVersion()) {
            domainService.disposeAllCustomServices();
            SftpServiceDescriptor[] descriptors = domainServices.sftpDescriptors.getDescriptors();
            int length = descriptors.length;
            int index = 0;
            while(true) {
                if(index < length) {
                    CustomService customService = this.createSftpService(descriptors[index], domainService.getDomainName(), administratorService);
                    try {
                        domainService.addCustomService(customService);
                        index++;
                        if(i == 0) {
                            break;
                        }
                        continue;
                    } catch (Exception e) {
                        throw asException(e);
                    }
                }
                domainService.setSftpDescriptorSet(domainServices.sftpDescriptors);
                break;
            }
        }

        try {
            if(domainService.getSftpConfiguration().getVersion() != domainServices.sftpConfiguration.getVersion()) {
                domainService.setSftpConfiguration(domainServices.sftpConfiguration);
                domainService.stopAllCustomServices();
            }
        } catch (Exception e) {
            throw asException(e);
        }

        // TFTP services live in the WorkflowService list; a configuration change stops them
        // through stopAllWorkflowServices.
        if(domainService.getTftpDescriptorSet().getVersion() != domainServices.tftpDescriptors.getVersion()) {
            domainService.disposeAllWorkflowServices();
            TftpServiceDescriptor[] descriptors = domainServices.tftpDescriptors.getDescriptors();
            int length = descriptors.length;
            int index = 0;
            while(true) {
                if(index < length) {
                    WorkflowService workflowService = this.createTftpService(descriptors[index], domainService.getDomainName(), administratorService);
                    try {
                        domainService.addWorkflowService(workflowService);
                        index++;
                        if(i == 0) {
                            break;
                        }
                        continue;
                    } catch (Exception e) {
                        throw asException(e);
                    }
                }
                domainService.setTftpDescriptorSet(domainServices.tftpDescriptors);
                break;
            }
        }

        try {
            if(domainService.getTftpConfiguration().getVersion() != domainServices.tftpConfiguration.getVersion()) {
                domainService.setTftpConfiguration(domainServices.tftpConfiguration);
                domainService.stopAllWorkflowServices();
            }
        } catch (Exception e) {
            throw asException(e);
        }

        // WebDAV is a single server stored through setTftpServer and replaced whenever the WebDAV
        // descriptor set's version changes.
        if(domainService.getWebDavDescriptorSet().getVersion() != domainServices.webDavDescriptors.getVersion()) {
            domainService.setTftpServer(this.createWebDavService(domainServices.webDavDescriptors.descriptor(), domainService.getDomainName(), administratorService));
            domainService.setWebDavDescriptorSet(domainServices.webDavDescriptors);
        }

        try {
            if(domainService.getWebDavConfiguration().getVersion() != domainServices.webDavConfiguration.getVersion()) {
                domainService.setWebDavConfiguration(domainServices.webDavConfiguration);
            }
        } catch (Exception e) {
            throw asException(e);
        }

        // The log descriptor is compared with equals rather than by version; a difference creates
        // a fresh audit log service from the snapshot's descriptor and log configuration together.
        if(!domainService.getAuditLogDescriptor().equals(domainServices.logDescriptor)) {
            domainService.setAuditLogService(this.createLogService(domainServices.logDescriptor, domainServices.logConfiguration, administratorService));
        }

        try {
            if(domainService.getAuditLogConfiguration().getVersion() != domainServices.logConfiguration.getVersion()) {
                domainService.setAuditLogConfiguration(domainServices.logConfiguration);
            }
        } catch (Exception e) {
            throw asException(e);
        }

        // Syslog, user confirmation and SSO entries may be null on either side, so they go through
        // haveSameVersion; a mismatch, including a switch between null and non-null, replaces the
        // service with what the create method returns, which is null when the new entry is null.
        if(!this.haveSameVersion(domainService.getSyslogDescriptor(), domainServices.syslogDescriptor)) {
            domainService.setSyslogService(this.createSyslogService(domainServices.syslogDescriptor, administratorService));
        }

        // Security and limit descriptors are only stored; no service is recreated for them here.
        try {
            if(domainService.getTimeAccessDescriptor().getVersion() != domainServices.timeAccessDescriptor.getVersion()) {
                domainService.setTimeAccessDescriptor(domainServices.timeAccessDescriptor);
            }
        } catch (Exception e) {
            throw asException(e);
        }

        try {
            if(domainService.getUploadLimitDescriptor().getVersion() != domainServices.uploadLimitDescriptor.getVersion()) {
                domainService.setUploadLimitDescriptor(domainServices.uploadLimitDescriptor);
            }
        } catch (Exception e) {
            throw asException(e);
        }

        try {
            if(domainService.getPasswordDescriptor().getVersion() != domainServices.passwordDescriptor.getVersion()) {
                domainService.setPasswordDescriptor(domainServices.passwordDescriptor);
            }
        } catch (Exception e) {
            throw asException(e);
        }

        try {
            if(domainService.getIpAccessDescriptor().getVersion() != domainServices.ipAccessDescriptor.getVersion()) {
                domainService.setIpAccessDescriptor(domainServices.ipAccessDescriptor);
            }
        } catch (Exception e) {
            throw asException(e);
        }

        try {
            if(domainService.getConnectionConfiguration().getVersion() != domainServices.connectionConfiguration.getVersion()) {
                domainService.setConnectionConfiguration(domainServices.connectionConfiguration);
            }
        } catch (Exception e) {
            throw asException(e);
        }

        try {
            if(domainService.getTriggerConfiguration().getVersion() != domainServices.triggerConfiguration.getVersion()) {
                domainService.setTriggerConfiguration(domainServices.triggerConfiguration);
            }
        } catch (Exception e) {
            throw asException(e);
        }

        try {
            if(domainService.getRemoteTriggerConfiguration().getVersion() != domainServices.remoteTriggerConfiguration.getVersion()) {
                domainService.setRemoteTriggerConfiguration(domainServices.remoteTriggerConfiguration);
            }
        } catch (Exception e) {
            throw asException(e);
        }

        // A changed authentication descriptor version builds a whole new authentication service
        // through the factory instead of updating the existing one.
        if(domainService.getAuthenticationDescriptor().getVersion() != domainServices.authenticationDescriptor.getVersion()) {
            domainService.setAuthService(this.createAuthenticationService(domainServices.authenticationDescriptor, administratorService));
        }

        if(!this.haveSameVersion(domainService.getUserConfirmationConfiguration(), domainServices.userConfirmationConfiguration)) {
            domainService.setConfirmationService(this.createConfirmationService(domainServices.userConfirmationConfiguration, administratorService));
        }

        if(!this.haveSameVersion(domainService.getUserSsoConfiguration(), domainServices.userSsoConfiguration)) {
            domainService.setSsoService(this.createSsoService(domainServices.userSsoConfiguration, administratorService));
        }

        try {
            if(domainService.getDirectoryMonitorConfiguration().getVersion() != domainServices.directoryMonitorConfiguration.getVersion()) {
                domainService.setDirectoryMonitorConfiguration(domainServices.directoryMonitorConfiguration);
            }
        } catch (Exception e) {
            throw asException(e);
        }

        try {
            if(domainService.getConnectionLimitConfiguration().getVersion() != domainServices.dlpIcapConfiguration.getVersion()) {
                domainService.setDlpIcapConfiguration(domainServices.dlpIcapConfiguration);
            }
            return;
        } catch (Exception e) {
            throw asException(e);
        }
    }

    /**
     * Builds one AFTP service per descriptor; the administrator service argument is not used.
     */
    @Override
    public PluginService createAftpService(AftpServiceDescriptor aftpServiceDescriptor, String domainName, AdministratorService administratorService) {
        return new AftpServiceAdapter(aftpServiceDescriptor, domainName);
    }

    /**
     * Returns null when the domain has no AS2 descriptor, which is how createServerDomain and
     * applyDomainChanges express an absent AS2 server.
     */
    @Override
    public AftpServer createAs2Service(AS2ServiceDescriptor as2ServiceDescriptor, String domainName, AdministratorService administratorService) {
        return as2ServiceDescriptor != null ? new As2ServiceAdapter(as2ServiceDescriptor, domainName) : null;
    }

    @Override
    public As2Service createFtpService(FtpServiceDescriptor ftpServiceDescriptor, String domainName, AdministratorService administratorService) {
        return new FtpServiceAdapter(ftpServiceDescriptor, domainName);
    }

    /**
     * Returns null when there is no HTTP descriptor, matching the empty HttpServiceDescriptorSet
     * produced for such domains.
     */
    @Override
    public WebServer createHttpService(HttpServiceDescriptor httpServiceDescriptor, String domainName, AdministratorService administratorService) {
        return httpServiceDescriptor != null ? new WebTransportService(httpServiceDescriptor, domainName) : null;
    }

    /**
     * Each OFTP service gets a fresh OftpAcceptorMode plus the shared operation context and root
     * path held by this mapper.
     */
    @Override
    public ExtraService createOftpService(OftpServiceDescriptor oftpServiceDescriptor, String domainName, AdministratorService administratorService) {
        return new OftpServerService(oftpServiceDescriptor, domainName, new OftpAcceptorMode(), this.operationContext, this.rootPath);
    }

    /**
     * All SFTP services of all domains receive this mapper's server name and the same algorithm,
     * cipher, MAC and compression arrays; only the descriptor and domain name differ between
     * calls.
     */
    @Override
    public CustomService createSftpService(SftpServiceDescriptor sftpServiceDescriptor, String domainName, AdministratorService administratorService) {
        return new SftpServiceAdapter(sftpServiceDescriptor, domainName, this.sftpServerName, this.sftpAlgorithms, this.encryptionEntries, this.decryptionEntries, this.inboundMacEntries, this.outboundMacEntries, this.compressionEntries);
    }

    @Override
    public WorkflowService createTftpService(TftpServiceDescriptor tftpServiceDescriptor, String domainName, AdministratorService administratorService) {
        return new TftpService(tftpServiceDescriptor, domainName);
    }

    /**
     * Returns null when there is no WebDAV descriptor.
     */
    @Override
    public TftpServer createWebDavService(WebDavServiceDescriptor webDavServiceDescriptor, String domainName, AdministratorService administratorService) {
        return webDavServiceDescriptor != null ? new WebDavServiceAdapter(webDavServiceDescriptor, domainName) : null;
    }

    /**
     * Delegates to the audit subsystem and always supplies this mapper's logOperations; any
     * exception from the subsystem propagates to the caller.
     */
    @Override
    public AuditEventLogger createLogService(LogServiceDescriptor logServiceDescriptor, LogConfiguration logConfiguration, AdministratorService administratorService) throws Exception {
        return this.auditSubsystem.createLogService(logServiceDescriptor, logConfiguration, this.logOperations);
    }

    /**
     * Delegates to the authentication factory; unlike the confirmation and SSO methods there is no
     * null check, so the descriptor is passed on as given.
     */
    @Override
    public AuthenticationService2 createAuthenticationService(AuthenticationServiceDescriptor authenticationServiceDescriptor, AdministratorService administratorService) throws Exception {
        return this.authenticationProvider.createService(authenticationServiceDescriptor);
    }

    /**
     * A null configuration yields null without calling the factory; factory exceptions are
     * rethrown unchanged through asException.
     */
    @Override
    public OtpAuthenticator createConfirmationService(UserConfirmationServiceConfiguration configuration, AdministratorService administratorService) throws Exception {
        try {
            return configuration != null ? this.confirmationAuthenticator.create(configuration) : null;
        } catch (Exception e) {
            throw asException(e);
        }
    }

    /**
     * Same rule as createConfirmationService: null in, null out, otherwise the SSO factory builds
     * the authenticator.
     */
    @Override
    public SsoAuthenticator createSsoService(UserSsoAuthenticationServiceConfiguration configuration, AdministratorService administratorService) throws Exception {
        try {
            return configuration != null ? this.ssoAuthenticator.create(configuration) : null;
        } catch (Exception e) {
            throw asException(e);
        }
    }

    /**
     * A null syslog descriptor yields null, so a domain without syslog carries no SyslogService.
     */
    @Override
    public SyslogService createSyslogService(SyslogServiceDescriptor syslogDescriptor, AdministratorService administratorService) {
        return syslogDescriptor != null ? new SyslogService(syslogDescriptor) : null;
    }

    private List<ServiceDescriptor> addIfPresent(ServiceDescriptor descriptor, List<ServiceDescriptor> descriptors) {
        if(descriptor != null) {
            descriptors.add(descriptor);
        }

        return descriptors;
    }

    /**
     * Opens a LocalFileStore in the directory named after the domain under homePath and wraps it,
     * with the snapshot's directory monitor configuration and the administrator's scheduler, in a
     * DirectoryMonitorService3. A domain name containing path separators resolves to a nested
     * path; failures from open propagate.
     */
    private DirectoryMonitorService3 createLocalFileStore(DomainServices domainServices, AdministratorService administratorService) throws Exception {
        LocalFileStore localFileStore = LocalFileStore.open(this.homePath.resolve(domainServices.domainName));
        return new DirectoryMonitorService3(domainServices.directoryMonitorConfiguration, administratorService.scheduler, localFileStore);
    }

    /**
     * Null-aware version comparison. A null a matches only a null b; a non-null a compares
     * getVersion of both, so versions 3 and 3 give true and 3 and 4 give false. With a non-null a,
     * b is read for its version, so b must not be null in that case.
     */
    private boolean haveSameVersion(Configuration a, Configuration b) {
        return a != null ? a.getVersion() == b.getVersion() : b == null;
    }

    /**
     * Returns its argument unchanged; the catch blocks use it as throw asException(e), which
     * rethrows the original exception object with its type and stack trace intact.
     */
    private static Exception asException(Exception exception) {
        return exception;
    }
}
