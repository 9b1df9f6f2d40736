/*
 * Handles control requests, file uploads, and stored and removed notifications that arrive on an
 * MFT session connection, leaving I/O and event dispatch to the shared MftSession. Each upload is
 * first passed through validatePath and then routed three ways. A node id that differs from the
 * session's local node is relayed into a temp file. A path recognised by SpecialFileType is
 * received as a special file. Anything else is checked against the session's security and
 * file-exists rules and written to a virtual file, optionally through a CMS envelope and a digest
 * stream. Failures become a sendError or a TransferRejection on the same connection, and both
 * notification handlers end by sending a NotificationAck.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.CipherSuite;
import com.elrorio.inet.CmsEncryption;
import com.elrorio.inet.CmsEnvelope;
import com.elrorio.inet.CmsSigning;
import com.elrorio.inet.CmsVerification;
import com.elrorio.inet.CompressionType;
import com.elrorio.inet.ControlRequest;
import com.elrorio.inet.ControlRequestListener;
import com.elrorio.inet.ErrorCode2;
import com.elrorio.inet.FileFormat;
import com.elrorio.inet.FileRemovedListener;
import com.elrorio.inet.FileRemovedNotification;
import com.elrorio.inet.FileStoredListener;
import com.elrorio.inet.FileStoredNotification;
import com.elrorio.inet.FileUploadListener;
import com.elrorio.inet.FileUploadRequest;
import com.elrorio.inet.Message2;
import com.elrorio.inet.NotificationAck;
import com.elrorio.inet.RejectReason;
import com.elrorio.inet.SecurityServices;
import com.elrorio.inet.SpecialFileType;
import com.elrorio.inet.StorageAttributes;
import com.elrorio.inet.TransferRejection;
import com.elrorio.inet.TransferStart;
import com.elrorio.inet.mft.operation.InvalidFilenameException;
import com.elrorio.inet.mft.operation.OperationException2;
import com.elrorio.inet.mft.operation.RemoteOperationException;
import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Values;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.security.DigestOutputStream;
import java.security.MessageDigest;

/**
 * Registered as all four listener types; its only state is the session reference and the static
 * message table shared by every instance.
 */
class MftCommandHandler extends SessionEventListener implements ControlRequestListener, FileUploadListener, FileStoredListener, FileRemovedListener {

    MftCommandHandler(MftSession session) {
        super(session);
        // Keeps its own MftSession reference, which every handler and check below reads.
        this.session = session;
    }

    @Override
    public void handleRequest(ControlRequest request, MessageConnection<Message2> connection) {
        // The request object is not inspected; only the connection is passed on.
        session.processControlRequest(connection);
    }

    @Override
    public void handleUpload(FileUploadRequest command, MessageConnection<Message2> connection) {
        // Every failure is turned into a reply on the same connection rather than propagated, so
        // the peer gets either an error, a rejection, or the reply the chosen receive path
        // produces.
        try {
            validatePath(command.nodeId);
            TransferSession transferSession = session.getTransferSession(connection);
            try {
                // The remote-node test runs first, so an upload addressed to another node is
                // relayed even if its path names a special file type.
                if (isOtherHost(command.nodeId)) {
                    // Relaying needs the session's remoteDestinationAllowed flag; otherwise the
                    // resulting FileRuleException becomes an INVALID_DESTINATION rejection.
                    requireValidDestination(transferSession);
                    receiveToTempFile(command, connection);
                } else if (isSupported(command.filePath)) {
                    receiveFile(command, connection);
                } else {
                    transferFile(command, connection);
                }
            } catch (FileTransferException2 e) {
                // asChecked returns the same object, so the rethrown exception still matches the
                // outer FileTransferException2 handler by its runtime type.
                throw asChecked(e);
            }
        } catch (FileTransferException2 e) {
            // Protocol-level failures carry their own error code and details and are reported
            // through sendError instead of a TransferRejection.
            session.sendError(e.code, e.details, connection);
        } catch (FileRuleException e) {
            session.logError(e);
            session.send(new TransferRejection(e.reason, false, e.details), connection);
        } catch (InvalidFilenameException e) {
            session.logError(e);
            session.send(new TransferRejection(RejectReason.INVALID_FILENAME, false, strings[0]), connection);
        } catch (RemoteOperationException e) {
            session.logError(e);
            session.send(new TransferRejection(RejectReason.UNSPECIFIED_REASON, false, strings[21]), connection);
        } catch (OperationException2 e) {
            session.logError(e);
            session.send(new TransferRejection(RejectReason.UNSPECIFIED_REASON, false, strings[5]), connection);
        } catch (Throwable e) {
            session.logError(e);
            session.send(new TransferRejection(RejectReason.UNSPECIFIED_REASON, false, strings[6]), connection);
        }
    }

