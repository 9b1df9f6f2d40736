package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.AbstractModule;
import com.elrorio.inet.ChallengeRequestHandler;
import com.elrorio.inet.ChannelDataHandler;
import com.elrorio.inet.ChannelEvent;
import com.elrorio.inet.ChannelOpenHandler;
import com.elrorio.inet.ChannelRequestHandler;
import com.elrorio.inet.CompositeModule;
import com.elrorio.inet.ConnectionHandler;
import com.elrorio.inet.EventRouter;
import com.elrorio.inet.HostKey;
import com.elrorio.inet.KeyExchangeHandler;
import com.elrorio.inet.KeyExchangeHandler2;
import com.elrorio.inet.Module;
import com.elrorio.inet.ModuleRegistry;
import com.elrorio.inet.ssh.impl.common.ProtocolVersion;
import com.elrorio.inet.RequestHandler2;
import com.elrorio.inet.RsaSignatureHandler;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.SignatureEventHandler;
import com.elrorio.inet.SshServer;
import com.elrorio.inet.TransportEvent;
import com.elrorio.inet.TransportEventHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.KeyPairEntry;
import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.security.PasswordChangeHandler;
import com.elrorio.inet.mft.transport.AccountLoginHandler;
import com.elrorio.inet.mft.transport.ChannelTransportHandler;
import com.elrorio.inet.mft.transport.CommandEventHandler;
import com.elrorio.inet.mft.transport.FileTransferEventHandler;
import com.elrorio.inet.mft.transport.MessageEventHandler;
import com.elrorio.inet.mft.transport.ServerConfiguration;
import com.elrorio.inet.mft.transport.ServerFactory;
import com.elrorio.inet.mft.transport.SessionTransportHandler;
import com.elrorio.inet.mft.transport.UserConnectionEventHandler;
import com.elrorio.inet.mft.transport.UserLoginEventHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class SftpServerConfigurator implements ServerConfiguration, ServerFactory {

    private final Domain server;
    private final SftpConfiguration configuration;
    private final SftpServiceDescriptor descriptor;
    private final Map kexMap;
    private final Map cipherMap;
    private final Map macMap;
    private final Map compressionMap;
    private static final String[] strings =  new String[12];

    public static SftpServerConfigurator create(
        Domain server, SftpConfiguration configuration, 
        SftpServiceDescriptor descriptor, Map kexMap, Map cipherMap, Map macMap, 
        Map compressionMap) {
        Assert.notNull(server);
        Assert.notNull(configuration);
        Assert.notNull(descriptor);
        Assert.notNull(kexMap);
        Assert.notNull(cipherMap);
        Assert.notNull(macMap);
        Assert.notNull(compressionMap);

        return new SftpServerConfigurator(
            server, configuration, descriptor, kexMap, cipherMap, macMap, 
            compressionMap);
    }

    public static SftpServerConfigurator createDefault() {
        return new SftpServerConfigurator(null, null, new SftpServiceDescriptor(), null, null, null, null);
    }

    private SftpServerConfigurator(
        Domain server, SftpConfiguration configuration, SftpServiceDescriptor descriptor, Map kexMap, 
        Map cipherMap, Map macMap, Map compressionMap) {
        this.server = server;
        this.configuration = configuration;
        this.descriptor = descriptor;
        this.kexMap = kexMap;
        this.cipherMap = cipherMap;
        this.macMap = macMap;
        this.compressionMap = compressionMap;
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

    public String getKeyAlias() {
        return descriptor.getKeyAlias();
    }

    public void setKeyAlias(String keyAlias) {
        descriptor.setKeyAlias(keyAlias);
    }

    public SshServer createServer(EventContext context) {
        SshServer sftpSession = new SshServer(
            configuration.getConnectionTimeout(), 
            configuration.getStartupBanner(), 
            new ProtocolVersion(
                2, 0, configuration.getSoftwareVersion(), null));
        context.bind(SessionEvent.class, sftpSession);
        context.bind(SessionEvent.class, new UserConnectionEventHandler(server));
        context.bind(SessionEvent.class, new MessageEventHandler(server));
        context.bind(SessionEvent.class, new SessionTransportHandler(server));
        context.bind(SessionEvent.class, new CommandEventHandler(server));
        context.bind(SessionEvent.class, new UserLoginEventHandler(server));
        context.bind(SessionEvent.class, new AccountLoginHandler(server));
        context.bind(SessionEvent.class, new PasswordChangeHandler(server));
        sftpSession.bind(TransportEvent.class, buildSshHandlers());

        return sftpSession;
    }

    public void applyAuthenticationType(SshServer sftp) {
        Collection ssh = sftp.getHandlers(TransportEvent.class);
        if (ssh == null) return;
        for (Iterator i = ssh.iterator(); i.hasNext(); ) {
            Object o = i.next();
            if (o instanceof EventRouter) {
                EventRouter er = (EventRouter)o;
                AbstractModule m = (AbstractModule)
                    er.getHandler(strings[7]);
                if (m instanceof RequestHandler2) {
                    descriptor.setAuthenticationType(strings[0]);
                    return;
                }
                if (m instanceof KeyExchangeHandler2) {
                    descriptor.setAuthenticationType(strings[4]);
                    return;
                }
                if (m instanceof ChallengeRequestHandler) {
                    descriptor.setAuthenticationType(strings[3]);
                    return;
                }
                if (m instanceof KeyExchangeHandler) {
                    descriptor.setAuthenticationType(strings[2]);
                    return;
                }
                throw new RuntimeException(strings[11]);
            }
        }
    }

    public Integer getReceiveBufferSize() {
        return configuration.getReceiveBufferSize();
    }

    public Integer getSendBufferSize() {
        return configuration.getSendBufferSize();
    }

    private TransportEventHandler buildSshHandlers() {
        EventRouter router = new EventRouter(RouterSettings.defaults());
        bindHostKeys(router);
        bindKexes(router);
        bindCiphers(router);
        bindMacs(router);
        bindCompressions(router);
        router.bind(
            SessionEvent.class, new RsaSignatureHandler(strings[8]));
        router.bind(SessionEvent.class, new SignatureEventHandler(strings[8]));
        router.registerHandler(strings[7], createAuthenticator());

        return router;
    }

    private Module createAuthenticator() {
        String authType = descriptor.getAuthenticationType();
        AbstractModule authenticationHandler;
        String banner = configuration.getAuthBanner();
        if (strings[0].equalsIgnoreCase(authType)) {
            authenticationHandler = new RequestHandler2(banner);
            authenticationHandler.register(strings[1], createKeyboardChain());
            return authenticationHandler;
        }
        if (strings[4].equalsIgnoreCase(authType)) {
            authenticationHandler = new KeyExchangeHandler2(banner);
            authenticationHandler.register(strings[1], createKeyboardChain());
            return authenticationHandler;
        }
        if (strings[3].equalsIgnoreCase(authType)) {
            authenticationHandler = new ChallengeRequestHandler(banner);
            authenticationHandler.register(strings[1], createKeyboardChain());
            return authenticationHandler;
        }
        if (strings[2].equalsIgnoreCase(authType)) {
            authenticationHandler = new KeyExchangeHandler(banner);
            authenticationHandler.register(strings[1], createKeyboardChain());
            return authenticationHandler;
        }
        throw new RuntimeException(strings[5]);
    }

    private Module createKeyboardChain() {
        CompositeModule module = new CompositeModule();
        module.addModule(createSessionHandlers());

        return module;
    }

    private Module createSessionHandlers() {
        ModuleRegistry handlers = new ModuleRegistry();
        handlers.register(strings[6], createTransportHandlers());

        return handlers;
    }

    private Module createTransportHandlers() {
        ConnectionHandler handlers = new ConnectionHandler();
        handlers.bind(SessionEvent.class, new CommandEventHandler(server));
        handlers.bind(SessionEvent.class, new FileTransferEventHandler(server));
        handlers.bind(SessionEvent.class, new ChannelTransportHandler(server));
        handlers.bind(ChannelEvent.class, ChannelOpenHandler.instance());
        handlers.bind(ChannelEvent.class, ChannelRequestHandler.instance());
        handlers.bind(ChannelEvent.class, ChannelDataHandler.instance());

        return handlers;
    }

    private void bindHostKeys(EventRouter router) {
        KeyPair kp = new KeyPairEntry(server, getKeyAlias()).load().getKeyPair();
        String algo = strings[9];
        if (kp.getPublic() instanceof RSAPublicKey) {
            algo = strings[10];
        }
        router.addHostKey(algo, new HostKey(kp));
    }

    private void bindKexes(EventRouter router) {
        String[] kexes = configuration.getSupportedKexes();
        List list = new ArrayList();
        for (int i = 0; i < kexes.length; i++) {
            String algo = kexes[i];
            KeyExchangeEntry module = (KeyExchangeEntry)kexMap.get(algo);
            if (module != null) {
                router.addKeyExchange(algo, module.create());
                list.add(algo);
            }
        }
        router.setKeyExchanges((String[])list.toArray(new String[list.size()]));
    }

    private void bindCiphers(EventRouter router) {
        String[] ciphers = configuration.getSupportedCiphers();
        List list = new ArrayList();
        for (int i = 0; i < ciphers.length; i++) {
            String algo = ciphers[i];
            CipherEntry module = (CipherEntry)cipherMap.get(algo);
            if (module != null) {
                router.addCipher(algo, module.create());
                list.add(algo);
            }
        }
        router.setCiphers((String[])list.toArray(new String[list.size()]));
    }

    private void bindMacs(EventRouter router) {
        String[] macs = configuration.getSupportedMacs();
        List list = new ArrayList();
        for (int i = 0; i < macs.length; i++) {
            String algo = macs[i];
            MacEntry module = (MacEntry)macMap.get(algo);
            if (module != null) {
                router.addMac(algo, module.create());
                list.add(algo);
            }
        }
        router.setMacs((String[])list.toArray(new String[list.size()]));
    }

    private void bindCompressions(EventRouter router) {
        String[] compressions = configuration.getSupportedCompressions();
        List list = new ArrayList();
        for (int i = 0; i < compressions.length; i++) {
            String algo = compressions[i];
            CompressionEntry module = (CompressionEntry)compressionMap.get(algo);
            if (module != null) {
                router.addCompression(algo, module.create());
                list.add(algo);
            }
        }
        router.setCompressions((String[])list.toArray(new String[list.size()]));
    }

    private static char[] toXorChars(String in) {
        char[] chars = in.toCharArray();
        if (chars.length < 2) chars[0] ^= 'u';
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            int mod = i % 5;
            int xor = 'u';
            switch (mod) {
                case 0:
                    xor = '|';
                    break;
                case 1:
                    xor = 'F';
                    break;
                case 2:
                    xor = 'n';
                    break;
                case 3:
                    xor = 'o';
                    break;
                case 4:
                    xor = 'u';
                    break;
            }
            c = (char)(c ^ xor);
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    static {
        strings[0] = decodeString(toXorChars(""));
        strings[1] = decodeString(toXorChars(""));
        strings[2] = decodeString(toXorChars(""));
        strings[3] = decodeString(toXorChars(""));
        strings[4] = decodeString(toXorChars(""));
        strings[5] = decodeString(toXorChars(""));
        strings[6] = decodeString(toXorChars(""));
        strings[7] = decodeString(toXorChars(""));
        strings[8] = decodeString(toXorChars(""));
        strings[9] = decodeString(toXorChars(""));
        strings[10] = decodeString(toXorChars(""));
        strings[11] = decodeString(toXorChars(""));
    }
}
