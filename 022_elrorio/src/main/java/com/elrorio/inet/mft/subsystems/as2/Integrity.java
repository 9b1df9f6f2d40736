package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.filetransfer.AS2FileTransfer;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.inet.as2.protocol.Message;
import com.elrorio.inet.as2.protocol.Receipt;
import com.elrorio.inet.as2.protocol.messages.Attachment2;
import com.elrorio.inet.filetransfer.TradingPartner;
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

public class Integrity implements AS2FileTransfer.Repository {

    private static final long MAX_INLINE_SIZE = 512 * 1024;
    private static final String unknownLabel;
    private final As2RecordStore store;
    private final String url;
    private final String username;
    private final String partnerName;
    private final String[] tags;
    private final Logger logger;

    public static Integrity fromTradingPartner(As2RecordStore store, TradingPartner tp) {
        return new Integrity(store, tp.getUrl(), tp.getUsername(), tp.getName(), tp.getTags());
    }

    public static Integrity fromReverseProxy(As2RecordStore store, As2ReverseProxyDescriptor proxy, String url) {
        return new Integrity(store, url, proxy.getUsername(), "", proxy.getTags());
    }

    public Integrity(As2RecordStore store, String url, String username, String partnerName, String... tags) {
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

        logger = Logger.getLogger(messageTable[0]);
    }

    @Override
    public String addPending(Message message) {
        try {
            AS2RequestRecord temp = buildRequestRecord("", message, MessageStatus.PENDING, "");

            store.save(temp);

            return temp.getId();
        } catch (Exception e) {
            logError(messageTable[7] + message, e);
            return UUID.randomUUID().toString();
        }
    }

    @Override
    public void updatePending(String id) {
        try {
            AS2RequestRecord record = (AS2RequestRecord) store.findRecord(id);
            record.status = MessageStatus.PENDING;
            store.save(record);
        } catch (Exception e) {
            logError(String.format(messageTable[8], id), e);
        }
    }

    @Override
    public void updateSuccess(String id, Message message, Receipt receipt) {
        try {
            AS2RequestRecord requestRecord = buildRequestRecord(id, message, MessageStatus.SUCCESS, "");

            store.save(requestRecord);

            AS2ReceiptRecord receiptRecord = buildReceiptRecord(receipt, ReceiptType.SYNC, requestRecord.getFilename(), MessageStatus.SUCCESS);

            store.save(receiptRecord);
        } catch (Exception e) {
            logError(messageTable[10] + message, e);
        }
    }

    @Override
    public void updateSuccess(String id, Message message) {
        try {
            MessageStatus status;
            try {
                ReceiptType type = ReceiptType.receiptTypeOf(message);

                status = (type == ReceiptType.ASYNC) ? MessageStatus.PENDING : MessageStatus.SUCCESS;
            } catch (Exception e) {
                throw toException(e);
            }

            AS2RequestRecord requestRecord = buildRequestRecord(id, message, status, "");

            store.save(requestRecord);
        } catch (Exception e) {
            logError(messageTable[6] + message, e);
        }
    }

    @Override
    public void updateFailure(String id, Message message, Receipt receipt) {
        try {
            AS2RequestRecord requestRecord = buildRequestRecord(id, message, MessageStatus.FAILURE, "");

            store.save(requestRecord);

            AS2ReceiptRecord receiptRecord = buildReceiptRecord(receipt, ReceiptType.SYNC, requestRecord.getFilename(), MessageStatus.FAILURE);

            store.save(receiptRecord);
        } catch (Exception e) {
            logError(messageTable[5] + message, e);
        }
    }

    @Override
    public void updateTransferFailure(String id, Message message, String failure) {
        try {
            AS2RequestRecord record = buildRequestRecord(id, message, MessageStatus.TRANSFER_FAILURE, failure);

            store.save(record);
        } catch (Exception e) {
            logError(messageTable[11] + message, e);
        }
    }

    @Override
    public Collection<FileTransferRemoteFile> entries() throws Exception {
        List<AS2MessageInfo> allInfos = store.listInfos();
        List<FileTransferRemoteFile> result = new LinkedList<>();
        for (AS2MessageInfo info : allInfos) {
            if (username.equals(info.getUsername())) {
                FileTransferRemoteFile rf = toRemoteFile(info);
                result.add(rf);
            }
        }
        return result;
    }

    @Override
    public long dateOf(String filename) throws Exception {
        String msgId = As2MessageNames.stripExtension(filename);
        AS2MessageRecord message = store.findRecord(msgId);
        return message.getDate();
    }

