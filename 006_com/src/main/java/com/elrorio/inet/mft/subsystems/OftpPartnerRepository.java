package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.inet.OftpEndResponse;
import com.elrorio.inet.OftpEndToEndResponse;
import com.elrorio.inet.OftpNegativeEndResponse;
import com.elrorio.inet.OftpRequest;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.resources.OftpReverseProxyDescriptor;
import com.elrorio.util.Parameters;
import com.elrorio.util.ObjectNotFoundException;
import com.elrorio.util.StringDecoder;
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

/**
 * Repository for a single OFTP trading partner.
 *
 * <p>Each instance records messages for one partner and lists only the messages
 * of that partner's user.
 */
public class OftpPartnerRepository implements OftpFileTransfer.Repository {

    private static final String[] MESSAGES;

    private static final long BUFFER_SIZE = 512 * 1024;

    private final OftpRecordStore store;
    private final TransportAddress address;
    private final String username;
    private final String partnerName;
    private final String[] tags;
    private final Logger logger;
    private static final String keyPrefix;

    /** Creates a repository for the given partner. */
    public static OftpFileTransfer.Repository forPartner(OftpRecordStore store, TradingPartner partner) {
        return new OftpPartnerRepository(store,
            new TransportAddress(partner.getHost(), partner.getPort()),
            partner.getUsername(), partner.getName(), partner.getTags());
    }

    /** Creates a repository for the given reverse proxy channel. */
    public static OftpFileTransfer.Repository forReverseProxy(OftpRecordStore store, OftpReverseProxyDescriptor descriptor) {
        return new OftpPartnerRepository(store,
            new TransportAddress(descriptor.getHost(), descriptor.getPort()),
            descriptor.getUsername(),
            "",
            descriptor.getTags());
    }

    public OftpPartnerRepository(OftpRecordStore store, TransportAddress address, String username, String partnerName, String... tags) {
        Parameters.assertNotNull(store);
        this.store = store;
        Parameters.assertNotNull(address);
        this.address = address;
        Parameters.assertNotNull(username);
        this.username = username;
        Parameters.assertNotNull(partnerName);
        this.partnerName = partnerName;
        Parameters.assertNotNull(tags);
        this.tags = tags;
        logger = Logger.getLogger(MESSAGES[1]);
    }

    // -------------------------------------------------------------------------
    // Repository interface
    // -------------------------------------------------------------------------

    @Override
    public void storeSuccess(OftpRequest request, String filename) {
        try {
            OftpRequestRecord record = recordRequest(request, MessageDirection.OUTGOING, filename, MessageStatus.PENDING, "");
            store.save(record);
        } catch (Exception ex) {
            logWarningWithCause(MESSAGES[4] + request, ex);
        }
    }

    @Override
    public void storeFailure(OftpRequest request, String filename, String reason) {
        try {
            OftpRequestRecord record = recordRequest(request, MessageDirection.OUTGOING, filename, MessageStatus.FAILURE, reason);
            store.save(record);
        } catch (Exception ex) {
            logWarningWithCause(MESSAGES[7] + request, ex);
        }
    }

    @Override
    public void store(OftpEndResponse receipt) {
        try {
            OftpReceiptRecord record = recordReceipt(receipt, MessageDirection.OUTGOING);
            store.save(record);
            updateRequestStatus(record);
        } catch (Exception ex) {
            logWarningWithCause(MESSAGES[11] + receipt, ex);
        }
    }

    @Override
    public Collection<FileTransferRemoteFile> entries() throws Exception {
        List<OftpMessageInfo> infos = store.messageInfos();
        List<FileTransferRemoteFile> files = new LinkedList<>();
        for (OftpMessageInfo info : infos) {
            if (username.equals(info.getUsername())) {
                files.add(toRemoteFile(info));
            }
        }
        return files;
    }

    @Override
    public long dateOf(String fileName) throws Exception {
        String stripped = OftpMessageNames.stripExtension(fileName);
        OftpMessageRecord record = store.find(stripped);
        return record.getFileDate();
    }

