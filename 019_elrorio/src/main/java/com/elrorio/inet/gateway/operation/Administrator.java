package com.elrorio.inet.gateway.operation;

import com.elrorio.GatewayConfiguration;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.gateway.domain.Cluster;
import com.elrorio.inet.gateway.operation.administrator.AdministratorAccessConfiguration;
import com.elrorio.inet.gateway.operation.administrator.AdministratorData;
import com.elrorio.inet.synchronizer.operation.administrator.AdministratorSessionSummary;
import com.elrorio.inet.gateway.operation.administrator.AdministratorSummary;
import com.elrorio.inet.gateway.operation.agent.AgentConfigurationHandler;
import com.elrorio.inet.gateway.operation.agent.AgentService;
import com.elrorio.inet.gateway.operation.agent.AgentServiceConfiguration;
import com.elrorio.inet.gateway.operation.agent.AgentSetupProvider;
import com.elrorio.inet.gateway.operation.agent.GatewayAgentData;
import com.elrorio.inet.gateway.operation.agent.GatewayAgentFactory;
import com.elrorio.inet.gateway.operation.agent.GatewayAgentHandler;
import com.elrorio.inet.gateway.operation.agent.GatewayAgentRegistry;
import com.elrorio.inet.gateway.operation.agent.GatewayAgentSession;
import com.elrorio.inet.gateway.operation.agent.GatewayAgentSessionRegistry;
import com.elrorio.inet.gateway.operation.agent.GatewayAgentSessionSummary;
import com.elrorio.inet.gateway.operation.agent.GatewayAgentSummary;
import com.elrorio.inet.gateway.operation.authentication.AuthenticationHandler;
import com.elrorio.inet.gateway.operation.authentication.TokenGenerator;
import com.elrorio.inet.gateway.operation.cluster.ClusterData;
import com.elrorio.inet.gateway.operation.cluster.ClusterFactory;
import com.elrorio.inet.gateway.operation.cluster.ClusterInfo;
import com.elrorio.inet.gateway.operation.cluster.ClusterManager;
import com.elrorio.inet.gateway.operation.cluster.ClusterRegistry;
import com.elrorio.inet.gateway.operation.cluster.ClusterSummary;
import com.elrorio.inet.gateway.operation.database.DatabaseClient;
import com.elrorio.inet.gateway.operation.database.DatabaseClientFactory;
import com.elrorio.inet.gateway.operation.database.DatabaseConfiguration;
import com.elrorio.inet.gateway.operation.database.DatabaseConfigurationHandler;
import com.elrorio.inet.gateway.operation.database.DatabaseTestResult;
import com.elrorio.inet.gateway.operation.email.EmailConfigurationHandler;
import com.elrorio.inet.gateway.operation.email.EmailService;
import com.elrorio.inet.gateway.operation.email.EmailServiceConfiguration;
import com.elrorio.inet.gateway.operation.filesystem.FileSystemService;
import com.elrorio.inet.gateway.operation.jmx.JmxConfigurationHandler;
import com.elrorio.inet.gateway.operation.jmx.JmxService;
import com.elrorio.inet.gateway.operation.jmx.JmxServiceConfiguration;
import com.elrorio.inet.gateway.operation.key.CertificateGenerationData;
import com.elrorio.inet.gateway.operation.key.CertificateImportData;
import com.elrorio.inet.gateway.operation.key.ServerKey;
import com.elrorio.inet.gateway.operation.key.ServerKeyGenerationData;
import com.elrorio.inet.gateway.operation.key.ServerKeyImportData;
import com.elrorio.inet.gateway.operation.key.ServerKeyRegistry;
import com.elrorio.inet.gateway.operation.key.ServerKeyService;
import com.elrorio.inet.gateway.operation.key.ServerKeySummary;
import com.elrorio.inet.gateway.operation.log.LogConfigurationHandler;
import com.elrorio.inet.gateway.operation.log.LogRecord;
import com.elrorio.inet.gateway.operation.log.LogRepository;
import com.elrorio.inet.gateway.operation.log.LogRepositoryFactory;
import com.elrorio.inet.gateway.operation.log.LogService;
import com.elrorio.inet.gateway.operation.log.LogServiceConfiguration;
import com.elrorio.inet.gateway.operation.log.LogType;
import com.elrorio.inet.gateway.operation.monitor.MonitorConfigurationHandler;
import com.elrorio.inet.gateway.operation.monitor.MonitorService;
import com.elrorio.inet.gateway.operation.monitor.MonitorServiceConfiguration;
import com.elrorio.inet.gateway.operation.proxy.ProxyService;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceContext;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceDataHandler;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceFactory;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceManager;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceRegistry;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceSummary;
import com.elrorio.inet.gateway.operation.proxy.ProxySession;
import com.elrorio.inet.gateway.operation.proxy.ProxySessionRegistry;
import com.elrorio.inet.gateway.operation.proxy.ProxySessionSummary;
import com.elrorio.inet.gateway.operation.statistics.ServerParameters;
import com.elrorio.inet.gateway.operation.statistics.ServerStatistics;
import com.elrorio.inet.gateway.operation.statistics.StatisticsService;
import com.elrorio.inet.gateway.operation.web.WebConfigurationHandler;
import com.elrorio.inet.gateway.operation.web.WebServiceConfiguration;
import com.elrorio.util.FileService;
import com.elrorio.util.Time;
import com.elrorio.util.Internal;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Preconditions;
import com.elrorio.util.RepositoryException;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.net.NetworkInterfaceInfo;
import com.elrorio.util.net.TransportAddress;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Administrator {

    @Internal
    public static class Snapshot {

        private String name;
        private String username;
        private String passwordHash;
        private String email;
        private boolean managementAllowed;
        private boolean enabled;
        private Long lastLoginDate;
        private int version;
        private static final String[] STRINGS;

        public Snapshot(String name, String username, String passwordHash, String email, boolean managementAllowed, boolean enabled, Long lastLoginDate, int version) {
            Preconditions.checkNotNull((Object) name);
            this.name = name;
            Preconditions.checkNotNull((Object) username);
            this.username = username;
            Preconditions.checkNotNull((Object) passwordHash);
            this.passwordHash = passwordHash;
            Preconditions.checkNotNull((Object) email);
            this.email = email;
            this.managementAllowed = managementAllowed;
            this.enabled = enabled;
            this.lastLoginDate = lastLoginDate;
            this.version = version;
        }

        public Snapshot(Snapshot snapshot) {
            this(snapshot.name, snapshot.username, snapshot.passwordHash, snapshot.email, snapshot.managementAllowed, snapshot.enabled, snapshot.lastLoginDate, snapshot.version);
        }

        public Snapshot() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            Preconditions.checkNotNull((Object) name);
            this.name = name;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            Preconditions.checkNotNull((Object) username);
            this.username = username;
        }

        public String getPasswordHash() {
            return passwordHash;
        }

        public void setPasswordHash(String passwordHash) {
            Preconditions.checkNotNull((Object) passwordHash);
            this.passwordHash = passwordHash;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            Preconditions.checkNotNull((Object) email);
            this.email = email;
        }

        public boolean isManagementAllowed() {
            return managementAllowed;
        }

        public void setManagementAllowed(boolean managementAllowed) {
            this.managementAllowed = managementAllowed;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public Long getLastLoginDate() {
            return lastLoginDate;
        }

        public void setLastLoginDate(Long lastLoginDate) {
            this.lastLoginDate = lastLoginDate;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append(STRINGS[2]).append(name).append('\'');
            sb.append(STRINGS[6]).append(username).append('\'');
            sb.append(STRINGS[0]).append(email).append('\'');
            sb.append(STRINGS[5]).append(managementAllowed);
            sb.append(STRINGS[1]).append(enabled);
            sb.append(STRINGS[4]).append(lastLoginDate);
            sb.append(STRINGS[3]).append(version);
            sb.append('}');
            return sb.toString();
        }

        // Unpacks length-prefixed, XOR-masked segments of a packed string into the target array
        private static int decodeStrings(String[] target, int count, String packed, int segmentLength, int key, int[] masks) {
            int position = 0;
            while (true) {
                char[] chars = packed.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                    index++;
                } while (index < chars.length);
                target[count++] = new String(chars).intern();
                position += segmentLength;
                if (position >= packed.length()) {
                    return count;
                }
                segmentLength = packed.charAt(position);
                position++;
            }
        }

        static {
            int[] masks = {105, 49, 49, 29, 89, 84, 15};
            String[] strings = new String[8];
            int count = decodeStrings(strings, 0, "", '\t', 45, masks);
            decodeStrings(strings, count, "", '\f', 8, masks);
            STRINGS = strings;
        }
    }

    private final Logger logger;
    private Snapshot snapshot;
    private static final String[] STRINGS;

    public Administrator(Snapshot snapshot) {
        Preconditions.checkNotNull(snapshot);
        this.snapshot = snapshot;
        logger = Logger.getLogger(STRINGS[10]);
    }

    public Snapshot copySnapshot() {
        return new Snapshot(snapshot);
    }

    public void setSnapshot(Snapshot snapshot) {
        this.snapshot = new Snapshot(snapshot);
    }

    public AdministratorAccessConfiguration getAccessConfiguration(LicenseStore licenseStore) throws Exception {
        LicenseSummary license = licenseStore.summary();
        return new AdministratorAccessConfiguration(license.maxConnections, snapshot.isManagementAllowed());
    }

    public long recordLogin(AdministratorStore store) throws Exception {
        ensureEnabled();
        Long _date = snapshot.lastLoginDate;
        snapshot.lastLoginDate = TimeUtil.now();
        logLoginFailure(store);
        return _date != null ? _date : snapshot.lastLoginDate;
    }

    public void reset() {
    }

    public String sendResetToken(EmailService emailSender) throws Exception {
        ensureEnabled();
        String token = TokenGenerator.generateToken();
        emailSender.sendToken(snapshot.email, token);
        return token;
    }

    public void assignAdministrator(String password, AdministratorService service, AdministratorStore store) throws Exception {
        ensureEnabled();
        service.changePassword(this, password);
        store.save(this);
    }

    public ServerParameters getServerParameters(String debugLevel, String healthCheckEnabled, Date _date, LicenseStore licenseStore, String[] ipWhitelist, String[] ipBlacklist) throws Exception {
        ensureEnabled();
        LicenseSummary license = licenseStore.summary();
        return new ServerParameters(debugLevel, healthCheckEnabled, _date, String.format(STRINGS[2], System.getProperty(STRINGS[11]), System.getProperty(STRINGS[8]), System.getProperty(STRINGS[12])), System.getProperty(STRINGS[13]), license.id, license.owner, license.type, license.bindingHost, license.bindingMac, license.expirationDate, new ServerParameters.Maintenance(license.maintenanceExpirationDate), license.maxConnections, TimeZone.getDefault(), getSystemInterfaces(), ipWhitelist, ipBlacklist);
    }

    public String[] getNetworkAddresses() throws Exception {
        ensureEnabled();
        return NetworkInterfaceInfo.getSystemInetAddresses();
    }

    public ServerStatistics getServerStatistics(StatisticsService statisticsService) throws Exception {
        ensureEnabled();
        return statisticsService.getStatistics();
    }

    public DatabaseConfiguration getDatabaseConfiguration(DatabaseConfigurationHandler factory) throws Exception {
        return factory.getConfiguration();
    }

    public void saveDatabaseConfiguration(DatabaseConfiguration configuration, DatabaseClientFactory clientFactory, DatabaseConfigurationHandler clientFactory1, StatisticsService statisticsService) throws Exception {
        ensureEnabled();
        try (DatabaseClient client = clientFactory.create(configuration)) {
            client.connect();
        }
        clientFactory1.setConfiguration(configuration);
        statisticsService.setDatabaseUrl(configuration.getUrl());
    }

    public DatabaseTestResult testDatabaseConnection(DatabaseConfiguration configuration, DatabaseClientFactory clientFactory) throws Exception {
        ensureEnabled();
        try (DatabaseClient client = clientFactory.create(configuration)) {
            client.connect();
            return new DatabaseTestResult(client.isInitialized());
        }
    }

    public void transferDatabase(DatabaseConfiguration configuration, DatabaseClientFactory clientFactory, DatabaseClient sourceClient) throws Exception {
        ensureEnabled();
        try (DatabaseClient targetClient = clientFactory.create(configuration)) {
            try {
                targetClient.connect();
            } catch (Exception e) {
                targetClient.initialize();
            }
            sourceClient.transferTo(targetClient);
        }
    }

    public void startDatabase(DatabaseConfiguration configuration, DatabaseClientFactory clientFactory) throws Exception {
        ensureEnabled();
        try (DatabaseClient client = clientFactory.create(configuration)) {
            client.initialize();
        }
    }

    public List<ProxyServiceSummary> listProxyServices(ProxyServiceRegistry proxyServiceRegistry) throws Exception {
        ensureEnabled();
        return proxyServiceRegistry.getSummaries();
    }

    public ProxyServiceData getProxyServiceData(String serviceId, ProxyServiceDataHandler proxyServiceDataHandler) throws Exception {
        ensureEnabled();
        return proxyServiceDataHandler.load(serviceId);
    }

    public ProxyServiceSummary createProxyService(ProxyServiceData proxyServiceData, ProxyServiceFactory proxyServiceFactory, ProxyServiceDataHandler proxyServiceDataHandler, ProxyServiceRegistry proxyServiceRegistry) throws Exception {
        ensureEnabled();
        proxyServiceData.setId(java.util.UUID.randomUUID().toString());
        ProxyService proxyService = proxyServiceFactory.create(proxyServiceData);
        proxyServiceDataHandler.save(proxyServiceData);
        return proxyServiceRegistry.register(proxyService);
    }

    public ProxyServiceSummary createProxyServiceAndLog(ProxyServiceData proxyServiceData, ProxyServiceFactory proxyServiceFactory, ProxyServiceDataHandler proxyServiceDataHandler, ProxyServiceRegistry proxyServiceRegistry, LogService logService) throws Exception {
        ensureEnabled();
        deleteProxyService(proxyServiceData.getId(), proxyServiceDataHandler, proxyServiceRegistry, logService);
        ProxyService proxyService = proxyServiceFactory.create(proxyServiceData);
        proxyServiceDataHandler.save(proxyServiceData);
        return proxyServiceRegistry.register(proxyService);
    }

    public void updateProxyService(String serviceId, ProxyServiceRegistry proxyServiceRegistry, ProxyServiceContext proxyServiceUpdater, LogService logService) throws Exception {
        ensureEnabled();
        ProxyService proxyService = proxyServiceRegistry.get(serviceId);
        if (proxyService != null && !proxyService.isRunning()) {
            proxyService.start(proxyServiceUpdater);
            ProxyServiceSummary summary = proxyService.getSummary();
            logService.logServiceStarted(summary.localAddress, summary.clientProtocol.name);
        }
    }

    public void startProxyService(String serviceId, ProxyServiceRegistry proxyServiceRegistry, LogService logService) throws Exception {
        ensureEnabled();
        ProxyService proxyService = proxyServiceRegistry.get(serviceId);
        if (proxyService != null) {
            boolean wasActive = proxyService.isRunning();
            proxyService.stop();
            if (wasActive) {
                ProxyServiceSummary summary = proxyService.getSummary();
                logService.logServiceStopped(summary.localAddress, summary.clientProtocol.name);
            }
        }
    }

    public void deleteProxyService(String serviceId, ProxyServiceDataHandler proxyServiceDataHandler, ProxyServiceRegistry proxyServiceRegistry, LogService logService) throws Exception {
        ensureEnabled();
        proxyServiceDataHandler.delete(serviceId);
        ProxyService proxyService = proxyServiceRegistry.get(serviceId);
        if (proxyService != null) {
            boolean wasActive = proxyService.isRunning();
            proxyService.destroy();
            if (wasActive) {
                ProxyServiceSummary summary = proxyService.getSummary();
                logService.logServiceStopped(summary.localAddress, summary.clientProtocol.name);
            }
        }
        proxyServiceRegistry.remove(serviceId);
    }

    public List<ProxySessionSummary> listProxySessions(ProxySessionRegistry sessionRegistry) throws Exception {
        ensureEnabled();
        return sessionRegistry.getSummaries();
    }

    public void closeProxySession(String sessionId, ProxySessionRegistry sessionRegistry) throws Exception {
        ensureEnabled();
        try {
            ProxySession session = sessionRegistry.get(sessionId);
            session.close();
        } catch (NotFoundException ignored) {
        }
    }

    public void stopProxyService(String serviceId, ProxyServiceRegistry proxyServiceRegistry) throws Exception {
        ensureEnabled();
        ProxyService proxyService = proxyServiceRegistry.get(serviceId);
        proxyService.reset();
    }

    public List<ClusterInfo> listClusters(ClusterRegistry clusterRegistry) throws Exception {
        ensureEnabled();
        return clusterRegistry.getInfos();
    }

    public Page<ClusterSummary> getClusterPage(PageRequest pageRequest, ClusterRegistry clusterRegistry) throws Exception {
        ensureEnabled();
        return clusterRegistry.getPage(pageRequest);
    }

    public ClusterData getClusterData(String clusterId, ClusterRegistry clusterRegistry) throws Exception {
        ensureEnabled();
        return clusterRegistry.getData(clusterId);
    }

    public ClusterSummary createCluster(ClusterData clusterData, ClusterFactory clusterFactory, ClusterRegistry clusterRegistry, ClusterManager clusterManager) throws Exception {
        ensureEnabled();
        Cluster cluster = clusterFactory.create(clusterData);
        ClusterSummary summary = clusterRegistry.add(clusterData);
        clusterManager.add(cluster);
        return summary;
    }

    public ClusterSummary updateCluster(ClusterData clusterData, ClusterFactory clusterFactory, ClusterRegistry clusterRegistry, ClusterManager clusterManager) throws Exception {
        ensureEnabled();
        ClusterSummary summary = clusterRegistry.update(clusterData);
        Cluster cluster = clusterManager.get(clusterData.getName());
        clusterFactory.update(cluster, clusterData);
        return summary;
    }

    public void deleteCluster(String clusterId, ClusterRegistry clusterRegistry, ClusterManager clusterManager) throws Exception {
        ensureEnabled();
        clusterRegistry.remove(clusterId);
        clusterManager.remove(clusterId);
    }

    public IpAccessConfiguration getIpAccessConfiguration(IpAccessConfigurationHandler configurationHandler) throws Exception {
        ensureEnabled();
        return configurationHandler.getConfiguration();
    }

    public IpAccessConfiguration updateIpAccessConfiguration(IpAccessConfiguration configuration, IpAccessConfigurationHandler configurationHandler, IpAccessController accessController) throws Exception {
        ensureEnabled();
        synchronized (configurationHandler) {
            configurationHandler.setConfiguration(configuration);
            accessController.setConfiguration(configuration);
        }
        return configuration;
    }

    public TransportAddress blockClientAddress(BlockIpRequest blockIpRequest, ProxySessionRegistry sessionRegistry, GatewayOperations gatewayOperations, IpAccessController accessController) throws Exception {
        ensureEnabled();
        synchronized (gatewayOperations) {
            ProxySession session = sessionRegistry.get(blockIpRequest.gatewayAddress, blockIpRequest.serverAddress);
            ProxySessionSummary summary = session.getSummary();
            session.close();
            IpAccessConfiguration configuration = gatewayOperations.getConfiguration();
            String reason = String.format(STRINGS[0], blockIpRequest.periodMillis != null ? String.format(STRINGS[4], new SimpleDateFormat(STRINGS[9]).format(new Date(TimeUtil.fromNow(blockIpRequest.periodMillis)))) : "");
            IpAccessRule rule = new IpAccessRule(summary.clientAddress.getHost(), reason, false);
            boolean added = configuration.add(rule);
            if (added) {
                gatewayOperations.setConfiguration(configuration);
                accessController.setConfiguration(configuration);
                if (blockIpRequest.periodMillis != null) {
                    new IpAccessRuleRemovalTask(rule, accessController, gatewayOperations).schedule(Time.millis(blockIpRequest.periodMillis));
                }
            }
            return summary.clientAddress;
        }
    }

    public LogServiceConfiguration getLogConfiguration(LogConfigurationHandler configurationHandler) throws Exception {
        ensureEnabled();
        return configurationHandler.getConfiguration();
    }

    public LogServiceConfiguration updateLogConfiguration(LogServiceConfiguration configuration, LogConfigurationHandler configurationHandler, LogService logService, LogRepositoryFactory clientFactory, StatisticsService statisticsService) throws Exception {
        ensureEnabled();
        synchronized (logService) {
            LogRepository client = clientFactory.create(configuration);
            // The repository stays open for the log service; it is closed only on failure
            try {
                client.connect();
                configurationHandler.setConfiguration(configuration);
                logService.setConfiguration(configuration, client);
                if (configuration.getType() == LogType.DATABASE) {
                    statisticsService.setLogDatabaseUrl(configuration.getDatabaseRepositoryConfiguration().getUrl());
                }
            } catch (Exception e) {
                client.close();
                throw e;
            }
        }
        return configuration;
    }

    public void startLogging(LogServiceConfiguration configuration, LogRepositoryFactory clientFactory) throws Exception {
        ensureEnabled();
        try (LogRepository client = clientFactory.create(configuration)) {
            client.connect();
        }
    }

    public void stopLogging(LogServiceConfiguration configuration, LogRepositoryFactory clientFactory) throws Exception {
        ensureEnabled();
        try (LogRepository client = clientFactory.create(configuration)) {
            client.initialize();
        }
    }

    public List<LogRecord> getLogRecords(int count, LogService logService) throws Exception {
        ensureEnabled();
        return logService.getRecords(count);
    }

    public MonitorServiceConfiguration getMonitorConfiguration(MonitorConfigurationHandler configurationHandler) throws Exception {
        ensureEnabled();
        return configurationHandler.getConfiguration();
    }

    public MonitorServiceConfiguration updateMonitorConfiguration(MonitorServiceConfiguration configuration, MonitorConfigurationHandler configurationHandler, MonitorService monitorService, ProxyServiceDataHandler proxyServiceDataHandler, ProxyServiceManager proxyServiceManager, AgentService agentServiceHandler, ClusterManager clusterManager, LogService logService, EmailService emailSender) throws Exception {
        ensureEnabled();
        synchronized (monitorService) {
            configurationHandler.setConfiguration(configuration);
            monitorService.stop();
            monitorService.setConfiguration(configuration);
            monitorService.start(proxyServiceDataHandler, proxyServiceManager, agentServiceHandler, clusterManager, logService, emailSender);
        }
        return configuration;
    }

    public Page<AdministratorSummary> getAdministratorPage(PageRequest pageRequest, AdministratorStore store) throws Exception {
        ensureEnabled();
        ensureManagementAllowed();
        return store.listAdministrators(pageRequest);
    }

    public AdministratorData getAdministratorData(String username, AdministratorStore store) throws Exception {
        ensureEnabled();
        ensureManagementAllowed();
        return store.loadData(username);
    }

    public AdministratorSummary createAdministrator(AdministratorData data, AdministratorService service, AdministratorStore store) throws Exception {
        ensureEnabled();
        ensureManagementAllowed();
        Administrator administrator = service.create(data, true);
        return store.summarize(administrator);
    }

    public AdministratorSummary updateAdministrator(AdministratorData data, AdministratorService service, AdministratorStore store, SessionRegistry sessionRegistry) throws Exception {
        ensureEnabled();
        ensureManagementAllowed();
        boolean current = snapshot.username.equals(data.username);
        if (current && (!data.managementAllowed || !data.enabled)) {
            throw new ConfigurationGatewayException(STRINGS[5]);
        }
        Administrator administrator = store.findAdministrator(data.username);
        service.update(administrator, data);
        AdministratorSummary summary = store.save(administrator);
        if (current) {
            setSnapshot(administrator.snapshot);
        } else {
            removeAdministratorSessions(sessionRegistry, data.username);
        }
        return summary;
    }

    public void deleteAdministrator(String username, AdministratorStore store, SessionRegistry sessionRegistry) throws Exception {
        ensureEnabled();
        ensureManagementAllowed();
        if (snapshot.username.equals(username)) {
            throw new ConfigurationGatewayException(STRINGS[3]);
        }
        store.deleteByName(username);
        removeAdministratorSessions(sessionRegistry, username);
    }

    public List<AdministratorSessionSummary> listAdministratorSessions(SessionRegistry registry) throws Exception {
        ensureEnabled();
        return registry.listSummaries();
    }

    public Page<GatewayAgentSummary> getGatewayAgentPage(PageRequest pageRequest, GatewayAgentRegistry registry) throws Exception {
        ensureEnabled();
        return registry.getPage(pageRequest);
    }

    public GatewayAgentData getGatewayAgentData(String name, GatewayAgentRegistry registry) throws Exception {
        ensureEnabled();
        return registry.getData(name);
    }

    public GatewayAgentSummary createGatewayAgent(GatewayAgentData data, GatewayAgentFactory factory, GatewayAgentRegistry registry) throws Exception {
        ensureEnabled();
        return registry.add(factory.create(data));
    }

    public GatewayAgentSummary updateGatewayAgent(GatewayAgentData data, GatewayAgentFactory factory, GatewayAgentRegistry registry, GatewayAgentSessionRegistry sessionRegistry) throws Exception {
        ensureEnabled();
        GatewayAgent agent = registry.get(data.username);
        factory.update(agent, data);
        if (!data.enabled) {
            removeGatewayAgentSessions(sessionRegistry, data.username);
        }
        return registry.update(agent);
    }

    public void deleteGatewayAgent(String name, GatewayAgentRegistry registry, GatewayAgentSessionRegistry sessionRegistry) throws Exception {
        ensureEnabled();
        registry.remove(name);
        removeGatewayAgentSessions(sessionRegistry, name);
    }

    public void addGatewayAgentHandler(String sessionId, GatewayAgentSessionRegistry sessionRegistry, GatewayAgentHandler handler) throws Exception {
        ensureEnabled();
        GatewayAgentSession session = sessionRegistry.get(sessionId);
        session.addHandler(handler);
    }

    public void stopGatewayAgent(String sessionId, GatewayAgentSessionRegistry sessionRegistry) throws Exception {
        ensureEnabled();
        GatewayAgentSession session = sessionRegistry.get(sessionId);
        session.stop();
    }

    public Page<ServerKeySummary> getServerKeyPage(PageRequest pageRequest, ServerKeyRegistry serverKeyRegistry) throws Exception {
        ensureEnabled();
        return serverKeyRegistry.getPage(pageRequest);
    }

    public List<String> listServerKeyNames(ServerKeyRegistry serverKeyRegistry) throws Exception {
        ensureEnabled();
        return serverKeyRegistry.getNames();
    }

    public ServerKeySummary generateServerKey(ServerKeyGenerationData generationData, ServerKeyService factory, ServerKeyRegistry serverKeyRegistry) throws Exception {
        ensureEnabled();
        ServerKey key = factory.generateKey(generationData);
        return serverKeyRegistry.add(key);
    }

    public ServerKeySummary importServerKey(ServerKeyImportData serverKeyImportData, InputStream serverKeyInputStream, ServerKeyService factory, ServerKeyRegistry serverKeyRegistry) throws Exception {
        ensureEnabled();
        ServerKey key = factory.importKey(serverKeyImportData, serverKeyInputStream);
        return serverKeyRegistry.add(key);
    }

    public ServerKeySummary generateCertificate(String keyName, CertificateGenerationData generationData, ServerKeyService factory, ServerKeyRegistry serverKeyRegistry) throws Exception {
        ensureEnabled();
        ServerKey key = serverKeyRegistry.get(keyName);
        X509Certificate certificate = factory.generateCertificate(key.asKeyPair(), generationData);
        key = new ServerKey(key, certificate);
        return serverKeyRegistry.update(key);
    }

    public ServerKeySummary importCertificate(CertificateImportData certificateImportData, InputStream certificateInputStream, ServerKeyService factory, ServerKeyRegistry serverKeyRegistry) throws Exception {
        ensureEnabled();
        ServerKey key = serverKeyRegistry.get(certificateImportData.name);
        X509Certificate[] certificates = factory.importCertificates(certificateImportData, certificateInputStream);
        if (!key.publicKey.equals(certificates[0].getPublicKey())) {
            throw new ConflictOperationException(STRINGS[1]);
        }
        key = new ServerKey(key, certificates);
        return serverKeyRegistry.update(key);
    }

    public InputStream exportServerKey(String keyName, String keyPassword, String serverName, ServerKeyService factory, ServerKeyRegistry serverKeyRegistry) throws Exception {
        ensureEnabled();
        ServerKey key = serverKeyRegistry.get(keyName);
        byte[] data = factory.exportKeyStore(key, keyPassword, keyName, serverName);
        return new ByteArrayInputStream(data);
    }

    public InputStream exportCertificate(String certificateName, String certificatePassword, ServerKeyService factory, ServerKeyRegistry serverKeyRegistry) throws Exception {
        ensureEnabled();
        ServerKey key = serverKeyRegistry.get(certificateName);
        byte[] data = factory.exportCertificate(key, certificatePassword);
        return new ByteArrayInputStream(data);
    }

    public InputStream exportPrivateKey(String keyName, String keyPassword, ServerKeyService factory, ServerKeyRegistry serverKeyRegistry) throws Exception {
        ensureEnabled();
        ServerKey key = serverKeyRegistry.get(keyName);
        byte[] data = factory.exportPrivateKey(key, keyPassword);
        return new ByteArrayInputStream(data);
    }

    public InputStream exportKeyPair(String keyName, ServerKeyService factory, ServerKeyRegistry serverKeyRegistry) throws Exception {
        ensureEnabled();
        ServerKey key = serverKeyRegistry.get(keyName);
        byte[] data = factory.exportKeyPair(key);
        return new ByteArrayInputStream(data);
    }

    public void deleteServerKey(String keyName, ServerKeyRegistry serverKeyRegistry) throws Exception {
        ensureEnabled();
        serverKeyRegistry.remove(keyName);
    }

    public EmailServiceConfiguration getEmailConfiguration(EmailConfigurationHandler configurationHandler) throws Exception {
        ensureEnabled();
        return configurationHandler.getConfiguration();
    }

    public EmailServiceConfiguration updateEmailConfiguration(EmailServiceConfiguration configuration, EmailConfigurationHandler configurationHandler, EmailService emailSender) throws Exception {
        ensureEnabled();
        synchronized (emailSender) {
            configurationHandler.setConfiguration(configuration);
            emailSender.setConfiguration(configuration);
        }
        return configuration;
    }

    public void sendTestEmail(EmailServiceConfiguration configuration, String recipient, EmailService emailSender) throws Exception {
        ensureEnabled();
        emailSender.sendTestEmail(configuration, recipient);
    }

    public WebServiceConfiguration getWebConfiguration(WebConfigurationHandler configurationHandler) throws Exception {
        ensureEnabled();
        return configurationHandler.getConfiguration();
    }

    public WebServiceConfiguration loadWebConfiguration(DatabaseConfiguration configuration, DatabaseClientFactory clientFactory) throws Exception {
        ensureEnabled();
        try (DatabaseClient client = clientFactory.create(configuration)) {
            return client.loadWebServiceConfiguration();
        }
    }

    public WebServiceConfiguration updateWebConfiguration(WebServiceConfiguration configuration, WebConfigurationHandler configurationHandler, WebServiceConfigurationHandler serviceHandler, SessionConnector sessionHelper) throws Exception {
        ensureEnabled();
        synchronized (serviceHandler) {
            configurationHandler.updateConfiguration(configuration);
            serviceHandler.stop();
            serviceHandler.setConfiguration(configuration);
            serviceHandler.start(sessionHelper);
        }
        return configuration;
    }

    public AgentServiceConfiguration getAgentConfiguration(AgentConfigurationHandler configurationHandler) throws Exception {
        ensureEnabled();
        return configurationHandler.getConfiguration();
    }

    public AgentServiceConfiguration updateAgentConfiguration(AgentServiceConfiguration configuration, AgentConfigurationHandler configurationHandler, AgentService serviceHandler, GatewayAgentSessionRegistry sessionRegistry, AgentSetupProvider setupProvider) throws Exception {
        ensureEnabled();
        synchronized (serviceHandler) {
            configurationHandler.setConfiguration(configuration);
            serviceHandler.stop();
            if (!configuration.isEnabled()) {
                closeAllGatewayAgentSessions(sessionRegistry);
            }
            serviceHandler.setConfiguration(configuration);
            serviceHandler.start(setupProvider);
        }
        return configuration;
    }

    public List<GatewayAgentSessionSummary> listGatewayAgentSessions(GatewayAgentSessionRegistry sessionRegistry) throws Exception {
        ensureEnabled();
        return sessionRegistry.getSummaries();
    }

    public void closeGatewayAgentSession(String sessionName, GatewayAgentSessionRegistry sessionRegistry) throws Exception {
        ensureEnabled();
        GatewayAgentSession session;
        try {
            session = sessionRegistry.get(sessionName);
            session.close();
        } catch (NotFoundException ignored) {
        }
    }

    public com.elrorio.util.FileService.Entry getFileEntry(String path, FileSystemService fileServiceManager) throws Exception {
        ensureEnabled();
        return fileServiceManager.getEntry(path);
    }

    public void renameFile(String path, String newPath, FileSystemService fileServiceManager) throws Exception {
        ensureEnabled();
        fileServiceManager.rename(path, newPath);
    }

    public FileService.Entry removeFileEntry(String path, FileSystemService fileServiceManager) throws Exception {
        ensureEnabled();
        return fileServiceManager.remove(path);
    }

    public void copyFile(String source, String destination, FileSystemService fileServiceManager) throws Exception {
        ensureEnabled();
        fileServiceManager.copy(source, destination);
    }

    public void restoreConfiguration(byte[] backupBytes, BackupParser parser, LicenseStore licenseStore, GatewayConfiguration configuration) throws Exception {
        ensureEnabled();
        try {
            ConfigurationBackup backup = parser.parse(new ByteArrayInputStream(backupBytes));
            licenseStore.write(backup, backupBytes);
            backup.applyTo(configuration);
        } catch (WrappedException o) {
            String message = o.getMessage() != null ? o.getMessage() : STRINGS[7];
            throw new ConflictOperationException(message);
        }
    }

    public JmxServiceConfiguration getJmxConfiguration(JmxConfigurationHandler configurationHandler) throws Exception {
        ensureEnabled();
        return configurationHandler.getConfiguration();
    }

    public JmxServiceConfiguration updateJmxConfiguration(JmxServiceConfiguration configuration, JmxConfigurationHandler configurationHandler, JmxService jmxService, AuthenticationHandler authenticationHandler) throws Exception {
        ensureEnabled();
        synchronized (jmxService) {
            configurationHandler.setConfiguration(configuration);
            jmxService.stop();
            jmxService.setConfiguration(configuration);
            jmxService.start(authenticationHandler);
        }
        return configuration;
    }

    private void ensureEnabled() throws Exception {
        if (!snapshot.isEnabled()) {
            throw new ConfigurationGatewayException(STRINGS[3]);
        }
    }

    private void ensureManagementAllowed() throws ConfigurationGatewayException {
        if (!snapshot.isManagementAllowed()) {
            throw new ConfigurationGatewayException(STRINGS[3]);
        }
    }

    private void logLoginFailure(AdministratorStore store) {
        try {
            store.delete(this);
        } catch (RepositoryException e) {
            logWarning(String.format(STRINGS[6], snapshot.username), e);
        }
    }

    private NetworkInterfaceInfo[] getSystemInterfaces() {
        try {
            return NetworkInterfaceInfo.getSystemInterfaces();
        } catch (Throwable e) {
            logWarning(STRINGS[14], e);
            return new NetworkInterfaceInfo[0];
        }
    }

    private void removeAdministratorSessions(SessionRegistry sessionRegistry, String username) {
        for (AdministratorSession session : sessionRegistry.getSessions()) {
            if (session.isLoggedInAs(username)) {
                session.close();
            }
        }
    }

    private void removeGatewayAgentSessions(GatewayAgentSessionRegistry agentSessionRegistry, String name) {
        for (GatewayAgentSession session : agentSessionRegistry.getSessions()) {
            if (session.isLoggedInAs(name)) {
                session.close();
            }
        }
    }

    private void closeAllGatewayAgentSessions(GatewayAgentSessionRegistry sessionRegistry) {
        for (GatewayAgentSession session : sessionRegistry.getSessions()) {
            session.close();
        }
    }

    private void logWarning(String message, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, throwable);
        }
    }

    // Unpacks length-prefixed, XOR-masked segments of a packed string into the target array
    private static int decodeStrings(String[] target, int count, String packed, int segmentLength, int key, int[] masks) {
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= packed.length()) {
                return count;
            }
            segmentLength = packed.charAt(position);
            position++;
        }
    }

    static {
        int[] masks = {18, 76, 16, 84, 88, 13, 36};
        String[] strings = new String[15];
        int count = decodeStrings(strings, 0, "", '\u001e', 114, masks);
        decodeStrings(strings, count, "", '\f', 44, masks);
        STRINGS = strings;
    }
}
