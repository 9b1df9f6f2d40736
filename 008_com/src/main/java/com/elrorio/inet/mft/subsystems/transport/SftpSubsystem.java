package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.KeyExchangeFactory;
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.filetransfer.ConfigurationListRequest;
import com.elrorio.inet.filetransfer.ConfigurationRequest;
import com.elrorio.inet.filetransfer.KeyPairRequest;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpAlgorithms;
import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractDomainServiceManager;
import com.elrorio.inet.mft.subsystems.AuditLogService;
import com.elrorio.inet.mft.subsystems.DlpRuleService;
import com.elrorio.inet.mft.subsystems.PasswordChangeHandler;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.scp.CommandLine;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.scp.messages.MessageCodec;
import com.elrorio.inet.sftp.impl.v1.ServiceFactory1;
import com.elrorio.inet.sftp.impl.v2.ServiceFactory2;
import com.elrorio.inet.sftp.impl.v3.ServiceFactory3;
import com.elrorio.inet.ssh.impl.ServerProtocolService;
import com.elrorio.inet.ssh.impl.common.CipherFactory;
import com.elrorio.inet.ssh.impl.common.CompressionFactory;
import com.elrorio.inet.ssh.impl.common.MacFactory;
import com.elrorio.inet.ssh.impl.common.ProtocolVersion;
import com.elrorio.inet.ssh.impl.common.StartProtocolVersionRequest;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgDebug;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgDisconnect;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgIgnore;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexdhInit;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexdhReply;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexinit;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgNewkeys;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUnimplemented;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUnknown;
import com.elrorio.inet.ssh.impl.v2.services.CommandLineExecutor;
import com.elrorio.inet.ssh.impl.v2.services.ConnectionService;
import com.elrorio.inet.ssh.impl.v2.services.DSAFormatService;
import com.elrorio.inet.ssh.impl.v2.services.HostKeyService;
import com.elrorio.inet.ssh.impl.v2.services.PasswordAndPublicKeyAuthenticationService;
import com.elrorio.inet.ssh.impl.v2.services.PasswordAuthenticationService;
import com.elrorio.inet.ssh.impl.v2.services.PasswordOrPublicKeyAuthenticationService;
import com.elrorio.inet.ssh.impl.v2.services.PublickeyAuthenticationService;
import com.elrorio.inet.ssh.impl.v2.services.RSAFormatService;
import com.elrorio.inet.ssh.impl.v2.services.ServerAuthenticationService;
import com.elrorio.inet.ssh.impl.v2.services.ServerTransportService;
import com.elrorio.inet.ssh.impl.v2.services.SessionChannelService;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.service.Service;

