package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.BufferFactory;
import com.elrorio.inet.DefaultBufferFactory;
import com.elrorio.inet.DefaultKeyExchangeParams;
import com.elrorio.inet.DefaultMessageFactory;
import com.elrorio.inet.DhKeyExchangeHandler;
import com.elrorio.inet.KeyExchangeParams;
import com.elrorio.inet.MessageFactory;
import com.elrorio.inet.mft.AddFunction;
import com.elrorio.inet.mft.ConcatFunction;
import com.elrorio.inet.mft.DivideFunction;
import com.elrorio.inet.mft.FormatFunction;
import com.elrorio.inet.mft.Function;
import com.elrorio.inet.mft.IndexOfFunction;
import com.elrorio.inet.mft.LastIndexOfFunction;
import com.elrorio.inet.mft.LengthFunction;
import com.elrorio.inet.mft.ModulusFunction;
import com.elrorio.inet.mft.MultiplyFunction;
import com.elrorio.inet.mft.ReplaceAllFunction;
import com.elrorio.inet.mft.ReplaceFirstFunction;
import com.elrorio.inet.mft.SubstringFunction;
import com.elrorio.inet.mft.SubtractFunction;
import com.elrorio.inet.mft.ToLowerCaseFunction;
import com.elrorio.inet.mft.ToUpperCaseFunction;
import com.elrorio.inet.mft.TrimFunction;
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
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessServiceFactory;
import com.elrorio.inet.mft.subsystems.security.transfer.UploadLimitServiceFactory;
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
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.IsNull;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.jar.ManifestClassProvider;
import com.elrorio.util.keystore.CertificateMapFile;
import com.elrorio.util.keystore.KeyPairMapFile;
import com.elrorio.util.keystore.PublicKeyMapFile;
import com.elrorio.util.keystore.SshPublicKeyString;
import com.elrorio.util.keystore.files.jce.JCE;
import com.elrorio.util.log.LogManagerTools;
import com.elrorio.util.net.ssl.SSLContextTools;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataFileFactory;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.serialization.DataSourceFactory;
import com.elrorio.util.io.DataSourceFile;
import com.elrorio.util.serialization.EncipheredSource;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.serialization.transaction.TransactedFileSourceFactory;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;
import com.elrorio.util.serialization.xml.XMLFileFactory;
import com.elrorio.util.service.Service;
import com.elrorio.util.service.Service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.security.Security;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import com.elrorio.DelimitedDataFile;
import com.elrorio.KeyPairSigner;

public class ServerApplication extends CommonEventContext {

    private static final String emptyString = "";
    private static final String dataDirectory = decode(toChars(emptyString));
    private static final String configDirectory = decode(toChars(emptyString));
    private static final String backupDirectory = decode(toChars(emptyString));
    private static final String webAppPath = decode(toChars(emptyString));
    private static final String domainConfigPath = decode(toChars(emptyString));
    private static final String indexDirectory = decode(toChars(emptyString));
    private static final String documentRootPath = decode(toChars(emptyString));

    private static final File pluginJarFile = new File(decode(toChars(emptyString)));
    private static final String driversFilePath = decode(toChars(emptyString));
    private static final String licenseFilePath = decode(toChars(emptyString));
    private static final String licenseDataPath = decode(toChars(emptyString));

    private static final String certificateMapPath = decode(toChars(emptyString));
    private static final String publicKeyMapPath = decode(toChars(emptyString));
    private static final String keyPairMapPath = decode(toChars(emptyString));
    private static final String pgpKeystorePath = decode(toChars(emptyString));
    private static final String webConfigPath = decode(toChars(emptyString));
    private static final String jettyHomePath = decode(toChars(emptyString));
    private static final String domainPath = decode(toChars(emptyString));
    private static final String managementStatePath = decode(toChars(emptyString));
    private static final String managementAuditPath = decode(toChars(emptyString));
    private static final String managerConfigPath = decode(toChars(emptyString));
    private static final String managerKeystorePath = decode(toChars(emptyString));
    private static final String accountQuotaPath = decode(toChars(emptyString));
    private static final String sslParameters = decode(toChars(emptyString));
    private static final String sessionDataPath = decode(toChars(emptyString));
    private static final String failoverDataPath = decode(toChars(emptyString));
    private static final String failoverAddress = decode(toChars(emptyString));
    private static final String passwordResetDataPath = decode(toChars(emptyString));
    private static final String logConfigPath = decode(toChars(emptyString));

