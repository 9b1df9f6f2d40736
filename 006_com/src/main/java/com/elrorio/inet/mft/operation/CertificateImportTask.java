package com.elrorio.inet.mft.operation;

import com.elrorio.inet.Command2;
import com.elrorio.inet.EncryptionService;
import com.elrorio.inet.ErrorCode;
import com.elrorio.inet.FileDeliveryPacket;
import com.elrorio.inet.SignedExtendedPacket;
import com.elrorio.inet.SignedPacket;
import com.elrorio.inet.Sizes;
import com.elrorio.inet.Timestamps;
import com.elrorio.inet.TransferMode;
import com.elrorio.inet.AccessTag;
import com.elrorio.inet.ProtocolHandler;
import com.elrorio.inet.TransferControl;
import com.elrorio.inet.TransferListener;
import com.elrorio.inet.mft.MessageListener;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.MessageDirection;
import com.elrorio.inet.mft.subsystems.MessageInfoSource;
import com.elrorio.inet.mft.subsystems.MessageStatus;
import com.elrorio.inet.mftserver.operation.key.CertificateStore;
import com.elrorio.util.Clock;
import com.elrorio.util.DuplicateEntryException;
import com.elrorio.util.EventContext;
import com.elrorio.util.FileUtil;
import com.elrorio.util.MapBuilder;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.keystore.CertificateChainCodec2;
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
import java.util.logging.Logger;

import static java.lang.String.format;
import static java.util.logging.Level.FINEST;
import static java.util.logging.Level.WARNING;

public class CertificateImportTask implements Runnable {
    private final String ownerName;
    private final String transferId;
    private final Command2 partnerInfo;
    private final String partnerName;
    private final TransferMode mode;
    private final Path certificateFile;
    private final CertificateStore certificateStore;
    private final MessageInfoSource partnerManager;
    private final EventContext eventContext;
    private final MessageListener messageRecorder;
    private final MessageQueue messageQueue;
    private final boolean notificationsEnabled;
    private final Path tempDirectory;
    private final Logger logger;
    private static final String[] STRINGS;

