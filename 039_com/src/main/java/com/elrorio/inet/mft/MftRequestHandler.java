package com.elrorio.inet.mft;

import com.elrorio.inet.AcceptMessage;
import com.elrorio.inet.BasicRecord;
import com.elrorio.inet.CertificateStore;
import com.elrorio.inet.CertificateValidator;
import com.elrorio.inet.CipherSuite;
import com.elrorio.inet.CompressionAlgorithm;
import com.elrorio.inet.DeleteRequestListener;
import com.elrorio.inet.EnvelopeWriter;
import com.elrorio.inet.EnvelopingFormat;
import com.elrorio.inet.ExtendedRecord;
import com.elrorio.inet.FullRecord;
import com.elrorio.inet.Message2;
import com.elrorio.inet.OftpFileRequest;
import com.elrorio.inet.PrivateKeyStore;
import com.elrorio.inet.ReasonCode;
import com.elrorio.inet.RejectMessage;
import com.elrorio.inet.RenameRequestListener;
import com.elrorio.inet.SecurityLevel;
import com.elrorio.inet.SecurityOptions;
import com.elrorio.inet.SessionEndListener;
import com.elrorio.inet.SessionEndMessage;
import com.elrorio.inet.StartAcceptMessage;
import com.elrorio.inet.StoreRequestListener;
import com.elrorio.inet.TransferOptions;
import com.elrorio.inet.mft.operation.InvalidFileNameException;
import com.elrorio.inet.mft.operation.OperationAbortedException;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OperationFailedException;
import com.elrorio.inet.vfs.VfsEntry;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Streams;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.security.DigestOutputStream;
import java.security.MessageDigest;

class MftRequestHandler extends BaseMessageHandler implements SessionEndListener, StoreRequestListener, DeleteRequestListener, RenameRequestListener {

    final OftpConnectionHandler connectionHandler;

    private static final String[] MESSAGES;

    static {
        String[] strings = new String[23];
        int count = decode("", 4, 91, strings, 0);
        decode("", 17, 109, strings, count);
        MESSAGES = strings;
    }

    private MftRequestHandler(OftpConnectionHandler connectionHandler) {
        super(connectionHandler);
        this.connectionHandler = connectionHandler;
    }

    @Override public void handleSessionEnd(SessionEndMessage message, MessageConnection<Message2> connection) {
        connectionHandler.sendAccept(connection);
    }

    @Override public void handleStoreRequest(FullRecord fullRecord, MessageConnection<Message2> connection) {
        try {
            OperationContext2 context = connectionHandler.operationContext(connection);

            if (isForeignPath(fullRecord.destination)) {
                checkDestinationAccess(context);
                receiveToTempFile(fullRecord, connection);
            } else if (isSupportedFormat(fullRecord.fileName)) {
                storeFile(fullRecord, connection);
            } else {
                writeFile(fullRecord, connection);
            }

        } catch (RejectException e) {
            connectionHandler.logError(e);
            connectionHandler.send(new RejectMessage(e.reason, false, e.text), connection);
        } catch (InvalidFileNameException e) {
            connectionHandler.logError(e);
            connectionHandler.send(new RejectMessage(ReasonCode.INVALID_FILENAME, false, MESSAGES[21]), connection);
        } catch (OperationFailedException e) {
            connectionHandler.logError(e);
            connectionHandler.send(new RejectMessage(ReasonCode.UNSPECIFIED_REASON, false, MESSAGES[1]), connection);
        } catch (OperationAbortedException e) {
            connectionHandler.logError(e);
            connectionHandler.send(new RejectMessage(ReasonCode.UNSPECIFIED_REASON, false, MESSAGES[8]), connection);
        } catch (Throwable e) {
            connectionHandler.logError(e);
            connectionHandler.send(new RejectMessage(ReasonCode.UNSPECIFIED_REASON, false, MESSAGES[12]), connection);
        }
    }

    @Override public void handleDeleteRequest(BasicRecord basicRecord, MessageConnection<Message2> connection) {
        OperationContext2 context = connectionHandler.operationContext(connection);

        if (isForeignPath(basicRecord.destination)) {
            if (context.destinationAllowed) {
                connectionHandler.onRecordForwarded(basicRecord, connection.localAddress(), connection.remoteAddress(), context.user.getLogin(), context.session);
                connectionHandler.recordStore.put(basicRecord.destination, basicRecord);
            } else {
                connectionHandler.logMessage(String.format(MESSAGES[18], basicRecord));
            }
        } else if (isDeleteHandled(basicRecord, context)) {
            connectionHandler.onRecordReceived(basicRecord, connection.localAddress(), connection.remoteAddress(), context.user.getLogin(), context.session);
        } else {
            connectionHandler.logMessage(String.format(MESSAGES[22], basicRecord));
        }

        connectionHandler.send(new AcceptMessage(), connection);
    }

