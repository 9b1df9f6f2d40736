package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.inet.as2.protocol.AS2OutgoingMessage;
import com.elrorio.inet.as2.protocol.messages.AsyncReceiptOptions;
import com.elrorio.inet.as2.protocol.messages.SignedReceiptOptions;
import com.elrorio.inet.as2.protocol.messages.SyncReceiptOptions;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.BinaryEncoding;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@ApplicationMarker
public class AS2RequestRecord extends AS2MessageRecord {

    private String receiptEmailAddress;
    private String asyncReceiptDeliveryUrl;
    private String signedReceiptProtocolImportance;
    private String signedReceiptProtocolSymbol;
    private String signedReceiptMicAlgorithmImportance;
    private List<String> signedReceiptMicAlgorithms;

    private String filePath;
    private String fileMimeType;
    private long fileSize;

    private EncryptionStatus encryptionStatus;
    private String messageDigest;
    private String digestAlgorithm;
    private SignatureStatus signatureStatus;

    private String encryptionAlgorithm;
    private String signatureAlgorithm;

    private String data;

    public static AS2RequestRecord recordFor(String id, AS2OutgoingMessage message, MessageDirection direction, String localhost, String remoteHost,
            ReceiptType receiptType, String filename, String filePath, String fileMimeType, long fileSize, MessageStatus status, String userName,
            String roleName, String errorDescription, String contentType,
            String... additionalValues) {

        AS2RequestRecord requestRecord = new AS2RequestRecord(
                id, message.messageId, message.date.getTime(), direction, localhost, remoteHost,
                message.sender, message.recipient,
                message.subject, message.from,
                receiptType,
                "", "", "", "", "", new LinkedList<>(),
                filename, filePath, fileMimeType, fileSize,
                message.encryptionAlgorithm != null ? EncryptionStatus.ENCRYPTED : EncryptionStatus.PLAIN,
                message.messageDigest != null ? BinaryEncoding.encode(message.messageDigest.value) : null,
                message.messageDigest != null ? message.messageDigest.algorithm : null,
                message.signatureAlgorithm != null ? SignatureStatus.VALID : SignatureStatus.ABSENT,
                message.encryptionAlgorithm,
                message.signatureAlgorithm,
                status, userName, roleName, errorDescription, contentType, "", additionalValues
        );

        initReceiptRequestParameters(requestRecord, message);

        return requestRecord;
    }

    private static void initReceiptRequestParameters(AS2RequestRecord requestRecord, AS2OutgoingMessage message) {
        boolean initialized = AS2MessageRecord.isInitialized();
        if (message.receiptOptions instanceof AsyncReceiptOptions) {
            AsyncReceiptOptions receiptOptions = (AsyncReceiptOptions)message.receiptOptions;

            requestRecord.setReceiptEmailAddress(receiptOptions.receiptEmail);
            requestRecord.setAsyncReceiptDeliveryUrl(receiptOptions.deliveryUrl);
            initReceiptSignatureOptions(requestRecord, receiptOptions.signedOptions);
            if (initialized) {
                return;
            }
        }

        if (message.receiptOptions instanceof SyncReceiptOptions) {
            SyncReceiptOptions receiptOptions = (SyncReceiptOptions)message.receiptOptions;

            requestRecord.setReceiptEmailAddress(receiptOptions.receiptEmail);
            initReceiptSignatureOptions(requestRecord, receiptOptions.signedOptions);
        }
    }

    private static void initReceiptSignatureOptions(AS2RequestRecord requestRecord, SignedReceiptOptions signedOptions) {
        if (signedOptions != null) {
            requestRecord.setSignedReceiptProtocolImportance(signedOptions.protocol.importance);
            requestRecord.setSignedReceiptProtocolSymbol(signedOptions.protocol.symbol);
            requestRecord.setSignedReceiptMicAlgorithmImportance(signedOptions.mic.importance);
            requestRecord.setSignedReceiptMicAlgorithms(new LinkedList<>(signedOptions.mic.algorithms));
        }
    }

