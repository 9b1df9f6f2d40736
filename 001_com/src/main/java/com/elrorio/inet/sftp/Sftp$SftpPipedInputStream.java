package com.elrorio.inet.sftp;

import com.elrorio.util.Guard;
import com.elrorio.util.Probe;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class Sftp$SftpPipedInputStream extends PipedInputStream implements Runnable {

    private final Sftp sftp;
    private final String remotePath;
    private final long offset;
    private final PipedOutputStream output;

    private volatile Exception error;

    public static Sftp$SftpPipedInputStream streamFor(Sftp sftp, String remotePath, long offset) throws Exception {
        PipedOutputStream output = new PipedOutputStream();
        Sftp$SftpPipedInputStream input = new Sftp$SftpPipedInputStream(sftp, remotePath, offset, output);

        output.connect(input);
        return input;
    }

    private Sftp$SftpPipedInputStream(Sftp sftp, String remotePath, long offset, PipedOutputStream output) {
        Guard.notNull(sftp);
        this.sftp = sftp;
        Guard.notNull(remotePath);
        this.remotePath = remotePath;
        this.offset = offset;
        Guard.notNull(output);
        this.output = output;
    }

    @Override
    public void run() {
        try {
            sftp.resumeDownload(output, remotePath, offset);
        } catch (Exception e) {
            this.error = e;
        } finally {
            Probe.closeQuietly(output);
        }
    }

    @Override
    public synchronized int read() throws IOException {
        checkError();
        return super.read();
    }

    @Override
    public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
        checkError();
        return super.read(buffer, offset, length);
    }

    private void checkError() throws IOException {
        if (error != null) {
            throw Probe.asIOException(error);
        }
    }
}
