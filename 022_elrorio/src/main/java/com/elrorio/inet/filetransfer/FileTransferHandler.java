package com.elrorio.inet.filetransfer;

import com.elrorio.inet.CreditMessage;
import com.elrorio.inet.DataListener;
import com.elrorio.inet.DataMessage;
import com.elrorio.inet.DecompressionException;
import com.elrorio.inet.DecryptionException;
import com.elrorio.inet.DeliveryReceipt;
import com.elrorio.inet.EndListener;
import com.elrorio.inet.EndMessage;
import com.elrorio.inet.FileFormat;
import com.elrorio.codec.InvalidSignatureException;
import com.elrorio.inet.NegativeEndResponse;
import com.elrorio.inet.PositiveEndResponse;
import com.elrorio.inet.ProtocolMessage;
import com.elrorio.inet.ReasonCode;
import com.elrorio.inet.RecordOutputStream;
import com.elrorio.inet.mft.subsystems.audit.RecordWriter;
import com.elrorio.inet.RequestInfo;
import com.elrorio.inet.TempFileStore;
import com.elrorio.inet.mft.operation.FileSizeExceededException;
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.vfs.StoredFile;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.HexCodec;
import com.elrorio.util.IoUtils;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.util.HashMap;
import java.util.Map;

class FileTransferHandler
        extends CloseListener
        implements DataListener, EndListener {

    private final RequestInfo info;
    private final VirtualFile file;
    private final TempFileStore filter;
    private final byte[] key;
    private final OutputStream output;
    private final int interval;
    private final OperationContext operation;
    private int remaining;
    private long bytesWritten;
    private Throwable failure;
    final ClientSession2 session;
    private static final String[] MESSAGES;

    static {
        String[] messages = new String[5];
        int count = decode("", '\u0016', 102, messages, 0);
        decode("", '\u0017', 124, messages, count);
        MESSAGES = messages;
    }

    // Segments are packed back to back; every segment after the first is preceded by its length as a char.
    private static int decode(String packed, int length, int seed, String[] target, int count) {
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (seed ^ mask(index % 7)));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static int mask(int slot) {
        switch (slot) {
            case 0:
                return 55;
            case 1:
                return 31;
            case 2:
                return 18;
            case 3:
                return 19;
            case 4:
                return 19;
            case 5:
                return 114;
            default:
                return 44;
        }
    }

    FileTransferHandler(ClientSession2 session, RequestInfo info, VirtualFile file, TempFileStore filter, OutputStream output, int interval, OperationContext operation) {
        super(session);
        this.session = session;
        this.info = info;
        this.file = file;
        this.filter = filter;
        key = filter == null && info.fileFormat == FileFormat.VARIABLE_FORMAT_BINARY_FILE ? ClientSession2.defaultDelimiter : null;
        this.output = output;
        this.interval = interval;
        this.operation = operation;
        remaining = interval;
    }

    @Override
    public void onData(DataMessage data, MessageConnection<ProtocolMessage> connection) {
        try {
            if (failure == null) {
                RecordWriter.write(data.payload, key, output);
                bytesWritten += data.size;
                session.transferLog.updateProgress(operation, bytesWritten);
            }
            acknowledgeIfDue(connection);
        } catch (Throwable e) {
            ClientSession2.reportError(session, e);
            failure = e;
        }
    }

    @Override
    public void onEnd(EndMessage terminal, MessageConnection<ProtocolMessage> connection) {
        boolean strict = DirectoryStore.isStrictMode();
        IoUtils.closeQuietly(output);
        if (failure == null && filter != null) {
            applyFilter();
        }
        finishFilter();
        if (failure == null) {
            info.fileHash = computeDigest();
            session.transferLog.recordTransfer(operation, file, bytesWritten, buildAttributes());
            String archiveName = file instanceof StoredFile ? ((StoredFile) file).getName() : "";
            OperationContext context = ClientSession2.operationContext(session, connection);
            session.auditLog.record(info, connection.localAddress(), connection.remoteAddress(), archiveName, context.user.getLogin(), context.tradingPartner);
            ClientSession2.sendMessage(session, new PositiveEndResponse(false), connection);
            recordArchive(ClientSession2.operationContext(session, connection).directory);
            if (!strict) {
                session.transferLog.completeTransfer(operation, file, bytesWritten, buildAttributes());
                reportFailure(connection);
            }
        } else {
            session.transferLog.completeTransfer(operation, file, bytesWritten, buildAttributes());
            reportFailure(connection);
        }
        ClientSession2.finishOperation(session, connection, operation);
        session.release(connection);
    }

    @Override
    public void onClose(MessageConnection<ProtocolMessage> connection) {
        IoUtils.closeQuietly(output);
        session.transferLog.completeTransfer(operation, file, bytesWritten, buildAttributes());
    }

    private void acknowledgeIfDue(MessageConnection<ProtocolMessage> connection) {
        if (--remaining == 0) {
            ClientSession2.sendMessage(session, new CreditMessage(), connection);
            remaining = interval;
        }
    }

    private void applyFilter() {
        OutputStream stream = null;
        try {
            stream = session.transferLog.openStream(operation, file, 0L, true, false);
            OutputStream first = info.fileFormat == FileFormat.VARIABLE_FORMAT_BINARY_FILE ? new RecordOutputStream(stream, ClientSession2.defaultDelimiter) : stream;
            filter.exportSigned(first, operation.decryptionKey, operation.verificationCertificate);
        } catch (Throwable e) {
            ClientSession2.reportError(session, e);
            failure = e;
        } finally {
            IoUtils.closeQuietly(stream);
        }
    }

    private void finishFilter() {
        if (filter != null) {
            filter.delete();
        }
    }

    private void recordArchive(String archiveName) {
        try {
            if (!operation.receiptRequired) {
                return;
            }
            DeliveryReceipt message = new DeliveryReceipt(info.fileName, info.dateStamp, "", info.originator, session.serverName, info.fileHash, new byte[0]);
            if (info.signed) {
                message = session.encryptor.encrypt(message, operation.receiptKey);
            }
            session.directoryStore.storeMessage(archiveName, message);
        } catch (Exception e) {
            ClientSession2.reportError(session, e);
        }
    }

    private void reportFailure(MessageConnection<ProtocolMessage> connection) {
        try {
            throw failure;
        } catch (FileSizeExceededException e) {
            ClientSession2.sendMessage(session, new NegativeEndResponse(ReasonCode.FILE_SIZE_TOO_BIG, MESSAGES[0]), connection);
        } catch (DecryptionException e) {
            ClientSession2.sendMessage(session, new NegativeEndResponse(ReasonCode.FILE_DECRYPTION_FAILURE, MESSAGES[1]), connection);
        } catch (DecompressionException e) {
            ClientSession2.sendMessage(session, new NegativeEndResponse(ReasonCode.FILE_DECOMPRESSION_FAILURE, MESSAGES[4]), connection);
        } catch (InvalidSignatureException e) {
            ClientSession2.sendMessage(session, new NegativeEndResponse(ReasonCode.INVALID_FILE_SIGNATURE, MESSAGES[3]), connection);
        } catch (Throwable e) {
            ClientSession2.sendMessage(session, new NegativeEndResponse(ReasonCode.UNSPECIFIED_REASON, MESSAGES[2]), connection);
        }
    }

    private byte[] computeDigest() {
        return info.signed && output instanceof DigestOutputStream ? ((DigestOutputStream) output).getMessageDigest().digest() : new byte[0];
    }

    private Map<String, Object> buildAttributes() {
        HashMap<String, Object> attributes = new HashMap<>();
        MetadataKeys.ORIGINATOR.set(attributes, info.originator);
        MetadataKeys.DESTINATION.set(attributes, info.destination);
        MetadataKeys.FILE_DATE_STAMP.set(attributes, info.dateStamp);
        MetadataKeys.FILE_DESCRIPTION.set(attributes, info.description);
        MetadataKeys.FILE_HASH.set(attributes, info.fileHash != null ? HexCodec.encode(info.fileHash) : "");
        MetadataKeys.USER_DATA.set(attributes, info.userData);
        MetadataKeys.TRADING_PARTNER.set(attributes, operation.tradingPartner);
        return attributes;
    }


}
