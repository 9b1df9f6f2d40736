/*
 * Handles the start of incoming file uploads and the end-to-end and negative end responses that
 * arrive on a server connection, delegating I/O, logging and replies to the shared MftServer.
 * handleUpload checks the destination and then picks one of three paths. A destination other than
 * the server's local id is forwarded into a temp file. A special dataset name is received into a
 * temp file after strict format and security checks. Any other upload is written straight to a
 * resolved virtual file, optionally through a CMS envelope and a digest. Responses are routed
 * onward or verified locally, and each one is followed by a ReadyToReceive reply.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.CipherSuite;
import com.elrorio.inet.CmsEnvelope;
import com.elrorio.inet.Command;
import com.elrorio.inet.EndSessionReason;
import com.elrorio.inet.EndToEndResponse;
import com.elrorio.inet.EndToEndResponseHandler;
import com.elrorio.inet.FileCompression;
import com.elrorio.inet.FileDescription;
import com.elrorio.inet.FileEnveloping;
import com.elrorio.inet.FileFormat;
import com.elrorio.inet.FileVerifierApi;
import com.elrorio.inet.NegativeAnswerReason;
import com.elrorio.inet.NegativeEndResponse;
import com.elrorio.inet.NegativeEndResponseHandler;
import com.elrorio.inet.ReadyToReceive;
import com.elrorio.inet.SecurityLevel;
import com.elrorio.inet.SessionCommand;
import com.elrorio.inet.SessionCommandHandler;
import com.elrorio.inet.SignableCopier;
import com.elrorio.inet.SpecialFileType;
import com.elrorio.inet.StartFileCommand;
import com.elrorio.inet.StartFileHandler;
import com.elrorio.inet.StartFilePositiveAnswer;
import com.elrorio.inet.VersionedReply;
import com.elrorio.inet.mft.operation.FileOperation;
import com.elrorio.inet.mft.operation.OperationException2;
import com.elrorio.inet.mft.operation.InvalidFileNameException;
import com.elrorio.inet.mft.operation.PermissionDeniedException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.security.DigestOutputStream;
import java.security.MessageDigest;

/**
 * Handles incoming upload requests and file responses for a server connection.
 */
class UploadRequestHandler extends SessionListener implements SessionCommandHandler, StartFileHandler, EndToEndResponseHandler, NegativeEndResponseHandler {
    /**
     * The same server object given to the superclass; every file operation, reply, log entry and
     * routing decision goes through it.
     */
    final MftServer serverContext;
    /**
     * Holds 26 reply and log texts built once at class load; methods below refer to them only by
     * fixed index.
     */
    private static final String[] messages;

    static {
        String[] decoded = new String[26];
        int count = decode("", '.', 112, decoded, 0);
        // The second table is written starting at the slot the first call returned, so both tables
        // fill one array back to back.
        decode("", '\u0018', 103, decoded, count);
        messages = decoded;
    }

