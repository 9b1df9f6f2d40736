package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.inet.as2.protocol.MessageInfo;
import com.elrorio.inet.as2.protocol.messages.AsyncReceiptRequest;
import com.elrorio.inet.as2.protocol.messages.SignedReceiptOptions;
import com.elrorio.inet.as2.protocol.messages.SyncReceiptRequest;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.ClassMarker;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@ClassMarker
public class AS2RequestRecord extends AS2MessageRecord {
  // receipt request parameters
  private String receiptEmailAddress;
  private String asyncReceiptDeliveryUrl;
  private String signedReceiptProtocolImportance;
  private String signedReceiptProtocolSymbol;
  private String signedReceiptMicAlgorithmImportance;
  private List<String> signedReceiptMicAlgorithms;

  // message content parameters
  private String filePath;
  private String fileMimeType;
  private long fileSize;

  // message security parameters
  private EncryptionStatus encryptionStatus;
  private String messageDigest;
  private String digestAlgorithm;
  private SignatureStatus signatureStatus;
  private String encryptionAlgorithm;
  private String signatureAlgorithm;

  private String data;

  private static final String[] STRINGS;

  static {
    // decodes the string table used by toString
    String[] strings = new String[31];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    char chunkLength = '\u0011';
    int position = -1;
    int key = 88;
    boolean lastPart = false;
    while (true) {
      position++;
      char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 60;
            break;
          case 1:
            mask = 57;
            break;
          case 2:
            mask = 105;
            break;
          case 3:
            mask = 55;
            break;
          case 4:
            mask = 63;
            break;
          case 5:
            mask = 3;
            break;
          default:
            mask = 64;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      if ((position += chunkLength) < encodedLength) {
        chunkLength = encoded.charAt(position);
        continue;
      }
      if (lastPart) {
        break;
      }
      lastPart = true;
      encoded = "";
      encodedLength = encoded.length();
      chunkLength = '\u0014';
      position = -1;
      key = 6;
    }
    STRINGS = strings;
  }

  public static AS2RequestRecord recordFor(
    String id,
    MessageInfo info,
    MessageDirection direction,
    String senderHost,
    String recipientUrl,
    ReceiptType receiptType,
    String filename,
    String filePath,
    String fileMimeType,
    long fileSize,
    MessageStatus messageStatus,
    String tradingPartnerId,
    String recordId,
    String errorDescription,
    String colorCode,
    String... statusHistory) {
    AS2RequestRecord record = new AS2RequestRecord(
      id,
      info.messageId,
      info.requestDate.getTime(),
      direction,
      senderHost,
      recipientUrl,
      info.sender,
      info.recipient,
      info.subject,
      info.from,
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
      info.contentEncryptionAlgorithm != null ? EncryptionStatus.ENCRYPTED : EncryptionStatus.PLAIN,
      info.digest != null ? ByteFormat.format(info.digest.value) : null,
      info.digest != null ? info.digest.algorithm : null,
      info.digestSignatureAlgorithm != null ? SignatureStatus.VALID : SignatureStatus.ABSENT,
      info.contentEncryptionAlgorithm,
      info.digestSignatureAlgorithm,
      messageStatus,
      tradingPartnerId,
      recordId,
      errorDescription,
      colorCode,
      "",
      statusHistory
    );
    initReceiptRequestParameters(record, info);
    return record;
  }

  private static void initReceiptRequestParameters(AS2RequestRecord record, MessageInfo info) {
    if (info.messageDisposition instanceof AsyncReceiptRequest) {
      AsyncReceiptRequest disposition = (AsyncReceiptRequest) info.messageDisposition;

      record.setReceiptEmailAddress(disposition.notificationAddress);
      record.setAsyncReceiptDeliveryUrl(disposition.deliveryUrl);
      initReceiptSignatureOptions(record, disposition.signatureOptions);
    } else if (info.messageDisposition instanceof SyncReceiptRequest) {
      SyncReceiptRequest disposition = (SyncReceiptRequest) info.messageDisposition;

      record.setReceiptEmailAddress(disposition.notificationAddress);
      initReceiptSignatureOptions(record, disposition.signatureOptions);
    }
  }

