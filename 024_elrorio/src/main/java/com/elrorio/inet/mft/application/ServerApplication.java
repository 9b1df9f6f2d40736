package com.elrorio.inet.mft.application;

import com.elrorio.KeyPairSigner;
import com.elrorio.LicenseCheckerChain;
import com.elrorio.LicenseFileWriter;
import com.elrorio.inet.filetransfer.JmxServiceConfiguration;
import com.elrorio.inet.filetransfer.TriggerServiceConfiguration;
import com.elrorio.inet.mft.functions.GetServerVersionFunction;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfigurationFile;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mft.subsystems.DomainConnectionTracker;
import com.elrorio.inet.mft.subsystems.SupportedProtocolsChecker;
import com.elrorio.inet.mft.subsystems.ApplicationResourceFactory;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogRequestHandler;
import com.elrorio.inet.mft.subsystems.audit.LogServiceManager;
import com.elrorio.inet.mft.subsystems.audit.FileLogSubsystem;
import com.elrorio.inet.mft.subsystems.authentication.AccountAuthenticationHandler;
import com.elrorio.inet.mft.subsystems.authentication.CustomAuthenticationSubsystem;
import com.elrorio.inet.mft.subsystems.authentication.DBAccessAuthenticationSubsystem;
import com.elrorio.inet.mft.subsystems.authentication.DBAuthenticationSubsystem;
import com.elrorio.inet.mft.subsystems.authentication.LDAPAccessAuthenticationSubsystem;
import com.elrorio.inet.mft.subsystems.authentication.LDAPAuthenticationSubsystem;
import com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmAuthenticationProvider;
import com.elrorio.inet.mft.subsystems.authentication.pam.PamAuthenticationProvider;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.PhoneFactorServiceFactory;
import com.elrorio.inet.mft.subsystems.DriverRegistryService;
import com.elrorio.inet.mft.subsystems.FileDomainService;
import com.elrorio.inet.mft.subsystems.WebServiceManager;
import com.elrorio.inet.mft.subsystems.EmailService;
import com.elrorio.inet.mft.subsystems.docviewer.DocumentViewerService;
import com.elrorio.inet.mft.subsystems.dropzone.DropZoneService2;
import com.elrorio.inet.mft.subsystems.FailoverService;
import com.elrorio.inet.mft.subsystems.JmxService;
import com.elrorio.inet.mft.subsystems.LicenseService;
import com.elrorio.inet.mft.subsystems.UserInterfaceSubsystem;
import com.elrorio.inet.mft.subsystems.ServiceFileFactory;
import com.elrorio.inet.mft.subsystems.AccountStoreSubsystem;
import com.elrorio.inet.mft.subsystems.keys.KeystoreService;
import com.elrorio.inet.mft.subsystems.management.SocketConnectorFactory;
import com.elrorio.inet.mft.subsystems.management.service.ClientManager;
import com.elrorio.inet.mft.subsystems.management.service.HeartBeat;
import com.elrorio.inet.mft.subsystems.management.service.ServerManagementService;
import com.elrorio.inet.mft.subsystems.JmxServiceConfigurationFile;
import com.elrorio.inet.mft.subsystems.LicenseChecker;
import com.elrorio.inet.mft.subsystems.AddressBookService;
import com.elrorio.inet.mft.subsystems.LicenseHostChecker;
import com.elrorio.inet.mft.subsystems.DirectoryMonitorService2;
import com.elrorio.inet.mft.subsystems.ModeFlags2;
import com.elrorio.inet.mft.subsystems.DbDriversConfig;
import com.elrorio.inet.mft.subsystems.LicenseVerifier;
import com.elrorio.inet.mft.subsystems.reporting.ReportingServiceFactory;
import com.elrorio.inet.mft.subsystems.ResourceService;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.mft.subsystems.searching.LuceneSearchIndex;
import com.elrorio.inet.mft.subsystems.searching.MimeContentParser;
import com.elrorio.inet.mft.subsystems.searching.OfficeTextExtractor;
import com.elrorio.inet.mft.subsystems.searching.RtfTextExtractor;
import com.elrorio.inet.mft.subsystems.searching.CharsetTextExtractor;
import com.elrorio.inet.mft.subsystems.searching.MimeTypeDataFile;
import com.elrorio.inet.mft.subsystems.searching.PdfTextExtractor;
import com.elrorio.inet.mft.subsystems.searching.IndexStorage;
import com.elrorio.inet.mft.subsystems.security.access.AccountAuthorizationServiceFactory;
import com.elrorio.inet.mft.subsystems.security.access.IPAccessServiceFactory;
import com.elrorio.inet.mft.subsystems.security.access.IPAuthorizationServiceFactory;
import com.elrorio.inet.mft.subsystems.security.access.ManagementAccessService;
import com.elrorio.inet.mft.subsystems.security.access.MaxConcurrentConnectionsServiceFactory;
import com.elrorio.inet.mft.subsystems.security.access.MaxIPConnectionsServiceFactory;
import com.elrorio.inet.mft.subsystems.security.access.PasswordComplianceServiceFactory;
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessServiceFactory;
import com.elrorio.inet.mft.subsystems.security.transfer.AccountQuotaService;
import com.elrorio.inet.mft.subsystems.security.transfer.MaxDownloadsServiceFactory;
import com.elrorio.inet.mft.subsystems.security.transfer.MaxFileDownloadSizeServiceFactory;
import com.elrorio.inet.mft.subsystems.security.transfer.MaxFileUploadSizeServiceFactory;
import com.elrorio.inet.mft.subsystems.security.transfer.MaxSessionDownloadsServiceFactory;
import com.elrorio.inet.mft.subsystems.security.transfer.MaxSessionUploadsServiceFactory;
import com.elrorio.inet.mft.subsystems.security.transfer.MaxTransfersServiceFactory;
import com.elrorio.inet.mft.subsystems.security.transfer.MaxUploadsServiceFactory;
import com.elrorio.inet.mft.subsystems.security.transfer.UploadLimitServiceFactory;
import com.elrorio.inet.mft.subsystems.StatisticsService;
import com.elrorio.inet.mft.subsystems.transport.AftpTransportService;
import com.elrorio.inet.mft.subsystems.transport.FtpTransportService;
import com.elrorio.inet.mft.subsystems.transport.SftpSubsystem;
import com.elrorio.inet.mft.subsystems.transport.WebDavSubsystem;
import com.elrorio.inet.mft.subsystems.transport.http.HttpServiceFactory;
import com.elrorio.inet.mft.subsystems.triggers.TriggerServiceFactory;
import com.elrorio.inet.mft.subsystems.TaggedPropertiesStore;
import com.elrorio.inet.mft.subsystems.accounts.AccountTemplateSubsystem;
import com.elrorio.inet.mft.subsystems.FileRecordStoreServiceFactory;
import com.elrorio.inet.mft.subsystems.WebThemeSubsystem;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.inet.mft.subsystems.ContentEventHandler;
import com.elrorio.inet.mft.subsystems.DomainCacheService;
import com.elrorio.inet.mft.subsystems.ResetPasswordService;
import com.elrorio.inet.mft.subsystems.WebConfigurationFile;
import com.elrorio.inet.ssh.impl.common.NoneCipherFactory;
import com.elrorio.inet.ssh.impl.common.NoneCompressionFactory;
import com.elrorio.inet.ssh.impl.common.NoneMacFactory;
import com.elrorio.inet.ssh.impl.jce.JceCipherFactory;
import com.elrorio.inet.ssh.impl.jce.JceMacFactory;
import com.elrorio.inet.ssh.impl.v2.services.ServerDHKeyExchanger;
import com.elrorio.inet.ssh.impl.zlib.ZlibCompressionFactory;
import com.elrorio.pgp.PGPKeystoreCodec;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileTools;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.Pair;
import com.elrorio.util.TimeSpan;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.EncipheredSource;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.transaction.JDKLogger;
import com.elrorio.util.io.transaction.TransactedFileSource;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;
import com.elrorio.util.jar.ManifestClassProvider;
import com.elrorio.util.keystore.CertificateMapCodec;
import com.elrorio.util.keystore.KeyPairMapCodec;
import com.elrorio.util.keystore.PublicKeyMapCodec;
import com.elrorio.util.keystore.SshPublicKeyString;
import com.elrorio.util.keystore.files.jce.DSAKeyPairReader;
import com.elrorio.util.keystore.files.jce.JCE;
import com.elrorio.util.keystore.files.jce.JCEPublicKeyReader;
import com.elrorio.util.keystore.files.jce.RSAKeyPairReader;
import com.elrorio.util.log.LogManagerTools;
import com.elrorio.util.net.socket.SocketSslConnectionProtector;
import com.elrorio.util.net.ssl.KeystoreSSLContextFactory;
import com.elrorio.util.net.ssl.SSLContextTools;
import com.elrorio.util.net.ssl.SSLParametersFile;

