package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.filetransfer.AS2FileTransfer;
import com.elrorio.inet.AS2Connection;
import com.elrorio.inet.as2.protocol.AS2OutgoingMessage;
import com.elrorio.inet.as2.protocol.AS2ReceiptMessage;
import com.elrorio.inet.as2.protocol.MessageExchange;
import com.elrorio.inet.as2.protocol.mime.AS2MessageCodec;
import com.elrorio.inet.as2.protocol.mime.DefaultMessageSigner;
import com.elrorio.inet.as2.protocol.mime.MessageParser;
import com.elrorio.inet.as2.protocol.a.MessageSigner;
import com.elrorio.inet.as2.protocol.mime.MimeBodyFactory;
import com.elrorio.inet.as2.protocol.mime.MimeBuilder;
import com.elrorio.inet.as2.protocol.mime.MimeDefaults;
import com.elrorio.inet.as2.protocol.mime.MimeHeaderFactory;
import com.elrorio.inet.as2.protocol.mime.MimeSignatureFactory;
import com.elrorio.inet.as2.protocol.a.SessionContext;
import com.elrorio.inet.as2.protocol.mime.SigningKeyEntry;
import com.elrorio.inet.mft.AS2ServiceConfiguration;
import com.elrorio.inet.mft.FileTransferRequestEvent;
import com.elrorio.inet.mft.KeyLookupEvent;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.events.AS2ReceiptReceivedEvent;
import com.elrorio.inet.mft.events.AS2ReceiptSentEvent;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mft.resources.As2ReverseProxyDescriptor;
import com.elrorio.inet.mft.subsystems.TagStore;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.Time;
import com.elrorio.util.NotFoundException;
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

