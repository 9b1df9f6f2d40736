/*
 * Wraps an output stream for a RestFileTransfer so written bytes are counted and reported as
 * FileTransferProgressEvents. Each write goes to the target first, then bytesWritten grows and
 * notifyIfDue decides whether to fire. flush and close only pass through. The reported position is
 * offset plus bytesWritten, so a resumed upload continues from its starting point.
 */
package com.elrorio.filetransfer;

import java.io.IOException;
import java.io.OutputStream;

class RestProgressOutputStream extends OutputStream {

    final RestFileTransfer transfer;
    private final OutputStream target;
    private final String remotePath;
    private final String localPath;
    private final String fileName;
    private final long offset;
    private final long totalSize;
    /**
     * An event fires only after more than this many bytes since the last one, or when the count
     * reaches totalSize.
     */
    private final long notifyBytes;

    private long bytesWritten;
    private long bytesAtLastEvent;

    private RestProgressOutputStream(RestFileTransfer transfer, OutputStream target, String remotePath,
                                     String localPath, String fileName, long offset, long totalSize,
                                     long notifyBytes) {
        this.transfer = transfer;
        this.target = target;
        this.remotePath = remotePath;
        this.localPath = localPath;
        this.fileName = fileName;
        this.offset = offset;
        this.totalSize = totalSize;
        this.notifyBytes = notifyBytes;
    }

    @Override
    public void write(int b) throws IOException {
        target.write(b);
        bytesWritten++;
        notifyIfDue();
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        target.write(b, off, len);
        bytesWritten += len;
        notifyIfDue();
    }

    @Override
    public void flush() throws IOException {
        target.flush();
    }

    @Override
    public void close() throws IOException {
        target.close();
    }

    private void notifyIfDue() {
        if (isNotifyDue()) {
            fireProgress();
        }
    }

    private boolean isNotifyDue() {
        // The count here excludes offset. Example with notifyBytes 1000, totalSize 2500 and writes
        // of 500: an event fires at 1500 and again at 2500 because of the equality test.
        return bytesWritten - bytesAtLastEvent > notifyBytes || bytesWritten == totalSize;
    }

    private void fireProgress() {
        // Recorded first so the next gap is measured from this event.
        bytesAtLastEvent = bytesWritten;
        transfer.fireEvent(new FileTransferProgressEvent(transfer, remotePath, localPath, fileName,
            1, offset + bytesWritten, 0L, totalSize));
    }

}
