package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.filetransfer.AS2FileTransfer;
import com.elrorio.inet.NetworkClient;
import com.elrorio.inet.as2.protocol.As2Receipt;
import com.elrorio.inet.as2.protocol.As2Request;
import com.elrorio.inet.as2.protocol.As2Transport;
import com.elrorio.inet.as2.protocol.support.ContentCompressor;
import com.elrorio.inet.as2.protocol.support.ContentDecryptor;
import com.elrorio.inet.as2.protocol.support.ContentEncryptor;
import com.elrorio.inet.as2.protocol.support.FileStore;
import com.elrorio.inet.as2.protocol.support.MessageCodec;
import com.elrorio.inet.as2.protocol.support.MessageOptions;
import com.elrorio.inet.as2.protocol.support.MessageSigner;
import com.elrorio.inet.as2.protocol.support.MicCalculator;
import com.elrorio.inet.as2.protocol.support.ReceiptCodec;
import com.elrorio.inet.as2.protocol.support.Signer;
import com.elrorio.inet.as2.protocol.support.SigningKey;
import com.elrorio.inet.filetransfer.AS2ServiceConfiguration;
import com.elrorio.inet.filetransfer.FileTransferRequest;
import com.elrorio.inet.filetransfer.KeyPairRecordRequest;
import com.elrorio.inet.filetransfer.ServerKeyProvider;
import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.inet.mft.events.AS2ReceiptReceivedEvent;
import com.elrorio.inet.mft.events.AS2ReceiptSentEvent;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mft.resources.As2ReverseProxyDescriptor;
import com.elrorio.inet.mft.subsystems.TagResolver;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.EventContext;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamCloser;
import com.elrorio.util.StringUtils;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

