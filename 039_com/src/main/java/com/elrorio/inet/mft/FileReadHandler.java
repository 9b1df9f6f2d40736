package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.inet.mft.operation.FileSystemOperations;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.FileOpenFlags;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpClose;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpData;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpRead;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class FileReadHandler implements SftpHandler {

    private static final int MAX_READ_SIZE = 1048576;
    private static final int BUFFER_FACTOR = 3;
    private static final int BUFFER_SIZE = 8*1024;

    private final FileSystemOperations sessionOps;
    private final ClientSession2 operationContext;
    private final VirtualFile file;

    private InputStream stream;
    private long position;
    private byte[] buffer;
    private long bytesRead;

    private Throwable failure;

    public static FileReadHandler open(FileSystemOperations sessionOps, ClientSession2 operationContext, VirtualFile file, FileOpenFlags flags) throws Exception {
        boolean exists = file.canWrite();
        if(exists && flags.exclusively) {
            throw new Exception(messages[0]);
        }
        if(exists && flags.truncate) {
            sessionOps.getRoot(operationContext, file);
        }
        if(!exists && flags.create) {
            sessionOps.getParent(operationContext, file);
        }
        return new FileReadHandler(sessionOps, operationContext, file);
    }

    public FileReadHandler(FileSystemOperations sessionOps, ClientSession2 operationContext, VirtualFile file) {
        Parameters.assertNotNull(sessionOps);
        this.sessionOps = sessionOps;
        Parameters.assertNotNull(operationContext);
        this.operationContext = operationContext;
        Parameters.assertNotNull(file);
        this.file = file;
        this.buffer = new byte[0];
    }

    @Override
    public void dispatch(Message message, MessageConnection<Message> c, SftpServerHandler h) {
        if(message instanceof SshFxpRead) {
            handleRead((SshFxpRead) message, c, h);
        } else if(message instanceof SshFxpClose) {
            handleClose((SshFxpClose) message, c, h);
        } else {
            throw new IllegalArgumentException(String.format(messages[1], message.getClass()));
        }
    }

    public void handleRead(SshFxpRead m, MessageConnection<Message> c, SftpServerHandler h) {
        try {
            byte[] bytes = readChunk(m.offset, m.length);
            if(bytes != null) {
                h.send(new SshFxpData(m.id, bytes), c);
            } else {
                h.sendEof(m.id, c);
            }
        } catch (Exception e) {
            h.logError(e);
            h.sendErrorStatus(m.id, e, c);
        }
    }

    public void handleClose(SshFxpClose m, MessageConnection<Message> c, SftpServerHandler h) {
        close();
        h.sendOk(m.id, c);
    }

    @Override
    public VirtualFile getFile() {
        return file;
    }

    @Override
    public void close() {
        try {
            StreamUtils.closeQuietly(stream);
            if(failure == null) {
                sessionOps.truncateFile(operationContext, file, bytesRead);
            } else {
                sessionOps.appendToFile(operationContext, file, bytesRead);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private byte[] readChunk(long offset, int length) throws Exception {
        try {
            if(stream == null) {
                sessionOps.lockFile(operationContext, file);
                stream = wrapBuffered(sessionOps.openInputStream(operationContext, file, offset), length);
                position = offset;
            }
            commitPosition();
            if(position < offset) {
                position += stream.skip(offset - position);
            }
            // requested offset lies behind the current stream position
            if(position > offset && stream.available() > 0) {
                return new byte[0];
            }
            int defaultedLength = Math.min(length, MAX_READ_SIZE);
            if(defaultedLength == 0) {
                return new byte[0];
            }
            if(buffer.length != defaultedLength) {
                buffer = new byte[defaultedLength];
            }
            int readLength = 0;
            int r;
            while((r = stream.read(buffer, readLength, (defaultedLength - readLength))) != -1) {
                readLength += r;
                if(readLength >= defaultedLength) {
                    break;
                }
            }
            if(r == -1 && readLength == 0) {
                return null;
            }
            position += readLength;
            bytesRead += readLength;
            return readLength == defaultedLength ? buffer : ArrayUtils.copy(buffer, 0, new byte[readLength]);
        } catch(Exception e) {
            failure = e;
            throw e;
        }
    }

    private InputStream wrapBuffered(InputStream stream, int maxReadSize) {
        int boundedReadSize = Math.max(0, Math.min(maxReadSize, MAX_READ_SIZE));
        return new BufferedInputStream(stream, Math.max(boundedReadSize * BUFFER_FACTOR, BUFFER_SIZE));
    }

    private void commitPosition() throws Exception {
        sessionOps.setDownloadLimit(operationContext, bytesRead);
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final String[] messages = new String[] {
        "".intern(),
        "".intern()
    };
}
