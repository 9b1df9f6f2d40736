package com.elrorio.inet.mft.operation;

import com.elrorio.inet.CompressionMode;
import com.elrorio.inet.ContentType;
import com.elrorio.inet.DateFormats;
import com.elrorio.inet.DetailedMessage;
import com.elrorio.inet.EnvelopeMode;
import com.elrorio.inet.ExtendedMessage;
import com.elrorio.inet.KeyRecordMessage;
import com.elrorio.inet.ProcessingError;
import com.elrorio.inet.RequestInfo;
import com.elrorio.inet.SecurityLevel;
import com.elrorio.inet.ServiceLevel;
import com.elrorio.inet.SizeUtil;
import com.elrorio.inet.TransferAction;
import com.elrorio.inet.filetransfer.MessageEventListener;
import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.inet.mft.subsystems.MessageDirection;
import com.elrorio.inet.mft.subsystems.MessageStatus;
import com.elrorio.inet.mft.subsystems.TradingPartnerService;
import com.elrorio.inet.mftserver.operation.KeyManagementService;
import com.elrorio.util.Clock;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.EventBus;
import com.elrorio.util.FileDeleter;
import com.elrorio.util.Parameters;
import com.elrorio.util.StoreException;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.CertificateStreams;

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

public class CertificateImportTask implements Runnable {

    private final String mailboxId;
    private final String sessionId;
    private final RequestInfo message;
    private final String aliasBase;
    private final TransferAction operation;
    private final Path certificateFile;
    private final KeyManagementService keystoreManager;
    private final TradingPartnerService partnerManager;
    private final EventBus eventBus;
    private final MessageEventListener messageTracker;
    private final DataStore dataStore;
    private final boolean notificationsEnabled;
    private final Path tempDirectory;
    private final Logger logger;

    public CertificateImportTask(String mailboxId, String sessionId, RequestInfo message, String aliasBase,
        TransferAction operation, Path certificateFile, KeyManagementService keystoreManager,
        TradingPartnerService partnerManager, EventBus eventBus, MessageEventListener messageTracker,
        DataStore dataStore, boolean notificationsEnabled, Path tempDirectory) {
        Parameters.assertNotNull(mailboxId);
        this.mailboxId = mailboxId;
        Parameters.assertNotNull(sessionId);
        this.sessionId = sessionId;
        Parameters.assertNotNull(message);
        this.message = message;
        Parameters.assertNotNull(aliasBase);
        this.aliasBase = aliasBase;
        Parameters.assertNotNull(operation);
        this.operation = operation;
        Parameters.assertNotNull(certificateFile);
        this.certificateFile = certificateFile;
        Parameters.assertNotNull(keystoreManager);
        this.keystoreManager = keystoreManager;
        Parameters.assertNotNull(partnerManager);
        this.partnerManager = partnerManager;
        Parameters.assertNotNull(eventBus);
        this.eventBus = eventBus;
        Parameters.assertNotNull(messageTracker);
        this.messageTracker = messageTracker;
        Parameters.assertNotNull(dataStore);
        this.dataStore = dataStore;
        this.notificationsEnabled = notificationsEnabled;
        Parameters.assertNotNull(tempDirectory);
        this.tempDirectory = tempDirectory;
        this.logger = Logger.getLogger(strings[7]);
    }

    public void start(ExecutorService executor) {
        try {
            executor.submit(this);
        } catch (Exception e) {
            logWarning(e);
            notifyFailure(e);
            deleteTempFile();
        }
    }

    @Override
    public void run() {
        try {
            try {
                Certificate[] chain = loadCertificates();
                logCertificates(chain);
                validateCertificateChain(chain);
                TradingPartner tradingPartner = partnerManager.findPartner(eventBus.getName(), aliasBase);
                registerCertificates(tradingPartner, (X509Certificate) chain[0]);
                messageTracker.onMessageStatus(message, MessageDirection.INCOMING, MessageStatus.SUCCESS);
                notifySuccess();
                if (operation == TransferAction.REQUEST) {
                    deliverCertificates(tradingPartner);
                }
            } catch (Exception e) {
                logWarning(e);
                messageTracker.onMessageStatus(message, MessageDirection.INCOMING, MessageStatus.FAILURE);
                notifyFailure(e);
            }
        } finally {
            deleteTempFile();
        }
    }

    private void validateCertificateChain(Certificate[] certificates) throws Exception {
        Set<Certificate> trustedCertificates = CollectionUtil.linkedHashSetOf(keystoreManager.getClientCertificates());
        if (!CertificateChainValidator.validateChain((X509Certificate) certificates[0], trustedCertificates.toArray(new Certificate[trustedCertificates.size()]))) {
            throw new CertificateValidationException(null);
        }
    }

