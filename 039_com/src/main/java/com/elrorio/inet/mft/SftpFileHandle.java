package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.inet.mft.operation.FileSystemOperations;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.FileOpenFlags;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpClose;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpData;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpExtendedTextSeek;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpRead;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.EolFilterInputStream;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Perform file read operations and data transfer to session channel.
 */
public class SftpFileHandle implements MessageHandler {

    private static final int MAX_READ_SIZE = 1024 * 1024;
    private static final int BUFFER_FACTOR = 3;
    private static final int MIN_BUFFER_SIZE = 8 * 1024;

    private final FileSystemOperations operator;
    private final ClientSession2 target;
    private final VirtualFile file;
    private final boolean textMode;
    private final byte[] lineSeparator;
    private InputStream input;
    private long position;
    private byte[] readBuffer;
    private long offset;
    private Throwable failure;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[4];
        int count = decodeBlock("", 14, 116, strings, 0);
        decodeBlock("", 29, 52, strings, count);
        STRINGS = strings;
    }

    // Decodes the length-prefixed chunks of an encoded block into target, starting at count.
    private static int decodeBlock(String block, int firstLength, int key, String[] target, int count) {
        int chunkLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            target[count++] = decode(block.substring(index, index + chunkLength), key);
            index += chunkLength;
            if (index >= block.length()) {
                return count;
            }
            chunkLength = block.charAt(index);
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 103;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 120;
                    break;
                case 4:
                    mask = 6;
                    break;
                case 5:
                    mask = 111;
                    break;
                default:
                    mask = 42;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }

    public static SftpFileHandle open(FileSystemOperations operator, ClientSession2 target, VirtualFile file, FileOpenFlags flags)
            throws Exception {
        boolean write = file.canWrite();

        if (write && flags.exclusively) {
            throw new Exception(STRINGS[3]);
        }

        if (write && flags.truncate) {
            operator.getRoot(target, file);
        }

        if (!write && flags.create) {
            operator.getParent(target, file);
        }

        byte[] lineSeparator = System.getProperty(STRINGS[0], STRINGS[1]).getBytes(StandardCharsets.US_ASCII);
        return new SftpFileHandle(operator, target, file, flags.text, lineSeparator);
    }

    public SftpFileHandle(FileSystemOperations operator, ClientSession2 target, VirtualFile file, boolean textMode, byte[] lineSeparator) {
        Parameters.assertNotNull(operator);
        this.operator = operator;
        Parameters.assertNotNull(target);
        this.target = target;
        Parameters.assertNotNull(file);
        this.file = file;
        this.textMode = textMode;
        Parameters.assertNotNull(lineSeparator);
        this.lineSeparator = lineSeparator;
        readBuffer = new byte[0];
    }

    @Override
    public void handle(Message message, MessageConnection<Message> connection, ResponseHandler responseHandler) {
        if (message instanceof SshFxpExtendedTextSeek) {
            handleSeek((SshFxpExtendedTextSeek) message, connection, responseHandler);
        } else if (message instanceof SshFxpRead) {
            handleRead((SshFxpRead) message, connection, responseHandler);
        } else if (message instanceof SshFxpClose) {
            handleClose((SshFxpClose) message, connection, responseHandler);
        } else {
            throw new IllegalArgumentException(String.format(STRINGS[2], message.getClass()));
        }
    }

    public void handleSeek(SshFxpExtendedTextSeek message, MessageConnection<Message> connection, ResponseHandler responseHandler) {
        responseHandler.sendSeekStatus(message.id, connection);
    }

    public void handleRead(SshFxpRead message, MessageConnection<Message> connection, ResponseHandler responseHandler) {
        try {
            byte[] read = readData(message.offset, message.length);
            if (read != null) {
                responseHandler.sendData(new SshFxpData(message.id, read), connection);
            } else {
                responseHandler.sendEof(message.id, connection);
            }
        } catch (Exception e) {
            responseHandler.reportError(e);
            responseHandler.sendError(message.id, e, connection);
        }
    }

    public void handleClose(SshFxpClose message, MessageConnection<Message> connection, ResponseHandler responseHandler) {
        close();
        responseHandler.sendOk(message.id, connection);
    }

    @Override
    public VirtualFile getFile() {
        return file;
    }

    @Override
    public void close() {
        StreamUtils.closeQuietly(input);
        if (failure == null) {
            operator.truncateFile(target, file, offset);
        } else {
            operator.appendToFile(target, file, offset);
        }
    }

    private byte[] readData(long position, int length) throws Exception {
        try {
            if (input == null) {
                operator.lockFile(target, file);
                InputStream stream = operator.openInputStream(target, file, position);
                stream = wrapBuffered(stream, length);
                stream = textMode ? EolFilterInputStream.commonEolFilterStream(stream, ResponseHandler.TEXT_EOL) : stream;
                input = stream;
                this.position = position;
            }

            flushPosition();

            if (this.position < position) {
                long skip = input.skip(position - this.position);
                this.position += skip;
            }

            if (this.position > position && input.available() > 0) {
                return new byte[0];
            }

            int len = Math.min(length, MAX_READ_SIZE);

            if (len == 0) {
                return new byte[0];
            }

            if (this.readBuffer.length != len) {
                this.readBuffer = new byte[len];
            }

            int offset = 0;
            int read;

            while ((read = input.read(this.readBuffer, offset, len - offset)) != -1) {
                offset += read;
                if (offset >= len) {
                    break;
                }
            }

            if (read == -1 && offset == 0) {
                return null;
            }

            this.position += offset;
            this.offset += offset;

            if (offset == len) {
                return this.readBuffer;
            }

            return ArrayUtils.copy(this.readBuffer, 0, new byte[offset]);
        } catch (Exception e) {
            failure = e;
            throw e;
        }
    }

    private InputStream wrapBuffered(InputStream src, int length) {
        int bounded = Math.min(length, MAX_READ_SIZE);
        return new BufferedInputStream(src, Math.max(bounded * BUFFER_FACTOR, MIN_BUFFER_SIZE));
    }

    private void flushPosition() throws Exception {
        operator.setDownloadLimit(target, offset);
    }
}
