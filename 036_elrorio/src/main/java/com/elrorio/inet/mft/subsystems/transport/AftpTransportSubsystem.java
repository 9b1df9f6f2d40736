package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.FileServerProtocol2;
import com.elrorio.inet.KeyStoreConfig;
import com.elrorio.inet.LossListFactories;
import com.elrorio.inet.LossListFactory;
import com.elrorio.inet.Message3;
import com.elrorio.inet.mft.AftpServiceConfiguration;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.ConfigurationChangeListener;
import com.elrorio.inet.mft.ConfigurationEvent;
import com.elrorio.inet.mft.KeyAliasEvent;
import com.elrorio.inet.mft.KeyAliasQuery;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceSubsystem;
import com.elrorio.inet.mft.subsystems.DataFileProvider;
import com.elrorio.inet.mft.subsystems.DebugFlags;
import com.elrorio.inet.mft.subsystems.DefaultResourceResolver;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.EventException;
import com.elrorio.util.Time;
import com.elrorio.util.EventBus;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Service;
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

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

public class AftpTransportSubsystem extends AbstractServiceSubsystem implements ConfigurationChangeListener {

    private static final LossListFactory lossListFactory;
    private static final String loggerName;
    private static final String serviceName;
    private static final Time idleTimeout;

    private final DebugFlags store;
    private final SearchingService searchService;
    private final ExecutorService connectionExecutor;
    private final ScheduledExecutorService idleScheduler;

    static {
        loggerName = decode("");
        serviceName = decode("");
        String[] ascStrings = new String[4];
        ascStrings[0] = decode("");
        ascStrings[1] = decode("");
        ascStrings[2] = decode("");
        ascStrings[3] = decode("");
        lookupStrings = ascStrings;
        lossListFactory = LossListFactories.defaultFactory();
        idleTimeout = Time.seconds(1L);
    }

    public AftpTransportSubsystem(String path, DataFileProvider dataFileProvider, AftpServiceConfiguration configuration, DebugFlags store, SearchingService searchService) {
        super(lookupStrings[0], path, dataFileProvider, configuration);
        Preconditions.checkNotNull(store);
        this.store = store;
        Preconditions.checkNotNull(searchService);
        this.searchService = searchService;
        connectionExecutor = Executors.newCachedThreadPool(NamedThreadFactory.daemonsFactory(lookupStrings[1]));
        idleScheduler = Executors.newSingleThreadScheduledExecutor(NamedThreadFactory.daemonsFactory(lookupStrings[2]));
    }

    @Override
    public synchronized void handle(ConfigurationEvent configurationEvent, EventBus bus) throws EventException {
        Configuration configuration = configurationEvent.getConfiguration();
        if (AftpServiceConfiguration.class != configuration.getClass()) {
            return;
        }
        EventBus originalBus = configurationEvent.getEventBus();
        AftpServiceConfiguration aftpConfiguration = (AftpServiceConfiguration) configuration;
        try {
            saveConfiguration(originalBus.getName(), aftpConfiguration);
            configurations.put(originalBus.getName(), aftpConfiguration);
            restartServices(originalBus);
        } catch(Exception e) {
            throw new EventException(configurationEvent, e);
        }
    }

    @Override
    public synchronized void handle(KeyAliasEvent keyAliasEvent, EventBus bus) {
        String alias = keyAliasEvent.getKeyAlias();
        boolean matches = false;
        for (Map.Entry<String, Map<ServiceDescriptor, Service<EventBus>>> serviceMapEntry : services.entrySet()) {
            String virtualHostName = serviceMapEntry.getKey();
            Map<ServiceDescriptor, Service<EventBus>> map = serviceMapEntry.getValue();
            for (ServiceDescriptor serviceDescriptor : map.keySet()) {
                AftpServiceDescriptor aftpDescriptor = (AftpServiceDescriptor) serviceDescriptor;
                matches = alias.equals(aftpDescriptor.getKeyAlias());
                if (TransportFileSystem.bypassFlag != 0) {
                    return;
                }
                if (matches) {
                    keyAliasEvent.getVirtualHostNames().add(virtualHostName);
                }
            }
        }
    }

    @Override
    protected boolean accepts(ServiceDescriptor serviceDescriptor) {
        return AftpServiceDescriptor.class == serviceDescriptor.getClass();
    }

    @Override
    protected Service<EventBus> createService(ServiceDescriptor serviceDescriptor, EventBus bus) throws Exception {
        AftpServiceDescriptor aftpDescriptor = (AftpServiceDescriptor)serviceDescriptor;
        AftpServiceConfiguration aftpConfiguration = (AftpServiceConfiguration)getConfiguration(bus.getName());
        ServerService<SyncRawConnection, Message3> server = createServerService(aftpDescriptor, aftpConfiguration);
        ServerProtocol<SyncRawConnection, Message3> protocol = createProtocol(aftpDescriptor, aftpConfiguration, bus);
        return new TransportService(this.name, server, protocol);
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        ((EventBus) config).subscribe(this, KeyAliasEvent.class);
    }

