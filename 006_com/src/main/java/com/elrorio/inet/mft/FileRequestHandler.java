package com.elrorio.inet.mft;

import com.elrorio.inet.CmsCipherSelection;
import com.elrorio.inet.CmsDigestAlgorithm;
import com.elrorio.inet.CommandErrorCode;
import com.elrorio.inet.EnvelopeType;
import com.elrorio.inet.EnvelopedFile;
import com.elrorio.inet.FailureReason;
import com.elrorio.inet.FileDecryptor;
import com.elrorio.inet.FileVerifier;
import com.elrorio.inet.NegativeResponse;
import com.elrorio.inet.PositiveResponse;
import com.elrorio.inet.ProtocolMessage;
import com.elrorio.inet.FileFormat;
import com.elrorio.inet.ResetRequest;
import com.elrorio.inet.ResetRequestHandler;
import com.elrorio.inet.SecurityServices;
import com.elrorio.inet.SignedExtendedMessage;
import com.elrorio.inet.SignedExtendedMessageHandler;
import com.elrorio.inet.SignedMessage;
import com.elrorio.inet.SignedMessageHandler;
import com.elrorio.inet.SpecialFileType;
import com.elrorio.inet.StoreRequest;
import com.elrorio.inet.StoreRequestHandler;
import com.elrorio.inet.TransferAttributes;
import com.elrorio.inet.TransferStartResponse;
import com.elrorio.inet.mft.operation.AccessViolationException;
import com.elrorio.inet.mft.operation.MissingFileException;
import com.elrorio.inet.mft.operation.SessionAbortException;
import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.HexUtils;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.security.DigestOutputStream;
import java.security.MessageDigest;