    @Override public void handleRenameRequest(ExtendedRecord extendedRecord, MessageConnection<Message2> connection) {
        OperationContext2 context = connectionHandler.operationContext(connection);

        if (isForeignPath(extendedRecord.destination)) {
            if (context.destinationAllowed) {
                connectionHandler.onRecordForwarded(extendedRecord, connection.localAddress(), connection.remoteAddress(), context.user.getLogin(), context.session);
                connectionHandler.recordStore.put(extendedRecord.destination, extendedRecord);
            } else {
                connectionHandler.logMessage(String.format(MESSAGES[20], extendedRecord));
            }
        } else if (isRenameHandled(extendedRecord, context)) {
            connectionHandler.onRecordReceived(extendedRecord, connection.localAddress(), connection.remoteAddress(), context.user.getLogin(), context.session);
        } else {
            connectionHandler.logMessage(String.format(MESSAGES[16], extendedRecord));
        }

        connectionHandler.send(new AcceptMessage(), connection);
    }

    private boolean isSupportedFormat(String format) {
        return SecurityOptions.supports(format);
    }

    private boolean isForeignPath(String path) {
        return !connectionHandler.ownHost.equals(path);
    }

    private void checkSourceAccess(OperationContext2 context) throws RejectException {
        if (!context.sourceAllowed)
            throw new RejectException(ReasonCode.INVALID_FILENAME, MESSAGES[3], null);
    }

    private void checkDestinationAccess(OperationContext2 context) throws RejectException {
        if (!context.destinationAllowed)
            throw new RejectException(ReasonCode.INVALID_DESTINATION, MESSAGES[19], null);
    }

    private void checkRecordFormat(TransferOptions transferOptions) throws RejectException {
        if (transferOptions != TransferOptions.UNSTRUCTURED_BINARY_FILE)
            throw new RejectException(ReasonCode.STORAGE_RECORD_FORMAT_NOT_SUPPORTED, MESSAGES[17], null);
    }

    private void checkSecurityServices(SecurityLevel securityLevel, CipherSuite cipherSuite) throws RejectException {
        if (securityLevel != SecurityLevel.NO_SECURITY_SERVICES)
            throw new RejectException(ReasonCode.ENCRYPTED_FILE_NOT_ALLOWED, MESSAGES[4], null);
        if (cipherSuite != CipherSuite.NO_SECURITY_SERVICES)
            throw new RejectException(ReasonCode.CIPHER_NOT_SUPPORTED, MESSAGES[14], null);
    }

    private void checkCompression(CompressionAlgorithm compressionAlgorithm) throws RejectException {
        if (compressionAlgorithm != CompressionAlgorithm.NO_COMPRESSION)
            throw new RejectException(ReasonCode.COMPRESSION_NOT_ALLOWED, MESSAGES[5], null);
    }

    private void checkFileProtection(SecurityLevel securityLevel, boolean requireDestination, OperationContext2 context) throws RejectException {
        if (connectionHandler.requireEncryption && !securityLevel.encrypted())
            throw new RejectException(ReasonCode.UNENCRYPTED_FILE_NOT_ALLOWED, MESSAGES[2], null);
        if (securityLevel.encrypted() && !ArrayUtils.isEmpty(context.decryptionKeys))
            throw new RejectException(ReasonCode.ENCRYPTED_FILE_NOT_ALLOWED, MESSAGES[7], null);
        if (connectionHandler.requireSignature && !securityLevel.signed())
            throw new RejectException(ReasonCode.UNSIGNED_FILE_NOT_ALLOWED, MESSAGES[13], null);
        if (securityLevel.signed() && !ArrayUtils.isEmpty(context.verificationCertificates))
            throw new RejectException(ReasonCode.SIGNED_FILE_NOT_ALLOWED, MESSAGES[15], null);
        if (requireDestination && context.receiptKey == null)
            throw new RejectException(ReasonCode.UNSPECIFIED_REASON, MESSAGES[9], null);
    }

    private void receiveToTempFile(FullRecord fullRecord, MessageConnection<Message2> connection) throws Exception {
        OftpFileRequest request = connectionHandler.createFileRequest(fullRecord);
        Path tempFile = Files.createTempFile(connectionHandler.tempDirectory, MESSAGES[0], MESSAGES[11]);
        OutputStream out = Files.newOutputStream(tempFile);

        try {
            connectionHandler.sendAccept(new StartAcceptMessage(0), connection);
            connectionHandler.receiveMftFile(connection, request, fullRecord, tempFile, out, connectionHandler.operationContext(connection));
        } catch (Exception e) {
            Streams.closeQuietly(out);
            throw e;
        }
    }