    @Override
    public InputStream messageData(String fileName) throws Exception {
        String stripped = OftpMessageNames.stripExtension(fileName);
        OftpMessageRecord record = store.find(stripped);
        if (!username.equals(record.getUsername())) {
            throw new Exception(MESSAGES[0]);
        }
        if (record instanceof OftpRequestRecord) {
            return requestStream((OftpRequestRecord) record);
        }
        return receiptStream((OftpReceiptRecord) record);
    }

    // -------------------------------------------------------------------------
    // Private helpers
    // -------------------------------------------------------------------------

    private OftpRequestRecord recordRequest(OftpRequest request, MessageDirection direction, String filePath,
                                              MessageStatus status, String errorDescription) {
        return OftpRequestRecord.recordFor(request, new TransportAddress(localHostAddress(), 0), address,
            direction, filePath, username, partnerName, status, errorDescription, tags);
    }

    private OftpReceiptRecord recordReceipt(OftpEndResponse receipt, MessageDirection direction) {
        if (receipt instanceof OftpNegativeEndResponse) {
            return OftpReceiptRecord.recordFor((OftpNegativeEndResponse) receipt, new TransportAddress(localHostAddress(), 0), address,
                direction, username, partnerName, tags);
        }
        return OftpReceiptRecord.recordFor((OftpEndToEndResponse) receipt,
            new TransportAddress(localHostAddress(), 0), address, direction, username, partnerName, tags);
    }

    private FileTransferRemoteFile toRemoteFile(OftpMessageInfo info) throws Exception {
        return new FileTransferRemoteFile(OftpMessageNames.describe(info), "",
            false, false, 0, new Date(info.getDate()), true, false);
    }

    private InputStream requestStream(OftpRequestRecord info) throws Exception {
        String request = OftpRecordFormatter.format(info);
        return new ByteArrayInputStream(request.getBytes(StandardCharsets.UTF_8));
    }

    private boolean hasLocalFile(OftpRequestRecord record) {
        return !record.getFilePath().isEmpty() && new File(record.getFilePath()).exists();
    }

    private InputStream receiptStream(OftpReceiptRecord info) throws Exception {
        String receipt = OftpRecordFormatter.format(info);
        return new ByteArrayInputStream(receipt.getBytes(StandardCharsets.UTF_8));
    }

    private String localHostAddress() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            return MESSAGES[2];
        }
    }

    private void updateRequestStatus(OftpReceiptRecord receipt) {
        try {
            OftpRequestRecord record = store.findRequest(receipt.getFilename(), receipt.getFileDateString(),
                    MessageDirection.oppositeTo(receipt.getDirection()));
            record.setStatus(receipt.getStatus());
            if (receipt.getStatus() == MessageStatus.FAILURE) {
                record.setErrorDescription(String.format(MESSAGES[3], receipt.getErrorDescription(), receipt.getErrorCode()));
            }
            store.save(record);
        } catch (ObjectNotFoundException e) {
            logWarning(String.format(MESSAGES[5],
                receipt.getDirection() == MessageDirection.OUTGOING ? MESSAGES[8] : MESSAGES[10], receipt.getFilename(), receipt.getFileDateString()));
        } catch (Exception e) {
            logWarningWithCause(String.format(MESSAGES[6], receipt.getFilename(), receipt.getFileDateString(),
                    receipt.getStatus()), e);
        }
    }

    private void logWarning(String message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, StringDecoder.normalize(message));
        }
    }

    private void logWarningWithCause(String message, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, StringDecoder.normalize(message), throwable);
        }
    }

    // Decodes the XOR-encoded string table; each segment after the first is prefixed by its length.
    static {
        String[] decoded = new String[12];
        int count = 0;
        String source = "";
        int sourceLength = source.length();
        char segmentLength = '\u0019';
        int position = -1;
        int key = 90;
        boolean lastSource = false;
        while (true) {
            position++;
            char[] chars = source.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 79;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 60;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 4;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < sourceLength) {
                segmentLength = source.charAt(position);
            } else if (!lastSource) {
                source = "";
                sourceLength = source.length();
                segmentLength = '\b';
                position = -1;
                key = 111;
                lastSource = true;
            } else {
                break;
            }
        }
        MESSAGES = decoded;
        keyPrefix = MESSAGES[9];
    }
}