    public AS2RequestRecord(String id, String messageId, long date, MessageDirection direction, String localhost, String remoteHost, String sender,
            String recipient, String subject,
            String from, ReceiptType receiptType, String receiptEmailAddress, String asyncReceiptDeliveryUrl,
            String signedReceiptProtocolImportance, String signedReceiptProtocolSymbol, String signedReceiptMicAlgorithmImportance,
            List<String> signedReceiptMicAlgorithms, String filename, String filePath, String fileMimeType,
            long fileSize, EncryptionStatus encryptionStatus, String messageDigest,
            String digestAlgorithm, SignatureStatus signatureStatus,
            String encryptionAlgorithm, String signatureAlgorithm,
            MessageStatus status, String userName, String roleName, String errorDescription, String contentType, String data,
            String... additionalValues) {

        super(
                id,
                messageId, date, direction, localhost, remoteHost, sender, recipient, subject, from, filename, receiptType,
                status, userName, roleName, errorDescription, contentType, additionalValues
        );

        this.receiptEmailAddress = receiptEmailAddress;
        this.asyncReceiptDeliveryUrl = asyncReceiptDeliveryUrl;
        this.signedReceiptProtocolImportance = signedReceiptProtocolImportance;
        this.signedReceiptProtocolSymbol = signedReceiptProtocolSymbol;
        this.signedReceiptMicAlgorithmImportance = signedReceiptMicAlgorithmImportance;
        this.signedReceiptMicAlgorithms = signedReceiptMicAlgorithms;
        this.filePath = filePath;
        this.fileMimeType = fileMimeType;
        this.fileSize = fileSize;
        this.encryptionStatus = encryptionStatus;
        this.messageDigest = messageDigest;
        this.digestAlgorithm = digestAlgorithm;
        this.signatureStatus = signatureStatus;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.signatureAlgorithm = signatureAlgorithm;
        this.data = data;
    }

    public AS2RequestRecord() {
        this(
                "",
                "", 0, MessageDirection.UNKNOWN, "", "", "", "", "", "",
                ReceiptType.NONE, "", "", "", "", "", Collections.emptyList(),
                "", "", "", 0L,
                EncryptionStatus.PLAIN, "", "", SignatureStatus.UNVERIFIABLE, "", "",
                MessageStatus.PENDING, "", "", "", "", ""
        );
    }

    public String getReceiptEmailAddress() {
        return receiptEmailAddress;
    }

    public void setReceiptEmailAddress(String receiptEmailAddress) {
        this.receiptEmailAddress = receiptEmailAddress;
    }

    public String getAsyncReceiptDeliveryUrl() {
        return asyncReceiptDeliveryUrl;
    }

    public void setAsyncReceiptDeliveryUrl(String asyncReceiptDeliveryUrl) {
        this.asyncReceiptDeliveryUrl = asyncReceiptDeliveryUrl;
    }

    public String getSignedReceiptProtocolImportance() {
        return signedReceiptProtocolImportance;
    }

    public void setSignedReceiptProtocolImportance(String signedReceiptProtocolImportance) {
        this.signedReceiptProtocolImportance = signedReceiptProtocolImportance;
    }

    public String getSignedReceiptProtocolSymbol() {
        return signedReceiptProtocolSymbol;
    }

    public void setSignedReceiptProtocolSymbol(String signedReceiptProtocolSymbol) {
        this.signedReceiptProtocolSymbol = signedReceiptProtocolSymbol;
    }

    public String getSignedReceiptMicAlgorithmImportance() {
        return signedReceiptMicAlgorithmImportance;
    }

    public void setSignedReceiptMicAlgorithmImportance(String signedReceiptMicAlgorithmImportance) {
        this.signedReceiptMicAlgorithmImportance = signedReceiptMicAlgorithmImportance;
    }

    public List<String> getSignedReceiptMicAlgorithms() {
        return signedReceiptMicAlgorithms;
    }

