package com.elrorio.inet.synchronizer;

import com.install4j.api.ApplicationRegistry;
import com.elrorio.crypto.CipherFactory;
import com.elrorio.crypto.EncryptedData;
import com.elrorio.crypto.CipherDataCodec;
import com.elrorio.crypto.KeyVerifier;
import com.elrorio.inet.synchronizer.adapter.PropertiesAgentConfigurationStore;
import com.elrorio.inet.synchronizer.adapter.UpdateDescriptorMediaSource;
import com.elrorio.inet.synchronizer.adapter.DatabaseConfigurationFile;
import com.elrorio.inet.synchronizer.adapter.CommandProcessFactory;
import com.elrorio.inet.synchronizer.adapter.KeyCertificateService;
import com.elrorio.inet.synchronizer.adapter.FileStateHolder;
import com.elrorio.inet.synchronizer.adapter.StoredSessionAdapter;
import com.elrorio.inet.synchronizer.adapter.CommandEnvironment;
import com.elrorio.inet.synchronizer.adapter.FileSourceAdapter;
import com.elrorio.inet.synchronizer.adapter.StatisticsStore;
import com.elrorio.inet.synchronizer.adapter.SqlAgentStore;
import com.elrorio.inet.synchronizer.adapter.JdbcAdministratorStore;
import com.elrorio.inet.synchronizer.adapter.CommandProcessRepository;
import com.elrorio.inet.synchronizer.adapter.SqlCommandOperationStore;
import com.elrorio.inet.synchronizer.adapter.DatabaseConfigurationStore;
import com.elrorio.inet.synchronizer.adapter.SqlCertificateStore;
import com.elrorio.inet.synchronizer.adapter.ServerKeyDatabase;
import com.elrorio.inet.synchronizer.adapter.SynchronizationDao;
import com.elrorio.inet.synchronizer.adapter.SynchronizationSessionDao;
import com.elrorio.inet.synchronizer.adapter.SqlSynchronizerAgentAdapter;
import com.elrorio.inet.synchronizer.adapter.AgentFactory;
import com.elrorio.inet.synchronizer.adapter.web.protocol.marshaling.WebProtocolMarshaler;
import com.elrorio.inet.synchronizer.adapter.web.protocol.marshaling.WebProtocolPolicy;
import com.elrorio.inet.synchronizer.adapter.web.protocol.marshaling.WebProtocolValidator;
import com.elrorio.inet.synchronizer.operation.AgentFileOperations;
import com.elrorio.inet.synchronizer.operation.AgentServiceConfigurable;
import com.elrorio.inet.synchronizer.operation.Synchronizer;
import com.elrorio.inet.synchronizer.operation.SessionOperationService;
import com.elrorio.inet.synchronizer.operation.WebServiceConfigurable;
import com.elrorio.inet.synchronizer.operation.SyncConfiguration;
import com.elrorio.inet.synchronizer.operation.NameFilter;
import com.elrorio.inet.synchronizer.operation.StateHolder;
import com.elrorio.inet.synchronizer.operation.PeriodicTask;
import com.elrorio.inet.synchronizer.operation.agent.AgentConfigurationSource;
import com.elrorio.inet.synchronizer.operation.agent.StreamProvider;
import com.elrorio.inet.synchronizer.operation.command.CommandOperation;
import com.elrorio.inet.synchronizer.operation.database.DatabaseConfiguration;
import com.elrorio.inet.synchronizer.operation.database.DatabaseConfigurationSource;
import com.elrorio.inet.synchronizer.operation.SessionRegistry;
import com.elrorio.inet.synchronizer.operation.filesystem.FileSystemOperation;
import com.elrorio.inet.synchronizer.operation.key.CertificateStore;
import com.elrorio.inet.synchronizer.operation.statistics.StatisticsOperation;
import com.elrorio.inet.synchronizer.operation.synchronization.SynchronizationOperation;
import com.elrorio.inet.synchronizer.port.AgentConnectionService;
import com.elrorio.inet.synchronizer.port.SynchronizerPort;
import com.elrorio.inet.synchronizer.port.web.JettyWebService;
import com.elrorio.util.Time;
import com.elrorio.util.Checks;
import com.elrorio.util.ConnectionSource;
import com.elrorio.util.PooledConnectionSource;
import com.elrorio.util.KeyPairCodecs;
import com.elrorio.util.Base64Settings;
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

public class SynchronizerFactory {
    private final Path rootDir;
    private static final String[] STRINGS;

    // Decodes the packed string table: two blobs of length-prefixed, XOR-masked entries.
    static {
        String[] decoded = new String[31];
        int count = decodeStrings("", '\f', 85, decoded, 0);
        decodeStrings("", '\u000f', 82, decoded, count);
        STRINGS = decoded;
    }

