package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.CertificateSigner;
import com.elrorio.inet.CipherProvider2;
import com.elrorio.inet.ChecksumProvider;
import com.elrorio.inet.CmsSignatureVerifier;
import com.elrorio.inet.ConnectionProtocol;
import com.elrorio.inet.Message2;
import com.elrorio.inet.KeyStoreConfig;
import com.elrorio.inet.SignatureVerifier2;
import com.elrorio.inet.mft.OftpMessageRepositoryConfiguration;
import com.elrorio.inet.mft.OftpServiceConfiguration;
import com.elrorio.inet.mft.OftpServiceDescriptor;
import com.elrorio.inet.mft.ConfigurationChangeListener;
import com.elrorio.inet.mft.KeyAliasQuery;
import com.elrorio.inet.mft.ConfigurationEvent;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.DefaultResourceResolver;
import com.elrorio.inet.mft.subsystems.DataFileProvider;
import com.elrorio.inet.mft.subsystems.DebugFlags;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.mft.subsystems.OftpMessageRepositoryManager;
import com.elrorio.inet.mft.subsystems.AbstractServiceSubsystem;
import com.elrorio.inet.mft.DomainsRequestListener;
import com.elrorio.inet.mft.KeyAliasEvent;
import com.elrorio.inet.vfs.AccessControl;
import com.elrorio.inet.vfs.ConnectionManager;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.EventBus;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.net.ConnectionIdleService;
import com.elrorio.util.net.ServerProtocol;
import com.elrorio.util.net.ServerService;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.SocketAcceptor;
import com.elrorio.util.net.socket.SocketParameters;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SSLContextTools;
import com.elrorio.util.Service;
import com.elrorio.util.EventException;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;

import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

public class OftpServerSubsystem extends AbstractServiceSubsystem implements ConfigurationChangeListener {

    private static final String loggerName, serviceName;
    private static final Time pollPeriod;

    private final OftpMessageRepositoryManager repositoryRegistry;
    private final DebugFlags directoryService;
    private final SearchingService searchService;
    private final ExecutorService connectionExecutor;
    private final ScheduledExecutorService idleScheduler;

    public OftpServerSubsystem(String domainName, DataFileProvider dataFolder, OftpServiceConfiguration configuration, OftpMessageRepositoryManager repositoryRegistry, DebugFlags directoryService, SearchingService searchService) {
        super(strings[2], domainName, dataFolder, configuration);
        Preconditions.checkNotNull(repositoryRegistry);
        this.repositoryRegistry = repositoryRegistry;
        Preconditions.checkNotNull(directoryService);
        this.directoryService = directoryService;
        Preconditions.checkNotNull(searchService);
        this.searchService = searchService;
        connectionExecutor = Executors.newCachedThreadPool(NamedThreadFactory.daemonsFactory(strings[1]));
        idleScheduler = Executors.newSingleThreadScheduledExecutor(NamedThreadFactory.daemonsFactory(strings[0]));
    }

    @Override
    public synchronized void handle(ConfigurationEvent event, EventBus bus) throws EventException {
        Configuration configuration = event.getConfiguration();
        if (OftpServiceConfiguration.class != configuration.getClass()) {
            return;
        }
        EventBus domainBus = event.getBus();
        OftpServiceConfiguration typedConfiguration = (OftpServiceConfiguration) configuration;
        try {
            saveConfiguration(domainBus.getDomainName(), typedConfiguration);
            configurations.put(domainBus.getDomainName(), typedConfiguration);
            repositoryRegistry.addDomainConfiguration(domainBus.getDomainName(), typedConfiguration.getMessageRepositoryConfiguration());
            restartSessions(domainBus);
        } catch (Exception e) {
            throw new EventException(event, e);
        }
    }

    @Override
    public synchronized void handle(KeyAliasEvent event, EventBus bus) {
        String alias = event.getAlias();
        for (Map.Entry<String, Map<ServiceDescriptor, Service<EventBus>>> domainEntry : services.entrySet()) {
            String domain = domainEntry.getKey();
            for (ServiceDescriptor descriptor : domainEntry.getValue().keySet()) {
                if (alias.equals(((OftpServiceDescriptor) descriptor).getKeyAlias())) {
                    event.getDomains().add(domain);
                }
            }
        }
    }

    @Override
    protected void actualStart() throws Exception {
        logStarting();
        Collection<String> domains = ((EventBus) config).request(new DomainsRequestListener()).getDomains();
        loadConfigurations(domains);
        registerRepositories();
        initDomains(domains);
        registerListeners();
    }

