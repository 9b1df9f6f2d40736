/*
 * Holds one fixed set of server-wide service configurations, SSH algorithm lists and factories,
 * and turns them into per-domain settings and running domain services. createDomain merges a
 * DomainDescriptor with the snapshot's defaults into DomainServiceSettings, and describeDomain
 * flattens such settings back into a DomainDescriptor. startDomain builds an ExpiryScheduler
 * holding protocol services and the subsystem services, and stopDomain brings an existing
 * ExpiryScheduler in line with newer settings by comparing version numbers part by part. Both
 * build their service objects through the create*Service factory methods. Every field is final and
 * set once in the constructor, and the configuration getters return newly built objects rather
 * than the stored instances.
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
import com.elrorio.inet.mft.Transform;
import com.elrorio.inet.mft.AftpServerService;
import com.elrorio.inet.mft.As2WebService;
import com.elrorio.inet.mft.FtpServerService;
import com.elrorio.inet.mft.WebTransportService;
import com.elrorio.inet.mft.OftpServerService;
import com.elrorio.inet.mft.SftpServerService;
import com.elrorio.inet.mft.TftpService;
import com.elrorio.inet.mft.WebDavServerService;
import com.elrorio.inet.mft.SessionHandler2;
import com.elrorio.inet.mft.SessionEventHandler;
import com.elrorio.inet.mft.operation.OperationContext;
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
import com.elrorio.inet.mft.subsystems.DomainNotificationService;
import com.elrorio.inet.mft.subsystems.FileTransferService;
import com.elrorio.inet.mft.subsystems.LocalResourceFactory;
import com.elrorio.inet.mft.subsystems.OftpUploadManager;
import com.elrorio.inet.mft.subsystems.RemoteResourceFactory;
import com.elrorio.inet.mft.subsystems.accounts.AccountTemplatesService;
import com.elrorio.inet.mft.subsystems.accounts.AccountsService;
import com.elrorio.inet.mft.subsystems.audit.AuditLogServiceFactory;
import com.elrorio.inet.mft.subsystems.audit.AuditLogger;
import com.elrorio.inet.mft.subsystems.audit.LogSearchService;
import com.elrorio.inet.mft.subsystems.audit.SyslogLogService;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationServiceFactory;
import com.elrorio.inet.mft.subsystems.authentication.ManagedAuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.SsoAuthenticationListener;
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
import com.elrorio.inet.mft.subsystems.triggers.TriggerServiceConfigurations;
import com.elrorio.inet.mftserver.operation.ConnectionServiceConfiguration;
import com.elrorio.inet.mftserver.operation.DlpIcapConfiguration;
import com.elrorio.inet.mftserver.operation.DlpIcapFileScanner;
import com.elrorio.inet.mftserver.operation.ExpiryScheduler;
import com.elrorio.inet.mftserver.operation.ConnectionService;
import com.elrorio.inet.mftserver.operation.ExtendedOperation;
import com.elrorio.inet.mftserver.operation.FtpService;
import com.elrorio.inet.mftserver.operation.HttpAuthenticationService;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.inet.mftserver.operation.OftpService;
import com.elrorio.inet.mftserver.operation.Operation;
import com.elrorio.inet.mftserver.operation.ServiceConfigurations;
import com.elrorio.inet.mftserver.operation.SftpOperation;
import com.elrorio.inet.mftserver.operation.Startable;
import com.elrorio.inet.mftserver.operation.TftpOperation;
import com.elrorio.inet.mftserver.operation.directorymonitor.DirectoryMonitorService;
import com.elrorio.inet.mftserver.operation.directorymonitor.DirectoryStateStore;
import com.elrorio.inet.mftserver.operation.domain.DomainServiceSettings;
import com.elrorio.inet.mftserver.operation.log.LogSink;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.ComponentCompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceEncryptions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceMacs;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Lists;
import com.elrorio.util.Parameters;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements ServiceConfigurations so the server can ask one immutable bundle for defaults,
 * per-domain settings and service instances. The snapshot's fields are read but never reassigned
 * after construction, so one instance can be shared by every domain it creates or starts.
 */
public class ConfigurationSnapshot implements ServiceConfigurations {

    /**
     * Default AFTP configuration; createDomain passes it to domain.configuration and
     * getAftpConfiguration returns a new object built from it.
     */
    private final AftpServiceConfiguration aftpConfiguration;
    private final AS2ServiceConfiguration as2Configuration;
    /**
     * Default FTP configuration, used the same way as the AFTP one: handed to domain.configuration
     * in createDomain and returned by value from its getter.
     */
    private final FtpConfiguration ftpConfiguration;
    private final HttpConfiguration httpConfiguration;
    private final OftpServiceConfiguration oftpConfiguration;
    /**
     * OperationContext handed to every OFTP service built by createOftpService; it is not the
     * MftServer argument that the factory methods also receive under the same name.
     */
    private final OperationContext operationContext;
    /**
     * Directory passed to each OftpServerService together with the operation context.
     */
    private final Path homeDirectory;
    private final SftpConfiguration sftpConfiguration;
    /**
     * Instance name given to every SftpServerService built here.
     */
    private final String instanceName;
    /**
     * Key pairs for SFTP services; the array is stored by reference and the same array goes to
     * every SftpServerService that createSftpService builds.
     */
    private final Transform[] keyPairs;
    /**
     * Client-side encryption algorithm entries; like the other SSH algorithm arrays below, stored
     * as given and shared by all SFTP services built from this snapshot.
     */
    private final JceEncryptions.Entry[] encryptionAlgorithms;
    /**
     * Server-side encryption algorithm entries, passed to SftpServerService after the client-side
     * list.
     */
    private final JceEncryptions.Entry[] serverEncryptionAlgorithms;
    /**
     * Client-side MAC algorithm entries for SFTP services.
     */
    private final JceMacs.Entry[] macAlgorithms;
    /**
     * Server-side MAC algorithm entries for SFTP services.
     */
    private final JceMacs.Entry[] serverMacAlgorithms;
    /**
     * Compression algorithm entries, the last of the SSH settings handed to SftpServerService.
     */
    private final ComponentCompressionFactory.Entry[] compressionAlgorithms;
    private final TftpServiceConfiguration tftpConfiguration;
    private final WebDavConfiguration webDavConfiguration;
    /**
     * Default log service descriptor; it is copied with copy() rather than a copy constructor
     * wherever it leaves the snapshot.
     */
    private final LogServiceDescriptor logServiceDescriptor;
    private final LogConfiguration logConfiguration;
    /**
     * Factory that createLogService asks for an AuditLogger, pairing each descriptor and
     * configuration with logService below.
     */
    private final AuditLogServiceFactory auditService;
    /**
     * Log sink handed to every audit logger the factory builds.
     */
    private final LogSink logService;
    private final TimeAccessServiceDescriptor timeAccessDescriptor;
    private final UploadLimitServiceDescriptor uploadLimitDescriptor;
    private final PasswordServiceDescriptor passwordDescriptor;
    private final IPAccessServiceDescriptor ipAccessDescriptor;
    private final ConnectionServiceConfiguration connectionConfiguration;
    /**
     * Server-wide DLP rules; createDomain gives each new domain copies of these, not rules taken
     * from the DomainDescriptor.
     */
    private final DlpRule[] dlpRules;
    private final DlpIcapConfiguration dlpIcapConfiguration;
    private final TriggerServiceConfiguration triggerConfiguration;
    /**
     * Trigger configurations that startDomain passes unchanged to every ExpiryScheduler it builds,
     * so all domains share this one object.
     */
    private final TriggerServiceConfigurations triggerConfigurations;
    private final RemoteTriggerServiceConfiguration remoteTriggerConfiguration;
    private final AuthenticationServiceDescriptor authenticationDescriptor;
    /**
     * Account template copied into every DomainServiceSettings by createDomain; the domain
     * descriptor has no say in it here.
     */
    private final AccountTemplate accountTemplate;
    private final DirectoryMonitorServiceConfiguration directoryMonitorConfiguration;
    /**
     * First of two directory state stores given to every DirectoryMonitorService created in
     * startDomain, so all domains started from this snapshot use the same two stores.
     */
    private final DirectoryStateStore directoryMonitorOne;
    /**
     * Second directory state store, passed right after directoryMonitorOne.
     */
    private final DirectoryStateStore directoryMonitorTwo;
    /**
     * Builds the ManagedAuthenticationService for a domain from its authentication descriptor.
     */
    private final AuthenticationServiceFactory authenticationServiceFactory;
    /**
     * Builds the SSO listener for a domain; only used when the domain has an SSO configuration.
     */
    private final SsoAuthenticationServiceFactory ssoAuthenticationServiceFactory;
    /**
     * Builds the user confirmation service; only used when the domain has a confirmation
     * configuration.
     */
    private final UserConfirmationServiceFactory userConfirmationServiceFactory;