    @Override
    public void handleStoredEvent(FileStoredNotification storedEvent, MessageConnection<Message2> connection) {
        TransferSession transferSession = session.getTransferSession(connection);

        // A notification for another node is fired as a remote event and relayed to that node only
        // when remote destinations are allowed; otherwise it is just logged.
        if (isOtherHost(storedEvent.nodeId)) {
            if (transferSession.remoteDestinationAllowed) {
                session.fireRemoteEvent(storedEvent, connection.localAddress(), connection.remoteAddress(),
                        transferSession.account.getLogin(), transferSession.context);
                session.eventRelay.relay(storedEvent.nodeId, storedEvent);
            } else {
                session.logMessage(String.format(strings[8], storedEvent));
            }
        } else if (acceptStoredFile(storedEvent, transferSession)) {
            session.fireEvent(storedEvent, connection.localAddress(), connection.remoteAddress(), transferSession.account.getLogin(),
                    transferSession.context);
        } else {
            session.logMessage(String.format(strings[24], storedEvent));
        }
        // The acknowledgement is sent on every branch, so the peer is acked even when the event
        // was dropped and only logged.
        session.send(new NotificationAck(), connection);
    }

    @Override
    public void handleRemovedEvent(FileRemovedNotification removedEvent, MessageConnection<Message2> connection) {
        TransferSession transferSession = session.getTransferSession(connection);
        // Same routing and acceptance rules as handleStoredEvent, applied to removal
        // notifications.
        if (isOtherHost(removedEvent.nodeId)) {
            if (transferSession.remoteDestinationAllowed) {
                session.fireRemoteEvent(removedEvent, connection.localAddress(), connection.remoteAddress(), transferSession.account.getLogin(), transferSession.context);
                session.eventRelay.relay(removedEvent.nodeId, removedEvent);
            } else {
                session.logMessage(String.format(strings[3], removedEvent));
            }
        } else if (acceptRemovedFile(removedEvent, transferSession)) {
            session.fireEvent(removedEvent, connection.localAddress(), connection.remoteAddress(), transferSession.account.getLogin(), transferSession.context);
        } else {
            session.logMessage(String.format(strings[10], removedEvent));
        }
        session.send(new NotificationAck(), connection);
    }

    /**
     * A failure here is a FileTransferException2 with COMMAND_CONTAINED_INVALID_DATA, so
     * handleUpload answers it through sendError, not with a rejection.
     */
    private void validatePath(String path) throws FileTransferException2 {
        if (path.contains("") || path.contains("") || path.contains("")) {
            throw new FileTransferException2(ErrorCode2.COMMAND_CONTAINED_INVALID_DATA,
                    strings[2], null);
        }
    }

    private boolean isSupported(String fileType) {
        return SpecialFileType.supports(fileType);
    }

    /**
     * Any id not equal to session.localNodeId counts as another host; a null id gives equals false
     * and so returns true.
     */
    private boolean isOtherHost(String storedAt) {
        return !session.localNodeId.equals(storedAt);
    }

