package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.inet.mft.operation.VfsOperations;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.FileOpenFlags;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpClose;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpWrite;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WriteHandle implements FileHandle {
    private static final int BUFFER_MULTIPLIER = 3;
    private static final int DEFAULT_BUFFER_SIZE = 8192;
    private static final String[] STRINGS = new String[5];
    private final VfsOperations operations;
    private final TransferSession context;
    private final VirtualFile file;
    private final long startOffset;
    private final boolean create;
    private final Logger logger;
    private OutputStream output;
    private long position;
    private long bytesWritten;
    private Throwable failure;

    static {
        int count = decodeInto("", 47, 87, 0);
        decodeInto("", 16, 96, count);
    }

    // encoded segments, each one followed by the length of the next
    private static int decodeInto(String data, int firstLength, int mask, int count) {
        int segmentLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            STRINGS[count++] = decode(data.substring(pos, pos + segmentLength), mask);
            pos += segmentLength;
            if (pos >= data.length()) {
                return count;
            }
            segmentLength = data.charAt(pos);
        }
    }

    private static String decode(String segment, int mask) {
        char[] chars = segment.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ (mask ^ keyAt(index)));
        }
        return new String(chars).intern();
    }

    private static int keyAt(int index) {
        switch (index % 7) {
            case 0:
                return 125;
            case 1:
                return 7;
            case 2:
                return 120;
            case 3:
                return 113;
            case 4:
                return 43;
            case 5:
                return 6;
            default:
                return 40;
        }
    }

    public static WriteHandle open(VfsOperations operations, TransferSession context, VirtualFile file, FileOpenFlags flags) throws Exception {
        boolean exists = file.exists();
        if (exists && flags.exclusively) {
            throw new Exception(STRINGS[2]);
        }
        if (exists && flags.truncate) {
            operations.getCanonicalFile(context, file);
        }

        long position = flags.append ? file.getSize() : 0;
        boolean create = !exists && flags.create;
        return new WriteHandle(operations, context, file, create, position);
    }

    public WriteHandle(VfsOperations operations, TransferSession context, VirtualFile file, boolean create, long startOffset) {
        Parameters.assertNotNull(operations);
        this.operations = operations;
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(file);
        this.file = file;
        this.create = create;
        this.startOffset = startOffset;
        this.logger = Logger.getLogger(STRINGS[0]);
    }

    @Override
    public void handle(Message message, MessageConnection<Message> connection, ResponseSender sender) {
        if (message instanceof SshFxpWrite) {
            handleWrite((SshFxpWrite) message, connection, sender);
        } else if (message instanceof SshFxpClose) {
            handleClose((SshFxpClose) message, connection, sender);
        } else {
            throw new IllegalArgumentException(String.format(STRINGS[4], message.getClass()));
        }
    }

    public void handleWrite(SshFxpWrite message, MessageConnection<Message> connection, ResponseSender sender) {
        try {
            writeBytes(message.offset, message.data);
            sender.sendOk(message.id, connection);
        } catch (Exception e) {
            sender.setFailure(e);
            sender.sendFailure(message.id, e, connection);
        }
    }

    public void handleClose(SshFxpClose message, MessageConnection<Message> connection, ResponseSender sender) {
    	close();
        if (failure != null) {
            sender.sendFailure(message.id, failure, connection);
            return;
        }

        sender.sendOk(message.id, connection);
    }

    @Override
    public VirtualFile getFile() {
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
            operations.setAccessTime(context, file, bytesWritten);
        } else {
            operations.setPermissions(context, file, bytesWritten);
        }
    }

    private void writeBytes(long offset, byte[] data) throws Exception {
        try {
            if (output == null) {
                operations.touchFile(context, file);
                position = offset + startOffset;
                output = bufferOutput(operations.openFileForWrite(context, file, position, true, true), data.length);
            }

            notifyProgress();

            long targetPosition = offset + startOffset;
            if (position < targetPosition) {
                throw new IOException(String.format(STRINGS[1], targetPosition, position));
            }

            int offsetDelta = (int) (position - targetPosition);
            int deltaLen = data.length - offsetDelta;
            if (deltaLen <= 0) {
                return;
            }

            output.write(data, offsetDelta, deltaLen);
            position += deltaLen;
            bytesWritten += deltaLen;
        } catch (Exception e) {
            failure = e;
            throw e;
        }
    }

    private OutputStream bufferOutput(OutputStream outputStream, int bufferSize) {
        return new BufferedOutputStream(outputStream, Math.max(bufferSize * BUFFER_MULTIPLIER, DEFAULT_BUFFER_SIZE));
    }

    private void notifyProgress() throws Exception {
        operations.setTransferLimit(context, bytesWritten);
    }

    // a file opened for creation but never written to is still created on close
    private void ensureOpen() {
        if (!create || output != null) {
            return;
        }

        try {
            operations.touchFile(context, file);
            output = operations.openFileForWrite(context, file, 0, true, false);
        } catch (Exception e) {
            failure = e;
            logFailure(e);
        }
    }

    private void logFailure(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[3], e);
        }
    }
}
