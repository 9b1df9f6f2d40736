package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.Bindable;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.filetransfer.ConfigurationListRequest;
import com.elrorio.inet.filetransfer.ConfigurationRequest;
import com.elrorio.inet.managedtransfer.FlagRequest;
import com.elrorio.inet.managedtransfer.FlagRequestHandler;
import com.elrorio.inet.transfer.KeyPairRequest;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class SftpServerSubsystem extends AbstractDomainServiceManager implements FlagRequestHandler {

    private static final Class[] messageClasses = new Class[]{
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

    private static final CommandLine.Formatter formatter = new CommandLine.Formatter(false);
    private static final DataCodec<Message> messageCodec = new MessageCodec();
    private static final int DEFAULT_BUFFER_SIZE = 128 * 1024;

    private final Map<String, Bindable> keyExchangeServices;
    private final Map<String, CipherFactory> cipherFactories;
    private final Map<String, MacFactory> macFactories;
    private final Map<String, CompressionFactory> compressionFactories;
    private final ExecutorService executor;
    private final DlpRuleService serviceRegistry;
    private final SearchingService searcher;
    public static int abortFlag = 0;

    private static final String[] strings = new String[]{
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
    };

    public SftpServerSubsystem(String subsystemName, SubsystemContext subsystemContext,
                               Configuration configuration, Map<String, Bindable> keyExchangeServices,
                               Map<String, CipherFactory> cipherFactories, Map<String, MacFactory> macFactories,
                               Map<String, CompressionFactory> compressionFactories,
                               ExecutorService executor, DlpRuleService serviceRegistry, SearchingService searcher) {
        super(strings[0], subsystemName, subsystemContext, configuration);

        Assert.notNull(keyExchangeServices);
        this.keyExchangeServices = keyExchangeServices;
        Assert.notNull(cipherFactories);
        this.cipherFactories = cipherFactories;
        Assert.notNull(macFactories);
        this.macFactories = macFactories;
        Assert.notNull(compressionFactories);
        this.compressionFactories = compressionFactories;
        Assert.notNull(executor);
        this.executor = executor;
        Assert.notNull(serviceRegistry);
        this.serviceRegistry = serviceRegistry;
        Assert.notNull(searcher);
        this.searcher = searcher;
    }

    public synchronized void handle(ConfigurationRequest request, EventContext context)
            throws Request.RequestException {
        Configuration configuration = request.getConfiguration();
        if (SftpConfiguration.class != configuration.getClass()) return;

        EventContext requestContext = request.getContext();
        SftpConfiguration sftpConfiguration = (SftpConfiguration)configuration;
        try {
            saveConfiguration(requestContext.getName(), sftpConfiguration);
            configurations.put(requestContext.getName(), sftpConfiguration);
            rebuildServices(requestContext);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    // Flags the request when any service uses the requested key alias.
    public synchronized void handleFlagRequest(FlagRequest request, EventContext context) {
        int flag = abortFlag;
        String alias = request.getName();

        for (Map<ServiceDescriptor, Service<EventContext>> serviceMap : services.values()) {
            for (ServiceDescriptor serviceDescriptor : serviceMap.keySet()) {
                if (alias.equals(((SftpServiceDescriptor)serviceDescriptor).getKeyAlias()))
                    request.setFlag(true);
                if (flag != 0) break;
            }

            if (flag != 0) return;
        }
    }

    @Override
    public void listConfigurations(ConfigurationListRequest request, EventContext context) {
        super.listConfigurations(request, context);

        SftpAlgorithms algorithms = buildAlgorithms();
        request.addConfiguration(algorithms);
    }

    @Override
    protected boolean isPermitted(ServiceDescriptor descriptor) {
        return SftpServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor serviceDescriptor, EventContext connectionContext)
            throws Exception {
        int flag = abortFlag;

        SftpServiceDescriptor descriptor = (SftpServiceDescriptor)serviceDescriptor;
        SftpConfiguration configuration = (SftpConfiguration)getConfiguration(connectionContext.getName());
        CommonEventContext sftpContext = new CommonEventContext();
        ServerProtocolService protocolService = createProtocolService(configuration);
        ServerTransportService transportService = createTransportService(descriptor, configuration);
        ServerAuthenticationService authService = createAuthenticationService(connectionContext, descriptor, configuration);
        ConnectionService connService = createConnectionService();
        SessionChannelService channelService = createSessionChannelService();
        com.elrorio.inet.sftp.impl.ServerProtocolService sftpService = createSftpProtocolService(connectionContext);
        CommandLineExecutor commandExecutor = createCommandLineExecutor(connectionContext, configuration);

        protocolService.bind(StartProtocolVersionRequest.class, transportService);
        transportService.bindService(strings[4], authService);
        authService.bindService(strings[6], connService);
        connService.bindService(channelService);
        channelService.bindSubsystem(strings[5], sftpService);
        channelService.setCommandLineExecutor(commandExecutor);

        SecureTransportService secureTransportService = new SecureTransportService(
                descriptor.getHost(), descriptor.getPort(),
                configuration.getReceiveBufferSize(), configuration.getSendBufferSize(),
                new ConnectionListener(connectionContext, strings[1]),
                new UserAuthenticator(connectionContext, new AuditLogService(connectionContext, true)),
                new ConnectionEventHandler(connectionContext),
                new ProtocolReplyEventHandler(connectionContext),
                new ProtocolVersionEventHandler(connectionContext),
                new PasswordChangeHandler(connectionContext),
                protocolService, sftpService, sftpContext);
        if (flag != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
        return secureTransportService;
    }

    @Override
    protected void attachListeners() {
        super.attachListeners();
        ((EventContext)context).attach(this, FlagRequest.class);
    }

    @Override
    protected void detachListeners() {
        ((EventContext)context).detach(this, FlagRequest.class);
        super.detachListeners();
    }

    private com.elrorio.inet.sftp.impl.ServerProtocolService createSftpProtocolService(EventContext eventContext) {
        com.elrorio.inet.sftp.impl.ServerProtocolService service =
                new com.elrorio.inet.sftp.impl.ServerProtocolService();
        TransportFileSystem transportFileSystem =
                new TransportFileSystem(eventContext, strings[1], serviceRegistry, searcher);
        service.bind(com.elrorio.inet.sftp.impl.StartProtocolVersionRequest.class,
                        ServiceFactory1.getServiceInstance(transportFileSystem));
        service.bind(com.elrorio.inet.sftp.impl.StartProtocolVersionRequest.class,
                        ServiceFactory2.getServiceInstance(transportFileSystem));
        service.bind(com.elrorio.inet.sftp.impl.StartProtocolVersionRequest.class,
                        ServiceFactory3.getServiceInstance(transportFileSystem));
        return service;
    }

    private CommandLineExecutor createCommandLineExecutor(EventContext eventContext, SftpConfiguration configuration) {
        int sendBufferSize = configuration.getSendBufferSize() != null ? configuration.getSendBufferSize() : DEFAULT_BUFFER_SIZE;
        int receiveBufferSize = configuration.getReceiveBufferSize() != null ? configuration.getReceiveBufferSize() : DEFAULT_BUFFER_SIZE;
        int buffLengthCorrection = Math.max(sendBufferSize, receiveBufferSize);

        return new ScpCommandExecutor(
                formatter, messageCodec,
                new TransportFileSystem(eventContext, strings[11], serviceRegistry, searcher),
                executor, buffLengthCorrection);
    }

    private SessionChannelService createSessionChannelService() {
        return new SessionChannelService();
    }

    private ConnectionService createConnectionService() {
        return new ConnectionService();
    }

    private ServerAuthenticationService createAuthenticationService(EventContext eventContext,
                                                                    SftpServiceDescriptor descriptor,
                                                                    SftpConfiguration configuration) throws Exception {
        UserAuthenticator authenticator =
                new UserAuthenticator(eventContext, new AuditLogService(eventContext, true));
        String authType = descriptor.getAuthenticationType();
        String authBanner = configuration.getAuthBanner();
        if( strings[9].equalsIgnoreCase( authType ) ) {
            return new PasswordAuthenticationService(authenticator, authBanner);
        } else if( strings[8].equalsIgnoreCase( authType ) ) {
            return new PublickeyAuthenticationService(authenticator, authBanner);
        } else if( strings[10].equalsIgnoreCase( authType ) ) {
            return new PasswordOrPublicKeyAuthenticationService(authenticator, authBanner);
        } else if( strings[7].equalsIgnoreCase( authType ) ) {
            return new PasswordAndPublicKeyAuthenticationService(authenticator, authBanner);
        }
        return new PasswordAuthenticationService(authenticator, authBanner);
    }

    private ServerTransportService createTransportService(SftpServiceDescriptor descriptor, SftpConfiguration configuration)
            throws Exception {
        ServerTransportService transportService = new ServerTransportService(messageClasses);
        addHostKey(transportService, descriptor);
        addKexServices(transportService, configuration);
        addCipherServices(transportService, configuration);
        addMacServices(transportService, configuration);
        addCompressionServices(transportService, configuration);

        transportService.bind(PayloadEvent.class, new RSAFormatService(strings[12]));
        transportService.bind(PayloadEvent.class, new DSAFormatService(strings[12]));

        return transportService;
    }

    private ServerProtocolService createProtocolService(SftpConfiguration configuration) throws Exception {
        return new ServerProtocolService(configuration.getConnectionTimeout(),
                configuration.getStartupBanner(),
                new ProtocolVersion(2, 0, configuration.getSoftwareVersion(), null));
    }

    private SftpAlgorithms buildAlgorithms() {
        Collection<String> kexNames = keyExchangeServices.keySet();
        Collection<String> cipherNames = cipherFactories.keySet();
        Collection<String> macNames = macFactories.keySet();
        Collection<String> compressionNames = compressionFactories.keySet();
        return new SftpAlgorithms(kexNames.toArray(new String[kexNames.size()]), cipherNames.toArray(new String[cipherNames.size()]),
                macNames.toArray(new String[macNames.size()]), compressionNames.toArray(new String[compressionNames.size()]));
    }

    private void addHostKey(ServerTransportService transportService, SftpServiceDescriptor descriptor)
            throws Exception {
        KeyPairRequest keyRequest = new KeyPairRequest(descriptor.getKeyAlias());
        KeyPair keyPair = ((EventContext)context).post(keyRequest).getKeyPair();
        String keyType = keyPair.getPublic() instanceof RSAPublicKey ? strings[3] : strings[2];
        transportService.addKeyService(keyType, new HostKeyService(keyPair));
    }

    private void addKexServices(ServerTransportService transportService, SftpConfiguration configuration) {
        int flag = abortFlag;

        List<String> algosList = CollectionTools.newLinkedList();
        for (String algo: configuration.getSupportedKexes()) {
            Bindable kexService = keyExchangeServices.get(algo);
            if (kexService != null) {
                transportService.addKexService(algo, kexService);
                algosList.add(algo);
            }
            if (flag != 0) break;
        }
        transportService.setKexSequence(algosList.toArray(new String[algosList.size()]));
    }

    private void addCipherServices(ServerTransportService transportService, SftpConfiguration configuration) {
        int flag = abortFlag;

        List<String> algosList = CollectionTools.newLinkedList();
        for (String algo : configuration.getSupportedCiphers()) {
            CipherFactory cipherFactory = cipherFactories.get(algo);
            if (cipherFactory != null) {
                transportService.addCipher(algo, cipherFactory);
                algosList.add(algo);
            }
            if (flag != 0) break;
        }
        transportService.setCipherSequence(algosList.toArray(new String[algosList.size()]));
    }

    private void addMacServices(ServerTransportService transportService, SftpConfiguration configuration) {
        int flag = abortFlag;

        List<String> algosList = CollectionTools.newLinkedList();
        for (String algo : configuration.getSupportedMacs()) {
            MacFactory macFactory = macFactories.get(algo);
            if (macFactory != null) {
                transportService.addMac(algo, macFactory);
                algosList.add(algo);
            }
            if (flag != 0) break;
        }
        transportService.setMacSequence(algosList.toArray(new String[algosList.size()]));
    }

    private void addCompressionServices(ServerTransportService transportService, SftpConfiguration configuration) {
        int flag = abortFlag;

        List<String> algosList = CollectionTools.newLinkedList();
        for (String algo : configuration.getSupportedCompressions()) {
            CompressionFactory compressionFactory = compressionFactories.get(algo);
            if (compressionFactory != null) {
                transportService.addCompression(algo, compressionFactory);
                algosList.add(algo);
            }
            if (flag != 0) break;
        }
        transportService.setCompressionSequence(algosList.toArray(new String[algosList.size()]));
    }

    // Replaces every running service of the context with one built from the current configuration.
    private void rebuildServices(EventContext eventContext) throws Exception {
        int flag = abortFlag;

        Map<ServiceDescriptor, Service<EventContext>> serviceMap = services.get(eventContext.getName());
        if (serviceMap == null) return;

        for (Map.Entry<ServiceDescriptor, Service<EventContext>> entry : serviceMap.entrySet()) {
            SftpServiceDescriptor descriptor = (SftpServiceDescriptor)entry.getKey();
            entry.getValue().dispose();
            entry.setValue(createService(descriptor, eventContext));
            if (flag != 0) break;
        }
    }

    // Prepares an encoded string for decoding.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= (char)(0 ^ 116);
        return chars;
    }

    // Decodes an encoded string with a five-byte XOR key.
    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[i] ^= (char)key;
        }
        return new String(chars).intern();
    }
}
