package com.elrorio.inet.filetransfer;

import com.elrorio.inet.OftpCloseHandler;
import com.elrorio.inet.OftpDataRequestHandler;
import com.elrorio.inet.OftpErrorHandler;
import com.elrorio.inet.OftpEstablishHandler;
import com.elrorio.inet.OftpMessage;
import com.elrorio.inet.OftpMessageHandler;
import com.elrorio.inet.OftpSecurityHandler;
import com.elrorio.inet.mft.operation.BufferQueue;
import com.elrorio.inet.mft.operation.DataTransfersHandler;
import com.elrorio.inet.mft.operation.InteractionLog;
import com.elrorio.inet.mft.operation.InteractionResources;
import com.elrorio.inet.mft.operation.QueueProvider;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TransportServiceSummary;
import com.elrorio.inet.mftserver.operation.key.CertificateType;
import com.elrorio.inet.mftserver.operation.HostCertificate;
import com.elrorio.inet.mftserver.operation.ServerContext;
import com.elrorio.inet.mftserver.operation.ServerKey;
import com.elrorio.inet.mftserver.operation.ServiceInstance;
import com.elrorio.inet.mftserver.operation.TransportService;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Clock;
import com.elrorio.util.CollectionFilters;
import com.elrorio.util.Exceptions;
import com.elrorio.util.Lists;
import com.elrorio.util.Parameters;
import com.elrorio.util.SimpleExecutorService;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.Time;
import com.elrorio.util.WorkerThreadFactories;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocketFactory;

public class OftpServerService extends AbstractService<ServerContext> implements TransportService {

    private static final Time idleTimeout;
    private static final String[] strings;

    private final OftpServiceDescriptor descriptor;
    private final String serviceName;
    private final SessionListener connectionMode;
    private final SessionPolicy sessionPolicy;
    private final QueueProvider queueProvider;
    private final Path workDirectory;

    private ExecutorService connectionExecutor;
    private ExecutorService monitorExecutor;
    private ScheduledExecutorService idleExecutor;
    private MessageConnectionServer<SyncRawConnection, OftpMessage> connectionServer;

    private Long startedAt;
    private String startError;

