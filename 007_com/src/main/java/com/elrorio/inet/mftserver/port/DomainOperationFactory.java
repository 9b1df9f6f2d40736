/*
 * Converts stored DomainDescriptor objects into DomainSettings and back, and builds or updates the
 * DomainService that runs a domain's protocol, logging, security, trigger and monitoring services.
 * The constructor fixes server-wide defaults and shared collaborators in final fields. The getters
 * hand out new instances or copy() results of those defaults. createDomain combines the defaults
 * with what a descriptor holds, and describeDomain flattens settings back into descriptor and
 * configuration lists. createOperation assembles a DomainService, partly through this class's
 * create methods, and gives it the descriptor sets and configurations whose version numbers
 * updateOperation later compares with newer settings, replacing only the parts whose version
 * changed.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.LicenseChecker;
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
import com.elrorio.inet.mft.SftpAccessRule;
import com.elrorio.inet.mft.AftpDomainService;
import com.elrorio.inet.mft.As2DomainService;
import com.elrorio.inet.mft.FtpDomainService;
import com.elrorio.inet.mft.HttpWebService;
import com.elrorio.inet.mft.OftpTransportService;
import com.elrorio.inet.mft.SftpDomainService;
import com.elrorio.inet.mft.TftpService;
import com.elrorio.inet.mft.WebDavDomainService;
import com.elrorio.inet.mft.BannerHandshakeHandler;
import com.elrorio.inet.mft.HandshakeOptions;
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
import com.elrorio.inet.mft.subsystems.TransferSettings;
import com.elrorio.inet.mft.subsystems.AdviceStore;
import com.elrorio.inet.mft.subsystems.ReverseProxyConfig;
import com.elrorio.inet.mft.subsystems.SessionRegistry;
import com.elrorio.inet.mft.subsystems.TaggedKeyMaterialService;
import com.elrorio.inet.mft.subsystems.audit.AuditSearchService;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.DescriptorProvider;
import com.elrorio.inet.mft.subsystems.authentication.SsoAuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.UserConfirmationService;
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
import com.elrorio.inet.mftserver.operation.AgentServiceConfiguration;
import com.elrorio.inet.mftserver.operation.AgentServiceConfigurationSet;
import com.elrorio.inet.mftserver.operation.ConfigurationRepository;
import com.elrorio.inet.mftserver.operation.DomainFactory;
import com.elrorio.inet.mftserver.operation.DomainUsage;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.mftserver.operation.DomainUsageTracker;
import com.elrorio.inet.mftserver.operation.OperationContext;
import com.elrorio.inet.mftserver.operation.connection.ConnectionServiceConfiguration;
import com.elrorio.inet.mftserver.operation.DirectoryMonitorService;
import com.elrorio.inet.mftserver.operation.dlp.DlpIcapConfiguration;
import com.elrorio.inet.mftserver.operation.dlp.DlpIcapScanner;
import com.elrorio.inet.mftserver.operation.domain.DomainSettings;
import com.elrorio.inet.mftserver.operation.log.DomainExtendedLogConfiguration;
import com.elrorio.inet.mftserver.operation.trigger.TriggerTemplate;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.ComponentCompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceEncryptions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceMacs;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.UpdateInfoProvider;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Factory for domains. It converts between stored domain descriptions and DomainSettings, using
 * the server-wide defaults it holds. It also builds and updates the DomainService that runs each
 * domain's services.
 */
public class DomainOperationFactory implements DomainFactory {

	/**
	 * Passed as the first argument to LogOperationService in createOperation. The create methods
	 * have a parameter with the same name that shadows this field; there it carries the domain
	 * name the caller supplies, not this value.
	 */
	private final String instanceName;
	/**
	 * Default AFTP configuration. createDomain hands it to descriptor.configuration and wraps the
	 * result in a new object, so a domain's settings never hold this instance itself.
	 */
	private final AftpServiceConfiguration aftpConfiguration;
	/**
	 * Default AS2 configuration. Unlike the other protocol defaults, createDomain copies it with
	 * the constructor without consulting the descriptor, so every new DomainSettings starts from
	 * this value for AS2.
	 */
	private final AS2ServiceConfiguration as2Configuration;
	private final FtpConfiguration ftpConfiguration;
	private final HttpConfiguration httpConfiguration;
	private final OftpServiceConfiguration oftpConfiguration;
	/**
	 * Used only by createOftpService, together with workingDirectory, as constructor arguments for
	 * every OftpTransportService.
	 */
	private final TransferSettings transferSettings;
	private final Path workingDirectory;
	private final SftpConfiguration sftpConfiguration;
	/**
	 * createSftpService passes this banner, the access rules and the five algorithm arrays below
	 * to each SftpDomainService as the same references, not as copies made here.
	 */
	private final String sftpBanner;
	private final SftpAccessRule[] sftpAccessRules;
	/**
	 * Handed to SftpDomainService as its own argument next to sftpCiphersOut; the same pairing
	 * holds for sftpMacs and sftpMacsOut.
	 */
	private final JceEncryptions.Entry[] sftpCiphers;
	private final JceEncryptions.Entry[] sftpCiphersOut;
	private final JceMacs.Entry[] sftpMacs;
	private final JceMacs.Entry[] sftpMacsOut;
	private final ComponentCompressionFactory.Entry[] sftpCompressions;
	private final TftpServiceConfiguration tftpConfiguration;
	private final WebDavConfiguration webDavConfiguration;
	/**
	 * Default log descriptor. getLogServiceDescriptor and createDomain both go through copy(), so
	 * callers and new domains get an object distinct from this field.
	 */
	private final LogServiceDescriptor logServiceDescriptor;
	private final LogConfiguration logConfiguration;
	/**
	 * Like the AS2 default, createDomain copies this without consulting the descriptor, and
	 * describeDomain does not write it back into a DomainDescriptor.
	 */
	private final DomainExtendedLogConfiguration domainLogConfiguration;
	/**
	 * createLogSettings delegates to this factory, both when createOperation first builds a
	 * domain's log storage and when updateOperation sees a changed log descriptor.
	 */
	private final com.elrorio.inet.mftserver.operation.log.LogStoreFactory logServiceFactory;
	private final com.elrorio.inet.mftserver.operation.log.SyslogWriterFactory syslogLogFactory;
	/**
	 * Used through createDomainLog only in createOperation; updateOperation never asks it for a
	 * new writer.
	 */
	private final com.elrorio.inet.mftserver.operation.log.LogWriterFactory domainLogFactory;
	/**
	 * Handed unchanged to every LogOperationService this factory builds, so all domains share the
	 * same sink.
	 */
	private final com.elrorio.inet.mftserver.operation.log.LogSink auditLogFactory;
	/**
	 * Both timers go straight into LogOperationService. The factory only passes them on.
	 */
	private final Time sessionTimer;
	private final Time accessTimer;
	private final TimeAccessServiceDescriptor timeAccessDescriptor;
	private final UploadLimitServiceDescriptor uploadLimitDescriptor;
	private final PasswordServiceDescriptor passwordDescriptor;
	/**
	 * Passed to PasswordComplianceService along with the domain's password descriptor, the account
	 * lookup and the password service.
	 */
	private final String hostName;
	private final IPAccessServiceDescriptor ipAccessDescriptor;
	private final ConnectionServiceConfiguration connectionConfiguration;
	/**
	 * Default DLP rules. createDomain builds new DlpRule objects from them, so the rule array in a
	 * domain's settings holds its own objects.
	 */
	private final DlpRule[] dlpRules;
	private final DlpIcapConfiguration dlpIcapConfiguration;
	private final TriggerServiceConfiguration triggerConfiguration;
	/**
	 * Not per domain: createOperation hands this same object to every DomainService it builds.
	 */
	private final TriggerServiceConfigurations triggerConfigurations;
	private final RemoteTriggerServiceConfiguration remoteTriggerConfiguration;
	private final AuthenticationServiceDescriptor authenticationDescriptor;
	/**
	 * Default account template. createDomain builds a new template from it and sets a creation
	 * date on that new object, leaving this one unchanged.
	 */
	private final AccountTemplate accountTemplate;
	private final DirectoryMonitorServiceConfiguration directoryMonitorConfiguration;
	/**
	 * agentQueue, agentQueueBackup, eventRepository and the two timers below are all passed to
	 * each domain's DirectoryMonitorService.
	 */
	private final com.elrorio.inet.mftserver.operation.DirectoryStateStore agentQueue;
	private final com.elrorio.inet.mftserver.operation.DirectoryStateStore agentQueueBackup;
	private final com.elrorio.inet.mftserver.operation.DirectoryMonitorEventRepository eventRepository;
	private final Time reportTimer;
	private final Time reportTimerCopy;
	private final com.elrorio.inet.mft.subsystems.authentication.AuthenticationServiceFactory authenticationServiceFactory;
	private final com.elrorio.inet.mft.subsystems.authentication.SsoAuthenticationServiceFactory ssoAuthenticationFactory;
	private final com.elrorio.inet.mft.subsystems.authentication.UserConfirmationServiceFactory userConfirmationFactory;
	/**
	 * Passed to every TriggerService together with the shared triggers and triggerStates.
	 */
	private final Class<?>[] triggerClasses;
	/**
	 * sshKeyService, sshKeyStore and sshKeyLoader are passed together to ReverseProxyConfig,
	 * KeyMaterialSource and TaggedKeyMaterialService. Only the first two also go to DomainService.
	 */
	private final com.elrorio.inet.mftserver.operation.key.KeyRepository sshKeyService;
	private final com.elrorio.inet.mftserver.operation.key.KeyManager2 sshKeyStore;
	private final com.elrorio.inet.mftserver.operation.key.KeyLoader sshKeyLoader;
	private final com.elrorio.inet.mftserver.operation.PasswordService passwordService;
	/**
	 * Shared by ReverseProxyConfig, KeyMaterialSource and DomainService in every domain this
	 * factory builds.
	 */
	private final com.elrorio.inet.mft.subsystems.as2.AS2Manager as2Service;
	/**
	 * Used only as an argument to DomainUsageTracker.createDomainUsage, as are accessService and
	 * processService.
	 */
	private final com.elrorio.inet.mft.subsystems.as2.MessageService as2Certificates;
	private final com.elrorio.inet.mft.subsystems.Flags fileSystemService;
	private final com.elrorio.inet.mft.subsystems.OftpMessageService accessService;
	private final com.elrorio.inet.mft.subsystems.accounts.AccountRepository accountRepository;
	private final com.elrorio.inet.mft.subsystems.accounts.AccountService accountLookup;
	private final com.elrorio.inet.mft.subsystems.accounts.AccountSettings accountSettings;
	/**
	 * The same object backs both AuditSearchService and ReportService for each domain.
	 */
	private final com.elrorio.inet.mft.subsystems.audit.AuditSearchDao auditService;
	private final Reports reports;
	private final com.elrorio.inet.mft.subsystems.MonitorService monitorService;
	private final com.elrorio.inet.mft.subsystems.TagRegistry eventService;
	private final SessionRegistry sessionRegistry;
    private final Triggers triggers;
	private final TriggerStates triggerStates;
	private final com.elrorio.inet.mftserver.operation.DirectoryMonitorOperations domainLocator;
	private final AdviceStore processService;
	private final UpdateInfoProvider ageChecker;
	/**
	 * Templates each new domain starts with. createDomain rebuilds every entry from its snapshot()
	 * instead of sharing these objects.
	 */
	private final TriggerTemplate[] triggerTemplates;
	private final LicenseChecker licenseChecker;
	/**
	 * createOperation asks it for the domain's DomainUsage and also passes the tracker itself as
	 * an argument to that call.
	 */
	private final DomainUsageTracker domainUsageTracker;

