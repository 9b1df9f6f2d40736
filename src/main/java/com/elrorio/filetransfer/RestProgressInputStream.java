/*
 * Wraps an input stream for a RestFileTransfer and reports read progress. Each read or skip that
 * yields data adds to bytesRead and may fire a FileTransferProgressEvent positioned at offset plus
 * bytesRead. available, close, mark, reset and markSupported pass straight to the source without
 * counting. Unlike the output wrappers, it has no end-of-total test, so an event fires only when
 * the gap since the last one exceeds notifyBytes.
 */
package com.elrorio.filetransfer;

import java.io.IOException;
import java.io.InputStream;

class RestProgressInputStream extends InputStream {

    final RestFileTransfer transfer;
    private final InputStream source;
    private final String remotePath;
    private final String localPath;
    private final String fileName;
    private final long offset;
    private final long totalSize;
    private final long notifyBytes;

    private long bytesRead;
    private long bytesAtLastEvent;

    private RestProgressInputStream(RestFileTransfer transfer, InputStream source, String remotePath,
                                    String localPath, String fileName, long offset, long totalSize,
                                    long notifyBytes) {
        this.transfer = transfer;
        this.source = source;
        this.remotePath = remotePath;
        this.localPath = localPath;
        this.fileName = fileName;
        this.offset = offset;
        this.totalSize = totalSize;
        this.notifyBytes = notifyBytes;
    }

    @Override
    public int read() throws IOException {
        int b = source.read();
        // -1 signals end of stream and must not be counted as a byte.
        if (b != -1) {
            bytesRead++;
            notifyIfDue();
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = source.read(b, off, len);
        // Only -1 is excluded; a read of 0 bytes adds nothing but still checks whether an event is
        // due.
        if (n != -1) {
            bytesRead += n;
            notifyIfDue();
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = source.skip(n);
        // Skipped bytes count as progress, because the reported position is offset plus bytesRead.
        if (skipped != -1) {
            bytesRead += skipped;
            notifyIfDue();
        }
        return skipped;
    }

    @Override
    public int available() throws IOException {
        return source.available();
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    @Override
    public void mark(int readLimit) {
        source.mark(readLimit);
    }

    @Override
    public void reset() throws IOException {
        source.reset();
    }

    @Override
    public boolean markSupported() {
        return source.markSupported();
    }

    private void notifyIfDue() {
        if (isNotifyDue()) {
            fireProgress();
        }
    }

    private boolean isNotifyDue() {
        // Strictly greater: with notifyBytes 4096 and reads of 4096 bytes, the first read leaves a
        // gap of exactly 4096 and fires nothing, and the second brings it to 8192 and fires.
        return bytesRead - bytesAtLastEvent > notifyBytes;
    }

    private void fireProgress() {
        // Set before firing so that the next gap starts from this event.
        bytesAtLastEvent = bytesRead;
        // The 0 here is the value the output streams pass as 1. The 0L and totalSize go through
        // unchanged.
        transfer.fireEvent(new FileTransferProgressEvent(transfer, remotePath, localPath, fileName,
            0, offset + bytesRead, 0L, totalSize));
    }

}
