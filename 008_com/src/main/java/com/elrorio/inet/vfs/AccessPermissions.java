package com.elrorio.inet.vfs;

import java.io.Serializable;

/**
 * Access permissions descriptor.
 */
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

    // region Labels
    private static final String[] toStringLabels = new String[] {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };
    // endregion

    public AccessPermissions(boolean fileDownloadingAllowed, boolean fileUploadingAllowed, boolean fileDeletionAllowed,
            boolean fileAppendingAllowed, boolean fileListingAllowed, boolean fileRenamingAllowed, boolean directoriesListingAllowed,
            boolean directoryMakingAllowed, boolean directoryDeletionAllowed, boolean subdirectoriesBrowsingAllowed) {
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
        this.fileDownloadingAllowed = true;
        this.fileUploadingAllowed = true;
        this.fileDeletionAllowed = true;
        this.fileAppendingAllowed = true;
        this.fileListingAllowed = true;
        this.fileRenamingAllowed = true;
        this.directoriesListingAllowed = true;
        this.directoryMakingAllowed = true;
        this.directoryDeletionAllowed = true;
        this.subdirectoriesBrowsingAllowed = true;
    }

    public AccessPermissions(AccessPermissions perms) {
        this(perms.fileDownloadingAllowed, perms.fileUploadingAllowed, perms.fileDeletionAllowed,
                perms.fileAppendingAllowed, perms.fileListingAllowed, perms.fileRenamingAllowed,
                perms.directoriesListingAllowed, perms.directoryMakingAllowed,
                perms.directoryDeletionAllowed, perms.subdirectoriesBrowsingAllowed);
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
        return toStringLabels[0] + fileDownloadingAllowed + toStringLabels[2] +
                fileUploadingAllowed + toStringLabels[9] + fileDeletionAllowed + toStringLabels[6] +
                fileAppendingAllowed + toStringLabels[7] + fileListingAllowed + toStringLabels[4] +
                fileRenamingAllowed + toStringLabels[8] + directoriesListingAllowed +
                toStringLabels[5] + directoryMakingAllowed + toStringLabels[1] +
                directoryDeletionAllowed + toStringLabels[3] + subdirectoriesBrowsingAllowed + '}';
    }

    private static char[] toXorChars(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x26;
        }
        return result;
    }

    private static String decodeString(char[] chars) {
        char[] result = chars;
        for (int i = 0, l = result.length; i < l; i++) {
            result[i] ^= switch (i % 5) {
                case 0  ->  0x47;
                case 1  ->  0x58;
                case 2  ->  0x65;
                case 3  ->  0x5F;
                default ->  0x26;
            };
        }
        return new String(result).intern();
    }
}
