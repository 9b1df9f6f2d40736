package com.elrorio.inet.mft;

import com.elrorio.inet.BasicRecord;
import com.elrorio.inet.ChunkedStream;
import com.elrorio.inet.CreditMessage;
import com.elrorio.inet.DataMessage;
import com.elrorio.inet.DataMessageHandler;
import com.elrorio.inet.DecompressionException;
import com.elrorio.inet.DelimitedOutputStream;
import com.elrorio.inet.EndFileHandler;
import com.elrorio.inet.FileEncoder;
import com.elrorio.inet.FileRejectReason;
import com.elrorio.inet.FramingConfig;
import com.elrorio.inet.mft.LoginRequestEvent;
import com.elrorio.inet.Message2;
import com.elrorio.inet.NegativeAnswer;
import com.elrorio.inet.OftpFileRequest;
import com.elrorio.inet.PositiveAnswer;
import com.elrorio.inet.TransferOptions;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.vfs.LocalVfsEntry;
import com.elrorio.inet.vfs.VfsEntry;
import com.elrorio.util.HexCodec;
import com.elrorio.util.IoUtils;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.util.HashMap;
import java.util.Map;

class EncodedFileReceiver extends ConnectionMessageHandler implements DataMessageHandler, EndFileHandler {

    final OftpConnectionHandler connectionHandler;

    private final OftpFileRequest source;

    private final VfsEntry file;

    private final FileEncoder encoder;

    private final byte[] encodingKey;

    private final OutputStream output;

    private final int blockSize;

    private final OperationContext2 operation;

    private static final String[] messages;
    private int remaining;
    private long bytesWritten;
    private Throwable failure;

    private EncodedFileReceiver(OftpConnectionHandler connectionHandler, OftpFileRequest source, VfsEntry file, 
                                FileEncoder encoder, OutputStream output, int blockSize,
                                OperationContext2 operation) {
        super(connectionHandler, null);
        this.connectionHandler = connectionHandler;
        this.source = source;
        this.file = file;
        this.encoder = encoder;
        this.encodingKey = encoder == null && source.format == TransferOptions.VARIABLE_FORMAT_BINARY_FILE
                ? OftpConnectionHandler.RECORD_DELIMITER : null;
        this.output = output;
        this.blockSize = blockSize;
        this.operation = operation;
        this.remaining = blockSize;
    }

    EncodedFileReceiver(OftpConnectionHandler connectionHandler, OftpFileRequest source, VfsEntry file,
                        FileEncoder encoder, OutputStream output, int blockSize,
                        OperationContext2 operation, AccessTag tag) {
        this(connectionHandler, source, file, encoder, output, blockSize, operation);
    }

    @Override
    public void onData(DataMessage request, MessageConnection<Message2> connection) {
        try {
            if (failure == null) {
                ChunkedStream.readBlocks(request.data, encodingKey, output);
                bytesWritten += request.length;
                connectionHandler.fileOperations.updateProgress(operation, bytesWritten);
            }
            acknowledge(connection);
        } catch (Throwable ex) {
            OftpConnectionHandler.logFailure(connectionHandler, ex);
            failure = ex;
        }
    }

    @Override
    public void onEnd(LoginRequestEvent request, MessageConnection<Message2> connection) {
        String[] strings = LocalFileResultStore.getExternalStrings();
        IoUtils.closeQuietly(output);
        if (failure == null && (encoder != null)) {
            openOutput();
        }
        closeEncoder();
        if (failure == null) {
            source.hash = computeDigest();
            connectionHandler.fileOperations.uploadCompleted(operation, file, bytesWritten, buildMetadata());
            String remoteResourceName = (file instanceof LocalVfsEntry) ? ((LocalVfsEntry) file).getPath() : "";
            OperationContext2 context = OftpConnectionHandler.operationContextOf(connectionHandler, connection);
            connectionHandler.transferLog.logFileReceived(source, connection.localAddress(),
                    connection.remoteAddress(), remoteResourceName,
                    context.user.getLogin(), context.tradingPartner);
            OftpConnectionHandler.sendMessage(connectionHandler, new PositiveAnswer(false), connection);
            sendNotification(OftpConnectionHandler.operationContextOf(connectionHandler, connection).userId);
            if (strings != null) {
                connectionHandler.fileOperations.uploadFailed(operation, file, bytesWritten, buildMetadata());
                reportFailure(connection);
            }
        } else {
            connectionHandler.fileOperations.uploadFailed(operation, file, bytesWritten, buildMetadata());
            reportFailure(connection);
        }
        OftpConnectionHandler.finishOperation(connectionHandler, connection, operation);
        connectionHandler.returnToIdle(connection);
    }

