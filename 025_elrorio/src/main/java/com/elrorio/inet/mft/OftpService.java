package com.elrorio.inet.mft;

import static com.elrorio.util.Parameters.assertNotNull;
import static com.elrorio.util.net.ssl.SslContextFactory.contextFor;
import static java.util.concurrent.Executors.newCachedThreadPool;
import static java.util.concurrent.Executors.newSingleThreadScheduledExecutor;
import static java.util.logging.Logger.getLogger;

import com.elrorio.inet.CmsSigner;
import com.elrorio.inet.DataCipher;
import com.elrorio.inet.DataEncoder;
import com.elrorio.inet.DataWrapper;
import com.elrorio.inet.FileVerifier;
import com.elrorio.inet.OftpMessage;
import com.elrorio.inet.PacketVerifier;
import com.elrorio.inet.mft.operation.EventExtractor;
import com.elrorio.inet.mft.operation.SessionProvider;
import com.elrorio.inet.mft.operation.TransferProcessor;
import com.elrorio.inet.mft.operation.TransferRepository;
import com.elrorio.inet.mft.operation.TransferRepositoryProvider;
import com.elrorio.inet.mft.subsystems.VirtualFileResolver;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TransportServiceSummary;
import com.elrorio.inet.mftserver.operation.DomainAuthenticator;
import com.elrorio.inet.mftserver.operation.IpAccessController;
import com.elrorio.inet.mftserver.operation.TransportService;
import com.elrorio.inet.mftserver.operation.key.HostCertificate;
import com.elrorio.inet.mftserver.operation.key.HostCertificateType;
import com.elrorio.inet.mftserver.operation.key.ServerKey;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.DirectExecutorService;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.IterationUtils;
import com.elrorio.util.SecureThreadFactories;
import com.elrorio.util.SystemClock;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.Time;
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
import com.elrorio.inet.ServiceStateException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class OftpService extends AbstractService<IpAccessController> implements TransportService {

    private static final int[] MASK = {36, 98, 16, 67, 16, 108, 4};

    private static final String[] STRINGS;

    private static final Time IDLE_TIMEOUT;

    static {
        String[] strings = new String[7];
        int count = decode(strings, 0, "", '\u0004', 73);
        decode(strings, count, "", '\u0019', 58);
        STRINGS = strings;
        IDLE_TIMEOUT = Time.minutes(1L);
    }

    private final OftpServiceDescriptor descriptor;
    private final String serviceName;
    private final ConnectionMode connectionMode;
    private final StateComparisonListener sessionPolicy;
    private final TransferRepositoryProvider transferRepository;
    private final Path workDirectory;

    private ExecutorService executor;
    private ExecutorService housekeepingExecutor;
    private ScheduledExecutorService idleScheduler;
    private MessageConnectionServer<SyncRawConnection, OftpMessage> connectionServer;

    private Long startTime;
    private String lastError;

    public OftpService(OftpServiceDescriptor descriptor,
                       String serviceName,
                       ConnectionMode connectionMode,
                       StateComparisonListener sessionPolicy,
                       TransferRepositoryProvider transferRepository,
                       Path workDirectory) {
        assertNotNull(this.descriptor = descriptor);
        assertNotNull(this.serviceName = serviceName);
        assertNotNull(this.connectionMode = connectionMode);
        assertNotNull(this.sessionPolicy = sessionPolicy);
        assertNotNull(this.transferRepository = transferRepository);
        assertNotNull(this.workDirectory = workDirectory);
    }

    // Every packed text is a run of chunks, each chunk preceded by its length character
    private static int decode(String[] target, int index, String packed, int firstLength, int key) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ MASK[i % 7]));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    @Override
    public String addressDescription() {
        return descriptor.getAddress().toString();
    }

    @Override
    public String type() {
        return STRINGS[0];
    }

    @Override
    public TransportAddress address() {
        return isStarted() ? connectionServer.boundAddress() : descriptor.getAddress();
    }

    @Override
    public boolean usesKey(String certificateAlias) {
        return certificateAlias.equals(descriptor.getKeyAlias());
    }

    @Override
    public TransportServiceSummary summary() {
        return TransportServiceSummary.infoFor(descriptor);
    }

    @Override
    public boolean isPaused() {
        return connectionServer.paused();
    }

    @Override
    public void pause() throws ServiceStateException {
        assertStarted();
        connectionServer.pause();
    }

    @Override
    public void resume() throws ServiceStateException {
        assertStarted();
        connectionServer.resume();
    }

    @Override
    protected void actualStart() throws Exception {
        startTime = SystemClock.now();
        lastError = null;

        DomainAuthenticator domainAuthenticator = context.domainAuthenticators.authenticatorFor(serviceName);

        if (connectionMode instanceof MftProtocolHandler) {
            ThreadFactory executorThreadFactory = domainAuthenticator.awaitsCarFile() ?
                SecureThreadFactories.named(STRINGS[1]) :
                ThreadFactories.named(STRINGS[5]);
            executor = newCachedThreadPool(executorThreadFactory);
        } else {
            executor = new DirectExecutorService();
        }
        idleScheduler = newSingleThreadScheduledExecutor(ThreadFactories.named(STRINGS[2]));
        housekeepingExecutor = newSingleThreadScheduledExecutor(ThreadFactories.named(STRINGS[6]));

        try {
            OftpServiceConfiguration configuration = context.configurations.oftpConfiguration(serviceName);
            connectionServer = createConnectionServer(configuration);
            boolean awaitCsr = connectionMode instanceof MftProtocolHandler && domainAuthenticator.awaitsCarFile();
            MessageConnectionHandler handler = createHandler(configuration, awaitCsr);
            connectionServer.start(handler);
        } catch (Exception exception) {
            lastError = ExceptionUtils.describe(exception);
            executor.shutdownNow();
            housekeepingExecutor.shutdownNow();
            idleScheduler.shutdownNow();
            throw exception;
        }
    }

    @Override
    protected void actualStop() {
        connectionServer.dispose();
        executor.shutdownNow();
        housekeepingExecutor.shutdownNow();
        idleScheduler.shutdownNow();
        lastError = null;
        startTime = null;
    }

    protected MessageConnectionServer<SyncRawConnection, OftpMessage> createConnectionServer(OftpServiceConfiguration configuration) {
        AsyncConnector<SyncRawConnection> connector = connectionMode instanceof MftProtocolHandler
            ? createAcceptor(configuration)
            : createConnector(configuration);
        return new MessageConnectionServer<>(connector, STRINGS[3], getLogger(STRINGS[4]));
    }

    private AsyncConnector<SyncRawConnection> createConnector(OftpServiceConfiguration configuration) {
        SocketConnector socketConnector = SocketConnector.connectorTo(descriptor.getAddress(),
                                                                      Time.millis(configuration.getTimeoutMillis()));
        return new SocketAsyncConnector(socketConnector, new DirectExecutorService());
    }

    protected AsyncConnector<SyncRawConnection> createAcceptor(OftpServiceConfiguration configuration) {
        return new SocketAcceptor(descriptor.getAddress(),
                                  128,
                                  Time.millis(configuration.getTimeoutMillis()),
                                  new SocketParameters(false,
                                                       null,
                                                       null,
                                                       null,
                                                       null,
                                                       null,
                                                       null,
                                                       Time.millis(configuration.getTimeoutMillis())),
                                  executor);
    }

    private MessageConnectionHandler<SyncRawConnection, OftpMessage> createHandler(OftpServiceConfiguration configuration, boolean awaitCarFile) throws Exception {
        DomainAuthenticator domainAuthenticator = context.domainAuthenticators.authenticatorFor(serviceName);

        ConnectionIdleService connectionIdleService = new ConnectionIdleService(
            idleScheduler,
            IDLE_TIMEOUT,
            Time.millis(configuration.getTimeoutMillis() * 2L));

        EventExtractor extractor = new EventExtractor(domainAuthenticator.eventContext(), STRINGS[0]);
        LoginAuthenticator authenticator = new LoginAuthenticator(domainAuthenticator.eventContext(),
                                                                  context.authenticationService,
                                                                  new VirtualFileResolver(context, domainAuthenticator, true));
        SessionProvider provider = new SessionProvider(domainAuthenticator, STRINGS[0], context.sessionManager, context.eventManager);
        ConnectionProtector protector = createProtector(configuration, awaitCarFile);
        DataCipher cipher = new DataCipher();
        DataEncoder encoder = new DataEncoder();
        DataWrapper wrapper = new DataWrapper();
        FileVerifier fileVerifier = new FileVerifier();
        CmsSigner cmsSigner = new CmsSigner(null);
        PacketVerifier packetVerifier = new PacketVerifier();
        TransferRepository repository = transferRepository.repositoryFor(serviceName);
        Files.createDirectories(workDirectory);
        TransferListener listener = context.transferListeners.listenerFor(domainAuthenticator.eventContext());
        TransferProcessor transfer = new TransferProcessor(context.storage,
                                context.notifier,
                                domainAuthenticator.eventContext(),
                                listener,
                                repository,
                                workDirectory,
                                housekeepingExecutor);
        return new OftpConnectionHandler(descriptor.getIdentificationCode(),
            connectionIdleService,
            extractor,
            authenticator,
            provider,
            protector,
            descriptor.isConnectionInitiallySecured(),
            cipher,
            encoder,
            wrapper,
            fileVerifier,
            packetVerifier,
            cmsSigner,
            transfer,
            workDirectory,
            configuration.getMaxDataExchangeBufferSize(),
            configuration.getMaxCredit(),
            descriptor.isFileEncryptionRequired(),
            descriptor.isFileSignatureRequired(),
            descriptor.getUnauthenticatedTransferBinding(),
            configuration.getFileOverwritingPolicy(),
                repository,
                listener,
            connectionMode,
            sessionPolicy,
            executor);
    }

    private ConnectionProtector createProtector(OftpServiceConfiguration configuration, boolean awaitCarFile) throws Exception {
        if (!descriptor.isConnectionInitiallySecured()) {
            return ConnectionProtector.NULL;
        } else if (connectionMode instanceof DefaultSessionStateHandler) {
            return new SslSocketConnectionProtector(createSocketFactory(),
                    enabledProtocolsFor(configuration),
                    cipherSuitesFor(configuration, awaitCarFile),
                    ClientAuthenticationNecessity.REQUIRED,
                    true,
                    false,
                    null);

        } else {
            return new MutualTlsOperation(context.keyStore(),
                    descriptor.getKeyAlias(),
                    awaitCarFile,
                    enabledProtocolsFor(configuration),
                    cipherSuitesFor(configuration, awaitCarFile),
                    false,
                    false,
                    null);
        }
    }

    private String[] cipherSuitesFor(OftpServiceConfiguration configuration, boolean awaitCarFile) {
        String[] cipherSuites = configuration.getCipherSuites();
        if (!ArrayUtils.isNotEmpty(cipherSuites)) {
            return cipherSuites;
        }

        if (awaitCarFile) {
            String[] supported = SslContextFactory.supportedCipherSuites(true);
            cipherSuites = IterationUtils.intersection(CollectionUtils.listOf(cipherSuites),
                    CollectionUtils.listOf(supported), new Equal()).toArray(new String[0]);
        }

        return ArrayUtils.sorted(cipherSuites, new PerfectForwardSecrecyCipherSuiteComparator());
    }

    private SSLSocketFactory createSocketFactory() throws Exception {
        ServerKey key = context.serverKeys.keyFor(descriptor.getKeyAlias());
        List<HostCertificate> chain = context.hostCertificates.certificatesOf(HostCertificateType.CLIENT);
        List<Certificate> caCerts = new ArrayList<>(chain.size());
        for (HostCertificate certificate : chain) {
            if (!certificate.revoked && !certificate.expired()) {
                caCerts.add(certificate.certificate);
            }
        }
        SSLContext sslContext = contextFor(key.privateKey,
                                           key.certificates,
                                           caCerts.toArray(new Certificate[0]));
        return sslContext.getSocketFactory();
    }

    private String[] enabledProtocolsFor(OftpServiceConfiguration configuration) {
        String[] enabledProtocols = configuration.getEnabledProtocols();
        if (enabledProtocols == null || enabledProtocols.length == 0) {
            return context.supportedProtocols;
        }

        List<String> result = new ArrayList<>(context.supportedProtocols.length);
        for (String enabledProtocol : enabledProtocols) {
            if (ArrayUtils.contains(context.supportedProtocols, enabledProtocol)) {
                result.add(enabledProtocol);
            }
        }

        return result.toArray(new String[0]);
    }

}
