/*
 * Receives the messages arriving on one client session connection and decides, for each one,
 * whether to route it onward or to process it locally. A file request goes through one of three
 * receive paths after checks on its format, compression and security attributes: a temp file for a
 * foreign destination, a typed temp file for a supported format name, or the virtual file system.
 * Any failure on that path is logged and answered with a flagged rejection. Key-record and
 * extended messages are either queued for routing or have their optional signatures validated, and
 * are then answered with an empty message. All state lives in the shared ClientSession2, and mode
 * flags read from DirectoryStore for each message decide whether handling stops after the first
 * path that applies.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.DigestOutputStream;
import java.security.MessageDigest;

/**
 * Handles the file requests and the receipt messages arriving on a session connection.
 */
class MftRequestHandler extends CloseListener implements com.elrorio.inet.EventHandler, com.elrorio.inet.DetailedMessageHandler, com.elrorio.inet.KeyRecordMessageHandler, com.elrorio.inet.ExtendedMessageHandler {

    /**
     * The session is shared with the base CloseListener; every handler reads its contexts,
     * settings and file system through it and sends its replies through it.
     */
    final ClientSession2 session;
    /**
     * Filled once by the static block; the handlers pick entries by fixed index as log formats,
     * error descriptions and temp-file prefixes and suffixes.
     */
    private static final String[] strings;

    // The message texts are kept XOR-encoded in two blocks and decoded once when the class loads.
    static {
        String[] decoded = new String[23];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0011';
        int offset = -1;
        int key = 2;
        boolean lastBlock = false;
        while (true) {
            // Each chunk after the first is preceded by one character holding its length; this
            // increment steps over that character, and the starting value of -1 makes the first
            // chunk begin at index 0.
            offset++;
            decoded[count++] = decode(encoded.substring(offset, offset + chunkLength).toCharArray(), key);
            offset += chunkLength;
            if (offset < length) {
                // The character right after a chunk gives the length of the next chunk.
                chunkLength = encoded.charAt(offset);
                continue;
            }
            // When the first block runs out, the loop reloads the second block with its own
            // first-chunk length and key and goes round again; the flag ends the loop after the
            // second block.
            if (lastBlock) {
                break;
            }
            encoded = "";
            length = "".length();
            chunkLength = '2';
            offset = -1;
            key = 26;
            lastBlock = true;
        }
        strings = decoded;
    }

    private MftRequestHandler(ClientSession2 session) {
        super(session);
        this.session = session;
    }

    @Override
    public void handle(com.elrorio.inet.EmptyData emptyData, MessageConnection<com.elrorio.inet.Message2> connection) {
        // Empty data needs no checks here, so it is handed straight to the session.
        session.handleEmptyData(connection);
    }

    @Override
    public void handle(com.elrorio.inet.DetailedMessage detailedMessage, MessageConnection<com.elrorio.inet.Message2> connection) {
        // Read once, so that every branch check for this request sees the same mode.
        boolean defaultMode = DirectoryStore.isDefaultMode();
        try {
            com.elrorio.inet.mft.operation.OperationContext2 context = session.getContext(connection);
            boolean foreignFile = isForeign(detailedMessage.destination);
            if (foreignFile) {
                // A foreign file is rejected unless the context allows routing, and this check
                // runs before any temp file is created.
                requireDestination(context);
                receiveTemp(detailedMessage, connection);
                // In default mode the foreign file ends handling here; otherwise control goes on
                // to the format check below.
                if (defaultMode) return;
            }

            boolean readable = isSupported(detailedMessage.fileName);
            if (readable) {
                receiveAsType(detailedMessage, connection);
                if (defaultMode) return;
            }
            receiveToVfs(detailedMessage, connection);
        } catch (MftException e) {
            session.logError(e);
            session.sendMessage(new com.elrorio.inet.FlaggedMessage(e.reason, false, e.description), connection);
        } catch (com.elrorio.inet.mft.operation.ServiceOperationException e) {
            session.logError(e);
            session.sendMessage(new com.elrorio.inet.FlaggedMessage(com.elrorio.inet.ReasonCode.INVALID_FILENAME, false, strings[0]), connection);
        } catch (com.elrorio.inet.mft.operation.AccessDeniedException e) {
            session.logError(e);
            session.sendMessage(new com.elrorio.inet.FlaggedMessage(com.elrorio.inet.ReasonCode.UNSPECIFIED_REASON, false, strings[16]), connection);
        } catch (com.elrorio.inet.mft.operation.EventException e) {
            session.logError(e);
            session.sendMessage(new com.elrorio.inet.FlaggedMessage(com.elrorio.inet.ReasonCode.UNSPECIFIED_REASON, false, strings[8]), connection);
        } catch (Throwable e) {
            session.logError(e);
            session.sendMessage(new com.elrorio.inet.FlaggedMessage(com.elrorio.inet.ReasonCode.UNSPECIFIED_REASON, false, strings[1]), connection);
        }
    }

