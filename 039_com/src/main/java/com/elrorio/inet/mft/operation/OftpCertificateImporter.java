package com.elrorio.inet.mft.operation;

import com.elrorio.inet.CertificateSendOption;
import com.elrorio.inet.CipherSuiteSelection;
import com.elrorio.inet.CompressionMode;
import com.elrorio.inet.EnvelopeMode;
import com.elrorio.inet.FileFormat;
import com.elrorio.inet.ProtocolSettings;
import com.elrorio.inet.EncryptionLevel;
import com.elrorio.inet.BlockCount;
import com.elrorio.inet.DateFormats2;
import com.elrorio.inet.Destination;
import com.elrorio.inet.KeyRecordMessage;
import com.elrorio.inet.ExtendedMessage;
import com.elrorio.inet.DetailedMessage;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.MessageEventListener;
import com.elrorio.inet.mft.subsystems.MessageDirection;
import com.elrorio.inet.mft.subsystems.MessageStatus;
import com.elrorio.inet.mft.subsystems.TradingPartnerStore;
import com.elrorio.inet.mftserver.operation.CertificateKeyService;
import com.elrorio.util.Clock;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.DefaultWrappedException;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.FileUtils;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.keystore.CertificateChainReader;
import com.elrorio.util.keystore.CertificateRecord;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OftpCertificateImporter implements Runnable {

    private final String localName;
    private final String sessionKey;
    private final Destination transferRecord;
    private final String aliasPrefix;
    private final CertificateSendOption operation;
    private final Path certificateFile;
    private final CertificateKeyService certificateStore;
    private final TradingPartnerStore partnerRepository;
    private final EventContext eventContext;
    private final MessageEventListener statusReporter;
    private final TransferOperation2 notifier;
    private final boolean notificationsEnabled;
    private final Path tempDirectory;
    private final Logger logger;
    private static final String[] strings;

    public OftpCertificateImporter(String localName, String sessionKey, Destination transferRecord, String aliasPrefix,
                                   CertificateSendOption operation, Path certificateFile, CertificateKeyService certificateStore,
                                   TradingPartnerStore partnerRepository, EventContext eventContext, MessageEventListener statusReporter,
                                   TransferOperation2 notifier, boolean notificationsEnabled, Path tempDirectory) {

        logger = Logger.getLogger(strings[11]);

        Parameters.assertNotNull(localName);
        this.localName = localName;
        Parameters.assertNotNull(sessionKey);
        this.sessionKey = sessionKey;
        Parameters.assertNotNull(transferRecord);
        this.transferRecord = transferRecord;
        Parameters.assertNotNull(aliasPrefix);
        this.aliasPrefix = aliasPrefix;
        Parameters.assertNotNull(operation);
        this.operation = operation;
        Parameters.assertNotNull(certificateFile);
        this.certificateFile = certificateFile;
        Parameters.assertNotNull(certificateStore);
        this.certificateStore = certificateStore;
        Parameters.assertNotNull(partnerRepository);
        this.partnerRepository = partnerRepository;
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
        Parameters.assertNotNull(statusReporter);
        this.statusReporter = statusReporter;
        Parameters.assertNotNull(notifier);
        this.notifier = notifier;
        this.notificationsEnabled = notificationsEnabled;
        Parameters.assertNotNull(tempDirectory);
        this.tempDirectory = tempDirectory;
    }

    public void schedule(ExecutorService service) {
        try {
            service.submit(this);
        } catch (Exception e) {
            logWarning(e);
            notifyFailure(e);
            deleteCertificateFile();
        }
    }

    @Override
    public void run() {
        try {
            Certificate[] certificates = loadCertificates();
            logCertificates(certificates);
            verifyChain(certificates);
            TradingPartner partner = partnerRepository.findPartner(eventContext.getName(), aliasPrefix);
            assignCertificateAliases(partner, (X509Certificate) certificates[0]);
            statusReporter.onMessageStatusChanged(transferRecord, MessageDirection.INCOMING, MessageStatus.SUCCESS);
            notifyTransferSuccess();
            if (operation == CertificateSendOption.REQUEST) {
                sendKeyCertificates(partner);
            }
        } catch (Exception e) {
            logWarning(e);
            statusReporter.onMessageStatusChanged(transferRecord, MessageDirection.INCOMING, MessageStatus.FAILURE);
            notifyFailure(e);
        } finally {
            deleteCertificateFile();
        }
    }

    private void verifyChain(Certificate[] clientCertificates) throws Exception {
        Set<Certificate> hostCertificates = CollectionUtil.linkedHashSetOf(certificateStore.getClientCertificates());
        if (!CertificateChainValidator.isTrustedChain((X509Certificate) clientCertificates[0], hostCertificates.toArray(new Certificate[0]))) {
            throw new OperationMessageException(null);
        }
    }

    private void assignCertificateAliases(TradingPartner partner, X509Certificate certificate) throws Exception {
        CertificateMatch match = CertificateMatch.of(certificate);
        logValidationResult(match);
        OftpPartnerData partnerData = partner.getOftpData();
        String certAlias = null;
        CertificateData sslCertificateData = partnerData.getSslCertificateData();
        if (match.allowsSsl() && match.allowsEncryption() && match.allowsSignature() && match.matches(sslCertificateData.getDescriptor())) {
            certAlias = saveCertificate(certificate);
            String sslAlias = saveNewCertificate(certificate);
            sslCertificateData.setAliases(addAlias(sslCertificateData.getAliases(), sslAlias));
            logSslAlias(certAlias, sslAlias);
        }
        CertificateData authenticationCertificateData = partnerData.getAuthenticationCertificateData();
        if (match.allowsEncryption() && match.matches(authenticationCertificateData.getDescriptor())) {
            if (certAlias == null) {
                certAlias = saveCertificate(certificate);
            }
            authenticationCertificateData.setAliases(addAlias(authenticationCertificateData.getAliases(), certAlias));
            logAuthenticationAlias(certAlias);
        }
        CertificateData requestEncryptionCertData = partnerData.getRequestEncryptionCertificateData();
        if (match.allowsEncryption() && match.matches(requestEncryptionCertData.getDescriptor())) {
            if (certAlias == null) {
                certAlias = saveCertificate(certificate);
            }
            requestEncryptionCertData.setAliases(addAlias(requestEncryptionCertData.getAliases(), certAlias));
            logRequestEncryptionAlias(certAlias);
        }
        CertificateData requestSignatureVerificationCertData = partnerData.getRequestSignatureVerificationCertificateData();
        if (match.allowsSignature() && match.matches(requestSignatureVerificationCertData.getDescriptor())) {
            if (certAlias == null) {
                certAlias = saveCertificate(certificate);
            }
            requestSignatureVerificationCertData.setAliases(addAlias(requestSignatureVerificationCertData.getAliases(), certAlias));
            logRequestSignatureAlias(certAlias);
        }
        CertificateData receiptSignatureVerificationCertData = partnerData.getReceiptSignatureVerificationCertificateData();
        if (match.allowsSignature() && match.matches(receiptSignatureVerificationCertData.getDescriptor())) {
            if (certAlias == null) {
                certAlias = saveCertificate(certificate);
            }
            receiptSignatureVerificationCertData.setAliases(addAlias(receiptSignatureVerificationCertData.getAliases(), certAlias));
            logReceiptSignatureAlias(certAlias);
        }
        if (certAlias == null) {
            throw new OperationErrorException(null);
        }
        partnerRepository.updatePartner(eventContext.getName(), partner);
    }

    private String saveNewCertificate(X509Certificate certificate) throws Exception {
        CertificateRecord certificateRecord = new CertificateRecord(certificate);
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            String alias = i == 0 ? aliasPrefix : String.format(strings[4], aliasPrefix, i);
            try {
                certificateStore.addHostCertificate(alias, certificateRecord);
                return alias;
            } catch (DefaultWrappedException e) {
                // alias already taken, try the next one
            }
        }
        String alias = String.format(strings[10], aliasPrefix, UUID.randomUUID().toString().replace("", ""));
        certificateStore.addClientCertificate(alias, certificateRecord);
        return alias;
    }

    private String saveCertificate(X509Certificate certificate) throws Exception {
        CertificateRecord certificateRecord = new CertificateRecord(certificate);
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            String alias = i == 0 ? aliasPrefix : String.format(strings[6], aliasPrefix, i);
            try {
                certificateStore.addClientCertificate(alias, certificateRecord);
                return alias;
            } catch (DefaultWrappedException e) {
                // alias already taken, try the next one
            }
        }
        String alias = String.format(strings[1], aliasPrefix, UUID.randomUUID().toString().replace("", ""));
        certificateStore.addClientCertificate(alias, certificateRecord);
        return alias;
    }

    public String[] addAlias(String[] currentAliases, String alias) {
        if (operation == CertificateSendOption.REPLACE) {
            return new String[]{alias};
        }
        Set<String> aliases = CollectionUtil.linkedHashSetOf(currentAliases);
        aliases.add(alias);
        return aliases.toArray(new String[0]);
    }

    private void sendKeyCertificates(TradingPartner partner) {
        if (!notificationsEnabled) {
            return;
        }
        try {
            Set<String> aliases = new HashSet<String>();
            OftpPartnerData partnerData = partner.getOftpData();
            aliases.add(partnerData.getSslKeyAlias());
            aliases.addAll(Arrays.asList(partnerData.getAuthenticationKeyAliases()));
            aliases.addAll(Arrays.asList(partnerData.getRequestDecryptionKeyAliases()));
            aliases.add(partnerData.getRequestSigningKeyAlias());
            aliases.add(partnerData.getReceiptSigningKeyAlias());
            for (String alias : aliases) {
                sendCertificate(alias);
            }
        } catch (Exception e) {
            logWarning(e);
        }
    }

    private void notifyTransferSuccess() {
        if (notificationsEnabled) {
            KeyRecordMessage certRecord = new KeyRecordMessage(transferRecord.datasetName, transferRecord.dateTime, "", transferRecord.originator, localName, new byte[0], new byte[0]);
            notifier.sendRecord(sessionKey, certRecord);
        }
    }

    private void notifyFailure(Exception e) {
        if (notificationsEnabled) {
            ExtendedMessage certRecord = new ExtendedMessage(transferRecord.datasetName, transferRecord.dateTime, transferRecord.originator, localName, localName, ProtocolSettings.FILE_PROCESSING_FAILED, e.getMessage(), new byte[0], new byte[0]);
            notifier.sendFailure(sessionKey, certRecord);
        }
    }

    private void deleteCertificateFile() {
        FileUtils.delete(certificateFile);
    }

    private Certificate[] loadCertificates() throws Exception {
        try (InputStream source = Files.newInputStream(certificateFile)) {
            return CertificateChainReader.read(source, null);
        }
    }

    private void sendCertificate(String alias) {
        try {
            Path path = writeCertificatesToTempFile(certificateStore.getKeyPairRecord(alias).getCertificates());
            long blockCount = BlockCount.fromSize(Files.size(path));
            DetailedMessage messageRecord = new DetailedMessage(
                    CertificateSendOption.DELIVER.code, DateFormats2.format(Clock.now()), "", transferRecord.originator, localName, FileFormat.UNSTRUCTURED_BINARY_FILE,
                    0, blockCount, blockCount, 0L, EncryptionLevel.NO_SECURITY_SERVICES, CipherSuiteSelection.NO_SECURITY_SERVICES,
                    CompressionMode.NO_COMPRESSION, EnvelopeMode.NO_ENVELOPE, false, "");
            notifier.sendFile(sessionKey, messageRecord, path);
        } catch (Exception e) {
            logWarning(e);
        }
    }

    private Path writeCertificatesToTempFile(Certificate[] certificates) throws Exception {
        Path tempCertFile = Files.createTempFile(tempDirectory, strings[14], strings[15]);
        DataTools.write(certificates, new FileSource(tempCertFile), CertificateChainReader.writer());
        return tempCertFile;
    }

    private void logCertificates(Certificate[] certificates) {
        if (!logger.isLoggable(Level.FINEST)) {
            return;
        }
        StringBuilder message = new StringBuilder(String.format(strings[12], aliasPrefix));
        for (Certificate certificate : certificates) {
            message.append(String.format(strings[8], certificate));
        }
        logger.log(Level.FINEST, message.toString());
    }

    private void logValidationResult(CertificateMatch match) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(strings[2], aliasPrefix, match));
        }
    }

    private void logSslAlias(String authenticationAlias, String sslAlias) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(strings[5], aliasPrefix, sslAlias));
        }
    }

    private void logAuthenticationAlias(String alias) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(strings[9], aliasPrefix, alias));
        }
    }

    private void logRequestEncryptionAlias(String alias) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(strings[13], aliasPrefix, alias));
        }
    }

    private void logRequestSignatureAlias(String alias) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(strings[7], aliasPrefix, alias));
        }
    }

    private void logReceiptSignatureAlias(String alias) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(strings[3], aliasPrefix, alias));
        }
    }

    private void logWarning(Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[0], cause);
        }
    }

    // Decodes the string table: length-prefixed chunks, each XOR-ed with a key and a 7-entry mask
    static {
        String[] decodedStrings = new String[16];
        int count = 0;
        String encodedData = "";
        int dataLength = "".length();
        char chunkLength = '"';
        int position = -1;
        int key = 19;
        boolean secondBlock = false;

        while (true) {
            position++;
            String chunk = encodedData.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 93;
                        break;
                    case 2:
                        mask = 113;
                        break;
                    case 3:
                        mask = 49;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 106;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decodedStrings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = encodedData.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encodedData = "";
            dataLength = "".length();
            chunkLength = '\u0004';
            position = -1;
            key = 58;
            secondBlock = true;
        }
        strings = decodedStrings;
    }
}