    @Override
    public InputStream messageData(String filename) throws Exception {
        String id = As2MessageNames.stripExtension(filename);
        AS2MessageRecord record = store.findRecord(id);
        try {
            if (!username.equals(record.getUsername())) {
                throw new Exception(messageTable[2]);
            }
        } catch (Exception e) {
            throw toException(e);
        }
        try {
            if (record instanceof AS2RequestRecord) {
                return openRequestStream((AS2RequestRecord) record);
            }
        } catch (Exception e) {
            throw toException(e);
        }
        return openReceiptStream((AS2ReceiptRecord) record);
    }

    @Override
    public Receipt receiptFor(String messageId) {
        Receipt result = null;
        try {
            AS2ReceiptRecord record = store.findReceipt(MessageDirection.INCOMING, messageId);
            result = record.asReceipt();
        } catch (Exception e) {
            // no stored receipt for this message
        }
        return result;
    }

    private AS2RequestRecord buildRequestRecord(String id, Message message, MessageStatus status, String failure) {
        StringBuilder files = new StringBuilder();
        StringBuilder paths = new StringBuilder();
        long totalSize = 0;
        for (Attachment2 attachment : message.attachments) {
            DataSource dataSource = attachment.dataSource;
            if (dataSource instanceof FileSource) {
                FileSource fileSource = (FileSource) dataSource;
                File file = fileSource.file();
                files.append((files.length() > 0) ? "" : "").append(file.getName());
                paths.append((paths.length() > 0) ? "" : "").append(file.getAbsolutePath());
                totalSize += file.length();
            }
        }
        return AS2RequestRecord.recordFor(id, message, MessageDirection.OUTGOING, localHostAddress(), url, ReceiptType.receiptTypeOf(message),
                files.toString(), paths.toString(),
                message.attachments[0].contentType, totalSize, status,
                username, partnerName, failure,
                (message.path != null) ? message.path.toAbsolutePath().toString() : "", tags);
    }

    private AS2ReceiptRecord buildReceiptRecord(Receipt receipt, ReceiptType type, String filename, MessageStatus status) {
        return AS2ReceiptRecord.recordFor("",
                receipt, MessageDirection.INCOMING,
                urlHost(), String.format(messageTable[12], localHostAddress()), filename, type,
                "", status, username, partnerName, "",
                receipt.path.toAbsolutePath().toString(), tags);
    }

    private FileTransferRemoteFile toRemoteFile(AS2MessageInfo info) throws Exception {
        return new FileTransferRemoteFile(As2MessageNames.describeMessage(info), "", false, false, 0, new Date(info.getDate()), true, false);
    }

    private InputStream openRequestStream(AS2RequestRecord record) throws Exception {
        // Embed the file contents only for a matching MIME type and an existing, small enough file
        try {
            boolean attachmentsOnly = record.getFileMimeType().contains(messageTable[3]);
            if (attachmentsOnly && hasLocalFile(record) && (record.getFileSize() <= MAX_INLINE_SIZE)) {
                String data = StreamUtils.readFileString(new File(record.getFilePath()), StandardCharsets.UTF_8);
                record.setData(data);
            } else {
                record.setData(messageTable[9]);
            }
        } catch (Exception e) {
            throw toException(e);
        }

        String full = AS2MessageBuilder.buildRequestMessage(record);

        return new ByteArrayInputStream(full.getBytes(StandardCharsets.UTF_8));
    }

    private InputStream openReceiptStream(AS2ReceiptRecord record) throws Exception {
        String full = AS2MessageBuilder.buildReceiptMessage(record);
        return new ByteArrayInputStream(full.getBytes(StandardCharsets.UTF_8));
    }

    private boolean hasLocalFile(AS2RequestRecord record) {
        String path = record.getFilePath();
        return (!path.isEmpty()) && (new File(path)).exists();
    }

    private String localHostAddress() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            return messageTable[1];
        }
    }

    private String urlHost() {
        try {
            return new URL(url).getHost();
        } catch (Exception e) {
            return "";
        }
    }

    private void logError(String msg, Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, msg, ex);
        }
    }

    private static Exception toException(Exception e) {
        return e;
    }

    private static final String[] messageTable;

    // Decodes the string table from two length-prefixed blocks
    static {
        String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '"';
        int position = -1;
        int key = 6;
        boolean lastBlock = false;
        while (true) {
            char[] chars = packed.substring(++position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 11;
                        break;
                    case 1:
                        mask = 109;
                        break;
                    case 2:
                        mask = 11;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 114;
                        break;
                    case 5:
                        mask = 126;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u001c';
            position = -1;
            key = 33;
            lastBlock = true;
        }
        messageTable = decoded;
        unknownLabel = messageTable[4];
    }

}