public class AS2Service extends AbstractService<EventContext>
    implements DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler {

    private static final long MAX_INLINE_FILE_SIZE = 512 * 1024;
    private static final Time CONNECT_TIMEOUT = Time.seconds(60);

    private final AS2MessageIndex messageStore;
    private final Path incomingDir;
    private final Path outgoingDir;
    private final TagStore recordStore;
    private final Map<String, AS2Domain> domains;
    private final Logger logger;

    private AS2ServiceConfiguration configuration;
    private String selfId;
    private String partnerId;
    private ExecutorService executor;

    public AS2Service(AS2MessageIndex messageStore, Path incomingDir, Path outgoingDir, TagStore recordStore) {
        Parameters.assertNotNull(messageStore);
        this.messageStore = messageStore;
        Parameters.assertNotNull(incomingDir);
        this.incomingDir = incomingDir;
        Parameters.assertNotNull(outgoingDir);
        this.outgoingDir = outgoingDir;
        Parameters.assertNotNull(recordStore);
        this.recordStore = recordStore;
        this.domains = new ConcurrentHashMap<>();
        this.logger = Logger.getLogger(strings[18]);
    }

    @Override
    public void handle(DomainAvailableEvent event, EventContext ctx) {
        EventContext domain = event.domain();
        domains.put(domain.getName(), new AS2Domain(this, domain, messageStore));
    }

    @Override
    public void handle(DomainNotAvailableEvent event, EventContext ctx) {
        domains.remove(event.domain().getName());
    }

    public void setConfiguration(AS2ServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    public String getSenderAddress() {
        String sender = configuration.getFromAddress();
        return StringUtils.hasText(sender) ? sender : strings[21];
    }

    public Path getIncomingDir() {
        return incomingDir;
    }

    public Path getOutgoingDir() {
        return outgoingDir;
    }

    public String getSelfId() {
        return selfId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setSelfId(String selfId) {
        this.selfId = selfId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public boolean isKeepingRawMessageFile() {
        return configuration.isKeepingRawMessageFileRequired();
    }

    public AS2FileTransfer.Repository getRepository(String domain, TradingPartner tradingPartner) {
        return AS2MessageRepository.fromTradingPartner(getDomain(domain), tradingPartner);
    }

    public AS2FileTransfer.Repository getRepository(String domain, As2ReverseProxyDescriptor distributionDescriptor, String s) {
        return AS2MessageRepository.fromReverseProxy(getDomain(domain), distributionDescriptor, s);
    }

    public AS2RequestRecord recordRequest(AS2OutgoingMessage message, String sender, String recipient, String domain, String senderIp, String username, long fileSize, String destinationFile, String uuid, boolean success) throws Exception {
        AS2RecordStore store = getDomain(domain);

        MessageStatus status = success ? MessageStatus.SUCCESS : MessageStatus.FAILURE;
        AS2RequestRecord record = buildRequestRecord(message, sender, recipient, senderIp, username, fileSize, status, destinationFile, uuid, lookupTags(domain, uuid));
        store.save(record);
        return record;
    }

    public void recordReceipt(AS2ReceiptMessage message, String sender, String recipient) throws Exception {
        AS2RecordStore store = findDomainFor(message.originalMessageId);
        AS2ReceiptRecord receipt = buildReceiptRecord(message, sender, recipient);
        AS2RequestRecord request = updateRequestStatus(receipt, store);
        if (request != null) {
            receipt.setTradingPartner(request.getTradingPartner());
            receipt.setFilename(request.getFilename());
            receipt.setTags(request.getTags());
        }

        store.save(receipt);
    }

    public String submitReceipt(AS2ReceiptMessage source, ReceiptType receiptType, String sender, String recipient, String domain, String url, String username, String senderIp, String uuid, String[] tags) throws Exception {
        AS2RecordStore store = getDomain(domain);
        AS2ReceiptRecord record = buildOutgoingReceiptRecord("", source, receiptType, sender, recipient, url, username, senderIp, uuid, tags);
        record.setStatus(MessageStatus.PENDING);
        store.save(record);

        return record.getId();
    }

    public void sendReceipt(String id, AS2ReceiptMessage source, ReceiptType receiptType, String sender, String recipient, String domain, String url, String username, String senderIp, String uuid, String[] tags) throws Exception {
        AS2RecordStore store = getDomain(domain);
        store.save(buildOutgoingReceiptRecord(id, source, receiptType, sender, recipient, url, username, senderIp, uuid, tags));
    }

    public void sendFailedReceipt(String id, AS2ReceiptMessage source, ReceiptType receiptType, String sender, String recipient, String domain, String url, String username, String senderIp, String uuid, String[] tags) throws Exception {
        AS2RecordStore store = getDomain(domain);
        AS2ReceiptRecord record = buildOutgoingReceiptRecord(id, source, receiptType, sender, recipient, url, username, senderIp, uuid, tags);
        record.setStatus(MessageStatus.TRANSFER_FAILURE);
        store.save(record);
    }

    public void processMessage(EventContext ctx, String id) throws Exception {
        AS2MessageRecord record = messageStore.findRecord(id);
        if (record instanceof AS2RequestRecord) {
           sendRequest(ctx, (AS2RequestRecord) record);
        } else if (record instanceof AS2ReceiptRecord) {
           sendReceiptMessage(ctx, (AS2ReceiptRecord) record);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        executor = Executors.newCachedThreadPool(ThreadFactories.named(strings[14]));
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

    private AS2Domain getDomain(String domain) {
        return domains.get(domain);
    }

    private AS2Domain findDomainFor(String id) throws Exception {
        for (AS2Domain domain : domains.values()) {
            if (domain.containsMessage(id)) {
                return domain;
            }
        }

        throw new Exception(String.format(strings[27], id));
    }

    private AS2RequestRecord buildRequestRecord(AS2OutgoingMessage message, String sender, String recipient, String senderIp, String username, long fileSize, MessageStatus status, String destinationFile, String uuid, String[] tags) {
        return AS2RequestRecord.recordFor("",
                                          message,
                                          MessageDirection.INCOMING,
                                          sender,
                                          recipient,
                                          ReceiptType.receiptTypeOf(message),
                                          senderIp,
                                          username,
                                          message.parts[0].fileName,
                                          fileSize,
                                          status,
                                          destinationFile,
                                          uuid,
                                          "",
                                          message.rawFile != null ? message.rawFile.toAbsolutePath().toString() : "",
                                          tags);
    }

    private AS2ReceiptRecord buildReceiptRecord(AS2ReceiptMessage message, String sender, String recipient) {
        return AS2ReceiptRecord.recordFor("",
                                          message,
                                          MessageDirection.INCOMING,
                                          sender,
                                          recipient,
                                          "",
                                          ReceiptType.ASYNC,
                                          message.remoteHost,
                                          MessageStatus.statusOf(message),
                                          "",
                                          "",
                                          "",
                                          message.rawFile.toAbsolutePath().toString());
    }

    private AS2ReceiptRecord buildOutgoingReceiptRecord(String id, AS2ReceiptMessage source, ReceiptType receiptType, String sender, String recipient, String url, String username, String senderIp, String uuid, String[] tags) {
        return AS2ReceiptRecord.recordFor(id,
                                          source,
                                          MessageDirection.OUTGOING,
                                          sender,
                                          recipient,
                                          url,
                                          receiptType,
                                          username,
                                          MessageStatus.statusOf(source),
                                          senderIp,
                                          uuid,
                                          "",
                                          source.rawFile != null ? source.rawFile.toAbsolutePath().toString() : "",
                                          tags);
    }

    private String[] lookupTags(String uuid, String defaultValue) {
        if (defaultValue.isEmpty()) {
            return new String[0];
        }

        try {
            return recordStore.lookup(uuid, defaultValue).getTags();
        } catch (NotFoundException e) {
            logDebug(defaultValue, uuid);
            return new String[0];
        } catch (Exception e) {
            logWarning(strings[6], e);
            return new String[0];
        }
    }

    private void attachRequestInfo(AS2ReceiptRecord record, AS2RecordStore store) {
        try {
            AS2RequestRecord request = store.findRequest(MessageDirection.INCOMING, record.getOriginalMessageId());
            record.setTradingPartner(request.getTradingPartner());
            record.setTags(request.getTags());
        } catch (Exception e) {
            logWarning(strings[20], e);
        }
    }

    private AS2RequestRecord updateRequestStatus(AS2ReceiptRecord receipt, AS2RecordStore store) {
        try {
            AS2RequestRecord save = store.findRequest(MessageDirection.OUTGOING, receipt.getOriginalMessageId());
            save.setStatus(receipt.getStatus());
            store.save(save);
            return save;
        } catch (NotFoundException e) {
            logWarning(String.format(strings[3], receipt.getOriginalMessageId(), receipt.getMessageId()), e);
            return null;
        } catch (Exception e) {
            logWarning(String.format(strings[17], receipt.getOriginalMessageId(), receipt.getStatus()), e);
            return null;
        }
    }

    private void loadData(AS2RequestRecord record) {
        try {
            if (!hasRawFile(record)) {
                record.setData(strings[19]);
            } else if (record.getFileMimeType().contains(strings[10])) {
                if (record.getFileSize() > MAX_INLINE_FILE_SIZE) {
                    record.setData(strings[15]);
                } else {
                    record.setData(StreamUtils.readString(new File(record.getFilePath()), StandardCharsets.UTF_8));
                }
            } else {
                record.setData(strings[5]);
            }
        } catch (Exception e) {
            logWarning(strings[1], e);
        }
    }

    private boolean hasRawFile(AS2RequestRecord record) {
        return !record.getFilePath().isEmpty() && new File(record.getFilePath()).exists();
    }

    private void sendRequest(EventContext ctx, AS2RequestRecord record) throws Exception {
        validateRequest(record);

        FileTransferRequestEvent event = ctx.post(new FileTransferRequestEvent(record.getTradingPartner()));

        AS2FileTransfer connection = (AS2FileTransfer) event.fileTransfer;
        connection.setSubject(record.getSubject());
        File requestFile = new File(record.getFilePath());
        executor.submit(new RequestTask(this, connection, requestFile));
    }

    private void sendReceiptMessage(EventContext ctx, AS2ReceiptRecord record) throws Exception {
        validateReceipt(record);

        URL destinationUrl = new URL(record.getRecipientUrl());
        AS2Connection connection = AS2Connection.create(createConnector(destinationUrl),
                                                        createConnectionProtector(destinationUrl),
                                                        logger);

        MessageSigner signer = createSigningKeyProvider(record.getSigningKeyProvider(),
                                                        record.getSignatureAlgorithm());
        MimeBuilder builder = new MimeBuilder(MimeDefaults.DEFAULT,
                                              new MimeHeaderFactory(),
                                              new MimeBodyFactory(),
                                              new MimeSignatureFactory(),
                                              signer,
                                              new MessageParser());
        AS2MessageCodec codec = new AS2MessageCodec(signer, new MessageParser());
        SessionContext in = SessionContext.forDirectory(incomingDir);
        SessionContext out = SessionContext.forDirectory(outgoingDir);
        MessageExchange exchange = new MessageExchange(connection, destinationUrl.getFile(), destinationUrl.getFile(), null, builder, codec, out, in);
        AS2ReceiptMessage message = record.asReceipt();
        executor.submit(new ReceiptTask(this, exchange, message, ctx, record));
    }

    private void validateRequest(AS2RequestRecord record) throws Exception {
        if (record.getDirection() != MessageDirection.OUTGOING) {
            throw new Exception(strings[26]);
        }

        if (!hasRawFile(record)) {
            throw new Exception(strings[7]);
        }

        if (!StringUtils.hasText(record.getRecipientUrl())) {
            throw new Exception(strings[4]);
        }
    }

    private void validateReceipt(AS2ReceiptRecord record) throws Exception {
        if (record.getDirection() != MessageDirection.OUTGOING) {
            throw new Exception(strings[16]);
        }

        if (record.getReceiptType() != ReceiptType.ASYNC) {
            throw new Exception(strings[9]);
        }

        if (!StringUtils.hasText(record.getRecipientUrl())) {
            throw new Exception(strings[8]);
        }
    }

    private SocketConnector createConnector(URL destinationUrl) {
        return SocketConnector.connectorTo(destinationUrl.getHost(), destinationUrl.getPort(), CONNECT_TIMEOUT);
    }

    private ConnectionProtector createConnectionProtector(URL destinationUrl) throws Exception {
        if (strings[25].equals(destinationUrl.getProtocol())) {
            return new SslSocketConnectionProtector(getSslContext().getSocketFactory(),
                                                    null,
                                                    null,
                                                    ClientAuthenticationNecessity.NOT_REQUIRED,
                                                    true,
                                                    false,
                                                    null);
        }
        return ConnectionProtector.NULL;
    }

    private SSLContext getSslContext() throws Exception {
        return SslContextFactory.systemContext();
    }

    private MessageSigner createSigningKeyProvider(KeyProvider signingKeyProvider, String signatureAlgorithm) throws Exception {
        ServerKeyProvider serverKeyProvider = (ServerKeyProvider) signingKeyProvider;
        if (serverKeyProvider == null) {
            return new DefaultMessageSigner();
        }

        KeyLookupEvent event = context.post(new KeyLookupEvent(serverKeyProvider.getKeyAlias()));
        return new DefaultMessageSigner(new SigningKeyEntry("", event.privateKey(), (X509Certificate) event.certificateChain()[0], signatureAlgorithm));
    }

    private AS2ReceiptReceivedEvent createReceivedEvent(String id, AS2ReceiptRecord record) {
        return new AS2ReceiptReceivedEvent(id,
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

    private AS2ReceiptSentEvent createSentEvent(String id, AS2ReceiptRecord record) {
        return new AS2ReceiptSentEvent(id,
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
            return TransportAddress.forUrl(new URL(url));
        } catch (Exception e) {
            return new TransportAddress();
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[2]);
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[12]);
        }
    }

    private void logDispose() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[13]);
        }
    }

    private void logDebug(String uuid, String defaultValue) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[22], uuid, defaultValue));
        }
    }

    private void logWarning(String message, Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, cause);
        }
    }

    private static final String TABLE_ENTRY_0;
    private static final String TABLE_ENTRY_11;
    private static final String TABLE_ENTRY_23;
    private static final String TABLE_ENTRY_24;
    private static final String[] strings;

    static {
        String[] decoded = new String[28];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0018';
        int position = -1;
        int key = 120;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            // each char is XORed with the part key and a salt cycling over seven values
            int i = 0;
            do {
                int salt;
                switch (i % 7) {
                    case 0:
                        salt = 97;
                        break;
                    case 1:
                        salt = 85;
                        break;
                    case 2:
                        salt = 35;
                        break;
                    case 3:
                        salt = 1;
                        break;
                    case 4:
                        salt = 51;
                        break;
                    case 5:
                        salt = 27;
                        break;
                    default:
                        salt = 117;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ salt));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                // the char following a chunk holds the length of the next one
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '$';
            position = -1;
            key = 78;
            lastPart = true;
        }
        strings = decoded;
        TABLE_ENTRY_23 = strings[23];
        TABLE_ENTRY_0 = strings[0];
        TABLE_ENTRY_24 = strings[24];
        TABLE_ENTRY_11 = strings[11];
    }
}
