package com.elrorio.inet.mft;

import com.elrorio.inet.mftserver.operation.FileOperations;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.FileOpenFlags;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpClose;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpData;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpExtendedTextSeek;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpRead;
import com.elrorio.inet.vfs.VfsEntry;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.EolFilterInputStream;
import com.elrorio.util.net.connection.MessageConnection;
import lombok.SneakyThrows;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileHandle implements MessageHandler {

    private static final int BUFFER_LIMIT = 1024 * 1024;
    private static final int MIN_BUFFER_SIZE = 8192;
    private static final int BUFFER_MULTIPLIER = 3;

    private final FileOperations fileOperations;
    private final OperationContext2 fileSession;
    private final VfsEntry fileSystem;
    private final boolean textMode;
    private final byte[] lineSeparator;

    private InputStream input;
    private long position;
    private byte[] buffer;
    private long bytesTransferred;
    private Throwable failure;

    private static final String[] STRINGS = new String[4];

    // decodes the obfuscated string constants
    static {
        int count = unpack("", '\u000e', 62, 0);
        unpack("", '\u001d', 125, count);
    }

    private static int unpack(String packed, int firstLength, int key, int index) {
        int length = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            STRINGS[index++] = decode(packed.substring(pos, pos + length), key);
            pos += length;
            if (pos >= packed.length()) {
                return index;
            }
            length = packed.charAt(pos);
        }
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 80;
                    break;
                case 3:
                    mask = 75;
                    break;
                case 4:
                    mask = 93;
                    break;
                case 5:
                    mask = 9;
                    break;
                default:
                    mask = 78;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
    
    /**
     * Prepares the entry according to the open flags and returns a handle for
     * reading it.
     *
     * @param fileOperations the operations performed on the entry
     * @param fileSession the context of the operations
     * @param entry the entry to open
     * @param openFlags the flags the file is opened with
     * @return the file handle for the opened file
     * @throws Exception if the entry exists and exclusive access was requested,
     * or an operation fails
     */
    public static FileHandle open(FileOperations fileOperations, OperationContext2 fileSession, VfsEntry entry, FileOpenFlags openFlags) throws Exception {
        
        if (entry.exists()) {
            if (openFlags.exclusively) {
                throw new Exception(STRINGS[1]);
            }
            if (openFlags.truncate) {
                fileOperations.truncate(fileSession, entry);
            }
        } else if (openFlags.create) {
            fileOperations.create(fileSession, entry);
        }

        byte[] lineSeparator = System.getProperty(STRINGS[0], STRINGS[3]).getBytes(StandardCharsets.US_ASCII);
        return new FileHandle(fileOperations, fileSession, entry, openFlags.text, lineSeparator);
        
    }
    
    public FileHandle(FileOperations fileOperations, OperationContext2 fileSession, VfsEntry fileSystem, boolean textMode, byte[] lineSeparator) {
        
        Parameters.assertNotNull(fileOperations);
        this.fileOperations = fileOperations;
        
        Parameters.assertNotNull(fileSession);
        this.fileSession = fileSession;
        
        Parameters.assertNotNull(fileSystem);
        this.fileSystem = fileSystem;
        
        this.textMode = textMode;
        
        Parameters.assertNotNull(lineSeparator);
        this.lineSeparator = lineSeparator;
        
        this.buffer = new byte[0];
        
    }
    
    @Override
    @SneakyThrows
    public void handle(Message request, MessageConnection<Message> connection, ResponseSender responder) {
        
        if (request instanceof SshFxpExtendedTextSeek) {
            handleSeek((SshFxpExtendedTextSeek) request, connection, responder);
        } else if (request instanceof SshFxpRead) {
            handleRead((SshFxpRead) request, connection, responder);
        } else if (request instanceof SshFxpClose) {
            handleClose((SshFxpClose) request, connection, responder);
        } else {
            throw new IllegalArgumentException(String.format(STRINGS[2], request.getClass()));
        }
        
    }

    public void handleSeek(SshFxpExtendedTextSeek request, MessageConnection<Message> connection, ResponseSender responder) {
        
        responder.replyToTextSeek(request.id, connection);
        
    }
    
    public void handleRead(SshFxpRead request, MessageConnection<Message> connection, ResponseSender responder) {
        
        try {
            
            byte[] bytes = readBytes(request.offset, request.length);
            if (bytes != null) {
                SshFxpData response = new SshFxpData(request.id, bytes);
                responder.send(response, connection);
            } else {
                responder.sendEof(request.id, connection);
            }
            
        } catch (Exception e) {
            responder.reportError(e);
            responder.sendError(request.id, e, connection);
        }
        
    }

    public void handleClose(SshFxpClose request, MessageConnection<Message> connection, ResponseSender responder) {
        
        this.close();
        responder.sendOk(request.id, connection);
        
    }
    
    @Override
    public VfsEntry getVfs() {
        return fileSystem;
    }

    @Override
    @SneakyThrows
    public void close() {
        
        IoUtils.closeQuietly(input);
        if (failure == null) {
            fileOperations.downloadCompleted(fileSession, fileSystem, bytesTransferred);
        } else {
            fileOperations.downloadFailed(fileSession, fileSystem, bytesTransferred);
        }
        
    }
    
    private byte[] readBytes(long offset, int length) throws Exception {

        try {
            if (input == null) {
                fileOperations.downloadStarted(fileSession, fileSystem);
                InputStream source = fileOperations.openInputStream(fileSession, fileSystem, offset);
                InputStream bufferedStream = wrapBuffered(source, length);
                if (!textMode) {
                    input = bufferedStream;
                } else {
                    input = EolFilterInputStream.commonEolFilterStream(bufferedStream, ResponseSender.TEXT_EOL);
                }
                position = offset;
            }
            
            syncPosition();

            if (position < offset) {
                long missingBytes = offset - position;
                long skipped = input.skip(missingBytes);
                position += skipped;
            } else if (position > offset && input.available() > 0) {
                return new byte[0];
            }

            int maxLength = Math.min(length, BUFFER_LIMIT);

            if (maxLength == 0) {
                return new byte[0];
            }

            if (buffer.length != maxLength) {
                buffer = new byte[maxLength];
            }

            int totalBytesRead = 0;
            int readBytes;
            while ((readBytes = input.read(buffer, totalBytesRead, maxLength - totalBytesRead)) != -1) {
                totalBytesRead += readBytes;
                if (totalBytesRead >= maxLength) {
                    break;
                }
            }

            if (readBytes == -1 && totalBytesRead == 0) {
                return null;
            }

            position += totalBytesRead;

            bytesTransferred += totalBytesRead;
            if (totalBytesRead == maxLength) {
                return buffer;
            }

            return ArrayUtils.copy(buffer, 0, new byte[totalBytesRead]);
            
        } catch (Exception e) {
            failure = e;
            throw e;
        }
        
    }

    private InputStream wrapBuffered(InputStream source, int length) {
        int boundedLength = Math.max(0, Math.min(length, BUFFER_LIMIT));
        return new BufferedInputStream(source, Math.max(boundedLength * BUFFER_MULTIPLIER, MIN_BUFFER_SIZE));
    }
    
    private void syncPosition() throws Exception {
        fileOperations.downloadProgress(fileSession, bytesTransferred);
    }
}
