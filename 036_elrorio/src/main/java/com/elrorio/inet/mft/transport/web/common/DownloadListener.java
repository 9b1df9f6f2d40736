package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.ftp.Transfer;
import com.elrorio.inet.ftp.TransferAbortedException;
import com.elrorio.inet.ftp.TransferListener;
import com.elrorio.inet.vfs.FileSystemSession;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.Assert;

public class DownloadListener implements TransferListener {

    private final VirtualFileSystem operationService;
    private final FileSystemSession context;
    private final VfsFile file;

    private long totalBytes;
    private Throwable error;

    public DownloadListener(VirtualFileSystem operationService, FileSystemSession context, VfsFile file) {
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

    public Throwable getError() {
        return error;
    }

    @Override
    public void dataTransferred(Transfer transfer, long total, long current) throws TransferAbortedException {
        try {
            operationService.updateProgress(context, current);
        } catch (Exception e) {
            throw new TransferAbortedException();
        }
    }

    @Override
    public void transferCompleted(Transfer transfer, long total, Throwable error) {
        this.totalBytes = total;
        this.error = error;
        if (error == null) {
            operationService.downloadCompleted(context, file, total);
        } else {
            operationService.downloadFailed(context, file, total);
        }
    }
}