    @Override
    public void handle(com.elrorio.inet.KeyRecordMessage keyRecordMessage, MessageConnection<com.elrorio.inet.Message2> connection) {
        com.elrorio.inet.mft.operation.OperationContext2 context = session.getContext(connection);
        boolean strictMode = DirectoryStore.isStrictMode();
        // The labelled block lets each outcome jump past the remaining steps while still reaching
        // the reply below it.
        handled:
        {
            if (isForeign(keyRecordMessage.destination)) {
                // Routing needs the context's permission; the message is reported and then queued
                // under its destination for forwarding.
                if (context.routingAllowed) {
                    session.notifyRouted(keyRecordMessage, connection.localAddress(), connection.remoteAddress(), context.account.getLogin(), context.connectionInfo);
                    session.routedMessages.add(keyRecordMessage.destination, keyRecordMessage);
                    // Outside strict mode a routed message is finished here; in strict mode it
                    // also goes through the log line and the local signature check below.
                    if (!strictMode) break handled;
                }
                // Reached when routing is not allowed, or in strict mode after the message was
                // routed.
                session.logMessage(String.format(strings[21], keyRecordMessage));
                if (!strictMode) break handled;
            }
            // Only messages that pass tryStoreRecord are reported as received; strict mode also
            // logs those, while failed messages are logged in either mode.
            if (tryStoreRecord(keyRecordMessage, context)) {
                session.notifyReceived(keyRecordMessage, connection.localAddress(), connection.remoteAddress(), context.account.getLogin(), context.connectionInfo);
                if (strictMode) session.logMessage(String.format(strings[19], keyRecordMessage));
            } else {
                session.logMessage(String.format(strings[19], keyRecordMessage));
            }
        }
        // Sent on every path that leaves the labelled block, whatever the outcome of routing or
        // validation.
        session.sendMessage(new com.elrorio.inet.EmptyMessage(), connection);
    }

    @Override
    public void handle(com.elrorio.inet.ExtendedMessage extendedMessage, MessageConnection<com.elrorio.inet.Message2> connection) {
        // Follows the same routing and validation flow as the key-record handler, with its own log
        // formats and tryStoreExtended as the check.
        com.elrorio.inet.mft.operation.OperationContext2 context = session.getContext(connection);
        boolean strictMode = DirectoryStore.isStrictMode();
        handled:
        {
            if (isForeign(extendedMessage.destination)) {
                if (context.routingAllowed) {
                    session.notifyRouted(extendedMessage, connection.localAddress(), connection.remoteAddress(), context.account.getLogin(), context.connectionInfo);
                    session.routedMessages.add(extendedMessage.destination, extendedMessage);
                    if (!strictMode) break handled;
                }
                session.logMessage(String.format(strings[11], extendedMessage));
                if (!strictMode) break handled;
            }
            if (tryStoreExtended(extendedMessage, context)) {
                session.notifyReceived(extendedMessage, connection.localAddress(), connection.remoteAddress(), context.account.getLogin(), context.connectionInfo);
                if (strictMode) session.logMessage(String.format(strings[22], extendedMessage));
            } else {
                session.logMessage(String.format(strings[22], extendedMessage));
            }
        }
        session.sendMessage(new com.elrorio.inet.EmptyMessage(), connection);
    }

    private boolean isSupported(String formatCode) {
        return com.elrorio.inet.FileFormatType.supports(formatCode);
    }

    /**
     * Because equals is called on localId, a null destination counts as foreign.
     */
    private boolean isForeign(String destination) {
        return !session.localId.equals(destination);
    }

    private void requireFileName(com.elrorio.inet.mft.operation.OperationContext2 context) throws MftException {
        if (!context.fileNameAllowed) {
            throw new MftException(com.elrorio.inet.ReasonCode.INVALID_FILENAME, strings[6], null);
        }
    }

    private void requireDestination(com.elrorio.inet.mft.operation.OperationContext2 context) throws MftException {
        if (!context.routingAllowed) {
            throw new MftException(com.elrorio.inet.ReasonCode.INVALID_DESTINATION, strings[3], null);
        }
    }

    /**
     * Only unstructured binary records are accepted on the typed path.
     */
    private void checkRecordFormat(com.elrorio.inet.FileFormat recordFormat) throws MftException {
        if (recordFormat != com.elrorio.inet.FileFormat.UNSTRUCTURED_BINARY_FILE) {
            throw new MftException(com.elrorio.inet.ReasonCode.STORAGE_RECORD_FORMAT_NOT_SUPPORTED, strings[15], null);
        }
    }

