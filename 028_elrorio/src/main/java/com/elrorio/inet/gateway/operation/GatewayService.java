package com.elrorio.inet.gateway.operation;

import com.elrorio.LicenseKey;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.BinaryConnection;
import com.elrorio.inet.CredentialAuthenticator;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ProductStatistics;
import com.elrorio.inet.ProductType;
import com.elrorio.inet.SftpSession;
import com.elrorio.inet.gateway.domain.Cluster;
import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.inet.gateway.operation.agent.AgentChannel;
import com.elrorio.inet.gateway.operation.agent.AgentFactory;
import com.elrorio.inet.gateway.operation.agent.AgentListener;
import com.elrorio.inet.gateway.operation.agent.AgentLoader;
import com.elrorio.inet.gateway.operation.agent.AgentManager;
import com.elrorio.inet.gateway.operation.agent.AgentRegistry;
import com.elrorio.inet.gateway.operation.agent.AgentService;
import com.elrorio.inet.gateway.operation.agent.AgentServiceConfiguration;
import com.elrorio.inet.gateway.operation.agent.AgentServiceConfigurationValidator;
import com.elrorio.inet.gateway.operation.agent.AgentSession;
import com.elrorio.inet.gateway.operation.agent.AgentSessionRegistry;
import com.elrorio.inet.gateway.operation.agent.AgentSessionSummary;
import com.elrorio.inet.gateway.operation.application.ApplicationLifecycle;
import com.elrorio.inet.gateway.operation.application.GatewayUpdateService;
import com.elrorio.inet.gateway.operation.application.GatewayUpdateServiceConfiguration;
import com.elrorio.inet.gateway.operation.application.GatewayUpdateServiceConfigurationValidator;
import com.elrorio.inet.gateway.operation.authentication.SsoAuthenticator;
import com.elrorio.inet.gateway.operation.authentication.SsoAuthenticatorConfiguration;
import com.elrorio.inet.gateway.operation.cluster.ClusterData;
import com.elrorio.inet.gateway.operation.cluster.ClusterManager;
import com.elrorio.inet.gateway.operation.cluster.ClusterManager2;
import com.elrorio.inet.gateway.operation.cluster.ClusterRepository;
import com.elrorio.inet.gateway.operation.database.DatabaseConfiguration;
import com.elrorio.inet.gateway.operation.database.DatabaseConfigurationAccessor;
import com.elrorio.inet.gateway.operation.database.DatabaseConfigurationService;
import com.elrorio.inet.gateway.operation.database.DatabaseFactory;
import com.elrorio.inet.gateway.operation.database.SynchronizationScheduler;
import com.elrorio.inet.gateway.operation.email.EmailManager;
import com.elrorio.inet.gateway.operation.email.EmailServiceConfiguration;
import com.elrorio.inet.gateway.operation.email.EmailServiceConfigurationValidator;
import com.elrorio.inet.gateway.operation.filesystem.FileSystemFactory;
import com.elrorio.inet.gateway.operation.jmx.JmxConfigurable;
import com.elrorio.inet.gateway.operation.jmx.JmxServiceConfiguration;
import com.elrorio.inet.gateway.operation.jmx.JmxServiceConfigurationValidator;
import com.elrorio.inet.gateway.operation.key.CertificateImporter;
import com.elrorio.inet.gateway.operation.key.ServerKeyStore;
import com.elrorio.inet.gateway.operation.key.ServerKeySummary;
import com.elrorio.inet.gateway.operation.log.LogFileAccessor;
import com.elrorio.inet.gateway.operation.log.LogRepository;
import com.elrorio.inet.gateway.operation.log.LogRepositoryFactory;
import com.elrorio.inet.gateway.operation.log.LogService;
import com.elrorio.inet.gateway.operation.log.LogServiceConfiguration;
import com.elrorio.inet.gateway.operation.log.LogServiceConfigurationValidator;
import com.elrorio.inet.gateway.operation.log.LogType;
import com.elrorio.inet.gateway.operation.log.ManagementLogService;
import com.elrorio.inet.gateway.operation.log.ManagementLogServiceConfiguration;
import com.elrorio.inet.gateway.operation.log.ManagementLogServiceConfigurationValidator;
import com.elrorio.inet.gateway.operation.monitor.MonitorService;
import com.elrorio.inet.gateway.operation.monitor.MonitorServiceConfiguration;
import com.elrorio.inet.gateway.operation.monitor.MonitorServiceConfigurationValidator;
import com.elrorio.inet.gateway.operation.proxy.AsynchronousChannel;
import com.elrorio.inet.gateway.operation.proxy.AsynchronousProxyListener;
import com.elrorio.inet.gateway.operation.proxy.AsynchronousProxySession;
import com.elrorio.inet.gateway.operation.proxy.BinaryProxySession;
import com.elrorio.inet.gateway.operation.proxy.FtpProxySession;
import com.elrorio.inet.gateway.operation.proxy.OutboundChannel;
import com.elrorio.inet.gateway.operation.proxy.OutboundProxyListener;
import com.elrorio.inet.gateway.operation.proxy.OutboundProxySession;
import com.elrorio.inet.gateway.operation.proxy.ProxyChannelFactory;
import com.elrorio.inet.gateway.operation.proxy.ProxyConnectionFactory;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceControl;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceFactory;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceManager;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceRegistry;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceState;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceSummary;
import com.elrorio.inet.gateway.operation.proxy.ProxySessionListener;
import com.elrorio.inet.gateway.operation.proxy.ProxySessionRegistry;
import com.elrorio.inet.gateway.operation.proxy.ProxySessionSummary;
import com.elrorio.inet.gateway.operation.proxy.RuntimeInfo;
import com.elrorio.inet.gateway.operation.proxy.SftpProxySession;
import com.elrorio.inet.gateway.operation.proxy.StreamProxySession;
import com.elrorio.inet.gateway.operation.statistics.MemoryMeasurement;
import com.elrorio.inet.gateway.operation.statistics.ServerStatistics;
import com.elrorio.inet.gateway.operation.statistics.StatisticsCollector;
import com.elrorio.inet.gateway.operation.statistics.ThreadsMeasurement;
import com.elrorio.inet.gateway.operation.web.WebService;
import com.elrorio.inet.gateway.operation.web.WebServiceConfiguration;
import com.elrorio.inet.gateway.operation.web.WebServiceConfigurationValidator;
import com.elrorio.util.ApplicationVersion;
import com.elrorio.util.DatabaseUrls;
import com.elrorio.util.HashAlgorithm;
import com.elrorio.util.HashAlgorithms;
import com.elrorio.util.ObjectNotFoundException;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.Time;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.UpdateService;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class GatewayService implements SessionProvider, ProxyServiceState, AgentService, SynchronizationScheduler, ProductStatisticsProvider {

    private final String name;
    private final String version;
    private final String hostAddress;
    private final String instanceId;
    private final Date creationDate;
    private final String[] licenseEntries;
    private final String[] productEntries;
    private final ApplicationLifecycle lifecycle;
    private final DatabaseConfigurationService databaseConfigurationService;
    private final DatabaseFactory databaseFactory;
    private final DatabaseConfigurationAccessor databaseAccessor;
    private final LicenseService licenseService;
    private final LicenseStore licenseStore;
    private final LicenseKey licenseKey;
    private final LicenseVerificationService licenseVerificationService;
    private final GatewayConfigurationProvider configurationProvider;
    private final SsoAuthenticator ssoAuthenticator;
    private final AdministratorManager administratorManager;
    private final ConfigurationStore configStore;
    private final SessionRegistry sessionManager;
    private final CertificateImporter certificateImporter;
    private final ServerKeyStore keyStore;
    private final StatisticsCollector statisticsCollector;
    private final IpAccessFilter ipAccessManager;
    private final LogService logService;
    private final LogRepositoryFactory logRepositoryFactory;
    private final ClusterManager clusterManager;
    private final ClusterRepository clusterRepository;
    private final ClusterManager2 clusterManager2;
    private final AgentManager agentService;
    private final UpdateService updateService;
    private final AgentRegistry agentRegistry;
    private final AgentLoader agentLoader;
    private final AgentFactory agentFactory;
    private final AgentSessionRegistry agentSessionRegistry;
    private final ProxyConnectionFactory proxyConnectionFactory;
    private final MonitorService monitorService;
    private final ProxyServiceFactory proxyServiceFactory;
    private final ProxyServiceRegistry proxyServiceRegistry;
    private final ProxyServiceManager proxyServiceManager;
    private final ProxyChannelFactory proxyChannelFactory;
    private final ProxySessionRegistry proxySessionRegistry;
    private final FileSystemFactory fileSystemFactory;
    private final EmailManager emailManager;
    private final WebServiceListener webServiceListener;
    private final WebServiceConfiguration webServiceConfiguration;
    private final WebService webService;
    private final JmxConfigurable jmxConfigurable;
    private final KeySuccessFactorFactory keySuccessFactorFactory;
    private final KeySuccessFactorService keySuccessFactorService;
    private final ManagementLogService managementLogService;
    private final GatewayUpdateService gatewayUpdateService;
    private final ActionCenterService2 actionCenterService;
    private final LogFileAccessor logFileAccessor;
    private final GatewayService2 gatewayServer;

    private final HashAlgorithm sessionIds;
    private final HashAlgorithm proxyIds;
    private final HashAlgorithm agentIds;
    private final Logger logger;
    private ScheduledExecutorService scheduler;
    private static final String[] messages;

    public GatewayService(String name, String version, String hostAddress, String instanceId, Date creationDate, String[] licenseEntries, String[] productEntries, ApplicationLifecycle lifecycle, DatabaseConfigurationService databaseConfigurationService, DatabaseFactory databaseFactory, DatabaseConfigurationAccessor databaseAccessor, LicenseService licenseService, LicenseStore licenseStore, LicenseKey licenseKey, LicenseVerificationService licenseVerificationService, GatewayConfigurationProvider configurationProvider, SsoAuthenticator ssoAuthenticator, AdministratorManager administratorManager, ConfigurationStore configStore, SessionRegistry sessionManager, CertificateImporter certificateImporter, ServerKeyStore keyStore, StatisticsCollector statisticsCollector, IpAccessFilter ipAccessManager, LogService logService, LogRepositoryFactory logRepositoryFactory, ClusterManager clusterManager, ClusterRepository clusterRepository, ClusterManager2 clusterManager2, AgentManager agentService, UpdateService updateService, AgentRegistry agentRegistry, AgentLoader agentLoader, AgentFactory agentFactory, AgentSessionRegistry agentSessionRegistry, ProxyConnectionFactory proxyConnectionFactory, MonitorService monitorService, ProxyServiceFactory proxyServiceFactory, ProxyServiceRegistry proxyServiceRegistry, ProxyServiceManager proxyServiceManager, ProxyChannelFactory proxyChannelFactory, ProxySessionRegistry proxySessionRegistry, FileSystemFactory fileSystemFactory, EmailManager emailManager, WebServiceListener webServiceListener, WebServiceConfiguration webServiceConfiguration, WebService webService, JmxConfigurable jmxConfigurable, KeySuccessFactorFactory keySuccessFactorFactory, KeySuccessFactorService keySuccessFactorService, ManagementLogService managementLogService, GatewayUpdateService gatewayUpdateService, ActionCenterService2 actionCenterService, LogFileAccessor logFileAccessor, GatewayService2 gatewayServer) {

        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull((Object) version);
        this.version = version;
        Preconditions.checkNotNull((Object) hostAddress);
        this.hostAddress = hostAddress;
        Preconditions.checkNotNull((Object) instanceId);
        this.instanceId = instanceId;
        Preconditions.checkNotNull(creationDate);
        this.creationDate = creationDate;
        Preconditions.checkNotNull(licenseEntries);
        boolean vmChecked = AdministratorSession.isChecked();
        this.licenseEntries = licenseEntries;
        Preconditions.checkNotNull(productEntries);
        this.productEntries = productEntries;
        Preconditions.checkNotNull(lifecycle);
        this.lifecycle = lifecycle;
        Preconditions.checkNotNull(databaseConfigurationService);
        this.databaseConfigurationService = databaseConfigurationService;
        Preconditions.checkNotNull(databaseFactory);
        this.databaseFactory = databaseFactory;
        Preconditions.checkNotNull(databaseAccessor);
        this.databaseAccessor = databaseAccessor;
        Preconditions.checkNotNull(licenseService);
        this.licenseService = licenseService;
        Preconditions.checkNotNull(licenseStore);
        this.licenseStore = licenseStore;
        Preconditions.checkNotNull(licenseKey);
        this.licenseKey = licenseKey;
        Preconditions.checkNotNull(licenseVerificationService);
        this.licenseVerificationService = licenseVerificationService;
        Preconditions.checkNotNull(configurationProvider);
        this.configurationProvider = configurationProvider;
        Preconditions.checkNotNull(ssoAuthenticator);
        this.ssoAuthenticator = ssoAuthenticator;
        Preconditions.checkNotNull(administratorManager);
        this.administratorManager = administratorManager;
        Preconditions.checkNotNull(configStore);
        this.configStore = configStore;
        Preconditions.checkNotNull(sessionManager);
        this.sessionManager = sessionManager;
        Preconditions.checkNotNull(certificateImporter);
        this.certificateImporter = certificateImporter;
        Preconditions.checkNotNull(keyStore);
        this.keyStore = keyStore;
        Preconditions.checkNotNull(statisticsCollector);
        this.statisticsCollector = statisticsCollector;
        Preconditions.checkNotNull(ipAccessManager);
        this.ipAccessManager = ipAccessManager;
        Preconditions.checkNotNull(logService);
        this.logService = logService;
        Preconditions.checkNotNull(logRepositoryFactory);
        this.logRepositoryFactory = logRepositoryFactory;
        Preconditions.checkNotNull(clusterManager);
        this.clusterManager = clusterManager;
        Preconditions.checkNotNull(clusterRepository);
        this.clusterRepository = clusterRepository;
        Preconditions.checkNotNull(clusterManager2);
        this.clusterManager2 = clusterManager2;
        Preconditions.checkNotNull(agentService);
        this.agentService = agentService;
        Preconditions.checkNotNull(updateService);
        this.updateService = updateService;
        Preconditions.checkNotNull(agentLoader);
        this.agentLoader = agentLoader;
        Preconditions.checkNotNull(agentRegistry);
        this.agentRegistry = agentRegistry;
        Preconditions.checkNotNull(agentFactory);
        this.agentFactory = agentFactory;
        Preconditions.checkNotNull(agentSessionRegistry);
        this.agentSessionRegistry = agentSessionRegistry;
        Preconditions.checkNotNull(proxyConnectionFactory);
        this.proxyConnectionFactory = proxyConnectionFactory;
        Preconditions.checkNotNull(monitorService);
        this.monitorService = monitorService;
        Preconditions.checkNotNull(proxyServiceFactory);
        this.proxyServiceFactory = proxyServiceFactory;
        Preconditions.checkNotNull(proxyServiceRegistry);
        this.proxyServiceRegistry = proxyServiceRegistry;
        Preconditions.checkNotNull(proxyServiceManager);
        this.proxyServiceManager = proxyServiceManager;
        Preconditions.checkNotNull(proxyChannelFactory);
        this.proxyChannelFactory = proxyChannelFactory;
        Preconditions.checkNotNull(proxySessionRegistry);
        this.proxySessionRegistry = proxySessionRegistry;
        Preconditions.checkNotNull(fileSystemFactory);
        this.fileSystemFactory = fileSystemFactory;
        Preconditions.checkNotNull(emailManager);
        this.emailManager = emailManager;
        Preconditions.checkNotNull(webServiceListener);
        this.webServiceListener = webServiceListener;
        Preconditions.checkNotNull(webServiceConfiguration);
        this.webServiceConfiguration = webServiceConfiguration;
        Preconditions.checkNotNull(webService);
        this.webService = webService;
        Preconditions.checkNotNull(jmxConfigurable);
        this.jmxConfigurable = jmxConfigurable;
        Preconditions.checkNotNull(keySuccessFactorFactory);
        this.keySuccessFactorFactory = keySuccessFactorFactory;
        Preconditions.checkNotNull(keySuccessFactorService);
        this.keySuccessFactorService = keySuccessFactorService;
        Preconditions.checkNotNull(managementLogService);
        this.managementLogService = managementLogService;

        Preconditions.checkNotNull(gatewayUpdateService);
        this.gatewayUpdateService = gatewayUpdateService;
        Preconditions.checkNotNull(actionCenterService);
        this.actionCenterService = actionCenterService;
        Preconditions.checkNotNull(logFileAccessor);
        this.logFileAccessor = logFileAccessor;

        Preconditions.checkNotNull(gatewayServer);
        this.gatewayServer = gatewayServer;

        sessionIds = HashAlgorithms.newInstance();
        proxyIds = HashAlgorithms.newInstance();
        agentIds = HashAlgorithms.newInstance();
        logger = Logger.getLogger(messages[2]);

        if (Preconditions.instance() != null) {
            AdministratorSession.setChecked(!vmChecked);
        }
    }

    public void start() throws Exception {
        try {
            gatewayServer.start();
            statisticsCollector.start();

            managementLogService.start();
            logService.start();
            agentService.start(this);
            monitorService.start(proxyServiceRegistry, proxyConnectionFactory, agentService, clusterManager2, logService, emailManager);
            startActiveProxies();
            jmxConfigurable.start(ssoAuthenticator);
            webServiceListener.start(this);
            licenseVerificationService.addListener(new StartupHandler());
            gatewayUpdateService.start();
            actionCenterService.start(this);
        } catch (Exception e) {
            stop();
            throw e;
        }
    }

    public void stop() {
        actionCenterService.stop();
        gatewayUpdateService.stop();
        licenseVerificationService.stop();
        webServiceListener.stop();
        jmxConfigurable.stop();
        stopActiveProxies();
        monitorService.stop();
        agentService.stop();
        logService.stop();
        managementLogService.stop();
        statisticsCollector.stop();
        gatewayServer.stop();
    }

    @Override
    public void scheduleSynchronization(Time synchronizationPeriod) {
        scheduler = Executors.newSingleThreadScheduledExecutor(ThreadFactories.named(messages[18]));
        scheduler.scheduleWithFixedDelay(this::synchronizeConfigurations, synchronizationPeriod.toMillis(), synchronizationPeriod.toMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public void shutdownScheduler() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    @Override
    public AdministratorSession sessionFor(Connection connection) throws Exception {
        final String sessionId = sessionIds.nextId();

        AdministratorSession session = new AdministratorSession(sessionId, TimeUtil.now(), connection, name, version, hostAddress, instanceId, creationDate, licenseEntries, productEntries, lifecycle, databaseConfigurationService, databaseFactory, databaseAccessor, this, licenseService, licenseStore, licenseKey, configurationProvider, ssoAuthenticator, administratorManager, configStore, this, sessionManager, certificateImporter, keyStore, statisticsCollector, this, ipAccessManager, logService, logRepositoryFactory, clusterManager, clusterRepository, clusterManager2, agentService, updateService, agentRegistry, agentLoader, agentFactory, this, agentSessionRegistry, proxyConnectionFactory, monitorService, proxyServiceFactory, proxyServiceRegistry, proxyServiceManager, proxyChannelFactory, this, proxySessionRegistry, fileSystemFactory, emailManager, webServiceListener, webServiceConfiguration, webService, jmxConfigurable, keySuccessFactorFactory, keySuccessFactorService, managementLogService, gatewayUpdateService, actionCenterService, logFileAccessor);
        session.addListener(new SessionListener());
        return session;
    }

    @Override
    public AdministratorSession getSession(String sessionId) throws Exception {
        return sessionManager.get(sessionId);
    }

    @Override
    public ProductStatistics getProductStatistics() throws Exception {
        String id = UUID.randomUUID().toString();
        LicenseSummary summary = licenseStore.getSummary();
        ServerStatistics statisticsSummary = statisticsCollector.getStatistics();
        long averageMemory = averageMemory(statisticsSummary);
        int averageThreads = averageThreads(statisticsSummary);
        DatabaseConfiguration databaseConfiguration = databaseAccessor.getConfiguration();
        List<?> proxies = proxyServiceManager.getSummaries();
        List<?> proxySessions = proxySessionRegistry.getSessions();
        List<?> clusters = clusterRepository.getClusters();
        IpAccessConfiguration ipAccessConfiguration = configurationProvider.getIpAccessConfiguration();
        LogServiceConfiguration logServiceConfiguration = configurationProvider.getLogServiceConfiguration();
        MonitorServiceConfiguration monitorConfiguration = configurationProvider.getMonitorServiceConfiguration();
        List<ServerKeySummary> keys = keyStore.getSummaries(PageRequest.allRecords()).getRecords();
        WebServiceConfiguration webServiceConfiguration = configurationProvider.getWebServiceConfiguration();
        JmxServiceConfiguration jmxConfiguration = configurationProvider.getJmxServiceConfiguration();
        List<AgentSessionSummary> agentSessions = agentSessionRegistry.getSummaries();
        return new ProductStatistics(
                id,
                TimeUtil.now(),
                "",
                ProductType.MFT_GATEWAY,
                name,
                version,
                hostAddress,
                instanceId,
                "",
                TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.US),
                summary.id,
                summary.type,
                summary.expirationDate != null ?
                        summary.expirationDate.getTime() :
                        null,
                summary.maintenanceExpirationDate != null ?
                        summary.maintenanceExpirationDate.getTime() :
                        null,

                false,
                statisticsSummary.maxMemory,
                statisticsSummary.totalMemory,
                averageMemory,
                averageThreads,
                String.format(messages[5], System.getProperty(messages[16]), System.getProperty(messages[3]), System.getProperty(messages[12])),
                System.getProperty(messages[15]),
                statisticsSummary.uptime,
                databaseConfiguration != null ?
                        DatabaseUrls.vendor(databaseConfiguration.getUrl()) :
                        null,
                databaseConfiguration != null && DatabaseUrls.isEmbedded(databaseConfiguration.getUrl()),
                statisticsSummary.databaseFileSize,
                databaseConfiguration != null ?
                        databaseConfiguration.getConnectionPoolSize() :
                        null,
                databaseConfiguration != null ?
                        databaseConfiguration.getIdleConnectionTtlMillis() :
                        null,
                databaseConfiguration != null ?
                        databaseConfiguration.getSynchronizationPeriodMillis() :
                        null,
                null,

                new ProductStatistics.GatewayData(
                        statisticsSummary.totalUserConnections,
                        statisticsSummary.currentUserConnections,
                        statisticsSummary.currentAgentConnections,
                        applicationVersions(agentSessions),
                        statisticsSummary.totalAdministratorConnections,
                        proxies.size(),
                        proxySessions.size(),
                        clusters.size(),
                        ipAccessConfiguration.getRules().length,
                        logServiceConfiguration.getType().name(),
                        logServiceConfiguration.getType() == LogType.DATABASE ?
                                DatabaseUrls.vendor(logServiceConfiguration.getDatabaseRepositoryConfiguration().getUrl()) :
                                null,
                        logServiceConfiguration.getType() == LogType.DATABASE && DatabaseUrls.isEmbedded(logServiceConfiguration.getDatabaseRepositoryConfiguration().getUrl()),
                        statisticsSummary.logDatabaseFileSize,
                        monitorConfiguration.isEnabled(),
                        monitorConfiguration.isEnabled() ? monitorConfiguration.getInterval() : null,
                        monitorConfiguration.isEnabled() && monitorConfiguration.getEmailAlert() != null,
                        monitorConfiguration.isEnabled() && monitorConfiguration.getAgentEmailAlert() != null,
                        keys.size(),
                        countExpiringCertificates(keys),
                        hasWeakKey(keys),
                        webServiceConfiguration.isHttpEnabled(),
                        webServiceConfiguration.isHttpsEnabled(),
                        countOlderVersions(hostAddress, agentSessions),
                        jmxConfiguration != null && jmxConfiguration.isEnabled()
                )
        );
    }

    public void startProxyServices() throws Exception {
        try {
            boolean vmChecked = AdministratorSession.isChecked();
            for (ProxyServiceData definition : proxyServiceRegistry.getServices()) {
                ProxyServiceControl proxy = proxyServiceFactory.create(definition);

                proxyServiceManager.add(proxy);

                if (!vmChecked && !vmChecked) {
                    continue;
                } else {
                    break;
                }

            }
        } catch (Exception e) {
            proxyServiceManager.clear();
            throw e;
        }
    }

    public void stopProxyServices() {
        proxyServiceManager.clear();
    }

    @Override
    public StreamProxySession createStreamProxy(Connection connection, ProxyServiceData definition) throws Exception {
        checkAccess(connection);

        final String sessionId = proxyIds.nextId();

        FtpSession outboundStream = null;
        SftpSession sftpSession = null;

        Protocol type = definition.getServerProtocol();
        if (type == Protocol.FTP || type == Protocol.FTPS
                || type == Protocol.FTPS_IMPLICIT) {
            outboundStream = proxyChannelFactory.createFtpSession(definition, connection.remoteAddress(), clusterManager2);
        } else if (type == Protocol.SFTP) {
            // the SFTP channel is opened with empty credentials
            CredentialAuthenticator credentials = CredentialAuthenticator.create("", "");
            sftpSession = proxyChannelFactory.createSftpSession(definition, connection.remoteAddress(), credentials, clusterManager2);

            SftpProxySession session = new SftpProxySession(sessionId, TimeUtil.now(),
                    connection, definition, sftpSession, credentials);
            session.addListener(new ProxySessionHandler());
            return session;
        } else {
            throw new ValidationException(String.format(messages[7], type));
        }

        FtpProxySession session = new FtpProxySession(sessionId, TimeUtil.now(),
                connection, definition, outboundStream);
        session.addListener(new ProxySessionHandler());
        return session;
    }

    @Override
    public BinaryProxySession createBinaryProxy(Connection connection, ProxyServiceData definition) throws Exception {
        checkAccess(connection);

        final String sessionId = proxyIds.nextId();
        BinaryConnection outboundBinary = proxyChannelFactory.createBinaryConnection(definition, connection.remoteAddress(), clusterManager2);

        BinaryProxySession session = new BinaryProxySession(sessionId, TimeUtil.now(), connection, definition, outboundBinary);
        session.addListener(new ProxySessionHandler());
        return session;
    }

    @Override
    public AsynchronousProxySession createProxyWithListener(final Connection connection, final ProxyServiceData definition, AsynchronousProxyListener listener) throws Exception {
        checkAccess(connection);

        final String sessionId = proxyIds.nextId();
        AsynchronousChannel outbound = proxyChannelFactory.createAsynchronousChannel(definition, connection.remoteAddress(), clusterManager2);

        AsynchronousProxySession session = new AsynchronousProxySession(sessionId, TimeUtil.now(), connection, definition, outbound);
        session.addListener(new AsynchronousProxySessionHandler(listener));
        return session;
    }

    @Override
    public OutboundProxySession createOutboundProxy(final Connection connection, final ProxyServiceData definition, OutboundProxyListener listener) throws Exception {
        checkAccess(connection);

        final String sessionId = proxyIds.nextId();
        OutboundChannel outbound = proxyChannelFactory.createOutboundChannel(definition, connection.remoteAddress(), clusterManager2);

        OutboundProxySession session = new OutboundProxySession(sessionId, TimeUtil.now(), connection, definition, outbound);
        session.addListener(new OutboundProxySessionHandler(listener));
        return session;
    }

    public void startClusters() throws Exception {
        boolean vmChecked = AdministratorSession.isUnchecked();
        for (ClusterData cluster : clusterRepository.getClusterData()) {

            Cluster startCluster = clusterManager.create(cluster);
            clusterManager2.add(startCluster);

            if (!vmChecked) {
                break;
            }
        }
    }

    public void stopClusters() {
        clusterManager2.stopAll();
    }

    public void setIpAccessConfiguration(IpAccessConfiguration configuration) throws Exception {

        try {
            IpAccessConfiguration oldIpAccess = configurationProvider.getIpAccessConfiguration();
            ipAccessManager.setConfiguration(oldIpAccess);

        } catch (ObjectNotFoundException e) {
            configurationProvider.setIpAccessConfiguration(configuration);
            ipAccessManager.setConfiguration(configuration);
        }
    }

    public void setLogServiceConfiguration(LogServiceConfiguration configuration) throws Exception {
        requireValid(LogServiceConfigurationValidator.isValid(configuration), messages[30]);

        try {
            configuration = configurationProvider.getLogServiceConfiguration();
        } catch (ObjectNotFoundException e) {
            configurationProvider.setLogServiceConfiguration(configuration);
        }

        LogRepository logRepository = logRepositoryFactory.create(configuration);
        try {
            logRepository.open();
            logService.setConfiguration(configuration, logRepository);
        } catch (Exception e) {
            logRepository.close();
            throw e;
        }
    }

    public void setMonitorConfiguration(MonitorServiceConfiguration configuration) throws Exception {
        requireValid(MonitorServiceConfigurationValidator.isValid(configuration), messages[25]);

        try {
            MonitorServiceConfiguration activeConfig = configurationProvider.getMonitorServiceConfiguration();
            monitorService.setConfiguration(activeConfig);
        } catch (ObjectNotFoundException e) {
            configurationProvider.setMonitorServiceConfiguration(configuration);
            monitorService.setConfiguration(configuration);
        }
    }

    public void setEmailConfiguration(EmailServiceConfiguration configuration) throws Exception {
        requireValid(EmailServiceConfigurationValidator.isValid(configuration), messages[13]);

        try {
            EmailServiceConfiguration activeEmailConfig = configurationProvider.getEmailServiceConfiguration();
            emailManager.setConfiguration(activeEmailConfig);
        } catch (ObjectNotFoundException e) {
            configurationProvider.setEmailServiceConfiguration(configuration);
            emailManager.setConfiguration(configuration);
        }
    }

    public void setWebServiceConfiguration(WebServiceConfiguration configuration) throws Exception {
        requireValid(WebServiceConfigurationValidator.isValid(configuration), messages[27]);

        try {
            WebServiceConfiguration activeConfig = configurationProvider.getWebServiceConfiguration();
            webServiceListener.setConfiguration(activeConfig);
        } catch (ObjectNotFoundException e) {
            configurationProvider.setWebServiceConfiguration(configuration);
            webServiceListener.setConfiguration(configuration);
        }
    }

    public void setAgentConfiguration(AgentServiceConfiguration configuration) throws Exception {
        requireValid(AgentServiceConfigurationValidator.isValid(configuration), messages[17]);

        try {
            AgentServiceConfiguration agentConfig = configurationProvider.getAgentServiceConfiguration();
            agentService.setConfiguration(agentConfig);
        } catch (ObjectNotFoundException e) {
            configurationProvider.setAgentServiceConfiguration(configuration);
            agentService.setConfiguration(configuration);
        }
    }

    public void setJmxConfiguration(JmxServiceConfiguration configuration) throws Exception {
        requireValid(JmxServiceConfigurationValidator.isValid(configuration), messages[28]);

        try {
            JmxServiceConfiguration activeConfig = configurationProvider.getJmxServiceConfiguration();
            jmxConfigurable.setConfiguration(activeConfig);
        } catch (ObjectNotFoundException e) {
            configurationProvider.setJmxServiceConfiguration(configuration);
            jmxConfigurable.setConfiguration(configuration);
        }
    }

    public void setManagementLogConfiguration(ManagementLogServiceConfiguration configuration) throws Exception {
        requireValid(ManagementLogServiceConfigurationValidator.isValid(configuration), messages[19]);

        try {
            ManagementLogServiceConfiguration activeConfig = configurationProvider.getManagementLogServiceConfiguration();
            managementLogService.setConfiguration(activeConfig);
        } catch (ObjectNotFoundException e) {
            configurationProvider.setManagementLogServiceConfiguration(configuration);
            managementLogService.setConfiguration(configuration);
        }
    }

    public void setGatewayUpdateConfiguration(GatewayUpdateServiceConfiguration configuration) throws Exception {
        requireValid(GatewayUpdateServiceConfigurationValidator.isValid(configuration), messages[23]);

        try {
            GatewayUpdateServiceConfiguration activeConfig = configurationProvider.getGatewayUpdateServiceConfiguration();
            gatewayUpdateService.setConfiguration(activeConfig);
        } catch (ObjectNotFoundException e) {
            configurationProvider.setGatewayUpdateServiceConfiguration(configuration);
            gatewayUpdateService.setConfiguration(configuration);
        }
    }

    public void setActionCenterConfiguration(ActionCenterConfiguration configuration) throws Exception {
        try {
            ActionCenterConfiguration activeConfig = configurationProvider.getActionCenterConfiguration();
            actionCenterService.setConfiguration(activeConfig);
            LicenseSummary licenseSummary = licenseStore.getSummary();
            actionCenterService.setLicenseId(licenseSummary.id);

        } catch (ObjectNotFoundException e) {
            configurationProvider.setActionCenterConfiguration(configuration);
            actionCenterService.setConfiguration(configuration);
            LicenseSummary licenseSummary = licenseStore.getSummary();
            actionCenterService.setLicenseId(licenseSummary.id);
        }
    }

    public void setSsoConfiguration(SsoAuthenticatorConfiguration configuration) throws Exception {
        try {
            SsoAuthenticatorConfiguration activeConfig = configurationProvider.getSsoAuthenticatorConfiguration();
            ssoAuthenticator.setConfiguration(activeConfig);
        } catch (ObjectNotFoundException e) {
            ssoAuthenticator.setConfiguration(configuration);
        }
    }

    @Override
    public AgentSession createAgentSession(SyncRawConnection connection, String agentType, String agentVersion, ExecutorService executor) throws Exception {
        final String sessionId = agentIds.nextId();
        AgentChannel agentSummary = agentFactory.create(connection, executor);

        AgentSession session = new AgentSession(sessionId, TimeUtil.now(), connection, agentSummary, agentType, agentVersion,
                agentLoader, agentRegistry, agentSessionRegistry);
        session.addListener(new AgentSessionListener());
        return session;
    }

    @Override
    public AgentSession getAgentSession(String agentSessionId) throws Exception {
        AgentSession session = agentSessionRegistry.get(agentSessionId);

        return session;
    }

    @Override
    public AgentSession getDefaultAgentSession() throws Exception {
        return agentSessionRegistry.getDefault();
    }

    @Override
    public void closeAgentSessions() {
        boolean vmChecked = AdministratorSession.isChecked();
        for (AgentSession session : agentSessionRegistry.getSessions()) {
            session.close();

            if (vmChecked) {
                break;
            }
        }
    }

    public void reloadLicense() throws Exception {
        licenseStore.getLicense().verify(licenseKey);
    }

    private void requireValid(boolean valid, String exceptionMessage) throws ValidationException {
        if (!valid) {
            throw new ValidationException(exceptionMessage);
        }
    }

    private void checkAccess(Connection connection) throws Exception {
        License license = licenseStore.getLicense();
        if (!license.allowsConnections(statisticsCollector.currentUserConnections())) {
            throw new StorageException(messages[0]);
        }

        if (!ipAccessManager.isAllowed(connection.remoteAddress().inetAddress())) {
            throw new StorageException(messages[4]);
        }
    }

    private void synchronizeConfigurations() {
        synchronizeEmail();
        synchronizeIpAccess();
        synchronizeLog();
        synchronizeAgent();
        synchronizeWeb();
        synchronizeJmx();
        synchronizeClusters();
        synchronizeMonitor();
        synchronizeProxies();
    }

    private void synchronizeClusters() {
        try {
            synchronized (clusterManager2) {
                List<ClusterData> clusterData = clusterRepository.getClusterData();
                removeStaleClusters(clusterData);
                updateClusters(clusterData);
                addClusters(clusterData);
            }
        } catch (Throwable e) {
            logWarning(messages[24], e);
        }
    }

    private void synchronizeIpAccess() {
        try {
            synchronized (ipAccessManager) {
                IpAccessConfiguration activeConfig = configurationProvider.getIpAccessConfiguration();
                IpAccessConfiguration existingConfig = ipAccessManager.getConfiguration();

                if (activeConfig.getVersion() > existingConfig.getVersion()) {
                    ipAccessManager.setConfiguration(activeConfig);
                }
            }
        } catch (Throwable e) {
            logWarning(messages[11], e);
        }
    }

    private void synchronizeLog() {
        try {
            synchronized (logService) {
                LogServiceConfiguration activeConfig = configurationProvider.getLogServiceConfiguration();
                LogServiceConfiguration existingConfig = logService.getConfiguration();

                if (activeConfig.getVersion() > existingConfig.getVersion()) {
                    LogRepository logRepository = logRepositoryFactory.create(activeConfig);
                    logService.setConfiguration(activeConfig, logRepository);
                }
            }
        } catch (Throwable e) {
            logWarning(messages[22], e);
        }
    }

    private void synchronizeMonitor() {
        try {
            synchronized (monitorService) {
                MonitorServiceConfiguration activeMonitorConfig = configurationProvider.getMonitorServiceConfiguration();
                MonitorServiceConfiguration existingConfig = monitorService.getConfiguration();

                if (activeMonitorConfig.getVersion() > existingConfig.getVersion()) {
                    monitorService.stop();
                    monitorService.setConfiguration(activeMonitorConfig);
                    monitorService.start(proxyServiceRegistry, proxyConnectionFactory, agentService, clusterManager2, logService, emailManager);
                }
            }
        } catch (Throwable e) {
            logWarning(messages[26], e);
        }
    }

    private void synchronizeEmail() {
        try {
            EmailServiceConfiguration activeEmailConfig = configurationProvider.getEmailServiceConfiguration();
            EmailServiceConfiguration existingConfig = emailManager.getConfiguration();

            if (activeEmailConfig.getVersion() > existingConfig.getVersion()) {
                emailManager.setConfiguration(activeEmailConfig);
            }
        } catch (Throwable e) {
            logWarning(messages[10], e);
        }
    }

    private void synchronizeWeb() {
        try {
            synchronized (webServiceListener) {
                WebServiceConfiguration activeConfig = configurationProvider.getWebServiceConfiguration();
                WebServiceConfiguration existingConfig = webServiceListener.getConfiguration();

                if (activeConfig.getVersion() > existingConfig.getVersion()) {
                    webServiceListener.stop();
                    webServiceListener.setConfiguration(activeConfig);
                    webServiceListener.start(this);
                }
            }
        } catch (Throwable e) {
            logWarning(messages[20], e);
        }
    }

    private void synchronizeJmx() {
        try {
            synchronized (jmxConfigurable) {
                JmxServiceConfiguration activeConfig = configurationProvider.getJmxServiceConfiguration();
                JmxServiceConfiguration existingConfig = jmxConfigurable.getConfiguration();

                if (activeConfig.getVersion() > existingConfig.getVersion()) {
                    jmxConfigurable.stop();
                    jmxConfigurable.setConfiguration(activeConfig);
                    jmxConfigurable.start(ssoAuthenticator);
                }
            }
        } catch (Throwable e) {
            logWarning(messages[1], e);
        }
    }

    private void synchronizeAgent() {
        try {
            synchronized (agentService) {
                AgentServiceConfiguration activeConfig = configurationProvider.getAgentServiceConfiguration();
                AgentServiceConfiguration existingConfig = agentService.getConfiguration();

                if (activeConfig.getVersion() > existingConfig.getVersion()) {
                    agentService.stop();
                    agentService.setConfiguration(activeConfig);
                    agentService.start(this);
                }
            }
        } catch (Throwable e) {
            logWarning(messages[29], e);
        }
    }

    private void startActiveProxies() {
        boolean vmChecked = AdministratorSession.isUnchecked();
        for (ProxyServiceControl control : proxyServiceManager.getControls()) {
            if (!control.isStarted()) {
                startProxyService(control);
                if (!vmChecked) {
                    break;
                }
            }
        }
    }

    private void startProxyService(ProxyServiceControl control) {
        try {
            control.start(this);
            ProxyServiceSummary summary = control.getSummary();
            logService.proxyServiceStarted(summary.localAddress, summary.clientProtocol.name);
        } catch (Exception e) {
            logWarning(messages[8], e);
        }
    }

    private void stopActiveProxies() {
        boolean vmChecked = AdministratorSession.isChecked();
        for (ProxyServiceControl control : proxyServiceManager.getControls()) {
            boolean activeService = control.isStarted();
            control.stop();

            if (activeService) {
                ProxyServiceSummary summary = control.getSummary();
                logService.proxyServiceStopped(summary.localAddress, summary.clientProtocol.name);
            }
            if (vmChecked) {
                break;
            }
        }
    }

    private void synchronizeProxies() {
        try {
            synchronized (proxyServiceManager) {
                List<ProxyServiceData> proxies = proxyServiceRegistry.getServices();
                removeProxies(proxies);
                updateProxies(proxies);
                addProxies(proxies);
            }
        } catch (Throwable e) {
            logWarning(messages[9], e);
        }
    }

    private void addProxies(List<ProxyServiceData> dataList) throws Exception {
        Set<String> activeProxyNames = dataList.stream().map(ProxyServiceData::getId).collect(Collectors.toSet());
        activeProxyNames.removeAll(proxyServiceManager.getIds());

        List<ProxyServiceData> newProxies = dataList.stream().filter(data -> activeProxyNames.contains(data.getId())).collect(Collectors.toList());

        boolean vmChecked = AdministratorSession.isChecked();
        for (ProxyServiceData data : newProxies) {
            ProxyServiceControl control = proxyServiceFactory.create(data);
            proxyServiceManager.add(control);
            startProxyService(control);
            if (vmChecked) {
                break;
            }
        }
    }

    private void removeProxies(List<ProxyServiceData> dataList) {
        Set<String> activeProxies = proxyServiceManager.getIds();
        boolean vmChecked = AdministratorSession.isUnchecked();

        Set<String> newProxyNames = dataList.stream().map(ProxyServiceData::getId).collect(Collectors.toSet());
        activeProxies.removeAll(newProxyNames);
        for (String removedProxy : activeProxies) {
            ProxyServiceControl control = proxyServiceManager.get(removedProxy);
            if (control != null) {
                boolean startedControl = control.isStarted();
                control.close();

                if (startedControl) {
                    ProxyServiceSummary summary = control.getSummary();
                    logService.proxyServiceStopped(summary.localAddress, summary.clientProtocol.name);
                }
            }
            proxyServiceManager.remove(removedProxy);
            if (!vmChecked) {
                break;
            }
        }
    }

    private void updateProxies(List<ProxyServiceData> dataList) throws Exception {
        Set<String> activeProxyNames = proxyServiceManager.getIds();
        boolean vmChecked = AdministratorSession.isChecked();

        List<ProxyServiceData> existingProxies = dataList.stream().filter(data -> activeProxyNames.contains(data.getId())).collect(Collectors.toList());
        for (ProxyServiceData data : existingProxies) {
            ProxyServiceControl control = proxyServiceManager.get(data.getId());
            if (data.getVersion() > control.getVersion()) {
                boolean startedControl = control.isStarted();
                control.close();
                if (startedControl) {
                    ProxyServiceSummary summary = control.getSummary();
                    logService.proxyServiceStopped(summary.localAddress, summary.clientProtocol.name);
                }

                proxyServiceManager.remove(data.getId());
                control = proxyServiceFactory.create(data);
                proxyServiceManager.add(control);
                if (startedControl) {
                    startProxyService(control);
                }
            }
            if (vmChecked) {
                break;
            }
        }
    }

    private void removeStaleClusters(List<ClusterData> dataList) {
        Set<String> activeClusters = clusterManager2.names();
        boolean vmChecked = AdministratorSession.isChecked();

        Set<String> newClusterNames = dataList.stream().map(ClusterData::getName).collect(Collectors.toSet());
        activeClusters.removeAll(newClusterNames);
        for (String removedCluster: activeClusters) {
            clusterManager2.remove(removedCluster);
            if (vmChecked) {
                break;
            }
        }
    }

    private void updateClusters(List<ClusterData> dataList) {
        Set<String> activeClusters = clusterManager2.names();

        List<ClusterData> existingClusters = dataList.stream().filter(data -> activeClusters.contains(data.getName())).collect(Collectors.toList());
        boolean vmChecked = AdministratorSession.isUnchecked();
        for (ClusterData data : existingClusters) {
            try {
                Cluster cluster = clusterManager2.get(data.getName());
                if (data.getVersion() > cluster.version()) {
                    clusterManager.update(cluster, data);
                }
            } catch (Exception e) {
                logWarning(messages[14], e);
            }

            if (!vmChecked) {
                break;
            }
        }
    }

    private void addClusters(List<ClusterData> dataList) {
        Set<String> activeClusterNames = dataList.stream().map(ClusterData::getName).collect(Collectors.toSet());
        boolean vmChecked = AdministratorSession.isChecked();

        activeClusterNames.removeAll(clusterManager2.names());
        List<ClusterData> newClusters = dataList.stream().filter(data -> activeClusterNames.contains(data.getName())).collect(Collectors.toList());
        for (ClusterData data : newClusters) {
            try {
                Cluster cluster = clusterManager.create(data);
                clusterManager2.add(cluster);
            } catch (Exception e) {
                logWarning(messages[21], e);
            }
            if (vmChecked) {
                break;
            }
        }
    }

    private void addSession(AdministratorSession session) throws Exception {
        sessionManager.add(session);
        statisticsCollector.administratorConnected();
    }

    private void removeSession(AdministratorSession session) {
        boolean closeAccepted = sessionManager.remove(session.getId());
        if (closeAccepted) {
            statisticsCollector.administratorDisconnected();
        }
    }

    private void addProxySession(RuntimeInfo<?> proxySession) throws Exception {
        proxySessionRegistry.add(proxySession);

        ProxySessionSummary summary = proxySession.getSummary();

        statisticsCollector.userConnected();
        logService.proxySessionStarted(summary.clientAddress, summary.gatewayServerAddress, summary.gatewayClientAddress, summary.serverAddress, summary.clientProtocol, summary.serverProtocol);
    }

    private void removeProxySession(RuntimeInfo<?> proxySession) {
        boolean removeAllowed = proxySessionRegistry.remove(proxySession.getId());
        if (removeAllowed) {
            ProxySessionSummary summary = proxySession.getSummary();

            statisticsCollector.userDisconnected();
            logService.proxySessionEnded(summary.clientAddress, summary.gatewayServerAddress, summary.gatewayClientAddress, summary.serverAddress, summary.clientProtocol, summary.serverProtocol);
        }
    }

    private void addAgentSession(AgentSession agentSession) throws Exception {
        agentSessionRegistry.add(agentSession);
        statisticsCollector.agentConnected();
    }

    private void removeAgentSession(AgentSession agentSession) {
        if (agentSessionRegistry.remove(agentSession.getId())) {
            statisticsCollector.agentDisconnected();
        }
    }

    final void notifyShutdown() {
        lifecycle.shutdown();
    }

    private long averageMemory(ServerStatistics statistics) {
        long statsDateMillis = TimeUtil.millisAgo(Time.days(1L).toMillis());
        boolean vmChecked = AdministratorSession.isChecked();

        long sum = 0;
        int count = 0;
        for(int i = statistics.memoryMeasurements.length - 1; i >= 0; i--) {
            MemoryMeasurement measurement = statistics.memoryMeasurements[i];
            if (measurement.date >= statsDateMillis) {
                sum += measurement.allocatedValue;
                count++;
            } else {
                break;
            }


            if (vmChecked) {
                break;
            }
        }

        return count > 0 ? sum / count : statistics.totalMemory - statistics.freeMemory;
    }

    private int averageThreads(ServerStatistics statistics) {
        long statsDateMillis = TimeUtil.millisAgo(Time.days(1L).toMillis());
        boolean vmChecked = AdministratorSession.isUnchecked();

        int sum = 0;
        long count = 0;
        for(int i = statistics.threadsMeasurements.length - 1; i >= 0; i--) {
            ThreadsMeasurement measurement = statistics.threadsMeasurements[i];
            if (measurement.date >= statsDateMillis) {
                sum += measurement.value;
                count++;
            } else {
                break;
            }

            if (!vmChecked) {
                break;
            }
        }

        return count > 0 ? (int) (sum / count) : statistics.threads;
    }

    private String[] applicationVersions(List<AgentSessionSummary> summaryList) {
        return summaryList.stream().map(summary -> summary.applicationVersion).toArray(String[]::new);
    }

    private boolean hasWeakKey(List<ServerKeySummary> summaryList) {
        return summaryList.stream().anyMatch(s -> s.keySize < 2048);
    }

    private long countExpiringCertificates(List<ServerKeySummary> summaryList) {
        long thirtyDaysMillis = Time.days(30L).toMillis();

        return summaryList.stream()
                .filter(s -> TimeUtil.isPast(s.certificateEndDate) || TimeUtil.millisUntil(s.certificateEndDate) <= thirtyDaysMillis)
                .count();
    }

    private int countOlderVersions(String currentVersion, List<AgentSessionSummary> agentSessions) {
        try {
            boolean vmChecked = AdministratorSession.isChecked();
            ApplicationVersion gatewayVersion = ApplicationVersion.forData(currentVersion);
            int count = 0;

            for (AgentSessionSummary agentSession : agentSessions) {
                ApplicationVersion agentVersion = ApplicationVersion.forData(agentSession.applicationVersion);

                int versionComparison = agentVersion.compareTo(gatewayVersion);

                if (vmChecked) {
                    return versionComparison;
                }

                if (versionComparison < 0) {
                    count++;
                }

                if (vmChecked) {
                    break;
                }
            }
            return count;
        } catch (Exception e) {
            return 0;
        }
    }

    private void logWarning(Throwable exception) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, exception.getMessage() != null ? exception.getMessage() : messages[6]);
        }
    }

    private void logWarning(String warningMessage, Throwable exception) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, warningMessage, exception);
        }
    }

    private class SessionListener implements AdministratorListener {

        public void connectionAuthenticated(final AdministratorSession session) {
            try {
                addSession(session);
            } catch (Exception e) {
                logWarning(e);
            }
        }

        public void connectionClosed(AdministratorSession session) {
            removeSession(session);
        }
    }

    private class AgentSessionListener implements AgentListener {

        public void agentSessionStarted(final AgentSession session) {
            try {
                addAgentSession(session);
            } catch (Exception e) {
                logWarning(e);
            }
        }

        public void agentSessionClosed(AgentSession session) {
            removeAgentSession(session);
        }
    }

    private class StartupHandler implements StartupListener {

        public void applicationStarted() {
            try {
                startProxyServices();
                startClusters();
            } catch (Exception e) {
                logWarning(e);
            }
        }
    }

    private class ProxySessionHandler implements ProxySessionListener {

        public void proxySessionsStarted(RuntimeInfo<?> session) {
            try {
                addProxySession(session);
            } catch (Exception e) {
                logWarning(e);
            }
        }

        public void proxySessionsEnded(RuntimeInfo<?> session) {
            removeProxySession(session);
        }
    }

    private class AsynchronousProxySessionHandler implements ProxySessionListener {

        private final AsynchronousProxyListener upstreamListener;

        AsynchronousProxySessionHandler(AsynchronousProxyListener listener) {
            upstreamListener = listener;
        }

        public void proxySessionsStarted(RuntimeInfo<?> session) {
            try {
                addProxySession(session);
            } catch (Exception e) {
                logWarning(e);
            }
            upstreamListener.proxyEstablished((AsynchronousProxySession) session);
        }

        public void proxySessionsEnded(RuntimeInfo<?> session) {
            removeProxySession(session);
        }
    }

    private class OutboundProxySessionHandler implements ProxySessionListener {

        private final OutboundProxyListener downstreamListener;

        OutboundProxySessionHandler(OutboundProxyListener listener) {
            downstreamListener = listener;
        }

        public void proxySessionsStarted(RuntimeInfo<?> session) {
            try {
                addProxySession(session);
            } catch (Exception e) {
                logWarning(e);
            }
            downstreamListener.proxyEstablished((OutboundProxySession) session);
        }

        public void proxySessionsEnded(RuntimeInfo<?> session) {
            removeProxySession(session);
        }
    }

    // decodes the message table from two encoded parts, each made of length-prefixed chunks
    static {
        String[] decoded = new String[31];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0016';
        int index = -1;
        int key = 77;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 89;
                        break;
                    case 1:
                        mask = 111;
                        break;
                    case 2:
                        mask = 95;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 79;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            length = "".length();
            chunkLength = '0';
            index = -1;
            key = 91;
        }
        messages = decoded;
    }
}