    private static final String licenseProduct = decode(toChars(emptyString));
    private static final LicenseRecord licenseConfig = new LicenseRecord(licenseProduct, decode(toChars(emptyString)), decode(toChars(emptyString)), null, null);
    private static final DefaultHandler defaultHandler = new PrimaryHandler();

    private static final String licenseProductId = decode(toChars(emptyString));
    private static final String blankString = "";
    private static final String webHostName = decode(toChars(emptyString));
    private static final String webBindAddress = decode(toChars(emptyString));
    private static final String webSessionName = decode(toChars(emptyString));
    private static final String webDefaultPage = decode(toChars(emptyString));
    private static final String webSecurityRealm = decode(toChars(emptyString));
    private static final String accountAuthServiceId = decode(toChars(emptyString));
    private static final String dbAccessAuthServiceId = decode(toChars(emptyString));
    private static final String dbAuthServiceId = decode(toChars(emptyString));
    private static final String ldapAccessAuthServiceId = decode(toChars(emptyString));
    private static final String ldapAuthServiceId = decode(toChars(emptyString));
    private static final String customAuthServiceId = decode(toChars(emptyString));
    private static final String pamAuthServiceId = decode(toChars(emptyString));
    private static final String ntlmAuthServiceId = decode(toChars(emptyString));
    private static final String eventServiceId = decode(toChars(emptyString));
    private static final String statusServiceId = decode(toChars(emptyString));
    private static final String syslogServiceId = decode(toChars(emptyString));
    private static final String webServiceId = decode(toChars(emptyString));
    private static final String reportServiceId = decode(toChars(emptyString));
    private static final String securityServiceId = decode(toChars(emptyString));
    private static final String sftpServiceId = decode(toChars(emptyString));
    private static final String webAppName = decode(toChars(emptyString));
    private static final String quotaServiceId = decode(toChars(emptyString));
    private static final String triggerServiceId = decode(toChars(emptyString));
    private static final String reportingServiceId = decode(toChars(emptyString));
    private static final String resourceServiceId = decode(toChars(emptyString));
    private static final String backupServiceId = decode(toChars(emptyString));
    private static final String timeAccessServiceId = decode(toChars(emptyString));
    private static final String uploadServiceId = decode(toChars(emptyString));
    private static final String volumeServiceId = decode(toChars(emptyString));
    private static final String certServiceId = decode(toChars(emptyString));
    private static final String grantServiceId = decode(toChars(emptyString));
    private static final String keyServiceId = decode(toChars(emptyString));
    private static final String ipServiceId = decode(toChars(emptyString));
    private static final String joinServiceId = decode(toChars(emptyString));
    private static final String logServiceId = decode(toChars(emptyString));
    private static final String managerServiceId = decode(toChars(emptyString));
    private static final String helpServiceId = decode(toChars(emptyString));
    private static final String outputServiceId = decode(toChars(emptyString));
    private static final String networkServiceId = decode(toChars(emptyString));
    private static final String limitServiceId = decode(toChars(emptyString));
    private static final String filterServiceId = decode(toChars(emptyString));
    private static final String statisticsServiceId = decode(toChars(emptyString));
    private static final String pgpServiceId = decode(toChars(emptyString));
    private static final String pfServiceId = decode(toChars(emptyString));
    private static final String mailServiceId = decode(toChars(emptyString));

    private static final String keystoreAlias = decode(toChars(emptyString));