    /**
     * The typed path accepts only plain files; a security service or a cipher suite is each
     * rejected with its own reason code.
     */
    private void checkSecurityServices(com.elrorio.inet.SecurityServices attributes, com.elrorio.inet.SecurityLevel security) throws MftException {
        if (attributes != com.elrorio.inet.SecurityServices.NO_SECURITY_SERVICES) {
            throw new MftException(com.elrorio.inet.ReasonCode.ENCRYPTED_FILE_NOT_ALLOWED, strings[4], null);
        }
        if (security != com.elrorio.inet.SecurityLevel.NO_SECURITY_SERVICES) {
            throw new MftException(com.elrorio.inet.ReasonCode.CIPHER_NOT_SUPPORTED, strings[5], null);
        }
    }

    private void checkCompression(com.elrorio.inet.Compression compression) throws MftException {
        if (compression != com.elrorio.inet.Compression.NO_COMPRESSION) {
            throw new MftException(com.elrorio.inet.ReasonCode.COMPRESSION_NOT_ALLOWED, strings[17], null);
        }
    }

    /**
     * The checks run in order and the first failure wins. For example, when encryption is
     * required, an unencrypted and unsigned file fails on encryption, not on the missing
     * signature. Encrypted or signed files also need decryption keys or verification certificates
     * in the context, and a requested signed receipt needs a signing key.
     */
    private void checkFileAttributes(com.elrorio.inet.SecurityServices attributes, boolean signingRequired, com.elrorio.inet.mft.operation.OperationContext2 context) throws MftException {
        if (session.encryptionRequired && !attributes.encrypted()) {
            throw new MftException(com.elrorio.inet.ReasonCode.UNENCRYPTED_FILE_NOT_ALLOWED, strings[20], null);
        }
        if (attributes.encrypted() && !com.elrorio.util.ValueUtils.hasValue(context.decryptionKeys)) {
            throw new MftException(com.elrorio.inet.ReasonCode.ENCRYPTED_FILE_NOT_ALLOWED, strings[7], null);
        }
        if (session.signatureRequired && !attributes.signed()) {
            throw new MftException(com.elrorio.inet.ReasonCode.UNSIGNED_FILE_NOT_ALLOWED, strings[13], null);
        }
        if (attributes.signed() && !com.elrorio.util.ValueUtils.hasValue(context.verificationCertificates)) {
            throw new MftException(com.elrorio.inet.ReasonCode.SIGNED_FILE_NOT_ALLOWED, strings[14], null);
        }
        if (signingRequired && context.signingKey == null) {
            throw new MftException(com.elrorio.inet.ReasonCode.UNSPECIFIED_REASON, strings[9], null);
        }
    }

    /**
     * Writes the incoming file to a temp file in the session's temp directory for forwarding. On
     * success, ownership of the stream passes to startTempTransfer; on failure the stream is
     * closed here and the exception is rethrown to the handler's catches.
     */
    private void receiveTemp(com.elrorio.inet.DetailedMessage detailedMessage, MessageConnection<com.elrorio.inet.Message2> connection) throws Exception {
        com.elrorio.inet.RequestInfo requestInfo = session.getRequestInfo(detailedMessage);
        Path tmpFilePath = Files.createTempFile(session.tempDirectory, strings[12], strings[18]);
        OutputStream tmpFileStream = Files.newOutputStream(tmpFilePath);
        try {
            session.sendStartResponse(new com.elrorio.inet.LongMessage(0L), connection);
            session.startTempTransfer(connection, requestInfo, detailedMessage, tmpFilePath, tmpFileStream, session.getContext(connection));
        } catch (Exception e) {
            StreamUtils.closeQuietly(tmpFileStream);
            throw e;
        }
    }

    private void receiveAsType(com.elrorio.inet.DetailedMessage detailedMessage, MessageConnection<com.elrorio.inet.Message2> connection) throws Exception {
        // The context is resolved from the originator, unlike receiveTemp, which uses the
        // connection's context.
        com.elrorio.inet.mft.operation.OperationContext2 context = session.resolveContext(connection, detailedMessage.originator);
        OutputStream tmpFileStream = null;
        try {
            requireFileName(context);
            com.elrorio.inet.RequestInfo requestInfo = session.getRequestInfo(detailedMessage);
            checkRecordFormat(requestInfo.recordFormat);
            checkCompression(requestInfo.compression);
            checkSecurityServices(requestInfo.securityServices, requestInfo.cipherSuite);
            // The format type comes from the file name, the same value that isSupported accepted.
            com.elrorio.inet.FileFormatType formatType = com.elrorio.inet.FileFormatType.typeFor(detailedMessage.fileName);
            Path tmpFilePath = Files.createTempFile(session.tempDirectory, strings[10], strings[2]);
            tmpFileStream = Files.newOutputStream(tmpFilePath);
            session.sendStartResponse(new com.elrorio.inet.LongMessage(0L), connection);
            session.startTypedTransfer(connection, requestInfo, formatType, tmpFileStream, tmpFilePath, context);
        } catch (Exception e) {
            // Aborts the session's transfer and closes the stream if one was opened, then rethrows
            // so that the handler sends the rejection.
            session.abortTransfer(connection, context);
            StreamUtils.closeQuietly(tmpFileStream);
            throw e;
        }
    }