    /**
     * Takes every dependency at once; no argument is optional, and arrays and objects are stored
     * by reference, so later changes to a caller's array show through in the services built from
     * this snapshot.
     */
    public ConfigurationSnapshot(AftpServiceConfiguration aftpConfiguration, AS2ServiceConfiguration as2Configuration,
                                 FtpConfiguration ftpConfiguration, HttpConfiguration httpConfiguration,
                                 OftpServiceConfiguration oftpConfiguration, OperationContext operationContext,
                                 Path homeDirectory, SftpConfiguration sftpConfiguration, String instanceName,
                                 Transform[] keyPairs, JceEncryptions.Entry[] encryptionAlgorithms, JceEncryptions.Entry[] serverEncryptionAlgorithms,
                                 JceMacs.Entry[] macAlgorithms, JceMacs.Entry[] serverMacAlgorithms, ComponentCompressionFactory.Entry[] compressionAlgorithms,
                                 TftpServiceConfiguration tftpConfiguration, WebDavConfiguration webDavConfiguration,
                                 LogServiceDescriptor logServiceDescriptor, LogConfiguration logConfiguration,
                                 AuditLogServiceFactory auditService, LogSink logService,
                                 TimeAccessServiceDescriptor timeAccessDescriptor, UploadLimitServiceDescriptor uploadLimitDescriptor,
                                 PasswordServiceDescriptor passwordDescriptor, IPAccessServiceDescriptor ipAccessDescriptor,
                                 ConnectionServiceConfiguration connectionConfiguration,
                                 DlpRule[] dlpRules, DlpIcapConfiguration dlpIcapConfiguration,
                                 TriggerServiceConfiguration triggerConfiguration, TriggerServiceConfigurations triggerConfigurations,
                                 RemoteTriggerServiceConfiguration remoteTriggerConfiguration,
                                 AuthenticationServiceDescriptor authenticationDescriptor, AccountTemplate accountTemplate,
                                 DirectoryMonitorServiceConfiguration directoryMonitorConfiguration,
                                 DirectoryStateStore directoryMonitorOne, DirectoryStateStore directoryMonitorTwo,
                                 AuthenticationServiceFactory authenticationServiceFactory, SsoAuthenticationServiceFactory ssoAuthenticationServiceFactory,
                                 UserConfirmationServiceFactory userConfirmationServiceFactory) {

        // Each argument goes through Parameters.assertNotNull before its field is set, so a null
        // argument stops construction at the first field that receives it.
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
        Parameters.assertNotNull(homeDirectory);
        this.homeDirectory = homeDirectory;
        Parameters.assertNotNull(sftpConfiguration);
        this.sftpConfiguration = sftpConfiguration;
        Parameters.assertNotNull(instanceName);
        this.instanceName = instanceName;
        // Only the array reference is checked; empty arrays and null elements are not looked at
        // here.
        Parameters.assertNotNull(keyPairs);
        this.keyPairs = keyPairs;
        Parameters.assertNotNull(encryptionAlgorithms);
        this.encryptionAlgorithms = encryptionAlgorithms;
        Parameters.assertNotNull(serverEncryptionAlgorithms);
        this.serverEncryptionAlgorithms = serverEncryptionAlgorithms;
        Parameters.assertNotNull(macAlgorithms);
        this.macAlgorithms = macAlgorithms;
        Parameters.assertNotNull(serverMacAlgorithms);
        this.serverMacAlgorithms = serverMacAlgorithms;
        Parameters.assertNotNull(compressionAlgorithms);
        this.compressionAlgorithms = compressionAlgorithms;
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
        Parameters.assertNotNull(logService);
        this.logService = logService;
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
        // An empty rule array passes this check and simply gives each domain no DLP rules.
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
        Parameters.assertNotNull(directoryMonitorOne);
        this.directoryMonitorOne = directoryMonitorOne;
        Parameters.assertNotNull(directoryMonitorTwo);
        this.directoryMonitorTwo = directoryMonitorTwo;
        Parameters.assertNotNull(authenticationServiceFactory);
        this.authenticationServiceFactory = authenticationServiceFactory;
        Parameters.assertNotNull(ssoAuthenticationServiceFactory);
        this.ssoAuthenticationServiceFactory = ssoAuthenticationServiceFactory;
        Parameters.assertNotNull(userConfirmationServiceFactory);
        this.userConfirmationServiceFactory = userConfirmationServiceFactory;
    }

