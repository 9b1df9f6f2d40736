package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.inet.OftpDefaultReceipt;
import com.elrorio.inet.OftpFileRequest;
import com.elrorio.inet.OftpReceipt;
import com.elrorio.inet.OftpSpecialReceipt;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.resources.OftpReverseProxyDescriptor;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.net.TransportAddress;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * File transfer repository that gives access to locally stored OFTP messages.
 */
public class OftpTransferRepository implements OftpFileTransfer.Repository {

    private static final long BUFFER_SIZE = 1024 * 512;
    private static final String FIRST_TEXT;

    private final OftpMessageStore recordStore;
    private final TransportAddress remoteAddress;
    private final String username;
    private final String partnerName;
    private final String[] tags;
    private final Logger logger;

    private static final String[] strings;

    // Decodes the string constants of this class
    static {
        String[] decoded = new String[12];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int segmentLength = 27;
        int position = -1;
        int key = 26;
        boolean secondPart = false;
        while (true) {
            position++;
            decoded[count++] = decode(data.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = 35;
            position = -1;
            key = 118;
            secondPart = true;
        }
        strings = decoded;
        FIRST_TEXT = strings[0];
    }

    private static String decode(String segment, int key) {
        int[] masks = {117, 106, 39, 25, 121, 93, 8};
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static OftpFileTransfer.Repository forPartner(OftpMessageStore recordStore, TradingPartner partner) {
        return new OftpTransferRepository(recordStore, new TransportAddress(partner.getHost(), partner.getPort()),  partner.getUsername(), partner.getName(), partner.getTags());
    }

    public static OftpFileTransfer.Repository forProxy(OftpMessageStore recordStore, OftpReverseProxyDescriptor descriptor) {
        return new OftpTransferRepository(recordStore, new TransportAddress(descriptor.getHost(), descriptor.getPort()),  descriptor.getUsername(), "", descriptor.getTags());
    }

    public OftpTransferRepository(OftpMessageStore recordStore, TransportAddress remoteAddress, String username, String partnerName, String... tags ) {
        Parameters.assertNotNull(recordStore);
        this.recordStore = recordStore;
        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        Parameters.assertNotNull(username);
        this.username = username;
        Parameters.assertNotNull(partnerName);
        this.partnerName = partnerName;
        Parameters.assertNotNull(tags);
        this.tags = tags;
        this.logger = Logger.getLogger(strings[10]);
    }

    @Override
    public void storeSuccess(OftpFileRequest requestRecord, String filePath) {
        try {
            OftpRequestRecord record = createRequestRecord(requestRecord, MessageDirection.OUTGOING, filePath, MessageStatus.PENDING,"");
            recordStore.save(record);
        } catch (Exception e) {
            logWarningWithCause(strings[7] + requestRecord, e);
        }
    }

    @Override
    public void storeFailure(OftpFileRequest requestRecord, String filePath, String exceptionDescription) {
        try {
            OftpRequestRecord record = createRequestRecord(requestRecord, MessageDirection.OUTGOING, filePath, MessageStatus.FAILURE, exceptionDescription);
            recordStore.save(record);
        } catch (Exception e) {
            logWarningWithCause(strings[11] + requestRecord, e);
        }
    }

    @Override
    public void store(OftpReceipt receipt) {
        try {
            OftpReceiptRecord record = createReceiptRecord(receipt, MessageDirection.OUTGOING);
            recordStore.save(record);
            applyReceipt(record);
        } catch (Exception e) {
            logWarningWithCause(strings[3] + receipt, e);
        }
    }

    @Override
    public Collection<FileTransferRemoteFile> entries() throws Exception {
        List<OftpMessageInfo> recordInfos = recordStore.findAll();
        List<FileTransferRemoteFile> remoteFiles = new LinkedList<FileTransferRemoteFile>();
        Parameters[] guards = OftpMessageRecord.parameterGuards();
        Iterator iterator = recordInfos.iterator();

        while(true) {
            if (iterator.hasNext()) {
                OftpMessageInfo info = (OftpMessageInfo)iterator.next();
                if (username.equals(info.getUsername())) {
                    remoteFiles.add(toRemoteFile(info));
                }

                if (guards != null) {
                    return remoteFiles;
                }
                continue;
            }

            return remoteFiles;
        }
    }

    @Override
    public long dateOf(String filename) throws Exception {
        String id = OftpMessageNames.stripExtension(filename);
        OftpMessageRecord r = recordStore.findById(id);
        return r.getFileDate();
    }

    @Override
    public InputStream messageData(String filename) throws Exception {
        String id = OftpMessageNames.stripExtension(filename);
        OftpMessageRecord r = recordStore.findById(id);

        try {
            if (!username.equals(r.getUsername())) {
                throw new Exception(strings[4]);
            }
        } catch (Exception e) {
            throw asException(e);
        }

        try {
            if (r instanceof  OftpRequestRecord) {
                return requestDataStream((OftpRequestRecord) r);
            }
        } catch (Exception e) {
            throw asException(e);
        }

        return receiptDataStream((OftpReceiptRecord) r);
    }

    private OftpRequestRecord createRequestRecord(OftpFileRequest requestRecord, MessageDirection direction, String filePath, MessageStatus status, String errorDescription) {
        return OftpRequestRecord.recordFor(
                requestRecord,
                new TransportAddress(localHostAddress(), 0),
                remoteAddress,
                direction,
                filePath, username, partnerName,
                status,
                errorDescription, tags);
    }

    private OftpReceiptRecord createReceiptRecord(OftpReceipt receipt, MessageDirection direction) {
        if (receipt instanceof OftpSpecialReceipt) {
            return OftpReceiptRecord.recordFor(
                    (OftpSpecialReceipt) receipt,
                    new TransportAddress(localHostAddress(), 0),
                    remoteAddress,
                    direction,
                    username, partnerName, tags);
        } else {
            return OftpReceiptRecord.recordFor(
                    (OftpDefaultReceipt) receipt,
                    new TransportAddress(localHostAddress(), 0),
                    remoteAddress,
                    direction,
                    username, partnerName, tags);
        }
    }

    private FileTransferRemoteFile toRemoteFile(OftpMessageInfo recordInfo) throws Exception {
        return new FileTransferRemoteFile(OftpMessageNames.describeMessage(recordInfo),
                "",
                false,
                false,
                0,
                new Date(recordInfo.getDate()),
                true,
                false
        );
    }

    private InputStream requestDataStream(OftpRequestRecord record) throws Exception {
        String formatted = OftpRecordFormatter.formatRequest(record);
        return new ByteArrayInputStream(formatted.getBytes(StandardCharsets.UTF_8));
    }

    private boolean hasLocalFile(OftpRequestRecord record) {
        return !record.getFilePath().isEmpty() && new File(record.getFilePath()).exists();
    }

    private InputStream receiptDataStream(OftpReceiptRecord record) throws Exception {
        String formatted = OftpRecordFormatter.formatReceipt(record);
        return new ByteArrayInputStream(formatted.getBytes(StandardCharsets.UTF_8));
    }

    private String localHostAddress() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            return strings[8];
        }
    }

    private void applyReceipt(OftpReceiptRecord receipt) {
        try {
            OftpRequestRecord record = recordStore.findRequest(receipt.getFilename(), receipt.getFileDateString(), MessageDirection.oppositeTo(receipt.getDirection()));

            record.setStatus(receipt.getStatus());
            if (receipt.getStatus() == MessageStatus.FAILURE) {
                record.setErrorDescription(String.format(strings[9], receipt.getErrorDescription(), receipt.getErrorCode()));
            }

            recordStore.save(record);
        } catch (NotFoundException2 e) {
            logWarning(String.format(strings[5],
                    receipt.getDirection() == MessageDirection.OUTGOING ? strings[6] : strings[1],
                    receipt.getFilename(),
                    receipt.getFileDateString()));
        } catch (Exception e) {
            logWarningWithCause(String.format(strings[2],
                    receipt.getFilename(),
                    receipt.getFileDateString(),
                    receipt.getStatus()), e);
        }
    }

    private void logWarning(String message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message);
        }
    }

    private void logWarningWithCause(String message, Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, ex);
        }
    }

    private static Exception asException(Exception e) {
        return e;
    }
}
