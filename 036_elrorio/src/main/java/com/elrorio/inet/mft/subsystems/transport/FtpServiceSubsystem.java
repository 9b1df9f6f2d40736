package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ftp.EnglishReplyFactory;
import com.elrorio.inet.ftp.FtpServer;
import com.elrorio.inet.ftp.FtpServerSession;
import com.elrorio.inet.ftp.PassiveAddressRepository;
import com.elrorio.inet.ftp.ReplyFactory;
import com.elrorio.inet.ftp.TransferType;
import com.elrorio.inet.mft.ConfigurationChangeListener;
import com.elrorio.inet.mft.KeyAliasQuery;
import com.elrorio.inet.mft.ConfigurationEvent;
import com.elrorio.inet.mft.KeyAliasEvent;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.DefaultResourceResolver;
import com.elrorio.inet.mft.subsystems.DataFileProvider;
import com.elrorio.inet.mft.subsystems.DebugFlags;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.mft.subsystems.AbstractServiceSubsystem;
import com.elrorio.inet.vfs.AccessControl;
import com.elrorio.inet.vfs.ConnectionManager;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.KeyStoreConfig;
import com.elrorio.util.EventBus;
import com.elrorio.util.net.ConnectionIdleService;
import com.elrorio.util.net.PortRange;
import com.elrorio.util.net.ServerProtocol;
import com.elrorio.util.net.ServerService;
import com.elrorio.util.net.TransportAddress;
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
import com.elrorio.util.NamedThreadFactory;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

public class FtpServiceSubsystem extends AbstractServiceSubsystem implements ConfigurationChangeListener {

    private static final String loggerName;
    private static final String serverName;
    private static final ReplyFactory replyFactory;
    private static final String banner;
    private static final Time idleTime;

    private final DebugFlags accountManager;
    private final SearchingService searchHandler;
    private final ExecutorService connectionExecutor;
    private final ScheduledExecutorService scheduler;
    private static final String[] lookupStrings;

    public FtpServiceSubsystem(String id, DataFileProvider dataFileProvider, FtpConfiguration defaultConfiguration, DebugFlags accountManager, SearchingService searchHandler) {
        super(lookupStrings[2], id, dataFileProvider, defaultConfiguration);
        Preconditions.checkNotNull(accountManager);
        this.accountManager = accountManager;
        Preconditions.checkNotNull(searchHandler);
        this.searchHandler = searchHandler;
        connectionExecutor = Executors.newCachedThreadPool(NamedThreadFactory.create(lookupStrings[3]));
        scheduler = Executors.newSingleThreadScheduledExecutor(NamedThreadFactory.create(lookupStrings[1]));
    }

    @Override
    public synchronized void handle(ConfigurationEvent e, EventBus b) throws EventException {
        Configuration configuration = e.getConfiguration();
        if (FtpConfiguration.class != configuration.getClass()) {
            return;
        }
        EventBus channelEventBus = e.getEventBus();
        FtpConfiguration ftpConfiguration = (FtpConfiguration) configuration;
        try {
            saveConfiguration(channelEventBus.getId(), ftpConfiguration);
            configurations.put(channelEventBus.getId(), ftpConfiguration);
            restartServices(channelEventBus);
        } catch (Exception ex) {
            throw new EventException(e, ex);
        }
    }

