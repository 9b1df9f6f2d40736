package com.elrorio.inet.mft;

import com.elrorio.inet.CreditCodec;
import com.elrorio.inet.DataExchangeCodec;
import com.elrorio.inet.EndSessionCodec;
import com.elrorio.inet.FileCommandCodec;
import com.elrorio.inet.OftpMessage;
import com.elrorio.inet.SessionCommandCodec;
import com.elrorio.inet.SessionSetupCodec;
import com.elrorio.inet.mft.operation.AtomicTransferRegistry;
import com.elrorio.inet.mft.operation.Credentials;
import com.elrorio.inet.mft.operation.MftOperationLauncher;
import com.elrorio.inet.mft.operation.SessionHandler;
import com.elrorio.inet.mft.operation.TransferRegistry;
import com.elrorio.inet.mft.subsystems.AgentSubsystem;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TransportServiceSummary;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.mftserver.operation.TransportService;
import com.elrorio.inet.mftserver.operation.key.HostCertificate;
import com.elrorio.inet.mftserver.operation.key.KeyUsage2;
import com.elrorio.inet.mftserver.operation.key.ServerKey;
import com.elrorio.util.ArrayUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.ListUtil;
import com.elrorio.util.ManagedThreadFactory;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.SimpleExecutorService;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.functor.Equal;
import com.elrorio.util.net.ConnectionIdleService;
import com.elrorio.util.net.MessageConnectionHandler;
import com.elrorio.util.net.MessageConnectionServer;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketAcceptor;
import com.elrorio.util.net.socket.SocketAsyncConnector;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SocketParameters;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.PerfectForwardSecrecyCipherSuiteComparator;
import com.elrorio.util.net.ssl.SslContextFactory;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.service.ServiceException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocketFactory;

public class OftpTransportService extends AbstractService<MftServer> implements TransportService {

    private static final int[] MASK = {70, 68, 46, 120, 32, 79, 81};

    private static final String[] strings;

    static {
        String[] decoded = new String[7];
        int count = decodeChunks("", 44, 113, decoded, 0);
        decodeChunks("", 25, 115, decoded, count);
        strings = decoded;
    }

    private static final Time idleCheckInterval = Time.minutes(1);

    private final String serviceName;
    private final OftpServiceDescriptor descriptor;
    private final SessionListener connectionMode;
    private final TransferRegistry transferRegistry;
    private final HandlerFactory handlerFactory;
    private final Path workDirectory;

    private ExecutorService connectionExecutor;
    private ExecutorService workerExecutor;
    private ScheduledExecutorService idleExecutor;
    private MessageConnectionServer<SyncRawConnection, OftpMessage> connectionServer;

    private Long startTime;
    private String lastError;