    static {
        // Decodes the string table
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0019';
        int offset = -1;
        int key = 15;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 92;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < length) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = '"';
            offset = -1;
            key = 44;
            lastBlock = true;
        }
        strings = decoded;
        idleTimeout = Time.minutes(1L);
    }

    public OftpServerService(OftpServiceDescriptor descriptor, String serviceName, SessionListener connectionMode,
                             SessionPolicy sessionPolicy, QueueProvider queueProvider, Path workDirectory) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(serviceName);
        this.serviceName = serviceName;
        Parameters.assertNotNull(connectionMode);
        this.connectionMode = connectionMode;
        Parameters.assertNotNull(sessionPolicy);
        this.sessionPolicy = sessionPolicy;
        Parameters.assertNotNull(queueProvider);
        this.queueProvider = queueProvider;
        Parameters.assertNotNull(workDirectory);
        this.workDirectory = workDirectory;
    }

    @Override
    public String getAddressText() {
        return descriptor.getAddress().toString();
    }

    @Override
    public String getServiceType() {
        return strings[1];
    }

    @Override
    public TransportAddress getBoundAddress() {
        return isStarted() ? connectionServer.boundAddress() : descriptor.getAddress();
    }

    @Override
    public boolean matchesKeyAlias(String keyAlias) {
        return keyAlias.equals(descriptor.getKeyAlias());
    }

    @Override
    public TransportServiceSummary getSummary() {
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
        startedAt = Clock.now();
        startError = null;
        ServiceInstance service = context.oftpServiceProvider.find(serviceName);
        if (connectionMode instanceof DefaultSessionHandler) {
            ThreadFactory factory = service.isActive()
                    ? WorkerThreadFactories.named(strings[3])
                    : ThreadFactories.named(strings[0]);
            connectionExecutor = Executors.newCachedThreadPool(factory);
        } else {
            connectionExecutor = new SimpleExecutorService();
        }
        idleExecutor = Executors.newSingleThreadScheduledExecutor(ThreadFactories.named(strings[2]));
        monitorExecutor = Executors.newSingleThreadScheduledExecutor(ThreadFactories.named(strings[5]));

        try {
            OftpServiceConfiguration configuration = context.oftpConfigurations.configurationFor(serviceName);
            connectionServer = createConnectionServer(configuration);
            boolean activeMode = connectionMode instanceof DefaultSessionHandler && service.isActive();
            MessageConnectionHandler<SyncRawConnection, OftpMessage> connectionHandler = createConnectionHandler(configuration, activeMode);

            connectionServer.start(connectionHandler);
        } catch (Exception e) {
            startError = Exceptions.messageOf(e);
            connectionExecutor.shutdownNow();
            monitorExecutor.shutdownNow();
            idleExecutor.shutdownNow();
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        connectionServer.dispose();
        connectionExecutor.shutdownNow();
        monitorExecutor.shutdownNow();
        idleExecutor.shutdownNow();

        startError = null;
        startedAt = null;
    }

    protected MessageConnectionServer<SyncRawConnection, OftpMessage> createConnectionServer(OftpServiceConfiguration configuration) {
        AsyncConnector<SyncRawConnection> connector = connectionMode instanceof DefaultSessionHandler
                ? createAcceptor(configuration)
                : createConnector(configuration);
        return new MessageConnectionServer<>(connector, strings[4], Logger.getLogger(strings[6]));
    }

    private AsyncConnector<SyncRawConnection> createConnector(OftpServiceConfiguration configuration) {
        return new SocketAsyncConnector(SocketConnector.connectorTo(descriptor.getAddress(), Time.millis(configuration.getTimeoutMillis())), new SimpleExecutorService());
    }

    protected AsyncConnector<SyncRawConnection> createAcceptor(OftpServiceConfiguration configuration) {
        return new SocketAcceptor(descriptor.getAddress(), configuration.getBacklog(),
                Time.millis(configuration.getTimeoutMillis()),
                new SocketParameters(true, null, null, null, null, null, null, Time.millis(configuration.getTimeoutMillis())),
                connectionExecutor);
    }

    private MessageConnectionHandler<SyncRawConnection, OftpMessage> createConnectionHandler(OftpServiceConfiguration configuration, boolean activeMode) throws Exception {
        ServiceInstance service = context.oftpServiceProvider.find(serviceName);
        ConnectionIdleService connectionIdleService = new ConnectionIdleService(idleExecutor, idleTimeout, Time.millis(configuration.getTimeoutMillis() * 2L));
        InteractionLog interactionLog = new InteractionLog(service.eventContext(), strings[4]);
        ActionContext interactionActionContext = new ActionContext(service.eventContext(),
                context.fileTransferManager,
                new SubsystemContext(context.subsystemRegistry, service, true));
        InteractionResources interactionResources = new InteractionResources(service, strings[4], context.resourceAccessManager,
                context.keyProvider);
        ConnectionProtector interactionProtector = createProtector(configuration, activeMode);

        OftpEstablishHandler interactionEstablishHandler = new OftpEstablishHandler();
        OftpMessageHandler interactionMessageHandler = new OftpMessageHandler();
        OftpErrorHandler interactionErrorHandler = new OftpErrorHandler();
        OftpCloseHandler interactionCloseHandler = new OftpCloseHandler();
        OftpDataRequestHandler interactionDataRequestHandler = new OftpDataRequestHandler(null);
        OftpSecurityHandler interactionSecurityHandler = new OftpSecurityHandler();
        BufferQueue bufferQueue = queueProvider.queueFor(serviceName);
        Files.createDirectories(workDirectory);
        MessageListener messageListener = context.messageListenerManager.listenerFor(service.eventContext());
        DataTransfersHandler interactionDataTransfersHandler = new DataTransfersHandler(context.cryptoPolicies, context.dataTransferInstrumentation, service.eventContext(),
                messageListener, bufferQueue, workDirectory, monitorExecutor);

        return new ProtocolSession(descriptor.getIdentificationCode(), connectionIdleService, interactionLog,
                interactionActionContext, interactionResources, interactionProtector,
                descriptor.isConnectionInitiallySecured(), interactionEstablishHandler, interactionMessageHandler,
                interactionErrorHandler, interactionCloseHandler, interactionSecurityHandler, interactionDataRequestHandler,
                interactionDataTransfersHandler, workDirectory, configuration.getMaxDataExchangeBufferSize(),
                configuration.getMaxCredit(), descriptor.isFileEncryptionRequired(), descriptor.isFileSignatureRequired(),
                descriptor.getUnauthenticatedTransferBinding(), configuration.getFileOverwritingPolicy(),
                bufferQueue, messageListener, connectionMode, sessionPolicy, connectionExecutor);
    }

    private ConnectionProtector createProtector(OftpServiceConfiguration configuration, boolean activeMode) throws Exception {
        if (!descriptor.isConnectionInitiallySecured()) {
            return ConnectionProtector.NULL;
        }
        return connectionMode instanceof DefaultSessionListener
                ? new SslSocketConnectionProtector(createSslSocketFactory(), selectEnabledProtocols(configuration),
                selectCipherSuites(configuration, activeMode),
                ClientAuthenticationNecessity.REQUIRED, true, false, null)
                : new SslClientOperation(context.keyManager(), descriptor.getKeyAlias(),
                        activeMode,
                        selectEnabledProtocols(configuration), selectCipherSuites(configuration, activeMode), false, false, null);
    }

    private String[] selectCipherSuites(OftpServiceConfiguration configuration, boolean activeMode) {
        String[] configured = configuration.getCipherSuites();
        if (!ArrayUtils.isNotEmpty(configured)) {
            return configured;
        }
        if (activeMode) {
            String[] supported = SslContextFactory.supportedCipherSuites(true);
            configured = CollectionFilters.intersection(Lists.of(configured),
                    Lists.of(supported), new Equal()).toArray(new String[0]);
        }
        return ArrayUtils.sorted(configured, new PerfectForwardSecrecyCipherSuiteComparator());
    }

    private SSLSocketFactory createSslSocketFactory() throws Exception {
        ServerKey serverKey = context.serverKeys.keyFor(descriptor.getKeyAlias());
        List<HostCertificate> certificates = context.hostCertificates.certificatesFor(CertificateType.CLIENT);
        List<java.security.cert.Certificate> verifyingCertificates = new ArrayList<>(certificates.size());
        for (HostCertificate certificate : certificates) {
            if (!certificate.revoked && !certificate.expired()) {
                verifyingCertificates.add(certificate.certificate);
            }
        }
        return SslContextFactory.contextFor(serverKey.privateKey, serverKey.certificates,
                verifyingCertificates.toArray(new java.security.cert.Certificate[0])).getSocketFactory();
    }

    private String[] selectEnabledProtocols(OftpServiceConfiguration configuration) {
        String[] configured = configuration.getEnabledProtocols();
        if ((configured == null) || (configured.length == 0)) {
            return context.supportedProtocols;
        } else {
            List<String> protocols = new ArrayList<>(context.supportedProtocols.length);
            for (String protocol : configured) {
                if (!ArrayUtils.contains(context.supportedProtocols, protocol)) {
                    continue;
                }
                protocols.add(protocol);
            }
            return protocols.toArray(new String[0]);
        }
    }

}
