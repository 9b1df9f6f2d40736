package com.elrorio.inet.mft;

import com.elrorio.inet.CreditMessage;
import com.elrorio.inet.DataMessage;
import com.elrorio.inet.DataMessageListener;
import com.elrorio.inet.DecompressionException;
import com.elrorio.inet.DelimitedOutputStream;
import com.elrorio.inet.EndFileListener;
import com.elrorio.inet.EndFileMessage;
import com.elrorio.util.Environment2;
import com.elrorio.inet.FileAcceptedMessage;
import com.elrorio.inet.FileHeader;
import com.elrorio.inet.FileRejectedMessage;
import com.elrorio.inet.FileRejectionReason;
import com.elrorio.inet.FileVerificationException;
import com.elrorio.inet.PayloadMessage;
import com.elrorio.inet.RecordDataWriter;
import com.elrorio.inet.FileFormat;
import com.elrorio.inet.SignedPacket;
import com.elrorio.inet.StagedFileBuffer;
import com.elrorio.inet.mft.operation.FileTooBigException;
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.vfs.DlpFile;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.HexByteFormatter;
import com.elrorio.util.IoUtils;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.util.HashMap;
import java.util.Map;

class FileStreamHandler extends SessionResultHandler implements DataMessageListener, EndFileListener {

    private final ServerSession session;
    private final FileHeader descriptor;
    private final VirtualFile file;
    private final StagedFileBuffer transform;
    private final byte[] key;
    private final OutputStream output;
    private final int blockSize;
    private final OperationContext context;

    private int blocksLeft;
    private long bytesWritten;
    private Throwable failure;

    FileStreamHandler(ServerSession session, FileHeader descriptor, VirtualFile file,
                      StagedFileBuffer transform, OutputStream output,
                      int blockSize, OperationContext context) {
        super(session);
        this.session = session;
        this.descriptor = descriptor;
        this.file = file;
        this.transform = transform;
        this.key = (transform == null && descriptor.recordFormat == FileFormat.VARIABLE_FORMAT_BINARY_FILE) ? ServerSession.recordDelimiter : null;
        this.output = output;
        this.blockSize = blockSize;
        this.context = context;
        this.blocksLeft = this.blockSize;
    }

    @Override
    public void onData(DataMessage result, MessageConnection<PayloadMessage> connection) {
        try {
            if (failure == null) {
                RecordDataWriter.write(result.data, key, output);
                bytesWritten += (long)result.length;
                session.fileService.releaseSpace(context, bytesWritten);
            }
            sendAckIfDue(connection);
        } catch (Throwable cause) {
            session.handleError(cause);
            failure = cause;
        }
    }

    @Override
    public void onEndFile(EndFileMessage result, MessageConnection<PayloadMessage> connection) {
        boolean sendAfterFileWrite = FileSystemResultStore.isDisabled();

        IoUtils.closeQuietly(output);

        if (failure == null && transform != null) {
            writeTransformed();
        }
        finishTransform();

        if (failure == null) {
            descriptor.hash = getDigest();
            session.fileService.transferStarted(context, file, bytesWritten, buildMetadata());

            String location = file instanceof DlpFile
                    ? ((DlpFile)file).getLocation() : "";

            OperationContext operationContext = session.contextOf(connection);
            session.transferLog.fileReceived(descriptor, connection.localAddress(), connection.remoteAddress(), location, operationContext.user.getLogin(), operationContext.tradingPartner);
            
            session.send(new FileAcceptedMessage(false), connection);

            storeFile(session.contextOf(connection).responseLocation);

            if (sendAfterFileWrite) {
                session.fileService.transferFailed(context, file, bytesWritten, buildMetadata());
                sendFailure(connection);
            }
        } else {
            session.fileService.transferFailed(context, file, bytesWritten, buildMetadata());
            sendFailure(connection);
        }

        session.completeOperation(connection, context);
        session.finishTransfer(connection);
    }

    @Override
    public void onSessionEnd(MessageConnection<PayloadMessage> connection) {
        IoUtils.closeQuietly(output);
        session.fileService.transferFailed(context, file, bytesWritten, buildMetadata());
    }

