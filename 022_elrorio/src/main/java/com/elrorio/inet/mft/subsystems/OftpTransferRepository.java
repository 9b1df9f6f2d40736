package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.inet.ReceiptInfo;
import com.elrorio.inet.ReceiptInfoWithoutTags;
import com.elrorio.inet.ReceiptInfoWithTags;
import com.elrorio.inet.RequestInfo;
import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.inet.mft.resources.OftpReverseProxyDescriptor;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.net.TransportAddress;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OftpTransferRepository implements OftpFileTransfer.Repository {@SuppressWarnings("unused")
	private static final long BUFFER_SIZE = 512*1024;

	public static OftpFileTransfer.Repository forPartner(OftpMessageStore oftpMessageStore, TradingPartner tradingPartnerRecord) {
		return new OftpTransferRepository(oftpMessageStore,
                                          new TransportAddress(tradingPartnerRecord.getHost(), tradingPartnerRecord.getPort()),
                                          tradingPartnerRecord.getUsername(),
                                          tradingPartnerRecord.getName(),
                                          tradingPartnerRecord.getTags());
	}

	public static OftpFileTransfer.Repository forProxyDescriptor(OftpMessageStore oftpMessageStore, OftpReverseProxyDescriptor proxyDescriptor) {
        return new OftpTransferRepository(oftpMessageStore,
                                          new TransportAddress(proxyDescriptor.getHost(), proxyDescriptor.getPort()),
                                          proxyDescriptor.getUsername(),
                                          "",
                                          proxyDescriptor.getTags());
	}

	private final OftpMessageStore store;
	private final TransportAddress partnerAddress;
	private final String username;
	private final String partnerName;
	private final String[] tags;
	private final Logger logger;

	public OftpTransferRepository(OftpMessageStore store, TransportAddress partnerAddress, String username, String partnerName, String... tags) {
		Parameters.assertNotNull(store);
		this.store = store;
		Parameters.assertNotNull(partnerAddress);
		this.partnerAddress = partnerAddress;
		Parameters.assertNotNull(username);
		this.username = username;
		Parameters.assertNotNull(partnerName);
		this.partnerName = partnerName;
		Parameters.assertNotNull(tags);
		this.tags = tags;
		logger = Logger.getLogger(messages[9]);
	}

	@Override
	public void storeSuccess(RequestInfo requestInfo, String absolutePath) {
		try {
			OftpRequestRecord requestRecord = createRequestRecord(
					requestInfo, MessageDirection.OUTGOING, absolutePath, MessageStatus.PENDING, "");
			store.save(requestRecord);
		} catch (Exception e) {
			logWarningWithCause(messages[6] + requestInfo, e);
		}
	}

	@Override
	public void storeFailure(RequestInfo requestInfo, String absolutePath, String errorDescription) {
		try {
			OftpRequestRecord requestRecord = createRequestRecord(
					requestInfo, MessageDirection.OUTGOING, absolutePath, MessageStatus.FAILURE, errorDescription);
			store.save(requestRecord);
		} catch (Exception e) {
			logWarningWithCause(messages[8] + requestInfo, e);
		}
	}

	@Override
	public void store(ReceiptInfo receiptInfo) {
		try {
			OftpReceiptRecord receiptRecord = createReceiptRecord(
					receiptInfo, MessageDirection.OUTGOING);
			store.save(receiptRecord);
			applyReceipt(receiptRecord);
		} catch (Exception e) {
			logWarningWithCause(messages[1] + receiptInfo, e);
		}
	}

	@Override
	public Collection<FileTransferRemoteFile> entries() throws Exception {
		List<OftpMessageInfo> messageInfoList = store.listMessageInfos();
		boolean initialized = OftpMessageRecord.isInitialized();
		List<FileTransferRemoteFile> result = new LinkedList<FileTransferRemoteFile>();
		for (OftpMessageInfo messageInfo : messageInfoList) {
			if (username.equals(messageInfo.getUsername()))
				result.add(toRemoteFile(messageInfo));
			if (!initialized)
				break;
		}
		return result;
	}

	@Override
	public long dateOf(String remoteFilename) throws Exception {
		remoteFilename = OftpMessageUtils.stripExtension(remoteFilename);
		OftpMessageRecord record = store.findMessageRecord(remoteFilename);
		return record.getFileDate();
	}

	@Override
	public InputStream messageData(String remoteFilename) throws Exception {
		remoteFilename = OftpMessageUtils.stripExtension(remoteFilename);
		OftpMessageRecord record = store.findMessageRecord(remoteFilename);
		try {
			if (!username.equals(record.getUsername()))
				throw new Exception(messages[5]);
		} catch (Exception e) {
			throw unwrap(e);
		}
		try {
			if (record instanceof OftpRequestRecord)
				return requestDataStream((OftpRequestRecord)record);
		} catch (Exception e) {
			throw unwrap(e);
		}
		return receiptDataStream((OftpReceiptRecord)record);
	}

	private OftpRequestRecord createRequestRecord(RequestInfo requestInfo, MessageDirection direction, String localAbsolutePath,
			MessageStatus status, String errorDescription) {
		return OftpRequestRecord.recordFor(requestInfo,
                                           new TransportAddress(localHostAddress(), 0),
                                           partnerAddress,
                                           direction,
                                           localAbsolutePath,
                                           username,
                                           partnerName,
                                           status,
                                           errorDescription,
                                           tags);
	}

	private OftpReceiptRecord createReceiptRecord(ReceiptInfo receiptInfo, MessageDirection direction) {
		if (receiptInfo instanceof ReceiptInfoWithTags)
			return OftpReceiptRecord.recordFor((ReceiptInfoWithTags)receiptInfo,
                                               new TransportAddress(localHostAddress(), 0),
                                               partnerAddress,
                                               direction,
                                               username,
                                               partnerName,
                                               tags);
		return OftpReceiptRecord.recordFor((ReceiptInfoWithoutTags)receiptInfo,
                                           new TransportAddress(localHostAddress(), 0),
                                           partnerAddress,
                                           direction,
                                           username,
                                           partnerName,
                                           tags);
	}

	private FileTransferRemoteFile toRemoteFile(OftpMessageInfo messageInfo) throws Exception {
		return new FileTransferRemoteFile(
           OftpMessageUtils.describe(messageInfo), "", false, false, 0, new Date(messageInfo.getDate()), true, false);
	}

	private InputStream requestDataStream(OftpRequestRecord record) throws Exception {
		String descriptionText = OftpMessageFormatter.formatRequestRecord(record);
		return new ByteArrayInputStream(descriptionText.getBytes(StandardCharsets.UTF_8));
	}

	@SuppressWarnings("unused")
	private boolean hasLocalFile(OftpRequestRecord record) {
		return !record.getFilePath().isEmpty() && new File(record.getFilePath()).exists();
	}

	private InputStream receiptDataStream(OftpReceiptRecord record) throws Exception {
		String descriptionText = OftpMessageFormatter.formatReceiptRecord(record);
		return new ByteArrayInputStream(descriptionText.getBytes(StandardCharsets.UTF_8));
	}

	private String localHostAddress() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			return messages[4];
		}
	}

	private void applyReceipt(OftpReceiptRecord receiptRecord) {
		try {
			OftpRequestRecord requestRecord = store.createRequestRecord(
                    receiptRecord.getFilename(), receiptRecord.getFileDateString(), MessageDirection.oppositeTo(receiptRecord.getDirection()));
			requestRecord.setStatus(receiptRecord.getStatus());
			if (receiptRecord.getStatus() == MessageStatus.FAILURE)
				requestRecord.setErrorDescription(String.format(messages[7], receiptRecord.getErrorDescription(), receiptRecord.getErrorCode()));
			store.save(requestRecord);
		} catch (NotFoundException ex) {
			logWarning(String.format(messages[0],
					         	     receiptRecord.getDirection() == MessageDirection.OUTGOING ? messages[2] : messages[11],
								     receiptRecord.getFilename(),
								     receiptRecord.getFileDateString()));
		} catch (Exception e) {
			logWarningWithCause(String.format(messages[3],
                                              receiptRecord.getFilename(),
                                              receiptRecord.getFileDateString(),
                                              receiptRecord.getStatus()), e);
		}
	}

	private void logWarning(String text) {
		if (logger.isLoggable(Level.WARNING))
			logger.log(Level.WARNING, text);
	}

	private void logWarningWithCause(String text, Throwable cause) {
		if (logger.isLoggable(Level.WARNING))
			logger.log(Level.WARNING, text, cause);
	}

	private static Exception unwrap(Exception t) {
		return t;
	}

	private static final String[] messages;

	private static final String UNUSED_MESSAGE;

	// decodes the message table, which is stored in two key-specific blocks
	static {
		String[] decoded = new String[12];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		int segmentLength = 42;
		int position = -1;
		int key = 99;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 105;
						break;
					case 1:
						mask = 80;
						break;
					case 2:
						mask = 127;
						break;
					case 3:
						mask = 91;
						break;
					case 4:
						mask = 69;
						break;
					case 5:
						mask = 80;
						break;
					default:
						mask = 85;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < encodedLength) {
				segmentLength = encoded.charAt(position);
				continue;
			}
			if (lastBlock)
				break;
			lastBlock = true;
			encoded = "";
			encodedLength = "".length();
			segmentLength = 27;
			position = -1;
			key = 35;
		}
		messages = decoded;
		UNUSED_MESSAGE = messages[10];
	}
}