import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class SftpSubsystem extends AbstractDomainServiceManager {
    private static final Class[] messageClasses;
    private static final CommandLine.Formatter formatter;
    private static final DataCodec<Message> codec;
    private static final int defaultBufferSize = 128 * 1024;
    private final Map<String, KeyExchangeFactory> kexServices;
    private final Map<String, CipherFactory> cipherFactories;
    private final Map<String, MacFactory> macFactories;
    private final Map<String, CompressionFactory> compressionFactories;
    private final ExecutorService executor;
    private final DlpRuleService authProvider;
    private final SearchingService searchService;
    public static boolean breakAfterFirst;
    private static final String[] strings;

    static {
        strings = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
        messageClasses = new Class[]{
                SshMsgDebug.class,
                SshMsgDisconnect.class,
                SshMsgIgnore.class,
                SshMsgKexdhInit.class,
                SshMsgKexdhReply.class,
                SshMsgKexinit.class,
                SshMsgNewkeys.class,
                SshMsgUnimplemented.class,
                SshMsgUnknown.class
        };

        formatter = new CommandLine.Formatter(false);
        codec = new MessageCodec();
    }

    public SftpSubsystem(String managerName, SubsystemContext ctx, Configuration defaultConfig, Map<String, KeyExchangeFactory> kexServices, Map<String, CipherFactory> cipherServices, Map<String, MacFactory> macFactories, Map<String, CompressionFactory> compressionFactories, ExecutorService executor, DlpRuleService authProvider, SearchingService searchService) {
        super(strings[7], managerName, ctx, defaultConfig);

        Assert.notNull(kexServices);
        this.kexServices = kexServices;

        Assert.notNull(cipherServices);
        this.cipherFactories = cipherServices;

        Assert.notNull(macFactories);
        this.macFactories = macFactories;

        Assert.notNull(compressionFactories);
        this.compressionFactories = compressionFactories;

        Assert.notNull(executor);
        this.executor = executor;

        Assert.notNull(authProvider);
        this.authProvider = authProvider;

        Assert.notNull(searchService);
        this.searchService = searchService;
    }

    public synchronized void handle(ConfigurationRequest request, EventContext c) throws Request.RequestException {
        Configuration configuration = request.getConfiguration();
        if (SftpConfiguration.class != configuration.getClass())
            return;

        EventContext ctx = request.getContext();
        SftpConfiguration sftpConfig = (SftpConfiguration) configuration;

        try {
            saveConfiguration(ctx.getName(), sftpConfig);
            configurations.put(ctx.getName(), sftpConfig);

            refreshServices(ctx);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    public void applyConfiguration(ConfigurationListRequest request, EventContext c) {
        super.applyConfiguration(request, c);
        request.addConfiguration(createAlgorithms());
    }

    @Override
    protected boolean isAllowed(ServiceDescriptor descriptor) {
        return SftpServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, EventContext c) throws Exception {
        boolean breakFlag = breakAfterFirst;
        SftpServiceDescriptor sftpDescriptor = (SftpServiceDescriptor) descriptor;
        SftpConfiguration config = (SftpConfiguration) getConfiguration(c.getName());
        CommonEventContext eventContext = new CommonEventContext();

        ServerProtocolService serverProtocolService = createServerProtocol(config);
        ServerTransportService transportService = createTransportService(sftpDescriptor, config);
        ServerAuthenticationService authenticationService = createAuthenticationService(c, sftpDescriptor, config);
        ConnectionService connectionService = createConnectionService();
        SessionChannelService channelService = createSessionChannelService();
        com.elrorio.inet.sftp.impl.ServerProtocolService sftp = createSftpProtocolService(c);
        CommandLineExecutor executor = createCommandLineExecutor(c, config);

        serverProtocolService.bind(StartProtocolVersionRequest.class, transportService);
        transportService.bindService(strings[3], authenticationService);
        authenticationService.bindService(strings[4], connectionService);
        connectionService.bindService(channelService);
        channelService.bindSubsystem(strings[2], sftp);
        channelService.setCommandLineExecutor(executor);

        ServerTransportService2 server = new ServerTransportService2(sftpDescriptor.getHost(), sftpDescriptor.getPort(), config.getReceiveBufferSize(), config.getSendBufferSize(), new ServiceRequestBinder(c, strings[5]), new AuthenticationHandler(c, new AuditLogService(c, true)), new UserEventBridge(c), new EventRelay(c), new VersionEventBridge(c), new PasswordChangeHandler(c), serverProtocolService, sftp, eventContext);
        
        if(breakFlag) {
            AbstractEvent.counter++;
        }
        
        return server;
    }

    private com.elrorio.inet.sftp.impl.ServerProtocolService createSftpProtocolService(EventContext c) {
        com.elrorio.inet.sftp.impl.ServerProtocolService serverProtocolService = new com.elrorio.inet.sftp.impl.ServerProtocolService();
        EventedFileSystem fileSystem = new EventedFileSystem(c, strings[5], authProvider, searchService);

        serverProtocolService.bind(com.elrorio.inet.sftp.impl.StartProtocolVersionRequest.class, ServiceFactory1.getServiceInstance(fileSystem));
        serverProtocolService.bind(com.elrorio.inet.sftp.impl.StartProtocolVersionRequest.class, ServiceFactory2.getServiceInstance(fileSystem));
        serverProtocolService.bind(com.elrorio.inet.sftp.impl.StartProtocolVersionRequest.class, ServiceFactory3.getServiceInstance(fileSystem));

        return serverProtocolService;
    }

    private CommandLineExecutor createCommandLineExecutor(EventContext c, SftpConfiguration config) {
        int sendBufferSize = config.getSendBufferSize() != null ? config.getSendBufferSize() : defaultBufferSize;
        int receiveBufferSize = config.getReceiveBufferSize() != null ? config.getReceiveBufferSize() : defaultBufferSize;
        return new ScpCommandExecutor(formatter, codec, new EventedFileSystem(c, strings[8], authProvider, searchService), executor, Math.max(sendBufferSize, receiveBufferSize));
    }

    private SessionChannelService createSessionChannelService() {
        return new SessionChannelService();
    }

    private ConnectionService createConnectionService() {
        return new ConnectionService();
    }

    private ServerAuthenticationService createAuthenticationService(EventContext c, SftpServiceDescriptor sftpDescriptor, SftpConfiguration config) throws Exception {
        AuthenticationHandler delegate = new AuthenticationHandler(c, new AuditLogService(c, true));
        String method = sftpDescriptor.getAuthenticationType();
        String banner = config.getAuthBanner();

        if (strings[12].equalsIgnoreCase(method)) {
            return new PasswordAuthenticationService(delegate, banner);
        } else if (strings[10].equalsIgnoreCase(method)) {
            return new PublickeyAuthenticationService(delegate, banner);
        } else if (strings[11].equalsIgnoreCase(method)) {
            return new PasswordOrPublicKeyAuthenticationService(delegate, banner);
        } else if (strings[9].equalsIgnoreCase(method)) {
            return new PasswordAndPublicKeyAuthenticationService(delegate, banner);
        } else {
            return new PasswordAuthenticationService(delegate, banner);
        }
    }

    private ServerTransportService createTransportService(SftpServiceDescriptor sftpDescriptor, SftpConfiguration config) throws Exception {
        ServerTransportService transportService = new ServerTransportService(messageClasses);
        addHostKey(transportService, sftpDescriptor);
        addKexAlgorithms(transportService, config);
        addCipherAlgorithms(transportService, config);
        addMacAlgorithms(transportService, config);
        addCompressionAlgorithms(transportService, config);

        transportService.bind(SourceEvent.class, new RSAFormatService(strings[6]));
        transportService.bind(SourceEvent.class, new DSAFormatService(strings[6]));
        return transportService;
    }

    private ServerProtocolService createServerProtocol(SftpConfiguration config) throws Exception {
        return new ServerProtocolService(config.getConnectionTimeout(), config.getStartupBanner(), new ProtocolVersion(2, 0, config.getSoftwareVersion(), null));
    }

    private SftpAlgorithms createAlgorithms() {
        Collection kex = kexServices.keySet();
        Collection cipher = cipherFactories.keySet();
        Collection mac = macFactories.keySet();
        Collection compression = compressionFactories.keySet();
        return new SftpAlgorithms(
                (String[]) kex.toArray(new String[kex.size()]),
                (String[]) cipher.toArray(new String[cipher.size()]),
                (String[]) mac.toArray(new String[mac.size()]),
                (String[]) compression.toArray(new String[compression.size()])
        );
    }

    private void addHostKey(ServerTransportService transportService, SftpServiceDescriptor sftpDescriptor) throws Exception {
        EventContext eventContext = (EventContext) context;
        KeyPair keyPair = eventContext.post(new KeyPairRequest(sftpDescriptor.getKeyAlias())).getKeyPair();
        transportService.addKeyService(keyPair.getPublic() instanceof RSAPublicKey ? strings[1] : strings[0], new HostKeyService(keyPair));
    }

    private void addKexAlgorithms(ServerTransportService transportService, SftpConfiguration config) {
        boolean breakFlag = breakAfterFirst;
        List actualAlgorithms = CollectionTools.newLinkedList();
        String[] supportedKexes = config.getSupportedKexes();
        int length = supportedKexes.length;

        for(int i = 0; i < length; ++i) {
            String name = supportedKexes[i];
            KeyExchangeFactory factory = (KeyExchangeFactory)kexServices.get(name);
            if(factory != null) {
                transportService.addKexService(name, factory);
                actualAlgorithms.add(name);
            }

            if(breakFlag) {
                break;
            }
        }

        transportService.setKexSequence((String[])actualAlgorithms.toArray(new String[actualAlgorithms.size()]));
    }

    private void addCipherAlgorithms(ServerTransportService transportService, SftpConfiguration config) {
        boolean breakFlag = breakAfterFirst;
        List actualAlgorithms = CollectionTools.newLinkedList();
        String[] supportedCiphers = config.getSupportedCiphers();
        int length = supportedCiphers.length;

        for(int i = 0; i < length; ++i) {
            String name = supportedCiphers[i];
            CipherFactory factory = (CipherFactory)cipherFactories.get(name);
            if(factory != null) {
                transportService.addCipher(name, factory);
                actualAlgorithms.add(name);
            }

            if(breakFlag) {
                break;
            }
        }

        transportService.setCipherSequence((String[])actualAlgorithms.toArray(new String[actualAlgorithms.size()]));
    }

    private void addMacAlgorithms(ServerTransportService transportService, SftpConfiguration config) {
        boolean breakFlag = breakAfterFirst;
        List actualAlgorithms = CollectionTools.newLinkedList();
        String[] supportedMacs = config.getSupportedMacs();
        int length = supportedMacs.length;

        for(int i = 0; i < length; ++i) {
            String name = supportedMacs[i];
            MacFactory factory = (MacFactory)macFactories.get(name);
            if(factory != null) {
                transportService.addMac(name, factory);
                actualAlgorithms.add(name);
            }

            if(breakFlag) {
                break;
            }
        }

        transportService.setMacSequence((String[])actualAlgorithms.toArray(new String[actualAlgorithms.size()]));
    }

    private void addCompressionAlgorithms(ServerTransportService transportService, SftpConfiguration config) {
        boolean breakFlag = breakAfterFirst;
        List actualAlgorithms = CollectionTools.newLinkedList();
        String[] supportedCompressions = config.getSupportedCompressions();
        int length = supportedCompressions.length;

        for(int i = 0; i < length; ++i) {
            String name = supportedCompressions[i];
            CompressionFactory factory = (CompressionFactory)compressionFactories.get(name);
            if(factory != null) {
                transportService.addCompression(name, factory);
                actualAlgorithms.add(name);
            }

            if(breakFlag) {
                break;
            }
        }

        transportService.setCompressionSequence((String[])actualAlgorithms.toArray(new String[actualAlgorithms.size()]));
    }

    // Disposes every running service of the domain and replaces it with a freshly created one
    private void refreshServices(EventContext ctx) throws Exception {
        boolean breakFlag = breakAfterFirst;
        Map serviceMap = (Map)services.get(ctx.getName());
        if(serviceMap == null) {
            return;
        }

        Iterator iterator = serviceMap.entrySet().iterator();

        do {
            if(!iterator.hasNext()) {
                return;
            }

            Map.Entry entry = (Map.Entry)iterator.next();
            SftpServiceDescriptor descriptor = (SftpServiceDescriptor)entry.getKey();
            ((Service)entry.getValue()).dispose();
            entry.setValue(createService(descriptor, ctx));
        } while(!breakFlag);

    }

    // Prepares an encoded string table entry for decoding
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            chars[0]  ^= '_';
        }

        return chars;
    }

    // XOR-decodes a string table entry with a repeating five-char key
    private static String xorDecode(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            final char c = chars[i];
            int l;
            switch(i % 5) {
                case 0: l = '_'; break;
                case 1: l = '\u0005'; break;
                case 2: l = '\u0019'; break;
                case 3: l = 'E'; break;
                default: l = '_'; break;
            }
            chars[i] = (char)(c ^ l);
        }

        return new String(chars).intern();
    }
}