    @Override
    protected boolean accepts(ServiceDescriptor descriptor) {
        return OftpServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected Service<EventBus> createService(ServiceDescriptor descriptor, EventBus bus) throws Exception {
        OftpServiceDescriptor oftpDescriptor = (OftpServiceDescriptor) descriptor;
        OftpServiceConfiguration oftpConfiguration = (OftpServiceConfiguration) getConfiguration(bus.getDomainName());
        ServerService<SyncRawConnection, Message2> serverService = createServerService(oftpDescriptor, oftpConfiguration);
        ServerProtocol<SyncRawConnection, Message2> protocol = createProtocol(oftpDescriptor, oftpConfiguration, bus);
        return new OftpServerSession(name, serverService, protocol);
    }

    @Override
    protected void unregisterListeners() {
        ((EventBus) config).unsubscribe(this, KeyAliasEvent.class);
        super.unregisterListeners();
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        ((EventBus) config).subscribe(this, KeyAliasEvent.class);
    }

    private void registerRepositories() {
        for (Map.Entry<String, ?> e : configurations.entrySet()) {
            OftpMessageRepositoryConfiguration configuration = ((OftpServiceConfiguration) e.getValue()).getMessageRepositoryConfiguration();
            repositoryRegistry.addDomainConfiguration(e.getKey(), configuration);
        }
    }

    private ServerService<SyncRawConnection, Message2> createServerService(OftpServiceDescriptor descriptor, OftpServiceConfiguration configuration) {
        AsyncConnector<SyncRawConnection> connector = createConnector(descriptor, configuration);
        return new ServerService<>(connector, serviceName, Logger.getLogger(loggerName));
    }

    private AsyncConnector<SyncRawConnection> createConnector(OftpServiceDescriptor descriptor, OftpServiceConfiguration configuration) {
        return new SocketAcceptor(
            descriptor.getAddress(), 5, Time.millis(configuration.getTimeoutMillis()),
            new SocketParameters(false, null, null, null, null, null, null), connectionExecutor
        );
    }

    private ConnectionManager createFileSystem(EventBus bus) {
        return new RequestLogger(bus, serviceName);
    }

    private ServerProtocol<SyncRawConnection, Message2> createProtocol(OftpServiceDescriptor descriptor, OftpServiceConfiguration configuration, EventBus bus) throws Exception {
        ConnectionIdleService idleService = new ConnectionIdleService(idleScheduler, pollPeriod, Time.millis(configuration.getTimeoutMillis() * 2L));
        ConnectionManager fileSystem = createFileSystem(bus);
        AccessControl accessControl = createAccessControl(bus);
        VirtualFileSystem fileStore = createFileStore(bus);
        KeyAliasQuery query = ((EventBus) config).request(new KeyAliasQuery(descriptor.getKeyAlias()));
        ConnectionProtector connectionProtector = descriptor.isConnectionInitiallySecured()
            ? createSslProtector(query.getPrivateKey(), query.getCertificates(), configuration) : ConnectionProtector.NULL;
        return new ConnectionProtocol(
                descriptor.getIdentificationCode(), idleService, fileSystem, accessControl, fileStore,
                connectionProtector, descriptor.isConnectionInitiallySecured(),
                new SignatureVerifier2(query.getPrivateKey(), (X509Certificate) query.getCertificates()[0]),
                new CipherProvider2(query.getPrivateKey(), (X509Certificate) query.getCertificates()[0]),
                new ChecksumProvider(), new CmsSignatureVerifier(),
                new CertificateSigner(query.getPrivateKey(), (X509Certificate) query.getCertificates()[0]),
                configuration.getMaxDataExchangeBufferSize(), configuration.getMaxCredit(),
                descriptor.isFileEncryptionRequired(), descriptor.isFileSignatureRequired(),
                repositoryRegistry.createMessageStore(bus.getDomainName()), connectionExecutor
        );
    }

    private ConnectionProtector createSslProtector(PrivateKey privateKey, Certificate[] certVector, OftpServiceConfiguration configuration) throws Exception {
        KeyStoreConfig keyManagementConfig = new KeyStoreConfig(config).load();
        SSLContext sslContext = SSLContextTools.createContext(
            strings[3], privateKey, certVector, keyManagementConfig.getTrustedCertificates(),
                SSLContextTools.DEFAULT_PARAMETERS, !configuration.isNeedClientAuth()
        );
        return new SslSocketConnectionProtector(sslContext,
                SSLContextTools.enabledProtocols(), configuration.getCipherSuites(),
                configuration.isNeedClientAuth() ? 
                    SslSocketConnectionProtector.ClientAuthenticationNecessity.REQUIRED : 
                    SslSocketConnectionProtector.ClientAuthenticationNecessity.NOT_REQUIRED,
                false, false, null
            );
    }

    private AccessControl createAccessControl(EventBus bus) {
        return new TransportAuthenticator(bus, new DefaultResourceResolver(bus, true));
    }

    private VirtualFileSystem createFileStore(EventBus bus) {
        return new TransportFileSystem(bus, serviceName, directoryService, searchService);
    }

    private void restartSessions(EventBus bus) throws Exception {
        Map<ServiceDescriptor, Service<EventBus>> domainServices = services.get(bus.getDomainName());
        if (domainServices == null) {
            return;
        }
        for (Map.Entry<ServiceDescriptor, Service<EventBus>> e : domainServices.entrySet()) {
            OftpServiceDescriptor descriptor = (OftpServiceDescriptor) e.getKey();
            Service<EventBus> oldService = e.getValue();
            boolean running = oldService.isStarted();
            oldService.dispose();
            Service<EventBus> newService = createService(descriptor, bus);
            e.setValue(newService);
            if (running) {
                newService.start(bus);
            }
        }
    }

    private static final String[] strings;

    static {
        loggerName = decode("");
        serviceName = decode("");
        String[] a = new String[4];
        a[0] = decode("");
        a[1] = decode("");
        a[2] = decode("");
        a[3] = decode("");
        strings = a;
        pollPeriod = Time.seconds(1L);
    }

    // XOR-decodes an embedded string constant with a repeating five-value key.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
