package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.AbstractVfsHandlerRegistry;
import com.elrorio.inet.AdditionalHandlers;
import com.elrorio.inet.ChannelHandlerRegistry;
import com.elrorio.inet.CommandHandler;
import com.elrorio.inet.ConnectionRequestEvent;
import com.elrorio.inet.DefaultHandlers;
import com.elrorio.inet.ExtensionHandlers;
import com.elrorio.inet.HandshakeHandler;
import com.elrorio.inet.KeyPairBinder;
import com.elrorio.inet.KeyRequestHandler;
import com.elrorio.inet.KeyVerificationHandler;
import com.elrorio.inet.ProcessorRegistry;
import com.elrorio.inet.ssh.impl.common.ProtocolVersion;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.RequestExchangeHandler;
import com.elrorio.inet.RsaSignatureHandler;
import com.elrorio.inet.ServerAuthHandler;
import com.elrorio.inet.SessionEventHandler2;
import com.elrorio.inet.SessionRequestHandler;
import com.elrorio.inet.TransportEvent;
import com.elrorio.inet.TransportHandler;
import com.elrorio.inet.VfsEventContext;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.KeyStoreEntry;
import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.security.PasswordChangeHandler;
import com.elrorio.inet.mft.transport.ExtendedEventDescriptor;
import com.elrorio.inet.mft.transport.ReplySink;
import com.elrorio.inet.mft.transport.CommandEventHandler;
import com.elrorio.inet.mft.transport.FileSystemEventRelay;
import com.elrorio.inet.mft.transport.SessionActivityHandler;
import com.elrorio.inet.mft.transport.SessionStateHandler;
import com.elrorio.inet.mft.transport.TransferPermissionHandler;
import com.elrorio.inet.mft.transport.UserConnectionHandler;
import com.elrorio.inet.mft.transport.UserSessionHandler;
import com.elrorio.inet.mft.transport.ReplyCommandHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SftpServerSettings implements ExtendedEventDescriptor, ReplySink {

    private final Domain session;

    private final SftpConfiguration configuration;

    private final SftpServiceDescriptor descriptor;

    private final Map kexes;

    private final Map ciphers;

    private final Map macs;

    private final Map compressions;

    private static final String[] LABELS = {unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble(""))};

    public static SftpServerSettings create(Domain session, SftpConfiguration configuration, SftpServiceDescriptor descriptor, Map kexes, Map ciphers, Map macs, Map compressions) {
        Assert.notNull(session);
        Assert.notNull(configuration);
        Assert.notNull(descriptor);
        Assert.notNull(kexes);
        Assert.notNull(ciphers);
        Assert.notNull(macs);
        Assert.notNull(compressions);
        return new SftpServerSettings(session, configuration, descriptor, kexes, ciphers, macs, compressions);
    }

    public static SftpServerSettings createDefault() {
        return new SftpServerSettings(null, null, new SftpServiceDescriptor(), null, null, null, null);
    }

    private SftpServerSettings(Domain session, SftpConfiguration configuration, SftpServiceDescriptor descriptor, Map kexes, Map ciphers, Map macs, Map compressions) {
        this.session = session;
        this.configuration = configuration;
        this.descriptor = descriptor;
        this.kexes = kexes;
        this.ciphers = ciphers;
        this.macs = macs;
        this.compressions = compressions;
    }

    public SftpServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public String getName() {
        return descriptor.getHost();
    }

    public void onText(String host) {
        descriptor.setHost(host);
    }

    public int getCode() {
        return descriptor.getPort();
    }

    public void onCode(int port) {
        descriptor.setPort(port);
    }

    public String getMessage() {
        return descriptor.getKeyAlias();
    }

    public void onMessage(String keyAlias) {
        descriptor.setKeyAlias(keyAlias);
    }

    public RequestExchangeHandler createStatus(EventContext context) {
        RequestExchangeHandler exchange = new RequestExchangeHandler(configuration.getConnectionTimeout(), configuration.getStartupBanner(), new ProtocolVersion(2, 0, configuration.getSoftwareVersion(), null));
        context.bind(RequestEvent.class, exchange);
        context.bind(RequestEvent.class, new UserConnectionHandler(session));
        context.bind(RequestEvent.class, new ReplyCommandHandler(session));
        context.bind(RequestEvent.class, new SessionActivityHandler(session));
        context.bind(RequestEvent.class, new CommandEventHandler(session));
        context.bind(RequestEvent.class, new UserSessionHandler(session));
        context.bind(RequestEvent.class, new SessionStateHandler(session));
        context.bind(RequestEvent.class, new PasswordChangeHandler(session));
        exchange.bind(TransportEvent.class, buildServerHandler());
        return exchange;
    }

    public void onStatus(RequestExchangeHandler status) {
        List authenticators = status.getHandlers(TransportEvent.class);
        if (authenticators == null) {
            return;
        }
        int i = 0;
        for (int j = authenticators.size(); i < j; i++) {
            Object authenticator = authenticators.get(i);
            // The first processor registry decides the authentication type
            if (authenticator instanceof ProcessorRegistry) {
                AbstractVfsHandlerRegistry registry = (AbstractVfsHandlerRegistry) ((ProcessorRegistry) authenticator).getHandler(LABELS[7]);
                if (registry instanceof SessionRequestHandler) {
                    descriptor.setAuthenticationType(LABELS[5]);
                    return;
                }
                if (registry instanceof KeyRequestHandler) {
                    descriptor.setAuthenticationType(LABELS[3]);
                    return;
                }
                if (registry instanceof HandshakeHandler) {
                    descriptor.setAuthenticationType(LABELS[2]);
                    return;
                }
                if (registry instanceof ServerAuthHandler) {
                    descriptor.setAuthenticationType(LABELS[4]);
                    return;
                }
                throw new RuntimeException(LABELS[6]);
            }
        }
    }

    public Integer getRangeStart() {
        return configuration.getReceiveBufferSize();
    }

    public Integer getRangeEnd() {
        return configuration.getSendBufferSize();
    }

    private TransportHandler buildServerHandler() {
        ProcessorRegistry registry = new ProcessorRegistry(SftpManagementService.getConfigurationClasses());
        addHostKeys(registry);
        addKeyExchanges(registry);
        addCiphers(registry);
        addMacs(registry);
        addCompressions(registry);
        registry.bind(RequestEvent.class, new RsaSignatureHandler(LABELS[11]));
        registry.bind(RequestEvent.class, new KeyVerificationHandler(LABELS[11]));
        registry.addHandler(LABELS[7], createAuthenticator());
        return registry;
    }

    private CommandHandler createAuthenticator() {
        String authenticationType = descriptor.getAuthenticationType();
        String authBanner = configuration.getAuthBanner();
        AbstractVfsHandlerRegistry authHandler;
        if (LABELS[5].equalsIgnoreCase(authenticationType)) {
            authHandler = new SessionRequestHandler(authBanner);
            authHandler.addHandler(LABELS[0], createPasswordChain());
            return authHandler;
        } else if (LABELS[3].equalsIgnoreCase(authenticationType)) {
            authHandler = new KeyRequestHandler(authBanner);
            authHandler.addHandler(LABELS[0], createPasswordChain());
            return authHandler;
        } else if (LABELS[2].equalsIgnoreCase(authenticationType)) {
            authHandler = new HandshakeHandler(authBanner);
            authHandler.addHandler(LABELS[0], createPasswordChain());
            return authHandler;
        } else if (LABELS[4].equalsIgnoreCase(authenticationType)) {
            authHandler = new ServerAuthHandler(authBanner);
            authHandler.addHandler(LABELS[0], createPasswordChain());
            return authHandler;
        } else {
            throw new RuntimeException(LABELS[1]);
        }
    }

    private CommandHandler createPasswordChain() {
        SessionEventHandler2 passwordChain = new SessionEventHandler2();
        passwordChain.addListener(createChannelChain());
        return passwordChain;
    }

    private CommandHandler createChannelChain() {
        ChannelHandlerRegistry channelChain = new ChannelHandlerRegistry();
        channelChain.addHandler(LABELS[8], createTransportHandlers());
        return channelChain;
    }

    private CommandHandler createTransportHandlers() {
        VfsEventContext context = new VfsEventContext();
        context.bind(RequestEvent.class, new CommandEventHandler(session));
        context.bind(RequestEvent.class, new FileSystemEventRelay(session));
        context.bind(RequestEvent.class, new TransferPermissionHandler(session));
        context.bind(ConnectionRequestEvent.class, DefaultHandlers.createRegistry());
        context.bind(ConnectionRequestEvent.class, AdditionalHandlers.createRegistry());
        context.bind(ConnectionRequestEvent.class, ExtensionHandlers.createRegistry());
        return context;
    }

    private void addHostKeys(ProcessorRegistry registry) {
        KeyPair pair = new KeyStoreEntry(session, getMessage()).getKeyEntry().getKeyPair();
        registry.addHostKey(pair.getPublic() instanceof RSAPublicKey ? LABELS[10] : LABELS[9], new KeyPairBinder(pair));
    }

    private void addKeyExchanges(ProcessorRegistry registry) {
        String[] supportedKexes = configuration.getSupportedKexes();
        List add = new ArrayList();
        int i = 0;
        for (int j = supportedKexes.length; i < j; i++) {
            String supportedKex = supportedKexes[i];
            KexHandler kex = (KexHandler) kexes.get(supportedKex);
            if (kex != null) {
                registry.addKeyExchange(supportedKex, kex.getKeyExchange());
                add.add(supportedKex);
            }
        }
        registry.setKeyExchanges((String[]) ((String[]) add.toArray(new String[add.size()])));
    }

    private void addCiphers(ProcessorRegistry registry) {
        String[] supportedCiphers = configuration.getSupportedCiphers();
        List add = new ArrayList();
        int i = 0;
        for (int j = supportedCiphers.length; i < j; i++) {
            String supportedCipher = supportedCiphers[i];
            ResourceHandle handle = (ResourceHandle) ciphers.get(supportedCipher);
            if (handle != null) {
                registry.addCipher(supportedCipher, handle.getSource());
                add.add(supportedCipher);
            }
        }
        registry.setCiphers((String[]) ((String[]) add.toArray(new String[add.size()])));
    }

    private void addMacs(ProcessorRegistry registry) {
        String[] supportedMacs = configuration.getSupportedMacs();
        List add = new ArrayList();
        int i = 0;
        for (int j = supportedMacs.length; i < j; i++) {
            String supportedMac = supportedMacs[i];
            MacHandler mac = (MacHandler) macs.get(supportedMac);
            if (mac != null) {
                registry.addMac(supportedMac, mac.getMac());
                add.add(supportedMac);
            }
        }
        registry.setMacs((String[]) ((String[]) add.toArray(new String[add.size()])));
    }

    private void addCompressions(ProcessorRegistry registry) {
        String[] supportedCompressions = configuration.getSupportedCompressions();
        List add = new ArrayList();
        int i = 0;
        for (int j = supportedCompressions.length; i < j; i++) {
            String supportedCompression = supportedCompressions[i];
            CompressionOption option = (CompressionOption) compressions.get(supportedCompression);
            if (option != null) {
                registry.addCompression(supportedCompression, option.getCompressor());
                add.add(supportedCompression);
            }
        }
        registry.setCompressions((String[]) ((String[]) add.toArray(new String[add.size()])));
    }

    // First step of decoding an encoded string constant
    private static char[] scramble(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2f;
        }
        return chars;
    }

    // Second step of decoding: xor with a repeating five-value key
    private static String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
