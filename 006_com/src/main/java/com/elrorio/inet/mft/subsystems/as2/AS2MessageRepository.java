package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.filetransfer.AS2FileTransfer;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.inet.as2.protocol.AS2Message;
import com.elrorio.inet.as2.protocol.AS2Receipt;
import com.elrorio.inet.as2.protocol.messages.MessagePart;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.resources.As2ReverseProxyDescriptor;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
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

/**
 * AS2 file transfer repository implementation that keeps messages in the AS2 record store.
 */
public class AS2MessageRepository implements AS2FileTransfer.Repository {

    private static final long MAX_INLINE_BYTES = 512 * 1024; // 512 KiB

    private static final String DEFAULT_TEXT;

    private final AS2RecordStore store;
    private final String url;
    private final String username;
    private final String partnerName;
    private final String[] tags;

    private final Logger logger;

    private static final String[] STRINGS;

    // Decodes the class's string constants.
    static {
        String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\t';
        int position = -1;
        int key = 95;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 95;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 40;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 100;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '$';
            position = -1;
            key = 59;
            lastBlock = true;
        }
        STRINGS = decoded;
        DEFAULT_TEXT = STRINGS[8];
    }

    public static AS2MessageRepository forPartner(AS2RecordStore store, TradingPartner partner) {
        return new AS2MessageRepository(store, partner.getUrl(), partner.getUsername(), partner.getName(), partner.getTags());
    }

    public static AS2MessageRepository forReverseProxy(AS2RecordStore store, As2ReverseProxyDescriptor descriptor, String localUrl) {
        return new AS2MessageRepository(store, localUrl, descriptor.getUsername(), "", descriptor.getTags());
    }

    public AS2MessageRepository(AS2RecordStore store, String url, String username, String partnerName, String... tags) {
        Parameters.assertNotNull(store);
        this.store = store;
        Parameters.assertNotNull(url);
        this.url = url;
        Parameters.assertNotNull(username);
        this.username = username;
        Parameters.assertNotNull(partnerName);
        this.partnerName = partnerName;
        Parameters.assertNotNull(tags);
        this.tags = tags;
        this.logger = Logger.getLogger(STRINGS[4]);
    }

    @Override
    public String addPending(AS2Message message) {
        try {
            AS2RequestRecord record = buildRequestRecord("", message, MessageStatus.PENDING, "");
            store.save(record);
            return record.getId();
        } catch (Exception e) {
            logWarning(STRINGS[6] + message, e);
            return UUID.randomUUID().toString();
        }
    }

    @Override
    public void updatePending(String messageId) {
        try {
            AS2RequestRecord record = (AS2RequestRecord) store.find(messageId);
            record.status = MessageStatus.PENDING;
            store.save(record);
        } catch (Exception e) {
            logWarning(String.format(STRINGS[7], messageId), e);
        }
    }

    @Override
    public void updateSuccess(String messageId, AS2Message message, AS2Receipt receipt) {
        try {
            AS2RequestRecord requestRecord = buildRequestRecord(messageId, message, MessageStatus.SUCCESS, "");
            store.save(requestRecord);
            AS2ReceiptRecord receiptRecord = buildReceiptRecord(receipt, ReceiptType.SYNC, requestRecord.getFilename(), MessageStatus.SUCCESS);
            store.save(receiptRecord);
        } catch (Exception e) {
            logWarning(STRINGS[11] + message, e);
        }
    }

    @Override
    public void updateSuccess(String messageId, AS2Message message) {
        try {
            MessageStatus status = (ReceiptType.receiptTypeOf(message) == ReceiptType.ASYNC)
                    ? MessageStatus.PENDING
                    : MessageStatus.SUCCESS;
            AS2RequestRecord record = buildRequestRecord(messageId, message, status, "");
            store.save(record);
        } catch (Exception e) {
            logWarning(STRINGS[12] + message, e);
        }
    }

    @Override
    public void updateFailure(String messageId, AS2Message message, AS2Receipt receipt) {
        try {
            AS2RequestRecord requestRecord = buildRequestRecord(messageId, message, MessageStatus.FAILURE, "");
            store.save(requestRecord);
            AS2ReceiptRecord receiptRecord = buildReceiptRecord(receipt, ReceiptType.SYNC, requestRecord.getFilename(), MessageStatus.FAILURE);
            store.save(receiptRecord);
        } catch (Exception e) {
            logWarning(STRINGS[3] + message, e);
        }
    }

    @Override
    public void updateTransferFailure(String messageId, AS2Message message, String errorMessage) {
        try {
            AS2RequestRecord record = buildRequestRecord(messageId, message, MessageStatus.TRANSFER_FAILURE, errorMessage);
            store.save(record);
        } catch (Exception e) {
            logWarning(STRINGS[9] + message, e);
        }
    }

    @Override
    public Collection<FileTransferRemoteFile> entries() throws Exception {
        List<AS2MessageInfo> infos = store.list();
        String recordHolder = AS2MessageRecord.getHolder();
        List<FileTransferRemoteFile> result = new LinkedList<>();
        for (AS2MessageInfo info : infos) {
            if (username.equals(info.getUsername())) {
                FileTransferRemoteFile remoteFile = toRemoteFile(info);
                result.add(remoteFile);
            }

            if (recordHolder == null) {
                break;
            }
        }

        return result;
    }

    @Override
    public long dateOf(String messageId) throws Exception {
        String strippedName = AS2MessageNames.stripExtension(messageId);
        AS2MessageRecord record = store.find(strippedName);
        return record.getDate();
    }

    @Override
    public InputStream messageData(String messageName) throws Exception {
        String strippedName = AS2MessageNames.stripExtension(messageName);
        AS2MessageRecord record = store.find(strippedName);
        if (!username.equals(record.getUsername())) {
            throw new Exception(STRINGS[10]);
        }

        return (record instanceof AS2RequestRecord)
                ? requestMessageData((AS2RequestRecord) record)
                : receiptMessageData((AS2ReceiptRecord) record);
    }

    @Override
    public AS2Receipt receiptFor(String messageId) {
        try {
            return store.findByDirection(MessageDirection.INCOMING, messageId).asReceipt();
        } catch (Exception e) {
            return null;
        }
    }

    private AS2RequestRecord buildRequestRecord(String messageId, AS2Message message, MessageStatus messageStatus, String errorMessage) {
        StringBuilder fileNames = new StringBuilder();
        StringBuilder filePaths = new StringBuilder();
        String recordHolder = AS2MessageRecord.getHolder();
        long fileSize = 0;
        for (MessagePart part : message.parts) {
            DataSource dataSource = part.source;
            if (dataSource instanceof FileSource) {
                File file = ((FileSource) dataSource).file();
                fileNames.append(fileNames.length() > 0 ? "" : "");
                fileNames.append(file.getName());
                filePaths.append(filePaths.length() > 0 ? "" : "");
                filePaths.append(file.getAbsolutePath());
                fileSize += file.length();
            }

            if (recordHolder == null) {
                break;
            }
        }

        return AS2RequestRecord.recordFor(
                messageId,
                message,
                MessageDirection.OUTGOING,
                localHostAddress(),
                url,
                ReceiptType.receiptTypeOf(message),
                fileNames.toString(),
                filePaths.toString(),
                message.parts[0].contentType,
                fileSize,
                messageStatus,
                username,
                partnerName,
                errorMessage,
                message.path != null ? message.path.toAbsolutePath().toString() : "",
                tags);
    }

    private AS2ReceiptRecord buildReceiptRecord(AS2Receipt receipt, ReceiptType receiptType, String filename, MessageStatus status) {
        return AS2ReceiptRecord.recordFor(
                "",
                receipt,
                MessageDirection.INCOMING,
                remoteHost(),
                String.format(STRINGS[5], localHostAddress()),
                filename,
                receiptType,
                "",
                status,
                username,
                partnerName,
                "",
                receipt.path.toAbsolutePath().toString(),
                tags);
    }

    private FileTransferRemoteFile toRemoteFile(AS2MessageInfo info) throws Exception {
        return new FileTransferRemoteFile(
                AS2MessageNames.messageFileName(info),
                "",
                false,
                false,
                0L,
                new Date(info.getDate()),
                true,
                false);
    }

    private InputStream requestMessageData(AS2RequestRecord record) throws Exception {
        if (!record.getFileMimeType().contains(STRINGS[2])
                || !hasLocalFile(record)
                || record.getFileSize() > MAX_INLINE_BYTES) {
            record.setData(STRINGS[1]);
        } else {
            record.setData(IoUtils.read(new File(record.getFilePath()), StandardCharsets.UTF_8));
        }
        String body = AS2RawFormatter.format(record);
        return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
    }

    private InputStream receiptMessageData(AS2ReceiptRecord record) throws Exception {
        String body = AS2RawFormatter.format(record);
        return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
    }

    private boolean hasLocalFile(AS2RequestRecord record) {
        return !record.getFilePath().isEmpty() && new File(record.getFilePath()).exists();
    }

    private String localHostAddress() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            return STRINGS[0];
        }
    }

    private String remoteHost() {
        try {
            return new URL(url).getHost();
        } catch (Exception e) {
            return "";
        }
    }

    private void logWarning(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }

}