class FileRequestHandler extends AbstractRequestHandler
    implements ResetRequestHandler, StoreRequestHandler, SignedMessageHandler, SignedExtendedMessageHandler {

    private final FileOperationServer server;

    private FileRequestHandler(FileOperationServer server) {
        super(server);
        this.server = server;
    }

    @Override
    public void handleReset(ResetRequest resetRequest, MessageConnection<ProtocolMessage> connection) {
        server.reset(connection);
    }

    @Override
    public void handleStore(StoreRequest storeReq, MessageConnection<ProtocolMessage> connection) {
        try {
            checkPath(storeReq.destination);

            UserSession session = server.getSession(connection);
            if (differsFromLocal(storeReq.destination)) {
                checkSessionWritable(session);
                storeToTempFile(storeReq, connection);
            } else {
                if (isSupported(storeReq.fileName)) {
                    uploadAndVerify(storeReq, connection);
                } else {
                    uploadWithDigest(storeReq, connection);
                }
            }
        } catch (RequestException e) {
            server.sendCommandError(e.code, e.description, connection);
        } catch (TransferException e) {
            server.logException(e);
            server.send(new NegativeResponse(e.reason, false, e.description), connection);
        } catch (MissingFileException e) {
            server.logException(e);
            server.send(new NegativeResponse(FailureReason.INVALID_FILENAME, false, FileRequestHandler.messages[13]), connection);
        } catch (AccessViolationException e) {
            server.logException(e);
            server.send(new NegativeResponse(FailureReason.UNSPECIFIED_REASON, false,
                FileRequestHandler.messages[14]), connection);
        } catch (SessionAbortException e) {
            server.logException(e);
            server.send(new NegativeResponse(FailureReason.UNSPECIFIED_REASON, false,
                FileRequestHandler.messages[20]), connection);
        } catch (Throwable e) {
            server.logException(e);
            server.send(new NegativeResponse(FailureReason.UNSPECIFIED_REASON, false,
                FileRequestHandler.messages[11]), connection);
        }
    }

    @Override
    public void handleSignedMessage(SignedMessage message, MessageConnection<ProtocolMessage> connection) {
        UserSession session = server.getSession(connection);
        if (differsFromLocal(message.destination)) {
            if (session.forwardingAllowed) {
                server.notifySignedMessageForwarded(message, connection.localAddress(), connection.remoteAddress(),
                    session.account.getLogin(), session.sessionId);
                server.router.forwardSignedMessage(message.destination, message);
            } else {
                server.logMessage(String.format(FileRequestHandler.messages[9], message));
            }
        } else if (tryStoreEvent(message, session)) {
            server.notifySignedMessageReceived(message, connection.localAddress(), connection.remoteAddress(),
                session.account.getLogin(), session.sessionId);
        } else {
            server.logMessage(String.format(FileRequestHandler.messages[3], message));
        }
        server.send(new PositiveResponse(), connection);
    }

    @Override
    public void handleSignedExtendedMessage(SignedExtendedMessage message, MessageConnection<ProtocolMessage> connection) {
        UserSession session = server.getSession(connection);
        if (differsFromLocal(message.destination)) {
            if (session.forwardingAllowed) {
                server.notifyExtendedMessageForwarded(message, connection.localAddress(), connection.remoteAddress(),
                    session.account.getLogin(), session.sessionId);
                server.router.forwardExtendedMessage(message.destination, message);
            } else {
                server.logMessage(String.format(FileRequestHandler.messages[24], message));
            }
        } else if (tryRetrieveEvent(message, session)) {
            server.notifyExtendedMessageReceived(message, connection.localAddress(), connection.remoteAddress(),
                session.account.getLogin(), session.sessionId);
        } else {
            server.logMessage(String.format(FileRequestHandler.messages[5], message));
        }
        server.send(new PositiveResponse(), connection);
    }

    private void checkPath(String path) throws RequestException {
        if (path.contains("") || path.contains("") || path.contains(""))
            throw new RequestException(CommandErrorCode.COMMAND_CONTAINED_INVALID_DATA, FileRequestHandler.messages[19], null);
    }

    private boolean isSupported(String fileName) {
        return SpecialFileType.supports(fileName);
    }

    private boolean differsFromLocal(String path) {
        return !server.nodeName.equals(path);
    }

    private void checkSessionOpen(UserSession session) throws Exception {
        if (!session.specialFilesAllowed)
            throw new TransferException(FailureReason.INVALID_FILENAME, FileRequestHandler.messages[21], null);
    }

    private void checkSessionWritable(UserSession session) throws Exception {
        if (!session.forwardingAllowed)
            throw new TransferException(FailureReason.INVALID_DESTINATION, FileRequestHandler.messages[4], null);
    }

    private void checkRecordFormat(FileFormat format) throws TransferException {
        if (format != FileFormat.UNSTRUCTURED_BINARY_FILE)
            throw new TransferException(FailureReason.STORAGE_RECORD_FORMAT_NOT_SUPPORTED,
                FileRequestHandler.messages[7], null);
    }

    private void checkSecurityServices(SecurityServices services, CmsCipherSelection selection)
        throws TransferException {
        if (services != SecurityServices.NO_SECURITY_SERVICES)
            throw new TransferException(FailureReason.ENCRYPTED_FILE_NOT_ALLOWED,
                FileRequestHandler.messages[18], null);
        if (selection != CmsCipherSelection.NO_SECURITY_SERVICES)
            throw new TransferException(FailureReason.CIPHER_NOT_SUPPORTED,
                FileRequestHandler.messages[16], null);
    }

    private void checkCompression(CmsDigestAlgorithm algorithm) throws TransferException {
        if (algorithm != CmsDigestAlgorithm.NO_COMPRESSION)
            throw new TransferException(FailureReason.COMPRESSION_NOT_ALLOWED,
                FileRequestHandler.messages[15], null);
    }

    private void checkSecurityPolicy(SecurityServices services, boolean required, UserSession session)
        throws TransferException {
        if (server.encryptionRequired && !services.encrypted())
            throw new TransferException(FailureReason.UNENCRYPTED_FILE_NOT_ALLOWED,
                FileRequestHandler.messages[22], null);
        if (services.encrypted() && !HexUtils.isNotEmpty(
            session.decryptionKey))
            throw new TransferException(FailureReason.ENCRYPTED_FILE_NOT_ALLOWED,
                FileRequestHandler.messages[25], null);
        if (server.signatureRequired && !services.signed())
            throw new TransferException(FailureReason.UNSIGNED_FILE_NOT_ALLOWED,
                FileRequestHandler.messages[10], null);
        if (services.signed() && !HexUtils.isNotEmpty(
            session.verificationKey))
            throw new TransferException(FailureReason.SIGNED_FILE_NOT_ALLOWED,
                FileRequestHandler.messages[17], null);
        if (required && session.receiptKey == null)
            throw new TransferException(FailureReason.UNSPECIFIED_REASON,
                FileRequestHandler.messages[12], null);
    }

    private void storeToTempFile(StoreRequest storeReq, MessageConnection<ProtocolMessage> connection)
        throws Exception {
        TransferAttributes envelope = server.getTransferAttributes(storeReq);
        Path tempFile = Files.createTempFile(server.tempDirectory, FileRequestHandler.messages[0], FileRequestHandler.messages[2]);
        OutputStream out = Files.newOutputStream(tempFile);
        try {
            server.sendTransferStart(new TransferStartResponse(0L), connection);
            server.receiveForwardedFile(connection, envelope, storeReq, tempFile, out,
                server.getSession(connection));
        } catch (Exception e) {
            StreamUtils.closeQuietly(out);
            throw e;
        }
    }

    private void uploadAndVerify(StoreRequest storeReq, MessageConnection<ProtocolMessage> connection)
        throws Exception {
        UserSession session = server.resolveSession(connection, storeReq.owner);
        OutputStream out = null;
        try {
            checkSessionOpen(session);

            TransferAttributes envelope = server.getTransferAttributes(storeReq);
            checkRecordFormat(envelope.recordFormat);
            checkCompression(envelope.compression);
            checkSecurityServices(envelope.securityServices, envelope.cipherSelection);

            SpecialFileType fileType = SpecialFileType.typeFor(storeReq.fileName);

            Path tempFile = Files.createTempFile(server.tempDirectory, FileRequestHandler.messages[6], FileRequestHandler.messages[8]);
            out = Files.newOutputStream(tempFile);

            server.sendTransferStart(new TransferStartResponse(0L), connection);
            server.receiveSpecialFile(connection, envelope, fileType, out, tempFile, session);
        } catch (Exception e) {
            server.abortTransfer(connection, session);
            StreamUtils.closeQuietly(out);
            throw e;
        }
    }

    private void uploadWithDigest(StoreRequest storeReq, MessageConnection<ProtocolMessage> connection)
        throws Exception {
        UserSession session = server.resolveSession(connection, storeReq.owner);
        OutputStream out = null;
        try {
            TransferAttributes envelope = server.getTransferAttributes(storeReq);
            checkSecurityPolicy(envelope.securityServices, storeReq.receiptRequested, session);

            VfsFile targetFile = resolveTargetFile(session, storeReq.fileName, storeReq.duplicateSuffix);
            EnvelopedFile file = resolveEnvelope(envelope, storeReq);
            MessageDigest digest = createHashDigest(envelope.cipherSelection);

            out = file != null
                ? file.newOutputStream(new OpenOption[0])
                : session.newOutputStream(targetFile, 0L, true, true);

            if (digest != null) {
                out = new DigestOutputStream(out, digest);
            }

            server.sendTransferStart(new TransferStartResponse(0L), connection);

            session.beginUpload(targetFile);
            server.receiveFile(connection, envelope, targetFile, file, out, session);
        } catch (Exception e) {
            server.abortTransfer(connection, session);
            StreamUtils.closeQuietly(out);
            throw e;
        }
    }

    private VfsFile<?> resolveTargetFile(UserSession session, String targetName,
        String duplicateSuffix) throws Exception {
        VfsFile targetFile = session.resolveFile(targetName);
        if (!targetFile.exists()) {
            return targetFile;
        }
        switch (server.duplicateFileAction) {
            case REJECT_DUPLICATE_FILE:
                throw new Exception(String.format(FileRequestHandler.messages[1], targetFile.getPath()));
            case OVERWRITE_DUPLICATE_FILE:
                return targetFile;
            case RENAME_DUPLICATE_FILE:
                return session.resolveFile(
                    targetName + duplicateSuffix);
        }
        throw new Exception(
            String.format(FileRequestHandler.messages[23], targetFile.getPath()));
    }

    private EnvelopedFile resolveEnvelope(TransferAttributes envelope, StoreRequest storeReq)
        throws TransferException, IOException {
        if (server.getEnvelopeType(storeReq) != EnvelopeType.CMS_ENVELOPE) {
            return null;
        }
        return EnvelopedFile.create(server.tempDirectory,
            envelope.securityServices.encrypted()
                ? server.fileDecryptor
                : FileDecryptor.NONE,
            server.keyProvider,
            envelope.securityServices.signed()
                ? server.fileVerifier
                : FileVerifier.NONE,
            envelope.cipherSelection, envelope.compression);
    }

    private MessageDigest createHashDigest(CmsCipherSelection selection) throws Exception {
        return selection.hashAlgorithm.isEmpty() ? null
            : MessageDigest.getInstance(selection.hashAlgorithm);
    }

    private boolean tryStoreEvent(SignedMessage message, UserSession session) {
        if (HexUtils.isNotEmpty(message.signature)) {
            try {
                server.messageVerifier.verifySignedMessage(message, session.signingCertificates);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    private boolean tryRetrieveEvent(SignedExtendedMessage message, UserSession session) {
        if (HexUtils.isNotEmpty(message.signature)) {
            try {
                server.messageVerifier.verifyExtendedMessage(message, session.signingCertificates);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[26];
        int count = decodeBlock("", '\u0004', 123, decoded, 0);
        decodeBlock("", '2', 30, decoded, count);
        messages = decoded;
    }

    // Decodes a block of length-prefixed entries; the first entry's length is passed in separately.
    private static int decodeBlock(String block, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = block.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 65;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= block.length()) {
                return index;
            }
            length = block.charAt(position);
            position++;
        }
    }
}
