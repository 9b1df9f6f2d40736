package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.AftpMessage;
import com.elrorio.inet.AftpServerProtocol;
import com.elrorio.inet.ConnectionWrapper;
import com.elrorio.inet.DefaultMessageFactory;
import com.elrorio.inet.LossList;
import com.elrorio.inet.LossListFactory;
import com.elrorio.inet.MessageFactory;
import com.elrorio.inet.TlsConnectionWrapper;
import com.elrorio.inet.TrustedCertificatesRequest;
import com.elrorio.inet.managedtransfer.AftpServiceConfiguration;
import com.elrorio.inet.managedtransfer.AftpServiceDescriptor;
import com.elrorio.inet.managedtransfer.ConfigurationChangeRequest;
import com.elrorio.inet.managedtransfer.KeyRequest;
import com.elrorio.inet.managedtransfer.KeyUsageRequest;
import com.elrorio.inet.managedtransfer.KeyUsageRequestHandler;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.FileSystemSubsystem;
import com.elrorio.inet.mft.subsystems.PermissionResolver;
import com.elrorio.inet.mft.subsystems.ServiceSubsystem;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.vfs.Authenticator;
import com.elrorio.inet.vfs.Authorizer;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.util.Assert;
import com.elrorio.util.Time;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.net.AsyncConnector;
import com.elrorio.util.net.AsyncMessageConnectionImpl;
import com.elrorio.util.net.ServerProtocol;
import com.elrorio.util.net.ServerService;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.socket.SocketAcceptor;
import com.elrorio.util.net.ssl.SSLContextTools;
import com.elrorio.util.service.Service;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.SSLContext;

public class AftpService extends ServiceSubsystem implements KeyUsageRequestHandler {

    private static final String SERVER_NAME;
    private static final String PROTOCOL_NAME;
    private static final MessageFactory MESSAGE_FACTORY;
    private final ExecutorService executor;
    private final FileSystemSubsystem fileSystemSubsystem;
    private final SearchingService searchingService;
    public static int counter;
    private static final String[] labels;

    static {
        String[] values = new String[2];
        PROTOCOL_NAME = decodeString(toXorChars(""));
        SERVER_NAME = decodeString(toXorChars(""));
        values[0] = decodeString(toXorChars(""));
        values[1] = decodeString(toXorChars(""));
        labels = values;
        MESSAGE_FACTORY = new DefaultMessageFactory();
    }

    public AftpService(String name, SubsystemContext subsystemContext, AftpServiceConfiguration configuration,
            ExecutorService executor, FileSystemSubsystem fileSystemSubsystem, SearchingService searchingService) {
        super(labels[0], name, subsystemContext, configuration);
        int counter = AftpService.counter;
        Assert.notNull(executor);
        this.executor = executor;
        Assert.notNull(fileSystemSubsystem);
        this.fileSystemSubsystem = fileSystemSubsystem;
        Assert.notNull(searchingService);
        this.searchingService = searchingService;
        if (AbstractEvent.flag) {
            counter++;
            AftpService.counter = counter;
        }
    }

