package com.elrorio.inet.mft.management.server;

import com.elrorio.LicenseSource;
import com.elrorio.RsaSigner;
import com.elrorio.inet.BlockCipherSpec;
import com.elrorio.inet.DefaultBufferFactory;
import com.elrorio.inet.DefaultChannelFactory;
import com.elrorio.inet.DiffieHellmanExchange;
import com.elrorio.inet.MtFactory;
import com.elrorio.inet.NullCipherSpec;
import com.elrorio.inet.StreamCipherSpec;
import com.elrorio.inet.mft.management.common.ManagerConfigurationFile;
import com.elrorio.inet.mft.management.licensing.LicenseRecord;
import com.elrorio.inet.mft.resources.FtpResourceFactory;
import com.elrorio.inet.mft.resources.SftpResourceFactory;
import com.elrorio.inet.mft.resources.WebDavResourceFactory;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceFactory;
import com.elrorio.inet.mft.subsystems.authentication.account.AccountAuthenticationServiceFactory;
import com.elrorio.inet.mft.subsystems.authentication.custom.CustomAuthenticationServiceFactory;
import com.elrorio.inet.mft.subsystems.authentication.db.DBAccessAuthenticationServiceFactory;
import com.elrorio.inet.mft.subsystems.authentication.db.DBAuthenticationServiceFactory;
import com.elrorio.inet.mft.subsystems.authentication.ldap.LDAPAccessAuthenticationServiceFactory;
import com.elrorio.inet.mft.subsystems.authentication.ldap.LDAPAuthenticationServiceFactory;
import com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmServiceFactory;
import com.elrorio.inet.mft.subsystems.authentication.pam.PamAuthenticationServiceFactory;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.PFServiceFactory;
import com.elrorio.inet.mft.subsystems.dbdriver.DBDriverService;
import com.elrorio.inet.mft.subsystems.dbdriver.DriversFile;
import com.elrorio.inet.mft.subsystems.docviewer.DocumentViewerService;
import com.elrorio.inet.mft.subsystems.keys.KeystoreService;
import com.elrorio.inet.mft.subsystems.management.service.ServerManagementService;
import com.elrorio.inet.mft.subsystems.quota.AccountQuotaService;
import com.elrorio.inet.mft.subsystems.reporting.ReportingServiceFactory;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mft.subsystems.searching.lucene.FSDirectoryManager;
import com.elrorio.inet.mft.subsystems.searching.lucene.LuceneEngine;
import com.elrorio.inet.mft.subsystems.searching.lucene.MimeContentProvider;
import com.elrorio.inet.mft.subsystems.searching.lucene.MimetypesMapFile;
import com.elrorio.inet.mft.subsystems.searching.lucene.providers.PDFBoxContentProvider;
import com.elrorio.inet.mft.subsystems.searching.lucene.providers.POIContentProvider;
import com.elrorio.inet.mft.subsystems.searching.lucene.providers.RTFContentProvider;
import com.elrorio.inet.mft.subsystems.searching.lucene.providers.TextContentProvider;
import com.elrorio.inet.mft.subsystems.statistics.StatisticsServiceFactory;
import com.elrorio.inet.mft.subsystems.triggers.TriggerServiceFactory;
import com.elrorio.inet.mft.subsystems.web.JettyService;
import com.elrorio.inet.mft.subsystems.web.WebApplicationConfiguration;
import com.elrorio.inet.mft.subsystems.web.WebConfigurationFile;
import com.elrorio.inet.mft.transport.web.accounts.password.ResetLostPasswordService;
import com.elrorio.pgp.PGPKeystoreFile;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileTools;
import com.elrorio.util.application.ApplicationDisposedEvent;
import com.elrorio.util.application.ApplicationStoppedEvent;
import com.elrorio.util.application.InitApplicationRequest;
import com.elrorio.util.application.StartApplicationRequest;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.keystore.CertificateMapFile;
import com.elrorio.util.keystore.KeyPairMapFile;
import com.elrorio.util.keystore.PublicKeyMapFile;
import com.elrorio.util.keystore.SshPublicKeyString;
import com.elrorio.util.keystore.files.jce.JCE;
import com.elrorio.util.log.LogManagerTools;
import com.elrorio.util.net.ssl.SSLContextTools;
import com.elrorio.util.serialization.ComponentCodec;
import com.elrorio.util.serialization.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.serialization.DataSource;
import com.elrorio.util.serialization.DataSourceFactory;
import com.elrorio.util.serialization.DataSourceFile;
import com.elrorio.util.serialization.EncipheredSource;
import com.elrorio.util.serialization.FileSource;
import com.elrorio.util.serialization.transaction.TransactedFileSourceFactory;
import com.elrorio.util.serialization.xml.XMLDataReader;
import com.elrorio.util.serialization.xml.XMLDataWriter;
import com.elrorio.util.serialization.xml.XMLFileFactory;
import com.elrorio.util.service.Service;

