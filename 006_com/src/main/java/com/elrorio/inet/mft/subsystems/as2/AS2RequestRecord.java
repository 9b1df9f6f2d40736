package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.inet.as2.protocol.AS2Request;
import com.elrorio.inet.as2.protocol.messages.ReceiptSignatureOptions;
import com.elrorio.inet.as2.protocol.messages.SynchronousReceiptRequest;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.HexCodec;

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
    private static final String[] LABELS;

    // Decodes the encoded string table used by toString.
    static {
        String[] decoded = new String[31];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u001b';
        int position = -1;
        outer: while (true) {
            int key = 110;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int stageCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String value = new String(buffer).intern();
                            int limitValue = limit;
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    LABELS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\u0017';
                                    position = -1;
                                    break;
                            }
                            key = 54;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int keyValue = currentKey;
                    char[] target = buffer;
                    int targetIndex = index;
                    while (true) {
                        char[] output = target;
                        int outputIndex = targetIndex;
                        int outputKey = keyValue;
                        char original = target[targetIndex];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 86;
                                break;
                            case 1:
                                mask = 112;
                                break;
                            case 2:
                                mask = 73;
                                break;
                            case 3:
                                mask = 61;
                                break;
                            case 4:
                                mask = 102;
                                break;
                            case 5:
                                mask = 93;
                                break;
                            default:
                                mask = 87;
                                break;
                        }
                        output[outputIndex] = (char) (original ^ (outputKey ^ mask));
                        index++;
                        if (currentKey != 0) {
                            checkEnd = 1;
                            break;
                        }
                        keyValue = currentKey;
                        target = buffer;
                        targetIndex = currentKey;
                    }
                }
            }
        }
    }

    public static AS2RequestRecord recordFor(String id,
                                             AS2Request data,
                                             MessageDirection direction,
                                             String senderHost,
                                             String recipientUrl,
                                             ReceiptType receiptType,
                                             String filename,
                                             String filePath,
                                             String fileMimeType,
                                             long fileSize,
                                             MessageStatus status,
                                             String username,
                                             String tradingPartner,
                                             String errorDescription,
                                             String dt,
                                             String... eventIds) {

        AS2RequestRecord rv = new AS2RequestRecord(
                id,
                data.messageId,
                data.date.getTime(),
                direction,
                senderHost,
                recipientUrl,
                data.sender,
                data.recipient,
                data.subject,
                data.from,
                receiptType,
                "",
                "",
                "",
                "",
                "",
                new LinkedList<String>(),
                filename,
                filePath,
                fileMimeType,
                fileSize,
                data.encryptionAlgorithm != null ? EncryptionStatus.ENCRYPTED : EncryptionStatus.PLAIN,
                data.digest != null ? HexCodec.toHex(data.digest.value) : null,
                data.digest != null ? data.digest.algorithm : null,
                data.signatureAlgorithm != null ? SignatureStatus.VALID : SignatureStatus.ABSENT,
                data.encryptionAlgorithm,
                data.signatureAlgorithm,
                status,
                username,
                tradingPartner,
                errorDescription, dt, "",
                eventIds
        );

        initReceiptRequestParameters(rv, data);

        return rv;
    }

    private static void initReceiptRequestParameters(AS2RequestRecord record, AS2Request data) {
        if (data.receiptRequest instanceof com.elrorio.inet.as2.protocol.messages.ReceiptRequest) {
            com.elrorio.inet.as2.protocol.messages.ReceiptRequest signed = (com.elrorio.inet.as2.protocol.messages.ReceiptRequest) data.receiptRequest;

            record.setReceiptEmailAddress(signed.emailAddress);
            record.setAsyncReceiptDeliveryUrl(signed.asyncDeliveryUrl);

            initReceiptSignatureOptions(record, signed.signatureOptions);
        } else if (data.receiptRequest instanceof SynchronousReceiptRequest) {
            SynchronousReceiptRequest signed = (SynchronousReceiptRequest) data.receiptRequest;

            record.setReceiptEmailAddress(signed.emailAddress);

            initReceiptSignatureOptions(record, signed.signatureOptions);
        }
    }

    private static void initReceiptSignatureOptions(AS2RequestRecord record, ReceiptSignatureOptions signatureOptions) {
        if (signatureOptions != null) {
            record.setSignedReceiptProtocolImportance(signatureOptions.protocol.importance);
            record.setSignedReceiptProtocolSymbol(signatureOptions.protocol.value);
            record.setSignedReceiptMicAlgorithmImportance(signatureOptions.micAlgorithm.importance);
            record.setSignedReceiptMicAlgorithms(new LinkedList<String>(signatureOptions.micAlgorithm.value));
        }
    }

    public AS2RequestRecord(String id, String messageId, long date, MessageDirection direction,
                            String senderHost, String recipientUrl,
                            String sender, String recipient, String subject, String from,
                            ReceiptType receiptType, String receiptEmailAddress,
                            String asyncReceiptDeliveryUrl,
                            String signedReceiptProtocolImportance,
                            String signedReceiptProtocolSymbol,
                            String signedReceiptMicAlgorithmImportance,
                            List<String> signedReceiptMicAlgorithms,
                            String filename,
                            String filePath,
                            String fileMimeType,
                            long fileSize,
                            EncryptionStatus encryptionStatus,
                            String messageDigest,
                            String digestAlgorithm,
                            SignatureStatus signatureStatus,
                            String encryptionAlgorithm,
                            String signatureAlgorithm,
                            MessageStatus status,
                            String username,
                            String tradingPartner,
                            String errorDescription,
                            String dt,
                            String data,
                            String... eventIds) {
        super(id, messageId, date, direction, senderHost, recipientUrl, sender,
                recipient, subject, from, filename, receiptType, status, username, tradingPartner, errorDescription, dt, eventIds);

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
        this("", "", 0, MessageDirection.UNKNOWN, "", "", "", "", "", "",
                ReceiptType.NONE, "", "", "", "", "", Collections.<String>emptyList(),
                "", "", "", 0, EncryptionStatus.PLAIN, "", "", SignatureStatus.UNVERIFIABLE, "", "", MessageStatus.PENDING, "",
                "", "", "", "");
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

    public void setAccessUsername(String accessUsername) {
    }

    public void setAccessPassword(String accessPassword) {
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
        return LABELS[24] + id + '\'' +
                LABELS[26] + messageId + '\'' +
                LABELS[9] + date +
                LABELS[8] + direction +
                LABELS[17] + senderHost + '\'' +
                LABELS[20] + recipientUrl + '\'' +
                LABELS[12] + sender + '\'' +
                LABELS[22] + recipient + '\'' +
                LABELS[13] + subject + '\'' +
                LABELS[11] + from + '\'' +
                LABELS[27] + receiptType +
                LABELS[29] + receiptEmailAddress + '\'' +
                LABELS[0] + asyncReceiptDeliveryUrl + '\'' +
                LABELS[4] + signedReceiptProtocolImportance + '\'' +
                LABELS[28] + signedReceiptProtocolSymbol + '\'' +
                LABELS[5] + signedReceiptMicAlgorithmImportance + '\'' +
                LABELS[30] + signedReceiptMicAlgorithms +
                LABELS[25] + filename + '\'' +
                LABELS[18] + filePath + '\'' +
                LABELS[23] + fileMimeType + '\'' +
                LABELS[7] + fileSize +
                LABELS[6] + encryptionStatus +
                LABELS[15] + messageDigest + '\'' +
                LABELS[10] + digestAlgorithm + '\'' +
                LABELS[19] + signatureStatus +
                LABELS[21] + encryptionAlgorithm + '\'' +
                LABELS[2] + signatureAlgorithm + '\'' +
                LABELS[14] + status +
                LABELS[1] + username + '\'' +
                LABELS[3] + tradingPartner + '\'' +
                LABELS[16] + errorDescription + '\'' +
                '}';
    }

}
