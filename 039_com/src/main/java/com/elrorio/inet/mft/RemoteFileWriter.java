package com.elrorio.inet.mft;

import com.elrorio.inet.mftserver.operation.FileOperations;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.FileOpenFlags;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpClose;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpExtendedTextSeek;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpWrite;
import com.elrorio.inet.vfs.VfsEntry;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.EolFilterOutputStream;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RemoteFileWriter implements MessageHandler {

    private static final int BUFFER_MULTIPLIER = 3;
    private static final int BUFFER_SIZE = 8 * 1024;

    private final FileOperations fileAccess;
    private final OperationContext2 operation;

    private final VfsEntry file;
    private final long offset;
    private final boolean deferOpen;
    private final boolean textMode;
    private final byte[] lineSeparator;

    private final Logger logger;

    private OutputStream output;
    private long position;
    private long written;
    private Throwable failure;

    private static final String[] STRINGS;

    // Decodes the encoded message and property strings.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = '\u0010';
        int pos = -1;
        int key = 96;
        boolean secondPart = false;
        while (true) {
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            decoded[count++] = decode(chunk, key);
            pos += chunkLength;
            if (pos < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (!secondPart) {
                encoded = "";
                encodedLength = "".length();
                chunkLength = '\u0002';
                pos = -1;
                key = 105;
                secondPart = true;
                continue;
            }
            break;
        }
        STRINGS = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 67;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 69;
                    break;
                case 3:
                    mask = 67;
                    break;
                case 4:
                    mask = 6;
                    break;
                case 5:
                    mask = 113;
                    break;
                default:
                    mask = 39;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static RemoteFileWriter open(FileOperations fileAccess, OperationContext2 operation, VfsEntry file, FileOpenFlags flags) throws Exception {
        boolean exists = file.exists();
        if (exists) {
            if (flags.exclusively) {
                throw new Exception(STRINGS[1]);
            }
            if (flags.truncate) {
                fileAccess.truncate(operation, file);
            }
        }

        long offset = flags.append ? file.size() : 0;
        String lineSeparator = System.getProperty(STRINGS[6], STRINGS[5]);
        boolean deferOpen = !exists && flags.create;
        return new RemoteFileWriter(fileAccess, operation, file, deferOpen, offset, flags.text, lineSeparator.getBytes(StandardCharsets.US_ASCII));
    }

    public RemoteFileWriter(FileOperations fileAccess, OperationContext2 operation, VfsEntry file, boolean deferOpen, long offset, boolean textMode, byte[] lineSeparator) {
        Parameters.assertNotNull(fileAccess);
        this.fileAccess = fileAccess;
        Parameters.assertNotNull(operation);
        this.operation = operation;
        Parameters.assertNotNull(file);
        this.file = file;
        this.deferOpen = deferOpen;
        this.offset = offset;
        this.textMode = textMode;
        Parameters.assertNotNull(lineSeparator);
        this.lineSeparator = lineSeparator;
        logger = Logger.getLogger(STRINGS[3]);
    }

    @Override
    public void handle(Message message, MessageConnection<Message> messageConnection, ResponseSender responseSender) {
        if (message instanceof SshFxpExtendedTextSeek) {
            handleSeek((SshFxpExtendedTextSeek) message, messageConnection, responseSender);
        } else if (message instanceof SshFxpWrite) {
            handleWrite((SshFxpWrite) message, messageConnection, responseSender);
        } else if (message instanceof SshFxpClose) {
            handleClose((SshFxpClose) message, messageConnection, responseSender);
        } else {
            throw new IllegalArgumentException(String.format(STRINGS[4], new Object[]{message.getClass()}));
        }
    }

    public void handleSeek(SshFxpExtendedTextSeek message, MessageConnection<Message> messageConnection, ResponseSender responseSender) {
        responseSender.sendTextSeekStatus(message.id, messageConnection);
    }

    public void handleWrite(SshFxpWrite message, MessageConnection<Message> messageConnection, ResponseSender responseSender) {
        try {
            write(message.offset, message.data);
            responseSender.sendOk(message.id, messageConnection);
        } catch (Exception e) {
            responseSender.logFailure(e);
            responseSender.sendFailure(message.id, e, messageConnection);
        }
    }


    public void handleClose(SshFxpClose message, MessageConnection<Message> messageConnection, ResponseSender responseSender) {
        close();
        if (failure == null) {
            responseSender.sendOk(message.id, messageConnection);
        } else {
            responseSender.sendFailure(message.id, failure, messageConnection);
        }
    }

    @Override
    public VfsEntry getVfs() {
        return file;
    }

    @Override
    public void close() {
        ensureOpen();
        try {
            if (output != null) {
                output.flush();
            }
        } catch (Exception e) {
            failure = e;
        } finally {
            IoUtils.closeQuietly(output);
        }

        if (failure == null) {
            fileAccess.uploadCompleted(operation, file, written);
        } else {
            fileAccess.uploadFailed(operation, file, written);
        }
    }


    private void write(long offset, byte[] data) throws Exception {
        try {
            if (output == null) {
                fileAccess.startUpload(operation, file);
                position = offset + this.offset;
                output = fileAccess.openOutputStream(operation, file, position, true, true);
                output = wrapBuffered(output, data.length);
                if (textMode) {
                    output = new EolFilterOutputStream(output, ResponseSender.PROTOCOL_EOL, lineSeparator);
                }
            }

            syncPosition();
            long filePosition = offset + this.offset;
            if (position < filePosition) {
                throw new IOException(String.format(STRINGS[2], filePosition, position));
            }

            int lag = (int) (position - filePosition);
            int toWrite = data.length - lag;
            if (toWrite <= 0) {
                return;
            }

            output.write(data, lag, toWrite);
            position += toWrite;
            written += toWrite;
        } catch (Exception e) {
            failure = e;
            throw e;
        }
    }

    private OutputStream wrapBuffered(OutputStream output, int size) {
        return new BufferedOutputStream(output, Math.max(size * BUFFER_MULTIPLIER, BUFFER_SIZE));
    }

    private void syncPosition() throws Exception {
        fileAccess.updateProgress(operation, written);
    }

    private void ensureOpen() {
        if (!deferOpen || output != null) {
            return;
        }

        try {
            fileAccess.startUpload(operation, file);
            output = fileAccess.openOutputStream(operation, file, 0, true, false);
        } catch (Exception e) {
            failure = e;
            logError(e);
        }
    }

    private void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[0], e);
        }
    }
}