    @Override
    public synchronized void handle(KeyAliasEvent e, EventBus b) {
        boolean bypass = TransportFileSystem.bypassFlag;
        String alias = e.getKeyAlias();
        Iterator iterator = services.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String uid = (String) entry.getKey();
            Iterator iterator2 = ((Map) entry.getValue()).keySet().iterator();
            while (iterator2.hasNext()) {
                ServiceDescriptor descriptor = (ServiceDescriptor) iterator2.next();
                if (alias.equals(((FtpServiceDescriptor)descriptor).getKeyAlias())) {
                    e.getMatchingIds().add(uid);
                }
                if (bypass){
                    break;
                }
            }
            if (bypass){
                break;
            }
        }
    }

    @Override
    protected boolean accepts(ServiceDescriptor serviceDescriptor) {
        return FtpServiceDescriptor.class == serviceDescriptor.getClass();
    }

    @Override
    protected Service<EventBus> createService(ServiceDescriptor d, EventBus b) throws Exception {
        FtpServiceDescriptor descriptor = (FtpServiceDescriptor) d;
        FtpConfiguration configuration = (FtpConfiguration) getConfiguration(b.getId());
        ServerService server = createServerService(descriptor, configuration);
        ServerProtocol protocol = createServerProtocol(descriptor, configuration, b);
        return new ServerProtocolService(name, server, protocol);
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

    private ServerService<SyncRawConnection, FtpServerSession> createServerService(FtpServiceDescriptor descriptor, FtpConfiguration configuration) {
        AsyncConnector<SyncRawConnection> connector = createConnector(descriptor, configuration);
        return new ServerService<SyncRawConnection, FtpServerSession>(connector, serverName, Logger.getLogger(loggerName));
    }

    private AsyncConnector<SyncRawConnection> createConnector(FtpServiceDescriptor descriptor, FtpConfiguration configuration) {
        TransportAddress localAddress = new TransportAddress(descriptor.getHost(), descriptor.getPort());
        return new SocketAcceptor(localAddress, 5, Time.seconds(configuration.getCommandConnectionTimeout()),
                new SocketParameters(false, null, null, null, null, null, null), connectionExecutor);
    }

    private ConnectionManager createSessionFileSystem(EventBus bus) {
        return new RequestLogger(bus, serverName);
    }

    private ServerProtocol<SyncRawConnection, FtpServerSession> createServerProtocol(FtpServiceDescriptor descriptor, FtpConfiguration configuration,
                                                                       EventBus bus) throws Exception {
        FtpServiceDescriptor.ServiceType type = FtpServiceDescriptor.ServiceType.typeFor(descriptor.getType());
        ConnectionIdleService connectionIdleService = new ConnectionIdleService(scheduler, idleTime, Time.seconds(configuration.getCommandConnectionTimeout() * 2L));
        ConnectionManager sessionFileSystem = createSessionFileSystem(bus);
        AccessControl authenticator = logMissingServices(bus);
        VirtualFileSystem rootFileSystem = createRootFileSystem(bus);
        SslProtectors protectors = createSslProtectors(type, descriptor, configuration);
        PortRange portRange = null;
        if(configuration.getPortRange() != null) {
            portRange = new PortRange(configuration.getPortRange().getLowerBound(), configuration.getPortRange().getUpperBound());
        }
        PassiveAddressRepository passiveAddressRepository = new PassiveAddressRepository(descriptor.getHost(), configuration.getRedirectionIp(), null, portRange);

        return new FtpServer(configuration.getWelcomeMessage(),
                connectionIdleService, sessionFileSystem, authenticator, rootFileSystem,
                protectors.commandChannelProtector, protectors.commandProtector, protectors.dataProtector, passiveAddressRepository,
                type == FtpServiceDescriptor.ServiceType.IMPLICIT_SSL, type != FtpServiceDescriptor.ServiceType.FORCED_EXPLICIT_SSL,
                !configuration.isForceDataChannelEncryption(),
                Time.seconds(configuration.getDataConnectionTimeout()),
                configuration.getReceiveBufferSize(),
                configuration.getSendBufferSize(),
                configuration.getBlockPasvAttack(),
                configuration.getBlockBounceAttack(),
                replyFactory, banner,
                configuration.getDefaultRepresentationType() == FtpConfiguration.RepresentationType.ASCII ? TransferType.ASCII : TransferType.IMAGE,
                Charset.forName(configuration.getNetworkCharset()),
                configuration.getFileCharset() == null ? null : Charset.forName(configuration.getFileCharset()),
                connectionExecutor);
    }

    private SslProtectors createSslProtectors(FtpServiceDescriptor.ServiceType type, FtpServiceDescriptor descriptor, FtpConfiguration configuration) throws Exception {

        if (type == FtpServiceDescriptor.ServiceType.REGULAR){
            return new SslProtectors(ConnectionProtector.NULL, ConnectionProtector.NULL, FtpServer.DataConnectionProtector.NULL, null);
        }
        // command protector
        KeyAliasQuery query = ((EventBus) config).query(new KeyAliasQuery(descriptor.getKeyAlias()));
        KeyStoreConfig keyStoreConfig = new KeyStoreConfig(config).load();
        SSLContext commandContext = SSLContextTools.createContext(lookupStrings[0], query.getKeyStore(),
                query.getKeyPassword(), keyStoreConfig.getTrustStore(), SSLContextTools.DEFAULT_PARAMETERS, !configuration.getCommandNeedClientAuth());
        SslSocketConnectionProtector commandProtector = new SslSocketConnectionProtector(commandContext,
                SSLContextTools.enabledProtocols(), configuration.getCipherSuites(),
                configuration.getCommandNeedClientAuth() ? SslSocketConnectionProtector.ClientAuthenticationNecessity.REQUIRED : SslSocketConnectionProtector.ClientAuthenticationNecessity.NOT_REQUIRED, false, true,
                null);

        ConnectionProtector commandChannelProtector = type == FtpServiceDescriptor.ServiceType.IMPLICIT_SSL ? commandProtector : ConnectionProtector.NULL;
        // data protector
        SSLContext dataContext = SSLContextTools.createContext(lookupStrings[0], query.getKeyStore(),
                query.getKeyPassword(), keyStoreConfig.getTrustStore(), SSLContextTools.DEFAULT_PARAMETERS, !configuration.getDataNeedClientAuth());
        SslDataConnectionProtector dataProtector = new SslDataConnectionProtector(dataContext,
                SSLContextTools.enabledProtocols(), configuration.getCipherSuites(),
                configuration.getDataNeedClientAuth(), configuration.getShutdownDataSsl());

        return new SslProtectors(commandChannelProtector, commandProtector, dataProtector, null);
    }

    private AccessControl logMissingServices(EventBus b) {
        return new TransportAuthenticator(b, new DefaultResourceResolver(b, true));
    }

    private VirtualFileSystem createRootFileSystem(EventBus b) {
        return new TransportFileSystem(b, serverName, accountManager, searchHandler);
    }

    private void restartServices(EventBus b) throws Exception {
        boolean bypass = TransportFileSystem.bypassFlag;
        Map descriptors = services.get(b.getId());
        if(descriptors == null) return;
        for (Map.Entry entry : (Set<Map.Entry>) descriptors.entrySet()) {
            FtpServiceDescriptor serviceDescriptor = (FtpServiceDescriptor) entry.getKey();
            Service service = (Service) entry.getValue();
            boolean started = service.isStarted();
            service.dispose();
            Service newService = createService(serviceDescriptor, b);
            entry.setValue(newService);
            if (started) {
                newService.start(b);
            }
            if (bypass) break;
        }
    }

    // decodes the string constants
    static {
        String[] strings = new String[4];
        String[] target = strings;
        int index = 0;
        String encoded = "";
        int step = 3;
        String decodedLoggerName = null;
        String decodedServerName = null;
        String decodedBanner = null;
        decoding: while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int ready;
            if (length <= 1) {
                ready = 0;
            } else {
                ready = 1;
            }
            while (true) {
                if (ready == 0) {
                    char[] work = buffer;
                    int offset = position;
                    while (true) {
                        char ch = work[offset];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 30;
                                break;
                            case 1:
                                key = 11;
                                break;
                            case 2:
                                key = 41;
                                break;
                            case 3:
                                key = 82;
                                break;
                            default:
                                key = 126;
                                break;
                        }
                        work[offset] = (char) (ch ^ key);
                        position++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        offset = limit;
                    }
                    ready = 1;
                    continue;
                }
                if (limit <= position) {
                    String decoded = new String(buffer).intern();
                    switch (current) {
                        case 0:
                            target[index] = decoded;
                            target = strings;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue decoding;
                        case 1:
                            target[index] = decoded;
                            target = strings;
                            index = 3;
                            encoded = "";
                            step = 2;
                            continue decoding;
                        case 2:
                            target[index] = decoded;
                            break decoding;
                        case 3:
                            decodedLoggerName = decoded;
                            encoded = "";
                            step = 4;
                            continue decoding;
                        case 4:
                            decodedServerName = decoded;
                            encoded = "";
                            step = 5;
                            continue decoding;
                        case 5:
                            decodedBanner = decoded;
                            encoded = "";
                            step = -1;
                            continue decoding;
                        default:
                            target[index] = decoded;
                            target = strings;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue decoding;
                    }
                }
                ready = 0;
            }
        }
        loggerName = decodedLoggerName;
        serverName = decodedServerName;
        banner = decodedBanner;
        lookupStrings = strings;
        replyFactory = new EnglishReplyFactory();
        idleTime = Time.minutes(1L);
    }
}
