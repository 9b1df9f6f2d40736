package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.AbstractHandler;
import com.elrorio.inet.AccessFilter;
import com.elrorio.inet.AuthRequestHandler;
import com.elrorio.inet.BusFactory;
import com.elrorio.inet.CommandHandlerRegistry;
import com.elrorio.inet.ConnectionBindings;
import com.elrorio.inet.ConnectionEventHandler;
import com.elrorio.inet.HandlerRegistry;
import com.elrorio.inet.HandlerRegistryFactory;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.KeyPairHandler;
import com.elrorio.inet.ssh.impl.common.ProtocolVersion;
import com.elrorio.inet.ResultEvent4;
import com.elrorio.inet.ResultHandlerFactory;
import com.elrorio.inet.RsaKeyHandler;
import com.elrorio.inet.SecureLoginHandler;
import com.elrorio.inet.SecureSessionHandler;
import com.elrorio.inet.SessionHandler;
import com.elrorio.inet.SessionManager;
import com.elrorio.inet.SessionRequestHandler;
import com.elrorio.inet.TargetEvent;
import com.elrorio.inet.VfsAttributeHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.KeyMaterialSource;
import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.security.PasswordChangeHandler;
import com.elrorio.inet.mft.transport.AuthenticationHandler;
import com.elrorio.inet.mft.transport.CommandEventListener;
import com.elrorio.inet.mft.transport.DomainEventHandler;
import com.elrorio.inet.mft.transport.ObservedCommandListener;
import com.elrorio.inet.mft.transport.PermissionHandler;
import com.elrorio.inet.mft.transport.ServiceConfig;
import com.elrorio.inet.mft.transport.ServiceConfigSink;
import com.elrorio.inet.mft.transport.TransferPermissionHandler;
import com.elrorio.inet.mft.transport.UserConnectionListener;
import com.elrorio.inet.mft.transport.UserSessionListener;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;

import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

final class SftpServiceContext implements ServiceConfig, ServiceConfigSink {

    private final Domain service;
    private final SftpConfiguration configuration;
    private final SftpServiceDescriptor descriptor;
    private final Map kexAlgorithms;
    private final Map cipherAlgorithms;
    private final Map macAlgorithms;
    private final Map compressionAlgorithms;
    private static final String encryptedStrings[] = {
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
    };

    public static SftpServiceContext create(Domain service, SftpConfiguration configuration,
                                            SftpServiceDescriptor descriptor, Map kexAlgorithms,
                                            Map cipherAlgorithms, Map macAlgorithms, Map compressionAlgorithms) {
        Assert.notNull(service);
        Assert.notNull(configuration);
        Assert.notNull(descriptor);
        Assert.notNull(kexAlgorithms);
        Assert.notNull(cipherAlgorithms);
        Assert.notNull(macAlgorithms);
        Assert.notNull(compressionAlgorithms);

        return new SftpServiceContext(service, configuration, descriptor, kexAlgorithms, cipherAlgorithms, macAlgorithms, compressionAlgorithms);
    }

    public static SftpServiceContext createEmpty() {
        return new SftpServiceContext(null, null, new SftpServiceDescriptor(), null, null, null, null);
    }

    private SftpServiceContext(Domain service, SftpConfiguration configuration,
                               SftpServiceDescriptor descriptor, Map kexAlgorithms,
                               Map cipherAlgorithms, Map macAlgorithms, Map compressionAlgorithms) {
        this.service = service;
        this.configuration = configuration;
        this.descriptor = descriptor;
        this.kexAlgorithms = kexAlgorithms;
        this.cipherAlgorithms = cipherAlgorithms;
        this.macAlgorithms = macAlgorithms;
        this.compressionAlgorithms = compressionAlgorithms;
    }

    public SftpServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public String getHost() {
        return descriptor.getHost();
    }

    public void setHost(String host) {
        descriptor.setHost(host);
    }

    public int getPort() {
        return descriptor.getPort();
    }

    public void setPort(int port) {
        descriptor.setPort(port);
    }

    public String getBindAddress() {
        return descriptor.getKeyAlias();
    }

    public void setBindAddress(String bindAddress) {
        descriptor.setKeyAlias(bindAddress);
    }

