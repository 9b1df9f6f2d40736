package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.AuthEventHandler;
import com.elrorio.inet.AuthModeHandler;
import com.elrorio.inet.AuthenticationHandler;
import com.elrorio.inet.ChannelHandlerFactory;
import com.elrorio.inet.CommandRegistry;
import com.elrorio.inet.ConnectionFilter;
import com.elrorio.inet.ConnectionListener;
import com.elrorio.inet.ContextListener;
import com.elrorio.inet.DsaKeyHandler;
import com.elrorio.inet.EventSource;
import com.elrorio.inet.HandlerRegistryFactory;
import com.elrorio.inet.KeyExchangeHandler;
import com.elrorio.inet.KeyPairAuthenticator;
import com.elrorio.inet.ProtocolHandler;
import com.elrorio.inet.RequestHandlerFactory;
import com.elrorio.inet.RequestListener;
import com.elrorio.inet.ResultHandler;
import com.elrorio.inet.RsaKeyHandler;
import com.elrorio.inet.ServerSessionHandler;
import com.elrorio.inet.ServiceRegistry;
import com.elrorio.inet.SessionSource;
import com.elrorio.inet.VfsContextHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.KeyEntryProvider;
import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.security.PasswordChangeHandler;
import com.elrorio.inet.mft.transport.CommandEventHandler;
import com.elrorio.inet.mft.transport.LoginEventHandler;
import com.elrorio.inet.mft.transport.PermissionHandler;
import com.elrorio.inet.mft.transport.ServerEventHandler;
import com.elrorio.inet.mft.transport.ServerTransport;
import com.elrorio.inet.mft.transport.SessionConfigurator;
import com.elrorio.inet.mft.transport.SubsystemEventHandler;
import com.elrorio.inet.mft.transport.SubsystemRequestHandler;
import com.elrorio.inet.mft.transport.TransportAuthenticationHandler;
import com.elrorio.inet.mft.transport.UserSessionHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;