    private static final byte[] failoverKey = {};
    private static final byte[] failoverIv = {};
    private static final byte[] agentKey = {};
    private static final byte[] agentIv = {};
    private static final byte[] accountQuotaKey = {};
    private static final byte[] accountQuotaIv = {};
    private static final byte[] managementKey = {};
    private static final byte[] managementIv = {};
    private static final byte[] sessionKey = {};
    private static final byte[] sessionIv = {};
    private static final byte[] sessionDataKey = {};
    private static final byte[] sessionDataIv = {};
    private static final byte[] resetKey = {};
    private static final byte[] resetIv = {};

    private static final String certificateKeyPass = decode(toChars(emptyString));
    private static final String publicKeyPass = decode(toChars(emptyString));
    private static final String keyPairPass = decode(toChars(emptyString));
    private static final String pgpKeystorePass = decode(toChars(emptyString));
    private static final String loggerName = decode(toChars(emptyString));
    private static final String licenseServiceId = decode(toChars(emptyString));
    private static final Map<String,DefaultHandler> handlerRegistry = CollectionTools.map(CollectionTools.array(new String[]{decode(toChars(emptyString)), decode(toChars(emptyString)), decode(toChars(emptyString)),
                                                                                                                decode(toChars(emptyString)), decode(toChars(emptyString)), decode(toChars(emptyString))}),
                                                                                         CollectionTools.array(new DefaultHandler[]{new PrimaryHandler(), new SecondaryHandler(), new TertiaryHandler(), new QuaternaryHandler(), new QuinaryHandler(), new SenaryHandler()}));
    private static final String publicKeyText = decode(toChars(emptyString));
    private static final Function[] builtinFunctions = {
            new FormatFunction(),
            new SubstringFunction(),
            new LengthFunction(),
            new ReplaceAllFunction(),
            new ReplaceFirstFunction(),
            new ToLowerCaseFunction(),
            new ToUpperCaseFunction(),
            new ConcatFunction(),
            new IndexOfFunction(),
            new LastIndexOfFunction(),
            new TrimFunction(),

            new AddFunction(),
            new SubtractFunction(),
            new DivideFunction(),
            new MultiplyFunction(),
            new ModulusFunction(),
    };

    private static final String functionPackage = decode(toChars(emptyString));

