package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.inet.as2.protocol.AS2Message;
import com.elrorio.inet.as2.protocol.messages.ReceiptRequest;
import com.elrorio.inet.as2.protocol.messages.ReceiptSignatureOptions;
import com.elrorio.inet.as2.protocol.messages.SyncReceiptRequest;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.Bytes;
import com.elrorio.util.Parameters;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@ApiMarker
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

	public AS2RequestRecord() {
		this("", "", 0L, MessageDirection.UNKNOWN, "", "", "", "", "", "", ReceiptType.NONE, "", "", "", "", "", Collections.<String>emptyList(), "", "", "", 0L, EncryptionStatus.PLAIN, "", "", SignatureStatus.UNVERIFIABLE, "", "", MessageStatus.PENDING, "", "", "", "", "");
	}

	public static AS2RequestRecord recordFor(
		String id,
		AS2Message as2Message,
		MessageDirection direction,
		String rootDataPath,
		String fileName,
		ReceiptType type,
		String originalFilename,
		String filePath,
		String fileMimeType,
		long fileSize,
		MessageStatus status,
		String accessUsername,
		String receiptEmail,
		String errorDescription,
		String details,
		String ... statusNotes
	) {

		AS2RequestRecord record = new AS2RequestRecord(
			id,
			as2Message.messageId,
			as2Message.date.getTime(),
			direction,
			rootDataPath,
			fileName,
			as2Message.as2From,
			as2Message.as2To,
			as2Message.subject,
			as2Message.from,
			type,
			"",
			"",
			"",
			"",
			"",
			new LinkedList<String>(),
			originalFilename,
			filePath,
			fileMimeType,
			fileSize,
			as2Message.encryptionAlgorithm != null ? EncryptionStatus.ENCRYPTED : EncryptionStatus.PLAIN,
			(as2Message.digest != null) ? Bytes.format(as2Message.digest.value) : null,
			(as2Message.digest != null) ? as2Message.digest.algorithm : null,
			(as2Message.signatureAlgorithm != null) ? SignatureStatus.VALID : SignatureStatus.ABSENT,
			as2Message.encryptionAlgorithm,
			as2Message.signatureAlgorithm,
			status,
			accessUsername,
			receiptEmail,
			errorDescription,
			details,
			"",
			statusNotes
		);

		initReceiptRequestParameters(record, as2Message);
		return record;
	}

	private static void initReceiptRequestParameters(AS2RequestRecord record, AS2Message as2Message) {
		String[] flags = AS2MessageRecord.getControlFlags();
		if (as2Message.receiptRequest instanceof ReceiptRequest) {
			ReceiptRequest receiptRequest = (ReceiptRequest) as2Message.receiptRequest;
			record.setReceiptEmailAddress(receiptRequest.receiptEmailAddress);
			record.setAsyncReceiptDeliveryUrl(receiptRequest.asyncReceiptDeliveryUrl);
			initReceiptSignatureOptions(record, receiptRequest.signatureOptions);
			if (flags != null) {
				return;
			}
		}

		if (as2Message.receiptRequest instanceof SyncReceiptRequest) {
			SyncReceiptRequest syncReceiptRequest = (SyncReceiptRequest) as2Message.receiptRequest;
			record.setReceiptEmailAddress(syncReceiptRequest.receiptEmailAddress);
			initReceiptSignatureOptions(record, syncReceiptRequest.signatureOptions);
		}
	}

	private static void initReceiptSignatureOptions(AS2RequestRecord record, ReceiptSignatureOptions signatureOptions) {
		if (signatureOptions != null) {
			record.setSignedReceiptProtocolImportance(signatureOptions.protocol.importance);
			record.setSignedReceiptProtocolSymbol(signatureOptions.protocol.symbol);
			record.setSignedReceiptMicAlgorithmImportance(signatureOptions.micAlgorithms.importance);
			record.setSignedReceiptMicAlgorithms(new LinkedList<String>(signatureOptions.micAlgorithms.algorithms));
		}
	}

	public AS2RequestRecord(String id,
	                        String messageId,
	                        long date,
	                        MessageDirection direction,
	                        String localFileWriteRootDir,
	                        String localFileWritePath,
	                        String as2From,
	                        String as2To,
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
	                        MessageStatus status,
	                        String accessUsername,
	                        String receiptEmail,
	                        String errorDescription,
	                        String details,
	                        String data,
	                        String ... statusNotes) {
		super(id, messageId, date, direction, localFileWriteRootDir, localFileWritePath, as2From, as2To, subject, from, filename, receiptType, status, accessUsername, receiptEmail, errorDescription, details, statusNotes);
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
		// do nothing
	}

	public void setAccessPassword(String accessPassword) {
		// do nothing
	}

	public void setSslClientKeyProvider(KeyProvider keyProvider) {
		// do nothing
	}

	public void setSslHostKeyProvider(KeyProvider keyProvider) {
		// do nothing
	}

	public void setEncryptionKeyProvider(KeyProvider keyProvider) {
		// do nothing
	}

	public void setSigningKeyProvider(KeyProvider keyProvider) {
		// do nothing
	}

	public void setReceiptAwaitingTimeout(int receiptAwaitingTimeout) {
		// do nothing
	}

	@Override
	public String toString() {
		AS2MessageRecord.getControlFlags();
		StringBuilder builder = new StringBuilder();
		String[] labels = AS2RequestRecord.labels;
		String result = builder.append(labels[1]).append(id).append('\'').append(labels[10]).append(messageId).append('\'')
				.append(labels[18]).append(date).append(labels[11]).append(direction).append(labels[26]).append(senderHost)
				.append('\'').append(labels[27]).append(recipientUrl).append('\'').append(labels[15]).append(sender).append('\'')
				.append(labels[4]).append(recipient).append('\'').append(labels[22]).append(subject).append('\'').append(labels[17])
				.append(from).append('\'').append(labels[2]).append(receiptType).append(labels[14]).append(receiptEmailAddress)
				.append('\'').append(labels[6]).append(asyncReceiptDeliveryUrl).append('\'').append(labels[8])
				.append(signedReceiptProtocolImportance).append('\'').append(labels[28]).append(signedReceiptProtocolSymbol)
				.append('\'').append(labels[0]).append(signedReceiptMicAlgorithmImportance).append('\'').append(labels[13])
				.append(signedReceiptMicAlgorithms).append(labels[16]).append(filename).append('\'').append(labels[21])
				.append(filePath).append('\'').append(labels[5]).append(fileMimeType).append('\'').append(labels[9])
				.append(fileSize).append(labels[29]).append(encryptionStatus).append(labels[23]).append(messageDigest)
				.append('\'').append(labels[3]).append(digestAlgorithm).append('\'').append(labels[20]).append(signatureStatus)
				.append(labels[19]).append(encryptionAlgorithm).append('\'').append(labels[24]).append(signatureAlgorithm)
				.append('\'').append(labels[12]).append(status).append(labels[25]).append(username).append('\'').append(labels[30])
				.append(tradingPartner).append('\'').append(labels[7]).append(errorDescription).append('\'').append('}')
				.toString();
		if (Parameters.getCheckValue() == 0) {
			AS2MessageRecord.setControlFlags(new String[2]);
		}
		return result;
	}

	private static final String[] labels;

	// Decodes the label table used by toString.
	static {
		String[] strings = new String[31];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char partLength = '\'';
		int position = -1;
		outer:
		while (true) {
			int key = 10;
			position++;
			String part = encoded.substring(position, position + partLength);
			int mode = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 108;
							break;
						case 1:
							mask = 111;
							break;
						case 2:
							mask = 92;
							break;
						case 3:
							mask = 36;
							break;
						case 4:
							mask = 69;
							break;
						case 5:
							mask = 33;
							break;
						default:
							mask = 100;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				String decoded = new String(chars).intern();
				switch (mode) {
					case 0:
						strings[count++] = decoded;
						if ((position += partLength) < encodedLength) {
							partLength = encoded.charAt(position);
							break;
						}
						labels = strings;
						break outer;
					default:
						strings[count++] = decoded;
						if ((position += partLength) < encodedLength) {
							partLength = encoded.charAt(position);
							continue outer;
						}
						encoded = "";
						encodedLength = ""
								.length();
						partLength = '\u0013';
						position = -1;
						break;
				}
				key = 27;
				position++;
				part = encoded.substring(position, position + partLength);
				mode = 0;
			}
		}
	}
}