  private static void initReceiptSignatureOptions(AS2RequestRecord record, SignedReceiptOptions options) {
    if (options != null) {
      record.setSignedReceiptProtocolImportance(options.protocol.importance);
      record.setSignedReceiptProtocolSymbol(options.protocol.value);
      record.setSignedReceiptMicAlgorithmImportance(options.micAlgorithms.importance);
      record.setSignedReceiptMicAlgorithms(new LinkedList<String>(options.micAlgorithms.value));
    }
  }

  public AS2RequestRecord(
    String id,
    String messageId,
    long date,
    MessageDirection direction,
    String senderHost,
    String recipientUrl,
    String sender,
    String recipient,
    String subject,
    String from,
    ReceiptType receiptType,
    String receiptEmailAddress,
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
    MessageStatus messageStatus,
    String tradingPartnerId,
    String recordId,
    String errorDescription,
    String colorCode,
    String data,
    String... statusHistory) {
    super(id, messageId, date, direction, senderHost, recipientUrl, sender, recipient, subject, from,
      filename, receiptType, messageStatus, tradingPartnerId, recordId, errorDescription, colorCode, statusHistory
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
      "",
      0,
      MessageDirection.UNKNOWN,
      "",
      "",
      "",
      "",
      "",
      "",
      ReceiptType.NONE,
      "",
      "",
      "",
      "",
      "",
      Collections.<String>emptyList(),
      "",
      "",
      "",
      0L,
      EncryptionStatus.PLAIN,
      "",
      "",
      SignatureStatus.UNVERIFIABLE,
      "",
      "",
      MessageStatus.PENDING,
      "",
      "",
      "",
      "",
      ""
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
    // no-op
  }

  public void setAccessPassword(String password) {
    // no-op
  }

  public void setSslClientKeyProvider(KeyProvider keyProvider) {
    // no-op
  }

  public void setSslHostKeyProvider(KeyProvider keyProvider) {
    // no-op
  }

  public void setEncryptionKeyProvider(KeyProvider keyProvider) {
    // no-op
  }

  public void setSigningKeyProvider(KeyProvider keyProvider) {
    // no-op
  }

  public void setReceiptAwaitingTimeout(int receiptAwaitingTimeout) {
    // no-op
  }

  @Override public String toString() {
    return STRINGS[27] + id + '\'' + STRINGS[15] + messageId + '\'' + STRINGS[12] + date + STRINGS[13] + direction +
      STRINGS[19] + senderHost + '\'' + STRINGS[4] + recipientUrl + '\'' + STRINGS[10] + sender + '\'' + STRINGS[28] +
      recipient + '\'' + STRINGS[11] + subject + '\'' + STRINGS[25] + from + '\'' + STRINGS[16] + receiptType +
      STRINGS[1] + receiptEmailAddress + '\'' + STRINGS[3] + asyncReceiptDeliveryUrl + '\'' +
      STRINGS[14] + signedReceiptProtocolImportance + '\'' + STRINGS[9] +
      signedReceiptProtocolSymbol + '\'' + STRINGS[24] + signedReceiptMicAlgorithmImportance + '\'' +
      STRINGS[22] + signedReceiptMicAlgorithms + STRINGS[6] + filename + '\'' + STRINGS[2] + filePath +
      '\'' + STRINGS[17] + fileMimeType + '\'' + STRINGS[5] + fileSize + STRINGS[7] + encryptionStatus +
      STRINGS[0] + messageDigest + '\'' + STRINGS[26] + digestAlgorithm + '\'' + STRINGS[30] +
      signatureStatus + STRINGS[23] + encryptionAlgorithm + '\'' + STRINGS[8] + signatureAlgorithm + '\'' +
      STRINGS[18] + status + STRINGS[20] + username + '\'' + STRINGS[21] + tradingPartner + '\'' + STRINGS[29] +
      errorDescription + '\'' + '}';
  }
}
