package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.ftp.transfer.TransferException;
import com.elrorio.inet.ftp.transfer.TransferListener;
import com.elrorio.inet.ftp.transfer.StreamCopier;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;

public class DownloadListener implements TransferListener {

    private final RemoteFileSystem operationService;
    private final TransferSession context;
    private final VirtualFile file;

    private long totalBytes;
    private Throwable error;

    public DownloadListener(RemoteFileSystem operationService, TransferSession context, VirtualFile file) {
        Assert.notNull(operationService);
        this.operationService = operationService;

        Assert.notNull(context);
        this.context = context;

        Assert.notNull(file);
        this.file = file;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    /**
     * Returns the error during data transfer, otherwise returns <b>null</b>.
     *
     * @return the error during data transfer
     */
    public Throwable getError() {
        return error;
    }

    public void dataTransferred(StreamCopier copier, long count, long totalCount) throws TransferException {
        try {
            operationService.setIdleTimeout(context, totalCount);
        } catch (Exception e) { // NOSONAR
            throw new TransferException();
        }
    }

    public void transferCompleted(StreamCopier copier, long count, Throwable error) {
        totalBytes = count;
        this.error = error;

        if (null == error) {
            operationService.truncateFile(context, file, count);
        } else {
            operationService.preallocateFile(context, file, count);
        }
    }

}
