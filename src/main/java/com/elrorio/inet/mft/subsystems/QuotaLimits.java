package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DropZone;
import com.elrorio.inet.vfs.VirtualFile;

public class QuotaLimits {
    private final Integer maxFileCount;
    private final Long maxTotalBytes;
    private final Long maxFileBytes;

    public QuotaLimits(Integer maxFileCount, Long maxTotalBytes, Long maxFileBytes) {
        this.maxFileCount = maxFileCount;
        this.maxTotalBytes = maxTotalBytes;
        this.maxFileBytes = maxFileBytes;
    }

    public void checkUpload(VirtualFile recipient, int count) throws DropZone.QuotaExceededException {
        if (!recipient.getPermissions().isFileUploadingAllowed()) throw new DropZone.QuotaExceededException();
        checkFileCount(count);
    }

    public void checkFileCount(int count) throws DropZone.QuotaExceededException {
        if (hasReachedFileCountLimit(count)) throw new DropZone.QuotaExceededException();
    }

    private boolean hasReachedFileCountLimit(int count) {
        return maxFileCount != null && count >= maxFileCount;
    }

    public void checkSize(long size) throws DropZone.QuotaExceededException {
        if (hasUsageExceededLimit(size)) throw new DropZone.QuotaExceededException();
        if (isFileSizeExceedingLimit(size)) throw new DropZone.QuotaExceededException();
    }

    private boolean hasUsageExceededLimit(long size) {
        if (hasReachedAnUploadLimit(maxTotalBytes, size)) return true;
        return false;
    }

    private boolean hasReachedAnUploadLimit(Long maxTotalBytes, long size) {
        return maxTotalBytes != null && maxTotalBytes < size;
    }

    private boolean isFileSizeExceedingLimit(long size) {
        return hasReachedAnUploadLimit(maxFileBytes, size);
    }
}