    public synchronized void handle(ConfigurationChangeRequest request, EventContext context)
            throws Request.RequestException {
        Configuration configuration = request.getConfiguration();
        if (AftpServiceConfiguration.class != configuration.getClass()) {
            return;
        }
        EventContext targetContext = request.getContext();
        AftpServiceConfiguration aftpConfiguration = (AftpServiceConfiguration) configuration;
        try {
            validateConfiguration(targetContext.getName(), aftpConfiguration);
            configurations.put(targetContext.getName(), aftpConfiguration);
            restartServices(targetContext);
            return;
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    // Marks the request when any running service uses the requested key alias.
    public synchronized void handle(KeyUsageRequest request, EventContext context) {
        int counter = AftpService.counter;
        String keyAlias = request.getKeyAlias();
        for (Map map : services.values()) {
            for (ServiceDescriptor descriptor : (Set<ServiceDescriptor>) map.keySet()) {
                if (keyAlias.equals(((AftpServiceDescriptor) descriptor).getKeyAlias())) {
                    request.setUsed(true);
                }
                if (counter != 0) {
                    break;
                }
            }
            if (counter != 0) {
                return;
            }
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return AftpServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, EventContext context)
            throws Exception {
        int counter = AftpService.counter;
        AftpServiceDescriptor aftpDescriptor = (AftpServiceDescriptor) descriptor;
        AftpServiceConfiguration configuration = (AftpServiceConfiguration) getConfiguration(context.getName());
        ServerService service = createServerService(aftpDescriptor, configuration);
        ServerProtocol protocol = createProtocol(aftpDescriptor, configuration, context);
        ProtocolServiceAdapter adapter = new ProtocolServiceAdapter(subsystemContext, service, protocol);
        if (counter != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
        return adapter;
    }

    @Override
    protected void activate() {
        super.activate();
        ((EventContext) context).attach(this, KeyUsageRequest.class);
    }

    @Override
    protected void deactivate() {
        ((EventContext) context).detach(this, KeyUsageRequest.class);
        super.deactivate();
    }

    private ServerService<AftpMessage> createServerService(AftpServiceDescriptor descriptor,
            AftpServiceConfiguration configuration) {
        AsyncConnector connector = createConnector(descriptor, configuration);
        return new ServerService<>(connector, SERVER_NAME);
    }

    private AsyncConnector<SyncRawConnection> createConnector(AftpServiceDescriptor descriptor,
            AftpServiceConfiguration configuration) {
        return new SocketAcceptor(descriptor.getAddress(), 5, (int) configuration.getTimeoutMillis(), null, null,
                executor);
    }

    private Authenticator createAuthenticator(EventContext context) {
        return new AftpAuthenticator(context, PROTOCOL_NAME);
    }

    private ServerProtocol<AftpMessage> createProtocol(AftpServiceDescriptor descriptor,
            AftpServiceConfiguration configuration, EventContext context) throws Exception {
        Authenticator authenticator = createAuthenticator(context);
        Authorizer authorizer = createAuthorizer(context);
        RemoteFileSystem fileSystem = createFileSystem(context);
        ConnectionWrapper wrapper = createConnectionWrapper(descriptor, configuration, context);
        LossList lossList = LossListFactory.create(configuration.getMaxLossListSize());
        lossList.setTimeout(Time.millis(configuration.getTimeoutMillis()));
        return new AftpServerProtocol(wrapper, authenticator, authorizer, MESSAGE_FACTORY, fileSystem, lossList,
                descriptor.isProtectionRequired(), executor);
    }

    private ConnectionWrapper<AsyncMessageConnectionImpl<AftpMessage>> createConnectionWrapper(
            AftpServiceDescriptor descriptor, AftpServiceConfiguration configuration, EventContext context)
            throws Exception {
        KeyRequest keyRequest = ((EventContext) this.context).post(new KeyRequest(descriptor.getKeyAlias()));
        TrustedCertificatesRequest trustRequest = new TrustedCertificatesRequest(this.context).execute();
        SSLContext sslContext = SSLContextTools.createContext(labels[1], keyRequest.getKey(),
                keyRequest.getCertificateChain(), trustRequest.getCertificates(),
                SSLContextTools.DEFAULT_PARAMETERS, !configuration.isNeedClientAuth());
        return new TlsConnectionWrapper(sslContext, configuration.getCipherSuites(),
                configuration.getEnabledProtocols(), configuration.isNeedClientAuth(),
                configuration.isNeedClientAuth());
    }

    private Authorizer createAuthorizer(EventContext context) {
        return new AftpAuthorizer(context, new PermissionResolver(context, true));
    }

    private RemoteFileSystem createFileSystem(EventContext context) {
        return new AftpFileSystem(context, PROTOCOL_NAME, fileSystemSubsystem, searchingService);
    }

    // Replaces every running service of the context with a freshly created one.
    private void restartServices(EventContext context) throws Exception {
        int counter = AftpService.counter;
        Map map = services.get(context.getName());
        if (map == null) {
            return;
        }
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            AftpServiceDescriptor key = (AftpServiceDescriptor) entry.getKey();
            ((Service) entry.getValue()).dispose();
            entry.setValue(createService(key, context));
            if (counter != 0) {
                break;
            }
        }
    }

    // Decodes an obfuscated string constant.
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3f;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int index = 0; chars.length > index; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
