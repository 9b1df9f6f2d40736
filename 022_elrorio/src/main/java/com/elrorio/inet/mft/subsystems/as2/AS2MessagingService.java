package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.filetransfer.AS2FileTransfer;
import com.elrorio.inet.MessageConnector;
import com.elrorio.inet.as2.protocol.Message;
import com.elrorio.inet.as2.protocol.MessageTransfer;
import com.elrorio.inet.as2.protocol.Receipt;
import com.elrorio.inet.as2.protocol.mdn.BodyFactory;
import com.elrorio.inet.as2.protocol.mdn.DigestFactory;
import com.elrorio.inet.as2.protocol.mdn.DirectoryStore;
import com.elrorio.inet.as2.protocol.mdn.HeaderFactory;
import com.elrorio.inet.as2.protocol.mdn.MdnSigner;
import com.elrorio.inet.as2.protocol.mdn.MdnVerifier;
import com.elrorio.inet.as2.protocol.mdn.MessageEncoder;
import com.elrorio.inet.as2.protocol.mdn.MimeDefaults;
import com.elrorio.inet.as2.protocol.mdn.PartFactory;
import com.elrorio.inet.as2.protocol.mdn.SigningContext;
import com.elrorio.inet.as2.protocol.mdn.SigningCredentials;
import com.elrorio.inet.filetransfer.AS2ServiceConfiguration;
import com.elrorio.inet.filetransfer.KeyStoreConfig;
import com.elrorio.inet.filetransfer.ServerKeyProvider;
import com.elrorio.inet.filetransfer.SiteSession;
import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.inet.mft.events.AS2ReceiptReceivedEvent;
import com.elrorio.inet.mft.events.AS2ReceiptSentEvent;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mft.resources.As2ReverseProxyDescriptor;
import com.elrorio.inet.mft.subsystems.TradingPartnerService;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.BaseThreadFactory;
import com.elrorio.util.EventBus;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Strings;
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
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