    @Override
    protected void unregisterListeners() {
        ((EventBus) config).unsubscribe(this, KeyAliasEvent.class);
        super.unregisterListeners();
    }

    private ServerService<SyncRawConnection, Message3> createServerService(AftpServiceDescriptor aftpDescriptor, AftpServiceConfiguration aftpConfiguration) {
        AsyncConnector<SyncRawConnection> connection = createConnector(aftpDescriptor, aftpConfiguration);
        return new ServerService<SyncRawConnection, Message3>(connection, serviceName, Logger.getLogger(loggerName));
    }

    private AsyncConnector<SyncRawConnection> createConnector(AftpServiceDescriptor aftpDescriptor, AftpServiceConfiguration aftpConfiguration) {
        return new SocketAcceptor(aftpDescriptor.getAddress(), 5, Time.millis(aftpConfiguration.getTimeoutMillis()), new SocketParameters(false, null, null, null, null, null, null), connectionExecutor);
    }

    private com.elrorio.inet.vfs.ConnectionManager createFileStore(EventBus bus) {
        return new RequestLogger(bus, serviceName);
    }

    private ServerProtocol<SyncRawConnection, Message3> createProtocol(AftpServiceDescriptor aftpDescriptor, AftpServiceConfiguration aftpConfiguration, EventBus bus) throws Exception {
        ConnectionIdleService connectionIdleService = new ConnectionIdleService(idleScheduler, idleTimeout, Time.millis(aftpConfiguration.getTimeoutMillis() * 2L));
        return FileServerProtocol2.create(connectionIdleService,
                createFileStore(bus), createAccessControl(bus), createVfs(bus),
                createProtector(aftpDescriptor, aftpConfiguration, bus),
                lossListFactory.create(aftpConfiguration.getMaxLossListSize(), Time.millis(aftpConfiguration.getDataTimeoutMillis())),
                aftpDescriptor.isProtectionRequired(),
                connectionExecutor);
    }

    private ConnectionProtector createProtector(AftpServiceDescriptor aftpDescriptor, AftpServiceConfiguration aftpConfiguration, EventBus bus) throws Exception {
        String keyAlias = aftpDescriptor.getKeyAlias();
        KeyAliasQuery request = ((EventBus) config).request(new KeyAliasQuery(keyAlias));
        KeyStoreConfig keyStoreConfig = new KeyStoreConfig(config).load();
        SSLContext context = SSLContextTools.createContext(lookupStrings[3],
                request.getKeyStore(),
                request.getKeyPassword(),
                keyStoreConfig.getTrustStore(),
                SSLContextTools.DEFAULT_PARAMETERS,
                !aftpConfiguration.isNeedClientAuth());
        return new SslSocketConnectionProtector(
                context,
                SSLContextTools.enabledProtocols(),
                aftpConfiguration.getCipherSuites(),
                aftpConfiguration.isNeedClientAuth() ?
                        SslSocketConnectionProtector.ClientAuthenticationNecessity.REQUIRED :
                        SslSocketConnectionProtector.ClientAuthenticationNecessity.NOT_REQUIRED,
                false,
                false,
                null
        );
    }

    private com.elrorio.inet.vfs.AccessControl createAccessControl(EventBus bus) {
        return new TransportAuthenticator(bus, new DefaultResourceResolver(bus, true));
    }

    private VirtualFileSystem createVfs(EventBus bus) {
        return new TransportFileSystem(bus, serviceName, store, searchService);
    }

    private void restartServices(EventBus bus) throws Exception {
        Map<ServiceDescriptor, Service<EventBus>> map = services.get(bus.getName());
        if (null == map) {
            return;
        }
        for (Map.Entry<ServiceDescriptor, Service<EventBus>> serviceDescriptorService2Entry : map.entrySet()) {
            AftpServiceDescriptor serviceDescriptor = (AftpServiceDescriptor) serviceDescriptorService2Entry.getKey();
            Service<EventBus> service = serviceDescriptorService2Entry.getValue();
            boolean started = service.isStarted();
            service.dispose();
            service = createService(serviceDescriptor, bus);
            serviceDescriptorService2Entry.setValue(service);
            if (started) {
                service.start(bus);
            }
            if (TransportFileSystem.bypassFlag != 0) {
                return;
            }
        }
    }

    private static final String[] lookupStrings;

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] buf = encoded.toCharArray();
        for (int k = 0, g = buf.length; k < g; k++) {
            switch (k % 5) {
                case 0:
                    buf[k] ^= 0x40;
                    break;
                case 1:
                    buf[k] ^= 0xE;
                    break;
                case 2:
                    buf[k] ^= 0x7C;
                    break;
                case 3:
                    buf[k] ^= 0x45;
                    break;
                default:
                    buf[k] ^= 0xC;
            }
        }
        return new String(buf).intern();
    }
}