import java.io.File;
import java.io.IOException;
import java.security.Security;
import java.util.Map;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class ServerApplication extends CommonEventContext {
    private static final String emptyString = "";
    private static final String dataDirectory;
    private static final String backupDirectoryName;
    private static final String workDirectory;
    private static final String licenseDirectoryName;
    private static final String webAppBaseName;
    private static final String dataStoreName;
    private static final String domainName;
    private static final String documentViewerRoot;
    private static final String driversFileName;
    private static final String licenseFileName;
    private static final String licenseStoreName;
    private static final String certificateStoreName;
    private static final String publicKeyStoreName;
    private static final String keyPairStoreName;
    private static final String pgpStoreName;
    private static final String webConfigName;
    private static final String jettyDirectoryName;
    private static final String domainConfigName;
    private static final String emailDataName;
    private static final String emailConfigName;
    private static final String managerConfigName;
    private static final String jceKeystoreName;
    private static final String quotaDataName;
    private static final String sslParameters;
    private static final String accountsDataName;
    private static final String userDataName;
    private static final String userKey;
    private static final String resetDataName;
    private static final String logConfigFile;
    private static final String defaultLicenseName;
    private static final LicenseRecord defaultLicense;
    private static final ServiceSettings defaultSettings;
    private static final String licenseLockName;
    private static final String emptyDefault = emptyString;
    private static final String webRootName;
    private static final String contextPath;
    private static final String webUrlMapping;
    private static final String keyStoreServiceName;
    private static final String accountsKeyName;
    private static final String accountAuthName;
    private static final String dbAccessName;
    private static final String dbAuthName;
    private static final String ldapAccessName;
    private static final String ldapAuthName;
    private static final String customAuthName;
    private static final String pamAuthName;
    private static final String ntlmAuthName;
    private static final String loginServiceName;
    private static final String fileLogName;
    private static final String syslogName;
    private static final String adminServiceName;
    private static final String userServiceName;
    private static final String configServiceName;
    private static final String sftpName;
    private static final String channelServiceName;
    private static final String backupServiceName;
    private static final String triggerName;
    private static final String reportingName;
    private static final String resourceName;
    private static final String listenerServiceName;
    private static final String serverServiceName;
    private static final String logServiceName;
    private static final String mailServiceName;
    private static final String searchServiceName;
    private static final String clusterServiceName;
    private static final String maxFileDownloadName;
    private static final String restServiceName;
    private static final String sshServiceName;
    private static final String statsServiceName;
    private static final String maxDownloadsName;
    private static final String templateSelectionName;
    private static final String proxyServiceName;
    private static final String domainAdminToggleName;
    private static final String statisticsName;
    private static final String directoryServiceName;
    private static final String pfName;
    private static final String accountsServiceName;
    private static final String passwordName;
    private static final byte[] userKeyBytes;
    private static final byte[] userIvBytes;
    private static final byte[] eventKeyBytes;
    private static final byte[] eventIvBytes;
    private static final byte[] quotaKeyBytes;
    private static final byte[] quotaIvBytes;
    private static final byte[] emailKeyBytes;
    private static final byte[] emailIvBytes;
    private static final byte[] factoryKeyBytes;
    private static final byte[] factoryIvBytes;
    private static final byte[] accountsKeyBytes;
    private static final byte[] accountsIvBytes;
    private static final byte[] resetKeyBytes;
    private static final byte[] resetIvBytes;
    private static final String certificateAlias;
    private static final String publicKeyAlias;
    private static final String keyPairAlias;
    private static final String pgpAlias;
    private static final String loggerName;
    private static final String licenseProductName;
    private static final Map<String, ServiceSettings> serviceSettingsByName;
    private static final String publicKeyText;

    private final DataSourceFactory<String> dataSourceFactory;
    private final LicenseManagerService licenseService;
    private final DBDriverService dbDriverService;
    private final KeystoreService keystoreService;
    private final SearchingService searchingService;
    private final AccountQuotaService accountQuotaService;
    private final JettyService jettyService;
    private final ServerManagementService serverManagementService;

    private final DocumentViewerService documentViewerService;
    private final Logger logger = Logger.getLogger(loggerName);

    public static int startCount;
    private static final String[] serviceNames = new String[59];

    static {
        licenseProductName = decrypt("");
        adminServiceName = decrypt("");
        webAppBaseName = decrypt("");
        pfName = decrypt("");
        ntlmAuthName = decrypt("");
        jettyDirectoryName = decrypt("");
        templateSelectionName = decrypt("");
        directoryServiceName = decrypt("");
        channelServiceName = decrypt("");
        domainAdminToggleName = decrypt("");
        loginServiceName = decrypt("");
        emailConfigName = decrypt("");
        workDirectory = decrypt("");
        keyPairAlias = decrypt("");
        resetDataName = decrypt("");
        licenseLockName = decrypt("");
        certificateAlias = decrypt("");
        triggerName = decrypt("");
        passwordName = decrypt("");
        listenerServiceName = decrypt("");
        accountsKeyName = decrypt("");
        keyPairStoreName = decrypt("");
        userKey = decrypt("");
        pamAuthName = decrypt("");
        keyStoreServiceName = decrypt("");
        ldapAuthName = decrypt("");
        defaultLicenseName = decrypt("");
        quotaDataName = decrypt("");
        publicKeyAlias = decrypt("");
        webRootName = decrypt("");
        backupServiceName = decrypt("");
        accountAuthName = decrypt("");
        pgpAlias = decrypt("");
        dbAuthName = decrypt("");
        licenseFileName = decrypt("");
        licenseDirectoryName = decrypt("");
        statisticsName = decrypt("");
        sftpName = decrypt("");
        accountsDataName = decrypt("");
        ldapAccessName = decrypt("");
        clusterServiceName = decrypt("");
        mailServiceName = decrypt("");
        documentViewerRoot = decrypt("");
        dataDirectory = decrypt("");
        contextPath = decrypt("");
        dbAccessName = decrypt("");
        logConfigFile = decrypt("");
        domainName = decrypt("");
        statsServiceName = decrypt("");
        publicKeyText = decrypt("");
        driversFileName = decrypt("");
        logServiceName = decrypt("");
        resourceName = decrypt("");
        dataStoreName = decrypt("");
        certificateStoreName = decrypt("");
        userDataName = decrypt("");
        jceKeystoreName = decrypt("");
        sshServiceName = decrypt("");
        licenseStoreName = decrypt("");
        customAuthName = decrypt("");
        maxDownloadsName = decrypt("");
        fileLogName = decrypt("");
        accountsServiceName = decrypt("");
        userServiceName = decrypt("");
        proxyServiceName = decrypt("");
        publicKeyStoreName = decrypt("");
        domainConfigName = decrypt("");
        loggerName = decrypt("");
        webConfigName = decrypt("");
        searchServiceName = decrypt("");
        emailDataName = decrypt("");
        managerConfigName = decrypt("");
        restServiceName = decrypt("");
        syslogName = decrypt("");
        webUrlMapping = decrypt("");
        configServiceName = decrypt("");
        backupDirectoryName = decrypt("");
        maxFileDownloadName = decrypt("");
        serverServiceName = decrypt("");
        reportingName = decrypt("");
        sslParameters = decrypt("");
        pgpStoreName = decrypt("");
        serviceNames[0] = decrypt("");
        serviceNames[1] = decrypt("");
        serviceNames[2] = decrypt("");
        serviceNames[3] = decrypt("");
        serviceNames[4] = decrypt("");
        serviceNames[5] = decrypt("");
        serviceNames[6] = decrypt("");
        serviceNames[7] = decrypt("");
        serviceNames[8] = decrypt("");
        serviceNames[9] = decrypt("");
        serviceNames[10] = decrypt("");
        serviceNames[11] = decrypt("");
        serviceNames[12] = decrypt("");
        serviceNames[13] = decrypt("");
        serviceNames[14] = decrypt("");
        serviceNames[15] = decrypt("");
        serviceNames[16] = decrypt("");
        serviceNames[17] = decrypt("");
        serviceNames[18] = decrypt("");
        serviceNames[19] = decrypt("");
        serviceNames[20] = decrypt("");
        serviceNames[21] = decrypt("");
        serviceNames[22] = decrypt("");
        serviceNames[23] = decrypt("");
        serviceNames[24] = decrypt("");
        serviceNames[25] = decrypt("");
        serviceNames[26] = decrypt("");
        serviceNames[27] = decrypt("");
        serviceNames[28] = decrypt("");
        serviceNames[29] = decrypt("");
        serviceNames[30] = decrypt("");
        serviceNames[31] = decrypt("");
        serviceNames[32] = decrypt("");
        serviceNames[33] = decrypt("");
        serviceNames[34] = decrypt("");
        serviceNames[35] = decrypt("");
        serviceNames[36] = decrypt("");
        serviceNames[37] = decrypt("");
        serviceNames[38] = decrypt("");
        serviceNames[39] = decrypt("");
        serviceNames[40] = decrypt("");
        serviceNames[41] = decrypt("");
        serviceNames[42] = decrypt("");
        serviceNames[43] = decrypt("");
        serviceNames[44] = decrypt("");
        serviceNames[45] = decrypt("");
        serviceNames[46] = decrypt("");
        serviceNames[47] = decrypt("");
        serviceNames[48] = decrypt("");
        serviceNames[49] = decrypt("");
        serviceNames[50] = decrypt("");
        serviceNames[51] = decrypt("");
        serviceNames[52] = decrypt("");
        serviceNames[53] = decrypt("");
        serviceNames[54] = decrypt("");
        serviceNames[55] = decrypt("");
        serviceNames[56] = decrypt("");
        serviceNames[57] = decrypt("");
        serviceNames[58] = decrypt("");

        defaultLicense = new LicenseRecord(defaultLicenseName, decrypt(""), decrypt(""), null, null);
        defaultSettings = new DefaultServiceSettings();

        userKeyBytes = new byte[]{};
        userIvBytes = new byte[]{};
        eventKeyBytes = new byte[]{};
        eventIvBytes = new byte[]{};
        quotaKeyBytes = new byte[]{};
        quotaIvBytes = new byte[]{};
        emailKeyBytes = new byte[]{};
        emailIvBytes = new byte[]{};
        factoryKeyBytes = new byte[]{};
        factoryIvBytes = new byte[]{};
        accountsKeyBytes = new byte[]{};
        accountsIvBytes = new byte[]{};
        resetKeyBytes = new byte[]{};
        resetIvBytes = new byte[]{};

        serviceSettingsByName = CollectionTools.map(
                CollectionTools.array(new String[]{decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt("")}),
                CollectionTools.array(new ServiceSettings[]{new DefaultServiceSettings(), new ProtocolServiceSettings(),
                        new TransferServiceSettings(), new ServiceCatalog(), new AuthServiceSettings(),
                        new FileServiceSettings()}));
    }

    public static void main(String[] args) throws Exception {
        int countThreshold = startCount;


        Security.addProvider(new BouncyCastleProvider());
        LogManagerTools.initLogManager(new FileSource(logConfigFile));
        SSLContextTools.initDefaultParameters(sslParameters);
        try {
            createDirectories();
            new ServerApplication().start();


        } catch (Exception e) {
            Logger.getLogger(loggerName).log(Level.SEVERE, serviceNames[28], e);

            System.exit(1);

        }

        // Only reached with a non-zero start flag; bumps the shared event counter.
        if (countThreshold != 0) ++AbstractEvent.counter;
    }

    private static void createDirectories() throws IOException {
        FileTools.createDirectory(dataDirectory);
        FileTools.createDirectory(workDirectory);

    }

    private ServerApplication() throws Exception {
        dataSourceFactory = new TransactedFileSourceFactory(emptyString, dataDirectory);

        licenseService = createLicenseService();
        licenseService.start(this);
        dbDriverService = createDBDriversService();
        dbDriverService.start(this);
        keystoreService = createKeystoreService();
        keystoreService.start(this);
        searchingService = createSearchingService();
        searchingService.start(this);
        jettyService = createJettyService();
        jettyService.start(this);
        new ServiceDataStore(this, dataStoreName, true);
        initDomainManager();
        new AccountsMapService(this, createDataFile(accountsDataName, accountsKeyBytes, accountsIvBytes));
        serverManagementService = createServerManagementService();
        new EmailServiceManager(this, createDataFile(emailDataName, emailKeyBytes, emailIvBytes),
                createDataFile(emailConfigName, emailKeyBytes, emailIvBytes));
        new UserStoreService(this, createDataFile(userDataName, userKeyBytes, userIvBytes), userKey, passwordName);
        documentViewerService = new DocumentViewerService(documentViewerRoot);
        documentViewerService.start(this);
        accountQuotaService = createAccountQuotaService();
        startLicensedService(accountQuotaService, AccountQuotaService.class);
        new ResetLostPasswordService(this, createDataFile(resetDataName, resetKeyBytes, resetIvBytes));
        setShutdownHook();
        new InitApplicationRequest(this).fire();
    }

    private LicenseManagerService createLicenseService() throws Exception {
        RsaSigner signer =
                new RsaSigner(new SshPublicKeyString(publicKeyText).getPublicKey().getKey(), null);
        LicenseSource source = new LicenseSource(new FileSource(licenseFileName), signer,
                serviceNames[52], serviceNames[53], serviceNames[58], serviceNames[55], serviceNames[57]);
        return new LicenseManagerService(source, defaultLicense, defaultLicenseName, licenseProductName, serviceNames[54],
                serviceSettingsByName, defaultSettings, licenseLockName,
                new EncryptedLongDataFile(getTransactedSource(licenseStoreName), serviceNames[56]));
    }

    private DBDriverService createDBDriversService() throws Exception {
        DriversFile driversFile = new DriversFile(getTransactedSource(driversFileName));

        return new DBDriverService(driversFile);
    }

    private KeystoreService createKeystoreService() throws Exception {
        CertificateMapFile certificateFile = new CertificateMapFile(getTransactedSource(certificateStoreName, certificateAlias));
        PublicKeyMapFile publicKeyMapFile = new PublicKeyMapFile(getTransactedSource(publicKeyStoreName, publicKeyAlias));
        KeyPairMapFile keyPairMapFile = new KeyPairMapFile(getTransactedSource(keyPairStoreName, keyPairAlias));
        PGPKeystoreFile pgpFile = new PGPKeystoreFile(getTransactedSource(pgpStoreName, pgpAlias));
        return new KeystoreService(certificateFile, publicKeyMapFile, keyPairMapFile, pgpFile);
    }

    private SearchingService createSearchingService() throws Exception {
        DataFile searchingFile = createDataFile(serviceNames[47]);
        SearchingServiceConfiguration configuration = new SearchingServiceConfiguration(Long.valueOf(86400000L), true, true, true, true);

        TextContentProvider txt = new TextContentProvider();
        RTFContentProvider rtf = new RTFContentProvider();
        PDFBoxContentProvider pdfboxDoc = new PDFBoxContentProvider();
        POIContentProvider poiDoc = new POIContentProvider();
        MimetypesMapFile mimetypesFile = new MimetypesMapFile(getTransactedSource(serviceNames[46]));
        MimeContentProvider contentProvider =
                new MimeContentProvider(mimetypesFile)
                        .withProvider(serviceNames[34], txt)
                        .withProvider(serviceNames[38], txt)
                        .withProvider(serviceNames[33], txt)
                        .withProvider(serviceNames[42], txt)
                        .withProvider(serviceNames[36], txt)
                        .withProvider(serviceNames[41], txt)
                        .withProvider(serviceNames[35], txt)
                        .withProvider(serviceNames[48], txt)
                        .withProvider(serviceNames[50], txt)
                        .withProvider(serviceNames[49], txt)
                        .withProvider(serviceNames[32], txt)
                        .withProvider(serviceNames[31], rtf)
                        .withProvider(serviceNames[40], rtf)
                        .withProvider(serviceNames[44], pdfboxDoc)
                        .withProvider(serviceNames[45], poiDoc)
                        .withProvider(serviceNames[43], poiDoc)
                        .withProvider(serviceNames[30], poiDoc);
        LuceneEngine engine =
                new LuceneEngine(new FSDirectoryManager(domainName, serviceNames[39], serviceNames[37], serviceNames[51]), serviceNames[29], 10000,
                        contentProvider);
        return new SearchingService(searchingFile, configuration, engine);
    }

    private AccountQuotaService createAccountQuotaService() throws Exception {
        DataFile dataFile = createDataFile(quotaDataName, quotaKeyBytes, quotaIvBytes);
        return new AccountQuotaService(dataFile);
    }

    private JettyService createJettyService() throws Exception {
        WebApplicationConfiguration configuration =
                new WebApplicationConfiguration(emptyDefault, channelServiceName, webAppBaseName, webRootName, contextPath, webUrlMapping);
        WebConfigurationFile configurationFile = new WebConfigurationFile(getTransactedSource(webConfigName));

        return new JettyService(configurationFile, configuration, new File(jettyDirectoryName));
    }

    private ServerManagementService createServerManagementService() throws Exception {
        ManagerConfigurationFile managerFile = new ManagerConfigurationFile(getTransactedSource(managerConfigName));
        DataSourceFile keystoreFile = JCE.keyStoreFile(getTransactedSource(jceKeystoreName), passwordName);
        return new ServerManagementService(managerFile, keystoreFile, passwordName);
    }

    private void startLicensedService(Service<EventContext> service, Class serviceClass) throws Service.ServiceException {
        try {
            post(new ClassRequest(serviceClass));
            service.start(this);
        } catch (Exception e) {
            logServiceDenied(service);
        }
    }

    private void initDomainManager() throws IOException {
        new ServiceSettingsRegistry(this);
        new DomainRegistry(this);
        initServiceFactories();
        initRestrictions();
        new ServerConfigurator(this, domainName, domainConfigName);
    }

    private void initServiceFactories() {
        XMLFileFactory factory = new XMLFileFactory<>(
                new EncipheredSource.KeyedFactory(dataSourceFactory, factoryKeyBytes, factoryIvBytes)
        );

        new AccountAuthenticationServiceFactory(this, accountAuthName, factory);
        new DBAccessAuthenticationServiceFactory(this, dbAccessName, factory);
        new DBAuthenticationServiceFactory(this, dbAuthName, factory);
        new LDAPAccessAuthenticationServiceFactory(this, ldapAccessName, factory);
        new LDAPAuthenticationServiceFactory(this, ldapAuthName, factory);
        new CustomAuthenticationServiceFactory(this, customAuthName, factory);
        new PamAuthenticationServiceFactory(this, pamAuthName, factory);
        new NtlmServiceFactory(this, ntlmAuthName, factory);
        new LoginServiceFactory(this, loginServiceName, factory, true);
        new FileLogService(this, fileLogName, factory);
        new SyslogServiceFactory(this, syslogName, factory, true);
        new AdminServiceFactory(this, adminServiceName, factory);
        new UserServiceFactory(this, userServiceName, factory);
        new ConfigServiceFactory(this, configServiceName, factory);
        initSftpServiceFactory(factory);
        new ChannelServiceFactory(this, channelServiceName, factory,
                new XMLFileFactory<>(
                        new EncipheredSource.KeyedFactory(dataSourceFactory, eventKeyBytes, eventIvBytes))
                , contextPath, channelServiceName);
        new BackupServiceFactory(this, backupServiceName, factory, contextPath, backupServiceName);
        initTriggerServiceFactory(factory);
        new ReportingServiceFactory(this, reportingName, factory);
        initResourceServiceFactory(factory);
        new ListenerServiceFactory(this, listenerServiceName, factory);
        new ServerServiceFactory(this, serverServiceName, factory);
        new LogServiceFactory(this, logServiceName, factory);
        new MailServiceFactory(this, mailServiceName, factory);
        new SearchServiceFactory(this, searchServiceName, factory);
        new ClusterServiceFactory(this, clusterServiceName, factory);
        new MaxFileDownloadSizeHandler(this, maxFileDownloadName, factory);
        new RestServiceFactory(this, restServiceName, factory);
        new SshServiceFactory(this, sshServiceName, factory);
        new StatsServiceFactory(this, statsServiceName, factory);
        new MaxDownloadsService(this, maxDownloadsName, factory);
        new TemplateSelectionListener(this, templateSelectionName, factory);
        new ProxyServiceFactory(this, proxyServiceName, factory);
        new DomainAdminToggleListener(this, domainAdminToggleName, factory);
        new StatisticsServiceFactory(this, statisticsName, factory);
        new DirectoryServiceFactory(this, directoryServiceName, factory);
        new PFServiceFactory(this, domainName, pfName, factory);
    }

    private void initTriggerServiceFactory(DataFileFactory factory) {
        new TriggerServiceFactory(this, triggerName, factory);
    }

    private void initResourceServiceFactory(DataFileFactory factory) {
        new FtpResourceFactory(this);
        new SftpResourceFactory(this);
        new WebDavResourceFactory(this);
        new ResourceServiceFactory(this, resourceName, factory);
    }

    private void initSftpServiceFactory(DataFileFactory factory) {
        SftpServiceManager sftpServiceFactory = new SftpServiceManager(this, sftpName, factory);
        sftpServiceFactory.addAlgorithm(serviceNames[2], new DiffieHellmanExchange(DiffieHellmanExchange.DEFAULT_PRIME, DiffieHellmanExchange.DEFAULT_GENERATOR, serviceNames[23]), true);
        sftpServiceFactory.addAlgorithm(serviceNames[12], new BlockCipherSpec(serviceNames[7], serviceNames[23], 16, 8), true);
        sftpServiceFactory.addAlgorithm(serviceNames[10], new BlockCipherSpec(serviceNames[19], serviceNames[23], 24, 8), true);
        sftpServiceFactory.addAlgorithm(serviceNames[16], new BlockCipherSpec(serviceNames[24], serviceNames[23], 32, 16), false);
        sftpServiceFactory.addAlgorithm(serviceNames[0], new BlockCipherSpec(serviceNames[24], serviceNames[23], 32, 16), false);
        sftpServiceFactory.addAlgorithm(serviceNames[25], new BlockCipherSpec(serviceNames[17], serviceNames[23], 32, 16), false);
        sftpServiceFactory.addAlgorithm(serviceNames[14], new BlockCipherSpec(serviceNames[17], serviceNames[23], 24, 16), false);
        sftpServiceFactory.addAlgorithm(serviceNames[9], new BlockCipherSpec(serviceNames[17], serviceNames[23], 16, 16), false);
        sftpServiceFactory.addAlgorithm(serviceNames[8], new BlockCipherSpec(serviceNames[20], serviceNames[23], 32, 16), false);
        sftpServiceFactory.addAlgorithm(serviceNames[26], new BlockCipherSpec(serviceNames[20], serviceNames[23], 24, 16), false);
        sftpServiceFactory.addAlgorithm(serviceNames[4], new BlockCipherSpec(serviceNames[20], serviceNames[23], 16, 16), false);
        sftpServiceFactory.addAlgorithm(serviceNames[3], new BlockCipherSpec(serviceNames[18], serviceNames[23], 16, 8), false);
        sftpServiceFactory.addAlgorithm(serviceNames[5], new BlockCipherSpec(serviceNames[21], serviceNames[23], 16, 8), false);
        sftpServiceFactory.addAlgorithm(serviceNames[13], new MtFactory(), false);
        sftpServiceFactory.addAlgorithm(serviceNames[11], new StreamCipherSpec(serviceNames[6], serviceNames[23], 20), true);
        sftpServiceFactory.addAlgorithm(serviceNames[22], new StreamCipherSpec(serviceNames[1], serviceNames[23], 16), true);
        sftpServiceFactory.addAlgorithm(serviceNames[13], new NullCipherSpec(), false);
        sftpServiceFactory.addAlgorithm(serviceNames[15], new DefaultBufferFactory(), true);
        sftpServiceFactory.addAlgorithm(serviceNames[13], new DefaultChannelFactory(), true);
    }

    private void initRestrictions() {
        new ServiceLimitGuard(this);
        new ServiceAccessGuard(this);
        new UnauthorizedServiceGuard(this);
        new SecurityEventGuard(this);
    }

    private void start() throws Exception {
        new StartApplicationRequest(this).fire();
        licenseService.checkLicense();
        startGcTimer();
        startMetronom();
        serverManagementService.start(this);
    }

    private void startGcTimer() {
        Timer timer = new Timer(true);
        timer.schedule(new GarbageCollectionTask(this), 60000, 5000);
    }

    private void startMetronom() {
        Timer timer = new Timer(true);
        timer.schedule(new CurrentTimeTask(this), 1000, 1000);
    }

    private void setShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new Thread(new ShutdownHookTask(this)));
    }

    private void dispose() {
        new ApplicationStoppedEvent(this).fire();
        new ApplicationDisposedEvent(this).fire();

        jettyService.dispose();
        documentViewerService.dispose();
        keystoreService.dispose();
        accountQuotaService.dispose();
        searchingService.dispose();
        dbDriverService.dispose();
        licenseService.dispose();
        dataSourceFactory.dispose();
    }

    private <T> DataFile<T> createDataFile(String fileName, String keyMask) throws Exception {
        return createDataFile(getTransactedSource(fileName, keyMask));
    }

    private <T> DataFile<T> createDataFile(String fileName, byte[] keyBytes, byte[] ivBytes) throws Exception {
        return createDataFile(getTransactedSource(fileName, keyBytes, ivBytes));
    }

    private <T> DataFile<T> createDataFile(String fileName) throws Exception {
        return createDataFile(getTransactedSource(fileName));
    }

    private <T> DataFile<T> createDataFile(DataSource source) throws Exception {
        return new ComponentFile<T>(source,
                new ComponentCodec<T>(new XMLDataReader<T>(), new XMLDataWriter<T>()))
                ;
    }

    private DataSource getTransactedSource(String fileName) throws Exception {
        return dataSourceFactory.create(fileName);
    }

    private DataSource getTransactedSource(String fileName, String keyMask) throws Exception {
        return EncipheredSource.createBlowfishSource(getTransactedSource(fileName), keyMask);
    }

    private DataSource getTransactedSource(String fileName, byte[] keyBytes, byte[] ivBytes) throws Exception {
        return EncipheredSource.createBlowfishSource(getTransactedSource(fileName), keyBytes, ivBytes);
    }

    private void logServiceDenied(Service<EventContext> service) {
        if (!logger.isLoggable(Level.CONFIG)) {
            return;
        }
        String message = String.format(serviceNames[27], service.getClass().getSimpleName());
        logger.log(Level.CONFIG, message);
    }

    // Undoes the repeating five-character XOR mask applied to the embedded strings.
    private static String decrypt(String maskedText) {
        char[] buffer = toMaskedChars(maskedText);
        for (int i = 0, length = buffer.length; i < length; i++) {
            char mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 0x13;
                    break;
                case 1:
                    mask = 0x4e;
                    break;
                case 2:
                    mask = 0x7e;
                    break;
                case 3:
                    mask = 0x7f;
                    break;
                default:
                    mask = 0x8;
            }
            buffer[i] = (char) (buffer[i] ^ mask);
        }
        return new String(buffer).intern();
    }

    private static char[] toMaskedChars(String text) {
        char[] result = text.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 0x8);
        }
        return result;
    }
}
