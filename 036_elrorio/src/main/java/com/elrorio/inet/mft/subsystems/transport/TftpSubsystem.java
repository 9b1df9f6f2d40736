package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.FtpServerProtocol;
import com.elrorio.inet.MessageHandler3;
import com.elrorio.inet.mft.ConfigurationEvent;
import com.elrorio.inet.mft.TftpServiceConfiguration;
import com.elrorio.inet.mft.TftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceSubsystem;
import com.elrorio.inet.mft.subsystems.DataFileProvider;
import com.elrorio.inet.mft.subsystems.DebugFlags;
import com.elrorio.inet.mft.subsystems.DefaultResourceResolver;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.vfs.AccessControl;
import com.elrorio.inet.vfs.ConnectionManager;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.EventException;
import com.elrorio.util.EventBus;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Service;
import com.elrorio.util.Time;
import com.elrorio.util.net.ServerProtocol;
import com.elrorio.util.net.ServerService;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.AsyncRawConnection;
import com.elrorio.util.net.datagram.DatagramAcceptor;
import com.elrorio.util.net.socket.SocketParameters;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

public class TftpSubsystem extends AbstractServiceSubsystem {

    private final DebugFlags handlerFactory;
    private final SearchingService searchEngine;
    private final ExecutorService executor;

    public TftpSubsystem(String name, DataFileProvider persistence, TftpServiceConfiguration configuration, DebugFlags handlerFactory, SearchingService searchEngine) {
        super(strings[1], name, persistence, configuration);
        Preconditions.checkNotNull(handlerFactory);
        this.handlerFactory = handlerFactory;
        Preconditions.checkNotNull(searchEngine);
        this.searchEngine = searchEngine;
        executor = Executors.newCachedThreadPool(NamedThreadFactory.daemonsFactory(strings[0]));
    }

    @Override
    public synchronized void handle(ConfigurationEvent event, EventBus bus) throws EventException {
        Configuration configuration = event.configuration();
        if (!TftpServiceConfiguration.class.equals(configuration.getClass())) {
            return;
        }

        EventBus domain = event.domain();
        TftpServiceConfiguration tftpServiceConfiguration = (TftpServiceConfiguration) configuration;
        try {
            saveConfiguration(domain.getId(), tftpServiceConfiguration);
            configurations.put(domain.getId(), tftpServiceConfiguration);
            restartServices(domain);
        } catch (Exception e) {
            throw new EventException(event, e);
        }
    }

    @Override
    protected boolean accepts(ServiceDescriptor servdes) {
        return TftpServiceDescriptor.class.equals(servdes.getClass());
    }

    @Override
    protected Service<EventBus> createService(ServiceDescriptor servdes, EventBus domain) throws Exception {
        TftpServiceDescriptor descriptor = (TftpServiceDescriptor) servdes;
        TftpServiceConfiguration configuration = (TftpServiceConfiguration) getConfiguration(domain.getId());
        ServerService<AsyncRawConnection, MessageHandler3> service = createServerService(descriptor, configuration);
        ServerProtocol<AsyncRawConnection, MessageHandler3> protocol = createProtocol(descriptor, configuration, domain);

        return new ProtocolService(name, service, protocol);
    }

    private ServerService<AsyncRawConnection, MessageHandler3> createServerService(final TftpServiceDescriptor descriptor, final TftpServiceConfiguration configuration) {
        AsyncConnector<AsyncRawConnection> connector = createConnector(descriptor, configuration);
        return new ServerService<>(connector, rootPath, Logger.getLogger(loggerName));
    }

    private AsyncConnector<AsyncRawConnection> createConnector(TftpServiceDescriptor descriptor, TftpServiceConfiguration configuration) {
        return new DatagramAcceptor(descriptor.getAddress(), Time.seconds(1L), SocketParameters.defaultParameters(), executor);
    }

    private ConnectionManager createFileSystem(EventBus domain) {
        return new DomainConnectionManager(domain, rootPath);
    }

    private ServerProtocol<AsyncRawConnection, MessageHandler3> createProtocol(TftpServiceDescriptor descriptor, TftpServiceConfiguration configuration, EventBus domain) throws Exception {
        ConnectionManager connectionManager = createFileSystem(domain);
        AccessControl accessControl = createVirtualFileSystem(domain);
        VirtualFileSystem virtualFileSystem = createVirtualFileSystem2(domain);

        return new FtpServerProtocol(connectionManager, accessControl, virtualFileSystem, executor, descriptor.getUsername(), Time.millis(configuration.getRetransmitInterval()), configuration.getMaxRetransmitAttempts(), configuration.isDirectoryListingGenerationEnabled(), configuration.isFileHashGenerationEnabled());
    }

    private AccessControl createVirtualFileSystem(EventBus domain) {
        return new DomainAccessControl(domain, new DefaultResourceResolver(domain, true));
    }

    private VirtualFileSystem createVirtualFileSystem2(EventBus domain) {
        return new TransportFileSystem(domain, rootPath, handlerFactory, searchEngine);
    }

    private void restartServices(EventBus domain) throws Exception {
        int bypassFlag = TransportFileSystem.bypassFlag;
        Map<ServiceDescriptor, Service<EventBus>> descriptorMap = services.get(domain.getId());
        if (descriptorMap == null) {
            return;
        }
        Set<Map.Entry<ServiceDescriptor, Service<EventBus>>> entrySet = descriptorMap.entrySet();
        for (Iterator<Map.Entry<ServiceDescriptor, Service<EventBus>>> iterator = entrySet.iterator(); iterator.hasNext(); ) {
            Map.Entry<ServiceDescriptor, Service<EventBus>> serviceEntry = iterator.next();
            TftpServiceDescriptor key = (TftpServiceDescriptor) serviceEntry.getKey();
            Service<EventBus> service2 = serviceEntry.getValue();

            boolean isStarted = service2.isStarted();
            service2.dispose();
            Service<EventBus> newService = createService(key, domain);
            serviceEntry.setValue(newService);
            if (isStarted) {
                newService.start(domain);
            }
            if (bypassFlag != 0) {
                break;
            }
        }
    }

    // Decodes the obfuscated string constants.
    static {
        String[] decoded = new String[2];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int step = 1;
        String decodedLoggerName = null;
        String decodedRootPath = null;
        outer:
        while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 61;
                        break;
                    case 1:
                        key = 67;
                        break;
                    case 2:
                        key = 77;
                        break;
                    case 3:
                        key = 104;
                        break;
                    default:
                        key = 123;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);
            String value = new String(chars).intern();
            switch (current) {
                case 0:
                    target[slot] = value;
                    break outer;
                case 1:
                    decodedLoggerName = value;
                    encoded = "";
                    step = 2;
                    continue outer;
                case 2:
                    decodedRootPath = value;
                    encoded = "";
                    step = -1;
                    continue outer;
                default:
                    target[slot] = value;
                    target = decoded;
                    slot = 1;
                    encoded = "";
                    step = 0;
                    continue outer;
            }
        }
        loggerName = decodedLoggerName;
        rootPath = decodedRootPath;
        strings = decoded;
    }

    private static final String rootPath;

    private static final String loggerName;

    private static final String[] strings;
}