    private void storeFile(FullRecord fullRecord, MessageConnection<Message2> connection) throws Exception {
        OperationContext2 context = connectionHandler.createMftStoreContext(connection, fullRecord.originator);
        OutputStream out = null;

        try {
            checkSourceAccess(context);
            OftpFileRequest request = connectionHandler.createFileRequest(fullRecord);
            checkRecordFormat(request.recordFormat);
            checkCompression(request.compression);
            checkSecurityServices(request.securityLevel, request.cipherSuite);
            SecurityOptions securityOptions = SecurityOptions.typeFor(fullRecord.fileName);

            Path tempFile = Files.createTempFile(connectionHandler.tempDirectory, MESSAGES[6], MESSAGES[10]);
            out = Files.newOutputStream(tempFile);
            connectionHandler.sendAccept(new StartAcceptMessage(0), connection);

            connectionHandler.receiveAndStore(connection, request, securityOptions, out, tempFile, context);
        } catch (Exception e) {
            connectionHandler.releaseMftStoreContext(connection, context);
            Streams.closeQuietly(out);
            throw e;
        }
    }

    private void writeFile(FullRecord fullRecord, MessageConnection<Message2> connection) throws Exception {
        OperationContext2 context = connectionHandler.createMftStoreContext(connection, fullRecord.originator);
        OutputStream out = null;

        try {
            OftpFileRequest request = connectionHandler.createFileRequest(fullRecord);
            checkFileProtection(request.securityLevel, fullRecord.signedReceipt, context);

            VfsEntry entry = connectionHandler.fileSystem.resolve(context, fullRecord.fileName);

            EnvelopeWriter cipher = createCryptoHandler(request, fullRecord);
            MessageDigest digest = createDigest(request.cipherSuite);

            out = cipher != null ? cipher.openOutputStream(new OpenOption[0]) : connectionHandler.fileSystem.openOutputStream(context, entry, 0, true, true);
            if (digest != null)
                out = new DigestOutputStream(out, digest);

            connectionHandler.sendAccept(new StartAcceptMessage(0), connection);
            connectionHandler.fileSystem.prepareUpload(context, entry);
            connectionHandler.writeAndStore(connection, request, entry, cipher, out, context);
        } catch (Exception e) {
            connectionHandler.releaseMftStoreContext(connection, context);
            Streams.closeQuietly(out);
            throw e;
        }

    }

    private EnvelopeWriter createCryptoHandler(OftpFileRequest request, FullRecord fullRecord) throws RejectException, IOException {
        if (connectionHandler.envelopingFormat(fullRecord) != EnvelopingFormat.CMS_ENVELOPE)
            return null;

        Path tempDirectory = connectionHandler.tempDirectory;
        PrivateKeyStore keyStore = request.securityLevel.encrypted() ? connectionHandler.privateKeyStore : PrivateKeyStore.NONE;
        CertificateValidator validator = connectionHandler.certificateValidator;
        CertificateStore cs = request.securityLevel.signed() ?  connectionHandler.certificateStore : CertificateStore.NONE;

        return EnvelopeWriter.create(tempDirectory, keyStore, validator, cs, request.cipherSuite, request.compression);
    }

    private MessageDigest createDigest(CipherSuite cipherSuite) throws Exception {
        return cipherSuite.hashAlgorithm.isEmpty() ? null : MessageDigest.getInstance(cipherSuite.hashAlgorithm);
    }

    private boolean isDeleteHandled(BasicRecord basicRecord, OperationContext2 context) {
        if (ArrayUtils.isEmpty(basicRecord.signature)) {
            try {
                connectionHandler.deferredStore.store(basicRecord, context.receiptOptions);
            } catch (Exception e) {
                return false;
            }
        }

        return true;
    }

    private boolean isRenameHandled(ExtendedRecord extendedRecord, OperationContext2 context) {
        if (ArrayUtils.isEmpty(extendedRecord.signature)) {
            try {
                connectionHandler.deferredStore.store(extendedRecord, context.receiptOptions);
            } catch (Exception e) {
                return false;
            }
        }

        return true;
    }

    // Splits the data into chunks, each preceded by its length character (the first length is given),
    // and XORs every character with the key and a mask depending on its position.
    private static int decode(String data, int firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int index = 0;
        while (true) {
            char[] chars = data.substring(index, index + length).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (key ^ mask(position % 7)));
                position++;
            } while (position < chars.length);
            target[count++] = new String(chars).intern();
            index += length;
            if (index >= data.length())
                return count;
            length = data.charAt(index);
            index++;
        }
    }

    private static int mask(int position) {
        switch (position) {
            case 0:
                return 58;
            case 1:
                return 117;
            case 2:
                return 49;
            case 3:
                return 121;
            case 4:
                return 24;
            case 5:
                return 58;
            default:
                return 65;
        }
    }
}