    public OftpTransportService(OftpServiceDescriptor descriptor, String serviceName, SessionListener connectionMode,
                                HandlerFactory handlerFactory, TransferRegistry transferRegistry, Path workDirectory) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(serviceName);
        this.serviceName = serviceName;
        Parameters.assertNotNull(connectionMode);
        this.connectionMode = connectionMode;
        Parameters.assertNotNull(handlerFactory);
        this.handlerFactory = handlerFactory;
        Parameters.assertNotNull(transferRegistry);
        this.transferRegistry = transferRegistry;
        Parameters.assertNotNull(workDirectory);
        this.workDirectory = workDirectory;
    }

    // Decodes length-prefixed, XOR-masked chunks of a packed string table.
    private static int decodeChunks(String packed, int firstLength, int key, String[] target, int count) {
        int chunkLength = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] ^= key ^ MASK[index % 7];
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packed.length()) {
                return count;
            }
            chunkLength = packed.charAt(position);
            position++;
        }
    }

    @Override
    public String getAddressText() {
        return descriptor.getAddress().toString();
    }

    @Override
    public String getServerName() {
        return strings[1];
    }

    @Override
    public TransportAddress getBoundAddress() {
        return isStarted() ? connectionServer.boundAddress() : descriptor.getAddress();
    }

    @Override
    public boolean matchesKeyAlias(String keyAlias) {
        return (keyAlias.equals(descriptor.getKeyAlias()));
    }

    @Override
    public TransportServiceSummary getServiceSummary() {
        return TransportServiceSummary.infoFor(descriptor);
    }

    @Override
    public boolean isPaused() {
        return connectionServer.paused();
    }

    @Override
    public void pause() throws ServiceException {
        assertStarted();
        connectionServer.pause();
    }

    @Override
    public void resume() throws ServiceException {
        assertStarted();
        connectionServer.resume();
    }

    @Override
    protected void actualStart() throws Exception {
        startTime = TimeUtil.now();
        lastError = null;
        DomainService agent = context.agentOperations.forService(serviceName);
        connectionExecutor = connectionMode instanceof InboundSessionListener ?
                              Executors.newCachedThreadPool(agent.isServerMode() ?
                                      ManagedThreadFactory.create(strings[4]) : NamedThreadFactory.create(strings[5])) :
                              new SimpleExecutorService();
        idleExecutor = Executors.newSingleThreadScheduledExecutor(NamedThreadFactory.create(strings[3]));
        workerExecutor = Executors.newSingleThreadScheduledExecutor(NamedThreadFactory.create(strings[2]));
        try {
            OftpServiceConfiguration configuration = context.serviceConfigurations.oftpConfiguration(serviceName);
            connectionServer = createConnectionServer(configuration);
            MessageConnectionHandler handler = createConnectionHandler(configuration,
                    connectionMode instanceof InboundSessionListener && agent.isServerMode());
            connectionServer.start(handler);
        } catch (Exception e) {
            lastError = ExceptionUtils.messageOf(e);
            connectionExecutor.shutdownNow();
            workerExecutor.shutdownNow();
            idleExecutor.shutdownNow();
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        connectionServer.dispose();
        connectionExecutor.shutdownNow();
        workerExecutor.shutdownNow();
        idleExecutor.shutdownNow();
        lastError = null;
        startTime = null;
    }

    protected MessageConnectionServer<SyncRawConnection, OftpMessage> createConnectionServer(OftpServiceConfiguration configuration) {
        AsyncConnector connector = connectionMode instanceof InboundSessionListener ?
                                   createAcceptor(configuration) : createConnector(configuration);
        return new MessageConnectionServer<>(connector, strings[1], Logger.getLogger(strings[0]));
    }

    private AsyncConnector<SyncRawConnection> createConnector(
            OftpServiceConfiguration configuration) {
        return new SocketAsyncConnector(SocketConnector.connectorTo(
                descriptor.getAddress(), Time.millis(configuration.getTimeoutMillis())), new SimpleExecutorService());
    }

    protected AsyncConnector<SyncRawConnection> createAcceptor(OftpServiceConfiguration configuration) {
        return new SocketAcceptor(descriptor.getAddress(), configuration.getBacklog(),
                Time.millis(configuration.getTimeoutMillis()), new SocketParameters(
                true, null, null, null, null, null, null, Time.millis(configuration.getTimeoutMillis())),
                connectionExecutor);
    }

    private MessageConnectionHandler<SyncRawConnection, OftpMessage> createConnectionHandler(
            OftpServiceConfiguration configuration, boolean activeConnectionMode) throws Exception {
        DomainService agent = context.agentOperations.forService(serviceName);
        ConnectionIdleService connectionIdleService = new ConnectionIdleService(
                idleExecutor, idleCheckInterval, Time.millis(configuration.getTimeoutMillis() * 2L));
        Credentials credentials = new Credentials(agent.eventContext(), strings[6]);
        UserAuthenticator userAuthenticator =
                new UserAuthenticator(agent.eventContext(), context.authenticationService,
                        new AgentSubsystem(context, agent, true));
        SessionHandler sessionHandler = new SessionHandler(agent, strings[1], context.sessionService,
                context.notificationService);
        ConnectionProtector connectionProtector = createConnectionProtector(configuration, activeConnectionMode);
        SessionSetupCodec sessionSetupCodec = new SessionSetupCodec();
        SessionCommandCodec sessionCommandCodec = new SessionCommandCodec();
        FileCommandCodec fileCommandCodec = new FileCommandCodec();
        DataExchangeCodec dataExchangeCodec = new DataExchangeCodec();
        EndSessionCodec endSessionCodec = new EndSessionCodec(null);
        CreditCodec creditCodec = new CreditCodec();
        AtomicTransferRegistry atomicTransferRegistry = transferRegistry.forService(serviceName);
        Files.createDirectories(workDirectory);
        TransferListener transferListener = context.transferListeners.listenerFor(agent.eventContext());
        MftOperationLauncher operationLauncher = new MftOperationLauncher(
                context.fileService, context.operationService, agent.eventContext(), transferListener,
                atomicTransferRegistry, workDirectory, workerExecutor);
        return new OftpConnectionHandler(descriptor.getIdentificationCode(),
                connectionIdleService, credentials, userAuthenticator, sessionHandler, connectionProtector,
                descriptor.isConnectionInitiallySecured(), sessionSetupCodec, sessionCommandCodec, fileCommandCodec,
                dataExchangeCodec, creditCodec, endSessionCodec, operationLauncher, workDirectory,
                configuration.getMaxDataExchangeBufferSize(),
                configuration.getMaxCredit(), descriptor.isFileEncryptionRequired(),
                descriptor.isFileSignatureRequired(), descriptor.getUnauthenticatedTransferBinding(),
                configuration.getFileOverwritingPolicy(), atomicTransferRegistry, transferListener,
                connectionMode, handlerFactory, connectionExecutor);
    }

    private String[] enabledProtocolsFor(OftpServiceConfiguration configuration) {
        String[] configurationSslProtocols = configuration.getEnabledProtocols();
        if (configurationSslProtocols == null || configurationSslProtocols.length == 0)
            return context.sslProtocols;
        List<String> result = new ArrayList<String>(context.sslProtocols.length);
        for (String sslProtocol : configurationSslProtocols) {
            if (ArrayUtil.contains(context.sslProtocols, sslProtocol)) result.add(sslProtocol);
        }
        return result.toArray(new String[result.size()]);
    }

    private String[] cipherSuitesFor(OftpServiceConfiguration configuration, boolean serverMode) {
        String[] configurationCipherSuites = configuration.getCipherSuites();
        if (ArrayUtil.isNotEmpty(configurationCipherSuites)) {
            if (serverMode) {
                String[] socketCipherSuites = SslContextFactory.supportedCipherSuites(true);
                List<String> supportedCipherSuites = CollectionUtil.intersection(
                        ListUtil.listOf(configurationCipherSuites), ListUtil.listOf(socketCipherSuites), new Equal());
                configurationCipherSuites = supportedCipherSuites.toArray(new String[0]);
            }
            configurationCipherSuites = ArrayUtil.sorted(configurationCipherSuites, new PerfectForwardSecrecyCipherSuiteComparator());
        }
        return configurationCipherSuites;
    }

    private ConnectionProtector createConnectionProtector(OftpServiceConfiguration configuration, boolean serverMode) throws Exception {
        if (descriptor.isConnectionInitiallySecured()) {
            if (connectionMode instanceof ServerSessionListener) {
                return new SslSocketConnectionProtector(
                        createSslSocketFactory(), enabledProtocolsFor(configuration),
                        cipherSuitesFor(configuration, serverMode), ClientAuthenticationNecessity.REQUIRED,
                        true, false, null);
            } else {
                return new ClientSslOperation(context.keyStore(), descriptor.getKeyAlias(), serverMode,
                        enabledProtocolsFor(configuration), cipherSuitesFor(configuration, serverMode),
                        false, false, null);
            }
        }
        return ConnectionProtector.NULL;
    }

    private SSLSocketFactory createSslSocketFactory() throws Exception {
        ServerKey serverKey = context.serverKeys.keyFor(descriptor.getKeyAlias());
        List<HostCertificate> certificates = context.hostCertificates.certificatesFor(KeyUsage2.CLIENT);
        List<Certificate> trustedCertificates = new ArrayList<Certificate>(certificates.size());
        for (HostCertificate certificate : certificates) {
            if (!certificate.revoked && !certificate.expired()) {
                trustedCertificates.add(certificate.certificate);
            }
        }
        return SslContextFactory.contextFor(serverKey.privateKey, serverKey.certificates, trustedCertificates.toArray(new Certificate[]{})).getSocketFactory();
    }

}