    /**
     * Checks only the session's specialFilesAllowed flag; when it is false the upload is rejected
     * with INVALID_FILENAME.
     */
    private void requireValidFilename(TransferSession transferSession) throws Exception {
        if (!transferSession.specialFilesAllowed) {
            throw new FileRuleException(RejectReason.INVALID_FILENAME, strings[23], null);
        }
    }

    private void requireValidDestination(TransferSession transferSession) throws Exception {
        if (!transferSession.remoteDestinationAllowed) {
            throw new FileRuleException(RejectReason.INVALID_DESTINATION, strings[4], null);
        }
    }

    /**
     * Special files are accepted only as unstructured binary.
     */
    private void checkRecordFormat(FileFormat format) throws FileRuleException {

        if (format != FileFormat.UNSTRUCTURED_BINARY_FILE) {
            throw new FileRuleException(RejectReason.STORAGE_RECORD_FORMAT_NOT_SUPPORTED, strings[25], null);
        }
    }

    /**
     * Security services are checked before the cipher, so a file that has both set is rejected
     * with ENCRYPTED_FILE_NOT_ALLOWED.
     */
    private void checkSecurity(SecurityServices security, CipherSuite cipher) throws FileRuleException {
        if (security != SecurityServices.NO_SECURITY_SERVICES) {
            throw new FileRuleException(RejectReason.ENCRYPTED_FILE_NOT_ALLOWED, strings[1], null);
        }

        if (cipher != CipherSuite.NO_SECURITY_SERVICES) {
            throw new FileRuleException(RejectReason.CIPHER_NOT_SUPPORTED, strings[15], null);
        }
    }

    private void checkCompression(CompressionType compressionType) throws FileRuleException {
        if (compressionType != CompressionType.NO_COMPRESSION) {
            throw new FileRuleException(RejectReason.COMPRESSION_NOT_ALLOWED, strings[12], null);
        }
    }

    /**
     * Rules run in a fixed order and the first failure wins: for example, with signing required,
     * an unsigned but encrypted file arriving with no decryption keys is rejected as
     * ENCRYPTED_FILE_NOT_ALLOWED, because the key check runs before the signing check.
     */
    private void checkFileRules(SecurityServices security, boolean receiptRequested, TransferSession transferSession) throws FileRuleException {
        if (session.encryptionRequired && !security.encrypted()) {
            throw new FileRuleException(RejectReason.UNENCRYPTED_FILE_NOT_ALLOWED, strings[18], null);
        }
        if (security.encrypted() && !Values.notEmpty(transferSession.decryptionKeys)) {
            throw new FileRuleException(RejectReason.ENCRYPTED_FILE_NOT_ALLOWED, strings[17], null);
        }
        if (session.signingRequired && !security.signed()) {
            throw new FileRuleException(RejectReason.UNSIGNED_FILE_NOT_ALLOWED, strings[7], null);
        }
        if (security.signed() && !Values.notEmpty(transferSession.signatureKeys)) {
            throw new FileRuleException(RejectReason.SIGNED_FILE_NOT_ALLOWED, strings[9], null);
        }
        if (receiptRequested && transferSession.receiptSettings == null) {
            throw new FileRuleException(RejectReason.UNSPECIFIED_REASON, strings[16], null);
        }
    }

    /**
     * The stream is closed here only on failure; on success it is still open when
     * receiveRelayedFile returns.
     */
    private void receiveToTempFile(FileUploadRequest command, MessageConnection<Message2> connection) throws Exception {
        StorageAttributes storageAttributes = session.getStorageAttributes(command);

        Path tempFile = Files.createTempFile(session.tempDirectory, strings[11], strings[19]);
        OutputStream outputStream = Files.newOutputStream(tempFile);
        try {
            // The start reply is sent only after the temp file and its stream exist, so a failure
            // creating them yields a rejection before any start is announced.
            session.sendTransferStart(new TransferStart(0L), connection);
            session.receiveRelayedFile(connection, storageAttributes, command, tempFile, outputStream,
                    session.getTransferSession(connection));
        } catch (Exception e) {
            IoUtils.closeQuietly(outputStream);
            throw e;
        }
    }

