package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.NoneCipherAlgorithm;
import com.elrorio.inet.NoneHostKeyAlgorithm;
import com.elrorio.inet.NoneMacAlgorithm;
import com.elrorio.inet.mft.management.common.ManagerConfigurationFile;
import com.elrorio.inet.mft.management.licensing.License;
import com.elrorio.inet.mft.resources.FtpResourceFactory;
import com.elrorio.inet.mft.resources.SftpResourceFactory;
import com.elrorio.inet.mft.resources.WebDavResourceFactory;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServerHandler;
import com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmServiceEventHandler;
import com.elrorio.inet.mft.subsystems.authentication.pam.PamServiceHandler;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.PFServiceProvider;
import com.elrorio.inet.mft.transport.web.accounts.password.ResetLostPasswordService;
import com.elrorio.inet.mft.workflow.WorkflowHandler1;
import com.elrorio.inet.mft.workflow.WorkflowHandler2;
import com.elrorio.inet.mft.workflow.WorkflowHandler3;
import com.elrorio.inet.mft.workflow.WorkflowHandler4;
import com.elrorio.inet.mft.workflow.WorkflowHandler5;
import com.elrorio.inet.mft.workflow.WorkflowHandler6;
import com.elrorio.inet.mft.workflow.WorkflowHandler7;
import com.elrorio.inet.mft.workflow.WorkflowHandler8;
import com.elrorio.inet.mft.workflow.WorkflowHandler9;
import com.elrorio.inet.mft.workflow.WorkflowHandler10;
import com.elrorio.inet.mft.workflow.WorkflowHandler11;
import com.elrorio.inet.mft.workflow.WorkflowHandler12;
import com.elrorio.inet.mft.workflow.WorkflowHandler13;
import com.elrorio.inet.mft.workflow.WorkflowHandler14;
import com.elrorio.inet.mft.workflow.WorkflowHandler15;
import com.elrorio.inet.mft.workflow.WorkflowHandler16;
import com.elrorio.inet.mft.workflow.WorkflowHandler17;
import com.elrorio.inet.mft.workflow.WorkflowHandler18;
import com.elrorio.inet.mft.workflow.WorkflowHandler19;
import com.elrorio.inet.mft.workflow.WorkflowHandler20;
import com.elrorio.inet.mft.workflow.WorkflowHandler21;
import com.elrorio.inet.mft.workflow.WorkflowHandler22;
import com.elrorio.inet.mft.workflow.WorkflowHandler23;
import com.elrorio.inet.mft.workflow.WorkflowHandler24;
import com.elrorio.inet.mft.workflow.WorkflowHandler25;
import com.elrorio.inet.mft.workflow.WorkflowHandler26;
import com.elrorio.inet.mft.workflow.WorkflowHandler27;
import com.elrorio.inet.mft.workflow.WorkflowHandler28;
import com.elrorio.inet.mft.workflow.WorkflowHandler29;
import com.elrorio.inet.mft.workflow.WorkflowHandler30;
import com.elrorio.inet.mft.workflow.WorkflowHandler31;
import com.elrorio.inet.mft.workflow.WorkflowHandler32;
import com.elrorio.inet.mft.workflow.WorkflowHandler33;
import com.elrorio.inet.mft.workflow.WorkflowHandler34;
import com.elrorio.inet.mft.workflow.WorkflowHandler35;
import com.elrorio.inet.mft.workflow.WorkflowHandler36;
import com.elrorio.inet.mft.workflow.WorkflowHandler37;
import com.elrorio.inet.mft.workflow.WorkflowHandler38;
import com.elrorio.inet.mft.workflow.WorkflowHandler39;
import com.elrorio.inet.mft.workflow.WorkflowHandler40;
import com.elrorio.inet.mft.workflow.WorkflowHandler41;
import com.elrorio.inet.mft.workflow.WorkflowHandler42;
import com.elrorio.inet.mft.workflow.WorkflowHandler43;
import com.elrorio.inet.mft.workflow.WorkflowHandler44;
import com.elrorio.inet.mft.workflow.WorkflowHandler45;
import com.elrorio.inet.mft.workflow.WorkflowHandler46;
import com.elrorio.inet.mft.workflow.WorkflowHandler47;
import com.elrorio.inet.mft.workflow.WorkflowHandler48;
import com.elrorio.inet.mft.workflow.WorkflowHandler49;
import com.elrorio.inet.mft.workflow.WorkflowHandler50;
import com.elrorio.inet.mft.workflow.WorkflowHandler51;
import com.elrorio.inet.mft.workflow.WorkflowHandler52;
import com.elrorio.inet.mft.workflow.WorkflowHandler53;
import com.elrorio.inet.mft.workflow.WorkflowHandler54;
import com.elrorio.inet.mft.workflow.WorkflowHandler55;
import com.elrorio.inet.mft.workflow.WorkflowHandler56;
import com.elrorio.inet.mft.workflow.WorkflowHandler57;
import com.elrorio.inet.DhKexAlgorithm;
import com.elrorio.inet.BlockCipherAlgorithm;
import com.elrorio.inet.CompressionFlags;
import com.elrorio.inet.HmacAlgorithm;
import com.elrorio.inet.util.ssl.SSLContextTools;
import com.elrorio.util.FileTools;
import com.elrorio.util.application.InitApplicationRequest;
import com.elrorio.util.application.StartApplicationRequest;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.serialization.EncipheredSource;
import com.elrorio.util.serialization.JdkLoggerFacade;
import com.elrorio.util.serialization.TransactedFileSource;
import com.elrorio.util.serialization.XmlFile;
import com.elrorio.util.serialization.XmlFileFactory;

