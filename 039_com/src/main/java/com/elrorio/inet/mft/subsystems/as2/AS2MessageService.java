package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.filetransfer.AS2FileTransfer;
import com.elrorio.inet.HttpClient;
import com.elrorio.inet.as2.protocol.ReceiptMessage;
import com.elrorio.inet.as2.protocol.RequestMessage;
import com.elrorio.inet.as2.protocol.mime.CompressionHandler;
import com.elrorio.inet.as2.protocol.mime.ContentEncoding;
import com.elrorio.inet.as2.protocol.mime.DecryptionHandler;
import com.elrorio.inet.as2.protocol.mime.DefaultMessageSigner;
import com.elrorio.inet.as2.protocol.mime.EncryptionHandler;
import com.elrorio.inet.as2.protocol.mime.MessageBuilder;
import com.elrorio.inet.as2.protocol.mime.MessageFileStore;
import com.elrorio.inet.as2.protocol.MessageSigner;
import com.elrorio.inet.as2.protocol.mime.ReceiptBuilder;
import com.elrorio.inet.as2.protocol.SignatureVerifier;
import com.elrorio.inet.as2.protocol.mime.SigningIdentity;
import com.elrorio.inet.mft.AS2ServiceConfiguration;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.KeyPairRequest;
import com.elrorio.inet.mft.TransferFileRequest;
import com.elrorio.inet.mft.events.AS2ReceiptReceivedEvent;
import com.elrorio.inet.mft.events.AS2ReceiptSentEvent;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mft.resources.As2ReverseProxyDescriptor;
import com.elrorio.inet.mft.subsystems.TradingPartnerStore;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.EventContext;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.StringUtils;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.NamedThreadFactory;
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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

