package com.elrorio.inet.mft;

import com.elrorio.inet.CmsEnvelopeCipher;
import com.elrorio.inet.CmsSigner;
import com.elrorio.inet.CmsVerifier;
import com.elrorio.inet.Decryptor;
import com.elrorio.inet.OftpMessage;
import com.elrorio.inet.SignatureVerifier;
import com.elrorio.inet.ZlibFileCompressor;
import com.elrorio.inet.mft.operation.ContentSource;
import com.elrorio.inet.mft.operation.Mailbox;
import com.elrorio.inet.mft.operation.MailboxRegistry;
import com.elrorio.inet.mft.operation.TransferAuditor;
import com.elrorio.inet.mft.operation.TransferValidator;
import com.elrorio.inet.mft.subsystems.SubsystemEventNotifier;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TransportServiceSummary;
import com.elrorio.inet.mftserver.operation.ExpiryScheduler;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.inet.mftserver.operation.OftpService;
import com.elrorio.inet.mftserver.operation.key.HostCertificate;
import com.elrorio.inet.mftserver.operation.key.HostCertificateType;
import com.elrorio.inet.mftserver.operation.key.ServerKey;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Clock;
import com.elrorio.util.CollectionFunctions;
import com.elrorio.util.DaemonThreadFactories;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.IteratorFunctions;
import com.elrorio.util.NamedThreadFactories;
import com.elrorio.util.Parameters;
import com.elrorio.util.SimpleExecutorService;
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

public class OftpServerService extends AbstractService<MftServer> implements OftpService {

    private static final Time idleTimeout = Time.minutes(1);
    private final OftpServiceDescriptor descriptor;
    private final String serviceId;

    private final SessionHandler connectionMode;
    private final EncryptionPolicy encryptionPolicy;

    private final MailboxRegistry mailboxRegistry;
    private final Path storageDirectory;
    private ExecutorService acceptorExecutor;
    private ExecutorService timeoutScheduler;
    private ScheduledExecutorService idleScheduler;
    private MessageConnectionServer<SyncRawConnection, OftpMessage> connectionServer;

    private Long startTime;
    private String lastError;
    // Marker array exchanged with Parameters; some checks below branch on it
    private static String[] flags;
    private static final String[] labels;

    static {
        String[] decoded = new String[7];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = ',';
        setFlags(new String[2]);
        int position = -1;
        int key = 7;
        boolean lastBlob = false;
        // Two blobs of length-prefixed chunks, each masked with its own key
        while (true) {
            position++;
            decoded[count++] = decode(blob.substring(position, position + chunkLength), key);
            if ((position += chunkLength) < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '"';
            position = -1;
            key = 77;
            lastBlob = true;
        }
        labels = decoded;
    }

    public OftpServerService(OftpServiceDescriptor descriptor, String serviceId, SessionHandler connectionMode, EncryptionPolicy encryptionPolicy, MailboxRegistry mailboxRegistry, Path storageDirectory) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(serviceId);
        this.serviceId = serviceId;
        Parameters.assertNotNull(connectionMode);
        this.connectionMode = connectionMode;
        Parameters.assertNotNull(encryptionPolicy);
        this.encryptionPolicy = encryptionPolicy;
        Parameters.assertNotNull(mailboxRegistry);
        this.mailboxRegistry = mailboxRegistry;
        Parameters.assertNotNull(storageDirectory);
        this.storageDirectory = storageDirectory;
        if (Parameters.getFlags() != null) {
            setFlags(new String[2]);
        }
    }

    @Override
    public String getAddressDescription() {
        return descriptor.getAddress().toString();
    }