    // Sends a credit to the peer after every blockSize data messages.
    private void sendAckIfDue(MessageConnection<PayloadMessage> connection) {
        --blocksLeft;
        if (blocksLeft == 0) {
            session.send(new CreditMessage(), connection);
            blocksLeft = blockSize;
        }
    }

    private void writeTransformed() {
        OutputStream out = null;
        try {
            out = session.fileService.openOutputStream(context, file, 0L, true, false);
            transform.exportSigned(
                    descriptor.recordFormat == FileFormat.VARIABLE_FORMAT_BINARY_FILE ? new DelimitedOutputStream(out, ServerSession.recordDelimiter) : out,
                    context.privateKey,
                    context.partnerCertificate);
        } catch (Throwable cause) {
            session.handleError(cause);
            failure = cause;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    private void finishTransform() {
        if (transform != null) {
            transform.delete();
        }
    }

    private void storeFile(String location) {
        if (!context.storeResponses) {
            return;
        }
        try {
            SignedPacket pgpPacket = new SignedPacket(
                    descriptor.datasetName,
                    descriptor.dateStamp,
                    "",
                    descriptor.originator,
                    session.localIdentifier,
                    descriptor.hash,
                    new byte[0]);

            if (descriptor.signed) {
                pgpPacket = session.receiptSigner.sign(pgpPacket, context.signingKey);
            }

            session.responseStore.write(location, pgpPacket);
        } catch (Exception cause) {
            session.handleError(cause);
        }
    }

    private void sendFailure(MessageConnection<PayloadMessage> connection) {
        try {
            throw failure;
        } catch (FileTooBigException cause) {
            session.send(new FileRejectedMessage(FileRejectionReason.FILE_SIZE_TOO_BIG, MESSAGES[2]), connection);
        } catch (Environment2 cause) {
            session.send(new FileRejectedMessage(FileRejectionReason.FILE_DECRYPTION_FAILURE, MESSAGES[1]), connection);
        } catch (DecompressionException cause) {
            session.send(new FileRejectedMessage(FileRejectionReason.FILE_DECOMPRESSION_FAILURE, MESSAGES[4]), connection);
        } catch (FileVerificationException cause) {
            session.send(new FileRejectedMessage(FileRejectionReason.INVALID_FILE_SIGNATURE, MESSAGES[3]), connection);
        } catch (Throwable cause) {
            session.send(new FileRejectedMessage(FileRejectionReason.UNSPECIFIED_REASON, MESSAGES[0]), connection);
        }
    }

    private byte[] getDigest() {
        return descriptor.signed && output instanceof DigestOutputStream
                ? ((DigestOutputStream)output).getMessageDigest().digest()
                : new byte[0];
    }

    private Map<String, Object> buildMetadata() {
        Map<String, Object> metadata = new HashMap<String, Object>();
        TransferAttribute.ORIGINATOR.set(metadata, descriptor.originator);
        TransferAttribute.DESTINATION.set(metadata, descriptor.destination);
        TransferAttribute.FILE_DATE_STAMP.set(metadata, descriptor.dateStamp);
        TransferAttribute.FILE_DESCRIPTION.set(metadata, descriptor.description);
        TransferAttribute.FILE_HASH.set(metadata, descriptor.hash != null ? HexByteFormatter.toHex(descriptor.hash) : "");
        TransferAttribute.USER_DATA.set(metadata, descriptor.userData);
        TransferAttribute.TRADING_PARTNER.set(metadata, context.tradingPartner);
        return metadata;
    }

    private static final String[] MESSAGES;
    static {
        String[] messages = new String[5];
        int count = decodeAll("", '\u000f', 45, messages, 0);
        decodeAll("", '\u0017', 122, messages, count);
        MESSAGES = messages;
    }

    // Splits a block of length-prefixed chunks and decodes each chunk into the table.
    private static int decodeAll(String block, int firstLength, int key, String[] table, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            table[index++] = decode(block.substring(position, position + length), key);
            position += length;
            if (position >= block.length()) {
                return index;
            }
            length = block.charAt(position);
            position++;
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 37;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 106;
                    break;
                case 4:
                    mask = 23;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 40;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
