package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.inet.ControlMessage;
import com.elrorio.inet.FailureReceipt;
import com.elrorio.inet.SuccessReceipt;
import com.elrorio.inet.TransferMessage;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.resources.OftpReverseProxyDescriptor;
import com.elrorio.util.CharTranslator;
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

public class OftpMailboxRepository implements OftpFileTransfer.Repository {

    private static final long   BUFFER_SIZE      = 512 * 1024L;
    private static final String PRESET_TEXT;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[12];
        int next = unpack("", 27, 4, strings, 0);
        unpack("", 8, 10, strings, next);
        STRINGS = strings;
        PRESET_TEXT = STRINGS[9];
    }

    private final OftpMessageStore recordStore;
    private final TransportAddress address;
    private final String           username;
    private final String           partnerName;
    private final String[]         tags;
    private final Logger           logger;

    public static OftpFileTransfer.Repository fromPartner(OftpMessageStore recordStore, TradingPartner partner) {
        return new OftpMailboxRepository(recordStore,
                                         new TransportAddress(partner.getHost(), partner.getPort()),
                                         partner.getUsername(),
                                         partner.getName(),
                                         partner.getTags());
    }

    public static OftpFileTransfer.Repository fromReverseProxy(OftpMessageStore store, OftpReverseProxyDescriptor descriptor) {
        return new OftpMailboxRepository(store,
                                         new TransportAddress(descriptor.getHost(), descriptor.getPort()),
                                         descriptor.getUsername(),
                                         "",
                                         descriptor.getTags());
    }

    public OftpMailboxRepository(OftpMessageStore recordStore,
                                 TransportAddress address,
                                 String username,
                                 String partnerName,
                                 String... tags) {
        Parameters.assertNotNull(recordStore);
        this.recordStore = recordStore;
        Parameters.assertNotNull(address);
        this.address = address;
        Parameters.assertNotNull(username);
        this.username = username;
        Parameters.assertNotNull(partnerName);
        this.partnerName = partnerName;
        Parameters.assertNotNull(tags);
        this.tags = tags;
        this.logger = Logger.getLogger(STRINGS[2]);
    }

    @Override
    public void storeSuccess(TransferMessage message, String filePath) {
        try {
            OftpRequestRecord record = newRequestRecord(message,
                                                        MessageDirection.OUTGOING,
                                                        filePath,
                                                        MessageStatus.PENDING,
                                                        "");
            recordStore.saveRecord(record);
        } catch (Exception e) {
            logWarning(STRINGS[3] + message, e);
        }
    }

    @Override
    public void storeFailure(TransferMessage message, String filePath, String cause) {
        try {
            OftpRequestRecord record = newRequestRecord(message, MessageDirection.OUTGOING, filePath, MessageStatus.FAILURE, cause);
            recordStore.saveRecord(record);
        } catch (Exception e) {
            logWarning(STRINGS[0] + message, e);
        }
    }

    @Override
    public void store(ControlMessage receipt) {
        try {
            OftpReceiptRecord record = newReceiptRecord(receipt, MessageDirection.OUTGOING);
            recordStore.saveRecord(record);
            applyReceipt(record);
        } catch (Exception e) {
            logWarning(STRINGS[6] + receipt, e);
        }
    }

    @Override
    public Collection<FileTransferRemoteFile> entries() throws Exception {
        List<OftpMessageInfo> infos = recordStore.listMessages();
        List<FileTransferRemoteFile> files = newList(infos);
        return files;
    }

    @Override
    public long dateOf(String filename) throws Exception {
        filename = OftpMessageNames.stripExtension(filename);
        OftpMessageRecord record = recordStore.getRecord(filename);
        return record.getFileDate();
    }

    @Override
    public InputStream messageData(String filename) throws Exception {
        filename = OftpMessageNames.stripExtension(filename);
        OftpMessageRecord record = recordStore.getRecord(filename);
        assertOwner(record.getUsername());
        return (record instanceof OftpRequestRecord) ? requestData((OftpRequestRecord) record)
                : receiptData((OftpReceiptRecord) record);
    }

    private OftpRequestRecord newRequestRecord(TransferMessage message,
                                               MessageDirection direction,
                                               String filePath,
                                               MessageStatus status,
                                               String cause) {
        return OftpRequestRecord.recordFor(message,
                                           new TransportAddress(localHostAddress(), 0),
                                           address,
                                           direction,
                                           filePath,
                                           username,
                                           partnerName,
                                           status,
                                           cause,
                                           tags);
    }

    private OftpReceiptRecord newReceiptRecord(ControlMessage receipt, MessageDirection direction) {
        return (receipt instanceof SuccessReceipt) ? OftpReceiptRecord.recordFor((SuccessReceipt) receipt,
                                                                                 new TransportAddress(localHostAddress(), 0),
                                                                                 address,
                                                                                 direction,
                                                                                 username,
                                                                                 partnerName,
                                                                                 tags)
                : OftpReceiptRecord.recordFor((FailureReceipt) receipt,
                                              new TransportAddress(localHostAddress(), 0),
                                              address,
                                              direction,
                                              username,
                                              partnerName,
                                              tags);
    }

    private List<FileTransferRemoteFile> newList(List<OftpMessageInfo> infos) throws Exception {
        String marker = OftpMessageRecord.getMarker();
        List<FileTransferRemoteFile> files = new LinkedList<FileTransferRemoteFile>();
        for (OftpMessageInfo info : infos) {
            if (username.equals(info.getUsername()))
                files.add(toRemoteFile(info));
            if (marker != null)
                break;
        }
        return files;
    }

    private FileTransferRemoteFile toRemoteFile(OftpMessageInfo info) throws Exception {
        String name = OftpMessageNames.describe(info);
        return new FileTransferRemoteFile(name, "", false, false, 0L, new Date(info.getDate()), true, false);
    }

    private InputStream requestData(OftpRequestRecord record) throws Exception {
        String text = OftpRecordFormatter.formatRequest(record);
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    private boolean hasLocalFile(OftpRequestRecord record) {
        return (!record.getFilePath().isEmpty()) && new File(record.getFilePath()).exists();
    }

    private InputStream receiptData(OftpReceiptRecord record) throws Exception {
        String text = OftpRecordFormatter.formatReceipt(record);
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    private String localHostAddress() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            return STRINGS[1];
        }
    }

    private void applyReceipt(OftpReceiptRecord receipt) {
        try {
            OftpRequestRecord request = recordStore.openRequest(receipt.getFilename(),
                                                                receipt.getFileDateString(),
                                                                MessageDirection.oppositeTo(receipt.getDirection()));
            request.setStatus(receipt.getStatus());
            if (receipt.getStatus() == MessageStatus.FAILURE)
                request.setErrorDescription(String.format(STRINGS[5], receipt.getErrorDescription(), receipt.getErrorCode()));
            recordStore.saveRecord(request);
        } catch (NotFoundException e) {
            String kind = (receipt.getDirection() == MessageDirection.OUTGOING) ? STRINGS[11]
                    : STRINGS[10];
            logWarning(String.format(STRINGS[7], kind, receipt.getFilename(), receipt.getFileDateString()));
        } catch (Exception e) {
            logWarning(String.format(STRINGS[4], receipt.getFilename(),
                                     receipt.getFileDateString(), receipt.getStatus()), e);
        }
    }

    private void logWarning(String msg) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, CharTranslator.normalizeWhitespace(msg));
    }

    private void logWarning(String msg, Throwable t) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, CharTranslator.normalizeWhitespace(msg), t);
    }

    private void assertOwner(String owner) throws Exception {
        if (!username.equals(owner))
            throw new Exception(STRINGS[8]);
    }

    // Splits a packed table into length-prefixed segments and decodes each segment into target
    private static int unpack(String packed, int firstLength, int salt, String[] target, int offset) {
        int segmentLength = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (salt ^ keyAt(index)));
                index++;
            } while (index < chars.length);
            target[offset++] = new String(chars).intern();
            position += segmentLength;
            if (position >= packed.length())
                return offset;
            segmentLength = packed.charAt(position);
            position++;
        }
    }

    private static int keyAt(int index) {
        switch (index % 7) {
            case 0:
                return 104;
            case 1:
                return 55;
            case 2:
                return 67;
            case 3:
                return 29;
            case 4:
                return 24;
            case 5:
                return 47;
            default:
                return 77;
        }
    }
}