    private void registerCertificates(TradingPartner tradingPartner, X509Certificate certificate) throws Exception {
        CertificateAnalysis certificateInfo = CertificateAnalysis.analyze(certificate);
        logValidation(certificateInfo);
        String alias = null;
        OftpPartnerData oftpPartnerData = tradingPartner.getOftpData();
        CertificateData sslCertificateData = oftpPartnerData.getSslCertificateData();
        if (certificateInfo.isEligible() &&
            certificateInfo.isCurrentlyValid() &&
            certificateInfo.isEligibleSigner() &&
            certificateInfo.matchesDescriptor(sslCertificateData.getDescriptor())) {
            alias = createAlias(certificate);
            String certAlias = saveCertificate(certificate);
            sslCertificateData.setAliases(addAlias(sslCertificateData.getAliases(), certAlias));
            logAliasAssignment(alias, certAlias);
        }
        CertificateData authenticationCertificateData = oftpPartnerData.getAuthenticationCertificateData();
        if (certificateInfo.isCurrentlyValid() &&
            certificateInfo.matchesDescriptor(authenticationCertificateData.getDescriptor())) {
            alias = alias != null ? alias : createAlias(certificate);
            authenticationCertificateData.setAliases(addAlias(authenticationCertificateData.getAliases(), alias));
            logAuthenticationAlias(alias);
        }
        CertificateData requestEncryptionCertificateData = oftpPartnerData.getRequestEncryptionCertificateData();
        if (certificateInfo.isCurrentlyValid() &&
            certificateInfo.matchesDescriptor(requestEncryptionCertificateData.getDescriptor())) {
            alias = alias != null ? alias : createAlias(certificate);
            requestEncryptionCertificateData.setAliases(addAlias(requestEncryptionCertificateData.getAliases(), alias));
            logEncryptionAlias(alias);
        }
        CertificateData requestSignatureVerificationCertificateData = oftpPartnerData.getRequestSignatureVerificationCertificateData();
        if (certificateInfo.isEligibleSigner() &&
            certificateInfo.matchesDescriptor(requestSignatureVerificationCertificateData.getDescriptor())) {
            alias = alias != null ? alias : createAlias(certificate);
            requestSignatureVerificationCertificateData.setAliases(addAlias(requestSignatureVerificationCertificateData.getAliases(), alias));
            logSignatureAlias(alias);
        }
        CertificateData receiptSignatureVerificationCertificateData = oftpPartnerData.getReceiptSignatureVerificationCertificateData();
        if (certificateInfo.isEligibleSigner() &&
            certificateInfo.matchesDescriptor(receiptSignatureVerificationCertificateData.getDescriptor())) {
            alias = alias != null ? alias : createAlias(certificate);
            receiptSignatureVerificationCertificateData.setAliases(addAlias(receiptSignatureVerificationCertificateData.getAliases(), alias));
            logReceiptAlias(alias);
        }
        if (alias == null) {
            throw new AliasMissingException(null);
        }
        partnerManager.createPartner(eventBus.getName(), tradingPartner);
    }

