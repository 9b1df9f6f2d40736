package com.elrorio.inet.mft.subsystems;

import com.amazonaws.ClientConfiguration;
import com.elrorio.filetransfer.AS2FileTransfer;
import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.filetransfer.AmazonS3FileTransfer;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferOperation;
import com.elrorio.filetransfer.FtpPostLoginCommandOperation;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsImplicitTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.filetransfer.RestFileTransfer;
import com.elrorio.filetransfer.SftpFileTransfer;
import com.elrorio.filetransfer.TftpFileTransfer;
import com.elrorio.filetransfer.WebDavFileTransfer;
import com.elrorio.inet.CipherSuite;
import com.elrorio.inet.SecurityLevel;
import com.elrorio.inet.as2.protocol.messages.DispositionNotificationOptions;
import com.elrorio.inet.as2.protocol.messages.Importance;
import com.elrorio.inet.as2.protocol.messages.SignatureProtocol;
import com.elrorio.inet.as2.protocol.messages.SignedReceiptMicAlgorithm;
import com.elrorio.inet.as2.protocol.messages.SignedReceiptProtocol;
import com.elrorio.inet.imap.Imap;
import com.elrorio.inet.imapssl.ImapSsl;
import com.elrorio.inet.mft.FileTransferRequest;
import com.elrorio.inet.mft.FileTransferRequestListener;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.TradingPartnerQuery;
import com.elrorio.inet.mft.TradingPartnerQueryListener;
import com.elrorio.inet.mft.events.TradingPartnerDeletedEvent;
import com.elrorio.inet.mft.events.TradingPartnerUpdatedEvent;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageService;
import com.elrorio.inet.pop.Pop;
import com.elrorio.inet.popssl.PopSsl;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtpssl.SmtpSsl;
import com.elrorio.inet.ssh.SshConfiguration;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.AbstractService;
import com.elrorio.util.EventException;
import com.elrorio.util.Collections2;
import com.elrorio.util.Time;
import com.elrorio.util.EventBus;
import com.elrorio.util.Maps;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StringUtils;

