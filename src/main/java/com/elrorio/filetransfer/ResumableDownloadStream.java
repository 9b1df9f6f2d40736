package com.elrorio.filetransfer;

import com.elrorio.Preconditions2;
import com.elrorio.StreamUtils;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * A piped input stream fed by {@link #run()}, which resumes the download of a
 * remote file from a given offset. A failure of the download is rethrown by the
 * read methods.
 */
public class ResumableDownloadStream extends PipedInputStream implements Runnable {

    private final FileTransfer transfer;
    private final String remotePath;
    private final long offset;
    private final PipedOutputStream pipe;
    private volatile Exception downloadError;

    /**
     * Creates the stream connected to its pipe. {@link #run()} has to be executed,
     * normally on another thread, to fill it.
     *
     * @param transfer   the transfer to download with
     * @param remotePath the remote file to resume downloading
     * @param offset     the byte offset in the remote file to resume from
     * @return the stream serving the downloaded bytes
     * @throws Exception if the pipe cannot be connected
     */
    public static ResumableDownloadStream open(FileTransfer transfer, String remotePath, long offset)
            throws Exception {
        PipedOutputStream pipe = new PipedOutputStream();
        ResumableDownloadStream download = new ResumableDownloadStream(transfer, remotePath, offset, pipe) ;
        pipe.connect(download);
        return download;
    }

    private ResumableDownloadStream(FileTransfer transfer, String remotePath, long offset,
                                   PipedOutputStream pipe) {
        Preconditions2.checkNotNull(transfer);
        this.transfer = transfer;
        Preconditions2.checkNotNull((Object) remotePath);
        this.remotePath = remotePath;
        this.offset = offset;
        Preconditions2.checkNotNull(pipe);
        this.pipe = pipe;
    }

    /**
     * Downloads into the pipe, keeps any failure in {@link #downloadError} for the
     * read methods and always closes the pipe when done.
     */
    @Override
    public void run() {
        try {
            transfer.resumeDownload(pipe, remotePath, offset);
        } catch (Exception ex) {
            downloadError = ex;
        }  finally {
            StreamUtils.closeQuietly(pipe);
        }
    }

    @Override
    public synchronized int read() throws IOException {
        rethrowDownloadError();
        return super.read();
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException {
        rethrowDownloadError();
        return super.read(b, off, len);
    }

    private void rethrowDownloadError() throws IOException {
        if (downloadError !=null) { throw StreamUtils.toIOException(downloadError); }
    }
}
