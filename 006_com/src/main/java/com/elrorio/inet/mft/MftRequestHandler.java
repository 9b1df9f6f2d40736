package com.elrorio.inet.mft;

import com.elrorio.inet.CipherSuite;
import com.elrorio.inet.Compression;
import com.elrorio.inet.DecryptionKeyStore;
import com.elrorio.inet.EndSessionReason;
import com.elrorio.inet.EndToEndResponseCommand;
import com.elrorio.inet.EndToEndResponseHandler;
import com.elrorio.inet.EnvelopedFile;
import com.elrorio.inet.Envelope;
import com.elrorio.inet.FileAttributes;
import com.elrorio.inet.LocalKeyStore;
import com.elrorio.inet.NegativeAnswerReason;
import com.elrorio.inet.NegativeEndResponseCommand;
import com.elrorio.inet.NegativeEndResponseHandler;
import com.elrorio.inet.NoopCommand;
import com.elrorio.inet.NoopHandler;
import com.elrorio.inet.OftpCommand;
import com.elrorio.inet.ReadyToReceiveCommand;
import com.elrorio.inet.FileFormat;
import com.elrorio.inet.SecurityLevel;
import com.elrorio.inet.SpecialFileType;
import com.elrorio.inet.StartFileCommand;
import com.elrorio.inet.StartFileHandler;
import com.elrorio.inet.StartFileNegativeAnswerCommand;
import com.elrorio.inet.StartFilePositiveAnswerCommand;
import com.elrorio.inet.TrustStore;
import com.elrorio.inet.mft.operation.InvalidFileNameException;
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.mft.operation.OperationDeniedException;
import com.elrorio.inet.mft.operation.OperationFailedException;
import com.elrorio.inet.vfs.VfsResource;
import com.elrorio.util.ArrayUtil;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.security.DigestOutputStream;
import java.security.MessageDigest;

class MftRequestHandler extends ConnectionHandler implements NoopHandler, StartFileHandler, EndToEndResponseHandler, NegativeEndResponseHandler {

    final OftpServer owner;

    private static final String[] messages;

    static {
        String[] decoded = new String[26];
        int index = decode("", '2', 21, decoded, 0);
        decode("", '\u0004', 109, decoded, index);
        messages = decoded;
    }