    private String saveCertificate(X509Certificate certificate) throws Exception {
        CertificateRecord record = new CertificateRecord(certificate);
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            try {
                String alias = i == 0 ? aliasBase : String.format(strings[8], aliasBase, i);
                keystoreManager.addHostCertificate(alias, record);
                return alias;
            } catch (StoreException e) {
                // ignored
            }
        }
        String alias = String.format(strings[3], aliasBase, UUID.randomUUID().toString().replace("", ""));
        keystoreManager.addClientCertificate(alias, record);
        return alias;
    }

    private String createAlias(X509Certificate certificate) throws Exception {
        CertificateRecord record = new CertificateRecord(certificate);
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            try {
                String alias = i == 0 ? aliasBase : String.format(strings[6], aliasBase, i);
                keystoreManager.addClientCertificate(alias, record);
                return alias;
            } catch (StoreException e) {
                // ignored
            }
        }

        String alias = String.format(strings[0], aliasBase, UUID.randomUUID().toString().replace("", ""));
        keystoreManager.addClientCertificate(alias, record);
        return alias;
    }

    public String[] addAlias(String[] aliases, String authenticationAlias) {
        if (operation == TransferAction.REPLACE) {
            return new String[] {authenticationAlias};
        } else {
            Set<String> alias = CollectionUtil.linkedHashSetOf(aliases);
            alias.add(authenticationAlias);
            return alias.toArray(new String[alias.size()]);
        }
    }

    private void deliverCertificates(TradingPartner tradingPartner) {
        if (notificationsEnabled) {
            try {
                Set<String> keys = new HashSet<>();
                OftpPartnerData oftpPartnerData = tradingPartner.getOftpData();
                keys.add(oftpPartnerData.getSslKeyAlias());
                keys.addAll(Arrays.asList(oftpPartnerData.getAuthenticationKeyAliases()));
                keys.addAll(Arrays.asList(oftpPartnerData.getRequestDecryptionKeyAliases()));
                keys.add(oftpPartnerData.getRequestSigningKeyAlias());
                keys.add(oftpPartnerData.getReceiptSigningKeyAlias());
                for (String key : keys) {
                    deliverCertificate(key);
                }
            } catch (Exception e) {
                logWarning(e);
            }
        }
    }

    private void notifySuccess() {
        if (notificationsEnabled) {
            KeyRecordMessage msg = new KeyRecordMessage(message.datasetName, message.dateTime, "", message.originator, mailboxId, new byte[0], new byte[0]);
            dataStore.publish(sessionId, msg);
        }
    }

    private void notifyFailure(Exception e) {
        if (notificationsEnabled) {
            ExtendedMessage msg = new ExtendedMessage(
                message.datasetName,
                message.dateTime,
                message.originator,
                mailboxId,
                mailboxId,
                ProcessingError.FILE_PROCESSING_FAILED,
                e.getMessage(),
                new byte[0],
                new byte[0]);
            dataStore.publish(sessionId, msg);
        }
    }

    private void deleteTempFile() {
        FileDeleter.delete(certificateFile);
    }

    private Certificate[] loadCertificates() throws Exception {
        try (InputStream in = Files.newInputStream(certificateFile)) {
            return CertificateStreams.readCertificates(in, null);
        }
    }

    private void deliverCertificate(String alias) {
        try {
            Path tempFile = writeCertificatesToTempFile(keystoreManager.getKeyPairRecord(alias).getCertificates());
            long fileSize = SizeUtil.kilobytesRoundedUp(Files.size(tempFile));
            DetailedMessage msg = new DetailedMessage(
                TransferAction.DELIVER.code,
                DateFormats.formatDate(Clock.now()),
                "",
                message.originator,
                mailboxId,
                ContentType.UNSTRUCTURED_BINARY_FILE,
                0,
                fileSize,
                fileSize,
                0L,
                ServiceLevel.NO_SECURITY_SERVICES,
                SecurityLevel.NO_SECURITY_SERVICES,
                CompressionMode.NO_COMPRESSION,
                EnvelopeMode.NO_ENVELOPE,
                false,
                ""
            );
            dataStore.publish(sessionId, msg, tempFile);
        } catch (Exception e) {
            logWarning(e);
        }
    }

    private Path writeCertificatesToTempFile(Certificate[] certificates) throws Exception {
        Path tempFile = Files.createTempFile(tempDirectory, strings[1], strings[14]);
        DataTools.writeToSource(certificates, new FileSource(tempFile), CertificateStreams.certificateWriter());
        return tempFile;
    }

    private void logCertificates(Certificate[] certificates) {
        if (logger.isLoggable(Level.FINEST)) {
            StringBuilder sb = new StringBuilder(String.format(strings[12], aliasBase));
            for (Certificate certificate : certificates) {
                sb.append(String.format(strings[13], certificate));
            }

            logger.log(Level.FINEST, sb.toString());
        }
    }

    private void logValidation(CertificateAnalysis certificateInfo) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(strings[15], aliasBase, certificateInfo));
        }
    }

    private void logAliasAssignment(String alias, String certAlias) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(strings[4], aliasBase, certAlias));
        }
    }

    private void logAuthenticationAlias(String newAlias) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(strings[10], aliasBase, newAlias));
        }
    }

    private void logEncryptionAlias(String alias) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(strings[5], aliasBase, alias));
        }
    }

    private void logSignatureAlias(String alias) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(strings[9], aliasBase, alias));
        }
    }

    private void logReceiptAlias(String alias) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(strings[2], aliasBase, alias));
        }
    }

    private void logWarning(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[11], throwable);
        }
    }

    // string table, decoded from two length-prefixed blocks with different keys
    private static final String[] strings;

    static {
        String[] decodedStrings = new String[16];
        int i = 0;
        String value = "";
        int endIndex = value.length();
        char magic = 7;
        int currentIndex = -1;
        int key = 26;
        boolean lastBlock = false;
        while (true) {
            currentIndex++;
            String encoded = value.substring(currentIndex, currentIndex + magic);
            char[] oscillator = encoded.toCharArray();
            int offset = 0;
            do {
                int mask;
                switch (offset % 7) {
                    case 0:
                        mask = 125;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    case 4:
                        mask = 114;
                        break;
                    case 5:
                        mask = 86;
                        break;
                    default:
                        mask = 9;
                }
                oscillator[offset] = (char) (oscillator[offset] ^ (key ^ mask));
                offset = offset + 1;
            } while (offset < oscillator.length);
            String result = new String(oscillator).intern();
            decodedStrings[i++] = result;
            currentIndex += magic;
            if (currentIndex < endIndex) {
                magic = value.charAt(currentIndex);
                continue;
            }
            if (lastBlock) {
                break;
            }
            value = "";
            endIndex = value.length();
            magic = 3;
            currentIndex = -1;
            key = 30;
            lastBlock = true;
        }
        strings = decodedStrings;
    }
}
