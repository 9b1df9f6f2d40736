package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.inet.mft.operation.FileSystemOperations;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.FileOpenFlags;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpClose;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpWrite;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileWriteHandler implements SftpHandler {

    private static final int bufferMultiplier = 3;

    private static final int defaultBufferSize = 8192;

    private final FileSystemOperations operations;

    private final ClientSession2 operationContext;

    private final VirtualFile file;

    private final long offset;

    private final boolean create;

    private final Logger log;

    private OutputStream stream;

    private long position;

    private long bytesWritten;

    private Throwable error;

    public static FileWriteHandler open(FileSystemOperations operations, ClientSession2 operationContext,VirtualFile file, FileOpenFlags flags) throws Exception {
        boolean writeable = file.canWrite();

        if (writeable && flags.exclusively) {
            throw new Exception(messages[4]);
        }

        if (writeable && flags.truncate) {
            operations.getRoot(operationContext, file);
        }

        long offset = flags.append ? file.getSize() : 0L;
        boolean create = !writeable && flags.create;

        return new FileWriteHandler(operations, operationContext, file, create, offset);
    }

    public FileWriteHandler(FileSystemOperations operations, ClientSession2 operationContext, VirtualFile file, boolean create, long offset) {
        Parameters.assertNotNull(operations);
        this.operations = operations;
        Parameters.assertNotNull(operationContext);
        this.operationContext = operationContext;
        Parameters.assertNotNull(file);
        this.file = file;
        this.create = create;
        this.offset = offset;
        this.log = Logger.getLogger(messages[1]);

    }

    @Override
    public void dispatch(Message message, MessageConnection<Message> connection, SftpServerHandler handler) {

        if (message instanceof SshFxpWrite) {
            handleWrite((SshFxpWrite) message, connection, handler);
        } else if (message instanceof SshFxpClose) {
            handleClose((SshFxpClose) message, connection, handler);
        } else {
            throw new IllegalArgumentException(String.format(messages[2], message.getClass()));
        }

    }

    public void handleWrite(SshFxpWrite message, MessageConnection<Message> connection, SftpServerHandler handler) {
        try {
            write(message.offset, message.data);

            handler.sendStatus(message.id, connection);
        } catch (Exception e) {
            handler.logError(e);

            handler.sendStatus(message.id, e, connection);
        }
    }

    public void handleClose(SshFxpClose message, MessageConnection<Message> connection, SftpServerHandler handler) {
        close();

        if (error == null) {
            handler.sendStatus(message.id, connection);
        } else {
            handler.sendStatus(message.id, error, connection);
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
            operations.setFileModified(operationContext, file, bytesWritten);
        } else {
            operations.setFileSize(operationContext, file, bytesWritten);
        }

    }

    private void write(long offset, byte[] data) throws Exception {
        try {
            if (stream == null) {
                operations.unlockFile(operationContext, file);

                position = offset + this.offset;
                stream = operations.openOutputStream(operationContext, file, position, true, true);
                stream = createBufferedStream(stream, data.length);
            }

            sync();

            long expectedOffset = offset + this.offset;
            if (position < expectedOffset) {
                throw new IOException(String.format(messages[0], expectedOffset, position));
            }

            int overlap = (int) (position - expectedOffset);
            int count = (data.length - overlap);
            if (count > 0) {
                stream.write(data, overlap, count);

                position += count;
                bytesWritten += count;
            }
        } catch (Exception e) {
            error = e;
            throw e;
        }
    }

    private OutputStream createBufferedStream(OutputStream stream, int size) {
        return new BufferedOutputStream(stream, Math.max(size * bufferMultiplier, defaultBufferSize));
    }

    private void sync() throws Exception {
        operations.setUploadLimit(operationContext, bytesWritten);
    }

    private void openStream() {
        if (create && stream == null) {
            try {
                operations.unlockFile(operationContext, file);
                stream = operations.openOutputStream(operationContext, file, 0L, true, false);
            } catch (Exception e) {
                error = e;
                logError(e);
            }
        }
    }

    private void logError(Throwable e) {
        if (log.isLoggable(Level.WARNING)) {
            log.log(Level.WARNING, messages[3], e);
        }
    }

    private final static String[] messages;

    // Fill in the message table
    static {
        String[] src = new String[5];
        int pos = 0;
        String s = "";
        int length = s.length();
        char dchar = '-';
        int index = -1;
        int key = 32;
        boolean lastPass = false;
        while (true) {
            index++;
            char[] chars = s.substring(index, index + dchar).toCharArray();
            int lo = 0;
            do {
                int mask;
                switch (lo % 7) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 4;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 117;
                        break;
                    case 5:
                        mask = 53;
                        break;
                    default:
                        mask = 61;
                        break;
                }
                chars[lo] = (char) (chars[lo] ^ (key ^ mask));
                lo++;
            } while (lo < chars.length);
            src[pos++] = new String(chars).intern();
            if ((index += dchar) < length) {
                dchar = s.charAt(index);
                continue;
            }
            if (lastPass) {
                break;
            }
            // Switch to the second encoded block
            s = "";
            length = s.length();
            dchar = '\u0010';
            index = -1;
            key = 103;
            lastPass = true;
        }

        messages = src;
    }
}
