package com.elrorio.inet.mft.application;

import com.elrorio.DigitalSigner;
import com.elrorio.LicenseChecker;
import com.elrorio.LicenseFileWriter;
import com.elrorio.inet.managedtransfer.TriggerServiceConfiguration;
import com.elrorio.inet.mft.functions.GetServerVersionFunction;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.subsystems.AddressBookService;
import com.elrorio.inet.mft.subsystems.AdministratorFileRepository;
import com.elrorio.inet.mft.subsystems.AdministratorSynchronizer;
import com.elrorio.inet.mft.subsystems.BackupService;
import com.elrorio.inet.mft.subsystems.BuildFlags;
import com.elrorio.inet.mft.subsystems.DBDriversService;
import com.elrorio.inet.mft.subsystems.DataFileStore;
import com.elrorio.inet.mft.subsystems.DirectoryMonitorService3;
import com.elrorio.inet.mft.subsystems.DlpRulesFile;
import com.elrorio.inet.mft.subsystems.DlpService;
import com.elrorio.inet.mft.subsystems.DomainManager;
import com.elrorio.inet.mft.subsystems.EmailConfigService;
import com.elrorio.inet.mft.subsystems.EncryptedLongFile;
import com.elrorio.inet.mft.subsystems.FileDomainService;
import com.elrorio.inet.mft.subsystems.FileStoreServiceFactory;
import com.elrorio.inet.mft.subsystems.DirectoryStoreServiceFactory;
import com.elrorio.inet.mft.subsystems.ChallengeService;
import com.elrorio.inet.mft.subsystems.DebugCounters;
import com.elrorio.inet.mft.subsystems.IpBlacklistService;
import com.elrorio.inet.mft.subsystems.JmxConfigurationFile;
import com.elrorio.inet.mft.subsystems.JmxManagementService;
import com.elrorio.inet.mft.subsystems.KeystoreService;
import com.elrorio.inet.mft.subsystems.LicenseHandler;
import com.elrorio.inet.mft.subsystems.HostLicenseValidator;
import com.elrorio.inet.mft.subsystems.ProductLicenseValidator;
import com.elrorio.inet.mft.subsystems.LicenseManagerService;
import com.elrorio.inet.mft.subsystems.LicenseValidator;
import com.elrorio.inet.mft.subsystems.ResourceServiceListener;
import com.elrorio.inet.mft.subsystems.TaskService;
import com.elrorio.inet.mft.subsystems.WebServerService;
import com.elrorio.inet.mft.subsystems.ResourceService;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.inet.mft.subsystems.UserService;
import com.elrorio.inet.mft.subsystems.ServerIdentity;
import com.elrorio.inet.mft.subsystems.WebConfigurationFile;
import com.elrorio.inet.mft.subsystems.LineDataFile;
import com.elrorio.inet.mft.subsystems.accounts.AccountsService;
import com.elrorio.inet.mft.subsystems.audit.LogRecordCodec;
import com.elrorio.inet.mft.subsystems.audit.LogSearchService;
import com.elrorio.inet.mft.subsystems.audit.LogSearchStore;
import com.elrorio.inet.mft.subsystems.audit.SyslogServiceManager;
import com.elrorio.inet.mft.subsystems.audit.DBLogServiceManager;
import com.elrorio.inet.mft.subsystems.audit.FileLogService;
import com.elrorio.inet.mft.subsystems.authentication.AccountAuthenticationService2;
import com.elrorio.inet.mft.subsystems.authentication.CustomAuthenticationSubsystem;
import com.elrorio.inet.mft.subsystems.authentication.DBAccessAuthenticationSubsystem;
import com.elrorio.inet.mft.subsystems.authentication.DBAuthenticationSubsystem;
import com.elrorio.inet.mft.subsystems.authentication.LDAPAccessAuthenticationSubsystem;
import com.elrorio.inet.mft.subsystems.authentication.LDAPAuthenticationSubsystem;
import com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmServiceProvider;
import com.elrorio.inet.mft.subsystems.authentication.pam.PamServiceFactory;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.PhoneFactorServiceFactory;
import com.elrorio.inet.mft.subsystems.docviewer.DocumentViewerService;
import com.elrorio.inet.mft.subsystems.dropzone.DropzoneServiceFactory;
import com.elrorio.inet.mft.subsystems.management.ServerManagementServiceConfigurationFile;
import com.elrorio.inet.mft.subsystems.management.SocketConnectorFactory;
import com.elrorio.inet.mft.subsystems.management.service.ClientManager;
import com.elrorio.inet.mft.subsystems.management.service.HeartBeat;
import com.elrorio.inet.mft.subsystems.management.service.ServerManagementService;
import com.elrorio.inet.mft.subsystems.reporting.ReportingServiceFactory;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.mft.subsystems.searching.IndexStorage;
import com.elrorio.inet.mft.subsystems.searching.LuceneSearchIndex;
import com.elrorio.inet.mft.subsystems.searching.ContentExtractorRouter;
import com.elrorio.inet.mft.subsystems.searching.MimeTypeDataFile;
import com.elrorio.inet.mft.subsystems.searching.PdfTextExtractor;
import com.elrorio.inet.mft.subsystems.searching.OfficeTextExtractor;
import com.elrorio.inet.mft.subsystems.searching.RtfTextExtractor;
import com.elrorio.inet.mft.subsystems.searching.TextReader;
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
import com.elrorio.inet.mft.subsystems.transport.SftpServerSubsystem;
import com.elrorio.inet.mft.subsystems.transport.WebDavServiceFactory;
import com.elrorio.inet.mft.subsystems.transport.http.HttpServiceFactory;
import com.elrorio.inet.mft.subsystems.transport.AftpService;
import com.elrorio.inet.mft.subsystems.transport.FtpTransportSubsystem;
import com.elrorio.inet.mft.subsystems.triggers.TriggerServiceFactory;
import com.elrorio.pgp.PGPKeystoreCodec;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileTools;
import com.elrorio.util.NamedThreadFactory;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.transaction.file.FileResourceManager;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class ServerApplication extends CommonEventContext {

    private FileResourceManager resourceManager;
    private LicenseManagerService licenseService;
    private DBDriversService dbDriversService;
    private KeystoreService keystoreService;
    private SearchingService searchingService;
    private DocumentViewerService documentViewerService;
    private ManagementAccessService managementAccessService;
    private EmailConfigService emailService;
    private ChallengeService resetLostPasswordService;
    private BackupService backupService;
    private WebServerService webService;
    private DomainManager failoverService;
    private DebugCounters debugCounters;
    private FileDomainService domainService;
    private AdministratorSynchronizer administratorService;
    private JmxManagementService jmxService;
    private LogSearchService logSearchService;
    private DlpService dlpService;
    private SubsystemContext serviceFileFactory;
    private UserService userService;
    private AccountsService accountsService;
    private AccountAuthenticationService2 accountAuthenticationService;
    private CustomAuthenticationSubsystem customAuthenticationSubsystem;
    private DBAccessAuthenticationSubsystem dbAccessAuthenticationSubsystem;
    private DBAuthenticationSubsystem dbAuthenticationSubsystem;
    private LDAPAccessAuthenticationSubsystem ldapAccessAuthenticationSubsystem;
    private LDAPAuthenticationSubsystem ldapAuthenticationSubsystem;
    private NtlmServiceProvider ntlmServiceProvider;
    private PamServiceFactory pamServiceFactory;
    private PhoneFactorServiceFactory phoneFactorServiceFactory;
    private IpBlacklistService ipBlacklistService;
    private FileStoreServiceFactory fileStoreService;
    private DirectoryStoreServiceFactory directoryStoreService;
    private FileLogService fileLogService;
    private DBLogServiceManager dbLogServiceManager;
    private SyslogServiceManager syslogServiceManager;
    private TriggerServiceFactory triggerServiceFactory;
    private ResourceService resourceService;
    private ReportingServiceFactory reportingServiceFactory;
    private IPAccessServiceFactory ipAccessServiceFactory;
    private TimeAccessServiceFactory timeAccessServiceFactory;
    private IPAuthorizationServiceFactory ipAuthorizationServiceFactory;
    private AccountAuthorizationServiceFactory accountAuthorizationServiceFactory;
    private MaxConcurrentConnectionsServiceFactory maxConcurrentConnectionsServiceFactory;
    private MaxIPConnectionsServiceFactory maxIPConnectionsServiceFactory;
    private UploadLimitServiceFactory uploadLimitServiceFactory;
    private MaxFileDownloadSizeServiceFactory maxFileDownloadSizeServiceFactory;
    private MaxFileUploadSizeServiceFactory maxFileUploadSizeServiceFactory;
    private MaxSessionDownloadsServiceFactory maxSessionDownloadsServiceFactory;
    private MaxSessionUploadsServiceFactory maxSessionUploadsServiceFactory;
    private MaxDownloadsServiceFactory maxDownloadsServiceFactory;
    private MaxUploadsServiceFactory maxUploadsServiceFactory;
    private MaxTransfersServiceFactory maxTransfersServiceFactory;
    private PasswordComplianceServiceFactory passwordComplianceServiceFactory;
    private DirectoryMonitorService3 directoryMonitorService;
    private DropzoneServiceFactory dropzoneService;
    private TaskService taskService;
    private BuildFlags buildFlags;
    private AddressBookService addressBookService;
    private FtpTransportSubsystem ftpTransportSubsystem;
    private SftpServerSubsystem sftpServerSubsystem;
    private AftpService aftpService;
    private HttpServiceFactory httpServiceFactory;
    private WebDavServiceFactory webDavServiceFactory;
    private AccountQuotaService accountQuotaService;
    private ServerManagementService serverManagementService;

    private final Logger logger;

    // Strings are kept masked in the class file and decoded when the class loads.
    private static final String[] STRINGS = {decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    public static void main(String[] args) {
        try {
            LogManagerTools.initLogManager(new FileSource(STRINGS[138]));
            logApplicationVersion();

            Security.addProvider(new BouncyCastleProvider());

            SSLContextTools.initDefaultParameters(STRINGS[4]);

            ServerApplication serverApplication = new ServerApplication();
            serverApplication.start();
        } catch (Exception e) {
            logErrorStartApplication(e);

            System.exit(1);
        }
    }

    private static void logApplicationVersion() {
        Logger.getLogger(STRINGS[104]).log(Level.INFO, String.format(STRINGS[148], STRINGS[90]));
    }

    private static void logErrorStartApplication(Exception e) {
        Logger.getLogger(STRINGS[104]).log(Level.SEVERE, STRINGS[147], e);
    }

    private ServerApplication() throws Exception {
        FileTools.createDirectory(STRINGS[115]);

        initFileResourceManager();
        licenseService = createLicenseService();
        dbDriversService = createDBDriversService();
        keystoreService = createKeystoreService();
        searchingService = createSearchingService();
        documentViewerService = createDocumentViewerService();
        managementAccessService = createManagementAccessService();
        emailService = createEmailService();
        resetLostPasswordService = createResetLostPasswordService();
        backupService = createBackupService();
        webService = createWebService();
        failoverService = createFailoverService();
        debugCounters = new DebugCounters();
        domainService = createDomainService();

        initAdministratorService();

        initJmxService();
        initLogSearchService();
        initDlpService();
        initServiceFileFactory();

        userService = new UserService(STRINGS[132], serviceFileFactory);
        accountsService = new AccountsService(STRINGS[98], serviceFileFactory);
        accountAuthenticationService = new AccountAuthenticationService2(STRINGS[119], serviceFileFactory);
        customAuthenticationSubsystem = new CustomAuthenticationSubsystem(STRINGS[95], serviceFileFactory);
        dbAccessAuthenticationSubsystem = new DBAccessAuthenticationSubsystem(STRINGS[113], serviceFileFactory);
        dbAuthenticationSubsystem = new DBAuthenticationSubsystem(STRINGS[97], serviceFileFactory);
        ldapAccessAuthenticationSubsystem = new LDAPAccessAuthenticationSubsystem(STRINGS[107], serviceFileFactory);
        ldapAuthenticationSubsystem = new LDAPAuthenticationSubsystem(STRINGS[101], serviceFileFactory);
        ntlmServiceProvider = new NtlmServiceProvider(STRINGS[105], serviceFileFactory);
        pamServiceFactory = new PamServiceFactory(STRINGS[103], serviceFileFactory);
        phoneFactorServiceFactory = new PhoneFactorServiceFactory(STRINGS[94], serviceFileFactory);
        ipBlacklistService = new IpBlacklistService(STRINGS[91], serviceFileFactory);
        fileStoreService = new FileStoreServiceFactory(STRINGS[120], serviceFileFactory, STRINGS[96], ApplicationContext.accountsCodec, STRINGS[127],
                ApplicationContext.groupsCodec);
        directoryStoreService = new DirectoryStoreServiceFactory(STRINGS[129], serviceFileFactory, STRINGS[118], ApplicationContext.accountCodec,
                STRINGS[128], ApplicationContext.groupCodec);
        fileLogService = new FileLogService(STRINGS[99], serviceFileFactory, new LogConfiguration(false));
        dbLogServiceManager = new DBLogServiceManager(STRINGS[126], serviceFileFactory, new LogConfiguration(false));
        syslogServiceManager = new SyslogServiceManager(STRINGS[109], serviceFileFactory);
        initTriggerServiceFactory(serviceFileFactory);
        resourceService = new ResourceService(STRINGS[100], serviceFileFactory, new ResourceServiceListener(this));
        reportingServiceFactory = new ReportingServiceFactory(STRINGS[134], serviceFileFactory);
        ipAccessServiceFactory = new IPAccessServiceFactory(STRINGS[130], serviceFileFactory);
        timeAccessServiceFactory = new TimeAccessServiceFactory(STRINGS[135], serviceFileFactory);
        ipAuthorizationServiceFactory = new IPAuthorizationServiceFactory(STRINGS[122], serviceFileFactory);
        accountAuthorizationServiceFactory = new AccountAuthorizationServiceFactory(STRINGS[121], serviceFileFactory);
        maxConcurrentConnectionsServiceFactory = new MaxConcurrentConnectionsServiceFactory(STRINGS[117], serviceFileFactory);
        maxIPConnectionsServiceFactory = new MaxIPConnectionsServiceFactory(STRINGS[133], serviceFileFactory);
        uploadLimitServiceFactory = new UploadLimitServiceFactory(STRINGS[114], serviceFileFactory);
        maxFileDownloadSizeServiceFactory = new MaxFileDownloadSizeServiceFactory(STRINGS[112], serviceFileFactory);
        maxFileUploadSizeServiceFactory = new MaxFileUploadSizeServiceFactory(STRINGS[102], serviceFileFactory);
        maxSessionDownloadsServiceFactory = new MaxSessionDownloadsServiceFactory(STRINGS[106], serviceFileFactory);
        maxSessionUploadsServiceFactory = new MaxSessionUploadsServiceFactory(STRINGS[108], serviceFileFactory);
        maxDownloadsServiceFactory = new MaxDownloadsServiceFactory(STRINGS[111], serviceFileFactory);
        maxUploadsServiceFactory = new MaxUploadsServiceFactory(STRINGS[131], serviceFileFactory);
        maxTransfersServiceFactory = new MaxTransfersServiceFactory(STRINGS[125], serviceFileFactory);
        passwordComplianceServiceFactory = new PasswordComplianceServiceFactory(STRINGS[116], serviceFileFactory);
        initDirectoryMonitorService();
        dropzoneService = new DropzoneServiceFactory(STRINGS[123], serviceFileFactory);
        taskService = new TaskService(STRINGS[110], serviceFileFactory);
        buildFlags = new BuildFlags(STRINGS[92], serviceFileFactory);
        addressBookService = new AddressBookService(STRINGS[93], serviceFileFactory);
        ftpTransportSubsystem = new FtpTransportSubsystem(STRINGS[124], serviceFileFactory, ApplicationContext.ftpConfiguration,
                dlpService, searchingService);
        sftpServerSubsystem = createSftpServiceFactory(serviceFileFactory);
        aftpService = createAftpServiceFactory(serviceFileFactory);
        httpServiceFactory = createHttpServiceFactory(serviceFileFactory);
        webDavServiceFactory = createWebDavServiceFactory(serviceFileFactory);
        accountQuotaService = createAccountQuotaService();
        serverManagementService = createManagementService();

        GetServerVersionFunction.VERSION = STRINGS[90];

        logger = Logger.getLogger(STRINGS[104]);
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
            resetLostPasswordService.start(this);
            backupService.start(this);
            webService.start(this);
            jmxService.start(this);
            failoverService.start(this);
            debugCounters.start(this);
            domainService.start(this);
            logSearchService.start(this);
            dlpService.start(this);
            userService.start(this);
            accountsService.start(this);
            accountAuthenticationService.start(this);
            customAuthenticationSubsystem.start(this);
            dbAccessAuthenticationSubsystem.start(this);
            dbAuthenticationSubsystem.start(this);
            ldapAccessAuthenticationSubsystem.start(this);
            ldapAuthenticationSubsystem.start(this);
            ntlmServiceProvider.start(this);
            pamServiceFactory.start(this);
            phoneFactorServiceFactory.start(this);
            ipBlacklistService.start(this);
            fileStoreService.start(this);
            directoryStoreService.start(this);
            fileLogService.start(this);
            dbLogServiceManager.start(this);
            syslogServiceManager.start(this);
            triggerServiceFactory.start(this);
            reportingServiceFactory.start(this);
            resourceService.start(this);
            ipAccessServiceFactory.start(this);
            timeAccessServiceFactory.start(this);
            ipAuthorizationServiceFactory.start(this);
            accountAuthorizationServiceFactory.start(this);
            maxConcurrentConnectionsServiceFactory.start(this);
            maxIPConnectionsServiceFactory.start(this);
            uploadLimitServiceFactory.start(this);
            maxFileDownloadSizeServiceFactory.start(this);
            maxFileUploadSizeServiceFactory.start(this);
            maxSessionDownloadsServiceFactory.start(this);
            maxSessionUploadsServiceFactory.start(this);
            maxDownloadsServiceFactory.start(this);
            maxUploadsServiceFactory.start(this);
            maxTransfersServiceFactory.start(this);
            passwordComplianceServiceFactory.start(this);
            directoryMonitorService.start(this);
            dropzoneService.start(this);
            taskService.start(this);
            buildFlags.start(this);
            addressBookService.start(this);
            ftpTransportSubsystem.start(this);
            sftpServerSubsystem.start(this);
            aftpService.start(this);
            httpServiceFactory.start(this);
            webDavServiceFactory.start(this);
            accountQuotaService.start(this);

            domainService.startDomains();

            serverManagementService.start(this);

            licenseService.onServicesStarted();

            registerSearchingServiceJMXSupport();

            logApplicationStarted(timeSpan.getElapsedMillis());
        } catch (Exception exception) {
            dispose();

            throw exception;
        }
    }

    private void registerSearchingServiceJMXSupport() {
        try {
            jmxService.registerMBean(STRINGS[35], new SearchingServiceStatistics(searchingService));
        } catch (Exception e) {
            logError(STRINGS[36], e);
        }
    }

    final void dispose() {
        dlpService.dispose();
        logSearchService.dispose();
        serverManagementService.dispose();
        domainService.stopDomains();
        accountQuotaService.dispose();
        webDavServiceFactory.dispose();
        httpServiceFactory.dispose();
        aftpService.dispose();
        sftpServerSubsystem.dispose();
        ftpTransportSubsystem.dispose();
        addressBookService.dispose();
        buildFlags.dispose();
        taskService.dispose();
        dropzoneService.dispose();
        directoryMonitorService.dispose();
        passwordComplianceServiceFactory.dispose();
        maxTransfersServiceFactory.dispose();
        maxUploadsServiceFactory.dispose();
        maxDownloadsServiceFactory.dispose();
        maxSessionUploadsServiceFactory.dispose();
        maxSessionDownloadsServiceFactory.dispose();
        maxFileUploadSizeServiceFactory.dispose();
        maxFileDownloadSizeServiceFactory.dispose();
        uploadLimitServiceFactory.dispose();
        maxIPConnectionsServiceFactory.dispose();
        maxConcurrentConnectionsServiceFactory.dispose();
        accountAuthorizationServiceFactory.dispose();
        ipAuthorizationServiceFactory.dispose();
        timeAccessServiceFactory.dispose();
        ipAccessServiceFactory.dispose();
        resourceService.dispose();
        reportingServiceFactory.dispose();
        triggerServiceFactory.dispose();
        syslogServiceManager.dispose();
        dbLogServiceManager.dispose();
        fileLogService.dispose();
        directoryStoreService.dispose();
        fileStoreService.dispose();
        ipBlacklistService.dispose();
        phoneFactorServiceFactory.dispose();
        pamServiceFactory.dispose();
        ntlmServiceProvider.dispose();
        ldapAuthenticationSubsystem.dispose();
        ldapAccessAuthenticationSubsystem.dispose();
        dbAuthenticationSubsystem.dispose();
        dbAccessAuthenticationSubsystem.dispose();
        customAuthenticationSubsystem.dispose();
        accountAuthenticationService.dispose();
        accountsService.dispose();
        userService.dispose();
        domainService.dispose();
        debugCounters.dispose();
        failoverService.dispose();
        jmxService.dispose();
        webService.dispose();
        backupService.dispose();
        resetLostPasswordService.dispose();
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
        Runtime.getRuntime().addShutdownHook(new ShutdownThread(this));
    }

    private void initFileResourceManager() throws Exception {
        FileTools.createDirectory(STRINGS[18]);

        resourceManager = new FileResourceManager("", STRINGS[18], false, new JDKLogger(STRINGS[19]));
    }

    private void stopResourceManager() {
        try {
            int delayShutdown = 0;
            long timeOut = 5000;

            resourceManager.stop(delayShutdown, timeOut);
        } catch (Exception e) {
            logErrorStopResourceManager(e);
        }
    }

    private LicenseManagerService createLicenseService() throws Exception {
        DigitalSigner signer = new DigitalSigner(new SshPublicKeyString(STRINGS[59]).getPublicKey().getKey(), null);
        LicenseFileWriter writer =
                new LicenseFileWriter(new FileSource(STRINGS[55]), signer, STRINGS[56], STRINGS[58], STRINGS[52], STRINGS[64], STRINGS[62]);
        LicenseChecker checker =
                new LicenseChecker(
                        new ProductLicenseValidator(ApplicationContext.defaultHosts),
                        new HostLicenseValidator(),
                        new LicenseHandler(STRINGS[53], ApplicationContext.subsystemDescriptors));
        LicenseValidator validator = new LicenseValidator(STRINGS[63], STRINGS[54]);

        return new LicenseManagerService(
                writer,
                ApplicationContext.serverLicense,
                checker,
                validator,
                ApplicationContext.subsystemsByName,
                ApplicationContext.defaultSubsystem,
                STRINGS[61],
                new EncryptedLongFile(getTransactedSource(STRINGS[60]), STRINGS[57]));
    }

    private DBDriversService createDBDriversService() throws Exception {
        LineDataFile file = new LineDataFile(getTransactedSource(STRINGS[146]));

        return new DBDriversService(file);
    }

    private KeystoreService createKeystoreService() throws Exception {
        ComponentFile sslTrustedCertificatesFile =
                new ComponentFile<>(
                        getTransactedSource(STRINGS[50], STRINGS[39]), new CertificateMapCodec());
        ComponentFile sslTrustedPublicKeysFile =
                new ComponentFile<>(
                        getTransactedSource(STRINGS[48], STRINGS[43]),
                        new PublicKeyMapCodec(
                                new JCEPublicKeyReader(STRINGS[46], null),
                                new JCEPublicKeyReader(STRINGS[51], null),
                                new JCEPublicKeyReader(STRINGS[41], null)));
        ComponentFile sshTrustedCertificatesFile =
                new ComponentFile<>(
                        getTransactedSource(STRINGS[38], STRINGS[49]),
                        new CertificateMapCodec());
        ComponentFile sshTrustedPublicKeysFile =
                new ComponentFile<>(
                        getTransactedSource(STRINGS[45], STRINGS[42]),
                        new PublicKeyMapCodec(
                                new JCEPublicKeyReader(STRINGS[46], null),
                                new JCEPublicKeyReader(STRINGS[51], null),
                                new JCEPublicKeyReader(STRINGS[41], null)));
        ComponentFile serverKeyPairs =
                new ComponentFile<>(
                        getTransactedSource(STRINGS[44], STRINGS[37]),
                        new KeyPairMapCodec(
                                new RSAKeyPairReader(null),
                                new DSAKeyPairReader(null)));
        ComponentFile pgpKeystores =
                new ComponentFile<>(
                        getTransactedSource(STRINGS[40], STRINGS[47]),
                        new PGPKeystoreCodec());

        return new KeystoreService(
                sslTrustedCertificatesFile,
                sslTrustedPublicKeysFile,
                sshTrustedCertificatesFile,
                sshTrustedPublicKeysFile,
                serverKeyPairs,
                pgpKeystores);
    }

    private SearchingService createSearchingService() throws Exception {
        DataFile dataFile = createDataFile(new FileSource(STRINGS[75]));
        TextReader textReader = new TextReader();
        RtfTextExtractor rtfTextExtractor = new RtfTextExtractor();
        PdfTextExtractor pdfTextExtractor = new PdfTextExtractor();
        OfficeTextExtractor officeTextExtractor = new OfficeTextExtractor();
        ContentExtractorRouter contentExtractorRouter =
                new ContentExtractorRouter(
                        new MimeTypeDataFile(new FileSource(STRINGS[72])))
                        .registerExtractor(STRINGS[83], textReader)
                        .registerExtractor(STRINGS[69], textReader)
                        .registerExtractor(STRINGS[78], textReader)
                        .registerExtractor(STRINGS[67], textReader)
                        .registerExtractor(STRINGS[70], textReader)
                        .registerExtractor(STRINGS[85], textReader)
                        .registerExtractor(STRINGS[87], textReader)
                        .registerExtractor(STRINGS[73], textReader)
                        .registerExtractor(STRINGS[86], textReader)
                        .registerExtractor(STRINGS[68], textReader)
                        .registerExtractor(STRINGS[81], textReader)
                        .registerExtractor(STRINGS[88], rtfTextExtractor)
                        .registerExtractor(STRINGS[74], rtfTextExtractor)
                        .registerExtractor(STRINGS[65], pdfTextExtractor)
                        .registerExtractor(STRINGS[66], officeTextExtractor)
                        .registerExtractor(STRINGS[77], officeTextExtractor)
                        .registerExtractor(STRINGS[80], officeTextExtractor);
        LuceneSearchIndex searchIndex = new LuceneSearchIndex(
                new IndexStorage(STRINGS[82], STRINGS[79], STRINGS[76], STRINGS[71]),
                STRINGS[84],
                10000,
                contentExtractorRouter);

        return new SearchingService(dataFile, ApplicationContext.searchingConfiguration, searchIndex);
    }

    private void initAdministratorService() throws Exception {
        ComponentFile repoFile = new ComponentFile<>(
                getTransactedSource(STRINGS[24]),
                new ComponentCodec<>(
                        new XMLDataReader<>(),
                        new XMLDataWriter<>()));
        AdministratorFileRepository repository = new AdministratorFileRepository(repoFile);

        administratorService = new AdministratorSynchronizer(repository, domainService);
    }

    private AccountQuotaService createAccountQuotaService() throws Exception {
        DataFile configFile =
                createDataFile(STRINGS[31], ApplicationContext.emptyKeyBytes, ApplicationContext.emptyIvBytes);

        return new AccountQuotaService(configFile);
    }

    private DocumentViewerService createDocumentViewerService() {
        return new DocumentViewerService(STRINGS[34]);
    }

    private ManagementAccessService createManagementAccessService() throws Exception {
        DataFile acl =
                createDataFile(STRINGS[0], ApplicationContext.emptyBytesV, ApplicationContext.emptyBytesW);

        return new ManagementAccessService(acl, ApplicationContext.managementAccessConfiguration);
    }

    private EmailConfigService createEmailService() throws Exception {
        DataFile configFile =
                createDataFile(STRINGS[22], ApplicationContext.emptyBytesBb,
                        ApplicationContext.emptyBytesCb);
        DataFile propertiesFile =
                createDataFile(STRINGS[23], ApplicationContext.emptyBytesBb,
                        ApplicationContext.emptyBytesCb);

        return new EmailConfigService(
                configFile,
                ApplicationContext.emailConfiguration,
                propertiesFile,
                ApplicationContext.defaultProperties);
    }

    private ChallengeService createResetLostPasswordService() throws Exception {
        DataFile configFile =
                createDataFile(STRINGS[89], ApplicationContext.emptyBytesEb,
                        ApplicationContext.emptyBytesFb);

        return new ChallengeService(configFile);
    }

    private BackupService createBackupService() {
        return new BackupService(ApplicationContext.configFileA, true);
    }

    private WebServerService createWebService() throws Exception {
        WebConfigurationFile webConfigFile =
                new WebConfigurationFile(getTransactedSource(STRINGS[16]));
        ServerIdentity serverIdentity = new ServerIdentity(
                "", STRINGS[11], STRINGS[10], STRINGS[15],
                STRINGS[13], STRINGS[12]);

        return new WebServerService(
                webConfigFile,
                ApplicationContext.webConfiguration,
                serverIdentity,
                ApplicationContext.configFileB,
                STRINGS[14]);
    }

    private void initJmxService() throws Exception {
        JmxConfigurationFile confDataFile =
                new JmxConfigurationFile(getTransactedSource(STRINGS[32]));
        jmxService =
                new JmxManagementService(
                        confDataFile,
                        ApplicationContext.jmxConfiguration,
                        administratorService);
    }

    private DomainManager createFailoverService() throws Exception {
        DataFile domainConfiguration =
                createDataFile(STRINGS[7], ApplicationContext.emptyBytesXb,
                        ApplicationContext.emptyBytesYb);
        SocketConnectorFactory socketConnectorFactory =
                new SocketConnectorFactory(
                        5,
                        null,
                        null,
                        Executors.newCachedThreadPool(NamedThreadFactory.daemonsFactory(STRINGS[5])),
                        ApplicationContext.messageCodec);
        SocketSslConnectionProtector protector = new SocketSslConnectionProtector();
        KeystoreSSLContextFactory contextFactory =
                new KeystoreSSLContextFactory(
                        STRINGS[2],
                        JCE.keyStoreFile(
                                new FileSource(STRINGS[6]),
                                STRINGS[3]),
                        STRINGS[3],
                        new SSLParametersFile(new FileSource(STRINGS[4])),
                        false);
        ClientManager client =
                new ClientManager(
                        3,
                        socketConnectorFactory,
                        contextFactory,
                        protector,
                        new ManagerConfiguration(
                                STRINGS[1], 10880, 10000L, "", ""));
        HeartBeat heartBeat = new HeartBeat(5000L, new HeartBeat.NullListener());

        return new DomainManager(domainConfiguration, ApplicationContext.failoverConfiguration, client, heartBeat);
    }

    private ServerManagementService createManagementService() throws Exception {
        ServerManagementServiceConfigurationFile configFile =
                new ServerManagementServiceConfigurationFile(getTransactedSource(STRINGS[28]));
        SocketConnectorFactory socketConnectorFactory =
                new SocketConnectorFactory(
                        5,
                        null,
                        null,
                        Executors.newCachedThreadPool(NamedThreadFactory.daemonsFactory(STRINGS[30])),
                        ApplicationContext.messageCodec);
        SocketSslConnectionProtector protector = new SocketSslConnectionProtector();
        KeystoreSSLContextFactory contextFactory =
                new KeystoreSSLContextFactory(
                        STRINGS[2],
                        JCE.keyStoreFile(
                                new FileSource(STRINGS[29]),
                                STRINGS[3]),
                        STRINGS[3],
                        new SSLParametersFile(new FileSource(STRINGS[4])),
                        false);

        return new ServerManagementService(
                3,
                configFile,
                socketConnectorFactory,
                contextFactory,
                protector,
                domainService,
                administratorService,
                logSearchService,
                dlpService,
                ApplicationContext.serverLicenseDefaults,
                ApplicationContext.defaultLicenseFile);
    }

    private FileDomainService createDomainService() {
        return new FileDomainService(
                ApplicationContext.configFileC,
                STRINGS[142],
                STRINGS[141]);
    }

    private void initLogSearchService() {
        LogSearchStore logSearchStore = new LogSearchStore(
                ApplicationContext.configFileC,
                STRINGS[143],
                new ComponentCodec<>(
                        new XMLDataReader<>(),
                        new XMLDataWriter<>()),
                new LogRecordCodec());

        logSearchService = new LogSearchService(domainService, logSearchStore);
    }

    private void initDlpService() {
        DlpRulesFile dlpRulesFile = new DlpRulesFile(
                ApplicationContext.configFileC,
                STRINGS[145],
                new ComponentCodec<>(new XMLDataReader<>(), new XMLDataWriter<>()),
                ApplicationContext.dlpRules);
        dlpService = new DlpService(dlpRulesFile);

    }

    private void initDirectoryMonitorService() {
        directoryMonitorService = new DirectoryMonitorService3(STRINGS[140], serviceFileFactory,
                ApplicationContext.directoryMonitorConfiguration, STRINGS[139], ApplicationContext.themeCodec, 1000);
    }

    private void initServiceFileFactory() {
        serviceFileFactory = new DataFileStore(ApplicationContext.configFileC, STRINGS[20], STRINGS[21], resourceManager, ApplicationContext.emptyBytesEb2, ApplicationContext.emptyBytesFb2);
    }

    private SftpServerSubsystem createSftpServiceFactory(SubsystemContext context) {
        ExecutorService executorService = Executors.newCachedThreadPool(NamedThreadFactory.daemonsFactory(STRINGS[27]));

        return new SftpServerSubsystem(
                STRINGS[26],
                context,
                ApplicationContext.sftpConfiguration,
                ApplicationContext.keyExchangers,
                ApplicationContext.cipherFactories,
                ApplicationContext.macFactories,
                ApplicationContext.compressionFactories,
                executorService,
                dlpService,
                searchingService);
    }

    private AftpService createAftpServiceFactory(SubsystemContext context) {
        return new AftpService(
                STRINGS[136],
                context,
                ApplicationContext.aftpConfiguration,
                Executors.newCachedThreadPool(NamedThreadFactory.daemonsFactory(STRINGS[137])),
                dlpService,
                searchingService);
    }

    private HttpServiceFactory createHttpServiceFactory(SubsystemContext context) {
        return new HttpServiceFactory(
                STRINGS[11],
                context,
                STRINGS[13],
                STRINGS[11],
                dlpService,
                searchingService);
    }

    private WebDavServiceFactory createWebDavServiceFactory(SubsystemContext context) {
        return new WebDavServiceFactory(
                STRINGS[144],
                context,
                STRINGS[13],
                STRINGS[144],
                dlpService,
                searchingService);
    }

    private void initTriggerServiceFactory(SubsystemContext context) throws Exception {
        triggerServiceFactory = new TriggerServiceFactory(STRINGS[33], context, getFunctions(), new TriggerServiceConfiguration(), dlpService, searchingService);
    }

    private Collection<Class> getFunctions() throws Exception {
        Collection jarFunctions =
                new ManifestClassProvider(ApplicationContext.configFileD, STRINGS[25]).getClasses();
        CollectionTools.add(jarFunctions, ApplicationContext.functionClasses);

        return jarFunctions;
    }

    private <T> DataFile<T> createDataFile(String path, String password) throws Exception {
        return createDataFile(getTransactedSource(path, password));
    }

    private <T> DataFile<T> createDataFile(String path, byte[] password, byte[] iv) throws Exception {
        return createDataFile(getTransactedSource(path, password, iv));
    }

    private <T> DataFile<T> createDataFile(String path) throws Exception {
        return createDataFile(getTransactedSource(path));
    }

    private <T> DataFile<T> createDataFile(DataSource source) throws Exception {
        return new ComponentFile<>(
                source,
                new ComponentCodec<T>(
                        new XMLDataReader<T>(),
                        new XMLDataWriter<T>()));
    }

    private DataSource getTransactedSource(String name) throws Exception {
        return new TransactedFileSource(name, resourceManager);
    }

    private DataSource getTransactedSource(String name, String password) throws Exception {
        return EncipheredSource.createBlowfishSource(getTransactedSource(name), password);
    }

    private DataSource getTransactedSource(String name, byte[] password, byte[] iv) throws Exception {
        return EncipheredSource.createBlowfishSource(getTransactedSource(name), password, iv);
    }

    private void logApplicationStarted(long elapsed) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(STRINGS[8], elapsed));
        }
    }

    private void logApplicationDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[9]);
        }
    }

    private void logErrorStopResourceManager(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[17], e);
        }
    }

    private void logError(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }

    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 8;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
