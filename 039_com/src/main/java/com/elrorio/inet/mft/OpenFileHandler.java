/*
 * Serves reads from one opened VFS file over an SFTP message connection, answering read, text-seek
 * and close requests. The static open applies the open flags against the file's existence before
 * building a handler. The input stream is opened lazily on the first read, at that read's offset,
 * then buffered and, in text mode, EOL-filtered. Every read advances a shared position and a
 * running byte total. The total is checked through the auditor before each read and reported on
 * close, as completed or failed depending on whether any read threw.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.MessageAuditor;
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
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.EolFilterInputStream;
import com.elrorio.util.net.connection.MessageConnection;
import lombok.SneakyThrows;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class OpenFileHandler implements MessageHandler2 {

    /**
     * wrapInBuffer uses the larger of this floor and bufferFactor times the requested length, so a
     * 1000-byte request gets 8192 bytes of buffering and a 32768-byte request gets 98304.
     */
    private static final int minBufferSize = 8*1024;
    private static final int bufferFactor = 3;

    /**
     * Each read is clamped to this many bytes (1 MiB), whatever length the client asks for.
     */
    private static final int MAX_READ_SIZE = 1048576;
    
    private final MessageAuditor fileOperations;
    private final OperationContext2 target;
    private final VfsEntry file;
    private final boolean eolFiltered;
    
    private final byte[] eol;

    private InputStream stream;
    /**
     * Offset within the stream as read, so in text mode it counts bytes after EOL filtering rather
     * than raw file bytes.
     */
    private long position;
    private byte[] buffer;
    
    /**
     * Bytes actually returned to the client; it is checked before every read and reported on
     * close.
     */
    private long totalBytesRead;
    
    /**
     * Set only by readChunk when a read throws; close uses it to choose between the completed and
     * failed reports.
     */
    private Throwable failure;

    public static OpenFileHandler open(MessageAuditor fileOperations, OperationContext2 target, VfsEntry file, FileOpenFlags flags) throws Exception {
        // The exclusive check comes first, so an existing file is rejected before any truncation;
        // an existing file with both truncate and create set is truncated only.
        boolean exists = file.exists();
        if (exists && flags.exclusively) {
            throw new Exception(exclusiveOpenFailedMessage);
        }
        if (exists && flags.truncate) {
            fileOperations.truncate(target, file);
        }
        if (!exists && flags.create) {
            fileOperations.create(target, file);
        }
        byte[] eol = System.getProperty(eolPropertyKey, defaultEol).getBytes(StandardCharsets.US_ASCII);
        return new OpenFileHandler(fileOperations, target, file, flags.text, eol);
    }
    
    public OpenFileHandler(MessageAuditor fileOperations, OperationContext2 target, VfsEntry file,
            boolean eolFiltered, byte[] eol) {
        Parameters.assertNotNull(fileOperations);
        this.fileOperations = fileOperations;
        Parameters.assertNotNull(target);
        this.target = target;
        Parameters.assertNotNull(file);
        this.file = file;
        this.eolFiltered = eolFiltered;
        Parameters.assertNotNull(eol);
        this.eol = eol;
        this.buffer = new byte[0];
    }

    @Override
    @SneakyThrows
    public void handle(Message message, MessageConnection<Message> connection, ResponseSender2 sender) {
        // Any other message type throws IllegalArgumentException; @SneakyThrows lets checked
        // exceptions from the handlers escape without being declared.
        if (message instanceof SshFxpExtendedTextSeek) {
            handleSeek((SshFxpExtendedTextSeek) message, connection, sender);
        } else if (message instanceof SshFxpRead) {
            handleRead((SshFxpRead) message, connection, sender);
        } else if (message instanceof SshFxpClose) {
            handleClose((SshFxpClose) message, connection, sender);
        } else {
            throw new IllegalArgumentException(String.format(unsupportedMessageFormat, message.getClass()));
        }
    }

    public void handleSeek(SshFxpExtendedTextSeek seek, MessageConnection<Message> connection, ResponseSender2 sender) {
        sender.replyToTextSeek(seek.id, connection);
    }

    /**
     * A null chunk means end of file and becomes an EOF reply; exceptions become a failure reply
     * after logging, and readChunk has already recorded them for close.
     */
    public void handleRead(SshFxpRead read, MessageConnection<Message> connection, ResponseSender2 sender) {
        try {
            byte[] chunk = readChunk(read.offset, read.length);
            if (chunk != null) {
                sender.sendMessage(new SshFxpData(read.id, chunk), connection);
            } else {
                sender.sendEof(read.id, connection);
            }
        } catch (Exception e) {
            sender.logError(e);
            sender.sendFailure(read.id, e, connection);
        }
    }

    public void handleClose(SshFxpClose close, MessageConnection<Message> connection, ResponseSender2 sender) {
        close();
        sender.sendOk(close.id, connection);
    }

    @Override
    public VfsEntry getEntry() {
        return file;
    }

    @Override
    @SneakyThrows
    public void close() {
        // The outcome is reported even if no read was ever made; with no recorded failure that
        // counts as completed.
        StreamUtils.closeQuietly(stream);
        if (failure == null) {
            fileOperations.downloadCompleted(target, file, totalBytesRead);
        } else {
            fileOperations.downloadFailed(target, file, totalBytesRead);
        }
    }

    private byte[] readChunk(long offset, int length) throws Exception {
        try {
            // The stream opens at the first request's offset, so later reads are measured against
            // that starting point.
            if (stream == null) {
                fileOperations.startDownload(target, file);
                InputStream is = wrapInBuffer(fileOperations.openInputStream(target, file, offset), length);
                is = eolFiltered ? EolFilterInputStream.commonEolFilterStream(is, ResponseSender2.EOL_BYTES) : is;
                stream = is;
                position = offset;
            }
            validatePosition();
            if (position < offset) {
                // skip may move fewer bytes than asked, so position adds what was actually
                // skipped.
                position += stream.skip(offset - position);
            }
            if (position > offset && stream.available() > 0) {
                return new byte[0]; // requested offset lies behind the current stream position
            }
            length = Math.min(length, MAX_READ_SIZE);
            if (length == 0) {
                return new byte[0];
            }
            // A full read returns this reused array itself, so its contents are overwritten by the
            // next read of the same length.
            if (buffer.length != length) {
                buffer = new byte[length];
            }
            int read = 0;
            int thisRead;
            // Reads until the requested length is filled or the stream ends; a 4096-byte request
            // that gets 1000 bytes and then -1 yields a 1000-byte copy.
            while (true) {
                thisRead = stream.read(buffer, read, length - read);
                if (thisRead == -1) {
                    break;
                }

                read += thisRead;
                if (read >= length) {
                    break;
                }
            }

            // Null is returned only when the stream is exhausted before any byte is read; a short,
            // non-empty read still returns data.
            if (thisRead == -1 && read == 0) {
                return null;
            }
            
            position += read;
            totalBytesRead += read;
            if (read == length) {
                return buffer;
            } else {
                return ArrayUtils.copy(buffer, 0, new byte[read]);
            }
        } catch (Exception e) {
            failure = e;
            throw e;
        }
    }

    private InputStream wrapInBuffer(InputStream stream, int length) {
        return new BufferedInputStream(stream, Math.max(length* bufferFactor, minBufferSize));
    }

    private void validatePosition() throws Exception {
        fileOperations.checkBytesRead(target, totalBytesRead);
    }

    private static final String[] constants = {"".toString(), "".toString(), "".toString(), "".toString()};
    private static final String unsupportedMessageFormat = constants[0];
    private static final String eolPropertyKey = constants[1];
    private static final String defaultEol = constants[2];
    private static final String exclusiveOpenFailedMessage = constants[3];
    
}
