package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.inet.as2.protocol.AS2MessageInfo;
import com.elrorio.inet.as2.protocol.messages.AsyncReceiptRequest;
import com.elrorio.inet.as2.protocol.messages.ReceiptSignatureOptions;
import com.elrorio.inet.as2.protocol.messages.SyncReceiptRequest;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.HexByteFormatter;
import com.elrorio.util.SourceMarker;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@SourceMarker
public class AS2RequestRecord extends AS2MessageRecord {

    private String               receiptEmailAddress;
    private String               asyncReceiptDeliveryUrl;
    private String               signedReceiptProtocolImportance;
    private String               signedReceiptProtocolSymbol;
    private String               signedReceiptMicAlgorithmImportance;
    private List<String>         signedReceiptMicAlgorithms;
    private String               filePath;
    private String               fileMimeType;
    private long                 fileSize;
    private EncryptionStatus     encryptionStatus;
    private String               messageDigest;
    private String               digestAlgorithm;
    private SignatureStatus      signatureStatus;
    private String               encryptionAlgorithm;
    private String               signatureAlgorithm;
    private String data;
    private static final String[] strings;

    static {
        // Decodes two packed tables; every entry is preceded by a char holding its length.
        int[] masks = {10, 102, 63, 32, 51, 124, 31};
        String[] decoded = new String[31];
        int count = 0;
        String packed = "";
        char entryLength = '\f';
        int key = 14;
        int position = -1;
        boolean secondTable = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + entryLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
            }
            decoded[count++] = new String(chars).intern();
            position += entryLength;
            if (position < packed.length()) {
                entryLength = packed.charAt(position);
                continue;
            }
            if (secondTable) {
                break;
            }
            secondTable = true;
            packed = "";
            entryLength = '\u0017';
            key = 75;
            position = -1;
        }
        strings = decoded;
    }

    public static AS2RequestRecord recordFor(
        String id, AS2MessageInfo info, MessageDirection direction, String senderHost, String recipientUrl, ReceiptType receiptType, String filename, String filePath,
        String fileMimeType, long fileSize, MessageStatus status, String accessUsername, String errorDescription, String httpContextPath, String tradingPartner,
        String... additionalFields) {

        AS2RequestRecord record = new AS2RequestRecord(
            id, info.messageId, info.date.getTime(), direction, senderHost, recipientUrl, info.sender, info.recipient, info.subject, info.from, receiptType, "", "",
            "", "", "", new LinkedList<String>(), filename, filePath, fileMimeType, fileSize,
            info.encryptionAlgorithm != null ? EncryptionStatus.ENCRYPTED : EncryptionStatus.PLAIN,
            info.digest != null ? HexByteFormatter.toHex(info.digest.value) : null, info.digest != null ? info.digest.algorithm : null,
            info.signatureAlgorithm != null ? SignatureStatus.VALID : SignatureStatus.ABSENT, info.encryptionAlgorithm, info.signatureAlgorithm, status, accessUsername,
            errorDescription, httpContextPath, tradingPartner, "", additionalFields
        );

        initReceiptRequestParameters(record, info);
        return record;
    }

    private static void initReceiptRequestParameters(AS2RequestRecord record, AS2MessageInfo info) {
        if (info.receiptRequest instanceof AsyncReceiptRequest) {
            AsyncReceiptRequest options = (AsyncReceiptRequest) info.receiptRequest;
            record.setReceiptEmailAddress(options.emailAddress);
            record.setAsyncReceiptDeliveryUrl(options.deliveryUrl);
            initReceiptSignatureOptions(record, options.signatureOptions);
        }

        if (info.receiptRequest instanceof SyncReceiptRequest) {
            SyncReceiptRequest options = (SyncReceiptRequest) info.receiptRequest;
            record.setReceiptEmailAddress(options.emailAddress);
            initReceiptSignatureOptions(record, options.signatureOptions);
        }
    }

    private static void initReceiptSignatureOptions(AS2RequestRecord record, ReceiptSignatureOptions options) {
        if (options != null) {
            record.setSignedReceiptProtocolImportance(options.protocol.importance);
            record.setSignedReceiptProtocolSymbol(options.protocol.symbol);
            record.setSignedReceiptMicAlgorithmImportance(options.micAlgorithm.importance);
            record.setSignedReceiptMicAlgorithms(new LinkedList<String>(options.micAlgorithm.algorithms));
        }
    }

    public AS2RequestRecord(
        String id, String messageId, long date, MessageDirection direction, String senderHost, String recipientUrl,
        String sender, String recipient, String subject, String from, ReceiptType receiptType, String receiptEmailAddress,
        String asyncReceiptDeliveryUrl, String signedReceiptProtocolImportance, String signedReceiptProtocolSymbol,
        String signedReceiptMicAlgorithmImportance, List<String> signedReceiptMicAlgorithms, String filename, String filePath, String fileMimeType, long fileSize,
        EncryptionStatus encryptionStatus, String messageDigest, String digestAlgorithm, SignatureStatus signatureStatus,
        String encryptionAlgorithm, String signatureAlgorithm, MessageStatus status, String accessUsername,
        String errorDescription, String httpContextPath, String tradingPartner, String data, String... additionalFields) {

        super(id, messageId, date, direction, senderHost, recipientUrl, sender, recipient, subject, from, filename, receiptType, status, accessUsername,
            errorDescription, httpContextPath, tradingPartner, additionalFields);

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
        this("", "", 0, MessageDirection.UNKNOWN, "", "", "", "", "", "", ReceiptType.NONE, "",
             "", "", "", "", Collections.<String>emptyList(), "", "" ,"", 0, EncryptionStatus.PLAIN,
             "", "", SignatureStatus.UNVERIFIABLE, "", "", MessageStatus.PENDING, "", "",
             "", "", "");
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


    @Override
    public String toString() {
        return strings[19] + id + '\'' +
               strings[28] + messageId + '\'' +
               strings[24] + date +
               strings[0] + direction +
               strings[16] + senderHost + '\'' +
               strings[21] + recipientUrl + '\'' +
               strings[9] + sender + '\'' +
               strings[5] + recipient + '\'' +
               strings[7] + subject + '\'' +
               strings[1] + from + '\'' +
               strings[4] + receiptType +
               strings[13] + receiptEmailAddress + '\'' +
               strings[3] + asyncReceiptDeliveryUrl + '\'' +
               strings[30] + signedReceiptProtocolImportance + '\'' +
               strings[10] + signedReceiptProtocolSymbol + '\'' +
               strings[22] + signedReceiptMicAlgorithmImportance + '\'' +
               strings[23] + signedReceiptMicAlgorithms +
               strings[6] + filename + '\'' +
               strings[25] + filePath + '\'' +
               strings[27] + fileMimeType + '\'' +
               strings[15] + fileSize +
               strings[2] + encryptionStatus +
               strings[14] + messageDigest + '\'' +
               strings[17] + digestAlgorithm + '\'' +
               strings[26] + signatureStatus +
               strings[29] + encryptionAlgorithm + '\'' +
               strings[8] + signatureAlgorithm + '\'' +
               strings[12] + status +
               strings[18] + username + '\'' +
               strings[20] + tradingPartner + '\'' +
               strings[11] + errorDescription + '\'' +
               '}';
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
}
