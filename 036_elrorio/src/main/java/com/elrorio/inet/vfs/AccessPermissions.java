package com.elrorio.inet.vfs;

import java.io.Serializable;

public class AccessPermissions implements Serializable {

    private boolean fileDownloadingAllowed;
    private boolean fileUploadingAllowed;
    private boolean fileDeletionAllowed;
    private boolean fileAppendingAllowed;
    private boolean fileListingAllowed;
    private boolean fileRenamingAllowed;
    private boolean directoriesListingAllowed;
    private boolean directoryMakingAllowed;
    private boolean directoryDeletionAllowed;
    private boolean subdirectoriesBrowsingAllowed;

    public AccessPermissions(boolean fileDownloadingAllowed, boolean fileUploadingAllowed, boolean fileDeletionAllowed, boolean fileAppendingAllowed, boolean fileListingAllowed, boolean fileRenamingAllowed, boolean directoriesListingAllowed, boolean directoryMakingAllowed, boolean directoryDeletionAllowed, boolean subdirectoriesBrowsingAllowed) {
        this.fileDownloadingAllowed = fileDownloadingAllowed;
        this.fileUploadingAllowed = fileUploadingAllowed;
        this.fileDeletionAllowed = fileDeletionAllowed;
        this.fileAppendingAllowed = fileAppendingAllowed;
        this.fileListingAllowed = fileListingAllowed;
        this.fileRenamingAllowed = fileRenamingAllowed;
        this.directoriesListingAllowed = directoriesListingAllowed;
        this.directoryMakingAllowed = directoryMakingAllowed;
        this.directoryDeletionAllowed = directoryDeletionAllowed;
        this.subdirectoriesBrowsingAllowed = subdirectoriesBrowsingAllowed;
    }

    public AccessPermissions() {
        fileDownloadingAllowed = true;
        fileUploadingAllowed = true;
        fileDeletionAllowed = true;
        fileAppendingAllowed = true;
        fileListingAllowed = true;
        fileRenamingAllowed = true;
        directoriesListingAllowed = true;
        directoryMakingAllowed = true;
        directoryDeletionAllowed = true;
        subdirectoriesBrowsingAllowed = true;
    }

    public AccessPermissions(AccessPermissions rp) {
        this(rp.fileDownloadingAllowed, rp.fileUploadingAllowed, rp.fileDeletionAllowed, rp.fileAppendingAllowed, rp.fileListingAllowed, rp.fileRenamingAllowed, rp.directoriesListingAllowed, rp.directoryMakingAllowed, rp.directoryDeletionAllowed, rp.subdirectoriesBrowsingAllowed);
    }

    public boolean isFileDownloadingAllowed() {
        return fileDownloadingAllowed;
    }

    public void setFileDownloadingAllowed(boolean fileDownloadingAllowed) {
        this.fileDownloadingAllowed = fileDownloadingAllowed;
    }

    public boolean isFileUploadingAllowed() {
        return fileUploadingAllowed;
    }

    public void setFileUploadingAllowed(boolean fileUploadingAllowed) {
        this.fileUploadingAllowed = fileUploadingAllowed;
    }

    public boolean isFileDeletionAllowed() {
        return fileDeletionAllowed;
    }

    public void setFileDeletionAllowed(boolean fileDeletionAllowed) {
        this.fileDeletionAllowed = fileDeletionAllowed;
    }

    public boolean isFileAppendingAllowed() {
        return fileAppendingAllowed;
    }

    public void setFileAppendingAllowed(boolean fileAppendingAllowed) {
        this.fileAppendingAllowed = fileAppendingAllowed;
    }

    public boolean isFileListingAllowed() {
        return fileListingAllowed;
    }

    public void setFileListingAllowed(boolean fileListingAllowed) {
        this.fileListingAllowed = fileListingAllowed;
    }

    public boolean isFileRenamingAllowed() {
        return fileRenamingAllowed;
    }

    public void setFileRenamingAllowed(boolean fileRenamingAllowed) {
        this.fileRenamingAllowed = fileRenamingAllowed;
    }

    public boolean isDirectoriesListingAllowed() {
        return directoriesListingAllowed;
    }

    public void setDirectoriesListingAllowed(boolean directoriesListingAllowed) {
        this.directoriesListingAllowed = directoriesListingAllowed;
    }

    public boolean isDirectoryMakingAllowed() {
        return directoryMakingAllowed;
    }

    public void setDirectoryMakingAllowed(boolean directoryMakingAllowed) {
        this.directoryMakingAllowed = directoryMakingAllowed;
    }

    public boolean isDirectoryDeletionAllowed() {
        return directoryDeletionAllowed;
    }

    public void setDirectoryDeletionAllowed(boolean directoryDeletionAllowed) {
        this.directoryDeletionAllowed = directoryDeletionAllowed;
    }

    public boolean isSubdirectoriesBrowsingAllowed() {
        return subdirectoriesBrowsingAllowed;
    }

    public void setSubdirectoriesBrowsingAllowed(boolean subdirectoriesBrowsingAllowed) {
        this.subdirectoriesBrowsingAllowed = subdirectoriesBrowsingAllowed;
    }

    @Override
    public String toString() {
        return toStringLabels[6] + fileDownloadingAllowed +
                toStringLabels[8] + fileUploadingAllowed +
                toStringLabels[9] + fileDeletionAllowed +
                toStringLabels[5] + fileAppendingAllowed +
                toStringLabels[0] + fileListingAllowed +
                toStringLabels[2] + fileRenamingAllowed +
                toStringLabels[1] + directoriesListingAllowed +
                toStringLabels[7] + directoryMakingAllowed +
                toStringLabels[3] + directoryDeletionAllowed +
                toStringLabels[4] + subdirectoriesBrowsingAllowed +
                '}';
    }

    private static final String[] toStringLabels = new String[10];

    // Decodes the XOR-masked label strings
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", ""};

        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();

            for (int i = 0, length = chars.length; i < length; ++i) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 86;
                        break;
                    case 1:
                        key = 23;
                        break;
                    case 2:
                        key = 4;
                        break;
                    case 3:
                        key = 16;
                        break;
                    default:
                        key = 50;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }

            toStringLabels[n] = new String(chars).intern();
        }
    }
}
