package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.mft.ConfigurationChangeListener;
import com.elrorio.inet.mft.ConfigurationEvent;
import com.elrorio.inet.mft.KeyAliasEvent;
import com.elrorio.inet.mft.KeyAliasQuery;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceSubsystem;
import com.elrorio.inet.mft.subsystems.DataFileProvider;
import com.elrorio.inet.mft.subsystems.DebugFlags;
import com.elrorio.inet.mft.subsystems.DefaultResourceResolver;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.scp.ScpExecutor;
import com.elrorio.inet.sftp.AsyncSftpConnector;
import com.elrorio.inet.sftp.SftpServer3;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.authentication.PasswordAndPublicKeyAuthenticationService;
import com.elrorio.inet.ssh.protocol.v2.authentication.PasswordAuthenticationService;
import com.elrorio.inet.ssh.protocol.v2.authentication.PasswordOrPublicKeyAuthenticationService;
import com.elrorio.inet.ssh.protocol.v2.authentication.PublicKeyAuthenticationService;
import com.elrorio.inet.ssh.protocol.v2.connection.AsyncSubsystemConnector;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.ComponentCompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.CompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.EncryptionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceEncryptionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceMacFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.MacFactory;
import com.elrorio.inet.ssh.protocol.v2.transport.ServiceEntry;
import com.elrorio.inet.ssh.protocol.v2.transport.ServiceFactory;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ComponentServerKeyExchangeFactory;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ServerKeyExchangeFactory;
import com.elrorio.inet.vfs.AccessControl;
import com.elrorio.inet.vfs.ConnectionManager;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.EventException;
import com.elrorio.util.Time;
import com.elrorio.util.EventBus;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Service;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.net.ConnectionIdleService;
import com.elrorio.util.net.ServerService;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.AsyncRawConnection;
import com.elrorio.util.net.socket.SocketAcceptor;
import com.elrorio.util.net.socket.SocketParameters;

import java.security.KeyPair;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Logger;

public class SftpSubsystem extends AbstractServiceSubsystem implements ConfigurationChangeListener {

    private static final String loggerName;

    private static final String rootDirectory;
    private static final int initialWindowSize = 1024 * 1024;
    private static final int maxPacketSize = 32 * 1024;
    private static final int bufferSize = 1024;
    private static final Time idleCheckInterval = Time.seconds(1L);
    private final String defaultSoftwareVersion;
    private final Map<String, ComponentServerKeyExchangeFactory.Entry> keyExchangeMap;
    private final Map<String, JceEncryptionFactory.Entry> encryptionMap;
    private final Map<String, JceMacFactory.Entry> macMap;
    private final Map<String, ComponentCompressionFactory.Entry> compressionMap;
    private final DebugFlags debugFlags;
    private final SearchingService searchService;
    private final ExecutorService acceptorExecutor;
    private final ExecutorService scpExecutor;
    private final ExecutorService sftpExecutor;
    private final ScheduledExecutorService idleExecutor;

    public SftpSubsystem(String name, DataFileProvider dataFileProvider, SftpConfiguration defaultConfiguration,
             String defaultSoftwareVersion, ComponentServerKeyExchangeFactory.Entry[] keyExchangeEntries,
             JceEncryptionFactory.Entry[] encryptionEntries, JceMacFactory.Entry[] macEntries,
             ComponentCompressionFactory.Entry[] compressionEntries, DebugFlags debugFlags, SearchingService searchService) {
        super(strings(7), name, dataFileProvider, defaultConfiguration);
        Preconditions.checkNotNull((Object) defaultSoftwareVersion);
        this.defaultSoftwareVersion = defaultSoftwareVersion;
        keyExchangeMap = new HashMap<>();
        addKeyExchangeEntries(keyExchangeEntries);
        encryptionMap = new HashMap<>();
        addEncryptionEntries(encryptionEntries);
        macMap = new HashMap<>();
        addMacEntries(macEntries);
        compressionMap = new HashMap<>();
        addCompressionEntries(compressionEntries);
        Preconditions.checkNotNull(debugFlags);
        this.debugFlags = debugFlags;
        Preconditions.checkNotNull(searchService);
        this.searchService = searchService;
        acceptorExecutor = Executors.newCachedThreadPool(ThreadFactories.daemonFactory(strings(6)));
        scpExecutor = Executors.newCachedThreadPool(ThreadFactories.daemonFactory(strings(5)));
        sftpExecutor = Executors.newCachedThreadPool(ThreadFactories.daemonFactory(strings(9)));
        idleExecutor = Executors.newSingleThreadScheduledExecutor(ThreadFactories.daemonFactory(strings(8)));
    }

    @Override
    public synchronized void handle(ConfigurationEvent event, EventBus eventBus) throws EventException {
        Configuration payload = event.getConfiguration();
        if (!(payload.getClass() == SftpConfiguration.class)) return;
        EventBus providerBus = event.getEventBus();
        SftpConfiguration configuration = (SftpConfiguration) payload;
        try {
            String providerName = providerBus.getName();
            saveConfiguration(providerName, configuration);
            configurations.put(providerName, configuration);
            restartServices(providerBus);
        } catch (Exception e) {
            throw new EventException(event, e);
        }
    }