import java.net.URL;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TradingPartnerSubsystem extends AbstractService<EventBus>
        implements TradingPartnerQueryListener, FileTransferRequestListener {

    private final Map<String, TradingPartner> partnersByName;
    private final AS2MessageService as2Settings;
    private final OftpMessageRepositoryManager repositoryProvider;
    private final Logger logger;
    private static final String[] strings;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 85;
                    break;
                case 1:
                    mask = 117;
                    break;
                case 2:
                    mask = 117;
                    break;
                case 3:
                    mask = 42;
                    break;
                default:
                    mask = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public TradingPartnerSubsystem(AS2MessageService as2Settings,
                                   OftpMessageRepositoryManager repositoryProvider,
                                   TradingPartner... tradingPartners) {
        Preconditions.checkNotNull(as2Settings);
        this.as2Settings = as2Settings;
        Preconditions.checkNotNull(repositoryProvider);
        this.repositoryProvider = repositoryProvider;
        this.partnersByName = Maps.newMap();

        addTradingPartners(tradingPartners);

        logger = Logger.getLogger(strings[0]);
        logConfigured();
    }

    @Override
    public synchronized void onTransferRequest(TradingPartnerQuery query, EventBus source) throws EventException {
        try {
            FileTransfer fileTransfer = createFileTransfer(query.getTradingPartner());
            query.setFileTransfer(fileTransfer);

        } catch (Exception e) {
            throw new EventException(query, e);
        }
    }

    @Override
    public synchronized void onOperationRequest(FileTransferRequest request, EventBus source)
            throws EventException {
        String tradingPartnerName = request.getTradingPartnerName();
        try {
            TradingPartner tradingPartner = findTradingPartner(tradingPartnerName);
            FileTransfer fileTransfer = createFileTransfer(tradingPartner);
            String postLoginCommand = tradingPartner.getFtpPostLoginCommand();
            FileTransferOperation operation = (postLoginCommand == null || postLoginCommand.isEmpty())
                    ? FileTransferOperation.NULL
                    : new FtpPostLoginCommandOperation(postLoginCommand);
            request.setResult(fileTransfer, operation);

        } catch (Exception e) {
            throw new EventException(request, e);
        }

    }

    public synchronized TradingPartner[] getTradingPartners() {
        return Collections2.toArray(partnersByName.values(), TradingPartner.class);
    }

    public synchronized void addTradingPartner(TradingPartner tradingPartner) {
        partnersByName.put(tradingPartner.getName(), tradingPartner);
        logPartnerUpdated(tradingPartner);
        eventBus.post(new TradingPartnerUpdatedEvent(tradingPartner));
    }

    public synchronized void removeTradingPartner(String tradingPartnerName) {
        TradingPartner removed = partnersByName.remove(tradingPartnerName);
        if (removed != null) {
            logPartnerDeleted(tradingPartnerName);
            eventBus.post(new TradingPartnerDeletedEvent(tradingPartnerName));
        }
    }

    public void testConnection(TradingPartner tradingPartner) throws Exception {
        int updateCount = TradingPartnerService.updateCount;
        String protocol = tradingPartner.getProtocol();
        if (strings[3].equals(protocol)) {
            Imap imapClient = createImapClient(tradingPartner);
            imapClient.connect();
            imapClient.disconnect();
            if (updateCount == 0) {
                return;
            }
        }
        if (strings[1].equals(protocol)) {
            Pop popClient = createPopClient(tradingPartner);
            popClient.connect();
            popClient.disconnect();
            if (updateCount == 0) {
                return;
            }
        }
        if (strings[2].equals(protocol)) {
            Smtp smtpClient = createSmtpClient(tradingPartner);
            smtpClient.connect();
            smtpClient.disconnect();
            if (updateCount == 0) {
                return;
            }
        }

        FileTransfer fileTransfer = createFileTransfer(tradingPartner);
        fileTransfer.connect();
        fileTransfer.disconnect();
    }

    public FileTransfer getFileTransfer(String tradingPartnerName) throws Exception {
        TradingPartner tradingPartner = findTradingPartner(tradingPartnerName);
        return createFileTransfer(tradingPartner);
    }

    @Override
    public String toString() {
        return strings[4] + partnersByName + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        logStarted();

        registerListeners();
    }

    @Override
    protected void actualStop() {
        unregisterListeners();

        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    protected void registerListeners() {
        eventBus.subscribe(this, TradingPartnerQuery.class);
        eventBus.subscribe(this, FileTransferRequest.class);
    }

    protected void unregisterListeners() {
        eventBus.unsubscribe(this, TradingPartnerQuery.class);
        eventBus.unsubscribe(this, FileTransferRequest.class);
    }

    private void addTradingPartners(TradingPartner[] tradingPartners) {
        int updateCount = TradingPartnerService.updateCount;
        for (TradingPartner tradingPartner : tradingPartners) {
            partnersByName.put(tradingPartner.getName(), tradingPartner);
            if (updateCount != 0) {
                return;
            }
        }
    }

    private FileTransfer createFileTransfer(TradingPartner tradingPartner) throws Exception {
        String protocol = tradingPartner.getProtocol();

        if (strings[19].equals(protocol)) {
            return createAftpTransfer(tradingPartner);
        }

        if (strings[22].equals(protocol)) {
            return createS3Transfer(tradingPartner);
        }

        if (strings[25].equals(protocol)) {
            return createAs2Transfer(tradingPartner);
        }

        if (strings[24].equals(protocol)) {
            return createFtpTransfer(tradingPartner);
        }

        if (strings[28].equals(protocol)) {
            return createFtpsImplicitTransfer(tradingPartner);
        }

        if (strings[26].equals(protocol)) {
            return createFtpsTransfer(tradingPartner);
        }

        if (strings[21].equals(protocol)) {
            return createOftpTransfer(tradingPartner);
        }

        if (strings[20].equals(protocol)) {
            return createRestTransfer(tradingPartner);
        }

        if (strings[23].equals(protocol)) {
            return createSftpTransfer(tradingPartner);
        }

        if (strings[17].equals(protocol)) {
            return createTftpTransfer(tradingPartner);
        }

        if (strings[27].equals(protocol)) {
            return createWebDavTransfer(tradingPartner);
        } else {
            throw new Exception(strings[18] + protocol);
        }
    }

    private TradingPartner findTradingPartner(String tradingPartnerName) throws Exception {
        TradingPartner tradingPartner = partnersByName.get(tradingPartnerName);
        if (tradingPartner == null) {
            throw new Exception(String.format(strings[15], tradingPartnerName));
        }
        return tradingPartner;
    }

    private Imap createImapClient(TradingPartner tradingPartner) {
        if (strings[7].equals(tradingPartner.getConnectionType())) {
            Imap imap = new Imap(tradingPartner.getHost(), tradingPartner.getUsername(), tradingPartner.getPassword());
            imap.setPort(tradingPartner.getPort());
            return imap;
        } else {
            ImapSsl imapSsl = new ImapSsl(tradingPartner.getHost(), tradingPartner.getPort(), tradingPartner.getUsername(),
                    tradingPartner.getPassword());
            imapSsl.setConnectionType(strings[6].equals(tradingPartner.getConnectionType()) ? 0 : 1);
            return imapSsl;
        }
    }

    private Pop createPopClient(TradingPartner tradingPartner) {
        if (strings[7].equals(tradingPartner.getConnectionType())) {
            Pop pop = new Pop(tradingPartner.getHost(), tradingPartner.getUsername(), tradingPartner.getPassword());
            pop.setPort(tradingPartner.getPort());
            return pop;
        } else {
            PopSsl popSsl = new PopSsl(tradingPartner.getHost(), tradingPartner.getPort(), tradingPartner.getUsername(),
                    tradingPartner.getPassword());
            popSsl.setConnectionType(strings[6].equals(tradingPartner.getConnectionType()) ? 0 : 1);
            return popSsl;
        }
    }

    private Smtp createSmtpClient(TradingPartner tradingPartner) {
        if (strings[7].equals(tradingPartner.getConnectionType())) {
            Smtp smtp = new Smtp(tradingPartner.getHost());
            smtp.setPort(tradingPartner.getPort());
            return smtp;
        } else {
            SmtpSsl smtpSsl = new SmtpSsl(tradingPartner.getHost());
            smtpSsl.setPort(tradingPartner.getPort());
            smtpSsl.setConnectionType(strings[6].equals(tradingPartner.getConnectionType()) ? 0 : 1);
            return smtpSsl;
        }
    }

    private FileTransfer createAftpTransfer(TradingPartner tradingPartner) throws Exception {
        AftpFileTransfer fileTransfer = new AftpFileTransfer(tradingPartner.getHost(), tradingPartner.getPort(), tradingPartner.getUsername(), tradingPartner.getPassword());
        fileTransfer.setTimeout(tradingPartner.getConnectionTimeout());

        new AftpSslTransferOperation(eventBus, tradingPartner.getKeyProvider(), tradingPartner.getHostKeyProvider()).applyTo(fileTransfer);

        return fileTransfer;
    }

    private FileTransfer createS3Transfer(TradingPartner tradingPartner) throws Exception {
        ClientConfiguration clientConfig = new ClientConfiguration();
        clientConfig.setConnectionTimeout(tradingPartner.getConnectionTimeout());

        AmazonS3FileTransfer fileTransfer = new AmazonS3FileTransfer(tradingPartner.getUsername(), tradingPartner.getPassword(), clientConfig);
        fileTransfer.setServerSideEncryptionRequired(tradingPartner.isEncryptionRequired());

        return fileTransfer;
    }

    private FileTransfer createAs2Transfer(TradingPartner tradingPartner) throws Exception {
        AS2FileTransfer fileTransfer = new AS2FileTransfer(new URL(tradingPartner.getUrl()), tradingPartner.getUsername(),
                tradingPartner.getPassword(), tradingPartner.getAs2Sender(), tradingPartner.getAs2Recipient());
        fileTransfer.setTimeout(tradingPartner.getConnectionTimeout());

        fileTransfer.setEmail(tradingPartner.getAs2FromAddress());
        fileTransfer.setAsyncReceiptDeliveryUrl(tradingPartner.isAs2ReceiptHttpsRequired() ?
                as2Settings.getInboundHost() != null ? as2Settings.getInboundHost() : as2Settings.getOutboundHost() :
                as2Settings.getOutboundHost() != null ? as2Settings.getOutboundHost() : as2Settings.getInboundHost());
        fileTransfer.setRepository(as2Settings.createRepository(eventBus.getContext(), tradingPartner));
        fileTransfer.setCompressionRequired(tradingPartner.isAs2CompressionRequired());
        fileTransfer.setReceiptRequestType(AS2FileTransfer.ReceiptRequestType.forCode(tradingPartner.getAs2ReceiptType()));
        fileTransfer.setReceiptSignatureOptions(
                tradingPartner.isAs2ReceiptSignatureRequired() ? new DispositionNotificationOptions(
                        new SignedReceiptProtocol(Importance.OPTIONAL, SignatureProtocol.PKCS7_SIGNATURE),
                        new SignedReceiptMicAlgorithm(Importance.OPTIONAL, strings[13])
                ) : null
        );
        fileTransfer.setReceiptAwaitingTimeout(Time.millis(tradingPartner.getAs2ReceiptAwaitingTimeout()));
        fileTransfer.setMimeBodyPartReader(as2Settings.getProtocolConfig());
        fileTransfer.setMimeBodyPartWriter(as2Settings.getKeyConfig());

        new AS2KeyStoreOperation(
                eventBus,
                tradingPartner.getKeyProvider(),
                tradingPartner.getHostKeyProvider(),
                tradingPartner.getEncryptionKeyProvider(),
                tradingPartner.getSigningKeyProvider()).applyTo(fileTransfer);

        fileTransfer.setEncryptionAlgorithm(tradingPartner.getEncryptionAlgorithm());
        fileTransfer.setSignatureAlgorithm(tradingPartner.getSignatureAlgorithm());

        return fileTransfer;
    }

    private FileTransfer createFtpTransfer(TradingPartner tradingPartner) {
        FtpTransfer fileTransfer = new FtpTransfer(tradingPartner.getHost(), tradingPartner.getUsername(), tradingPartner.getPassword(), tradingPartner.getPort());
        fileTransfer.setTimeout(tradingPartner.getConnectionTimeout());

        return fileTransfer;
    }

    private FileTransfer createFtpsImplicitTransfer(TradingPartner tradingPartner) throws Exception {
        FtpsImplicitTransfer fileTransfer = new FtpsImplicitTransfer(tradingPartner.getHost(), tradingPartner.getUsername(), tradingPartner.getPassword(), tradingPartner.getPort());
        fileTransfer.setTimeout(tradingPartner.getConnectionTimeout());

        new FtpsCertificateOperation(eventBus, tradingPartner.getKeyProvider(), tradingPartner.getHostKeyProvider()).applyTo(fileTransfer);

        return fileTransfer;
    }

    private FileTransfer createFtpsTransfer(TradingPartner tradingPartner) throws Exception {
        FtpsTransfer fileTransfer = new FtpsTransfer(tradingPartner.getHost(), tradingPartner.getUsername(), tradingPartner.getPassword(), tradingPartner.getPort());
        fileTransfer.setTimeout(tradingPartner.getConnectionTimeout());

        new FtpsCertificateOperation(eventBus, tradingPartner.getKeyProvider(), tradingPartner.getHostKeyProvider()).applyTo(fileTransfer);

        return fileTransfer;
    }

    private FileTransfer createOftpTransfer(TradingPartner tradingPartner) throws Exception {
        OftpFileTransfer fileTransfer = new OftpFileTransfer(tradingPartner.getHost(), tradingPartner.getPort(),
                tradingPartner.getUsername(), tradingPartner.getPassword(), tradingPartner.getOftpDestination());
        fileTransfer.setTimeout(tradingPartner.getConnectionTimeout());
        fileTransfer.setRepository(repositoryProvider.createRepository(eventBus.getContext(), tradingPartner));

        new OftpOperation(eventBus, tradingPartner.getKeyProvider(), tradingPartner.getHostKeyProvider(),
                tradingPartner.getEncryptionKeyProvider(), tradingPartner.getSigningKeyProvider()).applyTo(fileTransfer);


        fileTransfer.setSslConnectionRequired(tradingPartner.isEncryptionRequired());
        fileTransfer.setSecurityLevel(tradingPartner.getEncryptionKeyProvider() != null && tradingPartner.getSigningKeyProvider() != null ? SecurityLevel.ENCRYPTED_AND_SIGNED :
                tradingPartner.getEncryptionKeyProvider() != null ? SecurityLevel.ENCRYPTED :
                        tradingPartner.getSigningKeyProvider() != null ? SecurityLevel.SIGNED : SecurityLevel.NO_SECURITY_SERVICES);
        fileTransfer.setCipherSuiteSelection(CipherSuite.selectionFor(tradingPartner.getOftpCipherSuite()));

        return fileTransfer;
    }

    private FileTransfer createRestTransfer(TradingPartner tradingPartner) throws Exception {
        RestFileTransfer fileTransfer = new RestFileTransfer(tradingPartner.getHost(), tradingPartner.getPort(), tradingPartner.getDomain(),
                tradingPartner.getUsername(), tradingPartner.getPassword());
        fileTransfer.setTimeout(tradingPartner.getConnectionTimeout());

        if (tradingPartner.isEncryptionRequired()) {
            new SslKeyConfigurator(eventBus, tradingPartner.getKeyProvider(), tradingPartner.getHostKeyProvider()).applyTo(fileTransfer);
        }

        return fileTransfer;
    }

    private FileTransfer createSftpTransfer(TradingPartner tradingPartner) throws Exception {
        SshParameters sshParams = new SshParameters(tradingPartner.getHost(), tradingPartner.getPort(), tradingPartner.getUsername(), tradingPartner.getPassword());
        SshKeyConfigurator keyConfigurator = new SshKeyConfigurator(
                eventBus,
                tradingPartner.getKeyProvider(),
                tradingPartner.getHostKeyProvider());
        keyConfigurator.configure(sshParams);

        SftpConfiguration sftpConfig = new SftpConfiguration(SshConfiguration.defaultConfiguration(), tradingPartner.isSftpStartSubsystemReplyRequired());
        SftpFileTransfer fileTransfer = new SftpFileTransfer(sshParams, sftpConfig);
        fileTransfer.setTimeout(tradingPartner.getConnectionTimeout());

        return fileTransfer;
    }

    private FileTransfer createTftpTransfer(TradingPartner tradingPartner) throws Exception {
        TftpFileTransfer fileTransfer = new TftpFileTransfer(tradingPartner.getHost(), tradingPartner.getPort());
        fileTransfer.setTimeout(tradingPartner.getConnectionTimeout());

        return fileTransfer;
    }

    private FileTransfer createWebDavTransfer(TradingPartner tradingPartner) throws Exception {
        String url = StringUtils.isNotEmpty(tradingPartner.getUrl()) ? tradingPartner.getUrl() :
                String.format(strings[8], tradingPartner.getHost(), tradingPartner.getPort());
        String username = StringUtils.isNotEmpty(tradingPartner.getDomain()) ?
                String.format(strings[9], tradingPartner.getUsername(), tradingPartner.getDomain()) : tradingPartner.getUsername();

        WebDavFileTransfer fileTransfer = new WebDavFileTransfer(url, username, tradingPartner.getPassword());
        fileTransfer.setTimeout(tradingPartner.getConnectionTimeout());

        new CertificateTransferOperation(eventBus, tradingPartner.getKeyProvider(), tradingPartner.getHostKeyProvider()).applyTo(fileTransfer);

        return fileTransfer;
    }

    private void logConfigured() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[14]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[10], eventBus.getContext()));
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[12], eventBus.getContext()));
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[16]);
        }
    }


    private void logPartnerUpdated(TradingPartner tradingPartner) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[5] + tradingPartner);
        }
    }

    private void logPartnerDeleted(String name) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[11] + name);
        }
    }
}
