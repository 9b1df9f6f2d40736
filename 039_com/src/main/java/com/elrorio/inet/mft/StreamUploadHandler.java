package com.elrorio.inet.mft;

import com.elrorio.inet.AckEvent;
import com.elrorio.inet.BooleanRecord;
import com.elrorio.inet.KeyRecordMessage;
import com.elrorio.inet.ChunkedWriter;
import com.elrorio.inet.CompletionEvent;
import com.elrorio.inet.DataEvent;
import com.elrorio.inet.DecryptionFailedException;
import com.elrorio.inet.ErrorCode3;
import com.elrorio.inet.ErrorEvent;
import com.elrorio.inet.FileCopyException;
import com.elrorio.inet.FileFormat;
import com.elrorio.inet.FormatOutputStream;
import com.elrorio.codec.InvalidSignatureException;
import com.elrorio.inet.Message2;
import com.elrorio.inet.MessageHHandler;
import com.elrorio.inet.MessageIHandler;
import com.elrorio.inet.ProtectedFileStore;
import com.elrorio.inet.TransferDescriptor;
import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.inet.mft.operation.TaggedOperationException;
import com.elrorio.inet.vfs.LocalVfsEntry;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.ByteEncoding;
import com.elrorio.util.IoUtils;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.util.HashMap;
import java.util.Map;

class StreamUploadHandler extends SessionListener implements MessageHHandler, MessageIHandler {
    private final TransferDescriptor info;
    private final VirtualFile file;
    private final ProtectedFileStore transformer;
    private final byte[] keyBytes;
    private final OutputStream output;
    private final int ackWindow;
    private final ClientSession2 operation;

    private int pendingAcks;
    private long bytesWritten;
    private Throwable failure;
    final FileTransferSession session;

    private StreamUploadHandler(FileTransferSession session, TransferDescriptor info, VirtualFile file, ProtectedFileStore transformer, OutputStream output, int windowSize, ClientSession2 operation) {
        super(session, null);
        this.session = session;
        this.info = info;
        this.file = file;
        this.transformer = transformer;
        this.keyBytes = transformer != null || info.format != FileFormat.VARIABLE_FORMAT_BINARY_FILE ? null : FileTransferSession.RECORD_DELIMITER;
        this.output = output;
        this.ackWindow = windowSize;
        this.operation = operation;

        pendingAcks = ackWindow;
    }

    @Override
    public void handle(DataEvent event, MessageConnection<Message2> connection) {
       try {
           try {
               if (failure == null) {
                   ChunkedWriter.writeChunked(event.data, keyBytes, output);
                   bytesWritten += event.length;
                   session.fileStorage.reportProgress(operation, bytesWritten);
               }
           } catch (Throwable t) {
               throw passThrough(t);
           }

           sendAckIfWindowFull(connection);
        } catch (Throwable t) {
           session.logError(t);
           failure = t;
        }
    }

    @Override
    public void handle(CompletionEvent event, MessageConnection<Message2> connection) {
        String stopFlag = FileMessageStore.getWorkingDirectory();

        IoUtils.closeQuietly(output);

        if (failure == null && transformer != null) {
            storeFile();
        }

        finishTransform();

        if (failure == null) {
            info.hash = computeDigest();
            session.fileStorage.uploadCompleted(operation, file, bytesWritten, buildAttributes());
            String localPath = file instanceof LocalVfsEntry ? ((LocalVfsEntry) file).getLocalPath() : "";
            ClientSession2 session = this.session.getOperation(connection);
            this.session.auditLog.fileUploaded(info, connection.localAddress(), connection.remoteAddress(), localPath, session.account.getLogin(), session.subject);
            this.session.send(new BooleanRecord(false), connection);
            recordTransfer(this.session.getOperation(connection).issuer);
            if (stopFlag == null) {
                this.session.fileStorage.uploadFailed(operation, file, bytesWritten, buildAttributes());
                sendFailure(connection);
            }
        } else {
            session.fileStorage.uploadFailed(operation, file, bytesWritten, buildAttributes());
            sendFailure(connection);
        }

        session.releaseOperation(connection, operation);
        session.completeTransfer(connection);
    }

    @Override
    public void onConnect(MessageConnection<Message2> connection) {
        IoUtils.closeQuietly(output);
        session.fileStorage.uploadFailed(operation, file, bytesWritten, buildAttributes());
    }