    private void receiveFile(FileUploadRequest command, MessageConnection<Message2> connection) throws Exception {
        // Every check runs inside the try, so any failure closes the transfer session and any
        // opened stream before the exception reaches handleUpload. The checks run in this order:
        // permission, record format, compression, then security.
        TransferSession transferSession = session.openTransferSession(connection, command.credentials);
        OutputStream outputStream = null;
        try {
            requireValidFilename(transferSession);
            StorageAttributes storageAttributes = session.getStorageAttributes(command);
            checkRecordFormat(storageAttributes.recordFormat);
            checkCompression(storageAttributes.compression);
            checkSecurity(storageAttributes.securityServices, storageAttributes.cipher);
            SpecialFileType fileType = SpecialFileType.typeFor(command.filePath);

            Path tempFile = Files.createTempFile(session.tempDirectory, strings[13], strings[22]);
            outputStream = Files.newOutputStream(tempFile);

            session.sendTransferStart(new TransferStart(0L), connection);
            session.receiveSpecialFile(connection, storageAttributes, fileType, outputStream, tempFile, transferSession);
        } catch (Exception e) {
            session.closeTransferSession(connection, transferSession);
            IoUtils.closeQuietly(outputStream);
            throw e;
        }
    }

    private void transferFile(FileUploadRequest command, MessageConnection<Message2> connection) throws Exception {
        // Rules are checked, then the target file, envelope and digest are resolved, all before
        // any stream is opened or the start reply is sent.
        TransferSession transferSession = session.openTransferSession(connection, command.credentials);
        OutputStream outputStream = null;
        try {
            StorageAttributes storageAttributes = session.getStorageAttributes(command);
            checkFileRules(storageAttributes.securityServices, command.receiptRequested, transferSession);
            VirtualFile vf = resolveFile(transferSession, command.filePath, command.renameSuffix);
            CmsEnvelope envelope = resolveCmsEnvelope(storageAttributes, command);
            MessageDigest digest = createDigest(storageAttributes.cipher);

            try {

                // With a CMS envelope, the data goes into the envelope's stream and vf is not
                // opened here; vf is passed to receiveUpload alongside the envelope.
                outputStream = envelope != null ? envelope.newOutputStream(new OpenOption[0]) : session.fileService.openOutputStream(transferSession, vf, 0L, true, true);

                if (digest != null) {
                    // The digest sees the bytes as they are written to this wrapper, before the
                    // envelope or file stream handles them.
                    outputStream = new DigestOutputStream(outputStream, digest);
                }

                // The order is: announce the start, mark the upload begun on the file service,
                // then receive the data.
                session.sendTransferStart(new TransferStart(0L), connection);
                session.fileService.beginUpload(transferSession, vf);
                session.receiveUpload(connection, storageAttributes, vf, envelope, outputStream, transferSession);
            } catch (Exception e) {
                throw asChecked(e);
            }
        } catch (Exception e) {
            // Shared cleanup for failures from both the checks and the inner stream setup;
            // outputStream is still null if the failure happened before it was opened.
            session.closeTransferSession(connection, transferSession);
            IoUtils.closeQuietly(outputStream);
            throw e;
        }
    }

    /**
     * fileName receives the command's renameSuffix. With AUTORENAME_NEW, an existing "in/a.dat"
     * with suffix ".1" resolves to "in/a.dat.1", and that name is not itself tested for existence.
     */
    private VirtualFile resolveFile(TransferSession transferSession, String filePath, String fileName) throws Exception {
        VirtualFile vf = session.fileService.resolve(transferSession, filePath);
        try {
            if (!vf.exists()) {
                return vf;
            }
            switch (session.fileExistsAction) {
            // ERROR_IF_EXISTING and any unlisted action throw a plain Exception, which
            // handleUpload's Throwable branch turns into an UNSPECIFIED_REASON rejection.
            case ERROR_IF_EXISTING:
                throw new Exception(String.format(strings[20], vf.getPath()));
            case AUTORENAME_NEW:
                vf = session.fileService.resolve(transferSession, filePath + fileName);
                break;
            case OVERWRITE:
                break;
            default:
                throw new Exception(String.format(strings[14], vf.getPath()));
            }
            return vf;
        } catch (Exception e) {
            throw asChecked(e);
        }
    }