    // Collects the providers whose SFTP services use the requested key alias.
    @Override
    public synchronized void handle(KeyAliasEvent event, EventBus eventBus) {
        String keyAlias = event.getKeyAlias();
        for (Map.Entry<String, Map<ServiceDescriptor, Service<EventBus>>> provider : services.entrySet()) {
            String providerName = provider.getKey();
            Map<ServiceDescriptor, Service<EventBus>> map = provider.getValue();
            for (ServiceDescriptor serviceDescriptor : map.keySet()) {
                if (keyAlias.equals(((SftpServiceDescriptor) serviceDescriptor).getKeyAlias())) {
                    event.getProviderNames().add(providerName);
                }
            }
        }
    }

    @Override
    protected boolean accepts(ServiceDescriptor serviceDescriptor) {
        return SftpServiceDescriptor.class == serviceDescriptor.getClass();
    }

    @Override
    protected Service<EventBus> createService(ServiceDescriptor descriptor, EventBus bus) throws Exception {
        SftpServiceDescriptor sftpDescriptor = (SftpServiceDescriptor) descriptor;
        SftpConfiguration configuration = (SftpConfiguration)getConfiguration(bus.getName());
        ConnectionManager fileSystem = createFileSystem(bus);
        AccessControl authenticator = logMissingServices(bus);
        VirtualFileSystem serverFileSystem = createServerFileSystem(bus);
        ServerService<AsyncRawConnection, Message> serverService = createServerService(sftpDescriptor,
                configuration, fileSystem, authenticator, serverFileSystem);
        SftpServer3 sftpServer = new SftpServer3(serverFileSystem, !configuration.isDisableRealPathExpandedLongName(), sftpExecutor);
        return new SftpService(name, serverService, sftpServer);
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        ((EventBus) eventBus).subscribe(this, KeyAliasEvent.class);
    }

    @Override
    protected void unregisterListeners() {
        ((EventBus) eventBus).unsubscribe(this, KeyAliasEvent.class);
        super.unregisterListeners();
    }

    private void addKeyExchangeEntries(ComponentServerKeyExchangeFactory.Entry[] keyExchangeEntries) {
        for (ComponentServerKeyExchangeFactory.Entry entry : keyExchangeEntries) {
            keyExchangeMap.put(entry.name, entry);
        }
    }

    private void addEncryptionEntries(JceEncryptionFactory.Entry[] encryptionEntries) {
        for (JceEncryptionFactory.Entry entry : encryptionEntries) {
            encryptionMap.put(entry.name, entry);
        }
    }

    private void addMacEntries(JceMacFactory.Entry[] macEntries) {
        for (JceMacFactory.Entry entry : macEntries) {
            macMap.put(entry.name, entry);
        }
    }

    private void addCompressionEntries(ComponentCompressionFactory.Entry[] compressionEntries) {
        for (ComponentCompressionFactory.Entry entry : compressionEntries) {
            compressionMap.put(entry.name, entry);
        }
    }

    private ConnectionManager createFileSystem(EventBus bus) {
        return new RequestLogger(bus, rootDirectory);
    }

    private AccessControl logMissingServices(EventBus bus) {
        return new TransportAuthenticator(bus, new DefaultResourceResolver(bus, true));
    }

    private VirtualFileSystem createServerFileSystem(EventBus bus) {
        return new TransportFileSystem(bus, rootDirectory, debugFlags, searchService);
    }

    private ServerService<AsyncRawConnection, Message> createServerService(
            SftpServiceDescriptor sftpDescriptor, SftpConfiguration configuration,
            ConnectionManager connectionManager, AccessControl accessControl, VirtualFileSystem vfs) throws Exception {
        AsyncConnector<AsyncRawConnection> connector = createConnector(sftpDescriptor, configuration, connectionManager,
                accessControl, vfs);
        return new ServerService<>(connector, rootDirectory, Logger.getLogger(loggerName));
    }