	/**
	 * Every field below is assigned once here. Each stored argument is first given to
	 * Parameters.assertNotNull, in the same order as the fields are declared. The other methods
	 * dereference these fields without checking for null, so a missing collaborator has to be
	 * caught at this point. Arrays and configurations are kept as the caller's references; the
	 * getters and createDomain make the per-caller objects.
	 */
	public DomainOperationFactory(String instanceName, AftpServiceConfiguration aftpConfiguration,
								  AS2ServiceConfiguration as2Configuration, FtpConfiguration ftpConfiguration,
								  HttpConfiguration httpConfiguration, OftpServiceConfiguration oftpConfiguration,
								  TransferSettings transferSettings, Path workingDirectory, SftpConfiguration sftpConfiguration,
								  String sftpBanner, SftpAccessRule[] sftpAccessRules,
								  JceEncryptions.Entry[] sftpCiphers,
								  JceEncryptions.Entry[] sftpCiphersOut, JceMacs.Entry[] sftpMacs,
								  JceMacs.Entry[] sftpMacsOut,
								  ComponentCompressionFactory.Entry[] sftpCompressions, TftpServiceConfiguration tftpConfiguration,
								  WebDavConfiguration webDavConfiguration, LogServiceDescriptor logServiceDescriptor,
								  LogConfiguration logConfiguration, DomainExtendedLogConfiguration domainLogConfiguration,
								  com.elrorio.inet.mftserver.operation.log.LogStoreFactory logServiceFactory, com.elrorio.inet.mftserver.operation.log.SyslogWriterFactory syslogLogFactory,
								  com.elrorio.inet.mftserver.operation.log.LogWriterFactory domainLogFactory, com.elrorio.inet.mftserver.operation.log.LogSink auditLogFactory,
								  Time sessionTimer, Time accessTimer, TimeAccessServiceDescriptor timeAccessDescriptor,
								  UploadLimitServiceDescriptor uploadLimitDescriptor,
								  PasswordServiceDescriptor passwordDescriptor, String hostName,
								  IPAccessServiceDescriptor ipAccessDescriptor,
								  ConnectionServiceConfiguration connectionConfiguration, DlpRule[] dlpRules,
								  DlpIcapConfiguration dlpIcapConfiguration, TriggerServiceConfiguration triggerConfiguration,
								  TriggerServiceConfigurations triggerConfigurations, RemoteTriggerServiceConfiguration remoteTriggerConfiguration,
								  AuthenticationServiceDescriptor authenticationDescriptor, AccountTemplate accountTemplate,
								  DirectoryMonitorServiceConfiguration directoryMonitorConfiguration,
								  com.elrorio.inet.mftserver.operation.DirectoryStateStore agentQueue, com.elrorio.inet.mftserver.operation.DirectoryStateStore agentQueueBackup,
								  com.elrorio.inet.mftserver.operation.DirectoryMonitorEventRepository eventRepository, Time reportTimer, Time reportTimerCopy,
								  com.elrorio.inet.mft.subsystems.authentication.AuthenticationServiceFactory authenticationServiceFactory,
								  com.elrorio.inet.mft.subsystems.authentication.SsoAuthenticationServiceFactory ssoAuthenticationFactory,
								  com.elrorio.inet.mft.subsystems.authentication.UserConfirmationServiceFactory userConfirmationFactory,
								  Class<?>[] triggerClasses, com.elrorio.inet.mftserver.operation.key.KeyRepository sshKeyService,
								  com.elrorio.inet.mftserver.operation.key.KeyManager2 sshKeyStore, com.elrorio.inet.mftserver.operation.key.KeyLoader sshKeyLoader,
								  com.elrorio.inet.mftserver.operation.PasswordService passwordService,
								  com.elrorio.inet.mft.subsystems.as2.AS2Manager as2Service, com.elrorio.inet.mft.subsystems.as2.MessageService as2Certificates,
								  com.elrorio.inet.mft.subsystems.Flags fileSystemService, com.elrorio.inet.mft.subsystems.OftpMessageService accessService,
								  com.elrorio.inet.mft.subsystems.accounts.AccountRepository accountRepository,
								  com.elrorio.inet.mft.subsystems.accounts.AccountService accountLookup, com.elrorio.inet.mft.subsystems.accounts.AccountSettings accountSettings,
								  com.elrorio.inet.mft.subsystems.audit.AuditSearchDao auditService, Reports reports,
								  com.elrorio.inet.mft.subsystems.MonitorService monitorService, com.elrorio.inet.mft.subsystems.TagRegistry eventService,
								  SessionRegistry sessionRegistry, com.elrorio.inet.mft.subsystems.ExtraService extraService,
								  com.elrorio.inet.mft.subsystems.ContactStore contactStore, Triggers triggers,
								  TriggerStates triggerStates, com.elrorio.inet.mftserver.operation.DirectoryMonitorOperations domainLocator, AdviceStore processService,
								  UpdateInfoProvider ageChecker, TriggerTemplate[] triggerTemplates, LicenseChecker licenseChecker, DomainUsageTracker domainUsageTracker) {
		Parameters.assertNotNull(instanceName);
		this.instanceName = instanceName;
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
		Parameters.assertNotNull(transferSettings);
		this.transferSettings = transferSettings;
		Parameters.assertNotNull(workingDirectory);
		this.workingDirectory = workingDirectory;
		Parameters.assertNotNull(sftpConfiguration);
		this.sftpConfiguration = sftpConfiguration;
		Parameters.assertNotNull(sftpBanner);
		this.sftpBanner = sftpBanner;
		Parameters.assertNotNull(sftpAccessRules);
		this.sftpAccessRules = sftpAccessRules;
		Parameters.assertNotNull(sftpCiphers);
		this.sftpCiphers = sftpCiphers;
		Parameters.assertNotNull(sftpCiphersOut);
		this.sftpCiphersOut = sftpCiphersOut;
		Parameters.assertNotNull(sftpMacs);
		this.sftpMacs = sftpMacs;
		Parameters.assertNotNull(sftpMacsOut);
		this.sftpMacsOut = sftpMacsOut;
		Parameters.assertNotNull(sftpCompressions);
		this.sftpCompressions = sftpCompressions;
		Parameters.assertNotNull(tftpConfiguration);
		this.tftpConfiguration = tftpConfiguration;
		Parameters.assertNotNull(webDavConfiguration);
		this.webDavConfiguration = webDavConfiguration;
		Parameters.assertNotNull(logServiceDescriptor);
		this.logServiceDescriptor = logServiceDescriptor;
		Parameters.assertNotNull(logConfiguration);
		this.logConfiguration = logConfiguration;
		Parameters.assertNotNull(domainLogConfiguration);
		this.domainLogConfiguration = domainLogConfiguration;
		Parameters.assertNotNull(logServiceFactory);
		this.logServiceFactory = logServiceFactory;
		Parameters.assertNotNull(syslogLogFactory);
		this.syslogLogFactory = syslogLogFactory;
		Parameters.assertNotNull(domainLogFactory);
		this.domainLogFactory = domainLogFactory;
		Parameters.assertNotNull(auditLogFactory);
		this.auditLogFactory = auditLogFactory;
		Parameters.assertNotNull(sessionTimer);
		this.sessionTimer = sessionTimer;
		Parameters.assertNotNull(accessTimer);
		this.accessTimer = accessTimer;
		Parameters.assertNotNull(timeAccessDescriptor);
		this.timeAccessDescriptor = timeAccessDescriptor;
		Parameters.assertNotNull(uploadLimitDescriptor);
		this.uploadLimitDescriptor = uploadLimitDescriptor;
		Parameters.assertNotNull(passwordDescriptor);
		this.passwordDescriptor = passwordDescriptor;
		Parameters.assertNotNull(hostName);
		this.hostName = hostName;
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
		Parameters.assertNotNull(agentQueue);
		this.agentQueue = agentQueue;
		Parameters.assertNotNull(agentQueueBackup);
		this.agentQueueBackup = agentQueueBackup;
		Parameters.assertNotNull(eventRepository);
		this.eventRepository = eventRepository;
		Parameters.assertNotNull(reportTimer);
		this.reportTimer = reportTimer;
		Parameters.assertNotNull(reportTimerCopy);
		this.reportTimerCopy = reportTimerCopy;
		Parameters.assertNotNull(authenticationServiceFactory);
		this.authenticationServiceFactory = authenticationServiceFactory;
		Parameters.assertNotNull(ssoAuthenticationFactory);
		this.ssoAuthenticationFactory = ssoAuthenticationFactory;
		Parameters.assertNotNull(userConfirmationFactory);
		this.userConfirmationFactory = userConfirmationFactory;
		Parameters.assertNotNull(triggerClasses);
		this.triggerClasses = triggerClasses;
		Parameters.assertNotNull(sshKeyService);
		this.sshKeyService = sshKeyService;
		Parameters.assertNotNull(sshKeyStore);
		this.sshKeyStore = sshKeyStore;
		Parameters.assertNotNull(sshKeyLoader);
		this.sshKeyLoader = sshKeyLoader;
		Parameters.assertNotNull(passwordService);
		this.passwordService = passwordService;
		Parameters.assertNotNull(as2Service);
		this.as2Service = as2Service;
		Parameters.assertNotNull(as2Certificates);
		this.as2Certificates = as2Certificates;
		Parameters.assertNotNull(fileSystemService);
		this.fileSystemService = fileSystemService;
		Parameters.assertNotNull(accessService);
		this.accessService = accessService;
		Parameters.assertNotNull(accountRepository);
		this.accountRepository = accountRepository;
		Parameters.assertNotNull(accountLookup);
		this.accountLookup = accountLookup;
		Parameters.assertNotNull(accountSettings);
		this.accountSettings = accountSettings;
		Parameters.assertNotNull(auditService);
		this.auditService = auditService;
		Parameters.assertNotNull(reports);
		this.reports = reports;
		Parameters.assertNotNull(monitorService);
		this.monitorService = monitorService;
		Parameters.assertNotNull(eventService);
		this.eventService = eventService;
		Parameters.assertNotNull(sessionRegistry);
		this.sessionRegistry = sessionRegistry;
		Parameters.assertNotNull(triggers);
        this.triggers = triggers;
		Parameters.assertNotNull(triggerStates);
		this.triggerStates = triggerStates;
		Parameters.assertNotNull(domainLocator);
		this.domainLocator = domainLocator;
		Parameters.assertNotNull(processService);
		this.processService = processService;
		Parameters.assertNotNull(ageChecker);
		this.ageChecker = ageChecker;
		Parameters.assertNotNull(triggerTemplates);
		this.triggerTemplates = triggerTemplates;
		Parameters.assertNotNull(licenseChecker);
		this.licenseChecker = licenseChecker;
		Parameters.assertNotNull(domainUsageTracker);
		this.domainUsageTracker = domainUsageTracker;
	}

