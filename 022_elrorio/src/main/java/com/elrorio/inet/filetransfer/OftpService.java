package com.elrorio.inet.filetransfer;

import com.elrorio.inet.CertificateVerifier;
import com.elrorio.inet.CmsSigner;
import com.elrorio.inet.CmsVerifier;
import com.elrorio.inet.FileDecryptor;
import com.elrorio.inet.FileVerifier;
import com.elrorio.inet.KeyStoreDecryptor;
import com.elrorio.inet.Message2;
import com.elrorio.inet.mft.operation.FileStore;
import com.elrorio.inet.mft.operation.FileStoreOperation;
import com.elrorio.inet.mft.operation.FileStoreRegistry;
import com.elrorio.inet.mft.operation.TransferScheduler;
import com.elrorio.inet.mft.operation.TransferUploadSink;
import com.elrorio.inet.mft.subsystems.VirtualFileListFactory;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TransportServiceSummary;
import com.elrorio.inet.mftserver.operation.SecurityDomain;
import com.elrorio.inet.mftserver.operation.ServerContext;
import com.elrorio.inet.mftserver.operation.TransportService;
import com.elrorio.inet.mftserver.operation.key.CertificateScope;
import com.elrorio.inet.mftserver.operation.key.HostCertificate;
import com.elrorio.inet.mftserver.operation.key.ServerKey;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.BaseThreadFactory;
import com.elrorio.util.Clock;
import com.elrorio.util.Exceptions;
import com.elrorio.util.Parameters;
import com.elrorio.util.SimpleExecutorService;
import com.elrorio.util.StrictThreadFactory;
import com.elrorio.util.Time;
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
import java.util.concurrent.ThreadFactory;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocketFactory;

public class OftpService extends AbstractService<ServerContext> implements TransportService {

    private static String currentName = "";

    private static final String[] lookupStrings = decodeStrings();

    private static final Time idleTimeout = Time.minutes(1L);

    private final OftpServiceDescriptor       descriptor;
    private final String                      serviceId;
    private final SessionHandler2       connectionMode;
    private final FileStoreRegistry operationRegistry;
    private final Path                        workDirectory;

    private ExecutorService                                 workerPool;
    private ExecutorService                                 transferScheduler;
    private ScheduledExecutorService                        idleScheduler;
    private MessageConnectionServer<SyncRawConnection, Message2> connectionServer;
    private Long                                      startTime;
    private String                                    failureMessage;

    public OftpService(OftpServiceDescriptor descriptor, String serviceId, SessionHandler2 connectionMode,
                       FileStoreRegistry operationRegistry, Path workDirectory) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;

        Parameters.assertNotNull(serviceId);
        this.serviceId = serviceId;

        Parameters.assertNotNull(connectionMode);
        this.connectionMode = connectionMode;

        Parameters.assertNotNull(operationRegistry);
        this.operationRegistry = operationRegistry;

