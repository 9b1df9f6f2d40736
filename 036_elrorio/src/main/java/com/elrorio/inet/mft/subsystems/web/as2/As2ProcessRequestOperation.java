/*
 * Receives one inbound AS2 message over a servlet request, stores its payload in the domain's
 * virtual file system and answers with a receipt (MDN). run drives a fixed sequence: it builds
 * credentials, domain, services, a file-system session and an inbound codec from servlet-context
 * parameters; it checks the domain allows HTTP or HTTPS; it logs in; then processRequest reads,
 * validates and stores the message before sending a receipt. Receipts go back on the same HTTP
 * response or, if asynchronous, are posted later from an executor. The instance fields are filled
 * in that order and read by later steps, so an instance handles one request and is used once.
 */
package com.elrorio.inet.mft.subsystems.web.as2;

import com.elrorio.inet.as2.ReceiptSender;
import com.elrorio.inet.as2.protocol.Compressor;
import com.elrorio.inet.as2.protocol.DecompressionException;
import com.elrorio.inet.as2.protocol.DecryptionFailedException;
import com.elrorio.inet.as2.protocol.Decryptor;
import com.elrorio.inet.as2.protocol.Encryptor;
import com.elrorio.inet.as2.protocol.SignatureAlgorithm;
import com.elrorio.inet.as2.protocol.HttpConnector;
import com.elrorio.inet.as2.protocol.MdnMessageCodec;
import com.elrorio.inet.as2.protocol.MessageSigner;
import com.elrorio.inet.as2.protocol.MimeDecompressor;
import com.elrorio.inet.as2.protocol.MissingHeaderException;
import com.elrorio.inet.as2.protocol.MultipartVerifier;
import com.elrorio.inet.as2.protocol.ServletConnection;
import com.elrorio.inet.as2.protocol.SignatureVerifier;
import com.elrorio.inet.as2.protocol.SmimeDecryptor;
import com.elrorio.inet.as2.protocol.SmimeSigner;
import com.elrorio.inet.as2.protocol.As2Protocol;
import com.elrorio.inet.as2.protocol.messages.As2Message;
import com.elrorio.inet.as2.protocol.messages.AsyncReceiptConfig;
import com.elrorio.inet.as2.protocol.messages.Disposition;
import com.elrorio.inet.as2.protocol.messages.DispositionError;
import com.elrorio.inet.as2.protocol.messages.EncryptionStatus;
import com.elrorio.inet.as2.protocol.messages.SignatureStatus;
import com.elrorio.inet.as2.protocol.messages.ReceiptMessage;
import com.elrorio.inet.as2.protocol.messages.MessageData;
import com.elrorio.inet.as2.protocol.messages.MessageSchema;
import com.elrorio.inet.as2.protocol.messages.MessageConfig;
import com.elrorio.inet.as2.protocol.messages.NotificationOption;
import com.elrorio.inet.as2.protocol.messages.SyncReceiptConfig;
import com.elrorio.inet.mft.AS2ServiceConfiguration;
import com.elrorio.inet.mft.AS2ServiceDescriptor;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainService;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.KeyAliasQuery;
import com.elrorio.inet.mft.DescriptorListRequest;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.CertificateRequest;
import com.elrorio.inet.mft.subsystems.as2.ReceiptType;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageService;
import com.elrorio.inet.mft.subsystems.DefaultResourceResolver;
import com.elrorio.inet.mft.subsystems.DlpService;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.mft.subsystems.transport.RequestLogger;
import com.elrorio.inet.mft.subsystems.transport.TransportAuthenticator;
import com.elrorio.inet.mft.subsystems.transport.TransportFileSystem;
import com.elrorio.inet.mft.subsystems.web.domain.AuthenticationCredentials;
import com.elrorio.inet.mft.subsystems.web.domain.BasicAuthenticationCredentialsFormat;
import com.elrorio.inet.mft.subsystems.web.domain.ContextParameter;
import com.elrorio.inet.vfs.AuthenticationFailedException;
import com.elrorio.inet.vfs.LocalFileResource;
import com.elrorio.inet.vfs.AccessControl;
import com.elrorio.inet.vfs.ConnectionManager;
import com.elrorio.inet.vfs.FileSystemSession;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.Clock;
import com.elrorio.util.EventBus;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.ssl.NullHostnameVerifier;
import com.elrorio.util.IoUtils;
import com.elrorio.util.EnumerationIterable;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocketFactory;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class As2ProcessRequestOperation {

    /**
     * Reason texts used in exceptions and failure receipts, and the file name template, each
     * decoded once when the class is loaded.
     */
    private static final String DECOMPRESSION_ERROR_MESSAGE = decode("");
    private static final String ENCRYPTION_REQUIRED_MESSAGE = decode("");
    private static final String FILENAME_TEMPLATE = decode("");
    private static final String BAD_SIGNATURE_MESSAGE = decode("");
    private static final String SERVICE_TYPE = decode("");
    private static final String SIGNATURE_REQUIRED_MESSAGE = decode("");
    private static final String DECRYPTION_ERROR_MESSAGE = decode("");

    /**
     * Shared texts addressed by position. Index 11 is the name of the header carrying credentials,
     * 13 is the logger name, and the others are message formats and log fragments.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    /**
     * 262144 bytes, used as the output buffer size in WriteFileOperation; the read chunk there is
     * this divided by 256, or 1024 bytes.
     */
    private static final int BUFFER_SIZE = 256 * 1024;

    /**
     * Passed twice to HttpConnector when posting an asynchronous receipt.
     */
    private static final Time DEFAULT_RECEIPT_CONNECTION_TIMEOUT = Time.seconds(60L);
    /**
     * Delay before an asynchronous receipt is posted, applied inside the executor task rather than
     * on the request thread.
     */
    private static final Time ASYNC_RECEIPT_SEND_TIMEOUT = Time.seconds(10L);

    private final ServletContext context;
    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private final TransportAddress localAddress;
    private final TransportAddress remoteAddress;
    private final String localUrl;
    private final Logger logger;


    /**
     * The state from here down is set during run's setup steps; each later step assumes the
     * earlier ones have already filled in the fields it reads.
     */
    private AuthenticationCredentials credentials;
    private Domain domain;
    private EventBus eventContext;
    private ConnectionManager connectionService;
    private AccessControl authorizationService;
    private VirtualFileSystem operationService;
    private FileSystemSession operationContext;

    private As2Protocol requestCodec;
    private MdnMessageCodec receiptCodec;

    private AS2ServiceConfiguration configuration;
    private AS2MessageService as2Service;

    //operational
    private ServletConnection connection;
    /**
     * Set only by initFilename inside storeRequest. It stays null for receipts sent after a
     * validation, decryption or decompression failure.
     */
    private String filename;

    /**
     * Reverses the XOR masking applied to the string constants of this class.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ maskFor(index));
            index++;
        } while (index < chars.length);
        // Interning makes equal decoded constants share one String instance.
        return new String(chars).intern();
    }

    /**
     * Cycles through five values by position, so positions 0, 5, 10 and so on share the same mask.
     */
    private static int maskFor(int index) {
        switch (index % 5) {
            case 0:
                return 59;
            case 1:
                return 39;
            case 2:
                return 44;
            case 3:
                return 87;
            default:
                return 53;
        }
    }

    /**
     * Captures both socket addresses and the request URL once, so later records and logs use the
     * same values even when they run on another thread.
     */
    public As2ProcessRequestOperation(ServletContext context, HttpServletRequest request, HttpServletResponse response) {
        Preconditions.checkNotNull(context);
        this.context = context;
        Preconditions.checkNotNull(request);
        this.request = request;
        Preconditions.checkNotNull(response);
        this.response = response;
        this.localAddress =  new TransportAddress(this.request.getLocalAddr(), this.request.getLocalPort());
        this.remoteAddress = new TransportAddress(this.request.getRemoteAddr(), this.request.getRemotePort());
        this.localUrl = this.request.getRequestURL().toString();
        this.logger = Logger.getLogger(STRINGS[13]);
    }

    /**
     * The order matters: the environment must exist before access checks, and the connection is
     * registered before login so failures are still logged against it. Errors map to HTTP
     * statuses: both credential failures give 401, a missing AS2 header gives 400 with its
     * message, and anything else, including an unknown domain, gives 500 with the message or an
     * empty reason. cleanup always runs.
     */
    public void run() throws ServletException, IOException {
        try {
            initEnvironment();
            initConnection();
            logIncomingRequest();
            authorize();
            processRequest();
            logConnectionClosed();
        } catch (BadCredentialsException e) {
            logOperationError(e);
            response.sendError(HttpServletResponse.SC_UNAUTHORIZED, STRINGS[12]);
        } catch (AuthenticationFailedException e) {
            logOperationError(e);
            response.sendError(HttpServletResponse.SC_UNAUTHORIZED, STRINGS[12]);
        } catch (MissingHeaderException e) {
            logOperationError(e);
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
        } catch (Exception e) {
            logOperationError(e);
            String reason = e.getMessage() != null ? e.getMessage() : "";
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, reason);
        } finally {
            cleanup();
        }
    }

    /**
     * Credentials come before the domain because the domain is looked up from the credentials.
     * Services must exist before the session is opened, and the session before the codec.
     */
    private void initEnvironment() throws Exception {
        this.configuration = (AS2ServiceConfiguration) ContextParameter.AS2_CONFIGURATION.of(context);
        this.as2Service = (AS2MessageService) ContextParameter.AS2_SERVICE.of(context);
        this.initCredentials();
        this.initEventContext();
        this.initDomain();
        this.initServices();
        this.initOperationContext();
        this.initRequestCodec();
    }

    /**
     * Access is checked before the connection object exists, so a refused request is never
     * registered and cleanup skips unregistering it.
     */
    private void initConnection() throws Exception {
        this.assertAccessAllowed();
        this.connection = new ServletConnection(request, response);
        this.logIncomingConnection();
        connectionService.register(connection);
    }

    /**
     * Only the first AS2ServiceDescriptor in the domain's list is checked. A domain without one is
     * refused with an exception, which run reports as 500.
     */
    private void assertAccessAllowed() throws Exception {
        ServiceDescriptor[] services = eventContext.handle(new DescriptorListRequest(domain.name())).descriptors();
        for (ServiceDescriptor service : services) {
            if (service instanceof AS2ServiceDescriptor) {
                assertAccessAllowed((AS2ServiceDescriptor) service);
                return;
            }
        }

        throw new Exception(String.format(STRINGS[5], domain.name()));
    }

    /**
     * An HTTPS request needs HTTPS access enabled, and a plain request needs HTTP access enabled.
     * The two conditions cannot both apply, because isSecure is a single flag.
     */
    private void assertAccessAllowed(AS2ServiceDescriptor serviceDescriptor) throws Exception {
        if (request.isSecure() && !serviceDescriptor.isHttpsAccessEnabled()) {
            throw new Exception(String.format(STRINGS[1], domain.name()));
        }
        if (!request.isSecure() && !serviceDescriptor.isHttpAccessEnabled()) {
            throw new Exception(String.format(STRINGS[0], domain.name()));
        }
    }

    /**
     * Credentials without a password use the password-less login path. An
     * AuthenticationFailedException from either call reaches run's 401 handler.
     */
    private void authorize() throws Exception {
        if (credentials.getPassword() != null) {
            this.authorizationService.login(operationContext, credentials.getUsername(), credentials.getPassword());
        } else {
            this.authorizationService.loginWithoutPassword(operationContext, credentials.getUsername());
        }
    }


    /**
     * Two layers of handling. BadRequestException comes only from assertRequestValid: the failure
     * is recorded and a failed receipt is built from the parsed message. Decryption and
     * decompression failures happen while reading, before any MessageData exists, so their
     * receipts are built from the exception's fields. Any other exception, including a storage
     * failure, leaves the method with no receipt and becomes a 500 in run.
     */
    private void processRequest() throws Exception {
        try {
            MessageData incomingMessage = this.readRequest();
            try {
                assertRequestValid(incomingMessage);
                this.storeRequest(incomingMessage);
                ReceiptMessage outgoingReceipt = receiptFor(incomingMessage, configuration.getReceiptText(), Disposition.processed());
                sendReceipt(incomingMessage.receiptConfig, outgoingReceipt);
            } catch (BadRequestException e) {
                logOperationError(e);
                storeFailure(incomingMessage);
                ReceiptMessage outgoingReceipt = receiptFor(incomingMessage, e.getMessage(), e.disposition);
                sendReceipt(incomingMessage.receiptConfig, outgoingReceipt);
            }
        } catch (DecryptionFailedException e) {
            logOperationError(e);
            ReceiptMessage outgoingReceipt = receiptFor(e);
            sendReceipt(e.receiptConfig, outgoingReceipt);
        } catch (DecompressionException e) {
            logOperationError(e);
            ReceiptMessage outgoingReceipt = receiptFor(e);
            sendReceipt(e.receiptConfig, outgoingReceipt);
        }

    }

    /**
     * The codec decrypts, decompresses and verifies the signature while reading. Its results
     * appear as the message's encryption and signature status rather than as exceptions, except
     * for decryption and decompression failures.
     */
    private MessageData readRequest() throws Exception {
        MessageData result = (MessageData) requestCodec.read(connection);
        logIncomingMessage(result);
        return result;
    }

    /**
     * Checks run in a fixed order, and the first failure wins. For example, an unencrypted and
     * unsigned message under a policy requiring both is rejected for missing encryption. An
     * invalid or unverifiable signature is rejected even when signatures are optional.
     */
    private void assertRequestValid(MessageData incomingMessage) throws BadRequestException {
        if (incomingMessage.encryptionStatus == EncryptionStatus.PLAIN && configuration.isMessageEncryptionRequired()) {
            throw new BadRequestException(ENCRYPTION_REQUIRED_MESSAGE, Disposition.failed(DispositionError.INSUFFICIENT_MESSAGE_SECURITY_ERROR));
        }
        if (incomingMessage.signatureStatus == SignatureStatus.ABSENT && configuration.isMessageSignatureRequired()) {
            throw new BadRequestException(SIGNATURE_REQUIRED_MESSAGE, Disposition.failed(DispositionError.INSUFFICIENT_MESSAGE_SECURITY_ERROR));
        }
        if (incomingMessage.signatureStatus == SignatureStatus.INVALID || incomingMessage.signatureStatus == SignatureStatus.UNVERIFIABLE) {
            throw new BadRequestException(BAD_SIGNATURE_MESSAGE, Disposition.failed(DispositionError.INTEGRITY_CHECK_FAILED_ERROR));
        }
    }

    /**
     * Creates the upload directory if it is missing, then resolves the target file by name within
     * it. Overwriting is checked before the payload is opened. Success is recorded with the byte
     * count that WriteFileOperation actually wrote.
     */
    private void storeRequest(MessageData incomingMessage) throws Exception {
        String uploadDirectoryName = this.configuration.getUploadDirectory();
        VfsFile uploadDirectory = operationService.file(operationContext, uploadDirectoryName);
        if (!uploadDirectory.exists()) {
            this.operationService.createDirectory(operationContext, uploadDirectoryName);
        }
        initFilename(incomingMessage);
        VfsFile file = this.operationService.file(operationContext, uploadDirectory.child(filename).path());
        assertOverwriteAllowed(file);
        InputStream source = incomingMessage.payload.getInputStream();
        Map<String, Object> eventAttributes = eventAttributesFor(incomingMessage);
        WriteFileOperation writeOperation = new WriteFileOperation(operationService, operationContext, source, file, eventAttributes);
        writeOperation.run();
        storeSuccess(incomingMessage, file, writeOperation.transferredBytes());
    }


    /**
     * An existing file is refused only when overwriting is disabled. The exception escapes
     * processRequest, so no receipt is sent and run answers 500.
     */
    private void assertOverwriteAllowed(VfsFile file) throws Exception {
        if (!configuration.isOverwriteExistingFileAllowed() && file.exists()) {
            throw new Exception(String.format(STRINGS[10], file.path()));
        }
    }

    /**
     * The local path is recorded only when the file is backed by a LocalFileResource; other file
     * types record an empty string.
     */
    private void storeSuccess(MessageData incomingMessage, VfsFile file, long size) {
        as2Service.recordIncomingMessage(
                incomingMessage, remoteAddress.getHost(), localUrl, domain.name(),
                filename, file instanceof LocalFileResource ? ((LocalFileResource) file).localPath() : "", size,
                credentials.getUsername(), true
        );
    }

    /**
     * Failed messages are recorded with an empty name and path and a size of 0.
     */
    private void storeFailure(MessageData incomingMessage) {
        as2Service.recordIncomingMessage(
                incomingMessage, remoteAddress.getHost(), localUrl, domain.name(),
                "", "", 0, credentials.getUsername(), false
        );
    }

    /**
     * The sender's name is cut to its last path segment. If that leaves nothing, a time-based name
     * from the template is used, but only when the configuration allows messages without a file
     * name; otherwise the message is refused.
     */
    private void initFilename(MessageData incomingMessage) throws Exception {
        String originalFilename = incomingMessage.payload.getName();
        if (originalFilename != null) {
            originalFilename = baseNameOf(originalFilename);
        }
        boolean originalFilenameDefined = originalFilename != null && !originalFilename.isEmpty();
        if (!originalFilenameDefined && !configuration.isMessageWithoutFilenameAllowed()) {
            throw new Exception(STRINGS[7]);
        }
        this.filename = originalFilenameDefined ? originalFilename : String.format(FILENAME_TEMPLATE, Clock.currentTimeMillis());
    }

    /**
     * Splits at whichever separator comes last, slash or backslash. For example, "a/b\c.txt" has
     * '/' at 1 and '\' at 3, so the result is "c.txt". "..", "." and "dir/" all yield "", which
     * the caller treats as no name.
     */
    private static String baseNameOf(String name) {
        String result = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        return result.equals(".") || result.equals("..") ? "" : result;
    }

    /**
     * Subject and From may be absent, so they default to "". Message id, sender and recipient are
     * stored as received.
     */
    private Map<String, Object> eventAttributesFor(MessageData incomingMessage) {
        Map<String, Object> result = new HashMap<String, Object>();
        AS2FileUploadAttribute.MESSAGE_ID.set(result, incomingMessage.messageId);
        AS2FileUploadAttribute.SENDER.set(result, incomingMessage.sender);
        AS2FileUploadAttribute.RECIPIENT.set(result, incomingMessage.recipient);
        AS2FileUploadAttribute.SUBJECT.set(result, incomingMessage.subject != null ? incomingMessage.subject : "");
        AS2FileUploadAttribute.FROM.set(result, incomingMessage.from != null ? incomingMessage.from : "");
        return result;
    }

    /**
     * Builds a receipt for a message that was parsed successfully, carrying the MIC computed while
     * reading, so the sender can match it against its own digest.
     */
    private ReceiptMessage receiptFor(MessageData incomingMessage, String receiptText, Disposition disposition) {
        return ReceiptMessage.forRequest(
                incomingMessage, null,
                as2Service.reportingUserAgent(),
                receiptText,
                null,
                null,
                disposition,
                Collections.emptyList(),
                Collections.emptyList(),
                Collections.emptyList(),
                incomingMessage.mic
        );
    }

    /**
     * No MessageData exists here, so the receipt is assembled from the identifiers saved in the
     * exception. It gets a fresh id and the current time, references the original message id, and
     * is marked UNVERIFIABLE because the content was never decrypted.
     */
    private ReceiptMessage receiptFor(DecryptionFailedException e) {
        return new ReceiptMessage(
                MessageSchema.newMessageId(),
                new Date(Clock.currentTimeMillis()),
                e.recipient,
                e.sender,
                null,
                as2Service.reportingUserAgent(),
                DECRYPTION_ERROR_MESSAGE,
                null,
                null,
                e.recipient,
                e.recipient,
                e.messageId,
                Disposition.failed(DispositionError.DECRYPTION_FAILED_ERROR),
                Collections.emptyList(),
                Collections.emptyList(),
                Collections.emptyList(),
                null,
                SignatureStatus.UNVERIFIABLE
        );
    }

    /**
     * Mirrors the decryption receipt, differing only in its text and in a decompression failure
     * disposition.
     */
    private ReceiptMessage receiptFor(DecompressionException e) {
        return new ReceiptMessage(
                MessageSchema.newMessageId(),
                new Date(Clock.currentTimeMillis()),
                e.recipient,
                e.sender,
                null,
                as2Service.reportingUserAgent(),
                DECOMPRESSION_ERROR_MESSAGE,
                null,
                null,
                e.recipient,
                e.recipient,
                e.messageId,
                Disposition.failed(DispositionError.DECOMPRESSION_FAILED_ERROR),
                Collections.emptyList(),
                Collections.emptyList(),
                Collections.emptyList(),
                null,
                SignatureStatus.UNVERIFIABLE
        );
    }

    /**
     * A null or NO_RECEIPT configuration sends nothing. The receipt codec is rebuilt for each
     * receipt because signing depends on that receipt's request. A configuration that is neither
     * synchronous nor asynchronous builds the codec but sends nothing.
     */
    private void sendReceipt(MessageConfig receiptConfig, ReceiptMessage receipt) throws Exception {
        if (receiptConfig == null || receiptConfig == MessageConfig.NO_RECEIPT) {
            return;
        }

        this.initReceiptCodec(receiptConfig, receipt);
        if (receiptConfig instanceof SyncReceiptConfig) {
            this.sendSyncReceipt(receipt);
            return;
        }
        if (receiptConfig instanceof AsyncReceiptConfig) {
            this.sendAsyncReceipt((AsyncReceiptConfig) receiptConfig, receipt);
        }
    }

    /**
     * Writes the receipt into the still-open servlet response, then records it as SYNC.
     */
    private void sendSyncReceipt(final ReceiptMessage receipt) throws Exception {
        logOutgoingMessage(receipt);
        this.receiptCodec.write(receipt, connection);
        this.store(receipt, ReceiptType.SYNC);
    }

    /**
     * The connector and sender are built on the request thread, but posting happens on the shared
     * executor after a 10-second delay. Failures there are only logged, because the HTTP response
     * has already been completed by then.
     */
    private void sendAsyncReceipt(AsyncReceiptConfig receiptConfig, final ReceiptMessage receipt) throws Exception {
        SSLSocketFactory sslSocketFactory = (SSLSocketFactory) ContextParameter.AS2_SSL_SOCKET_FACTORY.of(context);
        URL url = new URL(receiptConfig.receiptUrl);
        HttpConnector connector = new HttpConnector(url, DEFAULT_RECEIPT_CONNECTION_TIMEOUT, DEFAULT_RECEIPT_CONNECTION_TIMEOUT, new NullHostnameVerifier(), sslSocketFactory);
        final ReceiptSender service = new ReceiptSender(connector, receiptCodec, logger);
        ExecutorService executor = (ExecutorService) ContextParameter.AS2_RECEIPT_EXECUTOR_SERVICE.of(context);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    ASYNC_RECEIPT_SEND_TIMEOUT.sleep();
                    service.send(receipt);
                    store(receipt, ReceiptType.ASYNC);
                } catch (Exception e) {
                    logOperationError(e);
                }
            }
        });
    }

    private void initCredentials() throws Exception {
        try {
            // Reads the header named at STRINGS[11] and parses it as Basic credentials.
            String authorizationHeader = this.request.getHeader(STRINGS[11]);
            AuthenticationCredentials configuredCredentials = configuration.unauthenticatedTransferCredentials();
            // Configured unauthenticated credentials are used only when no credentials header was
            // sent. Otherwise the header, which may be null, is parsed.
            this.credentials = authorizationHeader == null && configuredCredentials != null ?
                    configuredCredentials : BasicAuthenticationCredentialsFormat.parse(authorizationHeader);
        } catch (Exception e) {
            // Every parsing or configuration failure collapses into BadCredentialsException, so
            // run answers 401 without exposing the cause.
            throw new BadCredentialsException();
        }
    }

    private void initEventContext() {
        this.eventContext = (EventBus) ContextParameter.EVENT_CONTEXT.of(context);
    }

    private void initDomain() throws DomainService.DomainNotFoundException {
        DomainService domainService = (DomainService) ContextParameter.DOMAIN_SERVICE.of(context);
        // An unknown domain throws DomainNotFoundException, which run reports as 500.
        this.domain = domainService.domainFor(credentials.getDomain());
    }

    /**
     * The connection registry, authenticator and file system are all bound to the resolved domain.
     * The file system also receives the DLP and search services taken from the servlet context.
     */
    private void initServices() throws Exception {
        this.connectionService = new RequestLogger(domain, SERVICE_TYPE);
        this.authorizationService = new TransportAuthenticator(domain, new DefaultResourceResolver(domain, true));
        DlpService dlpService = (DlpService) ContextParameter.DLP_SERVICE.of(context);
        SearchingService searchingService = (SearchingService) ContextParameter.SEARCHING_SERVICE.of(context);
        this.operationService = new TransportFileSystem(domain, SERVICE_TYPE, dlpService, searchingService);
    }

    /**
     * Both channels of the session are marked secure exactly when the request arrived over HTTPS.
     */
    private void initOperationContext() throws Exception {
        this.operationContext =  operationService.openSession(localAddress, remoteAddress);
        operationContext.controlChannelSecure = request.isSecure();
        operationContext.dataChannelSecure = request.isSecure();
    }

    /**
     * The inbound codec only reads, so its compressor and encryptor are NONE. Decompression,
     * verification against the certificates returned by CertificateRequest, and decryption with
     * the configured key are active.
     */
    private void initRequestCodec() throws Exception {
        MimeDecompressor decompressor = new MimeDecompressor();
        MessageSigner signingService = defaultSigningService();
        MultipartVerifier verificationService = signatureVerificationService();
        Decryptor decryptionService = decryptionService();

        this.requestCodec = new As2Protocol(
                as2Service.as2Version(),
                as2Service.serverName(),
                Compressor.NONE,
                decompressor,
                signingService,
                verificationService,
                Encryptor.NONE,
                decryptionService
        );
    }

    /**
     * Receipts are never checked for inbound signatures, so the verifier is NONE. Only the signer
     * varies between receipts.
     */
    private void initReceiptCodec(MessageConfig receiptConfig, ReceiptMessage receipt) throws Exception {
        MessageSigner signingService = signingServiceFor(receiptConfig, receipt);
        this.receiptCodec = new MdnMessageCodec(
                as2Service.as2Version(),
                as2Service.serverName(),
                signingService,
                MultipartVerifier.NONE
        );
    }

    /**
     * Without a configured key provider, nothing is decrypted. Otherwise the private key is paired
     * with the first certificate of its chain.
     */
    private Decryptor decryptionService() throws Exception {
        ServerKeyProvider keyProvider = (ServerKeyProvider) this.configuration.getDecryptionKeyProvider();
        if (keyProvider == null) {
            return Decryptor.NONE;
        }
        KeyAliasQuery keyAliasQuery = eventContext.handle(new KeyAliasQuery(keyProvider.getKeyAlias()));
        return new SmimeDecryptor(keyAliasQuery.privateKey(), (X509Certificate) keyAliasQuery.certificateChain()[0]);
    }

    /**
     * Every certificate returned for a default CertificateRequest is accepted by the verifier.
     */
    private MultipartVerifier signatureVerificationService() throws Exception {
        CertificateRequest certificateRequest = new CertificateRequest();
        Certificate[] certificates = eventContext.handle(certificateRequest).certificates;
        return new SignatureVerifier(certificates);
    }

    /**
     * Used by the inbound codec. It signs with the configured receipt algorithm, unlike
     * signingServiceFor, which prefers the sender's requested MIC algorithm.
     */
    private MessageSigner defaultSigningService() throws Exception {
        ServerKeyProvider keyProvider = (ServerKeyProvider) configuration.getReceiptSigningKeyProvider();
        if (keyProvider == null) {
            return MessageSigner.NONE;
        }
        KeyAliasQuery query = eventContext.handle(new KeyAliasQuery(keyProvider.getKeyAlias()));
        PrivateKey privateKey = query.privateKey();
        X509Certificate certificate = (X509Certificate) query.certificateChain()[0];
        String signatureAlgorithm = configuration.getReceiptSignatureAlgorithm();
        return new SmimeSigner(privateKey, certificate, signatureAlgorithm);
    }

    private MessageSigner signingServiceFor(MessageConfig receiptConfig, ReceiptMessage receipt) throws Exception {
        // A receipt is signed only when the request carried notification options and the original
        // content type is absent or starts with neither prefix at STRINGS[8] or STRINGS[9]. It is
        // also unsigned when no signing key is configured.
        if (receiptConfig.notificationOptions != null && (receipt.originalMessage.contentType == null || (!receipt.originalMessage.contentType.startsWith(STRINGS[9]) && !receipt.originalMessage.contentType.startsWith(STRINGS[8])))) {
            ServerKeyProvider keyProvider = (ServerKeyProvider) configuration.getReceiptSigningKeyProvider();
            if (keyProvider == null) {
                return MessageSigner.NONE;
            }
            KeyAliasQuery query = eventContext.handle(new KeyAliasQuery(keyProvider.getKeyAlias()));
            PrivateKey privateKey = query.privateKey();
            X509Certificate certificate = (X509Certificate) query.certificateChain()[0];
            // The algorithm comes from the sender's requested MIC algorithms combined with the key
            // type, for example the private key's getAlgorithm value.
            String signatureAlgorithm = receiptSignatureAlgorithmFor(receiptConfig.notificationOptions.micAlgorithm, privateKey.getAlgorithm());
            return new SmimeSigner(privateKey, certificate, signatureAlgorithm);
        } else {
            return MessageSigner.NONE;
        }
    }

    /**
     * Tries each requested method in order and returns the first one SignatureAlgorithm can
     * resolve for the key algorithm. For example, with values [x, y], where x throws and y
     * resolves, y's name is returned. If no options were sent or none resolve, the configured
     * algorithm is used.
     */
    private String receiptSignatureAlgorithmFor(NotificationOption configuredSignatureMethod, String algorithm) {
        if (configuredSignatureMethod == null) {
            return configuration.getReceiptSignatureAlgorithm();
        }

        for (String method : configuredSignatureMethod.values) {
            try {
                return SignatureAlgorithm.algorithmFor(method, algorithm).name;
            } catch (Exception ignored) {
            }
        }

        return configuration.getReceiptSignatureAlgorithm();
      }

    /**
     * A non-null session implies the authenticator exists, because initServices runs before
     * initOperationContext. Logout happens before the session closes. The connection is
     * unregistered only if it was registered.
     */
    private void cleanup() {
        if (operationContext != null) {
            this.authorizationService.logout(operationContext);
            this.operationContext.close();
        }
        if (connection != null) {
            this.connectionService.unregister(connection);
        }
    }

    /**
     * The remote party is recorded as a URL formatted from the request scheme and the remote host
     * and port. The algorithm recorded is always the configured one, even if signing chose
     * another.
     */
    private void store(ReceiptMessage receipt, ReceiptType type) {
        as2Service.recordOutgoingReceipt(
                receipt,
                type,
                localAddress.getHost(),
                String.format(STRINGS[4], request.getScheme(), remoteAddress.getHost(), remoteAddress.getPort()),
                domain.name(),
                filename,
                this.configuration.getReceiptSignatureAlgorithm(),
                credentials.getUsername()
        );
    }

    /**
     * Connection open and close events are logged at FINE; message contents are logged at the more
     * detailed FINER level.
     */
    private void logIncomingConnection() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(STRINGS[2], connection));
        }
    }

    private void logConnectionClosed() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(STRINGS[15], connection));
        }
    }

    private void logIncomingMessage(As2Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(STRINGS[6], connection, message));
        }
    }

    private void logOutgoingMessage(As2Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(STRINGS[3], connection, message));
        }
    }

    /**
     * Errors go through this method from both the request thread and the asynchronous receipt
     * task.
     */
    private void logOperationError(Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[14], cause);
        }
    }

    private void logIncomingRequest() {
        if (logger.isLoggable(Level.FINER)) {
            // Builds one multi-line entry: the request URL, then each header as name, separator
            // and value, each followed by the line separator at STRINGS[18].
            StringBuilder message = new StringBuilder(STRINGS[16]);
            message.append(request.getRequestURL()).append(STRINGS[18]);

            for (String name : new EnumerationIterable<String>(this.request.getHeaderNames())) {
                // the credentials header is masked so that secrets do not reach the log
                String value = name.equalsIgnoreCase(STRINGS[11]) ? "***" : request.getHeader(name);
                message.append(name).append(STRINGS[17]).append(value).append(STRINGS[18]);
            }

            logger.log(Level.FINER, message.toString());
        }
    }

    /**
     * Carries no message. run turns it into a 401 with a fixed reason.
     */
    private static class BadCredentialsException extends Exception {
    }

    /**
     * Carries the failure disposition that processRequest places in the receipt sent back for a
     * rejected message.
     */
    private static class BadRequestException extends Exception {

        public final Disposition disposition;

        private BadRequestException(String message, Disposition disposition) {
            super(message);
            this.disposition = disposition;
        }
    }

    /**
     * Copies one input stream into a virtual file and reports start, progress, completion or
     * failure to the file system. The completion and failure events include the byte count and the
     * upload attributes.
     */
    public static class WriteFileOperation {

        private final VirtualFileSystem operationService;
        private final FileSystemSession operationContext;
        private final InputStream in;
        private final VfsFile file;
        private final Map<String, Object> eventAttributes;
        /**
         * Written only by run and read through transferredBytes(); volatile makes its updates
         * visible to a reader on another thread.
         */
        private volatile long transferredBytes;

        public WriteFileOperation(VirtualFileSystem operationService, FileSystemSession operationContext, InputStream in, VfsFile file, Map<String, Object> eventAttributes) {
            this.operationService = operationService;
            this.operationContext = operationContext;
            this.in = in;
            this.file = file;
            this.eventAttributes = eventAttributes;
        }

        /**
         * Reads 1024-byte chunks into a 262144-byte buffered stream opened at offset 0. Progress
         * is reported before each write, so it lags one chunk behind: the first report is 0. The
         * count includes bytes still held in the buffer until the flush. On any exception the
         * upload is marked failed with the bytes counted so far, and the exception is rethrown.
         * The stream is closed even if opening it failed.
         */
        public void run() throws Exception {
            OutputStream out = null;
            try {
                this.operationService.uploadStarted(operationContext, file);
                out = operationService.openOutputStream(operationContext, file, 0);
                out = applyBuffering(out);
                int bufferLength;
                byte[] buffer = new byte[BUFFER_SIZE / 256];
                while ((bufferLength = in.read(buffer)) != -1) {
                    operationService.transferProgress(operationContext, transferredBytes);
                    out.write(buffer, 0, bufferLength);
                    this.transferredBytes += bufferLength;
                }
                out.flush();
                this.operationService.uploadCompleted(operationContext, file, transferredBytes, eventAttributes);
            } catch (Exception e) {
                this.operationService.uploadFailed(operationContext, file, transferredBytes, eventAttributes);
                throw e;
            } finally {
                IoUtils.closeQuietly(out);
            }
        }

        public long transferredBytes() {
            return transferredBytes;
        }

        private OutputStream applyBuffering(OutputStream out) {
            return new BufferedOutputStream(out, BUFFER_SIZE);
        }
    }


}