    public SessionHandler createConnectionFactory(EventContext context) {
        boolean md = BaseSftpServer.flowToggle;

        SessionHandler connectionFactory = new SessionHandler(configuration.getConnectionTimeout(),
                configuration.getStartupBanner(),
                new ProtocolVersion(2, 0, configuration.getSoftwareVersion(), null));
        context.bind(ItemEvent2.class, connectionFactory);
        context.bind(ItemEvent2.class, new UserConnectionListener(service));
        context.bind(ItemEvent2.class, new ObservedCommandListener(service));
        context.bind(ItemEvent2.class, new PermissionHandler(service));
        context.bind(ItemEvent2.class, new CommandEventListener(service));
        context.bind(ItemEvent2.class, new UserSessionListener(service));
        context.bind(ItemEvent2.class, new AuthenticationHandler(service));
        context.bind(ItemEvent2.class, new PasswordChangeHandler(service));
        connectionFactory.bind(TargetEvent.class, createServerBindings());
        if (AbstractEvent.flowCounter != 0)
            BaseSftpServer.flowToggle = !md;
        return connectionFactory;
    }

    public void setConnectionFactory(SessionHandler conFactory) {
        boolean md = BaseSftpServer.flowToggle;

        Collection handlers = conFactory.getHandlers(TargetEvent.class);
        if (handlers == null)
            return;
        for (Object handler : handlers) {
            if (handler instanceof CommandHandlerRegistry) {
                AbstractHandler requestHandler =
                        (AbstractHandler) ((CommandHandlerRegistry) handler).getHandler(encryptedStrings[5]);
                if (requestHandler instanceof SessionRequestHandler) {
                    descriptor.setAuthenticationType(encryptedStrings[4]);
                    if (!md)
                        return;
                }
                if (requestHandler instanceof SecureSessionHandler) {
                    descriptor.setAuthenticationType(encryptedStrings[0]);
                    if (!md)
                        return;
                }
                if (requestHandler instanceof SecureLoginHandler) {
                    descriptor.setAuthenticationType(encryptedStrings[1]);
                    if (!md)
                        return;
                }
                if (requestHandler instanceof AuthRequestHandler) {
                    descriptor.setAuthenticationType(encryptedStrings[3]);
                    if (!md)
                        return;
                }
                throw new RuntimeException(encryptedStrings[2]);
            }
            if (md)
                break;
        }
    }


    public Integer getPortRangeMin() {
        return configuration.getReceiveBufferSize();
    }


    public Integer getPortRangeMax() {
        return configuration.getSendBufferSize();
    }

    private ConnectionBindings createServerBindings() {
        CommandHandlerRegistry conBindings = new CommandHandlerRegistry(SftpServiceManager.getServiceClasses());
        bindHostKeys(conBindings);
        bindKexAlgorithms(conBindings);
        bindCiphers(conBindings);
        bindMacs(conBindings);
        bindCompressions(conBindings);
        conBindings.bind(ItemEvent2.class, new RsaKeyHandler(encryptedStrings[9]));
        conBindings.bind(ItemEvent2.class, new ConnectionEventHandler(encryptedStrings[9]));
        conBindings.register(encryptedStrings[5], createAuthMethod());
        return conBindings;
    }

    private AccessFilter createAuthMethod() {
        boolean md = BaseSftpServer.flowToggle;
        String authType = descriptor.getAuthenticationType();
        String authBanner = configuration.getAuthBanner();
        AbstractHandler authMethod;
        if (encryptedStrings[4].equalsIgnoreCase(authType)) {
            authMethod = new SessionRequestHandler(authBanner);
            if (!md) {
                authMethod.register(encryptedStrings[10], createAuthChain());
                return authMethod;
            }
        }
        if (encryptedStrings[0].equalsIgnoreCase(authType)) {
            authMethod = new SecureSessionHandler(authBanner);
            if (!md) {
                authMethod.register(encryptedStrings[10], createAuthChain());
                return authMethod;
            }
        }
        if (encryptedStrings[1].equalsIgnoreCase(authType)) {
            authMethod = new SecureLoginHandler(authBanner);
            if (!md) {
                authMethod.register(encryptedStrings[10], createAuthChain());
                return authMethod;
            }
        }
        if (encryptedStrings[3].equalsIgnoreCase(authType)) {
            authMethod = new AuthRequestHandler(authBanner);
            if (!md) {
                authMethod.register(encryptedStrings[10], createAuthChain());
                return authMethod;
            }
        }
        throw new RuntimeException(encryptedStrings[11]);
    }

    private AccessFilter createAuthChain() {
        SessionManager authChain = new SessionManager();
        authChain.addListener(createSessionChain());
        return authChain;
    }

    private AccessFilter createSessionChain() {
        HandlerRegistry sessionChain = new HandlerRegistry();
        sessionChain.register(encryptedStrings[8], createTransportChain());
        return sessionChain;
    }