    // The first chunk's length is given; every later chunk is preceded by a char holding its length.
    private static int decode(String packed, int firstLength, int key, String[] target, int offset) {
        int length = packed.length();
        int chunkLength = firstLength;
        // Starts at -1 because the loop pre-increments it; later the same increment steps past the
        // length char read at the end of each pass.
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // A do-while touches chars[0] before testing the length, so every chunk length must be
            // at least one.
            do {
                int mask;
                // The mask cycles over seven values by position within the chunk, and each char is
                // XORed with the key combined with that mask.
                switch (index % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 23;
                        break;
                    case 3:
                        mask = 38;
                        break;
                    case 4:
                        mask = 87;
                        break;
                    case 5:
                        mask = 93;
                        break;
                    default:
                        mask = 63;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interned so equal texts share one String instance.
            target[offset++] = new String(chars).intern();
            // Returns the next free slot in target once the chunk end reaches the packed length,
            // which lets the caller chain a further table.
            if ((position += chunkLength) >= length) {
                return offset;
            }
            // The char right after a chunk is read as the next chunk's length; the increment at
            // the top of the loop then skips it.
            chunkLength = packed.charAt(position);
        }
    }

    UploadRequestHandler(MftServer server) {
        super(server);
        this.serverContext = server;
    }

    @Override
    public void handleMessage(SessionCommand message, MessageConnection<Command> conn) {
        serverContext.handleUnexpectedMessage(conn);
    }

    @Override
    public void handleUpload(StartFileCommand message, MessageConnection<Command> connection) {
        try {
            // Runs before the operation lookup; a failure here ends the session instead of sending
            // a negative answer, because EndSessionException has its own catch below.
            validatePath(message.destination);
            FileOperation operation = serverContext.fileOperationFor(connection);
            // Forwarded uploads only need forwardingAllowed; the compression, format and security
            // checks apply only to the two local paths.
            if (differsFromLocal(message.destination)) {
                checkDestination(operation);
                receiveToTempFile(message, connection);
            } else if (isSupported(message.datasetName)) {
                storeViaTempFile(message, connection);
            } else {
                storeDirect(message, connection);
            }
        } catch (EndSessionException e) {
            serverContext.cleanupTempFileKeepCause(e.reason, e.description, connection);
        } catch (StartFileRejectedException e) {
            serverContext.error(e);
            serverContext.sendMessage(new VersionedReply(e.reason, false, e.description), connection);
        } catch (InvalidFileNameException e) {
            serverContext.error(e);
            serverContext.sendMessage(new VersionedReply(NegativeAnswerReason.INVALID_FILENAME, false, messages[19]), connection);
        } catch (OperationException2 e) {
            serverContext.error(e);
            serverContext.sendMessage(new VersionedReply(NegativeAnswerReason.UNSPECIFIED_REASON, false, messages[18]), connection);
        } catch (PermissionDeniedException e) {
            serverContext.error(e);
            serverContext.sendMessage(new VersionedReply(NegativeAnswerReason.UNSPECIFIED_REASON, false, messages[3]), connection);
        } catch (Throwable t) {
            serverContext.error(t);
            serverContext.sendMessage(new VersionedReply(NegativeAnswerReason.UNSPECIFIED_REASON, false, messages[11]), connection);
        }
    }

    @Override
    public void handleFileReceived(EndToEndResponse message, MessageConnection<Command> connection) {
        FileOperation operation = serverContext.fileOperationFor(connection);
        if (differsFromLocal(message.destination)){
            if (operation.forwardingAllowed) {
                serverContext.writeForwardLog(message, connection.localAddress(), connection.remoteAddress(), operation.account.getLogin(), operation.sessionId);
                serverContext.responseRouter.route(message.destination, message);
            } else {
                serverContext.error(String.format(messages[13], message));
            }
        }
        else {
            if (tryStoreFile(message, operation)) {
                serverContext.writeStorerLog(message, connection.localAddress(), connection.remoteAddress(), operation.account.getLogin(), operation.sessionId);
            }
            else {
                serverContext.error(String.format(messages[2], message));
            }
        }
        // Sent after every branch, including refused forwarding and failed verification, so the
        // peer may continue after a response that was only logged as an error.
        serverContext.sendMessage(new ReadyToReceive(), connection);
    }

    /**
     * Responses without a signature pass with no check; any exception from the verifier is turned
     * into false, and the caller then logs an error instead of a storer entry.
     */
    private boolean tryStoreFile(EndToEndResponse message, FileOperation operation) {
        if (!ArrayUtils.isNotEmpty(message.signature)) {
            return true;
        }
        try {
            serverContext.responseVerifier.verify(message, operation.responseVerificationCertificate);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    @Override
    public void handleFileRemoved(NegativeEndResponse message, MessageConnection<Command> connection) {
        FileOperation operation = serverContext.fileOperationFor(connection);
        if (differsFromLocal(message.destination)){
            if (operation.forwardingAllowed) {
                serverContext.writeForwardLog(message, connection.localAddress(), connection.remoteAddress(), operation.account.getLogin(), operation.sessionId);
                serverContext.responseRouter.route(message.destination, message);
            } else {
                serverContext.error(String.format(messages[5], message));
            }
        }
        else {
            if (tryStoreEntry(message, operation)) {
                serverContext.writeStorerLog(message, connection.localAddress(), connection.remoteAddress(), operation.account.getLogin(), operation.sessionId);
            }
            else {
                serverContext.error(String.format(messages[8], message));
            }
        }
        serverContext.sendMessage(new ReadyToReceive(), connection);
    }


    /**
     * Same rule as tryStoreFile: an empty signature passes, and any verification exception yields
     * false.
     */
    private boolean tryStoreEntry(NegativeEndResponse message, FileOperation operation) {
        if (!ArrayUtils.isNotEmpty(message.signature)) {
            return true;
        }
        try {
            serverContext.responseVerifier.verify(message, operation.responseVerificationCertificate);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * A match ends the whole session with COMMAND_CONTAINED_INVALID_DATA rather than rejecting
     * just this file.
     */
    private void validatePath(String path) throws EndSessionException {
        if (path.contains("") || path.contains("") || path.contains("")) {
            throw new EndSessionException(
                    EndSessionReason.COMMAND_CONTAINED_INVALID_DATA,
                    messages[25],
                    null
                );
        }
    }

    private boolean isSupported(String type) {
        return SpecialFileType.supports(type);
    }

    private boolean differsFromLocal(String path) {
        // Uses exact string equality, so any difference in spelling from the local id sends the
        // upload down the forwarding path.
        return !serverContext.localId.equals(path);
    }

    private void checkFilename(FileOperation operation) throws Exception {
        // Reported to the peer as INVALID_FILENAME whenever the operation does not allow
        // receiving.
        if (!operation.receivingAllowed) {
            throw new StartFileRejectedException(
                    NegativeAnswerReason.INVALID_FILENAME,
                    messages[12],
                    null
            );
        }
    }

    private void checkDestination(FileOperation operation) throws Exception {
        if (!operation.forwardingAllowed) {
            throw new StartFileRejectedException(
                    NegativeAnswerReason.INVALID_DESTINATION,
                    messages[16],
                    null
            );
        }
    }

    private void checkRecordFormat(FileFormat recordFormat) throws StartFileRejectedException {
        // Only unstructured binary data is accepted for special file types.
        if (recordFormat != FileFormat.UNSTRUCTURED_BINARY_FILE) {
            throw new StartFileRejectedException(
                    NegativeAnswerReason.STORAGE_RECORD_FORMAT_NOT_SUPPORTED,
                    messages[23],
                    null
            );
        }
    }

    private void checkSecurity(SecurityLevel securityService, CipherSuite cipher) throws StartFileRejectedException {
        // The security level is tested before the cipher, so a request with both set is rejected
        // as ENCRYPTED_FILE_NOT_ALLOWED.
        if (securityService != SecurityLevel.NO_SECURITY_SERVICES) {
            throw new StartFileRejectedException(
                    NegativeAnswerReason.ENCRYPTED_FILE_NOT_ALLOWED,
                    messages[21],
                    null
            );
        }
        if (cipher != CipherSuite.NO_SECURITY_SERVICES) {
            throw new StartFileRejectedException(
                    NegativeAnswerReason.CIPHER_NOT_SUPPORTED,
                    messages[0],
                    null
            );
        }
    }

    private void checkCompression(FileCompression compression) throws StartFileRejectedException {
        if (compression != FileCompression.NO_COMPRESSION) {
            throw new StartFileRejectedException(
                    NegativeAnswerReason.COMPRESSION_NOT_ALLOWED,
                    messages[14],
                    null
            );
        }
    }

    /**
     * Checks run in a fixed order and the first failure wins. For example, with requireEncryption
     * on and an unencrypted request, the reply is UNENCRYPTED_FILE_NOT_ALLOWED before any
     * signature check. An encrypted request also needs an encryption certificate, a signed one
     * needs a signature certificate, and partial transfers need an existing transfer state.
     */
    private void checkEncryptionPolicy(SecurityLevel securityService, boolean allowPartialTransfers, FileOperation operation) throws StartFileRejectedException {
        if (serverContext.requireEncryption && !securityService.encrypted()) {
            throw new StartFileRejectedException(
                    NegativeAnswerReason.UNENCRYPTED_FILE_NOT_ALLOWED,
                    messages[20],
                    null
            );
        }
        if (securityService.encrypted() && !ArrayUtils.isNotEmpty(operation.encryptionCertificate)) {
            throw new StartFileRejectedException(
                    NegativeAnswerReason.ENCRYPTED_FILE_NOT_ALLOWED,
                    messages[6],
                    null
            );
        }
        if (serverContext.requireSignature && !securityService.signed()) {
            throw new StartFileRejectedException(
                    NegativeAnswerReason.UNSIGNED_FILE_NOT_ALLOWED,
                    messages[4],
                    null
            );
        }
        if (securityService.signed() && !ArrayUtils.isNotEmpty(operation.signatureCertificate)) {
            throw new StartFileRejectedException(
                    NegativeAnswerReason.SIGNED_FILE_NOT_ALLOWED,
                    messages[15],
                    null
            );
        }
        if (allowPartialTransfers && operation.transferState == null) {
            throw new StartFileRejectedException(
                    NegativeAnswerReason.UNSPECIFIED_REASON,
                    messages[24],
                    null
            );
        }
    }

    private void receiveToTempFile(StartFileCommand message, MessageConnection<Command> connection) throws Exception {
        FileDescription descriptor = serverContext.protocolProperties(message);
        // The temp file is created before the positive answer, so a failure here becomes a
        // negative answer rather than an accepted transfer.
        Path tempFile = Files.createTempFile(serverContext.tempDirectory, messages[1], messages[7]);
        OutputStream out = Files.newOutputStream(tempFile);
        try {
            serverContext.sendReply(new StartFilePositiveAnswer(0L), connection);
            // On success the open stream passes to the server's receive logic; this method closes
            // it only when an exception escapes.
            serverContext.receiveFile(connection, descriptor, message, tempFile, out, serverContext.fileOperationFor(connection));
        } catch (Exception e) {
            StreamUtils.closeQuietly(out);
            throw e;
        }
    }

    private void storeViaTempFile(StartFileCommand message, MessageConnection<Command> connection) throws Exception {
        // Called outside the try so the catch can hand the operation to cleanupFailedUpload.
        FileOperation operation = serverContext.initiateSend(connection, message.originator);
        OutputStream out = null;
        try {
            // All rejections happen before a temp file exists or a positive answer goes out, so a
            // rejected request leaves no file behind here.
            checkFilename(operation);
            FileDescription descriptor = serverContext.protocolProperties(message);
            checkCompression(descriptor.compression);
            checkRecordFormat(descriptor.format);
            checkSecurity(descriptor.securityLevel, descriptor.cipherSuite);
            SpecialFileType dataType = SpecialFileType.typeFor(message.datasetName);
            Path tempFile = Files.createTempFile(serverContext.tempDirectory, messages[17], messages[9]);
            out = Files.newOutputStream(tempFile);
            serverContext.sendReply(new StartFilePositiveAnswer(0L), connection);
            serverContext.receiveSecuredData(connection, descriptor, dataType, out, tempFile, operation);
        } catch (Exception e) {
            serverContext.cleanupFailedUpload(connection, operation);
            StreamUtils.closeQuietly(out);
            throw e;
        }
    }

    private void storeDirect(StartFileCommand message, MessageConnection<Command> connection) throws Exception {
        FileOperation operation = serverContext.initiateSend(connection, message.originator);
        OutputStream out = null;
        try {
            FileDescription descriptor = serverContext.protocolProperties(message);
            checkEncryptionPolicy(descriptor.securityLevel, message.allowPartialTransfers, operation);
            VirtualFile file = targetFile(operation, message.datasetName, message.timestamp);
            CmsEnvelope payload = createEnvelope(descriptor, message);
            MessageDigest digest = createDigest(descriptor.cipherSuite);
            // With a CMS envelope the bytes go into the envelope's stream; otherwise they go to
            // the resolved file through the file service.
            out = payload == null ? serverContext.fileService.openOutputStream(operation, file, 0L, true, true) : payload.openOutputStream(new OpenOption[0]);
            if (digest != null) {
                // Wrapping makes the digest cover exactly the bytes written, whether they go to
                // the envelope or to the file.
                out = new DigestOutputStream(out, digest);
            }
            serverContext.sendReply(new StartFilePositiveAnswer(0L), connection);
            serverContext.fileService.prepareUpload(operation, file);
            // Receives into the target through the stream built above; on any exception the catch
            // runs server cleanup and closes the stream before rethrowing.
            serverContext.receiveFile(connection, descriptor, file, payload, out, operation);
        } catch (Exception e) {
            serverContext.cleanupFailedUpload(connection, operation);
            StreamUtils.closeQuietly(out);
            throw e;
        }

    }

    /**
     * When the name already exists, the server's duplicate policy decides. FAIL throws, and
     * OVERWRITE keeps the same file. GENERATE_NEW_IDS appends the command's timestamp with no
     * separator: a name "DATA" and timestamp "T1" give "DATAT1". That new name is not checked for
     * existence again. Any other policy value throws.
     */
    private VirtualFile targetFile(FileOperation operation, String name, String newId) throws Exception {
        VirtualFile file = serverContext.fileService.resolve(operation, name);
        if (file.exists()) {
            switch (serverContext.duplicatePolicy) {
                case FAIL:
                    throw new Exception(String.format(messages[10], file.getPath()));
                case OVERWRITE:
                    break;
                case GENERATE_NEW_IDS:
                    file = serverContext.fileService.resolve(operation, name + newId);
                    break;
                default:
                    throw new Exception(String.format(messages[22], file.getPath()));
            }
        }

        return file;
    }

    private CmsEnvelope createEnvelope(FileDescription descriptor, StartFileCommand message) throws StartFileRejectedException, IOException {
        // A null return tells storeDirect to write through the file service instead of an
        // envelope.
        if (serverContext.fileAccessDataType(message) != FileEnveloping.CMS_ENVELOPE) {
            return null;
        }
        return CmsEnvelope.create(
            serverContext.tempDirectory,
            descriptor.securityLevel.encrypted() ? serverContext.decryptor : SignableCopier.NONE,
            serverContext.certificateProvider,
            descriptor.securityLevel.signed() ? serverContext.verifier : FileVerifierApi.NONE,
            descriptor.cipherSuite,
            descriptor.format
        );
    }

    private MessageDigest createDigest(CipherSuite cipher) throws Exception {
        MessageDigest digest = null;
        // An empty algorithm name yields null, so storeDirect adds no digest wrapper. An unknown
        // name makes getInstance throw; storeDirect cleans up and rethrows, and handleUpload's
        // last catch sends an unspecified negative answer.
        if (!cipher.hashAlgorithm.isEmpty())
            digest = MessageDigest.getInstance(cipher.hashAlgorithm);
        return digest;
    }

}
