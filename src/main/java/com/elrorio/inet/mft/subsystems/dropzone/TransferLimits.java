package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.vfs.VirtualFile;

public class TransferLimits {
    private final Integer maxFileCount;
    private final Integer maxEntries;
    private final Long maxUploadBytes;
    private final Long maxTotalBytes;

    public TransferLimits(Integer maxFileCount, Integer maxEntries, Long maxUploadBytes, Long maxTotalBytes) {
        this.maxFileCount = maxFileCount;
        this.maxEntries = maxEntries;
        this.maxUploadBytes = maxUploadBytes;
        this.maxTotalBytes = maxTotalBytes;
    }

    public void checkUpload(VirtualFile file, int fileCount) throws QuotaExceededException {
        if (!file.getPermissions().isFileUploadingAllowed()) {
            throw new QuotaExceededException();
        }

        checkFileCount(fileCount);
    }

    public void checkFileCount(int fileCount) throws QuotaExceededException {
        if (maxFileCount != null && fileCount >= maxFileCount) {
            throw new QuotaExceededException();
        }
    }

    public void checkUploadSize(long byteCount) throws QuotaExceededException {
        if (maxUploadBytes != null && byteCount >= maxUploadBytes) {
            throw new QuotaExceededException();
        }
    }

    public void checkTotalSize(long byteCount) throws QuotaExceededException {
        if (maxTotalBytes != null && byteCount >= maxTotalBytes) {
            throw new QuotaExceededException();
        }
    }

    public Long getMaxUploadBytes() {
        return maxUploadBytes;
    }

    public Long getMaxTotalBytes() {
        return maxTotalBytes;
    }
}