    @Override
    public String getServiceName() {
        return labels[1];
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
    public TransportServiceSummary getTransportSummary() {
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
        lastError = null;
        String[] currentFlags = getFlags();
        ExecutorService sessionExecutor;
        ExpiryScheduler scheduler;
        try {
            scheduler = context.expirySchedulers.forService(serviceId);
            if(connectionMode instanceof SessionHandler2) {
                if(scheduler.proxyEnabled()) {
                    sessionExecutor = Executors.newCachedThreadPool(DaemonThreadFactories.daemon(labels[4]));
                } else {
                    sessionExecutor = Executors.newCachedThreadPool(NamedThreadFactories.named(labels[6]));
                }
            } else {
                sessionExecutor = new SimpleExecutorService();
            }
        } catch (Exception e) {
            throw e;
        }

        acceptorExecutor = sessionExecutor;
        idleScheduler = Executors.newSingleThreadScheduledExecutor(NamedThreadFactories.named(labels[2]));
        timeoutScheduler = Executors.newSingleThreadScheduledExecutor(NamedThreadFactories.named(labels[5]));
        try {
            OftpServiceConfiguration configuration = context.oftpConfigurations.configurationFor(serviceId);

            connectionServer = createConnectionServer(configuration);
            boolean isProxy = connectionMode instanceof SessionHandler2 ? scheduler.proxyEnabled() : false;

            MessageConnectionHandler<SyncRawConnection, OftpMessage> messageHandler = createMessageHandler(configuration, isProxy);

            connectionServer.start(messageHandler);
        } catch (Exception e) {
            lastError = ExceptionUtils.messageOf(e);
            acceptorExecutor.shutdownNow();
            timeoutScheduler.shutdownNow();
            idleScheduler.shutdownNow();
            throw e;
        }
        if (currentFlags == null) {
            Parameters.setFlags(new int[5]);
        }
    }

    @Override
    protected void actualStop() {
        connectionServer.dispose();
        acceptorExecutor.shutdownNow();
        timeoutScheduler.shutdownNow();
        idleScheduler.shutdownNow();
        lastError = null;
        startTime = null;
    }

    protected MessageConnectionServer<SyncRawConnection, OftpMessage> createConnectionServer(OftpServiceConfiguration configuration) {
        AsyncConnector<SyncRawConnection> connector = connectionMode instanceof SessionHandler2
                ? createServerConnector(configuration)
                : createClientConnector(configuration);
        return new MessageConnectionServer<>(connector, labels[3], Logger.getLogger(labels[0]));
    }

    private AsyncConnector<SyncRawConnection> createClientConnector(OftpServiceConfiguration configuration) {
        return new SocketAsyncConnector(SocketConnector.connectorTo(descriptor.getAddress(), Time.millis(configuration.getTimeoutMillis())), new SimpleExecutorService());
    }

    protected AsyncConnector<SyncRawConnection> createServerConnector(OftpServiceConfiguration configuration) {
        SocketParameters parameters =  new SocketParameters(false, null, null, null, null, null, null, Time.millis(configuration.getTimeoutMillis()));
        return new SocketAcceptor(descriptor.getAddress(), 5, Time.millis(configuration.getTimeoutMillis()), parameters, acceptorExecutor);
    }

    private MessageConnectionHandler<SyncRawConnection, OftpMessage> createMessageHandler(OftpServiceConfiguration configuration, boolean isProxy) throws Exception {
        ExpiryScheduler scheduler = context.expirySchedulers.forService(serviceId);
        ConnectionIdleService idleService = new ConnectionIdleService(idleScheduler, idleTimeout, Time.millis(configuration.getTimeoutMillis() * 2L));
        TransferAuditor auditor = new TransferAuditor(scheduler.eventContext(), labels[1]);
        ContentDeliveryNotifier contentNotifier = new ContentDeliveryNotifier(scheduler.eventContext(), context.notificationService, new SubsystemEventNotifier(context, scheduler.eventContext(), true));
        TransferValidator validator = new TransferValidator(scheduler, labels[1], context.validationSettings, context.validationRules);
        ConnectionProtector protector = createConnectionProtector(configuration, isProxy);
        CmsEnvelopeCipher contentCipher = new CmsEnvelopeCipher();
        Decryptor contentDecryptor = new Decryptor();
        ZlibFileCompressor contentCompressor = new ZlibFileCompressor();
        CmsVerifier contentVerifier = new CmsVerifier();
        CmsSigner contentSigner = new CmsSigner(null);
        SignatureVerifier signatureVerifier = new SignatureVerifier();
        Mailbox transferOperation = mailboxRegistry.mailboxFor(serviceId);
        Files.createDirectories(storageDirectory);
        MessageListener messageListener = context.messageListeners.listenerFor(scheduler.eventContext());
        ContentSource contentSource = new ContentSource(context.transferManager, context.storageManager, scheduler.eventContext(),
                messageListener, transferOperation, storageDirectory, timeoutScheduler);
        return new FileTransferSession(descriptor.getIdentificationCode(), idleService, auditor, contentNotifier, validator, protector, descriptor.isConnectionInitiallySecured(),
                contentCipher, contentDecryptor, contentCompressor, contentVerifier, signatureVerifier, contentSigner, contentSource,
                storageDirectory, configuration.getMaxDataExchangeBufferSize(), configuration.getMaxCredit(),
                descriptor.isFileEncryptionRequired(), descriptor.isFileSignatureRequired(), descriptor.getUnauthenticatedTransferBinding(),
                configuration.getFileOverwritingPolicy(), transferOperation, messageListener, connectionMode, encryptionPolicy, acceptorExecutor);
    }

    private ConnectionProtector createConnectionProtector(OftpServiceConfiguration configuration, boolean isProxy) throws Exception {
        if (!descriptor.isConnectionInitiallySecured())
            return ConnectionProtector.NULL;

        return connectionMode instanceof MessageSessionHandler
                ? new SslSocketConnectionProtector(createSslSocketFactory(), selectEnabledProtocols(configuration), selectCipherSuites(configuration, isProxy), ClientAuthenticationNecessity.REQUIRED, true, false, null)
                : new ClientCertSslContextFactory(context.keyStore(), descriptor.getKeyAlias(), isProxy, selectEnabledProtocols(configuration), selectCipherSuites(configuration, isProxy), false, false, null);
    }

    private String[] selectCipherSuites(OftpServiceConfiguration configuration, boolean isProxy) {
        String[] configuredCipherSuites = configuration.getCipherSuites();

        if (!ArrayUtils.isEmpty(configuredCipherSuites))
            return configuredCipherSuites;

        if (isProxy)
            configuredCipherSuites = IteratorFunctions.retainMatching(CollectionFunctions.listOf(configuredCipherSuites), CollectionFunctions.listOf(SslContextFactory.supportedCipherSuites(true)), new Equal()).toArray(new String[0]);

        return ArrayUtils.sortWith(configuredCipherSuites, new PerfectForwardSecrecyCipherSuiteComparator());
    }

    private SSLSocketFactory createSslSocketFactory() throws Exception {
        ServerKey serverKey = context.serverKeys.byAlias(descriptor.getKeyAlias());
        List<HostCertificate> trustedCertificates = context.hostCertificates.ofType(HostCertificateType.CLIENT);
        String[] currentFlags = getFlags();
        List<Certificate> certificates = new ArrayList<>(trustedCertificates.size());
        for (HostCertificate certificate : trustedCertificates) {
            if (!certificate.revoked && !certificate.expired())
                certificates.add(certificate.certificate);
            if (currentFlags == null)
                break;
        }
        return SslContextFactory.contextFor(serverKey.privateKey, serverKey.certificates, certificates.toArray(new Certificate[0])).getSocketFactory();
    }

    private String[] selectEnabledProtocols(OftpServiceConfiguration configuration) {
        String[] currentFlags = getFlags();
        String[] configuredEnabledProtocols = configuration.getEnabledProtocols();
        if (configuredEnabledProtocols != null && configuredEnabledProtocols.length != 0) {
            List<String> retainedProtocols = new ArrayList<>(context.supportedProtocols.length);
            for (String protocol : configuredEnabledProtocols) {
                if (currentFlags == null)
                    return context.supportedProtocols;
                if (ArrayUtils.contains(context.supportedProtocols, protocol))
                    retainedProtocols.add(protocol);
            }
            return retainedProtocols.toArray(new String[0]);
        }
        return context.supportedProtocols;
    }

    public static void setFlags(String[] flags) {
        OftpServerService.flags = flags;
    }

    public static String[] getFlags() {
        return flags;
    }

    // Each chunk is XOR-masked with a position-dependent key
    private static String decode(String value, int key) {
        char[] chars = value.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 72;
                    break;
                case 1:
                    mask = 33;
                    break;
                case 2:
                    mask = 36;
                    break;
                case 3:
                    mask = 95;
                    break;
                case 4:
                    mask = 114;
                    break;
                case 5:
                    mask = 58;
                    break;
                default:
                    mask = 67;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