    public static void main(String[] args) throws Exception {
        int flag = exitFlag;
        Security.addProvider(new BouncyCastleProvider());
        LogManagerTools.initLogManager(new FileSource(logConfigPath));
        SSLContextTools.initDefaultParameters(sslParameters);
        try {
            createDirectories();
            new ServerApplication().start();
        } catch (Exception ex) {
            Logger.getLogger(loggerName).log(Level.SEVERE, serviceMessages[28], ex);
            System.exit(1);
        }
        if (flag != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    private static void createDirectories() throws IOException {
        FileTools.createDirectory(dataDirectory);
        FileTools.createDirectory(configDirectory);
    }

    private final DataSourceFactory<String> sourceFactory;
    private final LicenseService licenseService;
    private final DBDriverService dbDriverService;
    private final KeystoreService keystoreService;
    private final SearchingService searchingService;
    private final AccountQuotaService accountQuotaService;
    private final JettyService jettyService;
    private final ServerManagementService serverManagementService;
    private final DocumentViewerService documentViewerService;
    private final FailoverServiceManager failoverService;

    private final Logger logger = Logger.getLogger(loggerName);

    private ServerApplication() throws Exception {
        sourceFactory = new TransactedFileSourceFactory(blankString, dataDirectory);
        licenseService = createLicenseService();
        licenseService.start(this);
        dbDriverService = createDBDriversService();
        dbDriverService.start(this);
        keystoreService = createKeystoreService();
        keystoreService.start(this);
        searchingService = createSearchingService();
        searchingService.start(this);
        jettyService = createWebService();
        jettyService.start(this);
        new DomainConfigService(this, domainConfigPath, true);
        initDomainManager();
        new SessionDataService(this, createDataFile(sessionDataPath, sessionDataKey, sessionDataIv));
        serverManagementService = createServerManagementService();
        new EmailServiceManager(this,
                createDataFile(managementStatePath, managementKey, managementIv),
                createDataFile(managementAuditPath, managementKey, managementIv));
        documentViewerService = new DocumentViewerService(documentRootPath);
        documentViewerService.start(this);
        accountQuotaService = createAccountQuotaService();
        startLicensedService(accountQuotaService, AccountQuotaService.class);
        new ResetLostPasswordService(this, createDataFile(passwordResetDataPath, resetKey, resetIv));
        failoverService = createFailoverService();
        setShutdownHook();
        new InitApplicationRequest(this).fire();
    }

    private FailoverServiceManager createFailoverService() throws Exception {
        return new FailoverServiceManager(this, createDataFile(failoverDataPath, failoverKey, failoverIv), failoverAddress, keystoreAlias);
    }

    private LicenseService createLicenseService() throws Exception {
        KeyPairSigner signable = new KeyPairSigner(new SshPublicKeyString(publicKeyText).getPublicKey().getKey(), null);
        DelimitedDataFile licenseFile = new DelimitedDataFile(new FileSource(licenseFilePath), signable, serviceMessages[52],
                serviceMessages[56], serviceMessages[54], serviceMessages[55], serviceMessages[53]);
        return new LicenseService(licenseFile, licenseConfig, licenseProduct, licenseServiceId, serviceMessages[58],
                handlerRegistry, defaultHandler, licenseProductId, new EncryptedLongFile(getTransactedSource(licenseDataPath), serviceMessages[57]));
    }

    private DBDriverService createDBDriversService() throws Exception {
        DriversFile driversFile = new DriversFile(getTransactedSource(driversFilePath));
        return new DBDriverService(driversFile);
    }

    private KeystoreService createKeystoreService() throws Exception {
        CertificateMapFile certificateMapFile = new CertificateMapFile(
                getTransactedSource(certificateMapPath, certificateKeyPass));
        PublicKeyMapFile keyMapFile = new PublicKeyMapFile(
                getTransactedSource(publicKeyMapPath, publicKeyPass));
        KeyPairMapFile keyPairMapFile = new KeyPairMapFile(
                getTransactedSource(keyPairMapPath, keyPairPass));
        PGPKeystoreFile pgpKeystoreFile = new PGPKeystoreFile(
                getTransactedSource(pgpKeystorePath, pgpKeystorePass));
        return new KeystoreService(certificateMapFile, keyMapFile, keyPairMapFile, pgpKeystoreFile);
    }

    private SearchingService createSearchingService() throws Exception {
        DataFile indexFile = createDataFile(serviceMessages[46]);
        SearchingServiceConfiguration configuration = new SearchingServiceConfiguration(86400000L, true, true, true, true);
        TextContentProvider contentProvider = new TextContentProvider();
        RTFContentProvider rtfProvider = new RTFContentProvider();
        PDFBoxContentProvider pdfBoxProvider = new PDFBoxContentProvider();
        POIContentProvider poiContentProvider = new POIContentProvider();
        MimetypesMapFile mimeMap = new MimetypesMapFile(getTransactedSource(serviceMessages[34]));
        MimeContentProvider mimeProvider = new MimeContentProvider(mimeMap)
                .withProvider(serviceMessages[35], contentProvider)
                .withProvider(serviceMessages[44], contentProvider)
                .withProvider(serviceMessages[48], contentProvider)
                .withProvider(serviceMessages[47], contentProvider)
                .withProvider(serviceMessages[38], contentProvider)
                .withProvider(serviceMessages[39], contentProvider)
                .withProvider(serviceMessages[30], contentProvider)
                .withProvider(serviceMessages[40], contentProvider)
                .withProvider(serviceMessages[29], contentProvider)
                .withProvider(serviceMessages[36], contentProvider)
                .withProvider(serviceMessages[37], contentProvider)
                .withProvider(serviceMessages[45], rtfProvider)
                .withProvider(serviceMessages[31], rtfProvider)
                .withProvider(serviceMessages[32], pdfBoxProvider)
                .withProvider(serviceMessages[50], poiContentProvider)
                .withProvider(serviceMessages[49], poiContentProvider)
                .withProvider(serviceMessages[33], poiContentProvider);
        LuceneEngine engine = new LuceneEngine(new FSDirectoryManager(indexDirectory, serviceMessages[42], serviceMessages[43], serviceMessages[41]), serviceMessages[51], 10000, mimeProvider);
        return new SearchingService(indexFile, configuration, engine);
    }

    private AccountQuotaService createAccountQuotaService() throws Exception {
        DataFile dataFile = createDataFile(accountQuotaPath, accountQuotaKey, accountQuotaIv);
        return new AccountQuotaService(dataFile);
    }

    private JettyService createWebService() throws Exception {
        WebApplicationConfiguration configuration = new WebApplicationConfiguration(blankString, webAppName, webAppPath, webHostName, webBindAddress, webSessionName);
        WebConfigurationFile resource = new WebConfigurationFile(getTransactedSource(webConfigPath));
        return new JettyService(resource, configuration, new File(jettyHomePath));
    }

    private ServerManagementService createServerManagementService() throws Exception {
        ManagerConfigurationFile manager = new ManagerConfigurationFile(getTransactedSource(managerConfigPath));
        DataSourceFile keystore = JCE.keyStoreFile(getTransactedSource(managerKeystorePath), keystoreAlias);
        return new ServerManagementService(manager, keystore, keystoreAlias);
    }

    private void startLicensedService(Service<EventContext> service, Class clazz) throws ServiceException {
        try {
            post(new ServiceLicenseRequest(clazz));
            service.start(this);
        } catch (Exception ex) {
            logServiceDenied(service);
        }
    }

    private void initDomainManager() throws Exception {
        new DomainManagementHandler(this);
        new DomainManagerService(this);
        initServiceFactories();
        initRestrictions();
        new DomainFileManager(this, indexDirectory, domainPath);
    }

    private void initServiceFactories() throws Exception {
        XMLFileFactory sessionFileFactory = new XMLFileFactory(
                new EncipheredSource.KeyedFactory(sourceFactory, sessionKey, sessionIv));
        new AccountAuthenticationServiceFactory(this, accountAuthServiceId, sessionFileFactory);
        new DBAccessAuthenticationServiceFactory(this, dbAccessAuthServiceId, sessionFileFactory);
        new DBAuthenticationServiceFactory(this, dbAuthServiceId, sessionFileFactory);
        new LDAPAccessAuthenticationServiceFactory(this, ldapAccessAuthServiceId, sessionFileFactory);
        new LDAPAuthenticationServiceFactory(this, ldapAuthServiceId, sessionFileFactory);
        new CustomAuthenticationServiceFactory(this, customAuthServiceId, sessionFileFactory);
        new PamAuthenticationServiceFactory(this, pamAuthServiceId, sessionFileFactory);
        new NtlmServiceFactory(this, ntlmAuthServiceId, sessionFileFactory);

        new EventServiceFactory(this, eventServiceId, sessionFileFactory, true);

        new StatusServiceFactory(this, statusServiceId, sessionFileFactory);
        new SyslogServiceFactory(this, syslogServiceId, sessionFileFactory, true);
        new DbStoreServiceManager(this, webServiceId, sessionFileFactory);
        new FileStoreServiceHandler(this, reportServiceId, sessionFileFactory);
        new FtpServiceHandler(this, securityServiceId, sessionFileFactory);
        initSftpServiceFactory(sessionFileFactory);
        new HttpServiceHandler(this, webAppName, sessionFileFactory,
                new XMLFileFactory(new EncipheredSource.KeyedFactory(sourceFactory, agentKey, agentIv)),
                webBindAddress, webAppName);
        new QuotaServiceFactory(this, quotaServiceId, sessionFileFactory, webBindAddress, quotaServiceId);
        initTriggerServiceFactory(sessionFileFactory);
        new ReportingServiceFactory(this, reportingServiceId, sessionFileFactory);
        initResourceServiceFactory(sessionFileFactory);
        new IPAccessService(this, backupServiceId, sessionFileFactory);
        new TimeAccessServiceFactory(this, timeAccessServiceId, sessionFileFactory);
        new UploadServiceFactory(this, uploadServiceId, sessionFileFactory);
        new AccountTemplateService(this, volumeServiceId, sessionFileFactory);
        new IPAuthorizationService(this, certServiceId, sessionFileFactory);
        new GrantServiceFactory(this, grantServiceId, sessionFileFactory);
        new KeyServiceFactory(this, keyServiceId, sessionFileFactory);
        new MaxFileDownloadSizeHandler(this, ipServiceId, sessionFileFactory);
        new MaxFileUploadSizeHandler(this, joinServiceId, sessionFileFactory);
        new LogServiceFactory(this, logServiceId, sessionFileFactory);
        new ManagerServiceFactory(this, managerServiceId, sessionFileFactory);
        new HelpServiceFactory(this, helpServiceId, sessionFileFactory);
        new OutputServiceFactory(this, outputServiceId, sessionFileFactory);
        new NetworkServiceFactory(this, networkServiceId, sessionFileFactory);
        new UploadLimitServiceFactory(this, limitServiceId, sessionFileFactory);
        new FilterServiceFactory(this, filterServiceId, sessionFileFactory);
        new StatisticsServiceFactory(this, statisticsServiceId, sessionFileFactory);
        new PgpServiceFactory(this, pgpServiceId, sessionFileFactory);
        new PFServiceFactory(this, indexDirectory, pfServiceId, sessionFileFactory);

    }

    private void initTriggerServiceFactory(DataFileFactory sourceFactory) throws Exception {
        new TriggerServiceFactory(this, triggerServiceId, sourceFactory, getFunctions());
    }

    private void initResourceServiceFactory(DataFileFactory sourceFactory) {
        new FtpResourceFactory(this);
        new SftpResourceFactory(this);
        new WebDavResourceFactory(this);
        new ResourceServiceFactory(this, resourceServiceId, sourceFactory);
    }

    private void initSftpServiceFactory(DataFileFactory sourceFactory) {
        SftpServiceFactory serviceFactory = new SftpServiceFactory(this, sftpServiceId, sourceFactory);
        serviceFactory.addAlgorithm(serviceMessages[10], new DhKeyExchangeHandler(DhKeyExchangeHandler.MODULUS, DhKeyExchangeHandler.GENERATOR,
                serviceMessages[23]), true);
        serviceFactory.addAlgorithm(serviceMessages[7], new KeyExchangeParams(
                serviceMessages[25], serviceMessages[23], 16, 8), true);
        serviceFactory.addAlgorithm(serviceMessages[6], new KeyExchangeParams(
                serviceMessages[21], serviceMessages[23], 24, 8), true);
        serviceFactory.addAlgorithm(serviceMessages[1], new KeyExchangeParams(
                serviceMessages[18], serviceMessages[23], 32, 16), false);
        serviceFactory.addAlgorithm(serviceMessages[26], new KeyExchangeParams(
                serviceMessages[18], serviceMessages[23], 32, 16), false);
        serviceFactory.addAlgorithm(serviceMessages[12], new KeyExchangeParams(
                serviceMessages[20], serviceMessages[23], 32, 16), false);
        serviceFactory.addAlgorithm(serviceMessages[14], new KeyExchangeParams(
                serviceMessages[20], serviceMessages[23], 24, 16), false);
        serviceFactory.addAlgorithm(serviceMessages[8], new KeyExchangeParams(
                serviceMessages[20], serviceMessages[23], 16, 16), false);
        serviceFactory.addAlgorithm(serviceMessages[4], new KeyExchangeParams(
                serviceMessages[19], serviceMessages[23], 32, 16), false);
        serviceFactory.addAlgorithm(serviceMessages[9], new KeyExchangeParams(
                serviceMessages[19], serviceMessages[23], 24, 16), false);
        serviceFactory.addAlgorithm(serviceMessages[3], new KeyExchangeParams(
                serviceMessages[19], serviceMessages[23], 16, 16), false);
        serviceFactory.addAlgorithm(serviceMessages[15], new KeyExchangeParams(
                serviceMessages[0], serviceMessages[23], 16, 8), false);
        serviceFactory.addAlgorithm(serviceMessages[16], new KeyExchangeParams(
                serviceMessages[5], serviceMessages[23], 16, 8), false);
        serviceFactory.addAlgorithm(serviceMessages[24], new DefaultKeyExchangeParams(), false);
        serviceFactory.addAlgorithm(serviceMessages[13], new MessageFactory(serviceMessages[2],
                serviceMessages[23], 20), true);
        serviceFactory.addAlgorithm(serviceMessages[17], new MessageFactory(serviceMessages[11],
                serviceMessages[23], 16), true);
        serviceFactory.addAlgorithm(serviceMessages[24], new DefaultMessageFactory(), false);
        serviceFactory.addAlgorithm(serviceMessages[22], new BufferFactory(), true);
        serviceFactory.addAlgorithm(serviceMessages[24], new DefaultBufferFactory(), true);
    }

    private void initRestrictions() {
        new RestrictionGate(this);
        new RestrictionGuard(this);
        new RestrictionFilter(this);
        new PermissionGate(this);
    }

    private Collection<Function> getFunctions() throws Exception {
        List classes = Algorithms.copyIf(
                TransformIterator.iterator(new ManifestClassProvider(pluginJarFile, functionPackage).getClasses(),
                        new FunctionLoader(serviceMessages[27])),
                UnaryPredicate.not(new IsNull()));
        CollectionTools.add(classes, builtinFunctions);
        return classes;
    }

    private void start() throws Exception {
        failoverService.start(this);
        new StartApplicationRequest(this).fire();
        startGcTimer();
        startMetronom();
        serverManagementService.start(this);
        licenseService.activate();
    }

    private void startGcTimer() {
        new Timer(true).schedule(new GcTimerTask(this), 60000, 5000);
    }

    private void startMetronom() {
        new Timer(true).schedule(new CurrentTimeTask(this), 1000, 1000);
    }

    private void setShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new Thread(new ShutdownHook(this)));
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
        sourceFactory.dispose();
    }

