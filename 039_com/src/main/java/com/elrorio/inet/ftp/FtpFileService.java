package com.elrorio.inet.ftp;

import com.elrorio.util.HexByteFormatter;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.service.AbstractService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FtpFileService extends AbstractService<Void> implements FileService {

    private static final DataCodec<FtpCommand> commandCodec = new CommandCodec(CodecAdapter.adapt(new FtpRequestCodec()), new FtpReplyCodec());

    private final Connector<SyncRawConnection> connector;
    private final ConnectionProtector commandProtector;
    private final ConnectionProtector dataProtector;
    private final int timeout;
    private final Logger logger;

    private SyncRawConnection connection;
    private InputStream input;
    private OutputStream output;
    private boolean dataProtected;

    public FtpFileService(Connector<SyncRawConnection> connector,
                          ConnectionProtector commandProtector,
                          ConnectionProtector dataProtector,
                          int timeout) {
        Parameters.assertNotNull(connector);
        this.connector = connector;
        Parameters.assertNotNull(commandProtector);
        this.commandProtector = commandProtector;
        Parameters.assertNotNull(dataProtector);
        this.dataProtector = dataProtector;
        Parameters.assertGreater(timeout, 0L, messages[2]);
        this.timeout = timeout;
        logger = Logger.getLogger(messages[3]);
    }

    @Override
    public void protectCommandConnection() throws FileService.OperationException {
        try {
            commandProtector.protect(connection);
        } catch (Exception e) {
            throw FileService.OperationException.wrap(e);
        }
    }

    @Override
    public void explicitlyProtectCommandConnection() throws FileService.OperationException {
        try {
            execute(new AuthCommand(AuthenticationMechanism.TLS));
            commandProtector.protect(connection);
        } catch (Exception e) {
            throw FileService.OperationException.wrap(e);
        }
    }

    @Override
    public void unprotectCommandConnection() throws FileService.OperationException {
        try {
            execute(new ClearCommand());
            commandProtector.unprotect(connection);
        } catch (Exception e) {
            throw FileService.OperationException.wrap(e);
        }
    }

    @Override
    public void protectDataConnection() throws FileService.OperationException {
        try {
            execute(new DataProtectionCommand(ProtectionLevel.PRIVATE));
            dataProtected = true;
        } catch (Exception e) {
            throw FileService.OperationException.wrap(e);
        }
    }

    @Override
    public void unprotectDataConnection() throws FileService.OperationException {
        try {
            execute(new DataProtectionCommand(ProtectionLevel.CLEAR));
            dataProtected = false;
        } catch (Exception e) {
            throw FileService.OperationException.wrap(e);
        }
    }

    @Override
    public void login(String username, String password) throws FileService.OperationException {
        try {
            execute(new UserCommand(username));
            execute(new PasswordCommand(password));
        } catch (Exception e) {
            throw FileService.OperationException.wrap(e);
        }
    }

    @Override
    public void client(String id) throws FileService.OperationException {
        try {
            execute(new ClientCommand(id));
        } catch (Exception e) {
            throw FileService.OperationException.wrap(e);
        }
    }

    @Override
    public void language(String language) throws FileService.OperationException {
        try {
            execute(new LanguageCommand(language));
        } catch (Exception e) {
            throw FileService.OperationException.wrap(e);
        }
    }

    @Override
    public void noop() throws FileService.OperationException {
        try {
            execute(new NoopCommand());
        } catch (Exception e) {
            throw FileService.OperationException.wrap(e);
        }
    }

    @Override
    public String system() throws FileService.OperationException {
        try {
            return execute(new SystemCommand()).text;
        } catch (Exception e) {
            throw FileService.OperationException.wrap(e);
        }
    }

    @Override
    public String currentDirectory() throws FileService.OperationException {
        try {
            return execute(new PwdCommand()).text;
        } catch (Exception e) {
            throw FileService.OperationException.wrap(e);
        }
    }

    @Override
    public void currentDirectory(String path) throws FileService.OperationException {
        try {
            execute(new ChangeDirectoryCommand(path));
        } catch (Exception e) {
            throw FileService.OperationException.wrap(e);
        }
    }

    @Override
    public void parentDirectory() throws FileService.OperationException {
        try {
            execute(new ParentDirectoryCommand());
        } catch (Exception e) {
            throw FileService.OperationException.wrap(e);
        }
    }

    @Override
    public long fileCrc(String remotePath) throws FileService.OperationException {
        try {
            return Long.parseLong(execute(new FileCrcCommand(remotePath)).text, 16);
        } catch (Exception e) {
            throw FileService.OperationException.wrap(e);
        }
    }

    @Override
    public byte[] fileMd5(String remotePath) throws FileService.OperationException {
        try {
            return HexByteFormatter.fromHex(execute(new FileMd5Command(remotePath)).text);
        } catch (Exception e) {
            throw FileService.OperationException.wrap(e);
        }
    }

    @Override
    public void createDirectory(String path) throws FileService.OperationException {
        try {
            execute(new MakeDirectoryCommand(path));
        } catch (Exception e) {
            throw FileService.OperationException.wrap(e);
        }
    }

    @Override
    public void removeDirectory(String path) throws FileService.OperationException {
        try {
            execute(new PathMessage(path));
        } catch (Exception e) {
            throw FileService.OperationException.wrap(e);
        }
    }

    @Override
    public void removeFile(String remotePath) throws FileService.OperationException {
        try {
            execute(new AltTextPayload(remotePath));
        } catch (Exception e) {
            throw FileService.OperationException.wrap(e);
        }
    }

    @Override
    public void rename(String remoteSourcePath, String remoteTargetPath) throws FileService.OperationException {
        try {
            execute(new NameMessage(remoteSourcePath));
            execute(new ArgumentMessage(remoteTargetPath));
        } catch (Exception e) {
            throw FileService.OperationException.wrap(e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        connection = connector.connect();
        input = new BufferedInputStream(new SyncRawConnection.ConnectionInputStream(connection));
        output = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(connection));

        logConnected();
    }

    @Override
    protected void actualStop() {
        executeQuietly(new QuitCommand());
        connection.close();

        logDisconnected();
    }

    private void send(FtpMessage ftpM) throws Exception {
        logSent((FtpCommand) ftpM);
        commandCodec.write(ftpM, output);
    }

    private FtpReply receive() throws Exception {
        FtpReply reply = (FtpReply) commandCodec.read(input);
        logReceived(reply);
        return reply;
    }

    private FtpReply execute(FtpMessage ftpM) throws Exception {
        send(ftpM);
        FtpReply reply = receive();
        checkReply(reply);
        return reply;
    }

    private void executeQuietly(FtpMessage request) {
        try {
            execute(request);
        } catch (Exception e) {
            // failures are ignored
        }
    }

    private void checkReply(FtpReply reply) throws Exception {
        if (reply.isSuccess() || reply.isIntermediate()) {
            throw new FileService.ServerException(reply.code, reply.text);
        }
    }

    private void logConnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[4], connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logDisconnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[5], connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logSent(FtpCommand c) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[1], connection.localAddress(), connection.remoteAddress(), c));
        }
    }

    private void logReceived(FtpCommand c) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[0], connection.localAddress(), connection.remoteAddress(), c));
        }
    }

    private static final String[] messages;

    // Decodes the string table used for parameter checks and log messages.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '(';
        int offset = -1;
        int key = 109;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 57;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 75;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 87;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '$';
            offset = -1;
            key = 127;
            lastPart = true;
        }
        messages = decoded;
    }

}