    private void sendAckIfWindowFull(MessageConnection<Message2> connection) {
        if (--pendingAcks == 0) {
            session.send(new AckEvent(), connection);
            pendingAcks = ackWindow;
        }
    }

    private void storeFile() {
        OutputStream outputStream = null;

        try {
            outputStream = session.fileStorage.openOutputStream(operation, file, 0, true, false);
            transformer.exportTo(info.format == FileFormat.VARIABLE_FORMAT_BINARY_FILE ? new FormatOutputStream(outputStream, FileTransferSession.RECORD_DELIMITER) : outputStream, operation.clientKeyPairs, operation.trustedCertificates);
        } catch (Throwable t) {
            session.logError(t);
            this.failure = t;
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
    }

    private void finishTransform() {
        if (transformer != null) {
            transformer.delete();
        }
    }

    private void recordTransfer(String userName) {
        if (!operation.encrypted) {
            return;
        }

        try {
            KeyRecordMessage certifiableRecord = new KeyRecordMessage(info.fileName, info.dateStamp, "", info.originator, session.localId, info.hash, new byte[0]);

            if (info.signed) {
                certifiableRecord = session.recordSigner.sign(certifiableRecord, operation.activeKeyPair);
            }

            session.messageStore.storeRecord(userName, certifiableRecord);
        } catch (Exception e) {
            session.logError(e);
        }
    }

    private void sendFailure(MessageConnection<Message2> connection) {
        try {
            throw failure;
        } catch (TaggedOperationException t) {
            session.send(new ErrorEvent(ErrorCode3.FILE_SIZE_TOO_BIG, errorMessages[3]), connection);
        } catch (DecryptionFailedException dfe) {
            session.send(new ErrorEvent(ErrorCode3.FILE_DECRYPTION_FAILURE, errorMessages[2]), connection);
        } catch (FileCopyException fce) {
            session.send(new ErrorEvent(ErrorCode3.FILE_DECOMPRESSION_FAILURE, errorMessages[4]), connection);
        } catch (InvalidSignatureException ise) {
            session.send(new ErrorEvent(ErrorCode3.INVALID_FILE_SIGNATURE, errorMessages[1]), connection);
        } catch (Throwable t) {
            session.send(new ErrorEvent(ErrorCode3.UNSPECIFIED_REASON, errorMessages[0]), connection);
        }
    }

    private byte[] computeDigest() {
        if (info.signed && output instanceof DigestOutputStream) {
            return ((DigestOutputStream) output).getMessageDigest().digest();
        }

        return new byte[0];
    }

    private Map<String, Object> buildAttributes() {
        Map<String, Object> attributes = new HashMap<String, Object>();
        TransferAttribute.ORIGINATOR.set(attributes, info.originator);
        TransferAttribute.DESTINATION.set(attributes, info.destination);
        TransferAttribute.FILE_DATE_STAMP.set(attributes, info.dateStamp);
        TransferAttribute.FILE_DESCRIPTION.set(attributes, info.description);
        TransferAttribute.FILE_HASH.set(attributes, info.hash != null ? ByteEncoding.encode(info.hash) : "");
        TransferAttribute.USER_DATA.set(attributes, info.userData);
        TransferAttribute.TRADING_PARTNER.set(attributes, operation.subject);
        return attributes;
    }

    StreamUploadHandler(FileTransferSession session, TransferDescriptor info, VirtualFile file, ProtectedFileStore transformer, OutputStream output, int windowSize, ClientSession2 operation, SessionAccess access) {
        this(session, info, file, transformer, output, windowSize, operation);
    }

    private static Throwable passThrough(Throwable t) {
        return t;
    }

    private static final String[] errorMessages;

    static {
        // Decodes the message table from two packed sources with different seeds.
        String[] strings = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000f';
        int offset = -1;
        int seed = 91;
        boolean secondTable = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 114;
                        break;
                    case 1:
                        key = 6;
                        break;
                    case 2:
                        key = 28;
                        break;
                    case 3:
                        key = 13;
                        break;
                    case 4:
                        key = 92;
                        break;
                    case 5:
                        key = 73;
                        break;
                    default:
                        key = 88;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else if (!secondTable) {
                packed = "";
                packedLength = "".length();
                chunkLength = '\u0016';
                offset = -1;
                seed = 45;
                secondTable = true;
            } else {
                errorMessages = strings;
                break;
            }
        }
    }
}