    // Reads length-prefixed, XOR-masked entries from the data; the first entry's length is given separately.
    private static int decode(String data, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 94;
                        break;
                    case 1:
                        mask = 109;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 28;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 97;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
            position++;
        }
    }

    private void validatePath(String path) throws ProtocolViolationException {

        if (path.contains("") 
            || path.contains("")
            || path.contains("")) {
            throw new ProtocolViolationException(EndSessionReason.COMMAND_CONTAINED_INVALID_DATA, messages[23], null);
        }

    }
    
    MftRequestHandler(OftpServer owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public void handle(NoopCommand noop, MessageConnection<OftpCommand> connection) {
        owner.handleNoop(connection);
    }

    @Override
    public void handle(StartFileCommand command, MessageConnection<OftpCommand> connection) {
        try {
            validatePath(command.destination);
            OperationContext context = owner.contextOf(connection);
            if (isForeignPath(command.destination)) {
                checkDestinationAllowed(context);
                stageToTempFile(command, connection);
            } else if (isSupported(command.datasetName)) {
                receiveFile(command, connection);
            } else {
                storeFileWithDigest(command, connection);
            }
        } catch (ProtocolViolationException e) {
            owner.endSession(e.reason, e.description, connection);
        } catch (FileRejectedException e) {
            owner.logError(e);
            owner.send(new StartFileNegativeAnswerCommand(e.reason, false, e.description), connection);
        } catch (InvalidFileNameException e) {
            owner.logError(e);
            owner.send(new StartFileNegativeAnswerCommand(NegativeAnswerReason.INVALID_FILENAME, false, messages[7]), connection);
        } catch (OperationDeniedException e) {
            owner.logError(e);
            owner.send(new StartFileNegativeAnswerCommand(NegativeAnswerReason.UNSPECIFIED_REASON, false, messages[4]), connection);
        } catch (OperationFailedException e) {
            owner.logError(e);
            owner.send(new StartFileNegativeAnswerCommand(NegativeAnswerReason.UNSPECIFIED_REASON, false, messages[11]), connection);
        } catch (Throwable e) {
            owner.logError(e);
            owner.send(new StartFileNegativeAnswerCommand(NegativeAnswerReason.UNSPECIFIED_REASON, false, messages[3]), connection);
        }
    }

    @Override
    public void handle(EndToEndResponseCommand request, MessageConnection<OftpCommand> connection) {
        OperationContext context = owner.contextOf(connection);

        if (isForeignPath(request.destination)) {
            if (context.routingAllowed) {
                owner.fireResponseRouted(request, connection.localAddress(), connection.remoteAddress(), context.account.getLogin(), context.sessionId);
                owner.router.forward(request.destination, request);
            } else {
                owner.logWarning(String.format(messages[2], request));
            }
        } else if (canAcceptDelete(request, context)) {
            owner.fireResponseReceived(request, connection.localAddress(), connection.remoteAddress(), context.account.getLogin(), context.sessionId);
        } else {
            owner.logWarning(String.format(messages[16], request));
        }

        owner.send(new ReadyToReceiveCommand(), connection);
    }

    @Override
    public void handle(NegativeEndResponseCommand request, MessageConnection<OftpCommand> connection) {
        OperationContext context = owner.contextOf(connection);

        if (isForeignPath(request.destination)) {
            if (context.routingAllowed) {
                owner.fireResponseRouted(request, connection.localAddress(), connection.remoteAddress(), context.account.getLogin(), context.sessionId);
                owner.router.forward(request.destination, request);
            } else {
                owner.logWarning(String.format(messages[0], request));
            }
        } else if (canAcceptMove(request, context)) {
            owner.fireResponseReceived(request, connection.localAddress(), connection.remoteAddress(), context.account.getLogin(), context.sessionId);
        } else {
            owner.logWarning(String.format(messages[22], request));
        }

        owner.send(new ReadyToReceiveCommand(), connection);
    }

    private boolean isSupported(String command) {
        return SpecialFileType.supports(command);
    }

    private boolean isForeignPath(String path) {
        return !owner.localId.equals(path);
    }

    private void checkSourceAllowed(OperationContext context) throws FileRejectedException {
        if (!context.specialFilesAllowed) {
            throw new FileRejectedException(NegativeAnswerReason.INVALID_FILENAME, messages[8], null);
        }
    }

    private void checkDestinationAllowed(OperationContext context) throws FileRejectedException {
        if (!context.routingAllowed) {
            throw new FileRejectedException(NegativeAnswerReason.INVALID_DESTINATION, messages[9], null);
        }
    }

    private static void checkRecordFormat(FileFormat format) throws FileRejectedException {
        if (format != FileFormat.UNSTRUCTURED_BINARY_FILE) {
            throw new FileRejectedException(NegativeAnswerReason.STORAGE_RECORD_FORMAT_NOT_SUPPORTED, messages[5], null);
        }
    }

    private static void checkSecurity(SecurityLevel security, CipherSuite cipher) throws FileRejectedException {
        if (security != SecurityLevel.NO_SECURITY_SERVICES) {
            throw new FileRejectedException(NegativeAnswerReason.ENCRYPTED_FILE_NOT_ALLOWED, messages[19], null);
        }

        if (cipher != CipherSuite.NO_SECURITY_SERVICES) {
            throw new FileRejectedException(NegativeAnswerReason.CIPHER_NOT_SUPPORTED, messages[14], null);
        }
    }

    private static void checkCompression(Compression compression) throws FileRejectedException {
        if (compression != Compression.NO_COMPRESSION) {
            throw new FileRejectedException(NegativeAnswerReason.COMPRESSION_NOT_ALLOWED, messages[17], null);
        }
    }

    private void checkFileProtection(SecurityLevel security, boolean certificatesRequested, OperationContext context) throws FileRejectedException {
        if (owner.encryptionRequired && !security.encrypted()) {
            throw new FileRejectedException(NegativeAnswerReason.UNENCRYPTED_FILE_NOT_ALLOWED, messages[20], null);
        } else if (security.encrypted() && !ArrayUtil.isNotEmpty(context.encryptionCertificates)) {
            throw new FileRejectedException(NegativeAnswerReason.ENCRYPTED_FILE_NOT_ALLOWED, messages[21], null);
        } else if (owner.signingRequired && !security.signed()) {
            throw new FileRejectedException(NegativeAnswerReason.UNSIGNED_FILE_NOT_ALLOWED, messages[6], null);
        } else if (security.signed() && !ArrayUtil.isNotEmpty(context.signatureCertificates)) {
            throw new FileRejectedException(NegativeAnswerReason.SIGNED_FILE_NOT_ALLOWED, messages[10], null);
        } else if (certificatesRequested && context.receiptSigningKey == null) {
            throw new FileRejectedException(NegativeAnswerReason.UNSPECIFIED_REASON, messages[12], null);
        }
    }

    private void stageToTempFile(StartFileCommand command, MessageConnection<OftpCommand> connection) throws Exception {
        FileAttributes configuration = owner.attributesOf(command);
        Path temp = Files.createTempFile(owner.tempDirectory, messages[25], messages[1]);
        OutputStream output = Files.newOutputStream(temp);

        try {
            owner.sendPositiveAnswer(new StartFilePositiveAnswerCommand(0L), connection);
            owner.receiveRoutedFile(connection, configuration, command, temp, output, owner.contextOf(connection));
        } catch (Exception e) {
            StreamUtils.closeQuietly(output);
            throw e;
        }
    }

    private void receiveFile(StartFileCommand command, MessageConnection<OftpCommand> connection) throws Exception {
        OperationContext context = owner.originatorContext(connection, command.originator);
        OutputStream output = null;

        try {
            checkSourceAllowed(context);

            FileAttributes configuration = owner.attributesOf(command);
            checkRecordFormat(configuration.recordFormat);
            checkCompression(configuration.compression);
            checkSecurity(configuration.securityLevel, configuration.cipherSuite);

            SpecialFileType type = SpecialFileType.typeFor(command.datasetName);
            Path temp = Files.createTempFile(owner.tempDirectory, messages[24], messages[18]);
            output = Files.newOutputStream(temp);
            owner.sendPositiveAnswer(new StartFilePositiveAnswerCommand(0L), connection);
            owner.receiveSpecialFile(connection, configuration, type, output, temp, context);
        } catch (Exception e) {
            owner.abortTransfer(connection, context);
            StreamUtils.closeQuietly(output);
            throw e;
        }
    }

    private void storeFileWithDigest(StartFileCommand command, MessageConnection<OftpCommand> connection) throws Exception {
        OperationContext context = owner.originatorContext(connection, command.originator);
        OutputStream output = null;

        try {
            FileAttributes configuration = owner.attributesOf(command);
            checkFileProtection(configuration.securityLevel, command.signedReceiptRequested, context);

            VfsResource file = resolveTargetFile(context, command.datasetName, command.nameSuffix);
            EnvelopedFile crypto = createCryptoFile(configuration, command);
            MessageDigest digester = createDigest(configuration.cipherSuite);

            output = (crypto != null) ? crypto.newOutputStream(new OpenOption[0]) : owner.fileService.openOutputStream(context, file, 0L, true, true);

            if (digester != null) {
                output = new DigestOutputStream(output, digester);
            }

            owner.sendPositiveAnswer(new StartFilePositiveAnswerCommand(0L), connection);
            owner.fileService.beginUpload(context, file);

            owner.receiveFile(connection, configuration, file, crypto, output, context);
        } catch (Exception e) {
            owner.abortTransfer(connection, context);
            StreamUtils.closeQuietly(output);
            throw e;
        }
    }

    private VfsResource resolveTargetFile(OperationContext context, String file, String masterNameExtension) throws Exception {
        VfsResource destination = owner.fileService.resolve(context, file);

        if (!destination.exists()) {
            return destination;
        }

        switch (owner.overwritePolicy) {
            case ABORT:
                throw new Exception(String.format(messages[13], destination.getPath()));

            case REPLACE:
                return destination;

            case CREATE_MASTER:
                return owner.fileService.resolve(context, String.format("%s%s", file, masterNameExtension));

            default:
                throw new Exception(String.format(messages[15], destination.getPath()));
        }
    }

    private EnvelopedFile createCryptoFile(FileAttributes configuration, StartFileCommand command) throws FileRejectedException, IOException {
        if (owner.envelopeOf(command) != Envelope.CMS_ENVELOPE) {
            return null;
        }

        Path home = owner.tempDirectory;
        DecryptionKeyStore encryptionKeystore = configuration.securityLevel.encrypted() ? owner.decryptionKeyStore : DecryptionKeyStore.EMPTY;
        LocalKeyStore localKeystore = owner.localKeyStore;
        TrustStore truststore = configuration.securityLevel.signed() ? owner.trustStore : TrustStore.EMPTY;

        return EnvelopedFile.create(home, encryptionKeystore, localKeystore, truststore, configuration.cipherSuite, configuration.compression);
    }

    private MessageDigest createDigest(CipherSuite security) throws Exception {
        if (security.hashAlgorithm.isEmpty()) {
            return null;
        }

        return MessageDigest.getInstance(security.hashAlgorithm);
    }

    private boolean canAcceptDelete(EndToEndResponseCommand command, OperationContext context) {
        if (!ArrayUtil.isNotEmpty(command.signature)) {
            return true;
        }

        try {
            owner.receiptVerifier.verify(command, context.receiptCertificates);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean canAcceptMove(NegativeEndResponseCommand command, OperationContext context) {
        if (!ArrayUtil.isNotEmpty(command.signature)) {
            return true;
        }

        try {
            owner.receiptVerifier.verify(command, context.receiptCertificates);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