    public void setSignedReceiptMicAlgorithms(List<String> signedReceiptMicAlgorithms) {
        this.signedReceiptMicAlgorithms = signedReceiptMicAlgorithms;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileMimeType() {
        return fileMimeType;
    }

    public void setFileMimeType(String fileMimeType) {
        this.fileMimeType = fileMimeType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public EncryptionStatus getEncryptionStatus() {
        return encryptionStatus;
    }

    public void setEncryptionStatus(EncryptionStatus encryptionStatus) {
        this.encryptionStatus = encryptionStatus;
    }

    public SignatureStatus getSignatureStatus() {
        return signatureStatus;
    }

    public void setSignatureStatus(SignatureStatus signatureStatus) {
        this.signatureStatus = signatureStatus;
    }

    public String getMessageDigest() {
        return messageDigest;
    }

    public void setMessageDigest(String messageDigest) {
        this.messageDigest = messageDigest;
    }

    public String getDigestAlgorithm() {
        return digestAlgorithm;
    }

    public void setDigestAlgorithm(String digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public void setEncryptionAlgorithm(String encryptionAlgorithm) {
        this.encryptionAlgorithm = encryptionAlgorithm;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public void setSignatureAlgorithm(String signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setAccessUsername(String username) {
    }

    public void setAccessPassword(String password) {
    }

    public void setSslClientKeyProvider(KeyProvider sslClientKeyProvider) {
    }

    public void setSslHostKeyProvider(KeyProvider sslHostKeyProvider) {
    }

    public void setEncryptionKeyProvider(KeyProvider encryptionKeyProvider) {
    }

    public void setSigningKeyProvider(KeyProvider signingKeyProvider) {
    }

    public void setReceiptAwaitingTimeout(int receiptAwaitingTimeout) {
    }

    @Override
    public String toString() {
        boolean initialized = AS2MessageRecord.isInitialized();
        StringBuilder sb = new StringBuilder()
                .append(toStringLabels[24]).append(id).append('\'')
                .append(toStringLabels[15]).append(messageId).append('\'')
                .append(toStringLabels[7]).append(date)
                .append(toStringLabels[8]).append(direction)
                .append(toStringLabels[27]).append(senderHost).append('\'')
                .append(toStringLabels[10]).append(recipientUrl).append('\'')
                .append(toStringLabels[9]).append(sender).append('\'')
                .append(toStringLabels[0]).append(recipient).append('\'')
                .append(toStringLabels[28]).append(subject).append('\'')
                .append(toStringLabels[29]).append(from).append('\'')
                .append(toStringLabels[20]).append(receiptType)
                .append(toStringLabels[26]).append(receiptEmailAddress).append('\'')
                .append(toStringLabels[2]).append(asyncReceiptDeliveryUrl).append('\'')
                .append(toStringLabels[18]).append(signedReceiptProtocolImportance).append('\'')
                .append(toStringLabels[30]).append(signedReceiptProtocolSymbol).append('\'')
                .append(toStringLabels[13]).append(signedReceiptMicAlgorithmImportance).append('\'')
                .append(toStringLabels[17]).append(signedReceiptMicAlgorithms)
                .append(toStringLabels[11]).append(filename).append('\'')
                .append(toStringLabels[19]).append(filePath).append('\'')
                .append(toStringLabels[4]).append(fileMimeType).append('\'')
                .append(toStringLabels[3]).append(fileSize)
                .append(toStringLabels[6]).append(encryptionStatus)
                .append(toStringLabels[22]).append(messageDigest).append('\'')
                .append(toStringLabels[12]).append(digestAlgorithm).append('\'')
                .append(toStringLabels[1]).append(signatureStatus)
                .append(toStringLabels[23]).append(encryptionAlgorithm).append('\'')
                .append(toStringLabels[14]).append(signatureAlgorithm).append('\'')
                .append(toStringLabels[16]).append(status)
                .append(toStringLabels[21]).append(username).append('\'')
                .append(toStringLabels[25]).append(tradingPartner).append('\'')
                .append(toStringLabels[5]).append(errorDescription).append('\'')
                .append('}');
        String s = sb.toString();
        if (Parameters.current() != null) {
            AS2MessageRecord.setInitialized(!initialized);
        }
        return s;
    }

    private static final String[] toStringLabels;

    static {
        String[] labels = new String[31];
        int count = decodeLabels("", 13, 23, labels, 0);
        decodeLabels("", 8, 94, labels, count);
        toStringLabels = labels;
    }

    // The encoded text is a run of chunks, each preceded by its length char (the first length is given),
    // and every chunk is XOR-masked with the key and a 7-step pattern.
    private static int decodeLabels(String encoded, int firstLength, int key, String[] target, int index) {
        int position = 0;
        int length = firstLength;
        while (true) {
            char[] chars = encoded.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 36;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 95;
                        break;
                    case 5:
                        mask = 28;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= encoded.length()) {
                return index;
            }
            length = encoded.charAt(position);
            position++;
        }
    }
}