	@Override
	public AftpServiceConfiguration getAftpConfiguration() {
		// Builds a new configuration from the default rather than returning the field, so a caller
		// that edits the result is not editing the object later domains start from. The other
		// constructor-based getters follow the same pattern.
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
	public LogServiceDescriptor getLogServiceDescriptor() {
		// copy() is declared with a wider return type, hence the cast. A descriptor of another
		// class stored in the field would fail here with ClassCastException.
		return (LogServiceDescriptor) logServiceDescriptor.copy();
	}

	@Override
	public DomainExtendedLogConfiguration getDomainLogConfiguration() {
		return new DomainExtendedLogConfiguration(domainLogConfiguration);
	}

	@Override
	public LogConfiguration getLogConfiguration() {
		return new LogConfiguration(logConfiguration);
	}

	@Override
	public TimeAccessServiceDescriptor getTimeAccessDescriptor() {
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
		return (AuthenticationServiceDescriptor) authenticationDescriptor.copy();
	}

	@Override
	public DirectoryMonitorServiceConfiguration getDirectoryMonitorConfiguration() {
		return new DirectoryMonitorServiceConfiguration(directoryMonitorConfiguration);
	}

	@Override
	public DomainSettings createDomain(DomainDescriptor descriptor) {
		// CollectionUtil.sortList orders the found descriptors before they are turned into an
		// array for the set. The same step is repeated for FTP, OFTP, SFTP and TFTP below.
		List<AftpServiceDescriptor> aftpServices = CollectionUtil.sortList(descriptor.findServiceDescriptors(AftpServiceDescriptor.class));
		String marker = PortManager.assignEnableCode();
		// May be null when the domain has no agent configuration. The DomainSettings call then
		// uses an empty AgentServiceConfigurationSet instead of one holding null.
		AgentServiceConfiguration agentServiceConfiguration = (AgentServiceConfiguration) descriptor.findServiceDescriptor(AgentServiceConfiguration.class);
		String str = marker;
		// A null here, as for HTTP and WebDAV below, yields the no-argument set, which
		// createOperation later turns into a null AS2 service through createAs2Service.
		AS2ServiceDescriptor as2ServiceDescriptor = (AS2ServiceDescriptor) descriptor.findServiceDescriptor(AS2ServiceDescriptor.class);
		List<FtpServiceDescriptor> ftpServices = CollectionUtil.sortList(descriptor.findServiceDescriptors(FtpServiceDescriptor.class));
		HttpServiceDescriptor httpServiceDescriptor = (HttpServiceDescriptor) descriptor.findServiceDescriptor(HttpServiceDescriptor.class);
		List<OftpServiceDescriptor> oftpServices = CollectionUtil.sortList(descriptor.findServiceDescriptors(OftpServiceDescriptor.class));
		List<SftpServiceDescriptor> sftpServices = CollectionUtil.sortList(descriptor.findServiceDescriptors(SftpServiceDescriptor.class));
		List<TftpServiceDescriptor> tftpServices = CollectionUtil.sortList(descriptor.findServiceDescriptors(TftpServiceDescriptor.class));
		WebDavServiceDescriptor webDavServiceDescriptor = (WebDavServiceDescriptor) descriptor.findServiceDescriptor(WebDavServiceDescriptor.class);
		// The copied rules are collected in a list sized to the default array and become the
		// DlpRule array argument near the end of the DomainSettings call.
		List<DlpRule> copyDlpRules = new ArrayList<>(dlpRules.length);
		DlpRule[] rules = dlpRules;
		int ruleCount = rules.length;
		int ruleIndex = 0;
		while (ruleIndex < ruleCount) {
			DlpRule ruleSet = rules[ruleIndex];
			copyDlpRules.add(new DlpRule(ruleSet));
			++ruleIndex;
			if (str != null) {
				break;
			}
		}
		// The creation date is set on this new template. Setting it on the field would stamp the
		// shared default used by every later domain.
		AccountTemplate accountTemplate = new AccountTemplate(this.accountTemplate);
		accountTemplate.setCreationDate(TimeUtil.now());
		// Stream map keeps the order and length of the default array. Each element is a new
		// TriggerTemplate made from snapshot(), so trigger edits in one domain do not reach the
		// factory's templates.
		TriggerTemplate[] clonedTemplates = Arrays.stream(this.triggerTemplates).map((scTriggerTemplate) -> {
			return new TriggerTemplate(scTriggerTemplate.snapshot());
		}).toArray(TriggerTemplate[]::new);
		// Configurations and most descriptors come from descriptor.configuration(default) or
		// descriptor.descriptor(Class, default), wrapped in a new object or copy(). The AS2
		// configuration and the extended log configuration come from the defaults only. Syslog,
		// user confirmation and SSO are taken as found and may be null. sameVersion in
		// updateOperation treats null on both sides as unchanged for these.
		DomainSettings domainSettings = new DomainSettings(descriptor.getName(), descriptor.getDescription(), null, null, descriptor.isAutoStartRequired(), false, new AftpServiceDescriptorSet(0, (AftpServiceDescriptor[]) aftpServices.toArray(new AftpServiceDescriptor[0])), new AftpServiceConfiguration(descriptor.configuration(this.aftpConfiguration)), as2ServiceDescriptor != null ? new As2ServiceDescriptorSet(0, as2ServiceDescriptor) : new As2ServiceDescriptorSet(), new AS2ServiceConfiguration(this.as2Configuration), new FtpServiceDescriptorSet(0, (FtpServiceDescriptor[]) ftpServices.toArray(new FtpServiceDescriptor[0])), new FtpConfiguration(descriptor.configuration(this.ftpConfiguration)), httpServiceDescriptor != null ? new HttpServiceDescriptorSet(0, httpServiceDescriptor) : new HttpServiceDescriptorSet(), new HttpConfiguration(descriptor.configuration(this.httpConfiguration)), new OftpServiceDescriptorSet(0, (OftpServiceDescriptor[]) oftpServices.toArray(new OftpServiceDescriptor[0])), new OftpServiceConfiguration(descriptor.configuration(this.oftpConfiguration)), new SftpServiceDescriptorSet(0, (SftpServiceDescriptor[]) sftpServices.toArray(new SftpServiceDescriptor[0])), new SftpConfiguration(descriptor.configuration(this.sftpConfiguration)), new TftpServiceDescriptorSet(0, (TftpServiceDescriptor[]) tftpServices.toArray(new TftpServiceDescriptor[0])), new TftpServiceConfiguration(descriptor.configuration(this.tftpConfiguration)), webDavServiceDescriptor != null ? new WebDavServiceDescriptorSet(0, webDavServiceDescriptor) : new WebDavServiceDescriptorSet(), new WebDavConfiguration(descriptor.configuration(this.webDavConfiguration)), agentServiceConfiguration != null ? new AgentServiceConfigurationSet(0, agentServiceConfiguration) : new AgentServiceConfigurationSet(), (LogServiceDescriptor) descriptor.descriptor(LogServiceDescriptor.class, this.logServiceDescriptor).copy(), new LogConfiguration(descriptor.configuration(this.logConfiguration)), (SyslogServiceDescriptor) descriptor.findServiceDescriptor(SyslogServiceDescriptor.class), new DomainExtendedLogConfiguration(this.domainLogConfiguration), new TimeAccessServiceDescriptor((TimeAccessServiceDescriptor) descriptor.descriptor(TimeAccessServiceDescriptor.class, this.timeAccessDescriptor)), new UploadLimitServiceDescriptor((UploadLimitServiceDescriptor) descriptor.descriptor(UploadLimitServiceDescriptor.class, this.uploadLimitDescriptor)), new PasswordServiceDescriptor((PasswordServiceDescriptor) descriptor.descriptor(PasswordServiceDescriptor.class, this.passwordDescriptor)), new IPAccessServiceDescriptor((IPAccessServiceDescriptor) descriptor.descriptor(IPAccessServiceDescriptor.class, this.ipAccessDescriptor)), (DlpRule[]) copyDlpRules.toArray(new DlpRule[0]), new DlpIcapConfiguration(descriptor.configuration(this.dlpIcapConfiguration)), new ConnectionServiceConfiguration((ConnectionServiceConfiguration) descriptor.descriptor(ConnectionServiceConfiguration.class, this.connectionConfiguration)), new TriggerServiceConfiguration(descriptor.configuration(this.triggerConfiguration)), new RemoteTriggerServiceConfiguration(descriptor.configuration(this.remoteTriggerConfiguration)), (AuthenticationServiceDescriptor) descriptor.descriptor(AuthenticationServiceDescriptor.class, this.authenticationDescriptor).copy(), (UserConfirmationServiceConfiguration) descriptor.findServiceDescriptor(UserConfirmationServiceConfiguration.class), (UserSsoAuthenticationServiceConfiguration) descriptor.findServiceDescriptor(UserSsoAuthenticationServiceConfiguration.class), accountTemplate, new DirectoryMonitorServiceConfiguration(descriptor.configuration(this.directoryMonitorConfiguration)), clonedTemplates);
		boolean marked = Parameters.isMarked();
		if (marked) {
			PortManager.assignCode("KdWMFc");
		}

		return domainSettings;
	}

	@Override
	public DomainDescriptor describeDomain(DomainSettings settings) {
		// A LinkedList is built from the AFTP array, because the list Arrays.asList returns has a
		// fixed size and the following steps append to it.
		List<ServiceDescriptor> serviceDescriptors = new LinkedList<>(Arrays.asList(settings.aftpDescriptorSet.getDescriptors()));
		this.appendDescriptor(settings.as2DescriptorSet.descriptor(), serviceDescriptors);
		serviceDescriptors.addAll(Arrays.asList(settings.ftpDescriptorSet.getDescriptors()));
		this.appendDescriptor(settings.httpDescriptorSet.descriptor(), serviceDescriptors);
		this.appendDescriptor(settings.agentServiceConfigurationSet.configuration(), serviceDescriptors);
		serviceDescriptors.addAll(Arrays.asList(settings.oftpDescriptorSet.getDescriptors()));
		serviceDescriptors.addAll(Arrays.asList(settings.sftpDescriptorSet.getDescriptors()));
		serviceDescriptors.addAll(Arrays.asList(settings.tftpDescriptorSet.getDescriptors()));
		this.appendDescriptor(settings.webDavDescriptorSet.descriptor(), serviceDescriptors);
		// The account template is not itself a ServiceDescriptor, so it is wrapped in
		// AccountTemplateServiceDescriptor to travel in the same list.
		this.appendDescriptor(new AccountTemplateServiceDescriptor(settings.accountTemplate), serviceDescriptors);
		this.appendDescriptor(settings.authenticationServiceDescriptor, serviceDescriptors);
		this.appendDescriptor(settings.userConfirmationServiceConfiguration, serviceDescriptors);
		this.appendDescriptor(settings.userSsoAuthenticationServiceConfiguration, serviceDescriptors);
		this.appendDescriptor(settings.logServiceDescriptor, serviceDescriptors);
		this.appendDescriptor(settings.syslogServiceDescriptor, serviceDescriptors);
		this.appendDescriptor(settings.ipAccessServiceDescriptor, serviceDescriptors);
		this.appendDescriptor(settings.timeAccessServiceDescriptor, serviceDescriptors);
		this.appendDescriptor(settings.uploadLimitServiceDescriptor, serviceDescriptors);
		this.appendDescriptor(settings.connectionServiceConfiguration, serviceDescriptors);
		this.appendDescriptor(settings.passwordServiceDescriptor, serviceDescriptors);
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
		// The third argument is always a new, empty HashMap. Name, description and the enabled
		// flag are taken from the settings as they are.
		return new DomainDescriptor(settings.name, settings.description, new HashMap(), serviceDescriptors, configurations, settings.enabled);
	}


	@Override
	public DomainService createOperation(DomainSettings settings, OperationContext context) throws Exception {
		List aftpServices = new ArrayList<>();
		AftpServiceDescriptor[] aftpDescriptors = settings.aftpDescriptorSet.getDescriptors();
		String marker = PortManager.assignEnableCode();
		int aftpCount = aftpDescriptors.length;
		int aftpIndex = 0;
		String str = marker;
		List aftpTarget;
		while (true) {
			if (aftpIndex < aftpCount) {
				AftpServiceDescriptor descriptor = aftpDescriptors[aftpIndex];
				String domainName = settings.name;
				try {
					aftpTarget = aftpServices;
					if (str != null) {
						break;
					}
					aftpTarget.add(this.createAftpService(descriptor, domainName));
					aftpIndex++;
					if (str == null) {
						continue;
					}
				} catch (Exception e) {
					throw wrapException(e);
				}
				boolean marked;
				try {
					marked = !Parameters.isMarked();
				} catch (Exception e) {
					throw wrapException(e);
				}
				Parameters.setMarked(marked);
			}
			aftpTarget = new ArrayList<>();
			break;
		}
		List servicesFtp = aftpTarget;
		FtpServiceDescriptor[] ftpDescriptors = settings.ftpDescriptorSet.getDescriptors();
		int ftpCount = ftpDescriptors.length;
		int ftpIndex = 0;
		List ftpTarget;
		while (true) {
			if (ftpIndex < ftpCount) {
				FtpServiceDescriptor descriptor = ftpDescriptors[ftpIndex];
				String domainName = settings.name;
				try {
					ftpTarget = servicesFtp;
					if (str != null) {
						break;
					}
					ftpTarget.add(this.createFtpService(descriptor, domainName));
					ftpIndex++;
					if (str == null) {
						continue;
					}
				} catch (Exception e) {
					throw wrapException(e);
				}
			}
			ftpTarget = new ArrayList<>();
			break;
		}
		List servicesOftp = ftpTarget;
		OftpServiceDescriptor[] oftpDescriptors = settings.oftpDescriptorSet.getDescriptors();
		int oftpCount = oftpDescriptors.length;
		int oftpIndex = 0;
		List oftpTarget;
		while (true) {
			if (oftpIndex < oftpCount) {
				OftpServiceDescriptor descriptor = oftpDescriptors[oftpIndex];
				String domainName = settings.name;
				try {
					oftpTarget = servicesOftp;
					if (str != null) {
						break;
					}
					oftpTarget.add(this.createOftpService(descriptor, domainName));
					oftpIndex++;
					if (str == null) {
						continue;
					}
				} catch (Exception e) {
					throw wrapException(e);
				}
			}
			oftpTarget = new ArrayList<>();
			break;
		}
		List servicesSftp = oftpTarget;
		SftpServiceDescriptor[] sftpDescriptors = settings.sftpDescriptorSet.getDescriptors();
		int sftpCount = sftpDescriptors.length;
		int sftpIndex = 0;
		List sftpTarget;
		while (true) {
			if (sftpIndex < sftpCount) {
				SftpServiceDescriptor descriptor = sftpDescriptors[sftpIndex];
				String domainName = settings.name;
				try {
					sftpTarget = servicesSftp;
					if (str != null) {
						break;
					}
					sftpTarget.add(this.createSftpService(descriptor, domainName));
					sftpIndex++;
					if (str == null) {
						continue;
					}
				} catch (Exception e) {
					throw wrapException(e);
				}
			}
			sftpTarget = new ArrayList<>();
			break;
		}
		List servicesTftp = sftpTarget;
		TftpServiceDescriptor[] tftpDescriptors = settings.tftpDescriptorSet.getDescriptors();
		int tftpCount = tftpDescriptors.length;
		int tftpIndex = 0;
		while (tftpIndex < tftpCount) {
			servicesTftp.add(this.createTftpService(tftpDescriptors[tftpIndex], settings.name));
			tftpIndex++;
			if (str != null) {
				break;
			}
		}
		// Each of these three may be null when the domain has no descriptor for that protocol. The
		// null is handed to DomainService as it is.
		com.elrorio.inet.mftserver.operation.As2ServiceOperation serviceAs2 = this.createAs2Service(settings.as2DescriptorSet.descriptor(), settings.name);
		com.elrorio.inet.mftserver.operation.HttpServiceOperation serviceHttp = this.createHttpService(settings.httpDescriptorSet.descriptor(), settings.name);
		com.elrorio.inet.mftserver.operation.WebDavServiceOperation serviceDav = this.createWebDavService(settings.webDavDescriptorSet.descriptor(), settings.name);
		// Null when the domain has no agent configuration, as decided in createAgentConfiguration.
		ConfigurationRepository encryption = this.createAgentConfiguration(settings.agentServiceConfigurationSet.configuration());
		// Storage and both writers must exist before LogOperationService is built, because it
		// receives them as constructor arguments alongside the descriptors they were made from.
		com.elrorio.inet.mftserver.operation.log.LogRecordStore storage = this.createLogSettings(settings.name, settings.logServiceDescriptor);
		com.elrorio.inet.mftserver.operation.log.LogWriter logSyslog = this.createSyslogLog(settings.syslogServiceDescriptor);
		com.elrorio.inet.mftserver.operation.log.LogWriter logFile = this.createDomainLog(settings.domainExtendedLogConfiguration);
		com.elrorio.inet.mftserver.operation.log.LogOperationService logService = new com.elrorio.inet.mftserver.operation.log.LogOperationService(this.instanceName, settings.logServiceDescriptor, settings.logConfiguration, storage, this.sessionTimer, this.accessTimer, settings.syslogServiceDescriptor, logSyslog, settings.domainExtendedLogConfiguration, logFile, this.auditLogFactory);
		// Both services read through the same auditService object held by the factory.
		AuditSearchService auditSearchService = new AuditSearchService(this.auditService);
		ReportService reportService = new ReportService(this.reports, this.auditService);
		// These services are per domain and take their rules only from the settings, so two
		// domains with different descriptors get independent instances.
		TimeAccessService timeAccessService = new TimeAccessService(settings.timeAccessServiceDescriptor);
		BannedFilesService bannedFilesService = new BannedFilesService(settings.uploadLimitServiceDescriptor);
		PasswordComplianceService passwordComplianceService = new PasswordComplianceService(settings.passwordServiceDescriptor, this.accountLookup, this.passwordService, this.hostName);
		IpAccessService ipAccessService = new IpAccessService(settings.ipAccessServiceDescriptor);
		com.elrorio.inet.mftserver.operation.connection.ConnectionService connectionService = new com.elrorio.inet.mftserver.operation.connection.ConnectionService(settings.connectionServiceConfiguration);
		DlpIcapScanner dlpIcapScanner = new DlpIcapScanner(settings.name, settings.dlpIcapConfiguration);
		// Combines the domain's own trigger configurations with triggers, states and classes that
		// all domains share.
		TriggerService triggerService = new TriggerService(settings.triggerServiceConfiguration, settings.remoteTriggerServiceConfiguration, this.triggers, this.triggerStates, this.triggerClasses);
		// Authentication is always created. User confirmation and SSO may be null when the
		// settings hold no configuration for them.
		DescriptorProvider authenticationService = this.createAuthentication(settings.authenticationServiceDescriptor);
		UserConfirmationService userConfirmationService = this.createUserConfirmation(settings.userConfirmationServiceConfiguration);
		SsoAuthenticationService ssoAuthenticationService = this.createSsoAuthentication(settings.userSsoAuthenticationServiceConfiguration);
		// ReverseProxyConfig and the KeyMaterialSource below are given the same five shared
		// collaborators in the same order.
		ReverseProxyConfig reverseProxyConfig = new ReverseProxyConfig(this.as2Service, this.fileSystemService, this.sshKeyService, this.sshKeyStore, this.sshKeyLoader);
		DirectoryMonitorService directoryMonitorService = new DirectoryMonitorService(settings.name, settings.directoryMonitorServiceConfiguration, this.domainLocator, this.agentQueue, this.agentQueueBackup, this.eventRepository, this.reportTimer, this.reportTimerCopy);
		TaggedKeyMaterialService taggedKeyService = new TaggedKeyMaterialService(this.eventService, new com.elrorio.inet.mft.subsystems.KeyMaterialSource(this.as2Service, this.fileSystemService, this.sshKeyService, this.sshKeyStore, this.sshKeyLoader), this.sshKeyService, this.sshKeyStore, this.sshKeyLoader);
		DomainUsage domainUsage = this.domainUsageTracker.createDomainUsage(settings.name, this.domainUsageTracker, this.accountLookup, this.eventService, this.triggers, this.domainLocator, this.monitorService, this.processService, this.as2Certificates, this.accessService);
		// The descriptor sets and configurations passed here are the objects whose getVersion
		// values updateOperation later compares with newer settings.
		return new DomainService(settings.name, settings.priority, settings.maxSessions, settings.enabled, settings.readOnly, aftpServices, settings.aftpDescriptorSet, settings.aftpConfiguration, encryption, settings.agentServiceConfigurationSet, this.ageChecker, serviceAs2, settings.as2DescriptorSet, settings.as2Configuration, servicesFtp, settings.ftpDescriptorSet, settings.ftpConfiguration, serviceHttp, settings.httpDescriptorSet, settings.httpConfiguration, servicesOftp, settings.oftpDescriptorSet, settings.oftpConfiguration, servicesSftp, settings.sftpDescriptorSet, settings.sftpConfiguration, servicesTftp, settings.tftpDescriptorSet, settings.tftpConfiguration, serviceDav, settings.webDavDescriptorSet, settings.webDavConfiguration, logService, auditSearchService, reportService, timeAccessService, bannedFilesService, passwordComplianceService, ipAccessService, connectionService, dlpIcapScanner, triggerService, this.triggerConfigurations, authenticationService, userConfirmationService, ssoAuthenticationService, this.accountRepository, this.accountLookup, this.accountSettings, this.monitorService, reverseProxyConfig, directoryMonitorService, this.sessionRegistry, taggedKeyService, this.eventService, this.as2Service, this.fileSystemService, this.sshKeyService, this.sshKeyStore, this.licenseChecker, context, domainUsage);
	}

	@Override
	public void updateOperation(DomainService operation, DomainSettings settings) throws Exception {
		String marker = PortManager.assignEnableCode();
		// The enabled flag is copied on every call, whatever the version numbers say.
		operation.setEnabled(settings.enabled);
		if (operation.getAftpDescriptorSet().getVersion() != settings.aftpDescriptorSet.getVersion()) {
			// clearAftpServices runs before any new service is added, so the domain's old AFTP
			// service objects are no longer held once replacements go in.
			operation.clearAftpServices();
			AftpServiceDescriptor[] descriptors = settings.aftpDescriptorSet.getDescriptors();
			int length = descriptors.length;
			int index = 0;
			while (true) {
				if (index < length) {
					com.elrorio.inet.mftserver.operation.AftpServiceOperation service = this.createAftpService(descriptors[index], operation.getDomainName());
					try {
						operation.addAftpService(service);
						index++;
						if (marker != null) {
							break;
						}
						if (marker == null) {
							continue;
						}
					} catch (Exception e) {
						throw wrapException(e);
					}
				}
				// The new set is stored only after the services are added. If creating or adding
				// one throws, the old version stays, and a later call with the same settings still
				// sees a difference and rebuilds again.
				operation.setAftpDescriptorSet(settings.aftpDescriptorSet);
				break;
			}
		}
		try {
			if (operation.getAftpConfiguration().getVersion() != settings.aftpConfiguration.getVersion()) {
				// The configuration is stored before applyAftpConfiguration runs, so the apply
				// step works on the new values.
				operation.setAftpConfiguration(settings.aftpConfiguration);
				operation.applyAftpConfiguration();
			}
		} catch (Exception e) {
			throw wrapException(e);
		}
		if (operation.getAs2DescriptorSet().getVersion() != settings.as2DescriptorSet.getVersion()) {
			// createAs2Service returns null when the new set has no descriptor, so removing AS2
			// from a domain leaves the service unset here.
			operation.setAs2Service(this.createAs2Service(settings.as2DescriptorSet.descriptor(), operation.getDomainName()));
			operation.setAs2DescriptorSet(settings.as2DescriptorSet);
		}
		try {
			if (operation.getAs2Configuration().getVersion() != settings.as2Configuration.getVersion()) {
				// AS2, HTTP and WebDAV configurations are only stored; no apply method is called
				// for them in this method.
				operation.setAs2Configuration(settings.as2Configuration);
			}
		} catch (Exception e) {
			throw wrapException(e);
		}
		if (operation.getFtpDescriptorSet().getVersion() != settings.ftpDescriptorSet.getVersion()) {
			operation.clearFtpServices();
			FtpServiceDescriptor[] descriptors = settings.ftpDescriptorSet.getDescriptors();
			int length = descriptors.length;
			int index = 0;
			while (true) {
				if (index < length) {
					com.elrorio.inet.mftserver.operation.FtpServiceOperation service = this.createFtpService(descriptors[index], operation.getDomainName());
					try {
						operation.addFtpService(service);
						index++;
						if (marker != null) {
							break;
						}
						if (marker == null) {
							continue;
						}
					} catch (Exception e) {
						throw wrapException(e);
					}
				}
				operation.setFtpDescriptorSet(settings.ftpDescriptorSet);
				break;
			}
		}
		try {
			if (operation.getFtpConfiguration().getVersion() != settings.ftpConfiguration.getVersion()) {
				operation.setFtpConfiguration(settings.ftpConfiguration);
				operation.applyFtpConfiguration();
			}
		} catch (Exception e) {
			throw wrapException(e);
		}
		if (operation.getHttpDescriptorSet().getVersion() != settings.httpDescriptorSet.getVersion()) {
			operation.setHttpService(this.createHttpService(settings.httpDescriptorSet.descriptor(), operation.getDomainName()));
			operation.setHttpDescriptorSet(settings.httpDescriptorSet);
		}
		try {
			if (operation.getHttpConfiguration().getVersion() != settings.httpConfiguration.getVersion()) {
				operation.setHttpConfiguration(settings.httpConfiguration);
			}
		} catch (Exception e) {
			throw wrapException(e);
		}
		if (operation.getOftpDescriptorSet().getVersion() != settings.oftpDescriptorSet.getVersion()) {
			operation.clearOftpServices();
			OftpServiceDescriptor[] descriptors = settings.oftpDescriptorSet.getDescriptors();
			int length = descriptors.length;
			int index = 0;
			while (true) {
				if (index < length) {
					com.elrorio.inet.mftserver.operation.OftpServiceOperation service = this.createOftpService(descriptors[index], operation.getDomainName());
					try {
						operation.addOftpService(service);
						index++;
						if (marker != null) {
							break;
						}
						if (marker == null) {
							continue;
						}
					} catch (Exception e) {
						throw wrapException(e);
					}
				}
				operation.setOftpDescriptorSet(settings.oftpDescriptorSet);
				break;
			}
		}
		try {
			if (operation.getOftpConfiguration().getVersion() != settings.oftpConfiguration.getVersion()) {
				operation.setOftpConfiguration(settings.oftpConfiguration);
				operation.applyOftpConfiguration();
			}
		} catch (Exception e) {
			throw wrapException(e);
		}
		if (operation.getSftpDescriptorSet().getVersion() != settings.sftpDescriptorSet.getVersion()) {
			operation.clearSftpServices();
			SftpServiceDescriptor[] descriptors = settings.sftpDescriptorSet.getDescriptors();
			int length = descriptors.length;
			int index = 0;
			while (true) {
				if (index < length) {
					com.elrorio.inet.mftserver.operation.SftpServiceOperation service = this.createSftpService(descriptors[index], operation.getDomainName());
					try {
						operation.addSftpService(service);
						index++;
						if (marker != null) {
							break;
						}
						if (marker == null) {
							continue;
						}
					} catch (Exception e) {
						throw wrapException(e);
					}
				}
				operation.setSftpDescriptorSet(settings.sftpDescriptorSet);
				break;
			}
		}
		try {
			if (operation.getSftpConfiguration().getVersion() != settings.sftpConfiguration.getVersion()) {
				operation.setSftpConfiguration(settings.sftpConfiguration);
				operation.applySftpConfiguration();
			}
		} catch (Exception e) {
			throw wrapException(e);
		}
		if (operation.getTftpDescriptorSet().getVersion() != settings.tftpDescriptorSet.getVersion()) {
			operation.clearTftpServices();
			TftpServiceDescriptor[] descriptors = settings.tftpDescriptorSet.getDescriptors();
			int length = descriptors.length;
			int index = 0;
			while (true) {
				if (index < length) {
					com.elrorio.inet.mftserver.operation.TftpServiceOperation service = this.createTftpService(descriptors[index], operation.getDomainName());
					try {
						operation.addTftpService(service);
						index++;
						if (marker != null) {
							break;
						}
						if (marker == null) {
							continue;
						}
					} catch (Exception e) {
						throw wrapException(e);
					}
				}
				operation.setTftpDescriptorSet(settings.tftpDescriptorSet);
				break;
			}
		}
		try {
			if (operation.getTftpConfiguration().getVersion() != settings.tftpConfiguration.getVersion()) {
				operation.setTftpConfiguration(settings.tftpConfiguration);
				operation.applyTftpConfiguration();
			}
		} catch (Exception e) {
			throw wrapException(e);
		}
		if (operation.getWebDavDescriptorSet().getVersion() != settings.webDavDescriptorSet.getVersion()) {
			operation.setWebDavService(this.createWebDavService(settings.webDavDescriptorSet.descriptor(), operation.getDomainName()));
			operation.setWebDavDescriptorSet(settings.webDavDescriptorSet);
		}
		try {
			if (operation.getWebDavConfiguration().getVersion() != settings.webDavConfiguration.getVersion()) {
				operation.setWebDavConfiguration(settings.webDavConfiguration);
			}
		} catch (Exception e) {
			throw wrapException(e);
		}
		if (operation.getAgentServiceConfigurationSet().getVersion() != settings.agentServiceConfigurationSet.getVersion()) {
			operation.setAgentService(this.createAgentConfiguration(settings.agentServiceConfigurationSet.configuration()));
			operation.setAgentServiceConfigurationSet(settings.agentServiceConfigurationSet);
		}
		// The log descriptor is compared with equals rather than by version. New storage is made
		// under settings.name, whereas the protocol services here are named with
		// operation.getDomainName().
		if (!operation.getLogServiceDescriptor().equals(settings.logServiceDescriptor)) {
			com.elrorio.inet.mftserver.operation.log.LogRecordStore storage = this.createLogSettings(settings.name, settings.logServiceDescriptor);
			operation.setLogService(settings.logServiceDescriptor, storage, null);
		}
		try {
			if (operation.getLogConfiguration().getVersion() != settings.logConfiguration.getVersion()) {
				operation.setLogConfiguration(settings.logConfiguration);
			}
		} catch (Exception e) {
			throw wrapException(e);
		}
		// sameVersion is used because both syslog descriptors may be null. A change from null to a
		// descriptor, or back, counts as a difference and builds a new writer.
		if (!sameVersion(operation.getSyslogServiceDescriptor(), settings.syslogServiceDescriptor)) {
			com.elrorio.inet.mftserver.operation.log.LogWriter logSyslog = this.createSyslogLog(settings.syslogServiceDescriptor);
			operation.setSyslogService(settings.syslogServiceDescriptor, logSyslog);
		}
		try {
			// The access, upload, password, IP and connection descriptors are swapped into the
			// running service without building any new objects in this class.
			if (operation.getTimeAccessServiceDescriptor().getVersion() != settings.timeAccessServiceDescriptor.getVersion()) {
				operation.setTimeAccessServiceDescriptor(settings.timeAccessServiceDescriptor);
			}
		} catch (Exception e) {
			throw wrapException(e);
		}
		try {
			if (operation.getUploadLimitServiceDescriptor().getVersion() != settings.uploadLimitServiceDescriptor.getVersion()) {
				operation.setUploadLimitServiceDescriptor(settings.uploadLimitServiceDescriptor);
			}
		} catch (Exception e) {
			throw wrapException(e);
		}
		try {
			if (operation.getPasswordServiceDescriptor().getVersion() != settings.passwordServiceDescriptor.getVersion()) {
				operation.setPasswordServiceDescriptor(settings.passwordServiceDescriptor);
			}
		} catch (Exception e) {
			throw wrapException(e);
		}
		try {
			if (operation.getIpAccessServiceDescriptor().getVersion() != settings.ipAccessServiceDescriptor.getVersion()) {
				operation.setIpAccessServiceDescriptor(settings.ipAccessServiceDescriptor);
			}
		} catch (Exception e) {
			throw wrapException(e);
		}
		try {
			if (operation.getConnectionServiceConfiguration().getVersion() != settings.connectionServiceConfiguration.getVersion()) {
				operation.setConnectionServiceConfiguration(settings.connectionServiceConfiguration);
			}
		} catch (Exception e) {
			throw wrapException(e);
		}
		// a changed trigger configuration replaces the current one, an unchanged one refreshes the triggers
		triggerUpdate: {
			Exception failure;
			try {
				if (operation.getTriggerServiceConfiguration().getVersion() != settings.triggerServiceConfiguration.getVersion()) {
					operation.setTriggerServiceConfiguration(settings.triggerServiceConfiguration);
					if (marker == null) {
						break triggerUpdate;
					}
				}
			} catch (Exception e) {
				try {
					throw wrapException(e);
				} catch (Exception rethrown) {
					failure = rethrown;
					throw wrapException(failure);
				}
			}
			try {
				operation.refreshTriggers();
				break triggerUpdate;
			} catch (Exception e) {
				failure = e;
			}
			// Reached only when refreshTriggers throws; that exception then propagates to the
			// caller.
			throw wrapException(failure);
		}
		try {
			if (operation.getRemoteTriggerServiceConfiguration().getVersion() != settings.remoteTriggerServiceConfiguration.getVersion()) {
				operation.setRemoteTriggerServiceConfiguration(settings.remoteTriggerServiceConfiguration);
			}
		} catch (Exception e) {
			throw wrapException(e);
		}
		if (operation.getAuthenticationServiceDescriptor().getVersion() != settings.authenticationServiceDescriptor.getVersion()) {
			operation.setAuthenticationService(this.createAuthentication(settings.authenticationServiceDescriptor));
		}
		// Both configurations may be null, so sameVersion decides. createUserConfirmation and
		// createSsoAuthentication return null for a null configuration, which is then set on the
		// service.
		if (!sameVersion(operation.getUserConfirmationServiceConfiguration(), settings.userConfirmationServiceConfiguration)) {
			operation.setUserConfirmationService(this.createUserConfirmation(settings.userConfirmationServiceConfiguration));
		}
		if (!sameVersion(operation.getUserSsoAuthenticationServiceConfiguration(), settings.userSsoAuthenticationServiceConfiguration)) {
			operation.setSsoAuthenticationService(this.createSsoAuthentication(settings.userSsoAuthenticationServiceConfiguration));
		}
		try {
			if (operation.getDirectoryMonitorServiceConfiguration().getVersion() != settings.directoryMonitorServiceConfiguration.getVersion()) {
				operation.setDirectoryMonitorServiceConfiguration(settings.directoryMonitorServiceConfiguration);
			}
		} catch (Exception e) {
			throw wrapException(e);
		}
		try {
			// applyAdvancedSettings runs on every call, before the DLP version check and inside
			// the same try, so an exception from it also skips the DLP update.
			operation.applyAdvancedSettings();
			if (operation.getDlpIcapConfiguration().getVersion() != settings.dlpIcapConfiguration.getVersion()) {
				operation.setDlpIcapConfiguration(settings.dlpIcapConfiguration);
			}
		} catch (Exception e) {
			throw wrapException(e);
		}
		// The read-only flag is set last, after all services have been replaced or reconfigured.
		operation.setReadOnly(settings.readOnly);
	}

	/**
	 * Two nulls count as the same, and null against non-null as different. Otherwise getVersion
	 * decides. Examples: null and null give true; null and a configuration at version 2 give
	 * false; versions 2 and 2 give true; versions 2 and 3 give false.
	 */
	private boolean sameVersion(Configuration conf1, Configuration conf2) {
		return conf1 != null ? (conf2 != null && conf1.getVersion() == conf2.getVersion()) : conf2 == null;
	}

	@Override
	public com.elrorio.inet.mftserver.operation.AftpServiceOperation createAftpService(AftpServiceDescriptor descriptor, String instanceName) {
		// Called by createOperation with settings.name and by updateOperation with
		// operation.getDomainName() as the name argument, as are the other service create methods.
		return new AftpDomainService(descriptor, instanceName);
	}

	@Override
	public com.elrorio.inet.mftserver.operation.As2ServiceOperation createAs2Service(AS2ServiceDescriptor descriptor, String instanceName) {
		// Returns null for a missing descriptor instead of throwing. createOperation and
		// updateOperation pass that null on. HTTP and WebDAV below follow the same rule.
		return descriptor != null ? new As2DomainService(descriptor, instanceName) : null;
	}

	@Override
	public com.elrorio.inet.mftserver.operation.FtpServiceOperation createFtpService(FtpServiceDescriptor descriptor, String instanceName) {
		return new FtpDomainService(descriptor, instanceName);
	}

	@Override
	public com.elrorio.inet.mftserver.operation.HttpServiceOperation createHttpService(HttpServiceDescriptor descriptor, String instanceName) {
		return descriptor != null ? new HttpWebService(descriptor, instanceName) : null;
	}

	@Override
	public com.elrorio.inet.mftserver.operation.OftpServiceOperation createOftpService(OftpServiceDescriptor descriptor, String instanceName) {
		// Each OFTP service gets its own new BannerHandshakeHandler, while
		// HandshakeOptions.DEFAULT, the transfer settings and the working directory are the same
		// objects for all of them.
		return new OftpTransportService(descriptor, instanceName, new BannerHandshakeHandler(), HandshakeOptions.DEFAULT, transferSettings, workingDirectory);
	}

	@Override
	public com.elrorio.inet.mftserver.operation.SftpServiceOperation createSftpService(SftpServiceDescriptor descriptor, String instanceName) {
		// Everything except the descriptor and name comes from the factory's fields, so all SFTP
		// services of all domains share one banner, rule set and algorithm lists.
		return new SftpDomainService(descriptor, instanceName, sftpBanner, sftpAccessRules, sftpCiphers, sftpCiphersOut, sftpMacs, sftpMacsOut, sftpCompressions);
	}

	@Override
	public com.elrorio.inet.mftserver.operation.TftpServiceOperation createTftpService(TftpServiceDescriptor descriptor, String instanceName) {
		return new TftpService(descriptor, instanceName);
	}

	@Override
	public com.elrorio.inet.mftserver.operation.WebDavServiceOperation createWebDavService(WebDavServiceDescriptor descriptor, String instanceName) {
		return descriptor != null ? new WebDavDomainService(descriptor, instanceName) : null;
	}

	@Override
	public ConfigurationRepository createAgentConfiguration(AgentServiceConfiguration configuration)  {
		// A null configuration gives a null repository, which DomainService receives as its agent
		// service.
		return configuration != null ? new AgentConfigurationRepository(configuration) : null;
	}

	@Override
	public com.elrorio.inet.mftserver.operation.log.LogRecordStore createLogSettings(String instanceName, LogServiceDescriptor descriptor) throws Exception {
		// Exceptions from the log store factory propagate unchanged. updateOperation relies on
		// this call for a changed log descriptor, as createOperation does at start-up.
		return logServiceFactory.create(instanceName, descriptor);
	}

	@Override
	public com.elrorio.inet.mftserver.operation.log.LogWriter createSyslogLog(SyslogServiceDescriptor descriptor) throws Exception {
		return syslogLogFactory.createWriter(descriptor);
	}

	@Override
	public com.elrorio.inet.mftserver.operation.log.LogWriter createDomainLog(DomainExtendedLogConfiguration configuration) throws Exception {
		return domainLogFactory.createWriter(configuration);
	}

	@Override
	public DescriptorProvider createAuthentication(AuthenticationServiceDescriptor descriptor) throws Exception {
		// Unlike user confirmation and SSO below, there is no null guard here; the descriptor is
		// always passed to the factory.
		return authenticationServiceFactory.create(descriptor);
	}

	@Override
	public UserConfirmationService createUserConfirmation(UserConfirmationServiceConfiguration configuration) throws Exception {
		try {
			// A null configuration means the feature is not set up for the domain, so null is
			// returned without calling the factory.
			return configuration != null ? userConfirmationFactory.create(configuration) : null;
		} catch (Exception e) {
			throw wrapException(e);
		}
	}

	@Override
	public SsoAuthenticationService createSsoAuthentication(UserSsoAuthenticationServiceConfiguration configuration) throws Exception {
		try {
			return configuration != null ? ssoAuthenticationFactory.create(configuration) : null;
		} catch (Exception e) {
			throw wrapException(e);
		}
	}

	/**
	 * Adds the descriptor only when it is non-null and returns the list it was given, so
	 * describeDomain can pass optional entries without checking them first.
	 */
	private List<ServiceDescriptor> appendDescriptor(ServiceDescriptor descriptor, List<ServiceDescriptor> descriptorList) {
		if (descriptor != null) {
			descriptorList.add(descriptor);
		}

		return descriptorList;
	}

	/**
	 * Returns its argument unchanged. The throw wrapException(e) calls therefore rethrow the
	 * original exception object with its own type and stack trace.
	 */
	private static Exception wrapException(Exception exception) {
		return exception;
	}
}