    private AsyncConnector<AsyncRawConnection> createConnector(
            SftpServiceDescriptor sftpDescriptor, SftpConfiguration configuration,
            ConnectionManager connectionManager, AccessControl accessControl, VirtualFileSystem vfs) throws Exception {
        SocketAcceptor acceptor = new SocketAcceptor(
                new TransportAddress(sftpDescriptor.getHost(), sftpDescriptor.getPort()),
                5, Time.millis(configuration.getConnectionTimeout()),
                new SocketParameters(false, configuration.getReceiveBufferSize(), configuration.getSendBufferSize(),
                        null, null, null, null),
                acceptorExecutor);
        ConnectionIdleService idleService = new ConnectionIdleService(idleExecutor, idleCheckInterval,
                Time.millis(configuration.getConnectionTimeout() * 2L));
        ServerKeyExchangeFactory keyExchangeFactory = keyExchangeFactoryFor(configuration.getSupportedKexes());
        EncryptionFactory encryptionFactory = encryptionFactoryFor(configuration.getSupportedCiphers());
        MacFactory macFactory = macFactoryFor(configuration.getSupportedMacs());
        CompressionFactory compressionFactory = compressionFactoryFor(configuration.getSupportedCompressions());
        KeyPair keyPair = loadKeyPair(sftpDescriptor.getKeyAlias());
        ScpExecutor.Factory scpService = new ScpExecutor.Factory(vfs, bufferSize, scpExecutor);
        AsyncSubsystemConnector subsystemConnector = new AsyncSubsystemConnector(false);
        ServiceEntry sftpServices = AsyncSftpConnector.connectionServiceEntryFor(initialWindowSize, maxPacketSize,
                scpService, subsystemConnector);
        ServiceFactory authService = createAuthenticationService(sftpDescriptor.getAuthenticationType(), connectionManager,
                accessControl, configuration.getAuthBanner(), sftpServices);
        return AsyncSftpConnector.connectorFor(acceptor, idleService, connectionManager, vfs, configuration.getStartupBanner(),
                !configuration.getSoftwareVersion().isEmpty() ? configuration.getSoftwareVersion() : defaultSoftwareVersion,
                keyExchangeFactory, encryptionFactory, macFactory, compressionFactory, keyPair, authService,
                subsystemConnector);
    }

    private ServerKeyExchangeFactory keyExchangeFactoryFor(String[] supportedKexes) {
        ComponentServerKeyExchangeFactory kexFactory = new ComponentServerKeyExchangeFactory();
        for (String supportedKex : supportedKexes) {
            ComponentServerKeyExchangeFactory.Entry entry = keyExchangeMap.get(supportedKex);
            if (entry != null) {
                kexFactory.set(entry);
            }
        }
        return kexFactory;
    }

    private EncryptionFactory encryptionFactoryFor(String[] supportedCiphers) {
        JceEncryptionFactory encryptionFactory = new JceEncryptionFactory();
        for (String supportedCipher : supportedCiphers) {
            JceEncryptionFactory.Entry entry = encryptionMap.get(supportedCipher);
            if (entry != null) {
                encryptionFactory.set(entry);
            }
        }
        return encryptionFactory;
    }

    private MacFactory macFactoryFor(String[] supportedMacs) {
        JceMacFactory macFactory = new JceMacFactory();
        for (String supportedMac : supportedMacs) {
            JceMacFactory.Entry entry = macMap.get(supportedMac);
            if (entry != null) {
                macFactory.set(entry);
            }
        }
        return macFactory;
    }

    private CompressionFactory compressionFactoryFor(String[] supportedCompressions) {
        ComponentCompressionFactory compressionFactory = new ComponentCompressionFactory();
        for (String supportedCompression : supportedCompressions) {
            ComponentCompressionFactory.Entry entry = compressionMap.get(supportedCompression);
            if (entry != null) {
                compressionFactory.set(entry);
            }
        }
        return compressionFactory;
    }

    private KeyPair loadKeyPair(String keyAlias) throws Exception {
        return ((EventBus) eventBus).query(new KeyAliasQuery(keyAlias)).getKeyPair();
    }

    private ServiceFactory createAuthenticationService(String authType, ConnectionManager connectionManager,
                                                       AccessControl accessControl, String authBanner, ServiceEntry serviceEntry) throws Exception {
        if (strings(4).equals(authType))
            return new PasswordAuthenticationService.Factory(connectionManager, accessControl, authBanner, true, serviceEntry);
        if (strings(2).equals(authType))
            return new PublicKeyAuthenticationService.Factory(connectionManager, accessControl, authBanner, true, serviceEntry);
        if (strings(3).equals(authType))
            return new PasswordOrPublicKeyAuthenticationService.Factory(connectionManager, accessControl,
                    authBanner, true, serviceEntry);
        if (strings(0).equals(authType))
            return new PasswordAndPublicKeyAuthenticationService.Factory(connectionManager, accessControl,
                    authBanner, true, serviceEntry);
        throw new Exception(strings(1) + authType);
    }

    private void restartServices(EventBus eventBus) throws Exception {
        Map<ServiceDescriptor, Service<EventBus>> serviceMap = services.get(eventBus.getName());
        if (serviceMap == null) return;
        for (Map.Entry<ServiceDescriptor, Service<EventBus>> entry : serviceMap.entrySet()) {
            SftpServiceDescriptor descriptor = (SftpServiceDescriptor) entry.getKey();
            Service<EventBus> service = entry.getValue();
            boolean started = service.isStarted();
            service.dispose();
            service = createService(descriptor, eventBus);
            entry.setValue(service);
            if (started) {
                service.start(eventBus);
            }
        }
    }

    private static String strings(int i) {
        return strings[i];
    }

    // Decodes a string literal XOR-ed with a five-character key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] strings;


    static {
        rootDirectory = decode("");
        loggerName = decode("");
        strings = new String[]{
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

}
