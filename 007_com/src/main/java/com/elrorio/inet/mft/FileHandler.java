package com.elrorio.inet.mft;

import com.elrorio.inet.mftserver.operation.FileOperations;
import com.elrorio.inet.mft.operation.OperationSession;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.FileOpenFlags;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpClose;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpData;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpExtendedTextSeek;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpRead;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.ByteArrays;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.EolFilterInputStream;
import com.elrorio.util.net.connection.MessageConnection;
import lombok.SneakyThrows;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileHandler
        implements MessageHandler {

    private static final int maxReadSize = 1024 * 1024;
    private static final int bufferFactor = 3;
    private static final int minBufferSize = 8192;

    private final FileOperations fileOperations;
    private final OperationSession fileSession;
    private final VirtualFile file;
    private final boolean textMode;
    private final byte[] propertyBytes;

    private InputStream stream;
    private long streamPosition;
    private byte[] readBuffer;
    private long bytesRead;
    private Throwable failure;

    public static FileHandler open(FileOperations vfsOperations, OperationSession fileSession, VirtualFile file, FileOpenFlags options) throws Exception {
        boolean exists = file.exists();
        if (exists && options.exclusively) {
            throw new Exception(strings[1]);
        }

        if (exists && options.truncate) {
            vfsOperations.truncate(fileSession, file);
        }

        if (!exists && options.create) {
            vfsOperations.create(fileSession, file);
        }

        String propertyValue = System.getProperty(strings[3], strings[0]);
        byte[] propertyBytes = propertyValue.getBytes(StandardCharsets.US_ASCII);
        return new FileHandler(vfsOperations, fileSession, file, options.text, propertyBytes);
    }

    public FileHandler(FileOperations fileOperations, OperationSession fileSession, VirtualFile file, boolean textMode,
                       byte[] propertyBytes) {
        Parameters.assertNotNull(fileOperations);
        this.fileOperations = fileOperations;

        Parameters.assertNotNull(fileSession);
        this.fileSession = fileSession;

        Parameters.assertNotNull(file);
        this.file = file;

        this.textMode = textMode;

        Parameters.assertNotNull(propertyBytes);
        this.propertyBytes = propertyBytes;

        readBuffer = new byte[0];
    }

    @Override
    @SneakyThrows
    public void handle(Message message, MessageConnection<Message> connection, ResponseTarget target) {
        if (message instanceof SshFxpExtendedTextSeek) {
            handleTextSeek((SshFxpExtendedTextSeek) message, connection, target);
        } else if (message instanceof SshFxpRead) {
            handleRead((SshFxpRead) message, connection, target);
        } else if (message instanceof SshFxpClose) {
            handleClose((SshFxpClose) message, connection, target);
        } else {
            throw new IllegalArgumentException(String.format(strings[2], message.getClass()));
        }
    }

    public void handleTextSeek(SshFxpExtendedTextSeek message, MessageConnection<Message> connection, ResponseTarget target) {
        target.sendTextSeekReply(message.id, connection);
    }

    public void handleRead(SshFxpRead message, MessageConnection<Message> connection, ResponseTarget target) {
        try {
            byte[] data = readBytes(message.offset, message.length);
            if (data != null) {
                target.sendResponse(new SshFxpData(message.id, data), connection);
            } else {
                target.sendEof(message.id, connection);
            }
        } catch (Exception e) {
            target.logError(e);
            target.sendError(message.id, e, connection);
        }
    }

    public void handleClose(SshFxpClose message, MessageConnection<Message> connection, ResponseTarget target) {
        close();
        target.sendOk(message.id, connection);
    }

    @Override
    public VirtualFile getFile() {
        return file;
    }

    @Override
    @SneakyThrows
    public void close() {
        IoUtils.closeQuietly(stream);
        if (failure == null) {
            fileOperations.downloadCompleted(fileSession, file, bytesRead);
        } else {
            fileOperations.downloadFailed(fileSession, file, bytesRead);
        }
    }

    private byte[] readBytes(long offset, int length) throws Exception {
        try {
            if (stream == null) {
                fileOperations.startDownload(fileSession, file);
                InputStream fileStream = fileOperations.openInputStream(fileSession, file, offset);
                InputStream bufferedStream = buffer(fileStream, length);
                InputStream eolStream = textMode ? EolFilterInputStream.commonEolFilterStream(bufferedStream, ResponseTarget.EOL) : bufferedStream;
                stream = eolStream;
                streamPosition = offset;
            }

            commitOffset();

            if (streamPosition < offset) {
                streamPosition += stream.skip(offset - streamPosition);
            }

            if (streamPosition > offset && stream.available() > 0) {
                return new byte[0];
            }

            int bytesToRead = Math.min(length, maxReadSize);
            if (bytesToRead == 0) {
                return new byte[0];
            }

            if (readBuffer.length != bytesToRead) {
                readBuffer = new byte[bytesToRead];
            }

            int totalBytesRead = 0;
            int bytesJustRead;

            while ((bytesJustRead = stream.read(readBuffer, totalBytesRead, bytesToRead - totalBytesRead)) != -1) {
                totalBytesRead += bytesJustRead;
                if (totalBytesRead >= bytesToRead) {
                    break;
                }
            }

            if (bytesJustRead == -1 && totalBytesRead == 0) {
                return null;
            }

            streamPosition += totalBytesRead;
            bytesRead += totalBytesRead;

            if (totalBytesRead == bytesToRead) {
                return readBuffer;
            }

            return ByteArrays.copy(readBuffer, 0, new byte[totalBytesRead]);
        } catch (Exception e) {
            failure = e;
            throw e;
        }
    }

    private InputStream buffer(InputStream stream, int requestedLength) {
        return new BufferedInputStream(stream, Math.max(requestedLength * bufferFactor, minBufferSize));
    }

    private void commitOffset() throws Exception {
        fileOperations.reportProgress(fileSession, bytesRead);
    }

    private static final String[] strings;
    static {
        String[] t = new String[4];
        int count = unpack("", 2, 62, t, 0);
        unpack("", 29, 85, t, count);
        strings = t;
    }

    // Splits a packed literal into length-prefixed segments and decodes each one.
    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            target[index++] = decode(packed.substring(position, position + length).toCharArray(), key);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    // Reverses the XOR obfuscation applied to a string segment.
    private static String decode(char[] chars, int key) {
        int i = 0;
        do {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 9;
                    break;
                case 1:
                    salt = 109;
                    break;
                case 2:
                    salt = 33;
                    break;
                case 3:
                    salt = 54;
                    break;
                case 4:
                    salt = 100;
                    break;
                case 5:
                    salt = 80;
                    break;
                default:
                    salt = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ salt));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
