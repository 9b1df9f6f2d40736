package com.elrorio.filetransfer;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * Piped input stream fed by a download running in {@link #run()}; a download failure is rethrown on read.
 *
 * @see PipedInputStream
 * @see PipedOutputStream
 */
public class FileTransferPipedInputStream extends PipedInputStream implements Runnable {

    private final FileTransfer transfer;
    private final String remotePath;
    private final long offset;
    private final PipedOutputStream outputStream;

    private volatile Exception failure;

    //==============================
    //           静态方法
    //==============================

    /**
     * Create a new FileTransferPipedInputStream
     *
     * @param transfer   the file transfer to use
     * @param remotePath the remote path to download
     * @param offset     the offset from the beginning of the file
     * @return the new FileTransferPipedInputStream
     * @throws Exception when something goes wrong with the piped io
     */
    public static FileTransferPipedInputStream streamFor(final FileTransfer transfer, final String remotePath, final long offset) throws Exception {
        final PipedOutputStream stream = new PipedOutputStream();
        final FileTransferPipedInputStream inputStream = new FileTransferPipedInputStream(transfer, remotePath, offset, stream);
        stream.connect(inputStream);
        return inputStream;
    }

    //==============================
    //           构造器
    //==============================

    /**
     * Create a new FileTransferPipedInputStream
     *
     * @param transfer     the file transfer to use
     * @param remotePath   the remote path to download
     * @param offset       the offset from the beginning of the file
     * @param outputStream the piped output stream
     */
    private FileTransferPipedInputStream(final FileTransfer transfer, final String remotePath, final long offset, final PipedOutputStream outputStream) {
        Parameters.assertNotNull(transfer);
        this.transfer = transfer;
        Parameters.assertNotNull(remotePath);
        this.remotePath = remotePath;
        this.offset = offset;
        Parameters.assertNotNull(outputStream);
        this.outputStream = outputStream;
    }

    //==============================
    //          实现接口
    //==============================

    @Override
    public void run() {
        try {
            transfer.resumeDownload(outputStream, remotePath, offset);
        } catch (final Exception e) {
            failure = e;
        } finally {
            //NOTE: closing the output stream lets blocked reads finish
            IoUtils.closeQuietly(outputStream);
        }
    }

    @Override
    public synchronized int read() throws IOException {
        checkFailure();
        return super.read();
    }

    @Override
    public synchronized int read(final byte[] buffer, final int off, final int len) throws IOException {
        checkFailure();
        return super.read(buffer, off, len);
    }

    //==============================
    //         内部方法
    //==============================

    /**
     * Throws a IOException if download thread reported a failure.
     *
     * @throws IOException if download thread reported a failure
     */
    private void checkFailure() throws IOException {
        if (failure != null) {
            throw IoUtils.toIOException(failure);
        }
    }

}
