/*
 * Handles file-transfer and notification requests arriving on a message connection and routes each
 * one by its destination and file name. A DetailedMessage becomes one of three flows: a receive
 * into a temp file for another location, a store of a supported type, or a retrieval into a
 * resolved target file. Every flow runs its checks before sending a zero CounterValue and handing
 * the open stream to the session's copyDecoded. A failure in a flow makes the session clean up and
 * close the stream, then becomes an ErrorResponse. Key-record and upload notices are forwarded,
 * reported or only logged, and then always acknowledged.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.Acknowledgement;
import com.elrorio.inet.mft.operation.BaseOperationException;
import com.elrorio.inet.CertificateSendOption;
import com.elrorio.inet.KeyRecordMessage;
import com.elrorio.inet.CipherSuiteSelection;
import com.elrorio.inet.CompressionMode;
import com.elrorio.inet.ConnectionListener2;
import com.elrorio.inet.ControlMessage;
import com.elrorio.inet.ControlMessageHandler;
import com.elrorio.inet.CounterValue;
import com.elrorio.inet.Destination;
import com.elrorio.inet.EncryptionLevel;
import com.elrorio.inet.EnvelopeMode;
import com.elrorio.inet.ErrorCode3;
import com.elrorio.inet.ErrorResponse;
import com.elrorio.inet.FileFormat;
import com.elrorio.inet.ExtendedMessage;
import com.elrorio.inet.Message2;
import com.elrorio.inet.NotifyHandler;
import com.elrorio.inet.DetailedMessage;
import com.elrorio.inet.Protector;
import com.elrorio.inet.ProtectedFileStore;
import com.elrorio.inet.SecureFileCopier;
import com.elrorio.inet.TransferHandler;
import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.inet.mft.operation.TaggedOperationException;
import com.elrorio.inet.mft.operation.ValidationException;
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

class TransferRequestHandler extends SessionListener implements ControlMessageHandler, NotifyHandler, TransferHandler, ConnectionListener2 {

    /**
     * Owning session; holds the policy flags, directories, file service and collaborators used by
     * every handler below.
     */
    final FileTransferSession session;

    /**
     * Message table filled once by the static initializer; each handler picks its log and error
     * texts by fixed index.
     */
    private static final String[] strings;

    /**
     * Private, so instances come only from code inside this class; the session is passed to both
     * the superclass and the field.
     */
    private TransferRequestHandler(FileTransferSession session) {
        super(session);
        this.session = session;
    }

    /**
     * Control messages carry nothing this handler reads; only the connection is passed on to the
     * session.
     */
    @Override
    public void handle(ControlMessage message, MessageConnection<Message2> connection) {
        session.onControlMessage(connection);
    }

    /**
     * The catch clauses are tried in order, so the first type that matches decides the error code
     * and text sent back. Every reply is sent on the same connection with false as its second
     * argument.
     */
    @Override
    public void handle(DetailedMessage message, MessageConnection<Message2> connection) {
        ClientSession2 user = null;
        try {
            user = session.sessionFor(connection);
            // Destination is checked first, so a message for another location never reaches the
            // file-type test.
            if (isOtherLocation(message.destination)) {
                checkDestinationWritable(user);
                receiveToTempFile(message, connection);
            } else if (isSupportedType(message.fileName)) {
                storeFile(message, connection);
            } else {
                retrieveFile(message, connection);
            }
        } catch (TransferException2 e) {
            session.logError(e);
            session.send(new ErrorResponse(e.errorCode, false, e.errorText), connection);
        } catch (ValidationException e) {
            session.logError(e);
            session.send(new ErrorResponse(ErrorCode3.INVALID_FILENAME, false, strings[16]), connection);
        } catch (TaggedOperationException e) {
            session.logError(e);
            session.send(new ErrorResponse(ErrorCode3.UNSPECIFIED_REASON, false, strings[1]), connection);
        } catch (BaseOperationException e) {
            session.logError(e);
            session.send(new ErrorResponse(ErrorCode3.UNSPECIFIED_REASON, false, strings[10]), connection);
        } catch (Throwable t) {
            session.logError(t);
            session.send(new ErrorResponse(ErrorCode3.UNSPECIFIED_REASON, false, strings[4]), connection);
        }
    }

    /**
     * The Acknowledgement at the end is sent on every path, including when the notice is only
     * logged.
     */
    @Override
    public void handle(KeyRecordMessage m, MessageConnection<Message2> connection) {
        ClientSession2 user = session.sessionFor(connection);
        // Forwarding to another location requires the user's closed flag; without it the notice is
        // only logged with strings[12].
        if (isOtherLocation(m.destination)) {
            if (user.closed) {
                session.notifyForwarded(m, connection.localAddress(), connection.remoteAddress(), user.account.getLogin(), user.subject);
                session.forwarder.forward(m.destination, m);
            } else {
                session.info(String.format(strings[12], m));
            }
        } else if (shouldStore(m, user)) {
            session.notifyReceived(m, connection.localAddress(), connection.remoteAddress(), user.account.getLogin(), user.subject);
        } else {
            session.info(String.format(strings[3], m));
        }
        session.send(new Acknowledgement(), connection);
    }

    /**
     * Same routing as the key-record handler, but for ExtendedMessage and with its own log texts
     * (17 and 24).
     */
    @Override
    public void handleUploadEvent(ExtendedMessage n, MessageConnection<Message2> connection) {
        ClientSession2 user = session.sessionFor(connection);
        if (isOtherLocation(n.destination)) {
            if (user.closed) {
                session.notifyForwarded(n, connection.localAddress(), connection.remoteAddress(), user.account.getLogin(), user.subject);
                session.forwarder.forward(n.destination, n);
            } else {
                session.info(String.format(strings[17], n));
            }
        } else if (shouldStore(n, user)) {
            session.notifyReceived(n, connection.localAddress(), connection.remoteAddress(), user.account.getLogin(), user.subject);
        } else {
            session.info(String.format(strings[24], n));
        }
        session.send(new Acknowledgement(), connection);
    }

    /**
     * Looks at the file name string, not at a message type field, despite the parameter name.
     */
    private boolean isSupportedType(String messageType) {
        return CertificateSendOption.supports(messageType);
    }

    /**
     * True for any id other than the session's localId. If localId is "A", a destination of "B"
     * gives true, and a null destination also gives true because equals(null) is false.
     */
    private boolean isOtherLocation(String locationId) {
        return !this.session.localId.equals(locationId);
    }

    /**
     * Rejects the request with INVALID_FILENAME unless the client session's compressed flag is
     * set.
     */
    private void checkSourceReadable(ClientSession2 session) throws TransferException2 {
        if (!session.compressed) {
            throw new TransferException2(ErrorCode3.INVALID_FILENAME, strings[18], null);
        }
    }

    /**
     * Requires the client session's closed flag, the same flag the notice handlers test before
     * forwarding.
     */
    private void checkDestinationWritable(ClientSession2 session) throws TransferException2 {
        if (!session.closed) {
            throw new TransferException2(ErrorCode3.INVALID_DESTINATION, strings[2], null);
        }
    }

    private void checkRecordFormat(FileFormat fileFormat) throws TransferException2 {
        if (fileFormat != FileFormat.UNSTRUCTURED_BINARY_FILE) {
            throw new TransferException2(ErrorCode3.STORAGE_RECORD_FORMAT_NOT_SUPPORTED, strings[15], null);
        }
    }

    /**
     * Encryption level is checked before the cipher suite, so a message wrong on both reports
     * ENCRYPTED_FILE_NOT_ALLOWED.
     */
    private void checkSecuritySettings(EncryptionLevel encryptionLevel, CipherSuiteSelection cipherSuiteSelections) throws TransferException2 {
        if (encryptionLevel != EncryptionLevel.NO_SECURITY_SERVICES) {
            throw new TransferException2(ErrorCode3.ENCRYPTED_FILE_NOT_ALLOWED, strings[14], null);
        }
        if (cipherSuiteSelections != CipherSuiteSelection.NO_SECURITY_SERVICES) {
            throw new TransferException2(ErrorCode3.CIPHER_NOT_SUPPORTED, strings[8], null);
        }
    }

    private void checkCompression(CompressionMode compressionMode) throws TransferException2 {
        if (compressionMode != CompressionMode.NO_COMPRESSION) {
            throw new TransferException2(ErrorCode3.COMPRESSION_NOT_ALLOWED, strings[22], null);
        }
    }

    /**
     * Five checks run in order and the first failure wins: required encryption, encryption versus
     * client key pairs, required signing, signing versus trusted certificates, and an active key
     * pair when protection is asked for.
     */
    private void checkEncryptionAndSigning(EncryptionLevel encryptionLevel, boolean messageProtectionRequired, ClientSession2 session) throws TransferException2 {
        if (this.session.encryptionRequired && !encryptionLevel.encrypted()) {
            throw new TransferException2(ErrorCode3.UNENCRYPTED_FILE_NOT_ALLOWED, strings[21], null);
        }
        // Encrypted content is refused when the client session has any key pairs, so encryption
        // passes only with an empty or null key pair array.
        if (encryptionLevel.encrypted() && !ArrayUtils.isEmpty(session.clientKeyPairs)) {
            throw new TransferException2(ErrorCode3.ENCRYPTED_FILE_NOT_ALLOWED, strings[23], null);
        }
        if (this.session.signingRequired && !encryptionLevel.signed()) {
            throw new TransferException2(ErrorCode3.UNSIGNED_FILE_NOT_ALLOWED, strings[7], null);
        }
        if (encryptionLevel.signed() && !ArrayUtils.isEmpty(session.trustedCertificates)) {
            throw new TransferException2(ErrorCode3.SIGNED_FILE_NOT_ALLOWED, strings[19], null);
        }
        if (messageProtectionRequired && session.activeKeyPair == null) {
            throw new TransferException2(ErrorCode3.UNSPECIFIED_REASON, strings[6], null);
        }
    }

    /**
     * Runs no format or security checks and does not call otherDivertedAndCleanup on failure.
     * Success leaves the stream open for copyDecoded.
     */
    private void receiveToTempFile(DetailedMessage message, MessageConnection<Message2> connection) throws Exception {
        Destination dest = session.destinationFor(message);
        Path temp = Files.createTempFile(session.tempDirectory, strings[9], strings[0]);
        OutputStream out = Files.newOutputStream(temp);
        try {
            session.publish(new CounterValue(0L), connection);
            session.copyDecoded(connection, dest, message, temp, out, session.sessionFor(connection));
        } catch (Exception e) {
            StreamUtils.closeQuietly(out);
            throw e;
        }
    }

    /**
     * The client session is resolved from the connection and the message originator, not from the
     * connection alone as in the other flows.
     */
    private void storeFile(DetailedMessage message, MessageConnection<Message2> connection) throws Exception {
        ClientSession2 session = this.session.resolveSession(connection, message.originator);
        OutputStream out = null;
        try {
            // All four checks run before the temp file is created, so a rejected request leaves no
            // file behind.
            checkSourceReadable(session);
            Destination dest = this.session.destinationFor(message);
            checkRecordFormat(dest.recordFormat);
            checkCompression(dest.compression);
            checkSecuritySettings(dest.encryptionLevel, dest.cipherSuite);
            CertificateSendOption certificateSendOption = CertificateSendOption.typeFor(message.fileName);
            Path temp = Files.createTempFile(this.session.tempDirectory, strings[5], strings[13]);
            out = Files.newOutputStream(temp);
            this.session.publish(new CounterValue(0L), connection);
            this.session.copyDecoded(connection, dest, certificateSendOption, out, temp, session);
        } catch (Exception e) {
            this.session.otherDivertedAndCleanup(connection, session);
            StreamUtils.closeQuietly(out);
            throw e;
        }
    }

    /**
     * Output goes either to a protected temp store, when CMS enveloping applies, or straight to
     * the resolved file through the file service.
     */
    private void retrieveFile(DetailedMessage message, MessageConnection<Message2> connection) throws Exception {
        ClientSession2 session = this.session.resolveSession(connection, message.originator);
        OutputStream out = null;
        try {
            Destination dest = this.session.destinationFor(message);
            checkEncryptionAndSigning(dest.encryptionLevel, message.protectionRequired, session);
            VirtualFile outFile = resolveTargetFile(session, message.fileName, message.fileNameSuffix);
            ProtectedFileStore protectedFileStore = createSecureStream(dest, message);
            MessageDigest messageDigest = createDigest(dest.cipherSuite);
            // With no protected store, the file service opens the target from offset 0, with the
            // two true arguments passed as shown.
            out = protectedFileStore != null ? protectedFileStore.openOutputStream(new OpenOption[0]) : this.session.fileService.openOutputStream(session, outFile, 0L, true, true);
            // The digest wraps whichever stream was chosen, so the hash covers the bytes written
            // to it.
            if (messageDigest != null) {
                out = new DigestOutputStream(out, messageDigest);
            }
            this.session.publish(new CounterValue(0L), connection);
            this.session.fileService.prepareUpload(session, outFile);
            this.session.copyDecoded(connection, dest, outFile, protectedFileStore, out, session);
        } catch (Exception e) {
            this.session.otherDivertedAndCleanup(connection, session);
            StreamUtils.closeQuietly(out);
            throw e;
        }
    }

    /**
     * Picks the file to write using the session's existingFilePolicy.
     */
    private VirtualFile resolveTargetFile(ClientSession2 session, String s, String suffix) throws Exception {
        VirtualFile out = this.session.fileService.resolveFile(session, s);
        // A resolved file whose canWrite is false is returned as is, and the policy is not
        // consulted.
        if (!out.canWrite()) {
            return out;
        }
        switch (this.session.existingFilePolicy) {
            case TIMESTAMP_SUFFIX:
                // Appends the suffix to the name and resolves again, giving a new file. For
                // example, "a.dat" with suffix ".1" resolves "a.dat.1".
                out = this.session.fileService.resolveFile(session, s + suffix);
                return out;
            case REPLACE:
                return out;
            case FAIL:
                throw new Exception(String.format(strings[11], out.getPath()));
            default:
                throw new Exception(String.format(strings[20], out.getPath()));
        }
    }

    /**
     * Returns null unless the envelope mode is CMS_ENVELOPE. Otherwise the level's encrypted and
     * signed flags choose between the session's copier and protector and the plain or none
     * variants.
     */
    private ProtectedFileStore createSecureStream(Destination dest, DetailedMessage message) throws TransferException2, IOException {
        return this.session.envelopeModeFor(message) != EnvelopeMode.CMS_ENVELOPE ? null :
                ProtectedFileStore.create(
                        this.session.tempDirectory,
                        dest.encryptionLevel.encrypted() ? this.session.secureFileCopier : SecureFileCopier.PLAIN,
                        this.session.envelopeOptions,
                        dest.encryptionLevel.signed() ? this.session.protector : Protector.NONE,
                        dest.cipherSuite,
                        dest.compression);
    }

    /**
     * An empty hash algorithm name gives null, and retrieveFile then skips the digest wrapper. An
     * unknown name makes getInstance throw.
     */
    private MessageDigest createDigest(CipherSuiteSelection selections) throws Exception {
        return selections.hashAlgorithm.isEmpty() ? null : MessageDigest.getInstance(selections.hashAlgorithm);
    }

    /**
     * Unsigned notices are accepted. Signed ones are accepted only if verification against the
     * session's CA certificates throws nothing, and any exception counts as rejection.
     */
    private boolean shouldStore(KeyRecordMessage m, ClientSession2 session) {
        if (ArrayUtils.isEmpty(m.signature)) {
            return true;
        }
        try {
            this.session.signatureVerifier.verify(m, session.caCertificates);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same rule as the key-record overload, applied to ExtendedMessage.
     */
    private boolean shouldStore(ExtendedMessage n, ClientSession2 session) {
        if (ArrayUtils.isEmpty(n.signature)) {
            return true;
        }
        try {
            this.session.signatureVerifier.verify(n, session.caCertificates);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Decodes the packed string table: two packed parts, each a sequence of length-prefixed chunks
    static {
        // Holds 25 entries; each decoded chunk fills the next slot through count.
        String[] decoded = new String[25];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Sets the first part's opening chunk length; each later length is read from the packed
        // text itself.
        int chunkLength = 3;
        int position = -1;
        int key = 48;
        boolean lastPart = false;
        while (true) {
            position++;
            // Position was first advanced past the length character, so the chunk starts just
            // after it.
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                // The mask repeats every seven characters, so index 9 uses the same mask as index
                // 2 because 9 % 7 = 2.
                switch (j % 7) {
                    case 0:
                        mask = 43;
                        break;
                    case 1:
                        mask = 114;
                        break;
                    case 2:
                        mask = 102;
                        break;
                    case 3:
                        mask = 42;
                        break;
                    case 4:
                        mask = 95;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 105;
                        break;
                }
                // Each character is XORed with key XOR mask, so the same position decodes
                // differently in the two parts, which use different keys.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            // Moves to the character after the chunk, which holds the next chunk's length when one
            // remains.
            position += chunkLength;
            // The length is the numeric char value at that position, used directly as the next
            // substring size.
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // After the second part is used up, the loop ends; after the first, the state is reset
            // for the second part.
            if (lastPart) {
                break;
            }
            // Switches to the second part with its own packed text, opening length 27 and key 91.
            packed = "";
            packedLength = "".length();
            chunkLength = 27;
            position = -1;
            key = 91;
            lastPart = true;
        }
        // Assigned only after both parts are decoded, so handlers see the complete table.
        strings = decoded;
    }
}
