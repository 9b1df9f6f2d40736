package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.filetransfer.AS2FileTransfer;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.inet.as2.protocol.AS2OutgoingMessage;
import com.elrorio.inet.as2.protocol.AS2ReceiptMessage;
import com.elrorio.inet.as2.protocol.messages.AS2MessagePart;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.resources.As2ReverseProxyDescriptor;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.FileSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AS2MessageRepository implements AS2FileTransfer.Repository {

    private static final long MAX_INLINE_SIZE = 512 << 10;
    private static final String EXTRA_TEXT;

    private final AS2RecordStore store;
    private final String partnerUrl;
    private final String username;
    private final String partnerName;
    private final String[] tags;

    private final Logger logger;

    private static final String[] STRINGS;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\t';
        int position = -1;
        int key = 1;
        boolean secondPart = false;
        while (true) {
            position++;
            String chunk = data.substring(position, position + chunkLength);
            decoded[count++] = decode(chunk, key);
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '"';
            position = -1;
            key = 98;
            secondPart = true;
        }
        STRINGS = decoded;
        EXTRA_TEXT = STRINGS[10];
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 34;
                    break;
                case 3:
                    mask = 40;
                    break;
                case 4:
                    mask = 57;
                    break;
                case 5:
                    mask = 68;
                    break;
                default:
                    mask = 47;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static AS2MessageRepository fromTradingPartner(AS2RecordStore store, TradingPartner partner) {
        return new AS2MessageRepository(store, partner.getUrl(), partner.getUsername(), partner.getName(), partner.getTags());
    }

    public static AS2MessageRepository fromReverseProxy(AS2RecordStore store, As2ReverseProxyDescriptor descriptor, String remoteHost) {
        return new AS2MessageRepository(store, remoteHost, descriptor.getUsername(), "", descriptor.getTags());
    }

    public AS2MessageRepository(AS2RecordStore store, String partnerUrl, String username, String partnerName, String... tags) {
        Parameters.assertNotNull(store);
        this.store = store;
        Parameters.assertNotNull(partnerUrl);
        this.partnerUrl = partnerUrl;
        Parameters.assertNotNull(username);
        this.username = username;
        Parameters.assertNotNull(partnerName);
        this.partnerName = partnerName;
        Parameters.assertNotNull(tags);
        this.tags = tags;
        this.logger = Logger.getLogger(STRINGS[6]);
    }

    @Override
    public String addPending(AS2OutgoingMessage outgoing) {
        try {
            AS2RequestRecord record = newRequestRecord("", outgoing, MessageStatus.PENDING, "");
            store.save(record);
            return record.getId();
        } catch (Exception e) {
            logWarning(STRINGS[11] + outgoing, e);
            return UUID.randomUUID().toString();
        }
    }

    @Override
    public void updatePending(String id) {
        try {
            AS2RequestRecord record = (AS2RequestRecord) store.find(id);
            record.status = MessageStatus.PENDING;
            store.save(record);
        } catch (Exception e) {
            logWarning(String.format(STRINGS[7], id), e);
        }
    }

    @Override
    public void updateSuccess(String pendingRecordId, AS2OutgoingMessage outgoing, AS2ReceiptMessage receipt) {
        try {
            AS2RequestRecord requestRecord = newRequestRecord(pendingRecordId, outgoing, MessageStatus.SUCCESS, "");
            store.save(requestRecord);
            AS2ReceiptRecord receiptRecord = newReceiptRecord(receipt, ReceiptType.SYNC, requestRecord.getFilename(), MessageStatus.SUCCESS);
            store.save(receiptRecord);
        } catch (Exception e) {
            logWarning(STRINGS[12] + outgoing, e);
        }
    }

    @Override
    public void updateSuccess(String pendingRecordId, AS2OutgoingMessage outgoing) {
        try {
            MessageStatus status = ReceiptType.receiptTypeOf(outgoing) == ReceiptType.ASYNC ? MessageStatus.PENDING : MessageStatus.SUCCESS;
            AS2RequestRecord record = newRequestRecord(pendingRecordId, outgoing, status, "");
            store.save(record);
        } catch (Exception e) {
            logWarning(STRINGS[8] + outgoing, e);
        }
    }

    @Override
    public void updateFailure(String pendingRecordId, AS2OutgoingMessage outgoing, AS2ReceiptMessage receipt) {
        try {
            AS2RequestRecord requestRecord = newRequestRecord(pendingRecordId, outgoing, MessageStatus.FAILURE, "");
            store.save(requestRecord);
            AS2ReceiptRecord receiptRecord = newReceiptRecord(receipt, ReceiptType.SYNC, requestRecord.getFilename(), MessageStatus.FAILURE);
            store.save(receiptRecord);
        } catch (Exception e) {
            logWarning(STRINGS[9] + outgoing, e);
        }
    }

    @Override
    public void updateTransferFailure(String pendingRecordId, AS2OutgoingMessage msg, String error) {
        try {
            AS2RequestRecord record = newRequestRecord(pendingRecordId, msg, MessageStatus.TRANSFER_FAILURE, error);
            store.save(record);
        } catch (Exception e) {
            logWarning(STRINGS[2] + msg, e);
        }
    }

    @Override
    public Collection<FileTransferRemoteFile> entries() throws Exception {
        List<AS2MessageInfo> all = store.findAll();

        List<FileTransferRemoteFile> entries = new LinkedList<FileTransferRemoteFile>();
        for (AS2MessageInfo info : all) {
            if (username.equals(info.getUsername())) {
                entries.add(toRemoteFile(info));
            }
        }
        return entries;
    }

    @Override
    public long dateOf(String messageId) throws Exception {
        String id = AS2MessageNames.stripExtension(messageId);

        AS2MessageRecord message = store.find(id);
        return message.getDate();
    }

    @Override
    public InputStream messageData(String messageId) throws Exception {
        String id = AS2MessageNames.stripExtension(messageId);

        AS2MessageRecord message = store.find(id);
        if (!username.equals(message.getUsername())) {
            throw new Exception(STRINGS[5]);
        }

        return message instanceof AS2RequestRecord
            ? openRequestData((AS2RequestRecord) message)
            : openReceiptData((AS2ReceiptRecord) message);
    }

    @Override
    public AS2ReceiptMessage receiptFor(String messageId) {
        try {
            return store.findByMessageId(MessageDirection.INCOMING, messageId).asReceipt();
        } catch (Exception e) {
            return null;
        }
    }

    private AS2RequestRecord newRequestRecord(String id, AS2OutgoingMessage outgoing, MessageStatus status, String error) {
        StringBuilder fileNames = new StringBuilder();
        StringBuilder filePaths = new StringBuilder();
        long totalFileSize = 0L;

        for (AS2MessagePart each : outgoing.parts) {
            DataSource source = each.dataSource;
            if (source instanceof FileSource) {
                File file = ((FileSource) source).file();
                fileNames.append(fileNames.length() > 0 ? "" : "").append(file.getName());
                filePaths.append(filePaths.length() > 0 ? "" : "").append(file.getAbsolutePath());
                totalFileSize += file.length();
            }
        }

        return AS2RequestRecord.recordFor(
            id,
            outgoing,
            MessageDirection.OUTGOING,
            localHostAddress(),
            partnerUrl,
            ReceiptType.receiptTypeOf(outgoing),
            fileNames.toString(),
            filePaths.toString(),
            outgoing.parts[0].contentType,
            totalFileSize,
            status,
            username,
            partnerName,
            error,
            outgoing.path != null ? outgoing.path.toAbsolutePath().toString() : "",
            tags
        );
    }

    private AS2ReceiptRecord newReceiptRecord(AS2ReceiptMessage receipt, ReceiptType type, String fileName, MessageStatus status) {
        return AS2ReceiptRecord.recordFor(
            "",
            receipt,
            MessageDirection.INCOMING,
            partnerHost(),
            String.format(STRINGS[0], localHostAddress()),
            fileName,
            type,
            "",
            status,
            username,
            partnerName,
            "",
            receipt.path.toAbsolutePath().toString(),
            tags
        );
    }

    private FileTransferRemoteFile toRemoteFile(AS2MessageInfo info) throws Exception {
        return new FileTransferRemoteFile(
            AS2MessageNames.describeMessage(info),
            "",
            false,
            false,
            0L,
            new Date(info.getDate()),
            true,
            false
        );
    }

    private InputStream openRequestData(AS2RequestRecord record) throws Exception {
        if (!(record.getFileMimeType().contains(STRINGS[3]) && hasLocalFile(record) && record.getFileSize() <= MAX_INLINE_SIZE)) {
            record.setData(STRINGS[1]);
        } else {
            record.setData(StreamUtils.readToString(new File(record.getFilePath()), StandardCharsets.UTF_8));
        }

        String json = MessageRecordFormatter.format(record);
        return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
    }

    private InputStream openReceiptData(AS2ReceiptRecord record) throws Exception {
        String json = MessageRecordFormatter.format(record);
        return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
    }

    private boolean hasLocalFile(AS2RequestRecord record) {
        return !record.getFilePath().isEmpty() && new File(record.getFilePath()).exists();
    }

    private String localHostAddress() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            return STRINGS[4];
        }
    }

    private String partnerHost() {
        try {
            return new URL(partnerUrl).getHost();
        } catch (Exception e) {
            return "";
        }
    }

    private void logWarning(String message, Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, error);
        }
    }

}