    private AccessFilter createTransportChain() {
        VfsAttributeHandler transportChain = new VfsAttributeHandler();
        transportChain.bind(ItemEvent2.class, new CommandEventListener(service));
        transportChain.bind(ItemEvent2.class, new DomainEventHandler(service));
        transportChain.bind(ItemEvent2.class, new TransferPermissionHandler(service));
        transportChain.bind(ResultEvent4.class, HandlerRegistryFactory.createHandlerRegistry());
        transportChain.bind(ResultEvent4.class, ResultHandlerFactory.create());
        transportChain.bind(ResultEvent4.class, BusFactory.createBus());
        return transportChain;
    }

    private void bindHostKeys(CommandHandlerRegistry conBindings) {
        KeyMaterialSource keyMaterial = new KeyMaterialSource(service, getBindAddress());
        KeyPair keyPeer = keyMaterial.loadKey().getKeyPair();
        String hostKeys = keyPeer.getPublic() instanceof RSAPublicKey ? encryptedStrings[7] : encryptedStrings[6];
        conBindings.addHostKey(hostKeys, new KeyPairHandler(keyPeer));
    }

    private void bindKexAlgorithms(CommandHandlerRegistry conBindings) {
        boolean md = BaseSftpServer.flowToggle;
        String[] supportedKexes = configuration.getSupportedKexes();
        List list = new ArrayList();
        for (int i = 0; i < supportedKexes.length; i++) {
            String kex = supportedKexes[i];
            KexBinding kexAlgorithm = (KexBinding) kexAlgorithms.get(kex);
            if (kexAlgorithm != null) {
                conBindings.addAlgorithm(kex, kexAlgorithm.getKex());
                list.add(kex);
            }
            if (md)
                break;
        }
        conBindings.setKexAlgorithms((String[]) list.toArray(new String[list.size()]));
    }

    private void bindCiphers(CommandHandlerRegistry conBindings) {
        boolean md = BaseSftpServer.flowToggle;
        String[] supportedCiphers = configuration.getSupportedCiphers();
        List list = new ArrayList();
        for (int i = 0; i < supportedCiphers.length; i++) {
            String cipher = supportedCiphers[i];
            CipherBinding cipherAlgorithm = (CipherBinding) cipherAlgorithms.get(cipher);
            if (cipherAlgorithm != null) {
                conBindings.addAlgorithm(cipher, cipherAlgorithm.getCipher());
                list.add(cipher);
            }
            if (md)
                break;
        }
        conBindings.setCipherAlgorithms((String[]) list.toArray(new String[list.size()]));
    }

    private void bindMacs(CommandHandlerRegistry conBindings) {
        boolean md = BaseSftpServer.flowToggle;
        String[] supportedMacs = configuration.getSupportedMacs();
        List list = new ArrayList();
        for (int i = 0; i < supportedMacs.length; i++) {
            String mac = supportedMacs[i];
            ExpressionNode macAlgorithm = (ExpressionNode) macAlgorithms.get(mac);
            if (macAlgorithm != null) {
                conBindings.addAlgorithm(mac, macAlgorithm.getMac());
                list.add(mac);
            }
            if (md)
                break;
        }
        conBindings.setMacAlgorithms((String[]) list.toArray(new String[list.size()]));
    }

    private void bindCompressions(CommandHandlerRegistry conBindings) {
        boolean md = BaseSftpServer.flowToggle;
        String[] supportedCompressions = configuration.getSupportedCompressions();
        List list = new ArrayList();
        for (int i = 0; i < supportedCompressions.length; i++) {
            String compression = supportedCompressions[i];
            CompressionBinding compAlgorithm = (CompressionBinding) compressionAlgorithms.get(compression);
            if (compAlgorithm != null) {
                conBindings.addAlgorithm(compression, compAlgorithm.getCompressor());
                list.add(compression);
            }
            if (md)
                break;
        }
        conBindings.setCompressionAlgorithms((String[]) list.toArray(new String[list.size()]));
    }

    // Single-character constants are pre-masked before the XOR pass below.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 70;
        return chars;
    }

    // XORs each character with a key cycling over five values.
    private static String decode(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            char ch = chars[i];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 68;
                    break;
                case 1:
                    mask = 114;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 104;
                    break;
                default:
                    mask = 70;
                    break;
            }
            chars[i] = (char) (ch ^ mask);
        }
        return (new String(chars)).intern();
    }
}
