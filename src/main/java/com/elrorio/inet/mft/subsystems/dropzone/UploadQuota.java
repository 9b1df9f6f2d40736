package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.vfs.VirtualFile;

public class UploadQuota {

    private final Integer maxFiles;
    private final Integer maxDepth;
    private final Long maxFileSize;
    private final Long maxTotalSize;

    public UploadQuota(Integer maxFiles, Integer maxDepth, Long maxFileSize, Long maxTotalSize) {
        this.maxFiles = maxFiles;
        this.maxDepth = maxDepth;
        this.maxFileSize = maxFileSize;
        this.maxTotalSize = maxTotalSize;
    }

    public void checkFileUpload(VirtualFile file, int filesUploaded) throws UploadRejectedException {
        if (!file.getPermissions().isFileUploadingAllowed()) {
            throw new UploadRejectedException();
        }
        checkFileCount(filesUploaded);
    }

    public void checkFileCount(int filesUploaded) throws UploadRejectedException {
        if (maxFiles != null) {
            if (filesUploaded >= maxFiles) {
                throw new UploadRejectedException();
            }
        }
    }

    public void checkFileSize(long fileSize) throws UploadRejectedException {
        if (maxFileSize != null) {
            if (fileSize >= maxFileSize) {
                throw new UploadRejectedException();
            }
        }
    }

    public void checkTotalSize(long totalSize) throws UploadRejectedException {
        if (maxTotalSize != null) {
            if (totalSize >= maxTotalSize) {
                throw new UploadRejectedException();
            }
        }
    }

    public Long getMaxFileSize() {
        return maxFileSize;
    }

    public Long getMaxTotalSize() {
        return maxTotalSize;
    }
}