public class AS2MessagingService extends AbstractService<EventBus>
    implements DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler
{

    private static final long maxFileSize = 524288L;
    private static final Time connectTimeout = Time.seconds(60L);
    private static final String partnerHeader;
    private static final String fromHeader;
    private static final String recipientHeader;
    private static final String subjectHeader;
    private static final String[] stringTable;

    private final AS2MessageStore recordStore;
    private final Path inboundDir;
    private final Path outboundDir;
    private final TradingPartnerService parentSubsystem;
    private final Map<String, LockedMessageStore> domainHandlers;
    private final Logger logger;

    private AS2ServiceConfiguration configuration;
    private String localAs2Id;
    private String remoteAs2Id;
    private ExecutorService executor;

    public AS2MessagingService(AS2MessageStore recordStore, Path inboundDir, Path outboundDir, TradingPartnerService parentSubsystem) {
        Parameters.assertNotNull(recordStore);
        this.recordStore = recordStore;

        Parameters.assertNotNull(inboundDir);
        this.inboundDir = inboundDir;

        Parameters.assertNotNull(outboundDir);
        this.outboundDir = outboundDir;

        Parameters.assertNotNull(parentSubsystem);
        this.parentSubsystem = parentSubsystem;

        this.domainHandlers = new ConcurrentHashMap();
        this.logger = Logger.getLogger(stringTable[11]);
    }

    @Override
    public void handle(DomainAvailableEvent event, EventBus source) {
        EventBus domain = event.domain();
        domainHandlers.put(domain.getName(), new LockedMessageStore(this, domain, recordStore));
    }

    @Override
    public void handle(DomainNotAvailableEvent event, EventBus source) {
        domainHandlers.remove(event.domain().getName());
    }

    public void setConfiguration(AS2ServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    public String getFromAddress() {
        String result = configuration.getFromAddress();
        return Strings.hasText(result)? result : stringTable[6];
    }

    public Path getInboundDir() {
        return inboundDir;
    }

    public Path getOutboundDir() {
        return outboundDir;
    }

    public String getLocalAs2Id() {
        return localAs2Id;
    }

    public String getRemoteAs2Id() {
        return remoteAs2Id;
    }

    public void setLocalAs2Id(String localAs2Id) {
        this.localAs2Id = localAs2Id;
    }

    public void setRemoteAs2Id(String remoteAs2Id) {
        this.remoteAs2Id = remoteAs2Id;
    }

    public boolean isRawMessageFileRequired() {
        return configuration.isKeepingRawMessageFileRequired();
    }

    public AS2FileTransfer.Repository getPartnerRepository(String domain, TradingPartner partner) {
        return As2TransferRepository.fromTradingPartner(getDomainHandler(domain), partner);
    }

    public AS2FileTransfer.Repository getProxyRepository(String domain, As2ReverseProxyDescriptor proxy, String incomingDir) {
        return As2TransferRepository.fromReverseProxy(getDomainHandler(domain), proxy, incomingDir);
    }

    public AS2RequestRecord recordIncomingRequest(Message source, String sender, String recipient, String domain, String username,
                                                  String filename, long fileSize, String fileMimeType, String sessionId, boolean success) throws Exception
    {
        As2RecordStore results = getDomainHandler(domain);
        MessageStatus status = success ? MessageStatus.SUCCESS : MessageStatus.FAILURE;
        AS2RequestRecord result = createIncomingRecord(source, sender, recipient, username, filename, fileSize, status, fileMimeType, sessionId, lookupTags(domain, sessionId));
        results.save(result);
        return result;
    }

    public void recordIncomingReceipt(Receipt receipt, String sender, String recipient) throws Exception {
        As2RecordStore records = findDomainHandler(receipt.originalMessageId);
        AS2ReceiptRecord result = createReceiptRecord(receipt, sender, recipient);
        AS2RequestRecord record = updateRequestStatus(result, records);
        if (record != null) {
            result.setTradingPartner(record.getTradingPartner());
            result.setFilename(record.getFilename());
            result.setTags(record.getTags());
        }
        records.save(result);
    }

    public String recordOutgoingReceipt(Receipt receipt, ReceiptType type, String sender, String recipient, String domain, String subject,
                                        String username, String filename, String ip, String[] tags) throws Exception {
        As2RecordStore records = getDomainHandler(domain);
        AS2ReceiptRecord result = createOutgoingReceiptRecord("", receipt, type, sender, recipient, subject, username, filename, ip, tags);
        result.setStatus(MessageStatus.PENDING);
        records.save(result);
        return result.getId();
    }

    public void storeReceipt(String recordId, Receipt receipt, ReceiptType type, String sender, String recipient, String domain, String subject, String username, String filename, String ip, String[] tags) throws Exception {
        final AS2ReceiptRecord record = createOutgoingReceiptRecord(recordId, receipt, type, sender, recipient, subject, username, filename, ip, tags);
        LockedMessageStore handler = getDomainHandler(domain);
        handler.save(record);
    }

    public void storeAsyncReceipt(String recordId, Receipt receipt, ReceiptType type, String sender, String recipient, String domain, String subject, String username, String filename, String ip, String[] tags) throws Exception {
        LockedMessageStore handler = getDomainHandler(domain);
        final AS2ReceiptRecord record = createOutgoingReceiptRecord(recordId, receipt, type, sender, recipient, subject, username, filename, ip, tags);
        handler.save(record);
    }

    public void resendMessage(EventBus service, String id) throws Exception {
        AS2MessageRecord message = recordStore.findRecord(id);
        if (message instanceof AS2RequestRecord) {
            sendRequest(service, (AS2RequestRecord) message);
        } else if (message instanceof AS2ReceiptRecord) {
            sendReceipt(service, (AS2ReceiptRecord) message);
        } else {
            return;
        }
    }

    @Override
    protected void actualStart()
        throws Exception
    {
        executor = Executors.newCachedThreadPool(BaseThreadFactory.create(stringTable[16]));
        logStart();

        registerDomainListeners();
    }

    @Override
    protected void actualStop() {
        unregisterDomainListeners();

        executor.shutdownNow();
        logStop();
    }

    @Override
    protected void actualDispose() {
        logDispose();
    }

    private void registerDomainListeners() {
        context.subscribe(this, DomainAvailableEvent.class);
        context.subscribe(this, DomainNotAvailableEvent.class);
    }

    private void unregisterDomainListeners() {
        context.unsubscribe(this, DomainAvailableEvent.class);
        context.unsubscribe(this, DomainNotAvailableEvent.class);
    }

    private LockedMessageStore getDomainHandler(String domain) {
        return domainHandlers.get(domain);
    }

    private LockedMessageStore findDomainHandler(String messageId) throws Exception {
        Collection<LockedMessageStore> items = domainHandlers.values();
        for (LockedMessageStore handler : items) {
            if (handler.hasMessage(messageId)) {
                return handler;
            }
        }

        throw new Exception(String.format(stringTable[22], messageId));
    }

    private AS2RequestRecord createIncomingRecord(Message source, String sender, String recipient, String username,
                                                  String filename, long fileSize, MessageStatus status, String fileMimeType, String sessionId, String[] tags)
    {
        return AS2RequestRecord.recordFor("", source, MessageDirection.INCOMING, sender, recipient, ReceiptType.receiptTypeOf(source),
            username, filename, source.parts[0].contentType, fileSize, status, fileMimeType, sessionId, "",
            (source.rawFile != null ? source.rawFile.toAbsolutePath().toString() : ""), tags);
    }

    private AS2ReceiptRecord createReceiptRecord(Receipt source, String sender, String recipient) {
        return AS2ReceiptRecord.recordFor("", source, MessageDirection.INCOMING, sender, recipient, "", ReceiptType.ASYNC,
                source.subject, MessageStatus.statusOf(source), "", "", "", source.rawFile.toAbsolutePath().toString());
    }

    private AS2ReceiptRecord createOutgoingReceiptRecord(String recordId, Receipt source, ReceiptType type, String sender,
                                                         String recipient, String subject, String username,
                                                         String filename, String ip, String[] tags) {
        return AS2ReceiptRecord.recordFor(recordId, source, MessageDirection.OUTGOING, sender, recipient, subject, type, username,
                MessageStatus.statusOf(source), filename, ip, "", source.rawFile != null ? source.rawFile.toAbsolutePath().toString() : "", tags);
    }

    private String[] lookupTags(String domain, String name) {
        if (name.isEmpty()) {
            return new String[0];
        }
        String[] tags;
        try {
            tags = parentSubsystem.findPartner(domain, name).getTags();
        } catch (NotFoundException e) {
            logFine(name, domain);
            tags = new String[0];
        } catch (Exception e) {
            logWarning(stringTable[21], e);
            tags = new String[0];
        }
        return tags;
    }

    private void copyRequestFields(AS2ReceiptRecord receipt, As2RecordStore records) {
        try {
            AS2RequestRecord request = records.findRequest(MessageDirection.INCOMING, receipt.getOriginalMessageId());
            receipt.setTradingPartner(request.getTradingPartner());
            receipt.setTags(request.getTags());
        } catch (Exception e) {
            logWarning(stringTable[18], e);
        }
    }

    private AS2RequestRecord updateRequestStatus(AS2ReceiptRecord receipt, As2RecordStore records) {
        try {
            AS2RequestRecord request = records.findRequest(MessageDirection.OUTGOING, receipt.getOriginalMessageId());
            request.setStatus(receipt.getStatus());
            records.save(request);
            return request;
        } catch (NotFoundException e) {
            logWarning(String.format(stringTable[5], receipt.getOriginalMessageId(), receipt.getMessageId()), e);
        } catch (Exception e) {
            logWarning(String.format(stringTable[4], receipt.getOriginalMessageId(), receipt.getStatus()), e);
        }
        return null;
    }

    private void loadMessageData(AS2RequestRecord message) {
        try {
            if (hasMessageFile(message)) {
                String fileType = message.getFileMimeType();
                if (!fileType.contains(stringTable[12])) {
                    message.setData(stringTable[7]);
                    return;
                }

                if (message.getFileSize() > maxFileSize) {
                    message.setData(stringTable[15]);
                } else {
                    message.setData(StreamUtils.readFileString(new File(message.getFilePath()), StandardCharsets.UTF_8));
                }
            } else {
                message.setData(stringTable[17]);
            }

        } catch (Exception e) {
            logWarning(stringTable[14], e);
        }

    }

    private boolean hasMessageFile(AS2RequestRecord message) {
        return !message.getFilePath().isEmpty() && new File(message.getFilePath()).exists();
    }

    private void sendRequest(EventBus service, AS2RequestRecord message) throws Exception {
        validateOutgoingRequest(message);

        TradingPartner partner = message.getTradingPartner();
        SiteSession session = new SiteSession(partner);
        AS2FileTransfer client = (AS2FileTransfer) service.dispatchCommand(session).fileTransfer;
        client.setSubject(message.getSubject());

        File messageFile = new File(message.getFilePath());
        executor.submit(new UploadTask(this, client, messageFile));
    }

    private void sendReceipt(EventBus service, AS2ReceiptRecord receipt) throws Exception {
        validateOutgoingReceipt(receipt);

        URL recipientUrl = new URL(receipt.getRecipientUrl());
        SocketConnector connector = createConnector(recipientUrl);
        MessageConnector messageConnector = MessageConnector.create(connector, createConnectionProtector(recipientUrl), logger);
        KeyProvider keyProvider = receipt.getSigningKeyProvider();
        String signatureAlgorithm = receipt.getSignatureAlgorithm();
        MdnSigner signingContext = createSigningContext(keyProvider, signatureAlgorithm);
        MessageEncoder encoder = new MessageEncoder(MimeDefaults.defaultMode, new PartFactory(), new HeaderFactory(), new BodyFactory(), signingContext, new DigestFactory());
        MdnVerifier verifier = new MdnVerifier(signingContext, new DigestFactory());
        DirectoryStore inboundMessageStore = DirectoryStore.of(inboundDir);
        DirectoryStore outboundMessageStore = DirectoryStore.of(outboundDir);
        MessageTransfer transfer = new MessageTransfer(messageConnector, recipientUrl.getFile(), recipientUrl.getFile(), null, encoder, verifier, outboundMessageStore, inboundMessageStore);
        Receipt source = receipt.asReceipt();
        executor.submit(new ReceiptDeliveryTask(this, transfer, source, service, receipt));
    }

    private void validateOutgoingRequest(AS2RequestRecord message) throws Exception {
        if (message.getDirection() != MessageDirection.OUTGOING) {
            throw new Exception(stringTable[20]);
        }

        if (!hasMessageFile(message)) {
            throw new Exception(stringTable[0]);
        }

        if (!Strings.hasText(message.getRecipientUrl())) {
            throw new Exception(stringTable[2]);
        }
    }

    private void validateOutgoingReceipt(AS2ReceiptRecord receipt) throws Exception {
        if (receipt.getDirection() != MessageDirection.OUTGOING) {
            throw new Exception(stringTable[27]);
        }

        if (receipt.getReceiptType() != ReceiptType.ASYNC) {
            throw new Exception(stringTable[3]);
        }

        if (!Strings.hasText(receipt.getRecipientUrl())) {
            throw new Exception(stringTable[26]);
        }
    }

    private SocketConnector createConnector(URL recipientUrl) {
        return SocketConnector.connectorTo(recipientUrl.getHost(), recipientUrl.getPort(), connectTimeout);
    }

    private ConnectionProtector createConnectionProtector(URL recipientUrl) throws Exception {
        ConnectionProtector result;

        if (stringTable[8].equals(recipientUrl.getProtocol())) {
            SSLContext context = createSslContext();
            result = new SslSocketConnectionProtector(context.getSocketFactory(), null, null, ClientAuthenticationNecessity.NOT_REQUIRED, true, false, null);
        } else {
            result = ConnectionProtector.NULL;
        }

        return result;
    }

    private SSLContext createSslContext() throws Exception {
        return SslContextFactory.systemContext();
    }

    private MdnSigner createSigningContext(KeyProvider keyProvider, String signingAlgorithm) throws Exception {
        ServerKeyProvider provider = (ServerKeyProvider) keyProvider;
        if (null == provider) {
            return new SigningContext();
        }

        KeyStoreConfig configuration = context.dispatchCommand(new KeyStoreConfig(provider.getKeyAlias()));
        return new SigningContext(new SigningCredentials("", configuration.getPrivateKey(), (X509Certificate) configuration.getCertificateChain()[0], signingAlgorithm));
    }

    private AS2ReceiptReceivedEvent createReceivedEvent(String domain, AS2ReceiptRecord receipt) {
        return new AS2ReceiptReceivedEvent(domain, parseTransportAddress(receipt.getRecipientUrl()),
            new TransportAddress(receipt.getSenderHost(), 0), receipt.getUsername(), receipt.getFilename(),
            receipt.getMessageId(), receipt.getSender(), receipt.getRecipient(), receipt.getSubject(),
            receipt.getFrom(), receipt.getText(), receipt.getReportingUA(), receipt.getMdnGateway(),
            receipt.getOriginalRecipient(), receipt.getFinalRecipient(), receipt.getOriginalMessageId(),
            receipt.getDispositionActionMode(), receipt.getDispositionSendingMode(), receipt.getDispositionType(),
            receipt.getDispositionModifier(), receipt.getMessageDigest(), receipt.getDigestAlgorithm(),
            receipt.getSignatureStatus().toString(), receipt.rawFile);
    }

    private AS2ReceiptSentEvent createSentEvent(String domain, AS2ReceiptRecord receipt) {
        return new AS2ReceiptSentEvent(domain, new TransportAddress(receipt.getSenderHost(), 0),
            parseTransportAddress(receipt.getRecipientUrl()), receipt.getUsername(), receipt.getFilename(),
            receipt.getMessageId(), receipt.getSender(), receipt.getRecipient(), receipt.getSubject(),
            receipt.getFrom(), receipt.getText(), receipt.getReportingUA(), receipt.getMdnGateway(),
            receipt.getOriginalRecipient(), receipt.getFinalRecipient(), receipt.getOriginalMessageId(),
            receipt.getDispositionActionMode(), receipt.getDispositionSendingMode(), receipt.getDispositionType(),
            receipt.getDispositionModifier(), receipt.getMessageDigest(), receipt.getDigestAlgorithm(),
            receipt.getSignatureStatus().toString(), receipt.rawFile);
    }

    private TransportAddress parseTransportAddress(String recipientUrl) {
        try {
            return TransportAddress.forUrl(new URL(recipientUrl));
        } catch (Exception e) {
            return new TransportAddress();
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, stringTable[1]);
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, stringTable[25]);
        }
    }

    private void logDispose() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, stringTable[19]);
        }
    }

    private void logFine(String name, String domain) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(stringTable[23], name, domain));
        }
    }

    private void logWarning(String message, Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, cause);
        }
    }

    // Decodes the string table: each piece is XOR-ed with a per-block key and a rotating mask.
    static {
        String[] table = new String[28];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = '"';
        int key = 40;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 81;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 51;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 60;
                        break;
                    case 5:
                        mask = 34;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();

            position += partLength;
            if (position < dataLength) {
                partLength = data.charAt(position);
            } else if (key == 40) {
                data = "";
                dataLength = data.length();
                partLength = '!';
                key = 8;
                position = -1;
            } else {
                break;
            }
        }
        stringTable = table;
        subjectHeader = stringTable[24];
        partnerHeader = stringTable[9];
        recipientHeader = stringTable[13];
        fromHeader = stringTable[10];
    }
}