public class AS2MessageService extends AbstractService<EventContext>
        implements DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler {
    private static final long maxRawFileSize = 0x80000L;
    private static final Time timeout;
    private static final String domainLabel;
    private static final String sessionLabel;
    private static final String prefixLabel;
    private static final String suffixLabel;
    private final AS2MessageStore storeType;
    private final Path receiveDirectory;
    private final Path sendDirectory;
    private final TagResolver subsystem;
    private final Map<String, AS2Domain> domains;
    private final Logger logger;
    private AS2ServiceConfiguration configuration;
    private String senderId;
    private String recipientId;
    private ExecutorService executor;
    private static final String[] messages;

    static {
        String[] strings = new String[28];
        int count = 0;
        // two encoded blocks, each split into chunks whose lengths are stored between them
        String encoded = "";
        int length = encoded.length();
        int chunkLength = '\u001b';
        int key = 98;
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 125;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 'U';
                        break;
                    case 3:
                        mask = 'A';
                        break;
                    case 4:
                        mask = 4;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 'P';
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            strings[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (key != 98) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = '!';
            key = 64;
            index = -1;
        }
        messages = strings;
        domainLabel = messages[0];
        prefixLabel = messages[6];
        sessionLabel = messages[11];
        suffixLabel = messages[25];
        timeout = Time.seconds(60L);
    }

    public AS2MessageService(AS2MessageStore storeType, Path receiveDirectory, Path sendDirectory, TagResolver subsystem) {
        Parameters.assertNotNull(storeType);
        this.storeType = storeType;
        Parameters.assertNotNull(receiveDirectory);
        this.receiveDirectory = receiveDirectory;
        Parameters.assertNotNull(sendDirectory);
        this.sendDirectory = sendDirectory;
        Parameters.assertNotNull(subsystem);
        this.subsystem = subsystem;
        domains = new ConcurrentHashMap<String, AS2Domain>();
        logger = Logger.getLogger(messages[7]);
    }

    @Override
    public void handle(DomainAvailableEvent event, EventContext context) {
        EventContext domain = event.domain();
        domains.put(domain.getName(), new AS2Domain(this, domain, storeType));
    }

    @Override
    public void handle(DomainNotAvailableEvent event, EventContext context) {
        domains.remove(event.domain().getName());
    }

    public void setConfiguration(AS2ServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    public String getSenderAddress() {
        String fromAddress = configuration.getFromAddress();
        return StringUtils.hasText(fromAddress) ? fromAddress : messages[3];
    }

    public Path getReceiveDirectory() {
        return receiveDirectory;
    }

    public Path getSendDirectory() {
        return sendDirectory;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public boolean isRawMessageKept() {
        return configuration.isKeepingRawMessageFileRequired();
    }

    public AS2FileTransfer.Repository getRepository(String domain, TradingPartner tp) {
        return RepositoryFactory.create(findDomain(domain), tp);
    }

    public AS2FileTransfer.Repository getRepository(String domain, As2ReverseProxyDescriptor pd, String up) {
        return RepositoryFactory.create(findDomain(domain), pd, up);
    }

    public AS2RequestRecord recordOutgoingRequest(As2Request request,
            String sender, String recipient, String url, String messageId, String subject, long fileSize,
            String tpName, String fileName, boolean success) throws Exception {
        AS2RecordStore domain = findDomain(url);
        MessageStatus status;
        try {
            status = success ? MessageStatus.SUCCESS : MessageStatus.FAILURE;
        } catch (Exception e) {
            throw passThrough(e);
        }
        AS2RequestRecord record = buildIncomingRecord(request, sender, recipient, messageId, subject, fileSize,
                status, tpName, fileName, loadTags(url, fileName));
        domain.save(record);
        return record;
    }

    public void updateReceiptRecord(As2Receipt receipt, String receiverId, String senderId) throws Exception {
        AS2RecordStore store = findDomainForPartner(receipt.recipient);
        AS2ReceiptRecord record = buildReceiptRecord(receipt, receiverId, senderId);
        AS2RequestRecord rr = updateOriginalRecord(record, store);
        try {
            if (rr != null) {
                record.setTradingPartner(rr.getTradingPartner());
                record.setFilename(rr.getFilename());
                record.setTags(rr.getTags());
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
        store.save(record);
    }

    public String createReceipt(As2Receipt receipt,
            ReceiptType type, String sender, String recipient, String url, String original, String filename,
            String requestId, String sentStatus, String[] tags) throws Exception {
        AS2RecordStore domain = findDomain(url);
        AS2ReceiptRecord record = buildOutgoingReceiptRecord("", receipt, type, sender,
                recipient, original, filename, requestId, sentStatus, tags);
        record.setStatus(MessageStatus.PENDING);
        domain.save(record);
        return record.getId();
    }

    public void sendReceipt(String messageId, As2Receipt receipt,
            ReceiptType type, String sender, String recipient, String url, String original, String filename,
            String requestId, String sentStatus, String[] tags) throws Exception {
        AS2RecordStore domain = findDomain(url);
        AS2ReceiptRecord record = buildOutgoingReceiptRecord(messageId, receipt, type, sender,
                recipient, original, filename, requestId, sentStatus, tags);
        domain.save(record);
    }

    public void failReceipt(String messageId, As2Receipt receipt,
            ReceiptType type, String sender, String recipient, String url, String original, String filename,
            String requestId, String sentStatus, String[] tags) throws Exception {
        AS2RecordStore domain = findDomain(url);
        AS2ReceiptRecord record = buildOutgoingReceiptRecord(messageId, receipt, type, sender,
                recipient, original, filename, requestId, sentStatus, tags);
        record.setStatus(MessageStatus.TRANSFER_FAILURE);
        domain.save(record);
    }

    public void processMessage(EventContext context, String messageId) throws Exception {
        boolean flag = AS2MessageRecord.flag();
        AS2MessageRecord record = storeType.findRecord(messageId);
        try {
            if (record instanceof AS2RequestRecord) {
                sendOutgoingMessage(context, (AS2RequestRecord) record);
                if (flag) {
                    return;
                }
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
        try {
            if (record instanceof AS2ReceiptRecord) {
                sendAsyncReceipt(context, (AS2ReceiptRecord) record);
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        executor = Executors.newCachedThreadPool(ThreadFactories.named(messages[17]));
        logStart();
        registerListeners();
    }

    @Override
    protected void actualStop() {
        unregisterListeners();
        executor.shutdownNow();
        logStop();
    }

    @Override
    protected void actualDispose() {
        logDispose();
    }

    private void registerListeners() {
        ((EventContext) context).attach(this, DomainAvailableEvent.class);
        ((EventContext) context).attach(this, DomainNotAvailableEvent.class);
    }

    private void unregisterListeners() {
        ((EventContext) context).detach(this, DomainAvailableEvent.class);
        ((EventContext) context).detach(this, DomainNotAvailableEvent.class);
    }

    private AS2Domain findDomain(String name) {
        return domains.get(name);
    }

    private AS2Domain findDomainForPartner(String name) throws Exception {
        boolean flag = AS2MessageRecord.flag();
        AS2Domain domain = null;
        Iterator<AS2Domain> i = domains.values().iterator();
        while (i.hasNext()) {
            domain = i.next();
            try {
                if (domain.contains(name)) {
                    return domain;
                }
            } catch (Exception e) {
                throw passThrough(e);
            }
            if (!flag) {
                break;
            }
        }
        throw new Exception(String.format(messages[8], name));
    }

    private AS2RequestRecord buildIncomingRecord(As2Request request, String sender, String recipient,
            String messageId, String subject, long fileSize, MessageStatus status, String tpName, String fileName, String[] tags) {
        return AS2RequestRecord.recordFor("", request, MessageDirection.INCOMING,
                sender, recipient, ReceiptType.receiptTypeOf(request), messageId, subject, request.parts[0].mimeType, fileSize,
                status, tpName, fileName, "", request.rawFile != null ? request.rawFile.toAbsolutePath().toString() : "", tags);
    }

    private AS2ReceiptRecord buildReceiptRecord(As2Receipt receipt, String sender, String recipient) {
        return AS2ReceiptRecord.recordFor("", receipt, MessageDirection.INCOMING,
                sender, recipient, "", ReceiptType.ASYNC, receipt.originalMessageId, MessageStatus.statusOf(receipt),
                "", "", "", receipt.rawFile.toAbsolutePath().toString());
    }

    private AS2ReceiptRecord buildOutgoingReceiptRecord(String messageId, As2Receipt receipt, ReceiptType type,
            String sender, String recipient, String url, String original, String filename, String requestId, String[] tags) {
        return AS2ReceiptRecord.recordFor(messageId, receipt,
                MessageDirection.OUTGOING, sender, recipient, url, type, original, MessageStatus.statusOf(receipt),
                filename, requestId, "", receipt.rawFile != null ? receipt.rawFile.toAbsolutePath().toString() : "", tags);
    }

    private String[] loadTags(String dName, String filename) {
        if (filename.isEmpty()) {
            return new String[0];
        }
        try {
            return subsystem.find(dName, filename).getTags();
        } catch (NotFoundException e) {
            logDebug(filename, dName);
            return new String[0];
        } catch (Exception e) {
            logWarning(messages[12], e);
            return new String[0];
        }
    }

    private void attachTradingPartner(AS2ReceiptRecord record, AS2RecordStore store) {
        try {
            AS2RequestRecord request = store.findRequest(MessageDirection.INCOMING,
                    record.getOriginalMessageId());
            record.setTradingPartner(request.getTradingPartner());
            record.setTags(request.getTags());
        } catch (Exception e) {
            logWarning(messages[14], e);
        }
    }

    private AS2RequestRecord updateOriginalRecord(AS2ReceiptRecord record, AS2RecordStore store) {
        try {
            AS2RequestRecord request = store.findRequest(MessageDirection.OUTGOING,
                    record.getOriginalMessageId());
            request.setStatus(record.getStatus());
            store.save(request);
            return request;
        } catch (NotFoundException e) {
            logWarning(String.format(messages[10], record.getOriginalMessageId(), record.getMessageId()), e);
        } catch (Exception e) {
            logWarning(String.format(messages[1], record.getOriginalMessageId(), record.getStatus()), e);
        }
        return null;
    }

    private void loadFileData(AS2RequestRecord request) {
        try {
            if (!hasFile(request)) {
                request.setData(messages[19]);
                return;
            }
            if (!request.getFileMimeType().contains(messages[24])) {
                request.setData(messages[22]);
                return;
            }
            if (request.getFileSize() > maxRawFileSize) {
                request.setData(messages[4]);
                return;
            }
            request.setData(StreamCloser.readText(new File(request.getFilePath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            logWarning(messages[23], e);
        }
    }

    private boolean hasFile(AS2RequestRecord request) {
        boolean hasPath = !request.getFilePath().isEmpty();
        return hasPath && new File(request.getFilePath()).exists();
    }

    private void sendOutgoingMessage(EventContext context, AS2RequestRecord request) throws Exception {
        validateOutgoing(request);
        FileTransferRequest transferRequest = context.post(new FileTransferRequest(request.getTradingPartner()));
        AS2FileTransfer transfer = (AS2FileTransfer) transferRequest.fileTransfer;
        transfer.setSubject(request.getSubject());
        File file = new File(request.getFilePath());
        executor.submit(new FileSendTask(this, transfer, file));
    }

    private void sendAsyncReceipt(EventContext context, AS2ReceiptRecord record) throws Exception {
        validateReceipt(record);
        URL url = new URL(record.getRecipientUrl());
        NetworkClient connection = NetworkClient.create(createConnector(url),
                createConnectionProtector(url), logger);
        Signer signer = createSigningCredentials(record.getSigningKeyProvider(), record.getSignatureAlgorithm());
        MessageCodec messageCodec = new MessageCodec(MessageOptions.DEFAULT, new ContentCompressor(), new ContentEncryptor(),
                new ContentDecryptor(), signer, new MicCalculator());
        ReceiptCodec receiptCodec = new ReceiptCodec(signer, new MicCalculator());
        FileStore receiveStore = FileStore.of(receiveDirectory);
        FileStore sendStore = FileStore.of(sendDirectory);
        As2Transport transport = new As2Transport(connection, url.getFile(), url.getFile(), null, messageCodec,
                receiptCodec, sendStore, receiveStore);
        As2Receipt receipt = record.asReceipt();
        executor.submit(new ReceiptSendTask(this, transport, receipt, context, record));
    }

    private void validateOutgoing(AS2RequestRecord request) throws Exception {
        try {
            if (request.getDirection() != MessageDirection.OUTGOING) {
                throw new Exception(messages[16]);
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
        try {
            if (!hasFile(request)) {
                throw new Exception(messages[27]);
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
        try {
            if (!StringUtils.hasText(request.getRecipientUrl())) {
                throw new Exception(messages[13]);
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    private void validateReceipt(AS2ReceiptRecord receipt) throws Exception {
        try {
            if (receipt.getDirection() != MessageDirection.OUTGOING) {
                throw new Exception(messages[21]);
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
        try {
            if (receipt.getReceiptType() != ReceiptType.ASYNC) {
                throw new Exception(messages[9]);
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
        try {
            if (!StringUtils.hasText(receipt.getRecipientUrl())) {
                throw new Exception(messages[26]);
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    private SocketConnector createConnector(URL url) {
        return SocketConnector.connectorTo(url.getHost(), url.getPort(), timeout);
    }

    private ConnectionProtector createConnectionProtector(URL url) throws Exception {
        try {
            if (messages[5].equals(url.getProtocol())) {
                SSLContext sslContext = createSslContext();
                return new SslSocketConnectionProtector(sslContext.getSocketFactory(), null,
                        null, ClientAuthenticationNecessity.NOT_REQUIRED, true, false, null);
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
        return ConnectionProtector.NULL;
    }

    private SSLContext createSslContext() throws Exception {
        return SslContextFactory.systemContext();
    }

    private Signer createSigningCredentials(KeyProvider provider, String algorithm) throws Exception {
        ServerKeyProvider serverProvider = (ServerKeyProvider) provider;
        try {
            if (serverProvider == null) {
                return new MessageSigner();
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
        KeyPairRecordRequest keyRequest = ((EventContext) context).post(new KeyPairRecordRequest(serverProvider
                .getKeyAlias()));
        SigningKey signingKey = new SigningKey("", keyRequest.privateKey(),
                (X509Certificate) keyRequest.certificateChain()[0], algorithm);
        return new MessageSigner(signingKey);
    }

    private AS2ReceiptReceivedEvent createReceivedEvent(String domain, AS2ReceiptRecord receipt) {
        return new AS2ReceiptReceivedEvent(domain, toTransportAddress(receipt.getRecipientUrl()), new TransportAddress(
                receipt.getSenderHost(), 0), receipt.getUsername(), receipt.getFilename(), receipt.getMessageId(),
                receipt.getSender(), receipt.getRecipient(), receipt.getSubject(), receipt.getFrom(), receipt.getText(),
                receipt.getReportingUA(), receipt.getMdnGateway(), receipt.getOriginalRecipient(), receipt.getFinalRecipient(),
                receipt.getOriginalMessageId(), receipt.getDispositionActionMode(), receipt.getDispositionSendingMode(),
                receipt.getDispositionType(), receipt.getDispositionModifier(), receipt.getMessageDigest(), receipt
                        .getDigestAlgorithm(),
                receipt.getSignatureStatus().toString(), receipt.rawFile);
    }

    private AS2ReceiptSentEvent createSentEvent(String domain, AS2ReceiptRecord receipt) {
        AS2ReceiptSentEvent event = new AS2ReceiptSentEvent(domain, new TransportAddress(
                receipt.getSenderHost(), 0), toTransportAddress(receipt.getRecipientUrl()), receipt.getUsername(),
                receipt.getFilename(), receipt.getMessageId(), receipt.getSender(),
                receipt.getRecipient(), receipt.getSubject(), receipt.getFrom(), receipt.getText(), receipt
                        .getReportingUA(),
                receipt.getMdnGateway(), receipt.getOriginalRecipient(), receipt.getFinalRecipient(), receipt
                        .getOriginalMessageId(),
                receipt.getDispositionActionMode(), receipt.getDispositionSendingMode(),
                receipt.getDispositionType(), receipt.getDispositionModifier(),
                receipt.getMessageDigest(), receipt.getDigestAlgorithm(), receipt.getSignatureStatus().toString(),
                receipt.rawFile
        );
        return event;
    }

    private TransportAddress toTransportAddress(String url) {
        try {
            return TransportAddress.forUrl(new URL(url));
        } catch (Exception e) {
            return new TransportAddress();
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[15]);
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[20]);
        }
    }

    private void logDispose() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[2]);
        }
    }

    private void logDebug(String formatArg, String message) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[18], formatArg, message));
        }
    }

    private void logWarning(String s, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, s, t);
        }
    }

    private static Exception passThrough(Exception e) {
        return e;
    }
}
