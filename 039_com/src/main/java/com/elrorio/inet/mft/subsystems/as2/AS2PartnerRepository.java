package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.filetransfer.AS2FileTransfer;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.inet.as2.protocol.AS2Message;
import com.elrorio.inet.as2.protocol.AS2Receipt;
import com.elrorio.inet.as2.protocol.messages.MessagePart;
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

@SuppressWarnings("all")
public class AS2PartnerRepository
implements AS2FileTransfer.Repository {
    private static final long MAX_INLINE_DATA_SIZE = 524288L;
    private static final String DEFAULT_TEXT;
    private final MessageRecordStore store;
    private final String partnerUrl;
    private final String username;
    private final String partnerName;
    private final String[] tags;
    private final Logger logger;
    private static final String[] STRINGS;

    // Decodes the encoded string table: two blocks of length-prefixed chunks, each with its own key.
    static {
        String[] strings = new String[13];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u001b';
        int position = -1;
        int key = 84;
        boolean lastBlock = false;
        int[] mask = {108, 44, 17, 114, 40, 114, 7};
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\t';
            position = -1;
            key = 109;
            lastBlock = true;
        }
        STRINGS = strings;
        DEFAULT_TEXT = STRINGS[2];
    }

    public static AS2PartnerRepository forPartner(MessageRecordStore messageRecordStore, TradingPartner tradingPartner) {
        return new AS2PartnerRepository(messageRecordStore, tradingPartner.getUrl(), tradingPartner.getUsername(), tradingPartner.getName(), tradingPartner.getTags());
    }

    public static AS2PartnerRepository forReverseProxy(MessageRecordStore messageRecordStore, As2ReverseProxyDescriptor as2ReverseProxyDescriptor, String url) {
        return new AS2PartnerRepository(messageRecordStore, url, as2ReverseProxyDescriptor.getUsername(), "", as2ReverseProxyDescriptor.getTags());
    }

    public AS2PartnerRepository(MessageRecordStore messageRecordStore, String partnerUrl, String username, String partnerName, String ... tags) {
        Parameters.assertNotNull(messageRecordStore);
        this.store = messageRecordStore;
        Parameters.assertNotNull(partnerUrl);
        this.partnerUrl = partnerUrl;
        Parameters.assertNotNull(username);
        this.username = username;
        Parameters.assertNotNull(partnerName);
        this.partnerName = partnerName;
        Parameters.assertNotNull(tags);
        this.tags = tags;
        this.logger = Logger.getLogger(STRINGS[8]);
    }

    @Override
    public String addPending(AS2Message message) {
        try {
            AS2RequestRecord as2RequestRecord = this.buildRequestRecord("", message, MessageStatus.PENDING, "");
            this.store.save(as2RequestRecord);
            return as2RequestRecord.getId();
        }
        catch (Exception exception) {
            this.logWarning(STRINGS[12] + message, exception);
            return UUID.randomUUID().toString();
        }
    }

    @Override
    public void updatePending(String id) {
        try {
            AS2RequestRecord as2RequestRecord = (AS2RequestRecord)this.store.get(id);
            as2RequestRecord.status = MessageStatus.PENDING;
            this.store.save(as2RequestRecord);
        }
        catch (Exception exception) {
            this.logWarning(String.format(STRINGS[9], id), exception);
        }
    }

    @Override
    public void updateSuccess(String id, AS2Message message, AS2Receipt receipt) {
        try {
            AS2RequestRecord as2RequestRecord = this.buildRequestRecord(id, message, MessageStatus.SUCCESS, "");
            this.store.save(as2RequestRecord);
            AS2ReceiptRecord as2ReceiptRecord = this.buildReceiptRecord(receipt, ReceiptType.SYNC, as2RequestRecord.getFilename(), MessageStatus.SUCCESS);
            this.store.save(as2ReceiptRecord);
        }
        catch (Exception exception) {
            this.logWarning(STRINGS[1] + message, exception);
        }
    }

    @Override
    public void updateSuccess(String id, AS2Message message) {
        try {
            MessageStatus messageStatus;
            try {
                messageStatus = ReceiptType.receiptTypeOf(message) == ReceiptType.ASYNC ? MessageStatus.PENDING : MessageStatus.SUCCESS;
            }
            catch (Exception exception) {
                throw AS2PartnerRepository.rethrown(exception);
            }
            AS2RequestRecord as2RequestRecord = this.buildRequestRecord(id, message, messageStatus, "");
            this.store.save(as2RequestRecord);
        }
        catch (Exception exception) {
            this.logWarning(STRINGS[3] + message, exception);
        }
    }

    @Override
    public void updateFailure(String id, AS2Message message, AS2Receipt receipt) {
        try {
            AS2RequestRecord as2RequestRecord = this.buildRequestRecord(id, message, MessageStatus.FAILURE, "");
            this.store.save(as2RequestRecord);
            AS2ReceiptRecord as2ReceiptRecord = this.buildReceiptRecord(receipt, ReceiptType.SYNC, as2RequestRecord.getFilename(), MessageStatus.FAILURE);
            this.store.save(as2ReceiptRecord);
        }
        catch (Exception exception) {
            this.logWarning(STRINGS[4] + message, exception);
        }
    }

    @Override
    public void updateTransferFailure(String id, AS2Message message, String error) {
        try {
            AS2RequestRecord as2RequestRecord = this.buildRequestRecord(id, message, MessageStatus.TRANSFER_FAILURE, error);
            this.store.save(as2RequestRecord);
        }
        catch (Exception exception) {
            this.logWarning(STRINGS[5] + message, exception);
        }
    }

    @Override
    public Collection<FileTransferRemoteFile> entries() throws Exception {
        List<FileTransferRemoteFile> remoteFiles = new LinkedList<>();
        List<AS2MessageInfo> list = this.store.messages();
        int flag = AS2MessageRecord.controlFlag();
        for (AS2MessageInfo as2MessageInfo : list) {
            if (this.username.equals(as2MessageInfo.getUsername())) {
                remoteFiles.add(this.toRemoteFile(as2MessageInfo));
            }
            if (flag == 0) break;
        }
        return remoteFiles;
    }

    @Override
    public long dateOf(String name) throws Exception {
        String id = MessageNames.stripExtension(name);
        return this.store.get(id).getDate();
    }

    @Override
    public InputStream messageData(String name) throws Exception {
        String id = MessageNames.stripExtension(name);
        AS2MessageRecord as2MessageRecord = this.store.get(id);
        try {
            if (!this.username.equals(as2MessageRecord.getUsername())) {
                throw new Exception(STRINGS[10]);
            }
        }
        catch (Exception exception) {
            throw AS2PartnerRepository.rethrown(exception);
        }
        try {
            if (as2MessageRecord instanceof AS2RequestRecord) {
                return this.requestData((AS2RequestRecord)as2MessageRecord);
            }
        }
        catch (Exception exception) {
            throw AS2PartnerRepository.rethrown(exception);
        }
        return this.receiptData((AS2ReceiptRecord)as2MessageRecord);
    }

    @Override
    public AS2Receipt receiptFor(String id) {
        try {
            return this.store.find(MessageDirection.INCOMING, id).asReceipt();
        }
        catch (Exception exception) {
            return null;
        }
    }

    private AS2RequestRecord buildRequestRecord(String id, AS2Message message, MessageStatus messageStatus, String error) {
        StringBuilder fileNames = new StringBuilder();
        int flag = AS2MessageRecord.controlFlag();
        StringBuilder filePaths = new StringBuilder();
        long totalSize = 0L;
        for (MessagePart part : message.parts) {
            DataSource dataSource = part.data;
            if (dataSource instanceof FileSource) {
                File file = ((FileSource)dataSource).file();
                fileNames.append(fileNames.length() > 0 ? "" : "").append(file.getName());
                filePaths.append(filePaths.length() > 0 ? "" : "").append(file.getAbsolutePath());
                totalSize += file.length();
            }
            if (flag == 0) break;
        }
        return AS2RequestRecord.recordFor(id, message, MessageDirection.OUTGOING, this.localIpAddress(), this.partnerUrl, ReceiptType.receiptTypeOf(message),
                fileNames.toString(), filePaths.toString(), message.parts[0].contentType, totalSize, messageStatus, this.username, this.partnerName, error,
                message.path != null ? message.path.toAbsolutePath().toString() : "", this.tags);
    }

    private AS2ReceiptRecord buildReceiptRecord(AS2Receipt receipt, ReceiptType receiptType, String fileName, MessageStatus messageStatus) {
        return AS2ReceiptRecord.recordFor("", receipt, MessageDirection.INCOMING, this.partnerHost(), String.format(STRINGS[6], this.localIpAddress()), fileName, receiptType, "",
                messageStatus, this.username, this.partnerName, "", receipt.path.toAbsolutePath().toString(), this.tags);
    }

    private FileTransferRemoteFile toRemoteFile(AS2MessageInfo as2MessageInfo) throws Exception {
        return new FileTransferRemoteFile(MessageNames.messageName(as2MessageInfo), "", false, false, 0L, new Date(as2MessageInfo.getDate()), true, false);
    }

    private InputStream requestData(AS2RequestRecord as2RequestRecord) throws Exception {
        try {
            // Only small text payloads that still exist locally are inlined.
            if (as2RequestRecord.getFileMimeType().contains(STRINGS[7]) && this.hasLocalFile(as2RequestRecord)
                    && as2RequestRecord.getFileSize() <= MAX_INLINE_DATA_SIZE) {
                as2RequestRecord.setData(StreamUtils.readText(new File(as2RequestRecord.getFilePath()), StandardCharsets.UTF_8));
            } else {
                as2RequestRecord.setData(STRINGS[0]);
            }
        }
        catch (Exception exception) {
            throw AS2PartnerRepository.rethrown(exception);
        }
        String text = RecordFormatter.format(as2RequestRecord);
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    private InputStream receiptData(AS2ReceiptRecord as2ReceiptRecord) throws Exception {
        String text = RecordFormatter.format(as2ReceiptRecord);
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    private boolean hasLocalFile(AS2RequestRecord as2RequestRecord) {
        return !as2RequestRecord.getFilePath().isEmpty() && new File(as2RequestRecord.getFilePath()).exists();
    }

    private String localIpAddress() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        }
        catch (Exception exception) {
            return STRINGS[11];
        }
    }

    private String partnerHost() {
        try {
            return new URL(this.partnerUrl).getHost();
        }
        catch (Exception exception) {
            return "";
        }
    }

    private void logWarning(String text, Throwable throwable) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, text, throwable);
        }
    }

    private static Exception rethrown(Exception exception) {
        return exception;
    }
}
