package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.inet.OftpNegativeReceipt;
import com.elrorio.inet.OftpPositiveReceipt;
import com.elrorio.inet.OftpReceipt;
import com.elrorio.inet.OftpRequest;
import com.elrorio.inet.OftpTimestamps;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.resources.OftpReverseProxyDescriptor;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.net.TransportAddress;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OftpRepository implements OftpFileTransfer.Repository {

    private static final long BUFFER_SIZE = 512 * 1024;
    private final OftpMessageStore store;
    private final TransportAddress address;
    private final String username;
    private final String partnerName;
    private final Logger logger;

    public static OftpFileTransfer.Repository forPartner(OftpMessageStore store, TradingPartner partner) {
        return new OftpRepository(store, new TransportAddress(partner.getHost(), partner.getPort()), partner.getUsername(), partner.getName());
    }

    public static OftpFileTransfer.Repository forProxy(OftpMessageStore store, OftpReverseProxyDescriptor proxy) {
        return new OftpRepository(store, new TransportAddress(proxy.getHost(), proxy.getPort()), proxy.getUsername(), "");
    }

    public OftpRepository(OftpMessageStore store, TransportAddress address, String username, String partnerName) {
        Preconditions.checkNotNull(store);
        this.store = store;
        Preconditions.checkNotNull(address);
        this.address = address;
        Preconditions.checkNotNull((Object) username);
        this.username = username;
        Preconditions.checkNotNull((Object) partnerName);
        this.partnerName = partnerName;
        logger = Logger.getLogger(strings[1]);
    }

    @Override
    public void storeSuccess(OftpRequest request, String localFilePath) {
        try {
            OftpRequestRecord record = newRequestRecord(request, MessageDirection.OUTGOING, localFilePath, MessageStatus.PENDING, "");
            store.saveMessage(record);
        } catch (Exception e) {
            logWarning(strings[9] + request, e);
        }
    }

    @Override
    public void storeFailure(OftpRequest request, String localFilePath, String errorMessage) {
        try {
            OftpRequestRecord record = newRequestRecord(request, MessageDirection.OUTGOING, localFilePath, MessageStatus.FAILURE, errorMessage);
            store.saveMessage(record);
        } catch (Exception e) {
            logWarning(strings[9] + request, e);
        }
    }

    @Override
    public void store(OftpReceipt message) {
        try {
            OftpReceiptRecord record = newReceiptRecord(message, MessageDirection.INCOMING);
            store.saveMessage(record);
            updateRequestFromReceipt(record);
        } catch (Exception e) {
            logWarning(strings[10] + message, e);
        }
    }

    @Override
    public Collection<FileTransferRemoteFile> entries() throws Exception {
        List<OftpMessageInfo> messages = store.listMessages();
        List<FileTransferRemoteFile> result = new LinkedList<FileTransferRemoteFile>();
        for (OftpMessageInfo message : messages) {
            if (username.equals(message.getUsername())) {
                result.add(toRemoteFile(message));
            }
        }
        return result;
    }

    @Override
    public long dateOf(final String messageId) throws Exception {
        String usables = OftpMessageUtil.stripExtension(messageId);
        return store.findMessage(usables).getFileDate();
    }

    @Override
    public InputStream messageData(String messageId) throws Exception {
        String usables = OftpMessageUtil.stripExtension(messageId);
        OftpMessageRecord message = store.findMessage(usables);
        if (!username.equals(message.getUsername())) {
            throw new Exception(strings[2]);
        }
        return message instanceof OftpRequestRecord ? requestDataStream((OftpRequestRecord) message) : receiptDataStream((OftpReceiptRecord) message);
    }

    private OftpRequestRecord newRequestRecord(OftpRequest request, MessageDirection direction, String localFilePath, MessageStatus status, String errorMessage) {
        return OftpRequestRecord.recordFor(request, new TransportAddress(localAddress(), 0), address, direction, localFilePath, username, this.partnerName, status, errorMessage);
    }

    private OftpReceiptRecord newReceiptRecord(OftpReceipt receipt, MessageDirection direction) {
        if (receipt instanceof OftpPositiveReceipt) {
            return OftpReceiptRecord.recordFor((OftpPositiveReceipt) receipt, new TransportAddress(localAddress(), 0), address, direction, username, partnerName);
        } else {
            return OftpReceiptRecord.recordFor((OftpNegativeReceipt) receipt, new TransportAddress(localAddress(), 0), address, direction, username, partnerName);
        }
    }

    private FileTransferRemoteFile toRemoteFile(OftpMessageInfo message) throws Exception {
        return new FileTransferRemoteFile(OftpMessageUtil.describe(message), "", false, false, 0L, new Date(message.getDate()), true, false);
    }

    private InputStream requestDataStream(OftpRequestRecord entry) throws Exception {
        String description = OftpRecordFormatter.format(entry);
        return new ByteArrayInputStream(description.getBytes(strings[8]));
    }

    private boolean hasLocalFile(OftpRequestRecord entry) {
        return !entry.getFilePath().isEmpty() && new File(entry.getFilePath()).exists();
    }

    private InputStream receiptDataStream(OftpReceiptRecord entry) throws Exception {
        String description = OftpRecordFormatter.format(entry);
        return new ByteArrayInputStream(description.getBytes(strings[8]));
    }

    private String localAddress() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            return strings[0];
        }
    }

    private void updateRequestFromReceipt(OftpReceiptRecord receipt) {
        try {
            OftpRequestRecord request = store.findRequestRecord(receipt.getFilename(), receipt.getFileDate(), MessageDirection.oppositeTo(receipt.getDirection()));
            request.setStatus(receipt.getStatus());
            if (receipt.getStatus() == MessageStatus.FAILURE) {
                request.setErrorDescription(String.format(strings[5], receipt.getErrorDescription(), receipt.getErrorCode()));
            }
            store.saveMessage(request);
        } catch (RecordNotFoundException e) {
            logWarning(String.format(strings[6],
                    receipt.getDirection() == MessageDirection.OUTGOING ? strings[4] : strings[7],
                    receipt.getFilename(), OftpTimestamps.format(receipt.getFileDate())), e);
        } catch (Exception e) {
            logWarning(String.format(strings[3], receipt.getFilename(), OftpTimestamps.format(receipt.getFileDate()), receipt.getStatus()), e);
        }
    }

    private void logWarning(final String message, final Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, t);
        }
    }

    private static final String tag;
    private static final String[] strings;

    static {
        tag = decode("");
        String[] decoded = new String[11];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");
        decoded[6] = decode("");
        decoded[7] = decode("");
        decoded[8] = decode("");
        decoded[9] = decode("");
        decoded[10] = decode("");
        strings = decoded;
    }

    // Each character is XOR-ed with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
