package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.CertificateKeyStoreEvent;
import com.elrorio.inet.ConnectionAuthenticator;
import com.elrorio.inet.ConnectionListener;
import com.elrorio.inet.ConnectionProtector;
import com.elrorio.inet.ConnectionTransferListener;
import com.elrorio.inet.Message2;
import com.elrorio.inet.SslProtector;
import com.elrorio.inet.UdtAsyncConnector;
import com.elrorio.inet.VfsServerProtocol;
import com.elrorio.inet.filetransfer.AftpServiceConfiguration;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.filetransfer.ConfigurationRequest;
import com.elrorio.inet.filetransfer.KeyPairRequest;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractDomainServiceManager;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.net.AsyncConnector;
import com.elrorio.util.net.AsyncMessageConnectionImpl;
import com.elrorio.util.net.ConnectionPermissionProvider;
import com.elrorio.util.net.ServerProtocol;
import com.elrorio.util.net.ServerService;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.socket.SocketSyncRawAcceptor;
import com.elrorio.util.net.ssl.SSLContextTools;
import com.elrorio.util.net.ssl.SslEngineServerParameters;
import com.elrorio.util.service.Service;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.SSLContext;

/**
 * Binds transports based on the AFTP protocol for the AFTP service descriptors of each domain.
 * Each service gets a TCP or UDT listener whose connections are protected by SSL.
 */
public class AftpTransportService extends AbstractDomainServiceManager {

    private static final String protocolName;
    private static final int version = 1;
    private final ExecutorService executor;
    private static final String[] strings;

    static {
        String[] strings_1 = new String[3];
        protocolName = decodeString(decodeChars(""));
        strings_1[0] = decodeString(decodeChars(""));
        strings_1[1] = decodeString(decodeChars(""));
        strings_1[2] = decodeString(decodeChars(""));
        strings = strings_1;
    }

    public AftpTransportService(String subsystemName,
                                SubsystemContext subsystemContext,
                                AftpServiceConfiguration defaultConfiguration,
                                ExecutorService executor) {
        super(strings[1], subsystemName, subsystemContext, defaultConfiguration);
        Assert.notNull(executor);
        this.executor = executor;
    }

    public synchronized void handle(ConfigurationRequest request, EventContext context)
            throws Request.RequestException {
        Configuration configuration = request.getConfiguration();

        if (AftpServiceConfiguration.class != configuration.getClass()) {
            return;
        }

        EventContext source = request.getContext();
        AftpServiceConfiguration aftpConfiguration = (AftpServiceConfiguration) configuration;

        try {
            saveConfiguration(source.getName(), aftpConfiguration);
            configurations.put(source.getName(), aftpConfiguration);
            rebuildServices(source);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    protected boolean isPermitted(ServiceDescriptor descriptor) {
        return AftpServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, EventContext source) throws Exception {
        AftpServiceDescriptor sd = (AftpServiceDescriptor) descriptor;
        AftpServiceConfiguration c = (AftpServiceConfiguration) getConfiguration(source.getName());
        ServerService<Message2> serverService = createServerService(sd, c, source);
        ServerProtocol<Message2> protocol = createProtocol(sd, c, source);
        return new ServerProtocolService2(serviceName, serverService, protocol);
    }

    private ServerService<Message2> createServerService(AftpServiceDescriptor service, AftpServiceConfiguration configuration, EventContext source) {
        AsyncConnector<SyncRawConnection> connector = createConnector(service, configuration);
        ConnectionPermissionProvider permissionProvider = logDomainMissing(source);
        return new ServerService<Message2>(connector, permissionProvider, protocolName);
    }

    private AsyncConnector<SyncRawConnection> createConnector(AftpServiceDescriptor service, AftpServiceConfiguration configuration) {
        return service.getTransportType() == AftpServiceDescriptor.TransportType.TCP ?
                new SocketSyncRawAcceptor(service.getAddress(), 5,
                        (int) configuration.getTimeoutMillis(),
                        configuration.getTcpReceiveBufferSize(),
                        configuration.getTcpSendBufferSize(),
                        executor) :
                new UdtAsyncConnector(service.getAddress(), configuration.getTimeoutMillis(), executor);
    }

    private ConnectionPermissionProvider logDomainMissing(final EventContext source) {
        return new EventConnectionPermissionProvider(source);
    }

    private ServerProtocol<Message2> createProtocol(AftpServiceDescriptor service, AftpServiceConfiguration configuration, EventContext source) throws Exception {
        ConnectionAuthenticator authenticator = createMessageParser(source);
        ConnectionTransferListener transferListener = createFrameFactory(source);
        ConnectionListener listener = createSessionCodec(source);
        ConnectionProtector protector = createSslAcceptor(service, configuration, source);
        return new VfsServerProtocol(version, protector, authenticator, transferListener, listener, executor, configuration.getReadBufferSize());
    }

    private ConnectionProtector<AsyncMessageConnectionImpl<Message2>> createSslAcceptor(AftpServiceDescriptor service, AftpServiceConfiguration configuration, EventContext source) throws Exception {
        KeyPairRequest pairRequest = new KeyPairRequest(service.getKeyAlias());
        pairRequest = ((EventContext) context).post(pairRequest);
        CertificateKeyStoreEvent ksRequest = new CertificateKeyStoreEvent(context).fire();
        SSLContext sslContext = SSLContextTools.createContext(
                strings[0], pairRequest.getPrivateKey(),
                pairRequest.getCertificates(),
                ksRequest.getCertificates(),
                SSLContextTools.DEFAULT_PARAMETERS, !configuration.isNeedClientAuth());

        SslEngineServerParameters p = new SslEngineServerParameters(configuration.isNeedClientAuth(),
                configuration.isNeedClientAuth(), configuration.getCipherSuites());
        return new SslProtector(sslContext, p);
    }

    private ConnectionAuthenticator createMessageParser(EventContext source) {
        return new RemoteFileResolver(source);
    }

    private ConnectionTransferListener createFrameFactory(EventContext source) {
        return new TransferQuotaListener(source);
    }

    private ConnectionListener createSessionCodec(EventContext source) {
        return new TransferEventDispatcher(source, strings[2]);
    }

    private void rebuildServices(EventContext source) throws Exception {
        int b = EventConnectionPermissionProvider.singleDispatch;
        Map sourceServices = services.get(source.getName());
        if (sourceServices == null) {
            return;
        }
        for (Map.Entry entry : (Set<Map.Entry>) sourceServices.entrySet()) {
            AftpServiceDescriptor descriptor = (AftpServiceDescriptor) entry.getKey();
            Service service = (Service) entry.getValue();
            service.dispose();
            entry.setValue(createService(descriptor, source));
            if (b != 0) break;
        }
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[chars.length - 1] = (char)(chars[0] ^ 44);
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; ++i) {
            char c = chars[i];
            chars[i] = (char)(c ^ (i % 5 == 0 ? '@' : i % 5 == 1 ? 'U' : i % 5 == 2 ? 'j' : i % 5 == 3 ? 'c' : ','));
        }
        return new String(chars).intern();
    }
}