import java.security.Security;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.transaction.file.FileResourceManager;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class ServerApplication extends CommonEventContext {

    private final FileResourceManager resourceManager;

    private final LicenseService licenseService;
    private final DriverRegistryService dbDriversService;
    private final KeystoreService keystoreService;
    private final SearchingService searchingService;
    private final DocumentViewerService documentViewerService;
    private final ManagementAccessService managementAccessService;
    private final EmailService emailService;
    private final ResetPasswordService resetPasswordService;
    private final DomainCacheService backupService;
    private final WebServiceManager webService;
    private final JmxService jmxService;
    private final FailoverService failoverService;
    private final DomainConnectionTracker miscService;
    private final FileDomainService domainService;
    private final StatisticsService userService;
    private final AccountTemplateSubsystem accountsService;
    private final AccountAuthenticationHandler localAuthService;
    private final CustomAuthenticationSubsystem ldapAuthService;
    private final DBAccessAuthenticationSubsystem radiusAuthService;
    private final DBAuthenticationSubsystem otpAuthService;
    private final LDAPAccessAuthenticationSubsystem kerberosAuthService;
    private final LDAPAuthenticationSubsystem tokenAuthService;
    private final NtlmAuthenticationProvider ntlmAuthService;
    private final PamAuthenticationProvider pamAuthService;
    private final PhoneFactorServiceFactory phoneAuthService;
    private final UserInterfaceSubsystem userInterfaceService;
    private final AccountStoreSubsystem accountStoreService;
    private final FileRecordStoreServiceFactory fileRecordStoreService;
    private final FileLogSubsystem auditLogService;
    private final LogServiceManager auditFileService;
    private final SyslogRequestHandler syslogService;
    private final TriggerServiceFactory triggerService;
    private final ResourceService eventService;
    private final ReportingServiceFactory reportingService;
    private final IPAccessServiceFactory ipAccessService;
    private final TimeAccessServiceFactory timeAccessService;
    private final IPAuthorizationServiceFactory ipAuthorizationService;
    private final AccountAuthorizationServiceFactory accountAuthorizationService;
    private final MaxConcurrentConnectionsServiceFactory maxConcurrentConnectionsService;
    private final MaxIPConnectionsServiceFactory maxIpConnectionsService;
    private final UploadLimitServiceFactory uploadLimitService;
    private final MaxFileDownloadSizeServiceFactory maxFileDownloadSizeService;
    private final MaxFileUploadSizeServiceFactory maxFileUploadSizeService;
    private final MaxSessionDownloadsServiceFactory maxSessionDownloadsService;
    private final MaxSessionUploadsServiceFactory maxSessionUploadsService;
    private final MaxDownloadsServiceFactory maxDownloadsService;
    private final MaxUploadsServiceFactory maxUploadsService;
    private final MaxTransfersServiceFactory maxTransfersService;
    private final PasswordComplianceServiceFactory passwordComplianceService;
    private final DirectoryMonitorService2 scheduledService;
    private final DropZoneService2 dropZoneService;
    private final WebThemeSubsystem transferService;
    private final ModeFlags2 fileSystemService;
    private final AddressBookService sshService;
    private final FtpTransportService sshTunnelService;
    private final SftpSubsystem sftpService;
    private final AftpTransportService aftpService;
    private final HttpServiceFactory httpService;
    private final WebDavSubsystem webDavService;
    private final AccountQuotaService accountQuotaService;
    private final ServerManagementService managementService;
    private final Logger logger;

    private static final String[] encodedStrings = {fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))};

    public static void main(String[] args) {

        try {

            LogManagerTools.initLogManager(new FileSource(encodedStrings[3]));
            logApplicationVersion();
            Security.addProvider(new BouncyCastleProvider());
            SSLContextTools.initDefaultParameters(encodedStrings[4]);

            new ServerApplication().start();

        } catch (Exception ex) {
            logErrorStartApplication(ex);
            System.exit(1);
        }

    }

    private static void logApplicationVersion() {
        Logger.getLogger(encodedStrings[44]).
                log(Level.INFO, String.format(encodedStrings[170], encodedStrings[121]));
    }

    private static void logErrorStartApplication(Exception ex) {
        Logger.getLogger(encodedStrings[44]).
                log(Level.SEVERE, encodedStrings[45], ex);
    }

    private ServerApplication() throws Exception {

        FileTools.createDirectory(encodedStrings[87]);

        resourceManager = createFileResourceManager();
        licenseService = createLicenseService();
        dbDriversService = createDBDriversService();
        keystoreService = createKeystoreService();
        searchingService = createSearchingService();
        documentViewerService = createDocumentViewerService();
        managementAccessService = createManagementAccessService();
        emailService = createEmailService();
        resetPasswordService = createResetLostPasswordService();
        backupService = createBackupService();
        webService = createWebService();
        jmxService = createJmxService();
        failoverService = createFailoverService();
        miscService = new DomainConnectionTracker();
        domainService = createDomainService();

        ServiceFileFactory context = createServiceFileFactory();

        userService = new StatisticsService(encodedStrings[125], context);

        accountsService = new AccountTemplateSubsystem(encodedStrings[93], context);

        localAuthService = new AccountAuthenticationHandler(encodedStrings[114], context);
        ldapAuthService = new CustomAuthenticationSubsystem(encodedStrings[107], context);
        radiusAuthService = new DBAccessAuthenticationSubsystem(encodedStrings[117], context);
        otpAuthService = new DBAuthenticationSubsystem(encodedStrings[97], context);
        kerberosAuthService = new LDAPAccessAuthenticationSubsystem(encodedStrings[101], context);
        tokenAuthService = new LDAPAuthenticationSubsystem(encodedStrings[130], context);
        ntlmAuthService = new NtlmAuthenticationProvider(encodedStrings[129], context);
        pamAuthService = new PamAuthenticationProvider(encodedStrings[100], context);
        phoneAuthService = new PhoneFactorServiceFactory(encodedStrings[115], context);

        userInterfaceService = new UserInterfaceSubsystem(encodedStrings[118], context);

        accountStoreService = new AccountStoreSubsystem(
                encodedStrings[116], context, encodedStrings[92], AppConfig.accountsCodec,
                encodedStrings[111], AppConfig.groupsCodec
        );
        fileRecordStoreService = new FileRecordStoreServiceFactory(
                encodedStrings[106], context, encodedStrings[126], AppConfig.accountCodec,
                encodedStrings[91], AppConfig.groupCodec
        );

        auditLogService = new FileLogSubsystem(
                encodedStrings[95], context, new LogConfiguration(false)
        );
        auditFileService = new LogServiceManager(
                encodedStrings[109], context, new LogConfiguration(false)
        );
        syslogService = new SyslogRequestHandler(encodedStrings[104], context);
        triggerService = createTriggerServiceFactory(context);
        eventService = new ResourceService(encodedStrings[124], context, new ApplicationResourceFactory(this));
        reportingService = new ReportingServiceFactory(encodedStrings[99], context);

        ipAccessService = new IPAccessServiceFactory(encodedStrings[94], context);
        timeAccessService = new TimeAccessServiceFactory(encodedStrings[103], context);
        ipAuthorizationService = new IPAuthorizationServiceFactory(encodedStrings[85], context);
        accountAuthorizationService = new AccountAuthorizationServiceFactory(encodedStrings[128], context);
        maxConcurrentConnectionsService = new MaxConcurrentConnectionsServiceFactory(encodedStrings[96], context);
        maxIpConnectionsService = new MaxIPConnectionsServiceFactory(encodedStrings[123], context);
        uploadLimitService = new UploadLimitServiceFactory(encodedStrings[86], context);
        maxFileDownloadSizeService = new MaxFileDownloadSizeServiceFactory(encodedStrings[88], context);
        maxFileUploadSizeService = new MaxFileUploadSizeServiceFactory(encodedStrings[102], context);
        maxSessionDownloadsService = new MaxSessionDownloadsServiceFactory(encodedStrings[127], context);
        maxSessionUploadsService = new MaxSessionUploadsServiceFactory(encodedStrings[98], context);
        maxDownloadsService = new MaxDownloadsServiceFactory(encodedStrings[105], context);
        maxUploadsService = new MaxUploadsServiceFactory(encodedStrings[90], context);
        maxTransfersService = new MaxTransfersServiceFactory(encodedStrings[108], context);
        passwordComplianceService = new PasswordComplianceServiceFactory(encodedStrings[112], context);

        scheduledService = new DirectoryMonitorService2(encodedStrings[113], context);
        dropZoneService = new DropZoneService2(encodedStrings[89], context);
        transferService = new WebThemeSubsystem(encodedStrings[110], context);
        fileSystemService = new ModeFlags2(encodedStrings[122], context);

        sshService = new AddressBookService(encodedStrings[120], context);
        sshTunnelService = new FtpTransportService(encodedStrings[119], context);
        sftpService = createSftpServiceFactory(context);
        aftpService = createAftpServiceFactory(context);
        httpService = createHttpServiceFactory(context);
        webDavService = createWebDavServiceFactory(context);
        accountQuotaService = createAccountQuotaService();

        managementService = createManagementService();

        GetServerVersionFunction.VERSION = encodedStrings[121];
        logger = Logger.getLogger(encodedStrings[44]);

    }

    private void start() throws Exception {

        TimeSpan timeSpan = new TimeSpan();

        try {

            setShutdownHook();

            resourceManager.start();

            licenseService.start(this);
            dbDriversService.start(this);
            keystoreService.start(this);
            searchingService.start(this);
            documentViewerService.start(this);
            managementAccessService.start(this);
            emailService.start(this);
            resetPasswordService.start(this);
            backupService.start(this);
            webService.start(this);
            jmxService.start(this);
            failoverService.start(this);
            miscService.start(this);
            domainService.start(this);

            userService.start(this);

            accountsService.start(this);

            localAuthService.start(this);
            ldapAuthService.start(this);
            radiusAuthService.start(this);
            otpAuthService.start(this);
            kerberosAuthService.start(this);
            tokenAuthService.start(this);
            ntlmAuthService.start(this);
            pamAuthService.start(this);
            phoneAuthService.start(this);

            userInterfaceService.start(this);

            accountStoreService.start(this);
            fileRecordStoreService.start(this);

            auditLogService.start(this);
            auditFileService.start(this);
            syslogService.start(this);
            triggerService.start(this);
            reportingService.start(this);
            eventService.start(this);

            ipAccessService.start(this);
            timeAccessService.start(this);
            ipAuthorizationService.start(this);
            accountAuthorizationService.start(this);
            maxConcurrentConnectionsService.start(this);
            maxIpConnectionsService.start(this);
            uploadLimitService.start(this);
            maxFileDownloadSizeService.start(this);
            maxFileUploadSizeService.start(this);
            maxSessionDownloadsService.start(this);
            maxSessionUploadsService.start(this);
            maxDownloadsService.start(this);
            maxUploadsService.start(this);
            maxTransfersService.start(this);
            passwordComplianceService.start(this);

            scheduledService.start(this);
            dropZoneService.start(this);
            transferService.start(this);
            fileSystemService.start(this);
            sshService.start(this);
            sshTunnelService.start(this);
            sftpService.start(this);
            aftpService.start(this);
            httpService.start(this);
            webDavService.start(this);
            accountQuotaService.start(this);

            domainService.startDomains();

            managementService.start(this);

            licenseService.afterStart();

            logApplicationStarted(timeSpan.getElapsedMillis());

        } catch (Exception ex) {

            dispose();
            throw ex;

        }

    }

    final void dispose() {

        managementService.dispose();

        domainService.stopDomains();

        accountQuotaService.dispose();
        webDavService.dispose();
        httpService.dispose();
        aftpService.dispose();
        sftpService.dispose();
        sshTunnelService.dispose();
        sshService.dispose();
        fileSystemService.dispose();
        transferService.dispose();
        dropZoneService.dispose();
        scheduledService.dispose();

        passwordComplianceService.dispose();
        maxTransfersService.dispose();
        maxUploadsService.dispose();
        maxDownloadsService.dispose();
        maxSessionUploadsService.dispose();
        maxSessionDownloadsService.dispose();
        maxFileUploadSizeService.dispose();
        maxFileDownloadSizeService.dispose();
        uploadLimitService.dispose();
        maxIpConnectionsService.dispose();
        maxConcurrentConnectionsService.dispose();
        accountAuthorizationService.dispose();
        ipAuthorizationService.dispose();
        timeAccessService.dispose();
        ipAccessService.dispose();

        eventService.dispose();
        reportingService.dispose();
        triggerService.dispose();
        syslogService.dispose();
        auditFileService.dispose();
        auditLogService.dispose();

        fileRecordStoreService.dispose();
        accountStoreService.dispose();

        userInterfaceService.dispose();

        phoneAuthService.dispose();
        pamAuthService.dispose();
        ntlmAuthService.dispose();
        tokenAuthService.dispose();
        kerberosAuthService.dispose();
        otpAuthService.dispose();
        radiusAuthService.dispose();
        ldapAuthService.dispose();
        localAuthService.dispose();

        accountsService.dispose();

        userService.dispose();

        domainService.dispose();
        miscService.dispose();
        failoverService.dispose();
        jmxService.dispose();
        webService.dispose();
        backupService.dispose();

        resetPasswordService.dispose();
        emailService.dispose();
        managementAccessService.dispose();
        documentViewerService.dispose();
        searchingService.dispose();
        keystoreService.dispose();
        dbDriversService.dispose();
        licenseService.dispose();

        stopResourceManager();

        logApplicationDisposed();

    }

    private void setShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new ServerShutdownThread(this));
    }

    private FileResourceManager createFileResourceManager() throws Exception {
        FileTools.createDirectory(encodedStrings[46]);
        return new FileResourceManager("", encodedStrings[46], false, new JDKLogger(encodedStrings[47]));
    }

    private void stopResourceManager() {

        try {

            resourceManager.stop(0, 5000l);

        } catch (Exception ex) {

            logErrorStopResourceManager(ex);
        }

    }

    private LicenseService createLicenseService() throws Exception {

        KeyPairSigner signer = new KeyPairSigner(new SshPublicKeyString(encodedStrings[59]).getPublicKey().getKey(), null);
        LicenseFileWriter licenseWriter = new LicenseFileWriter(
                new FileSource(encodedStrings[62]),
                signer,
                encodedStrings[69],
                encodedStrings[67],
                encodedStrings[71],
                encodedStrings[66],
                encodedStrings[65]
        );

        LicenseCheckerChain licenseChecker = new LicenseCheckerChain(
                new SupportedProtocolsChecker(AppConfig.supportedProtocols),
                new LicenseHostChecker(), new LicenseChecker(encodedStrings[60], AppConfig.serviceDescriptors)
        );

        LicenseVerifier verifier = new LicenseVerifier(encodedStrings[63], encodedStrings[70]);
        return new LicenseService(
                licenseWriter, AppConfig.license, licenseChecker, verifier, AppConfig.services,
                AppConfig.defaultService, encodedStrings[64],
                new ContentEventHandler(
                        getTransactedSource(encodedStrings[61]), encodedStrings[68]
                )
        );

    }

    private DriverRegistryService createDBDriversService() throws Exception {
        DbDriversConfig dbDriversConfig = new DbDriversConfig(
                getTransactedSource(encodedStrings[0])
        );
        return new DriverRegistryService(dbDriversConfig);
    }

    private KeystoreService createKeystoreService() throws Exception {

        ComponentFile certificates
                = new ComponentFile<>(getTransactedSource(encodedStrings[140], encodedStrings[144]),
                new CertificateMapCodec());

        ComponentFile publicKeys
                = new ComponentFile<>(getTransactedSource(encodedStrings[137], encodedStrings[142]),
                new PublicKeyMapCodec(
                        new JCEPublicKeyReader(encodedStrings[143], null),
                        new JCEPublicKeyReader(encodedStrings[141], null),
                        new JCEPublicKeyReader(encodedStrings[138], null)));

        ComponentFile keyPairs
                = new ComponentFile<>(getTransactedSource(encodedStrings[135], encodedStrings[145]),
                new KeyPairMapCodec(new RSAKeyPairReader(null), new DSAKeyPairReader(null)));

        ComponentFile pgpKeys
                = new ComponentFile<>(getTransactedSource(encodedStrings[136], encodedStrings[139]),
                new PGPKeystoreCodec());

        return new KeystoreService(certificates, publicKeys, keyPairs, pgpKeys);

    }

    private SearchingService createSearchingService() throws Exception {
        DataFile<SearchingServiceConfiguration> properties = createDataFile(encodedStrings[168]);

        SearchingServiceConfiguration defaultProperties = new SearchingServiceConfiguration(null,
                false, false, false, false);

        CharsetTextExtractor generalExtractor = new CharsetTextExtractor();
        RtfTextExtractor rtfExtractor = new RtfTextExtractor();
        PdfTextExtractor pdfExtractor = new PdfTextExtractor();
        OfficeTextExtractor officeExtractor = new OfficeTextExtractor();

        MimeTypeDataFile mimeTypeDataFile = new MimeTypeDataFile(new FileSource(encodedStrings[169]));
        MimeContentParser contentParser = new MimeContentParser(mimeTypeDataFile)
                .register(encodedStrings[148], generalExtractor)
                .register(encodedStrings[147], generalExtractor)
                .register(encodedStrings[155], generalExtractor)
                .register(encodedStrings[153], generalExtractor)
                .register(encodedStrings[151], generalExtractor)
                .register(encodedStrings[160], generalExtractor)
                .register(encodedStrings[156], generalExtractor)
                .register(encodedStrings[167], generalExtractor)
                .register(encodedStrings[163], generalExtractor)
                .register(encodedStrings[158], generalExtractor)
                .register(encodedStrings[154], generalExtractor)
                .register(encodedStrings[149], rtfExtractor)
                .register(encodedStrings[162], rtfExtractor)
                .register(encodedStrings[161], pdfExtractor)
                .register(encodedStrings[146], officeExtractor)
                .register(encodedStrings[152], officeExtractor)
                .register(encodedStrings[159], officeExtractor);

        LuceneSearchIndex searchIndex = new LuceneSearchIndex(
                new IndexStorage(encodedStrings[150],
                        encodedStrings[157],
                        encodedStrings[165],
                        encodedStrings[166]),
                encodedStrings[164], 10000, contentParser);

        return new SearchingService(properties, defaultProperties, searchIndex);
    }

    private AccountQuotaService createAccountQuotaService() throws Exception {
        DataFile dataFile = createDataFile(encodedStrings[171], AppConfig.keyBytes, AppConfig.initVector);
        return new AccountQuotaService(dataFile);
    }

    private DocumentViewerService createDocumentViewerService() {
        return new DocumentViewerService(encodedStrings[5]);
    }

    private ManagementAccessService createManagementAccessService() throws Exception {

        DataFile ipFilter = createDataFile(
                encodedStrings[84], AppConfig.certBytes, AppConfig.privateKeyBytes
        );

        return new ManagementAccessService(ipFilter, AppConfig.managementAccess);

    }

    private EmailService createEmailService() throws Exception {

        DataFile configuration = createDataFile(
                encodedStrings[1], AppConfig.sshKeyBytes, AppConfig.hostKeyBytes
        );

        DataFile settings = createDataFile(
                encodedStrings[2], AppConfig.sshKeyBytes, AppConfig.hostKeyBytes
        );

        return new EmailService(configuration, AppConfig.emailConfig, settings, AppConfig.settings);

    }

    private ResetPasswordService createResetLostPasswordService() throws Exception {
        DataFile properties = createDataFile(
                encodedStrings[6], AppConfig.dataBytesPrimary, AppConfig.dataBytesSecondary
        );

        return new ResetPasswordService(properties);
    }

    private DomainCacheService createBackupService() {
        return new DomainCacheService(AppConfig.tempDir, true);
    }

    private WebServiceManager createWebService() throws Exception {
        WebConfigurationFile webConfigurationFile = new WebConfigurationFile(getTransactedSource(encodedStrings[80]));
        TaggedPropertiesStore taggedPropertiesStore = new TaggedPropertiesStore(
                "", encodedStrings[77], encodedStrings[78],
                encodedStrings[81], encodedStrings[73], encodedStrings[79]
        );
        return new WebServiceManager(
                webConfigurationFile, AppConfig.webConfig, taggedPropertiesStore, AppConfig.keystoreFile, encodedStrings[82]
        );
    }

    private JmxService createJmxService() throws Exception {
        JmxServiceConfigurationFile jmxServiceConfigurationFile = new JmxServiceConfigurationFile(
                getTransactedSource(encodedStrings[43]), encodedStrings[41]
        );
        JmxServiceConfiguration defaultJmxConfiguration = new JmxServiceConfiguration(
                true, encodedStrings[39], 30050, encodedStrings[42], encodedStrings[40]
        );
        return new JmxService(jmxServiceConfigurationFile, defaultJmxConfiguration);
    }

    private FailoverService createFailoverService() throws Exception {
        DataFile settings = createDataFile(
                encodedStrings[54], AppConfig.publicKeyBytes, AppConfig.signatureBytes
        );

        SocketConnectorFactory connectorFactory = new SocketConnectorFactory(
                5, null, null,
                Executors.newCachedThreadPool(NamedThreadFactory.daemonsFactory(encodedStrings[56])),
                AppConfig.messageCodec
        );

        SocketSslConnectionProtector connectionProtector = new SocketSslConnectionProtector();
        KeystoreSSLContextFactory factory = new KeystoreSSLContextFactory(
                encodedStrings[52], JCE.keyStoreFile(new FileSource(encodedStrings[57]), encodedStrings[49]),
                encodedStrings[49], new SSLParametersFile(new FileSource(encodedStrings[4])), false);

        ClientManager clientManager = new ClientManager(
                2, connectorFactory, factory, connectionProtector,
                new ManagerConfiguration(encodedStrings[55], 10880, "", 10000l)
        );

        HeartBeat heartBeat = new HeartBeat(5000l, new HeartBeat.NullListener());

        return new FailoverService(settings, AppConfig.failoverConfig, clientManager, heartBeat);

    }

    private ServerManagementService createManagementService() throws Exception {
        ManagerConfigurationFile managerConfigurationFile = new ManagerConfigurationFile(
                getTransactedSource(encodedStrings[48]), encodedStrings[53]
        );
        SocketConnectorFactory connectorFactory = new SocketConnectorFactory(
                5, null, null,
                Executors.newCachedThreadPool(NamedThreadFactory.daemonsFactory(encodedStrings[50])),
                AppConfig.messageCodec
        );
        SocketSslConnectionProtector connectionProtector = new SocketSslConnectionProtector();
        KeystoreSSLContextFactory factory = new KeystoreSSLContextFactory(
                encodedStrings[52], JCE.keyStoreFile(new FileSource(encodedStrings[51]), encodedStrings[49]),
                encodedStrings[49], new SSLParametersFile(new FileSource(encodedStrings[4])), false);

        return new ServerManagementService(
                2, managerConfigurationFile, connectorFactory, factory, connectionProtector, domainService
        );
    }

    private FileDomainService createDomainService() {
        return new FileDomainService(AppConfig.failoverDir, encodedStrings[76], encodedStrings[75]);
    }

    private ServiceFileFactory createServiceFileFactory() {
        return new ServiceFileFactory(
                AppConfig.failoverDir, encodedStrings[131], encodedStrings[132],
                resourceManager, AppConfig.trustBytes, AppConfig.sealBytes
        );
    }

    private SftpSubsystem createSftpServiceFactory(SubsystemContext context) {

        Map kexFactories = CollectionTools.map(
                Pair.pair(encodedStrings[9],
                        new ServerDHKeyExchanger(
                                ServerDHKeyExchanger.GROUP_1_BASE,
                                ServerDHKeyExchanger.GROUP_1_MODULUS,
                                encodedStrings[24]
                        )
                )
        );

        Map cipherFactories = CollectionTools.map(
                Pair.pair(encodedStrings[22],
                        new JceCipherFactory(encodedStrings[35], encodedStrings[24], 16, 8)),
                Pair.pair(encodedStrings[29],
                        new JceCipherFactory(encodedStrings[19], encodedStrings[24], 24, 8)),
                Pair.pair(encodedStrings[36],
                        new JceCipherFactory(encodedStrings[21], encodedStrings[24], 32, 16)),
                Pair.pair(encodedStrings[20],
                        new JceCipherFactory(encodedStrings[21], encodedStrings[24], 32, 16)),
                Pair.pair(encodedStrings[12],
                        new JceCipherFactory(encodedStrings[32], encodedStrings[24], 32, 16)),
                Pair.pair(encodedStrings[8],
                        new JceCipherFactory(encodedStrings[32], encodedStrings[24], 24, 16)),
                Pair.pair(encodedStrings[18],
                        new JceCipherFactory(encodedStrings[32], encodedStrings[24], 16, 16)),
                Pair.pair(encodedStrings[31], new JceCipherFactory(
                        encodedStrings[33], encodedStrings[24], 32, 16)),
                Pair.pair(encodedStrings[14], new JceCipherFactory(
                        encodedStrings[33], encodedStrings[24], 24, 16)),
                Pair.pair(encodedStrings[30], new JceCipherFactory(
                        encodedStrings[33], encodedStrings[24], 16, 16)),
                Pair.pair(encodedStrings[15], new JceCipherFactory(
                        encodedStrings[11], encodedStrings[24], 16, 8)),
                Pair.pair(encodedStrings[27], new JceCipherFactory(
                        encodedStrings[13], encodedStrings[24], 16, 8)),
                Pair.pair(encodedStrings[28], new NoneCipherFactory())
        );

        Map macFactories = CollectionTools.map(Pair.pair(encodedStrings[17],
                new JceMacFactory(encodedStrings[26], encodedStrings[24], 20)),
                Pair.pair(encodedStrings[7],
                        new JceMacFactory(encodedStrings[34], encodedStrings[24], 16)),
                Pair.pair(encodedStrings[28], new NoneMacFactory()));

        Map compressionFactories = CollectionTools.map(
                Pair.pair(encodedStrings[16], new ZlibCompressionFactory()),
                Pair.pair(encodedStrings[28], new NoneCompressionFactory()));

        SftpConfiguration sftpConfiguration = new SftpConfiguration(
                "", encodedStrings[10], "",
                new String[]{encodedStrings[9]},
                new String[]{encodedStrings[22], encodedStrings[29]},
                new String[]{encodedStrings[17], encodedStrings[7]},
                new String[]{encodedStrings[16]},
                300000l, null, null
        );

        ExecutorService executor = Executors.newCachedThreadPool(NamedThreadFactory.daemonsFactory(encodedStrings[25]));
        return new SftpSubsystem(
                encodedStrings[23], context, sftpConfiguration, kexFactories,
                cipherFactories, macFactories, compressionFactories, executor
        );
    }

    private AftpTransportService createAftpServiceFactory(SubsystemContext context) {
        return new AftpTransportService(
                encodedStrings[37], context, AppConfig.aftpConfig,
                Executors.newCachedThreadPool(NamedThreadFactory.daemonsFactory(encodedStrings[38]))
        );
    }

    private HttpServiceFactory createHttpServiceFactory(SubsystemContext context) {
        return new HttpServiceFactory(encodedStrings[77], context, encodedStrings[73], encodedStrings[77]);
    }

    private WebDavSubsystem createWebDavServiceFactory(SubsystemContext context) {
        return new WebDavSubsystem(encodedStrings[74], context, encodedStrings[73], encodedStrings[74]);
    }

    private TriggerServiceFactory createTriggerServiceFactory(SubsystemContext context) throws Exception {
        return new TriggerServiceFactory(
                encodedStrings[58], context, getFunctions(), new TriggerServiceConfiguration()
        );
    }

    @SuppressWarnings("unchecked")
    private Collection<Class> getFunctions() throws Exception {
        Collection result = new ManifestClassProvider(AppConfig.sessionsDir, encodedStrings[134]).getClasses();
        CollectionTools.add(result, AppConfig.functionClasses);
        return result;
    }

    private <T> DataFile<T> createDataFile(String fileName, String password) throws Exception {
        return createDataFile(getTransactedSource(fileName, password));
    }

    private <T> DataFile<T> createDataFile(String fileName, byte[] key, byte[] iv) throws Exception {
        return createDataFile(getTransactedSource(fileName, key, iv));
    }

    private <T> DataFile<T> createDataFile(String fileName) throws Exception {
        return createDataFile(getTransactedSource(fileName));
    }

    @SuppressWarnings("unchecked")
    private <T> DataFile<T> createDataFile(DataSource dataSource) throws Exception {
        ComponentCodec<T> codec = new ComponentCodec<>(
                new XMLDataReader<T>(),
                new XMLDataWriter<T>()
        );

        return new ComponentFile(dataSource, codec);
    }

    private DataSource getTransactedSource(String fileName) throws Exception {
        return new TransactedFileSource(fileName, resourceManager);
    }

    private DataSource getTransactedSource(String fileName, String key) throws Exception {
        DataSource dataSource = getTransactedSource(fileName);
        return EncipheredSource.createBlowfishSource(dataSource, key);
    }

    private DataSource getTransactedSource(String fileName, byte[] key, byte[] initVector) throws Exception {
        DataSource dataSource = getTransactedSource(fileName);
        return EncipheredSource.createBlowfishSource(dataSource, key, initVector);
    }

    private void logApplicationStarted(long elapsedMillis) {

        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(encodedStrings[83], elapsedMillis));
        }

    }

    private void logApplicationDisposed() {

        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, encodedStrings[133]);
        }

    }

    private void logErrorStopResourceManager(Exception ex) {

        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, encodedStrings[72], ex);
        }

    }

    // Single-character strings are pre-masked before the repeating-key XOR below.
    private static char[] toXorChars(String str) {

        char[] ch = str.toCharArray();

        if (ch.length < 2) {

            ch[0] ^= 'I';

        }

        return ch;

    }

    // XORs each char with a repeating five-char key and interns the result.
    private static String fromXorChars(char[] str) {

        for (int i = 0, len = str.length; i < len; i++) {

            char c = 'I';

            switch (i % 5) {

                case 0:
                    c = 'S';
                    break;
                case 1:
                    c = '$';
                    break;
                case 2:
                    c = 123;
                    break;
                case 3:
                    c = '`';
                    break;

            }

            str[i] ^= c;

        }

        return new String(str).intern();

    }

}