    private CmsEnvelope resolveCmsEnvelope(StorageAttributes storageAttributes, FileUploadRequest command) throws FileRuleException, IOException {
        // Returns null for any format other than CMS_ENVELOPE, and transferFile then writes
        // straight to the file service.
        if (session.getFileFormat(command) != FileFormat.CMS_ENVELOPE) {
            return null;
        }
        Path tempDirPath = session.tempDirectory;
        final boolean encrypted = storageAttributes.securityServices.encrypted();
        // Decryption and verification are switched on only when the attributes mark the file as
        // encrypted or signed; the signer is always the session's.
        CmsEncryption encrypter = encrypted ? session.cmsEncryption : CmsEncryption.NONE;
        final boolean atachadh = storageAttributes.securityServices.signed();
        CmsSigning signer = session.cmsSigning;
        CmsVerification verifier = atachadh ? session.cmsVerification : CmsVerification.NONE;
        return CmsEnvelope.create(tempDirPath, encrypter, signer, verifier, storageAttributes.cipher, storageAttributes.compression);
    }

    private MessageDigest createDigest(CipherSuite cipher) throws Exception {
        // An empty hash algorithm means no digest; an unknown algorithm name makes getInstance
        // throw, which closes the transfer session in transferFile.
        if (cipher.hashAlgorithm.isEmpty())
            return null;
        return MessageDigest.getInstance(cipher.hashAlgorithm);
    }

    private boolean acceptStoredFile(FileStoredNotification storedFile, TransferSession transferSession) {
        // Unsigned notifications are accepted without verification.
        if (!Values.notEmpty(storedFile.signature)) {
            return true;
        }
        try {
            session.notificationVerifier.verify(storedFile, transferSession.verificationKeys);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean acceptRemovedFile(FileRemovedNotification removedEvent, TransferSession transferSession) {
        if (!Values.notEmpty(removedEvent.signature)) {
            return true;
        }
        try {
            session.notificationVerifier.verify(removedEvent, transferSession.verificationKeys);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns its argument unchanged, so the rethrow keeps the original exception type.
     */
    private static Exception asChecked(Exception e) {
        return e;
    }

    final MftSession session;

    /**
     * Rejection and log texts are looked up by index; the array is filled once in the static
     * initializer below.
     */
    private static final String[] strings;

    static {
        // decodes the message table from two packed blobs; every chunk is preceded by its length
        String[] decoded = new String[26];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk's length is given here rather than read from the blob.
        char chunkLength = '\u0011';
        int position = -1;
        // Each blob has its own key, combined with a per-position mask.
        int key = 90;
        boolean lastBlob = false;
        while (true) {
            // Starting at -1, the increment makes the first chunk begin at 0; later, it skips the
            // length character just read.
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by the character's position within the
                // chunk, and each character is XORed with key ^ mask.
                switch (index % 7) {
                    case 0:
                        mask = 120;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 11;
                        break;
                    case 3:
                        mask = 13;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 73;
                        break;
                    default:
                        mask = 116;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // After a chunk, the character at position holds the next chunk's length.
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            // When the first blob is exhausted, the loop resets position, chunk length and key for
            // the second blob; exhausting that one ends the loop.
            packed = "";
            packedLength = packed.length();
            chunkLength = '&';
            position = -1;
            key = 27;
            lastBlob = true;
        }
        strings = decoded;
    }
}