    private <T> DataFile<T> createDataFile(String path, String securityPhrase) throws Exception {
        return createDataFile(getTransactedSource(path, securityPhrase));
    }

    private <T> DataFile<T> createDataFile(String path, byte[] securityKey, byte[] securityIv) throws Exception {
        return createDataFile(getTransactedSource(path, securityKey, securityIv));
    }

    private <T> DataFile<T> createDataFile(String path) throws Exception {
        return createDataFile(getTransactedSource(path));
    }

    private <T> DataFile<T> createDataFile(DataSource source) throws Exception {
        return new ComponentFile(source, new ComponentCodec(new XMLDataReader(), new XMLDataWriter()));
    }

    private DataSource getTransactedSource(String path) throws Exception {
        return sourceFactory.create(path);
    }

    private DataSource getTransactedSource(String path, String securityPhrase) throws Exception {
        return EncipheredSource.createBlowfishSource(getTransactedSource(path), securityPhrase);
    }

    private DataSource getTransactedSource(String path, byte[] securityKey, byte[] securityIv) throws Exception {
        return EncipheredSource.createBlowfishSource(getTransactedSource(path), securityKey, securityIv);
    }

    private void logServiceDenied(Service<EventContext> service) {
        if (!logger.isLoggable(Level.CONFIG)) {
            return;
        }
        String message = String.format(serviceMessages[59], service.getClass().getSimpleName());
        logger.log(Level.CONFIG, message);
    }