    private void receiveToVfs(com.elrorio.inet.DetailedMessage detailedMessage, MessageConnection<com.elrorio.inet.Message2> connection) throws Exception {
        com.elrorio.inet.mft.operation.OperationContext2 context = session.resolveContext(connection, detailedMessage.originator);
        OutputStream fileStream = null;
        try {
            com.elrorio.inet.RequestInfo requestInfo = session.getRequestInfo(detailedMessage);
            checkFileAttributes(requestInfo.securityServices, detailedMessage.signedReceiptRequested, context);

            com.elrorio.inet.vfs.VirtualFile file = session.fileSystem.resolveFile(context, detailedMessage.fileName);
            com.elrorio.inet.TempFileStore store = createFileStore(requestInfo, detailedMessage);
            MessageDigest fileDigest = createDigest(requestInfo.cipherSuite);
            // CMS-enveloped files are written into the TempFileStore built for them; all other
            // files go straight into the resolved virtual file, opened at offset 0.
            fileStream = store != null
                    ? store.openOutputStream()
                    : session.fileSystem.openOutputStream(context, file, 0L, true, true);
            // The wrapper hashes each byte as it passes into the store or the file, so the digest
            // covers exactly what was written.
            if (fileDigest != null)
                fileStream = new DigestOutputStream(fileStream, fileDigest);
            session.sendStartResponse(new com.elrorio.inet.LongMessage(0L), connection);
            // Runs after the start response has been sent; if it throws, the transfer is aborted
            // and the stream is closed in the catch.
            session.fileSystem.prepareFile(context, file);
            session.startFileTransfer(connection, requestInfo, file, store, fileStream, context);
        } catch (Exception e) {
            session.abortTransfer(connection, context);
            StreamUtils.closeQuietly(fileStream);
            throw e;
        }
    }

    private com.elrorio.inet.TempFileStore createFileStore(com.elrorio.inet.RequestInfo requestInfo, com.elrorio.inet.DetailedMessage detailedMessage) throws MftException, IOException {
        // A null result makes receiveToVfs write directly to the virtual file system.
        if (session.getEnvelopeFormat(detailedMessage) != com.elrorio.inet.EnvelopeFormat.CMS_ENVELOPE) {
            return null;
        }
        // Uses the decryption strategy only for encrypted files and the signature handler only for
        // signed ones, and plain variants otherwise.
        return com.elrorio.inet.TempFileStore.create(session.tempDirectory,
                requestInfo.securityServices.encrypted() ? session.decryptionStrategy : com.elrorio.inet.SigningStrategy.PLAIN_SIGNER,
                session.keyProvider,
                requestInfo.securityServices.signed() ? session.signatureHandler : com.elrorio.inet.FileCopier.PLAIN,
                requestInfo.cipherSuite,
                requestInfo.compression);
    }

    private MessageDigest createDigest(com.elrorio.inet.SecurityLevel security) throws Exception {
        // An empty algorithm name means no digest is taken; a name the platform does not know
        // makes getInstance throw NoSuchAlgorithmException.
        if (security.hashAlgorithm.isEmpty()) return null;
        return MessageDigest.getInstance(security.hashAlgorithm);
    }

    /**
     * Stores nothing itself. Unsigned records are accepted, while signed ones must pass validation
     * against the context's trusted certificates, and any exception from the validator counts as
     * rejection.
     */
    private boolean tryStoreRecord(com.elrorio.inet.KeyRecordMessage keyRecord, com.elrorio.inet.mft.operation.OperationContext2 context) {
        if (!com.elrorio.util.ValueUtils.hasValue(keyRecord.signature))
            return true;
        try {
            session.signatureValidator.validate(keyRecord, context.trustedCertificates);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Works like tryStoreRecord, but for extended messages.
     */
    private boolean tryStoreExtended(com.elrorio.inet.ExtendedMessage extended, com.elrorio.inet.mft.operation.OperationContext2 context) {
        if (!com.elrorio.util.ValueUtils.hasValue(extended.signature))
            return true;
        try {
            session.signatureValidator.validate(extended, context.trustedCertificates);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * XORs each character in place with the key combined with a mask chosen by its position modulo
     * 7, so the same key changes characters differently at different positions; the result is
     * interned.
     */
    private static String decode(char[] chars, int key) {
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 94;
                    break;
                case 3:
                    mask = 63;
                    break;
                case 4:
                    mask = 31;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 116;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
