package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.FileSystemOperations;
import com.elrorio.inet.mft.operation.OperationSession;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.FileOpenFlags;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpClose;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpExtendedTextSeek;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpWrite;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.EolFilterOutputStream;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SftpWriteHandler implements MessageHandler {

    private static final int BUFFER_MULTIPLIER = 3;
    private static final int MIN_BUFFER_SIZE = 8192;

    private final FileSystemOperations fileOperation;
    private final OperationSession operationTarget;

    private final VirtualFile file;
    private final long offset;
    private final boolean create;
    private final boolean textMode;
    private final byte[] lineSeparator;

    private final Logger logger;

    private OutputStream stream;
    private long position;
    private long bytesWritten;
    private Throwable error;

    public SftpWriteHandler(FileSystemOperations fileOperation,
                            OperationSession operationTarget,
                            VirtualFile file,
                            boolean create, long offset,
                            boolean textMode,
                            byte[] lineSeparator) {
        Parameters.assertNotNull(fileOperation);
        this.fileOperation = fileOperation;

        Parameters.assertNotNull(operationTarget);
        this.operationTarget = operationTarget;

        Parameters.assertNotNull(file);
        this.file = file;
        this.create = create;
        this.offset = offset;
        this.textMode = textMode;

        Parameters.assertNotNull(lineSeparator);
        this.lineSeparator = lineSeparator;

        logger = Logger.getLogger(strings[3]);
    }

    @Override
    public void handle(Message message, MessageConnection<Message> messageMessageConnection, ResponseHandler responseHandler) {
        if (message instanceof SshFxpExtendedTextSeek) {
            handleSeek((SshFxpExtendedTextSeek) message, messageMessageConnection, responseHandler);
        } else if (message instanceof SshFxpWrite) {
            handleWrite((SshFxpWrite) message, messageMessageConnection, responseHandler);
        } else if (message instanceof SshFxpClose) {
            handleClose((SshFxpClose) message, messageMessageConnection, responseHandler);
        } else {
            throw new IllegalArgumentException(String.format(strings[4], message.getClass()));
        }
    }

    public void handleSeek(SshFxpExtendedTextSeek seek, MessageConnection<Message> messageMessageConnection, ResponseHandler responseHandler) {
        responseHandler.sendOk(seek.id, messageMessageConnection);
    }

    public void handleWrite(SshFxpWrite write, MessageConnection<Message> messageMessageConnection, ResponseHandler responseHandler) {
        try {
            writeAt(write.offset, write.data);
            responseHandler.sendSuccess(write.id, messageMessageConnection);
        } catch (Exception e) {
            responseHandler.onError(e);
            responseHandler.sendError(write.id, e, messageMessageConnection);
        }
    }

    public void handleClose(SshFxpClose close, MessageConnection<Message> messageMessageConnection, ResponseHandler responseHandler) {
        close();
        if (error == null) {
            responseHandler.sendSuccess(close.id, messageMessageConnection);
        } else {
            responseHandler.sendError(close.id, error, messageMessageConnection);
        }
    }

    @Override
    public VirtualFile getFile() {
        return file;
    }

    @Override
    public void close() {
        openStream();
        try {
            if (stream != null) {
                stream.flush();
            }
        } catch (Exception e) {
            error = e;
        } finally {
            StreamUtils.closeQuietly(stream);
        }

        if (error == null) {
            fileOperation.setFileModified(operationTarget, file, bytesWritten);
        } else {
            fileOperation.setFileSize(operationTarget, file, bytesWritten);
        }
    }

    private void writeAt(long writeOffset, byte[] data) throws Exception {
        try {
            if (stream == null) {
                fileOperation.unlockFile(operationTarget, file);
                position = writeOffset + offset;
                OutputStream outputStream = buffer(fileOperation.openOutputStream(operationTarget, file, position, true, true), data.length);
                stream = textMode ? new EolFilterOutputStream(outputStream, ResponseHandler.PROTOCOL_EOL, lineSeparator) : outputStream;
            }

            commitLength();
            final long absOffset = writeOffset + offset;
            if (position < absOffset) {
                throw new IOException(String.format(strings[2], absOffset, position));
            }

            // skip the part of the data that overlaps bytes already written
            int pos = (int) (position - absOffset);
            int realLen = data.length - pos;
            if (realLen <= 0) {
                return;
            }

            stream.write(data, pos, realLen);
            position += realLen;
            bytesWritten += realLen;
        } catch (Exception e) {
            error = e;
            throw e;
        }
    }

    private OutputStream buffer(final OutputStream outputStream, final int dataLength) {
        return new BufferedOutputStream(outputStream,
                Math.max(dataLength * BUFFER_MULTIPLIER, MIN_BUFFER_SIZE));
    }

    private void commitLength() throws Exception {
        fileOperation.setUploadLimit(operationTarget, bytesWritten);
    }

    private void openStream() {
        if (!create || stream != null) {
            return;
        }
        try {
            fileOperation.unlockFile(operationTarget, file);
            stream = fileOperation.openOutputStream(operationTarget, file, 0, true, false);
        } catch (Exception e) {
            error = e;
            logError(e);
        }
    }

    private void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[5], e);
        }
    }

    public static SftpWriteHandler open(final FileSystemOperations fileOperation, final OperationSession operationTarget, final VirtualFile file, final FileOpenFlags flag) throws Exception {
        final boolean canWrite = file.canWrite();
        if (canWrite && flag.exclusively) {
            throw new Exception(strings[0]);
        }

        if (canWrite && flag.truncate) {
            fileOperation.getRoot(operationTarget, file);
        }

        final long offset = flag.append ? file.getSize() : 0;
        final String separator = System.getProperty(strings[6], strings[1]);
        final byte[] lineSeparator = separator.getBytes(StandardCharsets.US_ASCII);
        final boolean create = !canWrite && flag.create;
        return new SftpWriteHandler(fileOperation, operationTarget, file, create, offset, flag.text, lineSeparator);
    }

    private static final String[] strings;

    static {
        String[] result = new String[7];
        int count = unpack("", 20, 26, result, 0);
        unpack("", 16, 60, result, count);
        strings = result;
    }

    // A packed string holds chunks, each preceded by its length; the first chunk's length is passed in.
    private static int unpack(String packed, int firstLength, int key, String[] result, int count) {
        int start = 0;
        int length = firstLength;
        while (true) {
            result[count++] = decode(packed.substring(start, start + length), key);
            start += length;
            if (start >= packed.length()) {
                return count;
            }
            length = packed.charAt(start);
            start++;
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 64;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 106;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 54;
                    break;
            }
            chars[i] ^= key ^ mask;
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