import java.io.IOException;
import java.security.Security;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.transaction.file.FileResourceManager;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class ServerApplication extends CommonEventContext {

    private static final String loggerName;
    private static final String dataDirectory;
    private static final String logDirectory;
    private static final String accountsFile;
    private static final String quotasFile;
    private static final String domainsFile;
    private static final String servicesFile;
    private static final String settingsFile;
    private static final String licenseName;
    private static final String ownerName;
    private static final String hostName;
    private static final String webRootName;
    private static final String domainName;
    private static final String domainDefault;
    private static final String dbName;
    private static final String webServerName;
    private static final String pamName;
    private static final String ntlmName;
    private static final String webDefaultName;
    private static final String managerName;
    private static final String instanceName;
    private static final String auditLogName;
    private static final String sessionServiceName;
    private static final String connectionLimitName;
    private static final String sessionLimitName;
    private static final String maxIpConnectionsName;
    private static final String maxFileDownloadName;
    private static final String maxFileUploadName;
    private static final String maxSessionDownloadsName;
    private static final String maxSessionUploadsName;
    private static final String fileRuleName;
    private static final String resourceEventName;
    private static final String directoryMonitorName;
    private static final String failoverServiceName;
    private static final String statisticsServiceName;
    private static final String cleanupServiceName;
    private static final String restartServiceName;
    private static final String syslogServiceName;
    private static final String ipAccessServiceName;
    private static final String webConfigFile;
    private static final String failoverFile;
    private static final String passwordFile;
    private static final String auditLogFile;
    private static final String managerConfigFile;
    private static final String managerPropertiesFile;
    private static final String managerSettingsFile;
    private static final String sslSettings;
    private static final String licenseKey;
    private static final String licenseSource;
    private static final String accountsKey;
    private static final String quotasKey;
    private static final String domainsKey;
    private static final String servicesKey;
    private static final long gcIntervalMillis = 5000L;
    private static final String blankText = "";
    private static final String emptyText = "";
    private static final String auditDirectory;
    private static final String resourceServiceName;
    private static final String reportServiceName;
    private static final String routeServiceName;
    private static final String databaseServiceName;
    private static final String accountServiceName;
    private static final String groupServiceName;
    private static final String sftpServiceName;
    private static final String managerServerName;
    private static final String webKeyAlias;
    private static final String fileStoreServiceName;
    private static final String dbStoreServiceName;
    private static final String auditLogServiceName;
    private static final String authenticationServiceName;
    private static final String passwordServiceName;
    private static final String domainServiceName;
    private static final String ftpServiceName;
    private static final String proxyServiceName;
    private static final String subsystemServiceName;
    private static final String descriptorServiceName;
    private static final String fiSettingsName;
    private static final String pamServiceName;
    private static final String ntlmServiceName;
    private static final String syslogName;
    private static final String pfServiceName;
    private static final String resetPasswordFile;

    private static final License license;
    private static final ServerPolicyContract licenseProvider;

    private static final byte[] failoverKey = {};
    private static final byte[] failoverIv = {};
    private static final byte[] sftpFactoryKey = {};
    private static final byte[] sftpFactoryIv = {};
    private static final byte[] passwordKey = {};
    private static final byte[] passwordIv = {};
    private static final byte[] managerKey = {};
    private static final byte[] managerIv = {};
    private static final byte[] serviceFactoryKey = {};
    private static final byte[] serviceFactoryIv = {};
    private static final byte[] auditKey = {};
    private static final byte[] auditIv = {};
    private static final byte[] resetKey = {};
    private static final byte[] resetIv = {};

    private static final String[] messages = new String[35];

    private final FileResourceManager fileManager;
    private final Logger logger;
    private Timer gcTimer;

    static {
        resourceEventName = decodeString(toScrambledChars(""));
        syslogServiceName = decodeString(toScrambledChars(""));
        pamServiceName = decodeString(toScrambledChars(""));
        ntlmName = decodeString(toScrambledChars(""));
        managerSettingsFile = decodeString(toScrambledChars(""));
        fiSettingsName = decodeString(toScrambledChars(""));
        descriptorServiceName = decodeString(toScrambledChars(""));
        maxFileDownloadName = decodeString(toScrambledChars(""));
        ipAccessServiceName = decodeString(toScrambledChars(""));
        webServerName = decodeString(toScrambledChars(""));
        accountServiceName = decodeString(toScrambledChars(""));
        ntlmServiceName = decodeString(toScrambledChars(""));
        webDefaultName = decodeString(toScrambledChars(""));
        dbName = decodeString(toScrambledChars(""));
        managerPropertiesFile = decodeString(toScrambledChars(""));
        maxSessionDownloadsName = decodeString(toScrambledChars(""));
        managerServerName = decodeString(toScrambledChars(""));
        licenseName = decodeString(toScrambledChars(""));
        auditLogFile = decodeString(toScrambledChars(""));
        auditLogName = decodeString(toScrambledChars(""));
        pamName = decodeString(toScrambledChars(""));
        directoryMonitorName = decodeString(toScrambledChars(""));
        accountsFile = decodeString(toScrambledChars(""));
        proxyServiceName = decodeString(toScrambledChars(""));
        groupServiceName = decodeString(toScrambledChars(""));
        ftpServiceName = decodeString(toScrambledChars(""));
        fileRuleName = decodeString(toScrambledChars(""));
        syslogName = decodeString(toScrambledChars(""));
        servicesFile = decodeString(toScrambledChars(""));
        maxFileUploadName = decodeString(toScrambledChars(""));
        domainName = decodeString(toScrambledChars(""));
        quotasFile = decodeString(toScrambledChars(""));
        authenticationServiceName = decodeString(toScrambledChars(""));
        webRootName = decodeString(toScrambledChars(""));
        statisticsServiceName = decodeString(toScrambledChars(""));
        accountsKey = decodeString(toScrambledChars(""));
        sessionServiceName = decodeString(toScrambledChars(""));
        domainsFile = decodeString(toScrambledChars(""));
        licenseSource = decodeString(toScrambledChars(""));
        domainServiceName = decodeString(toScrambledChars(""));
        sftpServiceName = decodeString(toScrambledChars(""));
        licenseKey = decodeString(toScrambledChars(""));
        instanceName = decodeString(toScrambledChars(""));
        dbStoreServiceName = decodeString(toScrambledChars(""));
        hostName = decodeString(toScrambledChars(""));
        quotasKey = decodeString(toScrambledChars(""));
        managerConfigFile = decodeString(toScrambledChars(""));
        maxIpConnectionsName = decodeString(toScrambledChars(""));
        connectionLimitName = decodeString(toScrambledChars(""));
        settingsFile = decodeString(toScrambledChars(""));
        resourceServiceName = decodeString(toScrambledChars(""));
        restartServiceName = decodeString(toScrambledChars(""));
        sessionLimitName = decodeString(toScrambledChars(""));
        webConfigFile = decodeString(toScrambledChars(""));
        reportServiceName = decodeString(toScrambledChars(""));
        managerName = decodeString(toScrambledChars(""));
        passwordFile = decodeString(toScrambledChars(""));
        passwordServiceName = decodeString(toScrambledChars(""));
        auditLogServiceName = decodeString(toScrambledChars(""));
        cleanupServiceName = decodeString(toScrambledChars(""));
        webKeyAlias = decodeString(toScrambledChars(""));
        failoverFile = decodeString(toScrambledChars(""));
        databaseServiceName = decodeString(toScrambledChars(""));
        ownerName = decodeString(toScrambledChars(""));
        sslSettings = decodeString(toScrambledChars(""));
        auditDirectory = decodeString(toScrambledChars(""));
        domainsKey = decodeString(toScrambledChars(""));
        pfServiceName = decodeString(toScrambledChars(""));
        loggerName = decodeString(toScrambledChars(""));
        resetPasswordFile = decodeString(toScrambledChars(""));
        domainDefault = decodeString(toScrambledChars(""));
        logDirectory = decodeString(toScrambledChars(""));
        servicesKey = decodeString(toScrambledChars(""));
        maxSessionUploadsName = decodeString(toScrambledChars(""));
        routeServiceName = decodeString(toScrambledChars(""));
        fileStoreServiceName = decodeString(toScrambledChars(""));
        failoverServiceName = decodeString(toScrambledChars(""));
        subsystemServiceName = decodeString(toScrambledChars(""));
        dataDirectory = decodeString(toScrambledChars(""));
        messages[0] = decodeString(toScrambledChars(""));
        messages[1] = decodeString(toScrambledChars(""));
        messages[2] = decodeString(toScrambledChars(""));
        messages[3] = decodeString(toScrambledChars(""));
        messages[4] = decodeString(toScrambledChars(""));
        messages[5] = decodeString(toScrambledChars(""));
        messages[6] = decodeString(toScrambledChars(""));
        messages[7] = decodeString(toScrambledChars(""));
        messages[8] = decodeString(toScrambledChars(""));
        messages[9] = decodeString(toScrambledChars(""));
        messages[10] = decodeString(toScrambledChars(""));
        messages[11] = decodeString(toScrambledChars(""));
        messages[12] = decodeString(toScrambledChars(""));
        messages[13] = decodeString(toScrambledChars(""));
        messages[14] = decodeString(toScrambledChars(""));
        messages[15] = decodeString(toScrambledChars(""));
        messages[16] = decodeString(toScrambledChars(""));
        messages[17] = decodeString(toScrambledChars(""));
        messages[18] = decodeString(toScrambledChars(""));
        messages[19] = decodeString(toScrambledChars(""));
        messages[20] = decodeString(toScrambledChars(""));
        messages[21] = decodeString(toScrambledChars(""));
        messages[22] = decodeString(toScrambledChars(""));
        messages[23] = decodeString(toScrambledChars(""));
        messages[24] = decodeString(toScrambledChars(""));
        messages[25] = decodeString(toScrambledChars(""));
        messages[26] = decodeString(toScrambledChars(""));
        messages[27] = decodeString(toScrambledChars(""));
        messages[28] = decodeString(toScrambledChars(""));
        messages[29] = decodeString(toScrambledChars(""));
        messages[30] = decodeString(toScrambledChars(""));
        messages[31] = decodeString(toScrambledChars(""));
        messages[32] = decodeString(toScrambledChars(""));
        messages[33] = decodeString(toScrambledChars(""));
        messages[34] = decodeString(toScrambledChars(""));
        license = new License(licenseName, messages[3], messages[3], null, null);
        licenseProvider = new ServerPolicy();
    }

    // Reverses the XOR scrambling of the embedded string constants.
    private static String decodeString(char[] encrypted) {
        int keyIndex = 0;
        int len = encrypted.length;
        while (len > keyIndex) {
            switch (keyIndex % 5) {
                case 0:
                    encrypted[keyIndex] = (char) (encrypted[keyIndex] ^ 0x50);
                    break;
                case 1:
                    encrypted[keyIndex] = (char) (encrypted[keyIndex] ^ 0x7D);
                    break;
                case 2:
                    encrypted[keyIndex] = (char) (encrypted[keyIndex] ^ 0x63);
                    break;
                case 3:
                    encrypted[keyIndex] = (char) (encrypted[keyIndex] ^ 0x64);
                    break;
                default:
                    encrypted[keyIndex] = (char) (encrypted[keyIndex] ^ 0x71);
                    break;
            }
            keyIndex++;
        }
        return new String(encrypted).intern();
    }
    private static char[] toScrambledChars(String search) {
        char[] chars = search.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x71;
        }
        return chars;
    }

    public static void main(String[] args) throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        try {
            createDirectories();
            ServerApplication application = new ServerApplication();
            application.start();
        } catch (Exception error) {
            Logger.getLogger(loggerName).log(Level.SEVERE, messages[1], error);
        }
    }

    private static void createDirectories() throws IOException {
        FileTools.createDirectory(dataDirectory);
        FileTools.createDirectory(logDirectory);
    }

    private ServerApplication() throws Exception {
        fileManager = createFileManager();
        fileManager.start();
        logger = Logger.getLogger(loggerName);
        SSLContextTools.initDefaults(sslSettings);
        new SettingsService(this, new TransactedFileSource(settingsFile,
            fileManager));
        initLicenseService();
        new EncryptedStoreService(this,
            EncipheredSource.createBlowfishSource(new TransactedFileSource(accountsFile,
                fileManager),
                accountsKey),
            EncipheredSource.createBlowfishSource(new TransactedFileSource(quotasFile,
                fileManager),
                quotasKey),
            EncipheredSource.createBlowfishSource(new TransactedFileSource(domainsFile,
                fileManager),
                domainsKey),
            EncipheredSource.createBlowfishSource(new TransactedFileSource(servicesFile,
                fileManager),
                servicesKey));
        initWebService();
        new FileAuditLogger(this, auditDirectory, true);
        initDomainManager();

        new AuditSettingsService(this, new XmlFile(EncipheredSource.createBlowfishSource(new TransactedFileSource(auditLogFile,
            fileManager),
            auditKey,
            auditIv)));
        new ManagementServerService(this, managerName, managerServerName, new ManagerConfigurationFile(managerSettingsFile,
            fileManager));
        new EmailServiceManager(this, new XmlFile(EncipheredSource.createBlowfishSource(new TransactedFileSource(managerConfigFile,
            fileManager),
            managerKey,
            managerIv)), new XmlFile(EncipheredSource.createBlowfishSource(new TransactedFileSource(managerPropertiesFile,
            fileManager),
            managerKey,
            managerIv)));
        new FailoverService(this, new XmlFile(EncipheredSource.createBlowfishSource(new TransactedFileSource(failoverFile,
            fileManager),
            failoverKey,
            failoverIv)),
            instanceName, managerServerName);
        new AccountQuotaHandler(this, new XmlFile(EncipheredSource.createBlowfishSource(new TransactedFileSource(passwordFile,
            fileManager),
            passwordKey,
            passwordIv)));
        new ResetLostPasswordService(this, new XmlFile(EncipheredSource.createBlowfishSource(new TransactedFileSource(resetPasswordFile,
            fileManager),
            resetKey,
            resetIv)));
        gcTimer = new Timer(true);
        scheduleGcTimer();
        setShutdownHook();
        new InitApplicationRequest(this).fire();
    }

    private FileResourceManager createFileManager() {
        return new FileResourceManager(blankText, dataDirectory, false, new JdkLoggerFacade(loggerName));
    }

    private void initLicenseService() throws IOException {
        new LicenseLoader(this, licenseKey);
        new LicenseSettingsHandler(this, licenseName);
        new HostAccessChecker(this);
        new LicenseDenialHandler(this);


        ServiceTypeRegistry registry = new ServiceTypeRegistry(this);
        registry.register(messages[3], new ServerPolicy());
        registry.register(messages[7], new RestrictedPolicy());
        registry.register(messages[6], new MinimalPolicy());
        registry.register(messages[2], new MaximalPolicy());
        registry.register(messages[5], new ExclusivePolicy());
        registry.register(messages[4], new CachePolicy());
        new LicenseEventHandler(this, license, licenseProvider, licenseSource);
        new FileInfoService(this, fiSettingsName);
    }

    private void initWebService() throws Exception {
        WebConfiguration configuration = new WebConfiguration(blankText,
            dbName,
            hostName,
            webRootName,
            webDefaultName,
            webKeyAlias);
        new WebServerManager(this, configuration, webServerName, new WebConfigurationFile(webConfigFile,
            fileManager));
    }

    private void initDomainManager() throws IOException {
        new AccountManagementHandler(this);
        new ServiceTestHandler(this);
        initServiceFactories();
        initRestrictions();
        new DomainService(this, domainName, domainDefault);
    }

    private void initServiceFactories() {
        XmlFileFactory dataFileFactory = new XmlFileFactory(fileManager, serviceFactoryKey, serviceFactoryIv);
        new DomainServiceHandler(this, domainServiceName, dataFileFactory);
        new AccountService(this, accountServiceName, dataFileFactory);
        new GroupService(this, groupServiceName, dataFileFactory);
        new ReportService(this, reportServiceName, dataFileFactory);
        new DatabaseService(this, databaseServiceName, dataFileFactory);
        new RouteService(this, routeServiceName, dataFileFactory);
        new PamServiceHandler(this, pamServiceName, dataFileFactory);
        new NtlmServiceEventHandler(this, ntlmServiceName, dataFileFactory);
        new AuditLogService(this, auditLogName, dataFileFactory, true);
        new ServiceLogHandler(this, sessionServiceName, dataFileFactory);
        new SyslogServerHandler(this, syslogName, dataFileFactory, true);
        new DbStoreServiceManager(this, authenticationServiceName, dataFileFactory);
        new FileStoreService(this, fileStoreServiceName, dataFileFactory);
        new PasswordServiceHandler(this, passwordServiceName, dataFileFactory);
        initSftpServiceFactory(dataFileFactory);
        new SftpSettingsService(this,
            dbName,
            dataFileFactory,
            new XmlFileFactory(fileManager,
                sftpFactoryKey,
                sftpFactoryIv),
            webDefaultName,
            dbName);
        new ProxyServiceHandler(this, proxyServiceName, dataFileFactory, webDefaultName, proxyServiceName);
        initEventProcessingService(dataFileFactory);
        new ResourceEventHandler(this, resourceEventName, dataFileFactory);
        initResourceServiceFactory(dataFileFactory);
        new IpAccessRuleService(this, ipAccessServiceName, dataFileFactory);
        new SubsystemHandler(this, subsystemServiceName, dataFileFactory);
        new ServiceDescriptorHandler(this, descriptorServiceName, dataFileFactory);
        new ConnectionLimitHandler(this, connectionLimitName, dataFileFactory);
        new SessionLimitHandler(this, sessionLimitName, dataFileFactory);
        new MaxIpConnectionsServiceHandler(this, maxIpConnectionsName, dataFileFactory);
        new MaxFileDownloadSizeService(this, maxFileDownloadName, dataFileFactory);
        new MaxFileUploadSizeHandler(this, maxFileUploadName, dataFileFactory);
        new MaxSessionDownloadsHandler(this, maxSessionDownloadsName, dataFileFactory);
        new MaxSessionUploadsHandler(this, maxSessionUploadsName, dataFileFactory);
        new FileRuleHandler(this, fileRuleName, dataFileFactory);
        new ServiceCleanupHandler(this, cleanupServiceName, dataFileFactory);
        new ServiceRestartHandler(this, restartServiceName, dataFileFactory);
        new DirectoryMonitorService(this, directoryMonitorName, dataFileFactory);
        new StatisticsServiceManager(this, statisticsServiceName, dataFileFactory);
        new FailoverEventHandler(this, failoverServiceName, dataFileFactory);
        new PFServiceProvider(this, domainName, pfServiceName, dataFileFactory);
    }

    private void initEventProcessingService(DataFileFactory dataFileFactory) {
        new WorkflowHandler1(this);
        new WorkflowHandler2(this);
        new WorkflowHandler3(this);
        new WorkflowHandler4(this);
        new WorkflowHandler5(this);
        new WorkflowHandler6(this);
        new WorkflowHandler7(this);
        new WorkflowHandler8(this);
        new WorkflowHandler9(this);
        new WorkflowHandler10(this);
        new WorkflowHandler11(this);
        new WorkflowHandler12(this);

        new WorkflowHandler13(this);
        new WorkflowHandler14(this);
        new WorkflowHandler15(this);
        new WorkflowHandler16(this);
        new WorkflowHandler17(this);
        new WorkflowHandler18(this);
        new WorkflowHandler19(this);
        new WorkflowHandler20(this);
        new WorkflowHandler21(this);
        new WorkflowHandler22(this);
        new WorkflowHandler23(this);
        new WorkflowHandler24(this);

        new WorkflowHandler25(this);
        new WorkflowHandler26(this);
        new WorkflowHandler27(this);
        new WorkflowHandler28(this);
        new WorkflowHandler29(this);
        new WorkflowHandler30(this);
        new WorkflowHandler31(this);
        new WorkflowHandler32(this);
        new WorkflowHandler33(this);
        new WorkflowHandler34(this);
        new WorkflowHandler35(this);
        new WorkflowHandler36(this);

        new WorkflowHandler37(this);
        new WorkflowHandler38(this);
        new WorkflowHandler39(this);
        new WorkflowHandler40(this);
        new WorkflowHandler41(this);
        new WorkflowHandler42(this);
        new WorkflowHandler43(this);
        new WorkflowHandler44(this);
        new WorkflowHandler45(this);
        new WorkflowHandler46(this);
        new WorkflowHandler47(this);
        new WorkflowHandler48(this);

        new WorkflowHandler49(this);
        new WorkflowHandler50(this);
        new WorkflowHandler51(this);
        new WorkflowHandler52(this);
        new WorkflowHandler53(this);
        new WorkflowHandler54(this);
        new WorkflowHandler55(this);
        new WorkflowHandler56(this);
        new WorkflowHandler57(this);
        new EventProcessingHandler(this, auditLogServiceName, dataFileFactory);
    }

    private void initResourceServiceFactory(DataFileFactory dataFileFactory) {
        new FtpResourceFactory(this);
        new SftpResourceFactory(this);
        new WebDavResourceFactory(this);
        new ResourceServiceHandler(this, resourceServiceName, dataFileFactory);
    }

    private void initSftpServiceFactory(DataFileFactory dataFileFactory) {
        SftpManagementService service = new SftpManagementService(this, sftpServiceName, dataFileFactory);
        service.addKexAlgorithm(messages[11],
            new DhKexAlgorithm(DhKexAlgorithm.PRIME, DhKexAlgorithm.GENERATOR,
                messages[32]), true);
        service.addCipherAlgorithm(messages[19], new BlockCipherAlgorithm(messages[17],
            messages[32], 16, 8), true);
        service.addCipherAlgorithm(messages[20], new BlockCipherAlgorithm(messages[27],
            messages[32], 24, 8), true);
        service.addCipherAlgorithm(messages[30], new BlockCipherAlgorithm(messages[29],
            messages[32], 32, 16), false);
        service.addCipherAlgorithm(messages[12], new BlockCipherAlgorithm(messages[29],
            messages[32], 32, 16), false);
        service.addCipherAlgorithm(messages[31], new BlockCipherAlgorithm(messages[18],
            messages[32], 32, 16), false);
        service.addCipherAlgorithm(messages[33], new BlockCipherAlgorithm(messages[18],
            messages[32], 24, 16), false);
        service.addCipherAlgorithm(messages[28], new BlockCipherAlgorithm(messages[18],
            messages[32], 16, 16), false);
        service.addCipherAlgorithm(messages[15], new BlockCipherAlgorithm(messages[9],
            messages[32], 32, 16), false);
        service.addCipherAlgorithm(messages[10], new BlockCipherAlgorithm(messages[9],
            messages[32], 24, 16), false);
        service.addCipherAlgorithm(messages[26], new BlockCipherAlgorithm(messages[9],
            messages[32], 16, 16), false);
        service.addCipherAlgorithm(messages[23], new BlockCipherAlgorithm(messages[34],
            messages[32], 16, 8), false);
        service.addCipherAlgorithm(messages[8], new BlockCipherAlgorithm(messages[14],
            messages[32], 16, 8), false);
        service.addCipherAlgorithm(messages[25], new NoneCipherAlgorithm(), false);
        service.addMacAlgorithm(messages[16],
            new HmacAlgorithm(messages[22],
                messages[32], 20), true);
        service.addMacAlgorithm(messages[21],
            new HmacAlgorithm(messages[13],
                messages[32], 16), true);
        service.addMacAlgorithm(messages[25],
            new NoneMacAlgorithm(), false);
        service.addCompressionAlgorithm(messages[24],
            new CompressionFlags(), true);
        service.addHostKeyAlgorithm(messages[25], new NoneHostKeyAlgorithm(), true);
    }

    private void initRestrictions() {
        new AccessDeniedHandler(this);
        new ServiceAccessGuard(this);
        new ClassPermissionChecker(this);
        new PermissionRuleChecker(this);
    }

    private void scheduleGcTimer() {
        GarbageCollectionTask garbageCollectionTask = new GarbageCollectionTask(this);
        gcTimer.schedule(garbageCollectionTask, 60000L, gcIntervalMillis);
    }

    private void start() throws Exception {
        StartApplicationRequest request = new StartApplicationRequest(this);
        request.fire();
        Timer startupTimer = new Timer(true);
        StartupTask startupTask = new StartupTask(this);
        startupTimer.schedule(startupTask, 1000L, 1000L);
    }

    private void setShutdownHook() {
        ShutdownTask shutdownTask = new ShutdownTask(this);
        Thread shutdownThread = new Thread(shutdownTask);
        Runtime.getRuntime().addShutdownHook(shutdownThread);
    }

    private void stopFileManager() {
        try {
            this.fileManager.stop(0, 5000L);
        } catch (Exception e) {
            this.logger.log(Level.WARNING, messages[0], e);
        }
    }

    // Lets the shutdown task stop the file manager.
    static void stopFileManagerFor(ServerApplication application) {
        application.stopFileManager();
    }

}