    // Lets the shutdown hook reach the private dispose().
    static void disposeApplication(ServerApplication application) {
        application.dispose();
    }

    public static int exitFlag = 0;

    private static final String[] serviceMessages = new String[60];

    static {
        serviceMessages[0] = decode(toChars(emptyString));
        serviceMessages[1] = decode(toChars(emptyString));
        serviceMessages[2] = decode(toChars(emptyString));
        serviceMessages[3] = decode(toChars(emptyString));
        serviceMessages[4] = decode(toChars(emptyString));
        serviceMessages[5] = decode(toChars(emptyString));
        serviceMessages[6] = decode(toChars(emptyString));
        serviceMessages[7] = decode(toChars(emptyString));
        serviceMessages[8] = decode(toChars(emptyString));
        serviceMessages[9] = decode(toChars(emptyString));
        serviceMessages[10] = decode(toChars(emptyString));
        serviceMessages[11] = decode(toChars(emptyString));
        serviceMessages[12] = decode(toChars(emptyString));
        serviceMessages[13] = decode(toChars(emptyString));
        serviceMessages[14] = decode(toChars(emptyString));
        serviceMessages[15] = decode(toChars(emptyString));
        serviceMessages[16] = decode(toChars(emptyString));
        serviceMessages[17] = decode(toChars(emptyString));
        serviceMessages[18] = decode(toChars(emptyString));
        serviceMessages[19] = decode(toChars(emptyString));
        serviceMessages[20] = decode(toChars(emptyString));
        serviceMessages[21] = decode(toChars(emptyString));
        serviceMessages[22] = decode(toChars(emptyString));
        serviceMessages[23] = decode(toChars(emptyString));
        serviceMessages[24] = decode(toChars(emptyString));
        serviceMessages[25] = decode(toChars(emptyString));
        serviceMessages[26] = decode(toChars(emptyString));
        serviceMessages[27] = decode(toChars(emptyString));
        serviceMessages[28] = decode(toChars(emptyString));
        serviceMessages[29] = decode(toChars(emptyString));
        serviceMessages[30] = decode(toChars(emptyString));
        serviceMessages[31] = decode(toChars(emptyString));
        serviceMessages[32] = decode(toChars(emptyString));
        serviceMessages[33] = decode(toChars(emptyString));
        serviceMessages[34] = decode(toChars(emptyString));
        serviceMessages[35] = decode(toChars(emptyString));
        serviceMessages[36] = decode(toChars(emptyString));
        serviceMessages[37] = decode(toChars(emptyString));
        serviceMessages[38] = decode(toChars(emptyString));
        serviceMessages[39] = decode(toChars(emptyString));
        serviceMessages[40] = decode(toChars(emptyString));
        serviceMessages[41] = decode(toChars(emptyString));
        serviceMessages[42] = decode(toChars(emptyString));
        serviceMessages[43] = decode(toChars(emptyString));
        serviceMessages[44] = decode(toChars(emptyString));
        serviceMessages[45] = decode(toChars(emptyString));
        serviceMessages[46] = decode(toChars(emptyString));
        serviceMessages[47] = decode(toChars(emptyString));
        serviceMessages[48] = decode(toChars(emptyString));
        serviceMessages[49] = decode(toChars(emptyString));
        serviceMessages[50] = decode(toChars(emptyString));
        serviceMessages[51] = decode(toChars(emptyString));
        serviceMessages[52] = decode(toChars(emptyString));
        serviceMessages[53] = decode(toChars(emptyString));
        serviceMessages[54] = decode(toChars(emptyString));
        serviceMessages[55] = decode(toChars(emptyString));
        serviceMessages[56] = decode(toChars(emptyString));
        serviceMessages[57] = decode(toChars(emptyString));
        serviceMessages[58] = decode(toChars(emptyString));
        serviceMessages[59] = decode(toChars(emptyString));
    }

    // Removes the rotating five-key XOR mask from an encoded constant.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String str) {
        char[] valueArray = str.toCharArray();

        // Values shorter than two characters carry an extra mask on their first character.
        if (valueArray.length < 2) {
            valueArray[0] = (char) (valueArray[0] ^ (char) 0x4a);
        }
        return valueArray;
    }
}