    @Override
    public void onAbort(MessageConnection<Message2> connection) {
        IoUtils.closeQuietly(output);
        connectionHandler.fileOperations.uploadFailed(operation, file, bytesWritten, buildMetadata());
    }

    private void acknowledge(MessageConnection<Message2> connection) {
        if (--remaining == 0) {
            OftpConnectionHandler.sendMessage(connectionHandler, new CreditMessage(), connection);
            remaining = blockSize;
        }
    }

    private void openOutput() {
        OutputStream encodedOutput = null;
        try {
            encodedOutput = connectionHandler.fileOperations.openOutputStream(operation, file, 0L, true, false);
            FileEncoder activeEncoder =
                    encoder;
            OutputStream dataOutputStream = source.format == TransferOptions.VARIABLE_FORMAT_BINARY_FILE ?
                    new DelimitedOutputStream(encodedOutput, OftpConnectionHandler.RECORD_DELIMITER) : encodedOutput;
            activeEncoder.writeTo(dataOutputStream, operation.decryptionKey, operation.verificationKey);
        } catch (Throwable ex) {
            OftpConnectionHandler.logFailure(connectionHandler, ex);
            failure = ex;
        } finally {
            IoUtils.closeQuietly(encodedOutput);
        }
    }

    private void closeEncoder() {
        if (encoder != null) {
            encoder.release();
        }
    }

    private void sendNotification(String userId) {
        if (!operation.receiptRequested) {
            return;
        }

        try {
            BasicRecord header = new BasicRecord(source.datasetName, source.dateStamp, "",
                    source.originator, connectionHandler.localId, source.hash, new byte[0]);
            if (source.signed) {
                header = connectionHandler.receiptSigner.sign(header, operation.signingKey);
            }
            connectionHandler.receiptSender.send(userId, header);
        } catch (Exception ex) {
            OftpConnectionHandler.logFailure(connectionHandler, ex);
        }

    }

    private void reportFailure(MessageConnection<Message2> connection) {
        try {
            throw failure;
        } catch (com.elrorio.inet.mft.operation.FileSizeLimitException ex) {
            OftpConnectionHandler.sendMessage(connectionHandler, new NegativeAnswer(FileRejectReason.FILE_SIZE_TOO_BIG, messages[0]), connection);
        } catch (FramingConfig ex) {
            OftpConnectionHandler.sendMessage(connectionHandler, new NegativeAnswer(FileRejectReason.FILE_DECRYPTION_FAILURE, messages[3]), connection);
        } catch (DecompressionException ex) {
            OftpConnectionHandler.sendMessage(connectionHandler, new NegativeAnswer(FileRejectReason.FILE_DECOMPRESSION_FAILURE, messages[1]), connection);
        } catch (com.elrorio.inet.FileVerificationException ex) {
            OftpConnectionHandler.sendMessage(connectionHandler, new NegativeAnswer(FileRejectReason.INVALID_FILE_SIGNATURE, messages[4]), connection);
        } catch (Throwable ex) {
            OftpConnectionHandler.sendMessage(connectionHandler, new NegativeAnswer(FileRejectReason.UNSPECIFIED_REASON, messages[2]), connection);
        }
    }

    private byte[] computeDigest() {
        return source.signed && output instanceof DigestOutputStream ?
                ((DigestOutputStream) output).getMessageDigest().digest() : new byte[0];
    }

    private Map<String, Object> buildMetadata() {
        Map<String, Object> metadata = new HashMap<>();
        TransferProperty.ORIGINATOR.set(metadata, source.originator);
        TransferProperty.DESTINATION.set(metadata, source.destination);
        TransferProperty.FILE_DATE_STAMP.set(metadata, source.dateStamp);
        TransferProperty.FILE_DESCRIPTION.set(metadata, source.description);
        TransferProperty.FILE_HASH.set(metadata, source.hash != null ? HexCodec.toHex(source.hash) : "");
        TransferProperty.USER_DATA.set(metadata, source.userData);
        TransferProperty.TRADING_PARTNER.set(metadata, operation.tradingPartner);
        return metadata;
    }

    static {
        // Decodes the packed message table: length-prefixed chunks, each XOR-ed with a key and a position mask.
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\026';
        int key = 106;
        boolean lastPart = false;
        for (int position = -1; ; ) {
            ++position;
            String chunk = packed.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                char mask;
                switch (index % 7) {
                    case 0:
                        mask = 'H';
                        break;

                    case 1:
                        mask = ',';
                        break;

                    case 2:
                        mask = 'N';
                        break;

                    case 3:
                        mask = '\023';
                        break;

                    case 4:
                        mask = 'j';
                        break;

                    case 5:
                        mask = '\f';
                        break;

                    default:
                        mask = '[';
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            decoded[count++] = (new String(chars)).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\030';
            position = -1;
            key = 98;
            lastPart = true;
        }
        messages = decoded;
    }
}