public class AS2MessageService
        extends AbstractService<EventContext>
        implements DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler {

    private static final long MAX_DATA_SIZE = 524288L;
    private static final Time TIMEOUT = Time.seconds(60L);
    private static final String statusTemplate;
    private static final String sourceTemplate;
    private static final String transferTemplate;
    private static final String logTemplate;
    private static final String[] strings;
    private final MessageService store;
    private final Path inbox;
    private final Path outbox;
    private final TradingPartnerStore subsystem;
    private final Map<String, DomainMessageStore> domains;
    private final Logger logger;
    private AS2ServiceConfiguration configuration;
    private String lastSender;
    private String lastRecipient;
    private ExecutorService executor;

    public AS2MessageService(MessageService store, Path inbox, Path outbox, TradingPartnerStore subsystem) {
        Parameters.assertNotNull(store);
        this.store = store;
        Parameters.assertNotNull(inbox);
        this.inbox = inbox;
        Parameters.assertNotNull(outbox);
        this.outbox = outbox;
        Parameters.assertNotNull(subsystem);
        this.subsystem = subsystem;
        domains = new ConcurrentHashMap<String, DomainMessageStore>();
        logger = Logger.getLogger(strings[26]);
    }

    @Override
    public void handle(DomainAvailableEvent event, EventContext context) {
        EventContext domain = event.domain();
        domains.put(domain.getName(), new DomainMessageStore(this, domain, store));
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
        return StringUtils.isNotBlank(fromAddress) ? fromAddress : strings[23];
    }

    public Path getInbox() {
        return inbox;
    }

    public Path getOutbox() {
        return outbox;
    }

    public String getLastSender() {
        return lastSender;
    }

    public String getLastRecipient() {
        return lastRecipient;
    }

    public void setLastSender(String lastSender) {
        this.lastSender = lastSender;
    }

    public void setLastRecipient(String lastRecipient) {
        this.lastRecipient = lastRecipient;
    }

    public boolean isKeepingRawFile() {
        return configuration.isKeepingRawMessageFileRequired();
    }

    public AS2FileTransfer.Repository repositoryFor(String domain, TradingPartner partner) {
        return AS2MessageRepository.forPartner(findDomain(domain), partner);
    }

    public AS2FileTransfer.Repository repositoryForProxy(String domain, As2ReverseProxyDescriptor proxy, String client) {
        return AS2MessageRepository.forReverseProxy(findDomain(domain), proxy, client);
    }

    public AS2RequestRecord recordRequest(RequestMessage raw, String id, String file, String partner,
                                          String sender, String recipient, long size,
                                          String subject, String mon, boolean passed) throws Exception {
        MessageStore store = findDomain(partner);
        MessageStatus status = passed ? MessageStatus.SUCCESS : MessageStatus.FAILURE;
        AS2RequestRecord record = buildIncomingRequest(raw, id, file, sender, recipient, size, status, subject, mon,
                loadTags(partner, mon));
        store.save(record);
        return record;
    }

    public void recordIncomingReceipt(ReceiptMessage raw, String id, String partner) throws Exception {
        MessageStore store = findAcceptingDomain(raw.originalMessageId);
        AS2ReceiptRecord record = buildIncomingReceipt(raw, id, partner);
        AS2RequestRecord request = updateRequestStatus(record, store);
        if (request != null) {
            record.setTradingPartner(request.getTradingPartner());
            record.setFilename(request.getFilename());
            record.setTags(request.getTags());
        }
        store.save(record);
    }

    public String createReceipt(ReceiptMessage raw, ReceiptType type, String domain, String partner,
                                String message, String mdn, String file, String subject, String originId,
                                String[] tags) throws Exception {
        MessageStore store = findDomain(message);
        AS2ReceiptRecord record = buildOutgoingReceipt("", raw, type, domain, partner, mdn, file, subject,
                originId, tags);
        record.setStatus(MessageStatus.PENDING);
        store.save(record);
        return record.getId();
    }

    public void queueReceipt(String id, ReceiptMessage raw, ReceiptType type, String domain, String partner,
                             String message, String mdn, String file, String subject, String originId, String[] tags)
            throws Exception {
        DomainMessageStore store = findDomain(message);
        store.save(buildOutgoingReceipt(id, raw, type, domain, partner, mdn, file, subject, originId, tags));
    }

    public void queueReceiptReply(String id, ReceiptMessage raw, ReceiptType type, String domain, String partner,
                                  String message, String mdn, String file, String subject, String originId, String[] tags)
            throws Exception {
        DomainMessageStore store = findDomain(message);
        store.save(buildOutgoingReceipt(id, raw, type, domain, partner, mdn, file, subject, originId, tags));
    }

    public void processMessage(EventContext context, String id) throws Exception {
        int[] guard = AS2MessageRecord.getGuard();
        AS2MessageRecord record = store.getRecord(id);
        if (record instanceof AS2RequestRecord) {
            sendRequest(context, (AS2RequestRecord) record);
            if (guard != null) {
                return;
            }
        }
        if (!(record instanceof AS2ReceiptRecord)) {
            return;
        }
        sendReceipt(context, (AS2ReceiptRecord) record);
    }

    @Override
    protected void actualStart() throws Exception {
        executor = Executors.newCachedThreadPool(NamedThreadFactory.daemon(strings[2]));
        logStart();
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
        executor.shutdownNow();
        logStop();
    }

    @Override
    protected void actualDispose() {
        logDispose();
    }

    private void attachListeners() {
        context.attach(this, DomainAvailableEvent.class);
        context.attach(this, DomainNotAvailableEvent.class);
    }

    private void detachListeners() {
        context.detach(this, DomainAvailableEvent.class);
        context.detach(this, DomainNotAvailableEvent.class);
    }

    private DomainMessageStore findDomain(String domain) {
        return domains.get(domain);
    }

    private DomainMessageStore findAcceptingDomain(String partner) throws Exception {
        int[] guard = AS2MessageRecord.getGuard();
        for (DomainMessageStore store : domains.values()) {
            if (store.hasRequest(partner)) {
                return store;
            }
            if (guard == null) {
                break;
            }
        }
        throw new Exception(String.format(strings[4], partner));
    }

    private AS2RequestRecord buildIncomingRequest(RequestMessage raw, String file, String domain, String partner,
                                                  String mon, long date, MessageStatus status,
                                                  String subject, String filepath, String[] tags) {
        return AS2RequestRecord.recordFor("", raw, MessageDirection.INCOMING, file, domain,
                ReceiptType.receiptTypeOf(raw), partner, mon, raw.parts[0].name, date, status,
                subject, filepath, "", raw.rawFile != null ? raw.rawFile.toAbsolutePath().toString() : "", tags);
    }

    private AS2ReceiptRecord buildIncomingReceipt(ReceiptMessage raw, String id, String origin) {
        return AS2ReceiptRecord.recordFor("", raw, MessageDirection.INCOMING, id, origin, "", ReceiptType.ASYNC,
                raw.text, MessageStatus.statusOf(raw), "", "", "", raw.rawFile.toAbsolutePath().toString());
    }

    private AS2ReceiptRecord buildOutgoingReceipt(String id, ReceiptMessage raw, ReceiptType type, String domain,
                                                  String partner, String message, String mdn,
                                                  String subject, String origin, String[] tags) {
        return AS2ReceiptRecord.recordFor(id, raw, MessageDirection.OUTGOING, domain, partner, message, type, mdn,
                MessageStatus.statusOf(raw), subject, origin, "",
                raw.rawFile != null ? raw.rawFile.toAbsolutePath().toString() : "", tags);
    }

    private String[] loadTags(String domain, String mid) {
        if (mid.isEmpty()) {
            return new String[0];
        }
        try {
            return subsystem.findPartner(domain, mid).getTags();
        } catch (NotFoundException e) {
            logFine(mid, domain);
        } catch (Exception e) {
            logWarning(strings[18], e);
        }
        return new String[0];
    }

    private void applyRequestMetadata(AS2ReceiptRecord receipt, MessageStore store) {
        try {
            AS2RequestRecord request = store.findRequest(MessageDirection.INCOMING, receipt.getOriginalMessageId());
            receipt.setTradingPartner(request.getTradingPartner());
            receipt.setTags(request.getTags());
        } catch (Exception e) {
            logWarning(strings[8], e);
        }
    }

    private AS2RequestRecord updateRequestStatus(AS2ReceiptRecord receipt, MessageStore store) {
        try {
            AS2RequestRecord request = store.findRequest(MessageDirection.OUTGOING, receipt.getOriginalMessageId());
            request.setStatus(receipt.getStatus());
            store.save(request);
            return request;
        } catch (NotFoundException e) {
            logWarning(String.format(strings[3], receipt.getOriginalMessageId(), receipt.getMessageId()), e);
        } catch (Exception e) {
            logWarning(String.format(strings[11], receipt.getOriginalMessageId(), receipt.getStatus()), e);
        }
        return null;
    }

    private void loadData(AS2RequestRecord record) {
        try {
            if (!hasFile(record)) {
                record.setData(strings[24]);
                return;
            }

            String type = record.getFileMimeType();
            if (!type.contains(strings[19])) {
                record.setData(strings[20]);
                return;
            }

            if (record.getFileSize() > MAX_DATA_SIZE) {
                record.setData(strings[12]);
                return;
            }

            String content = StreamUtils.readString(new File(record.getFilePath()), StandardCharsets.UTF_8);
            record.setData(content);
        } catch (Exception e) {
            logWarning(strings[10], e);
        }
    }

    private boolean hasFile(AS2RequestRecord record) {
        return !record.getFilePath().isEmpty() && new File(record.getFilePath()).exists();
    }

    private void sendRequest(EventContext context, AS2RequestRecord request) throws Exception {
        validateOutgoingRequest(request);
        TransferFileRequest result = context.post(new TransferFileRequest(request.getTradingPartner()));
        AS2FileTransfer transfer = (AS2FileTransfer) result.fileTransfer;
        transfer.setSubject(request.getSubject());
        File source = new File(request.getFilePath());
        executor.submit(new UploadTask(this, transfer, source));
    }

    private void sendReceipt(EventContext context, AS2ReceiptRecord record) throws Exception {
        validateReceipt(record);
        URL url = new URL(record.getRecipientUrl());
        HttpClient transport = HttpClient.create(connectorFor(url), protectionFor(url), logger);
        MessageSigner signer = signingKeyFor(record.getSigningKeyProvider(), record.getSignatureAlgorithm());
        MessageBuilder packer = new MessageBuilder(ContentEncoding.DEFAULT, new CompressionHandler(),
                new EncryptionHandler(), new DecryptionHandler(), signer, new SignatureVerifier());
        ReceiptBuilder signature = new ReceiptBuilder(signer, new SignatureVerifier());
        MessageFileStore raw = MessageFileStore.forDirectory(inbox);
        MessageFileStore mdn = MessageFileStore.forDirectory(outbox);
        com.elrorio.inet.as2.protocol.MessageTransport messageTransport = new com.elrorio.inet.as2.protocol.MessageTransport(
                transport, url.getFile(), url.getFile(), null, packer, signature, mdn, raw);
        ReceiptMessage receipt = record.asReceipt();
        executor.submit(new ReceiptDispatchTask(this, messageTransport, receipt, context, record));
    }

    private void validateOutgoingRequest(AS2RequestRecord request) throws Exception {
        if (request.getDirection() != MessageDirection.OUTGOING) {
            throw new Exception(strings[17]);
        } else if (!hasFile(request)) {
            throw new Exception(strings[21]);
        } else if (!StringUtils.isNotBlank(request.getRecipientUrl())) {
            throw new Exception(strings[25]);
        }
    }

    private void validateReceipt(AS2ReceiptRecord request) throws Exception {
        if (request.getDirection() != MessageDirection.OUTGOING) {
            throw new Exception(strings[9]);
        } else if (request.getReceiptType() != ReceiptType.ASYNC) {
            throw new Exception(strings[6]);
        } else if (!StringUtils.isNotBlank(request.getRecipientUrl())) {
            throw new Exception(strings[16]);
        }
    }

    private SocketConnector connectorFor(URL url) {
        return SocketConnector.connectorTo(url.getHost(), url.getPort(), TIMEOUT);
    }

    private ConnectionProtector protectionFor(URL url) throws Exception {
        return strings[14].equals(url.getProtocol())
                ? new SslSocketConnectionProtector(createSslContext().getSocketFactory(), null, null,
                ClientAuthenticationNecessity.NOT_REQUIRED, true, false, null)
                : ConnectionProtector.NULL;
    }

    private SSLContext createSslContext() throws Exception {
        return SslContextFactory.systemContext();
    }

    private MessageSigner signingKeyFor(KeyProvider source, String signing) throws Exception {
        ServerKeyProvider provider = (ServerKeyProvider) source;
        if (provider == null) {
            return new DefaultMessageSigner();
        } else {
            KeyPairRequest key = context.post(new KeyPairRequest(provider.getKeyAlias()));
            SigningIdentity signer = new SigningIdentity("", key.getPrivateKey(),
                    (X509Certificate) key.getCertificates()[0], signing);
            return new DefaultMessageSigner(signer);
        }
    }

    private AS2ReceiptReceivedEvent receivedEvent(String username, AS2ReceiptRecord record) {
        return new AS2ReceiptReceivedEvent(
                username,
                toTransportAddress(record.getRecipientUrl()),
                new TransportAddress(record.getSenderHost(), 0),
                record.getUsername(),
                record.getFilename(),
                record.getMessageId(),
                record.getSender(),
                record.getRecipient(),
                record.getSubject(),
                record.getFrom(),
                record.getText(),
                record.getReportingUA(),
                record.getMdnGateway(),
                record.getOriginalRecipient(),
                record.getFinalRecipient(),
                record.getOriginalMessageId(),
                record.getDispositionActionMode(),
                record.getDispositionSendingMode(),
                record.getDispositionType(),
                record.getDispositionModifier(),
                record.getMessageDigest(),
                record.getDigestAlgorithm(),
                record.getSignatureStatus().toString(),
                record.rawFile);
    }

    private AS2ReceiptSentEvent sentEvent(String username, AS2ReceiptRecord record) {
        return new AS2ReceiptSentEvent(
                username,
                new TransportAddress(record.getSenderHost(), 0),
                toTransportAddress(record.getRecipientUrl()),
                record.getUsername(),
                record.getFilename(),
                record.getMessageId(),
                record.getSender(),
                record.getRecipient(),
                record.getSubject(),
                record.getFrom(),
                record.getText(),
                record.getReportingUA(),
                record.getMdnGateway(),
                record.getOriginalRecipient(),
                record.getFinalRecipient(),
                record.getOriginalMessageId(),
                record.getDispositionActionMode(),
                record.getDispositionSendingMode(),
                record.getDispositionType(),
                record.getDispositionModifier(),
                record.getMessageDigest(),
                record.getDigestAlgorithm(),
                record.getSignatureStatus().toString(),
                record.rawFile);
    }

    private TransportAddress toTransportAddress(String url) {
        try {
            URL address = new URL(url);
            return TransportAddress.forUrl(address);
        } catch (Exception e) {
            return new TransportAddress();
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[27]);
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[13]);
        }
    }

    private void logDispose() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[7]);
        }
    }

    private void logFine(String pid, String domain) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[5], pid, domain));
        }
    }

    private void logWarning(String message, Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, error);
        }
    }

    static {
        String[] strs = new String[28];
        int count = 0;
        String str = "";
        int length = str.length();
        char c = '\u0018';
        int i = -1;
        int key = 98;
        while (true) {
            i++;
            char[] chars = str.substring(i, i + c).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 75;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 110;
                        break;
                    case 5:
                        mask = 31;
                        break;
                    default:
                        mask = 79;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            strs[count++] = new String(chars).intern();
            if ((i += c) < length) {
                c = str.charAt(i);
                continue;
            }
            if (key == 73) {
                break;
            }
            // the second block is decoded with its own key
            str = "";
            length = str.length();
            c = '#';
            i = -1;
            key = 73;
        }
        strings = strs;
        statusTemplate = strings[15];
        sourceTemplate = strings[0];
        transferTemplate = strings[1];
        logTemplate = strings[22];
    }
}
