package com.elrorio.inet.mft;

import com.elrorio.inet.CipherSuite;
import com.elrorio.inet.CloseCommand;
import com.elrorio.inet.CloseCommandHandler;
import com.elrorio.inet.Command2;
import com.elrorio.inet.EnvelopeFormat;
import com.elrorio.inet.ErrorCode2;
import com.elrorio.inet.FileVerifier;
import com.elrorio.inet.PayloadMessage;
import com.elrorio.inet.ReadyToReceive;
import com.elrorio.inet.RejectionReason;
import com.elrorio.inet.SecurityLevel;
import com.elrorio.inet.SignedExtendedPacket;
import com.elrorio.inet.SignedExtendedPacketHandler;
import com.elrorio.inet.SignedPacket;
import com.elrorio.inet.SignedPacketHandler;
import com.elrorio.inet.StagedFileBuffer;
import com.elrorio.inet.StartFileAcceptance;
import com.elrorio.inet.StartFileCommand;
import com.elrorio.inet.StartFileHandler;
import com.elrorio.inet.StartFileRejection;
import com.elrorio.inet.TransferControl;
import com.elrorio.inet.mft.operation.InvalidFileNameException;
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.mft.operation.OperationDeniedException;
import com.elrorio.inet.mft.operation.OperationFailedException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Closeables;
import com.elrorio.util.Values;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.security.DigestOutputStream;
import java.security.MessageDigest;