        Parameters.assertNotNull(workDirectory);
        this.workDirectory = workDirectory;
    }

    @Override
    public String getAddressText() {
        return descriptor.getAddress()
                         .toString();
    }

    @Override
    public String getServiceType() {
        return lookupStrings[4];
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
        startTime = Clock.now();
        String flag = getCurrentName();
        failureMessage = null;

        SecurityDomain securityDomain = config.securityService.getDomain(serviceId);

        ThreadFactory threadFactory;

        if (!(connectionMode instanceof HandshakeHandler)) {
            workerPool = new SimpleExecutorService();
        } else {
            if (securityDomain.isServerMode()) {
                threadFactory = StrictThreadFactory.forName(lookupStrings[5]);
            } else {
                threadFactory = BaseThreadFactory.forName(lookupStrings[0]);
            }

            workerPool = Executors.newCachedThreadPool(threadFactory);
        }

        idleScheduler = Executors.newSingleThreadScheduledExecutor(BaseThreadFactory.forName(lookupStrings[2]));
        transferScheduler = Executors.newSingleThreadScheduledExecutor(BaseThreadFactory.forName(lookupStrings[6]));

        try {
            OftpServiceConfiguration oftpConfiguration = config.pingOperation.getConfiguration(serviceId);
            connectionServer = createServer(oftpConfiguration);

            boolean serverMode = connectionMode instanceof HandshakeHandler && securityDomain.isServerMode();
            MessageConnectionHandler connectionHandler = createConnectionHandler(oftpConfiguration, serverMode);

            connectionServer.start(connectionHandler);
        } catch (Exception e) {
            failureMessage = Exceptions.describe(e);
            workerPool.shutdownNow();
            transferScheduler.shutdownNow();
            idleScheduler.shutdownNow();
            throw e;
        }

        if (flag == null) {
            Parameters.setFlags(new int[1]);
        }
    }

    @Override
    protected void actualStop() {
        connectionServer.dispose();
        workerPool.shutdownNow();
        transferScheduler.shutdownNow();
        idleScheduler.shutdownNow();
        failureMessage = null;
        startTime = null;
    }

    protected MessageConnectionServer<SyncRawConnection, Message2> createServer(OftpServiceConfiguration oftpConfiguration) {
        AsyncConnector<SyncRawConnection> acceptor;

        if (!(connectionMode instanceof HandshakeHandler)) {
            acceptor = createPlainConnector(oftpConfiguration);
        } else {
            acceptor = createAcceptor(oftpConfiguration);
        }

        return new MessageConnectionServer<>(acceptor, lookupStrings[3], Logger.getLogger(lookupStrings[1]));
    }

    private AsyncConnector<SyncRawConnection> createPlainConnector(OftpServiceConfiguration oftpConfiguration) {
        TransportAddress transportAddress = descriptor.getAddress();
        long timeoutMillis = oftpConfiguration.getTimeoutMillis();
        SocketConnector socketConnector = SocketConnector.connectorTo(transportAddress, Time.millis(timeoutMillis));
        return new SocketAsyncConnector(socketConnector, new SimpleExecutorService());
    }

    protected AsyncConnector<SyncRawConnection> createAcceptor(OftpServiceConfiguration oftpConfiguration) {
        TransportAddress transportAddress = descriptor.getAddress();
        long timeoutMillis = oftpConfiguration.getTimeoutMillis();
        Time timeout = Time.millis(timeoutMillis);
        SocketParameters acceptedSocketParameters = new SocketParameters(false, null, null, null, null, null, null, Time.millis(timeoutMillis));

        return new SocketAcceptor(transportAddress, 5, timeout, acceptedSocketParameters, workerPool);
    }

    private MessageConnectionHandler<SyncRawConnection, Message2> createConnectionHandler(OftpServiceConfiguration oftpConfiguration, boolean serverMode)
            throws Exception {
        SecurityDomain securityDomain = config.securityService.getDomain(serviceId);
        ConnectionIdleService idleService = new ConnectionIdleService(idleScheduler, idleTimeout, Time.millis(oftpConfiguration
                .getTimeoutMillis() * 2L));
        FileStoreOperation fileStoreOperation = new FileStoreOperation(securityDomain.getContext(), lookupStrings[3]);

        AuthenticationHandler authHandler =
                new AuthenticationHandler(securityDomain.getContext(), context.userAuthenticationTokens,
                        new VirtualFileListFactory(securityDomain.getContext(), true));

        TransferUploadSink transferUploadSink =
                new TransferUploadSink(securityDomain, lookupStrings[3], context.reportingOps, context.dnsService);

        ConnectionProtector protector = createProtector(oftpConfiguration, serverMode);
        FileDecryptor fileDecryptor = new FileDecryptor();
        KeyStoreDecryptor keyStoreDecryptor = new KeyStoreDecryptor();
        FileVerifier fileVerifier = new FileVerifier();
        CertificateVerifier certificateVerifier = new CertificateVerifier();
        CmsSigner signer = new CmsSigner(null);
        CmsVerifier verifier = new CmsVerifier();

        FileStore fileStore = operationRegistry.storeFor(serviceId);
        Files.createDirectories(workDirectory);

        MessageEventListener eventListener = config.alertService.createListener(securityDomain.getContext());
        TransferScheduler alert =
                new TransferScheduler(context.keyManager, context.scriptService, securityDomain.getContext(), eventListener, fileStore, workDirectory,
                                     transferScheduler);

        return new ClientSession2(descriptor.getIdentificationCode(),
                                 idleService,
                                 fileStoreOperation,
                                 authHandler,
                                 transferUploadSink,
                                 protector,
                                 descriptor.isConnectionInitiallySecured(),
                                 fileDecryptor,
                                 keyStoreDecryptor,
                                 fileVerifier,
                                 certificateVerifier,
                                 verifier,
                                 signer,
                                 alert,
                                 workDirectory,
                                 oftpConfiguration.getMaxDataExchangeBufferSize(),
                                 oftpConfiguration.getMaxCredit(),
                                 descriptor.isFileEncryptionRequired(),
                                 descriptor.isFileSignatureRequired(),
                                 descriptor.getUnauthenticatedTransferBinding(),
                                 fileStore,
                                 eventListener,
                                 connectionMode,
                                 workerPool);
    }

    private ConnectionProtector createProtector(OftpServiceConfiguration oftpConfiguration, boolean serverMode) throws Exception {
        ConnectionProtector protector;

        if (!descriptor.isConnectionInitiallySecured()) {
            protector = ConnectionProtector.NULL;
        } else if (connectionMode instanceof DefaultSessionHandler) {
            SSLSocketFactory sslSocketFactory = createSocketFactory();
            String[] enabledProtocols = filterProtocols(oftpConfiguration);
            String[] enabledCipherSuites =
                    ArrayUtils.sort(oftpConfiguration.getCipherSuites(), new PerfectForwardSecrecyCipherSuiteComparator());

            protector = new SslSocketConnectionProtector(sslSocketFactory, enabledProtocols, enabledCipherSuites, ClientAuthenticationNecessity
                    .REQUIRED, true, false, null);
        } else {
            protector =
                    new KeyAliasConnectionProtector(context.scheduler, descriptor.getKeyAlias(), serverMode, filterProtocols(oftpConfiguration),
                            ArrayUtils.sort(oftpConfiguration.getCipherSuites(),
                    new PerfectForwardSecrecyCipherSuiteComparator()), false, false, null);
        }

        return protector;
    }

    private SSLSocketFactory createSocketFactory() throws Exception {
        ServerKey serverKey = config.keyImporter.getKey(descriptor.getKeyAlias());
        List<HostCertificate> trustedCertificates = config.keyExporter.getCertificates(CertificateScope.CLIENT);
        List<Certificate> certificates = new ArrayList<>(trustedCertificates.size());
        String flag = getCurrentName();

        for (HostCertificate trustedCertificate : trustedCertificates) {
            // only certificates that are neither revoked nor expired are trusted
            if ((!trustedCertificate.revoked) && (!trustedCertificate.expired())) {
                certificates.add(trustedCertificate.certificate);
            }

            if (flag == null) {
                break;
            }
        }

        return SslContextFactory.contextFor(serverKey.privateKey, serverKey.certificates,
                certificates.toArray(new Certificate[certificates.size()])).getSocketFactory();
    }

    private String[] filterProtocols(OftpServiceConfiguration oftpConfiguration) {
        String flag = getCurrentName();
        String[] enabledProtocols = oftpConfiguration.getEnabledProtocols();
        String[] acceptedProtocols;

        if (enabledProtocols == null || enabledProtocols.length == 0) {
            acceptedProtocols =  context.directoryNames;
        } else {
            List<String> acceptedProtocolsList = new ArrayList<>(config.directoryNames.length);

            // keep only the configured protocols that the server supports
            for (String enabledProtocol : enabledProtocols) {
                String[] configuredProtocols =  context.directoryNames;

                if (flag == null) {
                    return configuredProtocols;
                }

                if (ArrayUtils.contains(configuredProtocols, enabledProtocol)) {
                    acceptedProtocolsList.add(enabledProtocol);
                }
            }

            acceptedProtocols = acceptedProtocolsList.toArray(new String[acceptedProtocolsList.size()]);
        }

        return acceptedProtocols;
    }

    public static void setCurrentName(String name) {
        currentName = name;
    }

    public static String getCurrentName() {
        return currentName;
    }

    // Each block holds length-prefixed segments; every segment is XOR-decoded with the block key.
    private static String[] decodeStrings() {
            String[] strings = new String[7];
            String[] blocks = {"", ""};
            int[] keys = {36, 25};

            int decodedCount = 0;

            for (int block = 0; block < blocks.length; block++) {
                String data = blocks[block];
                int length = data.length();
                char segmentLength = '\u0019';
                int pos = -1;

                while (true) {
                    pos++;
                    strings[decodedCount++] = decodeSegment(data.substring(pos, pos + segmentLength), keys[block]);
                    pos += segmentLength;

                    if (pos >= length) {
                        break;
                    }

                    segmentLength = data.charAt(pos);
                }
            }

            return strings;
    }

    private static String decodeSegment(String segment, int key) {
            char[] chars = segment.toCharArray();

            for (int index = 0; index < chars.length; index++) {
                int mask;

                switch (index % 7) {
                case 0:
                    mask = 40;
                    break;
                case 1:
                    mask = 7;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 20;
                    break;
                case 4:
                    mask = 5;
                    break;
                case 5:
                    mask = 98;
                    break;
                default:
                    mask = 62;
                }

                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }

            return new String(chars).intern();
    }
}
