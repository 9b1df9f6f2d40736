package com.elrorio.inet.gateway;

import com.install4j.api.ApplicationRegistry;
import com.elrorio.AttributeMap;
import com.elrorio.EncodedPropertiesCodec;
import com.elrorio.LicenseSender;
import com.elrorio.SignatureCodec;
import com.elrorio.inet.gateway.adapter.AvailableAgentProvider;
import com.elrorio.inet.gateway.adapter.AgentConfigurationStore;
import com.elrorio.inet.gateway.adapter.PasswordAuthenticator;
import com.elrorio.inet.gateway.adapter.EmailService;
import com.elrorio.inet.gateway.adapter.FileSystemAdapter;
import com.elrorio.inet.gateway.adapter.KeyAdapter;
import com.elrorio.inet.gateway.adapter.JdbcProxyServiceStore;
import com.elrorio.inet.gateway.adapter.ServerKeyImporter;
import com.elrorio.inet.gateway.adapter.UpdateMediaFiles;
import com.elrorio.inet.gateway.adapter.DatabaseConfigurationFile;
import com.elrorio.inet.gateway.adapter.FileAdapter;
import com.elrorio.inet.gateway.adapter.LogRepositoryFactory;
import com.elrorio.inet.gateway.adapter.StatisticsFileStore;
import com.elrorio.inet.gateway.adapter.DatabaseLogRepositoryFactory;
import com.elrorio.inet.gateway.adapter.AdministratorAdapter;
import com.elrorio.inet.gateway.adapter.ClusterJdbcRepository;
import com.elrorio.inet.gateway.adapter.DatabaseConfigurationStore;
import com.elrorio.inet.gateway.adapter.DataSourceAgentStore;
import com.elrorio.inet.gateway.adapter.web.protocol.marshaling.ResourcesFormat;
import com.elrorio.inet.gateway.adapter.web.protocol.marshaling.ResourcesMarshaling;
import com.elrorio.inet.gateway.adapter.web.protocol.marshaling.ResourcesRepository;
import com.elrorio.inet.gateway.operation.SessionRegistry;
import com.elrorio.inet.gateway.operation.AgentConnector;
import com.elrorio.inet.gateway.operation.AgentPortService;
import com.elrorio.inet.gateway.operation.GatewayOperation;
import com.elrorio.inet.gateway.operation.LicenseManager;
import com.elrorio.inet.gateway.operation.FilterList;
import com.elrorio.inet.gateway.operation.StatefulStream;
import com.elrorio.inet.gateway.operation.SessionRegistry2;
import com.elrorio.inet.gateway.operation.ProxyServiceRegistry;
import com.elrorio.inet.gateway.operation.ProxySessionRegistry;
import com.elrorio.inet.gateway.operation.GatewayService;
import com.elrorio.inet.gateway.operation.IpAccessMatcher;
import com.elrorio.inet.gateway.operation.database.DatabaseConfiguration;
import com.elrorio.inet.gateway.operation.database.DatabaseOperationsProvider;
import com.elrorio.inet.gateway.operation.database.DatabaseSettings;
import com.elrorio.inet.gateway.operation.log.LogRecordStore;
import com.elrorio.inet.gateway.operation.log.LogType;
import com.elrorio.inet.gateway.port.AgentConnectorClient;
import com.elrorio.inet.gateway.port.AgentConnectorService;
import com.elrorio.inet.gateway.port.web.WebAdapter;
import com.elrorio.util.Time;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ConnectionPool;
import com.elrorio.util.JdbcConnectionPool;
import com.elrorio.util.KeyPairCodec;
import com.elrorio.util.Base64Options;
import com.elrorio.util.io.Base64Codec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.MemorySource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DatabaseOperationFactory implements DatabaseOperationsProvider {

    private static final String[] strings;
    private final Path basePath;

    public static DatabaseOperationFactory create() {
        return new DatabaseOperationFactory(Paths.get(""));
    }

    public DatabaseOperationFactory(Path basePath) {
        Preconditions.checkArgument(Files.isDirectory(basePath), strings[10]);
        this.basePath = basePath;
    }

    @Override
    public CallCounter createOperations(DatabaseConfiguration dbConfig) throws Exception {
        ConnectionPool connectionPool = createConnectionPool(dbConfig);
        JdbcProxyServiceStore jdbcAgentStore = new JdbcProxyServiceStore(connectionPool);
        com.elrorio.inet.gateway.adapter.ClusterJdbcRepository clusterJdbcRepository = new com.elrorio.inet.gateway.adapter.ClusterJdbcRepository(connectionPool);
        AdministratorAdapter administratorAdapter = new com.elrorio.inet.gateway.adapter.AdministratorAdapter(connectionPool);
        ServerKeyImporter jdbcServerKeyStore = new ServerKeyImporter(connectionPool);
        com.elrorio.inet.gateway.adapter.DataSourceAgentStore dataSourceAgentStore = new com.elrorio.inet.gateway.adapter.DataSourceAgentStore(connectionPool);
        com.elrorio.inet.gateway.adapter.DatabaseConfigurationStore jdbcDatabaseConfigurationStore = new com.elrorio.inet.gateway.adapter.DatabaseConfigurationStore(connectionPool);
        return new CallCounter(connectionPool, jdbcAgentStore, clusterJdbcRepository, administratorAdapter, jdbcServerKeyStore, dataSourceAgentStore, jdbcDatabaseConfigurationStore, basePath, new Failure(basePath.resolve(strings[7])));
    }

    public CallCounter createOperations(com.elrorio.inet.gateway.operation.database.DatabaseSettings databaseSettings) throws Exception {
        return createOperations(databaseSettings.getConfiguration());
    }

    public CallCounter createOperations(String dbConfigFile) throws Exception {
        DatabaseSettings databaseSettings = loadDatabaseConfiguration(dbConfigFile);
        return createOperations(databaseSettings);
    }

    public CallCounter createDefaultOperations() throws Exception {
        return createOperations(strings[12]);
    }

    public GatewayOperation buildService(CallCounter callCounter, DatabaseSettings databaseSettings, GatewayService gatewayService) throws Exception {
        Date buildDate = getBuildDate();
        GatewayService gatewayService2 = gatewayService;
        int callCount = CallCounter.getCount();
        LicenseManager codec = createCodec(null);
        StatefulStream fileAdapter = createFileAdapter(strings[5], null);
        LicenseSender licenseSender = loadLicense();
        com.elrorio.inet.gateway.adapter.DatabaseConfigurationStore databaseConfigurationStore = callCounter.getDatabaseConfigurationStore();
        PasswordAuthenticator passwordAuthenticator = new PasswordAuthenticator(callCounter.getAdministratorAdapter());
        AdministratorAdapter administratorAdapter = callCounter.getAdministratorAdapter();
        AdministratorAdapter administratorAdapter2 = callCounter.getAdministratorAdapter();
        SessionRegistry sessionRegistry = new SessionRegistry();
        com.elrorio.inet.gateway.operation.key.KeyManager jdbcServerKeyStore = createKeyStore();
        ServerKeyImporter jdbcServerKeyStore2 = callCounter.getServerKeyImporter();
        com.elrorio.inet.gateway.operation.statistics.StatisticsService statisticsService = createStatistics();
        IpAccessMatcher ipAccessMatcher = new IpAccessMatcher(CipherSuites.IP_ACCESS_SETTING);
        com.elrorio.inet.gateway.operation.log.LogService logService = new com.elrorio.inet.gateway.operation.log.LogService(CipherSuites.LOG_SETTING, LogRecordStore.DEFAULT, 100);
        com.elrorio.inet.gateway.operation.log.CompositeLogRepositoryFactory logger = createLogger();
        com.elrorio.inet.gateway.adapter.ClusterJdbcRepository jdbcClusterStore = callCounter.getClusterRepository();
        com.elrorio.inet.gateway.adapter.ClusterJdbcRepository jdbcClusterStore2 = callCounter.getClusterRepository();
        com.elrorio.inet.gateway.operation.cluster.ClusterRegistry clusterRegistry = new com.elrorio.inet.gateway.operation.cluster.ClusterRegistry();
        AgentPortService agentPortService = createPortAdapter(jdbcServerKeyStore2);
        com.elrorio.inet.gateway.operation.agent.UpdateMediaFileProvider updateMediaFileProvider = createAgentRegistry();
        com.elrorio.inet.gateway.adapter.DataSourceAgentStore dataSourceAgentStore = callCounter.getDataSourceAgentStore();
        com.elrorio.inet.gateway.adapter.DataSourceAgentStore dataSourceAgentStore2 = callCounter.getDataSourceAgentStore();
        AvailableAgentProvider availableAgentProvider = new AvailableAgentProvider();
        SessionRegistry2 sessionRegistry2 = new SessionRegistry2();
        com.elrorio.inet.gateway.port.AgentMediaSelector agentMediaSelector = new com.elrorio.inet.gateway.port.AgentMediaSelector();
        com.elrorio.inet.gateway.operation.monitor.MonitorService monitorService = new com.elrorio.inet.gateway.operation.monitor.MonitorService(CipherSuites.MONITOR_SETTING);
        com.elrorio.inet.gateway.port.DynamicConfigService dynamicConfigService = new com.elrorio.inet.gateway.port.DynamicConfigService(jdbcServerKeyStore2, agentPortService);
        JdbcProxyServiceStore jdbcProxyServiceStore = callCounter.getProxyServiceStore();
        ProxyServiceRegistry proxyServiceRegistry = new ProxyServiceRegistry();
        ProxySessionRegistry proxySessionRegistry = new ProxySessionRegistry(1000);
        com.elrorio.inet.gateway.operation.filesystem.FileSystemService fileSystemAdapter = createFileSystem();
        CallCounter callCounter2 = callCounter;
        EmailService emailService = new EmailService(CipherSuites.EMAIL_SETTING, strings[16], strings[30]);
        com.elrorio.inet.gateway.operation.WebServiceConfigurable adapter = createWebAdapter(jdbcServerKeyStore2);
        GatewayOperation gatewayOperation = new GatewayOperation(strings[9], buildDate, CipherSuites.GATEWAY_VERSION, CipherSuites.GATEWAY_BUILD, gatewayService2, callCounter2, this, databaseSettings, CipherSuites.OPERATION_MODE, codec, fileAdapter, licenseSender, databaseConfigurationStore, passwordAuthenticator, administratorAdapter, administratorAdapter2, sessionRegistry, jdbcServerKeyStore, jdbcServerKeyStore2, statisticsService, ipAccessMatcher, logService, logger, jdbcClusterStore, jdbcClusterStore2, clusterRegistry, agentPortService, updateMediaFileProvider, dataSourceAgentStore, dataSourceAgentStore2, availableAgentProvider, sessionRegistry2, agentMediaSelector, monitorService, dynamicConfigService, jdbcProxyServiceStore, proxyServiceRegistry, dynamicConfigService, proxySessionRegistry, fileSystemAdapter, emailService, adapter, CipherSuites.WEB_SETTING);
        int n = callCount;
        if (n == 0) {
            Preconditions.checkElements(new String[4]);
        }
        return gatewayOperation;
    }

    public AgentConnector createServer() {
        String string = strings[9];
        AgentConnectorClient agentConnectorClient = new AgentConnectorClient(CipherSuites.AGENT_CONNECTOR_SETTING, string, getMediaSetId2(), "");
        return new AgentConnector(CipherSuites.AGENT_CONNECTOR_SETTING, agentConnectorClient, createAgentRepository(), new com.elrorio.inet.gateway.operation.agent.AgentInboundHandler(), new com.elrorio.inet.gateway.operation.agent.AgentOutboundHandler());
    }

    public com.elrorio.inet.gateway.operation.agent.AgentRepository createAgentRepository() {
        return new AgentConfigurationStore(this.basePath.resolve(strings[25]));
    }

    public com.elrorio.inet.gateway.operation.key.KeyManager createKeyStore() {
        return new KeyAdapter();
    }

    public DatabaseSettings loadDatabaseConfiguration(String databaseConfigFile) {
        return DatabaseConfigurationFile.forPath(basePath.resolve(databaseConfigFile), strings[28]);
    }

    public DatabaseSettings loadDefaultDatabaseConfiguration() {
        return loadDatabaseConfiguration(strings[0]);
    }

    public StatefulStream createFileAdapter(String path, String licencePrivateKeyFile) throws Exception {
        LicenseManager codec = createCodec(licencePrivateKeyFile);
        return new FileAdapter(Paths.get(path), codec);
    }

    public String getMediaSetId2() {
        try {
            return ApplicationRegistry.getApplicationInfoByDir(Paths.get("").toFile()).getMediaSetId();
        }
        catch (Exception e) {
            return "";
        }
    }

    private com.elrorio.inet.gateway.operation.agent.UpdateMediaFileProvider createAgentRegistry() {
        return UpdateMediaFiles.forPath(Paths.get(strings[14]));
    }

    private LicenseManager createCodec(String licencePrivateKeyFile) throws Exception {
        DataCodec<AttributeMap> keyEncodedPropertiesCodec = createKeyCodec(licencePrivateKeyFile);
        Date buildDate = getBuildDate();
        return new LicenseManager(new FilterList(CipherSuites.LICENSE_FILTERS), CipherSuites.LICENSE_PRODUCT, CipherSuites.LICENSE_VERSION, CipherSuites.LICENSE_EDITION, keyEncodedPropertiesCodec, buildDate);
    }

    private DataCodec<AttributeMap> createKeyCodec(String licencePrivateKeyFile) throws IOException {
        PublicKey publicKey = DataTools.readPublicKey(new MemorySource(strings[8].getBytes(StandardCharsets.US_ASCII)), new Base64Codec(Base64Options.defaults()));
        PrivateKey privateKey = null;
        try {
            if (licencePrivateKeyFile != null) {
                ComponentFile<KeyPair> keyPairComponentFile = new ComponentFile<>(new FileSource(licencePrivateKeyFile), KeyPairCodec.newWithoutProvider());
                KeyPair keyPair = keyPairComponentFile.read();
                privateKey = keyPair.getPrivate();
            }
        }
        catch (IOException e) {
            throw checkIo(e);
        }
        return new EncodedPropertiesCodec(SignatureCodec.create(publicKey, privateKey, CipherSuites.SIGNATURE_ALGORITHM));
    }

    private Date getBuildDate() {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(strings[2]);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone(strings[11]));
            return simpleDateFormat.parse(strings[1]);
        }
        catch (Exception e) {
            return new Date();
        }
    }

    private LicenseSender loadLicense() throws Exception {
        return LicenseSender.forPublicKey(DataTools.readPublicKey(new MemorySource(strings[24].getBytes(StandardCharsets.US_ASCII)), new Base64Codec(Base64Options.defaults())));
    }

    private com.elrorio.inet.gateway.operation.log.CompositeLogRepositoryFactory createLogger() {
        com.elrorio.inet.gateway.operation.log.TypedLogRepositoryFactory typedLoggerProvider = new com.elrorio.inet.gateway.operation.log.TypedLogRepositoryFactory(LogType.FILE, new LogRepositoryFactory());
        com.elrorio.inet.gateway.operation.log.TypedLogRepositoryFactory typedLoggerProvider2 = new com.elrorio.inet.gateway.operation.log.TypedLogRepositoryFactory(LogType.DATABASE, new DatabaseLogRepositoryFactory());
        return new com.elrorio.inet.gateway.operation.log.CompositeLogRepositoryFactory(typedLoggerProvider, typedLoggerProvider2);
    }

    private AgentPortService createPortAdapter(com.elrorio.inet.gateway.operation.key.ServerKeyRepository serverKeyStore) {
        return new AgentConnectorService(CipherSuites.AGENT_PORT_SETTING, serverKeyStore);
    }

    private com.elrorio.inet.gateway.operation.statistics.StatisticsService createStatistics() throws Exception {
        StatisticsFileStore dataStore = StatisticsFileStore.create(basePath.resolve(strings[4]), basePath.resolve(strings[19]), basePath.resolve(strings[22]), 7200, CipherSuites.STATISTICS_STORE_SETTING);
        return new com.elrorio.inet.gateway.operation.statistics.StatisticsService(dataStore, CipherSuites.STATISTICS_SETTING);
    }

    private com.elrorio.inet.gateway.operation.filesystem.FileSystemService createFileSystem() throws Exception {
        return FileSystemAdapter.create(basePath.resolve(strings[29]), basePath.resolve(strings[27]));
    }

    private com.elrorio.inet.gateway.operation.WebServiceConfigurable createWebAdapter(com.elrorio.inet.gateway.operation.key.ServerKeyRepository keyStore) throws Exception {
        ResourcesMarshaling resourcesMarshaling = ResourcesMarshaling.forPath(basePath.resolve(strings[21]));
        boolean devMode = Files.notExists(basePath.resolve(strings[18]));
        boolean licensed = Files.exists(basePath.resolve(strings[13]));
        ResourcesRepository resourcesRepository = new ResourcesRepository(basePath.resolve(strings[15]), strings[3], CipherSuites.RESOURCES_SETTING, devMode);
        ResourcesFormat resourcesFormat = new ResourcesFormat(resourcesMarshaling, resourcesRepository, devMode);
        return new WebAdapter(CipherSuites.WEB_SETTING, basePath.resolve(strings[23]), basePath.resolve(strings[17]), basePath.resolve(strings[6]), resourcesMarshaling, resourcesRepository, resourcesFormat, keyStore, strings[20], strings[26], CipherSuites.WEB_ADAPTER_SETTING, devMode, licensed);
    }

    private ConnectionPool createConnectionPool(DatabaseConfiguration dbConfig) {
        return new JdbcConnectionPool(dbConfig.getUrl(), dbConfig.getUsername(), dbConfig.getPassword(), dbConfig.getConnectionPoolSize(), Time.millis(dbConfig.getIdleConnectionTtlMillis()));
    }

    private static IOException checkIo(IOException iOException) {
        return iOException;
    }

    // Decodes the obfuscated string table: two length-prefixed blocks, each char XORed with a block seed and a 7-entry mask.
    static {
        String[] stringArray = new String[31];
        int n = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0017';
        int offset = -1;
        int seed = 105;
        boolean secondBlock = false;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 108;
                        break;
                    default:
                        mask = 108;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            stringArray[n++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\r';
            offset = -1;
            seed = 22;
        }
        strings = stringArray;
    }
}