import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class SftpService implements ServerTransport, SessionConfigurator {


    // private instance fields

    private final Domain context;
    private final SftpConfiguration configuration;
    private final SftpServiceDescriptor descriptor;

    private final Map kexHandlers;
    private final Map cipherHandlers;
    private final Map macHandlers;
    private final Map compressionHandlers;

    // constructors

    public static SftpService create(Domain context, SftpConfiguration configuration, SftpServiceDescriptor descriptor, Map kexHandlers,
                                     Map cipherHandlers, Map macHandlers, Map compressionHandlers) {
        Assert.notNull(context);
        Assert.notNull(configuration);
        Assert.notNull(descriptor);
        Assert.notNull(kexHandlers);
        Assert.notNull(cipherHandlers);
        Assert.notNull(macHandlers);
        Assert.notNull(compressionHandlers);
        return new SftpService(context, configuration, descriptor, kexHandlers, cipherHandlers, macHandlers, compressionHandlers);
    }

    public static SftpService createEmpty() {
        return new SftpService(null, null, new SftpServiceDescriptor(), null, null, null, null);
    }

    private SftpService(Domain context, SftpConfiguration configuration, SftpServiceDescriptor descriptor, Map kexHandlers, Map cipherHandlers, Map macHandlers, Map compressionHandlers) {
        this.context = context;
        this.configuration = configuration;
        this.descriptor = descriptor;
        this.kexHandlers = kexHandlers;
        this.cipherHandlers = cipherHandlers;
        this.macHandlers = macHandlers;
        this.compressionHandlers = compressionHandlers;
    }

    // public instance methods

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

    public String getKeyAlias() {
        return descriptor.getKeyAlias();
    }

    public void setKeyAlias(String keyAlias) {
        descriptor.setKeyAlias(keyAlias);
    }

    public SessionSource configure(EventContext context) {
        int outerTimes = AbstractServiceManager.controlFlag;

        SessionSource sessionSource = new SessionSource(this.configuration.getConnectionTimeout(), this.configuration.getStartupBanner(),
                new EventSource(2, 0, this.configuration.getSoftwareVersion(), null));

        context.bind(ConnectionListener.class, sessionSource);
        context.bind(ConnectionListener.class, new UserSessionHandler(this.context));
        context.bind(ConnectionListener.class, new ServerEventHandler(this.context));
        context.bind(ConnectionListener.class, new PermissionHandler(this.context));
        context.bind(ConnectionListener.class, new CommandEventHandler(this.context));
        context.bind(ConnectionListener.class, new LoginEventHandler(this.context));
        context.bind(ConnectionListener.class, new TransportAuthenticationHandler(this.context));
        context.bind(ConnectionListener.class, new PasswordChangeHandler(this.context));

        sessionSource.bind(RequestListener.class, buildSessionHandler());

        if (AbstractEvent.swapPending) {
            outerTimes++;
            AbstractServiceManager.controlFlag = outerTimes;
        }
        return sessionSource;
    }

    public void applyAuthentication(SessionSource sessionSource) {
        int outerTimes = AbstractServiceManager.controlFlag;
        Collection sessionHandlers = sessionSource.getHandlers(RequestListener.class);
        if (sessionHandlers == null) {
            return;
        }
        for (Iterator iterator = sessionHandlers.iterator(); iterator.hasNext();) {
            Object handler = iterator.next();
            if (handler instanceof ServerSessionHandler) {
                CommandRegistry commandHandler = (CommandRegistry)((ServerSessionHandler)handler).getEntry(ENCODED_STRINGS[0]);
                if (commandHandler instanceof AuthenticationHandler) {
                    descriptor.setAuthenticationType(ENCODED_STRINGS[3]);
                    if (outerTimes == 0) return;
                }
                if (commandHandler instanceof KeyExchangeHandler) {
                    descriptor.setAuthenticationType(ENCODED_STRINGS[6]);
                    if (outerTimes == 0) return;
                }
                if (commandHandler instanceof AuthModeHandler) {
                    descriptor.setAuthenticationType(ENCODED_STRINGS[5]);
                    if (outerTimes == 0) return;
                }
                if (commandHandler instanceof AuthEventHandler) {
                    descriptor.setAuthenticationType(ENCODED_STRINGS[2]);
                    if (outerTimes == 0) return;
                }
                throw new RuntimeException(ENCODED_STRINGS[4]);
            }
            if (outerTimes != 0) break;
        }
    }

    public Integer getReceiveBufferSize() {
        return this.configuration.getReceiveBufferSize();
    }

    public Integer getSendBufferSize() {
        return this.configuration.getSendBufferSize();
    }

    private ResultHandler buildSessionHandler() {
        ServerSessionHandler sessionHandler = new ServerSessionHandler(SessionParameters.current());

        addHostKeys(sessionHandler);
        addKexAlgorithms(sessionHandler);
        addCiphers(sessionHandler);
        addMacs(sessionHandler);
        addCompressions(sessionHandler);

        sessionHandler.bind(ConnectionListener.class, new RsaKeyHandler(ENCODED_STRINGS[1]));
        sessionHandler.bind(ConnectionListener.class, new DsaKeyHandler(ENCODED_STRINGS[1]));
        sessionHandler.putEntry(ENCODED_STRINGS[0], buildAuthenticator());

        return sessionHandler;
    }

    private ConnectionFilter buildAuthenticator() {
        int outerTimes = AbstractServiceManager.controlFlag;
        String authType = descriptor.getAuthenticationType();
        String authBanner = this.configuration.getAuthBanner();
        CommandRegistry authenticator;
        if (ENCODED_STRINGS[3].equalsIgnoreCase(authType)) {
            authenticator = new AuthenticationHandler(authBanner);
            if (outerTimes == 0) {
                authenticator.register(ENCODED_STRINGS[10], buildKeyboardAuth());
                return authenticator;
            }
        }
        if (ENCODED_STRINGS[6].equalsIgnoreCase(authType)) {
            authenticator = new KeyExchangeHandler(authBanner);
            if (outerTimes == 0) {
                authenticator.register(ENCODED_STRINGS[10], buildKeyboardAuth());
                return authenticator;
            }
        }
        if (ENCODED_STRINGS[5].equalsIgnoreCase(authType)) {
            authenticator = new AuthModeHandler(authBanner);
            if (outerTimes == 0) {
                authenticator.register(ENCODED_STRINGS[10], buildKeyboardAuth());
                return authenticator;
            }
        }
        if (ENCODED_STRINGS[2].equalsIgnoreCase(authType)) {
            authenticator = new AuthEventHandler(authBanner);
            if (outerTimes == 0) {
                authenticator.register(ENCODED_STRINGS[10], buildKeyboardAuth());
                return authenticator;
            }
        }
        throw new RuntimeException(ENCODED_STRINGS[11]);
    }

    private ConnectionFilter buildKeyboardAuth() {
        ProtocolHandler keyboardAuth = new ProtocolHandler();
        keyboardAuth.addListener(buildAuthFilters());
        return keyboardAuth;
    }

    private ConnectionFilter buildAuthFilters() {
        ServiceRegistry authFilters = new ServiceRegistry();
        authFilters.register(ENCODED_STRINGS[9], buildCryptoFilters());
        return authFilters;
    }

    private ConnectionFilter buildCryptoFilters() {
        VfsContextHandler commandHandler = new VfsContextHandler();
        commandHandler.bind(ConnectionListener.class, new CommandEventHandler(context));
        commandHandler.bind(ConnectionListener.class, new SubsystemEventHandler(context));
        commandHandler.bind(ConnectionListener.class, new SubsystemRequestHandler(context));
        commandHandler.bind(ContextListener.class, HandlerRegistryFactory.createRegistry());
        commandHandler.bind(ContextListener.class, RequestHandlerFactory.create());
        commandHandler.bind(ContextListener.class, ChannelHandlerFactory.create());
        return commandHandler;
    }

    private void addHostKeys(ServerSessionHandler sessionHandler) {
        KeyPair pair = new KeyEntryProvider(context, getKeyAlias()).getEntry().getKeyPair();
        sessionHandler.addHostKey(pair.getPublic() instanceof RSAPublicKey ? ENCODED_STRINGS[8] : ENCODED_STRINGS[7], new KeyPairAuthenticator(pair));
    }

    private void addKexAlgorithms(ServerSessionHandler sessionHandler) {
        int repeat = AbstractServiceManager.controlFlag;
        String[] kexAlgorithms = configuration.getSupportedKexes();

        List added = new ArrayList();
        for (int i = 0; i < kexAlgorithms.length; i++) {
            String kex = kexAlgorithms[i];
            KeyExchangeEntry handler = (KeyExchangeEntry) kexHandlers.get(kex);
            if (handler != null) {
                sessionHandler.addKeyExchange(kex, handler.create());
                added.add(kex);
            }
            if (repeat != 0) break;
        }

        sessionHandler.setKeyExchanges((String[])added.toArray(new String[added.size()]));
    }

    private void addCiphers(ServerSessionHandler sessionHandler) {
        int repeat = AbstractServiceManager.controlFlag;
        String[] ciphers = configuration.getSupportedCiphers();

        List added = new ArrayList();
        for (int i = 0; i < ciphers.length; i++) {
            String cipher = ciphers[i];
            CipherEntry handler = (CipherEntry) cipherHandlers.get(cipher);
            if (handler != null) {
                sessionHandler.addCipher(cipher, handler.create());
                added.add(cipher);
            }
            if (repeat != 0) break;
        }

        sessionHandler.setCiphers((String[])added.toArray(new String[added.size()]));
    }

    private void addMacs(ServerSessionHandler sessionHandler) {
        int repeat = AbstractServiceManager.controlFlag;
        String[] macs = configuration.getSupportedMacs();

        List added = new ArrayList();
        for (int i = 0; i < macs.length; i++) {
            String mac = macs[i];
            MacEntry handler = (MacEntry) macHandlers.get(mac);
            if (handler != null) {
                sessionHandler.addMac(mac, handler.create());
                added.add(mac);
            }
            if (repeat != 0) break;
        }

        sessionHandler.setMacs((String[])added.toArray(new String[added.size()]));
    }

    private void addCompressions(ServerSessionHandler sessionHandler) {
        int repeat = AbstractServiceManager.controlFlag;
        String[] compressions = configuration.getSupportedCompressions();

        List added = new ArrayList();
        for (int i = 0; i < compressions.length; i++) {
            String compression = compressions[i];
            CompressionEntry handler = (CompressionEntry) compressionHandlers.get(compression);
            if (handler != null) {
                sessionHandler.addCompression(compression, handler.create());
                added.add(compression);
            }
            if (repeat != 0) break;
        }

        sessionHandler.setCompressions((String[])added.toArray(new String[added.size()]));
    }

    private static final String[] ENCODED_STRINGS = new String[] {
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars(""))
    };

    private static char[] xorSeedChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= (char)113;
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int length = chars.length;
        char[] source = chars;
        for (int i = 0; i < length; i++) {
            char c = source[i];
            int offset = 0;
            switch (i % 5) {
                case 0:
                    offset = 43;
                    break;
                case 1:
                    offset = 49;
                    break;
                case 2:
                    offset = 43;
                    break;
                case 3:
                    offset = 85;
                    break;
                default:
                    offset = 113;
            }
            chars[i] = (char)(c ^ offset);
        }
        return new String(chars).intern();
    }
}
