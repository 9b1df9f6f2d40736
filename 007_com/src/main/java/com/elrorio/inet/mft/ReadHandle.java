package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.inet.mft.operation.VfsOperations;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.FileOpenFlags;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpClose;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpData;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpRead;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.ByteArrays;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class ReadHandle implements FileHandle {
    private static final int MAX_READ_SIZE = 1024 * 1024;
    private static final int BUFFER_MULTIPLIER = 3;
    private static final int DEFAULT_BUFFER_SIZE = 8192;
    private static final String[] STRINGS = new String[2];
    private final VfsOperations operations;
    private final TransferSession context;
    private final VirtualFile file;
    private InputStream stream;
    private long position;
    private byte[] buffer;
    private long bytesRead;
    private Throwable failure;

    static {
        // encoded segments, each one followed by the length of the next
        String data = "";
        int count = 0;
        int segmentLength = 20;
        int pos = -1;
        while (true) {
            pos++;
            STRINGS[count++] = decode(data.substring(pos, pos + segmentLength));
            pos += segmentLength;
            if (pos >= data.length()) {
                break;
            }
            segmentLength = data.charAt(pos);
        }
    }

    private static String decode(String segment) {
        char[] chars = segment.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ (32 ^ keyAt(index)));
        }
        return new String(chars).intern();
    }

    private static int keyAt(int index) {
        switch (index % 7) {
            case 0:
                return 21;
            case 1:
                return 80;
            case 2:
                return 28;
            case 3:
                return 87;
            case 4:
                return 12;
            case 5:
                return 57;
            default:
                return 29;
        }
    }

    public static ReadHandle open(VfsOperations operations, TransferSession context, VirtualFile file, FileOpenFlags flags) throws Exception {
        boolean exists = file.exists();
        if (exists && flags.exclusively) {
            throw new Exception(STRINGS[0]);
        }
        if (exists && flags.truncate) {
            operations.getCanonicalFile(context, file);
        }
        if (!exists && flags.create) {
            operations.getParent(context, file);
        }

        return new ReadHandle(operations, context, file);
    }

    public ReadHandle(VfsOperations operations, TransferSession context, VirtualFile file) {
        Parameters.assertNotNull(operations);
        this.operations = operations;
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(file);
        this.file = file;
        this.buffer = new byte[0];
    }

    @Override
    public void handle(Message message, MessageConnection<Message> connection, ResponseSender sender) {
        if (message instanceof SshFxpRead) {
            handleRead((SshFxpRead) message, connection, sender);
        } else if (message instanceof SshFxpClose) {
            handleClose((SshFxpClose) message, connection, sender);
        } else {
            throw new IllegalArgumentException(String.format(STRINGS[1], message.getClass()));
        }
    }

    public void handleRead(SshFxpRead message, MessageConnection<Message> connection, ResponseSender sender) {
        try {
            byte[] data = readBytes(message.offset, message.length);
            if (data != null) {
                sender.send(new SshFxpData(message.id, data), connection);
            } else {
                sender.sendEof(message.id, connection);
            }
        } catch (Exception e) {
            sender.setFailure(e);
            sender.sendFailure(message.id, e, connection);
        }
    }

    public void handleClose(SshFxpClose message, MessageConnection<Message> connection, ResponseSender sender) {
        close();
        sender.sendOk(message.id, connection);
    }

    @Override
    public VirtualFile getFile() {
        return file;
    }

    @Override
    public void close() {
        IoUtils.closeQuietly(this.stream);

        if (failure == null) {
            operations.setModifiedTime(context, file, bytesRead);
        } else {
            operations.setFileSize(context, file, bytesRead);
        }
    }

    private byte[] readBytes(long offset, int count) throws Exception {
        try {
            if (stream == null) {
                operations.flushFile(context, file);
                stream = bufferInput(operations.openFileForRead(context, file, offset), count);
                position = offset;
            }

            notifyProgress();
            if (position < offset) {
                long skipped = stream.skip(offset - position);
                position += skipped;
            }

            if (position > offset && stream.available() > 0) {
                return new byte[0];
            }

            int maxLen = Math.min(count, MAX_READ_SIZE);
            if (maxLen == 0) {
                return new byte[0];
            }

            if (buffer.length != maxLen) {
                buffer = new byte[maxLen];
            }

            int bytesRead;
            int totalRead = 0;
            while ((bytesRead = stream.read(buffer, totalRead, maxLen - totalRead)) != -1) {
                totalRead += bytesRead;
                if (totalRead >= maxLen) {
                    break;
                }
            }

            if (bytesRead == -1 && totalRead == 0) {
                return null;
            }

            position += totalRead;
            this.bytesRead += totalRead;

            byte[] data;
            if (totalRead == maxLen) {
                data = buffer;
            } else {
                data = ByteArrays.copy(buffer, 0, new byte[totalRead]);
            }
            return data;
        } catch (Exception e) {
            this.failure = e;
            throw e;
        }
    }

    private InputStream bufferInput(InputStream inputStream, int bufferSize) {
        return new BufferedInputStream(inputStream, Math.max(bufferSize * BUFFER_MULTIPLIER, DEFAULT_BUFFER_SIZE));
    }

    private void notifyProgress() throws Exception {
        operations.setIdleTimeout(context, bytesRead);
    }
}
