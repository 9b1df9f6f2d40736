package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.inet.OftpEndResponse;
import com.elrorio.inet.OftpEndToEndResponse;
import com.elrorio.inet.OftpNegativeEndResponse;
import com.elrorio.inet.OftpStartFile;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.resources.OftpReverseProxyDescriptor;
import com.elrorio.util.Parameters;
import com.elrorio.util.RecordNotFoundException;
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

public class OftpMessageRepository implements OftpFileTransfer.Repository {

    private static final long bufferSize = 524288;

    private static final String defaultName;

    private final OftpMessageStore store;
    private final TransportAddress address;
    private final String username;
    private final String partnerName;
    private final String[] tags;
    private final Logger logger;

    private static final String[] strings;

    static {
        String[] decoded = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '2';
        int pos = -1;
        boolean lastPart = false;
        // the table is stored as two packed strings of length-prefixed chunks
        while (true) {
            pos++;
            decoded[count++] = decode(packed.substring(pos, pos + chunkLength));
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '*';
            pos = -1;
            lastPart = true;
        }
        strings = decoded;
        defaultName = strings[1];
    }

    // XOR-decodes one chunk of the packed string table
    private static String decode(String chunk) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 11;
                    break;
                case 4:
                    mask = 68;
                    break;
                case 5:
                    mask = 60;
                    break;
                default:
                    mask = 84;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (5 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static OftpFileTransfer.Repository forPartner(OftpMessageStore store, TradingPartner destinationPartner) {
        return new OftpMessageRepository(
            store,
            new TransportAddress(destinationPartner.getHost(), destinationPartner.getPort()),
            destinationPartner.getUsername(),
            destinationPartner.getName(),
            destinationPartner.getTags()
        );
    }

    public static OftpFileTransfer.Repository forReverseProxy(OftpMessageStore store, OftpReverseProxyDescriptor rp) {
        return new OftpMessageRepository(
            store,
            new TransportAddress(rp.getHost(), rp.getPort()),
            rp.getUsername(),
            "",
            rp.getTags()
        );
    }

    public OftpMessageRepository(OftpMessageStore store, TransportAddress address, String username, String partnerName, String... tags) {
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
        this.logger = Logger.getLogger(strings[11]);
    }

    @Override
    public void storeSuccess(OftpStartFile t, String path) {
        try {
            OftpRequestRecord req = createRequestRecord(
                t,
                MessageDirection.OUTGOING,
                path,
                MessageStatus.PENDING,
                ""
            );
            store.saveRequest(req);
        } catch (Exception e) {
            logWarning(strings[2] + t, e);
        }
    }

    @Override
    public void storeFailure(OftpStartFile t, String path, String description) {
        try {
            OftpRequestRecord req = createRequestRecord(
                t,
                MessageDirection.OUTGOING,
                path,
                MessageStatus.FAILURE,
                description
            );
            store.saveRequest(req);
        } catch (Exception e) {
            logWarning(strings[9] + t, e);
        }
    }

    @Override
    public void store(OftpEndResponse u) {
        try {
            OftpReceiptRecord receipt = createReceiptRecord(u, MessageDirection.OUTGOING);
            store.saveReceipt(receipt);
            applyReceipt(receipt);
        } catch (Exception e) {
            logWarning(strings[3] + u, e);
        }
    }

    @Override
    public Collection<FileTransferRemoteFile> entries() throws Exception {
        List<OftpMessageInfo> messageList = store.listMessages();

        List<FileTransferRemoteFile> files = new LinkedList<FileTransferRemoteFile>();
        for (OftpMessageInfo info : messageList) {
            if (username.equals(info.getUsername())) {
                files.add(toRemoteFile(info));
            }
        }

        return files;
    }

    @Override
    public long dateOf(String remoteName) throws Exception {
        remoteName = OftpMessageUtils.stripExtension(remoteName);
        return store.findMessage(remoteName).getFileDate();
    }

    @Override
    public InputStream messageData(String remoteName) throws Exception {
        remoteName = OftpMessageUtils.stripExtension(remoteName);
        OftpMessageRecord messageInfo = store.findMessage(remoteName);
        if (!username.equals(messageInfo.getUsername())) {
            throw new Exception(strings[7]);
        }

        if (messageInfo instanceof OftpRequestRecord) {
            return requestDataStream((OftpRequestRecord) messageInfo);
        } else {
            return receiptDataStream((OftpReceiptRecord) messageInfo);
        }
    }

    private OftpRequestRecord createRequestRecord(OftpStartFile t, MessageDirection direction, String path, MessageStatus status, String errorDescription) {
        return OftpRequestRecord.recordFor(
            t,
            new TransportAddress(localHostAddress(), 0),
            address,
            direction,
            path,
            username,
            partnerName,
            status,
            errorDescription,
            tags
        );
    }

    private OftpReceiptRecord createReceiptRecord(OftpEndResponse u, MessageDirection direction) {
        if (u instanceof OftpNegativeEndResponse) {
            return OftpReceiptRecord.recordFor(
                (OftpNegativeEndResponse) u,
                new TransportAddress(localHostAddress(), 0),
                address,
                direction,
                username,
                partnerName,
                tags
            );
        } else {
            return OftpReceiptRecord.recordFor(
                (OftpEndToEndResponse) u,
                new TransportAddress(localHostAddress(), 0),
                address,
                direction,
                username,
                partnerName,
                tags
            );
        }
    }

    private FileTransferRemoteFile toRemoteFile(OftpMessageInfo messageInfo) throws Exception {
        return new FileTransferRemoteFile(
            OftpMessageUtils.describeMessage(messageInfo),
            "",
            false,
            false,
            0,
            new Date(messageInfo.getDate()),
            true,
            false
        );
    }

    private InputStream requestDataStream(OftpRequestRecord record) throws Exception {
        String data = OftpRecordFormatter.formatRequest(record);
        return new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8));
    }

    private boolean hasLocalFile(OftpRequestRecord record) {
        return !record.getFilePath().isEmpty() && new File(record.getFilePath()).exists();
    }

    private InputStream receiptDataStream(OftpReceiptRecord record) throws Exception {
        String data = OftpRecordFormatter.formatReceipt(record);
        return new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8));
    }

    private String localHostAddress() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            return strings[5];
        }
    }

    private void applyReceipt(OftpReceiptRecord receipt) {
        try {
            OftpRequestRecord transferRecord = store.findRequest(
                receipt.getFilename(),
                receipt.getFileDateString(),
                MessageDirection.oppositeTo(receipt.getDirection())
            );

            transferRecord.setStatus(receipt.getStatus());

            if (receipt.getStatus() == MessageStatus.FAILURE) { // propagating error codes
                transferRecord.setErrorDescription(String.format(
                    strings[4],
                    receipt.getErrorDescription(),
                    receipt.getErrorCode()
                ));
            }

            store.saveRequest(transferRecord);
        } catch (RecordNotFoundException e) {
            logWarning(String.format(
                strings[10],
                receipt.getDirection() == MessageDirection.OUTGOING ? strings[6] : strings[8],
                receipt.getFilename(),
                receipt.getFileDateString()
            ));
        } catch (Exception e) {
            logWarning(
                String.format(strings[0], receipt.getFilename(), receipt.getFileDateString(), receipt.getStatus()),
                e);
        }
    }

    private void logWarning(String message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message);
        }
    }

    private void logWarning(String message, Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, ex);
        }
    }

}
