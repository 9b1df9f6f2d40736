package com.elrorio.inet.gateway;

import com.elrorio.LicenseClock;
import com.elrorio.LicenseSignatureVerifier;
import com.elrorio.Record;
import com.elrorio.SignatureEncoder;
import com.elrorio.SignedDataCodec;
import com.elrorio.inet.ProductType;
import com.elrorio.inet.UpdateChecker;
import com.elrorio.inet.ProductServiceClient;
import com.elrorio.inet.gateway.adapter.QuartzScheduler;
import com.elrorio.inet.gateway.adapter.WorkQueue;
import com.elrorio.inet.gateway.adapter.HealthCheckAdapter;
import com.elrorio.inet.gateway.adapter.SamlAuthenticator;
import com.elrorio.inet.gateway.adapter.EmailSender;
import com.elrorio.inet.gateway.adapter.FileSystemAdapter;
import com.elrorio.inet.gateway.adapter.ServerKeyFactory;
import com.elrorio.inet.gateway.adapter.ReleaseNotesSource;
import com.elrorio.inet.gateway.adapter.ApplicationLocator;
import com.elrorio.inet.gateway.adapter.OpenIdAuthenticator;
import com.elrorio.inet.gateway.adapter.CredentialAuthenticator;
import com.elrorio.inet.gateway.adapter.JdbcGatewayAgentStore;
import com.elrorio.inet.gateway.adapter.JdbcClusterStore;
import com.elrorio.inet.gateway.adapter.DbConfigurationStore;
import com.elrorio.inet.gateway.adapter.KeySuccessFactorDao;
import com.elrorio.inet.gateway.adapter.ConstraintAdapter;
import com.elrorio.inet.gateway.adapter.JdbcProxyServiceStore;
import com.elrorio.inet.gateway.adapter.ViewAdapter;
import com.elrorio.inet.gateway.adapter.DirectoryNameSource;
import com.elrorio.inet.gateway.adapter.AgentDirectoryRepository;
import com.elrorio.inet.gateway.adapter.DatabaseConfigurationStore;
import com.elrorio.inet.gateway.adapter.FileLicenseStore;
import com.elrorio.inet.gateway.adapter.FileLogRepository;
import com.elrorio.inet.gateway.adapter.FileStatisticsStore;
import com.elrorio.inet.gateway.adapter.DatabaseLogServiceFactory;
import com.elrorio.inet.gateway.adapter.DataAdapter;
import com.elrorio.inet.gateway.adapter.FileLogConfigStore;
import com.elrorio.inet.gateway.adapter.web.protocol.marshaling.ResourcesFormat;
import com.elrorio.inet.gateway.adapter.web.protocol.marshaling.ResourcesRepository;
import com.elrorio.inet.gateway.adapter.web.protocol.marshaling.TemplateEngine;
import com.elrorio.inet.gateway.operation.GatewayRuntime;
import com.elrorio.inet.gateway.operation.GatewayService;
import com.elrorio.inet.gateway.operation.IpAccessFilter;
import com.elrorio.inet.gateway.operation.KeySuccessFactorFactory;
import com.elrorio.inet.gateway.operation.LicenseContext;
import com.elrorio.inet.gateway.operation.LicenseStore;
import com.elrorio.inet.gateway.operation.ReportController;
import com.elrorio.inet.gateway.operation.RestrictionChecker;
import com.elrorio.inet.gateway.operation.SessionRegistry;
import com.elrorio.inet.gateway.operation.WebServiceOperationListener;
import com.elrorio.inet.gateway.operation.agent.AgentCatalog;
import com.elrorio.inet.gateway.operation.agent.AgentManager;
import com.elrorio.inet.gateway.operation.agent.AgentRepository;
import com.elrorio.inet.gateway.operation.agent.AgentSupervisor;
import com.elrorio.inet.gateway.operation.application.ApplicationLifecycle;
import com.elrorio.inet.gateway.operation.application.ApplicationManager;
import com.elrorio.inet.gateway.operation.application.ApplicationSettings;
import com.elrorio.inet.gateway.operation.authentication.Authenticator;
import com.elrorio.inet.gateway.operation.authentication.AuthenticatorFactory;
import com.elrorio.inet.gateway.operation.authentication.AuthenticatorFactoryRegistry;
import com.elrorio.inet.gateway.operation.authentication.FactoryEntry;
import com.elrorio.inet.gateway.operation.authentication.SsoAuthenticator;
import com.elrorio.inet.gateway.operation.authentication.SsoAuthenticatorConfiguration;
import com.elrorio.inet.gateway.operation.ActionCenterService2;
import com.elrorio.inet.gateway.operation.LicenseVerificationService;
import com.elrorio.inet.gateway.operation.cluster.ClusterManager2;
import com.elrorio.inet.gateway.operation.database.DatabaseConfiguration;
import com.elrorio.inet.gateway.operation.database.DatabaseConfigurationAccessor;
import com.elrorio.inet.gateway.operation.database.DatabaseGatewayFactory;
import com.elrorio.inet.gateway.operation.filesystem.FileSystemService;
import com.elrorio.inet.gateway.operation.key.KeyManager;
import com.elrorio.inet.gateway.operation.key.ServerKeyStore;
import com.elrorio.inet.gateway.operation.log.LogFileAccessor;
import com.elrorio.inet.gateway.operation.log.LogRecordRepository;
import com.elrorio.inet.gateway.operation.log.LogRepositoryFactoryRegistry;
import com.elrorio.inet.gateway.operation.log.LogService;
import com.elrorio.inet.gateway.operation.log.LogType;
import com.elrorio.inet.gateway.operation.log.ManagementLogService;
import com.elrorio.inet.gateway.operation.log.TypedLogRepositoryFactory;
import com.elrorio.inet.gateway.operation.monitor.MonitorService;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceManager;
import com.elrorio.inet.gateway.operation.proxy.ProxySessionRegistry;
import com.elrorio.inet.gateway.operation.statistics.StatisticsCollector;
import com.elrorio.inet.gateway.operation.statistics.StatisticsConfiguration;
import com.elrorio.inet.gateway.port.AgentConnectorService;
import com.elrorio.inet.gateway.port.AgentServer;
import com.elrorio.inet.gateway.port.JmxServer;
import com.elrorio.inet.gateway.port.PortRegistry;
import com.elrorio.inet.gateway.port.ResourceStrings;
import com.elrorio.inet.gateway.port.web.WebPortServer;
import com.elrorio.util.ApplicationVersion;
import com.elrorio.util.Time;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.PooledDataSource;
import com.elrorio.util.ManagedDataSource;
import com.elrorio.util.MediaSetLookup;
import com.elrorio.util.DataFileStore;
import com.elrorio.util.CodecDefaults;
import com.elrorio.util.TimeZoneConverter;
import com.elrorio.util.io.Base64Codec;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.MemorySource;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.ssl.SslContextFactory;

