package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.filetransfer.AS2FileTransfer;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.inet.as2.protocol.AS2Message;
import com.elrorio.inet.as2.protocol.AS2Receipt;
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

    private static final long maxInlineSize = 524288L;

    private static final String firstString;

    private final MessageStore store;
    private final String partnerUrl;
    private final String username;
    private final String partnerName;
    private final String[] tags;

    private final Logger logger;

    private static final String[] strings;

    static {
        String[] strs = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u001b';
        int position = -1;
        int key = 42;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] cs = packed.substring(position, position + segmentLength).toCharArray();
            int j = 0;
            do {
                cs[j] ^= key ^ (j % 7 != 0 ? (j % 7 != 1 ? (j % 7 != 2 ? (j % 7 != 3 ? (j % 7 != 4 ? (j % 7 != 5 ? 's' : 'B') : 'a') : 'q') : 'p') : 'j') : '\\');
                j++;
            } while (j < cs.length);
            strs[count++] = new String(cs).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the second packed block is decoded with another key
            packed = "";
            packedLength = "".length();
            segmentLength = '\t';
            position = -1;
            key = 79;
            lastPart = true;
        }
        strings = strs;
        firstString = strings[0];
    }

    public static AS2MessageRepository forPartner(MessageStore store, TradingPartner partner) {
        return new AS2MessageRepository(store, partner.getUrl(), partner.getUsername(), partner.getName(), partner.getTags());
    }

    public static AS2MessageRepository forReverseProxy(MessageStore store, As2ReverseProxyDescriptor descriptor, String url) {
        return new AS2MessageRepository(store, url, descriptor.getUsername(), "", descriptor.getTags());
    }

    public AS2MessageRepository(MessageStore store, String partnerUrl, String username, String partnerName, String... tags) {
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

        logger = Logger.getLogger(strings[2]);
    }

    @Override
    public String addPending(AS2Message message) {
        try {
            AS2RequestRecord record = buildRequestRecord("", message, MessageStatus.PENDING, "");
            store.save(record);
            return record.getId();
        } catch (Exception e){
            logWarning(strings[6] + message, e);
            return UUID.randomUUID().toString();
        }
    }

    @Override
    public void updatePending(String id) {
        try {
            AS2RequestRecord record = (AS2RequestRecord) store.getRecord(id);
            record.status = MessageStatus.PENDING;
            store.save(record);
        } catch (Exception e) {
            logWarning(String.format(strings[8], id), e);
        }
    }

    @Override
    public void updateSuccess(String id, AS2Message request, AS2Receipt receipt) {
        try {
            AS2RequestRecord requestRecord = buildRequestRecord(id, request, MessageStatus.SUCCESS, "");
            store.save(requestRecord);
            AS2ReceiptRecord receiptRecord = buildReceiptRecord(receipt, ReceiptType.SYNC, requestRecord.getFilename(), MessageStatus.SUCCESS);
            store.save(receiptRecord);
        } catch (Exception e) {
            logWarning(strings[7] + request, e);
        }
    }

    @Override
    public void updateSuccess(String id, AS2Message request) {
        try {
            AS2RequestRecord record;
            if (ReceiptType.receiptTypeOf(request) == ReceiptType.ASYNC) {
                record = buildRequestRecord(id, request, MessageStatus.PENDING, "");
            } else {
                record = buildRequestRecord(id, request, MessageStatus.SUCCESS, "");
            }
            store.save(record);
        } catch (Exception e) {
            logWarning(strings[4] + request, e);
        }
    }

    @Override
    public void updateFailure(String id, AS2Message request, AS2Receipt receipt) {
        try {
            AS2RequestRecord requestRecord = buildRequestRecord(id, request, MessageStatus.FAILURE, "");
            store.save(requestRecord);
            AS2ReceiptRecord receiptRecord = buildReceiptRecord(receipt, ReceiptType.SYNC, requestRecord.getFilename(), MessageStatus.FAILURE);
            store.save(receiptRecord);
        } catch (Exception e) {
            logWarning(strings[10] + request, e);
        }
    }

    @Override
    public void updateTransferFailure(String id, AS2Message request, String error) {
        try {
            AS2RequestRecord requestRecord = buildRequestRecord(id, request, MessageStatus.TRANSFER_FAILURE, error);
            store.save(requestRecord);
        } catch (Exception e) {
            logWarning(strings[3] + request, e);
        }
    }

    @Override
    public Collection<FileTransferRemoteFile> entries() throws Exception {
        List entries = store.listMessages();
        int[] guard = AS2MessageRecord.getGuard();
        Collection<FileTransferRemoteFile> files = new LinkedList<>();
        for (AS2MessageInfo info : (List<AS2MessageInfo>) entries) {
            if (username.equals(info.getUsername())) {
                files.add(toRemoteFile(info));
            }
            if (guard == null) {
                break;
            }
        }
        return files;
    }

    @Override
    public long dateOf(String file) throws Exception {
        file = AS2FileNames.stripExtension(file);
        AS2MessageRecord record = store.getRecord(file);
        return record.getDate();
    }

    @Override
    public InputStream messageData(String file) throws Exception {
        file = AS2FileNames.stripExtension(file);
        AS2MessageRecord record = store.getRecord(file);
        try {
            if (!username.equals(record.getUsername())) {
                throw new Exception(strings[5]);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        InputStream is = null;
        try {
            if (record instanceof AS2RequestRecord) {
                is = requestMessageData((AS2RequestRecord) record);
            } else {
                is = receiptMessageData((AS2ReceiptRecord) record);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        return is;
    }

    @Override
    public AS2Receipt receiptFor(String messageId) {
        try {
            AS2MessageRecord record = store.findReceipt(MessageDirection.INCOMING, messageId);
            return record.asReceipt();
        } catch (Exception e) {
            return null;
        }
    }

    private AS2RequestRecord buildRequestRecord(String id, AS2Message request, MessageStatus status, String errorMessage) {
        StringBuilder fileName = new StringBuilder();
        int[] guard = AS2MessageRecord.getGuard();
        StringBuilder fileSource = new StringBuilder();
        long totalSize = 0;
        for (AS2MessagePart part : request.parts) {
            DataSource source = part.data;
            if (source instanceof FileSource) {
                File file = ((FileSource) source).file();
                fileName.append(fileName.length() > 0 ? "" : "").append(file.getName());
                fileSource.append(fileSource.length() > 0 ? "" : "").append(file.getAbsolutePath());
                totalSize += file.length();
            }
            if (guard == null) {
                break;
            }
        }

        return AS2RequestRecord.recordFor(
                id, request, MessageDirection.OUTGOING, localHostAddress(), partnerUrl,
                ReceiptType.receiptTypeOf(request),
                fileName.toString(), fileSource.toString(), request.parts[0].contentType,
                totalSize, status, username, partnerName, errorMessage, request.path != null ? request.path.toAbsolutePath().toString() : "", tags);
    }

    private AS2ReceiptRecord buildReceiptRecord(AS2Receipt receipt, ReceiptType type, String originalName, MessageStatus status) {
        String fileName = "";
        return AS2ReceiptRecord.recordFor(
                "", receipt, MessageDirection.INCOMING, partnerHost(), String.format(strings[11], localHostAddress()),
                originalName, type, fileName, status,
                username, partnerName, "", receipt.path.toAbsolutePath().toString(), tags);
    }

    private FileTransferRemoteFile toRemoteFile(AS2MessageInfo entry) throws Exception {
        String name = AS2FileNames.fileNameFor(entry);
        return new FileTransferRemoteFile(name, "", false, false, 0L, new Date(entry.getDate()), true, false);
    }

    private InputStream requestMessageData(AS2RequestRecord record) throws Exception {
        try {
            if (record.getFileMimeType().contains(strings[1]) && hasLocalFile(record) && record.getFileSize() <= maxInlineSize) {
                record.setData(StreamUtils.readString(new File(record.getFilePath()), StandardCharsets.UTF_8));
            } else {
                record.setData(strings[9]);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        String message = AS2MimeBuilder.render(record);
        return new ByteArrayInputStream(message.getBytes(StandardCharsets.UTF_8));
    }

    private InputStream receiptMessageData(AS2ReceiptRecord record) throws Exception {
        String message = AS2MimeBuilder.render(record);
        return new ByteArrayInputStream(message.getBytes(StandardCharsets.UTF_8));
    }

    private boolean hasLocalFile(AS2RequestRecord record) {
        return !record.getFilePath().isEmpty() && new File(record.getFilePath()).exists();
    }

    private String localHostAddress() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            return strings[12];
        }
    }

    private String partnerHost() {
        try {
            return new URL(partnerUrl).getHost();
        } catch (Exception e) {
            return "";
        }
    }

    private void logWarning(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

}