    /**
     * Like the other configuration getters, this builds a fresh object through the copy
     * constructor on every call, so a caller that edits the result does not change the stored
     * default.
     */
    @Override
    public AftpServiceConfiguration getAftpConfiguration() {
        // A new AftpServiceConfiguration per call; two calls return two distinct objects.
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

    /**
     * The log descriptor is duplicated with copy(), whose declared type needs the cast back to
     * LogServiceDescriptor.
     */
    @Override
    public LogServiceDescriptor getLogService() {
        // copy() returns a general type, so the cast must stay in step with the field's type.
        return (LogServiceDescriptor) logServiceDescriptor.copy();
    }

    @Override
    public LogConfiguration getLogConfiguration() {
        return new LogConfiguration(logConfiguration);
    }

    @Override
    public TimeAccessServiceDescriptor getTimeAccessService() {
        return new TimeAccessServiceDescriptor(timeAccessDescriptor);
    }

    @Override
    public UploadLimitServiceDescriptor getUploadLimitService() {
        return new UploadLimitServiceDescriptor(uploadLimitDescriptor);
    }

    @Override
    public PasswordServiceDescriptor getPasswordService() {
        return new PasswordServiceDescriptor(passwordDescriptor);
    }

    @Override
    public IPAccessServiceDescriptor getIpAccessService() {
        return new IPAccessServiceDescriptor(ipAccessDescriptor);
    }

    @Override
    public DlpIcapConfiguration getDlpIcapConfiguration() {
        return new DlpIcapConfiguration(dlpIcapConfiguration);
    }

    @Override
    public ConnectionServiceConfiguration getConnectionService() {
        return new ConnectionServiceConfiguration(connectionConfiguration);
    }

    @Override
    public TriggerServiceConfiguration getTriggerService() {
        return new TriggerServiceConfiguration(triggerConfiguration);
    }

    @Override
    public RemoteTriggerServiceConfiguration getRemoteTriggerService() {
        return new RemoteTriggerServiceConfiguration(remoteTriggerConfiguration);
    }

    /**
     * Same pattern as getLogService: copy() plus a cast, instead of a copy constructor.
     */
    @Override
    public AuthenticationServiceDescriptor getAuthenticationService() {
        return (AuthenticationServiceDescriptor) authenticationDescriptor.copy();
    }

    @Override
    public DirectoryMonitorServiceConfiguration getDirectoryMonitorService() {
        return new DirectoryMonitorServiceConfiguration(directoryMonitorConfiguration);
    }

    /**
     * Builds the settings for one domain by combining the protocol descriptors found in the
     * DomainDescriptor with the snapshot's defaults, copying each part so the result shares no
     * stored default object with this snapshot. Multi-instance protocols (AFTP, FTP, OFTP, SFTP,
     * TFTP) collect every matching descriptor; AS2, HTTP and WebDAV take at most one. Every
     * descriptor set starts at version 0.
     */
    @Override
    public DomainServiceSettings createDomain(DomainDescriptor domain) {

        // findServiceDescriptors may return several AFTP descriptors; they are turned into a list
        // so they can become the array inside AftpServiceDescriptorSet.
        List<AftpServiceDescriptor> aftp = Lists.toList(domain.findServiceDescriptors(AftpServiceDescriptor.class));
        String[] lookupStrings = ManagementPort.getLookupStrings();
        // AS2 is single-instance: findServiceDescriptor yields one descriptor or null, and null
        // leads to an empty As2ServiceDescriptorSet below.
        AS2ServiceDescriptor as2 = (AS2ServiceDescriptor) domain.findServiceDescriptor(AS2ServiceDescriptor.class);
        List<FtpServiceDescriptor> ftp = Lists.toList(domain.findServiceDescriptors(FtpServiceDescriptor.class));
        // HTTP is single-instance as well; a missing descriptor gives an empty
        // HttpServiceDescriptorSet.
        HttpServiceDescriptor http = (HttpServiceDescriptor) domain.findServiceDescriptor(HttpServiceDescriptor.class);
        List<OftpServiceDescriptor> oftp = Lists.toList(domain.findServiceDescriptors(OftpServiceDescriptor.class));
        List<SftpServiceDescriptor> sftp = Lists.toList(domain.findServiceDescriptors(SftpServiceDescriptor.class));
        List<TftpServiceDescriptor> tftp = Lists.toList(domain.findServiceDescriptors(TftpServiceDescriptor.class));
        // WebDAV is the third single-instance protocol and follows the same null-means-empty rule.
        WebDavServiceDescriptor webdav = (WebDavServiceDescriptor) domain.findServiceDescriptor(WebDavServiceDescriptor.class);
        // Sized to the number of snapshot rules because the loop adds one copy per rule it visits.
        List<DlpRule> ruleCopies = new ArrayList<>(this.dlpRules.length);
        DlpRule[] rules = this.dlpRules;
        int ruleCount = rules.length;

        for (int index = 0; index < ruleCount; ++index) {
            DlpRule rule = rules[index];
            // Each visited rule is copied through the DlpRule copy constructor so the domain's
            // rules are separate objects from the snapshot's.
            ruleCopies.add(new DlpRule(rule));
            if (lookupStrings != null) {
                Parameters.setFlags(new int[5]);
                break;
            }
        }

        // Argument order must match the DomainServiceSettings constructor exactly: name,
        // description, auto-start flag, visible flag (false), then for each protocol its
        // descriptor set followed by its configuration, then logging, access, DLP, connection,
        // trigger, authentication, account template and directory monitor parts. Defaults reach
        // domain.configuration and domain.descriptor along with the type, and the result is
        // wrapped in a new object. Syslog, user confirmation and SSO entries come straight from
        // findServiceDescriptor and stay null when the domain has none; the factories later accept
        // null for them. The DLP rule array and the account template come from the snapshot, not
        // from the domain.
        DomainServiceSettings s = new DomainServiceSettings(domain.getName(), domain.getDescription(), domain.isAutoStartRequired(), false, new AftpServiceDescriptorSet(0, aftp.toArray(new AftpServiceDescriptor[aftp.size()])), new AftpServiceConfiguration(domain.configuration(this.aftpConfiguration)), as2 != null ? new As2ServiceDescriptorSet(0, as2) : new As2ServiceDescriptorSet(), new AS2ServiceConfiguration(this.as2Configuration), new FtpServiceDescriptorSet(0, ftp.toArray(new FtpServiceDescriptor[ftp.size()])), new FtpConfiguration(domain.configuration(this.ftpConfiguration)), http != null ? new HttpServiceDescriptorSet(0, http) : new HttpServiceDescriptorSet(), new HttpConfiguration(domain.configuration(this.httpConfiguration)), new OftpServiceDescriptorSet(0, oftp.toArray(new OftpServiceDescriptor[oftp.size()])), new OftpServiceConfiguration(domain.configuration(this.oftpConfiguration)), new SftpServiceDescriptorSet(0, sftp.toArray(new SftpServiceDescriptor[sftp.size()])), new SftpConfiguration(domain.configuration(this.sftpConfiguration)), new TftpServiceDescriptorSet(0, tftp.toArray(new TftpServiceDescriptor[tftp.size()])), new TftpServiceConfiguration(domain.configuration(this.tftpConfiguration)), webdav != null ? new WebDavServiceDescriptorSet(0, webdav) : new WebDavServiceDescriptorSet(), new WebDavConfiguration(domain.configuration(this.webDavConfiguration)), (LogServiceDescriptor) domain.descriptor(LogServiceDescriptor.class, this.logServiceDescriptor).copy(), new LogConfiguration(domain.configuration(this.logConfiguration)), (SyslogServiceDescriptor) domain.findServiceDescriptor(SyslogServiceDescriptor.class), new TimeAccessServiceDescriptor((TimeAccessServiceDescriptor) domain.descriptor(TimeAccessServiceDescriptor.class, this.timeAccessDescriptor)), new UploadLimitServiceDescriptor((UploadLimitServiceDescriptor) domain.descriptor(UploadLimitServiceDescriptor.class, this.uploadLimitDescriptor)), new PasswordServiceDescriptor((PasswordServiceDescriptor) domain.descriptor(PasswordServiceDescriptor.class, this.passwordDescriptor)), new IPAccessServiceDescriptor((IPAccessServiceDescriptor) domain.descriptor(IPAccessServiceDescriptor.class, this.ipAccessDescriptor)), ruleCopies.toArray(new DlpRule[ruleCopies.size()]), new DlpIcapConfiguration(domain.configuration(this.dlpIcapConfiguration)), new ConnectionServiceConfiguration((ConnectionServiceConfiguration) domain.descriptor(ConnectionServiceConfiguration.class, this.connectionConfiguration)), new TriggerServiceConfiguration(domain.configuration(this.triggerConfiguration)), new RemoteTriggerServiceConfiguration(domain.configuration(this.remoteTriggerConfiguration)), (AuthenticationServiceDescriptor) domain.descriptor(AuthenticationServiceDescriptor.class, this.authenticationDescriptor).copy(), (UserConfirmationServiceConfiguration) domain.findServiceDescriptor(UserConfirmationServiceConfiguration.class), (UserSsoAuthenticationServiceConfiguration) domain.findServiceDescriptor(UserSsoAuthenticationServiceConfiguration.class), new AccountTemplate(this.accountTemplate), new DirectoryMonitorServiceConfiguration(domain.configuration(this.directoryMonitorConfiguration)));
        return s;
    }

    /**
     * Reverses createDomain: flattens settings into one list of service descriptors and one list
     * of configurations and wraps them in a new DomainDescriptor. Feeding the result back into
     * createDomain recovers the same protocol descriptors, since the multi-instance arrays and
     * single-instance descriptors are listed in full.
     */
    @Override
    public DomainDescriptor describeDomain(DomainServiceSettings settings) {

        // A LinkedList because descriptors are only appended and then handed over as a whole.
        List<ServiceDescriptor> descriptors = new LinkedList<>();
        // Multi-instance protocols contribute their whole descriptor array, including an empty
        // one, which adds nothing.
        descriptors.addAll(Arrays.asList(settings.aftpDescriptors.getDescriptors()));
        // descriptor() on a single-instance set can give null for an empty set, which
        // appendDescriptor drops.
        this.appendDescriptor(settings.as2Descriptors.descriptor(), descriptors);
        descriptors.addAll(Arrays.asList(settings.ftpDescriptors.getDescriptors()));
        this.appendDescriptor(settings.httpDescriptors.descriptor(), descriptors);
        descriptors.addAll(Arrays.asList(settings.oftpDescriptors.getDescriptors()));
        descriptors.addAll(Arrays.asList(settings.sftpDescriptors.getDescriptors()));
        descriptors.addAll(Arrays.asList(settings.tftpDescriptors.getDescriptors()));
        this.appendDescriptor(settings.webDavDescriptors.descriptor(), descriptors);
        // The account template is not a ServiceDescriptor itself, so it is wrapped in an
        // AccountTemplateServiceDescriptor to travel in the same list.
        this.appendDescriptor(new AccountTemplateServiceDescriptor(settings.accountTemplate), descriptors);
        this.appendDescriptor(settings.authenticationDescriptor, descriptors);
        // User confirmation, SSO and syslog entries may be null in settings built by createDomain;
        // appendDescriptor keeps them out of the list in that case.
        this.appendDescriptor(settings.userConfirmationConfiguration, descriptors);
        this.appendDescriptor(settings.userSsoConfiguration, descriptors);
        this.appendDescriptor(settings.logDescriptor, descriptors);
        this.appendDescriptor(settings.syslogDescriptor, descriptors);
        this.appendDescriptor(settings.ipAccessDescriptor, descriptors);
        this.appendDescriptor(settings.timeAccessDescriptor, descriptors);
        this.appendDescriptor(settings.uploadLimitDescriptor, descriptors);
        this.appendDescriptor(settings.connectionConfiguration, descriptors);
        this.appendDescriptor(settings.passwordDescriptor, descriptors);
        // Raw list because the configuration types have no common element type visible here;
        // configurations are added with no null check, unlike the descriptors above.
        List configurations = new LinkedList<>();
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
        // The empty HashMap fills the third constructor argument; settings.active becomes the
        // descriptor's last argument.
        DomainDescriptor existing = new DomainDescriptor(settings.name, settings.title, new HashMap(), descriptors, configurations, settings.active);
        return existing;
    }

    /**
     * Starts one domain: builds a service object for each protocol descriptor through the factory
     * methods, then creates the ExpiryScheduler with these plus subsystem services built from the
     * MftServer's stores, executors and managers. Any exception from a factory or constructor
     * propagates to the caller unchanged, and nothing is started when one occurs.
     */
    @Override
    public ExpiryScheduler startDomain(DomainServiceSettings settings, MftServer operation) throws Exception {

        // Collects the AFTP services built below; this list becomes the ExpiryScheduler's AFTP
        // service list.
        List aftp = new ArrayList<>();
        String[] lookupStrings = ManagementPort.getLookupStrings();
        AftpServiceDescriptor[] aftpDescriptors = settings.aftpDescriptors.getDescriptors();
        int aftpCount = aftpDescriptors.length;

        List ftp1 = null;
        int index;
        for (index = 0; index < aftpCount; ++index) {
            AftpServiceDescriptor descriptor = aftpDescriptors[index];

            try {
                if (lookupStrings != null) {
                    ftp1 = aftp;
                    break;
                }
                // Each descriptor is turned into a service by createAftpService, tagged with the
                // domain name from settings.
                aftp.add(this.createAftpService(descriptor, settings.name, operation));
            } catch (Exception e) {
                // toException hands back the same exception, so the caller sees exactly what the
                // factory threw.
                throw toException(e);
            }
        }

        // After a normal pass ftp1 is still null, so the FTP list starts empty here; the same
        // pattern prepares the OFTP, SFTP and TFTP lists below.
        if (ftp1 == null) {
            ftp1 = new ArrayList<>();
        }

        FtpServiceDescriptor[] ftpDescriptors = settings.ftpDescriptors.getDescriptors();
        int ftpCount = ftpDescriptors.length;

        List oftp1 = null;
        for (index = 0; index < ftpCount; ++index) {
            FtpServiceDescriptor descriptor = ftpDescriptors[index];

            try {
                if (lookupStrings != null) {
                    oftp1 = ftp1;
                    break;
                }
                // FTP services go into the list prepared just above, in the order of the
                // descriptors in settings.
                ftp1.add(this.createFtpService(descriptor, settings.name, operation));
            } catch (Exception e) {
                throw toException(e);
            }
        }

        if (oftp1 == null) {
            oftp1 = new ArrayList<>();
        }

        OftpServiceDescriptor[] oftpDescriptors = settings.oftpDescriptors.getDescriptors();
        int oftpCount = oftpDescriptors.length;

        List sftp1 = null;
        for (index = 0; index < oftpCount; ++index) {
            OftpServiceDescriptor descriptor = oftpDescriptors[index];

            try {
                if (lookupStrings != null) {
                    sftp1 = oftp1;
                    break;
                }
                // OFTP services go through createOftpService, which also gives each one the
                // snapshot's operation context and home directory.
                oftp1.add(this.createOftpService(descriptor, settings.name, operation));
            } catch (Exception e) {
                throw toException(e);
            }
        }

        if (sftp1 == null) {
            sftp1 = new ArrayList<>();
        }

        SftpServiceDescriptor[] sftpDescriptors = settings.sftpDescriptors.getDescriptors();
        int sftpCount = sftpDescriptors.length;

        List tftp1 = null;
        for (index = 0; index < sftpCount; ++index) {
            SftpServiceDescriptor descriptor = sftpDescriptors[index];

            try {
                if (lookupStrings != null) {
                    tftp1 = sftp1;
                    break;
                }
                // SFTP services go through createSftpService, which gives each one the snapshot's
                // instance name, key pairs and algorithm lists.
                sftp1.add(this.createSftpService(descriptor, settings.name, operation));
            } catch (Exception e) {
                throw toException(e);
            }
        }

        if (tftp1 == null) {
            tftp1 = new ArrayList<>();
        }

        TftpServiceDescriptor[] tftpDescriptors = settings.tftpDescriptors.getDescriptors();
        int tftpCount = tftpDescriptors.length;

        for (index = 0; index < tftpCount; ++index) {
            TftpServiceDescriptor descriptor = tftpDescriptors[index];

            // TFTP creation has no try/catch, but an exception here still leaves startDomain
            // unchanged because nothing wraps it.
            tftp1.add(this.createTftpService(descriptor, settings.name, operation));
            if (lookupStrings != null) {
                break;
            }
        }

        try {
            // The ExpiryScheduler constructor takes, per protocol, the built service or list, the
            // descriptor set and the configuration, in that order. AS2, HTTP and WebDAV services
            // come from their factories and are null when the set has no descriptor. The remaining
            // arguments build the per-domain subsystems from the MftServer: log search and
            // reporting over its log and report stores, access and transfer rules from the
            // settings descriptors, password compliance over the account and password-history
            // stores, triggers over its actions, events and scheduler, and account, file-transfer,
            // directory-monitor, notification and OFTP upload services. The snapshot-wide
            // triggerConfigurations and both directory state stores go to every domain started
            // here.
            ExpiryScheduler domainService = new ExpiryScheduler(settings.name, settings.active, settings.visible, aftp, settings.aftpDescriptors, settings.aftpConfiguration, this.createAs2Service(settings.as2Descriptors.descriptor(), settings.name, operation), settings.as2Descriptors, settings.as2Configuration, ftp1, settings.ftpDescriptors, settings.ftpConfiguration, this.createHttpService(settings.httpDescriptors.descriptor(), settings.name, operation), settings.httpDescriptors, settings.httpConfiguration, oftp1, settings.oftpDescriptors, settings.oftpConfiguration, sftp1, settings.sftpDescriptors, settings.sftpConfiguration, tftp1, settings.tftpDescriptors, settings.tftpConfiguration, this.createWebDavService(settings.webDavDescriptors.descriptor(), settings.name, operation), settings.webDavDescriptors, settings.webDavConfiguration, this.createLogService(settings.logDescriptor, settings.logConfiguration, operation), this.createSyslogService(settings.syslogDescriptor, operation), new LogSearchService(operation.logStore), new ReportService(operation.reportStore, operation.logStore), new TimeAccessService(settings.timeAccessDescriptor), new BannedFilesService(settings.uploadLimitDescriptor), new PasswordComplianceService(settings.passwordDescriptor, operation.accountStore, operation.passwordHistoryStore), new IpAccessService(settings.ipAccessDescriptor), new ConnectionService(settings.connectionConfiguration), new DlpIcapFileScanner(settings.name, settings.dlpIcapConfiguration), new TriggerService(settings.triggerConfiguration, settings.remoteTriggerConfiguration, operation.triggerActions, operation.triggerEvents, operation.scheduler), this.triggerConfigurations, this.createAuthenticationService(settings.authenticationDescriptor, operation), this.createUserConfirmationService(settings.userConfirmationConfiguration, operation), this.createSsoAuthenticationService(settings.userSsoConfiguration, operation), new AccountTemplatesService(operation.accountTemplateStore), new AccountsService(operation.accountStore, operation.accountEvents), new FileTransferService(operation.fileTransferManager, new RemoteResourceFactory(operation.getServer(), settings.name, operation.fileSystemFactory, operation.connectionFactory)), new DirectoryMonitorService(settings.name, settings.directoryMonitorConfiguration, operation.directoryMonitorExecutor, this.directoryMonitorOne, this.directoryMonitorTwo), new DomainNotificationService(operation, operation.notificationManager), new OftpUploadManager(operation.uploadQueue, new LocalResourceFactory(operation.fileSystemFactory, operation.connectionFactory)));
            if (Parameters.getFlags() != null) {
                ManagementPort.setLookupStrings(new String[1]);
            }

            // The caller owns the returned ExpiryScheduler; stopDomain later takes it back to
            // apply changed settings.
            return domainService;
        } catch (Exception e) {
            throw toException(e);
        }
    }

    /**
     * Despite its name, this brings a running ExpiryScheduler in line with new settings rather
     * than shutting it down: each part is replaced only when its version (or, for the log
     * descriptor, its equality) differs from what the service holds. For example, if the service's
     * FTP descriptor set has version 3 and settings hold version 4, all FTP services are removed,
     * rebuilt from the version 4 descriptors and the set is stored, so the next call sees 4 == 4
     * and leaves FTP alone. Parts whose versions match are left untouched, so repeated calls with
     * unchanged settings do nothing beyond setting the active and visible flags.
     */
    @Override
    public void stopDomain(ExpiryScheduler service, DomainServiceSettings settings, MftServer operation) throws Exception {

        // Active and visible flags are set on every call, without any version check.
        service.setActive(settings.active);
        String[] lookupStrings = ManagementPort.getLookupStrings();
        service.setVisible(settings.visible);
        // Multi-instance protocols are rebuilt as a whole: existing services are removed first,
        // then one is created per new descriptor, since the code does not match old services to
        // new descriptors.
        if (service.getAftpDescriptors().getVersion() != settings.aftpDescriptors.getVersion()) {
            service.removeAftpServices();
            AftpServiceDescriptor[] descriptors = settings.aftpDescriptors.getDescriptors();
            int count = descriptors.length;
            int index;

            for (index = 0; index < count; ++index) {
                AftpServiceDescriptor descriptor = descriptors[index];

                try {
                    // Services use service.getName(), the running domain's name, not
                    // settings.name.
                    Operation aftpService = this.createAftpService(descriptor, service.getName(), operation);
                    service.addAftpService(aftpService);
                    if (lookupStrings != null) {
                        break;
                    }
                } catch (Exception e) {
                    throw toException(e);
                }
            }

            // The new descriptor set is recorded only when the loop went through all descriptors;
            // otherwise the old version stays and a later call sees the mismatch again.
            if (index == count) {
                service.setAftpDescriptors(settings.aftpDescriptors);
            }
        }

        try {
            // The configuration check runs after the descriptor rebuild, so when both changed the
            // restart happens once the service list has been rebuilt.
            if (service.getAftpConfiguration().getVersion() != settings.aftpConfiguration.getVersion()) {
                service.setAftpConfiguration(settings.aftpConfiguration);
                // A changed AFTP configuration is applied by storing it and restarting the AFTP
                // services; AS2, HTTP and WebDAV configuration changes below are only stored, with
                // no restart call.
                service.restartAftpServices();
            }
        } catch (Exception e) {
            throw toException(e);
        }

        // Single-instance protocols replace their service object in one step; with an empty new
        // set the factory returns null and that null is stored as the service.
        if (service.getAs2Descriptors().getVersion() != settings.as2Descriptors.getVersion()) {
            service.setAs2Service(this.createAs2Service(settings.as2Descriptors.descriptor(), service.getName(), operation));
            service.setAs2Descriptors(settings.as2Descriptors);
        }

        try {
            if (service.getAs2Configuration().getVersion() != settings.as2Configuration.getVersion()) {
                service.setAs2Configuration(settings.as2Configuration);
            }
        } catch (Exception e) {
            throw toException(e);
        }

        // FTP follows the same remove, rebuild and record sequence as AFTP.
        if (service.getFtpDescriptors().getVersion() != settings.ftpDescriptors.getVersion()) {
            service.removeFtpServices();
            FtpServiceDescriptor[] descriptors = settings.ftpDescriptors.getDescriptors();
            int count = descriptors.length;
            int index;

            for (index = 0; index < count; ++index) {
                FtpServiceDescriptor descriptor = descriptors[index];

                try {
                    FtpService ftpService = this.createFtpService(descriptor, service.getName(), operation);
                    service.addFtpService(ftpService);
                    if (lookupStrings != null) {
                        break;
                    }
                } catch (Exception e) {
                    throw toException(e);
                }
            }

            if (index == count) {
                service.setFtpDescriptors(settings.ftpDescriptors);
            }
        }

        try {
            // A changed FTP configuration is stored and then restartFtpServices is called, in that
            // order, so the restart runs with the new configuration already set.
            if (service.getFtpConfiguration().getVersion() != settings.ftpConfiguration.getVersion()) {
                service.setFtpConfiguration(settings.ftpConfiguration);
                service.restartFtpServices();
            }
        } catch (Exception e) {
            throw toException(e);
        }

        // HTTP service is replaced when its descriptor set version changes; a null descriptor
        // gives a null HTTP service.
        if (service.getHttpDescriptors().getVersion() != settings.httpDescriptors.getVersion()) {
            service.setHttpService(this.createHttpService(settings.httpDescriptors.descriptor(), service.getName(), operation));
            service.setHttpDescriptors(settings.httpDescriptors);
        }

        try {
            if (service.getHttpConfiguration().getVersion() != settings.httpConfiguration.getVersion()) {
                service.setHttpConfiguration(settings.httpConfiguration);
            }
        } catch (Exception e) {
            throw toException(e);
        }

        // OFTP rebuild, same sequence as AFTP and FTP.
        if (service.getOftpDescriptors().getVersion() != settings.oftpDescriptors.getVersion()) {
            service.removeOftpServices();
            OftpServiceDescriptor[] descriptors = settings.oftpDescriptors.getDescriptors();
            int count = descriptors.length;
            int index;

            for (index = 0; index < count; ++index) {
                OftpServiceDescriptor descriptor = descriptors[index];

                try {
                    OftpService oftpService = this.createOftpService(descriptor, service.getName(), operation);
                    service.addOftpService(oftpService);
                    if (lookupStrings != null) {
                        break;
                    }
                } catch (Exception e) {
                    throw toException(e);
                }
            }

            if (index == count) {
                service.setOftpDescriptors(settings.oftpDescriptors);
            }
        }

        try {
            if (service.getOftpConfiguration().getVersion() != settings.oftpConfiguration.getVersion()) {
                service.setOftpConfiguration(settings.oftpConfiguration);
                service.restartOftpServices();
            }
        } catch (Exception e) {
            throw toException(e);
        }

        // SFTP rebuild; new services pick up the snapshot's current key pairs and algorithm lists
        // through createSftpService.
        if (service.getSftpDescriptors().getVersion() != settings.sftpDescriptors.getVersion()) {
            service.removeSftpServices();
            SftpServiceDescriptor[] descriptors = settings.sftpDescriptors.getDescriptors();
            int count = descriptors.length;
            int index;

            for (index = 0; index < count; ++index) {
                SftpServiceDescriptor descriptor = descriptors[index];

                try {
                    SftpOperation sftpService = this.createSftpService(descriptor, service.getName(), operation);
                    service.addSftpService(sftpService);
                    if (lookupStrings != null) {
                        break;
                    }
                } catch (Exception e) {
                    throw toException(e);
                }
            }

            if (index == count) {
                service.setSftpDescriptors(settings.sftpDescriptors);
            }
        }

        try {
            if (service.getSftpConfiguration().getVersion() != settings.sftpConfiguration.getVersion()) {
                service.setSftpConfiguration(settings.sftpConfiguration);
                service.restartSftpServices();
            }
        } catch (Exception e) {
            throw toException(e);
        }

        // TFTP rebuild, same sequence as the other multi-instance protocols.
        if (service.getTftpDescriptors().getVersion() != settings.tftpDescriptors.getVersion()) {
            service.removeTftpServices();
            TftpServiceDescriptor[] descriptors = settings.tftpDescriptors.getDescriptors();
            int count = descriptors.length;
            int index;

            for (index = 0; index < count; ++index) {
                TftpServiceDescriptor descriptor = descriptors[index];

                try {
                    TftpOperation tftpService = this.createTftpService(descriptor, service.getName(), operation);
                    service.addTftpService(tftpService);
                    if (lookupStrings != null) {
                        break;
                    }
                } catch (Exception e) {
                    throw toException(e);
                }
            }

            if (index == count) {
                service.setTftpDescriptors(settings.tftpDescriptors);
            }
        }

        try {
            if (service.getTftpConfiguration().getVersion() != settings.tftpConfiguration.getVersion()) {
                service.setTftpConfiguration(settings.tftpConfiguration);
                service.restartTftpServices();
            }
        } catch (Exception e) {
            throw toException(e);
        }

        // WebDAV service is replaced in the same way as AS2 and HTTP.
        if (service.getWebDavDescriptors().getVersion() != settings.webDavDescriptors.getVersion()) {
            service.setWebDavService(this.createWebDavService(settings.webDavDescriptors.descriptor(), service.getName(), operation));
            service.setWebDavDescriptors(settings.webDavDescriptors);
        }

        try {
            if (service.getWebDavConfiguration().getVersion() != settings.webDavConfiguration.getVersion()) {
                service.setWebDavConfiguration(settings.webDavConfiguration);
            }
        } catch (Exception e) {
            throw toException(e);
        }

        // The log descriptor is compared with equals rather than by version, and a difference
        // builds a new AuditLogger from the new descriptor together with the new log
        // configuration.
        if (!service.getLogDescriptor().equals(settings.logDescriptor)) {
            service.setAuditLogger(this.createLogService(settings.logDescriptor, settings.logConfiguration, operation));
        }

        try {
            // The log configuration is stored separately on a version change, without building a
            // new logger.
            if (service.getLogConfiguration().getVersion() != settings.logConfiguration.getVersion()) {
                service.setLogConfiguration(settings.logConfiguration);
            }
        } catch (Exception e) {
            throw toException(e);
        }

        // Syslog may be absent on either side, so sameVersion handles the null cases; a change can
        // swap in a null service when the new settings have no syslog descriptor.
        if (!sameVersion(service.getSyslogDescriptor(), settings.syslogDescriptor)) {
            service.setSyslogService(this.createSyslogService(settings.syslogDescriptor, operation));
        }

        try {
            // Time access, upload limit, password, IP access, connection, trigger and remote
            // trigger parts are applied by storing the new descriptor or configuration; the
            // services built in startDomain are not rebuilt here.
            if (service.getTimeAccessDescriptor().getVersion() != settings.timeAccessDescriptor.getVersion()) {
                service.setTimeAccessDescriptor(settings.timeAccessDescriptor);
            }
        } catch (Exception e) {
            throw toException(e);
        }

        try {
            if (service.getUploadLimitDescriptor().getVersion() != settings.uploadLimitDescriptor.getVersion()) {
                service.setUploadLimitDescriptor(settings.uploadLimitDescriptor);
            }
        } catch (Exception e) {
            throw toException(e);
        }

        try {
            if (service.getPasswordDescriptor().getVersion() != settings.passwordDescriptor.getVersion()) {
                service.setPasswordDescriptor(settings.passwordDescriptor);
            }
        } catch (Exception e) {
            throw toException(e);
        }

        try {
            if (service.getIpAccessDescriptor().getVersion() != settings.ipAccessDescriptor.getVersion()) {
                service.setIpAccessDescriptor(settings.ipAccessDescriptor);
            }
        } catch (Exception e) {
            throw toException(e);
        }

        try {
            if (service.getConnectionConfiguration().getVersion() != settings.connectionConfiguration.getVersion()) {
                service.setConnectionConfiguration(settings.connectionConfiguration);
            }
        } catch (Exception e) {
            throw toException(e);
        }

        try {
            if (service.getTriggerConfiguration().getVersion() != settings.triggerConfiguration.getVersion()) {
                service.setTriggerConfiguration(settings.triggerConfiguration);
            }
        } catch (Exception e) {
            throw toException(e);
        }

        try {
            if (service.getRemoteTriggerConfiguration().getVersion() != settings.remoteTriggerConfiguration.getVersion()) {
                service.setRemoteTriggerConfiguration(settings.remoteTriggerConfiguration);
            }
        } catch (Exception e) {
            throw toException(e);
        }

        // A changed authentication descriptor replaces the whole authentication service with one
        // built by the factory.
        if (service.getAuthenticationDescriptor().getVersion() != settings.authenticationDescriptor.getVersion()) {
            service.setAuthenticationService(this.createAuthenticationService(settings.authenticationDescriptor, operation));
        }

        // User confirmation and SSO are optional, so sameVersion covers a missing configuration; a
        // removed configuration yields a null service from the factory.
        if (!sameVersion(service.getUserConfirmationConfiguration(), settings.userConfirmationConfiguration)) {
            service.setUserConfirmationService(this.createUserConfirmationService(settings.userConfirmationConfiguration, operation));
        }

        if (!sameVersion(service.getUserSsoConfiguration(), settings.userSsoConfiguration)) {
            service.setSsoAuthenticationService(this.createSsoAuthenticationService(settings.userSsoConfiguration, operation));
        }

        try {
            // Directory monitor and DLP/ICAP configurations are stored on a version change, like
            // the access descriptors above.
            if (service.getDirectoryMonitorConfiguration().getVersion() != settings.directoryMonitorConfiguration.getVersion()) {
                service.setDirectoryMonitorConfiguration(settings.directoryMonitorConfiguration);
            }
        } catch (Exception e) {
            throw toException(e);
        }

        try {
            if (service.getDlpIcapConfiguration().getVersion() != settings.dlpIcapConfiguration.getVersion()) {
                service.setDlpIcapConfiguration(settings.dlpIcapConfiguration);
            }
        } catch (Exception e) {
            throw toException(e);
        }

    }


    /**
     * The MftServer argument is not used by this or the other protocol factories; only the
     * descriptor and domain name reach the service.
     */
    @Override
    public Operation createAftpService(AftpServiceDescriptor descriptor, String domain, MftServer operationContext) {
        return new AftpServerService(descriptor, domain);
    }

    /**
     * Returns null when the domain has no AS2 descriptor, so callers store a null AS2 service
     * rather than fail.
     */
    @Override
    public Startable createAs2Service(AS2ServiceDescriptor descriptor, String domain, MftServer operationContext) {
        return descriptor != null ? new As2WebService(descriptor, domain) : null;
    }

    @Override
    public FtpService createFtpService(FtpServiceDescriptor descriptor, String domain, MftServer operationContext) {
        return new FtpServerService(descriptor, domain);
    }

    /**
     * Null descriptor means no HTTP service, mirroring createAs2Service.
     */
    @Override
    public HttpAuthenticationService createHttpService(HttpServiceDescriptor descriptor, String domain, MftServer operationContext) {
        return descriptor != null ? new WebTransportService(descriptor, domain) : null;
    }

    /**
     * The parameter named operationContext shadows the field, so this.operationContext is needed
     * to pass the snapshot's OperationContext rather than the MftServer. Each service gets its own
     * new SessionHandler2 and the shared no-op event handler.
     */
    @Override
    public OftpService createOftpService(OftpServiceDescriptor descriptor, String domain, MftServer operationContext) {
        return new OftpServerService(descriptor, domain, new SessionHandler2(), SessionEventHandler.NO_OP, this.operationContext, homeDirectory);
    }

    /**
     * All SFTP services share the snapshot's instance name, key pair array and algorithm arrays;
     * changing those requires a new snapshot.
     */
    @Override
    public SftpOperation createSftpService(SftpServiceDescriptor descriptor, String domain, MftServer operationContext) {
        return new SftpServerService(descriptor, domain, instanceName, keyPairs, encryptionAlgorithms, serverEncryptionAlgorithms, macAlgorithms, serverMacAlgorithms, compressionAlgorithms);
    }

    @Override
    public TftpOperation createTftpService(TftpServiceDescriptor descriptor, String domain, MftServer operationContext) {
        return new TftpService(descriptor, domain);
    }

    /**
     * Null descriptor gives a null WebDAV service, matching the other single-instance protocols.
     */
    @Override
    public ExtendedOperation createWebDavService(WebDavServiceDescriptor descriptor, String domain, MftServer operationContext) {
        return descriptor != null ? new WebDavServerService(descriptor, domain) : null;
    }

    /**
     * Delegates to the audit log factory with the snapshot's log sink; the MftServer argument is
     * not used.
     */
    @Override
    public AuditLogger createLogService(LogServiceDescriptor descriptor, LogConfiguration configuration, MftServer operationContext) throws Exception {
        return auditService.createAuditLogger(descriptor, configuration, logService);
    }

    /**
     * Delegates to the authentication factory; unlike the optional services it has no null branch.
     */
    @Override
    public ManagedAuthenticationService createAuthenticationService(AuthenticationServiceDescriptor descriptor, MftServer operationContext) throws Exception {
        return authenticationServiceFactory.createAuthenticationService(descriptor);
    }

    /**
     * A null configuration means the domain has no user confirmation, and null is returned without
     * touching the factory.
     */
    @Override
    public UserConfirmationService createUserConfirmationService(UserConfirmationServiceConfiguration configuration, MftServer operationContext) throws Exception {
        try {
            return configuration != null ? userConfirmationServiceFactory.create(configuration) : null;
        } catch (Exception e) {
            throw toException(e);
        }
    }

    /**
     * A null SSO configuration likewise gives null without calling the factory.
     */
    @Override
    public SsoAuthenticationListener createSsoAuthenticationService(UserSsoAuthenticationServiceConfiguration configuration, MftServer operationContext) throws Exception {
        try {
            return configuration != null ? ssoAuthenticationServiceFactory.createSsoAuthenticationService(configuration) : null;
        } catch (Exception e) {
            throw toException(e);
        }
    }

    /**
     * Null descriptor gives no syslog service, which is how a domain without syslog is
     * represented.
     */
    @Override
    public SyslogLogService createSyslogService(SyslogServiceDescriptor descriptor, MftServer operationContext) {
        return descriptor != null ? new SyslogLogService(descriptor) : null;
    }

    /**
     * Adds descriptor to list only when it is not null and returns the same list, which lets
     * describeDomain skip absent optional parts.
     */
    private List<ServiceDescriptor> appendDescriptor(ServiceDescriptor descriptor, List<ServiceDescriptor> list) {
        if (descriptor != null) {
            list.add(descriptor);
        }

        return list;
    }

    /**
     * Treats two configurations as unchanged when both are null or both have the same version;
     * existing null and other non-null counts as changed. When existing is non-null, other must be
     * non-null too, since its version is read directly.
     */
    private boolean sameVersion(Configuration existing, Configuration other) {
        return existing != null ? existing.getVersion() == other.getVersion() : other == null;
    }

    /**
     * Returns its argument unchanged, so every throw toException(e) rethrows the caught exception
     * as it was, with its original type and stack trace.
     */
    private static Exception toException(Exception t) {
        return t;
    }
}
