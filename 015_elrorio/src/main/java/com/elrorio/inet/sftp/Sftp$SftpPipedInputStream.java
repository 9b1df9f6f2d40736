package com.elrorio.inet.sftp;

import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class Sftp$SftpPipedInputStream extends PipedInputStream implements Runnable {

    private final Sftp sftp;
    private final String remotePath;
    private final long offset;
    private final PipedOutputStream output;
    private volatile Exception error;

    public static Sftp$SftpPipedInputStream streamFor(Sftp sftp, String remotePath, long offset)
        throws Exception {
        PipedOutputStream pipe = new PipedOutputStream();
        Sftp$SftpPipedInputStream in = new Sftp$SftpPipedInputStream(sftp, remotePath, offset, pipe);
        pipe.connect(in);
        return in;
    }

    private Sftp$SftpPipedInputStream(Sftp sftp, String remotePath, long offset, PipedOutputStream output) {
        Preconditions.checkNotNull(sftp);
        this.sftp = sftp;
        Preconditions.checkNotNull((Object) remotePath);
        this.remotePath = remotePath;
        this.offset = offset;
        Preconditions.checkNotNull(output);
        this.output = output;
    }

    @Override
    public void run() {
        try {
            sftp.resumeDownload(output, remotePath, offset);
        }
        catch (Exception e) {
            error = e;
        }
        finally {
            StreamUtils.closeQuietly(output);
        }
    }

    @Override
    public synchronized int read() throws IOException {
        throwIfFailed();
        return super.read();
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException {
        throwIfFailed();
        return super.read(b, off, len);
    }

    private void throwIfFailed() throws IOException {
        if (error != null) {
            throw StreamUtils.toIOException(error);
        }
    }
}