import javax.net.ssl.HttpsURLConnection;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.PublicKey;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class GatewayFactory implements DatabaseGatewayFactory {

    private final Path baseDir;
    private static String[] stringTable;
    private static final String[] STRINGS;

    // Decodes the encoded string blobs into the string table used by this class.
    static {
        String[] decoded = new String[52];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        int chunkLength = '\f';
        setStringTable(null);
        int offset = -1;
        int key = 127;
        boolean lastBlob = false;
        while (true) {
            offset++;
            decoded[count++] = decode(blob.substring(offset, offset + chunkLength), key);
            offset += chunkLength;
            if (offset < blobLength) {
                chunkLength = blob.charAt(offset);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\f';
            offset = -1;
            key = 21;
            lastBlob = true;
        }
        STRINGS = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        // a chunk of at most one character is decoded once without a length check
        if (chars.length <= 1) {
            chars[0] = mask(chars[0], 0, key);
        } else {
            for (int index = 0; index < chars.length; index++) {
                chars[index] = mask(chars[index], index, key);
            }
        }
        return new String(chars).intern();
    }

    private static char mask(char value, int index, int key) {
        int salt;
        switch (index % 7) {
            case 0:
                salt = 85;
                break;
            case 1:
                salt = 58;
                break;
            case 2:
                salt = 88;
                break;
            case 3:
                salt = 45;
                break;
            case 4:
                salt = 74;
                break;
            case 5:
                salt = 105;
                break;
            default:
                salt = 88;
                break;
        }
        return (char) (value ^ (key ^ salt));
    }

    public static GatewayFactory forWorkingDirectory() {
        return new GatewayFactory(Paths.get(""));
    }

    public GatewayFactory(Path baseDir) {
        Preconditions.checkArgument(Files.isDirectory(baseDir), STRINGS[49]);
        this.baseDir = baseDir;
    }

    @Override
    public MigrationJob createGateway(DatabaseConfiguration databaseConfiguration) {
        ManagedDataSource connectionPool = createConnectionPool(databaseConfiguration);

        JdbcProxyServiceStore tableTask = new JdbcProxyServiceStore(connectionPool);
        JdbcClusterStore indexTask = new JdbcClusterStore(connectionPool);
        DataAdapter dataTask = new DataAdapter(connectionPool);
        ViewAdapter viewTask = new ViewAdapter(connectionPool);
        JdbcGatewayAgentStore sequenceTask = new JdbcGatewayAgentStore(connectionPool);
        DbConfigurationStore triggerTask = new DbConfigurationStore(connectionPool);
        KeySuccessFactorDao procedureTask = new KeySuccessFactorDao(connectionPool);
        ConstraintAdapter constraintTask = new ConstraintAdapter(connectionPool);

        MigrationJob migrationJob = new MigrationJob(
                connectionPool,
                tableTask,
                indexTask,
                dataTask,
                viewTask,
                sequenceTask,
                triggerTask,
                procedureTask,
                constraintTask,
                baseDir,
                new MigrationPlanner(baseDir.resolve(STRINGS[34]))
        );
        if (Preconditions.Flow.getMarker() != null) {
            setStringTable(new String[5]);
        }
        return migrationJob;
    }

    public MigrationJob createGatewayFrom(DatabaseConfigurationAccessor accessor) throws Exception {
        return createGateway(accessor.getConfiguration());
    }

    public MigrationJob createGatewayFromName(String name) throws Exception {
        DatabaseConfigurationAccessor configurationAccessor = loadDatabaseConfiguration(name);
        return createGatewayFrom(configurationAccessor);
    }

    public MigrationJob createDefaultGateway() throws Exception {
        return createGatewayFromName(STRINGS[5]);
    }

    public LogFileAccessor createLogger() {
        Path file = Paths.get(STRINGS[33]);
        Path locksDir = Paths.get(STRINGS[43]);
        LogFileAccessor store = new FileLogConfigStore("", file, locksDir);

        try {
            store.setName(new String(Files.readAllBytes(file)));
        } catch (Exception ex) {
            System.err.println(STRINGS[30]);
            ex.printStackTrace(System.err);
        }

        return store;
    }

    public GatewayService createGatewayController(
            MigrationJob migrationJob,
            DatabaseConfigurationAccessor databaseConfigurationAccessor,
            LogFileAccessor logger,
            ApplicationLifecycle applicationLifecycle) throws Exception {
        String productId = readOrCreateInstanceId();

        String[] stringTable = getStringTable();
        Date versionDate = getBuildDate();
        QuartzScheduler scheduler = new QuartzScheduler();
        LicenseContext taskContext = createTaskContext();
        LicenseStore licenseSource = createFileTaskSource(STRINGS[42], taskContext);
        LicenseSignatureVerifier secureTransport = createSecureTransport();
        LicenseVerificationService verificationService = new LicenseVerificationService(licenseSource, GatewayConstants.LICENSE_SCHEDULE, scheduler);
        DbConfigurationStore triggerTask = migrationJob.getTriggerTask();
        ViewAdapter viewTask = migrationJob.getViewTask();
        KeyManager keyManager = createKeyManager();
        SsoAuthenticator authenticator = new SsoAuthenticator(
                new CredentialAuthenticator(migrationJob.getDataTask()),
                Authenticator.REJECTING,
                new AuthenticatorFactoryRegistry(
                        new FactoryEntry(SsoAuthenticatorConfiguration.Type.NONE, AuthenticatorFactory.DEFAULT_FACTORY),
                        new FactoryEntry(SsoAuthenticatorConfiguration.Type.OPEN_ID_CONNECT, new OpenIdAuthenticator(STRINGS[51])),
                        new FactoryEntry(SsoAuthenticatorConfiguration.Type.SAML, new SamlAuthenticator(viewTask, keyManager))
                ),
                triggerTask,
                GatewayConstants.SSO_CONFIG_TTL
        );
        DataAdapter dataTask = migrationJob.getDataTask();
        DataAdapter dataTaskCopy = migrationJob.getDataTask();
        SessionRegistry sessionManager = new SessionRegistry();
        StatisticsCollector instance = createStatistics(migrationJob.getConnectionName(), scheduler);
        IpAccessFilter accessManager = new IpAccessFilter(GatewayConstants.IP_ACCESS_CACHE_SIZE);
        LogService logService = new LogService(
                GatewayConstants.LOG_QUEUE_LIMIT,
                LogRecordRepository.EMPTY,
                100,
                GatewayConstants.LOG_CLEANUP_DELAY,
                GatewayConstants.LOG_CLEANUP_INTERVAL
        );
        LogRepositoryFactoryRegistry createLogManager = createLogManager();
        JdbcClusterStore indexTask = migrationJob.getIndexTask();
        JdbcClusterStore indexTaskCopy = migrationJob.getIndexTask();
        ClusterManager2 clusterMgr = new ClusterManager2();
        AgentManager agentManager = createAgentManager(viewTask);
        DataFileStore fileSource = new DataFileStore(Paths.get(STRINGS[41]));
        JdbcGatewayAgentStore sequenceTask = migrationJob.getSequenceTask();
        JdbcGatewayAgentStore sequenceTaskCopy = migrationJob.getSequenceTask();
        WorkQueue taskQueue = new WorkQueue();
        AgentCatalog agentList = new AgentCatalog();
        PortRegistry portList = new PortRegistry();
        MonitorService clockService = new MonitorService(GatewayConstants.MONITOR_INTERVAL);
        ResourceStrings agentService = new ResourceStrings(viewTask, agentManager);
        JdbcProxyServiceStore tableTask = migrationJob.getTableTask();
        ProxyServiceManager proxyManager = new ProxyServiceManager();
        ProxySessionRegistry proxyService = new ProxySessionRegistry(1000);
        FileSystemService filesystemService = createFilesystem();
        EmailSender emailSender = new EmailSender(GatewayConstants.EMAIL_SERVICE_NAME, STRINGS[21], STRINGS[10]);
        WebServiceOperationListener jdbcServer = createWebPort(viewTask);
        DirectoryNameSource directoryNameService = new DirectoryNameSource(Paths.get(STRINGS[44]), STRINGS[14]);
        JmxServer jmxServer = new JmxServer(GatewayConstants.JMX_SERVICE_NAME);
        KeySuccessFactorDao procedureTask = migrationJob.getProcedureTask();
        ManagementLogService managementLogService = new ManagementLogService(GatewayConstants.MANAGEMENT_LOG_NAME, migrationJob.getConstraintTask(), productId, GatewayConstants.MANAGEMENT_LOG_LIMIT, scheduler);
        ProductServiceClient client = createHttpClient();
        ApplicationManager applicationManager = createApplicationManager(client, scheduler);
        ReportController reportingAdapter = createServerAdapter(client, productId, procedureTask);
        ActionCenterService2 actionCenterService = new ActionCenterService2(
                GatewayConstants.ACTION_CENTER_ID,
                baseDir.resolve(STRINGS[26]),
                reportingAdapter,
                migrationJob.getProcedureTask(),
                scheduler
        );
        GatewayService gatewayController = new GatewayService(
                STRINGS[20],
                STRINGS[35],
                STRINGS[50],
                productId,
                versionDate,
                GatewayConstants.MAX_AGENTS,
                GatewayConstants.MAX_PROXY_SERVICES,
                applicationLifecycle,
                migrationJob,
                this,
                databaseConfigurationAccessor,
                taskContext,
                licenseSource,
                secureTransport,
                verificationService,
                triggerTask,
                authenticator,
                dataTask,
                dataTaskCopy,
                sessionManager,
                keyManager,
                viewTask,
                instance,
                accessManager,
                logService,
                createLogManager,
                indexTask,
                indexTaskCopy,
                clusterMgr,
                agentManager,
                fileSource,
                sequenceTask,
                sequenceTaskCopy,
                taskQueue,
                agentList,
                portList,
                clockService,
                agentService,
                tableTask,
                proxyManager,
                agentService,
                proxyService,
                filesystemService,
                emailSender,
                jdbcServer,
                GatewayConstants.SERVICE_NAME,
                directoryNameService,
                jmxServer,
                procedureTask,
                procedureTask,
                managementLogService,
                applicationManager,
                actionCenterService,
                logger,
                scheduler);

        if (stringTable != null) {
            Preconditions.Flow.setMarker(new int[1]);
        }
        return gatewayController;
    }

    public GatewayRuntime createRuntime() throws Exception {
        ApplicationVersion applicationVersion = ApplicationVersion.forData(STRINGS[0]);
        String variant = getProductEdition();
        AgentServer connectorSettings = createPortSettings();
        AgentRepository agentRegistry = createAgentRegistry();
        AgentSupervisor agentManager = new AgentSupervisor();
        Path agentTempPath = ensureDataDirectory();
        Path tmpDir = baseDir.resolve(STRINGS[25]);
        ReleaseNotesSource releaseNotesUrl = new ReleaseNotesSource(STRINGS[8]);

        return new GatewayRuntime(
                applicationVersion,
                variant,
                baseDir,
                connectorSettings,
                agentRegistry,
                agentManager,
                releaseNotesUrl,
                agentTempPath,
                tmpDir
        );
    }

    public AgentServer createPortSettings() {
        return new AgentServer(GatewayConstants.AGENT_SERVER_PORT, 3);
    }

    public AgentRepository createAgentRegistry() {
        return new AgentDirectoryRepository(baseDir.resolve(STRINGS[7]));
    }

    public KeyManager createKeyManager() {
        return new ServerKeyFactory(GatewayConstants.SERVER_KEY_ALIAS);
    }

    public DatabaseConfigurationAccessor loadDatabaseConfiguration(String name) {
        return DatabaseConfigurationStore.open(baseDir.resolve(name), STRINGS[11]);
    }

    public DatabaseConfigurationAccessor loadDefaultDatabaseConfiguration() {
        return loadDatabaseConfiguration(STRINGS[38]);
    }

    public LicenseContext createTaskContext() throws Exception {
        DataCodec res = createDataCodec();
        Date date = getBuildDate();
        RestrictionChecker expirationChecker = new RestrictionChecker(
                new LicenseClock(GatewayConstants.LICENSE_SOURCE),
                GatewayConstants.RESTRICTION_START,
                GatewayConstants.RESTRICTION_END
        );
        return new LicenseContext(expirationChecker, GatewayConstants.LICENSE_FILE_NAME, res, STRINGS[50], date);
    }

    public LicenseStore createFileTaskSource(String fileName, LicenseContext context) {
        return new FileLicenseStore(Paths.get(fileName), context);
    }

    private ApplicationManager createApplicationManager(ProductServiceClient client, ApplicationSettings applicationSettings) throws Exception {
        ApplicationVersion currentVersion = ApplicationVersion.forData(STRINGS[50]);
        UpdateChecker updateCheckerService = new UpdateChecker(client, ProductType.MFT_GATEWAY);
        Path downloadPath = ensureDataDirectory();
        Path backupPath = baseDir.resolve(STRINGS[48]);
        Path targetPath = baseDir.resolve(STRINGS[13]);
        ApplicationLocator applicationLocatorService = new ApplicationLocator(STRINGS[15]);

        String osVar = getProductVariant();
        ApplicationManager manager = new ApplicationManager(
                currentVersion,
                updateCheckerService,
                applicationLocatorService,
                osVar,
                downloadPath,
                baseDir,
                backupPath,
                targetPath,
                GatewayConstants.APPLICATION_TIMEOUT,
                applicationSettings
        );
        return manager;
    }

    private String readOrCreateInstanceId() {
        String[] stringTable = getStringTable();
        Path idPath = baseDir.resolve(STRINGS[4]);

        try (InputStream in = Files.newInputStream(idPath)) {
            byte[] data = new byte[256];
            int bytesRead = 0;
            int offset = 0;

            while (offset < data.length && (bytesRead = in.read(data, offset, data.length - offset)) != -1) {
                offset += bytesRead;
                if (stringTable == null) {
                    continue;
                }
                break;
            }

            String identifier = new String(data, StandardCharsets.US_ASCII).trim();

            if (!identifier.matches(STRINGS[40])) {
                throw new Exception(STRINGS[6]);
            }

            return identifier;
        } catch (Exception ex) {
            String updatedIdentifier = UUID.randomUUID().toString().replace("", "");
            writeTextFile(updatedIdentifier, idPath);
            return updatedIdentifier;
        }
    }

    private String getProductVariant() {
        String editionCode = MediaSetLookup.getMediaSetId2(baseDir);
        Map<String, String> aliases = GatewayConstants.VARIANT_ALIASES;
        String displayName = aliases.getOrDefault(editionCode, editionCode);
        return displayName;
    }

    private String getProductEdition() {
        String editionCode = MediaSetLookup.getMediaSetId2(baseDir);
        Map<String, String> aliases = GatewayConstants.EDITION_ALIASES;
        String displayName = aliases.getOrDefault(editionCode, editionCode);
        return displayName;
    }

    private void writeTextFile(String text, Path file) {
        try {
            StreamUtils.writeString(text, file.toFile(), StandardCharsets.US_ASCII);
        } catch (Exception ex) {
        }
    }

    private DataCodec<Record> createDataCodec() throws IOException {
        PublicKey publicKey = DataTools.readPublicKey(

                new MemorySource(STRINGS[23].getBytes(StandardCharsets.US_ASCII)),
                new Base64Codec(CodecDefaults.defaultOptions())
        );
        DataCodec<Record> res = new SignedDataCodec(SignatureEncoder.create(publicKey, null, GatewayConstants.SIGNATURE_SCHEME));
        return res;
    }

    private Date getBuildDate() {
        try {
            DateFormat df = new SimpleDateFormat(STRINGS[17]);
            df.setTimeZone(TimeZone.getTimeZone(STRINGS[47]));
            Date buildDate = df.parse(STRINGS[12]);
            long buildTime = TimeZoneConverter.convert(buildDate.getTime(), TimeZone.getTimeZone(STRINGS[18]));
            return new Date(buildTime);
        } catch (Exception ex) {
        }

        return new Date();
    }

    private LicenseSignatureVerifier createSecureTransport() throws Exception {
        PublicKey publicKey = DataTools.readPublicKey(

                new MemorySource(STRINGS[16].getBytes(StandardCharsets.US_ASCII)),
                new Base64Codec(CodecDefaults.defaultOptions())
        );
        TransportAddress endpoint = TransportAddress.forData(STRINGS[45]);

        return LicenseSignatureVerifier.create(endpoint, publicKey);
    }

    private LogRepositoryFactoryRegistry createLogManager() {
        return new LogRepositoryFactoryRegistry(
                new TypedLogRepositoryFactory(LogType.FILE, new FileLogRepository()
                ),
                new TypedLogRepositoryFactory(
                        LogType.DATABASE,
                        new DatabaseLogServiceFactory(baseDir.resolve(STRINGS[24])))
        );
    }

    private AgentManager createAgentManager(ServerKeyStore keyStore) {
        return new AgentConnectorService(GatewayConstants.AGENT_CONNECTOR_PORT, keyStore);
    }

    private StatisticsCollector createStatistics(String instanceId, StatisticsConfiguration configuration) throws Exception {
        FileStatisticsStore archive = FileStatisticsStore.create(
                baseDir.resolve(STRINGS[46]),
                baseDir.resolve(STRINGS[3]),
                baseDir.resolve(STRINGS[9]),
                7200,
                GatewayConstants.STATISTICS_RETENTION
        );
        return new StatisticsCollector(
                archive,
                instanceId,
                GatewayConstants.STATISTICS_INTERVAL,
                configuration
        );
    }

    private FileSystemService createFilesystem() throws Exception {
        return FileSystemAdapter.create(
                baseDir.resolve(STRINGS[39]),
                baseDir.resolve(STRINGS[1]),
                GatewayConstants.FILESYSTEM_LIMIT
        );
    }

    private WebServiceOperationListener createWebPort(ServerKeyStore keyStore) throws Exception {
        TemplateEngine engine = TemplateEngine.create(
                baseDir.resolve(STRINGS[22])
        );
        boolean isEmbedded = Files.notExists(baseDir.resolve(STRINGS[2]));
        boolean noWebServer = Files.exists(baseDir.resolve(STRINGS[32]));
        ResourcesRepository repository = new ResourcesRepository(
                baseDir.resolve(STRINGS[28]),
                STRINGS[27],
                GatewayConstants.RESOURCES_CACHE_TTL,
                isEmbedded
        );

        ResourcesFormat formatter = new ResourcesFormat(engine, repository, isEmbedded);
        return new WebPortServer(
                GatewayConstants.SERVICE_NAME,
                baseDir.resolve(STRINGS[37]),
                baseDir.resolve(STRINGS[36]),
                baseDir.resolve(STRINGS[29]),
                engine,
                repository,
                formatter,
                keyStore,
                STRINGS[50],
                STRINGS[31],
                GatewayConstants.WEB_SESSION_TIMEOUT,
                isEmbedded,
                noWebServer);
    }

    private ProductServiceClient createHttpClient() throws Exception {
        return new ProductServiceClient(GatewayConstants.PRODUCT_ADDRESS, GatewayConstants.PRODUCT_TIMEOUT, SslContextFactory.defaultContext().getSocketFactory(), HttpsURLConnection.getDefaultHostnameVerifier());
    }

    private ReportController createServerAdapter(ProductServiceClient client, String productId, KeySuccessFactorFactory procedureSource) {
        return new HealthCheckAdapter(client, "", productId, procedureSource);
    }

    private ManagedDataSource createConnectionPool(DatabaseConfiguration configuration) {
        return new PooledDataSource(
                configuration.getUrl(),
                configuration.getUsername(),
                configuration.getPassword(),
                configuration.getConnectionPoolSize(),
                Time.millis(configuration.getIdleConnectionTtlMillis())
        );
    }

    private Path ensureDataDirectory() throws Exception {
        Path tmpDir = baseDir.resolve(STRINGS[19]);
        Files.createDirectories(tmpDir);

        return tmpDir;
    }

    public static void setStringTable(String[] stringTable) {
        GatewayFactory.stringTable = stringTable;
    }

    public static String[] getStringTable() {
        return stringTable;
    }
}