    static {
        // the string table is kept encoded in two parts and decoded once when the class loads
        int[] mask = {51, 53, 126, 24, 105, 27, 98};
        String[] decoded = new String[16];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 5;
        int index = -1;
        int key = 48;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + segmentLength).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (key ^ mask[position % 7]));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            index += segmentLength;
            if (index < dataLength) {
                segmentLength = data.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = 3;
            index = -1;
            key = 99;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    public CertificateImportTask(String ownerName, String transferId, Command2 partnerInfo, String partnerName,
            TransferMode mode, Path certificateFile, CertificateStore certificateStore,
            MessageInfoSource partnerManager, EventContext eventContext,
            MessageListener messageRecorder, MessageQueue messageQueue, boolean notificationsEnabled,
            Path tempDirectory) {
        Parameters.assertNotNull(ownerName);
        this.ownerName = ownerName;
        Parameters.assertNotNull(transferId);
        this.transferId = transferId;
        Parameters.assertNotNull(partnerInfo);
        this.partnerInfo = partnerInfo;
        Parameters.assertNotNull(partnerName);
        this.partnerName = partnerName;
        Parameters.assertNotNull(mode);
        this.mode = mode;
        Parameters.assertNotNull(certificateFile);
        this.certificateFile = certificateFile;
        Parameters.assertNotNull(certificateStore);
        this.certificateStore = certificateStore;
        Parameters.assertNotNull(partnerManager);
        this.partnerManager = partnerManager;
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
        Parameters.assertNotNull(messageRecorder);
        this.messageRecorder = messageRecorder;
        Parameters.assertNotNull(messageQueue);
        this.messageQueue = messageQueue;
        this.notificationsEnabled = notificationsEnabled;
        Parameters.assertNotNull(tempDirectory);
        this.tempDirectory = tempDirectory;
        logger = Logger.getLogger(STRINGS[4]);
    }

    public void submit(ExecutorService executorService) {
        try {
            executorService.submit(this);
        } catch (Exception e) {
            logWarning(e);
            sendFailureNotification(e);
            deleteTempFile();
        }
    }

    @Override
    public void run() {
        try {
            Certificate[] certificates = loadCertificates();
            logCertificates(certificates);
            validateChain(certificates);
            TradingPartner partner = partnerManager.getPartner(eventContext.getName(), partnerName);
            updatePartnerAliases(partner, (X509Certificate) certificates[0]);
            messageRecorder.onStatusChanged(partnerInfo, MessageDirection.INCOMING, MessageStatus.SUCCESS);
            sendSuccessNotification();
            if (mode == TransferMode.REQUEST) {
                sendKeyCertificates(partner);
            }
        } catch (Exception e) {
            logWarning(e);
            messageRecorder.onStatusChanged(partnerInfo, MessageDirection.INCOMING, MessageStatus.FAILURE);
            sendFailureNotification(e);
        } finally {
            deleteTempFile();
        }
    }

    private void validateChain(Certificate[] certificates) throws Exception {
        Set<Certificate> certificateSet = MapBuilder.toSet(certificateStore.listCertificates());
        boolean chainValid = CertificateChainValidator.validateChain((X509Certificate) certificates[0],
                certificateSet.toArray(new Certificate[0]));
        if (!chainValid) {
            throw new UntrustedCertificateException(null);
        }
    }

    private void updatePartnerAliases(TradingPartner partner, X509Certificate certificate) throws Exception{
        CertificateInfo certificateInfo = wrapCertificate(certificate);
        logCertificateInfo(certificateInfo);
        OftpPartnerData oftpPartner = partner.getOftpData();
        CertificateData sslCertData = oftpPartner.getSslCertificateData();
        String alias = null;
        if (certificateInfo.hasSslUsage() && certificateInfo.hasAuthUsage() && certificateInfo.hasSigningUsage()
                && certificateInfo.matchesDescriptor(sslCertData.getDescriptor())) {
            alias = storeCertificateAlias(certificate);
            String descriptor = createAliasForCertificate(certificate);
            sslCertData.setAliases(addAlias(sslCertData.getAliases(), descriptor));
            logAlias(alias, descriptor);
        }

        CertificateData authCertData = oftpPartner.getAuthenticationCertificateData();
        if (certificateInfo.hasAuthUsage() && certificateInfo.matchesDescriptor(authCertData.getDescriptor())) {
            if (alias == null) alias = storeCertificateAlias(certificate);
            authCertData.setAliases(addAlias(authCertData.getAliases(), alias));
            logAuthenticationAlias(alias);
        }

        CertificateData requestDecCertData = oftpPartner.getRequestEncryptionCertificateData();
        if (certificateInfo.hasAuthUsage() && certificateInfo.matchesDescriptor(requestDecCertData.getDescriptor())) {
            if (alias == null) alias = storeCertificateAlias(certificate);
            requestDecCertData.setAliases(addAlias(requestDecCertData.getAliases(), alias));
            logRequestEncryptionAlias(alias);
        }

        CertificateData requestSigCertData = oftpPartner.getRequestSignatureVerificationCertificateData();
        if (certificateInfo.hasSigningUsage() && certificateInfo.matchesDescriptor(requestSigCertData.getDescriptor())) {
            if (alias == null) alias = storeCertificateAlias(certificate);
            requestSigCertData.setAliases(addAlias(requestSigCertData.getAliases(), alias));
            logRequestSignatureAlias(alias);
        }

        CertificateData receiptSigCertData = oftpPartner.getReceiptSignatureVerificationCertificateData();
        if (certificateInfo.hasSigningUsage() && certificateInfo.matchesDescriptor(receiptSigCertData.getDescriptor())) {
            if (alias == null) alias = storeCertificateAlias(certificate);
            receiptSigCertData.setAliases(addAlias(receiptSigCertData.getAliases(), alias));
            logReceiptSignatureAlias(alias);
        }

        // the certificate fits none of the partner's certificate usages
        if (alias == null) {
            throw new UnassignedCertificateException(null);
        }

        partnerManager.savePartner(eventContext.getName(), partner);
    }

    private CertificateInfo wrapCertificate(X509Certificate firstCertificate) {
        return CertificateInfo.of(firstCertificate);
    }

    private String createAliasForCertificate(X509Certificate certificate) throws Exception {
        CertificateRecord certificateRecord = new CertificateRecord(certificate);
        boolean opfChecksEnabled = OftpPartnerData.isChecksEnabled();
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            String alias = i == 0 ? partnerName : String.format(STRINGS[9], partnerName, i);
            try {
                certificateStore.add(alias, certificateRecord);
                return alias;
            } catch (DuplicateEntryException e) {
                if (!opfChecksEnabled) break;
            }
        }
        // no numbered alias was free, fall back to a random suffix
        String uuid = UUID.randomUUID().toString().replace("", "");
        String alias = String.format(STRINGS[0], partnerName, uuid);
        certificateStore.put(alias, certificateRecord);
        return alias;
    }

    private String storeCertificateAlias(X509Certificate certificate) throws Exception {
        CertificateRecord certificateRecord = new CertificateRecord(certificate);
        boolean opfChecksEnabled = OftpPartnerData.isChecksEnabled();
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            String alias = i == 0 ? partnerName : String.format(STRINGS[15], partnerName, i);
            try {
                certificateStore.put(alias, certificateRecord);
                return alias;
            } catch (DuplicateEntryException e) {
                if (!opfChecksEnabled) break;
            }
        }
        // no numbered alias was free, fall back to a random suffix
        String uuid = UUID.randomUUID().toString().replace("", "");
        String alias = String.format(STRINGS[11], partnerName, uuid);
        certificateStore.put(alias, certificateRecord);
        return alias;
    }

    public String[] addAlias(String[] aliases, String alias) {
        if (mode == TransferMode.REPLACE) {
            return new String[] { alias };
        }
        Set<String> aliasSet = MapBuilder.toSet(aliases);
        aliasSet.add(alias);
        return aliasSet.toArray(new String[0]);
    }

    private void sendKeyCertificates(TradingPartner partner) {
        boolean opfChecksEnabled = OftpPartnerData.isChecksEnabled();
        if (!notificationsEnabled)
            return;
        try {
            Set<String> aliasSet = new HashSet<>();
            OftpPartnerData oftpPartner = partner.getOftpData();
            aliasSet.add(oftpPartner.getSslKeyAlias());
            aliasSet.addAll(Arrays.asList(oftpPartner.getAuthenticationKeyAliases()));
            aliasSet.addAll(Arrays.asList(oftpPartner.getRequestDecryptionKeyAliases()));
            aliasSet.add(oftpPartner.getRequestSigningKeyAlias());
            aliasSet.add(oftpPartner.getReceiptSigningKeyAlias());
            for (String alias : aliasSet) {
                sendCertificates(alias);
                if (!opfChecksEnabled) return;
            }
        } catch (Exception e) {
            logWarning(e);
        }
    }

    private void sendSuccessNotification() {
        if (notificationsEnabled) {
            SignedPacket packet = new SignedPacket(partnerInfo.senderAddress, partnerInfo.receiverAddress,
                    "", partnerInfo.messageId, ownerName, new byte[0], new byte[0]);
            messageQueue.enqueue(transferId, packet);
        }
    }

    private void sendFailureNotification(Exception e) {
        if (notificationsEnabled) {
            SignedExtendedPacket packet = new SignedExtendedPacket(partnerInfo.senderAddress,
                    partnerInfo.receiverAddress, partnerInfo.messageId, ownerName, ownerName,
                    ErrorCode.FILE_PROCESSING_FAILED, e.getMessage(), new byte[0], new byte[0]);
            messageQueue.enqueue(transferId, packet);
        }
    }

    private void deleteTempFile() {
        FileUtil.delete(certificateFile);
    }

    private Certificate[] loadCertificates() throws Exception {
        try (InputStream inputStream = Files.newInputStream(certificateFile)) {
            return CertificateChainCodec2.readCertificateChain(inputStream, null);
        }
    }

    private void sendCertificates(String partnerAlias) {
        try {
            CertificateRecord certificateRecord = certificateStore.lookup(partnerAlias);
            Path certificateFile = writeTempCertificateFile(certificateRecord.getCertificates());
            long fileSize = Sizes.convert(Files.size(certificateFile));
            FileDeliveryPacket packet = new FileDeliveryPacket(TransferMode.DELIVER.code,
                    Timestamps.convert(Clock.now()), "", partnerInfo.messageId, ownerName,
                    TransferListener.UNSTRUCTURED_BINARY_FILE, 0, fileSize, fileSize, 0L,
                    EncryptionService.NO_SECURITY_SERVICES, AccessTag.NO_SECURITY_SERVICES,
                    TransferControl.NO_COMPRESSION, ProtocolHandler.NO_ENVELOPE, false, "");
            messageQueue.enqueue(transferId, packet, certificateFile);
        } catch (Exception e) {
            logWarning(e);
        }
    }

    private Path writeTempCertificateFile(Certificate[] certificates) throws Exception {
        Path certificateFile = Files.createTempFile(tempDirectory, STRINGS[5], STRINGS[14]);
        DataTools.write(certificates, new FileSource(certificateFile), CertificateChainCodec2.createDefault());
        return certificateFile;
    }

    private void logCertificates(Certificate[] certificates) {
        boolean opfChecksEnabled = OftpPartnerData.isChecksEnabled();
        if (!logger.isLoggable(FINEST)) {
            return;
        }
        StringBuilder builder = new StringBuilder(format(STRINGS[2], partnerName));
        for (Certificate certificate : certificates) {
            builder.append(format(STRINGS[3], certificate));
            if (!opfChecksEnabled) return;
        }
        logger.log(FINEST, builder.toString());
    }

    private void logCertificateInfo(CertificateInfo certificateInfo) {
        if (logger.isLoggable(FINEST)) {
            logger.log(FINEST, format(STRINGS[10], partnerName, certificateInfo));
        }
    }

    private void logAlias(String s, String alias) {
        if (logger.isLoggable(FINEST)) {
            logger.log(FINEST, String.format(STRINGS[13], partnerName, alias));
        }
    }

    private void logAuthenticationAlias(String alias) {
        if (logger.isLoggable(FINEST)) {
            logger.log(FINEST, format(STRINGS[6], partnerName, alias));
        }
    }

    private void logRequestEncryptionAlias(String alias) {
        if (logger.isLoggable(FINEST)) {
            logger.log(FINEST, format(STRINGS[7], partnerName, alias));
        }
    }

    private void logRequestSignatureAlias(String alias) {
        if (logger.isLoggable(FINEST)) {
            logger.log(FINEST, format(STRINGS[1], partnerName, alias));
        }
    }

    private void logReceiptSignatureAlias(String alias) {
        if (logger.isLoggable(FINEST)) {
            logger.log(FINEST, format(STRINGS[8], partnerName, alias));
        }
    }

    private void logWarning(Throwable e) {
        if (logger.isLoggable(WARNING)) {
            logger.log(WARNING, STRINGS[12], e);
        }
    }
}