class FileStoreHandler extends SessionResultHandler
        implements CloseCommandHandler, StartFileHandler, SignedPacketHandler, SignedExtendedPacketHandler {
    FileStoreHandler(ServerSession server) {
        super(server, null);
        this.server = server;
    }

    @Override
    public void handleClose(CloseCommand packet, MessageConnection<PayloadMessage> connection) {
        server.setConnectionClosing(connection);
    }

    @Override
    public void handleUpload(StartFileCommand packet, MessageConnection<PayloadMessage> connection) {
        try {
            validatePath(packet.destination);
            final OperationContext context = server.getOperationContext(connection);

            if (differsFromHome(packet.destination)) {
                checkDestinationAllowed(context);
                receiveToTempFile(packet, connection);
                return;
            } else if (isSupportedFormat(packet.fileName)) {
                receiveAndVerify(packet, connection);
                return;
            } else {
                receiveToStorage(packet, connection);
            }

        } catch (final DetailedException e) {
            server.handleException(e.message, e.cause, connection);
        } catch (TransferRejectedException e) {
            server.logError(e);
            server.send(new StartFileRejection(e.code, false, e.text), connection);
        } catch (final InvalidFileNameException e) {
            server.logError(e);
            server.send(new StartFileRejection(RejectionReason.INVALID_FILENAME, false, messages[14]), connection);
        } catch (final OperationDeniedException e) {
            server.logError(e);
            server.send(new StartFileRejection(RejectionReason.UNSPECIFIED_REASON, false, messages[12]), connection);
        } catch (final OperationFailedException e) {
            server.logError(e);
            server.send(new StartFileRejection(RejectionReason.UNSPECIFIED_REASON, false, messages[9]), connection);
        } catch (final Throwable e) {
            server.logError(e);
            server.send(new StartFileRejection(RejectionReason.UNSPECIFIED_REASON, false, messages[3]), connection);
        }
    }

    @Override
    public void handleDelete(SignedPacket packet, MessageConnection<PayloadMessage> connection) {
        OperationContext context = server.getOperationContext(connection);

        if (differsFromHome(packet.destination)) {
            if (context.relayAllowed) {
                server.notifyFMAudit(packet, connection.localAddress(), connection.remoteAddress(), context.user.getLogin(), context.sessionId);
                server.relay.forward(packet.destination, packet);
            } else {
                server.logWarn(String.format(messages[4], packet));
            }
        } else if (tryCommitDelete(packet, context)) {
            server.notifyLocalAudit(packet, connection.localAddress(), connection.remoteAddress(), context.user.getLogin(), context.sessionId);
        } else {
            server.logWarn(String.format(messages[10], packet));
        }

        server.send(new ReadyToReceive(), connection);
    }

    @Override
    public void handleRename(SignedExtendedPacket packet, MessageConnection<PayloadMessage> connection) {
        OperationContext context = server.getOperationContext(connection);

        if (differsFromHome(packet.destination)) {
            if (context.relayAllowed) {
                server.notifyFMAudit(packet, connection.localAddress(), connection.remoteAddress(), context.user.getLogin(), context.sessionId);
                server.relay.forward(packet.destination, packet);
            } else {
                server.logWarn(String.format(messages[24], packet));
            }
        } else if (tryCommitRename(packet, context)) {
            server.notifyLocalAudit(packet, connection.localAddress(), connection.remoteAddress(), context.user.getLogin(), context.sessionId);
        } else {
            server.logWarn(String.format(messages[2], packet));
        }

        server.send(new ReadyToReceive(), connection);
    }

    private void validatePath(String path) throws DetailedException {
        if (path.contains("") || path.contains("")) {
            throw new DetailedException(ErrorCode2.COMMAND_CONTAINED_INVALID_DATA, messages[16], null);
        } else if (path.contains("")) {
            throw new DetailedException(ErrorCode2.COMMAND_CONTAINED_INVALID_DATA, messages[16], null);
        }
    }

    // Shared helpers

    private boolean isSupportedFormat(String targetName) {
        return com.elrorio.inet.TransferFormat.supports(targetName);
    }

    private boolean differsFromHome(String path) {
        return !server.homeId.equals(path);
    }

    private void checkTransferAllowed(OperationContext context) throws Exception {
        if (!context.formatTransfersAllowed) {
            throw new TransferRejectedException(RejectionReason.INVALID_FILENAME, messages[11], null);
        }
    }

    private void checkDestinationAllowed(OperationContext context) throws Exception {
        if (!context.relayAllowed) {
            throw new TransferRejectedException(RejectionReason.INVALID_DESTINATION, messages[8], null);
        }
    }

    private void checkRecordFormat(com.elrorio.inet.FileFormat recordFormat) throws TransferRejectedException {
        if (recordFormat != com.elrorio.inet.FileFormat.UNSTRUCTURED_BINARY_FILE) {
            throw new TransferRejectedException(RejectionReason.STORAGE_RECORD_FORMAT_NOT_SUPPORTED, messages[1], null);
        }
    }

    private void checkSecurityServices(com.elrorio.inet.SecurityLevel types, com.elrorio.inet.CipherSuite ciphers) throws TransferRejectedException {
        if (types != SecurityLevel.NO_SECURITY_SERVICES) {
            throw new TransferRejectedException(RejectionReason.ENCRYPTED_FILE_NOT_ALLOWED, FileStoreHandler.messages[13], null);
        }
        if (ciphers != CipherSuite.NO_SECURITY_SERVICES) {
            throw new TransferRejectedException(RejectionReason.CIPHER_NOT_SUPPORTED, FileStoreHandler.messages[19], null);
        }
    }

    private void checkCompression(com.elrorio.inet.TransferControl control) throws TransferRejectedException {
        if (control != TransferControl.NO_COMPRESSION) {
            throw new TransferRejectedException(RejectionReason.COMPRESSION_NOT_ALLOWED, FileStoreHandler.messages[22], null);
        }
    }

    private void checkFileSecurity(com.elrorio.inet.SecurityLevel types, boolean compressed, OperationContext context) throws TransferRejectedException {
        if (server.encryptionRequired && !types.encrypted()) {
            throw new TransferRejectedException(RejectionReason.UNENCRYPTED_FILE_NOT_ALLOWED, FileStoreHandler.messages[5], null);
        } else if (types.encrypted() && !Values.isPresent(context.decryptionKeys)) {
            throw new TransferRejectedException(RejectionReason.ENCRYPTED_FILE_NOT_ALLOWED, FileStoreHandler.messages[20], null);
        } else if (server.signatureRequired && !types.signed()) {
            throw new TransferRejectedException(RejectionReason.UNSIGNED_FILE_NOT_ALLOWED, FileStoreHandler.messages[15], null);
        } else if (types.signed() && !Values.isPresent(context.verificationKeys)) {
            throw new TransferRejectedException(RejectionReason.SIGNED_FILE_NOT_ALLOWED, FileStoreHandler.messages[0], null);
        } else if (compressed && context.decompressor == null) {
            throw new TransferRejectedException(RejectionReason.UNSPECIFIED_REASON, FileStoreHandler.messages[6], null);
        }
    }

    // Upload paths

    private void receiveToTempFile(StartFileCommand packet, MessageConnection<PayloadMessage> connection) throws Exception {
        Command2 command = server.getCommandInfo(packet);
        java.nio.file.Path tmp = Files.createTempFile(server.tempDirectory, FileStoreHandler.messages[7], FileStoreHandler.messages[17]);
        OutputStream out = Files.newOutputStream(tmp);
        try {
            server.sendReady(new StartFileAcceptance(0L), connection);
            server.startRelayTransfer(connection, command, packet, tmp, out, server.getOperationContext(connection));
        } catch (Exception e) {
            Closeables.closeQuietly(out);
            throw e;
        }
    }

    private void receiveAndVerify(StartFileCommand packet, MessageConnection<PayloadMessage> connection) throws Exception {
        OperationContext context = server.getAndCheckVerificationContext(connection, packet.originator);
        OutputStream out = null;

        try {
            checkTransferAllowed(context);

            Command2 command = server.getCommandInfo(packet);
            checkCompression(command.compression);
            checkRecordFormat(command.recordFormat);
            checkSecurityServices(command.securityLevel, command.cipherSuite);

            com.elrorio.inet.TransferFormat format = com.elrorio.inet.TransferFormat.typeFor(packet.fileName);
            java.nio.file.Path tmp = Files.createTempFile(server.tempDirectory, FileStoreHandler.messages[25], FileStoreHandler.messages[23]);
            out = Files.newOutputStream(tmp);
            server.sendReady(new StartFileAcceptance(0L), connection);
            server.startFormatTransfer(connection, command, format, out, tmp, context);
        } catch (Exception e) {
            server.abortTransfer(connection, context);
            Closeables.closeQuietly(out);
            throw e;
        }
    }

    private void receiveToStorage(StartFileCommand packet, MessageConnection<PayloadMessage> connection) throws Exception {
        OperationContext context = server.getAndCheckVerificationContext(connection, packet.originator);
        OutputStream out = null;

        try {
            final Command2 command = server.getCommandInfo(packet);
            checkFileSecurity(command.securityLevel, packet.compressed, context);

            VirtualFile file = resolveTargetFile(context, packet.fileName, packet.uniqueName);
            StagedFileBuffer inputFile = createEnvelopeReader(command, packet);
            MessageDigest digest = createDigest(command.cipherSuite);

            out = inputFile != null
                    ? inputFile.openOutputStream(new OpenOption[0])
                    : server.fileService.openOutputStream(context, file, 0L, true, true);

            if (digest != null) {
                out = new DigestOutputStream(out, digest);
            }

            server.sendReady(new StartFileAcceptance(0L), connection);
            server.fileService.beginUpload(context, file);
            server.startStorageTransfer(connection, command, file, inputFile, out, context);
        } catch (Exception e) {
            server.abortTransfer(connection, context);
            Closeables.closeQuietly(out);
            throw e;
        }
    }

    private VirtualFile resolveTargetFile(OperationContext context, String fileName, String uniqueName) throws Exception {
        VirtualFile file = server.fileService.resolve(context, fileName);
        if (file.exists()) {
            switch (server.fileExistsAction) {
                case ABORT:
                    throw new Exception(String.format(FileStoreHandler.messages[18], file.getPath()));
                case RENAME:
                    file = server.fileService.resolve(context, fileName + uniqueName);
                    break;
                case OVERWRITE:
                    break;
                default:
                    throw new Exception(String.format(FileStoreHandler.messages[21], file.getPath()));
            }
        }
        return file;
    }

    private com.elrorio.inet.StagedFileBuffer createEnvelopeReader(Command2 command, StartFileCommand packet)
            throws TransferRejectedException, IOException {
        return server.getEnvelopeType(packet) == EnvelopeFormat.CMS_ENVELOPE
                ? StagedFileBuffer.create(
                server.tempDirectory,
                command.securityLevel.encrypted() ? server.envelopeDecryptor : com.elrorio.inet.CompressionStage.NONE,
                server.envelopeDecompressor,
                command.securityLevel.signed() ? server.envelopeVerifier : FileVerifier.NONE,
                command.cipherSuite,
                command.recordFormat)
                : null;
    }

    private MessageDigest createDigest(CipherSuite cipherSuite) throws Exception {
        return cipherSuite.hashAlgorithm.isEmpty()
                ? null
                : MessageDigest.getInstance(cipherSuite.hashAlgorithm);
    }

    // Delete / Rename

    private boolean tryCommitDelete(SignedPacket packet, OperationContext context) {
        if (!Values.isPresent(packet.signature)) {
            return !server.signatureRequired;
        } else {
            try {
                server.signatureVerifier.verify(packet, context.signatureKeys);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    private boolean tryCommitRename(SignedExtendedPacket packet, OperationContext context) {
        if (!Values.isPresent(packet.signature)) {
            return !server.signatureRequired;
        } else {
            try {
                server.signatureVerifier.verify(packet, context.signatureKeys);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    final ServerSession server;

    private static final String[] messages;

    // Decodes the message table: each segment is XOR-masked with a per-blob key and a 7-entry pattern
    static {
        final String[] decoded = new String[26];
        int messageIndex = 0;

        String blob = "";
        int blobLength = "".length();
        char segLength = '\u0018';
        int pos = -1;
        int key = 37;
        boolean secondBlob = false;

        while (true) {
            final String segment = blob.substring(++pos, pos + segLength);
            final char[] chars = segment.toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 116;
                        break;
                    case 2:
                        mask = 99;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 18;
                        break;
                    default:
                        mask = 116;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[messageIndex++] = new String(chars).intern();

            if ((pos += segLength) < blobLength) {
                segLength = blob.charAt(pos);
                continue;
            }
            if (secondBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            segLength = '2';
            pos = -1;
            key = 57;
            secondBlob = true;
        }

        messages = decoded;
    }
}