    private static int decodeStrings(String packed, int firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            }
            target[count++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            // the next entry's length is stored as a single char
            length = packed.charAt(position);
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 101;
            case 1:
                return 6;
            case 2:
                return 40;
            case 3:
                return 103;
            case 4:
                return 67;
            case 5:
                return 48;
            default:
                return 14;
        }
    }

    public static SynchronizerFactory createDefault() {
        return new SynchronizerFactory(Paths.get(""));
    }

    public SynchronizerFactory(Path rootDir) {
        Checks.checkArgument(Files.isDirectory(rootDir), STRINGS[19]);
        this.rootDir = rootDir;
    }

    public SynchronizerStorage createSynchronizer(DatabaseConfiguration configuration) throws Exception {
        ConnectionSource connectionSource = createConnection(configuration);
        SqlAgentStore agentStore = new SqlAgentStore(connectionSource);
        SynchronizationSessionDao sessionRegistry = new SynchronizationSessionDao(connectionSource);
        SynchronizationDao synchronizationStore = new SynchronizationDao(connectionSource, sessionRegistry);
        CommandProcessRepository commandProcessRepository = new CommandProcessRepository(connectionSource);
        SqlCommandOperationStore commandOperationStore = new SqlCommandOperationStore(connectionSource, commandProcessRepository);
        JdbcAdministratorStore administratorStore = new JdbcAdministratorStore(connectionSource);
        ServerKeyDatabase serverKeyDatabase = new ServerKeyDatabase(connectionSource);
        SqlCertificateStore certificateStore = new SqlCertificateStore(connectionSource);
        SqlSynchronizerAgentAdapter synchronizerAgentAdapter = new SqlSynchronizerAgentAdapter(connectionSource);
        DatabaseConfigurationStore databaseConfigurationAdapter = new DatabaseConfigurationStore(connectionSource);
        return new SynchronizerStorage(connectionSource, agentStore, synchronizationStore, sessionRegistry, commandOperationStore, commandProcessRepository, administratorStore, serverKeyDatabase, certificateStore, synchronizerAgentAdapter, databaseConfigurationAdapter, rootDir, new SettingsFile(rootDir.resolve(STRINGS[1])));
    }

    public SynchronizerStorage createSynchronizerFor(String configurationFile) throws Exception {
        return createSynchronizer(createDatabaseConfigurationStore(configurationFile).load());
    }

    public SynchronizerStorage createSynchronizerDefault() throws Exception {
        return createSynchronizerFor(STRINGS[20]);
    }

    public Synchronizer createSynchronizationOperation(SynchronizerStorage sessionFactory) throws Exception {
        SynchronizerStorage.flags();
        Synchronizer operation = new Synchronizer(STRINGS[9],
                readBuildDate(),
                SynchronizerSettings.SERVER_VERSION,
                createSyncConfiguration(null),
                createSyncTask(STRINGS[5], null),
                createConfiguration(),
                new StoredSessionAdapter(sessionFactory.getAdministratorStore()),
                sessionFactory.getAdministratorStore(),
                sessionFactory.getAdministratorStore(),
                new SessionRegistry(),
                createKeyStore(),
                sessionFactory.getServerKeyStore(),
                sessionFactory.getCertificateStore(),
                createStatisticsOperation(),
                sessionFactory.getAgentStore(),
                sessionFactory.getAgentStore(),
                sessionFactory.getSynchronizationStore(),
                sessionFactory.getSynchronizationStore(),
                new SynchronizationOperation(),
                createWebPort(),
                sessionFactory.getConfigurationStore(),
                createAgentStore(),
                sessionFactory.getAgentAdapter(),
                sessionFactory.getAgentAdapter(),
                new AgentFactory(),
                new SessionOperationService(),
                new FileSourceAdapter(),
                new PeriodicTask(SynchronizerSettings.SESSION_CLEANUP_PERIOD),
                createFileSystemOperation(),
                sessionFactory.getCommandOperationStore(),
                sessionFactory.getCommandOperationStore(),
                new CommandOperation(),
                new CommandEnvironment(SynchronizerSettings.PRODUCT_NAME, STRINGS[27], STRINGS[13]),
                sessionFactory.getConfigurationStore(),
                createWebService(),
                sessionFactory.getConfigurationStore());

        if (Checks.flags() != null) {
            SynchronizerStorage.setFlags(new String[5]);
        }
        return operation;
    }

    public AgentFileOperations createPortOperation() {
        SynchronizerPort synchronizerPort = new SynchronizerPort(SynchronizerSettings.PORT_ID, STRINGS[2], readMediaSetId(), "");
        return new AgentFileOperations(synchronizerPort, createAgentRepository(), new CommandProcessFactory());
    }

    public AgentConfigurationSource createAgentRepository() {
        return new PropertiesAgentConfigurationStore(rootDir.resolve(STRINGS[25]));
    }

    public CertificateStore createKeyStore() {
        return new KeyCertificateService();
    }

    public DatabaseConfigurationSource createDatabaseConfigurationStore(String databaseConfigurationFile) {
        return DatabaseConfigurationFile.open(rootDir.resolve(databaseConfigurationFile), STRINGS[3]);
    }

    public StateHolder createSyncTask(String foregroundFile, String password) throws Exception {
        SyncConfiguration syncConfiguration = createSyncConfiguration(password);
        return new FileStateHolder(Paths.get(foregroundFile), syncConfiguration);
    }

    public String readMediaSetId() {
        try {
            return ApplicationRegistry.getApplicationInfoByDir(Paths.get("").toFile()).getMediaSetId();
        } catch (Exception ignored) {
            return "";
        }
    }

    private StreamProvider createAgentStore() {
        return UpdateDescriptorMediaSource.open(Paths.get(STRINGS[26]));
    }

    private SyncConfiguration createSyncConfiguration(String keyFile) throws Exception {
        DataCodec<EncryptedData> dataCodec = createDataCodec(keyFile);
        Date buildDate = readBuildDate();
        return new SyncConfiguration(new NameFilter(SynchronizerSettings.NAME_FILTER_PATTERN), SynchronizerSettings.SYNC_TIMEOUT, SynchronizerSettings.SYNC_RETRY_COUNT, SynchronizerSettings.SYNC_BUFFER_SIZE, dataCodec, buildDate);
    }

    private Date readBuildDate() {
        try {
            SimpleDateFormat parser = new SimpleDateFormat(STRINGS[7]);
            parser.setTimeZone(TimeZone.getTimeZone(STRINGS[24]));
            return parser.parse(STRINGS[16]);
        } catch (Exception ignored) {
            return new Date();
        }
    }

    private DataCodec<EncryptedData> createDataCodec(String keyFile) throws IOException {
        PublicKey publicKey = DataTools.readWithFallback(new MemorySource(STRINGS[10].getBytes(StandardCharsets.US_ASCII)),
                new Base64Codec(Base64Settings.standard()));
        PrivateKey privateKey;
        try {
            privateKey = keyFile != null ?
                    ((KeyPair) new ComponentFile<>(new FileSource(keyFile), KeyPairCodecs.create()).read()).getPrivate() : null;
        } catch (IOException e) {
            throw unwrap(e);
        }

        return new CipherDataCodec(CipherFactory.create(publicKey, privateKey, SynchronizerSettings.KEY_ALGORITHM));
    }

    private KeyVerifier createConfiguration() throws Exception {
        return KeyVerifier.of(DataTools.readWithFallback(new MemorySource(STRINGS[17].getBytes(StandardCharsets.US_ASCII)),
                new Base64Codec(Base64Settings.standard())));
    }

    private AgentServiceConfigurable createWebPort() {
        return new AgentConnectionService(SynchronizerSettings.AGENT_CONNECTION_PORT);
    }

    private StatisticsOperation createStatisticsOperation() throws Exception {
        return new StatisticsOperation(StatisticsStore.open(rootDir.resolve(STRINGS[23]),
                rootDir.resolve(STRINGS[6]), rootDir.resolve(STRINGS[14]), 7200, SynchronizerSettings.STATISTICS_FLUSH_INTERVAL),
                SynchronizerSettings.STATISTICS_PERIOD);
    }

    private FileSystemOperation createFileSystemOperation() throws Exception {
        return FileSystemOperation.create(
                rootDir.resolve(STRINGS[0]),
                rootDir.resolve(STRINGS[18])
        );
    }

    private WebServiceConfigurable createWebService() throws Exception {
        WebProtocolMarshaler marshaler = WebProtocolMarshaler.load(rootDir.resolve(STRINGS[28]));
        boolean enableHttps = Files.notExists(rootDir.resolve(STRINGS[29]));
        boolean authorizationRequired = Files.exists(rootDir.resolve(STRINGS[22]));
        WebProtocolValidator validator = new WebProtocolValidator(rootDir.resolve(STRINGS[15]), STRINGS[11],
                SynchronizerSettings.WEB_SESSION_TIMEOUT, enableHttps);

        WebProtocolPolicy protocolPolicy = new WebProtocolPolicy(marshaler, validator, enableHttps);
        return new JettyWebService(SynchronizerSettings.WEB_PORT,
                rootDir.resolve(STRINGS[21]),
                rootDir.resolve(STRINGS[30]),
                rootDir.resolve(STRINGS[8]),
                marshaler,
                validator,
                protocolPolicy,
                STRINGS[4],
                SynchronizerSettings.WEB_MAX_THREADS,
                enableHttps,
                authorizationRequired);
    }

    private ConnectionSource createConnection(DatabaseConfiguration configuration) {
        return new PooledConnectionSource(configuration.getUrl(),
                configuration.getUsername(),
                configuration.getPassword(),
                configuration.getConnectionPoolSize(),
                Time.millis(configuration.getIdleConnectionTtlMillis()));
    }

    @Override
    public String toString() {
        return STRINGS[12];
    }

    private static IOException unwrap(IOException e) {
        return e;
    }
}
