package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.mft.operation.VirtualFileOperations;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.FileOpenFlags;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpClose;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpExtendedTextSeek;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpWrite;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.BufferedOutputStream;
import com.elrorio.util.io.EolFilterOutputStream;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SftpWriteHandler implements MessageHandler {
    private static final int BUFFER_FACTOR = 3;
    private static final int MIN_BUFFER_SIZE = 8192;
    private final VirtualFileOperations transaction;
    private final OperationContext context;
    private final VirtualFile file;
    private final long offset;
    private final boolean create;
    private final boolean text;
    private final byte[] eolBytes;
    private final Logger logger;

    private OutputStream stream;
    private long position;
    private long bytesWritten;
    private Throwable failure;
    private static final String[] strings;

    static {
        String[] decoded = new String[7];
        int count = 0;
        count = unpack("", '\u0010', 7, decoded, count);
        unpack("", '-', 51, decoded, count);
        strings = decoded;
    }

    // Splits a packed block into length-prefixed chunks and decodes each one.
    private static int unpack(String packed, char firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int index = -1;
        while (true) {
            index++;
            target[count++] = decode(packed.substring(index, index + length), key);
            index += length;
            if (index >= packed.length()) {
                return count;
            }
            length = packed.charAt(index);
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 102;
            case 1:
                return 124;
            case 2:
                return 64;
            case 3:
                return 119;
            case 4:
                return 120;
            case 5:
                return 109;
            default:
                return 106;
        }
    }

    public static SftpWriteHandler open(VirtualFileOperations transaction, OperationContext context, VirtualFile file, FileOpenFlags flags) throws Exception {
        boolean exists = file.exists();
        if (exists && flags.exclusively) {
            throw new Exception(strings[2]);
        } else if (exists && flags.truncate) {
            transaction.getCanonicalFile(context, file);
        }

        long startPosition = flags.append ? file.getSize() : 0;
        byte[] bytes = System.getProperty(strings[3], strings[4]).getBytes(StandardCharsets.US_ASCII);
        return new SftpWriteHandler(transaction, context, file, !exists && flags.create, startPosition,
                flags.text, bytes);
    }

    public SftpWriteHandler(VirtualFileOperations transaction, OperationContext context, VirtualFile file, boolean create, long offset, boolean text, byte[] eolBytes) {
        Parameters.assertNotNull(transaction);
        this.transaction = transaction;
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(file);
        this.file = file;
        this.create = create;
        this.offset = offset;
        this.text = text;
        Parameters.assertNotNull(eolBytes);
        this.eolBytes = eolBytes;
        this.logger = Logger.getLogger(strings[6]);
    }

    @Override
    public void handle(Message message, MessageConnection<Message> connection, ResponseSender responseSender) {
        if (message instanceof SshFxpExtendedTextSeek) {
            handleSeek((SshFxpExtendedTextSeek) message, connection, responseSender);
        } else if (message instanceof SshFxpWrite) {
            handleWrite((SshFxpWrite) message, connection, responseSender);
        } else if (message instanceof SshFxpClose) {
            handleClose((SshFxpClose) message, connection, responseSender);
        } else {
            throw new IllegalArgumentException(String.format(strings[1], message.getClass()));
        }
    }

    public void handleSeek(SshFxpExtendedTextSeek seek, MessageConnection<Message> connection, ResponseSender responseSender) {
        responseSender.sendSeekResponse(seek.id, connection);
    }

    public void handleWrite(SshFxpWrite write, MessageConnection<Message> connection, ResponseSender responseSender) {
        try {
            writeAt(write.offset, write.data);
            responseSender.sendOk(write.id, connection);
        } catch (Exception e) {
            responseSender.reportFailure(e);
            responseSender.sendError(write.id, e, connection);
        }
    }

    public void handleClose(SshFxpClose close, MessageConnection<Message> connection, ResponseSender responseSender) {
        close();
        if (failure == null) {
            responseSender.sendOk(close.id, connection);
        } else {
            responseSender.sendError(close.id, failure, connection);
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
            failure = e;
        } finally {
            IoUtils.closeQuietly(stream);
        }

        if (failure == null)  {
            transaction.transferProgress(context, file, bytesWritten);
        } else {
            transaction.transferCompleted(context, file, bytesWritten);
        }
    }

    private void writeAt(long position, byte[] bs) throws Exception {
        try {
            if (stream == null) {
                transaction.fileOpened(context, file);

                this.position = position + offset;
                OutputStream stream = createBuffer(transaction.openOutputStream(context, file, this.position, true, true), bs.length);
                this.stream = text ? new EolFilterOutputStream(stream, ResponseSender.PROTOCOL_EOL, eolBytes) : stream;
            }

            reportProgress();

            position += offset;
            if (this.position < position) {
                throw new IOException(String.format(strings[5], position, this.position));
            }

            // skip the part of the data that was already written
            int diff = (int) (this.position - position);
            int len = bs.length - diff;
            if (len > 0) {
                this.stream.write(bs, diff, len);
                this.position += len;
                bytesWritten += len;
            }
        } catch (Exception e) {
            failure = e;
            throw e;
        }
    }

    private OutputStream createBuffer(OutputStream stream, int size) {
        return new BufferedOutputStream(stream, Math.max(size * BUFFER_FACTOR, MIN_BUFFER_SIZE));
    }

    private void reportProgress() throws Exception {
        transaction.releaseSpace(context, bytesWritten);
    }

    private void openStream() {
        if (create && stream == null) {
            try {
                transaction.fileOpened(context, file);
                stream = transaction.openOutputStream(context, file, 0L, true, false);
            } catch (Exception e) {
                failure = e;
                logError(e);
            }
        }
    }

    private void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[0], e);
        }
    }

}
